/*
 * Shows a full-screen, title-less dialog that lists the given medicines through
 * DriverMedicineAdapter. When the confirm view is tapped, it reads the adapter's selection string
 * into medicineName and closes. showDialog stores its arguments, inflates and shows the layout,
 * then looks up the views, wires the click listener and attaches the adapter, in that order;
 * callers read the result later through medicineName().
 */
package com.norvino.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.norvino.Adapter.DriverMedicineAdapter;
import com.norvino.Bean.GetNearByBean;
import com.norvino.Bean.MedicineListBean;
import com.norvino.driverstat420.R;

import java.util.ArrayList;
import java.util.List;

public class ViewMedicineDialog {
	private Dialog dialog;
	private TextView confirmTxt;
	private Context context;
	private ListView listView;
	private GetNearByBean nearByBean;
	private DriverMedicineAdapter driverMedicineAdpter;
	private String medicineName;
	ArrayList<MedicineListBean> medicneListRes;
	private List<String> medicineLst;
	private String medicineSelected;
	String medicineLstt="";

	public void showDialog(Context context, GetNearByBean nearByBean,ArrayList<MedicineListBean> medicneListRes) {
		this.context = context;
		this.nearByBean = nearByBean;
		this.medicneListRes=medicneListRes;
		dialog = new Dialog(context, android.R.style.Theme_Light);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.view_menu_layout);
		dialog.show();
		// Views must be looked up first, because setListner and setAdapter dereference confirmTxt
		// and listView.
		this.getXmlIds();
		this.setListner();
		this.setAdapter();
	}

	private void getXmlIds() {
		this.confirmTxt = (TextView) dialog.findViewById(R.id.confirm);
		this.listView = (ListView) dialog.findViewById(R.id.lst_medicine);
	}

	private void setAdapter() {
		for(int i=0; i<medicneListRes.size(); i++){
			medicineLstt=medicneListRes.get(i).getMedicineName();
		}
		this.driverMedicineAdpter = new DriverMedicineAdapter(context,medicneListRes);
		this.listView.setAdapter(this.driverMedicineAdpter);
	}
	private void setListner() {
		this.confirmTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				medicineName=driverMedicineAdpter.medicineName();
				Log.e("List Medicines ",""+medicineName);
				// Drops the first character when there is one; for an empty string Math.min gives
				// 0, so substring(0, 0) keeps it empty instead of throwing.
				medicineName=medicineName().substring(Math.min(1, medicineName.length()), medicineName.length());
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Returns null until confirm has been tapped at least once.
	 */
	public String medicineName(){
		return medicineName;
	}
}
