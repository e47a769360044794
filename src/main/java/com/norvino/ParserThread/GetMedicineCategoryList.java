/*
 * Fetches medicine categories with a fixed "GetMedicine" flag and passes their names to a listener
 * as plain strings. Unlike the other parsers it shows no progress dialog. The request starts in
 * the constructor, so setResponse has to be called before the reply arrives, and a null reply is
 * ignored without any message.
 */
package com.norvino.ParserThread;

import android.content.Context;

import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMedicineCategoryList implements CommonTask.ICommonResponse {

    private IMedicneCategoryList iMedicneCategoryList;
    Context context;

    public interface IMedicneCategoryList {
        void getMedicneCategoryList(ArrayList<String> medicineCategoryList);
    }

    public void setResponse(IMedicneCategoryList iMedicneCategoryList) {
        this.iMedicneCategoryList = iMedicneCategoryList;
    }

    public GetMedicineCategoryList(Context context, String url, ArrayList<NameValuePair> valuePair) {
        this.context = context;

        CommonTask commonAsynch = new CommonTask(url, valuePair, "GetMedicine");
        commonAsynch.setMyResponseListner(this);
        commonAsynch.execute();

    }

    @Override
    public void onSuccess(JSONObject response, String Flag, String paramFlag) {
        if (response != null) {
            try {
                JSONArray medicineList = response.getJSONArray("data");
                ArrayList<String> medicineCategoryList = new ArrayList<>();
                // Names are added in array order and duplicates are kept, so entries with
                // categories "A", "B", "A" give a three-item list.
                for (int i = 0; i < medicineList.length(); i++) {

                    JSONObject jsonObject = medicineList.getJSONObject(i);

                    String category = jsonObject.getString("category");
                    medicineCategoryList.add(category);

                }
                iMedicneCategoryList.getMedicneCategoryList(medicineCategoryList);
            } catch (JSONException e) {
                e.printStackTrace();
                CommonMethods.showToast(context, "Something Went Wrong");
            } catch (Exception e) {
                CommonMethods.showToast(context, "Something Went Wrong With The Internet Connection.Please Try Again..");
            }
        }

    }

    @Override
    public void oError(String error) {

    }
}
