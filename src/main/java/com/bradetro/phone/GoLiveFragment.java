/*
 * Holds the constants and per-instance state of a Fragment that acts as callback target for a
 * timeline view, an RTMP surface view, an RTMP status text view and a make-video dialog. Integer
 * codes name play modes, RTMP connection states, firmware-update progress steps and UI actions.
 * Millisecond intervals and counters, with java.util.Timer and TimerTask pairs, hold timing for
 * keep-alive, event checks and firmware updates. Several flags and timeline timestamps are static,
 * so every instance in the process shares one copy, while view, dialog and device-identity fields
 * belong to each instance.
 */
package com.bradetro.phone;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.WatermarkTransformation;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.ConfirmFirmwareDialog;
import com.bradetro.shared.widget.PresetView;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import com.tutk.IOTC.TUTKClient;
import com.warkiz.widget.IndicatorSeekBar;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The four interfaces let one instance of this class be registered wherever a TimelineView,
 * RtmpSurfaceView, RtmpStatusTextView or MakeVideoDialog callback is expected.
 */
public class GoLiveFragment extends Fragment implements
        TimelineView.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,MakeVideoDialog.MakeVideoDialogListener
{
    private static String TAG = "GoLiveFragment";
    /**
     * The play-mode codes 1 to 7 are distinct, so any one value of mPlayMode identifies exactly
     * one mode.
     */
    public static final int PLAY_MODE_LIVE = 1;
    public static final int PLAY_MODE_REPLAY_30S = 2;
    public static final int PLAY_MODE_REPLAY = 3;
    public static final int PLAY_MODE_STOP = 4;
    public static final int PLAY_MODE_OFFLINE = 5;
    public static final int PLAY_MODE_UNDEFINED = 6;
    public static final int PLAY_MODE_IDLE = 7;
    /**
     * RTMP_UNDEFINED is 0, which is also Java's default for an int field, so an unset state reads
     * as undefined.
     */
    private static final int RTMP_UNDEFINED = 0;
    private static final int RTMP_CONNECTED = 1;
    private static final int RTMP_DISCONNECTED = 2;
    /**
     * 60000 ms equals UPDATE_EVENT_TIME_INTERVAL (60 * 1000), so the timeline and event intervals
     * share the same one-minute length.
     */
    private static final int TIMELINE_UPDATE_TIME_INTERVAL = 60000;     // 60sec
    /**
     * 30 * 1000 gives 30000 ms.
     */
    private static final int DISCONNECTED_TIME_MAX = 30 * 1000;         // 30sec
    private static final int LANDSCAPE_UI_DISAPPEAR_TIME_MAX = 5000;    // 5sec
    /**
     * A 500 ms period gives two ticks per second, and the 1000 ms delay equals two such periods.
     */
    private static final int EVENT_CHECKER_TIME_INTERVAL = 500;         // 500ms
    private static final int EVENT_CHECKER_TIME_DELAY = 1000;           // 1000ms
    private static final int LOCAL_30S_PLAYBACK = 3;

    private static final int KEEP_ALIVE_LIVE_TIME_COUNT = 10;                          // Keep Alive count (10 * 60sec = 10min)
    /**
     * Starts at 0 and is meant to be compared against KEEP_ALIVE_LIVE_TIME_COUNT, as its name
     * pairs with that constant.
     */
    private int mKeepAliveLiveCounter = 0;

    private int mKeepAliveDoorbellRetryCounter = 0;
    private TUTKClient.OnNoRecordListener mOnNoRecordListener;
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;

    /**
     * With KEEP_ALIVE_REPLAY_TIME_INTERVAL at 20000 ms, 30 counts give 600000 ms, the same total
     * as the live case of 10 counts of 60000 ms.
     */
    private static final int KEEP_ALIVE_REPLAY_TIME_COUNT = 30;                        // Keep Alive count (30 * 20sec = 10min)
    private int mKeepAliveReplayCounter = 0;

    private static final int UPDATE_EVENT_TIME_INTERVAL = 60 * 1000;             // 60sec
    /**
     * 3 * 60 * 1000 gives 180000 ms, three times the event interval above it.
     */
    private static final int UPDATE_RECORD_TIME_INTERVAL = 3 * 60 * 1000;

    /**
     * The failure codes -1 and -2 and the sentinel -100 are negative, so none of them can be
     * mistaken for a progress step, which all lie from 0 to 100.
     */
    private static final int UPDATE_REQUEST_FAILED = -1;
    private static final int UPDATE_FAILED = -2;
    private static final int UPDATE_STEP_NOTHING = -100;
    /**
     * 100 sits just above the last step value 99, so progress steps run 0, 33, 66, 99 and then
     * complete.
     */
    private static final int UPDATE_STEP_COMPLETE = 100;
    /**
     * Each step value is the lower bound of the percentage range in its name, for example 33
     * starts the 33-to-66 range.
     */
    private static final int UPDATE_STEP_00_TO_33 = 0;
    private static final int UPDATE_STEP_33_TO_66 = 33;
    private static final int UPDATE_STEP_66_TO_99 = 66;
    private static final int UPDATE_STEP_99_TO_100 = 99;

    /**
     * Each step has its own time budget: 3, 5, 3 and 5 minutes for the ranges from 0 up to 100, a
     * total of 16 minutes or 960000 ms across all four steps.
     */
    private static final int UPDATE_TIME_99_TO_100 = 5 * 60 * 1000;                   // 5min
    private static final int UPDATE_TIME_66_TO_99 = 3 * 60 * 1000;                   // 3min
    private static final int UPDATE_TIME_33_TO_66 = 5 * 60 * 1000;                   // 5min
    private static final int UPDATE_TIME_00_TO_33 = 3 * 60 * 1000;                   // 3min

    /**
     * The action codes run without gaps from 7 to 27, and each value is distinct, so one int can
     * select one UI action.
     */
    private static final int ACTION_SHOW_PTZ_MOVING_ARROW = 7;
    private static final int ACTION_SHOW_LANDSCAPE_UI = 8;
    private static final int ACTION_SHOW_DISCONNECTED_DIALOG = 9;
    private static final int ACTION_UPDATE_RTMP_TIME = 10;
    private static final int ACTION_SHOW_PROGRESS_DIALOG_YES = 11;
    private static final int ACTION_SHOW_PROGRESS_DIALOG_NO = 12;
    private static final int ACTION_BACK_TO_LOGINPAGE = 13;
    private static final int ACTION_DISSMISS_DISCONNECTED_TEXT = 14;
    private static final int ACTION_SHOW_DISCONNECTED_TEXT = 15;
    private static final int ACTION_SHOW_REPLAY_LAYOUT = 16;
    private static final int ACTION_DISSMISS_REPLAY_LAYOUT = 17;
    private static final int ACTION_SHOW_NO_RECORD_DIALOG = 18;
    private static final int ACTION_RESTORE_INITIAL_STATE = 19;
    private static final int ACTION_SHOW_NO_NETWORK_CONNECTION = 20;
    private static final int ACTION_SHOW_NO_SERVER_CONNECTION = 21;
    private static final int ACTION_SHOW_NO_CAMERA_CONNECTION = 22;
    private static final int ACTION_SHOW_NO_VIDEO_CONNECTION = 23;
    private static final int ACTION_RETRY_CONNECTION = 24;

    private static final int ACTION_ASK_KEEP_LIVE = 25;
    private static final int ACTION_ASK_KEEP_PLAYBACK = 26;
    private static final int ACTION_ENABLE_SNAPSHOT_BUTTON = 27;


    private boolean mIsPhoneLandscape;
    private boolean mIsStartFromNowOnAIr;

    /**
     * These flags are static, so their values are shared by every instance of this fragment and
     * persist across instances for as long as the process lives.
     */
    private static boolean mControlUIFlag = true;
    private static boolean mIsWorkingFlag = true;
    private static boolean mIsUIHideFlag = true;
    private static boolean mIsKeepWorkingFlag;

    private String mLanguage;
    private TimeZone mTimeZone;
    private SimpleDateFormat mDateFormat;

    private RtmpView mRtmpView;

    /**
     * Starts in live mode rather than idle or undefined.
     */
    private int mPlayMode = PLAY_MODE_LIVE;
    private int mRtmpState = RTMP_UNDEFINED;

    /**
     * Public and static, so other classes can read or set it without holding an instance.
     */
    public static boolean isSoundActivated;

    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveReplayTime = 0;
    private int mKeepAliveReplay30sTime = 0;
    private int mUpdateEventTime = 0;
    private int mUpdateRecordTime = 0;
    private int mUpdateTimer;

    private int mKeepAliveLiveTimeInterval = 0;
    private int mKeepAliveLiveTimeCount = 0;

    private int mKeepAliveReplayTimeInterval = 0;
    private int mKeepAliveReplay30sTimeInterval = 0;
    /**
     * A java.util.TimerTask can be scheduled only once, so each timer here is paired with its own
     * task field that must be replaced with a new task before it is scheduled again.
     */
    private Timer mUpdateFirmwareTimer;
    private TimerTask mUpdateFirmwareTimerTask;

    private int mTimelineUpdateTime = 0;
    private boolean mIsTimelineMoving = false;
    private int mLandscapeUIDisappearTime = 0;

    /**
     * Expected to hold one of the UPDATE_STEP_* or UPDATE_* codes above.
     */
    private int mUpdateStepNow;

    private TimelineView mTimelineView;
    /**
     * The previous, current and next start times are static, so they are shared between instances
     * rather than reset with a new fragment.
     */
    private static long mPrevStartTime;
    private static long mCurrentStartTime;
    private static long mNextStartTime;
    private boolean mIsLoadNewRecordAndEvent = false;
    private boolean mIsEventUpdating = false;
    private boolean mIsRecordUpdating = false;
    /**
     * The only record-and-event loading flag that starts true; the loading and updating flags
     * beside it start false.
     */
    private boolean mIsFirstLoadRecordAndEvent = true;
    private boolean mIsLocalRecord = false;
    private boolean mIsGet30sPlaybackTime = false;
    /**
     * Static like the timeline times, so replay duration, disconnected time and stuck time are
     * shared by all instances.
     */
    private static long mReplayEventDuration;
    private static int mReplayDisconnectedTime;
    private static long mReplayStuckTime;

    // Server API
    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * The iterator walks the UUID list below; once created, a java.util iterator fails on its next
     * step if the list is structurally changed other than through that iterator.
     */
    private Iterator<UUID> mHttpTaskIDIter;
    private ArrayList<UUID> mHttpTaskIDList;
    private TestAPI mTestAPI;
    private int mSdcardInfo;

    private boolean mPt_enable;

    // View layout
    private RelativeLayout gl_view_container;
    private GLSurfaceView gl_view;

    private ImageView mBtnPrev;
    private ImageView mBtnNext;
    private ImageView mBtnRepeat;
    private ImageView mBtnGoLiver;
    private RelativeLayout mLayoutTimelineView;
    private RelativeLayout mTimelineLayout;
    private ImageView mBtnCloseTimeline;

    private LinearLayout mLayoutTimeChooser;
    private Button mEnableOneDay;
    private Button mMoreThanOneDay;
    private RelativeLayout mLayoutSeekBar;
    private TextView mSeekBarText;
    private SeekBar mSeekbar;
    private ImageButton mTimeChooser;
    private IndicatorSeekBar mSpeedo;


    private LinearLayout mFuncLayout;
    private ImageButton mBackFuncBtn;

    private ImageButton mImgSound;
    private LinearLayout mImgLinear;
    private LinearLayout mImgLinear2;
    private LinearLayout mImgLinear3;
    private TextView mTopDateText;
    private TextView mSdcardBusyText;
    private boolean dewarpSettingIsInit;
    public LinearLayout mLayoutSound;

    private ImageButton mFilmBtn;
    private ImageButton mMoreBtn;
    private ImageButton btn_ptz_tips;
    private LinearLayout mLayoutMore;
    private LinearLayout mLayoutPreset;
    private LinearLayout mLayoutTalk;
    private LinearLayout mLayoutVisualSearch;
    private LinearLayout mLayoutShare;
    private LinearLayout mLayoutBack;
    private LinearLayout mLayoutMyFilm;
    private LinearLayout mLayoutExport;
    private LinearLayout mLayoutSnapshot;
    private LinearLayout mLayout30p;
    private LinearLayout mPlayControlLayout;
    private ConstraintLayout mPlayController;
    private LinearLayout mPTZPanel;
    private LinearLayout mTopGear;
    private LinearLayout mTimelinePanel;
    private LinearLayout mLinearBottom;

    private LinearLayout mNoConnectLayout;
    private TextView mNoConnectText;
    private TextView mTvSdcardDeviceWarn;
    private TextView mTvStreamingStatus;
    private ImageButton mShareBtn;
    private ImageButton mSnapshotBtn;
    private ImageButton mVisualSearchBtn;

    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    private LinearLayout mReplayBtnLayout;

    private AlertDialog mNoRecordInSdcardDialog;
    private AlertDialog mDisconnectedDialog;
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mNoViDialog;

    private TextView mTapToRetryText;

    private AlertDialog mSdcardFormatDialog;

    private int mPlayBackSpeedLevel;

    private int mPTEnable;
    private int mP2PChannel;
    /**
     * Declared on one line but three separate boolean flags, each false by default.
     */
    private boolean mOwner, mPublish, mSubscribe;
    private int mAlive;

    private String mMyUid;
    private String mUid;
    private String mCid;
    private String mCameraHandle;

    private ImageButton mPlayBtn;

    private ImageView mPlayBackAccelerator;
    private ImageView mPlayBackDecelerator;

    private AlertDialog mKeepAliveDialog;
    /**
     * Same TimerTask rule as the firmware timer: a new task is needed for each scheduling of this
     * timer.
     */
    private Timer mKeepAliveDialogTimer;
    private TimerTask mKeepAliveDialogTimerTask;

    private ImageButton mPTZTour;
    private ImageButton mPTZHome;
    private ImageButton mPTZPan;
    private ImageButton mPTZHumanTrack;
    private ConstraintLayout mPTZPanel_v2;
    private ImageButton mPTZSetting;
    private ImageButton mPTZStop;
    private ImageButton mPTZDown;
    private ImageButton mPTZLeft;
    private ImageButton mPTZRight;
    private ImageButton mPTZUp;
    private ImageButton mptzPanelcloser;
    private ImageButton mptzPanelopener;
    private ImageButton mptzPanelcloser_v2;
    private ImageButton mptzPanelopener_noplan;
    private PresetView mPreset_1;
    private PresetView mPreset_2;
    private PresetView mPreset_3;
    private PresetView mPreset_4;
    private int mPtzRetryCnt = 0;

    // V2 PTZ

    private LinearLayout limg1;
    private LinearLayout limg2;
    private LinearLayout limg3;
    private LinearLayout limg4;

    private LinearLayout layout_ptz_pan_v2;
    private ImageButton mPTZPan_v2;
    private LinearLayout layout_ptz_patrol_v2;
    private ImageButton mPTZTour_v2;
    private LinearLayout layout_ptz_human_tracking_v2;
    private ImageButton mPTZHumanTrack_v2;

    /**
     * Four v2 preset buttons declared together, each a separate field.
     */
    private Button mPreset_1_v2,mPreset_2_v2,mPreset_3_v2,mPreset_4_v2;
    private ImageButton mPTZHome_v2;

    private ImageButton m30pBtn;
    private ImageButton mExportBtn;

    private TextView mtopext;
    private TextView mbottomext;
    private ImageView mbottomage;
    private ImageView mupimage;

    private TextView mleftext;
    private ImageView mleftimage;
    private TextView mrightext;
    private ImageView mrightimage;
    private ImageView img_arrow_right;
    private ImageView img_arrow_left;
    private ImageView img_arrow_up;
    private ImageView img_arrow_down;
    private ImageView img_back_arrow_down;
    private ImageView img_back_arrow_up;
    private ImageView img_back_arrow_left;
    private ImageView img_back_arrow_right;
    private View bg_btn_p1;
    private View bg_btn_p2;
    private View bg_btn_p3;
    private View bg_btn_p4;

    private ImageView mPTZTitle;

    private AlertDialog mUpgradeDialog;
    private AlertDialog mFirmwareUpgradeDialog;
    private ConfirmFirmwareDialog mConfirmFirmwareDialog;
    private ConstraintLayout mUpgradeR;
    private ProgressDialog mUProgressDialog;

    private int mIsAccelerometerControlOrientation;
    private int mScreenOrientation;
    private String mGwSn;
    private String mSN;
    private String mTutkUid;

    private WatermarkTransformation wtfm;
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
    private int dpi;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private long mCurrentTime;

    /**
     * 60 * 1000 gives 60000 ms; ten of these, per KEEP_ALIVE_LIVE_TIME_COUNT, make 600000 ms.
     */
    private static final int KEEP_ALIVE_LIVE_TIME_INTERVAL = 60 * 1000;
    private static final int KEEP_ALIVE_REPLAY_TIME_INTERVAL = 20 * 1000;
    /**
     * 15 * 1000 gives 15000 ms, shorter than the 20000 ms interval for ordinary replay.
     */
    private static final int KEEP_ALIVE_REPLAY_30S_TIME_INTERVAL = 15 * 1000;
    /**
     * 6 * 60 * 60 gives 21600, with no factor of 1000 unlike the millisecond intervals above; it
     * reads as six hours only when counted in seconds.
     */
    private static final int UPDATE_LOAD_TIME_INTERVAL = 6 * 60 * 60;


    private int mIsP2P;
    private String mVsHost;
    private String mVsToken;
    private int mPlanDays;
    private int mRealPlanDays;
    private long mCloudPlanTimeOffset;
    private long mTimeLineTime;

    private String mImageUrl;
    private View mView;

    private long mLoadRecordStartTime;
    private int mTimeoffset;
    private boolean mSdcardInform;
    /**
     * A new Object is created for each fragment instance, so its identity is unique to that
     * instance.
     */
    private Object mToken = new Object();

    private ArrayList<Integer> mVcaArray;
    private long mRTMPCurrentTime;
    private LangTao180RenderMgr renderManager;

}
