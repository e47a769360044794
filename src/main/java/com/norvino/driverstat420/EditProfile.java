/*
 * Fills name, phone, address and email from the User_Details preferences and shows the stored
 * photo if there is one. Saving posts driver_id, name, mobile_number and address through
 * MainParser, and only when the reply's message is Request Successfull are the new values written
 * back and the screen closed. Tapping the photo opens a gallery chooser; the picked file's path
 * goes to UploadImageService, and the result returns as a local broadcast that stores and shows
 * the new image URL. The receiver lives from onCreate to onDestroy.
 */
package com.norvino.driverstat420;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.MainParser;
import com.norvino.services.UploadImageService;
import com.obvenix.Utility.ImageFilePath;
import com.obvenix.Utility.UniversalImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Screen that shows the stored profile, saves a new name, phone and address to
 * update_profile_driver, and uploads a new photo picked from the gallery.
 */
public class EditProfile extends Activity implements View.OnClickListener, MainParser.IMainResponse
{
	/**
	 * Request code that ties onActivityResult back to the gallery chooser.
	 */
	protected static final int GALLERY_PICTURE = 1;
	EditText name, phone, address;
	TextView email, submit, cancel;
	ImageView profileImage;
	ProgressBar imageLoading;
	private SharedPreferences sharePreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		getActionBar().hide();
		findIds();
		setListeners();
		// Every handler reads this field; clicks cannot arrive before onCreate returns, so setting
		// it after setListeners still comes before any use.
		sharePreferences = getSharedPreferences(CommonVariable.User_Details, MODE_PRIVATE);
		name.setText(sharePreferences.getString("name", ""));
		phone.setText(sharePreferences.getString("phone", ""));
		address.setText(sharePreferences.getString("address", ""));
		email.setText(sharePreferences.getString("email", ""));
		// With no stored photo the layout's placeholder stays, for the driver to tap.
		if (TextUtils.isEmpty(sharePreferences.getString("image", "")))
			imageLoading.setVisibility(View.GONE);
		else
			UniversalImageLoader.showProfileImage(profileImage, this, sharePreferences.getString("image", ""), imageLoading);
		// Registered here and removed in onDestroy, so a photo uploaded while this screen exists
		// updates it, and a broadcast after destroy is not seen.
		LocalBroadcastManager.getInstance(this).registerReceiver(imageChanged,
				new IntentFilter("com.driverstat420.imagechanged"));
	}

	@Override
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(imageChanged);
		super.onDestroy();
	}

	private void setListeners()
	{
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		profileImage.setOnClickListener(this);
	}

	private void findIds()
	{
		name = (EditText) findViewById(R.id.profileName);
		phone = (EditText) findViewById(R.id.profilePhone);
		address = (EditText) findViewById(R.id.profileAddress);
		email = (TextView) findViewById(R.id.profileEmail);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		imageLoading = (ProgressBar) findViewById(R.id.imageloading);
		submit = (TextView) findViewById(R.id.signUpBtn);
		cancel = (TextView) findViewById(R.id.cancel_view);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cancel_view:
			finish();
			break;
		case R.id.signUpBtn:
			saveProfile();
			break;
		case R.id.profileImage:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "Complete action using"), GALLERY_PICTURE);
			break;
		default:
			break;
		}
	}

	private void saveProfile()
	{
		// Only the name is required, and trimming makes a name of spaces count as empty; an empty
		// phone or address is sent as an empty string.
		if (TextUtils.isEmpty(name.getText().toString().trim()))
		{
			Toast.makeText(this, "Name Is Required", Toast.LENGTH_LONG).show();
			return;
		}
		String url = CommonVariable.Url + "update_profile_driver";
		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		// With no stored driver_id this sends an empty string.
		param.add(new BasicNameValuePair("driver_id", sharePreferences.getString("driver_id", "")));
		param.add(new BasicNameValuePair("name", name.getText().toString().trim()));
		param.add(new BasicNameValuePair("mobile_number", phone.getText().toString().trim()));
		param.add(new BasicNameValuePair("address", address.getText().toString().trim()));
		// The reply arrives in getResponse below.
		MainParser parser = new MainParser(this, url, param, "editProfile");
		parser.setResponse(this);
	}

	@Override
	public void getResponse(JSONObject responseJson)
	{
		try
		{
			// The match ignores case but needs this exact text; any other message is only toasted
			// and the screen stays open.
			if (responseJson.getString("message").equalsIgnoreCase("Request Successfull"))
			{
				// Values come from the fields as they are now, not from the reply, so edits made
				// while the request was out are what gets stored.
				sharePreferences.edit().putString("name", name.getText().toString().trim())
						.putString("phone", phone.getText().toString().trim())
						.putString("address", address.getText().toString().trim()).commit();
				CommonMethods.showToast(this, responseJson.getString("message"));
				finish();
			} else
			{
				CommonMethods.showToast(this, responseJson.getString("message"));
			}
		} catch (Exception e)
		{
			// A null reply or a missing message key throws above and ends in this generic toast.
			Toast.makeText(this, "Something Went Wrong With The Internet Connection.Please Try Again.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick returns a code other than RESULT_OK and does nothing.
		if (requestCode == GALLERY_PICTURE && resultCode == RESULT_OK)
		{
			// ImageFilePath returns null when the provider yields no cursor or no row, and that
			// null is passed on as is.
			String picturePath = ImageFilePath.getPath(this, data.getData());
			Log.i("GALLERY_PICTURE", "picture " + picturePath);
			Intent intentService = new Intent(this, UploadImageService.class);
			// The driver id serves as the image id for the upload.
			intentService.putExtra("imageId", sharePreferences.getString("driver_id", ""));
			intentService.putExtra("imagePath", picturePath);
			startService(intentService);
		}
	}

	/**
	 * Shows the new photo once ImageUploadingReciever has its URL.
	 */
	private BroadcastReceiver imageChanged = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Whatever image_url the broadcast carries is stored as the new photo and loaded,
			// without checking it.
			String imageUrl = intent.getStringExtra("image_url");
			sharePreferences.edit().putString("image", imageUrl).commit();
			UniversalImageLoader.showProfileImage(profileImage, EditProfile.this, imageUrl, imageLoading);
		}
	};
}
