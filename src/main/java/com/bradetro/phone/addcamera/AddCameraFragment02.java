/*
 * Confirms which account a new camera will be added under, and lets the user either log in again
 * with it or switch account. onCreateView reads the login status from the stored "STATUS" property
 * and picks the name to show from it: status 1 uses the application's user name and status 2 uses
 * the stored "FBID". It writes that name into the confirmation text and prepares one wait dialog.
 * onStart wires the buttons: the use button runs normalLoginProcess or fbLoginProcess by the same
 * status, and both send a login with the Wi-Fi MAC and AddCameraActivity_Phone.mBuildSerial, then
 * ask the hosting activity for step 7 on success. The handlers cast the hosting activity to
 * AddCameraInterface, so it must implement it.
 */
package com.bradetro.phone.addcamera;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.bradetro.phone.LoginActivity;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.AddCameraApi;

public class AddCameraFragment02 extends Fragment {
    private String TAG = "AddCameraFragment02";

	private View mView;
    private TextView mConfirmAccText;
    private LinearLayout mSwitchBtn;
    private LinearLayout mUseBtn;
    private TextView mSetupHelpText;
    
    private String mLanguage;
	private MyBradeTroGlobalVariable mGlobalApplication;
    private Property mProperty;
    private String mShowUserName;
    private ProgressDialog mDialog;
    private WifiManager mWifiMan;
    /**
     * Holds the same application object as mGlobalApplication; the login calls and the support
     * link read it under this name.
     */
    private MyBradeTroGlobalVariable gData;
    /**
     * Stays 0 until onCreateView parses "STATUS"; 1 selects the password login, 2 the FBID login,
     * and any other value makes the use button do nothing.
     */
    private int mLoginStatus = 0;

    public AddCameraFragment02() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGlobalApplication = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        
        mView = inflater.inflate(R.layout.phone_add_camera_fragment02, container, false);
        mWifiMan = (WifiManager)mGlobalApplication.getSystemService(Context.WIFI_SERVICE);
        
        mProperty = new Property(getActivity());
        mProperty.Load();
        mLanguage = mGlobalApplication.getLanguageWeb();
        // parseInt throws NumberFormatException if the stored "STATUS" is not a decimal integer,
        // and the view is then never returned.
        mLoginStatus = Integer.parseInt(mProperty.getValue("STATUS"));
 
        gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        
        // With a status other than 1 or 2, mShowUserName stays null, and the concatenation below
        // then shows the text "null" in its place.
        if(mLoginStatus == Integer.parseInt("1")){
        	
        	mShowUserName = gData.getMyUserName();
            
        } else if(mLoginStatus == Integer.parseInt("2")){
        	
        	mShowUserName = mProperty.getValue("FBID");
            
        }
        

        
        mSwitchBtn = (LinearLayout)mView.findViewById(R.id.layout_no_switch_btn);
        mUseBtn = (LinearLayout)mView.findViewById(R.id.layout_use_now_btn);   
        
        mConfirmAccText = (TextView)mView.findViewById(R.id.text_confirm_account);
        
        // Japanese puts the name inline, after the "current" text and before page04; other
        // languages give it its own paragraph between page04 and page05, separated by blank lines.
        if("ja".equals(mLanguage)){
            mConfirmAccText.setText(getString(R.string.current)+mShowUserName+getString(R.string.add_cam02_page04_text) + "\n\n" + getString(R.string.add_cam02_page05_text));
        } else {
            mConfirmAccText.setText(getString(R.string.add_cam02_page04_text) + "\n\n" + mShowUserName + "\n\n" + getString(R.string.add_cam02_page05_text));
        }
        
        mSetupHelpText = (TextView)mView.findViewById(R.id.text_setup_help);
        
        // One dialog is built here and shared by both login paths, which show it before the
        // request and dismiss it in every callback; touches outside it are ignored.
        mDialog = new ProgressDialog(getActivity());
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

