/*
 * Lets the user set the rotation angle and zoom scale that a camera's face-cover detection should
 * use. It previews them as a rotated, scaled overlay image over the live stream, then tests them
 * against the server and saves them. onCreate reads the camera identity and the saved angle and
 * scale from the launching Intent, wires the rotation bar, rotation buttons and zoom bar, and
 * polls layout through runDrawView until the stream area has a size, so the overlay can be sized
 * and restored. onResume registers the native stream callbacks and starts a 500 ms checker timer
 * that tracks the connection, hides the spinner, requests face-detection mode once a picture
 * arrives and runs the keep-alive countdown; onPause stops the stream and that timer. Timers,
 * native callbacks and network callbacks reach the UI mostly through mHandler messages, whose
 * codes share one switch with the PLAY_MODE values, and a test reports success only when the
 * polled event API next answers.
 */
package com.bradetro.pad;

import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.*;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.R.string;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is touched from the main thread and from the checker's Timer thread, and also
 * from the stream, renderer and network callbacks, whose threads are set by those libraries. The
 * checker reaches the UI mostly by posting to mHandler, and the views are changed from these
 * messages, the listeners and runDrawView.
 */
public class SetVcaFaceCoverActivity extends AppCompatActivity {

    private static final int EDIT_VCA_FACE_COVER_ACTIVITY = 1;
    /**
     * Tag attached to every DBLog entry written by this activity.
     */
    private static String TAG = "SetVcaFaceCoverActivity";

    //TextView
    private TextView mTextTitle;

    //ImageView
    private ImageView mImgBack;
    private ImageView mImgBaby;
    private ImageView mImgTest;

    private ImageView mImgRoationBarBackground; //滑動旋轉
    private ImageButton mImgClockWise;//順時針旋轉
    private ImageButton mImgAntiClockWise;//逆時針旋轉
    private ImageView mImgRoationNow; //滑動旋轉條
    private TextView mTextRoationNow; //滑動旋轉條文字

    //ConstraintLayout
    private ConstraintLayout mLayoutInfo; //對焦不準提示
    private ConstraintLayout mLayoutRoation; //roation
    private ConstraintLayout mLayoutRoationNow; //now roation
    private ConstraintLayout mLayoutRtmpView; //RtmpView

    //Button
    private Button mBtnCancel; //Cancel
    private Button mBtnSave; //Save

    private VerticalSeekBarWrapper mVerticalSeekBarWrapper;
    private SeekBar mZoomSeekBar;

    public static boolean photoIsEmpty = true; //對焦照片是否存在
    /**
     * Set once the first YUV frame finds renderManager's paved rect and has applied the initial
     * cut, radio, range and distance values, so those values are applied a single time rather than
     * on every frame.
     */
    private boolean dewarpSettingIsInit;

    //init params
    private String mCid;
    private int mPid;
    private String mSN;
    private String mUid;
    private int mAlive;
    private String mTutkUid;
    private int mP2PChannel;
    private int mIsLocalised;
    private int mIsP2P;
    private String mVsHost;
    private String mImageUrl;
    /**
     * Firmware version from the "fw" extra, default 0. RING_2 at 129 or above and SOLO_2 at 1131
     * or above stream from the RTMP server in connectDewarpDeviceStream; lower values play over
     * P2P after a successful wake-up.
     */
    private float mFwVersion;
    /**
     * Camera family derived from mSN in onCreate. It selects the keep-alive timing, whether the GL
     * dewarp view is built, how the spinner is handled and which connection path is taken.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mVsToken;
    /**
     * From the "finished" extra, default true. After a successful save, true finishes at once;
     * false first enables the VCA communicate setting and finishes only when that call completes
     * without a 401.
     */
    private boolean mFinish;

    //player
    private RtmpView mRtmpView;
    private long mPausedTime = 0;
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;
    /**
     * Written on the main thread by initGLSurfaceView and resetGLSurfaceView, and read from the
     * YUV callback and from the snapshot executor thread. It is volatile so that a replacement is
     * visible to those readers. It stays null for types that never build the GL view.
     */
    private volatile LangTao180RenderMgr renderManager;

    /**
     * Play modes. LIVE, STOP and OFFLINE are also posted as mHandler message codes, so the ACTION
     * codes below start at 5. IDLE shows the snapshot and the play button without starting a
     * stream.
     */
    private final int PLAY_MODE_LIVE = 1;
    private final int PLAY_MODE_STOP = 2;
    private final int PLAY_MODE_OFFLINE = 3;
    private final int PLAY_MODE_IDLE = 4;

    /**
     * Message codes for mHandler. Each value must differ from every other ACTION code and from the
     * PLAY_MODE values, because all of them land in the same switch.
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

    private final int ACTION_CLOCK_WISE_TIMER =22;
    private final int ACTION_ANTI_CLOCK_WISE_TIMER =23;
    private final int ACTION_CANCEL_CLOCK_WISE_TIMER =24;
    private final int ACTION_START_FACE_DETECTION_MODE_API =25;
    private final int ACTION_V1_EVENT_API =26;
    private final int ACTION_RE_V1_EVENT_API =27;

    private final int ACTION_TEST_API_SUCCESS =28;
    private final int ACTION_TEST_API_FAIL =29;
    private final int ACTION_UPDATE_UI_VIEW =30;
    private final int ACTION_CHANGE_DATA_AFTER_TEST_SUC =31;
    private final int ACTION_SHOW_BABY_IMG =32;

    /**
     * Read by the checker on every tick. STOP, IDLE and OFFLINE make it skip connection tracking,
     * and only LIVE runs the keep-alive countdown.
     */
    private int mPlayMode = PLAY_MODE_LIVE;
    /**
     * Guards the request for face-detection mode. The checker sends
     * ACTION_START_FACE_DETECTION_MODE_API only while this is false and sets it true first, so one
     * request goes out per connection. A failed request clears it so the next connected tick
     * retries. onPause sets it true, and after a pause only the Test button clears it again.
     */
    private boolean mStartFace;

    private final int RTMP_UNDEFINED = 0;
    private final int RTMP_CONNECTED = 1;
    private final int RTMP_DISCONNECTED = 2;

    /**
     * Last connection state seen by the checker. RTMP_CONNECTED needs both a connection and a
     * decoded picture from mRtmpView.
     */
    private int mRtmpState = RTMP_UNDEFINED;

    /**
     * Milliseconds without a picture tolerated in an active mode. The checker adds 500 per tick,
     * so the limit is passed on the 61st such tick in a row (30500 ms), which shows the
     * no-connection text and stops playback.
     */
    private final int DISCONNECTED_TIME_MAX = 30000;
    /**
     * First-run delay of the checker timer in ms. The interval below is both the timer period and
     * the amount each tick adds to the time counters.
     */
    private final int EVENT_CHECKER_TIME_DELAY = 1000;
    private final int EVENT_CHECKER_TIME_INTERVAL = 500;

    /**
     * Keep-alive timing for the types outside the battery group. The counter steps when
     * mKeepAliveLiveTime passes 60000 ms, which takes 121 ticks (60500 ms). The keep-watching
     * prompt comes on the 10th step, about 605 s of connected live view.
     */
    private final int KEEP_ALIVE_LIVE_TIME_INTERVAL = 60000;
    private final int KEEP_ALIVE_LIVE_TIME_COUNT = 10;
    /**
     * Milliseconds of connected live view since the last keep-alive step. Each step resets it, and
     * so does a "continue" answer or a prompt timeout.
     */
    private int mKeepAliveLiveTime = 0;
    /**
     * Keep-alive steps taken. Below mKeepAliveLiveTimeCount each step refreshes the session; from
     * the count on, keepWatchLiveFunc asks whether to continue.
     */
    private int mKeepAliveLiveCounter = 0;
    /**
     * Counts "continue" answers for SOLO_PRO, and for SOLO_2 and RING_2 below their firmware
     * thresholds. At 4, the next answer restarts live playback. For SOLO_2, RING_2 and SOLO_PRO,
     * keepWatchLiveFunc also stops the stream before asking.
     */
    private int mKeepAliveDoorbellRetryCounter = 0;
    /**
     * Chosen per camera type in onCreate from the defaults above or the battery-type values.
     */
    private int mKeepAliveLiveTimeInterval = 0;
    private int mKeepAliveLiveTimeCount = 0;
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;
    /**
     * Milliseconds without a picture while active. Any connected tick clears it, and so does
     * switchPlayMode into LIVE or IDLE.
     */
    private int mDisconnectedTime = 0;
    private long mReplayTime = 0;
    /**
     * Retry count for BUSY answers to the live URL request. Three delayed retries are allowed,
     * four requests in all, before the failure message; the count then resets to 0.
     */
    private int mNoServerRetryCounter = 0;
    /**
     * Retry count for DISCONNECT answers, kept apart from the BUSY count with the same limit of
     * three retries.
     */
    private int mNoCameraRetryCounter = 0;
    private long mReplayEventDuration;
    private int mReplayDisconnectedTime;
    /**
     * Last stream time read from mRtmpView. While two ticks read the same value,
     * mReplayDisconnectedTime grows by 500 per tick; after 10 such ticks (5000 ms) the stream
     * counts as stuck.
     */
    private long mReplayStuckTime;
    private int mPtzRetryCnt = 0;

    /**
     * Frame counters for the four PTZ arrows. -1 is idle. A counter at 0 or above is advanced by
     * each showPTZMovingArrow call until it reaches 7 and returns to -1.
     */
    private int upperrow = -1, rightarrow = -1, lowerrow = -1, leftarrow = -1;
    private boolean gIsNeedToSleep = true;
    /**
     * isWakingUp is true while a wake-up request is outstanding and keeps the checker from closing
     * the spinner for RING_2 and SOLO_2. getWakeUpSuccess stops wakeP2PCamera from repeating its
     * one-time start steps. isPtzSetting keeps the spinner up for EVA_2 and the BABYCAM types.
     */
    private boolean getWakeUpSuccess = false, isWakingUp = false, isPtzSetting = false ;
    /**
     * True until conver_argb_to_i420 has pushed the snapshot frame into renderManager once.
     */
    private boolean isFirstInit = true;
    /**
     * Factor applied to the paved-rect distance wherever that distance is computed, in the YUV
     * callback and in conver_argb_to_i420.
     */
    private final float  INIT_magnification_zoom_in =0.91f;
    private ImageView img_back_arrow_up, img_back_arrow_down, img_back_arrow_left, img_back_arrow_right;
    private ImageView img_arrow_up, img_arrow_down, img_arrow_left, img_arrow_right;

    /**
     * Plays stream audio. The audio format callback starts it, and every stop, offline switch or
     * pause stops it.
     */
    private NativeAudioPlayer mNAudioPlayer;

    //Dialog
    private AlertDialog mAlertSaveDialog;
    private TextView mleftext;
    private TextView mrightext;
    private TextView mtopext;
    private TextView mbottomext;
    private ImageView mleftimage;
    private ImageView mrightimage;
    private ImageView mupimage;
    private ImageView mbottomage;
    private ProgressDialog mProgressDialog;
    private android.app.AlertDialog mKeepAliveDialog;
    private Timer mKeepAliveDialogTimer;
    private TimerTask mKeepAliveDialogTimerTask;
    private TextView mNoConnectText;
    private ConstraintLayout mTapToRetryLayout;
    private TextView mTapToRetryText;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    private LinearLayout mNoConnectLayout;
    private android.app.AlertDialog mNoNetworkDialog;

    //init params
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
    private View thumbView;
    private TestAPI mTestAPI = new TestAPI();
    private MyBradeTroGlobalVariable mGlobalApplication;

    private boolean mIsPad = false;
    /**
     * Set after the first YUV frame whose fisheye parameters could be read, so the calibration
     * check in the YUV callback runs once.
     */
    private boolean mCheckDewarp = false;
    /**
     * YUV frames reach renderManager only while this is true. A failed calibration check clears it
     * until the rebuilt renderer has received fixed parameters.
     */
    private boolean mNeedAddBuffer = true;
    /**
     * Set by resetGLSurfaceView. The next YUV frame with a paved rect applies the fixed fisheye
     * parameters and clears it.
     */
    private boolean mNeedResetDewarp =false;
    private boolean mControlUIFlag = true;
    /**
     * Ends the wake-up loop, because reWakeUpCamera calls wakeP2PCamera only while this is false.
     * The no-connection and no-network paths set it, and connectDewarpDeviceStream clears it.
     */
    private boolean mStopWakeUp = false;

