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
	
	public  void setResponse(final IDriverDetail iDoctorNameResponse){
		this.iDriverDetailResponse=iDoctorNameResponse;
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
	public void onSuccess(JSONObject jeus, String message, String param) {
		pDialog.dismiss();
		Log.i("Doctor",""+jeus);
		if(jeus!=null)
		{
			try
			{
				if (jeus.getString("message").equalsIgnoreCase("Request Successfull"))
				{
					ArrayList<GetDriverDetail> doctorNameArray = new ArrayList<GetDriverDetail>();
					JSONArray jsonArray = jeus.getJSONArray("image_url");
					for (int i1 = 0; i1<jsonArray.length();i1++)
					{
						JSONObject jsonObject = jsonArray.getJSONObject(i1);
					
	
						GetDriverDetail getDoctorDetail = new GetDriverDetail();
					
						getDoctorDetail.setDriverName(jsonObject.getString("name"));
						
						getDoctorDetail.setDriverEmail(jsonObject.getString("email"));
						
						getDoctorDetail.setDriverMobile(jsonObject.getString("mobile_number"));
						
						getDoctorDetail.setDriverDOB(jsonObject.getString("d_o_b"));
						
						getDoctorDetail.setPatientProofId(jsonObject.getString("second_id_proof"));
						
						getDoctorDetail.setPatientDocumentId(jsonObject.getString("image_verification_url"));
					
						doctorNameArray.add(getDoctorDetail);
					}
					
						iDriverDetailResponse.getDriverDetailsResponse(doctorNameArray);
					
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				CommonMethods.showToast(context,"Something Went Wrong");
			}
			
			catch (Exception e)
			{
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
