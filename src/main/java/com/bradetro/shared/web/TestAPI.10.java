package com.bradetro.shared.web;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.task.HttpGetCallbackAsyncTask;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method sends one request and reports back through TestAPICallback. Most methods
 * return without sending anything when given a null callback.
 */
public class TestAPI {
    static private String mWakeupCamera = "v1/solo2_wakeup";
    static private String mGetCameraVSHostAndToken = "camera_status/get_sn_operation_info";
    static private String host = "https://www.cloud-camera.example";
    static private String mCheckSoloProPair = "account/solopro_uid_sn_pair_check";
    static private String mGetLatestSoloPro = "camera_status/get_latest_solopro_sn_by_uid";
    static private String mLivesn = "command_sending/setup_live_vca_v2";
    static private String mSwitchBSMode = "camera_status/switch_solo_pro_mode";
    static private String mSetHumanTrack = "ptzcontrol/human_tracking";
    static private String mSetPetTrack = "ptzcontrol/pet_tracking";
    static private String mSetLullaby = "camera_status/send_lullaby_cmd";
    static private String mSetLullabySchedule = "camera_status/update_lullaby_schedule";
    static private String mGetAppVersion = "evntproc/index";
    static private String mUploadP2pOrRelay = "evntproc/report_p2p_type";
    static private String mSetNotificationRead = "command_sending/update_read_time";
    static private String mGetNotificationList_noContent = "command_sending/get_maintenance_list_without_content";
    static private String mGetNotificationList_content = "command_sending/get_maintenance_list_content_mlid";

    /**
     * The callers' onFail carries no reason, so an aborted task, a network failure and a null
     * result all look the same to the caller.
     */
    public interface TestAPICallback<T> {
        void onComplete(T object);
        void onFail();
    }

