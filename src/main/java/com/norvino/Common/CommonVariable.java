/*
 * Holds process-wide static settings and mutable state shared across screens.
 */
package com.norvino.Common;

public class CommonVariable {
	/**
	 * Read once at class load from the "driver.backend.url" system property, falling back to the
	 * default; it ends with a slash so callers can append endpoint names, as EditMedicin_List
	 * does.
	 */
	public static  String Url = System.getProperty("driver.backend.url", "http://203.0.113.10:8077/State_420_Driver/");
	// GCM id...
	public static  final String GOOGLE_PROJECT_ID = "YOUR_GCM_SENDER_ID";
	public static  final String MESSAGE_KEY = "message";
	public static  final String GCM_ID = "Registration_ID";
	public static String token;
	public static String User_Details="User_Details";
	public static String NOTIFICATION_RESPONSE="0";
	public static String ORDER_ID="0";
	public static String PATIENT_ID="0";
	public static String CANCEL_NOTI_SCREEN="0";
	public static String PATIENTID="";
	public static String driverId;

}
