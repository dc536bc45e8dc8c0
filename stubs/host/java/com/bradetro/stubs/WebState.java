// Stand-in for the app's web service (not app code): the in-memory state that WebStandIn answers
// from (accounts, their cameras, sessions, time zones, app versions), seeded from stubs/host/seed.json.
package com.bradetro.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WebState {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject app;
    private final JsonArray accounts;
    private final JsonArray timeZones;
    /** Session id (the cookie value) to uid. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public WebState(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        app = root.getAsJsonObject("app");
        accounts = root.getAsJsonArray("accounts");
        timeZones = root.getAsJsonArray("time_zones");
    }

    /** The uid of the account with this e-mail and password, or null. */
    public synchronized String checkPassword(String email, String password) {
        JsonObject a = accountBy("email", email);
        if (a == null || password == null || !password.equals(a.get("password").getAsString()))
            return null;
        return a.get("uid").getAsString();
    }

    public synchronized JsonObject account(String uid) {
        return accountBy("uid", uid);
    }

    private JsonObject accountBy(String key, String value) {
        if (value == null)
            return null;
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (value.equalsIgnoreCase(a.get(key).getAsString()))
                return a;
        }
        return null;
    }

    public String openSession(String uid) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, uid);
        return id;
    }

    /** The uid of a session, or null when the session is unknown or closed. */
    public String sessionUid(String session) {
        return session == null ? null : sessions.get(session);
    }

    public void closeSession(String session) {
        if (session != null)
            sessions.remove(session);
    }

    /** The cameras an account sees: its own and those shared with it, as stored. */
    public synchronized JsonArray cameras(String uid) {
        JsonObject a = account(uid);
        return a == null ? new JsonArray() : a.getAsJsonArray("cameras");
    }

    /** A camera found by its cid or its peer-to-peer id, or null. */
    public synchronized JsonObject camera(String id) {
        for (JsonElement e : accounts)
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cameras")) {
                JsonObject cam = c.getAsJsonObject();
                if (id.equals(cam.get("cid").getAsString()) || id.equals(cam.get("tutk_uid").getAsString()))
                    return cam;
            }
        return null;
    }

    public JsonArray timeZones() {
        return timeZones;
    }

    /**
     * MD5 of the time-zone list as the app computes it: it stores the list it got through org.json
     * and hashes that text, where org.json writes "/" as "\/".
     */
    public String timeZonesMd5() {
        String text = GSON.toJson(timeZones).replace("/", "\\/");
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String androidVersion() {
        return app.get("android_version").getAsString();
    }

    public String minVersion() {
        return app.get("min_version").getAsString();
    }

    /** Adds an account (sign-up). */
    public synchronized void addAccount(JsonObject account) {
        accounts.add(account);
    }

    /** The account with this e-mail, or null. */
    public synchronized JsonObject accountByEmail(String email) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("email").getAsString().equalsIgnoreCase(email))
                return a;
        }
        return null;
    }

    /** Deletes the account with this uid. */
    public synchronized void removeAccount(String uid) {
        for (int i = 0; i < accounts.size(); i++)
            if (accounts.get(i).getAsJsonObject().get("uid").getAsString().equals(uid))
                accounts.remove(i--);
    }
}
