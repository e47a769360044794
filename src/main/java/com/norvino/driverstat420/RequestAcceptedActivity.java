/*
 * Shows an accepted delivery order to a driver and lets them view patient details, navigate,
 * message or call, report delivery or cancel. onCreate takes the order, driver and patient ids and
 * the destination from the launching intent, and the source position from saved preferences. It
 * then asks the server for contact details, whose reply fills the phone number used by the message
 * and call dialogs. The delivery and cancel buttons post the ids to the server, and a reply whose
 * message is "Request Successfull" returns to DriverScreen and finishes this screen. While in the
 * foreground, a local broadcast or a static flag can send it back to DriverScreen with a cancel
 * marker.
 */
package com.norvino.driverstat420;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvino.AlertDialog.CallAlertDialogFragment;
import com.norvino.AlertDialog.MessageAlertDialog;
import com.norvino.Bean.GetDriverDetail;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.Common.SharePrefrences;
import com.norvino.ParserThread.GetDriverInfo;
import com.norvino.ParserThread.MainParser;
import com.obvenix.Utility.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the callback for three server replies: start delivery
 * through IMainResponse, reject through IMainResponseReject and contact details through
 * IDriverDetail.
 */
public class RequestAcceptedActivity extends Activity implements View.OnClickListener, MainParser.IMainResponse, MainParser.IMainResponseReject, GetDriverInfo.IDriverDetail {

