/*
 * Setup step showing a connection picture and instructions for the camera model that the host
 * activity reports, then moving to the next step. onCreateView only inflates the layout and finds
 * the views; onStart picks the content each time the fragment becomes visible. The host must be an
 * AddCameraActivity_Phone that also implements AddCameraInterface, or the casts throw
 * ClassCastException. Next leads to step 601 for SOLO_3 and SOLO_ECO and to step 7 for every other
 * model.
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

public class AddCameraFragment06 extends Fragment {
    private String TAG = "AddCameraFragment6";

    private View mView;
    private MyBradeTroGlobalVariable gData;

    private LinearLayout mNextBtn;

    private ImageView imgCamera;
    private TextView mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.phone_add_camera_new_6, container, false);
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

        // RING_2 is the only branch that makes the image and text visible; the other branches rely
        // on the visibility set in the layout.
        if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING_2) {
            String text = getString(R.string.Add06_ring2_str1) +
                    getString(R.string.Add06_ring2_str2) + "\n\n" +
                    getString(R.string.Add06_ring2_str3);

            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_ring2_connect));
            mInfo.setText(text);
            imgCamera.setVisibility(View.VISIBLE);
            mInfo.setVisibility(View.VISIBLE);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_2) {
            String text = getString(R.string.Add06_solo2_str1) +
                    getString(R.string.Add06_solo2_str2) + "\n\n" +
                    getString(R.string.Add06_solo2_str3);

            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_solo2_connect));
            mInfo.setText(text);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3) {
            String text = getString(R.string.Add06_solo2_str1) +
                    getString(R.string.Add06_solo2_str2) + "\n\n" +
                    getString(R.string.Add06_solo2_str3);

            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo3_connect));
            mInfo.setText(text);
        } else if (((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO) {
            String text = getString(R.string.Add06_solo2_str1) +
                    getString(R.string.Add06_solo2_str2) + "\n\n" +
                    getString(R.string.Add06_solo2_str3);

            imgCamera.setImageDrawable(getResources().getDrawable(R.drawable.img_add_solo_eco_connect));
            mInfo.setText(text);
        }


            // The listener is set again on each onStart, and the model is read at click time
            // rather than when the listener is created.
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, SOLO_3 or SOLO_ECO asks the host for step 601, while RING_2 or
                    // SOLO_2 goes straight to step 7.
                    if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_3 ||
                            ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_ECO) {
                        ((AddCameraInterface) getActivity()).setFragment(601);
                    } else {
                        ((AddCameraInterface)getActivity()).setFragment(7);
                    }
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
