package com.bradetro.pad.visual_search;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.WebViewActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the MQTTClient callback by the MQTT wake-up timer tasks, so a camera reply arrives
 * in onMqttGetResult; onPause sets the callback back to null before disconnecting.
 */
public class VisualSearchPlayerFragment extends AppCompatDialogFragment implements MQTTClient.Callback {

    private static final String TAG = "VisualSearchFragment";

    /**
     * The Handler is created here, so it uses the Looper of the thread that constructs the
     * fragment; the event-checker Timer, the MQTT timer and network callbacks hand UI work to it
     * by message. Cases that return true are consumed; cases that break fall through to return
     * false, after which Handler calls its own handleMessage, which is not overridden here and
     * does nothing.
     */
    public VisualSearchPlayerFragment() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // The PLAY_MODE_* values 0 to 3 double as message codes and the ACTION_* codes
                // start at 9, so the two groups never collide; a play-mode message only forwards
                // the same value to switchPlayMode.
                switch(message.what){
                    case PLAY_MODE_CREATE_REPLAY:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_CREATE_REPLAY");
                        switchPlayMode(PLAY_MODE_CREATE_REPLAY);
                        return true;
                    case PLAY_MODE_REPLAY:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_REPLAY");
                        switchPlayMode(PLAY_MODE_REPLAY);
                        return true;
                    case PLAY_MODE_STOP:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_STOP");
                        switchPlayMode(PLAY_MODE_STOP);
                        return true;
                    case PLAY_MODE_PAUSE:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_PAUSE");
                        switchPlayMode(PLAY_MODE_PAUSE);
                        return true;
                    case ACTION_SHOW_DISCONNECTED_DIALOG:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_DISCONNECTED_DIALOG");
                        showDisconnectedDialog();
                        return true;
                    // Sent by the event checker on each tick while connected and a stream time is
                    // available, so roughly every 500 ms during play.
                    case ACTION_UPDATE_RTMP_TIME:
                        updateRtmpDateTime();
                        return true;
                    // The two progress messages toggle the spinner and the close button together;
                    // see showProgressDialog.
                    case ACTION_SHOW_PROGRESS_DIALOG_YES:
                        showProgressDialog(true);
                        return true;
                    case ACTION_SHOW_PROGRESS_DIALOG_NO:
                        showProgressDialog(false);
                        return true;
                    // Hides the spinner and returns to IndexActivity; FLAG_ACTIVITY_CLEAR_TOP
                    // finishes the activities above it if it is already in the task.
                    case ACTION_BACK_TO_LOGINPAGE: {
                        showProgressDialog(false);
                        Intent intent = new Intent(getActivity(),IndexActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    }
                    // Sent from the YUV frame callback when the fisheye parameters look off, so
                    // the GL view is rebuilt on the Handler's thread rather than inside the frame
                    // callback.
                    case ACTION_RESET_GLSURFACEVIEW: {
                        resetGLSurfaceView();
                        break;
                    }
                    // Resumes a stream whose URL and name are already known (posted by
                    // PLAY_MODE_REPLAY) by picking one eventPlayback_ method per device type; the
                    // first matching branch wins, so a type listed earlier is never routed by the
                    // serial-number checks further down.
                    case ACTION_START_PLAYBACK: {

                        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){
                            eventPlayback_Solo();
                        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                            eventPlayback_SoloPro();
                        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO){

                            eventPlayback_Ring_RingPro();

                        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2){

                            eventPlayback_Ring2_Solo2();

                        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){

                            // Dropping the MQTT session first makes the wake-up timer task in
                            // eventPlayback_Mqtt see a disconnected client and run init and
                            // setCallback again before it publishes.
                            MQTTClient.getInstance().disconnect();
                            eventPlayback_Mqtt();

                        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 || mBradeTroType ==
                                 MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                                 mSN.toUpperCase().contains("SWB013") ||mSN.toUpperCase().contains("SWB014")||
                                 mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013")){
                            // Besides the listed types, any serial number containing one of four
                            // fixed substrings, compared in upper case, is played through the
                            // BC/TC path.
                            DBLog.d(TAG,"ACTION_START_PLAYBACK");
                            eventPlayback_BC_TC();
                        }else{
                            // Any other type uses the generic cloud resume in eventPlayback_Else.
                            eventPlayback_Else();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }
    // mPlayMode
    private final int PLAY_MODE_CREATE_REPLAY = 0;
    /**
     * Play-mode codes, also used as Handler message codes. CREATE_REPLAY fetches fresh stream data
     * from the server, REPLAY restarts the already fetched stream, PAUSE stops the stream but
     * keeps state for resuming, STOP ends playback and re-enables the previous and next buttons.
     */
    private final int PLAY_MODE_REPLAY = 1;
    private final int PLAY_MODE_STOP = 2;
    private final int PLAY_MODE_PAUSE = 3;
    /**
     * Written by switchPlayMode and read by the event-checker Timer thread on every tick; starts
     * as STOP until onResume switches to CREATE_REPLAY.
     */
    private int mPlayMode = PLAY_MODE_STOP;

    // mRtmpState
    private final int RTMP_UNDEFINED = 0;
    /**
     * Stream state as judged by the event checker: CONNECTED needs both a connection and a decoded
     * picture from RtmpView.
     */
    private final int RTMP_CONNECTED = 1;
    private final int RTMP_DISCONNECTED = 2;
    /**
     * Only the event-checker tick changes it, and only while a replay mode is active, so it keeps
     * its last value through pause and stop; the auto-stop and keep-alive checks read it.
     */
    private int mRtmpState = RTMP_UNDEFINED;

    /**
     * Seconds of stream time after mStartRTMPTime at which the event checker stops playback; with
     * a start of 1700000000 a stream second of 1700000060 sends PLAY_MODE_STOP.
     */
    private final int TIME_RTMP_PLAY_MAX = 60;
    /**
     * Milliseconds without a picture before the disconnected dialog and a stop are requested;
     * showDisconnectedDialog only opens the dialog once more than half of this, 15000 ms, has
     * built up.
     */
    private static final int DISCONNECTED_TIME_MAX = 30000;
    // keep alive for replay
    private int mKeepAliveReplayTime = 0;
    /**
     * Milliseconds accumulated while connected and the number of keep-alive calls made for the
     * current play; STOP resets the counter but not the time.
     */
    private int mKeepAliveReplayCounter = 0;
    private static final int KEEP_ALIVE_REPLAY_TIME_INTERVAL = 20000;     // 20 s
    /**
     * At most this many keep-alive requests per play: the post-increment test passes for counter
     * values 0, 1 and 2.
     */
    private static final int KEEP_ALIVE_REPLAY_TIME_COUNT = 3;

    private ProgressBar mProgressBar;
    /**
     * Built once in onCreateView; its OK button clears mIsShowDisconnectedDialog so a later
     * disconnect can show it again.
     */
    private AlertDialog mDisconnectedDialog;
    /**
     * Pattern chosen from the web language in onCreateView; the camera zone from mTimeZone is set
     * on it just before each format call.
     */
    private SimpleDateFormat mDateFormat;
    private LinearLayout mLayoutControl;
    private ConstraintLayout mConstraintLayoutplayerbtn;
    private RtmpView mRtmpView;
    /**
     * Date label shows the clip or stream time in the camera zone; the time label shows elapsed
     * and total as m:ss.
     */
    private TextView mTextDate,mTextTime;
    private SeekBar mSeekTime,mSeekVoice;
    private ImageButton mImgVoice,mImgBtnPlay,mImgBtnExport,mBtnClose,mBtnReplay,mBtnNext,mBtnPrev;
    /**
     * Fixed-offset zone for the camera: a zone obtained for UTC whose raw offset is replaced by
     * mTimeOffset seconds turned into milliseconds.
     */
    private TimeZone mTimeZone;
    private Handler mHandler;
    /**
     * isSeekbarTouch stays true from the start of a drag until the seek is handed off, and while
     * set updateRtmpDateTime leaves the bar and time text alone; dewarpSettingIsInit makes the
     * first YUV frame apply the initial paved settings only once.
     */
    private boolean isSeekbarTouch,dewarpSettingIsInit;
    /**
     * Created by initGLSurfaceView or resetGLSurfaceView, which run only for SOLO_2 and RING_2;
     * for all other types it stays null.
     */
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;
    /**
     * Derived from mSN in onCreate; nearly every branch in playback, seek and export chooses its
     * path by this value.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    // about audio seekbar
    private NativeAudioPlayer mNAudioPlayer;
    private int mCurAudioVal;
    /**
     * The volume bar's range equals the STREAM_MUSIC maximum; the chosen level is written back
     * only when the drag ends.
     */
    private int mMaxAudioVal;
    private AudioManager mAudioMgr;
    // about audio seekbar

    private final int EVENT_CHECKER_TIME_DELAY = 1000;
    private final int EVENT_CHECKER_TIME_INTERVAL = 500;
    /**
     * The event checker lives from onResume to onPause; the MQTT timer exists only while waking a
     * device over MQTT and is cancelled on the first good frame, on stop, on pause or before a new
     * one is made.
     */
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    /**
     * mReplayName and mRtmpURL come from the server's PlaybackItem; the keep-alive call sends the
     * last path segment of mRtmpURL, and every resume passes mReplayName to playbackSecond.
     */
    private String mUID, mCID, mReplayName, mRtmpURL;
    /**
     * Serial number from the arguments; it decides the device type and is part of every P2P path
     * and MQTT topic.
     */
    private String mSN;
    private String mTutkUid;
    private String mGwSn;
    /**
     * Clip start in seconds; some paths divide it by 1000 when it is at or above 160000000000L,
     * and the server responses in callPlaybackRtmp and getEventEndTime replace it.
     */
    private long mStartRTMPTime;
    /**
     * Camera offset from UTC in seconds, read from the arguments.
     */
    private int mTimeOffset;
    /**
     * No argument sets it; server responses set it, and the value 1 selects the device-copy path
     * in several places.
     */
    private int mIsInDevice;
    /**
     * Starts from the in_cloud argument and is overwritten by some server responses; a positive
     * value picks the cloud stream and shows the export button.
     */
    private int mIsInCloud;
    /**
     * When positive, every TestAPI call gets mVsHost as its server address argument; otherwise it
     * gets an empty string.
     */
    private int mIsLocalised;
    /**
     * Consecutive ticks with an unchanged stream second; reset when the second advances and on
     * STOP.
     */
    private int mStuck;
    /**
     * Plan days from the arguments, used only to decide whether the export dialog shows an upgrade
     * offer.
     */
    private int mPlanDays;
    /**
     * Clip length in seconds; the seek bar maps its 0..1000 range onto it, and updateRtmpDateTime
     * uses progress 0 when it is 0.
     */
    private long mRTMPLength;
    /**
     * mCurrentRTMPTimeSec is mCurrentRTMPTimeMsec divided by 1000; STOP resets both to 0, so the
     * 60 s auto-stop compares against zero and cannot fire on stale values.
     */
    private long mCurrentRTMPTimeSec;
    /**
     * Last stream second seen by the tick, compared with the new one for stuck detection.
     */
    private long mPreviousTimeSec;
    private long mCurrentRTMPTimeMsec;
    private boolean mExportAuthority;
    private String mLanguage;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Event end in seconds for the types checked in the event-checker tick; 0 disables that end
     * check, and reaching the end sets it back to 0.
     */
    private long mEndRTMPTime = 0;
    /**
     * Playing position in seconds; starts equal to mStartRTMPTime and during play follows the
     * stream second taken on the previous tick.
     */
    private long mPlayingTime;
    // mCameraImageDateCurrentIndex = -1 is Can't find Index
    private int mCameraImageDateCurrentIndex = -1;
    /**
     * Per-minute entries passed in the arguments; navigation and callPlaybackRtmp index it with
     * mCameraImageDateCurrentIndex. Bundle.getParcelableArrayList gives null when the key is
     * missing.
     */
    private ArrayList<CameraImageData> mCameraImageDataMinuteList = new ArrayList<>();
    /**
     * Set by the previous and next handlers and on STOP to choose which navigation buttons are
     * enabled.
     */
    private boolean mIsLastCameraImageData = false;
    private boolean mIsFirstCameraImageData = false;
    private boolean mIsWebAPIWorking = false;
    /**
     * Milliseconds without a picture during play; reset when a picture arrives, on STOP and before
     * a seek-triggered restart.
     */
    private int mDisconnectedTime = 0;
    /**
     * True while the disconnected dialog is up so it is not shown twice; also cleared once the
     * stream connects.
     */
    private boolean mIsShowDisconnectedDialog = false;
    /**
     * Orientation flag set in onConfigurationChanged; setVideoWindowLayoutParams resizes the
     * surface only in landscape.
     */
    private boolean mIsLand;

    // P2P
    private boolean isP2PPlayback = false;

    /**
     * Stops the repeated wake-up loop in reWakeUpCamera; set by STOP, the disconnected dialog and
     * the first displayed stream time, cleared just before a new wake-up starts.
     */
    private boolean mStopWakeUp = false;
    /**
     * Seconds at the last wake-up request; reWakeUpCamera waits until 5 s after it, and the MQTT
     * tasks also update it.
     */
    private long mCallWakeUpTime = 0;
    private String mVsHost;
    private String mVsToken;
    private String mVsId;
    /**
     * P2P channel from the arguments, given to RtmpView before each P2P play.
     */
    private int mP2PChannel;

    /**
     * Frame callback for the GL renderer, registered in onResume for SOLO_2 and RING_2 and removed
     * in onPause.
     */
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;


    // SeekBar about
    private long mClickPause_time,mSeekBarPlayTime_after,mSeekBarPlayTime_before,mSeekBarPlayTime;
    private int mSeekBarProcess;
    /**
     * Only the audio-format callback acts; the data, connection and mode callbacks are empty.
     */
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;

    /**
     * UI action codes for mHandler, kept above the play-mode codes 0 to 3.
     */
    private static final int ACTION_SHOW_DISCONNECTED_DIALOG = 9;
    private static final int ACTION_UPDATE_RTMP_TIME = 10;
    private static final int ACTION_SHOW_PROGRESS_DIALOG_YES = 11;
    private static final int ACTION_SHOW_PROGRESS_DIALOG_NO = 12;
    private static final int ACTION_BACK_TO_LOGINPAGE = 13;
    private static final int ACTION_RESET_GLSURFACEVIEW = 14;
    private static final int ACTION_START_PLAYBACK = 15;


    @Override
    public void onAttach(Context context) {
        DBLog.d(TAG, "[onAttach]");
        super.onAttach(context);

        // The application object must be MyBradeTroGlobalVariable or this cast throws
        // ClassCastException; it later supplies the web language, the token and the user's own
        // uid.
        mGlobalApplication = (MyBradeTroGlobalVariable) context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.VisualSearchPlayerStyle);

        Bundle bundle = getArguments();

        // Without arguments every field keeps its default, mSN stays null and no list is loaded.
        if(bundle != null) {
            mTimeOffset = bundle.getInt("time_offset");
            mStartRTMPTime = bundle.getLong("start_time");
            mPlayingTime = mStartRTMPTime;
            mUID = bundle.getString("uid");
            mCID = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mTutkUid = bundle.getString("tutk_uid");
            mVsHost = bundle.getString("vshost");
            mVsToken = bundle.getString("itoken");
            mVsId = bundle.getString("serv_id");
            // Missing int keys read as 0 and missing string keys as null.
            mP2PChannel = bundle.getInt("p2pchannel");
            mGwSn = bundle.getString("gwsn");
            mIsLocalised = bundle.getInt("islocalised");

            mPlanDays = bundle.getInt("plan_days");
            // Export counts as allowed when the key is absent.
            mExportAuthority = bundle.getBoolean("export_authority",true);
            mIsInCloud = bundle.getInt("in_cloud");
            mCameraImageDataMinuteList = bundle.getParcelableArrayList("data_list");

            DBLog.d(TAG, "[onCreate] mUID = " + mUID);
            DBLog.d(TAG, "[onCreate] mCID = " + mCID);
            DBLog.d(TAG, "[onCreate] mSN = " + mSN);
            DBLog.d(TAG, "[onCreate] mTimeOffset = " + mTimeOffset);
            DBLog.d(TAG, "[onCreate] mStartRTMPTime = " + mStartRTMPTime);

            // Logs each entry's start second, the value getCurrentIndex compares with
            // mStartRTMPTime.
            if(mCameraImageDataMinuteList != null){
                for(int i=0; i<mCameraImageDataMinuteList.size(); i++){
                    DBLog.d(TAG,"[onCreate] List Time = " + mCameraImageDataMinuteList.get(i).getStartTimeForSec());
                }
            }
        }
        // Type lookup from the serial; it decides the player paths for the rest of the fragment's
        // life.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        mTimeZone = TimeZone.getTimeZone("UTC");
        // Example: mTimeOffset 3600 sets a raw offset of 3600000 ms, so dates format one hour
        // ahead of UTC.
        mTimeZone.setRawOffset(mTimeOffset * 1000);


        // Created only here, with the application context and the device type; later code stops it
        // but does not replace it.
        mNAudioPlayer = new NativeAudioPlayer(getActivity().getApplicationContext(), mBradeTroType);
        // Listener for the native RTMP layer; when it reports the audio format, the speakers start
        // with that sample rate, bit depth and channel count.
        mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
            }

            @Override
            public void nativeAudioDataCallback(byte[] buffer, int size) {

            }

            @Override
            public void nativeConnectionCallback(int isConnect, int errCode) {

            }

            @Override
            public void nativeBradeTroConnectionModeCallback(int isP2P) {

            }
        };
        // Registered through a static setter and set back to null in onDetach rather than onPause.
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);

        // Portrait until a configuration change says otherwise.
        mIsLand = false;
        // Finds the list entry whose start second equals mStartRTMPTime, so it must run after the
        // list and start time are read.
        getCurrentIndex();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreateDialog]");

        // No custom dialog; the default one gets the style set in onCreate.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DBLog.d(TAG,"[onCreateView]");
        View view = inflater.inflate(R.layout.fragment_visual_search_player,container,false);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mConstraintLayoutplayerbtn = view.findViewById(R.id.constainlayout_player_btn);
        mBtnClose = view.findViewById(R.id.btn_close);
        mBtnReplay = view.findViewById(R.id.btn_replay);
        mBtnNext = view.findViewById(R.id.btn_next);
        mBtnPrev = view.findViewById(R.id.btn_prev);
        mRtmpView = view.findViewById(R.id.view_rtmp);
        mTextDate = view.findViewById(R.id.text_date);
        gl_view_container = view.findViewById(R.id.gl_view_container);

        mLanguage = Locale.getDefault().getLanguage();
        mLanguage = mGlobalApplication.getLanguageWeb();
        // The device language read first is replaced by the web language; jp and tc get a pattern
        // with CJK year and day markers, all others weekday, month, day and year, both in the
        // default locale and ending with HH:mm:ss.
        if(mLanguage.equals("jp") || mLanguage.equals("tc")){
            mDateFormat = new SimpleDateFormat("yyyy'年'MMMdd'日' EEEE, HH:mm:ss", Locale.getDefault());
        }else{
            mDateFormat = new SimpleDateFormat("EEEE, MMM d, yyyy, HH:mm:ss", Locale.getDefault());
        }

        mRtmpView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));
        // Pinch zoom is turned off on the stream surface.
        mRtmpView.enableRtmpSurfaceViewScaleGesture(false);

        // Replay always fetches fresh stream data for the current entry.
        mBtnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPlayMode(PLAY_MODE_CREATE_REPLAY);
            }
        });

        // Moves to the next entry and restarts with fresh data. Example: with 5 entries and index
        // 3 the index becomes 4, so the last flag is set and the first flag cleared. The flags
        // only steer the buttons once STOP runs; playbackUI hides the buttons until then.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mCameraImageDateCurrentIndex < 0){
                    DBLog.e(TAG,"[mBtnNext - onClick] Index Error = " + mCameraImageDateCurrentIndex);
                    dismiss();
                }
                mCameraImageDateCurrentIndex ++;

                // Last means the final index, size minus 1.
                if(mCameraImageDateCurrentIndex >= mCameraImageDataMinuteList.size() -1){
                    mIsLastCameraImageData = true;
                }else{
                    mIsLastCameraImageData = false;
                }

                // The new entry's start second becomes both the clip start and the playing
                // position before the replay is created.
                mStartRTMPTime = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex).getStartTimeForSec();
                mPlayingTime = mStartRTMPTime;
                switchPlayMode(PLAY_MODE_CREATE_REPLAY);

                if(mCameraImageDateCurrentIndex <= 0){
                    mIsFirstCameraImageData = true;
                }else{
                    mIsFirstCameraImageData = false;
                }

                DBLog.d(TAG,"[mBtnNext - onClick] Index = " + mCameraImageDateCurrentIndex);
                DBLog.d(TAG,"[mBtnNext - onClick] mStartRTMPTime = " + mStartRTMPTime);
                DBLog.d(TAG,"[mBtnNext - onClick] mIsLastCameraImageData = " + mIsLastCameraImageData);

            }
        });
        // Mirror of the next handler. Example: with index 1 the index becomes 0, so the first flag
        // is set and the previous button is disabled at the next STOP.
        mBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mCameraImageDateCurrentIndex < 0){
                    DBLog.e(TAG,"[mBtnPrev - onClick] Index Error = " + mCameraImageDateCurrentIndex);
                    dismiss();
                }

                mCameraImageDateCurrentIndex --;

                if(mCameraImageDateCurrentIndex <= 0){
                    mIsFirstCameraImageData = true;
                }else{
                    mIsFirstCameraImageData = false;
                }

                mStartRTMPTime = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex).getStartTimeForSec();
                mPlayingTime = mStartRTMPTime;
                switchPlayMode(PLAY_MODE_CREATE_REPLAY);

                if(mCameraImageDateCurrentIndex >= mCameraImageDataMinuteList.size() -1){
                    mIsLastCameraImageData = true;
                }else{
                    mIsLastCameraImageData = false;
                }

                DBLog.d(TAG,"[mBtnPrev - onClick] Index = " + mCameraImageDateCurrentIndex);
                DBLog.d(TAG,"[mBtnPrev - onClick] mStartRTMPTime = " + mStartRTMPTime);
                DBLog.d(TAG,"[mBtnPrev - onClick] mIsFirstCameraImageData = " + mIsFirstCameraImageData);

            }
        });

        // Closing runs the normal dismiss path, so onPause tears down timers, MQTT and the stream.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A no-network dialog built once here and shown by showDisconnectedDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.no_network_connection));
        builder.setNegativeButton(getString(R.string.Login_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                mIsShowDisconnectedDialog = false;
            }
        });
        mDisconnectedDialog = builder.create();
        // Only SOLO_2 and RING_2 render through the GL surface; other types draw inside RtmpView.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
            initGLSurfaceView();
        }
        mLayoutControl = view.findViewById(R.id.layout_bottom_control);
        mImgBtnPlay = view.findViewById(R.id.play_btn);
        mTextTime = view.findViewById(R.id.time_text);
        mSeekTime = view.findViewById(R.id.time_seekBar);
        mImgVoice = view.findViewById(R.id.voice_btn);
        mSeekVoice = view.findViewById(R.id.voice_seekBar);
        mImgBtnExport = view.findViewById(R.id.download_btn);

        // The volume bar mirrors STREAM_MUSIC: its range is the stream maximum and its start is
        // the current level; a level of 0 shows the mute icon.
        mAudioMgr = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        mCurAudioVal = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxAudioVal = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mSeekVoice.setMax(mMaxAudioVal);
        mSeekVoice.setProgress(mCurAudioVal);

        if(mCurAudioVal <= 0)
            mImgVoice.setImageResource(R.drawable.icon_mfplayer_mute);

        mSeekVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags change the icon and level; progress set by code is ignored through
                // isAudioSeekbarTouch.
                if(isAudioSeekbarTouch) {
                    mCurAudioVal = progress;
                    if (progress <= 0)
                        mImgVoice.setImageResource(R.drawable.icon_mfplayer_mute);
                    else
                        mImgVoice.setImageResource(R.drawable.icon_mfplayer_volume);
                    mSeekVoice.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isAudioSeekbarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The level is applied once, at drag end, with flags 0 so no system volume panel
                // is shown.
                mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mCurAudioVal, 0);
                isAudioSeekbarTouch = false;
            }
        });

        // The time bar works in thousandths of the clip: progress 500 is the middle.
        mSeekTime.setMax(1000);
        mSeekTime.setProgress(0);
        // Shows elapsed and total as m:ss; on first creation no length is known yet, so it reads
        // 0:00/0:00.
        mTextTime.setText(String.format("%d:%02d/%d:%02d",
                0,
                0,
                (mRTMPLength / 60),
                (mRTMPLength % 60)));

        // Toggles play state. While a replay mode is active it pauses and saves mPlayingTime, in
        // seconds, as the resume point; while stopped or paused it queues PLAY_MODE_REPLAY, which
        // resumes from that point through ACTION_START_PLAYBACK.
        mImgBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPlayMode == PLAY_MODE_CREATE_REPLAY || mPlayMode == PLAY_MODE_REPLAY){
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_PAUSE));
                    mImgBtnPlay.setImageResource(R.drawable.icon_mfplayer_play);
                    // Clearing the seek target and enabling updates lets a later resume show
                    // progress again without waiting for a seek window.
                    mSeekBarPlayTime = 0;
                    mEnableUpdateTime = true;
                    mClickPause_time =  mPlayingTime;
                }else if(mPlayMode == PLAY_MODE_STOP || mPlayMode == PLAY_MODE_PAUSE){
                    mImgBtnPlay.setImageResource(R.drawable.icon_mfplayer_stop);
                    // Drops any pending PLAY_MODE_PAUSE message tagged with mToken before the
                    // replay is queued.
                    mHandler.removeMessages(PLAY_MODE_PAUSE,mToken);
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                }
            }
        });
        // The stop icon means playing; onResume starts playback right away.
        mImgBtnPlay.setImageResource(R.drawable.icon_mfplayer_stop);
        // Asks the server to export the current clip; the reply's Status string picks the dialog
        // text in exportAdDialog, and a failure or a missing Status shows the dialog with ERROR.
        mImgBtnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startTime, endTime;
                String rtmpUrl ="";
                if(mIsLocalised >0 ){
                    rtmpUrl = mVsHost;
                }
                startTime = mStartRTMPTime;
                // Example: 1700000000000 is at or above the threshold and becomes 1700000000
                // seconds; a value already in seconds is left alone.
                if(startTime >= 160000000000L){ // unix time 10 to 13 digits
                    startTime /= 1000;
                }
                // End in seconds; with a 60 s clip, start 1700000000 gives 1700000060, and the
                // call also gets both ends in milliseconds.
                endTime = startTime + mRTMPLength;

                mTestAPI.setEventExport(mUID, mCID, startTime, startTime*1000, endTime*1000, "0", rtmpUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try{
                            exportAdDialog(jsonObject.getString("Status"));
                        }catch (JSONException e){
                            e.printStackTrace();
                            onFail(false);
                        }
                    }

                    @Override
                    public void onFail(boolean cancelled) {
                        exportAdDialog("ERROR");
                    }
                });
            }
        });
        // Export shows only with export authority and an in_cloud argument above 0.
        if(mExportAuthority == true && mIsInCloud > 0){
            mImgBtnExport.setVisibility(View.VISIBLE);
        }else{
            mImgBtnExport.setVisibility(View.GONE);
        }

        // Releasing the bar maps its position to a stream second. Cloud copies and most other
        // types pause and replay from there after 1 s, SOLO without cloud snaps the bar back
        // without seeking, and Ring and Ring Pro ask the server to jump.
        mSeekTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressChanged = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Example: start 1700000000, length 60 and progress 500 give 1700000000 +
                // 500*60/1000 = 1700000030, so the window is 1700000027 to 1700000033. The
                // multiplication comes before the division, so the fraction is not lost early.
                mSeekBarPlayTime = (mStartRTMPTime + mSeekTime.getProgress() * mRTMPLength / 1000);

                mSeekBarPlayTime_after = (mSeekBarPlayTime + 3) ;
                mSeekBarPlayTime_before = (mSeekBarPlayTime - 3) ;

                // Progress updates stay off until updateRtmpDateTime sees the stream inside that
                // window.
                mEnableUpdateTime = false;

                // Cloud copies: spinner on, stream paused, disconnect count cleared so the restart
                // gets a full timeout, then a replay 1 s later.
                if(mIsInCloud > 0){
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                    switchPlayMode(PLAY_MODE_PAUSE);
                    mDisconnectedTime = 0;
                    // Same target in milliseconds; the eventPlayback_ methods divide it back
                    // because it is above the threshold, so 1700000030000 becomes 1700000030.
                    mClickPause_time =  (mStartRTMPTime + mSeekTime.getProgress() * mRTMPLength/1000 )*1000;
                    // Posted with mToken so onPause removes it if the fragment pauses within that
                    // second; it also ends the touch state just before the replay.
                    mHandler.postAtTime(new Runnable() {

                        @Override
                        public void run() {
                            isSeekbarTouch = false;
                            switchPlayMode(PLAY_MODE_REPLAY);
                        }
                    }, mToken, SystemClock.uptimeMillis() + 1 * 1000);
                }else{
                    if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        // SOLO without cloud makes no seek request; the bar and time text are
                        // reset to mSeekBarProcess.
                        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){

                            mSeekTime.setProgress(mSeekBarProcess);

                            // Example: length 60 and mSeekBarProcess 500 give current 30 and the
                            // text 0:30/1:00.
                            long current = (mRTMPLength * mSeekBarProcess) / 1000;
                            long total = mRTMPLength;
                            mTextTime.setText(String.format("%d:%02d/%d:%02d",
                                    current / 60,
                                    current % 60,
                                    total / 60,
                                    total % 60));
                            isSeekbarTouch = false;


                        }else{
                            // Other types without a cloud copy take the same pause-and-replay
                            // route as the cloud case.
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                            switchPlayMode(PLAY_MODE_PAUSE);
                            mDisconnectedTime = 0;
                            mClickPause_time =  (mStartRTMPTime + mSeekTime.getProgress() * mRTMPLength/1000 )*1000;
                            mHandler.postAtTime(new Runnable() {

                                @Override
                                public void run() {
                                    isSeekbarTouch = false;
                                    switchPlayMode(PLAY_MODE_REPLAY);
                                }
                            }, mToken, SystemClock.uptimeMillis() + 1* 1000);
                        }

                    }else{
                        // Local Ring and Ring Pro ask the server for the seek point. A null result
                        // keeps the touch flag set; a failure always clears it.
                        String rtmpUrl = "";
                        if(mIsLocalised > 0){
                            rtmpUrl = mVsHost;
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                        // Server-side jump for Ring and Ring Pro; the stream is neither paused nor
                        // restarted here.
                        mTestAPI.playbackSecond(mReplayName, mSeekBarPlayTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                if(jsonObject != null){
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                                    isSeekbarTouch = false;
                                }
                            }

                            @Override
                            public void onFail() {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                                isSeekbarTouch = false;
                            }
                        });
                    }
                }

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        DBLog.d(TAG, "[onResume]");

        // RtmpView is initialised again on each resume because onPause releases it.
        mRtmpView.initial();
        isSeekbarTouch = false;

        // A new Timer on each resume, since onPause cancels the old one and a cancelled Timer
        // cannot take new tasks.
        mEventCheckerTimer = new Timer();
        mEventCheckerTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // Formatted only for the keep-alive log line, in the device zone rather than
                // mTimeZone.
                String time = new SimpleDateFormat(mDateFormat.toPattern(), Locale.getDefault()).format(new Date(Calendar.getInstance().getTimeInMillis()));


                // Connection check while playing: a missing picture adds one tick to
                // mDisconnectedTime; past 30000 ms, after 61 ticks or about 30.5 s, each tick asks
                // for the dialog and a stop until STOP takes effect.
                if((mPlayMode == PLAY_MODE_CREATE_REPLAY) ||
                   (mPlayMode == PLAY_MODE_REPLAY)){
                    if(mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()){
                        mRtmpState = RTMP_CONNECTED;
                        mDisconnectedTime = 0;
                        mIsShowDisconnectedDialog = false;
                    }else{
                        mRtmpState = RTMP_DISCONNECTED;
                        mDisconnectedTime += 500; // one timer interval
                        if(mDisconnectedTime > DISCONNECTED_TIME_MAX){
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_DIALOG, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                        }
                    }
                }

                // Reads the stream time in milliseconds only while connected and in a replay mode.
                if(mRtmpState == RTMP_CONNECTED){
                    if ((mPlayMode == PLAY_MODE_CREATE_REPLAY) || (mPlayMode == PLAY_MODE_REPLAY)) {
                        if (mRtmpView.getRtmpTime() != null && !mRtmpView.getRtmpTime().isEmpty()) {
                            if(!mRtmpView.getRtmpTime().equals("")) {
                                mCurrentRTMPTimeMsec = Long.valueOf(mRtmpView.getRtmpTime());
                                // The playing position takes the second from the previous tick,
                                // since mCurrentRTMPTimeSec is refreshed on the line after.
                                mPlayingTime = mCurrentRTMPTimeSec;
                            }
                            mCurrentRTMPTimeSec = (mCurrentRTMPTimeMsec / 1000);

                            // A changed second resets mStuck; six equal readings in a row stop
                            // playback further down.
                            if(mPreviousTimeSec != mCurrentRTMPTimeSec){
                                mStuck = 0;
                                mPreviousTimeSec = mCurrentRTMPTimeSec;
                            }else{
                                mStuck ++;
                            }
                            // Frames are flowing, so any MQTT wake-up timer is cancelled; the
                            // cancellation is posted to the Handler thread, where switchPlayMode
                            // also clears it.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mMqttTimer!=null){
                                        mMqttTimerTask.cancel();
                                        mMqttTimerTask = null;
                                        mMqttTimer.cancel();
                                        mMqttTimer.purge();
                                        mMqttTimer = null;
                                    }
                                }
                            });
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_RTMP_TIME, mToken));
                        }
                    }
                }

                // Two stop rules: 60 s of stream time past the start, or a frozen second. Once
                // STOP zeroes the stream time the difference is negative, so the rule stays quiet
                // until new frames arrive.
                if(((mCurrentRTMPTimeSec - mStartRTMPTime) >= TIME_RTMP_PLAY_MAX) || (mStuck >= 6) ){   // 6 * 0.5s = 3s
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                }

                // For these types a known event end also stops playback once the stream second
                // reaches it.
                if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO )
                        && (mEndRTMPTime != 0)){

                    if(mCurrentRTMPTimeSec >= mEndRTMPTime){  // control the video finish
                        mEndRTMPTime = 0;
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                    }
                }

                // Hides the spinner whenever no replay mode is active or once the stream is
                // connected.
                boolean bConnect = 	((mPlayMode != PLAY_MODE_CREATE_REPLAY) && (mPlayMode != PLAY_MODE_REPLAY)) || mRtmpState == RTMP_CONNECTED;
                if(bConnect) {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO, mToken));
                }

                // Keep-alive for cloud replays: 500 ms is added per connected tick and a request
                // goes out when the sum exceeds 20000, at 20500 ms after 41 ticks, for at most
                // three requests per play.
                if((mRtmpState == RTMP_CONNECTED) && ((mPlayMode == PLAY_MODE_CREATE_REPLAY) || (mPlayMode == PLAY_MODE_REPLAY))) {
                    mKeepAliveReplayTime += 500; // 0.5 second
                    if(mKeepAliveReplayTime > KEEP_ALIVE_REPLAY_TIME_INTERVAL){
                        mKeepAliveReplayTime = 0;
                        if(mKeepAliveReplayCounter++ < KEEP_ALIVE_REPLAY_TIME_COUNT){
                            if(mRtmpURL != null && !isP2PPlayback){
                                DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] PLAY_MODE_REPLAY time = " + time);
                                // The request sends the last path segment of the stream URL; P2P
                                // plays and a missing URL send nothing.
                                String[] arr = mRtmpURL.split("/");
                                String rtmpUrl = "";
                                if(mIsLocalised >0 ){
                                    rtmpUrl = mVsHost;
                                }
                                mTestAPI.keepAlive(arr[arr.length - 1].toString(), mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean b) {
                                        DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] mKeepAliveReplayCounter = " + mKeepAliveReplayCounter);
                                    }

                                    @Override
                                    public void onFail() {
                                        DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] Replay Failed");
                                    }
                                });
                            }
                        }
                    }
                }
            }
        };
        // First tick 1000 ms after resume, then every 500 ms on the Timer's own thread.
        mEventCheckerTimer.schedule(mEventCheckerTimerTask, EVENT_CHECKER_TIME_DELAY, EVENT_CHECKER_TIME_INTERVAL);

        // Each resume starts from fresh server data for the current entry.
        switchPlayMode(PLAY_MODE_CREATE_REPLAY);

        // Frame callback for the GL renderer, only for SOLO_2 and RING_2.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int width, int height, byte[] yBuff, int yBuffSize,
                                              byte[] uBuff, int uBuffSize, byte[] vBuff, int vBuffSize) {
                    // Frames reach the renderer only while mNeedAddBuffer is set; it is cleared
                    // when a GL rebuild is requested and set again after the reset parameters are
                    // applied.
                    if (mNeedAddBuffer) {
                        renderManager.addBuffer(width,height,yBuff,uBuff,vBuff);
                    }
                    // First-frame setup of the paved view; the distance depends on the current GL
                    // view size. Example: width 1080 and height 600 give 600*2.35/1/1224*0.91,
                    // about 1.048.
                    if (!dewarpSettingIsInit) {
                        renderManager.getPavedRect().setCutPercent(0.001f);
                        renderManager.getPavedRect().setRadioPercent(0.44f);
                        renderManager.getPavedRect().setRangeAngle(180);
                        float distance = gl_view.getHeight()*2.35f / (gl_view.getWidth()/1080f) / 1224f * 0.91f;
                        renderManager.getPavedRect().setDistance(distance);

                        dewarpSettingIsInit = true;
                    }
                    // One-time check of the renderer's fisheye parameters once they exist: a
                    // circle centre more than 150 from half the width, or a horizontal radius
                    // under 800, requests a GL rebuild. Example: width 1920 and centre 1005 differ
                    // by 45, so only the radius decides.
                    if (!mCheckDewarp && renderManager.getPavedRect() != null) {
                        OneFisheye360Param cur = renderManager.getPavedRect().getOneFisheye360Param();
                        if (cur != null) {
                            if (Math.abs(cur.width / 2 - cur.circleCenterX) > 150 || cur.horizontalRadius < 800) {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW, mToken));
                                mNeedAddBuffer = false;
                            }
                            mCheckDewarp = true;
                        }
                    }
                    // After resetGLSurfaceView, the next frame installs fixed fisheye parameters
                    // and the same paved settings, then resumes feeding frames.
                    if (mNeedResetDewarp && renderManager.getPavedRect() != null) {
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
                        float distance = gl_view.getHeight()*2.35f / (gl_view.getWidth()/1080f) / 1224f * 0.91f;
                        renderManager.getPavedRect().setDistance(distance);
                        mNeedResetDewarp = false;
                        mNeedAddBuffer = true;
                    }
                }
            };
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }
        // The screen stays on while the player is resumed; onPause clears the flag.
        if(getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        DBLog.d(TAG, "[onPause]");
        // Teardown order: timers first so no new tick is scheduled, then MQTT, then the stream and
        // the native frame listener, and last the tokened Handler work.
        if(mEventCheckerTimerTask!=null) mEventCheckerTimerTask.cancel();

        if(mEventCheckerTimer!=null){
            mEventCheckerTimer.cancel();
            mEventCheckerTimer.purge();
            mEventCheckerTimer = null;
        }

        // The callback is cleared before disconnecting so a late reply does not reach
        // onMqttGetResult.
        MQTTClient.getInstance().setCallback(null);
        MQTTClient.getInstance().disconnect();

        if(mMqttTimer!=null){
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }

        // STOP also resets the counters and updates the navigation buttons before the stream is
        // released.
        switchPlayMode(PLAY_MODE_STOP);
        mNAudioPlayer.stopSpeaker();
        mRtmpView.stopRtmp();
        mRtmpView.release();
        RtmpLiveNative.setOnYuvCallbackListener(null);

        // Removes only messages and runnables whose token is mToken; untagged messages stay
        // queued.
        mHandler.removeCallbacksAndMessages(mToken);

        if(getActivity() != null) getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onPause();
    }

    @Override
    public void onStop() {
        DBLog.d(TAG, "[onStop]");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        DBLog.d(TAG, "[onDestroyView]");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        DBLog.d(TAG, "[onDetach]");
        // The stream listener set in onCreate is cleared here rather than in onPause.
        RtmpLiveNative.setOnStreamCallbackListener(null);
        super.onDetach();
    }

    /**
     * Central state switch called from the Handler, the button handlers and lifecycle methods;
     * each mode sets mPlayMode first, so the next timer tick already sees the new mode.
     */
    private void switchPlayMode(int mode)
    {
        switch (mode)
        {
            case PLAY_MODE_CREATE_REPLAY: {
                Log.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY");
                mPlayMode = PLAY_MODE_CREATE_REPLAY;
                playbackUI();
                // SOLO_2 and RING_2 first ask for the event's start and end, which then leads to
                // callPlaybackRtmp or the P2P wake-up; other types go straight to
                // callPlaybackRtmp.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    getEventEndTime();
                } else {
                    callPlaybackRtmp();
                }
                break;
            }
            case PLAY_MODE_REPLAY:
                Log.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY");
                mPlayMode = PLAY_MODE_REPLAY;
                playbackUI();
                // Playback restarts through the Handler, tagged with mToken so onPause drops it if
                // still pending.
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_PLAYBACK, mToken));
                break;

            case PLAY_MODE_STOP:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP");
                mPlayMode = PLAY_MODE_STOP;
                mStuck = 0;
                mDisconnectedTime = 0;

                // Any MQTT wake-up in progress is abandoned.
                if(mMqttTimer!=null){
                    mMqttTimerTask.cancel();
                    mMqttTimerTask = null;
                    mMqttTimer.cancel();
                    mMqttTimer.purge();
                    mMqttTimer = null;
                }

                gl_view_container.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                showProgressDialog(false);
                // Ends any HTTP wake-up loop.
                mStopWakeUp = true;

                // The flags are only set true here; next and prev clear them. Example: a single
                // entry at index 0 sets both, so both buttons are disabled.
                if(mCameraImageDateCurrentIndex >= mCameraImageDataMinuteList.size() -1){
                    mIsLastCameraImageData = true;
                }

                if(mCameraImageDateCurrentIndex <= 0){
                    mIsFirstCameraImageData = true;
                }

                if(mIsFirstCameraImageData && mIsLastCameraImageData){
                    onlyOneCameraImgData();
                }else if(mIsFirstCameraImageData){
                    firstCameraImgData();
                }else if(mIsLastCameraImageData){
                    finalCameraImgData();
                }else{
                    normalCameraImgData();
                }

                // Stream and audio stop, and the counters reset so the next play gets a fresh
                // keep-alive budget and starts from a zero stream time.
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRtmpView.setStatus(1);
                mKeepAliveReplayCounter = 0;
                mCurrentRTMPTimeMsec = 0;
                mCurrentRTMPTimeSec = 0;
                break;

            // Pause keeps the resume point, URL and name so PLAY_MODE_REPLAY can restart; it
            // leaves the buttons and counters untouched.
            case PLAY_MODE_PAUSE:
                mPlayMode = PLAY_MODE_PAUSE;
                if(mNAudioPlayer != null){
                    mNAudioPlayer.stopSpeaker();
                }
                mRtmpView.stopRtmp();

                break;
        }
    }

    /**
     * Spinner and close button swap: while loading the close button is hidden.
     */
    private void showProgressDialog(boolean bShow) {
        if (bShow) {
            mProgressBar.setVisibility(View.VISIBLE);
            mBtnClose.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mBtnClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the Handler after the disconnect limit; it opens the dialog once more than 15000
     * ms of disconnect is counted and otherwise only shows the spinner. Either way the wake-up
     * loop stops.
     */
    private void showDisconnectedDialog() {
        mStopWakeUp = true;
        if (!mIsShowDisconnectedDialog) {
            if (mDisconnectedTime > (DISCONNECTED_TIME_MAX/2)) {
                showProgressDialog(false);
                mDisconnectedDialog.show();
                mIsShowDisconnectedDialog = true;
            }else{
                showProgressDialog(true);
            }
        }
    }

    /**
     * Runs on the Handler thread for each tick with a stream time. Example: stream time
     * 1700000015000 ms, start 1700000000 and length 60 give currentTime 15, progress 250 and the
     * text 0:15/1:00.
     */
    private void updateRtmpDateTime() {
        if(mCurrentRTMPTimeMsec > 0){
            mDateFormat.setTimeZone(mTimeZone);
            mTextDate.setText(mDateFormat.format(mCurrentRTMPTimeMsec));
            // The first shown time ends the wake-up loop because the stream is now playing.
            mStopWakeUp = true;

            // after a seek, resume progress updates once playback is within 3 s of the seeked time
            if(mSeekBarPlayTime != 0){
                if(mSeekBarPlayTime_before<=mCurrentRTMPTimeMsec/1000 && mCurrentRTMPTimeMsec/1000<=mSeekBarPlayTime_after){
                    mEnableUpdateTime = true;
                }
            }

            long currentTime = (mCurrentRTMPTimeMsec / 1000) - mStartRTMPTime;
            int progress = mRTMPLength != 0 ? (int)((currentTime * 1000) / mRTMPLength) : 0;

            // Updates only when not dragging, with no pending resume point, and outside a seek
            // wait.
            if(!isSeekbarTouch && mClickPause_time == 0 && mEnableUpdateTime){
                    mTextTime.setText(String.format("%d:%02d/%d:%02d",
                            currentTime / 60,
                            currentTime % 60,
                            (mRTMPLength / 60),
                            (mRTMPLength % 60)));
                    // Animates from the bar's current value to the new one over 1 s; ticks come
                    // every 500 ms, so a new animation starts before the previous one ends.
                    animateSeekBar(mSeekTime.getProgress(), progress);
            }

        }else{
            mTextDate.setText(null);
        }
    }

    private void animateSeekBar(int start, int end){

        ObjectAnimator anim = ObjectAnimator.ofInt(mSeekTime, "progress", start, end);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();

    }

    /**
     * Sets the index to the entry whose start second equals mStartRTMPTime; it runs only while the
     * index is still -1, and with several matches the last one wins. With no match or no list the
     * index stays -1.
     */
    private void getCurrentIndex(){

        if((mCameraImageDateCurrentIndex < 0) && (mCameraImageDataMinuteList != null)) // Initial Value
        {
            for(int i = 0; i < mCameraImageDataMinuteList.size(); i++){
                if(mCameraImageDataMinuteList.get(i).getStartTimeForSec() == mStartRTMPTime){
                    mCameraImageDateCurrentIndex = i;
                }
            }
            Log.d(TAG,"Find Index = " + mCameraImageDateCurrentIndex);
        }

    }

    /**
     * Used for SOLO_2 and RING_2: asks the server for the current entry's event start and end,
     * then refines them with getPrevNextPiecesNew and starts cloud playback, wakes the camera for
     * device playback, or shows a no-record dialog.
     */
    private void getEventEndTime() {

        final CameraImageData CAM_DATA = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex);
        String rtmpUrl = "";
        if(mIsLocalised > 0){
            rtmpUrl = mVsHost;
        }

        mTestAPI.getEventEndTime(mSN,CAM_DATA.getEventType(),CAM_DATA.getEventTime(),rtmpUrl,
                new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if(result!=null) {
                            // Missing keys read as 0 through optLong and optInt.
                            mStartRTMPTime = result.optLong("event_start_time");
                            mPlayingTime = mStartRTMPTime;
                            mEndRTMPTime = result.optLong("event_end_time");
                            mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                            int in_cloud = result.optInt("in_cloud");
                            int in_device = result.optInt("in_device");

                            // A cloud copy is chosen over a device copy.
                            if(in_cloud > 0){
                                isP2PPlayback = false;
                                String rtmpUrl = "";
                                if(mIsLocalised >0 ){
                                    rtmpUrl = mVsHost;
                                }
                                mTestAPI.getPrevNextPiecesNew(mSN,String.valueOf(mStartRTMPTime),rtmpUrl,new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        try {
                                            // The current piece's own start and end replace the
                                            // event times before playback; a missing current
                                            // object only logs, leaving the spinner up.
                                            JSONObject jsonObject = result.getJSONObject("current");
                                            mStartRTMPTime = jsonObject.optLong("start");
                                            mPlayingTime = mStartRTMPTime;
                                            mEndRTMPTime = jsonObject.optLong("end");
                                            mRTMPLength = mEndRTMPTime - mStartRTMPTime;


                                            // For these two types callPlaybackRtmp falls to its
                                            // final branch, which fetches the stream URL with
                                            // playbackRtmpUrl2.
                                            callPlaybackRtmp();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            }else if (in_device == 1){

                                // Device-only copy: P2P playback, which also turns the keep-alive
                                // calls off.
                                isP2PPlayback = true;
                                mIsInDevice = 1;
                                String rtmpUrl = "";
                                if(mIsLocalised >0 ){
                                    rtmpUrl = mVsHost;
                                }
                                mTestAPI.getPrevNextPiecesNew(mSN,String.valueOf(mStartRTMPTime),rtmpUrl,new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        try {
                                            JSONObject jsonObject = result.getJSONObject("current");
                                            mStartRTMPTime = jsonObject.optLong("start");
                                            mPlayingTime = mStartRTMPTime;
                                            mEndRTMPTime = jsonObject.optLong("end");
                                            mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                                            // The stop flag is cleared first; while set,
                                            // reWakeUpCamera would not repeat the request.
                                            mStopWakeUp = false;
                                            wakeP2PCamera();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            } else{
                                // Neither copy exists: an OK-only dialog that hides the spinner
                                // when confirmed.
                                AlertDialog dialog_4 = new AlertDialog.Builder(getActivity()).create();
                                dialog_4.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                dialog_4.setCanceledOnTouchOutside(false);
                                dialog_4.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showProgressDialog(false);
                                    }
                                });
                                dialog_4.show();
                            }
                        }

                    }

                    // Failures are ignored here, so the spinner stays up until the disconnect
                    // timeout stops playback or the user closes the player.
                    @Override
                    public void onFail(boolean cancelled) {

                    }
                });

    }

    /**
     * Asks the server to wake the camera and, on success, sets RtmpView to P2P mode and starts the
     * device path. A success and any other err_msg both schedule another attempt through
     * reWakeUpCamera; a null result, a JSON error or a failure ends the loop.
     */
    private void wakeP2PCamera(){


        mCallWakeUpTime = System.currentTimeMillis() / 1000;
        mTestAPI.wakeUpCamera(mUID, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if(result != null){
                    try {
                        String s = result.getString("err_msg");
                        if(s.equals("success")){
                            mRtmpView.setP2PChannel(mP2PChannel);
                            mRtmpView.setDewarpMode(1);
                            mRtmpView.setP2PMode(true);
                            mRtmpView.setPlaybackP2PMode(true);

                            String rtmpUrl = "";
                            if(mIsLocalised > 0){
                                rtmpUrl = mVsHost;
                            }

                            mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });

                            mRtmpView.setPlaybackPath(mSN + ":" + mUID, mStartRTMPTime, mEndRTMPTime);

                            // Keeps waking until a shown stream time, a stop or the disconnected
                            // dialog sets mStopWakeUp.
                            reWakeUpCamera();

                        }else{
                            reWakeUpCamera();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });

    }

    /**
     * Throttles wake-ups to one per 5 s. Example: 2 s since the last call gives a delay of (5 - 2)
     * * 1000 = 3000 ms; 5 s or more calls at once. The stop flag is checked again when the delay
     * ends, and new Handler() needs a Looper on the calling thread.
     */
    private void reWakeUpCamera() {

        long sendWakeUpPicLastTime = System.currentTimeMillis() / 1000 - mCallWakeUpTime;
        if (sendWakeUpPicLastTime >= 5) {
            if(!mStopWakeUp) {
                wakeP2PCamera();
            }
        } else {
            // wait until 5 s have passed since the last wake-up call
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(!mStopWakeUp) {
                        wakeP2PCamera();
                    }
                }
            }, (5 - sendWakeUpPicLastTime) * 1000);
        }
    }


    /**
     * Fetches stream data for the current list entry and starts it, per device type. Each path
     * asks the server for what it needs, stores mRtmpURL, mReplayName and the times, tells the
     * server where to start with playbackSecond and hands a path to RtmpView. Server failures hide
     * the spinner and close the player. The index must point into the list.
     */
    private void callPlaybackRtmp(){
        final CameraImageData cameraImgMinData = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex);
        String rtmpUrl = "";

        if(mIsLocalised > 0){
            rtmpUrl = mVsHost;
        }

        // SOLO_PRO: event times first, then either the cloud stream URL or the P2P path.
        if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)) {
            mTestAPI.getEventEndTime(mSN, cameraImgMinData.getEventType(), cameraImgMinData.getEventTime(), rtmpUrl,
                    new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {

                            int in_device = jsonObject.optInt("in_device");
                            int in_cloud = jsonObject.optInt("in_cloud");
                            mStartRTMPTime = jsonObject.optLong("event_start_time");
                            mPlayingTime = mStartRTMPTime;
                            mEndRTMPTime = jsonObject.optLong("event_end_time");
                            mRTMPLength = mEndRTMPTime - mStartRTMPTime;

                            // A -1 start or end stops here with the spinner still shown.
                            if(mEndRTMPTime == -1 || mStartRTMPTime==-1){
                                return;
                            }

                            // A non-zero in_cloud picks the cloud stream, in_device 1 picks P2P,
                            // and anything else starts nothing.
                            if(in_cloud != 0 ) {

                                String rtmpUrl = "";
                                if(mIsLocalised > 0){
                                    rtmpUrl = mVsHost;
                                }

                                // replay
                                mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, rtmpUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                                    @Override
                                    public void onComplete(PlaybackItem playbackItem) {

                                        String streamUrl = playbackItem.getStreamUrl();
                                        mRtmpURL = streamUrl;

                                        mRtmpView.setInDevice(false);

                                        mReplayName = playbackItem.getName();

                                        String rtmpUrl = "";
                                        if(mIsLocalised > 0){
                                            rtmpUrl = mVsHost;
                                        }

                                        mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                            @Override
                                            public void onComplete(JSONObject result) {

                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        });

                                        // The cloud path is given the event's start and end
                                        // seconds.
                                        mRtmpView.setPlaybackPath(streamUrl, mStartRTMPTime, mEndRTMPTime);

                                    }

                                    @Override
                                    public void onFail() {

                                        showProgressDialog(false);
                                        dismiss();
                                    }
                                });

                            }else if (in_device == 1) {

                                mRtmpView.setP2PMode(true);
                                mRtmpView.setPlaybackP2PMode(true);
                                mRtmpView.setP2PChannel(mP2PChannel);

                                // The device path joins serial, uid and gateway serial with
                                // colons.
                                mRtmpView.setPlaybackPath(mSN + ":" + mUID +":" + mGwSn, mStartRTMPTime, mEndRTMPTime);
                            }
                        }
                        @Override
                        public void onFail(boolean cancelled) {

                            showProgressDialog(false);
                            dismiss();
                        }
                    });
        }else if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3)||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO)){

            // SOLO_3 and SOLO_ECO: like SOLO_PRO, but the copy flags are stored so
            // eventPlayback_Mqtt later takes the same path, and device copies are woken over MQTT.
            mTestAPI.getEventEndTime(mSN, cameraImgMinData.getEventType(), cameraImgMinData.getEventTime(), rtmpUrl,
                    new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {

                            int in_device = jsonObject.optInt("in_device");
                            int in_cloud = jsonObject.optInt("in_cloud");
                            mStartRTMPTime = jsonObject.optLong("event_start_time");
                            mPlayingTime = mStartRTMPTime;
                            mEndRTMPTime = jsonObject.optLong("event_end_time");
                            mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                            mIsInDevice = in_device;
                            mIsInCloud = in_cloud;

                            if(mEndRTMPTime == -1 || mStartRTMPTime == -1){
                                return;
                            }

                            if(in_cloud != 0) {
                                // replay
                                String rtmpUrl = "";
                                if(mIsLocalised > 0){
                                    rtmpUrl = mVsHost;
                                }
                                mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, rtmpUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                                    @Override
                                    public void onComplete(PlaybackItem playbackItem) {

                                        mRtmpView.setInDevice(false);

                                        mRtmpURL = playbackItem.getStreamUrl();

                                        mReplayName = playbackItem.getName();

                                        String rtmpUrl = "";
                                        if(mIsLocalised > 0){
                                            rtmpUrl = mVsHost;
                                        }
                                        // Cloud playback without P2P and with dewarp mode 0; the
                                        // path gets 0, 0 as its range.
                                        mRtmpView.setmIsLivePlayBack(false);
                                        mRtmpView.setP2PMode(false);
                                        mRtmpView.setPlaybackP2PMode(false);
                                        mRtmpView.setDewarpMode(0);
                                        mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                            @Override
                                            public void onComplete(JSONObject result) {

                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        });

                                        mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);


                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false);
                                        dismiss();
                                    }
                                });
                            }else if(in_device == 1){

                                // Any older MQTT timer is cancelled before a new one starts.
                                if(mMqttTimer!=null){
                                    mMqttTimerTask.cancel();
                                    mMqttTimerTask = null;
                                    mMqttTimer.cancel();
                                    mMqttTimer.purge();
                                    mMqttTimer = null;
                                }

                                // Runs at once and every 5000 ms: initialises the client if
                                // disconnected, publishes a wakeup command and subscribes to the
                                // reply topic; the reply reaches onMqttGetResult, and the event
                                // checker cancels the timer once frames arrive.
                                mMqttTimer = new Timer();
                                mMqttTimerTask = new TimerTask(){

                                    @Override
                                    public void run() {
                                        if(!MQTTClient.getInstance().isConnected()){
                                            MQTTClient.getInstance().init(mUID,mGlobalApplication.getTokenId(),mVsId,mVsHost);
                                            MQTTClient.getInstance().setCallback(VisualSearchPlayerFragment.this);
                                        }

                                        mCallWakeUpTime = System.currentTimeMillis() / 1000;

                                        // Command and reply topics are built from the service id,
                                        // uid and serial.
                                        String topic = String.format("/%s/api/app/cam/%s/%s",mVsId,mUID,mSN);
                                        String replyTopic  = String.format("/%s/api/cam/app/%s/%s",mVsId,mUID,mSN);

                                        JSONObject message = new JSONObject();
                                        try {
                                            message.put("cmd","wakeup");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        String string = message.toString();

                                        MQTTClient.getInstance().connect();
                                        MQTTClient.getInstance().publish(topic,string,1,false);
                                        MQTTClient.getInstance().subscribe(replyTopic,1);

                                    }
                                };
                                mMqttTimer.schedule(mMqttTimerTask,0,5000);
                            }
                        }
                        @Override
                        public void onFail(boolean cancelled) {
                            showProgressDialog(false);
                            dismiss();
                        }
                    });

        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {


            // Ring and Ring Pro: the event times are checked, then the stream URL is fetched
            // through playbackRtmpUrl2 for both cloud and device copies.
            mTestAPI.getEventEndTime(mSN, cameraImgMinData.getEventType(), cameraImgMinData.getEventTime(), rtmpUrl,
                    new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {

                            int in_device = jsonObject.optInt("in_device");
                            int in_cloud = jsonObject.optInt("in_cloud");
                            mStartRTMPTime = jsonObject.optLong("event_start_time");
                            mPlayingTime = mStartRTMPTime;
                            mEndRTMPTime = jsonObject.optLong("event_end_time");
                            mRTMPLength = mEndRTMPTime - mStartRTMPTime;

                            // Ring and Ring Pro continue only when the event reports a cloud or
                            // a device copy.
                            if(mEndRTMPTime == -1 || mStartRTMPTime == -1 || (in_cloud == 0 && in_device == 0)){

                                return;
                            }

                            // replay
                            String rtmpUrl = "";
                            if(mIsLocalised > 0){
                                rtmpUrl = mVsHost;
                            }
                            mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, rtmpUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                                @Override
                                public void onComplete(PlaybackItem playbackItem) {

                                    if(playbackItem!=null) {

                                        // Result codes -4 to -7 show the no-record dialog and
                                        // start nothing.
                                        if (playbackItem.getRes() == -4 || playbackItem.getRes() == -5 || playbackItem.getRes()== -6 || playbackItem.getRes()== -7) {
                                            AlertDialog dialog_4 = new AlertDialog.Builder(getActivity()).create();
                                            dialog_4.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                            dialog_4.setCanceledOnTouchOutside(false);
                                            dialog_4.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    showProgressDialog(false);
                                                }
                                            });
                                            dialog_4.show();
                                            return;
                                        }

                                        // The date label shows the clip start in the camera zone.
                                        mDateFormat.setTimeZone(mTimeZone);
                                        String time = mDateFormat.format(mStartRTMPTime * 1000);
                                        mTextDate.setText(time);
                                        mRtmpURL = playbackItem.getStreamUrl();

                                        // The item's copy flags replace the stored ones that
                                        // eventPlayback_Ring_RingPro reads later.
                                        mIsInDevice = playbackItem.getIsInDevice();
                                        mIsInCloud = playbackItem.getIsInCloud();


                                        mReplayName = playbackItem.getName();

                                        String rtmpUrl = "";
                                        if (mIsLocalised > 0) {
                                            rtmpUrl = mVsHost;
                                        }

                                        // Length is fixed at 60 s here, replacing the event-based
                                        // length, so the seek bar and time text cover one minute.
                                        mRTMPLength = 60;
                                        mRtmpView.setInDevice(false);

                                        mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                            @Override
                                            public void onComplete(JSONObject result) {

                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        });

                                        mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);

                                    }else{
                                        // A null item is handled as a failure: spinner off, player
                                        // closed.
                                        onFail();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    showProgressDialog(false);
                                    dismiss();
                                }
                            });

                        }
                        @Override
                        public void onFail(boolean cancelled) {
                            showProgressDialog(false);
                            dismiss();
                        }
                    });


        }


        else {
            // SOLO_2 and RING_2 arrive here from getEventEndTime with refined times.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2){
                mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, rtmpUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                    @Override
                    public void onComplete(PlaybackItem playbackItem) {
                        if(playbackItem != null) {
                            // For these two types codes -4 to -7 show the no-record dialog and
                            // start nothing.
                            if(((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) ||
                        (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) && (playbackItem.getRes() == -4 || playbackItem.getRes() == -5 || playbackItem.getRes()== -6 || playbackItem.getRes()== -7)) {
                                AlertDialog dialog_4 = new AlertDialog.Builder(getActivity()).create();
                                dialog_4.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                dialog_4.setCanceledOnTouchOutside(false);
                                dialog_4.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showProgressDialog(false);
                                    }
                                });
                                dialog_4.show();
                                return;
                            }

                            mDateFormat.setTimeZone(mTimeZone);
                            String time = mDateFormat.format(mStartRTMPTime * 1000);
                            mTextDate.setText(time);
                            mRtmpURL = playbackItem.getStreamUrl();

                            mIsInDevice = playbackItem.getIsInDevice();
                            mIsInCloud = playbackItem.getIsInCloud();

                            mReplayName = playbackItem.getName();

                            String rtmpUrl = "";
                            if (mIsLocalised > 0) {
                                rtmpUrl = mVsHost;
                            }
                            // Cloud playback with dewarp mode 1 for the GL renderer.
                            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2){
                                mRtmpView.setmIsLivePlayBack(false);
                                mRtmpView.setP2PMode(false);
                                mRtmpView.setPlaybackP2PMode(false);
                                mRtmpView.setDewarpMode(1);
                            }

                            mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                }

                                @Override
                                public void onFail() {
                                }
                            });
                            mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);

                        }else{
                            onFail();
                        }

                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false);
                        dismiss();
                    }
                });

            }else{
                // All remaining types: SOLO, the BC/TC/PT/MD group and any other type.
                mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, rtmpUrl, new TestAPI.TestAPICallback<PlaybackItem>() {

                    @Override
                    public void onComplete(PlaybackItem playbackItem) {
                        if(playbackItem != null) {
                            if(((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) ||
                                    (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) && (playbackItem.getRes() == -4 || playbackItem.getRes() == -5 || playbackItem.getRes()== -6 || playbackItem.getRes()== -7)) {
                                AlertDialog dialog_4 = new AlertDialog.Builder(getActivity()).create();
                                dialog_4.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                dialog_4.setCanceledOnTouchOutside(false);
                                dialog_4.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showProgressDialog(false);
                                    }
                                });
                                dialog_4.show();
                                return;
                            }

                            mDateFormat.setTimeZone(mTimeZone);
                            String time = mDateFormat.format(mStartRTMPTime * 1000);
                            mTextDate.setText(time);
                            mRtmpURL = playbackItem.getStreamUrl();

                            mIsInDevice = playbackItem.getIsInDevice();
                            mIsInCloud = playbackItem.getIsInCloud();

                            mReplayName = playbackItem.getName();

                            String rtmpUrl = "";
                            if (mIsLocalised > 0) {
                                rtmpUrl = mVsHost;
                            }

                            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) { // only BRADETRO_SOLO.
                                mRtmpView.setInDevice(true);

                                mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });

                                // SOLO plays through its own path call with mTutkUid and the start
                                // second.
                                mRtmpView.setSoloPlaybackPath(mTutkUid, mStartRTMPTime, true);
                            }
                            else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1) {

                                // The BC/TC group always plays one minute; a cloud copy uses the
                                // stream URL, otherwise P2P with an end 60 s after the start.
                                mRTMPLength = 60;
                                if (mIsInCloud > 0) {

                                    mRtmpView.setInDevice(false);
                                    mRtmpView.setP2PMode(false);
                                    mRtmpView.setPlaybackP2PMode(false);
                                    mRtmpView.setmIsLivePlayBack(false);

                                    mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject result) {

                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                                    mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                                } else {

                                    mRtmpView.setInDevice(true);
                                    mRtmpView.setP2PChannel(mP2PChannel);
                                    mRtmpView.setP2PMode(true);
                                    mRtmpView.setPlaybackP2PMode(true);
                                    mRtmpView.setmIsLivePlayBack(false);
                                    // Example: start 1700000000 gives an end of 1700000060.
                                    mEndRTMPTime = mStartRTMPTime + 60;

                                    mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject result) {

                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                                    mRtmpView.setPlaybackPath(mSN + ":" + mUID, mStartRTMPTime, mEndRTMPTime);

                                }
                            }
                            else{

                                // Other types also play 60 s from the cloud stream URL.
                                mRTMPLength = 60;
                                mRtmpView.setInDevice(false);

                                mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });

                                mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                            }

                        }else{
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false);
                        dismiss();
                    }
                });
            }

        }
    }

    /**
     * Builds a GL view in the container and attaches the renderer, keeping an existing renderer.
     * Without OpenGL ES 2.0 only a toast is shown and no GL view is made.
     */
    private void initGLSurfaceView() {

        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            if (renderManager == null) {
                renderManager = new LangTao180RenderMgr();
            }
            // Render mode passed to the renderer as given.
            int mode = 181;
            renderManager.setRenderMode(mode);
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();

            gl_view_container.addView(gl_view);
        } else {
            Toast.makeText(getContext(), "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds the GL view with a fresh renderer after the frame callback rejected the fisheye
     * parameters, then sets mNeedResetDewarp so the next frame applies fixed parameters. Without
     * GL support only the container is cleared.
     */
    private void resetGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            renderManager = null;
            if (renderManager == null) {
                renderManager = new LangTao180RenderMgr();
            }
            int mode = 181;
            renderManager.setRenderMode(mode);
            gl_view = null;
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();

            gl_view_container.addView(gl_view);

            mNeedResetDewarp = true;
        }
    }

    /**
     * ES 2.0 support means a reqGlEsVersion of at least 0x20000, major version 2 in the upper 16
     * bits; on API 15 and later, emulator builds recognised by fingerprint or model are accepted
     * too.
     */
    public boolean checkGLEnvironment() {
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }


    /**
     * Records the orientation and reapplies the window layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mIsLand = true;
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mIsLand = false;
        }

        changeLayout(newConfig);
    }

    private void changeLayout(Configuration config)
    {
        if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Landscape hides the status bar through FLAG_FULLSCREEN; portrait clears it again.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initVideoWindowLayout();
    }

    private int screenWidth;
    private int screenHeight;
    private int mDisplayMode = 1;
    private Rect rect = new Rect();

    /**
     * Computes a video rectangle from the screen size and display mode. Example: mode 1 on
     * 1080x1920 gives proportion 1920/1080 and a bottom of 1920; mode 2 takes 60 percent of the
     * height.
     */
    private void initVideoWindowLayout()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);                      // screen size in pixels

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        float proportion = 0;
        if(mDisplayMode == 2){
            proportion = (float) screenWidth / screenHeight;
        }
        if(mDisplayMode == 1){
            proportion = (float) screenHeight / screenWidth;
        }

        rect.left = 0;
        rect.top = 0;

        // In mode 1 a detected navigation bar widens the rectangle by its width.
        if (isNavigationBarShow() == true && mDisplayMode == 1) {
            rect.right = screenWidth + getNavigationBarWidth();
        } else {
            rect.right = screenWidth;
        }

        if(mDisplayMode == 2){
            rect.bottom = screenHeight*6/10;
        } else {
            rect.bottom = (int) (screenWidth * proportion);
        }

        setVideoWindowLayoutParams();
    }

    /**
     * Landscape stretches the stream surface to the full screen size; portrait restores the
     * surface's original size.
     */
    private void setVideoWindowLayoutParams()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);               // screen size in pixels

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        if(mIsLand){
            mRtmpView.getRtmpSurfaceView().setChangeSize(screenWidth, screenHeight);
        } else {
            mRtmpView.getRtmpSurfaceView().setOriginalSize();
        }
    }

    public boolean isNavigationBarShow() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // the navigation bar takes width when the real size differs from the usable size
        return realSize.x != size.x;
    }

    /**
     * Width from the system dimen navigation_bar_width; 0 when no bar is detected.
     */
    public int getNavigationBarWidth() {
        if (!isNavigationBarShow()) {
            return 0;
        } else {
            Resources resources = getResources();
            int resourceId;
            resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Loading state before any play: stream and audio stopped, spinner shown, background cleared,
     * navigation buttons hidden until STOP shows them again.
     */
    private void playbackUI(){
        mNAudioPlayer.stopSpeaker();
        mRtmpView.stopRtmp();
        showProgressDialog(true);
        gl_view_container.setBackgroundColor(getResources().getColor(R.color.transparent));
        mConstraintLayoutplayerbtn.setVisibility(View.INVISIBLE);
        mRtmpView.setStatus(1);
    }

    /**
     * Button states for the entry position: first disables previous, last disables next, a single
     * entry disables both, and disabled buttons get grey icons.
     */
    private void firstCameraImgData(){
        mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
        mBtnPrev.setEnabled(false);
        mBtnNext.setEnabled(true);
        mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous_gy));
        mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next));
    }

    private void normalCameraImgData(){
        mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
        mBtnPrev.setEnabled(true);
        mBtnNext.setEnabled(true);
        mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next));
        mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous));
    }

    private void finalCameraImgData(){
        mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
        mBtnPrev.setEnabled(true);
        mBtnNext.setEnabled(false);
        mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next_gy));
        mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous));
    }

    private void onlyOneCameraImgData(){
        mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
        mBtnPrev.setEnabled(false);
        mBtnNext.setEnabled(false);
        mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next_gy));
        mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous_gy));
    }

    // about DewarpMode & seekbar....etc
    private boolean mCheckDewarp = false;
    private boolean mNeedAddBuffer = true;
    private LangTao180RenderMgr renderManager;  // LT 180
    private boolean mNeedResetDewarp = false;
    /**
     * Token carried by most Handler messages and delayed runnables so onPause can remove them
     * together.
     */
    private Object mToken = new Object();
    /**
     * True only during a volume drag.
     */
    private boolean isAudioSeekbarTouch = false;
    /**
     * False from a seek release until the stream reaches the seek window; blocks bar and time
     * updates meanwhile.
     */
    private boolean mEnableUpdateTime = true;

    /**
     * SOLO resume. A device copy replays through the SOLO path from the start second whatever the
     * resume point; otherwise the cloud stream restarts from the clip start or, with a resume
     * point, from one second before it.
     */
    private void eventPlayback_Solo(){
        if(mIsInDevice == 1){

            mRtmpView.setInDevice(true);

            String rtmpUrl = "";
            if(mIsLocalised > 0){
                rtmpUrl = mVsHost;
            }

            mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {

                }

                @Override
                public void onFail() {

                }
            });

            mRtmpView.setSoloPlaybackPath(mTutkUid, mStartRTMPTime, false);

        }else{

            mRtmpView.setInDevice(false);
            if(mClickPause_time == 0){

                String rtmpUrl = "";
                if(mIsLocalised > 0){
                    rtmpUrl = mVsHost;
                }

                mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
                // Fresh start: the range is the clip start to start plus length.
                mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, mStartRTMPTime + mRTMPLength);

            }else{
                // Resume: the path gets 0, 0 and the server is told to start one second before the
                // resume point. Example: 1700000030000 ms becomes 1700000030, so 1700000029 is
                // requested. The point is cleared on a non-null answer or a failure.
                mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);

                String rtmpUrl = "";
                if(mIsLocalised > 0){
                    rtmpUrl = mVsHost;
                }
                if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                    mClickPause_time /= 1000;
                }

                mTestAPI.playbackSecond(mReplayName, mClickPause_time-1, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if(result != null){
                            mClickPause_time = 0;
                        }

                    }

                    @Override
                    public void onFail() {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        mClickPause_time = 0;
                    }
                });

            }

        }
    }

    // Ring, RingPro
    private void eventPlayback_Ring_RingPro(){

        // Ring and Ring Pro resume: a cloud copy wins over a device copy when setting RtmpView's
        // device flag; the stream restart itself matches eventPlayback_Else.
        if(mIsInCloud > 0){
            mRtmpView.setInDevice(false);
        }else if(mIsInDevice == 1){
            mRtmpView.setInDevice(true);
        }

        if(mClickPause_time == 0){

            String rtmpUrl = "";
            if(mIsLocalised > 0){
                rtmpUrl = mVsHost;
            }

            mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {

                }

                @Override
                public void onFail() {

                }
            });

            mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, mStartRTMPTime + mRTMPLength);

        }else{

            mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);

            String rtmpUrl = "";
            if(mIsLocalised > 0){
                rtmpUrl = mVsHost;
            }

            if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                mClickPause_time /= 1000;
            }
            mTestAPI.playbackSecond(mReplayName, mClickPause_time-1, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    if(result != null){
                        mClickPause_time = 0;
                    }

                }

                @Override
                public void onFail() {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    mClickPause_time = 0;
                }
            });

        }
    }

    /**
     * SOLO_2 and RING_2 resume with dewarp mode 1. Cloud copies restart the stream from
     * mPlayingTime or one second before the resume point; device copies go back through the P2P
     * wake-up loop; with neither, nothing starts.
     */
    private void eventPlayback_Ring2_Solo2(){

        mRtmpView.setDewarpMode(1);

        if(mIsInCloud > 0){

            mRtmpView.setP2PMode(false);
            mRtmpView.setPlaybackP2PMode(false);

            if(mClickPause_time == 0){

                String rtmpUrl = "";
                if(mIsLocalised > 0){
                    rtmpUrl = mVsHost;
                }

                mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail() {

                    }
                });

                // Starts from mPlayingTime, which may have moved past the clip start during play,
                // and keeps the full length after it.
                mRtmpView.setPlaybackPath(mRtmpURL, mPlayingTime, mPlayingTime + mRTMPLength);

            }else{

                mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);

                String rtmpUrl = "";
                if(mIsLocalised > 0){
                    rtmpUrl = mVsHost;
                }
                if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                    mClickPause_time /= 1000;
                }
                mTestAPI.playbackSecond(mReplayName, mClickPause_time-1, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if(result!=null){
                            mClickPause_time = 0;
                        }

                    }

                    @Override
                    public void onFail() {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        mClickPause_time = 0;
                    }
                });

            }
        }else{
            // The wake-up loop uses the stored start and end; the resume point is not read on this
            // path.
            if(mIsInDevice == 1){

                mRtmpView.setP2PChannel(mP2PChannel);
                mRtmpView.setP2PMode(true);
                mRtmpView.setPlaybackP2PMode(true);
                mStopWakeUp = false;
                wakeP2PCamera();

            }
        }
    }

    /**
     * SOLO_3 and SOLO_ECO resume, after the Handler dropped the MQTT session. Cloud copies restart
     * like other types; device copies start a new MQTT wake-up timer, and onMqttGetResult later
     * sets the P2P path with any resume point.
     */
    private void eventPlayback_Mqtt(){

        mRtmpView.setDewarpMode(0);

        DBLog.d(TAG, "eventPlayback_Mqtt mReplayName : " + mReplayName);
        DBLog.d(TAG, "eventPlayback_Mqtt mStartRTMPTime : " + mStartRTMPTime);
        DBLog.d(TAG, "eventPlayback_Mqtt mPlayingTime : " + mPlayingTime);
        DBLog.d(TAG, "eventPlayback_Mqtt mRTMPLength : " + mRTMPLength);
        DBLog.d(TAG, "eventPlayback_Mqtt mRtmpURL : " + mRtmpURL);
        DBLog.d(TAG, "eventPlayback_Mqtt mClickPause_time : " + mClickPause_time);

        if(mIsInCloud > 0){
            DBLog.d(TAG, "eventPlayback_Mqtt mIsInCloud");
            mRtmpView.setInDevice(false);

            String rtmpUrl = "";
            if(mIsLocalised > 0){
                rtmpUrl = mVsHost;
            }

            if(mClickPause_time == 0){

                mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail() {

                    }
                });

                mRtmpView.setPlaybackPath(mRtmpURL, mPlayingTime, mPlayingTime + mRTMPLength);

            }else{

                // It starts one second before the resume point.
                if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                    mClickPause_time /= 1000;
                }
                // Here the point is cleared on any answer, null or not.
                mTestAPI.playbackSecond(mReplayName, mClickPause_time-1, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        mClickPause_time = 0;
                    }

                    @Override
                    public void onFail() {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        mClickPause_time = 0;
                    }
                });

                mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
            }

        }else {
            // Device copy: any old timer is replaced.
            if (mIsInDevice == 1) {
                DBLog.d(TAG, "eventPlayback_Mqtt mIsInDevice");

                if(mMqttTimer!=null){
                    mMqttTimerTask.cancel();
                    mMqttTimerTask = null;
                    mMqttTimer.cancel();
                    mMqttTimer.purge();
                    mMqttTimer = null;
                }

                mMqttTimer = new Timer();
                mMqttTimerTask = new TimerTask(){

                    @Override
                    public void run() {
                        if(!MQTTClient.getInstance().isConnected()){
                            MQTTClient.getInstance().init(mUID,mGlobalApplication.getTokenId(),mVsId,mVsHost);
                            MQTTClient.getInstance().setCallback(VisualSearchPlayerFragment.this);
                        }

                        mCallWakeUpTime = System.currentTimeMillis() / 1000;

                        String topic = String.format("/%s/api/app/cam/%s/%s",mVsId,mUID,mSN);
                        String replyTopic  = String.format("/%s/api/cam/app/%s/%s",mVsId,mUID,mSN);

                        JSONObject message = new JSONObject();
                        try {
                            message.put("cmd","wakeup");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        String string = message.toString();

                        MQTTClient.getInstance().connect();
                        MQTTClient.getInstance().publish(topic,string,1,false);
                        MQTTClient.getInstance().subscribe(replyTopic,1);

                    }
                };
                // Publishes at once and then every 5000 ms until the event checker, STOP or
                // onPause cancels it.
                mMqttTimer.schedule(mMqttTimerTask,0,5000);
            }
        }
    }

    /**
     * MQTT failures are ignored; the timer keeps publishing every 5 s.
     */
    @Override
    public void onMqttFailed(){

    }

    /**
     * The camera answered the wake-up: RtmpView switches to P2P and plays the device path from the
     * resume point if set, else from mPlayingTime, to the clip end. isAdded skips replies that
     * arrive after the fragment is detached.
     */
    @Override
    public void onMqttGetResult(){
        if(isAdded()){
            mRtmpView.setP2PChannel(mP2PChannel);
            mRtmpView.setP2PMode(true);
            mRtmpView.setPlaybackP2PMode(true);

            if(mClickPause_time == 0){
                // Example: start 1700000000 and length 60 give an end of 1700000060.
                mRtmpView.setPlaybackPath(mSN + ":" + mUID, mPlayingTime, mStartRTMPTime + mRTMPLength);
            }else{
                // The resume point is used in seconds and cleared at once.
                if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                    mClickPause_time /= 1000;
                }
                mRtmpView.setPlaybackPath(mSN + ":" + mUID, mClickPause_time, mStartRTMPTime + mRTMPLength);
                mClickPause_time = 0;
            }
        }
    }

    /**
     * SOLO_PRO resume with the copy flags kept so far: a cloud copy restarts the stream and tells
     * the server the start 1300 ms later, or starts at the resume point; a device copy uses the
     * P2P path with the gateway serial. A resume point makes no playbackSecond call.
     */
    private void eventPlayback_SoloPro(){

        if(mIsInCloud != 0){
            if(mIsInDevice == 1){
                mRtmpView.setInDevice(true);
            }else{
                mRtmpView.setInDevice(false);
            }

            if(mClickPause_time == 0){
                mRtmpView.setPlaybackPath(mRtmpURL, mPlayingTime, mStartRTMPTime + mRTMPLength);
                // new Handler() takes the Looper of the calling thread, here the Handler thread
                // that dispatched ACTION_START_PLAYBACK.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String rtmpUrl = "";
                        if(mIsLocalised > 0){
                            rtmpUrl = mVsHost;
                        }
                        // playbackSecond1 takes no callback, so its outcome is not observed.
                        mTestAPI.playbackSecond1(mReplayName, mStartRTMPTime, mIsInDevice, rtmpUrl);
                    }
                }, 1300);

            }else{

                if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                    mClickPause_time /= 1000;
                }

                mRtmpView.setPlaybackPath(mRtmpURL, mClickPause_time, mStartRTMPTime + mRTMPLength);
                mClickPause_time = 0;
            }
        }else{

            if(mIsInDevice == 1){
                mRtmpView.setP2PMode(true);
                mRtmpView.setPlaybackP2PMode(true);
                mRtmpView.setP2PChannel(mP2PChannel);
                // Normalised before the zero test, so a milliseconds resume point still counts as
                // set.
                if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                    mClickPause_time /= 1000;
                }

                if(mClickPause_time == 0){
                    mRtmpView.setPlaybackPath(mSN + ":" + mUID  + ":" + mGwSn, mPlayingTime, mStartRTMPTime + mRTMPLength);
                }else{
                    mRtmpView.setPlaybackPath(mSN + ":" + mUID  + ":" + mGwSn, mClickPause_time, mStartRTMPTime + mRTMPLength);
                    mClickPause_time = 0;
                }
            }
        }
    }

    /**
     * Resume for the BC/TC group and the serial matches. mStartRTMPTime is normalised to seconds
     * in place; a cloud copy restarts from the start or one second before the resume point, a
     * device copy plays the P2P path from the start or the resume point to start plus length.
     */
    private void eventPlayback_BC_TC(){

        if(mIsInCloud > 0 ){

            mRtmpView.setInDevice(false);
            mRtmpView.setmIsLivePlayBack(false);
            mRtmpView.setPlaybackP2PMode(false);
            mRtmpView.setP2PMode(false);

            if(mStartRTMPTime >= 160000000000L) mStartRTMPTime /= 1000;
            // Example: start 1700000000000 becomes 1700000000 and, with length 60, ends at
            // 1700000060.
            long endRTMPTime = mStartRTMPTime + mRTMPLength;

            if(mClickPause_time == 0){
                String rtmpUrl = "";
                if(mIsLocalised > 0){
                    rtmpUrl = mVsHost;
                }

                mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail() {

                    }
                });

                mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, endRTMPTime);

            }else{

                mRtmpView.setPlaybackPath(mRtmpURL, 0 , 0);

                String rtmpUrl = "";
                if(mIsLocalised > 0){
                    rtmpUrl = mVsHost;
                }


                if(mClickPause_time >= 160000000000L) mClickPause_time /= 1000; // unix time 10 to 13 digits

                mTestAPI.playbackSecond(mReplayName, mClickPause_time-1, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if(result != null){
                            mClickPause_time = 0;
                        }

                    }

                    @Override
                    public void onFail() {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        mClickPause_time = 0;
                    }
                });

            }
        }else{

            mRtmpView.setInDevice(true);
            mRtmpView.setP2PChannel(mP2PChannel);
            mRtmpView.setP2PMode(true);
            mRtmpView.setPlaybackP2PMode(true);
            mRtmpView.setmIsLivePlayBack(false);

            if (mStartRTMPTime >= 160000000000L) mStartRTMPTime /= 1000;
            if(mClickPause_time >= 160000000000L) mClickPause_time /= 1000;

            long endRTMPTime = mStartRTMPTime + mRTMPLength;

            if(mClickPause_time == 0){
                mRtmpView.setPlaybackPath(mSN + ":" + mUID, mStartRTMPTime, endRTMPTime);
            }else{
                mRtmpView.setPlaybackPath(mSN + ":" + mUID, mClickPause_time, endRTMPTime);
                mClickPause_time = 0;
            }

        }
    }

    /**
     * Generic cloud resume: from the clip start, or one second before the resume point, which is
     * cleared on a non-null answer or a failure.
     */
    private void eventPlayback_Else(){

        if(mClickPause_time == 0){
            String rtmpUrl = "";
            if(mIsLocalised > 0){
                rtmpUrl = mVsHost;
            }
            mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {

                }

                @Override
                public void onFail() {

                }
            });

            mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, mStartRTMPTime + mRTMPLength);
        }else{
            mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);

            String rtmpUrl = "";
            if(mIsLocalised > 0){
                rtmpUrl = mVsHost;
            }
            if(mClickPause_time >= 160000000000L){ // unix time 10 to 13 digits
                mClickPause_time /= 1000;
            }
            mTestAPI.playbackSecond(mReplayName, mClickPause_time-1, 0, rtmpUrl, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    if(result!=null){
                        mClickPause_time = 0;
                    }

                }

                @Override
                public void onFail() {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                    mClickPause_time = 0;
                }
            });

        }
    }

    /**
     * Shows the export result and, for the camera owner, an upgrade offer that depends on plan
     * days and device type.
     */
    private void exportAdDialog(String response){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Width is half the screen height, 960 for a 1920-pixel-tall screen, centred with wrapped
        // height.
        int width = height / 2;

        androidx.appcompat.app.AlertDialog.Builder exportAdDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.CenterFallDialog);

        LayoutInflater inflater = getLayoutInflater();
        View layout_exportAd = inflater.inflate(R.layout.dialog_export_ad_phone,null);

        final androidx.appcompat.app.AlertDialog exportAdDWDialog = exportAdDialog.create();
        exportAdDWDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        exportAdDWDialog.setView(layout_exportAd,0,0,0,0);
        exportAdDWDialog.setCanceledOnTouchOutside(false);
        exportAdDWDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // The window's attributes are copied and only width, height and gravity are changed, so
        // the other window settings stay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(exportAdDWDialog.getWindow().getAttributes());
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        exportAdDWDialog.getWindow().setAttributes(lp);

        ImageButton btn_close = layout_exportAd.findViewById(R.id.btn_close);
        TextView text_response = layout_exportAd.findViewById(R.id.text_response);
        ConstraintLayout layout_upgrade = layout_exportAd.findViewById(R.id.layout_ad);
        TextView text_title = layout_exportAd.findViewById(R.id.text_ad_title);
        TextView text_info = layout_exportAd.findViewById(R.id.text_ad_info);
        Button btn_upgrade = layout_exportAd.findViewById(R.id.btn_upgrade);
        LinearLayout layout_info = layout_exportAd.findViewById(R.id.layout_no_ad);
        Button btn_ok = layout_exportAd.findViewById(R.id.btn_ok);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportAdDWDialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportAdDWDialog.dismiss();
            }
        });

        // Known Status values map to messages; anything else, including ERROR, leaves the text as
        // the layout defines it.
        if(response.equals("SUCCESS")){
            text_response.setText(getString(R.string.EventsList_Export_Dialog_Message));
        }else if(response.equals("NODATA")){
            text_response.setText(getString(R.string.Message_Export_No_Data));
        }else if(response.equals("EXIST")){
            text_response.setText(getString(R.string.Message_Export_Exist));
        }else if(response.equals("NOQUOTA")){
            text_response.setText(getString(R.string.MyFilm_Film_Space_Not_Enough));
        }else if(response.equals("FAILED")){
            text_response.setText(getString(R.string.Message_Export_Processing));
        }

        // Both panels start hidden, and each branch below shows exactly one of them.
        layout_upgrade.setVisibility(View.GONE);
        layout_info.setVisibility(View.GONE);

        // Only the camera owner can see an upgrade offer; shared viewers always get the info
        // panel.
        if (mUID.equals(mGlobalApplication.getMyUid())) {
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
               mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
               mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
               mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                // For SOLO_2, SOLO_3, SOLO_ECO and RING_2 the offer appears at 7 plan days or
                // fewer.
                if (mPlanDays <= 7) {
                    layout_upgrade.setVisibility(View.VISIBLE);
                    layout_info.setVisibility(View.GONE);
                    text_title.setText(getString(R.string.Export_Ad_30_Title));
                    text_info.setText(getString(R.string.Export_Ad_30_Info));
                    btn_upgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentWebViewPurchase = new Intent(getActivity(), WebViewActivity.class);
                            // Opens the upgrade page in WebViewActivity, built from the server
                            // host resource, the web language, uid, cid and an alert id, then
                            // closes the dialog.
                            intentWebViewPurchase.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUID + "/" + mCID + "?alert_pid=105");
                            intentWebViewPurchase.putExtra("subscribe", true);
                            startActivity(intentWebViewPurchase);
                            exportAdDWDialog.dismiss();
                        }
                    });
                } else {
                    layout_upgrade.setVisibility(View.GONE);
                    layout_info.setVisibility(View.VISIBLE);
                }
            }else{
                // Ring, Ring Pro, SOLO and MOBILE never get the offer.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    layout_upgrade.setVisibility(View.GONE);
                    layout_info.setVisibility(View.VISIBLE);
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                    layout_upgrade.setVisibility(View.GONE);
                    layout_info.setVisibility(View.VISIBLE);
                }else {
                    // Every other type gets the offer only at 1 plan day or fewer.
                    if (mPlanDays <= 1) {
                        layout_upgrade.setVisibility(View.VISIBLE);
                        layout_info.setVisibility(View.GONE);
                        text_title.setText(getString(R.string.Export_Ad_3_Title));
                        text_info.setText(getString(R.string.Export_Ad_3_Info));
                        btn_upgrade.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intentWebViewPurchase = new Intent(getActivity(), WebViewActivity.class);
                                intentWebViewPurchase.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUID + "/" + mCID + "?alert_pid=3");
                                intentWebViewPurchase.putExtra("subscribe", true);
                                startActivity(intentWebViewPurchase);
                                exportAdDWDialog.dismiss();
                            }
                        });
                    } else {
                        layout_upgrade.setVisibility(View.GONE);
                        layout_info.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            layout_upgrade.setVisibility(View.GONE);
            layout_info.setVisibility(View.VISIBLE);
        }

        exportAdDialog.setView(layout_exportAd);
        exportAdDWDialog.show();

    }
}
