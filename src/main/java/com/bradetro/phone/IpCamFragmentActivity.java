/*
 * Hosts the per-camera live page as a four-tab screen: live view, event list, a talk toggle, and a
 * fourth tab that shows vitals or a baby or pet diary. Which fourth tab appears depends on the
 * camera type derived from the serial number. onCreate loads the camera's values either from the
 * launch extras or from a stored live-status item, packs them into one Bundle shared by every tab
 * fragment, and then builds the tabs and the toolbar. Public methods let other code redraw tab
 * icons, lock tabs and drive two-way audio, whose session is held by one NativeAudioRecord owned
 * here. TestAPI replies arrive through callbacks that return early once onPause has set mPause,
 * and a 401 status in several of them clears stored login data and opens LoginActivity.
 */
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
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import java.util.Calendar;
import org.json.JSONArray;
import androidx.annotation.Nullable;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.bradetro.shared.VitalFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.widget.BabyEditDialog;
import com.bradetro.shared.widget.DateTimeDialogBottom;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import android.content.res.Configuration;
import com.bradetro.shared.custom.CameraConfigData;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.widget.RadioGroup;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.phone.guide_permission.GuidePermissionOverlayActivity;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its fields fall into three groups. The first holds per-launch camera values. The second holds
 * tab, diary and audio state changed by the lifecycle callbacks and the public methods. The third
 * is a set of static mTemp copies that outlive any single instance. Most methods touch the tab
 * widget by fixed child index: 0 live, 1 events, 2 talk, 3 vitals or diary.
 */
public class IpCamFragmentActivity extends AppCompatActivity {
    private String TAG = "IpCamFragmentActivity";

    /**
     * These are the diary tab states kept in mDiaryStatus. ENABLE switches to the diary fragment,
     * UNSETTING opens the setup screen for a result, and AD opens the ad screen. The initial value
     * -1 matches none of them, so a tap on the diary tab does nothing until a reply or onCreate
     * sets one.
     */
    private static final int         DIARY_ENABLE    = 0;
    private static final int         DIARY_UNSETTING = 1;
    private static final int         DIARY_AD        = 2;

    private MyBradeTroGlobalVariable  mGlobalApplication;
    private SharedPreferences        sharedPreferences;

    /**
     * One shared request helper serves almost every call on this page; twowayInit alone builds a
     * fresh instance for its address fetch.
     */
    private TestAPI                  mTestAPI = new TestAPI();

    /**
     * This is the signed-in user's id, taken from the application. It is compared with mUid all
     * through the class: a match takes the owner paths, and anything else is treated as a viewer
     * with fewer rights.
     */
    private String                   mMyUid;
    /**
     * mUid is the uid that came with the camera. The owner checks compare it with mMyUid, and most
     * TestAPI calls send it together with mCid or mSN.
     */
    private String                   mCid, mCameraName, mUid;
    private TextView                 mTitle;
    private String                   mGwSn;
    private String                   mVsHost;
    private String                   mVsId;
    private String                   mVsToken;
    /**
     * Read from the per-camera preferences in onCreate, with "true" as the default. Only the
     * RING_2 talk tap reads it, mapping "true" to 1 and "false" to 2.
     */
    private String                   mFullDuplex;

    /**
     * A value of 2 hides the settings button and greys the talk tab even for the owner.
     * twowayEnable also makes the owner go through the authority check in that case.
     */
    private int                      mAlive;
    private int                      mTimeOffset;
    private int                      mPlanDays;
    private int                      mBatteryLevel;
    private int                      mSdcardInfo;
    private boolean                  mSdcardInform;
    /**
     * mPublish decides who scans the VCA list in onCreate. When it is false anyone scans it, and
     * when it is true only the owner does.
     */
    private boolean                  mPublish, mSubcribe;
    private float                    mFwVersion;
    private float                    mFwLatestVersion;
    private double                   mGWVersion;
    private double                   mGWLatest_Version;

    private int                      mTid;
    private int                      mSub;
    private String                   mLullabyMode;
    private String                   mLullabyStatus;
    /**
     * Holds the last lullaby pin reported by the camera: 1 or 2 while a lullaby plays, 0 when none
     * plays, and -1 until the first reply. Talk taps check it before asking the camera again.
     */
    private int                      mLullabyPin = -1;
    private boolean                  mIsAlertOn;
    private String                   mSN, mImageUrl, mTutkUid;
    private String                   mGWCid;
    private int                      mPTEnable;

    /**
     * Playback authority, or a now-on-air start, keeps the events tab usable. setFragments and
     * eventStopper grey the tab when both are false.
     */
    private boolean                  mPlaybackAuthority;
    private boolean                  mTwoWayAuthority;
    /**
     * This second talk authority flag is set only on the stored-item path. twowayEnable consults
     * it instead of mTwoWayAuthority when the application reports getFromFH() == 1.
     */
    private boolean                  mTwoWayAuthority_fh;
    /**
     * Shared viewers of a BABYCAM still get the lullaby status request in onResume. Without talk
     * authority, their taps on the talk tab are ignored.
     */
    private boolean                  mIsShared;
    private int                      mFreeTrialUsed;
    /**
     * This is the list of numeric VCA codes the camera reports. onCreate scans it for 24 on
     * BABYCAM types and for 26 on MIBO to turn moments on. updateCameraInfo can replace it later
     * without a new scan.
     */
    private ArrayList<Integer>       mVcaArray;
    /**
     * A page opened from now-on-air keeps the events tab usable. It skips the talk shutdown in
     * onPause and onDestroy, and twowayEnable always greys talk for it.
     */
    private boolean                  mIsStartFromNowOnAir;
    private int                      mIsP2P;
    private int                      mIsLocalised;
    /**
     * The initial value 1 lasts only until onCreate. A missing extra is read as 0, and the stored
     * item supplies its own value.
     */
    private int                      mP2PChannel = 1;
    /**
     * The camera type is derived once from mSN in onCreate. It then picks the tabs, the icons, the
     * two-way init arguments and the playback mode that the back key uses.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * True for BABYCAM, BABYCAM_PRO and MIBO. It selects MomentsFragment for the fourth tab and
     * lets page 3 show the diary title and the edit button.
     */
    private boolean                  mIsBabyCam = false;
    private String                   mTid_str;
    private int                      mMobileCameraId;

    /**
     * Both stay null until a two-way address request succeeds. A non-null address is what allows a
     * talk tap to start or stop the mic.
     */
    private String                   mTwowayAudioIp = null;
    private String                   mTwowayAudioPort = null;
    /**
     * isTwowayAudioEnable is true while the mic runs through startTwoWay. isTwowayAudioInit is
     * true while a session opened by twowayInit is open, and twowayClose clears it.
     */
    private boolean                  isTwowayAudioEnable = false;
    private boolean                  isTwowayAudioInit = false;
    /**
     * The setters store these flags and the stoppers clear them. Apart from the getter for
     * mNowOnAirTwoWayEnable, the activity does not read them itself.
     */
    private boolean                  isGoLiveEnable = false;
    private boolean                  isEventsEnable = false;
    private boolean                  isVitalsEnable = false;
    /**
     * Records whether the last twowayEnable call left talk usable. getNowOnAirTwoWayEnable returns
     * it.
     */
    private boolean                  mNowOnAirTwoWayEnable = false;

    /**
     * Created in onCreate once the camera type is known. The same instance carries the mic and the
     * two-way session for the life of the page.
     */
    private NativeAudioRecord        mNAudioRecord;
    private FileOutputStream         out;

    /**
     * The tab host is set up in onCreate before setFragments adds tabs to it. Nearly every method
     * reaches tab views through getTabWidget().getChildAt(index), so the four tabs must stay in
     * their order.
     */
    private FragmentTabHost          mTabHost;

    private ConstraintLayout         mToolbar;
    private View                     mline;
    private ImageButton              mImgBabyEdit;
    private ImageButton              mSettingButton;

    /**
     * Built in onCreate before setFragments copies camera values into it. The plan-days reply may
     * add plandays later, and settingButtonHandler launches it.
     */
    private Intent                   mSettingIntent;

    /**
     * This is the talk toggle. Each tap flips it, onSaveInstanceState saves it, onCreate restores
     * it, and onPause and twowayStopper clear it.
     */
    public  boolean                  mFuncSelected = false;
    public  boolean                  mTwoWayEnable = false;
    private int                      currentLayout = 0;

    /**
     * Set in onPause and cleared in onStart. Almost every network callback checks it and drops its
     * reply when set, so a hidden page is not updated.
     */
    private boolean                  mPause;
    private long                     mBabyBirthday;
    private String                   mBabyName;
    /**
     * Decided by the VCA scan in onCreate. It gates the moments fetches and whether the unread
     * badge shows a number or only a circle.
     */
    private boolean                  mMomentsEnable = false;
    /**
     * Gates the Save button of the diary edit sheet. It becomes true on any inserted text or on
     * opening a date picker, and false on a deletion.
     */
    private boolean                  mMomentsSaveEnable = false;
    /**
     * Counts unread diary entries only until changeCustomTabImage_Moments draws them and then
     * zeroes the count.
     */
    private int                      mDiaryUnRead = 0;
    /**
     * Counts unread entries whose is_video is 0. setMsgUnRead and getMsgUnRead expose it.
     */
    private int                      mDiaryMessageUnRead = 0;
    private int                      mDiaryStatus = -1;
    /**
     * Counts the failed registration attempts for the mobile camera. A success and showError reset
     * it, and the retry method gives up once it reaches 2.
     */
    private int                      mInsertMobile;
    /**
     * The pending birthday in seconds while the edit sheet is open. Close and Cancel reset it to
     * mBabyBirthday, and Save sends it.
     */
    private long                     mEditBabyBirthday;
    /**
     * The pending name in the edit sheet. It starts as mBabyName, follows the text field, and is
     * cleared after a save or a cancel.
     */
    private String                   mMomentsEditName;
    /**
     * The "enable" string from the last moments reply, handed out by getBabyEnable.
     */
    private String                   mBabyEnable;
    /**
     * setFragments clears this for viewers and for cameras whose mAlive is 2. setCustomActionBar
     * then hides the settings button, so the order of those two calls matters.
     */
    private boolean                  mSettingable = true;

    /**
     * Both view models are scoped to this activity. The diary one carries the lullaby and talk
     * status, the page id observed in observerData, and the edit flag. The other carries the talk
     * check value.
     */
    private BabyMomentsViewModel     babyMomentsViewModel;
    private IpCamViewModel           ipCamViewModel;

    /**
     * These static copies live as long as the process, not the activity. onCreate fills them after
     * every complete read of the extras and copies them back when reading the extras throws.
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

    /**
     * Set when settings are opened. The next onResume consumes it to refresh the diary tab once.
     */
    private boolean                  mBackFromSetting = false;

    /**
     * Defaults to false. Both load paths in onCreate overwrite it, and the extras path falls back
     * to true when the key is missing.
     */
    private boolean                  mMobileAuthority = false;
    private int                      mMobileType;
    private String                   mMobileBrand;
    private String                   mMobileModel;
    private Integer                  mWifi;

    /**
     * The plan dialog from showPlanFullDialog. onStart dismisses it before running the
     * registration.
     */
    private AlertDialog              mPlanDialog;
    private AlertDialog              mProgressDialog;
    /**
     * The registration error dialog from showError. onStart dismisses it on every return to the
     * page.
     */
    private AlertDialog              mobileErrorDialog;

    /**
     * A single Bundle handed to every addTab call in setFragments. The plan-days reply and
     * updateCameraInfo later write new values into this same object.
     */
    private Bundle                   data = new Bundle();

    public static boolean            gUpdateInfo;
    /**
     * The static time of the last onPause, in whole seconds. onCreate and a short pause reset it
     * to 0, and 0 means no timeout check.
     */
    public static long               mIpCamPausedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBLog.d(TAG, "[LifeCycle] - onCreate");
        mPause = false;
        // The application object carries state between screens: the start mode read next, the
        // stored live-status item, the user id, and the selected camera's firmware values.
        mGlobalApplication = (MyBradeTroGlobalVariable)getApplicationContext();
        // Start mode 0 reads the camera from the launch extras, and any other value reads it from
        // the stored live-status item. Mode 2 also turns on fullscreen below when the live page is
        // not in fullscreen mode.
        int iStartFrom_fh = mGlobalApplication.get_fh_startTo();

