/*
 * Builds asynchronous OkHttp requests against a web API. Each call joins the base host and an
 * endpoint path with linkURL, and webUrl can redirect that result through a system property. The
 * call then builds a form or multipart POST, logs it, and hands it to one static client whose
 * cookie jar keeps the cookies of the last response per host. Those cookies are sent with later
 * requests to that host, so the calls share session state. Each public call returns false only
 * when no callback is given. Otherwise it returns true once the request is queued, and the outcome
 * arrives through the callback.
 */
package com.bradetro.shared.web;

import android.graphics.Bitmap;
import android.os.Build;

import com.bradetro.shared.DBLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lib provide all web API related to server
 *
 */
public class OkHttpAPI {
    private static final boolean DEBUG_MODE = true;
    //Web Server
    private static String mainHost = "https://www.cloudcam.example";

    /**
     * Endpoint paths relative to mainHost; linkURL joins them with a slash, so they carry no
     * leading slash.
     */
    private static String tokenLogin = "account/login_mobile";
    private static String tokenGetMyUid = "camera_status/get_uid";
    private static String tokenResendPassword = "account/resend_pw";

    private static String mUserAlert = "onair/user_alert";

    private static String mExportFilm = "command_sending/export_mobile";
    private static String mDeleteFilm = "myspotcam/drop_video_mobile";
    private static String mChangePassword = "account/change_pw";
    private static String mPurchase = "upgrade/purchase_info_mobile";
    private static String mCurrentPlan = "upgrade/now_plans_mobile";
    private static String mEnableOneDay = "upgrade/enable_one_day_mobile";
    private static String mBradeTroInfo = "account/info_mobile";

    private static String mListShareItems = "setting/emailist_mobile";
    private static String mGetShareLink = "onair/camera_link";

    private static String mUpstreamInformation = "command_sending/upstream_info_json";
    private static String mTwitterLogin = "auth/twitter_login";

    private static String mListMyFilms = "myspotcam/myfilm_mobile";

    private static String mNewPiece = "command_sending/latest_pieces_mobile";
    private static String mTwowayAudio = "command_sending/two_way_audio";

