package com.bradetro.shared.web;
import android.os.Build;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.web.task.HttpGetForStringAsyncTask;
import com.bradetro.shared.web.task.HttpPostAsyncTask;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method posts to one path under host. Most run through executeByManager and report back
 * through a callback. getMyUid and subcribeNowOnAirCam instead block the calling thread on the
 * task result.
 */
public class TestAPI {

    /**
     * Every path below is joined onto this host through linkurl.
     */
    private static String host = "https://www.myspotcam.com";
    private static String loginFb = "auth/fblogin_app";
    private static String createAccount = "account/create";
    private static String getMyUid = "camera_status/get_uid";
    private static String invite = "setting/invite";
    private static String inviteatid = "setting/set_atid_by_email";
    private static String updateCameraName = "camera_status/update_camera_name";
    private static String reopenBlock = "setting/reopen_blocked_email";
    private static String checkPublished = "camera_status/check_published";
    private static String block = "setting/block";
    private static String mEnableOneDay = "upgrade/enable_one_day_mobile";
    private static String mCouponCheck = "store/coupon_select";
    private static String stopSharing = "setting/stopsharing";
    private static String stopSharingList = "setting/stopsharing_by_list";
    private static String deleteAccount = "account/delete_account";

    private static String publication = "onair/publication_mobile";
    private static String mGetShareLink = "onair/camera_link";
    private static String createAccountFb = "auth/fb_registry_app";
    /**
     * Holds the same path as publication; makePublic and publication reach the same endpoint with
     * different parameter types.
     */
    private static String makePublic = "onair/publication_mobile";
    private static String subcribeCamera = "myspotcam/subscribe";
    private static String unsubcribeCamera = "myspotcam/unsubscribe";

    private String TAG = "TestAPI";

    /**
     * Variant whose failure carries a message; the methods shown always pass an empty string.
     */
    public interface TestAPICallback1<T> {
        void onComplete (T t);
        void onFail(String errorMsg);
    }

    /**
     * Failure carries no detail. A cancelled task and a network failure both arrive as the same
     * onFail().
     */
    public interface TestAPICallback<T> {
        void onComplete (T t);
        void onFail();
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
        if (android.os.Build.VERSION.SDK_INT > 28)
            bList.add(new BasicNameValuePair("build_serial", serial));
        else if (android.os.Build.VERSION.SDK_INT >= 26)
            bList.add(new BasicNameValuePair("build_serial", Build.getSerial()));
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
}
