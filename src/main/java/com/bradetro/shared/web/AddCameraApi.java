/*
 * Drives camera setup over two channels: form-encoded HTTP posts to a cloud service (login,
 * registration, time zones, live URLs, pairing checks) and a fixed binary protocol over TCP to the
 * camera's local setup port. Each HTTP method builds an HttpPost from linkurl plus form parameters
 * and hands it to an async task, whose callback maps the JSON or string reply onto an
 * AddCameraAPICallback; getMyUid and getSetupLiveUrl instead block on their task for up to TIMEOUT
 * seconds. Each socket method packs a little-endian request starting with the "SUIC" magic and
 * runs AddCameraCallbackAsyncTask, which tries up to three times and returns an 88-byte reply that
 * the method parses at fixed offsets. The target address lives in the static mCamSocketAddr:
 * checkUidFromIpcam and setWifiAp set it from the device model, while the scan, info, switch and
 * click requests set nothing and reuse the last address chosen.
 */
package com.bradetro.shared.web;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.task.HttpGetForStringAsyncTask;
import com.bradetro.shared.web.task.HttpPostAsyncTask;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraApi {
    /**
     * Used only by the blocking calls in getMyUid and getSetupLiveUrl, which give up after 30
     * seconds and fall back to their failure result.
     */
    private static final int TIMEOUT = 30; // timeout for API in second
    /**
     * Base for every cloud request; the endpoint paths below carry no leading slash because
     * linkurl inserts the "/" between parts.
     */
    private static String host = "https://www.camera-service.example";
    private static String login = "account/login_mobile_v2";
    private static String loginFb = "auth/fblogin_app";
    private static String mSetCamera = "setup/personalise_mobile";
    private static String mGetTimeZone = "camera_status/timezone";
    private static String getSetupLive = "command_sending/setup_live_lib_v2";
    private static String getP2PLive = "command_sending/p2p_live";
    private static String checkSoloInsertion = "account/check_solo_camera_insertion";
    private static String checkCameraSnUidPair = "account/check_camera_sn_uid_pair";
    private static String getMyUid = "camera_status/get_uid";
    /**
     * One port for every model; only the address chosen from the model differs between cameras.
     */
    private static int ipcamPort = 5501; // ipcam communication port
    /**
     * Default address, used by checkUidFromIpcam and setWifiAp when the model code matches none of
     * the listed groups.
     */
    private static String ipcamAddr = "192.168.234.1";
    private static String ipcamRingAddr = "192.168.99.1";
    /**
     * Holds the same value as ipcamAddr, so models in the base-station group connect to the same
     * address as the default case.
     */
    private static String ipcamBcTcAddr = "192.168.234.1";
    private static String ipcamEva2Addr = "192.168.10.1";
    /**
     * Shared by all instances because it is static, and read by every socket task when it
     * connects. It stays empty until checkUidFromIpcam or setWifiAp runs, so an earlier scan,
     * info, switch or click request connects to the empty string unless the system property read
     * by camAddr overrides it.
     */
    private static String mCamSocketAddr = "";

    /**
     * The camera's setup address: the system property "bradetro.camera" (e.g. 127.0.0.1) when
     * set, else the model's own address.
     */
    static String camAddr(String addr) {
        String camera = System.getProperty("bradetro.camera");
        return camera == null || camera.isEmpty() ? addr : camera;
    }

    /**
     * Raw-reply callback between AddCameraCallbackAsyncTask and the socket methods; onComplete
     * receives the 88-byte reply buffer, and onFail means every attempt failed.
     */
    public interface Callback<T> {
        void onFail();

        void onComplete(T data);
    }

    /**
     * Result callback for callers. onFail() means no usable reply at all; onFail(int) carries an
     * error code from the camera's reply (compare it with the SETUP_ERR values), and
     * checkUidFromIpcam also sends 0 there when the reply's SN is empty.
     */
    public interface AddCameraAPICallback<T> {
        void onFail();

        void onFail(int errCode);

        void onComplete(T data);
    }

    private static String TAG = "AddCameraApi";

    /**
     * Size of a full request: 4 magic + 4 length + 4 mode + 64 SSID + 128 password + 64 UID + 4
     * trailing int = 272 bytes, and also the value written into the request's length field.
     */
    private int CLIENT_DATA_LENGTH = 272;
    /**
     * Size of the read buffer and the cap on the stated reply length. The largest parsed reply, in
     * getWifiInfoFromCamera, is 8 header + 4 index + 64 SSID + 4 signal + 4 security + 4 error =
     * 88 bytes, ending at index 87.
     */
    private int SERVER_DATA_LENGTH = 88;
    /**
     * Error codes as read from byte offsets in the camera's replies; the shown code compares only
     * against SETUP_ERR_OK and passes any other value on through onFail(int).
     */
    public static int SETUP_ERR_OK = 0;
    public static int SETUP_ERR_RECV = 1;
    public static int SETUP_ERR_SEND = 2;
    public static int SETUP_ERR_CONFIG = 3;
    public static int SETUP_ERR_UID_ERROR = 4;
    public static int SETUP_ERR_UID_EMPTY = 5;
    public static int SETUP_ERR_UID_THESAME = 6;
    public static int SETUP_ERR_UID_CONFLICT = 7;
    public static int SETUP_ERR_UNKNOWN = 8;

    /**
     * Fixed widths of the request and reply fields; setWifiAp pads each string field with zeros up
     * to its width, so the next field starts at a fixed offset.
     */
    private int SETUP_INFO_SSID_LEN = 64;
    private int SETUP_INFO_PASSWD_LEN = 128;
    private int SETUP_INFO_UID_LEN = 64;
    private int SETUP_INFO_SN_LEN = 32;
    /**
     * Mode values written as the third int of every request (bytes 8 to 11), which select what the
     * camera does with the rest of the payload.
     */
    private int SETUP_INFO_CHECKUID = 1;
    private int SETUP_INFO_FILLWIFI = 2;
    private int SETUP_INFO_SCAN_WIFI = 3;
    private int SETUP_INFO_GET_WIFI = 4;
    private int SETUP_INFO_SWITCH_MODE = 5;
    private int SETUP_INFO_ASK_CLICKED = 6;

    /**
     * Build.getSerial throws SecurityException when the app lacks the phone-state permission;
     * returning Build.UNKNOWN lets login still send a build_serial value instead of failing.
     */
    private static String buildSerial() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    /**
     * Tells the read loop how many bytes a complete reply needs. Until 8 bytes have arrived only
     * the header is asked for; then the little-endian length in bytes 4 to 7 is clamped to the
     * range 8 to SERVER_DATA_LENGTH. Example: header states 48, result 48; states 200, result 88;
     * states 0, or a value with the top bit set that reads as negative, result 8.
     */
    private int replyLength(byte[] buf, int got) {
        if (got < 8) {
            return 8;
        }
        int size = (buf[4] & 0xFF) + ((buf[5] & 0xFF) << 8) + ((buf[6] & 0xFF) << 16) + ((buf[7] & 0xFF) << 24);
        return Math.max(8, Math.min(SERVER_DATA_LENGTH, size));
    }

    /**
     * Joins the parts with "/" and passes the result to OkHttpAPI.webUrl. For (host, login) this
     * yields host + "/" + login; a single part is appended alone since the loop body never runs.
     * At least one part is required, because the final append indexes the last element.
     */
    private String linkurl(String... links) {
        StringBuilder newUrl = new StringBuilder();
        int i;
        for (i = 0; i < links.length - 1; i++) {
            newUrl.append(links[i] + "/");
        }
        newUrl.append(links[i]);

        return OkHttpAPI.webUrl(newUrl.toString());
    }

    /**
     * Runs one request/reply exchange with the camera on a background thread and reports on the
     * main thread through the raw Callback. The reply is delivered as Object, and the callbacks
     * take it as byte[].
     */
    private class AddCameraCallbackAsyncTask extends AsyncTask<Void, Void, Object> {

        private byte[] mData;
        /**
         * Milliseconds, applied both to connect and to every read; callers pass 10000, 20000 or
         * 60000, so one attempt can wait this long at each step.
         */
        private int mTimeout;
        private Callback mCallback;

        public AddCameraCallbackAsyncTask(byte[] data, int timeout, Callback<?> callback) {
            mData = data;
            mTimeout = timeout;
            mCallback = callback;
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Each attempt opens a fresh socket, so the worst case waits about three times the
            // timeout before onFail is called.
            int numOfRetry = 3;

            /*
            Sends the request ("SUIC" + data length + mode + payload) to the camera's
            setup port and reads back its reply of up to SERVER_DATA_LENGTH bytes.
            The reply starts with "SUIC" (4 bytes) and the data length (4 bytes).
            */

            for (int retry = 0; retry < numOfRetry; retry++) {
                // A closed Socket cannot be reconnected, so every retry needs a new one.
                Socket sock = new Socket();

                try {
                    // Set before connect so that every later read on this socket throws
                    // SocketTimeoutException instead of blocking forever.
                    sock.setSoTimeout(mTimeout);
                    sock.connect(new InetSocketAddress(camAddr(mCamSocketAddr), ipcamPort), mTimeout);

                    DBLog.d(TAG, "ipcamAddr = " + mCamSocketAddr);
                    DBLog.d(TAG, "ipcamPort = " + ipcamPort);
                    DBLog.d(TAG, "mTimeout = " + mTimeout);

                    OutputStream ostream = sock.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(ostream);

                    // The whole request goes out in one write; the camera answers only after
                    // receiving it.
                    dos.write(mData, 0, mData.length);
                    dos.flush();

                    // A new zeroed buffer each attempt keeps bytes from a failed attempt out of
                    // the next reply.
                    byte[] buffer = new byte[SERVER_DATA_LENGTH];
                    InputStream is = sock.getInputStream();

                    try {
                        // Reading continues until the header and the length it states (capped at
                        // the 88-byte buffer) have arrived. Any unread tail of the buffer stays
                        // zero. The full-length buffer is always returned, so parsers that index
                        // up to byte 87 stay in bounds. -1 before the reply is complete means the
                        // camera closed early, and that counts as a failed attempt.
                        int readLen = is.read(buffer);
                        while (readLen != -1 && readLen < replyLength(buffer, readLen)) {
                            // Example: the first read returns 5 bytes, so 3 more are asked for;
                            // once the header is in and states 48, the next read asks for 40 more
                            // starting at offset 8.
                            int n = is.read(buffer, readLen, replyLength(buffer, readLen) - readLen);
                            readLen = n == -1 ? -1 : readLen + n;
                        }
                        if (readLen != -1) {
                            DBLog.d(TAG, "0 readLen " + readLen);
                            // Closed here because the return skips the close at the bottom of the
                            // loop.
                            sock.close();
                            return buffer;
                        }

                        DBLog.d(TAG, "1 readLen " + readLen);
                        DBLog.d(TAG, "1 buffer " + Arrays.toString(buffer));
                    } catch (SocketTimeoutException toe) {
                        DBLog.d(TAG, "SocketTimeoutException : " + toe.getMessage());
                        sock.close();
                        toe.printStackTrace();
                    }
                } catch (IOException e) {
                    DBLog.d(TAG, "1 IOException : " + e.getMessage());
                    e.printStackTrace();
                }


                try {
                    DBLog.d(TAG, "sock close");
                    // Runs after every failed attempt. Closing a socket that is already closed has
                    // no effect, so the double close after a timeout is harmless.
                    sock.close();
                } catch (IOException ep) {
                    DBLog.d(TAG, "2 IOException : " + ep.getMessage());
                    ep.printStackTrace();
                }
            }
            // Reached only when all three attempts failed; onPostExecute turns this null into
            // onFail.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Without a callback the result is simply dropped.
            if (mCallback == null) {
                return;
            }

            if (isCancelled())
                mCallback.onFail();

            // Null means every attempt failed; otherwise the reply buffer, always
            // SERVER_DATA_LENGTH bytes long, goes to onComplete.
            if (result == null) {
                DBLog.d(TAG, "Step444 ");
                mCallback.onFail();
            } else {
                DBLog.d(TAG, "Step555 ");
                mCallback.onComplete(result);
            }
        }
    }

    /**
     * Posts the account credentials with device details and reports true only when the JSON reply
     * has "result" equal to 1. Any other value, or a missing or non-numeric key, gives
     * onComplete(false), while no reply or a failed task gives onFail.
     */
    public void login(final String email, final String token, final String password, final String dev, final String serial, final AddCameraAPICallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        HttpPost loginPost = new HttpPost(linkurl(host, login));

        List<NameValuePair> loginParams = new ArrayList<>();

        loginParams.add(new BasicNameValuePair("email", email));
        loginParams.add(new BasicNameValuePair("password", password));
        loginParams.add(new BasicNameValuePair("mac", dev));

        // The serial source depends on the SDK level: above P the caller-supplied serial is sent,
        // on O through P buildSerial asks Build.getSerial, and on older releases the Build.SERIAL
        // field is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            loginParams.add(new BasicNameValuePair("build_serial", serial));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loginParams.add(new BasicNameValuePair("build_serial", buildSerial()));
        } else {
            loginParams.add(new BasicNameValuePair("build_serial", android.os.Build.SERIAL));
        }

        // The token is optional, and ostype "1" is sent only together with it.
        if (token != null) {
            loginParams.add(new BasicNameValuePair("token", token));
            loginParams.add(new BasicNameValuePair("ostype", "1"));
        }

        // Milliseconds are cut to whole seconds, e.g. 1234567890123 becomes 1234567890, before
        // being sent as "time".
        long time = System.currentTimeMillis();
        time = time / 1000;

        String currentTime = Long.toString(time);
        loginParams.add(new BasicNameValuePair("time", currentTime));

        loginParams.add(new BasicNameValuePair("mobile_model", android.os.Build.MODEL));
        loginParams.add(new BasicNameValuePair("brand_name", android.os.Build.BRAND));

        try {
            // This UrlEncodedFormEntity constructor uses the library's default charset,
            // ISO-8859-1, unlike the register methods, which ask for UTF-8.
            loginPost.setEntity(new UrlEncodedFormEntity(loginParams));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask loginAsyncTask = new HttpPostCallbackAsyncTask(loginPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                Boolean isLoginSuccess = false;
                if (data == null) {
                    callback.onFail();
                    return;
                }

                try {
                    // getInt throws JSONException when "result" is absent or not a number; the
                    // catch below leaves isLoginSuccess false, so that reply counts as a rejected
                    // login, not as a failure.
                    if (data != null && data.getInt("result") == 1) {
                        isLoginSuccess = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onComplete(isLoginSuccess);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        loginAsyncTask.execute();
    }


    /**
     * Facebook variant of login: the fbId becomes the last path segment, e.g. host/loginFb/fbId,
     * and the body carries only the mac, optional token and ostype, and build_serial. Success
     * follows the same "result" == 1 rule as login.
     */
    public void loginByFb(final String fbId, final String token, final String dev, final String serial, final AddCameraAPICallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        HttpPost fbLoginPost = new HttpPost(linkurl(host, loginFb, fbId));
        DBLog.d("TEST", "fbid=" + fbId);
        List<NameValuePair> loginParams = new ArrayList<>();

        loginParams.add(new BasicNameValuePair("mac", dev));

        if (token != null) {
            loginParams.add(new BasicNameValuePair("token", token));
            loginParams.add(new BasicNameValuePair("ostype", "1"));
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            loginParams.add(new BasicNameValuePair("build_serial", serial));
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loginParams.add(new BasicNameValuePair("build_serial", buildSerial()));
        } else {
            loginParams.add(new BasicNameValuePair("build_serial", android.os.Build.SERIAL));
        }

        try {
            fbLoginPost.setEntity(new UrlEncodedFormEntity(loginParams));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask loginAsyncTask = new HttpPostCallbackAsyncTask(fbLoginPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                Boolean isLoginSuccess = false;
                if (data == null) {
                    callback.onFail();
                    return;
                }

                try {
                    if (data != null && data.getInt("result") == 1) {
                        isLoginSuccess = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onComplete(isLoginSuccess);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        loginAsyncTask.execute();
    }


    /**
     * Blocks the calling thread for up to TIMEOUT seconds while HttpPostAsyncTask posts a bodyless
     * request. It returns the reply's "userid", or null on timeout, interruption, task failure, a
     * null reply or a missing key.
     */
    public String getMyUid() {

        HttpPost getMyUid = new HttpPost(linkurl(host, AddCameraApi.getMyUid));
        String myUid = null;

        HttpPostAsyncTask tempAsyncTask = new HttpPostAsyncTask(getMyUid);
        JSONObject obj = null;

        try {
            obj = tempAsyncTask.execute().get(TIMEOUT, TimeUnit.SECONDS);
            if (obj == null) {
                DBLog.d("test1", "obj==null");
            }

            if (obj != null) {
                myUid = obj.getString("userid");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return myUid;
    }


    /**
     * Registers a camera by SN with its name, time-zone number and coupon code, encoded as UTF-8
     * so that names outside Latin-1 keep their characters.
     */
    public void registerCamera(String name, int timezone, String coupon_code, String SN, final AddCameraAPICallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        HttpPost setCamPost = new HttpPost(linkurl(host, mSetCamera));

        List<NameValuePair> loginParams = new ArrayList<>();

        loginParams.add(new BasicNameValuePair("name", name));
        loginParams.add(new BasicNameValuePair("timezone", Integer.toString(timezone)));
        loginParams.add(new BasicNameValuePair("coupon_code", coupon_code));
        loginParams.add(new BasicNameValuePair("sn", SN));
        try {
            setCamPost.setEntity(new UrlEncodedFormEntity(loginParams, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask loginAsyncTask = new HttpPostCallbackAsyncTask(setCamPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                Boolean isregisterCamSuccess = false;
                if (data == null) {
                    callback.onFail();
                    return;
                }

                try {
                    // Any "result" below 3 counts as success: 0, 1 and 2 give true, and 3 or more
                    // gives false. A missing key also gives false through the catch below.
                    if (data != null && data.getInt("result") < 3) {
                        isregisterCamSuccess = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onComplete(isregisterCamSuccess);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        loginAsyncTask.execute();
    }


    /**
     * Same request and success rule as registerCamera, but without the coupon_code field.
     */
    public void registerPhoneCamera(String name, int timezone, String SN, final AddCameraAPICallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        HttpPost setCamPost = new HttpPost(linkurl(host, mSetCamera));
        List<NameValuePair> loginParams = new ArrayList<>();

        loginParams.add(new BasicNameValuePair("name", name));
        loginParams.add(new BasicNameValuePair("timezone", Integer.toString(timezone)));
        loginParams.add(new BasicNameValuePair("sn", SN));
        try {
            setCamPost.setEntity(new UrlEncodedFormEntity(loginParams, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask loginAsyncTask = new HttpPostCallbackAsyncTask(setCamPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                Boolean isregisterCamSuccess = false;
                if (data == null) {
                    callback.onFail();
                    return;
                }

                try {
                    if (data != null && data.getInt("result") < 3) {
                        isregisterCamSuccess = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onComplete(isregisterCamSuccess);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        loginAsyncTask.execute();
    }


    /**
     * Fetches the time-zone list as a JSON array and wraps it in TimeZoneData; a null array gives
     * onFail. Like getP2PLiveUrl and the two check methods, it starts its task with
     * executeByManager rather than execute.
     */
    public void listTimeZone(final AddCameraAPICallback<TimeZoneData> callback) {
        if (callback == null) {
            return;
        }

        HttpPost sendTimezone = new HttpPost(linkurl(host, mGetTimeZone));

        /*Get Time Zone*/
        HttpPostCallbackAsyncTask timezoneAsyncTask = new HttpPostCallbackAsyncTask(sendTimezone, new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
            @Override
            public void onComplete(JSONArray data) {
                if (data == null) {
                    callback.onFail();
                    return;
                }
                TimeZoneData timezone = null;

                DBLog.d(TAG, "Step 1 111111111111");

                if (data != null)
                    timezone = new TimeZoneData(data);

                DBLog.d(TAG, "Step 2 222222222222");
                callback.onComplete(timezone);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        timezoneAsyncTask.executeByManager();
    }


    /**
     * Blocks for up to TIMEOUT seconds. The uid goes into the last URL part as a query string,
     * e.g. "SN?uid=U", and the request is run by HttpGetForStringAsyncTask, which returns the
     * reply as text.
     */
    public void getSetupLiveUrl(String SN, String myUid, final AddCameraAPICallback<String> callback) {
        if (callback == null) {
            return;
        }
        HttpPost loginPost = new HttpPost(linkurl(host, getSetupLive, SN + "?uid=" + myUid));

        DBLog.d("AddCameraApi", "[getSetupLiveUrl] sn = " + SN);

        HttpGetForStringAsyncTask asyncTask = new HttpGetForStringAsyncTask(loginPost);
        try {
            String retStr = asyncTask.execute().get(TIMEOUT, TimeUnit.SECONDS);
            DBLog.d("AddCameraApi", "[getSetupLiveUrl] retStr = " + retStr);

            // An empty reply skips to the onFail at the end, as do timeouts and task errors.
            if (retStr.length() > 0) {
                // The pipe is escaped because split takes a regex. Example: "a|b|c" splits into
                // three parts and yields "ab"; "a" alone gives onFail.
                String[] urls = retStr.split("\\|");
                if (urls.length >= 2) {
                    callback.onComplete(urls[0] + urls[1]);
                } else {
                    callback.onFail();
                }
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        callback.onFail();
    }


    /**
     * Posts the SN and uid and passes the JSON reply through unchanged; callers read its fields
     * themselves.
     */
    public void getP2PLiveUrl(String SN, String myUid, final AddCameraAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        HttpPost p2pPost = new HttpPost(linkurl(host, getP2PLive));
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("sn", SN));
        params.add(new BasicNameValuePair("uid", myUid));
        DBLog.d("AddCameraApi", "[getP2PLiveUrl] sn = " + SN);

        try {
            p2pPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask p2pAsyncTask = new HttpPostCallbackAsyncTask(p2pPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if (data == null) {
                    callback.onFail();
                    return;
                }

                callback.onComplete(data);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        p2pAsyncTask.executeByManager();
    }


    /**
     * Asks the camera to check a UID and reports the error code from its reply. A missing reply
     * gives onFail(), an empty SN in the reply gives onFail(0), and otherwise onComplete receives
     * the camera's code, which may itself be an error.
     */
    public void checkUidFromIpcam(String uid, int mDevModel, final AddCameraAPICallback<Integer> callback) {

        DBLog.d(TAG, "checkUidFromIpcam uid=" + uid + ", model=" + mDevModel);
        // The ByteBuffer starts all zeros, so any bytes not written below are sent as zero.
        ByteBuffer Buf = ByteBuffer.allocate(CLIENT_DATA_LENGTH);
        byte[] SendBuf = new byte[CLIENT_DATA_LENGTH];

        // Must come before the putInt calls so the length, mode and trailing int are written
        // little-endian; single-byte puts are unaffected.
        Buf.order(ByteOrder.LITTLE_ENDIAN);

        Buf.put((byte) 'S');
        Buf.put((byte) 'U');
        Buf.put((byte) 'I');
        Buf.put((byte) 'C');
        Buf.putInt(CLIENT_DATA_LENGTH);
        Buf.putInt(SETUP_INFO_CHECKUID);  //Mode

        // SSID and password are sent as zero fields (64 and 128 bytes), so the UID starts at
        // offset 204.
        Buf.put(new byte[SETUP_INFO_SSID_LEN]);
        Buf.put(new byte[SETUP_INFO_PASSWD_LEN]);
        byte[] uid_bytes = uid.getBytes();
        byte[] uid_pad = null;
        if (uid.length() < SETUP_INFO_UID_LEN) {
            uid_pad = new byte[SETUP_INFO_UID_LEN - uid.length()];
        }
        // The UID bytes and the trailing int must fit in the 68 bytes left after offset 204; a
        // longer UID makes put throw BufferOverflowException.
        Buf.put(uid_bytes);
        Buf.putInt(0);

        ((Buffer) Buf).rewind();
        Buf.get(SendBuf);

        // Picks the camera's setup address from the model code into the shared static field; it
        // has to happen before the task starts, because the task reads the field when it connects.
        if (mDevModel == 6 || mDevModel == 12) {//Ring
            mCamSocketAddr = ipcamRingAddr;
        } else if (mDevModel == 15 || mDevModel == 16 || mDevModel == 20) {//Eva2
            mCamSocketAddr = ipcamEva2Addr;
        } else if (mDevModel == 17 || mDevModel == 18 || mDevModel == 19 || mDevModel == 24 ||
                mDevModel == 25 || mDevModel == 26 || mDevModel == 27 || mDevModel == 33) {// Base Station
            mCamSocketAddr = ipcamBcTcAddr;
        } else {//Default
            mCamSocketAddr = ipcamAddr;
        }

        // A 10-second timeout per connect and read, the shortest of the socket calls.
        new AddCameraCallbackAsyncTask(SendBuf, 10000, new Callback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {
                DBLog.d(TAG, "[AddCamApi] sendData onComplete");

                //Get Magic
                byte[] SUIC = new byte[4];
                for (int i = 0; i < 4; i++) {
                    SUIC[i] = data[i];
                }
                String SUIC_temp = new String(SUIC);
                DBLog.d(TAG, "Magic: " + SUIC_temp);

                //Get Size
                int size = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8) + ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 24);
                DBLog.d(TAG, "Size: " + size);
                //Get SN
                int sn_len = 0;
                // The SN occupies bytes 8 to 39 of the reply.
                byte[] SN = new byte[SETUP_INFO_SN_LEN];
                for (int i = 0; i < SETUP_INFO_SN_LEN; i++) {
                    SN[i] = data[8 + i];
                    // Counts non-zero bytes, which equals the SN length when the SN is followed
                    // only by zeros: "AB12" and 28 zeros gives 4.
                    if (data[8 + i] != 0)
                        sn_len++;
                }
                String SN_temp = new String(SN, 0, sn_len);
                DBLog.d(TAG, "Sn raw = " + dbBytesToString(SN));
                DBLog.d(TAG, "Sn: " + SN_temp);
                //Get Error Code
                int errCode = (data[8 + SETUP_INFO_SN_LEN] & 0xFF) +
                        ((data[8 + SETUP_INFO_SN_LEN + 1] & 0xFF) << 8) +
                        ((data[8 + SETUP_INFO_SN_LEN + 2] & 0xFF) << 16) +
                        ((data[8 + SETUP_INFO_SN_LEN + 3] & 0xFF) << 24);
                DBLog.d(TAG, "errCode" + errCode);

                if (SN_temp.isEmpty()) {
                    callback.onFail(0);
                } else {
                    callback.onComplete(errCode);
                }
            }

            @Override
            public void onFail() {
                DBLog.d("Debug", "[AddCamApi] sendData onFail");

                callback.onFail();
            }
        }).execute();
    }


    /**
     * Sends the Wi-Fi credentials and UID in a full 272-byte request. The reply's SN goes to
     * onComplete when its error code is SETUP_ERR_OK, and any other code goes to onFail(int).
     */
    public void setWifiAp(String ssid, String passwd, String uid, int mode, int mDevModel, final AddCameraAPICallback<String> callback) {

        ByteBuffer Buf = ByteBuffer.allocate(CLIENT_DATA_LENGTH);
        byte[] SendBuf = new byte[CLIENT_DATA_LENGTH];

        Buf.order(ByteOrder.LITTLE_ENDIAN);
        Buf.put((byte) 'S');
        Buf.put((byte) 'U');
        Buf.put((byte) 'I');
        Buf.put((byte) 'C');
        Buf.putInt(CLIENT_DATA_LENGTH);
        Buf.putInt(SETUP_INFO_FILLWIFI);  //Mode

        byte[] ssid_bytes = ssid.getBytes();
        byte[] ssid_pad = null;
        // Pads the SSID with zeros up to 64 bytes so the password starts at offset 76; e.g. a
        // 10-byte SSID gets 54 zero bytes.
        if (ssid_bytes.length < SETUP_INFO_SSID_LEN) {
            ssid_pad = new byte[SETUP_INFO_SSID_LEN - ssid_bytes.length];
        }
        Buf.put(ssid_bytes);
        if (ssid_pad != null) Buf.put(ssid_pad);

        byte[] passwd_bytes = passwd.getBytes();
        byte[] passwd_pad = null;
        // Pads the password up to 128 bytes, so the UID field starts at offset 204.
        if (passwd_bytes.length < SETUP_INFO_PASSWD_LEN) {
            passwd_pad = new byte[SETUP_INFO_PASSWD_LEN - passwd_bytes.length];
        }
        Buf.put(passwd_bytes);
        if (passwd_pad != null) Buf.put(passwd_pad);

        byte[] uid_bytes = uid.getBytes();
        byte[] uid_pad = null;
        // UID padding is computed from the character count, not the byte count as for SSID and
        // password; the two are equal for single-byte characters.
        if (uid.length() < SETUP_INFO_UID_LEN) {
            uid_pad = new byte[SETUP_INFO_UID_LEN - uid.length()];
        }
        Buf.put(uid_bytes);
        if (uid_pad != null) Buf.put(uid_pad);

        // The trailing int carries the caller's mode, where checkUidFromIpcam writes 0.
        Buf.putInt(mode);

        ((Buffer) Buf).rewind();
        Buf.get(SendBuf);

        if (mDevModel == 6 || mDevModel == 12) {//Ring
            mCamSocketAddr = ipcamRingAddr;
        } else if (mDevModel == 15 || mDevModel == 16 || mDevModel == 20) {//Eva2
            mCamSocketAddr = ipcamEva2Addr;
        } else if (mDevModel == 17 || mDevModel == 18 || mDevModel == 19 || mDevModel == 24 ||
                mDevModel == 25 || mDevModel == 26 || mDevModel == 27 || mDevModel == 33) {// Base Station
            mCamSocketAddr = ipcamBcTcAddr;
        } else {//Default
            mCamSocketAddr = ipcamAddr;
        }

        // ByteBuffer.toString prints position, limit and capacity, not the bytes sent.
        DBLog.d("DevDebug", "setWifiAp send buffer = " + Buf.toString());

        // Allows 20 seconds per connect and read.
        new AddCameraCallbackAsyncTask(SendBuf, 20000, new Callback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {

                DBLog.d("DevDebug", "setWifiAp resut = " + new String(data));

                DBLog.d(TAG, "data length = " + data.length);
                for (int i = 0; i < data.length; i++) {
                    DBLog.d(TAG, "data: " + data[i]);
                }

                //Get Magic
                byte[] SUIC = new byte[4];
                for (int i = 0; i < 4; i++) {
                    SUIC[i] = data[i];
                }
                String SUIC_temp = new String(SUIC);
                DBLog.d(TAG, "Magic: " + SUIC_temp);

                //Get Size
                int size = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8) + ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 24);
                DBLog.d(TAG, "Size: " + size);
                //Get SN
                byte[] SN = new byte[SETUP_INFO_SN_LEN];
                int sn_len = 0;
                for (int i = 0; i < SETUP_INFO_SN_LEN; i++) {
                    SN[i] = data[8 + i];
                    if (data[8 + i] != 0)
                        sn_len++;
                }
                // Same SN layout and non-zero count as in checkUidFromIpcam: SN at bytes 8 to 39,
                // error code at 40 to 43.
                String SN_temp = new String(SN, 0, sn_len);
                DBLog.d(TAG, "Sn: " + SN_temp);
                //Get Error Code
                int errCode = (data[8 + SETUP_INFO_SN_LEN] & 0xFF) +
                        ((data[8 + SETUP_INFO_SN_LEN + 1] & 0xFF) << 8) +
                        ((data[8 + SETUP_INFO_SN_LEN + 2] & 0xFF) << 16) +
                        ((data[8 + SETUP_INFO_SN_LEN + 3] & 0xFF) << 24);
                DBLog.d(TAG, "errCode" + errCode);

                if (errCode == SETUP_ERR_OK) {
                    callback.onComplete(SN_temp);
                } else {
                    callback.onFail(errCode);
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        }).execute();
    }


    /**
     * Posts uid and SN. Any non-null JSON reply gives onComplete("end") without looking at its
     * content, and only a missing reply or failed task gives onFail.
     */
    public void checkSoloInsertion(String uid, String sn, final AddCameraAPICallback<String> callback) {
        if (callback == null) {
            return;
        }
        HttpPost checkSoloInsertionPost = new HttpPost(linkurl(host, checkSoloInsertion));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("sn", sn));
        Log.d("AddCameraApi", "[checkSoloInsertion] uid = " + uid);
        Log.d("AddCameraApi", "[checkSoloInsertion] sn = " + sn);

        try {
            checkSoloInsertionPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask p2pAsyncTask = new HttpPostCallbackAsyncTask(checkSoloInsertionPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if (data == null) {
                    callback.onFail();
                    return;
                }

                callback.onComplete("end");
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        p2pAsyncTask.executeByManager();

    }


    /**
     * Posts SN and uid and passes the JSON reply through unchanged for the caller to inspect.
     */
    public void checkCameraSnUidPair(String sn, String uid, final AddCameraAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }
        HttpPost checkSnUidPair = new HttpPost(linkurl(host, checkCameraSnUidPair));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sn", sn));
        params.add(new BasicNameValuePair("uid", uid));
        DBLog.d("AddCameraApi", "[checkCameraSnUidPair] sn = " + sn);

        try {
            checkSnUidPair.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask p2pAsyncTask = new HttpPostCallbackAsyncTask(checkSnUidPair, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject data) {
                if (data == null) {
                    callback.onFail();
                    return;
                }
                callback.onComplete(data);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        p2pAsyncTask.executeByManager();
    }


    /**
     * Sends a header-only 12-byte scan request (length field 12) and returns the number of
     * networks found. It sets no address, so it uses whatever checkUidFromIpcam or setWifiAp last
     * stored.
     */
    public void getWifiListFromCamera(final AddCameraAPICallback<Integer> callback) {

        ByteBuffer Buf = ByteBuffer.allocate(12);
        byte[] SendBuf = new byte[12];

        Buf.order(ByteOrder.LITTLE_ENDIAN);
        Buf.put((byte) 'S');
        Buf.put((byte) 'U');
        Buf.put((byte) 'I');
        Buf.put((byte) 'C');
        Buf.putInt(12);
        Buf.putInt(SETUP_INFO_SCAN_WIFI);

        ((Buffer) Buf).rewind();
        Buf.get(SendBuf);

        DBLog.d(TAG, "getWifiListFromCamera start sendData = " + dbBytesToString(SendBuf));

        // Uses a 60-second timeout, the longest of the socket calls.
        new AddCameraCallbackAsyncTask(SendBuf, 60000, new Callback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {

                DBLog.d(TAG, "get Wifi list result = " + new String(data));

                DBLog.d(TAG, "data length = " + data.length);

                //Get Magic
                byte[] SUIC = new byte[4];
                for (int i = 0; i < 4; i++) {
                    SUIC[i] = data[i];
                }
                String SUIC_temp = new String(SUIC);
                DBLog.d(TAG, "Magic: " + SUIC_temp);

                //Get Size
                int size = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8) + ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 24);
                DBLog.d(TAG, "Size: " + size);
                //Get Wi-Fi number
                int wifiNum = (data[8] & 0xFF) + ((data[9] & 0xFF) << 8) + ((data[10] & 0xFF) << 16) + ((data[11] & 0xFF) << 24);
                DBLog.d(TAG, "wifiNum: " + wifiNum);
                //Get Error Code
                int errCode = (data[12] & 0xFF) +
                        ((data[13] & 0xFF) << 8) +
                        ((data[14] & 0xFF) << 16) +
                        ((data[15] & 0xFF) << 24);
                DBLog.d(TAG, "errCode" + errCode);

                if (errCode == SETUP_ERR_OK) {
                    callback.onComplete(wifiNum);
                } else {
                    callback.onFail(errCode);
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        }).execute();
    }


    /**
     * Requests one scanned network's details: the 16-byte request carries the caller's mode as a
     * fourth int at bytes 12 to 15, and the reply's SSID, signal and security come back as a
     * JSONObject.
     */
    public void getWifiInfoFromCamera(int mode, final AddCameraAPICallback<JSONObject> callback) {

        ByteBuffer Buf = ByteBuffer.allocate(16);
        byte[] SendBuf = new byte[16];

        Buf.order(ByteOrder.LITTLE_ENDIAN);
        Buf.put((byte) 'S');
        Buf.put((byte) 'U');
        Buf.put((byte) 'I');
        Buf.put((byte) 'C');
        Buf.putInt(16);
        Buf.putInt(SETUP_INFO_GET_WIFI);
        Buf.putInt(mode);   //Mode

        ((Buffer) Buf).rewind();
        Buf.get(SendBuf);

        DBLog.d(TAG, "getWifiInfoFromCamera start sendData = " + dbBytesToString(SendBuf));

        new AddCameraCallbackAsyncTask(SendBuf, 20000, new Callback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {

                DBLog.d(TAG, "get Wifi info result = " + new String(data));

                //Get Magic
                byte[] SUIC = new byte[4];
                for (int i = 0; i < 4; i++) {
                    SUIC[i] = data[i];
                }
                String SUIC_temp = new String(SUIC);
                DBLog.d(TAG, "Magic: " + SUIC_temp);

                //Get Size
                int size = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8) + ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 24);
                DBLog.d(TAG, "Size: " + size);
                //Get index
                int wifiIndex = (data[8] & 0xFF) + ((data[9] & 0xFF) << 8) + ((data[10] & 0xFF) << 16) + ((data[11] & 0xFF) << 24);
                DBLog.d(TAG, "wifiIndex: " + wifiIndex);
                //Get SSID
                byte[] SSID = new byte[64];
                for (int i = 0; i < 64; i++) {
                    SSID[i] = data[12 + i];
                }
                String ssidStr = new String(SSID);
                DBLog.d(TAG, "ssidStr: " + ssidStr);
                //Get Signal power
                byte[] signal = new byte[4];
                for (int i = 0; i < 4; i++) {
                    signal[i] = data[76 + i];
                }
                // Signal at bytes 76 to 79 and security at 80 to 83, each a little-endian int; the
                // signal and security arrays copied above are not used in the result.
                int signalInt = (data[76] & 0xFF) +
                        ((data[76 + 1] & 0xFF) << 8) +
                        ((data[76 + 2] & 0xFF) << 16) +
                        ((data[76 + 3] & 0xFF) << 24);
                DBLog.d(TAG, "signalInt: " + signalInt);
                //Get Security
                byte[] security = new byte[4];
                for (int i = 0; i < 4; i++) {
                    security[i] = data[80 + i];
                }
                int securityInt = (data[80] & 0xFF) +
                        ((data[80 + 1] & 0xFF) << 8) +
                        ((data[80 + 2] & 0xFF) << 16) +
                        ((data[80 + 3] & 0xFF) << 24);
                DBLog.d(TAG, "securityInt: " + securityInt);
                //Get Error Code
                int errCode = (data[84] & 0xFF) +
                        ((data[84 + 1] & 0xFF) << 8) +
                        ((data[84 + 2] & 0xFF) << 16) +
                        ((data[84 + 3] & 0xFF) << 24);
                DBLog.d(TAG, "errCode" + errCode);

                JSONObject obj = new JSONObject();
                try {
                    obj.put("ssid", ssidStr);
                    obj.put("signal", signalInt);
                    obj.put("security", securityInt);
                } catch (JSONException e) {
                    callback.onFail(errCode);
                    e.printStackTrace();
                }

                // The JSON with ssid, signal and security reaches the caller only when the code is
                // SETUP_ERR_OK.
                if (errCode == SETUP_ERR_OK) {
                    callback.onComplete(obj);
                } else {
                    callback.onFail(errCode);
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        }).execute();
    }


    /**
     * Sends a header-only mode-switch request; the error code sits at bytes 8 to 11 of the reply.
     * On success onComplete receives that code, which is then SETUP_ERR_OK (0).
     */
    public void switchWifiMode(final AddCameraAPICallback<Integer> callback) {

        ByteBuffer Buf = ByteBuffer.allocate(12);
        byte[] SendBuf = new byte[12];

        Buf.order(ByteOrder.LITTLE_ENDIAN);
        Buf.put((byte) 'S');
        Buf.put((byte) 'U');
        Buf.put((byte) 'I');
        Buf.put((byte) 'C');
        Buf.putInt(12);
        Buf.putInt(SETUP_INFO_SWITCH_MODE);

        ((Buffer) Buf).rewind();
        Buf.get(SendBuf);

        DBLog.d(TAG, "switchWifiMode start sendData = " + dbBytesToString(SendBuf));

        new AddCameraCallbackAsyncTask(SendBuf, 20000, new Callback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {

                DBLog.d(TAG, "switch base station mode result = " + new String(data));

                DBLog.d(TAG, "data length = " + data.length);

                //Get Magic
                byte[] SUIC = new byte[4];
                for (int i = 0; i < 4; i++) {
                    SUIC[i] = data[i];
                }
                String SUIC_temp = new String(SUIC);
                DBLog.d(TAG, "Magic: " + SUIC_temp);

                //Get Size
                int size = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8) + ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 24);
                DBLog.d(TAG, "Size: " + size);
                //Get Error Code
                int errCode = (data[8] & 0xFF) +
                        ((data[9] & 0xFF) << 8) +
                        ((data[10] & 0xFF) << 16) +
                        ((data[11] & 0xFF) << 24);
                DBLog.d(TAG, "errCode" + errCode);

                if (errCode == SETUP_ERR_OK) {
                    callback.onComplete(errCode);
                } else {
                    callback.onFail(errCode);
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        }).execute();
    }


    /**
     * Asks whether the base station was clicked. The reply has the error code at bytes 8 to 11 and
     * a camera count at 12 to 15, and the count is returned only when the code is SETUP_ERR_OK.
     */
    public void getBaseStationClicked(final AddCameraAPICallback<Integer> callback) {

        ByteBuffer Buf = ByteBuffer.allocate(12);
        byte[] SendBuf = new byte[12];

        Buf.order(ByteOrder.LITTLE_ENDIAN);
        Buf.put((byte) 'S');
        Buf.put((byte) 'U');
        Buf.put((byte) 'I');
        Buf.put((byte) 'C');
        Buf.putInt(12);
        Buf.putInt(SETUP_INFO_ASK_CLICKED);

        ((Buffer) Buf).rewind();
        Buf.get(SendBuf);

        DBLog.d(TAG, "getBaseStationClicked start sendData = " + dbBytesToString(SendBuf));

        new AddCameraCallbackAsyncTask(SendBuf, 20000, new Callback<byte[]>() {
            @Override
            public void onComplete(byte[] data) {

                DBLog.d(TAG, "get base station clicked result = " + new String(data));

                DBLog.d(TAG, "data length = " + data.length);

                //Get Magic
                byte[] SUIC = new byte[4];
                for (int i = 0; i < 4; i++) {
                    SUIC[i] = data[i];
                }
                String SUIC_temp = new String(SUIC);
                DBLog.d(TAG, "Magic: " + SUIC_temp);

                //Get Size
                int size = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8) + ((data[6] & 0xFF) << 16) + ((data[7] & 0xFF) << 24);
                DBLog.d(TAG, "Size: " + size);
                //Get Error Code
                int errCode = (data[8] & 0xFF) +
                        ((data[9] & 0xFF) << 8) +
                        ((data[10] & 0xFF) << 16) +
                        ((data[11] & 0xFF) << 24);
                DBLog.d(TAG, "errCode" + errCode);

                //Get camera number
                int camNumber = (data[12] & 0xFF) +
                        ((data[13] & 0xFF) << 8) +
                        ((data[14] & 0xFF) << 16) +
                        ((data[15] & 0xFF) << 24);
                DBLog.d(TAG, "camNumber" + camNumber);

                if (errCode == SETUP_ERR_OK) {
                    callback.onComplete(camNumber);
                } else {
                    callback.onFail(errCode);
                }
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        }).execute();
    }


    /**
     * Formats bytes as upper-case two-digit hex separated by single spaces, e.g. {5, -1} gives "05
     * FF". Null input returns null, and an empty array returns "".
     */
    public static String dbBytesToString(byte[] a) {
        if (a == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            int num = a[i];
            // Turns a signed byte into 0 to 255: -1 + 256 = 255, which prints as "ff" before the
            // final upper-casing.
            if (num < 0) {
                num += 0x100;
            }

            // Values below 16 get a leading zero so every byte prints as two digits, e.g. 5
            // becomes "05".
            if (num < 0x10) {
                buf.append("0");
            }

            buf.append(Integer.toHexString(num));

            if (i != (a.length - 1)) {
                buf.append(" ");
            }
        }

        return buf.toString().toUpperCase();
    }
}
