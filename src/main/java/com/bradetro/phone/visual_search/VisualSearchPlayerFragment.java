/*
 * Plays back recorded camera events from a list in a full-screen dialog. Per device type it uses a
 * cloud RTMP stream, device (P2P) playback kept alive by a repeating wake-up request, or device
 * playback woken over MQTT. onCreateView builds the controls, onResume starts a 500 ms checker
 * timer and the first replay, and onPause tears down the timers, MQTT, the stream and the handler
 * work tagged with mToken. mPlayMode is assigned only in switchPlayMode, which is reached directly
 * or through mHandler messages whose codes are the PLAY_MODE and ACTION values;
 * PLAY_MODE_CREATE_REPLAY asks the server for the event and its stream, and PLAY_MODE_REPLAY
 * resumes through the per-type eventPlayback methods. Shared fields carry the event window
 * (mStartRTMPTime, mRTMPLength, mEndRTMPTime), the stream's reported position, and
 * mClickPause_time as the pending resume point.
 */
package com.bradetro.phone.visual_search;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.bradetro.phone.WebViewActivity;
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

public class VisualSearchPlayerFragment extends AppCompatDialogFragment implements MQTTClient.Callback {

     private static final String TAG = "VisualSearchFragment";
     /**
      * Application object, cast in onAttach before any other step reads it; supplies the web
      * language, the token id for MQTT and the signed-in uid that exportAdDialog compares with
      * mUID.
      */
     private MyBradeTroGlobalVariable mGlobalApplication;

     //外部傳進來的資料
     private String mUID, mCID, mSN, mVsHost, mVsToken, mVsId, mGwSn, mTutkUid;
     /**
      * Media-stream volume manager, read once in onCreateView to seed the volume bar and written
      * back only when the user lifts a finger from that bar.
      */
     private AudioManager mAudioMgr;
     /**
      * mIsLocalised above zero makes the playback, export, end-time and keep-alive requests pass
      * mVsHost as their server URL; at zero they pass an empty string instead.
      */
     private int mCurAudioVal, //媒體音量目前值
             mMaxAudioVal, //媒體音量最大值
             mIsLocalised;

     /**
      * Speakers are started from the stream's audio format callback and stopped on every stop,
      * pause, playback start and onPause, so audio never outlives the stream.
      */
     private NativeAudioPlayer mNAudioPlayer; // Native Audio Player
     private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

     /**
      * Container of the previous and next buttons; playbackUI hides it while a replay loads and
      * the four button-set helpers show it again when playback stops.
      */
     private ConstraintLayout mConstraintLayoutplayerbtn;
     /**
      * Message codes for mHandler. Their values, 9 to 15, do not overlap the PLAY_MODE values 0 to
      * 3 that share the same switch, so each code reaches exactly one case.
      */
     private static final int
             ACTION_SHOW_DISCONNECTED_DIALOG = 9,
             ACTION_UPDATE_RTMP_TIME = 10,
             ACTION_SHOW_PROGRESS_DIALOG_YES = 11,
             ACTION_SHOW_PROGRESS_DIALOG_NO = 12,
             ACTION_BACK_TO_LOGINPAGE = 13,
             ACTION_RESET_GLSURFACEVIEW = 14,
             ACTION_START_PLAYBACK = 15;
     /**
      * Built once in onCreateView and reused; mIsShowDisconnectedDialog keeps it from being shown
      * again until its OK button clears that flag.
      */
     private AlertDialog mDisconnectedDialog;

     /**
      * Limit in milliseconds for consecutive failed checks. The checker adds 500 per failing tick,
      * so the dialog and stop are first requested on the 61st such tick, when the sum reaches
      * 30500.
      */
     private static final int DISCONNECTED_TIME_MAX = 30 * 1000;

     //Dewarp
     private boolean
             dewarpSettingIsInit;
     /**
      * Renderer for the two fisheye types. resetGLSurfaceView swaps in a new instance, so the YUV
      * callback must always read this field rather than keep a reference.
      */
     private LangTao180RenderMgr renderManager;
     private GLSurfaceView gl_view;
     private RelativeLayout gl_view_container;


     /**
      * Display size in pixels, refreshed by initVideoWindowLayout each time the orientation
      * changes.
      */
     private int screenWidth;
     private int screenHeight;

     //Playback stuff
     private Timer mEventCheckerTimer, mMqttTimer;
     /**
      * mEventCheckerTimer runs the 500 ms status checks between onResume and onPause. mMqttTimer
      * republishes the MQTT wake-up every 5 s and is cancelled when the checker first sees stream
      * time, on stop, on onPause, or before a new one is created.
      */
     private TimerTask mEventCheckerTimerTask, mMqttTimerTask;
     /**
      * Play modes, also used as handler message codes. CREATE_REPLAY fetches the event and a fresh
      * stream, REPLAY resumes the stream already known, STOP and PAUSE halt it; only STOP resets
      * the counters and the button set.
      */
     private final int
             PLAY_MODE_CREATE_REPLAY = 0,
             PLAY_MODE_REPLAY = 1,
             PLAY_MODE_STOP = 2,
             PLAY_MODE_PAUSE = 3;
     /**
      * Starts as STOP, so the checker does nothing until onResume switches to CREATE_REPLAY.
      */
     private int mPlayMode = PLAY_MODE_STOP;

     /**
      * Recomputed by the checker while replaying: CONNECTED only when the view reports both a live
      * connection and a decoded picture, otherwise DISCONNECTED.
      */
     private final int
             RTMP_UNDEFINED = 0,
             RTMP_CONNECTED = 1,
             RTMP_DISCONNECTED = 2;
     private int mRtmpState = RTMP_UNDEFINED;
     /**
      * Replay length in seconds that several branches of callPlaybackRtmp force in place of the
      * server's event bounds.
      */
     private final int TIME_RTMP_PLAY_MAX = 60;
     /**
      * mStartRTMPTime and mRTMPLength give the event window, in seconds on most paths.
      * mCurrentRTMPTimeMsec is the stream's reported millisecond time and mCurrentRTMPTimeSec that
      * value divided by 1000; both are zeroed on stop.
      */
     private long
             mStartRTMPTime,
             mRTMPLength,
             mCurrentRTMPTimeMsec,
             mCurrentRTMPTimeSec;

     /**
      * Milliseconds of connected replay since the last keep-alive. Together with the count limit
      * below, at most three keep-alives go out per replay, because the counter is reset only when
      * playback stops.
      */
     private int mKeepAliveReplayTime = 0;
     private static final int
             KEEP_ALIVE_REPLAY_TIME_COUNT = 3,
             KEEP_ALIVE_REPLAY_TIME_INTERVAL = 20000; //ms
     private int mKeepAliveReplayCounter = 0;

     /**
      * The checker first runs 1 s after onResume and then every 500 ms. The disconnect and
      * keep-alive sums add the interval once per tick, so they measure time only approximately.
      */
     private final int EVENT_CHECKER_TIME_DELAY = 1000; // ms
     private final int EVENT_CHECKER_TIME_INTERVAL = 500; // ms

     /**
      * Tag attached to posted messages and runnables so that onPause can drop them in one
      * removeCallbacksAndMessages call. Messages sent without this tag, such as the seek's spinner
      * message, are not removed by it.
      */
     private final Object mToken = new Object();
     /**
      * Storage flags of the current event, 1 or 0, from the arguments and from server replies.
      * mIsInCloud chooses the cloud paths on resume and also decides whether the export button is
      * shown.
      */
     private int mIsInDevice, mIsInCloud;
     /**
      * Pattern chosen by language in onCreateView. Its time zone is set to mTimeZone right before
      * each format call, so labels show the camera's offset and not the phone's.
      */
     private SimpleDateFormat mDateFormat;
     /**
      * Offset from UTC in seconds, from the arguments; for example 28800 becomes a raw offset of
      * 28800000 ms, eight hours ahead.
      */
     private int mTimeOffset;
     private TimeZone mTimeZone;
     private TestAPI mTestAPI = new TestAPI();
     /**
      * Session name returned with the playback item; every playbackSecond call passes it to move
      * that session to a given second.
      */
     private String mReplayName;
     /**
      * Stream URL of the current replay. Its last path segment is used as the keep-alive session
      * name, and keep-alives are skipped while it is null.
      */
     private String mRtmpURL;
     /**
      * Plan length from the arguments; exportAdDialog compares it with 7 or with 1, depending on
      * the device type, to decide whether to show the upgrade offer.
      */
     private int mPlanDays;

     private boolean mExportAuthority;

     /**
      * 0 means no end is known. For the five listed types the checker stops playback once the
      * stream second reaches a nonzero end, clearing the value first so that stop fires only once.
      */
     private long mEndRTMPTime = 0;

     /**
      * Position of the playing event in mCameraImageDataMinuteList, -1 until getCurrentIndex finds
      * the start time. Next and previous move it, and stop uses it to choose which buttons to grey
      * out.
      */
     private int mCameraImageDateCurrentIndex = -1;
     private ArrayList<CameraImageData> mCameraImageDataMinuteList = new ArrayList<>();
     /**
      * First/last flags set by the buttons and re-derived on stop; stop reads them to pick one of
      * the four button sets.
      */
     private boolean mIsLastCameraImageData = false, mIsFirstCameraImageData = false;
     /**
      * Milliseconds of consecutive failed checks while replaying; reset on a good check, after a
      * seek and on stop.
      */
     private int mDisconnectedTime = 0;
     private boolean
             mIsShowDisconnectedDialog = false,
             isP2PPlayback = false,
             mStopWakeUp = false;
     /**
      * Epoch seconds of the last wake-up request; reWakeUpCamera uses it to keep wake-up calls at
      * least 5 s apart.
      */
     private long mCallWakeUpTime = 0;

     /**
      * Channel passed to the view before any device (P2P) playback.
      */
     private int mP2PChannel;

     /**
      * Start second used by several resume paths; every time a new event or window is chosen it is
      * reset to mStartRTMPTime, and the pause button copies it into mClickPause_time.
      */
     private long mPlayingTime;
     /**
      * Pending resume point, 0 when there is none. The pause button stores seconds and a seek
      * stores milliseconds; the playback methods treat values at or above 160000000000 as
      * milliseconds, divide them by 1000 and then clear the field once the point has been used.
      */
     private long mClickPause_time;
     /**
      * Whole-second stream time seen on the previous tick; mStuck counts the ticks on which that
      * second did not change.
      */
     private long mPreviousTimeSec;
     /**
      * At 6 unchanged ticks, about 3 s of frozen time, the checker stops playback.
      */
     private int mStuck;
     /**
      * Bar position that the SOLO seek branch restores after a drag instead of seeking.
      */
     private int mSeekBarProcess;

     /**
      * Native callbacks registered on RtmpLiveNative itself, not on an instance. The YUV listener
      * is set only for the two fisheye types and cleared in onPause; the stream listener is
      * cleared in onDetach.
      */
     private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
     private RtmpLiveNative.OnStreamCallbackListener mStreamListener;

     /**
      * Dewarp flags shared with the YUV callback. mCheckDewarp makes the lens check run once,
      * mNeedAddBuffer stops frames reaching the renderer while it is rebuilt, and mNeedResetDewarp
      * makes the next frame apply fixed lens geometry.
      */
     private boolean mCheckDewarp = false, mNeedAddBuffer = true,mNeedResetDewarp = false;

     @Override
     public void onAttach(Context context) {
          DBLog.d(TAG, "[onAttach]");
          super.onAttach(context);
          // Cached here because onCreateView and later callbacks read the application's language,
          // uid and token through this field.
          mGlobalApplication = (MyBradeTroGlobalVariable) context.getApplicationContext();
     }

