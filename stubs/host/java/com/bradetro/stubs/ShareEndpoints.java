// Stand-in for the app's web service (not app code): the share and make-public endpoints that
// TestAPI calls from the share screens (Share1Activity, Share2Activity, ShareDeleteActivity,
// MakePublicActivity, MakePublicShareActivity), answered from the stand-in's state. A camera's
// shares are kept here per camera (e-mail, status, permissions); an invited e-mail that has an
// account is shared at once and the camera goes into that account's list (a copy marked shared, with
// the permissions it was given), one that has none stays pending. Publishing sets the camera's own
// "published" and "unlist", which Now On Air (CameraEndpoints) lists from.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class ShareEndpoints {
    private static final Map<WebStandIn, ShareEndpoints> AREAS = new WeakHashMap<>();
    /** The permission bits of the "enabler" mask, in the order of its bits (talk 1 ... mobile wake-up 32). */
    static final String[] PERMISSIONS = {"two_way_audio_enable", "playback_enable", "notifiy_enable", "export_enable", "pt_enable", "camid_enable"};

    private final WebStandIn web;
    /** cid to e-mail to its share: "status" (shared, notyet, blocked), "was" (the status before a block) and the permissions. */
    private final Map<String, Map<String, JsonObject>> shares = new LinkedHashMap<>();

    private ShareEndpoints(WebStandIn web) {
        this.web = web;
    }

    static void register(WebStandIn web) {
        ShareEndpoints area = new ShareEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("setting/invite", area::invite);                      // sendInvite (email, cid, message, enabler)
        web.on("setting/set_atid_by_email", area::permissions);      // sendInviteatid (email, cid, enabler)
        web.on("setting/emailist_mobile_v2", area::list);            // listShareItems (cid)
        web.on("setting/block", area::block);                        // sendBlock (email, cid)
        web.on("setting/reopen_blocked_email", area::reopen);        // sendReopenBlock (email, cid)
        web.on("setting/stopsharing", area::stop);                   // sendStopSharing (email, cid)
        web.on("setting/stopsharing_by_list", area::stopList);       // sendStopSharingList (cid, emailist)
        web.on("camera_status/check_published", area::checkPublished); // checkPublished (/cid)
        web.on("onair/publication_mobile", area::publication);      // publication, makePublic (/cid/0|1|2)
        web.on("onair/camera_link", area::link);                     // getShareLink (cid)
    }

    public static ShareEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** The status of the camera's share with this e-mail (shared, notyet, blocked), or null. */
    public synchronized String status(String cid, String email) {
        JsonObject share = shares.getOrDefault(cid, Map.of()).get(email.toLowerCase(Locale.ROOT));
        return share == null ? null : share.get("status").getAsString();
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject result(int value) {
        JsonObject r = new JsonObject();
        r.addProperty("result", value);
        return r;
    }

    /** The session account's own camera with this cid, or null. */
    private JsonObject ownCamera(WebStandIn.Call call, String cid) {
        String uid = web.state().sessionUid(call.session);
        JsonObject cam = uid == null || cid == null ? null : web.state().camera(cid);
        return cam != null && uid.equals(cam.get("uid").getAsString()) && cam.get("shared").getAsInt() == 0 ? cam : null;
    }

    private static String email(WebStandIn.Call call) {
        return call.form.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
    }

    /** Sets the share's permissions from the mask, as the share list names them. */
    private static void setPermissions(JsonObject share, int mask) {
        for (int bit = 0; bit < PERMISSIONS.length; bit++)
            share.addProperty(PERMISSIONS[bit], (mask >> bit & 1));
    }

    /** Puts the camera into the invited account's list (a shared copy with the share's permissions), or takes it out. */
    private void seeIn(JsonObject cam, String email, JsonObject share) {
        JsonObject account = web.state().accountByEmail(email);
        if (account == null)
            return;
        JsonArray list = account.getAsJsonArray("cameras");
        String cid = cam.get("cid").getAsString();
        for (int i = 0; i < list.size(); i++)
            if (cid.equals(list.get(i).getAsJsonObject().get("cid").getAsString()))
                list.remove(i--);
        if (share == null)
            return;
        JsonObject copy = cam.deepCopy();
        copy.addProperty("shared", 1);
        copy.addProperty("sharemail", web.state().account(cam.get("uid").getAsString()).get("email").getAsString());
        for (String p : PERMISSIONS)
            if (!p.equals("notifiy_enable"))
                copy.addProperty(p, share.get(p).getAsInt());
        list.add(copy);
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * invite: result 1 once the camera is shared with the e-mail (an account's at once, else pending);
     * result 0 for a camera the session does not own, an empty e-mail or the owner's own.
     */
    private Object invite(WebStandIn.Call call) {
        String email = email(call);
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            if (cam == null || email.isEmpty() || web.state().accountByEmail(email) == web.state().account(cam.get("uid").getAsString()))
                return result(0);
            synchronized (this) {
                JsonObject share = new JsonObject();
                share.addProperty("email", email);
                share.addProperty("status", web.state().accountByEmail(email) != null ? "shared" : "notyet");
                setPermissions(share, parse(call.form.get("enabler"), 2));
                shares.computeIfAbsent(cam.get("cid").getAsString(), k -> new LinkedHashMap<>()).put(email, share);
                if (share.get("status").getAsString().equals("shared"))
                    seeIn(cam, email, share);
            }
        }
        return result(1);
    }

    /** set_atid_by_email: the share's new permissions; result 0 when there is no such share. */
    private Object permissions(WebStandIn.Call call) {
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            synchronized (this) {
                JsonObject share = cam == null ? null : shares.getOrDefault(cam.get("cid").getAsString(), Map.of()).get(email(call));
                if (share == null)
                    return result(0);
                setPermissions(share, parse(call.form.get("enabler"), 0));
                if (share.get("status").getAsString().equals("shared"))
                    seeIn(cam, email(call), share);
            }
        }
        return result(1);
    }

    /** emailist_mobile_v2: the camera's shares in three lists, "shared", "notyet" and "blocked". */
    private Object list(WebStandIn.Call call) {
        if (web.state().sessionUid(call.session) == null) {
            JsonObject r = new JsonObject();
            r.addProperty("res", "Not logged in yet!");
            return r;
        }
        JsonObject r = new JsonObject();
        for (String status : new String[]{"shared", "notyet", "blocked"})
            r.add(status, new JsonArray());
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            synchronized (this) {
                if (cam != null)
                    for (JsonObject share : shares.getOrDefault(cam.get("cid").getAsString(), Map.of()).values()) {
                        JsonObject item = share.deepCopy();
                        item.remove("status");
                        item.remove("was");
                        r.getAsJsonArray(share.get("status").getAsString()).add(item);
                    }
            }
        }
        return r;
    }

    /** block: the share is blocked and the camera leaves the invited account's list. */
    private Object block(WebStandIn.Call call) {
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            synchronized (this) {
                JsonObject share = cam == null ? null : shares.getOrDefault(cam.get("cid").getAsString(), Map.of()).get(email(call));
                if (share == null)
                    return result(0);
                if (!share.get("status").getAsString().equals("blocked"))
                    share.addProperty("was", share.get("status").getAsString());
                share.addProperty("status", "blocked");
                seeIn(cam, email(call), null);
            }
        }
        return result(1);
    }

    /** reopen_blocked_email: the share gets back its status before the block, told in "status". */
    private Object reopen(WebStandIn.Call call) {
        JsonObject r = result(1);
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            synchronized (this) {
                JsonObject share = cam == null ? null : shares.getOrDefault(cam.get("cid").getAsString(), Map.of()).get(email(call));
                if (share == null)
                    return result(0);
                if (share.has("was"))
                    share.addProperty("status", share.remove("was").getAsString());
                if (share.get("status").getAsString().equals("shared"))
                    seeIn(cam, email(call), share);
                r.addProperty("status", share.get("status").getAsString());
            }
        }
        return r;
    }

    private boolean stopSharing(JsonObject cam, String email) {
        Map<String, JsonObject> of = shares.getOrDefault(cam.get("cid").getAsString(), Map.of());
        if (!of.containsKey(email))
            return false;
        of.remove(email);
        seeIn(cam, email, null);
        return true;
    }

    /** stopsharing: the share goes and the camera leaves the invited account's list; result 0 for no such share. */
    private Object stop(WebStandIn.Call call) {
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            synchronized (this) {
                return result(cam != null && stopSharing(cam, email(call)) ? 1 : 0);
            }
        }
    }

    /** stopsharing_by_list: each e-mail of "emailist" (joined by three double quotes) stops sharing. */
    private Object stopList(WebStandIn.Call call) {
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            if (cam == null)
                return result(0);
            synchronized (this) {
                for (String email : call.form.getOrDefault("emailist", "").split("\"\"\""))
                    stopSharing(cam, email.trim().toLowerCase(Locale.ROOT));
            }
        }
        return result(1);
    }

    /** check_published/<cid>: "result" 1 for a published camera, and its "unlist". */
    private Object checkPublished(WebStandIn.Call call) {
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.rest);
            if (cam == null)
                return result(0);
            JsonObject r = result(cam.get("published").getAsInt());
            r.addProperty("unlist", cam.get("unlist").getAsInt());
            return r;
        }
    }

    /**
     * publication_mobile/<cid>/<flag>: 1 publishes the camera and lists it in Now On Air, 2 keeps it
     * public by its link only (unlisted), 0 makes it private; result 0 for a camera the session
     * does not own.
     */
    private Object publication(WebStandIn.Call call) {
        String[] p = call.rest.split("/");
        if (p.length < 2 || !p[1].matches("[012]"))
            return result(0);
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, p[0]);
            if (cam == null)
                return result(0);
            cam.addProperty("published", p[1].equals("0") ? 0 : 1);
            cam.addProperty("unlist", p[1].equals("2") ? 1 : 0);
        }
        return result(1);
    }

    /** camera_link: the published camera's page address in "url"; result 0 for an unpublished one. */
    private Object link(WebStandIn.Call call) {
        synchronized (web.state()) {
            JsonObject cam = ownCamera(call, call.form.get("cid"));
            if (cam == null || cam.get("published").getAsInt() == 0)
                return result(0);
            JsonObject r = result(1);
            r.addProperty("url", web.url() + "/onair/video/" + cam.get("uid").getAsString() + "/" + cam.get("cid").getAsString());
            return r;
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
