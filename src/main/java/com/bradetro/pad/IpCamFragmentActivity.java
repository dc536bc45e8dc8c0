/*
 * Shows one camera in a tabbed screen and starts the actions around it. onCreate loads the
 * camera's values from one of three sources: the application's four-channel hand-off item when its
 * start code is nonzero, otherwise the intent extras, and the static copies if reading the extras
 * throws. Those values go into one Bundle that is shared by the three fragment tabs, and into a
 * prepared settings Intent. The toolbar buttons leave for settings, visual search or the
 * four-channel screen, or toggle full screen through PadFullScreenViewModel. The lifecycle methods
 * time how long the screen was paused, put the camera to sleep or stop the stream on stop, and on
 * each resume recheck firmware to mark the settings icon. onCreate must create mSettingIntent and
 * set up mTabHost before setFragments, and must add the tabs before changeLayout.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.visual_search.VisualSearchActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.VitalFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.four_channels.FHActivity;
import com.bradetro.shared.four_channels.FH_BackToLiveStatusItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.viewmodel.PadFullScreenViewModel;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-camera values live in instance fields. The public static fields hold one value for the whole
 * process, so they outlast a single instance of this activity.
 */
public class IpCamFragmentActivity extends AppCompatActivity {

    /*
    ---------------------------Constant
     */
    public static final String INTENT_BUNDLE_CURRENT_TAB = "current_tab";

    /*
    ---------------------------Components
     */
    private PadFullScreenViewModel mPadFullScreenViewModel;
    /**
     * Both intents are built once in onCreate and reused on every tap. setFragments and the
     * plan-days callback fill the settings intent. The visual-search intent gets its extras on
     * each tap.
     */
    private Intent mSettingIntent, mVisualSearchIntent;
    /**
     * Holds four tabs added in setFragments. Their indexes 0 to 3 are the values that changeLayout
     * takes.
     */
    private FragmentTabHost mTabHost;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private ImageView mVisualSearchButton, mFourChannelsButton, mFullScreenButton, mBatteryLevelIcon;
    private ImageView mSettingButton;
    private ConstraintLayout mToolbar;
    private TextView mTitle;
    private ImageButton mBackButton;
    /**
     * One client instance serves the plan-days, sleep and camera-config requests.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Derived from the serial number in onCreate. It decides whether onStop sends a sleep request,
     * whether the battery icon is drawn, and which firmware pair checkCameraFirmware compares.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /*
    ---------------------------Global
     */
    private String TAG = "IpCamFragmentActivity";
    /**
     * The tab index last passed to changeLayout. onStart compares it with the intent's tab so that
     * it only switches when they differ.
     */
    private int mCurrentLayout = 0;
    /**
     * True while the toolbar is hidden. It is reset to false in onCreate, and the full-screen
     * button and the ViewModel observer keep it in step with the toolbar.
     */
    public static boolean mFullScreen;
    /**
     * Seconds since the epoch at the last onPause. A value of 0 means there is no pending pause to
     * check, which is why onCreate clears it and onStart clears it after a short pause.
     */
    public static long mPadIpCamPausedTime;
    /**
     * This class only ever sets it to false, in onCreate and onDestroy.
     */
    public static boolean gPadUpdateInfo;
    /**
     * The channel index passed on to fragments, settings and visual search. It defaults to 0 when
     * neither source supplies it.
     */
    private int mP2PChannel = 0;

    /*
    ---------------------------Intent Values
     */
    private String mCid, mUid, mGwSn, mMyUid, mSN, mCameraName, mImageUrl, mTutkUid, mVsToken, mVsId, mVsHost, mGWCid, mLullabyMode, mLullabyStatus, mTid_str;
    /**
     * mAlive equal to 1 keeps the four-channel and full-screen buttons enabled, and 2 hides
     * settings. mPlanDays equal to -1 triggers a fetch. mBatteryLevel equal to 200 selects the
     * charging icon, and other values are compared against 75, 50 and 25.
     */
    private int mTimeoffset, mBatteryLevel, mAlive, mPlanDays, mSdcardInfo, mIsP2P, mIsLocalised, mTid, mPTEnable, mSub, mFreeTrialUsed, mMobileCameraId, mMobileType;
    private boolean mPublish, mSubcribe, mIsStartFromNowOnAIr, mIsAlertOn, mSdcardInform, mPlaybackAuthority, mTwoWayAuthority, mIsShared;
    private double mGWVersion, mGWLatest_Version;
    private float mFwVersion, mFwLatestVersion;
    private ArrayList<Integer> mVcaArray;
    /**
     * The single argument Bundle handed to all three fragment tabs. The plan-days callback and
     * updateCameraInfo write into this same object after the tabs are added.
     */
    private Bundle data = new Bundle();
    /**
     * It starts false here, but the intent read defaults it to true when the extra is absent.
     */
    private boolean mMobileAuthority = false;

