/*
 * Stand-in for Google Maps' GoogleMap (Play services, not served here). No map is drawn: the map
 * is a plain layout holding one small clickable view per marker, showing the marker's icon (the
 * platform's location icon by default); a click on one calls the OnMarkerClickListener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final LinearLayout view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private int nextId;

	GoogleMap(Context context) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
	}

	View getView() {
		return view;
	}

	public Marker addMarker(MarkerOptions options) {
		ImageView markerView = new ImageView(view.getContext());
		int icon = options.getIcon() != null ? options.getIcon().getResourceId() : 0;
		markerView.setImageResource(icon != 0 ? icon : android.R.drawable.ic_menu_mylocation);
		final Marker marker = new Marker("m" + nextId++, options.getPosition(), markerView);
		markerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener != null) {
					// The listener's result is ignored; a real map centres on the marker when it
					// returns false.
					markerClickListener.onMarkerClick(marker);
				}
			}
		});
		view.addView(markerView);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		view.removeAllViews();
		markers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The stand-in map has no location layer: the app puts the driver's own marker on it. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
