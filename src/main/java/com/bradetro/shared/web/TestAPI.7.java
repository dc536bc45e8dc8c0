package com.bradetro.shared.web;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraAlertSettingData;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds form-encoded POST requests to the camera service and runs each one through
 * HttpPostCallbackAsyncTask. Every call returns early on a null callback and reports a null
 * response as a failure.
 */
public class TestAPI {
    private String TAG = TestAPI.class.getSimpleName();

    private static String host = "https://www.camera-service.example";
    private static String mGetSenseVitalChart = "camera_status/meters";
    private static String mSetSenseAlertSiren = "camera_status/control/siren";
    private static String mSetCameraAlertSetting = "camera_status/communication_alertype";
    private static String mSetCameraAlertSetting_v2 = "camera_status/communication_alertype_v2";
    private static String mPlanDays = "command_sending/pbdays_mobile_v2";

    /**
     * Result callback for calls whose failures carry no cause. onFail fires both for a null
     * response and for a failed or canceled task.
     */
    public interface TestAPICallback<T> {
        void onComplete(T result);
        void onFail();
    }

    // Callback whose onFail reports whether the request was canceled
    public interface TestAPICancelCallback<T> {
        void onComplete(T result);
        void onFail(boolean isCanceled);
    }

    public UUID getSenseVitalChart(final String uid, final String cid, final TestAPICancelCallback<JSONObject> callback) {
        // A null callback makes the call a no-op, and no request is built.
        if (callback == null) return null;

        HttpPost post = new HttpPost(linkurl(host, mGetSenseVitalChart));

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uid", uid));
        nvps.add(new BasicNameValuePair("sn", cid));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail(false);
        }