     @Override
     public void onCreate(Bundle savedInstanceState) {
          DBLog.d(TAG, "[onCreate]");
          super.onCreate(savedInstanceState);

          // Frameless dialog with the player style, so the player view fills the window.
          setStyle(STYLE_NO_FRAME, R.style.VisualSearchPlayerStyle);

          //get bundle object
          Bundle bundle = getArguments();
          // Without arguments every field keeps its default, the list stays empty and
          // getCurrentIndex leaves the index at -1.
          if (bundle != null) {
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
               mP2PChannel = bundle.getInt("p2pchannel");
               mGwSn = bundle.getString("gwsn");
               mIsLocalised = bundle.getInt("islocalised");
               mPlanDays = bundle.getInt("plan_days");
               // Export is treated as allowed when the key is absent.
               mExportAuthority = bundle.getBoolean("export_authority", true);
               mIsInCloud = bundle.getInt("in_cloud");

               // Replaces the initial empty list with the parcelled event list; if the key is
               // missing this becomes null, which the logging loop and getCurrentIndex both check
               // before use.
               mCameraImageDataMinuteList = bundle.getParcelableArrayList("data_list");

               DBLog.d(TAG, "[onCreate] mUID = " + mUID);
               DBLog.d(TAG, "[onCreate] mCID = " + mCID);
               DBLog.d(TAG, "[onCreate] mSN = " + mSN);
               DBLog.d(TAG, "[onCreate] mTimeOffset = " + mTimeOffset);
               DBLog.d(TAG, "[onCreate] mStartRTMPTime = " + mStartRTMPTime);

               if (mCameraImageDataMinuteList != null) {
                    for (int i = 0; i < mCameraImageDataMinuteList.size(); i++) {
                         DBLog.d(TAG, "[onCreate] List Time = " + mCameraImageDataMinuteList.get(i).getStartTimeForSec());
                    }
               }
          }

          // Device type derived from the serial; nearly every branch in playback, export and
          // dewarp setup keys on it.
          mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
          mTimeZone = TimeZone.getTimeZone("UTC");
          // Raw offsets are in milliseconds, so the seconds offset is multiplied by 1000 before
          // formatted times use this zone.
          mTimeZone.setRawOffset(mTimeOffset * 1000);

          // Built from the application context so the player does not hold the activity.
          mNAudioPlayer = new NativeAudioPlayer(getActivity().getApplicationContext(), mBradeTroType);
          // Of the four callbacks only the audio format one does any work: it starts the speakers
          // with the stream's sample rate, bit depth and channel count.
          mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
               @Override
               public void nativeAudioDataCallback(byte[] pAudioData, int dataLen) {

               }

               @Override
               public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                    mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
               }

               @Override
               public void nativeConnectionCallback(int type, int status) {

               }

