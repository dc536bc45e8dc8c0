/*
 * Shows a step with a "next" button that leads the add-camera flow to step 17, and a help link to
 * the support page. Both act through the hosting activity, which must implement
 * AddCameraInterface. The page has no model-specific content and holds no state beyond the view
 * lookups.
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
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment1603 extends Fragment {
	private String TAG = "AddCameraFragment1603";
	private TextView mSetupHelpText;
	private LinearLayout mNextBtn;
	private MyBradeTroGlobalVariable gData;
	private View mView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_add_camera_fragment1603, container, false);
		
		// The global application object is needed only for the language code in the help URL.
		gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
		mNextBtn = (LinearLayout) mView.findViewById(R.id.layout_next_btn);
		mSetupHelpText = (TextView) mView.findViewById(R.id.text_setup_help);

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
		// The debug log marks each start of this step, which helps when tracing how the flow moves
		// between steps.
		DBLog.d(TAG, "Add 1603 onStart ");
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddCameraInterface) getActivity()).setFragment(17);
			}
		});
		
		// Clicking opens the support page for the current web language in the activity's web page
		// screen.
		mSetupHelpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String setupUrl = getString(R.string.host_server_ip) + "/" + gData.getLanguageWeb() + "/welcome/support/";
				((AddCameraInterface) getActivity()).callWebPageActivity(setupUrl);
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
