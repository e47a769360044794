/*
 * A title-less DialogFragment with two buttons: one opens a messaging app addressed to a stored
 * phone number, and the other closes the dialog. The number must be set through addFunction before
 * the message button is tapped, because it is read only at tap time. On API 23 and above, the tap
 * first checks SEND_SMS. If the permission is granted, an ACTION_VIEW intent of type
 * vnd.android-dir/mms-sms is started and the dialog dismisses. If not, the permission is requested
 * and the dialog stays open. Below API 23 the intent is started directly.
 */
package com.norvino.AlertDialog;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.norvino.driverstat420.R;

public class MessageAlertDialog extends DialogFragment implements View.OnClickListener {


    Button message,cancelMessage;
    String phoneNumber;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features must be requested before the dialog content is installed, which is why
        // this runs in onCreateView before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.message_alert_dialog, container, false);
        // setIds must run before setListeners, because setListeners attaches this fragment to the
        // buttons that setIds fills in.
        setIds (view);
        setListeners();
        return view;
    }
    // to fetch the listeners of views
    private void setListeners() {
        message.setOnClickListener(this);
        cancelMessage.setOnClickListener(this);
    }
    //Gets id of views
    private void setIds(View view) {
        message = (Button) view.findViewById(R.id.btn_message_alert);
        cancelMessage = (Button) view.findViewById(R.id.btn_cancel_message);
    }
    // get the phone number of patient whom driver has accepted the request
    public void addFunction(String phoneNumber) {
        // The number is only stored. It can be set after the dialog is shown, as long as that
        // happens before the message button is tapped.
        this.phoneNumber=phoneNumber;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_message_alert:
                //TODO to allow your self to send a message to the patient
                isMessagePermissionGranted();
                break;

            case R.id.btn_cancel_message:
                //TODO to destroy the dialog and close it
                dismiss();
                break;
        }
    }

    // to get the msg permission checked and sends an message
    public  boolean isMessagePermissionGranted() {
        // Becomes true only on the paths that start the intent, though onClick ignores the
        // returned value.
        boolean messagePermission = false;
        // Runtime permission checks exist only from API 23 (M), so older devices take the else
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Granted", "Permission is granted");
                messagePermission = true;
                //send message
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // Messaging apps read "sms_body" and "address" to prefill the body and the
                // recipient, so the chat opens with a preset draft text.
                sendIntent.putExtra("sms_body", "default content");
                sendIntent.putExtra("address",phoneNumber);
                // The MIME type selects a messaging app as the target of the ACTION_VIEW intent.
                sendIntent.setType("vnd.android-dir/mms-sms");
                startActivity(sendIntent);
                dismiss();
                return messagePermission;
            } else {

                Log.v("Revoked", "Permission is revoked");
                // The result goes to the host activity's permission callback with request code 1.
                // Nothing here resends the message afterwards, so the user must tap again after
                // granting.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.SEND_SMS}, 1);
                return messagePermission;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("granted", "Permission is granted");
            messagePermission = true;
            //send message
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", "default content");
            sendIntent.putExtra("address",phoneNumber );
            sendIntent.setType("vnd.android-dir/mms-sms");
            startActivity(sendIntent);
            // Dismissing after starting the activity keeps the dialog from remaining when the user
            // returns from the messaging app.
            dismiss();
            return messagePermission;
        }
    }
}
