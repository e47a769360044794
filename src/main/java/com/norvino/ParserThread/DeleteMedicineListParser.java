/*
 * Sends a delete-medicine request: the constructor shows a non-cancelable progress dialog and
 * starts a CommonTask tagged "delete" with itself as listener. onSuccess closes the dialog and
 * forwards the raw JSON response, unparsed, to the IDeleteMedicineResponse set through
 * setResponse. A null response, which means the request failed, shows a toast instead.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class DeleteMedicineListParser implements CommonTask.ICommonResponse
{
	private ProgressDialog pDialog;
	Context context;
	
	private IDeleteMedicineResponse iDeleteMedicineResponse;

	/**
	 * Must be set before the task finishes; calling it right after the constructor on the UI
	 * thread is early enough.
	 */
	public void setResponse(final IDeleteMedicineResponse iDeleteMedicineResponse)
	{
		this.iDeleteMedicineResponse = iDeleteMedicineResponse;
	}

	public DeleteMedicineListParser(Context context, String url, ArrayList<NameValuePair> valuePair)
	{
		this.context = context;
		pDialog = new ProgressDialog(this.context);
		pDialog.setMessage("Please wait..");
		pDialog.setCancelable(false);
		pDialog.show();
		CommonTask commonAsynch = new CommonTask(url, valuePair, "delete");
		commonAsynch.setMyResponseListner(this);
		commonAsynch.execute();
	}

	@Override
	public void onSuccess(JSONObject response, String message, String param)
	{
		pDialog.dismiss();
		if (response != null)
		{
			try
			{
				iDeleteMedicineResponse.getDeleteMedicinResponse(response);
			}

			catch (Exception e)
			{
				// Also reached when setResponse was never called or when the receiver throws.
				CommonMethods.showToast(context, "Something Went Wrong With The Internet Connection.Please Try Again..");
			}
		}
		else
		{
			CommonMethods.showToast(context, "Something Went Wrong");
		}
	}

	@Override
	public void oError(String errorCode)
	{
	}

	public interface IDeleteMedicineResponse
	{
		void getDeleteMedicinResponse(JSONObject response);

	}
}
