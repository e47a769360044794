/*
 * Reads a cached location once, at construction, trying GPS first and the network provider only if
 * GPS gave nothing. No fresh fix is requested, so the result can be old or missing; canGetLocation
 * must be checked before the getters, which dereference the stored location.
 */
package com.obvenix.Utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The device's last known fix, from the GPS provider or else the network provider.
 */
public class GPSTracker {
	private Location location;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (location == null && locationManager.isProviderEnabled(provider)) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			Log.e("GPSTracker", "No location permission", e);
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
