package com.obvenix.Utility;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapUtility {

	/**
	 * The current location as {latitude, longitude}, or null; puts the driver's own marker on the
	 * map when there is one.
	 */
	public double[] locationManager(Context context, GoogleMap map) {
		double[] latLong = getCurrentLatLong(context);
		if (latLong != null) {
			// Index 0 is the latitude and index 1 the longitude.
			addMarker(map, latLong[0], latLong[1]);
		}
		return latLong;
	}

	/**
	 * Puts the driver's own marker on the map.
	 */
	public void addMarker(GoogleMap map, double latitude, double longitude) {
		map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)));
	}

	public double[] getCurrentLatLong(Context context) {
		// A new tracker is made on each call, so each call reads the current last known fix. It
		// returns null when there is none.
		GPSTracker gps = new GPSTracker(context);
		if (gps.canGetLocation()) {
			return new double[] { gps.getLatitude(), gps.getLongitude() };
		}
		return null;
	}
}
