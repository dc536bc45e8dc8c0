/*
 * Shows one instruction text built from two string resources, and its button moves the add-camera
 * flow to step 27.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment45 extends Fragment {
	private String TAG = "AddCameraFragment45";
    private View mView;
    private Button mBtnStep;
    private TextView mTextView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_45, container, false);
        
    	mBtnStep = (Button) mView.findViewById(R.id.btn_add_45);
    	mTextView = (TextView) mView.findViewById(R.id.text_info_info_1);
    	    	
    	String step1String = this.getResources().getString(R.string.Add06_point1_BS);
    	String step2String = this.getResources().getString(R.string.Add06_point1_BS_solopro);
    	
    	// The two resources are joined directly, with nothing placed between them.
    	mTextView.setText(step1String+step2String);
    	mBtnStep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	((AddCameraInterface) getActivity()).setFragment(27);
            }

        });
    	
    	return mView;
    }
}
