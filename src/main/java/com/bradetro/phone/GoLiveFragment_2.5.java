package com.bradetro.phone;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.adaptor.LiveEventListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.tools.CustomLinearSmoothScroller;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.widget.ConfirmFirmwareDialog;
import com.bradetro.shared.widget.PresetView;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Live view and playback page for one camera. It handles both timelines, the RTMP view callbacks,
 * the make-video dialog callbacks and MQTT callbacks.
 */
public class GoLiveFragment_2
        extends Fragment
        implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    /**
     * These static flags are shared by every instance of this fragment. The event click handler
     * sets mControlUIFlag to true and mIsKeepWorkingFlag to false.
     */
    private static boolean mControlUIFlag = true;
    private static boolean mIsKeepWorkingFlag = false;
    /**
     * This is public and static, so other classes can read it. initView only ever sets it to true.
     */
    public static boolean mIsUploadMobile = false;

    private TextView mCanned1;
    private TextView mCanned2;
    private  TextView mCanned3;
    private  TextView mCanned4;
    private View mCanned_line_b;
    private  View mCanned_line_l;
    private View mCanned_line_r;

    private IpCamViewModel ipCamViewModel;
    private ImageView bg_free;
    // MyBradeTro globalApplication
    private MyBradeTroGlobalVariable mGlobalApplication;
    private ImageView mImgFrontCamera;
    private ImageView mImgBackCamera;
    // TimelineView
    private TimeLineView_Land_13 mLandTimelineView;

    // LULLaby and spot image
    private ImageView mImgPt;
    private ImageView mImgTimelineFilter;

    /*
     * PT View
     */
    private ConstraintLayout mLandLayoutPT;
    private ImageView mLandImgPT;
    private ImageButton mLandBtnPTLeft;
    private ImageButton mLandBtnPTRight;
    private ImageButton mLandBtnPTUp;
    private ImageButton mLandBtnPTDown;

    private ConstraintLayout mLayoutAd;
    private Button mEnableOneDay;
    private Button mLandBtnMore;
    private Button mLandBtnOne;
    private ConstraintLayout mImgLinear;
    private LinearLayout mImgLinear1;
    private LinearLayout mImgLinear2;
    private LinearLayout mImgLinear3;
    private ImageView img_arrow_up;
    private ImageView img_arrow_down;
    private ImageView img_arrow_left;
    private ImageView img_arrow_right;
    private ImageView img_back_arrow_up;
    private ImageView img_back_arrow_down;
    private ImageView img_back_arrow_left;
    private ImageView img_back_arrow_right;
    private ImageView mBtnPrev;
    private ImageView mBtnRepeat;
    private ImageView mBtnNext;
    private RelativeLayout mLandLayoutTimelineView;
    private TextView mLandTextTimeLine;
    private LinearLayout mCannedDialog;
    private LinearLayout mLayout30p;
    private LinearLayout mLayoutBack;
    private ImageView mBtnFullScreen;
    private ConstraintLayout mLandLayoutView;
    private ImageButton mLandBtnKeeper;
    private LinearLayout mLandLayoutFunc;
    private LinearLayout mLandLayoutAudio;
    private ImageView mLandBtnAudio;
    private ImageView mLandBtnSnapShot;
    private ImageView mLandBtn30Seconds;
    private ImageButton mLandBtnTalk;
    private ImageView mLandBtnFourChannels;
    private ImageView mLandBtnCloseFullScreen;
    private ImageView mLandBtnCloseFullScreen2;
    private ImageView mLandBtnAcc;
    private ImageView mLandBtnDec;
    private ImageView mLandBtnGoLive;
    private LinearLayout mLandLayoutBg;
    private ImageView mLandBtnSearch;
    private ImageView mLandBtnPlaybackSearch;
    private ImageView mLandBtnPlaybackSnapShot;
    private ImageView mLandBtnPlaybackPLayPause;
    private TextView mLandTextTime;

    // Four channels
    private ImageView mBtnFourChannels;

    private String mLanguage;
    private SimpleDateFormat mDateFormat;
    private RelativeLayout gl_view_container;

    private String mBrandName;

    private View bg_btn_p1;
    private View bg_btn_p2;
    private View bg_btn_p3;
    private View bg_btn_p4;
    private ImageButton btn_ptz_tips;
    private int dpi;
    private IpCamFragmentActivity ipcam;
    private LinearLayout layout_ptz_human_tracking_v2;
    private LinearLayout layout_ptz_pan_v2;
    private LinearLayout layout_ptz_patrol_v2;
    private LinearLayout layout_ptz_pet_tracking_v2;
    private LinearLayout layout_ptz_setting_v2;
    private LiveEventListAdapter mAdapterEventList;
    private int mAlive;
    private ConstraintLayout mBtnMobileAd;
    private String mCameraHandle;
    private String mCid;
    private long mCloudPlanTimeOffset;
    private ConfirmFirmwareDialog mConfirmFirmwareDialog;
    private ArrayList<String> mFileNames;
    private AlertDialog mFirmwareUpgradeDialog;
    private String mFullDuplex;
    private float mFwVersion;
    private LottieAnimationView mGifLullaby;
    private int mIntRvEventListSelected;
    private boolean mIsShare;
    private boolean mIsStartFromNowOnAIr;
    private androidx.appcompat.app.AlertDialog mKeepAliveDialog;
    private Timer mKeepAliveDialogTimer;
    private Button mLandBtnMobileAd;
    private LinearLayout mLandLayoutPlayback;
    private LinearLayout mLandLayoutShot;
    private ConstraintLayout mLayout30p_de;
    private ConstraintLayout mLayout30p_fr;
    private LinearLayout mLayout30p_jp;
    private ConstraintLayout mLayoutBack_de;
    private ConstraintLayout mLayoutBack_fr;
    private LinearLayout mLayoutBack_jp;
    private ConstraintLayout mLayoutEventList;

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

        mPlayMode = 1;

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
        mline = (View) mView.findViewById(R.id.ptz_underline);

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
        mCanned_line_b = (View) mView.findViewById(R.id.golive_play_message_dialog_line_b);
        mCanned_line_l = (View) mView.findViewById(R.id.golive_play_message_dialog_line_l);
        mCanned_line_r = (View) mView.findViewById(R.id.golive_play_message_dialog_line_r);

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
        mViewLoading = (View) mView.findViewById(R.id.layout_loading_background);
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
            setLoadingUI(-1);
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
                        // Message 47 is posted 2000 ms after the finger lifts. Returning false
                        // keeps the RecyclerView's own scrolling working.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(47), 2000);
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


}
