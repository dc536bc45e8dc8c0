/*
 * Shows an add-camera step with a module-specific image for SOLO_3 or SOLO_ECO, the two modules
 * AddCameraFragment06 sends to step 601. onCreateView inflates and keeps the views, and onStart
 * sets the title, picks the image and wires the next button, which always asks the host for step
 * 7.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment06_1 extends Fragment {

    private String TAG = "AddCameraFragment06_1";


    // Menu Button
    private LinearLayout mNextBtn;
    private MyBradeTroGlobalVariable gData;
    private ImageView imgCamera;
    private TextView mInfo;


    private View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_6_1, container, false);

        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        mNextBtn = mView.findViewById(R.id.layout_next_btn);
        imgCamera = mView.findViewById(R.id.imgCamera);
        mInfo = mView.findViewById(R.id.tvInfo);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        ((AddCameraActivity)getActivity()).setTitle(getString(R.string.add_cam_page05_text));

        // Only SOLO_3 and SOLO_ECO change the image; other modules keep the layout's default
        // picture.
        if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_3) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo3_power));
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO_ECO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo_eco_power));
        }


        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log line records the step request before the host switches to step 7.
                DBLog.d("Addcamera", "((AddCameraInterface) getActivity()).setFragment(7)");
                ((AddCameraInterface)getActivity()).setFragment(7);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
