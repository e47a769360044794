package com.norvino.AlertDialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.norvino.driverstat420.DriverScreen;
import com.norvino.driverstat420.PatientScreenMapClick;
import com.norvino.driverstat420.R;
import com.obvenix.Utility.StringUtils;

/**
 * <h1>CancelRequestDialogFragment</h1>
 * TODO to show a dialog to show when patient cancels the request
 */
public class CancelRequestDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Dialog shown when a patient cancels a request; closing it reloads the nearby requests.
     */
    Button hideDialog;
    PatientScreenMapClick pmc;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.cencel_notification_dialog, container, false);
        setIds (view);
        setListeners();
        // dismissDialog acts on PatientScreenMapClick's static dialog, so this new instance reaches
        // the patient dialog on screen.
        pmc =new PatientScreenMapClick();
        return view;
    }

    // TODO to click on listener on views
    private void setListeners() {
        hideDialog.setOnClickListener(this);
   }

    // TODO to find view ids
    private void setIds(View view) {
        hideDialog = (Button) view.findViewById(R.id.btn_hide_noti);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_hide_noti:
                //TODO to open the near given nearby list of request
               ( (DriverScreen)getActivity()).nearByAsynchTask();
                // Sets the shared flag to "off" before dismissing so other screens see the dialog
                // as closed.
                StringUtils.DISPLAY_DIALOG="off";
                pmc.dismissDialog();
                dismiss();
                break;
        }
    }

}