    /*
     ---------Avoid bundle lost-----------
     */
    private static String mTempCid, mTempCameraName, mTempUid, mTempSN, mTempTidStr, mTempGwSn, mTempVsToken, mTempImageUrl, mTempGWCid, mTempVsId, mTempVsHost, mTempLullabyMode, mTempLullabyStatus;
    private static int mTempTimeoffset, mTempBatteryLevel, mTempAlive, mTempPlanDays, mTempSdcardInfo, mTempIsP2P, mTempIsLocalised, mTempTid, mTempPTEnable, mTempP2PChannel, mTempSub, mTempFreeTrialUsed, mTempMobileCameraId, mTempMobileType;
    private static boolean mTempPublish, mTempSubcribe, mTempIsStartFromNowOnAIr, mTempSdcardInform, mTempIsAlertOn, mTempPlaybackAuthority, mTempTwoWayAuthority, mTempIsShared, mTempMobileAuthority;
    private static float mTempFwVersion, mTempFwLatestVersion;
    private static double mTempGWVersion, mTempGWLatest_Version;
    private static String mTempTutkUid;
    private static ArrayList<Integer> mTempVcaArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is tinted before the intent is read, so the colour is set even when the
        // activity leaves early for the index screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcam_fragment_page);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));
        // This marker extra is stripped before the camera values are read.
        if (getIntent().hasExtra("_fbSourceApplicationHasBeenSet")) {
            getIntent().removeExtra("_fbSourceApplicationHasBeenSet");
        }
        // The application object carries the shared state used throughout this class: the
        // four-channel start code and item, the selected camera's firmware pair, the stop-stream
        // flag and the user id.
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        // A nonzero start code means the four-channel screen handed a camera back. Its values come
        // from the shared item, not the intent, and the static copies are not refreshed.
        if (mGlobalApplication.get_fh_startTo() != 0) {
            // The item built by the four-channel screen supplies every value in this branch.
            FH_BackToLiveStatusItem tempFH_Item = mGlobalApplication.get_fh_item();
            mCid = tempFH_Item.getCid();
            mUid = tempFH_Item.getUid();
            mCameraName = tempFH_Item.getCname();
            mTimeoffset = tempFH_Item.getTimeoffset();
            mBatteryLevel = tempFH_Item.getBattery();
            mPTEnable = tempFH_Item.getPt_enable();
            mPublish = tempFH_Item.getPublished();
            mSubcribe = tempFH_Item.getSubcribed();
            mAlive = tempFH_Item.getAlive();
            mPlanDays = tempFH_Item.getPbdays();
            mSN = tempFH_Item.getSn();
            mImageUrl = tempFH_Item.getImg();
            mTutkUid = tempFH_Item.getTutk_uid();
            mSdcardInfo = tempFH_Item.getSdcard();
            mSdcardInform = tempFH_Item.getSdcard_inform();
            // A camera handed back from four-channel is never treated as now-on-air. That keeps
            // the visual-search button tied to playback authority and leaves the four-channel
            // button visible.
            mIsStartFromNowOnAIr = false;
            mIsP2P = tempFH_Item.getP2p();
            mIsLocalised = tempFH_Item.getIslocalised();
            mGwSn = tempFH_Item.getGwsn();
            mP2PChannel = tempFH_Item.getP2pchannel();
            mVsToken = tempFH_Item.getItoken();
            mVsHost = tempFH_Item.getVshost();
            mVsId = tempFH_Item.getVsId();
            // The item's versions are narrowed to float to match the intent path's getFloat
            // values.
            mFwVersion = (float)tempFH_Item.getVersion();
            mGWCid = tempFH_Item.getGwcid();
            mGWVersion = tempFH_Item.getGwversion();
            mGWLatest_Version = tempFH_Item.getGwlatestversion();
            mPlaybackAuthority = tempFH_Item.getPlayback_enable();
            mVcaArray = tempFH_Item.getVca();
            mIsAlertOn = tempFH_Item.getAlertuser();
            mFwLatestVersion = (float)tempFH_Item.getLatest_version();
            mTid = tempFH_Item.getTid();
            // The string form that goes into the Bundle under tid_str.
            mTid_str = String.valueOf(mTid);
            mSub = tempFH_Item.getSub();
            mLullabyMode = tempFH_Item.getLullaby_mode();
            mLullabyStatus = tempFH_Item.getLullaby_status();
            mIsShared = tempFH_Item.getIsShared();
            mTwoWayAuthority = tempFH_Item.getTwo_way_audio_enable();
            mFreeTrialUsed = tempFH_Item.getFreeTrialUsed();
            mMobileCameraId = tempFH_Item.getMobileId();
            mMobileAuthority = tempFH_Item.getMobileAuthority();
            mMobileType = tempFH_Item.getMobileType();

            // These values are published so checkCameraFirmware can compare them. The intent
            // branch makes no such calls, so there the comparison uses whatever pair the
            // application already holds.
            mGlobalApplication.setSelectedCamFw(mFwVersion);
            mGlobalApplication.setSelectedCamFwLatest(mFwLatestVersion);
            mGlobalApplication.setSelectedCamGwFw(mGWVersion);
            mGlobalApplication.setSelectedCamGwFwLatest(mGWLatest_Version);
        } else {
            // getExtras() returns null when the intent has no extras, so the first call then
            // throws. Absent keys on a non-null Bundle fall back to null, 0, 0.0 or false, or to
            // the explicit defaults given below.
            try {
                mCid = getIntent().getExtras().getString("cid");
                mCameraName = getIntent().getExtras().getString("cname");
                mUid = getIntent().getExtras().getString("uid");
                mPublish = getIntent().getExtras().getBoolean("publish");
                mSubcribe = getIntent().getExtras().getBoolean("subscribe");
                mTimeoffset = getIntent().getExtras().getInt("timeoffset");
                mAlive = getIntent().getExtras().getInt("alive");
                mSN = getIntent().getExtras().getString("sn");
                mPlanDays = getIntent().getExtras().getInt("plandays");
                mBatteryLevel = getIntent().getExtras().getInt("battery");
                mSdcardInfo = getIntent().getExtras().getInt("sdcard");
                mSdcardInform = getIntent().getExtras().getBoolean("sdcard_inform");
                mVcaArray = getIntent().getExtras().getIntegerArrayList("vca_array");
                mPlaybackAuthority = getIntent().getExtras().getBoolean("playback_authority");
                mImageUrl = getIntent().getExtras().getString("imageurl");
                mTutkUid = getIntent().getExtras().getString("tutk_uid");
                // When this key is absent the screen is not treated as now-on-air.
                mIsStartFromNowOnAIr = getIntent().getExtras().getBoolean("nowonair", false);
                mIsP2P = getIntent().getExtras().getInt("isp2p");
                mIsLocalised = getIntent().getExtras().getInt("islocalised");
                mGwSn = getIntent().getExtras().getString("gwsn");
                // When this key is absent channel 0 is used.
                mP2PChannel = getIntent().getExtras().getInt("p2pchannel",0);
                mVsToken = getIntent().getExtras().getString("itoken");
                mVsHost = getIntent().getExtras().getString("vshost");
                mVsId = getIntent().getExtras().getString("serv_id");
                mPTEnable = getIntent().getExtras().getInt("pt_enable");
                mFwVersion = getIntent().getExtras().getFloat("fw");
                mFwLatestVersion = getIntent().getExtras().getFloat("fwlatest_version");
                mGWCid = getIntent().getExtras().getString("gwcid");
                mGWVersion = getIntent().getExtras().getDouble("gwversion");
                mGWLatest_Version = getIntent().getExtras().getDouble("gwlatest_version");
                mIsAlertOn = getIntent().getExtras().getBoolean("alertuser");
                mTid = getIntent().getExtras().getInt("tid");
                mTid_str = String.valueOf(mTid);
                mSub = getIntent().getExtras().getInt("sub");
                mLullabyMode = getIntent().getExtras().getString("lullaby_mode");
                mLullabyStatus = getIntent().getExtras().getString("lullaby_status");
                // Absent extras give false for shared and two-way, 0 for trial and id, true for
                // camid_enable and 0 for mobile_type.
                mIsShared = getIntent().getExtras().getBoolean("shared", false);
                mTwoWayAuthority = getIntent().getExtras().getBoolean("twoway_authority", false);
                mFreeTrialUsed = getIntent().getExtras().getInt("free_trial_used", 0);
                mMobileCameraId = getIntent().getExtras().getInt("camid_sel", 0);
                mMobileAuthority = getIntent().getExtras().getBoolean("camid_enable", true);
                mMobileType = getIntent().getExtras().getInt("mobile_type", 0);

                //=====Avoid bundle lost=====//
                mTempCid = mCid;
                mTempCameraName = mCameraName;
                mTempUid = mUid;
                mTempPublish = mPublish;
                mTempSubcribe = mSubcribe;
                mTempTimeoffset = mTimeoffset;
                mTempAlive = mAlive;
                mTempSN = mSN;
                mTempPlanDays = mPlanDays;
                mTempBatteryLevel = mBatteryLevel;
                mTempSdcardInfo = mSdcardInfo;
                mTempImageUrl = mImageUrl;
                mTempSdcardInform = mSdcardInform;
                mTempIsStartFromNowOnAIr = mIsStartFromNowOnAIr;
                mTempTutkUid = mTutkUid;
                mTempIsP2P = mIsP2P;
                mTempIsLocalised = mIsLocalised;
                mTempGwSn = mGwSn;
                mTempP2PChannel = mP2PChannel;
                mTempVsToken = mVsToken;
                mTempVsHost = mVsHost;
                mTempVsId = mVsId;
                mTempPTEnable = mPTEnable;
                mTempGWCid = mGWCid;
                mTempGWVersion = mGWVersion;
                mTempGWLatest_Version = mGWLatest_Version;
                mTempPlaybackAuthority = mPlaybackAuthority;
                mTempVcaArray = mVcaArray;
                mTempIsAlertOn = mIsAlertOn;
                mTempFwVersion = mFwVersion;
                mTempFwLatestVersion = mFwLatestVersion;
                mTempTid = mTid;
                mTempTidStr = mTid_str;
                mTempSub = mSub;
                mTempLullabyMode = mLullabyMode;
                mTempLullabyStatus = mLullabyStatus;
                mTempIsShared = mIsShared;
                mTempTwoWayAuthority = mTwoWayAuthority;
                mTempFreeTrialUsed = mFreeTrialUsed;
                mTempMobileCameraId = mMobileCameraId;
                mTempMobileAuthority = mMobileAuthority;
                mTempMobileType = mMobileType;

            } catch (Exception e) {
                // Any exception lands here, even one thrown partway through the reads, and every
                // field is overwritten from the static copies. If no earlier launch filled the
                // copies, they still hold Java defaults: null, 0, false and 0.0.
                mCid = mTempCid;
                mCameraName = mTempCameraName;
                mUid = mTempUid;
                mPublish = mTempPublish;
                mSubcribe = mTempSubcribe;
                mTimeoffset = mTempTimeoffset;
                mAlive = mTempAlive;
                mSN = mTempSN;
                mPlanDays = mTempPlanDays;
                mBatteryLevel = mTempBatteryLevel;
                mSdcardInfo = mTempSdcardInfo;
                mImageUrl = mTempImageUrl;
                mSdcardInform = mTempSdcardInform;
                mIsStartFromNowOnAIr = mTempIsStartFromNowOnAIr;
                mTutkUid = mTempTutkUid;
                mIsP2P = mTempIsP2P;
                mIsLocalised = mTempIsLocalised;
                mGwSn = mTempGwSn;
                mP2PChannel = mTempP2PChannel;
                mVsToken = mTempVsToken;
                mVsHost = mTempVsHost;
                mVsId = mTempVsId;
                mPTEnable = mTempPTEnable;
                mGWCid = mTempGWCid;
                mGWVersion = mTempGWVersion;
                mGWLatest_Version = mTempGWLatest_Version;
                mPlaybackAuthority = mTempPlaybackAuthority;
                mVcaArray = mTempVcaArray;
                mIsAlertOn = mTempIsAlertOn;
                mFwVersion = mTempFwVersion;
                mFwLatestVersion = mTempFwLatestVersion;
                mTid = mTempTid;
                mTid_str = mTempTidStr;
                mSub = mTempSub;
                mLullabyMode = mTempLullabyMode;
                mLullabyStatus = mTempLullabyStatus;
                mIsShared = mTempIsShared;
                mTwoWayAuthority = mTempTwoWayAuthority;
                mFreeTrialUsed = mTempFreeTrialUsed;
                mMobileCameraId = mTempMobileCameraId;
                mMobileAuthority = mTempMobileAuthority;
                mMobileType = mTempMobileType;
            }
        }

