/*
 * Lets the user place, rotate and scale a face-cover overlay image on top of a live camera
 * picture, test that placement through TestAPI and then save it. Playback goes through
 * switchPlayMode, which starts an RtmpView stream straight to the device, asks the server for a
 * stream URL, or, for the SOLO_2, SOLO_3 and RING_2 types, draws frames through a GLSurfaceView
 * while a repeating wake-up request runs. A Timer started in onResume ticks every 500 ms off the
 * main thread and posts integer-coded messages to mHandler, which does the view work. From those
 * ticks the fragment tracks connection loss, sends keep-alive calls and starts face detection once
 * a picture arrives. Face events are then polled about every 10 seconds until mStopCheckFace is
 * set, and the poll that follows a test press decides whether Save is enabled. onPause must stop
 * the stream, cancel the Timer and clear mHandler so that nothing keeps ticking or posting while
 * the fragment is paused.
 */
package com.bradetro.shared;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.phone.LoginActivity;
import com.bradetro.phone.SetVcaFaceCoverActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RtmpSurfaceViewCallback so the stream view can report touches and PTZ events back
 * here; the callback is registered in onResume, and of its methods only the no-argument
 * onTouchEvent changes any state.
 */
public class SetVcaFaceCoverFragment extends Fragment implements RtmpSurfaceView.RtmpSurfaceViewCallback{
    private final static String TAG = "SetVcaFaceCoverFragment";
    private final static int EDIT_VCA_FACE_COVER_ACTIVITY = 1;

    /**
     * The event checker Timer and its task are created in onResume and cancelled and nulled in
     * onPause, so there is one of each for every resumed period.
     */
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;

    /**
     * Play modes also serve as Message.what codes for mHandler. Codes 1, 2 and 3 have cases there,
     * while PLAY_MODE_IDLE (4) is only ever passed straight to switchPlayMode, because the handler
     * has no case for it.
     */
    private final int PLAY_MODE_LIVE = 1;
    private final int PLAY_MODE_STOP = 2;
    private final int PLAY_MODE_OFFLINE = 3;
    private final int PLAY_MODE_IDLE = 4;

    /**
     * Action codes start at 5 so they never collide with the play-mode codes 1 to 4, which are
     * sent through the same handler. Several of them, such as ACTION_UPDATE_RTMP_TIME and the two
     * replay-layout codes, reach handler cases that do nothing.
     */
    private final int ACTION_SHOW_PTZ_MOVING_ARROW = 5;
    private final int ACTION_SHOW_DISCONNECTED_DIALOG = 6;
    private final int ACTION_UPDATE_RTMP_TIME = 7;

    private final int ACTION_SHOW_PROGRESS_DIALOG_YES = 8;
    private final int ACTION_SHOW_PROGRESS_DIALOG_NO = 9;

    private final int ACTION_DISSMISS_DISCONNECTED_TEXT = 10;
    private final int ACTION_SHOW_DISCONNECTED_TEXT = 11;

    private final int ACTION_SHOW_REPLAY_LAYOUT = 12;
    private final int ACTION_DISSMISS_REPLAY_LAYOUT = 13;
    private final int ACTION_RESTORE_INITIAL_STATE = 14;

    private final int ACTION_SHOW_NO_NETWORK_CONNECTION = 15;
    private final int ACTION_SHOW_NO_SERVER_CONNECTION = 16;
    private final int ACTION_SHOW_NO_CAMERA_CONNECTION = 17;
    private final int ACTION_SHOW_NO_VIDEO_CONNECTION = 18;
    private final int ACTION_RETRY_CONNECTION = 19;
    private final int ACTION_ASK_KEEP_LIVE = 20;
    private final int ACTION_RESET_GLSURFACEVIEW = 21;
    private final int ACTION_CLOCK_WISE_TIMER = 22;
    private final int ACTION_ANTI_CLOCK_WISE_TIMER = 23;
    private final int ACTION_CANCEL_CLOCK_WISE_TIMER = 24;
    private final int ACTION_START_FACE_DETECTION_MODE_API = 25;
    private final int ACTION_V1_EVENT_API = 26;
    private final int ACTION_RE_V1_EVENT_API = 27;
    private final int ACTION_TEST_API_SUCCESS = 28;
    private final int ACTION_TEST_API_FAIL = 29;
    private final int ACTION_UPDATE_UI_VIEW = 30;
    private final int ACTION_CHANGE_DATA_AFTER_TEST_SUC = 31;
    private final int ACTION_SHOW_BABY_IMG = 32;

    /**
     * Read on the Timer thread by the event checker and written on the main thread; onResume sets
     * it to LIVE or IDLE before its first call to switchPlayMode.
     */
    private int mPlayMode = PLAY_MODE_LIVE;

    private final int RTMP_UNDEFINED = 0;
    private final int RTMP_CONNECTED = 1;
    private final int RTMP_DISCONNECTED = 2;

    /**
     * Set on each checker tick: RTMP_CONNECTED when RtmpView reports both a connection and a
     * received picture, RTMP_DISCONNECTED otherwise. A tap-to-retry on the stream view also sets
     * it to disconnected.
     */
    private int mRtmpState = RTMP_UNDEFINED;

    /**
     * Disconnected time grows by 500 ms on each live tick without a picture, so going past 30000
     * takes 61 ticks, about 30.5 s, before the disconnected dialog and a stop are sent.
     */
    private final int DISCONNECTED_TIME_MAX = 30000;  // 30 seconds

    private final int EVENT_CHECKER_TIME_DELAY = 1000; // 1 seconds
    private final int EVENT_CHECKER_TIME_INTERVAL = 500;  // 0.5 seconds

    /**
     * Defaults for types outside the RING and SOLO family; onCreate gives those types a 10000 ms
     * interval and 12 rounds instead.
     */
    private final int KEEP_ALIVE_LIVE_TIME_INTERVAL = 60000; // 1 minute
    private final int KEEP_ALIVE_LIVE_TIME_COUNT = 10; // 10 times
    /**
     * mKeepAliveLiveTime adds up ms within one interval, mKeepAliveLiveCounter counts finished
     * intervals, and mKeepAliveDoorbellRetryCounter counts Continue presses for the types whose
     * restart is held back in ACTION_ASK_KEEP_LIVE.
     */
    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveDoorbellRetryCounter = 0;
    private int mKeepAliveLiveTimeInterval = 0;
    private int mKeepAliveLiveTimeCount = 0;

    /**
     * mReplayStuckTime holds the last stream time seen, and mReplayDisconnectedTime adds 500 ms
     * for every tick on which that time stays the same, so 10 unchanged ticks reach the 5000 ms
     * stall limit used by the event checker.
     */
    private int mDisconnectedTime = 0;
    private long mReplayTime = 0;
    private int mNoServerRetryCounter = 0;
    private int mNoCameraRetryCounter = 0;

    private long mReplayEventDuration = 0;
    private int mReplayDisconnectedTime = 0;
    private long mReplayStuckTime = 0;

    /**
     * A non-null mKeepAliveDialog means an ask-to-continue dialog is up; keepWatchLiveFunc checks
     * this so only one is ever shown at a time.
     */
    private AlertDialog mKeepAliveDialog;
    private Timer mKeepAliveDialogTimer;
    private TimerTask mKeepAliveDialogTimerTask;

    private int mPtzRetryCnt = 0;

    private MyBradeTroGlobalVariable mGlobalApplication;
    private RtmpView mRtmpView;
    private NativeAudioPlayer mNAudioPlayer;
    private LinearLayout mNoConnectLayout;
    private TextView mNoConnectText;
    private ImageView mRingPlayImage, mImgRoationNow, mImgBaby, mImgInfo, mImgRoationBarBackground, mImgTest;
    private Button mRingPlayBtn, mBtnCancel, mBtnSave;
    private ConstraintLayout  mTapToRetryLayout, mLayoutInfo, mLayoutRtmpView,mLayoutRoation, mLayoutRoationNow;
    private TextView mTextRoationNow, mTapToRetryText , mTextInfo1, mTextInfo2;
    private ImageButton mImgClockWise, mImgAntiClockWise;
    private VerticalSeekBarWrapper mVerticalSeekBarWrapper;
    private SeekBar mZoomSeekBar;

    // For Controlled icon animation
    private ImageView  mleftimage,mrightimage,mupimage,mbottomage, img_arrow_up,img_arrow_down,img_arrow_left,img_arrow_right;
    private ImageView img_back_arrow_up,img_back_arrow_down,img_back_arrow_left,img_back_arrow_right;
    private TextView  mleftext,mrightext,mtopext,mbottomext;

    /**
     * Step counters for showPTZMovingArrow: -1 means the arrow is hidden and left alone, while a
     * value of 0 or more advances one step per call until 7, when the arrow hides and the counter
     * goes back to -1.
     */
    private int upperrow = -1;
    private int rightarrow = -1;
    private int lowerrow = -1;
    private int leftarrow = -1;

    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;

    private GLSurfaceView gl_view;
    private LangTao180RenderMgr renderManager;
    private RelativeLayout gl_view_container;
    /**
     * getWakeUpSuccess makes the wake-up success branch act only once per attempt, isWakingUp is
     * true while a wake-up request is in flight and keeps the spinner up, and isFirstInit lets
     * only the first snapshot reach the renderer.
     */
    private boolean gIsNeedToSleep = true;
    private boolean getWakeUpSuccess = false;
    private boolean isWakingUp = false;
    private boolean isPtzSetting = false;
    private boolean isFirstInit = true;


    /**
     * Multiplier at the end of the dewarp distance formula used by the YUV callback and by
     * conver_argb_to_i420; onResume shows a worked value.
     */
    private final float INIT_magnification_zoom_in = 0.91f;

    private int mIsP2P;
    private int mIsLocalised;
    private int mAlive;
    private String mVsToken;
    private String mVsHost;
    private String mTutkUid;
    private String mUid;
    private String mCid;
    private String mSN;
    private String mImageUrl;
    private float mFwVersion;
    private int mP2PChannel;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private View thumbView;


    private TestAPI mTestAPI = new TestAPI();
    private boolean mIsPad = false;
    /**
     * Shared with the YUV callback: mCheckDewarp makes the fisheye circle check run once,
     * mNeedAddBuffer pauses frame feeding while the GL view is rebuilt, and mNeedResetDewarp asks
     * the next frame to apply fixed circle parameters.
     */
    private boolean mCheckDewarp = false;
    private boolean mNeedAddBuffer = true;
    private boolean mNeedResetDewarp = false;

    private boolean mIsWorkingFlag = true;
    private boolean mIsKeepWorkingFlag = false;
    private boolean mIsUIHideFlag = true;
    private boolean mControlUIFlag = true;
    /**
     * mStopWakeUp ends the wake-up loop at its next step in reWakeUpCamera; mCallWakeUpTime is the
     * start of the last wake-up call in whole seconds and is used to keep calls 5 s apart.
     */
    private boolean mStopWakeUp = false;
    private long mCallWakeUpTime = 0;

    /**
     * mRoationNowMoveX is the rotation bar position in units from 0 to 360, and mClockWiseAngle is
     * that position minus 180, so the angle runs from -180 to 180; updateRoationNowView derives
     * the angle from the position.
     */
    private int mRoationNowMoveX;
    private int mClockWiseAngle = 0;

    private boolean mFinish;
    private int mClickX;
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mProgressDialog;

    private Timer mClockWiseTimer;
    private TimerTask mClockWiseTimerTask;

