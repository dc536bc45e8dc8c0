/*
 * Setup step showing the power picture for SOLO_3 or SOLO_ECO, as reported by the host activity;
 * other models keep the layout's default image. The layout is inflated in onCreateView and filled
 * in onStart, and the host must be an AddCameraActivity_Phone implementing AddCameraInterface.
 * Next always asks the host for step 7.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment06_1 extends Fragment {
    private String TAG = "AddCameraFragment06_1";

    private View mView;
    private MyBradeTroGlobalVariable gData;

    private LinearLayout mNextBtn;

    private ImageView imgCamera;
    private TextView mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.phone_add_camera_new_6_1, container, false);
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
        ((AddCameraActivity_Phone)getActivity()).setTitle(getString(R.string.add_cam_page05_text));

        if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo3_power));
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO) {
            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo_eco_power));
        }

        // The listener is set again on each onStart and leads to step 7 for every model.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface) getActivity()).setFragment(7);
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