        // Listeners are set in onStart, so each start replaces the previous listener on the same
        // view instead of adding a second one.
        mUseBtn.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                if(mLoginStatus == 0){
                    return;
                        
                } else if(mLoginStatus == Integer.parseInt("1")){
                    normalLoginProcess();
                    
                } else if(mLoginStatus == Integer.parseInt("2")){
                    fbLoginProcess();
                }
             
            }
        });

        // Switch account: go back to the login screen of the phone or tablet layout
        mSwitchBtn.setOnClickListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                boolean isLandscape = getResources().getBoolean(R.bool.has_two_panes);
                Intent mIntent = new Intent(getActivity(), isLandscape ? com.bradetro.pad.LoginActivity.class : LoginActivity.class);
                // If the login activity already has an instance in the task, CLEAR_TOP finishes
                // the activities above it, so the add-camera screens are closed rather than left
                // under the login screen.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("RESULT_CODE_RELOGIN", true);
                startActivity(mIntent);
            }
        });
        
        // The link is host_server_ip, then "/", the web language and "/welcome/support/"; with
        // language "ja" the page is <host>/ja/welcome/support/.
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
    
    
    /**
     * Logs in again with the stored username, registration id and password, plus the Wi-Fi MAC and
     * AddCameraActivity_Phone.mBuildSerial. The dialog is shown first so the screen is blocked while the
     * request runs.
     */
    private void normalLoginProcess(){
    	
    	AddCameraApi mApi = new AddCameraApi();
    	
    	mDialog.show();
    	
        WifiInfo mInfo = mWifiMan.getConnectionInfo();

    	mApi.login(gData.getMyUserName(),
    			gData.getMyRegId(),
    			gData.getMyPassword(),
                mInfo.getMacAddress(),
                AddCameraActivity_Phone.mBuildSerial,
    			new AddCameraApi.AddCameraAPICallback<Boolean>(){

			@Override
			public void onComplete(Boolean result) {
				
				// The dialog is dismissed before the activity check, so it also closes when the
				// fragment has already been detached.
				mDialog.dismiss();
				// The wait dialog can be cancelled with back and the page left before the reply.
				if (getActivity() == null) {
					return;
				}
	    		
		    	// true moves the hosting activity to step 7; false keeps this page and shows the
		    	// alert below.
		    	if(result == true){
		    		((AddCameraInterface)getActivity()).setFragment(7);
		    	} else {
		    		// The alert has a title and an empty message, and its single OK button only
		    		// dismisses it, so the user stays here and can tap the use button again.
		    		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
				        .setTitle(getString(R.string.add_cam02_Login_Failed))
				        .setMessage("");

		    		b.setNegativeButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
		            
		    			public void onClick(DialogInterface dialog, int which) {
		    				if (dialog != null) {
		                        dialog.dismiss();
		                    }
		    			}
		    	    });
		                
		    		b.show();
		    	}
				
			}

			// A failed request, with or without a return code, only closes the wait dialog: no
			// message is shown and the page stays as it was.
			@Override
			public void onFail() {
				
				mDialog.dismiss();
				
			}

			@Override
			public void onFail(int returnCode) {
				
				mDialog.dismiss();
				
			}
    		
    	});
    	
    }
    
    /**
     * Same flow as normalLoginProcess but through loginByFb, which sends the stored "FBID" in
     * place of the user name and password; the callbacks handle true, false and failure in the
     * same way.
     */
    private void fbLoginProcess(){
    	
    	AddCameraApi mApi = new AddCameraApi();
    	
    	mDialog.show();
    	
        WifiInfo mInfo = mWifiMan.getConnectionInfo();
        
		mApi.loginByFb(mProperty.getValue("FBID"),
				gData.getMyRegId(),
				mInfo.getMacAddress(),
				AddCameraActivity_Phone.mBuildSerial,
				new AddCameraApi.AddCameraAPICallback<Boolean>(){

			@Override
			public void onComplete(Boolean result) {
				
				mDialog.dismiss();
				if (getActivity() == null) {
					return;
				}
				
		    	if(result == true){
		    		((AddCameraInterface)getActivity()).setFragment(7);
		    	} else {
		    		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
				        .setTitle(getString(R.string.add_cam02_Login_Failed))
				        .setMessage("");

		    		b.setNegativeButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
		            
		    			public void onClick(DialogInterface dialog, int which) {
		    				if (dialog != null) {
		                        dialog.dismiss();
		                    }
		    			}
		    	    });
		                
		    		b.show();
		    	}
				
			}

			@Override
			public void onFail() {
				
				mDialog.dismiss();
				
			}

			@Override
			public void onFail(int returnCode) {
				
				mDialog.dismiss();
				
			}
		
		});
    	
    }
}
