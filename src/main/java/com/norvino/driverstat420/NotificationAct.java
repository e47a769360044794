/*
 * Shows an incoming delivery request passed in as Intent extras, and lets the driver start it,
 * reject it or close the screen. Start and reject each post the ids through a MainParser. The JSON
 * reply comes back through one of the two callback interfaces, and on success the screen returns
 * to DriverScreen. Closing the screen and a successful start both write status flags into
 * CommonVariable statics, and PatientScreenMapClick checks CANCEL_NOTI_SCREEN before it accepts
 * another request.
 */
package com.norvino.driverstat420;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.MainParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAct extends Activity  implements View.OnClickListener, MainParser.IMainResponse, MainParser.IMainResponseReject
{
	Button deliever,cancel_order;
	String orderId,driverId,msg,patientId;
	ImageView cancelScreen;
	TextView notification_text,txt_medicine_list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.activity_notification);

		// The launching Intent must carry extras, because a null getExtras() would make these
		// lines throw before the layout is wired.
		orderId =  getIntent().getExtras().getString("order_id");
		driverId =  getIntent().getExtras().getString("driver_id");
		patientId=  getIntent().getExtras().getString("patient_id");
		msg =  getIntent().getExtras().getString("msg");

		Log.e("orderId ", " "+orderId);
		Log.e("driverId ", " "+driverId);
		Log.e("msg ", " "+msg);
		findIds();
		// findIds() has to run before this line because notification_text stays null until it is
		// looked up; the "msg" extra is shown first, followed by " Has Sent You This Request".
		notification_text.setText(msg+" Has Sent You This Request");

	}

	/**
	 * Left empty so the back key does not close the screen; it is left through its buttons or
	 * through a successful server reply.
	 */
	@Override
	public void onBackPressed()
	{

	}
	private void findIds()
	{
		deliever = (Button) findViewById(R.id.delievered);
		notification_text = (TextView) findViewById(R.id.notification_text);
		cancel_order = (Button) findViewById(R.id.cancel_order);

		cancelScreen = (ImageView) findViewById(R.id.cancel_screen);


		cancelScreen.setOnClickListener(this);
		cancel_order.setOnClickListener(this);
		deliever.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Closing makes no server call: it stores the order and patient ids, sets both flags to
		// "1" and then calls finish(), so this screen is not kept behind DriverScreen.
		case R.id.cancel_screen:
			CommonVariable.NOTIFICATION_RESPONSE = "1";
			CommonVariable.ORDER_ID = orderId;
			CommonVariable.PATIENT_ID = patientId;
			CommonVariable.CANCEL_NOTI_SCREEN = "1";
			Intent intent = new Intent(NotificationAct.this,DriverScreen.class);
			startActivity(intent);
			finish();break;


		case R.id.delievered:
			startDelievery(CommonVariable.Url+"start_delivery");break;

		case R.id.cancel_order:
			setRequestRejected(CommonVariable.Url+"reject_request");break;

		default:
			break;
		}


	}

	/**
	 * Posts the patient, driver and order ids under the "NotiAct" tag; the reply arrives later in
	 * getResponse, which setResponse registers, and errors while building the request are only
	 * printed.
	 */
	private void startDelievery(String url)
	{

		try 
		{
			Log.e("pId", " "+patientId);
			Log.e("driverId", " "+driverId);
			Log.e("orderId", " "+orderId);

			ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

			valuePair.add(new BasicNameValuePair("patient_id", patientId));
			valuePair.add(new BasicNameValuePair("driver_id", driverId));
			valuePair.add(new BasicNameValuePair("order_id",  orderId));

			MainParser parser = new MainParser(NotificationAct.this, url,valuePair,"NotiAct");
			parser.setResponse(NotificationAct.this);	

		} catch (Exception e) 
		{
			e.printStackTrace();
		}			
	}

	//Rejecting of Request
	private void setRequestRejected(String url)
	{

		// Sends only the driver and order ids, and setResponseReject routes the reply to
		// getResponseReject instead of getResponse.
		try 
		{

			ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

			valuePair.add(new BasicNameValuePair("driver_id", driverId));
			valuePair.add(new BasicNameValuePair("order_id",  orderId));

			MainParser parser = new MainParser(NotificationAct.this, url,valuePair,"reject_request");
			parser.setResponseReject(NotificationAct.this);

			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	@Override
	public void getResponse(JSONObject responseJson) 
	{
		Log.e("response", ""+responseJson.toString());

		try 
		{
			// Only the success message, compared case-insensitively, resets both flags and returns
			// to DriverScreen; any other message leaves the screen open with no feedback, and a
			// missing "message" key lands in the JSONException catch.
			if(responseJson.getString("message").equalsIgnoreCase("Request Successfull"))
			{
				CommonVariable.CANCEL_NOTI_SCREEN = "0";
				CommonVariable.NOTIFICATION_RESPONSE = "0";
				CommonMethods.showToast(NotificationAct.this, responseJson.getString("message"));

				Intent intent = new Intent(NotificationAct.this,DriverScreen.class);
				startActivity(intent);	
				finish();

			}

		} catch (JSONException e1) 
		{
			e1.printStackTrace();
		} 

	}

	@Override
	public void getResponseReject(JSONObject responseJson) 
	{
		try 
		{
			// Unlike getResponse, a success here resets only NOTIFICATION_RESPONSE and leaves
			// CANCEL_NOTI_SCREEN unchanged.
			if(responseJson.getString("message").equalsIgnoreCase("Request Successfull"))
			{

				CommonVariable.NOTIFICATION_RESPONSE="0";
				CommonMethods.showToast(NotificationAct.this, responseJson.getString("message"));
				Intent intent = new Intent(NotificationAct.this,DriverScreen.class);
				startActivity(intent);					
				finish();

			}			

		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		catch (Exception e) 
		{
			// Any failure that is not a JSONException, such as a null response object, is shown to
			// the driver as a connection problem.
			CommonMethods.showToast(NotificationAct.this, "Something Went Wrong With The Internet Connection.Please Try Again..");
		}
	}

}
