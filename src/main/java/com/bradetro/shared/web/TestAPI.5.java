package com.bradetro.shared.web;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.CameraScheduelData;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.task.HttpGetForStringAsyncTask;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method posts to one endpoint path under host and reports the reply through a
 * TestAPICallback or TestAPICancelCallback. Every method that takes a callback returns before
 * building any request when that callback is null, so nothing is sent.
 */
public class TestAPI {
    private String TAG = "TestAPI";

    private static String host = "https://www.camera-cloud.example";

    /**
     * Endpoint paths are relative and are joined to a base URL by linkurl. PTZ paths come first,
     * then playback, then camera status, then film paths.
     */
    private static String mPTZTourGO 			 = "ptzcontrol/tourgo";
    private static String mPTZConfig 			 = "ptzcontrol/configpst";
    private static String mPTZCheckIfPTZ		 = "ptzcontrol/check_if_the_camera_pt_eva_by_ucid";
    private static String mPTZGoPST              = "ptzcontrol/gopst";
    private static String mPTZBackHome           = "ptzcontrol/backhometime";

    private static String playbackSencond      = "command_sending/playback";
    private static String playbackRtmp         = "command_sending/stream_info_json_lib/playback";
    private static String playbackSpeedUp      = "command_sending/speedup";

    private static String getTimeZone          = "camera_status/timezone";
    private static String listTimeZone         = "camera_status/camera_time_zone";
    private static String getCameraConfig      = "camera_status/camera_stat_mobile";
    private static String setCameraConfig      = "camera_status/communication_mobile";
    private static String setCameraConfigJSON  = "camera_status/communication_mobile_json";
    private static String setAlertConfig       = "camera_status/update_alert_schedule_mobile";
    private static String setScheduleConfig    = "camera_status/update_schedule_mobile";
    private static String mUpgradeFirmware     = "upgradefw/send_upgrade_request_to_camera";
    private static String mGetCameraSchedule   = "camera_status/get_camera_schedule";


    private static String mRenameFilm 		 = "myspotcam/change_video_name_mobile";
    private static String mDeleteFilm 		 = "myspotcam/drop_video_mobile";

    /**
     * onFail carries no reason, so a cancelled request, a missing reply and a rejected reply all
     * look the same to the caller.
     */
    public interface TestAPICallback<T> {
        void onComplete(T result);
        void onFail();
    }

    /**
     * This variant passes the task's canceled flag through, so a caller can tell a cancel apart
     * from a failure.
     */
    public interface TestAPICancelCallback<T> {
        void onComplete(T result);
        void onFail(boolean canceled);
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
}
