// Part of the stand-in for the app's web service (not app code): the endpoints of the Video AI jobs:
// each camera's AI kinds and their settings, saved faces, the baby face-cover setup and the upgrade
// link, answered from in-memory state in the JSON shapes the app's callers parse.
// The AI kinds of each camera (by cid, one object per plan id "pid", keys as vca_stat gives them)
// come from stubs/host/seed-vca.json; vca_communicate (CameraEndpoints) sets one key of one kind
// here through set(); an alert e-mail added or removed (AlertEndpoints) goes on or off each kind's
// "alert_email" list, with its "inform" flag beside it. Saved faces are kept per camera with their names and alert flags, and get a
// plain picture served under camera_status/face_image. The face-cover setup of a camera (by serial)
// moves as the camera would: baby_function "face" starts the face mode, "anamoly-test" tries a
// scale and angle (a face event follows), "anamoly" keeps them and marks the setup finished; the
// video server's face events (v1/event/<uid>/<sn>/face) wait up to their timeout for the next one.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class VcaEndpoints {
    private static final Map<WebStandIn, VcaEndpoints> AREAS = new WeakHashMap<>();

    private final WebStandIn web;
    /** cid to pid to the kind's settings, in vca_stat's shape. */
    private final Map<String, Map<String, JsonObject>> kinds = new LinkedHashMap<>();
    /** cid to its saved faces: imageid, name, alert, imgurl. */
    private final Map<String, List<JsonObject>> faces = new HashMap<>();
    /** sn to its face-cover setup: mode, scale, angle and the face events not yet fetched. */
    private final Map<String, JsonObject> cover = new HashMap<>();
    private final Map<String, List<JsonObject>> faceEvents = new HashMap<>();
    private final List<String> fallRefreshes = new ArrayList<>();
    /** The AI plans chosen for purchase (upgrade id to uid, pid_new, cid, name), none of them paid. */
    private final Map<String, JsonObject> chosen = new LinkedHashMap<>();
    private int nextImageId = 100;

    private VcaEndpoints(WebStandIn web) {
        this.web = web;
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed.vca",
                    "stubs/host/seed-vca.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject defaults = seed.getAsJsonObject("defaults");
            for (Map.Entry<String, JsonElement> cam : seed.getAsJsonObject("cameras").entrySet()) {
                Map<String, JsonObject> byPid = new LinkedHashMap<>();
                for (JsonElement e : cam.getValue().getAsJsonObject().getAsJsonArray("kinds")) {
                    JsonObject kind = defaults.deepCopy();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
                        kind.add(f.getKey(), f.getValue());
                    byPid.put(kind.get("pid").getAsString(), kind);
                }
                kinds.put(cam.getKey(), byPid);
                List<JsonObject> saved = new ArrayList<>();
                JsonArray seeded = cam.getValue().getAsJsonObject().getAsJsonArray("faces");
                if (seeded != null)
                    for (JsonElement f : seeded)
                        saved.add(f.getAsJsonObject().deepCopy());
                faces.put(cam.getKey(), saved);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the Video AI seed", e);
        }
    }

    static void register(WebStandIn web) {
        VcaEndpoints area = new VcaEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("camera_status/vca_stat", area::vcaStat);                                   // getVcaState (/uid/cid)
        web.on("camera_status/vca_communicate_face_alert", area::faceAlert);              // setVcaCommunicateFaceAlert
        web.on("camera_status/vca_communicate_schedule", area::schedule);                 // setVcaScheudle
        web.on("camera_status/vca_email_suspend_mobile", area::emailSuspend);             // setVcaEmailSuspend
        web.on("camera_status/fall_refresher", area::fallRefresh);                        // setVcaFallRefresh
        web.on("camera_status/get_saved_face_foto_info", area::savedFaces);               // getVcaSavedFace
        web.on("camera_status/update_member_name_by_image_id", area::renameFace);         // editFaceName
        web.on("camera_status/remove_image", area::removeFaces);                          // deleteSavedFace (JSON body)
        web.on("camera_status/face_image", area::faceImage);                              // a saved face's imgurl
        web.on("camera_status/new_face", area::newFace);                                  // newFace (?uid&cid, multipart "image", over HTTPS)
        web.on("camera_status/baby_function", area::babyFunction);                        // babyFaceDetectionStart/Test/Save
        web.on("v1/event", area::faceEvent);                                              // babyFaceEvent (/uid/sn/face)
        web.on("upgrade/vca_plan_chosen", area::planChosen);                              // getVcaUpgradeLink
    }

    public static VcaEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    // ------------------------------------------------------------------ state for the tests and CameraEndpoints

    /** A copy of the camera's AI kind (by pid), or null. */
    public synchronized JsonObject kind(String cid, String pid) {
        JsonObject k = kinds.getOrDefault(cid, Map.of()).get(pid);
        return k == null ? null : k.deepCopy();
    }

    /** The camera's saved faces (copies). */
    public synchronized List<JsonObject> faces(String cid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : faces.getOrDefault(cid, List.of()))
            list.add(f.deepCopy());
        return list;
    }

    /** The face-cover setup of the camera (serial), or null. */
    public synchronized JsonObject cover(String sn) {
        JsonObject c = cover.get(sn);
        return c == null ? null : c.deepCopy();
    }

    /** The AI plans chosen for purchase, by upgrade id: each unpaid (the billing stand-in takes no payment). */
    public synchronized Map<String, JsonObject> chosenPlans() {
        return new LinkedHashMap<>(chosen);
    }

    /** The cids that asked for a fall refresh, oldest first. */
    public synchronized List<String> fallRefreshes() {
        return new ArrayList<>(fallRefreshes);
    }

    /** vca_communicate: one key of one AI kind of the camera (numbers kept as numbers). */
    synchronized void set(String cid, String pid, String target, String value) {
        JsonObject k = kinds.getOrDefault(cid, Map.of()).get(pid);
        if (k == null)
            return;
        JsonElement old = k.get(target);
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            try {
                k.addProperty(target, Integer.parseInt(value));
                return;
            } catch (NumberFormatException e) {
                // not a number: kept as text below
            }
        }
        k.addProperty(target, value);
    }

    /**
     * alert_append_mobile (AlertEndpoints): the camera's AI kinds take the address the camera's
     * alert list takes, each kind sending to it ("inform" "1") until suspended for that kind; true
     * when a kind's list changed.
     */
    synchronized boolean addEmail(String cid, String email) {
        boolean added = false;
        for (JsonObject k : kinds.getOrDefault(cid, Map.of()).values()) {
            JsonArray mails = k.getAsJsonArray("alert_email"), inform = k.getAsJsonArray("inform");
            if (indexOf(mails, email) < 0) {
                mails.add(email);
                inform.add("1");
                added = true;
            }
        }
        return added;
    }

    /** removemail_mobile (AlertEndpoints): the address comes off each AI kind's list too; true when one held it. */
    synchronized boolean removeEmail(String cid, String email) {
        boolean removed = false;
        for (JsonObject k : kinds.getOrDefault(cid, Map.of()).values()) {
            JsonArray mails = k.getAsJsonArray("alert_email"), inform = k.getAsJsonArray("inform");
            int i = indexOf(mails, email);
            if (i >= 0) {
                mails.remove(i);
                if (i < inform.size())
                    inform.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static int indexOf(JsonArray mails, String email) {
        for (int i = 0; i < mails.size(); i++)
            if (mails.get(i).getAsString().equalsIgnoreCase(email))
                return i;
        return -1;
    }

    // ------------------------------------------------------------------ endpoints

    private static JsonObject result(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", value);
        return r;
    }

    private static JsonObject res(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("res", value);
        return r;
    }

    /** The session account's own camera with this cid (or serial), or null. */
    private JsonObject ownCamera(WebStandIn.Call call, String id) {
        String uid = web.state().sessionUid(call.session);
        if (uid == null)
            return null;
        synchronized (web.state()) {
            for (JsonElement e : web.state().cameras(uid)) {
                JsonObject cam = e.getAsJsonObject();
                if (id.equals(cam.get("cid").getAsString()) || id.equals(cam.get("sn").getAsString()))
                    return cam;
            }
        }
        return null;
    }

    /** vca_stat/<uid>/<cid>: the camera's AI kinds; an empty list for a camera with none or not the session's. */
    private Object vcaStat(WebStandIn.Call call) {
        String[] p = call.rest.split("/");
        JsonArray list = new JsonArray();
        if (p.length < 2 || ownCamera(call, p[1]) == null)
            return list;
        synchronized (this) {
            for (JsonObject k : kinds.getOrDefault(p[1], Map.of()).values())
                list.add(k.deepCopy());
        }
        return list;
    }

    /** vca_communicate_face_alert (uid, cid, pid, imageid, value): the saved face's alert flag. */
    private Object faceAlert(WebStandIn.Call call) {
        return setFace(call, "alert", call.form.getOrDefault("value", "0"));
    }

    /** The camera's saved face named by the form's imageid given this field: result 1, or 0 for no such face. */
    private Object setFace(WebStandIn.Call call, String field, String value) {
        String cid = call.form.getOrDefault("cid", "");
        if (ownCamera(call, cid) == null)
            return result(0);
        synchronized (this) {
            for (JsonObject f : faces.getOrDefault(cid, List.of()))
                if (f.get("imageid").getAsString().equals(call.form.get("imageid"))) {
                    f.addProperty(field, value);
                    return result(1);
                }
        }
        return result(0);
    }

    /** vca_communicate_schedule (uid, cid, pid, then vca_schedule_<day> = "hhmm-hhmm" or ""): the kind's week. */
    private Object schedule(WebStandIn.Call call) {
        String cid = call.form.getOrDefault("cid", ""), pid = call.form.getOrDefault("pid", "");
        if (ownCamera(call, cid) == null || kind(cid, pid) == null)
            return result(0);
        for (Map.Entry<String, String> f : call.form.entrySet())
            if (f.getKey().startsWith("vca_schedule_"))
                set(cid, pid, f.getKey(), f.getValue());
        return result(1);
    }

    /** vca_email_suspend_mobile (sn: the camera's serial, pid, email, enable): the address's "inform" flag for that kind. */
    private Object emailSuspend(WebStandIn.Call call) {
        JsonObject cam = ownCamera(call, call.form.getOrDefault("sn", ""));
        if (cam == null)
            return result(0);
        synchronized (this) {
            JsonObject k = kinds.getOrDefault(cam.get("cid").getAsString(), Map.of()).get(call.form.getOrDefault("pid", ""));
            if (k == null)
                return result(0);
            JsonArray mails = k.getAsJsonArray("alert_email"), inform = k.getAsJsonArray("inform");
            for (int i = 0; i < mails.size(); i++)
                if (mails.get(i).getAsString().equals(call.form.get("email"))) {
                    inform.set(i, new com.google.gson.JsonPrimitive(call.form.getOrDefault("enable", "0")));
                    return result(1);
                }
        }
        return result(0);
    }

    /** fall_refresher (uid, cid): res 1 once an online camera (alive 1) with fall detection on takes it, res 0 otherwise. */
    private Object fallRefresh(WebStandIn.Call call) {
        String cid = call.form.getOrDefault("cid", "");
        JsonObject fall = kind(cid, "15"), cam = ownCamera(call, cid);
        if (cam == null || cam.get("alive").getAsInt() != 1 || fall == null || fall.get("enable").getAsInt() != 1)
            return res(0);
        synchronized (this) {
            fallRefreshes.add(cid);
        }
        return res(1);
    }

    /** get_saved_face_foto_info (uid, cid): the face kind's two switches and the saved faces. */
    private Object savedFaces(WebStandIn.Call call) {
        String cid = call.form.getOrDefault("cid", "");
        JsonObject r = new JsonObject();
        if (ownCamera(call, cid) == null) {
            r.addProperty("result", 0);
            return r;
        }
        JsonObject face = kind(cid, "17");
        r.addProperty("strange_face", face == null ? 0 : face.get("strange_face").getAsInt());
        r.addProperty("saved_face", face == null ? 0 : face.get("saved_face").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject f : faces(cid)) {
            f.addProperty("imgurl", web.url() + "/camera_status/face_image?imageid=" + f.get("imageid").getAsString());
            list.add(f);
        }
        r.add("saved_face_img", list);
        return r;
    }

    /** update_member_name_by_image_id (uid, cid, imageid, name): result 1 once renamed, 0 for no such face. */
    private Object renameFace(WebStandIn.Call call) {
        return setFace(call, "name", call.form.getOrDefault("name", ""));
    }

    /** remove_image ({"imageid": [ids], "uid", "cid"} as the body): result 1 with the faces removed. */
    private Object removeFaces(WebStandIn.Call call) {
        JsonObject body;
        try {
            body = JsonParser.parseString(call.body).getAsJsonObject();
        } catch (RuntimeException e) {
            return result(0);
        }
        String cid = body.has("cid") ? body.get("cid").getAsString() : "";
        if (ownCamera(call, cid) == null || !body.has("imageid"))
            return result(0);
        List<String> ids = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray("imageid"))
            ids.add(id.getAsString());
        synchronized (this) {
            faces.getOrDefault(cid, new ArrayList<>()).removeIf(f -> ids.contains(f.get("imageid").getAsString()));
        }
        return result(1);
    }

    /**
     * new_face?uid=..&cid=.. (a multipart body with the picture as "image"; no session, as the
     * call's HttpsURLConnection carries none): res 1 and the new face's imageid once the camera of
     * that account keeps it (no name yet, alert off); res -1 for a body without a picture, res 0
     * for another account's camera.
     */
    private Object newFace(WebStandIn.Call call) {
        JsonObject cam = web.state().camera(call.form.getOrDefault("cid", ""));
        if (cam == null || !cam.get("uid").getAsString().equals(call.form.get("uid")))
            return res(0);
        int part = call.body.indexOf("name=\"image\"");
        int data = part < 0 ? -1 : call.body.indexOf("\r\n\r\n", part);
        if (data < 0 || call.body.indexOf("\r\n--", data + 4) <= data + 4)
            return res(-1);
        JsonObject face = new JsonObject();
        synchronized (this) {
            face.addProperty("imageid", String.valueOf(nextImageId++));
            face.addProperty("name", "");
            face.addProperty("alert", "0");
            faces.computeIfAbsent(cam.get("cid").getAsString(), k -> new ArrayList<>()).add(face);
        }
        JsonObject r = res(1);
        r.add("imageid", face.get("imageid"));
        return r;
    }

    /** face_image?imageid=..: a plain picture of the saved face, one colour from its id. */
    private Object faceImage(WebStandIn.Call call) throws IOException {
        return WebStandIn.png(120, 120, 0x806040 ^ (call.form.getOrDefault("imageid", "").hashCode() & 0x3f3f3f));
    }

    /**
     * baby_function (sn, type: "face", "anamoly-test" or "anamoly", scale, angle): res 1 once the
     * camera takes the step; res 0 for a camera not the session's, or a test or save before the
     * face mode was started.
     */
    private Object babyFunction(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", ""), type = call.form.getOrDefault("type", "");
        JsonObject cam = ownCamera(call, sn);
        if (cam == null)
            return res(0);
        synchronized (this) {
            JsonObject c = cover.computeIfAbsent(sn, k -> new JsonObject());
            if ("face".equals(type)) {
                c.addProperty("mode", "face");
                faceEvent(sn, "start");
                return res(1);
            }
            if (!c.has("mode"))
                return res(0);
            c.addProperty("scale", call.form.getOrDefault("scale", ""));
            c.addProperty("angle", call.form.getOrDefault("angle", ""));
            if ("anamoly-test".equals(type)) {
                c.addProperty("tests", c.has("tests") ? c.get("tests").getAsInt() + 1 : 1);
                faceEvent(sn, "test");
                return res(1);
            }
            if ("anamoly".equals(type)) {
                c.addProperty("mode", "saved");
                String cid = cam.get("cid").getAsString();
                set(cid, "23", "finished", "1");
                set(cid, "23", "scale", c.get("scale").getAsString());
                set(cid, "23", "angle", c.get("angle").getAsString());
                synchronized (web.state()) {
                    cam.addProperty("finished", 1);
                }
                return res(1);
            }
        }
        return res(0);
    }

    private void faceEvent(String sn, String what) {
        JsonObject e = new JsonObject();
        e.addProperty("sn", sn);
        e.addProperty("event", "face");
        e.addProperty("step", what);
        e.addProperty("time", System.currentTimeMillis() / 1000);
        faceEvents.computeIfAbsent(sn, k -> new ArrayList<>()).add(e);
        notifyAll();
    }

    /**
     * v1/event/<uid>/<sn>/face?timeout=<s>: the camera's next face event, waiting for one up to the
     * timeout; then {"event": "none"}.
     */
    private Object faceEvent(WebStandIn.Call call) throws IOException {
        String[] p = call.rest.split("/");
        String sn = p.length > 1 ? p[1] : "";
        long until = System.currentTimeMillis() + 1000L * Math.min(parse(call.form.get("timeout"), 10), 10);
        synchronized (this) {
            try {
                while (faceEvents.getOrDefault(sn, List.of()).isEmpty() && System.currentTimeMillis() < until)
                    wait(Math.max(1, until - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            List<JsonObject> queue = faceEvents.getOrDefault(sn, new ArrayList<>());
            if (!queue.isEmpty())
                return queue.remove(0);
        }
        JsonObject none = new JsonObject();
        none.addProperty("event", "none");
        return none;
    }

    /**
     * vca_plan_chosen (pid_new, bill_type, uid, cid: the camera's cid or serial, name): the id of the
     * upgrade page for this choice (text), which stays unpaid; "0" when not logged in as uid.
     */
    private Object planChosen(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        if (uid == null || !uid.equals(call.form.get("uid")))
            return "0";
        JsonObject choice = new JsonObject();
        for (String k : new String[] {"uid", "pid_new", "cid", "name"})
            choice.addProperty(k, call.form.getOrDefault(k, ""));
        choice.addProperty("paid", 0);
        synchronized (this) {
            String id = "u" + (chosen.size() + 1);
            chosen.put(id, choice);
            return id;
        }
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
