package com.bradetro.shared;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.custom.ActivityZoneRegionsItem.VmdMaskRegions;
import com.bradetro.shared.custom.CameraAlertSettingData;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.web.TestAPI.TestAPICallback;
import com.bradetro.shared.web.TestAPI.TestAPICancelCallback;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the edited alert settings for one camera to the server. Which requests go out, and in what
 * order, depends on mBradeTroType and, for some models, on substrings of the serial number mSN.
 */
public class SetAlertSendingFragment extends Fragment {

    /**
     * Overall result of one save. The request chains in updateWebSetting move it from
     * STATUS_WAIT_RESULT to STATUS_FAILED or STATUS_SUCCEED.
     */
    private enum SETTING_STATUS {
        STATUS_NONE,
        STATUS_WAIT_RESULT,
        STATUS_FAILED,
        STATUS_SUCCEED,
    }

    private TestAPI mTestAPI = new TestAPI();
    MyBradeTroGlobalVariable gAppDataMgr;

    private String mUid;

    private String mSN;
    private int mAlertDz;
    private String mDzPoints;
    private String mDzRegion;
    private boolean mIsDzOn;
    private int mPirMode;
    private String mAlertVmdMaskRegions;
    private int mAlertVmdMask;
    private String mAlertVmdMaskConfig;
    private String mCid;
    private ActivityZoneRegionsItem mItemSend;
    /**
     * Guards the writes to mAllStatus that the request callbacks make.
     */
    private final Object mLock = new Object();
    private SETTING_STATUS mAllStatus;
    /**
     * Set by the first call to updateWebSetting. While it is true, later calls return without
     * sending anything.
     */
    private boolean mIsProcessing = false;

    private BRADETRO_TYPE mBradeTroType;

    private Timer mMqttTimer = null;
    private TimerTask mMqttTimerTask = null;
    private String mVsToken;
    private String mVsId;
    /**
     * Stays 0 until the first MQTT result of the current wakeup tick, so repeated results call
     * mqttSetCameraAlertSetting only once.
     */
    private int mMqttCallback;
    private int mMqttFailed;
    private String mVsHost;
    /**
     * When true, the activity zone update is sent even if the regions and mask are unchanged, and
     * it carries vmd_mask "0".
     */
    private boolean mResetActivityZone;
    /**
     * The origin fields hold the values the screen started from. Each chain compares against them
     * and sends only the parts that changed.
     */
    private int mOriginAlertDz;
    private int mPirModeOrigin;
    private String mAlertVmdMaskRegionsOrigin;
    private int mOriginAlertVmdMask;
    private CameraAlertSettingData mCameraAlertSettingData = new CameraAlertSettingData();
    /**
     * Compared with mCameraAlertSettingData through their Gson JSON, so a difference in any
     * serialized field counts as a change.
     */
    private CameraAlertSettingData mCameraAlertSettingDataOrigin = new CameraAlertSettingData();

