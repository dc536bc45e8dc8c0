package com.bradetro.shared.web;

import android.graphics.Bitmap;
import android.util.Log;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.SelectSavedPhotoAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method here except newFace queues an HttpPost on HttpPostCallbackAsyncTask through
 * executeByManager and returns at once, so results only ever arrive through the callback. Most
 * methods return without sending anything when the callback is null.
 */
public class TestAPI {
    private static String host = "https://www.camcloud.example";
    private String TAG = "TestAPI";
    private static String getPrevNextPieces = "command_sending/get_prev_next_pieces";
    private static String getPrevNextPiecesNew = "command_sending/get_prev_next_pieces_new";
    private static String mDeleteSavedFace = "camera_status/remove_image";
    private static String mEditFaceName = "camera_status/update_member_name_by_image_id";
    private static String mGetInfoFromBaseStation = "camera_status/get_info_from_base_station_sn";
    private static String mSetBaseStationCamNameAndTimezone = "setup/personalise_basestation_all_camera";
    private static String mCheckBSClicked = "camera_status/get_base_station_clicked";

    private static String mNewFace = "camera_status/new_face";

    /**
     * onFail carries no reason, so a cancelled task and a null response body look the same to the
     * caller.
     */
    public interface TestAPICallback<T> {
        void onComplete(T object);
        void onFail();
    }

    /**
     * onFail(true) is passed only when the task itself reports cancellation; a null response body
     * is reported as onFail(false).
     */
    public interface TestAPICancelCallback<T> {
        void onComplete(T object);
        void onFail(boolean canceled);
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
}
