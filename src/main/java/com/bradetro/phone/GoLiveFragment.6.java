/*
 * Tears down live playback and its timers when the fragment leaves the screen, saves the play mode
 * and voice flag, and shows dialogs for SD card state and camera firmware upgrades. The SD card
 * alert picks its message from mSdcardInfo and sends the user's choice through TestAPI or, for the
 * solo device type, through TUTKClientInfo. The upgrade alert finds the camera by mCid in the
 * application-wide arrays and uses the stored progress for that slot to choose between an upgrade
 * prompt and a horizontal progress dialog. The lifecycle callbacks share mHandler and the two
 * progress dialogs with these methods, so they dismiss the dialogs and clear queued handler
 * messages before the view goes away.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import com.tutk.IOTC.TUTKClientInfo;
import java.util.Timer;
import java.util.TimerTask;

// This file shows part of the GoLiveFragment class: its lifecycle callbacks, the SD card
// format and remind dialogs, and the firmware upgrade alerts with their progress handling.
// Members used here and declared elsewhere in the class:
//   private Handler mHandler
//   private Timer mKeepAliveDialogTimer
//   private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener
//   public void update_progress(int i, int cameraIndex)
public class GoLiveFragment extends Fragment implements TimelineView.Callback,
                                                            RtmpSurfaceView.RtmpSurfaceViewCallback,
                                                            RtmpStatusTextView.RtmpStatusTextCallback,
                                                            MakeVideoDialog.MakeVideoDialogListener
                                                            {
	
	private static String TAG = "GoLiveFragment";
    
	/**
	 * Started elsewhere and cancelled in onPause, which also sets this field to null, so a second
	 * pause without a new timer fails inside the try block there.
	 */
	private Timer mEventCheckerTimer;
	private TimerTask mEventCheckerTimerTask;
    
	/**
	 * Stopped and released on every pause, so playback has to be set up again before the view can
	 * stream.
	 */
	private RtmpView mRtmpView;
    
	private TimelineView mTimelineView;
    
	/**
	 * Current video play mode; set to 4 when the fragment is paused.
	 */
	private int mPlayMode = 1;

	private String mUid;
	private String mCid;
	private String mSN;
	private String mTutkUid;
	private String mVsToken;
	private String mVsHost;
	
    /**
     * Sent as the obj of message 14 from onPause, giving the handler an object it can match that
     * message by.
     */
    private Object mToken = new Object();
    
    private TestAPI mTestAPI;
    
    /**
     * Holds per-camera arrays (uid, cid, upgrade progress, reminder flag) that share one index,
     * found with searchIndexByCID.
     */
    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * BRADETRO_SOLO sends the SD format request through TUTKClientInfo; every other type uses
     * TestAPI.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private AlertDialog mSdcardFormatDialog;
    private AlertDialog mFirmwareUpgradeDialog;
    
    /**
     * Spinner shown and hidden through showProgressDialog; set to null in onDestroyView, which
     * turns later calls to that method into no-ops.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Upgrade progress dialog, set up by upgradeFirmwareAlert as a horizontal bar from 0 to 100.
     */
    private ProgressDialog mUProgressDialog;
    private AlertDialog mUpgradeDialog;
	private boolean mVoice = true;
    /**
     * Read by sdcardFormatAlert: 0 shows the format prompt, -1 the failure prompt, and positive
     * values, -2 and -3 show nothing.
     */
    private int mSdcardInfo;
    /**
     * True between onStop and onDestroyView, that is, while the fragment is stopped but still has
     * its view.
     */
    private boolean mIsReturnFromBackground = false;
    
    private TUTKClientInfo mTutkInfo = null;

    @Override
    public void onPause(){
    	DBLog.d(TAG, "JACKLIFE [LifeCycle] - onPause");
        ((IpCamFragmentActivity)getActivity()).twowayClose();
        mRtmpView.stopRtmp();
        mRtmpView.release();
        mPlayMode = 4;
		// The try block keeps a failure while cancelling the timer, such as a null field on a
		// repeat pause, from skipping the steps below.
		try {
			mEventCheckerTimerTask.cancel();
			mEventCheckerTimer.cancel(); 
			mEventCheckerTimer.purge();
            mEventCheckerTimer = null;
		}catch(Exception e){
			e.printStackTrace();
		}
        // Unregisters the native YUV frame callback so frames stop arriving while the fragment is
        // paused.
        if (mYuvCallbackListener != null) {
            RtmpLiveNative.setOnYuvCallbackListener(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // message 14: hide the disconnected layout; queued after the clean-up above, which would
        // otherwise drop it
        mHandler.sendMessage(mHandler.obtainMessage(14, mToken));
        
    	super.onPause();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	DBLog.d(TAG, "[LifeCycle] - onSaveInstanceState");
    	// Saved under the keys "mode" and "voice"; code that restores them must use the same keys.
    	outState.putInt("mode", mPlayMode);
    	outState.putBoolean("voice", mVoice);
		super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onStop(){
    	DBLog.d(TAG, "JACKLIFE [LifeCycle] - onStop");
        mIsReturnFromBackground = true;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
    	DBLog.d(TAG, "[LifeCycle] - onDestroyView");
        mIsReturnFromBackground = false;
        // Dismissal goes through showProgressDialog with caller tag 8 so it is logged; that method
        // returns without dismissing when the fragment is no longer added.
        if(mProgressDialog.isShowing()){
            showProgressDialog(false, 8);
        }
        mProgressDialog = null;
        if(mUProgressDialog.isShowing()){
        	mUProgressDialog.dismiss();
        }
        mUProgressDialog = null;
        // Detaches this fragment from the timeline before the view is destroyed, so the timeline
        // stops calling back.
        mTimelineView.removeCallback();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        
		((IpCamFragmentActivity)getActivity()).twowayClose();
    	super.onDestroyView();
    }

    @Override
    public void onDestroy() {
    	DBLog.d(TAG, "[LifeCycle] - onDestroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Cancelling stops the keep-alive timer's pending tasks; the field keeps its reference.
        if (mKeepAliveDialogTimer != null)
            mKeepAliveDialogTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        DBLog.d(TAG, "[LifeCycle] - onDetach");
        super.onDetach();
    }
    
    /**
     * The from argument is only a caller tag for the logs, for example 7 from upgradeFirmwareAlert
     * and 8 from onDestroyView. Nothing happens when the dialog is null or the fragment is not
     * added.
     */
    public void showProgressDialog(boolean bShow, int from){
    	Log.d(TAG, "showProgressDialog:"+bShow+" , from:"+from);
    	Log.d("edward test","showProgressDialog:"+bShow+" , from:"+from);
    	
    	if(mProgressDialog == null || !isAdded()){
    		DBLog.e(TAG, "[showProgressDialog] - mProgressDialog is null.");
    		return;
    	}
    	
    	if(bShow) {
    		// message 12: timeline progress timeout
    		mHandler.removeMessages(12);
    		mProgressDialog.show();
    	}
    	else
    		mProgressDialog.dismiss();
    }
    
    public void sdcardFormatAlert(){
    	// Passes for 0, -1 and any value below -3; for a value like -4 neither branch below sets
    	// msg, so the dialog opens with a null message.
    	if((mSdcardInfo <= 0) && mSdcardInfo != -2 && mSdcardInfo != -3){
    		String msg = null;
    		if(mSdcardInfo == 0){
    			msg = getString(com.bradetro.R.string.Sdcard_format_dialog_title);
    		}
    		else if(mSdcardInfo == -1){
    			msg = getString(com.bradetro.R.string.Sdcard_Fail_dialog_title);
    		}
 
    		// Kept in a field so each button's asynchronous callback can dismiss it after the
    		// request returns.
    		mSdcardFormatDialog = new AlertDialog.Builder(getActivity()).create();
    		mSdcardFormatDialog.setMessage(msg);
			mSdcardFormatDialog.setCanceledOnTouchOutside(false);
			mSdcardFormatDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(com.bradetro.R.string.Dialog_Btn_OK) , new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){
						// Asks the server to format the card by setting format_sd to "1" for mCid;
						// on success a second dialog says formatting is under way.
						mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1", new TestAPI.TestAPICallback<Boolean>() {

							@Override
							public void onComplete(Boolean data) {
								
								if(mSdcardFormatDialog.isShowing()){
									mSdcardFormatDialog.dismiss();
								}
								
								// Local dialog closed by its own OK button.
								final AlertDialog sdcardFormattingDialog;
								sdcardFormattingDialog = new AlertDialog.Builder(getActivity()).create();
								sdcardFormattingDialog.setMessage(getString(com.bradetro.R.string.Sdcard_Formatting_dialog_title));
								sdcardFormattingDialog.setCanceledOnTouchOutside(false);
								sdcardFormattingDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								sdcardFormattingDialog.show();
							}
							
							@Override
							public void onFail() {
								// On failure the alert is only dismissed; the user is shown no
								// message.
								if(mSdcardFormatDialog.isShowing()){
									mSdcardFormatDialog.dismiss();
								}
							}
						});
					}
					else{
						// The listener is registered before the request is sent; both of its
						// callbacks do nothing, so the result of the solo format is not reported.
						TUTKClientInfo.getInstance().setOnTutkSetEventListener(
								new TUTKClientInfo.OnTutkSetEventListener() {

									@Override
									public void onCompleted(int postID) {
									}

									@Override
									public void onFail() {
									}

								});

						TUTKClientInfo.setSdcardFormat(mTutkUid);
					}
					
				}
			});
			mSdcardFormatDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.bradetro.R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Cancel sends "0" and Remind Me Later below sends "1" to setSdcardRemindOff;
					// each closes the alert on success or failure.
					mTestAPI.setSdcardRemindOff(mUid, mCid, "0", new TestAPI.TestAPICallback<Boolean>() {

						@Override
						public void onComplete(Boolean result) {
							if(mSdcardFormatDialog.isShowing()){
								mSdcardFormatDialog.dismiss();
							}
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()){
								mSdcardFormatDialog.dismiss();
							}
							
						}
						});
				}
			});
			mSdcardFormatDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(com.bradetro.R.string.Common_Remind_Me_Later),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTestAPI.setSdcardRemindOff(mUid, mCid, "1", new TestAPI.TestAPICallback<Boolean>() {

						@Override
						public void onComplete(Boolean result) {
							if(mSdcardFormatDialog.isShowing()){
								mSdcardFormatDialog.dismiss();
							}
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()){
								mSdcardFormatDialog.dismiss();
							}
						}
						});
				}
			});
			mSdcardFormatDialog.show();
    	}
    }
    
    /**
     * Shows nothing unless mCid is in the global list and the uid stored for that slot equals
     * mUid. A progress of 100 with the reminder flag set opens the upgrade prompt; 99 shows the
     * bar at 99; any other value shows the bar and also goes to update_progress.
     */
    public void upgradeFirmwareAlert(){
    	DBLog.d(TAG, "[upgradeFirmwareAlert]");
    	String uid[] = mGlobalApplication.getpUid();
    	String cid[] = mGlobalApplication.getpCid();
    	int progress_array[] = mGlobalApplication.getProgress();
    	int index = 0;
    	// Returns -1 when mCid is not in the list; the whole method is then skipped.
    	index = mGlobalApplication.searchIndexByCID(mCid);

    	
    	if(index != -1){
	    	if(uid != null && cid != null){
	    		// Checked before any dialog is built, so a camera listed under another uid gets no
	    		// prompt.
	    		if(!mUid.equals(uid[index])){
	    			return;
	    		}
				
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
					mTutkInfo = TUTKClientInfo.getInstance();
				}
				mFirmwareUpgradeDialog = new AlertDialog.Builder(getActivity()).create();
				mFirmwareUpgradeDialog.setTitle(getString(com.bradetro.R.string.Firmware_Update));
				mFirmwareUpgradeDialog.setCanceledOnTouchOutside(false);
				mFirmwareUpgradeDialog.setMessage(getString(com.bradetro.R.string.Message_Update_Available));
				// Learn More opens FirmwareUpgradeActivity with the camera's identifiers and video
				// server settings.
				mFirmwareUpgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(com.bradetro.R.string.NVRPage_Btn_LearnMore), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Extra keys must match the keys FirmwareUpgradeActivity reads; mVsToken
						// is sent as "itoken".
						Intent it = new Intent(getActivity(), FirmwareUpgradeActivity.class);
						it.putExtra("uid", mUid);
						it.putExtra("cid", mCid);
						it.putExtra("sn", mSN);
						it.putExtra("tutk_uid", mTutkUid);
						it.putExtra("vshost", mVsHost);
						it.putExtra("itoken", mVsToken);
						startActivity(it);
					}
				});
				mFirmwareUpgradeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.bradetro.R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mFirmwareUpgradeDialog.dismiss();
					
					}
				});

	    			if(progress_array[index] == 100 ){
	    				
	    				// The reminder flag for this slot decides whether the prompt appears at
	    				// all when progress is 100.
	    				if(mGlobalApplication.getpFirmwareReminder(index)){
	    					// The activity stops following the sensor, so the screen does not turn
	    					// while the prompt is open.
	    					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	    					// Hides the spinner with caller tag 7 so it does not sit over the
	    					// prompt.
	    					showProgressDialog(false, 7);
	    					mUpgradeDialog = new AlertDialog.Builder(getActivity()).create();
	    					mUpgradeDialog.setTitle(getString(com.bradetro.R.string.Firmware_Update));
	    					mUpgradeDialog.setCanceledOnTouchOutside(false);
	    					mUpgradeDialog.setMessage(getString(com.bradetro.R.string.Message_Update_Available));
	    					mUpgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(com.bradetro.R.string.NVRPage_Btn_LearnMore), new DialogInterface.OnClickListener() {
	    						
	    						@Override
	    						public void onClick(DialogInterface dialog, int which) {
	    							Intent it = new Intent(getActivity(), FirmwareUpgradeActivity.class);
	    							it.putExtra("uid", mUid);
	    							it.putExtra("cid", mCid);
	    							it.putExtra("sn", mSN);
	    							it.putExtra("tutk_uid", mTutkUid);
	    							it.putExtra("vshost", mVsHost);
	    							it.putExtra("itoken", mVsToken);
	    							startActivity(it);
	    						}
	    					});
	    					mUpgradeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(com.bradetro.R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
	    						
	    						@Override
	    						public void onClick(DialogInterface dialog, int which) {
	    							mUpgradeDialog.dismiss();
	    						
	    						}
	    					});
	    					mUpgradeDialog.show();
	    				}
	    			}
		    		else if(progress_array[index] == 99){
						// For 99 the bar is shown at 99 and update_progress is not called.
						mUProgressDialog.setMessage(getString(com.bradetro.R.string.Firmware_Upgrading));
						mUProgressDialog.setIndeterminate(false);
						mUProgressDialog.setCanceledOnTouchOutside(false);
						mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mUProgressDialog.setMax(100);
						mUProgressDialog.show();
						mUProgressDialog.setProgress(progress_array[index]);
						DBLog.d(TAG, "[upgradeFirmwareAlert] progress[index] " +progress_array[index]);
			    		
		    		} else {
		    			
						// Any value other than 100 and 99 lands here; for example 40 shows the bar
						// at 40, then 40 and the slot index go to update_progress.
						mUProgressDialog.setMessage(getString(com.bradetro.R.string.Firmware_Upgrading));
						mUProgressDialog.setIndeterminate(false);
						mUProgressDialog.setCanceledOnTouchOutside(false);
						mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mUProgressDialog.setMax(100);
						mUProgressDialog.show();
						// Progress is set after show, so the bar opens with the stored value
						// already in place.
						mUProgressDialog.setProgress(progress_array[index]);
						DBLog.d(TAG, "[upgradeFirmwareAlert] progress[index] " +progress_array[index]);
						update_progress(progress_array[index], index);
		    			
		    		}
	    	}
    	}
    }
}
