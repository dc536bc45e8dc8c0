/*
 * Runs the firmware upgrade screen for one device, whose ids, battery level and service hosts
 * arrive as intent extras. Pressing upgrade picks a path by device type: SOLO hands off to a TUTK
 * firmware path and a ConfirmFirmwareDialog, SOLO_2 and RING_2 are woken over HTTP, SOLO_3 and
 * SOLO_ECO are woken by repeated MQTT wakeup messages, and the rest send the upgrade request at
 * once. Once a request is accepted, chained stage timers animate an estimated percentage while an
 * API timer polls the server's step every ten seconds. Both values flow through FWViewModel: its
 * observers swap stage timers at fixed thresholds and pin the percentage when the server advances,
 * while the poller fails an upgrade whose step repeats too often. A failure cancels the timers and
 * shows the retry layout, and a pause cancels them until resume restarts the current stage.
 */
package com.bradetro.pad;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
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

public class FirmwareUpgradeActivity extends AppCompatActivity {

    private static final String TAG = FirmwareUpgradeActivity.class.getSimpleName();

    /**
     * Codes the server returns in the "progress" field read by the poller. The two negative codes
     * fail the upgrade at once, and any code without a case in the poller's switch falls to its
     * default branch and fails it too.
     */
    private static final int UPDATE_FAILED = -2;
    private static final int UPDATE_REQUEST_FAILED = -1;
    /**
     * Server steps are coarse. The on-screen percentage is driven by the stage timers and only
     * jumps to 19 when step 33 arrives, and to 70 when step 99 or 100 arrives.
     */
    private static final int UPDATE_STEP_00_TO_33 = 0;
    private static final int UPDATE_STEP_33_TO_66 = 33;
    private static final int UPDATE_STEP_66_TO_99 = 66;
    private static final int UPDATE_STEP_99_TO_100 = 99;
    private static final int UPDATE_STEP_COMPLETE = 100;
    private static final int UPDATE_STEP_NOTHING = -100;

    private MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Holds the current server step and the shown percentage as observable values; observerData
     * turns their changes into stage switches.
     */
    private FWViewModel fwViewModel;

    private ConstraintLayout mLayoutDefault, mLayoutFailed;
    private TextView mTextFailedTitle;
    private Button mBtnFailedCancel, mBtnFailedUpgrade;
    private LinearLayout mLayoutBtnDefault, mLayoutBtnDone;
    private TextView mTitle;
    private ConstraintLayout mLayoutCircle;
    private ImageView mImgFinish;
    private TextView mTvPercentage;
    private Button mBtnNotNow, mBtnUpgrade, mBtnDone;
    private ConstraintLayout mLayoutNotRemind, mLayoutToast;
    private ImageView mImgNotRemind;
    private TextView mTextNotRemind;

    private ImageButton mBtnBack;
    /**
     * Cid used by the upgrade requests, the step polls and ConfirmFirmwareDialog: the gateway cid
     * for SOLO_PRO and the device cid for every other type.
     */
    private String mSendingCid;
    /**
     * Battery level from the extras. On the battery-checked types, a value from 0 to 30 inclusive
     * shows the toast layout instead of upgrading. A missing key reads as 0 through Bundle.getInt,
     * which also blocks.
     */
    private Integer mPower;
    private String mUid, mCid, mGWCid, mSN, mTutkUid, mVsHost, mVsToken, mVsId;
    /**
     * When false, the not-remind box starts checked and disabled, so Not Now skips the
     * setNoReminder call.
     */
    private boolean mIsAlertOn;
    private UpgradeCircle mUpgradeCircle;

    /**
     * One task and one Timer per animation stage, plus the poller. A java.util.TimerTask can be
     * scheduled only once, and a cancelled Timer accepts no new tasks. Every restart therefore
     * builds new tasks with initUITask or initApiTask, and each start method creates a new Timer.
     */
    private TimerTask apiTask, uiTask_1, uiTask_2, uiTask_3, uiTask_4, uiTask_5, uiTask_6, uiTask_7;
    private Timer apiTimer, uiTimer_1, uiTimer_2, uiTimer_3, uiTimer_4, uiTimer_5, uiTimer_6, uiTimer_7;

    /**
     * A single TestAPI instance serves the reminder, wake-up, upgrade and step-poll calls.
     */
    private TestAPI mTestAPI = new TestAPI();

