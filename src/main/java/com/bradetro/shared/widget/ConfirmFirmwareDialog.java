/*
 * Shows a waiting dialog during a camera firmware upgrade and polls the camera config until its
 * current version equals the latest one, reporting the outcome to an OnEventListener. show()
 * builds and displays the dialog, requests the config once, then starts a timer that requests it
 * again on each tick and compares the most recently stored result. The listener gets
 * OnUpgradeSuccess when the versions match, OnTimeout when the timer runs out and OnOKClick when
 * the button is pressed; cancelling with back stops the timer and dismisses without any callback.
 */
package com.bradetro.shared.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bradetro.CountDownTimer;
import com.bradetro.R;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.web.TestAPI;

public class ConfirmFirmwareDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
	private String TAG = "ConfirmFirmwareDialog";
	private Dialog mDialog;
	private Context mContext;
	private String mCid;
	/**
	 * One timer per instance; each show() cancels the earlier one and replaces it.
	 */
	private CountDownTimer cdt;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Written by the config callback and read by each tick, so a tick compares whatever result
     * arrived last, possibly from an earlier request; until a first result arrives it is null, the
     * tick's getVersion call throws, the catch logs it and polling goes on. A failed request
     * leaves the previous value in place.
     */
    private CameraConfigData mCameraSettingResult = null;
    private final OnEventListener listener;
	
    public ConfirmFirmwareDialog(Context context, String cid, OnEventListener listener) {
    	mContext = context;
    	mCid = cid;
    	this.listener = listener;
    }
    
    public ConfirmFirmwareDialog show() {
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(R.layout.dialog_confirm_firmware);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn_ok = (Button)mDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(this);
        mDialog.show();
        
        getCameraSetting();
        
        if (cdt != null) {
        	cdt.cancel();
        }
        // 3*60*1000 and 10000 are a 180000 ms span and a 10000 ms tick, so the camera is polled
        // for three minutes at ten-second steps.
        cdt = new CountDownTimer(3*60*1000, 10000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCameraSetting();
				try {
					Log.d(TAG, "Current Version():"+mCameraSettingResult.getVersion());
					Log.d(TAG, "Latest  Version():"+mCameraSettingResult.getLatestVersion());
			        if (mCameraSettingResult.getVersion().equals(mCameraSettingResult.getLatestVersion())) {
			        	mDialog.dismiss();
			        	this.cancel();
			        	listener.OnUpgradeSuccess();
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				mDialog.dismiss();
				listener.OnTimeout();
			}
        };
        cdt.start();
        
        return this;
    }
    
    @Override
	public void onCancel(DialogInterface dialog) {
    	cdt.cancel();
    	mDialog.dismiss();
	}

	@Override
	public void onClick(View vg) {
		if(vg.getId() == R.id.btn_ok){
			Log.d(TAG, "click btn ok");
			cdt.cancel();
			mDialog.dismiss();
			listener.OnOKClick();
		}
	}
	
	private void getCameraSetting() {
        mTestAPI.getCameraConfig(mCid,
            new TestAPI.TestAPICallback<CameraConfigData>() {
			@Override
            public void onComplete(CameraConfigData result) {
				try {
					mCameraSettingResult = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
            public void onFail() {}
        });
	}
	public interface OnEventListener
	{
	    public void OnOKClick();
	    public void OnUpgradeSuccess();
	    public void OnTimeout();
	}	
}
