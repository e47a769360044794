/*
 * Takes a broadcast carrying a "response" message and an "image_url". A non-empty URL is forwarded
 * in-process under action "com.driverstat420.imagechanged", and the response text is always shown
 * as a toast.
 */
package com.norvino.gcm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norvino.Common.CommonMethods;

public class ImageUploadingReciever extends BroadcastReceiver {
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("onReceive","ImageUploadingReciever"+intent.getStringExtra("response"));

		String response = intent.getStringExtra("response");
		String image_url	=	intent.getStringExtra("image_url");
		// An empty URL skips the forward, so image-change listeners hear nothing while the toast
		// still appears.
		if(!image_url.isEmpty()){
			Intent imageUploading	=	new Intent("com.driverstat420.imagechanged");
			imageUploading.putExtra("image_url", image_url);
			LocalBroadcastManager.getInstance(context).sendBroadcast(imageUploading);
		}
		CommonMethods.showToast(context, response);
	}
}
