/*
 * Builds and wires the live-view and playback screen for one camera, all from onCreateView. It
 * reads the camera's identity, plan, time offset and feature flags from the fragment arguments,
 * then resolves the device type, keep-alive timings, date format and per-camera authorities from
 * the application object. The auto-rotate setting and the current orientation choose one of two
 * layouts: a landscape set with a close-timeline button and a talk toggle, or a portrait set with
 * PTZ panels, presets and a "more" row for export, film and visual search. Both paths then bind
 * the shared stream, replay and status views. Ownership, authorities and the now-on-air flag
 * decide which controls end up enabled. Playback speed changes are sent through mTestAPI, and
 * replay jumps are sent through mHandler with mToken.
 */
package com.bradetro.phone;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bradetro.R;
import com.bradetro.phone.visual_search.VisualSearchActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.ConfirmFirmwareDialog;
import com.bradetro.shared.widget.PresetView;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import com.warkiz.widget.IndicatorSeekBar;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Fragment that is also its own timeline, RTMP surface, RTMP status and make-video listener;
 * onCreateView registers it with the timeline view through setGetTimeCallback(this).
 */
public class GoLiveFragment extends Fragment implements TimelineView.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog.MakeVideoDialogListener {

    /**
     * Log tag passed to DBLog and Log in every lifecycle and debug message here.
     */
    private static String TAG = "GoLiveFragment";
    /**
     * Static, so the value is shared by every instance of the fragment; the repeat button copies
     * it into mReplayTime to restart the current clip.
     */
    private static long mCurrentStartTime;
    /**
     * Static replay target read by the next button; it is shared across instances in the same way
     * as mCurrentStartTime.
     */
    private static long mNextStartTime;
    /**
     * Static replay target read by the previous button.
     */
    private static long mPrevStartTime;
    /**
     * Bottom bar, looked up in both the landscape and the portrait branch of onCreateView.
     */
    private LinearLayout mLinearBottom;
    private LinearLayout mFuncLayout;
    private LinearLayout mPlayControlLayout;
    private ImageButton mExportBtn;
    private ImageButton mFilmBtn;
    private ImageButton mMoreBtn;
    private ImageButton mBackFuncBtn;
    private ImageView mBtnCloseTimeline;
    private ImageView mBtnGoLiver;
    private ImageView mPlayBackAccelerator;
    private ImageView mPlayBackDecelerator;
    /**
     * Public and looked up in both layouts; its activated state mirrors mVoice, the sound-on flag.
     */
    public LinearLayout mLayoutSound;
    /**
     * Talk toggle, looked up only in the landscape branch, where its activated state follows the
     * activity's mFuncSelected flag.
     */
    private LinearLayout mLayoutTalk;
    private LinearLayout mLayoutTimeChooser;
    private LinearLayout mLayoutSnapshot;
    private LinearLayout mLayout30p;
    /**
     * The "more" and "back" layouts swap two rows of controls, so exactly one of the two rows is
     * visible after any click.
     */
    private LinearLayout mLayoutMore;
    private LinearLayout mLayoutShare;
    private LinearLayout mLayoutVisualSearch;
    private LinearLayout mLayoutMyFilm;
    private LinearLayout mLayoutExport;
    private LinearLayout mLayoutBack;
    private LinearLayout mLayoutPreset;
    //VCA
    private ImageView mBtnNext;
    /**
     * Replay navigation button that jumps to mPrevStartTime.
     */
    private ImageView mBtnPrev;
    /**
     * Replay button that restarts from mCurrentStartTime.
     */
    private ImageView mBtnRepeat;

    /**
     * The v2 arrow images get their animated or static drawables loaded through Glide in
     * onCreateView.
     */
    private ImageView img_arrow_up;
    private ImageView img_arrow_down;
    private ImageView img_arrow_left;
    private ImageView img_arrow_right;
    /**
     * Second-generation PTZ panel; onCreateView looks it up only in the portrait branch, so it
     * stays null in landscape.
     */
    private ConstraintLayout mPTZPanel_v2;
    private ImageButton mPTZHome_v2;
    private ImageButton mPTZTour_v2;
    private ImageButton mPTZPan_v2;
    private ImageButton mPTZHumanTrack_v2;

    private LinearLayout layout_ptz_pan_v2;
    private LinearLayout layout_ptz_patrol_v2;
    private LinearLayout layout_ptz_human_tracking_v2;
    /**
     * v2 preset buttons, looked up only in portrait, each paired with one bg_btn_p view below.
     */
    private Button mPreset_1_v2;
    private Button mPreset_2_v2;
    private Button mPreset_3_v2;
    private Button mPreset_4_v2;
    private View bg_btn_p1;
    private View bg_btn_p2;
    private View bg_btn_p3;
    private View bg_btn_p4;
    /**
     * Playback control container, assigned only in the portrait branch.
     */
    private ConstraintLayout mPlayController;
    /**
     * Container for the GL surface; both orientation branches assign it, so initGLSurfaceView can
     * rely on it for SOLO_2 and RING_2 devices.
     */
    private RelativeLayout gl_view_container;

    private ImageButton btn_ptz_tips;
    private ImageView img_back_arrow_up;
    private ImageView img_back_arrow_down;
    private ImageView img_back_arrow_left;
    private ImageView img_back_arrow_right;

    /**
     * Density bucket chosen in onCreateView: 0 for 240 dpi, 1 for 320, 2 for 480, 3 for 640, and 4
     * for any other density.
     */
    private int dpi = 0;

