/*
 * Inflates driver_map_click and keeps references to its distance, client name, patient reply and
 * medicine name text views for display.
 */
package com.norvino.driverstat420;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

public class DriverScreenMapClick extends Activity {
	
	private TextView distance;
	private TextView clientName;
	private RatingBar ratingBar;
	private TextView patientConfirmation;
	private TextView medicineName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_map_click);
		getXmlIds();
		setListner();
	}
	
	/**
	 * Each field is looked up by id in driver_map_click; an id missing from that layout leaves its
	 * field null.
	 */
	private void getXmlIds(){
		distance = (TextView) findViewById(R.id.distance);
		clientName =(TextView) findViewById(R.id.clientName);
		patientConfirmation =(TextView) findViewById(R.id.patientReply);
		medicineName =(TextView) findViewById(R.id.medicineName);
	}
	
	private void setListner(){
		
	}
}
