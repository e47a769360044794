/*
 * Renders each MedicineListBean as a menu row showing the name, the price prefixed with "$", the
 * quantity and an image passed to UniversalImageLoader together with the row's ProgressBar. The
 * constructor stores the list reference and a display width. setList swaps in a new list and calls
 * notifyDataSetChanged, so the ListView calls getCount and getView again against the new data.
 * getItem and getItemId both return the position itself.
 */
package com.norvino.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvino.Bean.MedicineListBean;
import com.norvino.driverstat420.R;
import com.obvenix.Utility.UniversalImageLoader;

import java.util.ArrayList;

public class MedicneListAdapter extends BaseAdapter{
    LayoutInflater inflater;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    private Context context;
    private int displayWidth;
    private Spinner categorySpinner;
    ArrayList<MedicineListBean> medicneList;
    ArrayList<String>medicineCategoryList = new ArrayList<String>();


    public MedicneListAdapter(Context cotext,ArrayList<MedicineListBean> medicneList,int displayWidth) {
        this.context = cotext;
        this.medicneList = medicneList;
        this.displayWidth = displayWidth;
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

        // a new row is always inflated; the recycled view is not reused
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means no parent is used to resolve the row root's layout
        // parameters.
        view = mInflater.inflate(R.layout.menu_layout, null);
        holder = new ViewHolder();

        // getCount returns the list size, so with an empty list the ListView asks for no rows, and
        // the filled branch is the normal path.
        if (medicneList.size() > 0) {

            holder.medicneName = (TextView) view.findViewById(R.id.menuname);
            holder.medicinePrice = (TextView) view.findViewById(R.id.medicine_price);
            holder.medicineQuantiy = (TextView) view.findViewById(R.id.medicine_quantity);
            holder. medicineImage = (ImageView) view.findViewById(R.id.medicine_image);
            holder.imageloading = (ProgressBar) view.findViewById(R.id.imageloading);


            holder.medicneName.setText(medicneList.get(position).getMedicineName());
            // The price is concatenated as text, so a price of "12.50" shows "$12.50".
            holder.medicinePrice.setText("$"+medicneList.get(position).getMedicinePrice());

            holder.medicineQuantiy.setText(medicneList.get(position).getMedicineQuantity());
            // The loader receives the row's ImageView, the bean's image URL and the row's
            // ProgressBar.
            UniversalImageLoader.showImage(holder.medicineImage, context, medicneList.get(position).getMeficineUrl(), holder.imageloading);

            Log.e("MedicineImageUrl ", " " + medicneList.get(position).getMeficineUrl());
            // The delete and edit icons are only looked up into the holder, and no click listener
            // is attached here.
            holder.deleteRow = (ImageView) view.findViewById(R.id.delete);
            holder.editRow = (ImageView) view.findViewById(R.id.edit);

        }


        else{
            view = null;
        }

    return view;


    }

    /**
     * Replacing the reference and then calling notifyDataSetChanged is what makes the visible list
     * redraw. Editing the old list afterwards no longer affects this adapter.
     */
    public void setList(ArrayList<MedicineListBean> medicneList){
        this.medicneList = medicneList;
        notifyDataSetChanged();
    }






    /**
     * Here the holder is never set as a view tag, so it only groups the lookups made during one
     * getView call.
     */
    class ViewHolder {

        TextView medicneName, medicinePrice,medicineQuantiy,medicineC;
        RelativeLayout frontView;
        ImageView deleteRow ,editRow,medicineImage;
        ProgressBar imageloading;
        RelativeLayout backView;

    }

}
