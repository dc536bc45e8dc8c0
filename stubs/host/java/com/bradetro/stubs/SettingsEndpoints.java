// Part of the stand-in for the app's web service (not app code): the endpoints of the camera
// settings pages (the settings page, firmware upgrade, schedules, sleep, siren, vitals), answered
// from in-memory state in the shapes the app's callers parse. The camera's name is the camera
// list's (WebState); settings set by name are kept with CameraEndpoints (configOf), which
// camera_status/camera_stat_mobile (LiveEndpoints) serves back; the schedules' days are kept in
// the camera's settings that it serves (LiveEndpoints.settings). The seed
// (stubs/host/seed-settings.json) gives a Sense camera and its meters' readings, and a Solo with its
// low-battery alert on, added by addSeedCameras.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class SettingsEndpoints {
    /** Each stand-in's own settings-job state, for the tests to read. */
    private static final Map<WebStandIn, SettingsEndpoints> AREAS = new WeakHashMap<>();

    /** Seconds a firmware upgrade stays on each step it reports (0, 33, 66, 99) before it is done. */
    static final int STEP_SECONDS = 3;
    private static final int[] STEPS = {0, 33, 66, 99};

    private final WebStandIn web;
    /** cid to when its firmware upgrade started (ms). */
    private final Map<String, Long> upgrades = new HashMap<>();
    /** The meters of a reading, as camera_status/meters names them. */
    private static final String[] METERS = {"temperature", "humidity", "brightness", "audio", "motion"};
    private final JsonObject seed;
    /** A meter camera's sn to its readings, oldest first: time (s) and each meter's value. */
    private final Map<String, JsonArray> meters = new HashMap<>();

    private SettingsEndpoints(WebStandIn web) {
        this.web = web;
        try {
            seed = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed.settings",
                    "stubs/host/seed-settings.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the settings seed", e);
        }
        // A reading of every hour since the camera began to measure (at its seed's hour, its days ago)
        // up to this hour, each the seed's value for its hour of the day.
        ZoneId zone = ZoneId.systemDefault();
        long hour = System.currentTimeMillis() / 3_600_000L * 3600L;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("meters").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            JsonArray readings = new JsonArray();
            long since = LocalDate.now(zone).minusDays(m.get("since_days").getAsInt())
                    .atTime(m.get("since_hour").getAsInt(), 0).atZone(zone).toEpochSecond();
            for (long time = since; time <= hour; time += 3600) {
                int h = Instant.ofEpochSecond(time).atZone(zone).getHour();
                JsonObject r = new JsonObject();
                r.addProperty("time", time);
                for (String meter : METERS)
                    r.addProperty(meter, m.getAsJsonArray(meter).get(h).getAsString());
                readings.add(r);
            }
            meters.put(e.getKey(), readings);
        }
    }

    static void register(WebStandIn web) {
        SettingsEndpoints area = new SettingsEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("camera_status/update_camera_name", area::cameraName);       // editCameraName (/uid/cid, form name)
        web.on("camera_status/communication_alertype", area::alertSetting); // setCameraAlertSetting (/uid/cid, form data)
        web.on("camera_status/update_schedule_mobile", area::schedule);       // setCameraConfig (camera schedule: /cid, form schedule_<day>)
        web.on("camera_status/update_alert_schedule_mobile", area::schedule); // setCameraConfig (alert schedule: /cid, form alert_<day>)
        web.on("camera_status/control/siren", area::siren);                  // setSenseAlertSiren (form uid, sn, events, sustain, volume)
        web.on("upgradefw/send_upgrade_request_to_camera", area::upgrade);  // sendUpgradeFWRequest (/uid/cid)
        web.on("upgradefw/return_step", area::upgradeStep);                 // return_step (/uid/cid)
        web.on("upgradefw/turn_fw_alert_off", area::noReminder);            // setNoReminder (/uid/cid)
        web.on("camera_status/meters", area::meterChart);                   // getSenseVitalChart (form uid, sn)
    }

    public static SettingsEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** The account with the seed's cameras (a Sense with meters, a Solo) installed, their seed settings laid over theirs. */
    public void addSeedCameras() {
        for (JsonElement e : seed.getAsJsonArray("cameras")) {
            JsonObject cam = e.getAsJsonObject();
            synchronized (web.state()) {
                if (web.state().camera(cam.get("cid").getAsString()) == null)
                    web.state().cameras(cam.get("uid").getAsString()).add(cam.deepCopy());
            }
        }
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("settings").entrySet())
                for (Map.Entry<String, JsonElement> set : e.getValue().getAsJsonObject().entrySet())
                    live.settings(e.getKey()).add(set.getKey(), set.getValue());
        }
    }

    /** A copy of the camera's meter readings, oldest first (none: empty). */
    public synchronized JsonArray readings(String sn) {
        return meters.containsKey(sn) ? meters.get(sn).deepCopy() : new JsonArray();
    }

    // ------------------------------------------------------------------ endpoints

    private static String[] segments(WebStandIn.Call call) {
        return call.rest.isEmpty() ? new String[0] : call.rest.split("/");
    }

    /** The session account's own camera with this cid, or null. */
    private JsonObject ownCamera(WebStandIn.Call call, String cid) {
        String uid = web.state().sessionUid(call.session);
        JsonObject cam = uid == null ? null : web.state().camera(cid);
        return cam != null && uid.equals(cam.get("uid").getAsString()) ? cam : null;
    }

    /** update_camera_name/<uid>/<cid> (form name): "1" once renamed; "0" for an empty name or a camera the session does not own. */
    private Object cameraName(WebStandIn.Call call) {
        String[] p = segments(call);
        String name = call.form.getOrDefault("name", "").trim();
        synchronized (web.state()) {
            JsonObject cam = p.length < 2 ? null : ownCamera(call, p[1]);
            if (cam == null || name.isEmpty())
                return "0";
            cam.addProperty("cname", name);
        }
        return "1";
    }

    /**
     * communication_alertype/<uid>/<cid> (form data: the alert settings as a JSON object): each of
     * its names kept as the camera's config value; res 1, or res 0 for a camera the session does not
     * own or data that is not a JSON object.
     */
    private Object alertSetting(WebStandIn.Call call) {
        String[] p = segments(call);
        JsonObject r = new JsonObject();
        JsonObject data;
        try {
            data = JsonParser.parseString(call.form.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            data = null;
        }
        synchronized (web.state()) {
            if (p.length < 2 || ownCamera(call, p[1]) == null || data == null) {
                r.addProperty("res", 0);
                return r;
            }
        }
        CameraEndpoints cams = CameraEndpoints.of(web);
        for (Map.Entry<String, JsonElement> e : data.entrySet())
            cams.setConfig(p[1], e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        r.addProperty("res", 1);
        return r;
    }

    private static JsonObject result(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", value);
        return r;
    }

    private static boolean newerFirmware(JsonObject cam) {
        return cam.has("latest_version") && cam.get("latest_version").getAsDouble() > cam.get("version").getAsDouble();
    }

    /**
     * send_upgrade_request_to_camera/<uid>/<cid>: result 1 once the camera starts to upgrade; result
     * 0 for a camera the session does not own, one off the network or one with no newer firmware.
     */
    private Object upgrade(WebStandIn.Call call) {
        String[] p = segments(call);
        synchronized (web.state()) {
            JsonObject cam = p.length < 2 ? null : ownCamera(call, p[1]);
            if (cam == null || cam.get("alive").getAsInt() != 1 || !newerFirmware(cam))
                return result(0);
        }
        synchronized (this) {
            upgrades.put(p[1], System.currentTimeMillis());
        }
        return result(1);
    }

    /**
     * return_step/<uid>/<cid>: {"progress": step} of the camera's upgrade, a step each STEP_SECONDS,
     * then 100 with the camera on its newest firmware; -1 for a camera with no upgrade asked.
     */
    private Object upgradeStep(WebStandIn.Call call) {
        String[] p = segments(call);
        JsonObject r = new JsonObject();
        Long started;
        synchronized (this) {
            started = p.length < 2 ? null : upgrades.get(p[1]);
        }
        if (started == null) {
            r.addProperty("progress", -1);
            return r;
        }
        int step = (int) ((System.currentTimeMillis() - started) / 1000 / STEP_SECONDS);
        if (step < STEPS.length) {
            r.addProperty("progress", STEPS[step]);
            return r;
        }
        synchronized (web.state()) {
            JsonObject cam = web.state().camera(p[1]);
            if (cam != null && newerFirmware(cam))
                cam.add("version", cam.get("latest_version"));
        }
        r.addProperty("progress", 100);
        return r;
    }

    /**
     * turn_fw_alert_off/<uid>/<cid>: the camera no longer reminds of new firmware (its alertuser 0);
     * "1", or "0" for a camera the session does not own (a text reply, as setNoReminder takes it).
     */
    private Object noReminder(WebStandIn.Call call) {
        String[] p = segments(call);
        synchronized (web.state()) {
            JsonObject cam = p.length < 2 ? null : ownCamera(call, p[1]);
            if (cam == null)
                return "0";
            cam.addProperty("alertuser", 0);
        }
        return "1";
    }

    /**
     * update_schedule_mobile/<cid>, update_alert_schedule_mobile/<cid> (form: schedule_<day> or
     * alert_<day> = "HHMM-HHMM,", or empty for a day with no window): each day's window kept, as
     * sent, in the camera's settings that getCameraConfig serves (LiveEndpoints, where the seed's
     * days with no window are empty); "success", or "failed" for a camera the session does not own.
     */
    private Object schedule(WebStandIn.Call call) {
        String[] p = segments(call);
        synchronized (web.state()) {
            if (p.length < 1 || ownCamera(call, p[0]) == null)
                return "failed";
        }
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = live.settings(p[0]);
            for (Map.Entry<String, String> e : call.form.entrySet())
                if (e.getKey().startsWith("schedule_") || e.getKey().startsWith("alert_"))
                    settings.addProperty(e.getKey(), e.getValue());
        }
        return "success";
    }

    /**
     * control/siren (form uid, sn, the events 1/0, sustain, volume): kept as the camera's siren
     * config; res 1, or res 0 for a serial that is not one of the session account's cameras.
     */
    private Object siren(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject cam = uid == null ? null : CameraEndpoints.of(web).cameraBySn(uid, call.form.getOrDefault("sn", ""));
        JsonObject r = new JsonObject();
        if (cam == null) {
            r.addProperty("res", 0);
            return r;
        }
        String cid = cam.get("cid").getAsString();
        JsonObject events = new JsonObject();
        for (String e : new String[] {"audio", "motion", "temperature", "humidity", "brightness", "human_tracking", "pet_tracking", "edge_human", "edge_fall", "dz"})
            events.addProperty(e, "1".equals(call.form.get(e)) ? 1 : 0);
        CameraEndpoints.of(web).setConfig(cid, "siren", events.toString());
        CameraEndpoints.of(web).setConfig(cid, "sustain", call.form.getOrDefault("sustain", "0"));
        CameraEndpoints.of(web).setConfig(cid, "volume", call.form.getOrDefault("volume", "0"));
        r.addProperty("res", 1);
        return r;
    }

    /**
     * meters (form uid, sn): {"chart": the camera's readings, oldest first}; an empty chart for a
     * serial that is not one of the session account's cameras or that has no meters.
     */
    private Object meterChart(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject cam = uid == null ? null : CameraEndpoints.of(web).cameraBySn(uid, call.form.getOrDefault("sn", ""));
        JsonObject r = new JsonObject();
        r.add("chart", cam == null ? new JsonArray() : readings(cam.get("sn").getAsString()));
        return r;
    }
}
