// Part of the stand-in for the app's web service (not app code): the endpoints of the alert jobs:
// the alert settings (setCameraAlertSettingV2), the alert e-mail list, the motion mask, the
// activity zones and the dangerous zone, answered from in-memory state in the JSON shapes the
// app's callers parse. What they set is kept in the camera's settings that getCameraConfig serves
// (LiveEndpoints.settings): the alert names of the settings, "alert_email" with "inform" ("1" sends,
// "0" suspended) beside it, "vmd_mask" with "vmd_mask_config" or "vmd_mask_regions", and "dz_onoff",
// "dz_point", "dz_region". A battery camera that sleeps until woken (CameraEndpoints) takes no
// alert settings before a wake-up. The zone screens draw over the camera's "img" (WebStandIn's
// snapshot). The activity zones (update_vmd_mask_v2, a JSON body over HTTPS: HttpsStandIn) start
// from stubs/host/seed-alerts.json, which also gives the cameras of the mask and zone editors and
// of the fall alert no other seed camera opens, added to their account by addSeedCameras.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Pattern;

public final class AlertEndpoints {
    /** What the stand-in takes as an e-mail address. */
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final WebStandIn web;

    private AlertEndpoints(WebStandIn web) {
        this.web = web;
    }

    static void register(WebStandIn web) {
        AlertEndpoints area = new AlertEndpoints(web);
        // Paths as TestAPI names them; the callers pass <uid>/<cid>.
        web.on("camera_status/communication_alertype_v2", area::alertSettings); // setCameraAlertSettingV2 (/uid/cid, data)
        web.on("setting/update_vmd_mask", area::motionMask);                     // setMotionMask (/uid/cid, vmd_mask, vmd_mask_config)
        web.on("camera_status/alert_emailist", area::emailList);                 // getAlertEmailList (/uid/cid)
        web.on("camera_status/alert_append_mobile", area::addEmail);             // addAlertEmail (/uid/cid, email)
        web.on("camera_status/removemail_mobile", area::removeEmail);            // delAlertEmail (/uid/cid, email)
        web.on("camera_status/email_suspend_mobile", area::suspendEmail);        // suspendAlertEmail (/uid/cid, email)
        web.on("camera_status/dangerous_zone", area::dangerousZone);             // setDangerousZone (sn, dz_onoff, dz_point, dz_region)
        web.on("setting/update_vmd_mask_v2", area::activityZones);              // setMotionMask_v2 (JSON: uid, cid, vmd_mask, vmd_mask_regions)
        area.seedZones();
    }