    /**
     * upgradeProgress is the displayed percentage. The stage tasks raise it one point at a time,
     * and the step handling can only push it upward. mTimerStart holds the last stage started (1
     * to 7), or 0 before any stage; timerRestart reads it on resume.
     */
    private int upgradeProgress = 0, mTimerStart;
    /**
     * Count the step notifications the step observer receives. The poller treats a count past its
     * limit as a stalled step and fails the upgrade. For step 100, a count of zero marks the first
     * notification, which alone switches to the final stage. All counts are reset to zero on
     * failure and on success.
     */
    private int mSameStepTime_00_33 = 0, mSameStepTime_33_66 = 0, mSameStepTime_66_99 = 0, mSameStepTime_99_100 = 0, mSameStepTime_100 = 0;
    /**
     * Epoch seconds at the last pause, or 0 when no pause is pending.
     */
    private long mPausedTime = 0L;
    /**
     * mPaused marks a pause that has not yet been resumed. mUpgradeStart is true while an upgrade
     * runs and decides whether onResume restarts timers. mTenSecondStart keeps stage 6 from being
     * started twice.
     */
    private boolean mPaused = false, mUpdateStart = false, mTenSecondStart;

    private TUTKClientInfo mTutkInfo = null;
    /**
     * The confirm dialog is created in initViews; the spinner dialog is created in
     * setProgressDialog.
     */
    private ConfirmFirmwareDialog mConfirmFirmwareDialog;
    private AlertDialog mProgressDialog;

