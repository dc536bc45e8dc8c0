/*
 * Loads, shows and edits one camera's settings. onStart fetches the time-zone list and the camera
 * config, counting finished requests in mRetrieveCount so the wait dialog closes after both, while
 * a 30-second timer reports a network error if it is still open; for BRADETRO_SOLO the config
 * fetch waits for a TUTKClientInfo settings event. Loaded values reach the rows through
 * changeSettingStatus, and each row's tap handler updates its row at once, then writes through
 * setCameraConfigJSON or a TUTK setter. update_progress polls a running firmware upgrade every 15
 * seconds and keeps its step in the application's progress array.
 */
package com.bradetro.shared;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.ConfirmFirmwareDialog;
import com.tutk.IOTC.TUTKClientInfo;
import com.tutk.IOTC.TutkSettingData;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import com.bradetro.shared.custom.TimeZoneData;
import java.util.Iterator;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.bradetro.pad.FirmwareUpgradeActivity;
import com.bradetro.pad.PadSetAlertActivity;
import com.bradetro.pad.SetAlertEmailActivity;
import com.bradetro.pad.SetScheduleActivity;
import com.bradetro.pad.SetSirenActivity;
import com.bradetro.pad.SetVcaActivity;
import com.bradetro.pad.SetWakeupActivity;
import com.bradetro.phone.SetAlertActivity;
import com.bradetro.phone.WebViewActivity;
import com.bradetro.shared.custom.CameraAlertSettingData;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.Button;
import android.widget.EditText;

/**
 * Works in three stages that must run in order: onCreate reads the arguments and sets
 * mBradeTroType, onCreateView builds the rows for that type, and onStart loads the values into
 * them. Every model-specific branch compares mBradeTroType against its own list of types, so a new
 * model has to be added to each list that should include it.
 */
public class SettingFragment_new extends Fragment {

    //Local variables
    private String                              TAG              = "SettingFragment";


    /**
     * Progress values the upgrade server reports: 0, 33, 66 and 99 are steps, 100 is done, and
     * -100 is left in mUpdateStepNow when update_progress gets a value it does not poll for. The
     * same numbers appear as literals in update_progress and the load methods.
     */
    private final static int UPDATE_STEP_NOTHING = -100;
    /**
     * A reported -1 produces the request-failed message in update_progress; any other value
     * outside the steps, -2 included, produces the general upgrade-failed message.
     */
    private final static int UPDATE_FAILED = -2;
    private final static int UPDATE_REQUEST_FAILED = -1;

    private final static int UPDATE_STEP_00_TO_33 = 0;
    private final static int UPDATE_STEP_33_TO_66 = 33;
    private final static int UPDATE_STEP_66_TO_99 = 66;
    private final static int UPDATE_STEP_99_TO_100 = 99;
    private final static int UPDATE_STEP_COMPLETE = 100;
    
    /**
     * Time allowed at one step, in milliseconds. update_progress adds 15000 for each poll that
     * repeats the step, so 180*1000 is twelve repeats and 300*1000 twenty.
     */
    private final static int UPDATE_TIME_00_TO_33 = 180*1000;
    private final static int UPDATE_TIME_33_TO_66 = 300*1000;
    private final static int UPDATE_TIME_66_TO_99 = 180*1000;
    private final static int UPDATE_TIME_99_TO_100 = 300*1000;

    /**
     * Taken from the application, not from the arguments, and only when arguments exist; every
     * write and every page started from here sends it.
     */
    private String mUid;


    //Local member variables
    private String                              mCid;
    /**
     * The model type is derived from it in onCreate, and the wake-up calls send it.
     */
    private String mSN;

    private String mImgUrl;
    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Position in mTimeZoneEntries of the selected zone; the server reports its current zone as a
     * position, not as a tid, and the zone list preselects this row.
     */
    private int mTimeZonePos;
    /**
     * Parallel to mTimeZoneValues: position n holds the display name of the zone whose tid, as a
     * string, sits at position n there. A tap on a row sends the tid, not the position.
     */
    private String[] mTimeZoneEntries;
    private String[] mTimeZoneValues;
    /**
     * Number of days in the cloud plan; picks the plan title and text, with a different set of day
     * values per model group.
     */
    private int mPlanDays;
    /**
     * Alert and camera schedules from the config, handed to the schedule page as parcelable lists.
     */
    private ArrayList<CameraConfigData.SimpleTimeData> mAlertData;

    private ArrayList<CameraConfigData.SimpleTimeData> mScheduleData;
    /**
     * Slot of this camera in the application's progress array; -1 until a load looks it up by cid.
     */
    private int mCameraIndex = -1;
    private LinearLayout mSdcardLayout;
    private TextView mTitleSdcardTxt;

    /**
     * Row containers; initialWidget binds them and changeSettingStatus enables, disables or hides
     * them by row id.
     */
    private LinearLayout mLayoutTimeZone;
    private LinearLayout mLayoutCloudRecordingPlan;

    private LinearLayout mLayoutImageQuality;
    private LinearLayout mLayoutPowerMode;
    private LinearLayout mLayoutNightVision;
    private LinearLayout mLayoutFlickerReduction;
    private LinearLayout mLayoutSirenSounding;
    private LinearLayout mLayoutAlertSending;
    private LinearLayout mLayoutAlertEmail;
    private LinearLayout mLayoutAlertsSchedule;
    private LinearLayout mLayoutSetAlertsSchedule;
    private LinearLayout mLayoutCameraSchedule;
    private LinearLayout mLayoutSetCameraSchedule;
    private LinearLayout mLayoutDuration;
    private LinearLayout mLayoutPir;
    private LinearLayout mLayoutVideoAi;
    //audio in /audio out
    private LinearLayout mLayoutCameraMicrophone;
    private LinearLayout mLayoutCameraSpeaker;
    private LinearLayout mLayoutSeekBarCameraMicrophone;
    private LinearLayout mLayoutSeekBarSpeaker;
    private LinearLayout mLayoutCameraName;
    private LinearLayout mLayoutCameraFW;
    private LinearLayout mLayoutCamera;
    //video quality
    private LinearLayout mLayoutHD;
    private LinearLayout mLayoutVideoRotation;     //180 degree
    //alert
    private LinearLayout mLayoutAlertsNotification;
    private LinearLayout mLayoutAlerts;
    private LinearLayout mLayoutStatusLight;   //camera status light
    private LinearLayout mLayoutCameraSleep;
    private LinearLayout mLayoutSetCameraSleep;
    private LinearLayout mLayoutSetRingSound;


    /**
     * Checkboxes only display state; initialWidget makes them unclickable so taps reach the row,
     * whose handler does the toggle and the write.
     */
    private CheckBox mCheckBoxAlertsNotification;
    private CheckBox mCheckBoxAlertsSchedule;
    private CheckBox mCheckBoxCameraSleep;
    private CheckBox mCheckBoxCameraSchedule;
    private CheckBox mCheckBoxPir;
    //audio in/out
    private CheckBox mCheckBoxCameraMicrophone;
    private SeekBar mSeekBarCameraMicrophone;
    private SeekBar mSeekBarCameraSpeaker;
    private CheckBox mCheckBoxCamera;
    //video quality
    private CheckBox mCheckBoxHD;
    private CheckBox mCheckBoxVideoRotation;     //180 degree
    //alert
    private CheckBox mCheckBoxStatusLight;       //camera status light
    private CheckBox mCheckBoxAlerts;

    /**
     * Summary texts under each row title; the loads and the choice dialogs both write them.
     */
    private TextView mSummaryTimeZone;
    private TextView mSummaryCloudRecordingPlan;

    private ImageView mImageCloudRecordingPlan;

    //UI Widget
    private TextView mSummaryCameraSN;
    private TextView mSummaryCameraName;
    private TextView mSummaryCameraFW;
    private TextView mSummaryCamera;
    private TextView mSummarySetRingSound;
    private ImageButton mImageFlickerInfo;

    private TextView mSummaryImageQuality;
    private TextView mSummaryNightVision;
    private ImageView mImageNightVision;
    private TextView mSummaryFlickerReduction;
    private ImageView mImageFlickerReduction;
    private TextView mSummaryDuration;
    private TextView mSummaryPowerMode;

    private TextView mSummaryPir;

    private TextView mSummaryAlertsNotification;

    private TextView mTitleSdcardInfo;
    private TextView mTitleImageQuality;
    private TextView mTitleSetCameraSpeaker;
    private TextView mTitleSetRingSound;
    private TextView mTitleAlertEmail;
    private TextView mTitleAlertSending;
    private TextView mTitleSirenSounding;
    private TextView mTitleAlertsSchedule;
    private TextView mTitleSetAlertsSchedule;
    private TextView mTitleSetCameraSchedule;
    private TextView mTitleCameraSleep;
    private TextView mTitleSetCameraSleep;
    private TextView mTitleAlertsNotification;
    private TextView mTitleCloudRecordingPlan;

    /**
     * Row arrows and badges; they are rotated for right-to-left languages and enabled or disabled
     * together with their rows.
     */
    private ImageView mImageCameraFW;
    private ImageView mImageAlertSending;
    private ImageView mImageAlertEmail;
    private ImageView mImageSirenSounding;
    private ImageView mImageFWAlert;
    private ImageView mImageSetAlertsSchedule;
    private ImageView mImageSetCameraSchedule;
    private ImageView mImageImageQuality;
    private ImageView mImageSetCameraSleep;
    private ImageView mImageSetRingSound;
    private ImageView mImageCameraName;
    private ImageView mImageTimeZone;
    /**
     * SD card state read by sdcardFormatAlert. 0 and -1 pick the prompt text, positive values and
     * -2 suppress the prompt, and -3 suppresses it except on BRADETRO_SOLO.
     */
    private float mSdcardInfo;
    /**
     * mProgressDialog covers loading and each single write; mUProgressDialog shows the firmware
     * upgrade percent and is driven by update_progress.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog mUProgressDialog;
    private AlertDialog mSdcardFormatDialog;
    /**
     * Static, so it is shared by every instance; each initialWidget replaces it, and the
     * ConfirmFirmwareDialog timeout reuses whichever one was made last.
     */
    private static AlertDialog mFirmwareUpgradeDialog;
    /**
     * How many of the two load requests have finished, success or failure; the wait dialog closes
     * when it reaches 2.
     */
    private int mRetrieveCount;
    /**
     * Video server host and token from the arguments, needed by wakeUpCamera and passed on to the
     * firmware and alert pages.
     */
    private String mVsHost;
    private String mVsToken;

    private ConfirmFirmwareDialog mConfirmFirmwareDialog;

    /**
     * Step last reported by the upgrade server and the milliseconds spent at it; update_progress
     * compares each new report with mUpdateStepNow.
     */
    private int mUpdateStepNow;
    private int mUpdateTimer;
    private TimerTask mUpdateFirmwareTimerTask;
    private Timer mUpdateFirmwareTimer;
    /**
     * Current values of the choice rows, used to preselect the matching button when their dialog
     * opens. Before a load these are 0, which preselects nothing for night vision, flicker and
     * ring sound, Low for image quality, power cord for power mode and 10 seconds for duration.
     */
    private int mImageQuality;
    private int mFlickerReductionState;
    private int mPowerModeState;
    private int mRecDuration;
    private int mNightVisionState;
    private int mRingSound;

    /**
     * Status codes taken by changeSettingStatus; the callers pass the same numbers as literals.
     */
    private final int SET_STATUS_ENABLE = 1;
    private final int SET_STATUS_DISABLE = 2;
    private final int SET_STATUS_CHECKED = 3;
    private final int SET_STATUS_UNCHECKED = 4;
    private final int SET_STATUS_INVISIABLE = 5;

    /**
     * Image quality levels; the server value, the TUTK value and mImageQuality all use the same 0
     * to 2.
     */
    private final int IMAGE_QUALITY_LOW = 0;
    private final int IMAGE_QUALITY_NORMAL = 1;
    private final int IMAGE_QUALITY_HIGH = 2;

    /**
     * Night vision states kept in mNightVisionState. They are not the server values: auto is sent
     * as "2", on as "1" and off as "0", while the TUTK setter gets the state number itself.
     */
    private final int NIGHT_VISION_STATUS_AUTO = 1;
    private final int NIGHT_VISION_STATUS_ON = 2;
    private final int NIGHT_VISION_STATUS_OFF = 3;

    /**
     * Flicker states 1 to 3 stand for server img_pwrfreq 0, 1 and 2; the SOLO path reads only 0
     * and 1 from the camera.
     */
    private final int FLICKER_REDUCTION_STATUS_50 = 1;
    private final int FLICKER_REDUCTION_STATUS_60 = 2;
    private final int FLICKER_REDUCTION_STATUS_OUTDOOR = 3;

    /**
     * Power mode values sent to the TUTK setter; anything other than 1 is shown as power cord.
     */
    private final int POWERMODE_POWERCORD = 0;
    private final int POWERMODE_BATTERY = 1;

    /**
     * Row ids for changeSettingStatus. It has no case for 1, 7, 8, 25 or 26, so a call with one of
     * those ids changes nothing.
     */
    private final int SET_TYPE_CAMERA_SN = 1;
    private final int SET_TYPE_CAMERA_FW = 2;
    private final int SET_TYPE_CAMERA = 3;
    private final int SET_TYPE_STATUS_LIGHT = 4;
    private final int SET_TYPE_HD = 5;
    private final int SET_TYPE_IMAGE_QUALITY = 6;
    private final int SET_TYPE_NIGHT_VISION = 7;
    private final int SET_TYPE_FLICKER_REDUCTION = 8;
    private final int SET_TYPE_VIDEO_ROTATION = 9;
    private final int SET_TYPE_ALERTS = 10;
    private final int SET_TYPE_ALERTS_NOTIFICATION = 11;
    private final int SET_TYPE_ALERT_SENDING = 12;
    private final int SET_TYPE_ALERT_EMAIL = 13;
    private final int SET_TYPE_SIREN_SOUNDING = 14;
    private final int SET_TYPE_ALERTS_SCHEDULE = 15;
    private final int SET_TYPE_SET_ALERTS_SCHEDULE = 16;
    private final int SET_TYPE_CAMERA_SLEEP = 17;
    private final int SET_TYPE_SET_CAMERA_SLEEP = 18;
    private final int SET_TYPE_CAMERA_SCHEDULE = 19;
    private final int SET_TYPE_SET_CAMERA_SCHEDULE =20;
    private final int SET_TYPE_CAMERA_MICROPHONE = 21;
    private final int SET_TYPE_CAMERA_MICROPHONE_SEEKBAR = 22;
    private final int SET_TYPE_CAMERA_SPEAKER_SEEKBAR = 23;
    private final int SET_TYPE_CAMERA_RING_SOUND = 24;
    private final int SET_TYPE_TIME_ZONE = 25;
    private final int SET_TYPE_CLOUD_RECORDING = 26;
    private final int SET_TYPE_ALERTS_PIR = 27;

    /**
     * One client for every server call on this page; all its callbacks share the fields of this
     * fragment.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Holds the 30-second load timeout started in onStart and cancelled in onStop.
     */
    private Timer mTimer;
    private Timer mCheckWebAPIStatusTimer;
    private TimerTask mCheckWebAPIStatusTask;
    private String mTutkUid;

