// Part of the stand-in for the app's web service (not app code): the endpoints of the add-camera and
// change-Wi-Fi jobs (AddCameraApi), answered from in-memory state in the JSON shapes its callers parse.
// The cameras of stubs/host/seed-addcam.json are known here by serial with their owner; a camera
// that joins a home network (CameraApStandIn, after the app gave it one) reports itself online with
// the account it was given; a wired one reports itself with no account and is paired by serial (a
// base station brings its cameras along, and lists them); one set up over Bluetooth (BleCameraStandIn)
// reports itself with no account and is paired by the first pair check. The pair check, the setup
// live address, the peer-to-peer id and the video server's address answer from that; registering (setup/personalise_mobile, or
// setup/personalise_basestation_all_camera for a base station's cameras) adds an online camera of the
// session's account to its cameras with its name and time zone, which the camera list (myspotcam_json) then shows.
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
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class SetupEndpoints {
    private static final Map<WebStandIn, SetupEndpoints> AREAS = new WeakHashMap<>();

    private final WebStandIn web;
    final JsonObject seed;
    /** Serial to the uid a camera was set up for, once it is online on a home network. */
    private final Map<String, String> online = new HashMap<>();
    private int nextCid = 30001;

    private SetupEndpoints(WebStandIn web) {
        this.web = web;
        try {
            seed = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed.addcam",
                    "stubs/host/seed-addcam.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the add-camera seed", e);
        }
    }

    static void register(WebStandIn web) {
        SetupEndpoints area = new SetupEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as AddCameraApi names them.
        web.on("account/check_camera_sn_uid_pair", area::pair);          // checkCameraSnUidPair
        web.on("command_sending/setup_live_lib_v2", area::setupLive);     // getSetupLiveUrl (/sn?uid=)
        web.on("command_sending/p2p_live", area::p2pLive);                // getP2PLiveUrl
        web.on("account/check_solo_camera_insertion", area::insertion);   // checkSoloInsertion
        web.on("setup/personalise_mobile", area::personalise);           // registerCamera
        web.on("setup/personalise_basestation_all_camera", area::personaliseAll); // TestAPI.setBSCamNameAndTimezone (a JSON body)
        web.on("account/solopro_uid_sn_pair_check", area::wiredPair);     // TestAPI.checkSoloProPair (/uid/sn)
        web.on("camera_status/get_info_from_base_station_sn", area::baseStation); // TestAPI.getInfoFromBaseStation
        web.on("camera_status/get_sn_operation_info", area::operationInfo); // TestAPI.getCameraVSHostAndToken
    }

    public static SetupEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** A camera of the seed by serial, or null. */
    JsonObject seedCamera(String sn) {
        for (JsonElement e : seed.getAsJsonArray("cameras"))
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn))
                return e.getAsJsonObject();
        return null;
    }

    /**
     * A camera on the network without an owner (wired, uid "") is paired with the account: res 1;
     * one of the seed not on the network yet: res 0; a serial the service does not know or a camera
     * of another account: res -3.
     */
    private Object wiredPair(WebStandIn.Call call) {
        String[] parts = call.rest.split("/");
        String uid = parts[0], sn = parts.length > 1 ? parts[1] : "";
        JsonObject r = new JsonObject();
        synchronized (this) {
            String owner = online.get(sn);
            if (seedCamera(sn) == null || (owner != null && !owner.isEmpty() && !owner.equals(uid)))
                r.addProperty("res", -3);
            else if (owner == null)
                r.addProperty("res", 0);
            else {
                online.put(sn, uid);
                // a base station's cameras (gwsn) are on the network through it, for its account
                for (JsonElement e : seed.getAsJsonArray("cameras"))
                    if (sn.equals(e.getAsJsonObject().has("gwsn") ? e.getAsJsonObject().get("gwsn").getAsString() : null))
                        online.put(e.getAsJsonObject().get("sn").getAsString(), uid);
                r.addProperty("res", 1);
            }
        }
        return r;
    }

    /** The base station (gwsn) and its cameras, each with its serial, alive 1 once on the network, its picture and name. */
    private Object baseStation(WebStandIn.Call call) {
        String gwsn = call.form.getOrDefault("gwsn", "");
        JsonArray r = new JsonArray();
        synchronized (this) {
            for (JsonElement e : seed.getAsJsonArray("cameras")) {
                JsonObject cam = e.getAsJsonObject();
                String sn = cam.get("sn").getAsString();
                if (sn.equals(gwsn) || (cam.has("gwsn") && cam.get("gwsn").getAsString().equals(gwsn))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("sn", sn);
                    o.addProperty("alive", online.containsKey(sn) ? 1 : 0);
                    o.addProperty("img", web.url() + "/snapshot?cid=" + sn);
                    o.addProperty("name", sn); // no name given yet: its serial
                    r.add(o);
                }
            }
        }
        return r;
    }

    /** The camera reached a home network and reports itself to the service for uid ("" for none yet). */
    public synchronized void online(String sn, String uid) {
        online.put(sn, uid);
    }

    /** result 1: the camera is online for uid (or for no account, which pairs it with uid); 0: not yet; -1: no such serial; -2: no such account; -3: online for another. */
    private Object pair(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", ""), uid = call.form.getOrDefault("uid", "");
        JsonObject r = new JsonObject();
        synchronized (this) {
            if (seedCamera(sn) == null && web.state().camera(sn) == null && !online.containsKey(sn))
                r.addProperty("result", -1);
            else if (web.state().account(uid) == null)
                r.addProperty("result", -2);
            else if (!online.containsKey(sn))
                r.addProperty("result", 0);
            else if (online.get(sn).isEmpty() && online.put(sn, uid) != null)
                r.addProperty("result", 1); // online with no account yet (set up over Bluetooth): it pairs with this one
            else if (online.get(sn).equals(uid))
                r.addProperty("result", 1);
            else {
                r.addProperty("result", -3);
                r.addProperty("prev_uid", online.get(sn));
            }
        }
        return r;
    }

    /** The setup stream of an online camera as "server|path" (the app joins the two), or nothing. */
    private Object setupLive(WebStandIn.Call call) {
        String sn = call.rest;
        synchronized (this) {
            if (!online.containsKey(sn) || !online.get(sn).equals(call.form.get("uid")))
                return "";
        }
        return "rtmp://127.0.0.1/setup/|" + sn;
    }

    /** Whether the camera is online for uid (paired with its account). */
    synchronized boolean onlineFor(String sn, String uid) {
        return uid.equals(online.get(sn));
    }

    /**
     * The video server (vshost, serv_id) and the camera's token (itoken) of an online camera, as a
     * registered one has them; nulls for a camera not online.
     */
    private Object operationInfo(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        JsonObject r = new JsonObject();
        JsonObject fields = seed.getAsJsonObject("new_camera");
        synchronized (this) {
            if (!online.containsKey(sn)) {
                r.add("itoken", com.google.gson.JsonNull.INSTANCE);
                r.add("vshost", com.google.gson.JsonNull.INSTANCE);
                return r;
            }
        }
        r.addProperty("itoken", "itoken-" + sn);
        r.add("vshost", fields.get("vshost"));
        r.add("serv_id", fields.get("serv_id"));
        return r;
    }

    /** res 1 with the camera's peer-to-peer id once it is online for uid, else res 0. */
    private Object p2pLive(WebStandIn.Call call) {
        String sn = call.form.getOrDefault("sn", "");
        JsonObject r = new JsonObject();
        JsonObject cam = seedCamera(sn);
        synchronized (this) {
            boolean on = cam != null && call.form.getOrDefault("uid", "").equals(online.get(sn));
            r.addProperty("res", on ? 1 : 0);
            if (on)
                r.addProperty("tutk_uid", cam.get("tutk_uid").getAsString());
        }
        return r;
    }

    private Object insertion(WebStandIn.Call call) {
        JsonObject r = new JsonObject();
        r.addProperty("result", 1);
        return r;
    }

    /**
     * Adds the online camera (sn) to the session account's cameras under its name and time zone (the
     * index in the zone list), or renames it when it is there: result 1. A camera not online for the
     * account gives result 3 (the app's failure).
     */
    private Object personalise(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        String sn = call.form.getOrDefault("sn", "");
        JsonObject r = new JsonObject();
        synchronized (this) {
            if (uid == null || !uid.equals(online.get(sn))) {
                r.addProperty("result", 3);
                return r;
            }
        }
        keep(uid, sn, call.form.getOrDefault("name", ""), Integer.parseInt(call.form.getOrDefault("timezone", "0")));
        r.addProperty("result", 1);
        return r;
    }

    /**
     * A base station's cameras named ({"sn_name":[{"sn","name"}],"timezone":index}): each camera online
     * for the session's account is added or renamed as by personalise, with the zone: result 1; a body
     * that is not that JSON, or no session: result 3.
     */
    private Object personaliseAll(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject r = new JsonObject();
        JsonObject body;
        try {
            body = JsonParser.parseString(call.body).getAsJsonObject();
        } catch (RuntimeException notJson) {
            body = null;
        }
        if (uid == null || body == null || !body.has("sn_name")) {
            r.addProperty("result", 3);
            return r;
        }
        int index = body.has("timezone") ? body.get("timezone").getAsInt() : 0;
        for (JsonElement e : body.getAsJsonArray("sn_name")) {
            String sn = e.getAsJsonObject().get("sn").getAsString();
            if (onlineFor(sn, uid))
                keep(uid, sn, e.getAsJsonObject().get("name").getAsString(), index);
        }
        r.addProperty("result", 1);
        return r;
    }

    /** Adds the camera (sn) to the account's cameras, or finds it there, and keeps its name and the tid of the zone at index. */
    private void keep(String uid, String sn, String name, int index) {
        JsonArray zones = web.state().timeZones();
        int tid = zones.get(Math.max(0, Math.min(index, zones.size() - 1))).getAsJsonObject().get("tid").getAsInt();
        synchronized (web.state()) {
            JsonObject cam = null;
            for (JsonElement e : web.state().cameras(uid))
                if (e.getAsJsonObject().get("sn").getAsString().equals(sn))
                    cam = e.getAsJsonObject();
            if (cam == null) {
                cam = seed.getAsJsonObject("new_camera").deepCopy();
                String cid = Integer.toString(nextCid++);
                cam.addProperty("cid", cid);
                cam.addProperty("uid", uid);
                cam.addProperty("sn", sn);
                JsonObject known = seedCamera(sn);
                cam.addProperty("tutk_uid", known == null ? "" : known.get("tutk_uid").getAsString());
                cam.addProperty("img", "{web}/snapshot?cid=" + cid);
                cam.addProperty("itoken", "itoken-" + cid);
                web.state().cameras(uid).add(cam);
            }
            cam.addProperty("cname", name);
            cam.addProperty("tid", tid);
        }
    }
}
