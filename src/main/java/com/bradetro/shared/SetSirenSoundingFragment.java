/*
 * Shows and saves which events make a camera's siren sound, how long it sounds and how loud.
 * onCreate copies the incoming settings into working fields and matching Origin fields.
 * initialWidget fills the check boxes, hides or relabels them by device type, and wires every
 * control so that a change compared against the Origin fields sets the app-wide leaving-warning
 * flag. The done button calls checkIsSettingChanged against the working fields and, if anything
 * differs, sends the box states through TestAPI.setSenseAlertSiren; some types first wake the
 * camera over HTTP or through an MQTT timer loop. A result with res 1 copies the saved values into
 * both field sets and finishes the activity, while failures show an error toast, and onPause tears
 * down any MQTT wake-up still running.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.KeyBackEditText;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each setting lives in up to three places: the widget itself, a working field that
 * checkIsSettingChanged compares against, and an Origin field that the change listeners compare
 * against for the leaving warning. Every successful save path copies the widget states into the
 * working fields and then into the Origin fields, so both comparisons start again from the saved
 * state.
 */
public class SetSirenSoundingFragment extends Fragment {
    /**
     * Log tag for DBLog calls; some log lines in this class pass the same text as a literal
     * instead.
     */
    private String TAG = "SetSirenSoundingFragment";
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * One instance serves every network call in this fragment: the HTTP wake-up and every
     * setSenseAlertSiren request.
     */
    private TestAPI mTestAPI = new TestAPI();

    private String mUid;
    private String mCid;
    /**
     * Serial number read from the arguments. checkBradeTroType derives the device type from it, it
     * is searched for "SWB007" in three places, and it forms the last part of both MQTT topics, so
     * it must be non-null once the view is built.
     */
    private String mSN;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Version text from the arguments; it is parsed with Float.parseFloat only for the SENSE and
     * SENSE_PRO types, so for those types it must hold a number.
     */
    private String mVersion;
    private boolean mIsLandscape;

    private CheckBox mMotionBox;
    private CheckBox mAudioBox;
    private CheckBox mTemperatureBox;
    private CheckBox mHumidityBox;
    private CheckBox mIlluminationBox;
    private CheckBox mHumanTrackingBox;
    private CheckBox mFallBox;
    /**
     * Duration field; its text is committed through checkEditState on the done key, on back while
     * focused, and on the done button.
     */
    private KeyBackEditText mDurationEdit;

    /**
     * Lower bound for the siren duration; checkEditState casts it to int, so it acts as 3.
     */
    private static float SIREN_SUSTAIN_MIN = 3;
    /**
     * Upper bound for the siren duration, used as int 30 when clamping typed values.
     */
    private static float SIREN_SUSTAIN_MAX = 30;
    /**
     * Row holding the volume seek bar; shown or hidden by device type in initialWidget.
     */
    private LinearLayout mLayoutSirenVolume;
    private Button mDoneButton;
    private IndicatorSeekBar mSeekBarSirenVolume;
    /**
     * Receives focus when the duration field is committed, so the field loses focus before the
     * keyboard is hidden.
     */
    private LinearLayout mDurationLayout;

    /**
     * Working flags hold the last loaded or saved state; checkIsSettingChanged compares the boxes
     * against them to decide whether the done button sends anything.
     */
    private boolean mSirenEventMotion;
    private boolean mSirenEventAudio;
    private boolean mSirenEventTemperature;
    private boolean mSirenEventHumidity;
    private boolean mSirenEventIllumination;
    /**
     * Filled from the edge_human argument; the human box stands for this flag on the detection
     * device types and for mSirenEventHumanTracking on all others.
     */
    private boolean mSirenEventHumanDetection;
    private boolean mSirenEventHumanTracking;
    private boolean mSirenEventFall;
    /**
     * Siren duration in the range 3 to 30 once checkEditState has clamped it; the value sent to
     * the server.
     */
    private int mSustainTime;
    /**
     * Seek bar position, 0 to 5, updated only when the user lifts a finger from the bar.
     */
    private int mSirenVolume;
    /**
     * Volume as loaded from the arguments; checkIsSettingChanged compares mSirenVolume against it.
     */
    private int mSirenPreVolume;
    /**
     * Last saved duration; shown in the field when the view is built and compared with
     * mSustainTime to detect a change.
     */
    private int mSustainTimePrevious;
    /**
     * Origin flags are the baseline for the leaving warning: when every control matches them, the
     * warning is cleared.
     */
    private boolean mSirenEventMotionOrigin;
    private boolean mSirenEventAudioOrigin;
    private boolean mSirenEventTemperatureOrigin;
    private boolean mSirenEventHumidityOrigin;
    private boolean mSirenEventIlluminationOrigin;
    private boolean mSirenEventHumanTrackingOrigin;
    private boolean mSirenEventHumanDetectionOrigin;
    private boolean mSirenEventFallOrigin;
    private int mSirenPreVolumeOrigin;
    private int mSirenVolumeOrigin;
    private int mSustainTimePreviousOrigin;
    private int mSustainTimeOrigin;

    /**
     * Dimmed progress dialog shown while a save or wake-up is pending; built once in
     * setProgressDialog.
     */
    private AlertDialog mProgressDialog;
    /**
     * Error dialog whose only button cancels it and finishes the host activity.
     */
    private AlertDialog mUnableUpdateAlertDialog;

