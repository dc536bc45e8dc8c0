/*
 * Plays one camera's video in a tablet layout, either live or as replay of recorded pieces. Around
 * the video it offers a day selector, a timeline, an event list, pan-tilt controls, snapshots,
 * two-way audio and export dialogs. onCreateView reads the arguments bundle into fields and wires
 * the widgets. onResume either starts streaming or shows a play button, and onPause stops the
 * streams, threads and receiver again. Three worker threads poll shared fields such as mPlayMode,
 * mPlayStatus, mPlayBackTime, mReplayStart and keepalive, and hand view work back through
 * runOnUiThread or the message codes of mHandler. A replay runs in two steps: playBack aligns the
 * requested time and raises flags, then EventCheckThread fetches the stream URL and calls
 * startStreaming with it.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.WatermarkTransformation;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import com.tutk.IOTC.TUTKClient;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import android.content.DialogInterface;
import android.os.Message;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.AsyncTaskManager;
import java.util.ArrayList;
import android.view.WindowManager;
import androidx.fragment.app.FragmentTransaction;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.custom.MyBradeTroListItem;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.bradetro.CountDownTimer;
import com.bradetro.shared.widget.PtzPresetPointSettingDialog;
import java.io.File;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Toast;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.ShareListData;
import java.io.FileOutputStream;
import java.util.Date;
import android.graphics.PointF;
import androidx.fragment.app.FragmentManager;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import com.bradetro.shared.widget.MakeNormalVideoDialog;
import com.bradetro.shared.widget.MakeTimelapseVideoDialog;
import android.content.ContentValues;
import android.opengl.GLES20;
import android.opengl.GLException;
import java.nio.IntBuffer;
import com.bradetro.shared.custom.PlaybackItem;

/**
 * This Fragment drives live and replay playback of one camera, receives
 * timeline callbacks and acts as the listener of the make-video dialog.
 */
public class PadGoLiveFragment extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener
{
	/**
	 * LIVE plays the current feed and REPLAY plays recorded video from mPlayBackTime.
	 * startStreaming() does its streaming work only in LIVE, and startStreaming(String) only in
	 * REPLAY. The worker threads pick their keep-alive requests and end-of-play checks from this
	 * value.
	 */
	public enum PlayMode
	{
		LIVE,
		REPLAY
	}
	/**
	 * startStreaming() sets PREPARING, and a call that hands a path to mVideoView sets PLAY.
	 * stopStreaming moves PLAY to STOP and leaves PREPARING unchanged. updateTimeRunner idles
	 * while the status is STOP, and doTimeLineUpdate moves the timeline only when it is not STOP.
	 */
	public enum PlayStatus
	{
		PLAY,
		PREPARING,
		STOP
	}

	/**
	 * START is set by startRecording and STOP by stopRecording. onPause calls stopRecording when a
	 * recording is still START, and doTimeUpdate writes the elapsed time only while it is START.
	 */
	private enum RecStatus
	{
		START,
		STOP
	}

    /**
     * Chosen by the three event buttons through switchDisplayMode. SHOW_NONE shows the control
     * panel, SHOW_TIMELINE_PANEL swaps it for the timeline, and SHOW_ALL_PANELS also opens the
     * event preview list.
     */
    private enum EventDisplayMode {
        SHOW_NONE,
        SHOW_TIMELINE_PANEL,
        SHOW_ALL_PANELS
    }

	/**
	 * Message codes for mHandler. Every code used as a case label in its switch needs its own
	 * value, or the switch does not compile.
	 */
	private static final int  START_COUNTDOWN  = 0;
	private static final int  STOP_COUNTDOWN   = 1;

	private static final int ACTION_SHOW_DISCONNECTED_TEXT   = 2;
	private static final int ACTION_DISSMISS_DISCONNECTED_TEXT = 3;
	/**
	 * PLAY_MODE_OFFLINE, PLAY_MODE_REPLAY and PLAY_MODE_SLEEP hold 4, 5 and 14, the same values as
	 * ACTION_SHOW_OFFLINE_TEXT, ACTION_PLAY_MODE_REPLAY and ACTION_SHOW_SLEEP_TEXT further down. A
	 * message built with either name therefore lands in the same handler case.
	 */
	private static final int PLAY_MODE_OFFLINE          = 4;
	private static final int PLAY_MODE_REPLAY           = 5;
	private static final int ACTION_SHOW_REPLAY_LAYOUT  = 6;
	private static final int ACTION_DISMISS_REPLAY_LAYOUT = 7;
	private static final int ACTION_SHOW_NO_RECORD_DIALOG = 8;
	private static final int ACTION_RESTORE_INITIAL_STATE = 9;
	private static final int ACTION_SHOW_NO_NETWORK_CONNECTION = 10;
	private static final int ACTION_SHOW_NO_SERVER_CONNECTION  = 11;
	private static final int ACTION_SHOW_NO_CAMERA_CONNECTION  = 12;
	private static final int ACTION_SHOW_NO_VIDEO_CONNECTION   = 13;
	private static final int PLAY_MODE_SLEEP            = 14;

	/**
	 * Log tag shared by instance code and by the static addImageToGallery, which is why it is a
	 * static field.
	 */
	private static String TAG = "MyBradeTroPlayerActivity";
	// Static flags read and set by IpCamFragmentActivity and the other pad screens.
	public static boolean gIsNeedToSleep = true;
	public static boolean gPadIsNeedSleep = true;
	public static boolean mIsPadLivePage = false;
	public static boolean mFullScreenClick = false;
	/**
	 * Static, so it outlives this instance. START_COUNTDOWN and STOP_COUNTDOWN cancel and replace
	 * it, and onStop and onPause cancel it. A cancelled Timer drops every task still scheduled on
	 * it, which is how a pending no-connection check is thrown away.
	 */
	private static Timer mTimer;
	/**
	 * Set through setWorkingFlag by the timeline while the user works it. doTimeLineUpdate does
	 * not move the timeline while it is true and restarts its count instead.
	 */
	private static boolean mIsWorkingFlag;

    /**
     * Milliseconds the replay position has stayed unchanged. Each updateTimeRunner pass adds 500,
     * and the count resets when the position moves. At 5000 the replay is stopped and the replay
     * buttons are shown.
     */
    private static int mReplayDisconnectedTime;
	/**
	 * Last replay position read from mVideoView.getRtmpTime(). updateTimeRunner compares each new
	 * reading with it to detect a stalled stream.
	 */
	private static long mReplayStuckTime;
    /**
     * Length in seconds of the current recorded piece, taken from the server's current start and
     * end in ACTION_PLAY_MODE_REPLAY. Playback paths end at mPlayBackTime / 1000 plus this value.
     * updateTimeRunner multiplies it by 1000 to find the end in milliseconds.
     */
    private static long mReplayEventDuration;

    /**
     * Start of the previous recorded piece in milliseconds, the server's seconds times 1000.
     * mBtnPrev jumps to it.
     */
    private static long mPrevStartTime;
	/**
	 * Start of the next recorded piece in milliseconds. mBtnNext jumps to it.
	 */
	private static long mNextStartTime;
	/**
	 * 3600 * 12 = 43200 seconds. initEventList writes the same span as the literal 43200L.
	 */
	private static final int UPDATE_LOAD_TIME_INTERVAL = 3600*12;

	/**
	 * Touch modes stored in mode. The touch listener writes the literals 1 and 0, which equal DRAG
	 * and NONE, and ACTION_MOVE feeds assMover only in DRAG.
	 */
	static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

	/**
	 * One client for every server request in this class. Each call reports back through the
	 * callback passed with it.
	 */
	private TestAPI          		mTestAPI;
	/**
	 * The application object cast to MyBradeTroGlobalVariable. It holds the camera list, the
	 * per-camera authority arrays, the firmware progress and the now-on-air list.
	 */
	private MyBradeTroGlobalVariable	mGData;
	private View             		mView;
	private Property         		mProperty;
	private RelativeLayout   		mRelativeView;
	private ImageButton      		mLeftActionBarItem;
	/**
	 * Overlay with the no-connection, tap-to-retry and SD-busy texts. ACTION_SHOW_REPLAY_LAYOUT
	 * does not show the replay buttons while this overlay is visible.
	 */
	private LinearLayout     		mNoConnectLayout;
	/**
	 * Tap target for retrying a failed stream. Its listener acts only after
	 * ACTION_SHOW_DISCONNECTED_TEXT has set isClicked.
	 */
	private RelativeLayout   		mTouchBorderReconnect;
	/**
	 * Player area. It is hidden for the offline, sleep and disconnected states, and it receives
	 * the drag gestures that steer pan and tilt.
	 */
	private RelativeLayout   		mRelativePlayerView;
	private RelativeLayout   		mPanelayout;
	private RelativeLayout   		mVideoLayout;
	private LinearLayout     		mTimelineEditLayout;
	private LinearLayout     		mTimelineLayout;
	/**
	 * Holds the previous, repeat and next buttons that updateTimeRunner reveals when a replay
	 * piece ends or stalls.
	 */
	private LinearLayout     		mReplayBtnLayout;
	private TextView         		mTapToRetryText;
	private TextView         		mRecordingTimeText;
	private TextView         		mNoConnectText;
	private TextView         		mSdcardBusyText;
	/**
	 * Clock label. doTimeUpdate and doTimeLineUpdate do their work only while it is visible, and
	 * initWidgets makes it visible.
	 */
	protected TextView         		mCurrentTimeText;
	private ImageView        		mbottomage;
	private ImageView        		mleftimage;
	private ImageView        		mrightimage;
	private ImageView        		mupimage;
	private LinearLayout     		mControlPanelLayout;
	private Button           		mRingPlayBtn;
	private Button           		mMoreThanOneDay;
	private Button           		mEnableOneDay;
	/**
	 * Still picture loaded from mImageUrl with Glide, for types that open in replay mode. It is
	 * hidden once a stream starts.
	 */
	private ImageView        		mRingPlayImage;
	/**
	 * Blue with the Live text while live, and orange with the GoLive text during replay. playLive,
	 * the no-record dialog, the restore message and the go-live click all reset it to blue.
	 */
	private Button           		mGoLiveBtn;
	private TextView		 		mbottomext;
	private TextView		 		mleftext;
	private TextView		 		mrightext;
	private TextView		 		mtopext;
	private LinearLayout     		mImgLinear;
	/**
	 * Holds the GLSurfaceView built by initGLSurfaceView for BRADETRO_SOLO_2 and BRADETRO_RING_2,
	 * whose frames go through renderManager.
	 */
	private RelativeLayout	 		gl_view_container;
	/**
	 * Surface drawn by renderManager. captureBitmap returns at once while it is null.
	 */
	private GLSurfaceView	 		gl_view;
	private ImageButton 	 		mCancelBtn;
	private ImageButton 	 		mSaveBtn;
	private TextView         		mTitle;
	// View init
	private RtmpLiveSurfaceview mVideoView;
	/**
	 * Camera id from the arguments. It keys nearly every server request and the authority lookup.
	 */
	private String 			 		mCid = "";
	/**
	 * Third part of the sn:uid:gwsn path used for BRADETRO_SOLO_PRO peer-to-peer streams.
	 */
	private String			 		mGwSn;
	/**
	 * Owner uid from the arguments. When it equals mMyUid, the signed-in user owns the camera.
	 */
	private String           		mUid = "";
	/**
	 * Signed-in user's uid from the global object. It also starts every snapshot file name.
	 */
	private String     		 		mMyUid = "";
	/**
	 * Device id passed to the video view for BRADETRO_SOLO streams and to the firmware screen.
	 */
	private String   		 		mTutkUid;
	/**
	 * Channel from the arguments, default 0. It is set on the video view for BRADETRO_SOLO_PRO
	 * peer-to-peer live and replay.
	 */
	private int                 	mP2PChannel = 0;
	/**
	 * 1 makes liveRtmpUrlNew build a peer-to-peer path from the serial number instead of asking
	 * the server for a URL. TimelineUpdateThread skips its live keep-alive request in that case.
	 */
	private int                 	mIsP2P;

	private EventListFragment      	eventListFragment;

	/**
	 * Authority flags start false and are read per camera index in onCreateView. mPublish then
	 * forces playback on and talk off.
	 */
	private boolean  		 		mPlayBackAuthority = false;
	private boolean  		 		mTwoWayAudioAuthority = false;
	private boolean  		 		mExportAuthority = false;
	/**
	 * Arguments value deciding whether mDoSubBtn is visible for a non-owner. onPause copies it
	 * into the shared now-on-air list.
	 */
	private boolean	         		mSubscribe = false;
	private RecStatus        		mRecStatus = RecStatus.STOP;
    private PlayMode mPlayMode = PlayMode.LIVE;
	private PlayStatus       		mPlayStatus = PlayStatus.STOP;
	/**
	 * Raised by every startStreaming call. updateTimeRunner clears it and sleeps one extra second
	 * before its first live connection check, giving a fresh stream one more second.
	 */
	private boolean          		mWaitingInitVideo = true;
	/**
	 * Stream URL returned by playbackRtmpUrl. Its last '/'-separated segment is what
	 * TimelineUpdateThread sends as the replay keep-alive id.
	 */
	private String  		 		mReplayUrl = "";
	/**
	 * Request flag read by EventCheckThread. While it is true in REPLAY mode the thread fetches a
	 * playback URL, and both of that request's callbacks clear it.
	 */
	private boolean 		 		mReplayStart = false;
	/**
	 * Video server host passed to most server requests, to wakeUpCamera and to the firmware
	 * screen.
	 */
	private String   		 		mVsHost;
	/**
	 * Token from the "itoken" argument, sent with wakeUpCamera and to the firmware screen.
	 */
	private String   		 		mVsToken;
	/**
	 * Arguments flag. When it is true, onCreateView grants playback and withholds two-way audio.
	 */
	private boolean          		mPublish;

	/**
	 * Comes from PlaybackItem.getIsInDevice. startStreaming(String) uses it to choose between a
	 * device path and a server URL, and the replay keep-alive sends it along. Most types test it
	 * against 0, while BRADETRO_SOLO_PRO and the dewarp types test for 1.
	 */
	private int              		mIsInDevice = 0;
	/**
	 * Newest event time seen, in seconds. newEventURL asks only for events after it, and every
	 * reply can raise it.
	 */
	private long                    latest_event = 0;
	/**
	 * Newest record end seen, in RecordListItem's own unit. It is divided by 1000 before
	 * newPieceURL.
	 */
	private long                    latest_piece = 0;

	/**
	 * Becomes 1 when ptcheckconfig reports a speed and the user owns the camera. Drag gestures
	 * send pan-tilt commands only then.
	 */
	private int                 	ptzable = 0;
	/**
	 * From the pt_enable argument, where 1 means true. It lets a non-owner see the pan-tilt button
	 * on BRADETRO_EVA_2.
	 */
	private boolean             	mPt_enable;
	private long                    pStart = 0;
	private long                    pEnd = 0;
	/**
	 * True while the microphone is streaming to the camera. mTalkBtn toggles it, and onPause turns
	 * it off through talkFuncEnable.
	 */
	protected boolean            	isTwowayAudioEnable;
	/**
	 * Pairs twowayInit with twowayClose, so the native audio channel is opened once and closed
	 * once per cycle.
	 */
	private boolean              	isTwowayAudioInit = false;
	/**
	 * Address and port for two-way audio, items 0 and 1 of the getTwowayAudioUrl reply. mTalkBtn
	 * and talkFuncEnable do nothing while the address is null.
	 */
	private String               	mTwowayAudioIp;
	private String               	mTwowayAudioPort;

	private ImageView  		 		btn_switch_human_tracking;
	private ImageView        	 	btn_switch_patrol;
	private ImageView        	 	btn_switch_auto_pan;
	private ImageButton      		btn_ptz_close;
	private ImageButton      		btn_ptz_tips;
	/**
	 * Pan-tilt panel. mEVABtn toggles it and btn_ptz_close hides it.
	 */
	private ConstraintLayout 		mPTZPanel_v2;
	private Button           		mPTZSetting;
	private ImageButton      		mPTZUp, mPTZDown, mPTZLeft, mPTZRight, mPTZHome_v2;
	private Button           		mPreset_1_v2, mPreset_2_v2, mPreset_3_v2, mPreset_4_v2;
	private ImageButton      		mPreset_1_v2_edit, mPreset_2_v2_edit, mPreset_3_v2_edit, mPreset_4_v2_edit;
	private TextView         		textView_preset1, textView_preset2, textView_preset3, textView_preset4;
	private ImageView        		img_arrow_up, img_arrow_down, img_arrow_left, img_arrow_right;
	private ImageView        		img_back_arrow_up, img_back_arrow_down, img_back_arrow_left, img_back_arrow_right;


	/**
	 * Preset names from ptcheckconfig. Null, the text "null" or an empty string all mean the slot
	 * is unset. A set slot enables its go button and the delete action in its edit dialog, and
	 * patrol needs at least two set slots.
	 */
	private String 			 		preset_1_str = "";
	private String 			 		preset_2_str = "";
	private String 			 		preset_3_str = "";
	private String 			 		preset_4_str = "";
	/**
	 * Speed from ptcheckconfig. The setting dialog shows the first speed picture for 2, the second
	 * for 1, and the third for any other value.
	 */
	private int              		speedo = 0;
	/**
	 * Tracking mode from ptcheckconfig. When tracking is switched on from the panel button, a
	 * stored 2 keeps type 2 and any other value uses type 1.
	 */
	private int              		ptz_type_human_tracking =0;
	/**
	 * Camera activity from ptcheckconfig: 1 marks auto pan, 2 patrol, and 3 or 4 human tracking.
	 * Each switch button sends its stop command when its own activity is running and its start
	 * command otherwise.
	 */
	private int              		ptz_type_ptz_status =0;

	/**
	 * Whether the stored FIRSTINVITE value is NOTYET. It is reloaded before each share screen
	 * opens.
	 */
	private boolean          		mFirstInvite = false;
    /**
     * Requested replay position in milliseconds, where 0 means live. The retry tap plays live when
     * it is 0, and EventCheckThread drops a playback reply that arrives after it was reset to 0.
     */
    private long mPlayBackTime = 0;
	/**
	 * Set by playBack. EventCheckThread turns it into a replay request once more than one whole
	 * second has passed since mNowTime, unless the timeline calls cancelNewEvent first.
	 */
	private boolean		           	mNewEvent = false;

	/**
	 * Moment playBack ran, in milliseconds, used to time that wait.
	 */
	private long               		mNowTime = 0;

    /**
     * Retry count shared by every pan-tilt retry chain. Each entry method sets it to 0, and a
     * chain gives up once it reaches 2, so one command is tried at most three times.
     */
    private int mPtzRetryCnt;
	/**
	 * TimelineUpdateThread sends its keep-alive requests only while this is true. onStart and
	 * onResume raise it; onStop, onPause and onDestroyView clear it.
	 */
	private boolean           		keepalive = true;

	/**
	 * Read from the has_two_panes resource. When true, initEventList asks for a range of 14400
	 * instead of 7200.
	 */
	private boolean           		mIsPad = true;

	/**
	 * Set for the recorded-piece types when their plan has 0 days, together with treating the plan
	 * as 365 days.
	 */
	private boolean mIsLocalRecord = false;

	/**
	 * Player position stored by doTimeUpdate the first time the clock label is visible. -1 means
	 * not yet stored.
	 */
	private float    		  		INIT_X = (float) -1.0, INIT_Y = (float) -1.0;
	private float             		WIDTH = (float) 0.0, HEIGHT = (float) 0.0;
	private float             		INIT_WIDTH, INIT_HEIGHT;
	/**
	 * Last touch point. Each ACTION_MOVE passes the difference from it to assMover and then moves
	 * it to the new point, so only the movement since the previous event counts.
	 */
	private float             		START_POINT_X, START_POINT_Y;
	private float  			  		SCALER = (float) 1.0;
	/**
	 * Pixel ratio of the video view. startStreaming() scales a positive layout width by it.
	 */
	private float             		mRatio;

	private double			  		TAG_POINT_X = 0.0, TAG_POINT_Y = 0.0;

	private long             		pressTime = 0;

	private float			  		INIT_DIST = (float) 0.0;
	/**
	 * Current touch mode, NONE or DRAG. ACTION_DOWN with one pointer sets DRAG, and ACTION_UP
	 * resets it.
	 */
	int   					  		mode = NONE;
	private int               		tmprogress = -1;

	/**
	 * Pan and tilt angles in degrees, summed by assMover during a drag. ACTION_UP sends a command
	 * when either reaches 1 and then resets both, provided pan-tilt is allowed.
	 */
	private double			  		pt_angle_x = 0;
	private double			  		pt_angle_y = 0;
	/**
	 * Index of this camera in the global camera list, found by upgradeFirmwareAlert, or -1 when it
	 * is absent. update_progress stores progress at this index.
	 */
	private int               		br = -1;
	private int               		recounter = 0;
	/**
	 * Counts live keep-alive rounds in TimelineUpdateThread. Reaching the maximum stops the stream
	 * and asks whether to continue. Replay rounds and each replay request reset it.
	 */
	private int               		liveEndCounter = 0;
	/**
	 * Counts replay keep-alive rounds, and the replay stops when it reaches 40. playLive,
	 * playBack, onResume's live start and live rounds reset it.
	 */
	private int               		playbackEndCounter = 0;
	private int               		screenWidth = 0;
	private int               		screenHeight = 0;
	/**
	 * Density index handed to the timeline: 0 for 240 dpi, 1 for 320, 2 for 480 and 3 for 640. Any
	 * other density leaves the default 0.
	 */
	private int               		dpi;
	/**
	 * Firmware progress poll set up by update_progress. Its task repeats until progress reaches
	 * 100 or the request fails.
	 */
	private Timer             		timer;
	private TimerTask         		timertask;
	/**
	 * State number from the arguments. 1 is the value that lets playLive and onResume start live
	 * video, and the play button and a successful wake set it to 1.
	 */
	private int mAlive;
	/**
	 * Per-resume worker that steps the pan arrows and fetches replay URLs. onPause stops it.
	 */
	private EventCheckThread  		mEventCheckThread;

	/**
	 * Direction flags set by assMover: index 0 for downward finger motion, 2 for upward, 3 for
	 * rightward and 1 for leftward. ACTION_UP sends a command only if one flag is set, and clears
	 * all four afterwards.
	 */
	private int				  		ptrigger[] = {0,0,0,0};
    /**
     * 1 from the moment a drag command is sent until EventCheckThread finishes the arrow
     * animation. While it is 1, new drags send nothing.
     */
    private int pankiller = 0;
    /**
     * Arrow animation step for one direction, -1 when idle. ACTION_UP sets it to 0, and
     * EventCheckThread advances it each second until it hides the arrow and returns it to -1.
     */
    private int upperrow = -1;
	private int               		rightarrow = -1;
	private int               		lowerrow = -1;
	private int               		leftarrow = -1;
	private int               		initagsetter = 0;
    /**
     * Degrees for a drag across the whole player: 90 horizontally and 22.5 vertically. A 300 px
     * drag on a 900 px wide player adds 30 degrees.
     */
    private double h_angle = 90;
	private double            		v_angle = 22.5;

	/**
	 * True between onPause and the next onResume. The event and record loops in
	 * addEventListByStartAndEnd stop adding items once it is set.
	 */
	private boolean           		mGoPause = false;
	/**
	 * Calls to doTimeLineUpdate since the stream last stopped or the timeline was touched. Every
	 * eighth call moves the timeline.
	 */
	private int               		doTimeLineUpdateCount = 0;

