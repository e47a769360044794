/*
 * Shows GetNearByBean entries in a ListView, one row per entry, with the entry's patient name in
 * the row's driverName TextView. Rows use the holder pattern, inflating only when no recycled view
 * is given and caching the TextView in the tag. getItem returns the bean itself, so a click
 * handler can take the whole record for a position.
 */
package com.norvino.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvino.Bean.GetNearByBean;
import com.norvino.driverstat420.R;

import java.util.ArrayList;

public class SpecificDriverAdapter extends BaseAdapter {

    private ArrayList<GetNearByBean> nearByArray ;

    private Context context;
    private String []chkArray;

    public SpecificDriverAdapter(Context context, ArrayList<GetNearByBean> nearByArray) {
        this.context = context;
        this.nearByArray = nearByArray;
        // Sized once from the list length given here. Later changes to the list do not resize it.
        chkArray = new String[nearByArray.size()];
    }

    @Override
    public int getCount() {
        return nearByArray.size();
    }

    @Override
    public GetNearByBean getItem(int position) {
        return nearByArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // On first use a row is inflated and its holder is stored in the tag. A recycled row gives
        // back that holder, so only the text needs updating.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.specific_provider_adapter, parent, false);
            holder = new ViewHolder();

            holder.driverName = (TextView) convertView.findViewById(R.id.driverName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.e("number ",""+nearByArray.get(position).getMobileNumber());
        // The label comes from getPatientName, while the mobile number is only logged.
        holder.driverName.setText(nearByArray.get(position).getPatientName());

        return convertView;
    }


    /**
     * Only driverName is assigned in getView. The other fields are never set.
     */
    private class ViewHolder {
        TextView driverName,txtDriverPhoneNumber;
        CheckBox driverChk;
    }
}