    private ImageButton m30pBtn;
    /**
     * Copied from the "alive" argument; a value of 1 turns on record compensation in the timeline
     * view.
     */
    private int mAlive;
    /**
     * Playback session handle used by the speed buttons; in portrait it starts as "" and the speed
     * handlers return early while it is empty.
     */
    private String mCameraHandle;
    private String mCid;
    /**
     * Plan length in seconds, mPlanDays * 86400; for example, 7 days gives 604800 and the 365-day
     * local-record override gives 31536000.
     */
    private long mCloudPlanTimeOffset;
    private ConfirmFirmwareDialog mConfirmFirmwareDialog;
    /**
     * Timestamp formatter picked from the 24-hour setting and the web language code.
     */
    private SimpleDateFormat mDateFormat;
    private Button mEnableOneDay;
    private AlertDialog mFirmwareUpgradeDialog;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private String mGwSn;
    private String mImageUrl;
    private LinearLayout mImgLinear;
    private LinearLayout mImgLinear2;
    private LinearLayout mImgLinear3;
    private ImageButton mImgSound;
    /**
     * Raw ACCELEROMETER_ROTATION system setting, read with a default of 0; a nonzero value is one
     * of the two conditions for the landscape layout.
     */
    private int mIsAccelerometerControlOrientation;
    private int mIsP2P;
    /**
     * True when onCreateView took the landscape branch; later code uses it to skip portrait-only
     * views that were never looked up.
     */
    private boolean mIsPhoneLandscape;
    /**
     * From the "nowonair" argument; when true in portrait, time chooser, 30s, export, visual
     * search, film and share are disabled.
     */
    private boolean mIsStartFromNowOnAIr;
    private AlertDialog mKeepAliveDialog;
    private Timer mKeepAliveDialogTimer;
    private String mLanguage;
    private RelativeLayout mLayoutSeekBar;
    private RelativeLayout mLayoutTimelineView;
    private Button mMoreThanOneDay;
    private String mMyUid;
    private LinearLayout mNoConnectLayout;
    private TextView mNoConnectText;
    /**
     * True only when the logged-in uid equals the camera uid from the arguments; owners skip the
     * export-authority check and get firmware and SD-card alerts.
     */
    private boolean mOwner;
    private int mP2PChannel;
    /**
     * Raw int from the "pt_enable" argument, kept alongside the boolean mPt_enable derived from
     * the same key.
     */
    private int mPTEnable;
    private ImageButton mPTZDown;
    private ImageButton mPTZHome;
    private ImageButton mPTZHumanTrack;
    private ImageButton mPTZLeft;
    private ImageButton mPTZPan;
    private LinearLayout mPTZPanel;
    private ImageButton mPTZRight;
    private ImageButton mPTZSetting;
    private ImageButton mPTZStop;
    private ImageButton mPTZTour;
    private ImageButton mPTZUp;
    /**
     * Plan days actually used by the timeline; for local-record device types with a 0-day plan it
     * is forced to 365.
     */
    private int mPlanDays;
    /**
     * Index into mPlayBackSpeed, clamped to 0 .. mPlayBackSpeedLevelNum - 1 by the accelerator and
     * decelerator handlers.
     */
    private int mPlayBackSpeedLevel;
    private ImageButton mPlayBtn;
    private PresetView mPreset_1;
    private PresetView mPreset_2;
    private PresetView mPreset_3;
    private PresetView mPreset_4;
    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;
    private boolean mPt_enable;
    private boolean mPublish;
    /**
     * Plan days exactly as received in the arguments, kept before any local-record override
     * changes mPlanDays.
     */
    private int mRealPlanDays;
    private LinearLayout mReplayBtnLayout;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    private RtmpView mRtmpView;
    private String mSN;
    /**
     * Configuration orientation at creation; any value other than 1 (portrait), together with
     * auto-rotate enabled, selects the landscape layout.
     */
    private int mScreenOrientation;
    private TextView mSdcardBusyText;
    /**
     * SD-card status from the "sdcard" argument; for SOLO devices only 0 or -1 trigger the format
     * alert.
     */
    private int mSdcardInfo;
    private boolean mSdcardInform;
    private TextView mSeekBarText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lifecycle trace, written through DBLog so it appears alongside the app's other debug
        // logs.
        DBLog.d(TAG, "[LifeCycle] - onCreateView");
        // Reset here so a freshly created view never inherits landscape-timeline state from an
        // earlier view of the same instance.
        mIsLandscapeTimelineRuned = false;
        // Clearing the keep-alive timer and dialog references keeps a recreated view from touching
        // objects that belonged to a previous view.
        mKeepAliveDialogTimer = null;
        mKeepAliveDialog = null;
        ((IpCamFragmentActivity)getActivity()).twowayStopper();
        ((IpCamFragmentActivity)getActivity()).eventStopper();
        ((IpCamFragmentActivity)getActivity()).vitalsStopper();
        ((IpCamFragmentActivity)getActivity()).goliveSetter(true);
        ((IpCamFragmentActivity)getActivity()).twowayEnable(false);

        // Display metrics are read once here; densityDpi feeds both the dpi bucket and the
        // timeline view's setDpi call.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Map the screen density to a bucket index
        switch (displayMetrics.densityDpi) {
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
        }

        // Shared indeterminate "please wait" dialog; the no-title feature must be requested before
        // the dialog is shown, and it cannot be dismissed by touching outside.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Created with defaults only; no message or title options are set here.
        mUProgressDialog = new ProgressDialog(getActivity());

        mPlayMode = 1;

