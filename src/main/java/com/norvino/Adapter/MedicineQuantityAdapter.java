/*
 * Supplies a spinner with plain strings and renders them two ways. getView draws the closed
 * selection: entry 0 is tinted with add_medicine_background_color and every other entry is white.
 * getDropDownView draws the open list in black and hides entry 0, so the first string works as a
 * prompt that shows before a choice but can't be picked from the list. The inflater is fetched
 * once in the constructor and shared by both methods.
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

public class MedicineQuantityAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> quantityList;



    public MedicineQuantityAdapter(Context cotext, ArrayList<String> quantityList) {
        this.context = cotext;
        this.quantityList = quantityList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return quantityList.size();
    }

    /**
     * Returns the string itself, so a caller can read the chosen quantity text from the selected
     * position.
     */
    @Override
    public String getItem(int position) {
        return quantityList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;

        holder = new ViewHolder();
        // Each drop-down row is inflated fresh and the recycled view is ignored, so the visibility
        // and color set below never carry over from another position.
        view = inflater.inflate(R.layout.medicine_category,
                parent, false);
        holder.txtMedicineCatgory = (TextView) view.findViewById(R.id.medicine_category);
        holder.txtMedicineCatgory.setTextColor(context.getResources().getColor(R.color.black));
        // GONE rather than INVISIBLE, so entry 0 takes no height in the open list.
        if(position==0) {
            holder.txtMedicineCatgory.setVisibility(View.GONE);
        }else{
            holder.txtMedicineCatgory.setVisibility(View.VISIBLE);
        }

        holder.txtMedicineCatgory.setText(quantityList.get(position));
        return view;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // Closed-view rows are recycled, so the color is set in both branches below. Without the
        // else branch, a row first drawn for entry 0 would keep its tint when reused for entry 3.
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
        if (i == 0) {
            holder.txtMedicineCatgory.setTextColor(context.getResources()
                    .getColor(
                            R.color.add_medicine_background_color));
        }
        else{
            holder.txtMedicineCatgory.setTextColor(Color.WHITE);
        }

        holder.txtMedicineCatgory.setText(quantityList.get(i));
        return view;
    }

    class ViewHolder {

        TextView  txtMedicineCatgory;
    }
}
