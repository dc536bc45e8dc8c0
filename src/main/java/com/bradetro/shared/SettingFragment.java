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

/**
 * Settings screen for one camera, identified by the cid, sn and tutk_uid fragment arguments. SOLO
 * cameras load settings over TUTK, all other types load them through the web API.
 */
public class SettingFragment extends Fragment {
    private String TAG = "SettingFragment";


    /**
     * Negative codes mark "no step" and failure states, so they can never be mistaken for a
     * progress value in the 0..100 range.
     */
    private final static int UPDATE_STEP_NOTHING = -100;
    private final static int UPDATE_FAILED = -2;
    private final static int UPDATE_REQUEST_FAILED = -1;

    /**
     * Progress stages of a firmware update, given as percent. Each stage runs until the next value
     * is reached, and 100 means done.
     */
    private final static int UPDATE_STEP_00_TO_33 = 0;
    private final static int UPDATE_STEP_33_TO_66 = 33;
    private final static int UPDATE_STEP_66_TO_99 = 66;
    private final static int UPDATE_STEP_99_TO_100 = 99;
    private final static int UPDATE_STEP_COMPLETE = 100;
    
    /**
     * Time budget for each stage in milliseconds. 180*1000 is 3 minutes and 300*1000 is 5 minutes,
     * so all four stages together allow 16 minutes.
     */
    private final static int UPDATE_TIME_00_TO_33 = 180*1000;
    private final static int UPDATE_TIME_33_TO_66 = 300*1000;
    private final static int UPDATE_TIME_66_TO_99 = 180*1000;
    private final static int UPDATE_TIME_99_TO_100 = 300*1000;

    private String mUid;
    private String mCid;
    private String mSN;
    private String mImgUrl;
    private MyBradeTroGlobalVariable mGlobalApplication;

    private int mTimeZonePos;
    private String[] mTimeZoneEntries;
    private String[] mTimeZoneValues;
    private int mPlanDays;

    private ArrayList<CameraConfigData.SimpleTimeData> mAlertData;
    private ArrayList<CameraConfigData.SimpleTimeData> mScheduleData;
    private int mCameraIndex = -1;
    private LinearLayout mSdcardLayout;
    private TextView mTitleSdcardTxt;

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

    private TextView mSummaryTimeZone;
    private TextView mSummaryCloudRecordingPlan;

    private ImageView mImageCloudRecordingPlan;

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

    private float mSdcardInfo;
    private ProgressDialog mProgressDialog;
    private ProgressDialog mUProgressDialog;
    private AlertDialog mSdcardFormatDialog;
    /**
     * Static, so one upgrade dialog is shared by every instance of this fragment.
     */
    private static AlertDialog mFirmwareUpgradeDialog;
    private int mRetrieveCount;
    private String mVsHost;
    private String mVsToken;

    private ConfirmFirmwareDialog mConfirmFirmwareDialog;

    private int mUpdateStepNow;
    private int mUpdateTimer;
    private TimerTask mUpdateFirmwareTimerTask;
    private Timer mUpdateFirmwareTimer;

    private int mImageQuality;
    private int mFlickerReductionState;
    private int mPowerModeState;
    private int mRecDuration;
    private int mNightVisionState;
    private int mRingSound;

    /**
     * The constants below are plain int codes. Values only need to be unique within their own
     * group, and the groups overlap (1 appears in several of them).
     */
    private final int SET_STATUS_ENABLE = 1;
    private final int SET_STATUS_DISABLE = 2;
    private final int SET_STATUS_CHECKED = 3;
    private final int SET_STATUS_UNCHECKED = 4;
    private final int SET_STATUS_INVISIABLE = 5;

    private final int IMAGE_QUALITY_LOW = 0;
    private final int IMAGE_QUALITY_NORMAL = 1;
    private final int IMAGE_QUALITY_HIGH = 2;

    private final int NIGHT_VISION_STATUS_AUTO = 1;
    private final int NIGHT_VISION_STATUS_ON = 2;
    private final int NIGHT_VISION_STATUS_OFF = 3;

    private final int FLICKER_REDUCTION_STATUS_50 = 1;
    private final int FLICKER_REDUCTION_STATUS_60 = 2;
    private final int FLICKER_REDUCTION_STATUS_OUTDOOR = 3;

    private final int POWERMODE_POWERCORD = 0;
    private final int POWERMODE_BATTERY = 1;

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

    private TestAPI mTestAPI = new TestAPI();
    private Timer mTimer;
    private Timer mCheckWebAPIStatusTimer;
    private TimerTask mCheckWebAPIStatusTask;
    private String mTutkUid;

    private CameraConfigData mCameraSettingResult = null;
    private TutkSettingData mTutkSettingResult = null; //for solo
    private TUTKClientInfo mTutkInfo = null;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Dark grey for summaries of enabled rows, light grey for disabled rows.
     */
    private int mColorSummaryEnabled = Color.rgb(75, 75, 75);
    private int mColorDisable = Color.rgb(192, 192, 192);
    private boolean mIsPad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user id comes from the application object rather than the arguments. It and the
        // other ids stay null when no arguments were given.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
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

        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        // A TUTK client is only obtained for SOLO cameras. onStop relies on this to decide whether
        // a connection must be stopped.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mTutkInfo = TUTKClientInfo.getInstance();
        }

        mIsPad = getResources().getBoolean(R.bool.has_two_panes);

        mConfirmFirmwareDialog = new ConfirmFirmwareDialog(getContext(), mCid, new ConfirmFirmwareDialog.OnEventListener() {
            @Override
            public void OnTimeout() {
                Log.d("ConfirmFirmwareDialog", "OnTimeout");

                // Reuses the upgrade dialog to offer a retry. It is shown before its buttons are
                // relabelled, because AlertDialog buttons only exist once the dialog has been
                // created.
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

                // Needs mCameraSettingResult to have been loaded already, since the version is
                // read from it.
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
        initialWidget(rootView);

        // Mirrors the arrow images for right-to-left languages. Only the images listed here are
        // flipped.
        if (mGlobalApplication.isLanguageRTL()) {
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
        // Only the loading path is chosen here. The timeout below covers both paths.
        if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
            getCameraSetting();
        else
            getSoloCameraSetting();

        // If loading is still in progress after 30 seconds, report a network error and close
        mTimer = new Timer();
        // After 30 seconds, a progress dialog that is still showing means loading has not
        // finished. The user gets a network error, and tapping OK closes the whole activity.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, which has no Looper. Building and showing a
                // dialog from this thread needs one, so one is prepared here and run at the end.
                Looper.prepare();
                if(mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.no_network_connection));
                    builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }).show();
                } else {
                    // Loading already finished, so the timer is no longer needed.
                    mTimer.cancel();
                }
                Looper.loop();
            }
        }, 30*1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only SOLO cameras hold a TUTK connection, and mTutkInfo is only set for them.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO && mTutkInfo!=null) {
            TUTKClientInfo.stopConnect();
        }

        // Cancelling here keeps the 30-second timeout from firing after the fragment has stopped.
        if(mTimer != null)
            mTimer.cancel();
    }
}
