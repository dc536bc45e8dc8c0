package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.tutk.IOTC.TUTKClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Fragment that shows a camera's live stream and recorded playback. It switches the UI and stream
 * source by play mode and receives the timeline, RTMP view, video dialog and MQTT callbacks.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    private static String TAG = "GoLiveFragment_2";

    /**
     * These flags are static, so their values are shared by every instance of this fragment.
     */
    private static boolean mControlUIFlag = true;
    private static boolean mIsWorkingFlag = true;
    public static boolean mPlayback30Click;
    private int mPlayMode = 1;    //1: live, 2: replay 30s, 3: replay, 4: stop, 5: offline, 6: undefined, 7: live without streaming
    private int mRtmpState = 0;
    private RelativeLayout mTimelineLayout;
    private ConstraintLayout mLandLayoutPT;
    private LinearLayout mPlayBackControllerLayout;
    private ImageView mPlayBackPlayPause, mPlayBackAccelerator_v2, mPlayBackDecelerator_v2, mRingPlayImage, mLandBtnPlaybackSearch;
    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;
    private ImageView mLandBtnSearch, mLandBtnAcc, mLandBtnDec, mLandBtnGoLive;
    private LinearLayout mPlaybackGoLive_v2;
    private RelativeLayout mLayoutTimelineView;
    private ConstraintLayout mLayoutTimelineTool;
    private Button mRingPlayBtn;
    private ConstraintLayout mPlayController;
    private TextView mTopDateText, mLandTextTime, mLandTextTimeLine;
    private LinearLayout mTimelinePanel;
    private ConstraintLayout mPTZPanel_v2;
    private LinearLayout mLandLayoutPlayback;
    private ConstraintLayout mUpgradeR;
    private RtmpView mRtmpView;
    private NativeAudioPlayer mNAudioPlayer;
    private TestAPI mTestAPI;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private float mFwVersion;

    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveDoorbellRetryCounter = 0;
    private int mKeepAliveReplayCounter = 0;
    private long mRTMPCurrentTime;

    private boolean getWakeUpSuccess = false;

    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;

    private TUTKClient.OnNoRecordListener mOnNoRecordListener;

    private int mDisconnectedTime;

    private Integer mSpeakerLevel, mMicLevel;
    private TextView mTvStreamingStatus;
    private String mGwSn;
    private String mReplayName, mReplayUrl, mCid, mCameraHandle, mVsHost, mTutkUid;
    private Object mToken;
    private int mIsInDevice, mIsInCloud;
    private int mAlive, mIsLocalised, mPlanDays, mMobileType, mP2PChannel;
    private long mCurrentTime, mReplayStartTime, mReplayEndTime, mLongTopTime, mPlay30StartTime;
    private boolean mOwner, mIsStartFromNowOnAIr, mPlayBackAuthority, mBoolTimeTouch;
    private ConstraintLayout mImgLinear;
    private boolean mPublish, mPlayBack10Min;
    private int mPlayBackSpeedLevel;
    private SimpleDateFormat mDateFormat;
    private TimeZone mTimeZone;
    private boolean mIsLand;
    private boolean mStopWakeUp;
    private int mLoadingStatus;
    private ArrayList<RecordListItem> mPiecesList;
    private View mline;
    private LinearLayout mImgLinear1, mImgLinear2, mImgLinear3;
    private LinearLayout mLandLayoutFunc, mLayoutTimeChooser, mLayoutTimeChooser_jp;
    private ConstraintLayout mLayoutTimeChooser_fr, mLayoutTimeChooser_de;
    private LinearLayout mLayoutShare, mLayoutShare_jp;
    private ConstraintLayout mLayoutShare_fr, mLayoutShare_de;
    private LinearLayout mLayout30p, mLayout30p_jp;
    private ConstraintLayout mLayout30p_fr, mLayout30p_de;
    private String mSN;
    private String mUid;

    private Handler mHandler;

    /**
     * Switches the screen between the play modes numbered in the mPlayMode field. Each case resets
     * the keep-alive counters and sets up the matching panels, buttons and stream. Modes 1 and 7
     * share one path, and mode 7 shows the ring play overlay instead of streaming.
     */
    public void switchPlayMode(int newPlayMode){
        // getActivity returns null once the fragment is detached. The requireActivity calls below
        // throw an IllegalStateException in that state instead.
        IpCamFragmentActivity ctx= (IpCamFragmentActivity) getActivity();
        switch (newPlayMode) {
            case 1: // live
            case 7: // live without starting the stream
                mHandler.sendMessage(mHandler.obtainMessage(28));
                mPlayback30Click = false;
                mPlayBack10Min = false;
                mTvStreamingStatus.setText("Live");
                mLandTextTimeLine.setText("Live");
                mDisconnectedTime = 0;
                mPlay30StartTime = -1;

                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_LIVE mode : "+ newPlayMode  );

                mPlayMode = newPlayMode;
                mPlayBackControllerLayout.setVisibility(View.INVISIBLE);
                mPlaybackGoLive_v2.setVisibility(View.GONE);
                // The loading UI is reset only for a real live start, and not while mLoadingStatus
                // is 8. Mode 7 never resets it.
                if ((mPlayMode == 1) && (mLoadingStatus != 8)) {
                    setLoadingUI(0);
                }

                // These models close two-way audio on every mode switch. A Mobile camera of type 1
                // with mAlive 2 does the same.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
                    ((IpCamFragmentActivity) requireActivity()).twowayClose();
                } else {
                    if ((mAlive == 2) && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) && (mMobileType == 1)) {
                        ((IpCamFragmentActivity) requireActivity()).twowayClose();
                    }
                }

                // The 30-second replay file is removed on every switch to live, even for the
                // models that keep their stream running.
                mRtmpView.deletePlayback30sFile();
                // Ring 2 from firmware 129 and Solo 2 from 1131, as well as all Solo 3 and Eco
                // units, keep the current stream running. All other models stop the speaker and
                // RTMP before going live.
                if ((((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)&&(mFwVersion >= 129))||((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)&&( mFwVersion >= 1131)))
                        ||(( mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3)||((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO)))) {

                    //these models keep the current stream running
                } else {
                    mNAudioPlayer.stopSpeaker();
                    mRtmpView.setmIsLivePlayBack(false);
                    mRtmpView.stopRtmp();
                }
                if (!mOwner) {
                    mLayoutShare.setEnabled(false);
                    mLayoutShare_fr.setEnabled(false);
                    mLayoutShare_jp.setEnabled(false);
                    mLayoutShare_de.setEnabled(false);
                } else {
                    mLayoutShare.setEnabled(true);
                    mLayoutShare_fr.setEnabled(true);
                    mLayoutShare_jp.setEnabled(true);
                    mLayoutShare_de.setEnabled(true);
                }

                if (!mIsLand) {
                    mTopDateText.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mTopDateText.setTextColor(Color.parseColor("#000000"));
                } else {
                    mControlUIFlag = true;
                    mIsWorkingFlag = true;
                }
                mLandLayoutPlayback.setVisibility(View.GONE);//playback pannel
                mLandLayoutFunc.setVisibility(View.VISIBLE);//live pannel

                // 30-second replay is turned off when there are no plan days, no playback
                // authority, or the mode is 7. In the else branch mPlayBackAuthority is true, so
                // the buttons always end up enabled there.
                if ((mPlanDays == 0) || (!mPlayBackAuthority) || (mPlayMode == 7)) {
                    mLayout30p.setEnabled(false);
                    mLayout30p_fr.setEnabled(false);
                    mLayout30p_jp.setEnabled(false);
                    mLayout30p_de.setEnabled(false);
                    setLand30sBtn(false);

                } else {
                    if (!mPublish || mOwner) {
                        mLayout30p.setEnabled(true);
                        mLayout30p_fr.setEnabled(true);
                        mLayout30p_jp.setEnabled(true);
                        mLayout30p_de.setEnabled(true);
                        setLand30sBtn(true);

                    }
                    if (mPlayBackAuthority) {
                        mLayout30p.setEnabled(true);
                        mLayout30p_fr.setEnabled(true);
                        mLayout30p_jp.setEnabled(true);
                        mLayout30p_de.setEnabled(true);
                        setLand30sBtn(true);

                    }
                }
                setUpgradeUi();

                mImgLinear.setVisibility(View.VISIBLE);
                // The button rows are reset only while the PTZ panel is hidden. mImgLinear2 being
                // non-null is taken to mean its sibling views exist too.
                if (mPTZPanel_v2.getVisibility() != View.VISIBLE) {
                    mImgLinear1.setVisibility(View.VISIBLE);
                    if (mImgLinear2 != null) {
                        mImgLinear2.setVisibility(View.GONE);
                        mImgLinear3.setVisibility(View.GONE);
                        mPTZPanel_v2.setVisibility(View.GONE);
                        mline.setVisibility(View.GONE);
                    }
                }

                if (mTimelinePanel != null) {
                    mTimelinePanel.setVisibility(View.VISIBLE);
                }

                mPlaybackGoLive_v2.setEnabled(false);

                // In landscape the timeline is made invisible rather than gone, so it keeps its
                // place in the layout.
                if (mIsLand) {
                    mTimelineLayout.setVisibility(View.INVISIBLE);
                } else {
                    mTimelineLayout.setVisibility(View.VISIBLE);
                }
                mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_pause_gy);

                mPlayBackAccelerator_v2.setEnabled(false);
                mLandBtnAcc.setEnabled(false);

                mPlayBackDecelerator_v2.setEnabled(false);
                mLandBtnDec.setEnabled(false);
                mRtmpView.setStatus(1);

                // Mode 1 turns off two-way talk and the 30-second buttons again, overriding the
                // plan check above. Mode 7 takes the branch that shows the ring play overlay
                // instead.
                if (7 != mPlayMode) {
                    ctx.twowayEnable(false);
                    setLandTalkBtn(false);
                    mLayout30p.setEnabled(false);
                    mLayout30p_fr.setEnabled(false);
                    mLayout30p_jp.setEnabled(false);
                    mLayout30p_de.setEnabled(false);
                    setLand30sBtn(false);
                    // Solo starts RTMP directly from its TUTK uid. twowayInit runs only when the
                    // fragment was not started from "now on air". Every other model posts message
                    // 24 instead of starting here.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        if (!mIsStartFromNowOnAIr){
                            ((IpCamFragmentActivity) getActivity()).twowayInit();
                        }
                        mRtmpView.setInDevice(true);
                        mRtmpView.startRtmp(mTutkUid);
                        mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                        mTimelineView.setCurrentTime(mCurrentTime);
                        mTimelineView.updateUI(0.0f, 0.0f);
                        mLandTimelineView.setCurrentTime(mCurrentTime);
                        mLandTimelineView.updateUI(0.0f, 0.0f);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(24));
                    }

                } else {
                    if (mIsLand) {
                        DBLog.d(TAG, "ACTION_RESTORE_INITIAL_STATE_04");
                        mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                        ctx.twowayEnable(false);
                        setLandTalkBtn(false);
                        mLayout30p.setEnabled(false);
                        mLayout30p_fr.setEnabled(false);
                        mLayout30p_jp.setEnabled(false);
                        mLayout30p_de.setEnabled(false);
                        setLand30sBtn(false);
                        mRingPlayImage.setVisibility(View.VISIBLE);
                        mRingPlayBtn.setVisibility(View.VISIBLE);

                        mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                        mTimelineView.setCurrentTime(mCurrentTime);
                        mTimelineView.updateUI(0.0f, 0.0f);
                        mLandTimelineView.setCurrentTime(mCurrentTime);
                        mLandTimelineView.updateUI(0.0f, 0.0f);

                    } else {
                        DBLog.d(TAG, "ACTION_RESTORE_INITIAL_STATE_05");
                        mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                        ctx.twowayEnable(false);
                        setLandTalkBtn(false);
                        mLayout30p.setEnabled(false);
                        mLayout30p_fr.setEnabled(false);
                        mLayout30p_jp.setEnabled(false);
                        mLayout30p_de.setEnabled(false);
                        setLand30sBtn(false);
                        mRingPlayImage.setVisibility(View.VISIBLE);
                        mRingPlayBtn.setVisibility(View.VISIBLE);

                        mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                        mTimelineView.setCurrentTime(mCurrentTime);
                        mTimelineView.updateUI(0.0f, 0.0f);
                        mLandTimelineView.setCurrentTime(mCurrentTime);
                        mLandTimelineView.updateUI(0.0f, 0.0f);

                    }

                    // The camera config is fetched only for mode 7. Mode 1 keeps whatever levels
                    // it already has.
                    mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
                        @Override
                        public void onComplete(CameraConfigData data) {
                            // The reply can arrive after the fragment is detached. Any UI or state
                            // work is skipped then.
                            if (!isAdded()) {
                                return;
                            }
                            // https_code is a static field read after the call, so a 401 sends the
                            // user to checkPwChange instead of storing the config.
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                                return;
                            }
                            // Mic and speaker levels are stored from this reply only. If the
                            // request fails they keep their previous values.
                            mGlobalApplication.setCameraConfigData(data);
                            mMicLevel = data.getAudio_mic_vl();
                            mSpeakerLevel = data.getAudio_spk_vl();
                        }

                        @Override
                        public void onFail() {
                            if (!isAdded()) {
                                return;
                            }
                            if (HttpClientManager.https_code == 401) {
                                checkPwChange();
                            }
                        }
                    });
                }

                // The counters restart from zero so a keep-alive count from the previous mode does
                // not carry over.
                mBoolTimeTouch = false;
                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;

                break;

            case 2: // replay 30s
                // A pending message 23 is dropped so that it cannot act after the mode has
                // changed.
                if (mHandler != null) {
                    mHandler.removeMessages(23);
                }
                mDisconnectedTime = 0;
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY_30S");
                mPlayMode = newPlayMode;
                // Starting a 30-second replay stops live audio and RTMP, then clears the overlay
                // image to plain black before message 37 is posted.
                mRtmpState = 3;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }

                ctx.twowayEnable(false);
                setTwoWayView();
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                mRTMPCurrentTime = 0;
                mRingPlayImage.setImageBitmap(null);
                mRingPlayImage.setBackgroundColor(getResources().getColor(com.bradetro.R.color.text_black));
                mRingPlayImage.setVisibility(View.VISIBLE);
                mHandler.sendMessage(mHandler.obtainMessage(37));
                break;

            case 3: { // replay
                DBLog.d(TAG, "PLAY_MODE_REPLAY");
                mHandler.sendMessage(mHandler.obtainMessage(28));
                mPlayback30Click = false;
                mPlayBack10Min = false;
                mTvStreamingStatus.setText(getString(com.bradetro.R.string.No_Video_Title_Playback));
                mLandTextTimeLine.setText(getString(com.bradetro.R.string.No_Video_Title_Playback));
                if (mHandler != null) {
                    mHandler.removeMessages(23);
                }
                mDisconnectedTime = 0;
                mPlayMode = newPlayMode;
                // Replay stops two-way audio before the panels change. Talk is turned off again at
                // the end of this case.
                ctx.twowayStopper();
                mPlayBackControllerLayout.setVisibility(View.VISIBLE);
                mPlaybackGoLive_v2.setVisibility(View.VISIBLE);
                setLoadingUI(0);

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                } else {
                    if ((mAlive == 2) && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) && (mMobileType == 1)) {
                        ((IpCamFragmentActivity) getActivity()).twowayClose();
                    }
                }
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRingPlayImage.setVisibility(View.GONE);
                mRingPlayBtn.setVisibility(View.GONE);

                if (!mOwner) {
                    mLayoutShare.setEnabled(false);
                    mLayoutShare_fr.setEnabled(false);
                    mLayoutShare_jp.setEnabled(false);
                    mLayoutShare_de.setEnabled(false);
                } else {
                    mLayoutShare.setEnabled(true);
                    mLayoutShare_fr.setEnabled(true);
                    mLayoutShare_jp.setEnabled(true);
                    mLayoutShare_de.setEnabled(true);
                }

                if (!mIsLand) {
                    mTopDateText.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mTopDateText.setTextColor(Color.parseColor("#000000"));
                } else {
                    mControlUIFlag = true;
                    mIsWorkingFlag = true;
                    showUIForLandscape(true, false);
                }

                mLandLayoutFunc.setVisibility(View.GONE);
                mLandLayoutPlayback.setVisibility(View.VISIBLE);
                mLandLayoutPT.setVisibility(View.GONE);
                mLayout30p.setEnabled(false);
                mLayout30p_fr.setEnabled(false);
                mLayout30p_jp.setEnabled(false);
                mLayout30p_de.setEnabled(false);
                setLand30sBtn(true);

                if ((mPlanDays != 0) && (mPlayBackAuthority)) {

                    if (!mIsLand) {
                        mLayoutTimelineView.setVisibility(View.VISIBLE);
                        mLayoutTimelineTool.setVisibility(View.VISIBLE);
                    }
                    // The time chooser is enabled only when the fragment was neither started from
                    // "now on air" nor opened for a published camera.
                    if (!(mIsStartFromNowOnAIr || mPublish)) {
                        mLayoutTimeChooser.setEnabled(true);
                        mLayoutTimeChooser_fr.setEnabled(true);
                        mLayoutTimeChooser_jp.setEnabled(true);
                        mLayoutTimeChooser_de.setEnabled(true);
                        mLandBtnSearch.setEnabled(true);
                        mLandBtnPlaybackSearch.setEnabled(true);
                    }

                    mUpgradeR.setVisibility(View.GONE);
                    setBgFreeImg(false);
                    mPlayController.setVisibility(View.VISIBLE);
                }

                mImgLinear.setVisibility(View.VISIBLE);
                mImgLinear1.setVisibility(View.VISIBLE);
                if (mImgLinear2 != null) {
                    mImgLinear2.setVisibility(View.GONE);
                    mImgLinear3.setVisibility(View.GONE);
                    mPTZPanel_v2.setVisibility(View.GONE);
                    mline.setVisibility(View.GONE);
                }
                if (mTimelinePanel != null) {
                    mTimelinePanel.setVisibility(View.VISIBLE);
                }

                mTimelineLayout.setVisibility(View.VISIBLE);

                // Go-live is enabled only when the camera is online, or for a Mobile camera of
                // type 1 with mAlive 2.
                if ((mAlive == 1) || ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) && (mAlive == 2)
                        && (mMobileType == 1))) {
                    mPlaybackGoLive_v2.setEnabled(true);

                }

                mRtmpView.setStatus(1);
                mRtmpView.setmIsLivePlayBack(true);

                // A host is sent only for localised cameras. Otherwise the empty string is passed.
                String host = "";
                if (mIsLocalised > 0) {
                    host = mVsHost;
                }

                // milliseconds to seconds
                if(mReplayStartTime >= 160000000000L){
                    // A value at or above 160000000000 can only be milliseconds, so it is scaled
                    // to seconds. For example, 1700000000000 becomes 1700000000. Any value in
                    // seconds stays far below the threshold and is left alone.
                    mReplayStartTime = mReplayStartTime / 1000;
                }

                // find the recorded piece that holds the replay start and take its end time
                for(int i = 0; i <mPiecesList.size();i++ ){

                    RecordListItem mtemp = mPiecesList.get(i);
                    // Piece bounds are held in milliseconds and compared here in seconds, the same
                    // unit as the normalised mReplayStartTime.
                    long mItemStartTime = mtemp.getStart() / 1000;
                    long mItemEndTime = mtemp.getEnd() / 1000;
                    // Solo: limit the replay to a 10, 20 or 30 second part of the piece
                    if (MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO == mBradeTroType) {
                        // The Solo end time is counted from the piece start, not from the replay
                        // start. A 25 second piece at 100..125 gives an end of 120, a 45 second
                        // piece gives 130, and a 6 second piece at 100..106 keeps its own end of
                        // 106.
                        if (( mReplayStartTime >= mItemStartTime)&& (mReplayStartTime <= mItemEndTime)) {
                            if (((mItemEndTime - mItemStartTime) >= 10)&&((mItemEndTime - mItemStartTime)<20)){
                                mReplayEndTime = mItemStartTime +10;
                                break;
                            }else if (((mItemEndTime - mItemStartTime) >= 20)&&((mItemEndTime - mItemStartTime)<30)){
                                mReplayEndTime = mItemStartTime +20;
                                break;
                            }else if  ((mItemEndTime - mItemStartTime) >= 30) {
                                mReplayEndTime = mItemStartTime + 30;
                                break;
                            } else {
                                mReplayEndTime = mItemEndTime;
                                break;
                            }
                        } else if ((mReplayStartTime) < mItemStartTime) {
                            if (((mItemEndTime - mItemStartTime) >= 10)&&((mItemEndTime - mItemStartTime)<20)){
                                mReplayEndTime = mItemStartTime +10;
                                break;
                            }else if (((mItemEndTime - mItemStartTime) >= 20)&&((mItemEndTime - mItemStartTime)<30)){
                                mReplayEndTime = mItemStartTime +20;
                                break;
                            }else if  ((mItemEndTime - mItemStartTime) >= 30) {
                                mReplayEndTime = mItemStartTime + 30;
                                break;
                            } else {
                                mReplayEndTime = mItemEndTime;
                                break;
                            }
                        }
                        }else{


                    // Other models take the whole remaining piece: a start of 110 inside 100..160
                    // gives an end of 160. If no piece matches, mReplayEndTime keeps the value it
                    // had before this switch.
                    if ((mReplayStartTime >= mItemStartTime)&& (mReplayStartTime <= mItemEndTime)) {
                        mReplayEndTime = mItemEndTime;
                        break;
                        }
                    }
                }

                if(mReplayStartTime >= 160000000000L){
                    mReplayStartTime = mReplayStartTime / 1000;
                }

                if(mReplayEndTime >= 160000000000L){
                    mReplayEndTime = mReplayEndTime / 1000;
                }
                // The request carries the replay start in seconds, normalised above.
                mTestAPI.playbackRtmpUrl2(mUid, mCid, mReplayStartTime, host, new TestAPI.TestAPICallback<PlaybackItem>() {
                    @Override
                    public void onComplete(PlaybackItem data) {
                        if (!isAdded()) {
                            return;
                        }
                        if (data != null) {
                            // Results -2, -4, -5, -6 and -7 are all handled like a server failure
                            // and lead to the dialog below. Every other result, including other
                            // negative ones, goes on to start playback.
                            if (data.getRes() != -2 && data.getRes() != -4 && data.getRes() != -5 && data.getRes() != -6 && data.getRes() != -7) {
                                // The date text uses the camera's time zone, not the phone's.
                                mDateFormat.setTimeZone(mTimeZone);
                                String replayDateString = "";
                                // mLongTopTime always ends up in milliseconds. A start still above
                                // the threshold is used as is, while a start in seconds is
                                // multiplied: 1700000000 becomes 1700000000000.
                                if(mReplayStartTime > 160000000000L){
                                    replayDateString = mDateFormat.format(mReplayStartTime);
                                    mLongTopTime = mReplayStartTime;
                                }else{
                                    replayDateString = mDateFormat.format(mReplayStartTime * 1000L);
                                    mLongTopTime = mReplayStartTime * 1000;
                                }


                                // A start time of 0 leaves the date text unchanged.
                                if (mReplayStartTime != 0) {
                                    mTopDateText.setText(replayDateString);
                                    mLandTextTime.setText(replayDateString);
                                }

                                mReplayName = data.getName();
                                mReplayUrl = data.getStreamUrl();
                                mIsInDevice = data.getIsInDevice();
                                mIsInCloud = data.getIsInCloud();
                                // A cloud copy takes precedence over a device copy. Clearing
                                // mIsInDevice makes every model branch below take its cloud path.
                                if (mIsInCloud > 0){
                                    mIsInDevice = 0;
                                }

                                // The camera handle is the last path segment of the stream URL, so
                                // "a/b/c" gives "c". String.split drops trailing empty strings, so
                                // a URL ending in "/" yields the segment before the slash.
                                String[] str = mReplayUrl.split("/");
                                mCameraHandle = str[str.length - 1];
                                String aidHost = "";
                                if (mIsLocalised > 0) {
                                    aidHost = mVsHost;
                                }
                                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){
                                    if (mIsInDevice == 1){
                                        // Playback from the device's own storage needs the camera
                                        // online (mAlive 1). Otherwise messages 38 and 4 are
                                        // posted and the method returns, before mBoolTimeTouch is
                                        // cleared at the end of onComplete.
                                        if (mAlive != 1) {                   //camera not online
                                            mHandler.sendMessage(mHandler.obtainMessage(38, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                            return;
                                        } else {
                                            mRtmpView.setInDevice(true);
                                            mRtmpView.setSoloPlaybackPath(mTutkUid,mReplayStartTime,false);
                                            RtmpLiveNative.getTutkClientObj();
                                            TUTKClient.setOnNoRecordListener(mOnNoRecordListener);
                                        }
                                    }else{
                                        mRtmpView.setInDevice(false);
                                        // This callback does nothing, so setPlaybackPath below
                                        // runs at once and does not wait for this request.
                                        mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, aidHost, new TestAPI.TestAPICallback<JSONObject>() {
                                            @Override
                                            public void onComplete(JSONObject data) {
                                            }

                                            @Override
                                            public void onFail() {
                                            }
                                        });
                                        // Cloud sources pass the start time as both start and end.
                                        // Only the P2P device paths pass the mReplayEndTime found
                                        // in the loop.
                                        mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);
                                    }
                                    }else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO){
                                // Ring cameras always continue to playbackSecond and
                                // setPlaybackPath after this check. Only a device copy on an
                                // offline camera returns early.
                                if(mIsInCloud > 0){
                                    mRtmpView.setInDevice(false);
                                }else {
                                    if (mIsInDevice == 1) {
                                        if (mAlive != 1) {                             //camera not online
                                            mHandler.sendMessage(mHandler.obtainMessage(38, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                            return;
                                        }
                                        mRtmpView.setInDevice(true);
                                    }
                                }
                                    mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, aidHost, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject data) {
                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });
                                    mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);

                                }else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                if(mIsInCloud > 0){//check if cloud flag
                                    mRtmpView.setInDevice(false);
                                    mRtmpView.setmIsLivePlayBack(true);
                                    mRtmpView.setPlaybackP2PMode(false);
                                    mRtmpView.setP2PMode(false);
                                    mPlayMode = 3;
                                    if(mReplayStartTime >= 160000000000L){
                                        mReplayStartTime = mReplayStartTime / 1000;
                                    }
                                    mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, aidHost, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject data) {
                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });
                                    mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);

                                }else if (mIsInDevice == 1) {
                                        if (mAlive != 1) {                             //camera not online
                                            mHandler.sendMessage(mHandler.obtainMessage(38, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                            return;
                                       }
                                        mRtmpView.setInDevice(true);
                                        mRtmpView.setP2PChannel(mP2PChannel);
                                        mRtmpView.setP2PMode(true);
                                        mRtmpView.setPlaybackP2PMode(true);
                                        if(mReplayStartTime >= 160000000000L){
                                            mReplayStartTime = mReplayStartTime / 1000;
                                        }
                                        // Solo Pro device playback addresses the camera as
                                        // "SN:UID:GwSn" over P2P. The bullet and dome branch uses
                                        // "SN:UID" without the gateway serial.
                                        mRtmpView.setPlaybackPath(mSN + ":" + mUid + ":" + mGwSn,mReplayStartTime,mReplayEndTime);

                                    }
                                }else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) {
                                mRingPlayBtn.setVisibility(View.GONE);
                                mRtmpView.setDewarpMode(1);
                                if(mIsInCloud > 0){//check if cloud flag
                                    mRtmpView.setInDevice(false);
                                    mRtmpView.setmIsLivePlayBack(true);
                                    mRtmpView.setPlaybackP2PMode(false);
                                    mRtmpView.setP2PMode(false);
                                    mPlayMode = 3;
                                    if(mReplayStartTime >= 160000000000L){
                                        mReplayStartTime = mReplayStartTime / 1000;
                                    }
                                    mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, aidHost, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject data) {
                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });
                                    mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);

                                }else {
                                    if (mAlive != 1) {                             //camera not online
                                        mHandler.sendMessage(mHandler.obtainMessage(38, mToken));
                                        mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                        return;
                                    }
                                    mRingPlayBtn.setVisibility(View.GONE);
                                    mRtmpView.setInDevice(true);
                                    mRtmpView.setP2PChannel(mP2PChannel);
                                    mRtmpView.setP2PMode(true);
                                    mRtmpView.setPlaybackP2PMode(true);
                                    mStopWakeUp = false;
                                    setLoadingUI(0);
                                    // Ring 2 and Solo 2 device playback only wakes the camera
                                    // here. No playback path is set in this branch.
                                    wakeP2PCamera();

                                }
                            } else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO)){
                                if (mIsInCloud > 0){//check if cloud flag
                                    mRtmpView.setInDevice(false);
                                    mRtmpView.setmIsLivePlayBack(true);
                                    mRtmpView.setPlaybackP2PMode(false);
                                    mRtmpView.setP2PMode(false);
                                    mPlayMode = 3;
                                    if(mReplayStartTime >= 160000000000L){
                                        mReplayStartTime = mReplayStartTime / 1000;
                                    }
                                    mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, aidHost, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject data) {
                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });
                                    DBLog.d(TAG, "Solo3 CloudPlayback mReplayUrl:" + mReplayUrl + " mReplayTime:" + mReplayStartTime);
                                    mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);

                                }else {
                                    if (mIsInDevice == 1) {
                                        if (mAlive != 1) {                             //camera not online
                                            mHandler.sendMessage(mHandler.obtainMessage(38, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                            return;
                                        }
                                        mRingPlayBtn.setVisibility(View.GONE);
                                        mRtmpView.setInDevice(true);
                                        mRtmpView.setP2PChannel(mP2PChannel);
                                        mRtmpView.setP2PMode(true);
                                        mRtmpView.setPlaybackP2PMode(true);
                                        mStopWakeUp = false;
                                        getWakeUpSuccess = false;
                                        setLoadingUI(0);
                                        mPlayMode = 3;
                                        // Solo 3 and Eco go through the MQTT stream timer instead.
                                        // getWakeUpSuccess is reset first so an earlier wake-up
                                        // result is not taken for this one.
                                        setMqttTimer_Stream();
                                    }
                                }
                            } else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1)
                                    ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1)
                                    ||(mSN.toUpperCase().contains("SWB013") ||(mSN.toUpperCase().contains("SWB014"))
                                    ||(mSN.toUpperCase().contains("SWP012") ||(mSN.toUpperCase().contains("SWP013"))))){
                                if(mIsInCloud > 0){//check if cloud flag
                                    mRtmpView.setInDevice(false);
                                    mRtmpView.setmIsLivePlayBack(true);
                                    mRtmpView.setPlaybackP2PMode(false);
                                    mRtmpView.setP2PMode(false);
                                    mPlayMode = 3;
                                    if(mReplayStartTime >= 160000000000L){
                                        mReplayStartTime = mReplayStartTime / 1000;
                                    }
                                    mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, aidHost, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject data) {
                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });
                                    mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);

                                }else {
                                    if (mAlive != 1) {                             //camera not online
                                        mHandler.sendMessage(mHandler.obtainMessage(38, mToken));
                                        mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                        return;
                                    } else {
                                        // Any running RTMP stream is stopped before the view is
                                        // switched to P2P playback.
                                        mRtmpView.stopRtmp();
                                        mRtmpView.setInDevice(true);
                                        mRtmpView.setP2PChannel(mP2PChannel);
                                        mRtmpView.setP2PMode(true);
                                        mRtmpView.setPlaybackP2PMode(true);
                                        if(mReplayStartTime >= 160000000000L){
                                            mReplayStartTime = mReplayStartTime / 1000;
                                        }
                                        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mReplayStartTime, mReplayEndTime);
                                    }
                                }
                            }else{
                                    mRtmpView.setInDevice(false);
                                    mRtmpView.setmIsLivePlayBack(true);
                                    mRtmpView.setPlaybackP2PMode(false);
                                    mRtmpView.setP2PMode(false);
                                    mPlayMode = 3;
                                    if(mReplayStartTime >= 160000000000L){
                                        mReplayStartTime = mReplayStartTime / 1000;
                                    }
                                    mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, aidHost, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject data) {
                                     }

                                    @Override
                                    public void onFail() {
                                     }
                                });
                                mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);
                            }

                            } else {
                                // This dialog is only dismissed by its button. Messages 15 and 4
                                // are posted at once, without waiting for the user.
                                AlertDialog mdg = new AlertDialog.Builder(getActivity()).create();
                                mdg.setMessage(getString(com.bradetro.R.string.Api_server_connection_failed));
                                mdg.setCanceledOnTouchOutside(false);
                                mdg.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                mdg.show();
                                mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
                                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                            }
                        } else {
                            // A null result takes the same route as a failed request: the progress
                            // dialog is hidden and the time-touch flag is cleared.
                            onFail();
                        }

                        mBoolTimeTouch = false;
                    }

                    @Override
                    public void onFail() {
                        if (!isAdded()) {
                            return;
                        }

                        // A failed request only hides the progress dialog with code 28 and clears
                        // the time-touch flag. The mode stays 3.
                        showProgressDialog(false, 28);
                        mBoolTimeTouch = false;
                    }
                });

                // These resets happen right away, before the playback reply arrives.
                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                mPlayBackSpeedLevel = 0;

                ctx.twowayEnable(false);
                setTwoWayView();
            }

            break;
            case 4: // stop
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP");

                mPlayMode = newPlayMode;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                } else {
                    if ((mAlive == 2) && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) && (mMobileType == 1)) {
                        ((IpCamFragmentActivity) getActivity()).twowayClose();
                    }
                }
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();

                mRtmpView.setStatus(1);
                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                mRTMPCurrentTime = 0;

                break;

            case 5: // offline
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_OFFLINE");
                mPlayMode = newPlayMode;
                if (!mOwner) {
                    mLayoutShare.setEnabled(false);
                    mLayoutShare_fr.setEnabled(false);
                    mLayoutShare_jp.setEnabled(false);
                    mLayoutShare_de.setEnabled(false);
                } else {
                    mLayoutShare.setEnabled(true);
                    mLayoutShare_fr.setEnabled(true);
                    mLayoutShare_jp.setEnabled(true);
                    mLayoutShare_de.setEnabled(true);
                }
                if (!mIsLand) {
                    mTopDateText.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    mTopDateText.setTextColor(Color.parseColor("#000000"));
                } else {
                    mControlUIFlag = true;
                    mIsWorkingFlag = true;
                    showUIForLandscape(true, false);
                }
                // offline
                mTvStreamingStatus.setText("Live");
                mLandTextTimeLine.setText("Live");
                mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_pause_gy);

                mPlayBackAccelerator_v2.setEnabled(false);
                mLandBtnAcc.setEnabled(false);

                mPlayBackDecelerator_v2.setEnabled(false);
                mLandBtnDec.setEnabled(false);

                mLandLayoutFunc.setVisibility(View.GONE);
                mLandLayoutPT.setVisibility(View.GONE);
                mLandLayoutPlayback.setVisibility(View.GONE);

                mImgLinear.setVisibility(View.VISIBLE);
                mImgLinear1.setVisibility(View.VISIBLE);
                if (mImgLinear2 != null) {
                    mImgLinear2.setVisibility(View.GONE);
                    mImgLinear3.setVisibility(View.GONE);
                    mPTZPanel_v2.setVisibility(View.GONE);
                    mline.setVisibility(View.GONE);
                }
                if (mTimelinePanel != null) {
                    mTimelinePanel.setVisibility(View.VISIBLE);
                }
                mLayout30p.setEnabled(false);
                mLayout30p_fr.setEnabled(false);
                mLayout30p_jp.setEnabled(false);
                mLayout30p_de.setEnabled(false);
                setLand30sBtn(false);

                mTimelineLayout.setVisibility(View.VISIBLE);
                mLayoutTimelineView.setVisibility(View.VISIBLE);
                mLayoutTimelineTool.setVisibility(View.VISIBLE);
                // Go-live stays off in both orientations while the camera is offline.
                mPlaybackGoLive_v2.setEnabled(false);
                mLandBtnGoLive.setEnabled(false);

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                        ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    ((IpCamFragmentActivity) requireActivity()).twowayClose();
                } else {
                    if ((mAlive == 2) && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) && (mMobileType == 1)) {
                        ((IpCamFragmentActivity) requireActivity()).twowayClose();
                    }
                }
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();

                showCameraStatusView();

                mKeepAliveReplayCounter = 0;
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                mRTMPCurrentTime = 0;
                // Both timers are stopped so that no event check or MQTT task runs while the
                // camera is offline. When mMqttTimer is set, its task is expected to be set too.
                // Any exception is caught so that the rest of the offline switch still runs.
                try {//cancel if timer is set
                    if(mEventCheckerTimerTask != null){
                        mEventCheckerTimerTask.cancel();
                        mEventCheckerTimerTask = null;
                        mEventCheckerTimer.cancel();
                        mEventCheckerTimer.purge();
                        mEventCheckerTimer = null;
                    }
                    if (mMqttTimer != null){
                        mMqttTimerTask.cancel();
                        mMqttTimerTask = null;
                        mMqttTimer.cancel();
                        mMqttTimer.purge();
                        mMqttTimer = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // This is the current time in whole seconds, so the milliseconds are dropped. For
                // example, 1700000000123 ms becomes 1700000000, and times 1000 it becomes
                // 1700000000000 for the date text.
                mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                mDateFormat.setTimeZone(mTimeZone);
                mLongTopTime = mCurrentTime * 1000L;
                mTopDateText.setText(mDateFormat.format(mCurrentTime * 1000L));
                mLandTextTime.setText(mDateFormat.format(mCurrentTime * 1000L));
                mTimelineView.setCurrentTime(mCurrentTime);
                mTimelineView.updateUI(0.0f, 0.0f);
                mLandTimelineView.setCurrentTime(mCurrentTime);
                mLandTimelineView.updateUI(0.0f, 0.0f);
                setUpgradeUi();

                break;

            // Undefined only logs. Unlike every other case it leaves mPlayMode unchanged, and so
            // does an unknown mode.
            case 6: // undefined
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_UNDEFINED");

                break;

            default:
                break;
            }



    }



}
