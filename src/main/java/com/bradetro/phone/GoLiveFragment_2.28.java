package com.bradetro.phone;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import org.json.JSONObject;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
        MQTTClient.Callback {
    private static String TAG = "GoLiveFragment_2";


    private String mSN;
    private String mGwSn;
    private String mUid;
    private String mTutkUid;


    private RtmpView mRtmpView;

    private MaterialProgressBar mLayoutLoadingAni;
    private ConstraintLayout mLayoutLoading;
    private ConstraintLayout mLayoutLoadingTextArea;
    private TextView mLayoutLoadingTextDot;
    private TextView mLayoutLoadingText;
    private TextView mLayoutLoadingWaitText;
    private TextView mLayoutWakeupWaitText;
    private ConstraintLayout mLayoutLoadingBtnRetry;
    private TextView mLoadingTextRetry;
    private LinearLayout mLayoutNoNewer;

    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;

    private View mViewLoading;
    private Timer mDotsTimer;
    private TimerTask mDotsTimerTask;
    private boolean mGetJpg;

    private ArrayList<RecordListItem> mPiecesList;


    private NativeAudioPlayer mNAudioPlayer;
    private int mTimelineUpdateTime = 0;
    private String mReplayName;//for playbackSecond
    private String mReplayUrl;
    private long mRTMPCurrentTime;
    private long mRTMPCurrentTime_CheckPlayback;
    /**
     * Start and end of the piece currently playing, in seconds.
     */
    private long mReplayStartTime;
    private long mReplayEndTime;
    private long mTimeLineEndTime;
    private long mClickPause_time;
    /**
     * Number of consecutive checks in which the playback position did not change. It is reset
     * whenever the position moves.
     */
    private int mPlaybackNoUpdateCount;
    private long mTmpPlaybackTime;

    private LinearLayout mReplayBtnLayout;

    private TestAPI mTestAPI;

    private int mIsInDevice;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private int mIsLocalised;
    private String mVsHost;
    private int mMobileType;
    private int mAlive;

    /**
     * The last status passed to setLoadingUI, from -1 to 8.
     */
    private int mLoadingStatus;

    private Object mToken;
    private Handler mHandler;

    private void playbackCheckTime() {

        // current time may be reported in milliseconds; compare in seconds
        long currentTime = mRTMPCurrentTime;
        // Positions above 16,000,000,000 are taken as milliseconds and cut to seconds, so
        // 1700000000000 becomes 1700000000; anything smaller is already seconds and left as is.
        if (currentTime > 16000000000L) {
            currentTime = currentTime / 1000L;
        }

        boolean needPlayback = false;

        // Move to the next piece once playback reaches the piece end, or once it is within 2
        // seconds of the end and the position has not changed for 5 checks. The count used here
        // comes from earlier calls, because it is updated further down in this method.
        if (currentTime >= mReplayEndTime || (currentTime + 2 >= mReplayEndTime && mPlaybackNoUpdateCount>=5)) {
            //繼續播放下一段
            for (int i = 0; i < mPiecesList.size(); i++) {

                RecordListItem r = mPiecesList.get(i);
                long start = r.getStart() / 1000L;
                long end = r.getEnd() / 1000L;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    // Pieces hold milliseconds and are divided to seconds above. The first piece
                    // in list order that starts strictly after the current end is chosen, and the
                    // loop stops at it.
                    if (mReplayEndTime >= start) {
                        continue;
                    }
                    needPlayback = true;
                    mReplayStartTime = start;
                    long totalSeconds = end - start;
                    // A SOLO piece plays for at most 30 seconds, rounded down to 10, 20 or 30. A
                    // 25 s piece plays 20 s, a 45 s piece plays 30 s, and a 7 s piece plays all 7
                    // s.
                    if (totalSeconds >= 10 && totalSeconds < 20)//choose 10
                        mReplayEndTime = start + 10L;
                    else if (totalSeconds >= 20 && totalSeconds < 30)//choose 20
                        mReplayEndTime = start + 20L;
                    else if (totalSeconds >= 30)//choose 30
                        mReplayEndTime = start + 30L;
                    else
                        mReplayEndTime = end;
                } else {
                    if (mReplayEndTime >= start) {
                        continue;
                    }
                    needPlayback = true;
                    mReplayStartTime = start;
                    mReplayEndTime = end;
                }
                break;
            }
            if (needPlayback) {
                String vslocalise = "";
                if (mIsLocalised > 0) {
                    vslocalise = mVsHost;
                }

                // The speaker and the RTMP stream are stopped before a new path is set, so the old
                // segment does not keep playing under the new one.
                if (mIsInDevice > 0) {

                    mNAudioPlayer.stopSpeaker();
                    mRtmpView.stopRtmp();
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        mRtmpView.setSoloPlaybackPath(mTutkUid, mReplayStartTime, false);
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        // The playbackSecond callbacks are empty, so the result is ignored and the
                        // path below is set without waiting for it.
                        mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, vslocalise, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject obj) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        // Start is passed as both arguments here, while the other device types
                        // pass the piece end as the second argument.
                        mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);
                    } else {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                            // SOLO_PRO appends the gateway serial as a third colon-separated
                            // field. Other types use only serial and uid.
                            mRtmpView.setPlaybackPath(mSN + ":" + mUid + ":" + mGwSn, mReplayStartTime, mReplayEndTime);
                        } else {
                            mRtmpView.setPlaybackPath(mSN + ":" + mUid, mReplayStartTime, mReplayEndTime);
                        }
                    }

                } else {
                    DBLog.d(TAG, "playbackCheckTime_playbackSecond");
                    // The request is sent only when the raw current time has changed since the
                    // last request from here, so a stalled stream does not send the same request
                    // on every check.
                    if (mRTMPCurrentTime_CheckPlayback != mRTMPCurrentTime) {
                        mRTMPCurrentTime_CheckPlayback = mRTMPCurrentTime;
                        mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, vslocalise, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject obj) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }
                // Reset the timeline update counter and move both timelines to the new start, so
                // portrait and landscape stay in step.
                mTimelineUpdateTime = 0;
                mTimelineView.setCurrentTime(mReplayStartTime);
                mTimelineView.updateUI(0, 0);
                mLandTimelineView.setCurrentTime(mReplayStartTime);
                mLandTimelineView.updateUI(0, 0);
            } else {
                //no videoPiece to playback
                mHandler.sendMessage(mHandler.obtainMessage(41, mToken));
                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
            }
        }
        // This check runs apart from the one above, so one call can post the 41/4 pair twice.
        if (currentTime >= mTimeLineEndTime) {
            mHandler.sendMessage(mHandler.obtainMessage(41, mToken));
            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
        } else {
            // The stall count rises only while the position is frozen and mClickPause_time is 0.
            // Any change in position resets it to 0.
            if (mTmpPlaybackTime == currentTime && mClickPause_time == 0) {
                mPlaybackNoUpdateCount++;
                if(mPlaybackNoUpdateCount >= 5){
                    DBLog.d(TAG,"playbackCheckTime_mPlaybackNoUpdateCount = "+mPlaybackNoUpdateCount);
                }
            } else {
                mPlaybackNoUpdateCount = 0;
            }
            mTmpPlaybackTime = currentTime;
            // More than 20 frozen checks posts message 15 and then 4. The 5-check threshold above
            // only allows an early move to the next piece.
            if (mPlaybackNoUpdateCount > 20) {
                mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
            }
        }
    }

    /**
     * Shows the overlay for one status: -1 hides it, and 0 to 8 each set their own text, spinner
     * and retry button. Any other value only does the common reset below.
     */
    private void setLoadingUI(int status) {

        // Any running dots timer is cancelled first, so at most one animation runs. A cancelled
        // Timer cannot be scheduled again, which is why cases 0 and 8 create a new one.
        if (mDotsTimerTask != null) {
            mDotsTimerTask.cancel();
        }
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer.purge();
            mDotsTimer = null;
        }
        // These two layouts are hidden on every status change, whatever the status.
        mReplayBtnLayout.setVisibility(View.GONE);
        mLayoutNoNewer.setVisibility(View.GONE);
        // Default background: dark translucent when a snapshot has been fetched, plain black
        // otherwise. Several cases below set it again.
        if (mGetJpg){
            mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
        }else{
            mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
        }
        // The status is stored even when cases 0 or 8 do nothing because the fragment is detached.
        mLoadingStatus = status;
        switch (mLoadingStatus) {
            case -1://rtmp stop loading UI
                mLayoutLoadingTextDot.setText("");
                mLayoutLoading.setVisibility(View.GONE);
                break;
            case 0://loading live
                // The string and color lookups here need an attached fragment. Without it the
                // overlay and the dots timer are left unchanged.
                if (getActivity() != null && isAdded()) {
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                    mLayoutWakeupWaitText.setVisibility(View.GONE);
                    mLayoutLoadingWaitText.setText(getString(R.string.dialog_please_wait));
                    mLayoutLoadingWaitText.setVisibility(View.VISIBLE);
                    mLayoutLoadingText.setVisibility(View.GONE);
                    mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                    mLayoutLoadingTextDot.setText("");
                    mLayoutLoadingTextDot.setVisibility(View.VISIBLE);
                    mDotsTimer = new Timer();
                    mDotsTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread can fire after the fragment has left its activity,
                            // so each tick checks again and hands the text change to the UI
                            // thread.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dots cycle "", ".", "..", "...", then back to "".
                                        // Any other text stops the cycle, which is why the text is
                                        // cleared before scheduling.
                                        if (mLayoutLoadingTextDot.getText().equals("")) {
                                            mLayoutLoadingTextDot.setText(".");
                                        } else if (mLayoutLoadingTextDot.getText().equals(".")) {
                                            mLayoutLoadingTextDot.setText("..");
                                        } else if (mLayoutLoadingTextDot.getText().equals("..")) {
                                            mLayoutLoadingTextDot.setText("...");
                                        } else if (mLayoutLoadingTextDot.getText().equals("...")) {
                                            mLayoutLoadingTextDot.setText("");
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // The first tick runs at once, then every 650 ms, so a full cycle of four
                    // steps takes 2.6 s.
                    mDotsTimer.schedule(mDotsTimerTask, 0, 650);
                    mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                    mLayoutLoadingAni.setVisibility(View.VISIBLE);
                }
                break;
            case 1://video ended
                mLayoutLoading.setVisibility(View.VISIBLE);
                mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingText.setText(getText(R.string.video_ended));
                mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                mLoadingTextRetry.setText(getText(R.string.tap_to_continue));
                mLayoutLoadingAni.setVisibility(View.GONE);
                break;
            case 2://no network
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg){
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                }else{
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.no_connection_text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                mLoadingTextRetry.setText(getText(R.string.tap_to_retry_text));
                break;
            case 3:
                //failto receive video
                mLayoutLoading.setVisibility(View.VISIBLE);
                mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    // With SOLO and SD card status 1, the busy text is shown and retry is hidden.
                    // Any other status offers retry.
                    if (RtmpLiveNative.getSdCardStatus() == 1) {
                        mLayoutLoadingText.setText(getString(R.string.sdcard_busy_text));
                        mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                    } else {
                        mLayoutLoadingText.setText(getString(R.string.Message_FailedToReceiveVideo));
                        mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                    }
                } else {
                    //remote wakeup
                    if (mAlive == 2 && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                        mLayoutLoadingText.setText(getString(R.string.Message_FailedToRemoteWakeup_0));
                    } else {
                        mLayoutLoadingText.setText(getString(R.string.Message_FailedToReceiveVideo));
                    }
                    mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                }
                mLoadingTextRetry.setText(getText(R.string.tap_to_retry_text));
                break;
            case 4://devices is disconnect
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Disconnect_Text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                // The disconnected, offline and sleep states (4 to 7) show no retry button and no
                // spinner.
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 5://devices is offline
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Offline_Text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 6://devices is sleep
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Sleep_Text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 7://device is offline, local_playback
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Offline_local_playback));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 8://loading wakeup device
                if (getActivity() != null && isAdded()) {
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                    mLayoutWakeupWaitText.setText(getString(R.string.dialog_please_wait_wake_up_device));
                    mLayoutWakeupWaitText.setVisibility(View.VISIBLE);
                    mLayoutLoadingWaitText.setText(getString(R.string.dialog_please_wait));
                    mLayoutLoadingWaitText.setVisibility(View.VISIBLE);
                    mLayoutLoadingText.setVisibility(View.GONE);
                    mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                    mLayoutLoadingTextDot.setText("");
                    mLayoutLoadingTextDot.setVisibility(View.VISIBLE);
                    mDotsTimer = new Timer();
                    mDotsTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLayoutLoadingTextDot.getText().equals("")) {
                                            mLayoutLoadingTextDot.setText(".");
                                        } else if (mLayoutLoadingTextDot.getText().equals(".")) {
                                            mLayoutLoadingTextDot.setText("..");
                                        } else if (mLayoutLoadingTextDot.getText().equals("..")) {
                                            mLayoutLoadingTextDot.setText("...");
                                        } else if (mLayoutLoadingTextDot.getText().equals("...")) {
                                            mLayoutLoadingTextDot.setText("");
                                        }
                                    }
                                });
                            }
                        }
                    };
                    mDotsTimer.schedule(mDotsTimerTask, 0, 650);
                    mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                    mLayoutLoadingAni.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
