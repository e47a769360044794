/*
 * Lets a driver ask the server to send their password by email. A tap on the submit view must pass
 * a connectivity check, a blank check and an email-format check before a confirmation dialog
 * appears. Only the dialog's Yes button posts the trimmed address to the forgot_password endpoint
 * through MainParser. The reply arrives in getResponse, which closes the screen on success or
 * shows the server's message. Touching the background layout hides the soft keyboard.
 */
package com.norvino.driverstat420;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.MainParser;
import com.obvenix.Utility.ValidEmailPatteren;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to send email id to server for getting password
 */
@SuppressLint("NewApi")
public class ForgetPassword extends Activity implements View.OnClickListener,
		MainParser.IMainResponse, View.OnTouchListener {

	private EditText emailEdt;
	private TextView submitBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		getActionBar().hide();
		getXmlIds();
		// getXmlIds must run before setListner, because setListner uses submitBt.
		setListner();
	}

	/**
	 * Method to get Ids from XML file
	 */
	private void getXmlIds() {
		emailEdt = (EditText) findViewById(R.id.emailEdt);
		submitBt = (TextView) findViewById(R.id.submit);
	}

	/**
	 * Method to set the listeners of the Layout
	 */
	private void setListner() {
		findViewById(R.id.linear1).setOnTouchListener(this);
		submitBt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the submit view is handled, and when getConnectivityStatus returns false the click
		// does nothing more here. The blank test uses the untrimmed text, so an entry of three
		// spaces passes it and reaches isEmailValid as the trimmed empty string.
		if (CommonMethods.getConnectivityStatus(this) && submitBt.equals(v)) {
			if (!emailEdt.getText().toString().equals("")) {
				if(ValidEmailPatteren.isEmailValid(this, emailEdt.getText().toString().trim())){
					confirmationDialog();
				}else{
					CommonMethods.showToast(this,"Please Enter Valid Email");
				}
				
			} else {
				CommonMethods.showToast(this, "Email Could Not Be Blank");
			}
		}
	}

	/**
	 * Method to show the  conformation dialog 
	 * before sending Email Id to Server for Forget Password
	 */
	private void confirmationDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The title shows the trimmed address, the same value forgetPasswordAsyn sends, so the
		// driver confirms what goes to the server. setCancelable(false) stops the back key from
		// dismissing the dialog, so the driver must choose Yes or No.
		alertDialogBuilder.setTitle(emailEdt.getText().toString().trim());	
		alertDialogBuilder
		.setMessage("Make Sure Your Email Should Be Correct.")
		.setCancelable(false)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
			forgetPasswordAsyn();
		}
		  })
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
		
			dialog.cancel();
		}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 *  Method to get Json Object  from Server,
	 *   on success from server successful message will be received
	 */
	private void forgetPasswordAsyn() {
		String url = CommonVariable.Url + "forgot_password";
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		valuePair.add(new BasicNameValuePair("email", emailEdt.getText()
				.toString().trim()));
		// The email is read again from the field and trimmed, matching the dialog title. This
		// activity is registered as MainParser's IMainResponse listener, so the server reply is
		// handled by getResponse.
		MainParser parser = new MainParser(this, url, valuePair, "forgot");
		parser.setResponse(this);
	}

	@Override
	public void getResponse(JSONObject responseJson) {
		if (responseJson != null) {
			try {
				// Success is recognised only by the message Request Successfull, compared
				// case-insensitively. Any other message is shown to the driver as it stands and
				// the screen stays open. A response without a message key throws JSONException,
				// which is only printed, so no toast appears.
				if (responseJson.getString("message").equalsIgnoreCase(
						"Request Successfull")) {
					CommonMethods.showToast(this,
							"Check Your Email For Password");
					// The screen closes only after a confirmed request.
					ForgetPassword.this.finish();
				} else {
					CommonMethods.showToast(this,
							responseJson.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				CommonMethods
				.showToast(
						this,
						"Something Went Wrong With The Internet Connection.Please Try Again..");
			}
			return;
		} else
			try {
				// A null response is reported with this generic error.
				CommonMethods.showToast(this, "Error In Sending Email");
			} catch (Exception e) {
				CommonMethods
						.showToast(
								this,
								"Something Went Wrong With The Internet Connection.Please Try Again..");
			}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus() returns null when no view has focus, and then there is no keyboard to hide.
		if (getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the layout's normal handling still runs
		// after the keyboard is hidden.
		return false;
	}
}
