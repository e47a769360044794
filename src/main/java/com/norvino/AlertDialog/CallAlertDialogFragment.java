package com.norvino.AlertDialog;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvino.driverstat420.R;

/**
 * <h1>CallAlertDialogFragment</h1>
 * TODO to show a dialog to show the patients phone number whose request driver accepted
 */
public class CallAlertDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Dialog showing a patient's phone number with call and cancel buttons.
     */
    TextView phone;
    Button call, cancelCall;
    String phoneNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be requested before the content is set, so this stays ahead of
        // the inflate.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.call_alert_dialog, container, false);
        setIds (view);
        setListeners();

        return view;
    }

    // set listeners on views
    private void setListeners() {

        call.setOnClickListener(this);
        cancelCall.setOnClickListener(this);

        // phoneNumber must be set through addFunction before the dialog is shown; otherwise the
        // text shows empty.
        phone.setText(phoneNumber);

    }
    //get ids of views
    private void setIds(View view) {

        phone = (TextView) view.findViewById(R.id.txt_phone_no);

        call = (Button) view.findViewById(R.id.btn_caller);
        cancelCall = (Button) view.findViewById(R.id.btn_cancel_call);

    }
    //get phone number from the other class
    public void addFunction(String phoneNumber) {

        this.phoneNumber=phoneNumber;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_caller:
                //TODO to get call permission and allow user to call
                isCallPermissionGranted();
                break;

            case R.id.btn_cancel_call:
                //TODO to  destroy the current call further dialog fragment
                dismiss();
                break;
        }
    }

    // TODO to get call permission and allow user to call
    public  boolean isCallPermissionGranted() {
        boolean callPermission = false;
        // Runtime permission checks exist only from API 23; below that the install-time grant is
        // assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Granted", "Permission is granted");
                callPermission = true;
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // on below line setting person phone number on which call you have to made.
                callIntent.setData(Uri.parse("tel:"+phoneNumber));
                startActivity(callIntent);
                dismiss();

                return callPermission;
            } else {

                Log.v("Revoked", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                return callPermission;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("granted", "Permission is granted");
            callPermission = true;

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
            dismiss();

            return callPermission;
        }
    }
}
