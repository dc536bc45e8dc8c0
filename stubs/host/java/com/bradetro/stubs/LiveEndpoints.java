// Part of the stand-in for the app's web service (not app code): the endpoints of the camera page and live view: stream addresses, keep-alive, PTZ, two-way audio, four channels, SD card and mobile switches,
// answered from in-memory state in the JSON shapes the app's callers parse.
// The camera fields come from WebState (the account's cameras); what the live jobs change or ask
// for is kept here, per camera (cid): the camera settings the camera page reads
// (camera_status/camera_stat_mobile, defaults in stubs/host/seed-live.json), the PTZ state (speed,
// four presets, mode: 1 pan, 2 patrol/tour, 3 human tracking, pet tracking), and what was asked:
// stream addresses, keep-alives, two-way audio addresses, the SD-card reminder and the mobile
// camera's lens (camid_sel). A camera that is not alive (alive != 1) gives no live stream.
package com.bradetro.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class LiveEndpoints {
    /** Each stand-in's own live-job state, for the tests to read. */
    private static final Map<WebStandIn, LiveEndpoints> AREAS = new WeakHashMap<>();
    /** The rtmp address a live stream is handed out under (url + name). */
    public static final String LIVE_URL = "rtmp://127.0.0.1/live/";
    /** Where the two-way audio of every camera goes (address and port). */
    public static final String TALK_HOST = "127.0.0.1", TALK_PORT = "5000";

    private final WebStandIn web;
    private final JsonObject defaults;
    private final Map<String, JsonObject> configs = new HashMap<>();
    private final Map<String, Ptz> ptz = new HashMap<>();
    private final Map<String, Integer> streamsAsked = new HashMap<>();
    private final Map<String, Integer> talkAsked = new HashMap<>();
    private final List<String> keepAlives = new ArrayList<>();
    private final List<String> liveSn = new ArrayList<>();
    private final Map<String, String> sdcardRemind = new HashMap<>();

    /** PTZ state of one camera, as ptcheckconfig reports it. */
    public static final class Ptz {
        public int speed = 1;
        public final String[] presets = {"", "", "", ""};
        /** 1 pan, 2 patrol (tour), 3 human tracking. */
        public int status = 1;
        public int humanTracking, petTracking, petStatus, backtime;
        /** The last move: its cmd and angle, and how many moves were asked. */
        public String lastMove = "";
        public int moves, presetGone;
    }

    private LiveEndpoints(WebStandIn web) {
        this.web = web;
        try {
            defaults = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed.live",
                    "stubs/host/seed-live.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the live seed", e);
        }
    }

    static void register(WebStandIn web) {
        LiveEndpoints area = new LiveEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("command_sending/stream_info_json_lib/livesn", area::liveStream); // liveRtmpUrlNew, liveRtmpUrl (live keep-alive)
        web.on("command_sending/setup_live_vca_v2", area::liveSn);               // sendLivesn
        web.on("command_sending/alive", area::keepAlive);                        // keepAlive
        web.on("command_sending/two_way_audio", area::twoWayAudio);              // getTwowayAudioUrl
        web.on("command_sending/pbdays_mobile_v2", area::planDays);              // getPlanDays
        web.on("camera_status/camera_stat_mobile", area::cameraConfig);          // getCameraConfig
        web.on("myspotcam/video_info_by_sn", area::cameraBySn);                  // getSchemeCameraInfo
        web.on("ptzcontrol/move", area::ptzMove);                                // setPTZ
        web.on("ptzcontrol/gopst", area::ptzGoPreset);                           // gopst
        web.on("ptzcontrol/configpst", area::ptzSetPreset);                      // pstconfig
        web.on("ptzcontrol/check_if_the_camera_pt_eva_by_ucid", area::ptzCheck); // ptcheckconfig
        web.on("ptzcontrol/tourgo", area::ptzTour);                              // ptztourgo
        web.on("ptzcontrol/human_tracking", c -> area.ptzTrack(c, false));       // setHumanTrack
        web.on("ptzcontrol/pet_tracking", c -> area.ptzTrack(c, true));          // setPetTrack
        web.on("ptzcontrol/configspeed", area::ptzSpeed);                        // setSpeed, setSpeed_humanTracking, setSpeed_Tracking_mibo
        web.on("ptzcontrol/backhometime", area::ptzBackHome);                    // setPtzBackHomeTime
        web.on("onair/sdcard_remind_off", area::sdcardRemindOff);                // setSdcardRemindOff
        web.on("mobile_camera/command_send", area::mobileSwitch);                // remoteSwitcmMobileCam
    }

    public static LiveEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    // ------------------------------------------------------------------ state for the tests

    /** How many times a live stream address of the camera was asked for (liveRtmpUrlNew and the live keep-alive). */
    public synchronized int streamsAsked(String cid) {
        return streamsAsked.getOrDefault(cid, 0);
    }

    /** How many times the two-way audio address of the camera was asked for. */
    public synchronized int talkAsked(String cid) {
        return talkAsked.getOrDefault(cid, 0);
    }

    /** The playback files kept alive (command_sending/alive), oldest first. */
    public synchronized List<String> keepAlives() {
        return new ArrayList<>(keepAlives);
    }

    /** The serials whose live stream was set up or kept by sendLivesn, oldest first. */
    public synchronized List<String> liveSn() {
        return new ArrayList<>(liveSn);
    }

    /** The camera's PTZ state. */
    public synchronized Ptz ptz(String cid) {
        return ptz.computeIfAbsent(cid, k -> new Ptz());
    }

    /** The last SD-card reminder answer of the camera: "0" (no more reminders), "1" (later), or null. */
    public synchronized String sdcardRemind(String cid) {
        return sdcardRemind.get(cid);
    }

    // ------------------------------------------------------------------ endpoints

    private JsonObject camera(String cid) {
        return cid == null || cid.isEmpty() ? null : web.state().camera(cid);
    }

    /** The path's segments after the endpoint's own (e.g. uid/cid). */
    private static String[] segments(WebStandIn.Call call) {
        return call.rest.isEmpty() ? new String[0] : call.rest.split("/");
    }

    private static String segment(WebStandIn.Call call, int i) {
        String[] s = segments(call);
        return i < s.length ? s[i] : "";
    }

    private static JsonObject result(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", value);
        return r;
    }

    /**
     * livesn/<cid>: res 1 with the stream's url and name, or res 0 with stat DISCONNECT for a camera
     * that is not alive or not known.
     */
    private synchronized Object liveStream(WebStandIn.Call call) {
        String cid = segment(call, 0);
        JsonObject cam = camera(cid);
        JsonObject r = new JsonObject();
        if (cam == null || cam.get("alive").getAsInt() != 1) {
            r.addProperty("res", 0);
            r.addProperty("stat", "DISCONNECT");
            return r;
        }
        streamsAsked.merge(cid, 1, Integer::sum);
        r.addProperty("res", 1);
        r.addProperty("url", LIVE_URL);
        r.addProperty("name", cam.get("sn").getAsString() + "?uid=" + call.form.getOrDefault("uid", ""));
        return r;
    }

    /** setup_live_vca_v2/<sn>?uid=..&cid=..: keeps the camera's live stream going; "ok" (text, as sendLivesn takes a String). */
    private synchronized Object liveSn(WebStandIn.Call call) {
        liveSn.add(segment(call, 0));
        return "ok";
    }

    /** alive/<file>: result "ok" (a playback stream kept alive). */
    private synchronized Object keepAlive(WebStandIn.Call call) {
        keepAlives.add(segment(call, 0));
        JsonObject r = new JsonObject();
        r.addProperty("result", "ok");
        return r;
    }

    /**
     * two_way_audio/<cid> (the camera's owner as "uid"): the address and port to talk to, or res "0"
     * for a camera that is not known, not alive or whose sharer gave no two-way audio.
     */
    private synchronized Object twoWayAudio(WebStandIn.Call call) {
        String cid = segment(call, 0);
        JsonObject cam = camera(cid);
        JsonObject r = new JsonObject();
        if (cam == null || cam.get("alive").getAsInt() != 1 || cam.get("two_way_audio_enable").getAsInt() != 1) {
            r.addProperty("res", "0");
            return r;
        }
        talkAsked.merge(cid, 1, Integer::sum);
        r.addProperty("url", TALK_HOST);
        r.addProperty("port", TALK_PORT);
        return r;
    }

    /** pbdays_mobile_v2/?uid=..&cid=..: res 1 with the camera's plan days, res 0 for no such camera. */
    private Object planDays(WebStandIn.Call call) {
        JsonObject cam = camera(call.form.get("cid"));
        JsonObject r = new JsonObject();
        if (cam == null) {
            r.addProperty("res", 0);
            return r;
        }
        r.addProperty("res", 1);
        r.addProperty("playbackdays", cam.get("pbdays").getAsInt());
        return r;
    }

    /**
     * camera_stat_mobile/<cid>: the camera's settings (seed-live.json's defaults as the alert calls
     * changed them, with the camera's own fields and the names set by setCameraConfigJSON).
     */
    private synchronized Object cameraConfig(WebStandIn.Call call) {
        String cid = segment(call, 0);
        JsonObject cam = camera(cid);
        if (cam == null) {
            JsonObject r = new JsonObject();
            r.addProperty("res", 0);
            return r;
        }
        JsonObject c = settings(cid).deepCopy();
        // What the camera list keeps (its name, firmware, card, plan...) is read fresh each time;
        // the names set through the settings calls (CameraEndpoints.configOf) come over the defaults.
        c.addProperty("sn", cam.get("sn").getAsString());
        c.addProperty("name", cam.get("cname").getAsString());
        c.addProperty("version", cam.get("version").getAsString());
        c.addProperty("latest_version", cam.has("latest_version") ? cam.get("latest_version").getAsString() : cam.get("version").getAsString());
        c.addProperty("upgrade_firmware", c.get("latest_version").getAsDouble() > c.get("version").getAsDouble() ? 1 : 0);
        c.addProperty("sdcard", cam.get("sdcard").getAsInt());
        c.addProperty("plandays", cam.get("pbdays").getAsInt());
        c.addProperty("power", cam.get("power").getAsInt());
        c.addProperty("wifi", cam.has("wifi") ? cam.get("wifi").getAsInt() : 0);
        c.getAsJsonObject("timezone").addProperty("tid", cam.get("tid").getAsInt());
        for (Map.Entry<String, String> set : CameraEndpoints.of(web).configOf(cid).entrySet()) {
            JsonElement value;
            try {
                value = JsonParser.parseString(set.getValue());
            } catch (RuntimeException notJson) {
                value = new com.google.gson.JsonPrimitive(set.getValue());
            }
            switch (set.getKey()) {
                case "night_vision": // the level sent: 2 auto, 1 on, 0 off
                    c.add("night_vision", value);
                    c.addProperty("auto_night_vision", "2".equals(set.getValue()) ? 1 : 0);
                    break;
                case "sleep": // camera sleep on: woken by neither motion nor sound
                    c.addProperty("vmd", 1);
                    c.addProperty("ad", 1);
                    break;
                case "timezone":
                    break; // the camera's tid, above
                default:
                    c.add(set.getKey(), value);
            }
        }
        return c;
    }

    /**
     * The camera's settings as camera_stat_mobile serves them, or null for no such camera; the
     * endpoints that change a setting (setCameraConfigJSON, the alert settings) change them here,
     * holding this object's lock.
     */
    synchronized JsonObject settings(String cid) {
        JsonObject cam = camera(cid);
        if (cam == null)
            return null;
        return configs.computeIfAbsent(cid, k -> defaults.getAsJsonObject("config").deepCopy());
    }

    /** video_info_by_sn (form sn): the session account's camera as the list has it, or res 0 for an unknown serial. */
    private Object cameraBySn(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        String uid = web.state().sessionUid(call.session);
        if (uid != null)
            for (JsonElement c : web.state().cameras(uid))
                if (sn.equalsIgnoreCase(c.getAsJsonObject().get("sn").getAsString())) {
                    JsonObject cam = c.getAsJsonObject().deepCopy();
                    cam.addProperty("img", cam.get("img").getAsString().replace("{web}", web.url()));
                    return cam;
                }
        JsonObject r = new JsonObject();
        r.addProperty("res", 0);
        return r;
    }

    // PTZ: the paths end in <uid>/<cid>; result 0 is done, 1 is refused.

    private Ptz ptzOf(WebStandIn.Call call) {
        String cid = segment(call, 1);
        JsonObject cam = camera(cid);
        return cam == null || cam.get("alive").getAsInt() != 1 ? null : ptz(cid);
    }

    /** move/<uid>/<cid> (cmd, angle): turns the camera; a move leaves tour and tracking (pan). */
    private synchronized Object ptzMove(WebStandIn.Call call) {
        Ptz p = ptzOf(call);
        if (p == null)
            return result(1);
        p.lastMove = call.form.getOrDefault("cmd", "") + " " + call.form.getOrDefault("angle", "");
        p.moves++;
        p.status = 1;
        return result(0);
    }

    /** gopst/<uid>/<cid> (index 1..4): turns to a set preset; refused for one not set. */
    private synchronized Object ptzGoPreset(WebStandIn.Call call) {
        Ptz p = ptzOf(call);
        int i = index(call);
        if (p == null || i < 0 || p.presets[i].isEmpty())
            return result(1);
        p.presetGone = i + 1;
        p.status = 1;
        return result(0);
    }

    /** configpst/<uid>/<cid> (index 1..4, remove 0/1, name): sets a preset here, or removes it. */
    private synchronized Object ptzSetPreset(WebStandIn.Call call) {
        Ptz p = ptzOf(call);
        int i = index(call);
        if (p == null || i < 0)
            return result(1);
        boolean remove = "1".equals(call.form.get("remove"));
        String name = call.form.getOrDefault("name", "").trim();
        if (!remove && name.isEmpty())
            return result(1);
        p.presets[i] = remove ? "" : name;
        return result(0);
    }

    private static int index(WebStandIn.Call call) {
        try {
            int i = Integer.parseInt(call.form.getOrDefault("index", "")) - 1;
            return i >= 0 && i < 4 ? i : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** check_if_the_camera_pt_eva_by_ucid/<uid>/<cid>: result 1 with the PTZ state; 0 for a camera without PTZ. */
    private synchronized Object ptzCheck(WebStandIn.Call call) {
        JsonObject cam = camera(segment(call, 1));
        if (cam == null || cam.get("pt_enable").getAsInt() != 1)
            return result(0);
        Ptz p = ptz(segment(call, 1));
        JsonObject r = result(1);
        r.addProperty("speed", p.speed);
        for (int i = 0; i < 4; i++)
            r.addProperty("preset_" + (i + 1), p.presets[i]);
        r.addProperty("human_tracking", p.humanTracking);
        r.addProperty("ptz_status", p.status);
        r.addProperty("pet_tracking", p.petTracking);
        r.addProperty("ptz_pet_status", p.petStatus);
        r.addProperty("backtime", p.backtime);
        return r;
    }

    /** tourgo/<uid>/<cid>: the camera tours its presets (patrol); refused with fewer than two set. */
    private synchronized Object ptzTour(WebStandIn.Call call) {
        Ptz p = ptzOf(call);
        if (p == null)
            return result(1);
        int set = 0;
        for (String s : p.presets)
            if (!s.isEmpty())
                set++;
        if (set < 2)
            return result(1);
        p.status = 2;
        return result(0);
    }

    /** human_tracking/<uid>/<cid>/<mode> or pet_tracking/...: mode 1 tracks (status 3), 0 goes back to pan. */
    private synchronized Object ptzTrack(WebStandIn.Call call, boolean pet) {
        Ptz p = ptzOf(call);
        String mode = segment(call, 2);
        if (p == null || !(mode.equals("0") || mode.equals("1")))
            return result(-1);
        int on = Integer.parseInt(mode);
        if (pet) {
            p.petTracking = on;
            p.petStatus = on == 1 ? 3 : 1;
        } else {
            p.humanTracking = on;
            p.status = on == 1 ? 3 : 1;
        }
        return result(0);
    }

    /** configspeed/<uid>/<cid> (speed 0..2, and human_tracking / pet_tracking 0/1 when sent). */
    private synchronized Object ptzSpeed(WebStandIn.Call call) {
        Ptz p = ptzOf(call);
        int speed;
        try {
            speed = Integer.parseInt(call.form.getOrDefault("speed", ""));
        } catch (NumberFormatException e) {
            speed = -1;
        }
        if (p == null || speed < 0 || speed > 2)
            return result(1);
        p.speed = speed;
        if (call.form.containsKey("human_tracking"))
            p.humanTracking = "1".equals(call.form.get("human_tracking")) ? 1 : 0;
        if (call.form.containsKey("pet_tracking"))
            p.petTracking = "1".equals(call.form.get("pet_tracking")) ? 1 : 0;
        return result(0);
    }

    /** backhometime/<uid>/<cid> (backtime, seconds). */
    private synchronized Object ptzBackHome(WebStandIn.Call call) {
        Ptz p = ptzOf(call);
        try {
            if (p != null) {
                p.backtime = Integer.parseInt(call.form.getOrDefault("backtime", ""));
                return result(0);
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        return result(1);
    }

    /**
     * sdcard_remind_off/<uid>/<cid>/<0|1>: "0" asks for no more reminders (the camera's
     * sdcard_inform becomes "0"), "1" for a reminder later; res 1, or 0 for no such camera.
     */
    private synchronized Object sdcardRemindOff(WebStandIn.Call call) {
        String cid = segment(call, 1), answer = segment(call, 2);
        JsonObject cam = camera(cid);
        JsonObject r = new JsonObject();
        if (cam == null || !(answer.equals("0") || answer.equals("1"))) {
            r.addProperty("res", 0);
            return r;
        }
        sdcardRemind.put(cid, answer);
        if (answer.equals("0"))
            synchronized (web.state()) {
                cam.addProperty("sdcard_inform", "0");
            }
        r.addProperty("res", 1);
        return r;
    }

    /**
     * command_send (uid, cid, key camid_sel, value): the mobile camera's lens, -1 front and 0, 1, ...
     * the others; result 0 switched, 1 for a camera that is not a mobile camera or a lens it lacks.
     */
    private Object mobileSwitch(WebStandIn.Call call) {
        JsonObject cam = camera(call.form.get("cid"));
        int lens;
        try {
            lens = Integer.parseInt(call.form.getOrDefault("value", ""));
        } catch (NumberFormatException e) {
            return result(1);
        }
        if (cam == null || !"camid_sel".equals(call.form.get("key")) || !cam.has("lenses")
                || lens < -1 || lens >= cam.get("lenses").getAsInt() - 1)
            return result(1);
        synchronized (web.state()) {
            cam.addProperty("camid_sel", lens);
        }
        return result(0);
    }
}
