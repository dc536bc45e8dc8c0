/*
 * Asks a yes/no question. Yes moves the host to step 29, and no shows a message whose OK button
 * finishes the host activity. Each time the page starts it hides the host's progress dialog, which
 * requires the host to be an AddCameraActivity.
 */
package com.bradetro.pad.addcamera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment30 extends Fragment {
    private String TAG = AddCameraFragment30.class.getSimpleName();
    private View mView;
    private Button mBtnYes;
    private Button mBtnNo;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment30, container, false);
        mBtnNo = (Button) mView.findViewById(R.id.btnNo);
        mBtnYes = (Button) mView.findViewById(R.id.btnYes);

        // The activity is finished before the dialog is dismissed, so closing the message also
        // leaves the add-camera flow.
        mBtnNo.setOnClickListener((View v) -> {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setMessage(getString(R.string.add_cam30_solopro_page03_text));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                            dialog.dismiss();
                        }
                    });
            dialog.show();
                });
        mBtnYes.setOnClickListener((View v) -> {
                ((AddCameraInterface)getActivity()).setFragment(29);
        });

        return mView;
    }

    /**
     * Hides the host's progress dialog on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AddCameraActivity)getActivity()).showProgressDialog(false);
    }
}
