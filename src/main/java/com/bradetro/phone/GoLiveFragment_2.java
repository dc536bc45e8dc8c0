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
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.VelocityTracker;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.WatermarkTransformation;
import com.bradetro.shared.four_channels.YUVFrame;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.warkiz.widget.IndicatorSeekBar;
import java.io.File;
import java.util.TimeZone;
import android.content.DialogInterface;
import android.os.Message;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.web.HttpClientManager;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import com.bradetro.shared.four_channels.FH_BackToLiveStatusItem;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.tools.CustomLinearSmoothScroller;
import java.util.Date;
import android.hardware.SensorManager;
import com.langtao.fisheye.OneFisheye360Param;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import org.json.JSONArray;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.Window;
import com.bradetro.shared.web.TestAPI.TestAPICallback;
import com.tutk.IOTC.TUTKClientInfo;
import android.graphics.Color;
import com.bradetro.shared.custom.PlaybackItem;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.*;
import androidx.core.view.GravityCompat;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import androidx.fragment.app.FragmentTransaction;
import com.bradetro.phone.visual_search.VisualSearchActivity;
import java.util.Collections;
import java.util.Comparator;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;
import java.nio.IntBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.widget.CheckBox;
import android.content.ContentUris;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import com.makeramen.roundedimageview.RoundedImageView;
import java.io.FileNotFoundException;
import androidx.lifecycle.Observer;
import java.io.FileOutputStream;
import java.io.IOException;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2;
import android.content.res.Configuration;
import android.graphics.Point;
import androidx.constraintlayout.widget.ConstraintSet;
import com.bradetro.shared.tools.ViewSizeUtils;
import android.content.res.Resources;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import android.graphics.BitmapFactory;
import com.bradetro.CountDownTimer;
import com.bradetro.shared.widget.PtzPresetPointSettingDialog;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.bradetro.shared.four_channels.FHActivity;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.shared.custom.ShareListData;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.bradetro.shared.tools.LoginSharedPreferences;
import org.threeten.bp.LocalDate;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.bradetro.shared.widget.KeyBackEditText;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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
    /**
     * These flags are static, so every instance of this fragment shares them.
     */
    private static boolean mIsKeepWorkingFlag = false;

    /**
     * These static flags are shared by every instance of this fragment, so setting them in one
     * instance affects all of them.
     */
    private static boolean mIsWorkingFlag = true;
    /**
     * Static, so every instance and any other class reads and writes the same value. It is cleared
     * before leaving for the firmware upgrade screen.
     */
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

    /**
     * These static flags are shared by every instance of this fragment. The event click handler
     * sets mControlUIFlag to true and mIsKeepWorkingFlag to false.
     */
    private static boolean mControlUIFlag = true;

    private TextView mSdcardBusyText;

    /**
     * Public static flags that other classes can read and write. Their starting values hold only
     * until the first assignment.
     */
    public static boolean mFullScreenBackToPortrait = false;


    /**
     * Static, so the values are shared by every instance of this fragment and outlive it.
     */
    public static boolean mFullScreenClick = false;
    public static boolean mIsGoMobile = false;
    public static boolean mPlayback30Click = false;
    /**
     * This is public and static, so other classes can read it. initView only ever sets it to true.
     */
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
    private TextView mLandTextTime; // land timeline time text view

    // set play speed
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
    private int mIsLocalised; // local support
    private int mIsP2P;
    private int mDate;

    //String
    private String mCid;
    private String mGWCid;
    private String mCameraName;
    private String mImageUrl;
    private ArrayList<String> mNames;
	/**
	 * Holds each canned message's length as decimal text; an entry is parsed when that message is
	 * played.
	 */
	private ArrayList<String> mLengths;
    private ArrayList<String> mFileNames;

    //Others
    private IpCamFragmentActivity ipcam;
    /**
     * SimpleDateFormat is not thread-safe. One instance should not be used at the same time from a
     * Timer thread and the UI thread.
     */
    private SimpleDateFormat mDateFormat;


    /*
     * RtmpSurfaceView
     */
    private RtmpView mRtmpView;                 // rtmp view
    // MyBradeTro globalApplication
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
    // TimelineView
    private TimeLineView_Land_13 mLandTimelineView;

    private int mIntRvEventListSelected;

    /**
     * Row the list last targeted; in play mode 1 this is the newest row.
     */
    private int mIntRvEventListPosition;

    //Event
    private LiveEventListAdapter mAdapterEventList;
    private boolean mBoolTimeTouch = false;
    private long mRTMPCurrentTime = 0;
    private long mRTMPCurrentTime_CheckPlayback = 0;
    /**
     * Seconds subtracted from the current time to get the oldest event still shown.
     */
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

    /*
     * Horizontal
     */
    private RelativeLayout mLayoutTimelineView;     // timeline view layout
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
    private LinearLayout mLandLayoutBg;                     // Land Layout Timeline background
    private RelativeLayout mLandLayoutTimelineView; // land timeline view
    private LinearLayout mLandLayoutShot;
    private ConstraintLayout mLandLayoutView;       // landscape layout
    private LinearLayout mLandLayoutPlayback;
    private LinearLayout mLandLayoutAudio;

    /*
     * PT View
     */
    private ConstraintLayout mLandLayoutPT;
    private LinearLayout mLayoutTimelineRuler;

    /*
     * LayoutView
     */
    private ConstraintLayout mLayoutTop;                    // top bar layout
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
    // LAND
    private ImageView mLandBtn30Seconds;
    private ImageView mLandBtnGoLive;
    private ImageView mLandBtnFourChannels;
    private ImageView mRingPlayImage;
    private ImageView mLandBtnAudio;

    // Four channels
    private ImageView mBtnFourChannels;
    private ImageView mBtnPrev;
    private ImageView mBtnNext;

    // LULLaby and spot image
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
     * Compared against 7 or 1, depending on the camera type, to decide whether the export dialog
     * shows the upgrade offer.
     */
    private int mRealPlanDays=0;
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
    private ImageButton mLandBtnTalk;               // landscape talk button
    private ImageButton btn_ptz_tips;
    private LinearLayout layout_ptz_setting_v2;
    private LinearLayout layout_ptz_patrol_v2;
    private LinearLayout layout_ptz_human_tracking_v2;
    private LinearLayout layout_ptz_pet_tracking_v2;
    private LinearLayout layout_ptz_pan_v2;

    private AlertDialog mFirmwareUpgradeDialog;
    private boolean mOwner;
    private String mGwSn; // parent sn
    private boolean mIsShare;
    private int mFreeTrialUsed;
    private boolean mPt_enable;

    private ImageView mPlayBackPlayPause;
    private AlertDialog mNoNetworkDialog;
    private AlertDialog mNoRecordInSdcardDialog;
    private long mLongTopTime; // top time for top date text.
    private boolean mGetCanned;
    /**
     * Only the values 1 and 2 change what happens when the voice-message fetch first completes.
     */
    private int mGetCannedStatus;
    private RecyclerView mRvEventList;
    private AlertDialog mFilterDialog;
    /**
     * Type ids allowed into the list and timelines. Null, or -1 as the first entry, means all
     * types.
     */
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
    private String mSN; // sn
    /**
     * Set to 1 once polling sees an alive reply.
     */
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
    // Common
    private View mView;
    /**
     * A fragment can outlive its view. These view references keep pointing at the old hierarchy
     * after onDestroyView until they are reassigned.
     */
    private TextView mTvStreamingStatus;
    private View mViewLoading;

    /**
     * Starts at 1. Both wake-up timers log mode 3 as SD playback, and the reply handler switches
     * the RTMP view to P2P playback only in mode 3.
     */
    private int mPlayMode = PLAY_MODE_LIVE;
    private int mRtmpState = RTMP_UNDEFINED;
    private int screenWidth;                    // screen width
    private int screenHeight;                   // screen height
    // ===========================================================
    // Fields
    // ===========================================================

    private String mUid;
    private boolean mVoice;
    /**
     * This is a boxed Integer and stays null until assigned. Unboxing it while null throws a
     * NullPointerException.
     */
    private Integer mSpeakerLevel;
    private boolean mIsReturnFromBackground;
    /**
     * This is the only load flag that starts true. The other update flags start false.
     */
    private boolean mIsFirstLoadRecordAndEvent = true;
    private TimeZone mTimeZone;
    private boolean mIs24HourFormat;
    // MIBO
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TestAPI mTestAPI; // web api
    private SharedPreferences sharedPreferences;
    private boolean mIsLocalRecord = false;

    private LangTao180RenderMgr renderManager;
    private ConstraintLayout mVideoView;                    // video layout

    // Play back control
    private RecyclerView.SmoothScroller mSmoothScroller;
    private int mPlayBackSpeedLevelNum;

    /*
     * Replay Live
     */
    private String mReplayUrl;
    private boolean mUpdateClick;

    /**
     * HOURS_TIME_3 and HOURS_TIME_6 are blank finals too. Each constructor must set them, and
     * nothing can change them afterwards.
     */
    private final int HOURS_TIME_3;
    private final int HOURS_TIME_6;
    private boolean mIsTimeChooser; // timechooser function is or not used.
    private long mTimeChooserEnd; // timechooser function's end time.
    private int mStatusWhenEventClick; // when event click, record play status.
    /**
     * SimpleDateFormat is not thread-safe. If it is used from the timer threads as well as the UI
     * thread, calls must not overlap.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private Button mWatchLiveBtn;
    private ImageButton mTimeChooser;
    private LinearLayout mTimelinePanel;
    private int mYear;
    private long mTime;

    /**
     * This array, along with mUrls and mVcaArray, is null until assigned, so reading its length or
     * elements before then throws.
     */
    private int[] mPlayBackSpeed;

    // for full duplex
    private boolean mTwoWayAuthority;

    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;

    private int mNoCameraRetryCounter;
    private int mDisconnectedTime; // p2p disconnect time
    private boolean mCheckDewarp;
    private boolean mNeedResetDewarp;
    // Timeline View
    private Boolean mShowBar, mShowBarData;
    private View mline;

    /*
     * Layout timeline
     */
    private RelativeLayout mTimelineLayout;
    private TextView mleftext, mrightext, mtopext, mbottomext;
    private ImageView mleftimage, mrightimage, mupimage, mbottomage;
    private TimelineView_13_v2 mTimelineView;       // portrait timeline view
    private File root_pictures_file, root_media_pictures;
    private File media_pictures_file;
    private String root_pictures_name;
    private ConstraintLayout mTapToRetryLayout;
    private TextView mTapToRetryText;
    private int mUpdateEventTime = 0;
    private long mTmpPlaybackTime;
    private long mPlay30PlayingTime;

    /**
     * Cleared only when the speed request succeeds or its retries run out, so it stays true
     * throughout the retry loop.
     */
    private boolean isPtzSetting = false;

    /**
     * Set by show_pt_tips to the tips dialog's event-list area. Null until that dialog has been
     * built.
     */
    private View mViewPtTipsEvent;
    private ConstraintLayout mTwoWayGifLayout;              // Twoway gif
    private ConstraintLayout mTwoWayLayout;
    private LottieAnimationView mTwoWayGif;                 // twowaygif
    private ConstraintLayout mTwoWayNoplanGifLayout;        // Twoway noplan gif
    private ConstraintLayout mTwoWayNoplanLayout;           // Twoway layout
    private LottieAnimationView mTwoWayNoplanGif;           // No plan twowaygif
    private ImageButton mptzPanelopener;
    private ImageButton mptzPanelopener_Twoway_noplan;
    private ImageButton mptzPanelopener_noplan;
    private ImageButton mptzPanelcloser;
    private ImageButton mptzPanelcloser_v2;
    private String preset_2_str, preset_3_str, preset_4_str;
    // For slash vision
    private String preset_1_str;
    /**
     * A java.util.Timer runs its tasks on its own background thread. Work that touches views must
     * be posted to the main thread. A cancelled Timer cannot be scheduled again, so a new one is
     * needed after cancel().
     */
    private Timer mTimer_p2p_ptz;
    private int upperrow, rightarrow, lowerrow, leftarrow;
    private WatermarkTransformation wtfm;

    private int ptz_type_pet_tracking;
    /**
     * The dialog checks btn_back only when this is 1. Every other value checks btn_stay.
     */
    private int ptz_type_human_tracking = 0;
    /**
     * Cached PTZ state that showEva2PtzDialog reads. A back time of 0 means "stay", and any
     * positive value is shown in the back-time field.
     */
    private int ptz_type_backtime = 0;
    /**
     * The dialog treats 3 and 4 as tracking enabled. Every other value leaves the tracking
     * checkbox off.
     */
    private int ptz_type_ptz_status = 0;
    /**
     * Status 3 or 4 means pet tracking is on. Values 0–2 take part in choosing which tracking
     * value seeds the radio pair.
     */
    private int ptz_type_pet_status;

    // Spinner and speed seek bar
    private ImageView mSeekBar_can_btn;
    private TextView mSpinnerText;
    private boolean mSpinnerClick;

    // timePickerDialog
    private androidx.appcompat.app.AlertDialog timePickerDialog_portrait;
    private androidx.appcompat.app.AlertDialog timePickerDialog_land;
    private long mTimePick;
    private boolean mClickSearchFunc; // click search function checked
    private ProgressDialog mUProgressDialog;
    private AlertDialog mUpgradeDialog;
    /**
     * Like the PT timer, this runs off the main thread and cannot be reused once cancelled.
     */
    private Timer timer;
    /**
     * Holds the latest PT entry tips dialog, created in show_pt_tips.
     */
    private androidx.appcompat.app.AlertDialog ptDialog_new;
    private YUVFrame frame;
    /**
     * It is also boxed and null until set, so unboxing it early throws.
     */
    private Integer mWifi;
    /**
     * mode, the touch coordinates, the zoom values, mVelocityTracker and currentMS have no access
     * modifier. Other classes in com.bradetro.phone can read and write them.
     */
    int mode;
    private long mTimeChooserStart; // timechooser function's start time.
    private long mTimeChooserSelect; // timechooser select time.
    private int mUpdateRecordTime = 0;

    private TextView mTextSdcardDeviceWarn;
    private ConstraintLayout mTvSdcardDeviceWarn;
    /**
     * This starts at 1, unlike the other keep-alive counters, which start at 0.
     */
    private int mKeepAliveCount = 1;
    private TextView mTvAdInfo;
    private int originalVolume;
    private TextView mTextPublic;                   // public label
    private TextView mTextTimelineRuler;
    private TextView mTextTimelineFilter;
    private TextView mTextLullaby;
    private ConstraintLayout mTwoWayError;                  // twpWay warning text
    private ConstraintLayout mTwoWayNoplanError;            // two way noplan warning text
    private TextView mTextMobileAd;
    private TextView mTextEnableOneDay;
    private TextView mTextMoreThanOneDay;

    private String mSeekBar_can_count_str;
    private IndicatorSeekBar mSpeedo;
    private ArrayList<String> mUrls;
    /**
     * VCA codes reported for the camera. Each code present enables the matching AI filter row in
     * the dialog.
     */
    private ArrayList<Integer> mVcaArray;
    private long share_file_id;

    // Keep-alive and update counters
    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveDoorbellRetryCounter = 0;
    private int mKeepAliveReplayTime = 0;
    private int mKeepAliveReplayCounter = 0;
    private int mKeepAliveLiveTimeInterval = 0;
    private int mKeepAliveLiveTimeCount = 0;
    private int mKeepAliveReplayTimeInterval = 0;
    private int mTimelineUpdateTime = 0;
    private boolean mIsTimelineMoving = false; // timeline is moving or long pressed.
    private boolean mIsPiecesUpdating = false;
    private int mLandscapeUIDisappearTime = 0;
    private boolean mIsLoadNewRecordAndEvent = false;
    private boolean mIsEventUpdating = false;

    // Video segment
    private boolean mIsRecordUpdating = false;

    /**
     * Shared by the PTZ, preset, tour and human-track retries, so each public entry point resets
     * it and starting one command restarts the count for any other still retrying.
     */
    private int mPtzRetryCnt = 0;
    private boolean mIsEventClick; // event click is or not triggered.
    /**
     * Start and end of the piece currently playing, in seconds.
     */
    private long mReplayStartTime;
    private long mP2PReplayTime;

    /**
     * Read once when the PTZ dialog opens. The dialog's speed buttons change only its own copy,
     * never this field.
     */
    private int speedo=0;
    private boolean mSetTimeLineFromData;
    private int mNoServerRetryCounter;
    private boolean isFirstInit;
    private boolean isZoomIn;

    /**
     * This is the playback second count. It is written from the Timer thread and reset when the
     * message length is reached.
     */
    private int mSeekBar_can_count;
    private int mCannedSelected;
    private boolean mTwoOpen;
    private boolean mFullDuplex_true_click;
    /**
     * Set on the first alive reply. It cancels any retry that is still pending.
     */
    private boolean mStopWakeUp;
    /**
     * Stored in seconds, not milliseconds.
     */
    private long mCallWakeUpTime;
    private boolean mNeedAddBuffer;
    private long mEventLoadTime; // timeline event load time
    private long mPiecesLoadTime; // timeline pieces load time

    // Loading overlay states
    private final int LOADING_HIDE;
    private final int LOADING_SHOW_WAITING;
    private final int LOADING_SHOW_RETRY;
    private final int LOADING_SHOW_NO_NET;
    private final int LOADING_SHOW_NOT_GET_STREAM;
    private final int LOADING_SHOW_CAMERA_DISCONNECTED;
    private final int LOADING_SHOW_CAMERA_OFFINE;
    private final int LOADING_SHOW_CAMERA_SLEEP;
    private final int LOADING_SHOW_OFFLINE_LOCAL_PLAYBACK;
    private final int LOADING_SHOW_REMOTE_WAKING_WAITING;

    /**
     * The last status passed to setLoadingUI, from -1 to 8.
     */
    private int mLoadingStatus;
    private boolean mTimelineRulerChanging = false; // timeline ruler is or not changing.
    private Object mToken;

    // handler
    private Handler mHandler;
    /**
     * Number of consecutive checks in which the playback position did not change. It is reset
     * whenever the position moves.
     */
    private int mPlaybackNoUpdateCount;
    private long mTimeLineEndTime;
    private boolean mTimeLineAlreadySetData;
    private boolean mTimeLineSearchData;
    private boolean isMuted;
    private final Object mUnmuteToken = new Object();
    /**
     * The selected filter event ids joined with "-", with "-1" meaning all events. It must be
     * non-null when the dialog opens, because equals is called on it.
     */
    private String id_list;
    /**
     * While true, new data does not move the list or update its stored position.
     */
    private boolean mIsScrollingEvent;
    private boolean mMqttFormatSd;
    private int mMqttFormatSdCount;

    // Touch and zoom handling
    float magnification_zoom_in;
    /**
     * A tracker taken from VelocityTracker.obtain() comes from a shared pool and goes back with
     * recycle(). It must not be used after that.
     */
    VelocityTracker mVelocityTracker;
    long currentMS;
    private int h;
    private Rect rect;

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
        mLoadingStatus = LOADING_HIDE;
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
                    case PLAY_MODE_LIVE: {
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_LIVE");
                        switchPlayMode(PLAY_MODE_LIVE);
                        // Switching to live also hides the replay and "no newer record" notices.
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT, mToken));
                        return true;
                    }
                    case PLAY_MODE_REPLAY_30S:
                        DBLog.d(TAG, "[Handler] - PLAY_MODE_REPLAY_30S");
                        switchPlayMode(PLAY_MODE_REPLAY_30S);
                        return true;
                    case PLAY_MODE_REPLAY:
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
                        switchPlayMode(PLAY_MODE_REPLAY);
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
                    case ACTION_SHOW_LANDSCAPE_UI:
                        // Landscape controls are hidden only while the keeper button is not
                        // activated.
                        if (!mLandBtnKeeper.isActivated()) {
                            showUIForLandscape(mIsWorkingFlag, false);
                        }
                        return true;
                    case ACTION_SHOW_DISCONNECTED_DIALOG:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_DISCONNECTED_DIALOG");
                        showDisconnectedDialog();
                        return true;
                    case ACTION_UPDATE_RTMP_TIME:
                        updateRtmpDateTime();
                        return true;
                    case ACTION_SHOW_PROGRESS_DIALOG_NO:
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
                    case ACTION_BACK_TO_LOGINPAGE:
                        DBLog.d(TAG, "ACTION_BACK_TO_LOGINPAGE");
                        showProgressDialog(false, 4);
                        break;
                    case ACTION_DISSMISS_DISCONNECTED_TEXT:
                        DBLog.d(TAG, "ACTION_DISSMISS_DISCONNECTED_TEXT");
                        mNoConnectLayout.setVisibility(View.GONE);
                        break;
                    case ACTION_SHOW_DISCONNECTED_TEXT: {
                        DBLog.d(TAG, "ACTION_SHOW_DISCONNECTED_TEXT");
                        if (mHandler != null) {
                            // Drops a pending no-video timeout so it cannot reopen the failure
                            // dialog on top of this screen.
                            mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);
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
                    case ACTION_SHOW_REPLAY_LAYOUT:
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
                            // ACTION_SHOW_DISCONNECTED_TEXT is queued ahead of PLAY_MODE_STOP, so
                            // the disconnected screen is set up before the stop mode switch runs.
                            mRtmpState = RTMP_DISCONNECTED;
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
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
                    case ACTION_DISSMISS_REPLAY_LAYOUT:
                        DBLog.d(TAG, "ACTION_DISSMISS_REPLAY_LAYOUT");
                        mReplayBtnLayout.setVisibility(View.GONE);
                        mLayoutNoNewer.setVisibility(View.GONE);
                        break;
                    case ACTION_SHOW_NO_RECORD_DIALOG: {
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
                    case ACTION_RESTORE_INITIAL_STATE: {
                        DBLog.d(TAG, "ACTION_RESTORE_INITIAL_STATE");
                        // PLAY_MODE_STOP and ACTION_DISSMISS_REPLAY_LAYOUT are queued, so they run
                        // only after this whole case returns. The stop mode switch therefore
                        // happens after the UI set below.
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_REPLAY_LAYOUT, mToken));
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
                    case ACTION_SHOW_NO_NETWORK_CONNECTION: {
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
                    case ACTION_SHOW_NO_SERVER_CONNECTION: {
                        DBLog.d(TAG, "ACTION_SHOW_NO_SERVER_CONNECTION");
                        showProgressDialog(false, 21);
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT, mToken));
                        mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                        break;
                    }
                    case ACTION_SHOW_NO_CAMERA_CONNECTION: {
                        DBLog.d(TAG, "ACTION_SHOW_NO_CAMERA_CONNECTION");
                        showProgressDialog(false, 20);
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT, mToken));
                        mNoConnectText.setText(getString(R.string.Message_Camera_ConnectFailed));
                        break;
                    }
                    case ACTION_SHOW_NO_VIDEO_CONNECTION:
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
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT, mToken));
                        }
                        // Clears any other queued timeouts, so repeated retries do not stack
                        // several failure dialogs.
                        if (mHandler != null) {
                            mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);
                        }
                        break;
                    case ACTION_RETRY_CONNECTION:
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
                                // ACTION_SHOW_NO_VIDEO_CONNECTION reports the failure.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION, mToken), 50000L);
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
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION, mToken), 50000L);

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
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT, mToken));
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
                                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION, mToken), 15000L);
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
                                                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION, mToken), 5000L);
                                                    } else {
                                                        mNoServerRetryCounter = 0;
                                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_SERVER_CONNECTION, mToken));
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
                                                    // ACTION_SHOW_NO_CAMERA_CONNECTION.
                                                    if (mNoCameraRetryCounter < 3) {
                                                        mNoCameraRetryCounter++;
                                                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_RETRY_CONNECTION, mToken), 10000L);
                                                    } else {
                                                        mNoCameraRetryCounter = 0;
                                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_CAMERA_CONNECTION, mToken));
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
                    case ACTION_ASK_KEEP_LIVE:
                        DBLog.d(TAG, "ACTION_ASK_KEEP_LIVE");
                        askKeepAliveDialog(true);
                        break;
                    case ACTION_ASK_KEEP_PLAYBACK:
                        DBLog.d(TAG, "ACTION_ASK_KEEP_PLAYBACK");
                        askKeepAliveDialog(false);
                        break;
                    case ACTION_ENABLE_SNAPSHOT_BUTTON:
                        DBLog.d(TAG, "ACTION_ENABLE_SNAPSHOT_BUTTON");
                        mLayoutSnapshot.setEnabled(true);
                        mLayoutSnapshot_fr.setEnabled(true);
                        mLayoutSnapshot_jp.setEnabled(true);
                        mLayoutSnapshot_de.setEnabled(true);
                        mLandLayoutShot.setEnabled(true);
                        break;
                    case ACTION_DISABLE_SNAPSHOT_BUTTON:
                        DBLog.d(TAG, "ACTION_DISABLE_SNAPSHOT_BUTTON");
                        mLayoutSnapshot.setEnabled(false);
                        mLayoutSnapshot_fr.setEnabled(false);
                        mLayoutSnapshot_jp.setEnabled(false);
                        mLayoutSnapshot_de.setEnabled(false);
                        mLandLayoutShot.setEnabled(false);
                        break;
                    case ACTION_RESET_GLSURFACEVIEW:
                        DBLog.d(TAG, "ACTION_RESET_GLSURFACEVIEW");
                        resetGLSurfaceView();
                        break;
                    case ACTION_HIDE_LOADING_UI:
                        DBLog.d(TAG, "ACTION_HIDE_LOADING_UI");
                        mRingPlayImage.setVisibility(View.INVISIBLE);
                        setLoadingUI(LOADING_HIDE);
                        break;
                    case ACTION_ENABLE_TWOWAY_BUTTON:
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
                    case ACTION_ENABLE_30s_BUTTON:
                        DBLog.d(TAG, "ACTION_ENABLE_30s_BUTTON");
                        mLayout30p.setEnabled(true);
                        mLayout30p_fr.setEnabled(true);
                        mLayout30p_jp.setEnabled(true);
                        mLayout30p_de.setEnabled(true);
                        setLand30sBtn(true);
                        break;
                    case ACTION_DISABLE_30s_BUTTON:
                        DBLog.d(TAG, "ACTION_DISABLE_30s_BUTTON");
                        mLayout30p.setEnabled(false);
                        mLayout30p_fr.setEnabled(false);
                        mLayout30p_jp.setEnabled(false);
                        mLayout30p_de.setEnabled(false);
                        setLand30sBtn(false);
                        break;
                    case ACTION_SET_PLAYBACK_SPEED:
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
                    case ACTION_STOP_RTMP: {
                        DBLog.d(TAG, "ACTION_STOP_RTMP");
                        ((IpCamFragmentActivity) getActivity()).twowayClose();
                        mNAudioPlayer.stopSpeaker();
                        mRtmpView.stopRtmp();
                        mRtmpView.release();
                        mPlayMode = PLAY_MODE_STOP;
                        ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                        setTwoWayView();
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT, mToken));
                        if (mHandler != null) {
                            // Removes every pending message and callback of this handler,
                            // including timeouts and retries queued earlier.
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                    }
                    case ACTION_SHOW_FILM_NOT_READY: {
                        DBLog.d(TAG, "ACTION_SHOW_FILM_NOT_READY");
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.Message_Film_Not_Ready));
                        builder.setPositiveButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (mPlayMode == PLAY_MODE_LIVE) {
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
                    case ACTION_SHOW_30S_DIALOG:
                        DBLog.d(TAG, "ACTION_SHOW_30S_DIALOG");
                        show30sPlaybackDialog();
                        break;
                    case ACTION_OFFLINE_LOCAL_PLAYBACK:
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
                    case ACTION_SHOW_TAP_RETRY:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_TAP_RETRY");
                        setLoadingUI(LOADING_SHOW_RETRY);
                        break;
                    case ACTION_SHOW_MOBILE_CAMERA:
                        // The mobile camera panel shows only in live mode, for BRADETRO_MOBILE,
                        // with mobile permission. Every other case hides it.
                        if (mPlayMode == PLAY_MODE_LIVE && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && mMobileAuthority) {
                            mLayoutMobileCamera.setVisibility(View.VISIBLE);
                            break;
                        }
                        mLayoutMobileCamera.setVisibility(View.GONE);
                        break;
                    case ACTION_SHOW_END_RECORD:
                        DBLog.d(TAG, "[Handler] - ACTION_SHOW_END_RECORD");
                        mLayoutNoNewer.setVisibility(View.VISIBLE);
                        break;
                    case ACTION_SCROLL_EVENT_LIST:
                        // mIsScrollingEvent blocks further scroll requests for 2 s.
                        // ACTION_EVENT_SCROLLING_END carries no token and clears the flag.
                        if (mLayoutEventList.getVisibility() == View.VISIBLE && !mIsScrollingEvent) {
                            mIsScrollingEvent = true;
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_EVENT_SCROLLING_END), 2000L);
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
                                if (mPlayMode == PLAY_MODE_REPLAY && mIntRvEventListSelected != -1 && Math.abs(mRTMPCurrentTime / 1000L - mTimeChooserSelect) > 30L) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_SELECTED_EVENT_LIST, mToken));
                                }
                                // A highlighted item other than the one now in view is also
                                // cleared. -1 means nothing is selected.
                                if (mIntRvEventListSelected != mIntRvEventListPosition && mIntRvEventListSelected != -1) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_SELECTED_EVENT_LIST, mToken));
                                }
                            }
                        }
                        break;
                    case ACTION_RESET_SELECTED_EVENT_LIST:
                        DBLog.d(TAG, "[Handler] - ACTION_RESET_SELECTED_EVENT_LIST");
                        if (mLayoutEventList.getVisibility() == View.VISIBLE && mIntRvEventListSelected != -1) {
                            // -1 is the "no selection" value shared by the adapter.
                            mIntRvEventListSelected = -1;
                            mAdapterEventList.setSelected_id(mIntRvEventListSelected);
                            mAdapterEventList.notifyDataSetChanged();
                        }
                        break;
                    case ACTION_SET_PLAYBACK_PLAY_PAUSE_ENABLE:
                        mPlayBackPlayPause.setEnabled(true);
                        mPlayBackPlayPause.setImageResource(R.drawable.timeline_pause_b);
                        break;
                    case ACTION_RESET_PIECES_UPDATE: {
                        // Clears both flags together, so a new pieces update and ruler change can
                        // start.
                        mIsPiecesUpdating = false;
                        mTimelineRulerChanging = false;
                        break;
                    }
                    case ACTION_PTZ_SEND: {
                        mBoolPtzSending = false;
                        break;
                    }
                    case ACTION_EVENT_SCROLLING_END: {
                        mIsScrollingEvent = false;
                        break;
                    }
                    case ACTION_CHECK_NEW_PIECES:
                        getNewPieces();
                        break;
                    case ACTION_MQTT_WAKEUP_FAILED_SD: {
                        showToast(getString(R.string.Toast_message_Error));
                        if (mSdcardFormatDialog != null && mSdcardFormatDialog.isShowing()) {
                            mSdcardFormatDialog.dismiss();
                        }
                        break;
                    }
                    case ACTION_MQTT_WAKEUP_SUCCESS_SD:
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
    private boolean mIsBgShow, mPause;
    private String mTutkUid;
    private String mVsToken, mVsId;

    private boolean mSubscribe;

    private boolean mExportAuthority, mMobileAuthority;
    private boolean mIsLand, mTimeLiveCreated;
    private String mTid;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DBLog.d(TAG, "[LifeCycle] - onCreate");
        super.onCreate(savedInstanceState);
        // This is a static flag, so it outlives this instance. It is set here and again in
        // onCreateView so it is true whenever this page is built.
        mIsPhoneLivePage = true;
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The voice state is only restored on recreation. A fresh page starts with voice off.
        if (savedInstanceState != null)
            mVoice = savedInstanceState.getBoolean("voice");
        mListFilterId = new ArrayList<>();
        // The filter list always starts with one -1 entry, so it is never empty.
        mListFilterId.add(-1);
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mGlobalApplication.initStopDecode();

        mIntTimeRuler = 1;
        mOrientation = 0;
        mTimeLiveCreated = false;
        mBoolPtzSending = false;
        mUpdateClick = false;
        mGetCanned = false;
        mGetCannedStatus = 0;
        mTimeLineAlreadySetData = false;
        // These static flags would otherwise carry over from an earlier instance of this page, so
        // each new page resets them.
        mIsUploadMobile = false;
        mIsGoMobile = false;
        mTestAPI = new TestAPI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DBLog.d(TAG, "[LifeCycle] - onCreateView");
        mPause = false;
        // A startTo of 1 or 2 means the camera state comes from the shared FH_BackToLiveStatusItem
        // instead of the fragment arguments.
        final int startTo = mGlobalApplication.get_fh_startTo();
        mIsPhoneLivePage = true;
        mView = inflater.inflate(R.layout.phone_golive_fragment_2, container, false);

        if (startTo != 1 && startTo != 2) {
            Bundle bundle = getArguments();
            // With no arguments, every field keeps its Java default: null strings, 0 ints and
            // false booleans.
            if (bundle != null) {
                mCid = bundle.getString("cid");
                mUid = bundle.getString("uid");
                mPTEnable = bundle.getInt("pt_enable");
                if(mPTEnable == 1) {
                    mPt_enable = true;
                } else {
                    mPt_enable = false;
                }
                mPublish = bundle.getBoolean("publish");
                // This key must match, spelling included, the key the caller writes.
                mSubscribe = bundle.getBoolean("subcribe");
                mAlive = bundle.getInt("alive");
                mTimeoffset = bundle.getInt("timeoffset");
                mTimeZone = TimeZone.getTimeZone("UTC");
                // The offset arrives in seconds and setRawOffset takes milliseconds, so 28800
                // becomes 28800000 ms, which is UTC+8.
                mTimeZone.setRawOffset(mTimeoffset * 1000);
                mPlanDays = bundle.getInt("plandays");
                // mRealPlanDays keeps the plan length before the SD-card override below can
                // replace mPlanDays with 365.
                mRealPlanDays = mPlanDays;
                mSN = bundle.getString("sn");
                mImageUrl = bundle.getString("imageurl");
                mTutkUid = bundle.getString("tutk_uid");
                mSdcardInfo = bundle.getInt("sdcard");
                mSdcardInform = bundle.getBoolean("sdcard_inform");
                mVcaArray = bundle.getIntegerArrayList("vca_array");
                mIsStartFromNowOnAIr = bundle.getBoolean("nowonair", false);
                mIsP2P = bundle.getInt("isp2p");
                mIsLocalised = bundle.getInt("islocalised");
                mGwSn = bundle.getString("gwsn");
                mP2PChannel = bundle.getInt("p2pchannel", 0);
                mVsToken = bundle.getString("itoken");
                mVsHost = bundle.getString("vshost");
                mVsId = bundle.getString("serv_id");
                mPTEnable = bundle.getInt("pt_enable");
                mFwVersion = bundle.getFloat("fw");
                mFwLatestVersion = bundle.getFloat("fwlatest_version");
                mGWCid = bundle.getString("gwcid");
                mGWVersion = bundle.getDouble("gwversion");
                mGWLatest_Version = bundle.getDouble("gwlatest_version");
                mIsFwAlertOn = bundle.getBoolean("alertuser");
                mLullabyMode = bundle.getString("lullaby_mode", "");
                mLullabyStatus = bundle.getString("lullaby_status", "");
                mIsShare = bundle.getBoolean("shared", false);
                mTwoWayAuthority = bundle.getBoolean("twoway_authority", false);
                mFreeTrialUsed = bundle.getInt("free_trial_used", 0);
                mTid = bundle.getString("tid_str");
                mMobileCameraId = bundle.getInt("camid_sel", 0);
                mMobileAuthority = bundle.getBoolean("camid_enable", true);
                mMobileType = bundle.getInt("mobile_type", 0);
                mBrandName = bundle.getString("brand_name");
                mMobileModel = bundle.getString("mobile_model");
                // Missing keys read as 0 here, and the value is then boxed into the Integer field.
                mWifi = bundle.getInt("wifi");
                mBatteryLevel = bundle.getInt("battery");
                mCameraName = bundle.getString("cname");
            }
        } else {
            FH_BackToLiveStatusItem liveFromFh = mGlobalApplication.get_fh_item();
            mCid = liveFromFh.getCid();
            mUid = liveFromFh.getUid();
            mPTEnable = liveFromFh.getPt_enable();
            if(mPTEnable == 1) {
                mPt_enable = true;
            } else {
                mPt_enable = false;
            }
            mPublish = liveFromFh.getPublished();
            mSubscribe = liveFromFh.getSubcribed();
            mAlive = liveFromFh.getAlive();
            mTimeoffset = liveFromFh.getTimeoffset();
            mPlanDays = liveFromFh.getPbdays();
            mRealPlanDays = mPlanDays;
            mSN = liveFromFh.getSn();
            mImageUrl = liveFromFh.getImg();
            mTutkUid = liveFromFh.getTutk_uid();
            mSdcardInfo = liveFromFh.getSdcard();
            mSdcardInform = liveFromFh.getSdcard_inform();
            mVcaArray = liveFromFh.getVca();
            mIsStartFromNowOnAIr = false;
            mIsP2P = liveFromFh.getP2p();
            mIsLocalised = liveFromFh.getIslocalised();
            mGwSn = liveFromFh.getGwsn();
            mP2PChannel = liveFromFh.getP2pchannel();
            mTimeZone = TimeZone.getTimeZone("UTC");
            mTimeZone.setRawOffset(mTimeoffset * 1000);
            mVsToken = liveFromFh.getItoken();
            mVsHost = liveFromFh.getVshost();
            mVsId = liveFromFh.getVsId();
            mFwVersion = (float) liveFromFh.getVersion();
            mFwLatestVersion = (float) liveFromFh.getLatest_version();
            mGWCid = liveFromFh.getGwcid();
            mGWVersion = liveFromFh.getGwversion();
            mGWLatest_Version = liveFromFh.getGwlatestversion();
            mIsFwAlertOn = liveFromFh.getAlertuser();
            mLullabyMode = liveFromFh.getLullaby_mode();
            mLullabyStatus = liveFromFh.getLullaby_status();
            mIsShare = liveFromFh.getIsShared();
            mTwoWayAuthority = liveFromFh.getTwo_way_audio_enable();
            mFreeTrialUsed = liveFromFh.getFreeTrialUsed();
            // The tid is stored as text, so both branches leave mTid as a String.
            mTid = String.valueOf(liveFromFh.getTid());
            mMobileCameraId = liveFromFh.getMobileId();
            mMobileAuthority = liveFromFh.getMobileAuthority();
            mMobileType = liveFromFh.getMobileType();
            mCameraName = liveFromFh.getCname();
            // mWifi and the brand/model strings are not set in this branch.
            mBatteryLevel = liveFromFh.getBattery();
        }

        // Pan/tilt is kept only for the listed camera types. Any other type turns it off whatever
        // pt_enable said.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1)
        {
            mPt_enable = false;
        }

        // On SD-card models the page switches to local recording in two cases: the plan is nonzero
        // and a card is reported (sdcard > 0), or there is no plan at all. In both cases the plan
        // is treated as 365 days. For example, plandays 7 with sdcard 1 becomes 365, but plandays
        // 7 with sdcard -2 stays 7.
        if (mGlobalApplication.isSdModel(mSN)) {
            if (mPlanDays != 0 && mSdcardInfo > 0) {
                mIsLocalRecord = true;
                mPlanDays = 365;
            } else if (mPlanDays == 0) {
                mIsLocalRecord = true;
                mPlanDays = 365;
            }
        }

        mMyUid = mGlobalApplication.getMyUid();
        // The authority arrays are indexed by the camera's position in the global list. If the cid
        // is not found, both flags keep their current values.
        final int cameraPos = mGlobalApplication.searchIndexByCID(mCid);
        if (cameraPos != -1) {
            boolean[] playbackAillBe = mGlobalApplication.getPlayBackAuthority();
            boolean[] exportAillBe = mGlobalApplication.getExportAuthority();
            if (playbackAillBe != null)
                mPlayBackAuthority = playbackAillBe[cameraPos];
            else
                mPlayBackAuthority = false;
            if (exportAillBe != null)
                mExportAuthority = exportAillBe[cameraPos];
            else
                mExportAuthority = false;
        }

        // A published camera, or an entry from the now-on-air list, always gets playback, whatever
        // the per-camera array says.
        if (mPublish)
            mPlayBackAuthority = true;

        if (mIsStartFromNowOnAIr) {
            mPlayBackAuthority = true;
        }

        // This is true only when the signed-in uid equals the camera's uid. It throws if getMyUid
        // returned null.
        mOwner = !(!mMyUid.equals(mUid));

        // This reads mPlanDays after the SD override, so SD models in local-record mode take this
        // branch with 365. Here only the owner of an SD model with sdcard == -2 sees the
        // background. With no plan, or no playback right, the owner always sees it and others
        // never do.
        if (mPlanDays != 0 && mPlayBackAuthority) {
            if (mGlobalApplication.isSdModel(mSN)) {
                if (mOwner && mSdcardInfo == -2 && mIsLocalRecord)
                    mIsBgShow = true;
                else
                    mIsBgShow = false;
            } else {
                mIsBgShow = false;
            }
        } else {
            if (!mOwner) {
                mIsBgShow = false;
            } else {
                mIsBgShow = true;
            }
        }

        // After a full-screen click only the full-screen flag is cleared and the orientation is
        // left alone. Otherwise portrait is forced.
        if (!mFullScreenClick) {

            if (startTo != 1 && startTo != 2) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIsLand = false;
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // This records that the page was reached from the FH path, forced back to
                // portrait.
                mFullScreenBackToPortrait = true;
                mIsLand = false;
            }
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        mGetJpg = false;
        initView();
        setProgressDialog();

        // BRADETRO_EVA passes the pan/tilt check above but matches neither group here, so it never
        // gets tips.
        if(mPt_enable) {
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                // The tip keeps showing on each visit until "dontShowAgain" is set in this
                // preferences file.
                SharedPreferences Eva2PT_sp = getContext().getSharedPreferences("Eva2PT_Tips", Context.MODE_PRIVATE);
                boolean dontShowEva2PT = Eva2PT_sp.getBoolean("dontShowAgain", false);
                if (!dontShowEva2PT)
                    show_pt_tips();
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                // Baby cams use their own preferences file, so dismissing one family's tip does
                // not hide the other's.
                SharedPreferences BabyCamPT_sp = getContext().getSharedPreferences("BabyCamPT_Tips", Context.MODE_PRIVATE);
                boolean dontShowBabyCamPT = BabyCamPT_sp.getBoolean("dontShowAgain", false);
                if (!dontShowBabyCamPT)
                    show_pt_tips();
            }
        }

        return mView;
    }

    /**
     * Binds every view, sets per-type keep-alive timing and permission-based enable states, and
     * wires the talk, event list and timeline callbacks. Requires mView, mGlobalApplication, mSN,
     * mUid, mMyUid and mBradeTroType to be set before it runs.
     */
    private void initView() {

        mKeepAliveDialogTimer = null;
        mKeepAliveDialog = null;

        // The host activity must be an IpCamFragmentActivity, or this cast throws. The two-way,
        // event, vitals and moments work is stopped before go-live is marked active and two-way is
        // disabled.
        ipcam = (IpCamFragmentActivity) getActivity();
        ipcam.twowayStopper();
        ipcam.eventStopper();
        ipcam.vitalsStopper();
        ipcam.momentsStopper();
        ipcam.goliveSetter(true);
        ipcam.twowayEnable(false);

        // The progress dialog cannot be dismissed by tapping outside it, and it keeps the soft
        // keyboard hidden.
        final AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(getActivity());
        View progressView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = mBuilder2.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(progressView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mUProgressDialog = new ProgressDialog(getActivity());

        mPlayMode = PLAY_MODE_LIVE;

        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics mOutDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mOutDisplayMetrics);
        // Only the four exact densities map to 0–3. Any other value, such as 160, 420 or 560 dpi,
        // falls into 4.
        switch (mOutDisplayMetrics.densityDpi) {
            case 240:
                dpi = 0;
                break;
            case 320:
                dpi = 1;
                break;
            case 480:
                dpi = 2;
                break;
            case 640:
                dpi = 3;
                break;
            default:
                dpi = 4;
                break;
        }

        mConfirmFirmwareDialog = new ConfirmFirmwareDialog(getContext(), mCid,
                new ConfirmFirmwareDialog.OnEventListener() {
                    @Override
                    public void OnUpgradeSuccess() {

                    }

                    @Override
                    public void OnTimeout() {

                        // show() has to come before getButton(): an AlertDialog returns null
                        // buttons until it has been shown, so setText would fail.
                        // mFirmwareUpgradeDialog must already be assigned by the time the timeout
                        // fires.
                        mFirmwareUpgradeDialog.show();

                        mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                        mFirmwareUpgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.Firmware_Update));
                        mFirmwareUpgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(getString(R.string.Dialog_Btn_Cancel));
                    }

                    @Override
                    public void OnOKClick() {

                    }
                });


        // The plan length is converted to seconds: 7 plan days give 7 × 24 × 3600 = 604,800.
        mCloudPlanTimeOffset = mPlanDays * 24 * 3600;

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                // Interval values are in milliseconds. For battery types: 10,000 ms live, twelve
                // of which span 120 s, and 10,000 ms on replay.
                mKeepAliveLiveTimeInterval = 10 * 1000;
                mKeepAliveLiveTimeCount = 12;
                mKeepAliveReplayTimeInterval = 10 * 1000;
                mKeepAliveCount = 1 ;
        } else {
            // MQTT models use the same 10 s × 12 live timing as the battery types. All other
            // cameras use 60 s × 10 live and 15 s on replay.
            if(mGlobalApplication.checkIsMqttModel(mSN)) {
                mKeepAliveLiveTimeInterval = 10 * 1000;
                mKeepAliveLiveTimeCount = 12;
                mKeepAliveReplayTimeInterval = 10 * 1000;
                mKeepAliveCount = 1 ;
            } else {
                mKeepAliveLiveTimeInterval = 60 * 1000;
                mKeepAliveLiveTimeCount = 10;
                mKeepAliveReplayTimeInterval = 15 * 1000;
                mKeepAliveCount = 1;
            }
        }

        mLanguage = mGlobalApplication.getLanguageWeb();
        mIs24HourFormat = DateFormat.is24HourFormat(mGlobalApplication);


        // check mDateFormat
        // default = MMM dd, yyyy, HH:mm:ss
        if(mLanguage.equals("jp") || mLanguage.equals("tc")) {
            mDateFormat = new SimpleDateFormat("yyyy'年'MMMdd'日', HH:mm:ss", Locale.getDefault());
        } else {
            mDateFormat = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss", Locale.getDefault());
        }

        mTimelineLayout = (RelativeLayout) mView.findViewById(R.id.myspotcam_timeline_layout);
        mTimelineView = (TimelineView_13_v2) mView.findViewById(R.id.myspotcam_timeline_view);
        mTimelineView.setCameraType(mBradeTroType);
        mTimelineView.setZOrderMediaOverlay(false);
        if (mTimelineView != null) {
            mTimelineView.setDpi(mOutDisplayMetrics.densityDpi);
            mTimelineView.setPhoneLandscape(false);
            mTimelineView.setGetTimeCallback(this);
            mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
            mTimelineView.setIsNeedCompensateRecord(true);
        }
        mPreset_1 = (PresetView) mView.findViewById(R.id.preset_1);
        mPreset_2 = (PresetView) mView.findViewById(R.id.preset_2);
        mPreset_3 = (PresetView) mView.findViewById(R.id.preset_3);
        mPreset_4 = (PresetView) mView.findViewById(R.id.preset_4);

        mptzPanelopener = (ImageButton) mView.findViewById(R.id.ptzPanelopener);
        mptzPanelopener_noplan = (ImageButton) mView.findViewById(R.id.ptzPanelopener_noplan);
        mptzPanelopener_Twoway_noplan = (ImageButton) mView.findViewById(R.id.ptzPanelopener_twoway_noplan);

        // The PTZ openers are only made visible here, never hidden. Other types keep whatever
        // visibility the layout file gives them.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1
        ) {
            mptzPanelopener.setVisibility(View.VISIBLE);
            mptzPanelopener_noplan.setVisibility(View.VISIBLE);
        }

        mptzPanelcloser = (ImageButton) mView.findViewById(R.id.ptzPanelcloser);
        mTimelinePanel = (LinearLayout) mView.findViewById(R.id.myspotcam_timeline_panel);
        mPTZPanel = (LinearLayout) mView.findViewById(R.id.myspotcam_ptz_panel);
        mPTZPan = (ImageButton) mView.findViewById(R.id.ptzimgPan);
        mPTZHome = (ImageButton) mView.findViewById(R.id.ptzimgHome);
        mPTZStop = (ImageButton) mView.findViewById(R.id.ptzimgStop);
        mPTZTour = (ImageButton) mView.findViewById(R.id.ptzimgTour);
        mPTZHumanTrack = (ImageButton) mView.findViewById(R.id.ptzimgHumanTrack);
        mPreset_1_v2 = (Button) mView.findViewById(R.id.button_preset1);
        mPreset_2_v2 = (Button) mView.findViewById(R.id.button_preset2);
        mPreset_3_v2 = (Button) mView.findViewById(R.id.button_preset3);
        mPreset_4_v2 = (Button) mView.findViewById(R.id.button_preset4);

        bg_btn_p1 = mView.findViewById(R.id.bg_btn_p1);
        bg_btn_p2 = mView.findViewById(R.id.bg_btn_p2);
        bg_btn_p3 = mView.findViewById(R.id.bg_btn_p3);
        bg_btn_p4 = mView.findViewById(R.id.bg_btn_p4);
        btn_ptz_tips = (ImageButton) mView.findViewById(R.id.eva2_ptz_tips);
        layout_ptz_pan_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_pan_v2);
        layout_ptz_patrol_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_patrol_v2);
        layout_ptz_human_tracking_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_human_tracking_v2);
        layout_ptz_pet_tracking_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_pet_tracking_v2);
        layout_ptz_setting_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_setting_v2);
        mptzPanelcloser_v2 = (ImageButton) mView.findViewById(R.id.ptzPanelcloser_v2);
        mPTZPanel_v2 = (ConstraintLayout) mView.findViewById(R.id.myspotcam_ptz_panel_v2);
        mPTZHome_v2 = (ImageButton) mView.findViewById(R.id.imageButton_home);
        mPTZHumanTrack_text = (TextView) mView.findViewById(R.id.ptzimgHumanTrack_text);

        // Baby cams relabel the human-tracking entry with the baby-tracking string. All other
        // types keep the layout text.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
            ||  mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mPTZHumanTrack_text.setText(getText(R.string.EventsListViewAdapter_BabyTracking_Event));
        }


        mPTZUp = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_up);
        mPTZDown = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_down);
        mPTZLeft = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_left);
        mPTZRight = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_right);

        mSpeedo = (IndicatorSeekBar)mView.findViewById(R.id.speedo);

        mPlayBackControllerLayout = (LinearLayout) mView.findViewById(R.id.layout_timeline_controller);
        mPlayBackControllerLayout.setVisibility(View.INVISIBLE);
        mPlayBackAccelerator_v2 = (ImageView) mView.findViewById(R.id.img_timeline_acc);
        mPlayBackDecelerator_v2 = (ImageView) mView.findViewById(R.id.img_timeline_dec);
        mPlayBackPlayPause = (ImageView) mView.findViewById(R.id.img_timeline_play_pause);
        // Play/pause shows the grey pause icon and starts disabled. The playback controller row
        // itself is invisible until playback.
        mPlayBackPlayPause.setImageResource(R.drawable.timeline_pause_gy);

        mPlayBackPlayPause.setEnabled(false);
        mPlaybackGoLive_v2 = (LinearLayout) mView.findViewById(R.id.layout_timeline_go_live);
        mLayoutTimelineRuler = (LinearLayout) mView.findViewById(R.id.layout_timeline_ruler);
        mTextTimelineRuler = (TextView) mView.findViewById(R.id.text_timeline_ruler);
        mLayoutTimelineFilter = (LinearLayout) mView.findViewById(R.id.layout_timeline_filter);
        mImgTimelineFilter = (ImageView) mView.findViewById(R.id.img_timeline_filter);
        mTextTimelineFilter = (TextView) mView.findViewById(R.id.text_timeline_filter);
        mTwoWayGifLayout = (ConstraintLayout) mView.findViewById(R.id.layout_playing_twoway);
        mTwoWayGif = (LottieAnimationView) mView.findViewById(R.id.gif_twoway);
        mTwoWayError = (ConstraintLayout) mView.findViewById(R.id.golive_text_playing_twoway);
        mTwoWayNoplanLayout = (ConstraintLayout) mView.findViewById(R.id.layout_twoway_control_noplan);
        mTwoWayNoplanGifLayout = (ConstraintLayout) mView.findViewById(R.id.layout_playing_twoway_noplan);
        mTwoWayNoplanGif = (LottieAnimationView) mView.findViewById(R.id.gif_twoway_noplan);
        mTwoWayNoplanError = (ConstraintLayout) mView.findViewById(R.id.golive_text_playing_twoway_noplan);
        mLayoutTimelineView = (RelativeLayout) mView.findViewById(R.id.layoutTimelineView);
        mTvStreamingStatus = (TextView) mView.findViewById(R.id.tvStreamingStatus);
        mTextPublic = (TextView) mView.findViewById(R.id.textview_public);
        mLayoutTimelineTool = (ConstraintLayout) mView.findViewById(R.id.layout_timeline_tools_down);

        mLayoutSound = (LinearLayout) mView.findViewById(R.id.layoutSound);
        mLayoutTimeChooser = (LinearLayout) mView.findViewById(R.id.layoutTimeChooser);
        mLayoutSnapshot = (LinearLayout) mView.findViewById(R.id.layoutSnapshot);
        mLayout30p = (LinearLayout) mView.findViewById(R.id.layout30s);

        mLayoutSound_fr = (ConstraintLayout) mView.findViewById(R.id.layoutSound_fr);
        mLayoutSnapshot_fr = (ConstraintLayout) mView.findViewById(R.id.layoutSnapshot_fr);
        mLayoutTimeChooser_fr = (ConstraintLayout) mView.findViewById(R.id.layoutTimeChooser_fr);
        mLayout30p_fr = (ConstraintLayout) mView.findViewById(R.id.layout30s_fr);

        mLayoutSound_jp = (LinearLayout) mView.findViewById(R.id.layoutSound_jp);
        mLayoutTimeChooser_jp = (LinearLayout) mView.findViewById(R.id.layoutTimeChooser_jp);
        mLayoutSnapshot_jp = (LinearLayout) mView.findViewById(R.id.layoutSnapshot_jp);
        mLayout30p_jp = (LinearLayout) mView.findViewById(R.id.layout30s_jp);

        mLayoutSound_de = (ConstraintLayout) mView.findViewById(R.id.layoutSound_de);
        mLayoutSnapshot_de = (ConstraintLayout) mView.findViewById(R.id.layoutSnapshot_de);
        mLayoutTimeChooser_de = (ConstraintLayout) mView.findViewById(R.id.layoutTimeChooser_de);
        mLayout30p_de = (ConstraintLayout) mView.findViewById(R.id.layout30s_de);

        mLayoutMore = (LinearLayout) mView.findViewById(R.id.layoutMore);
        mLayoutMore_fr = (LinearLayout) mView.findViewById(R.id.layoutMore_fr);
        mLayoutMore_jp = (LinearLayout) mView.findViewById(R.id.layoutMore_jp);
        mLayoutMore_de = (LinearLayout) mView.findViewById(R.id.layoutMore_de);

        mLayoutShare = (LinearLayout) mView.findViewById(R.id.layoutShare);
        mLayoutVisualSearch = (LinearLayout) mView.findViewById(R.id.layoutVisualSearch);
        mLayoutMyFilm = (LinearLayout) mView.findViewById(R.id.layoutMyFilm);
        mLayoutExport = (LinearLayout) mView.findViewById(R.id.layoutExport);
        mLayoutBack = (LinearLayout) mView.findViewById(R.id.layoutBack);

        mLayoutShare_fr = (ConstraintLayout) mView.findViewById(R.id.layoutShare_fr);
        mLayoutVisualSearch_fr = (ConstraintLayout) mView.findViewById(R.id.layoutVisualSearch_fr);
        mLayoutMyFilm_fr = (ConstraintLayout) mView.findViewById(R.id.layoutMyFilm_fr);
        mLayoutExport_fr = (ConstraintLayout) mView.findViewById(R.id.layoutExport_fr);
        mLayoutBack_fr = (ConstraintLayout) mView.findViewById(R.id.layoutBack_fr);

        mLayoutShare_jp = (LinearLayout) mView.findViewById(R.id.layoutShare_jp);
        mLayoutVisualSearch_jp = (LinearLayout) mView.findViewById(R.id.layoutVisualSearch_jp);
        mLayoutMyFilm_jp = (LinearLayout) mView.findViewById(R.id.layoutMyFilm_jp);
        mLayoutExport_jp = (LinearLayout) mView.findViewById(R.id.layoutExport_jp);
        mLayoutBack_jp = (LinearLayout) mView.findViewById(R.id.layoutBack_jp);

        mLayoutShare_de = (ConstraintLayout) mView.findViewById(R.id.layoutShare_de);
        mLayoutVisualSearch_de = (ConstraintLayout) mView.findViewById(R.id.layoutVisualSearch_de);
        mLayoutMyFilm_de = (ConstraintLayout) mView.findViewById(R.id.layoutMyFilm_de);
        mLayoutExport_de = (ConstraintLayout) mView.findViewById(R.id.layoutExport_de);
        mLayoutBack_de = (ConstraintLayout) mView.findViewById(R.id.layoutBack_de);

        mLayoutPreset = (LinearLayout) mView.findViewById(R.id.prest_speed);

        // The sound layouts' activated state mirrors mVoice, and mute is set to the opposite, so
        // the icons and the audio start out in agreement.
        mLayoutSound.setActivated(mVoice);
        mLayoutSound_fr.setActivated(mVoice);
        mLayoutSound_jp.setActivated(mVoice);
        mLayoutSound_de.setActivated(mVoice);

        voiceMute(!mVoice);

        // Exactly one of the four toolbar sets (default, fr, de, jp) is left visible. Any language
        // code other than fr, de or jp falls to the default set.
        if (mGlobalApplication.getLanguageWeb().equals("fr")) {
            mLayoutSound.setVisibility(View.GONE);
            mLayoutTimeChooser.setVisibility(View.GONE);
            mLayoutSnapshot.setVisibility(View.GONE);
            mLayout30p.setVisibility(View.GONE);
            mLayoutMore.setVisibility(View.GONE);

            mLayoutSound_de.setVisibility(View.GONE);
            mLayoutTimeChooser_de.setVisibility(View.GONE);
            mLayoutSnapshot_de.setVisibility(View.GONE);
            mLayout30p_de.setVisibility(View.GONE);
            mLayoutMore_de.setVisibility(View.GONE);

            mLayoutSound_fr.setVisibility(View.VISIBLE);
            mLayoutTimeChooser_fr.setVisibility(View.VISIBLE);

            mLayoutSnapshot_fr.setVisibility(View.VISIBLE);
            mLayout30p_fr.setVisibility(View.VISIBLE);
            mLayoutMore_fr.setVisibility(View.VISIBLE);

            mLayoutSound_jp.setVisibility(View.GONE);
            mLayoutTimeChooser_jp.setVisibility(View.GONE);
            mLayoutSnapshot_jp.setVisibility(View.GONE);
            mLayout30p_jp.setVisibility(View.GONE);
            mLayoutMore_jp.setVisibility(View.GONE);
        } else if (mGlobalApplication.getLanguageWeb().equals("de")) {
            mLayoutSound.setVisibility(View.GONE);
            mLayoutTimeChooser.setVisibility(View.GONE);
            mLayoutSnapshot.setVisibility(View.GONE);
            mLayout30p.setVisibility(View.GONE);
            mLayoutMore.setVisibility(View.GONE);

            mLayoutSound_de.setVisibility(View.VISIBLE);
            mLayoutTimeChooser_de.setVisibility(View.VISIBLE);
            mLayoutSnapshot_de.setVisibility(View.VISIBLE);
            mLayout30p_de.setVisibility(View.VISIBLE);
            mLayoutMore_de.setVisibility(View.VISIBLE);

            mLayoutSound_fr.setVisibility(View.GONE);
            mLayoutTimeChooser_fr.setVisibility(View.GONE);
            mLayoutSnapshot_fr.setVisibility(View.GONE);
            mLayout30p_fr.setVisibility(View.GONE);
            mLayoutMore_fr.setVisibility(View.GONE);

            mLayoutSound_jp.setVisibility(View.GONE);
            mLayoutTimeChooser_jp.setVisibility(View.GONE);
            mLayoutSnapshot_jp.setVisibility(View.GONE);
            mLayout30p_jp.setVisibility(View.GONE);
            mLayoutMore_jp.setVisibility(View.GONE);
        } else if (mGlobalApplication.getLanguageWeb().equals("jp")) {
            mLayoutSound.setVisibility(View.GONE);
            mLayoutTimeChooser.setVisibility(View.GONE);
            mLayoutSnapshot.setVisibility(View.GONE);
            mLayout30p.setVisibility(View.GONE);
            mLayoutMore.setVisibility(View.GONE);

            mLayoutSound_de.setVisibility(View.GONE);
            mLayoutTimeChooser_de.setVisibility(View.GONE);
            mLayoutSnapshot_de.setVisibility(View.GONE);
            mLayout30p_de.setVisibility(View.GONE);
            mLayoutMore_de.setVisibility(View.GONE);

            mLayoutSound_fr.setVisibility(View.GONE);
            mLayoutTimeChooser_fr.setVisibility(View.GONE);
            mLayoutSnapshot_fr.setVisibility(View.GONE);
            mLayout30p_fr.setVisibility(View.GONE);
            mLayoutMore_fr.setVisibility(View.GONE);

            mLayoutSound_jp.setVisibility(View.VISIBLE);
            mLayoutTimeChooser_jp.setVisibility(View.VISIBLE);
            mLayoutSnapshot_jp.setVisibility(View.VISIBLE);
            mLayout30p_jp.setVisibility(View.VISIBLE);
            mLayoutMore_jp.setVisibility(View.VISIBLE);
        } else {
            mLayoutSound.setVisibility(View.VISIBLE);
            mLayoutTimeChooser.setVisibility(View.VISIBLE);
            mLayoutSnapshot.setVisibility(View.VISIBLE);
            mLayout30p.setVisibility(View.VISIBLE);
            mLayoutMore.setVisibility(View.VISIBLE);

            mLayoutSound_fr.setVisibility(View.GONE);
            mLayoutTimeChooser_fr.setVisibility(View.GONE);
            mLayoutSnapshot_fr.setVisibility(View.GONE);
            mLayout30p_fr.setVisibility(View.GONE);
            mLayoutMore_fr.setVisibility(View.GONE);

            mLayoutSound_de.setVisibility(View.GONE);
            mLayoutTimeChooser_de.setVisibility(View.GONE);
            mLayoutSnapshot_de.setVisibility(View.GONE);
            mLayout30p_de.setVisibility(View.GONE);
            mLayoutMore_de.setVisibility(View.GONE);

            mLayoutSound_jp.setVisibility(View.GONE);
            mLayoutTimeChooser_jp.setVisibility(View.GONE);
            mLayoutSnapshot_jp.setVisibility(View.GONE);
            mLayout30p_jp.setVisibility(View.GONE);
            mLayoutMore_jp.setVisibility(View.GONE);
        }

        // Playback starts with no camera handle and speed level 0. The accelerate and decelerate
        // buttons stay disabled until playback begins.
        mCameraHandle = "";
        mPlayBackSpeedLevel = 0;

        mPlayBackAccelerator_v2.setEnabled(false);
        mPlayBackDecelerator_v2.setEnabled(false);

        mPlayController = (ConstraintLayout) mView.findViewById(R.id.layout_play_control);
        gl_view_container = (RelativeLayout) mView.findViewById(R.id.gl_view_container);
        mRtmpView = (RtmpView) mView.findViewById(R.id.view_rtmp);
        mRtmpView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));

        // Only SOLO_2 and RING_2 get the GL surface set up here.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            initGLSurfaceView();
        }


        mRingPlayImage = (ImageView) mView.findViewById(R.id.ring_play_image);
        mRingPlayBtn = (Button) mView.findViewById(R.id.ring_play_btn);
        mWatchLiveBtn = (Button) mView.findViewById(R.id.watch_live_btn);

        // Upload mode requires both this phone's model and brand to match the stored values. This
        // method only ever sets the static flag to true and never clears it.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
            if (Build.MODEL.equals(mMobileModel) && Build.BRAND.equals(mBrandName)) {
                mIsUploadMobile = true;
                mRingPlayBtn.setText(getString(R.string.Btn_StartStreaming));
            }
        }

        loadPreviewJpg();

        mRingPlayImage.setVisibility(View.VISIBLE);

        mTimeChooser = (ImageButton) mView.findViewById(R.id.imgTimeChooser);
        mUpgradeR = (ConstraintLayout) mView.findViewById(R.id.upgradeR);
        mLayoutAd = (ConstraintLayout) mView.findViewById(R.id.constraintlayout_ad);
        mTvSdcardDeviceWarn = (ConstraintLayout) mView.findViewById(R.id.LayoutSdcardDeviceWarn);
        mTextSdcardDeviceWarn = (TextView) mView.findViewById(R.id.tvSdcardDeviceWarn);
        mTvAdInfo = (TextView) mView.findViewById(R.id.layout_ad_info);
        mTvAdTitle = (TextView) mView.findViewById(R.id.layout_ad_title);
        mEnableOneDay = (Button) mView.findViewById(R.id.btn_enable_one_day);
        mMoreThanOneDay = (Button) mView.findViewById(R.id.btn_enable_more);
        mTextEnableOneDay = (TextView) mView.findViewById(R.id.text_enable_one_day);
        mTextMoreThanOneDay = (TextView) mView.findViewById(R.id.text_enable_more);
        mTopDateText = (TextView) mView.findViewById(R.id.textDataViewTop);
        mImgLinear = (ConstraintLayout) mView.findViewById(R.id.imgLinear0);
        mImgLinear1 = (LinearLayout) mView.findViewById(R.id.imgLinear);
        mImgLinear2 = (LinearLayout) mView.findViewById(R.id.imgLinear2);
        mImgLinear3 = (LinearLayout) mView.findViewById(R.id.imgLinear3);

        mleftext = (TextView) mView.findViewById(R.id.lefTextAngle);
        mrightext = (TextView) mView.findViewById(R.id.righTextAngle);
        mtopext = (TextView) mView.findViewById(R.id.topTextAngle);
        mbottomext = (TextView) mView.findViewById(R.id.bottomTextAngle);
        mleftimage = (ImageView) mView.findViewById(R.id.leftarrow);
        mrightimage = (ImageView) mView.findViewById(R.id.rightarrow);
        mupimage = (ImageView) mView.findViewById(R.id.uparrow);
        mbottomage = (ImageView) mView.findViewById(R.id.bottomarrow);
        mline = mView.findViewById(R.id.ptz_underline);

        img_arrow_up = (ImageView) mView.findViewById(R.id.uparrow_v2);
        // The arrow drawables are loaded from assets by file name, so renaming those assets stops
        // the animated arrows from loading.
        AssetStreamLoader arrow_u_loader = new AssetStreamLoader(getActivity(), "arrow_u_2.png");
        APNGDrawable drawable_arrow_u = new APNGDrawable(arrow_u_loader);
        img_arrow_up.setImageDrawable(drawable_arrow_u);

        img_arrow_down = (ImageView) mView.findViewById(R.id.bottomarrow_v2);
        AssetStreamLoader arrow_d_loader = new AssetStreamLoader(getActivity(), "arrow_d_2.png");
        APNGDrawable drawable_arrow_d = new APNGDrawable(arrow_d_loader);
        img_arrow_down.setImageDrawable(drawable_arrow_d);

        img_arrow_left = (ImageView) mView.findViewById(R.id.leftarrow_v2);
        AssetStreamLoader arrow_l_loader = new AssetStreamLoader(getActivity(), "arrow_l_2.png");
        APNGDrawable drawable_arrow_l = new APNGDrawable(arrow_l_loader);
        img_arrow_left.setImageDrawable(drawable_arrow_l);

        img_arrow_right = (ImageView) mView.findViewById(R.id.rightarrow_v2);
        AssetStreamLoader arrow_r_loader = new AssetStreamLoader(getActivity(), "arrow_r_2.png");
        APNGDrawable drawable_arrow_r = new APNGDrawable(arrow_r_loader);
        img_arrow_right.setImageDrawable(drawable_arrow_r);

        img_back_arrow_up = (ImageView) mView.findViewById(R.id.backuparrow_v2);
        img_back_arrow_down = (ImageView) mView.findViewById(R.id.backbottomarrow_v2);
        img_back_arrow_left = (ImageView) mView.findViewById(R.id.backleftarrow_v2);
        img_back_arrow_right = (ImageView) mView.findViewById(R.id.backrightarrow_v2);


        mNoConnectLayout = (LinearLayout) mView.findViewById(R.id.no_network_layout);
        mNoConnectText = (TextView) mView.findViewById(R.id.tv_no_connection);
        mTapToRetryLayout = (ConstraintLayout) mView.findViewById(R.id.tv_tap_to_retry_layout);
        mTapToRetryText = (TextView) mView.findViewById(R.id.tv_tap_to_retry);
        mSdcardBusyText = (TextView) mView.findViewById(R.id.tv_sdcard_busy);
        mReplayBtnLayout = (LinearLayout) mView.findViewById(R.id.replay_btn_layout);
        mBtnPrev = (ImageView) mView.findViewById(R.id.btn_prev);
        mBtnRepeat = (ImageView) mView.findViewById(R.id.btn_repeat);
        mBtnNext = (ImageView) mView.findViewById(R.id.btn_next);
        //Layout no newer
        mLayoutNoNewer = (LinearLayout) mView.findViewById(R.id.layout_no_newer);

        // Snapshot starts disabled in every language layout. It is enabled only from elsewhere
        // once there is something to capture.
        mLayoutSnapshot.setEnabled(false);
        mLayoutSnapshot_fr.setEnabled(false);
        mLayoutSnapshot_jp.setEnabled(false);
        mLayoutSnapshot_de.setEnabled(false);

        root_pictures_file = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
        root_media_pictures = new File(Environment.getExternalStorageDirectory() + "/Pictures", "BradeTro");
        media_pictures_file = new File(Environment.getExternalStorageDirectory() + "/Pictures");
        // flag per camera
        sharedPreferences = getContext().getSharedPreferences(mSN, Context.MODE_PRIVATE);
        mFullDuplex = sharedPreferences.getString("FullDuplex", "true");

        mNAudioPlayer = new NativeAudioPlayer(getActivity().getApplicationContext(), mBradeTroType);

        mNumber = 0;
        mNames = new ArrayList<String>();
        mFileNames = new ArrayList<String>();
        mUrls = new ArrayList<String>();
        mLengths = new ArrayList<String>();

        //golive play message
        mSpinnerImg = (ImageView) mView.findViewById(R.id.golive_play_message_img);
        mSpinnerText = (TextView) mView.findViewById(R.id.golive_play_message_text);
        mSpinnerArrow = (ImageView) mView.findViewById(R.id.golive_play_message_arrow);
        mLayoutSpinner_can = (ConstraintLayout) mView.findViewById(R.id.golive_play_message_list);

        mLayoutSeekbar_can = (ConstraintLayout) mView.findViewById(R.id.golive_play_message_play_bar);
        mSeekBar_can_btn = (ImageView) mView.findViewById(R.id.golive_play_message_play_bar_btn);
        mSeekBar_can = (SeekBar) mView.findViewById(R.id.golive_play_message_play_bar_seekbar);
        mSeekBar_can_now_time = (TextView) mView.findViewById(R.id.golive_play_message_play_bar_now_time);
        mSeekBar_can_all_time = (TextView) mView.findViewById(R.id.golive_play_message_play_bar_all_time);
        mSeekBar_can_line_time = (TextView) mView.findViewById(R.id.golive_play_message_play_bar_line_time);

        mCannedDialog = (LinearLayout) mView.findViewById(R.id.golive_play_message_dialog);
        mCanned1 = (TextView) mView.findViewById(R.id.golive_play_message_dialog_canned_1);
        mCanned2 = (TextView) mView.findViewById(R.id.golive_play_message_dialog_canned_2);
        mCanned3 = (TextView) mView.findViewById(R.id.golive_play_message_dialog_canned_3);
        mCanned4 = (TextView) mView.findViewById(R.id.golive_play_message_dialog_canned_4);
        mCanned_line_b = mView.findViewById(R.id.golive_play_message_dialog_line_b);
        mCanned_line_l = mView.findViewById(R.id.golive_play_message_dialog_line_l);
        mCanned_line_r = mView.findViewById(R.id.golive_play_message_dialog_line_r);

        mPlaymessageView = (ConstraintLayout) mView.findViewById(R.id.golive_play_message_view);
        mRecordView = (ConstraintLayout) mView.findViewById(R.id.golive_record_view);
        mPlayGif_left = (LottieAnimationView) mView.findViewById(R.id.talk_gif_left);
        mPlayGif_right = (LottieAnimationView) mView.findViewById(R.id.talk_gif_right);
        mRecordBtn = (ImageButton) mView.findViewById(R.id.talk_btn_record);
        mRecordText = (TextView) mView.findViewById(R.id.talk_btn_text);
        mRecordBtn_old = (ImageButton) mView.findViewById(R.id.talk_btn_record_fw_old);
        mRecordText_old = (TextView) mView.findViewById(R.id.talk_btn_text_fw_old);
        bg_free = (ImageView) mView.findViewById(R.id.bg_free_plan);

        // At firmware 120 or below, the voice-message spinner, seekbar and new record button are
        // hidden, and only the old press-and-hold button is shown. The full/semi duplex block
        // below still attaches a listener to mRecordBtn even though it is hidden.
        if (mFwVersion <= 120) {
            mLayoutSpinner_can.setVisibility(View.GONE);
            mLayoutSeekbar_can.setVisibility(View.GONE);
            mRecordBtn.setVisibility(View.GONE);
            mRecordText.setVisibility(View.GONE);

            mRecordBtn_old.setVisibility(View.VISIBLE);

            mRecordText_old.setVisibility(View.VISIBLE);
            // 老款接話機制
            mRecordBtn_old.setOnTouchListener(new View.OnTouchListener() {

                //region onTouch(對講使用SEMIDUPLEX模式)
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Semi-duplex push-to-talk. Press starts two-way and mutes local playback, and
                    // release undoes both. Returning false leaves the event unconsumed, so normal
                    // view touch handling still runs.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ipcam.startTwoWay(false);
                        ipcam.voiceMute(false);
                        setRecordBtn_View(false);
                        setPlayerEnable(true);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ipcam.startTwoWay(true);
                        ipcam.voiceMute(true);
                        setRecordBtn_View(true);
                        setPlayerEnable(false);
                    }
                    return false;
                }
            });
        }
        ipCamViewModel = new ViewModelProvider(getActivity()).get(IpCamViewModel.class);

        // Only the exact strings "true" and "false" install a talk listener on mRecordBtn. Any
        // other stored value leaves the button with no handler and the player enable state
        // untouched.
        if (mFullDuplex.equals("true")) {
            setPlayerEnable(false);
            // The flag starts at true, so the first tap takes the stop branch: startTwoWay(false)
            // and re-enable the player. After that, taps alternate between the two branches.
            mFullDuplex_true_click = true;
            mRecordBtn.setOnClickListener(new View.OnClickListener() {

                //region setOnClickListener(對講使用FULLDUPLEX模式)

                @Override
                public void onClick(View view) {
                    if (mFullDuplex_true_click) {
                        ipcam.startTwoWay(false);
                        ipcam.voiceMute(false);
                        setRecordBtn_View(false);

                        mFullDuplex_true_click = false;
                        setPlayerEnable(true);
                    } else {
                        ipcam.startTwoWay(true);
                        // In full-duplex mode local audio stays unmuted in both branches, so the
                        // user hears the camera while talking. Only the semi-duplex handlers mute
                        // it.
                        ipcam.voiceMute(false);
                        setRecordBtn_View(true);

                        mFullDuplex_true_click = true;
                        setPlayerEnable(false);
                    }
                }
            });
        } else if (mFullDuplex.equals("false")) {
            setPlayerEnable(true);

            mRecordBtn.setOnTouchListener(new View.OnTouchListener() {

                //region onTouch(對講使用SEMIDUPLEX模式)
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same press-and-hold contract as the old-firmware button: the player is
                    // disabled while the finger is down and re-enabled on ACTION_UP.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ipcam.startTwoWay(false);
                        ipcam.voiceMute(false);
                        setRecordBtn_View(false);
                        setPlayerEnable(true);
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ipcam.startTwoWay(true);
                        ipcam.voiceMute(true);
                        setRecordBtn_View(true);
                        setPlayerEnable(false);
                    }
                    return false;
                }
            });
        }
        mSpinnerText.setText(getString(R.string.Voice_Message));
        mSeekBar_can_all_time.setText("00");
        mSeekBar_can_btn.setImageResource(R.drawable.ic_icon_play_bar_play_2);
        mLayoutSeekbar_can.setClickable(false);
        mLayoutSeekbar_can.setEnabled(false);
        mSeekBar_can.setProgressDrawable(getContext().getDrawable(R.drawable.seekbar_style_gray));
        mSeekBar_can.setThumb(getContext().getResources().getDrawable(R.drawable.seekbar_thumb_gray));
        mSeekBar_can_now_time.setTextColor(getResources().getColor(R.color.text_btn_disable));
        mSeekBar_can_all_time.setTextColor(getResources().getColor(R.color.text_btn_disable));
        mSeekBar_can_line_time.setTextColor(getResources().getColor(R.color.text_btn_disable));
        mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message_gy);
        mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow_gy);
        mSpinnerText.setTextColor(getResources().getColor(R.color.text_btn_disable));

        mBtnFullScreen = (ImageView) mView.findViewById(R.id.golive_full_screen);
        mBtnFourChannels = (ImageView) mView.findViewById(R.id.golive_four_channels);
        mVideoView = (ConstraintLayout) mView.findViewById(R.id.live_land_video_view);
        mLandLayoutView = (ConstraintLayout) mView.findViewById(R.id.land_live_view);
        mLayoutTop = (ConstraintLayout) mView.findViewById(R.id.golive_top_bar);
        mLandTextTime = (TextView) mView.findViewById(R.id.land_live_textDataViewTop);
        mLandBtnKeeper = (ImageButton) mView.findViewById(R.id.land_live_imgKeeper);
        mLandBtnKeeper.setActivated(false);
        mLandLayoutFunc = (LinearLayout) mView.findViewById(R.id.land_live_layoutFuncControl);
        mLandLayoutAudio = (LinearLayout) mView.findViewById(R.id.land_live_layoutSound);
        mLandBtnAudio = (ImageView) mView.findViewById(R.id.land_live_imgSound);
        mLandLayoutAudio.setActivated(mVoice);
        mLandBtnSearch = (ImageView) mView.findViewById(R.id.land_live_imgTimeChooser);
        mLandLayoutShot = (LinearLayout) mView.findViewById(R.id.land_live_layoutSnapshot);
        mLandBtnSnapShot = (ImageView) mView.findViewById(R.id.land_live_imgShot);
        mLandBtn30Seconds = (ImageView) mView.findViewById(R.id.land_live_img30sBtn);
        mLandBtnTalk = (ImageButton) mView.findViewById(R.id.land_live_imgBtnTalk);
        LinearLayout mLandLayoutFH = (LinearLayout) mView.findViewById(R.id.land_live_layoutFH);

        mLandBtnFourChannels = (ImageView) mView.findViewById(R.id.land_live_golive_four_channels);
        mLandBtnCloseFullScreen = (ImageView) mView.findViewById(R.id.land_live_golive_close);
        mLandLayoutPlayback = (LinearLayout) mView.findViewById(R.id.land_live_layoutPlayControl);
        mLandBtnDec = (ImageView) mView.findViewById(R.id.land_live_btnDec);
        mLandBtnAcc = (ImageView) mView.findViewById(R.id.land_live_btnAcc);
        mLandBtnGoLive = (ImageView) mView.findViewById(R.id.land_live_btnGoLive);
        mLandBtnPlaybackSearch = (ImageView) mView.findViewById(R.id.land_live_imgTimeChooser_playback);
        mLandBtnPlaybackSnapShot = (ImageView) mView.findViewById(R.id.land_live_btnSnapshot_playback);
        mLandBtnPlaybackPLayPause = (ImageView) mView.findViewById(R.id.land_live_btnPlayPause);
        mLandBtnCloseFullScreen2 = (ImageView) mView.findViewById(R.id.land_live_btnGoPortrait);

        mLandBtnAcc.setEnabled(false);
        mLandBtnDec.setEnabled(false);

        mLandLayoutPT = (ConstraintLayout) mView.findViewById(R.id.live_land_pt_view_outside);
        mLandImgPT = (ImageView) mView.findViewById(R.id.live_land_pt_img_new);
        mLandBtnPTUp = (ImageButton) mView.findViewById(R.id.live_land_pt_up);
        mLandBtnPTDown = (ImageButton) mView.findViewById(R.id.live_land_pt_down);
        mLandBtnPTLeft = (ImageButton) mView.findViewById(R.id.live_land_pt_left);
        mLandBtnPTRight = (ImageButton) mView.findViewById(R.id.live_land_pt_right);

        mLayoutMobileCamera = (LinearLayout) mView.findViewById(R.id.layout_mobile_camera);
        mImgFrontCamera = (ImageView) mView.findViewById(R.id.img_front_camera);
        mImgBackCamera = (ImageView) mView.findViewById(R.id.img_back_camera);


        // Owner branch: mMyUid matches mUid. The shared branch below starts from MyFilm disabled
        // and then applies the export, publish, on-air and playback rules in that order.
        if (mMyUid.equals(mUid)) {
            mLayoutTimeChooser.setEnabled(true);
            mLayout30p.setEnabled(true);

            mLayoutExport.setEnabled(true);

            mLayoutVisualSearch.setEnabled(true);
            mLayoutMyFilm.setEnabled(true);
            mLayoutShare.setEnabled(true);

            //fr
            mLayoutTimeChooser_fr.setEnabled(true);
            mLayout30p_fr.setEnabled(true);

            mLayoutExport_fr.setEnabled(true);

            mLayoutVisualSearch_fr.setEnabled(true);
            mLayoutMyFilm_fr.setEnabled(true);
            mLayoutShare_fr.setEnabled(true);
            //jp
            mLayoutTimeChooser_jp.setEnabled(true);
            mLayout30p_jp.setEnabled(true);

            mLayoutExport_jp.setEnabled(true);

            mLayoutVisualSearch_jp.setEnabled(true);
            mLayoutMyFilm_jp.setEnabled(true);
            mLayoutShare_jp.setEnabled(true);
            //de
            mLayoutTimeChooser_de.setEnabled(true);
            mLayout30p_de.setEnabled(true);

            mLayoutExport_de.setEnabled(true);

            mLayoutVisualSearch_de.setEnabled(true);
            mLayoutMyFilm_de.setEnabled(true);
            mLayoutShare_de.setEnabled(true);

            mLandBtnTalk.setEnabled(true);
            mLandBtnFourChannels.setEnabled(true);
            setLandPlaybackBtn(true);
            // Export needs a paid plan (mRealPlanDays > 0). This repeats the unconditional enable
            // above, so this check alone decides export for the owner.
            if (mRealPlanDays > 0) {
                mLayoutExport.setEnabled(true);

                mLayoutExport_fr.setEnabled(true);

                mLayoutExport_jp.setEnabled(true);

                mLayoutExport_de.setEnabled(true);

            } else {
                mLayoutExport.setEnabled(false);

                mLayoutExport_fr.setEnabled(false);

                mLayoutExport_jp.setEnabled(false);

                mLayoutExport_de.setEnabled(false);

            }

            // This check must stay after the plan-days check above. For these types it forces
            // export off even when mRealPlanDays is positive. Moving it earlier would let the plan
            // check turn export back on.
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {

                mLayoutExport.setEnabled(false);

                mLayoutExport_fr.setEnabled(false);

                mLayoutExport_jp.setEnabled(false);

                mLayoutExport_de.setEnabled(false);

            }

            if (!mIsStartFromNowOnAIr) {
                mLandBtnFourChannels.setEnabled(true);
            }

            // When get_fh_startTo() returns 2, both the firmware upgrade alert and the SD card
            // checks are skipped.
            if (mGlobalApplication.get_fh_startTo() != 2) {

                upgradeFirmwareAlert();

                // The SD format check runs only for SD models and only when gSettingSdFormat is
                // false. That flag is cleared at the end of this method, so a set flag suppresses
                // the check for one initView call only.
                if( mGlobalApplication.isSdModel(mSN) && !MyBradeTroGlobalVariable.gSettingSdFormat ) {

                    // A value of -3 adds this serial to the global formatting list before the loop
                    // below, so the loop then finds it.
                    if ( mSdcardInfo == -3 ) {
                        mGlobalApplication.addSdCardFormatingSn(mSN);
                    }


                    boolean sn_found = false;
                    for (int i = 0; i < mGlobalApplication.getSdCardFormating().size(); i++) {
                        if (mGlobalApplication.getSdCardFormating().get(i).equals(mSN)) {

                            // A positive mSdcardInfo on a listed serial removes it from the list
                            // and shows a completion toast. Any other value shows the in-progress
                            // format alert instead.
                            if (mSdcardInfo > 0) {
                                // camera  finishes formatting
                                mGlobalApplication.clearSdCardFormating(mSN);

                                Toast toast = new Toast(getActivity());
                                toast.setDuration(Toast.LENGTH_LONG);
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View layout = inflater.inflate(R.layout.custom_toast, null);

                                TextView tv_text = (TextView) layout.findViewById(R.id.custom_toast_text);
                                tv_text.setText(getString(R.string.Sdcard_Formatting_dialog_complete));
                                toast.setView(layout);
                                toast.show();
                            } else {
                                sdcardFormatAlert(true);
                            }
                            // Marking the serial as found stops the generic format alert below
                            // from also appearing for the same camera.
                            sn_found  = true;
                        }
                    }


                    // The generic format alert is shown only when mSdcardInform is set and the
                    // serial was not already in the formatting list.
                    if(mSdcardInform && !sn_found ) {
                        sdcardFormatAlert(false);
                    }
                }
            }

        } else {

            mLayoutMyFilm.setEnabled(false);

            mLayoutMyFilm_fr.setEnabled(false);

            mLayoutMyFilm_jp.setEnabled(false);

            mLayoutMyFilm_de.setEnabled(false);

            // A shared viewer can only export with both export authority and plan days. Without
            // authority, export is always off.
            if (mExportAuthority) {
                if (mRealPlanDays > 0) {
                    mLayoutExport.setEnabled(true);

                    mLayoutExport_fr.setEnabled(true);

                    mLayoutExport_jp.setEnabled(true);

                    mLayoutExport_de.setEnabled(true);

                } else {
                    mLayoutExport.setEnabled(false);

                    mLayoutExport_fr.setEnabled(false);

                    mLayoutExport_jp.setEnabled(false);

                    mLayoutExport_de.setEnabled(false);

                }
                // As in the owner branch, this type check comes after the plan-days check so it
                // has the last word on export for these types.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {

                    mLayoutExport.setEnabled(false);

                    mLayoutExport_fr.setEnabled(false);

                    mLayoutExport_jp.setEnabled(false);

                    mLayoutExport_de.setEnabled(false);

                }
            } else {
                mLayoutExport.setEnabled(false);

                mLayoutExport_fr.setEnabled(false);

                mLayoutExport_jp.setEnabled(false);

                mLayoutExport_de.setEnabled(false);

            }


            // A published camera turns off time chooser, 30s, export, visual search, share, talk,
            // four channels and landscape playback. Later blocks may turn some of these back on.
            if (mPublish) {

                mLayoutTimeChooser.setEnabled(false);
                mLayout30p.setEnabled(false);

                mLayoutExport.setEnabled(false);

                mLayoutVisualSearch.setEnabled(false);
                mLayoutShare.setEnabled(false);

                mLayoutTimeChooser_fr.setEnabled(false);
                mLayout30p_fr.setEnabled(false);

                mLayoutExport_fr.setEnabled(false);

                mLayoutVisualSearch_fr.setEnabled(false);
                mLayoutShare_fr.setEnabled(false);

                mLayoutTimeChooser_jp.setEnabled(false);
                mLayout30p_jp.setEnabled(false);

                mLayoutExport_jp.setEnabled(false);

                mLayoutVisualSearch_jp.setEnabled(false);
                mLayoutShare_jp.setEnabled(false);

                mLayoutTimeChooser_de.setEnabled(false);
                mLayout30p_de.setEnabled(false);

                mLayoutExport_de.setEnabled(false);

                mLayoutVisualSearch_de.setEnabled(false);
                mLayoutShare_de.setEnabled(false);

                mLandBtnTalk.setEnabled(false);
                mLandBtnFourChannels.setEnabled(false);
                setLandPlaybackBtn(false);

            }
            // This runs after the mPublish block. When mIsStartFromNowOnAIr is true it re-enables
            // the time chooser, 30s and visual search layouts that publishing turned off, while
            // export, share, talk and four channels stay off.
            if (!mIsStartFromNowOnAIr) {
                mLandBtnFourChannels.setEnabled(true);
            } else {

                mLayoutTimeChooser.setEnabled(true);
                mLayout30p.setEnabled(true);

                mLayoutExport.setEnabled(false);

                mLayoutVisualSearch.setEnabled(true);
                mLayoutShare.setEnabled(false);

                mLayoutTimeChooser_fr.setEnabled(true);
                mLayout30p_fr.setEnabled(true);

                mLayoutExport_fr.setEnabled(false);

                mLayoutVisualSearch_fr.setEnabled(true);
                mLayoutShare_fr.setEnabled(false);

                mLayoutTimeChooser_jp.setEnabled(true);
                mLayout30p_jp.setEnabled(true);

                mLayoutExport_jp.setEnabled(false);

                mLayoutVisualSearch_jp.setEnabled(true);
                mLayoutShare_jp.setEnabled(false);

                mLayoutTimeChooser_de.setEnabled(true);
                mLayout30p_de.setEnabled(true);

                mLayoutExport_de.setEnabled(false);

                mLayoutVisualSearch_de.setEnabled(true);
                mLayoutShare_de.setEnabled(false);

                mLandBtnTalk.setEnabled(false);
                mLandBtnFourChannels.setEnabled(false);
                setLandPlaybackBtn(true);
            }
            // This runs after the mPublish and mIsStartFromNowOnAIr blocks and overwrites them.
            // The final enabled state of the time chooser, 30s and visual search layouts, and of
            // the landscape playback buttons, always follows mPlayBackAuthority for a shared
            // camera.
            if (mPlayBackAuthority) {

                mLayoutTimeChooser.setEnabled(true);
                mLayout30p.setEnabled(true);
                mLayoutVisualSearch.setEnabled(true);

                mLayoutTimeChooser_fr.setEnabled(true);
                mLayout30p_fr.setEnabled(true);
                mLayoutVisualSearch_fr.setEnabled(true);

                mLayoutTimeChooser_jp.setEnabled(true);
                mLayout30p_jp.setEnabled(true);
                mLayoutVisualSearch_jp.setEnabled(true);


                mLayoutTimeChooser_de.setEnabled(true);
                mLayout30p_de.setEnabled(true);
                mLayoutVisualSearch_de.setEnabled(true);

                setLandPlaybackBtn(true);

            } else {
                mLayoutTimeChooser.setEnabled(false);
                mLayout30p.setEnabled(false);
                mLayoutVisualSearch.setEnabled(false);

                mLayoutTimeChooser_fr.setEnabled(false);
                mLayout30p_fr.setEnabled(false);
                mLayoutVisualSearch_fr.setEnabled(false);

                mLayoutTimeChooser_jp.setEnabled(false);
                mLayout30p_jp.setEnabled(false);
                mLayoutVisualSearch_jp.setEnabled(false);

                mLayoutTimeChooser_de.setEnabled(false);
                mLayout30p_de.setEnabled(false);
                mLayoutVisualSearch_de.setEnabled(false);

                setLandPlaybackBtn(false);

                mPlayBackAccelerator_v2.setVisibility(View.INVISIBLE);
                mPlayBackDecelerator_v2.setVisibility(View.INVISIBLE);
                mPlaybackGoLive_v2.setVisibility(View.INVISIBLE);
            }
        }

        // This reset must come after the owner SD check above, which reads the flag. Otherwise the
        // check would be skipped on every later init as well.
        MyBradeTroGlobalVariable.gSettingSdFormat = false;

        mLandLayoutTimelineView = (RelativeLayout) mView.findViewById(R.id.land_live_myspotcam_timeline_layout_in);
        mLandTextTimeLine = (TextView) mView.findViewById(R.id.land_live_tvStreamingStatus);
        mLandTimelineView = (TimeLineView_Land_13) mView.findViewById(R.id.land_live_myspotcam_timeline_view);
        mLandLayoutBg = (LinearLayout) mView.findViewById(R.id.layout_button_land);
        mLandBtnMore = (Button) mView.findViewById(R.id.btn_enable_more_land);
        mLandBtnOne = (Button) mView.findViewById(R.id.btn_enable_one_day_land);
        mLandTimelineView.setCameraType(mBradeTroType);
        mLandTimelineView.setZOrderMediaOverlay(false);
        if (mLandTimelineView != null) {
            mLandTimelineView.setDpi(mOutDisplayMetrics.densityDpi);
            mLandTimelineView.setPhoneLandscape(true);
            mLandTimelineView.setGetTimeCallback(this);
            mLandTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
            mLandTimelineView.setIsNeedCompensateRecord(true);
        }

        mLayoutLullaby = (ConstraintLayout) mView.findViewById(R.id.layout_playing_lullaby);
        mTextLullaby = (TextView) mView.findViewById(R.id.golive_text_playing_lullaby);
        mGifLullaby = (LottieAnimationView) mView.findViewById(R.id.gif_lullaby);

        // loading
        mLayoutLoading = (ConstraintLayout) mView.findViewById(R.id.layout_loading);
        mViewLoading = mView.findViewById(R.id.layout_loading_background);
        mLayoutLoadingAni = (MaterialProgressBar) mView.findViewById(R.id.layout_loading_ani);
        mLayoutLoadingTextArea = (ConstraintLayout) mView.findViewById(R.id.layout_loading_status_text_area);
        mLayoutLoadingWaitText = (TextView) mView.findViewById(R.id.layout_loading_status_wait_text);
        mLayoutWakeupWaitText = (TextView) mView.findViewById(R.id.layout_loading_status_wait_wakeup_text);
        mLayoutLoadingTextDot = (TextView) mView.findViewById(R.id.layout_loading_status_dot);
        mLayoutLoadingText = (TextView) mView.findViewById(R.id.layout_loading_status_text);
        mLayoutLoadingBtnRetry = (ConstraintLayout) mView.findViewById(R.id.layout_loading_status_btn);
        mLayoutLoadingBtnRetryBg = (ConstraintLayout) mView.findViewById(R.id.layout_loading_btn_bg);
        // The retry button background is drawn at 83% opacity.
        mLayoutLoadingBtnRetryBg.setAlpha(0.83f);
        mLoadingTextRetry = (TextView) mView.findViewById(R.id.layout_loading_text_retry);

        mLayoutLandTool = (LinearLayout) mView.findViewById(R.id.land_live_top_bar);

        ((IpCamFragmentActivity) getActivity()).hideCustomActionBar(false);
        ((IpCamFragmentActivity) getActivity()).hideCustomTab(false);

        // The landscape timeline is neither drawn nor visible when this method finishes, so only
        // the portrait timeline runs at first.
        mLandTimelineView.setNeedDraw(false);
        mLandLayoutTimelineView.setVisibility(View.INVISIBLE);

        // When mAlive is anything other than 1, full screen and four channels are disabled and the
        // orientation is locked to NOSENSOR, so the page cannot rotate into landscape.
        if (mAlive != 1) {
            mBtnFourChannels.setEnabled(false);
            mBtnFullScreen.setEnabled(false);

            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }

        if (!mMyUid.equals(mUid)) {
            mBtnFourChannels.setEnabled(false);
        }

        // When started from on-air, the full-screen/four-channel row in landscape and the portrait
        // four-channel button are removed entirely rather than just disabled.
        if (mIsStartFromNowOnAIr) {
            mLandLayoutFH.setVisibility(View.GONE);
            mBtnFourChannels.setVisibility(View.GONE);
        }

        mLandLayoutShot.setEnabled(false);

        if (mMyUid.equals(mUid)) {

            if (mIsStartFromNowOnAIr) {
                setLandPlaybackBtn(true);
            }
        } else {
            if (mIsStartFromNowOnAIr) {
                setLandPlaybackBtn(true);
            }
        }

        ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().setPageId(0);

        mLayoutLoading.setVisibility(View.GONE);

        // Loading is hidden first and then reset with -1 for these types, so they start from that
        // loading state rather than from a plain hidden layout.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            setLoadingUI(LOADING_HIDE);
        }

        if (mMyUid.equals(mUid)) {
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                // mLullabyStatus must be non-null for baby cams viewed by the owner or a share.
                // Only the exact value "playing" shows and runs the animation.
                if (mLullabyStatus.equals("playing")) {
                    mLayoutLullaby.setVisibility(View.VISIBLE);
                    mGifLullaby.playAnimation();
                } else {
                    mGifLullaby.pauseAnimation();
                    mLayoutLullaby.setVisibility(View.GONE);
                }
            } else {
                mGifLullaby.pauseAnimation();
                mLayoutLullaby.setVisibility(View.GONE);
            }
        } else if (mIsShare) {
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                if (mLullabyStatus.equals("playing")) {
                    mLayoutLullaby.setVisibility(View.VISIBLE);
                    mGifLullaby.playAnimation();
                } else {
                    mGifLullaby.pauseAnimation();
                    mLayoutLullaby.setVisibility(View.GONE);
                }
            } else {
                mGifLullaby.pauseAnimation();
                mLayoutLullaby.setVisibility(View.GONE);
            }
        } else {
            mGifLullaby.pauseAnimation();
            mLayoutLullaby.setVisibility(View.GONE);
        }

        // The pet tracking entry exists only for MIBO and is removed from the layout for every
        // other type.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            layout_ptz_pet_tracking_v2.setVisibility(View.VISIBLE);
        } else {
            layout_ptz_pet_tracking_v2.setVisibility(View.GONE);
        }

        // disable the PT function layouts on shared cameras with these firmware versions
        if (!mMyUid.equals(mUid)
            && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047f
                || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017f
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04f)) {
            layout_ptz_pan_v2.setEnabled(false);
            layout_ptz_patrol_v2.setEnabled(false);
            layout_ptz_human_tracking_v2.setEnabled(false);
            layout_ptz_pet_tracking_v2.setEnabled(false);
            layout_ptz_setting_v2.setEnabled(false);
        }
        // This type list matches the one that shows the PTZ panel openers above, so the PT check
        // runs only where those openers are visible.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO
            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1
        ) {
            check_if_pt_camera();
        }


        // The same formatted time string is written to both the portrait and the landscape top
        // labels.
        String time = mDateFormat.format(new Date(System.currentTimeMillis()));
        mLongTopTime = System.currentTimeMillis();

        mTopDateText.setText(time);
        mLandTextTime.setText(time);

        mLayoutMobileAd = (LinearLayout) mView.findViewById(R.id.layout_mobile_ad);
        mBtnMobileAd = (ConstraintLayout) mView.findViewById(R.id.live_btn_mobile_upgrade);
        mTextMobileAd = (TextView) mView.findViewById(R.id.live_text_mobile_upgrade);
        mLandBtnMobileAd = (Button) mView.findViewById(R.id.live_land_btn_mobile_ad);
        mImgPt = (ImageView) mView.findViewById(R.id.img_pt);

        //event list
        mLayoutEventList = (ConstraintLayout) mView.findViewById(R.id.layout_event_list);
        ArrayList<EventListItem> eventListItems = new ArrayList<EventListItem>();
        mAdapterEventList = new LiveEventListAdapter(getContext(), eventListItems, mBradeTroType);
        mAdapterEventList.setOnItemClickListener(new LiveEventListAdapter.OnItemClickListener() {
            @Override
            public void onViewClick(EventListItem data, int position) {

                // The play mode at the moment of the click is kept so that later code can tell
                // what the user was doing before jumping to the event.
                mStatusWhenEventClick = mPlayMode;

                // getSec() must be a decimal number of seconds, or parseLong throws
                // NumberFormatException. The chooser window spans three hours on each side: an
                // event at 1,000,000 s gives 989,200 to 1,010,800.
                mTime = Long.parseLong(data.getSec());
                mReplayStartTime = mTime;
                mTimeChooserSelect = mReplayStartTime;
                mTimeChooserStart = mReplayStartTime - 60 * 60 * 3;
                mTimeChooserEnd = mReplayStartTime + 60 * 60 * 3;
                mIsTimeChooser = true;
                mIsEventClick = true;

                // Both the portrait and landscape timelines are moved to the same time, so
                // switching orientation shows the same position.
                mTimelineView.setCurrentTime(mReplayStartTime);
                mTimelineView.updateUI(0, 0);
                mTimelineView.runTouchTimerTask();

                mLandTimelineView.setCurrentTime(mReplayStartTime);
                mLandTimelineView.updateUI(0, 0);
                mLandTimelineView.runTouchTimerTask();

                // These are static fields, so the reset affects every instance of this fragment,
                // not just this one.
                mControlUIFlag = true;
                mIsKeepWorkingFlag = false;
                ipCamViewModel.setSearchClick(true);
                mIsScrollingEvent = false;

                // The selected position is stored in three places: the field, the adapter and the
                // RecyclerView tag. They must stay in step. A tag of -1 means nothing is selected.
                mIntRvEventListSelected = position;
                mAdapterEventList.setSelected_id(mIntRvEventListSelected);

                mRvEventList.smoothScrollToPosition(mIntRvEventListSelected);
                mRvEventList.setTag(mIntRvEventListSelected);

                mAdapterEventList.notifyDataSetChanged();
            }
        });
        mRvEventList = (RecyclerView) mView.findViewById(R.id.rv_event_list);
        // -1 marks "no event selected" until a click stores a real position in the tag.
        mRvEventList.setTag(-1);
        mRvEventList.setAdapter(mAdapterEventList);
        mRvEventList.setHasFixedSize(true);
        mRvEventList.setNestedScrollingEnabled(false);
        mRvEventList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only RING_2 and SOLO_2 rebind the whole list when scrolling stops. Other
                    // types keep their item views as they are.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        mAdapterEventList.notifyDataSetChanged();
                    }
                }
            }
        });

        // super starts the default smooth scroller first. startSmoothScroll then replaces it with
        // the custom one, so the custom scroller sets the actual scroll behaviour.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                super.smoothScrollToPosition(recyclerView, state, position);
                CustomLinearSmoothScroller customLinearSmoothScroller = new CustomLinearSmoothScroller(mRvEventList.getContext());
                customLinearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(customLinearSmoothScroller);
            }
        };
        mRvEventList.setLayoutManager(layoutManager);

        mRvEventList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A finger move marks the list as being scrolled by the user. The event click
                    // handler clears this flag again.
                    case MotionEvent.ACTION_MOVE:
                        mIsScrollingEvent = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        // ACTION_EVENT_SCROLLING_END is posted 2000 ms after the finger lifts.
                        // Returning false keeps the RecyclerView's own scrolling working.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_EVENT_SCROLLING_END), 2000);
                        break;
                }
                return false;
            }
        });

        // Listeners and observers are attached last, after every view field above is bound, so
        // that none of them reads a view that has not been found yet.
        setObjectClickerListener();

        observerData();
    }

    @Override
    public void onStart() {
        super.onStart();
        DBLog.d(TAG, "[LifeCycle] - onStart");
        // MQTT is used only by SOLO_3 and SOLO_ECO while the camera is alive. The client is
        // initialised and given this callback only when not connected, so an existing connection
        // keeps its earlier callback.
        if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) && mAlive == 1) {
            mMqttFormatSd = false;
            if (!MQTTClient.getInstance().isConnected()) {
                MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                MQTTClient.getInstance().setCallback(GoLiveFragment_2.this);
            }
        }

        mBoolTimeTouch = false;
        mBoolPtzSending = false;
        mShowBar = true;
        // A stored bar setting, when present, overrides the default of showing the bar.
        if (mShowBarData != null) mShowBar = mShowBarData;
        mGlobalApplication.clearEventRecordLoadList();
        initEventList();

        // Both full-screen flags are cleared only when both are set.
        if (mFullScreenClick && mFullScreenBackToPortrait) {
            mFullScreenBackToPortrait = false;
            mFullScreenClick = false;
        }

        mRtmpView.initial();
        mRtmpView.setRtmpViewCallback(new RtmpView.RtmpViewCallback() {
            @Override
            public void onSingleTapEvent() {
            }

            @Override
            public void onDoubleTapEvent() {
            }
        });

        mIsFirstLoadRecordAndEvent = true;
        // The flag is cleared first so the return-from-background path runs only once per return.
        if (mIsReturnFromBackground) {
            mIsReturnFromBackground = false;
            ((IpCamFragmentActivity) getActivity()).voiceMute(false);

            // Camera info is fetched again only after an update click and while
            // IpCamFragmentActivity.gUpdateInfo is set.
            if (mUpdateClick && IpCamFragmentActivity.gUpdateInfo) {
                mTestAPI.getSchemeCameraInfo(mSN, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // would be null, so nothing below may run then.
                        if (!isAdded()) {
                            return;
                        }
                        // isResume ends true only when the plan goes from none to some, e.g. 0
                        // before and 7 now gives true, while 7 before, or 0 before and 0 now,
                        // gives false.
                        boolean isResume = false;
                        if (mRealPlanDays == 0) {
                            isResume = true;
                        }
                        // optInt yields 0 when "pbdays" is absent or not a number, so a missing
                        // field reads as no cloud plan.
                        mRealPlanDays = result.optInt("pbdays");
                        mPlanDays = result.optInt("pbdays");
                        if (mRealPlanDays != 0 && isResume) {
                            isResume = true;
                        } else {
                            isResume = false;
                        }

                        JSONArray vcaArray = result.optJSONArray("vca");
                        // The list is cleared before refilling so repeated starts do not pile up
                        // entries. Entries that are not integers are skipped.
                        mVcaArray.clear();
                        if (vcaArray != null) {
                            for (int i = 0; i < vcaArray.length(); ++i) {
                                try {
                                    int vca = vcaArray.getInt(i);
                                    mVcaArray.add(vca);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ((IpCamFragmentActivity) getActivity()).updateCameraInfo(mRealPlanDays, mVcaArray);


                        // The SD fallback applies only when no camera config data is loaded. An SD
                        // model with a plan and a card, or with no plan at all, is switched to
                        // local recording over 365 days. A plan with no card keeps the cloud plan
                        // days.
                        if (mGlobalApplication.getCameraConfigData() == null) {
                            mSdcardInfo = mGlobalApplication.getSdcard();
                            if (mGlobalApplication.isSdModel(mSN)) {
                                if (mPlanDays != 0 && mSdcardInfo > 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                } else if (mPlanDays == 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                }
                            }
                        }

                        mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                        mLandTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);


                        // The event list is rebuilt only when a cloud plan has just appeared, so
                        // the timeline picks up the new range.
                        if (isResume) {
                            initEventList();
                        }
                        // Mode 4 is resolved into a concrete mode. Ring and Solo models go to 7
                        // with the play button when alive, else to 5. A mobile camera with mAlive
                        // 2 and mobile type 1 also goes to 7. Any other model goes to 1 when
                        // alive, else to 5.
                        if (mPlayMode == PLAY_MODE_STOP) {
                            loadPreviewJpg();
                            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                                if (mAlive == 1) {
                                    mPlayMode = PLAY_MODE_IDLE;
                                    setLoadingUI(LOADING_HIDE);
                                    mRingPlayBtn.setVisibility(View.VISIBLE);
                                    switchPlayMode(mPlayMode);
                                } else {
                                    mPlayMode = PLAY_MODE_OFFLINE;
                                    switchPlayMode(mPlayMode);
                                }
                            } else if (mAlive == 2 && mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                                mPlayMode = PLAY_MODE_IDLE;
                                setLoadingUI(LOADING_HIDE);
                                mRingPlayBtn.setVisibility(View.VISIBLE);
                                switchPlayMode(mPlayMode);
                            } else {
                                mRingPlayImage.setVisibility(View.VISIBLE);
                                if (mAlive == 1) {
                                    mPlayMode = PLAY_MODE_LIVE;
                                    // Once the live page has been shown, only the loading UI is
                                    // set here and the mode is not switched again.
                                    if (!mIsPhoneLivePage)
                                        switchPlayMode(mPlayMode);
                                    else
                                        setLoadingUI(LOADING_SHOW_RETRY);
                                } else {
                                    mPlayMode = PLAY_MODE_OFFLINE;
                                    switchPlayMode(mPlayMode);
                                }
                            }
                        }

                        // Reloads are throttled in seconds since the last load: pieces every 180
                        // s, events every 60 s. E.g. loaded at 1000 and now 1150: events refresh,
                        // pieces do not.
                        if (mAlive == 1) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            if ((currentTime - mPiecesLoadTime) >= 180) {
                                mUpdateRecordTime = 0;
                                getNewPiecesItem();
                            }
                            if ((currentTime - mEventLoadTime) >= 60) {
                                mUpdateEventTime = 0;
                                getNewEventItem();
                            }
                        }
                        // This is set at the end of every onStart path. Being static, it affects
                        // every instance of this fragment.
                        mIsPhoneLivePage = true;
                    }

                    // On failure pbdays and vca keep their earlier values and the event list is
                    // not rebuilt. Otherwise this follows the same steps as onComplete.
                    @Override
                    public void onFail() {
                        if (!isAdded()) {
                            return;
                        }
                        if (mGlobalApplication.getCameraConfigData() == null) {
                            mSdcardInfo = mGlobalApplication.getSdcard();
                            if (mGlobalApplication.isSdModel(mSN)) {
                                if (mPlanDays != 0 && mSdcardInfo > 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                } else if (mPlanDays == 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                }
                            }
                        }
                        mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                        mLandTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);

                        if (mPlayMode == PLAY_MODE_STOP) {
                            loadPreviewJpg();
                            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                                if (mAlive == 1) {
                                    mPlayMode = PLAY_MODE_IDLE;
                                    setLoadingUI(LOADING_HIDE);
                                    mRingPlayBtn.setVisibility(View.VISIBLE);
                                    switchPlayMode(mPlayMode);
                                } else {
                                    mPlayMode = PLAY_MODE_OFFLINE;
                                    switchPlayMode(mPlayMode);
                                }
                            } else if (mAlive == 2 && mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                                mPlayMode = PLAY_MODE_IDLE;
                                setLoadingUI(LOADING_HIDE);
                                mRingPlayBtn.setVisibility(View.VISIBLE);
                                switchPlayMode(mPlayMode);
                            } else {
                                mRingPlayImage.setVisibility(View.VISIBLE);
                                if (mAlive == 1) {
                                    mPlayMode = PLAY_MODE_LIVE;
                                    if (!mIsPhoneLivePage)
                                        switchPlayMode(mPlayMode);
                                    else
                                        setLoadingUI(LOADING_SHOW_RETRY);
                                } else {
                                    mPlayMode = PLAY_MODE_OFFLINE;
                                    switchPlayMode(mPlayMode);
                                }
                            }
                        }

                        if (mAlive == 1) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            if ((currentTime - mPiecesLoadTime) >= 180) {
                                mUpdateRecordTime = 0;
                                getNewPiecesItem();
                            }
                            if ((currentTime - mEventLoadTime) >= 60) {
                                mUpdateEventTime = 0;
                                getNewEventItem();
                            }
                        }
                        mIsPhoneLivePage = true;
                    }
                });
            } else {
                // This is the same sequence as the server reply path, run on cached plan data
                // without a fetch.
                if (mGlobalApplication.getCameraConfigData() == null) {
                    mSdcardInfo = mGlobalApplication.getSdcard();
                    if (mGlobalApplication.isSdModel(mSN)) {
                        if (mPlanDays != 0 && mSdcardInfo > 0) {
                            mIsLocalRecord = true;
                            mPlanDays = 365;
                        } else if (mPlanDays == 0) {
                            mIsLocalRecord = true;
                            mPlanDays = 365;
                        }
                    }
                }

                mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                mLandTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);


                if (mPlayMode == PLAY_MODE_STOP) {
                    loadPreviewJpg();
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                        if (mAlive == 1) {
                            mPlayMode = PLAY_MODE_IDLE;
                            setLoadingUI(LOADING_HIDE);
                            mRingPlayBtn.setVisibility(View.VISIBLE);
                            switchPlayMode(mPlayMode);
                        } else {
                            mPlayMode = PLAY_MODE_OFFLINE;
                            switchPlayMode(mPlayMode);
                        }
                    } else if (mAlive == 2 && mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                        mPlayMode = PLAY_MODE_IDLE;
                        setLoadingUI(LOADING_HIDE);
                        mRingPlayBtn.setVisibility(View.VISIBLE);
                        switchPlayMode(mPlayMode);
                    } else {
                        mRingPlayImage.setVisibility(View.VISIBLE);
                        if (mAlive == 1) {
                            mPlayMode = PLAY_MODE_LIVE;
                            if (!mIsPhoneLivePage)
                                switchPlayMode(mPlayMode);
                            else
                                setLoadingUI(LOADING_SHOW_RETRY);
                        } else {
                            mPlayMode = PLAY_MODE_OFFLINE;
                            switchPlayMode(mPlayMode);
                        }
                    }
                }

                if (mAlive == 1) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    if ((currentTime - mPiecesLoadTime) >= 180) {
                        mUpdateRecordTime = 0;
                        getNewPiecesItem();
                    }
                    if ((currentTime - mEventLoadTime) >= 60) {
                        mUpdateEventTime = 0;
                        getNewEventItem();
                    }
                }
                mIsPhoneLivePage = true;
            }
        } else {
            ((IpCamFragmentActivity) getActivity()).voiceMute(false);
            loadPreviewJpg();
            mRingPlayImage.setVisibility(View.VISIBLE);
            mIsPhoneLivePage = true;
        }

        mPause = false;
        // Any pending pause timer is cancelled and dropped, so the task cannot fire after the
        // fragment has started again.
        if (mP2PPauseTimer != null || mP2PPauseTimerTask != null) {
            mP2PPauseTimerTask.cancel();
            mP2PPauseTimer.cancel();
            mP2PPauseTimer.purge();
            mP2PPauseTimer = null;
            mP2PPauseTimerTask = null;
        }
        mRtmpView.setRtmpSurfaceViewCallback(this);

        // Only SOLO_2 and RING_2 get the YUV listener and fisheye dewarp. Other models never feed
        // renderManager from here.
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
            RtmpLiveNative.setOnYuvCallbackListener(new RtmpLiveNative.OnYuvCallbackListener() {

                @Override
                public void nativeYuvCallback(int width, int height, byte[] yuvY, int stride1, byte[] yuvU, int stride2, byte[] yuvV, int stride3) {
                    // No frames are rendered or checked for dewarp in play mode 2.
                    if (mPlayMode != PLAY_MODE_REPLAY_30S) {
                        // Frames reach the renderer only while mNeedAddBuffer is true. A failed
                        // dewarp check clears it and a reset sets it again.
                        if (mNeedAddBuffer)
                            renderManager.addBuffer(width, height, yuvY, yuvU, yuvV);
                        // The one-time dewarp setup waits until the renderer exposes its paved
                        // rect, so early frames may pass through without it.
                        if (!dewarpSettingIsInit && !(renderManager.getPavedRect() == null)) {
                            renderManager.getPavedRect().setCutPercent(0.001F);//切掉圆四个边的像素比例
                            renderManager.getPavedRect().setRadioPercent(0.44F);//圆半径比例
                            renderManager.getPavedRect().setRangeAngle(180);

                            // viewing distance derived from the GL view size
                            float area = gl_view.getHeight() * 2.35F / (gl_view.getWidth() / 1080F);
                            // Worked example for a 1080x1920 view: area = 1920*2.35/(1080/1080) =
                            // 4512, distance = 4512/1224*0.91 ≈ 3.35. The math is float, so a zero
                            // width gives Infinity or NaN rather than an exception.
                            float distance = area / 1224 * 0.91F;
                            renderManager.getPavedRect().setDistance(distance);
                            dewarpSettingIsInit = true;
                        }

                        // mCheckDewarp is set only once a param object exists, so this check runs
                        // on every frame until the renderer supplies one, then never again.
                        if (!mCheckDewarp) {
                            if (renderManager.getPavedRect() != null) {
                                OneFisheye360Param param = renderManager.getPavedRect().getOneFisheye360Param();
                                if (param != null) {
                                    // circle off-centre or too small: dewarp failed
                                    if ((abs(param.width / 2 - param.circleCenterX) > 150) || param.horizontalRadius < 800) {
                                        // ACTION_RESET_GLSURFACEVIEW carries mToken. Frames stop
                                        // going to the renderer until mNeedResetDewarp restores
                                        // buffering.
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW, mToken));
                                        mNeedAddBuffer = false;
                                    }

                                    mCheckDewarp = true;
                                }
                            }
                        }

                        // A reset installs a fixed 1920x1080 circle and repeats the view setup,
                        // then resumes feeding frames that the failed check had stopped.
                        if (mNeedResetDewarp) {
                            if (renderManager.getPavedRect() != null) {
                                OneFisheye360Param param = new OneFisheye360Param();
                                param.width = 1920;
                                param.height = 1080;
                                param.circleCenterX = 1005F;
                                param.circleCenterY = 540F;
                                param.horizontalRadius = 913F;
                                param.verticalRadius = 539F;
                                renderManager.getPavedRect().setOneFisheye360Param(param);
                                renderManager.getPavedRect().setCutPercent(0.001F);
                                renderManager.getPavedRect().setRadioPercent(0.44F);
                                renderManager.getPavedRect().setRangeAngle(180);
                                float area = gl_view.getHeight() * 2.35F / (gl_view.getWidth() / 1080F);
                                float distance = area / 1224 * 0.91F;
                                renderManager.getPavedRect().setDistance(distance);
                                mNeedResetDewarp = false;
                                mNeedAddBuffer = true;
                            }
                        }
                    }
                }
            });
        }

        // The listener is also kept in mStreamListener. Each start registers a new one.
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {


            @Override
            public void nativeBradeTroConnectionModeCallback(int mode) {
            }

            @Override
            public void nativeAudioDataCallback(byte[] data, int size) {
            }

            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
                // The speakers are opened with the format the stream reports.
                mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
                if (mClickSearchFunc) ipCamViewModel.setSearchClick(false);
            }

            @Override
            public void nativeConnectionCallback(int mode, int count) {
                // Any connection callback resets the live keep-alive counter.
                mKeepAliveLiveCounter = 0;
                if (mode == 2) { // 2: relay, otherwise P2P

                    DBLog.d(TAG, "nativeConnectionCallback Live Relay");
                    mLiveRelay = true;
                } else {
                    DBLog.d(TAG, "nativeConnectionCallback Live P2P");
                    mLiveRelay = false;
                }

            }
        });

        mReplayStartTime = 0;
        mIsWorkingFlag = true;

        showUIForLandscape(true, false);

        gIsNeedToSleep = true;

        if (mGlobalApplication.getLiveShowPublic()) {
            mTextPublic.setVisibility(View.VISIBLE);
            mPublish = true;
        } else {
            mTextPublic.setVisibility(View.GONE);
            mPublish = false;
        }
        // The keeper button is shown only when mAlive is 1.
        if (mAlive == 1) {
            mLandBtnKeeper.setVisibility(View.VISIBLE);
        } else {
            mLandBtnKeeper.setVisibility(View.GONE);
        }

        mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {

                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                    return;

                // Headings are snapped: up to 4° either side of 0 gives 0. Readings strictly
                // within 5° of 90, 180 or 270 snap to that angle. Anything else is ignored and
                // mOrientation keeps its previous value. E.g. 358 gives 0, 92 gives 90, and 120 or
                // 85 are ignored.
                if (orientation <= 355 && orientation >= 5) {
                    if (orientation > 85 && orientation < 95) {
                        mOrientation = 90;
                    } else if (orientation > 175 && orientation < 185) {
                        mOrientation = 180;
                    } else if (orientation > 265 && orientation < 275) {
                        mOrientation = 270;
                    } else {
                        return;
                    }
                } else {
                    mOrientation = 0;
                }

                // Sensor rotation is unlocked only after a full-screen request, once the timeline
                // exists and the device has reached landscape.
                if (mFullScreenClick && mTimeLiveCreated && (mOrientation == 90 || mOrientation == 270)) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }

                // This is the reverse case: after leaving full screen, rotation is unlocked once
                // the device is upright again.
                if (mFullScreenBackToPortrait && mTimeLiveCreated && (mOrientation == 0 || mOrientation == 180)) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };

        // The listener is enabled only when the device can report orientation.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }

        // The screen is kept on while this fragment is started.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private TextView mSeekBar_can_now_time, mSeekBar_can_line_time;

    private boolean getWakeUpSuccess = false;



    @Override
    public void onResume() {
        super.onResume();
        DBLog.d(TAG, "[LifeCycle] - onResume");
        mPlayBack10Min = false;
        // The event checker runs only for a camera with mAlive equal to 1 that is not a Ring or
        // Solo model.
        if (mAlive == 1 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            setEventCheckTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DBLog.d(TAG, "[LifeCycle] - onPause");
        mPause = true;

        if (mTimer_p2p_ptz != null) {
            mTimer_p2p_ptz.cancel();
        }

        // Restore the volume saved when muting, then clear the flag so the restore happens only
        // once.
        if (isMuted) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
            isMuted = false;
        }

        // Clear the callback before disconnecting so events raised by the disconnect do not reach
        // this fragment.
        MQTTClient.getInstance().setCallback(null);
        MQTTClient.getInstance().disconnect();

        // On the live page the stream is not stopped at once; its teardown is deferred by a timer.
        // Elsewhere the stream is stopped right away.
        if (mIsPhoneLivePage) {
            if (getActivity() != null) {
                ((IpCamFragmentActivity) getActivity()).voiceMute(true);
                mNAudioPlayer.stopSpeaker();
            }

            if (mP2PPauseTimer == null) {
                if (getActivity() != null) {
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }

                mP2PPauseTimer = new Timer();
                mP2PPauseTimerTask = new TimerTask() {
                    @Override
                    public void run() {

                        // The teardown runs only if mPause is still true after the 2000 ms delay,
                        // so clearing mPause within that window keeps the stream alive. This task
                        // runs on the Timer's background thread, not the main thread.
                        if (mPause) {
                            mRtmpView.stopRtmp();
                            mRtmpView.release();
                            // Mode 4 marks the stream as stopped; it is saved under "mode" in
                            // onSaveInstanceState.
                            mPlayMode = PLAY_MODE_STOP;

                            if (getActivity() != null) {
                                ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                            }
                        }
                    }
                };
                mP2PPauseTimer.schedule(mP2PPauseTimerTask, 2000);
            } else {
                if (getActivity() != null) {
                    ((IpCamFragmentActivity) getActivity()).twowayClose();
                }

                mP2PPauseTimerTask.cancel();
                mP2PPauseTimer.cancel();
                mP2PPauseTimer.purge();
                mP2PPauseTimer = null;
                mP2PPauseTimerTask = null;

                mP2PPauseTimer = new Timer();
                mP2PPauseTimerTask = new TimerTask() {
                    @Override
                    public void run() {

                        if (mPause) {
                            mRtmpView.stopRtmp();
                            mRtmpView.release();
                            mPlayMode = PLAY_MODE_STOP;

                            if (getActivity() != null) {
                                ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                            }
                        }
                    }
                };
                mP2PPauseTimer.schedule(mP2PPauseTimerTask, 2000);
            }
        } else {
            mNAudioPlayer.stopSpeaker();

            if (getActivity() != null) {
                ((IpCamFragmentActivity) getActivity()).voiceMute(false);
                ((IpCamFragmentActivity) getActivity()).twowayClose();
            }

            mRtmpView.stopRtmp();
            mRtmpView.release();
            mPlayMode = PLAY_MODE_STOP;
        }

        // Ring 2 units on firmware 129 or later use a separate stream, so stop it and reset the
        // voice-message time labels.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129) {
            mSeekBar_can_now_time.setText("0:00");
            mSeekBar_can_all_time.setText("0:00");
            mSeekBar_can_line_time.setText("/");
            mSpinnerText.setText(getString(R.string.Voice_Message));
            mRtmpView.stopRing2Solo2Stream();
            mRtmpView.release_ring2();
        }

        // Cancel each task, then its timer, purge it and null both, so a later setup always starts
        // from a fresh timer.
        try {
            if (mEventCheckerTimer != null) {
                mEventCheckerTimerTask.cancel();
                mEventCheckerTimerTask = null;
                mEventCheckerTimer.cancel();
                mEventCheckerTimer.purge();
                mEventCheckerTimer = null;
            }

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

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Queued after the clean-up above, which would otherwise drop it.
        mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISSMISS_DISCONNECTED_TEXT, mToken));

        mStopWakeUp = true;
        getWakeUpSuccess = false;
        //unlock the screen saver
        if (getActivity() != null) {
            // Let the screen sleep again once live view is no longer in front.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        hideTalkFunc();
        mOrientationListener.disable();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DBLog.d(TAG, "[LifeCycle] - onSaveInstanceState");
        // Play mode, voice state and the full-screen flag are saved under "mode", "voice" and
        // "fullscreen".
        outState.putInt("mode", mPlayMode);
        outState.putBoolean("voice", mVoice);
        outState.putBoolean("fullscreen", mFullScreenClick);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        DBLog.d(TAG, "[LifeCycle] - onStop");
        // These flags and the mShowBar snapshot let the view restore its state when the app
        // returns from the background.
        mIsReturnFromBackground = true;
        mSetTimeLineFromData = true;
        mShowBarData = mShowBar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DBLog.d(TAG, "[LifeCycle] - onDestroyView");
        // A destroyed view is rebuilt from scratch, so the return-from-background state is cleared
        // here.
        mIsReturnFromBackground = false;
        mSetTimeLineFromData = false;
        mTimeLiveCreated = false;
        mIsPhoneLivePage = false;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            showProgressDialog(false, 8);
        }

        if (mUProgressDialog != null) {
            if (mUProgressDialog.isShowing()) {
                mUProgressDialog.dismiss();
            }
            mUProgressDialog = null;
        }

        // Detach the timeline callbacks so the old views no longer call back into this fragment.
        mTimelineView.removeCallback();
        mLandTimelineView.removeCallback();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        ((IpCamFragmentActivity) getActivity()).twowayClose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DBLog.d(TAG, "[LifeCycle] - onDestroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The keep-alive prompt's watch goes with the page.
        if (mKeepAliveDialogTimer != null)
            mKeepAliveDialogTimer.cancel();
    }



    /**
     * The dialog is built once on first use and reused afterward. Hiding only dismisses it and
     * keeps the instance.
     */
    public void showProgressDialog(boolean isShow, int type) {
        if (mProgressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dview = getLayoutInflater().inflate(R.layout.progress_dialog, null);
            mProgressDialog = builder.create();
            mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mProgressDialog.setView(dview, 0, 0, 0, 0);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (isShow) {
            // Showing the dialog removes any pending ACTION_SHOW_PROGRESS_DIALOG_NO first.
            mHandler.removeMessages(ACTION_SHOW_PROGRESS_DIALOG_NO);
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
                // The window background and the dim flag are set after show().
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the bottom sheet that offers to format the SD card. With err set, the failure text
     * replaces the normal message and "later" is hidden.
     */
    private void sdcardFormatAlert(final boolean err) {
        // Only 0, -1 and values not listed here (for example -5) get past this check. Any positive
        // value and -2, -3 and -4 show nothing. For values other than 0 and -1, with err false,
        // the layout's default text stays.
        if (mSdcardInfo > 0 ||
                mSdcardInfo == -2 ||
                mSdcardInfo == -3 ||
                mSdcardInfo == -4)
            return;
        // Clears the formatting mark for this serial before prompting. A successful send sets it
        // again with addSdCardFormatingSn.
        mGlobalApplication.clearSdCardFormating(mSN);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        LayoutInflater inflater = getLayoutInflater();
        View alertView = inflater.inflate(R.layout.dialog_sdcard_format, null);
        // A new dialog replaces the field on every call. The listeners below read the field, so
        // they always act on the latest dialog.
        mSdcardFormatDialog = builder.create();
        mSdcardFormatDialog.setView(alertView, 0, 0, 0, 0);
        mSdcardFormatDialog.setCanceledOnTouchOutside(false);
        TextView textInfo = alertView.findViewById(R.id.dialog_sdcard_format_text_info);
        Button btnCancel = alertView.findViewById(R.id.dialog_sdcard_format_btn_cancel);
        Button btnLater = alertView.findViewById(R.id.dialog_sdcard_format_btn_later);
        final Button btnFormat = alertView.findViewById(R.id.dialog_sdcard_format_btn_format);
        final LottieAnimationView mAniLoading = alertView.findViewById(R.id.dialog_sdcard_format_ani_format);
        // The loading animation stays hidden until a format is requested.
        mAniLoading.pauseAnimation();
        mAniLoading.setVisibility(View.GONE);
        if (err) {
            textInfo.setText(R.string.Sdcard_Formatting_dialog_failed);
            btnLater.setVisibility(View.GONE);
        } else {
            if (mSdcardInfo == 0)
                textInfo.setText(R.string.Sdcard_format_dialog_title);
            else if (mSdcardInfo == -1)
                textInfo.setText(R.string.Sdcard_Fail_dialog_title);
        }
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends "0" and Later sends "1", because sdcardRemindOff true maps to "0".
                // Either way the dialog closes whether the request succeeds or fails.
                Boolean sdcardRemindOff = true;
                mTestAPI.setSdcardRemindOff(mUid, mCid, sdcardRemindOff ? "0" : "1",
                        new TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean result) {
                                // Callbacks can arrive after the fragment is detached. The isAdded
                                // check skips dialog work then.
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail() {
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }
                        });
            }
        });
        btnLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean sdcardRemindOff = false;
                mTestAPI.setSdcardRemindOff(mUid, mCid, sdcardRemindOff ? "0" : "1",
                        new TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean result) {
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail() {
                                if (isAdded()) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            }
                        });
            }
        });
        btnFormat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAniLoading.setVisibility(View.VISIBLE);
                mAniLoading.playAnimation();
                // The label is emptied so the animation shows in its place. Each handled outcome
                // restores it with the Settings_Sdcard_Format string.
                btnFormat.setText("");
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                    // The listener is registered on the shared TUTKClientInfo instance and
                    // replaces any earlier one. It must be in place before setSdcardFormat is
                    // sent, or an early completion would be missed.
                    TUTKClientInfo.getInstance().setOnTutkSetEventListener(new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int result) {
                            mAniLoading.pauseAnimation();
                            mAniLoading.setVisibility(View.GONE);
                            btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                            if (mSdcardFormatDialog.isShowing())
                                mSdcardFormatDialog.dismiss();
                            // Marked only after the command has been accepted. That happens before
                            // the confirmation sheet opens.
                            mGlobalApplication.addSdCardFormatingSn(mSN);
                            sdcardFormatSentAlert();
                        }

                        // Empty, so on failure the animation keeps running and the dialog stays
                        // open.
                        @Override
                        public void onFail() {
                        }
                    });
                    TUTKClientInfo.setSdcardFormat(mTutkUid);
                } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    // These cameras have to be woken up before they accept the format command
                    mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost,
                            new TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    if (isAdded()) {
                                        // With a null result nothing is reset, and the animation
                                        // keeps running.
                                        if (result != null) {
                                            try {
                                                // Only an exact "success" in err_msg proceeds to
                                                // formatting. A missing key throws JSONException and
                                                // is handled below like a failure.
                                                boolean isSuccess = result.getString("err_msg").equals("success");
                                                if (isSuccess) {
                                                    // The format command is sent only after the wake-up
                                                    // call reports success.
                                                    mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1",
                                                            new TestAPICallback<Boolean>() {
                                                                @Override
                                                                public void onComplete(Boolean result) {
                                                                    if (isAdded()) {
                                                                        mAniLoading.pauseAnimation();
                                                                        mAniLoading.setVisibility(View.GONE);
                                                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                                        if (mSdcardFormatDialog.isShowing())
                                                                            mSdcardFormatDialog.dismiss();
                                                                        mGlobalApplication.addSdCardFormatingSn(mSN);
                                                                        sdcardFormatSentAlert();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    if (isAdded()) {
                                                                        mAniLoading.pauseAnimation();
                                                                        mAniLoading.setVisibility(View.GONE);
                                                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                                        if (mSdcardFormatDialog.isShowing())
                                                                            mSdcardFormatDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    // The wake-up was answered but did not succeed. The
                                                    // UI is reset without sending the format command and
                                                    // without marking the serial.
                                                    mAniLoading.pauseAnimation();
                                                    mAniLoading.setVisibility(View.GONE);
                                                    btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                    if (mSdcardFormatDialog.isShowing())
                                                        mSdcardFormatDialog.dismiss();
                                                }
                                            } catch (JSONException e) {
                                                mAniLoading.pauseAnimation();
                                                mAniLoading.setVisibility(View.GONE);
                                                btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                                if (mSdcardFormatDialog.isShowing())
                                                    mSdcardFormatDialog.dismiss();
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (isAdded()) {
                                        mAniLoading.pauseAnimation();
                                        mAniLoading.setVisibility(View.GONE);
                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                        if (mSdcardFormatDialog.isShowing())
                                            mSdcardFormatDialog.dismiss();
                                    }
                                }
                            });
                } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    // Nothing in this branch stops the animation or closes the dialog.
                    setMqttTimer_Setting();
                } else {
                    // The other models take the format command directly, without a wake-up step.
                    mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1",
                            new TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    if (isAdded()) {
                                        mAniLoading.pauseAnimation();
                                        mAniLoading.setVisibility(View.GONE);
                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                        if (mSdcardFormatDialog.isShowing())
                                            mSdcardFormatDialog.dismiss();
                                        mGlobalApplication.addSdCardFormatingSn(mSN);
                                        sdcardFormatSentAlert();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (isAdded()) {
                                        mAniLoading.pauseAnimation();
                                        mAniLoading.setVisibility(View.GONE);
                                        btnFormat.setText(getString(R.string.Settings_Sdcard_Format));
                                        if (mSdcardFormatDialog.isShowing())
                                            mSdcardFormatDialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });
        // The window attributes are changed only after show(). copyFrom keeps the existing
        // attributes, so only width, height and gravity change. With zero decor padding, the sheet
        // spans the full width at the bottom.
        if (!mSdcardFormatDialog.isShowing()) {
            mSdcardFormatDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mSdcardFormatDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mSdcardFormatDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Confirmation that the format command was sent. It is rebuilt on each call and has only an OK
     * button, which dismisses it.
     */
    private void sdcardFormatSentAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        LayoutInflater inflater = getLayoutInflater();
        View alertView = inflater.inflate(R.layout.dialog_sdcard_format_sent, null);
        mSdcardFormatSentDialog = builder.create();
        mSdcardFormatSentDialog.setView(alertView, 0, 0, 0, 0);
        mSdcardFormatSentDialog.setCanceledOnTouchOutside(false);
        Button btnOK = alertView.findViewById(R.id.dialog_sdcard_format_sent_btn_ok);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    if (mSdcardFormatSentDialog.isShowing())
                        mSdcardFormatSentDialog.dismiss();
                }
            }
        });
        if (!mSdcardFormatSentDialog.isShowing()) {
            mSdcardFormatSentDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mSdcardFormatSentDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mSdcardFormatSentDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Builds the upgrade prompt once and reuses it. A later call dismisses the current one first,
     * so prompts never stack. It is shown only when mIsFwAlertOn is set and the installed version
     * is below the latest.
     */
    private void upgradeFirmwareAlert() {
        if (mUpgradeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
            LayoutInflater inflater = getLayoutInflater();
            View alertView = inflater.inflate(R.layout.have_new_fw_alert_dialog, null);
            mUpgradeDialog = builder.create();
            Window dialogWindow = mUpgradeDialog.getWindow();
            // Keeps the soft keyboard hidden while the prompt is up.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mUpgradeDialog.setView(alertView, 0, 0, 0, 0);
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            ImageView img_Close = alertView.findViewById(R.id.img_close);
            TextView tv_remind = alertView.findViewById(R.id.tv_remind_me_later);
            TextView tv_learnMore = alertView.findViewById(R.id.tv_learn_more);
            img_Close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUpgradeDialog.dismiss();
                }
            });
            tv_remind.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mUpgradeDialog.dismiss();
                }
            });
            tv_learnMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Called before the prompt is dismissed and the upgrade screen opens.
                    mGlobalApplication.set_fh_startTo(0);
                    mUpgradeDialog.dismiss();
                    // Cleared before leaving, so code that checks this flag no longer treats the
                    // phone live page as active.
                    mIsPhoneLivePage = false;
                    Intent mIntent = new Intent(getActivity(), FirmwareUpgradeActivity.class);
                    mIntent.putExtra("uid", mUid);
                    mIntent.putExtra("cid", mCid);
                    mIntent.putExtra("sn", mSN);
                    mIntent.putExtra("tutk_uid", mTutkUid);
                    mIntent.putExtra("vshost", mVsHost);
                    mIntent.putExtra("itoken", mVsToken);
                    mIntent.putExtra("gwcid", mGWCid);
                    mIntent.putExtra("alertuser", mIsFwAlertOn);
                    mIntent.putExtra("serv_id", mVsId);
                    // An Integer binds to the Serializable overload of putExtra, so a null battery
                    // level is passed without unboxing.
                    mIntent.putExtra("power", mBatteryLevel);
                    startActivity(mIntent);
                }
            });
        } else {
            mUpgradeDialog.dismiss();
        }
        // The versions are compared as numbers, not as dotted strings. For example, a release
        // written "1.10" parses to 1.1 and counts as lower than 1.9.
        if (mIsFwAlertOn) {
            // Solo Pro compares the gateway firmware, the other models their own firmware
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                // The Solo Pro prompt uses the gateway's double versions. For example, 2.05 < 2.1
                // shows the dialog, while equal values do not.
                if (mGWVersion < mGWLatest_Version) {
                    if (getActivity() != null) {
                        // Orientation stops following the sensor before the prompt appears, so
                        // turning the device does not rotate the screen under the dialog.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    }
                    mUpgradeDialog.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = mUpgradeDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    // setPadding takes raw pixels, so the 15-pixel side margin looks narrower on
                    // denser screens.
                    mUpgradeDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                }
            } else {
                // Other models compare their own float firmware versions. For example, 3.2 < 3.3
                // shows the prompt.
                if (mFwVersion < mFwLatestVersion) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    }
                    mUpgradeDialog.show();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = mUpgradeDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    mUpgradeDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                }
            }
        }
    }

    private void askKeepAliveDialog (boolean isLive) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_ask_keep_alive, null);
        mKeepAliveDialog = builder.create();
        mKeepAliveDialog.setView(dialogView, 0, 0, 0, 0);
        mKeepAliveDialog.setCanceledOnTouchOutside(false);

        TextView textView_info = dialogView.findViewById(R.id.text_info);

        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btn_okay = dialogView.findViewById(R.id.btn_ok);

        if(isLive) {
            textView_info.setText(getResources().getText(R.string.Live_message_did_coutinue));
            btn_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel the task before the timer so the pending prompt cannot fire again
                    // once the user has answered.
                    if (mKeepAliveDialogTimer != null) {
                        mKeepAliveDialogTimerTask.cancel();
                        mKeepAliveDialogTimer.cancel();
                        mKeepAliveDialogTimer.purge();
                        mKeepAliveDialogTimer = null;
                    }

                    // Restart the live keep-alive count from zero so the next prompt waits a full
                    // period again.
                    mKeepAliveLiveTime = 0;
                    mKeepAliveLiveCounter = 0;

                    // On these models a confirmation only sends PLAY_MODE_LIVE once every fifth
                    // press on older firmware. The counter goes 0→1→2→3→4 on presses one to four,
                    // and on press five it is at 4, so the message is sent and the counter goes
                    // back to 0.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        DBLog.d(TAG, "ACTION_ASK_KEEP_LIVE mKeepAliveDoorbellRetryCounter : " + mKeepAliveDoorbellRetryCounter);
                        // Newer firmware reconnects the stream directly instead of counting retries
                        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129.0F)
                                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mFwVersion >= 1131.0F)) {
                            connectDewarpDeviceStream();
                        }
                        else if (mKeepAliveDoorbellRetryCounter >= 4) {
                            mKeepAliveDoorbellRetryCounter = 0;
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                        }
                        else {
                            mKeepAliveDoorbellRetryCounter++;
                        }
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        connectDewarpDeviceStream();
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                        if (mKeepAliveDoorbellRetryCounter >= 4) {
                            mKeepAliveDoorbellRetryCounter = 0;
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                        }
                        else {
                            mKeepAliveDoorbellRetryCounter++;
                        }
                    } else {
                        // Any other type sends PLAY_MODE_LIVE on every confirmation. The counter is
                        // cleared so a later type change starts from zero.
                        mKeepAliveDoorbellRetryCounter = 0;
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                    }

                    // Clearing the field lets the next prompt build a new dialog instead of
                    // reusing a dismissed one.
                    if (mKeepAliveDialog != null) mKeepAliveDialog.dismiss();
                    mKeepAliveDialog = null;
                }
            });
        }
        else {
            textView_info.setText(getResources().getText(R.string.Live_message_did_coutinue_playback));
            btn_okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mKeepAliveReplayTime = 0;
                    mKeepAliveReplayCounter = 0;
                    // Playback confirmation sends PLAY_MODE_REPLAY instead of PLAY_MODE_LIVE, after
                    // resetting the replay keep-alive counters.
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                    if (mKeepAliveDialog != null) mKeepAliveDialog.dismiss();
                    mKeepAliveDialog = null;
                }
            });
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the fragment is detached the field is left untouched.
                if (isAdded()) {
                    if (mKeepAliveDialog.isShowing()) mKeepAliveDialog.dismiss();
                    mKeepAliveDialog = null;
                }
            }
        });

        if (!mKeepAliveDialog.isShowing()) {
            mKeepAliveDialog.show();
            // Window attributes are changed after show() so the dialog's window has been set up.
            // Copying the current attributes first keeps everything except the width, height and
            // gravity set below, which place the dialog full width along the bottom edge.
            android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();

            Window window = mKeepAliveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mKeepAliveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void voiceMute(boolean isMute) {
        AudioManager mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if(isMute) {
            // Flag 0 changes the volume without showing the system volume UI. Alarm and music
            // streams are always muted or unmuted together.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);

        }else {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    /**
     * At most three attempts run, one second apart: the first call, then up to two retries while
     * mPtzRetryCnt is below 2. Callers go through onPTZControl so the count starts at 0.
     */
    private void onPTZControlRetry(final String cmd, final String angle) {
        setMuteded();

        // True for every command except the four directions. Only those other commands refresh the
        // camera info when they finish.
        final boolean cmd_check = !(cmd.equals("up") || cmd.equals("down") || cmd.equals("left") || cmd.equals("right"));

        if(cmd.equals("up") || cmd.equals("down") || cmd.equals("left") || cmd.equals("right")) {
            // Directional moves post ACTION_PTZ_SEND after 250 ms. Each retry posts it again.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_PTZ_SEND, mToken), 250);
        }

        mTestAPI.setPTZ(mCid, mUid, cmd, angle, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean b) {
                if (getActivity() == null) return;
                // Only these types look at the result. For every other type the call just unmutes.
                if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO) ||
                        (mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1))
                {
                    if (b) {
                        mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                        if(cmd_check) update_info_pt_camera();
                    }
                    else
                    {
                        mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                        if (mPtzRetryCnt < 2){
                            mPtzRetryCnt++;
                            // new Handler() with no argument binds to the current thread's Looper,
                            // so this callback has to run on a thread that has one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onPTZControlRetry(cmd, angle);
                                }
                            }, 1000);
                        }
                        else
                        {
                            if(cmd_check) update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                }
                // Unmuted after every completed call, whether it succeeded or failed, pairing with
                // setMuteded() at the start of each attempt.
                UnMuteded();
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                UnMuteded();
                mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    // Unlike a false result, a failed request shows progress dialog 121 while the
                    // retry is pending.
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPTZControlRetry(cmd, angle);
                        }
                    }, 1000);
                }
                else
                {
                    // After the last failed attempt the progress dialog is hidden and the PTZ
                    // switch is enabled again before the timeout message.
                    showProgressDialog(false, 121);//Hide Progress
                    enable_ptz_switch(true, 8);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }
            }
        });
    }

    /**
     * Resets the shared counter so this command gets its full two retries.
     */
    private void onPTZControl(final String cmd, final String angle) {
        mPtzRetryCnt = 0;
        onPTZControlRetry(cmd, angle);
    }

    /**
     * A false result or a failed request retries up to twice, one second apart. A true result
     * refreshes the camera info straight away.
     */
    private void goToPresetRetry(final int no) {
        mTestAPI.gopst(mCid, mUid, no, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean b) {
                if (getActivity() == null) return;
                if (b) {
                    update_info_pt_camera();
                }
                else
                {
                    if (mPtzRetryCnt < 2){
                        mPtzRetryCnt++;
                        showProgressDialog(true, 121);//Show Progress
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToPresetRetry(no);
                            }
                        }, 1000);
                    }
                    else
                    {
                        // The camera info is refreshed even when the preset finally fails, so the
                        // display matches the camera's state.
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goToPresetRetry(no);
                        }
                    }, 1000);
                }
                else
                {
                    showProgressDialog(false, 121);//Hide Progress
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }

            }
        });
    }

    private void goToPreset(final int no) {
        mPtzRetryCnt = 0;
        goToPresetRetry(no);
    }

    /**
     * A "result" of 0 counts as success. Any other value, or a failed request, retries up to
     * twice.
     */
    private void ptzTourGoRetry() {
        mTestAPI.ptztourgo(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (!isAdded()) return;
                try {
                    if (jsonObject.getInt("result") == 0) {
                        update_info_pt_camera();
                    }
                    else
                    {
                        if (getActivity() == null) return;
                        if (mPtzRetryCnt < 2){
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);//Show Progress
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ptzTourGoRetry();
                                }
                            }, 1000);
                        }
                        else
                        {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } catch (JSONException e) {
                    // A missing or non-integer "result" ends here with no retry and no timeout
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ptzTourGoRetry();
                        }
                    }, 1000);
                }
                else
                {
                    enable_ptz_switch(true, 4);
                    showProgressDialog(false, 121);//Hide Progress
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }
            }
        });
    }

    private void ptzTourGo() {
        mPtzRetryCnt = 0;
        ptzTourGoRetry();
    }

    /**
     * Same retry rules as ptzTourGoRetry. The final failure re-enables a different PTZ switch.
     */
    private void setHumanTrackRetry(final int value) {
        mTestAPI.setHumanTrack(mUid, mCid, value, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (!isAdded()) return;
                try {
                    if (jsonObject.getInt("result") == 0) {
                        update_info_pt_camera();
                    }
                    else
                    {
                        if (getActivity() == null) return;
                        if (mPtzRetryCnt < 2){
                            mPtzRetryCnt++;
                            showProgressDialog(true, 121);//Show Progress
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setHumanTrackRetry(value);
                                }
                            }, 1000);
                        }
                        else
                        {
                            update_info_pt_camera();
                            showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) return;
                if (mPtzRetryCnt < 2){
                    mPtzRetryCnt++;
                    showProgressDialog(true, 121);//Show Progress
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHumanTrackRetry(value);
                        }
                    }, 1000);
                }
                else
                {
                    enable_ptz_switch(true, 6);
                    showProgressDialog(false, 121);//Hide Progress
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                }
            }
        });
    }

    /**
     * Resets the shared retry counter before the first attempt.
     */
    private void setHumanTrack(final int value) {
        mPtzRetryCnt = 0;
        setHumanTrackRetry(value);
    }

    /**
     * Public entry for the pet-tracking request. It resets the retry counter so each new request
     * gets its own full set of retries.
     */
    private void setPetTrack(int value) {
        mPtzRetryCnt = 0;
        setPetTrackRetry(value);
    }

    private void setPetTrackRetry(int value) {
        // The request is tried at most three times: the first call plus two retries, 1000 ms
        // apart. mPtzRetryCnt is shared with the other PTZ retries and is reset only by
        // setPetTrack.
        mTestAPI.setPetTrack(mUid, mCid, value, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                // The reply can arrive after the fragment is detached, and getString or
                // getResources would then throw. Drop the reply instead.
                if (!isAdded()) return;
                try {
                    // Only a result of 0 counts as success. Any other value, including a missing
                    // key, leads to a retry or the timeout path.
                    if (object.getInt("result") == 0) {
                        update_info_pt_camera();
                    } else {
                        if (getActivity() != null) {
                            if (mPtzRetryCnt < 2) {
                                mPtzRetryCnt++;
                                showProgressDialog(true, 121);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setPetTrackRetry(value);
                                    }
                                }, 1000);
                            } else {
                                // After the last retry, re-read the camera config anyway.
                                // update_info_pt_camera re-enables the switches and closes
                                // progress dialog 121, so the UI is not left locked.
                                update_info_pt_camera();
                                showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                                setPetTrackRetry(value);
                            }
                        }, 1000);
                    } else {
                        // Final failure: unlock the switches and close the dialog here, since no
                        // config refresh follows on this path.
                        enable_ptz_switch(true, 6);
                        showProgressDialog(false, 121);
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    }
                }
            }
        });
    }

    /**
     * Locks or unlocks the PTZ mode switches while a change is in flight. ptType says which switch
     * is being set; only MIBO uses it (5 = human tracking, 11 = pet tracking).
     */
    private void enable_ptz_switch(Boolean enable, int ptType) {
        // isPtzSetting is true exactly while the switches are locked, and progress dialog 45 is
        // shown for the same span.
        isPtzSetting = !enable;
        showProgressDialog(!enable, 45);
        layout_ptz_pan_v2.setEnabled(enable);
        layout_ptz_patrol_v2.setEnabled(enable);
        layout_ptz_setting_v2.setEnabled(enable);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            if (enable == false) {   // while busy, only the switch being set is disabled
                if (ptType == 5) {
                    layout_ptz_human_tracking_v2.setEnabled(enable);
                } else if (ptType == 11) {
                    layout_ptz_pet_tracking_v2.setEnabled(enable);
                }
            } else {
                layout_ptz_human_tracking_v2.setEnabled(enable);
                layout_ptz_pet_tracking_v2.setEnabled(enable);
            }
        } else {
            layout_ptz_human_tracking_v2.setEnabled(enable);
            layout_ptz_pet_tracking_v2.setEnabled(enable);
        }



        // This runs last, so it overrides everything above. When the viewer is not the camera
        // owner and the serial prefix and firmware match, all five switches stay disabled even
        // when enable is true. Firmware is compared as a float, e.g. 1.0047f passes the SWP010
        // check and 1.0046f does not.
        if (!mMyUid.equals(mUid)) {
            if ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047f ||
                    (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017f ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04f) {
                layout_ptz_pan_v2.setEnabled(false);
                layout_ptz_patrol_v2.setEnabled(false);
                layout_ptz_human_tracking_v2.setEnabled(false);
                layout_ptz_pet_tracking_v2.setEnabled(false);
                layout_ptz_setting_v2.setEnabled(false);
            }
        }
    }

    private void showCameraStatusView() {
        // In state 2, a BRADETRO_MOBILE with mMobileType 1 skips the block, so the loading UI and
        // ring buttons keep whatever they showed before.
        switch (this.mAlive) {
            case 0:
                setLoadingUI(LOADING_SHOW_CAMERA_OFFINE);
                mRingPlayBtn.setVisibility(View.GONE);
                mRingPlayImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE || mMobileType != 1) {
                    setLoadingUI(LOADING_SHOW_CAMERA_DISCONNECTED);
                    mRingPlayBtn.setVisibility(View.GONE);
                    mRingPlayImage.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                setLoadingUI(LOADING_SHOW_CAMERA_SLEEP);
                mWatchLiveBtn.setVisibility(View.VISIBLE);
                mRingPlayImage.setVisibility(View.VISIBLE);
                break;
            default:
                setLoadingUI(LOADING_SHOW_WAITING);
                break;
        }
    }

    public void update_info_pt_camera() {
        mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (!isAdded()) return;
                // Unlock and close the dialog before parsing, so a JSONException below still
                // leaves the switches usable.
                enable_ptz_switch(true, 1);
                showProgressDialog(false, 121);

                try {
                    // speed, the four presets, human_tracking and ptz_status are read with
                    // getInt/getString. If any of them is missing, the exception skips every later
                    // field and all view updates. The last three keys default to 0 instead.
                    speedo = object.getInt("speed");
                    // The slider runs opposite to the stored speed: speed 0 shows progress 2, and
                    // speed 2 shows progress 0.
                    mSpeedo.setProgress(2 - speedo);
                    preset_1_str = object.getString("preset_1");
                    preset_2_str = object.getString("preset_2");
                    preset_3_str = object.getString("preset_3");
                    preset_4_str = object.getString("preset_4");

                    ptz_type_human_tracking = object.getInt("human_tracking");
                    ptz_type_ptz_status = object.getInt("ptz_status");
                    ptz_type_pet_tracking = object.optInt("pet_tracking", 0);
                    ptz_type_pet_status = object.optInt("ptz_pet_status", 0);
                    ptz_type_backtime = object.optInt("backtime", 0);

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                        mPreset_1.setUCid(mUid, mCid);
                        mPreset_2.setUCid(mUid, mCid);
                        mPreset_3.setUCid(mUid, mCid);
                        mPreset_4.setUCid(mUid, mCid);
                        if (preset_1_str != null) {
                            // The server may send the literal text "null" for an unset preset, so
                            // both that and an empty string are treated as unset. In this EVA
                            // branch an unset preset does not reset the view, so the PresetView
                            // keeps its earlier status and text.
                            if (!"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                                mPreset_1.setStatus(1);
                                mPreset_1.setText(preset_1_str);
                            }
                        }
                        if (preset_2_str != null) {
                            if (!"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                                mPreset_2.setStatus(1);
                                mPreset_2.setText(preset_2_str);
                            }
                        }
                        if (preset_3_str != null) {
                            if (!"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                                mPreset_3.setStatus(1);
                                mPreset_3.setText(preset_3_str);
                            }
                        }
                        if (preset_4_str != null) {
                            if (!"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                                mPreset_4.setStatus(1);
                                mPreset_4.setText(preset_4_str);
                            }
                        }
                    } else {
                        // Unlike the EVA branch, an unset preset is reset to the default label
                        // plus its number, e.g. the preset label followed by "3", in the "none"
                        // colour.
                        if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                            mPreset_1_v2.setText(preset_1_str);
                            mPreset_1_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_1_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
                            mPreset_1_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                            mPreset_2_v2.setText(preset_2_str);
                            mPreset_2_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_2_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
                            mPreset_2_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                            mPreset_3_v2.setText(preset_3_str);
                            mPreset_3_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_3_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
                            mPreset_3_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                            mPreset_4_v2.setText(preset_4_str);
                            mPreset_4_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                        } else {
                            mPreset_4_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
                            mPreset_4_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                        }
                        // Clear all four mode backgrounds first, so that only the mode reported
                        // now ends up highlighted. The settings layout is not coloured.
                        layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        layout_ptz_pet_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                        int selectColor = getResources().getColor(R.color.btn_ptz_switch_selected);
                        // This must match the ownership and firmware test in enable_ptz_switch.
                        // Shared viewers whose switches are forced off get the lighter highlight.
                        if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047f ||
                                (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017f ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04f)) {
                            selectColor = getResources().getColor(R.color.btn_ptz_switch_selected_light);
                        }
                        // On MIBO, pan and patrol are read from ptz_pet_status, not ptz_status.
                        // When neither applies, human tracking and pet tracking can both be
                        // highlighted at once.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                            if (ptz_type_pet_status == 1) {    // PTZ_PAN
                                layout_ptz_pan_v2.setBackgroundColor(selectColor);
                            } else if (ptz_type_pet_status == 2) {   // PTZ_PATROL
                                layout_ptz_patrol_v2.setBackgroundColor(selectColor);
                            } else {
                                if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {   // PTZ_HUMAN_TRACKING
                                    layout_ptz_human_tracking_v2.setBackgroundColor(selectColor);
                                }
                                if (ptz_type_pet_status == 3 || ptz_type_pet_status == 4) {   // pet tracking
                                    layout_ptz_pet_tracking_v2.setBackgroundColor(selectColor);
                                }
                            }
                        } else {
                            // Other models use ptz_status alone, and at most one mode is
                            // highlighted. Status 3 and 4 both mean human tracking.
                            if (ptz_type_ptz_status == 1) {    // PTZ_PAN
                                layout_ptz_pan_v2.setBackgroundColor(selectColor);
                            } else if (ptz_type_ptz_status == 2) {   // PTZ_PATROL
                                layout_ptz_patrol_v2.setBackgroundColor(selectColor);
                            } else if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {   // PTZ_HUMAN_TRACKING
                                layout_ptz_human_tracking_v2.setBackgroundColor(selectColor);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed config read only closes the dialog. The switches keep their current
                // enabled state.
                if (isAdded()) {
                    showProgressDialog(false, 121);
                }
            }
        });
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public int getPlayMode()
            {

                return mPlayMode;

            }
        public void check_if_pt_camera() {

            // The camera's pan/tilt config fills in the speed, the preset labels and the active
            // mode highlight.
            mTestAPI.ptcheckconfig(mCid, mUid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject json) {
                    // The reply can arrive after the fragment is detached, and getResources()
                    // below would then throw, so late replies are dropped.
                    if (!isAdded()) return;


                    try {
                        // getInt and getString throw when a key is absent, which skips every later
                        // UI update in this block. The three optInt reads below default to 0
                        // instead.
                        speedo= json.getInt("speed");
                        // The seek bar runs opposite to the reported speed: speed 0 shows progress
                        // 2 and speed 2 shows progress 0.
                        mSpeedo.setProgress(2 - speedo);

                        preset_1_str= json.getString("preset_1");
                        preset_2_str= json.getString("preset_2");
                        preset_3_str= json.getString("preset_3");
                        preset_4_str= json.getString("preset_4");
                        ptz_type_human_tracking= json.getInt("human_tracking");
                        ptz_type_ptz_status= json.getInt("ptz_status");
                        ptz_type_pet_tracking = json.optInt("pet_tracking", 0);
                        ptz_type_pet_status = json.optInt("ptz_pet_status", 0);
                        ptz_type_backtime = json.optInt("backtime", 0);
                        // EVA cameras show presets through PresetView and leave the v2 buttons and
                        // mode layouts untouched.
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA) {
                            mPreset_1.setUCid(mUid, mCid);
                            mPreset_2.setUCid(mUid, mCid);
                            mPreset_3.setUCid(mUid, mCid);
                            mPreset_4.setUCid(mUid, mCid);

                            // A JSON null reaches here as the text "null", so that value counts as
                            // an unset preset along with null and empty.
                            if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                                mPreset_1.setStatus(1);
                                mPreset_1.setText(preset_1_str);
                            }

                            if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                                mPreset_2.setStatus(1);
                                mPreset_2.setText(preset_2_str);
                            }

                            if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                                mPreset_3.setStatus(1);
                                mPreset_3.setText(preset_3_str);
                            }

                            if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                                mPreset_4.setStatus(1);
                                mPreset_4.setText(preset_4_str);
                            }
                        } else {


                            if (preset_1_str != null && !"null".equals(preset_1_str) && !preset_1_str.isEmpty()) {
                                mPreset_1_v2.setText(preset_1_str);
                                mPreset_1_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                            } else {
                                // An unset preset shows the generic label plus its slot number and
                                // the grey "none" color.
                                mPreset_1_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
                                mPreset_1_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                            }

                            if (preset_2_str != null && !"null".equals(preset_2_str) && !preset_2_str.isEmpty()) {
                                mPreset_2_v2.setText(preset_2_str);
                                mPreset_2_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                            } else {
                                mPreset_2_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
                                mPreset_2_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                            }

                            if (preset_3_str != null && !"null".equals(preset_3_str) && !preset_3_str.isEmpty()) {
                                mPreset_3_v2.setText(preset_3_str);
                                mPreset_3_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                            } else {
                                mPreset_3_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
                                mPreset_3_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                            }

                            if (preset_4_str != null && !"null".equals(preset_4_str) && !preset_4_str.isEmpty()) {
                                mPreset_4_v2.setText(preset_4_str);
                                mPreset_4_v2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                            } else {
                                mPreset_4_v2.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
                                mPreset_4_v2.setTextColor(getResources().getColor(R.color.btn_preset_none_value));
                            }



                            // All four mode layouts go back to white first, so a mode from an
                            // earlier reply stays highlighted only if this reply selects it again.
                            layout_ptz_pan_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                            layout_ptz_patrol_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                            layout_ptz_human_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));
                            layout_ptz_pet_tracking_v2.setBackgroundColor(getResources().getColor(R.color.btn_white));


                            int selectedColor = getResources().getColor(R.color.btn_ptz_switch_selected);
                            // A sharer on firmware that supports AI sharing gets the lighter selection color
                            if (!mMyUid.equals(mUid)) {
                                if (((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F)
                                        || ((mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F)
                                        || (mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)
                                ) {
                                    selectedColor = getResources().getColor(R.color.btn_ptz_switch_selected_light);
                                }
                            }

                            // MIBO reads pan and patrol from the pet status. If the pet status is
                            // 1 or 2, the ptz status is ignored. Otherwise human and pet tracking
                            // can both be highlighted at once.
                            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
                                if (ptz_type_pet_status == 1) {
                                    layout_ptz_pan_v2.setBackgroundColor(selectedColor);
                                } else if (ptz_type_pet_status == 2) {
                                    layout_ptz_patrol_v2.setBackgroundColor(selectedColor);
                                } else {
                                    if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                                        layout_ptz_human_tracking_v2.setBackgroundColor(selectedColor);
                                    }

                                    if (ptz_type_pet_status == 3 || ptz_type_pet_status == 4) {
                                        layout_ptz_pet_tracking_v2.setBackgroundColor(selectedColor);
                                    }

                                }

                            } else {


                                // For other types only the ptz status counts: 1 is pan, 2 is
                                // patrol, 3 or 4 is human tracking. The pet tracking layout is
                                // never highlighted here.
                                if (ptz_type_ptz_status == 1) {
                                    layout_ptz_pan_v2.setBackgroundColor(selectedColor);
                                } else if (ptz_type_ptz_status == 2) {
                                    layout_ptz_patrol_v2.setBackgroundColor(selectedColor);
                                } else if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
                                    layout_ptz_human_tracking_v2.setBackgroundColor(selectedColor);
                                }


                            }



                        }

                    } catch (JSONException e) {
                        // Fields read before the failing key keep their new values, and the rest
                        // keep the previous ones.
                        e.printStackTrace();
                    }
                }

                // A failed request leaves presets and mode highlights as they were.
                @Override
                public void onFail() {

                }
            });

        }


    // ===========================================================
    // Methods
    // ===========================================================

    private void initEventList() {
        // Records load only with a non-zero plan and playback authority. Otherwise only the sensor
        // orientation is applied.
        if ((mPlanDays != 0) && mPlayBackAuthority) {
            // The video server host is sent only for localised cameras. Other cameras get an empty
            // host.
            String host_name = (mIsLocalised > 0) ? mVsHost : "";
            // The step is in seconds, so 7200 is two hours.
            int step = 7200;
            mTestAPI.listCameraRecordsDurationRange(mCid, mUid, step, host_name, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject json) {
                    // Late replies are dropped because getActivity() and the timeline views may no
                    // longer be attached.
                    if (!isAdded()) return;


                    long end = json.optLong("end");
                    // Epoch time does not depend on the zone, so the division only turns
                    // milliseconds into seconds to match "end".
                    mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                    // The start sits six hours before whichever is earlier, the last record end or
                    // now. With now = 100000 and end = 50000, the start is 28400. The range still
                    // runs to now, so it can be longer than six hours.
                    if (end < mCurrentTime - (3600 * 6l)) {
                        mLoadRecordStartTime = end - (3600 * 6l);// 6 hr
                    } else {
                        mLoadRecordStartTime = mCurrentTime - (3600 * 6l);// 6 hr
                    }

                    // The portrait and landscape timelines get the same start so that switching
                    // orientation shows the same range.
                    mTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                    mLandTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);


                    needUpdateRecordAndEvent(mLoadRecordStartTime, mCurrentTime);
                }

                @Override
                public void onFail() {

                }
            });

        }else{
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
    private TextView mTopDateText;
    private String mReplayName, mVsHost;
    private int mIsInDevice, mIsInCloud;
    private long mReplayEndTime, mPlay30StartTime;
    private boolean mPlayBackAuthority;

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
            case PLAY_MODE_LIVE:
            case PLAY_MODE_IDLE: // live without starting the stream
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISABLE_SNAPSHOT_BUTTON));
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
                if ((mPlayMode == PLAY_MODE_LIVE) && (mLoadingStatus != LOADING_SHOW_REMOTE_WAKING_WAITING)) {
                    setLoadingUI(LOADING_SHOW_WAITING);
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
                if ((mPlanDays == 0) || (!mPlayBackAuthority) || (mPlayMode == PLAY_MODE_IDLE)) {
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
                if (PLAY_MODE_IDLE != mPlayMode) {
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
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_RETRY_CONNECTION));
                    }

                } else {
                    if (mIsLand) {
                        DBLog.d(TAG, "ACTION_RESTORE_INITIAL_STATE_04");
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE, mToken));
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
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE, mToken));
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

            case PLAY_MODE_REPLAY_30S:
                // A pending ACTION_SHOW_NO_VIDEO_CONNECTION is dropped so that it cannot act after
                // the mode has changed.
                if (mHandler != null) {
                    mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);
                }
                mDisconnectedTime = 0;
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY_30S");
                mPlayMode = newPlayMode;
                // Starting a 30-second replay stops live audio and RTMP, then clears the overlay
                // image to plain black before ACTION_SHOW_30S_DIALOG is posted.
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
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_30S_DIALOG));
                break;

            case PLAY_MODE_REPLAY: {
                DBLog.d(TAG, "PLAY_MODE_REPLAY");
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISABLE_SNAPSHOT_BUTTON));
                mPlayback30Click = false;
                mPlayBack10Min = false;
                mTvStreamingStatus.setText(getString(com.bradetro.R.string.No_Video_Title_Playback));
                mLandTextTimeLine.setText(getString(com.bradetro.R.string.No_Video_Title_Playback));
                if (mHandler != null) {
                    mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);
                }
                mDisconnectedTime = 0;
                mPlayMode = newPlayMode;
                // Replay stops two-way audio before the panels change. Talk is turned off again at
                // the end of this case.
                ctx.twowayStopper();
                mPlayBackControllerLayout.setVisibility(View.VISIBLE);
                mPlaybackGoLive_v2.setVisibility(View.VISIBLE);
                setLoadingUI(LOADING_SHOW_WAITING);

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
                        if (!isAdded() || mPlayMode != PLAY_MODE_REPLAY) {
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
                                        // online (mAlive 1). Otherwise ACTION_OFFLINE_LOCAL_PLAYBACK
                                        // and PLAY_MODE_STOP are posted and the method returns,
                                        // before mBoolTimeTouch is cleared at the end of onComplete.
                                        if (mAlive != 1) {                   //camera not online
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_OFFLINE_LOCAL_PLAYBACK, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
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
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_OFFLINE_LOCAL_PLAYBACK, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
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
                                    mPlayMode = PLAY_MODE_REPLAY;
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
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_OFFLINE_LOCAL_PLAYBACK, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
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
                                    mPlayMode = PLAY_MODE_REPLAY;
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
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_OFFLINE_LOCAL_PLAYBACK, mToken));
                                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                                        return;
                                    }
                                    mRingPlayBtn.setVisibility(View.GONE);
                                    mRtmpView.setInDevice(true);
                                    mRtmpView.setP2PChannel(mP2PChannel);
                                    mRtmpView.setP2PMode(true);
                                    mRtmpView.setPlaybackP2PMode(true);
                                    mStopWakeUp = false;
                                    setLoadingUI(LOADING_SHOW_WAITING);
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
                                    mPlayMode = PLAY_MODE_REPLAY;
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
                                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_OFFLINE_LOCAL_PLAYBACK, mToken));
                                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                                            return;
                                        }
                                        mRingPlayBtn.setVisibility(View.GONE);
                                        mRtmpView.setInDevice(true);
                                        mRtmpView.setP2PChannel(mP2PChannel);
                                        mRtmpView.setP2PMode(true);
                                        mRtmpView.setPlaybackP2PMode(true);
                                        mStopWakeUp = false;
                                        getWakeUpSuccess = false;
                                        setLoadingUI(LOADING_SHOW_WAITING);
                                        mPlayMode = PLAY_MODE_REPLAY;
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
                                    mPlayMode = PLAY_MODE_REPLAY;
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
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_OFFLINE_LOCAL_PLAYBACK, mToken));
                                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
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
                                    mPlayMode = PLAY_MODE_REPLAY;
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
                                // This dialog is only dismissed by its button.
                                // ACTION_SHOW_DISCONNECTED_TEXT and PLAY_MODE_STOP are posted at
                                // once, without waiting for the user.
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
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT, mToken));
                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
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
            case PLAY_MODE_STOP:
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

            case PLAY_MODE_OFFLINE:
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
            case PLAY_MODE_UNDEFINED:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_UNDEFINED");

                break;

            default:
                break;
            }



    }
    private TextView mTvAdTitle;
    private ConstraintLayout mUpgradeR;

    /**
     * Chooses between the playback timeline and the upgrade panel, then fits the button labels to
     * the current language. Every view field used here must already be bound, and mSN and
     * mLanguage must be non-null.
     */
    private void setUpgradeUi() {
        // Read once, so both the free-trial check and the buttons it toggles use the same value.
        int freeTrialUsed = mFreeTrialUsed;

        // Playback needs both a non-zero plan length and playback authority. If either is missing,
        // the else branch hides the timeline and disables every time chooser and search button.
        if ((mPlanDays != 0) && mPlayBackAuthority) {
            if (mGlobalApplication.isSdModel(mSN)) {
                // On an SD model, even a device with a plan gets the upgrade panel. This happens
                // only when the owner has local recording and mSdcardInfo is -2.
                if (mOwner && mSdcardInfo == -2 && mIsLocalRecord) {
                    mLayoutTimelineView.setVisibility(View.GONE);
                    mLayoutTimelineTool.setVisibility(View.GONE);
                    mPlayController.setVisibility(View.GONE);
                    mUpgradeR.setVisibility(View.VISIBLE);
                    mLayoutTimeChooser.setEnabled(false);
                    mLayoutTimeChooser_fr.setEnabled(false);
                    mLayoutTimeChooser_jp.setEnabled(false);
                    mLayoutTimeChooser_de.setEnabled(false);
                    mLandBtnSearch.setEnabled(false);
                    mLandBtnPlaybackSearch.setEnabled(false);

                    // setBgFreeImg(true) goes with mUpgradeR being VISIBLE, and
                    // setBgFreeImg(false) goes with GONE. Keep the two paired when adding
                    // branches.
                    setBgFreeImg(true);
                    mLayoutAd.setVisibility(View.VISIBLE);

                    mTvSdcardDeviceWarn.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the ad row's space, so the offer buttons do
                    // not shift position.
                    mLayoutMobileAd.setVisibility(View.INVISIBLE);
                    mLandBtnOne.setVisibility(View.VISIBLE);
                    mLandBtnMore.setVisibility(View.VISIBLE);
                    mLandBtnMobileAd.setVisibility(View.INVISIBLE);
                    // Each group of camera types gets its own pair of offer labels. The same label
                    // goes on the portrait buttons, their overlay TextViews and the landscape
                    // buttons, so all six must change together.
                    if (mBradeTroType == BRADETRO_RING
                            || mBradeTroType == BRADETRO_RING_PRO
                            || mBradeTroType == BRADETRO_SOLO) {
                        mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                        mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                        mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                        mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));

                        mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable30));
                        mLandBtnMore.setText(getString(R.string.IPCam_Btn_Enable180));
                    } else if (mBradeTroType == BRADETRO_SOLO_PRO
                            || mBradeTroType == BRADETRO_SOLO_2
                            || mBradeTroType == BRADETRO_SOLO_3
                            || mBradeTroType == BRADETRO_SOLO_ECO
                            || mBradeTroType == BRADETRO_RING_2) {
                        mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                        mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                        mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                        mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));

                        mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable7));
                        mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore7));
                    } else {
                        mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                        mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                        mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                        mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));

                        mLandBtnOne.setText(getString(R.string.IPCam_Btn_EnableOne));
                        mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore));
                    }
                } else {
                    // This SD-model path leaves the time choosers' enabled state and the streaming
                    // status untouched. Whatever an earlier call set on them stays in place.
                    mLayoutTimelineView.setVisibility(View.VISIBLE);
                    mLayoutTimelineTool.setVisibility(View.VISIBLE);
                    mPlayController.setVisibility(View.VISIBLE);
                    mUpgradeR.setVisibility(View.GONE);
                    setBgFreeImg(false);
                }
            } else {
                mLayoutTimelineView.setVisibility(View.VISIBLE);
                mLayoutTimelineTool.setVisibility(View.VISIBLE);
                // While a broadcast started from now is on air, or while publishing, the time
                // choosers keep their current enabled state instead of being switched back on.
                if (!mIsStartFromNowOnAIr && !mPublish) {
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
                mTvStreamingStatus.setVisibility(View.VISIBLE);
                mLandTextTimeLine.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutTimelineView.setVisibility(View.GONE);
            mLayoutTimelineTool.setVisibility(View.GONE);
            mLayoutTimeChooser.setEnabled(false);
            mLayoutTimeChooser_fr.setEnabled(false);
            mLayoutTimeChooser_jp.setEnabled(false);
            mLayoutTimeChooser_de.setEnabled(false);
            mLandBtnSearch.setEnabled(false);
            mLandBtnPlaybackSearch.setEnabled(false);
            // A non-owner without playback gets the live controls and no upgrade offer. The
            // timeline stays hidden because of the lines above.
            if (!mOwner) {
                mPlayController.setVisibility(View.VISIBLE);
                mUpgradeR.setVisibility(View.GONE);
                setBgFreeImg(false);
            } else {
                mLayoutTimelineView.setVisibility(View.GONE);
                mLayoutTimelineTool.setVisibility(View.GONE);
                mPlayController.setVisibility(View.GONE);
                mUpgradeR.setVisibility(View.VISIBLE);

                mLayoutAd.setVisibility(View.VISIBLE);

                mLayoutMobileAd.setVisibility(View.INVISIBLE);
                mLandBtnOne.setVisibility(View.VISIBLE);
                mLandBtnMore.setVisibility(View.VISIBLE);
                mLandBtnMobileAd.setVisibility(View.INVISIBLE);
                if (mBradeTroType == BRADETRO_RING
                        || mBradeTroType == BRADETRO_RING_PRO
                        || mBradeTroType == BRADETRO_SOLO) {
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable30));
                    mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_Enable180));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable30));
                    mLandBtnMore.setText(getString(R.string.IPCam_Btn_Enable180));
                } else if (mBradeTroType == BRADETRO_SOLO_PRO
                        || mBradeTroType == BRADETRO_SOLO_2
                        || mBradeTroType == BRADETRO_SOLO_3
                        || mBradeTroType == BRADETRO_SOLO_ECO
                        || mBradeTroType == BRADETRO_RING_2) {
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_Enable7));
                    mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore7));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_Enable7));
                    mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore7));
                } else if (mBradeTroType == BRADETRO_MOBILE) {
                    mTextMobileAd.setText(R.string.Mobile_Guide_Btn_Upgrade);
                    mLandBtnMobileAd.setText(R.string.Mobile_Guide_Btn_Upgrade);
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_FreeTrial));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_FreeTrial));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_FreeTrial));
                    mMoreThanOneDay.setText(getString(R.string.Mobile_Guide_Btn_Upgrade));
                    mTextMoreThanOneDay.setText(getString(R.string.Mobile_Guide_Btn_Upgrade));
                    mLandBtnMore.setText(getString(R.string.Mobile_Guide_Btn_Upgrade));
                    // Any non-zero value counts as a used free trial. In that case only the mobile
                    // upgrade button shows; at zero, both the free-trial and upgrade buttons show.
                    if (freeTrialUsed != 0) {
                        mLayoutMobileAd.setVisibility(View.VISIBLE);
                        mEnableOneDay.setVisibility(View.INVISIBLE);
                        mTextEnableOneDay.setVisibility(View.INVISIBLE);
                        mMoreThanOneDay.setVisibility(View.INVISIBLE);
                        mTextMoreThanOneDay.setVisibility(View.INVISIBLE);
                        mLandBtnOne.setVisibility(View.INVISIBLE);
                        mLandBtnMore.setVisibility(View.INVISIBLE);
                        mLandBtnMobileAd.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutMobileAd.setVisibility(View.INVISIBLE);
                        mEnableOneDay.setVisibility(View.VISIBLE);
                        mTextEnableOneDay.setVisibility(View.VISIBLE);
                        mMoreThanOneDay.setVisibility(View.VISIBLE);
                        mTextMoreThanOneDay.setVisibility(View.VISIBLE);
                        mLandBtnOne.setVisibility(View.VISIBLE);
                        mLandBtnMore.setVisibility(View.VISIBLE);
                        mLandBtnMobileAd.setVisibility(View.INVISIBLE);
                    }
                    // Mobile cameras never show the SD-card device warning, whatever the trial
                    // state.
                    mTvSdcardDeviceWarn.setVisibility(View.GONE);
                } else {
                    mEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                    mMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                    mTextEnableOneDay.setText(getString(R.string.IPCam_Btn_EnableOne));
                    mTextMoreThanOneDay.setText(getString(R.string.IPCam_Btn_EnableMore));
                    mLandBtnOne.setText(getString(R.string.IPCam_Btn_EnableOne));
                    mLandBtnMore.setText(getString(R.string.IPCam_Btn_EnableMore));

                    // The warning matches either a listed camera type or a serial number
                    // containing one of these substrings. Upper-casing makes the substring match
                    // case-insensitive, and it throws if mSN is null.
                    if (mBradeTroType == BRADETRO_BULLET_BC1
                            || mBradeTroType == BRADETRO_BULLET_BCW1
                            || mBradeTroType == BRADETRO_BULLET_BC1_P
                            || mBradeTroType == BRADETRO_BULLET_BCW1_P
                            || mBradeTroType == BRADETRO_DOME_TC1
                            || mBradeTroType == BRADETRO_DOME_TC1_P
                            || mBradeTroType == BRADETRO_PT_1
                            || mBradeTroType == BRADETRO_MD_1
                            || mBradeTroType == BRADETRO_MBC1
                            || mSN.toUpperCase().contains("SWB013")
                            || mSN.toUpperCase().contains("SWB014")
                            || mSN.toUpperCase().contains("SWP012")
                            || mSN.toUpperCase().contains("SWP013")
                    ) {
                        mTvSdcardDeviceWarn.setVisibility(View.VISIBLE);
                    } else {
                        mTvSdcardDeviceWarn.setVisibility(View.GONE);
                    }
                }

                setBgFreeImg(true);
            }
        }
        // This runs after every branch above. For "jp" and "tc" it always sets both overlay
        // TextViews VISIBLE, overriding any INVISIBLE set earlier. The button text is cleared, so
        // only the overlay shows the label.
        if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
            mEnableOneDay.setText(null);
            mTextEnableOneDay.setVisibility(View.VISIBLE);
            // The line count is only known after layout, so the check is posted to run after the
            // next layout pass. Before layout, getLineCount() returns 0, and the > 1 test also
            // keeps the division below from dividing by zero.
            mTextEnableOneDay.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextEnableOneDay.getLineCount() > 1) {
                        int lineCount = mTextEnableOneDay.getLineCount();
                        int c = mTextEnableOneDay.getText().toString().length();
                        // This gives the average number of characters per line, truncated. For
                        // example, 13 characters on 2 lines gives setEms(6). That width, together
                        // with the same number of lines, makes the view wrap evenly.
                        int i = c / lineCount;
                        mTextEnableOneDay.setEms(i);
                        mTextEnableOneDay.setLines(lineCount);
                        // Wrap content is reset so that the ems and lines values set here decide
                        // the size, and requestLayout applies them.
                        mTextEnableOneDay.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextEnableOneDay.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextEnableOneDay.requestLayout();
                        mTextEnableOneDay.invalidate();
                    }
                }
            });
            // Same fitting as for mTextEnableOneDay, but for the second offer label.
            mMoreThanOneDay.setText(null);
            mTextMoreThanOneDay.setVisibility(View.VISIBLE);
            mTextMoreThanOneDay.post(new Runnable() {
                @Override
                public void run() {
                    if (mTextMoreThanOneDay.getLineCount() > 1) {
                        int lineCount = mTextMoreThanOneDay.getLineCount();
                        int c = mTextMoreThanOneDay.getText().toString().length();
                        int i = c / lineCount;
                        mTextMoreThanOneDay.setEms(i);
                        mTextMoreThanOneDay.setLines(lineCount);
                        mTextMoreThanOneDay.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextMoreThanOneDay.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                        mTextMoreThanOneDay.requestLayout();
                        mTextMoreThanOneDay.invalidate();
                    }
                }
            });
        } else {
            // For other languages, the texts are drawn at 10 sp on the views themselves, and the
            // overlay TextViews are removed from layout.
            mTextSdcardDeviceWarn.setTextSize(10f);
            mTvAdTitle.setTextSize(10f);
            mTvAdInfo.setTextSize(10f);
            mEnableOneDay.setTextSize(10f);
            mMoreThanOneDay.setTextSize(10f);
            mTextEnableOneDay.setVisibility(View.GONE);
            mTextMoreThanOneDay.setVisibility(View.GONE);
        }
    }

    // Advances the arrow animation of every direction whose counter is active (>= 0)
    private void showPTZMovingArrow(){

        // On EVA a cycle takes 7 calls: call 1 shows the arrow and its degree text, calls 3 and 5
        // swap to the next frame, and call 7 hides both and returns the counter to -1.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
            if (lowerrow >= 0) {
                lowerrow++;
                if (lowerrow == 7) {
                    lowerrow = -1;
                    mbottomage.setVisibility(View.GONE);
                    mbottomext.setVisibility(View.GONE);
                } else if(lowerrow == 1){
                    mbottomage.setVisibility(View.VISIBLE);
                    mbottomext.setVisibility(View.VISIBLE);
                    mbottomage.setImageResource(R.drawable.down_arrow_1);
                } else if(lowerrow == 3){
                    mbottomage.setImageResource(R.drawable.down_arrow_2);
                } else if(lowerrow == 5){
                    mbottomage.setImageResource(R.drawable.down_arrow_3);
                }
            }

            if (upperrow >= 0) {
                upperrow++;
                if (upperrow == 7) {
                    upperrow = -1;
                    mupimage.setVisibility(View.GONE);
                    mtopext.setVisibility(View.GONE);
                } else if(upperrow == 1){
                    mupimage.setVisibility(View.VISIBLE);
                    mtopext.setVisibility(View.VISIBLE);
                    mupimage.setImageResource(R.drawable.up_arrow_1);
                } else if(upperrow == 3){
                    mupimage.setImageResource(R.drawable.up_arrow_2);
                } else if(upperrow == 5){
                    mupimage.setImageResource(R.drawable.up_arrow_3);
                }
            }

            if (rightarrow >= 0) {
                rightarrow++;
                if (rightarrow == 7) {
                    rightarrow = -1;
                    mrightimage.setVisibility(View.GONE);
                    mrightext.setVisibility(View.GONE);
                } else if(rightarrow == 1){
                    mrightimage.setVisibility(View.VISIBLE);
                    mrightext.setVisibility(View.VISIBLE);
                    mrightimage.setImageResource(R.drawable.right_arrow_1);
                } else if(rightarrow == 3){
                    mrightimage.setImageResource(R.drawable.right_arrow_2);
                } else if(rightarrow == 5){
                    mrightimage.setImageResource(R.drawable.right_arrow_3);
                }
            }

            if (leftarrow >= 0) {
                leftarrow++;
                if (leftarrow == 7) {
                    leftarrow = -1;
                    mleftimage.setVisibility(View.GONE);
                    mleftext.setVisibility(View.GONE);
                } else if(leftarrow == 1){
                    mleftimage.setVisibility(View.VISIBLE);
                    mleftext.setVisibility(View.VISIBLE);
                    mleftimage.setImageResource(R.drawable.left_arrow_1);
                } else if(leftarrow == 3){
                    mleftimage.setImageResource(R.drawable.left_arrow_2);
                } else if(leftarrow == 5){
                    mleftimage.setImageResource(R.drawable.left_arrow_3);
                }
            }
        }else {
            // On other models a cycle takes 4 calls: call 1 shows the arrow and its backdrop, call
            // 4 hides them. The 200 ms fade is shared by all directions and targets only the arrow
            // views.
            Transition mTransition = new Fade();
            mTransition.setDuration(200);
            if (lowerrow >= 0) {
                lowerrow++;
                mTransition.addTarget(R.id.backbottomarrow_v2);
                mTransition.addTarget(R.id.bottomarrow_v2);
                // The delayed transition must start before the visibility changes below, or the
                // change is not animated.
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (lowerrow == 4) {
                    lowerrow = -1;
                    img_back_arrow_down.setVisibility(View.GONE);
                    img_arrow_down.setVisibility(View.GONE);
                } else if (lowerrow == 1) {
                    img_back_arrow_down.setVisibility(View.VISIBLE);
                    img_arrow_down.setVisibility(View.VISIBLE);
                }
            }

            if (upperrow >= 0) {
                upperrow++;
                mTransition.addTarget(R.id.backuparrow_v2);
                mTransition.addTarget(R.id.uparrow_v2);
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (upperrow == 4) {
                    upperrow = -1;
                    img_back_arrow_up.setVisibility(View.GONE);
                    img_arrow_up.setVisibility(View.GONE);
                } else if (upperrow == 1) {
                    img_back_arrow_up.setVisibility(View.VISIBLE);
                    img_arrow_up.setVisibility(View.VISIBLE);
                }
            }

            if (rightarrow >= 0) {
                rightarrow++;
                mTransition.addTarget(R.id.backrightarrow_v2);
                mTransition.addTarget(R.id.rightarrow_v2);
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (rightarrow == 4) {
                    rightarrow = -1;
                    img_back_arrow_right.setVisibility(View.GONE);
                    img_arrow_right.setVisibility(View.GONE);
                } else if (rightarrow == 1) {
                    img_back_arrow_right.setVisibility(View.VISIBLE);
                    img_arrow_right.setVisibility(View.VISIBLE);
                }
            }

            if (leftarrow >= 0) {
                leftarrow++;
                mTransition.addTarget(R.id.backleftarrow_v2);
                mTransition.addTarget(R.id.leftarrow_v2);
                TransitionManager.beginDelayedTransition(mVideoView, mTransition);
                if (leftarrow == 4) {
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

    private void showDisconnectedDialog() {
        // The dialog and ACTION_SHOW_DISCONNECTED_TEXT only go out once mDisconnectedTime is above
        // 30000; at exactly 30000 nothing happens.
        if(mDisconnectedTime > 30000) {
            showProgressDialog(false, 27);
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT, mToken));
        }
    }

    private void updateRtmpDateTime() {
        // Nothing is updated while the top date text is hidden, so mLongTopTime keeps its last
        // value then.
        if(mTopDateText.getVisibility() == View.VISIBLE) {
            if(mRTMPCurrentTime > 0) {
                mDateFormat.setTimeZone(mTimeZone);
                String dateText;
                // Modes 1 and 7 show the device's current time, formatted in the camera's time
                // zone. The Calendar's millis are the same instant as System.currentTimeMillis();
                // only the formatter's zone changes the text. Other modes show the stream
                // timestamp.
                if(mPlayMode == PLAY_MODE_LIVE || mPlayMode == PLAY_MODE_IDLE) {
                    Calendar mCalendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                    dateText = mDateFormat.format(mCalendar.getTimeInMillis());
                    mLongTopTime = System.currentTimeMillis();
                }
                else {
                    dateText = mDateFormat.format(mRTMPCurrentTime);
                    mLongTopTime = mRTMPCurrentTime;
                }
                // In modes 4, 5, 6 and 7 mLongTopTime is still updated, but neither label changes.
                if (mPlayMode != PLAY_MODE_STOP && mPlayMode != PLAY_MODE_IDLE && mPlayMode != PLAY_MODE_OFFLINE && mPlayMode != PLAY_MODE_UNDEFINED){
                    // While the timeline is being touched, the labels keep showing the dragged
                    // time. mStopWakeUp is set either way.
                    if (!mBoolTimeTouch) {
                        mTopDateText.setText(dateText);
                        mLandTextTime.setText(dateText);
                    }
                    mStopWakeUp = true;
                }
            }
            else {
                mTopDateText.setText(null);
                mLandTextTime.setText(null);
            }
        }
    }

    private void showUIForLandscape(boolean showgoLiveBgView_v2, boolean showAll) {
        // The static mControlUIFlag blocks this for every instance, and nothing happens in
        // portrait.
        if(!mControlUIFlag)
            return;

        if(mIsLand) {
            if(showgoLiveBgView_v2) {
                if(!mLandLayoutView.isShown()) {
                    mLandLayoutView.setVisibility(View.VISIBLE);
                }
                if (showAll) {
                    mLayoutLandTool.setVisibility(View.VISIBLE);
                    // The PT pad needs three things: a pan-tilt model from this list, owner or PT
                    // permission, and play mode 1.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                        if (mOwner || mPt_enable) {
                            if (mPlayMode == PLAY_MODE_LIVE) {
                                mLandLayoutPT.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (mPlayMode == PLAY_MODE_LIVE){
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
                            if (mMobileAuthority)
                                mLayoutMobileCamera.setVisibility(View.VISIBLE);
                        }
                    }
                    // Mode 2 leaves the timeline and background layouts as they are.
                    if (mPlayMode != PLAY_MODE_REPLAY_30S){
                        // The background layout and the timeline are shown one at a time. A hidden
                        // timeline also stops drawing.
                        if (mIsBgShow){
                            mLandTimelineView.setNeedDraw(false);
                            mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                            mLandLayoutBg.setVisibility(View.VISIBLE);
                        }else {
                            mLandLayoutBg.setVisibility(View.GONE);
                            // The landscape timeline follows the portrait timeline's visibility.
                            // updateUI(0, 0) redraws it when it is shown.
                            if (mLayoutTimelineView.getVisibility() == View.GONE){
                                mLandTimelineView.setNeedDraw(false);
                                mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                            }else {
                                mLandTimelineView.setNeedDraw(true);
                                mLandLayoutTimelineView.setVisibility(View.VISIBLE);
                                mLandTimelineView.updateUI(0, 0);
                            }
                        }
                    }
                }
                else {
                    // If the background layout should stay but not everything else, every bar
                    // slides away except the background.
                    slideLandTopToolbar();
                    slideLandPT();
                    mLandTimelineView.setNeedDraw(false);
                    slideLandTime();
                    slideLandMobile();
                }
            }
            else {
                // If the background layout should go too, everything slides away, including the
                // background layout.
                slideLandTopToolbar();
                slideLandPT();
                slideLandAd();
                mLandTimelineView.setNeedDraw(false);
                slideLandTime();
                slideLandMobile();
            }
        }
    }

    private void slideLandTopToolbar() {
        Transition mTransition = new Slide(Gravity.TOP);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.land_live_top_bar);
        // The transition must begin before setVisibility so the change slides. INVISIBLE keeps the
        // view's layout space, unlike GONE.
        TransitionManager.beginDelayedTransition(mLayoutLandTool, mTransition);
        mLayoutLandTool.setVisibility(View.INVISIBLE);
    }

    private void slideLandPT() {
        // GravityCompat.START slides toward the leading edge, so it follows right-to-left layouts.
        Transition mTransition = new Slide(GravityCompat.START);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.live_land_pt_view_outside);
        TransitionManager.beginDelayedTransition(mLandLayoutPT, mTransition);
        mLandLayoutPT.setVisibility(View.INVISIBLE);
    }
    private void slideLandMobile() {
        Transition mTransition = new Slide(GravityCompat.END);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.layout_mobile_camera);
        TransitionManager.beginDelayedTransition(mLayoutMobileCamera, mTransition);
        mLayoutMobileCamera.setVisibility(View.INVISIBLE);
    }

    private void slideLandAd() {
        Transition mTransition = new Slide(Gravity.BOTTOM);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.layout_button_land);
        TransitionManager.beginDelayedTransition(mLandLayoutBg, mTransition);
        mLandLayoutBg.setVisibility(View.INVISIBLE);
    }

    private void slideLandTime() {
        Transition mTransition = new Slide(Gravity.BOTTOM);
        mTransition.setDuration(300);
        mTransition.addTarget(R.id.land_live_myspotcam_timeline_layout_in);
        TransitionManager.beginDelayedTransition(mLandLayoutTimelineView, mTransition);
        mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchEvent() {
        // Any touch sets the static working flag and brings back the full landscape UI.
        mIsWorkingFlag = true;
        showUIForLandscape(true, true);
    }

    @Override
    public void onPTZEvent(String status, String shift) {
        // With neither ownership nor PT permission, a modal dialog appears and no movement or
        // arrow is started. Touching outside the dialog does not dismiss it.
        if(!mOwner && !mPt_enable){
            android.app.AlertDialog unauthorized = new android.app.AlertDialog.Builder(getActivity()).create();
            unauthorized.setMessage(getString(R.string.Live_pt_not_authorized_msg));
            unauthorized.setCanceledOnTouchOutside(false);
            unauthorized.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            unauthorized.show();
            return;
        }
        // The moving branch checks the integer mPTEnable, not the boolean used above. status must
        // be non-null, since equals is called on it.
        if(mOwner || mPTEnable == 1) {
            if(status.equals("up")) {
                upperrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    // EVA shows the step size with a degree sign, e.g. shift "15" shows "15°".
                    mtopext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            if(status.equals("down")) {
                lowerrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    mbottomext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            if(status.equals("left")) {
                leftarrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    mleftext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            if(status.equals("right")) {
                rightarrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
                    mrightext.setText(shift + "\u00B0");
                } else {
                    mrightext.setVisibility(View.GONE);
                }
            }
            // Only pan-tilt models send a command. While mBoolPtzSending is true, later events
            // still restart the arrow but send nothing.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                if(!mBoolPtzSending) {
                    mBoolPtzSending = true;
                    onPTZControl(status, shift);
                }
            }
        }
    }

    @Override
    public void onTimelineViewCreated() {
        // The portrait callback is ignored in landscape, so setup runs only for the timeline that
        // is on screen.
        if(!mIsLand)
            setOnTimelineViewCreated();
    }

    @Override
    public void onTimelineViewCreated_Land() {
        // A start request of 2 also counts, even in portrait. It forces landscape and marks the
        // switch as a full-screen click, not a return to portrait.
        if(mIsLand || mGlobalApplication.get_fh_startTo() == 2) {
            setOnTimelineViewCreated();
            mFullScreenBackToPortrait = false;
            mFullScreenClick = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The request is reset to 0 so a later landscape timeline creation does not force the
            // orientation again.
            mGlobalApplication.set_fh_startTo(0);
            gIsNeedToSleep = false;
        }
    }

    private void setOnTimelineViewCreated() {
        // mTimeLiveCreated makes this one-shot, so recreating either timeline does not switch the
        // play mode again.
        if(!mTimeLiveCreated) {

            // When mAlive is 1, the listed models are switched to mode 7, and every other model
            // keeps its current mode (1 by default).
            if(mAlive == 1){
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                    mPlayMode = PLAY_MODE_IDLE;
                }

                switchPlayMode(mPlayMode);
            }else {
                // When mAlive is 2, a mobile camera of type 1 gets mode 7; every other case,
                // including any other mAlive value, gets mode 5.
                if(mAlive == 2){
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
                        if(mMobileType == 1) {
                            mPlayMode = PLAY_MODE_IDLE;
                            switchPlayMode(mPlayMode);
                        }
                        else
                        {
                            mPlayMode = PLAY_MODE_OFFLINE;
                            switchPlayMode(mPlayMode);
                        }
                    }
                    else
                    {
                        mPlayMode = PLAY_MODE_OFFLINE;
                        switchPlayMode(mPlayMode);
                    }
                }else {
                    mPlayMode = PLAY_MODE_OFFLINE;
                    switchPlayMode(mPlayMode);
                }
            }

            mTimeLiveCreated = true;
        }
    }
    private int mTimeoffset;

    // for MakeVideoDialog
    @Override
    public void exportResultToast(boolean isAutoAddPlan, int resId) {
        // resId must name a string resource, and the fragment must be attached for getResources to
        // succeed.
        String toast = getResources().getString(resId);
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateScrollingTime(final long is) {
        if(!mIsLand){
            // The event list position is stored before ACTION_SCROLL_EVENT_LIST is posted.
            mIntRvEventListPosition = mAdapterEventList.setScrollPosition(is);
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SCROLL_EVENT_LIST, mToken));
            setUpdateScrollingTime(is);
        }
    }

    @Override
    public void updateScrollingTime_Land(final long is){
        if(mIsLand){
            mIntRvEventListPosition = mAdapterEventList.setScrollPosition(is);
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SCROLL_EVENT_LIST, mToken));
            setUpdateScrollingTime(is);
        }
    }

    private void setUpdateScrollingTime(long is) {
        final long l = is;
        // requireActivity throws if the fragment is detached. mIsTimelineMoving is read again on
        // the UI thread because it can change before the runnable runs.
        requireActivity().runOnUiThread(new Runnable() { // update ui on main thread by other thread
            @Override
            public void run() {
                if (mIsTimelineMoving) {
                    String date = mDateFormat.format(new Date(l));
                    mLongTopTime = l;
                    mTopDateText.setText(date);
                    mLandTextTime.setText(date);
                }
            }
        });
    }

    @Override
    public void needUpdateRecordAndEvent(final long start, final long end) {
        // The time is in seconds since the epoch minus the cloud plan offset. For example, now
        // 1,700,000,000 with offset 604,800 gives 1,699,395,200. It is captured once so both
        // callbacks below use the same plan start.
        final long planStartTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000) - mCloudPlanTimeOffset;
        mIsLoadNewRecordAndEvent = true;
        mIsEventUpdating = true;
        mIsRecordUpdating = true;
        // Both views receive the end first and the start second, in the same order.
        mTimelineView.setLoadedRangeList(end, start);
        mLandTimelineView.setLoadedRangeList(end, start);
        // Cached lists are used only once per mSetTimeLineFromData. The flag is cleared here, so
        // the next call always goes to the network.
        if(mGlobalApplication.getRecordLoadList().size() != 0
                && mSetTimeLineFromData){
            mSetTimeLineFromData = false;
            final ArrayList<EventListItem> eventListItems = mGlobalApplication.getEventLoadList();
            final ArrayList<RecordListItem> recordListItems = mGlobalApplication.getRecordLoadList();
            mTimelineView.clearItem();
            mLandTimelineView.clearItem();
            // Posting to the main looper runs the item loading after this call returns, so it
            // happens after clearItem on both views.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    getEventItem(eventListItems);
                    // mPiecesList is replaced only by a non-empty cached list, but getPiecesItem
                    // still receives the list as it is.
                    if(recordListItems!=null && !recordListItems.isEmpty())
                        mPiecesList = recordListItems;
                    getPiecesItem(planStartTime, recordListItems);
                }
            } , 0);
        } else {
            // An empty host is sent unless the camera reports local support.
            String host = "";
            if (mIsLocalised > 0) {
                host = mVsHost;
            }
            mTestAPI.listTimeLineCameraEvents(mCid, mUid, mSN, start, end, host, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
                @Override
                public void onComplete(ArrayList<EventListItem> eventList) {
                    // A callback can arrive after the fragment is detached. In that case the
                    // result is dropped, so no view or application state is touched.
                    if (!isAdded()) return;
                    mEventLoadTime = System.currentTimeMillis() / 1000;
                    mGlobalApplication.setEventLoadList(eventList);
                    getEventItem(eventList);
                }

                @Override
                public void onFail() {
                }
            });
            mTestAPI.listCameraRecordsDuration(mCid, mUid, start, end, host, new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                @Override
                public void onComplete(ArrayList<RecordListItem> pieceList) {
                    if (!isAdded()) return;
                    mPiecesLoadTime = System.currentTimeMillis() / 1000;
                    mGlobalApplication.addAllRecordLoadList(pieceList);
                    if (pieceList != null && !pieceList.isEmpty()) {
                        // The new batch may be earlier than the pieces already held because the
                        // load window steps backwards. The merged list is therefore re-sorted by
                        // start time.
                        if (mPiecesList != null) {
                            for (RecordListItem item : pieceList) {
                                mPiecesList.add(item);
                            }
                            // make sure the piece list is in the right order
                            Collections.sort(mPiecesList, Comparator.comparing(RecordListItem::getStart));
                        } else {
                            mPiecesList = pieceList;
                        }
                    }
                    // Only the new batch is passed on, not the merged mPiecesList.
                    getPiecesItem(planStartTime, pieceList);
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void setWorkingFlag(boolean flag) {
        // This marks a user touch that EVENT_RECORD_END reads. Every handled move case resets
        // mBoolTimeTouch to false.
        mBoolTimeTouch = true;
        mIsWorkingFlag = flag;
        showUIForLandscape(mIsWorkingFlag, false);
    }

    @Override
    public void setWorkingFlag_Land(boolean flag) {
        // The landscape variant neither marks a touch nor calls showUIForLandscape.
        mIsWorkingFlag = flag;
    }

    @Override
    public void onTimelineMoveEvent(int id, long time, boolean isMoving, boolean needUpdateRecordAndEvent) {
        // Both timeline views report moves. Only the one matching the current orientation is
        // handled, so each move is processed once.
        if(!mIsLand){
            setOnTimelineMoveEvent(id, time, isMoving, needUpdateRecordAndEvent);
        }
    }

    @Override
    public void onTimelineMoveEvent_Land(int id, long time, boolean isMoving, boolean needUpdateRecordAndEvent) {
        if(mIsLand){
            setOnTimelineMoveEvent(id, time, isMoving, needUpdateRecordAndEvent);
        }
    }

    private void setOnTimelineMoveEvent(int id, long time, boolean isMoving, boolean needUpdateRecordAndEvent) {
        mIsTimelineMoving = isMoving;
        // mIsTimelineMoving is always updated, but record events are acted on only after movement
        // stops and the ruler is not changing.
        if (!mIsTimelineMoving && !mTimelineRulerChanging) {
            mDisconnectedTime = 0;
            mTimelineView.setTimeSearch(false, mTimeChooserSelect);
            mLandTimelineView.setTimeSearch(false, mTimeChooserSelect);
            switch(id)
            {
                // Only this case clears mClickSearchFunc; EVENT_RECORD_BETWEEN leaves it as it is.
                case TimelineView_13_v2.EVENT_RECORD_START:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_START");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mIsEventClick) { // cancel event click function, if selected by user.
                        mIsEventClick = false;
                    }
                    mClickSearchFunc = false;
                    mReplayStartTime = time;
                    mP2PReplayTime = time;
                    setEventCheckTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                    mBoolTimeTouch = false;
                    break;
                case TimelineView_13_v2.EVENT_RECORD_BETWEEN:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_BETWEEN");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mIsEventClick) { // cancel event click function, if selected by user.
                        mIsEventClick = false;
                    }
                    mReplayStartTime = time;
                    mP2PReplayTime = time;
                    setEventCheckTimer();
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                    mBoolTimeTouch = false;
                    break;
                case TimelineView_13_v2.EVENT_NO_RECORD:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_NO_RECORD");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mIsEventClick) { // cancel event click function, if selected by user.
                        mIsEventClick = false;
                    }
                    // Ring and Solo models send ACTION_RESTORE_INITIAL_STATE and other models send
                    // PLAY_MODE_LIVE. Other models also skip it in play mode 7. When mAlive is not
                    // 1, PLAY_MODE_OFFLINE is sent instead.
                    if (mAlive == 1) {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            if (mPlayMode != PLAY_MODE_LIVE) {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE, mToken));
                            }
                        } else {
                            if (mPlayMode != PLAY_MODE_LIVE && mPlayMode != PLAY_MODE_IDLE) {
                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                            }
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_OFFLINE, mToken));
                    }
                    mBoolTimeTouch = false;
                    break;
                // mIsEventClick is not cleared up front here. It decides whether
                // mStatusWhenEventClick or mPlayMode is compared, and it is cleared below only
                // when mAlive is 1.
                case TimelineView_13_v2.EVENT_RECORD_END:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_END");
                    if (mIsTimeChooser) { // cancel time chooser function, if selected by user.
                        mIsTimeChooser = false;
                    }
                    if (mAlive == 1) {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            if (mIsEventClick) {
                                if (mStatusWhenEventClick != PLAY_MODE_LIVE) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE, mToken));
                                }
                            } else {
                                if (mPlayMode != PLAY_MODE_LIVE) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE, mToken));
                                }
                            }
                        } else {
                            if (mIsEventClick) {
                                if (mStatusWhenEventClick != PLAY_MODE_LIVE) {
                                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                                }
                            } else {
                                if (mPlayMode != PLAY_MODE_LIVE) {
                                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                                }
                            }
                        }
                        // ACTION_CHECK_NEW_PIECES follows an event click or a timeline touch. mTime
                        // takes the timeline time only for a touch.
                        if (mIsEventClick || mBoolTimeTouch) {
                            if (mBoolTimeTouch) { // if user touch timeline schedule, keep the timeline time.
                                mTime = time;
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_CHECK_NEW_PIECES, mToken));
                            mIsEventClick = false;
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_OFFLINE, mToken));
                    }
                    mBoolTimeTouch = false;
                    break;
                case TimelineView_13_v2.EVENT_NEED_UPDATE:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_NEED_UPDATE");
                    long startTime, endTime;
                    mTimeLineSearchData = true;
                    if (needUpdateRecordAndEvent) {
                        // step the load window back by six hours, not before the plan start
                        long previousStart = mLoadRecordStartTime;
                        // Worked example: with mLoadRecordStartTime at 1,000,000 the window steps
                        // back to 978,400 seconds; it is then raised to the plan start (now minus
                        // mCloudPlanTimeOffset) if it would fall before it.
                        if ((mLoadRecordStartTime -= 21600) < Calendar.getInstance().getTimeInMillis()/1000 - mCloudPlanTimeOffset) {
                            mLoadRecordStartTime = Calendar.getInstance().getTimeInMillis()/1000 - mCloudPlanTimeOffset;
                        }
                        // This check runs after the plan-start clamp. If the playhead is more than
                        // six hours before the new start, the start jumps to three hours before
                        // the playhead. For example, start 978,400 and time 900,000 differ by
                        // 78,400, so the start becomes 889,200.
                        if(mLoadRecordStartTime - time > 21600) {
                            mLoadRecordStartTime = time - 10800;
                        }

                        mIsPiecesUpdating = true;
                        // The time chooser range takes priority over the stepped window, and the
                        // load start is reset to the chooser start so the next step begins from
                        // there.
                        if(mIsTimeChooser) {
                            needUpdateRecordAndEvent(mTimeChooserStart, mTimeChooserEnd);
                            mTimelineView.setLoadRecordStartTime(mTimeChooserStart);
                            mLandTimelineView.setLoadRecordStartTime(mTimeChooserStart);
                            mLoadRecordStartTime = mTimeChooserStart;
                        }
                        else {
                            // Only the newly uncovered span from the new start up to the previous
                            // start is requested. For example, a previous start of 1,000,000 and a
                            // new start of 978,400 request the range 978,400 to 1,000,000.
                            needUpdateRecordAndEvent(mLoadRecordStartTime, previousStart);
                            mTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                            mLandTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                        }
                    }
                    else {
                        // The portrait values are read first and replaced by the landscape view's
                        // values when in landscape.
                        startTime = mTimelineView.getLeftSideTime();
                        endTime = mTimelineView.getRightSideTime();
                        long playheadTime = mTimelineView.getCurrentTime();
                        if(mIsLand){
                            startTime = mLandTimelineView.getLeftSideTime();
                            endTime = mLandTimelineView.getRightSideTime();
                            playheadTime = mLandTimelineView.getCurrentTime();
                        }
                        // When the playhead is more than six hours left of the visible left edge,
                        // the six-hour block ending six hours before that edge is loaded. For
                        // example, a left edge of 100,000 loads 56,800 to 78,400.
                        // mIsPiecesUpdating is not set on this path.
                        if (playheadTime < (startTime - 21600)) {
                            needUpdateRecordAndEvent(startTime - 21600 - 21600, startTime - 21600);
                            mTimelineView.setLoadRecordStartTime(startTime - 21600 - 21600);
                            mLandTimelineView.setLoadRecordStartTime(startTime - 21600 - 21600);
                        } else {
                            mIsPiecesUpdating = true;
                            // Within three hours of the left edge, six hours from the edge are
                            // loaded, capped at the right edge. Otherwise a six-hour window centred
                            // on the playhead is loaded, also capped. For example, playheadTime
                            // 150,000 with endTime 200,000 loads 139,200 to 160,800.
                            if (playheadTime < startTime + 10800) {
                                if (startTime + 21600 <= endTime) {
                                    needUpdateRecordAndEvent(startTime, startTime + 21600);
                                } else {
                                    needUpdateRecordAndEvent(startTime, endTime);
                                }
                            } else {
                                if (playheadTime + 10800 <= endTime) {
                                    needUpdateRecordAndEvent(playheadTime - 10800, playheadTime - 10800 + 21600);
                                } else {
                                    needUpdateRecordAndEvent(playheadTime - 10800, endTime);
                                }
                            }
                        }
                    }
                    mBoolTimeTouch = false;
                    break;
                default:
                    break;
            }
        }
    }

    private void showExportDialog() {
        // Any existing fragment tagged "dialog" is removed first so only one such dialog is shown.
        // The back stack entry lets Back pop it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // The dialog is treated as free only when mRealPlanDays is 0, while mPlanDays is passed on
        // separately.
        boolean isFree = (mRealPlanDays == 0);
        MakeVideoDialog_Phone newDialog = new MakeVideoDialog_Phone();
        Bundle args = new Bundle();
        args.putBoolean("isFree", isFree);
        args.putInt("mPlanDays", mPlanDays);
        args.putString("mUid", mUid);
        args.putString("mCid", mCid);
        args.putString("vshost", mVsHost);
        args.putInt("islocalised", mIsLocalised);
        newDialog.setArguments(args);
        newDialog.setMakeVideoDialogListener(this);

        newDialog.show(ft, "dialog");
    }

    private void goToMyFilm() {
        // These are static and global settings, so changing them here is seen by every instance
        // and by the activity started next.
        gIsNeedToSleep = false;
        mIsPhoneLivePage = false;
        mGlobalApplication.setStopStream(false);
        mGlobalApplication.set_fh_startTo(0);
        Intent intent = new Intent(getActivity(), MyFilmActivity.class);
        intent.putExtra("uid", mUid);
        intent.putExtra("cid", mCid);
        startActivity(intent);
    }

    private void goToVisualSearch() {
        mGlobalApplication.set_fh_startTo(0);
        gIsNeedToSleep = false;
        mIsPhoneLivePage = false;
        mGlobalApplication.setStopStream(false);
        Intent intent = new Intent(getActivity(), VisualSearchActivity.class);
        intent.putExtra("uid", mUid);//user uid
        intent.putExtra("cid", mCid);//cam cid
        intent.putExtra("sn", mSN);//cam sn
        intent.putExtra("serv_id", mVsId);
        intent.putExtra("tutk_uid", mTutkUid);
        intent.putExtra("plan_days", mPlanDays);
        intent.putExtra("time_offset", mTimeoffset);
        intent.putExtra("vshost", mVsHost);
        intent.putExtra("itoken", mVsToken);
        intent.putExtra("islocalised", mIsLocalised);
        intent.putExtra("gwsn", mGwSn);
        intent.putExtra("p2pchannel", mP2PChannel);
        intent.putExtra("export_authority", mExportAuthority);
        // If VisualSearchActivity is already in the task, the activities above it are finished and
        // it is reused instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        // setView is applied after create, with zero padding around the custom layout.
        mNewProgressDialog = builder.create();
        mNewProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mNewProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mNewProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * setProgressDialog must run first; otherwise mNewProgressDialog is null.
     */
    private void showProgressDialog(boolean show){
        if(show){
            mNewProgressDialog.show();
            // The background and dim flag are set after show so they apply to the window that is
            // shown.
            mNewProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //去背景
            mNewProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND); // dim behind
        }
        else{
            mNewProgressDialog.dismiss();
        }
    }

    /**
     * getContext is null once the fragment is detached. getActiveNetworkInfo returns null when
     * there is no default network, which yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Receives the frame captured for SOLO_2 and RING_2 snapshots.
     */
    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }


    @Override
    public void exportResultToast_phone(boolean display_success, int appendMsg)
    {
        // appendMsg is a string resource id. On success it is passed to exportAdDialog, and on
        // failure its text is shown in the dialog.
        if(display_success){

            exportAdDialog(appendMsg);

        }else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), com.bradetro.R.style.Dialog_Make_Video_Toast);
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(com.bradetro.R.layout.dialog_toast_message, null);
            final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            alertDialog.setView(dialogLayout, 0, 0, 0, 0);
            // The dialog is anchored to the bottom at full width and closes only through its close
            // button.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            ImageButton btn_close = (ImageButton) dialogLayout.findViewById(com.bradetro.R.id.toast_btn_close);
            TextView msg_text = (TextView) dialogLayout.findViewById(com.bradetro.R.id.custom_toast_text);
            msg_text.setText(getResources().getString(appendMsg));
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            builder.setView(dialogLayout);
            alertDialog.show();
        }
    }


    private void wakeP2PCamera() {
        // The request time is stored in seconds before the call, so reWakeUpCamera measures its 5
        // second spacing from the start of this request.
        mCallWakeUpTime = System.currentTimeMillis() / 1000;
        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // Responses that arrive after the fragment is detached, or null responses, are
                // dropped and no retry is scheduled.
                if(!isAdded() || jsonObject == null){
                    return;
                }

                try {
                    // If err_msg is missing, getString throws and the catch below ends the cycle
                    // without another wake-up.
                    if (jsonObject.getString("err_msg").equals("success")) {

                        if(mPlayMode == PLAY_MODE_REPLAY) {
                            if(mPlayMode != PLAY_MODE_STOP)
                            {
                            mRtmpView.setInDevice(true);
                            mRtmpView.setDewarpMode(1);
                            mRtmpView.setP2PChannel(mP2PChannel);
                            mRtmpView.setP2PMode(true);
                            mRtmpView.setPlaybackP2PMode(true);
                            // Values at or above this threshold are divided by 1000 once. The
                            // result falls below the threshold, so a later pass leaves it
                            // unchanged.
                            if(mP2PReplayTime >= 160000000000L){
                                mP2PReplayTime =  mP2PReplayTime/1000;
                            }

                                // getWakeUpSuccess limits stream setup to the first successful
                                // response. Later successes only schedule another wake-up.
                                if (!getWakeUpSuccess) {
                                    mPlayMode = PLAY_MODE_REPLAY;
                                    getWakeUpSuccess = true;
                                    if (mClickPause_time >= 160000000000L) {
                                        mClickPause_time = mClickPause_time / 1000;
                                    }

                                    if(mClickPause_time == 0) {
                                        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mP2PReplayTime,mReplayEndTime);
                                    } else {
                                        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mClickPause_time,mReplayEndTime);
                                        mClickPause_time = 0;
                                    }
                                }
                            }
                            reWakeUpCamera();
                        } else {
                            switch (mBradeTroType) {
                                case BRADETRO_SOLO_2:
                                    if (mFwVersion < 1131) {
                                        if(mPlayMode != PLAY_MODE_STOP)
                                        {
                                        mRtmpView.setDewarpMode(1);
                                        mRtmpView.setP2PChannel(mP2PChannel);
                                        mRtmpView.setPlaybackP2PMode(false);
                                        mRtmpView.setP2PMode(true);

                                            if (!getWakeUpSuccess) {
                                                mPlayMode = PLAY_MODE_LIVE;
                                                getWakeUpSuccess = true;
                                                // Message what=1 carries mToken to mHandler once, on
                                                // the first successful wake-up of an older firmware.
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                                            }
                                            reWakeUpCamera();
                                        }
                                    }
                                    else {
                                        if (!getWakeUpSuccess) {
                                            getWakeUpSuccess = true;
                                        }
                                        reWakeUpCamera();
                                    }

                                    break;
                                case BRADETRO_RING_2:
                                    // Ring 2 firmware at or above 129 is set up through
                                    // initial_ring2 and setRing2P2PStream instead of the P2P
                                    // channel calls.
                                    if (mFwVersion < 129) {
                                        if(mPlayMode != PLAY_MODE_STOP) {
                                            mRtmpView.setDewarpMode(1);
                                            mRtmpView.setP2PChannel(mP2PChannel);
                                            mRtmpView.setPlaybackP2PMode(false);
                                            mRtmpView.setP2PMode(true);

                                            if (!getWakeUpSuccess) {
                                                mPlayMode = PLAY_MODE_LIVE;
                                                getWakeUpSuccess = true;
                                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                                            }
                                            reWakeUpCamera();
                                        }
                                    }
                                    else {
                                        if(mPlayMode != PLAY_MODE_STOP){
                                        if (!getWakeUpSuccess) {
                                            String sn_uid = mSN + ":" + mUid;
                                            mRtmpView.initial_ring2(sn_uid,mBradeTroType,mP2PChannel);
                                            mRtmpView.setRing2P2PStream();
                                            getWakeUpSuccess = true;

                                        }
                                        reWakeUpCamera();
                                    }
                                        }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A reply other than "success" still retries, unless play mode is 4.
                        if(mPlayMode != PLAY_MODE_STOP)
                        {
                        reWakeUpCamera();
                    }
                }
            } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }
    private void reWakeUpCamera() {
        long now = System.currentTimeMillis() / 1000;
        final long deboucing = now - mCallWakeUpTime;
        long shock_time;
        Handler h;

        // retry at most once every 5 seconds
        if(deboucing >= 5 ){
            if (!mStopWakeUp){
                wakeP2PCamera();
            }
        }
        else {
            // Called 2 seconds after the last request, this waits (5 - 2) * 1000 = 3000 ms before
            // asking again.
            shock_time = (5 - deboucing) * 1000;
            h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mStopWakeUp is checked again when the delay ends, so a stop requested during
                    // the wait prevents the call.
                    if (!mStopWakeUp)
                        wakeP2PCamera();
                }
            }, shock_time);
        }
    }


    private void initGLSurfaceView() {
        // Clearing the container first keeps at most one GL view attached.
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
                // Unlike resetGLSurfaceView, this reuses an existing renderer.
                if(renderManager == null)
                {
                    renderManager = new LangTao180RenderMgr();
                }
                renderManager.setRenderMode(181);
                gl_view = new GLSurfaceView(getActivity());
            // The client version must be set before setRenderer, and setRenderMode only works
            // after a renderer is set, so this order is required.
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            mRtmpView.setClickable(true);
            gl_view_container.addView(gl_view);

        } else {
            Toast.makeText(getContext(), "This device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Always builds a new renderer and view, then sets mNeedResetDewarp so dewarp settings are
     * applied again to the new renderer.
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
                mRtmpView.setClickable(true);
                gl_view_container.addView(gl_view);
                mNeedResetDewarp = true;
        }
    }

    private boolean checkGLEnvironment(){
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means ES 2.0.
        // Emulator builds are accepted even when they report less.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

    private void captureBitmap(final BitmapReadyCallbacks bitmapReadyCallbacks) {
        if(gl_view == null){
            return;
        }

        // glReadPixels must run on the thread that owns the GL context, so the read is queued to
        // the GL thread and only the result is posted back to the UI thread.
        gl_view.queueEvent(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = createBitmapFromGLSurface2(0, 0, gl_view.getWidth(), gl_view.getHeight());
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The bitmap may be null when the sampled pixels are black or transparent
                        // or when the read throws GLException.
                        bitmapReadyCallbacks.onBitmapReady(bitmap);
                    }
                });
            }
        });
    }


    /**
     * Reads w*h RGBA pixels starting at (x, y). Returns null for a blank frame, so callers must
     * handle a missing bitmap.
     */
    private Bitmap createBitmapFromGLSurface2(int x, int y, int w, int h) {
        int bitmapBuffer[] = new int[w * h];
        int bitmapSource[] = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            if (isBlackOrTransparent(w, h, bitmapBuffer)) {
                return null;
            }
            // flip vertically and swap red/blue channels
            int offset1, offset2;
            // GL rows start at the bottom, so row i is written to row h-i-1. Swapping bits 0-7
            // with bits 16-23 turns 0xFF0000FF into 0xFFFF0000, while alpha and green stay in
            // place.
            for (int i = 0; i < h; i++) {
                offset1 = i * w;
                offset2 = (h - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    int blue = (texturePixel >> 16) & 0xFF;
                    int red = (texturePixel << 16) & 0x00FF0000;
                    int pixel = (texturePixel & 0xFF00FF00) | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }
        } catch (GLException e) {
            return null;
        }
        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Samples only the middle column, from h/3 up to 2h/3. When h is below 3, the loop runs zero
     * times and the frame counts as transparent.
     */
    private boolean isBlackOrTransparent(int w, int h, int[] bitmapBuffer) {
        boolean isTransparent = true;
        boolean isBlack = true;
        int mid_x = w / 2;
        int start_y = h / 3;
        int end_y = start_y * 2;
        for (int i = start_y; i < end_y; i++) {
            isBlack = bitmapBuffer[i * w + mid_x] == 0xFF000000;
            if (!isBlack) {
                isTransparent = bitmapBuffer[i * w + mid_x] == 0;
            } else {
                isTransparent = false;
            }
            if (!isBlack && !isTransparent)
                break;
        }
        return isTransparent || isBlack;
    }



    /**
     * Conversion runs on a new single-thread executor so the per-pixel loops stay off the calling
     * thread.
     */
    private void transYuv(final Bitmap bitmap){

        ExecutorService executorService = Executors.newSingleThreadExecutor();

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    int argb[] = new int[bitmap.getWidth()* bitmap.getHeight()];
                    bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // I420 needs one Y byte per pixel plus a quarter-size U plane and a
                    // quarter-size V plane, so 1.5 bytes per pixel.
                    byte[] yuv = new byte[bitmap.getWidth()* bitmap.getHeight() *3/2];
                    conver_argb_to_i420(yuv,argb,bitmap.getWidth(),bitmap.getHeight());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executorService.shutdown();

    }

    /**
     * Expects i420.length == width*height*3/2 and at least width*height argb entries. For width 4
     * and height 2, frameSize is 8, U starts at 8, V starts at 10, and the Y, U and V copies get
     * 8, 2 and 2 bytes.
     */
    public void conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        final int frameSize = width * height;
        //uIndex = uStartIndex
        int uIndex = frameSize;
        //vIndex = vStartIndex
        int vIndex = frameSize * 5 / 4;

        int a, R, G, B, Y, U, V;
        int index = 0;
        int Y_int = i420.length * 2/3;
        byte[] Y_i420 = new byte[Y_int];
        byte[] U_i420 = new byte[i420.length * 1 / 6];
        byte[] V_i420 = new byte[i420.length * 1 / 6];

        // Chroma is written only on even rows and even columns, so each chroma plane gets
        // frameSize/4 bytes only when width and height are even.
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                //a is not used obviously
                a = (argb[index] & 0xff000000) >> 24;
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // ITU-R BT.601 RGB to YUV conversion
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                //---Y---
                if (Y < 0) {
                    Y = 0;
                } else if ( Y > 255 ) {
                    Y = 255;
                }
                i420[index++] = (byte) Y;
                // U and V are sampled every other pixel on every other scanline
                if (j % 2 == 0 && i % 2 == 0) {
                    if ( V < 0) {
                        V = 0;
                    } else if (V > 255) {
                        V = 255;
                    }
                    i420[vIndex++] = (byte) V;
                    if (U < 0) {
                        U = 0;
                    } else if (U > 255) {
                        U = 255;
                    }
                    i420[uIndex++] = (byte) U;
                }
            }
        }

        // Splits the packed buffer into separate planes at Y_int and Y_int plus the U length,
        // which is the layout addBuffer receives.
        for(int j = 0;j < i420.length;j++ ){
            if(j < Y_int) {
                Y_i420[j] = i420[j];
            }else if(j < Y_int + U_i420.length){
                U_i420[j - Y_int] = i420[j];
            }else{
                V_i420[j - (Y_int + U_i420.length)] = i420[j];

            }
        }

        // Only the first converted frame reaches the renderer, because isFirstInit is cleared
        // after addBuffer.
        if (renderManager != null && renderManager.getPavedRect() != null && isFirstInit) {
            renderManager.getPavedRect().setCutPercent(0.001f);//设置拉普荣截取宽度-1.滤黑边
            renderManager.getPavedRect().setRadioPercent(0.44f);//设置原始显示宽度-0.5是全景
            renderManager.getPavedRect().setRangeAngle(180.f);//设置总体扫描范围
            // The distance scales with the view's aspect. A 1080 by 1224 view gives
            // 1224*2.35/1.0/1224*0.91 = 2.1385.
            float new_width = (((float)gl_view.getHeight()*2.35f)/(((float)gl_view.getWidth()/1080.f))/1224.f)*0.91f;
            renderManager.getPavedRect().setDistance(new_width);
            renderManager.addBuffer(width,height,Y_i420,U_i420,V_i420);
            isFirstInit = false;
        }
    }


    /**
     * Shows the PTZ tips dialog (EVA layout).
     */
    private void show_eva2_tips() {

        // Builds and shows a bottom-anchored, non-cancellable tips dialog that holds the screen in
        // portrait until OK is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()), R.style.transparentDialog);

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.ptz_tips,
                null);

        AlertDialog dialog_mibo = null;
        dialog_mibo = builder.create();
        dialog_mibo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Zero view spacing plus the zero decor padding below let the layout reach the window
        // edges.
        dialog_mibo.setView(layout,0,0,0,0);
        dialog_mibo.setCanceledOnTouchOutside(false);
        final AlertDialog finalDialog = dialog_mibo;
        finalDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        // Copies the current attributes, then makes the window full width, content height and
        // anchored to the bottom. It must be applied before show().
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = finalDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        TextView text_2 = layout.findViewById(R.id.textView_tip5);
        TextView text_3 = layout.findViewById(R.id.textView_tip6);
        TextView text_4 = layout.findViewById(R.id.textView_tip7);
        TextView text_5 = layout.findViewById(R.id.textView_tip4);
        String Live_eva2_tip4_1 = getString(R.string.Live_eva2_tip4_1);
        String Live_eva2_tip4_2 = getString(R.string.Live_eva2_tip4_2);
        // For tc and ja the two halves are joined directly. Other languages get a space between
        // them, e.g. "A"+"B" becomes "AB" versus "A B".
        String Live_eva2_tip4 = Live_eva2_tip4_1 + Live_eva2_tip4_2 + "";
        String Live_eva2_tip4_new = Live_eva2_tip4_1 + " " + Live_eva2_tip4_2 + "";
        if(mGlobalApplication.getLanguageWeb().equals("tc") ||
                mGlobalApplication.getLanguageWeb().equals("ja")
        ){
            text_5.setText(Live_eva2_tip4);
        }else{
            text_5.setText(Live_eva2_tip4_new);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen height in dp. For example, 1920 px at density 3.0 gives 640 dp, which falls under
        // the 680 threshold.
        float dpHeight = metrics.heightPixels / metrics.density;
        // Only German on short screens (680 dp or less) gets the smaller sizes. setTextSize(int)
        // uses sp units.
        if(dpHeight <=680 && mGlobalApplication.getLanguageWeb().equals("de")){
            text_2.setTextSize(10);
            text_3.setTextSize(11);
            text_4.setTextSize(10);
        }else{
            text_2.setTextSize(14);
            text_3.setTextSize(14);
            text_4.setTextSize(14);

        }

        TextView tips = layout.findViewById(R.id.ptzimgHumanTrack_text_tips);
        // Baby cams replace the tracking tip text. The sizes set here are the same as the ones
        // chosen just above.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM||mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ) {
            tips.setText(getText(R.string.EventsListViewAdapter_BabyTracking_Event));
            if(dpHeight <=680 && mGlobalApplication.getLanguageWeb().equals("de")){
                text_2.setTextSize(10);
                text_3.setTextSize(11);
                text_4.setTextSize(10);
            }else{
                text_2.setTextSize(14);
                text_3.setTextSize(14);
                text_4.setTextSize(14);

            }

        }

        Button yes = (Button) layout.findViewById(R.id.btn_OK);
        CheckBox TipsClick = (CheckBox) layout.findViewById(R.id.ptz_show_nexttime);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean dontShowAgain = TipsClick.isChecked();
                // An unchecked box writes false, so reopening with the box clear undoes an earlier
                // opt-out. Stored under "dontShowTipsAgain" in the "Eva2Tips" file.
                getContext()
                        .getSharedPreferences("Eva2Tips", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("dontShowTipsAgain", dontShowAgain)
                        .apply();
                finalDialog.dismiss();
                mOrientationListener.enable();
                if(getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        TextView textView_p1 = layout.findViewById(R.id.textView_p1);
        Button button_preset2 = layout.findViewById(R.id.button_preset2);
        Button button_preset3 = layout.findViewById(R.id.button_preset3);
        Button button_preset4 = layout.findViewById(R.id.button_preset4);
        Button button_preset1 = layout.findViewById(R.id.button_preset1);
        // Each preset label is the shared preset text followed by its digit. textView_p1 and
        // button_preset1 both show 1.
        textView_p1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
        button_preset2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
        button_preset3.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
        button_preset4.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
        button_preset1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
        ConstraintLayout myspotcam_ptz_panel_v2 = layout.findViewById(R.id.myspotcam_ptz_panel_v2);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myspotcam_ptz_panel_v2.getLayoutParams();
        // The panel takes the timeline's current pixel height. getHeight() is 0 until the timeline
        // has been laid out, which would collapse the panel.
        layoutParams.height = mTimelineLayout.getHeight();
        myspotcam_ptz_panel_v2.setLayoutParams(layoutParams);

        builder.setView(layout);

        // The listener is disabled and portrait is requested while the tips are up. The OK handler
        // reverses both, so the dialog must be closed through that button to restore rotation.
        mOrientationListener.disable();
         if(getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        dialog_mibo.show();
    }

    /**
     * Shows the PTZ tips dialog (Mibo layout).
     */
    private void show_mibo_tips() {

        // Mibo variant of the same bottom-anchored tips dialog, with its own layout, prefs file
        // and text sizing.
        AlertDialog.Builder builder = new AlertDialog.Builder((getActivity()), R.style.transparentDialog);

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.ptz_tips_mibo,
                null);

        AlertDialog dialog_mibo = null;
        dialog_mibo = builder.create();
        dialog_mibo.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog_mibo.setView(layout, 0, 0, 0, 0);
        dialog_mibo.setCanceledOnTouchOutside(false);
        final AlertDialog finalDialog = dialog_mibo;
        dialog_mibo.getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = finalDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        Button yes = (Button) layout.findViewById(R.id.btn_OK);
        CheckBox TipsClick = (CheckBox) layout.findViewById(R.id.ptz_show_nexttime);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean dontShowAgain = TipsClick.isChecked();
                // Same key as the Eva2 tips, but in the separate "MiboTips" file, so each dialog's
                // opt-out is kept apart.
                getContext()
                        .getSharedPreferences("MiboTips", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("dontShowTipsAgain", dontShowAgain)
                        .apply();
                finalDialog.dismiss();
                mOrientationListener.enable();
                if(getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        TextView textView_p1 = layout.findViewById(R.id.textView_p1);
        Button button_preset2 = layout.findViewById(R.id.button_preset2);
        Button button_preset3 = layout.findViewById(R.id.button_preset3);
        Button button_preset4 = layout.findViewById(R.id.button_preset4);
        Button button_preset1 = layout.findViewById(R.id.button_preset1);
        textView_p1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");
        button_preset2.setText(getResources().getString(R.string.PTZ_Prest_text) + "2");
        button_preset3.setText(getResources().getString(R.string.PTZ_Prest_text) + "3");
        button_preset4.setText(getResources().getString(R.string.PTZ_Prest_text) + "4");
        button_preset1.setText(getResources().getString(R.string.PTZ_Prest_text) + "1");

        TextView text_2 = layout.findViewById(R.id.textView_tip5);
        TextView text_3 = layout.findViewById(R.id.textView_tip6);
        TextView text_4 = layout.findViewById(R.id.textView_tip7);
        TextView text_1_h = layout.findViewById(R.id.textView_tip8);
        TextView text_2_h = layout.findViewById(R.id.textView_tip9);
        TextView text_3_h = layout.findViewById(R.id.textView_tip10);
        TextView text_4_h = layout.findViewById(R.id.textView_tip11);
        TextView text_5_h = layout.findViewById(R.id.textView_tip12);
        TextView text_5 = layout.findViewById(R.id.textView_tip4);
        String Live_eva2_tip4_1 = getString(R.string.Live_eva2_tip4_1);
        String Live_eva2_tip4_2 = getString(R.string.Live_eva2_tip4_2);
        String Live_eva2_tip4 = Live_eva2_tip4_1 + Live_eva2_tip4_2 + "";
        String Live_eva2_tip4_new = Live_eva2_tip4_1 + " " + Live_eva2_tip4_2 + "";
        if(mGlobalApplication.getLanguageWeb().equals("tc") ||
                mGlobalApplication.getLanguageWeb().equals("ja")
        ){
            text_5.setText(Live_eva2_tip4);
        }else{
            text_5.setText(Live_eva2_tip4_new);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpHeight = metrics.heightPixels / metrics.density;
        // In German the five _h labels drop to 8 sp, otherwise 10 sp. Tips 5 to 7 are resized only
        // in German, and on other languages keep their layout sizes.
        if(mGlobalApplication.getLanguageWeb().equals("de")){
            text_1_h.setTextSize(8);
            text_2_h.setTextSize(8);
            text_3_h.setTextSize(8);
            text_4_h.setTextSize(8);
            text_5_h.setTextSize(8);
            if(dpHeight <=680) {
                text_2.setTextSize(10);
                text_3.setTextSize(12);
                text_4.setTextSize(10);
            }else{
                text_2.setTextSize(14);
                text_3.setTextSize(14);
                text_4.setTextSize(14);

            }

        }else{
            text_1_h.setTextSize(10);
            text_2_h.setTextSize(10);
            text_3_h.setTextSize(10);
            text_4_h.setTextSize(10);
            text_5_h.setTextSize(10);

        }
        ConstraintLayout myspotcam_ptz_panel_v2 = layout.findViewById(R.id.myspotcam_ptz_panel_v2);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myspotcam_ptz_panel_v2.getLayoutParams();
        layoutParams.height = mTimelineLayout.getHeight();
        myspotcam_ptz_panel_v2.setLayoutParams(layoutParams);

        builder.setView(layout);
         mOrientationListener.disable();
         if(getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        dialog_mibo.show();
    }

    /**
     * Shows the tips dialog shown when entering the PT view.
     */
    private void show_pt_tips() {
        // Bottom-anchored tips for entering the PT view. Its content depends on camera type, plan
        // state and whether the event list is visible.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder((getActivity()), R.style.transparentDialog);

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.ptz_enter_tips_v3,
                null);

        // Replaced on every call. The OK handler dismisses whatever dialog this field holds when
        // it is clicked.
        ptDialog_new = builder.create();
        ptDialog_new.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ptDialog_new.setView(layout, 0, 0, 0, 0);
        ptDialog_new.setCanceledOnTouchOutside(false);
        ptDialog_new.getWindow().getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = ptDialog_new.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        Button yes = (Button) layout.findViewById(R.id.golive_eva_tips_btn_ok);
        ImageButton go_diary = (ImageButton) layout.findViewById(R.id.img_diary_page_tips);
        TextView text_down = (TextView) layout.findViewById(R.id.golive_eva_tips_text_down);
        TextView text_down_ptz = (TextView) layout.findViewById(R.id.golive_eva_tips_text_down_ptz);
        LinearLayout diary_page_tips = (LinearLayout) layout.findViewById(R.id.diary_page_tips);
        CheckBox mCheckBoxShow = (CheckBox) layout.findViewById(R.id.ptz_show_nexttime);

        TextView mGoDiaryPageTipsTextDown = (TextView) layout.findViewById(R.id.go_diary_page_tips_tips_text_down);
        ImageView mGoDiaryPageTipsImageDown = (ImageView) layout.findViewById(R.id.go_diary_page_tips_tips_img_down);
        ConstraintLayout mNoPlanLayout = (ConstraintLayout) layout.findViewById(R.id.layout_noplan);
        ConstraintLayout mIsPlanLayout = (ConstraintLayout) layout.findViewById(R.id.layout_plan);
        mViewPtTipsEvent = layout.findViewById(R.id.layout_event_list);
        // The tips overlay's event-list area follows the live screen's event list, so the overlay
        // lines up with what is visible behind it.
        if(mLayoutEventList.getVisibility() == View.VISIBLE){
            mViewPtTipsEvent.setVisibility(View.VISIBLE);
        }else{
            mViewPtTipsEvent.setVisibility(View.GONE);
        }

        // Baby cams and Mibo show the diary shortcut with their own icon and text. All other types
        // hide it and use the Eva2 wording.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mGoDiaryPageTipsTextDown.setVisibility(View.VISIBLE);
            diary_page_tips.setVisibility(View.VISIBLE);
            mGoDiaryPageTipsImageDown.setVisibility(View.VISIBLE);
            text_down.setText(getString(R.string.Live_BabyCam_Enter_Tips_Info_2));
            text_down_ptz.setText(getString(R.string.Live_BabyCam_Enter_Tips_Info_2));
            go_diary.setImageResource(R.drawable.ic_tab_icon_moments_v2);
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
            mGoDiaryPageTipsTextDown.setVisibility(View.VISIBLE);
            diary_page_tips.setVisibility(View.VISIBLE);
            mGoDiaryPageTipsImageDown.setVisibility(View.VISIBLE);
            text_down.setText(getString(R.string.Live_Mibo_Enter_Tips_Info_2));
            text_down_ptz.setText(getString(R.string.Live_Mibo_Enter_Tips_Info_2));
            go_diary.setImageResource(R.drawable.ic_tab_icon_pet_v2);
        } else {
            mGoDiaryPageTipsTextDown.setVisibility(View.GONE);
            diary_page_tips.setVisibility(View.GONE);
            mGoDiaryPageTipsImageDown.setVisibility(View.GONE);
            text_down.setText(getString(R.string.Live_Eva2_Enter_Tips_Info_2));
            text_down_ptz.setText(getString(R.string.Live_Eva2_Enter_Tips_Info_2));
        }
        // The no-plan layout appears only when both mRealPlanDays is exactly 0 and mSdcardInfo is
        // 0 or below. Any other pairing, including a negative day count, shows the plan layout.
        if (mRealPlanDays == 0 && mSdcardInfo <= 0) {
            mNoPlanLayout.setVisibility(View.VISIBLE);
            mIsPlanLayout.setVisibility(View.GONE);
        }else{
            mNoPlanLayout.setVisibility(View.GONE);
            mIsPlanLayout.setVisibility(View.VISIBLE);
        }




        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these camera types save the checkbox choice. Other types just dismiss, so
                // their tips are not stored as dismissed.
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1){
                    boolean dontShowAgain = mCheckBoxShow.isChecked();
                    // The Eva2PT_Tips and BabyCamPT_Tips files use the key "dontShowAgain". The
                    // other tips dialogs use "dontShowTipsAgain", and anything reading these must
                    // match each name exactly.
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("Eva2PT_Tips", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("dontShowAgain", dontShowAgain);
                    editor.apply();
                }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
                    boolean dontShowAgain = mCheckBoxShow.isChecked();
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("BabyCamPT_Tips", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("dontShowAgain", dontShowAgain);
                    editor.apply();
                }
                ptDialog_new.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            }
        });

        builder.setView(layout);

        //prohibit landscape
        if(ptDialog_new.isShowing()){
            //none
        }else{
            if(!mIsLand){
                ptDialog_new.show();
                // Portrait is locked only after show(). The OK handler sets the orientation back
                // to SCREEN_ORIENTATION_SENSOR.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

    }

    ///////////////////HumanTracking v2

    /**
     * Sets the human tracking speed; retries up to 2 times on failure.
     *
     * @param speed   speed
     * @param type_ht tracking type
     */
    private void setSpeedHumanTrackingRetry(String speed, String type_ht) {
        // Each attempt sends the same speed and type_ht. mPtzRetryCnt is never reset here, so a
        // new request must start it at 0. With the limit of 2, a request gets at most 3 attempts,
        // 1000 ms apart.
        mTestAPI.setSpeed_humanTracking(mCid, mUid, speed, type_ht, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The fragment may be detached when the response arrives. Returning early stops
                // any further retry and leaves isPtzSetting unchanged.
                if (getActivity() == null) {
                    return;
                }
                if (!result) {
                    // A false result is retried like a failed call. Once retries run out, the
                    // camera info is refreshed and the toast is shown before isPtzSetting is
                    // cleared.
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
                        isPtzSetting = false;


                    }
                } else {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null) {
                    return;
                }
                // On the final onFail the progress dialog is hidden here. The false-result path
                // instead calls update_info_pt_camera.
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
                    isPtzSetting = false;
                }


            }
        });
    }

    /**
     * Retries go through this method, not the entry point, so mPtzRetryCnt keeps counting. From 0
     * with the < 2 check that is at most two retries, three attempts in all, 1 s apart.
     * isPtzSetting stays true until success or the last failure.
     */
    private void setSpeedRetry(final String speed) {
        mTestAPI.setSpeed(mCid, mUid, speed, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // The callback can arrive after the fragment is detached. Returning here keeps
                // getString and dialogs from running without an activity.
                if (getActivity() == null)
                    return;

                if (result)
                {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
                else
                {
                    if(mPtzRetryCnt < 2)
                    {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedRetry(speed);
                            }
                        }, 1000);   //delay 1s
                    }
                    else
                    {
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null)
                    return;
                if(mPtzRetryCnt < 2)
                {
                    mPtzRetryCnt = mPtzRetryCnt + 1;
                    showProgressDialog(true,121);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSpeedRetry(speed);
                        }
                    }, 1000);   //delay 1s
                }
                else
                {
                    showProgressDialog(false,121);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }


    /**
     * Entry point for a speed change. It marks a PTZ setting in progress and resets the shared
     * retry counter before the first attempt. The plain speed call is used only when
     * ptz_type_ptz_status is below 3 and tracking is off. Otherwise the tracking variant also
     * sends type_ht. A null isHumanTracking throws on unboxing.
     */
    private void set_ptzSpeedSetting(final String speed, final String type_ht, final Boolean isHumanTracking){
        isPtzSetting = true;
        showProgressDialog(true,44);
        mPtzRetryCnt = 0;
        if (ptz_type_ptz_status < 3 && !isHumanTracking)
            setSpeedRetry(speed);
        else
            setSpeedHumanTrackingRetry(speed, type_ht);
    }


    /**
     * Marks a PTZ setting in progress and sends the back-home time. A false result or a failure
     * re-enters this method after 1 s.
     */
    private void setPtzBackTime(final String time) {
        isPtzSetting = true;
        showProgressDialog(true,44);
        mPtzRetryCnt = 0;
        mTestAPI.setPtzBackHomeTime(mUid, mCid, time, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (getActivity() == null)
                    return;

                if (result)
                {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
                else
                {
                    if(mPtzRetryCnt < 2)
                    {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPtzBackTime(time);
                            }
                        }, 1000);   //delay 1s
                    }
                    else
                    {
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null)
                    return;
                if(mPtzRetryCnt < 2)
                {
                    mPtzRetryCnt = mPtzRetryCnt + 1;
                    showProgressDialog(true,121);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPtzBackTime(time);
                        }
                    }, 1000);   //delay 1s
                }
                else
                {
                    showProgressDialog(false,121);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }

    /**
     * Same retry rules as setSpeedRetry, for the tracking request that carries both type_ht and
     * type_pt.
     */
    private void setSpeedHumanTrackingRetry_mibo(String speed, String type_ht, String type_pt){
        mTestAPI.setSpeed_Tracking_mibo(mCid, mUid, speed, type_ht, type_pt, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (getActivity() == null)
                    return;

                if (result)
                {
                    update_info_pt_camera();
                    isPtzSetting = false;
                }
                else
                {
                    if(mPtzRetryCnt < 2)
                    {
                        mPtzRetryCnt = mPtzRetryCnt + 1;
                        showProgressDialog(true,121);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSpeedHumanTrackingRetry_mibo(speed, type_ht, type_pt);
                            }
                        }, 1000);   //delay 1s
                    }
                    else
                    {
                        update_info_pt_camera();
                        showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                        isPtzSetting = false;
                    }
                }
            }

            @Override
            public void onFail() {
                if (getActivity() == null)
                    return;
                if(mPtzRetryCnt < 2)
                {
                    mPtzRetryCnt = mPtzRetryCnt + 1;
                    showProgressDialog(true,121);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSpeedHumanTrackingRetry_mibo(speed,type_ht,type_pt);
                        }
                    }, 1000);   //delay 1s
                }
                else
                {
                    showProgressDialog(false,121);
                    showConfirmToast(getString(R.string.Message_ConnectionTimeOut));
                    isPtzSetting = false;
                }
            }
        });
    }

    /**
     * Like set_ptzSpeedSetting, but the plain speed call also needs ptz_type_pet_status below 3
     * and pet tracking off.
     */
    private void set_ptzSpeedSetting_mibo(final String speed, final String type_ht, final Boolean isHumanTracking, final String type_pt, final Boolean isPetTracking){
        isPtzSetting = true;
        showProgressDialog(true,44);
        mPtzRetryCnt = 0;
        if ((ptz_type_ptz_status < 3) && (ptz_type_pet_status < 3) && (!isHumanTracking) && (!isPetTracking))
            setSpeedRetry(speed);
        else
            setSpeedHumanTrackingRetry_mibo(speed, type_ht, type_pt);
    }
    private void showConfirmToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }



    /**
     * Does nothing while a keep-alive dialog exists. For the listed camera types it arms a
     * repeating 10 s timer: first run after 10 s, then every 10 s. The timer acts only if a dialog
     * is up by then; it posts message 4, zeroes all three keep-alive counters and cancels itself.
     * Other types post message 4 right away, and only when relaying.
     */
    private void keepWatchLiveFunc() {
        // if dialog is already showing, no more further process
        if (mKeepAliveDialog != null)
            return;

        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) ||(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)) {
            // Once the doorbell retry counter has reached 4, PLAY_MODE_STOP is posted at once, and
            // the timer is still armed.
            if (mKeepAliveDoorbellRetryCounter >= 4)
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));

            // The watch armed on an earlier interval is cancelled, so only one timer runs.
            if (mKeepAliveDialogTimer != null)
                mKeepAliveDialogTimer.cancel();
            mKeepAliveDialogTimer = new Timer();
            mKeepAliveDialogTimerTask = new TimerTask() {
                @Override
                public void run() {

                    // Runs on the Timer's own thread. UI work goes through mHandler so it happens
                    // on the handler's thread.
                    if (mKeepAliveDialog != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));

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
            mKeepAliveDialogTimer.schedule(mKeepAliveDialogTimerTask, 10 * 1000, 10 * 1000);
        } else {
            if (mLiveRelay)
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
        }

        // Sent for every camera type whenever relaying, after the type-specific step.
        if (mLiveRelay)
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_ASK_KEEP_LIVE, mToken));
    }
    float touchDownx,touchDowny;
    float oldDist;







    /**
     * Success dialog for a saved snapshot. The left button removes the saved pictures and any
     * shared copy, the right one shares the file.
     */
    private void showTakePictureDialog_suc(String new_file_path,String file_name, Bitmap bitmap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.take_picture_success_alert_dialog, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        // Start from the window's current attributes so only width, height and gravity change.
        wm.copyFrom(window.getAttributes());
        wm.width = WindowManager.LayoutParams.MATCH_PARENT;
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.gravity = Gravity.CENTER;

        window.setAttributes(wm);


        TextView take_picture_title = (TextView) dialogView.findViewById(R.id.take_picture_content);
        TextView take_picture_btn_left = (TextView) dialogView.findViewById(R.id.take_picture_btn_left);
        TextView take_picture_btn_right = (TextView) dialogView.findViewById(R.id.take_picture_btn_right);
        RoundedImageView take_picture_img = (RoundedImageView) dialogView.findViewById(R.id.take_picture_img);

        take_picture_img.setImageBitmap(bitmap);
        take_picture_title.setText(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + file_name);

        take_picture_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Order: delete the files, drop the MediaStore rows for the last shared id, then
                // rescan both paths so the gallery forgets them. share_file_id is set only by the
                // share button, so before any share it keeps its earlier value.
                deleteDirectory(root_pictures_file);
                getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{Long.toString(share_file_id)});
                getActivity().getContentResolver().delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails._ID + "=?", new String[]{Long.toString(share_file_id)});

                MediaScannerConnection.scanFile(getActivity(), new String[]{root_pictures_file.toString()}, null, null);
                MediaScannerConnection.scanFile(getActivity(), new String[]{media_pictures_file.toString()}, null, null);

                alertDialog.dismiss();
            }
        });
        take_picture_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String bitmapPath = null;
                try {
                    // Copies the file into MediaStore and returns a content URI string. The id of
                    // that URI is what the delete button later removes.
                    bitmapPath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), new_file_path, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // nothing to share if the image could not be inserted
                if (bitmapPath == null)
                    return;
                Uri bmpUri = Uri.parse(bitmapPath);
                final Intent emailIntent1 = new Intent(android.content.Intent.ACTION_SEND);
                // The receiving app gets read access to this content URI only through this flag.
                emailIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent1.setType("image/jpeg");
                emailIntent1.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(emailIntent1, "Send"));

                share_file_id = ContentUris.parseId(bmpUri);//將檔案的Uri分離成Id

            }
        });

        alertDialog.show();
    }


    /**
     * The share button is hidden, so the only action is dismissing.
     */
    private void showTakePictureDialog_fail(String file_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.take_picture_alert_dialog, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.setView(dialogView, 0, 0, 0, 0);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);

        WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        wm.copyFrom(window.getAttributes());
        wm.width = WindowManager.LayoutParams.MATCH_PARENT;
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wm.gravity = Gravity.CENTER;

        window.setAttributes(wm);

        ImageView take_picture_img = (ImageView) dialogView.findViewById(R.id.take_picture_img);
        TextView take_picture_title = (TextView) dialogView.findViewById(R.id.take_picture_title);
        TextView take_picture_content = (TextView) dialogView.findViewById(R.id.take_picture_content);
        TextView take_picture_btn_left = (TextView) dialogView.findViewById(R.id.take_picture_btn_left);
        TextView take_picture_btn_right = (TextView) dialogView.findViewById(R.id.take_picture_btn_right);

        take_picture_img.setImageResource(R.drawable.ic_popup_failure);
        take_picture_title.setText("Snapshot Failed");
        take_picture_content.setText(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + file_name);
        take_picture_btn_right.setVisibility(View.GONE);

        take_picture_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // While the ring image is showing, touches are ignored, and mode and the velocity tracker
        // keep their last state.
        if(mRingPlayImage.getVisibility()==View.VISIBLE)
            return;

        // The mode is set here, before the branches below read it. Moving this switch after them
        // would make ACTION_DOWN see the previous gesture's mode. Any pointer going up ends a
        // pinch, even if two fingers remain; it restarts only on a new pointer down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);

                mode = 2;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
        }

        // Compared without the mask. This matches only DOWN, MOVE and UP, whose values carry no
        // pointer index, so secondary pointer events are handled only by the switch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mVelocityTracker == null) {
                // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                mVelocityTracker = VelocityTracker.obtain();
            } else {
                // Reset the velocity tracker back to its initial state.
                mVelocityTracker.clear();
            }
            // Add a user's movement to the tracker.
            mVelocityTracker.addMovement(event);

            if (mode == 1) {
                // Panning is only sent to the renderer once a pinch has zoomed in. An unzoomed
                // view ignores single-finger drags and releases.
                if (!isZoomIn)
                    return;

                final float x = event.getX();
                final float y = event.getY();

                touchDownx = x;
                touchDowny = y;
                // GLSurfaceView runs queued events on its render thread, so the renderer is only
                // driven from that thread. x and y are copied into finals first because the
                // MotionEvent is recycled after this call returns.
                gl_view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderManager.handleTouchDown(x, y);
                    }
                });
            }
            currentMS = System.currentTimeMillis();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (mode == 1 && isZoomIn) {
                final float x = event.getX();
                final float y = event.getY();

                gl_view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderManager.handleTouchMove(x, y);
                    }
                });
                mVelocityTracker.addMovement(event);

                // When you want to determine the velocity, call
                // computeCurrentVelocity(). Then call getXVelocity()
                // and getYVelocity() to retrieve the velocity for each pointer ID.
                mVelocityTracker.computeCurrentVelocity(1000);
            }

            if (mode == 2) {
                float newDist = spacing(event);

                // Dead band so finger jitter doesn't zoom: the spread must grow by more than 10 px
                // or shrink by more than 15 px since the last applied step.
                if (newDist > oldDist + 10f || newDist < oldDist - 15f) {
                    final float distance = newDist - oldDist;
                    // Every 800 px of spread changes the value by 1. Spreading the fingers by 80
                    // px lowers it by 0.1, pinching raises it. A step that would leave 0.18..0.91
                    // is dropped whole, and oldDist is kept, so the next move is measured from the
                    // same base.
                    float des = magnification_zoom_in - (distance / 800f);
                    if (des < 0.18f || des > 0.91f) {
                        return;
                    }

                    magnification_zoom_in = magnification_zoom_in - (distance / 800f);

                    // The zoom value is scaled by the view's aspect against a 1080-wide reference.
                    // For a 1080x1920 view: 1920 * 2.35 / 1 = 4512, then 4512 / 1224 ≈ 3.69, and
                    // at a magnification of 0.5 the distance passed to the renderer is about 1.84.
                    float sw = (gl_view.getHeight() * 2.35f) / (gl_view.getWidth() / 1080f);
                    sw = sw / 1224f;
                    sw = sw * magnification_zoom_in;

                    renderManager.getPavedRect().setDistance(sw);
                    isZoomIn = true;


                    gl_view.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            renderManager.handleMultiTouch(distance);
                        }
                    });

                    // Re-base only after an applied step, so small moves add up until they cross
                    // the dead band.
                    oldDist = newDist;
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if (!isZoomIn)
                return;

            final float x = event.getX();
            final float y = event.getY();

            final float xVelocity = mVelocityTracker.getXVelocity();
            final float yVelocity = mVelocityTracker.getYVelocity();

            gl_view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderManager.handleTouchUp(x, y, xVelocity, yVelocity);
                }
            });
        }
    }

    /**
     * Needs at least two pointers, since getX(1) throws otherwise. It is only called after
     * ACTION_POINTER_DOWN, or while mode is 2, which only a pointer down sets.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    private void getVoiceMessage() {
        // Voice messages are fetched only for BRADETRO_RING_2. For other types the lists stay as
        // they are.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mTestAPI.getVoiceMessageInfo(mSN, new TestAPI.TestAPICallback<JSONArray>() {
                @Override
                public void onFail() {
                    // If the fragment is detached, this skips the UI work and does not mark the
                    // fetch as done. On failure, the lists and mNumber keep their previous
                    // contents.
                    if (isAdded()) {
                        if (!mGetCanned) {
                            if (mGetCannedStatus == 1) {
                                 setCannedDialogView();
                                 setPlayerEnable(false);

                            } else if (mGetCannedStatus == 2) {
                                 setCannedDialogView();
                            }
                        }
                        mGetCanned = true;
                    }
                }

                @Override
                public void onComplete(JSONArray array) {
                    if (isAdded()) {
                        mNumber = 0;
                        // mNumber counts the array entries, not the entries that parsed, and
                        // setCannedDialogView fills that many slots from mNames.
                        mNumber = array.length();
                        // The four lists are parallel and indexed by message position, so they are
                        // cleared together before being refilled.
                        mNames.clear();
                        mFileNames.clear();
                        mUrls.clear();
                        mLengths.clear();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                mNames.add(array.getJSONObject(i).getString("name"));
                                mFileNames.add(array.getJSONObject(i).getString("filename"));
                                mUrls.add(array.getJSONObject(i).getString("url"));
                                mLengths.add(array.getJSONObject(i).getString("length"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The canned dialog is set up only on the first response, success or
                        // failure. Status 1 also disables the player, status 2 only sets the view,
                        // and any other status just marks the fetch as done.
                        if (!mGetCanned) {
                            if (mGetCannedStatus == 1) {
                                setCannedDialogView();
                                setPlayerEnable(false);
                            } else if (mGetCannedStatus == 2) {
                                setCannedDialogView();
                            }
                        }
                        mGetCanned = true;
                    }
                }
            });
        }
    }

    //set record_btn view
    private void setRecordBtn_View(boolean isChoose) {
        if (isChoose) {
            mRecordBtn.setImageResource(R.drawable.ic_btn_record_r);
            mRecordBtn_old.setImageResource(R.drawable.ic_btn_record_r);
            mPlayGif_left.setVisibility(View.VISIBLE);
            // Both animations are limited to frames 0 to 30 before they start playing.
            mPlayGif_left.setMinAndMaxFrame(0,30);
            mPlayGif_right.setVisibility(View.VISIBLE);
            mPlayGif_right.setMinAndMaxFrame(0,30);
            mPlayGif_left.playAnimation();
            mPlayGif_right.playAnimation();
            mRecordText.setText(R.string.Live_press_to_stop_two_way);
            mRecordText_old.setText(R.string.Live_press_to_stop_two_way);
            // mTwoOpen records whether two-way talk is shown as active. Both record buttons and
            // both labels are always switched together.
            mTwoOpen = true;
        } else {
            mRecordBtn.setImageResource(R.drawable.ic_btn_record);
            mRecordBtn_old.setImageResource(R.drawable.ic_btn_record);
            mPlayGif_left.setVisibility(View.GONE);
            mPlayGif_right.setVisibility(View.GONE);
            mPlayGif_left.pauseAnimation();
            mPlayGif_right.pauseAnimation();
            mRecordText.setText(R.string.Live_press_to_talk);
            mRecordText_old.setText(R.string.Live_press_to_talk);
            mTwoOpen = false;
        }
    }

    private void showTalkFunc() {
        // Talk mode changes the layout only in portrait. In landscape it leaves the views as they
        // are.
        if (!mIsLand) {
            mLayoutTimelineView.setVisibility(View.GONE);
            mLayoutTimelineTool.setVisibility(View.GONE);
            mTimelinePanel.setVisibility(View.GONE);
            mTimelineLayout.setVisibility(View.GONE);
            // The landscape timeline stops drawing while it is hidden behind the talk message
            // view.
            mLandTimelineView.setNeedDraw(false);
            mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
            mPlaymessageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTalkFunc() {
        if (!mIsLand) {
            // The timeline comes back only when the plan has days and playback is authorised.
            // Otherwise it stays hidden.
            if (mPlanDays == 0 || !mPlayBackAuthority) {
                mLayoutTimelineView.setVisibility(View.GONE);
                mLayoutTimelineTool.setVisibility(View.GONE);
            } else {
                mLayoutTimelineView.setVisibility(View.VISIBLE);
                mLayoutTimelineTool.setVisibility(View.VISIBLE);
                mTimelinePanel.setVisibility(View.VISIBLE);
                mTimelineLayout.setVisibility(View.VISIBLE);
            }

            mPlaymessageView.setVisibility(View.GONE);
            // While the second PTZ panel is showing, the image rows and the custom tab are left
            // alone. The host activity must be an IpCamFragmentActivity for the cast to succeed.
            if (mPTZPanel_v2.getVisibility() != View.VISIBLE) {
                mImgLinear.setVisibility(View.VISIBLE);
                mImgLinear1.setVisibility(View.VISIBLE);
                mImgLinear2.setVisibility(View.GONE);
                mImgLinear3.setVisibility(View.GONE);
                mline.setVisibility(View.GONE);
                ((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
            }
            mptzPanelcloser.setVisibility(View.INVISIBLE);
            // The PTZ opener appears only for these pan-tilt models, and only for the owner or
            // when pan-tilt is enabled. Otherwise its visibility is left unchanged.
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                if (mOwner || mPt_enable) {
                    mptzPanelopener.setVisibility(View.VISIBLE);
                    mptzPanelopener_noplan.setVisibility(View.VISIBLE);
                }
            }

            mPTZPanel.setVisibility(View.GONE);
        } else {
            mPlaymessageView.setVisibility(View.GONE);
        }
    }

    private void playVoiceMessage(int position) {
        // The position must be within mUrls. The URL is handed to the native RTMP layer to play.
        RtmpLiveNative.sendPlayCmd(mUrls.get(position));
    }

    private void showNoVoiceMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.transparentDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.set_audio_warning_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        // Touches outside the dialog do not close it, so it closes through the OK button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.voice_warning_btn_ok);
        final TextView message = (TextView) dialogView.findViewById(R.id.voice_warning_text);
        message.setText(R.string.Set_Audio_No_message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Size and gravity are applied after show(), so the full-width, centred layout is set on
        // the window that is actually displayed.
        dialog.show();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        window.setAttributes(wmlp);
    }

    //canned
    private void showCannedDialog(boolean isshow) {
        if (isshow) {
            mCannedDialog.setVisibility(View.VISIBLE);
            mCanned_line_b.setVisibility(View.VISIBLE);
            mCanned_line_r.setVisibility(View.VISIBLE);
            mCanned_line_l.setVisibility(View.VISIBLE);
        } else {
            mCannedDialog.setVisibility(View.GONE);
            mCanned_line_b.setVisibility(View.GONE);
            mCanned_line_r.setVisibility(View.GONE);
            mCanned_line_l.setVisibility(View.GONE);
        }
    }

    private void setCannedDialogView() {
        // Only counts 0 to 4 are handled because there are four slots. Any other count leaves the
        // views unchanged.
        switch (mNumber) {
            case 0:
                setCannedText(0);
                break;
            case 1:
                setCannedText(1);
                break;
            case 2:
                setCannedText(2);
                break;
            case 3:
                setCannedText(3);
                break;
            case 4:
                setCannedText(4);
                break;
        }
    }

    /**
     * The first `no` slots show names in blue and the rest are greyed. Greyed slots keep whatever
     * text they had before.
     */
    private void setCannedText(int no) {
        switch (no) {
            case 0:
                // With no messages, everything is greyed and the length display resets to "0:00".
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message_gy);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow_gy);
                mSpinnerText.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned2.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mSeekBar_can_all_time.setText(setRecordFileTime(-1));

                break;
            case 1:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setText(mNames.get(0));
                break;
            case 2:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setText(mNames.get(0));
                mCanned2.setText(mNames.get(1));
                break;
            case 3:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned3.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
                mCanned1.setText(mNames.get(0));
                mCanned2.setText(mNames.get(1));
                mCanned3.setText(mNames.get(2));
                break;
            case 4:
                mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
                mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
                mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned2.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned3.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned4.setTextColor(getResources().getColor(R.color.bradetro_blue));
                mCanned1.setText(mNames.get(0));
                mCanned2.setText(mNames.get(1));
                mCanned3.setText(mNames.get(2));
                mCanned4.setText(mNames.get(3));
                break;
        }
    }

    private String setRecordFileTime(int position) {
        if (position == -1) {
            return "0:00";
        }
        // A one-digit length gets a leading zero: "5" gives "0:05" and "12" gives "0:12". Any
        // position other than -1 must index mLengths.
        return mLengths.get(position).length() < 2 ? "0:0" + mLengths.get(position) : "0:" + mLengths.get(position);
    }

    // Counts playback seconds and resets once the message length is reached
    private void setTimerTask(final int position) {
        mSeekBar_can_count = 0;
        // Each call replaces the timer field. The count restarts from zero for the new position.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's background thread, not the main thread, once per second
                // after an initial one-second delay.
                mSeekBar_can_count++;
                // Single digits get a leading zero: 9 gives "0:09" and 10 gives "0:10". The minute
                // part is always 0.
                mSeekBar_can_count_str = (mSeekBar_can_count < 10 ? "0:0" : "0:") + mSeekBar_can_count;
                ipCamViewModel.setPlay_time_int(mSeekBar_can_count);
                ipCamViewModel.setPlay_time_str(mSeekBar_can_count_str);
                // The position is rechecked on every tick because a new fetch clears and refills
                // mLengths while the timer is running.
                if (mLengths != null && position < mLengths.size()) {
                    // The timer stops only when the decimal count string equals the stored length
                    // exactly, so a length of "7" stops after seven ticks, and a length that is
                    // not a plain integer string never stops it.
                    if (String.valueOf(mSeekBar_can_count).equals(mLengths.get(position))) {
                        timer.cancel();
                        mSeekBar_can_count = 0;
                        mSeekBar_can_count_str = "0:00";
                        ipCamViewModel.setPlay_time_int(mSeekBar_can_count);
                        ipCamViewModel.setPlay_time_str(mSeekBar_can_count_str);
                    }
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Every observer is bound to getViewLifecycleOwner(), so this must run only after the view
     * exists. It also casts the host to IpCamFragmentActivity, so the fragment must be hosted by
     * that activity.
     */
    private void observerData() {
        ipCamViewModel.getIsChecked().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Values posted to getIsChecked() must be non-null because the switch unboxes
                // them. Values other than 0, 1 and 2 are ignored.
                switch (integer) {
                    case 1:
                        mGetCannedStatus = 1;
                        // Firmware at or below 120 has no canned-message player, so the spinner
                        // and seekbar rows are hidden and two-way starts with false. In landscape
                        // only the talk panel is hidden.
                        if (mFwVersion <= 120) {
                            if (!mIsLand) {
                                GoLiveFragment_2.this.setRecordBtn_View(false);
                                ipcam.startTwoWay(false);
                                ipcam.voiceMute(false);
                                showTalkFunc();
                                mLayoutSpinner_can.setVisibility(View.GONE);
                                mLayoutSeekbar_can.setVisibility(View.GONE);
                            } else {
                                hideTalkFunc();
                            }
                        } else {
                            if (!mIsLand) {
                                // On newer firmware only state 1 shows the record button and
                                // starts two-way with true. State 2 starts it with false.
                                GoLiveFragment_2.this.setRecordBtn_View(true);
                                ipcam.startTwoWay(true);
                                ipcam.voiceMute(false);
                                showTalkFunc();

                                // Voice messages are fetched only until mGetCanned is set. After
                                // that the cached list is redrawn, and in state 1 the player is
                                // greyed out.
                                if (!mGetCanned) {
                                    getVoiceMessage();
                                } else {
                                    setCannedDialogView();
                                    GoLiveFragment_2.this.setPlayerEnable(false);
                                }
                            } else {
                                hideTalkFunc();
                            }
                        }
                        break;
                    case 2:
                        mGetCannedStatus = 2;
                        if (mFwVersion <= 120) {
                            if (!mIsLand) {
                                setRecordBtn_View(false);
                                ipcam.startTwoWay(false);
                                ipcam.voiceMute(false);
                                showTalkFunc();
                                mLayoutSpinner_can.setVisibility(View.GONE);
                                mLayoutSeekbar_can.setVisibility(View.GONE);
                            } else {
                                hideTalkFunc();
                            }
                        } else {
                            if (!mIsLand) {
                                setRecordBtn_View(false);
                                ipcam.startTwoWay(false);
                                ipcam.voiceMute(false);
                                showTalkFunc();
                                if (!mGetCanned) {
                                    getVoiceMessage();
                                } else {
                                    setCannedDialogView();
                                }
                            } else {
                                hideTalkFunc();
                            }
                        }
                        break;
                    case 0:
                        mGetCannedStatus = 0;
                        hideTalkFunc();
                        // Only Ring 2 explicitly stops two-way when the state drops to 0.
                        if (mBradeTroType == BRADETRO_RING_2) {
                            ipcam.startTwoWay(false);
                        }
                        break;
                }
            }
        });

        ipCamViewModel.getPlay_time_int().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mSeekBar_can.setProgress(integer);
                // Progress 0 means nothing is playing, so the play icon returns and the player row
                // becomes tappable again.
                if (integer == 0) {
                    mSeekBar_can_btn.setImageResource(R.drawable.ic_icon_play_bar_play_blue);
                    mLayoutSeekbar_can.setClickable(true);
                    mLayoutSeekbar_can.setEnabled(true);
                }
            }
        });

        ipCamViewModel.getPlay_time_str().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mSeekBar_can_now_time.setText(s);
            }
        });


        ipCamViewModel.getSearchClick().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == true) {
                    mClickSearchFunc = true;
                } else {
                    mClickSearchFunc = false;
                }
            }
        });

        ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().getLullaby().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                // The lullaby state drives the landscape talk icon only for baby cameras. The
                // two-way observer below covers every other type, so the two never overwrite each
                // other's icon.
                if ((mBradeTroType == BRADETRO_BABYCAM )|| (mBradeTroType == BRADETRO_BABYCAM_PRO)) {
                    switch (integer) {
                        case 1://PLAYING
                            mLullabyStatus = "playing";
                            mLayoutLullaby.setVisibility(View.VISIBLE);
                            mTextLullaby.setText(R.string.Live_Lullaby_Playing_Now);
                            mGifLullaby.playAnimation();
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            mLandBtnTalk.setEnabled(true);
                            break;

                        case 2://PAUSE
                            mLullabyStatus = "paused";
                            mLayoutLullaby.setVisibility(View.VISIBLE);
                            mTextLullaby.setText(R.string.fragment_set_lullaby_state_5);
                            mGifLullaby.pauseAnimation();
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            mLandBtnTalk.setEnabled(true);
                            break;

                        // States -1, 3 and 4 hide the banner without updating mLullabyStatus, so
                        // it keeps the last of "playing", "paused" or "stopped".
                        case -1:
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            break;

                        case 0://STOPPED
                            mLullabyStatus = "stopped";
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            // Once the lullaby stops, the talk icon turns active only if the user
                            // holds two-way authority.
                            if (mTwoWayAuthority) {
                                mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                            } else {
                                mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            }
                            break;

                        case 3:
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                            break;

                        case 4:
                            mGifLullaby.pauseAnimation();
                            mLayoutLullaby.setVisibility(View.GONE);
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                            break;
                    }
                    // Applied after every state, so starting from the on-air view always leaves
                    // the talk button disabled, even after states 1 and 2 enable it.
                    if (mIsStartFromNowOnAIr) {
                        mLandBtnTalk.setEnabled(false);
                    }
                }
            }
        });

        ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().getTwowayStatus().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                if ((mBradeTroType != BRADETRO_BABYCAM)&&(mBradeTroType != BRADETRO_BABYCAM_PRO) ) {
                    switch (integer) {
                        case 1:
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                            break;

                        case 2:
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                            break;

                        case 0:
                            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                            break;
                    }
                }
            }
        });
    }

    /**
     * mkdir creates only the last directory level. If writing fails, the exception is printed and
     * the media scan is still requested for the path. JPEG quality 100 means the least
     * compression.
     */
    private void saveImageToGallery(Context context, String fileName, Bitmap bitmap) {
        if (!root_media_pictures.exists()) {
            root_media_pictures.mkdir();
        }
        File imageFile = new File(root_media_pictures, fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Let the media scanner pick up the new picture so it shows in the gallery
        MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, null);
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory. A
     * plain file passed in is deleted directly.
     */
    private void deleteDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (int i = 0; i < children.length; i++) {
                    if (children[i].isDirectory()) {
                        deleteDirectory(children[i]);
                    } else {
                        children[i].delete();
                    }
                }
            }
            dir.delete();
        }
    }

    /**
     * Restores the enabled look of the seekbar and spinner rows. It does not change the four
     * canned entries.
     */
    private void setPlayerEnable_selected() {
        mSeekBar_can_btn.setImageResource(R.drawable.ic_icon_play_bar_play_blue);
        mLayoutSeekbar_can.setClickable(true);
        mLayoutSeekbar_can.setEnabled(true);

        mSeekBar_can.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.seekbar_style_black));
        mSeekBar_can.setThumb(getContext().getResources().getDrawable(R.drawable.seekbar_thumb_black));
        mSeekBar_can_now_time.setTextColor(getResources().getColor(R.color.tab_unselected));
        mSeekBar_can_all_time.setTextColor(getResources().getColor(R.color.tab_unselected));
        mSeekBar_can_line_time.setTextColor(getResources().getColor(R.color.tab_unselected));

        mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message);
        mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow);
        mSpinnerText.setTextColor(getResources().getColor(R.color.bradetro_blue));
    }

    /**
     * Enabling redraws the canned list through setCannedDialogView and re-enables the four
     * entries. Disabling greys out and locks the seekbar, the spinner and all four entries.
     */
    private void setPlayerEnable(boolean enable) {
        if (enable) {
            setCannedDialogView();
            mCanned1.setClickable(true);
            mCanned1.setEnabled(true);
            mCanned2.setClickable(true);
            mCanned2.setEnabled(true);
            mCanned3.setClickable(true);
            mCanned3.setEnabled(true);
            mCanned4.setClickable(true);
            mCanned4.setEnabled(true);
        } else {
            mSeekBar_can_btn.setImageResource(R.drawable.ic_icon_play_bar_play_2);
            mLayoutSeekbar_can.setClickable(false);
            mLayoutSeekbar_can.setEnabled(false);

            mSeekBar_can.setProgressDrawable(getContext().getDrawable(R.drawable.seekbar_style_gray));
            mSeekBar_can.setThumb(getContext().getDrawable(R.drawable.seekbar_thumb_gray));
            mSeekBar_can_now_time.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mSeekBar_can_all_time.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mSeekBar_can_line_time.setTextColor(getResources().getColor(R.color.text_btn_disable));

            mSpinnerImg.setImageResource(R.drawable.ic_icon_dropdown_list_voice_message_gy);
            mSpinnerArrow.setImageResource(R.drawable.ic_icon_dropdown_list_arrow_gy);
            mSpinnerText.setTextColor(getResources().getColor(R.color.text_btn_disable));

            mCanned1.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned2.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned3.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned4.setTextColor(getResources().getColor(R.color.text_btn_disable));
            mCanned1.setClickable(false);
            mCanned1.setEnabled(false);
            mCanned2.setClickable(false);
            mCanned2.setEnabled(false);
            mCanned3.setClickable(false);
            mCanned3.setEnabled(false);
            mCanned4.setClickable(false);
            mCanned4.setEnabled(false);
        }
    }

    /**
     * Portrait only. The work is posted to bg_free so it runs on the UI thread after pending
     * layout.
     */
    private void setBgFreeImg(boolean show) {

        if (!mIsLand) {
            bg_free.post(new Runnable() {
                @Override
                public void run() {
                    // mIsBgShow records the request even when the image stays hidden. The image is
                    // shown only while the desktop or mobile ad layout is visible.
                    if (show) {
                        mIsBgShow = true;
                        if (mLayoutAd.getVisibility() == View.VISIBLE) {
                            bg_free.setVisibility(View.VISIBLE);
                        } else if (mLayoutMobileAd.getVisibility() == View.VISIBLE) {
                            bg_free.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps the image's space in the layout.
                            bg_free.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        bg_free.setVisibility(View.INVISIBLE);
                        mIsBgShow = false;
                    }
                }
            });
        }
    }

    private ImageView mSpinnerImg, mSpinnerArrow;

    /**
     * Starts the RTMP live stream from mVsHost on port 1936 under /live/ plus the serial number.
     * The serial is reported through sendLivesn before playback starts, and handler message 1
     * carries mToken.
     */
    private void connectDewarpDeviceStream() {
        if ((mBradeTroType == BRADETRO_SOLO_2) || (mBradeTroType == BRADETRO_RING_2)) {
            // Dewarped RTMP stream only on recent enough firmware; the camera is woken for P2P either way
            mRingPlayBtn.setVisibility(View.GONE);
            // Solo 2 needs firmware 1131 or higher and Ring 2 needs 129 or higher for the dewarped
            // RTMP stream. Below these thresholds no RTMP stream is started.
            switch (mBradeTroType) {
                case BRADETRO_SOLO_2:
                    if (mFwVersion >= 1131) {
                        String url = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                        mRtmpView.startRtmp(url);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                    }
                    break;
                case BRADETRO_RING_2:
                    if (mFwVersion >= 129) {
                        String url = "rtmp://" + mVsHost + ":1936/live/" + mSN;
                        mRtmpView.setP2PMode(false);
                        mRtmpView.setDewarpMode(1);
                        mRtmpView.setPlaybackP2PMode(false);
                        mRtmpView.setInDevice(false);
                        mRtmpView.setmIsLivePlayBack(false);
                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                        mRtmpView.startRtmp(url);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                    }
                    break;
            }

            // The play mode and wake-up flags are reset before wakeP2PCamera, so each connect
            // begins a fresh wake-up attempt.
            mPlayMode = PLAY_MODE_LIVE;
            mStopWakeUp = false;
            getWakeUpSuccess = false;

            wakeP2PCamera();


        } else {
            // All other camera types always get the plain RTMP stream, without setting a dewarp
            // mode.
            mRingPlayBtn.setVisibility(View.GONE);
            String url = "rtmp://" + mVsHost + ":1936/live/" + mSN;
            mRtmpView.setP2PMode(false);
            mRtmpView.setPlaybackP2PMode(false);
            mRtmpView.setInDevice(false);
            mRtmpView.setmIsLivePlayBack(false);
            mTestAPI.sendLivesn(mSN, mUid, mCid);
            mRtmpView.startRtmp(url);
            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));

            mPlayMode = PLAY_MODE_LIVE;
            mStopWakeUp = false;
            getWakeUpSuccess = false;
            // These types use the MQTT stream timer instead of the P2P wake-up.
            setMqttTimer_Stream();
        }
    }
    private int orientation;                    // landscape and portrait mode

    /**
     * Repeats the wake-up request every 5000 ms, starting at once, until onMqttGetResult cancels
     * the timer or mStopWakeUp is set. Any earlier timer is cancelled first so only one wake-up
     * task runs.
     */
    private void setMqttTimer_Stream()
    {
        try
        {
            if(mMqttTimer != null)
            {
                mMqttTimerTask.cancel();
                mMqttTimerTask = null;
                mMqttTimer.cancel();
                mMqttTimer.purge();
                mMqttTimer = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        mMqttTimer = new Timer();
        mMqttTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // When mStopWakeUp is set the task keeps ticking but sends nothing.
                if(!mStopWakeUp) {
                    if(!MQTTClient.getInstance().isConnected()) {
                        // Re-initialising on a dropped connection also re-registers this fragment,
                        // so replies still reach onMqttGetResult.
                        MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                        MQTTClient.getInstance().setCallback(GoLiveFragment_2.this);
                    }

                    // The request goes out on the app/cam topic and the reply is expected on the
                    // cam/app topic built from the same three ids.
                    String topic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                    String topic_wake = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);

                    JSONObject clientRequestJSON = new JSONObject();
                    try {
                        clientRequestJSON.put("cmd", "wakeup");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    String message = clientRequestJSON.toString();

                    DBLog.d(TAG, "MQTT publish_WakeUp 1");
                    MQTTClient.getInstance().publish(topic, message, 1, false);
                    MQTTClient.getInstance().subscribe(topic_wake, 1);

                    // Outside mode 3, wake-up counts as done at once, so the reply handler will
                    // not set a playback path. In mode 3 the flag stays false until the first
                    // reply.
                    if(mPlayMode != PLAY_MODE_REPLAY) {
                        DBLog.d(TAG, "Solo3 Live");
                        getWakeUpSuccess = true;
                    }else{
                        DBLog.d(TAG, "Solo3 Sd Playback");
                    }
                }
            }
        };
        mMqttTimer.schedule(mMqttTimerTask,0,5000);
    }

    /**
     * Wake-up before an SD format. The counter is reset here, so the attempts run at 0 s and 5 s.
     * The run at 10 s sees a count of 2, stops the timer and posts message 49. Message 49 is also
     * posted when the format request fails.
     */
    private void setMqttTimer_Setting()
    {
        mMqttFormatSdCount = 0;
        try
        {
            if(mMqttTimer != null)
            {
                mMqttTimerTask.cancel();
                mMqttTimerTask = null;
                mMqttTimer.cancel();
                mMqttTimer.purge();
                mMqttTimer = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        mMqttTimer = new Timer();
        mMqttTimerTask = new TimerTask() {
            @Override
            public void run() {
                // no reply after two wake-up attempts: stop and report failure
                if(mMqttFormatSdCount >= 2) {
                    // Cleared so that a late reply does not go on to send the format request.
                    mMqttFormatSd = false;
                    if (mMqttTimer != null) {
                        mMqttTimerTask.cancel();
                        mMqttTimerTask = null;
                        mMqttTimer.cancel();
                        mMqttTimer.purge();
                        mMqttTimer = null;
                    }

                    // Sent from the timer thread, so the handler must not be used after the
                    // fragment is torn down.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_MQTT_WAKEUP_FAILED_SD, mToken));
                    return;
                }

                if(!MQTTClient.getInstance().isConnected()) {
                    MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                    MQTTClient.getInstance().setCallback(GoLiveFragment_2.this);//set mqtt callback
                }
                String topic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                String topic_wake = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);

                JSONObject clientRequestJSON = new JSONObject();
                try {
                    clientRequestJSON.put("cmd", "wakeup");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String message = clientRequestJSON.toString();

                DBLog.d(TAG, "MQTT publish_WakeUp 0");
                MQTTClient.getInstance().publish(topic, message, 1, false);
                MQTTClient.getInstance().subscribe(topic_wake, 1);

                // Marks the next reply as belonging to the format flow rather than to streaming.
                mMqttFormatSd = true;
                mMqttFormatSdCount ++;
            }
        };
        mMqttTimer.schedule(mMqttTimerTask,0,5000);
    }

    @Override
    public void onMqttGetResult() {
        DBLog.d(TAG, "onMqttGetResult");
        if (isAdded()) {
            try {
                if (mMqttTimer != null) {
                    mMqttTimerTask.cancel();
                    mMqttTimerTask = null;
                    mMqttTimer.cancel();
                    mMqttTimer.purge();
                    mMqttTimer = null;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            if(mMqttFormatSd) {
                // Cleared before the request so that a second reply cannot send format_sd again.
                mMqttFormatSd = false;
                mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1",
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean response) {
                                if (isAdded()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_MQTT_WAKEUP_SUCCESS_SD, mToken));
                                }
                            }

                            @Override
                            public void onFail() {
                                if(isAdded()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_MQTT_WAKEUP_FAILED_SD, mToken));
                                }
                            }
                        });
            }else {
                /*
                 * P2P playback parameters
                 */
                if (mPlayMode == PLAY_MODE_REPLAY) {
                    mRtmpView.setInDevice(true);
                    mRtmpView.setP2PChannel(mP2PChannel);
                    mRtmpView.setP2PMode(true);
                    mRtmpView.setPlaybackP2PMode(true);

                    // 13-digit timestamps are cut to seconds, e.g. 1600000000000 / 1000 =
                    // 1600000000. Values below the threshold are left as they are.
                    if (mReplayStartTime >= 160000000000L)
                        mReplayStartTime = mReplayStartTime / 1000L; // 防呆機制, 有可能會出現13位數的時間戳

                    // Only the first reply in mode 3 sets the playback path. Later replies only
                    // re-post ACTION_SHOW_NO_VIDEO_CONNECTION.
                    if(!getWakeUpSuccess) {
                        mPlayMode = PLAY_MODE_REPLAY;
                        getWakeUpSuccess = true;
                        // solo3 play rtmp
                        DBLog.d(TAG, "Solo3 LocalPlayback mReplayUrl:" + mReplayUrl + " mReplayTime:" + mReplayStartTime + " mReplayEndTime:" + mReplayEndTime);
                        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mReplayStartTime, mReplayEndTime);
                    }
                }
                // Posted 15 * 1000 = 15000 ms after every non-format reply.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SHOW_NO_VIDEO_CONNECTION, mToken), 15 * 1000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Cleared on every rotation, so the dewarp settings are set up again.
        dewarpSettingIsInit = false;

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsLand = true;
            // ActionBar
            ((IpCamFragmentActivity) getActivity()).hideCustomActionBar(true);
            // Bottom
            ((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
            mFullScreenBackToPortrait = false;
            // The public label is shown only in portrait, and only when getLiveShowPublic is true.
            mTextPublic.setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mIsLand = false;
            // ActionBar
            ((IpCamFragmentActivity) getActivity()).hideCustomActionBar(false);
            // Bottom 若開啟方向鍵隱藏底部bar
            if(mPTZPanel_v2.getVisibility() != View.VISIBLE){
                ((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
            }
            mFullScreenClick = false;
            if(mGlobalApplication.getLiveShowPublic()){
                mTextPublic.setVisibility(View.VISIBLE);
            } else {
                mTextPublic.setVisibility(View.GONE);
            }
        }

        changeLayout(newConfig);
    }

    /**
     * The fullscreen flag is changed before the window size is measured again.
     */
    private void changeLayout(Configuration newConfig){
        // 設定全螢幕
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initVideoWindowLayout();
    }

    /**
     * 设置宽高
     */
    private void initVideoWindowLayout() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        float radioWidth = 0;

        // 計算螢幕長寬比
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radioWidth = (float) screenWidth / (float) screenHeight;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            float temp = (float) screenHeight;
            float temp2 = (float) screenWidth;
            radioWidth = temp / temp2;
        }

        rect.left = 0; //the left side of this rectangle
        rect.top = 0; //the top of this rectangle
        // 是否有方向鍵影響螢幕寬度
        if ( isNavigationBarShow() && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
            rect.right = screenWidth + getNavigationBarWidth();
        } else {
            rect.right = screenWidth; //the right side of this rectangle
        }

        // 依橫向或直向計算底部位置
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.bottom = (screenHeight * 6 / 10); //the bottom of this rectangle
        } else {
            rect.bottom = (int) (screenWidth * radioWidth); //the bottom of this rectangle
        }

        // Without the video container only rect is updated; no layout is applied.
        if(mVideoView!=null) {
            setVideoWindowLayoutParams();
        }
    }

    /**
     * 最後呈現之寬高
     */
    private void setVideoWindowLayoutParams() {
        // Two separate sets are used. The second one clones mVideoView after the first is applied,
        // so it keeps the new video constraints. Reordering the clone/apply pairs would drop them.
        ConstraintSet mTopBtnSet = new ConstraintSet();
        ConstraintSet mLandButtonSet = new ConstraintSet();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int w = outMetrics.widthPixels;
        int h = outMetrics.heightPixels;
        int long_press_distance;

        if (mIsLand) {
            //全螢幕
            mTopBtnSet.clone(mVideoView);
            // Landscape pins the video to all four edges of the fragment. The watch button sits 20
            // dp above the landscape timeline.
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.TOP, R.id.goLiveFragment, ConstraintSet.TOP, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.BOTTOM, R.id.goLiveFragment, ConstraintSet.BOTTOM, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.START, R.id.goLiveFragment, ConstraintSet.START, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.END, R.id.goLiveFragment, ConstraintSet.END, 0);
            mTopBtnSet.applyTo(mVideoView);


            long_press_distance = (int) ViewSizeUtils.convertDpToPixel(20, getContext());

            mLandButtonSet.clone(mVideoView);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.BOTTOM, R.id.land_live_myspotcam_timeline_layout, ConstraintSet.TOP, long_press_distance);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.START, R.id.live_land_video_view, ConstraintSet.START, 0);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.END, R.id.live_land_video_view, ConstraintSet.END, 0);
            mLandButtonSet.applyTo(mVideoView);

            //設置播放畫面大小
            mRtmpView.getRtmpSurfaceView().setChangeSize(w, h);

            //顯示橫屏
            mLandLayoutView.setVisibility(View.VISIBLE);

            //關閉Portrait
            mLayoutTop.setVisibility(View.GONE);

            // 依雙向通話狀態設定橫屏通話按鈕圖示
            if(mGlobalApplication.getMyUid().equals(mUid)){
                if(((IpCamFragmentActivity)getActivity()).getIsTwowayOpen()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                }else
                if(mLandBtnTalk.isEnabled()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                }else {
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                }
            }else if(((IpCamFragmentActivity)getActivity()).getNowOnAirTwoWayEnable()){
                if(((IpCamFragmentActivity)getActivity()).getIsTwowayOpen()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                }else
                if(mLandBtnTalk.isEnabled()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                }else {
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                }
            }
            mControlUIFlag = true;

            if(mPlayMode == PLAY_MODE_REPLAY_30S) mIsWorkingFlag = false;
            else   mIsWorkingFlag = true;

            // With the background shown, the landscape timeline stops drawing and the background
            // replaces it.
            if(mIsBgShow) {
                mLandTimelineView.setNeedDraw(false);
                mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                mLandLayoutBg.setVisibility(View.VISIBLE);
            }

            // For non-owners the background is hidden even when mIsBgShow set it visible just
            // above.
            if(!mOwner) {
                mLandLayoutBg.setVisibility(View.GONE);
                if(mLayoutTimelineView.getVisibility() == View.GONE) {
                    mLandTimelineView.setNeedDraw(false);
                    mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                }
            }

            if(mLayoutTimelineView.getVisibility() != View.GONE) {
                mLayoutTimelineView.setVisibility(View.INVISIBLE);
                mLayoutTimelineTool.setVisibility(View.INVISIBLE);
                // The current time is copied between the portrait and landscape timelines, so the
                // position survives rotation.
                mLandTimelineView.setCurrentTime(mTimelineView.getCurrentTime());
                mLandTimelineView.updateUI(0, 0);
                mTimelineView.updateUI(0, 0);
            }
            else {
                mTimelineView.setVisibility(View.GONE);
            }
            // The dialog is dismissed on entering landscape.
            if(ptDialog_new != null && ptDialog_new.isShowing()) ptDialog_new.dismiss();
            showUIForLandscape(mIsWorkingFlag, true);
        } else {
            //正螢幕
            mTopBtnSet.clone(mVideoView);
            // Portrait places the video under the top bar and sizes the surface from the stored
            // live view size, not from the display.
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.TOP, R.id.golive_top_bar, ConstraintSet.BOTTOM, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.START, R.id.goLiveFragment, ConstraintSet.START, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.END, R.id.goLiveFragment, ConstraintSet.END, 0);
            mTopBtnSet.applyTo(mVideoView);

            long_press_distance = (int) ViewSizeUtils.convertDpToPixel(20, getContext());
            mLandButtonSet.clone(mVideoView);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.BOTTOM, R.id.live_land_video_view, ConstraintSet.BOTTOM, long_press_distance);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.START, R.id.live_land_video_view, ConstraintSet.START, 0);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.END, R.id.live_land_video_view, ConstraintSet.END, 0);
            mLandButtonSet.applyTo(mVideoView);

            //設置播放畫面大小
            mRtmpView.getRtmpSurfaceView().setChangeSize(mGlobalApplication.getLiveRtmpViewWidth(),mGlobalApplication.getLiveRtmpViewHeight());

            //關閉橫屏
            mLandLayoutView.setVisibility(View.GONE);

            //顯示top bar
            mLayoutTop.setVisibility(View.VISIBLE);

            //顯示時間軸
            mTimelineLayout.setVisibility(View.VISIBLE);

            if(mIsBgShow) {
                mLandTimelineView.setNeedDraw(false);
            } else if(!mOwner) {
                if(mLayoutTimelineView.getVisibility() == View.GONE) {
                    mLandTimelineView.setNeedDraw(false);
                }
                else {
                    mLayoutTimelineView.setVisibility(View.VISIBLE);
                    mLayoutTimelineTool.setVisibility(View.VISIBLE);
                    mTimelineView.setCurrentTime(mLandTimelineView.getCurrentTime());
                    mTimelineView.updateUI(0, 0);
                    mLandTimelineView.updateUI(0, 0);
                }
            }
            else{
                mLayoutTimelineView.setVisibility(View.VISIBLE);
                mLayoutTimelineTool.setVisibility(View.VISIBLE);
                mTimelineView.setCurrentTime(mLandTimelineView.getCurrentTime());
                mTimelineView.updateUI(0, 0);
                mLandTimelineView.updateUI(0, 0);
            }
                // These always run in portrait, whichever branch ran above, so only the portrait
                // timeline draws.
                mLandTimelineView.setNeedDraw(false);
                mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                mLandLayoutBg.setVisibility(View.INVISIBLE);

                mTimelineView.setNeedDraw(true);
        }
    }

    /**
     * The no-plan UI applies when there are no plan days and mSdcardInfo is zero or less. The
     * warning shows when the mic or speaker level is above 3. Both levels must be set before
     * two-way opens, since unboxing a null Integer throws.
     */
    public void setTwoWayView(){
        boolean open = ((IpCamFragmentActivity)getActivity()).getIsTwowayOpen();
        if(mRealPlanDays==0 && mSdcardInfo<=0){
            if(open){
                if(mMicLevel > 3 || mSpeakerLevel > 3) mTwoWayNoplanError.setVisibility(View.VISIBLE);
                else mTwoWayNoplanError.setVisibility(View.GONE);

                mUpgradeR.setVisibility(View.GONE);
                mTwoWayNoplanLayout.setVisibility(View.VISIBLE);
                mptzPanelopener_Twoway_noplan.setVisibility(View.VISIBLE);
                mTwoWayNoplanGifLayout.setVisibility(View.VISIBLE);
                mTwoWayNoplanGif.playAnimation();
            }else{
                mTwoWayNoplanError.setVisibility(View.GONE);
                mTwoWayNoplanLayout.setVisibility(View.GONE);
                mptzPanelopener_Twoway_noplan.setVisibility(View.GONE);
                mTwoWayNoplanGifLayout.setVisibility(View.GONE);
                mTwoWayNoplanGif.pauseAnimation();

                // Closing two-way in the no-plan case hands the area back to setUpgradeUi.
                setUpgradeUi();
            }
        }else{
            if(open){
                if(mMicLevel > 3 || mSpeakerLevel > 3) mTwoWayError.setVisibility(View.VISIBLE);
                else mTwoWayError.setVisibility(View.GONE);

                mTwoWayGifLayout.setVisibility(View.VISIBLE);
                mTwoWayGif.playAnimation();
            }else{
                mTwoWayError.setVisibility(View.GONE);
                mTwoWayGifLayout.setVisibility(View.GONE);
                mTwoWayGif.pauseAnimation();
            }
        }

    }
    /**
     * getSize excludes system decorations and getRealSize does not. A width difference therefore
     * means a bar takes horizontal space. A bar along the bottom leaves x equal, so this returns
     * false.
     */
    public boolean isNavigationBarShow() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.x != size.x ;
    }

    /**
     * Returns 0 when the navigation bar is hidden. Otherwise it looks up the platform's own
     * dimension resource by name, so the width comes from the running system and not from this
     * app.
     */
    public int getNavigationBarWidth() {
        if (isNavigationBarShow()) {
            Resources resources = getResources();
            int resourceId2 = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId2);
        }
        return 0;
    }

    /**
     * Order matters here. Items are added first, then each timeline is sorted before it is
     * redrawn. The updating flag is cleared before filtering so that the filter sees the load as
     * finished.
     */
    private void getEventItem(ArrayList<EventListItem> loadList) {

        setEventList(true, loadList);

        // Only sort and redraw when something arrived. An empty load leaves both timelines
        // untouched.
        if (!loadList.isEmpty()) {
            mTimelineView.sortEvent();
            mTimelineView.updateUI(0, 0);
            
            mLandTimelineView.sortEvent();
            mLandTimelineView.updateUI(0, 0);
        }

        // The check uses the adapter's total data, not this load. The event panel stays open if
        // earlier events are still listed.
        if (mAdapterEventList.getData().isEmpty())
            slideDownEventView(false);

        mIsEventUpdating = false;

        filterEventList_v2();
    }

    /**
     * startTime is in seconds, while RecordListItem start and end are in milliseconds. That is why
     * every item value is divided by 1000 before it is compared or added.
     */
    private void getPiecesItem(long startTime, ArrayList<RecordListItem> list) {

        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                RecordListItem recordItem = list.get(i);
                // The timeline end is widened before the skip check, so segments that end before
                // startTime still extend mTimeLineEndTime.
                if (recordItem.getEnd() / 1000 > mTimeLineEndTime)
                    mTimeLineEndTime = recordItem.getEnd() / 1000;

                if (startTime > recordItem.getEnd() / 1000)
                    continue;

                // A segment that began before startTime is clipped to start there. For example,
                // with startTime 1000 and a segment from 990000 ms to 1060000 ms, the call is
                // addEvent(1000, (1060000 - 1000000) / 1000 = 60).
                if (startTime > recordItem.getStart() / 1000) {
                    mTimelineView.addEvent(startTime, (recordItem.getEnd() - startTime * 1000) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                    mLandTimelineView.addEvent(startTime, (recordItem.getEnd() - startTime * 1000) / 1000, 7);
                } else {
                    mTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                    mLandTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7);
                }
            }

            // Sorting happens once after the loop rather than per item. Then both views redraw.
            mTimelineView.sortRecord();
            mTimelineView.updateUI(0, 0);
            mLandTimelineView.sortRecord();
            mLandTimelineView.updateUI(0, 0);
        }

        // The flag is cleared even when the list was empty, so a later load is not blocked.
        mIsRecordUpdating = false;

        filterPiecesList();
    }

    private void getNewEventItem() {
        // An empty server URL is passed unless mIsLocalised is positive, in which case mVsHost is
        // used.
        String serverUrl = "";
        if (mIsLocalised > 0)
            serverUrl = mVsHost;

        // The start point for the query is the newest record time held by the portrait timeline,
        // so that view must be kept current for fetches to move forward.
        mTestAPI.newEventURL(mUid, mCid, mTimelineView.getLatestRecordTime(), serverUrl
                , new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
                    @Override
                    public void onComplete(ArrayList<EventListItem> list) {

                        // The reply can arrive after the fragment is detached. Touching views or
                        // resources then would fail, so the result is dropped.
                        if (!isAdded())
                            return;

                        // The load time is stamped even when the reply is empty.
                        mEventLoadTime = System.currentTimeMillis() / 1000;
                        if (!list.isEmpty()) {
                            ArrayList<EventListItem> loadList = list;
                            mGlobalApplication.setEventLoadList(loadList);

                            Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                            for (EventListItem eventItem : loadList) {
                                // Add event on timeline
                                if (mListFilterId == null || mListFilterId.get(0) == -1 || mListFilterId.contains(eventItem.getEventType())) {
                                    // getSec is in seconds. Each event is drawn as a fixed 60
                                    // second block starting at that second.
                                    calendar.setTimeInMillis(Long.valueOf(eventItem.getSec()) * 1000);
                                    // Server event types map to timeline kinds, and several server
                                    // types share one kind (0/15, 30/91, 34/92, 49/93). Types not
                                    // listed here are not drawn on the timeline, but they are
                                    // still added to the list below.
                                    if (eventItem.getEventType() == 0 || eventItem.getEventType() == 15) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 1, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 1);
                                    } else if (eventItem.getEventType() == 1) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 2, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 2);
                                    } else if (eventItem.getEventType() == 18) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 9, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 9);
                                    } else if (eventItem.getEventType() == 19) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 8, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 8);
                                    } else if (eventItem.getEventType() == 22) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 10, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 10);
                                    } else if (eventItem.getEventType() == 30 || eventItem.getEventType() == 91) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 11, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 11);
                                    } else if (eventItem.getEventType() == 31) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 12, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 12);
                                    } else if (eventItem.getEventType() == 33) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 13, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 13);
                                    } else if (eventItem.getEventType() == 34 || eventItem.getEventType() == 92) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 15, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 15);
                                    } else if (eventItem.getEventType() == 35) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 14, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 14);
                                    } else if (eventItem.getEventType() == 36) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 16, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 16);
                                    } else if (eventItem.getEventType() == 37) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 17, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 17);
                                    } else if (eventItem.getEventType() == 38) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 18, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 18);
                                    } else if (eventItem.getEventType() == 39) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 19, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 19);
                                    } else if (eventItem.getEventType() == 45) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 20, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 20);
                                    } else if (eventItem.getEventType() == 46) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 21, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 21);
                                    } else if (eventItem.getEventType() == 48) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 22, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 22);
                                    } else if (eventItem.getEventType() == 49 || eventItem.getEventType() == 93) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 23, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 23);
                                    } else if (eventItem.getEventType() == 44) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 24, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 24);
                                    } else if (eventItem.getEventType() == 81) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 26, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 26);
                                    } else if (eventItem.getEventType() == 82) {
                                        mTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 25, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                        mLandTimelineView.addEvent(calendar.getTimeInMillis() / 1000, 60, 25);
                                    }
                                }
                            }

                            // The whole reply goes to the list adapter, not only the events that
                            // passed the filter. Filtering of the list happens afterwards in
                            // filterEventList.
                            mAdapterEventList.addData(list);
                            slideDownEventView(true);

                            // Redraws are skipped while mIsBgShow is set. The events are still
                            // added to both views.
                            if (!mIsBgShow) {
                                mTimelineView.updateUI(0, 0);
                                mLandTimelineView.updateUI(0, 0);
                            }
                            filterEventList();
                        }
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "newEventURL failed");
                    }
                });
    }

    private void getNewPiecesItem() {
        String serverUrl = "";
        if (mIsLocalised > 0)
            serverUrl = mVsHost;

        mTestAPI.newPieceURL(mUid, mCid, mTimelineView.getLatestRecordTime(), serverUrl
                , new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                    @Override
                    public void onComplete(ArrayList<RecordListItem> list) {

                        if (!isAdded())
                            return;

                        mPiecesLoadTime = System.currentTimeMillis() / 1000;
                        if (!list.isEmpty()) {
                            // New pieces are merged into the existing list and re-sorted by start
                            // time. On the first load the reply list itself becomes mPiecesList,
                            // so later merges add to that same list object.
                            if (mPiecesList != null) {
                                for (RecordListItem getPicItem : list)
                                    mPiecesList.add(getPicItem);

                                Collections.sort(mPiecesList, Comparator.comparing(RecordListItem::getStart));
                            } else
                                mPiecesList = list;
                            // The global copy is given the merged list, not just the new pieces.
                            mGlobalApplication.setRecordLoadList(mPiecesList);

                            // Only the new pieces are added to the timelines, because earlier ones
                            // are already there. Kind 7 is the recorded-segment kind, the same one
                            // getPiecesItem uses.
                            for (RecordListItem recordItem : list) {
                                if (recordItem.getEnd() / 1000 > mTimeLineEndTime)
                                    mTimeLineEndTime = recordItem.getEnd() / 1000;

                                mTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                                mLandTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7);
                            }

                            // While mIsBgShow is set, both sorting and redrawing are skipped, so
                            // the timelines may hold unsorted segments until a later sort.
                            if (!mIsBgShow) {
                                mTimelineView.sortRecord();
                                mLandTimelineView.sortRecord();
                                mTimelineView.updateUI(0, 0);
                                mLandTimelineView.updateUI(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "newPieceURL failed");
                    }
                });
    }

    private void getNewPieces() {
        String serverUrl = "";
        if (mIsLocalised > 0)
            serverUrl = mVsHost;

        mTestAPI.newPieceURL(mUid, mCid, mTimelineView.getLatestRecordTime(), serverUrl
                , new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                    @Override
                    public void onComplete(ArrayList<RecordListItem> list) {

                        if (!isAdded())
                            return;

                        // This method repeats getNewPiecesItem and then decides between live
                        // replay and re-centring on mTime. That decision runs even when no new
                        // pieces arrived.
                        mPiecesLoadTime = System.currentTimeMillis() / 1000;
                        if (!list.isEmpty()) {
                            if (mPiecesList != null) {
                                for (RecordListItem getPicItem : list)
                                    mPiecesList.add(getPicItem);

                                Collections.sort(mPiecesList, Comparator.comparing(RecordListItem::getStart));

                            } else
                                mPiecesList = list;
                            mGlobalApplication.setRecordLoadList(mPiecesList);

                            for (RecordListItem recordItem : list) {
                                if (recordItem.getEnd() / 1000 > mTimeLineEndTime)
                                    mTimeLineEndTime = recordItem.getEnd() / 1000;

                                mTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7, recordItem.getCloud(), recordItem.getDevice());
                                mLandTimelineView.addEvent(recordItem.getStart() / 1000, (recordItem.getEnd() - recordItem.getStart()) / 1000, 7);
                            }

                            if (!mIsBgShow) {
                                mTimelineView.sortRecord();
                                mLandTimelineView.sortRecord();
                                mTimelineView.updateUI(0, 0);
                                mLandTimelineView.updateUI(0, 0);
                            }
                        }
                        //Confirm whether the replay time is within the timeline range
                        boolean isReplay = isTimeInRange(mTime);

                        if (isReplay) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            // No toast is shown when mTime is 10 s or less behind now. The flag is
                            // true up to 180 s behind. For example, a 120 s gap gives true, a 600
                            // s gap gives false, and a 5 s gap shows nothing.
                            if (currentTime - mTime > 10) {
                                showEventAlertToast(currentTime - mTime <= 3 * 60L);
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_SELECTED_EVENT_LIST, mToken));
                        } else {
                            mReplayStartTime = mTime;
                            mTimeChooserSelect = mReplayStartTime;
                            // The chooser window spans 3 h, which is 10800 s, on each side of the
                            // replay start. For example, mTime 1000000 gives a window of 989200 to
                            // 1010800.
                            mTimeChooserStart = mReplayStartTime - 3 * 60 * 60;
                            mTimeChooserEnd = mReplayStartTime + 3 * 60 * 60;
                            // Each view gets its current time set and is redrawn before its touch
                            // timer is started, so the timer begins from the new position.
                            mTimelineView.setCurrentTime(mReplayStartTime);
                            mTimelineView.updateUI(0, 0);
                            // start
                            mTimelineView.runTouchTimerTask();
                            mLandTimelineView.setCurrentTime(mReplayStartTime);
                            mLandTimelineView.updateUI(0, 0);
                            // start
                            mLandTimelineView.runTouchTimerTask();
                        }
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "newPieceURL failed");
                    }
                });
    }

    /**
     * Loads the preview JPEG through Glide. The cache signature is renewed at most once a minute;
     * SOLO 2 / RING 2 cameras hand the bitmap to transYuv instead of showing it directly.
     */
    private void loadPreviewJpg() {
        long currentTime = System.currentTimeMillis() / 1000;
        ObjectKey objectKey;
        // Event-index loads use the fixed key 0, so they always hit the same cached entry whatever
        // the time, and they never advance the stored key time.
        if (mGlobalApplication.getIsEventIndex()) {
            objectKey = new ObjectKey(0);
        } else if (currentTime - mGlobalApplication.getMyBradeTroListGlideKeyTime() >= 60) {
            objectKey = new ObjectKey(currentTime);
            mGlobalApplication.setMyBradeTroListGlideKeyTime(currentTime);
        } else {
            objectKey = new ObjectKey(mGlobalApplication.getMyBradeTroListGlideKeyTime());
        }
        // The event-index flag is cleared on every call, so the fixed key applies to the next load
        // only.
        mGlobalApplication.setIsEventIndex(false);

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            if (isAdded() && getActivity() != null) {
                String url = mImageUrl + "&ui=bradetro_list";
                // Only the decoded result is cached on disk and memory cache is skipped, so each
                // call decodes again unless the disk entry matches the key.
                Glide.with(getContext())
                        .asBitmap()
                        .load(url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .signature(objectKey)
                        .listener(new RequestListener<Bitmap>() {
                            // Both listener callbacks return false so Glide still delivers the
                            // result or failure to the target below.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                mRingPlayImage.setBackgroundColor(Color.parseColor("#EFEFEF"));
                                mGetJpg = false;
                                mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.text_black));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // mGetJpg is set before the target receives the bitmap, so it
                                // reads true by the time transYuv runs.
                                mGetJpg = true;
                                mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.transparentDark));
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        // A failed load never reaches here, and this bitmap is not shown in
                        // mRingPlayImage.
                        transYuv(bitmap);
                    }
                });
            }
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(mImageUrl + "&ui=bradetro_list")
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(objectKey)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            mRingPlayImage.setBackgroundColor(Color.parseColor("#EFEFEF"));
                            mGetJpg = false;
                            mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.text_black));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            mGetJpg = true;
                            mViewLoading.setBackgroundColor(getResources().getColor(com.bradetro.R.color.transparentDark));
                            return false;
                        }
                    })
                    .into(mRingPlayImage);
        }
    }

	/**
	 * Wires every click, touch and long-press listener for the portrait, landscape and
	 * language-specific layouts. It dereferences each view field directly, so all views have to be
	 * bound before it is called.
	 */
	private void setObjectClickerListener() {
		mLayoutVisualSearch.setOnClickListener(view -> goToVisualSearch());
		mLayoutVisualSearch_fr.setOnClickListener(view -> goToVisualSearch());
		mLayoutVisualSearch_jp.setOnClickListener(view -> goToVisualSearch());
		mLayoutVisualSearch_de.setOnClickListener(view -> goToVisualSearch());
		mLayoutExport.setOnClickListener(view -> showExportDialog());
		mLayoutExport_fr.setOnClickListener(view -> showExportDialog());
		mLayoutExport_jp.setOnClickListener(view -> showExportDialog());
		mLayoutExport_de.setOnClickListener(view -> showExportDialog());
		mLayoutMyFilm.setOnClickListener(view -> goToMyFilm());
		mLayoutMyFilm_fr.setOnClickListener(view -> goToMyFilm());
		mLayoutMyFilm_jp.setOnClickListener(view -> goToMyFilm());
		mLayoutMyFilm_de.setOnClickListener(view -> goToMyFilm());
		mPlayBackAccelerator_v2.setOnClickListener(view -> setAccClick());
		mLandBtnAcc.setOnClickListener(view -> setAccClick());
		mPlayBackDecelerator_v2.setOnClickListener(view -> setDecClick());
		mLandBtnDec.setOnClickListener(view -> setDecClick());
		// Activated means paused, with the play icon showing. The portrait and landscape buttons
		// are flipped together so that either one can resume. Pausing stores mRTMPCurrentTime in
		// mClickPause_time; resuming goes through streamRestart.
		mPlayBackPlayPause.setOnClickListener(view -> {
			if (mPlayBackPlayPause.isActivated()) {
				mPlayBackPlayPause.setActivated(false);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_pause_b);
				mLandBtnPlaybackPLayPause.setActivated(false);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_pause_white_v2);
				streamRestart();
			} else {
				mPlayBackPlayPause.setActivated(true);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_play_b);
				mLandBtnPlaybackPLayPause.setActivated(true);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_play_white_v2);
				mClickPause_time = mRTMPCurrentTime;
				mRtmpView.streamPause();
			}
		});
		// Same toggle as the portrait button. Both listeners read mPlayBackPlayPause's state, so
		// the two buttons have to stay in step.
		mLandBtnPlaybackPLayPause.setOnClickListener(view -> {
			if (mPlayBackPlayPause.isActivated()) {
				mPlayBackPlayPause.setActivated(false);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_pause_b);
				mLandBtnPlaybackPLayPause.setActivated(false);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_pause_white_v2);
				streamRestart();
			} else {
				mPlayBackPlayPause.setActivated(true);
				mPlayBackPlayPause.setImageResource(com.bradetro.R.drawable.timeline_play_b);
				mLandBtnPlaybackPLayPause.setActivated(true);
				mLandBtnPlaybackPLayPause.setImageResource(com.bradetro.R.drawable.ic_fullscreen_play_white_v2);
				mClickPause_time = mRTMPCurrentTime;
				mRtmpView.streamPause();
			}
		});
		mPlaybackGoLive_v2.setOnClickListener(view -> setGoLiveClick());
		mLandBtnGoLive.setOnClickListener(view -> setGoLiveClick());
		mLayoutTimelineRuler.setOnClickListener(view -> showTimelineRulerDialog());
		mLayoutTimelineFilter.setOnClickListener(view -> showFilterDialog());

		// "More" swaps the first row of tools for the second one, "Back" swaps them back
		mLayoutMore.setOnClickListener(view -> {
			mLayoutSound.setVisibility(View.GONE);
			mLayoutTimeChooser.setVisibility(View.GONE);
			mLayoutSnapshot.setVisibility(View.GONE);
			mLayout30p.setVisibility(View.GONE);
			mLayoutMore.setVisibility(View.GONE);
			mLayoutShare.setVisibility(View.VISIBLE);
			mLayoutVisualSearch.setVisibility(View.VISIBLE);
			mLayoutMyFilm.setVisibility(View.VISIBLE);
			mLayoutExport.setVisibility(View.VISIBLE);
			mLayoutBack.setVisibility(View.VISIBLE);
		});
		// Each language copy (_fr, _jp, _de) hides and shows the same five views as the default
		// row. Keep the copies in step when changing one.
		mLayoutMore_fr.setOnClickListener(view -> {
			mLayoutSound_fr.setVisibility(View.GONE);
			mLayoutTimeChooser_fr.setVisibility(View.GONE);
			mLayoutSnapshot_fr.setVisibility(View.GONE);
			mLayout30p_fr.setVisibility(View.GONE);
			mLayoutMore_fr.setVisibility(View.GONE);
			mLayoutShare_fr.setVisibility(View.VISIBLE);
			mLayoutVisualSearch_fr.setVisibility(View.VISIBLE);
			mLayoutMyFilm_fr.setVisibility(View.VISIBLE);
			mLayoutExport_fr.setVisibility(View.VISIBLE);
			mLayoutBack_fr.setVisibility(View.VISIBLE);
		});
		mLayoutMore_jp.setOnClickListener(view -> {
			mLayoutSound_jp.setVisibility(View.GONE);
			mLayoutTimeChooser_jp.setVisibility(View.GONE);
			mLayoutSnapshot_jp.setVisibility(View.GONE);
			mLayout30p_jp.setVisibility(View.GONE);
			mLayoutMore_jp.setVisibility(View.GONE);
			mLayoutShare_jp.setVisibility(View.VISIBLE);
			mLayoutVisualSearch_jp.setVisibility(View.VISIBLE);
			mLayoutMyFilm_jp.setVisibility(View.VISIBLE);
			mLayoutExport_jp.setVisibility(View.VISIBLE);
			mLayoutBack_jp.setVisibility(View.VISIBLE);
		});
		mLayoutMore_de.setOnClickListener(view -> {
			mLayoutSound_de.setVisibility(View.GONE);
			mLayoutTimeChooser_de.setVisibility(View.GONE);
			mLayoutSnapshot_de.setVisibility(View.GONE);
			mLayout30p_de.setVisibility(View.GONE);
			mLayoutMore_de.setVisibility(View.GONE);
			mLayoutShare_de.setVisibility(View.VISIBLE);
			mLayoutVisualSearch_de.setVisibility(View.VISIBLE);
			mLayoutMyFilm_de.setVisibility(View.VISIBLE);
			mLayoutExport_de.setVisibility(View.VISIBLE);
			mLayoutBack_de.setVisibility(View.VISIBLE);
		});
		mLayoutBack.setOnClickListener(view -> {
			mLayoutSound.setVisibility(View.VISIBLE);
			mLayoutTimeChooser.setVisibility(View.VISIBLE);
			mLayoutSnapshot.setVisibility(View.VISIBLE);
			mLayout30p.setVisibility(View.VISIBLE);
			mLayoutMore.setVisibility(View.VISIBLE);
			mLayoutShare.setVisibility(View.GONE);
			mLayoutVisualSearch.setVisibility(View.GONE);
			mLayoutMyFilm.setVisibility(View.GONE);
			mLayoutExport.setVisibility(View.GONE);
			mLayoutBack.setVisibility(View.GONE);
		});
		mLayoutBack_fr.setOnClickListener(view -> {
			mLayoutSound_fr.setVisibility(View.VISIBLE);
			mLayoutTimeChooser_fr.setVisibility(View.VISIBLE);
			mLayoutSnapshot_fr.setVisibility(View.VISIBLE);
			mLayout30p_fr.setVisibility(View.VISIBLE);
			mLayoutMore_fr.setVisibility(View.VISIBLE);
			mLayoutShare_fr.setVisibility(View.GONE);
			mLayoutVisualSearch_fr.setVisibility(View.GONE);
			mLayoutMyFilm_fr.setVisibility(View.GONE);
			mLayoutExport_fr.setVisibility(View.GONE);
			mLayoutBack_fr.setVisibility(View.GONE);
		});
		mLayoutBack_jp.setOnClickListener(view -> {
			mLayoutSound_jp.setVisibility(View.VISIBLE);
			mLayoutTimeChooser_jp.setVisibility(View.VISIBLE);
			mLayoutSnapshot_jp.setVisibility(View.VISIBLE);
			mLayout30p_jp.setVisibility(View.VISIBLE);
			mLayoutMore_jp.setVisibility(View.VISIBLE);
			mLayoutShare_jp.setVisibility(View.GONE);
			mLayoutVisualSearch_jp.setVisibility(View.GONE);
			mLayoutMyFilm_jp.setVisibility(View.GONE);
			mLayoutExport_jp.setVisibility(View.GONE);
			mLayoutBack_jp.setVisibility(View.GONE);
		});
		mLayoutBack_de.setOnClickListener(view -> {
			mLayoutSound_de.setVisibility(View.VISIBLE);
			mLayoutTimeChooser_de.setVisibility(View.VISIBLE);
			mLayoutSnapshot_de.setVisibility(View.VISIBLE);
			mLayout30p_de.setVisibility(View.VISIBLE);
			mLayoutMore_de.setVisibility(View.VISIBLE);
			mLayoutShare_de.setVisibility(View.GONE);
			mLayoutVisualSearch_de.setVisibility(View.GONE);
			mLayoutMyFilm_de.setVisibility(View.GONE);
			mLayoutExport_de.setVisibility(View.GONE);
			mLayoutBack_de.setVisibility(View.GONE);
		});
		// Moves both timelines to mCurrentStartTime and redraws them with zero offsets, then posts
		// PLAY_MODE_REPLAY. That is the same message the retry button posts when mReplayStartTime
		// is not 0.
		mBtnRepeat.setOnClickListener(view -> {
			mReplayStartTime = mCurrentStartTime;
			mTimelineView.setCurrentTime(mReplayStartTime);
			mTimelineView.updateUI(0.0F, 0.0F);
			mLandTimelineView.setCurrentTime(mReplayStartTime);
			mLandTimelineView.updateUI(0.0F, 0.0F);
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
		});
		// Prev and Next take the static mPrevStartTime and mNextStartTime. Unlike Repeat, they
		// post PLAY_MODE_REPLAY before the timelines move.
		mBtnPrev.setOnClickListener(view -> {
			mReplayStartTime = mPrevStartTime;
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
			mTimelineView.setCurrentTime(mReplayStartTime);
			mTimelineView.updateUI(0.0F, 0.0F);
			mLandTimelineView.setCurrentTime(mReplayStartTime);
			mLandTimelineView.updateUI(0.0F, 0.0F);
		});
		mBtnNext.setOnClickListener(view -> {
			mReplayStartTime = mNextStartTime;
			mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
			mTimelineView.setCurrentTime(mReplayStartTime);
			mTimelineView.updateUI(0.0F, 0.0F);
			mLandTimelineView.setCurrentTime(mReplayStartTime);
			mLandTimelineView.updateUI(0.0F, 0.0F);
		});
		// the canned message seek bar only shows progress, it takes no touches
		mSeekBar_can.setOnTouchListener((view, event) -> true);
		// mSpinnerClick records whether the canned list is open, and each tap flips it.
		mLayoutSpinner_can.setOnClickListener(view -> {
			if (mSpinnerClick) {
				mSpinnerClick = false;
				showCannedDialog(false);
			} else {
				mSpinnerClick = true;
				showCannedDialog(true);
			}
		});
		mCanned1.setOnClickListener(view -> {
			// Slot i (counting from 0) needs mNumber >= i + 1. For example, with mNumber 2 the
			// third and fourth entries show the no-message dialog.
			if (mNumber >= 1) {
				mCannedSelected = 0;
				mSpinnerText.setText(mCanned1.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(0));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mCanned2.setOnClickListener(view -> {
			if (mNumber >= 2) {
				mCannedSelected = 1;
				mSpinnerText.setText(mCanned2.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(1));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mCanned3.setOnClickListener(view -> {
			if (mNumber >= 3) {
				mCannedSelected = 2;
				mSpinnerText.setText(mCanned3.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(2));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mCanned4.setOnClickListener(view -> {
			if (mNumber >= 4) {
				mCannedSelected = 3;
				mSpinnerText.setText(mCanned4.getText());
				mSeekBar_can_all_time.setText(setRecordFileTime(3));
				setPlayerEnable_selected();
				showCannedDialog(false);
			} else {
				showNoVoiceMessageDialog();
			}
		});
		mLayoutSeekbar_can.setOnClickListener(view -> {
			// Ignored while mTwoOpen is set or when no message exists. The layout is disabled
			// before the thread starts, so a second tap cannot start a parallel playback; nothing
			// in this listener enables it again.
			if (!mTwoOpen && mNumber > 0) {
				mSeekBar_can_btn.setImageResource(com.bradetro.R.drawable.ic_icon_play_bar_play_2);
				mLayoutSeekbar_can.setClickable(false);
				mLayoutSeekbar_can.setEnabled(false);
				// The seek bar maximum is the selected message's length from mLengths.
				// mCannedSelected has to index into mLengths, and the entry has to be a decimal
				// integer, or parseInt throws.
				mRecord_file_time = Integer.parseInt(mLengths.get(mCannedSelected));
				mSeekBar_can.setMax(mRecord_file_time);
				mSeekBar_can.setProgress(0);
				// playVoiceMessage and then setTimerTask run in order on a new thread, off the UI
				// thread. mCannedSelected is read when the thread runs, not when the tap happens.
				new Thread(() -> {
					playVoiceMessage(mCannedSelected);
					setTimerTask(mCannedSelected);
				}).start();
			}
		});
		// Without a network, ACTION_SHOW_NO_NETWORK_CONNECTION is posted and the loading layout
		// stays up. Otherwise the layout is hidden, and a reconnect happens only if the stream is
		// not connected or has shown no picture yet.
		mLayoutLoadingBtnRetry.setOnClickListener(view -> {
			if (!isNetworkAvailable()) {
				mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_NETWORK_CONNECTION, mToken));
				return;
			}
			mLayoutLoading.setVisibility(View.GONE);
			if (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture()) {
				mRtmpState = RTMP_DISCONNECTED;
				// A mReplayStartTime of 0 means live. Any other value goes through
				// PLAY_MODE_REPLAY, like the replay buttons.
				if (mReplayStartTime == 0L) {
					// SOLO_2, RING_2, SOLO_3 and SOLO_ECO clear mStopWakeUp and connect through
					// connectDewarpDeviceStream. Non-mobile models outside that group post message
					// 1.
					if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
						if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
								// Parsed as (mAlive == 2 && mMobileType == 1) || mIsUploadMobile.
								// The upload flag wins and opens the upload screen; otherwise the
								// phone is woken remotely. A mobile camera matching neither posts
								// PLAY_MODE_LIVE.
								if (mAlive == 2 && mMobileType == 1 || mIsUploadMobile) {
									if (mIsUploadMobile) {
										if (isAdded() && getActivity() != null) {
											((IpCamFragmentActivity) getActivity()).goUploadMobile();
										}
									} else {
										mStopWakeUp = false;
										remoteMobileWakeUp();
									}
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
								}
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
							}
						} else {
							mStopWakeUp = false;
							connectDewarpDeviceStream();
						}
					} else {
						mStopWakeUp = false;
						connectDewarpDeviceStream();
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
				}
				// Every reconnect installs a new stream listener through the static setter. The
				// listener starts audio output in the format the native side reports, and it
				// clears the view model's search-click flag when a search started the stream.
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						// Any connection callback resets the keep-alive counter. Mode 2 is logged
						// as relay and sets mLiveRelay; every other mode counts as P2P.
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
			}
		});
		mRingPlayBtn.setOnClickListener(view -> {
			if (!isNetworkAvailable()) {
				// Without a network, ACTION_SHOW_NO_NETWORK_CONNECTION is posted and the play
				// button stays visible. Every other branch hides the button before connecting.
				mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_NETWORK_CONNECTION, mToken));
			} else if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
				if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
					if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
						// A mobile camera that is neither uploading nor matching the mAlive and
						// mMobileType check gets no else branch, so the tap does nothing and the
						// button stays.
						if (mAlive == 2 && mMobileType == 1 || mIsUploadMobile) {
							if (mIsUploadMobile) {
								if (isAdded() && getActivity() != null) {
									((IpCamFragmentActivity) getActivity()).goUploadMobile();
								}
							} else {
								mRingPlayBtn.setVisibility(View.GONE);
								mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
									@Override
									public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
										DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
										mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
										if (mClickSearchFunc) {
											ipCamViewModel.setSearchClick(false);
										}
									}

									@Override
									public void nativeConnectionCallback(int mode, int state) {
										mKeepAliveLiveCounter = 0;
										if (mode == 2) {
											DBLog.d(TAG, "nativeConnectionCallback Live Relay");
											mLiveRelay = true;
										} else {
											DBLog.d(TAG, "nativeConnectionCallback Live P2P");
											mLiveRelay = false;
										}
									}

									@Override
									public void nativeAudioDataCallback(byte[] data, int length) {
									}

									@Override
									public void nativeBradeTroConnectionModeCallback(int mode) {
									}
								};
								RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
								setEventCheckTimer();
								mStopWakeUp = false;
								remoteMobileWakeUp();
								showUIForLandscape(false, false);
							}
						}
					} else if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
						// the camera sleeps: ask before waking it up
						String message = getString(com.bradetro.R.string.Live_watch_video_sleep_off) + "\n\n" + getString(com.bradetro.R.string.Live_watch_video_sleep_on_again) + getString(com.bradetro.R.string.Live_watch_video_sleep_sure);
						// Only models other than RING, RING_PRO, SOLO and SOLO_PRO reach this
						// dialog. Cancel leaves the play button visible.
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(message);
						builder.setNegativeButton(getString(com.bradetro.R.string.Dialog_Btn_Cancel), (dialog, which) -> dialog.dismiss());
						builder.setPositiveButton(getString(com.bradetro.R.string.Dialog_Btn_OK), (dialog, which) -> {
							mRingPlayBtn.setVisibility(View.GONE);
							// This repeats the outer type check and always passes here. The sleep
							// setting is written as "1" asynchronously, and PLAY_MODE_LIVE is
							// posted without waiting. A false result goes to an onFail that does
							// nothing.
							if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
								mTestAPI.setCameraConfigJSON(mCid, "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
									@Override
									public void onComplete(Boolean result) {
										if (!result) {
											onFail();
										}
									}

									@Override
									public void onFail() {
									}
								});
							}
							mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
								@Override
								public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
									DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
									mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
									if (mClickSearchFunc) {
										ipCamViewModel.setSearchClick(false);
									}
								}

								@Override
								public void nativeConnectionCallback(int mode, int state) {
									mKeepAliveLiveCounter = 0;
									if (mode == 2) {
										DBLog.d(TAG, "nativeConnectionCallback Live Relay");
										mLiveRelay = true;
									} else {
										DBLog.d(TAG, "nativeConnectionCallback Live P2P");
										mLiveRelay = false;
									}
								}

								@Override
								public void nativeAudioDataCallback(byte[] data, int length) {
								}

								@Override
								public void nativeBradeTroConnectionModeCallback(int mode) {
								}
							};
							RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
							setEventCheckTimer();
							mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
						});
						builder.create().show();
					} else {
						// RING, RING_PRO, SOLO and SOLO_PRO start at once, with no sleep dialog.
						mRingPlayBtn.setVisibility(View.GONE);
						mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
							@Override
							public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
								DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
								mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
								if (mClickSearchFunc) {
									ipCamViewModel.setSearchClick(false);
								}
							}

							@Override
							public void nativeConnectionCallback(int mode, int state) {
								mKeepAliveLiveCounter = 0;
								if (mode == 2) {
									DBLog.d(TAG, "nativeConnectionCallback Live Relay");
									mLiveRelay = true;
								} else {
									DBLog.d(TAG, "nativeConnectionCallback Live P2P");
									mLiveRelay = false;
								}
							}

							@Override
							public void nativeAudioDataCallback(byte[] data, int length) {
							}

							@Override
							public void nativeBradeTroConnectionModeCallback(int mode) {
							}
						};
						RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
						setEventCheckTimer();
						mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
					}
				} else {
					// SOLO_3 and SOLO_ECO connect through connectDewarpDeviceStream and also post
					// PLAY_MODE_LIVE.
					mStopWakeUp = false;
					connectDewarpDeviceStream();
					mRingPlayBtn.setVisibility(View.GONE);
					mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
						@Override
						public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
							DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
							mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
							if (mClickSearchFunc) {
								ipCamViewModel.setSearchClick(false);
							}
						}

						@Override
						public void nativeConnectionCallback(int mode, int state) {
							if (mode == 2) {
								DBLog.d(TAG, "nativeConnectionCallback Live Relay");
								mLiveRelay = true;
							} else {
								DBLog.d(TAG, "nativeConnectionCallback Live P2P");
								mLiveRelay = false;
							}
						}

						@Override
						public void nativeAudioDataCallback(byte[] data, int length) {
						}

						@Override
						public void nativeBradeTroConnectionModeCallback(int mode) {
						}
					};
					RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
					setEventCheckTimer();
					mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
				}
			} else {
				// SOLO_2 and RING_2 connect through connectDewarpDeviceStream only, then hide the
				// landscape controls.
				mRingPlayBtn.setVisibility(View.GONE);
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
				mStopWakeUp = false;
				connectDewarpDeviceStream();
				showUIForLandscape(false, false);
			}
		});
		// This always asks before starting. On OK the camera counts as out of sleep mode, the sleep
		// setting is written as "1" for models other than RING, RING_PRO, SOLO and SOLO_PRO, and
		// PLAY_MODE_LIVE is then posted without waiting for that call.
		mWatchLiveBtn.setOnClickListener(view -> {
			String message = getString(com.bradetro.R.string.Live_watch_video_sleep_off) + "\n\n" + getString(com.bradetro.R.string.Live_watch_video_sleep_on_again) + getString(com.bradetro.R.string.Live_watch_video_sleep_sure);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message);
			builder.setNegativeButton(getString(com.bradetro.R.string.Dialog_Btn_Cancel), (dialog, which) -> dialog.dismiss());
			builder.setPositiveButton(getString(com.bradetro.R.string.Dialog_Btn_OK), (dialog, which) -> {
				mWatchLiveBtn.setVisibility(View.GONE);
				mAlive = 1; // out of sleep mode, as the tablet's page does
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
					// their live view is woken over MQTT, as the play button does
					mStopWakeUp = false;
					connectDewarpDeviceStream();
				}
				if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
					mTestAPI.setCameraConfigJSON(mCid, "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean result) {
							if (!result) {
								onFail();
							}
						}

						@Override
						public void onFail() {
						}
					});
				}
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
				mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
			});
			builder.create().show();
		});
		mRtmpView.setOnClickListener(view -> {
			// A tap on the video reconnects only when all three hold: the ring play button is
			// hidden, the no-connection layout is showing, and the stream is not connected or has
			// no picture. Any other tap is ignored here.
			if (!mRingPlayBtn.isShown() && mNoConnectLayout.getVisibility() == View.VISIBLE && (!mRtmpView.getRtmpIsConnected() || !mRtmpView.getRtmpIsGotPicture())) {
				mRtmpState = RTMP_DISCONNECTED;
				if (mReplayStartTime == 0L) {
					if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
						if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
							if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
								if (mAlive == 2 && mMobileType == 1 || mIsUploadMobile) {
									if (mIsUploadMobile) {
										if (isAdded() && getActivity() != null) {
											((IpCamFragmentActivity) getActivity()).goUploadMobile();
										}
									} else {
										mStopWakeUp = false;
										remoteMobileWakeUp();
									}
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
								}
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
							}
						} else {
							// Unlike the retry button, SOLO_3 and SOLO_ECO also post PLAY_MODE_LIVE
							// after connecting here. SOLO_2 and RING_2 still do not.
							mStopWakeUp = false;
							connectDewarpDeviceStream();
							mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
						}
					} else {
						mStopWakeUp = false;
						connectDewarpDeviceStream();
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
				}
				mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
					@Override
					public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
						DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
						mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
						if (mClickSearchFunc) {
							ipCamViewModel.setSearchClick(false);
						}
					}

					@Override
					public void nativeConnectionCallback(int mode, int state) {
						mKeepAliveLiveCounter = 0;
						if (mode == 2) {
							DBLog.d(TAG, "nativeConnectionCallback Live Relay");
							mLiveRelay = true;
						} else {
							DBLog.d(TAG, "nativeConnectionCallback Live P2P");
							mLiveRelay = false;
						}
					}

					@Override
					public void nativeAudioDataCallback(byte[] data, int length) {
					}

					@Override
					public void nativeBradeTroConnectionModeCallback(int mode) {
					}
				};
				RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);
				setEventCheckTimer();
			}
		});
		mLandBtnKeeper.setOnClickListener(view -> {
			mLandscapeUIDisappearTime = 0;
			if (mLandBtnKeeper.isActivated()) {
				mLandBtnKeeper.setActivated(false);
				showUIForLandscape(false, false);
			} else {
				mLandBtnKeeper.setActivated(true);
			}
		});
		mLayoutSound.setOnClickListener(view -> setAudioClick(false));
		mLayoutSound_fr.setOnClickListener(view -> setAudioClick(false));
		mLayoutSound_jp.setOnClickListener(view -> setAudioClick(false));
		mLayoutSound_de.setOnClickListener(view -> setAudioClick(false));
		mLandBtnAudio.setOnClickListener(view -> setAudioClick(true));
		mLayoutSnapshot.setOnClickListener(view -> setSnapShotClick());
		mLayoutSnapshot_fr.setOnClickListener(view -> setSnapShotClick());
		mLayoutSnapshot_jp.setOnClickListener(view -> setSnapShotClick());
		mLayoutSnapshot_de.setOnClickListener(view -> setSnapShotClick());
		mLandBtnSnapShot.setOnClickListener(view -> setSnapShotClick());
		mLandBtnPlaybackSnapShot.setOnClickListener(view -> setSnapShotClick());
		mLayout30p.setOnClickListener(view -> set30sClick());
		mLayout30p_fr.setOnClickListener(view -> set30sClick());
		mLayout30p_jp.setOnClickListener(view -> set30sClick());
		mLayout30p_de.setOnClickListener(view -> set30sClick());
		mLandBtn30Seconds.setOnClickListener(view -> set30sClick());
		mLayoutShare.setOnClickListener(view -> setShareClick());
		mLayoutShare_fr.setOnClickListener(view -> setShareClick());
		mLayoutShare_jp.setOnClickListener(view -> setShareClick());
		mLayoutShare_de.setOnClickListener(view -> setShareClick());
		mptzPanelopener.setOnClickListener(view -> {
			// A viewer who is neither the owner nor granted PT rights (mPt_enable) gets a message,
			// and the panel stays closed.
			if (!mOwner && !mPt_enable) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_pt_not_authorized_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			mImgLinear.setVisibility(View.GONE);
			mImgLinear1.setVisibility(View.GONE);
			// EVA uses mImgLinear2 and mPTZPanel. Every other model uses mImgLinear3, the mline
			// divider and mPTZPanel_v2.
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				mImgLinear2.setVisibility(View.VISIBLE);
			} else {
				mImgLinear3.setVisibility(View.VISIBLE);
				mline.setVisibility(View.VISIBLE);
			}
			mShowBar = false;
			mptzPanelcloser.setVisibility(View.VISIBLE);
			mptzPanelcloser_v2.setVisibility(View.VISIBLE);
			mptzPanelopener.setVisibility(View.INVISIBLE);
			((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
			if (mTimelinePanel.getVisibility() == View.VISIBLE) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
					// mImgLinear1 was just set GONE, but getWidth and getHeight still return the
					// last laid-out size because no layout pass has run since. That size is then
					// pinned as fixed layout params.
					int width = mImgLinear1.getWidth();
					int height = mImgLinear1.getHeight();
					mTimelinePanel.setVisibility(View.GONE);
					mPTZPanel.setVisibility(View.VISIBLE);
					mImgLinear1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				} else {
					mTimelinePanel.setVisibility(View.INVISIBLE);
					mLayoutTimelineView.setVisibility(View.INVISIBLE);
					mLayoutTimelineTool.setVisibility(View.INVISIBLE);
					mPTZPanel_v2.setVisibility(View.VISIBLE);
					// show the PTZ tips once the panel is laid out, unless the user turned them off
					mPTZPanel_v2.post(() -> {
						// Visibility is checked again because the panel can be closed before the
						// posted runnable runs. Mode 0 opens the tips preferences as private.
						if (mPTZPanel_v2.getVisibility() == View.VISIBLE) {
							// EVA_2, BABYCAM, BABYCAM_PRO, EVAPRO and PT_1 get the EVA 2 tips,
							// MIBO gets its own tips, and every other model gets none.
							if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
								if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO && !getContext().getSharedPreferences("MiboTips", Context.MODE_PRIVATE).getBoolean("dontShowTipsAgain", false)) {
									show_mibo_tips();
								}
							} else if (!getContext().getSharedPreferences("Eva2Tips", Context.MODE_PRIVATE).getBoolean("dontShowTipsAgain", false)) {
								show_eva2_tips();
							}
						}
					});
				}
			}
		});
		mptzPanelopener_noplan.setOnClickListener(view -> {
			if (!mOwner && !mPt_enable) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_pt_not_authorized_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			mImgLinear.setVisibility(View.GONE);
			mImgLinear1.setVisibility(View.GONE);
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				mImgLinear2.setVisibility(View.VISIBLE);
			} else {
				mImgLinear3.setVisibility(View.VISIBLE);
				mline.setVisibility(View.VISIBLE);
			}
			mShowBar = false;
			// Read after mImgLinear1 is set GONE, so this still holds the last laid-out size.
			int width = mImgLinear1.getWidth();
			int height = mImgLinear1.getHeight();
			mptzPanelcloser.setVisibility(View.VISIBLE);
			mptzPanelcloser_v2.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.INVISIBLE);
			if (mTimelinePanel.getVisibility() == View.VISIBLE) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
					mTimelinePanel.setVisibility(View.GONE);
					mPTZPanel.setVisibility(View.VISIBLE);
					mImgLinear1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				} else {
					mTimelinePanel.setVisibility(View.INVISIBLE);
					mLayoutTimelineView.setVisibility(View.INVISIBLE);
					mLayoutTimelineTool.setVisibility(View.INVISIBLE);
					mPTZPanel_v2.setVisibility(View.VISIBLE);
				}
			}
			((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
			// The preset row takes the height of the activity's tab host and is centred
			// vertically; gravity 16 is Gravity.CENTER_VERTICAL.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((IpCamFragmentActivity) getActivity()).getTabHostHeight());
			params.gravity = 16;
			mLayoutPreset.setLayoutParams(params);
		});
		mptzPanelopener_Twoway_noplan.setOnClickListener(view -> {
			if (!mOwner && !mPt_enable) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_pt_not_authorized_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			mImgLinear.setVisibility(View.GONE);
			mImgLinear1.setVisibility(View.GONE);
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				mImgLinear2.setVisibility(View.VISIBLE);
			} else {
				mImgLinear3.setVisibility(View.VISIBLE);
				mline.setVisibility(View.VISIBLE);
			}
			mShowBar = false;
			int width = mImgLinear1.getWidth();
			int height = mImgLinear1.getHeight();
			mptzPanelcloser.setVisibility(View.VISIBLE);
			mptzPanelcloser_v2.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.INVISIBLE);
			if (mTimelinePanel.getVisibility() == View.VISIBLE) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
					mTimelinePanel.setVisibility(View.GONE);
					mPTZPanel.setVisibility(View.VISIBLE);
					mImgLinear1.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				} else {
					mTimelinePanel.setVisibility(View.INVISIBLE);
					mLayoutTimelineView.setVisibility(View.INVISIBLE);
					mLayoutTimelineTool.setVisibility(View.INVISIBLE);
					mPTZPanel_v2.setVisibility(View.VISIBLE);
				}
			}
			((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((IpCamFragmentActivity) getActivity()).getTabHostHeight());
			params.gravity = 16;
			mLayoutPreset.setLayoutParams(params);
		});
		mptzPanelcloser.setOnClickListener(view -> {
			mImgLinear.setVisibility(View.VISIBLE);
			mImgLinear1.setVisibility(View.VISIBLE);
			mImgLinear2.setVisibility(View.GONE);
			mImgLinear3.setVisibility(View.GONE);
			mline.setVisibility(View.GONE);
			mShowBar = true;
			mptzPanelcloser.setVisibility(View.INVISIBLE);
			mptzPanelopener.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.VISIBLE);
			mTimelinePanel.setVisibility(View.VISIBLE);
			// The timeline panel always comes back, but the timeline view and tool rows return
			// only while mIsBgShow is false.
			if (!mIsBgShow) {
				mLayoutTimelineView.setVisibility(View.VISIBLE);
				mLayoutTimelineTool.setVisibility(View.VISIBLE);
			}
			mPTZPanel.setVisibility(View.GONE);
			((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
		});
		// EVA is driven through onPTZControl, the other models take native PTZ commands
		mPTZPan.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				onPTZControl("pan", "0");
			} else {
				RtmpLiveNative.sendPtzCmd(11, 0);
			}
		});
		mPTZHome.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				onPTZControl("home", "0");
			} else {
				RtmpLiveNative.sendPtzCmd(0, 0);
			}
		});
		mPTZStop.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				onPTZControl("stop", "0");
			} else {
				RtmpLiveNative.sendPtzCmd(2, 0);
			}
		});
		mPTZTour.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
				ptzTourGo();
			} else {
				RtmpLiveNative.sendPtzCmd(13, 0);
			}
		});
		mPTZHumanTrack.setOnClickListener(view -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Human tracking option");
			// The chosen index goes straight to setHumanTrack: 0 for "Disable", 1 for "Back to
			// home", 2 for "Stay". -1 leaves no item checked.
			builder.setSingleChoiceItems(new CharSequence[]{"Disable", "Back to home", "Stay"}, -1, (dialog, which) -> {
				setHumanTrack(which);
				dialog.dismiss();
			});
			builder.create().show();
		});
		mPreset_1_v2.setOnClickListener(view -> {
			// A preset whose name is null, the text "null" or empty counts as unset, and tapping
			// it does nothing.
			if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
				goToPreset(1);
			}
		});
		// Returning false lets the click and long-click listeners still fire. This handler only
		// paints the background: the highlight on down, white again on up.
		mPreset_1_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p1.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p1.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		// long press: take a snapshot of the stream and open the preset setting dialog with it
		mPreset_1_v2.setOnLongClickListener(view -> {
			// Returning true consumes the long press and opens no preset dialog. This happens only
			// when the viewer is not the owner (mMyUid differs from mUid) and the camera is in one
			// of three groups. A serial containing SWP010 or SWP011 needs firmware of at least
			// 1.0047. A serial containing SWP012 or SWP013 needs at least 1.1017. BRADETRO_PT_1
			// needs at least 1.04. && binds tighter than ||, so each firmware bound applies only
			// to its own group. Owners always reach the dialog.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			// The pattern gives year, month and unpadded day, then hour (k, 1 to 24), minute and
			// second. All three are unpadded and run together with no separator, so 9:05:07 comes
			// out as 957. The user id is put in front of the stamp.
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			// If the cache Pictures folder is missing and cannot be made, a relative Pictures
			// folder is tried. path switches to the root-level Pictures only when that folder is
			// newly created; otherwise path keeps the cache location.
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			// The snapshot name is stamped with the stream time from getRtmpTime, not the phone
			// clock, and is formatted in mTimeZone. Long.parseLong throws NumberFormatException if
			// that text is not a plain number.
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			// wait up to 10 s for the snapshot file
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						// Decoding starts 500 ms after the file is first seen, not on the same
						// tick. new Handler() binds to the looper of the thread running onTick.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The decoded image is copied into a mutable ARGB_8888 bitmap for
								// the dialog. The source file is deleted right after, so snapshots
								// do not pile up in the cache.
								Bitmap decoded = BitmapFactory.decodeFile(fileName);
								if (decoded == null) {
									return;
								}
								Bitmap bitmap = Bitmap.createBitmap(decoded).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 1, mPreset_1_v2.getText().toString(), bitmap);
								// 1 is Window.FEATURE_NO_TITLE, which has to be requested before
								// show().
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										// Deleting calls pstconfig with an empty name and flag 1;
										// saving passes the typed name and flag 0. On success the
										// PT info is reloaded only while the fragment is still
										// attached. On failure a timeout toast appears only if an
										// activity is present.
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								// An empty slot has nothing to delete, so the delete button is
								// disabled once the dialog is up.
								if (preset_1_str == null || preset_1_str.equals("null") || preset_1_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		mPreset_2_v2.setOnClickListener(view -> {
			if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
				goToPreset(2);
			}
		});
		mPreset_2_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p2.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p2.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		mPreset_2_v2.setOnLongClickListener(view -> {
			// Same owner and firmware gate as the preset 1 long press.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Bitmap decoded = BitmapFactory.decodeFile(fileName);
								if (decoded == null) {
									return;
								}
								Bitmap bitmap = Bitmap.createBitmap(decoded).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 2, mPreset_2_v2.getText().toString(), bitmap);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								if (preset_2_str == null || preset_2_str.equals("null") || preset_2_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		mPreset_3_v2.setOnClickListener(view -> {
			if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
				goToPreset(3);
			}
		});
		mPreset_3_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p3.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p3.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		mPreset_3_v2.setOnLongClickListener(view -> {
			// Same owner and firmware gate as the preset 1 long press.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Bitmap decoded = BitmapFactory.decodeFile(fileName);
								if (decoded == null) {
									return;
								}
								Bitmap bitmap = Bitmap.createBitmap(decoded).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 3, mPreset_3_v2.getText().toString(), bitmap);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								if (preset_3_str == null || preset_3_str.equals("null") || preset_3_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		mPreset_4_v2.setOnClickListener(view -> {
			if (preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty()) {
				goToPreset(4);
			}
		});
		mPreset_4_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				bg_btn_p4.setBackgroundColor(getResources().getColor(android.R.color.white));
			} else {
				bg_btn_p4.setBackgroundColor(getResources().getColor(com.bradetro.R.color.btn_ptz_switch_selected));
			}
			return false;
		});
		mPreset_4_v2.setOnLongClickListener(view -> {
			// Same owner and firmware gate as the preset 1 long press.
			if (!mMyUid.equals(mUid) && ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047F || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017F || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= 1.04F)) {
				return true;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
			format.setTimeZone(mTimeZone);
			Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
			String path = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
			File dir = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
			if (!dir.exists() && !dir.mkdir()) {
				File fallbackDir = new File(Environment.DIRECTORY_PICTURES);
				if (!fallbackDir.exists() && fallbackDir.mkdir()) {
					path = "/" + Environment.DIRECTORY_PICTURES;
				}
			}
			calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
			String fileName = path + "/" + mMyUid + format.format(calendar.getTime()) + ".jpg";
			RtmpLiveNative.rtmpSnapshot(fileName);
			new CountDownTimer(10000L, 100L) {
				@Override
				public void onTick(long millisUntilFinished) {
					File srcFile = new File(fileName);
					if (srcFile.exists()) {
						cancel();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Bitmap decoded = BitmapFactory.decodeFile(fileName);
								if (decoded == null) {
									return;
								}
								Bitmap bitmap = Bitmap.createBitmap(decoded).copy(Bitmap.Config.ARGB_8888, true);
								PtzPresetPointSettingDialog dialog = new PtzPresetPointSettingDialog(getActivity(), 4, mPreset_4_v2.getText().toString(), bitmap);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								srcFile.delete();
								dialog.setPtzPresetPointSettingDialogListener(new PtzPresetPointSettingDialog.PtzPresetPointSettingDialogListener() {
									@Override
									public void dialogDeletePoint(int point) {
										mTestAPI.pstconfig(mCid, mUid, "", point, 1, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}

									@Override
									public void dialogSavePoint(int point, String name) {
										mTestAPI.pstconfig(mCid, mUid, name, point, 0, new TestAPI.TestAPICallback<Boolean>() {
											@Override
											public void onComplete(Boolean result) {
												if (isAdded()) {
													update_info_pt_camera();
												}
											}

											@Override
											public void onFail() {
												if (getActivity() != null) {
													showConfirmToast(getString(com.bradetro.R.string.Message_ConnectionTimeOut));
												}
											}
										});
									}
								});
								dialog.show();
								if (preset_4_str == null || preset_4_str.equals("null") || preset_4_str.isEmpty()) {
									dialog.setDelectButtonEnable(false);
								}
							}
						}, 500L);
					} else {
						DBLog.d(TAG, "src picture not exists");
					}
				}

				@Override
				public void onFinish() {
					showProgressDialog(false, 14);
				}
			}.start();
			return true;
		});
		btn_ptz_tips.setOnClickListener(view -> {
			// Same model split as the automatic tips. Models outside both groups get nothing from
			// this button.
			if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
					show_mibo_tips();
				}
			} else {
				show_eva2_tips();
			}
		});
		mptzPanelcloser_v2.setOnClickListener(view -> {
			mImgLinear.setVisibility(View.VISIBLE);
			mImgLinear1.setVisibility(View.VISIBLE);
			mImgLinear2.setVisibility(View.GONE);
			mImgLinear3.setVisibility(View.GONE);
			mline.setVisibility(View.GONE);
			mShowBar = true;
			mptzPanelcloser.setVisibility(View.INVISIBLE);
			mptzPanelopener.setVisibility(View.VISIBLE);
			mptzPanelopener_noplan.setVisibility(View.VISIBLE);
			mTimelinePanel.setVisibility(View.VISIBLE);
			if (!mIsBgShow) {
				mLayoutTimelineView.setVisibility(View.VISIBLE);
				mLayoutTimelineTool.setVisibility(View.VISIBLE);
			}
			mPTZPanel_v2.setVisibility(View.GONE);
			((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
		});
		layout_ptz_pan_v2.setOnClickListener(view -> {
			enable_ptz_switch(false, 2);
			// While ptz_type_ptz_status is 1 the button sends "stop"; otherwise it sends "pan", so
			// the button toggles.
			if (ptz_type_ptz_status == 1) {
				onPTZControl("stop", "0");
			} else {
				onPTZControl("pan", "0");
			}
		});
		// Example: with presets 1 and 3 set the count is 2 and patrol goes ahead. With only preset
		// 4 set the count is 1 and the dialog is shown.
		layout_ptz_patrol_v2.setOnClickListener(view -> {
			// patrolling needs at least two saved presets
			int presetCount;
			if (preset_1_str != null && !preset_1_str.equals("null") && !preset_1_str.isEmpty()) {
				presetCount = 1;
			} else {
				presetCount = 0;
			}
			if (preset_2_str != null && !preset_2_str.equals("null") && !preset_2_str.isEmpty()) {
				presetCount++;
			}
			if (preset_3_str != null && !preset_3_str.equals("null") && !preset_3_str.isEmpty()) {
				presetCount++;
			}
			if ((preset_4_str != null && !preset_4_str.equals("null") && !preset_4_str.isEmpty() ? presetCount + 1 : presetCount) < 2) {
				AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
				dialog.setMessage(getString(com.bradetro.R.string.Live_eva2_least2preset_msg));
				dialog.setCanceledOnTouchOutside(false);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.bradetro.R.string.Dialog_Btn_OK), (dialogInterface, which) -> dialogInterface.dismiss());
				dialog.show();
				return;
			}
			enable_ptz_switch(false, 3);
			// While ptz_type_ptz_status is 2 the same button sends "stop"; otherwise it starts the
			// tour, so the button toggles.
			if (ptz_type_ptz_status == 2) {
				onPTZControl("stop", "0");
			} else {
				ptzTourGo();
			}
		});
		layout_ptz_human_tracking_v2.setOnClickListener(view -> {
			enable_ptz_switch(false, 5);
			// A PTZ status of 3 or 4 counts as tracking already on, so a tap sends 0. Otherwise
			// the mode is 2 when ptz_type_human_tracking is 2, else 1. On MIBO a pet status of 3
			// forces 1 and a pet status of 4 forces 2.
			if (ptz_type_ptz_status != 3 && ptz_type_ptz_status != 4) {
				int humanTracking = ptz_type_human_tracking;
				int mode = 1;
				int defaultMode = humanTracking == 2 ? 2 : 1;
				if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
					if (ptz_type_pet_status != 3) {
						if (ptz_type_pet_status == 4) {
							mode = 2;
						} else {
							mode = defaultMode;
						}
					}
				} else {
					mode = defaultMode;
				}
				setHumanTrack(mode);
			} else {
				setHumanTrack(0);
			}
		});
		layout_ptz_pet_tracking_v2.setOnClickListener(view -> {
			enable_ptz_switch(false, 11);
			if (ptz_type_pet_status != 3 && ptz_type_pet_status != 4) {
				int defaultMode = ptz_type_pet_tracking == 2 ? 2 : 1;
				// This mirrors human tracking. A PTZ status of 3 forces 1 and 4 forces 2;
				// otherwise the mode is 2 only when ptz_type_pet_tracking is 2. Example: PTZ
				// status 4 with pet tracking 1 gives mode 2.
				int mode = ptz_type_ptz_status != 3 ? ptz_type_ptz_status == 4 ? 2 : defaultMode : 1;
				setPetTrack(mode);
			} else {
				setPetTrack(0);
			}
		});
		layout_ptz_setting_v2.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
				showMiboPtzDialog();
			} else {
				showEva2PtzDialog();
			}
		});
		// Home fires on release, not on press; the press only swaps the pad image. Returning false
		// leaves the event to the view.
		mPTZHome_v2.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_DOWN) {
				if (action != MotionEvent.ACTION_UP) {
					return false;
				}
				mImgPt.setImageResource(com.bradetro.R.drawable.img_pt_contrl_default);
				onPTZControl("home", "0");
			} else {
				mImgPt.setImageResource(com.bradetro.R.drawable.img_pt_contrl_home);
			}
			return false;
		});
		// All four direction pads share the setPt*Click handlers, and the boolean tells the
		// landscape button from the portrait one.
		mPTZUp.setOnTouchListener((view, event) -> {
			setPtUpClick(event, false);
			return false;
		});
		mLandBtnPTUp.setOnTouchListener((view, event) -> {
			setPtUpClick(event, true);
			return false;
		});
		mPTZDown.setOnTouchListener((view, event) -> {
			setPtDownClick(event, false);
			return false;
		});
		mLandBtnPTDown.setOnTouchListener((view, event) -> {
			setPtDownClick(event, true);
			return false;
		});
		mPTZLeft.setOnTouchListener((view, event) -> {
			setPtLeftClick(event, false);
			return false;
		});
		mLandBtnPTLeft.setOnTouchListener((view, event) -> {
			setPtLeftClick(event, true);
			return false;
		});
		mPTZRight.setOnTouchListener((view, event) -> {
			setPtRightClick(event, false);
			return false;
		});
		mLandBtnPTRight.setOnTouchListener((view, event) -> {
			setPtRightClick(event, true);
			return false;
		});
		mLayoutTimeChooser.setOnClickListener(view -> setTimeSearchClick());
		mLayoutTimeChooser_fr.setOnClickListener(view -> setTimeSearchClick());
		mLayoutTimeChooser_jp.setOnClickListener(view -> setTimeSearchClick());
		mLayoutTimeChooser_de.setOnClickListener(view -> setTimeSearchClick());
		mLandBtnSearch.setOnClickListener(view -> {
			// The static flags are set first so that showUIForLandscape and the time search dialog
			// see the new state.
			mIsWorkingFlag = true;
			mIsKeepWorkingFlag = true;
			mControlUIFlag = false;
			showUIForLandscape(mIsWorkingFlag, true);
			timeSearchDialog_pad();
		});
		mLandBtnPlaybackSearch.setOnClickListener(view -> {
			mIsWorkingFlag = true;
			mIsKeepWorkingFlag = true;
			mControlUIFlag = false;
			showUIForLandscape(mIsWorkingFlag, true);
			timeSearchDialog_pad();
		});
		mMoreThanOneDay.setOnClickListener(view -> setMoreOneDayClick());
		mLandBtnMore.setOnClickListener(view -> setMoreOneDayClick());
		mEnableOneDay.setOnClickListener(view -> setOneDayClick());
		mLandBtnOne.setOnClickListener(view -> setOneDayClick());
		// Only mobile cameras react; on other models the tap does nothing.
		mBtnMobileAd.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
				setOneDayClick();
			}
		});
		mLandBtnMobileAd.setOnClickListener(view -> {
			if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
				setOneDayClick();
			}
		});
		// Only mSpeedo is null-checked, so every other view used here has to be bound before this
		// runs.
		if (mSpeedo != null) {
			mSpeedo.setOnSeekChangeListener(new OnSeekChangeListener() {
				@Override
				public void onStopTrackingTouch(IndicatorSeekBar bar) {
					// the seek bar runs opposite to the speed value sent to the camera
					mTestAPI.setSpeed(mCid, mUid, Integer.toString(2 - bar.getProgress()), new TestAPI.TestAPICallback<Boolean>() {
						@Override
						public void onComplete(Boolean result) {
						}

						@Override
						public void onFail() {
						}
					});
				}

				@Override
				public void onSeeking(SeekParams params) {
				}

				@Override
				public void onStartTrackingTouch(IndicatorSeekBar bar) {
				}
			});
		}
		// When no recording exists, PLAY_MODE_STOP and ACTION_SHOW_NO_RECORD_DIALOG are posted in
		// that order.
		mOnNoRecordListener = new TUTKClient.OnNoRecordListener() {
			@Override
			public void noRecord() {
				mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
				mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_RECORD_DIALOG, mToken));
			}
		};
		mBtnFourChannels.setOnClickListener(view -> setFhClick());
		mLandBtnFourChannels.setOnClickListener(view -> setFhClick());
		// These flags are static, so they are shared by every instance and survive recreation of
		// the fragment.
		mBtnFullScreen.setOnClickListener(view -> {
			mFullScreenBackToPortrait = false;
			mFullScreenClick = true;
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mGlobalApplication.set_fh_startTo(0);
			gIsNeedToSleep = false;
		});
		setLandTalkBtn(false);
		mLandBtnTalk.setOnClickListener(view -> {
			// Baby cams go through babyCamStartTwoway and leave mFuncSelected and the talk icon
			// untouched. Other models toggle the activity's mFuncSelected, start or stop two-way
			// with it, and show the red icon while talking.
			if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
				((IpCamFragmentActivity) getActivity()).mFuncSelected = !((IpCamFragmentActivity) getActivity()).mFuncSelected;
				boolean funcSelected = ((IpCamFragmentActivity) getActivity()).mFuncSelected;
				((IpCamFragmentActivity) getActivity()).startTwoWay(funcSelected);
				mLandBtnTalk.setActivated(funcSelected);
				if (funcSelected) {
					mLandBtnTalk.setImageResource(com.bradetro.R.drawable.land_tool_talk_red_v2);
					((IpCamFragmentActivity) getActivity()).changeTalkImage(true);
				} else {
					mLandBtnTalk.setImageResource(com.bradetro.R.drawable.land_tool_talk_w_v2);
					((IpCamFragmentActivity) getActivity()).changeTalkImage(false);
				}
			} else {
				((IpCamFragmentActivity) getActivity()).babyCamStartTwoway();
			}
		});
		mLandBtnCloseFullScreen.setOnClickListener(view -> {
			// mFullScreenBackToPortrait marks this as a return from full screen rather than a plain
			// rotation.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mGlobalApplication.set_fh_startTo(0);
			mFullScreenClick = false;
			mFullScreenBackToPortrait = true;
			gIsNeedToSleep = false;
		});
		mLandBtnCloseFullScreen2.setOnClickListener(view -> {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mGlobalApplication.set_fh_startTo(0);
			mFullScreenClick = false;
			mFullScreenBackToPortrait = true;
			gIsNeedToSleep = false;
		});
		mImgFrontCamera.setOnClickListener(view -> setFrontCamera());
		mImgBackCamera.setOnClickListener(view -> setBackCamera());
		// A mMobileCameraId of -1 disables the back-camera button.
		if (mMobileCameraId == -1) {
			mImgBackCamera.setEnabled(false);
		} else {
			mImgBackCamera.setEnabled(true);
		}
	}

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
            // With neither cloud nor device recording, ACTION_SHOW_NO_RECORD_DIALOG is posted
            // instead of starting playback.
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_NO_RECORD_DIALOG, mToken));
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
        setLoadingUI(LOADING_SHOW_REMOTE_WAKING_WAITING);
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
        // Pending ACTION_SHOW_NO_VIDEO_CONNECTION is dropped before going live, so it cannot act on
        // the playback state being left.
        if (mHandler != null) mHandler.removeMessages(ACTION_SHOW_NO_VIDEO_CONNECTION);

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

                mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE, mToken));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
            }

            // This points at the last item, or -1 when the adapter is empty.
            mIntRvEventListPosition = mAdapterEventList.getItemCount() - 1;
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SCROLL_EVENT_LIST, mToken));
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_SELECTED_EVENT_LIST, mToken));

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
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE, mToken));
        } else { // go loading
            switchPlayMode(PLAY_MODE_OFFLINE);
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

            mPlayMode = PLAY_MODE_STOP;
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

    private void setAudioClick(boolean isPortrait) {
        mIsWorkingFlag = true;
        showUIForLandscape(true, isPortrait);
        // All four localized sound layouts and the landscape one are set alike, so whichever
        // layout is shown matches mVoice.
        if (this.mVoice) {
            mLayoutSound.setActivated(false);
            //FRANCE
            mLayoutSound_fr.setActivated(false);
            //JAPAN
            mLayoutSound_jp.setActivated(false);
            //GERMAN
            mLayoutSound_de.setActivated(false);
            mLandLayoutAudio.setActivated(false);
            this.mVoice = false;
            voiceMute(!false);
        } else {
            mLayoutSound.setActivated(true);
            //FRANCE
            mLayoutSound_fr.setActivated(true);

            //JAPAN
            mLayoutSound_jp.setActivated(true);

            //GERMAN
            mLayoutSound_de.setActivated(true);
            mLandLayoutAudio.setActivated(true);
            this.mVoice = true;
            voiceMute(!true);
        }
        // isSoundActivated is the inverse of the layout's activated state, so it ends up equal to
        // !mVoice. Turning voice off leaves it true.
        isSoundActivated = !mLayoutSound.isActivated();
    }

    private void handleSnapshot(Bitmap bitmap, String strPath, String fileName) {
        // The unmarked frame is written first. A failure here returns with no dialog; only a
        // failure on the watermarked write shows the fail dialog.
        try {
            FileOutputStream out = new FileOutputStream(strPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The watermark is drawn on an ARGB_8888 mutable copy, because a bitmap from
        // BitmapFactory.decodeFile may be immutable and cannot be drawn on.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        WatermarkTransformation watermarkTransformation = new WatermarkTransformation(getContext(), mutableBitmap);
        Bitmap bitmap_mark = watermarkTransformation.transform(mutableBitmap);

        File path = new File(getActivity().getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
        File file = new File(path, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap_mark.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            showTakePictureDialog_fail(fileName);
            return;
        }

        saveImageToGallery(getActivity().getApplicationContext(), fileName, bitmap_mark);

        // The success dialog gets the unmarked in-memory bitmap, while the gallery gets
        // bitmap_mark.
        showTakePictureDialog_suc(strPath, fileName, bitmap);
    }

    private void setSnapShotClick() {
        if (mRtmpState != RTMP_CONNECTED) {
            return;
        }
        showProgressDialog(true);

        // Pattern fields d, k, m and s are not zero-padded, so names can repeat for different
        // times: 1:23:04 gives "1234" and 12:03:04 also gives "1234", and the later snapshot
        // overwrites the earlier file. Pattern letter k counts hours 1 to 24, so midnight formats
        // as 24.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
        sdf.setTimeZone(mTimeZone);
        Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
        // The name comes from the stream's own time in milliseconds, not the device clock,
        // formatted in mTimeZone. Long.parseLong throws NumberFormatException if getRtmpTime() is
        // not a plain number.
        long l_localTime = Long.parseLong(mRtmpView.getRtmpTime());
        calendar.setTimeInMillis(l_localTime);
        String strPath = getActivity().getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
        // strFile is strPath plus "/" plus fileName, so handleSnapshot's second write to the cache
        // Pictures folder lands on this same file and replaces the plain JPEG with the watermarked
        // one.
        final String strFile = strPath + "/" + mMyUid + sdf.format(calendar.getTime()) + ".jpg";
        final String fileName = mMyUid + sdf.format(calendar.getTime()) + ".jpg";
        File path = new File(strPath);
        if (!path.exists()) {
            boolean b = path.mkdirs();
            if (!b) {
                showProgressDialog(false);
                return;
            }
        }

        mIsWorkingFlag = true;
        showUIForLandscape(true, true);
        // SOLO_2 and RING_2 grab the frame through captureBitmap; every other type has the native
        // layer write the JPEG to strFile.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            captureBitmap(new BitmapReadyCallbacks() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    handleSnapshot(bitmap, strFile, fileName);
                    showProgressDialog(false);
                }
            });
        } else {
            RtmpLiveNative.rtmpSnapshot(strFile);
            // The native call returns before the file is known to exist. It is checked once, 500
            // ms later, and any file still absent or not decodable then is reported as a failed
            // snapshot.
            new Handler().postDelayed(() -> {
                Bitmap bitmap = BitmapFactory.decodeFile(strFile);
                if (bitmap != null) {
                    showProgressDialog(false);
                    handleSnapshot(bitmap, strFile, fileName);
                } else {
                    showProgressDialog(false);
                    showTakePictureDialog_fail(fileName);
                }
            }, 500);
        }
    }

    private void setShareClick() {
        showProgressDialog(true, 13);
        mTestAPI.listShareItems(this.mCid, new TestAPI.TestAPICancelCallback<ShareListData>() {
            @Override
            public void onComplete(ShareListData result) {
                showProgressDialog(false, 12);
                // https_code is a shared static from HttpClientManager, read before result. A 401
                // sends the user to the password check whatever result holds.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                // A null result only closes the dialog. An empty list opens Share1Activity with
                // noemail true; a non-empty list opens Share2Activity with noemail false.
                if (result != null) {
                    // Only this path clears gIsNeedToSleep and stopStream before leaving for the
                    // share screens.
                    gIsNeedToSleep = false;
                    mGlobalApplication.setStopStream(false);
                    if (result.getArrayList().size() == 0) {
                        mGlobalApplication.set_fh_startTo(0);
                        mIsPhoneLivePage = false;
                        Intent it = new Intent(getActivity(), Share1Activity.class);
                        it.putExtra("cid", mCid);
                        it.putExtra("uid", mUid);
                        it.putExtra("sn", mSN);
                        it.putExtra("noemail", true);
                        showProgressDialog(false, 11);
                        startActivity(it);
                    } else {
                        mGlobalApplication.set_fh_startTo(0);
                        mIsPhoneLivePage = false;
                        Intent it = new Intent(getActivity(), Share2Activity.class);
                        it.putExtra("cid", mCid);
                        it.putExtra("uid", mUid);
                        it.putExtra("sn", mSN);
                        it.putExtra("noemail", false);
                        showProgressDialog(false, 10);
                        startActivity(it);
                    }
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                // A failure that was not cancelled takes the same route as an empty list. A
                // cancelled request opens nothing.
                if (!isCancelled) {
                    showProgressDialog(false, 9);
                    mGlobalApplication.set_fh_startTo(0);
                    mIsPhoneLivePage = false;
                    Intent it = new Intent(getActivity(), Share1Activity.class);
                    it.putExtra("cid", mCid);
                    it.putExtra("uid", mUid);
                    it.putExtra("sn", mSN);
                    it.putExtra("noemail", true);
                    startActivity(it);
                }
            }
        });
    }

    private void set30sClick() {
        mPlayback30Click = true;
        showUIForLandscape(false, false);
        switchPlayMode(PLAY_MODE_STOP);
        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY_30S, mToken));
    }


    private void setPtUpClick(final MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_up);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_up);
                setMuteded();
                // The earlier timer is cancelled before it is replaced. Otherwise two timers would
                // send commands together and the old one could no longer be cancelled.
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                // A daemon Timer sends the command at once and then every 200 ms on its own
                // thread, until ACTION_UP cancels it.
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(3, 0);
                    }
                }, 0, 200);

                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                // The click goes to the other layout's button: the landscape one when isPortrait,
                // the portrait one otherwise. That fires its click listeners too.
                if (isPortrait) {
                    this.mLandBtnPTUp.performClick();
                } else {
                    this.mPTZUp.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    private void setPtDownClick(MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_down);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_down);
                setMuteded();
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(4, 0);
                    }
                }, 0, 200);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                if (isPortrait) {
                    this.mLandBtnPTDown.performClick();
                } else {
                    this.mPTZDown.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    private void setPtLeftClick(MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_left);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_left);
                setMuteded();
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(5, 0);
                    }
                }, 0, 200);

                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                if (isPortrait) {
                    this.mLandBtnPTLeft.performClick();
                } else {
                    this.mPTZLeft.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    private void setPtRightClick(MotionEvent event, boolean isPortrait) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_right);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_right);
                setMuteded();
                if (mTimer_p2p_ptz != null)
                    mTimer_p2p_ptz.cancel();
                mTimer_p2p_ptz = new Timer(true);
                mTimer_p2p_ptz.schedule(new TimerTask() {
                    public void run() {
                        mIsWorkingFlag = true;
                        RtmpLiveNative.sendPtzCmd(6, 0);
                    }
                }, 0, 200);

                break;
            }
            case MotionEvent.ACTION_UP: {
                this.mImgPt.setImageResource(R.drawable.img_pt_contrl_default);
                this.mLandImgPT.setImageResource(R.drawable.img_full_screen_pt_default);
                this.mTimer_p2p_ptz.cancel();
                if (isPortrait) {
                    this.mLandBtnPTRight.performClick();
                } else {
                    this.mPTZRight.performClick();
                }

                UnMuteded();
                break;
            }
        }
    }

    // We need to store the original volume
    private void setMuteded() {
        if (mHandler != null) {
            // Removing what was posted with mUnmuteToken drops an unmute still waiting from an
            // earlier release. A new press within 3 s therefore keeps the sound down.
            mHandler.removeCallbacksAndMessages(mUnmuteToken);
        }
        // Store original volume
        if (!isMuted) {
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Flags 0 change the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            isMuted = true;
        }

    }

    // Use a handler to schedule a Runnable to unmute after 3 seconds
    private void UnMuteded() {
        // The volume comes back 3000 ms after release, unless setMuteded runs first and removes
        // this runnable.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (isMuted) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                    isMuted = false;
                }
            }
        }, mUnmuteToken, android.os.SystemClock.uptimeMillis() + 3000);
    }


    private void setTimeSearchClick() {
        mIsWorkingFlag = true;
        mIsKeepWorkingFlag = true;
        mControlUIFlag = false;
        showUIForLandscape(true, false);
        timeSearchDialog();
    }

    private void setMoreOneDayClick() {
        mGlobalApplication.set_fh_startTo(0);
        mIsPhoneLivePage = false;
        // BRADETRO_MOBILE goes to the web upgrade page; every other type opens NVRPlanActivity.
        if (this.mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
            it.putExtra("subscribe", true);
            startActivity(it);
        } else {
            Intent it = new Intent(getActivity(), NVRPlanActivity.class);
            it.putExtra("sn", mSN);
            it.putExtra("cid", mCid);
            startActivity(it);
        }
    }

    private void setOneDayClick() {
        mGlobalApplication.set_fh_startTo(0);
        mIsPhoneLivePage = false;
        mUpdateClick = true;
        // The alert_pid sent depends on the camera type: 201 for this group, 202 for the next, and
        // 2 for the rest once their trial is used.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=201");
            it.putExtra("subscribe", true);
            startActivity(it);
        } else {
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                Intent it = new Intent(getActivity(), WebViewActivity.class);
                it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=202");
                it.putExtra("subscribe", true);
                startActivity(it);
            } else {
                // Only the value 0 counts as an unused trial; any other value opens the upgrade
                // page.
                if (mFreeTrialUsed == 0) {
                    Intent it = new Intent(getActivity(), FreeTrialActivity.class);
                    it.putExtra("cid", mCid);
                    it.putExtra("uid", mUid);
                    it.putExtra("sn", mSN);
                    it.putExtra("timeoffset", mTimeoffset);
                    it.putExtra("tid", mTid);
                    it.putExtra("from_live", true);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getActivity(), WebViewActivity.class);
                    it.putExtra("url", getString(R.string.host_server_ip) + "/" + this.mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?alert_pid=2");
                    it.putExtra("subscribe", true);
                    startActivity(it);
                }
            }
        }
    }

    /**
     * Restarts the periodic checker. Any existing timer and task are cancelled first so that only
     * one checker is ever running; a failure there is logged and a new timer is still created.
     */
    private void setEventCheckTimer() {
        try {
            if (mEventCheckerTimer != null) {
                mEventCheckerTimerTask.cancel();
                mEventCheckerTimerTask = null;
                mEventCheckerTimer.cancel();
                mEventCheckerTimer.purge();
                mEventCheckerTimer = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        mEventCheckerTimer = new Timer();
        // Runs on the Timer thread, so UI changes are posted to mHandler as message codes, with
        // mToken as the object where one is passed.
        mEventCheckerTimerTask = new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                long timeMillis = calendar.getTimeInMillis();
                String currentTime = mDateFormat.format(new Date(timeMillis));
                /* UI Disappear */
                if (mIsLand) {
                    // mIsWorkingFlag is consumed here and cleared. mIsKeepWorkingFlag is not
                    // cleared, so while it stays set the counter is held at 500 and the timeout
                    // never fires.
                    if (mIsWorkingFlag || mIsKeepWorkingFlag) {
                        /* Reset value to zero */
                        mLandscapeUIDisappearTime = 0;
                        mIsWorkingFlag = false;
                    }
                    mLandscapeUIDisappearTime += 500;
                    // The threshold is passed on the 11th tick after a reset (5.5 s). The counter
                    // is not reset here, so ACTION_SHOW_LANDSCAPE_UI is then sent on every tick
                    // until a flag resets it.
                    if (mLandscapeUIDisappearTime > 5000) {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_LANDSCAPE_UI, mToken));
                    }
                }

                /* Get snapshot's thumbnail UI */
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PTZ_MOVING_ARROW, mToken));
                }

                // Connection status is not tracked in modes 2, 4, 5 and 7 or while the timeline is
                // being dragged. In those cases mRtmpState keeps its last value.
                if (mPlayMode != PLAY_MODE_STOP && mPlayMode != PLAY_MODE_IDLE && mPlayMode != PLAY_MODE_OFFLINE && mPlayMode != PLAY_MODE_REPLAY_30S && !mIsTimelineMoving) {
                    /* Rtmp status UI update */
                    if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) {
                        // ACTION_HIDE_LOADING_UI and ACTION_SHOW_PROGRESS_DIALOG_NO go out only on
                        // the change into the connected state, not on every connected tick.
                        if (mRtmpState != RTMP_CONNECTED) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_HIDE_LOADING_UI, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_PROGRESS_DIALOG_NO));
                        }
                        mRtmpState = RTMP_CONNECTED;
                        mDisconnectedTime = 0;

                        /* Snapshot UI enable */
                        if (!mLayoutSnapshot.isEnabled() || !mLandLayoutShot.isEnabled()) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_ENABLE_SNAPSHOT_BUTTON));
                        }
                        /* Two way UI enable */
                        IpCamFragmentActivity two = (IpCamFragmentActivity) getActivity();
                        if (two != null) {
                            if (!two.getTwowayClickable() && mPlayMode == PLAY_MODE_LIVE && !mIsStartFromNowOnAIr) {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_ENABLE_TWOWAY_BUTTON));
                            }
                        }
                        /* Playback Play/Pause UI enable */
                        if (mPlayMode == PLAY_MODE_REPLAY && !mPlayBackPlayPause.isEnabled()) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SET_PLAYBACK_PLAY_PAUSE_ENABLE));
                        }
                        /* Playback Accelerator UI enable */
                        if (mPlayMode == PLAY_MODE_REPLAY && !mPlayBackAccelerator_v2.isEnabled() && !mPlayBackDecelerator_v2.isEnabled()) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SET_PLAYBACK_SPEED));
                        }

                        /* Video Button */
                        if (mPlanDays == 0 || !mPlayBackAuthority || mPlayMode == PLAY_MODE_IDLE) {
                            if (mLayout30p.isEnabled() || mLandBtn30Seconds.isEnabled()) {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_DISABLE_30s_BUTTON, mToken));
                            }
                        } else {
                            if (mPlayMode == PLAY_MODE_LIVE && (!mPublish || mOwner)) {
                                if (!mLayout30p.isEnabled() || !mLandBtn30Seconds.isEnabled()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_ENABLE_30s_BUTTON, mToken));
                                }
                            } else if (mPlayMode == PLAY_MODE_LIVE && mPlayBackAuthority) {
                                if (!mLayout30p.isEnabled() || !mLandBtn30Seconds.isEnabled()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_ENABLE_30s_BUTTON, mToken));
                                }
                            }
                        }

                        /* Portrait screen Snapshot */
                        if (!mIsLand) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_MOBILE_CAMERA, mToken));
                        }
                    } else {
                        mRtmpState = RTMP_DISCONNECTED;
                        // Adds up only ticks without a picture; any tick with a picture resets it.
                        // It passes 30000 after 61 ticks (30.5 s), and from then on
                        // ACTION_SHOW_DISCONNECTED_DIALOG and PLAY_MODE_STOP repeat on every tick.
                        mDisconnectedTime += 500;
                        if (mDisconnectedTime > 30000) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_DIALOG, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                        }
                    }
                }

                /* Update the current RTMP time */
                if (mRtmpState == RTMP_CONNECTED && !mIsTimelineMoving && !mPlayBackPlayPause.isActivated()) {
                    String strTime = mRtmpView.getRtmpTime();
                    if (strTime != null && !strTime.isEmpty()) {
                        // The RTMP time is in milliseconds and is stored as-is. It is divided by
                        // 1000 wherever it meets second-based values.
                        mRTMPCurrentTime = Long.valueOf(mRtmpView.getRtmpTime());
                        if (mPlayMode == PLAY_MODE_REPLAY && mIntRvEventListSelected != -1) {
                            // mTimeChooserSelect is in seconds. For example, a current time of
                            // 1,700,000,045,000 ms against a selection of 1,700,000,000 s gives 45
                            // s, so ACTION_RESET_SELECTED_EVENT_LIST is sent.
                            long difference = Math.abs((mRTMPCurrentTime / 1000) - mTimeChooserSelect);
                            if (difference > 30 && !mIsEventClick) {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_SELECTED_EVENT_LIST, mToken));
                            }
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_RTMP_TIME, mToken));
                    }
                }

                if (mIsLoadNewRecordAndEvent) {
                    // New records and events are applied only when neither the event fetch nor the
                    // record fetch is still running. The flag is cleared only then, so it is
                    // retried on the next tick.
                    if (!mIsEventUpdating && !mIsRecordUpdating) {
                        if (!mIsFirstLoadRecordAndEvent) {
                            mTimelineView.runTouchTimerTask();
                            mLandTimelineView.runTouchTimerTask();
                        } else {
                            mIsFirstLoadRecordAndEvent = false;
                            // On the first load the timeline touch task is skipped when mAlive is
                            // 1. It is also skipped for BRADETRO_MOBILE with mAlive 2 and
                            // mMobileType 1.
                            if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE
                                || mAlive != 2 || mMobileType != 1)
                                && (mAlive != 1)) {
                                mTimelineView.runTouchTimerTask();
                                mLandTimelineView.runTouchTimerTask();
                            }
                        }
                        mIsLoadNewRecordAndEvent = false;
                    }
                }

                /* The camera is already connected */
                if (mRtmpState == RTMP_CONNECTED) {
                    if (mProgressDialog != null) {
                        showProgressDialog(false, 2);
                    }
                    if (mLayoutLoading.getVisibility() == View.VISIBLE) {
                        if (mPlayBack10Min) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_TAP_RETRY, mToken));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_HIDE_LOADING_UI, mToken));
                        }
                    }
                    switch (mPlayMode) {
                        case PLAY_MODE_LIVE:
                            mKeepAliveLiveTime += 500;
                            // If the interval is 0, this fires on every tick.
                            if (mKeepAliveLiveTime >= mKeepAliveLiveTimeInterval) {
                                mKeepAliveLiveTime = 0;
                                // The counter is not reset here. Once it reaches
                                // mKeepAliveLiveTimeCount, every later interval calls
                                // keepWatchLiveFunc instead of sending a keep-alive.
                                mKeepAliveLiveCounter++;

                                // These models also get a two-way keep-alive on every interval,
                                // even after the live keep-alive count is used up.
                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                    IpCamFragmentActivity activity = (IpCamFragmentActivity) getActivity();
                                    if (activity != null) {
                                        activity.twowayKeepAlive();
                                    }
                                }

                                if (mKeepAliveLiveCounter < mKeepAliveLiveTimeCount) {
                                    if (mIsP2P == 1 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                        // SOLO_2 and RING_2 send the serial keep-alive only from
                                        // firmware 1131 and 129 respectively. Below that, and for
                                        // other P2P cameras, nothing is sent.
                                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                            if (mFwVersion >= 129f && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                                mTestAPI.sendLivesn(mSN, mUid, mCid);
                                            } else if (mFwVersion >= 1131f && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                                mTestAPI.sendLivesn(mSN, mUid, mCid);
                                            }
                                        }
                                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                                    } else {
                                        /* Send Keep Live */
                                        String mVsHostLocal;
                                        // The video server host is passed only for localised
                                        // cameras; otherwise an empty host is sent.
                                        if (mIsLocalised > 0) {
                                            mVsHostLocal = mVsHost;
                                        } else {
                                            mVsHostLocal = "";
                                        }

                                        mTestAPI.liveRtmpUrl(mCid, mUid, mVsHostLocal, new TestAPI.TestAPICallback<String>() {
                                            @Override
                                            public void onComplete(String result) {
                                                DBLog.d(TAG, "[KeepAlive] mKeepAliveLiveCounter = " + mKeepAliveLiveCounter);
                                            }

                                            @Override
                                            public void onFail() {
                                                DBLog.d(TAG, "[KeepAlive] Live Failed");
                                            }
                                        });
                                    }
                                } else {
                                    keepWatchLiveFunc();
                                }
                            }
                            break;
                        case PLAY_MODE_REPLAY:
                            // playbackCheckTime runs on every connected replay tick, not only when
                            // the keep-alive interval elapses.
                            playbackCheckTime();
                            mKeepAliveReplayTime += 500;
                            if (mKeepAliveReplayTime >= mKeepAliveReplayTimeInterval) {
                                DBLog.d(TAG, "mKeepAliveReplayTime:" + mKeepAliveReplayTime + " mKeepAliveReplayTimeInterval:" + mKeepAliveReplayTimeInterval + " KEEP_ALIVE_REPLAY_TIME_COUNT:40");
                                mKeepAliveReplayTime = 0;
                                // The replay counter advances only for cloud playback or relayed
                                // on-device playback. On-device playback without relay never
                                // reaches the limit below.
                                if (mIsInCloud > 0 || ((mIsInDevice > 0) && mLiveRelay)) {
                                    mKeepAliveReplayCounter++;
                                }
                                DBLog.d(TAG, "[KeepAlive] mKeepAliveReplayCounter = " + mKeepAliveReplayCounter);
                                // The limit is 40 keep-alive intervals per unit of
                                // mKeepAliveCount, which is 40 when mKeepAliveCount is 1.
                                if (mKeepAliveReplayCounter < mKeepAliveCount * 40) {
                                    DBLog.d(TAG, "[KeepAlive] PLAY_MODE_REPLAY time = " + currentTime);
                                    /* Send Keep Live */
                                    if (mIsInDevice == 0) {
                                        // The keep-alive names the file by the last path segment
                                        // of the replay URL. For example, ".../abc/clip.flv" gives
                                        // "clip.flv". It is sent only for playback that is not on
                                        // the device.
                                        String[] urlSplit = mReplayUrl.split("/");
                                        String mFileName = urlSplit[urlSplit.length - 1];
                                        String mVsHostLocal;
                                        if (mIsLocalised > 0) {
                                            mVsHostLocal = mVsHost;
                                        } else {
                                            mVsHostLocal = "";
                                        }
                                        DBLog.d(TAG, "[KeepAlive] keepAlive");
                                        mTestAPI.keepAlive(mFileName, mIsInDevice, mVsHostLocal, new TestAPI.TestAPICallback<Boolean>() {
                                            @Override
                                            public void onComplete(Boolean result) {
                                            }

                                            @Override
                                            public void onFail() {
                                            }
                                        });
                                    }

                                } else {
                                    DBLog.d(TAG, "[KeepAlive] PLAY_MODE_STOP");
                                    DBLog.d(TAG, "[KeepAlive] ACTION_SHOW_TAP_RETRY");
                                    // Keeps the last playback position as the replay start time so
                                    // that playback can be resumed from there.
                                    String strTime = mRtmpView.getRtmpTime();
                                    if (strTime != null && !strTime.isEmpty()) {
                                        mReplayStartTime = Long.parseLong(strTime);
                                    }
                                    // Setting state 2 stops all keep-alive handling, because the
                                    // switch runs only in state 1. mPlayBack10Min makes the loading
                                    // check send ACTION_SHOW_TAP_RETRY instead of
                                    // ACTION_HIDE_LOADING_UI.
                                    mRtmpState = RTMP_DISCONNECTED;
                                    mPlayBack10Min = true;
                                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_TAP_RETRY, mToken));
                                    if (mIsInCloud > 0 || ((mIsInDevice > 0) && mLiveRelay)) {
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_ASK_KEEP_PLAYBACK, mToken));
                                    }
                                }
                            }
                            break;
                    }
                }

                /* Periodically get the latest events and records */
                if (mAlive == 1) {
                    if (mPlanDays > 0) {

                        mUpdateEventTime += 500;
                        // Each fetch runs after 121 ticks, about every 60.5 s, and only while
                        // mAlive is 1 and the plan has days.
                        if (mUpdateEventTime > 60000) {
                            mUpdateEventTime = 0;
                            getNewEventItem();
                        }
                        mUpdateRecordTime += 500;
                        if (mUpdateRecordTime > 60000) {
                            mUpdateRecordTime = 0;
                            getNewPiecesItem();
                        }

                        if (mPlayMode != PLAY_MODE_STOP && mPlayMode != PLAY_MODE_IDLE && mPlayMode != PLAY_MODE_OFFLINE && !mIsTimelineMoving) {
                            mTimelineUpdateTime += 500;
                            // The timeline is moved every third tick (1.5 s), and only while the
                            // stream is connected with a picture and no piece update is running.
                            if (mTimelineUpdateTime > 1000) {
                                mTimelineUpdateTime = 0;
                                if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture() && !mIsPiecesUpdating) {
                                    if (!mIsTimeChooser) {
                                        if (mPlayMode == PLAY_MODE_REPLAY) {
                                            // A start time this large is taken as milliseconds and
                                            // converted to seconds. For example, 1,600,000,000,000
                                            // becomes 1,600,000,000.
                                            if (mReplayStartTime >= 160000000000L) {
                                                mReplayStartTime = mReplayStartTime / 1000;
                                            }
                                            // In replay, the timeline is moved only once playback
                                            // has passed the start time, so it never jumps back
                                            // before the chosen start.
                                            if (mRTMPCurrentTime / 1000 > mReplayStartTime) {
                                                mTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                                mTimelineView.updateUI(0, 0);
                                                mLandTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                                mLandTimelineView.updateUI(0, 0);
                                            }
                                        } else {
                                            mTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                            mTimelineView.updateUI(0, 0);
                                            mLandTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                            mLandTimelineView.updateUI(0, 0);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        // The task first runs after 1 s and then every 500 ms; every counter in the task adds 500
        // per tick, so changing the period changes all of those timeouts.
        mEventCheckerTimer.schedule(mEventCheckerTimerTask,1000, 500);
    }

    private void playbackCheckTime() {

        // current time may be reported in milliseconds; compare in seconds
        long currentTime = mRTMPCurrentTime;
        // Positions above 16,000,000,000 are taken as milliseconds and cut to seconds, so
        // 1700000000000 becomes 1700000000; anything smaller is already seconds and left as is.
        if (currentTime > 16000000000L) {
            currentTime = currentTime / 1000L;
        }

        boolean needPlayback = false;

        // Move to the next piece once playback reaches the piece end, or once it is within 2
        // seconds of the end and the position has not changed for 5 checks. The count used here
        // comes from earlier calls, because it is updated further down in this method.
        if (currentTime >= mReplayEndTime || (currentTime + 2 >= mReplayEndTime && mPlaybackNoUpdateCount>=5)) {
            //繼續播放下一段
            for (int i = 0; i < mPiecesList.size(); i++) {

                RecordListItem r = mPiecesList.get(i);
                long start = r.getStart() / 1000L;
                long end = r.getEnd() / 1000L;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    // Pieces hold milliseconds and are divided to seconds above. The first piece
                    // in list order that starts strictly after the current end is chosen, and the
                    // loop stops at it.
                    if (mReplayEndTime >= start) {
                        continue;
                    }
                    needPlayback = true;
                    mReplayStartTime = start;
                    long totalSeconds = end - start;
                    // A SOLO piece plays for at most 30 seconds, rounded down to 10, 20 or 30. A
                    // 25 s piece plays 20 s, a 45 s piece plays 30 s, and a 7 s piece plays all 7
                    // s.
                    if (totalSeconds >= 10 && totalSeconds < 20)//choose 10
                        mReplayEndTime = start + 10L;
                    else if (totalSeconds >= 20 && totalSeconds < 30)//choose 20
                        mReplayEndTime = start + 20L;
                    else if (totalSeconds >= 30)//choose 30
                        mReplayEndTime = start + 30L;
                    else
                        mReplayEndTime = end;
                } else {
                    if (mReplayEndTime >= start) {
                        continue;
                    }
                    needPlayback = true;
                    mReplayStartTime = start;
                    mReplayEndTime = end;
                }
                break;
            }
            if (needPlayback) {
                String vslocalise = "";
                if (mIsLocalised > 0) {
                    vslocalise = mVsHost;
                }

                // The speaker and the RTMP stream are stopped before a new path is set, so the old
                // segment does not keep playing under the new one.
                if (mIsInDevice > 0) {

                    mNAudioPlayer.stopSpeaker();
                    mRtmpView.stopRtmp();
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        mRtmpView.setSoloPlaybackPath(mTutkUid, mReplayStartTime, false);
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        // The playbackSecond callbacks are empty, so the result is ignored and the
                        // path below is set without waiting for it.
                        mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, vslocalise, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject obj) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        // Start is passed as both arguments here, while the other device types
                        // pass the piece end as the second argument.
                        mRtmpView.setPlaybackPath(mReplayUrl, mReplayStartTime, mReplayStartTime);
                    } else {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                            // SOLO_PRO appends the gateway serial as a third colon-separated
                            // field. Other types use only serial and uid.
                            mRtmpView.setPlaybackPath(mSN + ":" + mUid + ":" + mGwSn, mReplayStartTime, mReplayEndTime);
                        } else {
                            mRtmpView.setPlaybackPath(mSN + ":" + mUid, mReplayStartTime, mReplayEndTime);
                        }
                    }

                } else {
                    DBLog.d(TAG, "playbackCheckTime_playbackSecond");
                    // The request is sent only when the raw current time has changed since the
                    // last request from here, so a stalled stream does not send the same request
                    // on every check.
                    if (mRTMPCurrentTime_CheckPlayback != mRTMPCurrentTime) {
                        mRTMPCurrentTime_CheckPlayback = mRTMPCurrentTime;
                        mTestAPI.playbackSecond(mReplayName, mReplayStartTime, mIsInDevice, vslocalise, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject obj) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                }
                // Reset the timeline update counter and move both timelines to the new start, so
                // portrait and landscape stay in step.
                mTimelineUpdateTime = 0;
                mTimelineView.setCurrentTime(mReplayStartTime);
                mTimelineView.updateUI(0, 0);
                mLandTimelineView.setCurrentTime(mReplayStartTime);
                mLandTimelineView.updateUI(0, 0);
            } else {
                //no videoPiece to playback
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_END_RECORD, mToken));
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
            }
        }
        // This check runs apart from the one above, so one call can post the 41/4 pair twice.
        if (currentTime >= mTimeLineEndTime) {
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_END_RECORD, mToken));
            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
        } else {
            // The stall count rises only while the position is frozen and mClickPause_time is 0.
            // Any change in position resets it to 0.
            if (mTmpPlaybackTime == currentTime && mClickPause_time == 0) {
                mPlaybackNoUpdateCount++;
                if(mPlaybackNoUpdateCount >= 5){
                    DBLog.d(TAG,"playbackCheckTime_mPlaybackNoUpdateCount = "+mPlaybackNoUpdateCount);
                }
            } else {
                mPlaybackNoUpdateCount = 0;
            }
            mTmpPlaybackTime = currentTime;
            // More than 20 frozen checks posts ACTION_SHOW_DISCONNECTED_TEXT and then
            // PLAY_MODE_STOP. The 5-check threshold above only allows an early move to the next
            // piece.
            if (mPlaybackNoUpdateCount > 20) {
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_SHOW_DISCONNECTED_TEXT, mToken));
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_STOP, mToken));
            }
        }
    }

    /**
     * Shows the overlay for one status: -1 hides it, and 0 to 8 each set their own text, spinner
     * and retry button. Any other value only does the common reset below.
     */
    private void setLoadingUI(int status) {

        // Any running dots timer is cancelled first, so at most one animation runs. A cancelled
        // Timer cannot be scheduled again, which is why cases 0 and 8 create a new one.
        if (mDotsTimerTask != null) {
            mDotsTimerTask.cancel();
        }
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer.purge();
            mDotsTimer = null;
        }
        // These two layouts are hidden on every status change, whatever the status.
        mReplayBtnLayout.setVisibility(View.GONE);
        mLayoutNoNewer.setVisibility(View.GONE);
        // Default background: dark translucent when a snapshot has been fetched, plain black
        // otherwise. Several cases below set it again.
        if (mGetJpg){
            mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
        }else{
            mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
        }
        // The status is stored even when cases 0 or 8 do nothing because the fragment is detached.
        mLoadingStatus = status;
        switch (mLoadingStatus) {
            case -1://rtmp stop loading UI
                mLayoutLoadingTextDot.setText("");
                mLayoutLoading.setVisibility(View.GONE);
                break;
            case 0://loading live
                // The string and color lookups here need an attached fragment. Without it the
                // overlay and the dots timer are left unchanged.
                if (getActivity() != null && isAdded()) {
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                    mLayoutWakeupWaitText.setVisibility(View.GONE);
                    mLayoutLoadingWaitText.setText(getString(R.string.dialog_please_wait));
                    mLayoutLoadingWaitText.setVisibility(View.VISIBLE);
                    mLayoutLoadingText.setVisibility(View.GONE);
                    mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                    mLayoutLoadingTextDot.setText("");
                    mLayoutLoadingTextDot.setVisibility(View.VISIBLE);
                    mDotsTimer = new Timer();
                    mDotsTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer thread can fire after the fragment has left its activity,
                            // so each tick checks again and hands the text change to the UI
                            // thread.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dots cycle "", ".", "..", "...", then back to "".
                                        // Any other text stops the cycle, which is why the text is
                                        // cleared before scheduling.
                                        if (mLayoutLoadingTextDot.getText().equals("")) {
                                            mLayoutLoadingTextDot.setText(".");
                                        } else if (mLayoutLoadingTextDot.getText().equals(".")) {
                                            mLayoutLoadingTextDot.setText("..");
                                        } else if (mLayoutLoadingTextDot.getText().equals("..")) {
                                            mLayoutLoadingTextDot.setText("...");
                                        } else if (mLayoutLoadingTextDot.getText().equals("...")) {
                                            mLayoutLoadingTextDot.setText("");
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // The first tick runs at once, then every 650 ms, so a full cycle of four
                    // steps takes 2.6 s.
                    mDotsTimer.schedule(mDotsTimerTask, 0, 650);
                    mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                    mLayoutLoadingAni.setVisibility(View.VISIBLE);
                }
                break;
            case 1://video ended
                mLayoutLoading.setVisibility(View.VISIBLE);
                mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingText.setText(getText(R.string.video_ended));
                mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                mLoadingTextRetry.setText(getText(R.string.tap_to_continue));
                mLayoutLoadingAni.setVisibility(View.GONE);
                break;
            case 2://no network
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg){
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                }else{
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.no_connection_text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                mLoadingTextRetry.setText(getText(R.string.tap_to_retry_text));
                break;
            case 3:
                //failto receive video
                mLayoutLoading.setVisibility(View.VISIBLE);
                mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    // With SOLO and SD card status 1, the busy text is shown and retry is hidden.
                    // Any other status offers retry.
                    if (RtmpLiveNative.getSdCardStatus() == 1) {
                        mLayoutLoadingText.setText(getString(R.string.sdcard_busy_text));
                        mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                    } else {
                        mLayoutLoadingText.setText(getString(R.string.Message_FailedToReceiveVideo));
                        mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                    }
                } else {
                    //remote wakeup
                    if (mAlive == 2 && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                        mLayoutLoadingText.setText(getString(R.string.Message_FailedToRemoteWakeup_0));
                    } else {
                        mLayoutLoadingText.setText(getString(R.string.Message_FailedToReceiveVideo));
                    }
                    mLayoutLoadingBtnRetry.setVisibility(View.VISIBLE);
                }
                mLoadingTextRetry.setText(getText(R.string.tap_to_retry_text));
                break;
            case 4://devices is disconnect
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Disconnect_Text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                // The disconnected, offline and sleep states (4 to 7) show no retry button and no
                // spinner.
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 5://devices is offline
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Offline_Text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 6://devices is sleep
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Sleep_Text));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 7://device is offline, local_playback
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (mGetJpg) {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                } else {
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.text_black));
                }
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                mLayoutWakeupWaitText.setVisibility(View.GONE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingText.setText(getString(R.string.PhoneMyspotcam_Item_Offline_local_playback));
                mLayoutLoadingText.setVisibility(View.VISIBLE);
                mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                break;
            case 8://loading wakeup device
                if (getActivity() != null && isAdded()) {
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mViewLoading.setBackgroundColor(getResources().getColor(R.color.transparentDark));
                    mLayoutWakeupWaitText.setText(getString(R.string.dialog_please_wait_wake_up_device));
                    mLayoutWakeupWaitText.setVisibility(View.VISIBLE);
                    mLayoutLoadingWaitText.setText(getString(R.string.dialog_please_wait));
                    mLayoutLoadingWaitText.setVisibility(View.VISIBLE);
                    mLayoutLoadingText.setVisibility(View.GONE);
                    mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                    mLayoutLoadingTextDot.setText("");
                    mLayoutLoadingTextDot.setVisibility(View.VISIBLE);
                    mDotsTimer = new Timer();
                    mDotsTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLayoutLoadingTextDot.getText().equals("")) {
                                            mLayoutLoadingTextDot.setText(".");
                                        } else if (mLayoutLoadingTextDot.getText().equals(".")) {
                                            mLayoutLoadingTextDot.setText("..");
                                        } else if (mLayoutLoadingTextDot.getText().equals("..")) {
                                            mLayoutLoadingTextDot.setText("...");
                                        } else if (mLayoutLoadingTextDot.getText().equals("...")) {
                                            mLayoutLoadingTextDot.setText("");
                                        }
                                    }
                                });
                            }
                        }
                    };
                    mDotsTimer.schedule(mDotsTimerTask, 0, 650);
                    mLayoutLoadingBtnRetry.setVisibility(View.GONE);
                    mLayoutLoadingAni.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Shows the non-cancelable 30 s playback dialog for this camera. On dismiss it restores the
     * preview image and picks the play mode again.
     */
    private void show30sPlaybackDialog() {
        PhonePlayback30sDialogFragment dialog = new PhonePlayback30sDialogFragment();
        dialog.setCancelable(false);
        Bundle args = new Bundle();
        args.putInt("timeoffset", mTimeoffset);
        args.putString("sn", mSN);
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), "Dialog_30s");
        dialog.setOnDismissListener(new PhonePlayback30sDialogFragment.onDismissListener() {

            @Override
            public void dismiss() {
                mRingPlayImage.setBackground(null);
                mRingPlayImage.setVisibility(View.VISIBLE);
                loadPreviewJpg();
                // Ring and Solo models always get mode 7. A mobile camera gets it only when mAlive
                // is 2 and mMobileType is 1; everything else falls back to 1.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    mPlayMode = PLAY_MODE_IDLE;
                } else if (mAlive == 2 && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                    mPlayMode = PLAY_MODE_IDLE;
                } else {
                    mPlayMode = PLAY_MODE_LIVE;
                }
                switchPlayMode(mPlayMode);
            }
        });
    }

    /**
     * Logs the user out locally and returns to login. If the fragment is detached nothing happens
     * at all.
     */
    private void checkPwChange() {
        if (getActivity() != null && isAdded()) {
            // The account keys are cleared in both the "Logout" preferences and
            // LoginSharedPreferences, so neither store can restore the old login.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("logout", true);
            editor.remove("account");
            editor.remove("password");
            editor.remove("hash");
            editor.remove("hash_fcm");
            editor.apply();
            LoginSharedPreferences.init(getActivity());
            LoginSharedPreferences.editString("account", "");
            LoginSharedPreferences.editString("password", "");
            LoginSharedPreferences.editString("hash", "");
            LoginSharedPreferences.editString("hash_fcm", "");
            // A zero loading time and an emptied list make the camera list load again after the
            // new login.
            mGlobalApplication.setMyBradeTroListLoagingTime(0L);
            mGlobalApplication.getMyBradeTroList_Show().clear();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // CLEAR_TOP plus closeActivity() drop the screens above login. RESULT_CODE_RELOGIN
            // tells LoginActivity this is a forced re-login.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RESULT_CODE_RELOGIN", true);
            startActivity(intent);
            MyBradeTroGlobalVariable.closeActivity();
        }
    }

    /**
     * Builds and shows the bottom date/time search dialog. Apply moves both timelines to the
     * chosen time, clamped to the cloud plan range.
     */
    private void timeSearchDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        View view = getLayoutInflater().inflate(R.layout.date_time_picker_phone_new, null);
        timePickerDialog_portrait = builder.create();
        timePickerDialog_portrait.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        timePickerDialog_portrait.setView(view, 0, 0, 0, 0);
        timePickerDialog_portrait.setCanceledOnTouchOutside(false);
        // Zero padding plus full width and bottom gravity let the dialog span the screen edge to
        // edge at the bottom.
        timePickerDialog_portrait.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = timePickerDialog_portrait.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        mTime = Calendar.getInstance().getTimeInMillis();

        Calendar calendar = Calendar.getInstance();
        // Fields are read in UTC from now plus the camera offset (seconds), so they show the
        // camera's wall clock. For example, offset 28800 at 00:30 UTC reads 08:30.
        calendar.setTimeInMillis(mTime + mGlobalApplication.getTimeOffset() * 1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // mTimePick keeps the real instant; only the fields and text carry the offset.
        mTimePick = mTime;
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDate = calendar.get(Calendar.DATE);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        SimpleDateFormat sdf;
        // mLanguage must be non-null here. "jp" and "tc" get a year-first pattern with 年/日 marks.
        if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
            sdf = new SimpleDateFormat("yyyy'年'MMMdd'日' EEEE", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
        }
        // The instants handed to these formatters already include the camera offset, so they must
        // format in UTC or the device zone would shift them again.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        sdfTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        LinearLayout mLayoutMain = view.findViewById(R.id.date_layout_main);
        LinearLayout mLayoutCalendar = view.findViewById(R.id.date_layout_calendar);
        LinearLayout mLayoutClock = view.findViewById(R.id.date_layout_clock);

        ImageButton btnClose = view.findViewById(R.id.date_btn_close);
        Button btnCancel = view.findViewById(R.id.date_btn_cancel);
        Button btnApply = view.findViewById(R.id.date_btn_apply);
        Button btnCalendarCancel = view.findViewById(R.id.calendar_btn_cancel);
        Button btnCalendarOk = view.findViewById(R.id.calendar_btn_ok);
        Button btnClockCancel = view.findViewById(R.id.clock_btn_cancel);
        Button btnClockOk = view.findViewById(R.id.clock_btn_ok);

        LinearLayout layout_date = view.findViewById(R.id.layout_date);
        LinearLayout layout_time = view.findViewById(R.id.layout_time);
        TextView text_date = view.findViewById(R.id.text_date);
        TextView text_time = view.findViewById(R.id.text_time);

        text_date.setText(sdf.format(calendar.getTimeInMillis()));
        text_time.setText(sdfTime.format(calendar.getTimeInMillis()));

        MaterialCalendarView mCalendar = view.findViewById(R.id.calendar_picker);
        TextView mTextDate = text_date;
        TextView mTextTime = text_time;

        // Calendar months are 0-based while LocalDate wants 1-12, hence the +1.
        LocalDate date = LocalDate.of(mYear, mMonth + 1, mDate);
        mCalendar.setCurrentDate(CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()));
        mCalendar.setSelectedDate(CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()));

        SingleDateAndTimePicker mTimePicker = view.findViewById(R.id.clock_picker);
        mTimePicker.setIsAmPm(false);
        mTimePicker.selectDate(calendar);

        Date dateIn = new Date();
        dateIn.setTime(mTimePick);

        mTimePicker.setDefaultDate(dateIn);

        TextView titleSpinner = (TextView) view.findViewById(R.id.date_text_title_spinner);
        titleSpinner.setText(getString(R.string.live_btn_search));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag = true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_portrait.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        mCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

            }
        });

        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag = true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_portrait.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keep the chosen time between the oldest recording allowed by the cloud plan and now
                mTime = mTimePick;
                // mCurrentTime and mCloudPlanTimeOffset are in seconds while mTime is in
                // milliseconds, hence the *1000.
                if (mTime > mCurrentTime * 1000) {
                    mTime = mCurrentTime * 1000;
                } else if (mTime < Calendar.getInstance().getTimeInMillis() - mCloudPlanTimeOffset * 1000) {
                    mTime = Calendar.getInstance().getTimeInMillis() - mCloudPlanTimeOffset * 1000;
                }

                // The timeline works in seconds. The chooser window spans 10800 s (3 hours) either
                // side of the chosen start.
                mReplayStartTime = mTime / 1000;
                mTimeChooserSelect = mReplayStartTime;
                mTimeChooserStart = mReplayStartTime - 10800;
                mTimeChooserEnd = mReplayStartTime + 10800;
                mIsTimeChooser = true;
                // Portrait and landscape timelines get identical state, so rotating after the
                // search shows the same position.
                mTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);
                mTimelineView.setCurrentTime(mReplayStartTime);
                mTimelineView.updateUI(0, 0);
                mTimelineView.runTouchTimerTask();

                mLandTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);
                mLandTimelineView.setCurrentTime(mReplayStartTime);
                mLandTimelineView.updateUI(0, 0);
                mLandTimelineView.runTouchTimerTask();

                mControlUIFlag = true;
                mIsKeepWorkingFlag = false;
                // Whichever way the dialog closes, the two flags are reset and the orientation is
                // released.
                ipCamViewModel.setSearchClick(true);
                timePickerDialog_portrait.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        btnCalendarCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        btnCalendarOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                // CalendarDay months are 0-based, as Calendar.set expects. mHour and mMinute carry
                // over the time last confirmed on the clock panel.
                calendar.set(mCalendar.getSelectedDate().getYear(), mCalendar.getSelectedDate().getMonth(),
                        mCalendar.getSelectedDate().getDay(), mHour, mMinute, 0);
                mTimePicker.selectDate(calendar);

                // calendar holds wall time W in the device zone, so W - zone offset - offset +
                // zone offset (DST included) leaves the instant when the camera clock reads W. For
                // example, offset 28800 and W 10:00 gives 02:00 UTC.
                long time = calendar.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000
                        + TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(time + mGlobalApplication.getTimeOffset() * 1000);
                calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Stored so a later clock confirmation keeps this date.
                mYear = calendar2.get(Calendar.YEAR);
                mMonth = calendar2.get(Calendar.MONTH);
                mDate = calendar2.get(Calendar.DATE);

                // mTimePick changes only on the OK buttons; the cancel buttons just swap panels
                // and leave it untouched.
                mTimePick = time;

                mTextDate.setText(sdf.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));
                mTextTime.setText(sdfTime.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        btnClockCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        btnClockOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar calendarClock = Calendar.getInstance();
                // Hour and minute are taken from the picker instant shifted by the camera offset
                // and read in UTC, matching how the fields were filled.
                calendarClock.setTimeInMillis(mTimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                calendarClock.setTimeZone(TimeZone.getTimeZone("UTC"));

                int hour = calendarClock.get(Calendar.HOUR_OF_DAY);
                int minute = calendarClock.get(Calendar.MINUTE);

                Calendar calendar = Calendar.getInstance();
                // Combines the new time with the date last confirmed on the calendar panel.
                // Seconds are zeroed, but milliseconds are left from the current clock.
                calendar.set(mYear, mMonth, mDate, hour, minute, 0);

                long time = calendar.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000
                        + TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(time + mGlobalApplication.getTimeOffset() * 1000);
                calendar2.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Stored so a later calendar confirmation keeps this time.
                mHour = calendar2.get(Calendar.HOUR_OF_DAY);
                mMinute = calendar2.get(Calendar.MINUTE);

                mTimePick = time;

                mTextDate.setText(sdf.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));
                mTextTime.setText(sdfTime.format(mTimePick + mGlobalApplication.getTimeOffset() * 1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        layout_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Exactly one of the main, calendar and clock panels is visible at a time.
                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.VISIBLE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        layout_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.VISIBLE);
            }
        });

        builder.setView(view);
        // Portrait is locked while the dialog is open; close, cancel and apply each restore
        // SENSOR, so any new exit path must do the same.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        timePickerDialog_portrait.show();

    }
    private void timeSearchDialog_pad() {

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is four fifths of the current display height. The division happens first, so
        // 1080 becomes 864, and any remainder is lost.
        int dialogWidth = displayMetrics.heightPixels / 5 * 4;
        androidx.appcompat.app.AlertDialog.Builder builder;
        builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.date_time_picker_phone_fullscreen_new, null);
        timePickerDialog_land = builder.create();
        timePickerDialog_land.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        timePickerDialog_land.setView(dialogView, 0, 0, 0, 0);
        // Outside taps are ignored, so only Close, Cancel or Apply end the dialog. Each of them
        // restores sensor orientation.
        timePickerDialog_land.setCanceledOnTouchOutside(false);
        timePickerDialog_land.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = timePickerDialog_land.getWindow();
        params.copyFrom(window.getAttributes());

        params.width = dialogWidth; // 寬度

        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        params.gravity = Gravity.CENTER; // 位置
        // The size and gravity are applied to the window before show().
        window.setAttributes(params);

        Calendar calendar = Calendar.getInstance();
        mTime = calendar.getTimeInMillis();

        // The instant is shifted by the time offset (seconds, scaled to ms) and then read in UTC,
        // so the fields below hold the offset wall clock rather than the device's own.
        calendar.setTimeInMillis(mTime+mGlobalApplication.getTimeOffset()*1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This holds the unshifted device time until a calendar or clock OK replaces it with a
        // converted instant.
        mTimePick = mTime;

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDate = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);

        SimpleDateFormat date_format;
        // mLanguage must be set before this runs; a null value throws here.
        if (mLanguage.equals("jp") || mLanguage.equals("tc"))
            date_format = new SimpleDateFormat("yyyy'年'MMMdd'日' EEEE", Locale.getDefault());
        else
            date_format = new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.getDefault());
        // Both formatters run in UTC because every value passed to them already has the offset
        // added.
        date_format.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat time_format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        time_format.setTimeZone(TimeZone.getTimeZone("UTC"));

        final LinearLayout mLayoutMain;
        final LinearLayout mLayoutCalendar;
        final LinearLayout mLayoutClock;

        ImageButton mBtnClose;
        Button mBtnCancel;
        Button mBtnApply;

        Button mBtnCalendarCancel;
        Button mBtnCalendarOk;
        Button mBtnClockCancel;
        Button mBtnClockOk;

        LinearLayout mTextDateLayout;

        LinearLayout mTextTimeLayout;

        TextView mTextDate;
        TextView mTextTime;

        mLayoutMain = (LinearLayout) dialogView.findViewById(R.id.date_layout_main);
        mLayoutCalendar = (LinearLayout) dialogView.findViewById(R.id.date_layout_calendar);
        mLayoutClock = (LinearLayout) dialogView.findViewById(R.id.date_layout_clock);

        mBtnClose = (ImageButton) dialogView.findViewById(R.id.date_btn_close);
        mBtnCancel = (Button) dialogView.findViewById(R.id.date_btn_cancel);
        mBtnApply = (Button) dialogView.findViewById(R.id.date_btn_apply);

        mBtnCalendarCancel = (Button) dialogView.findViewById(R.id.calendar_btn_cancel);
        mBtnCalendarOk = (Button) dialogView.findViewById(R.id.calendar_btn_ok);
        mBtnClockCancel = (Button) dialogView.findViewById(R.id.clock_btn_cancel);
        mBtnClockOk = (Button) dialogView.findViewById(R.id.clock_btn_ok);

        mTextDateLayout = (LinearLayout) dialogView.findViewById(R.id.layout_date);

        mTextTimeLayout = (LinearLayout) dialogView.findViewById(R.id.layout_time);

        mTextDate = (TextView) dialogView.findViewById(R.id.text_date);
        mTextTime = (TextView) dialogView.findViewById(R.id.text_time);

        mTextDate.setText(date_format.format(calendar.getTimeInMillis()));
        mTextTime.setText(time_format.format(calendar.getTimeInMillis()));

        final MaterialCalendarView mCalendar;
        final SingleDateAndTimePicker mTimePicker;

        mCalendar = (MaterialCalendarView) dialogView.findViewById(R.id.calendar_picker);

        // Calendar months are zero-based and LocalDate months are one-based, hence the +1.
        LocalDate localDate = LocalDate.of(mYear, mMonth+1, mDate);
        mCalendar.setCurrentDate(CalendarDay.from(localDate.getYear(), localDate.getMonthValue() - 1, localDate.getDayOfMonth()));
        mCalendar.setSelectedDate(CalendarDay.from(localDate.getYear(), localDate.getMonthValue() - 1, localDate.getDayOfMonth()));
        mTimePicker = (SingleDateAndTimePicker) dialogView.findViewById(R.id.clock_picker);
        mTimePicker.setIsAmPm(false);
        mTimePicker.selectDate(calendar);

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.date_text_title_spinner);
        dialogTitle.setText(getString(R.string.live_btn_search));

        // The selection is read only when the calendar OK is pressed, so no live handling is
        // needed.
        mCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

            }
        });

        // The picker value is read only when the clock OK is pressed.
        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date) {

            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag=true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_land.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mControlUIFlag=true;
                mIsKeepWorkingFlag = false;
                timePickerDialog_land.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTimePick already holds the real instant (the OK buttons converted it from the
                // camera's wall clock), so it is taken as it is. The result is clamped between now
                // minus mCloudPlanTimeOffset seconds and 1000*mCurrentTime. Both bounds treat those
                // fields as seconds.
                mTime = mTimePick;
                if (mTime > 1000*mCurrentTime) {
                    mTime = 1000*mCurrentTime;
                } else if (mTime < (Calendar.getInstance().getTimeInMillis()-1000*mCloudPlanTimeOffset)){
                    mTime = Calendar.getInstance().getTimeInMillis()-1000*mCloudPlanTimeOffset;
                }

                // Timelines take seconds, so the millisecond result is truncated here.
                mReplayStartTime = mTime / 1000;
                mTimeChooserSelect = mReplayStartTime;
                // The chooser window spans three hours (10800 s) on each side. For example,
                // selecting 1,700,000,000 gives a start of 1,699,989,200 and an end of
                // 1,700,010,800.
                mTimeChooserStart = mTimeChooserSelect - (60*60*3);
                mTimeChooserEnd = mTimeChooserSelect + (60*60*3);
                mIsTimeChooser = true;

                // Both the portrait and landscape timelines get the same selection, so either one
                // shows it after a rotation.
                mTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);

                mTimelineView.setCurrentTime(mReplayStartTime);
                mTimelineView.updateUI(0, 0);
                mTimelineView.runTouchTimerTask();

                mLandTimelineView.setTimeSearch(mIsTimeChooser, mTimeChooserSelect);
                mLandTimelineView.setCurrentTime(mReplayStartTime);
                mLandTimelineView.updateUI(0, 0);
                mLandTimelineView.runTouchTimerTask();
                mControlUIFlag=true;
                mIsKeepWorkingFlag = false;
                // Raised only after both timelines hold the new time and before the dialog closes.
                ipCamViewModel.setSearchClick(true);
                timePickerDialog_land.dismiss();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            }
        });

        // Cancel only switches pages. mTimePick and the shown text keep their last applied values.
        mBtnCalendarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mBtnCalendarOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                // CalendarDay months are zero-based, as Calendar's are. set()
                // leaves MILLISECOND untouched, so the current millisecond carries into the picked
                // time.
                c.set(mCalendar.getSelectedDate().getYear(), mCalendar.getSelectedDate().getMonth(), mCalendar.getSelectedDate().getDay(), mHour, mMinute, 0);
                mTimePicker.selectDate(c);

                // The result is an instant that, after adding the offset and reading in UTC, shows
                // the picked fields.
                long time = c.getTimeInMillis() - mGlobalApplication.getTimeOffset()*1000 + TimeZone.getDefault().getOffset(c.getTimeInMillis());
                Calendar c2 = Calendar.getInstance();
                // Reading back in UTC refreshes the date fields from the converted instant. The
                // clock page then combines them with the chosen hour and minute.
                c2.setTimeInMillis(time+mGlobalApplication.getTimeOffset()*1000);
                c2.setTimeZone(TimeZone.getTimeZone("UTC"));

                mYear = c2.get(Calendar.YEAR);
                mMonth = c2.get(Calendar.MONTH);
                mDate = c2.get(Calendar.DAY_OF_MONTH);
                mTimePick = time;

                mTextDate.setText(date_format.format(time+mGlobalApplication.getTimeOffset()*1000));
                mTextTime.setText(time_format.format(time+mGlobalApplication.getTimeOffset()*1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mBtnClockCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mBtnClockOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The clock picker's value is shifted and read in UTC, so hour and minute come out
                // in the same offset wall clock as the calendar fields.
                c.setTimeInMillis(mTimePicker.getDate().getTime()+mGlobalApplication.getTimeOffset()*1000);
                c.setTimeZone(TimeZone.getTimeZone("UTC"));
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // the picked date and time are combined in the device's own time zone
                Calendar c1 = Calendar.getInstance();
                c1.set(mYear, mMonth, mDate, hour, minute, 0);
                long time = c1.getTimeInMillis() - mGlobalApplication.getTimeOffset()*1000 + TimeZone.getDefault().getOffset(c1.getTimeInMillis());
                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(time+mGlobalApplication.getTimeOffset()*1000);
                c2.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Only hour and minute are refreshed here. The date fields are left as the
                // calendar page set them.
                mHour = c2.get(Calendar.HOUR_OF_DAY);
                mMinute = c2.get(Calendar.MINUTE);
                mTimePick = time;

                mTextDate.setText(date_format.format(time+mGlobalApplication.getTimeOffset()*1000));
                mTextTime.setText(time_format.format(time+mGlobalApplication.getTimeOffset()*1000));

                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        // Exactly one of the main, calendar and clock pages is visible at a time.
        mTextDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.VISIBLE);
                mLayoutClock.setVisibility(View.GONE);
            }
        });

        mTextTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutMain.setVisibility(View.GONE);
                mLayoutCalendar.setVisibility(View.GONE);
                mLayoutClock.setVisibility(View.VISIBLE);
            }
        });

        builder.setView(dialogView);
        // The screen is locked to landscape while the dialog is open. Every dismiss path below
        // must undo this by setting SENSOR.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        timePickerDialog_land.show();
    }

    /**
     * The argument goes to getString, so despite its name it must be a string resource id. Shows a
     * bottom sheet with either the upgrade offer or the plain OK panel.
     */
    private void exportAdDialog(int layout){
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext(), R.style.CenterFallDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view_dialog = inflater.inflate(R.layout.dialog_export_ad_phone, null);
        final AlertDialog dialog = builder.create();

        // Keeps the soft keyboard closed when the sheet opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view_dialog, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Starts from the window's current attributes so that only width, height and gravity
        // change. This makes the dialog a full-width sheet pinned to the bottom.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);

        ImageButton btn_close = (ImageButton) view_dialog.findViewById(R.id.btn_close);
        TextView response_text = (TextView)view_dialog.findViewById(R.id.text_response);

        ConstraintLayout layout_ad = (ConstraintLayout)view_dialog.findViewById(R.id.layout_ad);
        TextView ad_title = (TextView)view_dialog.findViewById(R.id.text_ad_title);
        TextView ad_info = (TextView)view_dialog.findViewById(R.id.text_ad_info);
        Button btn_ad_upgrade = (Button)view_dialog.findViewById(R.id.btn_upgrade);

        LinearLayout layout_no_ad = (LinearLayout)view_dialog.findViewById(R.id.layout_no_ad);
        Button btn_no_ad_ok = (Button)view_dialog.findViewById(R.id.btn_ok);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_no_ad_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        response_text.setText(getString(layout));

        // Both panels start hidden, and at most one is made visible below. Non-owners and the
        // BRADETRO_RING, BRADETRO_RING_PRO, BRADETRO_SOLO and BRADETRO_MOBILE types always get the
        // plain panel.
        layout_ad.setVisibility(View.GONE);
        layout_no_ad.setVisibility(View.GONE);

        if(mOwner)
        {
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
            {
                // For these types the offer appears only when mRealPlanDays is 7 or less. A value
                // of 8 shows the plain panel instead.
                if(mRealPlanDays<=7)
                {
                    layout_ad.setVisibility(View.VISIBLE);
                    layout_no_ad.setVisibility(View.GONE);

                    ad_title.setText(getString(R.string.Export_Ad_30_Title));
                    ad_info.setText(getString(R.string.Export_Ad_30_Info));
                    btn_ad_upgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGlobalApplication.set_fh_startTo(0);
                            mIsPhoneLivePage=false;
                            // Sets mUpdateClick before the web page opens.
                            mUpdateClick=true;
                            // web
                            Intent mIntent_server_point = new Intent(getActivity(), WebViewActivity.class);
                            // Example result: host_server_ip + "/" + language +
                            // "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid +
                            // "?alert_pid=105". The other branch differs only in the alert_pid
                            // value.
                            String urls = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index" + "/" + mUid + "/" + mCid + "?alert_pid=105";
                            mIntent_server_point.putExtra("url", urls);
                            mIntent_server_point.putExtra("subscribe", true);
                            startActivity(mIntent_server_point);
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    layout_no_ad.setVisibility(View.VISIBLE);
                }
            }
            else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
            {
                layout_ad.setVisibility(View.GONE);
                layout_no_ad.setVisibility(View.VISIBLE);
            }
            else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE)
            {
                layout_ad.setVisibility(View.GONE);
                layout_no_ad.setVisibility(View.VISIBLE);
            }
            else
            {
                // Types not listed above use a stricter threshold. The offer appears only at 1 day
                // or less, including zero and negative values.
                if(mRealPlanDays<=1)
                {
                    layout_ad.setVisibility(View.VISIBLE);
                    layout_no_ad.setVisibility(View.GONE);

                    ad_title.setText(getString(R.string.Export_Ad_3_Title));
                    ad_info.setText(getString(R.string.Export_Ad_3_Info));
                    btn_ad_upgrade.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mGlobalApplication.set_fh_startTo(0);
                            mIsPhoneLivePage=false;
                            mUpdateClick=true;
                            // web
                            Intent mIntent_server_point = new Intent(getActivity(), WebViewActivity.class);
                            String urls = getString(R.string.host_server_ip) + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index" + "/" + mUid + "/" + mCid + "?alert_pid=3";
                            mIntent_server_point.putExtra("url", urls);
                            mIntent_server_point.putExtra("subscribe", true);
                            startActivity(mIntent_server_point);
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    layout_no_ad.setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            layout_no_ad.setVisibility(View.VISIBLE);
        }

        builder.setView(view_dialog);
        dialog.show();
    }

    /**
     * PTZ settings sheet. Every change made here is sent at once through set_ptzSpeedSetting or
     * setPtzBackTime. The OK button only dismisses the sheet.
     */
    private void showEva2PtzDialog() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);

        LayoutInflater inflater = getLayoutInflater();
        View view_dialog = inflater.inflate(R.layout.bottom_dialog_eva2_ptz_setting_new, null);
        final AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view_dialog, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);

        // A one-element array, so the anonymous listeners below can update the selected speed. It
        // starts from speedo.
        final int mSpeed[] = {speedo};
        ImageView img_speed_control = (ImageView) view_dialog.findViewById(R.id.imageView_speed_control);
        final CheckBox switch_HT_enable = (CheckBox) view_dialog.findViewById(R.id.checkbox_human_tracking_enable);
        TextView textView_info = (TextView) view_dialog.findViewById(R.id.textView_info);
        TextView textView_info2 = (TextView) view_dialog.findViewById(R.id.textView_info2);
        TextView textView_human_enable = (TextView) view_dialog.findViewById(R.id.textView_human_enable);

        textView_info.setText(mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString());
        // For "jp" and "tc" the two sentences are joined without a space. All other languages get
        // a space between them.
        if (!mLanguage.equals("jp") && !mLanguage.equals("tc"))
            textView_info2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString()
                    + " " + getText(R.string.Live_eva2_Setting_noti_3).toString());
        else
            textView_info2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString()
                    + getText(R.string.Live_eva2_Setting_noti_3).toString());

        Button btn_OK = (Button) view_dialog.findViewById(R.id.btn_OK);
        Button btn_speed_1 = (Button) view_dialog.findViewById(R.id.btn_speed_1);
        Button btn_speed_2 = (Button) view_dialog.findViewById(R.id.btn_speed_2);
        Button btn_speed_3 = (Button) view_dialog.findViewById(R.id.btn_speed_3);
        final RadioButton btn_back = (RadioButton) view_dialog.findViewById(R.id.ht_selection_stay);
        final RadioButton btn_stay = (RadioButton) view_dialog.findViewById(R.id.ht_selection_back);
        TextView textView_human_tracking = (TextView) view_dialog.findViewById(R.id.textView_human_tracking);

        // Both baby camera types replace the tracking labels and the second info line set above.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            textView_human_enable.setText(getString(R.string.Live_BabyCam_Setting_enable_baby_track));
            textView_human_tracking.setText(R.string.EventsListViewAdapter_BabyTracking_Event);
            textView_info.setText(mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString());
            if (!mLanguage.equals("jp") && !mLanguage.equals("tc"))
                textView_info2.setText(getText(R.string.Live_BabyCam_Setting_noti_2).toString()
                        + " " + getText(R.string.Live_BabyCam_Setting_noti_3).toString());
            else
                textView_info2.setText(getText(R.string.Live_BabyCam_Setting_noti_2).toString()
                        + getText(R.string.Live_BabyCam_Setting_noti_3).toString());
        }

        ConstraintLayout manul_control_layout = (ConstraintLayout) view_dialog.findViewById(R.id.layout_manul_control);

        ConstraintLayout manul_stay_layout = (ConstraintLayout) view_dialog.findViewById(R.id.layout_manul_control_stay);
        final ImageView box_manul_stay = (ImageView) view_dialog.findViewById(R.id.btn_manul_control_stay);
        ConstraintLayout manul_back_layout = (ConstraintLayout) view_dialog.findViewById(R.id.layout_manul_control_back);
        final ImageView box_manul_back = (ImageView) view_dialog.findViewById(R.id.btn_manul_control_back);
        final KeyBackEditText edit_manul_back = (KeyBackEditText) view_dialog.findViewById(R.id.edit_manul_control_back);

        // && binds tighter than ||, so each line is an independent condition. Two of them pair a
        // serial-number substring with a minimum firmware version, and the third pairs the PT_1
        // type with a version. The manual-control row is shown if any one of them holds.
        if ((mSN.contains("SWP010") || mSN.contains("SWP011")) && (mFwVersion >= (float) 1.0047) ||
                (mSN.contains("SWP013") || mSN.contains("SWP012")) && (mFwVersion >= (float) 1.1017) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 && mFwVersion >= (float) 1.04)) {
            manul_control_layout.setVisibility(View.VISIBLE);
        } else {
            manul_control_layout.setVisibility(View.GONE);
        }

        box_manul_stay.setActivated(true);
        box_manul_back.setActivated(true);

        // A stored back time of 0 or less shows 10 in the field. The field only gets enabled when
        // the back option is active.
        if (ptz_type_backtime > 0) {
            edit_manul_back.setText(String.valueOf(ptz_type_backtime));
        } else {
            edit_manul_back.setText("10");
        }

        // Only ptz_type_backtime decides which box is active here. The two setActivated(true)
        // calls above are overwritten.
        if (ptz_type_backtime == 0) {
            box_manul_stay.setActivated(true);
            box_manul_back.setActivated(false);
        } else {
            box_manul_stay.setActivated(false);
            box_manul_back.setActivated(true);
        }

        if (box_manul_back.isActivated()) {
            edit_manul_back.setEnabled(true);
        } else {
            edit_manul_back.setEnabled(false);
        }
        edit_manul_back.setTextColor(getResources().getColor(R.color.text_black));

        manul_stay_layout.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View view) {
                                                     // Acts only when switching away from "back". Sends
                                                     // "0", which selects stay mode.
                                                     if (!box_manul_stay.isActivated()) {
                                                         box_manul_stay.setActivated(true);
                                                         box_manul_back.setActivated(false);
                                                         edit_manul_back.setEnabled(false);
                                                         setPtzBackTime("0");
                                                     }
                                                 }
                                             }
        );


        manul_back_layout.setOnClickListener(new View.OnClickListener() {
                                                 public void onClick(View view) {
                                                     // Acts only when switching to "back". The typed
                                                     // value is clamped before it is sent, so it must be
                                                     // read first.
                                                     if (!box_manul_back.isActivated()) {
                                                         int mSound_sensitivity = 0;
                                                         try {
                                                             // Empty or non-numeric text makes parseInt throw,
                                                             // which leaves 0. That then clamps to 3.
                                                             mSound_sensitivity = Integer.parseInt(edit_manul_back.getText().toString());
                                                         } catch (Exception e) {
                                                             e.printStackTrace();
                                                         }
                                                         // Keep the back time within 3..119
                                                         if (mSound_sensitivity < 3) {
                                                             mSound_sensitivity = 3;
                                                         }
                                                         if (mSound_sensitivity > 119) {
                                                             mSound_sensitivity = 119;
                                                         }
                                                         edit_manul_back.setText(String.valueOf(mSound_sensitivity));
                                                         box_manul_stay.setActivated(false);
                                                         box_manul_back.setActivated(true);
                                                         edit_manul_back.setEnabled(true);
                                                         setPtzBackTime(edit_manul_back.getText().toString());
                                                     }
                                                 }
                                             }
        );

        edit_manul_back.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                      @Override
                                                      public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                                                          // Uses the same 3..119 clamp as the back-row click.
                                                          // For example, "200" becomes 119 and "1" becomes 3.
                                                          if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                              int mSound_sensitivity = 0;
                                                              try {
                                                                  mSound_sensitivity = Integer.parseInt(edit_manul_back.getText().toString());
                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                              }
                                                              if (mSound_sensitivity < 3) {
                                                                  mSound_sensitivity = 3;
                                                              }
                                                              if (mSound_sensitivity > 119) {
                                                                  mSound_sensitivity = 119;
                                                              }
                                                              edit_manul_back.setText(String.valueOf(mSound_sensitivity));
                                                              edit_manul_back.clearFocus();
                                                              setPtzBackTime(edit_manul_back.getText().toString());
                                                          }
                                                          // Returning false leaves the Done action unconsumed,
                                                          // so the editor's default handling still runs.
                                                          return false;
                                                      }
                                                  }

        );

        edit_manul_back.setKeyCallback(new KeyBackEditText.KeyPressedInterface() {
                                           @Override
                                           public void onKeyBackPressed() {
                                               // Only applies while the field has focus, so a Back
                                               // press after editing has finished sends nothing.
                                               // The keyboard is hidden here explicitly because the
                                               // Back key is taken by this callback.
                                               if (edit_manul_back.isFocused()) {
                                                   int mSound_sensitivity = 0;
                                                   try {
                                                       mSound_sensitivity = Integer.parseInt(edit_manul_back.getText().toString());
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                                   if (mSound_sensitivity < 3) {
                                                       mSound_sensitivity = 3;
                                                   }
                                                   if (mSound_sensitivity > 119) {
                                                       mSound_sensitivity = 119;
                                                   }
                                                   edit_manul_back.setText(String.valueOf(mSound_sensitivity));
                                                   edit_manul_back.clearFocus();
                                                   InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                                                   imm.hideSoftInputFromWindow(edit_manul_back.getWindowToken(), 0);
                                                   setPtzBackTime(edit_manul_back.getText().toString());
                                               }
                                           }
                                       }
        );

        // Speed values map to images as follows: 2 shows image 01, 1 shows image 02, and any other
        // value shows image 03.
        if (mSpeed[0] == 2) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
        } else if (mSpeed[0] == 1) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
        } else {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
        }

        btn_speed_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                // Button 1 sends speed 2, button 2 sends 1, and button 3 sends 0. This is the
                // reverse of the button order.
                mSpeed[0] = 2;
                String mode;
                // The mode string is "0" when tracking is off. When tracking is on, it is "1" if
                // btn_back is checked and "2" otherwise. Every listener below builds the mode this
                // same way.
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        btn_speed_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                mSpeed[0] = 1;
                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        btn_speed_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                mSpeed[0] = 0;
                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        switch_HT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The radio buttons are enabled and greyed together with the tracking checkbox.
                // The current setting is always sent, even when tracking is turned off.
                if (isChecked) {
                    btn_back.setEnabled(true);
                    btn_stay.setEnabled(true);

                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
                } else {
                    btn_back.setEnabled(false);
                    btn_stay.setEnabled(false);

                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                }

                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        RadioGroup ht_group = (RadioGroup) view_dialog.findViewById(R.id.HT_selection_group);
        ht_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String mode;
                if (switch_HT_enable.isChecked())
                    mode = btn_back.isChecked() ? "1" : "2";
                else
                    mode = "0";

                set_ptzSpeedSetting(Integer.toString(mSpeed[0]), mode, switch_HT_enable.isChecked());
            }
        });

        // btn_back ends up checked unless the value is 2, as the tracking switch turns tracking
        // on with mode 1 for any other value. Both listeners are already attached, so checking a
        // radio button here goes through ht_group's listener and sends the setting.
        if (ptz_type_human_tracking == 2) {
            btn_stay.setChecked(true);
        } else {
            btn_back.setChecked(true);
        }

        // The enabled state and colours are applied directly because setChecked(false) on a box
        // that is already unchecked does not fire its listener. Checking the box does fire the
        // listener, which sends the current setting before the sheet is shown.
        if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
            switch_HT_enable.setChecked(true);
            btn_back.setEnabled(true);
            btn_stay.setEnabled(true);

            textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
            btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
        } else {
            switch_HT_enable.setChecked(false);
            btn_back.setEnabled(false);
            btn_stay.setEnabled(false);

            textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
        }

        builder.setView(view_dialog);
        dialog.show();
    }

    private void showMiboPtzDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View ft02View = inflater.inflate(R.layout.bottom_dialog_mibo_ptz_setting, null);
        final AlertDialog ftp02Dialog = builder.create();
        // Keeps the keyboard hidden when the sheet opens, even though it contains the seconds
        // field.
        ftp02Dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ftp02Dialog.setView(ft02View, 0, 0, 0, 0);
        // Touching outside does not close the sheet. The only explicit close in this code is the
        // OK button.
        ftp02Dialog.setCanceledOnTouchOutside(false);
        // 取消預設樣式 否則上下會有多餘的PADDING
        ftp02Dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 設置橫向全屏
        WindowManager.LayoutParams ftp02Param = new WindowManager.LayoutParams();
        Window ftp02Window = ftp02Dialog.getWindow();
        ftp02Param.copyFrom(ftp02Window.getAttributes());

        // Full-width sheet anchored to the bottom, with its height following the content.
        ftp02Param.width = WindowManager.LayoutParams.MATCH_PARENT;
        ftp02Param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ftp02Param.gravity = Gravity.BOTTOM;
        ftp02Window.setAttributes(ftp02Param);

        // A one-element array lets the anonymous listeners below change the chosen speed. It
        // starts from speedo, and the field itself is not written back.
        final int[] mSpeed = {speedo};
        final ImageView img_speed_control = (ImageView) ft02View.findViewById(R.id.imageView_speed_control);
        final CheckBox switch_HT_enable = (CheckBox) ft02View.findViewById(R.id.checkbox_human_tracking_enable);
        final TextView view = (TextView) ft02View.findViewById(R.id.textView_info);
        final TextView view2 = (TextView) ft02View.findViewById(R.id.textView_info2);
        final TextView textView_human_enable = (TextView) ft02View.findViewById(R.id.textView_human_enable);


        view.setText(mView.getResources().getText(R.string.Live_eva2_Setting_noti_1).toString());
        // Japanese and "tc" text joins the two notices without a space, while other languages get
        // one space between them.
        if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
            view2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString() + getText(R.string.Live_eva2_Setting_noti_3).toString());
        } else {
            view2.setText(getText(R.string.Live_eva2_Setting_noti_2).toString() + " " + getText(R.string.Live_eva2_Setting_noti_3).toString());
        }

        Button mOKBtn = (Button) ft02View.findViewById(R.id.btn_OK);
        final Button mSpeedBtn_1 = (Button) ft02View.findViewById(R.id.btn_speed_1);
        final Button mSpeedBtn_2 = (Button) ft02View.findViewById(R.id.btn_speed_2);
        final Button mSpeedBtn_3 = (Button) ft02View.findViewById(R.id.btn_speed_3);
        final RadioButton btn_back = (RadioButton) ft02View.findViewById(R.id.ht_selection_stay);
        final RadioButton btn_stay = (RadioButton) ft02View.findViewById(R.id.ht_selection_back);

        final TextView textView_pet_enable = (TextView) ft02View.findViewById(R.id.textView_pet_enable);
        final CheckBox switch_PT_enable = (CheckBox) ft02View.findViewById(R.id.checkbox_pet_tracking_enable);

        final ConstraintLayout layout_manul_control = (ConstraintLayout) ft02View.findViewById(R.id.layout_manul_control);

        final ConstraintLayout layout_manul_control_stay = (ConstraintLayout) ft02View.findViewById(R.id.layout_manul_control_stay);
        final ImageView box_manul_stay = (ImageView) ft02View.findViewById(R.id.btn_manul_control_stay);

        final ConstraintLayout layout_manul_control_back = (ConstraintLayout) ft02View.findViewById(R.id.layout_manul_control_back);
        final ImageView box_manul_back = (ImageView) ft02View.findViewById(R.id.btn_manul_control_back);
        final KeyBackEditText mEdit_manul_back = (KeyBackEditText) ft02View.findViewById(R.id.edit_manul_control_back);
        // && binds tighter than ||, so each firmware threshold applies only to its own serial
        // group. For example, SWP012 at 1.1017 shows the row, while SWP010 at 1.0046 hides it.
        // BRADETRO_PT_1 is matched by type rather than by serial.
        if ((mSN.contains("SWP010") || mSN.contains("SWP011")) && mFwVersion >= 1.0047f
                || (mSN.contains("SWP013") || mSN.contains("SWP012")) && mFwVersion >= 1.1017f
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) && (mFwVersion >= 1.04f)) {
            layout_manul_control.setVisibility(View.VISIBLE);
        } else {
            layout_manul_control.setVisibility(View.GONE);
        }

        box_manul_stay.setActivated(true);
        box_manul_back.setActivated(true);

        // Any non-positive back time pre-fills 10, so switching to back starts from 10 rather than
        // 0.
        if (ptz_type_backtime > 0) {
            mEdit_manul_back.setText(String.valueOf(ptz_type_backtime));
        } else {
            mEdit_manul_back.setText("10");
        }

        // Only 0 selects stay. Any other value, negative included, selects back.
        if (ptz_type_backtime == 0) {
            box_manul_stay.setActivated(true);
            box_manul_back.setActivated(false);
        } else {
            box_manul_stay.setActivated(false);
            box_manul_back.setActivated(true);
        }

        // The seconds field can only be edited in back mode.
        if (box_manul_back.isActivated()) {
            mEdit_manul_back.setEnabled(true);
        } else {
            mEdit_manul_back.setEnabled(false);
        }

        mEdit_manul_back.setTextColor(getResources().getColor(R.color.text_black));

        layout_manul_control_stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking stay while it is already active does nothing. Otherwise it sends "0",
                // which is the value this dialog reads as stay.
                if (!box_manul_stay.isActivated()) {
                    box_manul_stay.setActivated(true);
                    box_manul_back.setActivated(false);
                    mEdit_manul_back.setEnabled(false);
                    setPtzBackTime("0");
                }
            }
        });

        layout_manul_control_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when switching from stay to back. The field is clamped to 3–119
                // seconds before sending. Empty or non-numeric text becomes 3, "1" becomes 3 and
                // "200" becomes 119. The clamped value is written back, so the field and the sent
                // value match.
                if (!box_manul_back.isActivated()) {
                    int d;
                    try {
                        d = Integer.parseInt(mEdit_manul_back.getText().toString());
                    } catch (NumberFormatException e) {
                        d = 3;
                    }
                    if (d < 3) {
                        d = 3;
                    }
                    if (d > 119) {
                        d = 119;
                    }
                    mEdit_manul_back.setText(String.valueOf(d));

                    box_manul_stay.setActivated(false);
                    box_manul_back.setActivated(true);
                    mEdit_manul_back.setEnabled(true);
                    setPtzBackTime(mEdit_manul_back.getText().toString());
                }
            }
        });

        mEdit_manul_back.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action sends. Returning false leaves the action unconsumed, so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    int d;
                    try {
                        d = Integer.parseInt(mEdit_manul_back.getText().toString());
                    } catch (NumberFormatException e) {
                        d = 3;
                    }
                    if (d < 3) {
                        d = 3;
                    }
                    if (d > 119) {
                        d = 119;
                    }
                    mEdit_manul_back.setText(String.valueOf(d));
                    mEdit_manul_back.clearFocus();
                    setPtzBackTime(mEdit_manul_back.getText().toString());
                    //Do not hide keyboard
                }
                return false;
            }
        });
        mEdit_manul_back.setKeyCallback(new KeyBackEditText.KeyPressedInterface() {
            @Override
            public void onKeyBackPressed() {
                // The back key only commits when the field has focus, so pressing back elsewhere
                // sends nothing. Here the keyboard is hidden explicitly after clamping.
                if(mEdit_manul_back.isFocused()) {
                    int d;
                    try {
                        d = Integer.parseInt(mEdit_manul_back.getText().toString());
                    } catch (NumberFormatException e) {
                        d = 3;
                    }
                    if (d < 3) {
                        d = 3;
                    }
                    if (d > 119) {
                        d = 119;
                    }
                    mEdit_manul_back.setText(String.valueOf(d));
                    mEdit_manul_back.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdit_manul_back.getWindowToken(), 0);
                    setPtzBackTime(mEdit_manul_back.getText().toString());
                }
            }
        });

        // Image 01 stands for speed 2 and 02 for speed 1. Any other value, including ones outside
        // 0–2, shows 03.
        if (mSpeed[0] == 2) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
        } else if (mSpeed[0] == 1) {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
        } else {
            img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
        }

        mSpeedBtn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_01));
                // Button 1 sends speed 2, button 2 sends 1, button 3 sends 0, which is the reverse
                // of the button order.
                mSpeed[0] = 2;

                // Mode code sent per tracker: "0" when its switch is off, "1" when btn_back is
                // checked, "2" otherwise. Human and pet tracking read the same radio pair, so when
                // both are on they always get the same mode.
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        mSpeedBtn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_02));
                mSpeed[0] = 1;
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }

                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });
        mSpeedBtn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_speed_control.setImageDrawable(mView.getResources().getDrawable(R.drawable.setting_speed_control_03));
                mSpeed[0] = 0;
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }

                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());

            }
        });
        mOKBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ftp02Dialog.dismiss();
            }
        });

        // These three listeners are attached before the initial state is applied further down.
        // Each setChecked there that actually changes a box or radio fires them, so
        // set_ptzSpeedSetting_mibo can be sent while the dialog is still being filled.
        switch_HT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The shared radio pair is greyed out only when both the human and pet switches
                // are off.
                if (isChecked) {
                    btn_back.setEnabled(true);
                    btn_stay.setEnabled(true);
                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
                } else {
                    if (!switch_PT_enable.isChecked()) {
                        btn_back.setEnabled(false);
                        btn_stay.setEnabled(false);
                        btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                        btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    }
                    textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                }
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        RadioGroup ht_radioGroup = (RadioGroup) ft02View.findViewById(R.id.HT_selection_group);
        ht_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        switch_PT_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Mirrors the human-tracking listener: the radio pair stays enabled while either
                // switch is on.
                if (isChecked) {
                    btn_back.setEnabled(true);
                    btn_stay.setEnabled(true);

                    textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
                    btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
                } else {
                    if (!switch_HT_enable.isChecked()) {
                        btn_back.setEnabled(false);
                        btn_stay.setEnabled(false);
                        btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                        btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                    }
                    textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                }
                String str_HT = "0";
                String str_PT = "0";
                if (switch_HT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_HT = "1";
                    } else {
                        str_HT = "2";
                    }
                } else {
                    str_HT = "0";
                }

                if (switch_PT_enable.isChecked()) {
                    if (btn_back.isChecked()) {
                        str_PT = "1";
                    } else {
                        str_PT = "2";
                    }
                } else {
                    str_PT = "0";
                }
                set_ptzSpeedSetting_mibo(Integer.toString(mSpeed[0]), str_HT, switch_HT_enable.isChecked(), str_PT, switch_PT_enable.isChecked());
            }
        });

        // Seeds the shared radio pair. If both statuses are equal, ptz_type_human_tracking
        // decides. Otherwise a ptz status of 0–2 lets ptz_type_pet_tracking decide, else a pet
        // status of 0–2 lets ptz_type_human_tracking decide. If neither applies, no radio is set
        // here.
        if (ptz_type_ptz_status == ptz_type_pet_status) {
            // btn_stay ends up checked only when the value is 2. Values 0, 1 or anything else end
            // with btn_back checked.
            if (ptz_type_human_tracking == 2) {
                btn_stay.setChecked(true);
            } else {
                btn_back.setChecked(true);
            }

        } else {
            if (ptz_type_ptz_status == 0 || ptz_type_ptz_status == 1 || ptz_type_ptz_status == 2) {
                if (ptz_type_pet_tracking == 2) {
                    btn_stay.setChecked(true);
                } else {
                    btn_back.setChecked(true);
                }

                if (ptz_type_pet_tracking == 1) {
                    btn_back.setChecked(true);
                } else {
                    btn_stay.setChecked(true);
                }

            } else if (ptz_type_pet_status == 0 || ptz_type_pet_status == 1 || ptz_type_pet_status == 2) {
                if (ptz_type_human_tracking == 2) {
                    btn_stay.setChecked(true);
                } else {
                    btn_back.setChecked(true);
                }
            }
        }


        // A ptz status of 3 or 4 shows human tracking as on, and any other value shows it off.
        if (ptz_type_ptz_status == 3 || ptz_type_ptz_status == 4) {
            switch_HT_enable.setChecked(true);
            btn_back.setEnabled(true);
            btn_stay.setEnabled(true);
            textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_black));

            btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
        } else {
            switch_HT_enable.setChecked(false);
            btn_back.setEnabled(false);
            btn_stay.setEnabled(false);
            textView_human_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
        }

        // A pet status of 3 or 4 shows pet tracking as on. When it is off, the radio pair stays
        // enabled if human tracking is on.
        if (ptz_type_pet_status == 3 || ptz_type_pet_status == 4) {
            switch_PT_enable.setChecked(true);
            btn_back.setEnabled(true);
            btn_stay.setEnabled(true);
            textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_black));

            btn_back.setTextColor(mView.getResources().getColor(R.color.text_black));
            btn_stay.setTextColor(mView.getResources().getColor(R.color.text_black));
        } else {
            switch_PT_enable.setChecked(false);
            if (!switch_HT_enable.isChecked()) {
                btn_back.setEnabled(false);
                btn_stay.setEnabled(false);
                textView_pet_enable.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                btn_back.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
                btn_stay.setTextColor(mView.getResources().getColor(R.color.text_textview_disable));
            }
        }

        builder.setView(ft02View);
        ftp02Dialog.show();
    }

    /**
     * Enabling or disabling playback also sets the 30-second button. Use setLand30sBtn to change
     * only that one.
     */
    private void setLandPlaybackBtn(boolean flag) {
        mLandBtnSearch.setEnabled(flag);
        mLandBtnPlaybackSearch.setEnabled(flag);
        mLandBtn30Seconds.setEnabled(flag);
    }

    private void setLand30sBtn(boolean flag) {
        mLandBtn30Seconds.setEnabled(flag);
    }

    /**
     * The icon swaps together with the enabled state, so a disabled talk button also looks grey.
     */
    private void setLandTalkBtn(boolean flag) {
        mLandBtnTalk.setEnabled(flag);
        if (flag) {
            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
        } else {
            mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
        }
    }

    // Polls the camera until it reports alive, retrying at most every 3 seconds.
    private void updateRemoteMobileStatus() {
        // The start time is kept in whole seconds, and the reply time below is truncated the same
        // way. Truncation can make the gap between calls slightly under 3 s. For example, a start
        // at 100.9 s and a reply at 102.0 s give diff_time 2 and a 1 s wait, so the next call
        // comes about 2.1 s after the last.
        mCallWakeUpTime = System.currentTimeMillis() / 1000L;
        mTestAPI.getSchemeCameraInfo(mSN, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject return_data) {
                // A reply that arrives after the fragment has been detached is dropped. No retry
                // is scheduled from it, so the polling chain ends there.
                if (!isAdded()) return;
                // optInt returns 0 when "alive" is missing or not a number, so such a reply counts
                // as not alive and polling continues.
                int alive = return_data.optInt("alive");
                if (alive == 1) {
                    mAlive = 1;
                    // The stop flag is set before anything is posted, so any retry still waiting
                    // on its delay sees it and does not call again.
                    mStopWakeUp = true;
                    // This latch means only the first alive reply posts PLAY_MODE_LIVE. Later alive
                    // replies just refresh mAlive and the stop flag.
                    if (getWakeUpSuccess == false) {
                        getWakeUpSuccess = true;
                        // The no-argument Handler binds to the looper of the thread delivering
                        // this callback, so that thread must have a looper.
                        Handler han = new Handler();
                        // After a 2-second delay, message what=1 is sent to mHandler with mToken
                        // as its obj.
                        han.postDelayed(new Runnable() {
                            public void run() {
                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_LIVE, mToken));
                            }
                        }, 2000);
                    }
                } else {
                    long cal_time = System.currentTimeMillis() / 1000L;
                    long diff_time = cal_time - mCallWakeUpTime;
                    // At least 3 s have already passed since this request began, so the next call
                    // goes out at once.
                    if (diff_time >= 3) {
                        if (mStopWakeUp == false) {
                            updateRemoteMobileStatus();
                        }
                    } else {
                        // This is the remaining part of the 3-second spacing. diff_time 0 waits 3
                        // s, 1 waits 2 s, and 2 waits 1 s.
                        long cal_time_2 = 3 - diff_time;
                        Handler han = new Handler();
                        han.postDelayed(new Runnable() {
                            public void run() {
                                // The flag is read when the delayed task runs. If an alive reply
                                // sets mStopWakeUp during the wait, this retry is dropped.
                                if (mStopWakeUp == false) {
                                    updateRemoteMobileStatus();
                                }
                            }
                        }, cal_time_2 * 1000L);
                    }

                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Builds and shows the bottom event-filter dialog. It enables AI rows from mVcaArray, restores
     * the selection from id_list, and hides rows by camera type. On OK it rewrites id_list and
     * mListFilterId, then calls setEventFilterText and filterEventList. id_list and mSN must be
     * non-null, and the fragment must be attached, because getActivity() is used directly.
     */
    private void showFilterDialog() {
        // The orientation is fixed with NOSENSOR while the dialog is built and shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.event_list_filter_dialog_new_v2, null);
        mFilterDialog = alertDialog.create();
        mFilterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The view is attached with zero spacing so the layout fills the dialog without the
        // default inset.
        mFilterDialog.setView(view, 0, 0, 0, 0);
        // Taps outside the dialog do not dismiss it; the close and OK buttons do.
        mFilterDialog.setCanceledOnTouchOutside(false);

        mLayoutAll = view.findViewById(R.id.event_filter_layout_all);
        ConstraintLayout layout_main = view.findViewById(R.id.event_filter_line_up);
        mLayoutMotion = view.findViewById(R.id.event_filter_layout_motion);
        mLayoutAudio = view.findViewById(R.id.event_filter_layout_audio);
        mLayoutOnDemand = view.findViewById(R.id.event_filter_layout_ondemand);
        mLayoutDoorBell = view.findViewById(R.id.event_filter_layout_door_ring);
        mLayoutPetTracking = view.findViewById(R.id.event_filter_layout_pet_tracking);
        mLayoutHumanTracking = view.findViewById(R.id.event_filter_layout_human_tracking);
        mLayoutCoverRemove = view.findViewById(R.id.event_filter_layout_cover_remove);
        mLayoutTemperature = view.findViewById(R.id.event_filter_layout_temperature);
        mLayoutHumidity = view.findViewById(R.id.event_filter_layout_humidity);
        mLayoutBrightness = view.findViewById(R.id.event_filter_layout_brightness);
        mLayoutFall = view.findViewById(R.id.event_filter_layout_fall);
        mLayoutDangerousZone = view.findViewById(R.id.event_filter_layout_dz);
        mLayoutAIMissing = view.findViewById(R.id.event_filter_layout_missing);
        mLayoutAIFence = view.findViewById(R.id.event_filter_layout_fence);
        mLayoutAIHumanDetection = view.findViewById(R.id.event_filter_layout_human_detection);
        mLayoutAIPet = view.findViewById(R.id.event_filter_layout_pet);
        mLayoutAICar = view.findViewById(R.id.event_filter_layout_car);
        mLayoutAIFaint = view.findViewById(R.id.event_filter_layout_faint);
        mLayoutAICry = view.findViewById(R.id.event_filter_layout_cry);
        mLayoutAIFaceSaved = view.findViewById(R.id.event_filter_layout_face_saved);
        mLayoutAIFaceUnSaved = view.findViewById(R.id.event_filter_layout_face_unsaved);
        mLayoutAIFaceCover = view.findViewById(R.id.event_filter_layout_face_cover);
        mLayoutAIScreaming = view.findViewById(R.id.event_filter_layout_screaming);
        mLayoutAIAbnormal = view.findViewById(R.id.event_filter_layout_abnormal);
        mLayoutAIPetSound = view.findViewById(R.id.event_filter_layout_pet_sound);

        mBoxAIMissing = view.findViewById(R.id.event_filter_box_missing);
        mBoxAIFence = view.findViewById(R.id.event_filter_box_fence);
        mBoxAIHumanDetection = view.findViewById(R.id.event_filter_box_human_detection);
        mBoxAIPet = view.findViewById(R.id.event_filter_box_pet);
        mBoxAICar = view.findViewById(R.id.event_filter_box_car);
        mBoxAIFaint = view.findViewById(R.id.event_filter_box_faint);
        mBoxAICry = view.findViewById(R.id.event_filter_box_cry);
        mBoxAIFaceSaved = view.findViewById(R.id.event_filter_box_face_saved);
        mBoxAIFaceUnSaved = view.findViewById(R.id.event_filter_box_face_unsaved);
        mBoxAIFaceCover = view.findViewById(R.id.event_filter_box_face_cover);
        mBoxAIScreaming = view.findViewById(R.id.event_filter_box_screaming);
        mBoxAIAbnormal = view.findViewById(R.id.event_filter_box_abnormal);
        mBoxAIPetSound = view.findViewById(R.id.event_filter_box_pet_sound);

        // The Human Tracking label changes only for the models listed here and for the "Baby"
        // models. Other models keep the layout's text. The OK handler uses the same model list to
        // decide which two ids this row writes.
        TextView text_hunman_tracking = view.findViewById(R.id.event_filter_text_human_tracking);
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3 || mSN.contains("SWB007")) {
            text_hunman_tracking.setText(getString(R.string.VideoAI_Page_Human_Detection_Title));
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            text_hunman_tracking.setText(getString(R.string.EventsListViewAdapter_BabyTracking_Event));
        }

        ConstraintLayout video_ai_layout = view.findViewById(R.id.event_filter_line_video_ai);
        ConstraintLayout audio_ai_layout = view.findViewById(R.id.event_filter_line_audio_ai);
        // Non-AI rows are always enabled. Each AI box starts disabled and is enabled only by its
        // VCA code below. The click handlers use the box's enabled state to choose between
        // toggling the row and calling filterAdDialog.
        mLayoutAll.setEnabled(true);
        mLayoutMotion.setEnabled(true);
        mLayoutAudio.setEnabled(true);
        mLayoutOnDemand.setEnabled(true);
        mLayoutDoorBell.setEnabled(true);
        mLayoutPetTracking.setEnabled(true);
        mLayoutHumanTracking.setEnabled(true);
        mLayoutCoverRemove.setEnabled(true);
        mLayoutTemperature.setEnabled(true);
        mLayoutHumidity.setEnabled(true);
        mLayoutBrightness.setEnabled(true);
        mLayoutFall.setEnabled(true);
        mLayoutDangerousZone.setEnabled(true);

        mBoxAIMissing.setEnabled(false);
        mBoxAIFence.setEnabled(false);
        mBoxAIHumanDetection.setEnabled(false);
        mBoxAIPet.setEnabled(false);
        mBoxAICar.setEnabled(false);
        mBoxAIFaint.setEnabled(false);
        mBoxAICry.setEnabled(false);
        mBoxAIFaceSaved.setEnabled(false);
        mBoxAIFaceUnSaved.setEnabled(false);
        mBoxAIFaceCover.setEnabled(false);
        mBoxAIScreaming.setEnabled(false);
        mBoxAIAbnormal.setEnabled(false);
        mBoxAIPetSound.setEnabled(false);

        // A null mVcaArray leaves every AI box disabled. Codes not tested below are ignored, and
        // duplicate codes repeat the same harmless calls.
        if (mVcaArray != null) {
            for (int i = 0; i < mVcaArray.size(); i++) {
                // Comparing the Integer element with an int literal unboxes it, so a null element
                // throws NullPointerException.
                if (mVcaArray.get(i) == 9) {
                    mBoxAIMissing.setEnabled(true);
                    mLayoutAIMissing.setActivated(false);
                }

                if (mVcaArray.get(i) == 10) {
                    mBoxAIFence.setEnabled(true);
                    mLayoutAIFence.setActivated(false);
                }

                if (mVcaArray.get(i) == 12) {
                    mBoxAIHumanDetection.setEnabled(true);
                    mLayoutAIHumanDetection.setActivated(false);

                }

                if (mVcaArray.get(i) == 13) {
                    mBoxAIPet.setEnabled(true);
                    mLayoutAIPet.setActivated(false);
                }

                if (mVcaArray.get(i) == 14) {
                    mBoxAICar.setEnabled(true);
                    mLayoutAICar.setActivated(false);
                }

                if (mVcaArray.get(i) == 15) {
                    mBoxAIFaint.setEnabled(true);
                    mLayoutAIFaint.setActivated(false);
                }

                if (mVcaArray.get(i) == 16) {
                    mBoxAICry.setEnabled(true);
                    mLayoutAICry.setActivated(false);
                }

                // VCA code 17 enables both face rows. Both rows also pass 17 to filterAdDialog
                // when disabled.
                if (mVcaArray.get(i) == 17) {
                    mBoxAIFaceSaved.setEnabled(true);
                    mLayoutAIFaceSaved.setActivated(false);

                    mBoxAIFaceUnSaved.setEnabled(true);
                    mLayoutAIFaceUnSaved.setActivated(false);
                }

                if (mVcaArray.get(i) == 23) {
                    mBoxAIFaceCover.setEnabled(true);
                    mLayoutAIFaceCover.setActivated(false);
                }

                if (mVcaArray.get(i) == 18) {
                    mBoxAIPetSound.setEnabled(true);
                    mLayoutAIPetSound.setActivated(false);
                }

                // VCA code 19 enables three rows: Screaming, Abnormal and Pet Sound. Pet Sound can
                // also be enabled by code 18 alone.
                if (mVcaArray.get(i) == 19) {
                    mBoxAIScreaming.setEnabled(true);
                    mLayoutAIScreaming.setActivated(false);

                    mBoxAIAbnormal.setEnabled(true);
                    mLayoutAIAbnormal.setActivated(false);

                    mBoxAIPetSound.setEnabled(true);
                    mLayoutAIPetSound.setActivated(false);
                }
            }
        }

        // All excludes every other row: selecting it clears them. Clicking All while it is already
        // active does nothing, so it can only be turned off by selecting another row.
        mLayoutAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutAll.isActivated() == false) {
                    mLayoutAll.setActivated(true);
                    mLayoutMotion.setActivated(false);
                    mLayoutAudio.setActivated(false);
                    mLayoutOnDemand.setActivated(false);
                    mLayoutDoorBell.setActivated(false);
                    mLayoutPetTracking.setActivated(false);
                    mLayoutHumanTracking.setActivated(false);
                    mLayoutCoverRemove.setActivated(false);
                    mLayoutTemperature.setActivated(false);
                    mLayoutHumidity.setActivated(false);
                    mLayoutBrightness.setActivated(false);
                    mLayoutFall.setActivated(false);
                    mLayoutDangerousZone.setActivated(false);

                    if (mBoxAIMissing.isEnabled()) {
                        mLayoutAIMissing.setActivated(false);
                    }

                    if (mBoxAIFence.isEnabled()) {
                        mLayoutAIFence.setActivated(false);
                    }

                    if (mBoxAIHumanDetection.isEnabled()) {
                        mLayoutAIHumanDetection.setActivated(false);
                    }

                    if (mBoxAIPet.isEnabled()) {
                        mLayoutAIPet.setActivated(false);
                    }

                    if (mBoxAICar.isEnabled()) {
                        mLayoutAICar.setActivated(false);
                    }

                    if (mBoxAIFaint.isEnabled()) {
                        mLayoutAIFaint.setActivated(false);
                    }

                    if (mBoxAICry.isEnabled()) {
                        mLayoutAICry.setActivated(false);
                    }

                    if (mBoxAIFaceSaved.isEnabled()) {
                        mLayoutAIFaceSaved.setActivated(false);
                    }

                    if (mBoxAIFaceUnSaved.isEnabled()) {
                        mLayoutAIFaceUnSaved.setActivated(false);
                    }

                    if (mBoxAIFaceCover.isEnabled()) {
                        mLayoutAIFaceCover.setActivated(false);
                    }

                    if (mBoxAIScreaming.isEnabled()) {
                        mLayoutAIScreaming.setActivated(false);
                    }

                    if (mBoxAIAbnormal.isEnabled()) {
                        mLayoutAIAbnormal.setActivated(false);
                    }

                    if (mBoxAIPetSound.isEnabled()) {
                        mLayoutAIPetSound.setActivated(false);
                    }
                }
            }
        });

        // Each plain row toggles itself and clears All. If no row is left active, the OK handler
        // falls back to "-1".
        mLayoutMotion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutMotion.isActivated() == false) {
                    mLayoutMotion.setActivated(true);
                } else {
                    mLayoutMotion.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutAudio.isActivated() == false) {
                    mLayoutAudio.setActivated(true);
                } else {
                    mLayoutAudio.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutOnDemand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutOnDemand.isActivated() == false) {
                    mLayoutOnDemand.setActivated(true);
                } else {
                    mLayoutOnDemand.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutDoorBell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutDoorBell.isActivated() == false) {
                    mLayoutDoorBell.setActivated(true);
                } else {
                    mLayoutDoorBell.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutPetTracking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutPetTracking.isActivated() == false) {
                    mLayoutPetTracking.setActivated(true);
                } else {
                    mLayoutPetTracking.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutHumanTracking.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutHumanTracking.isActivated() == false) {
                    mLayoutHumanTracking.setActivated(true);
                } else {
                    mLayoutHumanTracking.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutCoverRemove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutCoverRemove.isActivated() == false) {
                    mLayoutCoverRemove.setActivated(true);
                } else {
                    mLayoutCoverRemove.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutTemperature.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutTemperature.isActivated() == false) {
                    mLayoutTemperature.setActivated(true);
                } else {
                    mLayoutTemperature.setActivated(false);
                }

                mLayoutAll.setActivated(false);
            }
        });

        mLayoutHumidity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutHumidity.isActivated() == false) {
                    mLayoutHumidity.setActivated(true);
                } else {
                    mLayoutHumidity.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutBrightness.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutBrightness.isActivated() == false) {
                    mLayoutBrightness.setActivated(true);
                } else {
                    mLayoutBrightness.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutFall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutFall.isActivated() == false) {
                    mLayoutFall.setActivated(true);
                } else {
                    mLayoutFall.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        mLayoutDangerousZone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutDangerousZone.isActivated() == false) {
                    mLayoutDangerousZone.setActivated(true);
                } else {
                    mLayoutDangerousZone.setActivated(false);
                }
                mLayoutAll.setActivated(false);
            }
        });

        // AI rows toggle only when their box is enabled. Otherwise the click passes the VCA code
        // that would enable the row to filterAdDialog; this is the VCA code, not the event id.
        mLayoutAIMissing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIMissing.isEnabled()) {
                    if (mLayoutAIMissing.isActivated() == false) {
                        mLayoutAIMissing.setActivated(true);
                    } else {
                        mLayoutAIMissing.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(9);
                }
            }
        });

        mLayoutAIFence.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFence.isEnabled()) {
                    if (mLayoutAIFence.isActivated() == false) {
                        mLayoutAIFence.setActivated(true);
                    } else {
                        mLayoutAIFence.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(10);
                }
            }
        });

        mLayoutAIHumanDetection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIHumanDetection.isEnabled()) {
                    if (mLayoutAIHumanDetection.isActivated() == false) {
                        mLayoutAIHumanDetection.setActivated(true);
                    } else {
                        mLayoutAIHumanDetection.setActivated(false);
                    }

                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(12);
                }
            }
        });

        mLayoutAIPet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIPet.isEnabled()) {
                    if (mLayoutAIPet.isActivated() == false) {
                        mLayoutAIPet.setActivated(true);
                    } else {
                        mLayoutAIPet.setActivated(false);
                    }

                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(13);
                }
            }
        });

        mLayoutAICar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAICar.isEnabled()) {
                    if (mLayoutAICar.isActivated() == false) {
                        mLayoutAICar.setActivated(true);
                    } else {
                        mLayoutAICar.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(14);
                }
            }
        });

        mLayoutAIFaint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaint.isEnabled()) {
                    if (mLayoutAIFaint.isActivated() == false) {
                        mLayoutAIFaint.setActivated(true);
                    } else {
                        mLayoutAIFaint.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(15);
                }
            }
        });

        mLayoutAICry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAICry.isEnabled()) {
                    if (mLayoutAICry.isActivated() == false) {
                        mLayoutAICry.setActivated(true);
                    } else {
                        mLayoutAICry.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(16);
                }
            }
        });

        mLayoutAIFaceSaved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaceSaved.isEnabled()) {
                    if (mLayoutAIFaceSaved.isActivated() == false) {
                        mLayoutAIFaceSaved.setActivated(true);
                    } else {
                        mLayoutAIFaceSaved.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(17);
                }
            }
        });

        mLayoutAIFaceUnSaved.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaceUnSaved.isEnabled()) {
                    if (mLayoutAIFaceUnSaved.isActivated() == false) {
                        mLayoutAIFaceUnSaved.setActivated(true);
                    } else {
                        mLayoutAIFaceUnSaved.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    // This row passes 17, the same VCA code that enables it together with Face
                    // Saved.
                    filterAdDialog(17);
                }
            }
        });

        mLayoutAIFaceCover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIFaceCover.isEnabled()) {
                    if (mLayoutAIFaceCover.isActivated() == false) {
                        mLayoutAIFaceCover.setActivated(true);
                    } else {
                        mLayoutAIFaceCover.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(23);
                }
            }
        });

        mLayoutAIScreaming.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIScreaming.isEnabled()) {
                    if (mLayoutAIScreaming.isActivated() == false) {
                        mLayoutAIScreaming.setActivated(true);
                    } else {
                        mLayoutAIScreaming.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    filterAdDialog(19);
                }
            }
        });

        mLayoutAIAbnormal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIAbnormal.isEnabled()) {
                    if (mLayoutAIAbnormal.isActivated() == false) {
                        mLayoutAIAbnormal.setActivated(true);
                    } else {
                        mLayoutAIAbnormal.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    // This row passes 19, the VCA code that enables it together with Screaming and
                    // Pet Sound.
                    filterAdDialog(19);
                }
            }
        });

        mLayoutAIPetSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mBoxAIPetSound.isEnabled()) {
                    if (mLayoutAIPetSound.isActivated() == false) {
                        mLayoutAIPetSound.setActivated(true);
                    } else {
                        mLayoutAIPetSound.setActivated(false);
                    }
                    mLayoutAll.setActivated(false);
                } else {
                    // This row passes 18, even though code 19 also enables the row.
                    filterAdDialog(18);
                }
            }
        });

        // Restore the previous selection from the stored id list
        if (id_list.equals("-1")) {
            // "-1" means all events. performClick runs the All listener, which activates All and
            // clears every other row.
            mLayoutAll.performClick();
        } else {
            // Stored ids are joined with "-", so each "-" becomes "," before splitting. For
            // example "0-15-34" becomes ["0","15","34"]. The all-events value "-1" is handled
            // above and never reaches this split.
            id_list = id_list.replaceAll("-", ",");
            ArrayList<String> temp = new ArrayList<>(Arrays.asList(id_list.split(",")));
            for (int i = 0; i < temp.size(); i++) {
                // performClick toggles, so a second id for a row that is already active would
                // switch it off again. Rows that save two ids (Motion with 0 and 15, Pet Tracking
                // with 49 and 93, Human Tracking with two ids) check isActivated first. Single-id
                // rows have no such check, so a repeated id in the list would leave that row off.
                if (temp.get(i).equals("0") || temp.get(i).equals("15")) {
                    if (mLayoutMotion.isActivated() == false) {
                        mLayoutMotion.performClick();
                    }
                } else if (temp.get(i).equals("1")) {
                    mLayoutAudio.performClick();
                } else if (temp.get(i).equals("22")) {
                    mLayoutOnDemand.performClick();
                } else if (temp.get(i).equals("19")) {
                    mLayoutDoorBell.performClick();
                } else if (temp.get(i).equals("34") || temp.get(i).equals("92")) {
                    // For the listed models, or a serial containing "SWB007", 34 and 92 come from
                    // the Human Tracking row. This matches the ids the OK handler writes for those
                    // models. For any other model, 34 restores AI Human Detection and 92 is
                    // ignored.
                    if (mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO2 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_MD_1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_PT_1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_MBC1 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO3 && !mSN.contains("SWB007")) {
                        if (temp.get(i).equals("34")) {
                            mLayoutAIHumanDetection.performClick();
                        }
                    } else {
                        if (mLayoutHumanTracking.isActivated() == false) {
                            mLayoutHumanTracking.performClick();
                        }
                    }
                } else if (temp.get(i).equals("30") || temp.get(i).equals("91")) {
                    // 30 and 91 restore Human Tracking only for models outside this list. Inside
                    // the list the row saves 34 and 92 instead.
                    if (mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_DOME_TC1_P && mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO2 &&
                            mBradeTroType != BRADETRO_TYPE.BRADETRO_MD_1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_PANO3 && mBradeTroType != BRADETRO_TYPE.BRADETRO_MBC1 &&
                            !mSN.contains("SWB007")) {
                        if (mLayoutHumanTracking.isActivated() == false) {
                            mLayoutHumanTracking.performClick();
                        }
                    }
                } else if (temp.get(i).equals("18")) {
                    mLayoutCoverRemove.performClick();
                } else if (temp.get(i).equals("11")) {
                    mLayoutTemperature.performClick();
                } else if (temp.get(i).equals("12")) {
                    mLayoutHumidity.performClick();
                } else if (temp.get(i).equals("13")) {
                    mLayoutBrightness.performClick();
                } else if (temp.get(i).equals("36")) {
                    // Id 36 is shared by two rows. On the Pano models it belongs to the Fall row;
                    // on every other model it belongs to the AI Faint row.
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
                        mLayoutFall.performClick();
                    } else {
                        mLayoutAIFaint.performClick();
                    }
                } else if (temp.get(i).equals("31")) {
                    mLayoutAIMissing.performClick();
                } else if (temp.get(i).equals("33")) {
                    mLayoutAIFence.performClick();
                } else if (temp.get(i).equals("37")) {
                    mLayoutAIPet.performClick();
                } else if (temp.get(i).equals("35")) {
                    mLayoutAICar.performClick();
                } else if (temp.get(i).equals("38")) {
                    mLayoutAICry.performClick();
                } else if (temp.get(i).equals("39")) {
                    mLayoutAIFaceSaved.performClick();
                } else if (temp.get(i).equals("45")) {
                    mLayoutAIFaceUnSaved.performClick();
                } else if (temp.get(i).equals("46")) {
                    mLayoutAIFaceCover.performClick();
                } else if (temp.get(i).equals("48")) {
                    mLayoutDangerousZone.performClick();
                } else if (temp.get(i).equals("49") || temp.get(i).equals("93")) {
                    if (mLayoutPetTracking.isActivated() == false) {
                        mLayoutPetTracking.performClick();
                    }
                } else if (temp.get(i).equals("44")) {
                    mLayoutAIScreaming.performClick();
                } else if (temp.get(i).equals("82")) {
                    mLayoutAIAbnormal.performClick();
                } else if (temp.get(i).equals("81")) {
                    mLayoutAIPetSound.performClick();
                }
            }
        }

        // Model-specific rows are hidden first, and the branches below show them again. A model
        // not named below keeps this default: Motion, Audio and the AI rows stay visible, except
        // Faint and Face Cover.
        mLayoutOnDemand.setVisibility(View.GONE);
        mLayoutDoorBell.setVisibility(View.GONE);
        mLayoutCoverRemove.setVisibility(View.GONE);
        mLayoutPetTracking.setVisibility(View.GONE);
        mLayoutHumanTracking.setVisibility(View.GONE);
        mLayoutTemperature.setVisibility(View.GONE);
        mLayoutHumidity.setVisibility(View.GONE);
        mLayoutBrightness.setVisibility(View.GONE);
        mLayoutFall.setVisibility(View.GONE);
        mLayoutDangerousZone.setVisibility(View.GONE);
        mLayoutAIFaint.setVisibility(View.GONE);
        mLayoutAIFaceCover.setVisibility(View.GONE);

        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_FHD_2) {
            // On FHD_2, a serial containing "SWB007" shows Human Tracking in place of AI Human
            // Detection. The label, restore and OK steps check the same serial test.
            if (mSN.contains("SWB007")) {
                mLayoutHumanTracking.setVisibility(View.VISIBLE);
                mLayoutAIHumanDetection.setVisibility(View.GONE);
            }
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutPetTracking.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutDangerousZone.setVisibility(View.VISIBLE);
            mLayoutAIFaceCover.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO
                || mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE_PRO) {
            mLayoutTemperature.setVisibility(View.VISIBLE);
            mLayoutHumidity.setVisibility(View.VISIBLE);
            mLayoutBrightness.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO) {
            // Ring models also hide Motion and Audio, and every AI row and section.
            mLayoutMotion.setVisibility(View.GONE);
            mLayoutAudio.setVisibility(View.GONE);
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutDoorBell.setVisibility(View.VISIBLE);
            mLayoutCoverRemove.setVisibility(View.VISIBLE);

            video_ai_layout.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAIMissing.setVisibility(View.GONE);
            mLayoutAIFence.setVisibility(View.GONE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
            mLayoutAIPet.setVisibility(View.GONE);
            mLayoutAICar.setVisibility(View.GONE);
            mLayoutAIFaint.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIFaceSaved.setVisibility(View.GONE);
            mLayoutAIFaceUnSaved.setVisibility(View.GONE);
            mLayoutAIFaceCover.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutAudio.setVisibility(View.GONE);
            video_ai_layout.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAIMissing.setVisibility(View.GONE);
            mLayoutAIFence.setVisibility(View.GONE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
            mLayoutAIPet.setVisibility(View.GONE);
            mLayoutAICar.setVisibility(View.GONE);
            mLayoutAIFaint.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIFaceSaved.setVisibility(View.GONE);
            mLayoutAIFaceUnSaved.setVisibility(View.GONE);
            mLayoutAIFaceCover.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutDoorBell.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            mLayoutOnDemand.setVisibility(View.VISIBLE);
            mLayoutAudio.setVisibility(View.GONE);
            audio_ai_layout.setVisibility(View.GONE);
            mLayoutAICry.setVisibility(View.GONE);
            mLayoutAIScreaming.setVisibility(View.GONE);
            mLayoutAIAbnormal.setVisibility(View.GONE);
            mLayoutAIPetSound.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
            mLayoutHumanTracking.setVisibility(View.VISIBLE);
            mLayoutFall.setVisibility(View.VISIBLE);
            mLayoutAIHumanDetection.setVisibility(View.GONE);
        } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE) {
            // The mobile model hides the main row group and every non-AI row, including Motion. AI
            // row visibility is left unchanged here.
            layout_main.setVisibility(View.GONE);
            mLayoutMotion.setVisibility(View.GONE);
            mLayoutAudio.setVisibility(View.GONE);
            mLayoutOnDemand.setVisibility(View.GONE);
            mLayoutDoorBell.setVisibility(View.GONE);
            mLayoutCoverRemove.setVisibility(View.GONE);
            mLayoutPetTracking.setVisibility(View.GONE);
            mLayoutHumanTracking.setVisibility(View.GONE);
            mLayoutTemperature.setVisibility(View.GONE);
            mLayoutHumidity.setVisibility(View.GONE);
            mLayoutBrightness.setVisibility(View.GONE);
            mLayoutFall.setVisibility(View.GONE);
            mLayoutDangerousZone.setVisibility(View.GONE);
        }

        ImageView close_btn = view.findViewById(R.id.event_filter_btn_close);
        close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mFilterDialog.dismiss();
            }
        });

        Button ok_btn = view.findViewById(R.id.event_filter_btn_ok);
        // On OK, mListFilterId and id_list are rebuilt from the active rows, in the fixed order of
        // the checks below. For example, Motion plus Audio gives [0, 15, 1] and then "0-15-1".
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mLayoutAll.isActivated()) {
                    id_list = "-1";
                    mListFilterId = null;
                    mListFilterId = new ArrayList<Integer>();
                    mListFilterId.add(Integer.valueOf(-1));
                    setEventFilterText();
                    filterEventList();
                } else {
                    mListFilterId = null;
                    mListFilterId = new ArrayList<Integer>();

                    if (mLayoutMotion.isActivated()) {
                        mListFilterId.add(Integer.valueOf(0));
                        mListFilterId.add(Integer.valueOf(15));
                    }

                    if (mLayoutAudio.isActivated()) {
                        mListFilterId.add(Integer.valueOf(1));
                    }

                    if (mLayoutOnDemand.isActivated()) {
                        mListFilterId.add(Integer.valueOf(22));
                    }

                    if (mLayoutDoorBell.isActivated()) {
                        mListFilterId.add(Integer.valueOf(19));
                    }

                    if (mLayoutPetTracking.isActivated()) {
                        mListFilterId.add(Integer.valueOf(49));
                        mListFilterId.add(Integer.valueOf(93));
                    }

                    if (mLayoutHumanTracking.isActivated()) {
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                                mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 ||
                                mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3 ||
                                mSN.contains("SWB007")) {
                            mListFilterId.add(Integer.valueOf(34));
                            mListFilterId.add(Integer.valueOf(92));
                        } else {
                            mListFilterId.add(Integer.valueOf(30));
                            mListFilterId.add(Integer.valueOf(91));
                        }
                    }

                    if (mLayoutCoverRemove.isActivated()) {
                        mListFilterId.add(Integer.valueOf(18));
                    }

                    if (mLayoutTemperature.isActivated()) {
                        mListFilterId.add(Integer.valueOf(11));
                    }

                    if (mLayoutHumidity.isActivated()) {
                        mListFilterId.add(Integer.valueOf(12));
                    }

                    if (mLayoutBrightness.isActivated()) {
                        mListFilterId.add(Integer.valueOf(13));
                    }

                    // The Fall row writes 36 only on the Pano models. Likewise, Dangerous Zone
                    // writes 48 only on the "Baby" models. On any other model these rows add
                    // nothing.
                    if (mLayoutFall.isActivated()) {
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
                            mListFilterId.add(Integer.valueOf(36));
                        }
                    }

                    if (mLayoutDangerousZone.isActivated()) {
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            mListFilterId.add(Integer.valueOf(48));
                        }
                    }

                    if (mBoxAIMissing.isActivated()) {
                        mListFilterId.add(Integer.valueOf(31));
                    }

                    if (mBoxAIFence.isActivated()) {
                        mListFilterId.add(Integer.valueOf(33));
                    }

                    if (mBoxAIHumanDetection.isActivated()) {
                        mListFilterId.add(Integer.valueOf(34));
                    }

                    if (mBoxAIPet.isActivated()) {
                        mListFilterId.add(Integer.valueOf(37));
                    }

                    if (mBoxAICar.isActivated()) {
                        mListFilterId.add(Integer.valueOf(35));
                    }

                    if (mBoxAIFaint.isActivated()) {
                        mListFilterId.add(Integer.valueOf(36));
                    }

                    if (mBoxAICry.isActivated()) {
                        mListFilterId.add(Integer.valueOf(38));
                    }

                    if (mBoxAIFaceSaved.isActivated()) {
                        mListFilterId.add(Integer.valueOf(39));
                    }

                    if (mBoxAIFaceUnSaved.isActivated()) {
                        mListFilterId.add(Integer.valueOf(45));
                    }

                    if (mBoxAIFaceCover.isActivated()) {
                        mListFilterId.add(Integer.valueOf(46));
                    }

                    if (mBoxAIScreaming.isActivated()) {
                        mListFilterId.add(Integer.valueOf(44));
                    }

                    if (mBoxAIAbnormal.isActivated()) {
                        mListFilterId.add(Integer.valueOf(82));
                    }

                    if (mBoxAIPetSound.isActivated()) {
                        mListFilterId.add(Integer.valueOf(81));
                    }

                    // Ids are joined with "-", the separator the restore step splits on. Example:
                    // [0, 15, 1] becomes "0-15-1".
                    id_list = "";
                    for (int i = 0; i < mListFilterId.size(); i++) {
                        if (i == 0) {
                            id_list = String.valueOf(mListFilterId.get(i));
                        } else {
                            id_list += "-";
                            id_list = id_list + String.valueOf(mListFilterId.get(i));
                        }
                    }

                    // If no row produced an id, the result is the same as choosing All: id_list
                    // becomes "-1" and the list becomes [-1].
                    if (id_list.equals("")) {
                        id_list = "-1";
                        mListFilterId = null;
                        mListFilterId = new ArrayList<Integer>();
                        mListFilterId.add(Integer.valueOf(-1));
                        setEventFilterText();
                        filterEventList();
                    } else {
                        setEventFilterText();
                        filterEventList();
                    }
                }
                // The dialog is dismissed on both paths, after the filter has been applied.
                mFilterDialog.dismiss();
            }
        });
        // Color 0 is fully transparent ARGB, so only the layout's own background shows.
        mFilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Width, height and gravity are set after show(), so they are applied to the window once
        // the dialog has laid itself out.
        mFilterDialog.show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = mFilterDialog.getWindow();
        // The current attributes are copied so that only width, height and gravity change.
        params.copyFrom(window.getAttributes());
        // The decor padding is cleared so the sheet reaches both screen edges.
        mFilterDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is anchored to the bottom at full width, with its height wrapping the
        // content.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
    /**
     * Key passed to showProgressDialog for the filter upgrade request.
     */
    private static final int REQ_FILTER_EVENTS = 99;

    private void filterEventList() {
        setEventList(true, null);
        // The event panel only slides in when the filtered list has entries.
        if (mAdapterEventList.getData().isEmpty()) {
            slideDownEventView(false);
        } else {
            slideDownEventView(true);
        }

        // Portrait and landscape timelines are kept in step, and each is sorted before it is
        // redrawn.
        mTimelineView.sortEvent();
        mTimelineView.updateUI(0, 0);
        mLandTimelineView.sortEvent();
        mLandTimelineView.updateUI(0, 0);
        if (getActivity() != null) {
            if (mAlive == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }


    }

    private void filterEventList_v2() {
        setEventFilterText();
        if (mAdapterEventList.getData().isEmpty()) {
            slideDownEventView(false);
            // mListFilterId must have at least one entry here. With no events and -1 in the first
            // slot, the filter control is disabled.
            if (mListFilterId.get(0) == -1) {
                mLayoutTimelineFilter.setEnabled(false);
                mImgTimelineFilter.setEnabled(false);
                mTextTimelineFilter.setEnabled(false);
            } else {
                mLayoutTimelineFilter.setEnabled(true);
                mImgTimelineFilter.setEnabled(true);
                mTextTimelineFilter.setEnabled(true);
            }
        } else {
            slideDownEventView(true);
            mLayoutTimelineFilter.setEnabled(true);
            mImgTimelineFilter.setEnabled(true);
            mTextTimelineFilter.setEnabled(true);
        }

        mTimelineView.sortEvent();
        mTimelineView.updateUI(0, 0);
        mLandTimelineView.sortEvent();
        mLandTimelineView.updateUI(0, 0);
        // Marks data as loaded so filterPiecesList does not jump the cursor to the newest
        // recording again.
        mTimeLineAlreadySetData = true;
        mTimeLineSearchData = false;
        if (getActivity() != null) {
            if (mAlive == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    private void filterPiecesList() {
        // This value is in seconds, shifted back by mCloudPlanTimeOffset. Record start and end are
        // in milliseconds, hence the /1000 in every comparison.
        long mCurrentTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000) - mCloudPlanTimeOffset;

        ArrayList<RecordListItem> mList = mGlobalApplication.getRecordLoadList();
        mTimelineView.clearRecordItem();
        mLandTimelineView.clearRecordItem();
        if (!mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                // mTimeLineEndTime keeps the latest end in seconds and only ever grows, across
                // calls as well.
                if (mList.get(i).getEnd() / 1000 > this.mTimeLineEndTime) {
                    this.mTimeLineEndTime = mList.get(i).getEnd() / 1000;
                }
                // Recordings that end before mCurrentTime are left off the timeline, but they
                // still count toward mTimeLineEndTime above.
                if (mCurrentTime <= (mList.get(i).getEnd() / 1000)) {
                    if (mCurrentTime > mList.get(i).getStart() / 1000) {
                        // A recording that started before mCurrentTime is clipped to start there.
                        // With start 900000 ms, end 1060000 ms and mCurrentTime 1000, it is drawn
                        // from 1000 for 60 s.
                        mTimelineView.addEvent(mCurrentTime, (mList.get(i).getEnd() - (mCurrentTime * 1000)) / 1000, 7, mList.get(i).getCloud(), mList.get(i).getDevice());
                        mLandTimelineView.addEvent(mCurrentTime, (mList.get(i).getEnd() - (mCurrentTime * 1000)) / 1000, 7);
                    } else {
                        mTimelineView.addEvent(mList.get(i).getStart() / 1000, (mList.get(i).getEnd() - mList.get(i).getStart()) / 1000, 7, mList.get(i).getCloud(), mList.get(i).getDevice());
                        mLandTimelineView.addEvent(mList.get(i).getStart() / 1000, (mList.get(i).getEnd() - mList.get(i).getStart()) / 1000, 7);
                    }
                }
            }
        }
        // Sort before updateUI so both views draw the records in order.
        mTimelineView.sortRecord();
        mTimelineView.updateUI(0, 0);
        mLandTimelineView.sortRecord();
        mLandTimelineView.updateUI(0, 0);
        if (mAlive == 1 && mIsPiecesUpdating == false) {
            // Modes 1 and 7 follow the wall clock, but never fall behind the stream's own
            // timestamp when it runs ahead.
            if (mPlayMode == PLAY_MODE_LIVE || mPlayMode == PLAY_MODE_IDLE) {
                long currentTime = System.currentTimeMillis() / 1000;
                if ((mRTMPCurrentTime / 1000) > currentTime) currentTime = (mRTMPCurrentTime / 1000);
                mTimelineView.setCurrentTime(currentTime);
                mTimelineView.updateUI(0, 0);
                mTimelineView.runTouchTimerTask();
                mLandTimelineView.setCurrentTime(currentTime);
                mLandTimelineView.updateUI(0, 0);
                mLandTimelineView.runTouchTimerTask();
            } else {
                long mLongTime = mRTMPCurrentTime;
                if (mPlayMode == PLAY_MODE_REPLAY) {
                    // mRTMPCurrentTime may hold seconds or milliseconds. Anything above
                    // 160000000000 is taken as milliseconds, so 1700000000000 becomes 1700000000.
                    if (mRTMPCurrentTime > 160000000000L) mLongTime /= 1000;
                    mTimelineView.setCurrentTime(mLongTime);
                    mTimelineView.updateUI(0, 0);
                    mTimelineView.runTouchTimerTask();
                    mLandTimelineView.setCurrentTime(mLongTime);
                    mLandTimelineView.updateUI(0, 0);
                    mLandTimelineView.runTouchTimerTask();
                } else {
                    // Other modes restore the cursor from mLongTopTime, which may be in either
                    // unit.
                    if (mLongTopTime > 160000000000L) mLongTime = mLongTopTime / 1000;
                    else mLongTime = mLongTopTime;
                    mTimelineView.setCurrentTime(mLongTime);
                    mTimelineView.updateUI(0, 0);
                    mTimelineView.runTouchTimerTask();
                    mLandTimelineView.setCurrentTime(mLongTime);
                    mLandTimelineView.updateUI(0, 0);
                    mLandTimelineView.runTouchTimerTask();
                }
            }
        }
        // On first load of a non-live view, jump the cursor to the end of the newest recording.
        // mLongTopTime is stored back in milliseconds.
        if (mAlive != 1 && mTimeLineAlreadySetData == false && this.mTimeLineEndTime != 0) {
            long mLongTime = this.mTimeLineEndTime;
            if (mLongTime > 160000000000L) mLongTime /= 1000;
            mTimelineView.setCurrentTime(mLongTime);
            mTimelineView.updateUI(0, 0);
            mLandTimelineView.setCurrentTime(mLongTime);
            mLandTimelineView.updateUI(0, 0);
            String mTime = this.mDateFormat.format(mLongTime * 1000);
            mLongTopTime = mLongTime * 1000;
            mTopDateText.setText(mTime);
            mLandTextTime.setText(mTime);
        }

        // After a ruler change the cursor is set again, and the live modes again take the later of
        // wall clock and stream time.
        if (mTimelineRulerChanging) {
            long mLongTime = mLongTopTime;

            if (mLongTopTime > 160000000000L) mLongTime /= 1000;
            if (mPlayMode == PLAY_MODE_LIVE || mPlayMode == PLAY_MODE_IDLE) {
                mLongTime = System.currentTimeMillis() / 1000;
                if ((mRTMPCurrentTime / 1000) > mLongTime)
                    mLongTime = (mRTMPCurrentTime / 1000);
            }
            mTimelineView.setCurrentTime(mLongTime);
            mTimelineView.updateUI(0, 0);
            mTimelineView.runTouchTimerTask();
            mLandTimelineView.setCurrentTime(mLongTime);
            mLandTimelineView.updateUI(0, 0);
            mLandTimelineView.runTouchTimerTask();
        }
        // Must stay after the first-load block above, which only runs while this flag is false.
        mTimeLineAlreadySetData = true;
        // Touch timers restart only after a search on a non-live view with no event checker
        // running.
        if ((mAlive != 1) && (mEventCheckerTimer == null) && (mTimeLineSearchData)) {
            mTimelineView.runTouchTimerTask();
            mLandTimelineView.runTouchTimerTask();
        }
        mTimeLineSearchData = false;
        // ACTION_RESET_PIECES_UPDATE follows after 2 s, tagged with mToken so queued messages can
        // be matched by that token.
        this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(ACTION_RESET_PIECES_UPDATE, this.mToken), 2000);
        // The live view may rotate with the sensor; otherwise the orientation is held fixed.
        if (getActivity() != null) {
            if (mAlive == 1) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    /**
     * Upsell dialog for a filter event. eventId picks the name, a price tier and a product code.
     * An id not listed leaves all three as empty strings.
     */
    private void filterAdDialog(int eventId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MakeFilmDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_export_ad_phone, null);
        // The dialog is created here, so its content comes from dialog.setView below, not from the
        // builder.
        AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);   //防止windows被觸碰而被關掉
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0); //消除底部間距以便實現底部顯示
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();    //爲dialog設置寬高
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width and content height, anchored to the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        ImageButton img_close = dialogView.findViewById(R.id.btn_close);
        TextView mTextTitle = dialogView.findViewById(R.id.export_ad_phone_title);
        TextView mTextRes = dialogView.findViewById(R.id.text_response);
        ConstraintLayout layout_ad = dialogView.findViewById(R.id.layout_ad);
        TextView mTextAdTitle = dialogView.findViewById(R.id.text_ad_title);
        TextView mTextAdInfo = dialogView.findViewById(R.id.text_ad_info);
        Button btn_upgrade = dialogView.findViewById(R.id.btn_upgrade);
        LinearLayout layout_no_ad = dialogView.findViewById(R.id.layout_no_ad);
        Button btn_ok = dialogView.findViewById(R.id.btn_ok);

        mTextTitle.setText(getString(R.string.Event_filter));
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout_no_ad.setVisibility(View.GONE);
        mTextRes.setText(getString(R.string.Live_event_filter_alert));
        layout_ad.setVisibility(View.VISIBLE);
        mTextAdInfo.setText(getString(R.string.Event_Search_Ad_Info));
        String eventName = "";
        String price = "";
        int type = 0;
        // The tiers 395, 595 and 995 only select a price string below.
        switch (eventId) {
            case 9:
                eventName = getString(R.string.EventsListViewAdapter_Missing_Object);
                type = 395;
                break;
            case 10:
                type = 595;
                eventName = getString(R.string.EventsListViewAdapter_Virtual_Fence);
                break;
            case 12:
                eventName = getString(R.string.EventsListViewAdapter_Human_Detection);
                type = 595;
                break;
            case 13:
                eventName = getString(R.string.EventsListViewAdapter_Pet_Detection);
                type = 595;
                break;
            case 14:
                eventName = getString(R.string.EventsListViewAdapter_Vehicle_Detection);
                type = 595;
                break;
            case 15:
                eventName = getString(R.string.EventsListViewAdapter_Fall_Detection);
                type = 995;
                break;
            case 16:
                eventName = getString(R.string.EventsListViewAdapter_Baby_Cry_Detection);
                type = 395;
                break;
            case 17:
                eventName = getString(R.string.VideoAI_Page_Face_Recognition_Title);
                type = 995;
                break;
            case 18:
                eventName = getString(R.string.VideoAI_Page_Pet_Sound_Title);
                type = 395;
                break;
            case 19:
                eventName = getString(R.string.VideoAI_Page_Bundle_Sound_Detection_Title);
                type = 595;
                break;
            case 23:
                eventName = getString(R.string.Settings_Ai_Face_Cover);
                type = 395;
                break;
            default:
                break;
        }

        // "tc" and "ja" each get their own price string; every other language falls back to the
        // third.
        switch (type) {
            case 395:
                 price = mGlobalApplication.getLanguageWeb().equals("tc") ? "3.26" : mGlobalApplication.getLanguageWeb().equals("ja") ? "15" : "0.11";
                break;
            case 595:
                price = mGlobalApplication.getLanguageWeb().equals("tc") ? "4.90" : mGlobalApplication.getLanguageWeb().equals("ja") ? "22" : "0.16";
                break;
            case 995:
                price = mGlobalApplication.getLanguageWeb().equals("tc") ? "8.19" : mGlobalApplication.getLanguageWeb().equals("ja") ? "37" : "0.27";
                break;
            default:
                break;
        }
        // Audio events 16, 18 and 19 replace the ad text set above.
        if (eventId == 16 || eventId == 18 || eventId == 19) {
            mTextAdInfo.setText(getString(R.string.Event_Search_Ad_Audio_Info));
        }
        mTextAdTitle.setText(String.format(getResources().getString(R.string.Event_Search_Ad_Title),  eventName, price));

        int finalType = eventId;
        String productCode = "";
        // The product code is 100 plus eventId as text, so 9 gives "109" and 23 gives "123".
        switch (finalType) {
            case 9:
                productCode = "109";
                break;
            case 10:
                productCode = "110";
                break;
            case 12:
                productCode = "112";
                break;
            case 13:
                productCode = "113";
                break;
            case 14:
                productCode = "114";
                break;
            case 15:
                productCode = "115";
                break;
            case 16:
                productCode = "116";
                break;
            case 17:
                productCode = "117";
                break;
            case 18:
                productCode = "118";
                break;
            case 19:
                productCode = "119";
                break;
            case 23:
                productCode = "123";
                break;
            default:
                break;
        }
        final String upgradeCode = productCode;
        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(true, REQ_FILTER_EVENTS);
                // The progress dialog is keyed by REQ_FILTER_EVENTS and hidden on both outcomes.
                // On failure the ad dialog stays open.
                mTestAPI.getVcaUpgradeLink(mUid, upgradeCode, mCid, mCameraName, new TestAPI.TestAPICallback<String>() {
                    @Override
                    public void onComplete(String regionId) {
                        showProgressDialog(false, REQ_FILTER_EVENTS);
                        // mUpdateClick records that the upgrade page was opened.
                        mUpdateClick = true;
                        String host_domain = getString(R.string.host_server_ip);
                        // The value passed to onComplete becomes the last path segment of the
                        // upgrade page address.
                        String url = host_domain + "/" + mGlobalApplication.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + regionId;
                        String mTitleJson = url;
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", mTitleJson);
                        intent.putExtra("subscribe", true);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false, REQ_FILTER_EVENTS);
                    }
                });
            }
        });

        if (mOwner) {
            layout_ad.setVisibility(View.VISIBLE);
            layout_no_ad.setVisibility(View.GONE);
        } else {
            layout_ad.setVisibility(View.GONE);
            layout_no_ad.setVisibility(View.VISIBLE);
        }

        builder.setView(dialogView);

        // Only owners see the dialog; for other users it is built but never shown.
        if (mOwner) {
            dialog.show();
        }
    }


    /**
     * Builds the event list and the portrait and landscape timeline markers. Only events inside
     * the cloud window are used, after removing duplicates and applying the type filter. The
     * adapter receives only the events from this call's list.
     */
    private void setEventList(boolean isWholeList, ArrayList<EventListItem> listEventItem) {
        // Current time in seconds since the epoch, the same unit as getSec.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        // The (int) cast binds to now alone, before mCloudPlanTimeOffset is subtracted as a long.
        // With now at 100,000 and an offset of 86,400 the cut-off is 13,600: an event at 13,600 is
        // kept and one at 13,599 is left out of both the list and the timelines.
        long limitTime = (int) now - mCloudPlanTimeOffset;

        ArrayList<EventListItem> localList = new ArrayList<>();
        ArrayList<EventListItem> tmpList;

        // The whole list replaces all timeline markers, so both views are cleared first. A partial
        // list only adds markers on top of the existing ones. listEventItem is read only when
        // isWholeList is false and must then be non-null.
        if (isWholeList) {
            tmpList = mGlobalApplication.getEventLoadList();

            mTimelineView.clearEventItem();
            mLandTimelineView.clearEventItem();
        } else {
            tmpList = listEventItem;
        }

        Set<String> seen = new HashSet<>();

        // drop duplicates of the same event type at the same second
        for (EventListItem item: tmpList) {
            // Type 1 at sec "500" gives the key "1-500". The first occurrence is kept and list
            // order is preserved. Duplicates are found only within this call's list, not against
            // events handed over earlier.
            String uniqueKey = item.getEventType() + "-" + item.getSec();
            if (!seen.contains(uniqueKey)) {
                seen.add(uniqueKey);
                localList.add(item);
            }
        }

        // With nothing left after de-duplication, the adapter and scroll position stay as they
        // were. In the whole-list case both timelines have already been cleared by then.
        if (!localList.isEmpty()) {

            long lastMotionTime = 0;
            long lastSoundTime = 0;
            long lastLoungeTime = 0;
            long lastBathroomTime = 0;
            long lastKitchenTime = 0;

            ArrayList<EventListItem> adaptorList = new ArrayList<>();

            for (EventListItem eventItem : localList) {
                // getSec holds the time as a string. A value that is not a number, or does not fit
                // in an int, throws NumberFormatException out of the method, after markers for
                // earlier events have been added and before the adapter is updated.
                if (limitTime <= Integer.valueOf(eventItem.getSec())) {
                    // Minimum gap in seconds between two markers of one group. It is also passed
                    // as the second argument of every addEvent call.
                    long intervalTimes = 60;

                    // A null filter, or one whose first entry is -1, lets every type through. A
                    // non-null filter must hold at least one entry, since get(0) on an empty list
                    // throws. Otherwise only listed types reach the list and the timelines.
                    if (mListFilterId == null || mListFilterId.get(0) == -1 || mListFilterId.contains(eventItem.getEventType())) {

                        // Every event that passes the time and type checks goes into the list.
                        // This includes types with no branch below and events whose marker is
                        // skipped by the interval.
                        adaptorList.add(eventItem);
                        Calendar time = Calendar.getInstance(mTimeZone, Locale.getDefault());
                        time.setTimeInMillis((Long.valueOf(eventItem.getSec())) * 1000);

                        // each group marks the timelines at most once per interval
                        if (eventItem.getEventType() == 0 || eventItem.getEventType() == 15) {

                            // A stored time of 0 means no marker yet for this group. An event
                            // whose sec is 0 leaves it at 0, so the next event of the group is
                            // marked whatever the gap.
                            if (lastMotionTime == 0) {
                                lastMotionTime = Long.parseLong(eventItem.getSec());
                                // The portrait timeline also receives the cloud and device flags.
                                // The landscape one takes only the time, the interval and the
                                // group value.
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                // The gap is measured from the last marked event of the group, not
                                // the last one seen, and must exceed 60. With events at 1000, 1060
                                // and 1061, markers go to 1000 and 1061. The list is expected in
                                // ascending time: in descending order the difference is negative
                                // and only the group's first event is marked.
                                if (currentTime - lastMotionTime > intervalTimes) {
                                    lastMotionTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 1);
                                }
                            }
                        } else if (eventItem.getEventType() == 1) {
                            if (lastSoundTime == 0) {
                                lastSoundTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastSoundTime > intervalTimes) {
                                    lastSoundTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 2);
                                }
                            }
                        } else if (eventItem.getEventType() == 19) {

                            if (lastLoungeTime == 0) {
                                lastLoungeTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastLoungeTime > intervalTimes) {
                                    lastLoungeTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 8);
                                }
                            }

                        } else if (eventItem.getEventType() == 18) {

                            if (lastBathroomTime == 0) {
                                lastBathroomTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastBathroomTime > intervalTimes) {
                                    lastBathroomTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 9);
                                }
                            }

                            // the remaining types share one interval
                        } else if (eventItem.getEventType() == 22) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 10);
                                }
                            }

                        } else if (eventItem.getEventType() == 30 || eventItem.getEventType() == 91) {

                            // Every type from here on shares lastKitchenTime with type 22. A type
                            // 30 event within 60 seconds of a type 22 marker therefore gets no
                            // marker of its own, though it still goes into the list.
                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 11);
                                }
                            }

                        } else if (eventItem.getEventType() == 31) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 12);
                                }
                            }

                        } else if (eventItem.getEventType() == 33) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 13);
                                }
                            }

                        } else if (eventItem.getEventType() == 34 || eventItem.getEventType() == 92) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 15);
                                }
                            }

                        } else if (eventItem.getEventType() == 35) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 14);
                                }
                            }

                        } else if (eventItem.getEventType() == 36) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 16);
                                }
                            }

                        } else if (eventItem.getEventType() == 37) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 17);
                                }
                            }

                        } else if (eventItem.getEventType() == 38) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 18);
                                }
                            }

                        } else if (eventItem.getEventType() == 39) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 19);
                                }
                            }

                        } else if (eventItem.getEventType() == 45) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 20);
                                }
                            }

                        } else if (eventItem.getEventType() == 46) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 21);
                                }
                            }

                        } else if (eventItem.getEventType() == 48) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 22);
                                }
                            }

                        } else if (eventItem.getEventType() == 49 || eventItem.getEventType() == 93) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 23);
                                }
                            }

                        } else if (eventItem.getEventType() == 44) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 24);
                                }
                            }

                        } else if (eventItem.getEventType() == 81) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 26);
                                }
                            }

                        } else if (eventItem.getEventType() == 82) {

                            if (lastKitchenTime == 0) {
                                lastKitchenTime = Long.parseLong(eventItem.getSec());
                                mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25);
                            } else {
                                long currentTime = Long.parseLong(eventItem.getSec());
                                if (currentTime - lastKitchenTime > intervalTimes) {
                                    lastKitchenTime = currentTime;
                                    mTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25, eventItem.getIsInCloud(), eventItem.getIsInDevice());
                                    mLandTimelineView.addEvent(time.getTimeInMillis() / 1000, intervalTimes, 25);
                                }
                            }

                        }
                    }
                }
            }

            // update list
            mAdapterEventList.setData(adaptorList);

            // Only in play mode 1 does the list follow the newest event. Other modes keep the
            // current scroll position.
            if (mPlayMode == PLAY_MODE_LIVE) {
                if (!mAdapterEventList.getData().isEmpty()) {
                    // Targets the last row. An empty result after filtering targets row 0.
                    mIntRvEventListPosition = mAdapterEventList.getData().size() - 1;
                } else {
                    mIntRvEventListPosition = 0;
                }

                // has any data change
                if (mIntRvEventListPosition != (int) mRvEventList.getTag() && !mIsScrollingEvent) {
                    int distance = Math.abs((int) mRvEventList.getTag() - mIntRvEventListPosition);

                    // A change of at most one row, in either direction, animates: tag 4 to 5
                    // scrolls smoothly, while tag 4 to 9 jumps. A tag of -1 always jumps, even to
                    // row 0 where the distance is 1.
                    if ((int) mRvEventList.getTag() != -1 && distance <= 1) {
                        // small step: animate
                        mRvEventList.smoothScrollToPosition(mIntRvEventListPosition);
                    } else {
                        // first time or larger step: jump
                        mRvEventList.scrollToPosition(mIntRvEventListPosition);
                    }

                    // remember current position
                    mRvEventList.setTag(mIntRvEventListPosition);
                }
            }
        }
    }

    class remoteMobileWakeUpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The wake-up time is stored in whole seconds, and play mode is reset to 1 before the
            // request is sent with that time.
            mCallWakeUpTime = System.currentTimeMillis() / 1000;
            mPlayMode = PLAY_MODE_LIVE;
            mTestAPI.remote_mobile_wakeup(mUid, mSN, mVsHost, mVsToken, mCallWakeUpTime, new TestAPI.TestAPICallback<String>() {

                @Override
                public void onComplete(String result) {
                    // The result can arrive after the fragment is detached, so the status update
                    // is skipped when it is no longer added.
                    if (!isAdded()) {
                        return;
                    }
                    updateRemoteMobileStatus();
                }

                @Override
                public void onFail() {
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private void showTimelineRulerDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.bottom_dialog_set_timeline_ruler, null);
        final AlertDialog dialog = alertDialog.create();

        // The soft keyboard stays hidden while this bottom dialog is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // Copying the current attributes first keeps the style's other settings, and then only
        // width, height and gravity are overridden to give a full-width panel at the bottom.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wmlp);

        ImageView close = (ImageView) view.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RadioButton radioMin = (RadioButton) view.findViewById(R.id.radiobutton_timeline_ruler_min);
        RadioButton radioHour = (RadioButton) view.findViewById(R.id.radiobutton_timeline_ruler_hour);
        RadioButton radioDay = (RadioButton) view.findViewById(R.id.radiobutton_timeline_ruler_day);

        // The ruler is coded 0 for minute, 1 for hour and 2 for day, matching the listener below.
        // Any other value leaves no button checked.
        switch (mIntTimeRuler) {
            case 0:
                radioMin.setChecked(true);
                break;
            case 1:
                radioHour.setChecked(true);
                break;
            case 2:
                radioDay.setChecked(true);
                break;
        }

        // The listener is attached only after the saved ruler has been checked, so that initial
        // selection does not refresh the lists or dismiss the dialog.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_timeline_ruler);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_timeline_ruler_min:
                        mIntTimeRuler = 0;
                        mTextTimelineRuler.setText(getString(R.string.Digital_Minute));
                        break;
                    case R.id.radiobutton_timeline_ruler_hour:
                        mIntTimeRuler = 1;
                        mTextTimelineRuler.setText(getString(R.string.Visual_Search_Hour));
                        break;
                    case R.id.radiobutton_timeline_ruler_day:
                        mIntTimeRuler = 2;
                        mTextTimelineRuler.setText(getString(R.string.Visual_Search_Day));
                        break;
                }

                // The flag is raised before either timeline or list is refreshed, and nothing here
                // clears it.
                mTimelineRulerChanging = true;
                // Portrait and landscape timelines both take the new ruler so they agree whichever
                // one is on screen.
                mTimelineView.setTimeLineRuler(mIntTimeRuler);
                mLandTimelineView.setTimeLineRuler(mIntTimeRuler);
                filterEventList();
                filterPiecesList();

                dialog.dismiss();
            }

        });

        dialog.show();
    }

    private void slideDownEventView(boolean show)
    {
        // While the upgrade layout is shown, the event list and the tips view are left untouched
        // in both directions.
        if (mUpgradeR.getVisibility() == View.VISIBLE) {
            return;
        }

        if (show) {
            // The visibility check makes a repeated call a no-op, so a running slide is not
            // restarted.
            if (mLayoutEventList.getVisibility() != View.VISIBLE) {
                Animation slide_down = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                // One animation instance drives both the timeline and the event list so they move
                // together.
                mLayoutTimelineView.startAnimation(slide_down);
                mLayoutEventList.setVisibility(View.VISIBLE);
                mLayoutEventList.startAnimation(slide_down);
            }
        } else {
            if (mLayoutEventList.getVisibility() == View.VISIBLE) {
                Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
                mLayoutTimelineView.startAnimation(slide_up);
                mLayoutEventList.setVisibility(View.GONE);
                mLayoutEventList.startAnimation(slide_up);
            }
        }

        // The tips view follows the requested state even when the event list was already in that
        // state.
        if (mViewPtTipsEvent != null) {
            if (show) {
                mViewPtTipsEvent.setVisibility(View.VISIBLE);
            } else {
                mViewPtTipsEvent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addEventListByStartAndEnd(long startTime, long endTime, float touchedX, float touchedY) {
    }

    private void setEventFilterText() {
        // getString needs an attached fragment, so nothing is updated after detach.
        if (!isAdded()) {
            return;
        }

        if (mListFilterId == null) {
            return;
        }

        // Zero or several active filters show the generic filter label. A single id with no case
        // below leaves the current text unchanged.
        if (mListFilterId.size() != 1) {
            mTextTimelineFilter.setText(getString(R.string.Live_Timeline_Event_Filter));
        } else {
            switch (mListFilterId.get(0)) {
                case -1:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_All));
                    break;
                case 0:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Motion_Event));
                    break;
                case 1:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Audio_Event));
                    break;
                case 11:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Temperature_Event));
                    break;
                case 12:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Humidity_Event));
                    break;
                case 13:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Illumination_Event));
                    break;
                // Id 15 shares the motion label with id 0.
                case 15:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Motion_Event));
                    break;
                case 18:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_CoverRemoved_Event));
                    break;
                case 19:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_DoorBell_Event));
                    break;
                case 22:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_OnDemand_Event));
                    break;
                // Ids 30 and 91 share one case, and the label depends on the camera type: baby
                // tracking for the two baby camera types, human tracking otherwise.
                case 30:
                case 91:
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_BabyTracking_Event));
                    } else {
                        mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_HumanTracking_Event));
                    }
                    break;
                case 31:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Missing_Object));
                    break;
                case 33:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Virtual_Fence));
                    break;
                case 34:
                case 92:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Human_Detection));
                    break;
                case 35:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Vehicle_Detection));
                    break;
                case 36:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Fall_Detection));
                    break;
                case 81:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Pet_Sound_Detection));
                    break;
                case 82:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Abnormal_Detection));
                    break;
                case 37:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Pet_Detection));
                    break;
                case 38:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Baby_Cry_Detection));
                    break;
                case 39:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Saved_Face_Detection));
                    break;
                case 44:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Screaming_Detection));
                    break;
                case 45:
                    mTextTimelineFilter.setText(getString(R.string.EventsListViewAdapter_Stranger_Face_Detection));
                    break;
                case 46:
                    mTextTimelineFilter.setText(getString(R.string.Settings_Ai_Face_Cover));
                    break;
                case 48:
                    mTextTimelineFilter.setText(getString(R.string.Settings_Dangerous_Zone_Event));
                    break;
                case 49:
                case 93:
                    mTextTimelineFilter.setText(getString(R.string.Pet_Tracking));
                    break;
            }
        }
    }

    /**
     * Returns the magnitude, so abs(-2.5) is 2.5 and zero gives 0.0. NaN fails the comparison and
     * is returned as is.
     */
    protected double abs(double value) {
        if (value <= 0) {
            return 0 - value;
        }

        return value;
    }

    @Override
    public void onMqttFailed() {

    }

    private void showEventAlertToast(boolean isPieces) {
        // requireContext and requireActivity throw IllegalStateException when detached, so this
        // must only be called while the fragment is attached.
        Toast toast = new Toast(requireContext());
        toast.setDuration(Toast.LENGTH_LONG);

        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView tvMessage = (TextView)view.findViewById(R.id.custom_toast_text);

        if (isPieces) {
            tvMessage.setText(getString(R.string.Message_Film_Not_Ready));
        } else {
            tvMessage.setText(getString(R.string.Dialog_Solo_Sdcard_No_Record));
        }
        toast.setView(view);

        toast.show();
    }
    private void showToast(final String info) {
        // Posting to the main looper lets this be called from any thread, since the toast and its
        // view are built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(getActivity());
                toast.setDuration(Toast.LENGTH_LONG);

                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.custom_toast, null);
                final TextView tvMessage = (TextView)view.findViewById(R.id.custom_toast_text);
                tvMessage.setText(info);

                toast.setView(view);

                toast.show();
            }
        });
    }

    // Returns false when the given time (in seconds) falls inside a recorded piece.
    private boolean isTimeInRange(long time) {
        for (RecordListItem listItem : mPiecesList) {
            // Piece bounds are divided by 1000 to compare against a time in seconds, and integer
            // division drops the remainder, so 12999 becomes 12. Both ends are inclusive. An empty
            // list returns true, and mPiecesList must be non-null before this is called.
            long start = listItem.getStart() / 1000;
            long end = listItem.getEnd() / 1000;
            if (time >= start && time <= end) {
                return false;
            }
        }
        return true;
    }
}
