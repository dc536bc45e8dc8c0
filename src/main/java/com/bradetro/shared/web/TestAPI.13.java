package com.bradetro.shared.web;
import android.util.Log;

import com.google.gson.Gson;
import com.bradetro.shared.custom.MobileWakeUpItem;
import com.bradetro.shared.web.task.HttpPostCallbackAsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The HttpsURLConnection methods block the calling thread, and Android rejects network I/O on the
 * main thread. download_g711_file returns at once because OkHttp's enqueue delivers its result on
 * a background thread.
 */
public class TestAPI {

    /**
     * Each request reports through exactly one of these methods, unless the callback is null.
     */
    public interface TestAPICallback<T>{
        void onComplete(T t);
        void onFail();
    }

    private static String https = "https:/";
    private static String mVoiceMessagePort = ":5429";
    private static String voice_message = "v1/backup";
    private static String mMobileSwitchCam = "mobile_camera/command_send";
    private static String mUpdateLanguage = "account/language_update";
    private static String host = "https://www.vendor.example";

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
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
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
            public void onFail(boolean noLink) {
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
            public void onFail(boolean noLink) {
                callback.onFail();
            }
        });
        task.executeByManager();
    }
}
