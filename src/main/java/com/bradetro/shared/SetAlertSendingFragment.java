/*
 * Lets the user edit one camera's alert settings and saves them remotely. onCreate reads the
 * launch arguments into working fields and Origin copies, choosing which keys to read from the
 * device type derived from the serial number. initialWidget shows the rows for that type, and
 * every listener updates a working field and calls checkSaveBtnShow, which shows Done only while
 * something differs from its Origin copy. Done runs updateWebSetting, which fills
 * mCameraAlertSettingData and starts a per-type chain of asynchronous requests ending in a write
 * to mAllStatus under mLock. A Timer polls that status and posts the outcome to mHandler.
 */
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
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.bradetro.shared.MQTT.MQTTClient;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import com.bradetro.pad.PadSetActivityZoneActivity;
import com.bradetro.pad.PadSetDangerousZone16x10Activity;
import com.bradetro.pad.SetDangerousZoneActivity;
import com.bradetro.pad.SetMotionMaskActivity;
import com.bradetro.pad.SetSWPMotionMaskActivity;
import com.bradetro.pad.SetSWVMotionMaskActivity;
import com.bradetro.phone.SetActivityZoneActivity;
import com.bradetro.phone.SetDangerousZone16x10Activity;
import com.bradetro.shared.widget.InfoDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import java.math.BigDecimal;
import android.widget.AdapterView;
import com.google.gson.Gson;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.ActivityZoneRegionsItem.VmdMaskRegions;
import com.bradetro.shared.web.TestAPI.TestAPICallback;
import com.bradetro.shared.web.TestAPI.TestAPICancelCallback;
import android.widget.Toast;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Looper;

public class SetAlertSendingFragment extends Fragment
{
    /**
     * Request codes for the editor screens. The same values 1, 2 and 3 are passed as literals to
     * startActivityForResult for the motion-mask, dangerous-zone and activity-zone editors, and
     * onActivityResult switches on the same literals, so a change to these values has to be made
     * at those call sites as well.
     */
    private static final int EDIT_MOTION_MASK_ACTIVITY = 1;
    private static final int EDIT_DANGEROUS_ZONE_ACTIVITY = 2;
    private static final int EDIT_ACTIVITY_ZONE_ACTIVITY = 3;
    /**
     * Codes that mHandler receives. ACTION_FAILED and ACTION_TIMEOUT share the error path, and
     * ACTION_SUCCEED and ACTION_RESET_ACTIVITY_ZONE share the success path. The poller sends the
     * three positive codes through sendMessage, while ACTION_RESET_ACTIVITY_ZONE, and
     * ACTION_SUCCEED from the unchanged-settings shortcuts in updateWebSetting, are posted
     * straight to mHandler without going through the poller.
     */
    private static final int ACTION_RESET_ACTIVITY_ZONE = -1;
    private static final int ACTION_FAILED = 1;
    private static final int ACTION_SUCCEED = 2;
    private static final int ACTION_TIMEOUT = 3;

    private ImageButton mVmdThresInfoButton;
    private ImageButton mVmdDelayInfoButton;
    /**
     * Allowed sensor limits. They clamp typed temperature, humidity and illumination values and
     * form the value ends that the bar conversion methods map onto. The Celsius and Fahrenheit
     * pairs describe the same span: -30 °C equals -22 °F and 60 °C equals 140 °F, so switching the
     * unit keeps the physical range.
     */
    private static float TEMPERATURE_C_MAX = 60;
    private static float TEMPERATURE_C_MIN = -30;
    private static float TEMPERATURE_F_MAX = 140;

    private static float TEMPERATURE_F_MIN = -22;
    private static float HUMIDITY_MAX = 94;
    private static float HUMIDITY_MIN = 6;
    private static float ILLUMINATION_MAX = 99999;
    private static float ILLUMINATION_MIN = 1;

    /**
     * Fallback thresholds that initialTemperatureBar, initialHumidityBar and
     * initialIlluminationBar write into the fields when either loaded bound equals -10000. The
     * temperature pair is written as the plain numbers 0 and 50, whatever unit mIsCelsius selects
     * at that moment.
     */
    private static float TEMPERATURE_C_MAX_DEFAULT = 50;
    private static float TEMPERATURE_C_MIN_DEFAULT = 0;
    private static float HUMIDITY_MAX_DEFAULT = 90;
    private static float HUMIDITY_MIN_DEFAULT = 10;
    private static float ILLUMINATION_MAX_DEFAULT = 5000;
    private static float ILLUMINATION_MIN_DEFAULT = 100;

    /**
     * Index ranges of the three range bars, one tick per index. The temperature bar has 2000 steps
     * over a 90-degree Celsius span, so one step is 0.045 °C, or 0.081 °F over the 162-degree
     * Fahrenheit span. The humidity bar's 88 steps match the 94 - 6 = 88 percent span and the
     * illumination bar's 99998 steps match 99999 - 1, so one step there is exactly one percent or
     * one lux.
     */
    private static float TEMPERATURE_BAR_START = 0;
    private static float TEMPERATURE_BAR_END = 2000;

    private static float HUMIDITY_BAR_START = 0;
    private static float HUMIDITY_BAR_END = 88;

    private static float ILLUMINATION_BAR_START = 0;
    private static float ILLUMINATION_BAR_END = 99998;

    private String TAG = "SetAlertSendingFragment";

    /**
     * Grey used as the text colour of rows whose controls are disabled, and for the disabled state
     * of the zone and mask entry labels.
     */
    private int mColorDisable = Color.rgb(192, 192, 192);
    /**
     * Poll period and time-out of the save-status poller, in milliseconds. mCheckTime grows by 500
     * on every poll that still finds STATUS_WAIT_RESULT, and the poller gives up once it exceeds
     * 30000. That happens on the 61st waiting poll (61 × 500 = 30500), about 30.5 seconds after
     * the poller starts, because the first poll runs after a 500 ms delay.
     */
    private int CHECK_WEB_API_TIME_INTERVAL = 500;
    private int CHECK_WEB_API_TIME_MAX = 30000;
    /**
     * Set only by the confirm button of showResetActivityDialog. While it is true, every
     * activity-zone upload sends vmd_mask "0" instead of mAlertVmdMask, the zone-unchanged tests
     * no longer count as success, and ActivityZoneTask reports success by posting
     * ACTION_RESET_ACTIVITY_ZONE straight to mHandler instead of writing mAllStatus.
     */
    private boolean mResetActivityZone;
    /**
     * Built once in onCreate by setProgressDialog and toggled by showProgressDialog. It covers the
     * screen while initialWidget configures views and again while a save is in flight, until
     * mHandler dismisses it.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog mUnableUpdateAlertDialog;
    /**
     * mMqttTimer repeats the MQTT wake-up publish for SOLO_3 and SOLO_ECO saves;
     * mCheckWebAPIStatusTimer runs the status poller. Each is paired with a TimerTask field, and
     * every stop site cancels the task and the timer, purges, and nulls both fields, so a null
     * timer means nothing of that kind is scheduled.
     */
    private Timer mMqttTimer, mCheckWebAPIStatusTimer;

    // Handles the result of saving the alert settings
    private Handler mHandler = new Handler() {
        // handleMessage runs on the Looper of the thread that constructed the fragment, because
        // the Handler is created without a Looper argument. Timer threads, network callbacks and
        // ActivityZoneTask reach the UI only through this handler, and each branch wraps its work
        // once more in runOnUiThread before touching views.
        @Override
        public void handleMessage(Message msg) {
            // Any message other than the four action codes is ignored, and so is every message
            // that arrives once the fragment has left its activity: both branches switch to the UI
            // thread through requireActivity(), which would throw IllegalStateException then.
            if (getActivity() == null) return;
            switch (msg.what) {
                case ACTION_FAILED:
                case ACTION_TIMEOUT:
                    // A failure can arrive while the MQTT wake-up loop is still repeating, so that
                    // timer is stopped first; otherwise it would keep publishing wake-up commands
                    // to the camera after the error toast has been shown.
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
                            // When the poller posts FAILED or TIMEOUT its task has already
                            // cancelled itself; cancelling the Timer as well ends the timer's
                            // background thread, and nulling both fields lets
                            // startCheckWebAPIStatusTimer start from a clean state on the next
                            // save.
                            mCheckWebAPIStatusTask.cancel();
                            mCheckWebAPIStatusTask = null;
                            mCheckWebAPIStatusTimer.cancel();
                            mCheckWebAPIStatusTimer.purge();
                            mCheckWebAPIStatusTimer = null;
                            // Clearing mIsProcessing re-arms updateWebSetting, so the user can
                            // press Done again after an error without leaving the screen.
                            mIsProcessing = false;
                        }
                    });
                    break;
                // Both codes end the screen. ACTION_RESET_ACTIVITY_ZONE comes from
                // ActivityZoneTask after a confirmed zone reset and does not wait for the poller,
                // which may therefore still be running when this branch executes.
                case ACTION_RESET_ACTIVITY_ZONE:
                case ACTION_SUCCEED:
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog(false);
                            // The poller can be absent: the unchanged-settings shortcuts for
                            // SOLO_3, SOLO_ECO and PANO3 post ACTION_SUCCEED and return before
                            // startCheckWebAPIStatusTimer runs. When it is present, as after a
                            // reset, stopping it here keeps it from posting a time-out once the
                            // screen has closed.
                            if (mCheckWebAPIStatusTimer != null) {
                                mCheckWebAPIStatusTask.cancel();
                                mCheckWebAPIStatusTask = null;
                                mCheckWebAPIStatusTimer.cancel();
                                mCheckWebAPIStatusTimer.purge();
                                mCheckWebAPIStatusTimer = null;
                            }
                            mIsProcessing = false;
                            showToast(R.string.Settings_Save_Succeed);
                            // Records in the shared application object that a setting was saved,
                            // then hides Done and closes the hosting activity, which also discards
                            // this fragment.
                            gAppDataMgr.setChangeSetting_setting_page(true);
                            mDoneBtn.setVisibility(View.GONE);
                            getActivity().finish();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Task halves of the two timers above; see the timer fields for how they are stopped together.
     */
    private TimerTask mCheckWebAPIStatusTask, mMqttTimerTask;
    /**
     * Application-wide object shared with the editor activities. It carries edited activity-zone
     * and dangerous-zone results back to onStart, supplies the activity-zone type check for a
     * serial number, and provides the token used to connect the MQTT client.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Milliseconds spent waiting for a save result. startCheckWebAPIStatusTimer resets it to 0,
     * and only polls that still see STATUS_WAIT_RESULT advance it.
     */
    private int mCheckTime;
    /**
     * Alert toggles. Their checked states are compared with the loaded mAlertEvent* values in
     * checkSaveBtnShow and copied into mCameraAlertSettingData by the updateWeb* methods. The
     * mBoxVideoCheck* boxes belong to the video-check row that replaces the motion sensitivity row
     * for SOLO_3 and SOLO_ECO.
     */
    private CheckBox mAudioBox, mOfflineBox, mMotionBox, mFallBox, mBoxVideoCheckEnable, mBoxVideoCheckHuman;
    private CheckBox mPtrackBox, mHtrackBox, mFacerackBox,
            mBoxDanger, mBoxMask, mLowBatteryBox, mDoorBellBox, mCoverRemovedBox,
            mMicrosdFailureBox, mTemperatureBox, mHumidityBox, mIlluminationBox,mBoxVideoCheckHigh,mBoxVideoCheckNormal,mBoxVideoCheckLow,mBoxVideoCheckCustom;
    /**
     * Five boxes that act as a single choice for mVmdThres: very low 0, low 1, normal 2, high 3,
     * very high 4. Their listeners keep exactly one of them checked at any time after setup.
     */
    private CheckBox mVmdThresVeryHigh, mVmdThresHigh, mVmdThresNormal, mVmdThresLow, mVmdThresVeryLow;

    private CheckBox mBoxActivityZone;
    private CheckBox mDangerZoneBox;
    private TextView mTextDangerEnter;
    private TextView mTextDangerEnable;
    /**
     * Motion (vmd_*) and audio (ad_*) sensitivity boxes. Clicks set mAlertEventMotion_Sensitivity
     * or mAlertEventAudio_Sensitivity and uncheck the sibling boxes by hand; the *_off boxes set
     * the matching _Off field to 1 and leave the level untouched.
     */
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
    /**
     * mMotionDelayBar edits mVmdDelay; mLowBatteryLevelBar holds the low-battery level in the
     * steps 0, 25 and 50 that its release handler snaps to.
     */
    private SeekBar mMotionDelayBar, mLowBatteryLevelBar;
    /**
     * Whether the dangerous zone itself is switched on; mAlertDz carries the same state as 0 or 1
     * and mIsDzOnOrigin the loaded state for checkSaveBtnShow.
     */
    private boolean mIsDzOn;
    private Button mDoneBtn;
    private TextView mBatteryAlert;
    /**
     * True when the R.bool.has_two_panes resource is set. It selects the pad variants of the
     * editor activities and the pad layout of the fall dialog.
     */
    private boolean mIsPad = false;

    /**
     * Loaded and edited audio alert state. The level is 0 low, 1 normal or 2 high, matching
     * updateWebAudioSetting, and _Off is 1 while the off box is chosen. The Origin pair keeps the
     * loaded values for checkSaveBtnShow and supplies the level that is sent while audio is
     * switched off.
     */
    private boolean mAlertEventAudio;
    private int mAlertEventAudio_Sensitivity;
    private int mAlertEventAudio_Sensitivity_Off;
    private int mAlertEventAudio_SensitivityOrigin, mAlertEventAudio_Sensitivity_OffOrigin;

    /**
     * Motion counterpart of the audio fields, with the extra level 3 for custom, which is the only
     * level that enables the threshold and delay controls.
     */
    private boolean mAlertEventMotion;
    private int mAlertEventMotion_Sensitivity;
    private int mAlertEventMotion_Sensitivity_Off;
    private int mAlertEventMotion_SensitivityOrigin, mAlertEventMotion_Sensitivity_OffOrigin;

    /**
     * Loaded alert switches from the arguments. None of the mAlertEvent* switches is assigned
     * after onCreate, so they double as the baseline for the checkbox comparisons in
     * checkSaveBtnShow and for the values some boxes are restored to.
     */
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

    /**
     * Human-detection switch. For the types whose human box is relabelled as human detection, this
     * field, not mAlertEventHtrack, is shown in mHtrackBox and compared with it.
     */
    private boolean mAlertEventHdetect;


    /**
     * Motion delay in seconds. SOLO_2 and RING_2 with firmware above 102, SOLO_3 and SOLO_ECO hold
     * tenths such as 1.3 on a 0 to 1.5 bar; other types hold whole seconds on a 0 to 10 bar.
     */
    private float mVmdDelay;
    private float mVmdDelayOrigin;

    /**
     * Motion threshold 0 to 4, set by the mVmdThres* boxes and sent with setMotionThresValue; 0
     * when the arguments lack vmd_thres for a type that reads it.
     */
    private int mVmdThres;
    private int mVmdThresOrigin;
    /**
     * Motion-mask or activity-zone configuration string and the zone regions JSON. onCreate cuts
     * the config back to zeros when it is longer than the type allows. Wherever the regions string
     * is parsed it must be a JSON object, optionally holding a regions array.
     */
    private String mAlertVmdMaskConfig;
    private String mAlertVmdMaskConfigOrigin;
    private String mAlertVmdMaskRegions;
    private String mAlertVmdMaskRegionsOrigin;
    /**
     * 1 while the motion mask or activity zone is enabled, 0 otherwise. The mask box and the
     * activity-zone box both toggle this one field, and initialWidget shows only one of the two
     * rows per type.
     */
    private int mAlertVmdMask;

    /**
     * Mask flag as loaded. It is passed to the editor activities as vmd_mask and compared with
     * mAlertVmdMask to decide whether setMotionMask or an activity-zone upload is needed on save.
     */
    private int mOriginAlertVmdMask;
    /**
     * Loaded pir flag. For SOLO_2, RING_2, SOLO_3 and SOLO_ECO it enables the motion box, the mask
     * box and the motion sensitivity and tuning controls; false disables them all.
     */
    private boolean mIsPir ;
    private boolean mIsDzOnOrigin;
    private String mDzRegion;

    private String mDzRegionOrigin;
    private String mDzPoints;
    private String mDzPointsOrigin;
    /**
     * Dangerous-zone state as 0 or 1. The babycam save path calls setDangerousZone only when it
     * differs from mOriginAlertDz, the loaded value.
     */
    private int mAlertDz;
    private int mOriginAlertDz;

    /**
     * Video-check mode for SOLO_3 and SOLO_ECO: 0 while the video-check box is clear, 1 when it is
     * checked, 2 when the human box is checked as well. A difference from mPirModeOrigin is sent
     * as pir_mode through apiVideoCheck.
     */
    private int mPirMode;
    private int mPirModeOrigin;
    /**
     * Loaded power_mode, read only for SOLO with default 1; a value of 0 disables the low-battery
     * checkbox.
     */
    private int mPowerMode;
    /**
     * Loaded low-battery level, default 15. initialWidget snaps it to the bar steps 0, 25 or 50
     * before copying it into the Origin field, so the comparison uses the snapped value.
     */
    private int mAlertLowBatteryAlertLevel;
    private int mAlertLowBatteryAlertLevelOrigin;
    /**
     * Environmental thresholds. Temperature is a float in the unit chosen by mIsCelsius, humidity
     * and illumination are whole numbers. A loaded value of -10000 is replaced with defaults by
     * the initial*Bar methods, and the Origin copies keep the raw loaded numbers.
     */
    private float mAlertTemperatureLowerValue, mAlertTemperatureHigherValue;
    private int mAlertHumidityHigherValue, mAlertHumidityLowerValue;
    private int mAlertIlluminationHigherValue, mAlertIlluminationLowerValue;

    private float mAlertTemperatureLowerValueOrigin, mAlertTemperatureHigherValueOrigin;
    private int mAlertHumidityHigherValueOrigin, mAlertHumidityLowerValueOrigin;
    private int mAlertIlluminationHigherValueOrigin, mAlertIlluminationLowerValueOrigin;

    private ImageButton mInfoBatteryAlert;
    private String mCid;
    private String mImgUrl;
    /**
     * Temperature unit, true for Celsius and false when the arguments lack temperature_unit. It
     * decides the clamp limits and the scale used by tempToBarIndex and barIndexToTemp.
     */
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

    /**
     * Adapters for the two unit spinners. Both are built from R.array.temperature_unit_c, and the
     * spinner listeners handle position 0 as Celsius and 1 as Fahrenheit.
     */
    private ArrayAdapter<CharSequence> mSimpleAdapterLower, mSimpleAdapterHigher;

    private RangeBar.OnRangeBarChangeListener mTemperatureRangeBarChangeListener,
            mIlluminationRangeBarChangeListener, mHumidityRangeBarChangeListener;
    /**
     * Guards mAllStatus, which network callbacks, the MQTT callback and ActivityZoneTask write,
     * and which the poller's Timer thread reads through checkConnectionStatus.
     */
    private final Object mLock = new Object();
    /**
     * True from the start of updateWebSetting until mHandler handles a result, so repeated Done
     * presses while a save is running do not start a second chain of requests.
     */
    private boolean mIsProcessing = false;

    /**
     * Identifiers passed to the web and MQTT calls. mVsHost, mVsId and mVsToken are read from the
     * arguments only for SOLO_2, RING_2, SOLO_3 and SOLO_ECO and stay null for the other types,
     * which still pass them to the editor activities.
     */
    private String mSN;
    private String mUid;
    private String mVsHost, mVsId, mVsToken;
    /**
     * Device type returned by checkBradeTroType for mSN; null when the fragment has no arguments.
     * Loading, layout, change detection and saving all branch on it.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Payload for ActivityZoneTask, rebuilt before each zone upload. A delayed retry inside
     * ActivityZoneTask sends the same object again.
     */
    private ActivityZoneRegionsItem mItemSend;
    /**
     * Firmware version string. It is parsed with Float.parseFloat to pick the delay format for
     * some types and to gate the threshold rows for SENSE types, so it must hold a number for
     * those types.
     */
    private String mVersion;

    private TestAPI mTestAPI = new TestAPI();

    //====== For SetCameraAlertSettingV2 Item ======//
    private CameraAlertSettingData mCameraAlertSettingData = new CameraAlertSettingData();
    /**
     * Current and loaded settings in the shape sent to setCameraAlertSettingV2. updateWebSetting
     * fills the first and updateOriginData the second. For SOLO_3, SOLO_ECO and PANO3, and in
     * mqttSetCameraAlertSetting, their Gson JSON forms are compared to skip an upload when nothing
     * in them changed.
     */
    private CameraAlertSettingData mCameraAlertSettingDataOrigin = new CameraAlertSettingData();

    /**
     * Pin-label formatters and index-to-value listeners handed to the three RangeBars in their
     * initial*Bar methods.
     */
    private IRangeBarFormatter mTemperatureRangeBarFormatter;
    private IRangeBarFormatter mHumidityRangeBarFormatter;
    private IRangeBarFormatter mIlluminationRangeBarFormatter;

