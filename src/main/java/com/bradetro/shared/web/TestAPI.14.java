package com.bradetro.shared.web;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.custom.RecaptchaItem;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import com.bradetro.shared.web.web_util.SSL_Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps calls to the camera service. The OkHttp-based helpers deliver every callback on the main
 * looper. The HttpsURLConnection-based methods block and call back on the caller's thread.
 */
public class TestAPI {

    private static String host = "https://www.camservice.example";
    private static String mMobileUpdateCam = "mobile_camera/update_status";

    private String TAG = "TestAPI";

    // region test netework
    private static OkHttpClient okHttpClient = null;

    /**
     * Plain result-or-failure callback. onFail carries no reason.
     */
    public interface TestAPICallback<T>{
        void onComplete(T result);
        void onFail();
    }

    /**
     * Same as TestAPICallback, but onFail carries a message.
     */
    public interface TestAPICallback1<T>{
        void onComplete(T result);
        void onFail(String message);
    }

    /**
     * Completion-only callback. The type parameter is not used by either method.
     */
    public interface TestAPICallback2<T>{
        void onComplete();
        void onFail();
    }

    /**
     * onFail reports whether the call was cancelled. Every path in this class passes false.
     */
    public interface TestAPICancelCallback<T>{
        void onComplete(T result);
        void onFail(boolean Cancel);
    }

