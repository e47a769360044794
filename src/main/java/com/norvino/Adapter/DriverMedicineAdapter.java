/*
 * Feeds a ListView with one numbered row per MedicineListBean, showing the row's 1-based position
 * beside the medicine name, and can also join every name into one comma-prefixed string. Rows use
 * the holder pattern: a row is inflated only when no recycled view is passed in, and its two
 * TextViews are cached in the view's tag. The adapter keeps the caller's list reference, so
 * changes to that list appear on the next redraw.
 */
package com.norvino.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvino.Bean.MedicineListBean;
import com.norvino.driverstat420.R;

import java.util.ArrayList;

public class DriverMedicineAdapter extends BaseAdapter {
    private Context context;
    ArrayList<MedicineListBean> medicneList;


    public DriverMedicineAdapter(Context cotext, ArrayList<MedicineListBean> medicneList) {
        this.context = cotext;
        this.medicneList = medicneList;
    }



    @Override
    public int getCount() {
        return medicneList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;

        // A null view means the ListView has no row to recycle, so a new one is inflated and its
        // holder is stored as the tag for later reuse.
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view  = mInflater.inflate(R.layout.task_container, parent, false);
            holder = new ViewHolder();
            holder.medicineCount =(TextView)view.findViewById(R.id.txt_count);
            holder.edtMedicine =(TextView)view.findViewById(R.id.ed_medicine_name);
            view.setTag(holder);
        }

        else {
            holder = (ViewHolder) view.getTag();
        }

        // Positions start at 0, so one is added: position 2 shows "3".
        holder.medicineCount.setText(String.valueOf(position+1));
        holder.edtMedicine.setText(medicneList.get(position).getMedicineName());
        return view;
    }

    /**
     * Returns every name in the list, each after a comma, e.g. ",A,B".
     */
    public String medicineName() {
        // The names are joined by repeated string concatenation, and an empty list returns the
        // initial value unchanged.
        String medicineLstString = "";
        for (int i = 0; i < medicneList.size(); i++) {
            medicineLstString = medicineLstString + "," + medicneList.get(i).getMedicineName();
        }
        return medicineLstString;
    }

    /**
     * Holds one row's two TextViews so a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView medicineCount,edtMedicine;

    }

}
