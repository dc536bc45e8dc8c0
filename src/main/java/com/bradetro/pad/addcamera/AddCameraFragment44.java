/*
 * Asks whether the camera should be set up as dual band. Either answer stores the choice with the
 * activity, then moves to step 7 when the activity is in add mode or to step 20 otherwise. The
 * picture is chosen from the camera module read when the view is created.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment44 extends Fragment {
    private View mView;
    private int mCamModule;
    private ImageView mImg;
    private LinearLayout mLayoutNo;
    private LinearLayout mLayoutYes;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_44, container, false);
    	
    	// Read once here, so a module changed after creation does not update the picture.
    	mCamModule = ((AddCameraInterface) getActivity()).getCamModule();
    	
    	mImg = (ImageView) mView.findViewById(R.id.img);
    	mLayoutNo = (LinearLayout) mView.findViewById(R.id.layout_no);
    	mLayoutYes = (LinearLayout) mView.findViewById(R.id.layout_yes);
        
    	mLayoutNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	((AddCameraInterface) getActivity()).setIsDualBand(false);
            	
            	// Add mode true goes to step 7, otherwise to step 20; the yes handler below
            	// follows the same path.
            	if(((AddCameraInterface) getActivity()).getAddMode()) {
            		((AddCameraInterface) getActivity()).setFragment(7);
            	} else {
            		((AddCameraInterface) getActivity()).setFragment(20);
            	}
            }

        });
    	
    	mLayoutYes.setOnClickListener(v -> {
            ((AddCameraInterface) getActivity()).setIsDualBand(true);
            
            if(((AddCameraInterface) getActivity()).getAddMode()) {
        		((AddCameraInterface) getActivity()).setFragment(7);
        	} else {
        		((AddCameraInterface) getActivity()).setFragment(20);
        	}
        });
    	
    	// BC1, BCW1 and MIBO share one image, TC1 and EvaPro share the other, and any other module
    	// keeps the layout's default image.
    	if(mCamModule == AddCameraActivity.BRADETRO_BC1 
    	|| mCamModule == AddCameraActivity.BRADETRO_BCW1) {
    		mImg.setImageResource(R.drawable.img_addcam44_bc1);
    	} else if( mCamModule == AddCameraActivity.BRADETRO_TC1) {
    		mImg.setImageResource(R.drawable.img_addcam44_tc1);
    	} else if( mCamModule == AddCameraActivity.BRADETRO_MIBO) {
    		mImg.setImageResource(R.drawable.img_addcam44_bc1);
    	} else if( mCamModule == AddCameraActivity.BRADETRO_EvaPro) {
    		mImg.setImageResource(R.drawable.img_addcam44_tc1);
    	}
    	
        return mView;
    }
}
