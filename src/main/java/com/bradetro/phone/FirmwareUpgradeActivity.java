/*
 * Runs a firmware upgrade for one camera from a single screen: it reads the camera's identifiers
 * from the launching intent, picks a start path by camera type, then shows an estimated percentage
 * on a circular gauge until the run succeeds or fails. SOLO hands the job to the TUTK client and a
 * confirm dialog; SOLO_2 and RING_2 first wake the camera over HTTP, SOLO_3 and SOLO_ECO over
 * MQTT, and the remaining types send the upgrade request at once. Once a request is accepted,
 * seven UI timers advance the shared upgradeProgress at their own pace while an API timer polls
 * the camera's real step every ten seconds. Both push values into fwViewModel, whose two observers
 * in observerData hand off between UI timers and count repeated steps that the poll compares to
 * per-step limits. Pausing cancels the timers and MQTT, and resuming rebuilds the tasks and
 * restarts the stage recorded in mTimerStart.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.viewmodel.FWViewModel;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.ConfirmFirmwareDialog;
import com.bradetro.shared.widget.UpgradeCircle;
import com.tutk.IOTC.TUTKClientInfo;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timer threads and the main thread both read and write upgradeProgress, the step counters and the
 * timer fields, so the order of starts and cancels below matters more than where each call sits.
 */
public class FirmwareUpgradeActivity extends AppCompatActivity {
    private static final String TAG = "FirmwareUpgradeActivity";

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private Button mBtnNotNow;
    private Button mBtnUpgrade;
    private Button mBtnDone;
    private Button mBtnFailedCancel;
    private Button mBtnFailedUpgrade;
    private LinearLayout mLayoutBtnDefault;
    private LinearLayout mLayoutBtnDone;
    private TextView mTitle;
    private TextView mTvPercentage;
    private ImageView mImgFinish;
    private ConstraintLayout mLayoutCircle;
    private ConstraintLayout mLayoutDefault;
    private ConstraintLayout mLayoutFailed;
    private TextView mTextFailedTitle;
    private AlertDialog mProgressDialog;
    private ConstraintLayout mLayoutNotRemind;
    private ImageView mImgNotRemind;
    private TextView mTextNotRemind;
    private ConstraintLayout mLayoutToast;
    private UpgradeCircle mUpgradeCircle;

    /**
     * Identifiers copied from the intent extras in onCreate; they stay null when the activity is
     * started without extras.
     */
    private String mUid;
    private String mCid;
    private String mGWCid;
    private String mSN;
    private String mTutkUid;
    private String mVsId;
    /**
     * HTTP client for the no-reminder call, the upgrade request, step polling and the camera
     * wake-up; its callbacks drive the layout changes after each request.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Fetched only for the SOLO type, and only the SOLO branches of the two start listeners use
     * it.
     */
    private TUTKClientInfo mTutkInfo = null;
    /**
     * Created at the end of initViews and shown only on the SOLO path, where it reports timeout,
     * success or OK back to this screen.
     */
    private ConfirmFirmwareDialog mConfirmFirmwareDialog;
    private FWViewModel fwViewModel;

    private String mVsHost;
    private String mVsToken;
    private String mSendingCid;
    /**
     * Derived from the serial number in onCreate; the start paths, the power check and the MQTT
     * setup all branch on it.
     */
    private BRADETRO_TYPE mBradeTroType;
    /**
     * Step values the poll reads under the key "progress". 0, 33, 66 and 99 are the stages, 100 is
     * completion and the negative values are failures; initApiTask maps each one to a view-model
     * update or a failure.
     */
    private static final int UPDATE_STEP_00_TO_33 = 0;
    private static final int UPDATE_STEP_33_TO_66 = 33;
    private static final int UPDATE_STEP_66_TO_99 = 66;
    private static final int UPDATE_STEP_99_TO_100 = 99;
    private static final int UPDATE_STEP_COMPLETE = 100;
    private static final int UPDATE_REQUEST_FAILED = -1;
    private static final int UPDATE_FAILED = -2;
    /**
     * Has no case in initApiTask's switch, so a poll returning it falls to the default branch and
     * fails the run.
     */
    private static final int UPDATE_STEP_NOTHING = -100;

    /**
     * False makes the reminder option start ticked and disabled, so "not now" sends no no-reminder
     * request.
     */
    private boolean mIsAlertOn;
    /**
     * Read with getInt, which gives 0 when the extra is absent; on the upgrade button a value from
     * 0 to 30 blocks the start for the listed types.
     */
    private Integer mPower;
    /**
     * Estimated percentage on the gauge, written by the UI tasks, the step-99 poll branch and the
     * step observer. It runs from 0 to 101, and 101 is what makes uiTask_7 report success.
     */
    private int upgradeProgress = 0;
    /**
     * Number of the UI timer last started, 1 to 7, so timerRestart can resume the same stage after
     * a pause; 0 means no stage has started.
     */
    private int mTimerStart;
    /**
     * How many times the step observer has seen each step; the poll fails the run once a count
     * reaches its limit, and only the failure and success paths set them back to 0.
     */
    private int mSameStepTime_00_33 = 0;
    private int mSameStepTime_33_66 = 0;
    private int mSameStepTime_66_99 = 0;
    private int mSameStepTime_99_100 = 0;
    private int mSameStepTime_100 = 0;
    /**
     * Set when uiTimer_6 starts, so the 69 and 70 cases in the process observer start it once.
     */
    private boolean mTenSecondStart;
    /**
     * Pause time in seconds since the epoch, 0 when not paused; onResume compares it with the
     * one-hour limit.
     */
    private long mPausedTime = 0;
    /**
     * Set in onPause and cleared in onResume, so the timer rebuild there runs only after a real
     * pause.
     */
    private boolean mPaused = false;
    /**
     * True while a started upgrade is being tracked; onResume restarts the timers only when it is
     * set.
     */
    private boolean mUpdateStart = false;
    /**
     * A java.util.Timer cannot schedule again after cancel, and a cancelled TimerTask cannot be
     * rescheduled, so each start method makes a new Timer and initUITask and initApiTask build new
     * tasks before any restart.
     */
    private Timer uiTimer_1, uiTimer_2, uiTimer_3, uiTimer_4, uiTimer_5, uiTimer_6, uiTimer_7, apiTimer;
    private TimerTask uiTask_1, uiTask_2, uiTask_3, uiTask_4, uiTask_5, uiTask_6, uiTask_7, apiTask;

    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    /**
     * Set to 1 by the first MQTT result of an attempt, so later results only stop the timer and do
     * not send a second upgrade request.
     */
    private int mMqttCallback;
    /**
     * False replies to the upgrade request on the MQTT path; while it is 0, 1 or 2 another request
     * is scheduled.
     */
    private int mMqttFailed;
    /**
     * Wake-up commands published in the current attempt; the timer run that finds 3 gives up.
     */
    private int mMqttWakeUpCount = 0;

