package com.bradetro.shared.web;

import android.os.Build;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import okhttp3.OkHttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.bradetro.shared.adaptor.SelectSavedPhotoAdapter;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.custom.CameraAlertSettingData;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.CameraScheduelData;
import com.bradetro.shared.custom.EventDaysItem;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.MobileWakeUpItem;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.custom.RecaptchaItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.task.HttpGetCallbackAsyncTask;
import com.bradetro.shared.web.task.HttpGetForStringAsyncTask;
import com.bradetro.shared.web.task.HttpPostAsyncTask;
import com.bradetro.shared.web.web_util.SSL_Util;
import com.google.gson.Gson;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import javax.net.ssl.HttpsURLConnection;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Builds and sends form-encoded POST requests to the web host and reports each outcome through a
 * callback. Endpoint paths are relative and are joined to a host through linkurl.
 */
public class TestAPI {
    // ----------------------- Static things here ----------------------
    private static String vshost = "https://gt-vs04.cloudcam.example:2686";

    private static String host = "https://www.cloudcam.example";

    private static String hostForEventExport = "https://gt.cloudcam.example";

    private static String thumbnail = "5b99edb2df6d057a25ff44be82e64e587849fa4b";

    private static final int TIMEOUT = 30;

    private static OkHttpClient okHttpClient;

    private String TAG = "TestAPI";

    private static String voice_message =  "v1/backup";
    private static String mVoiceMessagePort = ":5429";
    private static String mVoiceMessageInfo = "myspotcam/get_canned_audio_by_sn";

    private static String unsubcribeCamera = "myspotcam/unsubscribe";
    private static String subcribeCamera = "myspotcam/subscribe";

    private static String mListShareItems = "setting/emailist_mobile_v2";
    private static String mGetFreeTrialCouponName = "upgrade/coupon_plan_name";
    private static String mGetMobile = "account/select_mobile_camera_list";
    private static String mAddMobile = "account/insert_mobile_camera";
    private static String mGetNewMobile = "account/gen_mobile_camera";

    private MyBradeTroGlobalVariable gData;

    /**
     * Changes the static host for every instance. A request that has already built its HttpPost
     * keeps the old URL, and only later calls pick up the new one.
     */
    public static void setWebHostMode(boolean useMainHost) {
        if (useMainHost) {
            host = "https://www.cloudcam.example";
        } else {
            host = "https://gt.cloudcam.example";
        }
    }

    /**
     * There is no null check on callback here, unlike the other calls. If form encoding fails,
     * onFail is called and the method returns without sending anything.
     */
    public void logginger(String actifrag, String line_number, String error, final TestAPICallback<Integer> callback){
        HttpPost httpPost = new HttpPost(linkurl(host, setLogginger));

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);
        params.add(new BasicNameValuePair("actifrag",actifrag));
        params.add(new BasicNameValuePair("line_number", line_number));
        params.add(new BasicNameValuePair("error", error));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
            return;
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // The response body is ignored. Any completed response reports 1.
                callback.onComplete(1);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * A null callback returns before anything is logged or sent. isJSON only chooses which drop
     * endpoint is used, and both take the same uid/sn path.
     */
    public void dropCamera(String uid, String sn, boolean isJSON, final TestAPICallback<JSONObject> callback) {
        if(callback == null)
            return;

        DBLog.d(TAG,"[TestAPI-dropCamera]: start");

        HttpPost httpPost;
        if(isJSON) {
            // Both prefixes end in "/", so uid "u1" and sn "s2" give the path
            // "setting/drop_camera_json/u1/s2".
            httpPost = new HttpPost(linkurl(host, mDropCameraJSON + uid + "/" + sn));
        } else {
            httpPost = new HttpPost(linkurl(host, mDropCameraWithoutJSON + uid + "/" + sn));
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // A null body is reported as a failure, so onComplete never receives null from
                // this call.
                if (result == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();

        DBLog.d(TAG,"[TestAPI-dropCamera]: finish");
    }

    /**
     * This overload identifies the camera by lan_sn alone, with no uid. lan_sn is appended
     * directly after the prefix's trailing slash.
     */
    public void dropCamera(String lan_sn, final TestAPICallback<JSONObject> callback) {
        if(callback == null)
            return;

        DBLog.d(TAG,"[TestAPI-dropCamera]: start");

        HttpPost httpPost = new HttpPost(linkurl(host, mDropCameraWithSn + lan_sn));

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();

        DBLog.d(TAG,"[TestAPI-dropCamera]: finish");
    }

    /**
     * No form body is sent. The request carries only the path.
     */
    public void getBradeTroInfo(final TestAPICallback<JSONObject> callback) {
        //account/info_mobile

        if(callback == null)
            return;
        DBLog.d(TAG,"[TestAPI-getBradeTroInfo]: start");
        HttpPost httpPost = new HttpPost(linkurl(host, mBradeTroInfo));

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    DBLog.d(TAG,"[TestAPI-getBradeTroInfo]: result = null");
                    callback.onFail();
                } else {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
        DBLog.d(TAG,"[TestAPI-getBradeTroInfo]: finish");
    }

    /**
     * On success, onComplete receives a new object holding only name, email and FBresult. It never
     * receives the raw response.
     */
    public void getUserInfo(final TestAPICallback<JSONObject> callback) {
        if (callback == null)
            return;
        DBLog.d(TAG, "[TestAPI-getUserInfo] start");
        HttpPost httpPost = new HttpPost(linkurl(host, mGetUserInfo));

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    DBLog.d(TAG, "getUserInfo result == null");
                    callback.onFail();
                    return;
                }

                try {
                    // A "res" of "0" counts as a rejection even when the body parsed. A missing
                    // "res" is let through to the parsing step below.
                    if (result.has("res") && result.getString("res").equals("0")) {
                        DBLog.d(TAG, "getUserInfo obj.getString('res') " + result.getString("res"));
                        callback.onFail();
                        return;
                    }
                } catch (JSONException e) {
                    DBLog.d(TAG, "getUserInfo JSONException e");
                    e.printStackTrace();
                    callback.onFail();
                    return;
                }

                JSONObject jsonObject = new JSONObject();

                if (result == null || !(result instanceof JSONObject)) {
                    return;
                }

                String FBname = "";
                String FBemail = "";

                try {
                    // name, email and an int "res" must all be present. If any is missing or "res"
                    // is not an int, the JSONException path reports onFail.
                    DBLog.d(TAG, "getUserInfo name: " + result.getString("name") + " email: " + result.getString("email"));
                    FBname = result.getString("name");
                    FBemail = result.getString("email");
                    int FBresult = result.getInt("res");
                    jsonObject.put("name", FBname);
                    jsonObject.put("email", FBemail);
                    jsonObject.put("FBresult", FBresult);
                    DBLog.d(TAG, "getUserInfo");
                } catch (JSONException e) {
                    DBLog.d(TAG, "getUserInfo JSONException e");
                    e.printStackTrace();
                    callback.onFail();
                    return;
                }

                // A present but empty name or email is treated the same as a failure.
                if (FBname.isEmpty() || FBemail.isEmpty()) {
                    DBLog.d(TAG, "getUserInfo Nothing");
                    callback.onFail();
                    return;
                }

                callback.onComplete(jsonObject);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     *
     * @param email: user email
     * @param lang: language
     */
    public void resendPassword(String email, String lang, final TestAPICallback<String> callback) {

        // A null callback returns before the request is built, so nothing is sent.
        if(callback == null)
            return;

        HttpPost httpPost = new HttpPost(linkurl(host, resend_password));

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("lang", lang));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // If the body has no "msg", onComplete still fires and receives "Nothing" rather
                // than failing.
                String msg = "Nothing";
                if (result == null) {
                    callback.onFail();
                } else {
                    if (result != null) {
                        try {
                            msg = result.getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onComplete(msg);
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The form sends five fields, and the ArrayList grows past its initial capacity of 2.
     */
    public void changePassword(String email, String currentpw, String pw, String pw2, String lang, final TestAPICallback<JSONObject> callback){

        if(callback == null)
            return;

        HttpPost httpPost = new HttpPost(linkurl(host, mChangePassword));

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("current_password", currentpw));
        params.add(new BasicNameValuePair("new_password", pw));
        params.add(new BasicNameValuePair("confirmed_password", pw2));
        params.add(new BasicNameValuePair("lang", lang));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // The response is passed through unchecked, so the callback must handle a null or
                // error body itself.
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Returns the UUID from executeByManager, so the caller can refer to this request later.
     * Returns null only when callback is null, and no request is made in that case.
     */
    public UUID login(String username, String validId, String password, String macAddr, String lang,
                      String buildSerialNum, String cameraTimeZone, final TestAPICancelCallback<JSONObject> callback){

        if(callback == null)
            return null;

        HttpPost httpPost = new HttpPost(linkurl(host, login));

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(3);

        params.add(new BasicNameValuePair("email", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("mac", macAddr));
        params.add(new BasicNameValuePair("build_serial", buildSerialNum));
        // The token and ostype "2" are sent as a pair, and only when validId is non-null.
        // Otherwise both fields are left out.
        if(validId != null){
            params.add(new BasicNameValuePair("token", validId));
            params.add(new BasicNameValuePair("ostype", "2"));
        }
        params.add(new BasicNameValuePair("lang", lang));
        params.add(new BasicNameValuePair("camera_time_zone_md5", cameraTimeZone));
        // This is whole seconds since the epoch, with milliseconds dropped by integer division.
        // For example, 12345678 ms gives "12345".
        long epoch = System.currentTimeMillis()/1000;
        params.add(new BasicNameValuePair("time", Long.toString(epoch)));
        params.add(new BasicNameValuePair("mobile_model", Build.MODEL));
        params.add(new BasicNameValuePair("brand_name", Build.BRAND));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // The body is forwarded as is, including null, so the caller decides what counts
                // as a failed login.
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                // The task's cancel flag is forwarded as the callback's isCanceled argument.
                callback.onFail(isCancelled);
            }
        });

        return task.executeByManager();
    }

    public void logout(final TestAPICallback<Integer> callback){

        if(callback == null)
            return;

        HttpPost httpPost = new HttpPost(linkurl(host, logout));

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // Completes regardless of the response content
                callback.onComplete(1);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * A null callback returns early. The only form field sent is the device's current time in
     * epoch seconds.
     */
    public void loginchecktime(final TestAPICancelCallback<JSONObject> callback){

        if(callback == null)
            return;

        HttpPost httpPost = new HttpPost(linkurl(host, loginchecktime));

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);

        long epoch = System.currentTimeMillis()/1000;
        params.add(new BasicNameValuePair("time", Long.toString(epoch)));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                // The raw response goes to the caller unchanged, including null.
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail(isCancelled);
            }
        }).executeByManager();
    }

    /**
     * Callback for calls that report only success or failure. onFail carries no reason.
     */
    public interface TestAPICallback<T> {
        void onComplete(T result);
        void onFail();
    }

    /**
     * Used by login and loginchecktime. In those calls onFail receives the task's cancel flag, or
     * false when form encoding fails.
     */
    public interface TestAPICancelCallback<T> {
        void onComplete(T result);
        void onFail(boolean isCanceled);
    }
    /**
     * These paths have no leading slash and are joined to a host by linkurl.
     */
    private static String logout = "account/logout_mobile";
    private static String loginFb = "auth/fblogin_app";
    private static String createAccountFb = "auth/fb_registry_app";
    private static String getMyUid = "camera_status/get_uid";
    private static String login = "account/login_mobile_v2";
    private static String createAccount = "account/create";
    private static String mUpstreamLogin = "account/upstream_login";
    private static String mUpstreamLogout = "account/upstream_logout";
    private static String deleteAccount = "account/delete_account";
    private static String loginchecktime="welcome/get_time";
    private static String mListMyFilms = "myspotcam/myfilm_mobile";
    private static String listMyFilm = "myspotcam/new_myfilm_mobile";
    private static String mChangePassword = "account/change_pw";
    private static String mGetUserInfo = "account/email_name";
    private static String mBradeTroInfo = "account/info_mobile";

    private static String listMyBradetro = "myspotcam/myspotcam_json";
    private static String checkPublished = "camera_status/check_published";
    private static String getCameraConfig = "camera_status/camera_stat_mobile";
    private static String setCameraConfig = "camera_status/communication_mobile";
    private static String setCameraConfigJSON = "camera_status/communication_mobile_json";
    private static String setScheduleConfig = "camera_status/update_schedule_mobile";
    private static String setLogginger = "camera_status/logginger";
    private static String getTimeZone = "camera_status/timezone";
    private static String listTimeZone = "camera_status/camera_time_zone";
    private static String setAlertConfig = "camera_status/update_alert_schedule_mobile";
    private static String updateCameraName = "camera_status/update_camera_name";
    private static String mGetCameraSchedule = "camera_status/get_camera_schedule";
    private static String mGetCameraVSHostAndToken = "camera_status/get_sn_operation_info";
    private static String mGetInfoFromBaseStation = "camera_status/get_info_from_base_station_sn";
    private static String mSetBaseStationCamNameAndTimezone = "setup/personalise_basestation_all_camera";
    private static String listNowOnAir = "onair/nowonair_json";
    private static String mTwowayAudio = "command_sending/two_way_audio";
    private static String publication = "onair/publication_mobile";
    private static String listRecordsDuration = "command_sending/new_pieces_mobile_start_end";
    private static String mReturnStep = "upgradefw/return_step";
    private static String listRecordsDurationRange = "command_sending/new_pieces_range_v2";
    private static String listEvents = "command_sending/event_mobile";
    private static String listEventsDuration = "command_sending/event_mobile_start_end_v2";
    private static String listEventsDays = "command_sending/eventable_days";
    private static String mNewEvent = "command_sending/new_event_mobile";
    private static String mNewPiece = "command_sending/latest_pieces_mobile";
    private static String mLivesn = "command_sending/setup_live_vca_v2";
    private static String mGetNotificationList_content = "command_sending/get_maintenance_list_content_mlid";
    private static String mGetNotificationList_noContent = "command_sending/get_maintenance_list_without_content";
    private static String mSetNotificationRead = "command_sending/update_read_time";
    private static String mDeleteFilm = "myspotcam/drop_video_mobile";
    private static String mRenameFilm = "myspotcam/change_video_name_mobile";
    private static String mExportFilm = "myspotcam/export_video_mobile";
    private static String mPlaybackFilm = "myspotcam/video_stream_mobile";
    private static String mSchemeCamera = "myspotcam/video_info_by_sn";

    private static String mUserAlert = "onair/user_alert";
    private static String mCoverMobile = "setting/request_cam_logout";

    private static String mUpdateLanguage = "account/language_update";
    private static String mGetLatestSoloPro = "camera_status/get_latest_solopro_sn_by_uid";

    private static String mSkillAlexa = "api/enable_skill";

    private static String mGetAppVersion = "evntproc/index";

    private static String mGetEventLength = "command_sending/event_length";

    /**
     * This is the same path as publication. Editing one does not change the other.
     */
    private static String makePublic = "onair/publication_mobile";
    private static String inviteatid = "setting/set_atid_by_email";

    private static String mNewFace = "camera_status/new_face";
    private static String mGetSavedFace = "camera_status/get_saved_face_foto_info";
    private static String mDeleteSavedFace = "camera_status/remove_image";
    private static String mBabyFaceDetectionMode = "camera_status/baby_function";
    private static String mBabyFaceDetectionState = "camera_status/vca_stat";
    private static String mSetLullaby = "camera_status/send_lullaby_cmd";
    private static String mSetLullabySchedule = "camera_status/update_lullaby_schedule";
    private static String mCheckCameraAliveStatus = "camera_status/alive_status_json";
    private static String mWakeupCamera = "v1/solo2_wakeup";
    private static String mSwitchBSMode = "camera_status/switch_solo_pro_mode";
    private static String mGetFreeTrialPlan = "upgrade/get_all_available_plan_shortinfo_with_price";
    private static String mGetFreeTrialCouponCheck = "upgrade/coupon_check_json";
    private static String mGetFreeTrialCouponGetCard = "upgrade/select_valid_card_by_uid";
    private static String mGetFreeTrialCouponMonth = "upgrade/coupon_month_count";
    private static String mGetFreeTrialCouponCardUrl = "upgrade/box_upgrade_third";
    private static String mGetFreeTrialCouponUseCard_first = "upgrade/bind_card";
    private static String mGetFreeTrialCouponUseCard_second = "upgrade/box_upgrade_fourth";

    private static String mGetSenseVitalChart = "camera_status/meters";
    private static String mSetSenseHumidity = "camera_status/range/humidity";
    private static String mSetSenseTemperature = "camera_status/range/temperature";
    private static String mSetSenseIllumination = "camera_status/range/brightness";
    private static String mSetSenseAlertSiren = "camera_status/control/siren";
    private static String mSetCameraAlertSetting = "camera_status/communication_alertype";
    private static String mSetCameraAlertSetting_v2 = "camera_status/communication_alertype_v2";

    private static String mUpgradeFirmware = "upgradefw/send_upgrade_request_to_camera";
    private static String mEnableOneDay = "upgrade/enable_one_day_mobile";

    private static String mCouponCheck = "store/coupon_select";
    private static String mUploadP2pOrRelay = "evntproc/report_p2p_type";

    private static String mDonotRemindMe = "upgradefw/turn_fw_alert_off";
    private static String getPrevNextPieces = "command_sending/get_prev_next_pieces";
    private static String mPetMoments = "myspotcam/pet_album_collection_v2";

    private static String mBabyMoments = "myspotcam/baby_album_collection_v2";

    private static String mEditFaceName = "camera_status/update_member_name_by_image_id";

    // PTZ
    private static String mPTZBackHome = "ptzcontrol/backhometime";
    private static String mPTZCheckIfPTZ = "ptzcontrol/check_if_the_camera_pt_eva_by_ucid";
    private static String mPTZConfig = "ptzcontrol/configpst";
    private static String mPTZControl = "ptzcontrol/move";
    private static String mPTZGoPST = "ptzcontrol/gopst";
    private static String mPTZSpeedo = "ptzcontrol/configspeed";
    private static String mPTZTourGO = "ptzcontrol/tourgo";
    private static String mSetPetTrack = "ptzcontrol/pet_tracking";
    private static String mSetHumanTrack = "ptzcontrol/human_tracking";

    private static String stopSharingList = "setting/stopsharing_by_list";
    private static String stopSharing = "setting/stopsharing";
    private static String reopenBlock = "setting/reopen_blocked_email";
    private static String invite = "setting/invite";
    private static String block = "setting/block";
    private static String resend_password = "account/resend_pw";

    //Baby and Pet moments
    private static String mPetMomentsReadMsg = "myspotcam/update_pet_album_msg_read";
    private static String mPetMomentsReadVideo = "myspotcam/update_pet_album_video_read";
    private static String mBabyMomentsReadMsg = "myspotcam/update_baby_album_msg_read";
    private static String mBabyMomentsReadVideo = "myspotcam/update_baby_album_video_read";

    //mobile switch
    private static String mMobileSwitchCam = "mobile_camera/command_send";
    private static String mMobileUpdateCam = "mobile_camera/update_status";
    private static String mCheckBSClicked = "camera_status/get_base_station_clicked";
    private static String mCheckSoloProPair = "account/solopro_uid_sn_pair_check";

    private static String mPlanDays = "command_sending/pbdays_mobile_v2";
    private static String mPurchase = "upgrade/purchase_info_mobile";

    private static String listDayOfEvents = "command_sending/event_piece_by_range";
    private static String listRealEventsPieces = "command_sending/event_valid_check_by_time_array";

    private static String playbackSencond = "command_sending/playback";

    private static String playbackSpeedUp = "command_sending/speedup";

    /**
     * Unlike most paths here, these two begin with "/".
     */
    private static String casic_keys = "/v2/keys";
    private static String casic_watch = "/v1/watch";

