package com.bradetro.shared.web;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds requests against the camera cloud and reports each result through a callback. Most calls
 * are form-encoded POSTs run by HttpPostCallbackAsyncTask. babyFaceEvent is the exception: it is a
 * GET sent straight through OkHttp.
 */
public class TestAPI {

    /**
     * Used where callers need to tell a cancellation from a real failure. Failures raised locally
     * (encoding errors, a null response) always report false.
     */
    public interface TestAPICancelCallback<T> {
        void onComplete(T data);
        void onFail(boolean isCanceled);
    }
    /**
     * onFail carries no reason, so a cancelled task and a failed request look the same to the
     * caller.
     */
    public interface TestAPICallback<T> {
        void onComplete(T data);
        void onFail();
    }

    private String TAG = "TestAPI";

    /**
     * Base address for every call except babyFaceEvent and getEventLength with a non-empty
     * vsserver.
     */
    private static String host = "https://www.camera-cloud.example";

    /**
     * "STATE" is sent literally as the state query value. Nothing in this class substitutes it.
     */
    private static String mGetAlexaUrl = "oauth2/get_alexa_authenticate_url?state=STATE";
    private static String mGetAlexaUrlAndroid = "oauth2/get_alexa_authenticate_url_android?state=STATE";
    private static String mInstallAlexa = "api/get_access_token_and_enable_skill_by_authcode";
    private static String mGetLinkedStatus = "api/get_side_service_status";
    private static String mSkillAlexa = "api/enable_skill";

    private static String mSchemeCamera = "myspotcam/video_info_by_sn";
    private static String mGetEventLength = "command_sending/event_length";
    private static String updateCameraName = "camera_status/update_camera_name";

    private static String mBabyMoments = "myspotcam/baby_album_collection_v2";
    private static String mPetMoments = "myspotcam/pet_album_collection_v2";
    private static String mBabyMomentsReadMsg = "myspotcam/update_baby_album_msg_read";
    private static String mBabyMomentsReadVideo = "myspotcam/update_baby_album_video_read";
    private static String mPetMomentsReadMsg = "myspotcam/update_pet_album_msg_read";
    private static String mPetMomentsReadVideo = "myspotcam/update_pet_album_video_read";

    private static String mBabyFaceDetectionMode = "camera_status/baby_function";
    private static String mBabyFaceDetectionState = "camera_status/vca_stat";