    public void switchBSMode(String uid, String gwsn, final TestAPICallback<JSONObject> callback) {
        // A null callback returns before any request is built, so nothing is sent without a
        // listener.
        if (callback == null) {
            return;
        }

        HttpPost httpPost = new HttpPost(linkurl(host, mSwitchBSMode));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            nameValuePairs.add(new BasicNameValuePair("uid", uid));
            nameValuePairs.add(new BasicNameValuePair("gwsn", gwsn));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // A null result is reported through onFail, so onComplete only ever
                        // receives a non-null JSONObject.
                        if (result != null) {
                            callback.onComplete(result);
                        }else
                            callback.onFail();
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void checkSoloProPair(String uid, String sn, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // uid and sn are appended as path segments, so this POST carries no body.
        String url = linkurl(host, mCheckSoloProPair) + "/" + uid + "/" + sn;
        HttpPost httpPost = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            callback.onComplete(result);
                        }else
                            callback.onFail();
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void getLatestSoloProInfo(String uid, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        HttpPost httpPost = new HttpPost(linkurl(host, mGetLatestSoloPro));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            nameValuePairs.add(new BasicNameValuePair("uid", uid));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            callback.onComplete(result);
                        }else
                            callback.onFail();
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void getNotificationList_noContent(final TestAPICallback<JSONArray> callback){
        if (callback == null) {
            return;
        }

        HttpPost httpPost = new HttpPost(linkurl(host, mGetNotificationList_noContent));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The token is read from MyBradeTroGlobalVariable.gVsstkn at the moment this method runs. A
        // token set later does not affect a request already built.
        nameValuePairs.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            // No charset is passed here, so UrlEncodedFormEntity uses its own default, unlike the
            // calls that pass HTTP.UTF_8.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
                    @Override
                    public void onComplete(JSONArray result) {
                        // A null array goes to onFail. An empty array still reaches onComplete.
                        if (result == null) {
                            callback.onFail();
                            return;
                        }

                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void getNotificationList_Content(int mlid,String lang, final TestAPICallback<Object> callback){
        if (callback == null) {
            return;
        }
        // mlid and lang travel in the query string, while the token goes in the form body.
        String url = mGetNotificationList_content + "?mlid=" + mlid + "&lang=" + lang;
        HttpPost httpPost = new HttpPost(linkurl(host,url));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
        }

        // The result is typed Object and passed through unchanged. Only a null result is turned
        // into onFail.
        new HttpPostCallbackAsyncTask(httpPost,false,true,
                new HttpPostCallbackAsyncTask.Callback<Object>() {
                    @Override
                    public void onComplete(Object result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void setNotificationRead(String mlid,String read, final TestAPICallback<JSONObject> callback){
        if (callback == null) {
            return;
        }

        HttpPost httpPost = new HttpPost(linkurl(host, mSetNotificationRead));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The field name "Mlid" is sent exactly as written, capital M included. Changing its case
        // sends a different field.
        nameValuePairs.add(new BasicNameValuePair("Mlid", mlid));
        nameValuePairs.add(new BasicNameValuePair("read", read));
        nameValuePairs.add(new BasicNameValuePair("vsstkn",MyBradeTroGlobalVariable.gVsstkn));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject json) {

                        if (json == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(json);
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void wakeUpCamera(String uid, String sn, String token, String ip,
                             final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // Wake-up calls go straight to the given ip on port 2686, not to the shared host. The
        // token is sent as a Bearer Authorization header instead of a form field.
        String cloudHost = "https://" + ip + ":2686";
        // uid and sn become path segments, and the only body-free parameter is the timeout query
        // value.
        String url = linkurl(cloudHost, mWakeupCamera) + "/" + uid + "/" + sn + "?timeout=10";
        HttpPost httpPost = new HttpPost(url);

        httpPost.addHeader("Authorization", "Bearer " + token);

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            callback.onComplete(result);
                        }else
                            callback.onFail();
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    /**
     * This method is identical to wakeUpCamera except for the query parameter timeout=5 instead of
     * timeout=10.
     */
    public void wakeUpCamera5sec(String uid, String sn, String token, String ip,
                             final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        String cloudHost = "https://" + ip + ":2686";
        String url = linkurl(cloudHost, mWakeupCamera) + "/" + uid + "/" + sn + "?timeout=5";
        HttpPost httpPost = new HttpPost(url);

        httpPost.addHeader("Authorization", "Bearer " + token);

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            callback.onComplete(result);
                        }else
                            callback.onFail();
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    /**
     * This method sends the same wake-up path and timeout query as pre_wakeUpCamera, but with
     * DELETE instead of POST. Each call builds a new OkHttpClient and uses OkHttp directly rather
     * than the async task used elsewhere.
     */
    public void sleepCamera(String uid, String sn, String token, String ip,
                            final TestAPICallback<String> callback) {
        OkHttpClient client;
        client = new OkHttpClient().newBuilder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(10000, TimeUnit.SECONDS) // connect timeout
                .readTimeout(10000, TimeUnit.SECONDS) // socket timeout
                .writeTimeout(10000,TimeUnit.SECONDS)
                .build();

        String token2 = "Bearer " + token;
        RequestBody formBody = new FormBody.Builder().build();
        String url2 = "https://" + ip + ":2686/v1/solo2_wakeup/" + uid + "/" + sn + "?timeout=10";

        Request request2 = new Request.Builder()
                .url(url2)
                .delete(formBody)
                .addHeader("Authorization", token2)
                .build();
        Call call2 = client.newCall(request2);
        // enqueue runs the call asynchronously, and both OkHttp callbacks run on an OkHttp worker
        // thread, not the caller's thread. Any UI work in the TestAPICallback must be posted back
        // by the caller.
        call2.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP reply, including 4xx and 5xx, so the caller
                // gets the raw body text whatever the status. string() reads the body once and
                // closes it.
                callback.onComplete(response.body().string());
            }
        });
    }

    /**
     * This method matches sleepCamera except that it uses POST. The hard-coded path must stay in
     * step with mWakeupCamera, which wakeUpCamera uses for the same endpoint.
     */
    public void pre_wakeUpCamera(String uid, String sn, String token, String ip,
                             final TestAPICallback<String> callback) {
        OkHttpClient client;
        client = new OkHttpClient().newBuilder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(10000, TimeUnit.SECONDS) // connect timeout
                .readTimeout(10000, TimeUnit.SECONDS) // socket timeout
                .writeTimeout(10000,TimeUnit.SECONDS)
                .build();

        String token2 = "Bearer " + token;
        RequestBody formBody = new FormBody.Builder().build();
        String url2 = "https://" + ip + ":2686/v1/solo2_wakeup/" + uid + "/" + sn + "?timeout=10";

        Request request2 = new Request.Builder()
                .url(url2)
                .post(formBody)
                .addHeader("Authorization", token2)
                .build();
        Call call2 = client.newCall(request2);
        call2.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callback.onComplete(response.body().string());
            }
        });
    }

    public void getCameraVSHostAndToken(String sn, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        HttpPost httpPost = new HttpPost(linkurl(host, mGetCameraVSHostAndToken));

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        try {
            // sn is the only form field, so this request carries no account token.
            nameValuePairs.add(new BasicNameValuePair("sn", sn));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    callback.onFail();
                    return;
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isAborted) {
                callback.onFail();
            }

        }).executeByManager();
    }

