/*
 * Shows a dialog with one nearby patient's order and handles accepting it, rejecting it and
 * viewing its medicines. showDialog stores the context, bean and medicine list, builds the dialog,
 * wires its views and listeners, and then starts an asynchronous ETA lookup whose result fills the
 * time and distance fields through getEtaTime. Accept and reject post to the server through
 * MainParser and get the JSON reply back in getResponse or getResponseReject. On success these
 * start the next Activity and finish the hosting DriverScreen. Accepting is allowed only while
 * CommonVariable.CANCEL_NOTI_SCREEN is "0".
 */
package com.norvino.driverstat420;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvino.AlertDialog.ViewMedicineDialog;
import com.norvino.Bean.GetNearByBean;
import com.norvino.Bean.MedicineListBean;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonVariable;
import com.norvino.Common.SharePrefrences;
import com.norvino.ParserThread.EstimatedTimeAsynch;
import com.norvino.ParserThread.MainParser;
import com.obvenix.Utility.MapUtility;
import com.obvenix.Utility.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientScreenMapClick implements View.OnClickListener, EstimatedTimeAsynch.IEstimateTime, MainParser.IMainResponse, MainParser.IMainResponseReject
{

	private TextView acceptRequest, rejectRequest, driverName, distance, estimatedTime;
	private Context context;
	private GetNearByBean nearByBean;
	/**
	 * Static, so every instance shares the dialog shown most recently, and the response callbacks
	 * dismiss whichever dialog was shown last.
	 */
	public static Dialog dialog;
	private String medicineList="";
	private ProgressBar progressBar;
	SharePrefrences sharePrefrences;

	private ViewMedicineDialog medicinedialog;
	ArrayList<MedicineListBean> medicneListRes;


	DriverScreen driverScreen;

	// Showing the Alert details of Patient Screen

	public void showDialog(Context ctx,GetNearByBean bean,ArrayList<MedicineListBean> medicineListL)
	{
		// The context must be a DriverScreen, because both response callbacks cast it to one in
		// order to finish it.
		context 		=	ctx;
		nearByBean		= 	bean;
		medicneListRes	=	medicineListL;

		// This class only ever sets the flag to "on".
		StringUtils.DISPLAY_DIALOG = "on";

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.patient_marker_details);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		sharePrefrences = new SharePrefrences(context);

		// Order matters here: views can be found only after setContentView, and the listeners and
		// the patient name need those views before the ETA reply updates them.
		getXmlIds();

		setListner();

		getInentMethod();

		etaAsynch();
	}


	//Dismiss The Dialog
	public void dismissDialog()
	{
		if(dialog!=null)
		{
			dialog.dismiss();
		}
	}

	private void getXmlIds()

	{
		acceptRequest = (TextView) dialog.findViewById(R.id.acceptRequest);
		rejectRequest = (TextView) dialog.findViewById(R.id.rejectResquest);

		driverName    = (TextView) dialog.findViewById(R.id.driverName);
		estimatedTime = (TextView) dialog.findViewById(R.id.estimationTime);
		distance	  = (TextView) dialog.findViewById(R.id.distancefrompaitent);

		progressBar		=	(ProgressBar) dialog.findViewById(R.id.etaProgressBar);

	

	}
	private void setListner()
	{
		rejectRequest.setOnClickListener(this);
		acceptRequest.setOnClickListener(this);
		dialog.findViewById(R.id.viewMedicines).setOnClickListener(this);
	}

	private void getInentMethod() 
	{	driverName.setText(nearByBean.getPatientName());

	}

	@Override
	public void onClick(View v) 
	{
		// The medicine list opens even when offline; the connectivity check below guards only
		// accept and reject, and while offline those clicks do nothing.
		if(v.getId()==R.id.viewMedicines)
		{
			showMedicineList();
		}

		if(CommonMethods.getConnectivityStatus(context))
		{
			if(rejectRequest.equals(v))
			{	
				
				
				setRequestRejected(CommonVariable.Url+"reject_request","reject_request");	


			}

			if(acceptRequest.equals(v))
			{

				// NotificationAct sets this flag to "1" when its screen is closed without starting
				// delivery, and back to "0" after a successful start.
				if(CommonVariable.CANCEL_NOTI_SCREEN.equalsIgnoreCase("0"))
				{
					setRequestDeliveryAsynch(CommonVariable.Url+"accept_specific_request","accept_request");		
				}	
				else
				{
					Toast.makeText(context, "Please Complete the Current Delievery First",Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

	private void etaAsynch()
	{
		MapUtility mapUtility	=	new MapUtility();
		double []currentLoca	=	mapUtility.getCurrentLatLong(context);

		// With no current location no request is sent, so the progress bar stays visible and the
		// time and distance stay empty; the bean's latitude and longitude must be numeric text, or
		// parseDouble throws.
		if(currentLoca!=null)
		{	

			com.google.android.gms.maps.model.LatLng origin = new com.google.android.gms.maps.model.LatLng(currentLoca[0], currentLoca[1]);
			com.google.android.gms.maps.model.LatLng dest	= new com.google.android.gms.maps.model.LatLng(Double.parseDouble(nearByBean.getLatitute()), Double.parseDouble(nearByBean.getLongitute()));

			String url = getDirectionsUrl(origin, dest);
			Log.i("url",""+url);

			EstimatedTimeAsynch asynch	=	new EstimatedTimeAsynch(context);
			asynch.setEtaResponse(PatientScreenMapClick.this);
			asynch.execute(url);
		}

	}

	// Set ETA time
	@Override
	public void getEtaTime(String time,String destination)
	{
		estimatedTime.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		estimatedTime.setText(time);

		// "km" must be tested first because it also contains "m"; the unit and the one character
		// before it are cut off, so "12.5 km" gives "12.5", and 12.5 × 0.62137 = 7.767125 is shown
		// as "7.767 Miles".
		if(destination.contains("km"))
		{	
			String distanceSub	=	destination.substring(0,destination.indexOf("km")-1);
			double a=	Double.valueOf(distanceSub)*0.62137;

			String distanceMiles = String.format("%.3f",a) +" Miles";

			distance.setText(distanceMiles);
		}
		else if(destination.contains("m"))
		{

			// Metres are parsed as an integer, so "850 m" gives 850 × 0.00062137 = 0.5281645,
			// shown as "0.528 Miles"; a decimal value would throw, and text with neither unit
			// leaves the distance unchanged.
			String distanceSub	=	destination.substring(0,destination.indexOf("m")-1);
			double a = Integer.valueOf(distanceSub) * 0.00062137;
			String distanceMiles =  String.format("%.3f",a)+" Miles";

			distance.setText(distanceMiles);
		}
	}

	/**
	 * Joins origin and destination as "lat,lng" pairs with sensor=false after the JSON directions
	 * endpoint, and the system property driver.directions.url can replace the base address; an
	 * origin of (1.5, 2.5) gives "json?origin=1.5,2.5&destination=…&sensor=false".
	 */
	private String getDirectionsUrl(com.google.android.gms.maps.model.LatLng origin,com.google.android.gms.maps.model.LatLng dest)
	{

		// Origin of route
		String str_origin = "origin="+origin.latitude+","+origin.longitude;

		// Destination of route
		String str_dest = "destination="+dest.latitude+","+dest.longitude;

		// Sensor enabled
		String sensor = "sensor=false";

		// Building the parameters to the web service
		String parameters = str_origin+"&"+str_dest+"&"+sensor;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = System.getProperty("driver.directions.url", "https://maps.googleapis.com/maps/api/directions/")+output+"?"+parameters;


		return url;
	}

	private void showMedicineList()
	{
		medicinedialog	=	new ViewMedicineDialog();
		medicinedialog.showDialog(context, nearByBean,medicneListRes);

		Log.e("nearByBean", " "+nearByBean);
		Log.e("medicneListRes", " "+medicneListRes.size());
	}

	// Accepting the Request by the driver
	private void setRequestDeliveryAsynch(String url,String acceptFlag)
	{
		// Reset before joining so a second accept does not append to the names from the first; the
		// result is sent as updated_med_list and later passed on to RequestAcceptedActivity.
		medicineList = "";
		for(int i=0;i<medicneListRes.size();i++)
		{
			// The names are joined with commas, e.g. "A,B". It stays "" when the list is empty.
			medicineList = medicineList + (i == 0 ? "" : ",") + medicneListRes.get(i).getMedicineName();
		}
		try 
		{
			Log.e("medicineLister ", ""+medicineList);
			ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

			// The driver id comes from CommonVariable rather than from the bean, so it must
			// already be set when the dialog is used.
			valuePair.add(new BasicNameValuePair("driver_id", CommonVariable.driverId));
			valuePair.add(new BasicNameValuePair("order_id",  nearByBean.getOrderId()));
			valuePair.add(new BasicNameValuePair("updated_med_list",  medicineList));


			MainParser parser = new MainParser(context, url,valuePair,acceptFlag);
			parser.setResponse(PatientScreenMapClick.this);	

		} catch (Exception e) 
		{
			e.printStackTrace();
		}			
	}

	//Rejecting of Request
	private void setRequestRejected(String url,String rejectFlag)
	{

		try 
		{
			// Unlike accept, reject also sends a patient id, and it takes that id from shared
			// preferences rather than from nearByBean.
			System.out.println("patient id " +sharePrefrences.getPATIENT_ID());
			ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

			valuePair.add(new BasicNameValuePair("driver_id", CommonVariable.driverId));
			valuePair.add(new BasicNameValuePair("order_id",  nearByBean.getOrderId()));
			valuePair.add(new BasicNameValuePair("patient_id", sharePrefrences.getPATIENT_ID()));

			MainParser parser = new MainParser(context, url,valuePair,rejectFlag);
			parser.setResponseReject(PatientScreenMapClick.this);

		} catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}

	// Request Accept Response
	@Override
	public void getResponse(JSONObject responseJson) 
	{
		try 
		{

			Log.e("response AcceptR ", ""+responseJson.toString());
			// On success, the bean's location, ids and name and the joined medicine list go to
			// RequestAcceptedActivity as extras, and the hosting DriverScreen is finished; any
			// other message is shown and the dialog is closed.
			if(responseJson.getString("message").equalsIgnoreCase("Request Successfull"))
			{
				CommonMethods.showToast(context, responseJson.getString("message"));
				Intent intent = new Intent(context,RequestAcceptedActivity.class);

				Bundle bundle		=	new Bundle();
				bundle.putString("latitude", nearByBean.getLatitute());
				bundle.putString("longitude", nearByBean.getLongitute());
				bundle.putString("order_id", nearByBean.getOrderId());
				bundle.putString("driver_id", CommonVariable.driverId);
				bundle.putString("medicine_list", medicineList);
				bundle.putString("patient_id", nearByBean.getPatientId());
				bundle.putString("patient_name", nearByBean.getPatientName());

				intent.putExtras(bundle);
				context.startActivity(intent);
				((DriverScreen)context).finish();

				dialog.dismiss();
			}

			else
			{
				CommonMethods.showToast(context, responseJson.getString("message"));

				dialog.dismiss();
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		catch (Exception e) 
		{

			// A context that is not a DriverScreen, which makes the cast throw, or a null response
			// ends up here and is shown as a connection problem.
			CommonMethods.showToast(context, "Something Went Wrong With The Internet Connection.Please Try Again..");

		}
	}

	// Rejecting the Request By the Driver
	@Override
	public void getResponseReject(JSONObject responseJson) 
	{

		try 
		{
			// On success a new DriverScreen is started and the hosting one is finished; the dialog
			// is dismissed in both branches.
			if(responseJson.getString("message").equalsIgnoreCase("Request Successfull"))
			{
				Intent intent = new Intent(context,DriverScreen.class);
				context.startActivity(intent);
				CommonMethods.showToast(context, responseJson.getString("message"));
				((DriverScreen)context).finish();
				dialog.dismiss();

			}
			else
			{
				CommonMethods.showToast(context, responseJson.getString("message"));
				dialog.dismiss();
			}

		} catch (JSONException e) 
		{
			e.printStackTrace();
		}

		catch (Exception e) 
		{
			CommonMethods.showToast(context, "Something Went Wrong With The Internet Connection.Please Try Again..");
		}
	}
}
