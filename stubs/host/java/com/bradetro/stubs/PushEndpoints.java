// Part of the stand-in for the app's web service (not app code): its push side. The login hands the
// phone's push token (TestAPI.login's "token") to the account, kept here; the service "sends" a push
// for one of its cameras (an event, the camera going alive or offline, new firmware, a promotion, a
// doorbell ring, a phone-camera start) as a message of data pairs named as
// FcmFirebaseMessagingService reads them, to every token of the camera's account, and keeps it in an
// outbox that PushDeliverer hands to the app as the messaging service does. The doorbell's voice
// messages (getVoiceMessageInfo) are kept here too. seed-push.json holds the cameras of the push jobs
// (a Ring 2 doorbell, added to its account by addSeedCameras) and the doorbell's quick replies.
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

public final class PushEndpoints {
    private static final Map<WebStandIn, PushEndpoints> AREAS = new WeakHashMap<>();
    /** Message types as the app reads "type": 19 a doorbell ring, 24 a phone-camera start; the rest are events. */
    public static final int RING = 19, MOBILE_STREAM = 24;
    /** The stand-in's own types of the other pushes (no event list shows them). */
    public static final int ALIVE = 2, FIRMWARE = 4, PROMOTION = 99;

    private final WebStandIn web;
    private final JsonObject seed;
    /** Account uid to its phones' push tokens. */
    private final Map<String, List<String>> tokens = new HashMap<>();
    private final List<Message> outbox = new ArrayList<>();
    /** Doorbell sn to its voice messages. */
    private final Map<String, JsonArray> voices = new HashMap<>();

    /** One push: the token it goes to, its data pairs and when it was sent (ms). */
    public static final class Message {
        public final String token;
        public final Map<String, String> data;
        public final long sentTime;

        Message(String token, Map<String, String> data, long sentTime) {
            this.token = token;
            this.data = data;
            this.sentTime = sentTime;
        }
    }

    private PushEndpoints(WebStandIn web) {
        this.web = web;
        try {
            seed = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("bradetro.web.seed.push",
                    "stubs/host/seed-push.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("can't read the push seed", e);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("voice_messages").entrySet())
            voices.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
    }

    static void register(WebStandIn web) {
        PushEndpoints area = new PushEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("myspotcam/get_canned_audio_by_sn", area::voiceMessages); // getVoiceMessageInfo
    }

    /** get_canned_audio_by_sn (sn): the doorbell's voice messages (name, filename, url, length); none: []. */
    private synchronized Object voiceMessages(WebStandIn.Call call) {
        JsonArray list = voices.get(call.form.getOrDefault("sn", ""));
        return list == null ? new JsonArray() : list.deepCopy();
    }

    public static PushEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /**
     * Adds the push seed's cameras (the Ring 2 doorbell) to their accounts, as when the account
     * installs them; the other areas' seed account stays as it is until then.
     */
    public void addSeedCameras() {
        for (JsonElement e : seed.getAsJsonArray("cameras")) {
            JsonObject cam = e.getAsJsonObject();
            if (web.state().camera(cam.get("cid").getAsString()) == null)
                web.state().cameras(cam.get("uid").getAsString()).add(cam.deepCopy());
        }
    }

    /** The login's push token of the account (none when the phone sent none). */
    synchronized void token(String uid, String token) {
        if (token == null || token.isEmpty())
            return;
        List<String> list = tokens.computeIfAbsent(uid, k -> new ArrayList<>());
        if (!list.contains(token))
            list.add(token);
    }

    // ------------------------------------------------------------------ what the service sends

    /** An event of the camera (type as the event list names it, e.g. 0 motion, 34 human), with its picture. */
    public void event(String cid, int type, String text) {
        send(cid, type, text, null);
    }

    /** The camera went alive (1) or offline (0). */
    public void alive(String cid, int alive) {
        JsonObject cam = camera(cid);
        cam.addProperty("alive", alive);
        send(cid, ALIVE, cam.get("cname").getAsString() + (alive == 1 ? " is online" : " is offline"), null);
    }

    /** New firmware for the camera. */
    public void firmware(String cid, String version) {
        send(cid, FIRMWARE, "New firmware " + version + " for " + camera(cid).get("cname").getAsString(), version);
    }

    /** A promotion, sent for one camera of the account. */
    public void promotion(String cid, String text) {
        send(cid, PROMOTION, text, null);
    }

    /** Someone rings the doorbell. */
    public void ring(String cid) {
        send(cid, RING, "Someone is at " + camera(cid).get("cname").getAsString(), null);
    }

    /** A viewer asks the phone camera to stream: the phone registered as it is woken. */
    public void mobileStream(String cid) {
        send(cid, MOBILE_STREAM, "Start streaming " + camera(cid).get("cname").getAsString(), null);
    }

    /** A message with fields left out, as a broken sender might send it. */
    public void broken(String cid, String... dropped) {
        Map<String, String> data = data(cid, 0, "Motion at " + camera(cid).get("cname").getAsString(), null);
        for (String d : dropped)
            data.remove(d);
        queue(camera(cid).get("uid").getAsString(), data);
    }

    private void send(String cid, int type, String text, String fw) {
        queue(camera(cid).get("uid").getAsString(), data(cid, type, text, fw));
    }

    private synchronized void queue(String uid, Map<String, String> data) {
        long now = System.currentTimeMillis();
        for (String token : tokens.getOrDefault(uid, List.of()))
            outbox.add(new Message(token, new LinkedHashMap<>(data), now));
    }

    private Map<String, String> data(String cid, int type, String text, String fw) {
        JsonObject cam = camera(cid);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("uid", cam.get("uid").getAsString());
        d.put("cid", cid);
        d.put("sn", cam.get("sn").getAsString());
        d.put("sound", "notification.wav");
        d.put("event_type", String.valueOf(type));
        d.put("type", String.valueOf(type));
        d.put("published", cam.get("published").getAsString());
        d.put("alive", cam.get("alive").getAsString());
        d.put("islocalised", cam.get("islocalised").getAsString());
        d.put("fwver", fw != null ? fw : cam.get("version").getAsString());
        d.put("event_time", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("price", text);
        d.put("img", web.url() + "/snapshot?cid=" + cid);
        return d;
    }

    private JsonObject camera(String cid) {
        JsonObject cam = web.state().camera(cid);
        if (cam == null)
            throw new IllegalArgumentException("no camera " + cid);
        return cam;
    }

    /** Takes the messages waiting for this token, oldest first. */
    public synchronized List<Message> take(String token) {
        List<Message> got = new ArrayList<>();
        outbox.removeIf(m -> m.token.equals(token) && got.add(m));
        return got;
    }

    /** The account's push tokens, as its logins handed them. */
    public synchronized List<String> tokens(String uid) {
        return new ArrayList<>(tokens.getOrDefault(uid, List.of()));
    }
}
