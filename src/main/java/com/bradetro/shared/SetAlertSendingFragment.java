package com.bradetro.shared;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.custom.CameraAlertSettingData;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.MaterialRangeBar.IRangeBarFormatter;
import com.bradetro.shared.widget.MaterialRangeBar.RangeBar;
import java.util.Timer;
import java.util.TimerTask;

public class SetAlertSendingFragment extends Fragment
{
    private static final int EDIT_MOTION_MASK_ACTIVITY = 1;
    private static final int EDIT_DANGEROUS_ZONE_ACTIVITY = 2;
    private static final int EDIT_ACTIVITY_ZONE_ACTIVITY = 3;
    /**
     * This code is negative and differs from the three ACTION_ result codes below.
     */
    private static final int ACTION_RESET_ACTIVITY_ZONE = -1;
    private static final int ACTION_FAILED = 1;
    private static final int ACTION_SUCCEED = 2;
    private static final int ACTION_TIMEOUT = 3;

    private ImageButton mVmdDelayInfoButton;
    /**
     * The Celsius and Fahrenheit limits describe the same range: -30 * 9/5 + 32 = -22 °F and 60 *
     * 9/5 + 32 = 140 °F. If one pair changes, the other must change with it.
     */
    private static float TEMPERATURE_C_MAX = 60;
    private static float TEMPERATURE_C_MIN = -30;
    private static float TEMPERATURE_F_MAX = 140;
    private static float TEMPERATURE_F_MIN = -22;
    private static float HUMIDITY_MAX = 94;
    private static float HUMIDITY_MIN = 6;
    private static float ILLUMINATION_MAX = 99999;
    private static float ILLUMINATION_MIN = 1;

    private static float TEMPERATURE_C_MAX_DEFAULT = 50;
    private static float TEMPERATURE_C_MIN_DEFAULT = 0;
    private static float HUMIDITY_MAX_DEFAULT = 90;
    private static float HUMIDITY_MIN_DEFAULT = 10;
    private static float ILLUMINATION_MAX_DEFAULT = 5000;
    private static float ILLUMINATION_MIN_DEFAULT = 100;

    /**
     * The humidity and illumination bar ends equal their range spans: 94 - 6 = 88 and 99999 - 1 =
     * 99998. They have to be updated whenever the matching MIN or MAX changes.
     */
    private static float TEMPERATURE_BAR_START = 0;
    private static float TEMPERATURE_BAR_END = 2000;
    private static float HUMIDITY_BAR_START = 0;
    private static float HUMIDITY_BAR_END = 88;
    private static float ILLUMINATION_BAR_START = 0;
    private static float ILLUMINATION_BAR_END = 99998;

    private String TAG = "SetAlertSendingFragment";

    private int mColorDisable = Color.rgb(192, 192, 192);
    /**
     * The time limit is 60 times the polling interval, because 30000 / 500 = 60.
     */
    private int CHECK_WEB_API_TIME_INTERVAL = 500;
    private int CHECK_WEB_API_TIME_MAX = 30000;
    private boolean mResetActivityZone;
    private AlertDialog mProgressDialog;
    private AlertDialog mUnableUpdateAlertDialog;
    private Timer mMqttTimer, mCheckWebAPIStatusTimer;

