/*
 * Mutable static strings shared across the app; the notification service writes
 * ARRIVED_NOTIFICATION and GLOBAL_PATIENT_ID.
 */
package com.obvenix.Utility;

public class StringUtils {
	public static String IS_LOGIN = "is_login";
	public static String ARRIVED_NOTIFICATION = "";
	public static String DISPLAY_DIALOG = "";
	public static String TYPE = "";
	public static String GLOBAL_PATIENT_ID = "";
}
