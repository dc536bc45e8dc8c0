/*
 * Builds an OkHttpClient with its own TLS checks, hostname rule, cookie handling and request
 * logging. Server certificates go through a custom trust manager that restricts the key-exchange
 * type and then defers to the platform's default trust manager. Hostnames must also contain one of
 * a fixed set of domain strings and pass the platform hostname verifier. Cookies are kept per URL
 * in a PersistentCookieStore. Each request's method, URL and multipart fields are written to DBLog
 * before the request proceeds.
 */
package com.bradetro.shared.web.web_util;

import com.bradetro.shared.DBLog;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class SSL_Util {

    private static final String TAG = "SSL_Util";

    private static final String SERVER_PUBLIC_KEY_FINGERPRINT = "8216e5f4849f4a5b782da182cbb64a6da6cb6fa5c7725a97ec36d5f40eb6445c";

    private X509Certificate certificate;

    private List<okhttp3.Cookie> cookieList = new ArrayList<>();

    public OkHttpClient create() throws Exception {
        // 取得系統預設的 TrustManager，用於驗證憑證鏈
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA store, so the delegate
        // found below trusts what the device trusts.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager systemTrustManager = null;
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                systemTrustManager = (X509TrustManager) trustManager;
                break;
            }
        }
        // Without this delegate the custom manager would have nothing to check the chain against,
        // so building the client fails here instead.
        if (systemTrustManager == null) {
            throw new IllegalStateException("No system X509TrustManager available");
        }
        final X509TrustManager platformTrustManager = systemTrustManager;

        // 建立自定義的 TrustManager
        X509TrustManager x509TrustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // These two checks throw IllegalArgumentException rather than
                // CertificateException, and because they sit outside the try they are not wrapped
                // by the catch below.
                if (chain == null || chain.length == 0) {
                    throw new IllegalArgumentException("Certificate chain is null or empty");
                }
                if (authType == null || authType.isEmpty()) {
                    throw new IllegalArgumentException("AuthType is null or empty");
                }

                // Only these four key-exchange labels are accepted; any other, for example
                // "DHE_RSA", ends in a CertificateException before any chain check runs.
                if (authType.equalsIgnoreCase("ECDHE_RSA")
                        || authType.equalsIgnoreCase("ECDHE_ECDSA")
                        || authType.equalsIgnoreCase("RSA")
                        || authType.equalsIgnoreCase("ECDSA")) {

                    try {
                        // Checks the leaf certificate's dates first, then has the platform manager
                        // validate the whole chain. A failure from either is wrapped into one
                        // CertificateException that keeps the cause.
                        chain[0].checkValidity();
                        platformTrustManager.checkServerTrusted(chain, authType);
                    } catch (Exception e) {
                        throw new CertificateException("Certificate not valid or trusted", e);
                    }

                } else {
                    throw new CertificateException("Unsupported auth type: " + authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array means this manager advertises no accepted issuers; the trust
                // decision rests entirely on checkServerTrusted.
                return new X509Certificate[0];
            }
        };

        // 建立 TLS Context
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the provider use its default.
        sslContext.init(null, new TrustManager[] { x509TrustManager }, null);
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();


        HostnameVerifier hv = new HostnameVerifier() {
            public boolean verify(String urlHostName, SSLSession session) {
                final String dMyspotcamComTw = ".myspotcam.com.tw";
                final String dMyspotcamTw = ".myspotcam.tw";
                final String dMyspotcamCom = ".myspotcam.com";
                final String myspotcam = "myspotcam";
                // Both conditions must hold: the host name must contain one of the fixed
                // substrings, and the platform's default verifier must accept the session's
                // certificate for that host.
                if ((urlHostName.contains(myspotcam)
                        || urlHostName.contains(dMyspotcamComTw) || urlHostName.contains(dMyspotcamTw) || urlHostName.contains(dMyspotcamCom))
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session)) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        // 建立 HTTP Client
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, x509TrustManager)
                .hostnameVerifier(hv)
                .cookieJar(new CookiesManager())
                .addInterceptor(new LoggingInterceptor())
                .callTimeout(30, TimeUnit.SECONDS);

        // The 30-second call timeout bounds the whole call, from connecting through reading the
        // response body, not a single read.
        return builder.build();
    }

    /**
     * Renders each byte as two lowercase hex digits. Formatter treats a negative byte as unsigned,
     * so {0x0a, -1} becomes "0aff".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Bridges OkHttp's cookie callbacks to a PersistentCookieStore created per instance. Response
     * cookies are added one by one under the response URL, and each request gets whatever the
     * store returns for its URL.
     */
    private static class CookiesManager implements CookieJar {
        private final PersistentCookieStore cookieStore = new PersistentCookieStore();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            if(!cookies.isEmpty()){
                for (Cookie cookie : cookies) {
                    cookieStore.add(url, cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return cookieStore.get(url);
        }
    }

    private static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();

            DBLog.d(TAG, "Request Method = " + request.method());
            DBLog.d(TAG, "Request Url = " + request.url());

            // Only multipart bodies are logged; other bodies pass through without being logged.
            if (request.body() != null && request.body() instanceof MultipartBody) {

                List<MultipartBody.Part> parts = ((MultipartBody) request.body()).parts();
                StringBuilder requestLog = new StringBuilder();

                for (MultipartBody.Part part : parts) {
                    String field = part.headers().get("Content-Disposition");

                    if (field != null && field.contains("name=")) {
                        // The +6 skips `name="`. For `form-data; name="user"`, indexOf gives 11,
                        // so beginIndex is 17 and endIndex is 21, leaving "user". If no closing
                        // quote follows, the whole header is kept as the field name.
                        int beginIndex = field.indexOf("name=") + 6;
                        int endIndex = field.indexOf("\"", beginIndex);

                        if (beginIndex > 0 && endIndex > beginIndex) {
                            field = field.substring(beginIndex, endIndex);
                        }
                    }
                    String value = "";
                    Buffer fieldValueBuffer = new Buffer();

                    // Copies the part's body into an in-memory buffer and decodes it as UTF-8, so
                    // each field is logged as name=value and the fields are joined with &.
                    part.body().writeTo(fieldValueBuffer);
                    value = fieldValueBuffer.readUtf8();

                    if (requestLog.length() > 0) {
                        requestLog.append("&");
                    }

                    requestLog.append(field).append("=").append(value);

                }

                DBLog.d(TAG, "Request Body = " + requestLog);
            }

            // Logging happens before the request is sent, and the request itself goes on
            // unchanged.
            return chain.proceed(request);
        }
    }
}