	/**
	 * Check scheduled on mTimer by START_COUNTDOWN. A new task is built only when a previous task
	 * exists.
	 */
	private TimerTask					mTimerTask = null;
	/**
	 * Thread running updateTimeRunner, started in onStart and interrupted in onStop.
	 */
	private Thread            		mTimerThread;
	/**
	 * Built with no looper argument, so these handlers post to the thread that constructs the
	 * fragment. playBack uses them to run mPlaybackRun or mGoLiveRun three seconds later.
	 */
	private Handler           		mPlaybackHandler = new Handler();
	private Handler           		mGoLiveHandler = new Handler();

	private LinearLayout 		  	mExportBtn;

	private WatermarkTransformation	wtfm;
	/**
	 * Wait dialog built in onResume and set to null in onPause. Every use checks it for null
	 * first.
	 */
	private ProgressDialog          mDialog;
	/**
	 * Wait dialog for pan-tilt requests, shown and dismissed through showProgressDialog.
	 */
	private ProgressDialog          mProgressDialog;
	private boolean           		isClicked = false;

	/**
	 * Render manager for the dewarp types. It receives YUV frames from the native callback and
	 * draws them on gl_view.
	 */
	private LangTao180RenderMgr 	renderManager;

	Point 							size;

	private AlertDialog mNoNetworkDialog;
	private AlertDialog mNoRecordInSdcardDialog;
	private AlertDialog mSdcardFormatDialog;
	private boolean mSdcardInform;

	/**
	 * Handed to TUTKClient for BRADETRO_SOLO device replay. When there is no record, it stops the
	 * stream and posts the no-record dialog.
	 */
	private TUTKClient.OnNoRecordListener mOnNoRecordListener;

	/**
	 * Set once the dewarp parameters have been given to renderManager's paved rect, so later
	 * frames skip that setup.
	 */
	private boolean dewarpSettingIsInit;

	private LinearLayout mMyspotcamTopLayout;

	private String mSN;

	/**
	 * Zone whose raw offset is the camera's mTimeoffset. Calendars and formatters throughout the
	 * class use it, so times show in the camera's zone.
	 */
	private TimeZone 		timezone;

    /*********
     *  BRADETRO TYPE
     *********/
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
	/**
	 * True when mMyUid equals mUid. It selects owner or subscriber controls, and whether onPause
	 * writes back the subscription.
	 */
	private boolean         mOwner;

	/**
	 * 0 lets timelineupdatorinit start the timeline thread. It becomes 1 so later timeline calls
	 * start no second thread, until onResume resets it.
	 */
	private int initTimeline;

	/**
	 * Offer to open the firmware screen, shown when progress is 100 and the reminder is on.
	 */
	private AlertDialog mUpgradeDialog;
	private ProgressDialog mUProgressDialog;
	/**
	 * SD card value from the arguments. sdcardFormatAlert shows nothing for positive values, -2 or
	 * -3, the format message for 0 and the failure message for anything else. -2 also shows the SD
	 * card notice in initEventList.
	 */
	private int			   mSdcardInfo;

	private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
	private String 			mPlayLivePath;
	/**
	 * Plan days from the arguments, raised to 365 for the recorded-piece types when it is 0.
	 * mRealPlanDays keeps the value from before that change for the share and export screens.
	 */
	private int				mPlanDays;

	/**
	 * Start of a recording in milliseconds. doTimeUpdate shows the time since then as
	 * minutes:seconds without padding; 125 seconds shows as 2:5.
	 */
	private long          mRecordStartTimeMillis;
	/**
	 * Position in milliseconds that the day buttons move by whole days. playLive, onResume's live
	 * start and the BRADETRO_SOLO go-live click reset it to now.
	 */
	private long          mCurrentTime;

	/**
	 * Seven day buttons: index 6 is today, 5 is yesterday, and lower indexes go further back.
	 */
	private TextView[] mWeekDayButton;
	/**
	 * Index of the last day button chosen. onResume sets it to 6, today.
	 */
	private int      mCurrentWeekIndex;
	/**
	 * Calendar.DAY_OF_WEEK of the button currently marked active.
	 */
	private int      mCurrentWeekDay;
	/**
	 * Calendar.DAY_OF_WEEK of today in the camera's zone when the selector was built.
	 * selectDayButton measures from it.
	 */
	private int      mLiveWeekDay;
	private int	     mRealPlanDays;

	/**
	 * From the nowonair argument. When true, updateTimeRunner never enables the talk button.
	 */
	private boolean		mIsStartFromNowOnAIr;

	private LinearLayout mTimelineOwnerLayout;
	private LinearLayout mTimelineSubLayout;
	private ImageView mBtnPrev;
	private ImageView mBtnNext;
	private ImageView mBtnRepeat;

	/**
	 * Thread running TimelineUpdateThread. onPause interrupts it and sets it to null.
	 */
	private Thread		mTimelineUpdateThread;
	private LinearLayout mEVABtn;
	private LinearLayout mSnapshotBtn;
	private LinearLayout mTalkBtn;
	private LinearLayout mVitalsBtn;
	private LinearLayout mShareBtn;

	private TimelineView           mTimelineView;
	private ImageButton			   mDoSubBtn;
    /**
     * Camera offset from UTC in seconds. Times 1000 it becomes the timezone's raw offset, and the
     * snapshot name adds the same milliseconds to the stream time.
     */
    private int mTimeoffset;
	private LinearLayout           mEventPreviewLayout;
	private EventDisplayMode       mEventDisplayMode;
	private ImageButton            mViewEventsBtn;
	private ImageButton            mViewEventsCloseAllBtn;
	private ImageButton            mViewEventsToggleBtn;
	/**
	 * Picks the 24-hour or 12-hour pattern for the clock label.
	 */
	private boolean                mIs24HourFormat;
	private boolean                mFuncSelected;

	private TextView tvSdCardAlert;

	private TextView tvOffline;

	/**
	 * Picture URL shown on mRingPlayImage before playback starts.
	 */
	private String mImageUrl;
    /**
     * Consecutive BUSY replies to the live URL request. Up to 3 retries run 5 seconds apart; after
     * that an error is shown and the count returns to 0.
     */
    private int mNoServerRetryCounter = 0;
	/**
	 * Consecutive DISCONNECT replies. Up to 3 retries run 10 seconds apart; after that an error is
	 * shown and the count returns to 0.
	 */
	private int mNoCameraRetryCounter = 0;

