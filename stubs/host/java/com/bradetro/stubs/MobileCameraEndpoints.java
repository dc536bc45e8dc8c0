// Part of the stand-in for the app's web service (not app code): the phone working as a camera
// ("mobile camera"). An account's mobile cameras are its cameras of model BRADETRO_MOBILE. The
// phone lists them (select_mobile_camera_list), asks for a new serial (gen_mobile_camera), registers
// itself as one of them (insert_mobile_camera: it becomes that camera, with a stream token and the
// video server's address), takes over one that another phone streams (request_cam_logout ends that
// stream) and keeps its lens (update_status). The video server's side is here too: the upload
// library (the native stand-in, stubs/native/bradetro_jni.c) opens its stream with the token
// (mobile_stream/start) and closes it with what it carried (mobile_stream/stop); the camera is
// alive (1) while its stream is open and offline (0) once it ends, as the camera list shows it.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class MobileCameraEndpoints {
    private static final Map<WebStandIn, MobileCameraEndpoints> AREAS = new WeakHashMap<>();
    static final String MODEL = "BRADETRO_MOBILE";

    private final WebStandIn web;
    /** Serials handed out by gen_mobile_camera, not yet registered: serial to the account's uid. */
    private final Map<String, String> newSerials = new HashMap<>();
    /** Camera serial to its stream (the token a registration gave, what the stream carried). */
    private final Map<String, Stream> streams = new HashMap<>();
    private int serials, tokens;

    /** A phone's stream to the video server, as the upload library reports it. */
    public static final class Stream {
        public final String uid, token;
        public boolean open;
        /** What the last closed stream carried: video frames and audio bytes. */
        public long video, audio;

        Stream(String uid, String token) {
            this.uid = uid;
            this.token = token;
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
        // The video server, as the upload library reaches it at the registration's vshost.
        web.on("mobile_stream/start", area::streamStart);
        web.on("mobile_stream/stop", area::streamStop);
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
                item.addProperty("alive", cam.get("alive").getAsInt() == 1 ? 1 : 2);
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
     * account first): result 1 with its cid, the video server (vshost) and a new stream token;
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
        }
        Stream s = new Stream(uid, "mtoken-" + sn + "-" + (++tokens));
        streams.put(sn, s);
        r.addProperty("result", 1);
        r.addProperty("cid", cam.get("cid").getAsString());
        r.addProperty("vshost", web.url().replaceFirst("^http://", ""));
        r.addProperty("token", s.token);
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
        for (String zero : new String[]{"pbdays", "alive", "sdcard", "pt_enable", "published", "unlist", "p2p",
                "islocalised", "p2pchannel", "finished", "free_trial_used", "shared", "camid_sel", "mobile_type", "alertuser"})
            cam.addProperty(zero, 0);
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
                cam.addProperty("alive", 0);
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

    /** mobile_stream/start (sn, token): res 1 and the camera alive for the token of its last registration; res 0 otherwise. */
    private synchronized Object streamStart(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        Stream s = streams.get(sn);
        JsonObject cam = camera(s, sn);
        JsonObject r = new JsonObject();
        if (s == null || cam == null || !s.token.equals(call.form.get("token"))) {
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

    /** mobile_stream/stop (sn, token, video frames, audio bytes): the open stream ends, the camera offline; res 1, 0 for no such stream. */
    private synchronized Object streamStop(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        Stream s = streams.get(sn);
        JsonObject r = new JsonObject();
        if (s == null || !s.open || !s.token.equals(call.form.get("token"))) {
            r.addProperty("res", 0);
            return r;
        }
        s.open = false;
        s.video = Long.parseLong(call.form.getOrDefault("video", "0"));
        s.audio = Long.parseLong(call.form.getOrDefault("audio", "0"));
        JsonObject cam = camera(s, sn);
        if (cam != null)
            synchronized (web.state()) {
                cam.addProperty("alive", 0);
            }
        r.addProperty("res", 1);
        return r;
    }
}
