/*
 * Data moves through the screen in one order. The driver id is first read into CommonVariable from
 * the User_Details preferences. The located map position then seeds a get_all_nearby_request
 * query, and each reply replaces nearByArray, redraws the markers and offers the closest request.
 * The medicine list fetched at create time is kept in medicneListRes and handed to every dialog
 * opened from here. Push fields (msg, type, patientId, orderId) are shared mutable state that the
 * receiver, onNewIntent and onCreate each overwrite before branching on type. Static StringUtils
 * flags let other code queue an "arrived" or "cancel" event that onResume consumes once.
 */
package com.norvino.driverstat420;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvino.AlertDialog.CancelRequestDialogFragment;
import com.norvino.AlertDialog.SpecificDriverDialog;
import com.norvino.AlertDialog.ViewMedicineDialog;
import com.norvino.Bean.GetNearByBean;
import com.norvino.Bean.MedicineListBean;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.Common.SharePrefrences;
import com.norvino.ParserThread.GetDriverMedicneList;
import com.norvino.ParserThread.GetNearByParser;
import com.norvino.ParserThread.Log_Out;
import com.norvino.services.UpdateDriverLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvenix.Utility.GPSTracker;
import com.obvenix.Utility.JsonParsingClass;
import com.obvenix.Utility.MapUtility;
import com.obvenix.Utility.SharePref;
import com.obvenix.Utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Driver home screen: shows nearby patient requests as map markers, offers the nearest one, and
 * reacts to cancel or new-request pushes that arrive by launch intent, new intent or the local
 * broadcast "com.obvenix.active".
 */
