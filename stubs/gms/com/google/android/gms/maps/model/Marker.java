/*
 * Stand-in for Google Maps' Marker (Play services, not served here): a marker on the stand-in map,
 * shown there as a small clickable view.
 */
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
	private final String id;
	private final LatLng position;
	private final View view;

	public Marker(String id, LatLng position, View view) {
		this.id = id;
		this.position = position;
		this.view = view;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	/** The view that shows this marker on the stand-in map. */
	public View getView() {
		return view;
	}
}
