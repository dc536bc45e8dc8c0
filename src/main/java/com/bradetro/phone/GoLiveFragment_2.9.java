package com.bradetro.phone;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private Object mToken;
    private static String TAG = "GoLiveFragment_2";
    private android.os.Handler mHandler;

    private String mCid;
    private String mUid;

    private Timer mKeepAliveDialogTimer;
    private TimerTask mKeepAliveDialogTimerTask;
    private AlertDialog mKeepAliveDialog;
    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveDoorbellRetryCounter = 0;
    private int mKeepAliveReplayTime = 0;
    private int mKeepAliveReplayCounter = 0;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private float mFwVersion;

    private TestAPI mTestAPI;

    /**
     * Shared by the PTZ, preset, tour and human-track retries, so each public entry point resets
     * it and starting one command restarts the count for any other still retrying.
     */
    private int mPtzRetryCnt = 0;
    private ImageView mImgPt;

    private void askKeepAliveDialog (boolean isLive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_ask_keep_alive, null);
        mKeepAliveDialog = builder.create();
        mKeepAliveDialog.setView(dialogView, 0, 0, 0, 0);
        mKeepAliveDialog.setCanceledOnTouchOutside(false);

        TextView textView_info = dialogView.findViewById(R.id.text_info);

        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btn_okay = dialogView.findViewById(R.id.btn_ok);

        if(isLive) {
            textView_info.setText(getResources().getText(R.string.Live_message_did_coutinue));
            btn_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel the task before the timer so the pending prompt cannot fire again
                    // once the user has answered.
                    if (mKeepAliveDialogTimer != null) {
                        mKeepAliveDialogTimerTask.cancel();
                        mKeepAliveDialogTimer.cancel();
                        mKeepAliveDialogTimer.purge();
                        mKeepAliveDialogTimer = null;
                    }

                    // Restart the live keep-alive count from zero so the next prompt waits a full
                    // period again.
                    mKeepAliveLiveTime = 0;
                    mKeepAliveLiveCounter = 0;

                    // On these models a confirmation only sends message 1 once every fifth press
                    // on older firmware. The counter goes 0→1→2→3→4 on presses one to four, and on
                    // press five it is at 4, so the message is sent and the counter goes back to
                    // 0.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        DBLog.d(TAG, "ACTION_ASK_KEEP_LIVE mKeepAliveDoorbellRetryCounter : " + mKeepAliveDoorbellRetryCounter);
                        // Newer firmware reconnects the stream directly instead of counting retries
                        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129.0F)
                                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mFwVersion >= 1131.0F)) {
                            connectDewarpDeviceStream();
                        }
                        else if (mKeepAliveDoorbellRetryCounter >= 4) {
                            mKeepAliveDoorbellRetryCounter = 0;
                            mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                        }
                        else {
                            mKeepAliveDoorbellRetryCounter++;
                        }
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        connectDewarpDeviceStream();
                        mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                        if (mKeepAliveDoorbellRetryCounter >= 4) {
                            mKeepAliveDoorbellRetryCounter = 0;
                            mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                        }
                        else {
                            mKeepAliveDoorbellRetryCounter++;
                        }
                    } else {
                        // Any other type sends message 1 on every confirmation. The counter is
                        // cleared so a later type change starts from zero.
                        mKeepAliveDoorbellRetryCounter = 0;
                        mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                    }

                    // Clearing the field lets the next prompt build a new dialog instead of
                    // reusing a dismissed one.
                    if (mKeepAliveDialog != null) mKeepAliveDialog.dismiss();
                    mKeepAliveDialog = null;
                }
            });
        }
        else {
            textView_info.setText(getResources().getText(R.string.Live_message_did_coutinue_playback));
            btn_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeepAliveReplayTime = 0;
                    mKeepAliveReplayCounter = 0;
                    // Playback confirmation sends message 3 instead of 1, after resetting the
                    // replay keep-alive counters.
                    mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                    if (mKeepAliveDialog != null) mKeepAliveDialog.dismiss();
                    mKeepAliveDialog = null;
                }
            });
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the fragment is detached the field is left untouched.
                if (isAdded()) {
                    if (mKeepAliveDialog.isShowing()) mKeepAliveDialog.dismiss();
                    mKeepAliveDialog = null;
                }
            }
        });

        if (!mKeepAliveDialog.isShowing()) {
            mKeepAliveDialog.show();
            // Window attributes are changed after show() so the dialog's window has been set up.
            // Copying the current attributes first keeps everything except the width, height and
            // gravity set below, which place the dialog full width along the bottom edge.
            android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();

            Window window = mKeepAliveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mKeepAliveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void voiceMute(boolean isMute) {
        AudioManager mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if(isMute) {
            // Flag 0 changes the volume without showing the system volume UI. Alarm and music
            // streams are always muted or unmuted together.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);

        }else {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    /**
     * At most three attempts run, one second apart: the first call, then up to two retries while
     * mPtzRetryCnt is below 2. Callers go through onPTZControl so the count starts at 0.
     */
    private void onPTZControlRetry(final String cmd, final String angle) {
        setMuteded();

        // True for every command except the four directions. Only those other commands refresh the
        // camera info when they finish.
        final boolean cmd_check = !(cmd.equals("up") || cmd.equals("down") || cmd.equals("left") || cmd.equals("right"));

        if(cmd.equals("up") || cmd.equals("down") || cmd.equals("left") || cmd.equals("right")) {
            // Directional moves post message 46 after 250 ms. Each retry posts it again.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(46, mToken), 250);
        }

        mTestAPI.setPTZ(mCid, mUid, cmd, angle, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean b) {
                if (getActivity() == null) return;
                // Only these types look at the result. For every other type the call just unmutes.
                if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1))
                {
                    if (b) {
                        mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                        if(cmd_check) update_info_pt_camera();
                    }
                    else
                    {
                        mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                        if (mPtzRetryCnt < 2){
                            mPtzRetryCnt++;
                            // new Handler() with no argument binds to the current thread's Looper,
                            // so this callback has to run on a thread that has one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onPTZControlRetry(cmd, angle);
                                }
                            }, 1000);
                        }
                        else
                        {
                            if(cmd_check) update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                }
                // Unmuted after every completed call, whether it succeeded or failed, pairing with
                // setMuteded() at the start of each attempt.
                UnMuteded();
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                UnMuteded();
                mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    // Unlike a false result, a failed request shows progress dialog 121 while the
                    // retry is pending.
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPTZControlRetry(cmd, angle);
                        }
                    }, 1000);
                }
                else
                {
                    // After the last failed attempt the progress dialog is hidden and the PTZ
                    // switch is enabled again before the timeout message.
                    showProgressDialog(false, 121);//Hide Progress
                    enable_ptz_switch(true, 8);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }
            }
        });
    }

    /**
     * Resets the shared counter so this command gets its full two retries.
     */
    private void onPTZControl(final String cmd, final String angle) {
        mPtzRetryCnt = 0;
        onPTZControlRetry(cmd, angle);
    }

    /**
     * A false result or a failed request retries up to twice, one second apart. A true result
     * refreshes the camera info straight away.
     */
    private void goToPresetRetry(final int no) {
        mTestAPI.gopst(mCid, mUid, no, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean b) {
                if (getActivity() == null) return;
                if (b) {
                    update_info_pt_camera();
                }
                else
                {
                    if (mPtzRetryCnt < 2){
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);//Show Progress
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToPresetRetry(no);
                            }
                        }, 1000);
                    }
                    else
                    {
                        // The camera info is refreshed even when the preset finally fails, so the
                        // display matches the camera's state.
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToPresetRetry(no);
                        }
                    }, 1000);
                }
                else
                {
                    showProgressDialog(false, 121);//Hide Progress
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }

            }
        });
    }

    private void goToPreset(final int no) {
        mPtzRetryCnt = 0;
        goToPresetRetry(no);
    }

    /**
     * A "result" of 0 counts as success. Any other value, or a failed request, retries up to
     * twice.
     */
    private void ptzTourGoRetry() {
        mTestAPI.ptztourgo(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (!isAdded()) return;
                try {
                    if (jsonObject.getInt("result") == 0) {
                        update_info_pt_camera();
                    }
                    else
                    {
                        if (getActivity() == null) return;
                        if (mPtzRetryCnt < 2){
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);//Show Progress
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ptzTourGoRetry();
                                }
                            }, 1000);
                        }
                        else
                        {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } catch (JSONException e) {
                    // A missing or non-integer "result" ends here with no retry and no timeout
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptzTourGoRetry();
                        }
                    }, 1000);
                }
                else
                {
                    enable_ptz_switch(true, 4);
                    showProgressDialog(false, 121);//Hide Progress
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }
            }
        });
    }

    private void ptzTourGo() {
        mPtzRetryCnt = 0;
        ptzTourGoRetry();
    }

    /**
     * Same retry rules as ptzTourGoRetry. The final failure re-enables a different PTZ switch.
     */
    private void setHumanTrackRetry(final int value) {
        mTestAPI.setHumanTrack(mUid, mCid, value, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (!isAdded()) return;
                try {
                    if (jsonObject.getInt("result") == 0) {
                        update_info_pt_camera();
                    }
                    else
                    {
                        if (getActivity() == null) return;
                        if (mPtzRetryCnt < 2){
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);//Show Progress
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setHumanTrackRetry(value);
                                }
                            }, 1000);
                        }
                        else
                        {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHumanTrackRetry(value);
                        }
                    }, 1000);
                }
                else
                {
                    enable_ptz_switch(true, 6);
                    showProgressDialog(false, 121);//Hide Progress
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }
            }
        });
    }

    /**
     * Resets the shared retry counter before the first attempt.
     */
    private void setHumanTrack(final int value) {
        mPtzRetryCnt = 0;
        setHumanTrackRetry(value);
    }
}