    private Timer mAntiClockWiseTimer;
    private TimerTask mAntiClockWiseTimerTask;
    /**
     * mStartFace blocks repeated face-detection starts, mV1EventTime is the start of the last face
     * event request in seconds, and mOriginAngle and mOriginScale hold the placement passed in the
     * arguments, applied by runDrawView.
     */
    private boolean mStartFace = false;
    private long mV1EventTime = 0;
    private int mOriginAngle;
    private int mOriginScale;
    /**
     * This handler runs its messages on the looper of the thread that built the fragment; Timer
     * ticks and network callbacks post here to reach the views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // isAdded() drops messages that arrive after the fragment has left its activity, since
            // getString, getResources and getActivity would no longer work there.
            if(isAdded()){
                switch(msg.what){
                    case PLAY_MODE_LIVE:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_LIVE");
                        switchPlayMode(PLAY_MODE_LIVE);
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT));
                        return true;

                    case PLAY_MODE_OFFLINE:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_OFFLINE");
                        switchPlayMode(PLAY_MODE_OFFLINE);
                        return true;

                    case PLAY_MODE_STOP:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_STOP");
                        switchPlayMode(PLAY_MODE_STOP);
                        return true;

                    case ACTION_SHOW_PTZ_MOVING_ARROW:
                        showPTZMovingArrow();
                        return true;

                    case ACTION_UPDATE_RTMP_TIME:
                        break;

                    case ACTION_SHOW_REPLAY_LAYOUT:
                        break;

                    case ACTION_DISSMISS_REPLAY_LAYOUT:
                        break;

                    case ACTION_SHOW_DISCONNECTED_DIALOG:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_DISCONNECTED_DIALOG");
                        showDisconnectedDialog();
                        return true;

                    case ACTION_SHOW_PROGRESS_DIALOG_YES:
                        showProgressDialog(true);
                        return true;

                    case ACTION_SHOW_PROGRESS_DIALOG_NO:
                        // Only types outside the RING and SOLO family hide the spinner here, and
                        // never while a test is waiting for its face event result, so the spinner
                        // stays up for the whole test.
                        if(mBradeTroType != BRADETRO_TYPE.BRADETRO_RING &&
                                mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO &&
                                mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2 &&
                                mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO &&
                                mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO &&
                                mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                                mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                                !mTestClick)
                        {
                            showProgressDialog(false);
                        }
                        return true;

                    case ACTION_DISSMISS_DISCONNECTED_TEXT:
                        mNoConnectLayout.setVisibility(View.GONE);
                        break;

                    case ACTION_SHOW_DISCONNECTED_TEXT:
                        Log.d(TAG, "ACTION_SHOW_DISCONNECTED_TEXT");

                        // SOLO devices report an SD card status; when it is 1 the failure text and
                        // retry prompt are hidden, although the layout itself is still shown
                        // below.
                        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                            int ret = RtmpLiveNative.getSdCardStatus();
                            if (ret == 1){
                                mNoConnectText.setVisibility(View.GONE);
                                mTapToRetryLayout.setVisibility(View.GONE);
                                mTapToRetryText.setVisibility(View.GONE);
                            }
                            else {
                                mNoConnectText.setVisibility(View.VISIBLE);
                                mTapToRetryLayout.setVisibility(View.VISIBLE);
                                mTapToRetryText.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            mNoConnectText.setVisibility(View.VISIBLE);
                            mTapToRetryLayout.setVisibility(View.VISIBLE);
                            mTapToRetryText.setVisibility(View.VISIBLE);
                        }
                        // Setting mStopWakeUp and clearing getWakeUpSuccess ends any running
                        // wake-up loop, so a later attempt has to start it again through
                        // connectDewarpDeviceStream.
                        mNoConnectText.setText(getString(R.string.Message_FailedToReceiveVideo));
                        mNoConnectLayout.setVisibility(View.VISIBLE);
                        mStopWakeUp = true;
                        getWakeUpSuccess = false;
                        break;

                    // Returns to the first screen: playback is stopped through the handler and the
                    // play button is shown again.
                    case ACTION_RESTORE_INITIAL_STATE:
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT));
                        mRingPlayBtn.setVisibility(View.VISIBLE);
                        break;

                    case ACTION_SHOW_NO_NETWORK_CONNECTION:
                        Log.d(TAG, "ACTION_SHOW_NO_NETWORK_CONNECTION");
                        // The dialog is kept in a field so its OK button can dismiss it; the play
                        // controls are hidden and the wake-up loop is stopped as for any lost
                        // connection.
                        mNoNetworkDialog = new AlertDialog.Builder(getActivity()).create();
                        mNoNetworkDialog.setMessage(getString(R.string.no_network_connection));
                        mNoNetworkDialog.setCanceledOnTouchOutside(true);
                        mNoNetworkDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), (dialog, which) -> mNoNetworkDialog.dismiss());
                        mNoNetworkDialog.show();
                        mRingPlayBtn.setVisibility(View.GONE);
                        mRingPlayImage.setVisibility(View.GONE);
                        mNoConnectLayout.setVisibility(View.VISIBLE);
                        mStopWakeUp = true;
                        getWakeUpSuccess = false;
                        break;

                    // Hides the spinner unless a test is running, then shows the failure layout
                    // through ACTION_SHOW_DISCONNECTED_TEXT, which runs on a later pass of the
                    // handler.
                    case ACTION_SHOW_NO_SERVER_CONNECTION:
                        Log.d(TAG, "ACTION_SHOW_NO_SERVER_CONNECTION");
                        if(!mTestClick) {
                            showProgressDialog(false);
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
                        mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                        break;

                    case ACTION_SHOW_NO_CAMERA_CONNECTION:
                        Log.d(TAG, "ACTION_SHOW_NO_CAMERA_CONNECTION");
                        if(!mTestClick) {
                            showProgressDialog(false);
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
                        mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                        break;

                    // Sent on a delay after each stream start; if by then RtmpView reports both a
                    // connection and a picture, nothing is shown.
                    case ACTION_SHOW_NO_VIDEO_CONNECTION:
                        Log.d(TAG, "ACTION_SHOW_NO_VIDEO_CONNECTION");
                        if(mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) break;
                        if(!mTestClick) {
                            showProgressDialog(false);
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
                        break;

                    case ACTION_RETRY_CONNECTION:
                        // Dewarp types and P2P devices start a P2P stream named by serial and uid
                        // joined with a colon and check for video after 50 s; only the three
                        // dewarp types also get dewarp mode 1. Other devices ask the server for a
                        // URL first.
                        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 ||mIsP2P == 1) {
                            if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
                                mRtmpView.setDewarpMode(1);
                            }
                            mRtmpView.setP2PMode(true);
                            mRtmpView.setPlaybackP2PMode(false);
                            mRtmpView.setInDevice(false);
                            mRtmpView.setP2PChannel(mP2PChannel);
                            mRtmpView.startRtmp(mSN + ":" + mUid);
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION), 50000);
                        }
                        else
                        {
                            String localised = "";
                            if(mIsLocalised > 0){
                                localised = mVsHost;
                            }

                            // The host mVsHost is passed only when mIsLocalised is positive;
                            // otherwise an empty string is sent.
                            mTestAPI.liveRtmpUrlNew(mCid, mUid, localised, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject resultSet) {
                                    try {
                                        // A null reply goes to onFail, and a missing field makes
                                        // the JSON getters throw, which also goes to onFail; both
                                        // only hide the spinner.
                                        if (resultSet != null) {
                                            // res 1 means the server offered a stream: the failure
                                            // text is hidden, the stream URL is url followed by
                                            // name, and video is checked after 15 s.
                                            if(resultSet.has("res") && resultSet.getInt("res") == 1){//API Success
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));
                                                String url = resultSet.getString("url");
                                                String name = resultSet.getString("name");

                                                mRtmpView.startRtmp(url + name);
                                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION), 15000);
                                            }
                                            else {
                                                // BUSY is retried after 5 s up to three times: with
                                                // the counter at 0, 1 and 2 each reply schedules
                                                // another try, and the BUSY reply that finds it at 3
                                                // resets it and shows the failure text and a dialog,
                                                // so four requests are made in all.
                                                if(resultSet.getString("stat").equals("BUSY")){
                                                    if(mNoServerRetryCounter < 3){
                                                        mNoServerRetryCounter++;
                                                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION), 5000);
                                                    }
                                                    else{
                                                        mNoServerRetryCounter = 0;
                                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_SERVER_CONNECTION));

                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                                                .setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                                        builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), (dialog, id) -> {
                                                            if (dialog != null) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        AlertDialog alert = builder.create();
                                                        alert.show();
                                                    }
                                                }
                                                else {
                                                    // DISCONNECT follows the same three-retry rule with
                                                    // 10 s gaps and its own counter; any other stat
                                                    // value ends the attempt with no message.
                                                    if(resultSet.getString("stat").equals("DISCONNECT")){
                                                        if(mNoCameraRetryCounter < 3){
                                                            mNoCameraRetryCounter++;
                                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION), 10000);
                                                        }
                                                        else {
                                                            mNoCameraRetryCounter = 0;
                                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_CAMERA_CONNECTION));

                                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                                                    .setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                                            builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), (dialog, id) -> {
                                                                if (dialog != null) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            AlertDialog alert = builder.create();
                                                            alert.show();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        else
                                            onFail();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onFail();
                                    }
                                }

                                // Failure only hides the spinner; no further retry is scheduled.
                                @Override
                                public void onFail( ) {
                                    showProgressDialog(false);
                                }
                            });

                        }
                        break;

                    case ACTION_ASK_KEEP_LIVE:

                        // Cancel closes the hosting activity; Continue stops the 10 s timeout
                        // timer started in keepWatchLiveFunc and resets the interval time and
                        // counter before deciding how to resume.
                        mKeepAliveDialog = new AlertDialog.Builder(getActivity()).create();

                        mKeepAliveDialog.setMessage(getString(R.string.Live_message_did_coutinue));
                        mKeepAliveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), (dialog, which) -> {
                            if(mKeepAliveDialog != null){
                                mKeepAliveDialog.dismiss();
                            }
                            mKeepAliveDialog = null;
                            if(mKeepAliveDialogTimer != null){
                                mKeepAliveDialogTimerTask.cancel();
                                mKeepAliveDialogTimer.cancel();
                                mKeepAliveDialogTimer.purge();
                                mKeepAliveDialogTimer = null;
                            }
                            getActivity().finish();
                        });
                        mKeepAliveDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Live_btn_coutinue), (dialog, which) -> {
                            if(mKeepAliveDialogTimer != null){
                                mKeepAliveDialogTimerTask.cancel();
                                mKeepAliveDialogTimer.cancel();
                                mKeepAliveDialogTimer.purge();
                                mKeepAliveDialogTimer = null;
                            }
                            mKeepAliveLiveTime = 0;
                            mKeepAliveLiveCounter = 0;

                            // Newer firmware, SOLO_2 at 1131 and up and RING_2 at 129 and up, and
                            // every SOLO_3 reconnect through connectDewarpDeviceStream. Older
                            // firmware, like SOLO_PRO below, goes live only on every fifth
                            // Continue: the first four presses raise the counter from 0 to 4, and
                            // the fifth finds 4, resets it and sends PLAY_MODE_LIVE.
                            if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3||mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
                                Log.d(TAG, "ACTION_ASK_KEEP_LIVE mKeepAliveDoorbellRetryCounter : " + mKeepAliveDoorbellRetryCounter);
                                switch(mBradeTroType) {
                                    case BRADETRO_SOLO_2: {
                                        if (mFwVersion >= 1131.0f){
                                            connectDewarpDeviceStream();
                                        }
                                        else {
                                            if (mKeepAliveDoorbellRetryCounter >= 4) {
                                                mKeepAliveDoorbellRetryCounter = 0;
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                            } else {
                                                mKeepAliveDoorbellRetryCounter ++;
                                            }
                                        }
                                        break;
                                    }
                                    case BRADETRO_SOLO_3:{
                                        connectDewarpDeviceStream();
                                        break;
                                    }
                                    case BRADETRO_RING_2:{
                                        if (mFwVersion >= 129.0f){
                                            connectDewarpDeviceStream();
                                        }
                                        else {
                                            if (mKeepAliveDoorbellRetryCounter >= 4) {
                                                mKeepAliveDoorbellRetryCounter = 0;
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                            } else {
                                                mKeepAliveDoorbellRetryCounter ++;
                                            }
                                        }
                                        break;
                                    }

                                }
                            }
                            else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                                if (mKeepAliveDoorbellRetryCounter >= 4) {
                                    mKeepAliveDoorbellRetryCounter = 0;
                                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                } else {
                                    mKeepAliveDoorbellRetryCounter ++;
                                }
                            }
                            else{
                                // Every other type restarts live at once.
                                mKeepAliveDoorbellRetryCounter = 0;
                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                            }

                            // The reference is cleared last so keepWatchLiveFunc can show a new
                            // dialog when the next round of intervals runs out.
                            if(mKeepAliveDialog != null){
                                mKeepAliveDialog.dismiss();
                            }
                            mKeepAliveDialog = null;

                        });
                        mKeepAliveDialog.show();
                        break;


                    case ACTION_RESET_GLSURFACEVIEW:
                        resetGLSurfaceView();
                        break;

                    case ACTION_CLOCK_WISE_TIMER:
                        clockWiseTimer();
                        break;

                    case ACTION_ANTI_CLOCK_WISE_TIMER:
                        antiClockWiseTimer();
                        break;

                    case ACTION_CANCEL_CLOCK_WISE_TIMER:
                        cancelClockWiseTimer();
                        break;

                    case ACTION_START_FACE_DETECTION_MODE_API:
                        startFaceDetectionMode();
                        break;

                    case ACTION_V1_EVENT_API:
                        startV1EventApi();
                        break;

                    case ACTION_RE_V1_EVENT_API:
                        // Delay, in ms, until 10 s after the last face event request began: a
                        // request started at 100 s whose reply is handled at 103 s waits (10 - 3)
                        // * 1000 = 7000 ms. A separate Handler is used, so onPause clearing
                        // mHandler does not cancel it, and mStopCheckFace is checked when it fires
                        // instead.
                        long time = (10 - (System.currentTimeMillis() / 1000 - mV1EventTime)) * 1000;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mStopCheckFace) {
                                    startV1EventApi();
                                }
                            }
                        }, time);
                        break;

                    // A passed test enables Save and shows the green box with the success icon and
                    // text.
                    case ACTION_TEST_API_SUCCESS:
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        mBtnSave.setEnabled(true);
                        mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                        mTextInfo1.setVisibility(View.GONE);
                        mImgInfo.setVisibility(View.VISIBLE);
                        mTextInfo2.setVisibility(View.VISIBLE);
                        mLayoutInfo.setBackground(getResources().getDrawable(R.drawable.background_face_cover_green));
                        mImgInfo.setImageResource(R.drawable.ic_icon_face_cover_correct);
                        mTextInfo2.setText(getResources().getString(R.string.Settings_Ai_Face_Cover_Success));
                        break;

                    // A failed test keeps Save disabled and shows the red box with the error icon
                    // and text.
                    case ACTION_TEST_API_FAIL:
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        mBtnSave.setEnabled(false);
                        mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                        mTextInfo1.setVisibility(View.GONE);
                        mImgInfo.setVisibility(View.VISIBLE);
                        mTextInfo2.setVisibility(View.VISIBLE);
                        mLayoutInfo.setBackground(getResources().getDrawable(R.drawable.background_face_cover_red));
                        mImgInfo.setImageResource(R.drawable.ic_icon_face_cover_error);
                        mTextInfo2.setText(getResources().getString(R.string.Settings_Ai_Face_Cover_Fail));
                        break;

                    case ACTION_UPDATE_UI_VIEW:
                        updateRoationNowView();
                        break;

                    // Any edit after a passed test, while Save is enabled, clears the test state
                    // and disables Save again, so every change needs a new test before it can be
                    // saved; when Save is already disabled nothing changes.
                    case ACTION_CHANGE_DATA_AFTER_TEST_SUC:
                        if(mBtnSave.isEnabled() == true) {
                            mTestClick = false;
                            mBtnSave.setEnabled(false);
                            mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                            mTextInfo1.setVisibility(View.VISIBLE);
                            mImgInfo.setVisibility(View.GONE);
                            mTextInfo2.setVisibility(View.GONE);
                            mLayoutInfo.setBackground(getResources().getDrawable(R.drawable.background_face_cover_gray));
                        }
                        break;

                    // Sent once by the event checker on the first connected tick after runDrawView
                    // has sized the overlay.
                    case ACTION_SHOW_BABY_IMG:
                        mRingPlayImage.setVisibility(View.INVISIBLE);
                        mImgBaby.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }

            }
            // Cases that break fall through to false; Handler's own handleMessage then does
            // nothing, so the value has no effect here.
            return false;
        }
    });

    /**
     * Missing arguments default to P2P channel 0, alive 1, finished true and angle and scale 0;
     * the listed types get a 10000 ms keep-alive interval with 12 rounds, the rest 60000 ms with
     * 10.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGlobalApplication = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mUid = arguments.getString("uid");
            mCid = arguments.getString("cid");
            mSN = arguments.getString("sn");
            mImageUrl = arguments.getString("imageurl");
            mTutkUid= arguments.getString("tutk_uid");
            mVsToken = arguments.getString("itoken");
            mVsHost = arguments.getString("vshost");
            mFwVersion = arguments.getFloat("fw");
            mP2PChannel = arguments.getInt("p2p_channel", 0);
            mAlive = arguments.getInt("alive", 1);
            mIsP2P = arguments.getInt("isp2p");
            mIsLocalised = arguments.getInt("is_localised");
            mFinish = arguments.getBoolean("finished",true);
            mOriginAngle = arguments.getInt("angle",0);
            mOriginScale = arguments.getInt("scale",0);
        }

        // has_two_panes later picks the pad or phone login screen when the session is rejected.
        mIsPad = getResources().getBoolean(R.bool.has_two_panes);
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
        {
            mKeepAliveLiveTimeInterval = 10000;
            mKeepAliveLiveTimeCount = 12;
        }
        else{
            mKeepAliveLiveTimeInterval = KEEP_ALIVE_LIVE_TIME_INTERVAL;
            mKeepAliveLiveTimeCount = KEEP_ALIVE_LIVE_TIME_COUNT;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_set_vca_face_cover, container, false);

        initialWidget(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The progress dialog is built before any listener that calls showProgressDialog, which
     * expects mProgressDialog to exist; the GL surface is set up only for the dewarp types. The
     * method ends by posting runDrawView, which waits for layout before drawing.
     */
    private void initialWidget(View view) {
        mKeepAliveDialogTimer = null;
        mKeepAliveDialog = null;
        setProgressDialog();
        mLayoutRtmpView =  view.findViewById(R.id.face_cover_rtmp_view);
        mRtmpView = (RtmpView) view.findViewById(R.id.face_cover_rtmp_stream);
        mNoConnectLayout = (LinearLayout) view.findViewById(R.id.face_cover_no_network_layout);
        mImgTest = view.findViewById(R.id.face_cover_img_test);
        mBtnCancel = view.findViewById(R.id.face_cover_btn_cancel);
        mBtnSave = view.findViewById(R.id.face_cover_btn_save);

        // Save starts disabled and is enabled only by a passed test.
        mBtnSave.setEnabled(false);

        mleftext = (TextView) view.findViewById(R.id.lefTextAngle);
        mrightext = (TextView) view.findViewById(R.id.righTextAngle);
        mtopext = (TextView) view.findViewById(R.id.topTextAngle);
        mbottomext = (TextView) view.findViewById(R.id.bottomTextAngle);
        mleftimage = (ImageView) view.findViewById(R.id.leftarrow);
        mrightimage = (ImageView) view.findViewById(R.id.rightarrow);
        mupimage =  (ImageView) view.findViewById(R.id.uparrow);
        mbottomage = (ImageView)view.findViewById(R.id.bottomarrow);

        // The second set of arrows, used by showPTZMovingArrow for non-EVA types, gets its images
        // through Glide.
        img_arrow_up = (ImageView) view.findViewById(R.id.uparrow_v2);
        Glide.with(getActivity()).load(R.drawable.arrow_up).into(img_arrow_up);
        img_arrow_down = (ImageView) view.findViewById(R.id.bottomarrow_v2);
        Glide.with(getActivity()).load(R.drawable.arrow_down).into(img_arrow_down);
        img_arrow_left = (ImageView) view.findViewById(R.id.leftarrow_v2);
        Glide.with(getActivity()).load(R.drawable.arrow_left).into(img_arrow_left);
        img_arrow_right = (ImageView) view.findViewById(R.id.rightarrow_v2);
        Glide.with(getActivity()).load(R.drawable.arrow_right).into(img_arrow_right);
        img_back_arrow_up = (ImageView) view.findViewById(R.id.backuparrow_v2);
        img_back_arrow_down = (ImageView) view.findViewById(R.id.backbottomarrow_v2);
        img_back_arrow_left = (ImageView) view.findViewById(R.id.backleftarrow_v2);
        img_back_arrow_right = (ImageView) view.findViewById(R.id.backrightarrow_v2);

        gl_view_container = (RelativeLayout) view.findViewById(R.id.gl_view_container);

        mRtmpView.setBradeTroType(mBradeTroType);

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
            this.initGLSurfaceView();
        }

