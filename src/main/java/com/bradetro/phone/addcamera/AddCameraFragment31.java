/*
 * Shows the Ethernet connection instruction step of the add-camera flow, with the image and first
 * bullet text chosen by camera model, and a single Next button that leads to fragment 32. Unlike
 * the neighbouring steps, it does not cache the model: initView asks the activity for it at each
 * comparison. onStart also reads a camera-denied flag from the application object. When a denial
 * was recorded and the CAMERA permission is now granted, onStart clears the flag and jumps
 * straight to fragment 32, the same target as Next. A model that matches no branch keeps the
 * layout's default image and text.
 */
package com.bradetro.phone.addcamera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment31 extends Fragment {
    private String TAG = "AddCameraFragment31";

    // singleton
    private MyBradeTroGlobalVariable gData;

    private View mView;
    private Button mBtnNext;
    private TextView mFirstText;
    private ImageView imgCamera;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.phone_add_camera_new_31, container, false);
        imgCamera = mView.findViewById(R.id.imgCamera);
        mFirstText = mView.findViewById(R.id.firstext);
        mBtnNext = mView.findViewById(R.id.btnNext);
        // Same destination as the permission shortcut in onStart, so both routes out of this step
        // lead to fragment 32.
        mBtnNext.setOnClickListener(view -> {
            ((AddCameraInterface) getActivity()).setFragment(32);
        });

        initView();
        return mView;
    }

    private void initView() {
        // The chain stops at the first match, calling getCamModule again for each test. The text
        // groups are: the bullet text for BC1, BCW1, BC1_P, TC1, TC1_P and MBC1; the pt text for
        // PT_1, PT_2 and MD_1; the mibo text for MIBO and EvaPro; and Solo Pro's own text.
        if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1) {
            imgCamera.setImageResource(R.drawable.img_connection_bc1);
            mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1_P) {
            imgCamera.setImageResource(R.drawable.img_connection_bc1_p);
            mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1 || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1_P) {
            imgCamera.setImageResource(R.drawable.img_connection_tc1);
            mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2) {
            imgCamera.setImageResource(R.drawable.img_connection_pt1);
            mFirstText.setText(R.string.Add_connect_etherner_point1_pt);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1) {
            imgCamera.setImageResource(R.drawable.ic_img_md1_connect);
            mFirstText.setText(R.string.Add_connect_etherner_point1_pt);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
            imgCamera.setImageResource(R.drawable.ic_img_addcam_31_solo_pro);
            mFirstText.setText(R.string.add_cam31_solopro_page02_text);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MIBO) {
            imgCamera.setImageResource(R.drawable.ic_img_mibo_connect);
            mFirstText.setText(R.string.Add_connect_etherner_point1_mibo);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EvaPro) {
            imgCamera.setImageResource(R.drawable.ic_img_eva_pro_connect);
            mFirstText.setText(R.string.Add_connect_etherner_point1_mibo);
        }
        else if ( ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MBC1) {
            imgCamera.setImageResource(R.drawable.ic_img_mbc1_connect);
            mFirstText.setText(R.string.Add_connect_etherner_point1_bullet);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the application object to be MyBradeTroGlobalVariable.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // Moves forward only when an earlier denial was recorded and the permission has since been
        // granted. Clearing the flag first keeps the next onStart from jumping again, and because
        // onStart also runs when the app returns to the foreground, the check repeats on every
        // return until it succeeds.
        if(gData.getCameraDenied()&&(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)){
            gData.setCameraDenied(false);
            ((AddCameraInterface) getActivity()).setFragment(32);
        }
    }
}
