/*
 * For each start intent, reads driver_id, takes the current position from GPSTracker and posts
 * driver_id, new_lat and new_lon as form fields to CommonVariable.Url plus
 * "update_location_driver", then sleeps one minute. IntentService handles queued intents one at a
 * time on a single worker thread, so that sleep spaces successive updates at least a minute apart.
 */
package com.norvino.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvino.Common.CommonVariable;
import com.obvenix.Utility.GPSTracker;
import com.obvenix.Utility.JsonParsingClass;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateDriverLocation extends IntentService {

	public UpdateDriverLocation() {
		super("Update location service");
	}

	@SuppressLint("NewApi")
	@Override
	protected void onHandleIntent(Intent intent) {
		String driver_id =	intent.getStringExtra("driver_id");
		updateLocationValuePair(driver_id);
		try {
			// Blocking here keeps the service running for the minute; an interrupt only ends the
			// wait early.
			TimeUnit.MINUTES.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	private void updateLocationValuePair(String driver_id) {
		GPSTracker gps = new GPSTracker(this);
		// When no location is available, nothing is sent for this intent.
		if (gps.canGetLocation()) { // gps enabled
			double latitude = gps.getLatitude(); // returns latitude
			double longitute = gps.getLongitude(); // returns longitude
			Log.e("latitude ", "" + latitude);
			Log.e("longitute ", "" + longitute);

			String url = CommonVariable.Url + "update_location_driver";
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("driver_id",driver_id));
			pairs.add(new BasicNameValuePair("new_lat", Double.toString(latitude)));
			pairs.add(new BasicNameValuePair("new_lon", Double.toString(longitute)));
			Log.d("UpdateLocation", "Service Lat - >" +driver_id+"  - "+ latitude + " - " + longitute );
			// The parsed reply is discarded; a failure inside urlParsing shows up only as a null
			// result and a stack trace.
			JsonParsingClass.urlParsing(url, pairs);

		}
	}
}