    /**
     * MQTT wake-up state for one attempt: the number of publishes sent so far, a guard so only the
     * first wake-up result sends the upgrade request, and how many times that request has been
     * refused. All three are reset before each new attempt.
     */
    private int mMqttWakeUpCount = 0, mMqttCallback, mMqttFailed;
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade_pad);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mUid = b.getString("uid");
            mCid = b.getString("cid");
            mGWCid = b.getString("gwcid");
            mSN = b.getString("sn");
            mTutkUid = b.getString("tutk_uid");
            mVsHost = b.getString("vshost");
            mVsToken = b.getString("itoken");
            mIsAlertOn = b.getBoolean("alertuser");
            mPower = b.getInt("power");
            mVsId = b.getString("serv_id");
        }
        IpCamFragmentActivity.mPadIpCamPausedTime = 0L;
        // Scoped to this activity, so the step and process values outlive a configuration change.
        // Observers are attached in observerData at the end of onCreate.
        fwViewModel = new ViewModelProvider(this).get(FWViewModel.class);
        // Points mTitle at the toolbar title. initViews later points it at the subtitle, so the
        // status texts set after onCreate land on the subtitle.
        customizeActionBar();
        // Must run before any showProgressDialog call, which assumes mProgressDialog exists.
        setProgressDialog();

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        // The device type is derived from the serial number. It selects every branch below and in
        // the upgrade handlers.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        // Only SOLO uses the TUTK client. For other types mTutkInfo stays null, and only the SOLO
        // branches read it.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
            mTutkInfo = TUTKClientInfo.getInstance();

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)
            mSendingCid = mGWCid;
        else
            mSendingCid = mCid;

        mTimerStart = 0;
        mTenSecondStart = false;

        // mSendingCid has to be set before this call, because initViews passes it to
        // ConfirmFirmwareDialog.
        initViews();
        observerData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // SOLO_3 and SOLO_ECO are woken over MQTT, so the client is connected as the screen
        // appears. Because onPause disconnects it, this also reconnects after each return to the
        // screen.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
            if (!MQTTClient.getInstance().isConnected())
                MQTTClient.getInstance().init(this.mUid, this.mGlobalApplication.getTokenId(), this.mVsId, this.mVsHost);
        }
    }

    /**
     * A pause cancels every timer. If a non-SOLO upgrade was running, fresh tasks are built here and the
     * stage recorded in mTimerStart is restarted, with polling running alongside it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only a pause that really happened restarts work. onResume also runs right after
        // onCreate, when mPaused is still false.
        if (mPaused) {
            mPaused = false;
            if (mUpdateStart && mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                // Polling restarts with its usual 1.5 s delay and 10 s period.
                initApiTask();
                startApiTask();
                // The new tasks leave upgradeProgress as it was, so the animation continues from
                // the value shown before the pause.
                initUITask();
                timerRestart();
            }
        }
        // Epoch seconds, the same unit as mPausedTime.
        long current = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            // An absence of 3600 s or more sends the user back to IndexActivity. For example, a
            // pause at 1000 followed by a resume at 4600 leaves the screen, while a resume at 4599
            // only clears the timestamp.
            if (current - mPausedTime >= 60 * 60) {
                Intent intent = new Intent(FirmwareUpgradeActivity.this, IndexActivity.class);
                // CLEAR_TOP closes the activities above an IndexActivity already in the task, this
                // one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0L;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        // Saved in seconds for the one-hour check in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // Each stage timer is cancelled and its field cleared. The tasks stay assigned, but any
        // restart builds new ones first.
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
        // The poller stops too. onResume starts a new one only while an upgrade is running.
        if (apiTimer != null) {
            apiTimer.cancel();
            apiTimer = null;
        }
        // Detaches this activity's MQTT handlers, then drops the connection. onStart or the next
        // wake-up tick connects again.
        MQTTClient.getInstance().setCallback(null);
        if (MQTTClient.getInstance().isConnected())
            MQTTClient.getInstance().disconnect();
        if (mMqttTimer != null) {
            // A wake-up cut short by the pause ends in the failure layout, so a retry is offered.
            showProgressDialog(false);
            mLayoutDefault.setVisibility(View.INVISIBLE);
            mLayoutFailed.setVisibility(View.VISIBLE);
        }
        // Runs after the check above, because that check relies on mMqttTimer still being set.
        stopMqttTimer();
    }//end onPause

    /**
     * Stops the MQTT wake-up timer. Synchronised, as the timer's own thread and the MQTT callbacks
     * stop it too while the main thread pauses or starts another attempt.
     */
    private synchronized void stopMqttTimer() {
        if (mMqttTimer != null) {
            // Cancelling the task and the Timer ends the periodic wake-ups. purge drops the
            // cancelled task from the queue, and clearing the fields makes the null check report
            // that no attempt is running.
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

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
        mLayoutNotRemind = findViewById(R.id.info_bt_view);
        mLayoutToast = findViewById(R.id.toast_layout);
        mImgNotRemind = findViewById(R.id.img_not_remind);
        mTextNotRemind = findViewById(R.id.text_not_remind);

        // Reminders are already off for this user, so the box is shown checked and locked, and Not
        // Now has nothing to send.
        if (!mIsAlertOn) {
            mImgNotRemind.setActivated(true);
            mImgNotRemind.setEnabled(false);
            mTextNotRemind.setEnabled(false);
        }

        // Toggles the activated state, which the Not Now handler reads as the checked state.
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

        // Sends setNoReminder only when the box is enabled and checked. The call's result is
        // ignored, and the screen finishes without waiting for it.
        mBtnNotNow.setOnClickListener(v -> {
            if (mImgNotRemind.isEnabled()) {
                if (mImgNotRemind.isActivated()) {
                    mTestAPI.setNoReminder(mCid, mUid, new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String result) {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
            }
            finish();
        });

        mBtnFailedCancel.setOnClickListener(v -> finish());

        // Raises the global setting-changed flag, then closes the screen.
        mBtnDone.setOnClickListener(v -> {
            mGlobalApplication.setChangeSetting_setting_page(true);
            finish();
        });

        mBtnUpgrade.setOnClickListener(v -> {
            // A spinner covers the screen until a branch below dismisses it, either immediately or
            // when a request answers.
            showProgressDialog(true);

            // The listed types are subject to the battery check. Any other type goes to the final
            // else, which skips the check and sends the request straight away.
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {

                // A battery level from 0 to 30 aborts. For example, 30 shows the low-battery toast
                // and keeps the buttons, while 31 starts the upgrade. Negative values pass the
                // check.
                if ((mPower >= 0) && (mPower <= 30)) {
                    showProgressDialog(false);
                    mLayoutToast.setVisibility(View.VISIBLE);
                } else {
                    // Switches to the progress layout and hides the action buttons, the reminder
                    // box and the toast.
                    mLayoutDefault.setVisibility(View.VISIBLE);
                    mLayoutFailed.setVisibility(View.INVISIBLE);
                    mLayoutBtnDefault.setVisibility(View.INVISIBLE);
                    mLayoutNotRemind.setVisibility(View.INVISIBLE);
                    mImgNotRemind.setVisibility(View.INVISIBLE);
                    mTextNotRemind.setVisibility(View.INVISIBLE);
                    mLayoutToast.setVisibility(View.INVISIBLE);
                    // Raises the global reloading flag.
                    mGlobalApplication.setMyBradeTroReLoadingUI(true);
                    mTitle.setText(R.string.Firmware_upgrade_subTitle_updating);

                    // SOLO is upgraded by the device through TUTK. The spinner goes away,
                    // mUpdateStart is set, and ConfirmFirmwareDialog's callbacks decide the
                    // outcome. No stage or poll timers run on this path, which is why onResume
                    // skips SOLO.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        showProgressDialog(false);
                        mUpdateStart = true;

                        // Firmware location built from the host_server_ip string resource.
                        String firmwarePath = getString(R.string.host_server_ip) + "/upgradefw/force_requestrom_jsonfile/SWE002/soloUpgradeFile";
                        // The listener's callbacks are empty, so the result of setFirmwarePath is
                        // not acted on here.
                        mTutkInfo.setOnTutkSetEventListener(new TUTKClientInfo.OnTutkSetEventListener() {
                            @Override
                            public void onCompleted(int err) {
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                        TUTKClientInfo.setFirmwarePath(mTutkUid, firmwarePath);

                        mConfirmFirmwareDialog.show();
                    } else {
                        // The circle is created first, so setPercentage has a view to draw on once
                        // a request is accepted.
                        initUpgradeCircle();
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            // SOLO_2 and RING_2 are woken over HTTP. wakeUpCamera sends the
                            // upgrade request only after the wake-up reports success.
                            wakeUpCamera();
                        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {

                            // Ends any earlier attempt and zeroes its counters, so a second tap
                            // starts a clean three-publish cycle.
                            stopMqttTimer();
                            mMqttCallback = 0;
                            mMqttFailed = 0;
                            mMqttWakeUpCount = 0;
                            mMqttTimer = new Timer();
                            mMqttTimerTask = new TimerTask() {
                                @Override
                                public void run() {

                                    // Gives up after three unanswered publishes. Ticks at 0 s, 5 s
                                    // and 10 s publish and raise the count to 3; the tick at 15 s
                                    // takes this branch and shows the failure layout.
                                    if (mMqttWakeUpCount >= 3) {
                                        stopMqttTimer();

                                        // A Timer thread can outlive the activity, so a destroyed
                                        // screen gets no UI work.
                                        if (isDestroyed())
                                            return;

                                        // Views may only be touched on the UI thread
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

                                    // Reconnects on each tick if the client is not connected, for
                                    // instance after onPause dropped the connection.
                                    if (MQTTClient.getInstance().isConnected() == false)
                                        MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);

                                    // The callback is set again on every tick, replacing the
                                    // earlier one; onPause clears it.
                                    MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                        @Override
                                        public void onMqttGetResult() {
                                            // The first answer stops any further wake-up
                                            // publishes.
                                            stopMqttTimer();

                                            if (isDestroyed())
                                                return;

                                            // Results may arrive once per publish, so
                                            // mMqttCallback turns repeated results into a single
                                            // upgrade request.
                                            if (mMqttCallback == 0) {
                                                mMqttCallback++;
                                                mqttUpgrade();
                                            }
                                        }

                                        @Override
                                        public void onMqttFailed() {
                                            stopMqttTimer();

                                            if (isDestroyed())
                                                return;

                                            showProgressDialog(false);
                                            mUpdateStart = false;
                                            mLayoutDefault.setVisibility(View.INVISIBLE);
                                            mLayoutFailed.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    // The wake-up goes out on the app-to-camera topic, and the
                                    // reply is expected on the camera-to-app topic. Both topics
                                    // are keyed by service id, user id and serial number.
                                    String pubTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                                    String subTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("cmd", "wakeup");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    String msg = object.toString();
                                    // Publishing and subscribing happen on every tick before the
                                    // count rises, so the count measures publishes sent, not
                                    // answers received.
                                    MQTTClient.getInstance().publish(pubTopic, msg, 1, false);
                                    MQTTClient.getInstance().subscribe(subTopic, 1);
                                    mMqttWakeUpCount++;
                                }
                            };
                            // Runs once immediately, then every 5 s, until a result, a failure, a
                            // pause or the fourth tick stops it.
                            mMqttTimer.schedule(mMqttTimerTask, 0, 1000 * 5);

                        } else {
                            // The remaining listed types (SOLO_PRO, RING and RING_PRO) send the
                            // upgrade request directly.
                            mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    // Acceptance starts the upgrade display: progress and step go
                                    // back to 0, new stage tasks are built, stage 1 starts, and
                                    // polling begins. initUITask must come before startUITimer_1,
                                    // which schedules uiTask_1.
                                    if (result) {
                                        showProgressDialog(false);
                                        mUpdateStart = true;
                                        resetUpgradeProgress();
                                        initUITask();
                                        startUITimer_1();
                                        initApiTask();
                                        startApiTask();
                                    } else {
                                        // A refusal is handled exactly like a failed call, through
                                        // this callback's own onFail.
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
                        }//end else
                    }//end else
                }//end if-else
            } else {
                // Types outside the list skip the battery check and always use the direct request.
                mLayoutDefault.setVisibility(View.VISIBLE);
                mLayoutFailed.setVisibility(View.INVISIBLE);
                mLayoutBtnDefault.setVisibility(View.INVISIBLE);
                mLayoutNotRemind.setVisibility(View.INVISIBLE);
                mImgNotRemind.setVisibility(View.INVISIBLE);
                mTextNotRemind.setVisibility(View.INVISIBLE);
                mLayoutToast.setVisibility(View.INVISIBLE);
                mGlobalApplication.setMyBradeTroReLoadingUI(true);
                mTitle.setText(R.string.Firmware_upgrade_subTitle_updating);
                initUpgradeCircle();
                mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        if (result) {
                            showProgressDialog(false);
                            mUpdateStart = true;
                            resetUpgradeProgress();
                            initUITask();
                            startUITimer_1();
                            initApiTask();
                            startApiTask();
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
            }//end else
        });//end mBtnUpgrade.setOnClickListener

        // Retry from the failure layout. It repeats the type-specific start without the battery
        // check and without hiding the toast layout. The MQTT branch ends in mqttFailedRetry
        // instead of mqttUpgrade, and a failed direct request also sets the failure title.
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

                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    showProgressDialog(false);
                    mUpdateStart = true;

                    String firmwarePath = getString(R.string.host_server_ip) + "/upgradefw/force_requestrom_jsonfile/SWE002/soloUpgradeFile";
                    mTutkInfo.setOnTutkSetEventListener(new TUTKClientInfo.OnTutkSetEventListener() {
                        @Override
                        public void onCompleted(int err) {
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                    TUTKClientInfo.setFirmwarePath(mTutkUid, firmwarePath);

                    mConfirmFirmwareDialog.show();
                } else {
                    initUpgradeCircle();
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        wakeUpCamera();
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {

                        stopMqttTimer();
                        mMqttCallback = 0;
                        mMqttFailed = 0;
                        // Resetting here matters after a failed attempt, which leaves the counters
                        // at their last values.
                        mMqttWakeUpCount = 0;
                        mMqttTimer = new Timer();
                        mMqttTimerTask = new TimerTask() {
                            @Override
                            public void run() {

                                // Same three-publish limit as the first attempt, so failure is
                                // shown on the tick at 15 s.
                                if (mMqttWakeUpCount >= 3) {
                                    stopMqttTimer();

                                    if (isDestroyed())
                                        return;

                                    // Views may only be touched on the UI thread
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

                                if (MQTTClient.getInstance().isConnected() == false)
                                    MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);

                                MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                    @Override
                                    public void onMqttGetResult() {
                                        stopMqttTimer();

                                        if (isDestroyed())
                                            return;

                                        // Only the first result leads to mqttFailedRetry.
                                        if (mMqttCallback == 0) {
                                            mMqttCallback++;
                                            mqttFailedRetry();
                                        }
                                    }

                                    @Override
                                    public void onMqttFailed() {
                                        stopMqttTimer();

                                        if (isDestroyed())
                                            return;

                                        showProgressDialog(false);
                                        mUpdateStart = false;
                                        mLayoutDefault.setVisibility(View.INVISIBLE);
                                        mLayoutFailed.setVisibility(View.VISIBLE);
                                    }
                                });

                                String pubTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                                String subTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("cmd", "wakeup");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                String msg = object.toString();
                                MQTTClient.getInstance().publish(pubTopic, msg, 1, false);
                                MQTTClient.getInstance().subscribe(subTopic, 1);
                                mMqttWakeUpCount++;
                            }
                        };
                        mMqttTimer.schedule(mMqttTimerTask, 0, 1000 * 5);

                    } else {
                        mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean result) {
                                if (result) {
                                    showProgressDialog(false);
                                    mUpdateStart = true;
                                    resetUpgradeProgress();
                                    initUITask();
                                    startUITimer_1();
                                    initApiTask();
                                    startApiTask();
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
                                // Unlike the first attempt, a failed retry request also sets the
                                // failure title text.
                                mTextFailedTitle.setText(getString(R.string.Firmware_upgrade_subTitle_failed));
                            }
                        });
                    }//end else
                }//end else
            }
        });

        // Created once with mSendingCid and shown only on the SOLO path. A timeout shows the
        // failure layout. A success records the latest firmware as the selected camera's firmware
        // and closes the screen, as OK does.
        mConfirmFirmwareDialog = new ConfirmFirmwareDialog(this, mSendingCid, new ConfirmFirmwareDialog.OnEventListener() {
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
    }//end initViews

    /**
     * Starts a fresh upgrade at 0 %. Setting step 0 counts once toward the step-0 limit, and
     * process 0 triggers no stage change.
     */
    private void resetUpgradeProgress() {
        upgradeProgress = 0;
        setPercentage(upgradeProgress);
        fwViewModel.setStep(UPDATE_STEP_00_TO_33);
        fwViewModel.setProcess(upgradeProgress);
    }

    /**
     * Builds the seven stage tasks. Each adds one point per tick while upgradeProgress is at or
     * below its cap (10, 18, 39, 49, 69, 100, 100), and the process observer starts the next stage
     * when a cap is shown. A timer left running after its stage simply idles, because a higher
     * percentage never passes its cap check.
     */
    private void initUITask() {
        uiTask_1 = new TimerTask() {
            @Override
            public void run() {
                // Shows 0 through 10. After showing 10 the value becomes 11, and the observer has
                // switched to stage 2.
                if (upgradeProgress <= 10) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress++;
                }
            }
        };

        uiTask_2 = new TimerTask() {
            @Override
            public void run() {
                // Stage 2 stops after showing 18, and no stage follows it automatically. The
                // display waits at 18 until the server reports step 33, which starts stage 3 from
                // 19.
                if (upgradeProgress <= 18) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress++;
                }
            }
        };

        uiTask_3 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 39) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress++;
                }
            }
        };

        uiTask_4 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 49) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress++;
                }
            }
        };

        uiTask_5 = new TimerTask() {
            @Override
            public void run() {
                if (upgradeProgress <= 69) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress++;
                }
            }
        };

        uiTask_6 = new TimerTask() {
            @Override
            public void run() {
                // Stage 6 crawls one point per 10 s while the server finishes. Only step 100
                // replaces it with stage 7.
                if (upgradeProgress <= 100) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress++;
                }
            }
        };

        uiTask_7 = new TimerTask() {
            @Override
            public void run() {
                // Stage 7 is the only stage that ends the run: once past 100 it calls
                // upgradeFirmwareSuccess. Starting from 70, it shows 31 values at 300 ms each, and
                // success comes on the tick at about 9.8 s.
                if (upgradeProgress <= 100) {
                    setPercentage(upgradeProgress);
                    fwViewModel.setProcess(upgradeProgress);
                    upgradeProgress++;
                } else {
                    upgradeFirmwareSuccess();
                }
            }
        };
    }

    private void initApiTask() {
        // Each tick asks the server for the current step, and the answer is handled in the TestAPI
        // callback.
        apiTask = new TimerTask() {
            @Override
            public void run() {
                mTestAPI.return_step(mUid, mSendingCid, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // A missing or non-numeric progress field throws and is only logged;
                            // the next tick polls again.
                            int step = result.getInt("progress");

                            switch (step) {
                                // Server-reported failure: everything stops through this
                                // callback's onFail, then the code is published, which the step
                                // observer ignores.
                                case UPDATE_FAILED:
                                    onFail();
                                    fwViewModel.setStep(step);
                                    break;
                                case UPDATE_REQUEST_FAILED:
                                    onFail();
                                    fwViewModel.setStep(step);
                                    break;
                                case UPDATE_STEP_00_TO_33:
                                    // The limit is 5 + 10 + 4 = 19 notifications. At one poll per
                                    // 10 s, step 0 may last about 190 s before the upgrade is
                                    // failed.
                                    if (mSameStepTime_00_33 >= 5 + 10 + 4)
                                        onFail();
                                    else {
                                        fwViewModel.setStep(step);
                                    }
                                    break;
                                case UPDATE_STEP_33_TO_66:
                                    // The limit is 31 notifications, about 310 s of polling at
                                    // step 33.
                                    if (mSameStepTime_33_66 >= 5 + 10 + 16)
                                        onFail();
                                    else {
                                        fwViewModel.setStep(step);
                                    }
                                    break;
                                case UPDATE_STEP_66_TO_99:
                                    // The limit is 19 notifications, about 190 s of polling at
                                    // step 66.
                                    if (mSameStepTime_66_99 >= 5 + 10 + 4)
                                        onFail();
                                    else {
                                        fwViewModel.setStep(step);
                                    }
                                    break;
                                case UPDATE_STEP_99_TO_100:
                                    // The limit is 30 notifications, about 300 s of polling at
                                    // step 99.
                                    if (mSameStepTime_99_100 >= 5 + 16 + 9)
                                        onFail();
                                    else {
                                        // Step 99 lifts the display to at least 70. Publishing
                                        // process 70 makes the observer start stage 6 if it has
                                        // not already started.
                                        if (upgradeProgress < 70) {
                                            upgradeProgress = 70;
                                            setPercentage(upgradeProgress);
                                        }
                                        fwViewModel.setStep(step);
                                        fwViewModel.setProcess(upgradeProgress);
                                    }
                                    break;
                                case UPDATE_STEP_COMPLETE:
                                    // No limit check here: the observer switches to stage 7 on the
                                    // first notification and stops this poller.
                                    fwViewModel.setStep(step);
                                    break;

                                default:
                                    // Any other code, including UPDATE_STEP_NOTHING, counts as
                                    // failure.
                                    onFail();
                                    break;

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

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
                    }//end onFail
                });
            }
        };
    }

    /**
     * Each start method records its stage for timerRestart and needs a new Timer, because a
     * cancelled one accepts no tasks. All stages begin after 500 ms. Stage 1 ticks every 500 ms
     * and shows 0 to 10 by about 5.5 s.
     */
    private void startUITimer_1() {
        mTimerStart = 1;
        uiTimer_1 = new Timer();
        uiTimer_1.schedule(uiTask_1, 500, 500);
    }

    /**
     * One point per second: 11 to 18 is 8 values over about 7.5 s.
     */
    private void startUITimer_2() {
        mTimerStart = 2;
        uiTimer_2 = new Timer();
        uiTimer_2.schedule(uiTask_2, 500, 1000);
    }

    /**
     * 300 ms per point: 19 to 39 takes 21 ticks, the last at about 6.5 s.
     */
    private void startUITimer_3() {
        mTimerStart = 3;
        uiTimer_3 = new Timer();
        uiTimer_3.schedule(uiTask_3, 500, 300);
    }

    /**
     * 500 ms per point: 40 to 49 takes 10 ticks, the last at about 5 s.
     */
    private void startUITimer_4() {
        mTimerStart = 4;
        uiTimer_4 = new Timer();
        uiTimer_4.schedule(uiTask_4, 500, 500);
    }

    /**
     * One point per second: 50 to 69 takes 20 ticks, the last at about 19.5 s.
     */
    private void startUITimer_5() {
        mTimerStart = 5;
        uiTimer_5 = new Timer();
        uiTimer_5.schedule(uiTask_5, 500, 1000);
    }

    /**
     * 10 s per point from 70; reaching 100 this way would take about 300 s.
     */
    private void startUITimer_6() {
        mTimerStart = 6;
        uiTimer_6 = new Timer();
        uiTimer_6.schedule(uiTask_6, 500, 10000);
    }

    /**
     * Fast finish at 300 ms per point; the timing to success is traced in uiTask_7.
     */
    private void startUITimer_7() {
        mTimerStart = 7;
        uiTimer_7 = new Timer();
        uiTimer_7.schedule(uiTask_7, 500, 300);
    }

    /**
     * The first poll comes 1.5 s after the request, then one every 10 s. The step limits count
     * these polls.
     */
    private void startApiTask() {
        apiTimer = new Timer();
        apiTimer.schedule(apiTask, 1500, 10000);
    }

    /**
     * Used on failure, success and destroy. Stopping a stage that never ran does nothing, thanks
     * to the null checks.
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
     * Cancels the Timer, purges its queue and cancels the task. The field is kept, so a second
     * call only cancels again.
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
     * Same pattern for the poller. It runs from the step-100 handler, from a failure and from
     * success.
     */
    private void cancelApiTimer() {
        if (apiTimer != null) {
            apiTimer.cancel();
            apiTimer.purge();
            apiTask.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the stage and poll timers so their threads stop updating a closed screen.
        super.onDestroy();
        cancelUITimer_all();
        cancelApiTimer();
    }

    /**
     * Replaces the progress circle, so a retry starts from an empty ring.
     */
    private void initUpgradeCircle() {
        mLayoutCircle.setId(View.generateViewId());
        ConstraintSet constraintSet = new ConstraintSet();
        // The old circle is removed first, so repeated starts do not stack circles in the
        // container.
        if (mUpgradeCircle != null)
            mLayoutCircle.removeView(mUpgradeCircle);
        mUpgradeCircle = new UpgradeCircle(this, null);
        // ConstraintSet identifies views by id, so the new circle needs a generated id before
        // clone and connect.
        mUpgradeCircle.setId(View.generateViewId());
        mLayoutCircle.addView(mUpgradeCircle);
        constraintSet.clone(mLayoutCircle);

        // Pinning all four edges to the parent centres the circle in the container.
        constraintSet.connect(mUpgradeCircle.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(mUpgradeCircle.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(mUpgradeCircle.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(mUpgradeCircle.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(mLayoutCircle);

        mUpgradeCircle.setDegree(0f);
        mTvPercentage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread because callers include Timer threads. The arc angle is percent / 100
     * * 360, so 25 % draws 90° and 100 % draws a full circle. The circle must already have been
     * created by initUpgradeCircle.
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
     * Called from stage 7's Timer thread. It stops all timers and clears the step counters, then
     * switches the view to the completed state on the UI thread.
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
                // Marks the latest firmware as the selected camera's firmware, the same update
                // ConfirmFirmwareDialog's success makes for SOLO.
                mGlobalApplication.setSelectedCamFw(mGlobalApplication.getSelectedCamFwLatest());
                mTitle.setText(R.string.Firmware_upgrade_subTitle_completed);
                mUpgradeCircle.setDegree(360f);
                mUpgradeCircle.setVisibility(View.VISIBLE);
                // The percentage text is hidden, and the finish image and Done button are shown
                // with the full circle.
                mTvPercentage.setVisibility(View.GONE);
                mLayoutCircle.setVisibility(View.VISIBLE);
                mImgFinish.setVisibility(View.VISIBLE);
                mLayoutBtnDone.setVisibility(View.VISIBLE);
            }
        });
    }

    private void customizeActionBar() {
        // initViews later reassigns mTitle to the subtitle; this toolbar title keeps the fixed
        // heading.
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Firmware_Update));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button behaves like the system back action.
                onBackPressed();
            }
        });
    }

    private void wakeUpCamera() {
        // HTTP wake-up using the device serial, the video token and the host.
        mTestAPI.wakeUpCamera(mUid, mSN, mVsToken, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result != null) {
                    try {
                        String errMsg = result.getString("err_msg");
                        // Only an err_msg of "success" proceeds. Any other message shows the
                        // failure layout, and a null result or a missing field goes through this
                        // callback's onFail.
                        if (errMsg.equals("success")) {
                            // mCid equals mSendingCid for SOLO_2 and RING_2, the only types that
                            // reach this method.
                            mTestAPI.sendUpgradeFWRequest(mUid, mCid, new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    if (result) {
                                        showProgressDialog(false);
                                        mUpdateStart = true;
                                        resetUpgradeProgress();
                                        initUITask();
                                        startUITimer_1();
                                        initApiTask();
                                        startApiTask();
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
                        } else {
                            showProgressDialog(false);
                            mUpdateStart = false;
                            mLayoutDefault.setVisibility(View.INVISIBLE);
                            mLayoutFailed.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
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

    private void observerData() {
        // LiveData calls these observers on the main thread, and only while the activity is
        // started or resumed.
        fwViewModel.getStep().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer step) {
                switch (step) {
                    case UPDATE_STEP_COMPLETE:
                        // Completion pins the display to at least 70. On the first notification
                        // only, stages 1 to 6 stop, stage 7 runs on past 100, and the poller is
                        // stopped because no further step is needed.
                        if (upgradeProgress < 70)
                            upgradeProgress = 70;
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

                        mSameStepTime_100++;
                        break;
                    case UPDATE_STEP_99_TO_100:
                        // Steps 99, 66 and 0 are only counted here; their limits are enforced in
                        // the poller.
                        mSameStepTime_99_100++;
                        break;
                    case UPDATE_STEP_66_TO_99:
                        mSameStepTime_66_99++;
                        break;
                    case UPDATE_STEP_33_TO_66:
                        // Step 33 lifts the display to at least 19, where stage 2 stopped, and the
                        // first notification moves to stage 3.
                        if (upgradeProgress < 19)
                            upgradeProgress = 19;
                        if (mSameStepTime_33_66 == 0) {
                            cancelUITimer_2();
                            startUITimer_3();
                        }
                        mSameStepTime_33_66++;
                        break;
                    case UPDATE_STEP_00_TO_33:
                        mSameStepTime_00_33++;
                        break;
                }
            }
        });

        fwViewModel.getProcess().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer process) {
                // Stage changes keyed to displayed values: 10 ends stage 1, 18 ends stage 2 with
                // no follower, and 39 and 49 hand over to stages 4 and 5.
                switch (process) {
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
                    // 69 arrives from stage 5, and 70 arrives either from stage 6's first tick or
                    // from the step-99 pin, so the guard starts stage 6 only once. For example,
                    // stage 5 shows 69 and stage 6 starts; its first tick then shows 70, which is
                    // ignored here.
                    case 69:
                    case 70:
                        if (!mTenSecondStart) {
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
     * Restarts only the stage last recorded; 0 means no stage has run, so nothing starts. The
     * caller must have rebuilt the tasks first.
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
                break;
        }
    }

    /**
     * Builds the spinner dialog once, with the progress_dialog layout and no padding. Outside
     * touches do not cancel it, and the soft keyboard stays hidden.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View progressLayout = inflater.inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(progressLayout, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Showing sets a transparent window background and dims the screen behind the dialog; hiding
     * dismisses the same dialog.
     */
    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sends the upgrade request after an MQTT wake-up answer. A refusal is retried on the main
     * thread after 2 s while mMqttFailed is at most 2. Refusals one to three each schedule a
     * retry, so at most four requests go out, and the fourth refusal shows the failure layout.
     */
    private void mqttUpgrade() {
        mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // Answers can arrive after the screen is gone, so a destroyed activity ignores
                // them.
                if (isDestroyed())
                    return;

                if (result) {
                    showProgressDialog(false);
                    mUpdateStart = true;
                    resetUpgradeProgress();
                    initUITask();
                    startUITimer_1();
                    initApiTask();
                    startApiTask();
                } else {
                    if (mMqttFailed <= 2) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mqttUpgrade();
                            }
                        }, 1000 * 2);
                    } else
                        onFail();

                    // The refusal is counted before the delayed retry runs, so the next check sees
                    // the new value.
                    mMqttFailed++;
                }//end else
            }

            @Override
            public void onFail() {
                if (isDestroyed())
                    return;

                showProgressDialog(false);
                mUpdateStart = false;
                mLayoutDefault.setVisibility(View.INVISIBLE);
                mLayoutFailed.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Retry-layout counterpart of mqttUpgrade, called after the retry button's MQTT wake-up, with
     * the same four-request limit and 2 s spacing.
     */
    private void mqttFailedRetry() {
        mTestAPI.sendUpgradeFWRequest(mUid, mSendingCid, new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (isDestroyed())
                    return;

                if (result) {
                    showProgressDialog(false);
                    mUpdateStart = true;
                    resetUpgradeProgress();
                    initUITask();
                    startUITimer_1();
                    initApiTask();
                    startApiTask();
                } else {
                    if (mMqttFailed <= 2) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mqttFailedRetry();
                            }
                        }, 1000 * 2);
                    } else
                        onFail();

                    mMqttFailed++;
                }//end else
            }

            @Override
            public void onFail() {
                if (isDestroyed())
                    return;

                showProgressDialog(false);
                mUpdateStart = false;
                mLayoutDefault.setVisibility(View.INVISIBLE);
                mLayoutFailed.setVisibility(View.VISIBLE);
            }
        });
    }


}//end FirmwareUpgradeActivity
