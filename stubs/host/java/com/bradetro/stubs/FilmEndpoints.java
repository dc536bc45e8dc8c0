// Part of the stand-in for the app's web service (not app code): the endpoints of My Film (the film
// list, rename, delete, e-mail, a film's stream) and of visual search (recording days, pictures by
// hour), answered from in-memory state in the JSON shapes the app's callers parse. The films are
// seeded from stubs/host/seed-films.json; an export of a clip or a time-lapse adds one through
// add(...). The film files are served over HTTPS (the app's download opens them as an
// HttpsURLConnection) by a small JDK HttpsServer with a certificate made here for 127.0.0.1, which
// this JVM is told to trust beside its usual ones.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class FilmEndpoints {
    static final String SEED = "stubs/host/seed-films.json";
    /** Pictures of visual search: one an hour over a day, one each PICTURE_STEP seconds over an hour. */
    static final int PICTURE_STEP = 300;

    private static WebStandIn web;
    private static final List<JsonObject> films = new ArrayList<>();
    private static final List<JsonObject> mails = new ArrayList<>();
    private static int max;
    private static int nextVid;
    private static HttpsServer files;
    /**
     * Where tls() keeps its server side in the system properties: made once for the JVM (each
     * Robolectric sandbox has its own copy of this class), shared with the web stand-in's HTTPS side.
     */
    private static final String TLS = "bradetro.web.tls";

    private FilmEndpoints() {
    }

    static void register(WebStandIn web) {
        FilmEndpoints.web = web;
        seed();
        web.on("myspotcam/new_myfilm_mobile", FilmEndpoints::list);            // TestAPI.listMyFilm
        web.on("myspotcam/change_video_name_mobile", FilmEndpoints::rename);   // TestAPI.renameFilm
        web.on("myspotcam/drop_video_mobile", FilmEndpoints::drop);            // TestAPI.deleteFilm (/uid/cid/vid)
        web.on("myspotcam/video_stream_mobile", FilmEndpoints::stream);        // TestAPI.playbackFilmRtmpUrl
        web.on("command_sending/email_film", FilmEndpoints::email);            // TestAPI.shareEmail
        web.on("onair/recording_days", FilmEndpoints::recordingDays);          // TestAPI.getVisualSearchAvailableDays
        web.on("onair/visual_search", FilmEndpoints::pictures);                // TestAPI.getVisualSearchImageList
    }

    // ------------------------------------------------------------------ state

    /** Puts the films back as the seed file has them, with no e-mails sent. */
    public static synchronized void seed() {
        films.clear();
        mails.clear();
        nextVid = 5001;
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(Paths.get(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + SEED, e);
        }
        max = root.get("max").getAsInt();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : root.getAsJsonArray("films")) {
            JsonObject f = e.getAsJsonObject();
            long start = now - f.get("ago").getAsLong();
            add(f.get("uid").getAsString(), f.get("cid").getAsString(), start, start + f.get("recorded").getAsLong(),
                    f.get("name").getAsString(), f.get("exp_type").getAsInt());
        }
    }

    /**
     * Adds a film of the camera's recording from start to end (epoch seconds) to the account uid, as
     * the service makes one when a clip (expType 0) or a time-lapse (expType 1, a second of film a
     * minute of recording) is exported; without a name it is named by its start in the camera's
     * time. Returns the film as the film list gives it (without its addresses).
     */
    public static synchronized JsonObject add(String uid, String cid, long start, long end, String name, int expType) {
        JsonObject cam = web.state().camera(cid);
        String vid = String.valueOf(nextVid++);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject f = new JsonObject();
        f.addProperty("uid", uid);
        f.addProperty("cid", cid);
        f.addProperty("vid", vid);
        f.addProperty("startime", start);
        f.addProperty("endtime", end);
        f.addProperty("length", expType == 1 ? Math.max(1, (end - start) / 60) : end - start);
        f.addProperty("name", name == null || name.isEmpty() ? format.format(new Date((start + offset(cam)) * 1000L)) : name);
        f.addProperty("exp_type", expType);
        f.addProperty("ext", 1);
        f.addProperty("camera_name", cam == null ? "" : cam.get("cname").getAsString());
        films.add(f);
        return f.deepCopy();
    }

    /** The seconds of film an account may keep ("max" of the film list). */
    public static synchronized int quotaSeconds() {
        return max;
    }

    /** The account's films as they stand now (copies). */
    public static synchronized List<JsonObject> films(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : films)
            if (f.get("uid").getAsString().equals(uid))
                list.add(f.deepCopy());
        return list;
    }

    /** The e-mails sent so far, each {"email", "url"}. */
    public static synchronized List<JsonObject> mails() {
        return new ArrayList<>(mails);
    }

    private static JsonObject film(String cid, String vid) {
        for (JsonObject f : films)
            if (f.get("cid").getAsString().equals(cid) && f.get("vid").getAsString().equals(vid))
                return f;
        return null;
    }

    /** The camera's offset from UTC in seconds, from its time zone. */
    private static long offset(JsonObject cam) {
        if (cam == null)
            return 0;
        for (JsonElement z : web.state().timeZones())
            if (z.getAsJsonObject().get("tid").getAsInt() == cam.get("tid").getAsInt())
                return z.getAsJsonObject().get("BaseUtcOffset").getAsLong();
        return 0;
    }

    private static JsonObject result(int result) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        return r;
    }

    // ------------------------------------------------------------------ My Film

    /** {"list": the session account's films with their picture and file addresses, "max": storage seconds}. */
    private static Object list(WebStandIn.Call call) throws IOException {
        String uid = web.state().sessionUid(call.session);
        JsonObject r = new JsonObject();
        if (uid == null) {
            r.addProperty("res", "Not logged in yet!");
            return r;
        }
        String files = filesUrl();
        JsonArray list = new JsonArray();
        synchronized (FilmEndpoints.class) {
            for (JsonObject f : films(uid)) {
                f.addProperty("imgurl", web.url() + "/snapshot?cid=" + f.get("cid").getAsString() + "&vid=" + f.get("vid").getAsString());
                f.addProperty("mp4", files + "/film/" + f.get("vid").getAsString() + ".mp4");
                list.add(f);
            }
        }
        r.add("list", list);
        r.addProperty("max", max);
        return r;
    }

    /** Renames the session account's film (form name, cid, vid); result 1, or 0 for no such film. */
    private static synchronized Object rename(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject f = film(call.form.getOrDefault("cid", ""), call.form.getOrDefault("vid", ""));
        if (uid == null || f == null || !f.get("uid").getAsString().equals(uid))
            return result(0);
        f.addProperty("name", call.form.getOrDefault("name", ""));
        return result(1);
    }

    /** Deletes the film named by the path uid/cid/vid of the session account; result 1, or 0. */
    private static synchronized Object drop(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        String[] p = call.rest.split("/");
        if (uid == null || p.length != 3 || !p[0].equals(uid))
            return result(0);
        JsonObject f = film(p[1], p[2]);
        if (f == null || !f.get("uid").getAsString().equals(uid))
            return result(0);
        films.remove(f);
        return result(1);
    }

    /** The stream of a film (form cid, vid): res "1" with url + name and its duration, else res "0". */
    private static synchronized Object stream(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject f = film(call.form.getOrDefault("cid", ""), call.form.getOrDefault("vid", ""));
        JsonObject r = new JsonObject();
        if (uid == null || f == null || !f.get("uid").getAsString().equals(uid)) {
            r.addProperty("res", "0");
            return r;
        }
        r.addProperty("res", "1");
        r.addProperty("url", "rtmp://127.0.0.1/film/");
        r.addProperty("name", f.get("vid").getAsString());
        r.addProperty("duration", f.get("length").getAsLong());
        return r;
    }

    /** Sends (keeps) a film's page address to an e-mail address; answers "1", or "0" without an address. */
    private static synchronized Object email(WebStandIn.Call call) {
        String email = call.form.getOrDefault("email", "").trim();
        if (web.state().sessionUid(call.session) == null || email.isEmpty())
            return "0";
        JsonObject m = new JsonObject();
        m.addProperty("email", email);
        m.addProperty("url", call.form.getOrDefault("url", ""));
        mails.add(m);
        return "1";
    }

    // ------------------------------------------------------------------ visual search

    /**
     * The days of the camera's recording plan up to today, each {"time": the day's start in the
     * camera's time as epoch seconds, "data": 1 with pictures}, for the 31 days before today.
     */
    private static Object recordingDays(WebStandIn.Call call) {
        JsonObject cam = web.state().camera(call.form.getOrDefault("cid", ""));
        JsonObject r = new JsonObject();
        if (cam == null || web.state().sessionUid(call.session) == null) {
            r.addProperty("res", "0");
            return r;
        }
        long off = offset(cam);
        long now = System.currentTimeMillis() / 1000;
        long today = Math.floorDiv(now + off, 86400L) * 86400L - off;
        int pbdays = cam.get("pbdays").getAsInt();
        JsonArray days = new JsonArray();
        for (int i = 31; i >= 0; i--) {
            JsonObject d = new JsonObject();
            d.addProperty("time", today - i * 86400L);
            d.addProperty("data", i < pbdays ? 1 : 0);
            days.add(d);
        }
        r.add("res", days);
        return r;
    }

    /**
     * The camera's pictures from start to end (form, epoch seconds) up to now: over a day or more,
     * one at the start of each hour; over less, one each PICTURE_STEP seconds with where its
     * recording is kept and the event it is of. A picture outside the recording plan has no address.
     */
    private static Object pictures(WebStandIn.Call call) {
        JsonObject cam = web.state().camera(call.form.getOrDefault("cid", ""));
        JsonObject r = new JsonObject();
        long start, end;
        try {
            start = Long.parseLong(call.form.getOrDefault("start", ""));
            end = Long.parseLong(call.form.getOrDefault("end", ""));
        } catch (NumberFormatException e) {
            start = end = 0;
        }
        if (cam == null || web.state().sessionUid(call.session) == null || end <= start) {
            r.addProperty("res", "0");
            return r;
        }
        long now = System.currentTimeMillis() / 1000;
        long from = now - cam.get("pbdays").getAsInt() * 86400L;
        boolean hours = end - start >= 86400L;
        long step = hours ? 3600L : PICTURE_STEP;
        JsonArray list = new JsonArray();
        for (long t = start; t < end && t <= now; t += step) {
            JsonObject p = new JsonObject();
            p.addProperty("time", t);
            p.addProperty("imgurl", t + step > from ? web.url() + "/snapshot?cid=" + cam.get("cid").getAsString() + "&t=" + t : "");
            if (!hours) {
                p.addProperty("in_device", cam.get("sdcard").getAsInt() == 1 ? 1 : 0);
                p.addProperty("in_cloud", t + step > from ? 1 : 0);
                p.addProperty("event_time", t);
                p.addProperty("event_type", 0);
            }
            list.add(p);
        }
        r.add("res", list);
        return r;
    }

    // ------------------------------------------------------------------ film files over HTTPS

    /** The address of the HTTPS server of the film files, started on first use. */
    private static synchronized String filesUrl() throws IOException {
        if (files == null) {
            try {
                SSLContext context = tls();
                files = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                files.setHttpsConfigurator(new HttpsConfigurator(context));
                files.createContext("/film/", ex -> {
                    byte[] body = mp4(ex.getRequestURI().getPath());
                    ex.getResponseHeaders().set("Content-Type", "video/mp4");
                    ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        if (body != null)
                            out.write(body);
                    }
                    ex.close();
                });
                files.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "film-files-stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                files.start();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return "https://127.0.0.1:" + files.getAddress().getPort();
    }

    /** A film's file: a plain MP4 header followed by filler, a length from its vid; null for no such film. */
    private static synchronized byte[] mp4(String path) {
        String vid = path.replaceAll("^.*/", "").replace(".mp4", "");
        for (JsonObject f : films)
            if (f.get("vid").getAsString().equals(vid)) {
                byte[] b = new byte[32768 + (vid.hashCode() & 0x3fff)];
                byte[] head = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
                System.arraycopy(head, 0, b, 0, head.length);
                return b;
            }
        return null;
    }

    /**
     * A key and certificate for 127.0.0.1 (made by the JDK's keytool), and this JVM's HTTPS
     * connections told to trust that certificate beside the usual ones; made once a JVM.
     */
    static synchronized SSLContext tls() throws IOException, GeneralSecurityException {
        if (System.getProperties().get(TLS) instanceof SSLContext)
            return (SSLContext) System.getProperties().get(TLS);
        File store = File.createTempFile("films-tls", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "stand-in".toCharArray();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stand-in",
                "-alias", "films", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").redirectErrorStream(true).start();
        try {
            if (p.waitFor() != 0)
                throw new IOException("keytool failed: " + new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);

        final X509Certificate mine = (X509Certificate) keys.getCertificate("films");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        final X509TrustManager usual = (X509TrustManager) tmf.getTrustManagers()[0];
        X509TrustManager both = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                usual.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chain.length == 1 && chain[0].equals(mine))
                    return;
                usual.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return usual.getAcceptedIssuers();
            }
        };
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, new TrustManager[] {both}, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        System.getProperties().put(TLS, server);
        return server;
    }
}
