/*
 * Supplies TLS sockets to the Apache HTTP client from this class's own SSLContext. The KeyStore
 * constructor builds a TLS context whose trust manager checks the chain and authType arguments,
 * allows only four authType names, checks the leaf certificate's dates, and then passes the chain
 * to the keystore's own X509 trust manager. The SSLContext constructor uses the caller's context
 * instead. The layered createSocket wraps an existing socket and then checks the server's hostname
 * against the handshake session.
 */
package com.bradetro.shared.web;

import com.bradetro.shared.DBLog;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {

    /**
     * This initializer runs before either constructor body and can throw NoSuchAlgorithmException,
     * which is why both constructors declare it.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public CustomSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // Parent setup with the same store. Both createSocket overrides below build sockets from
        // this class's sslContext rather than from the parent.
        super(truststore);

        // With a null keystore, TrustManagerFactory.init falls back to the platform's default
        // trust store.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);

        X509TrustManager storeTrustManager = null;
        // The first X509TrustManager found is kept. If none exists, the field stays null and every
        // server check later fails with CertificateException.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                storeTrustManager = (X509TrustManager) trustManager;
                break;
            }
        }
        // Copied into a final local because the anonymous trust manager can only capture
        // effectively final variables, and storeTrustManager is reassigned in the loop.
        final X509TrustManager chainTrustManager = storeTrustManager;

        X509TrustManager tm = new X509TrustManager() {
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // Bad arguments raise IllegalArgumentException, an unchecked exception, rather
                // than CertificateException.
                if (chain == null || chain.length == 0) {
                    throw new IllegalArgumentException("Certificate is null or empty");
                }

                if (authType == null || authType.length() == 0) {
                    throw new IllegalArgumentException("Authtype is null or empty");
                }

                // Compared case-insensitively against four names. For example "ecdhe_rsa" passes,
                // while "DHE_RSA" is rejected before any certificate is examined.
                if(!authType.equalsIgnoreCase("ECDHE_RSA") &&
                        !authType.equalsIgnoreCase("ECDHE_ECDSA") &&
                        !authType.equalsIgnoreCase("RSA") &&
                        !authType.equalsIgnoreCase("ECDSA")) {
                    throw new CertificateException("Certificate is not trust");
                }

                try {
                    // Only the leaf certificate's validity dates are checked here; any failure,
                    // such as an expired or not-yet-valid certificate, becomes
                    // CertificateException.
                    chain[0].checkValidity();
                } catch(Exception e) {
                    throw new CertificateException("Certificate is not valid or trusted");
                }

                // The chain must also be trusted by the trust store
                if (chainTrustManager == null) {
                    throw new CertificateException("Certificate is not valid or trusted");
                }
                chainTrustManager.checkServerTrusted(chain, authType);
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // do nothing, trust all
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

        };

        // No key managers, so no client certificate is offered; a null SecureRandom makes the
        // context use its default source.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    public CustomSSLSocketFactory(SSLContext sslContext)
            throws KeyManagementException, NoSuchAlgorithmException,
            KeyStoreException, UnrecoverableKeyException {
        // The cast picks the parent constructor that takes a KeyStore. The next line replaces the
        // context made by the field initializer, so sockets follow the caller's context and its
        // trust rules.
        super((KeyStore) null);
        this.sslContext = sslContext;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {

        DBLog.d("TraceDebug", "createSocket(XX)");

        // Layers TLS over an already connected socket. With autoClose true, closing the SSL socket
        // also closes the underlying one.
        SSLSocket sslSocket = (SSLSocket) sslContext
                .getSocketFactory().createSocket(socket, host, port, autoClose);

        final HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        // getSession runs the handshake if it has not happened yet, so the trust manager checks
        // occur here, before the hostname check below.
        SSLSession sslSession = sslSocket.getSession();

        // The session is checked against the host argument. A mismatch
        // aborts with SSLHandshakeException.
        if(!hv.verify(host, sslSession)) {
            throw new SSLHandshakeException("Expected " + host + " found " + sslSession.getPeerPrincipal());
        }

        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        DBLog.d("TraceDebug", "createSocket()");
        // Returns an unconnected socket from the same context, so its later handshake uses the
        // same trust manager.
        return sslContext.getSocketFactory().createSocket();
    }

}