        //Full Screen
        if (GoLiveFragment_2.mFullScreenClick== false) {
            // Without a fullscreen click, only start mode 2 makes the window fullscreen. After a
            // fullscreen click the window is fullscreen unless the live page is returning to
            // portrait.
            if(iStartFrom_fh == 2)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (GoLiveFragment_2.mFullScreenBackToPortrait == false) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //Restore from Bundles
        if (savedInstanceState != null) {
            // Only the talk toggle survives recreation. Every camera value is reloaded from the
            // extras or the stored item on each create.
            mFuncSelected = savedInstanceState.getBoolean("mFuncSelected");
        }

        // Both pause stamps are zeroed, so onStart does not apply the one-hour timeout to a page
        // that was just opened.
        MainFragmentActivity.mPausedTime = 0;
        mIpCamPausedTime = 0;
        mInsertMobile = 0;

        // This can be null when nobody is signed in. That case is handled only after
        // setContentView, by leaving for IndexActivity.
        mMyUid = mGlobalApplication.getMyUid();

        //Facebook callback remove _fbSourceApplicationHasBeenSet
        if (this.getIntent().hasExtra("_fbSourceApplicationHasBeenSet"))
            this.getIntent().removeExtra("_fbSourceApplicationHasBeenSet");

        // Each key read here is written back under the same name in setFragments. The tab
        // fragments therefore receive the values the page was launched with.
        if (iStartFrom_fh == 0) { //Origin Flow
            try
            {
                // If getExtras() returns null, this first call throws. Control then jumps to the
                // catch block, which restores the previous launch's static copies.
                mCid = getIntent().getExtras().getString("cid");
                mCameraName = getIntent().getExtras().getString("cname");
                mUid = getIntent().getExtras().getString("uid");
                mPublish = getIntent().getExtras().getBoolean("publish");
                mSubcribe = getIntent().getExtras().getBoolean("subcribe");
                mAlive = getIntent().getExtras().getInt("alive");
                mTimeOffset = getIntent().getExtras().getInt("timeoffset");
                mSN = getIntent().getExtras().getString("sn");
                mImageUrl = getIntent().getExtras().getString("imageurl");
                mTutkUid = getIntent().getExtras().getString("tutk_uid");

                // Getters without a default return 0, false or null for a missing key. A missing
                // "plandays" therefore reads as 0, and only an explicit -1 triggers the plan-days
                // request below.
                mPlanDays = getIntent().getExtras().getInt("plandays");
                mBatteryLevel = getIntent().getExtras().getInt("battery");
                mSdcardInfo = getIntent().getExtras().getInt("sdcard");
                mSdcardInform = getIntent().getExtras().getBoolean("sdcard_inform");
                mVcaArray = getIntent().getExtras().getIntegerArrayList("vca_array");
                mPlaybackAuthority = getIntent().getExtras().getBoolean("playback_authority");
                // Only a few keys pass an explicit default. "nowonair", "shared" and
                // "twoway_authority" fall back to false, and "free_trial_used" and "camid_sel"
                // fall back to 0.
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
                // The tid as a string is passed to the tabs and to MobileStreamActivity. It is
                // also matched against the tid entries of the stored time-zone list.
                mTid_str = String.valueOf(mTid);
                mSub = getIntent().getExtras().getInt("sub");
                mLullabyMode = getIntent().getExtras().getString("lullaby_mode");
                mLullabyStatus = getIntent().getExtras().getString("lullaby_status");
                mIsShared = getIntent().getExtras().getBoolean("shared", false);
                mTwoWayAuthority = getIntent().getExtras().getBoolean("twoway_authority", false);
                mFreeTrialUsed = getIntent().getExtras().getInt("free_trial_used", 0);
                mMobileCameraId = getIntent().getExtras().getInt("camid_sel", 0);
                // "camid_enable" is the one boolean here whose missing key reads as true.
                mMobileAuthority = getIntent().getExtras().getBoolean("camid_enable", true);
                mMobileType = getIntent().getExtras().getInt("mobile_type", 0);
                mMobileBrand = getIntent().getExtras().getString("brand_name");
                mMobileModel = getIntent().getExtras().getString("mobile_model");
                // The int result is boxed into the Integer field, so a missing key stores 0 rather
                // than null.
                mWifi = getIntent().getExtras().getInt("wifi");

                // After a full read, each value is mirrored into its static copy. A later launch
                // whose extras cannot be read can then fall back to the latest good set.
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
                // Fallback when reading the extras throws. Fields read before the exception are
                // overwritten by the static copies from the last complete read in this process. If
                // no read ever completed, objects stay null and numbers and flags stay at zero and
                // false.
                e.printStackTrace();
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
            // Stored-item path. mIsStartFromNowOnAir is forced to false. mTimeOffset is not read
            // here, so it keeps the default 0.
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
            mIsStartFromNowOnAir = false;
            mIsP2P = itm.getP2p();
            mIsLocalised = itm.getIslocalised();
            mGwSn = itm.getGwsn();
            mP2PChannel = itm.getP2pchannel();
            mVsToken = itm.getItoken();
            mVsHost = itm.getVshost();
            mVsId = itm.getVsId();
            // The item's camera versions are narrowed to float to fit the firmware fields. The
            // gateway versions stay double.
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
            // Read from the application rather than the item. twowayEnable uses it only while
            // getFromFH() is 1.
            mTwoWayAuthority_fh = mGlobalApplication.getTwoWayAudioAuthority_fh();
            mFreeTrialUsed = itm.getFreeTrialUsed();
            mMobileCameraId = itm.getMobileId();
            mMobileAuthority = itm.getMobileAuthority();
            mMobileType = itm.getMobileType();
            mMobileBrand = itm.getMobileBrand();
            mMobileModel = itm.getMobileModel();
            mWifi = itm.getWifi();
            mBatteryLevel = itm.getBattery();

            // The item's firmware values are published to the application, and checkCameraFirmware
            // reads the camera ones back from there for all types except SOLO_PRO. The extras path
            // skips this step, so the application keeps whatever values were set before.
            mGlobalApplication.setSelectedCamFw(mFwVersion);
            mGlobalApplication.setSelectedCamFwLatest(mFwLatestVersion);
            mGlobalApplication.setSelectedCamGwFw(mGWVersion);
            mGlobalApplication.setSelectedCamGwFwLatest(mGWLatest_Version);
        }

        // The layout has to be set before any findViewById call below, including the tab host and
        // toolbar lookups.
        setContentView(R.layout.ipcampage_tabbar_by_tabhost);

        // The page leaves before any tab, dialog or audio setup, so none of the later fields are
        // initialised on this path. Resetting the start mode makes the next launch take the extras
        // path.
        if (mMyUid == null) { //Not logged in: go back to the index page
            GoLiveFragment_2.mIsPhoneLivePage = false;
            Intent act = new Intent(IpCamFragmentActivity.this, IndexActivity.class);
            act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(act);
            mGlobalApplication.set_fh_startTo(0);
            finish();
            return;
        }

        // Manual Setting the Status Bar
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        // Built here but not shown. The mobile-camera registration shows and hides it later.
        setProgressDialog();

        // The type depends only on the serial number. Every type check below and in the other
        // methods reads this one value.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        // Diary types get the moments tab. Moments turn on when the VCA list holds 24 for BABYCAM
        // or BABYCAM_PRO, or 26 for MIBO, and for a published camera only the owner's list is
        // scanned. For example, a BABYCAM with list [3, 24] and mPublish false enables moments.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mIsBabyCam = true;
            if (mPublish == false) {
                for (int i=0; i < mVcaArray.size(); i++) {
                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) && mVcaArray.get(i) == 24) {
                        mMomentsEnable = true;
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO && mVcaArray.get(i) == 26) {
                        mMomentsEnable = true;
                    }
                }
            } else {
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

            // No matching code means the diary tab opens the ad screen instead of a moments fetch.
            if (mMomentsEnable == false)
                mDiaryStatus = DIARY_AD;
        } else {
            mIsBabyCam = false;
        }

        // Created before setFragments, which fills its extras. Settings are opened only from
        // settingButtonHandler.
        mSettingIntent = new Intent(this, SettingActivity.class);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab in setFragments. Tab fragments are placed in the
        // realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // A value of -1 means the plan days are unknown. The request goes out before the tabs
        // exist. On success the days are written into the shared Bundle and the settings intent,
        // and any failure closes the page.
        if (mPlanDays == -1) {
            mTestAPI.getPlanDays(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject object) {
                    // Replies after onPause are dropped, so a paused page is neither updated nor
                    // finished by this request.
                    if(mPause == false) {
                        try {
                            int res = object.getInt("res");
                            // Only res 1 counts as success. Any other value, or a missing key that
                            // throws, takes the onFail path and finishes the page.
                            if (res == 1) {
                                mPlanDays = object.getInt("playbackdays");
                                data.putInt("plandays", mPlanDays);
                                mSettingIntent.putExtra("plandays", mPlanDays);
                            } else {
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
                        GoLiveFragment_2.mIsPhoneLivePage = false;
                        finish();
                    }
                }
            });
        }

        // This must run before setCustomActionBar, which reads the mSettingable flag that
        // setFragments may clear.
        setFragments();

        // Add a custom view to the action bar
        setCustomActionBar();

        // First display the GoLive layout
        changeLayout(currentLayout);

        // Preferences are kept in a file named by the camera serial, so each camera keeps its own
        // duplex choice.
        sharedPreferences = getSharedPreferences(mSN,MODE_PRIVATE);
        mFullDuplex = sharedPreferences.getString("FullDuplex","true");

        // Created only after mBradeTroType is known, because the recorder takes the camera type.
        mNAudioRecord = new NativeAudioRecord(getApplicationContext(), mBradeTroType, 0);

        // Both view models are taken from this activity's provider, so getBabyMomentsViewModel
        // hands out the same instance used here.
        ipCamViewModel = new ViewModelProvider(this).get(IpCamViewModel.class);
        babyMomentsViewModel = new ViewModelProvider(this).get(BabyMomentsViewModel.class);
        // The diary edit flag starts at 0 on every create. A successful name save sets it to 1.
        babyMomentsViewModel.setIsEditted(0);
        gUpdateInfo = false;
        // Observing starts last, after setCustomActionBar has bound mTitle, mImgBabyEdit, mline
        // and mSettingButton, which the observer uses.
        observerData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Callbacks are honoured again once the page is visible.
        mPause = false;
        // The reboot flag is consumed here. The page then leaves through the back dispatcher
        // instead of refreshing.
        if (MyBradeTroGlobalVariable.gSettingReboot) { // 相機要重開
            MyBradeTroGlobalVariable.gSettingReboot = false;
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            DBLog.d(TAG, "[LifeCycle] - onStart");
            // The current time in whole seconds, the same unit onPause stores.
            long tCurrent = Calendar.getInstance().getTimeInMillis() / 1000L;

            // A pause of an hour or more sends the user back to IndexActivity. For example, a
            // pause at 1000 and a restart at 4700 gives 3700 seconds, so the page leaves. A
            // restart at 4500 gives 3500 seconds and only clears the stamp.
            if (mIpCamPausedTime > 0) {
                long tSec = (tCurrent - mIpCamPausedTime);
                if (tSec >= 3600L) {
                    GoLiveFragment_2.mIsPhoneLivePage = false;
                    Intent intent = new Intent(this, IndexActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    this.finish();
                } else {

                    mIpCamPausedTime = 0;
                }
            }
            // A status of 2 or 4 from MainFragmentActivity starts the registration now, after
            // closing any open plan dialog. The status is then reset to -1 in every case.
            if (MainFragmentActivity.gFirstMobileStatus == 2 || MainFragmentActivity.gFirstMobileStatus == 4) {
                if (mPlanDialog != null && mPlanDialog.isShowing()) {
                    mPlanDialog.dismiss();
                }
                insert_mobile_camera();
            }
            MainFragmentActivity.gFirstMobileStatus = -1;
            // Removes an error dialog left over from an earlier failed registration.
            if (mobileErrorDialog != null) mobileErrorDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBLog.d(TAG, "[LifeCycle] - onResume");

        // Runs on every resume, so the settings icon follows the newest firmware information.
        checkCameraFirmware();

        // BABYCAM types first ask the camera for its lullaby state and only then fetch the talk
        // address. Other types fetch the address directly.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {

            // This is skipped while the diary edit button shows, which observerData does when page
            // 3 is active.
            if (mImgBabyEdit.getVisibility() != View.VISIBLE) {

                if (mMyUid.equals(mUid)) { //自己的嬰兒機
                    // The reply's pin decides talk. "1" or "2" means a lullaby plays, so talk is
                    // greyed but the tab stays clickable and a tap can show the toast. Any other
                    // value clears the pin and fetches the two-way address if none is cached.
                    mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject response) {
                            if (mPause) {
                                return;
                            }
                            if (response != null) {
                                try {
                                    if (response.getString("pin").equals("1")) {
                                        twowayEnable(false);
                                        mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                        babyMomentsViewModel.setLullaby(1);
                                        mLullabyPin = 1;
                                    } else if (response.getString("pin").equals("2")) {
                                        twowayEnable(false);
                                        mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                        babyMomentsViewModel.setLullaby(2);
                                        mLullabyPin = 2;
                                    } else {
                                        babyMomentsViewModel.setLullaby(0);
                                        mLullabyPin = 0;
                                        getTwowayIpPort();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            if (mPause) {
                                return;
                            }
                            mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                                @Override
                                public void onComplete(ArrayList<String> twoWay) {
                                    if (mPause) {
                                        return;
                                    }
                                    mTwowayAudioIp = twoWay.get(0);
                                    mTwowayAudioPort = twoWay.get(1);
                                }

                                @Override
                                public void onFail() {
                                    DBLog.d(TAG, "getTwowayAudioUrl onFail");
                                }
                            });

                        }
                    });
                } else {
                    // Viewers with talk authority get the same pin handling. If the status request
                    // fails, their fallback goes through getTwowayIpPort.
                    if (mTwoWayAuthority) {
                        mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject response) {
                                if (mPause) {
                                    return;
                                }
                                if (response != null) {
                                    try {
                                        if (response.getString("pin").equals("1")) {
                                            twowayEnable(false);
                                            mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                            babyMomentsViewModel.setLullaby(1);
                                            mLullabyPin = 1;
                                        } else if (response.getString("pin").equals("2")) {
                                            twowayEnable(false);
                                            mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                            babyMomentsViewModel.setLullaby(2);
                                            mLullabyPin = 2;
                                        } else {
                                            babyMomentsViewModel.setLullaby(0);
                                            mLullabyPin = 0;
                                            getTwowayIpPort();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFail() {
                                if (mPause) {
                                    return;
                                }
                                getTwowayIpPort();
                            }
                        });
                    } else {
                        // Shared viewers without authority also get the pin check. Viewers that
                        // are neither shared nor authorised send no request from this branch.
                        if (mIsShared) {
                            mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject response) {
                                    if (mPause) {
                                        return;
                                    }
                                    if (response != null) {
                                        try {
                                            if (response.getString("pin").equals("1")) {
                                                twowayEnable(false);
                                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                babyMomentsViewModel.setLullaby(1);
                                                mLullabyPin = 1;
                                            } else if (response.getString("pin").equals("2")) {
                                                twowayEnable(false);
                                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                babyMomentsViewModel.setLullaby(2);
                                                mLullabyPin = 2;
                                            } else {
                                                babyMomentsViewModel.setLullaby(0);
                                                mLullabyPin = 0;
                                                getTwowayIpPort();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (mPause) {
                                        return;
                                    }
                                    getTwowayIpPort();
                                }
                            });
                        }
                    }
                }
            }

        } else {
            // For non-BABYCAM types, the address is fetched only for the owner and for viewers
            // with talk authority.
            if (mMyUid.equals(mUid)) { // own camera
                getTwowayIpPort();
            } else {
                if (mTwoWayAuthority) { // shared camera with two-way authority
                    getTwowayIpPort();
                }
            }

        }