    /**
     * Posted on mHandler by liveRtmpUrlNew after a BUSY or DISCONNECT reply, to ask for the live
     * URL again. onDestroyView drops a pending one along with all other messages.
     */
    private Runnable mRetryRun = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG,"mRetryRun liveRtmpUrlNew");
            liveRtmpUrlNew();
        }
    };

	// Switches the UI to replay state at the current playback time
	final Runnable mPlaybackRun = new Runnable()
	{

		@Override
		public void run() {

			// Posted by playBack three seconds ahead, and onStop removes a pending post.
			// getActivity() is read when it runs, so the fragment must still be attached.
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run() {

					mRelativePlayerView.setVisibility(View.VISIBLE);
					tvOffline.setVisibility(View.GONE);
					SimpleDateFormat formater = new SimpleDateFormat("EEEE, MMM d , yyyy, hh:mm:ss a", Locale.getDefault());
					Calendar cal = Calendar.getInstance(timezone, Locale.getDefault());
					cal.setTimeInMillis(mPlayBackTime);
					formater.setTimeZone(timezone);
					formater.format(cal.getTime());
					// Marks the day button, places the timeline at the replay position and turns
					// the go-live button orange with its GoLive text, offering a way back to live.
					selectDayButton(mPlayBackTime);
					mTimelineView.setCurrentTime(mPlayBackTime);
					mTimelineView.updateUI(0.0f, 0.0f);
					mGoLiveBtn.setBackgroundResource(R.drawable.btn_orange);
					mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_orange));
					mGoLiveBtn.setText(R.string.GoLive_Btn_GoLive);
				}
			});
		}
	};

	// Restores the initial state and stops streaming when the camera is alive
	final Runnable mGoLiveRun = new Runnable()
	{

		@Override
		public void run() {

			// Posted on mGoLiveHandler by playBack three seconds after a BRADETRO_SOLO search
			// found no piece at or after the chosen time. onStop and onPause remove a pending
			// post.
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run() {

					if (mAlive == 1) {
						mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE));
						stopStreaming();
					}
				}
			});
		}
	};
	
	/**
	 * Listens for the local broadcast com.bradetro.TIME_EVENT_ACTION, registered in onResume and
	 * unregistered in onPause. A "time" extra in milliseconds starts replay at that moment.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver () 
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			long UnixTime = intent.getLongExtra("time", -1);			
			// -1 is the default returned when the extra is missing, so such broadcasts are
			// ignored.
			if(UnixTime != -1){
				if (mDialog != null && !mDialog.isShowing())
					mDialog.show();
			
        		// The timeline and the event list move before playBack, so they already show the
        		// chosen time while the URL is fetched.
        		mTimelineView.setCurrentTime(UnixTime);
        		eventListFragment.initEventList(UnixTime);
        		playBack(UnixTime, false);
			}			
			
		}		
	};
	static private final int ACTION_SHOW_OFFLINE_TEXT 		= 4;
	static private final int ACTION_PLAY_MODE_REPLAY 		= 5; 
	static private final int ACTION_SHOW_SLEEP_TEXT = 14;
	
	/**
	 * Delay before the START_COUNTDOWN check decides whether the stream connected.
	 */
	private static final int NO_CONNECT_TIMEOUT = 30000; // 30 second

	/**
	 * Runs every view change that background threads and timers request. Built without a looper
	 * argument, it binds to the thread that constructs the fragment, and every case touches views,
	 * so that must be the main thread. A handled case returns true; unknown codes return false.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Arms the connection check. The timer and task are replaced only when they
				// already exist, and the task is scheduled only when both are non-null afterwards.
				case START_COUNTDOWN:
				{
					Log.d(TAG, "START_COUNTDOWN");
					mNoConnectLayout.setVisibility(View.INVISIBLE);
					if(null!=mTimer)
					{
				    	mTimer.cancel();
				    	mTimer=null;
				    	mTimer= new Timer();
					}
					
					if(null != mTimerTask)
					{
						mTimerTask.cancel();
						mTimerTask = null;
						mTimerTask = new TimerTask()
						{
							@Override
							public void run()
								{
								// Runs on the timer's own thread, so it asks mHandler to change
								// views instead of touching them. A stream with a connection and a
								// picture clears the message; any other state stops the stream and
								// shows it.
								if ( (mVideoView.getRtmpIsConnected() && mVideoView.getRtmpIsGotPicture() ))
								{
									Log.d(TAG, "START_COUNTDOWN -> ACTION_DISSMISS_DISCONNECTED_TEXT");
									mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));
								}
								else
								{	
									Log.d(TAG, "START_COUNTDOWN -> ACTION_SHOW_DISCONNECTED_TEXT");
									stopStreaming();	
									mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
								}
								}
						};
					}

					if( null!=mTimer && null!=mTimerTask )
					{
						mTimer.schedule(mTimerTask, NO_CONNECT_TIMEOUT);
					}
					return true;
				}
				// Shows the player and hides the no-connection overlay.
				case ACTION_DISSMISS_DISCONNECTED_TEXT:
				{
					Log.d(TAG, "ACTION_DISSMISS_DISCONNECTED_TEXT");						
					mRelativePlayerView.setVisibility(View.VISIBLE);
					mNoConnectLayout.setVisibility(View.INVISIBLE);
				}
				   return true;
					
				// Cancelling mTimer discards the pending check, and a fresh Timer takes its place
				// for the next START_COUNTDOWN.
				case STOP_COUNTDOWN:
				{
					if(null!=mTimer)
					{
				    	mTimer.cancel();
				    	mTimer=null;
				    	mTimer= new Timer();
					}
				}
				   return true;
					
				// Stops the stream, hides the player and arms the retry tap by setting isClicked,
				// then picks which overlay texts to show.
				case ACTION_SHOW_DISCONNECTED_TEXT:
				{
					Log.d(TAG, "ACTION_SHOW_DISCONNECTED_TEXT");
						stopStreaming();
					mRelativePlayerView.setVisibility(View.INVISIBLE);
					isClicked = true;
					
					// Only BRADETRO_SOLO reads the native SD card status. Every other type shows
					// the no-connection and retry texts.
					if(mBradeTroType ==  MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) 
					{
						// 1: SD card is busy
						if(RtmpLiveNative.getSdCardStatus() == 1)
						{
							mNoConnectText.setVisibility(View.GONE);
							mTapToRetryText.setVisibility(View.GONE);
							mSdcardBusyText.setVisibility(View.VISIBLE);
						} else {
							mNoConnectText.setVisibility(View.VISIBLE);
							mTapToRetryText.setVisibility(View.VISIBLE);
							mSdcardBusyText.setVisibility(View.GONE);
						}
					} else {
						mNoConnectText.setVisibility(View.VISIBLE);
						mTapToRetryText.setVisibility(View.VISIBLE);
						mSdcardBusyText.setVisibility(View.GONE);
					}
					mNoConnectLayout.setVisibility(View.VISIBLE);
				}
					return true;
				
				// Hides the player and shows the offline label.
				case ACTION_SHOW_OFFLINE_TEXT:
					mRelativePlayerView.setVisibility(View.GONE);
					tvOffline.setVisibility(View.VISIBLE);
					return true;
					
				// For the recorded-piece types, asks the server for the pieces before, at and
				// after mPlayBackTime, which is sent in seconds. Other types do nothing here.
				case ACTION_PLAY_MODE_REPLAY:
				{
					Log.d(TAG, "[Handler] - PLAY_MODE_REPLAY");
					if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
						      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
						{
							mTestAPI.getPrevNextPieces(mSN, String.valueOf(mPlayBackTime/1000), mVsHost, new TestAPI.TestAPICallback<JSONObject>()
							{
								
								@Override
								public void onComplete(JSONObject result)
								{
											
									try
									{
										JSONObject prev    = result.getJSONObject("prev");
										JSONObject next    = result.getJSONObject("next");
										JSONObject current = result.getJSONObject("current");
										// A neighbour counts only when both its start and its end
										// are above 0; otherwise its button is hidden and made
										// unclickable. A start of 5000 seconds is stored as
										// 5,000,000 ms.
										if(prev.optLong("start") > 0 && prev.optLong("end") > 0)
										{
											mBtnPrev.setClickable(true);
											mBtnPrev.setVisibility(View.VISIBLE);
											mPrevStartTime = prev.optLong("start") * 1000;
										}else
										{
											mBtnPrev.setClickable(false);
											mBtnPrev.setVisibility(View.INVISIBLE);
										}
										if(next.optLong("start") > 0 && next.optLong("end") > 0)
										{
											mBtnNext.setClickable(true);
											mBtnNext.setVisibility(View.VISIBLE);
											mNextStartTime = next.optLong("start")  * 1000;
										}else
										{
											mBtnNext.setClickable(false);
											mBtnNext.setVisibility(View.INVISIBLE);
										}
										if(current.optLong("start") > 0 && current.optLong("end") > 0)
										{
										    // In seconds: a current piece with start 5000 and end
										    // 5020 gives 20.
										    mReplayEventDuration = current.optLong("end") - current.optLong("start");
										    // Solo events are rounded down to 10, 20 or 30 seconds
										    if(mBradeTroType ==  MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) 
									    	{
									    	  // For example, 27 becomes 20 and 45 becomes 30,
									    	  // while 8 stays 8 because no branch matches below
									    	  // 10.
									    	  if(mReplayEventDuration >= 10 && mReplayEventDuration < 20)
									    	  {
									    		  mReplayEventDuration = 10;
									    	  }else if(mReplayEventDuration >= 20 && mReplayEventDuration < 30)
									    	  {
									    		  mReplayEventDuration = 20;
									    	  }else if(mReplayEventDuration >= 30)
									    	  {
									    		  mReplayEventDuration = 30;
									    	  }
									    	}
										}
										// Hides the replay buttons after a parsed reply. A JSON
										// error or a failed request leaves them as they were.
										mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISMISS_REPLAY_LAYOUT));
									}catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFail()
								{
									
								}

							});
						}
				}
				    return true;
				// Shows the replay buttons only while the no-connection overlay is not visible, so
				// the two never appear together.
				case ACTION_SHOW_REPLAY_LAYOUT:
				{
					Log.d(TAG, "ACTION_SHOW_REPLAY_LAYOUT");
					if(mNoConnectLayout.getVisibility() != View.VISIBLE)
						mReplayBtnLayout.setVisibility(View.VISIBLE);
				}
				    return true;
				
				case ACTION_DISMISS_REPLAY_LAYOUT:
				{
					Log.d(TAG, "ACTION_DISMISS_REPLAY_LAYOUT");
					mReplayBtnLayout.setVisibility(View.GONE);
				}
				    return true;
				
				    // A new dialog is built for each message, and its OK button also dismisses the
				    // wait dialog. The go-live button returns to its blue Live look.
				    case ACTION_SHOW_NO_RECORD_DIALOG:
				    {
						Log.d("HandlerAction", "ACTION_SHOW_NO_RECORD_DIALOG");
						mNoRecordInSdcardDialog = new AlertDialog.Builder(PadGoLiveFragment.this.getActivity()).create();
						mNoRecordInSdcardDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
						mNoRecordInSdcardDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();									
								if(null!=mDialog && mDialog.isShowing())
								{
									mDialog.dismiss();
								}
							}
						});
						mNoRecordInSdcardDialog.show();
						mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
						mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
						mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
                    }
                    return true;
                    
                    // Shows the sleep text in the offline label and hides the player.
                    case ACTION_SHOW_SLEEP_TEXT:
                    	mRelativePlayerView.setVisibility(View.GONE);
    					tvOffline.setText(R.string.PhoneMyspotcam_Item_Sleep_Text);
    					tvOffline.setVisibility(View.VISIBLE);	
                    return true;
                    
                    // Puts the timeline at the current time in the camera's zone, returns the
                    // go-live button to Live and shows the play button again.
                    case ACTION_RESTORE_INITIAL_STATE:
						Log.d("HandlerAction", "ACTION_RESTORE_INITIAL_STATE");
						mTimelineView.setCurrentTime(Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis());
						mTimelineView.updateUI(0f,0f);
						
					    // Change GO live button UI
						mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
						mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
						mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
						mRingPlayBtn.setVisibility(View.VISIBLE);	
                     return true;
                     
                    // Builds a fresh dialog for each message; tapping outside or OK closes it.
                    case ACTION_SHOW_NO_NETWORK_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_NETWORK_CONNECTION");
					    mNoNetworkDialog = new AlertDialog.Builder(PadGoLiveFragment.this.getActivity()).create();
						mNoNetworkDialog.setMessage(getString(R.string.no_network_connection));
						mNoNetworkDialog.setCanceledOnTouchOutside(true);
						mNoNetworkDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								mNoNetworkDialog.dismiss();
							}
	
						});
						mNoNetworkDialog.show();
                    	
                     return true;
                     
                    // ACTION_SHOW_DISCONNECTED_TEXT is queued and runs after this case returns, so
                    // the text set right after it is already in place when the overlay becomes
                    // visible.
                    case ACTION_SHOW_NO_SERVER_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_SERVER_CONNECTION");
						if( (null != mDialog) && mDialog.isShowing() )
						       mDialog.dismiss();
						
						mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
					    mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                      	
                     return true;
                     
                     // Same sequence as the server case, with the same connect-failed text.
                     case ACTION_SHOW_NO_CAMERA_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_CAMERA_CONNECTION");
						if( (null != mDialog) && mDialog.isShowing() )
							  mDialog.dismiss(); 
						
						mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
					    mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                    	
                     return true;
                     
					// Delayed check from liveRtmpUrlNew. It does nothing if the stream has both a
					// connection and a picture by then; otherwise it shows the failure text, the
					// overlay and a dialog. stopStreaming removes it while it is pending.
					case ACTION_SHOW_NO_VIDEO_CONNECTION:
						Log.d("HandlerAction", "ACTION_SHOW_NO_VIDEO_CONNECTION");
						Log.d("HandlerAction", "!RtmpLiveNative.isConnected():" + !RtmpLiveNative.isConnected());
						Log.d("HandlerAction", "!RtmpLiveNative.isGotPicture():" + !RtmpLiveNative.isGotPicture());
						if (!(mVideoView.getRtmpIsConnected() && mVideoView.getRtmpIsGotPicture()) ) 
						{
							if( (null != mDialog) && mDialog.isShowing() )
								mDialog.dismiss();

							mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT));
							mNoConnectText.setText(getString(R.string.Message_FailedToReceiveVideo));
							AlertDialog.Builder builder = new AlertDialog.Builder(PadGoLiveFragment.this.getActivity()).setMessage(getString(R.string.Message_FailedToReceiveVideo));
							builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (dialog != null)
									{
										dialog.dismiss();
									}
								}

							});
							builder.create().show();
						}

						return true;

				default:
					break;
			}
			
			return false;
		}});

    /**
     * Builds the view and the fields in a fixed order: display metrics, arguments, authority
     * flags, camera type and plan days, then widgets, control visibility, the GL surface, the day
     * selector and the event list. initWidgets must come before setupBasicWidgets and
     * setupControlWidgets, which use the views it binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation;
        DisplayMetrics metrics;

        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }
        // Two-pane layouts count as pad and widen the first record request in initEventList.
        mIsPad = getResources().getBoolean(R.bool.has_two_panes);

        mProperty = new Property(getActivity());
        mProperty.LoadBasicData();

        mFirstInvite = mProperty.getBasicValue("FIRSTINVITE").equals("NOTYET");

        orientation = getResources().getConfiguration().orientation;
        mView = inflater.inflate(R.layout.myspotcam_player_view, container, false);

        // Screen size in pixels, passed to the timeline by initWidgets.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;


        // Built once per view for pan-tilt waits. showProgressDialog uses it only while the
        // fragment is added.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(this.getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        if (metrics.densityDpi == 240)
            dpi = 0;
        else if (metrics.densityDpi == 320)
            dpi = 1;
        else if (metrics.densityDpi == 480)
            dpi = 2;
        else if (metrics.densityDpi == 640)
            dpi = 3;


        // Reads the camera's arguments. With no bundle, every field keeps its default.
        Bundle bn = getArguments();
        if (bn != null) {
            mCid = bn.getString("cid");
            mUid = bn.getString("uid");
            int pt_enable = bn.getInt("pt_enable");
            if (pt_enable == 1)
                mPt_enable = true;
            else
                mPt_enable = false;
            mPlayLivePath = bn.getString("liveUrl");

            mPublish = bn.getBoolean("publish");
            mSubscribe = bn.getBoolean("subscribe");
            mAlive = bn.getInt("alive");
            mTimeoffset = bn.getInt("timeoffset");
            // The raw offset is in milliseconds: a timeoffset of 28800 seconds sets 28,800,000.
            timezone = TimeZone.getDefault();
            timezone.setRawOffset(mTimeoffset * 1000);

            mSN = bn.getString("sn");
            mImageUrl = bn.getString("imageurl");
            mTutkUid = bn.getString("tutk_uid");
            mPlanDays = bn.getInt("plandays");
            // Keeps the plan days before the recorded-piece types may be raised to 365.
            mRealPlanDays = mPlanDays;
            mSdcardInfo = bn.getInt("sdcard");
            mSdcardInform = bn.getBoolean("sdcard_inform");

            mIsStartFromNowOnAIr = bn.getBoolean("nowonair", false);

            mIsP2P = bn.getInt("isp2p");
            mP2PChannel = bn.getInt("p2pchannel", 0);

            mGwSn = bn.getString("gwsn");
            mVsToken = bn.getString("itoken");
            mVsHost = bn.getString("vshost");
        }

        // Both names refer to the same application object.
        MyBradeTroGlobalVariable global = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mGData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // Authority arrays are indexed by the camera's position in the global list. -1 leaves all
        // three flags false, and a null array gives false for that flag.
        int cidIdx = mGData.searchIndexByCID(mCid);
        if (cidIdx != -1) {
            boolean[] playback_authority;
            playback_authority = mGData.getPlayBackAuthority();
            boolean[] talkback_authority;
            talkback_authority = mGData.getTwoWayAudioAuthority();
            boolean[] export_authority;
            export_authority = mGData.getExportAuthority();

            if (playback_authority != null)
                mPlayBackAuthority = playback_authority[cidIdx];

            else
                mPlayBackAuthority = false;

            if (talkback_authority != null)
                mTwoWayAudioAuthority = talkback_authority[cidIdx];
            else
                mTwoWayAudioAuthority = false;

            if (export_authority != null)
                mExportAuthority = export_authority[cidIdx];
            else
                mExportAuthority = false;
        }

        // Published cameras allow playback but no two-way audio
        if (mPublish) {
            mPlayBackAuthority = true;
            mTwoWayAudioAuthority = false;
        }

        // Created before the widgets and lifecycle methods that send requests through it.
        mTestAPI = new TestAPI();

        mUProgressDialog = new ProgressDialog(getActivity());


        mMyUid = global.getMyUid();
        // Camera type derived from the serial number. Most branches in this class select on it.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        // Recorded-piece types with a 0-day plan are treated as local-record cameras with a
        // 365-day span, while mRealPlanDays still holds 0.
        if (mPlanDays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) {
            mIsLocalRecord = true;
            mPlanDays = 365;
        }

        // Stores the offset in the application object for other screens.
        global.setTimeOffset(mTimeoffset);

        // Starts with no panel mode. The layout's own visibility holds until an event button calls
        // switchDisplayMode.
        mEventDisplayMode = EventDisplayMode.SHOW_NONE;
        mFuncSelected = false;
        isTwowayAudioEnable = false;

        //Widgets init
        initWidgets();

        //init basic Widget
        setupBasicWidgets();

        // check is myspotCam
        boolean matchUID = mMyUid.equals(mUid);
        // Owners also get the firmware alert and, when sdcard_inform is set, the SD card alert.
        if (matchUID == true) {
            mOwner = true;
            setupControlWidgets();
            upgradeFirmwareAlert();
            if (mSdcardInform)
                sdcardFormatAlert();
        } else {
            mOwner = false;
            setupControlWidgets();
        }

        // Only the two dewarp types get a GL surface. Their frames reach it through the YUV
        // callback set in onResume.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            initGLSurfaceView();
        }

        initDaySelectorList();

        // Created here because playLive, playBack, the day buttons and the broadcast receiver call
        // eventListFragment.
        startEventFragment();

        return mView;
    }


    @Override
    public void cancelNewEvent() {
        mNewEvent = false;
    }

    /**
     * Fetches the camera's zone list and, when the current index is inside the list, takes that
     * item's base UTC offset. The offset goes to a newly built MyBradeTroGlobalVariable and to
     * mTimeoffset; the timezone field is not changed here. A null reply or a failure changes
     * nothing.
     */
    public void timezoneinfo(String tutk_id, String tutk_uid) {
        mTestAPI.listTimeZone(tutk_uid, tutk_id, new TestAPI.TestAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData timeZoneData) {
                int currentTimeZone;
                if (timeZoneData != null) {
                    currentTimeZone = timeZoneData.getCurrentTimeZone();
                    if (currentTimeZone < timeZoneData.getTimeZoneList().size()) {
                        TimeZoneData.TimeZoneItem timeZoneItem = timeZoneData.getTimeZoneList().get(currentTimeZone);
                        MyBradeTroGlobalVariable setApplicationData = new MyBradeTroGlobalVariable();
                        setApplicationData.setTimeOffset(timeZoneItem.getIntBaseUtcOffset());
                        mTimeoffset = timeZoneItem.getIntBaseUtcOffset();
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MyBradeTroGlobalVariable global = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        mCurrentTime = Calendar.getInstance().getTimeInMillis();
        mIs24HourFormat = DateFormat.is24HourFormat(global);

    }

    @Override
    public void onStart() {
        super.onStart();
        keepalive = true;

        // Asks for pan-tilt support first. Its callbacks then load the record range and events,
        // whether the check succeeds or fails.
        check_if_pt_camera();

        (mTimerThread = new Thread(new updateTimeRunner())).start();

        // mAlive 3 posts ACTION_SHOW_SLEEP_TEXT, mAlive 1 posts nothing here, and every other value
        // posts ACTION_SHOW_OFFLINE_TEXT.
        if (mAlive == 3) {
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_SLEEP_TEXT));
        } else if (mAlive != 1)
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_OFFLINE_TEXT));

        // The listener is replaced on each start. When there is no record, it stops the stream
        // before posting ACTION_SHOW_NO_RECORD_DIALOG.
        mOnNoRecordListener = new TUTKClient.OnNoRecordListener() {

            @Override
            public void noRecord() {
                stopStreaming();
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_RECORD_DIALOG));

            }
        };

        // Loads presets, speed and activity into the pan-tilt panel.
        update_info_pt_camera();
    }

    @Override
    public void onStop() {
        if (mTimerThread != null && !mTimerThread.isInterrupted()) {
            mTimerThread.interrupt();
        }
        keepalive = false;

        if (mPlaybackHandler != null) {
            mPlaybackHandler.removeCallbacks(mPlaybackRun);
        }

        if (mGoLiveHandler != null) {
            mGoLiveHandler.removeCallbacks(mGoLiveRun);
        }
        if (mTimer != null)
            mTimer.cancel();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.HandlerCreate();
        keepalive = true;
        initTimeline = 0;
        mGoPause = false;
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(this.getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        // Get TwowayAudio Url
        mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
            @Override
            public void onComplete(ArrayList<String> data) {
                mTwowayAudioIp = data.get(0);
                mTwowayAudioPort = data.get(1);
            }

            @Override
            public void onFail() {
                DBLog.d(TAG, "getTwowayAudioUrl onFail ");
            }
        });

        // Set panorama YUV callback mYuvCallbackListener
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            // Every frame goes to renderManager, and the first frame after the paved rect exists
            // also sets its cut, radius, angle and distance. With a view 1080 wide and 600 high,
            // realHeight is 1410, imgHeight 1.0 and distance about 1.048.
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int width, int height, byte[] y, int ysize, byte[] u, int usize, byte[] v, int vsize) {
                    renderManager.addBuffer(width, height, y, u, v);
                    if (!dewarpSettingIsInit && renderManager.getPavedRect() != null) {
                        renderManager.getPavedRect().setCutPercent(0.001F);
                        renderManager.getPavedRect().setRadioPercent(0.44F);
                        renderManager.getPavedRect().setRangeAngle(180F);
                        float scale = 2.35F;
                        float realHeight = gl_view.getHeight() * scale;
                        float imgHeight = gl_view.getWidth() / 1080f;
                        float distance = realHeight / imgHeight / 1224f * 0.91F;
                        renderManager.getPavedRect().setDistance(distance);
                        dewarpSettingIsInit = true;
                    }
                }
            };
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }


        // Recorded-piece types open in REPLAY mode with a still picture and a play button. Other
        // types start live only when mAlive is 1, and bring the play button forward when it is 3.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mPlayMode = PlayMode.REPLAY;
            // Memory and disk caching are both off, so each resume fetches the picture again.
            Glide.with(getContext())
                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .load(mImageUrl)
                    .into(mRingPlayImage);
            mRingPlayImage.setVisibility(View.VISIBLE);
            mRingPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mRingPlayImage.setVisibility(View.GONE);

            if (mAlive == 1) {
                playbackEndCounter = 0;
                mPlayMode = PlayMode.LIVE;

                long current = Calendar.getInstance().getTimeInMillis();
                mCurrentTime = current;

                selectDayButton(mCurrentTime);
                mTimelineView.setCurrentTime(current);
                mTimelineView.updateUI(0.0f, 0.0f);
                mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
                mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
                mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
                startStreaming();
            } else if (mAlive == 3) {
                mRingPlayBtn.setVisibility(View.VISIBLE);
                mRingPlayBtn.bringToFront();
            }
        }

        // Reset to 0, the live marker, on every resume.
        mPlayBackTime = 0;

        mCurrentWeekIndex = 6;

        // A new thread per resume, because onPause ends the previous one.
        mEventCheckThread = new EventCheckThread();
        mEventCheckThread.start();

        final IntentFilter f = new IntentFilter("com.bradetro.TIME_EVENT_ACTION");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, f);

    }

    @Override
    public void onPause() {
        mVideoView.HandlerDestroy();
        keepalive = false;
        mGoPause = true;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();

        if (mRecStatus == RecStatus.START)
            stopRecording();

        if (isTwowayAudioEnable) {
            talkFuncEnable(false);
        }

        // Runs whether or not talk was on, so an opened audio channel is released on every pause.
        twowayClose();
        try {
            if (mTimelineUpdateThread != null) {
                mTimelineUpdateThread.interrupt();
                mTimelineUpdateThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // stopEvent is set before the interrupt because the thread's catch blocks read it.
            // Catching InterruptedException clears the interrupt flag, so without stopEvent the
            // loop would carry on.
            mEventCheckThread.stopEvent = true;
            mEventCheckThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncTaskManager.cancelAll();
        stopStreaming();
        // Clears the native callback so frames stop reaching renderManager.
        if (mYuvCallbackListener != null) {
            RtmpLiveNative.setOnYuvCallbackListener(null);
        }

        // A non-owner's subscription state is written into the shared now-on-air list, which the
        // now-on-air and my-camera screens read, on every pause, even when it did not change.
        if (mOwner != true) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("cid", mCid);
                jobj.put("subscribed", mSubscribe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (MyBradeTroListItem item : mGData.getNowOnAirList()) {
                if (jobj.optString("cid").equals(item.getCid())) item.setSubcribed(jobj.optBoolean("subscribed"));
            }
        }

        // Cancels the static countdown timer; the next START_COUNTDOWN needs an existing timer to
        // build a new one.
        if (mTimer != null){
            mTimer.cancel();
        }
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISMISS_REPLAY_LAYOUT));

        // Disarms the retry tap until a new disconnected message arms it.
        isClicked = false;
        if (mGoLiveHandler != null) {
            mGoLiveHandler.removeCallbacks(mGoLiveRun);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        keepalive = false;
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
            newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * OK sends format_sd with value 1 and, on success, shows a formatting notice. Cancel sends
	 * reminder value 0, and the neutral button sends 1. Every callback dismisses the prompt if it
	 * is still showing, success or not.
	 */
	public void sdcardFormatAlert() {
		if(mSdcardInfo > 0 || mSdcardInfo == -2 || mSdcardInfo == -3) {
			// no format prompt needed
		} else {
			String mMsg = "";
			if(mSdcardInfo == 0) {
				mMsg = getString(R.string.Sdcard_format_dialog_title);
			} else {
				mMsg = getString(R.string.Sdcard_Fail_dialog_title);
			}

			mSdcardFormatDialog = new AlertDialog.Builder(getActivity()).create();
			mSdcardFormatDialog.setMessage(mMsg);
			mSdcardFormatDialog.setCanceledOnTouchOutside(false);
			mSdcardFormatDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean aBoolean) {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}

							AlertDialog mSdcardAlert = new AlertDialog.Builder(getActivity()).create();
							mSdcardAlert.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
							mSdcardAlert.setCanceledOnTouchOutside(false);
							mSdcardAlert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							mSdcardAlert.show();
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}
					});
				}
			});
			mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTestAPI.setSdcardRemindOff(mUid, mCid, "0", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean aBoolean) {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}
					});
				}
			});
			mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mTestAPI.setSdcardRemindOff(mUid, mCid, "1", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean aBoolean) {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}

						@Override
						public void onFail() {
							if(mSdcardFormatDialog.isShowing()) {
								mSdcardFormatDialog.dismiss();
							}
						}
					});
				}
			});
			mSdcardFormatDialog.show();
		}
	}
	/**
	 * Progress 100 offers the firmware screen when the camera's reminder is on. 99 shows the
	 * progress dialog without polling. Any other value shows the dialog and starts polling through
	 * update_progress.
	 */
	public void upgradeFirmwareAlert() {
		MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
		ArrayList<MyBradeTroListItem> mArrayCam = gData.getBradeTroList();
		int []mArrayProgress = gData.getProgress();

		// The current uid/cid pair must be present in the global camera list. br stays -1 when no entry
		// matches, and the array reads below need a valid index.
		br = -1;
		for(int i = 0; i < mArrayCam.size(); i++) {
			if(mArrayCam.get(i).getUid().equals(mUid) && mArrayCam.get(i).getCid().equals(mCid)) {
				br = i;
				break;
			}
		}

		if(br == -1) return;

		if(mArrayProgress[br] == 100) {
			if(mArrayCam.get(br).getFirmwareReminder()) {
				if(mDialog != null) { mDialog.dismiss(); }
				mUpgradeDialog = new AlertDialog.Builder(getActivity()).create();
				mUpgradeDialog.setTitle(getString(R.string.Firmware_Update));
				mUpgradeDialog.setCanceledOnTouchOutside(false);
				mUpgradeDialog.setMessage(getString(R.string.Message_Update_Available));
				mUpgradeDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.NVRPage_Btn_LearnMore), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the camera identity, tokens, the reminder flag and the battery
						// argument to the firmware screen.
						Intent mIUpgrade = new Intent(getActivity(), FirmwareUpgradeActivity.class);
						mIUpgrade.putExtra("uid", mUid);
						mIUpgrade.putExtra("cid", mCid);
						mIUpgrade.putExtra("sn", mSN);
						mIUpgrade.putExtra("tutk_uid", mTutkUid);
						mIUpgrade.putExtra("vshost", mVsHost);
						mIUpgrade.putExtra("itoken", mVsToken);
						mIUpgrade.putExtra("alertuser", mArrayCam.get(br).getFirmwareReminder());
						mIUpgrade.putExtra("power", getArguments().getInt("battery"));
						startActivity(mIUpgrade);
					}
				});
				mUpgradeDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUpgradeDialog.dismiss();
					}
				});

				mUpgradeDialog.show();
			}
		} else {
			if(mArrayProgress[br] != 99) {
				mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
				mUProgressDialog.setIndeterminate(false);
				mUProgressDialog.setCanceledOnTouchOutside(false);
				mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mUProgressDialog.setMax(100);
				mUProgressDialog.show();
				mUProgressDialog.setProgress(mArrayProgress[br]);
				update_progress(mArrayProgress[br]);
			} else {
				mUProgressDialog.setMessage("Upgrading now, please wait");
				mUProgressDialog.setIndeterminate(false);
				mUProgressDialog.setCanceledOnTouchOutside(false);
				mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mUProgressDialog.setMax(100);
				mUProgressDialog.show();
				mUProgressDialog.setProgress(mArrayProgress[br]);
			}
		}
	}

	/**
	 * Stores the progress, keeps the screen on and polls return_step, starting one period after
	 * scheduling. A value below 0 runs the failure path, below 100 updates the bar, and exactly
	 * 100 finishes. Finishing or failing cancels the timer and lets the screen turn off again.
	 */
	public void update_progress(final int progress) {
		final MyBradeTroGlobalVariable gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
		gData.setProgress(progress, br);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//disable screen off

		// poll the upgrade progress every 15 seconds
		timer=new Timer();
		timertask=new TimerTask(){
			public void run() {
				try {
					mTestAPI.return_step(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
						@Override
						public void onComplete(JSONObject jsonObject) {
							try {
								if(jsonObject.getInt("progress") < 0) {
									// Calls its own onFail, so both failure kinds share the same
									// close-out.
									onFail();
									return;
								}

								if(jsonObject.getInt("progress") < 100) {
									gData.setProgress(jsonObject.getInt("progress"), br);
									mUProgressDialog.setProgress(jsonObject.getInt("progress"));
								} else if (jsonObject.getInt("progress") == 100) {
									gData.setProgress(jsonObject.getInt("progress"), br);
									mUProgressDialog.setProgress(jsonObject.getInt("progress"));
									mUProgressDialog.setMessage(getString(R.string.Btn_Touch_Screen_To_Leave));
									mUProgressDialog.setCanceledOnTouchOutside(true);
									timer.cancel();
									getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail() {
							mUProgressDialog.setCanceledOnTouchOutside(true);
							mUProgressDialog.setMessage(getString(R.string.Btn_Touch_Screen_To_Leave));
							timer.cancel();
							getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
					});
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(timertask, 15000, 15000);
	}
	/**
	 * ptzable becomes 1 only for the owner when the reply has a speed; without one it keeps its
	 * value. The event list loads in both callbacks.
	 */
	public void check_if_pt_camera() {
		mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
			@Override
			public void onComplete(JSONObject jsonObject) {
				try {
					// throws if the camera reports no "speed" setting
					jsonObject.getInt("speed");
					if(mMyUid.equals(mUid))
						ptzable = 1;
					else ptzable = 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				initEventList();
			}

			@Override
			public void onFail() {
				initEventList();
			}
		});
	}

/**
 * Loads the record range and sets the timeline's span; 7200 or 14400 goes to the server as the
 * range. With mAlive other than 1 the range ends at the reply's end; with mAlive 1 it ends now.
 * Both branches then wire the plan buttons.
 */
private void initEventList(){

		int range = 7200;
		if(mIsPad)
			range = 14400;

	mTestAPI.listCameraRecordsDurationRange(mCid, mUid, range, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {

		@Override
		public void onComplete(JSONObject result) {

			DBLog.d("initEventList","testApi.listCameraRecordsDurationRange " + result);
			if (mAlive != 1) {
				try {
					long start = result.getLong("start");
					long end = result.getLong("end");
					// The value is not kept, but a missing head key throws and skips the rest of
					// the branch.
					result.getLong("head");
					int pbdays = result.getInt("pbdays");
					// A 0-day plan on a recorded-piece type is treated as 365 days. With SD card
					// value -2 the plan buttons and SD notice appear, labelled by type.
					if(pbdays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) )
					{
						mIsLocalRecord = true;
						if(mSdcardInfo == -2)
						{
							mImgLinear.setVisibility(View.VISIBLE);
							mViewEventsBtn.setVisibility(View.GONE);
							tvSdCardAlert.setVisibility(View.VISIBLE);
							if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
							{
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
								mEnableOneDay.setBackgroundResource(R.drawable.button_30days_free_pad);
							}
							else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
							{
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
								mEnableOneDay.setBackgroundResource(R.drawable.button_7days_free_pad);
							}
						}

						pbdays = 365;
					}

					// No playback days: the events button is hidden. Owners see the plan offers;
					// others see neither button.
					if(pbdays == 0)
					{
						mViewEventsBtn.setVisibility(View.GONE);
						mImgLinear.setVisibility(View.VISIBLE);
						if(mOwner)
						{
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
							mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
							mEnableOneDay.setBackgroundResource(R.drawable.button_24hr_free_pad);
						}
						else {
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setVisibility(View.GONE);
							mMoreThanOneDay.setVisibility(View.GONE);
						}
					}
					else {
						// With playback days, the events button works and the timeline gets its
						// start, head, days and end. An end of 100000 gives a range start of
						// 56800, and events in that span are loaded.
						mViewEventsBtn.setEnabled(true);
						// 12 hours before the end, in seconds
						long oneDayRangeStart = end - 43200L;
						mTimelineView.setHeadandPbdays(oneDayRangeStart, start, pbdays, end);
						addEventListByStartAndEnd(oneDayRangeStart, end, 0.0f, 0.0f);
					}
					// Opens the plan screen with the camera type.
					mMoreThanOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent((IpCamFragmentActivity)getActivity(), NVRPlanActivity.class);
							it.putExtra("BradeTroType", mBradeTroType);
							it.putExtra("cid", mCid);
							startActivity(it);
						}
					});

					// Opens this camera's upgrade page in a web view, with the query chosen by
					// type, and closes the hosting activity.
					mEnableOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(getActivity(), WebViewActivity.class);
							if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
								it.putExtra("url", getString(R.string.host_server_ip)+"/"+mGData.getLanguageWeb()+"/upgrade/mobile_upgrade_index/"+mUid+"/"+mCid+"?alert_pid=201");
							else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
								it.putExtra("url", getString(R.string.host_server_ip)+"/"+mGData.getLanguageWeb()+"/upgrade/mobile_upgrade_index/"+mUid+"/"+mCid+"?alert_pid=202");
							else
								it.putExtra("url", getString(R.string.host_server_ip)+"/"+mGData.getLanguageWeb()+"/upgrade/mobile_upgrade_index/"+mUid+"/"+mCid+"?alert_pid=2");
							it.putExtra("subscribe", true);
							startActivity(it);
							getActivity().finish();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					long start = result.getLong("start");
					// Live case: the range ends at the current time, in seconds, in the camera's
					// zone.
					long end = Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis() / 1000;
					result.getLong("head");
					int pbdays = result.getInt("pbdays");

					if (pbdays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
						mIsLocalRecord = true;
						if (mSdcardInfo == -2) {
							mViewEventsBtn.setVisibility(View.GONE);
							mImgLinear.setVisibility(View.VISIBLE);
							tvSdCardAlert.setVisibility(View.VISIBLE);
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
								mEnableOneDay.setBackgroundResource(R.drawable.button_30days_free_pad);
							} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
								mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
								mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
								mEnableOneDay.setBackgroundResource(R.drawable.button_7days_free_pad);
							}
						}

						pbdays = 365;
					}

					if (pbdays == 0) {
						mViewEventsBtn.setVisibility(View.GONE);
						mImgLinear.setVisibility(View.VISIBLE);
						if (mOwner) {
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
							mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
							mEnableOneDay.setBackgroundResource(R.drawable.button_24hr_free_pad);
						} else {
							tvSdCardAlert.setVisibility(View.GONE);
							mEnableOneDay.setVisibility(View.GONE);
							mMoreThanOneDay.setVisibility(View.GONE);
						}
					} else {
						// Same setup as the other branch, with the range ending now.
						mViewEventsBtn.setEnabled(true);
						// 12 hours before the end, in seconds
						long oneDayRangeStart = end - 43200L;
						mTimelineView.setHeadandPbdays(oneDayRangeStart, start, pbdays, end);
						addEventListByStartAndEnd(oneDayRangeStart, end, 0.0f, 0.0f);
					}
					mMoreThanOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the plan screen from the live branch.
							Intent it = new Intent((IpCamFragmentActivity)getActivity(), NVRPlanActivity.class);
							// This path passes "sn" to the plan screen, where the other path
							// passes "BradeTroType".
							it.putExtra("sn", mSN);
							it.putExtra("cid", mCid);
							startActivity(it);
						}
					});
					mEnableOneDay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(getActivity(), WebViewActivity.class);
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
								it.putExtra("url", getString(R.string.host_server_ip) + "/" + mGData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=201");
							else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
								it.putExtra("url", getString(R.string.host_server_ip) + "/" + mGData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=202");
							else
								it.putExtra("url", getString(R.string.host_server_ip) + "/" + mGData.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid+"?alert_pid=2");
							it.putExtra("subscribe", true);
							startActivity(it);
							getActivity().finish();
						}
					});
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

    @Override
    public void addEventListByStartAndEnd(final long start, final long end, float startx, float endx) {

        mTestAPI.listTimeLineCameraEvents(mCid, mUid, mSN, start, end, mVsHost, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
            @Override
            public void onComplete(ArrayList<EventListItem> data) {
                Calendar localCalendar = Calendar.getInstance(timezone, Locale.getDefault());
                if (!data.isEmpty()) {
                    for (EventListItem i : data) {
                        if (mGoPause) {
                            break;
                        }
                        // Event times arrive as seconds in text; times 1000 gives milliseconds.
                        localCalendar.setTimeInMillis(Long.valueOf(i.getSec()) * 1000);
                        // Types 0 and 19 are green, 1 and 18 orange and 22 blue. Other types are
                        // not drawn but still raise latest_event.
                        if (i.getEventType() == 0) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_GREEN);
                        } else if (i.getEventType() == 1) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                        } else if (i.getEventType() == 19) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_GREEN);
                        } else if (i.getEventType() == 18) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                        } else if (i.getEventType() == 22) {
                            mTimelineView.addEvent(localCalendar.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_BLUE);
                        }
                        if (latest_event < Long.parseLong(i.getSec(), 10)) {
                            latest_event = Long.parseLong(i.getSec(), 10);
                        }
                    }
                    // Sorted once after the whole batch.
                    mTimelineView.sortEvent();
                }
                // The init flag makes this placement happen once.
                if (mTimelineView.getEventInit() == 0) {
                    mTimelineView.setEventInit(1);

                    if (mAlive != 1)
                        mTimelineView.setCurrentTime(end * 1000);
                }
                mTimelineView.getRecordInit();
            }

            @Override
            public void onFail() {
            }
        });

        // duration display
        mTestAPI.listCameraRecordsDuration(mCid, mUid, start, end, mVsHost, new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {

            @Override
            public void onFail() {
            }

            @Override
            public void onComplete(ArrayList<RecordListItem> data) {
                Calendar.getInstance(timezone, Locale.getDefault());
                if (!data.isEmpty()) {
                    for (RecordListItem i : data) {
                        if (mGoPause) {
                            break;
                        }
                        // Length is end minus start, both in RecordListItem's units.
                        mTimelineView.addEvent(i.getStart(), i.getEnd() - i.getStart(), TimelineView.EventType.EVENT_RECORD);
                        if (latest_piece < i.getEnd()) {
                            latest_piece = i.getEnd();
                        }
                    }

                }
                // Sorted even for an empty reply. playBack walks the record list in this order.
                mTimelineView.sortRecord();
                if (mTimelineView.getRecordInit() == 0) {
                    mTimelineView.setRecordInit(1);

                    if (mAlive != 1)
                        mTimelineView.setCurrentTime(end * 1000);
                }
            }
        });
    }

    /**
     * Puts a new event list into the preview layout with the camera id, uid and offset. The commit
     * runs later, so its views exist only after the transaction has run.
     */
    private void startEventFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("cid",mCid);
        bundle.putString("uid",mUid);
        bundle.putInt("timeoffset",mTimeoffset);
        eventListFragment = new EventListFragment();
        eventListFragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.myspotcam_video_event_preview_layout, eventListFragment);
        ft.commit();

    }

    /**
     * Labels and wires the seven day buttons. Today and yesterday get fixed labels, and the rest
     * count back from today's weekday, wrapping below 1 by adding 7.
     */
    private void initDaySelectorList() {
        // Make day name list with localization
        String[] weekDays = getResources().getStringArray(R.array.MyBradeTroPlayer_weekDays);

        Calendar cCal = Calendar.getInstance(timezone, Locale.getDefault());
        cCal.setTimeInMillis(cCal.getTimeInMillis());
        mLiveWeekDay = Calendar.getInstance(timezone, Locale.getDefault()).get(Calendar.DAY_OF_WEEK);
        mCurrentWeekDay = mLiveWeekDay;

        mWeekDayButton = new TextView[7];
        mWeekDayButton[0] = (TextView) mView.findViewById(R.id.day1_btn);
        mWeekDayButton[1] = (TextView) mView.findViewById(R.id.day2_btn);
        mWeekDayButton[2] = (TextView) mView.findViewById(R.id.day3_btn);
        mWeekDayButton[3] = (TextView) mView.findViewById(R.id.day4_btn);
        mWeekDayButton[4] = (TextView) mView.findViewById(R.id.day5_btn);
        mWeekDayButton[5] = (TextView) mView.findViewById(R.id.day6_btn);
        mWeekDayButton[6] = (TextView) mView.findViewById(R.id.day7_btn);

        // 'Today' and 'Yesterday'
        mWeekDayButton[6].setText(getString(R.string.MyBradeTroPlayer_Today));
        mWeekDayButton[5].setText(getString(R.string.MyBradeTroPlayer_Yesterday));

        int iRegisterDay = mLiveWeekDay;
        for (int i = mWeekDayButton.length - 1; i >= 0; --i) {
            final int dayIndex = i;
            // Example with today's weekday 3: button 4 gets weekDays[0], button 3 wraps 0 to 7 and
            // gets weekDays[6], and button 0 gets weekDays[3].
            if (!((i == mWeekDayButton.length - 1) || (i == mWeekDayButton.length - 2))) {
                mWeekDayButton[i].setText(weekDays[(iRegisterDay < 1 ? iRegisterDay + 7 : iRegisterDay) - 1]);
            }
            mWeekDayButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The today button returns to live. Any other button moves mCurrentTime by the
                    // gap in days: going from index 6 to 4 subtracts 2 * 86,400,000 ms. A gap of
                    // at most 6 days stays within int arithmetic.
                    if (dayIndex == mWeekDayButton.length - 1) {
                        playLive();
                    } else {
                        if (mCurrentWeekIndex >= dayIndex) {
                            mCurrentTime -= ((mCurrentWeekIndex - dayIndex) * 24 * 60 * 60) * 1000;
                        } else {
                            mCurrentTime += ((dayIndex - mCurrentWeekIndex) * 24 * 60 * 60) * 1000;
                        }

                        // A time before the timeline's start is clamped to that start.
                        if (mCurrentTime < mTimelineView.getStartime()) {
                            mCurrentTime = mTimelineView.getStartime();
                        }
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                        eventListFragment.initEventList(mCurrentTime);
                        playBack(mCurrentTime, false);
                    }

                    // Stored for every button, today included, so the next gap is measured from
                    // it.
                    mCurrentWeekIndex = dayIndex;
                }
            });
            iRegisterDay--;
        }
        DBLog.d("selectdaybutton", "mCurrentWeekDay:" + mCurrentWeekDay + " cWeekDay: " + iRegisterDay);
        selectDayButton(mCurrentWeekDay);
    }

    /**
     * Maps a weekday to its button and marks it active. With today's weekday 3, weekday 3 gives 7
     * - 0 = 7 (button 6), weekday 1 gives 5 (button 4), and weekday 5 gives 5 - 3 = 2 (button 1).
     * The previous button is cleared when the weekday changed.
     */
    private void selectDayButton(int weekday) {
        int index = weekday > mLiveWeekDay ? weekday - mLiveWeekDay : 7 - (mLiveWeekDay - weekday);
        mWeekDayButton[index - 1].setActivated(true);

        if (mCurrentWeekDay != weekday) {
            int AgoIndex = mCurrentWeekDay > mLiveWeekDay ? mCurrentWeekDay - mLiveWeekDay : 7 - (mLiveWeekDay - mCurrentWeekDay);
            mWeekDayButton[AgoIndex - 1].setActivated(false);
            mCurrentWeekDay = weekday;
        }
    }

    /**
     * Finds the weekday of a millisecond time in the camera's zone.
     */
    private void selectDayButton(long time) {
        Calendar cCal = Calendar.getInstance(timezone, Locale.getDefault());
        cCal.setTimeInMillis(time);
        selectDayButton(cCal.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Binds the views of mView and attaches every click handler. mView must already be inflated,
     * and mSN, dpi, screen size, mAlive, mBradeTroType and timezone set, because they are read
     * here. Glide also needs the fragment attached to an activity.
     */
    private void initWidgets() {

        // The camera type is set on the video view before any stream starts.
        mVideoView = mView.findViewById(R.id.myspotcam_video_view);
        mVideoView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));
        mCurrentTimeText = mView.findViewById(R.id.myspotcam_current_time_text);
        mRecordingTimeText = mView.findViewById(R.id.myspotcam_recording_time_text);
        mVideoLayout = mView.findViewById(R.id.myspotcam_video_layout);
        mTouchBorderReconnect = mView.findViewById(R.id.border_reconnect);

        mEventPreviewLayout = mView.findViewById(R.id.myspotcam_video_event_preview_layout);
        mPanelayout = mView.findViewById(R.id.myspotcam_panel_layout);
        mControlPanelLayout = mView.findViewById(R.id.myspotcam_control_layout);
        mTimelineLayout = mView.findViewById(R.id.myspotcam_timeline_layout);
        mMyspotcamTopLayout = mView.findViewById(R.id.myspotcam_top_layout);

        mExportBtn = mView.findViewById(R.id.btn_export);
        mSnapshotBtn = mView.findViewById(R.id.btn_snapshot);
        mTalkBtn = mView.findViewById(R.id.btn_talk);
        mShareBtn = mView.findViewById(R.id.btn_share);
        mVitalsBtn = mView.findViewById(R.id.btn_vitals);
        mEVABtn = mView.findViewById(R.id.btn_ptz_control);

        // Talk and snapshot stay disabled until updateTimeRunner sees a connected stream with a
        // picture.
        mCurrentTimeText.setVisibility(View.VISIBLE);
        mTalkBtn.setEnabled(false);
        mSnapshotBtn.setEnabled(false);

        mDoSubBtn = mView.findViewById(R.id.myspotcam_do_sub_btn);
        mViewEventsBtn = mView.findViewById(R.id.myspotcam_view_events_btn);
        mViewEventsToggleBtn = mView.findViewById(R.id.myspotcam_view_toggle_events_btn);
        mViewEventsCloseAllBtn = mView.findViewById(R.id.myspotcam_view_toggle_close_all_events_btn);
        mGoLiveBtn = mView.findViewById(R.id.myspotcam_golive_btn);
        mSaveBtn = mView.findViewById(R.id.myspotcam_save_btn);
        mCancelBtn = mView.findViewById(R.id.myspotcam_cancel_btn);
        gl_view_container = mView.findViewById(R.id.gl_view_container);
        mTimelineView = mView.findViewById(R.id.myspotcam_timeline_view);
        mTimelineOwnerLayout = mView.findViewById(R.id.myspotcam_timeline_view_owner);
        mTimelineSubLayout = mView.findViewById(R.id.myspotcam_timeline_view_sub);
        mTimelineEditLayout = mView.findViewById(R.id.myspotcam_timeline_view_edit);

        mPreset_1_v2 = mView.findViewById(R.id.btn_preset_1);
        mPreset_2_v2 = mView.findViewById(R.id.btn_preset_2);
        mPreset_3_v2 = mView.findViewById(R.id.btn_preset_3);
        mPreset_4_v2 = mView.findViewById(R.id.btn_preset_4);
        mPreset_1_v2_edit = mView.findViewById(R.id.btn_edit_p1);
        mPreset_2_v2_edit = mView.findViewById(R.id.btn_edit_p2);
        mPreset_3_v2_edit = mView.findViewById(R.id.btn_edit_p3);
        mPreset_4_v2_edit = mView.findViewById(R.id.btn_edit_p4);

        mPTZPanel_v2 = mView.findViewById(R.id.myspotcam_ptz_panel_v2);
        mPTZHome_v2 = mView.findViewById(R.id.imageButton_home);
        mPTZSetting = mView.findViewById(R.id.ptzSetting);
        mPTZUp = mView.findViewById(R.id.btn_eva2_ptz_up);
        mPTZDown = mView.findViewById(R.id.btn_eva2_ptz_down);
        mPTZLeft = mView.findViewById(R.id.btn_eva2_ptz_left);
        mPTZRight = mView.findViewById(R.id.btn_eva2_ptz_right);

        btn_switch_auto_pan = mView.findViewById(R.id.imageView_auto_pan);
        btn_switch_patrol = mView.findViewById(R.id.imageView_patrol);
        btn_switch_human_tracking = mView.findViewById(R.id.imageView_human_tracking);

        textView_preset1 = mView.findViewById(R.id.textView_preset1);
        textView_preset2 = mView.findViewById(R.id.textView_preset2);
        textView_preset3 = mView.findViewById(R.id.textView_preset3);
        textView_preset4 = mView.findViewById(R.id.textView_preset4);

        btn_ptz_tips = mView.findViewById(R.id.eva2_ptz_tips);
        btn_ptz_close = mView.findViewById(R.id.btn_close);

        img_arrow_up = mView.findViewById(R.id.uparrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_up).into(img_arrow_up);
        img_arrow_down = mView.findViewById(R.id.bottomarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_d).into(img_arrow_down);
        img_arrow_left = mView.findViewById(R.id.leftarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_l).into(img_arrow_left);
        img_arrow_right = mView.findViewById(R.id.rightarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_r).into(img_arrow_right);
        img_back_arrow_up = mView.findViewById(R.id.backuparrow_v2);
        img_back_arrow_down = mView.findViewById(R.id.backbottomarrow_v2);
        img_back_arrow_left = mView.findViewById(R.id.backleftarrow_v2);
        img_back_arrow_right = mView.findViewById(R.id.backrightarrow_v2);

        // The timeline gets density, screen size, this fragment as its callback along with mAlive,
        // and the camera type.
        if (mTimelineView != null) {
            mTimelineView.setDpi(this.dpi);
            mTimelineView.setSreenWidthandHeight(this.screenWidth, this.screenHeight);
            mTimelineView.setGetTimeCallback(this, this.mAlive);
            mTimelineView.setCameraType(mBradeTroType);
        }
        mRelativePlayerView = mView.findViewById(R.id.RelativePlayerViewInside);
        mImgLinear = mView.findViewById(R.id.imgLinear);

        tvSdCardAlert = mView.findViewById(R.id.tvSdCardAlert);

        mEnableOneDay = mView.findViewById(R.id.btn_enable_one_day);
        mMoreThanOneDay = mView.findViewById(R.id.btn_enable_more);

        mleftext = mView.findViewById(R.id.lefTextAngle);
        mrightext = mView.findViewById(R.id.righTextAngle);
        mtopext = mView.findViewById(R.id.topTextAngle);
        mbottomext = mView.findViewById(R.id.bottomTextAngle);
        mleftimage = mView.findViewById(R.id.leftarrow);
        mrightimage = mView.findViewById(R.id.rightarrow);
        mupimage = mView.findViewById(R.id.uparrow);
        mbottomage = mView.findViewById(R.id.bottomarrow);

        tvOffline = mView.findViewById(R.id.tv_offline);

        mRingPlayImage = mView.findViewById(R.id.ring_play_image);
        mRingPlayBtn = mView.findViewById(R.id.ring_play_btn);
        mNoConnectLayout = mView.findViewById(R.id.no_network_layout);
        mNoConnectText = mView.findViewById(R.id.tv_no_connection);
        mTapToRetryText = mView.findViewById(R.id.tv_tap_to_retry);
        mSdcardBusyText = mView.findViewById(R.id.tv_sdcard_busy);

        mReplayBtnLayout = mView.findViewById(R.id.replay_btn_layout);
        mBtnPrev = mView.findViewById(R.id.btn_prev);
        mBtnNext = mView.findViewById(R.id.btn_next);
        mBtnRepeat = mView.findViewById(R.id.btn_repeat);

        // Hides the pan-tilt panel.
        btn_ptz_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPTZPanel_v2.setVisibility(View.GONE);
            }
        });

        // Moves the camera to preset 1 through a fresh retry chain.
        mPreset_1_v2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goToPreset(1);
            }
        });

        // Edits preset 1: takes a snapshot into the app's external cache pictures folder, waits
        // for the file, then opens the preset dialog with the picture.
        mPreset_1_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                // If that folder cannot be made, a relative pictures folder is tried, and its path
                // is used only when that one is created.
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                // The file name is the uid plus the pattern yyyy_MM_d_kms; at 14:05:09 the time
                // part reads 1459.
                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                // Registers the path in the media store before the file is written.
                addImageToGallery(snapshot_path, PadGoLiveFragment.this.getActivity().getApplicationContext());

                // The native layer writes the snapshot to this path, and the timer below looks for
                // the file.
                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                // Poll every 100 ms, for up to 10 s, until the snapshot file has been written
                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            // Stops polling once the file appears; decoding waits another 500 ms.
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    // An unreadable file ends the flow with no dialog.
                                    if (snapshotImg == null) {
                                        return;
                                    }
                                    // A mutable ARGB_8888 copy is what the dialog receives.
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 1, textView_preset1.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    // The file is deleted once the bitmap is in memory.
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            // Delete sends an empty name with flag 1, and save
                                            // sends the name with flag 0. Either success reloads
                                            // the panel; either failure shows a timeout toast.
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    // Delete is turned off for an unset slot.
                                    if (preset_1_str == null || preset_1_str.equals("null") || preset_1_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        // Moves the camera to preset 2.
        mPreset_2_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreset(2);
            }
        });

        // Edits preset 2 with the same snapshot flow, using the external storage pictures folder.
        mPreset_2_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, PadGoLiveFragment.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    if (snapshotImg == null) {
                                        return;
                                    }
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 2, textView_preset2.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    if (preset_2_str == null || preset_2_str.equals("null") || preset_2_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        // Moves the camera to preset 3.
        mPreset_3_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreset(3);
            }
        });

        // Edits preset 3 with the same snapshot flow and folder as slot 2.
        mPreset_3_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, PadGoLiveFragment.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    if (snapshotImg == null) {
                                        return;
                                    }
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 3, textView_preset3.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    if (preset_3_str == null || preset_3_str.equals("null") || preset_3_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        // Moves the camera to preset 4.
        mPreset_4_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreset(4);
            }
        });


        // Edits preset 4 with the same snapshot flow and folder as slot 2.
        mPreset_4_v2_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, PadGoLiveFragment.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap snapshotImg = BitmapFactory.decodeFile(snapshot_path);
                                    if (snapshotImg == null) {
                                        return;
                                    }
                                    snapshotImg = Bitmap.createBitmap(snapshotImg);
                                    Bitmap editpic = snapshotImg.copy(Bitmap.Config.ARGB_8888, true);

                                    Log.d(TAG, "run: "+editpic.getWidth()+editpic.getHeight());
                                    PtzPresetPointSettingDialog settingDialog = new PtzPresetPointSettingDialog(getActivity(), 4, textView_preset4.getText().toString(), editpic);
                                    settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    snapshot.delete();
                                    settingDialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
                                        @Override
                                        public void dialogDeletePoint(int point_no) {
                                            mTestAPI.pstconfig(mCid, mUid, "", point_no, 1, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void dialogSavePoint(int point_no, String point_name) {
                                            mTestAPI.pstconfig(mCid, mUid, point_name, point_no, 0, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean result) {
                                                    DBLog.d("testApi.remove", "onComplete " + result);
                                                    update_info_pt_camera();
                                                }

                                                @Override
                                                public void onFail() {
                                                    DBLog.d("testApi.remove", "onFail");
                                                    if (getActivity() != null) {
                                                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    settingDialog.show();
                                    if (preset_4_str == null || preset_4_str.equals("null") || preset_4_str.isEmpty()) {
                                        settingDialog.setDelectButtonEnable(false);
                                    }
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        // Disables the switches while waiting, then stops auto pan when it is running (activity 1)
        // or starts it.
        btn_switch_auto_pan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enable_ptz_switch(false, 3);
                DBLog.d("function", "mPTZPan.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));

                if (ptz_type_ptz_status == 1) {
                    onPTZControl("stop", "0");
                } else {
                    onPTZControl("pan", "0");
                }
            }
        });

        // Sends the home command.
        mPTZHome_v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZHome.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("home", "0");
            }
        });

        // Counts the set preset slots; fewer than two blocks patrol with a message. Otherwise
        // activity 2 stops the patrol, and any other activity starts it.
        btn_switch_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int ptz_preset_count = 0;
                if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }

                if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }

                if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }

                if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                    ptz_preset_count = ptz_preset_count + 1;
                }
                DBLog.d(TAG, "presetCnt:" + ptz_preset_count);

                if (ptz_preset_count < 2) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage(getString(R.string.Live_eva2_least2preset_msg));
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {
                    enable_ptz_switch(false, 4);
                    if (ptz_type_ptz_status == 2) {
                        PadGoLiveFragment.this.onPTZControl("stop", "0");
                    } else {
                        PadGoLiveFragment.this.ptzTourGo();
                    }
                }
            }
        });

        // Activity 3 or 4 turns tracking off with 0; otherwise it turns tracking on with type 2
        // when the stored mode is 2, else type 1.
        btn_switch_human_tracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enable_ptz_switch(false, 6);
                if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                    setHumanTrack(0);
                } else {
                    int type = 1;
                    if (ptz_type_human_tracking == 2) {
                        type = 2;
                    }
                    setHumanTrack(type);
                }
            }
        });

        // Arrow buttons send a direction with angle 0.
        mPTZUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZUp.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("up", "0");
            }
        });

        mPTZDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZDown.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("down", "0");
            }
        });

        mPTZLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZLeft.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("left", "0");
            }
        });

        mPTZRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBLog.d("function", "mPTZRight.setOnTouchListener mPlayMode " + String.valueOf(mPlayMode));
                onPTZControl("right", "0");
            }
        });

        // Opens the pan-tilt settings dialog, a third of the screen wide. Speed and tracking
        // choices are sent at each change, not on OK.
        mPTZSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.CenterDialog);
                View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_eva2_ptz_setting_pad, null);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(dialogView, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());

                layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels/3;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);

                final ImageView dialogCloseBtn = dialogView.findViewById(R.id.imgCloseDialog);
                dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // One-element array, so the inner listeners can change the chosen speed.
                final int[] mSpeed = {speedo};

                ImageView img_speed_control = (ImageView) dialogView.findViewById(R.id.imageView_speed_control);
                CheckBox switch_HT_enable = (CheckBox) dialogView.findViewById(R.id.checkbox_human_tracking_enable);
                TextView infoText = (TextView) dialogView.findViewById(R.id.textView_info);
                TextView textView_human_enable = (TextView) dialogView.findViewById(R.id.textView_human_enable);
                final RadioButton btn_back;
                final RadioButton btn_stay;
                infoText.setText(PadGoLiveFragment.this.mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString() +  PadGoLiveFragment.this.mView.getResources().getText(R.string.Live_eva2_Setting_noti_2).toString() +  PadGoLiveFragment.this.mView.getResources().getText(R.string.Live_eva2_Setting_noti_3).toString());
                Button btnOk = (Button) dialogView.findViewById(R.id.btn_OK);
                Button btnSpeed2 = (Button) dialogView.findViewById(R.id.btn_speed_1);
                Button btnSpeed3 = (Button) dialogView.findViewById(R.id.btn_speed_2);
                Button btnSpeed4 = (Button) dialogView.findViewById(R.id.btn_speed_3);
                // btn_back is bound to ht_selection_stay and btn_stay to ht_selection_back; the
                // code below works with the variable names.
                btn_back = (RadioButton) dialogView.findViewById(R.id.ht_selection_stay);
                btn_stay = (RadioButton) dialogView.findViewById(R.id.ht_selection_back);

                // Picture 01 for speed 2, 02 for speed 1, 03 for anything else.
                if (mSpeed[0] == 2) {
                    img_speed_control.setImageDrawable(PadGoLiveFragment.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                } else if (mSpeed[0] == 1) {
                    img_speed_control.setImageDrawable(PadGoLiveFragment.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                } else {
                    img_speed_control.setImageDrawable(PadGoLiveFragment.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                }

                // Tracking shows as on for activity 3 or 4; otherwise both choices are disabled.
                if (ptz_type_ptz_status == 3) {
                    switch_HT_enable.setChecked(true);
                } else if (ptz_type_ptz_status == 4) {
                    switch_HT_enable.setChecked(true);
                } else {
                    btn_stay.setEnabled(false);
                    btn_back.setEnabled(false);
                    switch_HT_enable.setChecked(false);
                }
                if (ptz_type_human_tracking == 2) {
                    btn_stay.setChecked(true);
                } else {
                    btn_back.setChecked(true);
                }

                // Speed 2. The type is 0 with tracking off, 1 with btn_back checked, and 2
                // otherwise.
                btnSpeed2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_speed_control.setImageDrawable(PadGoLiveFragment.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                        mSpeed[0] = 2;
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (btn_back.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }

                });

                // Speed 1, with the same type rule.
                btnSpeed3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_speed_control.setImageDrawable(PadGoLiveFragment.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                        mSpeed[0] = 1;
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (btn_back.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });

                // Speed 0, with the same type rule.
                btnSpeed4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        img_speed_control.setImageDrawable(PadGoLiveFragment.this.mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                        mSpeed[0] = 0;
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (btn_back.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });

                // OK only closes the dialog, since every choice was already sent.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                RadioGroup HT_selection_group = (RadioGroup) dialogView.findViewById(R.id.HT_selection_group);
                final RadioButton selectedRadio;

                // The initial radio choice comes from ptz_type_human_tracking: 2 checks btn_stay,
                // anything else checks btn_back, the mode the tracking switch turns on with.
                // selectedRadio is the button whose checked state the listeners below test to
                // choose type "1" or "2".
                if (ptz_type_human_tracking != 2) {
                    btn_back.setChecked(true);
                    selectedRadio = btn_back;
                } else {
                    btn_stay.setChecked(true);
                    selectedRadio = btn_back;
                }

                // Toggling tracking enables or greys out both choices, then sends the setting with
                // the current type.
                switch_HT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        if (switch_HT_enable.isChecked()) {
                            selectedRadio.setEnabled(true);
                            btn_stay.setEnabled(true);

                            textView_human_enable.setTextColor(PadGoLiveFragment.this.mView.getResources().getColor(R.color.text_black));
                            selectedRadio.setTextColor(PadGoLiveFragment.this.mView.getResources().getColor(R.color.text_black));
                            btn_stay.setTextColor(PadGoLiveFragment.this.mView.getResources().getColor(R.color.text_black));
                        } else {
                            selectedRadio.setEnabled(false);
                            btn_stay.setEnabled(false);

                            textView_human_enable.setTextColor(PadGoLiveFragment.this.mView.getResources().getColor(R.color.text_textview_disable));
                            selectedRadio.setTextColor(PadGoLiveFragment.this.mView.getResources().getColor(R.color.text_textview_disable));
                            btn_stay.setTextColor(PadGoLiveFragment.this.mView.getResources().getColor(R.color.text_textview_disable));
                        }
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (selectedRadio.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });

                // Any choice change sends the setting again.
                HT_selection_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        String type = "0";
                        if (switch_HT_enable.isChecked()) {
                            if (selectedRadio.isChecked()) {
                                type = "1";
                            } else {
                                type = "2";
                            }
                        }
                        set_ptzSpeedSetting(Integer.toString(mSpeed[0]), type, switch_HT_enable.isChecked());
                    }
                });
                builder.setView(dialogView);
                dialog.show();
            }
        });

        // Takes a snapshot and shows it in the tips dialog: full width, as tall as this fragment's
        // view, at the bottom of the screen.
        btn_ptz_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                String locationDir = null;
                simpleDateFormat.setTimeZone(timezone);
                final Calendar mc = Calendar.getInstance(timezone, Locale.getDefault());

                locationDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES;

                //get location file
                File output = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
                if (!output.exists()) {
                    if (!output.mkdir()) {
                        output = new File(Environment.DIRECTORY_PICTURES);
                        if (!output.exists()) {
                            if (output.mkdir()) {
                                locationDir = "/" + Environment.DIRECTORY_PICTURES;
                            }
                        }
                    }
                }

                mc.setTimeInMillis(System.currentTimeMillis());
                final String snapshot_path = locationDir + "/" +
                        mMyUid + simpleDateFormat.format(mc.getTime()) + ".jpg";

                String n = mMyUid;
                String m_filename = mMyUid + simpleDateFormat.format(mc.getTime());

                addImageToGallery(snapshot_path, PadGoLiveFragment.this.getActivity().getApplicationContext());

                RtmpLiveNative.rtmpSnapshot(snapshot_path);

                new CountDownTimer(10 * 1000, 100) {
                    public void onTick(long millisUntilFinished) {
                        File snapshot = new File(snapshot_path);
                        if (snapshot.exists()) {
                            this.cancel();
                            Handler handler = new Handler();
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap ptz_snap = BitmapFactory.decodeFile(snapshot_path);
                                    if (ptz_snap == null) {
                                        return;
                                    }
                                    ptz_snap = Bitmap.createBitmap(ptz_snap);
                                    Bitmap bmp = ptz_snap.copy(Bitmap.Config.ARGB_8888, true);

                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.PrivacyDialog);
                                    View dialogView = getLayoutInflater().inflate(R.layout.ptz_tips_pad, null);
                                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    dialog.setView(dialogView, 0, 0, 0, 0);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                    Window window = dialog.getWindow();
                                    layoutParams.copyFrom(window.getAttributes());

                                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    layoutParams.height = PadGoLiveFragment.this.mView.getHeight();

                                    layoutParams.gravity = Gravity.BOTTOM;
                                    window.setAttributes(layoutParams);

                                    Button btnOk = (Button) dialogView.findViewById(R.id.btn_OK);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                        }
                                    });

                                    TextView presetText = (TextView) dialogView.findViewById(R.id.textView_preset1);
                                    presetText.setText(PadGoLiveFragment.this.getResources().getString(R.string.PTZ_Prest_Point) + "1");
                                    presetText = (TextView) dialogView.findViewById(R.id.textView_preset2);
                                    presetText.setText(PadGoLiveFragment.this.getResources().getString(R.string.PTZ_Prest_Point) + "2");
                                    presetText = (TextView) dialogView.findViewById(R.id.textView_preset3);
                                    presetText.setText(PadGoLiveFragment.this.getResources().getString(R.string.PTZ_Prest_Point) + "3");
                                    presetText = (TextView) dialogView.findViewById(R.id.textView_preset4);
                                    presetText.setText(PadGoLiveFragment.this.getResources().getString(R.string.PTZ_Prest_Point) + "4");

                                    ImageView image = (ImageView)  dialogView.findViewById(R.id.myspotcam_video_view);
                                    image.setImageBitmap(bmp);

                                    dialog.show();
                                    // The file is deleted after the dialog shows.
                                    snapshot.delete();
                                }
                            };
                            handler.postDelayed(run, 500);
                        } else {
                            Log.d(TAG, "src picture not exists");
                        }
                    }

                    public void onFinish() {

                    }
                }.start();
            }
        });

        // Acts only after the disconnected message armed isClicked, and disarms it first, so a
        // second tap waits for the next failure. Position 0 means live: the dewarp types wake the
        // camera first, and other types play live. Any other position is replayed.
        mTouchBorderReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mPlayBackTime:"+PadGoLiveFragment.this.mPlayBackTime);
                if (isClicked) {
                    isClicked = false;
                    if (PadGoLiveFragment.this.mPlayBackTime == 0) {
                        if (PadGoLiveFragment.this.mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || PadGoLiveFragment.this.mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            wakeP2PCamera();
                        } else {
                            playLive();
                        }
                    } else {
                        playBack(PadGoLiveFragment.this.mPlayBackTime, true);
                    }
                }
            }
        });

        // Replays the current piece from its stored start.
        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimelineView.setCurrentTime(mPlayBackTime);
                mTimelineView.updateUI(0, 0);
                playBack(mPlayBackTime, false);
            }
        });

        // Jumps to the previous piece start found by ACTION_PLAY_MODE_REPLAY.
        mBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayBackTime = mPrevStartTime;
                playBack(mPlayBackTime, false);
                mTimelineView.setCurrentTime(mPlayBackTime);
                mTimelineView.updateUI(0, 0);
            }
        });

        // Jumps to the next piece start.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayBackTime = mNextStartTime;
                playBack(mPlayBackTime, false);
                mTimelineView.setCurrentTime(mPlayBackTime);
                mTimelineView.updateUI(0, 0);
            }
        });
    }

    /**
     * Wires the three event buttons to the display modes. The events button stays disabled until
     * initEventList finds playback days.
     */
    private void setupBasicWidgets() {
        mViewEventsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDisplayMode(EventDisplayMode.SHOW_TIMELINE_PANEL);
            }
        });
        mViewEventsToggleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDisplayMode(EventDisplayMode.SHOW_ALL_PANELS);
            }
        });
        mViewEventsCloseAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDisplayMode(EventDisplayMode.SHOW_NONE);
            }
        });
        mViewEventsBtn.setEnabled(false);
    }

    /**
     * Panel choices for switchControlPanel and switchTimelineMode; each method acts on some of
     * them only.
     */
    private enum ControlPanelType {
        CONTROL,
        SUBSCRIBER,
        TIMELINE,
        EDITOR
    }
    /**
     * Sets button visibility from ownership, authorities and camera type, then wires every
     * listener. Visibility is decided once here, so mOwner, mBradeTroType and the authority flags
     * must be set before this runs.
     */
    private void setupControlWidgets() {
        // Shows the control panel first.
        switchControlPanel(ControlPanelType.CONTROL);

        if (mOwner) {
            switchTimelineMode(ControlPanelType.CONTROL);
            mDoSubBtn.setVisibility(View.INVISIBLE);
            mTalkBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            // For non-owners, export needs the authority and a type outside the recorded-piece
            // list.
            if (!mExportAuthority)
                mExportBtn.setVisibility(View.GONE);
            else {
                if (mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                        && mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        && mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                        && mBradeTroType
                        != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                    mExportBtn.setVisibility(View.VISIBLE);
            }

            switchTimelineMode(ControlPanelType.SUBSCRIBER);

            mDoSubBtn.setVisibility(mSubscribe ? View.VISIBLE : View.INVISIBLE);

            if (!mTwoWayAudioAuthority) {
                mTalkBtn.setVisibility(View.GONE);
            } else {
                mTalkBtn.setVisibility(View.VISIBLE);
            }

            mShareBtn.setVisibility(View.GONE);
        }

        // Vitals shows only for the SENSE types.
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE
                || mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE_PRO)
            mVitalsBtn.setVisibility(View.VISIBLE);
        else
            mVitalsBtn.setVisibility(View.GONE);

        // The pan-tilt button is for BRADETRO_EVA_2 owners, or for non-owners with pt_enable.
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 && (mOwner || mPt_enable))
            mEVABtn.setVisibility(View.VISIBLE);
        else
            mEVABtn.setVisibility(View.GONE);

        mExportBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showExportDialog();
            }
        });

        // The recorded-piece types never show export, owner or not.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType
                == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
            mExportBtn.setVisibility(View.GONE);

        // Works only with a connected stream that has a picture. The native layer writes the raw
        // frame, which is then stamped, saved again and offered for sharing.
        mSnapshotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (RtmpLiveNative.isConnected()
                        && RtmpLiveNative.isGotPicture()) {

                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }

                    SimpleDateFormat dft = new SimpleDateFormat(
                            "yyyy_MM_d_kms", Locale.getDefault());
                    dft.setTimeZone(timezone);
                    String path = Environment.getExternalStorageDirectory()
                            + "/" + Environment.DIRECTORY_PICTURES;
                    File dir = new File(Environment
                            .getExternalStorageDirectory()
                            + "/"
                            + Environment.DIRECTORY_PICTURES);
                    // Fall back to a relative pictures directory if the external one can't be created
                    if (!dir.exists() && !dir.mkdir()) {
                        File defaultDir = new File(
                                Environment.DIRECTORY_PICTURES);
                        if (!defaultDir.exists() && defaultDir.mkdir()) {
                            path = "/" + Environment.DIRECTORY_PICTURES;
                        }
                    }

                    // The name uses the stream time plus the camera offset: a stream time of
                    // 1,000,000 ms with offset 3600 s gives 4,600,000 ms before formatting.
                    final String fileName = path + "/" + mMyUid
                            + dft.format(new Date(Long.valueOf(mTimeoffset
                            * 1000) + Long.valueOf(mVideoView.getRtmpTime())))
                            + ".jpg";
                    final String fname = mMyUid
                            + dft.format(new Date(Long.valueOf(mTimeoffset
                            * 1000) + Long.valueOf(mVideoView.getRtmpTime())))
                            + ".jpg";
                    RtmpLiveNative.rtmpSnapshot(fileName);

                    // If no file appears within 10 s, the wait dialog closes and a toast is shown.
                    new CountDownTimer(10000, 100) {

                        @Override
                        public void onFinish() {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), "截圖失敗，逾時",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onTick(long arg0) {
                            File pfile = new File(fileName);
                            if (pfile.exists()) {
                                cancel();
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Bitmap bitmap = BitmapFactory
                                                        .decodeFile(fileName);
                                                if (bitmap == null) {
                                                    if (mDialog != null
                                                            && mDialog.isShowing()) {
                                                        mDialog.dismiss();
                                                    }
                                                    return;
                                                }
                                                final Bitmap newbitmap = Bitmap
                                                        .createBitmap(bitmap).copy(
                                                                Bitmap.Config.ARGB_8888,
                                                                true);
                                                // The stamped JPEG is written at quality 100 under
                                                // fname in the external pictures folder. When path
                                                // is that folder, this replaces the raw file.
                                                File fdir = new File(
                                                        Environment
                                                                .getExternalStorageDirectory()
                                                                + "/"
                                                                + Environment.DIRECTORY_PICTURES);
                                                File ffile = new File(fdir, fname);
                                                FileOutputStream fout;
                                                try {
                                                    fout = new FileOutputStream(
                                                            ffile);
                                                    wtfm = new WatermarkTransformation(
                                                            getContext(),
                                                            newbitmap);
                                                    Bitmap imgmap = wtfm.transform(
                                                            newbitmap);
                                                    imgmap.compress(
                                                            Bitmap.CompressFormat.JPEG,
                                                            100, fout);
                                                    fout.flush();
                                                    fout.close();
                                                    final AlertDialog mShareDialog = new AlertDialog.Builder(
                                                            getActivity())
                                                            .create();
                                                    mShareDialog
                                                            .setTitle(getString(R.string.toast_snapshot_info));
                                                    mShareDialog
                                                            .setCanceledOnTouchOutside(true);
                                                    mShareDialog
                                                            .setMessage(fileName);
                                                    mShareDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_NEUTRAL,
                                                                    getString(R.string.Btn_Ok),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int whichButton) {
                                                                            mShareDialog
                                                                                    .dismiss();
                                                                        }
                                                                    });
                                                    mShareDialog
                                                            .setButton(
                                                                    DialogInterface.BUTTON_POSITIVE,
                                                                    getString(R.string.Btn_Share),
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int whichButton) {
                                                                            // Share decodes the saved file again, inserts it
                                                                            // into the media store and sends its URI.
                                                                            Bitmap bitmap = BitmapFactory
                                                                                    .decodeFile(fileName);

                                                                            String path = MediaStore.Images.Media
                                                                                    .insertImage(
                                                                                            getActivity()
                                                                                                    .getContentResolver(),
                                                                                            bitmap, null,
                                                                                            null);

                                                                            Uri uri = Uri
                                                                                    .parse(path);

                                                                            Intent shareIntent = new Intent();
                                                                            shareIntent.setAction(Intent.ACTION_SEND);
                                                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                            shareIntent.setType("image/*");
                                                                            shareIntent.putExtra(
                                                                                    Intent.EXTRA_STREAM,
                                                                                    uri);
                                                                            startActivity(Intent.createChooser(
                                                                                    shareIntent,
                                                                                    "Send"));
                                                                        }
                                                                    });

                                                    mShareDialog.show();
                                                    if (mDialog != null
                                                            && mDialog.isShowing()) {
                                                        mDialog.dismiss();
                                                    }

                                                } catch (Exception e) {

                                                    Toast.makeText(
                                                            getActivity(),
                                                            "擷圖失敗",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 500);
                            } else {
                                Log.d(TAG, "src picture not exists");
                            }

                        }
                    }.start();
                }
            }

        });

        // Toggles two-way audio. It needs a connected stream and a known audio address. Types
        // outside the recorded-piece list open the channel before starting and close it after
        // stopping. Local alarm and music streams are muted while talking.
        mTalkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mVideoView.getRtmpIsConnected()) {
                    makeToast(R.string.PadMyspotcam_Camera_Disconnect_Text_Top_Left);
                    return;
                }

                if (mTwowayAudioIp != null) {

                    if (!isTwowayAudioEnable) {
                        if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2)
                            twowayInit();
                        voiceMute(true);
                        RtmpLiveNative.twowayAudioStart(8000, 2, 1);
                        isTwowayAudioEnable = true;
                        mTalkBtn.setSelected(true);
                    } else {
                        voiceMute(false);
                        RtmpLiveNative.twowayAudioStop();
                        isTwowayAudioEnable = false;
                        mTalkBtn.setSelected(false);
                        if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2)
                            twowayClose();
                    }

                }

            }
        });

        // Checks whether the camera is public, then lists share items. An empty list opens the
        // first share screen and a non-empty one the second. A failed listing that was not
        // cancelled also opens the second.
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TestAPI().checkPublished(mCid, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(final JSONObject obj) {
                        final Boolean result = obj.optInt("result") == 1;
                        mTestAPI.listShareItems(mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
                            @Override
                            public void onComplete(ShareListData data) {
                                if (result != null) {

                                    if (data.getArrayList().size() == 0) {
                                        mProperty.LoadBasicData();
                                        mFirstInvite = mProperty.getBasicValue(
                                                "FIRSTINVITE").equals("NOTYET");

                                        Intent intent1 = new Intent(
                                                getActivity(),
                                                Share1Activity.class);
                                        intent1.putExtra("uid", mUid);
                                        intent1.putExtra("cid", mCid);
                                        intent1.putExtra("sn", mSN);
                                        intent1.putExtra("pbdays", mRealPlanDays);
                                        intent1.putExtra("public", result);
                                        startActivity(intent1);

                                    } else {
                                        mProperty.LoadBasicData();
                                        mFirstInvite = mProperty.getBasicValue(
                                                "FIRSTINVITE").equals("NOTYET");
                                        Intent intent = new Intent(
                                                getActivity(),
                                                Share2Activity.class);
                                        intent.putExtra("uid", mUid);
                                        intent.putExtra("cid", mCid);
                                        intent.putExtra("sn", mSN);
                                        intent.putExtra("pbdays", mRealPlanDays);
                                        intent.putExtra("public", result);
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onFail(boolean cancelled) {
                                if (!cancelled) {
                                    mProperty.LoadBasicData();
                                    mFirstInvite = mProperty.getBasicValue(
                                            "FIRSTINVITE").equals("NOTYET");
                                    Intent intent = new Intent(getActivity(),
                                            Share2Activity.class);
                                    intent.putExtra("uid", mUid);
                                    intent.putExtra("cid", mCid);
                                    intent.putExtra("sn", mSN);
                                    intent.putExtra("pbdays", mRealPlanDays);
                                    intent.putExtra("public", result);
                                    startActivity(intent);
                                }
                            }
                        });

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });

        // Asks the host activity to switch to layout 2.
        mVitalsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IpCamFragmentActivity act = (IpCamFragmentActivity) getActivity();
                act.changeLayout(2);
            }

        });

        // Toggles the pan-tilt panel. The first opening ever, tracked in the Eva2Tips preferences,
        // also shows the tips.
        mEVABtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPTZPanel_v2.getVisibility() == View.VISIBLE) {
                    mPTZPanel_v2.setVisibility(View.GONE);
                } else {

                    mPTZPanel_v2.setVisibility(View.VISIBLE);
                    if (!getContext().getSharedPreferences("Eva2Tips", Context.MODE_PRIVATE).getBoolean("read", false)) {
                        getContext().getSharedPreferences("Eva2Tips", Context.MODE_PRIVATE).edit().putBoolean("read", true).apply();
                        show_eva2_tips();
                    }

                }
            }

        });

        mGoLiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // START_COUNTDOWN is sent and the replay position is cleared before either branch
                // runs, so both branches start from mPlayBackTime 0.
                mHandler.sendMessage(mHandler.obtainMessage(START_COUNTDOWN));
                mPlayBackTime = 0;
                // BRADETRO_SOLO only stops replay and resets the controls to now; live must then
                // be started with the play button.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                    stopStreaming();
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    mRingPlayBtn.setVisibility(View.VISIBLE);
                    long ts = Calendar.getInstance().getTimeInMillis();
                    mCurrentTime = ts;
                    selectDayButton(ts);
                    mTimelineView.setCurrentTime(ts);
                    mTimelineView.updateUI(0, 0);
                    mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
                    mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
                    mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISMISS_REPLAY_LAYOUT));
                } else if (mPlayMode != PlayMode.LIVE) {
                    playLive();
                }
            }

        });

        // With no network it shows the no-network dialog. The dewarp types wake the camera. Ring
        // and solo types play at once. Other types confirm first, then send sleep 1, set mAlive to
        // 1 and play live.
        mRingPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    // Removing pending ACTION_SHOW_NO_NETWORK_CONNECTION messages first leaves at most
                    // one queued no-network message however often the button is tapped.
                    mHandler.removeMessages(ACTION_SHOW_NO_NETWORK_CONNECTION);
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_NETWORK_CONNECTION));
                } else {
                    if (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2
                            && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2) {
                        if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO) {

                            String sleepmessage = getString(R.string.Live_watch_video_sleep_off)
                                    + "\n\n"
                                    + getString(R.string.Live_watch_video_sleep_on_again)
                                    + getString(R.string.Live_watch_video_sleep_sure);
                            AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
                            build.setMessage(sleepmessage);
                            build.setNegativeButton(
                                    getString(R.string.Dialog_Btn_Cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            build.setPositiveButton(
                                    getString(R.string.Dialog_Btn_OK),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            mRingPlayBtn
                                                    .setVisibility(View.GONE);
                                            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
                                                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
                                                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                                                mTestAPI.setCameraConfigJSON(
                                                        mCid,
                                                        "sleep",
                                                        "1",
                                                        new TestAPI.TestAPICallback<
                                                                Boolean>() {
                                                            @Override
                                                            public void onComplete(
                                                                    Boolean result) {
                                                                if (!result)
                                                                    onFail();
                                                            }

                                                            @Override
                                                            public void onFail() {

                                                            }
                                                        });
                                            tvOffline.setVisibility(View.GONE);
                                            mAlive = 1;
                                            playLive();

                                        }
                                    });
                            AlertDialog mSleepDialog = build.create();
                            mSleepDialog.show();
                        } else {
                            mRingPlayBtn.setVisibility(View.GONE);
                            playLive();
                        }
                    } else {
                        mRingPlayBtn.setVisibility(View.GONE);
                        mPlayMode = PlayMode.LIVE;
                        wakeP2PCamera();
                    }
                }
            }

        });

        // Saves the timeline edit and returns to the owner or subscriber timeline layout.
        mSaveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), R.string.AlertMsg_CreateFilm_Description, Toast.LENGTH_SHORT)
                        .show();
                mTimelineView.saveEdit(true);
                switchTimelineMode(mOwner ? ControlPanelType.CONTROL : ControlPanelType.SUBSCRIBER);
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops the timeline edit and returns to the normal layout.
                mTimelineView.saveEdit(false);
                switchTimelineMode(mOwner ? ControlPanelType.CONTROL : ControlPanelType.SUBSCRIBER);
            }
        });
        // DOWN with one finger starts a drag, MOVE feeds assMover, and UP sends at most one
        // command, chosen by the larger axis. Vertical: y below 0 sends down, else up. Horizontal:
        // x below 0 sends right, else left. A 300 px rightward drag on a 900 px player gives x =
        // 30 and sends left 30.
        mRelativePlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                dumpEvent(event);
                int action = event.getAction();
                int actionCode = action & MotionEvent.ACTION_MASK;

                switch (actionCode) {
                    case MotionEvent.ACTION_DOWN:
                        if (event.getPointerCount() == 1) {
                            mode = 1;
                            START_POINT_X = event.getX();
                            START_POINT_Y = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        DBLog.d("MotionEvent.ACTION_UP",
                                "ptrigger[0] " + ptrigger[0] + " ptrigger[1] "
                                        + ptrigger[1] + " ptrigger[2] "
                                        + ptrigger[2] + " ptrigger[3] "
                                        + ptrigger[3]);
                        DBLog.d("MotionEvent.ACTION_UP",
                                "pt_angle_x " + pt_angle_x + " pt_angle_y "
                                        + pt_angle_y);
                        mode = 0;
                        // Less than one degree on both axes sends nothing.
                        if (!(Math.abs(pt_angle_y) < 1 && Math
                                .abs(pt_angle_x) < 1)) {
                            // While an arrow animation runs, or without pan-tilt, the angles are
                            // not reset and keep adding up.
                            if (pankiller == 0) {
                                if (ptzable == 1) {
                                    pankiller = 1;
                                    int triggered = 0;
                                    for (int i = 0; i < 4; i++)
                                        if (ptrigger[i] == 1) {
                                            DBLog.d("MotionEvent.ACTION_UP",
                                                    "j " + i + " ptrigger[j] "
                                                            + ptrigger[i]);
                                            triggered = 1;
                                            break;
                                        }
                                    if (triggered == 1) {
                                        String direction = "up", angle = "0";
                                        if (Math.abs(pt_angle_x) < Math
                                                .abs(pt_angle_y)) {
                                            if (pt_angle_y < 0) // down
                                            {
                                                DBLog.d("MotionEvent.ACTION_UP", "up");
                                                direction = "down";
                                                lowerrow = 0;
                                                // The angle is the whole number of degrees: 30.7
                                                // sends 30.
                                                angle = Integer.toString((int) Math.abs(pt_angle_y));
                                                mbottomext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_y))
                                                        + "°");
                                            } else {
                                                DBLog.d("MotionEvent.ACTION_UP", "down");
                                                upperrow = 0;
                                                angle = Integer.toString((int) Math.abs(pt_angle_y));
                                                mtopext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_y))
                                                        + "°");
                                            }
                                        } else {
                                            if (pt_angle_x < 0) {
                                                DBLog.d("MotionEvent.ACTION_UP", "ptrigger[1] right");
                                                direction = "right";
                                                rightarrow = 0;
                                                angle = Integer.toString((int) Math.abs(pt_angle_x));
                                                mrightext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_x))
                                                        + "°");
                                            } else {
                                                DBLog.d("MotionEvent.ACTION_UP",
                                                        "ptrigger[3] left");
                                                direction = "left";
                                                angle = Integer.toString((int) Math.abs(pt_angle_x));
                                                leftarrow = 0;
                                                mleftext.setText(Integer
                                                        .toString((int) Math
                                                                .abs(pt_angle_x))
                                                        + "°");
                                            }
                                        }
                                        onPTZControl(direction, angle);
                                    }
                                    pt_angle_x = 0;
                                    pt_angle_y = 0;
                                    for (int i = 0; i < 4; i++)
                                        ptrigger[i] = 0;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == 1) {
                            assMover(event.getX() - START_POINT_X, event.getY()
                                    - START_POINT_Y);
                            START_POINT_X = event.getX();
                            START_POINT_Y = event.getY();
                        }
                        break;
                }
                return true;
            }
        });
    }
    /**
     * Sends one pan-tilt command. A failed request retries after 1 s while the count is below 2,
     * for every type, and then reloads the panel and shows a timeout. Retries stop once the
     * fragment is detached.
     */
    private void onPTZControlRetry(final String cmd, final String angle){



        mTestAPI.setPTZ(mCid, mUid, cmd, angle, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {

                DBLog.d("testApi.setPTZ","onComplete " + response);

                // UI updates and retries on a completed call happen only for BRADETRO_EVA_2. Other
                // types ignore the result, including false.
                if ( mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2) {
                    if (!response) {
                        // Retry control PTZ camera
                        if ( getActivity() != null ) {
                            if ( mPtzRetryCnt < 2 ) {
                                mPtzRetryCnt++;

                                showProgressDialog(true,121);

                                // Delay 1s to retry setPTZ
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        onPTZControlRetry(cmd, angle);
                                    }
                                };
                                handler.postDelayed(r, 1000);
                            }else{
                                update_info_pt_camera();
                                DBLog.d("testApi.setPTZ", "onFail");
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                            }


                        }
                    } else {
                        // Update UI to enable PTZ command
                        update_info_pt_camera();

                        showProgressDialog(false,121);
                    }
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;


                        showProgressDialog(true,121);

                        // Delay 1s to retry setPTZ
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                onPTZControlRetry(cmd, angle);
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else{
                        // Update UI to enable PTZ command
                        update_info_pt_camera();

                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }

                }
            }
        });


    }

    /**
     * Starts a fresh retry chain for the command.
     */
    private void onPTZControl(String cmd, String angle){

        mPtzRetryCnt = 0;

        DBLog.d(TAG,"onPTZControl cmd: " + cmd + " angle: " + angle);

        onPTZControlRetry(cmd,angle);

    }

    /**
     * Same retry rule for moving to a preset. Success reloads the panel and closes the wait
     * dialog.
     */
    private void goToPresetRetry(final int no){

        mTestAPI.gopst(mCid, mUid, no, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                if (!response) {
                    // Retry go preset
                    if ( getActivity() != null ) {
                        if ( mPtzRetryCnt < 2 ) {
                            mPtzRetryCnt++;

                            showProgressDialog(true,121);

                            // Delay 1s before retrying
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    goToPresetRetry(no);
                                }
                            };
                            handler.postDelayed(r, 1000);
                        }else {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } else {
                    // Update UI to enable PTZ command
                    update_info_pt_camera();

                    showProgressDialog(false,121);
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;

                        showProgressDialog(true,121);

                        // Delay 1s before retrying
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                goToPresetRetry(no);
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else {
                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });

    }

    /**
     * Starts a fresh retry chain for a preset.
     */
    private void goToPreset(int no){

        mPtzRetryCnt = 0;

        DBLog.d(TAG,"goToPreset no: " + no );

        goToPresetRetry(no);

    }

    /**
     * A result of 0 or more counts as success; a negative result retries.
     */
    private void ptzTourGoRetry(){

        mTestAPI.ptztourgo(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                try {

                    if ( response.getInt("result") >= 0 ) {

                        update_info_pt_camera();

                        showProgressDialog(false,121);
                    } else {
                        if ( getActivity() != null ) {
                            if ( mPtzRetryCnt < 2 ) {
                                mPtzRetryCnt++;

                                showProgressDialog(true,121);

                                // Delay 1s before retrying
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        ptzTourGoRetry();
                                    }
                                };
                                handler.postDelayed(r, 1000);
                            }else {
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.SharePage1_Request_Failed));
                            }
                        }

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;

                        showProgressDialog(true,121);

                        // Delay 1s before retrying
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                ptzTourGoRetry();
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else {
                        // Update UI to enable PTZ command
                        enable_ptz_switch(true,5);

                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }

                }
            }
        });
    }

    /**
     * Starts a fresh retry chain for patrol.
     */
    private void ptzTourGo(){

        mPtzRetryCnt = 0;

        DBLog.d(TAG,"ptzTourGo " );

        ptzTourGoRetry();

    }

    /**
     * Only a result of exactly 0 counts as success.
     */
    private void setHumanTrackRetry(final int value){

        mTestAPI.setHumanTrack(mUid, mCid, value, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                try {
                    if (response.getInt("result") == 0) {
                        update_info_pt_camera();
                        showProgressDialog(false,121);
                    } else {
                        if ( getActivity() != null ) {
                            if ( mPtzRetryCnt < 2 ) {
                                mPtzRetryCnt++;

                                showProgressDialog(true,121);

                                // Delay 1s before retrying
                                Handler handler = new Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        setHumanTrackRetry(value);
                                    }
                                };
                                handler.postDelayed(r, 1000);
                            }else {
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                            }
                        }

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

                if ( getActivity() != null ) {
                    if ( mPtzRetryCnt < 2 ) {
                        mPtzRetryCnt++;

                        showProgressDialog(true,121);

                        // Delay 1s before retrying
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                setHumanTrackRetry(value);
                            }
                        };
                        handler.postDelayed(r, 1000);
                    }else {
                        // Update UI to enable PTZ command
                        enable_ptz_switch(true,6);
                        showProgressDialog(false,121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }

                }
            }
        });
    }

    /**
     * Starts a fresh retry chain for tracking.
     */
    private void setHumanTrack(int value){

        mPtzRetryCnt = 0;

        DBLog.d(TAG,"ptzTourGo " );

        setHumanTrackRetry(value);

    }






    /**
     * Builds a text of the action name, the pointer id for pointer down and up, and each pointer's
     * id and whole-pixel position.
     */
    private void dumpEvent(MotionEvent event) {
        String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
    }

    /**
     * Midpoint of the first two pointers, so the event needs two.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x/2, y/2);
    }

    /**
     * Distance between the first two pointers: offsets of 3 and 4 give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Converts a finger movement in pixels into angles. Each delta is divided by the player's
     * size, and only the larger axis is applied. Moving 45 px left on a 900 px player and 10 px
     * down on a 400 px one gives -0.05 and 0.025, so x gains -4.5 and ptrigger[1] is set.
     */
    private void assMover(Float H, Float V) {
        // the active axis, 0: none, 1: horizontal, 2: vertical, 3: both
        int assMode = 0;
        if(Math.abs(H) > 0) { assMode += 1; }
        if(Math.abs(V) > 0) { assMode += 2; }

        // find the magnitude of the two axis
        H = (H/mRelativePlayerView.getWidth());
        V = (V/mRelativePlayerView.getHeight());

        // only moving toward the larger movement
        if(Math.abs(H) > Math.abs(V)) {
            if (assMode == 1 || assMode == 3) {
                pt_angle_x += h_angle * H;
                pt_angle_y += 0;

                if (H > 0) {
                    ptrigger[1] = 0;
                    ptrigger[3] = 1;
                } else {
                    ptrigger[1] = 1;
                    ptrigger[3] = 0;
                }
            }
        }
        else {
            if (assMode == 2 || assMode == 3) {
                pt_angle_x += 0;
                pt_angle_y += v_angle * V;
                if (V > 0) {
                    ptrigger[0] = 1;
                    ptrigger[2] = 0;
                } else {
                    ptrigger[0] = 0;
                    ptrigger[2] = 1;
                }
            }
        }
    }

    /**
     * Keeps the mode and shows one button at a time: events, then toggle, then close all, which
     * returns to the start.
     */
    private void switchDisplayMode(EventDisplayMode mode) {
        mEventDisplayMode = mode;

        switch (mode) {
            case SHOW_NONE:
                switchControlPanel(ControlPanelType.CONTROL);
                mViewEventsBtn.setVisibility(View.VISIBLE);
                mViewEventsToggleBtn.setVisibility(View.INVISIBLE);
                mViewEventsCloseAllBtn.setVisibility(View.INVISIBLE);
                openEventPreviewPanel(false);
                break;

            case SHOW_TIMELINE_PANEL:
                switchControlPanel(ControlPanelType.TIMELINE);
                mViewEventsBtn.setVisibility(View.INVISIBLE);
                mViewEventsToggleBtn.setVisibility(View.VISIBLE);
                mViewEventsCloseAllBtn.setVisibility(View.INVISIBLE);
                openEventPreviewPanel(false);
                break;

            case SHOW_ALL_PANELS:
                switchControlPanel(ControlPanelType.TIMELINE);
                mViewEventsBtn.setVisibility(View.INVISIBLE);
                mViewEventsToggleBtn.setVisibility(View.INVISIBLE);
                mViewEventsCloseAllBtn.setVisibility(View.VISIBLE);
                openEventPreviewPanel(true);
                break;
        }
    }

    private void openEventPreviewPanel(boolean open) {
        mEventPreviewLayout.setVisibility(open ? View.VISIBLE : View.GONE);

    }

    /**
     * CONTROL and TIMELINE change visibility; other types leave it alone.
     */
    private void switchControlPanel(ControlPanelType type) {
        switch (type) {
            case CONTROL:
                mControlPanelLayout.setVisibility(View.VISIBLE);
                mTimelineLayout.setVisibility(View.INVISIBLE);
                mTimelineLayout.requestTransparentRegion(mTimelineView);
                break;

            case TIMELINE:
                mControlPanelLayout.setVisibility(View.GONE);
                mTimelineLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * CONTROL and SUBSCRIBER give the same visibility, EDITOR shows the edit bar, and TIMELINE
     * changes nothing.
     */
    private void switchTimelineMode(ControlPanelType type) {
        switch (type) {
            case CONTROL:
                mTimelineOwnerLayout.setVisibility(View.VISIBLE);
                mTimelineSubLayout.setVisibility(View.GONE);
                mTimelineEditLayout.setVisibility(View.GONE);
                break;

            case EDITOR:
                mTimelineOwnerLayout.setVisibility(View.GONE);
                mTimelineSubLayout.setVisibility(View.GONE);
                mTimelineEditLayout.setVisibility(View.VISIBLE);
                break;

            case SUBSCRIBER:
                mTimelineOwnerLayout.setVisibility(View.VISIBLE);
                mTimelineSubLayout.setVisibility(View.GONE);
                mTimelineEditLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Replay only. Stops the view, then sets a playback path from mPlayBackTime / 1000 to that
     * plus mReplayEventDuration; 5,000,000 ms with 20 s gives 5000 to 5020. The path source
     * depends on type and mIsInDevice, and the status becomes PLAY at the end.
     */
    private void startStreaming(String url) {
        mWaitingInitVideo = true;
        if (mPlayMode == PlayMode.REPLAY) {

            mVideoView.stop();
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                // Device replay for BRADETRO_SOLO goes through TUTKClient with the no-record
                // listener.
                if (mIsInDevice != 0) {
                    mVideoView.setInDevice(true);
                    mVideoView.setSoloPlaybackPath(mTutkUid, mPlayBackTime / 1000, false);
                    RtmpLiveNative.getTutkClientObj();
                    TUTKClient.setOnNoRecordListener(mOnNoRecordListener);
                } else {
                    mVideoView.setInDevice(false);
                    mVideoView.setPlaybackPath(url, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }
            } else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO) {
                if (mIsInDevice == 0) {
                    mVideoView.setInDevice(false);
                } else {
                    mVideoView.setInDevice(true);
                }
                mVideoView.setPlaybackPath(mReplayUrl, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
            }else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                if(mIsInDevice == 1) {
                    mVideoView.setP2PChannel(mP2PChannel);
                    mVideoView.setP2PMode(true);
                    mVideoView.setPlaybackP2PMode(true);
                    // The peer-to-peer replay path is sn:uid:gwsn.
                    mVideoView.setPlaybackPath(mSN + ":" + mUid + ":" + mGwSn, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }else{
                    mVideoView.setP2PMode(false);
                    mVideoView.setPlaybackP2PMode(false);
                    mVideoView.setPlaybackPath(mReplayUrl, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }
            }else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                mVideoView.setDewarpMode(1);
                // Device replay for the dewarp types sets its path only after the wake call
                // succeeds.
                if (mIsInDevice == 1) {
                    mPlayMode = PlayMode.REPLAY;
                    wakeP2PCamera();
                } else {
                    mVideoView.setP2PMode(false);
                    mVideoView.setPlaybackP2PMode(false);
                    mVideoView.setPlaybackPath(mReplayUrl, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }
            }else{
                if (mIsInDevice == 0) {
                    mVideoView.setInDevice(false);
                } else {
                    mVideoView.setInDevice(true);
                }
                // Other types pass the URL with start and end 0.
                mVideoView.setPlaybackPath(mReplayUrl, 0, 0);
            }
            mPlayStatus = PlayStatus.PLAY;
        }
    }



    /**
     * Live start. BRADETRO_SOLO opens two-way audio and streams from the device id at once, with
     * the status left at PREPARING. Other types go through liveRtmpUrlNew, which sets PLAY when it
     * hands over a path. A positive layout width is then scaled: 400 with ratio 1.5 becomes 600;
     * match-parent and wrap-content are negative and kept.
     */
    private void startStreaming() {
        mWaitingInitVideo = true;
        mPlayStatus = PlayStatus.PREPARING;
        if (mPlayMode == PlayMode.LIVE) {
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                twowayInit();
                mVideoView.setInDevice(true);
                mVideoView.setUrlPath(mTutkUid);
            } else {
                liveRtmpUrlNew();
            }
        }
        mRatio = mVideoView.getPixelRatio();
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (lp.width > 0) lp.width = (int) (mRatio * lp.width);
        mVideoView.setLayoutParams(lp);
    }

    /**
     * Resets the timeline counter and stops the view only when it is PLAY. Every call cancels the
     * connection check and removes a pending video check.
     */
    private void stopStreaming() {
        doTimeLineUpdateCount = 0;
        if (mPlayStatus == PlayStatus.PLAY) {
            mVideoView.stop();
            mPlayStatus = PlayStatus.STOP;
        }
        mHandler.sendMessage( mHandler.obtainMessage(STOP_COUNTDOWN) );
        mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);
    }

    /**
     * Public wrapper around stopStreaming.
     */
    public void stopVideo() {
        stopStreaming();
    }

    /**
     * Records the stream to a file and shows the recording label.
     */
    private void startRecording(String filePath) {
        mVideoView.recordStart(filePath);
        mRecStatus = RecStatus.START;
        mRecordingTimeText.setVisibility(View.VISIBLE);
    }

    /**
     * Stops recording and clears the label.
     */
    private void stopRecording() {
        mVideoView.recordStop();
        mRecStatus = RecStatus.STOP;
        mRecordingTimeText.setVisibility(View.INVISIBLE);
        mRecordingTimeText.setText(null);
    }

    /**
     * Refreshes the clock label on the UI thread. Live shows the current time; replay shows the
     * stream time, or now when the stream gives none. Parsing errors are caught and skip the
     * update.
     */
    public void doTimeUpdate() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar calendar = Calendar.getInstance(timezone, Locale.getDefault());
                    String videoTime = mVideoView.getRtmpTime();
                    long currentTimeStamp =0;
                    if(videoTime!=null && !videoTime.isEmpty()) {
                        currentTimeStamp = Long.valueOf(mVideoView.getRtmpTime());
                    }
                    long ts = Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis();
                    if (mRecordingTimeText.getVisibility() == View.VISIBLE && mRecStatus == RecStatus.START) {
                        long time = (ts - mRecordStartTimeMillis) / 1000;
                        String timeStr = "" + time / 60 + ":" + time % 60;
                        mRecordingTimeText.setText(timeStr);
                    }
                    if (mCurrentTimeText.getVisibility() == View.VISIBLE) {
                        if(currentTimeStamp<=0) {
                            currentTimeStamp = ts;
                        }
                        SimpleDateFormat sdf = mIs24HourFormat ?
                        new SimpleDateFormat("EEEE, MMM d , yyyy, HH:mm:ss",Locale.getDefault()):
                        new SimpleDateFormat("EEEE, MMM d , yyyy, hh:mm:ss a",Locale.getDefault());
                        sdf.setTimeZone(timezone);
                        calendar.setTimeInMillis(currentTimeStamp);
                        String timeStr = (mPlayMode==PlayMode.LIVE) ? sdf.format(Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis()):sdf.format(calendar.getTime());
                        mCurrentTimeText.setText(timeStr);

                        if(INIT_X == -1)
                        {
                            INIT_X = mRelativePlayerView.getX();
                            INIT_Y = mRelativePlayerView.getY();
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Moves the timeline to the stream time on every eighth call while nothing drags it, the
     * stream is not STOP and it is connected. The first move is on the ninth call, about 4 s at
     * the 500 ms call rate. Any other state resets the count.
     */
    public void doTimeLineUpdate() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long currentTimeStamp = Long.valueOf(mVideoView.getRtmpTime());
                    if (mCurrentTimeText.getVisibility() == View.VISIBLE) {
                        if (!mIsWorkingFlag && mPlayStatus != PlayStatus.STOP
                                && mVideoView.getRtmpIsConnected()) {
                            if (doTimeLineUpdateCount > 0 && doTimeLineUpdateCount % 8 == 0) {
                                mTimelineView.setCurrentTime(currentTimeStamp);
                                mTimelineView.updateUI(0, 0);
                            }
                            ++doTimeLineUpdateCount;
                        } else {
                            doTimeLineUpdateCount = 0;
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Timeline callbacks that both return to live.
     */
    @Override
    public void setLive() {
        playLive();
    }

    @Override
    public void setPlaybackLive() {
        playLive();
    }

    /**
     * Acts only with mAlive 1: arms the check, hides the overlays, shows the wait dialog and
     * restarts the stream. It then resets the day, timeline, go-live button and event list to now.
     */
    private void playLive() {
        if(mAlive == 1) {
            mHandler.sendMessage(mHandler.obtainMessage(START_COUNTDOWN));
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISMISS_REPLAY_LAYOUT));
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT));

            if (mDialog != null && !mDialog.isShowing())
                mDialog.show();
            playbackEndCounter = 0;
            mPlayMode = PlayMode.LIVE;
            stopStreaming();
            startStreaming();

            mRingPlayImage.setVisibility(View.GONE);
            mRingPlayBtn.setVisibility(View.GONE);
            mCurrentTime = Calendar.getInstance().getTimeInMillis();
            selectDayButton(mCurrentTime);
            mTimelineView.setCurrentTime(mCurrentTime);
            mTimelineView.updateUI(0, 0);
            mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
            mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
            mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
            eventListFragment.initEventList(mCurrentTime);
        }
    }

    /**
     * Starts replay at a time in milliseconds. It stops the current stream, aligns the time with
     * the sorted record list, sets the flags EventCheckThread reads and schedules the replay UI
     * three seconds later.
     */
    private void playBack(long time, boolean isGetCurrentTimeEvent) {
        mHandler.sendMessage(mHandler.obtainMessage(START_COUNTDOWN));

        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO
           || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO
           || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_PLAY_MODE_REPLAY));
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISMISS_REPLAY_LAYOUT));
        }
        playbackEndCounter = 0;
        stopStreaming();
        ArrayList<TimelineView.DayRulerDrawler.Event> recordEventList = mTimelineView.getRecordEventList();
        boolean isNoRecodeImg = false;
        for(int i = 0; i < recordEventList.size(); i++) {
            // BRADETRO_SOLO snaps to the start of the piece holding the time or of the next piece:
            // with pieces 1000–2000 and 5000–6000, time 3000 becomes 5000. Reaching the last piece
            // without a match means no record.
            if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO){
                if(time >= recordEventList.get(i).getPstart() && time <= recordEventList.get(i).getPend()){
                    time = recordEventList.get(i).getPstart();
                    break;
                }else if(time < recordEventList.get(i).getPstart()){
                    time = recordEventList.get(i).getPstart();
                    break;
                }

                if (i == recordEventList.size() - 1){
                    isNoRecodeImg = true;
                }
            }else {
                // Other types keep a time inside a piece. Before a piece, the listed types use its
                // start and the rest use start plus 1000 ms, so 3000 becomes 6000 with the pieces
                // above.
                if (time >= recordEventList.get(i).getPstart() && time <= recordEventList.get(i).getPend()) {
                    break;
                } else {
                    if (time < recordEventList.get(i).getPstart()){
                        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO
                            || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2
                            || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
                            time = recordEventList.get(i).getPstart();
                        }else {
                            time = recordEventList.get(i).getPstart() + 1000;
                        }
                        break;
                    }
                }
            }
        }

        // With no record, the go-live reset runs three seconds later instead. An empty record list
        // skips the loop and replays the time as given.
        if(isNoRecodeImg){
            if(mGoLiveHandler != null){
                mGoLiveHandler.removeCallbacks(mGoLiveRun);
            }
            mGoLiveHandler.postDelayed(mGoLiveRun, 3000);
        }else {
            if(mPlaybackHandler != null){
                mPlaybackHandler.removeCallbacks(mPlaybackRun);
            }
            mPlaybackHandler.postDelayed(mPlaybackRun, 3000);
            mPlayMode = PlayMode.REPLAY;
            mNewEvent = true;
            mPlayBackTime = time;
            mNowTime = Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis();
            // Direct calls (false) request the URL on the next EventCheckThread tick; timeline
            // calls (true) wait for mNewEvent's delay.
            mReplayStart = !isGetCurrentTimeEvent;
        }
    }

    /**
     * Starts or stops sending audio without opening or closing the channel; it needs the audio
     * address.
     */
    private void talkFuncEnable(boolean isTalkToDevice) {

        if (mTwowayAudioIp != null) {
            if (isTalkToDevice) {
                voiceMute(true);
                RtmpLiveNative.twowayAudioStart(8000, 2, 1);
                isTwowayAudioEnable = true;
            } else {
                voiceMute(false);
                RtmpLiveNative.twowayAudioStop();
                isTwowayAudioEnable = false;
            }
        }
    }

    private void makeToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetCurrentTimeEvent(long ts) {
        playBack(ts,true);
    }

    @Override
    public void onSaveEdit(long psStart,long psEnd) {
        TestAPI client = new TestAPI();
        client.exportFilm(mCid,psStart,psEnd,new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
            }
            @Override
            public void onFail() {

            }
        });

    }

    @Override
    public void timelineupdatorinit() {
        if(initTimeline == 0){
            initTimeline = 1;
            mTimelineUpdateThread = new Thread(new TimelineUpdateThread());
            mTimelineUpdateThread.start();
        }
    }

    @Override
    public void setWorkingFlag(boolean isWorking) {
        mIsWorkingFlag = isWorking;
        doTimeLineUpdateCount = 0;
    }

    /**
     * Replaces any existing fragment tagged "dialog" and shows the make-video dialog. isFree is
     * true when the real plan has 0 days.
     */
    private void showExportDialog(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        boolean isFree = (mRealPlanDays==0) ? true:false;
        MakeVideoDialog makeVideoDialog = new MakeVideoDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFree",isFree);
        bundle.putInt("mPlanDays",mPlanDays);
        bundle.putString("mUid",mUid);
        bundle.putString("mCid",mCid);

        makeVideoDialog.setArguments(bundle);
        makeVideoDialog.setMakeVideoDialogListene(this);
        makeVideoDialog.show(ft, "dialog");
    }

    /**
     * Export reply: SUCCESS, NODATA, FAILED, EXIST and NOQUOTA each show their own toast. Any
     * other status, or a JSON error, falls to the failure toast.
     */
    private void showMakeNormalVideoDialog(){
        boolean showMessage;
        if(mRealPlanDays==0){
            showMessage=true;
        }else {
            showMessage=false;
        }

        Calendar calendarStart = Calendar.getInstance();
        MakeNormalVideoDialog exportDialog = new MakeNormalVideoDialog(getActivity(),calendarStart.getTimeInMillis(),showMessage);
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setMakeNormalVideoDialogListener(new MakeNormalVideoDialog.MakeNormalVideoDialogListener() {
            @Override
            public void dialogTimeValue(long timeStart, long timeDuration,String title) {
                mTestAPI.setTimeLineExport(mUid, mCid, timeStart, timeStart + timeDuration, title, mVsHost, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onFail(boolean cancel) {
                        Toast.makeText(getActivity(), getString(R.string.Message_Export_Failure), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete(JSONObject jObject) {
                        try {
                            if (jObject.getString("Status").equals("SUCCESS")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_Progress), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("NODATA")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_No_Data), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("FAILED")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_Processing), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("EXIST")) {
                                Toast.makeText(getActivity(), getString(R.string.Message_Export_Exist), Toast.LENGTH_LONG).show();
                            } else if (jObject.getString("Status").equals("NOQUOTA")) {
                                Toast.makeText(getActivity(), getString(R.string.MyFilm_Film_Space_Not_Enough), Toast.LENGTH_LONG).show();
                            } else {
                                onFail(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail(false);
                        }
                    }
                });
            }
        });
        exportDialog.show();
    }

    /**
     * Timelapse export needs an end after the start and at least 120 seconds: 90,000 ms is refused
     * with a dialog, and 150,000 ms is sent.
     */
    private void showMakeTimelapseVideoDialog(){
        Calendar calendarStart = Calendar.getInstance();
        MakeTimelapseVideoDialog exportDialog = new MakeTimelapseVideoDialog(getActivity(), calendarStart.getTimeInMillis(),mPlanDays);
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setMakeTimeLapseVideoDialogListener(new MakeTimelapseVideoDialog.MakeTimeLapseVideoDialogListener() {
            @Override
            public void dialogTimeValue(long timeStart, long timeEnd, long interval) {
                final long syncLength = timeEnd - timeStart;
                if(timeEnd > timeStart && syncLength/1000 >=  2*60) {
                    mTestAPI.setTimeLapseExport(mUid, mCid, timeStart, timeEnd, interval, mVsHost, new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jObject) {
                            try {
                                if(jObject.getString("Status").equals("SUCCESS")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_Progress), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("NODATA")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_No_Data), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("FAILED")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_Processing), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("EXIST")){
                                    Toast.makeText(getActivity(), getString(R.string.Message_Export_Exist), Toast.LENGTH_LONG).show();
                                }else if(jObject.getString("Status").equals("NOQUOTA")){
                                    Toast.makeText(getActivity(), getString(R.string.MyFilm_Film_Space_Not_Enough), Toast.LENGTH_LONG).show();
                                }else{
                                    onFail(false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFail(false);
                            }
                        }

                        @Override
                        public void onFail(boolean cancel) {
                            Toast.makeText(getActivity(), getString(R.string.Message_Export_Failure), Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Export_TimeRange_NotValid));
                    dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        });
        exportDialog.show();
    }

    /**
     * Opens the film list for this camera.
     */
    private void goToMyFilm() {
        Intent intent = new Intent(getActivity(), MyFilmActivity.class);
        intent.putExtra("uid", mUid);
        intent.putExtra("cid", mCid);
        startActivity(intent);
    }

    /**
     * API 23 and later use mute adjustments; older releases use setStreamMute. Both touch the
     * alarm and music streams.
     */
    private void voiceMute(boolean isMute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (isMute) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            }
        } else {
            AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, isMute);
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
        }
    }

    /**
     * Opens the native two-way audio channel once. Without an address it fetches one first and
     * opens after the reply; a failed fetch leaves the channel closed.
     */
    private void twowayInit() {
        if (!isTwowayAudioInit) {
            if (mTwowayAudioIp == null) {
                mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                    @Override
                    public void onComplete(ArrayList<String> result) {
                        mTwowayAudioIp = result.get(0);
                        mTwowayAudioPort = result.get(1);
                        isTwowayAudioInit = true;
                        RtmpLiveNative.twowayAudioInit(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, mIsP2P);
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG,"getTwowayAudioUrl onFail ");
                    }
                });
            } else {
                isTwowayAudioInit = true;
                RtmpLiveNative.twowayAudioInit(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN , mIsP2P);
            }
        }
    }

    /**
     * Keeps an open channel alive. TimelineUpdateThread calls it every cycle during live for some
     * types.
     */
    private void twowayKeepAlive() {
        if(isTwowayAudioInit) {
            RtmpLiveNative.twowayAudioKeepAlive();
        }
    }

    private void twowayClose() {
        if(isTwowayAudioInit) {
            // The flag is cleared first, so repeated closes do nothing and only one deinit
            // reaches the native layer.
            isTwowayAudioInit = false;
            RtmpLiveNative.twowayAudioDeinit();
        }
    }

    /**
     * True only for an active network that reports it is connected.
     */
    private boolean isNetworkAvailable(){
        ConnectivityManager conn =  (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if(netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Chooses the live source. Peer-to-peer cameras get a path from serial number and uid, plus
     * gwsn for BRADETRO_SOLO_PRO. Others ask the server: res 1 gives url plus name, and BUSY or
     * DISCONNECT retry. Three BUSY replies each retry; the fourth resets the count and shows the
     * error.
     */
    private void liveRtmpUrlNew(){
        if(mIsP2P == 1) {
            mVideoView.setP2PMode(true);
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                mVideoView.setP2PChannel(mP2PChannel);
                mVideoView.setUrlPath(mSN+":"+mUid+":"+mGwSn);
                mVideoView.setPlaybackP2PMode(false);
                Log.d(TAG,"mRtmpView.startRtmp(mSN : mUid : mGwSn):" + mSN+ ":" + mUid + ":" + mGwSn);
            }else {
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    mVideoView.setDewarpMode(1);
                }
                mVideoView.setPlaybackP2PMode(false);
                mVideoView.setInDevice(false);
                mVideoView.setP2PChannel(0);
                mVideoView.setUrlPath(mSN+":"+mUid);

                Log.d(TAG,"mRtmpView.startRtmp(mSN : mUid):" + mSN + ":" + mUid);
            }
            mPlayStatus = PlayStatus.PLAY;
            // ACTION_SHOW_NO_VIDEO_CONNECTION is removed before it is re-sent, so only one is
            // pending. It fires 15 s after each successful start.
            mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION), 15000);
        }else {

            mTestAPI.liveRtmpUrlNew(mCid, mUid, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onFail() {

                }

                @Override
                public void onComplete(JSONObject result) {
                    if (getActivity() != null) {
                        if(result!=null){
                            Log.d("liveRtmpUrlNew","liveRtmpUrlNew result:"+result.toString());
                            try {
                                // A reply without res 1 and without a stat key throws, and the
                                // empty onFail runs.
                                if(result.has("res") && (result.getInt("res")==1)){
                                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                                        twowayInit();
                                    }
                                    String codeUrl=result.getString("url");
                                    String parameter=result.getString("name");

                                    mVideoView.setUrlPath(codeUrl+parameter);
                                    mVideoView.setInDevice(false);

                                    mPlayStatus = PlayStatus.PLAY;
                                    mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION), 15000);


                                }else if(result.getString("stat").equals("BUSY")) {

                                    if(mNoServerRetryCounter<3){
                                        mNoServerRetryCounter+=1;
                                        mHandler.postDelayed(mRetryRun,5000);
                                    }else{
                                        Log.d("RetryCounter","ACTION_SHOW_NO_SERVER_CONNECTION mNoServerRetryCounter:"+mNoServerRetryCounter);
                                        mNoServerRetryCounter=0;
                                        mHandler.removeMessages(ACTION_SHOW_NO_SERVER_CONNECTION);
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_SERVER_CONNECTION));

                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                        dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(dialog!=null){
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        dialog.create().show();
                                    }
                                }else if(result.getString("stat").equals("DISCONNECT")){
                                    if(mNoCameraRetryCounter<3){
                                        mNoCameraRetryCounter+=1;
                                        mHandler.postDelayed(mRetryRun,10000);
                                    }else{
                                        Log.d("RetryCounter","ACTION_SHOW_NO_CAMERA_CONNECTION mNoCameraRetryCounter:"+mNoCameraRetryCounter);
                                        mNoCameraRetryCounter=0;
                                        mHandler.removeMessages(ACTION_SHOW_NO_CAMERA_CONNECTION);
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_CAMERA_CONNECTION));

                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                        dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if(dialog!=null){
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        dialog.create().show();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFail();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void exportResultToast(int stringId) {
        Toast.makeText(getActivity(), getResources().getString(stringId), Toast.LENGTH_LONG).show();
    }

    /**
     * Wakes a sleeping camera. On success, LIVE sets mAlive to 1 and plays live, while REPLAY sets
     * a peer-to-peer playback path on channel 0.
     */
    private void wakeP2PCamera(){
        mTestAPI.wakeUpCamera(mUid,mSN,mVsToken,mVsHost,new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if(result!=null) {
                    try {
                        if(result.getString("err_msg").equals("success")){
                            if(mPlayMode == PlayMode.LIVE){
                                mAlive = 1;
                                playLive();
                            }else {
                                mVideoView.setP2PChannel(0);
                                mVideoView.setP2PMode(true);
                                mVideoView.setPlaybackP2PMode(true);
                                mVideoView.setPlaybackPath(mSN + ":" + mUid, (mPlayBackTime / 1000), (mPlayBackTime / 1000) + mReplayEventDuration);
                            }
                        }else if(result.getString("err_msg").equals("device offline")){
                            // Only "device offline" shows an alert. Every other err_msg sends
                            // ACTION_SHOW_NO_CAMERA_CONNECTION without one. A null result or a
                            // request failure does nothing.
                            mRingPlayImage.setVisibility(View.GONE);
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.golive_camera_offline));
                            dialog.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(dialog!=null){
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.create().show();
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_CAMERA_CONNECTION));
                        }else{
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_CAMERA_CONNECTION));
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
     * Replaces the container's content with a continuously rendering GLES 2 surface, reusing
     * renderManager when present. Devices without support get a toast.
     */
    private void initGLSurfaceView(){
        gl_view_container.removeAllViews();
        if(checkGLEnvironment()) {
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
            gl_view_container.addView(gl_view);
        }else{
            Toast.makeText(getContext(),"this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 0x20000 in reqGlEsVersion is GLES version 2.0. Emulator builds also pass.
     */
    public boolean checkGLEnvironment() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo cfgInfo = am.getDeviceConfigurationInfo();
        final boolean supportsEs2 =
                cfgInfo.reqGlEsVersion >= 0x20000 || (android.os.Build.VERSION.SDK_INT >= 15
                        && (Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Reads gl_view on its GL thread, where the GL context is current, then delivers the bitmap on
     * the UI thread. The bitmap may be null.
     */
    private void captureBitmap(final BitmapReadyCallbacks bitmapReadyCallbacks) {

        if (gl_view == null) {
            return;
        }
        gl_view.queueEvent(new Runnable() {

            @Override
            public void run() {

                final Bitmap snapshotBitmap = createBitmapFromGLSurface2(0, 0, gl_view.getWidth(), gl_view.getHeight());

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmapReadyCallbacks.onBitmapReady(snapshotBitmap);
                    }
                });

            }
        });
    }

    /**
     * Copies a GL region into a bitmap using two w*h int arrays; 1080 by 1920 takes about 8.3 MB
     * each. A black or transparent middle column returns null.
     */
    private Bitmap createBitmapFromGLSurface2(int x, int y, int w, int h) {
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);

        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

            int offset1, offset2;

            if (isBlackOrTransparent(w, h, bitmapBuffer)) {
                Log.w(TAG, "createBitmapFromGLSurface2 is Black !!!");
                return null;
            }

            // Flip vertically and swap the red and blue channels (GL RGBA -> Android ARGB)
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    // A pixel read as 0xFF332211 becomes 0xFF112233: the blue and red bytes swap,
                    // and alpha and green stay.
                    int texturePixel = bitmapBuffer[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xff;
                    int red = (texturePixel << 16) & 0x00ff0000;
                    int pixel = (texturePixel & 0xff00ff00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }

            return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
            Log.e(TAG, "createBitmapFromGLSurface2 : " + e.getMessage(), e);
            return null;
        }
    }

    // Samples the centre column over the middle third; the first pixel that is neither black nor
    // transparent ends the scan with false.
    private boolean isBlackOrTransparent(int width, int height, int[] buffer) {
        // Width 640 and height 300 sample column 320, rows 100 to 199. Heights below 3 give no
        // rows, and the method returns true.
        int startWidth = width / 2;
        int startHeight = height / 3;
        boolean isBlackOrTransparent = true;
        for (int i = startHeight; i < (startHeight * 2); i++) {
            boolean isBlack;
            boolean isTransparent = false;
            if (buffer[i * width + startWidth] == 0xff000000) {
                isBlack = true;
            } else {
                isBlack = false;
            }

            if (isBlack == false) {
                if (buffer[i * width + startWidth] == 0x00000000) {
                    isTransparent = true;
                } else {
                    isTransparent = false;
                }
            }

            isBlackOrTransparent = (isBlack == true) || (isTransparent == true);
            if (!isBlackOrTransparent) {
                break;
            }
        }
        return isBlackOrTransparent;
    }
    
    /**
     * Adds a media store row for the path as a JPEG, with the current time as the date taken.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        Log.e(TAG, "[" + PadGoLiveFragment.class.getClass().getName() + "] - onPTZControl");

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    
    /**
     * The switches are enabled or disabled together, and the wait dialog shows while they are
     * disabled. fnfheck appears only in the log.
     */
    private void enable_ptz_switch(Boolean enable, int fnfheck) {
        Log.d("ptz control", "enable_ptz_switch:"+fnfheck+" " + enable);
        showProgressDialog(!enable, 4);

        btn_switch_auto_pan.setEnabled(enable);
        btn_switch_patrol.setEnabled(enable);
        btn_switch_human_tracking.setEnabled(enable);
        mPTZSetting.setEnabled(enable);
    }
    
    /**
     * Reloads pan-tilt state, enabling the switches first. Fields are read in order, so a missing
     * key keeps earlier values and skips later ones. Each slot shows its name in blue with its
     * button enabled, or a default label with its button disabled.
     */
    public void update_info_pt_camera() {
        mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject json) {
                try {
                    enable_ptz_switch(true,1);
                    speedo = json.getInt("speed");
                    preset_1_str = json.getString("preset_1");
                    preset_2_str = json.getString("preset_2");
                    preset_3_str = json.getString("preset_3");
                    preset_4_str = json.getString("preset_4");
                    ptz_type_human_tracking = json.getInt("human_tracking");
                    ptz_type_ptz_status = json.getInt("ptz_status");
                    DBLog.d("preset", "preset_1_str " + preset_1_str + " preset_2_str " + preset_2_str + " preset_3_str " + preset_3_str + " preset_4_str " + preset_4_str);
                    if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                        textView_preset1.setText(preset_1_str);
                        textView_preset1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_1_v2.setEnabled(true);
                    } else {
                        textView_preset1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
                        textView_preset1.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_1_v2.setEnabled(false);
                    }

                    if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                        textView_preset2.setText(preset_2_str);
                        textView_preset2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_2_v2.setEnabled(true);
                    } else {
                        textView_preset2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
                        textView_preset2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_2_v2.setEnabled(false);
                    }

                    if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                        textView_preset3.setText(preset_3_str);
                        textView_preset3.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_3_v2.setEnabled(true);
                    } else {
                        textView_preset3.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
                        textView_preset3.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_3_v2.setEnabled(false);
                    }

                    if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                        textView_preset4.setText(preset_4_str);
                        textView_preset4.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        mPreset_4_v2.setEnabled(true);
                    } else {
                        textView_preset4.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
                        textView_preset4.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        mPreset_4_v2.setEnabled(false);
                    }

                    Log.d(TAG, "ptz_type_ptz_status"+ptz_type_ptz_status);
                    btn_switch_auto_pan.setSelected(false);
                    btn_switch_patrol.setSelected(false);
                    btn_switch_human_tracking.setSelected(false);

                    // Exactly one switch is marked for activity 1, 2, 3 or 4; other values leave
                    // all three unmarked.
                    if (ptz_type_ptz_status == 1) {
                        btn_switch_auto_pan.setSelected(true);
                    } else if (ptz_type_ptz_status == 2) {
                        btn_switch_patrol.setSelected(true);
                    } else if((ptz_type_ptz_status == 3)||(ptz_type_ptz_status == 4)){
                        btn_switch_human_tracking.setSelected(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                enable_ptz_switch(true,2);
            }
        });

    }
    
    
