/*
 * Signs a driver in and sends them to the driver screen. onCreate first reads the User_Details
 * preferences, and a stored IS_LOGIN of yes skips the form and opens DriverScreen at once.
 * Otherwise a tap on the login view starts a chain of callbacks. The blank check starts GCM
 * registration, and getGCMID posts the email, password and GCM id to login_driver through
 * MainParser. getResponse keeps the reply in responseJsonobject and checks the location
 * permission, and LoginSuccessMethod reads that stored reply once the permission is granted. The
 * login view is disabled from the blank check until the GCM id arrives, and it is re-enabled at
 * several points so the driver can try again.
 */
package com.norvino.driverstat420;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.MainParser;
import com.norvino.fragments.AuthorizationFragment;
import com.norvino.gcm.GcmRegistration;
import com.obvenix.Utility.SharePref;
import com.obvenix.Utility.StringUtils;
import com.obvenix.Utility.ValidEmailPatteren;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class Is Used For User Login.
 */
@SuppressLint("NewApi")
public class LogIn extends Activity implements View.OnClickListener,
		MainParser.IMainResponse, GcmRegistration.IGCM, View.OnTouchListener {

	private EditText emailEdt, pwdEdt;

	private TextView logInText,forgetPassword,signUp;

	/**
	 * Store the Password of User
	 */
	String userPassword;
	/**
	 * Holds the last login reply between getResponse and LoginSuccessMethod. When the permission
	 * dialog is shown, the reply is read only later, in onRequestPermissionsResult.
	 */
	JSONObject responseJsonobject;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		getActionBar().hide();
		// Views are looked up and wired only on the logged-out path.
		checkPrefrence();	
	}

	/**
	 * Method used to check whether the User is logged in or not,
	 * if user is Loged In then redirect to User Dashboard Screen
	 */
	private void checkPrefrence() {
		SharedPreferences prefrence = getSharedPreferences(CommonVariable.User_Details, MODE_PRIVATE);
		Log.i("Login", ""+ prefrence.getString(StringUtils.IS_LOGIN, "no"));

		// Any value other than yes, compared case-insensitively, shows the login form. This
		// includes the no default used when the key is absent.
		if(prefrence.getString(StringUtils.IS_LOGIN, "no").equalsIgnoreCase("yes")){
			Intent intent= new Intent(this,DriverScreen.class);
			startActivity(intent);
			LogIn.this.finish();
		}else{
			getXmlIds();
			setListner();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the login view each time the screen returns to the foreground, for example
		// after coming back from ForgetPassword or SignUp.
		logInText.setEnabled(true);
	}

	/**
	 * Method To Get Ids From XML File.
	 */
	private void getXmlIds() {
		emailEdt = (EditText) findViewById(R.id.emailEdt);
		pwdEdt = (EditText) findViewById(R.id.pwdEdt);
		logInText = (TextView) findViewById(R.id.enterInside);
		forgetPassword=(TextView) findViewById(R.id.forgetPassword);
		signUp=(TextView) findViewById(R.id.signUp);
		
		emailEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// The keyboard is hidden for every editor action, but only IME_ACTION_NEXT
				// re-enables the login view. Returning false lets the default action, such as
				// moving focus to the next field, still run.
				if(actionId == EditorInfo.IME_ACTION_NEXT)
				 {
					 logInText.setEnabled(true);
				 }
				return false;
			}
		});
		
		
		pwdEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Same handling as the email field, keyed to IME_ACTION_DONE instead.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				 {
					 logInText.setEnabled(true);
				 }
				return false;
			}
		});
	}

	/**
	 * Method To Implement Listener On Views
	 */
	private void setListner() {
		findViewById(R.id.mainLayout).setOnTouchListener(this);
		logInText.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
		signUp.setOnClickListener(this);
		// The two edit fields get this listener too, but their ids fall to the default case, so
		// tapping them does nothing beyond normal focus handling.
		emailEdt.setOnClickListener(this);
		pwdEdt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When getConnectivityStatus returns false, no navigation or login happens; only the login
		// view is re-enabled.
		if (CommonMethods.getConnectivityStatus(this)) {
			switch (v.getId()) {
			case R.id.enterInside:
				emailPwdValidation();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			case R.id.forgetPassword:
				Intent in=new Intent(LogIn.this,ForgetPassword.class);
				startActivity(in);
				break;
			case R.id.signUp:
				startActivity(new Intent(LogIn.this,SignUp.class));
				break;
			default:
				break;
			}
	}else{
		logInText.setEnabled(true);
	}

}

	/**
	 * This Method Validate Email Id Or Password Should Not Be Blank
	 * And Get The Email Id.
	 */
	private void emailPwdValidation() {
		// The blank test is on untrimmed text, so a password made only of spaces passes here.
		// logInAsynch later sends the trimmed value.
		if (emailEdt.getText().toString().equals("")|| pwdEdt.getText().toString().equals("")) {
			CommonMethods.showToast(this, "Email Or Password Is Blank");
		} else {
			// Disabling the login view blocks repeated taps until getGCMID re-enables it.
			logInText.setEnabled(false);
			// The password is kept untrimmed for storeUserDetails, which writes no password to the
			// phone, while the request sends the trimmed value.
			userPassword = pwdEdt.getText().toString();
			GcmRegistration gcmObj = new GcmRegistration();
			gcmObj.setGCMInterface(this);
			// Login continues in getGCMID, the IGCM callback set just above.
			gcmObj.registerGCM(this);
		}		
	}

	
	@Override
	public void getGCMID(String gcmID) {
		Log.i("gcmId", "" + gcmID);
		logInText.setEnabled(true);
		logInAsynch(gcmID);
	}
	/**
	 *  This Method Is Used To get response from the Server 
	 *  such as login successfull or ryt id or password.
	 */
	private void logInAsynch(String gcmID) {	
		// The email format is checked only here, after GCM registration has returned. An invalid
		// address gets a toast and no request is sent.
		if (ValidEmailPatteren.isEmailValid(this,emailEdt.getText().toString().trim())) {
			String url = CommonVariable.Url + "login_driver";
			ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
			valuePair.add(new BasicNameValuePair("email", emailEdt.getText().toString().trim()));
			valuePair.add(new BasicNameValuePair("password", pwdEdt.getText()
					.toString().trim()));
			// type is fixed to android in every login request.
			valuePair.add(new BasicNameValuePair("gcm_id", gcmID));
			valuePair.add(new BasicNameValuePair("type", "android"));
			MainParser parser = new MainParser(this, url, valuePair, "login");
			parser.setResponse(this);
		} else {
			CommonMethods.showToast(this,"Email Is Not Valid");
		}
	}

	@Override
	public void getResponse(JSONObject responseJson) {		
		logInText.setEnabled(true);
		responseJsonobject=responseJson;
		// The reply is not read here. isLocationPermissionGranted decides whether
		// LoginSuccessMethod runs now, after the permission dialog, or not at all.
		isLocationPermissionGranted();
		Log.e("response:::" , " "+responseJson);
	}
	
	public  boolean isLocationPermissionGranted() {       
	    // Returns true and completes the login only when the permission is already held or the SDK
	    // is below API 23. When a rationale should be shown, a toast appears, no request is made
	    // and the login result is left unapplied. Otherwise the system dialog is requested with
	    // code 1, which onRequestPermissionsResult answers.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
	                == PackageManager.PERMISSION_GRANTED) {
	            Log.e("Granted","Permission is granted");
	            LoginSuccessMethod();
	            return true;
	        } else {
	        	// Should we show an explanation?	
	        	if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
	                
	            	// Show an expanation to the user *asynchronously* -- don't block
	            	// this thread waiting for the user's response! After the user
	            	// sees the explanation, try again to request the permission.
	            	
	            	Toast.makeText(this,
	            			"Location permission needed. Please allow in App Settings for additional functionality.",
	            			Toast.LENGTH_LONG).show();
	            	logInText.setEnabled(true);
	            	
	            } else {
	            	 Log.e("revoked","Permission is revoked");
	            	 ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
	            }	           
	            return false;
	        }
	    }
	    else { //permission is automatically granted on sdk<23 upon installation
	        Log.e("granted","Permission is granted");
	        LoginSuccessMethod();
	        return true;
	    }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logInText.setEnabled(true);
        // Only request code 1, the one used by isLocationPermissionGranted, is handled. On grant,
        // LoginSuccessMethod reads the reply stored in responseJsonobject.
        switch (requestCode) {
        	
            case 1: {
            	
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                	LoginSuccessMethod();	                
                } else {
                	// Denied, with or without "never ask again": asking again here would only land
                	// here again, so the driver is sent to App Settings instead.
                	Toast.makeText(this,
                			"Location permission needed. Please allow in App Settings for additional functionality.",
                			Toast.LENGTH_LONG).show();
                }
                
            }
        }
    }
	
	private void LoginSuccessMethod(){
		
		try {
			// Success is the message Request Successfull, compared case-insensitively. Any other
			// message is reported as a wrong email or password.
			if (responseJsonobject.getString("message").equalsIgnoreCase(
					"Request Successfull")) {
				JSONArray driver_details_array = responseJsonobject.getJSONArray("driver_details");
				// Only the first entry of driver_details is read. An empty array, or any missing
				// key, throws JSONException and ends in the Something Went Wrong toast below.
				JSONObject driver_details = driver_details_array.getJSONObject(0);
				String auth_status = driver_details.getString("is_driver_verified");
				
				// An is_driver_verified of 0 keeps the driver on this screen behind a
				// non-cancelable AuthorizationFragment. Any other value opens DriverScreen and
				// finishes this activity. Both paths clear the two fields.
				if(auth_status.equalsIgnoreCase("0")){
					AuthorizationFragment authFragment = new AuthorizationFragment();
					FragmentManager manager=  getFragmentManager();					
					authFragment.setCancelable(false);
					authFragment.show(manager, "AUTH_TAG");	
					emailEdt.setText("");
					pwdEdt.setText("");
				}else{
					Intent in = new Intent(this, DriverScreen.class);
					startActivity(in);
					emailEdt.setText("");
					pwdEdt.setText("");					
					this.finish();
				}					
				
				SharePref pref =new SharePref(LogIn.this);
				// User details are stored on both the verified and unverified paths, after the
				// fragment is shown or DriverScreen is started.
				pref.storeUserDetails(this, responseJsonobject, userPassword);
			} else {
				CommonMethods.showToast(this, "Incorrect Email Or Password");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CommonMethods.showToast(this, "Something Went Wrong");
		}
		logInText.setEnabled(true);
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// A touch outside the fields also re-enables the login view, and returning false leaves
		// the event unconsumed.
		logInText.setEnabled(true);
		return false;
	}
		
}
