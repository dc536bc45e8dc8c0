/*
 * Tells the user to change the Wi-Fi network, with the message built from two joined strings. The
 * change button sends the add-camera flow to step 14. The help text opens the localized support
 * page through the hosting activity's AddCameraInterface.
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
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class AddCameraFragment13 extends Fragment {
	private String TAG = "AddCameraFragment13";
	private TextView mSetupHelpText, mInfoText;
	private LinearLayout mChangeBtn;
	private MyBradeTroGlobalVariable gData;
	private View mView;
	protected boolean mIsLandscape;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_add_camera_fragment13, container, false);
		
		// The application context is cast to the app's global object, which supplies the web
		// language code used in the support URL.
		gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
		mChangeBtn = (LinearLayout) mView.findViewById(R.id.layout_change_wifi_btn);
		mSetupHelpText = (TextView) mView.findViewById(R.id.text_setup_help);
		mInfoText = (TextView) mView.findViewById(R.id.info_text);
		// The two strings are joined with no separator, so any spacing between them has to be in
		// the resources themselves.
		mInfoText.setText(getString(R.string.add_cam13_page02_text) + getString(R.string.add_cam13_page03_text));
		
		// The flag is read from has_two_panes, a boolean resource that can differ by screen
		// configuration.
		mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);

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
		
		// The listeners are set in onStart, and each start replaces the previous listener on the
		// same view.
		mChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AddCameraInterface) getActivity()).setFragment(14);
			}
		});
		
		mSetupHelpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is built from the host string, the web language code and the support
				// path.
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
