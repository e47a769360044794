package com.norvino.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norvino.Common.CommonVariable;

import java.io.IOException;

/**
 * Registers with GCM off the main thread, keeps the id where the logout reads it and hands it to
 * the listener on the main thread.
 */
public class GcmRegistration {
	private IGCM igcm;

	public interface IGCM {
		void getGCMID(String gcmId);
	}

	public void setGCMInterface(IGCM igcm) {
		this.igcm = igcm;
	}

	public void registerGCM(final Context context) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// This is a blocking network call, so it runs in doInBackground.
					String regId = GoogleCloudMessaging.getInstance(context).register(CommonVariable.GOOGLE_PROJECT_ID);
					// The id is stored under regId in the GCM_ID preferences before the listener
					// hears of it.
					context.getSharedPreferences(CommonVariable.GCM_ID, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
					return regId;
				} catch (IOException e) {
					Log.e("GCM", "Registration failed", e);
					// On failure the listener gets an empty string, not null, and nothing is
					// stored.
					return "";
				}
			}

			@Override
			protected void onPostExecute(String regId) {
				// igcm must be set before registration ends.
				igcm.getGCMID(regId);
			}
		}.execute();
	}
}
