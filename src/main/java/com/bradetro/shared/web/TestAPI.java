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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
                // The task's timeout flag is forwarded as the callback's isCanceled argument.
                callback.onFail(isTimeout);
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
                callback.onFail(isTimeout);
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
     * Used by login and loginchecktime. In those calls onFail receives the task's timeout flag, or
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

}