    public void setHumanTrack(String uid, String sn, int mode, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // mode is sent as the last path segment after uid and sn, with no form body.
        String url = linkurl(host, mSetHumanTrack) + "/" + uid + "/" + sn + "/" + mode;
        HttpPost httpPost = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            try {
                                // A "result" of 0 or above counts as success and any negative
                                // value goes to onFail. A missing or non-integer "result" throws
                                // JSONException, which also ends in onFail.
                                if(result.getInt("result") >= 0)
                                    callback.onComplete(result);
                                else
                                    callback.onFail();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFail();
                            }
                        }
                        else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void setPetTrack(String uid, String sn, int mode, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // This request has the same path layout as setHumanTrack, but it goes to the pet tracking
        // endpoint.
        String url = linkurl(host, mSetPetTrack) + "/" + uid + "/" + sn + "/" + mode;
        HttpPost httpPost = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            try {
                                // The rule here is the same as in setHumanTrack. Only a
                                // non-negative integer "result" reaches onComplete.
                                if(result.getInt("result") >= 0)
                                    callback.onComplete(result);
                                else
                                    callback.onFail();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFail();
                            }
                        }
                        else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void getAppVersion(final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // This POST carries no parameters and no body.
        HttpPost httpPost = new HttpPost(linkurl(host, mGetAppVersion));

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            callback.onComplete(result);
                        }else
                            callback.onFail();
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    public void uploadP2pOrRelay(int value, final TestAPICallback<JSONObject> callback){
        if (callback == null){
            return;
        }

        // Calendar.set here changes only hour, minute and second. MILLISECOND keeps the current
        // clock value, so the division by 1000 below is what drops the leftover milliseconds.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long currentTime_msec = calendar.getTimeInMillis();
        long currentTime_sec =  currentTime_msec/1000;
        //取滿一天
        long currentTime_day = currentTime_sec - (currentTime_sec % (60 * 60  * 24));

        HttpPost httpPost = new HttpPost(linkurl(host, mUploadP2pOrRelay));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        String p2pstr = null,relaystr = null;
        // Values 1 and 3 both report p2p=1, relay=0, and value 2 reports p2p=0, relay=1. Any other
        // value leaves both strings null, and they are still added as fields below.
        switch (value){
            case 1:
            case 3:
                p2pstr = "1";
                relaystr = "0";
                break;
            case 2:
                p2pstr = "0";
                relaystr = "1";
                break;
            default:
                break;
        }

        nameValuePairs.add(new BasicNameValuePair("time", String.valueOf(currentTime_day)));
        nameValuePairs.add(new BasicNameValuePair("p2p", p2pstr));
        nameValuePairs.add(new BasicNameValuePair("relay", relaystr));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (result != null) {
                            callback.onComplete(result);
                        }else
                            callback.onFail();
                    }