    /**
     * Host, token and id for the camera wake-up; the HTTP wake-up uses token and host, the MQTT
     * wake-up uses id and host.
     */
    private String mVsHost;
    private String mVsToken;
    private String mVsId;
    /**
     * Timer that repeats the MQTT wake-up every five seconds; non-null only while a wake-up is in
     * progress.
     */
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    /**
     * Number of wake-up messages published in the current attempt; when it reaches 3 the next tick
     * gives up.
     */
    private int mMqttWakeUpCount = 0;
    /**
     * Counts MQTT results so that only the first one starts the save, even if several replies
     * arrive.
     */
    private int mMqttCallback;
    /**
     * Counts rejected saves in the MQTT path; mqttSetSenseAlertSiren retries while it is 2 or
     * less.
     */
    private int mMqttFailed;

    /**
     * Dangerous-zone and pet-tracking settings follow the same working/Origin pattern as the other
     * events.
     */
    private boolean mSirenEventDangerousZone;
    private boolean mSirenEventDangerousZoneOrigin;
    private CheckBox mDangerousZoneBox;
    private CheckBox mPetTrackingBox;
    private boolean mSirenEventPetTracking;
    private boolean mSirenEventPetTrackingOrigin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a MyBradeTroGlobalVariable, which holds
        // the leaving-warning and setting-changed flags.
        gAppDataMgr = (MyBradeTroGlobalVariable)getActivity().getApplicationContext();
        Bundle arguments = getArguments();//接受外面其他fragment傳進來的值
        if(arguments != null) {
            mUid = arguments.getString("uid");
            mCid = arguments.getString("cid");
            mSN = arguments.getString("sn");
            // Bundle.getBoolean returns false and getInt returns 0 for a missing key, so an absent
            // setting reads as off or zero.
            mSirenEventMotion = arguments.getBoolean("motion_event");
            mSirenEventAudio = arguments.getBoolean("audio_event");
            mSirenEventTemperature = arguments.getBoolean("temperature_event");
            mSirenEventHumidity = arguments.getBoolean("humidity_event");
            mSirenEventIllumination = arguments.getBoolean("illumination_event");
            mSirenEventPetTracking = arguments.getBoolean("pet_tracking");
            mSirenEventHumanTracking = arguments.getBoolean("human_tracking");
            mSirenEventHumanDetection = arguments.getBoolean("edge_human");
            mSirenEventFall = arguments.getBoolean("edge_fall");
            mSirenEventDangerousZone = arguments.getBoolean("dz_event");
            mSustainTime = arguments.getInt("sustain_time");
            // Volume is loaded into both the working and the baseline field, so an untouched seek
            // bar reports no change.
            mSirenPreVolume = mSirenVolume = arguments.getInt("volume");
            mVersion = arguments.getString("version");
            // From here to the end of the block, every Origin field is set equal to its working
            // field, so a freshly opened screen shows no pending changes.
            mSustainTimePrevious = mSustainTime;
            mSirenEventMotionOrigin = mSirenEventMotion;
            mSirenEventAudioOrigin = mSirenEventAudio;
            mSirenEventTemperatureOrigin = mSirenEventTemperature;
            mSirenEventHumidityOrigin = mSirenEventHumidity;
            mSirenEventIlluminationOrigin = mSirenEventIllumination;
            mSirenEventPetTrackingOrigin = mSirenEventPetTracking;
            mSirenEventHumanTrackingOrigin = mSirenEventHumanTracking;
            mSirenEventHumanDetectionOrigin = mSirenEventHumanDetection;
            mSirenEventFallOrigin = mSirenEventFall;
            mSirenEventDangerousZoneOrigin = mSirenEventDangerousZone;
            mSustainTimePreviousOrigin = mSustainTime;
            mSustainTimeOrigin = mSustainTime;
            mSirenPreVolumeOrigin = mSirenPreVolume;
            mSirenVolumeOrigin = mSirenVolume;
            // The device type picks which boxes are shown, how the human box is read and how the
            // save is sent.
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
            // MQTT wake-up parameters
            mVsHost = arguments.getString("vshost");
            mVsToken = arguments.getString("itoken");
            mVsId = arguments.getString("serv_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_siren_sounding, container, false);
        initialWidget(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Leaving the screen stops an MQTT wake-up in progress, so its timer and callback cannot run
     * after the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        // stop the MQTT wake-up
        MQTTClient.getInstance().setCallback(null);
        if (MQTTClient.getInstance().isConnected()) {
            MQTTClient.getInstance().disconnect();
        }
        // The same teardown appears at every stop point: cancel the task, cancel the timer, then
        // purge removes the cancelled task from the timer's queue. The task and timer are created
        // together, so the task is set whenever the timer is.
        if (mMqttTimer != null) {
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
     * Looks up the widgets, builds both dialogs, sets each control from the loaded settings,
     * shows, hides or relabels controls by device type, and attaches the listeners last.
     */
    private void initialWidget(View view){
        mMotionBox = (CheckBox) view.findViewById(R.id.motion_checkbox);
        mAudioBox = (CheckBox) view.findViewById(R.id.audio_checkbox);
        mTemperatureBox = (CheckBox) view.findViewById(R.id.temperature_checkbox);
        mHumidityBox = (CheckBox) view.findViewById(R.id.humidity_checkbox);
        mIlluminationBox = (CheckBox) view.findViewById(R.id.illumination_checkbox);
        mPetTrackingBox = (CheckBox) view.findViewById(R.id.pet_tracking_checkbox);
        mHumanTrackingBox = (CheckBox) view.findViewById(R.id.human_tracking_checkbox);
        mDurationEdit = (KeyBackEditText) view.findViewById(R.id.duration_edit);
        mDoneButton = (Button) view.findViewById(R.id.set_siren_done_btn);
        mDurationLayout = (LinearLayout) view.findViewById(R.id.duration_layout);

        mLayoutSirenVolume = (LinearLayout) view.findViewById(R.id.layout_camera_speaker);
        mSeekBarSirenVolume = (IndicatorSeekBar) view.findViewById(R.id.seekbar_speaker);
        mFallBox = (CheckBox) view.findViewById(R.id.faint_checkbox);
        mDangerousZoneBox = (CheckBox) view.findViewById(R.id.dz_checkbox);
        // Built before any listener exists, because every save path calls showProgressDialog.
        setProgressDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the buttons
        builder.setTitle(getString(R.string.Common_Unable_To_Update))
                .setMessage(getString(R.string.Message_Unable_To_Update))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.Common_Confirmed), new DialogInterface.OnClickListener() {
                    // Finishing the activity closes this whole screen, not only the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        getActivity().finish();
                    }
                });
        mUnableUpdateAlertDialog = builder.create();

        // Only these five boxes are set here; the human, fall, dangerous-zone and pet boxes are
        // set further down, depending on the device type.
        mMotionBox.setChecked(mSirenEventMotion);
        mAudioBox.setChecked(mSirenEventAudio);
        mTemperatureBox.setChecked(mSirenEventTemperature);
        mHumidityBox.setChecked(mSirenEventHumidity);
        mIlluminationBox.setChecked(mSirenEventIllumination);

        // On the baby-cam types the human box keeps its tracking meaning but gets a different
        // label.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            mHumanTrackingBox.setText(getString(R.string.EventsListViewAdapter_BabyTracking_Event));
        }

        // On these types the human box shows the edge_human flag instead of human_tracking. For
        // example, on BULLET_BC1 with edge_human true and human_tracking false, the box starts
        // checked.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mSN.contains("SWB007")){
            mHumanTrackingBox.setChecked(mSirenEventHumanDetection);
            // The unused flag takes the box's opening state for the leaving-warning check.
            mSirenEventHumanTrackingOrigin = mSirenEventHumanDetectionOrigin;
        }else{
            mHumanTrackingBox.setChecked(mSirenEventHumanTracking);
            // Same mirroring as above in the other direction, so the shared listener can test the
            // box against both Origin flags.
            mSirenEventHumanDetectionOrigin = mSirenEventHumanTrackingOrigin;
        }

