package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

/**
 * Step 12 of the add-camera flow: the camera whose access point the phone joined (steps 09 and 11)
 * answered that it is linked to another account (SETUP_ERR_UID_CONFLICT). Next goes on to step 14,
 * the home Wi-Fi, with which the camera is given this account (it moves to it); Cancel leaves the
 * add-camera screen.
 */
public class AddCameraFragment12 extends Fragment {

    private LinearLayout mNextBtn;
    private LinearLayout mCancelBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_add_camera_fragment_new_12, container, false);
        mNextBtn = view.findViewById(R.id.layout_next_btn);
        mCancelBtn = view.findViewById(R.id.layout_cancel_btn);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface) getActivity()).setFragment(14);
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
