/*
 * Keeps the driver's login data in the private SharedPreferences file named by
 * CommonVariable.User_Details. storeUserDetails copies the token, a "yes" login flag and profile
 * fields out of a login JSON response, and clearData removes every key in that file.
 */
package com.obvenix.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvino.Common.CommonVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePref {

	Context c;
	SharedPreferences sharePreferences;

	public SharePref(Context context) {
		c = context;
	}

	/**
	 * The passed context replaces the one given to the constructor, and later clearData calls also
	 * use it.
	 */
	public void storeUserDetails(Context context, JSONObject login_obj, String driver_password) {
		this.c = context;
		sharePreferences = c.getSharedPreferences(
				CommonVariable.User_Details, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		try {
			editor.putString("token", login_obj.getString("driver_token"));
			editor.putString(StringUtils.IS_LOGIN, "yes");
			JSONArray jsonArray = login_obj.getJSONArray("driver_details");
			// Each entry writes the same keys, so when there are several driver_details entries
			// the last one wins.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				editor.putString("email", jsonObject.getString("email"));
				editor.putString("phone", jsonObject.getString("mobile_number"));
				editor.putString("name", jsonObject.getString("name"));
				editor.putString("city",  jsonObject.getString("city"));
				editor.putString("driver_id",  jsonObject.getString("driver_id"));
				editor.putString("d_o_b",  jsonObject.getString("dob"));
				editor.putString("address",  jsonObject.getString("address"));
				editor.putString("is_driver_verified",  jsonObject.getString("is_driver_verified"));
				editor.putString("image",  jsonObject.getString("image_url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit writes synchronously and returns only after the file is saved.
		editor.commit();
	}

	public void clearData() {
		sharePreferences = c.getSharedPreferences(
				CommonVariable.User_Details, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// Clearing also removes the key named by StringUtils.IS_LOGIN, so the login flag reads as
		// absent afterwards.
		editor.clear();
		editor.commit();
	}
}