    private RangeBar.OnRangeBarTextListener mTemperatureRangeBarTextListener;
    private RangeBar.OnRangeBarTextListener mHumidityRangeBarTextListener;
    private RangeBar.OnRangeBarTextListener mIlluminationRangeBarTextListener;

    /**
     * mMqttCallback lets one wake-up answer per timer tick run mqttSetCameraAlertSetting;
     * mMqttFailed counts failed activity-zone uploads for the retry limit in ActivityZoneTask. The
     * MQTT wake-up task resets both to 0 on every tick.
     */
    private int mMqttCallback, mMqttFailed;

    /**
     * Bar orientation per sensor. True while the higher value exceeds the lower one, with the left
     * pin on the lower value and the right pin on the higher; false swaps which pin carries which
     * value. The reverse buttons and the focus listeners flip it, and the change listeners read
     * it.
     */
    private boolean mIsTemperatureReverse = false;
    private boolean mIsHumidityReverse = false;
    private boolean mIsIlluminationReverse = false;

    /**
     * Counts text changes in the six environmental fields while mIsCelsius is false; textWatcher
     * calls checkSaveBtnShow only from the third such change on. Nothing in this class resets it.
     */
    private int mTempertaureChangeTime = 0;
    /**
     * Confirmation sheet from showResetActivityDialog, kept in a field so its own buttons can
     * dismiss it.
     */
    private androidx.appcompat.app.AlertDialog mResetActivityZoneDialog;

    /**
     * Overall result of a save. updateWebSetting and updateOriginData set STATUS_WAIT_RESULT; the
     * request callbacks set STATUS_FAILED or STATUS_SUCCEED under mLock, and checkConnectionStatus
     * translates it for the poller.
     */
    private enum SETTING_STATUS {
        STATUS_NONE,
        STATUS_WAIT_RESULT,
        STATUS_FAILED,
        STATUS_SUCCEED
    }
    private SetAlertSendingFragment.SETTING_STATUS mAllStatus;

    /**
     * Reads the launch arguments before any view exists. Keys are read per device type, so a key
     * that a type does not read keeps its Java default. Each editable value gets an Origin twin at
     * load time for checkSaveBtnShow. setProgressDialog has to run here because initialWidget
     * shows that dialog during onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the application class to be MyBradeTroGlobalVariable; any other class throws
        // ClassCastException.
        gAppDataMgr = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        Bundle bundle = getArguments();
        // With no arguments, every field keeps its Java default: null strings, false, 0, and a
        // null mBradeTroType.
        if(bundle != null){
            // Identity of the camera. mSN must be non-null, because initialWidget and the save
            // code call contains and toUpperCase on it, and checkBradeTroType derives the type
            // from it.
            mUid = bundle.getString("uid");
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mAlertEventMotion = bundle.getBoolean("vmd_email", false);
            mAlertEventAudio = bundle.getBoolean("ad_email", false);
            mAlertEventOffline = bundle.getBoolean("offline", false);
            mAlertEventHtrack = bundle.getBoolean("human_tracking_email", false);
            mAlertEventPtrack = bundle.getBoolean("edge_pet_tracking_email", false);
            mAlertEventFacetrack = bundle.getBoolean("edge_face_tracking_email", false);
            mAlertEventHdetect = bundle.getBoolean("edge_human_email", false);
            mAlertEventFall = bundle.getBoolean("edge_fall_email", false);
            //vmd sensitivity
            mAlertEventMotion_Sensitivity = bundle.getInt("vmd_sen", 1);
            //ad sensitivity
            mAlertEventAudio_Sensitivity = bundle.getInt("ad_sen", 1);
            // Origin copies are taken right after reading, before initialWidget or any listener
            // can change the working values.
            mAlertEventMotion_SensitivityOrigin = mAlertEventMotion_Sensitivity;
            mAlertEventAudio_SensitivityOrigin = mAlertEventAudio_Sensitivity;
            //vmd sensitivity (off)
            mAlertEventMotion_Sensitivity_Off = bundle.getInt("vmd_sen_off", 0);
            //ad sensitivity (off)
            mAlertEventAudio_Sensitivity_Off = bundle.getInt("ad_sen_off", 0);
            mAlertEventMotion_Sensitivity_OffOrigin = mAlertEventMotion_Sensitivity_Off;
            mAlertEventAudio_Sensitivity_OffOrigin = mAlertEventAudio_Sensitivity_Off;
            mAlertEventDoorBell = bundle.getBoolean("knock_email", false);
            mAlertEventLowBattery = bundle.getBoolean("power_email", false);
            mAlertEventCoverRemoved = bundle.getBoolean("cover_email", false);
            mAlertEventSdcardFail = bundle.getBoolean("sdcard_email", false);
            // 15 when the key is missing; initialWidget maps any level of 15 or less to bar
            // position 0, and updateWebLowBatterySetting sends position 0 back as 15.
            mAlertLowBatteryAlertLevel = bundle.getInt("range", 15);
            //Get current values of activity zone
            mAlertVmdMask = bundle.getInt("vmd_mask");
            // Working and Origin copies start equal, so an untouched mask, config or regions
            // string is not reported as a change.
            mAlertVmdMaskConfig = bundle.getString("vmd_mask_config");
            mAlertVmdMaskRegions = bundle.getString("vmd_mask_regions");
            mOriginAlertVmdMask = mAlertVmdMask;
            mAlertVmdMaskConfigOrigin = mAlertVmdMaskConfig;
            mAlertVmdMaskRegionsOrigin = mAlertVmdMaskRegions;
            //get version
            mVersion = bundle.getString("version");
            //get bradetro type
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

            // Per-type loading. SOLO_2 and RING_2 read a six-character config, threshold, delay
            // and the server identifiers; SOLO reads only power_mode; MOBILE reads threshold and
            // an integer delay; SOLO_3 and SOLO_ECO add pir_mode; every other type, the SENSE and
            // babycam types included, reads threshold, integer delay and the environmental
            // thresholds.
            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
               mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                //activity zone 6-Bits
                if(mAlertVmdMaskConfig.length() > 6){
                    // A config longer than six characters is replaced by six zeros in both copies,
                    // so the replacement itself is not seen as a user change.
                    mAlertVmdMaskConfig = "000000";
                    mAlertVmdMaskConfigOrigin = "000000";
                }
                mVmdThres = bundle.getInt("vmd_thres", 0);
                mVmdThresOrigin = mVmdThres;
                // Firmware newer than 102 stores the delay as a float, rounded here to one
                // decimal. Example: 1.26 gives Math.round(12.6) = 13, then 13 / 10 = 1.3. Older
                // firmware leaves mVmdDelay and its Origin at 0.
                if(Float.parseFloat(mVersion)>102){
                    mVmdDelay = bundle.getFloat("vmd_delay", 0);
                    mVmdDelay = Math.round(mVmdDelay * 10.0) / 10f;
                    mVmdDelayOrigin = mVmdDelay;
                }
                mVsHost = bundle.getString("vshost");
                mVsToken = bundle.getString("itoken");
                mVsId = bundle.getString("serv_id");
                mIsPir = bundle.getBoolean("pir", false);
            }
            else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){
                mPowerMode = bundle.getInt("power_mode", 1);
            }
            else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
                mVmdThres = bundle.getInt("vmd_thres", 0);
                mVmdThresOrigin = mVmdThres;
                // getInt here, so MOBILE delays are whole seconds, matching the 0 to 10 bar that
                // initialWidget uses for this type.
                mVmdDelay = bundle.getInt("vmd_delay", 0);
                mVmdDelayOrigin = mVmdDelay;
            }
            else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
                mVmdThres = bundle.getInt("vmd_thres", 0);
                mVmdThresOrigin = mVmdThres;
                if(Float.parseFloat(mVersion)>102){
                    mVmdDelay = bundle.getFloat("vmd_delay", 0);
                    mVmdDelay = Math.round(mVmdDelay * 10.0) / 10f;
                    mVmdDelayOrigin = mVmdDelay;
                }
                mVsHost = bundle.getString("vshost");
                mVsToken = bundle.getString("itoken");
                mVsId = bundle.getString("serv_id");
                mIsPir = bundle.getBoolean("pir", false);
                // Starting video-check mode; its Origin copy decides later whether apiVideoCheck
                // must send pir_mode.
                mPirMode = bundle.getInt("pir_mode", 0);
                mPirModeOrigin = mPirMode;
            }
            else {
                //activity zone 4-Bits, except for the types below
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                    //keep the mask config as received
                }
                else {
                    // Types not listed above hold a four-character config; anything longer is
                    // reset to four zeros in both copies, again so that it does not register as a
                    // change.
                    if(mAlertVmdMaskConfig.length() > 4){
                        mAlertVmdMaskConfig = "0000";
                        mAlertVmdMaskConfigOrigin = "0000";
                    }
                }
                mVmdThres = bundle.getInt("vmd_thres", 0);
                mVmdThresOrigin = mVmdThres;
                mVmdDelay = bundle.getInt("vmd_delay", 0);
                mVmdDelayOrigin = mVmdDelay;

                mAlertEventTemperature = bundle.getBoolean("temperature_event", false);
                mAlertEventHumidity = bundle.getBoolean("humidity_event", false);
                mAlertEventIllumination = bundle.getBoolean("illumination_event", false);
                // The environmental values are read only in this branch. SENSE, SENSE_PRO and
                // BABYCAM_PRO, which show the range bars, arrive here because none of the earlier
                // branches names them.
                mIsCelsius = bundle.getBoolean("temperature_unit", false);
                mAlertTemperatureLowerValue = bundle.getFloat("temperature_lower", 0.0f);
                mAlertTemperatureHigherValue = bundle.getFloat("temperature_higher", 0.0f);
                mAlertTemperatureLowerValueOrigin = mAlertTemperatureLowerValue;
                mAlertTemperatureHigherValueOrigin = mAlertTemperatureHigherValue;
                mAlertHumidityLowerValue = bundle.getInt("humidity_lower", 0);
                mAlertHumidityHigherValue = bundle.getInt("humidity_higher", 0);
                mAlertHumidityLowerValueOrigin = mAlertHumidityLowerValue;
                mAlertHumidityHigherValueOrigin = mAlertHumidityHigherValue;
                mAlertIlluminationLowerValue = bundle.getInt("illumination_lower", 0);
                mAlertIlluminationHigherValue = bundle.getInt("illumination_higher", 0);
                mAlertIlluminationLowerValueOrigin = mAlertIlluminationLowerValue;
                mAlertIlluminationHigherValueOrigin = mAlertIlluminationHigherValue;
            }
            //dangerous zone
            mAlertEventDangerousZone = bundle.getBoolean("dz_email", false);
            // Read for every type, although only BABYCAM and BABYCAM_PRO show the dangerous-zone
            // controls and save them.
            mIsDzOn = bundle.getBoolean("dz_onoff", false);
            mIsDzOnOrigin = mIsDzOn;
            if(mIsDzOn) mAlertDz = 1;
            else mAlertDz = 0;
            mOriginAlertDz = mAlertDz;
            // The chained assignment gives working and Origin fields the same string, with a
            // non-null default when the key is missing, so checkSaveBtnShow can call equals on
            // them.
            mDzPointsOrigin = mDzPoints = bundle.getString("dz_point", "");
            mDzRegionOrigin = mDzRegion = bundle.getString("dz_region", "");

        }
        setProgressDialog();
        if(getResources().getBoolean(R.bool.has_two_panes)){ // check tablet (large) or phone (normal, small)
            mIsPad = true;
        }
        else{
            mIsPad = false;
        }
        // A new fragment does not start in reset mode; only the confirm button of
        // showResetActivityDialog turns it on.
        mResetActivityZone = false;
    }

    /**
     * Inflates the layout and wires it. initialWidget also looks up the Done button in the
     * activity's own view tree, so the hosting layout must contain R.id.set_alert_done_btn and be
     * in place before this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_set_alert_sending, container, false);
        initialWidget(rootView);
        return rootView;
    }

    /**
     * Shared by the six environmental edit texts and attached at the end of each initial*Bar
     * method. It reads all six fields on every change, so it relies on all three bars having been
     * set up, which initialWidget does together for the SENSE types and BABYCAM_PRO.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        // Any half-typed field, empty or a lone minus sign, hides Done. Otherwise the stored
        // temperatures are clamped to the unit's limits, for example 75 in Celsius becomes 60, and
        // the Done check runs. The clamp changes only the fields; the focus listeners rewrite the
        // text when a field is committed.
        @Override
        public void afterTextChanged(Editable s) {
            if(mTemperatureLowerEditText.getText().toString().isEmpty() || mTemperatureLowerEditText.getText().toString().equals("-") ||
                    mTemperatureHigherEditText.getText().toString().isEmpty() || mTemperatureHigherEditText.getText().toString().equals("-") ||
                    mHumidityHigherEditText.getText().toString().isEmpty() || mHumidityHigherEditText.getText().toString().equals("-") ||
                    mHumidityLowerEditText.getText().toString().isEmpty() || mHumidityLowerEditText.getText().toString().equals("-") ||
                    mIlluminationHigherEditText.getText().toString().isEmpty() || mIlluminationHigherEditText.getText().toString().equals("-") ||
                    mIlluminationLowerEditText.getText().toString().isEmpty() || mIlluminationLowerEditText.getText().toString().equals("-")){
                mDoneBtn.setVisibility(View.GONE);
            }
            else{
                if(mIsCelsius){
                    if(mAlertTemperatureLowerValue < -30){
                        mAlertTemperatureLowerValue = -30;
                    }else if(mAlertTemperatureLowerValue > 60) {
                        mAlertTemperatureLowerValue = 60;
                    }
                    if(mAlertTemperatureHigherValue < -30){
                        mAlertTemperatureHigherValue = -30;
                    }else if(mAlertTemperatureHigherValue > 60) {
                        mAlertTemperatureHigherValue = 60;
                    }
                }else{
                    if(mAlertTemperatureLowerValue < -22){
                        mAlertTemperatureLowerValue = -22;
                    }else if(mAlertTemperatureLowerValue > 140) {
                        mAlertTemperatureLowerValue = 140;
                    }
                    if(mAlertTemperatureHigherValue < -22){
                        mAlertTemperatureHigherValue = -22;
                    }else if(mAlertTemperatureHigherValue > 140) {
                        mAlertTemperatureHigherValue = 140;
                    }
                }
                // In Fahrenheit mode the Done check is gated by mTempertaureChangeTime; in Celsius
                // it runs on every change.
                if(!mIsCelsius){
                    mTempertaureChangeTime++;
                    if(mTempertaureChangeTime > 2){
                        checkSaveBtnShow();
                    }
                }else {
                    checkSaveBtnShow();
                }

            }

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Picks up edits from the editor activities when the screen returns. The activity-zone editor
     * hands its result back through gAppDataMgr flags rather than the result Intent, and the
     * dangerous-zone values arrive the same way.
     */
    @Override
    public void onStart() {
        super.onStart();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //After edit activity zone
        if(gAppDataMgr.getCheckVmdMaskConfig()){
            // The config is copied into both fields, so it never counts as a change on its own;
            // the regions are copied only into the working field, so checkActivityZoneChange
            // compares them with the regions loaded in onCreate.
            mAlertVmdMaskConfig = gAppDataMgr.getVmdMaskConfigFromPage();
            mAlertVmdMaskConfigOrigin = mAlertVmdMaskConfig;
            mAlertVmdMaskRegions = gAppDataMgr.getVmdMaskRegionsFromPage();

            // The flag is cleared so the same editor result is applied only once, not on every
            // later onStart.
            gAppDataMgr.setCheckVmdMaskConfig(false);
            // Done is only turned on here, never off; an unchanged zone leaves the button's
            // visibility to the other checks.
            if(gAppDataMgr.checkIsActivityZoneType(mSN)){
                if(checkActivityZoneChange())
                    mDoneBtn.setVisibility(View.VISIBLE);
            }
        }
        // Dangerous-zone results replace both copies, so they do not show Done by themselves;
        // onActivityResult updates only the working copies.
        if(gAppDataMgr.getDzConfig()){
            mDzRegion = gAppDataMgr.getDzRegion();
            mDzRegionOrigin = mDzRegion;
            mDzPoints = gAppDataMgr.getDzPoints();
            mDzPointsOrigin = mDzPoints;
            gAppDataMgr.setDzConfig(false);
        }
    }

