// Part of the stand-in for the app's web service (not app code): the endpoints of the camera list jobs: quick switches, camera config, wake-up, Now On Air,
// answered from in-memory state in the JSON shapes the app's callers parse.
// The quick switches change the camera's own fields in WebState, which the camera list
// (myspotcam_json) reads back: "schedule_on", "alert_on" (set as camera_alert_on), "power_on" (set as
// camera), "alive" (sleep "1" takes a camera in sleep mode, alive 3, out of it) and
// "is_face_cover_active" (the face-cover plan, pid 23, through vca_communicate); every
// other config name and VCA target is kept here per camera. Battery cameras that sleep until woken
// (serial codes in WAKE_FIRST) take the config names the app sends only once it has woken them
// (SENT_AWAKE) for a while after a wake-up, by the video server's wake call (v1/solo2_wakeup) or
// over MQTT (MqttStandIn); before that they answer result 0. Other names (sleep, the wake-up
// triggers, ...) are kept at once, for the camera to take when it next wakes.
// Now On Air lists the published cameras of every account and the public cameras of other owners
// from stubs/host/seed-cameras.json; subscriptions are kept here per account.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class CameraEndpoints {
    /** Each stand-in's own camera-job state, for the tests and MqttStandIn to reach. */
    private static final Map<WebStandIn, CameraEndpoints> AREAS = new WeakHashMap<>();
    /** Serial codes of the battery cameras that take no command until woken. */
    static final String[] WAKE_FIRST = {"SWK001", "SWK002", "SWH002", "SWH003", "I4K001", "I4K002"};
    /** The config names the app sends to a battery camera only once it has woken it. */
    static final Set<String> SENT_AWAKE = Set.of("camera", "pir", "rcd_duration", "format_sd", "pir_mode");
    /** How long a woken camera stays awake, in milliseconds. */
    static final long AWAKE_MS = 60_000;

    private final WebStandIn web;
    /** Public cameras of owners outside the seed accounts. */
    private final JsonArray onAir;
    /** The cids of the seed accounts' cameras (WebState names no list of all cameras). */
    private final List<String> seedCids = new ArrayList<>();
    /** cid to config name to the value last set. */
    private final Map<String, Map<String, String>> configs = new HashMap<>();
    /** cid/pid/target to the value last set through vca_communicate. */
    private final Map<String, String> vca = new HashMap<>();
    /** Serial to the time it stays awake until. */
    private final Map<String, Long> awakeUntil = new HashMap<>();
    /** The serials woken, oldest first, with how: "http" or "mqtt". */
    private final List<String> wakeUps = new ArrayList<>();
    /** uid to the cids of other owners' public cameras it subscribed to. */
    private final Map<String, Set<String>> subscribed = new HashMap<>();

    private CameraEndpoints(WebStandIn web) {
        this.web = web;
        try {
            onAir = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed.cameras",
                    "stubs/host/seed-cameras.json")), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("on_air");
            JsonObject seed = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed",
                    "stubs/host/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement a : seed.getAsJsonArray("accounts"))
                for (JsonElement c : a.getAsJsonObject().getAsJsonArray("cameras"))
                    seedCids.add(c.getAsJsonObject().get("cid").getAsString());
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the cameras seed", e);
        }
    }

    static void register(WebStandIn web) {
        CameraEndpoints area = new CameraEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("camera_status/communication_mobile_json", area::config); // setCameraConfigJSON (/cid/name/value)
        web.on("camera_status/vca_communicate", area::vcaCommunicate);   // setVcaCommunicate
        web.on("v1/solo2_wakeup", area::wakeUp);                         // wakeUpCamera, wakeUpCamera5sec (/uid/sn)
        web.on("onair/nowonair_json", area::nowOnAir);                    // listNowOnAir
        web.on("myspotcam/subscribe", area::subscribe);                   // subcribeNowOnAirCam (/uid/cid)
        web.on("myspotcam/unsubscribe", area::unsubscribe);               // unsubcribeNowOnAirCam (/uid/cid)
    }

    public static CameraEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    // ------------------------------------------------------------------ state for the tests and MqttStandIn

    /** The value last set for a config name of the camera, or null. */
    public synchronized String config(String cid, String name) {
        return configs.getOrDefault(cid, Map.of()).get(name);
    }

    /** The config names set for the camera and their last values, oldest first (getCameraConfig serves them). */
    public synchronized Map<String, String> configOf(String cid) {
        return new java.util.LinkedHashMap<>(configs.getOrDefault(cid, Map.of()));
    }

    /** Keeps config values set by another call (e.g. the alert settings), as communication_mobile_json does. */
    synchronized void setConfig(String cid, String name, String value) {
        configs.computeIfAbsent(cid, k -> new java.util.LinkedHashMap<>()).put(name, value);
    }

    /** The value last set for a VCA plan's target on the camera, or null. */
    public synchronized String vca(String cid, String pid, String target) {
        return vca.get(cid + "/" + pid + "/" + target);
    }

    /** The serials woken so far, each as "sn by http" or "sn by mqtt". */
    public synchronized List<String> wakeUps() {
        return new ArrayList<>(wakeUps);
    }

    /** The account's subscriptions to other owners' public cameras (cids). */
    public synchronized Set<String> subscriptions(String uid) {
        return new LinkedHashSet<>(subscribed.getOrDefault(uid, Set.of()));
    }

    /**
     * The public cameras of other owners the account subscribed to, in the camera list's shape, for
     * the camera list to show beside the account's own.
     */
    public synchronized JsonArray subscribedCameras(String uid) {
        JsonArray list = new JsonArray();
        for (String cid : subscribed.getOrDefault(uid, Set.of())) {
            JsonObject cam = publicCamera(cid);
            if (cam != null && !uid.equals(cam.get("uid").getAsString()))
                list.add(withAddress(cam.deepCopy()));
        }
        return list;
    }

    /** A camera woke (MqttStandIn calls this when it answers a wake-up). */
    synchronized void woke(String sn, String how) {
        awakeUntil.put(sn, System.currentTimeMillis() + AWAKE_MS);
        wakeUps.add(sn + " by " + how);
    }

    // ------------------------------------------------------------------ endpoints

    private static String[] segments(WebStandIn.Call call) {
        return call.rest.isEmpty() ? new String[0] : call.rest.split("/");
    }

    private static JsonObject result(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", value);
        return r;
    }

    private static JsonObject notLoggedIn() {
        JsonObject r = new JsonObject();
        r.addProperty("res", "Not logged in yet!");
        return r;
    }

    /** The session account's own camera with this cid, or null. */
    private JsonObject ownCamera(WebStandIn.Call call, String cid) {
        String uid = web.state().sessionUid(call.session);
        if (uid == null)
            return null;
        JsonObject cam = web.state().camera(cid);
        return cam != null && uid.equals(cam.get("uid").getAsString()) ? cam : null;
    }

    static boolean wakesFirst(String sn) {
        for (String code : WAKE_FIRST)
            if (sn.toUpperCase(Locale.ROOT).contains(code))
                return true;
        return false;
    }

    boolean asleep(JsonObject cam) {
        String sn = cam.get("sn").getAsString();
        return wakesFirst(sn) && awakeUntil.getOrDefault(sn, 0L) < System.currentTimeMillis();
    }

    /**
     * communication_mobile_json/<cid>/<name>/<value>: result 1 once set; result 0 for a camera the
     * session does not own, or a name of SENT_AWAKE for a battery camera that was not woken.
     */
    private Object config(WebStandIn.Call call) {
        String[] p = segments(call);
        if (web.state().sessionUid(call.session) == null)
            return notLoggedIn();
        if (p.length < 3)
            return result(0);
        String cid = p[0], name = p[1], value = URLDecoder.decode(p[2], StandardCharsets.UTF_8);
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, cid);
            synchronized (this) {
                if (cam == null || asleep(cam) && SENT_AWAKE.contains(name))
                    return result(0);
                configs.computeIfAbsent(cid, k -> new java.util.LinkedHashMap<>()).put(name, value);
            }
            switch (name) {
                case "schedule_on":
                    cam.addProperty("schedule_on", value);
                    break;
                case "camera_alert_on":
                    cam.addProperty("alert_on", value);
                    break;
                case "camera":
                    cam.addProperty("power_on", "1".equals(value) ? 1 : 0);
                    break;
                case "timezone":
                    cam.addProperty("tid", Integer.parseInt(value));
                    break;
                case "sleep": // "1": sleep mode off, a camera in sleep mode (alive 3) is on again
                    if ("1".equals(value) && cam.get("alive").getAsInt() == 3)
                        cam.addProperty("alive", 1);
                    break;
                default:
                    break;
            }
        }
        return result(1);
    }

    /**
     * vca_communicate (form uid, cid, pid, target, value): result 1 once set, result 0 for a camera
     * the session does not own. The face-cover plan's "enable" (pid 23) is the camera's
     * is_face_cover_active; the AI kind's setting (VcaEndpoints) takes the value too.
     */
    private Object vcaCommunicate(WebStandIn.Call call) {
        if (web.state().sessionUid(call.session) == null)
            return notLoggedIn();
        String cid = call.form.getOrDefault("cid", ""), pid = call.form.getOrDefault("pid", ""),
                target = call.form.getOrDefault("target", ""), value = call.form.getOrDefault("value", "");
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, cid);
            if (cam == null)
                return result(0);
            synchronized (this) {
                vca.put(cid + "/" + pid + "/" + target, value);
            }
            VcaEndpoints.of(web).set(cid, pid, target, value);
            if ("23".equals(pid) && "enable".equals(target))
                cam.addProperty("is_face_cover_active", value);
        }
        return result(1);
    }

    /**
     * solo2_wakeup/<uid>/<sn>: err_msg "success" once the camera is woken, "camera offline" for a
     * camera that is off the network (alive 0), "no such camera" otherwise; a camera being added
     * (SetupEndpoints) wakes once it is online for the account.
     */
    private Object wakeUp(WebStandIn.Call call) {
        String[] p = segments(call);
        JsonObject r = new JsonObject();
        JsonObject cam = p.length < 2 ? null : cameraBySn(p[0], p[1]);
        if (cam == null && p.length >= 2 && SetupEndpoints.of(web).onlineFor(p[1], p[0])) {
            woke(p[1], "http"); // a camera being added, online for the account
            r.addProperty("err_msg", "success");
        } else if (cam == null) {
            r.addProperty("err_msg", "no such camera");
        } else if (cam.get("alive").getAsInt() == 0) {
            r.addProperty("err_msg", "camera offline");
        } else {
            woke(p[1], "http");
            r.addProperty("err_msg", "success");
        }
        return r;
    }

    /** The camera with this serial among the account's cameras, or null. */
    JsonObject cameraBySn(String uid, String sn) {
        synchronized (web.state()) {
            for (JsonElement e : web.state().cameras(uid)) {
                JsonObject cam = e.getAsJsonObject();
                if (sn.equals(cam.get("sn").getAsString()))
                    return cam;
            }
        }
        return null;
    }

    /** Published, listed cameras of the seed accounts, then the public cameras of other owners. */
    private List<JsonObject> publicCameras() {
        List<JsonObject> all = new ArrayList<>();
        synchronized (web.state()) {
            for (String cid : seedCids) {
                JsonObject cam = web.state().camera(cid);
                if (cam != null && cam.get("published").getAsInt() == 1 && cam.get("unlist").getAsInt() == 0
                        && cam.get("shared").getAsInt() == 0)
                    all.add(cam.deepCopy());
            }
        }
        for (JsonElement e : onAir)
            all.add(e.getAsJsonObject().deepCopy());
        return all;
    }

    private JsonObject publicCamera(String cid) {
        for (JsonObject cam : publicCameras())
            if (cid.equals(cam.get("cid").getAsString()))
                return cam;
        return null;
    }

    /**
     * nowonair_json (form page: the offset, page_num: how many, keyword: sent URL-encoded once more):
     * the public cameras whose name or description holds the keyword, each with "subscribed" "1"
     * or "0" for the session's account.
     */
    private Object nowOnAir(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonArray list = new JsonArray();
        if (uid == null) {
            list.add(notLoggedIn());
            return list;
        }
        int from = parse(call.form.get("page"), 0), count = parse(call.form.get("page_num"), 20);
        String keyword = URLDecoder.decode(call.form.getOrDefault("keyword", ""), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cam : publicCameras())
            if (keyword.isEmpty() || cam.get("cname").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                    || cam.get("cdescription").getAsString().toLowerCase(Locale.ROOT).contains(keyword))
                found.add(cam);
        synchronized (this) {
            for (int i = Math.max(from, 0); i < found.size() && i < from + count; i++) {
                JsonObject cam = found.get(i);
                cam.addProperty("subscribed", subscribed.getOrDefault(uid, Set.of()).contains(cam.get("cid").getAsString()) ? "1" : "0");
                list.add(withAddress(cam));
            }
        }
        return list;
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** subscribe/<owner uid>/<cid>: result 1 for a public camera, result 0 otherwise. */
    private Object subscribe(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        String[] p = segments(call);
        if (uid == null)
            return notLoggedIn();
        if (p.length < 2 || publicCamera(p[1]) == null)
            return result(0);
        synchronized (this) {
            subscribed.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(p[1]);
        }
        return result(1);
    }

    /** unsubscribe/<owner uid>/<cid>: "succeed" (text), or "fail" when not logged in. */
    private Object unsubscribe(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        String[] p = segments(call);
        if (uid == null || p.length < 2)
            return "fail";
        synchronized (this) {
            subscribed.getOrDefault(uid, new LinkedHashSet<>()).remove(p[1]);
        }
        return "succeed";
    }

    /** "{web}" in a value made this stand-in's address. */
    private JsonElement withAddress(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet()))
                o.add(k, withAddress(o.get(k)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{web}")) {
            return new JsonPrimitive(e.getAsString().replace("{web}", web.url()));
        }
        return e;
    }
}
