/*
 * Dialog that asks the driver for an authorization code and checks it with the server. Creating
 * the view loads the saved driver id into the shared CommonVariable.driverId, wires the buttons
 * and sends the current GPS position once. Done posts the id and the trimmed code to
 * match_auth_code with this fragment as the callback. getResponse opens DriverScreen when the
 * reply message is "Request Successfull" and otherwise shows the server's message. The back key
 * and Cancel both just dismiss it.
 */
package com.norvino.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.MainParser;
import com.norvino.driverstat420.DriverScreen;
import com.norvino.driverstat420.R;
import com.obvenix.Utility.GPSTracker;
import com.obvenix.Utility.JsonParsingClass;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AuthorizationFragment extends DialogFragment implements MainParser.IMainResponse {

    Button cancel, done;
    EditText authCode;

    private Context context;
    private SharedPreferences sharePreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.authrization_layout, container, false);
        sharePreferences = getActivity().getSharedPreferences(CommonVariable.User_Details, Context.MODE_PRIVATE);
        // Writes the saved id into the shared static so that later requests elsewhere read it; it
        // is an empty string when no id was saved.
        CommonVariable.driverId = sharePreferences.getString("driver_id", "");

        authCode = (EditText) view.findViewById(R.id.authCode);
        cancel = (Button) view.findViewById(R.id.btncancel);
        done = (Button) view.findViewById(R.id.btndone);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses the trimmed text, so input made only of spaces is refused.
                if (!TextUtils.isEmpty(authCode.getText().toString().trim())) {
                    String authenticateCode = authCode.getText().toString().trim();
                    String url = CommonVariable.Url + "match_auth_code";
                    ArrayList<NameValuePair> param = new ArrayList<>();
                    param.add(new BasicNameValuePair("driver_id", CommonVariable.driverId));
                    param.add(new BasicNameValuePair("auth_code", authenticateCode));
                    MainParser parser = new MainParser(getActivity(), url, param, "authenticate");
                    // The server's reply reaches getResponse below.
                    parser.setResponse(AuthorizationFragment.this);
                } else {
                    Toast.makeText(getActivity(), "Please Enter Authorization Code", Toast.LENGTH_LONG).show();
                }

            }
        });
        Log.e("auth driverID ", " " + CommonVariable.driverId);
        // Runs every time the view is created, whether or not a code is entered.
        updateLocationValuePair(CommonVariable.driverId);
        return view;
    }

    /*
    * sends the driver's current location
    * to the server
    * */
    private void updateLocationValuePair(String driverId) {

        // Both values stay 0 only when no fix is available, and in that case nothing is sent.
        double latitude = 0, longitute = 0;
        GPSTracker gps = new GPSTracker(getActivity());
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitute = gps.getLongitude();
            Log.e("latitude ", "" + latitude);
            Log.e("longitute ", "" + longitute);
            String url = CommonVariable.Url + "update_location_driver";
            ArrayList<NameValuePair> valuePair = new ArrayList<>();
            valuePair.add(new BasicNameValuePair("driver_id", driverId));
            valuePair.add(new BasicNameValuePair("new_lat", Double.toString(latitude)));
            // Coordinates are sent as Double.toString text; for example, 12.5 becomes "12.5".
            valuePair.add(new BasicNameValuePair("new_lon", Double.toString(longitute)));
            Log.d("UpdateLocation", "Service Lat - >" + driverId + "  - " + latitude + " - " + longitute);
            JsonParsingClass.urlParsing(url, valuePair);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the fragment's theme and overrides the back key; the dismiss() call inside is the
        // Dialog's own method.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // On backpressed cancel the dialog
                dismiss();
            }
        };
    }

    @Override
    public void getResponse(JSONObject responseJson) {
        try {
            // The match ignores case; any other message is shown to the driver as a toast.
            if (responseJson.getString("message").equalsIgnoreCase("Request Successfull")) {
                Intent in = new Intent(getActivity(), DriverScreen.class);
                startActivity(in);
            } else {
                CommonMethods.showToast(getActivity(), responseJson.getString("message"));
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something Went Wrong With The Internet Connection." +
                    "Please Try Again", Toast.LENGTH_LONG).show();
        }
    }
}
