// Part of the stand-in for the app's web service (not app code): the endpoints of events, recordings, playback, clips, films, visual search, bulk download,
// answered from in-memory state in the JSON shapes the app's callers parse.
// Events and recorded (finished) pieces follow per-camera rules from stubs/host/seed-events.json (the
// same times on every call); clips and time-lapses asked for (command_sending/export,
// filmexport/timelapse, myspotcam/export_video_mobile) become films of the film list that
// FilmEndpoints keeps (FilmEndpoints.add), within its quota.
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventEndpoints {
    /** Events listed a page at a time, newest first, as the event list pages them. */
    public static final int PAGE = 20;
    /** The rtmp address a playback stream is handed out under (url + name). */
    public static final String PLAYBACK_URL = "rtmp://127.0.0.1/playback/";

    private static WebStandIn web;
    private static JsonObject rules;
    /** Speed asked for each playback stream (its name), by command_sending/speedup. */
    public static final Map<String, Integer> speeds = new ConcurrentHashMap<>();
    /** Second each playback stream (its name) was last moved to, by command_sending/playback. */
    public static final Map<String, Long> playbackSeconds = new ConcurrentHashMap<>();
    /** Second each playback stream (its name) was handed out at, by stream_info_json_lib/playback: where it starts. */
    private static final Map<String, Long> streamSeconds = new ConcurrentHashMap<>();
    /** Second of each camera (cid) whose recording a stream was last asked for. */
    public static final Map<String, Long> playbackAsked = new ConcurrentHashMap<>();

    private EventEndpoints() {
    }

    static void register(WebStandIn web) {
        EventEndpoints.web = web;
        load();
        web.on("command_sending/event_mobile", EventEndpoints::eventList);                 // TestAPI.listCameraEvents
        web.on("command_sending/event_mobile_start_end_v2", EventEndpoints::eventRange);   // TestAPI.listTimeLineCameraEvents
        web.on("command_sending/new_event_mobile", EventEndpoints::newEvents);             // TestAPI.newEventURL
        web.on("command_sending/event_length", EventEndpoints::eventLength);               // TestAPI.getEventEndTime
        web.on("command_sending/new_pieces_range_v2", EventEndpoints::recordRange);        // TestAPI.listCameraRecordsDurationRange
        web.on("command_sending/new_pieces_mobile_start_end", EventEndpoints::pieceRange); // TestAPI.listCameraRecordsDuration
        web.on("command_sending/latest_pieces_mobile", EventEndpoints::newPieces);         // TestAPI.newPieceURL
        web.on("command_sending/stream_info_json_lib/playback", EventEndpoints::playbackUrl); // TestAPI.playbackRtmpUrl(2)
        web.on("command_sending/playback", EventEndpoints::playbackSecond);                // TestAPI.playbackSecond(1)
        web.on("command_sending/speedup", EventEndpoints::speedUp);                        // TestAPI.playbackRtmpUrlSpeedUp
        web.on("command_sending/export", EventEndpoints::exportClip);                      // TestAPI.setTimeLineExport, setEventExport
        web.on("filmexport/timelapse", EventEndpoints::exportTimelapse);                   // TestAPI.setTimeLapseExport
        web.on("myspotcam/export_video_mobile", EventEndpoints::exportFilm);               // TestAPI.exportFilm
    }

    // ------------------------------------------------------------------ state for other areas

    /** How long a finished piece takes to reach the cloud, as on the service: until then no list has it. */
    static final long UPLOAD_SECONDS = 30;

    /** Recorded pieces of a camera overlapping [start, end] (epoch seconds), oldest first: {start, end, in_cloud, in_device}. */
    public static JsonArray pieces(String cid, long start, long end) {
        JsonArray list = new JsonArray();
        JsonObject rule = rule(cid);
        if (rule == null) return list;
        long step = rule.get("piece_seconds").getAsLong();
        long first = Math.max(start, recordStart(cid)), last = Math.min(end, now());
        // Only pieces in the cloud are kept: a piece is there UPLOAD_SECONDS after it ends.
        for (long s = Math.floorDiv(first, step) * step; s <= last && s + step + UPLOAD_SECONDS <= now(); s += step) {
            if (s + step <= first) continue;
            JsonObject p = new JsonObject();
            p.addProperty("start", s);
            p.addProperty("end", s + step);
            p.addProperty("in_cloud", inCloud(cid));
            p.addProperty("in_device", rule.get("in_device").getAsInt());
            list.add(p);
        }
        return list;
    }

    /** Events of a camera in [from, to] (epoch seconds) of one type (-1: all), newest first. */
    public static List<JsonObject> events(String cid, long from, long to, int type) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject rule = rule(cid);
        if (rule == null) return list;
        long step = rule.get("event_minutes").getAsLong() * 60;
        JsonArray types = rule.getAsJsonArray("event_types");
        long lo = Math.max(from, recordStart(cid)), hi = Math.min(to, now());
        for (long t = Math.floorDiv(hi, step) * step; t >= lo; t -= step) {
            int k = (int) Math.floorMod(t / step, (long) types.size());
            int eventType = types.get(k).getAsInt();
            if (type >= 0 && type != eventType) continue;
            JsonObject e = new JsonObject();
            e.addProperty("event_type", eventType);
            e.addProperty("event_time", t);
            e.addProperty("imgurl", web.url() + "/snapshot?cid=" + cid + "&t=" + t);
            e.addProperty("detail", "");
            e.addProperty("in_device", rule.get("in_device").getAsInt());
            e.addProperty("in_cloud", inCloud(cid));
            list.add(e);
        }
        return list;
    }

    /** The second a playback stream (its name) was last moved to, else the one it was handed out at (0 if neither): where the native stand-in's stream plays from. */
    public static long askedSecond(String name) {
        return playbackSeconds.getOrDefault(name, streamSeconds.getOrDefault(name, 0L));
    }

    // ------------------------------------------------------------------ seed

    private static void load() {
        try {
            JsonObject root = JsonParser.parseString(Files.readString(
                    Paths.get(System.getProperty("bradetro.web.events", "stubs/host/seed-events.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            rules = root.getAsJsonObject("cameras");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The rule of a camera that records (pbdays above 0), or null. */
    private static JsonObject rule(String cid) {
        JsonObject cam = cid == null ? null : web.state().camera(cid);
        if (cam == null || !rules.has(cid) || cam.get("pbdays").getAsInt() <= 0) return null;
        return rules.getAsJsonObject(cid);
    }

    /** 1, or 0 for a camera that keeps its recordings on its SD card only (its "cloud_upload" 0, set by a test). */
    private static int inCloud(String cid) {
        JsonObject cam = web.state().camera(cid);
        return cam.has("cloud_upload") ? cam.get("cloud_upload").getAsInt() : 1;
    }

    /** The oldest second a camera keeps: its pbdays back from now. */
    private static long recordStart(String cid) {
        return now() - web.state().camera(cid).get("pbdays").getAsLong() * 86400;
    }

    /** The session's account may see the camera (its own or shared with it). */
    private static boolean sees(WebStandIn.Call call, String cid) {
        String uid = web.state().sessionUid(call.session);
        if (uid == null || cid == null) return false;
        for (JsonElement c : web.state().cameras(uid))
            if (cid.equals(c.getAsJsonObject().get("cid").getAsString())) return true;
        return false;
    }

    private static JsonObject res(String value) {
        JsonObject r = new JsonObject();
        r.addProperty("res", value);
        return r;
    }

    private static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String[] rest(WebStandIn.Call call) {
        return call.rest.isEmpty() ? new String[0] : call.rest.split("/");
    }

    // ------------------------------------------------------------------ events

    /** cid, second (the cursor), eventype (absent: all): a page of the events before second, newest first. */
    private static Object eventList(WebStandIn.Call call) {
        String cid = call.form.get("cid");
        if (!sees(call, cid)) return res("0");
        long second = number(call.form.get("second"), now());
        int type = (int) number(call.form.get("eventype"), -1);
        JsonArray page = new JsonArray();
        for (JsonObject e : events(cid, Long.MIN_VALUE / 2, second - 1, type)) {
            if (page.size() == PAGE) break;
            page.add(e);
        }
        JsonObject r = new JsonObject();
        r.add("event", page);
        return r;
    }

    /** cid, start, end (seconds): the events in the range, oldest first. */
    private static Object eventRange(WebStandIn.Call call) {
        String cid = call.form.get("cid");
        if (!sees(call, cid)) return res("0");
        List<JsonObject> list = events(cid, number(call.form.get("start"), 0), number(call.form.get("end"), now()), -1);
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) out.add(list.get(i));
        JsonObject r = new JsonObject();
        r.add("event", out);
        return r;
    }

    /** /uid/cid/second: the events after second, with their count in "res" and the camera's serial. */
    private static Object newEvents(WebStandIn.Call call) {
        String[] p = rest(call);
        String cid = p.length > 1 ? p[1] : null;
        if (!sees(call, cid)) return res("0");
        long after = p.length > 2 ? number(p[2], now()) : now();
        if (after > 160000000000L) after /= 1000;
        List<JsonObject> list = events(cid, after + 1, now(), -1);
        JsonArray out = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) out.add(list.get(i));
        JsonObject r = new JsonObject();
        r.addProperty("res", out.size());
        r.addProperty("sn", web.state().camera(cid).get("sn").getAsString());
        r.add("event", out);
        return r;
    }

    /**
     * sn, eventype, eventime: the event's span, 30 seconds from its time (-1 while it is still being
     * recorded), and where its recording is kept (in_cloud once its piece is uploaded, in_device
     * for a camera that keeps a copy) when the camera is one the session's account sees.
     */
    private static Object eventLength(WebStandIn.Call call) {
        long t = number(call.form.get("eventime"), 0);
        boolean ready = t + 30 <= now();
        JsonObject r = new JsonObject();
        r.addProperty("event_start_time", ready ? t : -1);
        r.addProperty("event_end_time", ready ? t + 30 : -1);
        String uid = web.state().sessionUid(call.session);
        for (JsonElement c : uid == null ? new JsonArray() : web.state().cameras(uid)) {
            JsonObject cam = c.getAsJsonObject();
            JsonObject rule = rule(cam.get("cid").getAsString());
            if (rule == null || !cam.get("sn").getAsString().equals(call.form.get("sn"))) continue;
            r.addProperty("in_cloud", pieces(cam.get("cid").getAsString(), t, t).size() > 0 ? 1 : 0);
            r.addProperty("in_device", rule.get("in_device").getAsInt());
        }
        return r;
    }

    // ------------------------------------------------------------------ recordings

    /** cid: the first and last recorded second, and the days kept. */
    private static Object recordRange(WebStandIn.Call call) {
        String cid = call.form.get("cid");
        if (!sees(call, cid)) return res("0");
        JsonArray all = pieces(cid, recordStart(cid), now());
        JsonObject r = new JsonObject();
        long start = all.size() == 0 ? 0 : all.get(0).getAsJsonObject().get("start").getAsLong();
        long end = all.size() == 0 ? 0 : all.get(all.size() - 1).getAsJsonObject().get("end").getAsLong();
        r.addProperty("start", start);
        r.addProperty("end", end);
        r.addProperty("head", start);
        r.addProperty("playbackdays", web.state().camera(cid).get("pbdays").getAsInt());
        return r;
    }

    /** cid, start, end (seconds): the pieces overlapping the range. */
    private static Object pieceRange(WebStandIn.Call call) {
        String cid = call.form.get("cid");
        if (!sees(call, cid)) return res("0");
        JsonObject r = new JsonObject();
        r.add("pieces", pieces(cid, number(call.form.get("start"), 0), number(call.form.get("end"), now())));
        return r;
    }

    /** /uid/cid/time (ms or seconds): the pieces ending after time. */
    private static Object newPieces(WebStandIn.Call call) {
        String[] p = rest(call);
        String cid = p.length > 1 ? p[1] : null;
        if (!sees(call, cid)) return res("0");
        long after = p.length > 2 ? number(p[2], now()) : now();
        if (after > 160000000000L) after /= 1000;
        JsonArray out = new JsonArray();
        for (JsonElement e : pieces(cid, after, now()))
            if (e.getAsJsonObject().get("end").getAsLong() > after) out.add(e);
        JsonObject r = new JsonObject();
        r.add("pieces", out);
        return r;
    }

    // ------------------------------------------------------------------ playback

    /** /cid with uid and second: the stream of the recording at that second (res -2: nothing recorded then). */
    private static Object playbackUrl(WebStandIn.Call call) {
        String cid = call.rest;
        if (!sees(call, cid)) return res("0");
        long second = number(call.form.get("second"), 0);
        if (second > 160000000000L) second /= 1000;
        playbackAsked.put(cid, second);
        JsonArray at = pieces(cid, second, second);
        // a moment's clip (MomentEndpoints) is kept in the cloud even without the camera's recordings
        if (at.size() == 0 && MomentEndpoints.of(web).covers(cid, second)) at.add(JsonParser.parseString("{\"in_device\":0,\"in_cloud\":1}"));
        if (at.size() == 0) return res("-2");
        JsonObject piece = at.get(0).getAsJsonObject();
        String name = cid + "_" + second;
        streamSeconds.put(name, second);
        JsonObject r = res("1");
        r.addProperty("url", PLAYBACK_URL);
        r.addProperty("name", name);
        r.addProperty("in_device", piece.get("in_device").getAsInt());
        r.addProperty("in_cloud", piece.get("in_cloud").getAsInt());
        return r;
    }

    /** /name/second: the stream moves to that second. */
    private static Object playbackSecond(WebStandIn.Call call) {
        String[] p = rest(call);
        if (web.state().sessionUid(call.session) == null || p.length < 2) return res("0");
        playbackSeconds.put(p[0], number(p[1], 0));
        JsonObject r = res("1");
        r.addProperty("second", number(p[1], 0));
        return r;
    }

    /** /uid/cid/name/speed: the stream plays at that speed. */
    private static Object speedUp(WebStandIn.Call call) {
        String[] p = rest(call);
        JsonObject r = new JsonObject();
        if (p.length < 4 || !sees(call, p[1])) {
            r.addProperty("Status", "FAILED");
            return r;
        }
        speeds.put(p[2], (int) number(p[3], 1));
        r.addProperty("Status", "SUCCESS");
        return r;
    }

    // ------------------------------------------------------------------ clips, time-lapses, films

    /** /uid/cid/start/end (seconds) with watermark (the title): a clip of the recording becomes a film. */
    private static Object exportClip(WebStandIn.Call call) {
        String[] p = rest(call);
        String title = call.form.getOrDefault("watermark", "");
        return export(call, p, 0, title);
    }

    /** /uid/cid/start/end/interval (seconds): a time-lapse of the recording becomes a film. */
    private static Object exportTimelapse(WebStandIn.Call call) {
        return export(call, rest(call), 1, "");
    }

    /**
     * Status SUCCESS (the film is made), NODATA (nothing recorded in the range), EXIST (the same
     * film already), NOQUOTA (the account's film seconds would pass its quota) or FAILED.
     */
    private static Object export(WebStandIn.Call call, String[] p, int expType, String title) {
        JsonObject r = new JsonObject();
        String uid = web.state().sessionUid(call.session);
        if (p.length < 4 || uid == null || !sees(call, p[1])) {
            r.addProperty("Status", "FAILED");
            return r;
        }
        String cid = p[1];
        long start = number(p[2], 0), end = number(p[3], 0);
        r.addProperty("Status", makeFilm(uid, cid, start, end, title, expType));
        return r;
    }

    /** cid, start, end (seconds): result 1 when the film is made. */
    private static Object exportFilm(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        String cid = call.form.get("cid");
        JsonObject r = new JsonObject();
        r.addProperty("result", uid != null && sees(call, cid)
                && "SUCCESS".equals(makeFilm(uid, cid, number(call.form.get("start"), 0), number(call.form.get("end"), 0), "", 0)) ? 1 : 0);
        return r;
    }

    /** Makes the film in FilmEndpoints' film list and gives the export's Status. */
    private static String makeFilm(String uid, String cid, long start, long end, String title, int expType) {
        synchronized (FilmEndpoints.class) {
            if (end <= start || pieces(cid, start, end).size() == 0) return "NODATA";
            long used = 0;
            for (JsonObject f : FilmEndpoints.films(uid)) {
                if (f.get("cid").getAsString().equals(cid) && f.get("startime").getAsLong() == start
                        && f.get("endtime").getAsLong() == end && f.get("exp_type").getAsInt() == expType)
                    return "EXIST";
                used += f.get("length").getAsLong();
            }
            // A time-lapse keeps a second of film for each minute of recording.
            long length = expType == 1 ? Math.max(1, (end - start) / 60) : end - start;
            if (used + length > FilmEndpoints.quotaSeconds()) return "NOQUOTA";
            FilmEndpoints.add(uid, cid, start, end, title, expType);
            return "SUCCESS";
        }
    }
}
