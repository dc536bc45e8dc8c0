package com.bradetro.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.four_channels.FH_BackToLiveStatusItem;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Live-view page for a single camera on phones. It receives timeline, RTMP surface/status,
 * make-video dialog and MQTT callbacks.
 */
public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private static String TAG = "GoLiveFragment_2";
    private MyBradeTroGlobalVariable mGlobalApplication;
    private AudioManager audioManager;


    private View mView;
    private boolean mVoice;
    private boolean mGetJpg;
    private boolean mIsBgShow, mPause;
    private boolean mBoolPtzSending;

    private int mAlive, mTimeoffset;
    private int mIntTimeRuler, mPlanDays, mRealPlanDays;
    private int mSdcardInfo, mIsP2P, mIsLocalised, mP2PChannel, mOrientation;
    private int mMobileCameraId, mMobileType;
    private int mPTEnable;
    private String mCid, mUid, mMyUid, mSN, mTutkUid, mGwSn;
    private String mBrandName, mMobileModel;
    private String mGWCid, mVsToken, mVsHost, mVsId;
    private float mFwVersion, mFwLatestVersion;
    private double mGWVersion, mGWLatest_Version;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TimeZone mTimeZone;
    private String mImageUrl;

    private boolean mSdcardInform, mOwner, mPublish, mSubscribe;

    private ArrayList<Integer> mVcaArray;
    private ArrayList<Integer> mListFilterId;
    private boolean mGetCanned;
    private int mGetCannedStatus;
    private boolean mUpdateClick;
    private boolean mPt_enable;
    private boolean mTimeLineAlreadySetData;
    private boolean mIsLocalRecord = false;

    private boolean mPlayBackAuthority, mExportAuthority, mMobileAuthority;
    private boolean mIsLand, mTimeLiveCreated;
    private boolean mIsFwAlertOn, mIsStartFromNowOnAIr;
    private String mLullabyMode, mLullabyStatus;
    private int mFreeTrialUsed;
    private String mTid, mCameraName;

    private boolean mIsShare, mTwoWayAuthority;

    public static boolean mIsUploadMobile = false;
    public static boolean mIsGoMobile = false;
    public static boolean mFullScreenBackToPortrait = false;
    public static boolean mFullScreenClick = false;
    public static boolean mIsPhoneLivePage;
    private Integer mBatteryLevel, mWifi;

    private TestAPI mTestAPI;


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
                SharedPreferences Eva2PT_sp = getContext().getSharedPreferences("Eva2PT_Tips", 0);
                boolean dontShowEva2PT = Eva2PT_sp.getBoolean("dontShowAgain", false);
                if (!dontShowEva2PT)
                    show_pt_tips();
            } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                // Baby cams use their own preferences file, so dismissing one family's tip does
                // not hide the other's.
                SharedPreferences BabyCamPT_sp = getContext().getSharedPreferences("BabyCamPT_Tips", 0);
                boolean dontShowBabyCamPT = BabyCamPT_sp.getBoolean("dontShowAgain", false);
                if (!dontShowBabyCamPT)
                    show_pt_tips();
            }
        }

        return mView;
    }

}