    private static String mKeepAlive = "command_sending/alive";
    private static String liveRtmp = "command_sending/stream_info_json_lib/livesn";
    private static String playbackRtmp = "command_sending/stream_info_json_lib/playback";
    private static String getPrevNextPiecesNew = "command_sending/get_prev_next_pieces_new";
    private static String registerGCMId = "mobile/AddToken";

    /**
     * These three prefixes end with "/" because dropCamera appends the ids directly after them.
     */
    private static String mDropCameraJSON = "setting/drop_camera_json/";
    private static String mDropCameraWithoutJSON = "setting/drop_camera_sn_without_camera_json/";
    private static String mDropCameraWithSn = "setting/drop_camera_by_sn_without_camera_json/";
    private static String mGetShareLink = "onair/camera_link";
    /**
     * The query string is part of the path value, so anything appended after it goes into the
     * "state" query value rather than the path.
     */
    private static String mGetAlexaUrl = "oauth2/get_alexa_authenticate_url?state=STATE";
    private static String mInstallAlexa = "api/get_access_token_and_enable_skill_by_authcode";
    private static String mGetAlexaUrlAndroid = "oauth2/get_alexa_authenticate_url_android?state=STATE";
    private static String mGetLinkedStatus = "api/get_side_service_status";

    private static String cameraSN = "setting/sn_mobile";

    private static String https = "https:/";

    /**
     * This is the same path as mRenameFilm, but it is an instance field rather than a static one.
     */
    private String mChangeMyFilmName = "myspotcam/change_video_name_mobile";

    /**
     * Variant whose failure carries a message; the methods shown always pass an empty string.
     */
    public interface TestAPICallback1<T> {
        void onComplete (T t);
        void onFail(String errorMsg);
    }

    public void loginByFb(final String fid, String email, String fb_id, String mac, String ip, final String serial,
                          final TestAPICallback<JSONObject> callback) {
        // With no callback the method returns before sending anything, so the request is skipped
        // rather than fired without a listener.
        if (callback == null) return;

        // fid is passed to linkurl as an extra argument, not in the form body.
        String url = linkurl(host, loginFb, fid);
        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();
        if (email != null) bList.add(new BasicNameValuePair("email", email));
        bList.add(new BasicNameValuePair("mac", mac));
        if (fb_id != null) bList.add(new BasicNameValuePair("token", fb_id));
        else {
            // When fb_id is null the literal text "(null)" is sent, so the "token" field is always
            // present. An absent email, by contrast, drops the "email" field entirely.
            bList.add(new BasicNameValuePair("token", "(null)"));
        }
        bList.add(new BasicNameValuePair("ostype", "2"));
        // Build.getSerial() exists only from API 26 and needs the phone-state permission. From API
        // 29 ordinary apps cannot read it, so above 28 the caller-supplied serial is sent. Below
        // 26 the static Build.SERIAL field is used. Every branch sends "build_serial", so the form
        // always carries it.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            bList.add(new BasicNameValuePair("build_serial", serial));
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String buildSerial;
            try {
                buildSerial = Build.getSerial();
            } catch (SecurityException e) {
                buildSerial = Build.UNKNOWN;
            }
            bList.add(new BasicNameValuePair("build_serial", buildSerial));
        }
        else
            bList.add(new BasicNameValuePair("build_serial", Build.SERIAL));
        try {
            // The one-argument UrlEncodedFormEntity constructor encodes with ISO-8859-1, while
            // createAccount2, editCameraName and the invite calls pass "UTF-8". Characters outside
            // Latin-1 are encoded differently in the two groups.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject obj) {
                // A null response is reported as failure, never as onComplete(null).
                if (null == obj) {
                    callback.onFail();
                } else {
                    callback.onComplete(obj);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Unlike most methods here, a null result is passed straight to onComplete, so callers must
     * handle null. Every failure reports an empty message string.
     */
    public void createAccount2(String name, String email, String pass, String c_pass, String lang,
                               final TestAPICallback1<JSONObject> callback) {
        if (callback == null) return;

        String url = linkurl(host, createAccount);
        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();
        bList.add(new BasicNameValuePair("username", name));
        bList.add(new BasicNameValuePair("email", email));
        bList.add(new BasicNameValuePair("password", pass));
        bList.add(new BasicNameValuePair("password_c", c_pass));
        bList.add(new BasicNameValuePair("lang", lang));
        try {
            // UTF-8 is given explicitly so non-ASCII names and passwords are encoded as UTF-8
            // rather than the constructor's default.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList, "UTF-8");
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            callback.onFail("");
        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail("");
            }
        }).executeByManager();
    }