        // Both pause timestamps are cleared so onStart does not treat this fresh screen as resumed
        // after a long pause.
        MainFragmentActivity.mPadPausedTime = 0L;
        mPadIpCamPausedTime = 0L;
        // A null user id means no signed-in session is held by the application, which is checked
        // just below.
        mMyUid = mGlobalApplication.getMyUid();
        // The camera type comes from the serial number. When the four-channel item is the source,
        // that serial number is the item's.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        // With no signed-in user the activity returns to the index screen. The return skips all
        // view and tab setup, which later methods rely on.
        if(mMyUid == null){
            PadGoLiveFragment.mIsPadLivePage = false;
            Intent intent2Index = new Intent(this, IndexActivity.class);
            intent2Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent2Index);
            finish();
            return;
        }

        // Fetch the playback days when the value is unknown (-1).
        if(mPlanDays == -1){
            // The request is asynchronous. Only res equal to 1 is accepted; for example, res 1
            // with playbackdays 30 sets mPlanDays to 30 in the field, the shared Bundle and the
            // settings intent. Any other res, or a parse error, closes the screen.
            mTestAPI.getPlanDays(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject response) {
                    try{
                        int res = response.getInt("res");
                        if(res == 1){
                            mPlanDays = response.getInt("playbackdays");
                            data.putInt("plandays", mPlanDays);
                            mSettingIntent.putExtra("plandays", mPlanDays);
                        }else{
                            onFail();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        onFail();
                    }
                }

                @Override
                public void onFail() {
                    // Failure leaves the live page and closes this activity rather than showing
                    // the camera without plan days.
                    PadGoLiveFragment.mIsPadLivePage = false;
                    finish();
                }
            });
        }

        // The order below matters. setFragments fills mSettingIntent and adds tabs to mTabHost.
        // observerData uses the ViewModel and the toolbar found by setCustomActionBar.
        // changeLayout(0) needs the tabs to exist already.
        mSettingIntent = new Intent(this, SettingActivity.class);
        mVisualSearchIntent = new Intent(this, VisualSearchActivity.class);
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mPadFullScreenViewModel = new ViewModelProvider(this).get(PadFullScreenViewModel.class);
        // The static full-screen flag is reset to match the toolbar, which starts visible.
        mFullScreen = false;
        gPadUpdateInfo = false;
        setFragments();
        setCustomActionBar();
        observerData();
        changeLayout(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reboot flag is consumed once, and the activity then backs out instead of resuming
        // the live view.
        if (MyBradeTroGlobalVariable.gSettingReboot){
            MyBradeTroGlobalVariable.gSettingReboot = false;
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            // The time is in whole seconds, matching the value onPause stores.
            long now = Calendar.getInstance().getTimeInMillis() / 1000;
            if (mPadIpCamPausedTime > 0) {
                // 60 * 60 is one hour in seconds. For example, paused at 1000 and started at 4600
                // gives 3600, which sends the user to the index. A start at 4599 only clears the
                // timestamp.
                if (now - mPadIpCamPausedTime >= 60 * 60) {
                    PadGoLiveFragment.mIsPadLivePage = false;
                    Intent intent2Index = new Intent(this, IndexActivity.class);
                    intent2Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent2Index);
                    finish();
                } else {
                    mPadIpCamPausedTime = 0;
                }
            }

            // The requested tab is read from the intent, 0 by default, and the tab only switches
            // when it differs from the one already shown.
            int mCurrenttab = getIntent().getIntExtra(INTENT_BUNDLE_CURRENT_TAB, 0);
            if (mCurrentLayout != mCurrenttab) {
                changeLayout(mCurrenttab);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The settings icon's update mark is refreshed on every return to the foreground.
        checkCameraFirmware();
    }

    @Override
    public void onPause(){
        super.onPause();
        // The value onStart compares against to detect a pause of an hour or more.
        mPadIpCamPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onStop() {
        super.onStop();
        DBLog.d(TAG, "[onStop]");
        // gIsNeedToSleep is read here, but this class never sets it except inside the two
        // callbacks below. RING_2 and SOLO_2 get a sleep request, and both of its outcomes set the
        // flag to true. Other types only raise the application's stop-stream flag.
        if (PadGoLiveFragment.gIsNeedToSleep) {
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                mTestAPI.sleepCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<String>(){
                    @Override
                    public void onComplete(String response) {
                        PadGoLiveFragment.gIsNeedToSleep = true;
                    }

                    @Override
                    public void onFail() {
                        PadGoLiveFragment.gIsNeedToSleep = true;
                    }
                });
            } else
                mGlobalApplication.setStopStream(true);
        }

        // Clearing the start code on every stop makes the next onCreate read the intent instead of
        // the four-channel item.
        mGlobalApplication.set_fh_startTo(0);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        gPadUpdateInfo = false;
    }

    /**
     * This runs only after onCreate has confirmed that mMyUid is non-null, so the equals calls on
     * it cannot meet a null receiver.
     */
    private void setCustomActionBar(){
        mToolbar = findViewById(R.id.livePageToolbar_new);
        mTitle = findViewById(R.id.toolbar_title_new);
        mBackButton = findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and the back key take the same exit path: stop the stream, mark
                // the camera for sleep, leave the live page and finish.
                mGlobalApplication.setStopStream(true);
                PadGoLiveFragment.gPadIsNeedSleep = true;
                PadGoLiveFragment.mIsPadLivePage = false;
                finish();
            }
        });

        mSettingButton = findViewById(R.id.setting_button);
        // The settings button is hidden when mAlive is 2 or when the camera's uid differs from the
        // signed-in user's uid.
        if (mAlive == 2 || !mMyUid.equals(mUid)) {
            mSettingButton.setVisibility(View.GONE);
        } else
            mSettingButton.setVisibility(View.VISIBLE);

        mVisualSearchButton = findViewById(R.id.btn_visual_search);
        if (!mPlaybackAuthority) {
            mVisualSearchButton.setVisibility(View.GONE);
        } else {
            mVisualSearchButton.setVisibility(View.VISIBLE);
        }
        // The now-on-air case shows the button even without playback authority.
        if(mIsStartFromNowOnAIr) mVisualSearchButton.setVisibility(View.VISIBLE);
        mVisualSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for visual search neither sleeps the camera nor stops the stream, unlike
                // the back path.
                PadGoLiveFragment.gPadIsNeedSleep = false;
                PadGoLiveFragment.mIsPadLivePage = false;
                mGlobalApplication.setStopStream(false);

                mVisualSearchIntent.putExtra("uid", mUid);
                mVisualSearchIntent.putExtra("cid", mCid);
                mVisualSearchIntent.putExtra("sn", mSN);
                mVisualSearchIntent.putExtra("plan_days", mPlanDays);
                mVisualSearchIntent.putExtra("time_offset", mTimeoffset);
                mVisualSearchIntent.putExtra("tutk_uid", mTutkUid);
                mVisualSearchIntent.putExtra("islocalised", mIsLocalised);
                mVisualSearchIntent.putExtra("vshost", mVsHost);
                mVisualSearchIntent.putExtra("itoken", mVsToken);
                mVisualSearchIntent.putExtra("serv_id", mVsId);
                mVisualSearchIntent.putExtra("p2pchannel", mP2PChannel);
                mVisualSearchIntent.putExtra("gwsn", mGwSn);

                // The export flag is looked up by the camera's index in the application's list.
                // The extra is only put when the index is found; a missing authority list leaves
                // it false.
                boolean exportAuthority = false;
                int CamIndex = mGlobalApplication.searchIndexByCID(mCid);
                if(CamIndex != -1){
                    boolean[] exportAuthorityList = mGlobalApplication.getExportAuthority();
                    if(exportAuthorityList != null){
                        exportAuthority = exportAuthorityList[CamIndex];
                    }
                    mVisualSearchIntent.putExtra("export_authority", exportAuthority);
                }

                // CLEAR_TOP is set so that any visual-search instance already on the stack is
                // reused, with the activities above it removed.
                mVisualSearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mVisualSearchIntent);
            }
        });

        mFourChannelsButton = findViewById(R.id.btn_four_channels);
        if(mIsStartFromNowOnAIr) mFourChannelsButton.setVisibility(View.GONE);
        else mFourChannelsButton.setVisibility(View.VISIBLE);
        mFourChannelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live fragment's video is stopped before the hand-off to the four-channel
                // screen.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
                if (fragment instanceof PadGoLiveFragment){
                    ((PadGoLiveFragment) fragment).stopVideo();
                }
                Intent intent = new Intent();
                // The start code is reset here. The four-channel screen sets it when it sends a
                // camera back, which is what drives the first branch of onCreate.
                mGlobalApplication.set_fh_startTo(0);
                PadGoLiveFragment.gPadIsNeedSleep = false;
                PadGoLiveFragment.mIsPadLivePage = false;
                PadGoLiveFragment.mFullScreenClick = false;
                mGlobalApplication.setStopStream(false);
                intent.setClass(IpCamFragmentActivity.this, FHActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sn", mSN);
                intent.putExtra("time_offset", mTimeoffset);
                // Tells the four-channel screen that it was opened from this tablet layout.
                intent.putExtra("isPad", 1);
                startActivity(intent);
                // This activity finishes, so a new instance is created when the four-channel
                // screen returns.
                finish();
            }
        });

        mFullScreenButton = findViewById(R.id.btn_full_screen);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's visibility and the static flag flip together. The ViewModel is
                // then told so other observers can follow.
                if (mFullScreen) {
                    mToolbar.setVisibility(View.VISIBLE);
                    mFullScreen = false;
                } else {
                    mFullScreen = true;
                    mToolbar.setVisibility(View.GONE);
                }

                mPadFullScreenViewModel.setIsFullScreen(mFullScreen);
            }
        });

        mBatteryLevelIcon = findViewById(R.id.icon_battery);

        // The battery icon is only set for the seven types listed here.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            // A value of 200 selects the charging icon. Other values map by threshold; for
            // example, 60 is at least 50 but under 75, so it gets the two-bar icon. Only the
            // non-charging branch sets the icon to visible.
            if (mBatteryLevel == 200) {
                mBatteryLevelIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_top_battery_charge_pad));
            } else {
                if (mBatteryLevel >= 75)
                    mBatteryLevelIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_top_battery_3_pad));
                else if (mBatteryLevel >= 50)
                    mBatteryLevelIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_top_battery_2_pad));
                else if (mBatteryLevel >= 25)
                    mBatteryLevelIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_top_battery_1_pad));
                else
                    mBatteryLevelIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_top_battery_0_pad));

                mBatteryLevelIcon.setVisibility(View.VISIBLE);
            }
        }

        // Any mAlive value other than 1 disables both the four-channel and full-screen buttons.
        if (mAlive != 1) {
            mFourChannelsButton.setEnabled(false);
            mFullScreenButton.setEnabled(false);
        }

        // The four-channel button is also disabled when the camera's uid is not the signed-in
        // user's.
        if (!mMyUid.equals(mUid))
            mFourChannelsButton.setEnabled(false);

        setActionBarTitle(mCameraName);
    }

    /**
     * Opens settings with the intent prepared in setFragments, after clearing the four-channel
     * start code and leaving the live page.
     */
    public void settingButtonHandler(View v) {
        mGlobalApplication.set_fh_startTo(0);
        PadGoLiveFragment.mIsPadLivePage = false;
        startActivity(mSettingIntent);
    }

    /**
     * Both guards hold only after onCreate passes the user check and setCustomActionBar has found
     * the title view.
     */
    protected void setActionBarTitle(String title) {
        if (mMyUid != null && mTitle != null) mTitle.setText(title);
    }

    /**
     * The index is recorded before switching, so onStart can compare it with the tab requested in
     * the intent.
     */
    public void changeLayout(int type) {
        mCurrentLayout = type;
        mTabHost.setCurrentTab(type);
    }

    private void setFragments() {
        // The Bundle uses the same key names that onCreate reads from the intent, so each tab
        // fragment sees the camera under familiar keys.
        data.putString("cid", mCid);
        data.putString("uid", mUid);
        data.putString("sn", mSN);
        data.putString("cname", mCameraName);
        data.putInt("alive", mAlive);
        data.putBoolean("publish", mPublish);
        data.putBoolean("subscribe", mSubcribe);
        data.putInt("timeoffset", mTimeoffset);
        data.putInt("plandays", mPlanDays);
        data.putInt("sdcard", mSdcardInfo);
        data.putString("imageurl", mImageUrl);
        data.putString("tutk_uid", mTutkUid);
        data.putBoolean("sdcard_inform", mSdcardInform);
        data.putBoolean("nowonair", mIsStartFromNowOnAIr);
        data.putInt("isp2p", mIsP2P);
        data.putInt("islocalised", mIsLocalised);
        data.putInt("p2pchannel", mP2PChannel);
        data.putString("gwsn", mGwSn);
        data.putString("vshost", mVsHost);
        data.putString("itoken", mVsToken);
        data.putString("serv_id", mVsId);
        data.putInt("pt_enable", mPTEnable);
        data.putFloat("fw", mFwVersion);
        data.putString("gwcid", mGWCid);
        data.putDouble("gwversion", mGWVersion);
        data.putDouble("gwlatest_version", mGWLatest_Version);
        data.putBoolean("playback_authority", mPlaybackAuthority);
        data.putIntegerArrayList("vca_array", mVcaArray);
        data.putBoolean("alertuser", mIsAlertOn);
        data.putFloat("fwlatest_version", mFwLatestVersion);
        data.putInt("tid", mTid);
        data.putString("tid_str", mTid_str);
        data.putInt("sub", mSub);
        data.putString("lullaby_mode", mLullabyMode);
        data.putString("lullaby_status", mLullabyStatus);
        data.putBoolean("shared", mIsShared);
        data.putBoolean("twoway_authority", mTwoWayAuthority);
        data.putInt("free_trial_used", mFreeTrialUsed);
        data.putInt("camid_sel", mMobileCameraId);
        data.putBoolean("camid_enable", mMobileAuthority);
        data.putInt("mobile_type", mMobileType);
        data.putInt("battery", mBatteryLevel);

        // The settings intent carries a subset of these values, plus from_live_page.
        mSettingIntent.putExtra("cid", mCid);
        mSettingIntent.putExtra("uid", mUid);
        mSettingIntent.putExtra("sn", mSN);
        mSettingIntent.putExtra("alive", mAlive);
        mSettingIntent.putExtra("timeoffset", mTimeoffset);
        mSettingIntent.putExtra("publish", mPublish);
        mSettingIntent.putExtra("subcribe", mSubcribe);
        mSettingIntent.putExtra("plandays", mPlanDays);
        mSettingIntent.putExtra("sdcard", mSdcardInfo);
        mSettingIntent.putExtra("imageurl", mImageUrl);
        mSettingIntent.putExtra("tutk_uid", mTutkUid);
        mSettingIntent.putExtra("fw", mFwVersion);
        mSettingIntent.putExtra("gwcid", mGWCid);
        mSettingIntent.putExtra("gwversion", mGWVersion);
        mSettingIntent.putExtra("gwlatest_version", mGWLatest_Version);
        mSettingIntent.putExtra("playback_authority", mPlaybackAuthority);
        mSettingIntent.putExtra("vca_array", mVcaArray);
        mSettingIntent.putExtra("alertuser", mIsAlertOn);
        mSettingIntent.putExtra("fwlatest_version", mFwLatestVersion);
        mSettingIntent.putExtra("tid", mTid);
        mSettingIntent.putExtra("islocalised", mIsLocalised);
        mSettingIntent.putExtra("p2pchannel", mP2PChannel);
        mSettingIntent.putExtra("from_live_page", true);
        mSettingIntent.putExtra("vshost", mVsHost);
        mSettingIntent.putExtra("itoken", mVsToken);
        mSettingIntent.putExtra("serv_id", mVsId);
        mSettingIntent.putExtra("battery", mBatteryLevel);

        // All three fragment tabs receive the same data Bundle.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getCustomTab(R.drawable.btn_golive)), PadGoLiveFragment.class, data); //Live
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getCustomTab(R.drawable.btn_events)), EventListFragment.class, data); //Events
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getCustomTab(R.drawable.btn_talk)), VitalFragment.class, data);
        // The fourth tab has no fragment class and no arguments.
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getCustomTab(R.drawable.btn_setting)), null, null); //Setting
        // The tab bar is hidden, so tabs only change through changeLayout.
        mTabHost.setVisibility(View.GONE);
    }

    /**
     * A tab indicator is inflated from the custom layout. A drawable id of 0 leaves the icon view
     * as the layout defines it.
     */
    private View getCustomTab(int drawable) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.ipcampage_customer_tab, null);
        ImageView imageView = customView.findViewById(R.id.custom_tab_img_icon);
        if (drawable != 0)
            imageView.setImageResource(drawable);
        return customView;
    }

    /**
     * This toggles the support action bar, which is separate from the ConstraintLayout toolbar
     * that full screen hides.
     */
    public void hideCustomActionBar(boolean isHidden) {
        ActionBar actionBar = getSupportActionBar();
        if (isHidden)
            actionBar.hide();
        else actionBar.show();
    }

    /**
     * Both volume keys adjust the music stream with the system volume UI and a sound, and return
     * true so no one else handles them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }

        // The back key takes the same exit path as the back button, then still passes the event to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mGlobalApplication.setStopStream(true);
            PadGoLiveFragment.gPadIsNeedSleep = true;
            PadGoLiveFragment.mIsPadLivePage = false;
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * SOLO_PRO compares the gateway firmware pair, and every other type compares the camera
     * firmware pair, both held in the application. When the installed version is behind, the icon
     * turns red at once and the config request confirms it. For example, 1.2 against 1.3 shows
     * red, and a config reply of 1.3 and 1.3 resets it to normal.
     */
    private void checkCameraFirmware(){
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO && mGlobalApplication.getSelectedCamGwFw() < mGlobalApplication.getSelectedCamGwFwLatest()) {
            mSettingButton.setImageResource(R.drawable.icon_live_red_set);
            mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
                @Override
                public void onComplete(CameraConfigData originData) {
                    // The shared HTTP status is read after the call. A 401 clears the stored
                    // credentials and the camera list, opens login with a relogin flag, and closes
                    // activities through the application.
                    if (HttpClientManager.https_code == 401) {
                        SharedPreferences mPreferences = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putBoolean("logout", true);
                        editor.remove("account");
                        editor.remove("password");
                        editor.remove("hash");
                        editor.remove("hash_fcm");
                        editor.apply();
                        LoginSharedPreferences.init(IpCamFragmentActivity.this);
                        LoginSharedPreferences.editString("account", "");
                        LoginSharedPreferences.editString("password", "");
                        LoginSharedPreferences.editString("hash", "");
                        LoginSharedPreferences.editString("hash_fcm", "");
                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                        mGlobalApplication.getMyBradeTroList_Show().clear();
                        Intent returnIntent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        returnIntent.putExtra("RESULT_CODE_RELOGIN", true);
                        startActivity(returnIntent);
                        MyBradeTroGlobalVariable.closeActivity();
                        return;
                    }

                    // The gateway versions from the config replace both the local fields and the
                    // application's pair. A thrown exception leaves the icon red as set before the
                    // request.
                    try {
                        double version, latestVersion;
                        latestVersion = originData.getGWLatest_Version();
                        version = originData.getGWVersion();
                        mGWVersion = version;
                        mGWLatest_Version = latestVersion;
                        mGlobalApplication.setSelectedCamGwFw(mGWVersion);
                        mGlobalApplication.setSelectedCamGwFwLatest(mGWLatest_Version);
                        if (latestVersion > version)
                            mSettingButton.setImageResource(R.drawable.icon_live_red_set);
                        else
                            mSettingButton.setImageResource(R.drawable.icon_live_set);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // A failed request only acts on a 401 status; other failures keep the red
                    // icon.
                    if (HttpClientManager.https_code == 401) {
                        SharedPreferences mPreferences = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putBoolean("logout", true);
                        editor.remove("account");
                        editor.remove("password");
                        editor.remove("hash");
                        editor.remove("hash_fcm");
                        editor.apply();
                        LoginSharedPreferences.init(IpCamFragmentActivity.this);
                        LoginSharedPreferences.editString("account", "");
                        LoginSharedPreferences.editString("password", "");
                        LoginSharedPreferences.editString("hash", "");
                        LoginSharedPreferences.editString("hash_fcm", "");
                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                        mGlobalApplication.getMyBradeTroList_Show().clear();
                        Intent returnIntent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        returnIntent.putExtra("RESULT_CODE_RELOGIN", true);
                        startActivity(returnIntent);
                        MyBradeTroGlobalVariable.closeActivity();
                    }
                }
            });
        } else if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO && mGlobalApplication.getSelectedCamFw() < mGlobalApplication.getSelectedCamFwLatest()) {
            mSettingButton.setImageResource(R.drawable.icon_live_red_set);
            mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
                @Override
                public void onComplete(CameraConfigData originData) {
                    // The same 401 handling applies to the camera-firmware request.
                    if (HttpClientManager.https_code == 401) {
                        SharedPreferences mPreferences = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putBoolean("logout", true);
                        editor.remove("account");
                        editor.remove("password");
                        editor.remove("hash");
                        editor.remove("hash_fcm");
                        editor.apply();
                        LoginSharedPreferences.init(IpCamFragmentActivity.this);
                        LoginSharedPreferences.editString("account", "");
                        LoginSharedPreferences.editString("password", "");
                        LoginSharedPreferences.editString("hash", "");
                        LoginSharedPreferences.editString("hash_fcm", "");
                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                        mGlobalApplication.getMyBradeTroList_Show().clear();
                        Intent returnIntent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        returnIntent.putExtra("RESULT_CODE_RELOGIN", true);
                        startActivity(returnIntent);
                        MyBradeTroGlobalVariable.closeActivity();
                        return;
                    }

                    try {
                        // The version strings are parsed to float; for example, 1.3 against 1.2
                        // keeps the icon red. A parse error is caught and leaves the earlier icon
                        // in place.
                        float latestVersion = Float.parseFloat(originData.getLatestVersion());
                        float version = Float.parseFloat(originData.getVersion());
                        mFwVersion = version;
                        mFwLatestVersion = latestVersion;
                        mGlobalApplication.setSelectedCamFw(mFwVersion);
                        mGlobalApplication.setSelectedCamFwLatest(mFwLatestVersion);
                        if (latestVersion > version)
                            mSettingButton.setImageResource(R.drawable.icon_live_red_set);
                        else
                            mSettingButton.setImageResource(R.drawable.icon_live_set);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // A failed camera-firmware request also only acts on a 401 status.
                    if (HttpClientManager.https_code == 401) {
                        SharedPreferences mPreferences = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putBoolean("logout", true);
                        editor.remove("account");
                        editor.remove("password");
                        editor.remove("hash");
                        editor.remove("hash_fcm");
                        editor.apply();
                        LoginSharedPreferences.init(IpCamFragmentActivity.this);
                        LoginSharedPreferences.editString("account", "");
                        LoginSharedPreferences.editString("password", "");
                        LoginSharedPreferences.editString("hash", "");
                        LoginSharedPreferences.editString("hash_fcm", "");
                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                        mGlobalApplication.getMyBradeTroList_Show().clear();
                        Intent returnIntent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        returnIntent.putExtra("RESULT_CODE_RELOGIN", true);
                        startActivity(returnIntent);
                        MyBradeTroGlobalVariable.closeActivity();
                    }
                }
            });
        } else
            mSettingButton.setImageResource(R.drawable.icon_live_set);
    }

    /**
     * The result is only passed to the superclass, which lets fragments receive their own results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The new plan days and VCA list go into the fields and the shared Bundle. The settings intent
     * is not touched.
     */
    public void updateCameraInfo(int days, ArrayList<Integer> vcaArray) {
        this.mPlanDays = days;
        this.mVcaArray = vcaArray;
        data.putInt("plandays", mPlanDays);
        data.putIntegerArrayList("vca_array", mVcaArray);
    }

    /**
     * The observer only acts on false, restoring the toolbar and flag. Hiding on true is done by
     * the button click, and fhBackFullScreen hides without notifying the ViewModel.
     */
    private void observerData() {
        mPadFullScreenViewModel.getIsFullScreen().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean fullScreen) {
                if (!fullScreen) {
                    mToolbar.setVisibility(View.VISIBLE);
                    mFullScreen = false;
                }
            }
        });
    }

    /**
     * Hides the toolbar and sets the flag directly, without posting to the ViewModel.
     */
    public void fhBackFullScreen() {
        mFullScreen = true;
        mToolbar.setVisibility(View.GONE);
    }

}
