package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.Timer;
import java.util.TimerTask;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    private static String TAG = "GoLiveFragment_2";
    public static boolean mFullScreenClick = false;

    private AlertDialog mProgressDialog = null;
    private ProgressDialog mUProgressDialog = null;

    public static boolean mIsPhoneLivePage = false;
    private Boolean mShowBarData, mShowBar;

    private NativeAudioPlayer mNAudioPlayer;

    private boolean mIsReturnFromBackground = false;
    private boolean mSetTimeLineFromData = false;

    private int mPlayMode = 1;
    private Timer timer, mMqttTimer, mP2PPauseTimer, mEventCheckerTimer,mTimer_p2p_ptz;
    private TimerTask mMqttTimerTask, mP2PPauseTimerTask, mEventCheckerTimerTask;
    private boolean mStopWakeUp = false;
    private boolean mTimeLiveCreated = false;
    private OrientationEventListener mOrientationListener = null;
    private float mFwVersion = 0;

    private TextView mSeekBar_can_now_time, mSeekBar_can_all_time, mSeekBar_can_line_time;
    private TextView mSpinnerText;

    private boolean mPause, getWakeUpSuccess = false;
    private RtmpView mRtmpView;
    private Object mToken;
    private int mAlive;
    private boolean mPlayBack10Min = false;
    private Handler mHandler;
    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;

    private AudioManager audioManager;
    private int originalVolume;
    private boolean isMuted;

    private boolean mVoice;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;



    @Override
    public void onResume() {
        super.onResume();
        DBLog.d(TAG, "[LifeCycle] - onResume");
        mPlayBack10Min = false;
        // The event checker runs only for a camera with mAlive equal to 1 that is not a Ring or
        // Solo model.
        if (mAlive == 1 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            setEventCheckTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DBLog.d(TAG, "[LifeCycle] - onPause");
        mPause = true;

        if (mTimer_p2p_ptz != null) {
            mTimer_p2p_ptz.cancel();
        }

        // Restore the volume saved when muting, then clear the flag so the restore happens only
        // once.
        if (isMuted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            isMuted = false;
        }

        // Clear the callback before disconnecting so events raised by the disconnect do not reach
        // this fragment.
        MQTTClient.getInstance().setCallback(null);
        MQTTClient.getInstance().disconnect();

        // On the live page the stream is not stopped at once; its teardown is deferred by a timer.
        // Elsewhere the stream is stopped right away.
        if (mIsPhoneLivePage) {
            if (getActivity() != null) {
                ((IpCamFragmentActivity) getActivity()).voiceMute(true);
                mNAudioPlayer.stopSpeaker();
            }

            if (mP2PPauseTimer == null) {
                if (getActivity() != null) {
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }

                mP2PPauseTimer = new Timer();
                mP2PPauseTimerTask = new TimerTask() {
                    @Override
                    public void run() {

                        // The teardown runs only if mPause is still true after the 2000 ms delay,
                        // so clearing mPause within that window keeps the stream alive. This task
                        // runs on the Timer's background thread, not the main thread.
                        if (mPause) {
                            mRtmpView.stopRtmp();
                            mRtmpView.release();
                            // Mode 4 marks the stream as stopped; it is saved under "mode" in
                            // onSaveInstanceState.
                            mPlayMode = 4;

                            if (getActivity() != null) {
                                ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                            }
                        }
                    }
                };
                mP2PPauseTimer.schedule(mP2PPauseTimerTask, 2000);
            } else {
                if (getActivity() != null) {
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }

                mP2PPauseTimerTask.cancel();
                mP2PPauseTimer.cancel();
                mP2PPauseTimer.purge();
                mP2PPauseTimer = null;
                mP2PPauseTimerTask = null;

                mP2PPauseTimer = new Timer();
                mP2PPauseTimerTask = new TimerTask() {
                    @Override
                    public void run() {

                        if (mPause) {
                            mRtmpView.stopRtmp();
                            mRtmpView.release();
                            mPlayMode = 4;

                            if (getActivity() != null) {
                                ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                            }
                        }
                    }
                };
                mP2PPauseTimer.schedule(mP2PPauseTimerTask, 2000);
            }
        } else {
            mNAudioPlayer.stopSpeaker();

            if (getActivity() != null) {
                ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                ((IpCamFragmentActivity) getActivity()).twowayClose();
            }

            mRtmpView.stopRtmp();
            mRtmpView.release();
            mPlayMode = 4;
        }

        // Ring 2 units on firmware 129 or later use a separate stream, so stop it and reset the
        // voice-message time labels.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129) {
            mSeekBar_can_now_time.setText("0:00");
            mSeekBar_can_all_time.setText("0:00");
            mSeekBar_can_line_time.setText("/");
            mSpinnerText.setText(getString(R.string.Voice_Message));
            mRtmpView.stopRing2Solo2Stream();
            mRtmpView.release_ring2();
        }

        // Cancel each task, then its timer, purge it and null both, so a later setup always starts
        // from a fresh timer.
        try {
            if (mEventCheckerTimer != null) {
                mEventCheckerTimerTask.cancel();
                mEventCheckerTimerTask = null;
                mEventCheckerTimer.cancel();
                mEventCheckerTimer.purge();
                mEventCheckerTimer = null;
            }

            if (mMqttTimer != null) {
                mMqttTimerTask.cancel();
                mMqttTimerTask = null;
                mMqttTimer.cancel();
                mMqttTimer.purge();
                mMqttTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler.sendMessage(mHandler.obtainMessage(14, mToken));

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        mStopWakeUp = true;
        getWakeUpSuccess = false;
        //unlock the screen saver
        if (getActivity() != null) {
            // Let the screen sleep again once live view is no longer in front.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        hideTalkFunc();
        mOrientationListener.disable();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DBLog.d(TAG, "[LifeCycle] - onSaveInstanceState");
        // Play mode, voice state and the full-screen flag are saved under "mode", "voice" and
        // "fullscreen".
        outState.putInt("mode", mPlayMode);
        outState.putBoolean("voice", mVoice);
        outState.putBoolean("fullscreen", mFullScreenClick);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        DBLog.d(TAG, "[LifeCycle] - onStop");
        // These flags and the mShowBar snapshot let the view restore its state when the app
        // returns from the background.
        mIsReturnFromBackground = true;
        mSetTimeLineFromData = true;
        mShowBarData = mShowBar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DBLog.d(TAG, "[LifeCycle] - onDestroyView");
        // A destroyed view is rebuilt from scratch, so the return-from-background state is cleared
        // here.
        mIsReturnFromBackground = false;
        mSetTimeLineFromData = false;
        mTimeLiveCreated = false;
        mIsPhoneLivePage = false;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            showProgressDialog(false, 8);
        }

        if (mUProgressDialog != null) {
            if (mUProgressDialog.isShowing()) {
                mUProgressDialog.dismiss();
            }
            mUProgressDialog = null;
        }

        // Detach the timeline callbacks so the old views no longer call back into this fragment.
        mTimelineView.removeCallback();
        mLandTimelineView.removeCallback();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ((IpCamFragmentActivity) getActivity()).twowayClose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DBLog.d(TAG, "[LifeCycle] - onDestroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }



    /**
     * The dialog is built once on first use and reused afterward. Hiding only dismisses it and
     * keeps the instance.
     */
    public void showProgressDialog(boolean isShow, int type) {
        if (mProgressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dview = getLayoutInflater().inflate(R.layout.progress_dialog, null);
            mProgressDialog = builder.create();
            mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mProgressDialog.setView(dview, 0, 0, 0, 0);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (isShow) {
            // Showing the dialog removes any pending message 12 first.
            mHandler.removeMessages(12);
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
                // The window background and the dim flag are set after show().
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

}
