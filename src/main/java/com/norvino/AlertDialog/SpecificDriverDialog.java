package com.norvino.AlertDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvino.Adapter.SpecificDriverAdapter;
import com.norvino.Bean.GetNearByBean;
import com.norvino.Bean.MedicineListBean;
import com.norvino.Common.CommonVariable;
import com.norvino.ParserThread.GetNearByParser;
import com.norvino.driverstat420.PatientScreenMapClick;
import com.norvino.driverstat420.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * TODO This class is used to show the list of specific provider.
 */
public class SpecificDriverDialog implements GetNearByParser.IGetNearByParserResponse {


    ProgressDialog progressDialog;
    private Dialog dialog;
    private Context context;
    private TextView confirmTxt, cancelTxt;
    private ListView listView;
    private ArrayList<GetNearByBean> nearByArray;
    ArrayList<MedicineListBean> medicneListRes;


    //TODO Function to show the Specific Provider Dialog
    public void showDialog (final Context context,ArrayList<MedicineListBean> medicneListRes) {
        this.context =context;
        this.medicneListRes=medicneListRes;
        dialog = new Dialog(context, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.specific_provider);
        dialog.show();
        getXmlIds();
        setListner();
        //TODO request for the near By List of Providers
        specifiProviderAsynch () ;

    }

    //TODO Retrieve the ID of the Views
    private void getXmlIds() {
        confirmTxt = (TextView) dialog.findViewById(R.id.confirm);
        cancelTxt = (TextView) dialog.findViewById(R.id.cancel);
        listView = (ListView) dialog.findViewById(R.id.specificDriverListView);
    }

    //TODO By click on the list item, the selected provider is passed to
    // PatientScreenMapClick for further processing of the Specific Provider Request
    private void setListner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //TODO new patient Mapclick object used and confirmed the request of specific provider
                PatientScreenMapClick screenObj = new PatientScreenMapClick();
                // nearByArray is set only by a non-null response; a click before then cannot
                // happen because the list has no adapter yet.
                screenObj.showDialog(context,nearByArray.get(position), medicneListRes);
                dialog.dismiss();
            }
        });
        //TODO:on confirm dialog
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //TODO:on cancel dialog
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //TODO Provider List will be coming through Asynchronous method
    private void specifiProviderAsynch () {

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user waits until the response callback dismisses it; both
        // callback branches dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading....");
        progressDialog .show();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                CommonVariable.User_Details, Context.MODE_PRIVATE);
        // The read value is discarded; only driver_id is sent.
        sharedPreferences.getString("city", "");
        String URL = CommonVariable.Url + "find_all_request";
        ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();
        // Uses the static CommonVariable.driverId, which must be set before this dialog opens.
        valuePair.add(new BasicNameValuePair("driver_id", CommonVariable.driverId));
        Log.i("driver_id", "" + CommonVariable.driverId);
        GetNearByParser parser = new GetNearByParser(context, URL, valuePair);
        // The listener is attached after the parser is built; the response arrives through
        // getGetNearByResponse.
        parser.setGetNearByParserResposer(this);
    }

    @Override
    public void getGetNearByResponse(ArrayList<GetNearByBean> nearByArray) {
        Log.e("sizze", " " + (nearByArray != null ? nearByArray.size() : 0));
        // On a null response the progress dialog is closed but the list stays empty, with no
        // message to the user.
        if (nearByArray != null) {
            this.nearByArray = nearByArray;
            setAdapter();
            progressDialog.dismiss();
        } else {
            progressDialog.dismiss();
        }
    }
    // set the provider list adapter on the list view
    private void setAdapter() {
        SpecificDriverAdapter mAdapter = new SpecificDriverAdapter(context,nearByArray);
        listView.setAdapter(mAdapter);
    }
}
