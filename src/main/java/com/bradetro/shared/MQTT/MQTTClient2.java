/*
 * Per-instance MQTT client that waits for a camera's wake-up reply. It connects over TLS on port
 * 8883 as user "app", using a token read from global state, and applies a 15-second timeout. init
 * stores the ids, clears any timeout, and reconnects only when there is no connected client.
 * connect arms the timeout through startTimeoutTimer and then blocks connecting. A matching JSON
 * reply cancels the timer and fires onMqttGetResult; an expired timer disconnects and fires
 * onMqttFailed on the main thread. Timer fields are changed only under the instance lock.
 */
package com.bradetro.shared.MQTT;

import android.os.Handler;
import android.os.Looper;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * Not a singleton: each instance owns its own client, timer and callback.
 */
public class MQTTClient2 {
	
	private MqttClient mqttClient;
	private String mUid;
	private String mTokeid;
	private String mVsstkn;
	private String mVsId;
	private String mVsHost;
	private Timer mMqttTimer;
	private TimerTask mMqttTimerTask;
	private String TAG = "MQTTClient2";
	
	public interface Callback {
        void onMqttGetResult();
        void onMqttFailed();
    }
	
	/**
	 * Per instance; while null, outcomes are only logged.
	 */
	private Callback mCallback;
	
	public void init(String Uid, String Tokeid, String VsId, String VsHost) {
        mUid = Uid;
        mVsstkn = MyBradeTroGlobalVariable.gVsstkn;
        mTokeid = Tokeid;
        mVsId = VsId;
        mVsHost = VsHost;
        cancelTimer();
        // A connected client is kept as is. A disconnected one is closed first, so connect can
        // replace it without leaving the old one open.
        if (mqttClient == null || !mqttClient.isConnected()) {
            if (mqttClient != null) {
                try {
                    mqttClient.close();
                } catch (Exception e) {
                    DBLog.d(TAG, "Close failed: " + e.getMessage());
                }
            }
            connect();
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Needs init to have set host, ids and token. Exceptions are only logged; one thrown by
     * connect(options) comes after the timer is armed, so onMqttFailed still follows.
     */
    public void connect() {
        String serverURI = "ssl://" + mVsHost + ":8883";
        String clientID = String.format("%s/%s", mUid, mTokeid);
        String token = mVsstkn;

        try {
            mqttClient = new MqttClient(serverURI, clientID, new MemoryPersistence());
            mqttClient.setCallback(new MqttCallback() {

                public void connectionLost(Throwable cause) {
                    DBLog.d(TAG, "connectionLost = " + cause.getMessage());
                }

                // Runs on the client's callback thread. Success is {"cmd":"wakeup","errmsg":"ok"},
                // or a message without "cmd" whose "result" is "OK"; a non-JSON payload throws out
                // of this method.
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    String payload = new String(message.getPayload());
                    DBLog.d(TAG, "Message payload: " + payload);
                    JSONObject json = new JSONObject(payload);

                    if (json.has("cmd")) {
                        String cmd = json.getString("cmd");
                        if ("wakeup".equals(cmd)) {
                            if ("ok".equals(json.optString("errmsg"))) {
                                // Cancelling before the callback keeps the pending timeout from
                                // also reporting failure.
                                cancelTimer();
                                DBLog.d(TAG, "0 Camera wake-up successful");
                                if (mCallback != null) {
                                    mCallback.onMqttGetResult();
                                }
                            } else {
                                DBLog.d(TAG, "0 Camera wake-up failed: " + json.optString("errmsg"));
                            }
                        }
                    } else if (json.has("result")) {
                        String result = json.getString("result");
                        if ("OK".equals(result)) {
                            cancelTimer();
                            DBLog.d(TAG, "1 Camera wake-up successful");
                            if (mCallback != null) {
                                mCallback.onMqttGetResult();
                            }
                        } else {
                            DBLog.d(TAG, "1 Camera wake-up failed");
                        }
                    }
                }

                public void deliveryComplete(IMqttDeliveryToken token) {
                    DBLog.d(TAG, "deliveryComplete : " + token);
                }
            });

            MqttConnectOptions options = new MqttConnectOptions();
            options.setUserName("app");
            options.setPassword(token.toCharArray());
            options.setCleanSession(true);
            options.setKeepAliveInterval(30);
            // Armed before the blocking connect, so the 15 s budget covers connecting and the
            // reply.
            startTimeoutTimer();
            mqttClient.connect(options);
            DBLog.d(TAG, "Connected to the broker, isConnected=" + mqttClient.isConnected());

        } catch (Exception e) {
            e.printStackTrace();
            DBLog.d(TAG, "Exception = " + e.getMessage());
        }
    }

    /**
     * Without a client the NullPointerException is caught and logged as a failed subscription.
     */
    public void subscribe(String topic, int qos) {
        try {
            DBLog.d(TAG, "Subscribed to topic: " + topic);
            mqttClient.subscribe(topic, 2);
        } catch (Exception e) {
            DBLog.d(TAG, "Subscription failed: " + e.getMessage());
        }
    }

    public boolean isConnected() {
        return mqttClient != null && mqttClient.isConnected();
    }

    public void publish(String topic, String message, int qos, boolean retained) {
        try {
            DBLog.d(TAG, "Message published to topic: " + topic);
            MqttMessage mqttMessage = new MqttMessage(message.getBytes());
            mqttMessage.setQos(1);
            mqttMessage.setRetained(retained);
            mqttClient.publish(topic, mqttMessage);
        } catch (Exception e) {
            DBLog.d(TAG, "Publish failed: " + e.getMessage());
        }
    }

    /**
     * Clears the timer first, then disconnects if connected, always closes and drops the client;
     * returns early when none exists.
     */
    public void disconnect() {
        cancelTimer();

        if (mqttClient == null) {
            return;
        }
        try {
            if (mqttClient.isConnected()) {
                mqttClient.disconnect();
            }
            mqttClient.close();
            mqttClient = null;
            DBLog.d(TAG, "Disconnected from the broker");
        } catch (Exception e) {
            DBLog.d(TAG, "Disconnect failed: " + e.getMessage());
        }
    }

    /**
     * Synchronized with startTimeoutTimer and the timeout check, so task and timer are nulled as a
     * pair and a repeat call does nothing.
     */
    private synchronized void cancelTimer() {
        if (mMqttTimer != null) {
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

    /**
     * Cancels any earlier timer first, so at most one timeout is armed per instance.
     */
    private synchronized void startTimeoutTimer() {
        cancelTimer();
        mMqttTimer = new Timer();
        mMqttTimerTask = new TimerTask() {
            @Override
            public void run() {
                final TimerTask task = this;
                // Timer threads cannot touch the UI, so the outcome is handled on the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The check and clear hold the same lock as cancelTimer, so a cancel or
                    // restart cannot slip between them. A stale task whose field was replaced or
                    // nulled exits silently.
                    synchronized (MQTTClient2.this) {
                        if (mMqttTimerTask != task) {
                            return;
                        }
                        // Clearing the fields here makes the cancelTimer inside disconnect a
                        // no-op.
                        cancelTimer();
                    }
                    DBLog.d(TAG, "TimeOut 15s");
                    disconnect();
                    if (mCallback != null) mCallback.onMqttFailed();
                });
            }
        };
        mMqttTimer.schedule(mMqttTimerTask, 15000);
    }
}
