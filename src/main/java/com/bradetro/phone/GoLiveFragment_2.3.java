package com.bradetro.phone;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.adaptor.LiveEventListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.four_channels.YUVFrame;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live view and playback screen of a single camera.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback,MakeVideoDialog_Pad.MakeVideoDialogListener,MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
        MQTTClient.Callback {
    private static String TAG = "GoLiveFragment_2";

    public static boolean mIsUploadMobile;
    private static boolean mIsWorkingFlag = true;
    /**
     * Static, so its value is shared by every instance of this fragment. It is compared in
     * milliseconds against the latest record time.
     */
    private static long mReplayStuckTime;

    private IpCamFragmentActivity ipcam;
    private LiveEventListAdapter mAdapterEventList;
    private int mAlive;
    private boolean mBoolPtzSending;
    private boolean mBoolTimeTouch;
    private String mCid;
    private long mCurrentTime;
    private SimpleDateFormat mDateFormat;
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;
    private float mFwVersion;
    private boolean mGetJpg;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private String mGwSn;
    private int mIntRvEventListPosition;
    private int mIntRvEventListSelected;
    private int mIsLocalised;
    private int mIsP2P;
    private ImageView mLandBtnAcc;
    private ImageView mLandBtnDec;
    private ImageView mLandBtnGoLive;
    private ImageButton mLandBtnKeeper;
    private LinearLayout mLandLayoutShot;
    private TextView mLandTextTime;
    private TextView mLandTextTimeLine;
    private TimeLineView_Land_13 mLandTimelineView;
    private LinearLayout mLayout30p;
    private ConstraintLayout mLayout30p_de;
    private ConstraintLayout mLayout30p_fr;
    private LinearLayout mLayout30p_jp;
    private ConstraintLayout mLayoutEventList;
    private ConstraintLayout mLayoutLoading;
    private MaterialProgressBar mLayoutLoadingAni;
    private TextView mLayoutLoadingTextDot;
    private LinearLayout mLayoutMobileCamera;
    private LinearLayout mLayoutNoNewer;
    private LinearLayout mLayoutSnapshot;
    private ConstraintLayout mLayoutSnapshot_de;
    private ConstraintLayout mLayoutSnapshot_fr;
    private LinearLayout mLayoutSnapshot_jp;
    private long mLongTopTime;
    private Integer mMicLevel;
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    private NativeAudioPlayer mNAudioPlayer;
    private LinearLayout mNoConnectLayout;
    private TextView mNoConnectText;
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mNoRecordInSdcardDialog;
    private int mP2PChannel;
    private int mPlanDays;
    private ImageView mPlayBackAccelerator_v2;
    private LinearLayout mPlayBackControllerLayout;
    private ImageView mPlayBackDecelerator_v2;
    private ImageView mPlayBackPlayPause;
    private LinearLayout mPlaybackGoLive_v2;
    private long mRTMPCurrentTime;
    private int mRealPlanDays;
    private LinearLayout mReplayBtnLayout;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    private RtmpView mRtmpView;
    private RecyclerView mRvEventList;
    private String mSN;
    private androidx.appcompat.app.AlertDialog mSdcardFormatDialog;
    private Integer mSpeakerLevel;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TestAPI mTestAPI;
    private long mTimeChooserSelect;
    private TimeZone mTimeZone;
    private TimelineView_13_v2 mTimelineView;
    private TextView mTopDateText;
    private TextView mTvStreamingStatus;
    private String mUid;
    private View mViewLoading;
    private String mVsHost;
    /**
     * Play modes follow the handler logs: 1 live, 2 30-second replay, 3 replay, 4 stop, 5 offline.
     */
    private int mPlayMode = 1;
    private int mRtmpState = 0;
    private boolean mIsPiecesUpdating = false;
    private boolean mIsLocalRecord = false;
    private boolean getWakeUpSuccess = false;
    private final int HOURS_TIME_3;
    private final int HOURS_TIME_6;
    private boolean mIsTimeChooser;
    private boolean mIsEventClick;
    private int mStatusWhenEventClick;
    private SimpleDateFormat mSimpleDateFormat;
    private boolean mPlayBackAuthority;
    private boolean mExportAuthority;
    private boolean mMobileAuthority;
    private boolean mIs24HourFormat;
    private int mPlayBackSpeedLevelNum;
    private int[] mPlayBackSpeed;
    private String mReplayName;
    private String mReplayUrl;
    private long mReplayStartTime;
    private long mReplayEndTime;
    private long mP2PReplayTime;
    private int mIsInDevice;
    private int mIsInCloud;
    private long mPlay30StartTime;
    private long mPlay30PlayingTime;
    private boolean mVoice;
    // For slash vision
    private String preset_1_str;
    private String preset_2_str;
    private String preset_3_str;
    private String preset_4_str;
    private int speedo;
    private int upperrow;
    private int rightarrow;
    private int lowerrow;
    private int leftarrow;
    private int ptz_type_human_tracking;
    private int ptz_type_pet_tracking;
    private int ptz_type_pet_status;
    private int ptz_type_ptz_status;
    private int ptz_type_backtime;
    private boolean mPause;

    public GoLiveFragment_2() {
        // These values are in seconds: 3 × 3600 = 10800 and 6 × 3600 = 21600.
        HOURS_TIME_3 = 10800;
        HOURS_TIME_6 = 21600;
        mIsTimeChooser = false;
        mIsEventClick = false;
        mStatusWhenEventClick = 0;
        mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        mPlayBackAuthority = false;
        mExportAuthority = false;
        mMobileAuthority = false;
        mIs24HourFormat = false;
        // The level count must match the length of mPlayBackSpeed. Index 0 holds 0, and the other
        // levels double from 2 to 8.
        mPlayBackSpeedLevelNum = 4;
        mPlayBackSpeed = new int[]{0, 2, 4, 8};
        mReplayName = "";
        mReplayUrl = "";
        mReplayStartTime = 0L;
        mReplayEndTime = 0L;
        mP2PReplayTime = 0L;
        mIsInDevice = 0;
        mIsInCloud = 0;
        // -1 means no 30-second replay start or playing time has been recorded yet.
        mPlay30StartTime = -1L;
        mPlay30PlayingTime = -1L;
        mVoice = true;
        preset_1_str = "";
        preset_2_str = "";
        preset_3_str = "";
        preset_4_str = "";
        speedo = 0;
        // -1 marks an arrow as not set.
        upperrow = -1;
        rightarrow = -1;
        lowerrow = -1;
        leftarrow = -1;
        ptz_type_human_tracking = 0;
        ptz_type_pet_tracking = 0;
        ptz_type_pet_status = 0;
        ptz_type_ptz_status = 0;
        ptz_type_backtime = 0;
        mDisconnectedTime = 0;
        mIsReturnFromBackground = false;
        mSetTimeLineFromData = false;
        mNoServerRetryCounter = 0;
        mNoCameraRetryCounter = 0;
        isPtzSetting = false;
        isFirstInit = true;
        isZoomIn = false;
        mSeekBar_can_count = 0;
        mCannedSelected = 0;
        mTwoOpen = false;
        mFullDuplex_true_click = false;
        mSpinnerClick = false;
        mIsLand = false;
        mClickSearchFunc = false;
        mStopWakeUp = false;
        mCallWakeUpTime = 0L;
        mCheckDewarp = false;
        mNeedAddBuffer = true;
        mNeedResetDewarp = false;
        mEventLoadTime = 0L;
        mPiecesLoadTime = 0L;
        mPause = false;
        frame = new YUVFrame();
        mIsBgShow = false;
        // Loading states run from -1 (hidden) to 8. mLoadingStatus starts at -1, so the loading UI
        // begins hidden.
        LOADING_HIDE = -1;
        LOADING_SHOW_WAITING = 0;
        LOADING_SHOW_RETRY = 1;
        LOADING_SHOW_NO_NET = 2;
        LOADING_SHOW_NOT_GET_STREAM = 3;
        LOADING_SHOW_CAMERA_DISCONNECTED = 4;
        LOADING_SHOW_CAMERA_OFFINE = 5;
        LOADING_SHOW_CAMERA_SLEEP = 6;
        LOADING_SHOW_OFFLINE_LOCAL_PLAYBACK = 7;
        LOADING_SHOW_REMOTE_WAKING_WAITING = 8;
        mLoadingStatus = -1;
        mTimelineRulerChanging = false;
        // Posted messages carry this object as their obj, which marks them as belonging to this
        // fragment.
        mToken = new Object();
        // Drives live, replay and offline playback and the related UI
        mHandler = new Handler(new Handler.Callback() {
            // Runs on the thread whose Looper was current when the fragment was constructed,
            // because the Handler is built without an explicit Looper. That thread must have a
            // Looper, and every view change below relies on it being the UI thread.
            @Override
            public boolean handleMessage(Message msg) {
                // Ignore messages that arrive after the fragment is detached
                if (!isAdded()) {
                    return false;
                }
                // Cases 1 to 12 return true, and every other case breaks out and returns false. On
                // false, the Handler's own handleMessage is also called, and a plain Handler does
                // nothing there.
                switch (msg.what) {
                    case 1: {
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_LIVE");
                        switchPlayMode(1);
                        // Switching to live also hides the replay and "no newer record" notices.
                        mHandler.sendMessage(mHandler.obtainMessage(17, mToken));
                        return true;
                    }
                    case 2:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_REPLAY_30S");
                        switchPlayMode(2);
                        return true;
                    case 3:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_REPLAY");
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                            ((IpCamFragmentActivity) getActivity()).twowayClose();
                        }
                        // Audio and stream are stopped before the mode switch, so replay does not
                        // start while the live session is still playing.
                        mNAudioPlayer.stopSpeaker();
                        mRtmpView.stopRtmp();
                        switchPlayMode(3);
                        return true;
                    case 4:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_STOP");
                        switchPlayMode(4);
                        return true;
                    case 5:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_OFFLINE");
                        switchPlayMode(5);
                        return true;
                    case 8:
                        showPTZMovingArrow();
                        return true;
                    case 9:
                        // Landscape controls are hidden only while the keeper button is not
                        // activated.
                        if (!mLandBtnKeeper.isActivated()) {
                            showUIForLandscape(mIsWorkingFlag, false);
                        }
                        return true;
                    case 10:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_DISCONNECTED_DIALOG");
                        showDisconnectedDialog();
                        return true;
                    case 11:
                        updateRtmpDateTime();
                        return true;
                    case 12:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_PROGRESS_DIALOG_NO");
                        // These types never get progress dialog 3 from this message.
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                            showProgressDialog(false, 3);
                        }
                        return true;
                    case 13:
                        DBLog.d(TAG, "ACTION_BACK_TO_LOGINPAGE");
                        showProgressDialog(false, 4);
                        break;
                    case 14:
                        DBLog.d(TAG, "ACTION_DISSMISS_DISCONNECTED_TEXT");
                        mNoConnectLayout.setVisibility(View.GONE);
                        break;
                    case 15: {
                        DBLog.d(TAG, "ACTION_SHOW_DISCONNECTED_TEXT");
                        if (mHandler != null) {
                            // Drops a pending no-video timeout so it cannot reopen the failure
                            // dialog on top of this screen.
                            mHandler.removeMessages(23);
                        }
                        mLayoutLoading.setVisibility(View.VISIBLE);
                        mLayoutLoadingAni.setVisibility(View.GONE);
                        mLayoutLoadingTextDot.setVisibility(View.GONE);
                        mDisconnectedTime = 0;
                        setLoadingUI(LOADING_SHOW_NOT_GET_STREAM);
                        // stop the event and MQTT timers
                        try {
                            // Each task is cancelled before its Timer. Both references are nulled
                            // so a later start creates fresh ones, since a cancelled Timer accepts
                            // no new tasks.
                            if (mEventCheckerTimerTask != null) {
                                mEventCheckerTimerTask.cancel();
                                mEventCheckerTimerTask = null;
                                mEventCheckerTimer.cancel();
                                mEventCheckerTimer.purge();
                                mEventCheckerTimer = null;
                            }
                            if (mMqttTimerTask != null) {
                                mMqttTimerTask.cancel();
                                mMqttTimerTask = null;
                                mMqttTimer.cancel();
                                mMqttTimer.purge();
                                mMqttTimer = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Stops any wake-up loop and marks wake-up as not achieved. A later start
                        // has to wake the camera again.
                        mStopWakeUp = true;
                        getWakeUpSuccess = false;
                        break;
                    }
                    case 16:
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO &&
                                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                            // five minutes before the latest record
                            long latestAllowedTime = mTimelineView.getLatestRecordTime() * 1000L - 300000L;
                            // getLatestRecordTime() is in seconds and mReplayStuckTime in
                            // milliseconds. For a latest record at 1,700,000,000 s, the cutoff is
                            // 1,700,000,000,000 − 300,000 = 1,699,999,700,000 ms. So a stall
                            // anywhere in the last five minutes counts as having reached the end.
                            if (mReplayStuckTime >= latestAllowedTime) {
                                mReplayBtnLayout.setVisibility(View.GONE);
                                // Jumps to live only while mAlive is exactly 1. Any other value
                                // leaves the user on the "no newer record" notice.
                                if (mAlive != 1) {
                                    mLayoutNoNewer.setVisibility(View.VISIBLE);
                                    break;
                                }
                                mLayoutNoNewer.setVisibility(View.GONE);
                                mPlaybackGoLive_v2.performClick();
                                break;
                            }
                            // The stall happened well before the end, so playback is stopped.
                            // Message 15 is queued ahead of 4, so the disconnected screen is set
                            // up before the stop mode switch runs.
                            mRtmpState = 2;
                            mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                            break;
                        }
                        // For these types, playback counts as finished only at or past the latest
                        // record itself, with no five-minute margin. Otherwise the replay button
                        // is offered.
                        if (mReplayStuckTime >= mTimelineView.getLatestRecordTime() * 1000L) {
                            mReplayBtnLayout.setVisibility(View.GONE);
                            mLayoutNoNewer.setVisibility(View.VISIBLE);
                            break;
                        }
                        mReplayBtnLayout.setVisibility(View.VISIBLE);
                        mLayoutNoNewer.setVisibility(View.GONE);
                        break;
                    case 17:
                        DBLog.d(TAG, "ACTION_DISSMISS_REPLAY_LAYOUT");
                        mReplayBtnLayout.setVisibility(View.GONE);
                        mLayoutNoNewer.setVisibility(View.GONE);
                        break;
                    case 18: {
                        DBLog.d(TAG, "ACTION_SHOW_NO_RECORD_DIALOG");
                        // A new dialog is built on each message, and the field keeps only the
                        // latest one. Pressing OK moves on to progress dialog 23.
                        mNoRecordInSdcardDialog = new AlertDialog.Builder(getActivity()).create();
                        mNoRecordInSdcardDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                        mNoRecordInSdcardDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgressDialog(false, 23);
                            }
                        });
                        mNoRecordInSdcardDialog.show();
                        break;
                    }
                    case 19: {
                        DBLog.d(TAG, "ACTION_RESTORE_INITIAL_STATE");
                        // Messages 4 and 17 are queued, so they run only after this whole case
                        // returns. The stop mode switch therefore happens after the UI set below.
                        mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                        mHandler.sendMessage(mHandler.obtainMessage(17, mToken));
                        // getTimeInMillis() is the same epoch value in every zone. mTimeZone only
                        // affects the text, through mDateFormat.setTimeZone. mCurrentTime is in
                        // seconds and mLongTopTime in milliseconds.
                        mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
                        mDateFormat.setTimeZone(mTimeZone);
                        mLongTopTime = mCurrentTime * 1000L;
                        mTopDateText.setText(mDateFormat.format(mCurrentTime * 1000L));
                        mLandTextTime.setText(mDateFormat.format(mCurrentTime * 1000L));
                        mTimelineView.setCurrentTime(mCurrentTime);
                        mTimelineView.updateUI(0.0F, 0.0F);
                        mLandTimelineView.setCurrentTime(mCurrentTime);
                        mLandTimelineView.updateUI(0.0F, 0.0F);
                        mBoolTimeTouch = false;
                        setLoadingUI(LOADING_HIDE);
                        loadPreviewJpg();
                        mRingPlayImage.setVisibility(View.VISIBLE);
                        mTvStreamingStatus.setText("Live");
                        mLandTextTimeLine.setText("Live");
                        if (mIsUploadMobile) {
                            mRingPlayBtn.setText(getString(R.string.Btn_StartStreaming));
                        }
                        mRingPlayBtn.setVisibility(View.VISIBLE);
                        mPlayBackControllerLayout.setVisibility(View.INVISIBLE);
                        mPlayBackAccelerator_v2.setEnabled(false);
                        mLandBtnAcc.setEnabled(false);
                        mPlayBackDecelerator_v2.setEnabled(false);
                        mLandBtnDec.setEnabled(false);
                        mPlaybackGoLive_v2.setEnabled(false);
                        mLandBtnGoLive.setEnabled(false);
                        mLayoutSnapshot.setEnabled(false);
                        mLayoutSnapshot_fr.setEnabled(false);
                        mLayoutSnapshot_jp.setEnabled(false);
                        mLayoutSnapshot_de.setEnabled(false);
                        mLandLayoutShot.setEnabled(false);
                        break;
                    }
                    case 20: {
                        DBLog.d(TAG, "ACTION_SHOW_NO_NETWORK_CONNECTION");
                        mNoNetworkDialog = new AlertDialog.Builder(getActivity()).create();
                        mNoNetworkDialog.setMessage(getString(R.string.no_network_connection));
                        mNoNetworkDialog.setCanceledOnTouchOutside(true);
                        mNoNetworkDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mNoNetworkDialog.dismiss();
                            }
                        });
                        mNoNetworkDialog.show();
                        mRingPlayBtn.setVisibility(View.GONE);
                        mRingPlayImage.setVisibility(View.GONE);
                        // Clears the preview flag and blacks out the loading view, so no stale
                        // frame shows behind the no-network state.
                        mGetJpg = false;
                        mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                        setLoadingUI(LOADING_SHOW_NO_NET);
                        mStopWakeUp = true;
                        getWakeUpSuccess = false;
                        break;
                    }
                    case 21: {
                        DBLog.d(TAG, "ACTION_SHOW_NO_SERVER_CONNECTION");
                        showProgressDialog(false, 21);
                        mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
                        mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                        break;
                    }
                    case 22: {
                        DBLog.d(TAG, "ACTION_SHOW_NO_CAMERA_CONNECTION");
                        showProgressDialog(false, 20);
                        mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
                        mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                        break;
                    }
                    case 23:
                        DBLog.d(TAG, "ACTION_SHOW_NO_VIDEO_CONNECTION");
                        // Acts only if the stream never connected or never showed a frame. A
                        // stream that is up makes this message a no-op apart from the removal
                        // below.
                        if (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture()) {
                            showProgressDialog(false, 19);
                            // Only these two types have their audio and stream torn down on a
                            // video timeout. The others keep the RTMP session open.
                            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                mNAudioPlayer.stopSpeaker();
                                mRtmpView.stopRtmp();
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
                        }
                        // Clears any other queued timeouts, so repeated retries do not stack
                        // several failure dialogs.
                        if (mHandler != null) {
                            mHandler.removeMessages(23);
                        }
                        break;
                    case 24:
                        DBLog.d(TAG, "ACTION_RETRY_CONNECTION");
                        // P2P path. Each camera type takes a different route, and some routes only
                        // reset the timeline without starting a stream.
                        if (mIsP2P == 1) {
                            // This type's stream key also carries the gateway serial, as
                            // "SN:UID:GwSn". Every other P2P start uses "SN:UID".
                            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                mRtmpView.setP2PMode(true);
                                mRtmpView.setP2PChannel(mP2PChannel);
                                mRtmpView.setPlaybackP2PMode(false);
                                mRtmpView.setInDevice(false);
                                mRtmpView.startRtmp(mSN + ":" + mUid + ":" + mGwSn);
                                mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
                                mTimelineView.setCurrentTime(mCurrentTime);
                                mTimelineView.updateUI(0.0F, 0.0F);
                                mLandTimelineView.setCurrentTime(mCurrentTime);
                                mLandTimelineView.updateUI(0.0F, 0.0F);
                                // The no-video timeout is 50 s on P2P paths, against 15 s for
                                // cloud streams. If the stream has not produced a picture by then,
                                // message 23 reports the failure.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(23, mToken), 50000L);
                                break;
                            }
                            // At or above these firmware values, these two types start no stream
                            // here. Only the timeline is moved to now.
                            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129.0F) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mFwVersion >= 1131.0F)) {
                                mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
                                mTimelineView.setCurrentTime(mCurrentTime);
                                mTimelineView.updateUI(0.0F, 0.0F);
                                mLandTimelineView.setCurrentTime(mCurrentTime);
                                mLandTimelineView.updateUI(0.0F, 0.0F);
                                break;
                            }
                            if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                // Reached only below the firmware values checked above, so the
                                // dewarp mode is forced only for older firmware.
                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                    mRtmpView.setDewarpMode(1);
                                }
                                mRtmpView.setP2PMode(true);
                                mRtmpView.setPlaybackP2PMode(false);
                                mRtmpView.setInDevice(false);
                                mRtmpView.setP2PChannel(mP2PChannel);
                                // Keeps the remote-waking screen if it is already shown, so a
                                // retry does not replace it with the plain waiting spinner.
                                if (mLoadingStatus != LOADING_SHOW_REMOTE_WAKING_WAITING) {
                                    setLoadingUI(LOADING_SHOW_WAITING);
                                }
                                mRtmpView.startRtmp(mSN + ":" + mUid);
                                mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
                                mTimelineView.setCurrentTime(mCurrentTime);
                                mTimelineView.updateUI(0.0F, 0.0F);
                                mLandTimelineView.setCurrentTime(mCurrentTime);
                                mLandTimelineView.updateUI(0.0F, 0.0F);
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(23, mToken), 50000L);

                                // get audio level
                                mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
                                    @Override
                                    public void onComplete(CameraConfigData data) {
                                        // The HTTP status is read from a static field shared by
                                        // HttpClientManager, not taken from this response. On 401
                                        // the config is not stored, and the mic and speaker levels
                                        // keep their earlier values.
                                        if (HttpClientManager.https_code == 401) {
                                            checkPwChange();
                                            return;
                                        }
                                        mGlobalApplication.setCameraConfigData(data);
                                        mMicLevel = data.getAudio_mic_vl();
                                        mSpeakerLevel = data.getAudio_spk_vl();
                                    }

                                    @Override
                                    public void onFail() {
                                        if (HttpClientManager.https_code == 401) {
                                            checkPwChange();
                                        }
                                    }
                                });
                                break;
                            }
                            mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
                            mTimelineView.setCurrentTime(mCurrentTime);
                            mTimelineView.updateUI(0.0F, 0.0F);
                            mLandTimelineView.setCurrentTime(mCurrentTime);
                            mLandTimelineView.updateUI(0.0F, 0.0F);
                            break;
                        }
                        // Cloud live streaming
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                            // A non-empty serial parameter is sent only when mIsLocalised is above
                            // zero. Otherwise an empty string goes to liveRtmpUrlNew.
                            String param_serial = (mIsLocalised > 0 ? mVsHost : "");
                            mTestAPI.liveRtmpUrlNew(mCid, mUid, param_serial, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject json) {
                                    try {
                                        if (json != null) {
                                            // Only res == 1 counts as success. A missing "res"
                                            // key, or any other value, falls through to the "stat"
                                            // handling.
                                            if (json.has("res") && json.getInt("res") == 1) {
                                                if (getActivity() != null && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)) {
                                                    ((IpCamFragmentActivity) getActivity()).twowayInit();
                                                }
                                                mHandler.sendMessage(mHandler.obtainMessage(14, mToken));
                                                String url = json.getString("url");
                                                String name = json.getString("name");
                                                setLoadingUI(LOADING_SHOW_WAITING);
                                                // The playable address is the "url" and "name"
                                                // fields joined with nothing between them.
                                                mRtmpView.startRtmp(url + name);
                                                mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
                                                mTimelineView.setCurrentTime(mCurrentTime);
                                                mTimelineView.updateUI(0.0F, 0.0F);
                                                mLandTimelineView.setCurrentTime(mCurrentTime);
                                                mLandTimelineView.updateUI(0.0F, 0.0F);
                                                mHandler.sendMessageDelayed(mHandler.obtainMessage(23, mToken), 15000L);
                                                // get audio level
                                                mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
                                                    @Override
                                                    public void onComplete(CameraConfigData data) {
                                                        if (HttpClientManager.https_code == 401) {
                                                            checkPwChange();
                                                            return;
                                                        }
                                                        mGlobalApplication.setCameraConfigData(data);
                                                        mMicLevel = data.getAudio_mic_vl();
                                                        mSpeakerLevel = data.getAudio_spk_vl();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        if (HttpClientManager.https_code == 401) {
                                                            checkPwChange();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // json.getString throws JSONException when "stat" is
                                                // absent. The catch below then routes the reply to
                                                // onFail, so the user sees progress dialog 22.
                                                String stat = json.getString("stat");
                                                if (stat.equals("BUSY")) {
                                                    // The counter allows up to 3 retries, 5 s apart. The
                                                    // 4th BUSY reply (4 requests in all) resets the
                                                    // counter, shows the no-server state and opens a
                                                    // dialog.
                                                    if (mNoServerRetryCounter < 3) {
                                                        mNoServerRetryCounter++;
                                                        mHandler.sendMessageDelayed(mHandler.obtainMessage(24, mToken), 5000L);
                                                    } else {
                                                        mNoServerRetryCounter = 0;
                                                        mHandler.sendMessage(mHandler.obtainMessage(21, mToken));
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                                        builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                        builder.create().show();
                                                    }
                                                } else if (stat.equals("DISCONNECT")) {
                                                    // Same retry scheme as BUSY, but 10 s apart. After 3
                                                    // retries the 4th DISCONNECT reply gives up through
                                                    // message 22.
                                                    if (mNoCameraRetryCounter < 3) {
                                                        mNoCameraRetryCounter++;
                                                        mHandler.sendMessageDelayed(mHandler.obtainMessage(24, mToken), 10000L);
                                                    } else {
                                                        mNoCameraRetryCounter = 0;
                                                        mHandler.sendMessage(mHandler.obtainMessage(22, mToken));
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                                        builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                        builder.create().show();
                                                    }
                                                }
                                            }
                                        } else onFail();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onFail();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    showProgressDialog(false, 22);
                                }
                            });
                        }
                        break;
                    case 25:
                        DBLog.d(TAG, "ACTION_ASK_KEEP_LIVE");
                        askKeepAliveDialog(true);
                        break;
                    case 26:
                        DBLog.d(TAG, "ACTION_ASK_KEEP_PLAYBACK");
                        askKeepAliveDialog(false);
                        break;
                    case 27:
                        DBLog.d(TAG, "ACTION_ENABLE_SNAPSHOT_BUTTON");
                        mLayoutSnapshot.setEnabled(true);
                        mLayoutSnapshot_fr.setEnabled(true);
                        mLayoutSnapshot_jp.setEnabled(true);
                        mLayoutSnapshot_de.setEnabled(true);
                        mLandLayoutShot.setEnabled(true);
                        break;
                    case 28:
                        DBLog.d(TAG, "ACTION_DISABLE_SNAPSHOT_BUTTON");
                        mLayoutSnapshot.setEnabled(false);
                        mLayoutSnapshot_fr.setEnabled(false);
                        mLayoutSnapshot_jp.setEnabled(false);
                        mLayoutSnapshot_de.setEnabled(false);
                        mLandLayoutShot.setEnabled(false);
                        break;
                    case 29:
                        DBLog.d(TAG, "ACTION_RESET_GLSURFACEVIEW");
                        resetGLSurfaceView();
                        break;
                    case 30:
                        DBLog.d(TAG, "ACTION_HIDE_LOADING_UI");
                        mRingPlayImage.setVisibility(View.INVISIBLE);
                        setLoadingUI(LOADING_HIDE);
                        break;
                    case 31:
                        DBLog.d(TAG, "ACTION_ENABLE_TWOWAY_BUTTON");
                        ipcam.twowayEnable(true);
                        if (mGlobalApplication.getMyUid().equals(mUid)) {
                            setLandTalkBtn(true);
                        } else {
                            // Another user's session gets the landscape talk button only while the
                            // activity reports on-air two-way as enabled. The owner always gets
                            // it.
                            if (((IpCamFragmentActivity) getActivity()).getNowOnAirTwoWayEnable()) {
                                setLandTalkBtn(true);
                            }
                        }
                        break;
                    case 32:
                        DBLog.d(TAG, "ACTION_ENABLE_30s_BUTTON");
                        mLayout30p.setEnabled(true);
                        mLayout30p_fr.setEnabled(true);
                        mLayout30p_jp.setEnabled(true);
                        mLayout30p_de.setEnabled(true);
                        setLand30sBtn(true);
                        break;
                    case 33:
                        DBLog.d(TAG, "ACTION_DISABLE_30s_BUTTON");
                        mLayout30p.setEnabled(false);
                        mLayout30p_fr.setEnabled(false);
                        mLayout30p_jp.setEnabled(false);
                        mLayout30p_de.setEnabled(false);
                        setLand30sBtn(false);
                        break;
                    case 34:
                        // Speed-up starts enabled and slow-down disabled, since playback begins at
                        // the lowest speed level. Both stay off without plan days or playback
                        // permission.
                        if (mPlanDays != 0 && mPlayBackAuthority) {
                            // Local recordings skip the first enable. Only the listed types or
                            // serial substrings, with mRealPlanDays above zero, turn it back on.
                            if (!mIsLocalRecord) {
                                mPlayBackAccelerator_v2.setEnabled(true);
                                mLandBtnAcc.setEnabled(true);
                                mPlayBackDecelerator_v2.setEnabled(false);
                                mLandBtnDec.setEnabled(false);
                            }
                            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                                    mSN.toUpperCase().contains("SWB013") ||
                                    mSN.toUpperCase().contains("SWB014") ||
                                    mSN.toUpperCase().contains("SWP012") ||
                                    mSN.toUpperCase().contains("SWP013")) && mRealPlanDays > 0) {
                                mPlayBackAccelerator_v2.setEnabled(true);
                                mLandBtnAcc.setEnabled(true);
                                mPlayBackDecelerator_v2.setEnabled(false);
                                mLandBtnDec.setEnabled(false);
                            }
                            break;
                        }
                        mPlayBackAccelerator_v2.setEnabled(false);
                        mLandBtnAcc.setEnabled(false);
                        mPlayBackDecelerator_v2.setEnabled(false);
                        mLandBtnDec.setEnabled(false);
                        break;
                    case 35: {
                        DBLog.d(TAG, "ACTION_STOP_RTMP");
                        ((IpCamFragmentActivity) getActivity()).twowayClose();
                        mNAudioPlayer.stopSpeaker();
                        mRtmpView.stopRtmp();
                        mRtmpView.release();
                        mPlayMode = 4;
                        ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                        setTwoWayView();
                        mHandler.sendMessage(mHandler.obtainMessage(14, mToken));
                        if (mHandler != null) {
                            // Removes every pending message and callback of this handler,
                            // including timeouts and retries queued earlier.
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    }
                    case 36: {
                        DBLog.d(TAG, "ACTION_SHOW_FILM_NOT_READY");
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.Message_Film_Not_Ready));
                        builder.setPositiveButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (mPlayMode == 1) {
                                    // In live mode the timeline snaps to the device clock, not to
                                    // the stream time.
                                    long localTime = System.currentTimeMillis() / 1000L;
                                    mTimelineView.setCurrentTime(localTime);
                                    mTimelineView.updateUI(0.0F, 0.0F);
                                } else {
                                    // values this large are milliseconds, the timeline takes seconds
                                    if (mRTMPCurrentTime > 16000000000L) {
                                        // For example, 1,700,000,000,000 becomes 1,700,000,000 s.
                                        // A seconds value stays far below the 16,000,000,000
                                        // cutoff for centuries.
                                        mTimelineView.setCurrentTime(mRTMPCurrentTime / 1000L);
                                    } else {
                                        mTimelineView.setCurrentTime(mRTMPCurrentTime);
                                    }
                                    mTimelineView.updateUI(0.0F, 0.0F);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        break;
                    }
                    case 37:
                        DBLog.d(TAG, "ACTION_SHOW_30S_DIALOG");
                        show30sPlaybackDialog();
                        break;
                    case 38:
                        DBLog.d(TAG, "ACTION_OFFLINE_LOCAL_PLAYBACK");
                        try {
                            if (mEventCheckerTimerTask != null) {
                                mEventCheckerTimerTask.cancel();
                                mEventCheckerTimerTask = null;
                                mEventCheckerTimer.cancel();
                                mEventCheckerTimer.purge();
                                mEventCheckerTimer = null;
                            }
                            if (mMqttTimerTask != null) {
                                mMqttTimerTask.cancel();
                                mMqttTimerTask = null;
                                mMqttTimer.cancel();
                                mMqttTimer.purge();
                                mMqttTimer = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setLoadingUI(LOADING_SHOW_OFFLINE_LOCAL_PLAYBACK);
                        break;
                    case 39:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_TAP_RETRY");
                        setLoadingUI(LOADING_SHOW_RETRY);
                        break;
                    case 40:
                        // The mobile camera panel shows only in live mode, for BRADETRO_MOBILE,
                        // with mobile permission. Every other case hides it.
                        if (mPlayMode == 1 && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && mMobileAuthority) {
                            mLayoutMobileCamera.setVisibility(View.VISIBLE);
                            break;
                        }
                        mLayoutMobileCamera.setVisibility(View.GONE);
                        break;
                    case 41:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_END_RECORD");
                        mLayoutNoNewer.setVisibility(View.VISIBLE);
                        break;
                    case 42:
                        // mIsScrollingEvent blocks further scroll requests for 2 s. Message 47
                        // carries no token and clears the flag.
                        if (mLayoutEventList.getVisibility() == View.VISIBLE && !mIsScrollingEvent) {
                            mIsScrollingEvent = true;
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(47), 2000L);
                            // The list tag must already hold an Integer, the last position
                            // scrolled to. A tag of -1 forces an instant jump.
                            if (mIntRvEventListPosition != ((Integer) mRvEventList.getTag()).intValue()) {
                                int distance = Math.abs(((Integer) mRvEventList.getTag()).intValue() - mIntRvEventListPosition);
                                // scroll smoothly only to a neighbouring item
                                if (((Integer) mRvEventList.getTag()).intValue() != -1 && distance <= 1) {
                                    mRvEventList.smoothScrollToPosition(mIntRvEventListPosition);
                                } else {
                                    mRvEventList.scrollToPosition(mIntRvEventListPosition);
                                }
                                mRvEventList.setTag(Integer.valueOf(mIntRvEventListPosition));
                                // mRTMPCurrentTime is in milliseconds and mTimeChooserSelect in
                                // seconds. The selection is cleared once playback drifts more than
                                // 30 s from the chosen time.
                                if (mPlayMode == 3 && mIntRvEventListSelected != -1 && Math.abs(mRTMPCurrentTime / 1000L - mTimeChooserSelect) > 30L) {
                                    mHandler.sendMessage(mHandler.obtainMessage(43, mToken));
                                }
                                // A highlighted item other than the one now in view is also
                                // cleared. -1 means nothing is selected.
                                if (mIntRvEventListSelected != mIntRvEventListPosition && mIntRvEventListSelected != -1) {
                                    mHandler.sendMessage(mHandler.obtainMessage(43, mToken));
                                }
                            }
                        }
                        break;
                    case 43:
                        DBLog.d(TAG, "[Handler] - ACTION_RESET_SELECTED_EVENT_LIST");
                        if (mLayoutEventList.getVisibility() == View.VISIBLE && mIntRvEventListSelected != -1) {
                            // -1 is the "no selection" value shared by the adapter.
                            mIntRvEventListSelected = -1;
                            mAdapterEventList.setSelected_id(mIntRvEventListSelected);
                            mAdapterEventList.notifyDataSetChanged();
                        }
                        break;
                    case 44:
                        mPlayBackPlayPause.setEnabled(true);
                        mPlayBackPlayPause.setImageResource(R.drawable.timeline_pause_b);
                        break;
                    case 45: {
                        // Clears both flags together, so a new pieces update and ruler change can
                        // start.
                        mIsPiecesUpdating = false;
                        mTimelineRulerChanging = false;
                        break;
                    }
                    case 46: {
                        mBoolPtzSending = false;
                        break;
                    }
                    case 47: {
                        mIsScrollingEvent = false;
                        break;
                    }
                    case 48:
                        getNewPieces();
                        break;
                    case 49: {
                        showToast(getString(R.string.Toast_message_Error));
                        if (mSdcardFormatDialog != null && mSdcardFormatDialog.isShowing()) {
                            mSdcardFormatDialog.dismiss();
                        }
                        break;
                    }
                    case 50:
                        if (mSdcardFormatDialog != null && mSdcardFormatDialog.isShowing()) {
                            mSdcardFormatDialog.dismiss();
                        }
                        // Remembers the serial as being formatted before the confirmation alert
                        // shows.
                        mGlobalApplication.addSdCardFormatingSn(mSN);
                        sdcardFormatSentAlert();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mPlaybackNoUpdateCount = 0;
        mTmpPlaybackTime = 0L;
        mTimeLineEndTime = 0L;
        mTimeLineAlreadySetData = false;
        mTimeLineSearchData = false;
        isMuted = false;
        // "-1" is the initial event id list, kept as a string.
        id_list = "-1";
        mIsScrollingEvent = false;
        mMqttFormatSd = false;
        mMqttFormatSdCount = 0;
        // Zoom starts at this factor, and the pinch distance at zero until the first two-finger
        // touch.
        magnification_zoom_in = 0.91F;
        oldDist = 0.0F;
        mVelocityTracker = null;
        currentMS = 0L;
        h = 1;
        rect = new Rect();
    }
}
