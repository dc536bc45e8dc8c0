/*
 * Shows a one-step solo variant of the opening page with fixed solo instruction text. Its button
 * sends the add-camera flow to step 2 through the hosting activity's AddCameraInterface.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;

public class AddCameraFragment0102 extends Fragment {
	private String TAG = "AddCameraFragment0102";
	private LinearLayout mLetsGoBtn;
	private TextView mTextInfoNum01;
	private View mView; 
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_add_camera_fragment0102, container, false);
		
		// Only the numbered info text and the button are looked up, because they are the only
		// views this page changes.
		mTextInfoNum01 = (TextView) mView.findViewById(R.id.text_info_num01);
		mLetsGoBtn = (LinearLayout) mView.findViewById(R.id.layout_lets_go_btn);
        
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
		
		// The solo text is written in onStart, so it is set again each time the fragment becomes
		// visible.
		mTextInfoNum01.setText(R.string.add_cam01_solopage03_text);
		// Clicking calls setFragment(2), the same step the model-aware opening page leads to.
		mLetsGoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddCameraInterface) getActivity()).setFragment(2);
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