    /**
     * The POST carries no form body; only the path identifies the call. A null result reaches
     * onComplete unchanged, and failures report "".
     */
    public void deleteAccount(final TestAPICallback1<JSONObject> callback) {
        if (callback == null) return;

        String url = linkurl(host, deleteAccount);
        HttpPost httpPost = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpPost, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail("");
            }
        }).executeByManager();
    }

    /**
     * Blocks the calling thread for up to 30 seconds while waiting on the task. Returns null on
     * interruption, execution failure, timeout, a null response or a missing "userid" field. Only
     * the null response is logged through DBLog; the others print a stack trace.
     */
    public String getMyUid() {
        String uuid = null;
        String url = linkurl(host, getMyUid);

        HttpPost httpRequest = new HttpPost(url);

        try {
            JSONObject obj = new HttpPostAsyncTask(httpRequest).execute().get(30, TimeUnit.SECONDS);
            if (obj == null)
                DBLog.d(TAG, "obj==null");
            if (obj != null) {
                uuid = obj.getString("userid");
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
        return uuid;
    }

    /**
     * The response is read as a plain string rather than JSON, which is why this task gets the
     * extra true argument and a String callback. The body is parsed as an integer and only the
     * value 1 maps to true; any other number gives false. callback must not be null.
     */
    public void editCameraName(String uuid, String camId, String newCameraName, final TestAPICallback<Boolean> callback) {

        String url = linkurl(host, updateCameraName, uuid, camId);
        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();

        try {
            bList.add(new BasicNameValuePair("name", newCameraName));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList, "UTF-8");
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            DBLog.d(TAG,"[editCameraName] - UnsupportedEncodingException");
            e1.printStackTrace();
            callback.onFail();
        }

        // The true argument pairs with the String-typed callback below.
        new HttpPostCallbackAsyncTask(httpRequest, true, new HttpPostCallbackAsyncTask.Callback<String>() {

            @Override
            public void onComplete(String str) {
                DBLog.d(TAG,"[editCameraName] - onComplete");
                DBLog.d(TAG,"[editCameraName] - result :" + str);
                if (null == str) {
                    DBLog.d(TAG,"[editCameraName] - result = null");
                    callback.onFail();
                } else {
                    Boolean result = false;
                    // Integer.valueOf unboxes for the comparison, so "1" and "01" both count as
                    // success.
                    if (str != null && Integer.valueOf(str) == 1) {
                        result = true;
                    }
                    callback.onComplete(result);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG,"[editCameraName] - onFail isCanceled:" + isCanceled);
                callback.onFail();
            }
        }).executeByManager();

    }

    /**
     * enabler must be non-null; an empty string leaves the "enabler" field out of the form.
     * callback must not be null.
     */
    public void sendInviteatid(String email, String camId, String enabler, final TestAPICallback<Boolean> callback) {
        String url = linkurl(host, inviteatid);
        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();

        try {
            bList.add(new BasicNameValuePair("email", email));
            bList.add(new BasicNameValuePair("cid", camId));
            if (!enabler.equals("")) {
                bList.add(new BasicNameValuePair("enabler", enabler));
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList, "UTF-8");
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            DBLog.d(TAG,"[sendInvite] - UnsupportedEncodingException");
            e1.printStackTrace();
            callback.onFail();

        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                DBLog.d(TAG,"[sendInvite] - onComplete");
                if (null == result) {
                    DBLog.d(TAG,"[sendInvite] - result = null");
                    callback.onFail();
                } else {
                    Boolean r = false;
                    try {
                        // A missing or non-integer "result" field is logged and reported as
                        // onComplete(false), not as onFail.
                        if (result != null && result.getInt("result") == 1) {
                            r = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(r);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG,"[sendInvite] - onFail");
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Same contract as sendInviteatid, plus a "message" field. enabler must be non-null, and an
     * empty string omits it.
     */
    public void sendInvite(String email, String camId, String text, String enabler, final TestAPICallback<Boolean> callback) {
        String url = linkurl(host, invite);
        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();

        try {
            bList.add(new BasicNameValuePair("email", email));
            bList.add(new BasicNameValuePair("cid", camId));
            bList.add(new BasicNameValuePair("message", text));
            if (!enabler.equals(""))
                bList.add(new BasicNameValuePair("enabler", enabler));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList, "UTF-8");
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            DBLog.d(TAG,"[sendInvite] - UnsupportedEncodingException");
            e1.printStackTrace();
            callback.onFail();

        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                DBLog.d(TAG,"[sendInvite] - onComplete");
                if (null == result) {
                    DBLog.d(TAG,"[sendInvite] - result = null");
                    callback.onFail();
                    return;
                }
                Boolean r = false;
                try {
                    if (result != null && result.getInt("result") == 1) {
                        r = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onComplete(r);
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG,"[sendInvite] - onFail");
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The whole response object reaches onComplete whatever its "result" field holds. Only a null
     * response counts as failure.
     */
    public void checkPublished(String uid, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        String url = linkurl(host, checkPublished, uid);
        HttpPost httpRequest = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = false;
                if (null == obj) {
                    callback.onFail();

                } else {
                    try {
                        if (obj != null && obj.getInt("result") == 1)
                            result = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(obj);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The int goes into the path as its decimal text, so shared = 0 becomes the segment "0". This
     * uses the same path as publication.
     */
    public void makePublic(String uid, int shared, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        String url = linkurl(host, makePublic, uid, Integer.toString(shared));
        HttpPost httpRequest = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = false;
                if (null == obj) {
                    callback.onFail();
                } else {
                    try {
                        if (obj != null && obj.getInt("result") == 1)
                            result = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(obj);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Any non-null response is handed back whole; the caller interprets its fields.
     */
    public void sendBlock(String email, String camId, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        String url = linkurl(host, block);

        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();
        bList.add(new BasicNameValuePair("email", email));
        bList.add(new BasicNameValuePair("cid", camId));
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();

        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {


            @Override
            public void onComplete(JSONObject result) {
                if (null == result) {
                    callback.onFail();
                } else {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Only a response whose "result" is 1 reaches onComplete. A null response, any other value or
     * a missing field all end in onFail.
     */
    public void enableOneDay(final String uid, final String cid, final TestAPICallback<JSONObject> callback) {
        if (callback == null)
            return;
        String url = linkurl(host, mEnableOneDay, uid, cid);
        HttpPost httpRequest = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {

                if (null == result) {
                    callback.onFail();
                    return;
                }
                try {
                    if (result != null && result.getInt("result") == 1) {
                        callback.onComplete(result);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFail();
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();

            }
        }).executeByManager();
    }

    /**
     * The code is sent unchanged as the only form field. Any non-null response is handed back
     * whole.
     */
    public void checkCoupon(String code, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        String url = linkurl(host, mCouponCheck);

        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();
        bList.add(new BasicNameValuePair("code", code));
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();

        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {


            @Override
            public void onComplete(JSONObject result) {
                if (null == result) {
                    callback.onFail();
                } else {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The uid argument is sent under the form name "cid". callback must not be null.
     */
    public void sendReopenBlock(String email, String uid, final TestAPICallback<JSONObject> callback) {

        String url = linkurl(host, reopenBlock);
        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();

        bList.add(new BasicNameValuePair("email", email));
        bList.add(new BasicNameValuePair("cid", uid));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                if (null == result) {
                    callback.onFail();
                } else {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * callback must not be null. The result is true only when "result" is 1.
     */
    public void sendStopSharing(String email, String camId, final TestAPICallback<Boolean> callback) {
        String url = linkurl(host, stopSharing);
        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();

        bList.add(new BasicNameValuePair("email", email));
        bList.add(new BasicNameValuePair("cid", camId));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                if (null == result) {
                    callback.onFail();
                } else {
                    Boolean r = false;
                    try {
                        if (result != null
                                && result.getInt("result") == 1) {
                            r = true;
                        }
                    } catch (JSONException e) {
                        // Here a malformed or missing "result" field goes to onFail. sendInvite
                        // and createAccountByFb report that case as onComplete(false) instead.
                        callback.onFail();
                        return;
                    }
                    callback.onComplete(r);

                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The uid argument goes under "cid", and stop_list is sent unchanged as the single field
     * "emailist". callback must not be null.
     */
    public void sendStopSharingList(String stop_list, String uid, final TestAPICallback<Boolean> callback) {
        String url = linkurl(host, stopSharingList);

        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();
        bList.add(new BasicNameValuePair("cid", uid));
        bList.add(new BasicNameValuePair("emailist", stop_list));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                if (null == result) {
                    callback.onFail();
                } else {
                    Boolean r = false;
                    try {
                        if (result != null
                                && result.getInt("result") == 1) {
                            r = true;
                        }
                    } catch (JSONException e) {
                        callback.onFail();
                        return;
                    }
                    callback.onComplete(r);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The flag becomes the path segment "1" or "0". The callback gets true only when the response
     * "result" is 1.
     */
    public void publication(String uid, boolean isPublic, final TestAPICallback<Boolean> callback) {
        if (callback == null) return;

        String url = linkurl(host, publication, uid, isPublic ? "1" : "0");

        HttpPost httpRequest = new HttpPost(url);

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                if (null == result) {
                    callback.onFail();
                } else {
                    Boolean r = false;
                    try {

                        if (result != null && result.getInt("result") == 1)
                            r = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(r);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();

    }

    /**
     * The callback receives just the "url" string, never the whole object.
     */
    public void getShareLink(String cid, final TestAPICallback<String> callback) {
        if (callback == null) return;

        String url = linkurl(host, mGetShareLink);

        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();
        bList.add(new BasicNameValuePair("cid", cid));
        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {


            @Override
            public void onComplete(JSONObject result) {

                if (null == result) {

                    callback.onFail();
                } else {

                    try {
                        if (result != null && result.getInt("result") == 1) {
                            // The link is read only after "result" equals 1. A missing "url" field
                            // lands in the catch and reports onFail.
                            String url = result.getString("url");
                            callback.onComplete(url);
                        } else {
                            callback.onFail();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * A missing or non-integer "result" is logged and reported as onComplete(false).
     */
    public void createAccountByFb(String fb_id, String email, String profileName, final TestAPICallback<Boolean> callback) {
        if (callback == null) return;

        String url = linkurl(host, createAccountFb);

        HttpPost httpRequest = new HttpPost(url);
        List<BasicNameValuePair> bList = new ArrayList<>();
        bList.add(new BasicNameValuePair("fid", fb_id));
        bList.add(new BasicNameValuePair("email", email));
        bList.add(new BasicNameValuePair("name", profileName));

        try {

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(bList);
            httpRequest.setEntity(entity);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(httpRequest, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject result) {
                if (null == result) {
                    callback.onFail();
                } else {

                    Boolean r = false;
                    try {
                        if (result != null
                                && result.getInt("result") == 1) {
                            r = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onComplete(r);

                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Builds the path before calling linkurl and passes it as one string. For example, uuid "u1",
     * camId "c2" and subcribe true give "myspotcam/subscribe/u1/c2". Blocks the caller for up to
     * 30 seconds. The response is only logged and nothing is returned, so callers cannot tell
     * whether it worked.
     */
    public void subcribeNowOnAirCam(String uuid, String camId, boolean subcribe) {
        StringBuilder url = new StringBuilder();

        if (subcribe)
            url.append(subcribeCamera + "/");

        else
            url.append(unsubcribeCamera + "/");

        url.append(uuid + "/" + camId);

        DBLog.d(TAG, url.toString());

        // The whole subscribe or unsubscribe path is passed as one argument here.
        String uri = linkurl(host, url.toString());

        HttpPost httpRequest = new HttpPost(uri);
        try {
            String obj = new HttpGetForStringAsyncTask(httpRequest).execute().get(30, TimeUnit.SECONDS);
            DBLog.d(TAG, obj);
        } catch (InterruptedException e1) {

            e1.printStackTrace();
        } catch (ExecutionException e1) {

            e1.printStackTrace();
        } catch (TimeoutException e) {

            e.printStackTrace();
        }
    }

	/**
	 * Posts to "myspotcam/subscribe/<uid>/<cid>" with no body. A null callback means no request is
	 * sent, and a null reply is reported as onFail.
	 */
	public void subcribeNowOnAirCam(final String uid, final String cid, final TestAPICallback<JSONObject> callback) {
		if (callback == null) {
			return ;
		}
		StringBuilder path = new StringBuilder();
		path.append(subcribeCamera + "/");
		path.append(uid + "/" + cid);
		DBLog.d(TAG, path.toString());
		HttpPost method = new HttpPost(linkurl(host, path.toString()));
		new HttpPostCallbackAsyncTask(
				method,
				new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

					@Override
					public void onComplete(JSONObject data) {
						if (data == null) {
							callback.onFail();
						} else {
							callback.onComplete(data);
						}

					}

					@Override
					public void onFail(boolean isCancelled) {
						callback.onFail();
					}
				}).executeByManager();
	}

	/**
	 * Posts to "myspotcam/unsubscribe/<uid>/<cid>". The reply string goes to the caller as is.
	 */
	public void unsubcribeNowOnAirCam(final String uid, final String cid, final TestAPICallback<String> callback) {
		if (callback == null) {
			return ;
		}
		StringBuilder path = new StringBuilder();
		path.append(unsubcribeCamera + "/");
		path.append(uid + "/" + cid);
		DBLog.d(TAG, path.toString());
		HttpPost method = new HttpPost(linkurl(host, path.toString()));
		new HttpPostCallbackAsyncTask(
				method,
				true,
				new HttpPostCallbackAsyncTask.Callback<String>() {

					@Override
					public void onComplete(String data) {
						callback.onComplete(data);
					}

					@Override
					public void onFail(boolean isCancelled) {
						callback.onFail();
					}
				}).executeByManager();
	}

	/**
	 * Lists the cameras of UID. The returned UUID comes from executeByManager. A null callback
	 * returns null and sends nothing.
	 */
	public UUID listMyBradetro( final String UID, final TestAPICancelCallback<ArrayList<MyBradeTroListItem>> callback) {
		if (callback == null) {
			return null;
		}

		HttpPost method = new HttpPost(linkurl(host, listMyBradetro));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", UID));
		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail(false);
		}


		return new HttpPostCallbackAsyncTask(
				method,
				new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
					@Override
					public void onComplete(JSONArray array) {
						if (array != null) {
							ArrayList<MyBradeTroListItem> tmplist = new ArrayList<MyBradeTroListItem>();
							tmplist.clear();
							JSONObject obj;
							JSONObject firstObj = null;
							if (array.length() > 0) {
								try {
									firstObj = array.getJSONObject(0);
									// A "res" entry in the first element marks a not-logged-in
									// reply. It ends the call with onFail(true) before any item is
									// parsed. A parse error in this check is ignored, and parsing
									// goes on.
									if(firstObj.has("res")) {
										if (firstObj.optString("res").equals("Not logged in yet!")) {
											callback.onFail(true);
											return;
										}
									}
								} catch (Exception je) {
									je.printStackTrace();
								}
							}
							// Any JSONException fails the whole call with onFail(false). No
							// partial list is returned.
							for (int i = 0; i < array.length(); i++) {

								try {

									obj = array.getJSONObject(i);
									if (obj != null) {
										DBLog.d(TAG, obj.toString());

										MyBradeTroListItem item = new MyBradeTroListItem();

										item.setCid(obj.getString("cid"));
										item.setUid(obj.getString("uid"));

										item.setSN(obj.getString("sn"));
										if (obj.has("brand_name")) {
											item.setMobileBrand(obj.getString("brand_name"));
										}
										if (obj.has("mobile_model")) {
											item.setMobileModel(obj.getString("mobile_model"));
										}
										item.setName(obj.getString("cname"));
										item.setDesc(obj.getString("cdescription"));

										item.setPlanDays(obj.getInt("pbdays"));
										item.setAlive(obj.getInt("alive"));
										item.setBatteryLevel(obj.getInt("power"));
										item.setSdcardInfo(obj.getInt("sdcard"));
										item.setTutkId(obj.getString("tutk_uid"));
										item.setSetGwSn(obj.optString("gwsn"));
										item.setPTEnable(obj.optInt("pt_enable"));
										if (obj.has("gwcid")) {
											item.setGWCid(obj.optString("gwcid",""));
										}

										// A present but non-numeric gwversion throws and fails the
										// list. gwlatest_version falls back to 0 instead.
										if (obj.has("gwversion")) {
											item.setGWVersion(obj.getDouble("gwversion"));
										}

										if (obj.has("gwlatest_version")) {
											item.setGWLatest_Version(obj.optDouble("gwlatest_version", 0));
										}

										if (obj.getInt("playback_enable") == 1) {
											item.setPlayBackAuthority(true);
										} else {
											item.setPlayBackAuthority(false);
										}

										if (obj.getInt("two_way_audio_enable") == 1) {
											item.setTwoWayAudioAuthority(true);
										} else {
											item.setTwoWayAudioAuthority(false);
										}

										if (obj.optInt("export_enable") == 1) {
											item.setExportAuthority(true);
										} else {
											item.setExportAuthority(false);
										}

										// Firmware and device details are only filled in for the owner's own cameras
										if (!obj.getString("uid").equals(UID)) {
											item.setFirmwareReminder(false);
											item.setFirmwareVersionNow((float) obj.optDouble("version"));
										} else {
											if (obj.getInt("alertuser") == 1) {
												item.setFirmwareReminder(true);
											} else {
												item.setFirmwareReminder(false);
											}
											item.setFirmwareVersionNow((float) obj.optDouble("version"));
											item.setFirmwareVersionLatest((float) obj.optDouble("latest_version"));
											int inform = Integer.valueOf(obj.getString("sdcard_inform"));

											if (inform == 1) {
												item.setSdcardInform(true);
											} else {
												item.setSdcardInform(false);
											}

											item.setWifiSignal(obj.optInt("wifi"));

											if (obj.getString("schedule_on").equals("1")) {
												item.setIsScheduleOn(true);
											} else {
												item.setIsScheduleOn(false);
											}

											if (obj.getString("alert_on").equals("1")) {
												item.setIsAlertOn(true);
											} else {
												item.setIsAlertOn(false);
											}
										}

										if (obj.getInt("alive") == 1) {
											item.setShowPicture(true);
										} else {
											item.setShowPicture(false);
										}

										// Any value of 1 or more counts as published here, whereas
										// listNowOnAir needs exactly 1.
										if (obj.getInt("published") >= 1) {
											item.setPublished(true);
										} else {
											item.setPublished(false);
										}
										item.setUnlist(obj.getInt("unlist"));

										// Every camera in this list is marked as subscribed.
										item.setSubcribed(true);
										item.setImageUrl(obj.getString("img"));
										// "vca" is required, because getJSONArray throws when it
										// is absent. An empty array clears the plan flag and
										// stores null.
										JSONArray vca = obj.getJSONArray("vca");
										if (vca != null && vca.length() > 0) {
											item.setHaveVcaPlan(true);
											item.setVcaPlanArray(vca);
										} else {
											item.setHaveVcaPlan(false);
											item.setVcaPlanArray(null);
										}

										if (obj.optInt("power_on") == 0) {
											item.setIsPowerOn(false);
										} else {
											item.setIsPowerOn(true);
										}

										if (obj.optInt("p2p") == 1) {
											item.setIsP2P(1);
										} else item.setIsP2P(0);

										if (obj.optInt("islocalised") == 1) {
											item.setIsLocalised(1);
										} else item.setIsLocalised(0);
										item.setP2PChannel(obj.optInt("p2pchannel"));
										item.setVsHost(obj.optString("vshost"));
										item.setVsToken(obj.optString("itoken"));
										item.setVsId(obj.optString("serv_id"));
										item.setLullaby(obj.optJSONObject("lullaby"));
										item.setTid(obj.optInt("tid"));
										item.setSub(obj.optInt("sub"));

										item.setFaceDetect(obj.optInt("finished"));
										item.setIsFaceOn(obj.optString("is_face_cover_active").equals("1") ? true : false);

										item.setSharedEmail(obj.optString("sharemail"));

										item.setFreeTrialUsed(obj.optInt("free_trial_used"));
										if (obj.optInt("shared", 0) == 1) {
											item.setIsShare(true);
										} else {
											item.setIsShare(false);
										}

										item.setMobileCameraId(obj.optInt("camid_sel", 0));
										item.setMobileAuthority(obj.optInt("camid_enable", 0));
										item.setMobileType(obj.optInt("mobile_type", 0));

										tmplist.add(item);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									callback.onFail(false);
									return;
								}
							}
							callback.onComplete(tmplist);
						} else {
							DBLog.d(TAG, "Obj is null");
							callback.onFail(false);
						}
					}

					@Override
					public void onFail(boolean isCancelled) {
						callback.onFail(isCancelled);
					}

				}).executeByManager();
	}

	/**
	 * Fetches page p of n public cameras, optionally filtered by keyword.
	 */
	public UUID listNowOnAir(final int p, final int n, final String keyword, final TestAPICancelCallback<ArrayList<MyBradeTroListItem>> callback) {

		HttpPost method = new HttpPost(linkurl(host, listNowOnAir));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", Integer.toString(p)));
		params.add(new BasicNameValuePair("page_num", Integer.toString(n)));
		if (keyword != null && keyword.length() > 0) {
			try {
				// The keyword is percent-encoded here and then encoded again by
				// UrlEncodedFormEntity, so "a b" goes out as "a%2Bb". A null or empty keyword
				// leaves the field out.
				params.add(new BasicNameValuePair("keyword", URLEncoder.encode(keyword, "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail(false);
		}
		try {
			DBLog.d(TAG, "URLEncoder.encode(keyword, 'utf-8') " + URLEncoder.encode(keyword, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new HttpPostCallbackAsyncTask(
				method,
				new HttpPostCallbackAsyncTask.Callback<JSONArray>(){
					@Override
					public void onComplete(JSONArray array) {
						ArrayList<MyBradeTroListItem> tmplist = new ArrayList<MyBradeTroListItem>();
						tmplist.clear();
						JSONObject obj;
						for (int i = 0; i < array.length(); i++) {
							try {
								obj = array.getJSONObject(i);
								if (obj != null) {
									Log.d(TAG, obj.toString());

									MyBradeTroListItem item = new MyBradeTroListItem();

									item.setCid(obj.getString("cid"));
									item.setUid(obj.getString("uid"));

									item.setSN(obj.getString("sn"));
									item.setName(obj.getString("cname"));
									item.setDesc(obj.getString("cdescription"));
									item.setBatteryLevel(obj.optInt("power"));
									item.setAlive(obj.getInt("alive"));
									if (obj.getInt("alive") == 1) {
										item.setShowPicture(true);
									} else {
										item.setShowPicture(false);
									}
									if (obj.getInt("published") == 1) {
										item.setPublished(true);
									} else {
										item.setPublished(false);
									}
									// "subscribed" is compared as the string "1".
									if (obj.getString("subscribed").equals("1")) {
										item.setSubcribed(true);
									} else {
										item.setSubcribed(false);
									}

									if (obj.optInt("p2p") == 1) {
										item.setIsP2P(1);
									} else item.setIsP2P(0);

									if (obj.has("brand_name")) {
										item.setMobileBrand(obj.getString("brand_name"));
									}
									if (obj.has("mobile_model")) {
										item.setMobileModel(obj.getString("mobile_model"));
									}

									item.setImageUrl(obj.getString("img"));
									item.setTutkId(obj.getString("tutk_uid"));
									item.setSetGwSn(obj.optString("gwsn"));
									item.setP2PChannel(obj.optInt("p2pchannel"));
									item.setVsHost(obj.optString("vshost"));
									item.setIsLocalised(obj.optInt("islocalised"));
									item.setVsToken(obj.optString("itoken"));
									item.setVsId(obj.optString("serv_id"));
                                    item.setLullaby(obj.optJSONObject("lullaby"));
                                    item.setTid(obj.optInt("tid"));

									item.setFaceDetect(obj.optInt("finished"));

									tmplist.add(item);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								callback.onFail(false);
								return;
							}
						}
						callback.onComplete(tmplist);
					}

					@Override
					public void onFail(boolean isCancelled) {
						callback.onFail(isCancelled);
					}
		   }).executeByManager();
	}

	/**
	 * Lists events for camera cid from epoch onward. sN is not sent and is only copied into each
	 * item.
	 */
	public void listCameraEvents(
			final String sN,
			final String cid,
			final String uid,
			final long epoch,
			final int eventype,
			final String userServer,
			final TestAPICallback<ArrayList<EventListItem>> callback) {

		if (callback == null) {
			return ;
		}
		String apiRoot;
		if (userServer.equals("")) {
			apiRoot = TestAPI.host;
		} else {
			apiRoot = String.format("https://%s:4443" , userServer);
		}

		HttpPost method = new HttpPost(linkurl(apiRoot, listEvents));

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cid", cid));
		// The epoch is in milliseconds and the server takes whole seconds, so 1500000000999
		// becomes "1500000000". Integer division drops the remainder.
		params.add(new BasicNameValuePair("second", Long.toString(epoch / 1000)));
		params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

		// A negative eventype leaves the field out of the request.
		if (eventype >= 0) {
			params.add(new BasicNameValuePair("eventype", Integer.toString(eventype)));
		}

		DBLog.d(TAG, "cid " + cid + " second " + Long.toString(epoch / 1000) + " " + uid);

		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail();
			return;
		}
		
		new HttpPostCallbackAsyncTask(method, new HttpPostCallbackAsyncTask.Callback<JSONObject>(){
			@Override
			public void onComplete(JSONObject response) {
				if (response == null) {
					callback.onFail();
					return ;
				} else {
						
						// A "res" of "0" marks an error response
						try {
							// A "res" value that is not a string makes getString throw, which is
							// also reported as a failure.
							if (response.has("res") &&
							    response.getString("res").equals("0")) {
								callback.onFail();
								return;	
							}
						} catch (JSONException e) {
							callback.onFail();
							return;
						}
						
					   if (response != null) {
							try {
								
								ArrayList<EventListItem> items = new ArrayList<EventListItem>();
								// "event" must be an array. Each entry needs all six fields, and
								// one missing field fails the whole call.
								JSONArray jsonarray = response.getJSONArray("event");
								
								for (int i=0; i < jsonarray.length(); i++) {
									JSONObject jsonobject = jsonarray.getJSONObject(i);
									if (jsonobject != null) {
										int eventtype = jsonobject.getInt("event_type");
										long eventimer = jsonobject.getLong("event_time");
										String imgurl = jsonobject.getString("imgurl");
										String detail = jsonobject.getString("detail");
										int in_device = jsonobject.getInt("in_device");
										int in_cloud = jsonobject.getInt("in_cloud");

										// The event time is passed on as its decimal string.
										EventListItem eventItem = new EventListItem(eventtype, sN, Long.toString(eventimer), imgurl, detail,  in_cloud , in_device);
										items.add(eventItem);
									}
								}
								
								callback.onComplete(items);
							
							} catch (JSONException e) {
								DBLog.d(TAG,e.toString());
								e.printStackTrace();
								callback.onFail();
							}

						} else { // response == null
							callback.onFail();
						}
					}
			}
			@Override
			public void onFail(boolean isCancelled) {
				callback.onFail();
			}
		}).executeByManager();
	}

	/**
	 * Lists per-day event counts for camera cid from epoch onward.
	 */
	public void listCameraEventsDays(
			final String uid,
			final String cid,
			final int event,
			final int eventlist,
            final String userServer,
			final long epoch,
			final TestAPICallback<ArrayList<EventDaysItem>> callback) {

		if (callback == null) {
			return ;
		}
		String apiRoot;
		if (userServer.equals("")) {
			apiRoot = TestAPI.host;
		} else {
			apiRoot = String.format("https://%s:4443" , userServer);
		}

		HttpPost method = new HttpPost(linkurl(apiRoot, listEventsDays));

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("cid", cid));
		// A negative event or eventlist is sent as an empty value rather than left out.
		if (event >= 0) {
			params.add(new BasicNameValuePair("eventype", Integer.toString(event)));
		} else {
			params.add(new BasicNameValuePair("eventype", ""));
		}
		if (eventlist >= 0) {
			params.add(new BasicNameValuePair("eventypelist", Integer.toString(eventlist)));
		} else {
			params.add(new BasicNameValuePair("eventypelist", ""));
		}

		params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
		
		params.add(new BasicNameValuePair("start", Long.toString(epoch/1000)));

		if (event >= 0) {
			params.add(new BasicNameValuePair("eventype", Integer.toString(event)));
		}
		
		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail();
			return;
		}
		
		new HttpPostCallbackAsyncTask(method, new HttpPostCallbackAsyncTask.Callback<JSONArray>(){
			@Override
			public void onComplete(JSONArray response) {
				if (response == null) {
					callback.onFail();
					return;
				}

				ArrayList<EventDaysItem> items = null;
				JSONObject jsonobject = null;
				
				try {
					items = new ArrayList<EventDaysItem>();
					// Each element must carry index, count and start. Otherwise the whole call
					// fails.
					for (int i=0; i<response.length(); i++) {
						jsonobject = response.getJSONObject(i);
						int index = jsonobject.getInt("index");
						int count = jsonobject.getInt("count");
						long start = jsonobject.getLong("start");
						EventDaysItem dayItem = new EventDaysItem(index, count, Long.toString(start)); 
						items.add(dayItem);
					}
					
					callback.onComplete(items);
					
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFail();
				}
			}

			@Override
			public void onFail(boolean isCancelled) {
				callback.onFail();
			}
		}).executeByManager();
	}

	/**
	 * Lists events for camera cid between startTime and endTime.
	 */
	public void listTimeLineCameraEvents(
			final String cid,
			final String uid,
			final String sN,
			final long startTime,
            final long endTime,
            final String userServer,
			final TestAPICallback<ArrayList<EventListItem>> callback) {

		String apiRoot;
		if (userServer.equals("")) {
			apiRoot = TestAPI.host;
		} else {
			apiRoot = String.format("https://%s:4443" , userServer);
		}

		HttpPost method = new HttpPost(linkurl(apiRoot, listEventsDuration));

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("cid", cid));
		// startTime and endTime are sent unchanged, not divided by 1000 as in listCameraEvents, so
		// callers must pass them in the unit this endpoint expects.
		params.add(new BasicNameValuePair("start", Long.toString(startTime)));
		params.add(new BasicNameValuePair("end", Long.toString(endTime)));
		params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

		try {
			method.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onFail();
			return;
		}

		new HttpPostCallbackAsyncTask(method, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
			@Override
			public void onComplete(JSONObject response) {

				if (response == null) {
					callback.onFail();
					return;
				} else {

					// A "res" of "0" marks an error response
					try {
						if (response.has("res") && response.getString("res").equals("0")) {
							callback.onFail();
							return;
						}
					} catch (JSONException e) {
						callback.onFail();
						return;
					}

					if (response != null) {
						try {
							ArrayList<EventListItem> items = new ArrayList<EventListItem>();
							JSONArray jsonarray = response.getJSONArray("event");

							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonobject = jsonarray.getJSONObject(i);
								if (jsonobject != null) {
									// event_type and event_time default to 0 when absent, while
									// imgurl and detail are still required.
									int eventtype = jsonobject.optInt("event_type");
									long eventimer = jsonobject.optLong("event_time");
									String imgurl = jsonobject.getString("imgurl");
									String detail = jsonobject.getString("detail");
									// This form of EventListItem takes a fixed last argument of 1
									// in place of the cloud and device flags.
									EventListItem eventItem = new EventListItem(eventtype, sN, Long.toString(eventimer), imgurl, detail,1);
									items.add(eventItem);
								}
							}
							callback.onComplete(items);
						} catch (JSONException e) {
							callback.onFail();
						}
					} else { // response == null
						callback.onFail();
					}
				}
			}

			@Override
			public void onFail(boolean isCancelled) {
				callback.onFail();
			}
		}).executeByManager();
	}

    public void filterCameraEvents(final String cid, final String uid, final long second, final String eventStr, final String vshost_m, final TestAPICallback<ArrayList<EventListItem>> callback){

        // Nothing is sent when there is no callback, since no result could be delivered.
        if (callback == null) return;
        // Two requests run in sequence: this one looks up the camera's serial by cid, and the
        // event list is requested only after it answers. Each path through either request ends in
        // a single callback call.
        String tPath=cameraSN+"/"+cid;
        HttpPost post = new HttpPost(linkurl(host, tPath));
        new HttpPostCallbackAsyncTask(post, true, new HttpPostCallbackAsyncTask.Callback<String>() {
            @Override
            public void onComplete(String response) {
                if (response == null){
                    callback.onFail();
                }else{
                    String tVsshost;
                    if (response != null)
                    {
                        if (vshost_m.equals(""))
                            tVsshost = host;
                        else
                            tVsshost = String.format("https://%s:4443", vshost_m);
                        HttpPost post = new HttpPost(linkurl(tVsshost, listEvents));
                        List<BasicNameValuePair> parameters = new ArrayList<>();
                        parameters.add(new BasicNameValuePair("cid", cid));
                        // second is taken in milliseconds and sent in whole seconds, truncated:
                        // 1500999 becomes "1500".
                        parameters.add(new BasicNameValuePair("second", Long.toString(second / 1000)));
                        parameters.add(new BasicNameValuePair("uid", uid));
                        // The token from MyBradeTroGlobalVariable is read when the request is
                        // built, so a token changed after this point is not used by this request.
                        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
                        // An empty eventStr leaves "eventypelist" out of the request entirely
                        // rather than sending it blank.
                        if (!eventStr.equals(""))
                            parameters.add(new BasicNameValuePair("eventypelist", eventStr));
                        DBLog.d(TAG,"cid "+cid+" second "+ Long.toString(second / 1000)+" "+uid);
                        try {
                            post.setEntity(new UrlEncodedFormEntity(parameters));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            callback.onFail();
                            return; //Error no Entity to server, not send message
                        }
                        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject jsonResult) {

                                if (jsonResult == null){
                                    callback.onFail();
                                    return;
                                }else try { // check response message
                                    // A "res" of "0" means the request was rejected; any other
                                    // value, or no "res" at all, goes on to parsing.
                                    if (jsonResult.has("res") && jsonResult.getString("res").equals("0")) {
                                        callback.onFail();
                                        return;
                                    }
                                }catch (JSONException e) {
                                    callback.onFail();
                                    return; // Error Domain return json format is not a object
                                }
                                            try {
                                                    if (jsonResult!=null){
                                                        ArrayList<EventListItem> RItem = new ArrayList<EventListItem>();
                                                        JSONArray evtJson = jsonResult.getJSONArray("event");
                                                        for (int i = 0; i < evtJson.length(); i++) {
                                                            JSONObject itemJson = evtJson.getJSONObject(i);
                                                            if (itemJson != null) {
                                                                // Every field is read with a throwing getter, so one
                                                                // event missing any of these keys fails the whole
                                                                // list rather than skipping that event.
                                                                int Type = itemJson.getInt("event_type");
                                                                long Time = itemJson.getLong("event_time");
                                                                String EventURL = itemJson.getString("imgurl") ;
                                                                String EventS3Key=itemJson.getString("detail");
                                                                int InD=itemJson.getInt("in_device");
                                                                int InC=itemJson.getInt("in_cloud");

                                                                // response is the raw body of the first request, the
                                                                // serial lookup, stored unchanged in every item.
                                                                RItem.add(new EventListItem(Type, response, Long.toString(Time),EventURL, EventS3Key,InC,InD));
                                                            }
                                                        }
                                                    callback.onComplete(RItem);
                                                    }else{
                                                        callback.onFail();
                                                    }
                                    }catch (JSONException e){
                                        DBLog.d(TAG,e.toString());
                                        e.printStackTrace();
                                        callback.onFail();
                                    }
                            }

                            @Override
                            public void onFail(boolean isCancelled) {
                                callback.onFail();
                            }
                        }).executeByManager();
                    }else{
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void listRealEventsPieces(final String sn, final String prev_evt, final String cur_evt, final String next_evt, final TestAPICallback<JSONObject> callback) {
        if (callback == null) return;
        HttpPost post = new HttpPost(linkurl(host, listRealEventsPieces));
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("sn", sn));
        parameters.add(new BasicNameValuePair("prev", prev_evt));
        parameters.add(new BasicNameValuePair("current", cur_evt));
        parameters.add(new BasicNameValuePair("next", next_evt));
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                // Passes the reply through as-is; no "res" check is made here.
                if (response == null)
                    callback.onFail();
                else
                    callback.onComplete(response);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Sends no form parameters and makes no null checks: a null reply reaches onComplete as null.
     */
    public void listMyFilm(final TestAPICallback<JSONObject> callback) {
        HttpPost post = new HttpPost(linkurl(host, listMyFilm));

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                callback.onComplete(response);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void listCameraRecordsDurationRange(final String cid, final String uid, final int half, final String vshost, final TestAPICallback<JSONObject> callback){
        if (callback == null) return;
        final String tVsshost;

        // Same host rule as in filterCameraEvents; vshost must not be null.
        if (vshost.equals(""))
            tVsshost=host;
        else
            tVsshost=String.format("https://%s:4443",vshost);
        HttpPost post = new HttpPost(linkurl(tVsshost, listRecordsDurationRange));
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("cid", cid));
        parameters.add(new BasicNameValuePair("half", Integer.toString(half)));
        parameters.add(new BasicNameValuePair("uid", uid));
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
            return; //Error no Entity to server, not send message
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonResult) {
                if (jsonResult == null){
                    callback.onFail();
                }else try { // check response message
                    if (jsonResult.has("res") && jsonResult.getString("res").equals("0")) {
                        callback.onFail();
                        return;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail();
                    return; // Error Domain return json format is not a object
                }

                if (jsonResult!=null && jsonResult instanceof JSONObject){
                       // A new object holding only these four values is handed back, not the
                       // server reply itself.
                       JSONObject rtnobj=new JSONObject();
                       long start=0,end=0,head=0;
                       int pbdays=0;
                       try{
                           start=jsonResult.getLong("start");
                           end=jsonResult.getLong("end");
                           head=jsonResult.getLong("head");
                           // "playbackdays" is returned under the key "pbdays", so callers must
                           // read the short name.
                           pbdays=jsonResult.getInt("playbackdays");
                           rtnobj.put("start",start);
                           rtnobj.put("end",end);
                           rtnobj.put("head",head);
                           rtnobj.put("pbdays",pbdays);
                       }catch (JSONException e){
                            e.printStackTrace();
                            callback.onFail();
                            return; // Error Domain return json format is not a object
                       }
                       // A zero start or end is reported as failure even though all four keys were
                       // present and parsed.
                       if (start == 0 || end == 0)
                           callback.onFail();
                       else
                          callback.onComplete(rtnobj);
                }

            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();

    }

    public void listCameraRecordsDuration(final String cid, final String uid, final long start, final long end, final String vshost, final TestAPICallback<ArrayList<RecordListItem>> callback){
        final String tVsshost;

        if (vshost.equals(""))
            tVsshost=host;
        else
            tVsshost=String.format("https://%s:4443",vshost);
        HttpPost post = new HttpPost(linkurl(tVsshost, listRecordsDuration));
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("cid", cid));
        parameters.add(new BasicNameValuePair("start", Long.toString(start)));
        parameters.add(new BasicNameValuePair("end", Long.toString(end)));
        parameters.add(new BasicNameValuePair("uid", uid));
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
            return; //Error no Entity to server, not send message
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonResult) {
                if (jsonResult == null){
                    callback.onFail();
                }else try { // check response message
                    if (jsonResult.has("res") && jsonResult.getString("res").equals("0")) {
                        callback.onFail();
                        return;
                    }
                }catch (JSONException e) {
                    callback.onFail();
                    return; // Error Domain return json format is not a object
                }


                if (jsonResult!=null && jsonResult instanceof JSONObject){
                    //parse pieces
                    JSONArray piecesObj=null ;
                   try{
                       piecesObj = jsonResult.getJSONArray("pieces");
                   }catch (JSONException ee){
                        callback.onFail();
                        return; // Error Domain return json format is not a object
                   }
                   if (piecesObj==null){
                       callback.onFail();
                   }else{
                       ArrayList<RecordListItem> RItem = new ArrayList<RecordListItem>();
                       // Entries that fail to parse are skipped without notice, so the list may be
                       // shorter than "pieces"; an empty array still completes with an empty list.
                       for (int i=0; i< piecesObj.length(); i++){
                           try {
                               JSONObject itemJ= piecesObj.getJSONObject(i);
                               RecordListItem item = new RecordListItem(itemJ);
                               RItem.add(item);
                           }catch (JSONException e){

                           }
                       }
                       callback.onComplete(RItem);
                   }
                }

            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    /**
     * Returns what executeByManager returns for this request. When callback is null it returns
     * null and starts nothing.
     */
    public UUID listShareItems(final String cid, final TestAPICancelCallback<ShareListData> callback) {
        if (callback == null) return null;
        HttpPost post = new HttpPost(linkurl(host, mListShareItems));

        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("cid", cid));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        return new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject response) {
                if (response == null){
                    callback.onFail(false);
                }else{
                    // The whole reply is handed to ShareListData with no "res" check.
                    ShareListData data = new ShareListData(response);
                    callback.onComplete(data);
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                // The cancel flag is forwarded here, while the TestAPICallback methods drop it.
                callback.onFail(isCancelled);
            }
        }).executeByManager();
    }

    private String linkurl(String... paths) {
        StringBuilder result = new StringBuilder();
        int i;
        for (i=0; i<paths.length-1; i++) {
            result.append(paths[i] + "/");
        }
        result.append(paths[i]);
        return OkHttpAPI.webUrl(result.toString());
    }

    public void newPieceURL(final String uid,final String cid,final long timestamp,final String vshost,final TestAPICallback<ArrayList<RecordListItem>> callback){
        DBLog.d(TAG,"[newPieceURL] - Start");
        if (callback==null){
            return;
        }
        StringBuilder tPath=new StringBuilder();
        // uid, cid and timestamp go both into the path and into the form body, with timestamp sent
        // there as "start".
        tPath.append(mNewPiece).append("/").append(uid).append("/").append(cid)
                .append("/").append(timestamp);
        List<BasicNameValuePair> parameters = new ArrayList<>();
        String tVshost;
        if (vshost.equals("")){
        tVshost=host;
        } else {
            tVshost=String.format("https://%s:4443", vshost);
        }
        HttpPost post=new HttpPost(linkurl(tVshost,tPath.toString()));
        parameters.add(new BasicNameValuePair("uid", uid));
        parameters.add(new BasicNameValuePair("cid", cid));
        parameters.add(new BasicNameValuePair("start", String.valueOf(timestamp)));
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
            return; //Error no Entity to server, not send message
        }
        DBLog.d(TAG,post.toString());
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonResult) {
                if(jsonResult == null){
                    callback.onFail();
                }else{
                    try {
                        // A reply without "pieces" is a failure; bad entries inside it are
                        // skipped, as in listCameraRecordsDuration.
                        if (jsonResult.has("pieces")){
                            JSONArray piecesObj =jsonResult.getJSONArray("pieces");
                            ArrayList<RecordListItem> RItem = new ArrayList<RecordListItem>();
                            for (int i=0; i< piecesObj.length(); i++){
                                try {
                                    JSONObject itemJ= piecesObj.getJSONObject(i);
                                    RecordListItem item = new RecordListItem(itemJ);
                                    RItem.add(item);
                                }catch (JSONException e){

                                }
                            }
                            callback.onComplete(RItem);
                        }else {
                            callback.onFail();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    public void newEventURL(final String uid,final String cid,final long timestamp,final String vshost,final TestAPICallback<ArrayList<EventListItem>> callback) {
        DBLog.d(TAG, "[newEventURL] - Start");
        if (callback == null) {
            return;
        }
        StringBuilder tPath = new StringBuilder();
        tPath.append(mNewEvent).append("/").append(uid).append("/").append(cid).append("/").append(timestamp);
        String tVsshost;
        if (vshost.equals(""))
            tVsshost=host;
        else
            tVsshost=String.format("https://%s:4443",vshost);
        HttpPost post = new HttpPost(linkurl(tVsshost, tPath.toString()));
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonResult) {
                // A "res" of 0 completes with this list still empty, because the loop then runs no
                // times.
                ArrayList<EventListItem> returnValues = new ArrayList<>();
                if (jsonResult == null) {
                    callback.onFail();
                } else {
                    try {
                        if (jsonResult.has("res")) {
                            int count = jsonResult.getInt("res");
                            // The serial stored in each item comes from the reply's "sn", not from
                            // the cid passed in.
                            String sn = jsonResult.getString("sn");
                            JSONArray EventObj = jsonResult.getJSONArray("event");
                            // The loop runs "res" times, not over the array length, so "res" must
                            // not exceed the number of entries in "event"; if it does,
                            // getJSONObject throws and the whole call ends in onFail with nothing
                            // delivered.
                            for (int i = 0; i < count; i++) {
                                JSONObject event_dic = EventObj.getJSONObject(i);
                                if (event_dic != null) {
                                    int eventType = event_dic.getInt("event_type");
                                    long eventTime = event_dic.getLong("event_time");
                                    String EventURL=  event_dic.getString("imgurl");
                                    returnValues.add(new EventListItem(eventType, sn, Long.toString(eventTime), EventURL));
                                }
                            }

                            callback.onComplete(returnValues);
                        } else {
                            callback.onFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    public void liveRtmpUrl(String sn,String uid,String vshost,final TestAPICallback<String> callback){
        if (callback==null){
            return;
        }
        DBLog.d(TAG,"[liveRtmpUrl] Start");
        StringBuilder tPath=new StringBuilder();
        tPath.append(liveRtmp+"/").append(sn);
        String tVsshost;
        if (vshost.equals(""))
            tVsshost=host;
        else
            tVsshost=String.format("https://%s:4443",vshost);

        HttpPost post=new HttpPost(linkurl(tVsshost, tPath.toString()));
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("uid", uid));
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
            return; //Error no Entity to server, not send message
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonResult) {

                StringBuilder rtnUrl=new StringBuilder();
                if (jsonResult == null){
                    callback.onFail();
                }else {
                    try {
                        // Accepted when "res" is absent or is "1"; any other value fails.
                        if (!jsonResult.has("res") || jsonResult.getString("res").equals("1")) {
                            String BaseUrl = jsonResult.getString("url");
                            String streamKey = jsonResult.getString("name");
                            if (BaseUrl != null && streamKey != null) {
                                rtnUrl.append(BaseUrl).append(streamKey);
                                callback.onComplete(rtnUrl.toString());
                            } else {
                                callback.onFail();
                            }
                        }else{
                            callback.onFail();
                        }
                    }catch (JSONException e){
                            e.printStackTrace();
                            callback.onFail();
                    }
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();

    }

    public void liveRtmpUrlNew(String sn,String uid,String vshost,final TestAPICallback<JSONObject> callback){
        if (callback==null){
            return;
        }
        DBLog.d(TAG,"[liveRtmpUrl] Start");
        StringBuilder tPath=new StringBuilder();
        tPath.append(liveRtmp+"/").append(sn);
        String tVsshost;
        if (vshost.equals(""))
            tVsshost=host;
        else
            tVsshost=String.format("https://%s:4443",vshost);

        HttpPost post=new HttpPost(linkurl(tVsshost, tPath.toString()));
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("uid", uid));
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
            return; //Error no Entity to server, not send message
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonResult) {

                if (jsonResult == null){
                    callback.onFail();
                }else {
                        // The reply is passed through unchecked, so a "res" of "0" still reaches
                        // onComplete and the caller has to inspect it.
                        callback.onComplete(jsonResult);
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();

    }

    public void playbackRtmpUrl(String sn,long second,String uid,String vshost,final TestAPICallback<PlaybackItem> callback){
        if (callback==null){
            return;
        }
        StringBuilder tPath=new StringBuilder();
        tPath.append(playbackRtmp+"/").append(sn);
        String tVsshost;
        if (vshost.equals(""))
            tVsshost=host;
        else
            tVsshost=String.format("https://%s:4443",vshost);

        HttpPost post=new HttpPost(linkurl(tVsshost, tPath.toString()));
        List<BasicNameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("uid", uid));
        // Unlike filterCameraEvents, second is sent unchanged, with no division by 1000.
        parameters.add(new BasicNameValuePair("second", Long.toString(second)));
        parameters.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(parameters));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return; //Error no Entity to server, not send message
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonResult) {

                StringBuilder rtnUrl=new StringBuilder();
                PlaybackItem item=null;
                if (jsonResult == null){
                    callback.onFail();
                    return;
                }else {
                    try{
                        // A reply with no "res" passes this check, then misses the "1" branch
                        // below, so it is built as an "ERROR" item with optInt giving 0 and
                        // delivered through onComplete, not onFail.
                        if (jsonResult!=null && (!jsonResult.has("res") || !jsonResult.getString("res").equals("0"))) {

                            // Only "1" gives a playable item; the fourth PlaybackItem argument is
                            // 1 here and the raw "res" value in the error branch, so callers can
                            // tell the two apart by it.
                            if (jsonResult.has("res") && jsonResult.getString("res").equals("1") ){
                                // optString and optInt never throw: a reply missing "url" or
                                // "name" still yields an item, with "" in place of the missing
                                // part.
                                String BaseUrl = jsonResult.optString("url");
                                String streamKey = jsonResult.optString("name");
                                int InDevice=jsonResult.optInt("in_device");
                                int InCloud=jsonResult.optInt("in_cloud");

                                rtnUrl.append(BaseUrl).append(streamKey);
                                item = new PlaybackItem(streamKey,rtnUrl.toString(),InDevice,1,InCloud);
                            }else {
                                    int tRes = jsonResult.optInt("res");
                                    item = new PlaybackItem("ERROR", "NO URL", 0, tRes,0);
                            }
                        }else{
                            callback.onFail();
                            return;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        callback.onFail();
                        return;
                    }
                }
                // Reached only once item has been set by one of the two branches above; every
                // other path has already returned after onFail.
                callback.onComplete(item);
            }

            @Override
            public void onFail(boolean isCancelled) {
               callback.onFail();
            }
        }).executeByManager();

    }

    public void playbackRtmpUrl2(String uid, String vid, long sec, String selectedIP, TestAPICallback<PlaybackItem> callback) {
        if (callback == null) {
            return;
        }
        StringBuilder mylink;
        mylink = new StringBuilder().append(playbackRtmp + "/").append(vid);

        String ipString = "";
        if (selectedIP.equals("")) {
            ipString = host;
        } else {
            ipString = String.format("https://%s:4443", selectedIP);
        }
        HttpPost post = new HttpPost(linkurl(ipString, mylink.toString()));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("second", Long.toString(sec)));
        // The token is read from the global at call time, so a token refreshed later applies only
        // to later calls.
        params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                StringBuilder builder = new StringBuilder();
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                PlaybackItem obj_url = null;
                if (obj != null) {
                    try {
                        // getString also turns a numeric res into text, so both 0 and "0" match
                        // here.
                        if (obj.has("res")
                                && obj.getString("res").equals("0")) {
                            callback.onFail();
                            return;
                        } else if (obj.has("res")
                                && obj.getString("res").equals("1")) {
                            // The playback address is url followed directly by name, for example
                            // "a/" and "v1" give "a/v1". A missing field adds "" in its place.
                            String url = obj.optString("url");
                            String name = obj.optString("name");
                            // optInt yields 0 when in_device or in_cloud is absent or not numeric.
                            int in_device = obj.optInt("in_device");
                            int in_cloud = obj.optInt("in_cloud");
                            obj_url = new PlaybackItem(name, builder.append(url).append(name).toString(), in_device, 1, in_cloud);
                        } else {
                            // getInt throws when res is absent or not numeric, and the catch below
                            // turns that into onFail.
                            int res = obj.getInt("res");
                            obj_url = new PlaybackItem("ERROR", "NO URL", 0, res, 0);
                            callback.onFail();
                        }
                        callback.onComplete(obj_url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail();
                    }
                }
            }
            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * This call is fire-and-forget: no callback is taken and the reply is not read. cid and sec
     * become path segments, for example cid "c1" and sec 90 give "command_sending/playback/c1/90".
     * ip must not be null.
     */
    public void playbackSecond1(String cid, long sec, int in_device, String ip){
        StringBuilder mylink;
        mylink = new StringBuilder().append(playbackSencond+"/").append(cid+"/"+Long.toString(sec));
        String ipString = "";
        if(ip.equals("")){
            ipString = host;
        }else {
            ipString = String.format("https://%s:4443", ip);
        }
        HttpPost post = new HttpPost(linkurl(ipString, mylink.toString()));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("in_device", Integer.toString(in_device)));
        params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));
        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        new HttpGetForStringAsyncTask(post).executeByManager();
    }

    /**
     * Returns the UUID that executeByManager gives back, or null when callback is null. The
     * request always goes to host, never to a camera IP. The five segments are joined with "/",
     * for example u, p, 30 and 2 give "command_sending/speedup/u/p/30/2".
     */
    public UUID playbackRtmpUrlSpeedUp(String uid, String path, String sec, String speed, TestAPICancelCallback<String> callback) {
        if (callback == null) {
            return null;
        }
        StringBuilder mylink;
        mylink = new StringBuilder();
        mylink.append(playbackSpeedUp+"/");
        mylink.append(uid+"/");
        mylink.append(path+"/");
        mylink.append(sec+"/");
        mylink.append(speed);
        DBLog.d(TAG, "playbackCmd = " + mylink);
        HttpPost post = new HttpPost(linkurl(host, mylink.toString()));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                DBLog.d(TAG, "playbackRtmpUrlSpeedUp result = " + obj);
                if (obj == null) {
                    callback.onFail(false);
                    return;
                }
                // A reply without a "Status" field still completes, with the text "Nothing".
                String result = "Nothing";
                if (obj != null) {
                    try {
                        result = obj.getString("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean canceled) {
                DBLog.d(TAG, "playbackRtmpUrlSpeedUp onFail");
                callback.onFail(canceled);
            }
        }).executeByManager();
    }

    /**
     * uid goes into the URL through linkurl, while uuidString is sent as the form field named
     * "uid". When uuidString is null, the post carries no body.
     */
    public void listTimeZone(String uid, String uuidString, TestAPICallback<TimeZoneData> callback) {
        if (callback == null) {
            return;
        }
        HttpPost post = new HttpPost(linkurl(host,listTimeZone,uid));

        List<NameValuePair> params = new ArrayList<>();
        if (uuidString != null) {
            params.add(new BasicNameValuePair("uid",uuidString));

            try {
                post.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                if (obj == null) {
                    callback.onFail();
                    return;
                }

                TimeZoneData nowTimeZoneData = null;
                if (obj != null) {
                    try {
                        if (obj.has("res")
                                && obj.getString("res").equals("0")) {
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        callback.onFail();
                    }
                    // TimeZoneData is built from the whole reply object.
                    nowTimeZoneData = new TimeZoneData(obj);
                }
                callback.onComplete(nowTimeZoneData);
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * This overload posts to getTimeZone, not listTimeZone, with no body. It expects a JSON array
     * and hands back its text.
     */
    public void listTimeZone(TestAPICallback<String> callback) {
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,getTimeZone));
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
            @Override
            public void onComplete(JSONArray obj) {
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                callback.onComplete(obj.toString());
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The reply is wrapped in CameraConfigData without checking any result field, so only a null
     * reply fails.
     */
    public void getCameraConfig(String uid, TestAPICallback<CameraConfigData> callback) {
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,getCameraConfig,uid));
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                if (obj == null) {
                    callback.onFail();
                    return;
                }

                CameraConfigData nowCameraData = null;
                if (obj != null) {
                    nowCameraData = new CameraConfigData(obj);
                }
                callback.onComplete(nowCameraData);
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * eventNum is sent as the form field "type".
     */
    public void getCameraSchedule(String uid, String cid, String eventNum, TestAPICallback<CameraScheduelData> callback){
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,mGetCameraSchedule));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("type", eventNum));

        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                CameraScheduelData nowCameraScheduel = null;
                if (obj != null) {
                    nowCameraScheduel = new CameraScheduelData(obj);
                }
                callback.onComplete(nowCameraScheduel);
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }
    /**
     * uid, cid and vid are passed to linkurl and no form body is sent. Only a "result" of 1 counts
     * as success.
     */
    public void deleteFilm(String uid ,String cid, String vid, TestAPICallback<Boolean> callback){
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,mDeleteFilm,uid,cid,vid));
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                // A null reply, or a "result" that is absent or not numeric, counts as 0 and so
                // fails.
                int res = obj == null ? 0 : obj.optInt("result");
                if (res == 1) {
                    callback.onComplete(true);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Any completed reply counts as success, because the reply text is not read.
     */
    public void renameFilm(String name, String cid, String vid, TestAPICallback<Boolean> callback){
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,mRenameFilm));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("vid", vid));

        try {
            // UTF-8 is given explicitly so that non-ASCII names are encoded as UTF-8 rather than
            // in the entity's default charset.
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        new HttpPostCallbackAsyncTask(post, true, new HttpPostCallbackAsyncTask.Callback<String>() {
            @Override
            public void onComplete(String obj) {
                callback.onComplete(true);
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Asks the server to make a film of the camera's footage from start to end, given in
     * milliseconds and sent as whole seconds. Only a "result" of 1 counts as success.
     */
    public void exportFilm(String cid, long start, long end, TestAPICallback<Boolean> callback){
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,mExportFilm));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("start", Long.toString(start / 1000L)));
        params.add(new BasicNameValuePair("end", Long.toString(end / 1000L)));

        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                int res = obj == null ? 0 : obj.optInt("result");
                if (res == 1) {
                    callback.onComplete(true);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Gets the stream of one film. As in playbackRtmpUrl2, a "res" of 1 gives an item whose
     * address is url followed by name; its length in seconds comes from "duration".
     */
    public void playbackFilmRtmpUrl(String cid, String vid, TestAPICallback<PlaybackItem> callback){
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,mPlaybackFilm));

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("vid", vid));

        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                try {
                    if (obj.has("res") && obj.getString("res").equals("1")) {
                        String url = obj.optString("url");
                        String name = obj.optString("name");
                        long duration = obj.optLong("duration");
                        callback.onComplete(new PlaybackItem(name, url + name, duration));
                    } else {
                        callback.onFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * If "alert" is true, set alert camera config, if false, set schedule camera config, default set schedule config.
     * @param alert             alert set or schedule set
     * @param uid               User's UID
     * @param cnfNameArray      ArrayList of each parameter name
     * @param cnfValueArray     ArrayList of each parameter value
     * @param callback          Return if success set camera config
     */
    public void setCameraConfig(boolean alert, String uid, ArrayList<String> cnfNameArray, ArrayList<String> cnfValueArray, TestAPICallback<String> callback) {
        if (callback == null) {
            return;
        }
        // alert picks the alert endpoint; otherwise the schedule endpoint is used.
        HttpPost post = new HttpPost(linkurl(host,(alert) ? setAlertConfig : setScheduleConfig, uid));

        List<NameValuePair> params = new ArrayList<>();

        // Names and values are paired by index. cnfValueArray must be at least as long as
        // cnfNameArray, or get throws IndexOutOfBoundsException. Extra values are ignored, and
        // repeated names become repeated form fields.
        for(int i=0; i < cnfNameArray.size(); i++) {
            params.add(new BasicNameValuePair(cnfNameArray.get(i), cnfValueArray.get(i)));
        }
        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(post, false, true, new HttpPostCallbackAsyncTask.Callback<String>() {
            @Override
            public void onComplete(String obj) {
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                String result = "false";
                try {
                    // Any reply text other than exactly "failed" counts as success. The callback
                    // gets the text "true" or "false", not a Boolean.
                    if (!obj.equals("failed")) {
                        result = "true";
                    } else {
                        callback.onFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Success requires "result" to read "1" through getString, so numeric 1 also matches.
     */
    public void sendUpgradeFWRequest(String uid, String cid, TestAPICallback<Boolean> callback) {
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host,mUpgradeFirmware,uid,cid));
        DBLog.d(TAG, "linkurl(host, mUpgradeFirmware, uid, cid) = " + linkurl(host, mUpgradeFirmware, uid, cid));
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = true;
                try {
                    DBLog.d(TAG, "obj.getString('result') = " + obj.getString("result"));
                    if (!obj.getString("result").equals("1")){
                        DBLog.d(TAG, "obj.getString('result') != 1");
                        callback.onFail();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DBLog.d(TAG, "callback.onComplete(status)" + result);
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * jsonString is handed to linkurl as a path part together with uid and cid, not sent as a form
     * body.
     */
    public void setCameraConfigJSON(String uid, String cid, String jsonString, TestAPICallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        HttpPost post = new HttpPost(linkurl(host,setCameraConfigJSON, uid,cid,jsonString ));
        DBLog.d(TAG, linkurl(host,setCameraConfigJSON, uid,cid,jsonString ));
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = false;
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                result = false;
                try {
                    if (obj != null) {
                        // A "result" other than 1, or one that is absent, gives onComplete(false)
                        // rather than onFail.
                        result = obj.optInt("result") == 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DBLog.d(TAG, "result " + obj + " status " + result);
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean canceled) {
                DBLog.d(TAG, "onfail " );
                callback.onFail();
            }
        }).executeByManager();
    }

    //PTZ start
    public void ptztourgo(String uid, String cid, TestAPICallback<JSONObject> callback) {

        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host, mPTZTourGO, cid, uid));
        DBLog.d(TAG , linkurl(host, mPTZTourGO, cid, uid));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", "1"));

        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = false;
                DBLog.d(TAG, "result " + obj+ " status " + result);
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                if (obj != null) {
                    try {
                        // PTZ commands report success as "result" 0, unlike the film and config
                        // calls, which use 1.
                        if(obj.getInt("result") == 0){
                            result = true;
                        }else{
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The caller receives the raw reply object rather than a Boolean.
                callback.onComplete(obj);
            }

            @Override
            public void onFail(boolean canceled) {
                DBLog.d(TAG, "onfail " );
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Unlike the other PTZ calls, this check treats "result" 1 as success. A "result" that is
     * absent or not numeric goes to onFail.
     */
    public void ptcheckconfig(String uid, String cid, TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }
        HttpPost post = new HttpPost(linkurl(host, mPTZCheckIfPTZ, cid, uid));
        DBLog.d(TAG, linkurl(host, mPTZCheckIfPTZ, cid, uid));
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                if(obj != null){
                    try {
                        if(obj.getInt("result") == 1){
                            callback.onComplete(obj);
                        }else{
                            callback.onFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFail(boolean canceled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * index and remove are sent as decimal text. UTF-8 keeps non-ASCII preset names intact.
     */
    public void pstconfig(String uid, String cid, String name,int index, int remove ,TestAPICallback<Boolean> callback) {
        if (callback == null) {
            return;
        }
        HttpPost post = new HttpPost(linkurl(host, mPTZConfig, cid, uid));
        DBLog.d(TAG , linkurl(host, mPTZConfig, cid, uid));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", Integer.toString(index)));
        params.add(new BasicNameValuePair("remove", Integer.toString(remove)));
        params.add(new BasicNameValuePair("name", name));

        try {
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            DBLog.d(TAG , "[pstconfig] - UnsupportedEncodingException");
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = false;
                DBLog.d(TAG, "result " + obj + " status " + result);
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                try {
                    if(obj != null){
                        // Only "result" 0 gives true. Any other value, or an absent one, completes
                        // with false instead of calling onFail.
                        if(obj.getInt("result") == 0){
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }
            @Override
            public void onFail(boolean canceled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * The preset index is sent as decimal text. "result" 0 completes with true, and anything else
     * completes with false.
     */
    public void gopst(String uid, String cid, int index , TestAPICallback<Boolean> callback){
        if (callback == null) {
            return;
        }
        HttpPost post = new HttpPost(linkurl(host, mPTZGoPST, cid, uid));
        DBLog.d(TAG , linkurl(host, mPTZGoPST, cid, uid));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", Integer.toString(index)));
        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = false;
                DBLog.d(TAG, "result " + obj + " status " + result);
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                try {
                    if(obj != null) {
                        if (obj.getInt("result") == 0) {
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean canceled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Unlike the other PTZ calls, uid is passed to linkurl before cid. sec is sent unchanged as
     * "backtime".
     */
    public void setPtzBackHomeTime(String uid, String cid,String sec,  TestAPICallback<Boolean> callback){
        if (callback == null) {
            return;
        }
        HttpPost post = new HttpPost(linkurl(host, mPTZBackHome, uid, cid));
        DBLog.d(TAG , linkurl(host, mPTZBackHome, uid, cid));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("backtime", sec));
        try {
            post.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                Boolean result = false;
                DBLog.d(TAG, "result " + obj + " status " + result);
                if (obj == null) {
                    callback.onFail();
                    return;
                }
                try {
                    if(obj != null) {
                        // Only "result" 0 gives true, and other replies complete with false.
                        if (obj.getInt("result") == 0) {
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean canceled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }
    //PTZ end
    /*
    * Set Speed
    * HTTP/HTTPS method: [POST] https://[Server Domain Name]/ptzcontrol/configspeed/%UID%/%device_number%
    * Parameter: [POST]
    *   "speed"
    * */
    public void setSpeed(String sn, String uid, String speed, final TestAPICallback<Boolean> callback) {

        if ( callback == null ) return;

        // The camera is addressed by uid and sn in the path; the speed goes as a form field.
        HttpPost post = new HttpPost(linkurl(host, mPTZSpeedo, uid, sn) );
        DBLog.d(TAG, linkurl(host, mPTZSpeedo, uid, sn) );
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("speed", speed));
        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback< JSONObject >() {
            @Override
            public void onComplete(JSONObject result) {
                // Success means the JSON "result" is the integer 0. A missing or non-numeric
                // "result" leaves status false and still reports onComplete(false), not onFail.
                Boolean status = false;

                DBLog.d(TAG, "result " + result + " status " + status);

                // A null reply goes to onFail rather than onComplete(false).
                if ( result == null ) {
                    callback.onFail();
                    return;
                }

                try {
                    if ( result != null && result.getInt("result") == 0 )
                        status = true;
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                callback.onComplete(status);
            }

            @Override
            public void onFail(boolean isCancelled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Same endpoint and reply rule as setSpeed, with an extra "human_tracking" field.
     */
    public void setSpeed_humanTracking(String sn, String uid, String speed,String human, final TestAPICallback<Boolean> callback) {

        if ( callback == null ) return;

        HttpPost post = new HttpPost(linkurl(host, mPTZSpeedo, uid, sn) );
        DBLog.d(TAG, linkurl(host, mPTZSpeedo, uid, sn) );
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("speed", speed));
        nvps.add(new BasicNameValuePair("human_tracking", human));
        Log.d(TAG,"setSpeed_humanTracking"+nvps.toString());
        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback< JSONObject >() {
            @Override
            public void onComplete(JSONObject result) {
                Boolean status = false;

                DBLog.d(TAG, "result " + result + " status " + status);

                if ( result == null ) {
                    callback.onFail();
                    return;
                }

                try {
                    if ( result != null && result.getInt("result") == 0 )
                        status = true;
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                callback.onComplete(status);
            }

            @Override
            public void onFail(boolean isCancelled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }
    /**
     * Same endpoint again, sending "pet_tracking" as well as "human_tracking".
     */
    public void setSpeed_Tracking_mibo(String sn, String uid, String speed,String human,String petTracking, final TestAPICallback<Boolean> callback) {

        if ( callback == null ) return;

        HttpPost post = new HttpPost(linkurl(host, mPTZSpeedo, uid, sn) );
        DBLog.d(TAG, linkurl(host, mPTZSpeedo, uid, sn) );
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("speed", speed));
        nvps.add(new BasicNameValuePair("human_tracking", human));
        nvps.add(new BasicNameValuePair("pet_tracking", petTracking));

        Log.d(TAG,"setSpeedPetTracking"+nvps.toString());
        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback< JSONObject >() {
            @Override
            public void onComplete(JSONObject result) {
                Boolean status = false;

                DBLog.d(TAG, "result " + result + " status " + status);

                if ( result == null ) {
                    callback.onFail();
                    return;
                }

                try {
                    if ( result != null && result.getInt("result") == 0 )
                        status = true;
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                callback.onComplete(status);
            }

            @Override
            public void onFail(boolean isCancelled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }
    /*
    * PTZ Control
    *
    * ptzcontrol/move/[UID]/[cam_id], with "cmd" and "angle" as POST parameters
    */
    public void setPTZ(String sn, String uid, String cmd, String angle, final TestAPICallback<Boolean> callback) {

        if ( callback == null ) return;

        // The move command and angle travel as form fields; uid and sn select the camera.
        HttpPost post = new HttpPost(linkurl(host, mPTZControl, uid, sn) );
        DBLog.d(TAG, linkurl(host, mPTZControl, uid, sn) );

        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("cmd", cmd ));
        nvps.add(new BasicNameValuePair("angle", angle ));
        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback< JSONObject >() {
            @Override
            public void onComplete(JSONObject object) {
                Boolean status = false;

                DBLog.d(TAG, "result " + object + " status " + status);

                if ( object == null ) {
                    callback.onFail();
                    return;
                }

                // Same rule as setSpeed: only "result" equal to 0 is success.
                try {
                    if ( object != null && object.getInt("result") == 0 )
                        status = true;
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                callback.onComplete(status);
            }

            @Override
            public void onFail(boolean isCancelled) {
                DBLog.d(TAG, "onfail");
                callback.onFail();
            }
        }).executeByManager();
    }

    public void setCameraConfig(String uid, String sn, String value,final TestAPICallback<Boolean> callback) {
        if ( callback == null ) return;

        // value travels as a path segment and no form body is set.
        HttpPost post = new HttpPost(linkurl(host,setCameraConfig, uid,sn, value));
        DBLog.d(TAG, linkurl(host,setCameraConfig, uid,sn, value));

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<String>() {
            @Override
            public void onComplete(String result) {
                Boolean status = false;

                DBLog.d(TAG, "result " + result + " status " + status);

                if ( result == null ) {
                    callback.onFail();
                    return;
                }

                try {
                    // The reply is read as plain text. Anything other than the literal "failed"
                    // counts as success, including an empty string.
                    if ( result != null && !result.equals("failed"))
                        status = true;
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                callback.onComplete(status);
            }

            @Override
            public void onFail(boolean isCancelled) {
                DBLog.d(TAG, "onfail ");
                callback.onFail();
            }
        }).executeByManager();
    }



    public void Purchase(Bundle bundle, final TestAPICallback<Boolean> callback) {
        if ( callback == null ) return;

        // Purchase posts whatever string entries the bundle holds, so the bundle's keys are the
        // form field names.
        HttpPost post = new HttpPost(linkurl(host,mPurchase));
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        // Entries whose getString value is null or empty are dropped. Bundle.getString returns
        // null for non-String values, so those never reach the server either.
        for( String key : bundle.keySet() ) {
            String value = bundle.getString(key);
            if ( value == null || value.equals("") )
                continue;
            nvps.add(new BasicNameValuePair(key, value));
        }

        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                Boolean status = false;

                if ( object == null ) {
                    callback.onFail();
                    return;
                }

                try {
                    // Here success is "result" equal to 1, unlike the PTZ and speed calls, where 0
                    // means success.
                    if ( object != null && object.getInt("result") == 1)
                        status = true;
                } catch ( JSONException e ) {
                    e.printStackTrace();
                }
                callback.onComplete(status);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void playbackSecond(String uid, long time_stamp, int inDevice, String domainName, final TestAPICallback<JSONObject> callback) {

        // Path is the playback prefix, uid and timestamp; uid "A1" with time_stamp 1500 gives
        // "command_sending/playback/A1/1500".
        StringBuilder Cmd = new StringBuilder();
        Cmd.append(playbackSencond + "/");
        Cmd.append(uid + "/" + Long.toString(time_stamp));
        String host = TestAPI.host;
        if ( !domainName.equals("") ){
            host = String.format("https://%s:4443", domainName);
        }
        HttpPost post = new HttpPost(linkurl(host,Cmd.toString()));

        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("in_device", Integer.toString(inDevice)));
        // vsstkn is read from the global at call time, so it has to be set before this call.
        nvps.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));


        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            // If encoding fails the method returns without calling either callback method.
            return;
        }

        new HttpPostCallbackAsyncTask(post, false, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                // The reply is forwarded unchanged, including null.
                callback.onComplete(object);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void return_step(final String id, final String step, final TestAPICallback<JSONObject> callback) {

        if ( callback == null ) return;

        // Path is the return-step prefix followed by id and step, for example
        // "upgradefw/return_step/7/2".
        StringBuilder Cmd = new StringBuilder();
        Cmd.append(mReturnStep + "/");
        Cmd.append(id + "/");
        Cmd.append(step);

        System.out.println(Cmd.toString());
        HttpPost post = new HttpPost(linkurl(host,Cmd.toString()));
        DBLog.d(TAG, "linkurl(host, Cmd.toString()) " +linkurl(host, Cmd.toString()) );

        new HttpPostCallbackAsyncTask(post,false, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                Boolean status = false;

                if ( result != null ) {
                    try {
                        DBLog.d(TAG, "obj.getInt('progress') " + result.getInt("progress") );
                        if ( result.getInt("progress") < 0 ) callback.onFail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void keepAlive(String uid, int inDevice, String domainName, final TestAPICallback<Boolean> callback) {
        if ( callback == null ) return;

        StringBuilder Cmd = new StringBuilder();
        Cmd.append(mKeepAlive + "/");
        Cmd.append(uid);
        // Same host override as playbackSecond: a non-empty domainName selects port 4443 on that
        // host.
        String host = TestAPI.host;
        if ( !domainName.equals("") ){
            host = String.format("https://%s:4443", domainName);
        }
        HttpPost post = new HttpPost(linkurl(host,Cmd.toString()));


        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("in_device", Integer.toString(inDevice)));
        // Like playbackSecond, this sends the global vsstkn current at call time.
        nvps.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            return;
        }

        new HttpPostCallbackAsyncTask(post,false, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                Boolean status = false;

                if ( result != null ) {
                    try {
                        // Success unless "result" equals "fail". A null reply or a missing key
                        // gives onComplete(false), never onFail, so callers cannot tell these
                        // apart from a refusal.
                        if ( !result.getString("result").equals("fail") )
                            status = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callback.onComplete(status);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }


    /*
*Register GCM ID
*/

    public void registerGCMID(String RegistrationID) {

        String key = registerGCMId;
        String value = RegistrationID;

        // The registration id is sent as a path segment; no callback is involved.
        HttpPost post = new HttpPost(linkurl(host, key + "/" + value));
        HttpGetForStringAsyncTask task = new HttpGetForStringAsyncTask(post);
        try {
            // Blocks the calling thread until the task finishes or 30 seconds pass. Interruption,
            // task errors and timeouts are only printed, and the caller gets no result.
            String result = task.execute().get(30, TimeUnit.SECONDS);
            DBLog.d(TAG,  result );
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    public void upstreamLogin(String token, int osType, final TestAPICallback<String> callback) {
        if ( callback == null ) return;

        // token and osType are sent twice, once in the path and once as form fields.
        HttpPost post = new HttpPost( linkurl(host, mUpstreamLogin, token, Integer.toString(osType)) );

        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("token", token ));
        nvps.add(new BasicNameValuePair("ostype", Integer.toString(osType) ));

        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback< JSONObject >() {
            @Override
            public void onComplete(JSONObject result) {
                Boolean status = false;

                if ( result == null ) {
                    callback.onFail();
                    return;
                }

                try {
                    // Only "result" equal to 1 yields the "upid" string. Any other value, or a
                    // missing key, goes to onFail.
                    if ( result.getInt("result") == 1 ) {
                        callback.onComplete(result.getString("upid"));
                    } else {
                        callback.onFail();
                    }
                } catch ( JSONException e ) {
                    e.printStackTrace();
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void setNoReminder(String deviceNumber, String uid, final TestAPICallback<String> callback) {
        if ( callback == null ) return;

        // The raw reply string is handed on without inspection, including null.
        HttpPost post = new HttpPost( linkurl(host, mDonotRemindMe, uid, deviceNumber) );

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback< String >() {
            @Override
            public void onComplete(String result) {
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void getUserAlert(String deviceNumber, String uid, final TestAPICallback<JSONObject> callback) {
        if ( callback == null ) return;

        HttpPost post = new HttpPost( linkurl(host, mUserAlert + "/", uid + "/", deviceNumber) );

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback< JSONObject >() {
            @Override
            public void onComplete(JSONObject result) {

                // The reply is accepted only if it carries "newfw" or "alertuser"; any other JSON
                // goes to onFail.
                if ( result.has("newfw") || result.has("alertuser") )
                    callback.onComplete(result);
                else
                    callback.onFail();
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void getTwowayAudioUrl(String deviceNumber, String CamID, final TestAPICallback<ArrayList<String>> callback) {

        if ( callback == null ) return;

        // deviceNumber goes in the path, while CamID is sent as the "uid" form field.
        HttpPost post = new HttpPost(linkurl(host, mTwowayAudio,deviceNumber) );
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("uid", CamID));
        nvps.add(new BasicNameValuePair("vsstkn", MyBradeTroGlobalVariable.gVsstkn));

        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }


        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {

                ArrayList<String> url_array = new ArrayList<String>();

                if ( object == null ) {
                    callback.onFail();
                    return;
                }

                try {
                    // A "res" field equal to "0" is treated as a refusal. When "res" is absent the
                    // reply falls through to the url/port check.
                    if ( object.has("res") && object.getString("res").equals("0")) {
                        callback.onFail();
                        return ;
                    }
                } catch (JSONException e) {
                    callback.onFail();
                    return ;
                }

                if ( object != null ) {
                    try {
                        // Completes with a two-element list [url, port], for example ["host",
                        // "5000"], with port kept as a string. If either key is missing, the call
                        // ends in onFail.
                        String url = object.getString("url");
                        String port = object.getString("port");

                        url_array.add(url);
                        url_array.add(port);

                        callback.onComplete(url_array);
                        return ;

                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
                callback.onFail();
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void setSenseAlertTemperature(String deviceNumber, String CamID, int lessThan, int largerThan, boolean isCelsius, final TestAPICallback<JSONObject> callback) {

        if ( callback == null ) return;

        HttpPost post = new HttpPost(linkurl(host, mSetSenseTemperature) );
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        // Note the field mapping: deviceNumber is sent as "uid" and CamID as "sn".
        nvps.add(new BasicNameValuePair("uid", deviceNumber));
        nvps.add(new BasicNameValuePair("sn", CamID));
        // Thresholds go as decimal strings, so -5 becomes "-5". Their relative order is not
        // checked here.
        nvps.add(new BasicNameValuePair("lessthan", String.valueOf(lessThan) ));
        nvps.add(new BasicNameValuePair("largerthan", String.valueOf(largerThan) ));
        // The unit field is "c" for Celsius and "f" otherwise.
        nvps.add(new BasicNameValuePair("unit", (isCelsius) ? "c" : "f" ));


        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }


        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                Boolean status = false;

                if ( object == null ) {
                    callback.onFail();
                    return;
                }

                // Any non-null JSON reply counts as completion; its content is left to the caller.
                callback.onComplete(object);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void setSenseAlertHumidity(String deviceNumber, String CamID, int lessThan, int largerThan, final TestAPICallback<JSONObject> callback) {

        if ( callback == null ) return;

        // Same field layout as the temperature call, without a unit.
        HttpPost post = new HttpPost(linkurl(host, mSetSenseHumidity) );
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("uid", deviceNumber));
        nvps.add(new BasicNameValuePair("sn", CamID));
        nvps.add(new BasicNameValuePair("lessthan", String.valueOf(lessThan) ));
        nvps.add(new BasicNameValuePair("largerthan", String.valueOf(largerThan) ));


        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }


        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                Boolean status = false;

                if ( object == null ) {
                    callback.onFail();
                    return;
                }

                callback.onComplete(object);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void setSenseAlertIllumination(String deviceNumber, String CamID, int lessThan, int largerThan, final TestAPICallback<JSONObject> callback) {

        if ( callback == null ) return;

        // Same field layout as the humidity call, sent to the brightness range path.
        HttpPost post = new HttpPost(linkurl(host, mSetSenseIllumination) );
        ArrayList< NameValuePair > nvps = new ArrayList <NameValuePair>();
        nvps.add(new BasicNameValuePair("uid", deviceNumber));
        nvps.add(new BasicNameValuePair("sn", CamID));
        nvps.add(new BasicNameValuePair("lessthan", String.valueOf(lessThan) ));
        nvps.add(new BasicNameValuePair("largerthan", String.valueOf(largerThan) ));


        try{
            post.setEntity( new UrlEncodedFormEntity(nvps));
        }catch (UnsupportedEncodingException e0) {
            e0.printStackTrace();
            callback.onFail();
        }


        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                Boolean status = false;

                if ( object == null ) {
                    callback.onFail();
                    return;
                }

                callback.onComplete(object);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        }).executeByManager();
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

    /**
     * Requests an export of footage between startTime and endTime, given in milliseconds, at
     * resoString, with email sent as the "watermark" field. The reply JSON is handed to callback
     * unchanged.
     */
    public void setTimeLineExportMail(String dev_sn, String uid, String resoString, long startTime,
                                      long endTime, String email, String loadBalanceUrl,
                                      TestAPICancelCallback<JSONObject> callback){

        // A null callback makes the call a no-op: no request is built or sent. Every method in
        // this class follows the same rule.
        if (callback == null) {
            return;
        }

        String url = linkurl(loadBalanceUrl.equals("") ? host : String.format("https://%s:4443",loadBalanceUrl), "command_sending/export_v2", dev_sn, uid, resoString, Long.toString(startTime/1000), Long.toString(endTime/1000));
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("watermark", email));

        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                DBLog.d(TAG,"setTimeLineExport onComplete");
                // A null payload is treated as a failure and is never passed to onComplete.
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG,"setTimeLineExport onFail isCanceled:" + isCanceled);
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * Same pattern as setTimeLineExportMail, but on "command_sending/export" with no uid in the
     * path and with eventTime added as a form field.
     */
    public void setEventExport(String dev_sn, String resoString, long eventTime, long startTime,
                               long endTime, String email, String loadBalanceUrl,
                               TestAPICancelCallback<JSONObject> callback){

        if (callback == null) {
            return;
        }

        String url = linkurl(loadBalanceUrl.equals("") ? host : String.format("https://%s:4443",loadBalanceUrl), "command_sending/export", dev_sn, resoString, Long.toString(startTime/1000), Long.toString(endTime/1000));
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("watermark", email));
        // eventTime is sent unscaled, unlike startTime and endTime in the path, which are divided
        // by 1000.
        pairs.add(new BasicNameValuePair("eventime", String.valueOf(eventTime)));

        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                DBLog.d(TAG,"setTimeLineExport onComplete");
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG,"setTimeLineExport onFail isCanceled:" + isCanceled);
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * Asks the server for an event's length. Device, event type and time go in the form body
     * rather than the path, so nothing is converted to seconds.
     */
    public void getEventEndTime(String devid, int eventType, long ts, String loadBalanceUrl, TestAPICancelCallback<JSONObject> callback) {

        if (callback == null) {
            return;
        }

        String url = linkurl(loadBalanceUrl.equals("") ? host : String.format("https://%s:4443",loadBalanceUrl), "command_sending/event_length");
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("sn", devid));
        pairs.add(new BasicNameValuePair("eventype", String.valueOf(eventType)));
        // ts goes out as given, with no millisecond-to-second conversion.
        pairs.add(new BasicNameValuePair("eventime", Long.toString(ts)));

        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                DBLog.d(TAG,"getEventEndTime onComplete");
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                DBLog.d(TAG,"getEventEndTime onFail isCanceled:" + isCanceled);
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * Requests a time-lapse export. Everything goes in the path, and the POST carries no body.
     */
    public void setTimeLapseExport(String dev_sn, String uid, long startTime, long endTime, long interval, String loadBalanceUrl,  TestAPICancelCallback<JSONObject> callback) {

        if (callback == null) {
            return;
        }

        // interval is converted the same way as the times. 30000 ms becomes "30", and anything
        // under 1000 becomes "0".
        String url = linkurl(loadBalanceUrl.equals("") ? host : String.format("https://%s:4443",loadBalanceUrl), "filmexport/timelapse", dev_sn, uid, Long.toString(startTime/1000), Long.toString(endTime/1000), Long.toString(interval / 1000));
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {

                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {

                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * Same as setTimeLapseExport on the v2 endpoint, with email added as a path segment.
     */
    public void setTimeLapseMailExport(String dev_sn, String uid, String email, long startTime, long endTime, long interval, String loadBalanceUrl,  TestAPICancelCallback<JSONObject> callback) {

        if (callback == null) {
            return;
        }

        // The email is passed to linkurl as a path segment here rather than sent as a form field.
        String url = linkurl(loadBalanceUrl.equals("") ? host : String.format("https://%s:4443",loadBalanceUrl), "filmexport/timelapse_v2", dev_sn, uid, email, Long.toString(startTime/1000), Long.toString(endTime/1000), Long.toString(interval / 1000));
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {

                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {

                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * The mask requests always use the default host and have no load-balancer override.
     */
    public void setMotionMask(String dev_sn, String uid, int enable, String zones, TestAPICancelCallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "setting/update_vmd_mask", dev_sn, uid);
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // enable is sent as its decimal text, so 1 becomes "1".
        pairs.add(new BasicNameValuePair("vmd_mask", Integer.toString(enable)));
        pairs.add(new BasicNameValuePair("vmd_mask_config", zones));

        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        try {
            // Reading the body for the log does not consume it, because UrlEncodedFormEntity is
            // repeatable and the same bytes are sent afterwards. A read failure is only printed,
            // and the request still goes out.
            String body = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, body);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {

                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    public void setMotionMask_v2(String dev_sn, String uid, int enable, String zones, TestAPICancelCallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "setting/update_vmd_mask_v2", dev_sn, uid);
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("vmd_mask", Integer.toString(enable)));
        // The v2 endpoint takes the zones under "vmd_mask_regions" instead of "vmd_mask_config".
        pairs.add(new BasicNameValuePair("vmd_mask_regions", zones));

        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        try {
            String body = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, body);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {

                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * url is the link being shared and goes in the form body. The request itself always goes to
     * command_sending/email_film on the default host.
     */
    public void shareEmail(String url, String email, TestAPICancelCallback<String> callback) {
        if (callback == null) {
            return;
        }

        String urlCallback = linkurl(host, "command_sending/email_film");
        HttpPost post = new HttpPost(urlCallback);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("url", url));
        pairs.add(new BasicNameValuePair("email", email));

        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        try {
            String body = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, body);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The reply is taken as a String here, not JSON. A null string is reported as
        // onFail(false).
        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<String>() {
            @Override
            public void onComplete(String object) {
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    public void getRingCameraStatusKey(String cameraid, String authToken, TestAPICancelCallback<JSONObject> callback){
        if (callback == null) {
            return;
        }

        String vs_url = linkurl(vshost, casic_keys, cameraid);

        HttpGet get = new HttpGet(vs_url);
        // The token is added as given; a null token becomes the text "Bearer null".
        get.addHeader("Authorization", "Bearer " + authToken);

        // Unlike the other requests, this one is started with execute() rather than
        // executeByManager().
        new HttpGetCallbackAsyncTask(get, new HttpGetCallbackAsyncTask.Callback<JSONObject>() {

            public void onComplete(JSONObject object) {
                if (object != null)
                    callback.onComplete(object);
                else
                    callback.onFail(false);
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).execute();
    }

    public void addAlertEmail(String dev_sn, String uid, String email, final TestAPICancelCallback<JSONObject> callback){
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "camera_status/alert_append_mobile", dev_sn, uid);
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("email", email));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        try {
            String body = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, body);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    public void delAlertEmail(String dev_sn, String uid, final String email, final TestAPICancelCallback<JSONObject> callback){
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "camera_status/removemail_mobile", dev_sn, uid);
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("email", email));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        try {
            String body = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, body);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    public void suspendAlertEmail(String dev_sn, String uid, String email, final TestAPICancelCallback<JSONObject> callback){
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "camera_status/email_suspend_mobile", dev_sn, uid);
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("email", email));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }

        try {
            String body = EntityUtils.toString(post.getEntity());
            DBLog.d(TAG, body);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * The reply is a JSON array. A null array is reported as onFail(false).
     */
    public void getAlertEmailList(String dev_sn, String uid, final TestAPICancelCallback<JSONArray> callback){
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "camera_status/alert_emailist", dev_sn, uid);
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
            @Override
            public void onComplete(JSONArray object) {
                if (object != null) {
                    callback.onComplete(object);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail(isCanceled);
            }
        }).executeByManager();
    }

    /**
     * Completes with true only when the reply has "res" equal to 1. Any other non-null reply
     * completes with false.
     */
    public void setSdcardRemindOff(String dev_sn, String uid, String cid, final TestAPICallback<Boolean> callback){
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "onair/sdcard_remind_off", dev_sn, uid, cid);
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                // result stays false unless the reply carries "res" equal to 1. A missing or
                // non-integer "res" throws, is printed, and still ends in onComplete(false). Only
                // a null reply reaches onFail.
                Boolean result = false;
                DBLog.d(TAG, "result " + object + " status " + result);
                if (object == null) {
                    callback.onFail();
                    return;
                }
                try {
                    if (object != null && object.getInt("res") == 1) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCanceled) {
                // This callback type has no cancel flag, so cancellation and failure look the same
                // to the caller.
                callback.onFail();
            }
        }).executeByManager();
    }

    public void deactiveVideoAIPlan(String dev_sn, String uid, String planId, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // The ids are joined into the path by plain concatenation, so a "/" inside one of them
        // adds path segments.
        String url = linkurl(host, "account/deactivate_vca_plan/"+dev_sn+"/"+uid+"/"+planId);
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(object);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * Takes no parameters and sends no body. The reply array goes to callback as is.
     */
    public void getAllInvoices(final TestAPICallback<JSONArray> callback) {
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "upgrade/invoice_all_mobile");
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
            @Override
            public void onComplete(JSONArray object) {
                if (object == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(object);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void deleteBillingInfo(String id, final TestAPICallback<JSONObject> callback){
        if (callback == null) {
            return;
        }

        // id is appended to the path as given.
        String url = linkurl(host, "account/delete_bill_info_mobile/"+id);
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(object);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    /**
     * All billing fields are sent as form fields in the order added. A null reply and a failed
     * task both end in onFail().
     */
    public void updateBillingInfo(String id, String month, String year, String phone, String firstName,
                                  String lastName, String address, String city, String state,
                                  String country, String zip, String cvv, final TestAPICallback<JSONObject> callback){
        if (callback == null) {
            return;
        }

        String url = linkurl(host, "account/update_bill_info/"+id);
        HttpPost post = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("month", month));
        pairs.add(new BasicNameValuePair("year", year));
        pairs.add(new BasicNameValuePair("phone_number", phone));
        pairs.add(new BasicNameValuePair("first_name", firstName));
        pairs.add(new BasicNameValuePair("last_name", lastName));
        pairs.add(new BasicNameValuePair("address", address));
        pairs.add(new BasicNameValuePair("city", city));
        pairs.add(new BasicNameValuePair("state", state));
        pairs.add(new BasicNameValuePair("country", country));
        pairs.add(new BasicNameValuePair("zip", zip));
        pairs.add(new BasicNameValuePair("cvv", cvv));


        try {
            // Only this request names UTF-8. The others use the library default charset, which is
            // ISO-8859-1 in HttpClient 4.
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(object);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void getVcaState(String dev_sn, String cid, final TestAPICallback<JSONArray> callback) {
        if (callback == null) {
            return;
        }

        // dev_sn and cid are concatenated straight into the path. The reply is expected as a JSON
        // array.
        String url = linkurl(host, "camera_status/vca_stat/"+dev_sn+"/"+cid);
        HttpPost post = new HttpPost(url);

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
            @Override
            public void onComplete(JSONArray object) {
                if (object == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(object);
                }
            }

            @Override
            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void getVcaSavedFace(String uid, String cid, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        // mGetSavedFace is a path relative to host. uid and cid go in the body, not in the path.
        String url = linkurl(host, mGetSavedFace);
        HttpPost post = new HttpPost(url);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("cid", cid));
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                if (object == null) {
                    callback.onFail();
                } else {
                    callback.onComplete(object);
                }
            }

            public void onFail(boolean isCanceled) {
                callback.onFail();
            }
        }).executeByManager();
    }

    public void getPrevNextPieces(String sn, String second, String ip, TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        if (ip.equals("")) {
            ip = host;
        } else {
            ip = String.format("https://%s:4443", ip);
        }

        String url = linkurl(ip, getPrevNextPieces);
        HttpPost httpPost = new HttpPost(url);

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sn",sn));
        nameValuePairs.add(new BasicNameValuePair("second",second));
        // The token is read from the global at call time, so it must already be set before this
        // request is built.
        nameValuePairs.add(new BasicNameValuePair("vsstkn",MyBradeTroGlobalVariable.gVsstkn));

        try {
            // With no charset argument, UrlEncodedFormEntity encodes the form as ISO-8859-1.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resObj) {
                if (resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    /**
     * Same contract as getPrevNextPieces, including the ip rule, but posts to the _new endpoint.
     */
    public void getPrevNextPiecesNew(String sn, String second, String ip, TestAPICallback<JSONObject> callback) {
        if (callback == null) return;

        if (ip.equals("")) {
            ip = host;
        } else {
            ip = String.format("https://%s:4443", ip);
        }

        String url = linkurl(ip, getPrevNextPiecesNew);

        HttpPost httpPost = new HttpPost(url);

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sn",sn));
        nameValuePairs.add(new BasicNameValuePair("second",second));
        nameValuePairs.add(new BasicNameValuePair("vsstkn",MyBradeTroGlobalVariable.gVsstkn));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resObj) {
                if (resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    /**
     * Unlike the other methods, this one does its network I/O on the calling thread and blocks
     * until the whole response is read. On Android's main thread that I/O is refused with
     * NetworkOnMainThreadException. The callback may be null here, and it runs on the calling
     * thread.
     */
    public void newFace(String uid, String cid, String name, Bitmap bmp, TestAPICallback<String> callback) {
        try {
            HttpsURLConnection httpsURLConnection = null;
            try {
                final String end = "\r\n";
                final String twoHyphens = "--";
                final String boundary = "XXX";

                // uid and cid are appended to the query string as they are, so they must not
                // contain characters that need URL encoding.
                String urlPath = linkurl(host, mNewFace) + "?uid=" + uid + "&cid=" + cid;

                httpsURLConnection = (HttpsURLConnection) new URL(urlPath).openConnection();

                httpsURLConnection.setUseCaches(false);
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setDoInput(true);
                // Only the connect phase is bounded (30000 ms = 30 s); the read timeout keeps the
                // connection's default.
                httpsURLConnection.setConnectTimeout(30000);
                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
                httpsURLConnection.setRequestProperty("Cache-Control", "no-cache");
                // This boundary must match the delimiter lines written into the body below.
                httpsURLConnection.setRequestProperty("Content-Type", "multipart/form-data;"
                        + "boundary=" + boundary);

                // The file name is the given name plus Unix time in seconds, e.g. name "front" at
                // 1700000000 gives "front1700000000.jpg".
                String filename = name + Long.valueOf(System.currentTimeMillis() / 1000).toString() + ".jpg";

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole JPEG (quality 100) is built in memory before anything is written to
                // the connection.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] fileContent = baos.toByteArray();

                DataOutputStream dos = new DataOutputStream(httpsURLConnection.getOutputStream());
                // Body layout: a leading CRLF, the opening delimiter "--XXX", the part headers, a
                // blank line, the raw JPEG bytes, then the closing delimiter "--XXX--".
                dos.writeBytes(end + twoHyphens + boundary + end);
                dos.writeBytes("Content-Disposition: form-data; name=\"image\";filename=\"" + filename + "\"" + end);
                // The part is labelled application/octet-stream even though its bytes are JPEG.
                dos.writeBytes("Content-Type: application/octet-stream" + end + end); // mime_type of file
                dos.write(fileContent);
                dos.writeBytes(end + twoHyphens + boundary + twoHyphens + end);
                dos.flush();
                dos.close();

                StringBuilder responseString = new StringBuilder();
                String line;
                // HttpURLConnection throws an IOException from getInputStream for error statuses
                // (400 and above), so those responses end in the catch below and reach onFail
                // rather than onComplete.
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                //parses each line of data in the response
                while ((line = reader.readLine()) != null) {
                    // If the thread is interrupted, reading stops early and the partial text read
                    // so far is still passed to onComplete.
                    if (Thread.currentThread().isInterrupted())
                        break;

                    responseString.append(line);
                }
                String response = responseString.toString();

                // By this point the response has already been read, so getResponseCode returns the
                // stored status rather than waiting on the network.
                Log.d("http","response code = "+ httpsURLConnection.getResponseCode());
                Log.d("http","response msg = "+ httpsURLConnection.getResponseMessage());
                Log.d("http","response = "+ response);

                //Clean up
                reader.close();

                httpsURLConnection.disconnect();

                if (callback != null) callback.onComplete(response);

            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) callback.onFail();
            } finally {
                // Also runs after an exception, so the connection is released on every path.
                if (httpsURLConnection != null) httpsURLConnection.disconnect();
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Hands on what newFace's outer catch receives; only unchecked throwables can reach it there.
     */
    private static RuntimeException rethrow$(Throwable thrown) {
        if (thrown instanceof Error) throw (Error) thrown;
        return thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
    }

    public void editFaceName(String uid, String cid, String imageid, String name, TestAPICallback<JSONObject> callback) {
        if (callback == null) return;
        String httpUrl = linkurl(host, mEditFaceName);
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));
        nameValuePairs.add(new BasicNameValuePair("imageid", imageid));
        nameValuePairs.add(new BasicNameValuePair("name", name));

        try {

            // UTF-8 is given explicitly here, so names with characters outside ISO-8859-1 survive
            // the form encoding.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void getInfoFromBaseStation(String uid, TestAPICallback<JSONArray> callback) {
        if (callback == null) return;
        String httpUrl = linkurl(host, mGetInfoFromBaseStation);
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();

        // The uid argument goes out under the key "gwsn".
        nameValuePairs.add(new BasicNameValuePair("gwsn", uid));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONArray> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONArray>() {

            @Override
            public void onComplete(JSONArray resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    /**
     * The body is the JSON text itself, not a form. No field is added here.
     */
    public void setBSCamNameAndTimezone(JSONObject jsonObject, TestAPICallback<JSONObject> callback) {
        if (callback == null) return;
        String httpUrl = linkurl(host, mSetBaseStationCamNameAndTimezone);
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();

        try {
            // StringEntity(String) labels the body text/plain and encodes it as ISO-8859-1.
            StringEntity entity = new StringEntity(jsonObject.toString());
            httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void checkBSClicked(String gwsn, TestAPICallback<JSONObject> callback) {
        if (callback == null) return;
        String httpUrl = linkurl(host, mCheckBSClicked);
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("gwsn", gwsn));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void deleteSavedFace(String uid, String cid, ArrayList<SelectSavedPhotoAdapter.SavedPhotoItem> items, TestAPICallback<JSONObject> callback) {
        if (callback == null) return;
        String httpUrl = linkurl(host, mDeleteSavedFace);
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        // Body shape: {"imageid":[...],"uid":...,"cid":...}, e.g. items with imgId "12" and "40"
        // give "imageid":[12,40]. An empty list sends an empty array.
        JSONObject obj = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                // Each imgId must parse as an int. A NumberFormatException is not caught here, so
                // it propagates to the caller before any request is queued.
                arr.put(Integer.parseInt(items.get(i).imgId));
            }
            obj.put("imageid", arr);
            obj.put("uid", uid);
            obj.put("cid", cid);

            StringEntity entity = new StringEntity(obj.toString());
            httpPost.setEntity(entity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

            @Override
            public void onComplete(JSONObject resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void setVcaCommunicate(String uid, String cid, String pid, String target, String value, TestAPICallback<JSONObject> callback){
        if (callback == null) return;
        String httpUrl = linkurl(host, "camera_status/vca_communicate");
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid",uid));
        nameValuePairs.add(new BasicNameValuePair("cid",cid));
        nameValuePairs.add(new BasicNameValuePair("pid",pid));
        nameValuePairs.add(new BasicNameValuePair("target",target));
        nameValuePairs.add(new BasicNameValuePair("value",value));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resObj) {
                if (resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void setVcaCommunicateFaceAlert(String uid, String cid, String pid, String imageid, String value, TestAPICallback<JSONObject> callback){
        if (callback == null) return;
        String httpUrl = linkurl(host, "camera_status/vca_communicate_face_alert");
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("uid",uid));
        nameValuePairs.add(new BasicNameValuePair("cid",cid));
        nameValuePairs.add(new BasicNameValuePair("pid",pid));
        nameValuePairs.add(new BasicNameValuePair("imageid",imageid));
        nameValuePairs.add(new BasicNameValuePair("value",value));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resObj) {
                if (resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }


    public void setVcaScheudle(String uid, String cid, String pid, ArrayList<String> keys, ArrayList<String> values, TestAPICallback<JSONObject> callback){
        if (callback == null) return;
        String httpUrl = linkurl(host, "camera_status/vca_communicate_schedule");
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("uid",uid));
        nameValuePairs.add(new BasicNameValuePair("cid",cid));
        nameValuePairs.add(new BasicNameValuePair("pid",pid));
        // Keys and values are paired by index, so values must have at least as many entries as
        // keys or get(i) throws. Extra values are ignored, and a repeated key is sent as a
        // repeated field.
        for (int i=0 ; i<keys.size(); i++) {
            String key = keys.get(i);
            String value = values.get(i);
            BasicNameValuePair p = new BasicNameValuePair(key, value);
            nameValuePairs.add(p);
        }

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resObj) {
                if (resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void setVcaEmailSuspend(String uid, String pid, String email, String enable, TestAPICancelCallback<JSONObject> callback) {
        if (callback == null) return;
        String httpUrl = linkurl(host, "camera_status/vca_email_suspend_mobile");
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

        // The uid argument is sent under the key "sn".
        nameValuePairs.add(new BasicNameValuePair("sn", uid));
        nameValuePairs.add(new BasicNameValuePair("pid", pid));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("enable", enable));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }
        try {
            // This reads the form entity only to log it. UrlEncodedFormEntity is repeatable, so
            // the same body can still be sent afterwards.
            DBLog.d(TAG, EntityUtils.toString(httpPost.getEntity()));
        } catch (ParseException | IOException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>(){

            @Override
            public void onComplete(JSONObject resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean canceled) {
                // The task's cancellation flag is passed through unchanged so the caller can tell
                // a cancelled request from a failed one.
                callback.onFail(canceled);
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void setVcaFallRefresh(String uid, String cid, TestAPICancelCallback<JSONObject> callback) {
        if (callback == null) return;
        String httpUrl = linkurl(host, "camera_status/fall_refresher");
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("uid", uid));
        nameValuePairs.add(new BasicNameValuePair("cid", cid));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail(false);
        }
        try {
            DBLog.d(TAG, EntityUtils.toString(httpPost.getEntity()));
        } catch (ParseException | IOException e) {
            e.printStackTrace();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>(){

            @Override
            public void onComplete(JSONObject resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail(canceled);
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    public void getInvoiceDetail(String uid, String bcode, TestAPICancelCallback<JSONObject> callback) {
        if (callback == null) {return;}
        // No form body is attached; uid and bcode are passed only to linkurl.
        String httpUrl = linkurl(host,"/upgrade/invoice_detail_mobile",uid,bcode);
        HttpPost httpPost = new HttpPost(httpUrl);
        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail(false);
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail(canceled);
            }
        };
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
    }

    /**
     * There is no null check on callback, so it must not be null.
     */
    public void getVcaUpgradeLink(String uid, String pidnew, String cid, String name, TestAPICallback<String> callback){
        String httpUrl = linkurl(host,"upgrade/vca_plan_chosen");
        HttpPost httpPost = new HttpPost(httpUrl);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("pid_new",pidnew));
        nameValuePairs.add(new BasicNameValuePair("bill_type","1"));
        nameValuePairs.add(new BasicNameValuePair("uid",uid));
        nameValuePairs.add(new BasicNameValuePair("cid",cid));
        nameValuePairs.add(new BasicNameValuePair("name",name));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<String> taskCallback = new HttpPostCallbackAsyncTask.Callback<String>(){
            @Override
            public void onComplete(String resObj) {
                if(resObj != null) {
                    callback.onComplete(resObj);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        // This task is built with the extra boolean argument and a String-typed callback, so the
        // response reaches onComplete as a String rather than parsed JSON.
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, true, taskCallback);
        task.executeByManager();
    }

    public void getP2PLiveUrl(String sn, TestAPICallback<String> callback) {
        if (callback == null) return;
        String url = linkurl(host, "command_sending/p2p_live");
        HttpPost httpPost = new HttpPost(url);
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("sn", sn));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask.Callback<JSONObject> taskCallback = new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject resObj) {
                if (resObj != null) {
                    // The response must carry a string field "tutk_uid", and only that value is
                    // passed to the caller.
                    String tutk_uid = null;
                    try {
                        tutk_uid = resObj.getString("tutk_uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail();
                    }

                    callback.onComplete(tutk_uid);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFail(boolean canceled) {
                callback.onFail();
            }
        };

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(httpPost, taskCallback);
        task.executeByManager();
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
                .url(OkHttpAPI.webUrl(url2))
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
                .url(OkHttpAPI.webUrl(url2))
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
        Request request = new Request.Builder().url(OkHttpAPI.webUrl(url)).addHeader("Authorization", auth).build();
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

    /**
     * 增加手机进 cloud
     *
     * @param uid         帐号
     * @param mobileId    手机的GCM/APNS
     * @param sn          box sn
     * @param brandName   手机品牌
     * @param mobileModel 手机型号
     * @param cameraName  camera name
     * @param insert
     * @param callback
     */
    public void insertMobileCamera(String uid, String mobileId, String sn,
                                   String brandName, String mobileModel, String cameraName, String insert,
                                   final TestAPICallback<JSONObject> callback) {
        // Every outcome is reported through the callback, so without one the request is skipped
        // entirely.
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mAddMobile));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", uid));
        // mobile_type is always sent as "1" by the account calls in this class.
        list.add(new BasicNameValuePair("mobile_type", "1"));
        list.add(new BasicNameValuePair("mobile_model", mobileModel));
        list.add(new BasicNameValuePair("mobile_id", mobileId));
        list.add(new BasicNameValuePair("brand_name", brandName));
        list.add(new BasicNameValuePair("camera_name", cameraName));
        list.add(new BasicNameValuePair("sn", sn));
        list.add(new BasicNameValuePair("insert", insert));
        try {
            // The form is encoded as UTF-8 here. The calls that use the one-argument
            // UrlEncodedFormEntity get the library's default charset instead, so non-ASCII values
            // are encoded differently there.
            hp.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

                    @Override
                    public void onComplete(JSONObject result) {
                        // A null parsed result is reported as a failure, so onComplete only ever
                        // receives a non-null object.
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 激活手机(通知雲播放)
     *
     * @param uid
     * @param mobileId
     * @param brandName
     * @param mobileModel
     * @param cameraName
     * @param callback
     */
    public void getNewMobileSnCamera(String uid, String mobileId,
                                     String brandName, String mobileModel, String cameraName,
                                     final TestAPICallback<JSONObject> callback) {
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mGetNewMobile));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("mobile_type", "1"));
        list.add(new BasicNameValuePair("mobile_id", mobileId));
        list.add(new BasicNameValuePair("mobile_model", mobileModel));
        list.add(new BasicNameValuePair("brand_name", brandName));
        list.add(new BasicNameValuePair("camera_name", cameraName));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

                    @Override
                    public void onComplete(JSONObject result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 取得手机camera
     *
     * @param uid
     * @param brandName   手机品牌
     * @param mobileModel 手机型号
     * @param callback
     */
    public void getMobileCamera(String uid, String brandName,
                                String mobileModel, final TestAPICallback<JSONArray> callback) {
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mGetMobile));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("mobile_type", "1"));
        list.add(new BasicNameValuePair("brand_name", brandName));
        list.add(new BasicNameValuePair("mobile_model", mobileModel));

        try {
            // Uses the library's default form charset rather than UTF-8, unlike
            // insertMobileCamera.
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONArray>() {

                    @Override
                    public void onComplete(JSONArray result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 取消激活手机(通知雲播放)
     *
     * @param sn       box SN
     * @param callback
     */
    public void coverMobile(String sn,
                            final TestAPICallback<JSONObject> callback) {
        if (callback == null)
            return;

        // This call sends no form body. sn is appended to the query string without encoding, so it
        // must already be URL-safe.
        HttpPost hp = new HttpPost(linkurl(host, mCoverMobile) + "?sn=" + sn);

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

                    @Override
                    public void onComplete(JSONObject result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 免费试用，取可试用plan
     *
     * @param sn       box SN
     * @param lang     语系
     * @param callback
     */
    public void getFreeTrialPlan(String sn, String lang,
                                 final TestAPICallback<JSONArray> callback) {
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mGetFreeTrialPlan));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sn", sn));
        list.add(new BasicNameValuePair("lang", lang));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONArray>() {

                    @Override
                    public void onComplete(JSONArray result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 取得优惠券可用优惠
     *
     * @param code     shortuuid
     * @param plan     选择的plan
     * @param callback
     */
    public void getFreeTrialCouponCheck(String code, String plan,
                                        final TestAPICallback<JSONObject> callback) {
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mGetFreeTrialCouponCheck));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("code", code));
        list.add(new BasicNameValuePair("plan", plan));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

                    @Override
                    public void onComplete(JSONObject result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 取得优惠名称
     *
     * @param code     shortuuid
     * @param pid      选择的plan id
     * @param callback
     */
    public void getFreeTrialCouponName(String code, String pid,
                                       final TestAPICallback<String> callback) {
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mGetFreeTrialCouponName));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("code", code));
        list.add(new BasicNameValuePair("pid", pid));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        // String-result calls use the four-argument task constructor. Here, and in
        // getFreeTrialCouponMonth, the result is passed on without a null check, so onComplete may
        // receive null. The card calls check for null.
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp, false,
                true, new HttpPostCallbackAsyncTask.Callback<String>() {

            @Override
            public void onComplete(String result) {
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        task.executeByManager();
    }

    /**
     * 取得优惠月数
     *
     * @param code     shortuuid
     * @param callback
     */
    public void getFreeTrialCouponMonth(String code,
                                        final TestAPICallback<String> callback) {
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mGetFreeTrialCouponMonth));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("code", code));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp, false,
                true, new HttpPostCallbackAsyncTask.Callback<String>() {

            @Override
            public void onComplete(String result) {
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        task.executeByManager();
    }

    /**
     * 取得用户的有效卡片
     *
     * @param uid      帐号
     * @param callback
     */
    public void getFreeTrialCouponCard(String uid,
                                       final TestAPICallback<JSONArray> callback) {
        if (callback == null)
            return;

        HttpPost hp = new HttpPost(linkurl(host, mGetFreeTrialCouponGetCard));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", uid));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONArray>() {

                    @Override
                    public void onComplete(JSONArray result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 加新的卡
     *
     * @param uid         帐号
     * @param cid
     * @param pid         plan id
     * @param couponSerial 优惠名称
     * @param billType    月数
     * @param callback
     */
    public void getFreeTrialCouponNewCard(String uid, String cid, String pid,
                                          String couponSerial, String billType,
                                          final TestAPICallback<String> callback) {
        if (callback == null)
            return;

        // uid and cid go to linkurl together with the path rather than into the form body. Only
        // pid, coupon_serial and bill_type are posted.
        HttpPost hp = new HttpPost(linkurl(host, mGetFreeTrialCouponCardUrl,
                uid, cid));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("pid", pid));
        list.add(new BasicNameValuePair("coupon_serial", couponSerial));
        list.add(new BasicNameValuePair("bill_type", billType));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp, false,
                true, new HttpPostCallbackAsyncTask.Callback<String>() {

            @Override
            public void onComplete(String result) {
                // A null string result is turned into onFail, matching the JSON calls.
                if (result == null) {
                    callback.onFail();
                    return;
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        task.executeByManager();
    }

    /**
     * 绑定新卡
     *
     * @param bid         交易号
     * @param uid         用户 uid
     * @param cid
     * @param pid         plan id
     * @param counpon     优惠名称
     * @param month       月数
     * @param callback
     */
    public void getFreeTrialCouponUseCard_first(String bid, String uid, String cid,
                                                String pid, String counpon, String month,
                                                final TestAPICallback<JSONObject> callback) {
        if (callback == null)
            return;

        // Unlike the other card calls, this one posts uid and cid in the form body. The coupon
        // field here is named "coupon", not "coupon_serial".
        HttpPost hp = new HttpPost(linkurl(host, mGetFreeTrialCouponUseCard_first));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("bid", bid));
        list.add(new BasicNameValuePair("uid", uid));
        list.add(new BasicNameValuePair("cid", cid));
        list.add(new BasicNameValuePair("pid", pid));
        list.add(new BasicNameValuePair("coupon", counpon));
        // The month argument is sent under the bill_type key.
        list.add(new BasicNameValuePair("bill_type", month));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONObject>() {

                    @Override
                    public void onComplete(JSONObject result) {
                        if (result == null) {
                            callback.onFail();
                            return;
                        }
                        callback.onComplete(result);
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 绑定卡（旧卡）
     *
     * @param uid          用户 uid
     * @param cid
     * @param pid          plan id
     * @param coupon_serial 优惠名称
     * @param bill_type     月数
     * @param callback
     */
    public void getFreeTrialCouponUseCard_senond(String uid, String cid,
                                                 String pid, String coupon_serial, String bill_type,
                                                 final TestAPICallback<String> callback) {
        if (callback == null)
            return;

        // Same URL form as getFreeTrialCouponNewCard: uid and cid are handed to linkurl, and the
        // plan fields go in the body.
        HttpPost hp = new HttpPost(linkurl(host,
                mGetFreeTrialCouponUseCard_second, uid, cid));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("pid", pid));
        list.add(new BasicNameValuePair("coupon_serial", coupon_serial));
        list.add(new BasicNameValuePair("bill_type", bill_type));
        try {
            hp.setEntity(new UrlEncodedFormEntity(list));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp, false,
                true, new HttpPostCallbackAsyncTask.Callback<String>() {

            @Override
            public void onComplete(String result) {
                if (result == null) {
                    callback.onFail();
                    return;
                }
                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        task.executeByManager();
    }

    private static String localToUTC() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // TimeZone.getTimeZone returns GMT for any ID it does not recognise, so each of these
        // helpers formats in UTC whatever the case of the ID.
        sdf1.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf1.format(new java.util.Date());
    }

    /**
     * The date, hour and minute helpers each read the clock on their own call.
     */
    private static String localToUTC_Date() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(new java.util.Date());
    }

    private static String localToUTC_Hour() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(new java.util.Date());
    }

    private static String localToUTC_Minute() {
        SimpleDateFormat sdf = new SimpleDateFormat("mm");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(new java.util.Date());
    }

    public void getVoiceMessageInfo(String sn, final TestAPICallback<JSONArray> callback) {
        if (callback == null)
            return;
        HttpPost hp = new HttpPost(linkurl(host, mVoiceMessageInfo));
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sn", sn));
        try {
            // sn is posted UTF-8 encoded. An empty or null JSON array result is not the same
            // thing: only null maps to onFail, and an empty array is still delivered.
            hp.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(hp,
                new HttpPostCallbackAsyncTask.Callback<JSONArray>() {
                    @Override
                    public void onComplete(JSONArray result) {
                        // This branch checks for null only, so an empty array reaches onComplete.
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onFail(boolean isCancelled) {
                        callback.onFail();
                    }
                });
        task.executeByManager();
    }

    /**
     * 以 multipart/form-data 上傳語音檔
     */
    public void upload_VoiceMessage(String uid, String sn, String tk, String tn, File file, String filename, String filesize, final TestAPICallback<String> callback) {

        // 檔名: sn_日期_當日UTC分鐘數(補零至4位).g711
        String filedate = localToUTC_Date();
        // The file name carries the minutes since UTC midnight, not the hour and minute. For
        // example, 13:05 UTC gives 13 * 60 + 5 = 785.
        int h = Integer.parseInt(localToUTC_Hour()) * 60;
        int m = Integer.parseInt(localToUTC_Minute());
        int t = h + m;
        StringBuilder ts = new StringBuilder(String.valueOf(t));
        // The count ranges from 0 to 1439, so it has at most four digits. Shorter values are
        // left-padded to four, so 785 becomes "0785" and 7 becomes "0007".
        int in = ts.length();
        for (int i = in; i < 4; i++) {
            ts.insert(0, "0");
        }
        // The uploaded file name is built from sn and the UTC date and time, not from the filename
        // argument. That argument is sent separately in the "name" field.
        String FileName = sn + "_" + filedate + "_" + ts + ".g711";
        String Host = tn + mVoiceMessagePort;
        // The token is sent as a bearer credential in the Authorization header.
        String Token = "Bearer " + tk;
        // The voice port is joined to tn before the path is built, so it directly follows the host
        // name. uid and sn become path segments as they are, without URL encoding.
        String actionUrl = linkurl(https, Host, voice_message) + "/" + uid + "/" + sn + "/cannedAudio";
        // The boundary must not occur in any part's content, including the raw audio bytes. A CRLF
        // followed by "--XXX" inside the file would end the part early on the server side.
        String boundary = "XXX";
        String prefix = "--";
        String end = "\r\n";

        String MediaName = "";
        try {
            // This reinterprets the UTF-8 bytes as ISO8859-1 chars so that each char holds one
            // byte. writeBytes below keeps only the low 8 bits of each char, so the UTF-8 bytes
            // reach the wire unchanged. If the conversion throws, MediaName stays empty and the
            // "name" part goes out with no value.
            MediaName = new String(filename.getBytes("UTF-8"), "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpsURLConnection conn = null;
        try {
            URL uri = new URL(actionUrl);
            conn = (HttpsURLConnection) uri.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Only the connect timeout is set here. Reading the response uses the connection's
            // default timeout.
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");

            //set header
            conn.setRequestProperty("Authorization", Token);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            //set body
            //前置 name
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb1 = new StringBuilder();
            // The body opens with CRLF before the first delimiter. Each later part also starts
            // with CRLF, which ends the previous value. The layout per part is CRLF, "--XXX",
            // CRLF, the headers, an empty line, then the value.
            sb1.append(end);
            sb1.append(prefix);
            sb1.append(boundary);
            sb1.append(end);
            sb1.append("Content-Disposition: form-data; name=\"name\"");
            sb1.append(end);
            sb1.append(end);
            ds.writeBytes(sb1.toString());
            ds.writeBytes(MediaName);

            // 前置 length
            StringBuilder sb2 = new StringBuilder();
            sb2.append(end);
            sb2.append(prefix);
            sb2.append(boundary);
            sb2.append(end);
            sb2.append("Content-Disposition: form-data; name=\"length\"");
            sb2.append(end);
            sb2.append(end);
            ds.writeBytes(sb2.toString());
            // filesize is written with writeBytes, one byte per char, so it has to be plain ASCII,
            // such as decimal digits.
            ds.writeBytes(filesize);


            // 前置 file
            StringBuilder sb3 = new StringBuilder();
            sb3.append(end);
            sb3.append(prefix);
            sb3.append(boundary);
            sb3.append(end);
            sb3.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + FileName + "\"" + end);
            sb3.append("Content-Type: " + "audio/x-alaw-basic" + end);
            sb3.append(end);
            ds.writeBytes(sb3.toString());

            // 音檔內容
            FileInputStream fStream = new FileInputStream(file);
            // Chunks are capped at 1 MiB (1024 * 1024 = 1,048,576 bytes). Each chunk's size comes
            // from available().
            int bufferSize = 1024 * 1024;
            byte[] buffer = new byte[bufferSize];
            int length = Math.min(fStream.available(), bufferSize);
            // When available() reports 0, the read is asked for 0 bytes and returns 0, which ends
            // the loop.
            while (fStream.read(buffer, 0, length) > 0) {
                ds.write(buffer, 0, length);
                length = Math.min(fStream.available(), bufferSize);
            }
            StringBuilder sb4 = new StringBuilder();
            sb4.append(end);
            sb4.append(prefix);
            sb4.append(boundary);
            // The closing delimiter is "--XXX--" followed by CRLF; the trailing "--" marks the end
            // of the multipart body.
            sb4.append(prefix);
            sb4.append(end);
            ds.writeBytes(sb4.toString());
            ds.flush();
            ds.close();

            //read response
            StringBuilder sb = new StringBuilder();
            // HttpURLConnection throws from getInputStream on 4xx and 5xx statuses. Those
            // responses end in the catch block and reach onFail, so the status check below only
            // separates 200 from other non-error codes.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            // Reading stops early if the thread is interrupted. The partial text collected so far
            // is still passed to onComplete when the status is 200.
            while ((line = br.readLine()) != null && !Thread.currentThread().isInterrupted()) {
                sb.append(line);
            }
            String response = sb.toString();
            int statusCode = conn.getResponseCode();
            Log.d("upload", "response = " + response);
            Log.d("upload", "response code = " + conn.getResponseCode());
            Log.d("upload", "response msg = " + conn.getResponseMessage());
            br.close();
            conn.disconnect();
            if (callback != null) {
                // Only status 200 counts as success. Any other status that gets this far goes to
                // onFail, and the response body is dropped.
                if (statusCode == 200) callback.onComplete(response);
                else callback.onFail();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        } finally {
            // This also runs after the explicit disconnect on the success path, and it closes the
            // connection when an exception skipped that disconnect.
            if (conn != null) conn.disconnect();
        }
    }

    public void delete_VoiceMessage(
            String uid,
            String cid,
            String hostName,
            String token,
            String filename,
            final TestAPICallback<String> callback
    ) {
        String apiKey = hostName + mVoiceMessagePort;
        String Auth = "Bearer " + token;
        HttpsURLConnection urlConnection = null;
        // filename is appended to the query unencoded, so it must not contain characters such as
        // '&' or '#'.
        String mURL = linkurl(https, apiKey, voice_message) + "/" + uid + "/" + cid + "/cannedAudio";
        String mfilename = "?filename=" + filename;
        mURL += mfilename;
        try {
            URL url = new URL(mURL);
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            // Only connecting is bounded; the read timeout keeps its default, so a stalled server
            // can block this thread.
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setRequestMethod("DELETE");
            urlConnection.setRequestProperty("Authorization", Auth);
            int retCode = urlConnection.getResponseCode();

            Log.d("delete", "response code = " + urlConnection.getResponseCode());
            Log.d("delete", "response msg = " + urlConnection.getResponseMessage());

            urlConnection.disconnect();

            if (callback != null) {
                // Only exactly 200 counts as success; other 2xx codes such as 204 go to onFail.
                if (retCode == HttpURLConnection.HTTP_OK) {
                    callback.onComplete(urlConnection.getResponseMessage());
                } else {
                    callback.onFail();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void changeName_voiceMessage(
            String uid,
            String cid,
            String hostName,
            String token,
            String filename,
            String displayname,
            final TestAPICallback<String> callback
    ) {
        String apiKey = hostName + mVoiceMessagePort;
        String Auth = "Bearer " + token;
        String mURL = linkurl(https, apiKey, voice_message) + "/" + uid + "/" + cid + "/cannedAudio";
        String str = "";
        try {
            // DataOutputStream.writeBytes keeps only the low byte of each char, so the UTF-8 bytes
            // are first turned into one ISO-8859-1 char each; for example "é" becomes bytes C3 A9,
            // then chars U+00C3 U+00A9, and the wire carries C3 A9 again. If the conversion
            // throws, an empty name is sent.
            str = new String(displayname.getBytes("UTF-8"), "ISO8859-1");
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        HttpsURLConnection urlConnection = null;
        try {
            URL url = new URL(mURL);
            urlConnection = (HttpsURLConnection) url.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Authorization", Auth);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty(
                    "Content-Type",
                    "multipart/form-data; boundary=XXX"
            );

            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());

            dos.writeBytes("\r\n--XXX\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"name\"" + "\r\n");
            dos.writeBytes("\r\n");

            dos.writeBytes(str);
            dos.writeBytes("\r\n--XXX\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"filename\"" + "\r\n");
            dos.writeBytes("\r\n");
            dos.writeBytes(filename);
            dos.writeBytes("\r\n--XXX--\r\n");
            dos.flush();
            dos.close();



            StringBuilder sb = new StringBuilder();
            // getInputStream throws for an error status, which sends control to the catch and
            // onFail before retCode is read.
            BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            String line = null;
            // Lines are joined without separators. An interrupt stops reading early, and whatever
            // was read so far is still passed to onComplete if the status was 200.
            while ((line = rd.readLine()) != null) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                sb.append(line);
            }
            String resp = sb.toString();

            int retCode = urlConnection.getResponseCode();

            Log.d("change_name", "response = " + resp);
            Log.d("change_name", "response code = " + urlConnection.getResponseCode());
            Log.d("change_name", "response msg = " + urlConnection.getResponseMessage());

            rd.close();
            urlConnection.disconnect(); // Disconnect

            if (callback != null) {
                if (retCode == HttpURLConnection.HTTP_OK) {
                    callback.onComplete(resp);
                } else {
                    callback.onFail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }



    /**
     * callback is not null-checked and must be non-null. The file is always written as
     * "download.g711" inside path, replacing any earlier download.
     */
    public void download_g711_file(String url, String path, final TestAPICallback<String> callback){

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail();
                Log.e("DOWNLOAD","FAILED");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                final String filename = "download.g711";
                String savepath = isExistDir(path);
                try {
                    is = response.body().byteStream();
                    File file = new File(savepath, filename);
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    Log.e("DOWNLOAD","FAILED");
                } finally {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                    // Runs from finally, so onComplete is called even after a read or write error
                    // in the try block.
                    callback.onComplete("Success");
                }
            }
        });
    }

    private static String isExistDir(String saveDir) throws IOException
    {
        // 下載檔案儲存的資料夾
        File downloadFile = new File(saveDir);
        // mkdirs also returns false when the directory already exists; createNewFile then leaves
        // the existing entry as it is.
        if (!downloadFile.mkdirs())
        {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }


    public void upload_Pieces(int cahnnelID, String server_ip, long upload_port, String token, String filename, byte[] pieces, int piecesLen, TestAPICallback<String> callback) {

        String Auth = "Bearer " + token;
        HttpsURLConnection urlConnection = null;
        try
        {
            URL comp_url = new URL(server_ip);
            URL url = new URL(comp_url.getProtocol(), comp_url.getHost(), (int)upload_port, comp_url.getFile());
            urlConnection = (HttpsURLConnection)url.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(10*1000);
            urlConnection.setRequestMethod("POST");

            urlConnection.setRequestProperty("Authorization", Auth);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=XXX");
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());

            // The CRLF before the first boundary falls in the multipart preamble, so servers skip
            // it.
            dos.writeBytes("\r\n--XXX\r\n");
            String fileType = "Content-Disposition: form-data; name=\"piece2\"; filename=\"" + filename + "\"" + "\r\n";
            dos.writeBytes(fileType);

            String contente_type = "Content-Type: " + "text/plain" + "\r\n" + "\r\n";
            dos.writeBytes(contente_type);
            // piecesLen must lie between 0 and pieces.length; otherwise write throws and the catch
            // reports onFail.
            dos.write(pieces, 0, piecesLen);

            dos.writeBytes("\r\n--XXX\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"in_device\"" + "\r\n" + "\r\n");
            dos.writeBytes("0");
            dos.writeBytes("\r\n--XXX\r\n");
            dos.flush();
            dos.close();
            int retCode = urlConnection.getResponseCode();
            urlConnection.disconnect();

            if (callback != null) {
                if (retCode == HttpURLConnection.HTTP_OK) {
                    callback.onComplete("Success");
                } else {
                    callback.onFail();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Uploads to a fixed object URL with PUT; there is no callback, and failures surface only as
     * thrown exceptions.
     */
    public void upload(String fileLocation) throws Exception
    {
        FileInputStream fis = new FileInputStream(new File(fileLocation));

        String urlString = "https://storage.googleapis.com/vendor-log/android-log.zip";
        HttpURLConnection conn = (HttpURLConnection)new URL(urlString).openConnection();
        // Allow outputs
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("PUT");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--*****");

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        out.writeBytes("--*****\r\n");
        String contentLine = "Content-Disposition: form-data; name=\"android-log.zip\";filename=\"android-log.zip\"" + "\r\n";
        out.writeBytes(contentLine);
        out.writeBytes("\r\n");

        // available() gives the remaining size of a FileInputStream, so the file goes out in
        // chunks of at most 1 MiB; for example 2.5 MiB goes out as 1, 1 and 0.5 MiB. An empty file
        // makes bufferSize 0, so the loop body never runs.
        int bytesAvailable = fis.available();
        int maxBufferSize = 1024 * 1024;
        int bufferSize = Math.min(bytesAvailable, maxBufferSize);
        byte[] buffer = new byte[bufferSize];

        //read file and write it into form...
        int bytesRead = fis.read(buffer, 0, bufferSize);
        while (bytesRead > 0)
        {
            out.write(buffer, 0, bufferSize);
            bytesAvailable = fis.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            bytesRead = fis.read(buffer, 0, bufferSize);
        }
        //write terminator
        out.writeBytes("\r\n");
        out.writeBytes("--*****--\r\n");
        // Asking for the response code is what completes the request; the code itself is
        // discarded.
        conn.getResponseCode();
        conn.getResponseMessage();
        fis.close();
        out.flush();
        out.close();
    }




    public void upload_Battery(String uid, String cid, String server_ip, String token, String val, TestAPICallback<String> callback) {

        String Auth = "Bearer " + token;

        String mURL = "https://" + server_ip + ":2686/v1/pin/" + uid + "/" + cid;
        String mValue = "value=[power],pin=" + val;
        // Content-Length counts UTF-8 bytes, not chars, so a multibyte val still matches; for
        // example "value=[power],pin=5" is 19 bytes. val is sent as is, without URL encoding.
        byte[] mData = mValue.getBytes(StandardCharsets.UTF_8);
        int mLen = mData.length;

        HttpsURLConnection urlConnection = null;
        try {
            URL url = new URL(mURL);
            urlConnection = (HttpsURLConnection) url.openConnection();

            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Redirects are not followed, so a 3xx answer counts as a failure.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setRequestMethod("POST");

            urlConnection.setRequestProperty("Authorization", Auth);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(mLen));
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            os.write(mData);
            os.flush();
            os.close();

            int retCode = urlConnection.getResponseCode();

            urlConnection.disconnect(); // Disconnect

            if (callback != null) {
                if (retCode == HttpURLConnection.HTTP_OK) {
                    callback.onComplete("Success");
                } else {
                    callback.onFail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }



    public void changeLanguage(String lng, final TestAPICallback<JSONObject> callback){
        // With no callback the request is never sent.
        if (callback == null) {
            return;
        }
        HttpPost post = new HttpPost(linkurl(host, mUpdateLanguage+"/"+lng));
        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject obj) {
                if(obj == null){
                    callback.onFail();
                }else {
                    callback.onComplete(obj);
                }
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        task.executeByManager();
    }

    public void remote_mobile_wakeup(String uid, String cid, String server_ip, String key, long time, TestAPICallback<String> callback){
        if (callback == null) {
            return;
        }

        // The same key is sent both as a query parameter and as the Bearer token.
        String mURL = "https://" + server_ip + ":2686/v1/event/" + uid + "/" + cid + "?key=" + key;
        String mAuth = "Bearer " + key;

        // The body is Gson JSON of the item, and Content-Length is its UTF-8 byte count.
        MobileWakeUpItem item = new MobileWakeUpItem("wakeup", time);
        Gson gson = new Gson();
        String json = gson.toJson(item);
        byte[] mData = json.getBytes(StandardCharsets.UTF_8);
        int mLen = mData.length;

        HttpsURLConnection urlConnection = null;
        try{
            URL url = new URL(mURL);
            urlConnection = (HttpsURLConnection) url.openConnection();

            // 设置输入和输出流
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setRequestMethod("POST");

            // 设置各种请求头属性
            urlConnection.setRequestProperty("Authorization", mAuth);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(mLen));

            DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
            outputStream.write(mData);
            outputStream.flush();
            outputStream.close();

            int retCode = urlConnection.getResponseCode();

            urlConnection.disconnect(); // Disconnect

            if (retCode == HttpURLConnection.HTTP_OK) {
                callback.onComplete("Success");
            } else{
                callback.onFail();
            }
        }catch (Exception e) {
            e.printStackTrace();
            callback.onFail();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public void remoteSwitcmMobileCam(String uid, String cid, String rj, final TestAPICallback<JSONObject> callback) {
        if (callback == null) {
            return;
        }

        HttpPost post = new HttpPost(linkurl(host, mMobileSwitchCam));
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("uid", uid));
        data.add(new BasicNameValuePair("cid", cid));
        // The key name is fixed; only the value varies with rj.
        data.add(new BasicNameValuePair("key", "camid_sel"));
        data.add(new BasicNameValuePair("value", rj));
        try {
            post.setEntity(new UrlEncodedFormEntity(data));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onFail();
        }

        HttpPostCallbackAsyncTask task = new HttpPostCallbackAsyncTask(post, new HttpPostCallbackAsyncTask.Callback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result == null) {
                    callback.onFail();
                    return;
                }

                callback.onComplete(result);
            }

            @Override
            public void onFail(boolean isCancelled) {
                callback.onFail();
            }
        });
        task.executeByManager();
    }

    // region test netework

    /**
     * Completion-only callback. The type parameter is not used by either method.
     */
    public interface TestAPICallback2<T>{
        void onComplete();
        void onFail();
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
        HttpURLConnection conn = null;
        try {
            URL httpUrl = new URL(OkHttpAPI.webUrl("https://recaptchaenterprise.googleapis.com/v1/projects/YOUR_PROJECT_ID/assessments?key=YOUR_API_KEY"));
            conn = (HttpURLConnection)httpUrl.openConnection();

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