    /**
     * Sends a form-encoded update with the key fixed to "camid_sel". A null callback returns
     * before anything is sent.
     */
    public void updateMobileCam(String uid, String cid, String value, TestAPICallback<JSONObject> callback){
        if(callback == null) return;

        HttpPost post = new HttpPost(linkurl(host, mMobileUpdateCam));
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("key", "camid_sel"));
        params.add(new BasicNameValuePair("value", value));
        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // A null parsed result from the task is reported as a failure, so onComplete never
                // receives null.
                if(jsonObject == null){
                    callback.onFail();
                    return;
                }
                callback.onComplete(jsonObject);
            }

            @Override
            public void onFail(boolean cancel) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Blocks on network I/O for the whole round trip, so it must run off the main thread. The
     * callback fires on the calling thread.
     */
    public void post_recaptcha_token(String token, String siteKey, TestAPICallback<String> callback){
        if(callback == null) return;

        RecaptchaItem item = new RecaptchaItem();
        item.setEvent(new RecaptchaItem.event(token, siteKey));
        String json = new Gson().toJson(item);
        // Counts UTF-8 bytes, not chars, because Content-Length is in bytes.
        int bytes_length = json.getBytes( StandardCharsets.UTF_8 ).length;
        HttpsURLConnection conn = null;
        try {
            URL httpUrl = new URL("https://recaptchaenterprise.googleapis.com/v1/projects/YOUR_PROJECT_ID/assessments?key=YOUR_API_KEY");
            conn = (HttpsURLConnection)httpUrl.openConnection();

            //Post Setting
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // A 3xx reply is not followed. It comes back as a non-200 code and ends in onFail.
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization",token);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(bytes_length));

            //send data to server
            OutputStream outputStream=conn.getOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeBytes(json);
            dataOutputStream.flush();
            dataOutputStream.close();

            // The code is read first because getInputStream throws for codes of 400 and above.
            // Those go to the catch and then onFail. Only codes below 400 reach the check further
            // down.
            int verification = conn.getResponseCode();
            InputStream response = conn.getInputStream();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(response));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = responseReader.readLine()) != null) {
                stringBuilder.append(line);
                // Each line gets a trailing '\r', so the result always ends with '\r' when the
                // body is non-empty. Compare results with that in mind.
                stringBuilder.append('\r');
            }
            responseReader.close();
            conn.disconnect();
            if(verification == 200){
                // onComplete runs inside the try. An exception thrown by the callback is caught,
                // and onFail is then called after onComplete.
                callback.onComplete(stringBuilder.toString());
            }else{
                callback.onFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail();
        }finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Synchronous JSON POST of the mask setting with the given Authorization header. It blocks the
     * calling thread, and the callback runs on that thread.
     */
    public void setMotionMask_v2(ActivityZoneRegionsItem setting, String auth, TestAPICancelCallback<String> callback){
        if(callback == null) return;

        String url = linkurl(host, "setting/update_vmd_mask_v2");
        String json = new Gson().toJson(setting);
        // The body is encoded once and these exact bytes are written, so Content-Length matches
        // what is sent. For example, a body of "é" is 1 char but 2 bytes, so the length is 2.
        byte[] post_bytes = json.getBytes( StandardCharsets.UTF_8 );
        int bytes_length = post_bytes.length;
        HttpsURLConnection conn = null;
        DBLog.d(TAG,  "Post Url = " + url);
        // Logs the full request body.
        DBLog.d(TAG,  "Post Entity = " + json);
        try {
            URL httpUrl = new URL(url);
            conn = (HttpsURLConnection)httpUrl.openConnection();

            //Post Setting
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization",auth);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(bytes_length));

            //send data to server
            OutputStream outputStream=conn.getOutputStream();

            outputStream.write(post_bytes);
            outputStream.flush();
            outputStream.close();

            // As in post_recaptcha_token, codes of 400 and above throw from getInputStream and end
            // in onFail(false). Only codes below 400 other than 200 take the else branch.
            int verification = conn.getResponseCode();
            InputStream response = conn.getInputStream();
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(response));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = responseReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\r');
            }
            responseReader.close();
            conn.disconnect();
            DBLog.d(TAG,  "Post Code = " + verification);
            if(verification == 200){
                DBLog.d(TAG,  "Post Response = " + stringBuilder.toString());
                final String finalstringBuilder = stringBuilder.toString();
                // onComplete is inside the try. An exception from it leads to onFail(false) after
                // onComplete has already run.
                callback.onComplete(finalstringBuilder);
            }else{
                DBLog.d(TAG,  "Post Response = " + stringBuilder.toString());
                callback.onFail(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(false);
        }finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Asynchronous version of setMotionMask_v2. The parsed JSON reply is delivered on the main
     * looper. Unlike setMotionMask_v2, no Authorization header is added here.
     */
    public void setMotionMask_v2_new(ActivityZoneRegionsItem setting, String auth, TestAPICallback<JSONObject> callback){
        if(callback == null) return;

        String url = linkurl(host, "setting/update_vmd_mask_v2");
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String json = new Gson().toJson(setting);
        // The body is the Gson serialization of setting, sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().addHeader("Content-Type", "application/json;charset=utf-8").addHeader("Accept", "application/json;charset=utf-8").url(url).post(body).build();
        this.HttpPostCallbackJsonObject(request, new TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                if(callback != null) {
                    callback.onComplete(jsonObject);
                }
            }

            @Override
            public void onFail() {
                if(callback != null) {
                    callback.onFail();
                }
            }
        });
    }
    // endregion



    private void HttpPostCallbackJsonObject(Request request, TestAPICallback<JSONObject> callback){
        // The client is static and created lazily on first use, then shared by every helper in
        // this class. A failure in SSL_Util.create is thrown as a RuntimeException to the caller
        // instead of reaching the callback.
        if(okHttpClient == null){
            SSL_Util ssl_util = new SSL_Util();
            try{
                okHttpClient = ssl_util.create();
                DBLog.d(TAG, "Client Create");
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        // nanoTime is used because it is monotonic. Dividing by 1,000,000.0 turns nanoseconds into
        // milliseconds, e.g. 250,000,000 ns gives 250.0.
        final long start = System.nanoTime();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                DBLog.d(TAG,  "Post Fail");
                // OkHttp runs enqueue callbacks on its own worker thread. Results are posted to
                // the main looper so callers can touch UI directly.
                Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                if(response == null){
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                    return;
                }
                // A 401 is recorded in HttpClientManager.https_code, but handling then continues
                // as normal. The status code is otherwise never checked, so any status whose body
                // parses as a JSON object, 500 included, reaches onComplete.
                if(response.code() == 401){
                    HttpClientManager.https_code = 401;
                }
                if(response.body() != null) {
                    DBLog.d(TAG,  "Post Response Code = " + response.code());
                    try {
                        // body().string() reads and consumes the body, so it can be read only
                        // once. Parsing happens here on the worker thread before the hand-off to
                        // the main looper.
                        JSONObject response_json = new JSONObject(response.body().string());
                        DBLog.d(TAG,  "Post Response = " + response_json);
                        Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(response_json);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as HttpPostCallbackJsonObject, except the top-level body must parse as a JSON
     * array.
     */
    private void HttpPostCallbackJsonArray(Request request, TestAPICallback<JSONArray> callback){
        if(okHttpClient == null){
            SSL_Util ssl_util = new SSL_Util();
            try{
                okHttpClient = ssl_util.create();
                DBLog.d(TAG, "Client Create");
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        final long start = System.nanoTime();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                DBLog.d(TAG,  "Post Fail");
                Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                if(response == null){
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                    return;
                }
                // As with the object variant, 401 is recorded, and any status with an array body
                // still goes to onComplete.
                if(response.code() == 401){
                    HttpClientManager.https_code = 401;
                }
                if(response.body() != null) {
                    DBLog.d(TAG,  "Post Response Code = " + response.code());
                    try {
                        JSONArray response_json = new JSONArray(response.body().string());
                        DBLog.d(TAG,  "Post Response = " + response_json);
                        Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(response_json);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow, but the raw body string is passed through unparsed.
     */
    private void HttpPostCallbackString(Request request, TestAPICallback<String> callback){
        if(okHttpClient == null){
            SSL_Util ssl_util = new SSL_Util();
            try{
                okHttpClient = ssl_util.create();
                DBLog.d(TAG, "Client Create");
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        final long start = System.nanoTime();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                DBLog.d(TAG,  "Post Fail");
                Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                if(response == null){
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                    return;
                }
                if(response.code() == 401){
                    HttpClientManager.https_code = 401;
                }
                if(response.body() != null) {
                    DBLog.d(TAG,  "Post Response Code = " + response.code());
                    final String res_str = response.body().string();
                    DBLog.d(TAG,  "Post Response = " + res_str);
                    // An empty body counts as failure. Any non-empty body, whatever the status
                    // code, reaches onComplete.
                    if(!res_str.isEmpty()) {
                        Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(res_str);
                            }
                        });
                    } else {
                        Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail();
                            }
                        });
                    }
                } else {
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        });
    }

    /**
     * The HTTP method is whatever the request was built with. Handling is identical to
     * HttpPostCallbackJsonObject, including the "Post" log text.
     */
    private void HttpGetCallbackJsonObject(Request request, TestAPICallback<JSONObject> callback){
        if(okHttpClient == null){
            SSL_Util ssl_util = new SSL_Util();
            try{
                okHttpClient = ssl_util.create();
                DBLog.d(TAG, "Client Create");
            }catch (Exception e){
                throw new RuntimeException(e);
            }
        }

        final long start = System.nanoTime();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                DBLog.d(TAG,  "Post Fail");
                Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                mainExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                double time_ms = (System.nanoTime() - start) / 1000000.0;
                DBLog.d(TAG,  "Post Spend Time = " + time_ms + " sec");
                if(response == null){
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                    return;
                }
                // Records 401 the same way as the POST helpers. Any other status with a
                // JSON-object body still reaches onComplete.
                if(response.code() == 401){
                    HttpClientManager.https_code = 401;
                }
                if(response.body() != null) {
                    DBLog.d(TAG,  "Post Response Code = " + response.code());
                    try {
                        JSONObject response_json = new JSONObject(response.body().string());
                        DBLog.d(TAG,  "Post Response = " + response_json);
                        Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                        mainExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(response_json);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Executor mainExecutor = new Handler(Looper.getMainLooper())::post;
                    mainExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail();
                        }
                    });
                }
            }
        });
    }
}
