/*
 * Loads nearby patient requests for a driver, turns each into a GetNearByBean and passes the list
 * to a listener. The constructor shows a non-cancelable progress dialog and starts a CommonTask
 * with the "getNearBy" flag, so setGetNearByParserResposer must be called before the reply
 * arrives. onSuccess builds the list only when the "message" field equals "Request Successfull",
 * ignoring case. While parsing it also saves patient names to the "patientName" shared
 * preferences, and it closes the dialog once parsing ends, whatever the outcome.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norvino.Bean.GetNearByBean;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetNearByParser implements CommonTask.ICommonResponse {

    private IGetNearByParserResponse iGetNearByParserResponse;
    private Context context;

    private ProgressDialog progressDialog;

    public interface IGetNearByParserResponse {
        void getGetNearByResponse(ArrayList<GetNearByBean> nearByList);
    }

    public void setGetNearByParserResposer(IGetNearByParserResponse iGetNearByParserResponse) {
        this.iGetNearByParserResponse = iGetNearByParserResponse;
    }

    public GetNearByParser(Context context, String url, ArrayList<NameValuePair> valuePair) {
        this.context = context;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        CommonTask commonTask = new CommonTask(url, valuePair, "getNearBy");
        commonTask.setMyResponseListner(this);
        commonTask.execute();

    }


    @Override
    public void onSuccess(JSONObject response, String Flag, String paramFlag) {

        try {

            // A null response throws here; the catch below tells the driver and the dialog is still
            // dismissed.
            String message = response.getString("message");

            // Any other message is dropped without a listener call or a toast, though the dialog
            // still closes.
            if (message.equalsIgnoreCase("Request Successfull")) {

                ArrayList<GetNearByBean> nearByArray = new ArrayList<>();

                JSONArray jsonArray = response.getJSONArray("patient_list");

                // With an empty list the listener gets an empty array, and the check below shows
                // the toast.
                if (jsonArray.length() == 0) {
                    iGetNearByParserResponse.getGetNearByResponse(nearByArray);
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each row opens a fresh editor on the same file and writes the same
                        // "name" key, so the stored value ends up as the name of the last patient
                        // whose row parsed completely; a row that throws before its commit leaves
                        // its name unsaved.
                        SharedPreferences prefrence = context.getSharedPreferences("patientName", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefrence.edit();

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        GetNearByBean beanNearBy = new GetNearByBean();

                        // Every key read below is required: one missing key throws, the whole list
                        // is discarded and the driver sees the generic toast.
                        beanNearBy.setTimeStamp(jsonObject.getString("timestamp"));
                        beanNearBy.setPatientId(jsonObject.getString("patient_id"));
                        beanNearBy.setPatientName(jsonObject.getString("name"));
                        editor.putString("name", jsonObject.getString("name"));
                        beanNearBy.setLongitute(jsonObject.getString("longitude"));
                        beanNearBy.setLatitute(jsonObject.getString("latitude"));
                        beanNearBy.setMedicine(jsonObject.getString("medicine_list"));
                        beanNearBy.setMobileNumber(jsonObject.getString("mobile_number"));
                        beanNearBy.setRating(jsonObject.getString("rating"));
                        beanNearBy.setPatientImage(jsonObject.getString("image_url"));
                        beanNearBy.setOrderId(jsonObject.getString("order_id"));
                        beanNearBy.setStatus((jsonObject.getString("status")));

                        nearByArray.add(beanNearBy);
                        editor.commit();
                    }
                }
                if (nearByArray.size() > 0) {
                    iGetNearByParserResponse.getGetNearByResponse(nearByArray);
                } else {
                    CommonMethods.showToast(context, "No Patient Request Are Currently Available");
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            CommonMethods.showToast(context, "Something Went Wrong");
        }

        progressDialog.dismiss();
    }

    /**
     * Errors reported through this callback are only logged; no toast is shown.
     */
    @Override
    public void oError(String objError) {
        Log.i("Message", "" + objError);
    }
}
