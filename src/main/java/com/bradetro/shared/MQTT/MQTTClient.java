/*
 * Keeps one process-wide MQTT connection and uses it to wait for a camera's wake-up reply. The
 * connection runs over TLS on port 8883 to the host passed to init, and logs in as user "app" with
 * a token read from global state. init stores the ids and connects only when there is no client or
 * it is disconnected. connect rebuilds the client, arms a 15-second one-shot timer and then
 * connects. A matching JSON reply cancels the timer and fires onMqttGetResult; if the timer fires
 * first, it disconnects and fires onMqttFailed on the main thread. subscribe and publish use the
 * client directly, so they need a prior successful init.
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

public class MQTTClient {
    private static String TAG="MQTTClient";
    /**
     * Created on first getInstance call and then reused, so every caller shares the same client,
     * ids and timer.
     */
    private static  MQTTClient instance;
    private MqttClient mqttClient;
    private String mUid;
    private String mTokeid;
    private String mVsstkn;
    private String mVsId;
    private String mVsHost;
    /**
     * Non-null only while a timeout is armed; every cancel block nulls it together with
     * mMqttTimerTask, so code checks mMqttTimer alone before touching the task.
     */
    private Timer mMqttTimer;

    public interface Callback {
        public void onMqttGetResult();
        public void onMqttFailed();
    }
    /**
     * Static, so each setCallback replaces the listener for all callers; while null, results and
     * timeouts are only logged.
     */
    private  static Callback mCallback;
    private TimerTask mMqttTimerTask;

    /**
     * The token is copied from global state on each call, but a still-connected client is kept, so
     * new ids, host or token take effect only after a disconnect.
     */
    public void init(String  Uid,String Tokeid,String VsId,String VsHost) {
        mUid = Uid;
        mVsstkn = MyBradeTroGlobalVariable.gVsstkn;
        mTokeid = Tokeid;
        mVsId = VsId;
        mVsHost = VsHost;
        // Clears a timeout left by an earlier connect so it cannot report failure against the
        // connection kept or made below.
        if(mMqttTimer != null) {
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer=null;

        }
        if(mqttClient == null){
            connect();
        }
        else {
            if(!mqttClient.isConnected())
                connect();
        }
    }
    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized MQTTClient getInstance() {
        if (instance == null) {
            instance = new MQTTClient();
        }
        return instance;
    }
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Fields set by init must be present first. Any exception is caught and only logged. If it
     * comes from connect(options), the timer is already armed and onMqttFailed still follows after
     * 15 s; if it comes earlier, no callback is made.
     */
    public void connect() {
        String serverURI ="ssl://"+mVsHost+":8883";
        // For uid "U1" and tokeid "T9" the client id is "U1/T9".
        String clientID = String.format("%s/%s", mUid, mTokeid);
        String token = mVsstkn;
        try {
            // The old client is closed before being replaced; a failed close is logged and the
            // rebuild goes on.
            if(mqttClient != null) {
                try {
                    mqttClient.close();
                } catch (Exception e) {
                    DBLog.d(TAG, "Close failed: " + e.getMessage());
                }
            }
            mqttClient = new MqttClient(serverURI, clientID, new MemoryPersistence());
            mqttClient.setCallback(new MqttCallback(){


                public void connectionLost(Throwable cause) {
                    DBLog.d(TAG, "connectionLost = " + cause.getMessage());
                }

                // Runs on the MQTT client's own thread, so onMqttGetResult is not delivered on the
                // main thread. A payload that is not JSON makes the JSONObject constructor throw
                // out of this method.
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    String payload = new String(message.getPayload());
                    DBLog.d(TAG, "Message payload: " + payload);
                    JSONObject jsonObjectPayload = new JSONObject(payload);

                    // Two reply shapes count as success: {"cmd":"wakeup","errmsg":"ok"}, or any
                    // message without "cmd" whose "result" is "OK" (case-sensitive); other
                    // messages are logged or ignored.
                    if(jsonObjectPayload.has("cmd")){
                        String stringCmd = jsonObjectPayload.getString("cmd");
                        if(stringCmd.equals("wakeup")){
                            if(jsonObjectPayload.optString("errmsg").equals("ok")){
                                // The timer is cancelled before the callback so the pending
                                // timeout cannot also report failure for the same attempt.
                                if(mMqttTimer != null) {
                                    mMqttTimerTask.cancel();
                                    mMqttTimerTask = null;
                                    mMqttTimer.cancel();
                                    mMqttTimer.purge();
                                    mMqttTimer=null;
                                }
                                DBLog.d(TAG, "0 Camera wake-up successful");
                                if(mCallback != null){
                                    DBLog.d(TAG, "onMqttGetResult_0");
                                    mCallback.onMqttGetResult();
                                }


                            }else{
                                DBLog.d(TAG, "0 Camera wake-up failed with error: " + jsonObjectPayload.optString("errmsg"));
                            }
                        }
                    }else{
                        if(jsonObjectPayload.has("result")){
                            String stringResult = jsonObjectPayload.getString("result");
                            if(stringResult.equals("OK")){
                                if(mMqttTimer != null) {
                                    mMqttTimerTask.cancel();
                                    mMqttTimerTask = null;
                                    mMqttTimer.cancel();
                                    mMqttTimer.purge();
                                    mMqttTimer=null;
                                }
                                DBLog.d(TAG, "1 Camera wake-up successful");
                                if(mCallback != null){
                                    DBLog.d(TAG, "onMqttGetResult_1");
                                    mCallback.onMqttGetResult();
                                }

                            }
                            else{
                                DBLog.d(TAG, "1 Camera wake-up failed");
                            }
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
            // With a clean session the broker keeps no subscriptions between connections, so
            // topics must be subscribed again after each connect.
            options.setCleanSession(true);
            // 設定連接心跳間隔為30秒，防止因無數據傳輸而導致連接中斷
            options.setKeepAliveInterval(30);
            if(mMqttTimer != null) {
                mMqttTimerTask.cancel();
                mMqttTimerTask = null;
                mMqttTimer.cancel();
                mMqttTimer.purge();
                mMqttTimer=null;
            }
            // Armed before mqttClient.connect, which blocks, so the 15 seconds cover both
            // connecting and waiting for the wake-up reply.
            mMqttTimer = new Timer();
            mMqttTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread; the work is posted to the main looper so
                    // onMqttFailed and disconnect run there.
                    Handler handler = new Handler(Looper.getMainLooper());
                    final TimerTask task = this;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the task was cancelled or replaced by a newer connect between
                            // firing and this post running, the field no longer matches and this
                            // stale timeout does nothing.
                            if(mMqttTimerTask != task)
                                return;
                            DBLog.d(TAG, "TimeOut 15s");
                            // disconnect also nulls mqttClient, so the next init builds a fresh
                            // client.
                            disconnect();
                            if(mCallback!= null)
                                mCallback.onMqttFailed();
                        }
                    });
                }
            };
            mMqttTimer.schedule(mMqttTimerTask, 15000);
            mqttClient.connect(options);
            DBLog.d(TAG, "Connected to the broker, isConnected=" + mqttClient.isConnected());

        } catch (Exception e) {
            e.printStackTrace();
            DBLog.d(TAG, "Exception = " + e.getMessage());
        }

    }
    /**
     * With no client, the call throws a NullPointerException, which the catch turns into a
     * "Subscription failed" log line.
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
        if (mqttClient == null) {
            return false;
        }
        return mqttClient.isConnected();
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
     * Can be called with nothing open: it clears any timer and returns early when there is no
     * client.
     */
    public void disconnect() {

        if(mMqttTimer != null) {
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer=null;
        }

        if(mqttClient == null){
            return;
        }
        try {
            DBLog.d(TAG, "Disconnected from the broker");
            // Disconnect only when connected, but always close and drop the client, so isConnected
            // then returns false and init reconnects.
            if(mqttClient.isConnected())
                mqttClient.disconnect();
            mqttClient.close();
            mqttClient = null;
        } catch (Exception e) {
            DBLog.d(TAG, "Disconnect failed: " + e.getMessage());
        }
    }
}
