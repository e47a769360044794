/*
 * Runs a web request for any caller-chosen flag and passes the raw JSON reply on without parsing
 * it. The constructor shows a non-cancelable progress dialog and starts a CommonTask, which later
 * calls onSuccess. The reply goes to one of two listeners, chosen by the flag that onSuccess
 * receives. The caller therefore needs to set only the listener that matches its request, and must
 * do so before the reply arrives.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class MainParser implements CommonTask.ICommonResponse {

    private IMainResponse iMainResponse;
    private IMainResponseReject iMainResponseReject;
    private Context context;
    private ProgressDialog pDialog;

    /**
     * Kept from the constructor and handed to CommonTask; routing in onSuccess uses the flag
     * passed to that callback, not this field.
     */
    private String parameterFlag;

    public interface IMainResponse {
        void getResponse(JSONObject response);
    }

    public interface IMainResponseReject{
        void getResponseReject(JSONObject response);
    }

    public void setResponse(IMainResponse iMainResponse) {

        this.iMainResponse = iMainResponse;
    }
    public void setResponseReject(IMainResponseReject iMainResponseReject){
        this.iMainResponseReject = iMainResponseReject;
    }

    public MainParser(Context context, String url, ArrayList<NameValuePair> valuePair, String parameterFlag) {
        this.context = context;
        this.parameterFlag = parameterFlag;
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait..");
        pDialog.setCancelable(false);
        pDialog.show();
        // Logs the URL only: the parameters may hold passwords.
        Log.e("webservice URL ", url);
        CommonTask commonAsynch = new CommonTask(url, valuePair, parameterFlag);
        commonAsynch.setMyResponseListner(this);
        commonAsynch.execute();

    }


    @Override
    public void onSuccess(JSONObject response, String Flag, String paramFlag) {

        try {
            if (response != null) {
                // Reject requests go to their own listener
                if(paramFlag.equalsIgnoreCase("reject_request"))
                {
                    iMainResponseReject.getResponseReject(response);
                }else {
                    iMainResponse.getResponse(response);
                }
            } else {
                CommonMethods.showToast(context, "Something Went Wrong");

            }
        } catch (Exception e) {
            CommonMethods.showToast(context, "Something Went Wrong With The Internet Connection.Please Try Again..");
        }
        // Reached on every path, including null replies and caught exceptions.
        pDialog.dismiss();

    }

    @Override
    public void oError(String Error) {

    }


}
