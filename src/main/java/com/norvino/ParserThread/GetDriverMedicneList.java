/*
 * Fetches a medicine list for a driver and hands it to a listener as MedicineListBean objects. The
 * constructor shows a non-cancelable progress dialog and at once starts a CommonTask with this
 * object as its response listener, so setResponse must be called right after construction, before
 * the reply arrives. onSuccess turns the "medicine_list" array into beans, calls the listener and
 * dismisses the dialog on every path.
 */
package com.norvino.ParserThread;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.norvino.Bean.MedicineListBean;
import com.norvino.Common.CommonMethods;
import com.norvino.Common.CommonTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetDriverMedicneList implements CommonTask.ICommonResponse {

    private IMedicneNameResponse iMedicneNameResponse;
    Context context;
    private ProgressDialog pDialog;

    String getMedicine;

    public interface IMedicneNameResponse {
        void getMedicneNameResponse(ArrayList<MedicineListBean> medicineListBeen);
    }

    public void setResponse(IMedicneNameResponse medicneNameResponse) {
        iMedicneNameResponse = medicneNameResponse;
    }

    public GetDriverMedicneList(Context context, String url, ArrayList<NameValuePair> valuePair, String getMedicine) {
        this.context = context;
        this.getMedicine = getMedicine;
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait..");
        pDialog.setCancelable(false);
        pDialog.show();
        // The caller's getMedicine value is the flag given to CommonTask; onSuccess does not read
        // the flag it gets back.
        CommonTask commonAsynch = new CommonTask(url, valuePair, getMedicine);
        commonAsynch.setMyResponseListner(this);
        commonAsynch.execute();

    }

    @Override
    public void onSuccess(JSONObject response, String Flag, String paramFlag) {
        Log.i("response", "" + response);

        try {
            if (response != null) {
                // A missing "medicine_list" key, or a missing field in any entry, throws, so the
                // connection toast shows and the listener gets nothing; an empty array gives the
                // listener an empty list.
                JSONArray medicineListArray = response.getJSONArray("medicine_list");
                ArrayList<MedicineListBean> medicineList = new ArrayList<>();

                for (int i = 0; i < medicineListArray.length(); i++) {

                    MedicineListBean medicineListBean = new MedicineListBean();
                    JSONObject object = medicineListArray.getJSONObject(i);


                    medicineListBean.setMedicineName(object.getString("med_name"));
                    medicineListBean.setMedicinePrice(object.getString("price"));
                    medicineListBean.setMedicineQuantity(object.getString("quantity"));
                    medicineListBean.setMedicineCategory(object.getString("category"));
                    medicineListBean.setMeficineUrl(object.getString("med_image"));
                    medicineListBean.setMedicineId(object.getString("id"));
                    medicineList.add(medicineListBean);

                }
                // If no listener was set, this call throws and the catch below shows the
                // connection toast instead.
                iMedicneNameResponse.getMedicneNameResponse(medicineList);

            } else {
                CommonMethods.showToast(context, "Something Went Wrong");
                pDialog.dismiss();

            }
        } catch (Exception e) {
            CommonMethods.showToast(context, "Something Went Wrong With The Internet Connection.Please Try Again..");
        }
        // Runs after the try and its catch, so the dialog closes on success, on a null response
        // and on a parse failure alike.
        pDialog.dismiss();

    }

    @Override
    public void oError(String Error) {

    }
}