    // Handles the result of saving the alert settings
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message other than the four action codes is ignored. Both branches switch to the
            // UI thread through requireActivity(), which throws IllegalStateException if the
            // fragment is no longer attached to an activity when the message arrives.
            switch (msg.what) {
                case ACTION_FAILED:
                case ACTION_TIMEOUT:
                    // Only the failure and timeout paths stop the MQTT timer. The task is
                    // cancelled first, then the timer, and purge() drops cancelled tasks from its
                    // queue. Nulling the field makes a repeat of this branch skip the block.
                    if (mMqttTimer != null) {
                        mMqttTimerTask.cancel();
                        mMqttTimerTask = null;
                        mMqttTimer.cancel();
                        mMqttTimer.purge();
                        mMqttTimer = null;
                    }
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(false);
                            showToast(R.string.Toast_message_Error);
                            // This branch needs the web API status timer and its task to still be
                            // set when the message is handled.
                            mCheckWebAPIStatusTask.cancel();
                            mCheckWebAPIStatusTask = null;
                            mCheckWebAPIStatusTimer.cancel();
                            mCheckWebAPIStatusTimer.purge();
                            mCheckWebAPIStatusTimer = null;
                            mIsProcessing = false;
                        }
                    });
                    break;
                // A reset of the activity zone is reported to the user exactly like a successful
                // save, and it closes the screen the same way.
                case ACTION_RESET_ACTIVITY_ZONE:
                case ACTION_SUCCEED:
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(false);
                            // On this path the status timer may already be cleared, so it is
                            // checked before it is torn down.
                            if (mCheckWebAPIStatusTimer != null) {
                                mCheckWebAPIStatusTask.cancel();
                                mCheckWebAPIStatusTask = null;
                                mCheckWebAPIStatusTimer.cancel();
                                mCheckWebAPIStatusTimer.purge();
                                mCheckWebAPIStatusTimer = null;
                            }
                            mIsProcessing = false;
                            showToast(R.string.Settings_Save_Succeed);
                            // The global settings-changed flag is set before the hosting activity
                            // closes.
                            gAppDataMgr.setChangeSetting_setting_page(true);
                            mDoneBtn.setVisibility(View.GONE);
                            // This finishes the whole hosting activity, not just this fragment.
                            getActivity().finish();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Each task is cancelled and nulled together with its timer in mHandler. The failure path
     * tears down the MQTT pair and the web API status pair, while the success path tears down only
     * the status pair.
     */
    private TimerTask mCheckWebAPIStatusTask, mMqttTimerTask;
    MyBradeTroGlobalVariable gAppDataMgr;
    private int mCheckTime;
    private CheckBox mAudioBox, mOfflineBox, mMotionBox, mFallBox, mBoxVideoCheckEnable, mBoxVideoCheckHuman;
    private CheckBox mPtrackBox, mHtrackBox, mFacerackBox,
            mBoxDanger, mBoxMask, mLowBatteryBox, mDoorBellBox, mCoverRemovedBox,
            mMicrosdFailureBox, mTemperatureBox, mHumidityBox, mIlluminationBox,mBoxVideoCheckHigh,mBoxVideoCheckNormal,mBoxVideoCheckLow,mBoxVideoCheckCustom;
    private CheckBox mVmdThresVeryHigh, mVmdThresHigh, mVmdThresNormal, mVmdThresLow, mVmdThresVeryLow;

    private CheckBox mBoxActivityZone;
    private CheckBox mDangerZoneBox;
    private TextView mTextDangerEnter;
    private TextView mTextDangerEnable;
    private CheckBox ad_high,vmd_high,ad_normal, vmd_normal,ad_low, vmd_low, ad_off, vmd_off, vmd_custom;
    private ImageButton mImgInfoVideoCheck;
    private TextView mTextSecMotionDelay;
    private ImageView mImgActivityZone, mImgDanger, mImgMask;

    private TextView mTextVideoCheck, mTextVideoCheckEnable, mTextMotionDelay, mTextMaskEnable, mTextMaskEnter, mTextActivityZoneEnable, mTextActivityZoneEnter;
    private LinearLayout mLayoutWholeVideoCheck, mLayoutDanger;
    private LinearLayout mAudioSensitivityLayout, mMotionDelayLayout, mMotionMaskLayout, mMotionSensitivityLayout,
        mMotionThresLayout, mActivityZoneLayout, mBatterAlertLevelLayout, mBatterAlertMessageLayout;
    private ConstraintLayout mFallLayout;
    private ImageView mFallImg;
    private SeekBar mMotionDelayBar, mLowBatteryLevelBar;
    private boolean mIsDzOn;
    private Button mDoneBtn;
    private TextView mBatteryAlert;
    private boolean mIsPad = false;

    private boolean mAlertEventAudio;
    private int mAlertEventAudio_Sensitivity;
    private int mAlertEventAudio_Sensitivity_Off;
    private int mAlertEventAudio_SensitivityOrigin, mAlertEventAudio_Sensitivity_OffOrigin;

    private boolean mAlertEventMotion;
    private int mAlertEventMotion_Sensitivity;
    private int mAlertEventMotion_Sensitivity_Off;
    private int mAlertEventMotion_SensitivityOrigin, mAlertEventMotion_Sensitivity_OffOrigin;

    private boolean mAlertEventOffline, mAlertEventFall;

    private boolean mAlertEventPtrack;
    private boolean mAlertEventHtrack;
    private boolean mAlertEventFacetrack;
    private boolean mAlertEventDangerousZone;

    private boolean mAlertEventLowBattery;
    private boolean mAlertEventDoorBell;
    private boolean mAlertEventCoverRemoved;
    private boolean mAlertEventSdcardFail;

    private boolean mAlertEventTemperature;
    private boolean mAlertEventHumidity;
    private boolean mAlertEventIllumination;

    private boolean mAlertEventHdetect;


    private float mVmdDelay;
    private float mVmdDelayOrigin;
    private int mVmdThres;
    private int mVmdThresOrigin;
    private String mAlertVmdMaskConfig;
    private String mAlertVmdMaskConfigOrigin;
    private String mAlertVmdMaskRegions;
    private String mAlertVmdMaskRegionsOrigin;
    private int mAlertVmdMask;
    /**
     * Fields ending in Origin, or starting with mOrigin, hold a second copy of the matching
     * setting next to the value being edited.
     */
    private int mOriginAlertVmdMask;
    private boolean mIsPir ;
    private boolean mIsDzOnOrigin;
    private String mDzRegion;
    private String mDzRegionOrigin;
    private String mDzPoints;
    private String mDzPointsOrigin;
    private int mAlertDz;
    private int mOriginAlertDz;
    private int mPirMode;
    private int mPirModeOrigin;
    private int mPowerMode;
    private int mAlertLowBatteryAlertLevel;
    private int mAlertLowBatteryAlertLevelOrigin;
    private float mAlertTemperatureLowerValue, mAlertTemperatureHigherValue;
    private int mAlertHumidityHigherValue, mAlertHumidityLowerValue;
    private int mAlertIlluminationHigherValue, mAlertIlluminationLowerValue;

    private float mAlertTemperatureLowerValueOrigin, mAlertTemperatureHigherValueOrigin;
    private int mAlertHumidityHigherValueOrigin, mAlertHumidityLowerValueOrigin;
    private int mAlertIlluminationHigherValueOrigin, mAlertIlluminationLowerValueOrigin;

    private ImageButton mInfoBatteryAlert;
    private String mCid;
    private String mImgUrl;
    private boolean mIsCelsius;

    // RangeBar
    private ImageButton mTemperatureInfoButton;
    private ImageButton mHumidityInfoButton;
    private ImageButton mIlluminationInfoButton;

    private LinearLayout mTemperatureLayout;
    private LinearLayout mHumidityLayout;
    private LinearLayout mIlluminationLayout;

    private RangeBar mTemperatureBar;

    private Spinner mTempertaureUnitLowerSpinner;
    private Spinner mTempertaureUnitHigherSpinner;

    private EditText mTemperatureLowerEditText;
    private EditText mTemperatureHigherEditText;

    private Button mTemperatureReverseButton;

    private RangeBar mHumidityBar;
    private EditText mHumidityLowerEditText;
    private EditText mHumidityHigherEditText;
    private Button mHumidityReverseButton;

    private RangeBar mIlluminationBar;
    private EditText mIlluminationLowerEditText;
    private EditText mIlluminationHigherEditText;
    private Button mIlluminationReverseButton;

    private ArrayAdapter<CharSequence> mSimpleAdapterLower, mSimpleAdapterHigher;

    private RangeBar.OnRangeBarChangeListener mTemperatureRangeBarChangeListener,
            mIlluminationRangeBarChangeListener, mHumidityRangeBarChangeListener;

    private final Object mLock = new Object();
    private boolean mIsProcessing = false;

    private String mSN;
    private String mUid;
    private String mVsHost, mVsId, mVsToken;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private ActivityZoneRegionsItem mItemSend;
    private String mVersion;

    private TestAPI mTestAPI = new TestAPI();

    private CameraAlertSettingData mCameraAlertSettingData = new CameraAlertSettingData();
    private CameraAlertSettingData mCameraAlertSettingDataOrigin = new CameraAlertSettingData();

    private IRangeBarFormatter mTemperatureRangeBarFormatter;
    private IRangeBarFormatter mHumidityRangeBarFormatter;
    private IRangeBarFormatter mIlluminationRangeBarFormatter;

    private RangeBar.OnRangeBarTextListener mTemperatureRangeBarTextListener;
    private RangeBar.OnRangeBarTextListener mHumidityRangeBarTextListener;
    private RangeBar.OnRangeBarTextListener mIlluminationRangeBarTextListener;

    private int mMqttCallback, mMqttFailed;

    private boolean mIsTemperatureReverse = false;
    private boolean mIsHumidityReverse = false;
    private boolean mIsIlluminationReverse = false;

    private int mTempertaureChangeTime = 0;
    private androidx.appcompat.app.AlertDialog mResetActivityZoneDialog;

    private enum SETTING_STATUS {
        STATUS_NONE,
        STATUS_WAIT_RESULT,
        STATUS_FAILED,
        STATUS_SUCCEED
    }
    private SetAlertSendingFragment.SETTING_STATUS mAllStatus;
}
