/*
 * Presents a step with a next button that asks the hosting activity for step 17, and a help text
 * that opens the support page through callWebPageActivity. Views are looked up in onCreateView and
 * their listeners attached in onStart, so the view must exist before the fragment starts. Both
 * handlers cast the hosting activity to AddCameraInterface.
 */
package com.bradetro.phone.addcamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment1603 extends Fragment {
    private String TAG = "AddCameraFragment1603";

	private View mView;
    private LinearLayout mNextBtn;
    private TextView mSetupHelpText;

    private MyBradeTroGlobalVariable gData;
    
    public AddCameraFragment1603() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.phone_add_camera_fragment1603, container, false);
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        
        mNextBtn = (LinearLayout)mView.findViewById(R.id.layout_next_btn);
        
        mSetupHelpText = (TextView)mView.findViewById(R.id.text_setup_help);

       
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
        // Logs each start of this step through DBLog under the class tag.
        DBLog.d(TAG, "Add 1603 onStart ");

        mNextBtn.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                 ((AddCameraInterface)getActivity()).setFragment(17);
            }
        });
        
        // The URL is host_server_ip + "/" + web language + "/welcome/support/", and the language
        // is read from gData at tap time, not when the view was built.
        mSetupHelpText.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
            	((AddCameraInterface)getActivity()).callWebPageActivity(getString(R.string.host_server_ip) 
            			+ "/" + gData.getLanguageWeb() + "/welcome/support/");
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