    /**
     * Seconds since the epoch at the last wake-up request. reWakeUpCamera uses it to keep requests
     * at least 5 s apart.
     */
    private long mCallWakeUpTime = 0;
    /**
     * Overlay rotation in degrees, kept within -180..180 by the step buttons and recomputed from
     * the bar position in updateRoationNowView.
     */
    private int mClockWiseAngle = 0;
    private Timer mClockWiseTimer;
    private Timer mAntiClockWiseTimer;
    private TimerTask mClockWiseTimerTask;
    private TimerTask mAntiClockWiseTimerTask;

    /**
     * Angle and scale from the Intent. runDrawView restores the bar, the zoom and the overlay from
     * them once the layout has a size.
     */
    private int mOriginAngle;//原始角度
    private int mOriginScale;//原始放大比例
    /**
     * Seconds since the epoch when the last face event request was sent. reV1EventApi spaces
     * requests 10 s apart from this time.
     */
    private long mV1EventTime = 0;
    private TextView mTextInfo1; //對焦不準訊息
    private ImageView mImgInfo; //對焦不準圖案
    private TextView mTextInfo2; //對焦不準文字

    //ACTION
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        // The Handler is built while the activity is constructed, so it runs on the main looper.
        // Cases that return false fall through to the Handler's default handleMessage, which is
        // empty.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_MODE_LIVE:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_LIVE");
                    // Going live also hides the replay layout by a follow-up message.
                    switchPlayMode(PLAY_MODE_LIVE);
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT));
                    return true;
                case PLAY_MODE_STOP:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_STOP");
                    switchPlayMode(PLAY_MODE_STOP);
                    return true;
                case PLAY_MODE_OFFLINE:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_OFFLINE");
                    switchPlayMode(PLAY_MODE_OFFLINE);
                    return true;
                case ACTION_SHOW_PTZ_MOVING_ARROW:
                    showPTZMovingArrow();
                    return true;
                case ACTION_SHOW_DISCONNECTED_DIALOG:
                    DBLog.d(TAG, "[Handler] - ACTION_SHOW_DISCONNECTED_DIALOG");
                    showDisconnectedDialog();
                    return true;
                case ACTION_SHOW_PROGRESS_DIALOG_YES:
                    showProgressDialog(true, 0);
                    return true;
                case ACTION_SHOW_PROGRESS_DIALOG_NO:
                    // For battery types the spinner is left up here, so it closes only through the
                    // checker's connected branch or the layout drawing code. While a test is
                    // running it stays up until the test result arrives.
                    if (mBradeTroType == BRADETRO_RING || mBradeTroType == BRADETRO_RING_PRO || mBradeTroType == BRADETRO_RING_2
                            || mBradeTroType == BRADETRO_SOLO || mBradeTroType == BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_SOLO_2
                            || mTestClick){
                    }else {
                        showProgressDialog(false, 1);
                    }

                    return true;
                case ACTION_DISSMISS_DISCONNECTED_TEXT:
                    // Sent by the checker on every connected tick and after a successful live URL
                    // answer.
                    mNoConnectLayout.setVisibility(View.GONE);
                    break;
                // Shows the no-connection layout and ends any wake-up loop. For SOLO, an SD card
                // status of 1 hides the message and the retry prompt but still shows the layout.
                case ACTION_SHOW_DISCONNECTED_TEXT:
                    DBLog.d(TAG, "ACTION_SHOW_DISCONNECTED_TEXT");
                    if (mBradeTroType == BRADETRO_SOLO){
                        if (RtmpLiveNative.getSdCardStatus() == 1){
                            mNoConnectText.setVisibility(View.GONE);
                            mTapToRetryLayout.setVisibility(View.GONE);
                            mTapToRetryText.setVisibility(View.GONE);
                        } else {
                            mNoConnectText.setVisibility(View.VISIBLE);
                            mTapToRetryLayout.setVisibility(View.VISIBLE);
                            mTapToRetryText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mNoConnectText.setVisibility(View.VISIBLE);
                        mTapToRetryLayout.setVisibility(View.VISIBLE);
                        mTapToRetryText.setVisibility(View.VISIBLE);
                    }
                    mNoConnectText.setText(getString(string.Message_FailedToReceiveVideo));
                    mNoConnectLayout.setVisibility(View.VISIBLE);
                    mStopWakeUp = true;
                    getWakeUpSuccess = false;
                    break;
                // Used by IDLE: stops playback, hides the replay layout and shows the play button.
                case ACTION_RESTORE_INITIAL_STATE:
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT));
                    mRingPlayBtn.setVisibility(View.VISIBLE);
                    break;
                case ACTION_SHOW_NO_NETWORK_CONNECTION:
                    DBLog.d(TAG, "ACTION_SHOW_NO_NETWORK_CONNECTION");

                    mNoNetworkDialog = new android.app.AlertDialog.Builder(SetVcaFaceCoverActivity.this).create();
                    mNoNetworkDialog.setMessage(getString(string.no_network_connection));
                    mNoNetworkDialog.setCanceledOnTouchOutside(true);
                    mNoNetworkDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(string.Dialog_Btn_OK),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mNoNetworkDialog.dismiss();
                                }
                            });
                    mNoNetworkDialog.show();
                    mRingPlayBtn.setVisibility(View.GONE);
                    mRingPlayImage.setVisibility(View.GONE);
                    mNoConnectLayout.setVisibility(View.VISIBLE);
                    mStopWakeUp = true;
                    getWakeUpSuccess = false;
                    break;

                case ACTION_SHOW_NO_SERVER_CONNECTION:
                    DBLog.d(TAG, "ACTION_SHOW_NO_SERVER_CONNECTION");
                    // While a test is running the spinner belongs to the test, so connection
                    // errors leave it up.
                    if (mTestClick){
                    }else {
                        showProgressDialog(false, 3);
                    }
                    // dispatchMessage handles ACTION_SHOW_DISCONNECTED_TEXT synchronously, so its
                    // generic text is set first and the connect-failed text replaces it next. With
                    // sendMessage the queued handler would run later and overwrite it.
                    mHandler.dispatchMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
                    mNoConnectText.setText(getString(string.Message_Camera_ConnectFailed));
                    break;

                case ACTION_SHOW_NO_CAMERA_CONNECTION:
                    DBLog.d(TAG, "ACTION_SHOW_NO_CAMERA_CONNECTION");
                    if (mTestClick){
                    }else {
                        showProgressDialog(false, 4);
                    }
                    mHandler.dispatchMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
                    mNoConnectText.setText(getString(string.Message_Camera_ConnectFailed));
                    break;

                case ACTION_SHOW_NO_VIDEO_CONNECTION:
                    DBLog.d(TAG, "ACTION_SHOW_NO_VIDEO_CONNECTION");
                    // This watchdog runs 15 s or 50 s after a stream start, depending on the path.
                    // It does nothing if a picture arrived in the meantime.
                    if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) {
                        break;
                    }
                    if (mTestClick){
                    }else {
                        showProgressDialog(false, 5);
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
                    break;

                case ACTION_RETRY_CONNECTION:
                    // Server RTMP path, for cameras that are neither SOLO_2 nor RING_2 and whose
                    // isp2p is not 1. Because isp2p defaults to 1, a missing extra selects the P2P
                    // branch below.
                    if (mBradeTroType != BRADETRO_SOLO_2 && mBradeTroType != BRADETRO_RING_2 && mIsP2P != 1) {
                        String host = "";
                        // Only localised cameras pass mVsHost; the others send an empty host.
                        if (mIsLocalised > 0) {
                            host = mVsHost;
                        }
                        mTestAPI.liveRtmpUrlNew(mCid, mUid, host, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject obj) {
                                try {
                                    if (obj != null) {
                                        // A res of 1 means the stream is ready: the play URL is
                                        // url followed by name, and a watchdog checks 15 s later
                                        // that a picture arrived. If another answer has no "stat",
                                        // getString throws JSONException and the catch routes it
                                        // to onFail.
                                        if (obj.has("res") && obj.getInt("res") == 1) {
                                            //conncet success.
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));

                                            StringBuilder strRTMPUrl = new StringBuilder();
                                            String url = obj.getString("url");
                                            String name = obj.getString("name");

                                            strRTMPUrl.append(url);
                                            strRTMPUrl.append(name);

                                            DBLog.d(TAG, "Rtmp : " + strRTMPUrl.toString());
                                            mRtmpView.startRtmp(strRTMPUrl.toString());

                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION), 15000);
                                        } else if (obj.getString("stat").equals("BUSY")) {
                                            if (mNoServerRetryCounter < 3) {
                                                mNoServerRetryCounter++;

                                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION), 5000);
                                            } else {
                                                mNoServerRetryCounter = 0;

                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_SERVER_CONNECTION));
                                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SetVcaFaceCoverActivity.this).setMessage(getString(string.Message_Camera_ConnectFailed));
                                                builder.setNegativeButton(getString(string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                builder.create().show();
                                            }
                                        } else if (obj.getString("stat").equals("DISCONNECT")) {
                                            if (mNoCameraRetryCounter < 3) {
                                                mNoCameraRetryCounter++;

                                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION), 10000);
                                            } else {
                                                mNoCameraRetryCounter = 0;

                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_CAMERA_CONNECTION));

                                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SetVcaFaceCoverActivity.this).setMessage(getString(string.Message_Camera_ConnectFailed));
                                                builder.setNegativeButton(getString(string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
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
                                    } else { //obj is empty
                                        onFail();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                // A null or unreadable answer, or a failed request, only closes
                                // the spinner; no retry is scheduled.
                                showProgressDialog(false, 2);
                            }
                        });
                    } else if (mBradeTroType == BRADETRO_SOLO_2||mBradeTroType == BRADETRO_RING_2||mIsP2P == 1) {
                        if (mBradeTroType == BRADETRO_SOLO_2||mBradeTroType == BRADETRO_RING_2) {
                            mRtmpView.setDewarpMode(1);
                        }

                        mRtmpView.setP2PMode(true);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setP2PChannel(mP2PChannel);
                        DBLog.d(TAG, "P2P : " + mSN + ":" + mUid);
                        mRtmpView.startRtmp(mSN + ":" + mUid);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION), 50000);
                    }

                    break;
                case ACTION_ASK_KEEP_LIVE:
                    // Builds the keep-watching prompt. Cancel finishes the activity; continue
                    // resets the countdown and, depending on type and firmware, restarts the
                    // stream.
                    mKeepAliveDialog = new android.app.AlertDialog.Builder(SetVcaFaceCoverActivity.this).create();
                    mKeepAliveDialog.setMessage(getString(string.Live_message_did_coutinue));
                    mKeepAliveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(string.Dialog_Btn_Cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mKeepAliveDialog != null) {
                                        mKeepAliveDialog.dismiss();
                                    }
                                    mKeepAliveDialog = null;

                                    // The repeating timer from keepWatchLiveFunc is cancelled
                                    // before finishing, so its task stops running.
                                    if (mKeepAliveDialogTimer != null) {
                                        mKeepAliveDialogTimerTask.cancel();

                                        mKeepAliveDialogTimer.cancel();
                                        mKeepAliveDialogTimer.purge();
                                        mKeepAliveDialogTimer = null;
                                    }
                                    finish();
                                }
                            });
                    mKeepAliveDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(string.Live_btn_coutinue),
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mKeepAliveDialogTimer != null) {
                                        mKeepAliveDialogTimerTask.cancel();

                                        mKeepAliveDialogTimer.cancel();
                                        mKeepAliveDialogTimer.purge();
                                        mKeepAliveDialogTimer = null;
                                    }
                                    // Clearing both values restarts the full countdown before the
                                    // next prompt.
                                    mKeepAliveLiveTime = 0;
                                    mKeepAliveLiveCounter = 0;

                                    if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
                                        DBLog.d(TAG, "ACTION_ASK_KEEP_LIVE mKeepAliveDoorbellRetryCounter : " + mKeepAliveDoorbellRetryCounter);
                                        switch (mBradeTroType) {
                                            case BRADETRO_RING_2:
                                                // RING_2 at firmware 129 or above reconnects through
                                                // connectDewarpDeviceStream. Below that the running
                                                // stream is kept for four continues. The fifth, with
                                                // the counter at 4, resets the counter and restarts
                                                // live playback.
                                                if (mFwVersion >= 129) {
                                                    connectDewarpDeviceStream();
                                                } else {
                                                    if (mKeepAliveDoorbellRetryCounter >= 4) {
                                                        mKeepAliveDoorbellRetryCounter = 0;

                                                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                                    } else {
                                                        mKeepAliveDoorbellRetryCounter++;
                                                    }
                                                }
                                                break;
                                            case BRADETRO_SOLO_2:
                                                // SOLO_2 follows the same rule with 1131 as its
                                                // firmware threshold.
                                                if (mFwVersion >= 1131) {
                                                    connectDewarpDeviceStream();
                                                } else {
                                                    if (mKeepAliveDoorbellRetryCounter >= 4) {
                                                        mKeepAliveDoorbellRetryCounter = 0;

                                                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                                    } else {
                                                        mKeepAliveDoorbellRetryCounter++;
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (mBradeTroType == BRADETRO_SOLO_PRO) {
                                        // SOLO_PRO uses the four-continue rule without a firmware
                                        // check.
                                        if (mKeepAliveDoorbellRetryCounter >= 4) {
                                            mKeepAliveDoorbellRetryCounter = 0;
                                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                        } else {
                                            mKeepAliveDoorbellRetryCounter++;
                                        }
                                    } else {
                                        // keepWatchLiveFunc stopped the other types before asking,
                                        // so every continue restarts live playback for them.
                                        mKeepAliveDoorbellRetryCounter = 0;
                                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                    }

                                    // The field is cleared after dismissing so that
                                    // keepWatchLiveFunc can raise a new prompt later.
                                    if (mKeepAliveDialog != null) {
                                        mKeepAliveDialog.dismiss();
                                    }

                                    mKeepAliveDialog = null;
                                }
                            });
                    mKeepAliveDialog.show();
                    break;
                case ACTION_RESET_GLSURFACEVIEW:
                    // Sent from the YUV callback when calibration fails, so that the view rebuild
                    // runs on the main thread.
                    resetGLSurfaceView();
                    break;
                case ACTION_CLOCK_WISE_TIMER:
                    // Each rotation button click arrives here as one 10 degree step, not as a
                    // repeating timer.
                    clockWiseTimer();
                    break;
                case ACTION_ANTI_CLOCK_WISE_TIMER:
                    antiClockWiseTimer();
                    break;
                case ACTION_CANCEL_CLOCK_WISE_TIMER:
                    cancelClockWiseTimer();
                    break;
                case ACTION_START_FACE_DETECTION_MODE_API:
                    // Sent by the checker once per connection, while mStartFace is false.
                    startFaceDetectionMode();
                    break;
                case ACTION_V1_EVENT_API:
                    startV1EventApi();
                    break;
                case ACTION_RE_V1_EVENT_API:
                    // Waits out the rest of the 10 s window since the last event request. Example:
                    // a request at 100 s and now at 103 s give (10 - 3) * 1000 = 7000 ms. The
                    // runnable goes to a new Handler rather than mHandler, so onPause cannot
                    // remove it; mStopCheckFace is checked when it runs instead.
                    long mTime = ( 10-( (System.currentTimeMillis() / 1000) - mV1EventTime ) ) * 1000;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if(!mStopCheckFace){
                                startV1EventApi();
                            }
                        }
                    }, mTime);

                    break;
                case ACTION_TEST_API_SUCCESS:
                    // Test passed. mTestClick was already cleared, so this spinner message
                    // applies, Save is enabled with the blue background, and the info panel shows
                    // the success icon and text on green.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    mBtnSave.setEnabled(true);
                    mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                    mTextInfo1.setVisibility(View.GONE);
                    mImgInfo.setVisibility(View.VISIBLE);
                    mTextInfo2.setVisibility(View.VISIBLE);
                    mLayoutInfo.setBackground(getResources().getDrawable(R.drawable.background_face_cover_green));
                    mImgInfo.setImageResource(R.drawable.ic_icon_face_cover_correct);
                    mTextInfo2.setText(getResources().getString(string.Settings_Ai_Face_Cover_Success));
                    break;
                case ACTION_TEST_API_FAIL:
                    // Test failed. Save is disabled with the gray background, and the panel shows
                    // the error icon and text on red.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    mBtnSave.setEnabled(false);
                    mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                    mTextInfo1.setVisibility(View.GONE);
                    mImgInfo.setVisibility(View.VISIBLE);
                    mTextInfo2.setVisibility(View.VISIBLE);
                    mLayoutInfo.setBackground(getResources().getDrawable(R.drawable.background_face_cover_red));
                    mImgInfo.setImageResource(R.drawable.ic_icon_face_cover_error);
                    mTextInfo2.setText(getResources().getString(string.Settings_Ai_Face_Cover_Fail));
                    break;

                case ACTION_UPDATE_UI_VIEW:
                    updateRoationNowView();
                    break;
                case ACTION_CHANGE_DATA_AFTER_TEST_SUC:
                    // Any edit after a passed test invalidates it. Save is disabled and the panel
                    // returns to the gray prompt, so the edited values must be tested again.
                    // Nothing changes when Save is already disabled.
                    if(mBtnSave.isEnabled()){
                        mTestClick = false;
                        mBtnSave.setEnabled(false);
                        mBtnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                        mTextInfo1.setVisibility(View.VISIBLE);
                        mImgInfo.setVisibility(View.GONE);
                        mTextInfo2.setVisibility(View.GONE);
                        mLayoutInfo.setBackground(getResources().getDrawable(R.drawable.background_face_cover_gray));
                    }
                    break;
                case ACTION_SHOW_BABY_IMG:
                    // Sent on the first connected tick after runDrawView has sized the overlay;
                    // the overlay then replaces the snapshot image.
                    mRingPlayImage.setVisibility(View.INVISIBLE);
                    mImgBaby.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });

    /**
     * Separate main-thread Handler for the runDrawView polling, so that onPause clearing mHandler
     * does not cancel it; onDestroy removes it.
     */
    private final Handler mHandlerPaint = new Handler();
    /**
     * True from a Test press until the event poll or the test request reports. While it is set,
     * the no-video, no-server and no-camera paths and ACTION_SHOW_PROGRESS_DIALOG_NO leave the
     * spinner up.
     */
    private boolean mTestClick = false;
    /**
     * Overlay size at 1X, computed in runDrawView. The zoom factor multiplies both sides.
     */
    private int mImgWidth_1X = 0;
    private int mImgHeight_1X = 0;
    /**
     * Raised by runDrawView and cleared by the checker, which reveals the overlay once the stream
     * shows a picture.
     */
    private boolean mShowBaby = false;
    /**
     * Stops the face event polling loop. It is set on pause, on cancel and on a save that finishes
     * directly, and cleared in onResume.
     */
    private boolean mStopCheckFace = false;

    /**
     * Polls the layout on the main thread. Each of the three areas is used only once its visible
     * rect has width; any area still at zero width reposts the whole runnable with no delay, after
     * removing a queued copy so that only one stays pending. Areas that already succeeded are
     * processed again on each repost.
     */
    private final Runnable runDrawView = new Runnable() {
        @Override
        public void run() {
            Rect rectVertical = new Rect();
            mVerticalSeekBarWrapper.getGlobalVisibleRect(rectVertical);
            if (rectVertical.width() > 0){
                updateZoomBarView();
            }else{
                mHandlerPaint.removeCallbacks(runDrawView);
                mHandlerPaint.postDelayed(runDrawView, 0);
            }

            Rect rectImg = new Rect();
            mLayoutRoationNow.getGlobalVisibleRect(rectImg);
            if (rectImg.width() > 0){
                updateRoationNowView();
            }else{
                mHandlerPaint.removeCallbacks(runDrawView);
                mHandlerPaint.postDelayed(runDrawView, 0);
            }

            Rect rectImgBaby = new Rect();
            mLayoutRtmpView.getGlobalVisibleRect(rectImgBaby);
            if (rectImgBaby.width() > 0){
                // The overlay is one eighth of the stream area width high, and 0.6 of that height
                // wide. Example: an 800 px wide area gives 100 px high and 60 px wide.
                mImgHeight_1X = rectImgBaby.width()/8;
                mImgWidth_1X = (int) (mImgHeight_1X * 0.6);
                mImgBaby.getLayoutParams().width = mImgWidth_1X;
                mImgBaby.getLayoutParams().height = mImgHeight_1X;
                mImgBaby.requestLayout();
                mShowBaby = true;

                mImgBaby.setVisibility(View.VISIBLE);

                // The bar position is the angle plus 180, which maps -180..180 onto 0..360; a
                // saved angle of -30 puts the handle at 150.
                mClockWiseAngle = mOriginAngle;
                mRoationNowMoveX = mClockWiseAngle + 180;
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_UI_VIEW));


                float mFloatAngle = mClockWiseAngle;
                mImgBaby.setRotation(mFloatAngle);
                // A scale of 0 means none was saved, so the bar stays at 1X.
                if(mOriginScale==0){
                    mZoomSeekBar.setProgress(0);
                }else{
                    // Inverse of the skew formula used on test and save. Scale 25 gives 10 (2X)
                    // and scale 100 gives 70 (8X). Values below 12 truncate toward zero.
                    int mScalePos = (mOriginScale * 4 - 46) / 5;
                    mZoomSeekBar.setProgress(mScalePos);
                    mZoomSeekBar.setThumb(getThumb(mScalePos)); //調整 seekBar 大小
                    //放大Img 倍數
                    float scale_float = 1 + mScalePos/10.0f;
                    mImgBaby.getLayoutParams().width = (int)(mImgWidth_1X*scale_float);
                    mImgBaby.getLayoutParams().height = (int)(mImgHeight_1X*scale_float);
                    mImgBaby.requestLayout();
                }

            }else{
                mHandlerPaint.removeCallbacks(runDrawView);
                mHandlerPaint.postDelayed(runDrawView, 0);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_face_cover_pad);

        DBLog.d(TAG, "onCreate");

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a logged-in uid, the activity returns to IndexActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and stops setup.
        if (mGlobalApplication.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        } else {
            // Starts with no unsaved changes. Edits set the flag so that back asks before leaving.
            mGlobalApplication.setLeavingWarning(false);
        }

        Intent i = getIntent();
        if (i != null) {
            mUid = i.getStringExtra("uid");
            mCid = i.getStringExtra("cid");
            mSN = i.getStringExtra("sn");
            mVsHost = i.getStringExtra("vshost");
            mVsToken = i.getStringExtra("itoken");
            // Defaults: isp2p and alive are 1, fw, angle and scale are 0, and finished is true.
            mIsP2P = i.getIntExtra("isp2p", 1);
            mAlive = i.getIntExtra("alive", 1);
            mImageUrl = i.getStringExtra("imageurl");
            mTutkUid = i.getStringExtra("tutk_uid");
            mFwVersion = i.getFloatExtra("fw", 0);
            mP2PChannel = i.getIntExtra("p2p_channel", 0);
            mIsLocalised = i.getIntExtra("is_localised", 0);
            mFinish = i.getBooleanExtra("finished", true);
            mOriginAngle = i.getIntExtra("angle", 0);
            mOriginScale = i.getIntExtra("scale", 0);
        }
        //標題
        mTextTitle = findViewById(R.id.pad_activity_face_cover_text_title);
        mImgBack = findViewById(R.id.pad_activity_face_cover_img_back);
        mTextTitle.setText(getText(string.Settings_Ai_Face_Cover));
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Function init ========================================

        mIsPad = getResources().getBoolean(R.bool.has_two_panes);

        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        // Battery types use a 10 s interval and 12 steps. Each step takes 21 ticks (10500 ms), so
        // the prompt comes after about 126 s of connected live view.
        if (mBradeTroType == BRADETRO_RING || mBradeTroType == BRADETRO_RING_PRO || mBradeTroType == BRADETRO_SOLO
                || mBradeTroType == BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
            mKeepAliveLiveTimeInterval = 10000;
            mKeepAliveLiveTimeCount = 12;
        } else {
            mKeepAliveLiveTimeInterval = KEEP_ALIVE_LIVE_TIME_INTERVAL;
            mKeepAliveLiveTimeCount = KEEP_ALIVE_LIVE_TIME_COUNT;
        }

        mKeepAliveDialogTimer = null;
        mKeepAliveDialog = null;

        // Not cancelable, so the user cannot dismiss it while a connection or test request is in
        // flight.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);

        // Layout init ========================================
        mLayoutRtmpView = findViewById(R.id.face_cover_rtmp_view);
        mRtmpView = findViewById(R.id.face_cover_rtmp_stream);
        mNoConnectLayout = findViewById(R.id.face_cover_no_network_layout);
        mImgTest = findViewById(R.id.face_cover_img_test);

        // detection ========================================
        mBtnCancel = findViewById(R.id.face_cover_btn_cancel); //CANCEl
        mBtnSave = findViewById(R.id.face_cover_btn_save); //SAVE
        // Save starts disabled, and only a passed test enables it.
        mBtnSave.setEnabled(false);
        //箭頭
        mleftext = findViewById(R.id.lefTextAngle);
        mrightext = findViewById(R.id.righTextAngle);
        mtopext = findViewById(R.id.topTextAngle);
        mbottomext = findViewById(R.id.bottomTextAngle);
        mleftimage =findViewById(R.id.leftarrow);
        mrightimage =findViewById(R.id.rightarrow);
        mupimage =findViewById(R.id.uparrow);
        mbottomage =findViewById(R.id.bottomarrow);

        //新箭頭
        img_arrow_up = (ImageView) findViewById(R.id.uparrow_v2);
        Glide.with(SetVcaFaceCoverActivity.this).load(R.drawable.arrow_up).into(img_arrow_up);

        img_arrow_down = (ImageView) findViewById(R.id.bottomarrow_v2);
        Glide.with(SetVcaFaceCoverActivity.this).load(R.drawable.arrow_down).into(img_arrow_down);

        img_arrow_left = (ImageView) findViewById(R.id.leftarrow_v2);
        Glide.with(SetVcaFaceCoverActivity.this).load(R.drawable.arrow_left).into(img_arrow_left);

        img_arrow_right = (ImageView) findViewById(R.id.rightarrow_v2);
        Glide.with(SetVcaFaceCoverActivity.this).load(R.drawable.arrow_right).into(img_arrow_right);

        img_back_arrow_up = (ImageView) findViewById(R.id.backuparrow_v2);
        img_back_arrow_down = (ImageView) findViewById(R.id.backbottomarrow_v2);
        img_back_arrow_left = (ImageView) findViewById(R.id.backleftarrow_v2);
        img_back_arrow_right =(ImageView) findViewById(R.id.backrightarrow_v2);

        gl_view_container = (RelativeLayout) findViewById(R.id.gl_view_container);

        mRtmpView.setBradeTroType(mBradeTroType);

        // Only SOLO_2 and RING_2 render through the GL view, fed by the YUV callback and by the
        // snapshot conversion.
        if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
            initGLSurfaceView();
        }

        mRingPlayImage = findViewById(R.id.ring_play_image);
        mRingPlayBtn = findViewById(R.id.ring_play_btn);

        mNoConnectText = findViewById(R.id.face_cover_no_connection);
        mTapToRetryLayout = findViewById(R.id.face_cover_tap_retry_layout);
        mTapToRetryText = findViewById(R.id.face_cover_tap_retry);

        mNAudioPlayer = new NativeAudioPlayer(getApplicationContext(), mBradeTroType);

        mVerticalSeekBarWrapper = findViewById(R.id.fragment_mobile_stream_seekbar_layout);
        mZoomSeekBar = findViewById(R.id.fragment_mobile_stream_seekbar); //SEEK BAR
        // Progress 0..70 covers 1X..8X in steps of 0.1X, ten progress units per whole factor.
        mZoomSeekBar.setMax(70);
        mZoomSeekBar.setProgress(0);

        // Inflated once and reused by getThumb, which draws it into a fresh bitmap for every
        // progress value.
        thumbView = LayoutInflater.from(this).inflate(R.layout.cover_face_thumb, null, false); //調整文字
        mZoomSeekBar.setThumb(getThumb(0)); //調整 seekBar 大小

        //小孩
        mImgBaby = findViewById(R.id.face_cover_img_baby);

        //旋轉
        mImgClockWise = findViewById(R.id.face_cover_layout_roation_clock_wise); //順時針旋轉
        mImgAntiClockWise = findViewById(R.id.face_cover_layout_roation_anti_clock_wise); //逆時針旋轉
        mImgRoationBarBackground = findViewById(R.id.face_cover_layout_roation_img_draw_line); //滑動旋轉條
        //重新測試
        mImgTest = findViewById(R.id.face_cover_img_test);
        //對焦不準
        mLayoutInfo = findViewById(R.id.face_cover_info_layout); //對焦不準提示
        mTextInfo1 = findViewById(R.id.face_cover_info_1); //對焦不準訊息
        mImgInfo = findViewById(R.id.face_cover_img_info); //對焦不準圖案
        mTextInfo2 = findViewById(R.id.face_cover_info_2); //對焦不準文字

        mLayoutRoationNow = findViewById(R.id.face_cover_layout_roation_layout_roation_line);
        mImgRoationNow = findViewById(R.id.face_cover_layout_roation_img_roation_line);
        mTextRoationNow = findViewById(R.id.face_cover_layout_roation_text_roation);
        mLayoutRoation = findViewById(R.id.face_cover_layout_roation);
        mLayoutRoation.bringToFront();

        //拖曳監聽 onTouch
        mImgRoationNow.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float org_x;
            int org_width;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch marks unsaved changes and invalidates a passed test.
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                boolean result = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent from intercepting the drag. Up and cancel release it.
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        org_width = view.getWidth();
                        org_x = view.getX();

                        dX = view.getX() - event.getRawX();
                        result = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        Rect rectImg = new Rect();
                        Rect rectView = new Rect();
                        view.getGlobalVisibleRect(rectImg);
                        mLayoutRoationNow.getGlobalVisibleRect(rectView);

                        // Example: a 720 px bar with the handle center at 540 gives 540 * 360 /
                        // 720 = 270, which updateRoationNowView shows as +90 degrees. Positions
                        // past 360 are clamped to 360.
                        float iv_x = event.getRawX() + dX + org_width/2;
                        if(iv_x>=0){
                            mRoationNowMoveX = (int) (iv_x * 360 / rectView.width());
                            if(mRoationNowMoveX >= 360){
                                mRoationNowMoveX = 360;
                            }
                        }else{
                            view.animate()
                                    .x(mLayoutRoationNow.getLeft() + rectView.width()- org_width)
                                    .setDuration(0)
                                    .start();
                        }

                        updateRoationNowView();
                        result = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        result = true;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        result = true;
                        break;
                }
                return result;
            }
        });

        // Tapping the bar moves the handle to the tap. The tap x within the bar becomes a 0..360
        // position: a tap at 120 on a 480 px bar gives 90, which is -90 degrees.
        mImgRoationBarBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                boolean result = false;

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        Rect rectBackground = new Rect();
                        mImgRoationBarBackground.getGlobalVisibleRect(rectBackground);

                        mClickX = (int) (ev.getX() * 360 / rectBackground.width());
                        if(mClickX > 360){
                            mClickX = 360;
                        }
                        mRoationNowMoveX = mClickX;
                        updateRoationNowView();

                        result = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        result = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        result = true;
                        break;
                }
                return result;
            }
        });

        // The play button of an idle battery camera starts it as the live page does: SOLO_2 and
        // RING_2 through connectDewarpDeviceStream, which wakes them, the others by going live.
        mRingPlayBtn.setOnClickListener(v -> {
            mRingPlayBtn.setVisibility(View.GONE);
            connectDewarpDeviceStream();
            // connectDewarpDeviceStream does nothing for the other types, so they start only
            // through this PLAY_MODE_LIVE message.
            if (mBradeTroType != BRADETRO_SOLO_2 && mBradeTroType != BRADETRO_RING_2) {
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
            }
        });

        mRtmpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the stream while the no-connection layout is up retries live playback if
                // no picture is showing, but only when no replay time is set.
                if (mNoConnectLayout.getVisibility() == View.VISIBLE) {
                    if (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture()) {
                        mRtmpState = RTMP_DISCONNECTED;

                        if (mReplayTime == 0) {
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                        }
                    }
                }
            }
        });

        //旋轉 順時針
        mImgClockWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click is one 10 degree step. The test invalidation is queued before the
                // step.
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CLOCK_WISE_TIMER));
            }
        });

        //旋轉 逆時針
        mImgAntiClockWise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(true);
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_ANTI_CLOCK_WISE_TIMER));
            }
        });

        //放大 SeebBar
        mZoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes mark unsaved work, so the programmatic restore in runDrawView
                // does not.
                if (fromUser) {
                    mGlobalApplication.setLeavingWarning(true);
                }
                // The thumb is redrawn with the new label and the overlay is resized from its 1X
                // size. Progress 25 gives 3.5X.
                seekBar.setThumb(getThumb(progress)); //調整 seekBar 大小
                //放大Img 倍數
                float scale_float = 1 + progress/10.0f;
                mImgBaby.getLayoutParams().width = (int)(mImgWidth_1X*scale_float);
                mImgBaby.getLayoutParams().height = (int)(mImgHeight_1X*scale_float);
                mImgBaby.requestLayout();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag on the zoom bar invalidates a passed test even before the value
                // changes.
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHANGE_DATA_AFTER_TEST_SUC));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mImgTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(true);
                // onPause forced mStartFace true. Clearing it lets the next connected tick request
                // face-detection mode again, and the event polling that reports this test restarts
                // only through that request.
                if(mPaused){
                    mStartFace = false;
                    mPaused = false;
                }

                // Skew sent to the server is the zoom factor times 12.5, truncated to an int.
                // Progress 0 gives 12, progress 10 (2X) gives 25, and progress 70 (8X) gives 100.
                // runDrawView applies the inverse (scale * 4 - 46) / 5 to restore the bar, so keep
                // the two formulas in step.
                int mSkewAngle = (int)((1 + (mZoomSeekBar.getProgress()/10.0f))*12.5f);
                int mRotateAngle;
                // The rotation sent is the angle with whole multiples of 180 removed, keeping its
                // sign: 170 stays 170, -90 stays -90, and both 180 and -180 become 0.
                if(mClockWiseAngle<0){
                    int n = (-mClockWiseAngle)/180;
                    mRotateAngle = -(-mClockWiseAngle-180*n);
                }else{
                    int n = (mClockWiseAngle)/180;
                    mRotateAngle = mClockWiseAngle-180*n;
                }

                String mSkewIntent = String.valueOf(mSkewAngle);
                String mRotateIntent = String.valueOf(mRotateAngle);
                // Set before the spinner message, so the paths that would close the spinner leave
                // it open until the result.
                mTestClick = true;
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                mTestAPI.babyFaceDetectionTest(mSN, mSkewIntent, mRotateIntent, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject obj) {
                        // Only a rejected request ends the test here. An accepted one waits for
                        // startV1EventApi to report success on its next answer.
                        if(obj.optInt("res") != 1){
                            onFail();
                        }
                    }
                    @Override
                    public void onFail() {
                        mTestClick = false;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_TEST_API_FAIL));
                    }
                });
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(false);
                mStopCheckFace = true;
                finish();
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(false);

                // Same skew and rotation conversion as the Test button, so a saved value matches
                // the tested one.
                int mSkewAngle = (int)((1 + (mZoomSeekBar.getProgress()/10.0f))*12.5f);
                int mRotateAngle;
                if(mClockWiseAngle<0){
                    int n = (-mClockWiseAngle)/180;
                    mRotateAngle = -(-mClockWiseAngle-180*n);
                }else{
                    int n = (mClockWiseAngle)/180;
                    mRotateAngle = mClockWiseAngle-180*n;
                }

                String mSkewIntent = String.valueOf(mSkewAngle);
                String mRotateIntent = String.valueOf(mRotateAngle);

                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                mTestAPI.babyFaceDetectionSave(mSN, mSkewIntent, mRotateIntent, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject obj) {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));

                        // A res of 1 saves. When finishing directly the polling is stopped first;
                        // otherwise the VCA communicate setting is enabled before leaving.
                        if (obj.optInt("res") == 1) {
                            if(mFinish){
                                mStopCheckFace = true;
                                finish();
                            }else{
                                mTestAPI.setVcaCommunicate(mUid, mCid, "23", "enable", "1", new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject obj) {
                                        // A 401 status, read from HttpClientManager's shared code,
                                        // clears the stored credentials in both preference stores
                                        // and empties the cached camera list. It then opens
                                        // LoginActivity with a relogin flag and closes activities
                                        // through closeActivity.
                                        if (HttpClientManager.https_code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                            SharedPreferences.Editor refs = getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();
                                            refs.putBoolean("logout", true);
                                            refs.remove("account");
                                            refs.remove("password");
                                            refs.remove("hash");
                                            refs.remove("hash_fcm");
                                            refs.apply();

                                            LoginSharedPreferences.init(SetVcaFaceCoverActivity.this);
                                            LoginSharedPreferences.editString("account", "");
                                            LoginSharedPreferences.editString("password", "");
                                            LoginSharedPreferences.editString("hash", "");
                                            LoginSharedPreferences.editString("hash_fcm", "");

                                            mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                            mGlobalApplication.getMyBradeTroList_Show().clear();

                                            Intent it = new Intent(SetVcaFaceCoverActivity.this, LoginActivity.class);
                                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            it.putExtra("RESULT_CODE_RELOGIN", true);
                                            startActivity(it);

                                            MyBradeTroGlobalVariable.closeActivity();
                                            return;
                                        }else{
                                            finish();
                                        }
                                    }
                                    @Override
                                    public void onFail() {
                                        // A failed call gets the same 401 handling; other failures
                                        // show a toast and keep the page open.
                                        if (HttpClientManager.https_code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                            SharedPreferences.Editor refs = getSharedPreferences("Logout", Context.MODE_PRIVATE).edit();
                                            refs.putBoolean("logout", true);
                                            refs.remove("account");
                                            refs.remove("password");
                                            refs.remove("hash");
                                            refs.remove("hash_fcm");
                                            refs.apply();

                                            LoginSharedPreferences.init(SetVcaFaceCoverActivity.this);
                                            LoginSharedPreferences.editString("account", "");
                                            LoginSharedPreferences.editString("password", "");
                                            LoginSharedPreferences.editString("hash", "");
                                            LoginSharedPreferences.editString("hash_fcm", "");

                                            mGlobalApplication.setMyBradeTroListLoagingTime(0);
                                            mGlobalApplication.getMyBradeTroList_Show().clear();

                                            Intent it = new Intent(SetVcaFaceCoverActivity.this, LoginActivity.class);
                                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            it.putExtra("RESULT_CODE_RELOGIN", true);
                                            startActivity(it);

                                            MyBradeTroGlobalVariable.closeActivity();
                                            return;
                                        }else{
                                            Toast.makeText(SetVcaFaceCoverActivity.this, "Sending Failed", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(SetVcaFaceCoverActivity.this, "Sending Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed save request only closes the spinner and keeps the page and
                        // values as they are.
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    }
                });
            }
        });

        // First layout poll 500 ms after creation. runDrawView then reposts itself until every
        // area has a size.
        mHandlerPaint.removeCallbacks(runDrawView);
        mHandlerPaint.postDelayed(runDrawView, 500);
    }

    @Override
    public void onStart() {
        super.onStart();
        DBLog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        DBLog.d(TAG, "onResume");

        Calendar calendar = Calendar.getInstance();
        long now_time = calendar.getTimeInMillis() / 1000;

        // Resuming after a pause of 3600 s or more opens IndexActivity and finishes; a shorter
        // pause just clears the stamp. The setup below runs in both cases.
        if (mPausedTime > 0) {
            if ((now_time - mPausedTime) >= 60 * 60) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }

        // Lets face event polling run again after onPause stopped it.
        mStopCheckFace = false;


        mRtmpView.initial();
        mRtmpView.setRtmpSurfaceViewCallback(new RtmpSurfaceView.RtmpSurfaceViewCallback() {
            @Override
            public void onTouchEvent() {
            }

            @Override
            public void onPTZEvent(final String state, String value) {
            }

            @Override
            public void onTouchEvent(MotionEvent motionEvent) {
            }
        });

        // Frame callback for SOLO_2 and RING_2. In order, it forwards the frame, applies the
        // initial view settings once, runs the calibration check once, and applies fixed
        // parameters after a GL rebuild.
        if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int width, int height, byte[] bytesY, int sizeY,
                                              byte[] bytesU, int sizeU,
                                              byte[] bytesV, int sizeV) {
                    if(mNeedAddBuffer){
                        renderManager.addBuffer(width, height,bytesY, bytesU, bytesV);
                    }

                    if(!dewarpSettingIsInit){
                        if(renderManager.getPavedRect()!=null){
                            renderManager.getPavedRect().setCutPercent(0.001f);
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180);
                            // The distance grows with view height and shrinks with view width.
                            // Example: a 1080 by 608 view gives 608 * 2.35 / 1.0 / 1224 * 0.91,
                            // about 1.06.
                            float distance = (gl_view.getHeight()*2.35f/(gl_view.getWidth()/1080.0f)/1224*INIT_magnification_zoom_in);
                            renderManager.getPavedRect().setDistance(distance);
                            dewarpSettingIsInit = true;
                        }
                    }

                    if(!mCheckDewarp){
                        if(renderManager.getPavedRect()!=null){
                            OneFisheye360Param OneFisheye360Param = renderManager.getPavedRect().getOneFisheye360Param();

                            if(OneFisheye360Param!=null){
                                float half_cx = OneFisheye360Param.width / 2;
                                float deltaX = Math.abs(half_cx - OneFisheye360Param.circleCenterX);
                                float horizontalRadius = OneFisheye360Param.horizontalRadius;

                                // Calibration check: the fisheye circle must lie within 150 px of
                                // the frame's horizontal center and have a horizontal radius of at
                                // least 800. Example: a 1920 wide frame with center x 1005 is 45
                                // px off and passes with a radius of 913. A failure rebuilds the
                                // GL view on the main thread and stops feeding frames until then.
                                if(deltaX>150 || horizontalRadius<800){
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW));
                                    mNeedAddBuffer = false;
                                }

                                mCheckDewarp = true;
                            }
                        }
                    }

                    if(mNeedResetDewarp){
                        if(renderManager.getPavedRect()!=null) {
                            // After a rebuild these fixed parameters replace whatever the new
                            // renderer reads. The view settings are then applied again and frame
                            // feeding resumes.
                            OneFisheye360Param param = new OneFisheye360Param();
                            param.width = 1920;
                            param.height = 1080;
                            param.circleCenterX = 1005;
                            param.circleCenterY = 540;
                            param.horizontalRadius = 913;
                            param.verticalRadius = 539;
                            renderManager.getPavedRect().setOneFisheye360Param(param);
                            renderManager.getPavedRect().setCutPercent(0.001f);
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180);

                            float distance = (gl_view.getHeight()*2.35f/(gl_view.getWidth()/1080.0f)/1224*INIT_magnification_zoom_in);
                            renderManager.getPavedRect().setDistance(distance);
                            mNeedResetDewarp = false;
                            mNeedAddBuffer = true;
                        }

                    }
                }
            });
        }

        // Only the audio format callback acts here. It starts the speakers with the stream's
        // sample rate, bit depth and channel count.
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
            @Override
            public void nativeConnectionCallback(final int progress, final int connectionStatus) {
            }

            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bitPerSample, final int numberOfChannels) {
                DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bitPerSample + " Ch:" + numberOfChannels);
                mNAudioPlayer.startSpeakers(sampleRate, bitPerSample, numberOfChannels);
            }

            @Override
            public void nativeAudioDataCallback(byte[] audio, int size) {

            }

            @Override
            public void nativeBradeTroConnectionModeCallback(int mode) {

            }
        });

        mReplayTime = 0;
        // A new timer and task are made on each resume; onPause cancels them.
        mEventCheckerTimer = new Timer();
        mEventCheckerTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Connection tracking runs only while the mode is not STOP, IDLE or OFFLINE.
                if (mPlayMode != PLAY_MODE_STOP && mPlayMode != PLAY_MODE_IDLE && mPlayMode != PLAY_MODE_OFFLINE) {
                    if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) {
                        mRtmpState = RTMP_CONNECTED;
                        mDisconnectedTime = 0;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));
                        // The overlay is revealed once, on the first connected tick after
                        // runDrawView has sized it.
                        if(mShowBaby){
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_BABY_IMG));
                            mShowBaby = false;
                        }

                        if (mBradeTroType == BRADETRO_RING || mBradeTroType == BRADETRO_RING_PRO ||
                                mBradeTroType == BRADETRO_SOLO || mBradeTroType == BRADETRO_SOLO_PRO ||
                                mBradeTroType == BRADETRO_RING_2 || mBradeTroType == BRADETRO_SOLO_2) {
                            // The stream time is compared with the end of the replay window,
                            // mReplayTime plus mReplayEventDuration, both scaled by 1000. Playback
                            // stops and the replay layout shows only outside LIVE, with the play
                            // button hidden.
                            long mLastSec = (mReplayTime * 1000) + (mReplayEventDuration * 1000);
                            String mRtmpTime = mRtmpView.getRtmpTime();
                            long mRtmpTimeSec = 0;
                            if (mRtmpTime != null && !mRtmpTime.isEmpty()) {
                                mRtmpTimeSec = Long.parseLong(mRtmpTime);
                            }
                            // detect ring stream is stuck or not
                            if (mReplayStuckTime != mRtmpTimeSec) {
                                // A changed stream time clears the stuck counter; an unchanged one
                                // adds 500 ms per tick.
                                mReplayStuckTime = mRtmpTimeSec;
                                mReplayDisconnectedTime = 0;
                            } else {
                                mReplayDisconnectedTime += EVENT_CHECKER_TIME_INTERVAL;
                            }

                            if (mRtmpTimeSec >= mLastSec || mReplayDisconnectedTime >= 5000) {
                                if (mPlayMode != PLAY_MODE_LIVE && mRingPlayBtn.getVisibility() != View.VISIBLE) {
                                    switchPlayMode(PLAY_MODE_STOP);
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_REPLAY_LAYOUT));
                                }
                            }
                        }
                    } else {
                        mRtmpState = RTMP_DISCONNECTED;
                        // After DISCONNECTED_TIME_MAX, the no-connection path runs and playback
                        // stops.
                        mDisconnectedTime += EVENT_CHECKER_TIME_INTERVAL;
                        if (mDisconnectedTime > DISCONNECTED_TIME_MAX) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_DIALOG));
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
                        }
                    }
                }

                if (mRtmpState == RTMP_CONNECTED) {
                    String mRtmpTime = mRtmpView.getRtmpTime();
                    if (mRtmpTime != null && !mRtmpTime.isEmpty()) {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_RTMP_TIME));
                    }
                }

                // The spinner may close when playback is not active or the picture is up. The
                // exceptions are RING_2 and SOLO_2 while waking, and the PTZ types while setting.
                // RING_2 and SOLO_2 are not closed by this message at all, only by the connected
                // branch below.
                boolean mStopProgressDialog = (mPlayMode == PLAY_MODE_STOP) || (mPlayMode == PLAY_MODE_IDLE) || (mPlayMode == PLAY_MODE_OFFLINE) ||
                        (mRtmpState == RTMP_CONNECTED);

                mStopProgressDialog = (((mBradeTroType == BRADETRO_RING_2) || (mBradeTroType == BRADETRO_SOLO_2)) && isWakingUp) ? false : mStopProgressDialog;
                mStopProgressDialog = (((mBradeTroType == BRADETRO_EVA_2) || (mBradeTroType == BRADETRO_BABYCAM) || (mBradeTroType == BRADETRO_BABYCAM_PRO)) && isPtzSetting) ? false : mStopProgressDialog;
                if (mStopProgressDialog && mBradeTroType != BRADETRO_RING_2 && mBradeTroType != BRADETRO_SOLO_2) {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                }
                // Once connected, the spinner closes unless a test is running, and face-detection
                // mode is requested once.
                if (mRtmpState == RTMP_CONNECTED) {
                    if(mProgressDialog != null && mProgressDialog.isShowing() && !mTestClick){
                        showProgressDialog(false, 6);
                    }
                    if(!mStartFace){
                        mStartFace = true;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_FACE_DETECTION_MODE_API));
                    }
                    if (mPlayMode == PLAY_MODE_LIVE) {
                        // Example for the default timing: 121 ticks bring the value to 60500, past
                        // 60000, so it resets and the counter steps.
                        mKeepAliveLiveTime += EVENT_CHECKER_TIME_INTERVAL;
                        if (mKeepAliveLiveTime > mKeepAliveLiveTimeInterval) {
                            mKeepAliveLiveTime = 0;
                            mKeepAliveLiveCounter++;

                            if (mKeepAliveLiveCounter < mKeepAliveLiveTimeCount) {
                                // Below the step limit the session is refreshed. Server RTMP
                                // cameras request the live URL again and only log the answer.
                                // RING_2 and SOLO_2 above their firmware thresholds notify the
                                // server through sendLivesn, and lower firmware sends nothing.
                                if (mIsP2P != 1 && mBradeTroType != BRADETRO_SOLO_2 && mBradeTroType != BRADETRO_RING_2) {
                                    String host = "";
                                    if (mIsLocalised > 0) {
                                        host = mVsHost;
                                    }
                                    mTestAPI.liveRtmpUrl(mCid, mUid, host, new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String url) {
                                            DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] mKeepAliveLiveCounter = " + mKeepAliveLiveCounter);
                                        }

                                        @Override
                                        public void onFail() {
                                            DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] Live Failed");
                                        }
                                    });
                                } else if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
                                    if (mFwVersion >= 129 && mBradeTroType == BRADETRO_RING_2) {
                                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                                    } else if (mFwVersion >= 1131 && mBradeTroType == BRADETRO_SOLO_2) {
                                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                                    }

                                }
                            } else {
                                // At the limit the keep-watching prompt is raised. Later steps
                                // call it again, but it returns while a prompt is open.
                                keepWatchLiveFunc();
                            }
                        }
                    }
                }
            }
        };

        mEventCheckerTimer.schedule(mEventCheckerTimerTask, EVENT_CHECKER_TIME_DELAY, EVENT_CHECKER_TIME_INTERVAL);
        gIsNeedToSleep = true;
        mPlayMode = PLAY_MODE_LIVE;

        // Battery types start in IDLE with the snapshot and the play button; the others go
        // straight to LIVE.
        if (mBradeTroType == BRADETRO_RING || mBradeTroType == BRADETRO_RING_PRO || mBradeTroType == BRADETRO_SOLO ||
                mBradeTroType == BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
            mPlayMode = PLAY_MODE_IDLE;
        }

        switchPlayMode(mPlayMode);
    }

    @Override
    public void onPause() {
        super.onPause();

        Calendar calendar = Calendar.getInstance();
        // Pause time in seconds, compared with the one-hour limit in the next onResume.
        mPausedTime = calendar.getTimeInMillis() / 1000;

        // With mStartFace left true, face-detection mode is not requested again after resume until
        // the Test button clears both flags.
        mPaused = true;
        mStartFace = true;
        mStopCheckFace = true;
        mNAudioPlayer.stopSpeaker();
        mRtmpView.stopRtmp();
        mRtmpView.release();
        mPlayMode = PLAY_MODE_STOP;

        try {
            // Cancelling the task and the timer ends the checker thread; the next onResume builds
            // fresh ones.
            mEventCheckerTimerTask.cancel();
            mEventCheckerTimer.cancel();
            mEventCheckerTimer.purge();
            mEventCheckerTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));

        if (mHandler != null) {
            // Clears every pending mHandler message, such as retries and watchdogs. Runnables
            // posted to other Handlers, such as the event re-poll and the wake-up retry, are not
            // removed; they check their own stop flags.
            mHandler.removeMessages(ACTION_RE_V1_EVENT_API);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the layout polling, which mHandler's clearing in onPause does not cover.
        mHandlerPaint.removeCallbacks(runDrawView);
        super.onDestroy();
    }

    private void showProgressDialog(boolean show, int s) {
        // Creates the dialog if it is missing. Showing a visible dialog or hiding a hidden one is
        // skipped, so repeated calls from different paths do not stack.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (show) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void keepWatchLiveFunc() {
        // While a prompt is open, or built and not yet answered, no second prompt or timer is
        // started.
        if (mKeepAliveDialog != null) {
            return;
        }

        // For SOLO_2, RING_2 and SOLO_PRO the stream keeps running while asking, unless four
        // continues have already been counted. A timer then stops playback and resets the counters
        // if the prompt is still unanswered. Other types stop playback before asking.
        if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2 || mBradeTroType == BRADETRO_SOLO_PRO) {
            if (mKeepAliveDoorbellRetryCounter >= 4) {
                DBLog.d(TAG, "keepWatchLiveFunc mKeepAliveDoorbellRetryCounter STOP : " + mKeepAliveDoorbellRetryCounter);

                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
            }

            mKeepAliveDialogTimer = new Timer();
            mKeepAliveDialogTimerTask = new TimerTask() {
                @Override
                public void run() {
                    DBLog.d(TAG, "KeepAliveDialog timeout");
                    // The timer stops playback only if the prompt is still open, that is,
                    // unanswered.
                    if (mKeepAliveDialog != null)
                    {
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));

                        mKeepAliveLiveTime = 0;
                        mKeepAliveLiveCounter = 0;
                        mKeepAliveDoorbellRetryCounter = 0;

                        // KeepAliveDialog timeout
                        mKeepAliveDialogTimerTask.cancel();
                        mKeepAliveDialogTimer.cancel();
                        mKeepAliveDialogTimer.purge();
                        mKeepAliveDialogTimer = null;
                    }
                }
            };
            // First run after 10 s, then every 10 s until it is cancelled.
            mKeepAliveDialogTimer.schedule(mKeepAliveDialogTimerTask, 10000, 10000);
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP));
        }

        mHandler.sendMessage(mHandler.obtainMessage(ACTION_ASK_KEEP_LIVE));
    }

    /**
     * Applies a play mode on the calling thread. LIVE and IDLE share their setup and differ in
     * whether a stream starts.
     */
    private void switchPlayMode(int playMode) {
        switch (playMode) {
            case PLAY_MODE_LIVE:
            case PLAY_MODE_IDLE:
                mDisconnectedTime = 0;
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_LIVE mode : " + playMode);
                mPlayMode = playMode;

                showProgressDialog(true, 7);

                // RING_2 at 129 or above and SOLO_2 at 1131 or above keep the stream that
                // connectDewarpDeviceStream started; every other case stops audio and stream
                // first. Example: RING_2 at firmware 130 skips the stop, and at 120 it stops.
                if ((mBradeTroType != BRADETRO_RING_2 || !(mFwVersion >= 129)) && (mBradeTroType != BRADETRO_SOLO_2 || !(mFwVersion >= 1131))) {
                    mNAudioPlayer.stopSpeaker();
                    mRtmpView.setmIsLivePlayBack(false);
                    mRtmpView.stopRtmp();
                }

                mControlUIFlag = true;
                mRtmpView.setStatus(1);

                if (PLAY_MODE_IDLE != playMode) {
                    // In LIVE, an alive camera starts streaming: SOLO directly to its tutk uid in
                    // device mode, the rest through ACTION_RETRY_CONNECTION. A camera that is not
                    // alive only closes the spinner.
                    if (mAlive == 1) {
                        mRingPlayImage.setVisibility(View.GONE);

                        if (mBradeTroType == BRADETRO_SOLO) {
                            mRtmpView.setInDevice(true);
                            mRtmpView.startRtmp(mTutkUid);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RETRY_CONNECTION));
                        }
                    } else {
                        showProgressDialog(false, 7);
                    }

                    // SOLO_2 and RING_2 show the snapshot through the GL renderer. The app's
                    // cached bitmap is used if present, otherwise the image URL, both loaded
                    // without Glide's memory or disk cache and converted by transYuv.
                    if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
                        Bitmap mGlide_bitmap = mGlobalApplication.getImgCache(mImageUrl);
                        if(mGlide_bitmap == null){
                            Glide.with(this)
                                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .asBitmap()
                                    .load(mImageUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);
                                        }
                                    });
                        }else{
                            Glide.with(this)
                                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .asBitmap()
                                    .load(mGlide_bitmap)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);

                                        }
                                    });

                        }
                    } else {
                        // Other types load the snapshot into mRingPlayImage with a signature tied
                        // to the list loading time, so a reloaded list yields a new image rather
                        // than the disk-cached one.
                        ObjectKey imgGlideKey = new ObjectKey(mGlobalApplication.getMyBradeTroListJpgLoagingTime());
                        Glide.with(this).asBitmap()
                                .timeout(10000)
                                .load(mImageUrl+"&ui=bradetro_list")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .signature(imgGlideKey)
                                .into(mRingPlayImage);
                    }
                    mRingPlayImage.setVisibility(View.VISIBLE);
                } else {
                    // IDLE stops playback through ACTION_RESTORE_INITIAL_STATE, closes the spinner
                    // and shows the snapshot with the play button.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE));
                    showProgressDialog(false, 7);

                    if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
                        Bitmap mGlide_bitmap = mGlobalApplication.getImgCache(mImageUrl);
                        if(mGlide_bitmap == null){
                            Glide.with(this)
                                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .asBitmap()
                                    .load(mImageUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);
                                        }
                                    });
                        }else{
                            Glide.with(this)
                                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                    .asBitmap()
                                    .load(mGlide_bitmap)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            transYuv(bitmap);

                                        }
                                    });

                        }
                    } else {
                        ObjectKey imgGlideKey = new ObjectKey(mGlobalApplication.getMyBradeTroListJpgLoagingTime());
                        Glide.with(this).asBitmap()
                                .timeout(10000)
                                .load(mImageUrl+"&ui=bradetro_list")
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .signature(imgGlideKey)
                                .into(mRingPlayImage);
                    }
                    mRingPlayImage.setVisibility(View.VISIBLE);
                    mRingPlayBtn.setVisibility(View.VISIBLE);
                }

                // Each mode change restarts the keep-alive counting.
                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                break;

            case PLAY_MODE_STOP:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP ");
                mPlayMode = playMode;

                // STOP closes the spinner by message, so the battery-type and test rules of that
                // message apply.
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));

                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRtmpView.setStatus(1);

                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                break;
            case PLAY_MODE_OFFLINE:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_OFFLINE");
                mPlayMode = playMode;
                mControlUIFlag = true;

                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRingPlayImage.setVisibility(View.GONE);

                mKeepAliveLiveCounter = 0;
                mKeepAliveDoorbellRetryCounter = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Animates the PTZ arrows. Each active counter advances by one per call; at 1 the arrow and
     * its label appear, and at 7 they hide and the counter returns to -1. EVA swaps three frame
     * images at 1, 3 and 5; other types show a static arrow pair.
     */
    private void showPTZMovingArrow() {
        if (mBradeTroType == BRADETRO_EVA) {
            if (lowerrow >= 0) {
                lowerrow += 1;
                if (lowerrow == 7) {
                    lowerrow = -1;
                    mbottomage.setVisibility(View.GONE);
                    mbottomext.setVisibility(View.GONE);
                }else if(lowerrow == 1) {
                    mbottomage.setVisibility(View.VISIBLE);
                    mbottomext.setVisibility(View.VISIBLE);
                    mbottomage.setImageResource(R.drawable.down_arrow_1);
                }else if(lowerrow == 3){
                    mbottomage.setImageResource(R.drawable.down_arrow_2);
                }else if(lowerrow == 5){
                    mbottomage.setImageResource(R.drawable.down_arrow_3);
                }
            }

            if (upperrow >= 0) {
                upperrow += 1;
                if (upperrow == 7) {
                    upperrow = -1;
                    mupimage.setVisibility(View.GONE);
                    mtopext.setVisibility(View.GONE);
                }else if(upperrow == 1) {
                    mupimage.setVisibility(View.VISIBLE);
                    mtopext.setVisibility(View.VISIBLE);
                    mupimage.setImageResource(R.drawable.up_arrow_1);
                }else if(upperrow == 3){
                    mupimage.setImageResource(R.drawable.up_arrow_2);
                }else if(upperrow == 5){
                    mupimage.setImageResource(R.drawable.up_arrow_3);
                }
            }

            if (rightarrow >= 0) {
                rightarrow += 1;
                if (rightarrow == 7) {
                    rightarrow = -1;
                    mrightimage.setVisibility(View.GONE);
                    mrightext.setVisibility(View.GONE);
                }else if(rightarrow == 1) {
                    mrightimage.setVisibility(View.VISIBLE);
                    mrightext.setVisibility(View.VISIBLE);
                    mrightimage.setImageResource(R.drawable.right_arrow_1);
                }else if(rightarrow == 3){
                    mrightimage.setImageResource(R.drawable.right_arrow_2);
                }else if(rightarrow == 5){
                    mrightimage.setImageResource(R.drawable.right_arrow_3);
                }
            }

            if (leftarrow >= 0) {
                leftarrow += 1;
                if (leftarrow == 7) {
                    leftarrow = -1;
                    mleftimage.setVisibility(View.GONE);
                    mleftext.setVisibility(View.GONE);
                }else if(leftarrow == 1) {
                    mleftimage.setVisibility(View.VISIBLE);
                    mleftext.setVisibility(View.VISIBLE);
                    mleftimage.setImageResource(R.drawable.left_arrow_1);
                }else if(leftarrow == 3){
                    mleftimage.setImageResource(R.drawable.left_arrow_2);
                }else if(leftarrow == 5){
                    mleftimage.setImageResource(R.drawable.left_arrow_3);
                }
            }
        } else {
            if (lowerrow >= 0) {
                lowerrow += 1;
                if (lowerrow == 7) {
                    lowerrow = -1;
                    img_back_arrow_down.setVisibility(View.GONE);
                    img_arrow_down.setVisibility(View.GONE);
                }else if(lowerrow == 1) {
                    img_back_arrow_down.setVisibility(View.VISIBLE);
                    img_arrow_down.setVisibility(View.VISIBLE);
                }
            }

            if (upperrow >= 0) {
                upperrow += 1;
                if (upperrow == 7) {
                    upperrow = -1;
                    img_back_arrow_up.setVisibility(View.GONE);
                    img_arrow_up.setVisibility(View.GONE);
                }else if(upperrow == 1) {
                    img_back_arrow_up.setVisibility(View.VISIBLE);
                    img_arrow_up.setVisibility(View.VISIBLE);
                }
            }

            if (rightarrow >= 0) {
                rightarrow += 1;
                if (rightarrow == 7) {
                    rightarrow = -1;
                    img_back_arrow_right.setVisibility(View.GONE);
                    img_arrow_right.setVisibility(View.GONE);
                }else if(rightarrow == 1) {
                    img_back_arrow_right.setVisibility(View.VISIBLE);
                    img_arrow_right.setVisibility(View.VISIBLE);
                }
            }

            if (leftarrow >= 0) {
                leftarrow += 1;
                if (leftarrow == 7) {
                    leftarrow = -1;
                    img_back_arrow_left.setVisibility(View.GONE);
                    img_arrow_left.setVisibility(View.GONE);
                }else if(leftarrow == 1) {
                    img_back_arrow_left.setVisibility(View.VISIBLE);
                    img_arrow_left.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showDisconnectedDialog() {
        // Past the 30 s limit the spinner gives way to the no-connection text; otherwise the
        // spinner is shown.
        if(mDisconnectedTime > DISCONNECTED_TIME_MAX){
            showProgressDialog(false, 8);
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
        }else{
            showProgressDialog(true, 9);
        }
    }

    /**
     * Starts streaming for SOLO_2 and RING_2 only. Firmware above the threshold plays from the
     * RTMP server on port 1936 of mVsHost under the serial, after telling the server through
     * sendLivesn; the PLAY_MODE_LIVE message that follows does not stop this stream. Both firmware
     * levels then enter LIVE and start the wake-up loop.
     */
    private void connectDewarpDeviceStream() {

        if (mBradeTroType == BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_RING_2) {
            mRingPlayBtn.setVisibility(View.GONE);

            showProgressDialog(true, 11);

            String mUrl = "";

            switch (mBradeTroType) {
                case BRADETRO_RING_2:
                    if (mFwVersion >= 129) {
                        mUrl = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                        mRtmpView.startRtmp(mUrl);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                    }
                    break;
                case BRADETRO_SOLO_2:
                    if (mFwVersion >= 1131) {
                        mUrl = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                        mRtmpView.startRtmp(mUrl);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                    }
                    break;
                default:
                    break;

            }

            // LIVE is set at once because wakeP2PCamera acts on a successful answer only in LIVE.
            mPlayMode = PLAY_MODE_LIVE;
            mStopWakeUp = false;
            getWakeUpSuccess = false;
            wakeP2PCamera();
        }
    }

    /**
     * Sends one wake-up request. isWakingUp is true from the send until the answer or the failure.
     */
    private void wakeP2PCamera() {
        isWakingUp = true;
        mCallWakeUpTime = System.currentTimeMillis() /1000;
        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {

                if (obj != null) {
                    try {
                        // On success in LIVE, firmware below the threshold configures mRtmpView
                        // for P2P, and the first success posts PLAY_MODE_LIVE, which reaches the
                        // P2P branch of ACTION_RETRY_CONNECTION. RING_2 above the threshold starts
                        // its P2P stream once through initial_ring2. Each success schedules the
                        // next wake-up.
                        if (obj.getString("err_msg").equals("success")) {
                            if (mPlayMode == PLAY_MODE_LIVE) {
                                switch (mBradeTroType) {
                                    case BRADETRO_RING_2:
                                        if (mFwVersion < 129) {
                                            mRtmpView.setDewarpMode(1);
                                            mRtmpView.setP2PChannel(mP2PChannel);
                                            mRtmpView.setPlaybackP2PMode(false);
                                            mRtmpView.setP2PMode(true);

                                            if (!getWakeUpSuccess) {
                                                mPlayMode = PLAY_MODE_LIVE;
                                                getWakeUpSuccess = true;
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                            }
                                            reWakeUpCamera();
                                        } else {
                                            if (!getWakeUpSuccess) {
                                                String mUrl = mSN + ":" + mUid;

                                                mRtmpView.initial_ring2(mUrl, mBradeTroType, mP2PChannel);
                                                mRtmpView.setRing2P2PStream();
                                                getWakeUpSuccess = true;
                                            }
                                            reWakeUpCamera();
                                        }
                                        break;
                                    case BRADETRO_SOLO_2:
                                        if (mFwVersion < 1131) {
                                            mRtmpView.setDewarpMode(1);
                                            mRtmpView.setP2PChannel(mP2PChannel);
                                            mRtmpView.setPlaybackP2PMode(false);
                                            mRtmpView.setP2PMode(true);

                                            if (!getWakeUpSuccess) {
                                                mPlayMode = PLAY_MODE_LIVE;
                                                getWakeUpSuccess = true;
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE));
                                            }
                                            reWakeUpCamera();
                                        } else {
                                            if (!getWakeUpSuccess) {
                                                getWakeUpSuccess = true;
                                            }
                                            reWakeUpCamera();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (mPlayMode != PLAY_MODE_STOP) {
                            // Other answers retry unless playback is stopped. JSON errors and
                            // failed requests end the loop.
                            reWakeUpCamera();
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
     * Keeps wake-up requests at least 5 s apart, counted from the previous request. Example: a
     * request at 100 s answered at 102 s sends the next one after (5 - 2) * 1000 = 3000 ms; an
     * answer at 5 s or later sends it at once. mStopWakeUp is checked before each send.
     */
    private void reWakeUpCamera() {
        long mDiffTime = (System.currentTimeMillis() / 1000) - mCallWakeUpTime;
        if (mDiffTime >= 5) {
            if (!mStopWakeUp) {
                wakeP2PCamera();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!mStopWakeUp) {
                        wakeP2PCamera();
                    }
                }
            }, (5 - mDiffTime) * 1000);
        }
    }

    /**
     * Converts a snapshot to I420 on a new single-thread executor. Calling shutdown right after
     * submit lets the submitted task finish and then ends the thread. The buffer holds width *
     * height luma bytes plus half that again for chroma: 1920 by 1080 gives 3110400 bytes.
     * Exceptions are only printed.
     */
    private void transYuv(final Bitmap mGlide_bitmap){
        ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();
        mSingleExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int wid = mGlide_bitmap.getWidth();
                    int hig = mGlide_bitmap.getHeight();
                    int[] pixels = new int[wid * hig];
                    mGlide_bitmap.getPixels(pixels, 0, wid, 0, 0, wid, hig);
                    byte[] yuv = new byte[wid * hig * 3 / 2];
                    conver_argb_to_i420(yuv, pixels, wid, hig);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mSingleExecutor.shutdown();
    }

    /**
     * Fills bytes with I420 data from ARGB pixels and splits it into Y, U and V arrays. On the
     * first call only, it configures renderManager and feeds those arrays as its first frame.
     * Example: a 4 by 2 image gives 12 bytes, with 8 for Y, 2 for U and 2 for V.
     */
    private void conver_argb_to_i420(byte[] bytes, int[] argb, int width, int height){
        final int frameSize = width * height;
        final int chromasize = frameSize / 4;
        int  ui =frameSize,vi =frameSize+chromasize,index=0,y_index = 0;

        byte[] bytesY = new byte[bytes.length*2/3];
        byte[] bytesU = new byte[bytes.length*1/6];
        byte[] bytesV = new byte[bytes.length*1/6];

        for (int j=0; j<height; j++) {
            for (int i = 0; i < width; i++){
                int a = (argb[index] & 0xff000000) >> 24; // a is not used
                int r = (argb[index] & 0xff0000) >> 16;
                int g = (argb[index] & 0xff00) >> 8;
                int b = (argb[index] & 0xff) >> 0;

                // Integer BT.601 studio-range coefficients; each result is clamped to 0..255 when
                // stored.
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // I420: a full Y plane, followed by a U plane and a V plane, each sampled
                //    every other pixel AND every other scanline.
                bytes[y_index++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // index counts pixels across rows, so index % 2 matches the column parity when the
                // width is even. Chroma is then taken from even rows and even columns.
                if (j % 2 == 0 && index % 2 == 0) {
                    bytes[ui++] = (byte)((u<0) ? 0 : ((u > 255) ? 255 : u));
                    bytes[vi++] = (byte)((v<0) ? 0 : ((v > 255) ? 255 : v));
                }
                index ++;
            }
        }
        // Splits the buffer into planes of 2/3, 1/6 and 1/6 of its length, the Y, U and V sizes of
        // I420.
        for(int i = 0; i < bytes.length; i++){
            if(i<bytesY.length) {
                bytesY[i] = bytes[i];
            }else if(i>=bytesY.length && i<bytesY.length + bytesU.length){
                bytesU[i-bytesY.length] = bytes[i];
            }else{
                bytesV[i-(bytesY.length + bytesU.length)] = bytes[i];
            }
        }

        // Does nothing when no GL renderer exists or its paved rect is not ready.
        if(renderManager!=null && renderManager.getPavedRect()!=null) {
            if (isFirstInit) {
                renderManager.getPavedRect().setCutPercent(0.001f);
                renderManager.getPavedRect().setRadioPercent(0.44f);
                renderManager.getPavedRect().setRangeAngle(180);
                float distance = (gl_view.getHeight()*2.35f/(gl_view.getWidth()/1080.0f)/1224*INIT_magnification_zoom_in);
                renderManager.getPavedRect().setDistance(distance);

                renderManager.addBuffer(width, height,bytesY, bytesU, bytesV);
                isFirstInit = false;
            }
        }
    }

    /**
     * Puts a new GLSurfaceView with an ES 2.0 context into the container. It draws continuously
     * with renderManager, and an existing manager is reused. A device that fails the check only
     * gets a toast.
     */
    private void initGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()){
            if (renderManager == null){
                renderManager = new LangTao180RenderMgr();
            }
            renderManager.setRenderMode(181);

            gl_view = new GLSurfaceView(this);
            gl_view.setEGLContextClientVersion(2);

            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();

            mRtmpView.setClickable(true);

            gl_view_container.addView(gl_view);

        }else {
            Toast.makeText(SetVcaFaceCoverActivity.this,"this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces both the renderer and the view with new ones, then sets mNeedResetDewarp so that
     * the next YUV frame applies fixed parameters before frames are fed again.
     */
    private void resetGLSurfaceView(){
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            renderManager = null;
            renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(181);

            gl_view = null;
            gl_view = new GLSurfaceView(this);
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

    /**
     * reqGlEsVersion holds the major version in its upper 16 bits, so 0x30000 is 3.0 and 0x20000
     * is 2.0. The method returns true for ES 3 or ES 2, and also for emulator builds identified by
     * fingerprint or model on API 15 and later.
     */
    private boolean checkGLEnvironment() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        final boolean supportsEs3;
        if (configurationInfo.reqGlEsVersion >= 0x30000) {
            // Check for ES3 or later
            supportsEs3 = true;
        } else {
            // Check for ES2, when ES3 is not available
            supportsEs3 = configurationInfo.reqGlEsVersion >= 0x20000 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                    && (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86"));
        }
        return supportsEs3;
    }

    /**
     * One step of +10 degrees, clamped at 180, so 175 becomes 180. The posted redraw recomputes
     * the angle from the bar position, which is the angle plus 180.
     */
    private void clockWiseTimer(){
        mClockWiseAngle = mClockWiseAngle+10;
        if(mClockWiseAngle>180){
            mClockWiseAngle = 180;
        }
        mRoationNowMoveX = mClockWiseAngle + 180;
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_UI_VIEW));

        float mFloatAngle = mClockWiseAngle;
        mImgBaby.setRotation(mFloatAngle);
    }

    /**
     * One step of -10 degrees, clamped at -180, so -175 becomes -180.
     */
    private void antiClockWiseTimer(){
        mClockWiseAngle = mClockWiseAngle-10;
        if(mClockWiseAngle<-180){
            mClockWiseAngle = -180;
        }
        mRoationNowMoveX = mClockWiseAngle + 180;
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_UI_VIEW));

        float mFloatAngle = mClockWiseAngle;
        mImgBaby.setRotation(mFloatAngle);
    }

    /**
     * Cancels whichever rotation timer exists and clears the field. Null fields are skipped.
     */
    private void cancelClockWiseTimer(){
        if(mClockWiseTimer!=null){
            mClockWiseTimer.cancel();
            mClockWiseTimer = null;
        }

        if(mAntiClockWiseTimer!=null){
            mAntiClockWiseTimer.cancel();
            mAntiClockWiseTimer = null;
        }
    }

    /**
     * Asks the server to put this camera into face-detection mode. A res of 1 starts event
     * polling; anything else clears mStartFace, so the checker retries on its next connected tick.
     */
    private void startFaceDetectionMode(){
        mTestAPI.babyFaceDetectionStart(mSN, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                DBLog.d(TAG, "babyFaceDetectionStart : "+obj);
                if(obj.optInt("res") == 1 ){
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_V1_EVENT_API));
                }else{
                    onFail();
                }
            }

            @Override
            public void onFail() {
                mStartFace = false;
            }
        });
    }

    /**
     * Sends one event request, recording its time first. A non-null answer passes a pending test;
     * a null answer or a failure fails it. In every case the next poll is scheduled.
     */
    private void startV1EventApi(){
        mV1EventTime = (System.currentTimeMillis() /1000);
        String mTokenString = mGlobalApplication.getMyAtok();
        mTestAPI.babyFaceEvent(mUid , mSN , mVsHost, mTokenString, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                if(obj!=null){
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    if(mTestClick){
                        mTestClick = false;
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_TEST_API_SUCCESS));
                    }
                    reV1EventApi();
                }else{
                    onFail();
                }
            }

            @Override
            public void onFail() {
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                if(mTestClick){
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_TEST_API_FAIL));
                    mTestClick = false;
                }
                reV1EventApi();
            }
        });
    }

    /**
     * If 10 s have passed since the last request, polls at once; otherwise ACTION_RE_V1_EVENT_API
     * waits out the remainder.
     */
    private void reV1EventApi(){
        long mDiffEventTime = (System.currentTimeMillis()/1000) - mV1EventTime;
        if(mDiffEventTime >= 10){
            if(!mStopCheckFace){
                startV1EventApi();
            }
        }else{
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RE_V1_EVENT_API));
        }
    }

    /**
     * Label is the factor with one decimal and an X: progress 15 gives "2.5X" and 0 gives "1.0X".
     * The shared thumbView is measured unconstrained, laid out and drawn into a new bitmap.
     */
    private Drawable getThumb(int progress) {
        String text = String.valueOf(progress / 10.0f + 1);
        StringBuffer textStr = new StringBuffer(text);
        textStr.append("X");
        String string = textStr.toString();
        ((TextView) thumbView.findViewById(R.id.mobiel_thumb_text)).setText(string);
        thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
        thumbView.draw(canvas);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Bar position 0..360; updateRoationNowView derives the angle from it as position minus 180.
     */
    private int mRoationNowMoveX;
    private int mClickX;
    private int mRoationSending;

    /**
     * Paints eight dots down the zoom bar's center line as its background, one for each whole
     * factor from 1X to 8X. The first sits at y 4 and the others at 14.3 percent steps of the
     * height minus 4, so a 704 px bar puts the second dot near 100. It also closes the spinner.
     */
    private void updateZoomBarView(){
        Rect rect = new Rect();
        mVerticalSeekBarWrapper.getGlobalVisibleRect(rect);
        //參考scaleX,參考scaleY, 半徑
        float scaleX = rect.width()/2, scaleY1 = (float) (4), r = 2, scaleY2 = (float) (14.3*(rect.height()-4)/100), scaleY3 = (float) (28.5*(rect.height()-4)/100), scaleY4 = (float) (42.7*(rect.height()-4)/100), scaleY5 = (float) (56.9*(rect.height()-4)/100), scaleY6 = (float) (71.1*(rect.height()-4)/100), scaleY7 = (float) (85.3*(rect.height()-4)/100), scaleY8 = (float) (100*(rect.height()-4)/100);

        Bitmap scaleBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888); //創造長方形

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.btn_white));

        paint.setAntiAlias(true); //anti-aliased 反鋸齒
        paint.setStyle(Paint.Style.FILL_AND_STROKE); //實心
        Canvas canvas = new Canvas(scaleBitmap);

        canvas.drawCircle(scaleX, scaleY1, r, paint);
        canvas.drawCircle(scaleX, scaleY2, r, paint);
        canvas.drawCircle(scaleX, scaleY3, r, paint);
        canvas.drawCircle(scaleX, scaleY4, r, paint);
        canvas.drawCircle(scaleX, scaleY5, r, paint);
        canvas.drawCircle(scaleX, scaleY6, r, paint);
        canvas.drawCircle(scaleX, scaleY7, r, paint);
        canvas.drawCircle(scaleX, scaleY8, r, paint);

        BitmapDrawable backGroundDrawable = new BitmapDrawable(getResources(), scaleBitmap);
        mVerticalSeekBarWrapper.setBackground(backGroundDrawable);
        mVerticalSeekBarWrapper.bringToFront();
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Tick coordinates for the rotation bar, recomputed on every redraw.
     */
    private float lineY1, lineY2, lineX0, lineX1, lineX2, lineX3, lineX4, lineX5, lineX6, lineX7, lineX8, lineX9, lineX10, lineX11, lineX12, lineX13, lineX14, lineX15, lineX16, lineX17, lineX18, lineX19, lineX20, lineX21, lineX22, lineX23, lineX24;

    /**
     * Redraws 25 tick lines spaced one twenty-fourth of the width apart, the first at x 1 and the
     * last at width minus 1. R uses integer division, so a 40 px bar gives R 4 and ticks from 6 to
     * 38. The method then sets the angle from the bar position, moves the handle and the label,
     * rotates the overlay and closes the spinner.
     */
    private void updateRoationNowView(){
        Rect rect = new Rect();
        mImgRoationBarBackground.getGlobalVisibleRect(rect);

        double R = (float)(rect.height()/10);

        lineY1 = (float) (1.5*R);
        lineY2 = (float) (9.5*R);

        lineX0 = (float) 1.0;
        lineX1 = (float) (rect.width()*4.0/96);
        lineX2 = (float) (rect.width()*8.0/96);
        lineX3 = (float) (rect.width()*12.0/96);
        lineX4 = (float) (rect.width()*16.0/96);
        lineX5 = (float) (rect.width()*20.0/96);
        lineX6 = (float) (rect.width()*24.0/96);
        lineX7 = (float) (rect.width()*28.0/96);
        lineX8 = (float) (rect.width()*32.0/96);
        lineX9 = (float) (rect.width()*36.0/96);
        lineX10 = (float) (rect.width()*40.0/96);
        lineX11 = (float) (rect.width()*44.0/96);
        lineX12 = (float) (rect.width()*48.0/96);
        lineX13 = (float) (rect.width()*52.0/96);
        lineX14 = (float) (rect.width()*56.0/96);
        lineX15 = (float) (rect.width()*60.0/96);
        lineX16 = (float) (rect.width()*64.0/96);
        lineX17 = (float) (rect.width()*68.0/96);
        lineX18 = (float) (rect.width()*72.0/96);
        lineX19 = (float) (rect.width()*76.0/96);
        lineX20 = (float) (rect.width()*80.0/96);
        lineX21 = (float) (rect.width()*84.0/96);
        lineX22 = (float) (rect.width()*88.0/96);
        lineX23 = (float) (rect.width()*92.0/96);
        lineX24 = (float) (rect.width()*96.0/96-1);

        Bitmap scaleBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888); //創造長方形
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(127); //透明度
        paint.setStrokeWidth((float)2);
        Canvas canvas = new Canvas(scaleBitmap);

        canvas.drawLine(lineX0,lineY1, lineX0, lineY2, paint);

        canvas.drawLine(lineX1,lineY1, lineX1, lineY2, paint);
        canvas.drawLine(lineX2,lineY1, lineX2, lineY2, paint);
        canvas.drawLine(lineX3,lineY1, lineX3, lineY2, paint);
        canvas.drawLine(lineX4,lineY1, lineX4, lineY2, paint);
        canvas.drawLine(lineX5,lineY1, lineX5, lineY2, paint);
        canvas.drawLine(lineX6 ,lineY1, lineX6 , lineY2, paint);
        canvas.drawLine(lineX7, lineY1, lineX7, lineY2, paint);
        canvas.drawLine(lineX8, lineY1, lineX8, lineY2, paint);
        canvas.drawLine(lineX9, lineY1, lineX9, lineY2, paint);
        canvas.drawLine(lineX10, lineY1, lineX10, lineY2, paint);
        canvas.drawLine(lineX11, lineY1, lineX11, lineY2, paint);
        canvas.drawLine(lineX12, lineY1, lineX12, lineY2, paint);
        canvas.drawLine(lineX13, lineY1, lineX13, lineY2, paint);
        canvas.drawLine(lineX14, lineY1, lineX14, lineY2, paint);
        canvas.drawLine(lineX15, lineY1, lineX15, lineY2, paint);
        canvas.drawLine(lineX16, lineY1, lineX16, lineY2, paint);
        canvas.drawLine(lineX17, lineY1, lineX17, lineY2, paint);
        canvas.drawLine(lineX18, lineY1, lineX18, lineY2, paint);
        canvas.drawLine(lineX19, lineY1, lineX19, lineY2, paint);
        canvas.drawLine(lineX20, lineY1, lineX20, lineY2, paint);
        canvas.drawLine(lineX21, lineY1, lineX21, lineY2, paint);
        canvas.drawLine(lineX22, lineY1, lineX22, lineY2, paint);
        canvas.drawLine(lineX23, lineY1, lineX23, lineY2, paint);

        canvas.drawLine(lineX24,lineY1, lineX24, lineY2, paint);

        BitmapDrawable backGroundDrawable = new BitmapDrawable(getResources(), scaleBitmap);
        mImgRoationBarBackground.setBackground(backGroundDrawable);

        // Integer arithmetic: position 270 on a 480 px bar gives 360 px and an angle of +90, shown
        // as "+90°". Negative angles carry their own minus sign and zero has none.
        float moveX = mRoationNowMoveX*rect.width()/360;
        mClockWiseAngle = mRoationNowMoveX - 180;

        String outputText = String.valueOf(mClockWiseAngle)+"°";
        if(mClockWiseAngle>0){
            outputText = "+"+outputText;
        }

        mTextRoationNow.setText(outputText);
        // The label is placed 0.4 of its own width to the right of the handle's x.
        float textMoveX = (float) (moveX + (mTextRoationNow.getWidth()*0.4));

        mImgRoationNow.animate()
                .x(moveX)
                .setDuration(0)
                .start();
        mTextRoationNow.animate()
                .x(textMoveX)
                .setDuration(0)
                .start();

        float mFloatAngle = mClockWiseAngle;
        mImgBaby.setRotation(mFloatAngle);
        if(mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the unsaved-changes check instead of finishing directly.
        leaveWarning();
    }

    private void leaveWarning(){
        // With unsaved changes the user must confirm leaving; otherwise the activity finishes.
        if(mGlobalApplication.getLeavingWarning()){
            showAlertSaveDialog();
        }else{
            mGlobalApplication.setLeavingWarning(false);
            finish();
        }
    }

    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;
    /**
     * Confirmation dialog for leaving with unsaved changes. Cancel keeps the user editing; OK
     * clears the flag and finishes.
     */
    private void showAlertSaveDialog(){
        AlertDialog.Builder alter_save_Builder = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        LayoutInflater inflater_below = getLayoutInflater();
        final View view = inflater_below.inflate(R.layout.alter_save_dialog, null);
        mAlertSaveDialog = alter_save_Builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(view, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = (ConstraintLayout) view.findViewById(R.id.btn_send);
        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGlobalApplication.setLeavingWarning(false);
                finish();
                mAlertSaveDialog.dismiss();
            }
        });
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            //調整dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
            }

            // Width is four thirds of half the screen height. Example: a 1200 px high screen gives
            // 600, then 200, then an 800 px wide dialog at the bottom.
            int y1 = dm.heightPixels / 2;
            int dismisswt = y1 / 3;
            int width = dismisswt * 4;

            WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
            Window mWindow = mAlertSaveDialog.getWindow();
            attributes.copyFrom(mWindow.getAttributes());

            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            attributes.copyFrom(mWindow.getAttributes());

            attributes.width = width; //設置dialog寬度
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT; //設置dialog高度
            attributes.gravity = Gravity.BOTTOM;

            mWindow.setAttributes(attributes); //載入參數
        }
    }

    /**
     * Set in onPause and checked by the Test button, which clears it together with mStartFace.
     */
    private boolean mPaused = false;
}