    private MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * Reads the extras, prepares the view model, toolbar and progress dialog, and fixes the camera
     * type and cid before initViews, because listeners and the confirm dialog built there capture
     * mSendingCid, mBradeTroType and mIsAlertOn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);

        Bundle receivedInfo = this.getIntent().getExtras();
        if (receivedInfo != null) {
            mUid = receivedInfo.getString("uid");
            mCid = receivedInfo.getString("cid");
            mGWCid = receivedInfo.getString("gwcid");
            mSN = receivedInfo.getString("sn");
            mTutkUid = receivedInfo.getString("tutk_uid");
            mVsHost = receivedInfo.getString("vshost");
            mVsToken = receivedInfo.getString("itoken");
            mIsAlertOn = receivedInfo.getBoolean("alertuser");
            mPower = receivedInfo.getInt("power");
            mVsId = receivedInfo.getString("serv_id");
        }

        // observerData at the end observes this view model's step and process, so it must be
        // created first.
        fwViewModel = new ViewModelProvider(this).get(FWViewModel.class);
        customizeActionBar();
        setProgressDialog();
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
            mTutkInfo = TUTKClientInfo.getInstance();
        }

        // SOLO_PRO requests go through its gateway's cid and every other type uses its own.
        // Example: a SOLO_PRO with gwcid G and cid C sends G in the upgrade request, the step poll
        // and the confirm dialog.
        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
            mSendingCid = mGWCid;
        } else {
            mSendingCid = mCid;
        }

        mTimerStart = 0;
        mTenSecondStart = false;

        // initViews hands mSendingCid to the confirm dialog, so the cid choice above has to come
        // first.
        initViews();
        observerData();
    }

    /**
     * SOLO_3 and SOLO_ECO are woken over MQTT, so the client is connected here when it is not
     * already, with the uid, the app's token, the service id and the host.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            if (!MQTTClient.getInstance().isConnected()) {
                MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
            }
        }
    }

    /**
     * Undoes onPause: rebuilds the cancelled tasks for a tracked upgrade and, after an hour away,
     * sends the user back to the index screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPaused) {
            mPaused = false;
            // SOLO keeps no timers here. upgradeProgress and the counters are kept, so the
            // restarted stage carries on from the last value; a pause at 45% in stage 4 resumes at
            // 45%, and the poll restarts with its 1.5 s delay.
            if (mUpdateStart && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) {
                initApiTask();
                startApiTask();
                initUITask();
                timerRestart();
            }
        }
        // Seconds, matching mPausedTime. Example: paused at t and resumed at t+3600 or later
        // reloads the index screen; t+3599 only clears mPausedTime.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if (now - mPausedTime >= 3600) { // If user still not go back to current page after more than 1 hour, reload page.
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    /**
     * Cancels and nulls the UI and API timers, so onDestroy finds nothing left to cancel, and
     * detaches the MQTT listener and connection while the screen is away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (uiTimer_1 != null) {
            uiTimer_1.cancel();
            uiTimer_1 = null;
        }
        if (uiTimer_2 != null) {
            uiTimer_2.cancel();
            uiTimer_2 = null;
        }
        if (uiTimer_3 != null) {
            uiTimer_3.cancel();
            uiTimer_3 = null;
        }
        if (uiTimer_4 != null) {
            uiTimer_4.cancel();
            uiTimer_4 = null;
        }
        if (uiTimer_5 != null) {
            uiTimer_5.cancel();
            uiTimer_5 = null;
        }
        if (uiTimer_6 != null) {
            uiTimer_6.cancel();
            uiTimer_6 = null;
        }
        if (uiTimer_7 != null) {
            uiTimer_7.cancel();
            uiTimer_7 = null;
        }
        if (apiTimer != null) {
            apiTimer.cancel();
            apiTimer = null;
        }

        // The listener is cleared before disconnecting, so the wake-up callbacks are detached
        // before the connection closes.
        MQTTClient.getInstance().setCallback(null);
        if (MQTTClient.getInstance().isConnected()) {
            MQTTClient.getInstance().disconnect();
        }
        // mMqttTimer is still set only while wake-up commands are being sent and no MQTT result or
        // failure has stopped it.
        if (mMqttTimer != null) {
            // A wake-up cut short by the pause ends in the failure layout, so a retry is offered.
            showProgressDialog(false);
            mLayoutDefault.setVisibility(View.INVISIBLE);
            mLayoutFailed.setVisibility(View.VISIBLE);
        }
        stopMqttTimer();
    }

    /**
     * Stops the MQTT wake-up timer. Synchronised, as the timer's own thread and the MQTT callbacks
     * stop it too while the main thread pauses or starts another attempt.
     */
    private synchronized void stopMqttTimer() {
        if (mMqttTimer != null) {
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

    /**
     * Finds the views and wires the buttons. The upgrade and retry buttons share the start logic
     * per camera type; the retry one, reached from the failure layout, skips the power check,
     * leaves the toast alone, sets the failed title on a direct request failure and calls
     * mqttFailedRetry instead of mqttUpgrade.
     */
    private void initViews() {
        mLayoutDefault = findViewById(R.id.layout_default);
        mLayoutFailed = findViewById(R.id.layout_failed);
        mTextFailedTitle = findViewById(R.id.text_failed);
        mBtnFailedCancel = findViewById(R.id.btn_fail_cancel);
        mBtnFailedUpgrade = findViewById(R.id.btn_fail_upgrade);
        mLayoutBtnDefault = findViewById(R.id.layout_btn_default);
        mLayoutBtnDone = findViewById(R.id.layout_btn_done);
        mTitle = findViewById(R.id.subTitle);
        mLayoutCircle = findViewById(R.id.cons);
        mImgFinish = findViewById(R.id.imgfinish);
        mTvPercentage = findViewById(R.id.tvPercentage);
        mBtnNotNow = findViewById(R.id.btn_not_now);
        mBtnUpgrade = findViewById(R.id.btn_upgrade);
        mBtnDone = findViewById(R.id.btn_done);
        mImgNotRemind = findViewById(R.id.img_not_remind);
        mLayoutNotRemind = findViewById(R.id.info_bt_view);
        mTextNotRemind = findViewById(R.id.text_not_remind);
        mLayoutToast = findViewById(R.id.toast_layout);




        // Disabled and ticked, the box shows reminders are already off, and the enabled check in
        // "not now" keeps the request from being sent again.
        if(!mIsAlertOn) {
            mImgNotRemind.setActivated(true);
            mImgNotRemind.setEnabled(false);
            mTextNotRemind.setEnabled(false);
        }


        // The tick is the only state the box keeps; it is read once, when "not now" is pressed.
        mImgNotRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImgNotRemind.isActivated()) {
                    mImgNotRemind.setActivated(false);
                } else {
                    mImgNotRemind.setActivated(true);
                }
            }
        });
        // The no-reminder request is fire-and-forget: finish runs straight away and the callbacks
        // are empty.
        mBtnNotNow.setOnClickListener(v -> {
            if (mImgNotRemind.isEnabled() && mImgNotRemind.isActivated()) {
                mTestAPI.setNoReminder(mCid, mUid, new TestAPI.TestAPICallback<String>() {
                    @Override
                    public void onComplete(String jsonObject) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
            finish();
        });
        mBtnFailedCancel.setOnClickListener(v -> {
            finish();
        });
        // Sets the application's setting-page change flag, then closes the screen.
        mBtnDone.setOnClickListener(v -> {
            mGlobalApplication.setChangeSetting_setting_page(true);
            finish();
        });

        // Starts an upgrade. The progress dialog covers the wait for the first response, and each
        // path below dismisses it on its own success or failure.
        mBtnUpgrade.setOnClickListener(v -> {
            showProgressDialog(true);
            // The labelled block lets the power check leave early with break, skipping the layout
            // switch and every start request.
            then:
            {
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_RING ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                        mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                    // Example: a power of 30 dismisses the dialog just shown and shows the toast;
                    // 31 goes on to the upgrade. Types outside the list above skip this check.
                    if (mPower >= 0 && mPower <= 30) {
                        showProgressDialog(false);
                        mLayoutToast.setVisibility(View.VISIBLE);
                        break then;
                    }
                }

                // Switches to the in-progress layout, hiding the button row, the reminder option
                // and any toast left from the power check.
                mLayoutDefault.setVisibility(View.VISIBLE);
                mLayoutFailed.setVisibility(View.INVISIBLE);
                mLayoutBtnDefault.setVisibility(View.INVISIBLE);
                mLayoutNotRemind.setVisibility(View.INVISIBLE);
                mImgNotRemind.setVisibility(View.INVISIBLE);
                mTextNotRemind.setVisibility(View.INVISIBLE);
                mLayoutToast.setVisibility(View.INVISIBLE);
                mGlobalApplication.setMyBradeTroReLoadingUI(true);
                mTitle.setText(R.string.Firmware_upgrade_subTitle_updating);

                // initUpgradeCircle runs on each attempt and replaces any earlier gauge.
                if (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) { // SOLO needs TUTK SDK to upgrade firmware
                    initUpgradeCircle();
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                        wakeUpCamera();
                    } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        // Any wake-up loop left from an earlier attempt is stopped and the result,
                        // failure and wake-up counts reset, so this attempt counts from zero.
                        stopMqttTimer();
                        mMqttCallback = 0;
                        mMqttFailed = 0;
                        mMqttWakeUpCount = 0;

                        // Runs at 0, 5 and 10 seconds to publish a wake-up and at 15 seconds gives
                        // up, unless an MQTT result or failure has stopped the timer first.
                        mMqttTimer = new Timer();
                        mMqttTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Checked before publishing, so at most three wake-ups go out.
                                // This runs on the timer's thread, which is why the views are
                                // changed through runOnUiThread and stopMqttTimer is synchronized.
                                if (mMqttWakeUpCount >= 3) {
                                    stopMqttTimer();
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog(false);
                                            mUpdateStart = false;
                                            mLayoutDefault.setVisibility(View.INVISIBLE);
                                            mLayoutFailed.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    return;
                                }
                                // Reconnects when the client is not connected, as after onPause
                                // disconnected it.
                                if (!MQTTClient.getInstance().isConnected()) {
                                    MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                                }

                                MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                    @Override
                                    public void onMqttGetResult() {
                                        stopMqttTimer();
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        // mMqttCallback lets only the first result of this attempt
                                        // send the upgrade request.
                                        if (mMqttCallback == 0) {
                                            mMqttCallback ++;
                                            mqttUpgrade();
                                        }
                                    }

                                    @Override
                                    public void onMqttFailed() {
                                        stopMqttTimer();

                                        if (isDestroyed()) {
                                            return;
                                        }

                                        showProgressDialog(false);
                                        mUpdateStart = false;
                                        mLayoutDefault.setVisibility(View.INVISIBLE);
                                        mLayoutFailed.setVisibility(View.VISIBLE);
                                    }
                                });

                                // The command goes to the app-to-camera topic and the reply is
                                // awaited on the camera-to-app topic, both keyed by service id,
                                // uid and serial. Example: vsId v, uid u and serial s give
                                // /v/api/app/cam/u/s and /v/api/cam/app/u/s.
                                String publishTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                                String subscribeTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);

                                // A JSON failure returns before the count is raised, so that run
                                // does not use up one of the three wake-ups.
                                JSONObject commandJson = new JSONObject();
                                try {
                                    commandJson.put("cmd", "wakeup");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                String payload = commandJson.toString();
                                MQTTClient.getInstance().publish(publishTopic, payload, 1, false);
                                MQTTClient.getInstance().subscribe(subscribeTopic, 1);
                                mMqttWakeUpCount++;
                            }
                        };

                        mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
                    } else {
                        // The remaining non-SOLO types need no wake-up and send the upgrade
                        // request straight away.
                        mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean isSuccess) {
                                // On acceptance the gauge restarts from 0 and the first UI stage
                                // and the step poll begin; a false reply goes to the same failure
                                // path as a network error.
                                if (isSuccess) {
                                    showProgressDialog(false);
                                    mUpdateStart = true;
                                    resetUpgradeProgress();
                                    initUITask();
                                    startUITimer_1();
                                    initApiTask();
                                    startApiTask();
                                } else { // Camera fail to get download start command
                                    onFail();
                                }
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false);
                                mUpdateStart = false;
                                mLayoutDefault.setVisibility(View.INVISIBLE);
                                mLayoutFailed.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } else { // BradeTro SOLO
                    // The dialog is dismissed at once because SOLO's outcome comes through
                    // mConfirmFirmwareDialog rather than the timers; the TUTK listener set here
                    // does nothing.
                    showProgressDialog(false);
                    mUpdateStart = true;
                    // The firmware location is the host from resources plus a fixed path,
                    // registered for the TUTK uid before the confirm dialog opens.
                    String TUTKUrl = getString(R.string.host_server_ip)
                            + "/upgradefw/force_requestrom_jsonfile/SWE002/soloUpgradeFile";

                    TUTKClientInfo.OnTutkSetEventListener onTutkSetEventListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int avIndex) {

                        }

                        @Override
                        public void onFail() {

                        }
                    };
                    mTutkInfo.setOnTutkSetEventListener(onTutkSetEventListener);
                    TUTKClientInfo.setFirmwarePath(mTutkUid, TUTKUrl);
                    mConfirmFirmwareDialog.show();
                }
            }
        });

        // Same start sequence as the upgrade button, offered from the failure layout after a
        // failed attempt.
        mBtnFailedUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(true);
                mLayoutDefault.setVisibility(View.VISIBLE);
                mLayoutFailed.setVisibility(View.INVISIBLE);
                mLayoutBtnDefault.setVisibility(View.INVISIBLE);
                mLayoutNotRemind.setVisibility(View.INVISIBLE);
                mImgNotRemind.setVisibility(View.INVISIBLE);
                mTextNotRemind.setVisibility(View.INVISIBLE);
                mGlobalApplication.setMyBradeTroReLoadingUI(true);
                mTitle.setText(R.string.Firmware_upgrade_subTitle_updating);

                if(mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) { // SOLO needs TUTK SDK to upgrade firmware
                    initUpgradeCircle();
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                        wakeUpCamera();
                    } else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        stopMqttTimer();
                        mMqttCallback = 0;
                        mMqttFailed = 0;
                        mMqttWakeUpCount = 0;

                        mMqttTimer = new Timer();
                        mMqttTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (mMqttWakeUpCount >= 3) {
                                    stopMqttTimer();
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showProgressDialog(false);
                                            mUpdateStart = false;
                                            mLayoutDefault.setVisibility(View.INVISIBLE);
                                            mLayoutFailed.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    return;
                                }
                                if (!MQTTClient.getInstance().isConnected()) {
                                    MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                                }

                                MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                    @Override
                                    public void onMqttGetResult() {
                                        stopMqttTimer();
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        // Here the first result calls mqttFailedRetry, the
                                        // retry-screen counterpart of mqttUpgrade.
                                        if (mMqttCallback == 0) {
                                            mMqttCallback ++;
                                            mqttFailedRetry();
                                        }
                                    }

                                    @Override
                                    public void onMqttFailed() {
                                        stopMqttTimer();

                                        if (isDestroyed()) {
                                            return;
                                        }

                                        showProgressDialog(false);
                                        mUpdateStart = false;
                                        mLayoutDefault.setVisibility(View.INVISIBLE);
                                        mLayoutFailed.setVisibility(View.VISIBLE);
                                    }
                                });

                                String publishTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                                String subscribeTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);

                                JSONObject commandJson = new JSONObject();
                                try {
                                    commandJson.put("cmd", "wakeup");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                String payload = commandJson.toString();
                                MQTTClient.getInstance().publish(publishTopic, payload, 1, false);
                                MQTTClient.getInstance().subscribe(subscribeTopic, 1);
                                mMqttWakeUpCount++;
                            }
                        };

                        mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
                    } else {
                        mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean isSuccess) {
                                if (isSuccess) {
                                    showProgressDialog(false);
                                    mUpdateStart = true;
                                    resetUpgradeProgress();
                                    initUITask();
                                    startUITimer_1();
                                    initApiTask();
                                    startApiTask();
                                } else { // Camera fail to get download start command
                                    onFail();
                                }
                            }
                            @Override
                            public void onFail() {
                                showProgressDialog(false);
                                mUpdateStart = false;
                                mLayoutDefault.setVisibility(View.INVISIBLE);
                                mLayoutFailed.setVisibility(View.VISIBLE);
                                // Within this listener, only the direct request's failure replaces
                                // the failure title text; the wake-up failures leave it unchanged.
                                mTextFailedTitle.setText(getString(R.string.Firmware_upgrade_subTitle_failed));
                            }
                        });
                    }
                } else { // BradeTro SOLO
                    showProgressDialog(false);
                    mUpdateStart = true;
                    String TUTKUrl = getString(R.string.host_server_ip)
                            + "/upgradefw/force_requestrom_jsonfile/SWE002/soloUpgradeFile";

                    TUTKClientInfo.OnTutkSetEventListener onTutkSetEventListener = new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int avIndex) {
                        }

                        @Override
                        public void onFail() {
                        }
                    };
                    mTutkInfo.setOnTutkSetEventListener(onTutkSetEventListener);
                    TUTKClientInfo.setFirmwarePath(mTutkUid, TUTKUrl);
                    mConfirmFirmwareDialog.show();
                }
            }
        });

        // Receives mSendingCid as it stands now. A timeout shows the failure layout with the
        // failed title; success stores the latest firmware as the selected one and closes; OK just
        // closes.
        mConfirmFirmwareDialog = new ConfirmFirmwareDialog(FirmwareUpgradeActivity.this, mSendingCid, new ConfirmFirmwareDialog.OnEventListener() {
            @Override
            public void OnTimeout() {
                showProgressDialog(false);
                mUpdateStart = false;
                mLayoutDefault.setVisibility(View.INVISIBLE);
                mLayoutFailed.setVisibility(View.VISIBLE);
                mTextFailedTitle.setText(getString(R.string.Firmware_upgrade_subTitle_failed));
            }

            @Override
            public void OnUpgradeSuccess() {
                mGlobalApplication.setSelectedCamFw(mGlobalApplication.getSelectedCamFwLatest());
                finish();
            }

            @Override
            public void OnOKClick() {
                finish();
            }
        });
    }

    /**
     * Zeroes the estimate on screen and pushes step 0 and process 0 to the view model, so the
     * observers start from the first stage.
     */
    private void resetUpgradeProgress() {
        upgradeProgress = 0;
        setPercentage(0);
        fwViewModel.setStep(UPDATE_STEP_00_TO_33);
        fwViewModel.setProcess(upgradeProgress);
    }

    /**
     * Builds the seven stage tasks. Each shows upgradeProgress, pushes it to the view model and
     * adds one, but only while the value is at or below its cap (10, 18, 39, 49, 69, 100, 100); a
     * task left running after the value jumps past its cap does nothing.
     */
    private void initUITask() {
        uiTask_1 = new TimerTask() {
            @Override
            public void run() {
                // Example: after a reset, ticks every 500 ms show 0 through 10; pushing 10 makes
                // the process observer swap in uiTimer_2, and the value moves on to 11.
                if (upgradeProgress <= 10) {
                    setPercentage(upgradeProgress); // 5s to go from 1% to 10%
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress = upgradeProgress + 1;
                }
            }
        };
        // Stops at 18, where the observer only cancels this timer; nothing moves again until the
        // poll reports step 33.
        uiTask_2 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 18) {
                    setPercentage(upgradeProgress); // 8s to go from 11% to 18%
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress = upgradeProgress + 1;
                }
            }
        };
        // Started by the step-33 observer, which first lifts the value to at least 19.
        uiTask_3 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 39) {
                    setPercentage(upgradeProgress); // 6s to go from 19% to 39%
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress = upgradeProgress + 1;
                }
            }
        };
        uiTask_4 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 49) {
                    setPercentage(upgradeProgress); // 5s to go from 40% to 49%
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress = upgradeProgress + 1;
                }
            }
        };
        uiTask_5 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 69) {
                    setPercentage(upgradeProgress); // 20s to go from 50% to 69%
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress = upgradeProgress + 1;
                }
            }
        };
        uiTask_6 = new TimerTask() {
            @Override
            public void run() {
                // At 10 s a step, going from 70 to 100 takes about five minutes. If the value
                // passes 100 here, this task goes idle, and uiTimer_7 calls upgradeFirmwareSuccess
                // on its first tick once step 100 arrives.
                if (upgradeProgress <= 100) {
                    setPercentage(upgradeProgress); // 10s per percent from 70% on
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress = upgradeProgress + 1;
                }
            }
        };
        // Started by the step-100 observer. Example: at 75 it shows 75 through 100 on 26 ticks 300
        // ms apart and calls upgradeFirmwareSuccess on the 27th, 8.3 s after start counting the
        // 500 ms delay.
        uiTask_7 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 100) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress = upgradeProgress + 1;
                } else {
                    upgradeFirmwareSuccess();
                }
            }
        };
    }

    /**
     * Builds the poll task: each run asks the server for the camera's step and either forwards it
     * to fwViewModel or fails the run. The limits compare counts the step observer made from
     * earlier reports, so with a 10 s poll a limit of 19 means roughly three minutes stuck on one
     * step.
     */
    private void initApiTask() {
        apiTask = new TimerTask() {
            @Override
            public void run() {
                mTestAPI.return_step(mUid, mSendingCid, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject jsonObject) {
                        try {
                            // A missing "progress" key throws JSONException, which is only
                            // printed; the poll keeps running.
                            int step = jsonObject.getInt("progress");
                            switch (step) {
                                case UPDATE_STEP_00_TO_33:
                                    // The count is checked before the step is pushed, so the
                                    // report that reaches the limit fails the run instead of
                                    // counting again. Limits are 19 for steps 0 and 66, 31 for 33
                                    // and 30 for 99.
                                    if (mSameStepTime_00_33 >= 19) { // Stuck on this step for too long
                                        onFail();
                                    } else {
                                        fwViewModel.setStep(step);
                                    }
                                    break;
                                case UPDATE_STEP_33_TO_66:
                                    if (mSameStepTime_33_66 >= 31) { // Stuck on this step for too long
                                        onFail();
                                    } else {
                                        fwViewModel.setStep(step);
                                    }
                                    break;
                                case UPDATE_STEP_66_TO_99:
                                    if (mSameStepTime_66_99 >= 19) { // Stuck on this step for too long
                                        onFail();
                                    } else {
                                        fwViewModel.setStep(step);
                                    }
                                    break;
                                case UPDATE_STEP_99_TO_100:
                                    if (mSameStepTime_99_100 >= 30) { // Stuck on this step for too long
                                        onFail();
                                    } else {
                                        // At step 99 the estimate is raised to at least 70, and
                                        // pushing that process value lets the observer start
                                        // uiTimer_6.
                                        if ((upgradeProgress < 70)) { // Force to 70%
                                            upgradeProgress = 70;
                                            setPercentage(upgradeProgress);
                                        }
                                        fwViewModel.setStep(step);
                                        fwViewModel.setProcess(upgradeProgress);
                                    }
                                    break;
                                // Completion has no limit; the observer cancels this poll on the
                                // first 100.
                                case UPDATE_STEP_COMPLETE:
                                    fwViewModel.setStep(step);
                                    break;
                                // Failure steps stop everything through onFail and are still
                                // pushed to the view model.
                                case UPDATE_REQUEST_FAILED:
                                    onFail();
                                    fwViewModel.setStep(step);
                                    break;
                                case UPDATE_FAILED:
                                    onFail();
                                    fwViewModel.setStep(step);
                                    break;
                                default:
                                    onFail();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Shared failure path for network errors, failure steps, stuck steps and
                    // unknown steps: it stops every timer, clears the counters and the uiTimer_6
                    // guard so a retry starts from zero, and shows the failure layout on the main
                    // thread.
                    @Override
                    public void onFail() {
                        mUpdateStart = false;
                        cancelApiTimer();
                        cancelUITimer_all();
                        mSameStepTime_00_33 = 0;
                        mSameStepTime_33_66 = 0;
                        mSameStepTime_66_99 = 0;
                        mSameStepTime_99_100 = 0;
                        mSameStepTime_100 = 0;
                        mTenSecondStart = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog(false);
                                mLayoutDefault.setVisibility(View.INVISIBLE);
                                mLayoutFailed.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Each start method records its stage in mTimerStart, creates a new Timer and waits 500 ms
     * before the first tick. Periods are 500 ms for stages 1 and 4, 1000 ms for 2 and 5, 300 ms
     * for 3 and 7, and 10000 ms for 6.
     */
    private void startUITimer_1() {
        mTimerStart = 1;
        uiTimer_1 = new Timer();
        uiTimer_1.schedule(uiTask_1, 500, 500);
    }

    private void startUITimer_2() {
        mTimerStart = 2;
        uiTimer_2 = new Timer();
        uiTimer_2.schedule(uiTask_2, 500, 1000);
    }

    private void startUITimer_3() {
        mTimerStart = 3;
        uiTimer_3 = new Timer();
        uiTimer_3.schedule(uiTask_3, 500, 300);
    }

    private void startUITimer_4() {
        mTimerStart = 4;
        uiTimer_4 = new Timer();
        uiTimer_4.schedule(uiTask_4, 500, 500);
    }

    private void startUITimer_5() {
        mTimerStart = 5;
        uiTimer_5 = new Timer();
        uiTimer_5.schedule(uiTask_5, 500, 1000);
    }

    private void startUITimer_6() {
        mTimerStart = 6;
        uiTimer_6 = new Timer();
        uiTimer_6.schedule(uiTask_6, 500, 10000);
    }

    private void startUITimer_7() {
        mTimerStart = 7;
        uiTimer_7 = new Timer();
        uiTimer_7.schedule(uiTask_7, 500, 300);
    }

    /**
     * First poll 1.5 s after start, then every 10 s, whatever UI stage is running.
     */
    private void startApiTask() {
        apiTimer = new Timer();
        apiTimer.schedule(apiTask, 1500, 10000);
    }

    /**
     * Cancels stages 1 to 7; each helper skips a timer that was never created.
     */
    private void cancelUITimer_all() {
        cancelUITimer_1();
        cancelUITimer_2();
        cancelUITimer_3();
        cancelUITimer_4();
        cancelUITimer_5();
        cancelUITimer_6();
        cancelUITimer_7();
    }

    /**
     * Cancels the timer, purges its queue and cancels the task. The field keeps the dead Timer, so
     * running the stage again needs its start method, which creates a new one.
     */
    private void cancelUITimer_1() {
        if (uiTimer_1 != null) {
            uiTimer_1.cancel();
            uiTimer_1.purge();
            uiTask_1.cancel();
        }
    }

    private void cancelUITimer_2() {
        if (uiTimer_2 != null) {
            uiTimer_2.cancel();
            uiTimer_2.purge();
            uiTask_2.cancel();
        }
    }

    private void cancelUITimer_3() {
        if (uiTimer_3 != null) {
            uiTimer_3.cancel();
            uiTimer_3.purge();
            uiTask_3.cancel();
        }
    }

    private void cancelUITimer_4() {
        if (uiTimer_4 != null) {
            uiTimer_4.cancel();
            uiTimer_4.purge();
            uiTask_4.cancel();
        }
    }

    private void cancelUITimer_5() {
        if (uiTimer_5 != null) {
            uiTimer_5.cancel();
            uiTimer_5.purge();
            uiTask_5.cancel();
        }
    }

    private void cancelUITimer_6() {
        if (uiTimer_6 != null) {
            uiTimer_6.cancel();
            uiTimer_6.purge();
            uiTask_6.cancel();
        }
    }

    private void cancelUITimer_7() {
        if (uiTimer_7 != null) {
            uiTimer_7.cancel();
            uiTimer_7.purge();
            uiTask_7.cancel();
        }
    }

    /**
     * Afterwards both the timer and the task are dead, so a new poll needs initApiTask and then
     * startApiTask.
     */
    private void cancelApiTimer() {
        if (apiTimer != null) {
            apiTimer.cancel();
            apiTimer.purge();
            apiTask.cancel();
        }
    }

    /**
     * Stops whichever UI and API timers are still live when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelUITimer_all();
        cancelApiTimer();
    }

    /**
     * Replaces the gauge with a new UpgradeCircle centred in its container. ConstraintSet.clone
     * needs each child of the layout to have an id, so the new view gets a generated one before
     * cloning.
     */
    private void initUpgradeCircle() {
        mLayoutCircle.setId(View.generateViewId());
        ConstraintSet set = new ConstraintSet();
        // Removing the old circle keeps repeated attempts from stacking gauges.
        if (mUpgradeCircle != null)
            mLayoutCircle.removeView(mUpgradeCircle);
        mUpgradeCircle = new UpgradeCircle(this, null);
        mUpgradeCircle.setId(View.generateViewId());
        mLayoutCircle.addView(mUpgradeCircle);
        set.clone(mLayoutCircle);
        // Constraining all four sides to the parent centres the circle in the layout.
        set.connect(mUpgradeCircle.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(mUpgradeCircle.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(mUpgradeCircle.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(mUpgradeCircle.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.applyTo(mLayoutCircle);
        mUpgradeCircle.setDegree(0f);
        mTvPercentage.setVisibility(View.VISIBLE);
    }

    /**
     * Called from timer threads, so the text and gauge are updated on the main thread. Example: 70
     * gives 0.7 × 360 = 252 degrees and 100 a full 360.
     */
    private void setPercentage(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvPercentage.setText(percent + "%");
                float degree = ((float) percent / 100) * 360;
                mUpgradeCircle.setDegree(degree);
            }
        });
    }

    /**
     * Runs on uiTimer_7's thread once the value passes 100: stops the poll and all UI timers,
     * including the one running it, clears the counters, then on the main thread stores the latest
     * firmware as the selected one and shows the completed state with the Done button.
     */
    private void upgradeFirmwareSuccess() {
        cancelApiTimer();
        cancelUITimer_all();
        mSameStepTime_00_33 = 0;
        mSameStepTime_33_66 = 0;
        mSameStepTime_66_99 = 0;
        mSameStepTime_99_100 = 0;
        mSameStepTime_100 = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGlobalApplication.setSelectedCamFw(mGlobalApplication.getSelectedCamFwLatest());
                mTitle.setText(R.string.Firmware_upgrade_subTitle_completed);
                mUpgradeCircle.setDegree(360f);
                mUpgradeCircle.setVisibility(View.VISIBLE);
                mTvPercentage.setVisibility(View.GONE);
                mLayoutCircle.setVisibility(View.VISIBLE);
                mImgFinish.setVisibility(View.VISIBLE);
                mLayoutBtnDone.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uses the back-only toolbar as the action bar with its built-in title hidden, shows the
     * custom title view instead and sends the arrow to onBackPressed.
     */
    private void customizeActionBar() {
        mToolbar = findViewById(R.id.backOnlyToolbar);
        mToolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.topbar_arrow_left_white); // Turn arrow icon to white
        /* Toolbar arrow acts as back */
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbarTitle.setText(getString(R.string.Firmware_Update));
    }

    /**
     * HTTP wake-up for SOLO_2 and RING_2: only an "err_msg" of "success" leads on to the upgrade
     * request, sent with mCid, which equals mSendingCid for these types. Any other message, a null
     * body or a missing key ends in the failure layout.
     */
    private void wakeUpCamera() {
        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getString("err_msg").equals("success")) {
                            mTestAPI.sendUpgradeFWRequest(mUid, mCid, new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean isSuccess) {
                                    if (isSuccess) {
                                        showProgressDialog(false);
                                        mUpdateStart = true;
                                        resetUpgradeProgress();
                                        initUITask();
                                        startUITimer_1();
                                        initApiTask();
                                        startApiTask();
                                    } else { // Camera fail to get download start command
                                        onFail();
                                    }
                                }

                                @Override
                                public void onFail() {
                                    showProgressDialog(false);
                                    mUpdateStart = false;
                                    mLayoutDefault.setVisibility(View.INVISIBLE);
                                    mLayoutFailed.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            showProgressDialog(false);
                            mUpdateStart = false;
                            mLayoutDefault.setVisibility(View.INVISIBLE);
                            mLayoutFailed.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // onFail here is this callback's own failure path, which shows the failure
                        // layout.
                        e.printStackTrace();
                        onFail();
                    }
                } else {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
                mUpdateStart = false;
                mLayoutDefault.setVisibility(View.INVISIBLE);
                mLayoutFailed.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Observes the view model for this activity's lifecycle. The step observer counts repeats and
     * changes stage on steps 33 and 100; the process observer hands off between UI timers when the
     * pushed value hits a stage cap.
     */
    private void observerData() {
        fwViewModel.getStep().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer step) {
                switch (step) {
                    case UPDATE_STEP_00_TO_33:
                        mSameStepTime_00_33 ++;
                        break;
                    case UPDATE_STEP_33_TO_66:
                        // Step 33 lifts the estimate to at least 19; the first report swaps
                        // uiTimer_2 for uiTimer_3 and later ones only count. Example: reported at
                        // 18, the value becomes 19 and stage 3 adds one every 300 ms.
                        if (upgradeProgress < 19) {
                            upgradeProgress = 19;
                        }
                        if (mSameStepTime_33_66 == 0) {
                            cancelUITimer_2();
                            startUITimer_3();
                        }
                        mSameStepTime_33_66 ++;
                        break;
                    case UPDATE_STEP_66_TO_99:
                        mSameStepTime_66_99 ++;
                        break;
                    case UPDATE_STEP_99_TO_100:
                        mSameStepTime_99_100 ++;
                        break;
                    case UPDATE_STEP_COMPLETE:
                        // On the first 100 the earlier stage timers and the poll stop, and
                        // uiTimer_7 runs the value, at least 70, up to 100; later reports only
                        // count, so uiTimer_7 is not started twice.
                        if (upgradeProgress < 70) {
                            upgradeProgress = 70;
                        }
                        if (mSameStepTime_100 == 0) {
                            cancelUITimer_1();
                            cancelUITimer_2();
                            cancelUITimer_3();
                            cancelUITimer_4();
                            cancelUITimer_5();
                            cancelUITimer_6();
                            startUITimer_7();
                            cancelApiTimer();
                        }
                        mSameStepTime_100 ++;
                        break;
                }
            }
        });

        fwViewModel.getProcess().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer process) {
                switch (process) {
                    // Hand-offs are keyed on the exact value pushed. 18 only stops uiTimer_2 and
                    // leaves stage 3 to the step-33 report.
                    case 10:
                        cancelUITimer_1();
                        startUITimer_2();
                        break;
                    case 18:
                        cancelUITimer_2();
                        break;
                    case 39:
                        cancelUITimer_3();
                        startUITimer_4();
                        break;
                    case 49:
                        cancelUITimer_4();
                        startUITimer_5();
                        break;
                    // 70 is listed because the step-99 poll can push 70 directly and skip 69;
                    // mTenSecondStart lets only the first of the two start uiTimer_6.
                    case 69:
                    case 70:
                        if (mTenSecondStart == false) {
                            cancelUITimer_5();
                            startUITimer_6();
                            mTenSecondStart = true;
                        }
                        break;
                }
            }
        });
    }

    /**
     * Restarts the stage recorded in mTimerStart; onResume calls initUITask first because the
     * start methods schedule the current task fields. With 0 nothing starts.
     */
    private void timerRestart() {
        switch (mTimerStart) {
            case 1:
                startUITimer_1();
                break;
            case 2:
                startUITimer_2();
                break;
            case 3:
                startUITimer_3();
                break;
            case 4:
                startUITimer_4();
                break;
            case 5:
                startUITimer_5();
                break;
            case 6:
                startUITimer_6();
                break;
            case 7:
                startUITimer_7();
        }
    }

    /**
     * Built once in onCreate and reused by showProgressDialog; touches outside the dialog do not
     * dismiss it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View progressLayout = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = progressBuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(progressLayout, 0, 0, 0, 0); // To reduce interval between view and dialog
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The transparent background and dim flag are set on the dialog's window after show on each
     * call.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Transparent background
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND); // Dim content behind the dialog
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends the upgrade request after an MQTT result. A false reply schedules another request on
     * the main thread 2 s later while mMqttFailed is 0, 1 or 2, so four requests at most are sent
     * before the run fails.
     */
    private void mqttUpgrade() {
        mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean isSuccess) {
                // The reply can arrive after the screen is destroyed; returning then keeps it from
                // touching views and timers.
                if (isDestroyed()) {
                    return;
                }

                if (isSuccess) {
                    showProgressDialog(false);
                    mUpdateStart = true;
                    resetUpgradeProgress();
                    initUITask();
                    startUITimer_1();
                    initApiTask();
                    startApiTask();
                } else { // Camera fail to get download start command
                    if (mMqttFailed <= 2) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mqttUpgrade();
                            }
                        }, 2000);
                    } else {
                        onFail();
                    }
                    // Raised after the check, so the check sees only earlier false replies.
                    mMqttFailed++;
                }
            }

            @Override
            public void onFail() {
                if (isDestroyed()) {
                    return;
                }

                showProgressDialog(false);
                mUpdateStart = false;
                mLayoutDefault.setVisibility(View.INVISIBLE);
                mLayoutFailed.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Retry-screen counterpart of mqttUpgrade with the same four-request rule; it shares
     * mMqttFailed, which the retry button sets to 0 before its wake-up loop starts.
     */
    private void mqttFailedRetry() {
        mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean isSuccess) {
                if (isDestroyed()) {
                    return;
                }

                if (isSuccess) {
                    showProgressDialog(false);
                    mUpdateStart = true;
                    resetUpgradeProgress();
                    initUITask();
                    startUITimer_1();
                    initApiTask();
                    startApiTask();

                } else { // Camera fail to get download start command
                    if (mMqttFailed <= 2) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mqttFailedRetry();
                            }
                        }, 2000);
                    } else {
                        onFail();
                    }
                    mMqttFailed++;
                }
            }

            @Override
            public void onFail() {
                if (isDestroyed()) {
                    return;
                }

                showProgressDialog(false);
                mUpdateStart = false;
                mLayoutDefault.setVisibility(View.INVISIBLE);
                mLayoutFailed.setVisibility(View.VISIBLE);
            }
        });
    }
}
