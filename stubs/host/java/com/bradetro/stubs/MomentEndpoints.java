// Stand-in for the app's web service (not app code): the moments (video diary) endpoints that
// TestAPI calls for the baby and pet cameras (getBabyMoments, getPetMoments, setDiaryReadMsg,
// setDiaryReadVideo and their pet forms), answered from stubs/host/seed-moments.json and the
// read marks kept here. The name and birthday are those the app saved through the camera's Video AI
// settings (vca_communicate, plan 24 for a baby camera, 26 for a pet camera, target vca_detail),
// kept by CameraEndpoints. A clip plays from its mp4 address, a selfie from the camera's stream (EventEndpoints).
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
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.WeakHashMap;

public final class MomentEndpoints {
    private static final Map<WebStandIn, MomentEndpoints> AREAS = new WeakHashMap<>();
    /** Seconds a selfie moment's stream lasts, ending at its endtime. */
    static final long CLIP_SECONDS = 10;

    private final WebStandIn web;
    /** sn to its moments (enable, items with their endtime and read mark). */
    private final JsonObject moments;

    private MomentEndpoints(WebStandIn web) {
        this.web = web;
        try {
            moments = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed.moments",
                    "stubs/host/seed-moments.json")), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("moments");
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the moments seed", e);
        }
        long started = System.currentTimeMillis() / 1000;
        for (String sn : moments.keySet())
            for (JsonElement e : moments.getAsJsonObject(sn).getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                item.addProperty("endtime", started - item.remove("ago").getAsLong());
            }
    }

    static void register(WebStandIn web) {
        MomentEndpoints area = new MomentEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("myspotcam/baby_album_collection_v2", c -> area.album(c, "24"));      // getBabyMoments (?sn)
        web.on("myspotcam/pet_album_collection_v2", c -> area.album(c, "26"));       // getPetMoments (?sn)
        web.on("myspotcam/update_baby_album_msg_read", area::messagesRead);         // setDiaryReadMsg (sn)
        web.on("myspotcam/update_pet_album_msg_read", area::messagesRead);          // setPetDiaryReadMsg (sn)
        web.on("myspotcam/update_baby_album_video_read", area::videoRead);          // setDiaryReadVideo (sn, vid)
        web.on("myspotcam/update_pet_album_video_read", area::videoRead);           // setPetDiaryReadVideo (sn, vid)
    }

    public static MomentEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** The read mark of the camera's moment (vid): 1 read, 0 not yet, -1 no such moment. */
    public synchronized int read(String sn, String vid) {
        JsonObject item = item(sn, vid);
        return item == null ? -1 : item.get("read").getAsInt();
    }

    /**
     * Adds a milestone message (is_video 0, bam_type its kind, read) that the service posted at
     * endtime, after the camera's other moments (so older than they are); remove takes it out.
     */
    public synchronized void add(String sn, String vid, int bamType, long endtime) {
        JsonObject item = new JsonObject();
        item.addProperty("vid", vid);
        item.addProperty("endtime", endtime);
        item.addProperty("is_video", 0);
        item.addProperty("bam_type", bamType);
        item.addProperty("read", 1);
        moments.getAsJsonObject(sn).getAsJsonArray("items").add(item);
    }

    /** Takes the camera's moment (vid) out. */
    public synchronized void remove(String sn, String vid) {
        moments.getAsJsonObject(sn).getAsJsonArray("items").remove(item(sn, vid));
    }

    /** Whether one of the camera's selfie moments (bam_type -3, played from the stream) covers this second (EventEndpoints plays it). */
    synchronized boolean covers(String cid, long second) {
        JsonObject cam = web.state().camera(cid);
        JsonObject of = cam == null ? null : moments.getAsJsonObject(cam.get("sn").getAsString());
        if (of != null)
            for (JsonElement e : of.getAsJsonArray("items")) {
                long end = e.getAsJsonObject().get("endtime").getAsLong();
                if (e.getAsJsonObject().get("bam_type").getAsInt() == -3 && second >= end - CLIP_SECONDS && second <= end)
                    return true;
            }
        return false;
    }

    private JsonObject item(String sn, String vid) {
        JsonObject of = moments.getAsJsonObject(sn);
        if (of != null && vid != null)
            for (JsonElement e : of.getAsJsonArray("items"))
                if (vid.equals(e.getAsJsonObject().get("vid").getAsString()))
                    return e.getAsJsonObject();
        return null;
    }

    /** The session account's own camera with this serial, or null. */
    private JsonObject ownCamera(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        return uid == null ? null : CameraEndpoints.of(web).cameraBySn(uid, call.form.getOrDefault("sn", ""));
    }

    private static JsonObject result(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", value);
        return r;
    }

    /**
     * album_collection_v2?sn: the name and birthday saved for the camera's plan ("" and 0 until set),
     * "enable", and its moments in "video_list", each with its date and the age on that day.
     */
    private Object album(WebStandIn.Call call, String plan) {
        JsonObject cam = ownCamera(call);
        if (cam == null)
            return "failed";
        String name = "";
        long birthday = 0;
        String detail = CameraEndpoints.of(web).vca(cam.get("cid").getAsString(), plan, "vca_detail");
        if (detail != null) {
            JsonObject saved = JsonParser.parseString(detail).getAsJsonObject();
            name = saved.get("name").getAsString();
            birthday = saved.get("birthday").getAsLong();
        }
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty("birthday", birthday);
        JsonArray list = new JsonArray();
        synchronized (this) {
            JsonObject of = moments.getAsJsonObject(cam.get("sn").getAsString());
            r.addProperty("enable", of == null ? "0" : of.get("enable").getAsString());
            if (of != null)
                for (JsonElement e : of.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    LocalDate born = LocalDate.ofInstant(Instant.ofEpochSecond(birthday), ZoneOffset.UTC);
                    LocalDate day = LocalDate.ofInstant(Instant.ofEpochSecond(item.get("endtime").getAsLong()), ZoneOffset.UTC);
                    Period age = Period.between(born, day);
                    item.addProperty("date", day.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
                    item.addProperty("age", age.getYears() + "-" + age.getMonths() + "-" + age.getDays());
                    item.addProperty("age_day", day.toEpochDay() - born.toEpochDay());
                    item.addProperty("img", web.url() + "/snapshot?cid=" + cam.get("cid").getAsString());
                    item.addProperty("mp4", web.url() + "/moments/" + item.get("vid").getAsString() + ".mp4");
                    list.add(item);
                }
        }
        r.add("video_list", list);
        return r;
    }

    /** update_*_album_msg_read (sn): the camera's messages (moments that are neither clip nor selfie) are read. */
    private Object messagesRead(WebStandIn.Call call) {
        JsonObject cam = ownCamera(call);
        if (cam == null)
            return result(0);
        synchronized (this) {
            JsonObject of = moments.getAsJsonObject(cam.get("sn").getAsString());
            if (of != null)
                for (JsonElement e : of.getAsJsonArray("items"))
                    if (e.getAsJsonObject().get("is_video").getAsInt() == 0 && e.getAsJsonObject().get("bam_type").getAsInt() != -3)
                        e.getAsJsonObject().addProperty("read", 1);
        }
        return result(1);
    }

    /** update_*_album_video_read (sn, vid): that moment is read; result 0 for no such moment. */
    private Object videoRead(WebStandIn.Call call) {
        JsonObject cam = ownCamera(call);
        synchronized (this) {
            JsonObject item = cam == null ? null : item(cam.get("sn").getAsString(), call.form.get("vid"));
            if (item == null)
                return result(0);
            item.addProperty("read", 1);
        }
        return result(1);
    }
}
