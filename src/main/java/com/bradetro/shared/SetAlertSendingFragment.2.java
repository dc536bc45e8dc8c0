package com.bradetro.shared;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows and edits a camera's alert settings taken from the fragment arguments. Most editable
 * values have an "Origin" copy holding the starting value, which the checks that show the done
 * button compare against.
 */
public class SetAlertSendingFragment extends Fragment {

    private String mUid;
    private String mCid;
    private String mSN;
    private String mImgUrl;
    private String mVersion;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private Button mDoneBtn;

    private boolean mAlertEventMotion;
    private boolean mAlertEventAudio;
    private boolean mAlertEventDoorBell;
    private boolean mAlertEventLowBattery;
    private boolean mAlertEventCoverRemoved;
    private boolean mAlertEventSdcardFail;
    private boolean mAlertEventOffline;
    private boolean mAlertEventFall;
    private int mAlertEventMotion_Sensitivity;
    private int mAlertEventAudio_Sensitivity;
    private int mAlertEventMotion_SensitivityOrigin;
    private int mAlertEventAudio_SensitivityOrigin;
    private int mAlertEventMotion_Sensitivity_Off;
    private int mAlertEventAudio_Sensitivity_Off;
    private int mAlertEventMotion_Sensitivity_OffOrigin;
    private int mAlertEventAudio_Sensitivity_OffOrigin;
    private int mAlertLowBatteryAlertLevel;
    private int mAlertVmdMask;
    private int mOriginAlertVmdMask;
    private String mAlertVmdMaskConfig;
    private String mAlertVmdMaskRegions;
    private String mAlertVmdMaskConfigOrigin;
    private String mAlertVmdMaskRegionsOrigin;
    private String mDzRegion;
    private String mDzPoints;
    private String mDzRegionOrigin;
    private String mDzPointsOrigin;
    private boolean mAlertEventHtrack;
    private boolean mAlertEventPtrack;
    private boolean mAlertEventFacetrack;
    private boolean mAlertEventHdetect;

    private boolean mAlertEventTemperature;
    private boolean mAlertEventHumidity;
    private boolean mAlertEventIllumination;
    private boolean mAlertEventDangerousZone;
    private boolean mIsDzOn;
    private boolean mIsDzOnOrigin;
    private int mAlertDz;
    private int mOriginAlertDz;
    private boolean mIsCelsius;
    private float mAlertTemperatureLowerValue;
    private float mAlertTemperatureHigherValue;
    private float mAlertTemperatureLowerValueOrigin;
    private float mAlertTemperatureHigherValueOrigin;
    private int mAlertHumidityLowerValue;
    private int mAlertHumidityHigherValue;
    private int mAlertHumidityLowerValueOrigin;
    private int mAlertHumidityHigherValueOrigin;
    private int mAlertIlluminationLowerValue;
    private int mAlertIlluminationHigherValue;
    private int mAlertIlluminationLowerValueOrigin;
    private int mAlertIlluminationHigherValueOrigin;

    private EditText mTemperatureLowerEditText;
    private EditText mTemperatureHigherEditText;
    private EditText mHumidityLowerEditText;
    private EditText mHumidityHigherEditText;
    private EditText mIlluminationLowerEditText;
    private EditText mIlluminationHigherEditText;

    private boolean mIsPad = false;
    private int mTempertaureChangeTime = 0;
    private float mVmdDelay;
    private int mVmdThres;
    private float mVmdDelayOrigin;
    private int mVmdThresOrigin;
    private int mPowerMode;
    private int mPirMode;
    private int mPirModeOrigin;
    private String mVsHost;
    private String mVsToken;
    private String mVsId;
    private boolean mIsPir;

    private TimerTask mMqttTimerTask;
    private Timer mMqttTimer;

    private boolean mResetActivityZone;
    MyBradeTroGlobalVariable gAppDataMgr;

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
            mAlertLowBatteryAlertLevel = bundle.getInt("range", 15);
            //Get current values of activity zone
            mAlertVmdMask = bundle.getInt("vmd_mask");
            mAlertVmdMaskConfig = bundle.getString("vmd_mask_config");
            mAlertVmdMaskRegions = bundle.getString("vmd_mask_regions");
            mOriginAlertVmdMask = mAlertVmdMask;
            mAlertVmdMaskConfigOrigin = mAlertVmdMaskConfig;
            mAlertVmdMaskRegionsOrigin = mAlertVmdMaskRegions;
            //get version
            mVersion = bundle.getString("version");
            //get bradetro type
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

