/*
 * Asks whether the camera setup uses dual-band Wi-Fi and shows a picture that matches the camera
 * model. Both buttons record the answer on the host activity and then move to the same next step:
 * step 7 when the activity's add mode is true, step 20 otherwise. The camera model is read once
 * when the view is created.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment44 extends Fragment {

    private View mView;
    private int mCamModule;
    private Button mBtnNo, mBtnYes;

    private ImageView mImg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_new_44, container, false);
        // Read once here; a model change on the activity after this point does not change the
        // picture.
        mCamModule = ((AddCameraInterface)getActivity()).getCamModule();
        mImg = (ImageView) mView.findViewById(R.id.add_bctc_wifi_img);
        mBtnNo = (Button)mView.findViewById(R.id.btnNo);
        mBtnYes = (Button)mView.findViewById(R.id.btnYes);

        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface)getActivity()).setIsDualBand(false);
                // Yes and No differ only in the value passed to setIsDualBand; the next step
                // depends only on the add mode.
                if(((AddCameraInterface)getActivity()).getAddMode()){
                    ((AddCameraInterface)getActivity()).setFragment(7);
                }else{
                    ((AddCameraInterface)getActivity()).setFragment(20);
                }
            }
        });

        mBtnYes.setOnClickListener(v -> {
            ((AddCameraInterface)getActivity()).setIsDualBand(true);
            if(((AddCameraInterface)getActivity()).getAddMode()){
                ((AddCameraInterface)getActivity()).setFragment(7);
            }else{
                ((AddCameraInterface)getActivity()).setFragment(20);
            }
        });

        // BC1 and BCW1 share the BC1 picture, and TC1, MIBO and EvaPro all use the TC1 picture.
        // Any other model keeps the image set in the layout.
        if((mCamModule == AddCameraActivity_Phone.BRADETRO_BC1) || (mCamModule == AddCameraActivity_Phone.BRADETRO_BCW1)){
            mImg.setImageResource(R.drawable.img_addcam44_bc1);
        } else if (mCamModule == AddCameraActivity_Phone.BRADETRO_TC1){
            mImg.setImageResource(R.drawable.img_addcam44_tc1);
        } else if (mCamModule == AddCameraActivity_Phone.BRADETRO_MIBO){
            mImg.setImageResource(R.drawable.img_addcam44_tc1);
        }else if (mCamModule == AddCameraActivity_Phone.BRADETRO_EvaPro){
            mImg.setImageResource(R.drawable.img_addcam44_tc1);
        }


        return mView;
    }
}