    public void recordTime(String sn, String server ,String name, TestAPICallback<Boolean> callback) {
        // The path is updateCameraName with "_www1" appended, giving
        // camera_status/update_camera_name_www1. Only "name" goes into the form body.
        HttpPost requestType = new HttpPost(linkurl(host, updateCameraName + "_www1"));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));

        try {
            // The charset is given explicitly as UTF-8. The other methods use
            // UrlEncodedFormEntity's default charset.
            requestType.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            DBLog.d(TAG, "[editCameraName] - UnsupportedEncodingException");
            e.printStackTrace();
            callback.onFail();
        }

        // The task is typed to String, so the reply is handled as raw text. Any non-null reply
        // counts as success.
        new HttpPostCallbackAsyncTask(requestType, true,new HttpPostCallbackAsyncTask.Callback<String>() {
            @Override
            public void onComplete(String data) {
                DBLog.d(TAG, "[editCameraName] - onComplete");
                DBLog.d(TAG, "[editCameraName] - result :" + data);
                if (data == null) {
                    DBLog.d(TAG, "[editCameraName] - result = null");
                    callback.onFail();
                } else {
                    callback.onComplete(false);

                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG, "[editCameraName] - onFail isCanceled:" + isCanceled);
                callback.onFail();
            }
        }).executeByManager();
    }

    public void babyFaceEvent(String sn, String vid, String vsserver, String vsstkn, TestAPICallback<JSONObject> callback) {
        // A null callback stops the call before any request is built, since every outcome is
        // reported only through it.
        if(callback == null) return;

        // A new client is built on every call. The BASIC logging level records only the request
        // and response lines, not headers or bodies.
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(
                new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BASIC)
        ).build();

        // The video-server token is sent as a bearer token. A null vsstkn becomes the literal text
        // "Bearer null" through string concatenation.
        String auth = "Bearer " + vsstkn;
        String url = "https://" + vsserver + ":2686/v1/event/" + sn + "/" + vid + "/face?timeout=10";
        Request request = new Request.Builder().url(url).addHeader("Authorization", auth).build();
        // enqueue returns at once. OkHttp runs onFailure and onResponse on its own worker thread,
        // not the Android main thread, so callers must move any UI work to the main thread
        // themselves.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // onResponse runs for every HTTP status, not only 2xx. An error status whose
                    // body parses as JSON still reaches onComplete, so the caller has to inspect
                    // the JSON itself. Reading the body with string() consumes it, so it can be
                    // read only once.
                    JSONObject json = new JSONObject(response.body().string());
                    callback.onComplete(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Start, test and save all post to the same baby_function path and differ only in the "type"
     * field: "face", "anamoly-test" and "anamoly", spelled exactly as sent. Start also sends a
     * fixed timeout of "30".
     */
    public void babyFaceDetectionStart(String sn, TestAPICallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mBabyFaceDetectionMode));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("sn", sn));
        pair.add(new BasicNameValuePair("type", "face"));
        pair.add(new BasicNameValuePair("timeout", "30"));
        try {
            request.setEntity(new UrlEncodedFormEntity(pair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                // A null reply is reported as a failure. Any non-null JSON object is passed to
                // onComplete.
                if(data == null) {
                    callback.onFail();
                } else {
                    try {
                        if(data.equals("failed")) {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    /**
     * Sends scale and angle as given, with no range check, under type "anamoly-test".
     */
    public void babyFaceDetectionTest(String sn, String scale, String angle, TestAPICallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mBabyFaceDetectionMode));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("sn", sn));
        pair.add(new BasicNameValuePair("scale", scale));
        pair.add(new BasicNameValuePair("angle", angle));
        pair.add(new BasicNameValuePair("type", "anamoly-test"));
        try {
            request.setEntity(new UrlEncodedFormEntity(pair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail();
                } else {
                    try {
                        if(data.equals("failed")) {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    /**
     * Same fields as babyFaceDetectionTest, but with type "anamoly".
     */
    public void babyFaceDetectionSave(String sn, String scale, String angle, TestAPICallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mBabyFaceDetectionMode));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("sn", sn));
        pair.add(new BasicNameValuePair("scale", scale));
        pair.add(new BasicNameValuePair("angle", angle));
        pair.add(new BasicNameValuePair("type", "anamoly"));
        try {
            request.setEntity(new UrlEncodedFormEntity(pair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail();
                } else {
                    try {
                        if(data.equals("failed")) {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    /**
     * Posts to vca_stat with no form fields and expects a JSON array rather than an object.
     */
    public void babyFaceDetectionState(TestAPICallback<JSONArray> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mBabyFaceDetectionState));
        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
            @Override
            public void onComplete(JSONArray data) {
                if(data == null) {
                    callback.onFail();
                } else {
                    try {
                        if(data.equals("failed")) {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * enable is sent as "1" or "0" in dz_onoff. point and region are passed through unchanged as
     * dz_point and dz_region.
     */
    public void setDangerousZone(String sn, boolean enable, String point, String region, TestAPICancelCallback<JSONObject> callback) {
        if(callback == null) return;

        String command = "camera_status/dangerous_zone";
        HttpPost request = new HttpPost(linkurl(host, command));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        String enableInt = "0";
        if(enable) enableInt = "1";
        pair.add(new BasicNameValuePair("sn", sn));
        pair.add(new BasicNameValuePair("dz_onoff", enableInt));
        pair.add(new BasicNameValuePair("dz_point", point));
        pair.add(new BasicNameValuePair("dz_region", region));
        try {
            request.setEntity(new UrlEncodedFormEntity(pair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }
        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                // The task's cancel flag is forwarded so the caller can tell a cancellation from a
                // failure.
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    public void getBabyMoments(String sn, TestAPICallback<JSONObject> callback) {
        if(callback == null) return;

        // sn is concatenated into the query string without URL encoding, so it must already be
        // URL-safe. For example, sn "ABC" gives myspotcam/baby_album_collection_v2/?sn=ABC. No
        // form body is sent.
        HttpPost request = new HttpPost(linkurl(host, mBabyMoments) + "/?sn=" + sn);

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail();
                } else  {
                    try {
                        if(data.equals("failed")) {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    public void getPetMoments(String sn, TestAPICallback<JSONObject> callback) {
        if(callback == null) return;

        // Same shape as getBabyMoments but on the pet album path. sn must already be URL-safe here
        // too.
        HttpPost request = new HttpPost(linkurl(host, mPetMoments) + "/?sn=" + sn);

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail();
                } else  {
                    try {
                        if(data.equals("failed")) {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    public void getEventLength(String sn, int eventType, long eventTime, String vsserver , TestAPICallback<JSONObject> callback) {
        // Without a video server the request goes to the default host
        String host;
        if(vsserver.equals("")) {
            host = TestAPI.host;
        } else {
            host = String.format("https://%s:4443", vsserver);
        }

        HttpPost request = new HttpPost(linkurl(host, mGetEventLength));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("sn", sn));
        pair.add(new BasicNameValuePair("eventType", String.valueOf(eventType)));
        // The field name "eventime" is spelled as sent. The token comes from the global
        // MyBradeTroGlobalVariable.gVsstkn rather than from a parameter, so that value must be set
        // before this call.
        pair.add(new BasicNameValuePair("eventime", String.valueOf(eventTime)));
        pair.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            request.setEntity(new UrlEncodedFormEntity(pair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
            // Returning here means no request is sent without a body after the failure has been
            // reported.
            return;
        }

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail();
                } else  {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Marks baby album messages read for one camera. The pet variants below follow the same shape
     * on the pet paths, and the video variants add vid.
     */
    public void setDiaryReadMsg(String sn, TestAPICancelCallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mBabyMomentsReadMsg));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sn", sn));
        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                // As in setDangerousZone, only the task's own failure carries the real cancel
                // flag.
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }
    public void setDiaryReadVideo(String sn, String vid, TestAPICancelCallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mBabyMomentsReadVideo));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sn", sn));
        params.add(new BasicNameValuePair("vid", vid));
        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }
    public void setPetDiaryReadMsg(String sn, TestAPICancelCallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mPetMomentsReadMsg));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sn", sn));
        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }
    public void setPetDiaryReadVideo(String sn, String vid, TestAPICancelCallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mPetMomentsReadVideo));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sn", sn));
        params.add(new BasicNameValuePair("vid", vid));
        try {
            request.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null) {
                    callback.onFail(false);
                } else {
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * Posts with no body. get_alexa_url_android differs only in the path it calls.
     */
    public void get_alexa_url(TestAPICallback<JSONObject> callback) {

        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mGetAlexaUrl));

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null){
                    callback.onFail();
                }
                else{
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void get_alexa_url_android(TestAPICallback<JSONObject> callback) {

        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mGetAlexaUrlAndroid));

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null){
                    callback.onFail();
                }
                else{
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Sends the authcode and uid as form fields. A null reply is reported as a failure.
     */
    public void startInstallAlexa(String uid, String authcode, TestAPICallback<JSONObject> callback) {

        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mInstallAlexa));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("authcode", authcode));
        pair.add(new BasicNameValuePair("uid", uid));
        try {
            request.setEntity(new UrlEncodedFormEntity(pair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null){
                    callback.onFail();
                }
                else{
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Sends only uid and hands any non-null JSON reply to the caller unchanged.
     */
    public void getLinkedStatus(String uid, TestAPICallback<JSONObject> callback){
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mGetLinkedStatus));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add( new BasicNameValuePair("uid", uid ) );
        try {
            request.setEntity( new UrlEncodedFormEntity( pair ) );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null){
                    callback.onFail();
                }
                else{
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Unlinking goes through the enable_skill path with enable set to "0". There is no separate
     * unlink path.
     */
    public void unlinkAlexa(String uid, TestAPICallback<JSONObject> callback){
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mSkillAlexa));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add( new BasicNameValuePair("enable", "0" ) );
        pair.add( new BasicNameValuePair("uid", uid ) );
        try {
            request.setEntity( new UrlEncodedFormEntity( pair ) );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null){
                    callback.onFail();
                }
                else{
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Posts the serial number to video_info_by_sn and returns the reply unchanged when it is not
     * null.
     */
    public void getSchemeCameraInfo(String sn, TestAPICallback<JSONObject> callback) {
        if(callback == null) return;

        HttpPost request = new HttpPost(linkurl(host, mSchemeCamera));
        ArrayList<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("sn", sn));
        try {
            request.setEntity(new UrlEncodedFormEntity(pair));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(request, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if(data == null){
                    callback.onFail();
                }
                else{
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }
}
