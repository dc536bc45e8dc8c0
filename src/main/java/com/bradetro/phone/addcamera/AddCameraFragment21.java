/*
 * Shows the setup instructions for a camera module and keeps the next button, which asks the
 * hosting activity for step 22, hidden until a checkbox is ticked. onCreateView finds the views
 * and hides the button. onStart then sets module-specific texts from getCamModule, attaches the
 * next, help and checkbox listeners, and finally matches the button's visibility to the checkbox.
 * The help text opens host_server_ip + "/" + web language + "/welcome/support/" through
 * callWebPageActivity.
 */
package com.bradetro.phone.addcamera;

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

	private View mView;
    private LinearLayout mNextBtn;
    
    private TextView mSetupHelpText;
    private CheckBox mCheckBox;
    
    private TextView mTextInfo03;
    private TextView mTextInfo05;
    private TextView mTextInfo06;
    private TextView mTextInfo07;

    private MyBradeTroGlobalVariable gData;
    
    public AddCameraFragment21() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        mView = inflater.inflate(R.layout.phone_add_camera_fragment21, container, false);
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        mNextBtn = (LinearLayout)mView.findViewById(R.id.layout_next_btn);
        
        mCheckBox = (CheckBox) mView.findViewById(R.id.checkBox1);
        
        mSetupHelpText = (TextView)mView.findViewById(R.id.text_setup_help);
        
        mTextInfo03 = (TextView)mView.findViewById(R.id.text_info03);
        mTextInfo05 = (TextView)mView.findViewById(R.id.text_info05);
        mTextInfo06 = (TextView)mView.findViewById(R.id.text_info06);
        mTextInfo07 = (TextView)mView.findViewById(R.id.text_info07);
        
        // Starts hidden. The checkbox click listener, or onStart for a restored tick, makes it visible.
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

        // Ring, Solo and Pano each set their own info03 text, and getCamModule is asked again for
        // each comparison; any other module keeps the layout's own texts.
        if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_RING){
        	// RING
        	mTextInfo03.setText(R.string.add_cam21_ringpage03_text);
        	mTextInfo07.setText(R.string.add_cam21_ringpage07_text);
        	
        	// Hidden text info page 05 page 06
        	mTextInfo05.setVisibility(View.INVISIBLE);
        	// INVISIBLE, unlike GONE, keeps the space of both hidden texts, so the rest of the
        	// layout does not move up.
        	mTextInfo06.setVisibility(View.INVISIBLE);
        	
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_SOLO){
        	// Solo
        	mTextInfo03.setText(R.string.add_cam21_solopage03_text);
            
        } else if(((AddCameraInterface)getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PANO){
        	// PANO
        	mTextInfo03.setText(R.string.add_cam21_panopage03_text);
            
        }
        
        // Next can only be tapped while it is visible, which the checkbox controls.
        mNextBtn.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                ((AddCameraInterface)getActivity()).setFragment(22);
                
            }
        });
        
        mSetupHelpText.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
            	((AddCameraInterface)getActivity()).callWebPageActivity(getString(R.string.host_server_ip) 
            			+ "/" + gData.getLanguageWeb() + "/welcome/support/");
            }
        });
        
        // An OnClickListener fires only for user taps, not for a check state set in code or
        // restored with the view, which is why visibility is synced again after it is attached.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// v is mCheckBox itself, the only view this listener is set on, so the cast
				// matches.
				CheckBox mCheckbox = (CheckBox)v;
				if(mCheckbox.isChecked()){
					mNextBtn.setVisibility(View.VISIBLE);
				} else{
					mNextBtn.setVisibility(View.INVISIBLE);
				}
			}
		});
        // For example, a box ticked before the view was rebuilt shows the button at once, while an
        // unticked box leaves it hidden as set in onCreateView.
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