        try {
            // Reading the entity back only serves the log. UrlEncodedFormEntity is repeatable, so
            // the body is still sent intact.
            String params = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, params);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                // A null response is reported as a failure with isCanceled false, the same as any
                // failure that was not a cancel.
                if (response == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        });

        // Returns what executeByManager returns for this task. A null return means nothing was
        // sent because the callback was null.
        return task.executeByManager();
    }


    public void setSenseAlertSiren(final String uid, final String cid, final boolean temperature_enable, final boolean humidity_enable,
                                   final boolean brightness_enable, final boolean motion_enable, final boolean ad_enable,
                                   final boolean human_tracking_en, final boolean edge_human_en, final boolean edge_fall_en, final boolean dz_en_, final boolean edge_pet_tracking_en,
                                   final int sustain, final int volume, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        HttpPost post = new HttpPost(linkurl(host, mSetSenseAlertSiren));

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uid", uid));
        nvps.add(new BasicNameValuePair("sn", cid));
        // Each flag is sent as "1" or "0". The form order differs from the parameter order, with
        // pet_tracking before edge_human.
        nvps.add(new BasicNameValuePair("temperature", temperature_enable ? "1" : "0"));
        nvps.add(new BasicNameValuePair("humidity", humidity_enable ? "1" : "0"));
        nvps.add(new BasicNameValuePair("brightness", brightness_enable ? "1" : "0"));
        nvps.add(new BasicNameValuePair("motion", motion_enable ? "1" : "0"));
        nvps.add(new BasicNameValuePair("audio", ad_enable ? "1" : "0"));
        nvps.add(new BasicNameValuePair("human_tracking", human_tracking_en ? "1" : "0"));
        nvps.add(new BasicNameValuePair("pet_tracking", edge_pet_tracking_en ? "1" : "0"));
        nvps.add(new BasicNameValuePair("edge_human", edge_human_en ? "1" : "0"));
        nvps.add(new BasicNameValuePair("edge_fall", edge_fall_en ? "1" : "0"));
        nvps.add(new BasicNameValuePair("dz", dz_en_ ? "1" : "0"));
        // sustain and volume go out as decimal strings with no range check here.
        nvps.add(new BasicNameValuePair("sustain", String.valueOf(sustain)));
        nvps.add(new BasicNameValuePair("volume", String.valueOf(volume)));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                if (response == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                // TestAPICallback has no cancel flag, so a cancellation and any other failure
                // arrive here the same way.
                callback.onFail();
            }
        });

        task.executeByManager();
    }

    public void setCameraAlertSetting(final String uid, final String cid, final CameraAlertSettingData data, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        // uid and cid are given to linkurl instead of the form body. The only form field is
        // "data", which holds the whole alert object as a JSON string.
        HttpPost post = new HttpPost(linkurl(host, mSetCameraAlertSetting, uid, cid));

        List<NameValuePair> nvps = new ArrayList<>();
        JSONObject mainAlertData = new JSONObject();
        JSONObject temperatureData = new JSONObject();
        JSONObject humidityData = new JSONObject();
        JSONObject illuminationData = new JSONObject();
        try {
            // Every email flag is always present as 1 or 0, so the server receives the full set of
            // flags on each call.
            if (data.getMotionEnable()) mainAlertData.put("vmd_email", 1);
            else mainAlertData.put("vmd_email", 0);

            if (data.getAudioEnable()) mainAlertData.put("ad_email", 1);
            else mainAlertData.put("ad_email", 0);

            if (data.getOfflineEnable()) mainAlertData.put("offline", 1);
            else mainAlertData.put("offline", 0);

            if (data.getHtrackEnable()) mainAlertData.put("human_tracking_email", 1);
            else mainAlertData.put("human_tracking_email", 0);

            if (data.getPetTrackingEnable()) mainAlertData.put("edge_pet_tracking_email", 1);
            else mainAlertData.put("edge_pet_tracking_email", 0);

            if (data.getHdetectEnable()) mainAlertData.put("edge_human_email", 1);
            else mainAlertData.put("edge_human_email", 0);

            if (data.getTemperatureEnable()) mainAlertData.put("temperature_email", 1);
            else mainAlertData.put("temperature_email", 0);

            if (data.getHumidityEnable()) mainAlertData.put("humidity_email", 1);
            else mainAlertData.put("humidity_email", 0);

            if (data.getIlluminationEnable()) mainAlertData.put("brightness_email", 1);
            else mainAlertData.put("brightness_email", 0);

            if (data.getLowBatteryEnable()) mainAlertData.put("power_email", 1);
            else mainAlertData.put("power_email", 0);

            if (data.getCoverRemovedEnable()) mainAlertData.put("cover_email", 1);
            else mainAlertData.put("cover_email", 0);

            if (data.getMicrosdFailureEnable()) mainAlertData.put("sdcard_email", 1);
            else mainAlertData.put("sdcard_email", 0);

            if (data.getDoorBellEnable()) mainAlertData.put("knock_email", 1);
            else mainAlertData.put("knock_email", 0);

            if (data.getFallEnable()) mainAlertData.put("edge_fall_email", 1);
            else mainAlertData.put("edge_fall_email", 0);

            if (data.getDangerousZoneEnable()) mainAlertData.put("dz_email", 1);
            else mainAlertData.put("dz_email", 0);

            // Motion sensitivity is sent as 0 to 3 in this order. A value outside these four cases
            // leaves vmd_sen out.
            switch (data.getMotionSensitivity()) {
                case SENSITIVITY_LOW:
                    mainAlertData.put("vmd_sen", 0);
                    break;
                case SENSITIVITY_NORMAL:
                    mainAlertData.put("vmd_sen", 1);
                    break;
                case SENSITIVITY_HIGH:
                    mainAlertData.put("vmd_sen", 2);
                    break;
                case SENSITIVITY_CUSTOM:
                    mainAlertData.put("vmd_sen", 3);
                    break;
            }

            // Only LOW, NORMAL and HIGH are mapped. Any other audio sensitivity leaves ad_sen out
            // of the payload, while vmd_sen also accepts CUSTOM.
            switch (data.getAudioSensitivity()) {
                case SENSITIVITY_LOW:
                    mainAlertData.put("ad_sen", 0);
                    break;
                case SENSITIVITY_NORMAL:
                    mainAlertData.put("ad_sen", 1);
                    break;
                case SENSITIVITY_HIGH:
                    mainAlertData.put("ad_sen", 2);
                    break;
            }

            mainAlertData.put("vmd_thres", data.getMotionThresValue());
            mainAlertData.put("vmd_delay", data.getMotionDelayValue());

            // temperature
            temperatureData.put("lessthan", data.getTemperatureLowerValue());
            temperatureData.put("largerthan", data.getTemperatureHigherValue());
            if (data.getIsCelsius()) {
                temperatureData.put("unit", "c");

                // Going through String.valueOf keeps the float's short decimal form. 25.1f is sent
                // as 25.1, not as the widened double 25.100000381469727. No rounding happens in
                // this branch.
                String lower = String.valueOf(data.getTemperatureLowerValue());
                String higher = String.valueOf(data.getTemperatureHigherValue());
                double dLower = new BigDecimal(lower).doubleValue();
                double dHigher = new BigDecimal(higher).doubleValue();

                temperatureData.put("lessthan", dLower);
                temperatureData.put("largerthan", dHigher);
            } else {
                temperatureData.put("unit", "f");

                float lower = data.getTemperatureLowerValue();
                float higher = data.getTemperatureHigherValue();
                // Fahrenheit thresholds are converted to Celsius and rounded half up to one
                // decimal, so the temperature values sent are always in Celsius even though "unit"
                // says "f". For example 100°F gives (100 - 32) * 5 / 9 = 37.77..., sent as 37.8,
                // and 50°F gives 10.0. The arithmetic runs in float before the rounding.
                double dLower = new BigDecimal(((lower - 32f) * 5f / 9f)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                double dHigher = new BigDecimal(((higher - 32f) * 5f / 9f)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                temperatureData.put("lessthan", dLower);
                temperatureData.put("largerthan", dHigher);
            }

            mainAlertData.put("temperature", temperatureData);

            // humidity
            humidityData.put("lessthan", data.getHumidityLowerValue());
            humidityData.put("largerthan", data.getHumidityHigherValue());

            mainAlertData.put("humidity", humidityData);

            // illumination
            illuminationData.put("lessthan", data.getIlluminationLowerValue());
            illuminationData.put("largerthan", data.getIlluminationHigherValue());

            mainAlertData.put("brightness", illuminationData);

            // The low battery level is sent under the key "range".
            mainAlertData.put("range", data.getLowBatteryLevelValue());

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        DBLog.d(TAG, "setCameraAlertSetting data = " + mainAlertData.toString());
        nvps.add(new BasicNameValuePair("data", mainAlertData.toString()));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                if (response == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        });

        task.executeByManager();
    }


    /**
     * Sends the same alert payload as setCameraAlertSetting plus vmd_off and ad_off, to the v2
     * endpoint.
     */
    public void setCameraAlertSettingV2(final String uid, final String cid, final CameraAlertSettingData data, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        HttpPost post = new HttpPost(linkurl(host, mSetCameraAlertSetting_v2, uid, cid));

        List<NameValuePair> nvps = new ArrayList<>();
        JSONObject mainAlertData = new JSONObject();
        JSONObject temperatureData = new JSONObject();
        JSONObject humidityData = new JSONObject();
        JSONObject illuminationData = new JSONObject();
        try {
            if (data.getMotionEnable()) mainAlertData.put("vmd_email", 1);
            else mainAlertData.put("vmd_email", 0);

            if (data.getAudioEnable()) mainAlertData.put("ad_email", 1);
            else mainAlertData.put("ad_email", 0);

            if (data.getOfflineEnable()) mainAlertData.put("offline", 1);
            else mainAlertData.put("offline", 0);

            if (data.getHtrackEnable()) mainAlertData.put("human_tracking_email", 1);
            else mainAlertData.put("human_tracking_email", 0);

            if (data.getPetTrackingEnable()) mainAlertData.put("edge_pet_tracking_email", 1);
            else mainAlertData.put("edge_pet_tracking_email", 0);

            if (data.getHdetectEnable()) mainAlertData.put("edge_human_email", 1);
            else mainAlertData.put("edge_human_email", 0);

            if (data.getTemperatureEnable()) mainAlertData.put("temperature_email", 1);
            else mainAlertData.put("temperature_email", 0);

            if (data.getHumidityEnable()) mainAlertData.put("humidity_email", 1);
            else mainAlertData.put("humidity_email", 0);

            if (data.getIlluminationEnable()) mainAlertData.put("brightness_email", 1);
            else mainAlertData.put("brightness_email", 0);

            if (data.getLowBatteryEnable()) mainAlertData.put("power_email", 1);
            else mainAlertData.put("power_email", 0);

            if (data.getCoverRemovedEnable()) mainAlertData.put("cover_email", 1);
            else mainAlertData.put("cover_email", 0);

            if (data.getMicrosdFailureEnable()) mainAlertData.put("sdcard_email", 1);
            else mainAlertData.put("sdcard_email", 0);

            if (data.getDoorBellEnable()) mainAlertData.put("knock_email", 1);
            else mainAlertData.put("knock_email", 0);

            if (data.getFallEnable()) mainAlertData.put("edge_fall_email", 1);
            else mainAlertData.put("edge_fall_email", 0);

            if (data.getDangerousZoneEnable()) mainAlertData.put("dz_email", 1);
            else mainAlertData.put("dz_email", 0);

            switch (data.getMotionSensitivity()) {
                case SENSITIVITY_LOW:
                    mainAlertData.put("vmd_sen", 0);
                    break;
                case SENSITIVITY_NORMAL:
                    mainAlertData.put("vmd_sen", 1);
                    break;
                case SENSITIVITY_HIGH:
                    mainAlertData.put("vmd_sen", 2);
                    break;
                case SENSITIVITY_CUSTOM:
                    mainAlertData.put("vmd_sen", 3);
                    break;
            }

            switch (data.getAudioSensitivity()) {
                case SENSITIVITY_LOW:
                    mainAlertData.put("ad_sen", 0);
                    break;
                case SENSITIVITY_NORMAL:
                    mainAlertData.put("ad_sen", 1);
                    break;
                case SENSITIVITY_HIGH:
                    mainAlertData.put("ad_sen", 2);
                    break;
            }

            // Apart from the endpoint, these two keys are the only difference from the payload of
            // setCameraAlertSetting.
            mainAlertData.put("vmd_off", data.getMotionSenOff());
            mainAlertData.put("ad_off", data.getAudioSenOff());

            mainAlertData.put("vmd_thres", data.getMotionThresValue());
            mainAlertData.put("vmd_delay", data.getMotionDelayValue());

            // temperature
            temperatureData.put("lessthan", data.getTemperatureLowerValue());
            temperatureData.put("largerthan", data.getTemperatureHigherValue());
            if (data.getIsCelsius()) {
                temperatureData.put("unit", "c");

                // The string round trip sends 25.1f as 25.1 rather than its widened double value.
                String lower = String.valueOf(data.getTemperatureLowerValue());
                String higher = String.valueOf(data.getTemperatureHigherValue());
                double dLower = new BigDecimal(lower).doubleValue();
                double dHigher = new BigDecimal(higher).doubleValue();

                temperatureData.put("lessthan", dLower);
                temperatureData.put("largerthan", dHigher);
            } else {
                temperatureData.put("unit", "f");

                float lower = data.getTemperatureLowerValue();
                float higher = data.getTemperatureHigherValue();
                // Same Fahrenheit to Celsius conversion as setCameraAlertSetting, rounded half up
                // to one decimal: 100°F is sent as 37.8.
                double dLower = new BigDecimal(((lower - 32f) * 5f / 9f)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                double dHigher = new BigDecimal(((higher - 32f) * 5f / 9f)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                temperatureData.put("lessthan", dLower);
                temperatureData.put("largerthan", dHigher);
            }

            mainAlertData.put("temperature", temperatureData);

            // humidity
            humidityData.put("lessthan", data.getHumidityLowerValue());
            humidityData.put("largerthan", data.getHumidityHigherValue());

            mainAlertData.put("humidity", humidityData);

            // illumination
            illuminationData.put("lessthan", data.getIlluminationLowerValue());
            illuminationData.put("largerthan", data.getIlluminationHigherValue());

            mainAlertData.put("brightness", illuminationData);

            mainAlertData.put("range", data.getLowBatteryLevelValue());

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        DBLog.d(TAG, "setCameraAlertSetting data = " + mainAlertData.toString());
        nvps.add(new BasicNameValuePair("data", mainAlertData.toString()));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                if (response == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        });

        task.executeByManager();
    }

    /**
     * get plan days data
     */
    public void getPlanDays(String uid, String cid, final TestAPICallback<JSONObject> callback) {

        if (callback == null) return;
        String req = mPlanDays + "/?";

        // uid and cid are concatenated into the query string with no URL encoding, so they must
        // already be URL-safe. The value goes out under the name cid here, while the sensor calls
        // send it as sn.
        String info = "uid=" + uid;
        info += "&cid=" + cid;

        HttpPost post = new HttpPost(linkurl(host, req + info));

        List<NameValuePair> nvps = new ArrayList<>();
        // The session token is read from the global variable at call time. It is not passed in as
        // a parameter.
        nvps.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                if (response == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        });

        task.executeByManager();
    }

    // Visual Search
    public UUID getVisualSearchImageList(final String uid, final String cid, final long start, final long end, final String serverIP,
                                         final TestAPICancelCallback<JSONObject> callback)
    {
        if (callback == null) return null;

        String target = host;
        // serverIP must not be null. An empty string keeps the default host. Any other value sends
        // the request over HTTPS to that server on port 4443.
        if (serverIP.equals("")) {

        } else {
            target = String.format("https://%s:4443", serverIP);
        }

        HttpPost post = new HttpPost(linkurl(target, "onair/visual_search"));

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uid", uid));
        nvps.add(new BasicNameValuePair("cid", cid));
        nvps.add(new BasicNameValuePair("start", String.valueOf(start)));
        nvps.add(new BasicNameValuePair("end", String.valueOf(end)));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail(false);
        }

        try {
            // Logging the encoded form does not consume the repeatable entity.
            String params = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, params);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                if (response == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        });

        // Returns the value from executeByManager, or null when the callback was null.
        return task.executeByManager();
    }

    // Visual Search
    public UUID getVisualSearchAvailableDays(final String uid, final String cid, final String serverIP, final TestAPICancelCallback<JSONObject> callback)
    {
        if (callback == null) return null;

        String target = host;
        // An empty serverIP keeps the default host. Otherwise the request goes to serverIP on port
        // 4443, and null is not accepted.
        if (serverIP.equals("")) {

        } else {
            target = String.format("https://%s:4443", serverIP);
        }

        HttpPost post = new HttpPost(linkurl(target, "onair/recording_days"));

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uid", uid));
        nvps.add(new BasicNameValuePair("cid", cid));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail(false);
        }

        try {
            String params = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, params);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                if (response == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        });

        return task.executeByManager();
    }

    public void setTimeLineExport(final String uid, final String cid, final long start_time, final long end_time, final String watermark_type, final String serverIP,
                                  final TestAPICancelCallback<JSONObject> callback)
    {
        if (callback == null) return;

        String target = host;
        // An empty serverIP keeps the default host. Otherwise the request goes to serverIP on port
        // 4443.
        if (serverIP.equals("")) {

        } else {
            target = String.format("https://%s:4443", serverIP);
        }

        // Start and end arrive in milliseconds and are sent as whole seconds. Integer division
        // drops the remainder, so 90500 ms becomes 90.
        HttpPost post = new HttpPost(linkurl(target, "command_sending/export", uid, cid, Long.toString(start_time / 1000L), Long.toString(end_time / 1000L)));

        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("watermark", watermark_type));
        try {
            post.setEntity(new UrlEncodedFormEntity(nvps));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail(false);
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                DBLog.d(TAG, "setTimeLineExport onComplete");
                if (response == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG, "setTimeLineExport onFail isCanceled:" + isCanceled);

                callback.onFail(isCanceled);
            }
        });

        // Unlike the visual search calls, this method drops the value returned by
        // executeByManager.
        task.executeByManager();

    }

}
