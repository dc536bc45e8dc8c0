package com.bradetro.phone;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.adaptor.LiveEventListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.four_channels.FHActivity;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.tutk.IOTC.TUTKClient;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
	private static String TAG = "GoLiveFragment_2";

    /**
     * This field is static and shared by all instances, although it is written through instance
     * methods.
     */
    private static boolean mIsWorkingFlag = true;
    private boolean getWakeUpSuccess = false;

    private int mPlayMode = 1;

    private long mReplayStartTime;
    private long mReplayEndTime;

    private TimeZone mTimeZone;
    private long mClickPause_time;
    private String mTutkUid;
    private String mUid;
    private String mSN;
    private String mCid;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private int mMobileType;
    private String mReplayUrl;

    private NativeAudioPlayer mNAudioPlayer;
    private SimpleDateFormat mDateFormat;
    private long mLongTopTime;
    private TextView mTopDateText;
    private int mIsInDevice;
    private int mIsInCloud;
    private TextView mTvStreamingStatus;

    private String mCameraHandle;

    // set play speed
    private TextView mLandTextTimeLine;
    private ImageView mLandBtnAcc;
    private ImageView mLandBtnDec;

    private TestAPI mTestAPI;

    private int[] mPlayBackSpeed;
    private ImageView mPlayBackAccelerator_v2;
    private ImageView mPlayBackDecelerator_v2;
    private int mPlayBackSpeedLevel;
    private int mPlayBackSpeedLevelNum;
    private TextView mLandTextTime;
    private int mAlive;
    private LinearLayout mPlaybackGoLive_v2;

    private ConstraintLayout mLayoutLoading;
    private RtmpView mRtmpView;

    private TUTKClient.OnNoRecordListener mOnNoRecordListener;
    private TimerTask mEventCheckerTimerTask;
    private Timer mEventCheckerTimer;

    private TimerTask mMqttTimerTask;
    private Timer mMqttTimer;

    private LiveEventListAdapter mAdapterEventList;
    private int mIntRvEventListPosition;

    private boolean mStopWakeUp;

    private MyBradeTroGlobalVariable mGlobalApplication;
    private String mGwSn;
    private String mVsHost;
    private int mTimeoffset;
    private int mIsLocalised;

    private String mReplayName;

    private int mMobileCameraId;

    private ImageView mImgBackCamera;

    private Object mToken;

    // handler
    private Handler mHandler;

    public static boolean gIsNeedToSleep = true;
    public static boolean mIsPhoneLivePage;

    /**
     * The playback path for the camera type is set first, so the restart picks up the new path.
     */
    private void streamRestart() {
        eventPlaybackStart();
        mRtmpView.streamRestart();
    }

    // Picks the playback path that fits the camera type.
    private void eventPlaybackStart() {
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            playbackSolo();
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            playbackSoloPro();
        } else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO)) {
            playbackRing();
        } else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) {
            playbackRing2();
        } else if (mIsInDevice == 1 && ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1)
                || mSN.toUpperCase().contains("SWB013") || mSN.toUpperCase().contains("SWB014")
                || mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013"))) {
            playbackBcTcLocal();
        } else {
            playbackElse();
        }
    }

    private void playbackSolo() {
        String vs = "";
        if (mIsLocalised > 0) {
            vs = mVsHost;
        }

        if (mIsInDevice == 1) {
            mTestAPI.playbackSecond(mReplayName, mReplayStartTime, 0, vs, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                }

                @Override
                public void onFail() {
                }
            });
            // This branch starts from mReplayStartTime, not mClickPause_time, and never clears
            // mClickPause_time. The playbackSecond result is ignored here.
            mRtmpView.setSoloPlaybackPath(mTutkUid, mReplayStartTime, false);
            RtmpLiveNative.getTutkClientObj().setOnNoRecordListener(mOnNoRecordListener);

        } else {
            // Values at or above this threshold are divided by 1000, so 1,700,000,000,000 becomes
            // 1,700,000,000. Smaller values pass unchanged, so a value that was already scaled is
            // not divided again.
            if (mClickPause_time >= 160000000000L) {
                mClickPause_time /= 1000;
            }

            mTestAPI.playbackSecond(mReplayName, mClickPause_time, 0, vs, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    // The callback can arrive after the fragment is detached. In that case the
                    // pause time is left as it is and no view is touched.
                    if (isAdded()) {
                        mClickPause_time = 0;
                    }
                }

                @Override
                public void onFail() {
                    if (isAdded()) {
                        // Message -1 is only posted while the loading overlay is showing, so a
                        // failure after playback has already appeared is not reported.
                        if(mLayoutLoading.getVisibility() == View.VISIBLE) {
                            mHandler.sendMessage(mHandler.obtainMessage(-1));
                        }
                        mClickPause_time = 0;
                    }
                }
            });
            // check streaming with URL.
            mRtmpView.setPlaybackPath(mReplayUrl, 0L, 0L);
        }
    }

    private void playbackSoloPro() {
        // check streaming with URL.
        if (mClickPause_time >= 160000000000L) {
            mClickPause_time /= 1000;
        }

        // Cloud takes precedence over device. If neither applies, no path is set and
        // mClickPause_time keeps its value.
        if (mIsInCloud != 0) {
            mRtmpView.setPlaybackPath(mReplayUrl, mClickPause_time, mReplayEndTime);
            mClickPause_time = 0;
        } else if (mIsInDevice == 1) {
            // The device path joins serial, uid and gateway serial with colons, for example
            // "A:B:C". The BC/TC path below uses only serial and uid.
            mRtmpView.setPlaybackPath(mSN + ":" + mUid + ":" + mGwSn, mClickPause_time, mReplayEndTime);
            mClickPause_time = 0;
        }
    }

    private void playbackRing() {
        if (mClickPause_time >= 160000000000L) {
            mClickPause_time /= 1000;
        }

        String vs = "";
        if (mIsLocalised > 0) {
            vs = mVsHost;
        }
        // The request gets the pause time minus one, so a pause time of 1,700,000,000 is sent as
        // 1,699,999,999, and a pause time of 0 is sent as -1.
        mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, vs, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (isAdded()) {
                    mClickPause_time = 0;
                }
            }

            @Override
            public void onFail() {
                if (isAdded()) {
                    if(mLayoutLoading.getVisibility() == View.VISIBLE) {
                        mHandler.sendMessage(mHandler.obtainMessage(-1));
                    }
                    mClickPause_time = 0;
                }
            }
        });
        mRtmpView.setPlaybackPath(mReplayUrl, 0L, 0L);
    }

    private void playbackRing2() {
        if (mIsInCloud > 0) {
            if (mClickPause_time >= 160000000000L) {
                mClickPause_time /= 1000;
            }
            String vs = "";
            if (mIsLocalised > 0) {
                vs = mVsHost;
            }

            mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, vs, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    if (isAdded()) {
                        mClickPause_time = 0;
                    }
                }

                @Override
                public void onFail() {
                    if (isAdded()) {
                        if(mLayoutLoading.getVisibility() == View.VISIBLE) {
                            mHandler.sendMessage(mHandler.obtainMessage(-1));
                        }
                        mClickPause_time = 0;
                    }
                }
            });
            mRtmpView.setPlaybackPath(mReplayUrl, 0L, 0L);
        } else if (mIsInDevice == 1) {
            // The wake-up flags are cleared before waking, so a stop or success left over from an
            // earlier attempt does not end this one.
            mStopWakeUp = false;
            getWakeUpSuccess = false;
            wakeP2PCamera();
        } else {
            // With neither cloud nor device recording, message 18 is posted instead of starting
            // playback.
            mHandler.sendMessage(mHandler.obtainMessage(18, mToken));
        }
    }


    private void playbackBcTcLocal() {
        if (mClickPause_time >= 160000000000L) {
            mClickPause_time /= 1000;
        }
        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mClickPause_time, mReplayEndTime);
        mClickPause_time = 0;
    }

    private void playbackElse() {
        if (mClickPause_time >= 160000000000L) {
            mClickPause_time /= 1000;
        }

        String vs = "";
        if (mIsLocalised > 0) {
            vs = mVsHost;
        }
        DBLog.d(TAG,"playbackElse_playbackSecond");
        mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, vs, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (isAdded()) {
                    mClickPause_time = 0;
                }
            }

            @Override
            public void onFail() {
                if (isAdded()) {
                    if(mLayoutLoading.getVisibility() == View.VISIBLE) {
                        mHandler.sendMessage(mHandler.obtainMessage(-1));
                    }
                    mClickPause_time = 0;
                }
            }
        });
        mRtmpView.setPlaybackPath(mReplayUrl, 0L, 0L);
    }

    /**
     * The flags are reset and the loading UI is hidden before the task starts.
     */
    private void remoteMobileWakeUp() {
        mStopWakeUp = false;
        getWakeUpSuccess = false;
        setLoadingUI(View.GONE);
        remoteMobileWakeUpTask task = new remoteMobileWakeUpTask();
        task.execute();
    }

    // Switches the remote mobile camera between ids -1 and 0.
    private void setFrontCamera() {

        // The id toggles between -1 and 0. -1 becomes 0, and any other value becomes -1.
        int id = (mMobileCameraId == -1) ? 0 : -1;

        // The back-camera button is enabled before the reply arrives, based on the target id.
        // mMobileCameraId only changes once the server reports result 0.
        mImgBackCamera.setEnabled(mMobileCameraId == -1);

        String cameraId = String.valueOf(id);
        mTestAPI.remoteSwitcmMobileCam(mUid, mCid, cameraId, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (isAdded()) {
                    int getResult = result.optInt("result");
                    if (getResult == 0) { // successful!
                        mMobileCameraId = id;
                    } else {
                        // On a rejected switch, the button goes back to the state that matches the
                        // unchanged id.
                        if (mMobileCameraId == -1)
                            mImgBackCamera.setEnabled(false);
                        else
                            mImgBackCamera.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFail() {
                if (isAdded()) {
                    if (mMobileCameraId == -1) {
                        mImgBackCamera.setEnabled(false);
                    } else {
                        mImgBackCamera.setEnabled(true);
                    }
                }
            }
        });
    }

    private void setBackCamera() {

        // The target is the current id plus one, so 0 becomes 1. The field is updated only when
        // the result is 0, and a failure leaves it unchanged.
        int id = mMobileCameraId + 1;

        String cameraId = String.valueOf(id);
        mTestAPI.remoteSwitcmMobileCam(mUid, mCid, cameraId, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                int getResult = result.optInt("result");
                if (getResult == 0) { // successful!
                    mMobileCameraId = id;
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void setAccClick() {
        // An empty handle means there is no playback session, so nothing changes. mCameraHandle
        // must be non-null here.
        if (mCameraHandle.isEmpty()) {
            return;
        }


        // The level is capped at mPlayBackSpeedLevelNum - 1. mPlayBackSpeed needs at least that
        // many entries, because the level indexes it.
        if (mPlayBackSpeedLevel < mPlayBackSpeedLevelNum - 1) {
            mPlayBackSpeedLevel++;
        }


        if (mPlayBackSpeedLevel == mPlayBackSpeedLevelNum - 1) { // max speed

            mPlayBackAccelerator_v2.setEnabled(false);

            mLandBtnAcc.setEnabled(false);
        }

        if (mPlayBackSpeedLevel > 0) {
            mPlayBackDecelerator_v2.setEnabled(true);

            mLandBtnDec.setEnabled(true);

            String speed = String.valueOf(mPlayBackSpeed[mPlayBackSpeedLevel]);
            // A speed of 0 shows the no-video string. Any other speed shows as, for example, "4x".
            String speedText = (speed.equals("0")) ? getString(com.bradetro.R.string.No_Video_Title_Playback) : speed + "x";
            mTvStreamingStatus.setText(speedText);
            mLandTextTimeLine.setText(speedText);
        }
        // The request is sent even when the level was already at its maximum, so the same speed is
        // sent again.
        mTestAPI.playbackRtmpUrlSpeedUp(mUid, mCid, mCameraHandle, Integer.toString(mPlayBackSpeed[mPlayBackSpeedLevel]), new TestAPI.TestAPICancelCallback<String>() {
            @Override
            public void onComplete(String result) {
            }

            @Override
            public void onFail(boolean cancelState) {
            }
        });
    }

    private void setDecClick() {
        if (mCameraHandle.isEmpty()) {
            return;
        }

        // The level never goes below 0. At 0 the request below resends the lowest speed.
        if (mPlayBackSpeedLevel > 0) {
            mPlayBackSpeedLevel--;
        }


        if (mPlayBackSpeedLevel < mPlayBackSpeedLevelNum - 1) {

            mPlayBackAccelerator_v2.setEnabled(true);

            mLandBtnAcc.setEnabled(true);

            String speed = String.valueOf(mPlayBackSpeed[mPlayBackSpeedLevel]);
            String speedText = (speed.equals("0")) ? getString(com.bradetro.R.string.No_Video_Title_Playback) : speed + "x";
            mTvStreamingStatus.setText(speedText);
            mLandTextTimeLine.setText(speedText);
        }

        if (mPlayBackSpeedLevel == 0) { // min speed
            mPlayBackDecelerator_v2.setEnabled(false);
            mLandBtnDec.setEnabled(false);
        }


        mTestAPI.playbackRtmpUrlSpeedUp(mUid, mCid, mCameraHandle, Integer.toString(mPlayBackSpeed[mPlayBackSpeedLevel]), new TestAPI.TestAPICancelCallback<String>() {
            @Override
            public void onComplete(String result) {

            }

            @Override
            public void onFail(boolean cancelState) {
            }
        });
    }

    private void setGoLiveClick() {
        // Pending message 23 is dropped before going live, so it cannot act on the playback state
        // being left.
        if (mHandler != null) mHandler.removeMessages(23);

        mPlaybackGoLive_v2.setVisibility(View.GONE);
        // This flag is static, so it is shared by every instance of this fragment.
        mIsWorkingFlag = true;

        // set the start position
        mReplayStartTime = 0;

        showUIForLandscape(true, false);

        // mAlive 1 goes live directly. Mobile cameras with mMobileType 1 need mAlive 2. Anything
        // else switches to play mode 5.
        if (mAlive == 1) { // if camera is alive
            // go live
            Calendar cal = Calendar.getInstance(mTimeZone, Locale.getDefault());
            long ltmp = cal.getTimeInMillis();
            String date = mDateFormat.format(ltmp);
            mLongTopTime = System.currentTimeMillis();
            mTopDateText.setText(date);
            mLandTextTime.setText(date);

            mStopWakeUp = true;

            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
                    || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)
                    || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3)
                    || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO)
                    || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                    || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING)
                    || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO)
                    || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
                try{
                    // The null check is on the task only, so the task and its timer must be set
                    // and cleared together. Any exception is printed, and going live still
                    // proceeds.
                    if (mEventCheckerTimerTask != null) {
                        mEventCheckerTimerTask.cancel();
                        mEventCheckerTimerTask = null;
                        mEventCheckerTimer.cancel();
                        mEventCheckerTimer.purge();
                        mEventCheckerTimer = null;
                    }
                    // Here the check is on the timer, so mMqttTimerTask must be non-null whenever
                    // mMqttTimer is.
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

                mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
            }

            // This points at the last item, or -1 when the adapter is empty.
            mIntRvEventListPosition = mAdapterEventList.getItemCount() - 1;
            mHandler.sendMessage(mHandler.obtainMessage(42, mToken));
            mHandler.sendMessage(mHandler.obtainMessage(43, mToken));

        } else if ((mAlive == 2)
                && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE)
                && (mMobileType == 1)) {
            try{
                if (mEventCheckerTimerTask != null) {
                    mEventCheckerTimerTask.cancel();
                    mEventCheckerTimerTask = null;
                    mEventCheckerTimer.cancel();
                    mEventCheckerTimer.purge();
                    mEventCheckerTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
        } else { // go loading
            switchPlayMode(5);
        }
    }

    private void setFhClick() {
        if (getActivity() != null) {
            ((IpCamFragmentActivity)getActivity()).twowayClose();
            // Two-way audio, the speaker and the RTMP stream are all stopped and released before
            // FHActivity starts, so two activities do not hold the stream at once.
            mNAudioPlayer.stopSpeaker();

            mRtmpView.stopRtmp();
            mRtmpView.release();

            mPlayMode = 4;
            this.mGlobalApplication.set_fh_startTo(0);
            // mIsPhoneLivePage and gIsNeedToSleep are static, so these writes affect every
            // instance, not just this one.
            this.mIsPhoneLivePage = false;

            Intent intent = new Intent();
            intent.putExtra("sn", mSN);
            intent.putExtra("time_offset", mTimeoffset);
            intent.setClass(getActivity(), FHActivity.class);
            startActivity(intent);
            // The flag is cleared before the activity finishes. Code that reads it on the way out
            // then sees false.
            this.gIsNeedToSleep = false;

            getActivity().finish();
        }
    }
}