    private Button cancelRequest;
    private Button patientInfo;
    private Button navigate;
    private Button message;
    private Button call;
    private Button deliveryCompleted;
    private String patientNameIntent;
    private TextView patientName;
    private String destinationLatitude;
    private String destinationLongitude;
    /**
     * Last values read from the intent in onResume or from a broadcast; only type drives any
     * decision.
     */
    String msg, type;
    DriverScreen driverScreen;
    /**
     * Taken from the launching intent; this driverId can differ from CommonVariable.driverId,
     * which driverDetail sends instead.
     */
    private String orderId, driverId, patientId;
    /**
     * phoneNumber stays null until getDriverDetailsResponse sets it, and it is what the message
     * and call dialogs receive.
     */
    private String phoneNumber, address;
    /**
     * True only between onResume and onPause, so other code can tell whether this screen is in the
     * foreground.
     */
    public static boolean active = false;
    SharePrefrences sharePrefrences;
    private String sourceLatitude, sourceLongitude;
    /**
     * Set to the newest instance in onCreate, which keeps that instance reachable statically until
     * another instance replaces it.
     */
    public static RequestAcceptedActivity requestAcceptedActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.notification_dialog_layout);
        requestAcceptedActivity = RequestAcceptedActivity.this;
        // Destination coordinates are kept as the raw strings from the intent and are pasted
        // straight into the maps link.
        destinationLatitude = getIntent().getStringExtra("latitude");
        destinationLongitude = getIntent().getStringExtra("longitude");
        orderId = getIntent().getExtras().getString("order_id");
        driverId = getIntent().getExtras().getString("driver_id");
        patientId = getIntent().getExtras().getString("patient_id");
        patientNameIntent = getIntent().getExtras().getString("patient_name");
        sharePrefrences = new SharePrefrences(RequestAcceptedActivity.this);
        // The source position comes from saved preferences, not from a live fix, so navigation
        // starts from the last stored point.
        sourceLatitude = sharePrefrences.getSOURCELAT();
        sourceLongitude = sharePrefrences.getSOURCELON();

        // Without a connection the contact request is skipped, leaving phoneNumber null for the
        // life of this screen.
        if (CommonMethods.getConnectivityStatus(RequestAcceptedActivity.this)) {
            driverDetail(patientId);
        } else {
            Toast.makeText(RequestAcceptedActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Views must be looked up before setData and setListeners use them, or those calls throw a
        // NullPointerException.
        findIds();
        setData();
        setListeners();
    }


    private void setData() {
        patientName.setText("Patient:-" + patientNameIntent);
    }

    private void setListeners() {
        patientInfo.setOnClickListener(this);
        navigate.setOnClickListener(this);
        message.setOnClickListener(this);
        call.setOnClickListener(this);
        deliveryCompleted.setOnClickListener(this);
        cancelRequest.setOnClickListener(this);
    }

    private void findIds() {
        cancelRequest = (Button) findViewById(R.id.cancel_order_noti);
        patientInfo = (Button) findViewById(R.id.patient_info);
        navigate = (Button) findViewById(R.id.navigate);
        message = (Button) findViewById(R.id.message);
        call = (Button) findViewById(R.id.call);
        deliveryCompleted = (Button) findViewById(R.id.delivery_completed);
        patientName = (TextView) findViewById(R.id.patient_name);

    }

    /**
     * Calling Asynchronous to get driver Information
     */
    private void driverDetail(String patientId) {
        String url = CommonVariable.Url + "verification_image";
        ArrayList<NameValuePair> valuePair = new ArrayList<>();
        valuePair.add(new BasicNameValuePair("patient_id", patientId));
        // Sends the shared CommonVariable.driverId, not the driverId read from the intent.
        valuePair.add(new BasicNameValuePair("driver_id", CommonVariable.driverId));
        GetDriverInfo parser = new GetDriverInfo(RequestAcceptedActivity.this, url, valuePair);
        // Registering this activity means the parsed list arrives in getDriverDetailsResponse.
        parser.setResponse(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.patient_info:
                Intent intent = new Intent(RequestAcceptedActivity.this, MoreInfoAbout_Driver.class);
                intent.putExtra("patient_id", patientId);
                startActivity(intent);
                break;

            case R.id.navigate:
                if (CommonMethods.getConnectivityStatus(RequestAcceptedActivity.this)) {
                    // Example: source 12.9,77.5 and destination 13.0,77.6 give
                    // saddr=12.9,77.5&daddr=13.0,77.6 in the query.
                    Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?saddr=" + sourceLatitude + "," + sourceLongitude + "&daddr=" + destinationLatitude + "," + destinationLongitude);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // The intent is bound to one package; resolveActivity returns null when that
                    // package is not installed, and the tap then does nothing.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }

                } else {
                    Toast.makeText(RequestAcceptedActivity.this, "Internet is not available", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.message:
                MessageAlertDialog messageAlertDialog = new MessageAlertDialog();
                FragmentManager manager1 = getFragmentManager();
                // phoneNumber may still be null here if the contact reply has not arrived.
                messageAlertDialog.addFunction(phoneNumber);
                messageAlertDialog.show(manager1, "TAG_MESSAGE");
                break;
            case R.id.call:
                CallAlertDialogFragment callAlertDialogFragment = new CallAlertDialogFragment();
                FragmentManager manager = getFragmentManager();
                callAlertDialogFragment.addFunction(phoneNumber);
                callAlertDialogFragment.show(manager, "TAG_CALL");
                break;

            case R.id.delivery_completed:
                // The delivery-completed button posts to the start_delivery endpoint, and its
                // reply comes back through getResponse.
                startDelievery(CommonVariable.Url + "start_delivery");
                break;

            case R.id.cancel_order_noti:
                // The reply arrives in getResponseReject because setRequestRejected registers
                // through setResponseReject.
                setRequestRejected(CommonVariable.Url + "reject_request");
                break;
        }
    }

    /**
     * Calling Asynchronous to start delivery
     */
    private void startDelievery(String url) {
        try {
            ArrayList<NameValuePair> valuePair = new ArrayList<>();
            valuePair.add(new BasicNameValuePair("patient_id", patientId));
            valuePair.add(new BasicNameValuePair("driver_id", driverId));
            valuePair.add(new BasicNameValuePair("order_id", orderId));
            MainParser parser = new MainParser(RequestAcceptedActivity.this, url, valuePair, "NotiAct");
            parser.setResponse(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling Asynchronous to reject the order
     */
    private void setRequestRejected(String url) {
        try {
            ArrayList<NameValuePair> valuePair = new ArrayList<>();
            valuePair.add(new BasicNameValuePair("driver_id", driverId));
            valuePair.add(new BasicNameValuePair("order_id", orderId));
            valuePair.add(new BasicNameValuePair("patient_id", patientId));
            MainParser parser = new MainParser(RequestAcceptedActivity.this, url, valuePair, "reject_request");
            parser.setResponseReject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty body means the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        active = true;
        // These first readings come from the launching intent; the receiver later overwrites them.
        msg = getIntent().getStringExtra("msg");
        type = getIntent().getStringExtra("aa");
        // A cancel stored in the static flag while this screen was away is handled on return. The
        // flag is cleared so the dialog is not shown twice, then the app goes back to DriverScreen,
        // which shows the cancel dialog, since this screen finishes at once.
        if (StringUtils.ARRIVED_NOTIFICATION.equalsIgnoreCase("cancel")) {
            StringUtils.ARRIVED_NOTIFICATION = "";
            Intent inten = new Intent(RequestAcceptedActivity.this, DriverScreen.class);
            inten.putExtra("aa", "cancel_driver");
            startActivity(inten);
            finish();
        }
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(activeData,
                new IntentFilter("com.obvenix.active"));
    }

    // Handles the broadcast intent sent while this screen is active
    private BroadcastReceiver activeData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            msg = intent.getStringExtra("msg");
            type = intent.getStringExtra("aa");
            Log.e("msg ", "" + msg);
            Log.e("type ", "" + type);

            // A missing "aa" extra leaves type null and the broadcast is ignored; "place_request"
            // is matched but does nothing.
            if (type != null) {
                if (type.equalsIgnoreCase("cancel_driver")) {
                    // Clearing the static flag here as well keeps a later onResume from handling
                    // the same cancel again.
                    StringUtils.ARRIVED_NOTIFICATION = "";
                    Intent inten = new Intent(RequestAcceptedActivity.this, DriverScreen.class);
                    inten.putExtra("aa", "cancel_driver");
                    startActivity(inten);
                    finish();

                } else if (type.equalsIgnoreCase("place_request")) {

                }

            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activeData);
    }

    @Override
    public void getResponse(JSONObject responseJson) {
        Log.e("response", "" + responseJson.toString());
        try {
            // Only a "Request Successfull" message, matched ignoring case, has any effect. Any
            // other message leaves the screen as it is, and a missing key lands in the catch with
            // only a stack trace.
            if (responseJson.getString("message").equalsIgnoreCase("Request Successfull")) {
                // Both global flags go back to "0"; the reject path resets only
                // NOTIFICATION_RESPONSE.
                CommonVariable.CANCEL_NOTI_SCREEN = "0";
                CommonVariable.NOTIFICATION_RESPONSE = "0";
                CommonMethods.showToast(RequestAcceptedActivity.this, responseJson.getString("message"));
                Intent intent = new Intent(RequestAcceptedActivity.this, DriverScreen.class);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void getResponseReject(JSONObject responseJson) {
        try {
            if (responseJson.getString("message").equalsIgnoreCase("Request Successfull")) {
                CommonVariable.NOTIFICATION_RESPONSE = "0";
                CommonMethods.showToast(RequestAcceptedActivity.this, responseJson.getString("message"));
                Intent intent = new Intent(RequestAcceptedActivity.this, DriverScreen.class);
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            CommonMethods.showToast(RequestAcceptedActivity.this, "Something Went Wrong With The Internet Connection.Please Try Again..");
        }
    }

    @Override
    public void getDriverDetailsResponse(ArrayList<GetDriverDetail> driverInfoList) {
        // Each pass overwrites the fields, so with two entries the second entry's mobile number
        // and address are kept; an empty list leaves them unchanged.
        if (driverInfoList.size() > 0) {
            for (int i = 0; i < driverInfoList.size(); i++) {
                phoneNumber = driverInfoList.get(i).getDriverMobile();
                address = driverInfoList.get(i).getDriverAddress();
                Log.e("mobileNumber ", "" + phoneNumber);
                Log.e("address ", "" + address);
            }
        }
    }
}
