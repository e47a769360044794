/*
 * Sends a logout request and tells a listener when the server confirms it. The constructor shows a
 * non-cancelable dialog and starts a CommonTask with the "logout" flag, so setLogOut must be
 * called before the reply arrives. onSuccess closes the dialog first, so it is gone even if
 * parsing fails.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Log_Out implements CommonTask.ICommonResponse {

    private logOut iLogOut;
    private Context context;
    private ProgressDialog progressDialog;

    public interface logOut {
        void getLogOut(String result);
    }

    public Log_Out(Context context, String url, ArrayList<NameValuePair> valuePair) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        CommonTask commonTask = new CommonTask(url, valuePair, "logout");
        commonTask.setMyResponseListner(this);
        commonTask.execute();

    }

    public void setLogOut(logOut iLogOut) {
        this.iLogOut = iLogOut;
    }

    @Override
    public void onSuccess(JSONObject response, String Flag, String paramFlag) {
        progressDialog.dismiss();
        try {
            if (response != null) {
                String message = response.getString("message");
                // Only this text, ignoring case, reaches the listener, which receives the message
                // itself; any other message ends without a call or a toast.
                if (message.equalsIgnoreCase("Request Successfull")) {
                    iLogOut.getLogOut(message);

                }
            } else {
                CommonMethods.showToast(context, "Something Went Wrong");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            CommonMethods.showToast(context, "Something Went Wrong With The Internet Connection.Please Try Again..");
        }
    }

    @Override
    public void oError(String error) {


    }


}