                    @Override
                    public void onFail(boolean isAborted) {
                        callback.onFail();
                    }

                }).executeByManager();
    }

    /**
     * This call is fire-and-forget: it takes no callback, and both outcomes of the task are
     * ignored.
     */
    public void sendLivesn(String sn, String uid, String cName) {

        String url = sn + "?uid=" + uid +"&cid=" + cName;
        HttpPost httpPost = new HttpPost(linkurl(host,mLivesn, url));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(httpPost,
                new HttpPostCallbackAsyncTask.Callback<String>() {
                    @Override
                    public void onComplete(String result) {

                    }

                    @Override
                    public void onFail(boolean isAborted) {

                    }

                }).executeByManager();
    }

    public void setLullaby(String sn, String key, String value, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        HttpPost httpPost = new HttpPost(linkurl(host,mSetLullaby));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sn", sn));
        nameValuePairs.add(new BasicNameValuePair("key", key));
        nameValuePairs.add(new BasicNameValuePair("value", value));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // A null result ends here in onFail and nothing further runs for this reply.
                if (result == null) {
                    callback.onFail();
                    return;
                }

                try {
                    if (result == null || result.equals("failed")) {
                        callback.onFail();
                    }
                    ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isAborted) {
                callback.onFail();
            }

        }).executeByManager();
    }

    public void setLullabyControl(String sn, String value, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        HttpPost httpPost = new HttpPost(linkurl(host,mSetLullaby));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sn", sn));
        nameValuePairs.add(new BasicNameValuePair("key", "lullaby_control"));
        nameValuePairs.add(new BasicNameValuePair("value", value));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    callback.onFail();
                    return;
                }

                try {
                    if (result == null || result.equals("failed")) {
                        callback.onFail();
                    }
                    ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isAborted) {
                callback.onFail();
            }

        }).executeByManager();
    }

    public void setLullabySchedule(String sn, String id, ArrayList<String> key, ArrayList<String> value, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // sn and id are passed to linkurl together with the schedule path. The schedule fields
        // themselves go in the form body.
        HttpPost httpPost = new HttpPost(linkurl(host, mSetLullabySchedule, sn, id));
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // key and value are parallel lists read by the same index. value needs at least key.size()
        // entries, or get(i) throws IndexOutOfBoundsException. Extra values are ignored, and
        // duplicate keys are sent as repeated fields.
        for(int i = 0; i<key.size(); i++){
            String mkey = key.get(i);
            String mvalue = value.get(i);
            nameValuePairs.add(new BasicNameValuePair(mkey, mvalue));
        }
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            // writing error to Log
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    callback.onFail();
                    return;
                }

                try {
                    if (result.optInt("res") != 1) {
                        callback.onFail();
                    }
                    ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isAborted) {
                callback.onFail();
            }

        }).executeByManager();
    }

    public void getBabyCamStatus(String cloudIP, String uid, String sn, String parm, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // This is a GET to the camera's own host on port 2686, with parm as the "key" query value
        // and no Authorization header.
        String url = "https://" + cloudIP + ":2686/v1/pin/" + uid + "/" + sn + "/music?key=" + parm;
        HttpGet httpGet = new HttpGet(url);

        new HttpGetCallbackAsyncTask(httpGet, new HttpGetCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    callback.onFail();
                    return;
                }

                try {
                    if (result == null || result.equals("failed")) {
                        callback.onFail();
                    }
                    ;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isAborted) {
                callback.onFail();
            }

        }).executeByManager();
    }
}