               @Override
               public void nativeBradeTroConnectionModeCallback(int p2p_value) {

               }
          };
          // Registered on the class, so a later fragment would replace it; onDetach clears it.
          RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
          mIsLand = false;

          // Needs mStartRTMPTime and the list taken from the arguments, so it runs after they are
          // read.
          getCurrentIndex();
     }

     @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
          DBLog.d(TAG, "[onCreateDialog]");
          return super.onCreateDialog(savedInstanceState);

     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          DBLog.d(TAG, "[onCreateView]");
          View rootView = inflater.inflate(R.layout.fragment_visual_search_player_new, container, false);

          mProgressBar = rootView.findViewById(R.id.progress_bar);
          mConstraintLayoutplayerbtn = rootView.findViewById(R.id.Constraintlayout_player_btn);
          mBtnClose = rootView.findViewById(R.id.btn_close);
          mBtnReplay = rootView.findViewById(R.id.btn_replay);
          mBtnNext = rootView.findViewById(R.id.btn_next);
          mBtnPrev = rootView.findViewById(R.id.btn_prev);
          mRtmpView = rootView.findViewById(R.id.view_rtmp);
          mTextDate = rootView.findViewById(R.id.text_date);
          gl_view_container = rootView.findViewById(R.id.gl_view_container);

          mLanguage = Locale.getDefault().getLanguage();
          // The web language setting replaces the locale value; jp and tc get a pattern with year,
          // month and day markers, every other language a weekday-first pattern.
          mLanguage = mGlobalApplication.getLanguageWeb();
          if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
               mDateFormat = new SimpleDateFormat("yyyy'年'MMMdd'日' EEEE, HH:mm:ss", Locale.getDefault());
          } else {
               mDateFormat = new SimpleDateFormat("EEEE, MMM d, yyyy, HH:mm:ss", Locale.getDefault());
          }

          // Tells the view the device type and turns off pinch zoom for playback.
          mRtmpView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));
          mRtmpView.enableRtmpSurfaceViewScaleGesture(false);

          // Replay goes back through CREATE_REPLAY, which asks the server for the event and a new
          // stream rather than resuming from a pause point.
          mBtnReplay.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    switchPlayMode(PLAY_MODE_CREATE_REPLAY);
               }
          });
          //Move to next item
          mBtnNext.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // A negative index means the start time was not found in the list; the dialog
                    // is then dismissed.
                    if (mCameraImageDateCurrentIndex < 0) {
                         DBLog.e(TAG, "[mBtnNext - onClick] Index Error = " + mCameraImageDateCurrentIndex);
                         dismiss();
                    }
                    mCameraImageDateCurrentIndex++;
                    // Last when the new index reaches size - 1; for example with 3 events, moving
                    // from index 1 to 2 sets the flag and stop will grey out next.
                    if (mCameraImageDateCurrentIndex >= mCameraImageDataMinuteList.size() - 1) {
                         mIsLastCameraImageData = true;
                    } else {
                         mIsLastCameraImageData = false;
                    }
                    // The chosen event's start drives both the new stream request and the resume
                    // position.
                    mStartRTMPTime = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex).getStartTimeForSec();
                    mPlayingTime = mStartRTMPTime;
                    // The replay starts before the first flag is refreshed; the flags are read
                    // later, when switchPlayMode(STOP) builds the button set.
                    switchPlayMode(PLAY_MODE_CREATE_REPLAY);
                    if (mCameraImageDateCurrentIndex <= 0) {
                         mIsFirstCameraImageData = true;
                    } else {
                         mIsFirstCameraImageData = false;
                    }
                    DBLog.d(TAG, "[mBtnNext - onClick] Index = " + mCameraImageDateCurrentIndex);
                    DBLog.d(TAG, "[mBtnNext - onClick] mStartRTMPTime = " + mStartRTMPTime);
                    DBLog.d(TAG, "[mBtnNext - onClick] mIsLastCameraImageData = " + mIsLastCameraImageData);
               }
          });
          mBtnPrev.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    if (mCameraImageDateCurrentIndex < 0) {
                         DBLog.e(TAG, "[mBtnPrev - onClick] Index Error = " + mCameraImageDateCurrentIndex);
                         dismiss();
                    }
                    mCameraImageDateCurrentIndex--;
                    // First when the index drops to 0 or below, so previous is greyed out on the
                    // next stop.
                    if (mCameraImageDateCurrentIndex <= 0) {
                         mIsFirstCameraImageData = true;
                    } else {
                         mIsFirstCameraImageData = false;
                    }
                    mStartRTMPTime = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex).getStartTimeForSec();
                    mPlayingTime = mStartRTMPTime;
                    switchPlayMode(PLAY_MODE_CREATE_REPLAY);
                    if (mCameraImageDateCurrentIndex >= mCameraImageDataMinuteList.size() - 1) {
                         mIsLastCameraImageData = true;
                    } else {
                         mIsLastCameraImageData = false;
                    }
                    DBLog.d(TAG, "[mBtnPrev - onClick] Index = " + mCameraImageDateCurrentIndex);
                    DBLog.d(TAG, "[mBtnPrev - onClick] mStartRTMPTime = " + mStartRTMPTime);
                    DBLog.d(TAG, "[mBtnPrev - onClick] mIsFirstCameraImageData = " + mIsFirstCameraImageData);
               }
          });
          //Close the Dialog
          mBtnClose.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // onCreateView allowed sensor rotation while the player is open; this fixes
                    // the orientation again before the dialog goes away.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    dismiss();
               }
          });


          // The disconnect dialog has a single OK button; showDisconnectedDialog decides when to
          // show it.
          AlertDialog.Builder builderDisconnected = new AlertDialog.Builder(getActivity())
                  .setMessage(getString(R.string.no_network_connection));
          builderDisconnected.setNegativeButton(getString(R.string.Login_OK), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) dialog.dismiss();
                    // Clearing the flag lets a later disconnect show the dialog again.
                    mIsShowDisconnectedDialog = false;
               }
          });
          mDisconnectedDialog = builderDisconnected.create();
          // Only RING_2 and SOLO_2 get the GL renderer; other types draw through the RTMP view
          // alone.
          if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
               initGLSurfaceView();
          }

          //S1 option
          mLayoutControl = rootView.findViewById(R.id.layout_bottom_control);
          mImgBtnPlay = rootView.findViewById(R.id.play_btn);
          mTextTime = rootView.findViewById(R.id.time_text);
          mSeekTime = rootView.findViewById(R.id.time_seekBar);
          mImgVoice = rootView.findViewById(R.id.voice_btn);
          mSeekVoice = rootView.findViewById(R.id.voice_seekBar);
          mImgBtnExport = rootView.findViewById(R.id.download_btn);

          /*初始化設定元件 START*/
          // 取得媒體音量管理物件
          mAudioMgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
          // 取得媒體音量目前值
          mCurAudioVal = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
          // 取得媒體音量最大值
          mMaxAudioVal = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
          // The bar spans 0 to the stream's maximum volume and starts at the current level,
          // showing the mute icon at 0.
          mSeekVoice.setMax(mMaxAudioVal);
          mSeekVoice.setProgress(mCurAudioVal);

          // 音量靜音
          if (mCurAudioVal <= 0)
               mImgVoice.setImageResource(R.drawable.icon_mfplayer_mute);

          mSeekVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
               @Override
               public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags change the stored volume and icon, so progress set from code does
                    // not loop back into the audio manager.
                    if (isAudioSeekbarTouch) {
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
                    // The system volume changes once, on release, to the last dragged level; flag
                    // 0 asks for no system volume UI.
                    mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mCurAudioVal, 0);
                    isAudioSeekbarTouch = false;

               }
          });
          // The time bar works in thousandths of the replay length; for example progress 500 of a
          // 60 s replay means 30 s in.
          mSeekTime.setMax(1000); //預設為1000
          mSeekTime.setProgress(0);
          // mRTMPLength is still 0 when the view is built, so the label starts as 0:00/0:00 until
          // the first time update.
          mTextTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, mRTMPLength / 60, mRTMPLength % 60));

          mImgBtnPlay.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    // 如果回放正在播放時，按下後要暫停回放
                    if ((mPlayMode == PLAY_MODE_CREATE_REPLAY) || (mPlayMode == PLAY_MODE_REPLAY)) {
                         // Pause goes through the handler without the token. The icon flips to
                         // play, the seek marker is cleared, label updates are re-enabled and the
                         // current second becomes the resume point for the next REPLAY.
                         mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_PAUSE));
                         mImgBtnPlay.setImageResource(R.drawable.icon_mfplayer_play);//設定為停止狀態
                         mSeekBarPlayTime = 0;
                         mEnableUpdateTime = true;
                         mClickPause_time = mPlayingTime;
                    }
                    // 如果回放是暫停狀態的話按下後要開始播放
                    else if ((mPlayMode == PLAY_MODE_STOP) || (mPlayMode == PLAY_MODE_PAUSE)) {
                         mImgBtnPlay.setImageResource(R.drawable.icon_mfplayer_stop);//設定為播放狀態
                         // Drops a queued pause tagged with mToken before asking the handler to
                         // resume, so a resume is not undone by an older pause.
                         mHandler.removeMessages(PLAY_MODE_PAUSE, mToken);
                         mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                    }
               }
          });
          // The player opens in the playing state, so the stop icon shows first.
          mImgBtnPlay.setImageResource(R.drawable.icon_mfplayer_stop);//設定為播放狀態

          mImgBtnExport.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    String serverUrl = "";
                    if (mIsLocalised > 0) {
                         serverUrl = mVsHost;
                    }
                    long eventTime = mStartRTMPTime;
                    // A start at or above 160000000000 is treated as milliseconds and reduced to
                    // seconds. The export window is then sent in milliseconds, from the start to
                    // start plus length; for example start 1000 with length 60 asks for 1000000 to
                    // 1060000.
                    if (mStartRTMPTime >= 160000000000L) {
                         eventTime = mStartRTMPTime / 1000;
                    }
                    mTestAPI.setEventExport(mUID, mCID, eventTime, eventTime * 1000, (mRTMPLength + eventTime) * 1000, "0", serverUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {
                              // A reply without Status is sent down the failure path, which shows
                              // the dialog with ERROR.
                              try {
                                   String status = result.getString("Status");
                                   exportAdDialog(status);
                              } catch (JSONException e) {
                                   e.printStackTrace();
                                   onFail(false);
                              }
                         }

                         @Override
                         public void onFail(boolean isCanceled) {
                              // ERROR matches none of the statuses exportAdDialog knows, so no
                              // status message is set on its response text.
                              exportAdDialog("ERROR");
                         }
                    });
               }
          });
          // Export is offered only when it is allowed and the event is stored in the cloud.
          if (mExportAuthority && mIsInCloud > 0) {
               mImgBtnExport.setVisibility(View.VISIBLE);
          } else {
               mImgBtnExport.setVisibility(View.GONE);
          }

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
                    // Target second from the bar: start plus progress times length over 1000. For
                    // example start 1000, length 60 and progress 500 give 1030, and the before and
                    // after marks span 1027 to 1033.
                    mSeekBarPlayTime = mStartRTMPTime + mSeekTime.getProgress() * mRTMPLength / 1000;
                    mSeekBarPlayTime_after = mSeekBarPlayTime + 3; //三秒內的更新拖曳時間都是seek bar時間
                    mSeekBarPlayTime_before = mSeekBarPlayTime - 3; //三秒內的更新拖曳時間都是seek bar時間
                    // Label and bar updates stay frozen until updateRtmpDateTime sees the stream
                    // inside that ±3 s window, so the bar does not jump back to the old position
                    // meanwhile.
                    mEnableUpdateTime = false;

                    // Cloud events restart the stream at the new point: pause now, store the
                    // target in milliseconds, then switch to REPLAY 1 s later from a runnable
                    // tagged with mToken so onPause can cancel it.
                    if (mIsInCloud > 0) {
                         //顯示loading圖示
                         mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                         switchPlayMode(PLAY_MODE_PAUSE);
                         mDisconnectedTime = 0;
                         // Here the resume point is kept in milliseconds, e.g. 1030 s becomes
                         // 1030000. The playback methods divide values at or above 160000000000
                         // back to seconds.
                         mClickPause_time = (mStartRTMPTime + mSeekTime.getProgress() * mRTMPLength / 1000) * 1000;
                         mHandler.postAtTime(new Runnable() {
                              @Override
                              public void run() {
                                   isSeekbarTouch = false;
                                   switchPlayMode(PLAY_MODE_REPLAY);
                              }
                         }, mToken, SystemClock.uptimeMillis() + 1000);
                    }
                    //S1 REPLAY
                    else {
                         //RING, RING PRO
                         if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                              String serverUrl = "";
                              if (mIsLocalised > 0) {
                                   serverUrl = mVsHost;
                              }
                              // RING and RING_PRO events outside the cloud move the running
                              // session with playbackSecond instead of restarting the stream; the
                              // spinner shows until that call answers or fails.
                              mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                              mTestAPI.playbackSecond(mReplayName, mSeekBarPlayTime, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                   @Override
                                   public void onComplete(JSONObject result) {
                                        if (result != null) {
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
                         //S1 SOLO
                         else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                              // SOLO does not seek: the bar returns to mSeekBarProcess and the
                              // label shows that position, e.g. 500 of a 60 s replay reads
                              // 0:30/1:00.
                              mSeekTime.setProgress(mSeekBarProcess);
                              long seekLength = (mRTMPLength * mSeekBarProcess) / 1000;
                              long RMTPLength = mRTMPLength;
                              mTextTime.setText(String.format("%d:%02d/%d:%02d", seekLength / 60, seekLength % 60, RMTPLength / 60, RMTPLength % 60));
                              //這個去掉 Solo會抖
                              isSeekbarTouch = false;
                         }
                         else {
                              //顯示loading圖示
                              mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_YES));
                              // Any other type restarts the stream at the dragged point in the
                              // same way as the cloud case.
                              switchPlayMode(PLAY_MODE_PAUSE);
                              mDisconnectedTime = 0;
                              mClickPause_time = (mStartRTMPTime + mSeekTime.getProgress() * mRTMPLength / 1000) * 1000;
                              mHandler.postAtTime(new Runnable() {
                                   @Override
                                   public void run() {
                                        isSeekbarTouch = false;
                                        switchPlayMode(PLAY_MODE_REPLAY);
                                   }
                              }, mToken, SystemClock.uptimeMillis() + 1000);
                         }
                    }
               }
          });
          // Lets the dialog follow device rotation while it is open; onConfigurationChanged then
          // sets full screen and the surface size.
          getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
          return rootView;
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
          // Prepares the view again on every resume, because onPause released it.
          mRtmpView.initial();
          isSeekbarTouch = false;

          // The task runs on the timer's own thread; everything that touches views is sent to
          // mHandler.
          mEventCheckerTimer = new Timer();
          mEventCheckerTimerTask = new TimerTask() {
               @Override
               public void run() {
                    long currentTimeMsec = Calendar.getInstance().getTimeInMillis();
                    // A new formatter is built on each tick from mDateFormat's pattern, so this
                    // thread never formats with the instance the UI uses; the string only feeds
                    // the keep-alive log.
                    String currentTimeString = new SimpleDateFormat(mDateFormat.toPattern(), Locale.getDefault()).format(new Date(currentTimeMsec));

                    // 檢查 RTMP 連線是否正常
                    if (mPlayMode == PLAY_MODE_CREATE_REPLAY || mPlayMode == PLAY_MODE_REPLAY) {
                         // A connection without a decoded picture counts as disconnected, so a
                         // stalled stream also leads to the dialog.
                         if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) {
                              mRtmpState = RTMP_CONNECTED;
                              // 監控 RTMP 連線失敗時間
                              mDisconnectedTime = 0;
                              mIsShowDisconnectedDialog = false;
                         } else {
                              mRtmpState = RTMP_DISCONNECTED;
                              // 監控 RTMP 連線失敗時間
                              mDisconnectedTime += EVENT_CHECKER_TIME_INTERVAL;
                              DBLog.d(TAG, "[mEventCheckerTimer] mDisconnectedTime = " + mDisconnectedTime);

                              // 30秒後，連線失敗dialog出現
                              if (mDisconnectedTime > DISCONNECTED_TIME_MAX) {
                                   // Both messages carry mToken. The dialog message is queued
                                   // ahead of the stop, so mDisconnectedTime is still above the
                                   // limit when showDisconnectedDialog reads it.
                                   mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_DIALOG, mToken));
                                   mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                              }
                         }
                    }

                    // 播放的 RTMP Server 時間更新
                    if (mRtmpState == RTMP_CONNECTED && (mPlayMode == PLAY_MODE_CREATE_REPLAY || mPlayMode == PLAY_MODE_REPLAY)) {
                         //get av server's current timeSec
                         if (mRtmpView.getRtmpTime() != null && !mRtmpView.getRtmpTime().isEmpty()) {
                              if (!(mRtmpView.getRtmpTime().equals(""))) {
                                   // The view reports the time as a decimal string of
                                   // milliseconds; for example "1030000" gives 1030000 ms, which
                                   // the next step turns into second 1030.
                                   mCurrentRTMPTimeMsec = Long.valueOf(mRtmpView.getRtmpTime());
                                   mPlayingTime = mCurrentRTMPTimeSec;
                              }
                              mCurrentRTMPTimeSec = mCurrentRTMPTimeMsec / 1000;
                              // The whole-second value is compared with the previous tick's: a
                              // change resets mStuck, a repeat adds one.
                              if (mPreviousTimeSec != mCurrentRTMPTimeSec) {
                                   mStuck = 0;
                                   mPreviousTimeSec = mCurrentRTMPTimeSec;
                              } else {
                                   mStuck++;
                              }
                              // Once the stream reports time, the repeating MQTT wake-up is no
                              // longer needed, so its timer is torn down on the main thread.
                              mHandler.post(new Runnable() {
                                   @Override
                                   public void run() {
                                        if (mMqttTimer != null) {
                                             mMqttTimerTask.cancel();
                                             mMqttTimerTask = null;
                                             mMqttTimer.cancel();
                                             mMqttTimer.purge();
                                             mMqttTimer = null;
                                        }
                                   }
                              });
                              // Label and bar are redrawn on the handler thread from the fields
                              // just set.
                              mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_RTMP_TIME, mToken));
                         }
                    }
                    // 60秒後或畫面卡住時停止播放
                    if (mCurrentRTMPTimeSec - mStartRTMPTime >= 60 || mStuck >= 6) {
                         //等同於按下停止按鈕
                         DBLog.d(TAG, "[mEventCheckerTimer] PLAY_MODE_STOP 0");
                         // Stops when 60 s have played past the start or after 6 ticks with no new
                         // second; for example start 1000 and stream second 1060 end it. Stop
                         // zeroes the position and mStuck, so this test stays quiet until time is
                         // reported again.
                         mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                    }

                    // 播放到事件結束時間後停止
                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                            || mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                            || mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                            && mEndRTMPTime != 0 && mCurrentRTMPTimeSec >= mEndRTMPTime) {
                         //等同於按下停止按鈕
                         DBLog.d(TAG, "[mEventCheckerTimer] PLAY_MODE_STOP 1");
                         // Clearing the end first makes this stop fire once per event end.
                         mEndRTMPTime = 0;
                         mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                    }

                    //wait for loading dialog
                    if (!((mPlayMode == PLAY_MODE_CREATE_REPLAY || mPlayMode == PLAY_MODE_REPLAY) && mRtmpState != RTMP_CONNECTED)) {
                         // Hides the spinner on every tick except while a replay is still waiting
                         // for its connection.
                         mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO, mToken));
                    }
                    // 每20秒發送一次keepalive
                    if (mRtmpState == RTMP_CONNECTED && (mPlayMode == PLAY_MODE_CREATE_REPLAY || mPlayMode == PLAY_MODE_REPLAY)) {
                         // For example 41 connected ticks reach 20500 ms, which exceeds 20000, so
                         // a keep-alive is due on that tick.
                         mKeepAliveReplayTime += EVENT_CHECKER_TIME_INTERVAL;

                         if (mKeepAliveReplayTime > KEEP_ALIVE_REPLAY_TIME_INTERVAL) {
                              mKeepAliveReplayTime = 0;

                              // The post-increment counts every due interval, so no more
                              // keep-alives go out after the third; a null URL skips the request
                              // but still uses up a count. Device playback never sends one.
                              if (mKeepAliveReplayCounter++ < KEEP_ALIVE_REPLAY_TIME_COUNT && mRtmpURL != null) {
                                   // 只針對雲端回播
                                   if (isP2PPlayback == false) {
                                        DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] PLAY_MODE_REPLAY" + " time = " + currentTimeString);

                                        // The session name is the URL's final path segment.
                                        String[] urlParts = mRtmpURL.split("/");
                                        String keepAliveSessionName = urlParts[urlParts.length - 1].toString();
                                        String serverUrl = "";
                                        if (mIsLocalised > 0) {
                                             serverUrl = mVsHost;
                                        }

                                        mTestAPI.keepAlive(keepAliveSessionName, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<Boolean>() {
                                             @Override
                                             public void onComplete(Boolean result) {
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
          mEventCheckerTimer.schedule(mEventCheckerTimerTask, EVENT_CHECKER_TIME_DELAY, EVENT_CHECKER_TIME_INTERVAL);
          // Each resume starts a fresh replay of the current event.
          switchPlayMode(PLAY_MODE_CREATE_REPLAY);
          if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
               // Frames go into the render manager; the first frame also sets up its paved view
               // from the surface size.
               mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {

                    @Override
                    public void nativeYuvCallback(int width, int height, byte[] y, int ystride, byte[] u, int ustride, byte[] v, int vstride) {
                         // Frames are skipped while the surface is being rebuilt after a failed
                         // lens check.
                         if(mNeedAddBuffer)renderManager.addBuffer(width, height, y,  u,  v);

                         if (!dewarpSettingIsInit) {
                              renderManager.getPavedRect().setCutPercent(0.001f);
                              renderManager.getPavedRect().setRadioPercent(0.44f);
                              renderManager.getPavedRect().setRangeAngle(180f);
                              // Viewing distance from the surface size: height times 2.35, over
                              // width/1080, over 1224, times 0.91; for example a 1080 by 608 view
                              // gives 608 * 2.35 / 1 / 1224 * 0.91, about 1.06.
                              float distance = (((float)gl_view.getHeight() * 2.35f) / (gl_view.getWidth() / 1080.0f)) / 1224.0f * 0.91f;
                              renderManager.getPavedRect().setDistance(distance);
                              dewarpSettingIsInit = true;

                         }

                         // One-time check once the renderer reports lens parameters: a circle
                         // centre more than 150 from mid-width, or a horizontal radius under 800,
                         // rebuilds the GL surface and pauses frames; for example width 1920 with
                         // centre 1200 differs by 240.
                         if (!mCheckDewarp && renderManager.getPavedRect() != null) {
                              OneFisheye360Param param = renderManager.getPavedRect().getOneFisheye360Param();
                              if (param != null) {
                                   float xCenter = (param.width / 2);

                                   if ((Math.abs(xCenter - param.circleCenterX) > 150.0f) || (param.horizontalRadius < 800)) {
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW, mToken));
                                        mNeedAddBuffer=false;
                                   }
                                   mCheckDewarp = true;
                              }

                         }
                         // Set by resetGLSurfaceView: the next frame installs fixed lens geometry
                         // and the same paved settings as the first frame, then frames flow to the
                         // new renderer again.
                         if(mNeedResetDewarp && renderManager.getPavedRect() != null){
                              OneFisheye360Param param = new OneFisheye360Param();
                              param.width = 1920;
                              param.height = 1080;
                              param.circleCenterX = 1005f;
                              param.circleCenterY = 540f;
                              param.horizontalRadius = 913f;
                              param.verticalRadius = 539f;

                              renderManager.getPavedRect().setOneFisheye360Param(param);
                              renderManager.getPavedRect().setCutPercent(0.001f);
                              renderManager.getPavedRect().setRadioPercent(0.44f);
                              renderManager.getPavedRect().setRangeAngle(180f);
                              float distance = (((float)gl_view.getHeight() * 2.35f) / (gl_view.getWidth() / 1080.0f)) / 1224.0f * 0.91f;
                              renderManager.getPavedRect().setDistance(distance);
                              mNeedResetDewarp = false;
                              mNeedAddBuffer=true;
                         }
                    }
               };
               // Registered after the replay request, so it takes over for the following frames;
               // onPause removes it.
               RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
          }

          if (getActivity() != null) {
               // Keeps the screen on during playback; onPause clears the flag.
               getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
     }

     @Override
     public void onPause() {
          DBLog.d(TAG, "[onPause]");
          // The checker is cancelled first, so it cannot post new messages while the rest is torn
          // down.
          if (mEventCheckerTimerTask != null) {
               mEventCheckerTimerTask.cancel();
          }
          if (mEventCheckerTimer != null) {
               mEventCheckerTimer.cancel();
               mEventCheckerTimer.purge();
               mEventCheckerTimer = null;
          }
          // The callback is dropped before disconnecting, so a late MQTT result cannot start
          // playback on a paused fragment.
          MQTTClient.getInstance().setCallback(null);
          if (MQTTClient.getInstance().isConnected()) {
               MQTTClient.getInstance().disconnect();
          }
          if (mMqttTimer != null) {
               mMqttTimerTask.cancel();
               mMqttTimerTask = null;
               mMqttTimer.cancel();
               mMqttTimer.purge();
               mMqttTimer = null;
          }
          // Stop runs while the views still exist, because it updates the buttons, the spinner and
          // the GL container.
          switchPlayMode(PLAY_MODE_STOP);
          mNAudioPlayer.stopSpeaker();
          mRtmpView.stopRtmp();
          mRtmpView.release();
          // Native frames stop reaching the renderer once the stream is released.
          RtmpLiveNative.setOnYuvCallbackListener(null);

          //remove all callback with mToken
          mHandler.removeCallbacksAndMessages(mToken);
          if (getActivity() != null) {
               //取消螢幕不休眠設定
               getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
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
          // Cleared here because it was registered on the class in onCreate.
          RtmpLiveNative.setOnStreamCallbackListener(null);
          super.onDetach();
     }

     /**
      * Created with the fragment and bound to that thread's looper; timer ticks, network callbacks
      * and the GL reset all reach the views through it. Cases that return true consume the
      * message; cases ending in break fall through to return false.
      */
     private Handler mHandler = new Handler(new Handler.Callback() {
          @Override
          public boolean handleMessage(Message msg) {
               switch (msg.what) {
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
                    case ACTION_UPDATE_RTMP_TIME:
                         updateRtmpDateTime();
                         return true;
                    case ACTION_SHOW_PROGRESS_DIALOG_YES:
                         showProgressDialog(true);
                         return true;
                    case ACTION_SHOW_PROGRESS_DIALOG_NO:
                         showProgressDialog(false);
                         return true;
                    case ACTION_BACK_TO_LOGINPAGE:
                         showProgressDialog(false);
                         // Goes back to the index screen, clearing the activities above it.
                         Intent loginIntent = new Intent(getActivity(), IndexActivity.class);
                         loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         startActivity(loginIntent);
                         break;
                    case ACTION_RESET_GLSURFACEVIEW:
                         resetGLSurfaceView();
                         break;
                    // Chooses the resume path by device type. The order matters: the BC/TC case
                    // also matches by serial substring, so types tested earlier are never routed
                    // there, and SOLO_3/ECO end the MQTT session before a new wake-up starts.
                    case ACTION_START_PLAYBACK:
                         if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                              eventPlayback_Solo();
                         }//SOLO PRO
                         else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                              eventPlayback_SoloPro();
                         }//RING or RING PRO
                         else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                              eventPlayback_Ring_RingPro();
                         }//RING 2 or SOLO 2
                         else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                              eventPlayback_Ring2_Solo2();
                         }//SOLO 3 or SOLO ECO
                         else if((mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                 ||mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) ) {
                              MQTTClient.getInstance().disconnect();
                              eventPlayback_Mqtt();
                         }//BC TC case
                         else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                                 mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                                 mSN.toUpperCase().contains("SWB013") || mSN.toUpperCase().contains("SWB014")
                                 || mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013")
                         ) {
                              DBLog.d(TAG, "ACTION_START_PLAYBACK");
                              eventPlayback_BC_TC();
                         }
                         else {
                              eventPlayback_Else();
                         }

                         break;
               }
               return false;
          }
     });

     /**
      * Only place mPlayMode changes. It must run on the thread that owns the views, because every
      * branch calls into the view, the spinner or the audio player.
      */
     private void switchPlayMode(int nextPlayMode) {
          switch (nextPlayMode) {
               case PLAY_MODE_CREATE_REPLAY:
                    DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY");
                    mPlayMode = PLAY_MODE_CREATE_REPLAY;
                    // Stops any stream and audio and shows the spinner before a new request goes
                    // out.
                    playbackUI();
                    //RTMP S1
                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                         // Types other than RING_2 and SOLO_2 request the stream at once; those
                         // two first ask getEventEndTime for the event's bounds and storage, which
                         // then either streams from the cloud or wakes the camera.
                         callPlaybackRtmp();
                         //S2 CASE
                    } else {
                         getEventEndTime();
                    }

                    break;

               case PLAY_MODE_REPLAY:
                    DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY");
                    mPlayMode = PLAY_MODE_REPLAY;
                    playbackUI();
                    // Resume is sent as a tagged message, so it is dropped if the fragment pauses
                    // first.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_PLAYBACK, mToken));
                    break;

               case PLAY_MODE_STOP:
                    DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP");
                    mPlayMode = PLAY_MODE_STOP;
                    mStuck = 0;
                    mDisconnectedTime = 0;
                    // Ends the MQTT wake-up loop as part of stopping.
                    if (mMqttTimer != null) {
                         mMqttTimerTask.cancel();
                         mMqttTimerTask = null;
                         mMqttTimer.cancel();
                         mMqttTimer.purge();
                         mMqttTimer = null;
                    }
                    gl_view_container.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                    showProgressDialog(false);
                    // Ends any wake-up loop still rescheduling itself through reWakeUpCamera.
                    mStopWakeUp = true;
                    // The flags are re-derived from the index; for example index 0 of a one-event
                    // list sets both, so both buttons are greyed out.
                    if (mCameraImageDateCurrentIndex >= mCameraImageDataMinuteList.size() - 1) {
                         mIsLastCameraImageData = true;
                    }
                    if (mCameraImageDateCurrentIndex <= 0) {
                         mIsFirstCameraImageData = true;
                    }
                    if (mIsFirstCameraImageData && mIsLastCameraImageData) {
                         onlyOneCameraImgData();
                    } else if (mIsFirstCameraImageData) {
                         firstCameraImgData();
                    } else if (mIsLastCameraImageData) {
                         finalCameraImgData();
                    } else {
                         normalCameraImgData();
                    }
                    mNAudioPlayer.stopSpeaker();
                    mRtmpView.stopRtmp();
                    mRtmpView.setStatus(1);
                    // Zeroing the keep-alive count and the position lets the next replay send
                    // keep-alives again and keeps the 60 s test from firing on stale time.
                    mKeepAliveReplayCounter = 0;
                    mCurrentRTMPTimeMsec = mCurrentRTMPTimeSec = 0;
                    break;

               case PLAY_MODE_PAUSE:
                    // Pause keeps its own mode, so the checker neither counts disconnects nor
                    // sends keep-alives while paused.
                    mPlayMode = PLAY_MODE_PAUSE;
                    if (mNAudioPlayer != null) {
                         mNAudioPlayer.stopSpeaker();
                    }
                    mRtmpView.stopRtmp();
                    break;
               default:
                    break;
          }
     }

     /**
      * The close button is hidden while the spinner shows, so the dialog can be closed only once
      * loading ends.
      */
     private void showProgressDialog(boolean state) {
          if (state) {
               mProgressBar.setVisibility(View.VISIBLE);
               mBtnClose.setVisibility(View.INVISIBLE);
          } else {
               mProgressBar.setVisibility(View.INVISIBLE);
               mBtnClose.setVisibility(View.VISIBLE);
          }
     }

     /**
      * Also stops any wake-up loop. With more than 15 s of failures the error dialog replaces the
      * spinner; with less the spinner stays visible.
      */
     private void showDisconnectedDialog() {
          mStopWakeUp = true;
          if (!mIsShowDisconnectedDialog) {
               if (mDisconnectedTime > DISCONNECTED_TIME_MAX / 2) {
                    showProgressDialog(false);
                    mDisconnectedDialog.show();
                    mIsShowDisconnectedDialog = true;
               } else {
                    showProgressDialog(true);
               }
          }
     }

     /**
      * False from the end of a drag until the stream reaches the dragged second, so the bar does
      * not jump back to the old position.
      */
     private boolean
             mEnableUpdateTime = true;
     /**
      * True while the time bar is dragged and until the seek resolves; suppresses label updates.
      */
     private boolean
             isSeekbarTouch;
     /**
      * Dragged target second and the ±3 s window around it; a target of 0 means no drag has
      * happened since the last pause.
      */
     private long
             mSeekBarPlayTime,
             mSeekBarPlayTime_after,
             mSeekBarPlayTime_before;
     private String mLanguage;

     private TextView
             mTextDate,
             mTextTime;
     private ProgressBar mProgressBar;
     private ImageButton
             mBtnClose,
             mBtnNext,
             mBtnPrev,
             mBtnReplay;
     private RtmpView mRtmpView;

     private LinearLayout mLayoutControl;
     private ImageButton
             mImgBtnPlay,
             mImgBtnExport,
             mImgVoice;
     private SeekBar
             mSeekTime,
             mSeekVoice;

     private boolean
             isAudioSeekbarTouch;

     /**
      * Runs on the handler for each connected tick. It needs a positive stream time and a nonzero
      * length, which also keeps the division below from dividing by zero; otherwise the date label
      * is cleared.
      */
     private void updateRtmpDateTime() {
          if (mCurrentRTMPTimeMsec > 0 && mRTMPLength != 0) {
               mDateFormat.setTimeZone(mTimeZone);
               String time = mDateFormat.format(mCurrentRTMPTimeMsec);
               mTextDate.setText(time);
               // The first reported time ends any device wake-up loop.
               mStopWakeUp = true;
               if (mSeekBarPlayTime != 0) {
                    //可接受拉霸時間為最小(前3秒)，最大(後3秒)
                    if (mSeekBarPlayTime_before <= mCurrentRTMPTimeMsec / 1000 && mCurrentRTMPTimeMsec / 1000 <= mSeekBarPlayTime_after) {
                         mEnableUpdateTime = true;
                    }
               }
               // For example start 1000, stream time 1015000 ms and length 60 give 15 s played, a
               // label of 0:15/1:00 and a bar target of 250.
               long playTime = ((mCurrentRTMPTimeMsec / 1000 - mStartRTMPTime)); //純播放秒數
               int seekTime = (int) ((1000 * playTime) / mRTMPLength);

               // Only when no drag is active, no resume point is pending and the drag window has
               // been reached.
               if ((!isSeekbarTouch && mClickPause_time == 0) && mEnableUpdateTime) {
                    long min = playTime / 60;
                    long sec = playTime % 60;
                    long minLength = mRTMPLength / 60;
                    long secLength = mRTMPLength % 60;
                    mTextTime.setText(String.format("%d:%02d/%d:%02d",
                            min, sec, minLength, secLength));
                    // The bar animates from its current value to the target over 1 s, about two
                    // checker ticks.
                    animateSeekBar(mSeekTime.getProgress(), seekTime);
               }
          } else {
               mTextDate.setText(null);
          }
     }

     //Smooth the seekbar
     private void animateSeekBar(int previousProgress, int currentProgress) {
          // Animates the SeekBar's progress property, linearly over 1000 ms, from the previous
          // value to the new one.
          final ObjectAnimator animation = ObjectAnimator.ofInt(mSeekTime, "progress", previousProgress, currentProgress);
          animation.setDuration(1000);
          animation.setInterpolator(new LinearInterpolator());
          animation.start();
     }

     /**
      * Finds the entry whose start equals mStartRTMPTime. The loop does not stop at a match, so
      * with duplicates the last one wins; with none the index stays -1. It does nothing once an
      * index is set.
      */
     private void getCurrentIndex() {
          if (mCameraImageDateCurrentIndex < 0 && mCameraImageDataMinuteList != null) {
               for (int i = 0; i < mCameraImageDataMinuteList.size(); i++) {
                    if (mCameraImageDataMinuteList.get(i).getStartTimeForSec() == mStartRTMPTime) {
                         mCameraImageDateCurrentIndex = i;
                    }
               }
               DBLog.d(TAG, "Find Index = " + mCameraImageDateCurrentIndex);
          }
     }

     /**
      * Used for RING_2 and SOLO_2. Asks the server for the event's bounds and storage, then
      * streams the cloud piece, wakes the camera for device playback, or reports that there is no
      * recording. Reads the list at the current index, so that index must be valid.
      */
     private void getEventEndTime() {
          CameraImageData selectData;
          selectData = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex);
          String serverUrl = "";
          if (mIsLocalised > 0) {
               serverUrl = mVsHost;
          }
          mTestAPI.getEventEndTime(mSN, selectData.getEventType(), selectData.getEventTime(), serverUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
               @Override
               public void onComplete(JSONObject result) {
                    if (result != null) {
                         // Missing keys read as 0; the bounds replace those from the arguments
                         // before any stream starts.
                         mStartRTMPTime = result.optLong("event_start_time");
                         mPlayingTime = mStartRTMPTime;
                         mEndRTMPTime = result.optLong("event_end_time");
                         mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                         int inCloud = result.optInt("in_cloud");
                         String serverUrl = "";
                         // Cloud first: the current piece's own start and end replace the event
                         // bounds before the stream is requested.
                         if (inCloud > 0) {
                              isP2PPlayback = false;
                              if (mIsLocalised > 0) {
                                   serverUrl = mVsHost;
                              }
                              mTestAPI.getPrevNextPiecesNew(mSN, String.valueOf(mStartRTMPTime), serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                   @Override
                                   public void onComplete(JSONObject result) {
                                        try {
                                             JSONObject jsonObject = result.getJSONObject("current");
                                             mStartRTMPTime = jsonObject.optLong("start");
                                             mPlayingTime = mStartRTMPTime;
                                             mEndRTMPTime = jsonObject.optLong("end");
                                             mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                                             callPlaybackRtmp();
                                        } catch (JSONException e) {
                                             e.printStackTrace();
                                        }
                                   }

                                   @Override
                                   public void onFail() {

                                   }
                              });
                         } else {
                              // Device only: P2P mode, and the wake-up loop is armed again by
                              // clearing mStopWakeUp before the first request.
                              if (result.optInt("in_device") == 1) {
                                   isP2PPlayback = true;
                                   mIsInDevice = 1;
                                   if (mIsLocalised > 0) {
                                        serverUrl = mVsHost;
                                   }
                                   mTestAPI.getPrevNextPiecesNew(mSN, String.valueOf(mStartRTMPTime), serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject result) {
                                             try {
                                                  JSONObject jsonObject = result.getJSONObject("current");
                                                  mStartRTMPTime = jsonObject.optLong("start");
                                                  mPlayingTime = mStartRTMPTime;
                                                  mEndRTMPTime = jsonObject.optLong("end");
                                                  mRTMPLength = mEndRTMPTime - mStartRTMPTime;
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

                              } else {
                                   // In neither store: a message is shown, and the spinner hides
                                   // when it is dismissed.
                                   AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                   alertDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                   alertDialog.setCanceledOnTouchOutside(false);
                                   alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                             dialog.dismiss();
                                             showProgressDialog(false);
                                        }
                                   });
                                   alertDialog.show();
                              }
                         }

                    }
               }

               @Override
               public void onFail(boolean isCanceled) {

               }
          });
     }

     /**
      * Requests a wake-up; on success it sets the view for dewarped P2P playback of the known
      * window. Success or not, reWakeUpCamera schedules the next request, so requests repeat until
      * mStopWakeUp is set by the first stream time, a disconnect or a stop. A network failure or a
      * reply without err_msg ends the loop.
      */
     private void wakeP2PCamera() {
          mCallWakeUpTime = System.currentTimeMillis() / 1000;
          mTestAPI.wakeUpCamera(mUID, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
               @Override
               public void onComplete(JSONObject result) {
                    if (result != null) {
                         try {
                              String errMsg = result.getString("err_msg");
                              if (errMsg.equals("success")) {
                                   mRtmpView.setP2PChannel(mP2PChannel);
                                   mRtmpView.setDewarpMode(1);
                                   mRtmpView.setP2PMode(true);
                                   mRtmpView.setPlaybackP2PMode(true);
                                   String serverUrl = "";
                                   if (mIsLocalised > 0) {
                                        serverUrl = mVsHost;
                                   }
                                   // Moves the session to the event start with the device flag
                                   // set.
                                   mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject result) {
                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                   });
                                   // The device path is built from the serial and the uid, bounded
                                   // by the event window.
                                   mRtmpView.setPlaybackPath(mSN + ":" + mUID, mStartRTMPTime, mEndRTMPTime);
                                   reWakeUpCamera();
                              } else {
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

     // Wakes the camera again once at least 5 seconds have passed since the last call
     private void reWakeUpCamera() {
          // Elapsed time is in whole seconds; for example a last call at 100 and now 102 gives 2,
          // so the next wake-up is posted 3000 ms later. At 5 or more it runs at once.
          long elapsedTime = (System.currentTimeMillis() / 1000) - mCallWakeUpTime;
          if (elapsedTime >= (5000 / 1000)) {
               if (!mStopWakeUp) {
                    wakeP2PCamera();
               }
          } else {
               // The delayed run checks mStopWakeUp again, because the stream may have started in
               // the meantime.
               new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         if (!mStopWakeUp) {
                              wakeP2PCamera();
                         }
                    }
               }, ((5000 / 1000) - elapsedTime) * 1000);
          }
     }

     //播放雲端影片
     private void callPlaybackRtmp() {
          // Starts a fresh replay of the current event with one branch per device group; every
          // branch reads the list entry at the current index, and a failed request hides the
          // spinner and closes the dialog.
          String serverUrl = "";
          CameraImageData selectData;
          selectData = mCameraImageDataMinuteList.get(mCameraImageDateCurrentIndex);
          if (mIsLocalised > 0) {
               serverUrl = mVsHost;
          }

          //播放 Solo Pro
          if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
               // SOLO_PRO: bounds come from the server and -1 for either stops here. Cloud events
               // get a stream URL and session name, device events play over P2P with mGwSn
               // appended to the path.
               mTestAPI.getEventEndTime(mSN, selectData.getEventType(), selectData.getEventTime(), serverUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                         int isInDevice = result.optInt("in_device");
                         int isInCloud = result.optInt("in_cloud");
                         mStartRTMPTime = result.optLong("event_start_time");
                         mPlayingTime = mStartRTMPTime;
                         mEndRTMPTime = result.optLong("event_end_time");
                         mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                         if (mEndRTMPTime != -1 && mStartRTMPTime != -1) {
                              if (isInCloud != 0) {
                                   String serverUrl = "";
                                   if (mIsLocalised > 0) {
                                        serverUrl = mVsHost;
                                   }
                                   mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, serverUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                                        @Override
                                        public void onComplete(PlaybackItem result) {
                                             String rtmpUrl = result.getStreamUrl();
                                             mRtmpURL = rtmpUrl;
                                             mRtmpView.setInDevice(false);
                                             mReplayName = result.getName();

                                             String serverUrl = "";
                                             if (mIsLocalised > 0) {
                                                  serverUrl = mVsHost;
                                             }
                                             mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                                  @Override
                                                  public void onComplete(JSONObject result) {

                                                  }

                                                  @Override
                                                  public void onFail() {
                                                  }
                                             });

                                             // The cloud stream plays from the event start to its
                                             // end.
                                             mRtmpView.setPlaybackPath(rtmpUrl, mStartRTMPTime, mEndRTMPTime);
                                        }

                                        @Override
                                        public void onFail() {
                                             showProgressDialog(false);
                                             dismiss();
                                        }
                                   });
                                   //playback solo pro p2p
                              } else if (isInDevice == 1) {
                                   mRtmpView.setP2PMode(true);
                                   mRtmpView.setPlaybackP2PMode(true);
                                   mRtmpView.setP2PChannel(mP2PChannel);
                                   mRtmpView.setPlaybackPath(mSN + ":" + mUID + ":" + mGwSn, mStartRTMPTime, mEndRTMPTime);

                              }
                         }
                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                         showProgressDialog(false);
                         dismiss();
                    }
               });
               //播放 Solo 3、Solo Eco
          } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
               // SOLO_3 and SOLO_ECO store both storage flags for later resumes; device events
               // start the MQTT wake-up timer instead of a stream.
               mTestAPI.getEventEndTime(mSN, selectData.getEventType(), selectData.getEventTime(), serverUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                         int isInDevice = result.optInt("in_device");
                         int isInCloud = result.optInt("in_cloud");
                         mStartRTMPTime = result.optLong("event_start_time");
                         mPlayingTime = mStartRTMPTime;
                         mEndRTMPTime = result.optLong("event_end_time");
                         mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                         mIsInDevice = isInDevice;
                         mIsInCloud = isInCloud;
                         if (mEndRTMPTime != -1 && mStartRTMPTime != -1) {
                              if (isInCloud != 0) {
                                   String serverUrl = "";
                                   if (mIsLocalised > 0) {
                                        serverUrl = mVsHost;
                                   }
                                   mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, serverUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                                        @Override
                                        public void onComplete(PlaybackItem result) {
                                             mRtmpView.setInDevice(false);
                                             mRtmpURL = result.getStreamUrl();
                                             mReplayName = result.getName();

                                             String serverUrl = "";
                                             if (mIsLocalised > 0) {
                                                  serverUrl = mVsHost;
                                             }
                                             // Plain cloud playback: live, P2P and dewarp modes
                                             // are all off.
                                             mRtmpView.setmIsLivePlayBack(false);
                                             mRtmpView.setP2PMode(false);
                                             mRtmpView.setPlaybackP2PMode(false);
                                             mRtmpView.setDewarpMode(0);

                                             mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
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
                                   //playback solo 3 p2p
                              } else if (isInDevice == 1) {
                                   // Any earlier timer is cancelled before a new one is made, so
                                   // only one wake-up loop runs.
                                   if (mMqttTimer != null) {
                                        mMqttTimerTask.cancel();
                                        mMqttTimerTask = null;
                                        mMqttTimer.cancel();
                                        mMqttTimer.purge();
                                        mMqttTimer = null;
                                   }
                                   mMqttTimer = new Timer();
                                   // Each run connects MQTT when needed, registers this fragment
                                   // for the result, publishes a wake-up command and subscribes to
                                   // the camera's reply topic. It repeats every 5 s from now until
                                   // cancelled.
                                   mMqttTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                             if (!MQTTClient.getInstance().isConnected()) {
                                                  MQTTClient.getInstance().init(mUID, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                                                  MQTTClient.getInstance().setCallback(VisualSearchPlayerFragment.this);
                                             }
                                             mCallWakeUpTime = System.currentTimeMillis() / 1000;
                                             // Publish goes on the app-to-camera topic and the
                                             // reply comes on the camera-to-app topic, both keyed
                                             // by mVsId, uid and serial.
                                             String pubTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUID, mSN);
                                             String subTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUID, mSN);
                                             JSONObject sendJson = new JSONObject();
                                             try {
                                                  sendJson.put("cmd", "wakeup");
                                             } catch (JSONException e) {
                                                  e.printStackTrace();
                                                  return;
                                             }
                                             // send 'wake up' command thru MQTT
                                             MQTTClient.getInstance().connect();
                                             MQTTClient.getInstance().publish(pubTopic, sendJson.toString(), 1, false);
                                             MQTTClient.getInstance().subscribe(subTopic, 1);
                                        }
                                   };
                                   mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
                              }
                         }
                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                         showProgressDialog(false);
                         dismiss();
                    }
               });
               //播放 Ring
          } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
               // RING and RING_PRO: nothing more happens when either bound is -1 or the event is
               // in neither store.
               mTestAPI.getEventEndTime(mSN, selectData.getEventType(), selectData.getEventTime(), serverUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                         long eventEndTime = result.optLong("event_end_time");
                         long eventStartTime = result.optLong("event_start_time");
                         int isInDevice = result.optInt("in_device");
                         int isInCloud = result.optInt("in_cloud");
                         mStartRTMPTime = eventStartTime;
                         mPlayingTime = mStartRTMPTime;
                         mEndRTMPTime = eventEndTime;
                         mRTMPLength = mEndRTMPTime - mStartRTMPTime;
                         // Playback continues only when both bounds are known and the event is
                         // flagged in cloud or on device; otherwise this callback does
                         // nothing further.
                         if (mEndRTMPTime == -1 || mStartRTMPTime == -1 || (isInCloud == 0 && isInDevice == 0)) {

                         } else {
                              String serverUrl = "";
                              if (mIsLocalised > 0) {
                                   serverUrl = mVsHost;
                              }
                              mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, serverUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                                   @Override
                                   public void onComplete(PlaybackItem result) {
                                        if (result != null) {
                                             // Any of these four result codes shows the
                                             // no-recording message instead of playing.
                                             if (result.getRes() == -4 || result.getRes() == -5 || result.getRes() == -6 || result.getRes() == -7) {
                                                  AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                                  alertDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                                  alertDialog.setCanceledOnTouchOutside(false);
                                                  alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            showProgressDialog(false);
                                                       }
                                                  });
                                                  alertDialog.show();
                                             } else {
                                                  mDateFormat.setTimeZone(mTimeZone);
                                                  // The date label shows the event start; seconds are
                                                  // scaled to milliseconds for the formatter.
                                                  mTextDate.setText(mDateFormat.format(mStartRTMPTime * 1000));
                                                  mRtmpURL = result.getStreamUrl();
                                                  mIsInDevice = result.getIsInDevice();
                                                  mIsInCloud = result.getIsInCloud();
                                                  mReplayName = result.getName();

                                                  String serverUrl = "";
                                                  if (mIsLocalised > 0) {
                                                       serverUrl = mVsHost;
                                                  }

                                                  // The replay is treated as 60 s whatever the bounds
                                                  // fetched above.
                                                  mRTMPLength = TIME_RTMP_PLAY_MAX;
                                                  mRtmpView.setInDevice(false);
                                                  mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                                       @Override
                                                       public void onComplete(JSONObject result) {
                                                       }

                                                       @Override
                                                       public void onFail() {
                                                       }
                                                  });
                                                  mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                                             }

                                        } else {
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

                    @Override
                    public void onFail(boolean isCanceled) {
                         showProgressDialog(false);
                         dismiss();
                    }
               });
               //其他機型
          } else {
               // All other types ask for the stream URL directly and then split by type.
               mTestAPI.playbackRtmpUrl2(mUID, mCID, mStartRTMPTime, serverUrl, new TestAPI.TestAPICallback<PlaybackItem>() {
                    @Override
                    public void onComplete(PlaybackItem result) {
                         if (result != null) {
                              // For SOLO, RING_2 and SOLO_2 the same four codes mean no recording.
                              if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)
                                      && (result.getRes() == -4 || result.getRes() == -5 || result.getRes() == -6 || result.getRes() == -7)) {
                                   AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                   alertDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                   alertDialog.setCanceledOnTouchOutside(false);
                                   alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                             dialog.dismiss();
                                             showProgressDialog(false);
                                        }
                                   });
                                   alertDialog.show();
                              } else {
                                   mDateFormat.setTimeZone(mTimeZone);
                                   mTextDate.setText(mDateFormat.format(mStartRTMPTime * 1000));
                                   mRtmpURL = result.getStreamUrl();
                                   mIsInDevice = result.getIsInDevice();
                                   mIsInCloud = result.getIsInCloud();
                                   mReplayName = result.getName();

                                   String serverUrl = "";
                                   if (mIsLocalised > 0) {
                                        serverUrl = mVsHost;
                                   }

                                   //Ring2 Solo2
                                   if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                           || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                        // RING_2 and SOLO_2 cloud playback uses dewarp mode 1 with
                                        // P2P off.
                                        mRtmpView.setmIsLivePlayBack(false);
                                        mRtmpView.setP2PMode(false);
                                        mRtmpView.setPlaybackP2PMode(false);
                                        mRtmpView.setDewarpMode(1);
                                        mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                             @Override
                                             public void onComplete(JSONObject result) {
                                             }

                                             @Override
                                             public void onFail() {
                                             }
                                        });
                                        mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                                   }
                                   //BC TC case
                                   else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                                           mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                                           mSN.toUpperCase().contains("SWB013") || mSN.toUpperCase().contains("SWB014")
                                           || mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013")) {
                                        // The BC/TC group plays for 60 s: cloud events use the
                                        // stream URL, others the device path ending 60 s after the
                                        // start.
                                        mRTMPLength = TIME_RTMP_PLAY_MAX;
                                        if (mIsInCloud > 0) {
                                             DBLog.d(TAG, "playback 0");
                                             mRtmpView.setInDevice(false);
                                             mRtmpView.setP2PMode(false);
                                             mRtmpView.setPlaybackP2PMode(false);
                                             mRtmpView.setmIsLivePlayBack(false);
                                             mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                                  @Override
                                                  public void onComplete(JSONObject result) {
                                                  }

                                                  @Override
                                                  public void onFail() {
                                                  }
                                             });
                                             mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                                        } else {
                                             DBLog.d(TAG, "playback 1");
                                             mRtmpView.setInDevice(true);
                                             mRtmpView.setP2PChannel(mP2PChannel);
                                             mRtmpView.setP2PMode(true);
                                             mRtmpView.setPlaybackP2PMode(true);
                                             mRtmpView.setmIsLivePlayBack(false);
                                             // For example a start of 1000 gives an end of 1060.
                                             mEndRTMPTime = mStartRTMPTime + TIME_RTMP_PLAY_MAX;
                                             mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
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
                                   //S1 SOLO
                                   else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                        mRtmpView.setInDevice(true);
                                        mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                             @Override
                                             public void onComplete(JSONObject result) {
                                             }

                                             @Override
                                             public void onFail() {
                                             }
                                        });
                                        // SOLO device playback uses mTutkUid with true as the last
                                        // argument; eventPlayback_Solo passes false on resume.
                                        mRtmpView.setSoloPlaybackPath(mTutkUid, mStartRTMPTime, true);
                                   } else {
                                        mRTMPLength = TIME_RTMP_PLAY_MAX;
                                        mRtmpView.setInDevice(false);
                                        mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                                             @Override
                                             public void onComplete(JSONObject result) {
                                             }

                                             @Override
                                             public void onFail() {
                                             }
                                        });
                                        mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                                   }
                              }
                         } else {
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

     /**
      * Set by onConfigurationChanged; setVideoWindowLayoutParams sizes the surface from it.
      */
     private boolean mIsLand;

     /**
      * Builds the GL surface for the fisheye types, reusing an existing renderer; if the GL check
      * fails it shows a toast and leaves the container empty.
      */
     private void initGLSurfaceView() {

          gl_view_container.removeAllViews();
          if (checkGLEnvironment()) {
               if (renderManager == null) {
                    renderManager = new LangTao180RenderMgr();
               }
               renderManager.setRenderMode(181);

               gl_view = new GLSurfaceView(getActivity());
               // Requests an ES 2 context to match checkGLEnvironment.
               gl_view.setEGLContextClientVersion(2);
               gl_view.setRenderer(renderManager);
               gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
               gl_view.setVisibility(View.VISIBLE);
               gl_view.setClickable(true);

               // Resumed right away so it renders as soon as it is attached.
               gl_view.onResume();

               gl_view_container.addView(gl_view);
          } else {
               Toast.makeText(getContext(), "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Replaces both the renderer and the surface, then flags the next frame to apply fixed lens
      * settings. It arrives through the handler from the YUV callback, because it changes views.
      */
     private void resetGLSurfaceView() {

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
               gl_view_container.addView(gl_view);
               mNeedResetDewarp=true;

          }

     }

     /**
      * @return whether OpenGL ES 2.0 is supported, or the device is an emulator
      */
     public boolean checkGLEnvironment() {
          ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
          ConfigurationInfo info = am.getDeviceConfigurationInfo();
          // The version is packed with the major number in the upper 16 bits, so 0x20000 is 2.0;
          // the second half also accepts common emulator fingerprints and model names.
          return (info.reqGlEsVersion >= 0x20000 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                  && (Build.FINGERPRINT.startsWith("generic")
                  || Build.FINGERPRINT.startsWith("unknown")
                  || Build.MODEL.contains("google_sdk")
                  || Build.MODEL.contains("Emulator")
                  || Build.MODEL.contains("Android SDK built for x86")
          )
          ));
     }

     /**
      * Records the orientation before changeLayout, because the surface sizing reads mIsLand.
      */
     @Override
     public void onConfigurationChanged(Configuration newConfig) {
          super.onConfigurationChanged(newConfig);
          if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
               mIsLand = true;
          } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
               mIsLand = false;
          }
          changeLayout(newConfig);
     }

     private void changeLayout(Configuration newConfig) {
          if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
               // Landscape hides the status bar; portrait restores it.
               getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
               getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
          }

          initVideoWindowLayout();

     }

     /**
      * 1 equals Configuration.ORIENTATION_PORTRAIT, which selects the portrait branches in
      * initVideoWindowLayout.
      */
     private int mOrientation = 1;
     /**
      * Video window bounds filled by initVideoWindowLayout.
      */
     private Rect rect = new Rect();

     /**
      * Fills rect from the display size: full width, plus the side navigation bar in portrait, and
      * a height of width times the ratio. For example a 1080 by 2160 portrait display gives a
      * ratio of 2.0 and a bottom of 2160; landscape uses 60 % of the height.
      */
     private void initVideoWindowLayout() {
          DisplayMetrics dm = new DisplayMetrics();
          getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
          screenWidth = dm.widthPixels;
          screenHeight = dm.heightPixels;
          float percent = 0;

          if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
               percent = (float) screenWidth / screenHeight;
          }
          if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
               percent = (float) screenHeight / screenWidth;
          }

          rect.left = 0;
          rect.top = 0;
          if (isNavigationBarShow() && mOrientation == Configuration.ORIENTATION_PORTRAIT) {
               rect.right = screenWidth + getNavigationBarWidth();
          } else {
               rect.right = screenWidth;
          }

          if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
               rect.bottom = screenHeight * 6 / 10;
          } else {
               rect.bottom = (int) (screenWidth * percent);
          }
          setVideoWindowLayoutParams();
     }

     /**
      * Landscape stretches the surface to the full display; otherwise its original size is
      * restored.
      */
     private void setVideoWindowLayoutParams() {
          DisplayMetrics dm = new DisplayMetrics();
          getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
          int screenWidth = dm.widthPixels;
          int screenHeight = dm.heightPixels;
          if (mIsLand) {
               this.mRtmpView.getRtmpSurfaceView().setChangeSize(screenWidth, screenHeight);
          } else {
               mRtmpView.getRtmpSurfaceView().setOriginalSize();
          }
     }

     /**
      * 0 when no side bar shows; otherwise the system dimension navigation_bar_width.
      */
     public int getNavigationBarWidth() {
          if (!isNavigationBarShow()) return 0;
          Resources resources = getResources();
          int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
          return resources.getDimensionPixelSize(resourceId);
     }

     /**
      * A side bar shows as a gap between the real and the usable width; a bottom bar changes only
      * the height and reads as false.
      */
     public boolean isNavigationBarShow() {
          Display display = getActivity().getWindowManager().getDefaultDisplay();
          Point size = new Point();
          Point realSize = new Point();
          display.getSize(size);
          display.getRealSize(realSize);
          return realSize.x != size.x;
     }

     /**
      * Shared preparation for a new or resumed replay: audio and stream off, spinner on, GL
      * background cleared, and the previous/next buttons hidden until stop shows them.
      */
     private void playbackUI() {
          mNAudioPlayer.stopSpeaker();
          mRtmpView.stopRtmp();
          showProgressDialog(true);
          gl_view_container.setBackgroundColor(getResources().getColor(R.color.transparent));
          mConstraintLayoutplayerbtn.setVisibility(View.INVISIBLE);
          mRtmpView.setStatus(1);
     }

     /**
      * Button sets by event position: first greys previous, final greys next, only greys both,
      * normal enables both.
      */
     private void firstCameraImgData() {
          mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
          mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous_gy));
          mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next));
          mBtnPrev.setEnabled(false);
          mBtnNext.setEnabled(true);
     }

     private void normalCameraImgData() {
          mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
          mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next));
          mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous));
          mBtnPrev.setEnabled(true);
          mBtnNext.setEnabled(true);
     }

     private void finalCameraImgData() {
          mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
          mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next_gy));
          mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous));
          mBtnPrev.setEnabled(true);
          mBtnNext.setEnabled(false);
     }

     private void onlyOneCameraImgData() {
          mConstraintLayoutplayerbtn.setVisibility(View.VISIBLE);
          mBtnNext.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_next_gy));
          mBtnPrev.setImageDrawable(getResources().getDrawable(R.drawable.icon_replayer_previous_gy));
          mBtnPrev.setEnabled(false);
          mBtnNext.setEnabled(false);
     }

     //S1 SOLO
     private void eventPlayback_Solo() {
          // Device events restart from the event start on the device. Cloud events play the whole
          // window, or with a pending resume point seek the session one second before it.
          if (mIsInDevice == 1) {
               mRtmpView.setInDevice(true);
               String serverUrl = "";
               if (mIsLocalised > 0) {
                    serverUrl = mVsHost;
               }
               mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {

                    }

                    @Override
                    public void onFail() {
                    }
               });
               mRtmpView.setSoloPlaybackPath(mTutkUid, mStartRTMPTime, false);
          } else {
               mRtmpView.setInDevice(false);
               if (mClickPause_time == 0) {
                    String serverUrl = "";
                    if (mIsLocalised > 0) {
                         serverUrl = mVsHost;
                    }
                    mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {

                         }

                         @Override
                         public void onFail() {
                         }
                    });
                    mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, mStartRTMPTime + mRTMPLength);
               } else {
                    mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                    String serverUrl = "";
                    if (mIsLocalised > 0) {
                         serverUrl = mVsHost;
                    }
                    // For example a seek target of 1700000030000 is reduced to 1700000030, and the
                    // session is asked for 1700000029.
                    if (mClickPause_time >= 160000000000L) {
                         mClickPause_time = mClickPause_time / 1000;
                    }
                    mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {
                              if (result != null) {
                                   // The resume point is cleared when the seek answers with a
                                   // result; a failure also clears it and hides the spinner.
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

     /**
      * Chooses cloud or device input, then plays the whole window or seeks one second before the
      * pending resume point.
      */
     private void eventPlayback_Ring_RingPro() {
          if (mIsInCloud > 0) {
               mRtmpView.setInDevice(false);
          } else {
               if (mIsInDevice == 1) {
                    mRtmpView.setInDevice(true);
               }
          }
          if (mClickPause_time == 0) {
               String serverUrl = "";
               if (mIsLocalised > 0) {
                    serverUrl = mVsHost;
               }
               mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                    }

                    @Override
                    public void onFail() {
                    }
               });
               mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, mStartRTMPTime + mRTMPLength);
          } else {
               mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
               String serverUrl = "";
               if (mIsLocalised > 0) {
                    serverUrl = mVsHost;
               }
               if (mClickPause_time >= 160000000000L) {
                    mClickPause_time = mClickPause_time / 1000;
               }
               mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                         if (result != null) {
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
      * Dewarped playback. Cloud events stream from mPlayingTime or seek before the resume point;
      * device events arm the wake-up loop again, which sets the P2P path on success.
      */
     private void eventPlayback_Ring2_Solo2() {
          mRtmpView.setDewarpMode(1);
          if (mIsInCloud > 0) {
               mRtmpView.setP2PMode(false);
               mRtmpView.setPlaybackP2PMode(false);
               if (mClickPause_time == 0) {
                    String serverUrl = "";
                    if (mIsLocalised > 0) {
                         serverUrl = mVsHost;
                    }
                    mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {
                         }

                         @Override
                         public void onFail() {
                         }
                    });
                    mRtmpView.setPlaybackPath(mRtmpURL, mPlayingTime, mPlayingTime + mRTMPLength);
               } else {
                    mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                    String serverUrl = "";
                    if (mIsLocalised > 0) {
                         serverUrl = mVsHost;
                    }
                    if (mClickPause_time >= 160000000000L) {
                         mClickPause_time = mClickPause_time / 1000;
                    }
                    mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {
                              if (result != null) {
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
          } else {
               if (mIsInDevice == 1) {
                    mRtmpView.setP2PChannel(mP2PChannel);
                    mRtmpView.setP2PMode(true);
                    mRtmpView.setPlaybackP2PMode(true);
                    mStopWakeUp = false;
                    wakeP2PCamera();
               }
          }
     }

     /**
      * Called by MQTTClient once the camera answers. isAdded guards against a result that arrives
      * after the fragment was removed. A pending pause position (seconds from the pause button,
      * milliseconds from a seek) is reduced to seconds, used as the start, then cleared.
      */
     @Override
     public void onMqttGetResult() {
          if (isAdded()) {
               mRtmpView.setP2PChannel(mP2PChannel);
               mRtmpView.setP2PMode(true);
               mRtmpView.setPlaybackP2PMode(true);
               if (mClickPause_time == 0) {
                    // Plays from mPlayingTime to the event end, start plus length.
                    mRtmpView.setPlaybackPath(mSN + ":" + mUID, mPlayingTime, mStartRTMPTime + mRTMPLength);
               } else {
                    if (mClickPause_time >= 160000000000L) {
                         mClickPause_time = mClickPause_time / 1000;
                    }
                    mRtmpView.setPlaybackPath(mSN + ":" + mUID, mClickPause_time, mStartRTMPTime + mRTMPLength);
                    mClickPause_time = 0;
               }
          }
     }

     @Override
     public void onMqttFailed() {
     }

     /**
      * SOLO_3 and SOLO_ECO resume: cloud events seek the session, device events restart the MQTT
      * wake-up timer whose reply lands in onMqttGetResult.
      */
     private void eventPlayback_Mqtt() {
          mRtmpView.setDewarpMode(0);
          DBLog.d(TAG, "eventPlayback_Mqtt mReplayName : " + mReplayName);
          DBLog.d(TAG, "eventPlayback_Mqtt mStartRTMPTime : " + mStartRTMPTime);
          DBLog.d(TAG, "eventPlayback_Mqtt mPlayingTime : " + mPlayingTime);
          DBLog.d(TAG, "eventPlayback_Mqtt mRTMPLength : " + mRTMPLength);
          DBLog.d(TAG, "eventPlayback_Mqtt mRtmpURL : " + mRtmpURL);
          DBLog.d(TAG, "eventPlayback_Mqtt mClickPause_time : " + mClickPause_time);
          if (mIsInCloud > 0) {
               DBLog.d(TAG, "eventPlayback_Mqtt mIsInCloud");
               mRtmpView.setInDevice(false);
               String serverUrl = "";
               if (mIsLocalised > 0) {
                    serverUrl = mVsHost;
               }
               if (mClickPause_time == 0) {
                    mTestAPI.playbackSecond(mReplayName, mStartRTMPTime, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {

                         }

                         @Override
                         public void onFail() {

                         }
                    });
                    mRtmpView.setPlaybackPath(mRtmpURL, mPlayingTime, mPlayingTime + mRTMPLength);
               } else {
                    if (mClickPause_time >= 160000000000L) {
                         mClickPause_time = mClickPause_time / 1000;
                    }
                    mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {
                              // On this path the resume point is cleared on any completion.
                              mClickPause_time = 0;
                         }

                         @Override
                         public void onFail() {
                              mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                              mClickPause_time = 0;
                         }
                    });
                    // The path is set after the seek request has been sent.
                    mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
               }
          } else if (mIsInDevice == 1) {
               DBLog.d(TAG, "eventPlayback_Mqtt mIsInDevice");
               if (mMqttTimer != null) {
                    mMqttTimerTask.cancel();
                    mMqttTimerTask = null;
                    mMqttTimer.cancel();
                    mMqttTimer.purge();
                    mMqttTimer = null;
               }
               mMqttTimer = new Timer();
               mMqttTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                         if (!MQTTClient.getInstance().isConnected()) {
                              MQTTClient.getInstance().init(mUID, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                              MQTTClient.getInstance().setCallback(VisualSearchPlayerFragment.this);
                         }
                         mCallWakeUpTime = System.currentTimeMillis() / 1000;
                         String pubTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUID, mSN);
                         String subTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUID, mSN);
                         JSONObject sendJson = new JSONObject();
                         try {
                              sendJson.put("cmd", "wakeup");
                         } catch (JSONException e) {
                              e.printStackTrace();
                              return;
                         }
                         // send 'wake up' command thru MQTT
                         MQTTClient.getInstance().connect();
                         MQTTClient.getInstance().publish(pubTopic, sendJson.toString(), 1, false);
                         MQTTClient.getInstance().subscribe(subTopic, 1);
                    }
               };
               mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
          }
     }


     /**
      * SOLO_PRO resume. Device-only events use the P2P path with mGwSn; others use the stream URL,
      * starting at the resume point if one is pending.
      */
     private void eventPlayback_SoloPro() {
          if (mIsInCloud == 0) {
               //playback solo pro p2p
               if (mIsInDevice == 1) {
                    mRtmpView.setP2PMode(true);
                    mRtmpView.setPlaybackP2PMode(true);
                    mRtmpView.setP2PChannel(mP2PChannel);
                    if(mClickPause_time>=160000000000L){
                         mClickPause_time = mClickPause_time / 1000;
                    }
                    if (mClickPause_time == 0) {
                         mRtmpView.setPlaybackPath(mSN + ":" + mUID + ":" + mGwSn, mPlayingTime, mStartRTMPTime + mRTMPLength);
                    } else {
                         mRtmpView.setPlaybackPath(mSN + ":" + mUID + ":" + mGwSn, mClickPause_time, mStartRTMPTime + mRTMPLength);
                         mClickPause_time = 0;
                    }
               }
          } else {
               if (mIsInDevice == 1) {
                    mRtmpView.setInDevice(true);
               } else {
                    mRtmpView.setInDevice(false);
               }
               if (mClickPause_time == 0) {
                    mRtmpView.setPlaybackPath(mRtmpURL, mPlayingTime, mStartRTMPTime + mRTMPLength);
                    // 1300 ms after the path is set, the session is moved to the event start.
                    new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                              String serverUrl = "";
                              if (mIsLocalised > 0) {
                                   serverUrl = mVsHost;
                              }
                              mTestAPI.playbackSecond1(mReplayName, mStartRTMPTime, mIsInDevice, serverUrl);
                         }
                    }, 1300);
               } else {
                    if(mClickPause_time>=160000000000L){
                         mClickPause_time = mClickPause_time / 1000;
                    }
                    mRtmpView.setPlaybackPath(mRtmpURL, mClickPause_time, mStartRTMPTime + mRTMPLength);
                    mClickPause_time = 0;
               }
          }
     }

     //BCTC
     private void eventPlayback_BC_TC() {
          // BC/TC resume. A start in milliseconds is reduced to seconds in place, so later calls
          // see seconds.
          final long playTime;
          //代表在雲端
          if (mIsInCloud > 0) {
               mRtmpView.setInDevice(false);
               mRtmpView.setmIsLivePlayBack(false);
               mRtmpView.setPlaybackP2PMode(false);
               mRtmpView.setP2PMode(false);
               if(mStartRTMPTime>=160000000000L){
                    mStartRTMPTime = mStartRTMPTime / 1000;
               }
               playTime = (mStartRTMPTime);
               if (mClickPause_time == 0) {
                    String serverUrl = "";
                    if (mIsLocalised > 0) {
                         serverUrl = mVsHost;
                    }
                    mTestAPI.playbackSecond(mReplayName, playTime, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {
                         }

                         @Override
                         public void onFail() {
                         }
                    });
                    mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, mStartRTMPTime + mRTMPLength);
               } else {
                    mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
                    String serverUrl = "";
                    if (mIsLocalised > 0) {
                         serverUrl = mVsHost;
                    }
                    if(mClickPause_time>=160000000000L){
                         mClickPause_time = mClickPause_time / 1000;
                    }
                    mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                         @Override
                         public void onComplete(JSONObject result) {
                              if (result != null) {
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

          } else {
               //P2P
               mRtmpView.setInDevice(true);
               mRtmpView.setP2PChannel(mP2PChannel);
               mRtmpView.setP2PMode(true);
               mRtmpView.setPlaybackP2PMode(true);
               mRtmpView.setmIsLivePlayBack(false);
               if(mStartRTMPTime>=160000000000L){
                    mStartRTMPTime = mStartRTMPTime / 1000;
               }
               if(mClickPause_time>=160000000000L){
                    mClickPause_time = mClickPause_time / 1000;
               }
               // For example a start of 1700000000 with length 60 ends at 1700000060.
               long endPlayTime = mStartRTMPTime + mRTMPLength;
               if (mClickPause_time == 0) {
                    mRtmpView.setPlaybackPath(mSN + ":" + mUID, mStartRTMPTime, endPlayTime);
               } else {
                    mRtmpView.setPlaybackPath(mSN + ":" + mUID, mClickPause_time, mStartRTMPTime + mRTMPLength);
                    mClickPause_time = 0;
               }
          }
     }

     /**
      * Fallback for any other type: the whole window from the start, or a seek one second before
      * the resume point.
      */
     private void eventPlayback_Else() {
          if (mClickPause_time == 0) {
               String serverUrl = "";
               long timeInt = mStartRTMPTime;
               if (mIsLocalised > 0) {
                    serverUrl = mVsHost;
               }
               mTestAPI.playbackSecond(mReplayName, timeInt, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                    }

                    @Override
                    public void onFail() {
                    }
               });
               mRtmpView.setPlaybackPath(mRtmpURL, mStartRTMPTime, mStartRTMPTime + mRTMPLength);
          } else {
               mRtmpView.setPlaybackPath(mRtmpURL, 0, 0);
               String serverUrl = "";

               if (mIsLocalised > 0) {
                    serverUrl = mVsHost;
               }
               if(mClickPause_time>=160000000000L){
                    mClickPause_time = mClickPause_time / 1000;
               }
               mTestAPI.playbackSecond(mReplayName, mClickPause_time - 1, 0, serverUrl, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                         if (result != null) {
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
      * Shows the export result and, for the owner's own devices, an upgrade offer chosen by type
      * and plan days. It is called from the export request with the server's Status text or ERROR.
      */
     private void exportAdDialog(String result) {
          final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.CenterFallDialog);

          View view = getLayoutInflater().inflate(R.layout.dialog_export_ad_phone, null);

          final androidx.appcompat.app.AlertDialog dialog = builder.create();
          dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
          dialog.setView(view, 30, 0, 30, 0);
          dialog.setCanceledOnTouchOutside(false);
          View decorView = dialog.getWindow().getDecorView();
          decorView.setPadding(0, 0, 0, 0);

          // Stretches the dialog to full width and centres it.
          WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
          Window window = dialog.getWindow();
          lp.copyFrom(window.getAttributes());
          lp.width = WindowManager.LayoutParams.MATCH_PARENT;
          lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
          lp.gravity = Gravity.CENTER;
          window.setAttributes(lp);

          ImageButton
                  btnClose = view.findViewById(R.id.btn_close);
          TextView textResponse = view.findViewById(R.id.text_response);
          ConstraintLayout layoutAd = view.findViewById(R.id.layout_ad);
          TextView
                  textAdTitle = view.findViewById(R.id.text_ad_title),
                  textAdInfo = view.findViewById(R.id.text_ad_info);
          Button btnUpgrade = view.findViewById(R.id.btn_upgrade);
          LinearLayout layoutNoAd = view.findViewById(R.id.layout_no_ad);
          Button btnOK = view.findViewById(R.id.btn_ok);

          btnClose.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    dialog.dismiss();
               }
          });
          btnOK.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    dialog.dismiss();
               }
          });

          // Known statuses pick a message; any other text, such as ERROR, leaves the response view
          // as inflated.
          if (result.equals("SUCCESS")) {
               textResponse.setText(getString(R.string.EventsList_Export_Dialog_Message));
          } else if (result.equals("NODATA")) {
               textResponse.setText(getString(R.string.Message_Export_No_Data));
          } else if (result.equals("EXIST")) {
               textResponse.setText(getString(R.string.Message_Export_Exist));
          } else if (result.equals("NOQUOTA")) {
               textResponse.setText(getString(R.string.MyFilm_Film_Space_Not_Enough));
          } else if (result.equals("FAILED")) {
               textResponse.setText(getString(R.string.Message_Export_Processing));
          }

          layoutAd.setVisibility(View.GONE);
          layoutNoAd.setVisibility(View.GONE);

          // Offers appear only for the signed-in user's own devices; other viewers see the plain
          // OK layout.
          if (mUID.equals(mGlobalApplication.getMyUid())) {
               if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                       || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                       || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    // These four types show the _30_ ad texts when the plan is 7 days or less.
                    if (mPlanDays <= 7) {
                         layoutAd.setVisibility(View.VISIBLE);
                         layoutNoAd.setVisibility(View.GONE);
                         textAdTitle.setText(getString(R.string.Export_Ad_30_Title));
                         textAdInfo.setText(getString(R.string.Export_Ad_30_Info));
                         btnUpgrade.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                   Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                   // Opens the upgrade page on the host server with the web
                                   // language, uid and cid in the path.
                                   intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUID + "/" + mCID + "?alert_pid=105");
                                   intent.putExtra("subscribe", true);
                                   startActivity(intent);
                                   dialog.dismiss();
                              }
                         });
                    } else {
                         layoutNoAd.setVisibility(View.VISIBLE);
                    }
               } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                       || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    layoutAd.setVisibility(View.GONE);
                    layoutNoAd.setVisibility(View.VISIBLE);
               } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                    layoutAd.setVisibility(View.GONE);
                    layoutNoAd.setVisibility(View.VISIBLE);
               } else {
                    // Remaining types show the _3_ ad texts when the plan is 1 day or less.
                    if (mPlanDays <= 1) {
                         layoutAd.setVisibility(View.VISIBLE);
                         layoutNoAd.setVisibility(View.GONE);
                         textAdTitle.setText(getString(R.string.Export_Ad_3_Title));
                         textAdInfo.setText(getString(R.string.Export_Ad_3_Info));
                         btnUpgrade.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                   Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                   intent.putExtra("url", getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUID + "/" + mCID + "?alert_pid=3");
                                   intent.putExtra("subscribe", true);
                                   startActivity(intent);
                                   dialog.dismiss();
                              }
                         });
                    } else {
                         layoutNoAd.setVisibility(View.VISIBLE);
                    }
               }
          } else {
               layoutNoAd.setVisibility(View.VISIBLE);
          }
          builder.setView(view);
          dialog.show();
     }
}
