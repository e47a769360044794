/*
 * Runs one request off the UI thread through JsonParsingClass.urlParsing and hands the parsed
 * JSONObject to a listener on the UI thread. The result is tagged with the caller's paramFlag, so
 * one listener can tell requests apart. Any exception during the request leaves the result null,
 * yet the listener is still called with message "success", so receivers must check for null.
 */
package com.norvino.Common;

import android.os.AsyncTask;

import com.obvenix.Utility.JsonParsingClass;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CommonTask extends AsyncTask<Void, Void, JSONObject>
{
	private String paramFlag;
	private String url;
	private ArrayList<NameValuePair> valuePair;
	private ICommonResponse icommonRespose;
	
	public CommonTask(String url,ArrayList<NameValuePair> valuePair,String paramFlag) {
		this.url=url;
		this.valuePair=valuePair;
		this.paramFlag=paramFlag;
	}
	
	/**
	 * Must be set before execute(); if it is unset, the null call in onPostExecute is caught and
	 * only printed.
	 */
	public  void setMyResponseListner(final ICommonResponse listner){
		this.icommonRespose=listner;
	}

	/**
	 * this method are executed in background
	 */
	protected JSONObject doInBackground(Void... params) {
		JSONObject response=null;
		try {
			response = JsonParsingClass
					.urlParsing(url,
							valuePair);
		}
		catch (Exception e) {
		   e.printStackTrace();
		}
		return response;
	}

	/**
	 * this method are calling after finishing the doInBackground method
	 */
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		try{
				icommonRespose.onSuccess(result, "success",paramFlag);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public interface ICommonResponse
	{
			public void onSuccess(JSONObject response,String message,String paramFlag);
			public void oError(String errorCode);
	}


}
