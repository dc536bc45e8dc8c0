/*
 * Asks the user to confirm which account the new camera will be registered to, and then logs in
 * again to the camera service with that account. onCreateView loads the stored properties and
 * reads the login kind from the stored STATUS value: 1 means a normal login using the name kept in
 * the application object, and 2 means a Facebook login using the stored FBID. It then builds the
 * confirmation text and a wait dialog. onStart wires three actions. "Use now" runs the login that
 * matches the status. "Switch" reopens the login screen. The help text opens the support page.
 * After a successful login the flow moves on to step 7.
 */
package com.bradetro.pad.addcamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;

import java.util.Locale;

public class AddCameraFragment02 extends Fragment {
	private String TAG = "AddCameraFragment02";
	private WifiManager mWifiMan;
	private TextView mConfirmAccText, mSetupHelpText;
	private LinearLayout mSwitchBtn, mUseBtn;
	private View mView;
	private ProgressDialog mDialog;
	private String mShowUserName, mLanguage;
	private MyBradeTroGlobalVariable gData;
	private Property mProperty;
	/**
	 * Stays 0 until onCreateView parses STATUS. The "use now" click returns early while it is 0.
	 */
	private int mLoginStatus = 0;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.pad_add_camera_fragment02, container, false);
		
		// The Wi-Fi manager is taken from the application context so that the service does not
		// hold on to this fragment's activity.
		mWifiMan = (WifiManager) getActivity().getApplicationContext().getSystemService(getActivity().getApplicationContext().WIFI_SERVICE);
		mProperty = new Property(getActivity());
		// Load must run before any getValue call, because STATUS and FBID are read from the loaded
		// properties.
		mProperty.Load();
		
		mLanguage = Locale.getDefault().getLanguage();
		mLoginStatus = Integer.parseInt(mProperty.getValue("STATUS"));
		gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
		
		if (mLoginStatus == Integer.parseInt("1")) { // Nomarl Login
			mShowUserName = gData.getMyUserName();
		} else if (mLoginStatus == Integer.parseInt("2")) { // Facebook Login
			mShowUserName = mProperty.getValue("FBID");
		}
		
		mSwitchBtn = (LinearLayout) mView.findViewById(R.id.layout_no_switch_btn);
		mUseBtn = (LinearLayout) mView.findViewById(R.id.layout_use_now_btn);
		mConfirmAccText= (TextView) mView.findViewById(R.id.text_confirm_account);
		// Japanese puts the name inside the sentence, as "current" + name + page04 text. Other
		// languages put the name on its own block: page04 text, a blank line, the name, a blank
		// line, then page05 text.
		if ("ja".equals(mLanguage))
			mConfirmAccText.setText(getString(R.string.current) + mShowUserName + getString(R.string.add_cam02_page04_text) + "\n\n" + getString(R.string.add_cam02_page05_text));
		else
			mConfirmAccText.setText(getString(R.string.add_cam02_page04_text) + "\n\n" + mShowUserName + "\n\n" + getString(R.string.add_cam02_page05_text));
		mSetupHelpText = (TextView) mView.findViewById(R.id.text_setup_help);
		
		// Progress bar dialog.
		mDialog = new ProgressDialog(getActivity());
		// The wait dialog has no title, spins without a fixed length, and does not close on an
		// outside touch. It can still be closed with back.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setMessage(getString(R.string.dialog_please_wait));
		mDialog.setIndeterminate(true);
		mDialog.setCanceledOnTouchOutside(false);
        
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

		mUseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// for login error
				if (mLoginStatus == 0) { return; }
				
				// Each login kind has its own request path: the normal path sends the password and
				// the Facebook path sends the FBID instead.
				if (mLoginStatus == Integer.parseInt("1")) // Nomarl Login
					normalLoginProcess();
				else if (mLoginStatus == Integer.parseInt("2")) // Facebook Login
					fbLoginProcess();
			}
		});
		
		mSwitchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The has_two_panes resource picks the tablet or the phone login screen. CLEAR_TOP
				// drops the activities above an existing login screen. The RESULT_CODE_RELOGIN
				// extra marks the launch as a re-login.
				boolean mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);
				Intent intent = new Intent(getActivity(), (mIsLandscape? com.bradetro.pad.LoginActivity.class : com.bradetro.phone.LoginActivity.class)); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("RESULT_CODE_RELOGIN", true);
				startActivity(intent);
			}
		});
		
		mSetupHelpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The support URL is the host string, then "/", the web language code from the
				// application object, then the support path.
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
    
    private void normalLoginProcess() {
    	final AddCameraApi api = new AddCameraApi();
		mDialog.show();
		// The device's Wi-Fi MAC address and the build serial are sent along with the credentials.
		WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
		api.login(gData.getMyUserName(), gData.getMyRegId(), gData.getMyPassword(), 
					wifiInfo.getMacAddress(), AddCameraActivity.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
			@Override
			public void onComplete(Boolean value) {
				mDialog.dismiss();
				// The wait dialog can be cancelled with back and the page left before the reply.
				if (getActivity() == null) { return; }
				// Only a true result moves on to step 7. A false result leaves the user here with
				// an alert that has a title and an empty message.
				if (value) {
					((AddCameraInterface) getActivity()).setFragment(7);
				} else {
					AlertDialog.Builder ad = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.add_cam02_Login_Failed)).setMessage("");
					ad.setNegativeButton(getString(R.string.add_cam02_OK), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									if(dialogInterface != null)
										dialogInterface.dismiss();
								}
							}
					);
					ad.show();
				}
			}
			@Override
			public void onFail() {
				// Both failure callbacks only close the wait dialog, so the user stays on this
				// page with no message.
				mDialog.dismiss();
			}
			@Override
			public void onFail(int code) {
				mDialog.dismiss();
			}
		});
    }
    
    private void fbLoginProcess() {
    	final AddCameraApi api = new AddCameraApi();
		mDialog.show();
		WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
		api.loginByFb(mProperty.getValue("FBID"), gData.getMyRegId(), 
					wifiInfo.getMacAddress(), AddCameraActivity.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
			@Override
			public void onComplete(Boolean value) {
				mDialog.dismiss();
				// This has the same detachment guard as the password path. Without it,
				// getActivity() would be null in the cast and in the dialog builder.
				if (getActivity() == null) { return; }
				if (value) {
					((AddCameraInterface) getActivity()).setFragment(7);
				} else {
					AlertDialog.Builder ad = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.add_cam02_Login_Failed)).setMessage("");
					ad.setNegativeButton(getString(R.string.add_cam02_OK), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									if(dialogInterface != null)
										dialogInterface.dismiss();
								}
							}
					);
					ad.show();
				}
			}
			@Override
			public void onFail() {
				mDialog.dismiss();
			}
			@Override
			public void onFail(int code) {
				mDialog.dismiss();
			}
		});
    }
    
}
