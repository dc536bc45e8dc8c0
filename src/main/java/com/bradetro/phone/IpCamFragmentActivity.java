package com.bradetro.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTabHost;
import androidx.lifecycle.ViewModelProvider;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.four_channels.FH_BackToLiveStatusItem;
import com.bradetro.shared.rtmp.NativeAudioRecord;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;

import java.io.FileOutputStream;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class IpCamFragmentActivity extends AppCompatActivity {
    private String TAG = "IpCamFragmentActivity";

    /**
     * Diary status values. mDiaryStatus starts at -1, meaning none has been chosen yet.
     */
    private static final int         DIARY_ENABLE    = 0;
    private static final int         DIARY_UNSETTING = 1;
    private static final int         DIARY_AD        = 2;

    private MyBradeTroGlobalVariable  mGlobalApplication;
    private SharedPreferences        sharedPreferences;

    private TestAPI                  mTestAPI = new TestAPI();

    private String                   mMyUid;
    private String                   mCid, mCameraName, mUid;
    private TextView                 mTitle;
    private String                   mGwSn;
    private String                   mVsHost;
    private String                   mVsId;
    private String                   mVsToken;
    private String                   mFullDuplex;

    private int                      mAlive;
    private int                      mTimeOffset;
    private int                      mPlanDays;
    private int                      mBatteryLevel;
    private int                      mSdcardInfo;
    private boolean                  mSdcardInform;
    private boolean                  mPublish, mSubcribe;
    private float                    mFwVersion;
    private float                    mFwLatestVersion;
    private double                   mGWVersion;
    private double                   mGWLatest_Version;

    private int                      mTid;
    private int                      mSub;
    private String                   mLullabyMode;
    private String                   mLullabyStatus;
    private int                      mLullabyPin = -1;
    private boolean                  mIsAlertOn;
    private String                   mSN, mImageUrl, mTutkUid;
    private String                   mGWCid;
    private int                      mPTEnable;

    private boolean                  mPlaybackAuthority;
    private boolean                  mTwoWayAuthority;
    private boolean                  mTwoWayAuthority_fh;
    private boolean                  mIsShared;
    private int                      mFreeTrialUsed;
    private ArrayList<Integer>       mVcaArray;
    private boolean                  mIsStartFromNowOnAir;
    private int                      mIsP2P;
    private int                      mIsLocalised;
    private int                      mP2PChannel = 1;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private boolean                  mIsBabyCam = false;
    private String                   mTid_str;
    private int                      mMobileCameraId;

    private String                   mTwowayAudioIp = null;
    private String                   mTwowayAudioPort = null;
    private boolean                  isTwowayAudioEnable = false;
    private boolean                  isTwowayAudioInit = false;
    private boolean                  isGoLiveEnable = false;
    private boolean                  isEventsEnable = false;
    private boolean                  isVitalsEnable = false;
    private boolean                  mNowOnAirTwoWayEnable = false;

    private NativeAudioRecord        mNAudioRecord;
    private FileOutputStream         out;

    private FragmentTabHost          mTabHost;

    private ConstraintLayout         mToolbar;
    private View                     mline;
    private ImageButton              mImgBabyEdit;
    private ImageButton              mSettingButton;

    private Intent                   mSettingIntent;

    public  boolean                  mFuncSelected = false;
    public  boolean                  mTwoWayEnable = false;
    private int                      currentLayout = 0;

    private boolean                  mPause;
    private long                     mBabyBirthday;
    private String                   mBabyName;
    private boolean                  mMomentsEnable = false;
    private boolean                  mMomentsSaveEnable = false;
    private int                      mDiaryUnRead = 0;
    private int                      mDiaryMessageUnRead = 0;
    private int                      mDiaryStatus = -1;
    private int                      mInsertMobile;
    private long                     mEditBabyBirthday;
    private String                   mMomentsEditName;
    private String                   mBabyEnable;
    private boolean                  mSettingable = true;

    private BabyMomentsViewModel     babyMomentsViewModel;
    private IpCamViewModel           ipCamViewModel;

    /**
     * These statics outlive the activity instance and are shared by every instance in the process.
     * They exist only to back the fallback in the catch block of onCreate.
     */
    private static int               mTempAlive;
    private static int               mTempPlanDays;
    private static String            mTempImageUrl, mTempCid, mTempCameraName, mTempUid, mTempSN;
    private static boolean           mTempPublish, mTempSubcribe;
    private static boolean           mTempPlaybackAuthority;
    private static boolean           mTempIsShared;
    private static boolean           mTempTwoWayAuthority;
    private static int               mTempFreeTrialUsed;
    private static ArrayList<Integer> mTempVcaArray;
    private static boolean           mTempIsStartFromNowOnAir;
    private static int               mTempTimeOffset;
    private static int               mTempSdcardInfo;
    private static boolean           mTempSdcardInform;
    private static int               mTempBatteryLevel;
    private static boolean           mTempIsAlertOn;
    private static float             mTempFwVersion;
    private static float             mTempFwLatestVersion;
    private static String            mTempGWCid;
    private static double            mTempGWVersion;
    private static double            mTempGWLatest_Version;
    private static int               mTempTid;
    private static int               mTempSub;
    private static String            mTempLullabyMode, mTempLullabyStatus;
    private static String            mTempTutkUid;
    private static int               mTempIsP2P;
    private static int               mTempIsLocalised;
    private static String            mTempGwSn;
    private static int               mTempP2PChannel;
    private static String            mTempVsId, mTempVsToken, mTempVsHost;
    private static int               mTempPTEnable;
    private static String            mTempTidStr;
    private static int               mTempMobileCameraId;
    private static boolean           mTempMobileAuthority;
    private static int               mTempMobileType;
    private static String            mTempMobileBrand;
    private static String            mTempMobileModel;
    private static Integer           mTempWifi;

    private boolean                  mBackFromSetting = false;

    private boolean                  mMobileAuthority = false;
    private int                      mMobileType;
    private String                   mMobileBrand;
    private String                   mMobileModel;
    private Integer                  mWifi;

    private AlertDialog              mPlanDialog;
    private AlertDialog              mProgressDialog;
    private AlertDialog              mobileErrorDialog;

    private Bundle                   data = new Bundle();

    /**
     * Shared static flag, cleared at the end of every onCreate.
     */
    public static boolean            gUpdateInfo;
    /**
     * Static, so it is visible without an instance. onCreate zeroes it together with the main
     * activity's paused time.
     */
    public static long               mIpCamPausedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBLog.d(TAG, "[LifeCycle] - onCreate");
        mPause = false;
        mGlobalApplication = (MyBradeTroGlobalVariable)getApplicationContext();
        // The start mode is read once, and both the full-screen handling and the data source
        // depend on it.
        int iStartFrom_fh = mGlobalApplication.get_fh_startTo();

        //Full Screen
        if (GoLiveFragment_2.mFullScreenClick== false) {
            // When full screen has not been clicked, the window goes full screen only for start
            // mode 2.
            if(iStartFrom_fh == 2)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (GoLiveFragment_2.mFullScreenBackToPortrait == false) {
            // Full screen was clicked and the view has not returned to portrait, so full screen is
            // reapplied on recreation.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //Restore from Bundles
        if (savedInstanceState != null) {
            // Only mFuncSelected is restored from saved state. All camera data is read again from
            // the intent or the stored item.
            mFuncSelected = savedInstanceState.getBoolean("mFuncSelected");
        }

        MainFragmentActivity.mPausedTime = 0;
        mIpCamPausedTime = 0;
        mInsertMobile = 0;

        mMyUid = mGlobalApplication.getMyUid();

        //Facebook callback remove _fbSourceApplicationHasBeenSet
        if (this.getIntent().hasExtra("_fbSourceApplicationHasBeenSet"))
            this.getIntent().removeExtra("_fbSourceApplicationHasBeenSet");

        // Only start mode 0 reads the camera from intent extras. Every other value reads the item
        // stored in the application.
        if (iStartFrom_fh == 0) { //Origin Flow
            try
            {
                // getExtras() is null when the intent carries no extras. The resulting exception
                // lands in the catch block below.
                mCid = getIntent().getExtras().getString("cid");
                mCameraName = getIntent().getExtras().getString("cname");
                mUid = getIntent().getExtras().getString("uid");
                mPublish = getIntent().getExtras().getBoolean("publish");
                mSubcribe = getIntent().getExtras().getBoolean("subcribe");
                // A missing int extra reads as 0 and a missing boolean as false, with no exception
                // thrown.
                mAlive = getIntent().getExtras().getInt("alive");
                mTimeOffset = getIntent().getExtras().getInt("timeoffset");
                mSN = getIntent().getExtras().getString("sn");
                mImageUrl = getIntent().getExtras().getString("imageurl");
                mTutkUid = getIntent().getExtras().getString("tutk_uid");

                mPlanDays = getIntent().getExtras().getInt("plandays");
                mBatteryLevel = getIntent().getExtras().getInt("battery");
                mSdcardInfo = getIntent().getExtras().getInt("sdcard");
                mSdcardInform = getIntent().getExtras().getBoolean("sdcard_inform");
                mVcaArray = getIntent().getExtras().getIntegerArrayList("vca_array");
                mPlaybackAuthority = getIntent().getExtras().getBoolean("playback_authority");
                mIsStartFromNowOnAir = getIntent().getExtras().getBoolean("nowonair", false);
                mIsP2P = getIntent().getExtras().getInt("isp2p");
                mIsLocalised = getIntent().getExtras().getInt("islocalised");
                mGwSn = getIntent().getExtras().getString("gwsn");
                mP2PChannel = getIntent().getExtras().getInt("p2pchannel");
                mVsHost = getIntent().getExtras().getString("vshost");
                mVsToken = getIntent().getExtras().getString("itoken");
                mVsId = getIntent().getExtras().getString("serv_id");
                mPTEnable = getIntent().getExtras().getInt("pt_enable");
                mFwVersion = getIntent().getExtras().getFloat("fw");
                mFwLatestVersion = getIntent().getExtras().getFloat("fwlatest_version");
                mGWCid = getIntent().getExtras().getString("gwcid");
                mGWVersion = getIntent().getExtras().getDouble("gwversion");
                mGWLatest_Version = getIntent().getExtras().getDouble("gwlatest_version");
                mIsAlertOn = getIntent().getExtras().getBoolean("alertuser");
                mTid = getIntent().getExtras().getInt("tid");
                // The tid is also kept as a string so that either form is available without
                // converting again.
                mTid_str = String.valueOf(mTid);
                mSub = getIntent().getExtras().getInt("sub");
                mLullabyMode = getIntent().getExtras().getString("lullaby_mode");
                mLullabyStatus = getIntent().getExtras().getString("lullaby_status");
                mIsShared = getIntent().getExtras().getBoolean("shared", false);
                mTwoWayAuthority = getIntent().getExtras().getBoolean("twoway_authority", false);
                mFreeTrialUsed = getIntent().getExtras().getInt("free_trial_used", 0);
                mMobileCameraId = getIntent().getExtras().getInt("camid_sel", 0);
                // "camid_enable" defaults to true when absent, unlike the other flags, which
                // default to false or 0.
                mMobileAuthority = getIntent().getExtras().getBoolean("camid_enable", true);
                mMobileType = getIntent().getExtras().getInt("mobile_type", 0);
                mMobileBrand = getIntent().getExtras().getString("brand_name");
                mMobileModel = getIntent().getExtras().getString("mobile_model");
                // getInt returns 0 when "wifi" is absent, so mWifi is never null on this path.
                mWifi = getIntent().getExtras().getInt("wifi");

                // The static snapshot is written only after every extra above has been read
                // without throwing. A failure partway through therefore never leaves a
                // half-updated snapshot.
                mTempCid = mCid;
                mTempCameraName = mCameraName;
                mTempUid = mUid;
                mTempPublish = mPublish;
                mTempSubcribe = mSubcribe;
                mTempPlaybackAuthority = mPlaybackAuthority;
                mTempAlive = mAlive;
                mTempSN = mSN;
                mTempPlanDays = mPlanDays;
                mTempImageUrl = mImageUrl;
                mTempBatteryLevel = mBatteryLevel;
                mTempSdcardInfo = mSdcardInfo;
                mTempSdcardInform = mSdcardInform;
                mTempIsStartFromNowOnAir = mIsStartFromNowOnAir;
                mTempVcaArray = mVcaArray;
                mTempTutkUid = mTutkUid;
                mTempIsP2P = mIsP2P;
                mTempIsLocalised = mIsLocalised;
                mTempGwSn = mGwSn;
                mTempP2PChannel = mP2PChannel;
                mTempVsHost = mVsHost;
                mTempVsToken = mVsToken;
                mTempVsId = mVsId;
                mTempPTEnable = mPTEnable;
                mTempGWCid = mGWCid;
                mTempGWVersion = mGWVersion;
                mTempGWLatest_Version = mGWLatest_Version;
                mTempTimeOffset = mTimeOffset;
                mTempIsAlertOn = mIsAlertOn;
                mTempFwVersion = mFwVersion;
                mTempFwLatestVersion = mFwLatestVersion;
                mTempTid = mTid;
                mTempSub = mSub;
                mTempLullabyMode = mLullabyMode;
                mTempLullabyStatus = mLullabyStatus;
                mTempIsShared = mIsShared;
                mTempTwoWayAuthority = mTwoWayAuthority;
                mTempFreeTrialUsed = mFreeTrialUsed;
                mTempTidStr = mTid_str;
                mTempMobileCameraId = mMobileCameraId;
                mTempMobileAuthority = mMobileAuthority;
                mTempMobileType = mMobileType;
                mTempMobileBrand = mMobileBrand;
                mTempMobileModel = mMobileModel;
                mTempWifi = mWifi;

            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to the values from the last instance in this process that read its
                // extras successfully. Any field read before the exception is overwritten as well,
                // so all fields come from one snapshot. If no instance has succeeded yet, the
                // statics still hold their Java defaults (null, 0, false).
                mCid = mTempCid;
                mCameraName = mTempCameraName;
                mUid = mTempUid;
                mPublish = mTempPublish;
                mSubcribe = mTempSubcribe;
                mPlaybackAuthority = mTempPlaybackAuthority;
                mAlive = mTempAlive;
                mTimeOffset = mTempTimeOffset;
                mSN = mTempSN;
                mImageUrl = mTempImageUrl;
                mPlanDays = mTempPlanDays;
                mBatteryLevel = mTempBatteryLevel;
                mSdcardInfo = mTempSdcardInfo;
                mSdcardInform = mTempSdcardInform;
                mIsStartFromNowOnAir = mTempIsStartFromNowOnAir;
                mVcaArray = mTempVcaArray;
                mTutkUid = mTempTutkUid;
                mIsP2P = mTempIsP2P;
                mIsLocalised = mTempIsLocalised;
                mGwSn = mTempGwSn;
                mP2PChannel = mTempP2PChannel;
                mVsHost = mTempVsHost;
                mVsToken = mTempVsToken;
                mVsId = mTempVsId;
                mPTEnable = mTempPTEnable;
                mGWCid = mTempGWCid;
                mGWVersion = mTempGWVersion;
                mGWLatest_Version = mTempGWLatest_Version;
                mIsAlertOn = mTempIsAlertOn;
                mFwVersion = mTempFwVersion;
                mFwLatestVersion = mTempFwLatestVersion;
                mTid = mTempTid;
                mSub = mTempSub;
                mLullabyMode = mTempLullabyMode;
                mLullabyStatus = mTempLullabyStatus;
                mIsShared = mTempIsShared;
                mTwoWayAuthority = mTempTwoWayAuthority;
                mFreeTrialUsed = mTempFreeTrialUsed;
                mTid_str = mTempTidStr;
                mMobileCameraId = mTempMobileCameraId;
                mMobileAuthority = mTempMobileAuthority;
                mMobileType = mTempMobileType;
                mMobileBrand = mTempMobileBrand;
                mMobileModel = mTempMobileModel;
                mWifi = mTempWifi;
            }
        } else { //Start from the stored live status item
            FH_BackToLiveStatusItem itm= mGlobalApplication.get_fh_item();
            mCid = itm.getCid();
            mUid = itm.getUid();
            mCameraName = itm.getCname();
            mPTEnable = itm.getPt_enable();
            mPublish = itm.getPublished();
            mSubcribe = itm.getSubcribed();
            mAlive = itm.getAlive();
            mPlanDays = itm.getPbdays();
            mSN = itm.getSn();
            mImageUrl = itm.getImg();
            mTutkUid = itm.getTutk_uid();
            mSdcardInfo = itm.getSdcard();
            mSdcardInform = itm.getSdcard_inform();
            mVcaArray = itm.getVca();
            // Entering from the stored item never counts as starting from Now On Air.
            mIsStartFromNowOnAir = false;
            mIsP2P = itm.getP2p();
            mIsLocalised = itm.getIslocalised();
            mGwSn = itm.getGwsn();
            mP2PChannel = itm.getP2pchannel();
            mVsToken = itm.getItoken();
            mVsHost = itm.getVshost();
            mVsId = itm.getVsId();
            // Both firmware versions are narrowed to float to match the field types.
            mFwVersion = (float) itm.getVersion();
            mFwLatestVersion = (float) itm.getLatest_version();
            mGWCid = itm.getGwcid();
            mGWVersion = itm.getGwversion();
            mGWLatest_Version = itm.getGwlatestversion();
            mIsAlertOn = itm.getAlertuser();
            mPlaybackAuthority = itm.getPlayback_enable();
            mTid = itm.getTid();
            mTid_str = String.valueOf(mTid);
            mSub = itm.getSub();
            mLullabyMode = itm.getLullaby_mode();
            mLullabyStatus = itm.getLullaby_status();
            mIsShared = itm.getIsShared();
            mTwoWayAuthority = itm.getTwo_way_audio_enable();
            // mTwoWayAuthority_fh is set only on this path. The intent path leaves it false.
            mTwoWayAuthority_fh = mGlobalApplication.getTwoWayAudioAuthority_fh();
            mFreeTrialUsed = itm.getFreeTrialUsed();
            mMobileCameraId = itm.getMobileId();
            mMobileAuthority = itm.getMobileAuthority();
            mMobileType = itm.getMobileType();
            mMobileBrand = itm.getMobileBrand();
            mMobileModel = itm.getMobileModel();
            mWifi = itm.getWifi();
            // mTimeOffset is not assigned on this path and keeps its default of 0.
            mBatteryLevel = itm.getBattery();

            // Only this path pushes the selected camera's firmware versions into the application.
            // The intent path leaves the application's values as they were.
            mGlobalApplication.setSelectedCamFw(mFwVersion);
            mGlobalApplication.setSelectedCamFwLatest(mFwLatestVersion);
            mGlobalApplication.setSelectedCamGwFw(mGWVersion);
            mGlobalApplication.setSelectedCamGwFwLatest(mGWLatest_Version);
        }

        setContentView(R.layout.ipcampage_tabbar_by_tabhost);

        // The login check runs only after the extras and the stored item have been read and the
        // layout has been set. Returning here skips all tab, dialog and audio setup.
        if (mMyUid == null) { //Not logged in: go back to the index page
            // The live-page flag is cleared before leaving, so other code no longer treats the
            // phone as being on the live page.
            GoLiveFragment_2.mIsPhoneLivePage = false;
            Intent act = new Intent(IpCamFragmentActivity.this, IndexActivity.class);
            // Clears any activities above the index page so that it becomes the top of the task.
            act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(act);
            // Resets the start mode so that the next launch reads intent extras instead of the
            // stored live status item.
            mGlobalApplication.set_fh_startTo(0);
            finish();
            return;
        }

        // Manual Setting the Status Bar
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        setProgressDialog();

        // The camera type is derived from the serial number. It decides the baby-cam handling
        // below and is passed to the audio recorder.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mIsBabyCam = true;
            if (mPublish == false) {
                for (int i=0; i < mVcaArray.size(); i++) {
                    // Moments are enabled when the VCA list contains 24 for BabyCam or BabyCam
                    // Pro, or 26 for Mibo. The loop dereferences mVcaArray, so the list must be
                    // non-null for these camera types.
                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && mVcaArray.get(i) == 24) {
                        mMomentsEnable = true;
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO && mVcaArray.get(i) == 26) {
                        mMomentsEnable = true;
                    }
                }
            } else {
                // On a published camera, only the owner, whose own uid matches the camera uid, can
                // get Moments. Everyone else keeps mMomentsEnable false.
                if (mMyUid.equals(mUid)) {
                    for (int i = 0; i < mVcaArray.size(); i++) {
                        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && mVcaArray.get(i) == 24) {
                            mMomentsEnable = true;
                        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO && mVcaArray.get(i) == 26) {
                            mMomentsEnable = true;
                        }
                    }
                }
            }

            // Without Moments the diary shows DIARY_AD. With Moments, mDiaryStatus stays at its
            // initial -1.
            if (mMomentsEnable == false)
                mDiaryStatus = DIARY_AD;
        } else {
            mIsBabyCam = false;
        }

        mSettingIntent = new Intent(this, SettingActivity.class);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The tab host must be set up with the fragment manager before setFragments adds tabs to
        // it.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // A value of -1 means the plan days are not known yet, so they are fetched asynchronously
        // while the page is built. A missing "plandays" extra reads as 0, not -1, and skips this
        // fetch.
        if (mPlanDays == -1) {
            mTestAPI.getPlanDays(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject object) {
                    // Results that arrive after the activity has paused are ignored. They neither
                    // update mPlanDays nor finish the page.
                    if(mPause == false) {
                        try {
                            int res = object.getInt("res");
                            if (res == 1) {
                                mPlanDays = object.getInt("playbackdays");
                            } else {
                                // Any res other than 1, or unparsable JSON, is treated as a
                                // failure and closes the page through onFail.
                                onFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail();
                        }
                    }
                }

                @Override
                public void onFail() {
                    if(mPause == false) {
                        // The live-page flag is cleared before closing, the same as on the
                        // not-logged-in exit.
                        GoLiveFragment_2.mIsPhoneLivePage = false;
                        finish();
                    }
                }
            });
        }

        // setFragments must run before changeLayout, which switches to the layout in
        // currentLayout. That is 0 here, the GoLive layout.
        setFragments();

        // Add a custom view to the action bar
        setCustomActionBar();

        // First display the GoLive layout
        changeLayout(currentLayout);

        // Preferences are stored in a file named after the camera serial, so each camera keeps its
        // own settings. FullDuplex is stored as a string and defaults to "true".
        sharedPreferences = getSharedPreferences(mSN,MODE_PRIVATE);
        mFullDuplex = sharedPreferences.getString("FullDuplex","true");

        // Created only after mBradeTroType is known, because the recorder takes the camera type.
        mNAudioRecord = new NativeAudioRecord(getApplicationContext(), mBradeTroType, 0);

        ipCamViewModel = new ViewModelProvider(this).get(IpCamViewModel.class);
        babyMomentsViewModel = new ViewModelProvider(this).get(BabyMomentsViewModel.class);
        // The edit flag and gUpdateInfo are reset before observerData starts observing, so any
        // change seen afterward belongs to this session.
        babyMomentsViewModel.setIsEditted(0);
        gUpdateInfo = false;
        observerData();
    }
}