            if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
               mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
                //activity zone 6-Bits
                if(mAlertVmdMaskConfig.length() > 6){
                    mAlertVmdMaskConfig = "000000";
                    mAlertVmdMaskConfigOrigin = "000000";
                }
                mVmdThres = bundle.getInt("vmd_thres", 0);
                mVmdThresOrigin = mVmdThres;
                // Float.parseFloat needs mVersion to be a numeric string: a missing "version"
                // throws NullPointerException and other text throws NumberFormatException. Only
                // versions above 102 read vmd_delay; otherwise mVmdDelay and its Origin stay 0.
                if(Float.parseFloat(mVersion)>102){
                    mVmdDelay = bundle.getFloat("vmd_delay", 0);
                    // Rounds the delay to one decimal place, e.g. 2.46 becomes 24.6, rounds to 25,
                    // and gives 2.5.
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
                // The mobile type reads vmd_delay as an int, widened to float without rounding.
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
                    // Like the 6-bit case, this needs a non-null config, and it resets the Origin
                    // copy together with the current value.
                    if(mAlertVmdMaskConfig.length() > 4){
                        mAlertVmdMaskConfig = "0000";
                        mAlertVmdMaskConfigOrigin = "0000";
                    }
                }
                mVmdThres = bundle.getInt("vmd_thres", 0);
                mVmdThresOrigin = mVmdThres;
                mVmdDelay = bundle.getInt("vmd_delay", 0);
                mVmdDelayOrigin = mVmdDelay;

                // Temperature, humidity and illumination thresholds are loaded only in this
                // branch; all other types keep them at false or 0.
                mAlertEventTemperature = bundle.getBoolean("temperature_event", false);
                mAlertEventHumidity = bundle.getBoolean("humidity_event", false);
                mAlertEventIllumination = bundle.getBoolean("illumination_event", false);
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
            mIsDzOn = bundle.getBoolean("dz_onoff", false);
            mIsDzOnOrigin = mIsDzOn;
            // mAlertDz mirrors dz_onoff as 1 or 0.
            if(mIsDzOn) mAlertDz = 1;
            else mAlertDz = 0;
            mOriginAlertDz = mAlertDz;
            // The chained assignment starts the current value and its Origin equal. A missing key
            // gives an empty string rather than null.
            mDzPointsOrigin = mDzPoints = bundle.getString("dz_point", "");
            mDzRegionOrigin = mDzRegion = bundle.getString("dz_region", "");

        }
        setProgressDialog();
        // has_two_panes is a resource flag that differs by screen size.
        if(getResources().getBoolean(R.bool.has_two_panes)){ // check tablet (large) or phone (normal, small)
            mIsPad = true;
        }
        else{
            mIsPad = false;
        }
        // Reset on every onCreate, so a recreated fragment starts without a pending reset.
        mResetActivityZone = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_set_alert_sending, container, false);
        initialWidget(rootView);
        return rootView;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // The done button is hidden while any of the six threshold fields is empty or holds
            // only "-", the start of a negative number. All six fields are read here, so they must
            // be assigned before any watched text changes.
            if(mTemperatureLowerEditText.getText().toString().isEmpty() || mTemperatureLowerEditText.getText().toString().equals("-") ||
                    mTemperatureHigherEditText.getText().toString().isEmpty() || mTemperatureHigherEditText.getText().toString().equals("-") ||
                    mHumidityHigherEditText.getText().toString().isEmpty() || mHumidityHigherEditText.getText().toString().equals("-") ||
                    mHumidityLowerEditText.getText().toString().isEmpty() || mHumidityLowerEditText.getText().toString().equals("-") ||
                    mIlluminationHigherEditText.getText().toString().isEmpty() || mIlluminationHigherEditText.getText().toString().equals("-") ||
                    mIlluminationLowerEditText.getText().toString().isEmpty() || mIlluminationLowerEditText.getText().toString().equals("-")){
                mDoneBtn.setVisibility(View.GONE);
            }
            else{
                // The Celsius range -30..60 matches the Fahrenheit range -22..140, since -30 * 9/5
                // + 32 = -22 and 60 * 9/5 + 32 = 140. The clamp changes the stored fields, not the
                // text in the boxes.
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
                // In Fahrenheit, checkSaveBtnShow is skipped for the first two text changes and
                // runs from the third on. The counter only ever grows for the life of this
                // fragment.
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

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the page first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //After edit activity zone
        if(gAppDataMgr.getCheckVmdMaskConfig()){
            mAlertVmdMaskConfig = gAppDataMgr.getVmdMaskConfigFromPage();
            mAlertVmdMaskConfigOrigin = mAlertVmdMaskConfig;
            mAlertVmdMaskRegions = gAppDataMgr.getVmdMaskRegionsFromPage();

            gAppDataMgr.setCheckVmdMaskConfig(false);
            // mDoneBtn is only shown here, never hidden, so a later unchanged zone does not hide a
            // button made visible earlier.
            if(gAppDataMgr.checkIsActivityZoneType(mSN)){
                if(checkActivityZoneChange())
                    mDoneBtn.setVisibility(View.VISIBLE);
            }
        }
        // Both the current dangerous zone values and their Origin copies are overwritten, so an
        // edit made on that page does not count as a difference here.
        if(gAppDataMgr.getDzConfig()){
            mDzRegion = gAppDataMgr.getDzRegion();
            mDzRegionOrigin = mDzRegion;
            mDzPoints = gAppDataMgr.getDzPoints();
            mDzPointsOrigin = mDzPoints;
            gAppDataMgr.setDzConfig(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the MQTT callback so no replies reach this fragment while it is paused.
        MQTTClient.getInstance().setCallback(null);
        // mMqttTimer and mMqttTimerTask are expected to be set together. Both are cancelled,
        // purged and nulled so that a later start creates fresh ones.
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
}