    /**
     * Filled by a successful config load and read by many tap handlers, so those handlers rely on
     * a load having completed.
     */
    private CameraConfigData mCameraSettingResult = null;
    /**
     * Settings reported by the camera over TUTK; for SOLO, rows such as LED, HD, quality, night
     * vision, power mode and duration are shown from here rather than from the server config.
     */
    private TutkSettingData mTutkSettingResult = null; //for solo
    /**
     * Set only for BRADETRO_SOLO; the TUTK calls below sit behind SOLO checks or inside SOLO-only
     * rows.
     */
    private TUTKClientInfo mTutkInfo = null;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Summary colour of enabled rows, and the colour used for every disabled title and summary.
     */
    private int mColorSummaryEnabled = Color.rgb(75, 75, 75);
    private int mColorDisable = Color.rgb(192, 192, 192);
    /**
     * From the has_two_panes resource; chooses the pad or phone activity and dialog layout for
     * each row.
     */
    private boolean mIsPad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object holds the user id, the camera list and the upgrade progress
        // shared with other screens.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        // Without arguments every identifier, mUid included, stays null.
        if (bundle != null) {
            mUid = mGlobalApplication.getMyUid();
            mCid = bundle.getString("cid");
            mSN = bundle.getString("sn");
            mImgUrl = bundle.getString("imageurl");
            mTutkUid = bundle.getString("tutk_uid");
            mVsHost = bundle.getString("vshost");
            mVsToken = bundle.getString("itoken");
            DBLog.d(TAG, "mImgUrl:"+mImgUrl);
        }

