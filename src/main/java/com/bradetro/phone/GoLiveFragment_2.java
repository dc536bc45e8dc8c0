package com.bradetro.phone;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.view.OrientationEventListener;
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
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.adaptor.LiveEventListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.widget.ConfirmFirmwareDialog;
import com.bradetro.shared.widget.PresetView;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.tutk.IOTC.TUTKClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Fragment that registers as the callback for both timeline views, the RTMP surface and status
 * text, both video-export dialogs and the MQTT client, so events from all of them arrive at this
 * one instance.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    /**
     * Not final, so any code in this class can reassign the log tag.
     */
    private static String TAG = "GoLiveFragment_2";

    /**
     * Play modes 1 to 7 are public so other classes can compare against them. Each value must stay
     * unique, and none is 0, so an int field left at its Java default matches no mode.
     */
    public static final int PLAY_MODE_LIVE = 1;
    public static final int PLAY_MODE_REPLAY_30S = 2;
    public static final int PLAY_MODE_REPLAY = 3;
    public static final int PLAY_MODE_STOP = 4;
    public static final int PLAY_MODE_OFFLINE = 5;
    public static final int PLAY_MODE_UNDEFINED = 6;
    public static final int PLAY_MODE_IDLE = 7;
    /**
     * 60 * 1000 = 60,000 ms, one minute.
     */
    private static final int UPDATE_RECORD_TIME_INTERVAL = 60 * 1000;
    /**
     * 6 * 60 * 60 = 21,600. This is the number of seconds in six hours, with no factor of 1000
     * unlike the millisecond constants around it, so it must not be mixed with them unconverted.
     */
    private static final int UPDATE_LOAD_TIME_INTERVAL = 6 * 60 * 60;
    private static final int UPDATE_EVENT_TIME_INTERVAL = 60 * 1000;
    /**
     * 1000 * 5 = 5,000 ms.
     */
    private static final int LANDSCAPE_UI_DISAPPEAR_TIME_MAX = 1000 * 5;
    /**
     * 1000 * 30 = 30,000 ms.
     */
    private static final int DISCONNECTED_TIME_MAX = 1000 * 30;
    /**
     * Live pair: 60,000 ms × 10 = 600,000 ms, ten minutes in total.
     */
    private static final int KEEP_ALIVE_LIVE_TIME_INTERVAL = 1000 * 60;
    private static final int KEEP_ALIVE_LIVE_TIME_COUNT = 10;
    /**
     * Replay pair: 15,000 ms × 40 = 600,000 ms, the same ten-minute total as live with shorter
     * steps. Changing one number of a pair changes that total.
     */
    private static final int KEEP_ALIVE_REPLAY_TIME_INTERVAL = 1000 * 15;
    private static final int KEEP_ALIVE_REPLAY_TIME_COUNT = 40;

    /**
     * 1,000 ms, so at most one timeline step per second.
     */
    private static final int TIMELINE_UPDATE_TIME_INTERVAL = 1000;
    private static final int LOCAL_30S_PLAYBACK = 3;
    /**
     * 500 ms period after a first delay of 1,000 ms (EVENT_CHECKER_TIME_DELAY).
     */
    private static final int EVENT_CHECKER_TIME_INTERVAL = 500;
    private static final int EVENT_CHECKER_TIME_DELAY = 1 * 1000;

    /**
     * The ACTION_ codes share one integer range, 8 to 50, and every value is distinct. A new
     * action needs an unused number, since two equal codes cannot be told apart. 8 and 9 are
     * listed out of order here, but only the values matter.
     */
    private static final int ACTION_SHOW_LANDSCAPE_UI = 9;
    private static final int ACTION_SHOW_PTZ_MOVING_ARROW = 8;
    private static final int ACTION_SHOW_DISCONNECTED_DIALOG = 10;
    private static final int ACTION_UPDATE_RTMP_TIME = 11;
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
    private static final int ACTION_DISABLE_SNAPSHOT_BUTTON = 28;
    private static final int ACTION_RESET_GLSURFACEVIEW = 29;
    private static final int ACTION_HIDE_LOADING_UI = 30;
    private static final int ACTION_ENABLE_TWOWAY_BUTTON = 31;
    private static final int ACTION_ENABLE_30s_BUTTON = 32;
    private static final int ACTION_DISABLE_30s_BUTTON = 33;
    private static final int ACTION_SET_PLAYBACK_SPEED = 34;
    private static final int ACTION_STOP_RTMP = 35;
    private static final int ACTION_SHOW_FILM_NOT_READY = 36;
    private static final int ACTION_SHOW_30S_DIALOG = 37;
    private static final int ACTION_OFFLINE_LOCAL_PLAYBACK = 38;
    private static final int ACTION_SHOW_TAP_RETRY = 39;

    private static final int ACTION_SHOW_MOBILE_CAMERA = 40;
    private static final int ACTION_SHOW_END_RECORD = 41;
    private static final int ACTION_SCROLL_EVENT_LIST = 42;
    private static final int ACTION_RESET_SELECTED_EVENT_LIST = 43;
    private static final int ACTION_SET_PLAYBACK_PLAY_PAUSE_ENABLE = 44;
    private static final int ACTION_RESET_PIECES_UPDATE = 45;
    private static final int ACTION_PTZ_SEND = 46;
    private static final int ACTION_EVENT_SCROLLING_END = 47;
    private static final int ACTION_CHECK_NEW_PIECES = 48;
    /**
     * This pair keeps separate codes for the failed and successful outcomes of the same wakeup.
     */
    private static final int ACTION_MQTT_WAKEUP_FAILED_SD = 49;
    private static final int ACTION_MQTT_WAKEUP_SUCCESS_SD = 50;

    /**
     * RTMP_UNDEFINED is 0, the Java default for an int, so a state field never assigned reads as
     * undefined rather than connected or disconnected.
     */
    private static final int RTMP_UNDEFINED = 0;
    private static final int RTMP_CONNECTED = 1;
    private static final int RTMP_DISCONNECTED = 2;

    /**
     * The zoom range is 0.18 to 0.91. The initial value equals the maximum, so zooming starts at
     * the upper bound. The casts narrow double literals to float.
     */
    private static final float INIT_magnification_zoom_in = (float) 0.91;
    private static final float MAX_magnification_zoom_in = (float) 0.91;
    private static final float MIN_magnification_zoom_in = (float) 0.18;

    /**
     * These static flags belong to the class, not to one fragment. Every instance shares them, and
     * they keep their values when the fragment is recreated, until code assigns them again.
     */
    public static boolean gIsNeedToSleep = true;
    private static boolean mIsKeepWorkingFlag = false;
    private static boolean mIsWorkingFlag = true;
    public static boolean mIsPhoneLivePage = false;

    private OrientationEventListener mOrientationListener;

    /**
     * Static as well, so the next, current and previous start times carry over from one fragment
     * instance to the next.
     */
    private static long mNextStartTime = 0;
    private static long mCurrentStartTime = 0;
    private static long mPrevStartTime = 0;

    /**
     * Static replay counters and durations. A new fragment starts from whatever the last instance
     * left unless they are reset explicitly.
     */
    private static long mReplayStuckTime = 0;
    private static int mReplayDisconnectedTime = 0;
    private static long mReplayEventDuration = 0;
    private static boolean mControlUIFlag = true;

    private TextView mSdcardBusyText;

    /**
     * Public static flags that other classes can read and write. Their starting values hold only
     * until the first assignment.
     */
    public static boolean mFullScreenBackToPortrait = false;
    public static boolean mFullScreenClick = false;
    public static boolean mIsGoMobile = false;
    public static boolean mPlayback30Click = false;
    public static boolean mIsUploadMobile = false;
    /**
     * No initializer, so the value starts as false.
     */
    public static boolean isSoundActivated;

    //TextView
    private TextView mRecordText;
    private TextView mRecordText_old;
    private TextView mSeekBar_can_all_time;
    private TextView mLoadingTextRetry;
    private TextView mNoConnectText;
    private TextView mLandTextTime;
    private TextView mLandTextTimeLine;
    private TextView mLayoutLoadingTextDot;
    private TextView mLayoutLoadingText;
    private TextView mLayoutLoadingWaitText;
    private TextView mLayoutWakeupWaitText;
    private TextView mPTZHumanTrack_text;
    private TextView mCanned1;
    private TextView mCanned2;
    private TextView mCanned3;
    private TextView mCanned4;

    /**
     * Starts at channel 0.
     */
    private int mP2PChannel = 0;
    private int mMinute;
    private int mHour;
    private int mMonth;
    private int mNumber;
    private int mRecord_file_time = 0;
    private int mSdcardInfo;
    private boolean mSdcardInform;

    private int mIsLocalised;
    private int mIsP2P;
    private int mDate;

    //String
    private String mCid;
    private String mGWCid;
    private String mCameraName;
    private String mImageUrl;
    private ArrayList<String> mNames;
    private ArrayList<String> mLengths;
    private ArrayList<String> mFileNames;

    //Others
    private IpCamFragmentActivity ipcam;
    /**
     * SimpleDateFormat is not thread-safe. One instance should not be used at the same time from a
     * Timer thread and the UI thread.
     */
    private SimpleDateFormat mDateFormat;
    private RtmpView mRtmpView;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private boolean mLiveRelay = false;
    /**
     * java.util.Timer runs its tasks on its own background thread, so view updates cannot be made
     * from a task directly. A cancelled Timer cannot be scheduled again, and a TimerTask can be
     * scheduled only once, so each restart needs new instances of both.
     */
    private Timer mP2PPauseTimer;
    private TimerTask mP2PPauseTimerTask;
    private Timer mDotsTimer;
    private TimerTask mDotsTimerTask;
    /**
     * Package-private with no modifier, unlike the fields around it.
     */
    long lastClickTime;

    private long mClickPause_time;
    private ProgressBar mProgressBar;
    private TimeLineView_Land_13 mLandTimelineView;

    private int mIntRvEventListSelected;
    private int mIntRvEventListPosition;
    private LiveEventListAdapter mAdapterEventList;
    private boolean mBoolTimeTouch = false;
    private long mRTMPCurrentTime = 0;
    private long mRTMPCurrentTime_CheckPlayback = 0;
    private long mCloudPlanTimeOffset;

    /**
     * Defaults to false.
     */
    private boolean mPlayBack10Min;

    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;

    private boolean mIsStartFromNowOnAIr = false;

    private AudioManager audioManager;

    private NativeAudioPlayer mNAudioPlayer;

    private String mBrandName ;

    //Layouts
    private LinearLayout mNoConnectLayout;
    private LinearLayout mLayoutLandTool;
    private ConstraintLayout mRecordView;
    private LinearLayout mPlayBackControllerLayout;
    private LinearLayout mReplayBtnLayout;
    private ConstraintLayout mPlayController;
    private ConstraintLayout mPlaymessageView;
    private LinearLayout mPTZPanel;
    private ConstraintLayout mPTZPanel_v2;
    private ConstraintLayout mLayoutLoading;
    private MaterialProgressBar mLayoutLoadingAni;
    private ConstraintLayout mLayoutLoadingTextArea;
    private LinearLayout mLayoutMobileAd;
    private ConstraintLayout mLayoutAll;
    private LinearLayout mCannedDialog;
    private ConstraintLayout mLayoutSpinner_can;
    private ConstraintLayout mLayoutSeekbar_can;
    private RelativeLayout mLayoutTimelineView;
    private ConstraintLayout mBtnMobileAd;
    private ConstraintLayout mLayoutLoadingBtnRetry;
    private ConstraintLayout mLayoutLoadingBtnRetryBg;
    private ConstraintLayout mImgLinear;
    private LinearLayout mImgLinear1;
    private LinearLayout mImgLinear2;
    private LinearLayout mImgLinear3;
    private ConstraintLayout mLayoutTimelineTool;
    private RelativeLayout mLayoutLand30s;
    private LinearLayout mLandLayoutFunc;
    private LinearLayout mLayoutShare;
    private LinearLayout mLayoutExport;
    private LinearLayout mLayoutNoNewer;
    private LinearLayout mLayoutMyFilm;
    private ConstraintLayout mLayoutAd;
    private LinearLayout mLandLayoutBg;
    private RelativeLayout mLandLayoutTimelineView;
    private LinearLayout mLandLayoutShot;
    private ConstraintLayout mLandLayoutView;
    private LinearLayout mLandLayoutPlayback;
    private LinearLayout mLandLayoutAudio;
    private ConstraintLayout mLandLayoutPT;
    private LinearLayout mLayoutTimelineRuler;
    private ConstraintLayout mLayoutTop;
    private LinearLayout mPlaybackGoLive_v2;

    private LinearLayout mLayoutBack_jp;
    private LinearLayout mLayout30p_jp;
    private LinearLayout mLayoutTimeChooser_jp;
    private LinearLayout mLayoutSnapshot_jp;
    private LinearLayout mLayoutShare_jp;
    private LinearLayout mLayoutExport_jp;
    private LinearLayout mLayoutVisualSearch_jp;
    private LinearLayout mLayoutMyFilm_jp;
    private LinearLayout mLayoutMore_jp;

    private LinearLayout mLayoutTimelineFilter;
    private ConstraintLayout mLayoutEventList;

    private PresetView mPreset_1;
    private PresetView mPreset_2;
    private PresetView mPreset_3;
    private PresetView mPreset_4;

    //GIF
    private LottieAnimationView mPlayGif_left;
    private LottieAnimationView mPlayGif_right;
    private LottieAnimationView mGifLullaby;

    //ImageView
    private ImageView mLandBtnSearch;
    private ImageView mLandBtnPlaybackSearch;
    private ImageView mLandBtnSnapShot;
    private ImageView mLandBtnPlaybackSnapShot;
    private ImageView mLandBtnAcc;
    private ImageView mLandBtnDec;
    private ImageView mLandBtn30Seconds;
    private ImageView mLandBtnGoLive;
    private ImageView mLandBtnFourChannels;
    private ImageView mRingPlayImage;
    private ImageView mLandBtnAudio;
    private ImageView mBtnFourChannels;
    private ImageView mBtnPrev;
    private ImageView mBtnNext;
    private ImageView mImgPt;
    private ImageView mLandImgPT;
    private ImageView mBtnRepeat;
    private ImageView mBtnCloseTimeline;
    private ImageView mImgTimelineFilter;
    private ImageView mImgFrontCamera;
    private ImageView mImgBackCamera;
    private ImageView mPlayBackAccelerator_v2;
    private ImageView mPlayBackDecelerator_v2;
    private ImageView mBoxAIHumanDetection;
    private ImageView mBoxAIPet;
    private ImageView mBoxAICar;
    private ImageView mBoxAIFaceSaved;
    private ImageView mBoxAIFaceUnSaved;
    private ImageView mBoxAIFence;
    private ImageView mBoxAICry;
    private ImageView mBoxAIScreaming;
    private ImageView mBoxAIFaceCover;
    private ImageView mBoxAIAbnormal;
    private ImageView mBoxAIMissing;
    private ImageView mBoxAIFaint;
    private ImageView mBoxAIPetSound;
    //LandBtn
    private ImageView mLandBtnPlaybackPLayPause;
    private ImageView mLandBtnCloseFullScreen;
    private ImageView mLandBtnCloseFullScreen2;
    private ImageView mBtnFullScreen;
    private Button mEnableOneDay;
    private Button mMoreThanOneDay;

    //Button
    private Button mRingPlayBtn;

    private ImageButton mRecordBtn_old;
    private ImageButton mRecordBtn;
    private ImageButton mPTZTour ;
    private ImageButton mPTZLeft;

    /**
     * These two are android.app.AlertDialog, while the dialogs declared at 350, 351 and 494 are
     * androidx.appcompat.app.AlertDialog. The types differ, so each field needs a dialog from the
     * matching builder.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog mNewProgressDialog;
    private TUTKClient.OnNoRecordListener mOnNoRecordListener;
    private androidx.appcompat.app.AlertDialog mSdcardFormatDialog;
    private androidx.appcompat.app.AlertDialog mSdcardFormatSentDialog;

    private boolean mGetJpg;

    private ArrayList<RecordListItem> mPiecesList;

    /**
     * The plan day count starts at 0 until it is set.
     */
    private int mRealPlanDays = 0;
    private int mPlanDays;

    private ImageButton mPTZRight;
    private ImageButton mPTZDown;
    private ImageButton mPTZUp;
    private ImageButton mPTZStop;
    private ImageButton mPTZHumanTrack;
    private ImageButton mPTZPan;
    private ImageButton mPTZHome;
    private ImageButton mPTZHome_v2;
    private Button mPreset_1_v2;
    private Button mPreset_2_v2;
    private Button mPreset_3_v2;
    private Button mPreset_4_v2;
    /**
     * Boxed Integer rather than int, so these start as null. Unboxing them before a value is
     * assigned throws NullPointerException.
     */
    private Integer mBatteryLevel;
    private Integer mMicLevel;
    private Button mLandBtnMore;
    private Button mLandBtnOne;
    private Button mLandBtnMobileAd;
    private ImageButton mLandBtnKeeper;
    private ImageButton mLandBtnPTUp;
    private ImageButton mLandBtnPTDown;
    private ImageButton mLandBtnPTLeft;
    private ImageButton mLandBtnPTRight;
    private ImageButton mLandBtnTalk;
    private ImageButton btn_ptz_tips;
    private LinearLayout layout_ptz_setting_v2;
    private LinearLayout layout_ptz_patrol_v2;
    private LinearLayout layout_ptz_human_tracking_v2;
    private LinearLayout layout_ptz_pet_tracking_v2;
    private LinearLayout layout_ptz_pan_v2;

    private AlertDialog mFirmwareUpgradeDialog;
    private boolean mOwner;
    private String mGwSn;
    private boolean mIsShare;
    private int mFreeTrialUsed;
    private boolean mPt_enable;

    private ImageView mPlayBackPlayPause;
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mNoRecordInSdcardDialog;

    private long mLongTopTime;
    private boolean mGetCanned;
    private int mGetCannedStatus;
    private RecyclerView mRvEventList;
    private AlertDialog mFilterDialog;
    private ArrayList<Integer> mListFilterId;
    private ImageView img_arrow_left;
    private ImageView img_arrow_right;
    private ImageView img_arrow_up;
    private ImageView img_arrow_down;
    private ImageView img_back_arrow_left;
    private ImageView img_back_arrow_right;
    private ImageView img_back_arrow_up;
    private ImageView img_back_arrow_down;
    /**
     * False until set.
     */
    private boolean mBoolPtzSending;
    private View mCanned_line_l;
    private View mCanned_line_r;
    private View mCanned_line_b;

    private GLSurfaceView          gl_view;
    private IpCamViewModel        ipCamViewModel;
    private RelativeLayout        gl_view_container;
    /**
     * False until set.
     */
    private boolean               dewarpSettingIsInit;


    private ImageView     bg_free;
    private View   bg_btn_p1;
    private View   bg_btn_p2;
    private View   bg_btn_p3;
    private View   bg_btn_p4;


    private String mSN;
    private int mAlive;
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    /**
     * Float firmware versions, while the gateway versions below are double. Comparing across the
     * two types widens the float, which can show rounding differences.
     */
    private float mFwVersion;
    private float mFwLatestVersion;
    private double mGWVersion;
    private double mGWLatest_Version;
    private String mLanguage;
    private int dpi;
    private boolean mIsFwAlertOn;
    private boolean mPublish;
    private ConfirmFirmwareDialog mConfirmFirmwareDialog;
    /**
     * Same Timer rules as the other timer pairs: new instances each time the dialog countdown
     * restarts.
     */
    private Timer mKeepAliveDialogTimer;
    private TimerTask mKeepAliveDialogTimerTask;
    private int mPTEnable;
    private long mLoadRecordStartTime;
    private ConstraintLayout mLayoutBack_de;
    private ConstraintLayout mLayout30p_de;
    private ConstraintLayout mLayoutHumanTracking;
    private ConstraintLayout mLayoutPetTracking;
    private ConstraintLayout mLayoutAICry;
    private ConstraintLayout mLayoutAIScreaming;
    private ConstraintLayout mLayoutDangerousZone;
    private ConstraintLayout mLayoutOnDemand;
    private ConstraintLayout mLayoutAIAbnormal;
    private ConstraintLayout mLayoutAIFaceCover;
    private ConstraintLayout mLayoutCoverRemove;
    private ConstraintLayout mLayoutFall;
    private ConstraintLayout mLayoutMotion;
    private ConstraintLayout mLayoutLullaby;
    private ConstraintLayout mLayoutTimeChooser_de;
    private ConstraintLayout mLayoutVisualSearch_fr;
    private ConstraintLayout mLayoutMyFilm_de;
    private ConstraintLayout mLayoutExport_de;
    private ConstraintLayout mLayoutExport_fr;
    private ConstraintLayout mLayoutShare_fr;
    private ConstraintLayout mLayoutSnapshot_fr;
    private ConstraintLayout mLayout30p_fr;
    private ConstraintLayout mLayoutTimeChooser_fr;
    private ConstraintLayout mLayoutBack_fr;
    private ConstraintLayout mLayoutShare_de;
    private ConstraintLayout mLayoutSnapshot_de;
    private ConstraintLayout mLayoutVisualSearch_de;
    private LinearLayout mLayoutMore_de;
    private ConstraintLayout mLayoutMyFilm_fr;
    private LinearLayout mLayoutMore_fr;
    private ConstraintLayout mLayoutHumidity;
    private ConstraintLayout mLayoutTemperature;
    private ConstraintLayout mLayoutBrightness;
    private ConstraintLayout mLayoutAIPet;
    private ConstraintLayout mLayoutAICar;
    private ConstraintLayout mLayoutAIFaceSaved;
    private ConstraintLayout mLayoutAIHumanDetection;
    private ConstraintLayout mLayoutAIFaceUnSaved;
    private ConstraintLayout mLayoutAIFence;
    private ConstraintLayout mLayoutDoorBell;
    private LinearLayout mLayoutPreset;

    private SeekBar mSeekBar_can;

    /**
     * androidx dialog type, separate from the android.app dialogs above.
     */
    private androidx.appcompat.app.AlertDialog mKeepAliveDialog;

    private String mMobileModel;
    private int mMobileType;
    private int mMobileCameraId;
    private int mOrientation;
    private LinearLayout mLayoutMobileCamera;
    private int mIntTimeRuler;
    private int mPlayBackSpeedLevel;
    private LinearLayout mLayoutTimeChooser;
    private LinearLayout mLayoutSnapshot;
    private LinearLayout mLayout30p;
    private LinearLayout mLayoutBack;
    private LinearLayout mLayoutVisualSearch;
    private LinearLayout mLayoutMore;
    private ConstraintLayout mLayoutAudio;
    public LinearLayout mLayoutSound ;
    public ConstraintLayout mLayoutSound_de ;
    public ConstraintLayout mLayoutSound_fr;
    public LinearLayout mLayoutSound_jp;
    private ConstraintLayout mLayoutAIMissing;
    private ConstraintLayout mLayoutAIFaint;
    private ConstraintLayout mLayoutAIPetSound;

    private String mMyUid;
    private String mCameraHandle;
    private String mLullabyStatus;
    private String mLullabyMode;

    private String mFullDuplex;
    private long mCurrentTime;
}
