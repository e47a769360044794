/*
 * Fetches a driver's details: the constructor shows a non-cancelable progress dialog and starts a
 * CommonTask tagged "GetDriverInfo" with itself as listener. onSuccess closes the dialog and logs
 * the raw response. On a successful message it maps each object of the "image_url" array into a
 * GetDriverDetail, then passes the list to the IDriverDetail set through setResponse.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.norvino.Bean.GetDriverDetail;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDriverInfo implements CommonTask.ICommonResponse{
	
	private ProgressDialog pDialog;
	Context context;
	
	private IDriverDetail iDriverDetailResponse;
	
	public  void setResponse(final IDriverDetail iDriverDetailResponse){
		this.iDriverDetailResponse=iDriverDetailResponse;
	}
	
	public GetDriverInfo(Context context,String url,ArrayList<NameValuePair> valuePair) {
		this.context=context;
		pDialog = new ProgressDialog(this.context);
		pDialog.setMessage("Please wait..");
		pDialog.setCancelable(false);
		pDialog.show();
		CommonTask commonAsynch = new CommonTask(url, valuePair,"GetDriverInfo");
		commonAsynch.setMyResponseListner(this);
		commonAsynch.execute();
	}

	@Override
	public void onSuccess(JSONObject response, String message, String param) {
		pDialog.dismiss();
		Log.i("DriverInfo",""+response);
		// A null response only closes the dialog; no toast or callback follows.
		if(response!=null)
		{
			try
			{
				// Any message other than "Request Successfull", ignoring case, is dropped
				// silently.
				if (response.getString("message").equalsIgnoreCase("Request Successfull"))
				{
					ArrayList<GetDriverDetail> driverDetailArray = new ArrayList<GetDriverDetail>();
					JSONArray jsonArray = response.getJSONArray("image_url");
					for (int i1 = 0; i1<jsonArray.length();i1++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i1);
					
	
						GetDriverDetail driverDetail = new GetDriverDetail();
					
						driverDetail.setDriverName(jsonObject.getString("name"));
						
						driverDetail.setDriverEmail(jsonObject.getString("email"));
						
						driverDetail.setDriverMobile(jsonObject.getString("mobile_number"));
						
						driverDetail.setDriverDOB(jsonObject.getString("d_o_b"));
						
						// Six string keys are mapped, e.g. "second_id_proof" to setPatientProofId
						// and "image_verification_url" to setPatientDocumentId; any missing key
						// throws JSONException, which discards the whole list and shows a toast.
						driverDetail.setPatientProofId(jsonObject.getString("second_id_proof"));
						
						driverDetail.setPatientDocumentId(jsonObject.getString("image_verification_url"));
					
						driverDetailArray.add(driverDetail);
					}
					
						iDriverDetailResponse.getDriverDetailsResponse(driverDetailArray);
					
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				CommonMethods.showToast(context,"Something Went Wrong");
			}
			
			catch (Exception e)
			{
				// Reached by failures other than JSON errors, including a listener that was never
				// set.
				CommonMethods.showToast(context,"Something Went Wrong With The Internet Connection.Please Try Again..");
			}
		}
	}

	@Override
	public void oError(String errorCode) {
		
	}

	public interface IDriverDetail{
    void getDriverDetailsResponse(ArrayList<GetDriverDetail> getDriverDetail);
              }
}
