// Part of the stand-in for the app's web service (not app code): the HTTPS side of WebStandIn, for
// the calls whose code opens the connection itself and casts it to HttpsURLConnection (e.g.
// TestAPI.setMotionMask_v2, newFace). The app's setting "bradetro.web" sends every web call to the
// stand-in's plain-HTTP address, which the OkHttp and Apache HttpClient calls keep using (their
// trust managers and host checks would refuse this machine's certificate). A handler for "http"
// URLs, installed once for this JVM, opens each URL.openConnection() to that address as an HTTPS
// connection to this listener instead (same path and query), so the cast holds; OkHttp and Apache
// HttpClient never go through URL.openConnection. The listener answers from the same endpoints
// and uses FilmEndpoints' keytool certificate, which HttpsURLConnection trusts; other http URLs
// open as usual.
package com.bradetro.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.GeneralSecurityException;
import java.util.concurrent.ExecutorService;

final class HttpsStandIn {
    /** The running listener's address (https://127.0.0.1:port), for the handler of the JVM. */
    static final String ADDRESS = "bradetro.web.https";
    /** Set once the handler is installed (it can be, once a JVM). */
    private static final String INSTALLED = "bradetro.web.https.installed";

    private HttpsStandIn() {
    }

    /** Starts the HTTPS listener on 127.0.0.1 with the stand-in's handler and points the JVM's http handler at it. */
    static synchronized HttpsServer start(HttpHandler handler, ExecutorService executor) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            server.setHttpsConfigurator(new HttpsConfigurator(FilmEndpoints.tls()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", handler);
        server.setExecutor(executor);
        server.start();
        System.setProperty(ADDRESS, "https://127.0.0.1:" + server.getAddress().getPort());
        if (System.getProperties().putIfAbsent(INSTALLED, "yes") == null) {
            Handler http = new Handler(new URL("http://127.0.0.1/"));
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? http : null);
        }
        return server;
    }

    /** http URLs: the web stand-in's address opens over HTTPS, any other as the JDK opens it. */
    private static final class Handler extends URLStreamHandler {
        /** Made before the factory is in place, so it holds the JDK's own http handler, which URLs made from it inherit. */
        private final URL plain;

        Handler(URL plain) {
            this.plain = plain;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String web = System.getProperty(WebStandIn.SETTING), https = System.getProperty(ADDRESS);
            if (web != null && https != null && web.equals(u.getProtocol() + "://" + u.getAuthority()))
                return new URL(https + u.getFile()).openConnection();
            return new URL(plain, u.toExternalForm()).openConnection();
        }

        @Override
        protected int getDefaultPort() {
            return 80;
        }
    }
}
