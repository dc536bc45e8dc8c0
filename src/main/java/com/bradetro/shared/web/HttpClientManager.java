/*
 * Holds one process-wide Apache HttpClient and wraps its POST and GET calls so callers get the
 * response body back as a string, a parsed JSON value or a Bitmap. The client and its HTTPS socket
 * factory live in static fields: the singleton constructor or createHttpClient builds them, and
 * every request method rebuilds the client first if it is still null. The POST helpers log the
 * request and timing, then set a per-thread flag from the URL. parseJSONFormatStringData reads
 * that flag on the same thread to decide whether a non-JSON body is kept. Failed requests give
 * null rather than an exception, and an HTTP 401 from a POST helper is copied into the public
 * static https_code.
 */
package com.bradetro.shared.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All connection state is static, so every HttpClientManager shares one client; only the
 * ThreadLocal flag is per instance and per thread.
 */
public class HttpClientManager {
    private static HttpClientManager mManager = null;
    /**
     * Replaced each time createNewHttpClient runs, so a new client drops the connection pool of
     * the old one.
     */
    private static HttpClient mClient;
    /**
     * Set from the application context, so the cast fails with ClassCastException if the
     * application is not a MyBradeTroGlobalVariable.
     */
    private static MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Stays null if createSSLSocketFactory fails, which createNewHttpClient then meets when it
     * registers the https scheme.
     */
    private static SSLSocketFactory mSSLSocketFactory = null;
    /**
     * Both timeouts are in milliseconds, so connecting and each socket read may each wait up to 30
     * seconds.
     */
    private static final int mConnTimeout = 30000;
    private static int mSoTimeout = 30000;
    /**
     * Set by the POST helpers from the request URL and read by parseJSONFormatStringData on the
     * same thread; an unset value reads as null and counts as false.
     */
    private final ThreadLocal<Boolean> mIsGetMessageAPIOnThread = new ThreadLocal<Boolean>();
    static private int HTTP_PORT = 80;
    static private int HTTPS_PORT = 443;
    private static final String CERTYPE = "X.509";
    private static final String FILENAME = "ca.pem";
    /**
     * This class only ever writes 401 here and never resets it.
     */
    public static int https_code = 200;


    /**
     * Builds the socket factory only once; a later call does nothing while mSSLSocketFactory is
     * non-null.
     */
    static void init(Context c) {
        if(mSSLSocketFactory == null) {
            createSSLSocketFactory(c);
        }
    }

    /**
     * Always rebuilds both the socket factory and the client, even if they already exist.
     */
    public static void createHttpClient(Context c) {
        mGlobalApplication = (MyBradeTroGlobalVariable) c.getApplicationContext();
        createSSLSocketFactory(null);
        createNewHttpClient();
    }

    /**
     * Creates the instance lazily on first call; later calls return the same object.
     */
    public static HttpClientManager getInstance() {
        if (mManager == null) {
            mManager = new HttpClientManager();
        }
        return mManager;
    }

    /**
     * Runs once per process through getInstance and replaces any client already in mClient.
     */
    private HttpClientManager() {
        if(mSSLSocketFactory == null) {
            createSSLSocketFactory(null);
        }
        createNewHttpClient();
    }

    /**
     * Builds a CustomSSLSocketFactory over a freshly loaded empty keystore and stores it in
     * mSSLSocketFactory for createNewHttpClient to register under https.
     */
    @SuppressWarnings("resource")
    private static void createSSLSocketFactory(Context c) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(CERTYPE);

            KeyStore mKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

            // Initialize an empty keystore
            mKeyStore.load(null, null);

