package com.bradetro.phone;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.WatermarkTransformation;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.four_channels.YUVFrame;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;

/**
 * The fragment itself is the callback for the timeline views, the RTMP surface and status text,
 * both make-video dialogs and the MQTT client. Any change to one of those interfaces has to be
 * matched here.
 */
public class GoLiveFragment_2 extends Fragment
        implements
        TimelineView_13_v2.Callback,
        TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone,
        MQTTClient.Callback {
    // Common
    private View mView;
    /**
     * A fragment can outlive its view. These view references keep pointing at the old hierarchy
     * after onDestroyView until they are reassigned.
     */
    private TextView mTvStreamingStatus;
    private View mViewLoading;
    private int mPlayMode = 1;
    private int mRtmpState = 0;
    private boolean mSubscribe;
    private int screenWidth;
    private int screenHeight;
    private String mUid;
    private String mTutkUid;
    private boolean mIsBgShow;
    private boolean mTimeLiveCreated;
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
    private boolean mMobileAuthority;
    private boolean mIs24HourFormat;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TestAPI mTestAPI;
    private SharedPreferences sharedPreferences;
    private boolean mIsLocalRecord = false;

    private LangTao180RenderMgr renderManager;
    private ConstraintLayout mVideoView;

    // Play back control
    private RecyclerView.SmoothScroller mSmoothScroller;

    private boolean mPlayBackAuthority;
    private int mPlayBackSpeedLevelNum;
    private String mReplayName;
    private String mReplayUrl;
    private int mIsInDevice;
    private int mIsInCloud;
    private boolean mUpdateClick;

    /**
     * HOURS_TIME_3 and HOURS_TIME_6 are blank finals too. Each constructor must set them, and
     * nothing can change them afterwards.
     */
    private final int HOURS_TIME_3;
    private final int HOURS_TIME_6;
    private boolean mIsTimeChooser;
    private long mTimeChooserEnd;
    private int mStatusWhenEventClick;
    /**
     * SimpleDateFormat is not thread-safe. If it is used from the timer threads as well as the UI
     * thread, calls must not overlap.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private Button mWatchLiveBtn;
    private TextView mTopDateText;
    private ImageButton mTimeChooser;
    private LinearLayout mTimelinePanel;

    private String mTid;
    private int mTimeoffset;
    private int mYear;
    private long mTime;

    /**
     * This array, along with mUrls and mVcaArray, is null until assigned, so reading its length or
     * elements before then throws.
     */
    private int[] mPlayBackSpeed;
    private boolean mExportAuthority;

    // for full duplex
    private boolean mTwoWayAuthority;

    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;

    private int mNoCameraRetryCounter;
    private int mDisconnectedTime;
    private boolean mCheckDewarp;
    private boolean mNeedResetDewarp;
    // Timeline View
    private Boolean mShowBar, mShowBarData;
    private View mline;
    private RelativeLayout mTimelineLayout;
    private TextView mleftext, mrightext, mtopext, mbottomext;
    private ImageView mleftimage, mrightimage, mupimage, mbottomage;
    private TimelineView_13_v2 mTimelineView;
    private File root_pictures_file, root_media_pictures;
    private File media_pictures_file;
    private String root_pictures_name;
    private ConstraintLayout mTapToRetryLayout;
    private TextView mTapToRetryText;
    private int mUpdateEventTime = 0;
    private long mTmpPlaybackTime;
    private long mPlay30StartTime;
    private long mPlay30PlayingTime;

    private boolean isPtzSetting;

    // P2P PT
    private View mViewPtTipsEvent;
    private ConstraintLayout mTwoWayGifLayout;
    private ConstraintLayout mTwoWayLayout;
    private LottieAnimationView mTwoWayGif;
    private ConstraintLayout mTwoWayNoplanGifLayout;
    private ConstraintLayout mTwoWayNoplanLayout;
    private LottieAnimationView mTwoWayNoplanGif;
    private ImageButton mptzPanelopener;
    private ImageButton mptzPanelopener_Twoway_noplan;
    private ImageButton mptzPanelopener_noplan;
    private ImageButton mptzPanelcloser;
    private ImageButton mptzPanelcloser_v2;
    private String preset_1_str, preset_2_str, preset_3_str, preset_4_str;
    /**
     * A java.util.Timer runs its tasks on its own background thread. Work that touches views must
     * be posted to the main thread. A cancelled Timer cannot be scheduled again, so a new one is
     * needed after cancel().
     */
    private Timer mTimer_p2p_ptz;
    private int upperrow, rightarrow, lowerrow, leftarrow;
    private WatermarkTransformation wtfm;

    private int ptz_type_human_tracking, ptz_type_pet_tracking;
    private int ptz_type_pet_status, ptz_type_ptz_status, ptz_type_backtime;

    // Spinner and speed seek bar
    private ImageView mSeekBar_can_btn;
    private TextView mSeekBar_can_now_time;
    private TextView mSeekBar_can_line_time;
    private ImageView mSpinnerArrow;
    private ImageView mSpinnerImg;
    private TextView mSpinnerText;
    private boolean mSpinnerClick;
    private boolean mIsLand;

    // timePickerDialog
    private androidx.appcompat.app.AlertDialog timePickerDialog_portrait;
    private androidx.appcompat.app.AlertDialog timePickerDialog_land;
    private long mTimePick;
    private boolean mClickSearchFunc;
    private ProgressDialog mUProgressDialog;
    private AlertDialog mUpgradeDialog;
    private ConstraintLayout mUpgradeR;
    /**
     * Like the PT timer, this runs off the main thread and cannot be reused once cancelled.
     */
    private Timer timer;
    private androidx.appcompat.app.AlertDialog ptDialog_new;
    private YUVFrame frame;
    /**
     * It is also boxed and null until set, so unboxing it early throws.
     */
    private Integer mWifi;
    private String mVsToken;
    private String mVsHost;
    private String mVsId;
    /**
     * mode, the touch coordinates, the zoom values, mVelocityTracker and currentMS have no access
     * modifier. Other classes in com.bradetro.phone can read and write them.
     */
    int mode;
    private long mTimeChooserStart;
    private long mTimeChooserSelect;
    private int mUpdateRecordTime = 0;

    private TextView mTextSdcardDeviceWarn;
    private ConstraintLayout mTvSdcardDeviceWarn;
    /**
     * This starts at 1, unlike the other keep-alive counters, which start at 0.
     */
    private int mKeepAliveCount = 1;
    private TextView mTvAdTitle;
    private TextView mTvAdInfo;
    private int originalVolume;
    private TextView mTextPublic;
    private TextView mTextTimelineRuler;
    private TextView mTextTimelineFilter;
    private TextView mTextLullaby;
    private ConstraintLayout mTwoWayError;
    private ConstraintLayout mTwoWayNoplanError;
    private TextView mTextMobileAd;
    private TextView mTextEnableOneDay;
    private TextView mTextMoreThanOneDay;

    private String mSeekBar_can_count_str;
    private IndicatorSeekBar mSpeedo;
    private ArrayList<String> mUrls;
    private ArrayList<Integer> mVcaArray;
    private long share_file_id;
    float touchDownx;
    float touchDowny;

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
    private boolean mIsTimelineMoving = false;
    private boolean mIsPiecesUpdating = false;
    private int mLandscapeUIDisappearTime = 0;
    private boolean mIsLoadNewRecordAndEvent = false;
    private boolean mIsEventUpdating = false;
    private boolean mIsRecordUpdating = false;
    private int mPtzRetryCnt = 0;
    private boolean getWakeUpSuccess = false;

    private boolean mIsEventClick;
    private long mReplayStartTime;
    private long mReplayEndTime;
    private long mP2PReplayTime;
    private int speedo;
    private boolean mSetTimeLineFromData;
    private int mNoServerRetryCounter;
    private boolean isFirstInit;
    private boolean isZoomIn;
    private int mSeekBar_can_count;
    private int mCannedSelected;
    private boolean mTwoOpen;
    private boolean mFullDuplex_true_click;
    private boolean mStopWakeUp;
    private long mCallWakeUpTime;
    private boolean mNeedAddBuffer;
    private long mEventLoadTime;
    private long mPiecesLoadTime;
    private boolean mPause;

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
    private int mLoadingStatus;

    private boolean mTimelineRulerChanging;
    private Object mToken;
    private Handler mHandler;
    private int mPlaybackNoUpdateCount;
    private long mTimeLineEndTime;
    private boolean mTimeLineAlreadySetData;
    private boolean mTimeLineSearchData;
    private boolean isMuted;
    private String id_list;
    private boolean mIsScrollingEvent;
    private boolean mMqttFormatSd;
    private int mMqttFormatSdCount;

    // Touch and zoom handling
    float magnification_zoom_in;
    float oldDist;
    /**
     * A tracker taken from VelocityTracker.obtain() comes from a shared pool and goes back with
     * recycle(). It must not be used after that.
     */
    VelocityTracker mVelocityTracker;
    long currentMS;
    private int h;
    private Rect rect;
}
