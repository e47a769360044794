/*
 * Stand-in for Google Maps' BitmapDescriptor (Play services, not served here): the drawable
 * resource that a marker shows.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
