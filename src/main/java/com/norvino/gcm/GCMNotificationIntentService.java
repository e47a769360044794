/*
 * Receives cloud-messaging intents on the service's worker thread, reads the collapse_key, type,
 * patient_id and order_id extras, and passes them to sendNotification. When DriverScreen or
 * RequestAcceptedActivity reports itself active through its static flag, the data goes out as an
 * in-process broadcast with action "com.obvenix.active". Otherwise the data is recorded in
 * StringUtils static fields and shown as a system notification whose tap opens DriverScreen with
 * the same extras. NOTIFICATION_ID is static state shared by every instance of this service.
 */
package com.norvino.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norvino.driverstat420.DriverScreen;
import com.norvino.driverstat420.R;
import com.norvino.driverstat420.RequestAcceptedActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvenix.Utility.StringUtils;

public class GCMNotificationIntentService extends IntentService{
	public static final String TAG = "message";
	
	/**
	 * Counter for posted system notifications; it is pre-incremented for each one, so each
	 * notification takes the next id.
	 */
	public static int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	
	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// getMessageType classifies the intent, and a type that matches none of the three checks
		// below is ignored.
		String messageType = gcm.getMessageType(intent);
		Log.i("GCM", extras.toString());		

		// An intent with no extras produces neither a broadcast nor a notification.
		if (!extras.isEmpty()) 
		{  
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) 
			{
				sendNotification("Send error: " + extras.getString("collapse_key"),extras.getString("type"),extras.getString("patient_id"),extras.getString("order_id"));
			} 
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) 
			{
				sendNotification("Deleted messages on server: " + extras.getString("collapse_key"),extras.getString("type"),extras.getString("patient_id"),extras.getString("order_id"));
			} 
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
			{
				// For normal messages the collapse_key extra is used as the visible message text.
				sendNotification(extras.getString("collapse_key"),extras.getString("type"),extras.getString("patient_id"),extras.getString("order_id"));
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
	}

	/**
	 * The last three arguments are passed through unchanged as extras named "aa", "patient_id" and
	 * "orderId", and msg goes under "msg".
	 */
	private void sendNotification(String msg,String type,String patient_id,String orderId ) {
		Log.d(TAG, "Notification sent successfully."+DriverScreen.active);

		// DriverScreen is checked first, so when both screens are flagged active only one
		// broadcast is sent and no notification appears.
		if(DriverScreen.active){
			Log.i(TAG, "Preparing to send notification...: "+ msg);
			Intent in = new Intent("com.obvenix.active");
			in.putExtra("aa", type);
			in.putExtra("msg", msg);
			in.putExtra("patient_id", patient_id);
			in.putExtra("orderId", orderId);
			// LocalBroadcastManager delivers only to receivers registered in this app's process
			// for "com.obvenix.active".
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);
		}
		else if(RequestAcceptedActivity.active){
			Log.i(TAG, "Preparing to send notification...: "+ msg);
			Intent in = new Intent("com.obvenix.active");
			in.putExtra("aa", type);
			in.putExtra("msg", msg);
			in.putExtra("patient_id", patient_id);
			in.putExtra("orderId", orderId);
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);
		}
		else {
			// A send-error or deleted-messages push may carry no type.
			if("cancel_driver".equalsIgnoreCase(type)){
				// No screen is active to receive a broadcast, so the state is left in the shared
				// StringUtils field for later reads; any other type leaves it unchanged.
				StringUtils.ARRIVED_NOTIFICATION = "cancel";
			}
			else if("place_request".equalsIgnoreCase(type)){
				// A placement request also stores the patient id globally, alongside the "arrived"
				// flag.
				StringUtils.GLOBAL_PATIENT_ID = patient_id;
				StringUtils.ARRIVED_NOTIFICATION = "arrived";
			}
			Log.i(TAG, "Preparing to send notification...: "+ msg);
			mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent in = new Intent(getApplicationContext(),DriverScreen.class);
			in.putExtra("aa", type);
			in.putExtra("msg", msg);
			in.putExtra("patient_id", patient_id);
			in.putExtra("orderId", orderId);
			// With CLEAR_TOP plus SINGLE_TOP, an existing DriverScreen in the task is brought
			// forward and receives the intent through onNewIntent instead of a new instance being
			// created.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The request code is the notification's id, so each notification keeps its own extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID + 1, in, PendingIntent.FLAG_UPDATE_CURRENT);

			// Auto-cancel removes the notification when it is tapped, and BigTextStyle lets a long
			// message expand past one line.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Stat 420")
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setAutoCancel(true)
					.setContentText(msg);

			// The pattern alternates off and on durations in milliseconds, starting with a delay:
			// wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
			mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
			mBuilder.setContentIntent(contentIntent);
			// Pre-incrementing makes this id equal to the request code computed above; starting
			// from 1, the first notification uses 2 for both.
			mNotificationManager.notify(++NOTIFICATION_ID, mBuilder.build());
			Log.d(TAG, "Notification sent successfully 12344."); 
		}
	}
}