        // Returning from settings refreshes the diary tab once, because the diary state can change
        // there.
        if (mBackFromSetting) {
            mBackFromSetting = false;
            if (mIsBabyCam) {
                if (mMyUid.equals(mUid)) {
                    // Moments are refetched only for the owner while moments are enabled and the
                    // diary status is not DIARY_AD. Other users just get the tab icon reset.
                    if (mDiaryStatus != DIARY_AD && mMomentsEnable) {

                        // The icon is reset to its unselected look before the list is fetched
                        // again.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_moments_v2, R.color.tab_unselected);
                            mTestAPI.getBabyMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    if (mPause) {
                                        return;
                                    }
                                    try {
                                        mBabyName = jsonObject.getString("name");
                                        mBabyBirthday = jsonObject.optLong("birthday");
                                        mBabyEnable = jsonObject.getString("enable");
                                        // An empty name marks the diary as not set up (DIARY_UNSETTING).
                                        // The video list is then neither read nor stored, and the
                                        // unread counters keep their old values.
                                        if (mBabyName.isEmpty()) {
                                            mDiaryStatus = DIARY_UNSETTING; // not set up yet
                                        } else {
                                            mDiaryStatus = DIARY_ENABLE;
                                            // The whole list goes to the application, and both
                                            // unread counters are rebuilt from zero. An entry with
                                            // is_video 0 and read 0 counts in both, so
                                            // mDiaryMessageUnRead never exceeds mDiaryUnRead.
                                            JSONArray jsonArr = jsonObject.getJSONArray("video_list");
                                            mGlobalApplication.setMomentsList(jsonArr);
                                            mDiaryUnRead = 0;
                                            mDiaryMessageUnRead = 0;
                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                if (jsonArr.getJSONObject(i).optInt("is_video") == 0 && jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryMessageUnRead++;
                                                }
                                                if (jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryUnRead++;
                                                }
                                            }

                                            String temp;
                                            // The badge text stops at "99+". For example, 120
                                            // unread entries show "99+" and 7 show "7".
                                            if (mDiaryUnRead > 99) {
                                                temp = "99+";
                                            } else {
                                                temp = String.valueOf(mDiaryUnRead);
                                            }

                                            // Draws the badge and then zeroes mDiaryUnRead. The
                                            // count shown is therefore not kept after this call.
                                            changeCustomTabImage_Moments(temp, mDiaryUnRead);

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail() {
                                }
                            });
                        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                            // MIBO follows the same steps with the pet icon and the pet moments
                            // request.
                            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_pet_v2, R.color.tab_unselected);
                            mTestAPI.getPetMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject jsonObject) {
                                    if (mPause) {
                                        return;
                                    }
                                    try {
                                        mBabyName = jsonObject.getString("name");
                                        mBabyBirthday = jsonObject.optLong("birthday");
                                        mBabyEnable = jsonObject.getString("enable");
                                        if (mBabyName.isEmpty()) {
                                            mDiaryStatus = DIARY_UNSETTING; // not set up yet
                                        } else {
                                            mDiaryStatus = DIARY_ENABLE;
                                            JSONArray jsonArr = jsonObject.getJSONArray("video_list");
                                            mGlobalApplication.setMomentsList(jsonArr);
                                            mDiaryUnRead = 0;
                                            mDiaryMessageUnRead = 0;
                                            for (int i = 0; i < jsonArr.length(); i++) {
                                                if (jsonArr.getJSONObject(i).optInt("is_video") == 0 && jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryMessageUnRead++;
                                                }
                                                if (jsonArr.getJSONObject(i).optInt("read") == 0) {
                                                    mDiaryUnRead++;
                                                }
                                            }
                                            String temp;
                                            if (mDiaryUnRead > 99) {
                                                temp = "99+";
                                            } else {
                                                temp = String.valueOf(mDiaryUnRead);
                                            }
                                            changeCustomTabImage_Moments(temp, mDiaryUnRead);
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
                    }
                } else {
                    // Viewers get only the diary icon reset, with no fetch.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_moments_v2, R.color.tab_unselected);
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_pet_v2, R.color.tab_unselected);
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        DBLog.d(TAG, "[LifeCycle] - onPause");
        // Set first, so every reply that arrives from now on is ignored.
        mPause = true;
        // An open talk session is closed and its tab icon reset. Pages started from now-on-air
        // skip this step.
        if (!mIsStartFromNowOnAir && isTwowayAudioEnable) {
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
            startTwoWay(false);
        }
        // Clears the talk check value that the RING_2 talk tap sets to 1 or 2.
        ipCamViewModel.setIsChecked(0);
        // Stamp in seconds for the one-hour check in onStart.
        mIpCamPausedTime = Calendar.getInstance().getTimeInMillis() / 1000L;
        // Talk is always deselected after a pause, so a later save stores false.
        mFuncSelected = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        DBLog.d(TAG, "[LifeCycle] - onStop");
        // RING_2 and SOLO_2 are sent a sleep command unless the go-live fragment is in play mode
        // PLAY_MODE_IDLE. Every other type just has its stream stopped.
        if (GoLiveFragment_2.gIsNeedToSleep) {
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                // The live fragment is found by the tag "tab1" given to it in setFragments.
                GoLiveFragment_2 goLiveFrag = (GoLiveFragment_2) getSupportFragmentManager().findFragmentByTag("tab1");
                int goLivePlayMode = goLiveFrag.getPlayMode();
                if (goLivePlayMode != GoLiveFragment_2.PLAY_MODE_IDLE) {
                    // Sends the sleep request for this camera, identified by owner uid, serial,
                    // token and host. It is sent only when the live view is not idle.
                    mTestAPI.sleepCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String result) {
                            if (mPause) {
                                return;
                            }
                            GoLiveFragment_2.gIsNeedToSleep = true;
                        }

                        @Override
                        public void onFail() {
                            if (mPause) {
                                return;
                            }
                            GoLiveFragment_2.gIsNeedToSleep = true;
                        }
                    });
                }


            } else {
                // Other types only get the stream-stop flag set on the application.
                mGlobalApplication.setStopStream(true);
            }
        }

        // Clears both start-mode flags, so the next launch reads the extras path unless something
        // sets them again.
        mGlobalApplication.setFromFH(0);
        mGlobalApplication.set_fh_startTo(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current tab and the live fragment are looked up for every key, including the volume
        // keys.
        String tabIdString = mTabHost.getCurrentTabTag();
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        GoLiveFragment_2 goLiveFrag = (GoLiveFragment_2) getSupportFragmentManager().findFragmentByTag("tab1");

        if (tabIdString.equals("tab1")) {
            // A first back press on the live tab leaves playback and consumes the event. It uses
            // mode 7 for RING, RING_PRO, SOLO and SOLO_PRO and mode 1 otherwise. Outside playback,
            // back stops the stream and closes the page.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                if (goLiveFrag.getPlayMode() == 2 || GoLiveFragment_2.mPlayback30Click) {
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                        goLiveFrag.switchPlayMode(7);
                    } else {
                        goLiveFrag.switchPlayMode(1);
                    }
                    return true;
                } else {
                    mGlobalApplication.setStopStream(true);
                    GoLiveFragment_2.gIsNeedToSleep = true;
                    GoLiveFragment_2.mIsPhoneLivePage = false;
                    this.finish();
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                mGlobalApplication.setStopStream(true);
                GoLiveFragment_2.gIsNeedToSleep = true;
                GoLiveFragment_2.mIsPhoneLivePage = false;
                this.finish();
            }
        }

        // The volume keys step the music stream and then set the four sound icons of the live
        // fragment. After lowering, the volume read back minus one decides: for example, a volume
        // of 1 gives 0, which is below 1, so the icons deactivate.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 5);
            int nowVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
            if (nowVolume < 1) {
                goLiveFrag.mLayoutSound.setActivated(false);
                goLiveFrag.mLayoutSound_de.setActivated(false);
                goLiveFrag.mLayoutSound_fr.setActivated(false);
                goLiveFrag.mLayoutSound_jp.setActivated(false);
            } else {
                goLiveFrag.mLayoutSound.setActivated(true);
                goLiveFrag.mLayoutSound_de.setActivated(true);
                goLiveFrag.mLayoutSound_fr.setActivated(true);
                goLiveFrag.mLayoutSound_jp.setActivated(true);
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 5);
            // A stream volume is never negative, so this sum is at least 1 and raising the volume
            // always activates the icons.
            int nowVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
            if (nowVolume > 0) {
                goLiveFrag.mLayoutSound.setActivated(true);
                goLiveFrag.mLayoutSound_de.setActivated(true);
                goLiveFrag.mLayoutSound_fr.setActivated(true);
                goLiveFrag.mLayoutSound_jp.setActivated(true);
            } else {
                goLiveFrag.mLayoutSound.setActivated(false);
                goLiveFrag.mLayoutSound_de.setActivated(false);
                goLiveFrag.mLayoutSound_fr.setActivated(false);
                goLiveFrag.mLayoutSound_jp.setActivated(false);
            }

            return true;
        }

        // Other keys, and back presses on tabs other than tab1, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DBLog.d(TAG, "[LifeCycle] - onDestroy");
        // Closes talk if it is still marked open, the same way onPause does.
        if (!mIsStartFromNowOnAir && isTwowayAudioEnable) {
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
            startTwoWay(false);
        }

        gUpdateInfo = false;
    }

    /**
     * Resets the events tab. With playback authority or a now-on-air start it shows the normal
     * icon. Without both, or for any viewer who is not the owner, it greys the tab and blocks
     * taps, so a viewer with authority gets the normal icon and then the grey one.
     */
    public void eventStopper(){
        if(mPlaybackAuthority || mIsStartFromNowOnAir){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1),R.drawable.ic_tab_icon_events_v2,R.color.tab_unselected);
        }

        if(!(mPlaybackAuthority || mIsStartFromNowOnAir) || (!mGlobalApplication.getMyUid().equals(mUid))){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1),R.drawable.ic_tab_icon_events_gy_v2,R.color.text_btn_disable);
            mTabHost.getTabWidget().getChildAt(1).setClickable(false);
        }

        isEventsEnable = false;
    }

    /**
     * Resets the fourth tab to its unselected icon by camera type: vitals for SENSE types, moments
     * for BABYCAM types and pet for MIBO. All other types get the grey vitals icon. isVitalsEnable
     * is left as it is.
     */
    public void vitalsStopper(){
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_vitals_v2,R.color.tab_unselected);
        }
        else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_moments_v2,R.color.tab_unselected);
        }
        else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_pet_v2,R.color.tab_unselected);
        }
        else {
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_vitals_gy_v2,R.color.text_btn_disable);
        }
    }

    /**
     * Same reset as vitalsStopper, limited to the diary types. Other types are left untouched.
     */
    public void momentsStopper(){
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){//bradetro_babycam
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_moments_v2,R.color.tab_unselected);
        }
        else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){//bradetro_mibo
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_pet_v2,R.color.tab_unselected);
        }
    }

    /**
     * The argument goes straight to setEnabled, so true enables all four tabs and false disables
     * them.
     */
    public void tablocker(boolean isLock){
        mTabHost.getTabWidget().getChildAt(0).setEnabled(isLock);
        mTabHost.getTabWidget().getChildAt(1).setEnabled(isLock);
        mTabHost.getTabWidget().getChildAt(2).setEnabled(isLock);
        mTabHost.getTabWidget().getChildAt(3).setEnabled(isLock);
    }

    /**
     * Restores the live tab icon and clears its flag. The tab stays clickable.
     */
    public void goliveStopper(){
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(0),R.drawable.ic_tab_icon_live_v2,R.color.tab_unselected);
        isGoLiveEnable = false;
    }

    /**
     * For every type except RING, RING_PRO and SOLO, this stops the mic if talk is on and resets
     * the icon, the flag and the toggle. The two-way session stays open, unlike after
     * startTwoWay(false).
     */
    public void twowayStopper(){
        if(mBradeTroType!= MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING && mBradeTroType!= MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO && mBradeTroType!= MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            if (isTwowayAudioEnable) {
                changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                mNAudioRecord.stopMic();
                isTwowayAudioEnable = false;
                mFuncSelected = false;
            }
        }
    }

    /**
     * Opens the two-way session once, and the flag blocks repeated calls until twowayClose. With a
     * cached address the session opens at once. Otherwise the address is fetched and the session
     * opens in the reply, but a reply while paused leaves the flag false so a later call can try
     * again.
     */
    public void twowayInit(){
        if(!isTwowayAudioInit) {

            if(mTwowayAudioIp!=null){
                isTwowayAudioInit = true;
                // The last argument is the P2P mode given to the recorder. It is 0 for RING_2 from
                // firmware 129, for SOLO_2 from firmware 1131, and for all SOLO_3 and SOLO_ECO;
                // other cases pass mIsP2P. For example, a RING_2 on 128.5 passes mIsP2P.
                if((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129.0f) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mFwVersion >= 1131.0f)) {
                    mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
                } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
                    mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
            	} else {
                    mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, mIsP2P);
                }
            }else {
                // Uses a fresh request helper. The reply also caches the address for later calls.
                new TestAPI().getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                    @Override
                    public void onComplete(ArrayList<String> twowayAudioUrl) {
                        if(!mPause) {
                            mTwowayAudioIp = twowayAudioUrl.get(0);
                            mTwowayAudioPort = twowayAudioUrl.get(1);
                            isTwowayAudioInit = true;
                            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 && mFwVersion >= 129.0f) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 && mFwVersion >= 1131.0f)) {
                                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
                            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
                                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, 0);
                            } else {
                                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSN, mIsP2P);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        if(!mPause) {
                            DBLog.d(TAG, "getTwowayAudioUrl onFail ");
                        }
                    }
                });

            }
        }
    }

    /**
     * Only forwards to the recorder while a session is open.
     */
    public void twowayKeepAlive(){
        if(isTwowayAudioInit) {
            mNAudioRecord.keepConnectionAlive();
        }
    }

    /**
     * The flag is cleared before de-init, so a second call does nothing.
     */
    public void twowayClose(){
        if(isTwowayAudioInit) {
            isTwowayAudioInit = false;
            mNAudioRecord.deInitTwoway();
        }
    }

    /**
     * Sets the talk tab from a yes or no and from the user's rights. A false argument, or a
     * now-on-air start, greys the tab and blocks taps. Otherwise the owner of a camera whose
     * mAlive is not 2 gets talk. Anyone else needs authority, read from mTwoWayAuthority_fh while
     * getFromFH() is 1 and from mTwoWayAuthority otherwise.
     */
    public void twowayEnable(boolean isTwowayEnable){
        // Stored before any check, so it reflects the request even when the tab ends up greyed.
        mTwoWayEnable = isTwowayEnable;

        View view = mTabHost.getTabWidget().getChildAt(2);

        if(isTwowayEnable && !mIsStartFromNowOnAir){
            // Viewers, and every user of a camera with mAlive 2, must have authority.
            if (!mMyUid.equals(mUid)|| mAlive==2) {
                if(mGlobalApplication.getFromFH()==1){
                    if (mTwoWayAuthority_fh) {
                        mNowOnAirTwoWayEnable = true;
                        // The tab mirrors the toggle: the red icon and status 1 while talking, the
                        // normal icon and status 0 otherwise.
                        if (mFuncSelected) { //on
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(1);

                        } else { //off
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(0);
                        }

                        // A playing lullaby greys the icon but keeps the tab clickable, so a tap
                        // can still show the lullaby toast.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if (mLullabyPin == 1 || mLullabyPin == 2) {
                                changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                                view.setClickable(true);
                            }
                        }

                        // Publishes the pin to the diary view model. The initial -1, or any value
                        // outside 0 to 2, is sent as -1.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if(mLullabyPin == 1 || mLullabyPin == 2 || mLullabyPin == 0){
                                babyMomentsViewModel.setLullaby(mLullabyPin);
                            }else {
                                babyMomentsViewModel.setLullaby(-1);
                            }
                        }
                        // Returning here skips the grey-and-block lines after the inner branches.
                        return;
                    } else {
                        mNowOnAirTwoWayEnable = false;
                    }
                }else{
                    if (mTwoWayAuthority) {
                        mNowOnAirTwoWayEnable = true;
                        if (mFuncSelected) { //on
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(1);


                        } else { //off
                            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                            view.setClickable(true);
                            babyMomentsViewModel.setTwowayStatus(0);
                        }

                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if (mLullabyPin == 1 || mLullabyPin == 2) {
                                changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                                view.setClickable(true);
                            }
                        }

                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if(mLullabyPin == 1 || mLullabyPin == 2 || mLullabyPin == 0){
                                babyMomentsViewModel.setLullaby(mLullabyPin);
                            }else {
                                babyMomentsViewModel.setLullaby(-1);
                            }
                        }
                        return;
                    } else {
                        mNowOnAirTwoWayEnable = false;
                    }
                }
                // Reached only without authority. The tab is greyed and taps are ignored.
                view.setClickable(false);
                changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
            }else {
                // The owner of a camera whose mAlive is not 2 needs no authority flag. The rest
                // matches the authorised branches above.
                mNowOnAirTwoWayEnable = true;
                if (mFuncSelected) { //on
                    changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                    view.setClickable(true);
                    babyMomentsViewModel.setTwowayStatus(1);

                } else { //off
                    changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                    view.setClickable(true);
                    babyMomentsViewModel.setTwowayStatus(0);
                }

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    if (mLullabyPin == 1 || mLullabyPin == 2) {
                        changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                        view.setClickable(true);
                    }
                }

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    if(mLullabyPin == 1 || mLullabyPin == 2 || mLullabyPin == 0){
                        babyMomentsViewModel.setLullaby(mLullabyPin);
                    }else {
                        babyMomentsViewModel.setLullaby(-1);
                    }
                }
            }
        }
        else{
            mNowOnAirTwoWayEnable = false;
            view.setClickable(false);
            changeCustomTabImage(view, R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
        }
    }

    public boolean getTwowayClickable(){
        return mTabHost.getTabWidget().getChildAt(2).isClickable();
    }
    /**
     * Switching to any tab except the live one clears the static live-page flag first. For
     * example, changeLayout(3) opens the diary or vitals fragment.
     */
    public void changeLayout(int tabIndex){
        if (tabIndex != 0)
            GoLiveFragment_2.mIsPhoneLivePage = false;
        mTabHost.setCurrentTab(tabIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results without extras change nothing.
        if (data == null || data.getExtras() == null) return;

        // A missing "layout" key reads as 0, the live tab. The request code is not checked, so any
        // result with extras is handled this way.
        int tabIndex = data.getExtras().getInt("layout");
        mBabyName = data.getExtras().getString("baby_name");
        mBabyBirthday = data.getExtras().getLong("baby_birthday");
        mEditBabyBirthday = mBabyBirthday;
        setBabyName(mBabyName);
        changeLayout(tabIndex);
    }

    /**
     * Stores the flag but always draws the selected icon, whatever the argument. The stored flag
     * is returned.
     */
    public boolean goliveSetter(boolean enable){
        isGoLiveEnable = enable;
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(0),R.drawable.ic_tab_icon_live_b_v2,R.color.tab_selected);
        return isGoLiveEnable;
    }

    /**
     * Same pattern for the events tab: the icon is always the selected one.
     */
    public boolean eventsSetter(boolean enable){
        isEventsEnable= enable;
        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1),R.drawable.ic_tab_icon_events_b_v2,R.color.tab_selected);
        return isEventsEnable;
    }

    /**
     * Draws the selected fourth-tab icon for the camera type, using the vitals icon for every type
     * that is not a diary type.
     */
    public boolean vitalsSetter(boolean enable){
        isVitalsEnable = enable;
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){//baby cam
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_moments_b_v2,R.color.tab_selected);
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){//mibo cam
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_pet_b_v2,R.color.tab_selected);
        }else{
            changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3),R.drawable.ic_tab_icon_vitals_b_v2,R.color.tab_selected);
        }

        return isVitalsEnable;
    }

    /**
     * Packs every camera value into the shared Bundle and the settings intent, then adds the four
     * tabs and adjusts each tab view. The talk tab has no fragment class, so its listener toggles
     * audio instead of switching content.
     */
    private void setFragments() {
        data.putString("cid", mCid);
        data.putString("cname", mCameraName);
        data.putString("uid", mUid);
        data.putString("sn", mSN);
        data.putInt("alive", mAlive);
        data.putInt("timeoffset", mTimeOffset);
        data.putBoolean("publish", mPublish);
        data.putBoolean("subcribe", mSubcribe);
        data.putBoolean("playback_authority", mPlaybackAuthority);
        data.putInt("plandays", mPlanDays);
        data.putInt("sdcard", mSdcardInfo);
        data.putString("imageurl", mImageUrl);
        data.putString("tutk_uid", mTutkUid);
        data.putBoolean("sdcard_inform", mSdcardInform);
        data.putIntegerArrayList("vca_array", mVcaArray);
        data.putString("myUid", mMyUid);
        data.putBoolean("nowonair", mIsStartFromNowOnAir);
        data.putInt("isp2p", mIsP2P);
        data.putInt("islocalised", mIsLocalised);
        data.putString("gwsn", mGwSn);
        data.putInt("p2pchannel", mP2PChannel);
        data.putString("vshost", mVsHost);
        data.putString("itoken", mVsToken);
        data.putString("serv_id", mVsId);
        data.putInt("pt_enable", mPTEnable);
        data.putFloat("fw", mFwVersion);
        data.putFloat("fwlatest_version", mFwLatestVersion);
        data.putString("gwcid", mGWCid);
        data.putDouble("gwversion", mGWVersion);
        data.putDouble("gwlatest_version", mGWLatest_Version);
        data.putBoolean("alertuser", mIsAlertOn);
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
        data.putString("brand_name", mMobileBrand);
        data.putString("mobile_model", mMobileModel);
        data.putInt("wifi", mWifi);
        data.putInt("battery", mBatteryLevel);

        // Settings receive a subset of the values, plus from_live_page set to true.
        mSettingIntent.putExtra("cid", mCid);
        mSettingIntent.putExtra("uid", mUid);
        mSettingIntent.putExtra("sn", mSN);
        mSettingIntent.putExtra("alive", mAlive);
        mSettingIntent.putExtra("timeoffset", mTimeOffset);
        mSettingIntent.putExtra("publish", mPublish);
        mSettingIntent.putExtra("subcribe", mSubcribe);
        mSettingIntent.putExtra("playback_authority", mPlaybackAuthority);
        mSettingIntent.putExtra("plandays", mPlanDays);
        mSettingIntent.putExtra("sdcard", mSdcardInfo);
        mSettingIntent.putExtra("imageurl", mImageUrl);
        mSettingIntent.putExtra("tutk_uid", mTutkUid);
        mSettingIntent.putExtra("itoken", mVsToken);
        mSettingIntent.putExtra("vshost", mVsHost);
        mSettingIntent.putExtra("serv_id", mVsId);
        mSettingIntent.putExtra("fw", mFwVersion);
        mSettingIntent.putExtra("fwlatest_version", mFwLatestVersion);
        mSettingIntent.putExtra("gwcid", mGWCid);
        mSettingIntent.putExtra("gwversion", mGWVersion);
        mSettingIntent.putExtra("gwlatest_version", mGWLatest_Version);
        mSettingIntent.putExtra("alertuser", mIsAlertOn);
        mSettingIntent.putExtra("tid", mTid);
        mSettingIntent.putExtra("islocalised", mIsLocalised);
        mSettingIntent.putExtra("p2pchannel", mP2PChannel);
        mSettingIntent.putExtra("from_live_page", true);
        mSettingIntent.putExtra("brand_name", mMobileBrand);
        mSettingIntent.putExtra("wifi", mWifi);
        mSettingIntent.putExtra("battery", mBatteryLevel);

        // The tags tab1 to tab4 are what findFragmentByTag and getCurrentTabTag compare against
        // elsewhere in the class.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(getCustomTab(R.drawable.ic_tab_icon_live_v2, getString(R.string.GoLive_Btn_Live))), GoLiveFragment_2.class, data);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(getCustomTab(R.drawable.ic_tab_icon_events_v2, getString(R.string.Btn_Eventlist))), EventListFragmentNew.class, data);
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(getCustomTab(R.drawable.ic_tab_icon_talk_v2, getString(R.string.Btn_Talk))), null, null);

        // The fourth tab is MomentsFragment for BABYCAM, BABYCAM_PRO and MIBO and VitalFragment
        // for every other type.
        if (mIsBabyCam) {
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getCustomTab(R.drawable.ic_tab_icon_moments_v2, getString(R.string.Video_Diary_Page_Name))), MomentsFragment.class, data);
            } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
                mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getCustomTab(R.drawable.ic_tab_icon_pet_v2, getString(R.string.Video_Diary_Page_Name))), MomentsFragment.class, data);
            }
        } else {
            mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(getCustomTab(R.drawable.ic_tab_icon_vitals_v2, getString(R.string.Btn_Vitals))), VitalFragment.class, data);
        }

        mTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            // Each tab gets a fixed height of 60 dp in pixels. For example, a density of 3.0 gives
            // 180 px.
            mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (60 * getResources().getDisplayMetrics().density);
            if (i == 1) {
                // Replaces the tab's own click handling. The live-page flag is cleared before the
                // switch to the events tab.
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoLiveFragment_2.mIsPhoneLivePage = false;
                        changeLayout(1);
                    }
                });
                // Without playback authority and without a now-on-air start, the events tab is
                // greyed and its taps are ignored.
                if (!mPlaybackAuthority && !mIsStartFromNowOnAir) {
                    changeCustomTabImage(mTabHost.getTabWidget().getChildAt(1), R.drawable.ic_tab_icon_events_gy_v2, R.color.text_btn_disable);
                    mTabHost.getTabWidget().getChildAt(i).setClickable(false);
                }
            }
            if (i == 2) {
                mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // BABYCAM taps: a shared viewer without authority gets nothing. A cached
                        // pin of 1 or 2 shows the toast at once. Otherwise the camera is asked
                        // again, and talk toggles only if no lullaby is playing.
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                            if (!(mMyUid.equals(mUid))) {
                                if (mIsShared) {
                                    if (!mTwoWayAuthority) {
                                        return;
                                    }
                                }
                            }
                            if (mLullabyPin == 1 || mLullabyPin == 2) {
                                Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                            } else {
                                // Talking is only allowed while no lullaby is playing on the camera
                                mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        if (!mPause && result != null) {
                                            try {
                                                if (result.getString("pin").equals("1")) {
                                                    twowayEnable(false);
                                                    mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                    Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                                    babyMomentsViewModel.setLullaby(1);
                                                    mLullabyPin = 1;
                                                } else if (result.getString("pin").equals("2")) {
                                                    twowayEnable(false);
                                                    mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                                    Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                                    babyMomentsViewModel.setLullaby(2);
                                                    mLullabyPin = 2;
                                                } else {
                                                    babyMomentsViewModel.setLullaby(0);
                                                    mLullabyPin = 0;
                                                    // The toggle flips first. The mic is touched only
                                                    // when an address is cached, but the selected state
                                                    // of the tab follows the toggle either way.
                                                    mFuncSelected = !mFuncSelected;
                                                    if (mTwowayAudioIp != null) {
                                                        if (mFuncSelected) {
                                                            changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                                                            startTwoWay(mFuncSelected);
                                                        } else {
                                                            changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                                                            startTwoWay(mFuncSelected);
                                                            ipCamViewModel.setIsChecked(0);
                                                        }
                                                    }
                                                    v.setSelected(mFuncSelected);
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
                        } else {
                            // Other types toggle without a lullaby check. On RING_2, turning talk
                            // on only writes the duplex choice to the view model (1 for "true", 2
                            // for "false") instead of calling startTwoWay, and any other stored
                            // value writes nothing.
                            mFuncSelected = !mFuncSelected;
                            if (mTwowayAudioIp != null) {
                                if (mFuncSelected) {
                                    changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                                        if (mFullDuplex.equals("true")) {
                                            ipCamViewModel.setIsChecked(1);
                                        } else if (mFullDuplex.equals("false")) {
                                            ipCamViewModel.setIsChecked(2);
                                        }
                                    } else {
                                        startTwoWay(mFuncSelected);
                                    }
                                } else {
                                    changeCustomTabImage(v, R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                                    startTwoWay(mFuncSelected);
                                    ipCamViewModel.setIsChecked(0);
                                }
                            }
                            v.setSelected(mFuncSelected);
                        }
                    }
                });
            }

            if (i == 3) {
                // Fourth-tab handling by type: SENSE types switch to vitals, diary types go
                // through setBabyMoments, and all other types get an unavailable toast and a grey
                // icon.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE_PRO) {
                    mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoLiveFragment_2.mIsPhoneLivePage = false;
                            changeLayout(3);
                        }
                    });
                } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
                    setBabyMoments();
                } else {
                    mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(IpCamFragmentActivity.this,
                                    IpCamFragmentActivity.this.getString(R.string.Message_Vitals_Unavailable), Toast.LENGTH_LONG).show();
                        }
                    });
                    changeCustomTabImage(mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_vitals_gy_v2, R.color.text_btn_disable);
                }
            }

            // For viewers, and for any camera whose mAlive is 2, the talk tab is greyed and
            // blocked and the settings flag is cleared. Talk authority then re-enables the tab
            // with the normal icon. For example, a viewer with mTwoWayAuthority ends up with a
            // clickable talk tab but no settings button.
            if ((!(mMyUid.equals(mUid)) && i == 2) || (mAlive == 2 && i == 2)) {
                View child = mTabHost.getTabWidget().getChildAt(i);
                child.setClickable(false);
                mSettingable = false;
                if (i == 2) {
                    changeCustomTabImage(mTabHost.getTabWidget().getChildAt(i), R.drawable.ic_tab_icon_talk_gy_v2, R.color.text_btn_disable);
                    if (mTwoWayAuthority) {
                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(i), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                        child.setClickable(true);
                    }
                }
            }
        }
    }

    /**
     * true opens the session, except on RING and RING_PRO which skip session setup, and starts the
     * mic. false stops the mic and closes the session. The live fragment, when it is the current
     * content, then redraws its talk view.
     */
    public void startTwoWay(boolean isChanged) {
        if (isChanged) {
            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO) {
                twowayInit();
            }
            mNAudioRecord.startMic();
            isTwowayAudioEnable = true;
        } else {
            mNAudioRecord.stopMic();
            isTwowayAudioEnable = false;
            if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO) {
                twowayClose();
            }
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        if (fragment instanceof GoLiveFragment_2) {
            final GoLiveFragment_2 mGoLiveFragment = (GoLiveFragment_2) fragment;
            mGoLiveFragment.setTwoWayView();
        }
    }

    /**
     * Mutes or unmutes both the alarm and the music stream, with no UI flags.
     */
    public void voiceMute(boolean mute) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mute) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        } else {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, 0);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    public void babyCamStartTwoway() {
        // only owner and authorized user can start twoway function
        if (mMyUid.equals(mUid) || !mIsShared || mTwoWayAuthority) {
                // Do not start again while a lullaby is playing
                if (mLullabyPin == 1 || mLullabyPin == 2){
                    Toast.makeText(getApplicationContext(), getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The check above also lets viewers of an unshared camera through. The camera is
                // asked for its lullaby state before talk toggles.
                mTestAPI.getBabyCamStatus(mVsHost, mUid, mSN, mVsToken, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // Replies while paused, or empty replies, are dropped.
                        if (mPause || result == null) return;

                        try {
                            String p = result.getString("pin");
                            if (p.equals("1")) {
                                // Lullaby playing
                                twowayEnable(false);
                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                Toast.makeText(
                                        getApplicationContext(),
                                        getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                babyMomentsViewModel.setLullaby(1);
                                mLullabyPin = 1;
                            }
                            else if (result.getString("pin").equals("2")) {
                                // Lullaby playing
                                twowayEnable(false);
                                mTabHost.getTabWidget().getChildAt(2).setClickable(true);
                                Toast.makeText(
                                        getApplicationContext(),
                                        getText(R.string.twoway_lullaby_playing), Toast.LENGTH_SHORT).show();
                                babyMomentsViewModel.setLullaby(2);
                                mLullabyPin = 2;
                            }
                            else {
                                babyMomentsViewModel.setLullaby(0);
                                mLullabyPin = 0;

                                mFuncSelected = !mFuncSelected;
                                if (mTwowayAudioIp != null) {
                                    if (mFuncSelected) {
                                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_r_v2, R.color.tab_red);
                                        // Here the lullaby value also signals talk: 3 when talk
                                        // starts and 4 when it stops, next to 0 to 2 for the pin.
                                        babyMomentsViewModel.setLullaby(3);
                                        startTwoWay(mFuncSelected);
                                    } else {
                                        changeCustomTabImage(mTabHost.getTabWidget().getChildAt(2), R.drawable.ic_tab_icon_talk_v2, R.color.tab_unselected);
                                        babyMomentsViewModel.setLullaby(4);
                                        startTwoWay(mFuncSelected);
                                        ipCamViewModel.setIsChecked(0);
                                    }
                                }
                                // The selected state follows the toggle even when no address was
                                // cached and the mic was not touched.
                                mTabHost.getTabWidget().getChildAt(2).setSelected(mFuncSelected);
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

    }

    /**
     * Looks up the icon and label inside a tab view built by getCustomTab. An rid of 0 keeps the
     * current icon and only recolours the label.
     */
    private void changeCustomTabImage(View view, int rid, int colorId) {
        ImageView imageView = (ImageView) view.findViewById(R.id.custom_tab_img_icon);
        TextView textView = (TextView) view.findViewById(R.id.text);

        if (rid != 0) {
            imageView.setImageResource(rid);
        }
        textView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Draws the unread badge on the fourth tab. With moments on, the number shows unless the text
     * is "0". With moments off, only the circle shows.
     */
    public void changeCustomTabImage_Moments(String num, int colorId) {

        FrameLayout circleLayout = (FrameLayout)  mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.layoutUnreadCircle);
        TextView unreadNum = (TextView)  mTabHost.getTabWidget().getChildAt(3).findViewById(R.id.unreadNum);

        if (mMomentsEnable){
            circleLayout.setVisibility(View.VISIBLE);
            unreadNum.setVisibility(View.VISIBLE);
            unreadNum.setText(num);
            if (num.equals("0")){
                unreadNum.setVisibility(View.GONE);
            }
        }
        else {
            //Disable moments - Show circle only, no number
            circleLayout.setVisibility(View.VISIBLE);
            unreadNum.setVisibility(View.GONE);
        }
        // The count is zeroed after every draw, so the next fetch counts from 0.
        mDiaryUnRead = 0;

    }

    /**
     * Changes only the talk tab's look, red or normal. Clickability, the toggle and the audio are
     * left as they are.
     */
    public void changeTalkImage(boolean toRed){
        if (toRed){
            ImageView imageView = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.custom_tab_img_icon);
            TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.text);
            imageView.setImageResource(R.drawable.ic_tab_icon_talk_r_v2);
            textView.setTextColor(getResources().getColor(R.color.tab_red));

        }
        else {
            ImageView imageView = (ImageView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.custom_tab_img_icon);
            TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(2).findViewById(R.id.text);
            imageView.setImageResource(R.drawable.ic_tab_icon_talk_v2);
            textView.setTextColor(getResources().getColor(R.color.tab_unselected));
        }
    }
    /**
     * True between startTwoWay(true) and startTwoWay(false) or twowayStopper.
     */
    public boolean getIsTwowayOpen() {
        return isTwowayAudioEnable;
    }

    /**
     * Inflates the shared tab layout. Its icon and label ids are the ones changeCustomTabImage
     * looks up later.
     */
    private View getCustomTab(int imageId, String text) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.ipcampage_customer_tab, null);

        ImageView imgIcon = (ImageView) view.findViewById(R.id.custom_tab_img_icon);
        TextView txtName = (TextView) view.findViewById(R.id.text);

        if (imageId != 0)
            imgIcon.setImageResource(imageId);
        txtName.setText(text);
        return view;
    }

    public void hideCustomActionBar(boolean isHide) {
        if (isHide)
            mToolbar.setVisibility(View.GONE);
        else
            mToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 before the tab host is bound or laid out.
     */
    public int getTabHostHeight() {
        return mTabHost != null ? mTabHost.getHeight() : 0;
    }

    public void hideCustomTab(boolean isHide) {
        if (isHide)
            mTabHost.setVisibility(View.GONE);
        else
            mTabHost.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the toolbar views. The settings button is hidden for viewers, for cameras whose mAlive
     * is 2, and when setFragments cleared mSettingable.
     */
    private void setCustomActionBar() {
        mToolbar = (ConstraintLayout) findViewById(R.id.livePageToolbar_new);
        mTitle = (TextView) findViewById(R.id.toolbar_title_new);
        mTitle.setText(mCameraName);
        mSettingButton = (ImageButton) findViewById(R.id.setting_button);
        if (!mSettingable || mAlive == 2 || !mMyUid.equals(mUid)) {
            mSettingButton.setVisibility(View.INVISIBLE);
        }
        mImgBabyEdit = (ImageButton) findViewById(R.id.baby_edit_button);
        mline = findViewById(R.id.divider);
    }

    /**
     * Opens settings with the intent built in setFragments. The stream is not stopped, and
     * mBackFromSetting makes the next onResume refresh the diary tab.
     */
    public void settingButtonHandler(View v) {
        GoLiveFragment_2.mIsPhoneLivePage = false;//now need to go to settings
        mGlobalApplication.setStopStream(false);
        mBackFromSetting = true;
        startActivity(mSettingIntent);
        mGlobalApplication.set_fh_startTo(0);
    }

    /**
     * Toolbar back. On the live tab it leaves playback with mode 1 for every type. Outside
     * playback, and on every other tab, it stops the stream and closes the page.
     */
    public void backButtonHandler(View v) {
        final String tabTag = mTabHost.getCurrentTabTag();
        if (tabTag.equals("tab1")) {
            GoLiveFragment_2 fragment = (GoLiveFragment_2) getSupportFragmentManager().findFragmentByTag(tabTag);
            if (fragment.getPlayMode() == 2 || GoLiveFragment_2.mPlayback30Click) {
                fragment.switchPlayMode(1);
            } else {
                mGlobalApplication.setStopStream(true);
                GoLiveFragment_2.gIsNeedToSleep = true;
                GoLiveFragment_2.mIsPhoneLivePage = false;//now need to go to Monitors
                finish();
            }
        } else {
            mGlobalApplication.setStopStream(true);
            GoLiveFragment_2.gIsNeedToSleep = true;
            GoLiveFragment_2.mIsPhoneLivePage = false;//now need to go to Monitors
            finish();
        }
    }

    /**
     * Shows the bottom edit sheet for the diary name and birthday. Save opens a BabyEditDialog,
     * and only its edit choice sends the new values. Labels switch to pet wording for
     * BRADETRO_MIBO.
     */
    public void editbabyButtonHandler(View v){


        AlertDialog.Builder builder;
        // The sheet uses the BottomDialog style and is later pinned to the bottom at full width.
        builder = new AlertDialog.Builder(this, R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_moments_edit, null);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(layout, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // Save starts disabled. Typing or opening a date picker enables it.
        mMomentsSaveEnable = false;

        ImageButton btnClose = layout.findViewById(R.id.dialog_baby_edit_img_close);
        EditText editName = layout.findViewById(R.id.dialog_baby_edit_edit_name);
        TextView year = layout.findViewById(R.id.dialog_baby_edit_text_year);
        TextView month = layout.findViewById(R.id.dialog_baby_edit_text_month);
        TextView day = layout.findViewById(R.id.dialog_baby_edit_text_day);

        Button btnCancel = layout.findViewById(R.id.dialog_baby_edit_btn_cancel);
        Button btnSave = layout.findViewById(R.id.dialog_baby_edit_btn_save);

        TextView title = layout.findViewById(R.id.dialog_baby_edit_text_title);
        TextView name = layout.findViewById(R.id.dialog_baby_edit_text_name);
        TextView birthday = layout.findViewById(R.id.dialog_baby_edit_text_birthday);

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            title.setText(R.string.Settings_Pet_Diary_Title);
            name.setText(R.string.Settings_Pet_Diary_Name);
            birthday.setText(R.string.Settings_Pet_Diary_Birthday);
        } else {
            title.setText(R.string.Settings_Video_Diary_Title);
            name.setText(R.string.Settings_Video_Diary_Name);
            birthday.setText(R.string.Settings_Video_Diary_Birthday);
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and Cancel both drop a picked date by resetting the pending birthday to
                // the stored one.
                mEditBabyBirthday = mBabyBirthday;
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditBabyBirthday = mBabyBirthday;
                dialog.dismiss();
            }
        });

        // The current name appears only as a hint, and the pending name starts as that name. A
        // save after only a date change therefore sends the existing name.
        editName.setHint(mBabyName);
        mMomentsEditName = mBabyName;

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Any deletion greys Save even
                // when text remains, and any insertion enables it. The pending name follows the
                // text either way.
                if(count == 0) {
                    mMomentsEditName = s.toString();
                    mMomentsSaveEnable = false;
                    btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_gray));
                } else {
                    mMomentsEditName = s.toString();
                    mMomentsSaveEnable = true;
                    btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The pending birthday starts as the stored one, so the fields below show the saved date.
        mEditBabyBirthday = mBabyBirthday;

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
        // The birthday seconds and the offset are both turned into milliseconds and formatted in
        // UTC, so the fields show the date at that offset. For example, 1700006400 s with an
        // offset of 28800 s formats the instant 1700035200000 ms.
        calendar.setTimeInMillis(mEditBabyBirthday * 1000 + myBradetroApplocation.getTimeOffset() * 1000);
        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        year.setText(yearFormat.format(calendar.getTime()));
        month.setText(monthFormat.format(calendar.getTime()));
        day.setText(dayFormat.format(calendar.getTime()));

        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time, not at the stored birthday.
                long curr = System.currentTimeMillis();
                DateTimeDialogBottom datetimeDialog = new DateTimeDialogBottom(IpCamFragmentActivity.this, curr, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                datetimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = datetimeDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                datetimeDialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                    @Override
                    public void dialogTimeValue(long time) {
                        // the day shown below (the picked time plus the offset), stored in
                        // seconds as its 0:00 UTC
                        long timestamp = (time + mGlobalApplication.getTimeOffset() * 1000) / 86400000;
                        // Floors to whole days. For example, a time of 1700000000000 ms with an
                        // offset of 28800 s gives 1700028800000 / 86400000 = 19676, which is
                        // stored as 19676 * 86400 = 1700006400 s.
                        mEditBabyBirthday = timestamp * 86400;

                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
                        // The fields show the picked time shifted by the offset, the same day that
                        // the stored value encodes.
                        calendar.setTimeInMillis(time + myBradetroApplocation.getTimeOffset() * 1000);
                        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        year.setText(yearFormat.format(calendar.getTime()));
                        month.setText(monthFormat.format(calendar.getTime()));
                        day.setText(dayFormat.format(calendar.getTime()));
                    }
                });
                datetimeDialog.show();
                // The attributes are applied after show, with the full-width, bottom-aligned
                // params copied above.
                window.setAttributes(lp);

                // Opening a picker enables Save even if no date is then picked.
                mMomentsSaveEnable = true;
                btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
            }
        });

        // The month field opens the same picker with the same handling as the year field.
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curr = System.currentTimeMillis();
                DateTimeDialogBottom datetimeDialog = new DateTimeDialogBottom(IpCamFragmentActivity.this, curr, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                datetimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = datetimeDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                datetimeDialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                    @Override
                    public void dialogTimeValue(long time) {
                        long timestamp = (time + mGlobalApplication.getTimeOffset() * 1000) / 86400000;
                        mEditBabyBirthday = timestamp * 86400;
                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
                        calendar.setTimeInMillis(time + myBradetroApplocation.getTimeOffset() * 1000);
                        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        year.setText(yearFormat.format(calendar.getTime()));
                        month.setText(monthFormat.format(calendar.getTime()));
                        day.setText(dayFormat.format(calendar.getTime()));
                    }
                });
                datetimeDialog.show();
                window.setAttributes(lp);

                mMomentsSaveEnable = true;
                btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
            }
        });

        // The day field also opens the same picker with the same handling.
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long curr = System.currentTimeMillis();
                DateTimeDialogBottom datetimeDialog = new DateTimeDialogBottom(IpCamFragmentActivity.this, curr, false, DateTimeDialogBottom.DateTimeDialogForm.DateOnly);
                datetimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = datetimeDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                datetimeDialog.setDateTimeDialogListener(new DateTimeDialogBottom.DateTimeDialogListener() {
                    @Override
                    public void dialogTimeValue(long time) {
                        long timestamp = (time + mGlobalApplication.getTimeOffset() * 1000) / 86400000;
                        mEditBabyBirthday = timestamp * 86400;
                        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                        SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
                        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        MyBradeTroGlobalVariable myBradetroApplocation = (MyBradeTroGlobalVariable) getApplicationContext();
                        calendar.setTimeInMillis(time + myBradetroApplocation.getTimeOffset() * 1000);
                        yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                        year.setText(yearFormat.format(calendar.getTime()));
                        month.setText(monthFormat.format(calendar.getTime()));
                        day.setText(dayFormat.format(calendar.getTime()));
                    }
                });
                datetimeDialog.show();
                window.setAttributes(lp);

                mMomentsSaveEnable = true;
                btnSave.setBackground(getResources().getDrawable(R.drawable.btn_solid_blue));
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while Save is disabled does nothing. Otherwise a BabyEditDialog asks for
                // confirmation: cancel closes both dialogs, and edit sends the change.
                if(mMomentsSaveEnable) {
                    BabyEditDialog babyEditDialog = new BabyEditDialog(IpCamFragmentActivity.this, mBradeTroType);
                    android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
                    Window editWindow = babyEditDialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    babyEditDialog.setDialogListener(new BabyEditDialog.BabyEditDialogListener() {
                        @Override
                        public void dialogCancelValue() {
                            // Clears only the pending name. The stored name and the pending
                            // birthday stay as they are.
                            mMomentsEditName = "";
                            babyEditDialog.dismiss();
                            dialog.dismiss();
                        }

                        @Override
                        public void dialogEditValue() {
                            String utf8String = "";

                            // UTF-8 bytes are sent as an ISO8859-1 string
                            try {
                                utf8String = new String(mMomentsEditName.getBytes("UTF-8"), "ISO8859-1");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }

                            // The payload is the re-encoded name and the birthday in seconds.
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("name", utf8String);
                                obj.put("birthday", mEditBabyBirthday);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The type code is chosen by camera type: "26" for BRADETRO_MIBO and
                            // "24" for every other type.
                            String vca_type = mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ? "26" : "24";
                            // The payload is sent as a string under key "vca_detail" for this
                            // camera, using the owner uid and cid.
                            mTestAPI.setVcaCommunicate(mUid, mCid, vca_type, "vca_detail", obj.toString(), new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    if (mPause)
                                        return;
                                    // A 401 status from the shared HTTP manager drops the login.
                                    // Account, password and both hashes are removed from the
                                    // Logout preferences and blanked in LoginSharedPreferences,
                                    // the camera list cache is reset, and LoginActivity opens for
                                    // a re-login before closeActivity runs.
                                    if (HttpClientManager.https_code == 401) {
                                        SharedPreferences prefer = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefer.edit();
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

                                        Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("RESULT_CODE_RELOGIN", true);

                                        startActivity(intent);
                                        MyBradeTroGlobalVariable.closeActivity();

                                        return;
                                    }

                                    // Only the name is copied back. mBabyBirthday keeps its
                                    // previous value here.
                                    mBabyName = String.valueOf(mMomentsEditName);

                                    mMomentsEditName = "";

                                    // Sets the edit flag in the view model to 1, so listeners of
                                    // the diary view model can see the change.
                                    babyMomentsViewModel.setIsEditted(1);

                                    // The toolbar shows the diary title formatted with the new
                                    // name.
                                    String title = String.format(getResources().getString(R.string.Video_Diary_Title), mBabyName);

                                    mTitle.setText(title);

                                    babyEditDialog.dismiss();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFail() {
                                    if (mPause)
                                        return;
                                    if (HttpClientManager.https_code == 401) {
                                        SharedPreferences prefer = getSharedPreferences("Logout", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefer.edit();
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

                                        Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("RESULT_CODE_RELOGIN", true);

                                        startActivity(intent);
                                        MyBradeTroGlobalVariable.closeActivity();

                                        return;
                                    }
                                    // Other failures leave both dialogs open and show a toast.
                                    Toast.makeText(IpCamFragmentActivity.this, "Sending Failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                    });
                    // The attributes are applied after show, as with the other dialogs here.
                    babyEditDialog.show();
                    editWindow.setAttributes(lp);
                }
            }
        });

        builder.setView(layout);
        dialog.show();
  }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the talk toggle is saved. onCreate restores it before the tabs are built.
        outState.putBoolean("mFuncSelected", mFuncSelected);
        super.onSaveInstanceState(outState);
    }

	/**
	 * Sets the settings icon: red while the firmware is behind the latest version, normal
	 * otherwise. SOLO_PRO compares the gateway versions held here, and other types compare the
	 * camera firmware stored on the application. When behind, the icon turns red at once and the
	 * camera config is fetched to confirm; an up-to-date page sends no request.
	 */
	private void checkCameraFirmware(){
		if(mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
			if(mGWVersion<mGWLatest_Version){
				mSettingButton.setImageResource(R.drawable.icon_live_red_set);
				mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
					@Override
					public void onComplete(CameraConfigData config) {
						if (mPause) {
							return;
						}
						// The same 401 handling as the diary save: login data is cleared and
						// LoginActivity opens.
						if(HttpClientManager.https_code==401){
							SharedPreferences mSharedPreferences = getSharedPreferences("Logout", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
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
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN", true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
							return;
						}	
						
						
						// Gateway versions are doubles. Any exception while reading them,
						// including a null config, leaves the fields and the icon unchanged.
						double latestVersion = 0;
						double version = 0;
						try {
							latestVersion = config.getGWLatest_Version();
							version = config.getGWVersion();
							mGWVersion = version;
							mGWLatest_Version = latestVersion;
							mGlobalApplication.setSelectedCamGwFw(mGWVersion);
							mGlobalApplication.setSelectedCamGwFwLatest(mGWLatest_Version);
							// Only a strictly greater latest version keeps the red icon. Equal
							// versions show the normal one.
							if(latestVersion>version){
								mSettingButton.setImageResource(R.drawable.icon_live_red_set);
							}else{
								mSettingButton.setImageResource(R.drawable.icon_live_set);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						if(mPause){
							return;
						}
					// Other failures keep the red icon set before the request.
					if(HttpClientManager.https_code==401){
							SharedPreferences mSharedPreferences= getSharedPreferences("Logout", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putBoolean("logout",true);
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
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN",true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
						}
					}
				});
			}else{
				mSettingButton.setImageResource(R.drawable.icon_live_set);
			}
		}else{
			// Reads from the application, which onCreate fills only on the stored-item path.
			if(mGlobalApplication.getSelectedCamFw()<mGlobalApplication.getSelectedCamFwLatest()){
				mSettingButton.setImageResource(R.drawable.icon_live_red_set);
				mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
					@Override
					public void onComplete(CameraConfigData config) {
						if (mPause) {
							return;
						}
						if(HttpClientManager.https_code==401){
							SharedPreferences mSharedPreferences = getSharedPreferences("Logout", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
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
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN", true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
							return;
						}
						float latestVersion = 0;
						float version = 0;
						try {
							// The versions arrive as strings. A value that does not parse as a
							// float throws and is caught below. For example, "130.5" against "129"
							// keeps the icon red.
							latestVersion = Float.parseFloat(config.getLatestVersion());
							version = Float.parseFloat(config.getVersion());
							mFwVersion = version;
							mFwLatestVersion = latestVersion;
							mGlobalApplication.setSelectedCamFw(mFwVersion);
							mGlobalApplication.setSelectedCamFwLatest(mFwLatestVersion);

							if (latestVersion > version) {
								mSettingButton.setImageResource(R.drawable.icon_live_red_set);
							} else {
								mSettingButton.setImageResource(R.drawable.icon_live_set);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						if (mPause) {
							return;
						}
						if (HttpClientManager.https_code == 401) {
							SharedPreferences mSharedPreferences = getSharedPreferences("Logout", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = mSharedPreferences.edit();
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
							Intent intent = new Intent(IpCamFragmentActivity.this, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RESULT_CODE_RELOGIN", true);
							startActivity(intent);
							MyBradeTroGlobalVariable.closeActivity();
						}
					}
				});
			}else{
				mSettingButton.setImageResource(R.drawable.icon_live_set);
			}
		}
	}

	/**
	 * Runs only for configuration changes that the activity handles itself instead of being
	 * recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}

	/**
	 * Landscape sets fullscreen and portrait clears it. Any other orientation value changes
	 * nothing.
	 */
	private void changeLayout(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Sets up the diary tab for BABYCAM, BABYCAM_PRO and MIBO. Owners get a moments fetch while
	 * moments are on, and a tap handler that acts on mDiaryStatus at tap time. Viewers get a
	 * handler that does nothing, which also keeps the tab from switching.
	 */
	private void setBabyMoments() {
		if(mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM||mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
			changeCustomTabImage(this.mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_moments_v2, R.color.tab_unselected);
		}else if(mBradeTroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
			changeCustomTabImage(this.mTabHost.getTabWidget().getChildAt(3), R.drawable.ic_tab_icon_pet_v2, R.color.tab_unselected);
		}
        if(mMyUid.equals(mUid)) {
            // DIARY_AD means moments are off, so there is no fetch. The tap handler below opens
            // the ad screen instead.
            if (mDiaryStatus != DIARY_AD) {
            	if(mMomentsEnable){
					if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
						mTestAPI.getBabyMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
							@Override
							public void onComplete(JSONObject response) {
								if (mPause) {
									return;
								}
								try {
									mBabyName = response.getString("name");
									mBabyBirthday = response.optLong("birthday");
									mBabyEnable = response.getString("enable");
									if (mBabyName.isEmpty()) {
										mDiaryStatus = DIARY_UNSETTING;
									} else {
										mDiaryStatus = DIARY_ENABLE;
										JSONArray array = response.getJSONArray("video_list");
										mGlobalApplication.setMomentsList(array);
										// These counts add to whatever the counters hold at this
										// point. They are not cleared before the loop as in
										// onResume.
										for (int i = 0; i < array.length(); i++) {
											if (array.getJSONObject(i).optInt("is_video") == 0 && array.getJSONObject(i).optInt("read") == 0) {
												mDiaryMessageUnRead++;
											}
											if (array.getJSONObject(i).optInt("read") == 0) {
												mDiaryUnRead++;
											}
										}
										// The same cap as elsewhere: more than 99 shows "99+".
										String displayUnread = mDiaryUnRead > 99 ? "99+" : String.valueOf(mDiaryUnRead);
										changeCustomTabImage_Moments(displayUnread, mDiaryUnRead);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFail() {
							}
						});
					} else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
						mTestAPI.getPetMoments(mSN, new TestAPI.TestAPICallback<JSONObject>() {
							@Override
							public void onComplete(JSONObject response) {
								if (mPause) {
									return;
								}
								try {
									mBabyName = response.getString("name");
									mBabyBirthday = response.optLong("birthday");
									mBabyEnable = response.getString("enable");
									if (mBabyName.isEmpty()) {
										mDiaryStatus = DIARY_UNSETTING;
									} else {
										mDiaryStatus = DIARY_ENABLE;
										JSONArray array = response.getJSONArray("video_list");
										mGlobalApplication.setMomentsList(array);
										for (int i = 0; i < array.length(); i++) {
											if (array.getJSONObject(i).optInt("is_video") == 0 && array.getJSONObject(i).optInt("read") == 0) {
												mDiaryMessageUnRead++;
											}
											if (array.getJSONObject(i).optInt("read") == 0) {
												mDiaryUnRead++;
											}
										}
										String displayUnread = mDiaryUnRead > 99 ? "99+" : String.valueOf(mDiaryUnRead);
										changeCustomTabImage_Moments(displayUnread, mDiaryUnRead);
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
				}else{
					// With moments off, the ad state is set, so a tap opens the ad screen.
					mDiaryStatus=DIARY_AD;
				}
            }
            mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The status is checked at tap time, so a fetch that finishes later changes
                    // where the next tap goes.
                    if (mDiaryStatus == DIARY_ENABLE) {
						changeLayout(3);
                    }else if (mDiaryStatus == DIARY_UNSETTING) {
						GoLiveFragment_2.mIsPhoneLivePage = false;
						Intent intent = new Intent(IpCamFragmentActivity.this, MomentsSettingsActivity.class);
						intent.putExtra("uid", mUid);
						intent.putExtra("cid", mCid);
						intent.putExtra("sn", mSN);
						// Request code 1. onActivityResult reads the tab, the name and the
						// birthday from the reply.
						startActivityForResult(intent,1);
                    }else if(mDiaryStatus==DIARY_AD) {
						GoLiveFragment_2.mIsPhoneLivePage = false;
						Intent intent = new Intent(IpCamFragmentActivity.this, MomentsAdActivity.class);
						intent.putExtra("uid", mUid);
						intent.putExtra("sn", mSN);
						startActivity(intent);
					}
                }
            });
        }else{
            // An empty listener replaces the tab's own click handling, so a viewer's tap neither
            // switches tabs nor opens anything.
            mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

	public void setBabyName(String name){
		mBabyName=name;
	}

	public String getBabyName(){
		return mBabyName;
	}

	/**
	 * Lets other code overwrite the message counter that the moments fetches fill.
	 */
	public void setMsgUnRead(int diaryMessageUnRead){
		mDiaryMessageUnRead=diaryMessageUnRead;
	}

	public int getMsgUnRead(){
		return mDiaryMessageUnRead;
	}

	public String getBabyEnable(){
		return mBabyEnable;
	}
    
    public String getUid(){
        return mUid;
    }
    
    public String getCid(){
    	return mCid;
    }

	/**
	 * Reacts to page-id changes in the diary view model. Pages 0 to 2 restore the camera title and
	 * hide the diary edit controls, and show settings only to the owner of a camera whose mAlive
	 * is not 2. Page 3 shows the diary title, the edit button and the divider for diary types.
	 * Other ids change nothing.
	 */
	private void observerData() {
		babyMomentsViewModel.getPageId().observe(this, position -> {
			switch (position) {
				case 0:
				case 1:
				case 2:
					mTitle.setText(mCameraName);
					mImgBabyEdit.setVisibility(View.GONE);
					mline.setVisibility(View.GONE);
					if (mAlive == 2) {
						mSettingButton.setVisibility(View.INVISIBLE);
					} else {
						if (mMyUid.equals(mUid)) {
							mSettingButton.setVisibility(View.VISIBLE);
						} else {
							mSettingButton.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 3:
					if(mIsBabyCam){
						mImgBabyEdit.setVisibility(View.VISIBLE);
						mline.setVisibility(View.VISIBLE);
						// The diary title is a format string filled with the current name, which
						// may still be null before any fetch.
						String formatText = String.format(getResources().getString(R.string.Video_Diary_Title), mBabyName);
						mTitle.setText(formatText);
						mSettingButton.setVisibility(View.INVISIBLE);
					}
					break;
			}
		});
	}

	public boolean getNowOnAirTwoWayEnable() {
        return mNowOnAirTwoWayEnable;
    }

	public BabyMomentsViewModel getBabyMomentsViewModel() {
		return babyMomentsViewModel;
	}

	/**
	 * Fetches the talk address only when none is cached. For RING, RING_PRO and SOLO, the reply
	 * then calls twowayEnable(false), which greys the talk tab.
	 */
	private void getTwowayIpPort() {
        if(mTwowayAudioIp==null){
        	mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
				@Override
				public void onComplete(ArrayList<String> response) {
					if(mPause){
					    return;
                    }
                    // Index 0 of the reply is the host and index 1 the port. Both are used by
                    // twowayInit.
                    mTwowayAudioIp = response.get(0);
                    mTwowayAudioPort = response.get(1);
					if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
						twowayEnable(false);
					}
                }
				@Override
				public void onFail() {
					DBLog.d(TAG, "getTwowayAudioUrl onFail");
				}
			});
        }
	}

	/**
	 * Updates the plan days and the VCA list in the fields and in the shared Bundle. The settings
	 * intent and mMomentsEnable are not recomputed.
	 */
	public void updateCameraInfo(int PlanDays, ArrayList<Integer> VcaArray) {
		mPlanDays = PlanDays;
		mVcaArray = VcaArray;
		data.putInt("plandays", mPlanDays);
        data.putIntegerArrayList("vca_array", mVcaArray);
	}

    /**
     * Starts the mobile-camera upload. Without the overlay permission it records status 6 and
     * opens the permission guide; onStart later registers if the status has become 2 or 4. With
     * the permission and a non-zero plan value, it registers at once.
     */
    public void goUploadMobile() {
        if (!Settings.canDrawOverlays(this)) {
            MainFragmentActivity.gFirstMobileStatus = 6;
            Intent intent = new Intent();
            intent.setClass(this, GuidePermissionOverlayActivity.class);
            startActivity(intent);
        } else {
            if (mPlanDays == 0) {
                SecureRandom ran = new SecureRandom();
                // nextInt(9) returns 0 to 8, so the <= 6 branch is taken 7 times in 9. Without a
                // plan, an unused free trial opens FreeTrialActivity in that branch and registers
                // otherwise. A used trial registers in that branch and shows the plan dialog
                // otherwise.
                int randomNum = ran.nextInt(9);

                if (mFreeTrialUsed == 0) {
                    if (randomNum <= 6) {
                        Intent intent = new Intent(IpCamFragmentActivity.this, FreeTrialActivity.class);
                        intent.putExtra("sn", mSN);
                        intent.putExtra("insert", false);
                        intent.putExtra("cid", mCid);
                        intent.putExtra("uid", mUid);
                        intent.putExtra("tid", mTid);
                        startActivity(intent);
                    } else {
                        insert_mobile_camera();
                    }
                } else {
                    if (randomNum <= 6) {
                        insert_mobile_camera();
                    } else {
                        showPlanFullDialog();
                    }
                }
            } else {
                insert_mobile_camera();
            }
        }
    }

    /**
     * Builds the plan dialog with nine plan buttons carrying yearly labels and visible offer
     * badges. A monthly/yearly radio group stays hidden until "more" is tapped. Skip closes the
     * dialog and registers the camera anyway.
     */
    private void showPlanFullDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(IpCamFragmentActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout;

        // The web languages "de" and "fr" use the alternate layout, and every other language uses
        // the default one.
        if (!mGlobalApplication.getLanguageWeb().equals("de") && !mGlobalApplication.getLanguageWeb().equals("fr")) {
            layout = inflater.inflate(R.layout.dialog_mobilestream_pay_full, null);
        } else {
            layout = inflater.inflate(R.layout.dialog_mobilestream_pay_full_de, null);
        }
        mPlanDialog = builder.create();

        mPlanDialog.getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPlanDialog.setView(layout, 0, 0, 0, 0);
        mPlanDialog.setCanceledOnTouchOutside(false);

        final TextView text_skip = layout.findViewById(R.id.mobile_stream_pay_text_skip);
        text_skip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final TextView text_more = layout.findViewById(R.id.mobile_stream_pay_text_more);
        text_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        final Button btnPay1 = layout.findViewById(R.id.mobile_stream_pay_btn_1);
        final Button btnPay3 = layout.findViewById(R.id.mobile_stream_pay_btn_3);
        final Button btnPay7 = layout.findViewById(R.id.mobile_stream_pay_btn_7);
        final Button btnPay14 = layout.findViewById(R.id.mobile_stream_pay_btn_14);
        final Button btnPay30 = layout.findViewById(R.id.mobile_stream_pay_btn_30);
        final Button btnPay60 = layout.findViewById(R.id.mobile_stream_pay_btn_60);
        final Button btnPay90 = layout.findViewById(R.id.mobile_stream_pay_btn_90);
        final Button btnPay180 = layout.findViewById(R.id.mobile_stream_pay_btn_180);
        final Button btnPay365 = layout.findViewById(R.id.mobile_stream_pay_btn_365);

        final ConstraintLayout layoutOff1 = layout.findViewById(R.id.mobile_stream_pay_off_1);
        final ConstraintLayout layoutOff3 = layout.findViewById(R.id.mobile_stream_pay_off_3);
        final ConstraintLayout layoutOff7 = layout.findViewById(R.id.mobile_stream_pay_off_7);
        final ConstraintLayout layoutOff14 = layout.findViewById(R.id.mobile_stream_pay_off_14);
        final ConstraintLayout layoutOff30 = layout.findViewById(R.id.mobile_stream_pay_off_30);
        final ConstraintLayout layoutOff60 = layout.findViewById(R.id.mobile_stream_pay_off_60);
        final ConstraintLayout layoutOff90 = layout.findViewById(R.id.mobile_stream_pay_off_90);
        final ConstraintLayout layoutOff180 = layout.findViewById(R.id.mobile_stream_pay_off_180);
        final ConstraintLayout layoutOff365 = layout.findViewById(R.id.mobile_stream_pay_off_365);
        final ConstraintLayout layoutOffYear = layout.findViewById(R.id.mobile_stream_pay_off_year);

        // Yearly labels by default, matching the badges made visible below.
        btnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
        btnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
        btnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
        btnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
        btnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
        btnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
        btnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
        btnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
        btnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));

        layoutOff1.setVisibility(View.VISIBLE);
        layoutOff3.setVisibility(View.VISIBLE);
        layoutOff7.setVisibility(View.VISIBLE);
        layoutOff14.setVisibility(View.VISIBLE);
        layoutOff30.setVisibility(View.VISIBLE);
        layoutOff60.setVisibility(View.VISIBLE);
        layoutOff90.setVisibility(View.VISIBLE);
        layoutOff180.setVisibility(View.VISIBLE);
        layoutOff365.setVisibility(View.VISIBLE);
        layoutOffYear.setVisibility(View.INVISIBLE);

        final RadioGroup payGroup = layout.findViewById(R.id.mobile_stream_pay_group);
        // The two radio ids swap every label and flip the badges. Monthly hides the nine plan
        // badges and shows the yearly one, and yearly does the reverse.
        RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.mobile_stream_pay_group_month:
                        btnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "1", "1.95"));
                        btnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "3", "3.95"));
                        btnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "7", "5.95"));
                        btnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "14", "14.95"));
                        btnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "30", "19.95"));
                        btnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "60", "24.95"));
                        btnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "90", "29.95"));
                        btnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "180", "44.95"));
                        btnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "365", "69.95"));

                        layoutOff1.setVisibility(View.INVISIBLE);
                        layoutOff3.setVisibility(View.INVISIBLE);
                        layoutOff7.setVisibility(View.INVISIBLE);
                        layoutOff14.setVisibility(View.INVISIBLE);
                        layoutOff30.setVisibility(View.INVISIBLE);
                        layoutOff60.setVisibility(View.INVISIBLE);
                        layoutOff90.setVisibility(View.INVISIBLE);
                        layoutOff180.setVisibility(View.INVISIBLE);
                        layoutOff365.setVisibility(View.INVISIBLE);
                        layoutOffYear.setVisibility(View.VISIBLE);
                        break;
                    case R.id.mobile_stream_pay_group_year:
                        btnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
                        btnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
                        btnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
                        btnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
                        btnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
                        btnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
                        btnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
                        btnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
                        btnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));

                        layoutOff1.setVisibility(View.VISIBLE);
                        layoutOff3.setVisibility(View.VISIBLE);
                        layoutOff7.setVisibility(View.VISIBLE);
                        layoutOff14.setVisibility(View.VISIBLE);
                        layoutOff30.setVisibility(View.VISIBLE);
                        layoutOff60.setVisibility(View.VISIBLE);
                        layoutOff90.setVisibility(View.VISIBLE);
                        layoutOff180.setVisibility(View.VISIBLE);
                        layoutOff365.setVisibility(View.VISIBLE);
                        layoutOffYear.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
        payGroup.setOnCheckedChangeListener(checkedChangeListener);

        text_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlanDialog.dismiss();
                insert_mobile_camera();
            }
        });

        text_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payGroup.setVisibility(View.VISIBLE);
                // Checking yearly fires the listener above, which rewrites the labels and badges
                // to their default state.
                payGroup.check(R.id.mobile_stream_pay_group_year);
                text_more.setVisibility(View.INVISIBLE);
            }
        });

        // The offer labels are visible only in yearly mode: bill type "0" is yearly, "1" monthly.
        btnPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff1.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                // The plan page URL is built from the server host resource, the web language, the
                // user id, the camera id, this button's alert_pid and the bill type. For example,
                // with yearly selected the query ends "?alert_pid=2&bill_type_chosen=0".
                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=2&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        // The remaining buttons differ only in which badge they check and in their alert_pid.
        btnPay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff3.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=3&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff7.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=4&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff14.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=301&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff30.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=5&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff60.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=302&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff90.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=303&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff180.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=304&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });
        btnPay365.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billType;
                if (layoutOff365.getVisibility() == View.VISIBLE) {
                    billType = "0";
                } else {
                    billType = "1";
                }

                String uploadUrl = getString(R.string.host_server_ip) + "/"
                        + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/"
                        + mGlobalApplication.getMyUid()
                        + "/"
                        + mCid
                        + "?alert_pid=305&bill_type_chosen=" + billType;
                Intent intent = new Intent(IpCamFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", uploadUrl);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mPlanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The layout params are applied after show: full width, bottom-aligned, with no decor
        // padding.
        if (mPlanDialog != null && !mPlanDialog.isShowing()) {
            mPlanDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window ww = mPlanDialog.getWindow();

            params.copyFrom(ww.getAttributes());
            mPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            ww.setAttributes(params);
        }

        // Hides the registration progress dialog if it was showing.
        showProgressDialog(false);

    }

    /**
     * Builds the spinner dialog without showing it. showProgressDialog shows and hides it.
     */
    private void setProgressDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View progressdialog = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(progressdialog,0,0,0,0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing before setProgressDialog. Showing also sets a transparent background and dims
     * the screen behind.
     */
    private void showProgressDialog(boolean show){
        if(mProgressDialog != null){
            if(show){
                mProgressDialog.show();
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }else{
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Registers this phone as a camera under the user's account with its serial, brand, model and
     * name. Result 1 opens MobileStreamActivity with the camera values and closes this page. Any
     * other result, or a failure, counts an attempt and schedules a retry.
     */
    private void insert_mobile_camera(){
        // Cleared first, so a later onStart does not start the registration again.
        MainFragmentActivity.gFirstMobileStatus = -1;
        showProgressDialog(true);
        // An empty name becomes the localised Mobile_Stream string, which is then sent and passed
        // on.
        if(mCameraName.isEmpty()){
            mCameraName = getString(R.string.Mobile_Stream);
        }
        mTestAPI.insertMobileCamera(mGlobalApplication.getMyUid(), mGlobalApplication.getMyRegId(), mSN, mMobileBrand, mMobileModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if(!mPause){
                    // optInt returns 0 when "result" is missing, which counts as a failed attempt.
                    int action = result.optInt("result");
                    if(action==1){
                        mInsertMobile = 0;
                        Intent intent = new Intent(IpCamFragmentActivity.this, MobileStreamActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("phone_name",mCameraName);
                        intent.putExtra("uid",mUid);
                        intent.putExtra("phone_sn",mSN);
                        intent.putExtra("phone_cid",mCid);
                        intent.putExtra("phone_host",mVsHost);
                        intent.putExtra("phone_token",mVsToken);
                        intent.putExtra("phone_days",mPlanDays);
                        intent.putExtra("phone_free_trail_used",mFreeTrialUsed);
                        intent.putExtra("phone_camid_sel",mMobileCameraId);
                        intent.putExtra("phone_tid",mTid_str);
                        intent.putExtra("remote_wake",0);
                        showProgressDialog(false);
                        // The stored time-zone list is searched for entries with this tid, and a
                        // match's BaseUtcOffset goes into the intent and the application. With
                        // several matches the last one wins. With none, or with a stored value
                        // that does not parse as an array, the intent carries no phone_timeoffset.
                        String data=getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getString("data", "");
                        try {
                            JSONArray jsonData=new JSONArray(data);
                            for(int i=0;i<jsonData.length();i++){
                                JSONObject event=jsonData.getJSONObject(i);
                                String tid=event.optString("tid");
                                if(mTid_str.equals(tid)){
                                    int baseUtcOffset=event.optInt("BaseUtcOffset");
                                    intent.putExtra("phone_timeoffset",baseUtcOffset);
                                    mGlobalApplication.setTimeOffset(event.optInt("BaseUtcOffset"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                        // This page closes right after starting the stream screen, which is
                        // started with CLEAR_TOP.
                        finish();
                    }else{
                        // The first failure moves the counter from 0 to 1 before the retry.
                        mInsertMobile = mInsertMobile +1;
                        retry_insert_mobile_camera();
                    }
                }
            }

            @Override
            public void onFail() {
                if(!mPause) {
                    mInsertMobile = mInsertMobile + 1;
                    retry_insert_mobile_camera();
                }
            }
        });
    }

    // Retries the registration after 5 seconds; gives up with an error dialog after a few attempts.
    private void retry_insert_mobile_camera(){
        // java.util.Timer calls run() on its own thread after 5000 ms, and the request is issued
        // from there. From a fresh counter: the first try fails (1), retry one fails (1 < 2, so
        // 2), and retry two fails (2 >= 2) and shows the error, for three requests in all.
        new Timer().schedule(new TimerTask()
        {
            public void run()
            {
                mTestAPI.insertMobileCamera(mGlobalApplication.getMyUid(), mGlobalApplication.getMyRegId(), mSN, mMobileBrand, mMobileModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // A reply while paused ends the retry chain with the counter as it stands.
                        if(!mPause) {
                            int action = result.optInt("result");
                            if (action == 1) {
                                mInsertMobile = 0;
                                Intent intent = new Intent(IpCamFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", mUid);
                                intent.putExtra("phone_sn", mSN);
                                intent.putExtra("phone_cid", mCid);
                                intent.putExtra("phone_host", mVsHost);
                                intent.putExtra("phone_token", mVsToken);
                                intent.putExtra("phone_days", mPlanDays);
                                intent.putExtra("phone_free_trail_used", mFreeTrialUsed);
                                intent.putExtra("phone_camid_sel", mMobileCameraId);
                                intent.putExtra("phone_tid", mTid_str);
                                intent.putExtra("remote_wake",0);
                                showProgressDialog(false);
                                String data=getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getString("data", "");
                                try {
                                    JSONArray jsonData=new JSONArray(data);
                                    for(int i=0;i<jsonData.length();i++){
                                        JSONObject event=jsonData.getJSONObject(i);
                                        String tid=event.optString("tid");
                                        if(mTid_str.equals(tid)){
                                            int baseUtcOffset=event.optInt("BaseUtcOffset");
                                            intent.putExtra("phone_timeoffset",baseUtcOffset);
                                            mGlobalApplication.setTimeOffset(event.optInt("BaseUtcOffset"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                // After two retries the progress dialog is hidden and the error
                                // dialog shown instead of scheduling more.
                                if (mInsertMobile >= 2) {
                                    showProgressDialog(false);
                                    showError();
                                } else {
                                    mInsertMobile = mInsertMobile + 1;
                                    retry_insert_mobile_camera();
                                }
                            }
                        }
                    }
                    @Override
                    public void onFail() {
                        if(!mPause) {
                            if (mInsertMobile >= 2) {
                                showProgressDialog(false);
                                showError();
                            } else {
                                mInsertMobile = mInsertMobile + 1;
                                retry_insert_mobile_camera();
                            }
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Resets the counter, so the next registration gets a full set of tries. Then shows a bottom
     * warning dialog whose button only dismisses it; onStart also dismisses it.
     */
    private void showError(){
        mInsertMobile = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View errorDialog = inflater.inflate(R.layout.dialog_info_warning, null);
        mobileErrorDialog = builder.create();
        mobileErrorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mobileErrorDialog.setView(errorDialog,0,0,0,0);
        mobileErrorDialog.setCanceledOnTouchOutside(false);

        TextView errorText = errorDialog.findViewById(R.id.dialog_info_warning_text);
        Button errorButton = errorDialog.findViewById(R.id.dialog_info_warning_btn);
        errorText.setText(getString(R.string.Toast_message_Error));
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileErrorDialog.dismiss();
            }
        });
        mobileErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mobileErrorDialog != null && !mobileErrorDialog.isShowing()) {
            mobileErrorDialog.show();
            Window window;
            WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
            window = mobileErrorDialog.getWindow();
            wl.copyFrom(window.getAttributes());
            mobileErrorDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }
        showProgressDialog(false);
    }
}