    /**
     * Issues every setting request for the current camera once. The per-category updates go first.
     * Then one model-specific chain runs and ends by writing mAllStatus, and finally the status
     * check timer starts. The SOLO_3, SOLO_ECO and PANO3 paths instead post message 2 to mHandler
     * and return when nothing changed; in that case the timer is not started.
     */
    private void updateWebSetting() {
        // Re-entry guard: a second call made while a save is under way sends nothing.
        if (!mIsProcessing) {
            mIsProcessing = true;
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
            // SWB007 is matched case-sensitively here, while the serial checks further down
            // upper-case mSN first. mSN must be non-null by this point.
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
            // Reset before the model-specific chains below are started. Those chains are what move
            // it to SUCCEED or FAILED.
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
            // The serial is upper-cased first, so lower-case serials match these prefixes too.
            if (mSN.toUpperCase().contains("SWB013") || mSN.toUpperCase().contains("SWB014") || mSN.toUpperCase().contains("SWP012") || mSN.toUpperCase().contains("SWP013")) {
                updateWebMicrosdFailureSetting();
            }
            // SOLO_2 and RING_2 are woken over HTTP first. Alert settings go out only after the
            // wakeup reply's err_msg is "success". The motion mask follows only if its value
            // changed.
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
                                                                        // onFail(false) is this callback's own method. A
                                                                        // reply other than "ok", or an unreadable one,
                                                                        // therefore ends as STATUS_FAILED, just like a
                                                                        // failed request.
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
                                                    // Resolves to this callback's own onFail, so a res
                                                    // other than 1 ends the chain as STATUS_FAILED.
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
                                    // Calls the wakeup callback's onFail, so the chain ends as
                                    // STATUS_FAILED without sending settings.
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
                // SOLO_3 and SOLO_ECO are reached over MQTT instead. A wakeup is published
                // repeatedly, and the alert settings are sent from onMqttGetResult once the camera
                // answers.
                Gson gson = new Gson();
                String alert_new =   gson.toJson(mCameraAlertSettingData);
                String alert_origin =  gson.toJson(mCameraAlertSettingDataOrigin);
                // Nothing needs sending when the settings and PIR mode are unchanged and either of
                // these holds. First: an activity zone camera has no regions and an original mask
                // of 0. Second: the regions string and mask both match their originals. In that
                // case message 2 is posted and the method returns.
                if (alert_new.equals(alert_origin) && mPirMode == mPirModeOrigin) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(mAlertVmdMaskRegions);
                    } catch (JSONException e) {
                        // mAlertVmdMaskRegions must hold a JSON object. Otherwise the save aborts
                        // with a RuntimeException before any request is sent.
                        throw new RuntimeException(e);
                    }
                    // A missing "regions" key and an empty array both count as no regions.
                    JSONArray jsonArray = obj.optJSONArray("regions");
                    if (gAppDataMgr.checkIsActivityZoneType(mSN) && (jsonArray == null || jsonArray.length() == 0) && mOriginAlertVmdMask == 0 ) {
                        mHandler.sendMessage(mHandler.obtainMessage(2));
                        return;
                    }else {
                        if (mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) && mAlertVmdMask == mOriginAlertVmdMask) {
                            mHandler.sendMessage(mHandler.obtainMessage(2));
                            return;
                        }
                    }
                }
                // The previous wakeup loop is cancelled first, so only one timer ever publishes at
                // a time.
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
                        // Reconnects before each publish if the client is not connected.
                        if (!MQTTClient.getInstance().isConnected()) {
                            MQTTClient.getInstance().init(mUid, gAppDataMgr.getTokenId(), mVsId, mVsHost);
                        }
                        mMqttCallback = 0;
                        mMqttFailed = 0;
                        MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                            @Override
                            public void onMqttGetResult() {
                                // The first result stops the loop, so no further wakeups are
                                // published after the camera answers.
                                if (mMqttTimer != null) {
                                    mMqttTimerTask.cancel();
                                    mMqttTimerTask = null;
                                    mMqttTimer.cancel();
                                    mMqttTimer.purge();
                                    mMqttTimer = null;
                                }
                                // mMqttCallback is reset on every tick. This check therefore only
                                // suppresses repeat results that arrive for the same tick.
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
                        // The two topics differ only in the direction segment. With mVsId "v1",
                        // mUid "u7" and mSN "s9", commands go to "/v1/api/app/cam/u7/s9" and
                        // replies are expected on "/v1/api/cam/app/u7/s9".
                        final String publish_topic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                        final String subscribe_topic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);
                        // QoS 1 is MQTT at-least-once delivery, so the camera may receive the same
                        // wakeup more than once.
                        final int qos = 1;
                        JSONObject json = new JSONObject();
                        try {
                            json.put("cmd", "wakeup");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Skips only this tick. The timer keeps running and tries again 5
                            // seconds later.
                            return;
                        }
                        final String payload = json.toString();
                        MQTTClient.getInstance().publish(publish_topic, payload, qos, false);
                        MQTTClient.getInstance().subscribe(subscribe_topic, qos);
                    }
                };
                // The first run happens at once (delay 0), then every 5000 ms until the timer is
                // cancelled.
                mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
            }else if (mBradeTroType == BRADETRO_TYPE.BRADETRO_PANO3) {
                // For PANO3, the early-return check looks only at the alert settings and the
                // activity zone values.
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
                        mHandler.sendMessage(mHandler.obtainMessage(2));
                        return;
                    }else {
                        if (mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) && mAlertVmdMask == mOriginAlertVmdMask) {
                            mHandler.sendMessage(mHandler.obtainMessage(2));
                            return;
                        }
                    }
                }
                // The settings request is sent only when the settings changed. Either way, the
                // next step is the same: a changed PIR mode goes to apiVideoCheck, otherwise the
                // activity zone is checked.
                if (!alert_new.equals(alert_origin)) {
                    mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject response) {
                            try {
                                if (response.getInt("res") == 1) {
                                    // When the PIR mode changed, apiVideoCheck is called and no
                                    // zone update is sent from this branch.
                                    if(mPirMode != mPirModeOrigin){
                                        apiVideoCheck();
                                    } else {
                                        // The zone update is skipped only when the regions string
                                        // and mask are unchanged and no reset was requested.
                                        if (mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) && !mResetActivityZone && mAlertVmdMask == mOriginAlertVmdMask){
                                            synchronized (mLock) {
                                                mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                            }
                                        }else {
                                            Gson mgson = new Gson();
                                            // The regions are sent as parsed here even when a
                                            // reset forces vmd_mask to "0".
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
                    // Same PIR and zone handling as after a successful settings request above,
                    // without sending the settings.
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
                // SOLO_PRO goes through the same steps as the general branch below: settings
                // first, then the motion mask if its value changed.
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
                mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData, new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject response) {
                        try {
                            if (response.getInt("res") == 1) {
                                // The mask and mAlertVmdMaskConfig are sent only when the mask
                                // value differs from the original. Otherwise the settings reply
                                // alone decides success.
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
                                                // This endpoint's "res" is compared as the string
                                                // "1", where the settings reply is read with getInt.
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
            // Reached by every path that did not return early after posting message 2.
            startCheckWebAPIStatusTimer();
        }
    }
}
