/*
 * Backs a category picker with a list of strings whose first entry acts as a prompt. In the closed
 * spinner, getView shows entry 0 in add_medicine_background_color and the others in white. In the
 * open list, getDropDownView shows black text and collapses entry 0 with GONE, so only real
 * categories can be tapped. The constructor keeps the caller's list and fetches a LayoutInflater
 * once for both rendering paths.
 */
package com.norvino.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvino.driverstat420.R;

import java.util.ArrayList;

public class Medicine_Category_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> collectiveCoopList;



    public Medicine_Category_Adapter(Context cotext,ArrayList<String> collectiveCoopList) {
        this.context = cotext;
        this.collectiveCoopList = collectiveCoopList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return collectiveCoopList.size();
    }

    /**
     * Gives back the category string at the position, e.g. getItem(2) is the third string in the
     * list.
     */
    @Override
    public String getItem(int position) {
        return collectiveCoopList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // A holder is built on every call and never stored as a tag, because drop-down rows here
        // are always inflated anew instead of being recycled.
        holder = new ViewHolder();
        view = inflater.inflate(R.layout.medicine_category,
                parent, false);
        holder.txtMedicineCatgory = (TextView) view.findViewById(R.id.medicine_category);
        holder.txtMedicineCatgory.setTextColor(context.getResources().getColor(R.color.black));
        // Hiding position 0 keeps the prompt entry out of the selectable choices while getView can
        // still show it as the initial selection.
        if(position==0) {
            holder.txtMedicineCatgory.setVisibility(View.GONE);
        }else{
            holder.txtMedicineCatgory.setVisibility(View.VISIBLE);
        }

        holder.txtMedicineCatgory.setText(collectiveCoopList.get(position));
        return view;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // The holder pattern applies only to the closed view: a recycled view gives back its
        // cached TextView from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.medicine_category,
                    viewGroup, false);

            holder = new ViewHolder();
            holder.txtMedicineCatgory = (TextView) view
                    .findViewById(R.id.medicine_category);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set a color because a reused view may have been tinted for position 0
        // earlier.
        if (i == 0) {
            holder.txtMedicineCatgory.setTextColor(context.getResources()
                    .getColor(
                            R.color.add_medicine_background_color));
        }
        else{
            holder.txtMedicineCatgory.setTextColor(Color.WHITE);
        }

        holder.txtMedicineCatgory.setText(collectiveCoopList.get(i));
        return view;
    }

    class ViewHolder {

        TextView  txtMedicineCatgory;
    }
}