            mSSLSocketFactory = new CustomSSLSocketFactory(mKeyStore);
            // Use browser-compatible hostname verification
            mSSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (CertificateException e) {
            // Each failure is only printed, leaving mSSLSocketFactory at its previous value, null
            // on a first failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the result type from the first character, e.g. "[1,2]" gives a JSONArray and
     * "{\"a\":1}" a JSONObject; any other text such as "OK" gives null unless the flag is set,
     * when "OK" comes back as the String.
     */
    public Object parseJSONFormatStringData(String sJsonString) {
        if (sJsonString == null) {
            return null;
        }

        try {
            Object json = sJsonString;
            // Leading whitespace defeats both checks, so " {}" falls through to the flag test.
            if (sJsonString.startsWith("[")) {
                json = new JSONArray(sJsonString);
            } else if (sJsonString.startsWith("{")) {
                json = new JSONObject(sJsonString);
            } else if (Boolean.TRUE.equals(mIsGetMessageAPIOnThread.get())) {
                ;// Message API result is kept as the plain string
            } else {
                return null;// Not Valid String value
            }
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that starts like JSON but does not parse also gives null, so callers cannot
            // tell it from a failed request.
            return null;
        }
    }

    /**
     * Sends a POST with no body and returns the parsed result, so null may mean a network failure,
     * a non-JSON body or bad JSON.
     */
    public Object sendHttpPost(String url) {
        HttpPost httppost = new HttpPost(url);
        return getJsonFromHttpPost(httppost);
    }

    /**
     * Despite its name, this executes the given HttpPost and returns the raw body with lines
     * joined and no separators.
     */
    public String sendHttpGetForString(HttpPost postStr) {
        if (mClient == null) {
            createNewHttpClient();
        }

        StringBuilder total = new StringBuilder();
        DBLog.d(HttpClientManager.class.getSimpleName(), "---[sendHttpGetForString]---");
        DBLog.d(HttpClientManager.class.getSimpleName(), "Post URI:" + postStr.getURI());
        int nStatusCode = 0;

        // The flag must be set before the body is handed to parseJSONFormatStringData on this
        // thread.
        if (postStr.getURI().toString().contains("command_sending/get_maintenance_list_content_mlid")) { // Message API
            mIsGetMessageAPIOnThread.set(true);
        } else {
            mIsGetMessageAPIOnThread.set(false);
        }

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            long startTime = System.nanoTime();
            HttpResponse response = mClient.execute(postStr);
            // Elapsed nanoseconds divided by 1,000,000.0 give milliseconds, e.g. 250,000,000 ns
            // logs 250.0 mSec.
            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Spend Time: = " + (System.nanoTime() - startTime) / (1000 * 1000.0) + " mSec");

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Entity : " + URLDecoder.decode(total.toString(), "UTF-8"));
            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Response Code: = " + response.getStatusLine().getStatusCode());

            // readLine strips line endings, so a body "a\nb" is returned as "ab".
            for (String line = null; (line = reader.readLine()) != null; ) {
                total.append(line);
            }

            nStatusCode = response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        DBLog.d(HttpClientManager.class.getSimpleName(), "Post Response: = " + total.toString());
        DBLog.d(HttpClientManager.class.getSimpleName(), "--------------------------");
        // Any other status, error codes included, still returns the body; only 401 is recorded.
        if (nStatusCode == 401) {
            https_code = 401;
        }

        return total.toString();
    }

    /**
     * getRawFromHttpPost must run first, because it sets the thread flag that the parse step
     * reads.
     */
    public Object getJsonFromHttpPost(HttpPost postStr) {
        return parseJSONFormatStringData(getRawFromHttpPost(postStr));
    }

    /**
     * Logs the URL-decoded request body, executes the POST and returns the response lines joined
     * without separators; I/O or protocol failures return null.
     */
    public String getRawFromHttpPost(HttpPost postStr) {
        int nStatusCode = 0;
        if (mClient == null) {
            createNewHttpClient();
        }

        StringBuilder total = new StringBuilder();
        DBLog.d(HttpClientManager.class.getSimpleName(), "---[getRawFromHttpPost]---");
        DBLog.d(HttpClientManager.class.getSimpleName(), "Post URI:" + postStr.getURI());


        if (postStr.getURI().toString().contains("command_sending/get_maintenance_list_content_mlid")) { // Message API
            mIsGetMessageAPIOnThread.set(true);
        } else {
            mIsGetMessageAPIOnThread.set(false);
        }
        HttpEntity entity = postStr.getEntity();
        if (entity != null) {
            // A length of 0 skips the read, while an unknown length (-1) still reads the body for
            // logging.
            if ((entity.getContentLength() != 0)) {
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader buffReader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);

                    for (String line = null; (line = buffReader.readLine()) != null; ) {
                        sb.append(line);
                    }

                    DBLog.d(HttpClientManager.class.getSimpleName(), "Post Entity : " + URLDecoder.decode(sb.toString(), "UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // URLDecoder throws IllegalArgumentException on a malformed percent sequence,
                    // so this catch keeps a bad log string from stopping the request.
                    e.printStackTrace();
                }
            } else {
                DBLog.d(HttpClientManager.class.getSimpleName(), "Post Entity getContentLength = 0");
            }
        } else {
            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Entity = null");
        }

        // Timing covers only execute, which ends once the response headers arrive; reading the
        // body below is not counted.
        try {
            long startTime = System.nanoTime();
            HttpResponse response = mClient.execute(postStr);
            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Spend Time: = " + (System.nanoTime() - startTime) / (1000 * 1000.0) + " mSec");

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Response Code: = " + response.getStatusLine().getStatusCode());

            for (String line = null; (line = reader.readLine()) != null; ) {
                total.append(line);
            }

            nStatusCode = response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        DBLog.d(HttpClientManager.class.getSimpleName(), "Post Response: = " + total.toString());
        DBLog.d(HttpClientManager.class.getSimpleName(), "--------------------------");
        if (nStatusCode == 401) {
            https_code = 401;
        }

        return total.toString();
    }

    /**
     * getRawFromHttpGet does not touch the thread flag, so parsing sees whatever the last POST on
     * this thread set, or null if none.
     */
    public Object getJsonFromHttpGet(HttpGet postStr) {
        return parseJSONFormatStringData(getRawFromHttpGet(postStr));
    }

    /**
     * Unlike the POST helpers, this neither logs nor checks the status code, so https_code is not
     * updated by GET requests.
     */
    public String getRawFromHttpGet(HttpGet postStr) {
        if (mClient == null) {
            createNewHttpClient();
        }

        StringBuilder total = new StringBuilder();
        try {
            HttpResponse response = mClient.execute(postStr);

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            for (String line = null; (line = reader.readLine()) != null; ) {
                total.append(line);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return total.toString();
    }

    /**
     * Wraps the URL in an HttpGet; an invalid URL string makes the HttpGet constructor throw
     * IllegalArgumentException before any request.
     */
    public Bitmap sendHttpGetForBitmap(String url) {
        HttpGet httpget = new HttpGet(url);
        return sendHttpGetForImage(httpget);
    }

    /**
     * Returns null both when the request fails and when the body cannot be decoded as an image.
     */
    public Bitmap sendHttpGetForImage(HttpGet httpGet) {
        Bitmap bitmap = null;
        if (mClient == null) {
            createNewHttpClient();
        }

        try {
            HttpResponse response = mClient.execute(httpGet);
            bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
            // Consuming the entity lets the pooled connection manager reuse the connection for
            // later requests.
            response.getEntity().consumeContent();

            if (bitmap == null) {
                DBLog.e(HttpClientManager.class.getSimpleName(), "[sendHttpGetForImage] bitmap is null");
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Builds an HTTP/1.1, UTF-8 client with the shared timeouts and Nagle disabled, backed by a
     * thread-safe connection pool.
     */
    private static void createNewHttpClient() {
        try {
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            HttpConnectionParams.setConnectionTimeout(params, mConnTimeout);
            HttpConnectionParams.setSoTimeout(params, mSoTimeout);
            HttpConnectionParams.setTcpNoDelay(params, true);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), HTTP_PORT));
            // Registers whatever mSSLSocketFactory holds, so createSSLSocketFactory has to run
            // before this.
            schReg.register(new Scheme("https", mSSLSocketFactory, HTTPS_PORT));
            ThreadSafeClientConnManager conManager = new ThreadSafeClientConnManager(params, schReg);

            mClient = new DefaultHttpClient(conManager, params);
        } catch (Exception e) {
            e.printStackTrace();
            DBLog.e(HttpClientManager.class.getSimpleName(), "[createNewHttpClient] Exception");
            // The fallback client is built without these params or this scheme registry, so it
            // gets none of the timeouts set above.
            mClient = new DefaultHttpClient();
        }
    }

    /**
     * Same flow as getRawFromHttpPost, but it decodes the response as UTF-8 and keeps a newline
     * after each line.
     */
    public String getStringFromHttpPost(HttpPost postStr) {
        int nStatusCode = 0;
        if (mClient == null) {
            createNewHttpClient();
        }

        StringBuilder total = new StringBuilder();
        DBLog.d(HttpClientManager.class.getSimpleName(), "---[getStringFromHttpPost]---");
        DBLog.d(HttpClientManager.class.getSimpleName(), "Post URI:" + postStr.getURI());

        if (postStr.getURI().toString().contains("command_sending/get_maintenance_list_content_mlid")) { // Message API
            mIsGetMessageAPIOnThread.set(true);
        } else {
            mIsGetMessageAPIOnThread.set(false);
        }
        HttpEntity entity = postStr.getEntity();
        if (entity != null) {
            if ((entity.getContentLength() != 0)) {
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader buffReader = new BufferedReader(new InputStreamReader(entity.getContent()), 65728);

                    for (String line = null; (line = buffReader.readLine()) != null; ) {
                        sb.append(line);
                    }

                    DBLog.d(HttpClientManager.class.getSimpleName(), "Post Entity : " + URLDecoder.decode(sb.toString(), "UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DBLog.d(HttpClientManager.class.getSimpleName(), "Post Entity getContentLength = 0");
            }
        } else {
            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Entity = null");
        }

        try {
            long startTime = System.nanoTime();
            HttpResponse response = mClient.execute(postStr);
            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Spend Time: = " + (System.nanoTime() - startTime) / (1000 * 1000.0) + " mSec");

            // The explicit UTF-8 here replaces the platform default charset that the other readers
            // in this class use.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), StandardCharsets.UTF_8));

            DBLog.d(HttpClientManager.class.getSimpleName(), "Post Response Code: = " + response.getStatusLine().getStatusCode());

            for (String line = null; (line = reader.readLine()) != null; ) {
                // Each line ends with "\n", so "a\r\nb" comes back as "a\nb\n", including a
                // trailing newline.
                total.append(line + "\n");
            }

            nStatusCode = response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        DBLog.d(HttpClientManager.class.getSimpleName(), "Post Response: = " + total.toString());
        DBLog.d(HttpClientManager.class.getSimpleName(), "--------------------------");
        if (nStatusCode == 401) {
            https_code = 401;
        }

        return total.toString();
    }
}