        // Decided once here; initialWidget and both load paths branch on it.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            // Only SOLO cameras are reached over the TUTK client, so only they get the shared
            // instance.
            mTutkInfo = TUTKClientInfo.getInstance();
        }

        mIsPad = getResources().getBoolean(R.bool.has_two_panes);

        // The confirm dialog follows a SOLO firmware upgrade started from mFirmwareUpgradeDialog;
        // its events come back through these three callbacks.
        mConfirmFirmwareDialog = new ConfirmFirmwareDialog(getContext(), mCid, new ConfirmFirmwareDialog.OnEventListener() {
            @Override
            public void OnTimeout() {
                Log.d("ConfirmFirmwareDialog", "OnTimeout");

                // getButton returns null until the dialog has been shown, which is why show runs
                // before the buttons are relabelled from upgrade-now and remind-later to update
                // and cancel.
                if ( mFirmwareUpgradeDialog != null ) {

                    mFirmwareUpgradeDialog.show();
                    mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                    mFirmwareUpgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(getString(R.string.Firmware_Update));
                    mFirmwareUpgradeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(getString(R.string.Dialog_Btn_Cancel));
                }
            }

            @Override
            public void OnUpgradeSuccess() {
                Log.d("ConfirmFirmwareDialog", "OnUpgradeSuccess");

                // Uses the version stored by the last config load; nothing is fetched again here.
                String summaryCurrentFW = getString(R.string.Firmware_Current_Version) + " " + mCameraSettingResult.getVersion();
                mSummaryCameraFW.setText(summaryCurrentFW);
            }

            @Override
            public void OnOKClick() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Must run after onCreate, because the rows depend on mBradeTroType, and before the block
        // below, which uses the image fields it binds.
        initialWidget(rootView);

        if (mGlobalApplication.isLanguageRTL()) {
            // Turns the row arrows to point the other way in right-to-left languages.
            mImageCameraFW.setRotation(180);
            mImageNightVision.setRotation(180);
            mImageFlickerReduction.setRotation(180);
            mImageAlertSending.setRotation(180);
            mImageSirenSounding.setRotation(180);
            mImageSetAlertsSchedule.setRotation(180);
            mImageSetCameraSleep.setRotation(180);
            mImageSetCameraSchedule.setRotation(180);
            mImageTimeZone.setRotation(180);
            mImageCloudRecordingPlan .setRotation(180);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so values changed in a sub-page show up on return; SOLO goes
        // through the TUTK client first.
        if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
            getCameraSetting();
        else
            getSoloCameraSetting();

        // If loading is still in progress after 30 seconds, report a network error and close
        mTimer = new Timer();
        // Fires once, 30 seconds after the loads start.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, which has no Looper. Building and showing a
                // dialog from this thread needs one, so one is prepared here and run at the end,
                // until the dialog is dismissed; when no dialog is shown it is quit first, so the
                // loop ends at once.
                Looper.prepare();
                // A still-visible wait dialog means at least one load has not finished.
                if(mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.no_network_connection));
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Looper.myLooper().quit();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK leaves the whole settings activity, not just the dialog.
                            getActivity().finish();
                        }
                    }).show();
                } else {
                    // Loading finished in time, so nothing is shown and the timer is released.
                    mTimer.cancel();
                    Looper.myLooper().quit();
                }
                Looper.loop();
            }
        }, 30*1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the TUTK session that getSoloCameraSetting opened; the next onStart asks for
        // settings again.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mTutkInfo!=null) {
            TUTKClientInfo.stopConnect();
        }

        // A cancelled Timer cannot be scheduled again, so onStart always builds a new one.
        if(mTimer != null)
            mTimer.cancel();
        // The upgrade polling stops with the page; onStart's loading starts it again from the
        // stored progress.
        if(mUpdateFirmwareTimer != null)
            mUpdateFirmwareTimer.cancel();
    }

    private void getCameraSetting() {
        // Each of the two requests below raises the count once, in onComplete or onFail, so
        // whichever finishes second closes the dialog.
        mRetrieveCount = 0;
        // The dialog is made in initialWidget, which runs before onStart, so it already exists
        // here.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();

        // Needed by the upgrade check at the end of this method.
        mCameraIndex = mGlobalApplication.searchIndexByCID(mCid);
        // First of the two counted requests.
        mTestAPI.listTimeZone(mCid, null, new TestAPI.TestAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData obj) {
                try {
                    // Both arrays are sized from the same list, so entries and values share
                    // positions.
                    mTimeZoneEntries = new String[obj.getTimeZoneList().size()];
                    mTimeZoneValues = new String[obj.getTimeZoneList().size()];
                    int count = 0;

                    for (TimeZoneData.TimeZoneItem item : obj.getTimeZoneList()) {
                        mTimeZoneEntries[count] = item.getDisplayName();
                        // The tid is kept as a string because setCameraConfigJSON takes string
                        // values.
                        mTimeZoneValues[count] = Integer.toString(item.getTid());
                        ++count;
                    }

                    // The current zone is a position in the list: with 40 zones and a current
                    // value of 12, the 13th display name is shown and later preselected.
                    mSummaryTimeZone.setText(mTimeZoneEntries[obj.getCurrentTimeZone()]);
                    mTimeZonePos = obj.getCurrentTimeZone();

                    // Increment the number of requests we've completed
                    mRetrieveCount++;
                    // If a step above throws, the catch skips this increment and the wait dialog
                    // stays until the 30-second timer handles it.
                    if (mRetrieveCount == 2) mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                DBLog.d("listTimeZone", "onFail");
                mRetrieveCount++;
                if (mRetrieveCount == 2) mProgressDialog.dismiss();
            }
        });

        // Second counted request; it fills nearly every row from one CameraConfigData.
        mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
            @Override
            public void onComplete(CameraConfigData data) {
                try {
                    // Cache the plan days and the full config
                    mPlanDays = data.getPlanDays();
                    mCameraSettingResult = data;

                    // Serial number as the server stores it.
                    mSummaryCameraSN.setText(data.getSn());

                    mSummaryCameraFW.setText(getString(R.string.Firmware_Current_Version) + " " + data.getVersion());

                    // Status 1 makes the firmware row tappable with its arrow and alert badge; 2
                    // makes it untappable and hides both.
                    if (data.isUpgrade_firmware()) {
                        changeSettingStatus(2, 1);
                    } else {
                        changeSettingStatus(2, 2);
                    }

                    // The name editor prefills from this text.
                    mSummaryCameraName.setText(data.getName());

                    // Rows 3, 4 and 5 are plain checkboxes: status 3 checks, 4 unchecks.
                    if (data.isCamera()) {
                        changeSettingStatus(3, 3);
                    } else {
                        changeSettingStatus(3, 4);
                    }

                    if (data.isLed()) {
                        changeSettingStatus(4, 3);
                    } else {
                        changeSettingStatus(4, 4);
                    }

                    if (data.isHd()) {
                        changeSettingStatus(5, 3);
                    } else {
                        changeSettingStatus(5, 4);
                    }


                    // image quality.

                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO) && Float.parseFloat(data.getVersion()) >= 2.0066f) {

                        // Three model groups store and label the value the same way. SENSE and
                        // SENSE_PRO qualify only when the firmware version, parsed as a float, is
                        // at least 2.0066; a version of "2.0050" fails, and because those types
                        // are in no later group the row is hidden. A version that does not parse
                        // throws, and the rest of this load is skipped.
                        mImageQuality = data.getImgQuality();

                        // Values other than 0, 1 and 2 leave the summary text as it was.
                        switch (mImageQuality) {
                            case 0:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                break;
                            case 1:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                break;
                            case 2:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                break;
                        }
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        mImageQuality = data.getImgQuality();
                        switch (mImageQuality) {
                            case 0:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                break;
                            case 1:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                break;
                            case 2:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                break;
                        }
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                        mImageQuality = data.getImgQuality();
                        switch (mImageQuality) {
                            case 0:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                break;
                            case 1:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                break;
                            case 2:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                break;
                        }
                    } else {
                        // Status 5 removes the image quality row from the layout.
                        changeSettingStatus(6, 5);
                    }

                    //night vision (IR)
                    if (data.isAuto_night_vision()) {
                        // The auto flag wins over night_vision: auto set together with
                        // night_vision 1 still shows Auto and state 1.
                        mNightVisionState = 1;
                        mSummaryNightVision.setText(getString(R.string.Settings_Auto));
                    } else if (data.isNight_vision() == 1) {
                        mNightVisionState = 2;
                        mSummaryNightVision.setText(getString(R.string.Settings_On));
                    } else {
                        mNightVisionState = 3;
                        mSummaryNightVision.setText(getString(R.string.Settings_Off));
                    }


                    //flicker reduction
                    if (data.getImg_pwrfreq() == 0) {
                        // pwrfreq 0, 1 and 2 become states 1, 2 and 3; any other value leaves
                        // mFlickerReductionState and the summary untouched.
                        mFlickerReductionState = 1;
                        mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_50));
                    } else if (data.getImg_pwrfreq() == 1) {
                        mFlickerReductionState = 2;
                        mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_60));
                    } else if (data.getImg_pwrfreq() == 2) {
                        mFlickerReductionState = 3;
                        mSummaryFlickerReduction.setText(getString(R.string.Setting_Flicker_Outdoor));
                    }

                    //image rotate
                    if (data.getImgRotate()) {
                        changeSettingStatus(9, 3);
                    } else {
                        changeSettingStatus(9, 4);
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        // Only these two models show the alert recording duration from the server;
                        // SOLO takes it from the camera in its own load.
                        mRecDuration = data.getAlertRecordDuration();
                        // A value of 20 shows as "20" followed by the localized seconds word.
                        mSummaryDuration.setText(mRecDuration + " " + getString(R.string.Settings_Seconds));
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        if (data.isPir_on()) {
                            // The PIR row is bound only for these two models, so the type check
                            // keeps these calls off an unbound checkbox.
                            changeSettingStatus(27, 3);
                            mSummaryPir.setText(R.string.Settings_PIR_On);
                        } else {
                            changeSettingStatus(27, 4);
                            mSummaryPir.setText(R.string.Settings_PIR_Off);
                        }
                    }

                    //alert switch
                    if (data.isAlert_on()) {
                        // The master alert switch first enables or disables rows 11 to 18 as a
                        // block; the checks that follow refine single rows, so they must come
                        // after it.
                        changeSettingStatus(10, 3);
                        changeSettingStatus(11, 1);
                        changeSettingStatus(12, 1);
                        changeSettingStatus(13, 1);
                        changeSettingStatus(14, 1);
                        changeSettingStatus(15, 1);
                        changeSettingStatus(16, 1);
                        changeSettingStatus(17, 1);
                        changeSettingStatus(18, 1);

                    } else {
                        changeSettingStatus(10, 4);
                        changeSettingStatus(11, 2);
                        changeSettingStatus(12, 2);
                        changeSettingStatus(13, 2);
                        changeSettingStatus(14, 2);
                        changeSettingStatus(15, 2);
                        changeSettingStatus(16, 2);
                        changeSettingStatus(17, 2);
                        changeSettingStatus(18, 2);
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        // After the block enable, status 5 hides the sleep rows on these models;
                        // later calls for row 17 then only change a hidden checkbox.
                        changeSettingStatus(17, 5);
                    }

                    //mobile alert
                    if (data.isMobileAlert_on()) {
                        // Checked state of the notification row; it is independent of the enable
                        // state set above.
                        changeSettingStatus(11, 3);
                    } else {
                        changeSettingStatus(11, 4);
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {

                    } else {
                        // The siren row stays for the listed models through the empty branch;
                        // every other type hides it.
                        changeSettingStatus(14, 5);
                    }

                    //alert schedule
                    if (data.isAlert_schedule()) {
                        // The alert schedule editor is enabled only when both the alert schedule
                        // and the alerts switch are on; with alerts off it stays disabled from the
                        // block above.
                        changeSettingStatus(15, 3);
                        if (data.isAlert_on()) {
                            changeSettingStatus(16, 1);
                        }
                    } else {
                        changeSettingStatus(15, 4);
                        changeSettingStatus(16, 2);
                    }

                    // The sleep row reads checked when getAd or getVmd returns 2, and its editor
                    // row is enabled only if alerts are also on.
                    if (data.getAd() == 2 || data.getVmd() == 2) {
                        changeSettingStatus(17, 3);
                        if (data.isAlert_on()) {
                            changeSettingStatus(18, 1);
                        }
                    } else {
                        changeSettingStatus(17, 4);
                        changeSettingStatus(18, 2);
                    }

                    //camera schedule
                    if (data.isSchedule_on()) {
                        // The camera schedule checkbox and its editor row follow schedule_on,
                        // independently of the alerts switch.
                        changeSettingStatus(19, 3);
                        changeSettingStatus(20, 1);
                    } else {
                        changeSettingStatus(19, 4);
                        changeSettingStatus(20, 2);
                    }

                    //camera microphone
                    if (data.isAudio_mic() && (data.getAudio_mic_vl() != 0)) {
                        // The microphone counts as on only when it is enabled and its volume is
                        // above 0: mic on with volume 0 shows unchecked with the volume bar
                        // disabled.
                        changeSettingStatus(21, 3);
                        changeSettingStatus(22, 1);
                    } else {
                        changeSettingStatus(21, 4);
                        changeSettingStatus(22, 2);
                    }

                    // Set whatever the checkbox state, so the bar shows the stored level even
                    // while disabled.
                    mSeekBarCameraMicrophone.setProgress(data.getAudio_mic_vl());


                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) && Float.parseFloat(data.getVersion()) >= 2.0066f) {

                        // Enables the speaker volume bar. The same SENSE version test as for image
                        // quality applies, and types in neither group get the speaker rows hidden.
                        changeSettingStatus(23, 1);

                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {

                        changeSettingStatus(23, 1);
                    } else {
                        changeSettingStatus(23, 5);
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        // RING models keep their level in the chime volume, matching the chime_vl
                        // key the bar writes; every other model uses the speaker volume.
                        mSeekBarCameraSpeaker.setProgress(data.getAudio_chime_vl());
                    } else {
                        mSeekBarCameraSpeaker.setProgress(data.getAudio_spk_vl());
                    }

                    //ring sound
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        // Only RING models show a ring sound; 1 to 3 select the doorbell, dog
                        // barking and baby crying texts, and other values leave the summary
                        // unchanged.
                        mRingSound = data.getAudio_ring();
                        switch (mRingSound) {
                            case 1:
                                mSummarySetRingSound.setText(getString(R.string.Setting_DoorBell_Sound));
                                break;
                            case 2:
                                mSummarySetRingSound.setText(getString(R.string.Setting_DogBarking_Sound));
                                break;
                            case 3:
                                mSummarySetRingSound.setText(getString(R.string.Setting_BabyCrying_Sound));
                                break;
                            default:
                                break;
                        }
                    } else {

                        // Every non-RING model loses the ring sound row here, on top of the SOLO
                        // hide in initialWidget.
                        changeSettingStatus(24, 5);
                    }

                    // Kept for the schedule pages opened from rows 16 and 20.
                    mScheduleData = data.getScheduleAll();
                    mAlertData = data.getAlertScheduleAll();

                    // Increment the number of requests we've completed
                    mRetrieveCount++;

                    // The plan text depends on both the model group and the day count; a day count
                    // not listed for the group leaves the layout's own text in place.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {

                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Standard_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Standard_Text));
                                break;
                            case 180:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plus_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plus_Text));
                                break;
                            case 366:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Premium_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Premium_Text));
                                break;
                        }

                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {

                        // SOLO shares the Basic, Standard, Plus and Premium titles but uses its
                        // own texts.
                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Standard_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloStandard_Text));
                                break;
                            case 180:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plus_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloPlus_Text));
                                break;
                            case 366:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Premium_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloPremium_Text));
                                break;
                        }

                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {

                        // The RING_2 and SOLO_2 plans add a 7-day tier and run from 0 up to 366
                        // days under their own titles.
                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Basic_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Basic_Text));
                                break;
                            case 7:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Standard_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Standard_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Plus_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Plus_Text));
                                break;
                            case 180:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Premium_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Premium_Text));
                                break;
                            case 366:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Business_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Business_Text));
                                break;
                        }

                    } else {

                        // All other models use the 0, 1, 3, 7 and 30 day plans; 180 or 366 leaves
                        // the previous text.
                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_PlanLive_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_PlanLive_Text));
                                break;
                            case 1:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan1_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan1_Text));
                                break;
                            case 3:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan3_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan3_Text));
                                break;
                            case 7:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan7_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan7_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan30_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan30_Text));
                                break;
                        }

                    }

                    // Stored for sdcardFormatAlert; a positive value is a card size, while 0 and
                    // the negatives are states.
                    mSdcardInfo = data.getSdcardInfo();

                    // Every tap calls sdcardFormatAlert, which itself returns early for the states
                    // that should not prompt.
                    mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sdcardFormatAlert();
                        }
                    });

                    // Only the "new" and "fail" states set the listener again
                    boolean showListener = false;

                    if (mSdcardInfo > 0) {
                        // Divided by 1024 before formatting, so 30720 becomes 30.0 in the
                        // Settings_Sdcard_size text.
                        float value = mSdcardInfo / 1024;
                        String size = String.format(getResources().getString(R.string.Settings_Sdcard_size), value);
                        mTitleSdcardInfo.setText(size);
                    } else if (mSdcardInfo == 0) {
                        // 0 is a card the prompt offers to format.
                        mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_New));
                        showListener = true;
                    } else if (mSdcardInfo == -1) {
                        mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Fail));
                        showListener = true;
                    } else if (mSdcardInfo == -2) {
                        // The no-card text differs between RING models and the rest.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                            mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_NoSdcard));
                        } else {
                            mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Camera_NoSdcard));
                        }
                    } else if (mSdcardInfo == -3) {
                        // -3 only changes the label here; whether a tap prompts is decided in
                        // sdcardFormatAlert.
                        mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Formatting));
                    }


                    if (showListener) {
                        mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sdcardFormatAlert();
                            }
                        });
                    }
                    // The config load may finish before or after the time-zone list; whichever is
                    // second closes the dialog.
                    if (mRetrieveCount == 2) mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed config leaves the rows as laid out but still counts, so the wait dialog
                // can close.
                mRetrieveCount++;
                if (mRetrieveCount == 2) mProgressDialog.dismiss();
            }
        });

        int[] progress;
        // One slot per camera, shared with other screens, so an upgrade started elsewhere shows
        // here too.
        progress = mGlobalApplication.getProgress();

        // 100 means there is nothing to show. 99 shows the bar at 99 percent, closable by touch,
        // without polling. Any other value shows a fixed bar and hands the value to
        // update_progress, which resumes polling only for 0, 33 and 66.
        if (progress[mCameraIndex] != 100) {

            if (progress[mCameraIndex] != 99) {
                // Not closable by touch while the upgrade runs; update_progress turns that on
                // again at 100.
                mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(false);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                mUProgressDialog.show();
                // With a stored 33, the bar shows 33 and polling restarts with 33 as the current
                // step.
                mUProgressDialog.setProgress(progress[mCameraIndex]);

                DBLog.d("SettingFragment", "progress[br] " + progress[mCameraIndex]);

                update_progress(progress[mCameraIndex]);
            } else {
                // The last step: the bar is shown but may be closed, and no polling is started.
                mUProgressDialog.setMessage(getString(R.string.Firmware_Touch_To_Leave));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(true);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                mUProgressDialog.show();
                mUProgressDialog.setProgress(progress[mCameraIndex]);
                DBLog.d("SettingFragment", "[upgradeFirmwareAlert] progress[index] " + progress[mCameraIndex]);
            }
        }
    }


    private void getSoloCameraSetting()
    {

        // Same two-request count as getCameraSetting, but the second request starts only after the
        // TUTK settings event.
        mRetrieveCount = 0;

        if(mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        // Used by the upgrade check at the end.
        mCameraIndex = mGlobalApplication.searchIndexByCID(mCid);

        /*======================= TestAPI for list time zone ========================*/
        mTestAPI.listTimeZone(mCid, null, new TestAPI.TestAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData result) {
                TimeZoneData.TimeZoneItem number;

                DBLog.d(TAG, "onComplete");

                // Same handling as the other load: parallel arrays of names and tid strings.
                mTimeZoneEntries = new String[result.getTimeZoneList().size()];
                mTimeZoneValues = new String[result.getTimeZoneList().size()];

                int counter = 0;
                for (Iterator iterator = result.getTimeZoneList().iterator(); iterator.hasNext(); ) {
                    number = (TimeZoneData.TimeZoneItem) iterator.next();
                    mTimeZoneEntries[counter] = number.getDisplayName();
                    mTimeZoneValues[counter] = Integer.toString(number.getTid());
                    counter++;
                }

                // The current zone is a list position, as in the other load.
                mSummaryTimeZone.setText(mTimeZoneEntries[result.getCurrentTimeZone()]);
                mTimeZonePos = result.getCurrentTimeZone();

                mRetrieveCount++;

                // Either request may finish second.
                if(mRetrieveCount == 2)
                    mProgressDialog.dismiss();
            }

            @Override
            public void onFail() {
                DBLog.d("listTimeZone", "onFail");
                mRetrieveCount++;

                if(mRetrieveCount == 2)
                    mProgressDialog.dismiss();

            }
        });
        /*==================== End TestAPI for list time zone =======================*/



        TUTKClientInfo.OnTutkEventListener listener = new TUTKClientInfo.OnTutkEventListener() {

            @Override
            public void eventSetting(final TutkSettingData data) {
                // Kept for the row handlers; the server config is fetched only now, so both
                // sources are at hand when the rows are filled.
                mTutkSettingResult = data;

                mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
                    @Override
                    public void onComplete(CameraConfigData data) {
                        try {
                            // Server-side values are read from data, camera-side values from
                            // mTutkSettingResult.
                            mPlanDays = data.getPlanDays();

                            final CameraConfigData result = data;
                            mCameraSettingResult = result;
                            mSummaryCameraSN.setText(data.getSn());
                            mSummaryCameraFW.setText(getString(R.string.Firmware_Current_Version)+" "+data.getVersion());
                            if(data.isUpgrade_firmware()) {
                                changeSettingStatus(2, 1); //if new firmware is available, show upgrade firmware
                            } else {
                                changeSettingStatus(2, 2);
                            }
                            mSummaryCameraName.setText(data.getName());

                            if (data.isCamera()) {
                                changeSettingStatus(3, 3);
                            } else {
                                changeSettingStatus(3, 4);
                            }

                            // For SOLO, LED, HD, quality, night vision, flicker, rotation, power
                            // mode, duration and microphone come from the camera rather than the
                            // server.
                            if (mTutkSettingResult.getLedEnabled()) {
                                changeSettingStatus(4, 3);
                            } else {
                                changeSettingStatus(4, 4);
                            }

                            if (mTutkSettingResult.getHdEnabled()) {
                                changeSettingStatus(5, 3);
                            } else {

                                changeSettingStatus(5, 4);
                            }

                            // TUTK quality uses the same 0 to 2 as mImageQuality.
                            switch (mTutkSettingResult.getQuality()) {
                                case 0: //Low
                                    mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                    mImageQuality = 0;
                                    break;
                                case 1: //Normal
                                    mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                    mImageQuality = 1;
                                    break;
                                case 2: //High
                                    mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                    mImageQuality = 2;
                                    break;
                            }

                            // TUTK night vision counts 0 off, 1 on, 2 auto, the reverse of the
                            // state order, so a reported 2 becomes state 1.
                            switch (mTutkSettingResult.getNightVision()) {
                                case 0: //Off
                                    mNightVisionState = 3;
                                    mSummaryNightVision.setText(getString(R.string.Settings_Off));
                                    break;
                                case 1: //On
                                    mNightVisionState = 2;
                                    mSummaryNightVision.setText(getString(R.string.Settings_On));
                                    break;
                                case 2: //Auto
                                    mNightVisionState = 1;
                                    mSummaryNightVision.setText(getString(R.string.Settings_Auto));
                                    break;
                            }

                            // SOLO has no outdoor mode; values other than 0 and 1 leave the state
                            // and summary unchanged.
                            if (mTutkSettingResult.getFlicker() == 0) {
                                mFlickerReductionState = 1;
                                mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_50));
                            } else if (mTutkSettingResult.getFlicker() == 1) {
                                mFlickerReductionState = 2;
                                mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_60));
                            }
                            if (mTutkSettingResult.getRotation()) {
                                changeSettingStatus(9, 3);
                            } else {
                                changeSettingStatus(9, 4);
                            }

                            // 1 is battery; any other value is shown as power cord.
                            mPowerModeState = mTutkSettingResult.getPowerMode();
                            if(mPowerModeState == 1) {
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByBattery));
                            } else {
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByPowerCord));
                            }

                            // Same block enable of rows 11 to 18 as the other load.
                            if (data.isAlert_on()) {
                                changeSettingStatus(10, 3);
                                changeSettingStatus(11, 1);
                                changeSettingStatus(12, 1);
                                changeSettingStatus(13, 1);
                                changeSettingStatus(14, 1);
                                changeSettingStatus(15, 1);
                                changeSettingStatus(16, 1);
                                changeSettingStatus(17, 1);
                                changeSettingStatus(18, 1);
                            } else {
                                changeSettingStatus(10, 4);
                                changeSettingStatus(11, 2);
                                changeSettingStatus(12, 2);
                                changeSettingStatus(13, 2);
                                changeSettingStatus(14, 2);
                                changeSettingStatus(15, 2);
                                changeSettingStatus(16, 2);
                                changeSettingStatus(17, 2);
                                changeSettingStatus(18, 2);
                            }

                            // SOLO hides the sleep rows; the later row 17 calls only change the
                            // hidden checkbox.
                            changeSettingStatus(17, 5);
                            // The camera's duration wins: if the camera reports 20 and the server
                            // holds 10, "20" is written to the server. The result of that write is
                            // only logged.
                            mRecDuration = mTutkSettingResult.getDuration();
                            //sync camerconfig rcdduration to server
                            if (mRecDuration != data.getAlertRecordDuration()){
                            mTestAPI.setCameraConfigJSON(mCid, "rcd_duration", mRecDuration+"", new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    Log.d(TAG,"reset mRecDuration to server from getSoloCameraSetting");
                                }

                                @Override
                                public void onFail() {
                                    Log.d(TAG,"reset mRecDuration to server fail");
                                }
                            });}

                            // Shown without the seconds suffix that RING_2 and SOLO_2 use.
                            mSummaryDuration.setText(String.valueOf(mRecDuration));




                            if(data.isMobileAlert_on())
                                changeSettingStatus(11, 3);
                            else
                                changeSettingStatus(11, 4);

                            // SOLO has no siren row.
                            changeSettingStatus(14, 5);

                            // The alert schedule editor follows the schedule flag and the alerts
                            // switch, as in the other load.
                            if (data.isAlert_schedule()) {
                                changeSettingStatus(15, 3);
                                if(data.isAlert_on())
                                    changeSettingStatus(16, 1);
                            } else {
                                changeSettingStatus(15, 4);
                                changeSettingStatus(16, 2);
                            }

                            if ((data.getAd() == 2) || (data.getVmd() == 2)) {
                                changeSettingStatus(17, 3);
                                if(data.isAlert_on())
                                    changeSettingStatus(18, 1);
                            } else {
                                changeSettingStatus(17, 4);
                                changeSettingStatus(18, 2);
                            }

                            if (data.isSchedule_on()) {
                                changeSettingStatus(19, 3);
                                changeSettingStatus(20, 1);
                            } else {
                                changeSettingStatus(19, 4);
                                changeSettingStatus(20, 2);

                            }

                            // Only the checkbox; the SOLO volume bar is hidden.
                            if (mTutkSettingResult.getMicOn()) {
                                changeSettingStatus(21, 3);
                            } else {
                                changeSettingStatus(21, 4);

                            }

                            mScheduleData = data.getScheduleAll();
                            mAlertData = data.getAlertScheduleAll();

                            // Counted here, before the plan and SD card text; the dismiss check
                            // follows them.
                            mRetrieveCount ++;
                            // SOLO plans use the SOLO texts; other day counts leave the layout
                            // text.
                            switch(mPlanDays){
                                case 0:
                                    mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Title));
                                    mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Text));
                                    break;
                                case 30:
                                    mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Standard_Title));
                                    mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloStandard_Text));
                                    break;
                                case 180:
                                    mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plus_Title));
                                    mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloPlus_Text));
                                    break;
                                case 366:
                                    mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Premium_Title));
                                    mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloPremium_Text));
                                    break;
                            }

                            // Unlike the other load there is no -3 case; -3 keeps the previous
                            // label, and a tap still reaches sdcardFormatAlert.
                            mSdcardInfo = data.getSdcardInfo();

                            mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sdcardFormatAlert();
                                }
                            });

                            // Same divide by 1024 as the other load.
                            if(mSdcardInfo > 0) {
                                String sizeString = String.format(getResources().getString(R.string.Settings_Sdcard_size),(mSdcardInfo / 1024));
                                mTitleSdcardInfo.setText(sizeString);
                            } else if(mSdcardInfo == 0) {
                                mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_New));
                                mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sdcardFormatAlert();
                                    }
                                });
                            } else if (mSdcardInfo == -1){
                                mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Fail));
                                mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sdcardFormatAlert();
                                    }
                                });
                            } else if (mSdcardInfo == -2) {
                                // SOLO always uses the camera no-card text.
                                mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Camera_NoSdcard));
                            }

                            if(mRetrieveCount == 2)
                                mProgressDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed server config still counts toward closing the wait dialog.
                        mRetrieveCount ++;

                        if(mRetrieveCount == 2)
                            mProgressDialog.dismiss();
                    }
                });
            }

            // Playback, online and failure events are not used by this page.
            @Override
            public void eventplayback(long seekto) {

            }

            @Override
            public void eventOnLine(int IsOnLine, String UID) {

            }

            @Override
            public void onFail() {


            }
        };

        // Set before the request, so the settings event has a receiver when it arrives.
        mTutkInfo.setOnTutkEventListener(listener);
        DBLog.d(TAG, "DEVDEBUG getSoloCameraSetting getAllDeviceSetting mTutkUid = " + mTutkUid);


        // The settings answer comes back asynchronously through eventSetting.
        TUTKClientInfo.getAllDeviceSetting(mTutkUid, this.getContext());

        // This control is to check whether cameras is under upgrading

        int[] br_percent = mGlobalApplication.getProgress();
        int index = mCameraIndex;

        // Same upgrade check as getCameraSetting: 100 shows nothing, 99 shows a closable bar,
        // other values resume polling.
        if (br_percent[index] != 100) {
            if (br_percent[index] != 99) {
                mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(false);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                mUProgressDialog.show();
                mUProgressDialog.setProgress(br_percent[mCameraIndex]);
                DBLog.d(TAG, "progress[br] " + br_percent[mCameraIndex]);
                update_progress(br_percent[mCameraIndex]);
            } else {
                mUProgressDialog.setMessage(getString(R.string.Firmware_Touch_To_Leave));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(true);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                mUProgressDialog.show();
                mUProgressDialog.setProgress(br_percent[mCameraIndex]);
                DBLog.d(TAG, "[upgradeFirmwareAlert] progress[index] " + br_percent[mCameraIndex]);

            }
        }
    }

    /**
     * Binds every settings row under rootView and attaches its handler. mBradeTroType must be set
     * before this runs, because it is read here once to decide which rows are shown, hidden or
     * relabelled. mCid, mUid, mTutkUid, mVsHost, mVsToken and mCameraSettingResult are read only
     * when a row is tapped, so they may be filled in later but must be set before the first tap.
     */
    void initialWidget(View rootView) {
        // Made here so it exists by the time onStart loads; each view creation replaces it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Back is consumed on every key event, so it cannot close the wait dialog alone; when the
        // dialog is showing it closes the dialog and the whole activity.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
        mSummaryCameraSN = rootView.findViewById(R.id.summary_camera_sn);
        mLayoutCameraFW = rootView.findViewById(R.id.layout_camera_fw);
        mSummaryCameraFW = rootView.findViewById(R.id.summary_camera_fw);
        mImageCameraFW = rootView.findViewById(R.id.image_camera_fw);
        mImageFWAlert = rootView.findViewById(R.id.img_fw_alert);

        // Built once per view and shown later: by the ConfirmFirmwareDialog timeout and by
        // update_progress failures, which relabel its buttons.
        mFirmwareUpgradeDialog = new AlertDialog.Builder(getActivity()).create();
        mFirmwareUpgradeDialog.setTitle(getString(R.string.Firmware_Update));
        mFirmwareUpgradeDialog.setCanceledOnTouchOutside(false);
        mFirmwareUpgradeDialog.setMessage(getString(R.string.Message_Update_Available));
        mFirmwareUpgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.Common_Upgrade_Now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Non-SOLO cameras ask the server to start the upgrade and then poll its
                        // progress; SOLO receives a firmware path over TUTK.
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            mTestAPI.sendUpgradeFWRequest(mUid, mCid, new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {
                                    // A false answer goes through the same onFail as a transport
                                    // error: the prompt closes and a toast reports the failed
                                    // request.
                                    if (bool) {
                                        if (mFirmwareUpgradeDialog.isShowing())
                                            mFirmwareUpgradeDialog.dismiss();

                                        mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
                                        mUProgressDialog.setIndeterminate(false);
                                        mUProgressDialog.setCanceledOnTouchOutside(false);
                                        mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                        mUProgressDialog.setProgress(0);
                                        mUProgressDialog.setMax(100);
                                        mUProgressDialog.show();
                                        // Polling starts at step 0; the first poll comes 15
                                        // seconds later.
                                        update_progress(0);
                                    } else {
                                        onFail();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (mFirmwareUpgradeDialog.isShowing())
                                        mFirmwareUpgradeDialog.dismiss();
                                    Toast.makeText(getActivity()
                                            , getString(R.string.Firmware_Update_Request_Failed), Toast.LENGTH_LONG).show();
                                }
                            });


                        } else {
                            String s_ip = getString(R.string.host_server_ip);
                            // Built from the host_server_ip string and a fixed path, then handed
                            // to the camera through setFirmwarePath.
                            String upgradefile = s_ip + "/upgradefw/force_requestrom_jsonfile/SWE002/" + "soloUpgradeFile";
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                }

                                @Override
                                public void onFail() {
                                }
                            };

                            // The result callbacks are empty; progress and timeout are reported by
                            // mConfirmFirmwareDialog instead.
                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setFirmwarePath(mTutkUid, upgradefile);
                            mConfirmFirmwareDialog.show();
                        }

                    }
                });

        mFirmwareUpgradeDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.Common_Remind_Me_Later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remind-me-later only closes the prompt; a later trigger shows it again.
                        mFirmwareUpgradeDialog.dismiss();
                    }
                });
        mLayoutCameraFW.setClickable(true);
        mLayoutCameraFW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The firmware page gets the camera's identifiers, the video server details and
                // battery and alertuser from this fragment's arguments.
                Intent intent = new Intent(getActivity(),
                        mIsPad ? FirmwareUpgradeActivity.class
                                : com.bradetro.phone.FirmwareUpgradeActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("cid", mCid);
                intent.putExtra("sn", mSN);
                intent.putExtra("tutk_uid", mTutkUid);
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                intent.putExtra("power", getArguments().getInt("battery"));
                intent.putExtra("alertuser", getArguments().getBoolean("alertuser"));
                startActivity(intent);
            }
        });
        mLayoutCameraName = rootView.findViewById(R.id.layout_camera_name);
        mSummaryCameraName = rootView.findViewById(R.id.summary_camera_name);
        mLayoutCameraName.setClickable(true);
        mLayoutCameraName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name editor is a bottom sheet built on each tap.
                showEditNameDialog();
            }
        });

        mLayoutCamera = rootView.findViewById(R.id.layout_camera);
        mSummaryCamera = rootView.findViewById(R.id.summary_camera);
        mCheckBoxCamera = rootView.findViewById(R.id.checkbox_camera);
        mLayoutCamera.setClickable(true);
        mLayoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox flips before the request, and nothing flips it back if the request
                // fails.
                if (mCheckBoxCamera.isChecked()) {
                    changeSettingStatus(3, 4);
                } else {
                    changeSettingStatus(3, 3);
                }

                // These two models must be woken first; the config is written only when the
                // wake-up answers with err_msg "success".
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }

                    mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost
                            , new TestAPI.TestAPICallback<JSONObject>() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    if (result != null) {
                                        try {
                                            if (result.getString(
                                                    "err_msg").equals("success")) {
                                                // Reads the checkbox at callback time, which already
                                                // holds the new state.
                                                mTestAPI.setCameraConfigJSON(mCid, "camera",
                                                        (mCheckBoxCamera.isChecked() ? "1" : "0"),
                                                        new TestAPI.TestAPICallback<Boolean>() {
                                                            @Override
                                                            public void onComplete(Boolean bool) {
                                                                if ((mProgressDialog != null)
                                                                        && mProgressDialog.isShowing()) {
                                                                    mProgressDialog.dismiss();
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail() {
                                                                if ((mProgressDialog != null)
                                                                        && mProgressDialog.isShowing()) {
                                                                    mProgressDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                // Any other wake-up answer only closes the wait
                                                // dialog; the checkbox keeps its new state.
                                                if ((mProgressDialog != null)
                                                        && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            if ((mProgressDialog != null)
                                                    && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null)
                                            && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            });

                } else {
                    // Other models are written directly, with no wait dialog and no result
                    // handling.
                    mTestAPI.setCameraConfigJSON(mCid, "camera",
                            (mCheckBoxCamera.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                }


            }
        });
        // The checkbox ignores taps so they reach the row, whose handler toggles and writes.
        mCheckBoxCamera.setClickable(false);

        mLayoutStatusLight = rootView.findViewById(R.id.layout_status_light);
        mCheckBoxStatusLight = rootView.findViewById(R.id.checkbox_status_light);
        mLayoutStatusLight.setClickable(true);
        mLayoutStatusLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxStatusLight.isChecked()) {
                    changeSettingStatus(4, 4);
                } else {
                    changeSettingStatus(4, 3);
                }

                // Non-SOLO writes "led" to the server; SOLO sends it to the camera over TUTK and
                // keeps the wait dialog up until the camera answers.
                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTestAPI.setCameraConfigJSON(mCid, "led",
                            (mCheckBoxStatusLight.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    // A new set-listener is installed for each write, so the answer goes to the
                    // handler of the latest tap.
                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setLedEnabled(mTutkUid, mCheckBoxStatusLight.isChecked());
                }
            }
        });
        mCheckBoxStatusLight.setClickable(false);

        mLayoutHD = rootView.findViewById(R.id.layout_HD);
        mCheckBoxHD = rootView.findViewById(R.id.checkbox_HD);
        mLayoutHD.setClickable(true);
        mLayoutHD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxHD.isChecked()) {
                    changeSettingStatus(5, 4);
                } else {
                    changeSettingStatus(5, 3);
                }

                // Same split as the status light, with the "hd" key.
                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTestAPI.setCameraConfigJSON(mCid, "hd",
                            (mCheckBoxHD.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setHdEnabled(mTutkUid, mCheckBoxHD.isChecked());
                }
            }
        });
        mCheckBoxHD.setClickable(false);

        mLayoutImageQuality = rootView.findViewById(R.id.layout_image_quality);
        mTitleImageQuality = rootView.findViewById(R.id.title_image_quality);
        mImageImageQuality = rootView.findViewById(R.id.image_image_quality);
        mSummaryImageQuality = rootView.findViewById(R.id.summary_image_quality);
        mLayoutImageQuality.setClickable(true);
        mLayoutImageQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bottom sheet built per tap, full width at the bottom of the screen, with its
                // own close button.
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_image_quality, null);
                // The pad layout replaces the phone one; both must contain the same view ids.
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_image_quality, null);
                }
                // The dialog is created first and given the view afterwards, so the window
                // settings below apply to it.
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                // Cleared decor padding together with MATCH_PARENT width lets the sheet span the
                // screen edge to edge.
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                RadioButton radioButtonLow = view.findViewById(R.id.rb_low);
                RadioButton radioButtonNormal = view.findViewById(R.id.rb_normal);
                RadioButton radioButtonHigh = view.findViewById(R.id.rb_high);

                // The current level is checked before the change listener is attached, so
                // preselecting does not trigger a write.
                switch (mImageQuality) {
                    case 0:
                        radioButtonLow.setChecked(true);
                        break;
                    case 1:
                        radioButtonNormal.setChecked(true);
                        break;
                    case 2:
                        radioButtonHigh.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.rg_image_quality);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // Switches on view ids, so the three radio ids must exist in both the
                        // phone and pad layouts.
                        switch (checkedId) {
                            case R.id.rb_low:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                mImageQuality = 0;
                                break;
                            case R.id.rb_normal:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                mImageQuality = 1;
                                break;
                            case R.id.rb_high:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                mImageQuality = 2;
                                break;
                        }

                        // The server gets the level as "0", "1" or "2"; SOLO gets the same number
                        // over TUTK.
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            mTestAPI.setCameraConfigJSON(mCid, "img_quality", Integer.toString(mImageQuality),
                                    new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean bool) {

                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                        } else {
                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setImgQuality(mTutkUid, mImageQuality);
                        }

                        // Any selection closes the sheet at once, without waiting for the write.
                        dialog.dismiss();
                    }
                });

                builder.setView(view);
                dialog.show();

            }
        });

        mImageNightVision = rootView.findViewById(R.id.image_night_vision);
        mLayoutNightVision = rootView.findViewById(R.id.layout_night_vision);
        mSummaryNightVision = rootView.findViewById(R.id.summary_night_vision);
        mLayoutNightVision.setClickable(true);
        mLayoutNightVision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_night_mode, null);
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_night_mode, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                RadioButton radioButtonAuto = view.findViewById(R.id.nightvision_selection_auto);
                RadioButton radioButtonOn = view.findViewById(R.id.nightvision_selection_on);
                RadioButton radioButtonOff = view.findViewById(R.id.nightvision_selection_off);

                // States 1 to 3 preselect auto, on and off; 0 before a load checks nothing.
                switch (mNightVisionState) {
                    case 1:
                        radioButtonAuto.setChecked(true);
                        break;
                    case 2:
                        radioButtonOn.setChecked(true);
                        break;
                    case 3:
                        radioButtonOff.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.nightvision_selection_group);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // level stays null only if an unknown id fires, and then no server write
                        // is made.
                        String level = null;
                        switch (checkedId) {
                            case R.id.nightvision_selection_auto:
                                mSummaryNightVision.setText(getString(R.string.Settings_Auto));
                                level = "2";
                                mNightVisionState = 1;
                                break;
                            case R.id.nightvision_selection_on:
                                mSummaryNightVision.setText(getString(R.string.Settings_On));
                                level = "1";
                                mNightVisionState = 2;
                                break;
                            case R.id.nightvision_selection_off:
                                mSummaryNightVision.setText(getString(R.string.Settings_Off));
                                level = "0";
                                mNightVisionState = 3;
                                break;
                        }

                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            if (level != null) {
                                mTestAPI.setCameraConfigJSON(mCid, "night_vision", level,
                                        new TestAPI.TestAPICallback<Boolean>() {
                                            @Override
                                            public void onComplete(Boolean bool) {

                                            }

                                            @Override
                                            public void onFail() {

                                            }
                                        });
                            }
                        } else {
                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            // SOLO gets the state number 1 to 3, not the server level string.
                            mTutkInfo.setNightVision(mTutkUid, mNightVisionState);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        mImageFlickerReduction = rootView.findViewById(R.id.image_flicker_reduction);
        mImageFlickerInfo = rootView.findViewById(R.id.info_flicker);
        mLayoutFlickerReduction = rootView.findViewById(R.id.layout_flicker_reduction);
        mSummaryFlickerReduction = rootView.findViewById(R.id.summary_flicker_reduction);
        mImageFlickerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Information only; this dialog changes no setting.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(getString(R.string.Settings_FR_Desc))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.add_cam02_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        mLayoutFlickerReduction.setClickable(true);
        mLayoutFlickerReduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_flicker_mode, null);
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_flicker_mode, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Final so the change listener can read which button is checked.
                final RadioButton f50Button = view.findViewById(R.id.flickerreduction_selection_50);
                RadioButton f60Button = view.findViewById(R.id.flickerreduction_selection_60);
                RadioButton fOutDoorButton = view.findViewById(R.id.flickerreduction_selection_outdoor);

                // SOLO has no outdoor mode: the button is hidden and a stored outdoor state
                // becomes 2, so 60 Hz is preselected.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    DBLog.d(TAG, "fOutDoorButton.setVisibility(View.GONE)");
                    fOutDoorButton.setVisibility(View.GONE);
                    if (mFlickerReductionState == 3) mFlickerReductionState = 2;
                }

                switch (mFlickerReductionState) {
                    case 1:
                        f50Button.setChecked(true);
                        break;
                    case 2:
                        f60Button.setChecked(true);
                        break;
                    case 3:
                        fOutDoorButton.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.flickerreduction_selection_group);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        // Starts at "1", the 60 Hz value, so only the 50 Hz and outdoor branches
                        // change it: 50 Hz sends "0", outdoor "2".
                        String level = "1";
                        if (f50Button.isChecked()) {
                            mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_50));
                            level = "0";
                            mFlickerReductionState = 1;
                        } else {
                            if (f60Button.isChecked()) {
                                mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_60));
                                mFlickerReductionState = 2;
                            } else if (fOutDoorButton.isChecked()) {
                                mSummaryFlickerReduction.setText(getString(R.string.Setting_Flicker_Outdoor));
                                level = "2";
                                mFlickerReductionState = 3;
                            }
                        }
                        // The server gets img_pwrfreq; SOLO gets the state 1 to 3.
                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            mTestAPI.setCameraConfigJSON(mCid, "img_pwrfreq", level,
                                    new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean bool) {

                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                        } else {
                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }


                            }
                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            mTutkInfo.setFlickerReduction(mTutkUid, mFlickerReductionState);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        mLayoutVideoRotation = rootView.findViewById(R.id.layout_video_rotation);
        mCheckBoxVideoRotation = rootView.findViewById(R.id.checkbox_video_rotation);
        mLayoutVideoRotation.setClickable(true);
        mLayoutVideoRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the status light, with the img_rotate key.
                if (mCheckBoxVideoRotation.isChecked()) {
                    changeSettingStatus(9, 4);
                } else {
                    changeSettingStatus(9, 3);
                }

                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTestAPI.setCameraConfigJSON(mCid, "img_rotate",
                            (mCheckBoxVideoRotation.isChecked() ? "1" : "0"),
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }

                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setRotation(mTutkUid, mCheckBoxVideoRotation.isChecked());
                }
            }
        });
        mCheckBoxVideoRotation.setClickable(false);

        // Power mode and duration rows exist only for SOLO, so these fields stay null for other
        // models.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutPowerMode = rootView.findViewById(R.id.layout_power_mode); //電源模式
            mSummaryPowerMode = rootView.findViewById(R.id.summary_power_mode);
            mLayoutPowerMode.setVisibility(View.VISIBLE);
            mLayoutPowerMode.setClickable(true);
            mLayoutPowerMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain dialog with OK, not a bottom sheet; nothing is written until OK.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Settings_PowerMode);
                    LayoutInflater inflater = LayoutInflater.from(builder.getContext());
                    View view = inflater.inflate(R.layout.select_power_mode_dialog, null);
                    builder.setView(view);

                    final RadioButton powermode_selection_1 = view.findViewById(R.id.powermode_selection_1);
                    final RadioButton powermode_selection_2 = view.findViewById(R.id.powermode_selection_2);

                    // 1 preselects battery; every other value preselects power cord.
                    if (mPowerModeState == 1) {
                        powermode_selection_2.setChecked(true);
                    } else {
                        powermode_selection_1.setChecked(true);
                    }

                    builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }

                            // The alert settings are rebuilt from the cached config so the write
                            // keeps every current alert choice and changes only what the power
                            // mode affects.
                            CameraAlertSettingData mAlertSettings = new CameraAlertSettingData();

                            if (mCameraSettingResult.getVmd_email() == 1) {
                                mAlertSettings.setMotionEnable(true);
                            } else {
                                mAlertSettings.setMotionEnable(false);
                            }
                            mAlertSettings.setLowBatteryEnable(mCameraSettingResult.isAlertEventLowBattery());
                            mAlertSettings.setLowBatteryLevelValue(mCameraSettingResult.getAlertLowBatteryAlertValue());
                            mAlertSettings.setMicrosdFailureEnable(mCameraSettingResult.isAlertEventSdcardFailure());
                            mAlertSettings.setOfflineEnable(mCameraSettingResult.isOffline());
                            if (mCameraSettingResult.getHtrack_email() == 1) {
                                mAlertSettings.setHtrackEnable(true);
                            } else {
                                mAlertSettings.setHtrackEnable(false);
                            }

                            // Power cord turns the low battery alert off both in the request and
                            // in the cache; battery leaves the cached flag as it was.
                            if (powermode_selection_1.isChecked()) {
                                mPowerModeState = 0;
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByPowerCord));
                                mAlertSettings.setLowBatteryEnable(false);
                                mCameraSettingResult.setAlertEventLowBattery(0);
                            } else if (powermode_selection_2.isChecked()) {
                                mPowerModeState = 1;
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByBattery));
                            }

                            // Success is a res of 1 in the JSON answer; anything else, or a parse
                            // error, goes to onFail, which only closes the wait dialog.
                            mTestAPI.setCameraAlertSetting(mUid, mCid, mAlertSettings,
                                    new TestAPI.TestAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject jobject) {
                                            try {
                                                if (jobject.getInt("res") == 1) {
                                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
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
                                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                        }
                                    });

                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {

                                }

                                @Override
                                public void onFail() {

                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            // The mode is also sent to the camera; this listener ignores the
                            // answer, so the wait dialog closes on the server reply.
                            mTutkInfo.setPowerMode(mTutkUid, mPowerModeState);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });

            mLayoutDuration = rootView.findViewById(R.id.layout_duration);
            mSummaryDuration = rootView.findViewById(R.id.summary_duration);
            mLayoutDuration.setVisibility(View.VISIBLE);
            mLayoutDuration.setClickable(true);
            mLayoutDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Settings_AlertRecordingDuration);
                    LayoutInflater inflater = LayoutInflater.from(builder.getContext());
                    View view = inflater.inflate(R.layout.select_duration_dialog, null);
                    builder.setView(view);

                    final RadioButton duration_selection_1 = view.findViewById(R.id.duration_selection_1);
                    final RadioButton duration_selection_2 = view.findViewById(R.id.duration_selection_2);
                    final RadioButton duration_selection_3 = view.findViewById(R.id.duration_selection_3);
                    // Appends the localized seconds word to each button label, after the number in
                    // the layout.
                    duration_selection_1.append(getString(R.string.Settings_Seconds));
                    duration_selection_2.append(getString(R.string.Settings_Seconds));
                    duration_selection_3.append(getString(R.string.Settings_Seconds));

                    // 10, 20 and 30 seconds have buttons; any other stored value preselects 10.
                    switch (mRecDuration) {
                        case 10:
                            duration_selection_1.setChecked(true);
                            break;
                        case 20:
                            duration_selection_2.setChecked(true);
                            break;
                        case 30:
                            duration_selection_3.setChecked(true);
                            break;
                        default:
                            duration_selection_1.setChecked(true);
                            break;
                    }

                    builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }

                            // With no button checked mRecDuration keeps its value.
                            if (duration_selection_1.isChecked()) {
                                mRecDuration = 10;
                            } else if (duration_selection_2.isChecked()) {
                                mRecDuration = 20;
                            } else if (duration_selection_3.isChecked()) {
                                mRecDuration = 30;
                            }
                            mSummaryDuration.setText(String.valueOf(mRecDuration));

                            TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int code) {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }
                            };

                            mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                            // Written to the camera over TUTK and to the server as rcd_duration,
                            // so the comparison in getSoloCameraSetting finds them equal.
                            mTutkInfo.setDuration(mTutkUid, mRecDuration);

                            mTestAPI.setCameraConfigJSON(mCid, "rcd_duration",
                                    "" + mRecDuration,
                                    new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean bool) {
                                            Log.d(TAG, "set mRecDuration to server success");
                                        }

                                        @Override
                                        public void onFail() {
                                            Log.d(TAG, "set mRecDuration to server fail");
                                        }
                                    });
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        // PIR and duration rows exist only for these two models.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mLayoutPir = rootView.findViewById(R.id.layout_pir);
            mSummaryPir = rootView.findViewById(R.id.summary_pir);
            mCheckBoxPir = rootView.findViewById(R.id.checkbox_pir);
            mLayoutPir.setVisibility(View.VISIBLE);
            mLayoutPir.setClickable(true);
            mLayoutPir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Repeats the type check; the row is bound only for these types anyway.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        if (mCheckBoxPir.isChecked()) {
                            changeSettingStatus(27, 4);
                        } else {
                            changeSettingStatus(27, 3);
                        }

                        if (mProgressDialog != null) {
                            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                mProgressDialog.show();
                            }
                        }

                        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost
                                , new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject result) {
                                        if (result != null) {
                                            try {
                                                if (result.getString(
                                                        "err_msg").equals("success")) {
                                                    mTestAPI.setCameraConfigJSON(mCid, "pir",
                                                            (mCheckBoxPir.isChecked() ? "1" : "0"),
                                                            new TestAPI.TestAPICallback<Boolean>() {
                                                                @Override
                                                                public void onComplete(Boolean bool) {
                                                                    if ((mProgressDialog != null)
                                                                            && mProgressDialog.isShowing()) {
                                                                        mProgressDialog.dismiss();
                                                                    }
                                                                    // The summary and the cached PIR flag change only
                                                                    // after the server confirms, while the checkbox has
                                                                    // already flipped.
                                                                    if (mCheckBoxPir.isChecked()) {
                                                                        mSummaryPir.setText(R.string.Settings_PIR_On);
                                                                    } else {
                                                                        mSummaryPir.setText(R.string.Settings_PIR_Off);
                                                                    }
                                                                    // The cache is what the alert sending page receives
                                                                    // as "pir".
                                                                    mCameraSettingResult.setPir_on(mCheckBoxPir.isChecked());
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    if ((mProgressDialog != null)
                                                                            && mProgressDialog.isShowing()) {
                                                                        mProgressDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    if ((mProgressDialog != null)
                                                            && mProgressDialog.isShowing()) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                if ((mProgressDialog != null)
                                                        && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        if ((mProgressDialog != null)
                                                && mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                });
                    }
                }
            });


            mLayoutDuration = rootView.findViewById(R.id.layout_duration);
            mSummaryDuration = rootView.findViewById(R.id.summary_duration);
            mLayoutDuration.setVisibility(View.VISIBLE);
            mLayoutDuration.setClickable(true);
            // Duration for these models goes through a wake-up first, then rcd_duration on the
            // server; nothing is sent over TUTK.
            mLayoutDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.Settings_AlertRecordingDuration);
                    LayoutInflater inflater = LayoutInflater.from(builder.getContext());
                    View view = inflater.inflate(R.layout.select_duration_dialog, null);
                    builder.setView(view);

                    final RadioButton duration_selection_1 = view.findViewById(R.id.duration_selection_1);
                    final RadioButton duration_selection_2 = view.findViewById(R.id.duration_selection_2);
                    final RadioButton duration_selection_3 = view.findViewById(R.id.duration_selection_3);
                    duration_selection_1.append(getString(R.string.Settings_Seconds));
                    duration_selection_2.append(getString(R.string.Settings_Seconds));
                    duration_selection_3.append(getString(R.string.Settings_Seconds));

                    switch (mRecDuration) {
                        case 10:
                            duration_selection_1.setChecked(true);
                            break;
                        case 20:
                            duration_selection_2.setChecked(true);
                            break;
                        case 30:
                            duration_selection_3.setChecked(true);
                            break;
                        default:
                            duration_selection_1.setChecked(true);
                            break;
                    }

                    builder.setPositiveButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            if (mProgressDialog != null) {
                                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                    mProgressDialog.show();
                                }
                            }

                            if (duration_selection_1.isChecked()) {
                                mRecDuration = 10;
                            } else if (duration_selection_2.isChecked()) {
                                mRecDuration = 20;
                            } else if (duration_selection_3.isChecked()) {
                                mRecDuration = 30;
                            }
                            // Uses the seconds suffix, matching the text set by getCameraSetting.
                            mSummaryDuration.setText(String.valueOf(mRecDuration)
                                    + " " + getString(R.string.Settings_Seconds));
                            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                if (mProgressDialog != null) {
                                    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                                        mProgressDialog.show();
                                    }
                                }

                                mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost
                                        , new TestAPI.TestAPICallback<JSONObject>() {
                                            @Override
                                            public void onComplete(JSONObject result) {
                                                if (result != null) {
                                                    try {
                                                        if (result.getString(
                                                                "err_msg").equals("success")) {
                                                            // Sends the value chosen in the dialog, read when
                                                            // the wake-up has answered.
                                                            mTestAPI.setCameraConfigJSON(mCid, "rcd_duration",
                                                                    "" + mRecDuration,
                                                                    new TestAPI.TestAPICallback<Boolean>() {
                                                                        @Override
                                                                        public void onComplete(Boolean bool) {
                                                                            Log.d(TAG, "set mRecDuration to server success");
                                                                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                                                mProgressDialog.dismiss();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFail() {
                                                                            Log.d(TAG, "set mRecDuration to server fail");
                                                                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                                                                mProgressDialog.dismiss();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            if ((mProgressDialog != null)
                                                                    && mProgressDialog.isShowing()) {
                                                                mProgressDialog.dismiss();
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        if ((mProgressDialog != null)
                                                                && mProgressDialog.isShowing()) {
                                                            mProgressDialog.dismiss();
                                                        }
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                if ((mProgressDialog != null)
                                                        && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    builder.show();
                }
            });

        }

        mLayoutAlerts = rootView.findViewById(R.id.layout_alerts);
        mCheckBoxAlerts = rootView.findViewById(R.id.checkbox_alerts);
        mLayoutAlerts.setClickable(true);
        mLayoutAlerts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The master switch flips at once, but its dependent rows change only when the
                // server write completes; on failure the switch stays flipped and the rows stay as
                // they were.
                if (mCheckBoxAlerts.isChecked()) {
                    changeSettingStatus(10, 4);
                } else {
                    changeSettingStatus(10, 3);
                }

                // Key camera_alert_on, which differs from the alert_on key of the notification
                // row.
                mTestAPI.setCameraConfigJSON(mCid, "camera_alert_on",
                        (mCheckBoxAlerts.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {
                                if (mCheckBoxAlerts.isChecked()) {
                                    changeSettingStatus(11, 1);
                                    changeSettingStatus(12, 1);
                                    changeSettingStatus(13, 1);
                                    // Siren row: hidden for models outside the list, enabled or
                                    // disabled for the rest.
                                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                                        changeSettingStatus(14, 5);
                                    } else {
                                        changeSettingStatus(14, 1);
                                    }
                                    changeSettingStatus(15, 1);
                                    // With alerts back on, the schedule editor follows the
                                    // schedule checkbox.
                                    if (mCheckBoxAlertsSchedule.isChecked()) {
                                        changeSettingStatus(16, 1);
                                    } else {
                                        changeSettingStatus(16, 2);
                                    }
                                    changeSettingStatus(17, 1);
                                    // The sleep rows are restored from the cached ad and vmd
                                    // values; a 2 in either checks sleep and enables its editor.
                                    if (mCameraSettingResult.getAd() == 2 || mCameraSettingResult.getVmd() == 2) {
                                        changeSettingStatus(17, 3);
                                        changeSettingStatus(18, 1);
                                    } else {
                                        changeSettingStatus(17, 4);
                                        changeSettingStatus(18, 2);
                                    }
                                } else {
                                    changeSettingStatus(11, 2);
                                    changeSettingStatus(12, 2);
                                    changeSettingStatus(13, 2);
                                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                                            && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                                        changeSettingStatus(14, 5);
                                    } else {
                                        changeSettingStatus(14, 2);
                                    }
                                    changeSettingStatus(15, 2);
                                    changeSettingStatus(16, 2);
                                    // With alerts off, these three models keep the sleep row
                                    // hidden; the rest show it disabled.
                                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                                            mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                                            mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                        changeSettingStatus(17, 2);
                                    } else {
                                        changeSettingStatus(17, 5);
                                    }
                                    changeSettingStatus(18, 2);
                                }
                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxAlerts.setClickable(false);

        mLayoutAlertsNotification = rootView.findViewById(R.id.layout_alert_notification);
        mTitleAlertsNotification = rootView.findViewById(R.id.title_alert_notification);
        mSummaryAlertsNotification = rootView.findViewById(R.id.summary_alert_notification);
        mCheckBoxAlertsNotification = rootView.findViewById(R.id.checkbox_alert_notification);
        mLayoutAlertsNotification.setClickable(true);
        mLayoutAlertsNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary is set here as well as by changeSettingStatus, so it changes at the
                // tap.
                if (mCheckBoxAlertsNotification.isChecked()) {
                    changeSettingStatus(11, 4);
                    mSummaryAlertsNotification.setText(R.string.Settings_AlertsNotificationOff);
                } else {
                    changeSettingStatus(11, 3);
                    mSummaryAlertsNotification.setText(R.string.Settings_AlertsNotificationOn);
                }

                mTestAPI.setCameraConfigJSON(mCid, "alert_on",
                        (mCheckBoxAlertsNotification.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxAlertsNotification.setClickable(false);

        mImageAlertSending = rootView.findViewById(R.id.image_alert_sending);
        mLayoutAlertSending = rootView.findViewById(R.id.layout_alert_sending);
        mTitleAlertSending = rootView.findViewById(R.id.title_alert_sending);
        mLayoutAlertSending.setClickable(true);
        mLayoutAlertSending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the cached alert settings, so the page shows what the last load saw;
                // changes made there show here after the next onStart.
                Intent intent = new Intent(getActivity(), (mIsPad ? PadSetAlertActivity.class : SetAlertActivity.class));
                intent.putExtra("vmd_email", mCameraSettingResult.isVmd_email());
                intent.putExtra("ad_email", mCameraSettingResult.isAd_email());
                intent.putExtra("offline", mCameraSettingResult.isOffline());
                intent.putExtra("human_tracking_email", mCameraSettingResult.isHrack_email());
                intent.putExtra("edge_human_email", mCameraSettingResult.isHdectet_email());
                intent.putExtra("edge_fall_email", mCameraSettingResult.isFall_email());
                intent.putExtra("edge_pet_tracking_email", mCameraSettingResult.isPrack_email());

                intent.putExtra("vmd_sen", mCameraSettingResult.isVmd_sen());
                intent.putExtra("ad_sen", mCameraSettingResult.isAd_sen());

                intent.putExtra("power_email", mCameraSettingResult.isAlertEventLowBattery());
                intent.putExtra("cover_email", mCameraSettingResult.isAlertEventCoverRemoved());
                intent.putExtra("sdcard_email", mCameraSettingResult.isAlertEventSdcardFailure());
                intent.putExtra("knock_email", mCameraSettingResult.isAlertEventDoorBell());

                intent.putExtra("range", mCameraSettingResult.getAlertLowBatteryAlertValue());
                // Motion mask and detection zone values travel as the config returned them.
                intent.putExtra("vmd_mask", mCameraSettingResult.getVmdMask());
                intent.putExtra("vmd_mask_config", mCameraSettingResult.getVmdMaskConfig());
                intent.putExtra("vmd_mask_regions", mCameraSettingResult.getVmdMaskRegions());
                intent.putExtra("dz_onoff", mCameraSettingResult.getDzOnOff());
                intent.putExtra("dz_point", mCameraSettingResult.getDzPoint());
                intent.putExtra("dz_region", mCameraSettingResult.getDzRegion());
                intent.putExtra("dz_email", mCameraSettingResult.isDz_email());

                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("imageurl", mImgUrl);

                // The firmware version travels along for the alert page.
                intent.putExtra("version", mCameraSettingResult.getVersion());
                // The alert page reads the video server for every model (a Solo 3 wakes over MQTT with it).
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                // serv_id comes straight from this fragment's arguments.
                intent.putExtra("serv_id", getArguments().getString("serv_id"));

                // Extras beyond the common set depend on the model. SENSE types and BABYCAM_PRO add
                // temperature, humidity and illumination events and limits. The FHD, PANO, EVA_2
                // and FHD_2 group adds motion threshold and delay. SOLO_2 and RING_2 add PIR plus
                // the video server host and token. SOLO_3 and SOLO_ECO add PIR and the PIR mode.
                // SOLO adds the power mode.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    // SENSE types and BABYCAM_PRO also get the environment limits, in the config's
                    // own units.
                    intent.putExtra("vmd_thres", mCameraSettingResult.getVmdThres());
                    intent.putExtra("vmd_delay", mCameraSettingResult.getVmdDelay());
                    intent.putExtra("temperature_event", mCameraSettingResult.isAlertEventTemperature());
                    intent.putExtra("humidity_event", mCameraSettingResult.isAlertEventHumidity());
                    intent.putExtra("illumination_event", mCameraSettingResult.isAlertEventIllumination());
                    intent.putExtra("temperature_unit", mCameraSettingResult.isAlertTemperatureUnitCelsius());
                    intent.putExtra("temperature_lower", mCameraSettingResult.getAlertTemperatureLowerValue());
                    intent.putExtra("temperature_higher", mCameraSettingResult.getAlertTemperatureHigherValue());
                    intent.putExtra("humidity_lower", mCameraSettingResult.getAlertHumidityLowerValue());
                    intent.putExtra("humidity_higher", mCameraSettingResult.getAlertHumidityHigherValue());
                    intent.putExtra("illumination_lower", mCameraSettingResult.getAlertIlluminationLowerValue());
                    intent.putExtra("illumination_higher", mCameraSettingResult.getAlertIlluminationHigherValue());
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                    intent.putExtra("vmd_thres", mCameraSettingResult.getVmdThres());
                    intent.putExtra("vmd_delay", mCameraSettingResult.getVmdDelay());
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    intent.putExtra("vmd_thres", mCameraSettingResult.getVmdThres());
                    intent.putExtra("vmd_delay", mCameraSettingResult.getVmdDelay());
                    intent.putExtra("pir", mCameraSettingResult.isPir_on());
                    intent.putExtra("vshost", mVsHost);
                    intent.putExtra("itoken", mVsToken);
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    // The alert hosts read vmd_delay as a double and pir_mode (the video check) as an int.
                    intent.putExtra("vmd_thres", mCameraSettingResult.getVmdThres());
                    intent.putExtra("vmd_delay", mCameraSettingResult.getVmdDelay());
                    intent.putExtra("pir", mCameraSettingResult.isPir_on());
                    intent.putExtra("pir_mode", mCameraSettingResult.getPirMode());
                } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    // SOLO sends the power mode as last loaded or selected on this page.
                    intent.putExtra("power_mode", mPowerModeState);
                }
                startActivity(intent);
            }
        });
        mImageAlertEmail = rootView.findViewById(R.id.image_alert_email);
        mLayoutAlertEmail = rootView.findViewById(R.id.layout_alert_email);
        mTitleAlertEmail = rootView.findViewById(R.id.title_alert_email);
        mLayoutAlertEmail.setClickable(true);
        mLayoutAlertEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetAlertEmailActivity.class
                                : com.bradetro.phone.SetAlertEmailActivity.class);
                // Only the identifiers are passed to the e-mail page.
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                startActivity(intent);
            }
        });
        mImageSirenSounding = rootView.findViewById(R.id.image_siren_sounding);
        mLayoutSirenSounding = rootView.findViewById(R.id.layout_siren_sounding);
        mTitleSirenSounding = rootView.findViewById(R.id.title_siren_sounding);
        mLayoutSirenSounding.setClickable(true);
        mLayoutSirenSounding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetSirenActivity.class
                                : com.bradetro.phone.SetSirenActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                // Siren settings come from the cached config, plus the firmware version.
                intent.putExtra("motion_event", mCameraSettingResult.isSirenEventMotion());
                intent.putExtra("audio_event", mCameraSettingResult.isSirenEventAudio());
                intent.putExtra("temperature_event", mCameraSettingResult.isSirenEventTemperature());
                intent.putExtra("humidity_event", mCameraSettingResult.isSirenEventHumidity());
                intent.putExtra("illumination_event", mCameraSettingResult.isSirenEventIllumination());
                intent.putExtra("human_tracking", mCameraSettingResult.isSirenEventHumanTracking());
                intent.putExtra("sustain_time", mCameraSettingResult.getSustainTime());
                intent.putExtra("volume", mCameraSettingResult.getSirenVolume());
                intent.putExtra("version", mCameraSettingResult.getVersion());
                startActivity(intent);
            }
        });
        mLayoutAlertsSchedule = rootView.findViewById(R.id.layout_alerts_schedule);
        mTitleAlertsSchedule = rootView.findViewById(R.id.title_alerts_schedule);
        mCheckBoxAlertsSchedule = rootView.findViewById(R.id.checkbox_alerts_schedule);
        mLayoutAlertsSchedule.setClickable(true);
        mLayoutAlertsSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkbox and editor row flip together before the write; failures are not undone.
                if (mCheckBoxAlertsSchedule.isChecked()) {
                    changeSettingStatus(15, 4);
                    changeSettingStatus(16, 2);
                } else {
                    changeSettingStatus(15, 3);
                    changeSettingStatus(16, 1);
                }
                mTestAPI.setCameraConfigJSON(mCid, "alert_schedule",
                        (mCheckBoxAlertsSchedule.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxAlertsSchedule.setClickable(false);
        mImageSetAlertsSchedule = rootView.findViewById(R.id.image_set_alert_schedule);
        mLayoutSetAlertsSchedule = rootView.findViewById(R.id.layout_set_alert_schedule);
        mTitleSetAlertsSchedule = rootView.findViewById(R.id.title_set_alert_schedule);
        mLayoutSetAlertsSchedule.setClickable(true);

        mLayoutSetAlertsSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetScheduleActivity.class
                                : com.bradetro.phone.SetScheduleActivity.class);
                // The same schedule page edits alerts or the camera schedule depending on the
                // alerts flag; here it gets the alert schedule.
                intent.putExtra("alerts", true);
                intent.putExtra("vca", false);
                intent.putParcelableArrayListExtra("map", mAlertData);
                intent.putParcelableArrayListExtra("vcamap", null);
                intent.putExtra("schedule_on", mCheckBoxAlertsSchedule.isChecked());
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("pid", 0);
                startActivity(intent);
            }
        });
        mLayoutCameraSleep = rootView.findViewById(R.id.layout_camera_sleep);
        mTitleCameraSleep = rootView.findViewById(R.id.title_camera_sleep);
        mCheckBoxCameraSleep = rootView.findViewById(R.id.checkbox_camera_sleep);
        mLayoutCameraSleep.setClickable(true);
        mLayoutCameraSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a checked sleep row turns sleep off: it writes sleep "1" and, on
                // success, sets the cached vmd and ad to 1, so neither equals 2 any more. A false
                // answer calls onFail, which does nothing.
                if (mCheckBoxCameraSleep.isChecked()) {
                    changeSettingStatus(17, 4);
                    changeSettingStatus(18, 2);
                    mTestAPI.setCameraConfigJSON(mCid, "sleep", "1",
                            new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean bool) {
                                    if (bool) {
                                        mCameraSettingResult.setVmd(1);
                                        mCameraSettingResult.setAd(1);
                                    } else {
                                        onFail();
                                    }
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                } else {
                    // Tapping an unchecked row checks it and opens the wake-up page with the
                    // cached vmd and ad; the setting itself is made there.
                    changeSettingStatus(17, 3);
                    changeSettingStatus(18, 1);
                    Intent intent = new Intent(getActivity(),
                            mIsPad ? SetWakeupActivity.class
                                    : com.bradetro.phone.SetWakeupActivity.class);
                    intent.putExtra("vmd", mCameraSettingResult.getVmd());
                    intent.putExtra("ad", mCameraSettingResult.getAd());
                    intent.putExtra("cid", mCid);
                    intent.putExtra("uid", mUid);
                    DBLog.d("SettingFragment", "mResult.getVmd() " + mCameraSettingResult.getVmd() +
                            " mResult.getAd() " + mCameraSettingResult.getAd() +
                            " mCid " + mCid + " mUid " + mUid);
                    startActivity(intent);
                }
            }
        });

        mCheckBoxCameraSleep.setClickable(false);
        mImageSetCameraSleep = rootView.findViewById(R.id.image_set_camera_sleep);
        mLayoutSetCameraSleep = rootView.findViewById(R.id.layout_set_camera_sleep);
        mTitleSetCameraSleep = rootView.findViewById(R.id.title_set_camera_sleep);
        mLayoutSetCameraSleep.setClickable(true);
        mLayoutSetCameraSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the same wake-up page without touching the checkbox.
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetWakeupActivity.class
                                : com.bradetro.phone.SetWakeupActivity.class);
                intent.putExtra("vmd", mCameraSettingResult.getVmd());
                intent.putExtra("ad", mCameraSettingResult.getAd());
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                DBLog.d("SettingFragment", "mResult.getVmd() " + mCameraSettingResult.getVmd() +
                        " mResult.getAd() " + mCameraSettingResult.getAd() +
                        " mCid " + mCid + " mUid " + mUid);
                startActivity(intent);
            }
        });

        mLayoutCameraSchedule = rootView.findViewById(R.id.layout_camera_schedule);
        mCheckBoxCameraSchedule = rootView.findViewById(R.id.checkbox_camera_schedule);
        mLayoutCameraSchedule.setClickable(true);
        mLayoutCameraSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern with schedule_on; the editor row follows the checkbox.
                if (mCheckBoxCameraSchedule.isChecked()) {
                    changeSettingStatus(19, 4);
                    changeSettingStatus(20, 2);
                } else {
                    changeSettingStatus(19, 3);
                    changeSettingStatus(20, 1);
                }
                mTestAPI.setCameraConfigJSON(mCid, "schedule_on",
                        (mCheckBoxCameraSchedule.isChecked() ? "1" : "0"),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });
        mCheckBoxCameraSchedule.setClickable(false);
        mImageSetCameraSchedule = rootView.findViewById(R.id.image_set_camera_schedule);
        mLayoutSetCameraSchedule = rootView.findViewById(R.id.layout_set_camera_schedule);
        mTitleSetCameraSchedule = rootView.findViewById(R.id.title_set_camera_schedule);
        mLayoutSetCameraSchedule.setClickable(true);

        mLayoutSetCameraSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetScheduleActivity.class
                                : com.bradetro.phone.SetScheduleActivity.class);
                // alerts false makes the same page edit the camera schedule.
                intent.putExtra("alerts", false);
                intent.putExtra("vca", false);
                intent.putParcelableArrayListExtra("map", mScheduleData);
                intent.putParcelableArrayListExtra("vcamap", null);
                intent.putExtra("schedule_on", mCheckBoxCameraSchedule.isChecked());
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("pid", 0);
                startActivity(intent);
            }
        });

        mLayoutCameraMicrophone = rootView.findViewById(R.id.layout_camera_microphone);
        mCheckBoxCameraMicrophone = rootView.findViewById(R.id.checkbox_camera_microphone);
        mLayoutCameraMicrophone.setClickable(true);
        mLayoutCameraMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-SOLO has no separate on flag here: off writes volume 0 and on writes volume
                // 3, and the bar moves and enables to match.
                if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    if (mCheckBoxCameraMicrophone.isChecked()) {
                        changeSettingStatus(21, 4);
                        mSeekBarCameraMicrophone.setProgress(0);
                        changeSettingStatus(22, 2);
                        mTestAPI.setCameraConfigJSON(mCid, "audio_mic_vl", "0",
                                new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean bool) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    } else {
                        changeSettingStatus(21, 3);
                        mSeekBarCameraMicrophone.setProgress(3);
                        changeSettingStatus(22, 1);
                        mTestAPI.setCameraConfigJSON(mCid, "audio_mic_vl", "3",
                                new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean bool) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    }
                } else {
                    // SOLO toggles the microphone over TUTK; its volume bar is hidden.
                    if (mCheckBoxCameraMicrophone.isChecked()) {
                        changeSettingStatus(21, 4);
                    } else {
                        changeSettingStatus(21, 3);
                    }

                    if (mProgressDialog != null) {
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }

                    TUTKClientInfo.OnTutkSetEventListener TutkSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int code) {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    };

                    mTutkInfo.setOnTutkSetEventListener(TutkSetListener);
                    mTutkInfo.setMicOn(mTutkUid, mCheckBoxCameraMicrophone.isChecked());
                }
            }
        });
        mCheckBoxCameraMicrophone.setClickable(false);

        mLayoutSeekBarCameraMicrophone = rootView.findViewById(R.id.layout_microphone);
        mSeekBarCameraMicrophone = rootView.findViewById(R.id.seekbar_microphone);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutSeekBarCameraMicrophone.setVisibility(View.GONE);
        }
        // Volume levels run from 0 to 5.
        mSeekBarCameraMicrophone.setMax(5);

        mSeekBarCameraMicrophone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only the released position is sent, not every step of a drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTestAPI.setCameraConfigJSON(mCid, "audio_mic_vl", Integer.toString(seekBar.getProgress()),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
            }
        });

        mLayoutCameraSpeaker = rootView.findViewById(R.id.layout_camera_speaker);
        mTitleSetCameraSpeaker = rootView.findViewById(R.id.title_camera_speaker);
        // SOLO and SOLO_2 have no speaker rows; RING models label the row as chime.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mLayoutCameraSpeaker.setVisibility(View.GONE);
            mTitleSetCameraSpeaker.setVisibility(View.GONE);
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
            mTitleSetCameraSpeaker.setText(R.string.Settings_CameraChime);
        }

        mLayoutSeekBarSpeaker = rootView.findViewById(R.id.layout_speaker);
        mSeekBarCameraSpeaker = rootView.findViewById(R.id.seekbar_speaker);
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mLayoutSeekBarSpeaker.setVisibility(View.GONE);
        }
        mSeekBarCameraSpeaker.setMax(5);

        mSeekBarCameraSpeaker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Holds the key name, not a level: chime_vl for RING models, audio_spk_vl
                // otherwise.
                String level = "audio_spk_vl";
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                    level = "chime_vl";
                }
                mTestAPI.setCameraConfigJSON(mCid, level, Integer.toString(seekBar.getProgress()),
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean bool) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });

            }
        });

        mLayoutSetRingSound = rootView.findViewById(R.id.layout_ring_sound);
        // Hidden here for SOLO; the config load hides it for every other non-RING model.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mLayoutSetRingSound.setVisibility(View.GONE);
        }
        mTitleSetRingSound = rootView.findViewById(R.id.title_ring_sound);
        mSummarySetRingSound = rootView.findViewById(R.id.summary_ring_sound);
        mImageSetRingSound = rootView.findViewById(R.id.image_ring_sound);
        mLayoutSetRingSound.setClickable(true);
        mLayoutSetRingSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_set_ring_sound, null);
                if (mIsPad) {
                    view = inflater.inflate(R.layout.pad_bottom_dialog_set_ring_sound, null);
                }
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                final RadioButton doorBellRadioButton = view.findViewById(R.id.ringsound_selection_1);
                final RadioButton dogBarkingRadioButton = view.findViewById(R.id.ringsound_selection_2);
                final RadioButton babyCryRadioButton = view.findViewById(R.id.ringsound_selection_3);

                // 0 before a load leaves every button unchecked.
                switch (mRingSound) {
                    case 1:
                        doorBellRadioButton.setChecked(true);
                        break;
                    case 2:
                        dogBarkingRadioButton.setChecked(true);
                        break;
                    case 3:
                        babyCryRadioButton.setChecked(true);
                        break;
                }

                RadioGroup radioGroup = view.findViewById(R.id.ringsound_selection_group);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                        // Reads the checked button rather than checkedId; if none is checked
                        // mRingSound keeps its value and is still sent.
                        if (doorBellRadioButton.isChecked()) {
                            mSummarySetRingSound.setText(getString(R.string.Setting_DoorBell_Sound));
                            mRingSound = 1;
                        } else if (dogBarkingRadioButton.isChecked()) {
                            mSummarySetRingSound.setText(getString(R.string.Setting_DogBarking_Sound));
                            mRingSound = 2;
                        } else if (babyCryRadioButton.isChecked()) {
                            mSummarySetRingSound.setText(getString(R.string.Setting_BabyCrying_Sound));
                            mRingSound = 3;
                        }

                        mTestAPI.setCameraConfigJSON(mCid, "ring", Integer.toString(mRingSound),
                                new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean bool) {

                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        mImageTimeZone = rootView.findViewById(R.id.image_time_zone);
        mLayoutTimeZone = rootView.findViewById(R.id.layout_time_zone);
        mSummaryTimeZone = rootView.findViewById(R.id.summary_time_zone);
        mLayoutTimeZone.setClickable(true);
        mLayoutTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder
                        (getActivity(), R.style.BottomDialog);
                LayoutInflater inflater = getLayoutInflater();

                // The time-zone sheet has no pad variant.
                View view = inflater.inflate(R.layout.bottom_dialog_set_timezone, null);

                final AlertDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setView(view, 0, 0, 0, 0);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                params.copyFrom(window.getAttributes());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);

                ImageView mImgClose = view.findViewById(R.id.imgCloseDialog);
                mImgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ListView lv = view.findViewById(R.id.timezone_selection_group);
                // Shows the names loaded with the time-zone list.
                lv.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.add_camera_timezone_dialog2, mTimeZoneEntries));
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // Marks the current zone in single-choice mode.
                lv.setItemChecked(mTimeZonePos, true);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mSummaryTimeZone.setText(mTimeZoneEntries[position]);
                        mTimeZonePos = position;
                        // Sends the tid at the tapped position, not the position: row 5 sends
                        // mTimeZoneValues[5].
                        mTestAPI.setCameraConfigJSON(mCid, "timezone", mTimeZoneValues[position]
                                , new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(final Boolean bool) {
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        mImageCloudRecordingPlan = rootView.findViewById(R.id.image_cloud_recording);
        mLayoutCloudRecordingPlan = rootView.findViewById(R.id.layout_cloud_recording);
        mTitleCloudRecordingPlan = rootView.findViewById(R.id.title_cloud_recording);
        mSummaryCloudRecordingPlan = rootView.findViewById(R.id.summary_cloud_recording);
        mLayoutCloudRecordingPlan.setClickable(true);
        mLayoutCloudRecordingPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The plan page is a web page addressed by language, user and camera.
                intent.putExtra("url", getString(R.string.host_server_ip)
                        + "/" + mGlobalApplication.getLanguageWeb()
                        + "/upgrade/mobile_upgrade_index/" + mUid + "/" + mCid + "?pfid=0");
                intent.putExtra("subscribe", true);
                // Started through the activity, so any result goes to the activity, not to this
                // fragment.
                getActivity().startActivityForResult(intent, 0);
            }
        });

        mLayoutVideoAi = rootView.findViewById(R.id.layout_video_ai);
        // These models have no video AI row.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mLayoutVideoAi.setVisibility(View.GONE);
        }

        mLayoutVideoAi.setClickable(true);
        mLayoutVideoAi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        mIsPad ? SetVcaActivity.class
                                : com.bradetro.phone.SetVcaActivity.class);
                intent.putExtra("cid", mCid);
                intent.putExtra("uid", mUid);
                intent.putExtra("sn", mSN);
                intent.putExtra("imageurl", mImgUrl);
                startActivity(intent);
            }
        });

        mTitleSdcardTxt = rootView.findViewById(R.id.title_sdcard_text);
        mSdcardLayout = rootView.findViewById(R.id.layout_sdcard_info);
        // The SD card section is only shown for battery and doorbell models
        if (!(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
            mSdcardLayout.setVisibility(View.GONE);
            mTitleSdcardTxt.setVisibility(View.GONE);
        }
        // Its text and tap handler are set by the loads.
        mTitleSdcardInfo = rootView.findViewById(R.id.title_sdcard_info);

    }

    /**
     * Offers to format the SD card or to change its reminder. OK formats through the path matching
     * the model; Cancel and Remind Me Later call setSdcardRemindOff with different values.
     */
    public void sdcardFormatAlert() {
        String alert_msg = null;
        // Decides whether the dialog opens at all. Positive values and -2 always return. -3
        // returns for every type except BRADETRO_SOLO, so a SOLO camera also reaches the dialog on
        // -3, as well as on 0 and -1.
        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && 
                (mSdcardInfo > 0 || mSdcardInfo == -2 || mSdcardInfo == -3)) 
            return;
        
        // SOLO still returns on a card size or no card.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && 
            (mSdcardInfo > 0 || mSdcardInfo == -2))
            return;

        // 0 and -1 choose the message; any other state that gets here, such as -3 on SOLO, leaves
        // alert_msg null and the dialog opens without one.
        if (mSdcardInfo == 0) {
            alert_msg = getString(R.string.Sdcard_format_dialog_title);
        } else if (mSdcardInfo == -1) {
            alert_msg = getString(R.string.Sdcard_Fail_dialog_title);
        }

        // A new dialog each time; the callbacks below refer to the field, which always holds the
        // latest one.
        mSdcardFormatDialog = new AlertDialog.Builder(getActivity()).create();
        mSdcardFormatDialog.setMessage(alert_msg);
        mSdcardFormatDialog.setCanceledOnTouchOutside(false);
        mSdcardFormatDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {                  
                        // SOLO formats over TUTK and shows the formatting message from the TUTK
                        // callback.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                            if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();
                            TUTKClientInfo.OnTutkSetEventListener mSetListener = new TUTKClientInfo.OnTutkSetEventListener() {
                                @Override
                                public void onCompleted(int return_value) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                                    // onCompleted runs on the listener's own thread, so
                                    // Looper.prepare gives that thread a message queue before a
                                    // dialog is built on it. Prepare throws if the thread already
                                    // owns a Looper, and Looper.loop then blocks this callback
                                    // until that Looper is quit, which the dialog's dismissal does.
                                    Looper.prepare();
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // After the formatting message, OK on SOLO also
                                                    // closes the settings page.
                                                    getActivity().finish();

                                                }
                                            });
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            Looper.myLooper().quit();
                                        }
                                    });
                                    dialog.show();
                                    Looper.loop();
                                }

                                @Override
                                public void onFail() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                                }
                            };
                            mTutkInfo.setOnTutkSetEventListener(mSetListener);
                            mTutkInfo.setSdcardFormat(mTutkUid);
                        } else if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) || (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
                            mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {

                                @Override
                                public void onComplete(JSONObject object) {
                                    if (object != null) {
                                        try {
                                            if (object.getString("err_msg").equals("success")) {
                                                mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1", new TestAPI.TestAPICallback<Boolean>() {
                                                    @Override
                                                    public void onComplete(Boolean object) {
                                                        // The prompt already closed with the button press,
                                                        // so this check is normally false; the formatting
                                                        // message follows.
                                                        if (mSdcardFormatDialog.isShowing())
                                                            mSdcardFormatDialog.dismiss();
                                                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                                        dialog.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
                                                        dialog.setCanceledOnTouchOutside(false);
                                                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                        dialog.show();
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        if (mSdcardFormatDialog.isShowing())
                                                            mSdcardFormatDialog.dismiss();
                                                    }
                                                });
                                            } else {
                                                // Other wake-up answers end here without any
                                                // message.
                                                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                                            }
                                        } catch (JSONException e) {
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFail() {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                                }
                            });
                        } else {
                            // Other models write format_sd directly.
                            mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1", new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean object) {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setMessage(getString(R.string.Sdcard_Formatting_dialog_title));
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    dialog.show();
                                }

                                @Override
                                public void onFail() {
                                    if (mSdcardFormatDialog.isShowing())
                                        mSdcardFormatDialog.dismiss();
                                }
                            });
                        }

                    }
                });

        mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.Dialog_Btn_Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends "0" and Remind Me Later sends "1"; the dialog already
                        // closes when its button is pressed, so the dismiss in each callback finds
                        // it closed.
                        mTestAPI.setSdcardRemindOff(mUid, mCid, "0", new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean object) {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();

                            }
                        });

                    }
                });

        mSdcardFormatDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.Common_Remind_Me_Later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same request as Cancel with "1".
                        mTestAPI.setSdcardRemindOff(mUid, mCid, "1", new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean object) {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                if (mSdcardFormatDialog.isShowing()) mSdcardFormatDialog.dismiss();
                            }
                        });

                    }
                });

        mSdcardFormatDialog.show();
    }

    // status: 1 enable, 2 disable, 3 checked, 4 unchecked, 5 hidden
    void changeSettingStatus(int item, int status) {
        // An id with no case, or a status its case does not handle, changes nothing: (3, 1) leaves
        // the camera row as it is.
        switch (item) {
            // Enable also shows the arrow and alert badge; disable makes them INVISIBLE, so the
            // row keeps its height.
            case 2: // camera firmware
                switch (status) {
                    case 1:
                        mLayoutCameraFW.setClickable(true);
                        mImageCameraFW.setVisibility(View.VISIBLE);
                        mImageFWAlert.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mLayoutCameraFW.setClickable(false);
                        mImageCameraFW.setVisibility(View.INVISIBLE);
                        mImageFWAlert.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case 3: // camera on/off
                switch (status) {
                    case 3:
                        mCheckBoxCamera.setChecked(true);
                        mSummaryCamera.setText(getString(R.string.Settings_On));
                        break;
                    case 4:
                        mCheckBoxCamera.setChecked(false);
                        mSummaryCamera.setText(getString(R.string.Settings_Off));
                        break;
                }
                break;
            case 4: // status light
                switch (status) {
                    case 3:
                        mCheckBoxStatusLight.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxStatusLight.setChecked(false);
                        break;
                }
                break;
            case 5: // HD streaming
                switch (status) {
                    case 3:
                        mCheckBoxHD.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxHD.setChecked(false);
                        break;
                }
                break;
            // Status 5 hides the whole layout, title and summary included.
            case 6: // image quality
                switch (status) {
                    case 1:
                        mLayoutImageQuality.setClickable(true);
                        mTitleImageQuality.setTextColor(Color.BLACK);
                        mSummaryImageQuality.setTextColor(mColorSummaryEnabled);
                        mImageImageQuality.setEnabled(true);
                        break;
                    case 2:
                        mLayoutImageQuality.setClickable(false);
                        mTitleImageQuality.setTextColor(mColorDisable);
                        mSummaryImageQuality.setTextColor(mColorDisable);
                        mImageImageQuality.setEnabled(false);
                        break;
                    case 5:
                        mLayoutImageQuality.setVisibility(View.GONE);
                        break;
                }
                break;
            case 9: // video rotation
                switch (status) {
                    case 3:
                        mCheckBoxVideoRotation.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxVideoRotation.setChecked(false);
                        break;
                }
                break;
            case 10: // alerts
                switch (status) {
                    case 3:
                        mCheckBoxAlerts.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxAlerts.setChecked(false);
                        break;
                }
                break;
            // Row 11 takes both enable codes (1, 2) and check codes (3, 4); a load sends one of
            // each, in that order.
            case 11: // alerts notification
                switch (status) {
                    case 1:
                        mLayoutAlertsNotification.setClickable(true);
                        mTitleAlertsNotification.setTextColor(Color.BLACK);
                        mSummaryAlertsNotification.setTextColor(mColorSummaryEnabled);
                        mCheckBoxAlertsNotification.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertsNotification.setClickable(false);
                        mTitleAlertsNotification.setTextColor(mColorDisable);
                        mSummaryAlertsNotification.setTextColor(mColorDisable);
                        mCheckBoxAlertsNotification.setEnabled(false);
                        break;
                    case 3:
                        mCheckBoxAlertsNotification.setChecked(true);
                        mSummaryAlertsNotification.setText(getString(R.string.Settings_AlertsNotificationOn));
                        break;
                    case 4:
                        mCheckBoxAlertsNotification.setChecked(false);
                        mSummaryAlertsNotification.setText(getString(R.string.Settings_AlertsNotificationOff));
                        break;
                }
                break;
            case 12: // alert sending
                switch (status) {
                    case 1:
                        mLayoutAlertSending.setClickable(true);
                        mTitleAlertSending.setTextColor(Color.BLACK);
                        mImageAlertSending.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertSending.setClickable(false);
                        mTitleAlertSending.setTextColor(mColorDisable);
                        mImageAlertSending.setEnabled(false);
                        break;
                }
                break;
            case 13: // alert e-mail
                switch (status) {
                    case 1:
                        mLayoutAlertEmail.setClickable(true);
                        mTitleAlertEmail.setTextColor(Color.BLACK);
                        mImageAlertEmail.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertEmail.setClickable(false);
                        mTitleAlertEmail.setTextColor(mColorDisable);
                        mImageAlertEmail.setEnabled(false);
                        break;
                }
                break;
            case 14: // siren sounding
                switch (status) {
                    case 1:
                        mLayoutSirenSounding.setClickable(true);
                        mTitleSirenSounding.setTextColor(Color.BLACK);
                        mImageSirenSounding.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSirenSounding.setClickable(false);
                        mTitleSirenSounding.setTextColor(mColorDisable);
                        mImageSirenSounding.setEnabled(false);
                        break;
                    case 5:
                        mLayoutSirenSounding.setVisibility(View.GONE);
                        break;
                }
                break;
            case 15: // alerts schedule
                switch (status) {
                    case 1:
                        mLayoutAlertsSchedule.setClickable(true);
                        mTitleAlertsSchedule.setTextColor(Color.BLACK);
                        mCheckBoxAlertsSchedule.setEnabled(true);
                        break;
                    case 2:
                        mLayoutAlertsSchedule.setClickable(false);
                        mTitleAlertsSchedule.setTextColor(mColorDisable);
                        mCheckBoxAlertsSchedule.setEnabled(false);
                        break;
                    case 3:
                        mCheckBoxAlertsSchedule.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxAlertsSchedule.setChecked(false);
                        break;
                }
                break;
            case 16: // set alerts schedule
                switch (status) {
                    case 1:
                        mLayoutSetAlertsSchedule.setClickable(true);
                        mTitleSetAlertsSchedule.setTextColor(Color.BLACK);
                        mImageSetAlertsSchedule.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetAlertsSchedule.setClickable(false);
                        mTitleSetAlertsSchedule.setTextColor(mColorDisable);
                        mImageSetAlertsSchedule.setEnabled(false);
                        break;
                }
                break;
            // Hiding row 17 also hides the editor row 18, which has no hide case of its own.
            case 17: // camera sleep
                switch (status) {
                    case 1:
                        mLayoutCameraSleep.setClickable(true);
                        mTitleCameraSleep.setTextColor(Color.BLACK);
                        mCheckBoxCameraSleep.setEnabled(true);
                        break;
                    case 2:
                        mLayoutCameraSleep.setClickable(false);
                        mTitleCameraSleep.setTextColor(mColorDisable);
                        mCheckBoxCameraSleep.setEnabled(false);
                        break;
                    case 3:
                        mCheckBoxCameraSleep.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxCameraSleep.setChecked(false);
                        break;
                    case 5:
                        mLayoutCameraSleep.setVisibility(View.GONE);
                        mLayoutSetCameraSleep.setVisibility(View.GONE);
                        break;
                }
                break;
            case 18: // set camera sleep
                switch (status) {
                    case 1:
                        mLayoutSetCameraSleep.setClickable(true);
                        mTitleSetCameraSleep.setTextColor(Color.BLACK);
                        mImageSetCameraSleep.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetCameraSleep.setClickable(false);
                        mTitleSetCameraSleep.setTextColor(mColorDisable);
                        mImageSetCameraSleep.setEnabled(false);
                        break;
                }
                break;
            case 19: // camera schedule
                switch (status) {
                    case 3:
                        mCheckBoxCameraSchedule.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxCameraSchedule.setChecked(false);
                        break;
                }
                break;
            case 20: // set camera schedule
                switch (status) {
                    case 1:
                        mLayoutSetCameraSchedule.setClickable(true);
                        mTitleSetCameraSchedule.setTextColor(Color.BLACK);
                        mImageSetCameraSchedule.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetCameraSchedule.setClickable(false);
                        mTitleSetCameraSchedule.setTextColor(mColorDisable);
                        mImageSetCameraSchedule.setEnabled(false);
                        break;
                }
                break;
            case 21: // camera microphone
                switch (status) {
                    case 3:
                        mCheckBoxCameraMicrophone.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxCameraMicrophone.setChecked(false);
                        break;
                }
                break;
            case 22: // microphone volume
                switch (status) {
                    case 1:
                        mSeekBarCameraMicrophone.setEnabled(true);
                        break;
                    case 2:
                        mSeekBarCameraMicrophone.setEnabled(false);
                        break;
                }
                break;
            // Hiding row 23 removes the speaker layout, the bar layout and the bar.
            case 23: // camera speaker
                switch (status) {
                    case 1:
                        mTitleSetCameraSpeaker.setTextColor(Color.BLACK);
                        mSeekBarCameraSpeaker.setEnabled(true);
                        break;
                    case 2:
                        mTitleSetCameraSpeaker.setTextColor(mColorDisable);
                        mSeekBarCameraSpeaker.setEnabled(false);
                        break;
                    case 5:
                        mLayoutCameraSpeaker.setVisibility(View.GONE);
                        mLayoutSeekBarSpeaker.setVisibility(View.GONE);
                        mSeekBarCameraSpeaker.setVisibility(View.GONE);
                        break;
                }
                break;
            case 24: // ring sound
                switch (status) {
                    case 1:
                        mLayoutSetRingSound.setClickable(true);
                        mTitleSetRingSound.setTextColor(Color.BLACK);
                        mSummarySetRingSound.setTextColor(mColorSummaryEnabled);
                        mImageSetRingSound.setEnabled(true);
                        break;
                    case 2:
                        mLayoutSetRingSound.setClickable(false);
                        mTitleSetRingSound.setTextColor(mColorDisable);
                        mSummarySetRingSound.setTextColor(mColorDisable);
                        mImageSetRingSound.setEnabled(false);
                        break;
                    case 5:
                        mLayoutSetRingSound.setVisibility(View.GONE);
                        break;
                }
                break;
            // mCheckBoxPir is bound only for SOLO_2 and RING_2, so callers check the type before
            // using row 27.
            case 27: // PIR
                switch (status) {
                    case 3:
                        mCheckBoxPir.setChecked(true);
                        break;
                    case 4:
                        mCheckBoxPir.setChecked(false);
                        break;
                }
                break;
        }

    }

    public void update_progress(final int progress) {
        // The counter starts one poll ahead, at 15000, so the step passed in reaches its limit one
        // poll sooner than a step reported later.
        mUpdateTimer = 15000;
        mUpdateStepNow = -100;

        // Only 0, 33, 66 and 99 start polling; 100 or any other value returns without storing
        // anything.
        switch (progress) {
            case 0:
                mUpdateStepNow = 0;
                break;
            case 33:
                mUpdateStepNow = 33;
                break;
            case 66:
                mUpdateStepNow = 66;
                break;
            case 99:
                mUpdateStepNow = 99;
                break;
            default:
                return;
        }

        // Stored so that leaving and reopening the page resumes the bar at this value.
        mGlobalApplication.setProgress(progress, mCameraIndex);

        // Keeps the screen awake until the upgrade finishes or fails.
        getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUpdateFirmwareTimer = new Timer();

        // Runs on the Timer's thread; each run asks the server for the current step.
        mUpdateFirmwareTimerTask = new TimerTask() {
            public void run( ) {
                try {
                    DBLog.d("GoLiveFragment", "[update_progress] return_step");
                    mTestAPI.return_step(mUid, mCid, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jsonObject) {
                            try {
                                DBLog.d("GoLiveFragment", "[update_progress] progress " + jsonObject.getInt("progress"));
                                switch (jsonObject.getInt("progress")) {
                                    case 0:
                                        // A repeated step adds 15000, a new step restarts at 0.
                                        // Starting at 0, the eleventh poll that still reports 0
                                        // lifts the counter to 180000 and ends the upgrade as
                                        // timed out, about 165 seconds in.
                                        if(mUpdateStepNow == 0){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 0;
                                        }
                                        // onFail here is this callback's own, so a timeout closes
                                        // the bar, shows the retry dialog and stops the timer; the
                                        // setProgress lines below still run afterwards.
                                        if(mUpdateTimer >= 180000){
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    case 33:
                                        // A step first seen here restarts the counter at 0, so the
                                        // twentieth repeat of 33 reaches 300000, after 300
                                        // seconds.
                                        if(mUpdateStepNow == 33){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 33;
                                        }
                                        if(mUpdateTimer >= 300000){
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    case 66:
                                        // 66 allows twelve repeats, 180 seconds, after it first
                                        // appears.
                                        if(mUpdateStepNow == 66){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 66;
                                        }
                                        if(mUpdateTimer >= 180000){
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    case 99:
                                        // 99 allows twenty repeats, as 33 does.
                                        if(mUpdateStepNow == 99){
                                            mUpdateTimer += 15000;
                                        }else{
                                            mUpdateTimer = 0;
                                            mUpdateStepNow = 99;
                                        }
                                        if(mUpdateTimer >= 300000){
                                            mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Timeout));
                                            onFail();
                                        }
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        break;
                                    // 100 ends polling: the bar becomes closable by touch and the
                                    // screen may sleep again.
                                    case 100:
                                        mUpdateStepNow = 100;
                                        mGlobalApplication.setProgress(jsonObject.getInt("progress"), mCameraIndex);
                                        mUProgressDialog.setProgress(jsonObject.getInt("progress"));
                                        mUProgressDialog.setMessage(getString(R.string.Firmware_Touch_To_Leave));
                                        mUProgressDialog.setCanceledOnTouchOutside(true);

                                        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        // Stops this task and its timer, so no further polls run.
                                        cancel();
                                        mUpdateFirmwareTimer.cancel();
                                        mUpdateFirmwareTimer.purge();
                                        break;
                                    // -1 reports a failed request; any other unexpected value
                                    // reports a failed upgrade. Both end through onFail.
                                    case -1:
                                        mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Update_Request_Failed));
                                        onFail();
                                        break;
                                    default:
                                        mFirmwareUpgradeDialog.setMessage(getString(R.string.Firmware_Upgrade_Failed));
                                        onFail();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            // Also reached when return_step itself fails, so one lost answer ends
                            // the polling.
                            DBLog.d("GoLiveFragment", "[update_progress] onfail ");
                            if (mUProgressDialog.isShowing()) {
                                mUProgressDialog.dismiss();
                            }
                            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            // Reuses the upgrade dialog with update and cancel labels, so the
                            // upgrade can be started again.
                            mFirmwareUpgradeDialog.show();
                            mFirmwareUpgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(getString(R.string.Firmware_Update));
                            mFirmwareUpgradeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(getString(R.string.Dialog_Btn_Cancel));
                            cancel();
                            mUpdateFirmwareTimer.cancel();
                            mUpdateFirmwareTimer.purge();
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
        // First poll after 15 seconds, then every 15 seconds.
        mUpdateFirmwareTimer.schedule(mUpdateFirmwareTimerTask, 15000, 15000);
    }

    private void showEditNameDialog() {
           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.BottomDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_camera_name, null);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        final EditText nameText = view.findViewById(R.id.edit_camera_name);
        // Prefilled with the name shown on the row.
        nameText.setText(mSummaryCameraName.getText().toString());

        ImageView close = view.findViewById(R.id.imgCloseDialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button doneButton = view.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row text changes only when the server answers true; a failed rename leaves
                // the old name.
                mTestAPI.editCameraName(mUid, mCid, nameText.getText().toString(), new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean aBoolean) {
                        DBLog.d(TAG, "[editCameraName] - onComplete");
                        if (aBoolean)
                            mSummaryCameraName.setText(nameText.getText().toString());
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "[editCameraName] - OnFail");
                    }
                });
                // Closed right after the request is sent, without waiting for the answer.
                dialog.dismiss();
            }
        });

        builder.setView(view);
        dialog.show();
    }
}