    /**
     * Stops the MQTT wake-up loop and detaches its callback when the screen leaves the foreground.
     * The status poller keeps running, so a save started earlier still reports through mHandler,
     * and a SOLO_3 save interrupted here ends with ACTION_TIMEOUT.
     */
    @Override
    public void onPause() {
        super.onPause();
        MQTTClient.getInstance().setCallback(null);
        if(mMqttTimer != null) {
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Finds every view, applies the loaded alert settings and attaches the listeners. It reads
     * mBradeTroType, mSN, mVersion and the loaded alert fields, so these must be set before it
     * runs. mSN must not be null. mVersion must parse as a float for the models whose branches
     * call Float.parseFloat.
     */
    private void initialWidget(View view) {
        // Covers the screen while views are configured; it is dismissed later in this method, once
        // the motion-delay bar has been set up.
        showProgressDialog(true);
        mMotionBox = view.findViewById(R.id.motion_checkbox);
        mAudioBox = view.findViewById(R.id.audio_checkbox);
        mOfflineBox = view.findViewById(R.id.offline_checkbox);
        mPtrackBox = view.findViewById(R.id.ptrack_checkbox);
        mFacerackBox = view.findViewById(R.id.face_checkbox);
        mHtrackBox = view.findViewById(R.id.htrack_checkbox);
        mMotionSensitivityLayout = view.findViewById(R.id.motion_sensitivity_main_layout);
        mAudioSensitivityLayout = view.findViewById(R.id.audio_sensitivity_main_layout);
        mTemperatureBox = view.findViewById(R.id.temperature_checkbox);
        mHumidityBox = view.findViewById(R.id.humidity_checkbox);
        mIlluminationBox = view.findViewById(R.id.illumination_checkbox);
        mTemperatureLayout = view.findViewById(R.id.temperature_main_layout);
        mHumidityLayout = view.findViewById(R.id.humidity_main_layout);
        mIlluminationLayout = view.findViewById(R.id.illumination_main_layout);
        mIlluminationReverseButton = view.findViewById(R.id.btn_reverse_illumination);
        mIlluminationLowerEditText = view.findViewById(R.id.illumination_lower);
        mIlluminationHigherEditText = view.findViewById(R.id.illumination_higher);

        mTemperatureInfoButton = view.findViewById(R.id.info_btn_temperature);
        mHumidityInfoButton = view.findViewById(R.id.info_btn_humidity);
        mIlluminationInfoButton = view.findViewById(R.id.info_btn_illumination);

        vmd_high = view.findViewById(R.id.vmd_high);
        vmd_normal = view.findViewById(R.id.vmd_normal);
        vmd_low = view.findViewById(R.id.vmd_low);
        vmd_custom = view.findViewById(R.id.vmd_custom);
        vmd_off = view.findViewById(R.id.vmd_off);
        mVmdThresVeryLow = view.findViewById(R.id.vmd_thres_verylow);
        mVmdThresLow = view.findViewById(R.id.vmd_thres_low);
        mVmdThresNormal = view.findViewById(R.id.vmd_thres_normal);
        mVmdThresHigh = view.findViewById(R.id.vmd_thres_high);
        mVmdThresVeryHigh = view.findViewById(R.id.vmd_thres_veryhigh);
        mVmdThresInfoButton = view.findViewById(R.id.info_btn_motion_thres);
        mVmdDelayInfoButton = view.findViewById(R.id.info_btn_motion_delay);
        mMotionDelayBar = view.findViewById(R.id.seekbar_motion_delay);
        mTextMotionDelay = view.findViewById(R.id.edit_motion_delay);
        mTextSecMotionDelay = view.findViewById(R.id.text_motion_delay);
        mMotionThresLayout = view.findViewById(R.id.motion_threshold_main_layout);
        mMotionDelayLayout = view.findViewById(R.id.motion_delay_main_layout);
        mMotionMaskLayout = view.findViewById(R.id.layout_motion_mask);
        mTextMaskEnable = view.findViewById(R.id.motion_mask_text_enable);
        mBoxMask = view.findViewById(R.id.motion_mask_checkbox);
        mTextMaskEnter = view.findViewById(R.id.text_motion_mask);
        mImgMask = view.findViewById(R.id.img_motion_mask);
        mActivityZoneLayout = view.findViewById(R.id.layout_activity_zone);
        mTextActivityZoneEnable = view.findViewById(R.id.activity_zone_text_enable);
        mBoxActivityZone = view.findViewById(R.id.activity_zone_checkbox);
        mTextActivityZoneEnter = view.findViewById(R.id.text_activity_zone);
        mImgActivityZone = view.findViewById(R.id.img_activity_zone);
        mDoorBellBox = view.findViewById(R.id.doorbell_checkbox);
        mLowBatteryBox = view.findViewById(R.id.lowbattery_checkbox);
        mCoverRemovedBox = view.findViewById(R.id.coverremoved_checkbox);
        mMicrosdFailureBox = view.findViewById(R.id.microsdfailure_checkbox);
        mBatterAlertLevelLayout = view.findViewById(R.id.battery_alert_level_main_layout);
        mBatteryAlert = view.findViewById(R.id.title_battery_alert_level);
        mInfoBatteryAlert = view.findViewById(R.id.info_battery_alert_level);
        mBatterAlertMessageLayout = view.findViewById(R.id.battery_alert_message);
        mFallLayout = view.findViewById(R.id.faint_layout);
        mFallBox = view.findViewById(R.id.faint_checkbox);
        mFallImg = view.findViewById(R.id.faint_img);
        // The Done button belongs to the activity's layout, not to this fragment's;
        // checkSaveBtnShow and textWatcher drive its visibility.
        mDoneBtn = (Button) getActivity().findViewById(R.id.set_alert_done_btn);
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the environmental types, clearing focus fires the focused edit text's focus
                // listener with hasFocus false, which commits and clamps a half-entered value
                // before the save reads the fields. The keyboard is then hidden and both
                // temperature fields are rewritten from the stored values.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    mTemperatureLowerEditText.clearFocus();
                    mTemperatureHigherEditText.clearFocus();
                    mHumidityLowerEditText.clearFocus();
                    mHumidityHigherEditText.clearFocus();
                    mIlluminationLowerEditText.clearFocus();
                    mIlluminationHigherEditText.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mTemperatureLowerEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mTemperatureHigherEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mHumidityLowerEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mHumidityHigherEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mIlluminationLowerEditText.getWindowToken(), 0);
                    inputManager.hideSoftInputFromWindow(mIlluminationHigherEditText.getWindowToken(), 0);

                    mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                }

                // Activity-zone types check the regions first. The regions string has to be valid
                // JSON here, otherwise the JSONException is rethrown as a RuntimeException out of
                // the click.
                if (gAppDataMgr.checkIsActivityZoneType(mSN)) {
                    JSONObject Json = null;
                    try {
                        Json = new JSONObject(mAlertVmdMaskRegions);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    JSONArray JsonArray = Json.optJSONArray("regions");
                    // An enabled zone without any region asks the user to confirm a reset instead
                    // of saving; the confirm button then saves with mResetActivityZone set, which
                    // uploads the zone with vmd_mask 0.
                    if (gAppDataMgr.checkIsActivityZoneType(mSN) &&
                            (JsonArray == null || JsonArray.length() == 0) && mAlertVmdMask == 1) {
                        showResetActivityDialog();
                    } else {
                        showProgressDialog(true);
                        updateWebSetting();
                    }
                } else {
                    showProgressDialog(true);
                    updateWebSetting();
                }

            }
        });
        // The motion-mask row and the activity-zone row both display mAlertVmdMask; the type
        // branches below hide whichever row the type does not use. Activated, not checked, is the
        // state the click listeners read back.
        if (mAlertVmdMask == 1) {
            mBoxMask.setActivated(true);
            mBoxMask.setChecked(true);
            mTextMaskEnter.setTextColor(getResources().getColor(R.color.text_black));
            mImgMask.setAlpha(1f);
            mTextMaskEnter.setEnabled(true);
            mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));

            mBoxActivityZone.setActivated(true);
            mBoxActivityZone.setChecked(true);
            mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
            mImgActivityZone.setEnabled(true);
            mTextActivityZoneEnter.setEnabled(true);
            mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
        } else {
            mBoxMask.setActivated(false);
            mBoxMask.setChecked(false);
            mTextMaskEnter.setTextColor(mColorDisable);
            mImgMask.setAlpha(0.1f);
            mTextMaskEnter.setEnabled(false);
            mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

            mBoxActivityZone.setActivated(false);
            mBoxActivityZone.setChecked(false);
            mTextActivityZoneEnter.setTextColor(mColorDisable);
            mImgActivityZone.setEnabled(false);
            mTextActivityZoneEnter.setEnabled(false);
            mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
        }
        // By the time onClick runs the box has already toggled its checked state, so the state
        // before the click is read from isActivated, which only this code sets. The row is then
        // redrawn from the new mAlertVmdMask, which also re-syncs checked with activated.
        mBoxMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBoxMask.isActivated()) {
                    mAlertVmdMask = 0;
                } else {
                    mAlertVmdMask = 1;
                }

                checkSaveBtnShow();

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    if (mAlertVmdMask == 0) {
                        mBoxMask.setActivated(false);
                        mBoxMask.setChecked(false);
                        mTextMaskEnter.setTextColor(mColorDisable);
                        mImgMask.setAlpha(0.1f);
                        mTextMaskEnter.setEnabled(false);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                    } else if (mAlertVmdMask == 1) {
                        mBoxMask.setActivated(true);
                        mBoxMask.setChecked(true);
                        mTextMaskEnter.setTextColor(getResources().getColor(R.color.text_black));
                        mImgMask.setAlpha(1f);
                        mTextMaskEnter.setEnabled(true);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
                    }
                } else {


                    if (mAlertVmdMask == 0) {
                        mBoxMask.setActivated(false);
                        mBoxMask.setChecked(false);
                        mTextMaskEnter.setTextColor(mColorDisable);
                        mImgMask.setAlpha(0.1f);
                        mTextMaskEnter.setEnabled(false);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                    } else if (mAlertVmdMask == 1) {
                        mBoxMask.setActivated(true);
                        mBoxMask.setChecked(true);
                        mTextMaskEnter.setTextColor(getResources().getColor(R.color.text_black));
                        mImgMask.setAlpha(1f);
                        mTextMaskEnter.setEnabled(true);
                        mTextMaskEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
                    }
                }
            }
        });
        // Opens the mask editor that matches the type and the screen size, passing the loaded mask
        // flag and the current config. The edited config returns through onActivityResult with
        // request code 1 and shows Done if it differs.
        mTextMaskEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO) {
                    Intent intent = new Intent(getActivity(), mIsPad ? SetSWPMotionMaskActivity.class
                            : (com.bradetro.phone.SetSWPMotionMaskActivity.class));
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("imageurl", mImgUrl);
                    intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                    intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    startActivityForResult(intent, 1);

                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                    Intent intent = new Intent(getActivity(), mIsPad ? SetSWVMotionMaskActivity.class
                            : (com.bradetro.phone.SetSWVMotionMaskActivity.class));
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("imageurl", mImgUrl);
                    intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                    intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    startActivityForResult(intent, 1);

                } else {
                    Intent intent = new Intent(getActivity(), mIsPad ? SetMotionMaskActivity.class
                            : (com.bradetro.phone.SetMotionMaskActivity.class));
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    intent.putExtra("sn", mSN);
                    intent.putExtra("imageurl", mImgUrl);
                    intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                    intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Same toggle pattern as the mask box, on the shared mAlertVmdMask: the pre-click state
        // comes from isActivated and the row is redrawn from the new value.
        mBoxActivityZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBoxActivityZone.isActivated()) {
                    mAlertVmdMask = 0;
                } else {
                    mAlertVmdMask = 1;
                }

                checkSaveBtnShow();

                if (mAlertVmdMask == 1) {
                    mBoxActivityZone.setActivated(true);
                    mBoxActivityZone.setChecked(true);
                    mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
                    mImgActivityZone.setEnabled(true);
                    mTextActivityZoneEnter.setEnabled(true);
                    mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
                } else {
                    mBoxActivityZone.setActivated(false);
                    mBoxActivityZone.setChecked(false);
                    mTextActivityZoneEnter.setTextColor(mColorDisable);
                    mImgActivityZone.setEnabled(false);
                    mTextActivityZoneEnter.setEnabled(false);
                    mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
                }
            }
        });
        // Opens the activity-zone editor with request code 3. Its result is not read from the
        // returned Intent; onStart reads the new config and regions from gAppDataMgr instead.
        mTextActivityZoneEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), mIsPad ? PadSetActivityZoneActivity.class
                        : (SetActivityZoneActivity.class));
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("imageurl", mImgUrl);
                intent.putExtra("vmd_mask", mOriginAlertVmdMask);
                intent.putExtra("vmd_mask_config", mAlertVmdMaskConfig);
                intent.putExtra("vmd_mask_regions", mAlertVmdMaskRegions);
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                intent.putExtra("serv_id", mVsId);
                startActivityForResult(intent, 3);
            }
        });

        // Threshold and delay are adjustable only with the custom level 3; any other loaded level
        // starts them disabled.
        if (mAlertEventMotion_Sensitivity != 3) {
            enableMotionThresAndDelay(false);
        }
        // Environmental rows start hidden; only the SENSE branch below shows them and builds their
        // bars and edit texts.
        mTemperatureLayout.setVisibility(View.GONE);
        mHumidityLayout.setVisibility(View.GONE);
        mIlluminationLayout.setVisibility(View.GONE);
        mTemperatureBox.setVisibility(View.GONE);
        mHumidityBox.setVisibility(View.GONE);
        mIlluminationBox.setVisibility(View.GONE);

        mLowBatteryLevelBar = (SeekBar) view.findViewById(R.id.seekbar_battery_level);

        // Snap the stored level to one of the bar's steps (0, 25, 50)
        if (mAlertLowBatteryAlertLevel <= 15) {
            mAlertLowBatteryAlertLevel = 0;
        } else if (mAlertLowBatteryAlertLevel > 15 && mAlertLowBatteryAlertLevel <= 25) {
            mAlertLowBatteryAlertLevel = 25;
        } else {
            mAlertLowBatteryAlertLevel = 50;
        }

        // The snapped level becomes the Origin, so the snap by itself does not show Done. Example:
        // a loaded 20 becomes 25 on the bar and in the Origin field.
        mLowBatteryLevelBar.setProgress(mAlertLowBatteryAlertLevel);
        mAlertLowBatteryAlertLevelOrigin = mAlertLowBatteryAlertLevel;

        mLowBatteryLevelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // On release the bar snaps to the nearest step: below 13 to 0, 13 to 37 to 25, 38 and
            // above to 50, with 12.5 and 37.5 as the midpoints. Example: 30 becomes 25 and 40
            // becomes 50.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = mLowBatteryLevelBar.getProgress();
                if (value < 13) {
                    mLowBatteryLevelBar.setProgress(0);
                } else if (value >= 13 && value < 38) {
                    mLowBatteryLevelBar.setProgress(25);
                } else if (value >= 38) {
                    mLowBatteryLevelBar.setProgress(50);
                }
                checkSaveBtnShow();
            }

        });
        // Hidden unless a type branch below shows it, which SOLO_3, SOLO_ECO and PANO3 do.
        mActivityZoneLayout.setVisibility(View.GONE);

        // Type-specific layout. The first matching branch wins; the SWB007 serial test is reached
        // only when none of the types before it matched.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mTemperatureLayout.setVisibility(View.VISIBLE);
            mHumidityLayout.setVisibility(View.VISIBLE);
            mIlluminationLayout.setVisibility(View.VISIBLE);

            mTemperatureBox.setVisibility(View.VISIBLE);
            mHumidityBox.setVisibility(View.VISIBLE);
            mIlluminationBox.setVisibility(View.VISIBLE);

            // All three bar setups run together here, which textWatcher relies on because it reads
            // all six edit texts.
            initialTemperatureBar(view);
            initialHumidityBar(view);
            initialIlluminationBar(view);

            // Each info button opens an InfoDialog anchored to the tapped button; the dialog's own
            // button only dismisses it.
            mTemperatureInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mTemperatureInfoButton);
                    dialog.setText1(
                            getResources().getString(R.string.Message_Alert_TemperatureInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
            mHumidityInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mHumidityInfoButton);
                    dialog.setText1(
                            getResources().getString(R.string.Message_Alert_HumidityInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });

            mIlluminationInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mIlluminationInfoButton);
                    dialog.setText1(
                            getResources().getString(R.string.Message_Alert_IlluminationInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
            // Environmental types hide the battery, door-bell, cover, microSD and human-tracking
            // rows; BABYCAM_PRO gets its human box back just below.
            mBatterAlertLevelLayout.setVisibility(View.GONE);

            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                mHtrackBox.setVisibility(View.VISIBLE);
            }
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
            // RING types hide the motion and audio alerts altogether, together with their
            // sensitivity rows and the human box.
            mMotionSensitivityLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mMotionBox.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            // SOLO shows the battery level bar without its message row, keeps the microSD alert
            // and hides audio, door bell, cover and the motion mask.
            mMotionSensitivityLayout.setVisibility(View.GONE);
            mMotionMaskLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.VISIBLE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.VISIBLE);
            mHtrackBox.setVisibility(View.GONE);

            // With power_mode 0 the low-battery box stays visible but cannot be toggled.
            if (mPowerMode == 0) {
                mLowBatteryBox.setEnabled(false);
            }

            mInfoBatteryAlert.setVisibility(View.VISIBLE);
            mInfoBatteryAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mInfoBatteryAlert);
                    dialog.setText1(
                            getResources().getString(R.string.Settings_LowBatteryAlertInfo));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });


        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            // SOLO_PRO keeps the motion mask and sensitivity rows and hides audio, door bell,
            // cover and human tracking.
            mMotionMaskLayout.setVisibility(View.VISIBLE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMotionSensitivityLayout.setVisibility(View.VISIBLE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mSN.contains("SWB007")) {
            // These types and serials containing SWB007 hide the battery level, door-bell,
            // low-battery, cover and microSD rows.
            mBatterAlertLevelLayout.setVisibility(View.GONE);

            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM) {
            // BABYCAM hides the same battery, door-bell, cover and microSD rows.
            mBatterAlertLevelLayout.setVisibility(View.GONE);

            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            // RING_2 keeps door bell and low battery but hides audio, human tracking and cover
            // removal.
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            // SOLO_2 hides the battery message, audio, human tracking, door bell and cover
            // removal.
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            // These types edit an activity zone instead of a motion mask and hide the audio,
            // door-bell and cover rows.
            mMotionMaskLayout.setVisibility(View.GONE);
            mActivityZoneLayout.setVisibility(View.VISIBLE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mAudioSensitivityLayout.setVisibility(View.GONE);
            mAudioBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1) {
            // Wired camera types hide the battery and door-bell rows but keep the microSD alert.
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);

        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            // Fall alerts exist only for PANO2 and PANO3; PANO3 uses the activity zone and PANO2
            // the motion mask.
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mFallLayout.setVisibility(View.VISIBLE);
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
                mMotionMaskLayout.setVisibility(View.GONE);
                mActivityZoneLayout.setVisibility(View.VISIBLE);
            } else {
                mMotionMaskLayout.setVisibility(View.VISIBLE);
                mActivityZoneLayout.setVisibility(View.GONE);
            }
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO) {
            // HELLO hides battery, door-bell, cover, microSD and fall rows.
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mBatterAlertMessageLayout.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mFallLayout.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
            // MOBILE keeps motion, audio and low-battery alerts with both sensitivity rows and the
            // battery level bar, and hides the mask.
            mMotionBox.setVisibility(View.VISIBLE);
            mAudioBox.setVisibility(View.VISIBLE);
            mLowBatteryBox.setVisibility(View.VISIBLE);
            mDoorBellBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
            mMotionSensitivityLayout.setVisibility(View.VISIBLE);
            mAudioSensitivityLayout.setVisibility(View.VISIBLE);
            mMotionMaskLayout.setVisibility(View.GONE);
            mBatterAlertLevelLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other type hides the battery, door-bell, cover, microSD and human-tracking rows.
            mBatterAlertLevelLayout.setVisibility(View.GONE);
            mDoorBellBox.setVisibility(View.GONE);
            mLowBatteryBox.setVisibility(View.GONE);
            mCoverRemovedBox.setVisibility(View.GONE);
            mMicrosdFailureBox.setVisibility(View.GONE);
            mHtrackBox.setVisibility(View.GONE);
        }

        // Serial numbers containing any of these substrings, compared in upper case, show the
        // microSD box whatever the type branch chose; nothing later in this method hides it again.
        if (this.mSN.toUpperCase().contains("SWB013") || this.mSN.toUpperCase().contains("SWB014")
                || this.mSN.toUpperCase().contains("SWP012") || this.mSN.toUpperCase().contains("SWP013")) {
            mMicrosdFailureBox.setVisibility(View.VISIBLE);
        }

        // The dialog is built once and kept in mUnableUpdateAlertDialog; its single button cancels
        // it.
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(getActivity());
        dialog_builder.setTitle(getString(R.string.Common_Unable_To_Update))
                .setMessage(getString(R.string.Message_Unable_To_Update))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.add_cam02_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        mUnableUpdateAlertDialog = dialog_builder.create();

        // The motion sensitivity boxes act as one choice: off wins while _Off is 1, otherwise the
        // box matching 0 low, 1 normal, 2 high or 3 custom is checked.
        if (mAlertEventMotion_Sensitivity_Off == 1) {
            vmd_off.setChecked(true);
            vmd_high.setChecked(false);
            vmd_normal.setChecked(false);
            vmd_low.setChecked(false);
            vmd_custom.setChecked(false);
        } else {
            vmd_off.setChecked(false);
            vmd_high.setChecked(mAlertEventMotion_Sensitivity == 2);
            vmd_normal.setChecked(mAlertEventMotion_Sensitivity == 1);
            vmd_low.setChecked(mAlertEventMotion_Sensitivity == 0);
            vmd_custom.setChecked(mAlertEventMotion_Sensitivity == 3);
        }
        // Plain checkboxes do not clear one another, so each click sets both fields and clears the
        // sibling boxes itself before running the Done check.
        vmd_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 2;
                vmd_high.setChecked(true);
                vmd_normal.setChecked(false);
                vmd_low.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        vmd_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 1;
                vmd_normal.setChecked(true);
                vmd_high.setChecked(false);
                vmd_low.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        vmd_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 0;
                vmd_low.setChecked(true);
                vmd_high.setChecked(false);
                vmd_normal.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        vmd_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity_Off = 0;
                mAlertEventMotion_Sensitivity = 3;
                vmd_custom.setChecked(true);
                vmd_high.setChecked(false);
                vmd_normal.setChecked(false);
                vmd_low.setChecked(false);
                vmd_off.setChecked(false);
                // Only the custom level unlocks the threshold and delay controls.
                enableMotionThresAndDelay(true);
                checkSaveBtnShow();
            }

        });

        vmd_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off keeps mAlertEventMotion_Sensitivity as it was, so picking a level later
                // restores normal operation; while off, updateWebMotionSetting sends the loaded
                // level together with SenOff 1.
                mAlertEventMotion_Sensitivity_Off = 1;
                vmd_high.setChecked(false);
                vmd_normal.setChecked(false);
                vmd_low.setChecked(false);
                vmd_custom.setChecked(false);
                vmd_off.setChecked(true);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });

        // Audio sensitivity uses the same one-of-several pattern, without a custom level and
        // without threshold or delay controls.
        ad_high = view.findViewById(R.id.ad_high);
        ad_normal = view.findViewById(R.id.ad_normal);
        ad_low = view.findViewById(R.id.ad_low);
        ad_off = view.findViewById(R.id.ad_off);

        if (mAlertEventAudio_Sensitivity_Off == 1) {
            ad_off.setChecked(true);
            ad_high.setChecked(false);
            ad_normal.setChecked(false);
            ad_low.setChecked(false);
        } else {
            ad_off.setChecked(false);
            ad_high.setChecked(mAlertEventAudio_Sensitivity == 2);
            ad_normal.setChecked(mAlertEventAudio_Sensitivity == 1);
            ad_low.setChecked(mAlertEventAudio_Sensitivity == 0);
        }
        ad_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 0;
                mAlertEventAudio_Sensitivity = 2;
                ad_high.setChecked(true);
                ad_normal.setChecked(false);
                ad_low.setChecked(false);
                ad_off.setChecked(false);
                checkSaveBtnShow();
            }
        });
        ad_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 0;
                mAlertEventAudio_Sensitivity = 1;
                ad_normal.setChecked(true);
                ad_high.setChecked(false);
                ad_low.setChecked(false);
                ad_off.setChecked(false);
                checkSaveBtnShow();
            }
        });
        ad_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 0;
                mAlertEventAudio_Sensitivity = 0;
                ad_low.setChecked(true);
                ad_high.setChecked(false);
                ad_normal.setChecked(false);
                ad_off.setChecked(false);
                checkSaveBtnShow();
            }
        });
        ad_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventAudio_Sensitivity_Off = 1;
                ad_off.setChecked(true);
                ad_high.setChecked(false);
                ad_normal.setChecked(false);
                ad_low.setChecked(false);
                checkSaveBtnShow();
            }

        });


        // The checked state is set before the listener is attached, so setup does not fire it.
        // Checking a box stores its value and clears the rest, whose listeners then see a
        // non-matching value and only re-run the Done check; unchecking the selected box re-checks
        // it. Example: with 2 selected, tapping low sets mVmdThres to 1 and clears normal.
        mVmdThresVeryLow.setChecked(mVmdThres == 0);
        mVmdThresVeryLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking the other boxes re-enters their listeners with isChecked false. They do
                // nothing there because mVmdThres no longer matches their value.
                if (mVmdThres != 0) {
                    if (isChecked == true) {
                        mVmdThres = 0;
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    if (isChecked == false) {
                        mVmdThresVeryLow.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        // Same pattern for value 1.
        mVmdThresLow.setChecked(mVmdThres == 1);
        mVmdThresLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mVmdThres != 1) {
                    if (isChecked == true) {
                        mVmdThres = 1;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    if (isChecked == false) {
                        mVmdThresLow.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        // Same pattern for value 2.
        mVmdThresNormal.setChecked(mVmdThres == 2);
        mVmdThresNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mVmdThres != 2) {
                    if (isChecked == true) {
                        mVmdThres = 2;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    if (isChecked == false) {
                        mVmdThresNormal.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        // Same pattern for value 3.
        mVmdThresHigh.setChecked(mVmdThres == 3);
        mVmdThresHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mVmdThres != 3) {
                    if (isChecked == true) {
                        mVmdThres = 3;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresVeryHigh.isChecked()) {
                            mVmdThresVeryHigh.setChecked(false);
                        }
                    }
                } else {
                    if (isChecked == false) {
                        mVmdThresHigh.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        // Same pattern for value 4.
        mVmdThresVeryHigh.setChecked(mVmdThres == 4);
        mVmdThresVeryHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mVmdThres != 4) {
                    if (isChecked == true) {
                        mVmdThres = 4;
                        if (mVmdThresVeryLow.isChecked()) {
                            mVmdThresVeryLow.setChecked(false);
                        }
                        if (mVmdThresLow.isChecked()) {
                            mVmdThresLow.setChecked(false);
                        }
                        if (mVmdThresNormal.isChecked()) {
                            mVmdThresNormal.setChecked(false);
                        }
                        if (mVmdThresHigh.isChecked()) {
                            mVmdThresHigh.setChecked(false);
                        }
                    }
                } else {
                    if (isChecked == false) {
                        mVmdThresVeryHigh.setChecked(true);
                    }
                }
                checkSaveBtnShow();
            }
        });

        // Info dialogs for threshold and delay; calBar(true) is passed only for these and the
        // video-check info.
        mVmdThresInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                        .setOffsetX(50).setClickedView(mVmdThresInfoButton).calBar(true);
                dialog.setText1(
                        getResources().getString(R.string.Setting_Motion_Threshold_Info));
                dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        mVmdDelayInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                        .setOffsetX(50).setClickedView(mVmdDelayInfoButton).calBar(true);
                dialog.setText1(
                        getResources().getString(R.string.Setting_Motion_Delay_Info));
                dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Newer firmware keeps the delay in tenths of a second on a 0-15 bar
        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) && Float.parseFloat(mVersion) > 102) {
            // Example: a delay of 1.3 puts the thumb at 13 of 15, so the bar spans 0 to 1.5
            // seconds.
            float value = this.mVmdDelay;
            mTextMotionDelay.setText(Float.toString(value));
            mMotionDelayBar.setMax(15);
            mMotionDelayBar.setProgress((int) (value * 10));
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            float value = this.mVmdDelay;
            mTextMotionDelay.setText(Float.toString(value));
            mMotionDelayBar.setMax(15);
            mMotionDelayBar.setProgress((int) (value * 10));
        } else {
            // Whole-second types show the delay as an integer on a bar whose maximum is set to 10.
            mTextMotionDelay.setText(Integer.toString((int) this.mVmdDelay));
            mMotionDelayBar.setProgress((int) this.mVmdDelay);
            mMotionDelayBar.setMax(10);
        }
        mMotionDelayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override

            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the thumb position becomes the delay: tenths for the first two cases,
                // so 13 gives 1.3, and whole seconds otherwise.
                if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) && Float.parseFloat(mVersion) > 102) {
                    mVmdDelay = mMotionDelayBar.getProgress() / 10.0f;
                    mTextMotionDelay.setText(Float.toString(mVmdDelay));
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    mVmdDelay = mMotionDelayBar.getProgress() / 10.0f;
                    mTextMotionDelay.setText(Float.toString(mVmdDelay));
                } else {
                    mVmdDelay = mMotionDelayBar.getProgress();
                    mTextMotionDelay.setText(Integer.toString((int) mVmdDelay));
                }
                checkSaveBtnShow();

            }

        });

        // The view lookups and the setup that needs the dialog are done; the remaining steps set
        // checked states and visibility.
        showProgressDialog(false);

        mDangerZoneBox = view.findViewById(R.id.danger_zone_checkbox);

        // While the dangerous-zone alert is on, the motion box is left in its layout state here;
        // the babycam block below decides it.
        if (!mAlertEventDangerousZone) {
            mMotionBox.setChecked(mAlertEventMotion);
        }
        mAudioBox.setChecked(mAlertEventAudio);
        mOfflineBox.setChecked(mAlertEventOffline);

        // For these types the human box shows human detection and is backed by mAlertEventHdetect;
        // the babycams relabel it as baby tracking; all others keep human tracking.
        // checkSaveBtnShow and updateWebSetting use the same split.
        if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) ||
                mSN.contains("SWB007")) {
            mHtrackBox.setText(getString(R.string.VideoAI_Page_Human_Detection_Title));
            mHtrackBox.setChecked(mAlertEventHdetect);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mHtrackBox.setText(getString(R.string.EventsListViewAdapter_BabyTracking_Event));
            mHtrackBox.setChecked(mAlertEventHtrack);
        } else {
            mHtrackBox.setChecked(mAlertEventHtrack);
        }

        mPtrackBox.setChecked(mAlertEventPtrack);
        mFacerackBox.setChecked(mAlertEventFacetrack);

        mDoorBellBox.setChecked(mAlertEventDoorBell);
        mLowBatteryBox.setChecked(mAlertEventLowBattery);
        mCoverRemovedBox.setChecked(mAlertEventCoverRemoved);
        mMicrosdFailureBox.setChecked(mAlertEventSdcardFail);
        mTemperatureBox.setChecked(mAlertEventTemperature);
        mHumidityBox.setChecked(mAlertEventHumidity);
        mIlluminationBox.setChecked(mAlertEventIllumination);
        mDangerZoneBox.setChecked(mAlertEventDangerousZone);
        mFallBox.setChecked(mAlertEventFall);
        // && binds tighter than ||, so the version test applies only to SENSE and SENSE_PRO, and
        // Float.parseFloat runs only for them. Example: SENSE on version 2.0066 or newer shows the
        // threshold and delay rows; an older SENSE falls through to the final else, which hides
        // them.
        if (((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE)
                || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO))
                && (Float.parseFloat(mVersion) >= 2.0066f) ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            mMotionThresLayout.setVisibility(View.VISIBLE);
            mMotionDelayLayout.setVisibility(View.VISIBLE);
            vmd_custom.setVisibility(View.VISIBLE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
            mMotionThresLayout.setVisibility(View.GONE);
            mMotionDelayLayout.setVisibility(View.GONE);
            vmd_custom.setVisibility(View.GONE);
            mMotionMaskLayout.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            // For these types the motion controls are usable only with a PIR; threshold and delay
            // are then disabled again unless the custom level is selected.
            mMotionThresLayout.setVisibility(View.VISIBLE);
            mMotionDelayLayout.setVisibility(View.VISIBLE);
            vmd_custom.setVisibility(View.VISIBLE);
            enableMotionThresAndDelay(mIsPir);
            enableMotionSenstivity(mIsPir);
            mMotionBox.setEnabled(mIsPir);
            mBoxMask.setEnabled(mIsPir);
            mImgMask.setEnabled(mIsPir);
            if (mAlertEventMotion_Sensitivity != 3) {
                enableMotionThresAndDelay(false);
            }
        } else {
            mMotionThresLayout.setVisibility(View.GONE);
            mMotionDelayLayout.setVisibility(View.GONE);
            vmd_custom.setVisibility(View.GONE);
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            // Checking the fall box shows the bottom information sheet; unchecking it only re-runs
            // the Done check.
            mFallBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFallBox.isChecked()) {
                        showFallDialog();
                    }
                    checkSaveBtnShow();
                }

            });
            mFallImg.setVisibility(View.GONE);
            mFallImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                            .setOffsetX(50).setClickedView(mFallImg);
                    dialog.setText1(
                            getResources().getString(R.string.Settings_alert_type_fall_detection_info1));
                    dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }

        mLayoutDanger = view.findViewById(R.id.layout_danger_zone);
        mTextDangerEnable = view.findViewById(R.id.text_danger_zone_enable);
        mBoxDanger = view.findViewById(R.id.checkbox_danger_zone);
        mTextDangerEnter = view.findViewById(R.id.text_danger_zone);
        mImgDanger = view.findViewById(R.id.img_danger_zone);
        // Only babycams show the dangerous zone, and they hide the motion mask. A zone that is on
        // clears and disables the motion alert box; a zone that is off clears and disables the
        // zone alert box.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mMotionMaskLayout.setVisibility(View.GONE);
            mLayoutDanger.setVisibility(View.VISIBLE);
            mDangerZoneBox.setVisibility(View.VISIBLE);
            if (mAlertDz == 1) {
                mBoxDanger.setChecked(true);
                mBoxDanger.setActivated(true);
                mTextDangerEnter.setTextColor(getResources().getColor(R.color.text_black));
                mImgDanger.setAlpha(1f);
                mTextDangerEnter.setEnabled(true);
                mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));

                mMotionBox.setChecked(false);
                mMotionBox.setEnabled(false);

                mDangerZoneBox.setEnabled(true);
            } else {
                mBoxDanger.setChecked(false);
                mBoxDanger.setActivated(false);
                mTextDangerEnter.setTextColor(mColorDisable);
                mImgDanger.setAlpha(0.5f);
                mTextDangerEnter.setEnabled(false);
                mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                mMotionBox.setEnabled(true);

                mDangerZoneBox.setChecked(false);
                mDangerZoneBox.setEnabled(false);
            }
            mMotionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mDangerZoneBox.setChecked(false);
                        mDangerZoneBox.setEnabled(false);
                    }
                    checkSaveBtnShow();
                }

            });
            mDangerZoneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mMotionBox.setChecked(false);
                        mMotionBox.setEnabled(false);
                    }
                    checkSaveBtnShow();
                }
            });

            // mBoxDanger switches the zone itself, reading its pre-click state from isActivated.
            // Turning the zone off clears the zone alert box and restores the motion box to its
            // loaded value; turning it on clears the motion box and restores the loaded zone
            // alert. performClick is used so the cleared box's own click handling runs.
            mBoxDanger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mBoxDanger.isActivated()) {
                        if (mDangerZoneBox.isChecked()) {
                            mDangerZoneBox.performClick();
                        }
                        mIsDzOn = false;
                        mAlertDz = 0;
                    } else {
                        if (mMotionBox.isChecked()) {
                            mMotionBox.performClick();
                        }
                        mIsDzOn = true;
                        mAlertDz = 1;
                    }
                    checkSaveBtnShow();
                    if (mAlertDz == 0) {
                        mBoxDanger.setActivated(false);
                        mTextDangerEnter.setTextColor(mColorDisable);
                        mImgDanger.setAlpha(0.5f);
                        mTextDangerEnter.setEnabled(false);
                        mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));

                        mMotionBox.setEnabled(true);
                        mMotionBox.setChecked(mAlertEventMotion);

                        mDangerZoneBox.setEnabled(false);
                    } else if (mAlertDz == 1) {
                        mBoxDanger.setActivated(true);
                        mTextDangerEnter.setTextColor(getResources().getColor(R.color.text_black));
                        mImgDanger.setAlpha(1f);
                        mTextDangerEnter.setEnabled(true);
                        mTextDangerEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));

                        mMotionBox.setEnabled(false);

                        mDangerZoneBox.setEnabled(true);
                        mDangerZoneBox.setChecked(mAlertEventDangerousZone);
                    }
                }
            });
            // Opens the dangerous-zone editor with request code 2; BABYCAM_PRO uses the
            // SetDangerousZone16x10Activity variants. Points and region come back through
            // onActivityResult, and onStart can also take them from gAppDataMgr.
            mTextDangerEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        Intent intent = (new Intent(
                                getActivity(),
                                mIsPad ? (PadSetDangerousZone16x10Activity.class)
                                        : (SetDangerousZone16x10Activity.class)));
                        intent.putExtra("sn", mSN);
                        intent.putExtra("imageurl", mImgUrl);
                        intent.putExtra("dz_point", mDzPoints);
                        intent.putExtra("dz_region", mDzRegion);
                        intent.putExtra("dz_onoff", mAlertDz);
                        startActivityForResult(intent, 2);
                    } else {
                        DBLog.d(TAG, "SetDangerousZoneActivity");
                        Intent intent = (new Intent(
                                getActivity(),
                                mIsPad ? (SetDangerousZoneActivity.class)
                                        : (com.bradetro.phone.SetDangerousZoneActivity.class)));
                        intent.putExtra("sn", mSN);
                        intent.putExtra("imageurl", mImgUrl);
                        intent.putExtra("dz_point", mDzPoints);
                        intent.putExtra("dz_region", mDzRegion);
                        intent.putExtra("dz_onoff", mAlertDz);
                        startActivityForResult(intent, 2);
                    }

                }
            });
        } else {
            mLayoutDanger.setVisibility(View.GONE);
            mDangerZoneBox.setVisibility(View.GONE);
        }

        // Pet tracking is offered only on MIBO and face tracking only on HELLO.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            mPtrackBox.setVisibility(View.VISIBLE);
        } else {
            mPtrackBox.setVisibility(View.GONE);
        }
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO) {
            mFacerackBox.setVisibility(View.VISIBLE);
        } else {
            mFacerackBox.setVisibility(View.GONE);
        }

        mLayoutWholeVideoCheck = view.findViewById(R.id.video_check_main_layout);

        mImgInfoVideoCheck = view.findViewById(R.id.img_info_video_check);
        mTextVideoCheckEnable = view.findViewById(R.id.text_video_check_enable);
        mBoxVideoCheckEnable = view.findViewById(R.id.box_video_check_01);
        mBoxVideoCheckHuman = view.findViewById(R.id.box_video_check_2);
        mTextVideoCheck = view.findViewById(R.id.title_video_check_motion);
        mBoxVideoCheckHigh = view.findViewById(R.id.box_video_check_high);
        mBoxVideoCheckNormal = view.findViewById(R.id.box_video_check_normal);
        mBoxVideoCheckLow = view.findViewById(R.id.box_video_check_low);
        mBoxVideoCheckCustom = view.findViewById(R.id.box_video_check_custom);

        // SOLO_3 and SOLO_ECO replace the motion sensitivity row with the video-check row, and
        // motion is not reported as off for them: both _Off fields are set to 0 so this does not
        // count as a change.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            mAlertEventMotion_Sensitivity_Off = 0;
            mAlertEventMotion_Sensitivity_OffOrigin = 0;
            vmd_off.setChecked(false);

            mLayoutWholeVideoCheck.setVisibility(View.VISIBLE);
            mMotionSensitivityLayout.setVisibility(View.GONE);

            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                mBoxVideoCheckHuman.setVisibility(View.GONE);
            } else {
                mBoxVideoCheckHuman.setVisibility(View.VISIBLE);
            }
        } else {
            mLayoutWholeVideoCheck.setVisibility(View.GONE);
            mMotionSensitivityLayout.setVisibility(View.VISIBLE);
        }

        mImgInfoVideoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog dialog = (InfoDialog) new InfoDialog(getContext())
                        .setOffsetX(50).setClickedView(mImgInfoVideoCheck).calBar(true);
                dialog.setText1(
                        getResources().getString(R.string.Settings_Video_Check_Info_Btn_0));
                dialog.setClickListener(new InfoDialog.OnClickCustomButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // Sets the starting video-check state before the listeners below are attached, so mPirMode
        // is not rewritten by it. Mode 2 also greys the sensitivity boxes through
        // setVideoCheckPir.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            if (mPirMode == 0) {
                mBoxVideoCheckEnable.setChecked(false);
                setVideoCheck(false);
            } else {
                mBoxVideoCheckEnable.setChecked(true);
                setVideoCheck(true);
                setVideoCheckPir(mPirMode == 2);
            }
        }
        // The video-check boxes mirror mPirMode and the motion level for every type, whether or
        // not their row is visible.
        mBoxVideoCheckHuman.setChecked(mPirMode == 2);
        mBoxVideoCheckHigh.setChecked(mAlertEventMotion_Sensitivity == 2);
        mBoxVideoCheckNormal.setChecked(mAlertEventMotion_Sensitivity == 1);
        mBoxVideoCheckLow.setChecked(mAlertEventMotion_Sensitivity == 0);
        mBoxVideoCheckCustom.setChecked(mAlertEventMotion_Sensitivity == 3);

        // PANO3 has no video-check box, so its activity-zone row is enabled here directly and
        // drawn from mAlertVmdMask.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            mActivityZoneLayout.setEnabled(true);
            mTextActivityZoneEnable.setEnabled(true);
            mBoxActivityZone.setEnabled(true);
            if (mAlertVmdMask == 1) {
                mBoxActivityZone.setActivated(true);
                mBoxActivityZone.setChecked(true);
                mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
                mImgActivityZone.setEnabled(true);
                mTextActivityZoneEnter.setEnabled(true);
                mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
            } else {
                mBoxActivityZone.setActivated(false);
                mBoxActivityZone.setChecked(false);
                mTextActivityZoneEnter.setTextColor(mColorDisable);
                mImgActivityZone.setEnabled(false);
                mTextActivityZoneEnter.setEnabled(false);
                mTextActivityZoneEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
            }
        }


        // Checking video check gives mode 1, or 2 if the human box is already checked; clearing it
        // gives 0.
        mBoxVideoCheckEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPirMode = 1;
                    if (mBoxVideoCheckHuman.isChecked()) {
                        mPirMode = 2;
                    }
                } else {
                    mPirMode = 0;
                }
                setVideoCheck(isChecked);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckHuman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The human box only moves between 2 and 1; setVideoCheck disables it while video
                // check is off.
                if (isChecked) {
                    mPirMode = 2;
                } else {
                    mPirMode = 1;
                }
                setVideoCheckPir(isChecked);
                checkSaveBtnShow();
            }

        });


        // These boxes share mAlertEventMotion_Sensitivity with the vmd_* boxes and follow the same
        // one-of-four pattern, but they leave the _Off field alone.
        mBoxVideoCheckHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 2;
                mBoxVideoCheckHigh.setChecked(true);
                mBoxVideoCheckNormal.setChecked(false);
                mBoxVideoCheckLow.setChecked(false);
                mBoxVideoCheckCustom.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 1;
                mBoxVideoCheckNormal.setChecked(true);
                mBoxVideoCheckHigh.setChecked(false);
                mBoxVideoCheckLow.setChecked(false);
                mBoxVideoCheckCustom.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 0;
                mBoxVideoCheckLow.setChecked(true);
                mBoxVideoCheckHigh.setChecked(false);
                mBoxVideoCheckNormal.setChecked(false);
                mBoxVideoCheckCustom.setChecked(false);
                enableMotionThresAndDelay(false);
                checkSaveBtnShow();
            }

        });
        mBoxVideoCheckCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertEventMotion_Sensitivity = 3;
                mBoxVideoCheckCustom.setChecked(true);
                mBoxVideoCheckHigh.setChecked(false);
                mBoxVideoCheckNormal.setChecked(false);
                mBoxVideoCheckLow.setChecked(false);
                enableMotionThresAndDelay(true);
                checkSaveBtnShow();
            }

        });

        // Each CompoundButton holds a single OnCheckedChangeListener, so attaching this one
        // replaces any listener set earlier on the same box. It only re-runs the Done check.
        CompoundButton.OnCheckedChangeListener myCheckChangelistener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkSaveBtnShow();
            }
        };
        mMotionBox.setOnCheckedChangeListener(myCheckChangelistener);
        mAudioBox.setOnCheckedChangeListener(myCheckChangelistener);
        mOfflineBox.setOnCheckedChangeListener(myCheckChangelistener);
        mPtrackBox.setOnCheckedChangeListener(myCheckChangelistener);
        mFacerackBox.setOnCheckedChangeListener(myCheckChangelistener);
        mHtrackBox.setOnCheckedChangeListener(myCheckChangelistener);
        mTemperatureBox.setOnCheckedChangeListener(myCheckChangelistener);
        mHumidityBox.setOnCheckedChangeListener(myCheckChangelistener);
        mIlluminationBox.setOnCheckedChangeListener(myCheckChangelistener);
        mDoorBellBox.setOnCheckedChangeListener(myCheckChangelistener);
        mLowBatteryBox.setOnCheckedChangeListener(myCheckChangelistener);
        mCoverRemovedBox.setOnCheckedChangeListener(myCheckChangelistener);
        mMicrosdFailureBox.setOnCheckedChangeListener(myCheckChangelistener);
        mDangerZoneBox.setOnCheckedChangeListener(myCheckChangelistener);

        // Runs last so that mCameraAlertSettingDataOrigin captures the boxes exactly as they are
        // shown; updateWebSetting fills its own object the same way and compares the two.
        updateOriginData();

    }



    /**
     * Shows the fall-detection information sheet at the bottom of the screen. On phones it spans
     * the full width and its window attributes are set before show; on pads it is 450 pixels wide
     * and the attributes are applied after show. Both of its buttons only dismiss it.
     */
    private void showFallDialog() {
        if(!mIsPad){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomFallDialog);
            View view = this.getLayoutInflater().inflate(R.layout.bottom_dialog_fall,null);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.setView(view,0,0,0,0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            ImageView buttonClose = (ImageView)view.findViewById(R.id.dialog_fall_btn_close);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button buttonCancel = (Button)view.findViewById(R.id.dialog_fall_btn_ok);
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), R.style.BottomFallDialog);
            View view = this.getLayoutInflater().inflate(R.layout.bottom_dialog_fall,null);
            final AlertDialog mUpgradeDialog = builder.create();
            mUpgradeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mUpgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mUpgradeDialog.setView(view, 0, 0, 0, 0);
            mUpgradeDialog.setCanceledOnTouchOutside(false);
            ImageView close = (ImageView) view.findViewById(R.id.dialog_fall_btn_close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mUpgradeDialog.dismiss();
                }
            });
            Button update = (Button) view.findViewById(R.id.dialog_fall_btn_ok);
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpgradeDialog.dismiss();
                }
            });
            mUpgradeDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mUpgradeDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = 450;
            mUpgradeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Enables or disables the five threshold boxes and the delay bar together, and recolours the
     * two delay labels to match.
     */
    private void enableMotionThresAndDelay(boolean enable) {
        mVmdThresVeryLow.setEnabled(enable);
        mVmdThresLow.setEnabled(enable);
        mVmdThresNormal.setEnabled(enable);
        mVmdThresHigh.setEnabled(enable);
        mVmdThresVeryHigh.setEnabled(enable);
        mMotionDelayBar.setEnabled(enable);
        if(enable) {
            mTextMotionDelay.setTextColor(getResources().getColor(R.color.text_black));
            mTextSecMotionDelay.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            mTextMotionDelay.setTextColor(mColorDisable);
            mTextSecMotionDelay.setTextColor(mColorDisable);
        }
    }

    /**
     * Enables or disables all five motion sensitivity boxes; used for the PIR-gated types.
     */
    private void enableMotionSenstivity(boolean enable) {
        vmd_high.setEnabled(enable);
        vmd_normal.setEnabled(enable);
        vmd_low.setEnabled(enable);
        vmd_custom.setEnabled(enable);
        vmd_off.setEnabled(enable);
    }

    /**
     * Maps a temperature in the current unit linearly onto the 0 to 2000 bar. Fahrenheit example:
     * 68 gives (68 + 22) / 162 × 2000 = 1111.1, so index 1111.
     */
    private int tempToBarIndex(float temp) {
        float barRange = TEMPERATURE_BAR_END - TEMPERATURE_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        if (mIsCelsius) {
            sensorMin = TEMPERATURE_C_MIN;
            sensorMax = TEMPERATURE_C_MAX;
        } else {
            sensorMin = TEMPERATURE_F_MIN;
            sensorMax = TEMPERATURE_F_MAX;
        }
        sensorRange = sensorMax - sensorMin;
        // Math.round(float) returns an int. Clamping after rounding keeps readings
        // outside the sensor limits at the bar ends. Example (Celsius): 25 gives (25 + 30) / 90 *
        // 2000 = 1222.2, which rounds to 1222.
        int index = Math.round((temp - sensorMin)/ sensorRange * barRange + TEMPERATURE_BAR_START) ;
        if (index < TEMPERATURE_BAR_START)
            index = (int) TEMPERATURE_BAR_START;
        if (index > TEMPERATURE_BAR_END)
            index = (int) TEMPERATURE_BAR_END;
        return index;
    }

    /**
     * Inverse of tempToBarIndex, used for pin labels and rounded half up to one decimal. Celsius
     * example: index 1222 gives 1222 / 2000 × 90 - 30 = 24.99, shown as 25.0, so 25 °C survives
     * the round trip.
     */
    private double barIndexToTemp(int barIndex) {
        float barRange = TEMPERATURE_BAR_END - TEMPERATURE_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        if (mIsCelsius) {
            sensorMin = TEMPERATURE_C_MIN;
            sensorMax = TEMPERATURE_C_MAX;
        } else {
            sensorMin = TEMPERATURE_F_MIN;
            sensorMax = TEMPERATURE_F_MAX;
        }
        sensorRange = sensorMax - sensorMin;
        double temp = (barIndex - TEMPERATURE_BAR_START)/ barRange * sensorRange + sensorMin;
        // new BigDecimal of a double keeps its exact binary value; setScale then rounds that value
        // to one decimal place.
        BigDecimal temp_round = new BigDecimal(temp);
        return temp_round.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Humidity to bar index. With 88 steps over 6 to 94 percent each step is one percent: 50 gives
     * (50 - 6) / 88 × 88 = 44. Values below 6 clamp to index 0 and values above 94 to 88.
     */
    private int humidityToBarIndex(float humidity) {
        float barRange = HUMIDITY_BAR_END - HUMIDITY_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = HUMIDITY_MIN;
        sensorMax = HUMIDITY_MAX;
        sensorRange = sensorMax - sensorMin;
        int index = Math.round((humidity - sensorMin) / sensorRange * barRange + HUMIDITY_BAR_START);
        if (index < HUMIDITY_BAR_START)
            index = (int) HUMIDITY_BAR_START;
        if (index > HUMIDITY_BAR_END)
            index = (int) HUMIDITY_BAR_END;
        return index;
    }

    /**
     * Inverse mapping without clamping: index 44 gives 44 + 6 = 50.
     */
    private int barIndexToHumidity(int barIndex) {
        float barRange = HUMIDITY_BAR_END - HUMIDITY_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = HUMIDITY_MIN;
        sensorMax = HUMIDITY_MAX;
        sensorRange = sensorMax - sensorMin;
        return Math.round((barIndex - HUMIDITY_BAR_START) / barRange * sensorRange + sensorMin);
    }

    /**
     * Illumination to bar index at one lux per step: 5000 gives 4999, and 0 clamps to index 0.
     */
    private int illuminationToBarIndex(float illumination) {
        float barRange = ILLUMINATION_BAR_END - ILLUMINATION_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = ILLUMINATION_MIN;
        sensorMax = ILLUMINATION_MAX;
        sensorRange = sensorMax - sensorMin;
        int index = Math.round((illumination - sensorMin)/ sensorRange * barRange + ILLUMINATION_BAR_START) ;
        if (index < ILLUMINATION_BAR_START)
            index = (int) ILLUMINATION_BAR_START;
        if (index > ILLUMINATION_BAR_END)
            index = (int) ILLUMINATION_BAR_END;
        return index;
    }

    /**
     * Index 4999 gives 5000 lux; index 0 gives 1.
     */
    private int barIndexToIllumination(int barIndex) {
        float barRange = ILLUMINATION_BAR_END - ILLUMINATION_BAR_START;
        float sensorRange, sensorMin, sensorMax;
        sensorMin = ILLUMINATION_MIN;
        sensorMax = ILLUMINATION_MAX;
        sensorRange = sensorMax - sensorMin;
        return Math.round(((barIndex - ILLUMINATION_BAR_START)/barRange) * sensorRange + sensorMin);
    }

    /**
     * Sets up the temperature bar, unit spinners, edit texts and reverse button. It resolves
     * -10000 to defaults, chooses the bar orientation from the loaded pair, and wires listeners
     * that keep bar, text and fields in step. textWatcher is attached at the end, so the initial
     * setText calls do not reach it.
     */
    private void initialTemperatureBar(View view) {
        mTemperatureBar = (RangeBar)view.findViewById(R.id.temperature_rangebar);
        mTempertaureUnitLowerSpinner = (Spinner) view.findViewById(R.id.spinner_temperature_unit_lower);
        mTempertaureUnitHigherSpinner= (Spinner)view.findViewById(R.id.spinner_temperature_unit_higher);
        mTemperatureReverseButton	= (Button)view.findViewById(R.id.btn_reverse_temperature);
        mTemperatureLowerEditText = (EditText)view.findViewById(R.id.temperature_lower);
        mTemperatureHigherEditText = (EditText)view.findViewById(R.id.temperature_higher);
        mTemperatureBar.setConnectingLineColor(Color.rgb(79, 199, 221));
        mTemperatureBar.setSelectorColor(Color.rgb(79, 199, 221));
        mTemperatureBar.setDrawTicks(false);
        mTemperatureBar.setTickInterval((float) 1);
        mTemperatureBar.setTemporaryPins(false);
        mTemperatureBar.setTickStart(TEMPERATURE_BAR_START);
        mTemperatureBar.setTickEnd(TEMPERATURE_BAR_END);
        // -10000 marks an unset threshold
        if(mAlertTemperatureLowerValue==-10000||mAlertTemperatureHigherValue==-10000) {
            mAlertTemperatureLowerValue = TEMPERATURE_C_MIN_DEFAULT;
            mAlertTemperatureHigherValue = TEMPERATURE_C_MAX_DEFAULT;
        }
        // Orientation from the loaded pair. Example in Celsius with 0 and 50: the higher exceeds
        // the lower, so the pins go to 667 and 1778, the lower on the left, and
        // mIsTemperatureReverse becomes true.
        if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue) {
            mTemperatureBar.setRangePinsByIndices(tempToBarIndex(mAlertTemperatureLowerValue), tempToBarIndex(mAlertTemperatureHigherValue));
            mIsTemperatureReverse = true;
            mTemperatureBar.setRangeBarReversed(true);
        }
        else{
            mTemperatureBar.setRangePinsByIndices(tempToBarIndex(mAlertTemperatureHigherValue), tempToBarIndex(mAlertTemperatureLowerValue));
            mIsTemperatureReverse = false;
            mTemperatureBar.setRangeBarReversed(false);
        }

        mSimpleAdapterLower = ArrayAdapter.createFromResource(getActivity(),
                R.array.temperature_unit_c, android.R.layout.simple_spinner_dropdown_item);

        mTempertaureUnitLowerSpinner.setAdapter(mSimpleAdapterLower);
        mTempertaureUnitLowerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Choosing a unit on one spinner mirrors it on the other; if that re-runs the
                // other listener, it stops because mIsCelsius already matches. The stored numbers
                // are kept and only the thumbs move to the new unit's scale. Example: 25 sits at
                // index 1222 in Celsius and at (25 + 22) / 162 × 2000 = 580 in Fahrenheit.
                switch(position){
                    case 0:
                        if(mTempertaureUnitHigherSpinner.getSelectedItemPosition()!=0){
                            mTempertaureUnitHigherSpinner.setSelection(0);
                        }
                        if(!mIsCelsius){
                            mIsCelsius=true;
                            if(mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            else {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                    case 1:
                        if(mTempertaureUnitHigherSpinner.getSelectedItemPosition()!=1){
                            mTempertaureUnitHigherSpinner.setSelection(1);
                        }
                        if(mIsCelsius) {
                            mIsCelsius = false;
                            if (mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            } else {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }

        });

        mSimpleAdapterHigher = ArrayAdapter.createFromResource(getActivity(),
                R.array.temperature_unit_c, android.R.layout.simple_spinner_dropdown_item);

        mTempertaureUnitHigherSpinner.setAdapter(mSimpleAdapterHigher);
        mTempertaureUnitHigherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                switch(position){
                    case 0:
                        if(mTempertaureUnitLowerSpinner.getSelectedItemPosition()!=0){
                            mTempertaureUnitLowerSpinner.setSelection(0);
                        }
                        if(!mIsCelsius) {
                            mIsCelsius = true;
                            if (mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            } else {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                    case 1:
                        if(mTempertaureUnitLowerSpinner.getSelectedItemPosition()!=1){
                            mTempertaureUnitLowerSpinner.setSelection(1);
                        }
                        if(mIsCelsius) {
                            mIsCelsius = false;
                            if (mIsTemperatureReverse) {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            } else {
                                mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                                mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                            }
                            mTemperatureBar.switchThumb();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }

        });

        // Shows Fahrenheit when the loaded unit is not Celsius. mIsCelsius is already false, so
        // the selection callback only mirrors the choice to the higher spinner.
        if(mIsCelsius==false){
            mTempertaureUnitLowerSpinner.setSelection(1);
        }

        // Pin labels get the unit sign chosen by mIsCelsius at the time they are drawn.
        mTemperatureRangeBarFormatter = new IRangeBarFormatter(){

            @Override
            public String format(String value) {
                return mIsCelsius?(value + "\u2103"):(value + "\u2109");
            }

        };

        // Pin text is barIndexToTemp of the pin's index, and the change listener parses that text
        // back into the fields.
        mTemperatureRangeBarTextListener = new RangeBar.OnRangeBarTextListener(){

            @Override
            public String getPinValue(RangeBar rangeBar, int index) {
                return String.valueOf(barIndexToTemp(index));
            }

        };

        // Maps pins back to fields by orientation: left is lower and right is higher while
        // reversed is true, the opposite otherwise. Only a changed value rewrites its edit text,
        // so untouched fields do not trigger textWatcher.
        mTemperatureRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                if(mIsTemperatureReverse) {
                    if (Float.valueOf(leftPinValue)!=mAlertTemperatureLowerValue) {
                        mAlertTemperatureLowerValue = Float.valueOf(leftPinValue);
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    }
                    if (Float.valueOf(rightPinValue)!= mAlertTemperatureHigherValue) {
                        mAlertTemperatureHigherValue = Float.valueOf(rightPinValue);
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                    }
                }
                else{
                    if (Float.valueOf(rightPinValue)!= mAlertTemperatureLowerValue) {
                        mAlertTemperatureLowerValue = Float.valueOf(rightPinValue);
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    }
                    if (Float.valueOf(leftPinValue)!= mAlertTemperatureHigherValue) {
                        mAlertTemperatureHigherValue = Float.valueOf(leftPinValue);
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                    }
                }
                checkSaveBtnShow();
            }

        };
        mTemperatureBar.setFormatter(mTemperatureRangeBarFormatter);
        mTemperatureBar.setPinTextListener(mTemperatureRangeBarTextListener);
        mTemperatureBar.setOnRangeBarChangeListener(mTemperatureRangeBarChangeListener);
        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));

        // Flips the orientation and swaps the two values when needed, so that higher exceeds lower
        // exactly when reversed is true. Example: reversed with lower 0 and higher 50 becomes not
        // reversed with lower 50 and higher 0.
        mTemperatureReverseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mIsTemperatureReverse==true){
                    mIsTemperatureReverse = false;
                    mTemperatureBar.setRangeBarReversed(false);
                    if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue){
                        float TempValue=mAlertTemperatureHigherValue;
                        mAlertTemperatureHigherValue=mAlertTemperatureLowerValue;
                        mAlertTemperatureLowerValue=TempValue;
                    }
                }else{
                    mIsTemperatureReverse = true;
                    mTemperatureBar.setRangeBarReversed(true);
                    if(mAlertTemperatureHigherValue<mAlertTemperatureLowerValue){
                        float TempValue=mAlertTemperatureHigherValue;
                        mAlertTemperatureHigherValue=mAlertTemperatureLowerValue;
                        mAlertTemperatureLowerValue=TempValue;
                    }
                }
                mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                checkSaveBtnShow();
            }

        });

        mTemperatureLowerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String getEditText = mTemperatureLowerEditText.getText().toString();
                    // An empty field, a lone minus sign or a lone point would make Float.valueOf
                    // throw, so the stored value is shown again instead.
                    if(getEditText.isEmpty()||getEditText.equals("-")||getEditText.equals(".")||getEditText.equals("-.")){
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                    }else{
                        // Parsed and clamped to the current unit's limits, for example 75 in
                        // Celsius becomes 60 and -40 in Fahrenheit becomes -22.
                        float newTemperatureLower = Float.valueOf(getEditText);
                        if(mIsCelsius){
                            if(newTemperatureLower>TEMPERATURE_C_MAX){
                                newTemperatureLower = TEMPERATURE_C_MAX;
                            }
                            if(newTemperatureLower<TEMPERATURE_C_MIN){
                                newTemperatureLower = TEMPERATURE_C_MIN;
                            }
                        }else {
                            if(newTemperatureLower>TEMPERATURE_F_MAX){
                                newTemperatureLower = TEMPERATURE_F_MAX;
                            }
                            if(newTemperatureLower<TEMPERATURE_F_MIN){
                                newTemperatureLower = TEMPERATURE_F_MIN;
                            }
                        }
                        // The text is first reset to the stored value; an unchanged value then
                        // returns, while a new one is stored and shown.
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                        if (newTemperatureLower==mAlertTemperatureLowerValue) return;//值未改變則返回
                        mAlertTemperatureLowerValue = newTemperatureLower;
                        mTemperatureLowerEditText.setText(String.valueOf(mAlertTemperatureLowerValue));
                        // Orientation follows the new pair and the thumbs move to the matching
                        // indices; equal values keep the previous orientation.
                        if(mAlertTemperatureLowerValue>mAlertTemperatureHigherValue){
                            mIsTemperatureReverse=false;
                            mTemperatureBar.setRangeBarReversed(false);
                            mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                            mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                        }
                        else if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue){
                            mIsTemperatureReverse=true;
                            mTemperatureBar.setRangeBarReversed(true);
                            mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                            mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                        }
                        mTemperatureBar.switchThumb();
                    }
                }
            }

        });

        mTemperatureHigherEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String getEditText = mTemperatureHigherEditText.getText().toString();
                    if(getEditText.isEmpty()||getEditText.equals("-")||getEditText.equals(".")||getEditText.equals("-.")){
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                    }else{
                        // Same commit rules as the lower field: an empty field, a lone minus sign
                        // or a lone point restores the stored value, and other input is clamped to
                        // the current unit's limits.
                        float newTemperatureHigher = Float.valueOf(getEditText);
                        if(mIsCelsius){
                            if(newTemperatureHigher>TEMPERATURE_C_MAX){
                                newTemperatureHigher = TEMPERATURE_C_MAX;
                            }
                            if(newTemperatureHigher<TEMPERATURE_C_MIN){
                                newTemperatureHigher = TEMPERATURE_C_MIN;
                            }
                        }else {
                            if(newTemperatureHigher>TEMPERATURE_F_MAX){
                                newTemperatureHigher = TEMPERATURE_F_MAX;
                            }
                            if(newTemperatureHigher<TEMPERATURE_F_MIN){
                                newTemperatureHigher = TEMPERATURE_F_MIN;
                            }
                        }
                        // Same commit steps as the lower field, with the orientation tests
                        // mirrored for the higher value.
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                        if (newTemperatureHigher==mAlertTemperatureHigherValue) return;//值未改變則返回
                        mAlertTemperatureHigherValue = newTemperatureHigher;
                        mTemperatureHigherEditText.setText(String.valueOf(mAlertTemperatureHigherValue));
                        if(mAlertTemperatureHigherValue>mAlertTemperatureLowerValue){
                            mIsTemperatureReverse=true;
                            mTemperatureBar.setRangeBarReversed(true);
                            mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                            mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                        }
                        else if(mAlertTemperatureHigherValue<mAlertTemperatureLowerValue){
                            mIsTemperatureReverse=false;
                            mTemperatureBar.setRangeBarReversed(false);
                            mTemperatureBar.moveLeftThumbToXPos(tempToBarIndex(mAlertTemperatureHigherValue));
                            mTemperatureBar.moveRightThumbToXPos(tempToBarIndex(mAlertTemperatureLowerValue));
                        }
                        mTemperatureBar.switchThumb();
                    }
                }
            }

        });

        // Attached after the initial texts are set, so setup does not run the Done check.
        mTemperatureLowerEditText.addTextChangedListener(textWatcher);
        mTemperatureHigherEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Humidity version of initialTemperatureBar: whole percent values from 6 to 94, no unit
     * choice, and the same orientation rules.
     */
    private void initialHumidityBar(View view) {
        mHumidityBar = view.findViewById(R.id.humidity_rangebar);
        mHumidityReverseButton = view.findViewById(R.id.btn_reverse_humidity);
        mHumidityLowerEditText = view.findViewById(R.id.humidity_lower);
        mHumidityHigherEditText = view.findViewById(R.id.humidity_higher);

        mHumidityBar.setConnectingLineColor(Color.rgb(79, 199, 221));
        mHumidityBar.setSelectorColor(Color.rgb(79, 199, 221));
        mHumidityBar.setDrawTicks(false);
        mHumidityBar.setTickInterval(1);
        mHumidityBar.setTemporaryPins(false);
        mHumidityBar.setTickStart(HUMIDITY_BAR_START);
        mHumidityBar.setTickEnd(HUMIDITY_BAR_END);

        // -10000 marks a humidity alert that has not been set yet
        if (mAlertHumidityLowerValue == -10000 || mAlertHumidityHigherValue == -10000) {
            mAlertHumidityLowerValue = (int) HUMIDITY_MIN_DEFAULT;
            mAlertHumidityHigherValue = (int) HUMIDITY_MAX_DEFAULT;
        }
        // Example with the defaults 10 and 90: the pins go to 4 and 84, the lower on the left, and
        // mIsHumidityReverse becomes true.
        if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
            mHumidityBar.setRangePinsByIndices(humidityToBarIndex(mAlertHumidityLowerValue), humidityToBarIndex(mAlertHumidityHigherValue));
            mIsHumidityReverse = true;
            mHumidityBar.setRangeBarReversed(true);
        } else {
            mHumidityBar.setRangePinsByIndices(humidityToBarIndex(mAlertHumidityHigherValue), humidityToBarIndex(mAlertHumidityLowerValue));
            mIsHumidityReverse = false;
            mHumidityBar.setRangeBarReversed(false);
        }

        mHumidityRangeBarFormatter = new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return value + "%";
            }
        };
        mHumidityRangeBarTextListener = new RangeBar.OnRangeBarTextListener() {
            @Override
            public String getPinValue(RangeBar rangeBar, int value) {
                return String.valueOf(barIndexToHumidity(value));
            }
        };
        mHumidityRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Integer.valueOf returns an Integer that is unboxed for the != test against the
                // int field, so the comparison is by value.
                if (mIsHumidityReverse) {
                    if (Integer.valueOf(leftPinValue) != mAlertHumidityLowerValue) {
                        mAlertHumidityLowerValue = Integer.valueOf(leftPinValue);
                        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                    }
                    if (Integer.valueOf(rightPinValue) != mAlertHumidityHigherValue) {
                        mAlertHumidityHigherValue = Integer.valueOf(rightPinValue);
                        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                    }
                } else {
                    if (Integer.valueOf(rightPinValue) != mAlertHumidityLowerValue) {
                        mAlertHumidityLowerValue = Integer.valueOf(rightPinValue);
                        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                    }
                    if (Integer.valueOf(leftPinValue) != mAlertHumidityHigherValue) {
                        mAlertHumidityHigherValue = Integer.valueOf(leftPinValue);
                        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                    }
                }
                checkSaveBtnShow();
            }
        };

        mHumidityBar.setFormatter(mHumidityRangeBarFormatter);
        mHumidityBar.setPinTextListener(mHumidityRangeBarTextListener);
        mHumidityBar.setOnRangeBarChangeListener(mHumidityRangeBarChangeListener);

        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));

        // Same flip-and-swap as the temperature button; here the Done check runs before the texts
        // are rewritten.
        mHumidityReverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsHumidityReverse) {
                    mIsHumidityReverse = false;
                    mHumidityBar.setRangeBarReversed(false);
                    if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
                        int tmp = mAlertHumidityHigherValue;
                        mAlertHumidityHigherValue = mAlertHumidityLowerValue;
                        mAlertHumidityLowerValue = tmp;
                    }
                } else {
                    mIsHumidityReverse = true;
                    mHumidityBar.setRangeBarReversed(true);
                    if (mAlertHumidityHigherValue < mAlertHumidityLowerValue) {
                        int tmp = mAlertHumidityHigherValue;
                        mAlertHumidityHigherValue = mAlertHumidityLowerValue;
                        mAlertHumidityLowerValue = tmp;
                    }
                }
                checkSaveBtnShow();
                mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
            }
        });

        mHumidityLowerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String humidityLoweString = mHumidityLowerEditText.getText().toString();
                    // Empty text restores the stored value; other text is parsed as an integer and
                    // clamped to 6 to 94, for example 99 becomes 94.
                    if (humidityLoweString.isEmpty()) {
                        mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                        return;
                    }
                    int humidityLoweValue = Integer.valueOf(humidityLoweString);
                    if (humidityLoweValue > (int) HUMIDITY_MAX) {
                        humidityLoweValue = (int) HUMIDITY_MAX;
                    }
                    if (humidityLoweValue < (int) HUMIDITY_MIN) {
                        humidityLoweValue = (int) HUMIDITY_MIN;
                    }
                    // An unchanged value stops here without touching the text or the bar.
                    if (humidityLoweValue == mAlertHumidityLowerValue) {
                        return;
                    }
                    mAlertHumidityLowerValue = humidityLoweValue;
                    mHumidityLowerEditText.setText(String.valueOf(mAlertHumidityLowerValue));
                    if (mAlertHumidityLowerValue > mAlertHumidityHigherValue) {
                        mIsHumidityReverse = false;
                        mHumidityBar.setRangeBarReversed(false);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                    } else if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
                        mIsHumidityReverse = true;
                        mHumidityBar.setRangeBarReversed(true);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                    }
                    mHumidityBar.switchThumb();
                }
            }
        });
        mHumidityHigherEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String humidityHigherString = mHumidityHigherEditText.getText().toString();
                    if (humidityHigherString.isEmpty()) {
                        mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                        return;
                    }
                    // Same parsing, clamping and orientation rules as the lower field, mirrored
                    // for the higher value.
                    int humidityHigherValue = Integer.valueOf(humidityHigherString);
                    if (humidityHigherValue > (int) HUMIDITY_MAX) {
                        humidityHigherValue = (int) HUMIDITY_MAX;
                    }
                    if (humidityHigherValue < (int) HUMIDITY_MIN) {
                        humidityHigherValue = (int) HUMIDITY_MIN;
                    }
                    if (humidityHigherValue == mAlertHumidityHigherValue) {
                        return;
                    }
                    mAlertHumidityHigherValue = humidityHigherValue;
                    mHumidityHigherEditText.setText(String.valueOf(mAlertHumidityHigherValue));
                    if (mAlertHumidityHigherValue > mAlertHumidityLowerValue) {
                        mIsHumidityReverse = true;
                        mHumidityBar.setRangeBarReversed(true);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                    } else if (mAlertHumidityHigherValue < mAlertHumidityLowerValue) {
                        mIsHumidityReverse = false;
                        mHumidityBar.setRangeBarReversed(false);
                        mHumidityBar.moveLeftThumbToXPos(humidityToBarIndex(mAlertHumidityHigherValue));
                        mHumidityBar.moveRightThumbToXPos(humidityToBarIndex(mAlertHumidityLowerValue));
                    }
                    mHumidityBar.switchThumb();
                }
            }
        });
        mHumidityLowerEditText.addTextChangedListener(textWatcher);
        mHumidityHigherEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Illumination version of initialTemperatureBar: whole lux values from 1 to 99999 on a bar
     * with one index per lux, defaults 100 and 5000.
     */
    private void initialIlluminationBar(View view){
        mIlluminationBar = (RangeBar)view.findViewById(R.id.illumination_rangebar);
        mIlluminationReverseButton = (Button)view.findViewById(R.id.btn_reverse_illumination);
        mIlluminationLowerEditText = (EditText)view.findViewById(R.id.illumination_lower);
        mIlluminationHigherEditText = (EditText)view.findViewById(R.id.illumination_higher);

        // set Illumination Bar
        mIlluminationBar.setConnectingLineColor(Color.rgb(79, 199, 221));
        mIlluminationBar.setSelectorColor(Color.rgb(79, 199, 221));
        mIlluminationBar.setDrawTicks(false);
        mIlluminationBar.setTickInterval(1f);
        mIlluminationBar.setTemporaryPins(false);
        mIlluminationBar.setTickStart(ILLUMINATION_BAR_START);
        mIlluminationBar.setTickEnd(ILLUMINATION_BAR_END);

        //bar create
        if(mAlertIlluminationLowerValue == -10000 || mAlertIlluminationHigherValue == -10000){
            //don't exist value, create default value
            mAlertIlluminationLowerValue = (int)ILLUMINATION_MIN_DEFAULT;
            mAlertIlluminationHigherValue = (int)ILLUMINATION_MAX_DEFAULT;
        }

        // The defaults 100 and 5000 put the pins at 99 and 4999, the lower on the left.
        if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue){

            mIlluminationBar.setRangePinsByIndices(illuminationToBarIndex(mAlertIlluminationLowerValue), illuminationToBarIndex(mAlertIlluminationHigherValue));
            mIsIlluminationReverse = true;
            mIlluminationBar.setRangeBarReversed(true);
        }else{
            mIlluminationBar.setRangePinsByIndices(illuminationToBarIndex(mAlertIlluminationHigherValue), illuminationToBarIndex(mAlertIlluminationLowerValue));
            mIsIlluminationReverse = false;
            mIlluminationBar.setRangeBarReversed(false);
        }

        mIlluminationRangeBarFormatter = new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                return  value + "lux";
            }
        };
        mIlluminationRangeBarTextListener = new RangeBar.OnRangeBarTextListener(){
            @Override
            public String getPinValue(RangeBar rangeBar, int value) {
                return String.valueOf(barIndexToIllumination(value));
            }
        };
        mIlluminationRangeBarChangeListener = new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar,
                                              int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if(mIsIlluminationReverse){
                    if(Integer.valueOf(leftPinValue) != mAlertIlluminationLowerValue) {
                        mAlertIlluminationLowerValue = Integer.valueOf(leftPinValue);
                        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                    }
                    if(Integer.valueOf(rightPinValue) != mAlertIlluminationHigherValue ) {
                        mAlertIlluminationHigherValue = Integer.valueOf(rightPinValue);
                        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                    }
                }else{
                    if(Integer.valueOf(rightPinValue) != mAlertIlluminationLowerValue) {
                        mAlertIlluminationLowerValue = Integer.valueOf(rightPinValue);
                        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                    }
                    if(Integer.valueOf(leftPinValue) != mAlertIlluminationHigherValue) {
                        mAlertIlluminationHigherValue = Integer.valueOf(leftPinValue);
                        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                    }
                }
                checkSaveBtnShow();
            }
        };

        mIlluminationBar.setFormatter(mIlluminationRangeBarFormatter);
        mIlluminationBar.setPinTextListener(mIlluminationRangeBarTextListener);
        mIlluminationBar.setOnRangeBarChangeListener(mIlluminationRangeBarChangeListener);
        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));

        mIlluminationReverseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int temp;
                // Same flip-and-swap as the other reverse buttons.
                if(mIsIlluminationReverse){//--<<--
                    mIsIlluminationReverse = false;
                    mIlluminationBar.setRangeBarReversed(false);
                    if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue){
                        temp = mAlertIlluminationHigherValue;
                        mAlertIlluminationHigherValue = mAlertIlluminationLowerValue;
                        mAlertIlluminationLowerValue = temp;
                    }
                }else{//-->>--
                    mIsIlluminationReverse = true;
                    mIlluminationBar.setRangeBarReversed(true);
                    if(mAlertIlluminationHigherValue < mAlertIlluminationLowerValue){
                        temp = mAlertIlluminationHigherValue;
                        mAlertIlluminationHigherValue = mAlertIlluminationLowerValue;
                        mAlertIlluminationLowerValue = temp;
                    }
                }
                checkSaveBtnShow();
                mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
            }
        });

        mIlluminationLowerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int num;
                if(!hasFocus){
                    // Empty text restores the stored value; otherwise the number is clamped to 1
                    // to 99999, for example 0 becomes 1, and applied only when it differs.
                    if(mIlluminationLowerEditText.getText().toString().isEmpty()){
                        mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                        return;
                    }
                    num = Integer.valueOf(mIlluminationLowerEditText.getText().toString());
                    if(num > ILLUMINATION_MAX)
                        num = (int)ILLUMINATION_MAX;
                    if(num < ILLUMINATION_MIN)
                        num = (int)ILLUMINATION_MIN;
                    if(num == mAlertIlluminationLowerValue)
                        return ;
                    //set bar
                    mAlertIlluminationLowerValue = num;
                    mIlluminationLowerEditText.setText(String.valueOf(mAlertIlluminationLowerValue));
                    if(mAlertIlluminationLowerValue > mAlertIlluminationHigherValue) {//change edittext and it is more than higher one
                        mIsIlluminationReverse = false;
                        mIlluminationBar.setRangeBarReversed(false);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                    }else if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue){
                        mIsIlluminationReverse = true;
                        mIlluminationBar.setRangeBarReversed(true);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                    }
                    mIlluminationBar.switchThumb();
                }
            }
        });

        mIlluminationHigherEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int num;
                if(!hasFocus){
                    if(mIlluminationHigherEditText.getText().toString().isEmpty()){
                        mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                        return;
                    }
                    // Same steps as the lower field, mirrored for the higher value.
                    num = Integer.valueOf(mIlluminationHigherEditText.getText().toString());
                    if(num > ILLUMINATION_MAX)
                        num = (int)ILLUMINATION_MAX;
                    if(num < ILLUMINATION_MIN)
                        num = (int)ILLUMINATION_MIN;
                    if(num == mAlertIlluminationHigherValue)
                        return ;
                    //set bar
                    mAlertIlluminationHigherValue = num;
                    mIlluminationHigherEditText.setText(String.valueOf(mAlertIlluminationHigherValue));
                    if(mAlertIlluminationHigherValue > mAlertIlluminationLowerValue) {
                        mIsIlluminationReverse = true;
                        mIlluminationBar.setRangeBarReversed(true);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                    }else if(mAlertIlluminationHigherValue < mAlertIlluminationLowerValue){
                        mIsIlluminationReverse = false;
                        mIlluminationBar.setRangeBarReversed(false);
                        mIlluminationBar.moveLeftThumbToXPos(illuminationToBarIndex(mAlertIlluminationHigherValue));
                        mIlluminationBar.moveRightThumbToXPos(illuminationToBarIndex(mAlertIlluminationLowerValue));
                    }
                    mIlluminationBar.switchThumb();
                }
            }
        });

        mIlluminationLowerEditText.addTextChangedListener(textWatcher);
        mIlluminationHigherEditText.addTextChangedListener(textWatcher);

    }

    /**
     * Starts the status poller for a save. A previous poller is stopped first, so only one polls
     * at a time. The task runs on the Timer's thread every 500 ms after a 500 ms delay, reads
     * mAllStatus through checkConnectionStatus, and on a final result posts one message to
     * mHandler and cancels itself.
     */
    private void startCheckWebAPIStatusTimer(){
        if(mCheckWebAPIStatusTask != null){
            mCheckWebAPIStatusTask.cancel();
            mCheckWebAPIStatusTask = null;
        }
        if(mCheckWebAPIStatusTimer != null){
            mCheckWebAPIStatusTimer.cancel();
            mCheckWebAPIStatusTimer.purge();
            mCheckWebAPIStatusTimer = null;
        }

        mCheckTime = 0;
        mCheckWebAPIStatusTimer = new Timer();
        mCheckWebAPIStatusTask = new TimerTask(){
            @Override
            public void run() {
                switch(checkConnectionStatus()){
                    case CONNECTION_WAITING:
                        // Still waiting: add one period and give up with ACTION_TIMEOUT once the
                        // total passes 30000 ms.
                        mCheckTime += CHECK_WEB_API_TIME_INTERVAL;
                        if(mCheckTime > CHECK_WEB_API_TIME_MAX){
                            sendMessage(ACTION_TIMEOUT);

                            // TimerTask.cancel stops further runs of this task; mHandler cancels
                            // the Timer itself afterwards.
                            cancel();
                            break;
                        }
                        break;
                    case CONNECTION_FAILED:
                        sendMessage(ACTION_FAILED);
                        cancel();
                        break;
                    case CONNECTION_SUCCEED:
                        sendMessage(ACTION_SUCCEED);
                        cancel();
                        break;
                    // checkConnectionStatus does not return CONNECTION_NONE, so this branch only
                    // keeps polling.
                    default:
                        break;
                }
            }
        };

        if(mCheckWebAPIStatusTimer != null)
            mCheckWebAPIStatusTimer.schedule(mCheckWebAPIStatusTask, 500, CHECK_WEB_API_TIME_INTERVAL);
    }

    /**
     * Saves the edited settings. mIsProcessing blocks a second run until mHandler reports. The
     * screen is first copied into mCameraAlertSettingData with the same per-type selection
     * updateOriginData uses, so the two objects compare cleanly; then one request chain is chosen
     * by type; finally the poller starts, unless a shortcut has already posted ACTION_SUCCEED and
     * returned.
     */
    private void updateWebSetting() {
        if (!mIsProcessing) {
            mIsProcessing = true;
            // Motion, audio and offline are filled for every type; the blocks below add only the
            // fields each type supports.
            updateWebMotionSetting();
            updateWebAudioSetting();
            updateWebOfflineSetting();
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM ||
                    mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO ||
                    mBradeTroType == BRADETRO_TYPE.BRADETRO_EVAPRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1) {
                updateWebHtrackSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == BRADETRO_TYPE.BRADETRO_SENSE_PRO
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                updateWebTemperatureSetting();
                updateWebHumiditySetting();
                updateWebIlluminationSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO) {
                updateWebDoorBellSetting();
                updateWebLowBatterySetting();
                updateWebCoverRemoveSetting();
                updateWebMicrosdFailureSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                updateWebLowBatterySetting();
                updateWebMicrosdFailureSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                updateWebDoorBellSetting();
                updateWebLowBatterySetting();
                updateWebMicrosdFailureSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                    mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                updateWebLowBatterySetting();
                updateWebMicrosdFailureSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                    mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3
                    || mSN.contains("SWB007")) {
                updateWebHdetectSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                    mBradeTroType == BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P || mBradeTroType == BRADETRO_TYPE.BRADETRO_DOME_TC1_P
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_PT_1 || mBradeTroType == BRADETRO_TYPE.BRADETRO_MD_1
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_MBC1) {
                updateWebMicrosdFailureSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
                updateWebFallSetting();
            }
            // Set before any request is issued, so the poller cannot pick up a result left from an
            // earlier attempt.
            mAllStatus = SETTING_STATUS.STATUS_WAIT_RESULT;
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                updateWebDangerousZoneSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MIBO) {
                updateWebPetTrackingSetting();
            }
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE) {
                updateWebLowBatterySetting();
            }
            if (mSN.toUpperCase().contains("SWB013") || mSN.toUpperCase().contains("SWB014") || mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013")) {
                updateWebMicrosdFailureSetting();
            }
            // SOLO_2 and RING_2 are woken through wakeUpCamera first; only an err_msg of success
            // continues to the settings upload, then to setMotionMask if the mask flag changed. A
            // null wake-up response writes no status, so the poller ends with ACTION_TIMEOUT.
            if( mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
                mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        if (response != null) {
                            try {
                                if (response.getString("err_msg").equals("success")) {
                                    mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject response) {
                                            try {
                                                // res 1 means success for setCameraAlertSettingV2;
                                                // any other value or a missing key goes to onFail.
                                                if (response.getInt("res") == 1) {
                                                    if (mOriginAlertVmdMask != mAlertVmdMask) {
                                                        // setMotionMask succeeds on result ok; its isCancel
                                                        // flag is ignored and any failure marks the save
                                                        // failed.
                                                        mTestAPI.setMotionMask(mUid, mCid, mAlertVmdMask, mAlertVmdMaskConfig, new TestAPICancelCallback<JSONObject>() {
                                                            @Override
                                                            public void onComplete(JSONObject response) {
                                                                try {
                                                                    if (response.getString("result").equals("ok")) {
                                                                        synchronized (mLock) {
                                                                            mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                                                        }
                                                                    } else {
                                                                        onFail(false);
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    onFail(false);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(boolean isCancel) {
                                                                synchronized (mLock) {
                                                                    mAllStatus = SETTING_STATUS.STATUS_FAILED;
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        synchronized (mLock) {
                                                            mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                                        }
                                                    }
                                                } else {
                                                    onFail();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onFail();
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            synchronized (mLock) {
                                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                                            }
                                        }
                                    });
                                } else {
                                    onFail();
                                }
                            } catch (JSONException e) {
                                onFail();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        synchronized (mLock) {
                            mAllStatus = SETTING_STATUS.STATUS_FAILED;
                        }
                    }
                });
            } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                // SOLO_3 and SOLO_ECO compare the Gson JSON of current and loaded settings. If
                // those and the video-check mode are unchanged, ACTION_SUCCEED is posted directly,
                // without the poller, when an activity-zone type has no regions and was loaded
                // disabled, or when regions and mask flag are unchanged.
                Gson gson = new Gson();
                String alert_new =   gson.toJson(mCameraAlertSettingData);
                String alert_origin =  gson.toJson(mCameraAlertSettingDataOrigin);
                if (alert_new.equals(alert_origin) && mPirMode == mPirModeOrigin) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(mAlertVmdMaskRegions);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    JSONArray jsonArray = obj.optJSONArray("regions");
                    if (gAppDataMgr.checkIsActivityZoneType(mSN) && (jsonArray == null || jsonArray.length() == 0) && mOriginAlertVmdMask == 0 ) {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SUCCEED));
                        return;
                    }else {
                        if (mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) && mAlertVmdMask == mOriginAlertVmdMask) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SUCCEED));
                            return;
                        }
                    }
                }
                // A wake-up loop left from an earlier attempt is stopped before a new one starts.
                if (mMqttTimer != null) {
                    mMqttTimerTask.cancel();
                    mMqttTimerTask = null;
                    mMqttTimer.cancel();
                    mMqttTimer.purge();
                    mMqttTimer = null;
                }
                // Publish a wakeup command every 5 seconds until the camera answers
                mMqttTimer = new Timer();
                mMqttTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick reconnects the MQTT client if needed, re-registers the
                        // callback with fresh counters, publishes the wake-up command and
                        // subscribes to the camera's reply topic.
                        if (!MQTTClient.getInstance().isConnected()) {
                            MQTTClient.getInstance().init(mUid, gAppDataMgr.getTokenId(), mVsId, mVsHost);
                        }
                        mMqttCallback = 0;
                        mMqttFailed = 0;
                        // The first reply stops the loop and, guarded by mMqttCallback, runs
                        // mqttSetCameraAlertSetting once; an MQTT failure marks the save failed
                        // for the poller.
                        MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                            @Override
                            public void onMqttGetResult() {
                                if (mMqttTimer != null) {
                                    mMqttTimerTask.cancel();
                                    mMqttTimerTask = null;
                                    mMqttTimer.cancel();
                                    mMqttTimer.purge();
                                    mMqttTimer = null;
                                }
                                if (mMqttCallback == 0) {
                                    mMqttCallback++;
                                    mqttSetCameraAlertSetting();
                                }
                            }

                            @Override
                            public void onMqttFailed() {
                                synchronized (mLock) {
                                    mAllStatus = SETTING_STATUS.STATUS_FAILED;
                                }
                            }
                        });
                        // The two topics mirror each other, app to camera for the command and
                        // camera to app for the reply, both keyed by server id, user id and serial
                        // number.
                        final String publish_topic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                        final String subscribe_topic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);
                        final int qos = 1;
                        JSONObject json = new JSONObject();
                        try {
                            json.put("cmd", "wakeup");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        final String payload = json.toString();
                        MQTTClient.getInstance().publish(publish_topic, payload, qos, false);
                        MQTTClient.getInstance().subscribe(subscribe_topic, qos);
                    }
                };
                // First publish at once, then every 5000 ms until a reply or onPause stops the
                // loop.
                mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
            }else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
                // PANO3 takes the same shortcuts without the video-check test and uses HTTP only.
                // Changed settings are uploaded first; then a changed video-check mode goes
                // through apiVideoCheck, a changed zone or a reset through ActivityZoneTask, and
                // otherwise the save succeeds.
                Gson gson = new Gson();
                String alert_new =   gson.toJson(mCameraAlertSettingData);
                String alert_origin =  gson.toJson(mCameraAlertSettingDataOrigin);
                if (alert_new.equals(alert_origin)) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(mAlertVmdMaskRegions);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    JSONArray jsonArray = obj.optJSONArray("regions");
                    if (gAppDataMgr.checkIsActivityZoneType(mSN) && (jsonArray == null || jsonArray.length() == 0) && mOriginAlertVmdMask == 0 ) {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_SUCCEED));
                        return;
                    }else {
                        if (mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) && mAlertVmdMask == mOriginAlertVmdMask) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SUCCEED));
                            return;
                        }
                    }
                }
                if (!alert_new.equals(alert_origin)) {
                    mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject response) {
                            try {
                                if (response.getInt("res") == 1) {
                                    if(mPirMode != mPirModeOrigin){
                                        apiVideoCheck();
                                    } else {
                                        if (mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) && !mResetActivityZone && mAlertVmdMask == mOriginAlertVmdMask){
                                            synchronized (mLock) {
                                                mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                            }
                                        }else {
                                            Gson mgson = new Gson();
                                            // The regions JSON becomes the upload object; during a
                                            // reset the mask is sent as 0.
                                            VmdMaskRegions vmdMaskRegions = mgson.fromJson(mAlertVmdMaskRegions, VmdMaskRegions.class);
                                            mItemSend = new ActivityZoneRegionsItem();
                                            mItemSend.setUid(mUid);
                                            mItemSend.setCid(mCid);
                                            if (mResetActivityZone) {
                                                mItemSend.setVmd_mask("0");
                                            } else {
                                                mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                                            }
                                            mItemSend.setVmd_mask_regions(vmdMaskRegions);
                                            new ActivityZoneTask().execute();
                                        }
                                    }
                                } else {
                                    onFail();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFail();
                            }
                        }

                        @Override
                        public void onFail() {
                            synchronized (mLock) {
                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                            }
                        }
                    });
                }else {
                    if (mPirMode != mPirModeOrigin) {
                        apiVideoCheck();
                    }else {
                        if (mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) && !mResetActivityZone && mAlertVmdMask == mOriginAlertVmdMask){
                            synchronized (mLock) {
                                mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                            }
                        }else {
                            Gson mgson = new Gson();
                            VmdMaskRegions vmdMaskRegions = mgson.fromJson(mAlertVmdMaskRegions, VmdMaskRegions.class);
                            mItemSend = new ActivityZoneRegionsItem();
                            mItemSend.setUid(mUid);
                            mItemSend.setCid(mCid);
                            if (mResetActivityZone) {
                                mItemSend.setVmd_mask("0");
                            } else {
                                mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                            }
                            mItemSend.setVmd_mask_regions(vmdMaskRegions);
                            new ActivityZoneTask().execute();
                        }
                    }
                }
            }else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                // SOLO_PRO uploads the settings, then calls setMotionMask only if the mask flag
                // changed.
                mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        try {
                            if (response.getInt("res") == 1) {
                                if (mOriginAlertVmdMask != mAlertVmdMask) {
                                    mTestAPI.setMotionMask(mUid, mCid, mAlertVmdMask, mAlertVmdMaskConfig, new TestAPICancelCallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject response) {
                                            try {
                                                if (response.getString("result").equals("ok")) {
                                                    synchronized (mLock) {
                                                        mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                                    }
                                                } else {
                                                    onFail(false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onFail(false);
                                            }
                                        }

                                        @Override
                                        public void onFail(boolean isCancel) {
                                            synchronized (mLock) {
                                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                                            }
                                        }
                                    });
                                } else {
                                    synchronized (mLock) {
                                        mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                    }
                                }
                            } else {
                                onFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        synchronized (mLock) {
                            mAllStatus = SETTING_STATUS.STATUS_FAILED;
                        }
                    }
                });
            } else if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM && mBradeTroType != BRADETRO_TYPE.BRADETRO_BABYCAM_PRO
                    && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) {
                // Every remaining type except RING, RING_PRO, the babycams and SOLO takes the same
                // settings-then-mask chain.
                mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        try {
                            if (response.getInt("res") == 1) {
                                if (mOriginAlertVmdMask != mAlertVmdMask) {
                                    mTestAPI.setMotionMask(mUid, mCid, mAlertVmdMask, mAlertVmdMaskConfig, new TestAPICancelCallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject response) {
                                            try {
                                                if (response.getString("result").equals("ok")) {
                                                    synchronized (mLock) {
                                                        mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                                    }
                                                } else {
                                                    onFail(false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onFail(false);
                                            }
                                        }

                                        @Override
                                        public void onFail(boolean isCancel) {
                                            synchronized (mLock) {
                                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                                            }
                                        }
                                    });
                                } else {
                                    synchronized (mLock) {
                                        mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                    }
                                }
                            } else {
                                onFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        synchronized (mLock) {
                            mAllStatus = SETTING_STATUS.STATUS_FAILED;
                        }
                    }
                });
            } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM || mBradeTroType == BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                // Babycams upload the settings, then call setDangerousZone with the current points
                // and region only if the zone was switched on or off; res must be the string 1.
                mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        try {
                            if (response.getInt("res") == 1) {
                                if (mOriginAlertDz != mAlertDz){
                                    mTestAPI.setDangerousZone(mSN, mIsDzOn, mDzPoints, mDzRegion , new TestAPICancelCallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject response) {
                                            try {
                                                if (response.getString("res").equals("1")){
                                                    synchronized (mLock) {
                                                        mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                                    }
                                                } else {
                                                    onFail(false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                onFail(false);
                                            }
                                        }

                                        @Override
                                        public void onFail(boolean isCancel) {
                                            synchronized (mLock) {
                                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                                            }

                                        }
                                    });
                                }else {
                                    synchronized (mLock) {
                                        mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                    }
                                }
                            } else {
                                onFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        synchronized (mLock) {
                            mAllStatus = SETTING_STATUS.STATUS_FAILED;
                        }

                    }
                });
            } else {
                // RING, RING_PRO and SOLO upload only the settings object.
                mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        try {
                            if (response.getInt("res") == 1) {
                                synchronized (mLock) {
                                    mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                }
                            } else {
                                onFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        synchronized (mLock) {
                            mAllStatus = SETTING_STATUS.STATUS_FAILED;
                        }
                    }
                });
            }
            // Reached by every path that did not return early; the poller turns mAllStatus into a
            // handler message.
            startCheckWebAPIStatusTimer();
        }
    }

    /**
     * Copies the motion alert state into mCameraAlertSettingData. Levels 0 to 3 map to low,
     * normal, high and custom, and any other value leaves the previous level in the object. While
     * the off box is checked, the loaded level is sent with SenOff 1.
     */
    private void updateWebMotionSetting() {
        mCameraAlertSettingData.setMotionEnable(mMotionBox.isChecked());

        switch (mAlertEventMotion_Sensitivity) {
            case 0:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
            case 3:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                break;
        }

        // The _Off field is rewritten from the box here, so what is sent follows what the screen
        // shows.
        if (vmd_off.isChecked()) {
            mAlertEventMotion_Sensitivity_Off = 1;
            switch (mAlertEventMotion_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
                case 3:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                    break;
            }
        } else {
            mAlertEventMotion_Sensitivity_Off = 0;
        }
        mCameraAlertSettingData.setMotionSenOff(mAlertEventMotion_Sensitivity_Off);
        mCameraAlertSettingData.setMotionThresValue(mVmdThres);
        mCameraAlertSettingData.setMotionDelayValue(mVmdDelay);
    }

    /**
     * Origin twin of updateWebMotionSetting, filling mCameraAlertSettingDataOrigin from the same
     * fields. It runs only from updateOriginData at the end of initialWidget, while those fields
     * still hold the loaded values.
     */
    private void updateWebMotionSettingOrigin() {
        mCameraAlertSettingDataOrigin.setMotionEnable(mMotionBox.isChecked());

        switch (mAlertEventMotion_Sensitivity) {
            case 0:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
            case 3:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                break;
        }

        if (vmd_off.isChecked()) {
            mAlertEventMotion_Sensitivity_Off = 1;
            switch (mAlertEventMotion_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
                case 3:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                    break;
            }
        } else {
            mAlertEventMotion_Sensitivity_Off = 0;
        }
        mCameraAlertSettingDataOrigin.setMotionSenOff(mAlertEventMotion_Sensitivity_Off);
        mCameraAlertSettingDataOrigin.setMotionThresValue(mVmdThres);
        mCameraAlertSettingDataOrigin.setMotionDelayValue(mVmdDelay);
    }

    /**
     * Audio counterpart: levels 0 to 2 only; while the off box is checked, the loaded level is
     * sent with SenOff 1.
     */
    private void updateWebAudioSetting() {
        mCameraAlertSettingData.setAudioEnable(mAudioBox.isChecked());

        switch (mAlertEventAudio_Sensitivity) {
            case 0:
                mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
        }
        if (ad_off.isChecked()) {
            mAlertEventAudio_Sensitivity_Off = 1;
            switch (mAlertEventAudio_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
            }
        } else {
            mAlertEventAudio_Sensitivity_Off = 0;
        }
        mCameraAlertSettingData.setAudioSenOff(mAlertEventAudio_Sensitivity_Off);
    }

    /**
     * Origin twin of updateWebAudioSetting, run once at the end of initialWidget.
     */
    private void updateWebAudioSettingOrigin() {
        mCameraAlertSettingDataOrigin.setAudioEnable(mAudioBox.isChecked());

        switch (mAlertEventAudio_Sensitivity) {
            case 0:
                mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
        }
        if (ad_off.isChecked()) {
            mAlertEventAudio_Sensitivity_Off = 1;
            switch (mAlertEventAudio_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
            }
        } else {
            mAlertEventAudio_Sensitivity_Off = 0;
        }
        mCameraAlertSettingDataOrigin.setAudioSenOff(mAlertEventAudio_Sensitivity_Off);
    }

    /**
     * Each one-field method below copies one checkbox into the current object, and its Origin twin
     * copies the same box into the loaded snapshot.
     */
    private void updateWebOfflineSetting() {
        mCameraAlertSettingData.setOfflineEnable(mOfflineBox.isChecked());
    }

    private void updateWebOfflineSettingOrigin() {
        mCameraAlertSettingDataOrigin.setOfflineEnable(mOfflineBox.isChecked());
    }

    private void updateWebHtrackSetting() {
        mCameraAlertSettingData.setHtrackEnable(mHtrackBox.isChecked());
    }

    private void updateWebHtrackSettingOrigin() {
        mCameraAlertSettingDataOrigin.setHtrackEnable(mHtrackBox.isChecked());
    }

    private void updateWebFallSetting() {
        mCameraAlertSettingData.setFallEnable(mFallBox.isChecked());
    }

    private void updateWebFallSettingOrigin() {
        mCameraAlertSettingDataOrigin.setFallEnable(mFallBox.isChecked());
    }

    private void updateWebDangerousZoneSetting() {
        mCameraAlertSettingData.setDangerousZoneEnable(mDangerZoneBox.isChecked());
    }

    private void updateWebDangerousZoneSettingOrigin() {
        mCameraAlertSettingDataOrigin.setDangerousZoneEnable(mDangerZoneBox.isChecked());
    }

    private void updateWebPetTrackingSetting() {
        mCameraAlertSettingData.setPetTrackingEnable(mPtrackBox.isChecked());
    }

    private void updateWebPetTrackingSettingOrigin() {
        mCameraAlertSettingDataOrigin.setPetTrackingEnable(mPtrackBox.isChecked());
    }

    private void updateWebLowBatterySetting() {
        mCameraAlertSettingData.setLowBatteryEnable(mLowBatteryBox.isChecked());
        // A bar value of 0 is sent as 15, the level the arguments default to and that
        // initialWidget snaps to 0. Example: 0 gives 15, 25 gives 25, 50 gives 50.
        int lowBatteryLevel = (mLowBatteryLevelBar.getProgress() == 0) ? 15 : mLowBatteryLevelBar.getProgress();
        mCameraAlertSettingData.setLowBatteryLevelValue(lowBatteryLevel);
    }

    private void updateWebLowBatterySettingOrigin() {
        mCameraAlertSettingDataOrigin.setLowBatteryEnable(mLowBatteryBox.isChecked());
        int lowBatteryLevel = (mLowBatteryLevelBar.getProgress() == 0) ? 15 : mLowBatteryLevelBar.getProgress();
        mCameraAlertSettingDataOrigin.setLowBatteryLevelValue(lowBatteryLevel);
    }

    private void updateWebCoverRemoveSetting() {
        mCameraAlertSettingData.setCoverRemovedEnable(mCoverRemovedBox.isChecked());
    }

    private void updateWebCoverRemoveSettingOrigin() {
        mCameraAlertSettingDataOrigin.setCoverRemovedEnable(mCoverRemovedBox.isChecked());
    }

    private void updateWebMicrosdFailureSetting() {
        mCameraAlertSettingData.setMicrosdFailureEnable(mMicrosdFailureBox.isChecked());
    }

    private void updateWebMicrosdFailureSettingOrigin() {
        mCameraAlertSettingDataOrigin.setMicrosdFailureEnable(mMicrosdFailureBox.isChecked());
    }

    private void updateWebDoorBellSetting() {
        mCameraAlertSettingData.setDoorBellEnable(mDoorBellBox.isChecked());
    }

    private void updateWebDoorBellSettingOrigin() {
        mCameraAlertSettingDataOrigin.setDoorBellEnable(mDoorBellBox.isChecked());
    }

    private void updateWebTemperatureSetting() {
        mCameraAlertSettingData.setTemperatureEnable(mTemperatureBox.isChecked());

        // The unit flag travels with both temperatures, which are in that unit.
        mCameraAlertSettingData.setIsCelsius(mIsCelsius);
        mCameraAlertSettingData.setTemperatureLowerValue(mAlertTemperatureLowerValue);
        mCameraAlertSettingData.setTemperatureHigherValue(mAlertTemperatureHigherValue);
    }

    private void updateWebTemperatureSettingOrigin() {
        mCameraAlertSettingDataOrigin.setTemperatureEnable(mTemperatureBox.isChecked());
        mCameraAlertSettingDataOrigin.setIsCelsius(mIsCelsius);
        mCameraAlertSettingDataOrigin.setTemperatureLowerValue(mAlertTemperatureLowerValue);
        mCameraAlertSettingDataOrigin.setTemperatureHigherValue(mAlertTemperatureHigherValue);
    }

    private void updateWebHumiditySetting() {
        mCameraAlertSettingData.setHumidityEnable(mHumidityBox.isChecked());

        mCameraAlertSettingData.setHumidityLowerValue(mAlertHumidityLowerValue);
        mCameraAlertSettingData.setHumidityHigherValue(mAlertHumidityHigherValue);
    }

    private void updateWebHumiditySettingOrigin() {
        mCameraAlertSettingDataOrigin.setHumidityEnable(mHumidityBox.isChecked());
        mCameraAlertSettingDataOrigin.setHumidityLowerValue(mAlertHumidityLowerValue);
        mCameraAlertSettingDataOrigin.setHumidityHigherValue(mAlertHumidityHigherValue);
    }

    private void updateWebIlluminationSetting() {
        mCameraAlertSettingData.setIlluminationEnable(mIlluminationBox.isChecked());

        mCameraAlertSettingData.setIlluminationLowerValue(mAlertIlluminationLowerValue);
        mCameraAlertSettingData.setIlluminationHigherValue(mAlertIlluminationHigherValue);
    }

    private void updateWebIlluminationSettingOrigin() {
        mCameraAlertSettingDataOrigin.setIlluminationEnable(mIlluminationBox.isChecked());
        mCameraAlertSettingDataOrigin.setIlluminationLowerValue(mAlertIlluminationLowerValue);
        mCameraAlertSettingDataOrigin.setIlluminationHigherValue(mAlertIlluminationHigherValue);
    }

    /**
     * Human detection reads mHtrackBox, the same box as human tracking; updateWebSetting picks
     * which of the two to fill by type.
     */
    private void updateWebHdetectSetting() {
        mCameraAlertSettingData.setHdetectEnable(mHtrackBox.isChecked());
    }

    private void updateWebHdetectSettingOrigin() {
        mCameraAlertSettingDataOrigin.setHdetectEnable(mHtrackBox.isChecked());
    }

    /**
     * Poller view of mAllStatus, produced by checkConnectionStatus.
     */
    private enum CONNECTION_STATUS {
        CONNECTION_NONE,
        CONNECTION_WAITING,
        CONNECTION_FAILED,
        CONNECTION_SUCCEED
    }

    /**
     * Snapshots the screen into mCameraAlertSettingDataOrigin with exactly the per-type selection
     * of updateWebSetting, so their Gson JSON forms differ only where the user changed something.
     * It also leaves mAllStatus in the waiting state.
     */
    private void updateOriginData() {
        updateWebMotionSettingOrigin();
        updateWebAudioSettingOrigin();
        updateWebOfflineSettingOrigin();

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
            updateWebHtrackSettingOrigin();
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            updateWebTemperatureSettingOrigin();
            updateWebHumiditySettingOrigin();
            updateWebIlluminationSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO){
            updateWebDoorBellSettingOrigin();
            updateWebLowBatterySettingOrigin();
            updateWebCoverRemoveSettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
            updateWebLowBatterySettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
            updateWebDoorBellSettingOrigin();
            updateWebLowBatterySettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
            updateWebLowBatterySettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                mSN.contains("SWB007")){
            updateWebHdetectSettingOrigin();
        }
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ){

            updateWebMicrosdFailureSettingOrigin();
        }
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3){
            updateWebFallSettingOrigin();
        }
        mAllStatus = SETTING_STATUS.STATUS_WAIT_RESULT;

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            updateWebDangerousZoneSettingOrigin();
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            updateWebPetTrackingSettingOrigin();
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
            updateWebLowBatterySettingOrigin();
        }

        if (mSN.toUpperCase().contains("SWB013") ||
                mSN.toUpperCase().contains("SWB014") ||
                mSN.toUpperCase().contains("SWP012") ||
                mSN.toUpperCase().contains("SWP013")){
            updateWebMicrosdFailureSettingOrigin();
        }
    }

    /**
     * Reads mAllStatus under mLock. Anything other than waiting or failed, STATUS_NONE or null
     * included, counts as success.
     */
    private CONNECTION_STATUS checkConnectionStatus() {
        synchronized (mLock) {
            if (mAllStatus == SETTING_STATUS.STATUS_WAIT_RESULT) {
                return CONNECTION_STATUS.CONNECTION_WAITING;
            } else if (mAllStatus == SETTING_STATUS.STATUS_FAILED) {
                return CONNECTION_STATUS.CONNECTION_FAILED;
            }

            return CONNECTION_STATUS.CONNECTION_SUCCEED;
        }
    }

    /**
     * Wraps a code in a Message for mHandler; called from the poller's Timer thread.
     */
    private void sendMessage(int messageID) {
        if (null != mHandler) {
            Message msg = Message.obtain(mHandler, messageID);
            mHandler.sendMessage(msg);

        }
    }

    /**
     * Sends the new video-check mode as the pir_mode config key, then uploads the zone if its
     * regions or mask changed or a reset was confirmed, else marks success. onComplete proceeds
     * without reading its Boolean result; only onFail marks failure.
     */
    private void apiVideoCheck() {
        mTestAPI.setCameraConfigJSON(mCid, "pir_mode", String.valueOf(mPirMode),
                new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        if (!mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) || mResetActivityZone || mAlertVmdMask != mOriginAlertVmdMask) {
                            ActivityZoneRegionsItem.VmdMaskRegions itemToSend;
                            itemToSend = new Gson().fromJson(mAlertVmdMaskRegions, ActivityZoneRegionsItem.VmdMaskRegions.class);
                            mItemSend = new ActivityZoneRegionsItem();
                            mItemSend.setUid(mUid);
                            mItemSend.setCid(mCid);

                            if(mResetActivityZone){
                                mItemSend.setVmd_mask("0");
                            }else{
                                mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                            }
                            mItemSend.setVmd_mask_regions(itemToSend);
                            new ActivityZoneTask().execute();
                        } else {
                            synchronized (mLock) {
                                mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        synchronized (mLock) {
                            mAllStatus = SETTING_STATUS.STATUS_FAILED;
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent leaves everything as it is, whatever the request code.
        if (data != null) {
            switch (requestCode) {
                case 1: // edit motion mask
                    DBLog.d(TAG, "onActivityResult EDIT_MOTION_MASK_ACTIVITY");

                    // Only the config comes back from the mask editor; the mask flag keeps its
                    // current value.
                    mAlertVmdMaskConfig = data.getExtras().getString("vmd_mask_config");
                    checkSaveBtnShow();
                    break;

                case 3: // edit activity zone
                    // The activity-zone result is read in onStart from gAppDataMgr, so this case
                    // only logs.
                    DBLog.d(TAG, "onActivityResult EDIT_ACTIVITY_ZONE_ACTIVITY");
                    break;

                case 2: // edit dangerous zone
                    DBLog.d(TAG, "onActivityResult EDIT_DANGEROUS_ZONE_ACTIVITY");

                    // Region and points replace only the working copies, so a changed zone shows
                    // Done.
                    mDzRegion = data.getExtras().getString("dz_region");
                    mDzPoints = data.getExtras().getString("dz_point");
                    checkSaveBtnShow();
                    break;
            }
        }
    }

    /**
     * Shows a long toast using the custom_toast layout. It needs an attached context, which
     * mHandler ensures by checking getActivity first.
     */
    private void showToast(final int resString) {
        Toast toast = new Toast(this.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        View view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
        ((TextView) view.findViewById(R.id.custom_toast_text)).setText(resString);
        toast.setView(view);
        toast.show();
    }

    /**
     * Builds the progress dialog once; its dim and transparent background are applied each time
     * showProgressDialog shows it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Showing is skipped when the dialog is already visible, so nested calls do not stack;
     * dismissing a dialog that is not showing does nothing.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
                // The colour is fully transparent, so only the inflated layout is visible over the
                // dimmed screen.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows Done when any working value differs from its loaded twin, and hides it otherwise. The
     * branches differ only in the human switch, mAlertEventHdetect for detection types and
     * mAlertEventHtrack otherwise, and in a regions test added for SOLO_3, SOLO_ECO and PANO3.
     * Floats are compared exactly; the string fields must be non-null.
     */
    private void checkSaveBtnShow() {
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mSN.contains("SWB007")) {
            // Example: moving the delay bar from 1.3 to 1.5 makes mVmdDelay differ from
            // mVmdDelayOrigin, so Done appears; moving it back to 1.3 hides it again.
            if (mAlertEventMotion == mMotionBox.isChecked() &&
                    mAlertEventAudio == mAudioBox.isChecked() &&
                    mAlertEventOffline == mOfflineBox.isChecked() &&
                    mAlertEventPtrack == mPtrackBox.isChecked() &&
                    mAlertEventHdetect == mHtrackBox.isChecked() &&
                    mAlertEventFacetrack == mFacerackBox.isChecked() &&
                    mAlertEventTemperature == mTemperatureBox.isChecked() &&
                    mAlertEventHumidity == mHumidityBox.isChecked() &&
                    mAlertEventIllumination == mIlluminationBox.isChecked() &&
                    mAlertEventDoorBell == mDoorBellBox.isChecked() &&
                    mAlertEventLowBattery == mLowBatteryBox.isChecked() &&
                    mAlertEventCoverRemoved == mCoverRemovedBox.isChecked() &&
                    mAlertEventSdcardFail == mMicrosdFailureBox.isChecked() &&
                    mAlertEventDangerousZone == mDangerZoneBox.isChecked() &&
                    mAlertEventFall == mFallBox.isChecked() &&
                    mVmdDelay == mVmdDelayOrigin &&
                    mAlertTemperatureLowerValue == mAlertTemperatureLowerValueOrigin &&
                    mAlertTemperatureHigherValue == mAlertTemperatureHigherValueOrigin &&
                    mAlertVmdMask == mOriginAlertVmdMask &&
                    mAlertEventMotion_Sensitivity == mAlertEventMotion_SensitivityOrigin &&
                    mAlertEventAudio_Sensitivity == mAlertEventAudio_SensitivityOrigin &&
                    mAlertEventMotion_Sensitivity_Off == mAlertEventMotion_Sensitivity_OffOrigin &&
                    mAlertEventAudio_Sensitivity_Off == mAlertEventAudio_Sensitivity_OffOrigin &&
                    mVmdThres == mVmdThresOrigin &&
                    mIsDzOn == mIsDzOnOrigin &&
                    mLowBatteryLevelBar.getProgress() == mAlertLowBatteryAlertLevelOrigin &&
                    mAlertIlluminationLowerValue == mAlertIlluminationLowerValueOrigin &&
                    mAlertIlluminationHigherValue == mAlertIlluminationHigherValueOrigin &&
                    mAlertHumidityLowerValue == mAlertHumidityLowerValueOrigin &&
                    mAlertHumidityHigherValue == mAlertHumidityHigherValueOrigin &&
                    mAlertVmdMaskConfig.equals(mAlertVmdMaskConfigOrigin) &&
                    mDzRegion.equals(mDzRegionOrigin) &&
                    mDzPoints.equals(mDzPointsOrigin) &&
                    mPirMode == mPirModeOrigin) {
                mDoneBtn.setVisibility(View.GONE);
            } else {
                mDoneBtn.setVisibility(View.VISIBLE);
            }
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            if (mAlertEventMotion == mMotionBox.isChecked() &&
                    mAlertEventAudio == mAudioBox.isChecked() &&
                    mAlertEventOffline == mOfflineBox.isChecked() &&
                    mAlertEventPtrack == mPtrackBox.isChecked() &&
                    mAlertEventHdetect == mHtrackBox.isChecked() &&
                    mAlertEventFacetrack == mFacerackBox.isChecked() &&
                    mAlertEventTemperature == mTemperatureBox.isChecked() &&
                    mAlertEventHumidity == mHumidityBox.isChecked() &&
                    mAlertEventIllumination == mIlluminationBox.isChecked() &&
                    mAlertEventDoorBell == mDoorBellBox.isChecked() &&
                    mAlertEventLowBattery == mLowBatteryBox.isChecked() &&
                    mAlertEventCoverRemoved == mCoverRemovedBox.isChecked() &&
                    mAlertEventSdcardFail == mMicrosdFailureBox.isChecked() &&
                    mAlertEventDangerousZone == mDangerZoneBox.isChecked() &&
                    mAlertEventFall == mFallBox.isChecked() &&
                    mVmdDelay == mVmdDelayOrigin &&
                    mAlertTemperatureLowerValue == mAlertTemperatureLowerValueOrigin &&
                    mAlertTemperatureHigherValue == mAlertTemperatureHigherValueOrigin &&
                    mAlertVmdMask == mOriginAlertVmdMask &&
                    mAlertEventMotion_Sensitivity == mAlertEventMotion_SensitivityOrigin &&
                    mAlertEventAudio_Sensitivity == mAlertEventAudio_SensitivityOrigin &&
                    mAlertEventMotion_Sensitivity_Off == mAlertEventMotion_Sensitivity_OffOrigin &&
                    mAlertEventAudio_Sensitivity_Off == mAlertEventAudio_Sensitivity_OffOrigin &&
                    mVmdThres == mVmdThresOrigin &&
                    mIsDzOn == mIsDzOnOrigin &&
                    mLowBatteryLevelBar.getProgress() == mAlertLowBatteryAlertLevelOrigin &&
                    mAlertIlluminationLowerValue == mAlertIlluminationLowerValueOrigin &&
                    mAlertIlluminationHigherValue == mAlertIlluminationHigherValueOrigin &&
                    mAlertHumidityLowerValue == mAlertHumidityLowerValueOrigin &&
                    mAlertHumidityHigherValue == mAlertHumidityHigherValueOrigin &&
                    mAlertVmdMaskConfig.equals(mAlertVmdMaskConfigOrigin) &&
                    mDzRegion.equals(mDzRegionOrigin) &&
                    mDzPoints.equals(mDzPointsOrigin) &&
                    mPirMode == mPirModeOrigin &&
                    mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin)) {
                mDoneBtn.setVisibility(View.GONE);
            } else {
                mDoneBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAlertEventMotion == mMotionBox.isChecked() &&
                    mAlertEventAudio == mAudioBox.isChecked() &&
                    mAlertEventOffline == mOfflineBox.isChecked() &&
                    mAlertEventPtrack == mPtrackBox.isChecked() &&
                    mAlertEventFacetrack == mFacerackBox.isChecked() &&
                    mAlertEventHtrack == mHtrackBox.isChecked() &&
                    mAlertEventTemperature == mTemperatureBox.isChecked() &&
                    mAlertEventHumidity == mHumidityBox.isChecked() &&
                    mAlertEventIllumination == mIlluminationBox.isChecked() &&
                    mAlertEventDoorBell == mDoorBellBox.isChecked() &&
                    mAlertEventLowBattery == mLowBatteryBox.isChecked() &&
                    mAlertEventCoverRemoved == mCoverRemovedBox.isChecked() &&
                    mAlertEventSdcardFail == mMicrosdFailureBox.isChecked() &&
                    mAlertEventDangerousZone == mDangerZoneBox.isChecked() &&
                    mAlertEventFall == mFallBox.isChecked() &&
                    mVmdDelay == mVmdDelayOrigin &&
                    mAlertTemperatureLowerValue == mAlertTemperatureLowerValueOrigin &&
                    mAlertTemperatureHigherValue == mAlertTemperatureHigherValueOrigin &&
                    mAlertVmdMask == mOriginAlertVmdMask &&
                    mAlertEventMotion_Sensitivity == mAlertEventMotion_SensitivityOrigin &&
                    mAlertEventAudio_Sensitivity == mAlertEventAudio_SensitivityOrigin &&
                    mAlertEventMotion_Sensitivity_Off == mAlertEventMotion_Sensitivity_OffOrigin &&
                    mAlertEventAudio_Sensitivity_Off == mAlertEventAudio_Sensitivity_OffOrigin &&
                    mVmdThres == mVmdThresOrigin &&
                    mIsDzOn == mIsDzOnOrigin &&
                    mLowBatteryLevelBar.getProgress() == mAlertLowBatteryAlertLevelOrigin &&
                    mAlertIlluminationLowerValue == mAlertIlluminationLowerValueOrigin &&
                    mAlertIlluminationHigherValue == mAlertIlluminationHigherValueOrigin &&
                    mAlertHumidityLowerValue == mAlertHumidityLowerValueOrigin &&
                    mAlertHumidityHigherValue == mAlertHumidityHigherValueOrigin &&
                    mAlertVmdMaskConfig.equals(mAlertVmdMaskConfigOrigin) &&
                    mDzRegion.equals(mDzRegionOrigin) &&
                    mDzPoints.equals(mDzPointsOrigin) &&
                    mPirMode == mPirModeOrigin) {
                mDoneBtn.setVisibility(View.GONE);
            } else {
                mDoneBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when the mask flag or the regions JSON differs from the loaded values; onStart uses it
     * after the zone editor returns.
     */
    private boolean checkActivityZoneChange(){
        return (mAlertVmdMask != mOriginAlertVmdMask ||
                !mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin));
    }

    /**
     * Turns the video-check row and the activity-zone row on or off together. The zone entry is
     * enabled again only while the zone itself is on, that is with mAlertVmdMask 1.
     */
    private void setVideoCheck(boolean b){
        if(b) {
            mTextVideoCheckEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
            mTextVideoCheck.setTextColor(getResources().getColor(R.color.text_black));
            mTextActivityZoneEnable.setTextColor(getResources().getColor(R.color.text_black));
            if(mAlertVmdMask == 1) {
                mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
            }
        }else{
            mTextVideoCheckEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
            mTextVideoCheck.setTextColor(mColorDisable);
            mTextActivityZoneEnable.setTextColor(mColorDisable);
            mTextActivityZoneEnter.setTextColor(mColorDisable);
        }
        mBoxVideoCheckHuman.setEnabled(b);
        mBoxVideoCheckHigh.setEnabled(b);
        mBoxVideoCheckNormal.setEnabled(b);
        mBoxVideoCheckLow.setEnabled(b);
        mBoxVideoCheckCustom.setEnabled(b);

        mActivityZoneLayout.setEnabled(b);
        mTextActivityZoneEnable.setEnabled(b);
        mBoxActivityZone.setEnabled(b);
        if(b){
            if(mAlertVmdMask == 1) {
                mTextActivityZoneEnter.setEnabled(true);
                mImgActivityZone.setEnabled(true);
            }
        }else{
            mTextActivityZoneEnter.setEnabled(false);
            mImgActivityZone.setEnabled(false);
        }
    }

    /**
     * In human mode (true) the sensitivity boxes and their label are greyed. Threshold and delay
     * are enabled only outside human mode and with the custom level.
     */
    private void setVideoCheckPir(boolean b){
        if(!b){
            mTextVideoCheck.setTextColor(getResources().getColor(R.color.text_black));
        }else{
            mTextVideoCheck.setTextColor(mColorDisable);
        }
        mBoxVideoCheckHigh.setEnabled(!b);
        mBoxVideoCheckNormal.setEnabled(!b);
        mBoxVideoCheckLow.setEnabled(!b);
        mBoxVideoCheckCustom.setEnabled(!b);
        if(!b && mAlertEventMotion_Sensitivity == 3){
            enableMotionThresAndDelay(true);
        }else{
            enableMotionThresAndDelay(false);
        }
    }

    /**
     * Continues a SOLO_3 or SOLO_ECO save after the camera answers the MQTT wake-up, on the MQTT
     * callback's thread. The settings object is uploaded only if its Gson JSON differs from the
     * snapshot; after that the video-check mode, the zone, or nothing is sent, in the same order
     * as the PANO3 path.
     */
    private void mqttSetCameraAlertSetting(){
        Gson gson = new Gson();
        if(gson.toJson(mCameraAlertSettingData).equals(gson.toJson(mCameraAlertSettingDataOrigin))){
            if(mPirMode!=mPirModeOrigin){
                apiVideoCheck();
            }else if(mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin)
                    && !mResetActivityZone && mAlertVmdMask == mOriginAlertVmdMask) {
                synchronized (mLock){
                    mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                }
            }else{
                ActivityZoneRegionsItem.VmdMaskRegions vmdMaskRegions =
                        gson.fromJson(mAlertVmdMaskRegions, ActivityZoneRegionsItem.VmdMaskRegions.class);

                mItemSend = new ActivityZoneRegionsItem();
                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                if(mResetActivityZone){
                    mItemSend.setVmd_mask("0");
                }else{
                    mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                }
                mItemSend.setVmd_mask_regions(vmdMaskRegions);
                new ActivityZoneTask().execute();
            }
        }else{
            mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData,
                    new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jObject) {
                            try{
                                if (jObject.getInt("res") == 1) {
                                    if(mPirMode!=mPirModeOrigin){
                                        apiVideoCheck();
                                    }else if(mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin)
                                            && !mResetActivityZone && mAlertVmdMask == mOriginAlertVmdMask) {
                                        synchronized (mLock){
                                            mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                        }
                                    }else{
                                        ActivityZoneRegionsItem.VmdMaskRegions vmdMaskRegions =
                                                new Gson().fromJson(mAlertVmdMaskRegions, ActivityZoneRegionsItem.VmdMaskRegions.class);

                                        mItemSend = new ActivityZoneRegionsItem();
                                        mItemSend.setUid(mUid);
                                        mItemSend.setCid(mCid);
                                        if(mResetActivityZone){
                                            mItemSend.setVmd_mask("0");
                                        }else{
                                            mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                                        }
                                        mItemSend.setVmd_mask_regions(vmdMaskRegions);
                                        new ActivityZoneTask().execute();
                                    }
                                } else {
                                    onFail();
                                }
                            } catch (JSONException e){
                                e.printStackTrace();
                                onFail();
                            }
                        }
                        @Override
                        public void onFail() {
                            synchronized (mLock){
                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                            }
                        }
                    });
        }
    }

    /**
     * Asks before saving an enabled zone that has no regions. Cancel only closes the sheet;
     * confirm sets mResetActivityZone and saves, which sends the zone with vmd_mask 0 and ends
     * through ACTION_RESET_ACTIVITY_ZONE. The sheet is bottom-aligned and full width, with its
     * attributes applied after show.
     */
    @SuppressLint("SetTextI18n")
    private void showResetActivityDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity(), R.style.BottomSpotlightDialog);
        final View view = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);
        mResetActivityZoneDialog = builder.create();
        mResetActivityZoneDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mResetActivityZoneDialog.setView(view, 0, 0, 0, 0);
        mResetActivityZoneDialog.setCanceledOnTouchOutside(false);

        TextView name = view.findViewById(R.id.name);
        // Two message strings joined by a blank line.
        name.setText(String.format("%s\n\n%s", getString(R.string.Settings_Activity_Zone_Alert_0),
                getString(R.string.Settings_Activity_Zone_Alert_1)));
        Button cancel = view.findViewById(R.id.btn_cancel);
        ConstraintLayout done = view.findViewById(R.id.btn_send);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResetActivityZoneDialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResetActivityZoneDialog.dismiss();

                showProgressDialog(true);
                mResetActivityZone = true;
                updateWebSetting();
            }
        });

        if (!mResetActivityZoneDialog.isShowing()) {
            mResetActivityZoneDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mResetActivityZoneDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mResetActivityZoneDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Uploads mItemSend with setMotionMask_v2. doInBackground only starts the call, and the
     * outcome arrives in its callbacks. Any result other than -1 is success: a reset posts
     * ACTION_RESET_ACTIVITY_ZONE directly to mHandler, otherwise mAllStatus becomes STATUS_SUCCEED
     * for the poller.
     */
    private class ActivityZoneTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected Void doInBackground(Void... voids) {
            mTestAPI.setMotionMask_v2(mItemSend, mVsToken,
                    new TestAPI.TestAPICancelCallback<String>() {
                        @Override
                        public void onComplete(String jString) {
                            try {
                                JSONObject object = new JSONObject(jString);
                                if (!object.getString("result").equals("-1")) {
                                    if(mResetActivityZone) {
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_ACTIVITY_ZONE));
                                    }else{
                                        synchronized (mLock){
                                            mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                        }
                                    }
                                } else {
                                    // Retry on the main thread after a short delay
                                    if(mMqttFailed <=2) {
                                        // Counting from 0, a result of -1 is retried while
                                        // mMqttFailed is 0, 1 or 2, each retry 2000 ms later on
                                        // the main looper, so with a fresh counter the upload runs
                                        // at most four times before onFail. Only the MQTT wake-up
                                        // task resets the counter.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                new ActivityZoneTask().execute();
                                            }
                                        }, 2000);
                                    }else{
                                        onFail(false);
                                    }
                                    mMqttFailed++;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFail(false);
                            }
                        }
                        @Override
                        public void onFail(boolean isCancel) {
                            synchronized (mLock){
                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                            }
                        }
                    });
            // Returns at once; onPreExecute and onPostExecute are empty, so completion is tracked
            // only through the callback.
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        }
    }
}