        mRingPlayImage = (ImageView) view.findViewById(R.id.ring_play_image);
        mRingPlayBtn = (Button) view.findViewById(R.id.ring_play_btn);
        mNoConnectText = (TextView) view.findViewById(R.id.face_cover_no_connection);
        mTapToRetryLayout = view.findViewById(R.id.face_cover_tap_retry_layout);
        mTapToRetryText   = (TextView) view.findViewById(R.id.face_cover_tap_retry);

        mNAudioPlayer = new NativeAudioPlayer(getActivity().getApplicationContext(), mBradeTroType);

        // For Seekbar.
        mVerticalSeekBarWrapper = (VerticalSeekBarWrapper) view.findViewById(R.id.fragment_mobile_stream_seekbar_layout);
        mZoomSeekBar = (SeekBar) view.findViewById(R.id.fragment_mobile_stream_seekbar);
        // Progress 0 to 70 maps to a zoom of 1 + progress / 10, that is 1.0X to 8.0X; the thumb
        // view is inflated once here and rendered again by getThumb on every change.
        mZoomSeekBar.setMax(70);
        mZoomSeekBar.setProgress(0);
        thumbView = LayoutInflater.from(getActivity()).inflate(R.layout.cover_face_thumb, null, false);
        mZoomSeekBar.setThumb(getThumb(0));

        mImgBaby = (ImageView) view.findViewById(R.id.face_cover_img_baby);
        mImgClockWise = (ImageButton) view.findViewById(R.id.face_cover_layout_roation_clock_wise);
        mImgAntiClockWise = (ImageButton) view.findViewById(R.id.face_cover_layout_roation_anti_clock_wise);

        // For Draw Line
        mImgRoationBarBackground = (ImageView) view.findViewById(R.id.face_cover_layout_roation_img_draw_line);

        // For TEST Click
        mImgTest = view.findViewById(R.id.face_cover_img_test);

        // For Info Rect
        mLayoutInfo = (ConstraintLayout) view.findViewById(R.id.face_cover_info_layout);
        mTextInfo1 = (TextView) view.findViewById(R.id.face_cover_info_1);
        mImgInfo = (ImageView) view.findViewById(R.id.face_cover_img_info);
        mTextInfo2 = (TextView) view.findViewById(R.id.face_cover_info_2);
        mBtnCancel = view.findViewById(R.id.face_cover_btn_cancel);
        mBtnSave = view.findViewById(R.id.face_cover_btn_save);

        mBtnSave.setEnabled(false);

        // For Roation now.
        mLayoutRoationNow = (ConstraintLayout) view.findViewById(R.id.face_cover_layout_roation_layout_roation_line);
        mImgRoationNow = (ImageView) view.findViewById(R.id.face_cover_layout_roation_img_roation_line);
        mTextRoationNow = (TextView) view.findViewById(R.id.face_cover_layout_roation_text_roation);

        mLayoutRoation = view.findViewById(R.id.face_cover_layout_roation);
        mLayoutRoation.bringToFront();

