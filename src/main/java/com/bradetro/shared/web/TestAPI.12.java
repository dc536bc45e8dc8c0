package com.bradetro.shared.web;
import android.util.Log;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call posts to host plus a fixed path and reports the outcome only through TestAPICallback.
 * A null callback means the request is never sent.
 */
public class TestAPI {

    public interface TestAPICallback<T> {

        /**
         * 正确执行后调用
         *
         * @param obj 回传物件（可能为 JSONObject 或 JSONArray 或 String）
         */
        public void onComplete(T obj);

        /**
         * No cause is passed on. Every caller drops the task's isTimeout flag, so a timeout and a
         * server or parse failure look the same to the listener.
         */
        public void onFail();
    }

    private static String host = "https://www.camera-cloud.example";
    private static String https = "https:/";
    private static String mAddMobile = "account/insert_mobile_camera";
    private static String mCoverMobile = "setting/request_cam_logout"; // 停用手机
    private static String mGetMobile = "account/select_mobile_camera_list";
    private static String mGetNewMobile = "account/gen_mobile_camera";
    private static String mGetFreeTrialCouponName = "upgrade/coupon_plan_name";
    private static String mGetFreeTrialCouponMonth = "upgrade/coupon_month_count";
    private static String mGetFreeTrialCouponGetCard = "upgrade/select_valid_card_by_uid";
    private static String mGetFreeTrialCouponCardUrl = "upgrade/box_upgrade_third";
    private static String mGetFreeTrialCouponUseCard_first = "upgrade/bind_card";
    private static String mGetFreeTrialCouponUseCard_second = "upgrade/box_upgrade_fourth";
    private static String mGetFreeTrialCouponCheck = "upgrade/coupon_check_json";
    private static String mGetFreeTrialPlan = "upgrade/get_all_available_plan_shortinfo_with_price";
    private static String mVoiceMessageInfo = "myspotcam/get_canned_audio_by_sn"; // 语音信息
    private static String mVoiceMessagePort = ":5429"; // 語音上傳 port
    private static String voice_message = "v1/backup"; // 語音上傳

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
                    public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
            public void onFail(boolean isTimeout) {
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
                    public void onFail(boolean isTimeout) {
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
}
