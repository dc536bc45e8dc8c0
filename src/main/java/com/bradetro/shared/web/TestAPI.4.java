package com.bradetro.shared.web;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.custom.ShareListData;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method builds a form POST, runs it through HttpPostCallbackAsyncTask and converts the reply
 * before calling back. Results only ever arrive through the callback; the one return value is
 * listShareItems' UUID.
 */
public class TestAPI {
    /**
     * The paths below are relative to this host or to a camera server chosen per call; linkurl
     * puts the "/" between host and path.
     */
    private static String host = "https://www.cloud-camera.example";
    private static String mListShareItems = "setting/emailist_mobile_v2";
    private static String cameraSN="setting/sn_mobile";
    private static String mNewPiece="command_sending/latest_pieces_mobile";
    private static String mNewEvent="command_sending/new_event_mobile";
    private static String listEvents="command_sending/event_mobile";
    private static String listRealEventsPieces="command_sending/event_valid_check_by_time_array";
    private static String listRecordsDuration="command_sending/new_pieces_mobile_start_end";
    private static String listRecordsDurationRange="command_sending/new_pieces_range_v2";
    private static String liveRtmp="command_sending/stream_info_json_lib/livesn";
    private static String playbackRtmp="command_sending/stream_info_json_lib/playback";
    private static String listMyFilm="myspotcam/new_myfilm_mobile";
    private String TAG="TestAPI";

    /**
     * onFail carries no reason. Cancellation, network errors and rejected replies all arrive here
     * the same way.
     */
    public interface TestAPICallback<T> {
        void onComplete(T response);
        void onFail();
    }

    /**
     * Same as TestAPICallback, except that onFail reports whether the request was cancelled.
     */
    public interface TestAPICancelCallback<T> {
        void onComplete(T response);
        void onFail(boolean isCancelled);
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
        String tPath = listRealEventsPieces;
        HttpPost post = new HttpPost(linkurl(host, tPath));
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
        String tPath = listMyFilm;
        HttpPost post = new HttpPost(linkurl(host, tPath));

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
        String tPath=mListShareItems;
        HttpPost post = new HttpPost(linkurl(host, tPath));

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
        return result.toString();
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




}