        // Every touch marks unsaved changes and voids a passed test. On down, dX keeps the gap
        // between the marker's x and the finger's raw x, so on move rawX + dX is the marker's new
        // left edge and adding half its width gives its centre.
        mImgRoationNow.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float org_x;
            int org_width;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);  // disallow the parent to intercept TouchEvent, including ACTION_UP
                        org_width = v.getWidth();
                        org_x = v.getX();
                        dX = v.getX() - event.getRawX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect img_rect = new Rect();
                        Rect layout_rect = new Rect();

                        v.getGlobalVisibleRect(img_rect);
                        mLayoutRoationNow.getGlobalVisibleRect(layout_rect);

                        // The centre is scaled over the bar width to 0..360 and capped at 360: on
                        // a 720 px bar a centre at 540 gives 270, which updateRoationNowView shows
                        // as +90°. Only a non-negative centre changes the position.
                        float f = event.getRawX() + dX + org_width/2;
                        if (f >= 0) {
                            mRoationNowMoveX = (int) (360 * f / layout_rect.width());

                            if (mRoationNowMoveX >= 360) {
                                mRoationNowMoveX = 360;
                            }

                        } else {
                            v.animate().x(mLayoutRoationNow.getLeft() + layout_rect.width() - org_width).setDuration(0).start();
                        }

                        updateRoationNowView();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        // A tap on the tick bar jumps the marker there; every touch also marks unsaved changes and
        // voids a passed test.
        mImgRoationBarBackground.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);  // disallow the parent to intercept TouchEvent, including ACTION_UP
                        Rect img_rect = new Rect();

                        mImgRoationBarBackground.getGlobalVisibleRect(img_rect);
                        // The tap x is scaled over the bar's visible width to 0..360 and capped at
                        // 360: on a 720 px bar a tap at 180 gives 90, shown as -90°.
                        mClickX = (int) (360 * event.getX() / img_rect.width());

                        if (mClickX > 360) {
                            mClickX=360;
                        }

                        mRoationNowMoveX = mClickX;

                        updateRoationNowView();
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });

        // The play button of an idle battery camera starts it as the live page does: the dewarp
        // types through connectDewarpDeviceStream, which wakes them, and all but SOLO_2 and RING_2
        // by going live.
        mRingPlayBtn.setOnClickListener(v -> {
            mRingPlayBtn.setVisibility(View.GONE);
            connectDewarpDeviceStream();
            if(mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2){
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
            }
        });

        // Tap-to-retry works only while the failure layout is showing and there is no picture;
        // mReplayTime is 0 from onResume, so the tap restarts live.
        mRtmpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mNoConnectLayout.getVisibility() == View.VISIBLE && (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture())) {
                    mRtmpState = RTMP_DISCONNECTED;

                    if(mReplayTime == 0) {
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                    }
                }
            }
        });

        // Each press steps the overlay 10° clockwise through the handler, after voiding any passed
        // test.
        mImgClockWise.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CLOCK_WISE_TIMER));
            }
        });

        mImgAntiClockWise.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_ANTI_CLOCK_WISE_TIMER));

            }
        });

        // Resizes the overlay from the 1X size set by runDrawView: progress 25 gives 1 + 25 / 10 =
        // 3.5, so an 81 x 135 base becomes 283 x 472 after truncation.
        mZoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mGlobalApplication.setLeavingWarning(true);
                seekBar.setThumb(getThumb(progress));

                float mImgZoomX = 1 + (float) progress / 10;

                mImgBaby.getLayoutParams().width = (int) (mImgWidth_1X * mImgZoomX);
                mImgBaby.getLayoutParams().height = (int) (mImgHeight_1X * mImgZoomX);
                mImgBaby.requestLayout();
            }

            // Starting a drag voids a passed test.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts a placement test with the same scale and angle conversion that Save uses, keeping
        // the spinner up until the result arrives.
        mImgTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(true);
                // After a pause mStartFace stays true; clearing it here lets the event checker
                // start face detection again on its next connected tick.
                if(mPaused){
                    mStartFace = false;
                    mPaused = false;
                }
                // Scale sent is the zoom times 12.5, truncated, so progress 0 to 70 gives 12 to
                // 100, and progress 20 gives 3.0 * 12.5 = 37.
                int mImgZoomX = (int) ((1 + (float) mZoomSeekBar.getProgress() / 10) * 12.5f);

                int mImgRoationAngle;

                // Angle sent is the rotation with whole multiples of 180 removed and its sign
                // kept, so 90 stays 90, both 180 and -180 become 0, and 200 would become 20.
                if (mClockWiseAngle < 0) {
                    int mImgClockWiseTime = -mClockWiseAngle / 180;
                    mImgRoationAngle = -(-mClockWiseAngle - (mImgClockWiseTime * 180));
                }else {
                    int mImgClockWiseTime = mClockWiseAngle / 180;
                    mImgRoationAngle = mClockWiseAngle - (mImgClockWiseTime * 180);
                }

                final String  scale = String.valueOf(mImgZoomX);
                final String  angle = String.valueOf(mImgRoationAngle);
                // mTestClick keeps the spinner up and makes the next face event poll report
                // success or failure for this test. A failed response from this call is shown as
                // a failed test.
                mTestClick = true;
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                mTestAPI.babyFaceDetectionTest(mSN, scale, angle, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject resultSet) {
                        // res 1 triggers nothing here: the pass is reported later by the face
                        // event poll.
                        if (resultSet.optInt("res") == 1) {
                        }else{
                            onFail();
                        }
                    }

                    @Override
                    public void onFail( ) {
                        mTestClick = false;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_TEST_API_FAIL));
                    }
                });
            }
        });

        // Clears the leaving warning and ends the face polling chain before closing the activity.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(false);
                mStopCheckFace = true;
                getActivity().finish();
            }
        });

        // Saves the same scale and angle values the test sends, computed the same way.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(false);
                int mImgZoomX = (int) ((1 + (float) mZoomSeekBar.getProgress() / 10) * 12.5f);

                int mImgRoationAngle;

                if (mClockWiseAngle < 0) {
                    int mImgClockWiseTime = -mClockWiseAngle / 180;
                    mImgRoationAngle = -(-mClockWiseAngle - (mImgClockWiseTime * 180));
                }else {
                    int mImgClockWiseTime = mClockWiseAngle / 180;
                    mImgRoationAngle = mClockWiseAngle - (mImgClockWiseTime * 180);
                }

                final String  scale = String.valueOf(mImgZoomX);
                final String  angle = String.valueOf(mImgRoationAngle);

                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                mTestAPI.babyFaceDetectionSave(mSN, scale, angle, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject resultSet) {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        if (resultSet.optInt("res") == 1) {
                            // mFinish comes from the finished argument (default true): when set
                            // the activity just closes; otherwise setVcaCommunicate enables a
                            // setting on the server first and the activity closes on its reply.
                            if(mFinish) {
                                mStopCheckFace = true;
                                ((SetVcaFaceCoverActivity) getActivity()).finish();
                            }else {
                                mTestAPI.setVcaCommunicate(mUid, mCid, "23", "enable", "1", new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject resultSet) {
                                        // HTTP 401 on that request means the session is no longer
                                        // accepted: stored credentials in the Logout preferences
                                        // and LoginSharedPreferences are cleared, the cached
                                        // device list is emptied, and the phone or pad login
                                        // screen opens with a relogin flag before closeActivity.
                                        // Any other reply just closes this activity.
                                        if(HttpClientManager.https_code == 401){
                                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();;
                                            editor.putBoolean("logout", true);
                                            editor.remove("account");
                                            editor.remove("password");
                                            editor.remove("hash");
                                            editor.remove("hash_fcm");
                                            editor.apply();

                                            //Edit LoginSharedPreferences
                                            LoginSharedPreferences.init(getActivity());
                                            LoginSharedPreferences.editString("account", "");
                                            LoginSharedPreferences.editString("password", "");
                                            LoginSharedPreferences.editString("hash", "");
                                            LoginSharedPreferences.editString("hash_fcm", "");

                                            //Clear MyBradeTroList Data
                                            mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                            mGlobalApplication.getMyBradeTroList_Show().clear();

                                            //Show LoginActivity.class
                                            Intent intent;
                                            if(mIsPad==false){
                                                intent =  new Intent(getActivity(), LoginActivity.class);
                                            }else{
                                                intent =  new Intent(getActivity(),  com.bradetro.pad.LoginActivity.class);
                                            }

                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("RESULT_CODE_RELOGIN", true);
                                            startActivity(intent);
                                            MyBradeTroGlobalVariable.closeActivity();
                                        }else {
                                            ((SetVcaFaceCoverActivity) getActivity()).finish();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                      // Failure gets the same 401 handling; any other failure only
                                      // shows a toast and leaves the screen open.
                                      if(HttpClientManager.https_code == 401){
                                          SharedPreferences.Editor editor = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();;
                                          editor.putBoolean("logout", true);
                                          editor.remove("account");
                                          editor.remove("password");
                                          editor.remove("hash");
                                          editor.remove("hash_fcm");
                                          editor.apply();

                                          //Edit LoginSharedPreferences
                                          LoginSharedPreferences.init(getActivity());
                                          LoginSharedPreferences.editString("account", "");
                                          LoginSharedPreferences.editString("password", "");
                                          LoginSharedPreferences.editString("hash", "");
                                          LoginSharedPreferences.editString("hash_fcm", "");

                                          //Clear MyBradeTroList Data
                                          mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                          mGlobalApplication.getMyBradeTroList_Show().clear();

                                          //Show LoginActivity.class
                                          Intent intent;
                                          if(mIsPad==false){
                                              intent =  new Intent(getActivity(), LoginActivity.class);
                                          }else{
                                              intent =  new Intent(getActivity(),  com.bradetro.pad.LoginActivity.class);
                                          }
                                          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                          intent.putExtra("RESULT_CODE_RELOGIN", true);
                                          startActivity(intent);
                                          MyBradeTroGlobalVariable.closeActivity();
                                      }else {
                                          Toast.makeText(getActivity(), "Sending Failed", Toast.LENGTH_SHORT).show();
                                      }
                                    }
                                });

                            }
                        }else{
                            Toast.makeText(getActivity(), "Sending Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail( ) {
                        // A failed save only hides the spinner, leaving the screen open for
                        // another try.
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    }
                });
            }
        });

        // Removing before posting keeps a single pending runDrawView.
        mHandlerPaint.removeCallbacks(runDrawView);
        mHandlerPaint.postDelayed(runDrawView, 500);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    /**
     * Sets up the stream view and native listeners, starts the event checker and then enters the
     * first play mode; the YUV listener exists only for the dewarp types.
     */
    @Override
    public void onResume() {
        super.onResume();

        mStopCheckFace = false;

        mRtmpView.initial();
        mRtmpView.setRtmpSurfaceViewCallback(this);

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
            // Each decoded frame is handed to the renderer unless a GL rebuild is pending.
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener(){
                int width;
                int height;
                byte[] yData;
                byte[] uData;
                byte[] vData;

                @Override
                public void nativeYuvCallback(final int _width, final int _height, final byte[] _yData, final int yStride, final byte[] _uData, final int uStride, final byte[] _vData, final int vStride) {
                    width = _width;
                    height = _height;
                    yData = _yData;
                    uData = _uData;
                    vData = _vData;

                    if (mNeedAddBuffer) {
                        renderManager.addBuffer(width, height, yData, uData, vData);
                    }

                    // The first frame that finds a paved rect applies the dewarp settings once.
                    // The distance is glHeight * 2.35 / (glWidth / 1080) / 1224 * 0.91, so a 1080
                    // x 608 view gives 608 * 2.35 / 1 / 1224 * 0.91, about 1.06.
                    if (!dewarpSettingIsInit) {
                        if(renderManager.getPavedRect() != null ) {

                            renderManager.getPavedRect().setCutPercent(0.001f);//裁剪
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180f);
                            float p = gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f) / 1224f * INIT_magnification_zoom_in;
                            renderManager.getPavedRect().setDistance(p);
                            dewarpSettingIsInit = true;
                        }
                    }

                    // Runs once, when fisheye parameters first appear: a circle centre more than
                    // 150 from the middle of the width, or a horizontal radius under 800, rebuilds
                    // the GL view and pauses frame feeding. With width 1920 the middle is 960, so
                    // a centre at 1200, off by 240, triggers the rebuild.
                    if (!mCheckDewarp) {
                        if (renderManager.getPavedRect() != null) {
                            OneFisheye360Param param360 = renderManager.getPavedRect().getOneFisheye360Param();
                            if (param360 != null){
                                if (Math.abs(param360.width/2 - param360.circleCenterX) > 150 || (param360.horizontalRadius < 800) ){
                                   mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW));
                                   mNeedAddBuffer = false;
                                }
                                mCheckDewarp = true;
                            }
                        }
                    }

                    // After resetGLSurfaceView, the first frame with a paved rect gets a fixed
                    // 1920 x 1080 circle and the usual dewarp settings, then frame feeding
                    // resumes.
                    if (mNeedResetDewarp) {
                        if (renderManager.getPavedRect() != null) {

                            OneFisheye360Param param360 = new OneFisheye360Param();

                            param360.width = 1920;
                            param360.height = 1080;
                            param360. circleCenterX = 1005.00f;
                            param360.circleCenterY = 540.00f;
                            param360. horizontalRadius = 913.00f;
                            param360. verticalRadius = 539.00f;
                            renderManager.getPavedRect().setOneFisheye360Param(param360);
                            renderManager.getPavedRect().setCutPercent(0.001f);//裁剪
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180f);
                            float p = gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f) / 1224f * INIT_magnification_zoom_in;
                            renderManager.getPavedRect().setDistance(p);
                            mNeedResetDewarp = false;
                            mNeedAddBuffer = true;
                        }
                    }
                }
            };
        }

        // Of the stream callbacks only the audio format one acts, opening the speaker with the
        // stream's sample rate, bit depth and channel count.
        mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
            @Override
            public void nativeConnectionCallback(int liveID, int status) { }

            @Override
            public void nativeAudioDataCallback(byte[] data, int length) { }


            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                Log.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
                mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
            }

            @Override
            public void nativeBradeTroConnectionModeCallback(int mode) { }
        };

        // The YUV listener is registered only for the dewarp types, matching where it is created
        // above.
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }

        // Cleared so that tap-to-retry on the stream view always restarts live.
        mReplayTime = 0;
        mEventCheckerTimer = new Timer();
        // Runs on the Timer thread; most view changes are posted to mHandler, although some calls
        // below act directly.
        mEventCheckerTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO)
                {
                }

                // Connection tracking runs only in live mode; STOP, IDLE and OFFLINE skip it.
                if(mPlayMode != PLAY_MODE_STOP && mPlayMode != PLAY_MODE_IDLE &&  mPlayMode != PLAY_MODE_OFFLINE){
                    if(mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) {
                        mRtmpState = RTMP_CONNECTED;
                        mDisconnectedTime = 0;
                        // mShowBaby, set by runDrawView, makes the overlay appear on the first
                        // connected tick only.
                        if(mShowBaby == true) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_BABY_IMG));
                            mShowBaby = false;
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));

                        // For these types, playback ends once the stream time reaches (mReplayTime
                        // + mReplayEventDuration) in ms, or when the stream time has not changed
                        // for 5000 ms, but only outside live mode while the play button is hidden.
                        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3) {
                            long replayStopTime = mReplayTime * 1000 + mReplayEventDuration * 1000;
                            String rtmpTimeStr = mRtmpView.getRtmpTime();

                            long rtmpTime = 0;
                            // An empty or missing stream time counts as 0.
                            if(!(rtmpTimeStr == null || rtmpTimeStr.isEmpty())){
                                rtmpTime = Long.parseLong(rtmpTimeStr);
                            }

                            if(mReplayStuckTime != rtmpTime){
                                mReplayStuckTime = rtmpTime;
                                mReplayDisconnectedTime = 0;
                            }
                            else{
                                mReplayDisconnectedTime = mReplayDisconnectedTime + EVENT_CHECKER_TIME_INTERVAL;
                            }

                            if(rtmpTime >= replayStopTime || mReplayDisconnectedTime >= 5000){
                                if(mPlayMode != PLAY_MODE_LIVE && mRingPlayBtn.getVisibility() != View.VISIBLE) {
                                    // Replay event is finished.
                                    switchPlayMode(PLAY_MODE_STOP);
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_REPLAY_LAYOUT));
                                }
                            }
                        }
                    }
                    else {
                        mRtmpState = RTMP_DISCONNECTED;
                        mDisconnectedTime = mDisconnectedTime + EVENT_CHECKER_TIME_INTERVAL;
                        // 500 ms per tick means the limit is passed on the 61st tick, about 30.5 s
                        // without a picture.
                        if(mDisconnectedTime > DISCONNECTED_TIME_MAX) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_DIALOG));
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
                        }
                    }
                }

                if(mRtmpState == RTMP_CONNECTED){
                    String rtmpTimeStr = mRtmpView.getRtmpTime();
                    if(rtmpTimeStr == null || rtmpTimeStr.isEmpty()){

                    }
                    else {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_RTMP_TIME));
                    }
                }

                // The spinner is hidden when playback is stopped, idle or offline, or once
                // connected.
                boolean dissmissProgerssDialog = false;

                if(mPlayMode == PLAY_MODE_STOP || mPlayMode == PLAY_MODE_IDLE || mPlayMode == PLAY_MODE_OFFLINE || mRtmpState == RTMP_CONNECTED){
                    dissmissProgerssDialog = true;
                }

                // Exceptions keep it up: the dewarp types while a wake-up call is in flight, and
                // the listed PTZ types during a PTZ setting.
                if((mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3) && isWakingUp == true){
                    dissmissProgerssDialog = false;
                }

                if((mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO || mBradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO) && isPtzSetting == true){
                    dissmissProgerssDialog = false;
                }

                // The dewarp types are left out of this path; for them the spinner is hidden by
                // the direct call below once connected.
                if(dissmissProgerssDialog && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3){
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                }

                if (mRtmpState == RTMP_CONNECTED && mProgressDialog != null && mProgressDialog.isShowing()) {
                }

                // While a test runs the spinner stays, so the face event result closes it instead.
                if(mRtmpState == RTMP_CONNECTED && !mTestClick) {
                    showProgressDialog(false);
                }

                // Face detection starts once per connection; startFaceDetectionMode clears
                // mStartFace on failure, so the next connected tick tries again.
                if(mRtmpState == RTMP_CONNECTED && !mStartFace) {
                    mStartFace = true;
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_FACE_DETECTION_MODE_API));
                }

                // Each connected live tick adds 500 ms, and an interval ends on the first tick
                // past the limit: 10000 ms takes 21 ticks, 10.5 s, and 60000 ms takes 121 ticks,
                // 60.5 s. With 12 rounds the ask dialog comes after about 12 x 10.5 = 126 s; with
                // 10 rounds after about 605 s.
                if(mRtmpState == RTMP_CONNECTED && mPlayMode == PLAY_MODE_LIVE) {
                    mKeepAliveLiveTime = mKeepAliveLiveTime + EVENT_CHECKER_TIME_INTERVAL;
                    if(mKeepAliveLiveTime > mKeepAliveLiveTimeInterval) {
                        mKeepAliveLiveTime = 0;
                        mKeepAliveLiveCounter ++;
                        if(mKeepAliveLiveCounter <  mKeepAliveLiveTimeCount) {
                            // P2P and dewarp types keep alive only through sendLivesn, and only
                            // for newer firmware: RING_2 at 129 and up, SOLO_2 at 1131 and up;
                            // older firmware and SOLO_3 send nothing here.
                            if(mIsP2P == 1 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                if((mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)){
                                    if(mFwVersion >= 129.0f && mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                                    }
                                    else if(mFwVersion >= 1131.0f && mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                                    }
                                }
                            }
                            else{
                                // Other devices request the live URL again to keep the session
                                // going; the result is only logged.
                                String localised = "";
                                if(mIsLocalised > 0){
                                    localised = mVsHost;
                                }

                                mTestAPI.liveRtmpUrl(mCid, mUid, localised, new TestAPI.TestAPICallback<String>() {
                                    @Override
                                    public void onComplete(String resultSet) {
                                        Log.d(TAG, "[mEventCheckerTimer][KeepAlive] mKeepAliveLiveCounter = " + mKeepAliveLiveCounter);
                                    }

                                    @Override
                                    public void onFail( ) {
                                        Log.d(TAG, "[mEventCheckerTimer][KeepAlive] Live Failed");
                                    }
                                });
                            }
                        }
                        else{
                            // Once the rounds run out this runs at the end of every later interval
                            // too; keepWatchLiveFunc returns early while a dialog is already
                            // showing.
                            keepWatchLiveFunc();
                        }
                    }
                }
            }
        };

        // Starts after 1 s and then repeats every 500 ms.
        mEventCheckerTimer.schedule(mEventCheckerTimerTask, EVENT_CHECKER_TIME_DELAY, EVENT_CHECKER_TIME_INTERVAL);

        mIsWorkingFlag = true;
        gIsNeedToSleep = true;
        // 1 is PLAY_MODE_LIVE and 4 is PLAY_MODE_IDLE; the listed types start idle, with a
        // snapshot and play button, instead of connecting at once.
        mPlayMode = 1;

        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
        {
            mPlayMode = 4;
        }

        switchPlayMode(mPlayMode);
    }

    /**
     * Ends face polling and blocks a new face-detection start, stops audio and the stream,
     * releases the view and cancels the checker so nothing ticks while paused. Removing all
     * mHandler messages also drops pending retries and delayed no-video checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        mPaused = true;
        mStartFace = true;
        mStopCheckFace = true;
        mNAudioPlayer.stopSpeaker();
        mRtmpView.stopRtmp();
        mRtmpView.release();
        mPlayMode = PLAY_MODE_STOP;

        try {
            mEventCheckerTimerTask.cancel();
            mEventCheckerTimer.cancel();
            mEventCheckerTimer.purge();
            mEventCheckerTimer = null;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));

        if(mHandler!=null){
            mHandler.removeMessages(ACTION_RE_V1_EVENT_API);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops a runDrawView still waiting for layout, since it touches the views being
        // destroyed.
        mHandlerPaint.removeCallbacks(runDrawView);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    // Asks whether to keep watching the live stream once the keep-alive count is used up.
    private void keepWatchLiveFunc(){

        // Only one ask dialog at a time; later calls return while one is up.
        if(mKeepAliveDialog != null){
            return;
        }

        // For these types playback goes on while the dialog shows, unless four Continue presses
        // have already been counted, in which case it stops first.
        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3|| mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO){
            if (mKeepAliveDoorbellRetryCounter >= 4) {
                Log.d(TAG, "keepWatchLiveFunc mKeepAliveDoorbellRetryCounter STOP : " + mKeepAliveDoorbellRetryCounter);
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
            }

            // If the dialog is still up when this 10 s timer fires, playback stops and all
            // keep-alive counters reset; the task then cancels its own timer, so it acts once.
            mKeepAliveDialogTimer = new Timer();
            mKeepAliveDialogTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "KeepAliveDialog timeout");
                    if(mKeepAliveDialog != null){
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
                        mKeepAliveLiveTime = 0;
                        mKeepAliveLiveCounter = 0;
                        mKeepAliveDoorbellRetryCounter = 0;

                        mKeepAliveDialogTimerTask.cancel();
                        mKeepAliveDialogTimer.cancel();
                        mKeepAliveDialogTimer.purge();
                        mKeepAliveDialogTimer = null;
                    }
                }
            };

            mKeepAliveDialogTimer.schedule(mKeepAliveDialogTimerTask, 10000, 10000);
        }
        else {
            // Other types stop playback at once and only then ask.
            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
        }
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_ASK_KEEP_LIVE));

    }

    /**
     * Applies a play mode; LIVE and IDLE share most setup and differ in whether a connection
     * starts or the play button is offered.
     */
    private void switchPlayMode(int mode){
        switch(mode){
            case PLAY_MODE_LIVE:
            case PLAY_MODE_IDLE:
                mDisconnectedTime = 0;
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_LIVE mode : " + mode);

                mPlayMode = mode;
                showProgressDialog(true);
                // Newer-firmware RING_2 and SOLO_2, and all SOLO_3, keep the current stream,
                // because connectDewarpDeviceStream starts it and then sends PLAY_MODE_LIVE, which
                // would otherwise stop it again at once.
                if((mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) && ((mFwVersion >= 129.0f))){

                }else if((mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) && ((mFwVersion >= 1131.0f))){

                }else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3){

                }else{
                    mNAudioPlayer.stopSpeaker();
                    mRtmpView.setmIsLivePlayBack(false);
                    mRtmpView.stopRtmp();
                }

                mControlUIFlag = true;
                mIsWorkingFlag = true;
                mRtmpView.setStatus(1);
                if(PLAY_MODE_IDLE != mode){
                    // mAlive comes from the alive argument (default 1); when it is not 1 no
                    // connection is tried and the spinner is hidden.
                    if(mAlive == 1) {
                        mRingPlayImage.setVisibility(View.GONE);
                        // SOLO connects straight to the device using mTutkUid; other types go
                        // through ACTION_RETRY_CONNECTION.
                        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO){
                            mRtmpView.setInDevice(true);
                            mRtmpView.startRtmp(mTutkUid);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RETRY_CONNECTION));
                        }
                    }
                    else{
                        showProgressDialog(false);
                    }

                    // Dewarp types show the snapshot through the GL renderer: the cached bitmap
                    // for mImageUrl, or else the URL itself, is loaded with memory and disk caches
                    // off and converted by transYuv, and the renderer takes it only the first
                    // time.
                    if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
                        Bitmap imgCache = mGlobalApplication.getImgCache(mImageUrl);
                        if (imgCache == null) {
                            Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).asBitmap()
                                    .load(mImageUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);
                                        }
                                    });
                        }else{
                            Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).asBitmap()
                                    .load(imgCache)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);
                                        }
                                    });

                        }

                    }
                    else {
                        // Other types load the snapshot into mRingPlayImage; the signature from
                        // the list loading time gives a new cache key whenever that time changes,
                        // so an older disk copy is not reused.
                        ObjectKey objectKey = new ObjectKey(mGlobalApplication.getMyBradeTroListJpgLoagingTime());
                        Glide.with(getContext())
                                .asBitmap()
                                .timeout(10*1000)  /* 10 sec */
                                .load(mImageUrl + "&ui=bradetro_list")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .signature(objectKey)
                                .into(mRingPlayImage);
                    }
                    mRingPlayImage.setVisibility(View.VISIBLE);

                } else {
                    // Idle starts no connection: the handler stops playback and the snapshot is
                    // shown with the play button.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE));
                    if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){

                        Bitmap imgCache = mGlobalApplication.getImgCache(mImageUrl);
                        if (imgCache == null) {
                            Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).asBitmap()
                                    .load(mImageUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);
                                        }
                                    });
                        }else{
                            Glide.with(getContext()).applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true)).applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).asBitmap()
                                    .load(imgCache)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);
                                        }
                                    });

                        }
                    }
                    else {
                        ObjectKey objectKey = new ObjectKey(mGlobalApplication.getMyBradeTroListJpgLoagingTime());
                        Glide.with(getContext())
                                .asBitmap()
                                .timeout(10*1000)  /* 10 sec */
                                .load(mImageUrl + "&ui=bradetro_list")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .signature(objectKey)
                                .into(mRingPlayImage);
                    }
                    mRingPlayImage.setVisibility(View.VISIBLE);
                    mRingPlayBtn.setVisibility(View.VISIBLE);
                }

                // A new live or idle start begins a fresh keep-alive count and Continue count.
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                break;

            // Stopping hides the spinner through the handler and resets both keep-alive counters.
            case PLAY_MODE_STOP:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP ");
                mPlayMode = PLAY_MODE_STOP;

                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));

                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRtmpView.setStatus(1);
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;

                break;

            // Offline stops the stream and hides the snapshot but, unlike STOP, leaves the spinner
            // alone.
            case PLAY_MODE_OFFLINE:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_OFFLINE");
                mPlayMode = PLAY_MODE_OFFLINE;

                mControlUIFlag = true;
                mIsWorkingFlag = true;

                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRingPlayImage.setVisibility(View.GONE);
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                break;
        }
    }

    /**
     * Advances each active arrow one step per call: a counter at 0 moves to 1 and shows its arrow,
     * and at 7 the arrow hides and the counter returns to -1. EVA swaps through three frames at
     * steps 1, 3 and 5; other types only show and hide the second arrow set.
     */
    private void showPTZMovingArrow() {
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {

            if (lowerrow >= 0) {
                lowerrow = lowerrow + 1;
                if (lowerrow == 7) {
                    lowerrow = -1;
                    mbottomage.setVisibility(View.GONE);
                    mbottomext.setVisibility(View.GONE);
                } else if (lowerrow == 1) {
                    mbottomage.setVisibility(View.VISIBLE);
                    mbottomext.setVisibility(View.VISIBLE);
                    mbottomage.setImageResource(com.bradetro.R.drawable.down_arrow_1);
                } else if (lowerrow == 3) {
                    mbottomage.setImageResource(com.bradetro.R.drawable.down_arrow_2);
                } else if (lowerrow == 5) {
                    mbottomage.setImageResource(com.bradetro.R.drawable.down_arrow_3);
                }
            }

            if (upperrow >= 0) {
                upperrow = upperrow + 1;
                if (upperrow == 7) {
                    upperrow = -1;
                    mupimage.setVisibility(View.GONE);
                    mtopext.setVisibility(View.GONE);
                } else if (upperrow == 1) {
                    mupimage.setVisibility(View.VISIBLE);
                    mtopext.setVisibility(View.VISIBLE);
                    mupimage.setImageResource(com.bradetro.R.drawable.up_arrow_1);
                } else if (upperrow == 3) {
                    mupimage.setImageResource(com.bradetro.R.drawable.up_arrow_2);
                } else if (upperrow == 5) {
                    mupimage.setImageResource(com.bradetro.R.drawable.up_arrow_3);
                }
            }


            if (rightarrow >= 0) {
                rightarrow = rightarrow + 1;
                if (rightarrow == 7) {
                    rightarrow = -1;
                    mrightimage.setVisibility(View.GONE);
                    mrightext.setVisibility(View.GONE);
                } else if (rightarrow == 1) {
                    mrightimage.setVisibility(View.VISIBLE);
                    mrightext.setVisibility(View.VISIBLE);
                    mrightimage.setImageResource(com.bradetro.R.drawable.right_arrow_1);
                } else if (rightarrow == 3) {
                    mrightimage.setImageResource(com.bradetro.R.drawable.right_arrow_2);
                } else if (rightarrow == 5) {
                    mrightimage.setImageResource(com.bradetro.R.drawable.right_arrow_3);
                }
            }

            if (leftarrow >= 0) {
                leftarrow = leftarrow + 1;
                if (leftarrow == 7) {
                    leftarrow = -1;
                    mleftimage.setVisibility(View.GONE);
                    mleftext.setVisibility(View.GONE);
                } else if (leftarrow == 1) {
                    mleftimage.setVisibility(View.VISIBLE);
                    mleftext.setVisibility(View.VISIBLE);
                    mleftimage.setImageResource(com.bradetro.R.drawable.left_arrow_1);
                } else if (leftarrow == 3) {
                    mleftimage.setImageResource(com.bradetro.R.drawable.left_arrow_2);
                } else if (leftarrow == 5) {
                    mleftimage.setImageResource(com.bradetro.R.drawable.left_arrow_3);
                }
            }



        } else {

            if (lowerrow >= 0) {
                lowerrow = lowerrow + 1;
                if (lowerrow == 7) {
                    lowerrow = -1;
                    img_back_arrow_down.setVisibility(View.GONE);
                    img_arrow_down.setVisibility(View.GONE);
                } else if (lowerrow == 1) {
                    img_back_arrow_down.setVisibility(View.VISIBLE);
                    img_arrow_down.setVisibility(View.VISIBLE);
                }
            }

            if (upperrow >= 0) {
                upperrow = upperrow + 1;
                if (upperrow == 7) {
                    upperrow = -1;
                    img_back_arrow_up.setVisibility(View.GONE);
                    img_arrow_up.setVisibility(View.GONE);
                } else if (upperrow == 1) {
                    img_back_arrow_up.setVisibility(View.VISIBLE);
                    img_arrow_up.setVisibility(View.VISIBLE);
                }
            }


            if (rightarrow >= 0) {
                rightarrow = rightarrow + 1;
                if (rightarrow == 7) {
                    rightarrow = -1;
                    img_back_arrow_right.setVisibility(View.GONE);
                    img_arrow_right.setVisibility(View.GONE);
                } else if (rightarrow == 1) {
                    img_back_arrow_right.setVisibility(View.VISIBLE);
                    img_arrow_right.setVisibility(View.VISIBLE);
                }
            }

            if (leftarrow >= 0) {
                leftarrow = leftarrow + 1;
                if (leftarrow == 7) {
                    leftarrow = -1;
                    img_back_arrow_left.setVisibility(View.GONE);
                    img_arrow_left.setVisibility(View.GONE);
                } else if (leftarrow == 1) {
                    img_back_arrow_left.setVisibility(View.VISIBLE);
                    img_arrow_left.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Past 30 s of disconnection the spinner gives way to the failure layout; before that the
     * spinner is kept up.
     */
    private void showDisconnectedDialog(){
        if(mDisconnectedTime > DISCONNECTED_TIME_MAX){
            showProgressDialog(false);
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
        } else {
            showProgressDialog(true);
        }

    }

    /**
     * The spinner is shown while the switch is off and hidden when it is on.
     */
    private void enable_ptz_switch(Boolean ptz_switch) {
        showProgressDialog(!ptz_switch);

    }

    private void showConfirmToast( String message){
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Newer-firmware RING_2 (129 and up) and SOLO_2 (1131 and up) connect at once to a server
     * stream, tell the server through sendLivesn, and go live. For older firmware the wake-up
     * success reply later switches to P2P; SOLO_3 only runs the wake-up loop. Other types do
     * nothing here.
     */
    private void connectDewarpDeviceStream(){
        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3||mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
            mRingPlayBtn.setVisibility(View.GONE);
            showProgressDialog(true);
            switch(mBradeTroType){
                case BRADETRO_RING_2:{

                    if(mFwVersion >= 129.0f){

                        // The stream is named by the serial number on port 1936 of mVsHost, with
                        // P2P off and dewarp mode 1.
                        String rtmpUrl = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN,mUid,mCid);

                        Log.e(TAG, "rtmpUrl : " + rtmpUrl);

                        mRtmpView.startRtmp(rtmpUrl);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                    }
                    break;
                }
                case BRADETRO_SOLO_2:{

                    if(mFwVersion >= 1131.0f){

                        String rtmpUrl = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN,mUid,mCid);

                        Log.e(TAG, "rtmpUrl : " + rtmpUrl);

                        mRtmpView.startRtmp(rtmpUrl);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                    }
                    break;
                }

                case BRADETRO_SOLO_3:{

                    break;
                }
            }
            // Set before waking because the success reply acts only in PLAY_MODE_LIVE; clearing
            // mStopWakeUp and getWakeUpSuccess lets the loop run and act once.
            mPlayMode = PLAY_MODE_LIVE;
            mStopWakeUp = false;
            getWakeUpSuccess = false;
            wakeP2PCamera();
        }
    }
    /**
     * Each call records its start time in seconds so reWakeUpCamera can space the next one;
     * isWakingUp stays true until the reply or failure arrives.
     */
    private void wakeP2PCamera(){
        isWakingUp = true;
        mCallWakeUpTime = System.currentTimeMillis() / 1000;

        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resultSet) {
                if(resultSet != null){
                    try {
                        // The loop continues on err_msg success while live, or on any other
                        // err_msg unless stopped; a success outside live mode, a null reply, a
                        // missing err_msg or onFail ends it.
                        if(resultSet.getString("err_msg").equals("success")) {
                            if (mPlayMode == PLAY_MODE_LIVE){
                                switch(mBradeTroType){
                                    case BRADETRO_RING_2:{
                                        if(mFwVersion < 129.0f){
                                            mRtmpView.setDewarpMode(1);
                                            mRtmpView.setP2PChannel(mP2PChannel);
                                            mRtmpView.setPlaybackP2PMode(false);
                                            mRtmpView.setP2PMode(true);

                                            // getWakeUpSuccess makes the P2P setup and
                                            // PLAY_MODE_LIVE happen once per attempt, although
                                            // wake-up calls keep repeating.
                                            if (getWakeUpSuccess == false){
                                                mPlayMode = PLAY_MODE_LIVE;
                                                getWakeUpSuccess = true;
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                            }
                                            reWakeUpCamera();
                                        }
                                        else{
                                            // Newer RING_2 firmware sets up its P2P stream from
                                            // serial and uid once per attempt, then keeps waking.
                                            if (getWakeUpSuccess == false){
                                                String ring2Stream =  mSN + ":" + mUid;
                                                mRtmpView.initial_ring2(ring2Stream,mBradeTroType,mP2PChannel);
                                                mRtmpView.setRing2P2PStream();
                                                getWakeUpSuccess = true;
                                            }
                                            reWakeUpCamera();
                                        }
                                        break;
                                    }
                                    case BRADETRO_SOLO_2:{
                                        if(mFwVersion < 1131.0f){
                                            mRtmpView.setDewarpMode(1);
                                            mRtmpView.setP2PChannel(mP2PChannel);
                                            mRtmpView.setPlaybackP2PMode(false);
                                            mRtmpView.setP2PMode(true);

                                            if (getWakeUpSuccess == false){
                                                mPlayMode = PLAY_MODE_LIVE;
                                                getWakeUpSuccess = true;
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                            }
                                            reWakeUpCamera();
                                        }
                                        else{
                                            if (getWakeUpSuccess == false){
                                                getWakeUpSuccess = true;
                                            }
                                            reWakeUpCamera();
                                        }
                                        break;
                                    }
                                    case BRADETRO_SOLO_3:{

                                        reWakeUpCamera();
                                        break;
                                    }
                                }
                            }
                        } else {
                            if (mPlayMode != PLAY_MODE_STOP) {
                                reWakeUpCamera();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isWakingUp = false;
            }

            @Override
            public void onFail() {
                isWakingUp = false;
            }
        });
    }

    /**
     * Keeps wake-up calls at least 5 s apart, measured from the start of the previous call: a call
     * started at 100 s whose reply arrives at 102 s waits (5 - 2) * 1000 = 3000 ms. mStopWakeUp is
     * checked again when the delay ends, so a stop during the wait still takes effect.
     */
    private void reWakeUpCamera(){
        long cameraCurrentTime = System.currentTimeMillis() / 1000;
        long timeDiff = cameraCurrentTime - mCallWakeUpTime;

        if (timeDiff >= 5) {
            if(!mStopWakeUp) {
                wakeP2PCamera();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(!mStopWakeUp) {
                        wakeP2PCamera();
                    }
                }
            }, (5 - timeDiff) * 1000);
        }
    }

    /**
     * Converts on a new single-thread executor so the pixel copy and conversion stay off the
     * calling thread; shutdown lets that thread end after its one task.
     */
    private void transYuv(final Bitmap bitmap) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //用来存储转换后的 argb 数据。它长和宽与原图片一样
                    int inputWidth = bitmap.getWidth();
                    int inputHeight = bitmap.getHeight();
                    // One int per pixel in row order; for 640 x 360 that is 230400 values, and the
                    // I420 buffer below is 640 * 360 * 3 / 2 = 345600 bytes.
                    int[] argb = new int[inputWidth * inputHeight];

                    /*
                     * 要使用上面的方法，需要把这个函数放到线程中去执行
                     */
                    bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
                    byte[] i420 = new byte[inputWidth * inputHeight * 3 / 2];

                    /*
                     * 需要获取到它的长和宽
                     */
                    conver_argb_to_i420(i420, argb, inputWidth, inputHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        executor.shutdown();
    }

    /**
     * Packs I420 into i420: width * height Y bytes, then U from offset width * height and V from
     * width * height * 5 / 4, each a quarter of the Y size. For 4 x 2 pixels, Y fills 0..7, U 8..9
     * and V 10..11.
     */
    private void conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        int index = 0;
        int uIndex = width * height;
        int vIndex = uIndex * 5 / 4;
        int k = 0;

        byte[] buffer_y = new byte[i420.length * 2 / 3];
        byte[] buffer_u = new byte[i420.length * 1 / 6];
        byte[] buffer_v = new byte[i420.length * 1 / 6];

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Channels come out of each packed pixel by masking and shifting; the alpha value
                // is not used in the conversion.
                int a = ((argb[k] & 0xFF000000) >> 24);
                int R = ((argb[k] & 0x00FF0000) >> 16);
                int G = ((argb[k] & 0x0000FF00) >> 8);
                int B = ((argb[k] & 0x000000FF) >> 0);

                // well known RGB to YUV algorithm
                int y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                // Fixed-point form: each sum gets 128 added for rounding, is shifted right by 8 to
                // divide by 256, and is then offset by 16 for Y or 128 for U and V.
                int u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // I420 keeps one U and one V sample for every 2x2 block of Y pixels.
                i420[index++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // Each U and V sample is the top-left pixel of its 2x2 block, not an average;
                // every value is clamped to 0..255 before the narrowing cast.
                if (j % 2 == 0 && i % 2 == 0) {
                    i420[uIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                    i420[vIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                }

                k++;
            }
        }

        // Splits the packed buffer into the three planes that addBuffer takes: the first 2/3 is Y,
        // the next 1/6 U and the last 1/6 V.
        for (int i = 0; i < i420.length; i++) {
            if (i < buffer_y.length) {
                buffer_y[i] = i420[i];
            } else if (i >= buffer_y.length && i < buffer_y.length + buffer_u.length) {
                buffer_u[i - buffer_y.length] = i420[i];
            } else {
                buffer_v[i - buffer_y.length - buffer_u.length] = i420[i];
            }
        }

        // Only the first snapshot is fed, once the renderer exists and has a paved rect, with the
        // same dewarp settings as the live frame callback; later snapshots are converted but not
        // used.
        if (renderManager != null) {
            if (renderManager.getPavedRect() != null ) {
                if(isFirstInit) {
                    renderManager.getPavedRect().setCutPercent(0.001f);//裁剪
                    renderManager.getPavedRect().setRadioPercent(0.44f);
                    renderManager.getPavedRect().setRangeAngle(180f);
                    float p = gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f) / 1224f * INIT_magnification_zoom_in;
                    renderManager.getPavedRect().setDistance(p);
                    renderManager.addBuffer(width, height, buffer_y, buffer_u, buffer_v);
                    isFirstInit = false;
                }
            }
        }
        return;
    }


    /**
     * Resets the retry count before each new command is handed to onPTZControlRetry.
     */
    private void onPTZControl(String cmd, String angle)
    {
        mPtzRetryCnt = 0;
        DBLog.d(TAG, "onPTZControl cmd : " + cmd + " angle : " + angle);

        onPTZControlRetry(cmd, angle);
    }

    private void onPTZControlRetry(String cmd, String angle){

    }

    /**
     * Puts a new GLSurfaceView into the container with an ES 2.0 context and continuous rendering,
     * drawing through renderManager, which is kept if it already exists. Without ES 2.0 only a
     * toast appears and renderManager stays null, which conver_argb_to_i420 checks for.
     */
    private void initGLSurfaceView(){
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            if (renderManager == null) {
                renderManager = new LangTao180RenderMgr();
            }
            renderManager.setRenderMode(181);
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            mRtmpView.setClickable(true);
            gl_view_container.addView(gl_view);
        } else {
            Toast.makeText(getContext(), "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces both the renderer and the view, which drops the old fisheye parameters, and sets
     * mNeedResetDewarp so the next live frame applies fixed ones and restarts feeding.
     */
    private void resetGLSurfaceView(){
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            renderManager = null;
            renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(181);
            gl_view = null;
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            mRtmpView.setClickable(true);
            gl_view_container.addView(gl_view);
            mNeedResetDewarp = true;
        }
    }

    // OpenGL ES 2.0 is available, or the app runs on an emulator.
    private boolean checkGLEnvironment(){
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is version 2.0.
        return ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));
    }

    /**
     * Adds 10° capped at 180 and maps it to bar position angle + 180: from 175 the step gives 185,
     * capped to 180, position 360. The posted UI update derives the same angle back from that
     * position.
     */
    private void clockWiseTimer(){
        mClockWiseAngle = mClockWiseAngle + 10;
        if (mClockWiseAngle > 180) {
            mClockWiseAngle = 180;
        }
        mRoationNowMoveX = mClockWiseAngle + 180;
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_UI_VIEW));

        float mImgRoationAngle = mClockWiseAngle;
        mImgBaby.setRotation(mImgRoationAngle);
    }

    /**
     * Subtracts 10° capped at -180 with the same mapping: from -175 the step gives -185, capped to
     * -180, position 0.
     */
    private void antiClockWiseTimer(){
        mClockWiseAngle = mClockWiseAngle - 10;
        if (mClockWiseAngle < -180) {
            mClockWiseAngle = -180;
        }
        mRoationNowMoveX = mClockWiseAngle + 180;
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_UI_VIEW));

        float mImgRoationAngle = mClockWiseAngle;
        mImgBaby.setRotation(mImgRoationAngle);
    }

    /**
     * Cancels and clears either rotation timer if one is set.
     */
    private void cancelClockWiseTimer(){
        if (mClockWiseTimer != null) {
            mClockWiseTimer.cancel();
            mClockWiseTimer = null;
        }
        if (mAntiClockWiseTimer != null) {
            mAntiClockWiseTimer.cancel();
            mAntiClockWiseTimer = null;
        }
    }

    /**
     * Tells the server to start face detection for this serial; res 1 starts the event polling
     * chain, while any other reply or failure clears mStartFace so the event checker tries again
     * on its next connected tick.
     */
    private void startFaceDetectionMode(){
        mTestAPI.babyFaceDetectionStart(mSN, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resultSet) {
                Log.d(TAG, "babyFaceDetectionStart : " + resultSet);
                if (resultSet.optInt("res") == 1) {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_V1_EVENT_API));
                }else{
                    onFail();
                }
            }

            @Override
            public void onFail( ) {
                mStartFace = false;
            }
        });
    }

    /**
     * Polls face events with the session token from the application; any non-null reply counts as
     * a pass for a pending test, and a failure counts as a failed test. Both paths hide the
     * spinner and schedule the next poll through reV1EventApi, so the chain runs until
     * mStopCheckFace is set.
     */
    private void startV1EventApi(){
        mV1EventTime = System.currentTimeMillis() / 1000;
        String atok = mGlobalApplication.getMyAtok();
        mTestAPI.babyFaceEvent(mUid, mSN, mVsHost, atok, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resultSet) {
                if (resultSet != null) {
                    Log.d(TAG, "JSONObject : " + resultSet.toString());
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    if (mTestClick) {
                        mTestClick = false;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_TEST_API_SUCCESS));
                    }
                    reV1EventApi();
                } else {
                    onFail();
                }
            }

            @Override
            public void onFail( ) {
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                if (mTestClick) {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_TEST_API_FAIL));
                    mTestClick = false;
                }
                reV1EventApi();
            }
        });
    }

    // Polls the face event API again, at most once every 10 seconds.
    private void reV1EventApi(){
        // Times are whole seconds, so a reply 10 s or more after the request polls at once; a
        // sooner one goes through ACTION_RE_V1_EVENT_API, which waits for the rest of the 10 s.
        if (System.currentTimeMillis() / 1000 - mV1EventTime >= 10) {
            if (!mStopCheckFace) {
                startV1EventApi();
            }
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RE_V1_EVENT_API));
        }
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {

    }

    /**
     * A touch on the stream view marks the screen as in use.
     */
    @Override
    public void onTouchEvent() {
        mIsWorkingFlag = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPTZEvent(String key, String agnle) {

    }

    /**
     * Renders the thumb label as 1 + progress / 10 followed by X, so progress 15 reads 2.5X.
     * thumbView is measured without limits, laid out and drawn into an ARGB bitmap, which becomes
     * the new thumb drawable.
     */
    private Drawable getThumb(int pr) {
        String x2;
        String x = String.valueOf(1 + (float) pr / 10);
        StringBuffer stringBuffer = new StringBuffer(x);
        x2 = stringBuffer.append("X").toString();
        TextView tv = (TextView) thumbView.findViewById(com.bradetro.R.id.mobiel_thumb_text);
        tv.setText(x2);

        thumbView.measure(0,0);
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Draws eight white dots of radius 4 as the seekbar background: one at y 8 and the rest at
     * steps of about a seventh of height - 8, one for each whole zoom step from 1X to 8X. With
     * height 508 the second dot sits at 500 * 14.3 / 100 = 71.5. It also hides the spinner.
     */
    private void updateZoomBarView() {
        Rect seekBarRect = new Rect();
        mVerticalSeekBarWrapper.getGlobalVisibleRect(seekBarRect);

        float i1 = seekBarRect.width() / 2;
        float i2 = (float) ((seekBarRect.height() - 8) * 14.3/100);
        float i3 = (float) ((seekBarRect.height() - 8) * 28.5/100);
        float i4 = (float) ((seekBarRect.height() - 8) * 42.7/100);
        float i5 = (float) ((seekBarRect.height() - 8) * 56.9/100);
        float i6 = (float) ((seekBarRect.height() - 8) * 71.1/100);
        float i7 = (float) ((seekBarRect.height() - 8) * 85.3/100);
        float i8 = (seekBarRect.height() - 8) * 100/100;

        Bitmap transparentBitmap = Bitmap.createBitmap(seekBarRect.width(), seekBarRect.height(), Bitmap.Config.ARGB_8888);
        Paint pointPaint = new Paint();
        pointPaint.setColor(getResources().getColor(R.color.btn_white));
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        Canvas pointCanvas = new Canvas(transparentBitmap);
        pointCanvas.drawCircle(i1, 8, 4, pointPaint);
        pointCanvas.drawCircle(i1, i2, 4, pointPaint);
        pointCanvas.drawCircle(i1, i3, 4, pointPaint);
        pointCanvas.drawCircle(i1, i4, 4, pointPaint);
        pointCanvas.drawCircle(i1, i5, 4, pointPaint);
        pointCanvas.drawCircle(i1, i6, 4, pointPaint);
        pointCanvas.drawCircle(i1, i7, 4, pointPaint);
        pointCanvas.drawCircle(i1, i8, 4, pointPaint);

        BitmapDrawable transparentBackground = new BitmapDrawable(getResources(), transparentBitmap);

        mVerticalSeekBarWrapper.setBackground(transparentBackground);
        mVerticalSeekBarWrapper.bringToFront();

        // For Progress Dialog
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Redraws the rotation bar, then moves the marker and its label and rotates the overlay to
     * match the position; it also hides the spinner.
     */
    private void updateRoationNowView() {
        Rect drawLineRect = new Rect();
        mImgRoationBarBackground.getGlobalVisibleRect(drawLineRect);

        // i1 is a tenth of the bar height in integer math, and all 25 tick lines span from 1.5 to
        // 9 tenths: a 45 px bar gives i1 4 and lines from 6 to 36.
        float i1 = drawLineRect.height() / 10;

        float lineMax = (float) (i1 * 1.5);
        float lineMin = i1 * 9;
        float i4 = 4f*drawLineRect.width() / 96f;
        float i5 = 8f*drawLineRect.width() / 96f;
        float i6 = 12f*drawLineRect.width() / 96f;
        float i7 = 16f*drawLineRect.width() / 96f;
        float i8 = 20f*drawLineRect.width() / 96f;
        float i9 = 24f*drawLineRect.width() / 96f;
        float i10 = 28f*drawLineRect.width() / 96f;
        float i11 = 32f*drawLineRect.width() / 96f;
        float i12 = 36f*drawLineRect.width() / 96f;
        float i13 = 40f*drawLineRect.width() / 96f;
        float i14 = 44f*drawLineRect.width() / 96f;
        float i15 = 48f*drawLineRect.width() / 96f;
        float i16 = 52f*drawLineRect.width() / 96f;
        float i17 = 56f*drawLineRect.width() / 96f;
        float i18 = 60f*drawLineRect.width() / 96f;
        float i19 = 64f*drawLineRect.width() / 96f;
        float i20 = 68f*drawLineRect.width() / 96f;
        float i21 = 72f*drawLineRect.width() / 96f;
        float i22 = 76f*drawLineRect.width() / 96f;
        float i23 = 80f*drawLineRect.width() / 96f;
        float i24 = 84f*drawLineRect.width() / 96f;
        float i25 = 88f*drawLineRect.width() / 96f;
        float i26 = 92f*drawLineRect.width() / 96f;
        float i27 = drawLineRect.width() * 96f / 96f - 2;

        Bitmap transparentBitmap = Bitmap.createBitmap(drawLineRect.width(), drawLineRect.height(), Bitmap.Config.ARGB_8888);
        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAlpha(127);
        linePaint.setStrokeWidth(2);

        Canvas lineCanvas = new Canvas(transparentBitmap);

        lineCanvas.drawLine(2, lineMax, 2, lineMin, linePaint);
        lineCanvas.drawLine(i4, lineMax, i4, lineMin, linePaint);
        lineCanvas.drawLine(i5, lineMax, i5, lineMin, linePaint);
        lineCanvas.drawLine(i6, lineMax, i6, lineMin, linePaint);
        lineCanvas.drawLine(i7, lineMax, i7, lineMin, linePaint);
        lineCanvas.drawLine(i8, lineMax, i8, lineMin, linePaint);
        lineCanvas.drawLine(i9, lineMax, i9, lineMin, linePaint);
        lineCanvas.drawLine(i10, lineMax, i10, lineMin, linePaint);
        lineCanvas.drawLine(i11, lineMax, i11, lineMin, linePaint);
        lineCanvas.drawLine(i12, lineMax, i12, lineMin, linePaint);
        lineCanvas.drawLine(i13, lineMax, i13, lineMin, linePaint);
        lineCanvas.drawLine(i14, lineMax, i14, lineMin, linePaint);
        lineCanvas.drawLine(i15, lineMax, i15, lineMin, linePaint);
        lineCanvas.drawLine(i16, lineMax, i16, lineMin, linePaint);
        lineCanvas.drawLine(i17, lineMax, i17, lineMin, linePaint);
        lineCanvas.drawLine(i18, lineMax, i18, lineMin, linePaint);
        lineCanvas.drawLine(i19, lineMax, i19, lineMin, linePaint);
        lineCanvas.drawLine(i20, lineMax, i20, lineMin, linePaint);
        lineCanvas.drawLine(i21, lineMax, i21, lineMin, linePaint);
        lineCanvas.drawLine(i22, lineMax, i22, lineMin, linePaint);
        lineCanvas.drawLine(i23, lineMax, i23, lineMin, linePaint);
        lineCanvas.drawLine(i24, lineMax, i24, lineMin, linePaint);
        lineCanvas.drawLine(i25, lineMax, i25, lineMin, linePaint);
        lineCanvas.drawLine(i26, lineMax, i26, lineMin, linePaint);
        lineCanvas.drawLine(i27, lineMax, i27, lineMin, linePaint);
        BitmapDrawable transparentBackground = new BitmapDrawable(getResources(), transparentBitmap);
        mImgRoationBarBackground.setBackground(transparentBackground);

        // The position maps to x in integer math and back to an angle: position 270 on a 720 px
        // bar gives x 540 and +90°.
        float moveX = mRoationNowMoveX * drawLineRect.width() / 360;

        mClockWiseAngle = mRoationNowMoveX - 180;

        String angle = (String.valueOf(mClockWiseAngle) + "°");

        mTextRoationNow.setText(angle);

        // The label sits 0.4 of its own width to the right of the marker.
        float textX = (float) (moveX + mTextRoationNow.getWidth() * 0.4);
        mImgRoationNow.animate().x(moveX).setDuration(0).start();
        mTextRoationNow.animate().x(textX).setDuration(0).start();
        mImgBaby.setRotation(mClockWiseAngle);

        // For Progress Dialog
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Waits for layout: each part whose view still has zero width reposts the runnable with no
     * delay, so it runs again on a later pass of the main loop until all three views are measured.
     */
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            Rect mVerticalSeekBarWrapperRect = new Rect();
            mVerticalSeekBarWrapper.getGlobalVisibleRect(mVerticalSeekBarWrapperRect);

            if (mVerticalSeekBarWrapperRect.width() > 0) {
                updateZoomBarView();
            } else {
                mHandlerPaint.removeCallbacks(runDrawView);
                mHandlerPaint.postDelayed(runDrawView, 0);
            }

            Rect mRoationNowRect = new Rect();
            mLayoutRoationNow.getGlobalVisibleRect(mRoationNowRect);

            if (mRoationNowRect.width() > 0) {
                updateRoationNowView();
            } else {
                mHandlerPaint.removeCallbacks(runDrawView);
                mHandlerPaint.postDelayed(runDrawView, 0);
            }

            Rect mImgBabyRect = new Rect();
            mLayoutRtmpView.getGlobalVisibleRect(mImgBabyRect);

            // Once the stream layout is measured the overlay's 1X height is an eighth of its width
            // and its width 0.6 of that, so 1080 px gives 135 x 81 after integer division and
            // truncation.
            if (mImgBabyRect.width() > 0) {
                // 0.6 is img width/height.
                mImgHeight_1X = mImgBabyRect.width() / 8;
                mImgWidth_1X =  (int) (mImgHeight_1X * 0.6);

                mImgBaby.getLayoutParams().width = mImgWidth_1X;
                mImgBaby.getLayoutParams().height = mImgHeight_1X;

                mImgBaby.requestLayout();
                mShowBaby = true;
                mImgBaby.setVisibility(View.VISIBLE);

                // Applies the angle passed in the arguments through the same position mapping the
                // rotation buttons use.
                mClockWiseAngle = mOriginAngle;

                mRoationNowMoveX = mClockWiseAngle + 180;
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_UI_VIEW));

                float mImgRoationAngle = mClockWiseAngle;
                mImgBaby.setRotation(mImgRoationAngle);


                // Scale 0 means nothing was saved and keeps 1X. Otherwise the saved scale is
                // turned back into progress with (scale - 12.5) * 0.8, the inverse of the scale
                // sent on save: 50 gives 37.5 * 0.8 = 30, that is 4.0X.
                if(mOriginScale == 0){
                    mZoomSeekBar.setProgress(0);
                }
                else
                {
                    int mImgZoomX = (int) ((mOriginScale - 12.5) * 0.8f);

                    mZoomSeekBar.setProgress(mImgZoomX);
                    mZoomSeekBar.setThumb(getThumb(mImgZoomX));

                    float nowZoomScale = 1 + (float) mImgZoomX / 10;

                    mImgBaby.getLayoutParams().width = (int) (mImgWidth_1X * nowZoomScale);
                    mImgBaby.getLayoutParams().height = (int) (mImgHeight_1X * nowZoomScale);
                    mImgBaby.requestLayout();
                }
            } else {
                mHandlerPaint.removeCallbacks(runDrawView);
                mHandlerPaint.postDelayed(runDrawView, 0);
            }
        }
    };

    /**
     * Builds the one shared spinner dialog from the progress_dialog layout; touches outside it do
     * not dismiss it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getLayoutInflater().inflate(com.bradetro.R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * true shows the spinner with a transparent window background and a dimmed screen behind it;
     * false dismisses it.
     */
    private void showProgressDialog(boolean flag) {
        if(flag == true) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else if(flag == false) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Set by Cancel, Save and onPause and cleared in onResume; checked before each face poll, so
     * the chain stops at its next step.
     */
    private boolean mStopCheckFace = false;
    /**
     * Set in onPause and cleared by the test button together with mStartFace.
     */
    private boolean mPaused = false;
    /**
     * Used only for runDrawView and kept apart from mHandler, so onPause clearing mHandler leaves
     * it alone; onDestroyView removes it instead.
     */
    private final Handler mHandlerPaint = new Handler();
    /**
     * Overlay size at 1X, set by runDrawView and multiplied by the zoom in the seekbar listener.
     */
    private int mImgWidth_1X = 0;
    private int mImgHeight_1X = 0;
    /**
     * Starts false; set by the first live frame that finds a paved rect.
     */
    private boolean dewarpSettingIsInit;
    /**
     * True from a test press until the face event poll or a failure reports the result; read on
     * the Timer thread and written from network callbacks.
     */
    private boolean mTestClick = false;
    /**
     * Set by runDrawView once the overlay is sized and cleared by the first connected tick, which
     * shows the overlay.
     */
    private boolean mShowBaby = false;
}
