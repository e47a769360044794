/*
 * Handles one intent at a time on the IntentService worker: builds a Retrofit client on
 * CommonVariable.Url with Gson, sends the imageId, the file name and the file itself as multipart
 * parts, and waits for the reply synchronously. Whenever imagePath is present, the outcome is
 * broadcast to ImageUploadingReciever, either the reply's message and image URL or the fallback
 * error text and an empty URL, so the receiver hears about each attempt.
 */
package com.norvino.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvino.Bean.UploadImageBean;
import com.norvino.Common.CommonVariable;
import com.norvino.gcm.ImageUploadingReciever;
import com.norvino.interfaces.ApiInterface;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Uploads the driver's photo (extras imageId, the driver id, and imagePath) and hands the answer
 * to ImageUploadingReciever.
 */
public class UploadImageService extends IntentService {

	public UploadImageService() {
		super("Upload image service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File image = new File(intent.getStringExtra("imagePath"));
		// These defaults stand when the call throws or the body is null, as Retrofit gives for an
		// unsuccessful reply; a reply without an image URL keeps the empty string.
		String response = "Error Uploading Image";
		String imageUrl = "";
		try {
			ApiInterface api = new Retrofit.Builder().baseUrl(CommonVariable.Url)
					.addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
			MediaType text = MediaType.parse("text/plain");
			UploadImageBean answer = api.getUploadImageResponse(RequestBody.create(text, intent.getStringExtra("imageId")),
					RequestBody.create(text, image.getName()),
					MultipartBody.Part.createFormData("image", image.getName(), RequestBody.create(MediaType.parse("image/*"), image)))
					.execute().body();
			if (answer != null) {
				response = answer.getMessage();
				if (answer.getImage_url() != null) {
					imageUrl = answer.getImage_url();
				}
			}
		} catch (Exception e) {
			Log.e("UploadImage", "Upload failed", e);
		}
		Intent result = new Intent(this, ImageUploadingReciever.class);
		result.putExtra("response", response);
		result.putExtra("image_url", imageUrl);
		sendBroadcast(result);
	}
}