/**
 * Shows or hides mProgressDialog only while the fragment is added. from only tags the log.
 */
public void showProgressDialog(boolean aBln_show,int from) {
        
        Log.d(TAG,"showProgressDialog:"+aBln_show+" , from:"+from);
        Log.d("edward test","showProgressDialog:"+aBln_show+" , from:"+from);
        
        if (mProgressDialog != null && isAdded()) {
            if(aBln_show) {
                mProgressDialog.show();
            }
            else {
                mProgressDialog.dismiss();
            }
        } else {
            DBLog.e(TAG, "[showProgressDialog] - mProgressDialog is null.");
        }
    }

    /**
     * Same snapshot-then-dialog flow as the tips button, shown the first time the panel ever
     * opens.
     */
    private void show_eva2_tips() {
        
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
        dateTimeFormat.setTimeZone(timezone);

        Calendar mTargetCalendar = Calendar.getInstance(timezone, Locale.getDefault());

        String mStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/"+ Environment.DIRECTORY_PICTURES;

        File mDirectoryFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
        if (!mDirectoryFile.exists() && !mDirectoryFile.mkdir()) {

            mDirectoryFile = new File(Environment.DIRECTORY_PICTURES);

            if (!mDirectoryFile.exists() && mDirectoryFile.mkdir()) {
                mStorageDirectory = "/"+Environment.DIRECTORY_PICTURES;
            }
        }

        mTargetCalendar.setTimeInMillis(System.currentTimeMillis());

        final String fileName = mStorageDirectory+"/"+mMyUid+ dateTimeFormat.format(mTargetCalendar.getTime()) + ".jpg";
        String mTimestamp = dateTimeFormat.format(mTargetCalendar.getTime());

        addImageToGallery(fileName, getActivity().getApplicationContext());

        RtmpLiveNative.rtmpSnapshot(fileName);
        
        // Poll until the native snapshot file appears, then show it in the tips dialog
        final CountDownTimer countDownTimer = new CountDownTimer(10000, 100) {
            @Override
            public void onTick(long l) {
                File file = new File(fileName);
                if (file.exists()) {
                   
                    cancel();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            
                            Bitmap decoded = BitmapFactory.decodeFile(fileName);
                            if (decoded == null) {
                                return;
                            }
                            Bitmap bitmap = Bitmap.createBitmap(decoded);
                            Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            
                            androidx.appcompat.app.AlertDialog.Builder dlgBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.PrivacyDialog);

                            View myView = getLayoutInflater().inflate(R.layout.ptz_tips_pad, null);
                            final androidx.appcompat.app.AlertDialog myDialog = dlgBuilder.create();
                            myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            myDialog.setView(myView, 0, 0, 0, 0);
                            myDialog.setCanceledOnTouchOutside(false);
                            myDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window window = myDialog.getWindow();
                            lp.copyFrom(window.getAttributes());
                            lp.width = android.app.ActionBar.LayoutParams.MATCH_PARENT;
                            lp.height = mView.getHeight();
                            lp.gravity = Gravity.BOTTOM;
                            window.setAttributes(lp);

                            Button okButton = myView.findViewById(R.id.btn_OK);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                }
                            });

                            TextView tt1 = myView.findViewById(R.id.textView_preset1);
                            TextView tt2 = myView.findViewById(R.id.textView_preset2);
                            TextView tt3 = myView.findViewById(R.id.textView_preset3);
                            TextView tt4 = myView.findViewById(R.id.textView_preset4);
                            tt1.setText(getResources().getString(R.string.PTZ_Prest_Point)+"1");
                            tt2.setText(getResources().getString(R.string.PTZ_Prest_Point)+"2");
                            tt3.setText(getResources().getString(R.string.PTZ_Prest_Point)+"3");
                            tt4.setText(getResources().getString(R.string.PTZ_Prest_Point)+"4");

                            ImageView iv = myView.findViewById(R.id.myspotcam_video_view);

                            iv.setImageBitmap(b);

                            myDialog.show();

                            file.delete();
                        }
                    },  500);
                } else {
                    Log.d(TAG, "src picture not exists");
                }
            }
            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * Sends speed together with the tracking type. A false result or a failure retries after 1 s,
     * at most twice.
     */
    private void setSpeedHumanTrackingRetry(final String speed, final String type_ht) {
        mTestAPI.setSpeed_humanTracking(mCid, mUid, speed, type_ht, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean state) {
                if (!state) {
                    if (getActivity() != null) {
                        if (mPtzRetryCnt < 2) {
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSpeedHumanTrackingRetry(speed, type_ht);
                                }
                            }, 1000);
                        } else {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } else {
                    update_info_pt_camera();
                    showProgressDialog(false, 121);
                }
            }

            @Override
            public void onFail() {
                if (getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedHumanTrackingRetry(speed, type_ht);
                            }
                        }, 1000);
                    } else {
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });
    }

    /**
     * Sends speed alone, with the same retry rule.
     */
    private void setSpeedRetry(final String speed) {
        mTestAPI.setSpeed(mCid, mUid, speed, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean state) {
                if (!state) {
                    if (getActivity() != null) {
                        if (mPtzRetryCnt < 2) {
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSpeedRetry(speed);
                                }
                            }, 1000);
                        } else {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } else {
                    update_info_pt_camera();
                    showProgressDialog(false, 121);
                }
            }

            @Override
            public void onFail() {
                if (getActivity() != null) {
                    if (mPtzRetryCnt < 2) {
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedRetry(speed);
                            }
                        }, 1000);
                    } else {
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });
    }

    /**
     * Shows the wait dialog, then uses the combined call when tracking is active (activity 3 or
     * more) or requested, and the speed call otherwise.
     */
    private void set_ptzSpeedSetting(String speed, String type_ht, Boolean humanTracking) {

        showProgressDialog(true, 5);

        if ((ptz_type_ptz_status >= 3) || humanTracking) {
            setSpeedHumanTrackingRetry(speed, type_ht);
            return;
        }

        setSpeedRetry(speed);
    }

    /**
     * Plain message dialog with an OK button, used for the live continuation question.
     */
    private void showConfirmDialog(String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        AlertDialog mMessageDialog = mBuilder.create();
        mMessageDialog.setMessage(message);
        mMessageDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mMessageDialog.create();
        mMessageDialog.show();
    }

    private void showConfirmToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Timeline callback that answers a width of 0.
     */
    @Override
    public int getWidthofmView() {
        return 0;
    }


    /**
     * Clock thread. Every 500 ms it fixes the preview aspect, enables talk and snapshot once a
     * picture arrives, watches live and replay connections, and updates the clock and timeline.
     * While STOP it sleeps 1 s and skips the rest.
     */
    class updateTimeRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // keep the preview layout at a fixed aspect ratio
                    if ((mEventPreviewLayout.getHeight() > 0) && ((mEventPreviewLayout.getLayoutParams().width / 80 * 9) != mEventPreviewLayout.getLayoutParams().height)) {
                        // Integer division comes first: width 850 gives 850 / 80 = 10, then 90.
                        mEventPreviewLayout.getLayoutParams().height = mEventPreviewLayout.getLayoutParams().width / 80 * 9;
                        mEventPreviewLayout.setLayoutParams(mEventPreviewLayout.getLayoutParams());
                    }

                    if (mVideoView.getRtmpIsConnected() && mVideoView.getRtmpIsGotPicture()) {
                        // Talk is enabled only for owners or users with talk authority, and not
                        // when opened from now on air.
                        if (!mTalkBtn.isEnabled() && (mOwner || mTwoWayAudioAuthority)) {
                            if (!mIsStartFromNowOnAIr) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTalkBtn.setEnabled(true);
                                    }
                                });
                            }
                        }
                        if (!mSnapshotBtn.isEnabled()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSnapshotBtn.setEnabled(true);
                                }
                            });
                        }

                        // A firmware dialog still showing is closed out once the stream has a
                        // picture, marked as 100 percent.
                        if (mUProgressDialog != null && mUProgressDialog.isShowing()) {
                            if (tmprogress != 100) {
                                timer.cancel();
                                mUProgressDialog.setMessage(getString(R.string.Btn_Touch_Screen_To_Leave));
                                mUProgressDialog.setCanceledOnTouchOutside(true);
                                mUProgressDialog.setProgress(100);
                                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mUProgressDialog.setMax(100);
                                mUProgressDialog.show();
                                tmprogress = 100;
                                if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }

                    if (mPlayStatus == PlayStatus.STOP) {
                        Thread.sleep(1000);
                        continue;
                    }

                    if (mPlayMode == PlayMode.LIVE) {
                        MyBradeTroGlobalVariable gv = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
                        // The first pass after a start waits one extra second.
                        if (mWaitingInitVideo) {
                            mWaitingInitVideo = false;
                            Thread.sleep(1000);
                        }

                        if (mPlayStatus != PlayStatus.STOP && mPlayMode == PlayMode.LIVE) {
                            if (mVideoView.getRtmpIsConnected() && mVideoView.getRtmpIsGotPicture()) {
                                // Connected with a picture: the connection check is cancelled on
                                // each pass and the wait dialog closes.
                                mHandler.sendMessage(mHandler.obtainMessage(STOP_COUNTDOWN));
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                        } else {
                            continue;
                        }
                    } else if (mPlayStatus == PlayStatus.PLAY && mPlayMode == PlayMode.REPLAY) {
                        if (mVideoView.getRtmpIsConnected() && mVideoView.getRtmpIsGotPicture()) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                            ) {
                                // End of the piece in milliseconds: 5,000,000 + 20 * 1000 =
                                // 5,020,000.
                                long duration = mPlayBackTime + mReplayEventDuration * 1000;
                                long playBackTime = 0;
                                String tmp = mVideoView.getRtmpTime();

                                if (tmp != null && !tmp.isEmpty()) {
                                    playBackTime = Long.parseLong(tmp);
                                }
                                // Ten passes at the same position add up to 5000 ms.
                                if (mReplayStuckTime != playBackTime) {
                                    mReplayStuckTime = playBackTime;
                                    mReplayDisconnectedTime = 0;
                                } else {
                                    mReplayDisconnectedTime += 500;
                                }
                                // stop when the event has been played or the picture has been stuck for 5 s
                                if (playBackTime >= duration || mReplayDisconnectedTime >= 5000) {
                                    stopStreaming();
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_REPLAY_LAYOUT));
                                }
                            }
                        }
                    }
                    doTimeUpdate();
                    doTimeLineUpdate();
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every 10 seconds it keeps the live or replay session alive while keepalive is set. Every
     * sixth cycle it moves the timeline and fetches new events and pieces, even when keepalive is
     * off.
     */
    public class TimelineUpdateThread implements Runnable {

        private long mRefreshDuration = 10;      // sec

        // the counters below are counted in refresh cycles
        private long mLiveTimeInterval = 0;
        private long mLiveMaxInterval = 6;
        private long mLiveMaxEndCounter = 10;

        private long mPlaybackTimeInterval = 0;

        private long mEventTimeInterval = 0;

        @Override
        public void run() {
            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
                // Recorded-piece types count every cycle and end after 12, which is 120 s, against
                // 6 * 10 s * 10 = 600 s otherwise.
                mLiveMaxInterval = 1;
                mLiveMaxEndCounter = 12;
            }

            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(mRefreshDuration * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                try {

                    if (keepalive) {
                        if (mPlayMode == PlayMode.LIVE) {
                            if (mAlive == 1) {
                                playbackEndCounter = 0;
                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                ) {
                                    twowayKeepAlive();
                                }

                                // With a maximum of 10, the stream stops on the tenth count,
                                // because the test is strictly below the maximum.
                                if (++mLiveTimeInterval >= mLiveMaxInterval) {
                                    mLiveTimeInterval = 0;
                                    liveEndCounter++;
                                    if (liveEndCounter < mLiveMaxEndCounter) {
                                        if (mIsP2P != 1) {
                                            // keep alive
                                            mTestAPI.liveRtmpUrl(mCid, mUid, mVsHost, new TestAPI.TestAPICallback<String>() {
                                                @Override
                                                public void onFail() {
                                                }

                                                @Override
                                                public void onComplete(String response) {
                                                }

                                            });
                                        }
                                    } else {
                                        stopStreaming();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showConfirmDialog(getString(R.string.Live_message_did_coutinue));
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            liveEndCounter = 0;
                            // Replay keep-alive runs every second cycle, about 20 s, so 40 rounds
                            // end replay after about 800 s. A failed or false keep-alive returns
                            // to live.
                            if (++mPlaybackTimeInterval >= 2) {

                                mPlaybackTimeInterval = 0;

                                playbackEndCounter++;
                                if (playbackEndCounter < 40) {
                                    String[] tmp = mReplayUrl.split("/");
                                    mTestAPI.keepAlive(tmp[tmp.length - 1].toString(), mIsInDevice, mVsHost, new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onFail() {
                                            playLive();
                                        }

                                        @Override
                                        public void onComplete(Boolean response) {
                                            if (!response)
                                                playLive();

                                        }

                                    });
                                } else {
                                    stopStreaming();
                                }
                            }
                        }
                    }



                    ++mEventTimeInterval;

                    if (mEventTimeInterval >= 6) {
                        mEventTimeInterval = 0;
                        // An empty stream time throws here and skips the fetch for this round; the
                        // counter is already back to 0.
                        long mCurrentPlaybackTime = Long.parseLong(mVideoView.getRtmpTime());
                        mTimelineView.setCurrentTime(mCurrentPlaybackTime);
                        mTimelineView.updateUI(0, 0);

                        mTestAPI.newEventURL(mUid, mCid, latest_event, mVsHost, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onComplete(ArrayList<EventListItem> response) {
                                if (response.isEmpty()) return;

                                Calendar cal = Calendar.getInstance(timezone, Locale.getDefault());

                                for (EventListItem eventItem : response) {
                                    cal.setTimeInMillis(Long.valueOf(eventItem.getSec()) * 1000);
                                    if (eventItem.getEventType() == 0) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000,TimelineView.EventType.EVENT_GREEN);
                                    } else if (eventItem.getEventType() == 1) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                                    } else if (eventItem.getEventType() == 19) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000,TimelineView.EventType.EVENT_GREEN);
                                    } else if (eventItem.getEventType() == 18) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                                    }
                                    else if (eventItem.getEventType() == 22) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_BLUE);
                                    }
                                    if (latest_event < Long.parseLong(eventItem.getSec(), 10))
                                        latest_event = Long.parseLong(eventItem.getSec(), 10);
                                }
                            }
                        });

                        mTestAPI.newPieceURL(mUid, mCid, latest_piece / 1000, mVsHost, new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onComplete(ArrayList<RecordListItem> response) {
                                if (response.isEmpty()) return;

                                for (RecordListItem recItem : response) {
                                    mTimelineView.addEvent(recItem.getStart(), recItem.getEnd() - recItem.getStart(), TimelineView.EventType.EVENT_RECORD);
                                    if (latest_piece < recItem.getEnd()) {
                                        latest_piece = recItem.getEnd();
                                    }
                                }
                            }
                        });
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Ticks once a second: steps the pan arrow animations and, when a replay is requested,
    // fetches the playback URL and starts streaming it.
    class EventCheckThread extends Thread
    {
        /**
         * Set by onPause before the interrupt; the catch blocks leave the loop only when it is
         * true.
         */
        public boolean stopEvent = false;
        /**
         * True while a playback request is out, which blocks new requests until a callback clears
         * it.
         */
        private boolean waitingForResponse = false;

        @Override
        public void run()
        {
            while (!Thread.currentThread().isInterrupted())
            {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    if (stopEvent) {
                        break;
                    } else {
                        continue;
                    }
                }

                // BRADETRO_EVA animates three arrow frames on the UI thread: step 1 shows frame 1,
                // 3 frame 2 and 5 frame 3, and 7 hides the arrow and clears pankiller, about seven
                // seconds.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA)
                {
                    if (lowerrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                lowerrow++;
                                if (lowerrow == 7)
                                {
                                    pankiller = 0;
                                    lowerrow = -1;
                                    mbottomage.setVisibility(View.GONE);
                                    mbottomext.setVisibility(View.GONE);
                                }
                                else if (lowerrow == 1)
                                {
                                    mbottomage.setVisibility(View.VISIBLE);
                                    mbottomext.setVisibility(View.VISIBLE);
                                    mbottomage.setImageResource(R.drawable.down_arrow_1);
                                }
                                else if (lowerrow == 3)
                                {
                                    mbottomage.setImageResource(R.drawable.down_arrow_2);
                                }
                                else if (lowerrow == 5)
                                {
                                    mbottomage.setImageResource(R.drawable.down_arrow_3);
                                }
                            }
                        });
                    }
                    if (upperrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                upperrow++;
                                if (upperrow == 7)
                                {
                                    pankiller = 0;
                                    upperrow = -1;
                                    mupimage.setVisibility(View.GONE);
                                    mtopext.setVisibility(View.GONE);
                                }
                                else if (upperrow == 1)
                                {
                                    mupimage.setVisibility(View.VISIBLE);
                                    mtopext.setVisibility(View.VISIBLE);
                                    mupimage.setImageResource(R.drawable.up_arrow_1);
                                }
                                else if (upperrow == 3)
                                {
                                    mupimage.setImageResource(R.drawable.up_arrow_2);
                                }
                                else if (upperrow == 5)
                                {
                                    mupimage.setImageResource(R.drawable.up_arrow_3);
                                }
                            }
                        });
                    }
                    if (rightarrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                rightarrow++;
                                if (rightarrow == 7)
                                {
                                    pankiller = 0;
                                    rightarrow = -1;
                                    mrightimage.setVisibility(View.GONE);
                                    mrightext.setVisibility(View.GONE);
                                }
                                else if (rightarrow == 1)
                                {
                                    mrightimage.setVisibility(View.VISIBLE);
                                    mrightext.setVisibility(View.VISIBLE);
                                    mrightimage.setImageResource(R.drawable.right_arrow_1);
                                }
                                else if (rightarrow == 3)
                                {
                                    mrightimage.setImageResource(R.drawable.right_arrow_2);
                                }
                                else if (rightarrow == 5)
                                {
                                    mrightimage.setImageResource(R.drawable.right_arrow_3);
                                }
                            }
                        });
                    }
                    if (leftarrow >= 0)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                leftarrow++;
                                if (leftarrow == 7)
                                {
                                    pankiller = 0;
                                    leftarrow = -1;
                                    mleftimage.setVisibility(View.GONE);
                                    mleftext.setVisibility(View.GONE);
                                }
                                else if (leftarrow == 1)
                                {
                                    mleftimage.setVisibility(View.VISIBLE);
                                    mleftext.setVisibility(View.VISIBLE);
                                    mleftimage.setImageResource(R.drawable.left_arrow_1);
                                }
                                else if (leftarrow == 3)
                                {
                                    mleftimage.setImageResource(R.drawable.left_arrow_2);
                                }
                                else if (leftarrow == 5)
                                {
                                    mleftimage.setImageResource(R.drawable.left_arrow_3);
                                }
                            }
                        });
                    }
                }
                else
                {
                    // Other types count on this thread and show one arrow: step 1 shows it, and 4
                    // hides it and clears pankiller.
                    if (lowerrow >= 0)
                    {
                        lowerrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (lowerrow == 4)
                                {
                                    lowerrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_down.setVisibility(View.GONE);
                                    img_arrow_down.setVisibility(View.GONE);
                                }
                                else if (lowerrow == 1)
                                {
                                    img_back_arrow_down.setVisibility(View.VISIBLE);
                                    img_arrow_down.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    if (upperrow >= 0)
                    {
                        upperrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (upperrow == 4)
                                {
                                    upperrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_up.setVisibility(View.GONE);
                                    img_arrow_up.setVisibility(View.GONE);
                                }
                                else if (upperrow == 1)
                                {
                                    img_back_arrow_up.setVisibility(View.VISIBLE);
                                    img_arrow_up.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    if (rightarrow >= 0)
                    {
                        rightarrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (rightarrow == 4)
                                {
                                    rightarrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_right.setVisibility(View.GONE);
                                    img_arrow_right.setVisibility(View.GONE);
                                }
                                else if (rightarrow == 1)
                                {
                                    img_back_arrow_right.setVisibility(View.VISIBLE);
                                    img_arrow_right.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    if (leftarrow >= 0)
                    {
                        leftarrow++;
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (leftarrow == 4)
                                {
                                    leftarrow = -1;
                                    pankiller = 0;
                                    img_back_arrow_left.setVisibility(View.GONE);
                                    img_arrow_left.setVisibility(View.GONE);
                                }
                                else if (leftarrow == 1)
                                {
                                    img_back_arrow_left.setVisibility(View.VISIBLE);
                                    img_arrow_left.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }

                // While a request is out, only the arrows advance.
                if (waitingForResponse) continue;

                if (mNewEvent)
                {
                    Calendar c = Calendar.getInstance(timezone, Locale.getDefault());
                    // Whole seconds since playBack: 1999 ms gives 1, which is not enough, and 2000
                    // gives 2, which starts the request.
                    long sec = (c.getTimeInMillis() - mNowTime) / 1000;
                    if (sec > 1)
                    {
                        mReplayStart = true;
                        mNewEvent = false;
                    }
                }

                // Shows the wait dialog, waits one second, clears the live counter and requests
                // the playback URL. The owner and non-owner branches send the same request and
                // handle it the same way.
                if (mReplayStart && mPlayMode == PlayMode.REPLAY)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mDialog != null && !mDialog.isShowing())
                            {
                                mDialog.show();
                            }
                        }
                    });

                    waitingForResponse = true;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        new TestAPI();
                        if (stopEvent) {
                            break;
                        } else {
                            continue;
                        }
                    }
                    liveEndCounter = 0;
                    if (mOwner)
                    {
                        mTestAPI.playbackRtmpUrl(mCid, mPlayBackTime / 1000, mUid, mVsHost, new TestAPI.TestAPICallback<PlaybackItem>()
                        {
                            @Override
                            public void onComplete(PlaybackItem item)
                            {
                                // A reply is used only while still in REPLAY with a non-zero time,
                                // so returning to live in the meantime drops it.
                                if (item != null && mPlayMode == PlayMode.REPLAY && mPlayBackTime != 0)
                                {
                                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
                                    {
                                        boolean error = true;
                                        // Result codes -4 to -7 set error to false, which skips
                                        // streaming and posts ACTION_SHOW_NO_RECORD_DIALOG instead.
                                        // Any other code leaves error true and streams the returned URL.
                                        switch (item.getRes())
                                        {
                                            case -4:
                                                error = false;
                                                break;
                                            case -5:
                                                error = false;
                                                break;
                                            case -6:
                                                error = false;
                                                break;
                                            case -7:
                                                error = false;
                                                break;
                                        }
                                        if (error)
                                        {
                                            // Keeps the URL and source, hides the still picture,
                                            // hides the play button unless mAlive is 3, starts
                                            // replay and moves the event list to the replay time.
                                            mReplayUrl = item.getStreamUrl();
                                            mIsInDevice = item.getIsInDevice();

                                            mRingPlayImage.setVisibility(View.GONE);
                                            if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);
                                            startStreaming(mReplayUrl);
                                            eventListFragment.initEventList(mPlayBackTime);
                                        }
                                        else
                                        {
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_RECORD_DIALOG));
                                        }
                                    }
                                    else
                                    {
                                        mReplayUrl = item.getStreamUrl();
                                        mIsInDevice = item.getIsInDevice();

                                        mRingPlayImage.setVisibility(View.GONE);
                                        if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);
                                        startStreaming(mReplayUrl);

                                        eventListFragment.initEventList(mPlayBackTime);
                                    }
                                }
                                // Both flags are cleared whether or not an item arrives.
                                mReplayStart = false;
                                waitingForResponse = false;
                            }

                            @Override
                            public void onFail()
                            {
                                if (mDialog != null)
                                {
                                    mDialog.dismiss();
                                }
                                mReplayStart = false;
                                waitingForResponse = false;
                            }
                        });
                    }
                    else
                    {
                        mTestAPI.playbackRtmpUrl(mCid, mPlayBackTime / 1000, mUid, mVsHost, new TestAPI.TestAPICallback<PlaybackItem>()
                        {
                            @Override
                            public void onComplete(PlaybackItem item)
                            {
                                if (item != null && mPlayMode == PlayMode.REPLAY && mPlayBackTime != 0)
                                {
                                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2)
                                    {
                                        boolean error = true;
                                        switch (item.getRes())
                                        {
                                            case -4:
                                                error = false;
                                                break;
                                            case -5:
                                                error = false;
                                                break;
                                            case -6:
                                                error = false;
                                                break;
                                            case -7:
                                                error = false;
                                                break;
                                        }
                                        if (error)
                                        {
                                            mReplayUrl = item.getStreamUrl();
                                            mIsInDevice = item.getIsInDevice();

                                            mRingPlayImage.setVisibility(View.GONE);
                                            if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);
                                            startStreaming(mReplayUrl);
                                            eventListFragment.initEventList(mPlayBackTime);
                                        }
                                        else
                                        {
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_RECORD_DIALOG));
                                        }
                                    }
                                    else
                                    {
                                        mReplayUrl = item.getStreamUrl();
                                        mIsInDevice = item.getIsInDevice();

                                        mRingPlayImage.setVisibility(View.GONE);
                                        if (mAlive != 3) mRingPlayBtn.setVisibility(View.GONE);

                                        startStreaming(mReplayUrl);

                                        eventListFragment.initEventList(mPlayBackTime);
                                    }
                                }
                                // Same flag reset as the owner path.
                                mReplayStart = false;
                                waitingForResponse = false;
                            }

                            @Override
                            public void onFail()
                            {
                                if (mDialog != null)
                                {
                                    mDialog.dismiss();
                                }
                                mReplayStart = false;
                                waitingForResponse = false;
                            }
                        });
                    }
                }
            }
        }
    }
}