    /** stubs/host/seed-alerts.json. */
    private static JsonObject seed() {
        try {
            return JsonParser.parseString(Files.readString(Paths.get(System.getProperty(
                    "bradetro.web.seed.alerts", "stubs/host/seed-alerts.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the alerts seed", e);
        }
    }

    /** Adds the seed's cameras of the mask and zone editors to their accounts (for the tests that ask). */
    public static void addSeedCameras(WebStandIn web) {
        for (JsonElement e : seed().getAsJsonArray("cameras")) {
            JsonObject cam = e.getAsJsonObject();
            if (web.state().camera(cam.get("cid").getAsString()) == null)
                web.state().cameras(cam.get("uid").getAsString()).add(cam.deepCopy());
        }
    }

    /** The activity zones of seed-alerts.json, laid over the cameras' settings. */
    private void seedZones() {
        JsonObject seed = seed();
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("vmd_mask_regions").entrySet())
                settings(e.getKey()).addProperty("vmd_mask_regions", e.getValue().toString());
        }
    }

    /** A setting of the camera as getCameraConfig serves it, as JSON text, or null (for the tests). */
    public static String setting(WebStandIn web, String cid, String name) {
        String set = CameraEndpoints.of(web).configOf(cid).get(name); // a name setCameraConfigJSON set comes over the defaults
        if (set != null) {
            try {
                return WebState.GSON.toJson(JsonParser.parseString(set));
            } catch (RuntimeException notJson) {
                return WebState.GSON.toJson(new JsonPrimitive(set));
            }
        }
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = live.settings(cid);
            return settings == null || !settings.has(name) ? null : WebState.GSON.toJson(settings.get(name));
        }
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject answer(String name, JsonElement value) {
        JsonObject r = new JsonObject();
        r.add(name, value);
        return r;
    }

    /** The cid of the path's <uid>/<cid> when the session owns that camera, else null. */
    private String ownCid(WebStandIn.Call call) {
        String[] p = call.rest.split("/");
        String uid = web.state().sessionUid(call.session);
        if (uid == null || p.length < 2)
            return null;
        JsonObject cam = web.state().camera(p[1]);
        return cam != null && uid.equals(cam.get("uid").getAsString()) ? p[1] : null;
    }

    /** The camera's settings, as getCameraConfig serves them. */
    private JsonObject settings(String cid) {
        return LiveEndpoints.of(web).settings(cid);
    }

    private static JsonElement value(String text) {
        return text.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(text)) : new JsonPrimitive(text);
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * communication_alertype_v2/<uid>/<cid> (data: the alert names and values): res 1 once kept
     * (the temperature's unit, "c" or "f", also as "unit"'s "temperature", where getCameraConfig
     * serves it), res 0 for a camera the session does not own or a battery camera that was not woken.
     */
    private Object alertSettings(WebStandIn.Call call) {
        String cid = ownCid(call);
        if (cid == null)
            return answer("res", new JsonPrimitive(0));
        CameraEndpoints cams = CameraEndpoints.of(web);
        synchronized (cams) {
            if (cams.asleep(web.state().camera(cid)))
                return answer("res", new JsonPrimitive(0));
        }
        JsonObject data = JsonParser.parseString(call.form.getOrDefault("data", "{}")).getAsJsonObject();
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cid);
            for (String name : data.keySet())
                settings.add(name, data.get(name));
            if (data.has("temperature") && data.getAsJsonObject("temperature").has("unit"))
                settings.getAsJsonObject("unit").add("temperature", data.getAsJsonObject("temperature").get("unit"));
        }
        return answer("res", new JsonPrimitive(1));
    }

    /** update_vmd_mask/<uid>/<cid> (vmd_mask, vmd_mask_config): result "ok" once kept, "fail" otherwise. */
    private Object motionMask(WebStandIn.Call call) {
        String cid = ownCid(call);
        if (cid == null || !call.form.containsKey("vmd_mask"))
            return answer("result", new JsonPrimitive("fail"));
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cid);
            settings.add("vmd_mask", value(call.form.get("vmd_mask")));
            settings.addProperty("vmd_mask_config", call.form.getOrDefault("vmd_mask_config", ""));
        }
        return answer("result", new JsonPrimitive("ok"));
    }

    /**
     * update_vmd_mask_v2 (a JSON body: uid, cid, vmd_mask, vmd_mask_regions): result "ok" once the
     * owner's camera keeps them (vmd_mask_regions as the JSON text getCameraConfig serves), "-1"
     * for another account's camera or a body without regions.
     */
    private Object activityZones(WebStandIn.Call call) {
        JsonObject body;
        try {
            body = JsonParser.parseString(call.body).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return answer("result", new JsonPrimitive("-1"));
        }
        JsonObject cam = body.has("cid") ? web.state().camera(body.get("cid").getAsString()) : null;
        if (cam == null || !body.has("uid") || !cam.get("uid").getAsString().equals(body.get("uid").getAsString())
                || !body.has("vmd_mask_regions"))
            return answer("result", new JsonPrimitive("-1"));
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cam.get("cid").getAsString());
            settings.add("vmd_mask", value(body.has("vmd_mask") ? body.get("vmd_mask").getAsString() : "0"));
            settings.addProperty("vmd_mask_regions", body.get("vmd_mask_regions").toString());
        }
        return answer("result", new JsonPrimitive("ok"));
    }

    /** The "inform" beside each address: "1" sends alerts to it, "0" is suspended (missing: "1"). */
    private static JsonArray inform(JsonObject settings) {
        JsonArray emails = settings.getAsJsonArray("alert_email"), inform = settings.getAsJsonArray("inform");
        while (inform.size() < emails.size())
            inform.add("1");
        return inform;
    }

    /** alert_emailist/<uid>/<cid>: [{alert_email, inform}], empty for a camera the session does not own. */
    private Object emailList(WebStandIn.Call call) {
        String cid = ownCid(call);
        JsonArray list = new JsonArray();
        if (cid == null)
            return list;
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cid);
            JsonArray emails = settings.getAsJsonArray("alert_email"), inform = inform(settings);
            for (int i = 0; i < emails.size(); i++) {
                JsonObject item = new JsonObject();
                item.add("alert_email", emails.get(i));
                item.addProperty("inform", inform.get(i).getAsString());
                list.add(item);
            }
        }
        return list;
    }

    private int indexOf(JsonArray emails, String email) {
        for (int i = 0; i < emails.size(); i++)
            if (emails.get(i).getAsString().equalsIgnoreCase(email))
                return i;
        return -1;
    }

    /** alert_append_mobile/<uid>/<cid> (email): res 1 once on the list (and the Video AI kinds' lists); res 0 for no address, one listed, or a camera not owned. */
    private Object addEmail(WebStandIn.Call call) {
        String cid = ownCid(call), email = call.form.getOrDefault("email", "").trim();
        if (cid == null || !EMAIL.matcher(email).matches())
            return answer("res", new JsonPrimitive(0));
        boolean ai = VcaEndpoints.of(web).addEmail(cid, email); // the Video AI kinds' lists
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cid);
            JsonArray emails = settings.getAsJsonArray("alert_email"), inform = inform(settings);
            if (indexOf(emails, email) >= 0)
                return answer("res", new JsonPrimitive(ai ? 1 : 0));
            emails.add(email);
            inform.add("1");
        }
        return answer("res", new JsonPrimitive(1));
    }

    /** removemail_mobile/<uid>/<cid> (email): res 1 once off the list (and the Video AI kinds' lists), res 0 for one not listed. */
    private Object removeEmail(WebStandIn.Call call) {
        String cid = ownCid(call);
        if (cid == null)
            return answer("res", new JsonPrimitive(0));
        boolean ai = VcaEndpoints.of(web).removeEmail(cid, call.form.getOrDefault("email", "")); // the Video AI kinds' lists
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cid);
            JsonArray emails = settings.getAsJsonArray("alert_email"), inform = inform(settings);
            int i = indexOf(emails, call.form.getOrDefault("email", ""));
            if (i < 0)
                return answer("res", new JsonPrimitive(ai ? 1 : 0));
            emails.remove(i);
            inform.remove(i);
        }
        return answer("res", new JsonPrimitive(1));
    }

    /** email_suspend_mobile/<uid>/<cid> (email): suspends a listed address that gets alerts, resumes a suspended one. */
    private Object suspendEmail(WebStandIn.Call call) {
        String cid = ownCid(call);
        if (cid == null)
            return answer("res", new JsonPrimitive(0));
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cid);
            JsonArray inform = inform(settings);
            int i = indexOf(settings.getAsJsonArray("alert_email"), call.form.getOrDefault("email", ""));
            if (i < 0)
                return answer("res", new JsonPrimitive(0));
            String now = "1".equals(inform.get(i).getAsString()) ? "0" : "1";
            inform.set(i, new JsonPrimitive(now));
            JsonObject r = answer("res", new JsonPrimitive(1));
            r.addProperty("inform", now);
            return r;
        }
    }

    /** dangerous_zone (sn, dz_onoff, dz_point, dz_region): res "1" once kept for the session's camera with that serial, "0" otherwise. */
    private Object dangerousZone(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject cam = uid == null ? null : CameraEndpoints.of(web).cameraBySn(uid, call.form.getOrDefault("sn", ""));
        if (cam == null)
            return answer("res", new JsonPrimitive("0"));
        LiveEndpoints live = LiveEndpoints.of(web);
        synchronized (live) {
            JsonObject settings = settings(cam.get("cid").getAsString());
            settings.add("dz_onoff", value(call.form.getOrDefault("dz_onoff", "0")));
            settings.addProperty("dz_point", call.form.getOrDefault("dz_point", ""));
            settings.addProperty("dz_region", call.form.getOrDefault("dz_region", ""));
        }
        return answer("res", new JsonPrimitive("1"));
    }
}
