/*
 * Fetches the collective co-op list: the constructor immediately starts a CommonTask tagged
 * "cityNameParser" and registers itself as its listener. When the response arrives on the UI
 * thread, onSuccess builds one GetCollectiveCoopBean per array entry. It passes the list to the
 * ICityNameResponse set through setResponse, or shows a toast on failure.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;

import com.norvino.Bean.GetCollectiveCoopBean;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityNameParser implements CommonTask.ICommonResponse{
	
	private ProgressDialog pDialog;
	Context context;
	
	private ICityNameResponse iCityNameResponse;
	
	/**
	 * Call right after constructing; the result is delivered later on the UI thread, so a listener
	 * set in the same UI-thread sequence is in place when onSuccess runs.
	 */
	public  void setResponse(final ICityNameResponse iCityNameResponse){
		this.iCityNameResponse=iCityNameResponse;
	}
	
	public CityNameParser(Context context,String url,ArrayList<NameValuePair> valuePair) {
		this.context=context;
		pDialog = new ProgressDialog(this.context);
		pDialog.setMessage("Please wait..");
		pDialog.setCancelable(false);
		CommonTask commonAsynch = new CommonTask(url, valuePair,"cityNameParser");
		commonAsynch.setMyResponseListner(this);
		commonAsynch.execute();
	}

	@Override
	public void onSuccess(JSONObject response, String message, String param) {
		if(response!=null)
		{
			try
			{
				// Only a "message" equal to "Request Successfull", ignoring case, is processed;
				// any other message returns silently with no callback and no toast.
				if (response.getString("message").equalsIgnoreCase("Request Successfull"))
				{
					ArrayList<GetCollectiveCoopBean> collectiveCoopList = new ArrayList<GetCollectiveCoopBean>();
					// E.g. {"collective_coop_list":[{"id":"3","collective_coop":"North"}]} yields
					// one bean with id "3" and name "North"; a missing key throws JSONException
					// and shows the generic toast.
					JSONArray collective_CoopArray = response.getJSONArray("collective_coop_list");

					for (int j = 0; j < collective_CoopArray.length(); j++) 
					{

						JSONObject jsonObject = collective_CoopArray.getJSONObject(j);

						GetCollectiveCoopBean collectiveCoopBean = new GetCollectiveCoopBean();

						collectiveCoopBean.setCollective_coop_id(jsonObject.getString("id"));

						collectiveCoopBean.setCollective_coop_name(jsonObject.getString("collective_coop"));

						collectiveCoopList.add(collectiveCoopBean);
					}
					
						iCityNameResponse.getCollectiveResponse(collectiveCoopList);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				CommonMethods.showToast(context,"Something Went Wrong");
			}
			
			catch (Exception e)
			{
				// Reached by failures other than JSON errors, such as a listener that was never
				// set.
				CommonMethods.showToast(context,"Something Went Wrong With The Internet Connection.Please Try Again..");
			}
		}
		else
		{
			try
			{
				CommonMethods.showToast(context,"Something Went Wrong With Collective_Coops List");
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

	public interface ICityNameResponse{
    void getCollectiveResponse(ArrayList<GetCollectiveCoopBean> getGetCollectiveCoopBean);
              }
	
}
