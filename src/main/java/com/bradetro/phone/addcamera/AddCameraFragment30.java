/*
 * Asks a yes/no question: Yes moves to step 29, while No shows a message whose OK button finishes
 * the whole host activity. Each start also hides the host's progress dialog.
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

public class AddCameraFragment30 extends Fragment{
    private View mView;
    private Button mBtnNo, mBtnYes;
    private String TAG = AddCameraFragment30.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView  = inflater.inflate(R.layout.phone_add_camera_fragment30,container,false);
        mBtnNo  = (Button) mView.findViewById(R.id.btnNo);
        mBtnYes = (Button) mView.findViewById(R.id.btnYes);

        mBtnNo.setOnClickListener(view -> {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setMessage(getString(R.string.add_cam30_solopro_page03_text));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Btn_Ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing the activity ends the flow; dismiss then closes the dialog
                            // itself.
                            getActivity().finish();
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        });
        mBtnYes.setOnClickListener(view -> {
            ((AddCameraInterface)getActivity()).setFragment(29);
        });
        return mView;
    }

    /**
     * Hides a progress dialog that an earlier step may have left open.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AddCameraActivity_Phone) getActivity()).showProgressDialog(false);
    }
}
