// Part of the stand-in for the app's web service (not app code): the phone working as a camera
// ("mobile camera"). An account's mobile cameras are its cameras of model BRADETRO_MOBILE. The
// phone lists them (select_mobile_camera_list), asks for a new serial (gen_mobile_camera), registers
// itself as one of them (insert_mobile_camera: it becomes that camera; the answer names the camera's
// video server, vshost, and its stream token, itoken, as the camera list does), takes over one that
// another phone streams (request_cam_logout ends that stream) and keeps its lens (update_status).
// The video server's side is here too, on port 1935 of this machine (VIDEO_PORT), where the upload
// library (the native stand-in, stubs/native/bradetro_jni.c) opens the registered camera's stream
// with its token (/mobile_stream/start) and closes it with what it carried (/mobile_stream/stop);
// the camera is alive (1) while its stream is open and not streaming (2, as the camera page reads a
// phone camera) once it ends.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class MobileCameraEndpoints {
    private static final Map<WebStandIn, MobileCameraEndpoints> AREAS = new WeakHashMap<>();
    static final String MODEL = "BRADETRO_MOBILE";
    /** The video server's port, where the upload library sends a phone's stream. */
    public static final int VIDEO_PORT = 1935;
    private static HttpServer videoServer;

    private final WebStandIn web;
    /** Serials handed out by gen_mobile_camera, not yet registered: serial to the account's uid. */
    private final Map<String, String> newSerials = new HashMap<>();
    /** Camera serial to its stream, from the phone's registration as that camera on. */
    private final Map<String, Stream> streams = new HashMap<>();
    private int serials;

    /** A registered phone camera's stream to the video server, as the upload library reports it. */
    public static final class Stream {
        /** The camera's account. */
        public final String uid;
        public boolean open;
        /** What the last closed stream carried: video frames and audio bytes. */
        public long video, audio;

        Stream(String uid) {
            this.uid = uid;
        }
    }

    private MobileCameraEndpoints(WebStandIn web) {
        this.web = web;
    }

    static void register(WebStandIn web) {
        MobileCameraEndpoints area = new MobileCameraEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("account/select_mobile_camera_list", area::list);  // getMobileCamera
        web.on("account/gen_mobile_camera", area::newSerial);     // getNewMobileSnCamera
        web.on("account/insert_mobile_camera", area::insert);     // insertMobileCamera
        web.on("setting/request_cam_logout", area::takeOver);     // coverMobile (?sn=)
        web.on("mobile_camera/update_status", area::lens);        // updateMobileCam
        area.startVideoServer();
    }

    /** The video server of this run of the app (the previous run's one goes). */
    private void startVideoServer() {
        synchronized (MobileCameraEndpoints.class) {
            if (videoServer != null) videoServer.stop(0);
            try {
                videoServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), VIDEO_PORT), 0);
            } catch (IOException e) {
                // another run holds the port: this one's phone streams can't open (the page says so)
                System.err.println("[video server stand-in] port " + VIDEO_PORT + " in use: " + e);
                videoServer = null;
                return;
            }
            videoServer.createContext("/mobile_stream/start", ex -> answer(ex, this::streamStart));
            videoServer.createContext("/mobile_stream/stop", ex -> answer(ex, this::streamStop));
            videoServer.start();
        }
    }

    private static void answer(HttpExchange ex, WebStandIn.Endpoint endpoint) throws IOException {
        try {
            WebStandIn.Call call = new WebStandIn.Call();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    call.form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            byte[] body = WebState.GSON.toJson((JsonElement) endpoint.answer(call)).getBytes(StandardCharsets.UTF_8);
            System.err.println("[video server stand-in] " + ex.getRequestURI().getPath() + " -> 200");
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    public static MobileCameraEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** The stream of the camera with this serial (its last one), or null if it was never registered. */
    public synchronized Stream stream(String sn) {
        return streams.get(sn);
    }

    /** The account's camera with this serial, or null. */
    private JsonObject camera(String uid, String sn) {
        for (JsonElement e : web.state().cameras(uid)) {
            JsonObject cam = e.getAsJsonObject();
            if (cam.get("sn").getAsString().equals(sn))
                return cam;
        }
        return null;
    }

    /** The camera a stream was registered for, or null. */
    private JsonObject camera(Stream s, String sn) {
        return s == null ? null : camera(s.uid, sn);
    }

    /** select_mobile_camera_list (uid, brand_name, mobile_model): sn, name, alive (1 streaming, 2 not), pbdays, free_trial_used, camid_sel. */
    private Object list(WebStandIn.Call call) {
        JsonArray list = new JsonArray();
        synchronized (web.state()) {
            for (JsonElement e : web.state().cameras(call.form.getOrDefault("uid", ""))) {
                JsonObject cam = e.getAsJsonObject();
                if (!MODEL.equals(cam.get("model").getAsString()))
                    continue;
                JsonObject item = new JsonObject();
                item.addProperty("sn", cam.get("sn").getAsString());
                item.addProperty("name", cam.get("cname").getAsString());
                item.addProperty("alive", cam.get("alive").getAsInt());
                item.addProperty("pbdays", cam.get("pbdays").getAsInt());
                item.addProperty("free_trial_used", cam.get("free_trial_used").getAsInt());
                item.addProperty("camid_sel", cam.get("camid_sel").getAsInt());
                list.add(item);
            }
        }
        return list;
    }

    /** gen_mobile_camera (uid, ...): result 0 with a new serial for the account; -1 for no such account. */
    private synchronized Object newSerial(WebStandIn.Call call) {
        String uid = call.form.getOrDefault("uid", "");
        JsonObject r = new JsonObject();
        if (web.state().account(uid) == null) {
            r.addProperty("result", -1);
            return r;
        }
        String sn = String.format("SWU2%012d", ++serials);
        newSerials.put(sn, uid);
        r.addProperty("result", 0);
        r.addProperty("sn", sn);
        return r;
    }

    /**
     * insert_mobile_camera (uid, sn, camera_name, brand_name, mobile_model, mobile_id, insert): the
     * phone becomes the account's mobile camera sn (a serial from gen_mobile_camera is added to the
     * account first): result 1 with its cid, its video server (vshost) and stream token (itoken);
     * result 0 for a serial that is neither.
     */
    private synchronized Object insert(WebStandIn.Call call) {
        String uid = call.form.getOrDefault("uid", ""), sn = call.form.getOrDefault("sn", "");
        JsonObject r = new JsonObject();
        JsonObject cam;
        synchronized (web.state()) {
            cam = camera(uid, sn);
            if (cam == null && uid.equals(newSerials.get(sn))) {
                cam = newCamera(uid, sn);
                web.state().cameras(uid).add(cam);
                newSerials.remove(sn);
            }
            if (cam == null || !MODEL.equals(cam.get("model").getAsString())) {
                r.addProperty("result", 0);
                return r;
            }
            String name = call.form.getOrDefault("camera_name", "");
            if (!name.isEmpty()) cam.addProperty("cname", name);
            cam.addProperty("brand_name", call.form.getOrDefault("brand_name", ""));
            cam.addProperty("mobile_model", call.form.getOrDefault("mobile_model", ""));
            cam.addProperty("mobile_id", call.form.getOrDefault("mobile_id", ""));
            cam.addProperty("mobile_type", "1".equals(call.form.get("mobile_type")) ? 1 : 0);
        }
        Stream s = streams.get(sn);
        if (s == null || !s.uid.equals(uid))
            streams.put(sn, new Stream(uid));
        r.addProperty("result", 1);
        r.addProperty("cid", cam.get("cid").getAsString());
        r.addProperty("vshost", cam.get("vshost").getAsString());
        r.addProperty("token", cam.get("itoken").getAsString());
        return r;
    }

    /** A new mobile camera of the account, with the fields of the camera list. */
    private JsonObject newCamera(String uid, String sn) {
        int cid = 30000;
        for (JsonElement a : web.state().cameras(uid))
            cid = Math.max(cid, a.getAsJsonObject().get("cid").getAsInt() + 1);
        JsonObject cam = new JsonObject();
        cam.addProperty("model", MODEL);
        cam.addProperty("cid", String.valueOf(cid));
        cam.addProperty("uid", uid);
        cam.addProperty("sn", sn);
        cam.addProperty("cname", "");
        cam.addProperty("cdescription", "");
        cam.addProperty("tutk_uid", "MOB" + sn);
        cam.addProperty("img", "{web}/snapshot?cid=" + cid);
        cam.addProperty("vshost", "127.0.0.1");
        cam.addProperty("itoken", "itoken-" + cid);
        cam.add("vca", new JsonArray());
        for (String zero : new String[]{"pbdays", "sdcard", "pt_enable", "published", "unlist", "p2p",
                "islocalised", "p2pchannel", "finished", "free_trial_used", "shared", "camid_sel", "mobile_type", "alertuser"})
            cam.addProperty(zero, 0);
        cam.addProperty("alive", 2);
        for (String one : new String[]{"power_on", "playback_enable", "two_way_audio_enable", "export_enable", "camid_enable", "sub"})
            cam.addProperty(one, 1);
        cam.addProperty("power", 200);
        cam.addProperty("wifi", 3);
        cam.addProperty("version", 4.5);
        cam.addProperty("latest_version", 4.5);
        cam.addProperty("tid", 61);
        cam.addProperty("lenses", 2);
        cam.addProperty("serv_id", "1");
        for (String text : new String[]{"sdcard_inform", "schedule_on", "is_face_cover_active"})
            cam.addProperty(text, "0");
        cam.addProperty("alert_on", "1");
        cam.addProperty("gwsn", "");
        cam.addProperty("sharemail", "");
        return cam;
    }

    /** request_cam_logout?sn=: the phone that streams as camera sn is logged out (its stream ends); result 1. */
    private synchronized Object takeOver(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        Stream s = streams.get(sn);
        if (s != null) s.open = false;
        String uid = web.state().sessionUid(call.session);
        JsonObject cam = uid == null ? null : camera(uid, sn);
        if (cam != null)
            synchronized (web.state()) {
                cam.addProperty("alive", 2);
            }
        JsonObject r = new JsonObject();
        r.addProperty("result", cam != null ? 1 : 0);
        return r;
    }

    /** update_status (uid, cid, key camid_sel, value 0 back, 1 front): result 1 once kept, 0 otherwise. */
    private Object lens(WebStandIn.Call call) {
        JsonObject cam = web.state().camera(call.form.getOrDefault("cid", ""));
        JsonObject r = new JsonObject();
        String value = call.form.getOrDefault("value", "");
        if (cam == null || !MODEL.equals(cam.get("model").getAsString()) || !"camid_sel".equals(call.form.get("key"))
                || !(value.equals("0") || value.equals("1"))) {
            r.addProperty("result", 0);
            return r;
        }
        synchronized (web.state()) {
            cam.addProperty("camid_sel", Integer.parseInt(value));
        }
        r.addProperty("result", 1);
        return r;
    }

    /** /mobile_stream/start (sn, token): res 1 and the camera alive for a registered camera's own token; res 0 otherwise. */
    private synchronized Object streamStart(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        Stream s = streams.get(sn);
        JsonObject cam = camera(s, sn);
        JsonObject r = new JsonObject();
        if (cam == null || !cam.get("itoken").getAsString().equals(call.form.get("token"))) {
            r.addProperty("res", 0);
            return r;
        }
        s.open = true;
        s.video = s.audio = 0;
        synchronized (web.state()) {
            cam.addProperty("alive", 1);
        }
        r.addProperty("res", 1);
        return r;
    }

    /** /mobile_stream/stop (sn, token, video frames, audio bytes): the open stream ends, the camera not streaming (2); res 1, 0 for no such stream. */
    private synchronized Object streamStop(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        Stream s = streams.get(sn);
        JsonObject r = new JsonObject();
        JsonObject cam = camera(s, sn);
        if (cam == null || !s.open || !cam.get("itoken").getAsString().equals(call.form.get("token"))) {
            r.addProperty("res", 0);
            return r;
        }
        s.open = false;
        s.video = Long.parseLong(call.form.getOrDefault("video", "0"));
        s.audio = Long.parseLong(call.form.getOrDefault("audio", "0"));
        synchronized (web.state()) {
            cam.addProperty("alive", 2);
        }
        r.addProperty("res", 1);
        return r;
    }
}
