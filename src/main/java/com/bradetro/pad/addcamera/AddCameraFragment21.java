/*
 * Asks the user to confirm a setup instruction with a checkbox before they can go on. The "next"
 * button, which leads to step 22, is hidden until the box is ticked. onStart picks the instruction
 * texts for the ring, solo or pano model and wires the checkbox, the next button and the help
 * link, all through the hosting activity's AddCameraInterface.
 */
package com.bradetro.pad.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment21 extends Fragment {
	private String TAG = "AddCameraFragment21";
	private TextView mSetupHelpText, mTextInfo03, mTextInfo07;
	private LinearLayout mNextBtn;
	private CheckBox mCheckBox;
	private MyBradeTroGlobalVariable gData;
	private View mView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_add_camera_fragment21, container, false);
		
		gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
		mNextBtn = (LinearLayout) mView.findViewById(R.id.layout_next_btn);
		mCheckBox = (CheckBox) mView.findViewById(R.id.checkBox1);
		mSetupHelpText = (TextView) mView.findViewById(R.id.text_setup_help);
		mTextInfo03 = (TextView) mView.findViewById(R.id.text_info03);
		mTextInfo07 = (TextView) mView.findViewById(R.id.text_info07);
		// Setting INVISIBLE instead of GONE keeps the button's space in the layout, so the page
		// does not shift when the box is ticked.
		mNextBtn.setVisibility(View.INVISIBLE);
		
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
		
		// Only the ring model also replaces the seventh text. Solo and pano change only the third,
		// and any other model keeps the layout's text.
		if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_RING) {
			mTextInfo03.setText(R.string.add_cam21_ringpage03_text);
			mTextInfo07.setText(R.string.add_cam21_ringpage07_text);
		} else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_SOLO) {
			mTextInfo03.setText(R.string.add_cam21_solopage03_text);
		} else if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PANO) {
			mTextInfo03.setText(R.string.add_cam21_panopage03_text);
		}		
		
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddCameraInterface) getActivity()).setFragment(22);
			}
		});
		
		mSetupHelpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String setupUrl = getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/welcome/support/";
				((AddCameraInterface) getActivity()).callWebPageActivity(setupUrl);
			}
		});
		
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handler reads the box's new state after the toggle, so visibility
				// always matches what the user sees ticked.
				if (((CheckBox) v).isChecked())
					mNextBtn.setVisibility(View.VISIBLE);
				else
					mNextBtn.setVisibility(View.INVISIBLE);
			}
		});
		// This syncs the button with the box's current state on each start. For example, if the
		// view is restored with the box ticked, no click arrives, so without this line the button
		// would stay hidden from onCreateView.
		mNextBtn.setVisibility(mCheckBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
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
