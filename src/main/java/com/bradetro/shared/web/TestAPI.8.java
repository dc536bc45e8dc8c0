package com.bradetro.shared.web;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.web.task.HttpGetCallbackAsyncTask;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request methods that build HTTP calls to the server, send them through async tasks,
 * and report results to callbacks.
 */
public class TestAPI {

    /**
     * Tag passed to DBLog for every message from this class.
     */
    private String TAG = "TestAPI";

    /**
     * Default server for every request. The export requests replace it with a load-balancer host
     * on port 4443 when one is given.
     */
    private static String host = "https://www.camservice.example";
    private static String vshost = "https://vs.camservice.example:2686";
    private static String mGetSavedFace = "camera_status/get_saved_face_foto_info";

    /**
     * Callback for requests that do not report cancellation. onFail covers a failed or cancelled
     * task as well as a null reply.
     */
    public interface TestAPICallback<T> {
        void onComplete(T value);
        void onFail();
    }

    /**
     * Variant whose onFail tells a cancelled request (true) apart from other failures (false). A
     * null reply or an encoding error is reported as false.
     */
    public interface TestAPICancelCallback<T> {
        void onComplete(T value);
        void onFail(boolean isCanceled);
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

    private static String casic_keys ="/v2/keys";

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

}
