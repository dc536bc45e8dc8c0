/*
 * Drives camera-side work from a live-view fragment: it polls a firmware upgrade until it
 * finishes, fails or stalls, and sends pan/tilt, preset, tour and human-tracking commands with a
 * bounded retry. It also mutes audio streams, registers a saved image with the media store and
 * maps a camera state onto the live view. The firmware path starts in update_progress, which
 * records the first step and schedules a repeating 15-second task. On each tick that task asks
 * TestAPI.return_step for the current step and updates the global progress and the progress
 * dialog. The PTZ commands share mPtzRetryCnt: each entry method resets it to zero and calls its
 * Retry twin, which posts itself again one second after a failure until two retries are used up.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment extends Fragment implements TimelineView.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog.MakeVideoDialogListener {
    private static String TAG = "GoLiveFragment";

    private RtmpView mRtmpView;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private String mCid;
    private String mUid;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Shared by every PTZ command path below. Each entry method resets it to 0 and each failed
     * attempt adds one, so a command is tried at most three times (the first call plus two
     * retries). Starting a second command while one is still retrying resets the count for both.
     */
    private int mPtzRetryCnt = 0;

    /**
     * Shown by the polling callback's onFail, with its message set beforehand to the reason
     * (timeout, request failure or upgrade failure). It is used without a null check, so it must
     * already be built before polling reaches a failure.
     */
    private AlertDialog mFirmwareUpgradeDialog;
    private TestAPI mTestAPI;
    /**
     * Every use is null-checked, so polling still updates the global progress when no progress
     * dialog exists.
     */
    private ProgressDialog mUProgressDialog;
    private Button mRingPlayBtn;
    /**
     * Created anew by each update_progress call. It is cancelled from inside the task when the
     * upgrade finishes, when it fails, or when the fragment loses its activity.
     */
    private Timer mUpdateFirmwareTimer;
    private TimerTask mUpdateFirmwareTimerTask;
    /**
     * mUpdateTimer holds the milliseconds spent at the current step and grows by 15000 per poll.
     * mUpdateStepNow is the last step seen, and it decides whether a poll extends that count or
     * restarts it.
     */
    private int mUpdateTimer, mUpdateStepNow;
    /**
     * Camera state read by showCameraStatusView; only the values 0, 2 and 3 change the view.
     */
    private int mAlive;

    private ImageButton mPTZHumanTrack_v2;
    private ImageButton mPTZPan_v2;
    private ImageButton mPTZSetting;
    private ImageButton mPTZTour_v2;

    /**
     * Starts firmware upgrade polling from a first step given by the caller. Only 0, 33, 66 or 99
     * are accepted; any other value returns before progress is stored or a timer is created, so no
     * polling happens. cameraIndex is passed through to the global progress store on every poll.
     */
    public void update_progress(int return_progress, final int cameraIndex) {

        // Starts at 15000 rather than 0, so the stay at the first step already counts one
        // interval. For example, starting at 0 and seeing 0 on every poll gives 30000, 45000 and
        // so on, and reaches the 180000 limit on the 11th poll, about 165 seconds in.
        mUpdateTimer = 15000;
        // Set before the switch, so a rejected value leaves -100 in the field; each accepted value
        // replaces it with the step itself.
        mUpdateStepNow = -100;
        switch (return_progress){
            case 0:
                mUpdateStepNow = 0;
                break;
            case 33:
                mUpdateStepNow = 33;
                break;
            case 66:
                mUpdateStepNow = 66;
                break;
            case 99:
                mUpdateStepNow = 99;
                break;
            default:
                return;
        }
        // The accepted first step is stored for cameraIndex before the first poll, so the global
        // state shows it at once.
        mGlobalApplication.setProgress(return_progress, cameraIndex);

        // Keeps the screen on for the whole upgrade; completion at 100 and the onFail path both
        // clear the flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each call makes a new Timer, and the field then points only at the latest one.
        mUpdateFirmwareTimer = new Timer();
        mUpdateFirmwareTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The fragment is no longer attached, so this stops the task and its timer instead
                // of touching the activity or the dialogs.
                if (getActivity() == null) {
                    cancel();
                    mUpdateFirmwareTimer.cancel();
                    return;
                }
                try {
                    DBLog.d(TAG, "[update_progress] return_step");
                    // Each tick asks the server for the current upgrade step, and the answer
                    // arrives in one of the two callbacks below.
                    mTestAPI.return_step(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject response) {
                            if (getActivity() == null) {
                                cancel();
                                mUpdateFirmwareTimer.cancel();
                                return;
                            }
                            try {
                                DBLog.d(TAG, "[update_progress] progress " + response.getInt("progress"));
                                // The steps 0, 33, 66 and 99 follow the same rule: a repeated step
                                // adds 15000 ms, and a new step resets the count to 0. The limits
                                // differ: 180000 ms for 0 and 66, and 300000 ms for 33 and 99.
                                // That means 12 or 20 polls in a row at one step after it first
                                // appears.
                                switch (response.getInt("progress")) {
                                    case 0:
                                        if (mUpdateStepNow == 0) {
                                            mUpdateTimer += 15000;
                                        } else {
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 0;
                                        }
                                        if (mUpdateTimer >= 180000) {

                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            // This onFail is the callback's own onFail below,
                                            // which shows the failure dialog and stops polling.
                                            // Execution still goes on to record the progress for
                                            // this step.
                                            onFail();
                                        }
                                        // The global store and the dialog both receive the raw
                                        // server step, so the dialog shows 0, 33, 66, 99 or 100.
                                        mGlobalApplication.setProgress(response.getInt("progress"),cameraIndex);
                                        if (mUProgressDialog != null)
                                        {
                                            mUProgressDialog.setProgress(response.getInt("progress"));
                                        }
                                        break;
                                    case 33:
                                        if (mUpdateStepNow == 33) {
                                            mUpdateTimer += 15000;
                                        } else {
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 33;
                                        }
                                        if (mUpdateTimer >= 300000) {
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(response.getInt("progress"),cameraIndex);
                                        if (mUProgressDialog != null)
                                        {
                                            mUProgressDialog.setProgress(response.getInt("progress"));
                                        }
                                        break;
                                    case 66:
                                        if (mUpdateStepNow == 66) {
                                            mUpdateTimer += 15000;
                                        } else {
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 66;
                                        }

                                        if (mUpdateTimer >= 180000) {
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(response.getInt("progress"),cameraIndex);
                                        if (mUProgressDialog != null)
                                        {
                                            mUProgressDialog.setProgress(response.getInt("progress"));
                                        }
                                        break;
                                    case 99:
                                        if (mUpdateStepNow == 99) {
                                            mUpdateTimer += 15000;
                                        } else {
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 99;
                                        }
                                        if (mUpdateTimer >= 300000) {
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(response.getInt("progress"),cameraIndex);
                                        if (mUProgressDialog != null)
                                        {
                                            mUProgressDialog.setProgress(response.getInt("progress"));
                                        }
                                        break;
                                    // Step 100 ends the upgrade: the dialog can be dismissed by a
                                    // touch outside it, keep-screen-on is cleared, the timer is
                                    // stopped and purged, and orientation goes back to the sensor.
                                    case 100:
                                        mUpdateStepNow = 100;
                                        mGlobalApplication.setProgress(response.getInt("progress"),cameraIndex);
                                        if (mUProgressDialog != null)
                                        {
                                            mUProgressDialog.setProgress(response.getInt("progress"));
                                            mUProgressDialog.setMessage(getString(R.string.Firmware_Touch_To_Leave));
                                            mUProgressDialog.setCanceledOnTouchOutside(true);
                                        }
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        cancel();
                                        mUpdateFirmwareTimer.cancel();
                                        mUpdateFirmwareTimer.purge();
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                        break;
                                    // Step -1 and every unlisted value end polling through onFail,
                                    // each with its own message; orientation goes back to the
                                    // sensor first.
                                    case -1:
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                        mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Update_Request_Failed));
                                        onFail();
                                        break;
                                    default:
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                        mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Upgrade_Failed));
                                        onFail();
                                        break;
                                }
                            } catch (JSONException e) {
                                // A response without an integer progress field is only logged. The
                                // timer keeps running and the next tick asks again.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            DBLog.d(TAG, "[update_progress] onfail ");
                            if (getActivity() == null) {
                                cancel();
                                mUpdateFirmwareTimer.cancel();
                                return;
                            }
                            // The progress dialog is dismissed only if it is showing; calling
                            // dismiss on a dialog that is not shown is not attempted.
                            if (mUProgressDialog != null && mUProgressDialog.isShowing()) {
                                mUProgressDialog.dismiss();
                            }
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            mFirmwareUpgradeDialog.show();
                            // The buttons are looked up after show(), because AlertDialog creates
                            // its buttons only when the dialog is shown.
                            mFirmwareUpgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.Firmware_Update));
                            mFirmwareUpgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(getString(R.string.Dialog_Btn_Cancel));
                            cancel();
                            mUpdateFirmwareTimer.cancel();
                            mUpdateFirmwareTimer.purge();
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
        // The first poll runs 15 seconds after this call and then every 15 seconds, which matches
        // the 15000 ms added for each repeated step.
        mUpdateFirmwareTimer.schedule(mUpdateFirmwareTimerTask, 15 * 1000, 15 * 1000);
    }

    /**
     * Mutes or unmutes the alarm and music streams together. From API 23 (M) on it uses
     * adjustStreamVolume with ADJUST_MUTE or ADJUST_UNMUTE, and older versions use setStreamMute.
     * The zero flags ask for no volume UI. It needs an attached activity, because the AudioManager
     * is fetched through getActivity().
     */
    private void voiceMute(boolean mute){
        Log.d("function", "voiceMute:" + mute);
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - voiceMute");
        AudioManager amanager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mute) {
                amanager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {
                amanager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
                amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            }
        } else {
            amanager.setStreamMute(AudioManager.STREAM_ALARM, mute);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        }
    }

    /**
     * Makes one attempt at a pan/tilt command; call it through onPTZControl so the shared retry
     * counter starts at 0. A failed attempt posts this same method again after 1000 ms with the
     * same cmd and angle.
     */
    private void onPTZControlRetry(String cmd, String angle) {
        mTestAPI.setPTZ(mCid, mUid, cmd, angle, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                // A completed call is only checked for a false result on BRADETRO_EVA_2. For other
                // types, success or failure is ignored here.
                if(mBradeTroType!= MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) {
                    return;
                }
                else{
                    // On EVA_2 a false answer is treated like a transport failure and retried up
                    // to the shared limit. Once the limit is reached, the camera info is refreshed
                    // and a timeout toast is shown.
                    if(!response){
                        if (getActivity() != null)  {
                            // With mPtzRetryCnt at 0 and then 1, a retry is scheduled and the
                            // count becomes 1, then 2. At 2 the else branch gives up, so there are
                            // three attempts in all.
                            if (mPtzRetryCnt < 2) {
                                mPtzRetryCnt++;
                                showProgressDialog(true,121);
                                Handler hander = new Handler();
                                hander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPTZControlRetry(cmd, angle);
                                    }
                                }, 1000);
                            } else {
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                return;
                            }
                        }
                    }
                    else{
                        update_info_pt_camera();
                        showProgressDialog(false,121);
                    }
                }
            }

            @Override
            public void onFail() {
                // When the fragment has lost its activity, nothing is retried or shown and the
                // counter is left as it is.
                if (getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt++;
                        showProgressDialog(true,121);
                        Handler hander = new Handler();
                        hander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onPTZControlRetry(cmd, angle);
                            }
                        }, 1000);
                    } else {
                        // On the final transport failure, enable_ptz_switch turns the PTZ buttons
                        // back on and clears isPtzSetting; the 8 is only logged there.
                        showProgressDialog(false,121);
                        enable_ptz_switch(true, 8);
                        DBLog.d("testApi.setPTZ", "onFail");
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });
    }

    /**
     * Entry point for a pan/tilt command; it resets the shared retry counter so this command gets
     * its full three attempts.
     */
    private void onPTZControl(String cmd, String angle) {
        mPtzRetryCnt = 0;
        DBLog.d(TAG, "onPTZControl cmd: "+cmd+" angle: "+angle);
        onPTZControlRetry(cmd,angle);

    }

    /**
     * Uses the same retry scheme as onPTZControlRetry to move to preset number no. Here the
     * Boolean result is checked for every camera type, and the final failure does not turn the PTZ
     * buttons back on.
     */
    private void goToPresetRetry(int no) {
        mTestAPI.gopst(mCid, mUid, no, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                if (!response)
                {
                    if(getActivity() != null)  {
                        if (mPtzRetryCnt < 2) {
                            mPtzRetryCnt = mPtzRetryCnt + 1;
                            showProgressDialog(true,121);
                            Handler hander = new Handler();
                            hander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goToPresetRetry(no);
                                }
                            }, 1000);
                        } else {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                            return;
                        }
                    }
                }
                else {
                    update_info_pt_camera();
                    showProgressDialog(false,121);
                }
            }
            @Override
            public void onFail() {
                if(getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        Handler hander = new Handler();
                        hander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToPresetRetry(no);
                            }
                        }, 1000);
                    } else {
                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        return;
                    }
                }
            }
        });
    }

    private void goToPreset(int no)
    {
        mPtzRetryCnt = 0;
        DBLog.d(TAG,"goToPreset no: "+no);
        goToPresetRetry(no);
    }

    /**
     * Starts a PTZ tour. A JSON result of 0 counts as success; any other result, or a transport
     * failure, is retried under the shared counter. A response without a result field is only
     * logged, so neither the success handling nor a retry follows.
     */
    private void ptzTourGoRetry(){
        mTestAPI.ptztourgo(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                try {
                    if (response.getInt("result") == 0){
                        update_info_pt_camera();
                        showProgressDialog(false,121);
                    }
                    else {
                        if(getActivity() != null)  {
                            if (mPtzRetryCnt < 2) {
                                mPtzRetryCnt = mPtzRetryCnt + 1;
                                showProgressDialog(true,121);
                                Handler hander = new Handler();
                                hander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ptzTourGoRetry();
                                    }
                                }, 1000);
                            } else {
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if(getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        Handler hander = new Handler();
                        hander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ptzTourGoRetry();
                            }
                        }, 1000);
                    } else {
                        // enable_ptz_switch only logs the 4; its effect is to turn all four PTZ
                        // buttons back on.
                        enable_ptz_switch(true, 4);
                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        return;
                    }
                }
            }
        });
    }

    private void ptzTourGo()
    {
        mPtzRetryCnt = 0;
        DBLog.d(TAG,"ptzTourGo ");
        ptzTourGoRetry();
    }

    /**
     * Sets human tracking to value, using the same result-0 rule and retry limit as the tour call.
     * The arguments go uid first and then cid, as with return_step, while setPTZ and gopst take
     * cid first.
     */
    private void setHumanTrackRetry(int value) {

        mTestAPI.setHumanTrack(mUid, mCid, value, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                try {
                    if (response.getInt("result") == 0){

                        update_info_pt_camera();
                        showProgressDialog(false,121);
                    }
                    else {
                        if(getActivity() != null)  {
                            if (mPtzRetryCnt < 2) {
                                mPtzRetryCnt = mPtzRetryCnt + 1;
                                showProgressDialog(true,121);
                                Handler hander = new Handler();
                                hander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setHumanTrackRetry(value);
                                    }
                                }, 1000);
                            } else {
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if(getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        Handler hander = new Handler();
                        hander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setHumanTrackRetry(value);
                            }
                        }, 1000);
                    } else {
                        enable_ptz_switch(true, 6);
                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        return;
                    }
                }
            }
        });
    }

    private void setHumanTrack(int value)
    {
        mPtzRetryCnt = 0;
        DBLog.d(TAG,"ptzTourGo ");
        setHumanTrackRetry(value);
    }

    /**
     * True while the PTZ controls are disabled for an operation in progress. Only
     * enable_ptz_switch writes it, as the inverse of its enable flag.
     */
    private boolean isPtzSetting = false;

    /**
     * Turns the four v2 PTZ buttons on or off as one group and calls showProgressDialog with the
     * opposite flag, so disabling the buttons goes with showing progress. PTZ_TYPE is used only in
     * the log line. The button fields must be set before this is called.
     */
    private void enable_ptz_switch(Boolean enable, int PTZ_TYPE)
    {
        Log.d("edward test","enable_ptz_switch:"+PTZ_TYPE+" "+enable);
        isPtzSetting = !enable;
        showProgressDialog(!enable,45);

        mPTZHumanTrack_v2.setEnabled(enable);
        mPTZTour_v2.setEnabled(enable);
        mPTZPan_v2.setEnabled(enable);
        mPTZSetting.setEnabled(enable);
    }



    /**
     * Registers an existing JPEG file with the media store's external images collection so
     * galleries can list it; the file itself is not written here. DATE_TAKEN is set to the current
     * time, not the file's own time, and the Uri returned by insert is discarded.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Maps mAlive to a live-view status code and to the visibility of the ring button. 3 gives
     * status 4 with the button visible, 0 gives status 2 and 2 gives status 3, both with the
     * button hidden. Any other value, such as 1, leaves both unchanged.
     */
    private void showCameraStatusView(){
        switch (mAlive){
            case 3:
                mRtmpView.setStatus(4);
                mRingPlayBtn.setVisibility(View.VISIBLE);
                break;
            case 0:
                mRtmpView.setStatus(2);
                mRingPlayBtn.setVisibility(View.GONE);
                break;
            case 2:
                mRtmpView.setStatus(3);
                mRingPlayBtn.setVisibility(View.GONE);
                break;
        }
    }

}