    /**
     * Static, so every OkHttpAPI instance and every request shares one cookie store keyed by host
     * name.
     */
    private static CookieJar mCookieJar = new CookieJar()
    {
        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // The cookies go into a new mutable list because the loop below removes entries from
            // it.
            List<Cookie> mCookies = new ArrayList<>();
            for(int i = 0; i < cookies.size(); i++)
            {
                mCookies.add(cookies.get(i));
            }

            // Walk backwards by distance from the end, since removals shrink the list
            for(int k = 1; mCookies.size() - k >= 1 ; k++ )
            {
                // For each name, the entry nearest the end wins and earlier entries with that name
                // are removed. For example, [a1, b, a2] with a1 and a2 sharing a name: i=2 removes
                // a1, giving [b, a2], and the loop stops because 2-2 is below 1.
                int i = mCookies.size() - k;
                Cookie obj1 = mCookies.get(i);
                for(int j = i-1; j>=0; j-- )
                {
                    Cookie obj2 = mCookies.get(j);
                    if (obj1.name().equals(obj2.name()) )
                    {
                        mCookies.remove(obj2);
                    }
                }
            }
            // Replaces the host's whole list, so only cookies from the latest response to that
            // host are kept.
            cookieStore.put(url.host() , mCookies);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            // Looked up by host alone; a host with nothing saved gets an empty list rather than
            // null.
            List<Cookie> cookies = cookieStore.get(url.host());

            return cookies != null ? cookies : new ArrayList<Cookie>();
        }
    };


    /**
     * The one place that reads the setting "bradetro.web" (a system property, e.g.
     * http://127.0.0.1:8080). When it is set, a web URL keeps its path and query and goes to that
     * scheme, host and port instead; when it is unset, the code's own hosts stand.
     */
    static String webUrl(String url) {
        String web = System.getProperty("bradetro.web");
        // Without "://" the string is not treated as an absolute URL and is returned as given.
        int start = url.indexOf("://");
        if (web == null || web.isEmpty() || start < 0)
            return url;
        int path = url.indexOf('/', start + 3);
        return web + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Puts a slash between consecutive arguments, with none at the end: (mainHost,
     * "account/login_mobile") becomes mainHost + "/account/login_mobile". At least one argument is
     * needed, because the last one is read by index.
     */
    private String linkURL(String ... href)
    {
        StringBuilder url = new StringBuilder();
        for(int i = 0; i < href.length-1; i++)
        {
            url.append((href[i] + "/"));
        }
        url.append(href[href.length - 1]);
        return  webUrl(url.toString());
    }

    /**
     * Chooses the type by the first character only. "[" gives a JSONArray and "{" gives a
     * JSONObject. Anything else, including leading whitespace, gives null, and so does a parse
     * failure.
     */
    public Object parseJSONFormatStringData(String data)
    {
        try {
            if(data.startsWith("["))
            {
                return new JSONArray(data);
            }
            else if(data.startsWith("{"))
            {
                return new JSONObject(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * @param mCallback get result by given callback
     * @return HTTP request success or not
     */
    public boolean webLogin(String email, String token, String password, String mac, Callback mCallback)
    {
        if (mCallback == null)
            return false;

        //Get URL
        String url = linkURL(mainHost, tokenLogin);
        DBLog.d("OkHttp", "URL = " + url);

        RequestBody formBody;
        // From Android O the serial comes from Build.getSerial(), which throws SecurityException
        // without the needed permission. The form then carries Build.UNKNOWN. Older versions read
        // the Build.SERIAL field.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String serial;
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                serial = Build.UNKNOWN;
            }
            formBody = new FormBody.Builder()
                    .add("email", email)
                    .add("token", token)
                    .add("password", password)
                    .add("mac", mac)
                    .add("build_serial", serial)
                    .add("ostype", "1").build();
        }else{
            formBody = new FormBody.Builder()
                    .add("email", email)
                    .add("token", token)
                    .add("password", password)
                    .add("mac", mac)
                    .add("build_serial", Build.SERIAL)
                    .add("ostype", "1").build();
        }

        final Request request = new Request.Builder().url(url).post(formBody).build();
        DBLog.d("OkHttp", "Request = " + request.toString());

        // enqueue returns at once and runs the request on OkHttp's worker threads, so the callback
        // is not invoked on the caller's thread.
        mOkHttpClient.newCall(request).enqueue(mCallback);

        return true;
    }

    /**
     * @param mCallback get result by given callback
     * @return HTTP request success or not
     */
    public boolean webGetMyUid(Callback mCallback)
    {
        if (mCallback == null)
            return false;

        //Get URL
        String url = linkURL(mainHost, tokenGetMyUid);

        //Build Body
        FormBody formBody = new FormBody.Builder().build();

        DBLog.d("OkHttp", "URL = " + url);
        final Request request = new Request.Builder()
                .url(url).post(formBody).build();
        DBLog.d("OkHttp", "Request = " + request.toString());
        mOkHttpClient.newCall(request).enqueue(mCallback);
        return true;
    }

    /**
     * @param mCallback get result by given callback
     * @return HTTP request success or not
     */
    public boolean webResendPassword(String email, String lang, Callback mCallback)
    {
        if (mCallback == null)
            return false;

        String url = linkURL(mainHost, tokenResendPassword);

        //Build Body
        RequestBody formBody = new FormBody.Builder()
                .add("email", email)
                .add("lang", lang).build();

        final Request request = new Request.Builder().url(url).post(formBody).build();
        DBLog.d("OkHttp", "URL = " + request.url().toString());

        // Lists each header as a name and value pair; these are only the headers set on the
        // Request, not those OkHttp adds when it sends.
        Headers headers = request.headers();
        DBLog.d("OkHttp", "Header = ");
        for (int i=0; i<headers.size(); i++) {
            DBLog.d("OkHttp", "[ " + headers.name(i) + "]:" + headers.value(i));
        }


        DBLog.d("OkHttp", "Request Body= " + request.body().toString());

        DBLog.d("OkHttp", "Request = " + request.toString());
        mOkHttpClient.newCall(request).enqueue(mCallback);

        return true;
    }



    private static String mNewEvent = "command_sending/new_event_mobile";
    private static String mNewFace = "camera_status/new_face";

    private static String listMyBradetro = "myspotcam/myspotcam_json";
    private static String setAlertConfig = "camera_status/update_alert_schedule_mobile";

    private static String listEvents = "command_sending/event_mobile";
    private static String thumbnail = "5b99edb2df6d057a25ff44be82e64e587849fa4b";

    private static String listRecordsDuration = "command_sending/new_pieces_mobile_start_end";
    private static String setCameraConfig = "camera_status/communication_mobile";
    private static String setCameraConfigJSON = "camera_status/communication_mobile_json";
    private static String createAccount = "account/create";
    private static String createAccountFb = "auth/fb_registry_app";
    private static String reopenBlock = "setting/reopen_blocked_email";
    private static String getCameraConfig = "camera_status/camera_stat_mobile";
    private static String mUpgradeFirmware = "upgradefw/send_upgrade_request_to_camera";
    private static String mReturnStep = "upgradefw/return_step";
    private static String mDonotRemindMe = "upgradefw/turn_fw_alert_off";
    private static String invite = "setting/invite";
    private static String block = "setting/block";
    private static String cameraSN = "setting/sn_mobile";
    private static String listNowOnAir = "onair/nowonair_json";
    private static String listEventsDuration = "command_sending/event_mobile_start_end";
    private static String setScheduleConfig = "camera_status/update_schedule_mobile";
    private static String subcribeCamera = "myspotcam/subscribe";
    private static String unsubcribeCamera = "myspotcam/unsubscribe";
    private static String mRenameFilm = "myspotcam/change_video_name_mobile";
    private static String mKeepAlive = "command_sending/alive";
    private static String playbackRtmp = "command_sending/stream_info_json_lib/playback";
    private static String playback30Rtmp = "command_sending/stream30_info_json_lib";
    private static String playbackSencond = "command_sending/playback";
    private static String playbackSpeedUp = "command_sending/speedup";
    private static String liveRtmp = "command_sending/stream_info_json_lib/livesn";
    private static String filmRtmp = "command_sending/film_stream_mobile";
    private static String filmRtmpJSON = "command_sending/film_stream_mobile_json";
    private static String registerGCMId = "mobile/AddToken";
    private static String logout = "account/logout_mobile";

    private static String publication = "onair/publication_mobile";
    private static String makePublic = "onair/publication_mobile";
    private static String loginFb = "auth/fblogin_app";
    private static String listTimeZone = "camera_status/camera_time_zone";
    private static String checkPublished = "camera_status/check_published";
    private static String stopSharing = "setting/stopsharing";
    private static String mCouponCheck = "store/coupon_select";
    private static String listMyFilm = "myspotcam/myfilm_mobile";
    private static String setLogginger = "camera_status/logginger";
    private static String mPTZCheckIfPTZ = "ptzcontrol/check_if_the_camera_pt_eva_by_ucid";
    private static String mPTZControl = "ptzcontrol/move";
    private static String mPTZSpeedo = "ptzcontrol/configspeed";
    private static String mPTZTourGO = "ptzcontrol/tourgo";
    private static String mPTZConfig = "ptzcontrol/configpst";
    private static String mPTZGoPST = "ptzcontrol/gopst";
    //Drop's Request, POST by JSON
    private static String mDropCameraJSON = "setting/drop_camera_json/";
    //Drop's Request, Post by raw data
    private static String mDropCameraWithoutJSON = "setting/drop_camera_sn_without_camera_json/";
    private static String mUpstreamLogin = "account/upstream_login";
    private static String mUpstreamLogout = "account/upstream_logout";

    private static String mGetUserInfo = "account/email_name";

    private static String listRecordsDurationRange = "command_sending/new_pieces_range";

    /**
     * Must stay declared after mCookieJar, because static fields initialize from top to bottom.
     * Placed earlier, the client would be built before the jar exists.
     */
    private static OkHttpClient mOkHttpClient = new OkHttpClient.Builder().cookieJar(mCookieJar).build();


    public boolean newFace(String uid, String cid, Bitmap bitmap, Callback mCallback)
    {
        if (mCallback == null)
        {
            return false;
        }

        String url = linkURL(mainHost, mNewFace);
        // uid and cid are appended to the query string exactly as passed.
        url = url + "?uid=" + uid + "&cid=" + cid;


        MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");

        // The file name uses whole seconds since the epoch. For example, at 1,700,000,000,500 ms
        // the name is uid_1700000000.jpg.
        String mImageFileName = uid + "_" + Long.valueOf(System.currentTimeMillis()/1000).toString() + ".jpg";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes the whole bitmap as JPEG at quality 100 into memory; the bytes then become the
        // "image" part of a multipart form.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE, bos.toByteArray());
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", mImageFileName, fileBody);

        RequestBody formBody = mBuilder.build();


        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .addHeader("Content-Type", "multipart/form-data; boundary=" + "XXX")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Accept", "*/*")
                .addHeader("Cache-Control", "no-cache")
                .addHeader("accept-encoding", "identity")
                .addHeader("Connection", "Keep-Alive")
                .build();

        DBLog.d("OkHttp", "URL = " + request.url().toString());

        Headers headers = request.headers();
        DBLog.d("OkHttp", "Header = ");
        for (int i=0; i<headers.size(); i++) {
            DBLog.d("OkHttp", "[" + headers.name(i) + "]:" + headers.value(i));
        }


        DBLog.d("OkHttp", "Request Body= " + request.body().toString());

        DBLog.d("OkHttp", "Request = " + request.toString());
        mOkHttpClient.newCall(request).enqueue(mCallback);


        return true;
    }



}
