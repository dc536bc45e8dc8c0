/*
 * Asks a yes/no question: yes moves to page 47, and no shows a message whose OK button closes the
 * whole add-camera activity. Building the view also turns off the activity's progress dialog, so
 * any dialog it is showing is hidden once this page appears.
 */
package com.bradetro.pad.addcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment52 extends Fragment {
    private String TAG = "AddCameraFragment52";
    private View mView;
    private Button mBtnNo, mBtnYes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_52, container, false);

        mBtnNo = (Button) mView.findViewById(R.id.btn_add_52_no);
        mBtnYes = (Button) mView.findViewById(R.id.btn_add_52_yes);

        mBtnNo.setOnClickListener(view -> {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(getString(R.string.add_cam30_solopro_page03_text));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Btn_Ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // finish() ends the host activity, not only this page, after the dialog is
                    // dismissed.
                    getActivity().finish();
                }
            });
            alertDialog.show();
        });

        mBtnYes.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(47);
        });

        ((AddCameraActivity) getActivity()).showProgressDialog(false);
        return mView;
    }
}
