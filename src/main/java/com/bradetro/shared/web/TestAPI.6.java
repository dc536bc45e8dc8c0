package com.bradetro.shared.web;
import android.os.Bundle;
import android.util.Log;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.task.HttpGetForStringAsyncTask;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import okhttp3.Callback;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the camera cloud's HTTP endpoints. Each method builds a POST, runs it through
 * HttpPostCallbackAsyncTask.executeByManager, and maps the reply onto a TestAPICallback. Most
 * methods do nothing at all when the callback is null.
 */
public class TestAPI {

    private String TAG = "TestAPI";

    /**
     * Result sink for every call. onFail covers transport failure, a null reply and, in some
     * methods, a reply the server marked as failed; onComplete carries the parsed outcome.
     */
    public interface TestAPICallback<T> {
        void onFail();
        void onComplete(T response);
    }

    /**
     * Default server for every path below. playbackSecond and keepAlive replace it when given a
     * domain name.
     */
    private static String host = "https://www.camera-cloud.example";

    /**
     * Paths relative to host. The methods add UID, device number or other segments after them.
     */
    private static String mPTZControl = "ptzcontrol/move";
    private static String mPTZSpeedo = "ptzcontrol/configspeed";
    private static String mPurchase = "upgrade/purchase_info_mobile";
    private static String playbackSencond = "command_sending/playback";
    private static String mKeepAlive = "command_sending/alive";
    private static String setCameraConfig = "camera_status/communication_mobile";
    private static String registerGCMId = "mobile/AddToken";
    private static String mUpstreamLogin = "account/upstream_login";
    private static String mDonotRemindMe = "upgradefw/turn_fw_alert_off";
    private static String mUserAlert = "onair/user_alert";
    private static String mTwowayAudio = "command_sending/two_way_audio";
    private static String mSetSenseTemperature = "camera_status/range/temperature";
    private static String mSetSenseHumidity = "camera_status/range/humidity";
    private static String mSetSenseIllumination = "camera_status/range/brightness";

    private static String mReturnStep = "upgradefw/return_step";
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
}