public class DriverScreen extends FragmentActivity implements GetNearByParser.IGetNearByParserResponse,
		View.OnClickListener, Log_Out.logOut, GetDriverMedicneList.IMedicneNameResponse {

	private GoogleMap mGoogleMap;
	private ImageView editProfile;
	/**
	 * Static flag set true in onResume and false in onPause, so it is true only while this screen
	 * is in the foreground.
	 */
	public static boolean active = false;
	private TextView txtLogout;
	private TextView reqFastestDelivery;
	private TextView reqSpecificProvider;
	private int PopupWindowWidth;
	private PopupWindow popflags;
	private TextView menuDriver;
	private TextView editDriverProfile;
	private GPSTracker gps;
	RelativeLayout topLayout;
	SharePrefrences sharePrefrences;
	private SharedPreferences sharePreferences;
	ViewMedicineDialog medicinedialog;
	private ImageView notification;
	/**
	 * Ends up holding the last medicine name from the latest medicine-list response; an empty
	 * response leaves it unchanged.
	 */
	String medicine = "";
	private String medicineList = "";
	String msg;
	String orderId;
	String patientId;
	String type;
	int pos = 0;
	private TextView changePass;
	SharePref pref;
	/**
	 * Position from showMap as {latitude, longitude}; it stays null when no location was found,
	 * and every later nearby re-query reuses it instead of taking a fresh fix.
	 */
	double[] latLong;
	/**
	 * Copies of latLong's two elements; they stay 0.0 if showMap found no location, and
	 * addDriverMarkers places the driver's own marker at them.
	 */
	private double latitute, longitute;
	/**
	 * Starts empty and is replaced by each nearby response; getFastesDriver indexes into it, so
	 * its callers check that it is non-empty first.
	 */
	private ArrayList<GetNearByBean> nearByArray = new ArrayList<GetNearByBean>();
	/**
	 * Maps marker ids to the request each patient marker stands for; it is rebuilt with every
	 * response, so ids of cleared markers are dropped.
	 */
	HashMap<String, GetNearByBean> myMarkerHasMap;
	RequestAcceptedActivity requestAcceptedActivity;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.driver_screen);
		getXmlIds();

		// Push extras carry the event type under the key "aa"; the same four keys are read again
		// in the receiver and in onNewIntent.
		msg = getIntent().getStringExtra("msg");
		type = getIntent().getStringExtra("aa");
		patientId = getIntent().getStringExtra("patient_id");
		orderId = getIntent().getStringExtra("orderId");
		Log.e("msg ", "" + msg);
		Log.e("type ", "" + type);
		Log.e("patientId mira", "" + patientId);
		Log.e("orderId ", "" + orderId);

		// A null type, as on a normal launch, skips both branches.
		if (type != null) {
			if (type.equalsIgnoreCase("cancel_driver")) {
				// The static reference is null when no accepted-request screen is open, so the
				// check only finishes a live one.
				if (RequestAcceptedActivity.requestAcceptedActivity != null)
					RequestAcceptedActivity.requestAcceptedActivity.finish();
				CancelRequestDialogFragment cancelRequestDialogFragment = new CancelRequestDialogFragment();
				FragmentManager manager = getFragmentManager();
				cancelRequestDialogFragment.show(manager, "CANCEL_REQUEST");
			} else if (type.equalsIgnoreCase("place_request")) {
				if (nearByArray.size() > 0) {
					getFastesDriver();
				}
			}
		}

		// Created here because showMap, called below, writes the source coordinates through it;
		// creating it after showMap would leave that call with a null reference.
		sharePrefrences = new SharePrefrences(this);
		sharePrefrences.setPATIENT_ID(patientId);

		// Each call below reads the driver id from preferences itself, and showMap runs last so
		// that the nearby query goes out with that id.
		updateLocationValuePair();
		getMedicineList();
		getInitialInstance();
		Log.e("CmnvrbldriverId ", " " + CommonVariable.driverId);
		showMap();
		setListners();
	}

	private void updateLocationValuePair() {
		sharePreferences = getSharedPreferences(CommonVariable.User_Details, MODE_PRIVATE);
		// Empty string when no driver_id was ever stored, and it is then sent as such.
		CommonVariable.driverId = sharePreferences.getString("driver_id", "");

		GPSTracker gps = new GPSTracker(this);

		// Without a location fix nothing is posted from here.
		if (gps.canGetLocation()) {
			double latitude = gps.getLatitude();
			double longitute = gps.getLongitude();

			Log.e("latitude ", "" + latitude);
			Log.e("longitute ", "" + longitute);

			String url1 = CommonVariable.Url + "update_location_driver";

			ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

			valuePair.add(new BasicNameValuePair("driver_id",
					CommonVariable.driverId));
			valuePair.add(new BasicNameValuePair("new_lat", Double
					.toString(latitude)));
			valuePair.add(new BasicNameValuePair("new_lon", Double
					.toString(longitute)));

			Log.d("UpdateLocation", "Service Lat - >" + CommonVariable.driverId
					+ "  - " + latitude + " - " + longitute);
			JsonParsingClass.urlParsing(url1, valuePair);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		// Pairs with the registration at the end of onResume, so broadcasts sent while the screen
		// is hidden are not handled by this receiver.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(activeData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;

		// ARRIVED_NOTIFICATION is a static hand-off. "arrived" re-queries nearby requests for the
		// stored global patient, and "cancel" shows the cancel dialog. Each branch resets the flag
		// to "" so that an event is handled only once.
		if (StringUtils.ARRIVED_NOTIFICATION.equalsIgnoreCase("arrived")) {
			sharePrefrences = new SharePrefrences(this);
			sharePrefrences.setPATIENT_ID(StringUtils.GLOBAL_PATIENT_ID);
			// latLong is null when showMap found no location; nearByAsynch then only says so.
			nearByAsynch(latLong);

			StringUtils.ARRIVED_NOTIFICATION = "";
			StringUtils.GLOBAL_PATIENT_ID = "";

		} else if (StringUtils.ARRIVED_NOTIFICATION.equalsIgnoreCase("cancel")) {
			if (RequestAcceptedActivity.requestAcceptedActivity != null)
				RequestAcceptedActivity.requestAcceptedActivity.finish();

			CancelRequestDialogFragment cancelRequestDialogFragment = new CancelRequestDialogFragment();
			FragmentManager manager = getFragmentManager();
			cancelRequestDialogFragment.show(manager, "CANCEL_REQUEST");

			StringUtils.ARRIVED_NOTIFICATION = "";
		}

		// The bell shows only when the shared response flag equals "1", ignoring case.
		if (CommonVariable.NOTIFICATION_RESPONSE.equalsIgnoreCase("1")) {
			notification.setVisibility(View.VISIBLE);
		} else {
			notification.setVisibility(View.GONE);
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(activeData,
				new IntentFilter("com.obvenix.active"));
	}

	/**
	 * Like onNewIntent, it overwrites the push fields and the stored patient id and shows the
	 * cancel dialog for "cancel_driver". Any other non-null type re-queries nearby requests with
	 * the cached latLong, and a null type does nothing.
	 */
	private BroadcastReceiver activeData = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			msg = intent.getStringExtra("msg");
			type = intent.getStringExtra("aa");
			patientId = intent.getStringExtra("patient_id");
			orderId = intent.getStringExtra("orderId");

			Log.e("msg ", "" + msg);
			Log.e("type ", "" + type);
			Log.e("patientId ", "" + patientId);
			Log.e("orderId ", "" + orderId);

			// Runs before the type check, so even a broadcast without a type replaces the stored
			// patient id.
			sharePrefrences.setPATIENT_ID(patientId);

			if (type != null) {
				if (type.equalsIgnoreCase("cancel_driver")) {
					if (RequestAcceptedActivity.requestAcceptedActivity != null)
						RequestAcceptedActivity.requestAcceptedActivity
								.finish();

					CancelRequestDialogFragment cancelRequestDialogFragment = new CancelRequestDialogFragment();
					FragmentManager manager = getFragmentManager();
					cancelRequestDialogFragment.show(manager, "CANCEL_REQUEST");
				} else if (type.equalsIgnoreCase("place_request")) {
					nearByAsynch(latLong);
				} else {
					nearByAsynch(latLong);
				}
			}

		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the popup menu is rebuilt each time the activity becomes
		// visible.
		getMyPopupWidth();
	}

	private void ShowDropDown(View v) {
		// Anchors the menu under the title bar, offset 10 pixels horizontally; the clicked view
		// itself is not used.
		popflags.showAsDropDown(topLayout, 10, 0);
	}

	private void getMyPopupWidth() {

		reqFastestDelivery = (TextView) findViewById(R.id.requestFatestDelivery);

		// The button's width is only known after layout, so the popup is built from a listener
		// that removes itself after its first call.
		reqFastestDelivery.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					@SuppressLint("NewApi")
					public void onGlobalLayout() {

						// API 16 renamed the removal method; the older spelling is used below it.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							reqFastestDelivery.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							reqFastestDelivery.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}

						// Half the button's width, e.g. a 600-pixel button gives 300.
						PopupWindowWidth = reqFastestDelivery.getWidth() / 2;
						InitializePopWindow();

					}
				});
	}

	protected void InitializePopWindow() {
		popflags = InitializePopUpWindowForFlags();
	}

	private PopupWindow InitializePopUpWindowForFlags() {

		Log.i("Called", "InitializePopUpWindowForFlags");

		PopupWindow popupWindow = new PopupWindow(this);

		popupWindow.setWidth(PopupWindowWidth);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events such as Back.
		popupWindow.setFocusable(true);

		// Creating the PopUpWindow
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow, null);
		view.setBackgroundColor(getResources().getColor(android.R.color.white));

		menuDriver = (TextView) view.findViewById(R.id.menu_list);
		editDriverProfile = (TextView) view.findViewById(R.id.edit_profile);
		changePass = (TextView) view.findViewById(R.id.changePass);
		txtLogout = (TextView) view.findViewById(R.id.logout);

		// All four menu items route to this activity's onClick; the profile, menu and password
		// items dismiss the popup before navigating, logout does not.
		txtLogout.setOnClickListener(this);

		menuDriver.setOnClickListener(this);
		changePass.setOnClickListener(this);
		editDriverProfile.setOnClickListener(this);

		popupWindow.setContentView(view);
		return popupWindow;
	}

	private void getInitialInstance() {
		sharePreferences = getSharedPreferences(CommonVariable.User_Details, MODE_PRIVATE);
		CommonVariable.driverId = sharePreferences.getString("driver_id", "");
		CommonVariable.token = sharePreferences.getString("token", "");

		// Started on every create, with the driver id read just above passed as its "driver_id"
		// extra.
		Intent intent1 = new Intent(this, UpdateDriverLocation.class);
		intent1.putExtra("driver_id", CommonVariable.driverId);
		startService(intent1);
	}

	private void showMap() {
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());
		// Without Play services no map is set up, latLong stays null and no nearby query is made;
		// request code 10 tags the error dialog.
		if (status != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
					requestCode);
			dialog.show();
		} else {
			SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			mGoogleMap = fragment.getMap();
			mGoogleMap.setMyLocationEnabled(true);

			MapUtility mapUtility = new MapUtility();
			latLong = mapUtility.locationManager(this, mGoogleMap);
			
			// The coordinates are saved as the source position in preferences before the first
			// nearby query.
			if(latLong != null){
				latitute = latLong[0];
				longitute = latLong[1];
				
				sharePrefrences.setSOURCELAT(String.valueOf(latitute));
				sharePrefrences.setSOURCELON(String.valueOf(longitute));
				
				nearByAsynch(latLong);
			}else{
				CommonMethods.showToast(this, "No Location Found");
			}

		}
	}

	/**
	 * Needs a two-element array of latitude then longitude; with none it shows "No Location Found".
	 */
	private void nearByAsynch(double[] latLong) {
		if (latLong == null) {
			CommonMethods.showToast(this, "No Location Found");
			return;
		}
		// Posts driver_id, lat and lon; results come back through getGetNearByResponse, which
		// redraws the markers.
		String nearBYurl = CommonVariable.Url + "get_all_nearby_request";

		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		valuePair.add(new BasicNameValuePair("driver_id",
				CommonVariable.driverId));
		valuePair
				.add(new BasicNameValuePair("lat", Double.toString(latLong[0])));
		valuePair
				.add(new BasicNameValuePair("lon", Double.toString(latLong[1])));
		GetNearByParser nearBy = new GetNearByParser(this, nearBYurl,
				valuePair);
		nearBy.setGetNearByParserResposer(this);
	}

	/**
	 * Public wrapper that re-queries with the cached latLong rather than a new location fix.
	 */
	public void nearByAsynchTask() {
		nearByAsynch(latLong);
	}

	@Override
	public void getGetNearByResponse(ArrayList<GetNearByBean> nearByArray) {
		addDriverMarkers(nearByArray);
	}

	private void addDriverMarkers(final ArrayList<GetNearByBean> nearByArray) {
		// clear() removes every marker, the driver's own included, which is why that one is added
		// again at the end.
		mGoogleMap.clear();
		this.nearByArray = nearByArray;
		myMarkerHasMap = new HashMap<String, GetNearByBean>();
		// Coordinates arrive as strings; a non-numeric value makes parseDouble throw and stops the
		// remaining markers from being drawn.
		for (int i = 0; i < nearByArray.size(); i++) {

			MarkerOptions markerOption = new MarkerOptions()
					.position(new LatLng(Double.parseDouble(nearByArray.get(i)
							.getLatitute()), Double.parseDouble(nearByArray
							.get(i).getLongitute()))).icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.patient));
			Marker marker = mGoogleMap.addMarker(markerOption);
			myMarkerHasMap.put(marker.getId(), nearByArray.get(i));

			// Set on every pass, each call replacing the previous listener. All of them behave
			// alike because they look the clicked marker up in myMarkerHasMap. The driver's own
			// marker has no entry there, so a null bean is handed to the dialog.
			mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker clickedMarker) {
					try {
						GetNearByBean nearByBean = myMarkerHasMap.get(clickedMarker
								.getId());
						PatientScreenMapClick dialog = new PatientScreenMapClick();
						dialog.showDialog(DriverScreen.this, nearByBean,
								medicneListRes);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false keeps the map's default marker-click behaviour alongside the
					// dialog.
					return false;
				}
			});
		}

		// Offer the nearest request once all markers are placed
		if (nearByArray.size() > 0) {
			getFastesDriver();
		}

		// Added after clear() and the patient markers, at the coordinates saved by showMap.
		MapUtility mapUtility = new MapUtility();
		mapUtility.addMarker(mGoogleMap, latitute, longitute);
	}

	private void getXmlIds() {
		reqFastestDelivery = (TextView) findViewById(R.id.requestFatestDelivery);
		reqSpecificProvider = (TextView) findViewById(R.id.specificProvider);
		editProfile = (ImageView) findViewById(R.id.editProfile);
		notification = (ImageView) findViewById(R.id.noti);
		topLayout = (RelativeLayout) findViewById(R.id.titleRL);
	}

	private void setListners() {
		reqFastestDelivery.setOnClickListener(this);
		reqSpecificProvider.setOnClickListener(this);
		editProfile.setOnClickListener(this);
		notification.setOnClickListener(this);
	}

	/**
	 * The reply arrives in getMedicneNameResponse under the "getMedicine" tag; until then the
	 * dialogs get an empty list.
	 */
	public void getMedicineList() {

		String driverId = getSharedPreferences(CommonVariable.User_Details, MODE_PRIVATE)
				.getString("driver_id", "");
		Log.i("driverId", "" + driverId);

		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		valuePair.add(new BasicNameValuePair("driver_id", driverId));

		String url = CommonVariable.Url + "fetch_med_list";
		GetDriverMedicneList getDriverMedicneList = new GetDriverMedicneList(
				this, url, valuePair, "getMedicine");
		getDriverMedicneList.setResponse(this);
	}

	@Override
	public void onClick(View v) {

		// While offline every click is dropped here, the popup menu items included.
		if (!CommonMethods.getConnectivityStatus(this)) {
			return;
		}

		if (reqFastestDelivery.equals(v)) {

			// With an empty list, as before the first nearby response, the driver only gets a
			// toast.
			if (nearByArray.size() > 0) {
				getFastesDriver();
			} else {
				CommonMethods.showToast(this,
						"No Patient Request Are Currently Available");
			}
		}

		if (reqSpecificProvider.equals(v)) {
			SpecificDriverDialog dialog = new SpecificDriverDialog();
			dialog.showDialog(this, medicneListRes);
		}

		if (editProfile.equals(v)) {
			ShowDropDown(v);
		}

		// The local login flag is set to "no" before the server call, so the local logout happens
		// whatever the request returns; getLogOut then clears the stored login data.
		if (txtLogout.equals(v)) {

			SharedPreferences prefrence = getSharedPreferences(
					CommonVariable.User_Details, MODE_PRIVATE);
			SharedPreferences.Editor edit = prefrence.edit();
			edit.putString(StringUtils.IS_LOGIN, "no");
			edit.commit();

			String url = CommonVariable.Url + "logout_driver";
			// Read from the separate GCM_ID preferences; empty if none was stored.
			String registrationId = getSharedPreferences(CommonVariable.GCM_ID, MODE_PRIVATE)
					.getString("regId", "");
			ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
			valuePair.add(new BasicNameValuePair("driver_id",
					CommonVariable.driverId));
			valuePair.add(new BasicNameValuePair("gcm_id", registrationId));
			Log_Out log_Out = new Log_Out(this, url, valuePair);
			log_Out.setLogOut(this);
		}

		if (editDriverProfile.equals(v)) {
			popflags.dismiss();
			Intent intent1 = new Intent(this, EditProfile.class);
			startActivity(intent1);
		}

		if (menuDriver.equals(v)) {
			popflags.dismiss();
			Intent intent1 = new Intent(this, MedicneList.class);
			startActivity(intent1);
		}

		if (changePass.equals(v)) {
			popflags.dismiss();
			Intent intent1 = new Intent(this, ChangePassword.class);
			startActivity(intent1);
		}

		// Opens the notification screen with the order and patient ids held in CommonVariable and
		// the cached patient name as "msg". It then finishes this activity, so Back from there
		// does not come back here.
		if (notification.equals(v)) {

			String driverId = getSharedPreferences(CommonVariable.User_Details,
					MODE_PRIVATE).getString("driver_id", "");
			String patientName = getSharedPreferences("patientName", MODE_PRIVATE)
					.getString("name", "");

			Intent intent = new Intent(this, NotificationAct.class);
			Bundle bundle = new Bundle();
			bundle.putString("order_id", CommonVariable.ORDER_ID);
			bundle.putString("driver_id", driverId);
			bundle.putString("patient_id", CommonVariable.PATIENT_ID);
			bundle.putString("msg", patientName);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Opens the dialog for the request nearest the driver's current position, and does nothing
	 * without one. Callers must ensure nearByArray is non-empty, since index 0 is used when no
	 * other request is closer.
	 */
	private void getFastesDriver() {

		MapUtility mapUtility = new MapUtility();
		// Takes a fresh position here rather than the cached latLong used for the query.
		double[] latLong = mapUtility.getCurrentLatLong(this);

		if (latLong != null) {

			Location selected_location = new Location("locationA");
			selected_location.setLatitude(latLong[0]);
			selected_location.setLongitude(latLong[1]);
			int pos = 0;
			double mindistance = 0;
			for (int i = 0; i < nearByArray.size(); i++) {

				Location near_locations = new Location("locationA");
				near_locations.setLatitude(Double.parseDouble(nearByArray
						.get(i).getLatitute()));
				near_locations.setLongitude(Double.parseDouble(nearByArray
						.get(i).getLongitute()));

				// distanceTo returns metres.
				double distance = selected_location.distanceTo(near_locations);
				Log.d("Distance", distance + " = "
						+ nearByArray.get(i).getPatientName());

				// The first request seeds the minimum, and strict < keeps the earlier index on
				// ties; distances 500, 120, 120 pick index 1.
				if (i == 0) {
					mindistance = distance;
				}

				if (distance < mindistance) {
					mindistance = distance;
					pos = i;
				}
			}

			PatientScreenMapClick patientScreenMapClick = new PatientScreenMapClick();
			Log.e("medicineName ", "" + medicneListRes.size());
			// medicneListRes is empty until the medicine list response arrives.
			patientScreenMapClick.showDialog(this, nearByArray.get(pos),
					medicneListRes);
		}
	}

	@Override
	public void getLogOut(String message) {
		// Login data is cleared before LogIn opens, and finishing removes this screen from the
		// back stack.
		sharePrefrences.clearLoginData();
		Intent intent = new Intent(getApplicationContext(), LogIn.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Shared with every dialog opened from here; it is replaced whole by each medicine response,
	 * not merged.
	 */
	ArrayList<MedicineListBean> medicneListRes = new ArrayList<MedicineListBean>();

	@Override
	protected void onNewIntent(Intent intent) {
		// Receives pushes while the activity already exists, with the same field and patient-id
		// updates as the receiver.
		super.onNewIntent(intent);
		Log.e("onNew Intent ", "on nEw Intent");
		msg = intent.getStringExtra("msg");
		type = intent.getStringExtra("aa");
		patientId = intent.getStringExtra("patient_id");
		orderId = intent.getStringExtra("orderId");

		sharePrefrences.setPATIENT_ID(patientId);

		if (type != null) {
			if (type.equalsIgnoreCase("cancel_driver")) {
				if (RequestAcceptedActivity.requestAcceptedActivity != null)
					RequestAcceptedActivity.requestAcceptedActivity.finish();
				CancelRequestDialogFragment cancelRequestDialogFragment = new CancelRequestDialogFragment();
				FragmentManager manager = getFragmentManager();
				cancelRequestDialogFragment.show(manager, "CANCEL_REQUEST");
			} else if (type.equalsIgnoreCase("place_request")) {
				// While DISPLAY_DIALOG is "on", a place_request push is ignored and the flag stays
				// "on". Otherwise nearby requests are re-queried and the flag is reset to "".
				if (!StringUtils.DISPLAY_DIALOG.equalsIgnoreCase("on")) {
					nearByAsynch(latLong);
					StringUtils.DISPLAY_DIALOG = "";
				}
			} else {
				nearByAsynch(latLong);
			}
		}
	}

	@Override
	public void getMedicneNameResponse(ArrayList<MedicineListBean> medicneList) {

		// Replaces the list the dialogs use; the loop leaves medicine holding the last name, e.g.
		// [A, B] gives B.
		medicneListRes = medicneList;
		for (int i = 0; i < medicneListRes.size(); i++) {
			medicine = medicneListRes.get(i).getMedicineName();
		}
	}

}
