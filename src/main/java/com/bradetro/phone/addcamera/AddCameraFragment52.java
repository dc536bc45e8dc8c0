/*
 * Yes/no screen. "No" shows a message whose OK button dismisses it and finishes the host activity,
 * while "Yes" moves the flow to step 47. On view creation it also hides the host's progress
 * dialog, so a dialog left open by the step that led here is closed.
 */
package com.bradetro.phone.addcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment52 extends Fragment {
    private String TAG = "AddCameraFragment52";

    private View mView;
    private Button mBtnNo, mBtnYes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_52, container, false);

        // setup UI
        mBtnNo = (Button) mView.findViewById(R.id.btn_add_52_no);
        mBtnYes = (Button) mView.findViewById(R.id.btn_add_52_yes);

        mBtnNo.setOnClickListener(v -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setMessage(getString(R.string.add_cam30_solopro_page03_text));
            // The dialog's only button. It dismisses the dialog before finishing the activity.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish(); // click OK to finish

                        }
                    });
            alertDialog.show();
        });

        mBtnYes.setOnClickListener(v -> { // Goto 47
            ((AddCameraInterface) getActivity()).setFragment(47);
        });

        // Hide the Dialog
        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);

        return mView;
    }

}
