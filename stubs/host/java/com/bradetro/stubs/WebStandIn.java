// Stand-in for the app's web service (not app code): a small JDK HttpServer on this machine that
// answers the web calls of TestAPI, OkHttpAPI and AddCameraApi from the in-memory WebState, in the
// JSON shapes their callers parse. The app is pointed at it by the system property "bradetro.web"
// (e.g. http://127.0.0.1:8080), read in OkHttpAPI.webUrl; the per-camera hosts of the seed data
// (vshost 127.0.0.1 with :2686, :4443, :5429) reach it through the same setting.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class WebStandIn {
    /** The app's setting that points every web call here. */
    public static final String SETTING = "bradetro.web";
    /** The cookie that carries the login session, as the app's HTTP clients keep it. */
    static final String SESSION_COOKIE = "bt_session";
    /** Largest gap in seconds between the phone's clock and this one that welcome/get_time accepts. */
    static final long CLOCK_SLACK = 600;
    /** Seconds this server's clock is off from the phone's (a test sets it to see the login time check). */
    public static volatile long clockSkew;

    private final WebState state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer server;
    /** The same endpoints over HTTPS, for the calls that cast their connection to HttpsURLConnection. */
    private com.sun.net.httpserver.HttpsServer https;
    private ExecutorService executor;
    private String url;

    interface Endpoint {
        /** Returns a JsonElement (sent as JSON), a String (sent as text) or a byte[] (a PNG). */
        Object answer(Call call) throws IOException;
    }

    /** One request: its path after the endpoint's own, its form and query fields, its session. */
    static final class Call {
        String rest = "";
        final Map<String, String> form = new HashMap<>();
        String session;
        String setCookie;
        /** The request body as text (for the calls that send JSON rather than a form). */
        String body = "";
    }

    public WebStandIn() throws IOException {
        this(Paths.get(System.getProperty("bradetro.web.seed", "stubs/host/seed.json")));
    }

    public WebStandIn(Path seed) throws IOException {
        state = new WebState(seed);
        // Paths as TestAPI, OkHttpAPI and AddCameraApi name them.
        on("account/login_mobile_v2", this::login);      // TestAPI.login, AddCameraApi.login
        on("account/login_mobile", this::login);         // OkHttpAPI.webLogin
        on("welcome/get_time", this::getTime);           // TestAPI.loginchecktime
        on("camera_status/get_uid", this::getUid);       // TestAPI.getMyUid, OkHttpAPI, AddCameraApi
        on("myspotcam/myspotcam_json", this::listCameras); // TestAPI.listMyBradetro
        on("camera_status/timezone", c -> state.timeZones()); // TestAPI.listTimeZone(cb), AddCameraApi.listTimeZone
        on("camera_status/camera_time_zone", this::cameraTimeZone); // TestAPI.listTimeZone(uid, uuid, cb)
        on("evntproc/index", this::appVersion);          // TestAPI.getAppVersion
        on("account/logout_mobile", this::logout);       // TestAPI.logout
        on("snapshot", this::snapshot);                  // the "img" address handed out in the camera list
        AccountEndpoints.register(this);
        CameraEndpoints.register(this);
        LiveEndpoints.register(this);
        EventEndpoints.register(this);
        FilmEndpoints.register(this);
        MyAccountEndpoints.register(this);
        SettingsEndpoints.register(this);
        AlertEndpoints.register(this);
        VcaEndpoints.register(this);
        ShareEndpoints.register(this);
        MomentEndpoints.register(this);
        PlanEndpoints.register(this);
        SetupEndpoints.register(this);
        PushEndpoints.register(this);
        MobileCameraEndpoints.register(this);
    }

    /** Adds an endpoint (the other XxxEndpoints classes add theirs through this). */
    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts on 127.0.0.1 at port (0: any free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        https = HttpsStandIn.start(this::handle, executor);
        int bound = server.getAddress().getPort();
        url = "http://127.0.0.1:" + bound;
        return bound;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            https.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The value to give the setting, e.g. http://127.0.0.1:8080. */
    public String url() {
        return url;
    }

    public WebState state() {
        return state;
    }

    /** Starts the stand-in (port, default 8080; seed file, default stubs/host/seed.json) until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        WebStandIn standIn = args.length > 1 ? new WebStandIn(Paths.get(args[1])) : new WebStandIn();
        standIn.start(port);
        System.out.println("web stand-in at " + standIn.url() + " (run the app with -D" + SETTING + "=" + standIn.url() + ")");
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The code joins some paths with a doubled "/" (e.g. vshost + "//v2/keys"); read them as one.
            // A path that begins "//" comes parsed as an authority: put it back in front of the path.
            java.net.URI uri = ex.getRequestURI();
            String raw = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
            String path = raw.replaceAll("/+", "/").replaceAll("^/|/$", "");
            String key = null;
            for (String k : endpoints.keySet())
                if ((path.equals(k) || path.startsWith(k + "/")) && (key == null || k.length() > key.length()))
                    key = k;
            if (key == null) {
                System.err.println("[web stand-in] " + ex.getRequestMethod() + " /" + path + " -> 404 (no such endpoint)");
                send(ex, 404, "text/plain; charset=utf-8", ("no endpoint /" + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call();
            call.rest = path.substring(key.length()).replaceAll("^/", "");
            readForm(ex, call);
            call.session = cookie(ex, SESSION_COOKIE);
            Object answer = endpoints.get(key).answer(call);
            if (call.setCookie != null)
                ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
            System.err.println("[web stand-in] " + ex.getRequestMethod() + " /" + path + " -> 200");
            if (answer instanceof byte[])
                send(ex, 200, "image/png", (byte[]) answer);
            else if (answer instanceof JsonElement)
                send(ex, 200, "application/json; charset=utf-8", WebState.GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            else
                send(ex, 200, "text/plain; charset=utf-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query fields and url-encoded form fields, in the charset the request names (UTF-8 if none). */
    private static void readForm(HttpExchange ex, Call call) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Charset charset = StandardCharsets.UTF_8;
        if (type != null && type.toLowerCase().contains("charset=")) {
            try {
                charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim());
            } catch (RuntimeException ignored) {
                // an unknown charset name keeps UTF-8
            }
        }
        parseFields(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, call.form);
        byte[] body = ex.getRequestBody().readAllBytes();
        call.body = new String(body, charset);
        if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
            parseFields(new String(body, StandardCharsets.ISO_8859_1), charset, call.form);
    }

    private static void parseFields(String text, Charset charset, Map<String, String> into) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of()))
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(name + "="))
                    return p.substring(name.length() + 1);
            }
        return null;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * result 1 with the account's tokens opens a session (its cookie); a wrong e-mail or password
     * gives result 0 with errcode 1, which the login screens show as a wrong e-mail or password.
     */
    private Object login(Call call) {
        JsonObject r = new JsonObject();
        String uid = state.checkPassword(call.form.get("email"), call.form.get("password"));
        if (uid == null) {
            r.addProperty("result", 0);
            r.addProperty("errcode", 1);
            return r;
        }
        JsonObject account = state.account(uid);
        String session = state.openSession(uid);
        PushEndpoints.of(this).token(uid, call.form.get("token"));
        call.setCookie = SESSION_COOKIE + "=" + session + "; Path=/";
        r.addProperty("result", 1);
        r.addProperty("version", state.minVersion());
        r.addProperty("atok", session);
        r.addProperty("lang", account.get("lang").getAsString());
        r.addProperty("camera_time_zone_utc", state.timeZonesMd5().equals(call.form.get("camera_time_zone_md5")));
        r.addProperty("tokenid", "tokenid-" + session);
        r.addProperty("vsstkn", "vsstkn-" + session);
        r.addProperty("unread", account.get("unread").getAsInt());
        r.addProperty("name", account.get("name").getAsString());
        r.addProperty("hash", Integer.toHexString((uid + session).hashCode()));
        return r;
    }

    /** result 1 when the phone's clock ("time", epoch seconds) is near this one, else 0. */
    private Object getTime(Call call) {
        long now = System.currentTimeMillis() / 1000 + clockSkew;
        long phone;
        try {
            phone = Long.parseLong(call.form.getOrDefault("time", ""));
        } catch (NumberFormatException e) {
            phone = Long.MIN_VALUE / 2;
        }
        JsonObject r = new JsonObject();
        r.addProperty("result", Math.abs(now - phone) <= CLOCK_SLACK ? 1 : 0);
        r.addProperty("time", now);
        return r;
    }

    private static JsonObject notLoggedIn() {
        JsonObject r = new JsonObject();
        r.addProperty("res", "Not logged in yet!");
        return r;
    }

    /** {"userid": uid} for the session's account. */
    private Object getUid(Call call) {
        String uid = state.sessionUid(call.session);
        if (uid == null)
            return notLoggedIn();
        JsonObject r = new JsonObject();
        r.addProperty("userid", uid);
        return r;
    }

    /** The session account's cameras, "{web}" in their values made this stand-in's address, then the public ones it subscribed to. */
    private Object listCameras(Call call) {
        String uid = state.sessionUid(call.session);
        JsonArray list = new JsonArray();
        if (uid == null) {
            list.add(notLoggedIn());
            return list;
        }
        for (JsonElement cam : state.cameras(uid))
            list.add(withAddress(cam.deepCopy()));
        list.addAll(CameraEndpoints.of(this).subscribedCameras(uid));
        return list;
    }

    private JsonElement withAddress(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new java.util.ArrayList<>(o.keySet()))
                o.add(k, withAddress(o.get(k)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{web}")) {
            return new JsonPrimitive(e.getAsString().replace("{web}", url));
        }
        return e;
    }

    /** camera_time_zone/<cid or p2p id>: the place of the camera's zone among all zones, and all zones, or res "0" for no such camera. */
    private Object cameraTimeZone(Call call) {
        JsonObject cam = call.rest.isEmpty() ? null : state.camera(call.rest);
        JsonObject r = new JsonObject();
        if (cam == null) {
            r.addProperty("res", "0");
            return r;
        }
        // "timezone" is the place of the camera's zone in timezone_all (the callers index the list with it).
        JsonArray all = state.timeZones();
        int at = -1;
        for (int i = 0; i < all.size() && at < 0; i++)
            if (all.get(i).getAsJsonObject().get("tid").getAsInt() == cam.get("tid").getAsInt())
                at = i;
        r.addProperty("timezone", at);
        r.add("timezone_all", all);
        return r;
    }

    /** The newest app version, "major.service.build.release". */
    private Object appVersion(Call call) {
        JsonObject r = new JsonObject();
        r.addProperty("Android", state.androidVersion());
        return r;
    }

    private Object logout(Call call) {
        state.closeSession(call.session);
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        return r;
    }

    /** A plain picture for a camera's "img": one colour from its cid. */
    private Object snapshot(Call call) throws IOException {
        int rgb = 0x406080 ^ (call.form.getOrDefault("cid", "").hashCode() & 0x7f7f7f);
        return png(320, 180, rgb);
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++)
                z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