        DBLog.d(TAG, "mDurationEdit_0 setText = " + String.valueOf(mSustainTimePrevious));
        // Starts with the last saved duration, which equals mSustainTime until the user commits a
        // new value.
        mDurationEdit.setText(String.valueOf(mSustainTimePrevious));
        // The keyboard's done action commits and clamps the typed duration; returning false leaves
        // the event unconsumed, so the default editor handling still runs.
        mDurationEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                DBLog.d("SetSirenSoundingFragment", "[onEditorAction] actionId = " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DBLog.d("SetSirenSoundingFragment", "[onEditorAction] onEditorAction IME_ACTION_DONE");
                    checkEditState();
                }
                return false;
            }
        });

        // KeyBackEditText reports the back key; committing there keeps an uncommitted value from
        // being lost when the keyboard is dismissed.
        mDurationEdit.setKeyCallback(new KeyBackEditText.KeyPressedInterface() {
            @Override
            public void onKeyBackPressed() {
                DBLog.d("SetSirenSoundingFragment", "[onKeyBackPressed] mDurationEdit.isFocused() = " + mDurationEdit.isFocused());
                if (mDurationEdit.isFocused()) {
                    checkEditState();
                }
            }
        });


        // Commits the duration, then either finishes at once when nothing changed or saves through
        // one of four paths chosen by device type.
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commit the typed duration within its range first.
                checkEditState();
                // After checkEditState the text is either the clamped duration or equal to
                // mSustainTime, so parsing it here gives an in-range value.
                mDurationEdit.clearFocus();
                String inputString = mDurationEdit.getText().toString();
                // an empty field keeps the current duration
                if (!inputString.isEmpty()) {
                    mSustainTime = Integer.parseInt(inputString);
                }
                // For these detection types the human box travels in the ninth boolean argument
                // and false in the eighth; every other path sends the box in the eighth and false
                // in the ninth.
                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                        mSN.contains("SWB007")) {

                    // Nothing differs from the working values, so the activity finishes without a
                    // request and the warning is cleared.
                    if(checkIsSettingChanged()) {
                        showProgressDialog(true);
                        mTestAPI.setSenseAlertSiren(mUid, mSN, mTemperatureBox.isChecked(), mHumidityBox.isChecked(), mIlluminationBox.isChecked(), mMotionBox.isChecked(), mAudioBox.isChecked(), false, mHumanTrackingBox.isChecked(), mFallBox.isChecked(), mDangerousZoneBox.isChecked(), mPetTrackingBox.isChecked(), mSustainTime, mSirenVolume, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                try {
                                    // Only res equal to 1 counts as saved; any other value, or a
                                    // missing res key through JSONException, goes to onFail.
                                    if(jsonObject.getInt("res") == 1){
                                        showProgressDialog(false);
                                        // On success the working values take the sent box states,
                                        // human tracking is stored as false to match what was
                                        // sent, and the Origin fields then follow, so both change
                                        // checks report no difference.
                                        mSirenEventMotion = mMotionBox.isChecked();
                                        mSirenEventAudio = mAudioBox.isChecked();
                                        mSirenEventTemperature = mTemperatureBox.isChecked();
                                        mSirenEventHumidity = mHumidityBox.isChecked();
                                        mSirenEventIllumination = mIlluminationBox.isChecked();
                                        mSirenEventHumanTracking = false;
                                        mSirenEventHumanDetection = mHumanTrackingBox.isChecked();
                                        mSirenEventFall = mFallBox.isChecked();
                                        mSirenEventDangerousZone = mDangerousZoneBox.isChecked();
                                        mSustainTimePrevious = mSustainTime;

                                        mSirenEventMotionOrigin = mSirenEventMotion;
                                        mSirenEventAudioOrigin = mSirenEventAudio;
                                        mSirenEventTemperatureOrigin = mSirenEventTemperature;
                                        mSirenEventHumidityOrigin = mSirenEventHumidity;
                                        mSirenEventIlluminationOrigin = mSirenEventIllumination;
                                        mSirenEventHumanTrackingOrigin = mSirenEventHumanTracking;
                                        mSirenEventHumanDetectionOrigin = mSirenEventHumanDetection;
                                        mSirenEventFallOrigin = mSirenEventFall;
                                        mSirenEventDangerousZoneOrigin = mSirenEventDangerousZone;
                                        mSustainTimePreviousOrigin = mSustainTimePrevious;

                                        mSustainTimeOrigin = mSustainTime;
                                        // Raises the app-wide setting-changed flag before the
                                        // activity closes.
                                        gAppDataMgr.setChangeSetting_setting_page(true);
                                        showToast(R.string.Settings_Save_Succeed);
                                        gAppDataMgr.setLeavingWarning(false);
                                        // The response can arrive after the fragment has been
                                        // detached, when getActivity returns null.
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }else{
                                        onFail();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                // A failed save keeps the leaving warning on and stays on this
                                // screen with the boxes unchanged, so the done button can be
                                // pressed again.
                                gAppDataMgr.setLeavingWarning(true);
                                showProgressDialog(false);
                                showToast(R.string.Toast_message_Error);
                            }
                        });
                    } else {
                        gAppDataMgr.setLeavingWarning(false);
                        getActivity().finish();
                    }

                } else if(checkIsSettingChanged()) {
                    showProgressDialog(true);
                    // These types are woken over HTTP first, and the save request is sent only
                    // from inside the wake-up response.
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                if(jsonObject != null){
                                    try {
                                        // Only an err_msg exactly equal to "success" continues to
                                        // the save; any other text, or a missing key, ends with
                                        // the error toast.
                                        if( jsonObject.getString( "err_msg" ).equals( "success" ) ) {
                                            // Nested inside the wake-up callback, so it can only
                                            // start after the camera confirmed the wake-up.
                                            mTestAPI.setSenseAlertSiren(mUid, mSN, mTemperatureBox.isChecked(), mHumidityBox.isChecked(), mIlluminationBox.isChecked(), mMotionBox.isChecked(), mAudioBox.isChecked(), mHumanTrackingBox.isChecked(), false, mFallBox.isChecked(), mDangerousZoneBox.isChecked(), mPetTrackingBox.isChecked(), mSustainTime, mSirenVolume, new TestAPI.TestAPICallback<JSONObject>() {
                                                @Override
                                                public void onComplete(JSONObject jsonObject) {
                                                    try {
                                                        if(jsonObject.getInt("res") == 1){
                                                            showProgressDialog(false);
                                                            mSirenEventMotion = mMotionBox.isChecked();
                                                            mSirenEventAudio = mAudioBox.isChecked();
                                                            mSirenEventTemperature = mTemperatureBox.isChecked();
                                                            mSirenEventHumidity = mHumidityBox.isChecked();
                                                            mSirenEventIllumination = mIlluminationBox.isChecked();
                                                            mSirenEventHumanTracking = mHumanTrackingBox.isChecked();
                                                            // Detection was sent as false on this path, so the
                                                            // stored flag matches what the server received.
                                                            mSirenEventHumanDetection = false;
                                                            mSirenEventFall = mFallBox.isChecked();
                                                            mSirenEventDangerousZone = mDangerousZoneBox.isChecked();
                                                            mSirenEventPetTracking = mPetTrackingBox.isChecked();
                                                            mSustainTimePrevious = mSustainTime;

                                                            mSirenEventMotionOrigin = mSirenEventMotion;
                                                            mSirenEventAudioOrigin = mSirenEventAudio;
                                                            mSirenEventTemperatureOrigin = mSirenEventTemperature;
                                                            mSirenEventHumidityOrigin = mSirenEventHumidity;
                                                            mSirenEventIlluminationOrigin = mSirenEventIllumination;
                                                            mSirenEventHumanTrackingOrigin = mSirenEventHumanTracking;
                                                            mSirenEventHumanDetectionOrigin = mSirenEventHumanDetection;
                                                            mSirenEventFallOrigin = mSirenEventFall;
                                                            mSirenEventDangerousZoneOrigin = mSirenEventDangerousZone;
                                                            mSustainTimePreviousOrigin = mSustainTimePrevious;

                                                            mSustainTimeOrigin = mSustainTime;
                                                            gAppDataMgr.setChangeSetting_setting_page(true);
                                                            showToast(R.string.Settings_Save_Succeed);
                                                            gAppDataMgr.setLeavingWarning(false);
                                                            if (getActivity() != null) {
                                                                getActivity().finish();
                                                            }
                                                        }else{
                                                            onFail();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        onFail();
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    gAppDataMgr.setLeavingWarning(true);
                                                    showProgressDialog(false);
                                                    showToast(R.string.Toast_message_Error);
                                                }
                                            });
                                        } else {
                                            // The camera answered but did not report success; the
                                            // same error handling as onFail runs.
                                            gAppDataMgr.setLeavingWarning(true);
                                            showProgressDialog(false);
                                            showToast(R.string.Toast_message_Error);
                                        }

                                    } catch( JSONException e ) {
                                        gAppDataMgr.setLeavingWarning(true);
                                        showProgressDialog(false);
                                        showToast(R.string.Toast_message_Error);
                                    }
                                } else {
                                    // A null wake-up response is handled as a failure.
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                gAppDataMgr.setLeavingWarning(true);
                                showProgressDialog(false);
                                showToast(R.string.Toast_message_Error);
                            }
                        });
                    } else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        // A previous press may have left a timer running; it is stopped so only
                        // one wake-up loop exists.
                        if (mMqttTimer != null) {
                            mMqttTimerTask.cancel();
                            mMqttTimerTask = null;
                            mMqttTimer.cancel();
                            mMqttTimer.purge();
                            mMqttTimer = null;
                        }
                        // Counters restart for each press, so the wake-up limit and the save
                        // retries apply per attempt.
                        mMqttCallback = 0;
                        mMqttFailed = 0;
                        mMqttWakeUpCount = 0;
                        mMqttTimer = new Timer();
                        // Runs on the Timer's own thread; showToast posts to the main looper so it
                        // can be called from here.
                        mMqttTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Ticks at 0, 5 and 10 seconds each publish a wake-up and raise
                                // the count to 1, 2 and 3; if no result has stopped the timer by
                                // the 15-second tick, that tick stops it and shows the error.
                                if (mMqttWakeUpCount >= 3) {
                                    if (mMqttTimer != null) {
                                        mMqttTimerTask.cancel();
                                        mMqttTimerTask = null;
                                        mMqttTimer.cancel();
                                        mMqttTimer.purge();
                                        mMqttTimer = null;
                                    }
                                    gAppDataMgr.setLeavingWarning(true);
                                    showProgressDialog(false);
                                    showToast(R.string.Toast_message_Error);
                                    return;
                                }

                                // The client is initialized only when not connected, so later
                                // ticks reuse the same connection.
                                if (!MQTTClient.getInstance().isConnected()) {
                                    MQTTClient.getInstance().init(mUid, gAppDataMgr.getTokenId(), mVsId, mVsHost);
                                }
                                // Each tick installs a fresh callback on the shared client,
                                // replacing the one from the previous tick.
                                MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                    @Override
                                    public void onMqttGetResult() {
                                        // isAdded skips the handling once the fragment is no
                                        // longer attached to its activity.
                                        if (isAdded()) {
                                            if (mMqttTimer != null) {
                                                mMqttTimerTask.cancel();
                                                mMqttTimerTask = null;
                                                mMqttTimer.cancel();
                                                mMqttTimer.purge();
                                                mMqttTimer = null;
                                            }

                                            // The first result starts the save; replies to earlier
                                            // wake-up messages then find the counter above 0 and
                                            // are ignored.
                                            if (mMqttCallback == 0) {
                                                mMqttCallback++;
                                                mqttSetSenseAlertSiren();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onMqttFailed() {
                                        if (isAdded()) {
                                            if (mMqttTimer != null) {
                                                mMqttTimerTask.cancel();
                                                mMqttTimerTask = null;
                                                mMqttTimer.cancel();
                                                mMqttTimer.purge();
                                                mMqttTimer = null;
                                            }
                                            // An MQTT failure ends the attempt immediately,
                                            // without waiting for the remaining ticks.
                                            gAppDataMgr.setLeavingWarning(true);
                                            showProgressDialog(false);
                                            showToast(R.string.Toast_message_Error);
                                        }
                                    }
                                });
                                // Publishes on the app-to-camera topic and listens on the
                                // camera-to-app topic; with id "v", uid "u" and serial "s" the
                                // topics are /v/api/app/cam/u/s and /v/api/cam/app/u/s.
                                String pubMqttTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                                String subscribeTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);
                                JSONObject payload = new JSONObject();
                                try {
                                    // The payload is the JSON object {"cmd":"wakeup"}; if building
                                    // it throws, this tick publishes nothing and the count is not
                                    // raised.
                                    payload.put("cmd", "wakeup");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                final String content = payload.toString();
                                // Publish comes before subscribe on every tick, so the
                                // subscription is repeated each time.
                                MQTTClient.getInstance().publish(pubMqttTopic, content, 1, false);
                                MQTTClient.getInstance().subscribe(subscribeTopic, 1);
                                // Counted only after a publish, so the limit of 3 counts messages
                                // actually sent.
                                mMqttWakeUpCount++;
                            }
                        };
                        // First run immediately, then every 5000 milliseconds until a result, a
                        // failure, the limit or onPause stops it.
                        mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
                    } else {
                        // Types with no wake-up step are saved directly.
                        mTestAPI.setSenseAlertSiren(mUid, mSN, mTemperatureBox.isChecked(), mHumidityBox.isChecked(), mIlluminationBox.isChecked(), mMotionBox.isChecked(), mAudioBox.isChecked(), mHumanTrackingBox.isChecked(), false, mFallBox.isChecked(), mDangerousZoneBox.isChecked(), mPetTrackingBox.isChecked(), mSustainTime, mSirenVolume, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonObject) {
                                try {
                                    if(jsonObject.getInt("res") == 1){
                                        showProgressDialog(false);
                                        mSirenEventMotion = mMotionBox.isChecked();
                                        mSirenEventAudio = mAudioBox.isChecked();
                                        mSirenEventTemperature = mTemperatureBox.isChecked();
                                        mSirenEventHumidity = mHumidityBox.isChecked();
                                        mSirenEventIllumination = mIlluminationBox.isChecked();
                                        mSirenEventHumanTracking = mHumanTrackingBox.isChecked();
                                        mSirenEventHumanDetection = false;
                                        mSirenEventFall = mFallBox.isChecked();
                                        mSirenEventDangerousZone = mDangerousZoneBox.isChecked();
                                        mSirenEventPetTracking = mPetTrackingBox.isChecked();
                                        mSustainTimePrevious = mSustainTime;

                                        mSirenEventMotionOrigin = mSirenEventMotion;
                                        mSirenEventAudioOrigin = mSirenEventAudio;
                                        mSirenEventTemperatureOrigin = mSirenEventTemperature;
                                        mSirenEventHumidityOrigin = mSirenEventHumidity;
                                        mSirenEventIlluminationOrigin = mSirenEventIllumination;
                                        mSirenEventHumanTrackingOrigin = mSirenEventHumanTracking;
                                        mSirenEventHumanDetectionOrigin = mSirenEventHumanDetection;
                                        mSirenEventFallOrigin = mSirenEventFall;
                                        mSirenEventDangerousZoneOrigin = mSirenEventDangerousZone;
                                        mSustainTimePreviousOrigin = mSustainTimePrevious;

                                        mSustainTimeOrigin = mSustainTime;
                                        gAppDataMgr.setChangeSetting_setting_page(true);
                                        showToast(R.string.Settings_Save_Succeed);
                                        gAppDataMgr.setLeavingWarning(false);
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }else{
                                        onFail();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                gAppDataMgr.setLeavingWarning(true);
                                showProgressDialog(false);
                                showToast(R.string.Toast_message_Error);
                            }
                        });
                    }
                } else {
                    // No change since the last save, so the screen closes without a request.
                    gAppDataMgr.setLeavingWarning(false);
                    getActivity().finish();
                }
            }
        });

        // Hides the temperature, humidity and illumination boxes for these types; hidden boxes
        // keep their loaded state, and that state is still sent on save.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3){
            mTemperatureBox.setVisibility(View.GONE);
            mHumidityBox.setVisibility(View.GONE);
            mIlluminationBox.setVisibility(View.GONE);
        }

        // Hides the audio box for these types; as with the other hidden boxes, its state is still
        // sent.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            mAudioBox.setVisibility(View.GONE);
        }

        // Hides the human box for every type outside this list; the detection block further down
        // runs later and makes it visible again for its types.
        if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO &&
                mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
            mHumanTrackingBox.setVisibility(View.GONE);
        }

        // The volume row appears for SENSE types only from the given version on; the && keeps
        // Float.parseFloat from running for any other type.
        if(((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE) ||
                (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO)) &&
                Float.parseFloat(mVersion) >= (float)2.0066){
            mLayoutSirenVolume.setVisibility(View.VISIBLE);
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2	||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2	||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_HELLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ) {
            mLayoutSirenVolume.setVisibility(View.VISIBLE);
        }else {
            mLayoutSirenVolume.setVisibility(View.GONE);
        }

        mSeekBarSirenVolume.setMax(5); //Set maximum number of the quantity
        // The bar starts at the loaded volume, so an untouched bar gives no change in
        // checkIsSettingChanged.
        mSeekBarSirenVolume.setProgress(mSirenVolume);
        mSeekBarSirenVolume.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The warning here reflects only the volume comparison and replaces whatever a
                // check box or the duration set before.
                mSirenVolume = seekBar.getProgress();
                if (mSirenVolumeOrigin == mSirenVolume) {
                    gAppDataMgr.setLeavingWarning(false);
                } else {
                    gAppDataMgr.setLeavingWarning(true);
                }
            }
        });

        // The fall box is shown and set only for PANO2 and PANO3; on other types its state is
        // whatever the layout gives it.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3){
            mFallBox.setVisibility(View.VISIBLE);
            mFallBox.setChecked(mSirenEventFall);
        }

        // For the detection types the human box is relabelled and shown, which overrides the GONE
        // set by the block above because it runs after it.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                mSN.contains("SWB007")){
            mHumanTrackingBox.setText(getString(R.string.VideoAI_Page_Human_Detection_Title));
            mHumanTrackingBox.setVisibility(View.VISIBLE);
        }

        // Only baby-cam types show the dangerous-zone box; on all others it is forced unchecked,
        // so every save sends false for it.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
            mDangerousZoneBox.setChecked(mSirenEventDangerousZone);
            mDangerousZoneBox.setVisibility(View.VISIBLE);
        }else{
            mDangerousZoneBox.setChecked(false);
            mDangerousZoneBox.setVisibility(View.GONE);
        }

        // Pet tracking is shown and set only for MIBO; elsewhere it stays hidden with its layout
        // state.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
            mPetTrackingBox.setVisibility(View.VISIBLE);
            DBLog.e(TAG, "mSirenEventPetTracking : "+mSirenEventPetTracking);
            mPetTrackingBox.setChecked(mSirenEventPetTracking);
        }else{
            mPetTrackingBox.setVisibility(View.GONE);
        }

        // One listener serves every box: the warning is cleared only when each box matches its
        // Origin flag. The human box is tested against both the tracking and the detection Origin
        // flags, which is why initialWidget makes those two equal beforehand.
        CheckBox.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mSirenEventMotionOrigin == mMotionBox.isChecked()
                        && mSirenEventAudioOrigin == mAudioBox.isChecked()
                        && mSirenEventTemperatureOrigin == mTemperatureBox.isChecked()
                        && mSirenEventHumidityOrigin == mHumidityBox.isChecked()
                        && mSirenEventIlluminationOrigin == mIlluminationBox.isChecked()
                        && mSirenEventPetTrackingOrigin == mPetTrackingBox.isChecked()
                        && mSirenEventHumanTrackingOrigin == mHumanTrackingBox.isChecked()
                        && mSirenEventHumanDetectionOrigin == mHumanTrackingBox.isChecked()
                        && mSirenEventFallOrigin == mFallBox.isChecked()
                        && mSirenEventDangerousZoneOrigin == mDangerousZoneBox.isChecked()) {
                    gAppDataMgr.setLeavingWarning(false);
                }else{
                    gAppDataMgr.setLeavingWarning(true);
                }
            }
        };
        // Attached after all initial setChecked calls, so filling the boxes does not trigger the
        // listener.
        mMotionBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mAudioBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mTemperatureBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mHumidityBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mIlluminationBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mHumanTrackingBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mFallBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mPetTrackingBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mDangerousZoneBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Compares each box, the duration and the volume with the working fields and returns true at
     * the first difference. The human box is compared with the detection flag on the detection
     * types and with the tracking flag on every other type.
     */
    private boolean checkIsSettingChanged() {
        if(mSirenEventMotion != mMotionBox.isChecked()) {
            return true;
        }else if(mSirenEventAudio != mAudioBox.isChecked()) {
            return true;
        }else if(mSirenEventTemperature != mTemperatureBox.isChecked()) {
            return true;
        }else if(mSirenEventHumidity != mHumidityBox.isChecked()) {
            return true;
        }else if(mSirenEventIllumination != mIlluminationBox.isChecked()) {
            return true;
        }else if(mSirenEventDangerousZone != mDangerousZoneBox.isChecked()) {
            return true;
        }else if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                mSN.contains("SWB007")){
            if(mSirenEventHumanDetection != mHumanTrackingBox.isChecked()) {
                return true;
            }
        }else{
            if(mSirenEventHumanTracking != mHumanTrackingBox.isChecked()) {
                return true;
            }
        }

        // Duration is compared through mSustainTimePrevious, which only a successful save updates,
        // so a committed new duration counts as a change.
        if(mSirenEventFall != mFallBox.isChecked()) {
            return true;
        }else if(mSustainTimePrevious != mSustainTime) {
            return true;
        }else if(mSirenPreVolume != mSirenVolume) {
            return true;
        }else if(mSirenEventPetTracking != mPetTrackingBox.isChecked()){
            return true;
        } else {
            return false;
        }
    }
    /**
     * Commits the typed duration. Empty text restores mSustainTime; a value equal to mSustainTime
     * only closes the keyboard; any other value is clamped to 3..30 with a toast when out of
     * range, stored, and written back. For example "45" becomes 30 and "1" becomes 3.
     */
    private void checkEditState() {
        String inputString = mDurationEdit.getText().toString();
        DBLog.d("SetSirenSoundingFragment", "[checkEditState] mDurationEdit text = " + inputString);
        if(inputString.isEmpty()) {
            DBLog.d(TAG, "mDurationEdit_1 setText = " + String.valueOf(mSustainTime));
            mDurationEdit.setText(String.valueOf(mSustainTime));
            mDurationEdit.clearFocus();
            return;
        }
        // Text outside the int range, such as "99999999999", makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch.
        int intValue = Integer.valueOf(inputString);
        if(intValue != mSustainTime) {
            if (intValue > (int) SIREN_SUSTAIN_MAX) {
                intValue = (int) SIREN_SUSTAIN_MAX;
                showToast(R.string.Message_Siren_ExceedRange);
            }
            if (intValue < (int) SIREN_SUSTAIN_MIN) {
                intValue = (int) SIREN_SUSTAIN_MIN;
                showToast(R.string.Message_Siren_ExceedRange);
            }
            mSustainTime = intValue;
            DBLog.d(TAG, "mDurationEdit_2 setText = " + String.valueOf(mSustainTime));
            mDurationEdit.setText(String.valueOf(mSustainTime));
            // The warning here compares only the duration with its Origin value and replaces the
            // state left by other controls.
            if (mSustainTimeOrigin == mSustainTime) {
                gAppDataMgr.setLeavingWarning(false);
            } else {
                gAppDataMgr.setLeavingWarning(true);
            }

            DBLog.d("SetSirenSoundingFragment", "[checkEditState] mDurationEdit.isFocused() = " + mDurationEdit.isFocused());
            // Moving focus to the layout before hiding the keyboard leaves the field unfocused, so
            // the back-key callback no longer commits it.
            if (mDurationEdit.isFocused()) {
                mDurationLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mDurationEdit.getWindowToken(), 0);
            }
        } else {
            if (mDurationEdit.isFocused()) {
                mDurationLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mDurationEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * Posts to the main looper, so timer threads and network callbacks can call it; the activity
     * is checked when the runnable runs, since the fragment may be detached by then.
     */
    private void showToast(final int stringId){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The toast uses the custom_toast layout with the given string and long duration.
                Toast finalToast = new Toast(getActivity());
                finalToast.setDuration(Toast.LENGTH_LONG);
                LayoutInflater toastLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mLayout = toastLayoutInflater.inflate(R.layout.custom_toast, null);
                TextView customToastText = (TextView) mLayout.findViewById(R.id.custom_toast_text);
                customToastText.setText(stringId);
                finalToast.setView(mLayout);
                finalToast.show();
            }
        });
    }

    /**
     * Creates the dialog once, keeps the keyboard hidden while it shows, and blocks dismissal by
     * touches outside it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mProgressDialog = progressBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The view is set with zero spacing on every side.
        mProgressDialog.setView(view, 0, 0, 0, 0);

        boolean cancel = false;
        mProgressDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Showing sets a transparent background and dims the screen behind; hiding dismisses the same
     * dialog instance.
     */
    private void showProgressDialog(boolean show) {
        if(show) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends the save for the MQTT types with the same arguments as the direct path. A result other
     * than res 1 is retried after 2 seconds while mMqttFailed is 2 or less, giving four attempts
     * in all, and the fourth rejection calls onFail. A JSONException fails at once without a
     * retry.
     */
    private void mqttSetSenseAlertSiren() {
        mTestAPI.setSenseAlertSiren(mUid, mSN, mTemperatureBox.isChecked(), mHumidityBox.isChecked(), mIlluminationBox.isChecked(), mMotionBox.isChecked(), mAudioBox.isChecked(), mHumanTrackingBox.isChecked(), false, mFallBox.isChecked(), mDangerousZoneBox.isChecked(), mPetTrackingBox.isChecked(), mSustainTime, mSirenVolume, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // A response arriving after the fragment left its activity is ignored.
                if (isAdded()) {
                    try {
                        if (jsonObject.getInt("res") == 1) {
                            showProgressDialog(false);
                            mSirenEventMotion = mMotionBox.isChecked();
                            mSirenEventAudio = mAudioBox.isChecked();
                            mSirenEventTemperature = mTemperatureBox.isChecked();
                            mSirenEventHumidity = mHumidityBox.isChecked();
                            mSirenEventIllumination = mIlluminationBox.isChecked();
                            mSirenEventHumanTracking = mHumanTrackingBox.isChecked();
                            mSirenEventHumanDetection = false;
                            mSirenEventFall = mFallBox.isChecked();
                            mSirenEventDangerousZone = mDangerousZoneBox.isChecked();
                            mSirenEventPetTracking = mPetTrackingBox.isChecked();
                            mSustainTimePrevious = mSustainTime;

                            mSirenEventMotionOrigin = mSirenEventMotion;
                            mSirenEventAudioOrigin = mSirenEventAudio;
                            mSirenEventTemperatureOrigin = mSirenEventTemperature;
                            mSirenEventHumidityOrigin = mSirenEventHumidity;
                            mSirenEventIlluminationOrigin = mSirenEventIllumination;
                            mSirenEventHumanTrackingOrigin = mSirenEventHumanTracking;
                            mSirenEventHumanDetectionOrigin = mSirenEventHumanDetection;
                            mSirenEventFallOrigin = mSirenEventFall;
                            mSirenEventDangerousZoneOrigin = mSirenEventDangerousZone;
                            mSustainTimePreviousOrigin = mSustainTimePrevious;

                            mSustainTimeOrigin = mSustainTime;
                            gAppDataMgr.setChangeSetting_setting_page(true);
                            showToast(R.string.Settings_Save_Succeed);
                            gAppDataMgr.setLeavingWarning(false);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            // The progress dialog stays visible during retries; the counter is
                            // raised after the check, so the values 0, 1 and 2 each schedule one
                            // more attempt.
                            if (mMqttFailed <= 2) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mqttSetSenseAlertSiren();
                                    }
                                }, 2000);
                            } else {
                                onFail();
                            }
                            mMqttFailed++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFail();
                    }
                }
            }

            @Override
            public void onFail() {
                // Failures are shown only while the fragment is still attached.
                if (isAdded()) {
                    gAppDataMgr.setLeavingWarning(true);
                    showProgressDialog(false);
                    showToast(R.string.Toast_message_Error);
                }
            }
        });
    }
}
