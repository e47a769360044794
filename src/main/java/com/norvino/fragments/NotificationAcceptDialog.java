/*
 * Dialog fragment that inflates the same notification layout as RequestAcceptedActivity. It finds
 * the patient-name text and six buttons, and makes itself the click listener for all six. onClick
 * switches on the view id, but each case is empty and the cancel button has no case, so a tap
 * changes nothing.
 */
package com.norvino.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvino.driverstat420.R;

public class NotificationAcceptDialog extends DialogFragment implements View.OnClickListener {

    TextView txtPatientName,txtPatientAddress;
    Button btnPatientInfo, btnNavigate,btnMessage,btnCall,btnDeliveryCompleted,btnCancelOrder;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.notification_dialog_layout,container,false);
        setIds(view);
        setListeners();
        return view;
    }

    private void setListeners(){
        btnCall.setOnClickListener(this);
        btnDeliveryCompleted.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnNavigate.setOnClickListener(this);
        btnCancelOrder.setOnClickListener(this);
        btnPatientInfo.setOnClickListener(this);
    }

    /**
     * Must run before setListeners, which dereferences every button assigned here.
     */
    private void setIds(View view){
        txtPatientName=(TextView)view.findViewById(R.id.patient_name);
        btnPatientInfo=(Button)view.findViewById(R.id.patient_info);
        btnNavigate=(Button)view.findViewById(R.id.navigate);
        btnMessage=(Button)view.findViewById(R.id.message);
        btnCall=(Button)view.findViewById(R.id.call);
        btnDeliveryCompleted=(Button)view.findViewById(R.id.delivery_completed);
        btnCancelOrder=(Button)view.findViewById(R.id.cancel_order_noti);
    }

    @Override
    public void onClick(View view) {
        // The ids match those RequestAcceptedActivity handles, but cancel_order_noti has no case
        // and passes through the switch untouched.
        switch (view.getId()){
            case R.id.patient_info:

                break;
            case R.id.navigate:

                break;
            case R.id.message:

                break;
            case R.id.call:

                break;
            case R.id.delivery_completed:

                break;


        }
    }
}
