/*
 * Screen where a driver changes their password. A submit tap runs checkValidations, which
 * validates the three fields in a fixed order and, if they pass, sends driver_id, old_password and
 * new_password to the update_password endpoint through MainParser. The reply comes back through
 * getResponse, which marks the user as logged in and closes the screen on success. The driver id
 * is read from preferences into the shared static CommonVariable.driverId before each request.
 */
package com.norvino.driverstat420;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.MainParser;
import com.obvenix.Utility.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ChangePassword extends Activity implements View.OnClickListener, MainParser.IMainResponse, View.OnTouchListener
{
	EditText oldPass, newPass, confirmPass;
	TextView submit, cancel;
	private Context context;
	private SharedPreferences sharePreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepasswordlayout);
		getActionBar().hide();
		// findIds must run before setListeners, because setListeners dereferences submit and
		// cancel, which stay null until findIds binds them.
		findIds();
		setListeners();
	}

	private void setListeners()
	{
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void findIds()
	{
		oldPass = (EditText) findViewById(R.id.oldPass);
		newPass = (EditText) findViewById(R.id.newPass);
		confirmPass = (EditText) findViewById(R.id.confirmPass);
		// The submit button's id is signUpBtn, and onClick matches on that id.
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
			checkValidations();
			break;
		default:
			break;
		}
	}

	private void checkValidations()
	{
		// The root layout only hides the keyboard on touch after the first submit tap, because the
		// listener is attached here rather than in onCreate.
		findViewById(R.id.layout).setOnTouchListener(this);
		// The first failing check shows its toast and stops. The empty checks use raw text, but
		// the length check trims, so "  ab  " passes as non-empty yet fails with a trimmed length
		// of 2.
		if (!TextUtils.isEmpty(oldPass.getText().toString()))
		{
			if (!TextUtils.isEmpty(newPass.getText().toString()))
			{
				if (!TextUtils.isEmpty(confirmPass.getText().toString()))
				{
					if (newPass.getText().toString().trim().length() >= 5)
					{
						// Compares the untrimmed texts, so "hello " and "hello" count as a
						// mismatch even though trimmed values are sent.
						if (newPass.getText().toString().equals(confirmPass.getText().toString()))
						{
							hideKeyboard(ChangePassword.this);
							sharePreferences = getSharedPreferences(CommonVariable.User_Details, MODE_PRIVATE);

							// Falls back to "" when no driver_id is stored.
							CommonVariable.driverId = sharePreferences.getString("driver_id", "");
							Log.e("driverId", " " + CommonVariable.driverId);

							String url = CommonVariable.Url + "update_password";
							ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
							param.add(new BasicNameValuePair("driver_id", CommonVariable.driverId));
							param.add(new BasicNameValuePair("old_password", oldPass.getText().toString().trim()));
							param.add(new BasicNameValuePair("new_password", newPass.getText().toString().trim()));

							MainParser parser = new MainParser(ChangePassword.this, url, param, "changePass");
							// Registers this activity as the receiver so the reply reaches
							// getResponse.
							parser.setResponse(ChangePassword.this);
						} else
						{
							Toast.makeText(ChangePassword.this, "Password Doesn't Match", Toast.LENGTH_LONG).show();
						}
					} else
					{
						Toast.makeText(ChangePassword.this, "Password Must Be At Least Of 5 Characters", Toast.LENGTH_LONG).show();
					}
				} else
				{
					Toast.makeText(ChangePassword.this, "Please Confirm Password", Toast.LENGTH_LONG).show();
				}
			} else
			{
				Toast.makeText(ChangePassword.this, "Please Enter New Password", Toast.LENGTH_LONG).show();
			}

		} else
		{
			Toast.makeText(ChangePassword.this, "Please Enter Old Password", Toast.LENGTH_LONG).show();
		}
	}

	private void hideKeyboard(ChangePassword activity)
	{
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		View v = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from.
		if (v == null)
		{
			return;
		} else
		{
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	}

	@Override
	public void getResponse(JSONObject responseJson)
	{
		try
		{
			// Success only when the message equals "Request Successfull", ignoring case; any other
			// message is shown to the user.
			if (responseJson.getString("message").equalsIgnoreCase("Request Successfull"))
			{
				SharedPreferences prefrence=getSharedPreferences(CommonVariable.User_Details, MODE_PRIVATE);
				SharedPreferences.Editor edit=prefrence.edit();
				edit.putString(StringUtils.IS_LOGIN, "yes");
				// commit writes synchronously, so the flag is stored before finish runs.
				edit.commit();
				CommonMethods.showToast(ChangePassword.this, "Your Password Updated Successfully");
				finish();
			} else
			{
				CommonMethods.showToast(this, responseJson.getString("message"));
			}
		} catch (Exception e)
		{
			Toast.makeText(this, "Something Went Wrong With The Internet Connection.Please Try Again.", Toast.LENGTH_LONG).show();

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getCurrentFocus();
		if (focused != null)
		{
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		// Returning false leaves the touch unconsumed, so normal event handling continues.
		return false;

	}

}