        // Inflated without attaching to the container; the fragment framework attaches the
        // returned view.
        mView = inflater.inflate(R.layout.golive_fragment, container, false);
        // Every argument read sits inside this null check, so with no arguments the fields keep
        // their defaults, including a null mTimeZone that the logging below later reads.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCid = bundle.getString("cid");
            mUid = bundle.getString("uid");
            // The argument is an int flag: 1 becomes true, and any other value, including a
            // missing key (0), becomes false.
            int int_pt_enable = bundle.getInt("pt_enable");
            if(int_pt_enable == 1) {
                mPt_enable = true;
            } else {
                mPt_enable = false;
            }
            Log.d(TAG, String.format("mPt_enable %b", mPt_enable));
            mPublish = bundle.getBoolean("publish");
            // The key is read exactly as spelled, "subcribe"; a bundle built with a different
            // spelling yields false.
            mSubscribe = bundle.getBoolean("subcribe");
            mAlive = bundle.getInt("alive");
            mTimeoffset = bundle.getInt("timeoffset");
            // Both fields get the same value here; only mPlanDays can be changed afterwards by the
            // local-record override.
            mRealPlanDays = mPlanDays = bundle.getInt("plandays");
            mSN = bundle.getString("sn");
            // TimeZone.getTimeZone returns a fresh instance, so setRawOffset below changes only
            // this fragment's copy.
            mTimeZone = TimeZone.getTimeZone("UTC");
            mImageUrl = bundle.getString("imageurl");
            mTutkUid = bundle.getString("tutk_uid");
            mSdcardInfo = bundle.getInt("sdcard");
            mSdcardInform = bundle.getBoolean("sdcard_inform");
            mVcaArray = bundle.getIntegerArrayList("vca_array");
            mIsStartFromNowOnAIr = bundle.getBoolean("nowonair", false);
            mIsP2P = bundle.getInt("isp2p");
            mGwSn = bundle.getString("gwsn");
            // Defaults to channel 0 when the key is absent.
            mP2PChannel = bundle.getInt("p2pchannel", 0);
            // The offset argument is in seconds and setRawOffset takes milliseconds; for example,
            // 28800 becomes 28800000 ms, which is UTC+8.
            mTimeZone.setRawOffset(mTimeoffset * 1000);
            mVsToken = bundle.getString("itoken");
            mVsHost = bundle.getString("vshost");
            mPTEnable = bundle.getInt("pt_enable");
        }

        // Device type is derived from the serial number and drives plan overrides, keep-alive
        // timings, export rules and GL setup below.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        // Ring and Solo family devices with no cloud plan fall back to local recording, and the
        // timeline is given a 365-day span to browse.
        if (mPlanDays == 0
                && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
            mIsLocalRecord = true;
            mPlanDays = 365;
        }
        // The dialog is created eagerly for this camera id; only its timeout callback changes the
        // UI here.
        mConfirmFirmwareDialog = new ConfirmFirmwareDialog(getContext(), mCid, new ConfirmFirmwareDialog.OnEventListener() {
            @Override
            public void OnTimeout() {
                Log.d("ConfirmFirmwareDialog", "OnTimeout");
                // show() must come first, because AlertDialog.getButton returns null until the
                // dialog has been shown; this callback also needs mFirmwareUpgradeDialog to be
                // assigned before the timeout fires.
                mFirmwareUpgradeDialog.show();
                mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                mFirmwareUpgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(getString(R.string.Firmware_Update));
                mFirmwareUpgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(getString(R.string.Dialog_Btn_Cancel));
            }
            @Override
            public void OnUpgradeSuccess() {
                // Success is only logged, and OK has no action in this listener.
                Log.d("ConfirmFirmwareDialog", "OnUpgradeSuccess");
            }
            @Override
            public void OnOKClick() {
            }
        });

        DBLog.d(TAG, "[onCreateView] mCid = " + mCid);
        DBLog.d(TAG, "[onCreateView] mUid = " + mUid);
        DBLog.d(TAG, "[onCreateView] mPublish = " + mPublish);
        DBLog.d(TAG, "[onCreateView] mSubscribe = " + mSubscribe);
        DBLog.d(TAG, "[onCreateView] mAlive = " + mAlive);
        DBLog.d(TAG, "[onCreateView] mPlanDays = " + mPlanDays);
        DBLog.d(TAG, "[onCreateView] mTimeoffset = " + mTimeoffset);
        DBLog.d(TAG, "[onCreateView] mSN = " + mSN);
        DBLog.d(TAG, "[onCreateView] mTimeZone.getDisplayName() = " + mTimeZone.getDisplayName());
        DBLog.d(TAG, "[onCreateView] mTimeZone.getDSTSavings() = " + mTimeZone.getDSTSavings());
        DBLog.d(TAG, "[onCreateView] mTimeZone.getRawOffset() = " + mTimeZone.getRawOffset());
        DBLog.d(TAG, "[onCreateView] mSdcardInfo = " + mSdcardInfo);
        DBLog.d(TAG, "[onCreateView] mSdcardInform = " + mSdcardInform);
        DBLog.d(TAG, "[onCreateView] mTimeZone.getID() = " + mTimeZone.getID());
        // Computed after the local-record override so that override reaches it: 365 * 86400 =
        // 31536000 seconds, which fits in an int before widening to long.
        mCloudPlanTimeOffset = mPlanDays * 86400;

        // The application object supplies the user id, web language, per-camera authority arrays
        // and device type checks.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplication();
        mMyUid = mGlobalApplication.getMyUid();
        DBLog.d(TAG, "[onCreateView] mMyUid = " + mMyUid);
        // Battery-style Ring and Solo devices get shorter keep-alive intervals (10 s for live,
        // replay and 30 s replay) with a count of 12; other types use 60 s, 20 s and 15 s with a
        // count of 10.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mKeepAliveLiveTimeInterval = 10000;
            mKeepAliveLiveTimeCount = 12;
            mKeepAliveReplayTimeInterval = 10000;
            mKeepAliveReplay30sTimeInterval = 10000;
        } else {
            mKeepAliveLiveTimeInterval = 60000;
            mKeepAliveLiveTimeCount = 10;
            mKeepAliveReplayTimeInterval = 20000;
            mKeepAliveReplay30sTimeInterval = 15000;
        }

        // jp for japanese; tw for chinese traditional
        mLanguage = Locale.getDefault().getLanguage();
        mLanguage = mGlobalApplication.getLanguageWeb();
        // The 24-hour choice comes from the system setting, read through the application context.
        boolean is24HourFormat = DateFormat.is24HourFormat(mGlobalApplication);
        mIs24HourFormat = is24HourFormat;
        if (is24HourFormat) {
            // "jp" and "tw" add a literal 日 after the day; every pattern puts two spaces before
            // the year, and the 12-hour patterns add an AM/PM marker through "a".
            if (mLanguage.equals("jp") || mLanguage.equals("tw")) {
                mDateFormat = new SimpleDateFormat("MMM dd'日',  yyyy, HH:mm:ss", Locale.getDefault());
            } else {
                mDateFormat = new SimpleDateFormat("MMM dd,  yyyy, HH:mm:ss", Locale.getDefault());
            }
        } else {
            if (mLanguage.equals("jp") || mLanguage.equals("tw")) {
                mDateFormat = new SimpleDateFormat("MMM dd'日',  yyyy, hh:mm:ss a", Locale.getDefault());
            } else {
                mDateFormat = new SimpleDateFormat("MMM dd,  yyyy, hh:mm:ss a", Locale.getDefault());
            }
        }

        //Authority
        int index = mGlobalApplication.searchIndexByCID(mCid);
        // When the camera id is not in the global list, the three authority flags keep their
        // earlier values; a null array sets the matching flag to false.
        if (index != -1){
            boolean playBackAuthority[] = mGlobalApplication.getPlayBackAuthority();
            boolean twoWayAudioAuthority[] = mGlobalApplication.getTwoWayAudioAuthority();
            boolean exportAuthority[] = mGlobalApplication.getExportAuthority();
            if (playBackAuthority != null)
                mPlayBackAuthority = playBackAuthority[index];
            else
                mPlayBackAuthority = false;
            if (twoWayAudioAuthority != null)
                mTwoWayAudioAuthority = twoWayAudioAuthority[index];
            else
                mTwoWayAudioAuthority = false;
            if (exportAuthority != null)
                mExportAuthority = exportAuthority[index];
            else
                mExportAuthority = false;
        }
        // Applied after the lookup so it wins: a publish session always gets playback and never
        // gets two-way audio, whatever the arrays say.
        if(mPublish)
        {
            mPlayBackAuthority = true;
            mTwoWayAudioAuthority = false;
        }

        DBLog.d(TAG, "[onCreateView] mPlayBackAuthority = " + mPlayBackAuthority);
        DBLog.d(TAG, "[onCreateView] mTwoWayAudioAuthority = " + mTwoWayAudioAuthority);
        DBLog.d(TAG, "[onCreateView] mExportAuthority = " + mExportAuthority);

        // Reading with a default of 0 means a device without this setting is treated as having
        // auto-rotate off, which forces the portrait layout.
        mIsAccelerometerControlOrientation = Settings.System.getInt(getActivity().getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        mScreenOrientation = getActivity().getResources().getConfiguration().orientation;
        DBLog.d(TAG, "mScreenOrientation = " + mScreenOrientation);
        // Landscape needs both auto-rotate on and a non-portrait orientation; otherwise the
        // portrait branch binds a larger set of views.
        if (mIsAccelerometerControlOrientation != 0 && mScreenOrientation != 1) {
            mIsPhoneLandscape = true;
            mTimelineLayout = (RelativeLayout) mView.findViewById(R.id.myspotcam_timeline_layout);
            mTimelineView = (TimelineView) mView.findViewById(R.id.myspotcam_timeline_view);
            mTimelineView.setZOrderMediaOverlay(true);
            if (mTimelineView != null) {
                mTimelineView.setDpi(displayMetrics.densityDpi);
                mTimelineView.setPhoneLandscape(true);
                mTimelineView.setGetTimeCallback(this);
                // Receives mPlanDays after any local-record override, so the timeline span matches
                // mCloudPlanTimeOffset.
                mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                // Only an alive value of exactly 1 enables compensation; any other value disables
                // it.
                if (mAlive == 1)
                    mTimelineView.setIsNeedCompensateRecord(true);
                else
                    mTimelineView.setIsNeedCompensateRecord(false);
            }

            ((IpCamFragmentActivity)getActivity()).hideCustomActionBar(true);
            ((IpCamFragmentActivity)getActivity()).hideCustomTab(true);

            // The landscape branch binds only the views this layout uses; the portrait-only fields
            // (presets, PTZ panels, more/share/export rows) are left unassigned.
            mTvStreamingStatus = (TextView) mView.findViewById(R.id.tvStreamingStatus);
            mBtnCloseTimeline = (ImageView) mView.findViewById(R.id.btnCloseTimeline);
            mLayoutSound = (LinearLayout) mView.findViewById(R.id.layoutSound);
            mLayoutTimeChooser = (LinearLayout) mView.findViewById(R.id.layoutTimeChooser);
            mLayoutSnapshot = (LinearLayout) mView.findViewById(R.id.layoutSnapshot);
            mLayout30p = (LinearLayout) mView.findViewById(R.id.layout30s);
            mTimelinePanel = (LinearLayout) mView.findViewById(R.id.myspotcam_timeline_panel);
            mLinearBottom = (LinearLayout) mView.findViewById(R.id.linearBottom);
            mBtnGoLiver = (ImageView) mView.findViewById(R.id.btnGoLive);
            mPlayBackAccelerator = (ImageView) mView.findViewById(R.id.btnAcc);
            mPlayBackDecelerator = (ImageView) mView.findViewById(R.id.btnDec);
            mFuncLayout = (LinearLayout) mView.findViewById(R.id.layoutFuncControl);
            mPlayControlLayout = (LinearLayout) mView.findViewById(R.id.layoutPlayControl);
            mLayoutTalk = (LinearLayout) mView.findViewById(R.id.layoutTalk);
            // The talk state lives on the activity so it survives a rebuild of this view; sound is
            // shown as on exactly when talk is off.
            boolean mFuncSelected = ((IpCamFragmentActivity)getActivity()).mFuncSelected;
            mLayoutTalk.setActivated(mFuncSelected);
            mVoice = !mFuncSelected;
            mLayoutSound.setActivated(mVoice);
            // Closing the timeline hands control to showUIForLandscape(false) instead of hiding
            // views directly.
            mBtnCloseTimeline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUIForLandscape(false);
                }
            });

            mCameraHandle = null;
            mPlayBackSpeedLevel = 0;
            // Both speed buttons start disabled at level 0, so no speed request can be sent before
            // something enables them.
            mPlayBackAccelerator.setEnabled(false);
            mPlayBackDecelerator.setEnabled(false);
            mPlayBackAccelerator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCameraHandle.isEmpty()) {
                        DBLog.d(TAG, "mPlayBackAccelerator mCameraHandle empty");
                        return;
                    }
                    // The level moves up one step but never past the last index; for example, with
                    // 4 levels a press at level 2 moves to 3 and then disables the accelerator.
                    if(mPlayBackSpeedLevel < mPlayBackSpeedLevelNum - 1)
                        mPlayBackSpeedLevel++;
                    if (mPlayBackSpeedLevel == mPlayBackSpeedLevelNum - 1)
                        mPlayBackAccelerator.setEnabled(false);
                    // The label shows the speed as "Nx", or the no-video title when the table
                    // entry is 0; the decelerator is re-enabled as soon as the level is above 0.
                    if (mPlayBackSpeedLevel > 0) {
                        mPlayBackDecelerator.setEnabled(true);
                        String status = String.valueOf(mPlayBackSpeed[mPlayBackSpeedLevel]);
                        if (status.equals("0"))
                            status = getString(R.string.No_Video_Title_Playback);
                        else
                            status += "x";
                        mTvStreamingStatus.setText(status);
                    }
                    // The request carries the new speed value for this handle; success is ignored
                    // and failure is only logged, so the label and level are not rolled back on
                    // failure.
                    mTestAPI.playbackRtmpUrlSpeedUp(mUid, mCid, mCameraHandle, Integer.toString(mPlayBackSpeed[mPlayBackSpeedLevel]), new TestAPI.TestAPICancelCallback<String>() {
                        @Override
                        public void onFail(boolean bUnauthorized) {
                            DBLog.d(TAG, "mPlayBackAccelerator playbackRtmpUrlSpeedUp onFail");
                        }

                        @Override
                        public void onComplete(String strVal) {
                        }
                    });
                }
            });
            mPlayBackDecelerator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCameraHandle.isEmpty()) {
                        DBLog.d(TAG, "mPlayBackDecelerator mCameraHandle empty");
                        return;
                    }
                    // The level moves down one step but never below 0; reaching 0 disables the
                    // decelerator, and any level below the top re-enables the accelerator.
                    if(mPlayBackSpeedLevel > 0)
                        mPlayBackSpeedLevel--;
                    if (mPlayBackSpeedLevel < mPlayBackSpeedLevelNum - 1) {
                        mPlayBackAccelerator.setEnabled(true);
                        String status = String.valueOf(mPlayBackSpeed[mPlayBackSpeedLevel]);
                        if (status.equals("0"))
                            status = getString(R.string.No_Video_Title_Playback);
                        else
                            status += "x";
                        mTvStreamingStatus.setText(status);
                    }
                    if (mPlayBackSpeedLevel == 0)
                        mPlayBackDecelerator.setEnabled(false);
                    // Sends the lowered speed through the same endpoint as the accelerator; a
                    // failure is logged and leaves the local state unchanged.
                    mTestAPI.playbackRtmpUrlSpeedUp(mUid, mCid, mCameraHandle, Integer.toString(mPlayBackSpeed[mPlayBackSpeedLevel]), new TestAPI.TestAPICancelCallback<String>() {
                        @Override
                        public void onFail(boolean bUnauthorized) {
                            DBLog.d(TAG, "mPlayBackDecelerator playbackRtmpUrlSpeedUp onFail");
                        }

                        @Override
                        public void onComplete(String strVal) {
                        }
                    });
                }
            });
            // Each click flips the activity's shared flag, starts or stops two-way audio with the
            // new value and mirrors that value in the button's activated state.
            mLayoutTalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IpCamFragmentActivity)getActivity()).mFuncSelected = !((IpCamFragmentActivity)getActivity()).mFuncSelected;
                    boolean toggle = ((IpCamFragmentActivity)getActivity()).mFuncSelected;
                    ((IpCamFragmentActivity)getActivity()).startTwoWay(toggle);
                    mLayoutTalk.setActivated(toggle);
                }
            });
            gl_view_container = (RelativeLayout) mView.findViewById(R.id.gl_view_container);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
            // The progress bar starts hidden in landscape.
            mProgressBar.setVisibility(View.GONE);
        } else {
            // Portrait binds the full control set: PTZ v1 and v2 panels, presets, the speed
            // indicator and both rows of function buttons.
            mIsPhoneLandscape = false;
            mTimelineLayout = (RelativeLayout) mView.findViewById(R.id.myspotcam_timeline_layout);
            mTimelineView = (TimelineView) mView.findViewById(R.id.myspotcam_timeline_view);
            // Only the portrait timeline is told the camera type; the landscape branch does not
            // call setCameraType.
            mTimelineView.setCameraType(mBradeTroType);
            mTimelineView.setZOrderMediaOverlay(true);
            if (mTimelineView != null) {
                mTimelineView.setDpi(displayMetrics.densityDpi);
                mTimelineView.setPhoneLandscape(false);
                mTimelineView.setGetTimeCallback(this);
                mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                if (mAlive == 1)
                    mTimelineView.setIsNeedCompensateRecord(true);
                else
                    mTimelineView.setIsNeedCompensateRecord(false);
            }

            ((IpCamFragmentActivity)getActivity()).hideCustomActionBar(false);
            ((IpCamFragmentActivity)getActivity()).hideCustomTab(false);

            mPreset_1 = (PresetView) mView.findViewById(R.id.preset_1);
            mPreset_2 = (PresetView) mView.findViewById(R.id.preset_2);
            mPreset_3 = (PresetView) mView.findViewById(R.id.preset_3);
            mPreset_4 = (PresetView) mView.findViewById(R.id.preset_4);
            mptzPanelopener = (ImageButton) mView.findViewById(R.id.ptzPanelopener);
            mptzPanelopener_noplan = (ImageButton) mView.findViewById(R.id.ptzPanelopener_noplan);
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
            bg_btn_p1 = (View) mView.findViewById(R.id.bg_btn_p1);
            bg_btn_p2 = (View) mView.findViewById(R.id.bg_btn_p2);
            bg_btn_p3 = (View) mView.findViewById(R.id.bg_btn_p3);
            bg_btn_p4 = (View) mView.findViewById(R.id.bg_btn_p4);

            // PTZ tips button, bound only in portrait.
            btn_ptz_tips = (ImageButton) mView.findViewById(R.id.eva2_ptz_tips);

            layout_ptz_pan_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_pan_v2);
            layout_ptz_patrol_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_patrol_v2);
            layout_ptz_human_tracking_v2 = (LinearLayout) mView.findViewById(R.id.layout_ptz_human_tracking_v2);

            mptzPanelcloser_v2 = (ImageButton) mView.findViewById(R.id.ptzPanelcloser_v2);
            mPTZPanel_v2 = (ConstraintLayout) mView.findViewById(R.id.myspotcam_ptz_panel_v2);
            mPTZPan_v2 = (ImageButton) mView.findViewById(R.id.ptzimgPan_v2);
            mPTZHome_v2 = (ImageButton) mView.findViewById(R.id.imageButton_home);
            mPTZTour_v2 = (ImageButton) mView.findViewById(R.id.ptzimgTour_v2);
            mPTZHumanTrack_v2 = (ImageButton) mView.findViewById(R.id.ptzimgHumanTrack_v2);
            mPTZSetting = (ImageButton) mView.findViewById(R.id.ptzSetting);
            mPTZUp = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_up);
            mPTZDown = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_down);
            mPTZLeft = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_left);
            mPTZRight = (ImageButton) mView.findViewById(R.id.btn_eva2_ptz_right);
            // Speed indicator from the IndicatorSeekBar widget library.
            mSpeedo = (IndicatorSeekBar) mView.findViewById(R.id.speedo);
            mLinearBottom = (LinearLayout) mView.findViewById(R.id.linearBottom);
            mBtnGoLiver = (ImageView) mView.findViewById(R.id.btnGoLive);
            mPlayBackAccelerator = (ImageView) mView.findViewById(R.id.btnAcc);
            mPlayBackDecelerator = (ImageView) mView.findViewById(R.id.btnDec);
            mLayoutTimelineView = (RelativeLayout) mView.findViewById(R.id.layoutTimelineView);
            mTvStreamingStatus = (TextView) mView.findViewById(R.id.tvStreamingStatus);
            mLayoutSound = (LinearLayout) mView.findViewById(R.id.layoutSound);
            mLayoutTimeChooser = (LinearLayout) mView.findViewById(R.id.layoutTimeChooser);
            mLayoutSnapshot = (LinearLayout) mView.findViewById(R.id.layoutSnapshot);
            mLayout30p = (LinearLayout) mView.findViewById(R.id.layout30s);
            mLayoutMore = (LinearLayout) mView.findViewById(R.id.layoutMore);
            mLayoutShare = (LinearLayout) mView.findViewById(R.id.layoutShare);
            mLayoutVisualSearch = (LinearLayout) mView.findViewById(R.id.layoutVisualSearch);
            mLayoutMyFilm = (LinearLayout) mView.findViewById(R.id.layoutMyFilm);
            mLayoutExport = (LinearLayout) mView.findViewById(R.id.layoutExport);
            mLayoutBack = (LinearLayout) mView.findViewById(R.id.layoutBack);
            // The preset/speed layout uses the view id "prest_speed" as spelled.
            mLayoutPreset = (LinearLayout) mView.findViewById(R.id.prest_speed);

            // Sound indicator and actual mute state are set together, so the icon and the audio
            // start out matching.
            mLayoutSound.setActivated(mVoice);
            voiceMute(!mVoice);
            // An empty handle means no playback session yet; both speed handlers return early
            // until a non-empty handle is stored.
            mCameraHandle = "";
            mPlayBackSpeedLevel = 0;
            mPlayBackAccelerator.setEnabled(false);
            mPlayBackDecelerator.setEnabled(false);

            mVisualSearchBtn = (ImageButton) mView.findViewById(R.id.btn_visual_search);

            // Opens visual search with this camera's ids, plan days, time offset and visual-search
            // host and token; CLEAR_TOP removes any activities above an existing
            // VisualSearchActivity in the task.
            mLayoutVisualSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VisualSearchActivity.class);

                    intent.putExtra("uid", mUid);
                    intent.putExtra("cid", mCid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("tutk_uid", mTutkUid);
                    // Passes mPlanDays after any local-record override, not the original
                    // mRealPlanDays.
                    intent.putExtra("plan_days", mPlanDays);
                    intent.putExtra("time_offset", mTimeoffset);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                }
            });

            mExportBtn = (ImageButton) mView.findViewById(R.id.btn_export);
            // Export and film rows only delegate to showExportDialog and goToMyFilm; whether they
            // can be clicked is decided later by ownership and authority.
            mLayoutExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExportDialog();
                }
            });

            mFilmBtn = (ImageButton) mView.findViewById(R.id.btn_view);
            mLayoutMyFilm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMyFilm();
                }
            });

            mPlayBackAccelerator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guard against sending a speed change without a session; the click is logged
                    // and dropped.
                    if (mCameraHandle.isEmpty()) {
                        DBLog.d(TAG, "mPlayBackAccelerator mCameraHandle empty");
                        return;
                    }
                    // Same clamped step-up as the landscape handler, with the new level also
                    // logged for debugging.
                    if(mPlayBackSpeedLevel < mPlayBackSpeedLevelNum - 1)
                        mPlayBackSpeedLevel++;
                    if (mPlayBackSpeedLevel == mPlayBackSpeedLevelNum - 1)
                        mPlayBackAccelerator.setEnabled(false);
                    if (mPlayBackSpeedLevel > 0) {
                        mPlayBackDecelerator.setEnabled(true);
                        String status = String.valueOf(mPlayBackSpeed[mPlayBackSpeedLevel]);
                        if (status.equals("0"))
                            status = getString(R.string.No_Video_Title_Playback);
                        else
                            status += "x";
                        mTvStreamingStatus.setText(status);
                    }
                    // Logged after the UI update and before the request, so the log shows the
                    // level that is sent.
                    DBLog.d(TAG, "mPlayBackSpeedLevel = " + mPlayBackSpeedLevel);
                    mTestAPI.playbackRtmpUrlSpeedUp(mUid, mCid, mCameraHandle, Integer.toString(mPlayBackSpeed[mPlayBackSpeedLevel]), new TestAPI.TestAPICancelCallback<String>() {
                        @Override
                        public void onFail(boolean bUnauthorized) {
                            DBLog.d(TAG, "mPlayBackAccelerator playbackRtmpUrlSpeedUp onFail");
                        }

                        @Override
                        public void onComplete(String strVal) {
                        }
                    });
                }
            });

            mPlayBackDecelerator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCameraHandle.isEmpty()) {
                        DBLog.d(TAG, "mPlayBackDecelerator mCameraHandle empty");
                        return;
                    }
                    // Same clamped step-down as the landscape handler; the accelerator comes back
                    // once the level drops below the top.
                    if(mPlayBackSpeedLevel > 0)
                        mPlayBackSpeedLevel--;
                    if (mPlayBackSpeedLevel < mPlayBackSpeedLevelNum - 1) {
                        mPlayBackAccelerator.setEnabled(true);
                        String status = String.valueOf(mPlayBackSpeed[mPlayBackSpeedLevel]);
                        if (status.equals("0"))
                            status = getString(R.string.No_Video_Title_Playback);
                        else
                            status += "x";
                        mTvStreamingStatus.setText(status);
                    }
                    if (mPlayBackSpeedLevel == 0)
                        mPlayBackDecelerator.setEnabled(false);
                    DBLog.d(TAG, "mPlayBackSpeedLevel = " + mPlayBackSpeedLevel);
                    mTestAPI.playbackRtmpUrlSpeedUp(mUid, mCid, mCameraHandle, Integer.toString(mPlayBackSpeed[mPlayBackSpeedLevel]), new TestAPI.TestAPICancelCallback<String>() {
                        @Override
                        public void onFail(boolean bUnauthorized) {
                            DBLog.d(TAG, "mPlayBackDecelerator playbackRtmpUrlSpeedUp onFail");
                        }

                        @Override
                        public void onComplete(String strVal) {
                        }
                    });
                }
            });

            mMoreBtn = (ImageButton) mView.findViewById(R.id.imgMoreBtn);
            mBackFuncBtn = (ImageButton) mView.findViewById(R.id.imgBackFuncBtn);
            // "More" hides the five primary controls and shows the five secondary ones (share,
            // visual search, film, export, back).
            mLayoutMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                }
            });
            // "Back" restores the primary row and hides the secondary row, the exact inverse of
            // the "more" handler.
            mLayoutBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                }
            });

            mPlayController = (ConstraintLayout) mView.findViewById(R.id.layout_play_control);
            gl_view_container = (RelativeLayout) mView.findViewById(R.id.gl_view_container);
        }

        // GL rendering is set up only for SOLO_2 and RING_2, after both orientation branches have
        // assigned gl_view_container.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            initGLSurfaceView();
        }

        mRtmpView = (RtmpView) mView.findViewById(R.id.view_rtmp);
        // The device type is recomputed from the serial number, which gives the same value as
        // mBradeTroType.
        mRtmpView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));
        mRingPlayImage = (ImageView) mView.findViewById(R.id.ring_play_image);
        mRingPlayBtn = (Button) mView.findViewById(R.id.ring_play_btn);
        // From here on, the views are shared by both layouts and are bound whichever orientation
        // branch ran.
        mSnapshotBtn = (ImageButton) mView.findViewById(R.id.imgShot);
        mShareBtn = (ImageButton) mView.findViewById(R.id.imgShareBtn);
        m30pBtn = (ImageButton) mView.findViewById(R.id.img30sBtn);
        mImgSound = (ImageButton) mView.findViewById(R.id.imgSound);
        mTimeChooser = (ImageButton) mView.findViewById(R.id.imgTimeChooser);
        mUpgradeR = (ConstraintLayout) mView.findViewById(R.id.upgradeR);
        mTvSdcardDeviceWarn = (TextView) mView.findViewById(R.id.tvSdcardDeviceWarn);
        mEnableOneDay = (Button) mView.findViewById(R.id.btn_enable_one_day);
        mMoreThanOneDay = (Button) mView.findViewById(R.id.btn_enable_more);
        mPlayBtn = (ImageButton) mView.findViewById(R.id.imgPlayBtn);
        mSeekbar = (SeekBar) mView.findViewById(R.id.seekBar);

        mTopDateText = (TextView) mView.findViewById(R.id.textDataViewTop);
        mLayoutSeekBar = (RelativeLayout) mView.findViewById(R.id.seekBarLinear);
        mSeekBarText = (TextView) mView.findViewById(R.id.seekBarSecText);
        mImgLinear = (LinearLayout) mView.findViewById(R.id.imgLinear);
        mImgLinear2 = (LinearLayout) mView.findViewById(R.id.imgLinear2);
        mImgLinear3 = (LinearLayout) mView.findViewById(R.id.imgLinear3);
        mleftext = (TextView) mView.findViewById(R.id.lefTextAngle);
        mrightext = (TextView) mView.findViewById(R.id.righTextAngle);
        mtopext = (TextView) mView.findViewById(R.id.topTextAngle);
        mbottomext = (TextView) mView.findViewById(R.id.bottomTextAngle);
        mleftimage =  (ImageView) mView.findViewById(R.id.leftarrow);
        mrightimage =  (ImageView) mView.findViewById(R.id.rightarrow);
        mupimage =  (ImageView) mView.findViewById(R.id.uparrow);
        mbottomage =  (ImageView) mView.findViewById(R.id.bottomarrow);

        img_arrow_up = (ImageView) mView.findViewById(R.id.uparrow_v2);
        // Glide loads each v2 arrow drawable asynchronously into its view, tied to the activity's
        // lifecycle.
        Glide.with(getActivity()).load(R.drawable.control_arrow_up).into(img_arrow_up);
        img_arrow_down = (ImageView) mView.findViewById(R.id.bottomarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_d).into(img_arrow_down);
        img_arrow_left =  (ImageView) mView.findViewById(R.id.leftarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_l).into(img_arrow_left);
        img_arrow_right =  (ImageView) mView.findViewById(R.id.rightarrow_v2);
        Glide.with(getActivity()).load(R.drawable.control_arrow_r).into(img_arrow_right);

        // Back-arrow images are bound without a cast through the generic findViewById.
        img_back_arrow_up = mView.findViewById(R.id.backuparrow_v2);
        img_back_arrow_down = mView.findViewById(R.id.backbottomarrow_v2);
        img_back_arrow_left = mView.findViewById(R.id.backleftarrow_v2);
        img_back_arrow_right = mView.findViewById(R.id.backrightarrow_v2);

        // No-connection, retry and SD-card-busy views are bound here but not configured in this
        // method.
        mNoConnectLayout = (LinearLayout) mView.findViewById(R.id.no_network_layout);
        mNoConnectText = (TextView) mView.findViewById(R.id.tv_no_connection);
        mTapToRetryText = (TextView) mView.findViewById(R.id.tv_tap_to_retry);
        mSdcardBusyText = (TextView) mView.findViewById(R.id.tv_sdcard_busy);
        mReplayBtnLayout = (LinearLayout) mView.findViewById(R.id.replay_btn_layout);

        //VCA REPLAY
        mBtnPrev = (ImageView) mView.findViewById(R.id.btn_prev);
        mBtnRepeat = (ImageView) mView.findViewById(R.id.btn_repeat);
        mBtnNext = (ImageView) mView.findViewById(R.id.btn_next);

        // Repeat moves the timeline to the current clip's start and redraws it, then queues
        // handler message 3 with mToken for that start time.
        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentStartTime is static, so the value may have been set while another
                // instance of this fragment was active.
                mReplayTime = mCurrentStartTime;
                mTimelineView.setCurrentTime(mReplayTime);
                mTimelineView.updateUI(0.0F, 0.0F);
                mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
            }
        });

        // Previous and next set mReplayTime first, so the queued message sees the new target even
        // though the timeline is updated after sendMessage.
        mBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplayTime = mPrevStartTime;
                mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                mTimelineView.setCurrentTime(mReplayTime);
                mTimelineView.updateUI(0.0F, 0.0F);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplayTime = mNextStartTime;
                mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                mTimelineView.setCurrentTime(mReplayTime);
                mTimelineView.updateUI(0.0F, 0.0F);
            }
        });

        // Defaults to non-owner; only an exact match between the logged-in uid and the camera's
        // uid grants owner status.
        mOwner = false;
        if(mMyUid.equals(mUid)) {
            mOwner = true;
            // Enable/disable calls are restricted to portrait because these layouts are looked up
            // only in the portrait branch.
            if (!mIsPhoneLandscape) {
                // For owners, export is disabled for all six Ring and Solo types and enabled for
                // every other type.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                    mLayoutExport.setEnabled(false);
                else
                    mLayoutExport.setEnabled(true);

                // Runs after the export decision, so now-on-air always wins and turns export and
                // the other history features off.
                if (mIsStartFromNowOnAIr) {
                    mLayoutTimeChooser.setEnabled(false);
                    mLayout30p.setEnabled(false);
                    mLayoutExport.setEnabled(false);
                    mLayoutVisualSearch.setEnabled(false);
                    mLayoutMyFilm.setEnabled(false);
                    mLayoutShare.setEnabled(false);
                }
            }

            // Only owners are offered the firmware upgrade alert and the SD-card format alert.
            upgradeFirmwareAlert();
            if (mSdcardInform) {
                // SOLO devices show the format alert only for status 0 or -1; every other type
                // shows it whenever mSdcardInform is set.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && (mSdcardInfo == 0 || mSdcardInfo == -1)) {
                    sdcardFormatAlert();
                } else if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    sdcardFormatAlert();
                }
            }
        } else {

            if (!mIsPhoneLandscape) {
                // A non-owner needs export authority first; even then, Ring, Ring Pro, Solo and
                // Solo Pro keep export disabled, while SOLO_2 and RING_2 are not in this list.
                if (mExportAuthority) {
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                            || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                        mLayoutExport.setEnabled(false);
                    else
                        mLayoutExport.setEnabled(true);
                } else
                    mLayoutExport.setEnabled(false);

                // Same now-on-air override as for owners, applied after the export decision so it
                // takes precedence.
                if (mIsStartFromNowOnAIr) {
                    mLayoutTimeChooser.setEnabled(false);
                    mLayout30p.setEnabled(false);
                    mLayoutExport.setEnabled(false);
                    mLayoutVisualSearch.setEnabled(false);
                    mLayoutMyFilm.setEnabled(false);
                    mLayoutShare.setEnabled(false);
                }
            }
        }
        // Logged after both branches so the trace shows the final ownership value.
        DBLog.d(TAG, "[onCreateView] mOwner = " + mOwner);

        ((IpCamFragmentActivity)getActivity()).twowayEnable(false);
        // Snapshot starts disabled in both layouts, and two-way is disabled again just before
        // this, whatever the branches above did.
        mLayoutSnapshot.setEnabled(false);

        // Returns the inflated root, which is also kept in mView for later lookups.
        return mView;
    }

    /**
     * Only logs the lifecycle step after calling super; no setup depends on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DBLog.d(TAG, "[LifeCycle] - onActivityCreated");
    }

    /**
     * Logs before delegating, so the trace entry appears before any state the framework restores
     * into the views.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        DBLog.d(TAG, "[LifeCycle] - onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

}
