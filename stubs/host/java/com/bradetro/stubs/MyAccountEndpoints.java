// Part of the stand-in for the app's web service (not app code): the endpoints of the my-account jobs:
// account info and the plans of the account's cameras, password and language, Video AI plans, removing
// a camera, billing cards, invoices, deleting the account, and the bulletin board; answered from
// in-memory state (the account and its cameras in WebState, the rest here, seeded from
// stubs/host/seed-myaccount.json) in the JSON shapes the app's callers parse.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

public final class MyAccountEndpoints {
    /** Each stand-in's own my-account state, for the tests to read. */
    private static final Map<WebStandIn, MyAccountEndpoints> AREAS = new WeakHashMap<>();

    private final WebStandIn web;
    /** Per uid: fid, plans (by cid), bill_info, invoices. */
    private final JsonObject accounts;
    private final JsonArray notices;

    private MyAccountEndpoints(WebStandIn web) throws IOException {
        this.web = web;
        JsonObject root = JsonParser.parseString(Files.readString(Paths.get("stubs/host/seed-myaccount.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        accounts = root.getAsJsonObject("accounts");
        notices = root.getAsJsonArray("notices");
    }

    static void register(WebStandIn web) {
        MyAccountEndpoints area;
        try {
            area = new MyAccountEndpoints(web);
        } catch (IOException e) {
            throw new IllegalStateException("my-account seed", e);
        }
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("account/info_mobile", area::info);                     // getBradeTroInfo
        web.on("account/change_pw", area::changePassword);             // changePassword
        web.on("account/language_update", area::changeLanguage);       // changeLanguage/<lang>
        web.on("account/deactivate_vca_plan", area::deactivateVcaPlan); // deactiveVideoAIPlan/<a>/<b>/<pid>
        web.on("setting/drop_camera_json", area::dropCamera);          // dropCamera(uid, cid, true)
        web.on("setting/drop_camera_sn_without_camera_json", area::dropCamera); // dropCamera(uid, cid, false)
        web.on("account/update_bill_info", area::updateBillInfo);      // updateBillingInfo/<bid>
        web.on("account/delete_bill_info_mobile", area::deleteBillInfo); // deleteBillingInfo/<bid>
        web.on("upgrade/invoice_all_mobile", area::invoices);          // getAllInvoices
        web.on("upgrade/invoice_detail_mobile", area::invoiceDetail);  // getInvoiceDetail/<vid>/<year>
        web.on("account/delete_account", area::deleteAccount);         // deleteAccount
        web.on("command_sending/get_maintenance_list_without_content", area::noticeList); // getNotificationList_noContent
        web.on("command_sending/get_maintenance_list_content_mlid", area::noticeContent); // getNotificationList_Content
        web.on("command_sending/update_read_time", area::noticeRead);   // setNotificationRead
    }

    /** The my-account state of this stand-in. */
    public static MyAccountEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    // ------------------------------------------------------------------ reading the state (tests)

    /** The Video AI plan pid of the camera cid, or null. */
    public synchronized JsonObject vcaPlan(String uid, String cid, String pid) {
        JsonObject plan = plan(uid, cid);
        for (JsonElement e : plan.getAsJsonArray("vca_plans"))
            if (pid.equals(e.getAsJsonObject().get("pid").getAsString()))
                return e.getAsJsonObject();
        return null;
    }

    /** The cloud plan of the camera cid (cur_pid, cur_plan_name, next_...), made when first needed. */
    public synchronized JsonObject cameraPlan(String uid, String cid) {
        return plan(uid, cid);
    }

    /** The account's billing cards (bid, b_cardtype, b_cardnumber, ...). */
    public synchronized JsonArray cards(String uid) {
        return area(uid).getAsJsonArray("bill_info");
    }

    /** Whether the account has read the notice. */
    public synchronized boolean noticeReadBy(String uid, String mlid) {
        JsonObject n = notice(mlid);
        return n != null && n.getAsJsonArray("read_by").contains(new com.google.gson.JsonPrimitive(uid));
    }

    // ------------------------------------------------------------------ helpers

    private String uid(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        // The bulletin board calls also carry the session's vsstkn ("vsstkn-" + session).
        String vsstkn = call.form.get("vsstkn");
        if (uid == null && vsstkn != null && vsstkn.startsWith("vsstkn-"))
            uid = web.state().sessionUid(vsstkn.substring("vsstkn-".length()));
        return uid;
    }

    private static JsonObject notLoggedIn() {
        JsonObject r = new JsonObject();
        r.addProperty("res", "Not logged in yet!");
        return r;
    }

    private static JsonObject result(int result, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        if (msg != null)
            r.addProperty("msg", msg);
        return r;
    }

    /** This area's data of an account, made when first needed. */
    private JsonObject area(String uid) {
        if (!accounts.has(uid)) {
            JsonObject a = new JsonObject();
            a.addProperty("fid", "false");
            a.add("plans", new JsonObject());
            a.add("bill_info", new JsonArray());
            a.add("invoices", new JsonArray());
            accounts.add(uid, a);
        }
        return accounts.getAsJsonObject(uid);
    }

    /** The plan of a camera; a camera the seed names not has the live plan and no Video AI plan. */
    private JsonObject plan(String uid, String cid) {
        JsonObject plans = area(uid).getAsJsonObject("plans");
        if (!plans.has(cid)) {
            JsonObject p = new JsonObject();
            p.addProperty("cur_pid", 1);
            p.addProperty("cur_plan_name", "Live");
            p.addProperty("next_pid", 1);
            p.addProperty("next_plan_name", "Live");
            p.addProperty("next_chargedate", "");
            p.add("vca_plans", new JsonArray());
            plans.add(cid, p);
        }
        return plans.getAsJsonObject(cid);
    }

    /** The account's own camera whose cid or serial is one of ids, or null. */
    private JsonObject ownCamera(String uid, String... ids) {
        for (JsonElement e : web.state().cameras(uid)) {
            JsonObject cam = e.getAsJsonObject();
            if (!uid.equals(cam.get("uid").getAsString()))
                continue;
            for (String id : ids)
                if (id.equals(cam.get("cid").getAsString()) || id.equals(cam.get("sn").getAsString()))
                    return cam;
        }
        return null;
    }

    private JsonObject notice(String mlid) {
        for (JsonElement e : notices)
            if (e.getAsJsonObject().get("Mlid").getAsString().equals(mlid))
                return e.getAsJsonObject();
        return null;
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * The account: name, email, fid, account_lang; csplans, one per own camera with its plan and
     * Video AI plans ("timezone" indexes timezoneoffset, which is laid out by tid); bill_info.
     */
    private Object info(WebStandIn.Call call) {
        String uid = uid(call);
        if (uid == null)
            return notLoggedIn();
        WebState state = web.state();
        synchronized (state) {
            synchronized (this) {
                JsonObject account = state.account(uid);
                JsonObject r = new JsonObject();
                r.addProperty("name", account.get("name").getAsString());
                r.addProperty("email", account.get("email").getAsString());
                r.addProperty("fid", area(uid).get("fid").getAsString());
                r.addProperty("account_lang", account.get("lang").getAsString());
                JsonArray plans = new JsonArray();
                for (JsonElement e : state.cameras(uid)) {
                    JsonObject cam = e.getAsJsonObject();
                    if (!uid.equals(cam.get("uid").getAsString()))
                        continue; // shared with this account: not its own
                    JsonObject p = plan(uid, cam.get("cid").getAsString()).deepCopy();
                    String sn = cam.get("sn").getAsString();
                    p.addProperty("cname", cam.get("cname").getAsString());
                    p.addProperty("timezone", cam.get("tid").getAsInt());
                    p.addProperty("modeler", sn.substring(0, Math.min(6, sn.length())));
                    p.addProperty("sn", sn);
                    for (String k : new String[] {"alive", "uid", "cid", "tutk_uid", "vshost", "itoken", "serv_id", "free_trial_used", "brand_name"})
                        if (cam.has(k))
                            p.add(k, cam.get(k));
                    plans.add(p);
                }
                r.add("csplans", plans);
                int top = 0;
                for (JsonElement z : state.timeZones())
                    top = Math.max(top, z.getAsJsonObject().get("tid").getAsInt());
                JsonObject[] byTid = new JsonObject[top + 1];
                for (JsonElement z : state.timeZones())
                    byTid[z.getAsJsonObject().get("tid").getAsInt()] = z.getAsJsonObject();
                JsonArray zones = new JsonArray();
                for (int tid = 0; tid <= top; tid++) {
                    JsonObject z = byTid[tid];
                    if (z == null) {
                        z = new JsonObject();
                        z.addProperty("tid", tid);
                        z.addProperty("DisplayName", "");
                        z.addProperty("BaseUtcOffset", 0);
                    }
                    zones.add(z);
                }
                r.add("timezoneoffset", zones);
                r.add("bill_info", area(uid).getAsJsonArray("bill_info"));
                return r;
            }
        }
    }

    /**
     * result 1 (and a new hash) changes the password; -3 a new or confirmed password left empty,
     * -1 the two differ, -2 a wrong current password.
     */
    private Object changePassword(WebStandIn.Call call) {
        String uid = uid(call);
        if (uid == null)
            return result(0, "Not logged in yet!");
        String current = call.form.getOrDefault("current_password", "");
        String fresh = call.form.getOrDefault("new_password", "");
        String confirmed = call.form.getOrDefault("confirmed_password", "");
        WebState state = web.state();
        synchronized (state) {
            JsonObject account = state.account(uid);
            if (fresh.isEmpty() || confirmed.isEmpty())
                return result(-3, "Please enter the new password twice.");
            if (!fresh.equals(confirmed))
                return result(-1, "The new passwords do not match.");
            if (!current.equals(account.get("password").getAsString()))
                return result(-2, "The current password is wrong.");
            account.addProperty("password", fresh);
            JsonObject r = result(1, "Your password has been changed.");
            r.addProperty("hash", Integer.toHexString((uid + fresh).hashCode()));
            return r;
        }
    }

    /** language_update/<lang>: the account's language. */
    private Object changeLanguage(WebStandIn.Call call) {
        String uid = uid(call);
        if (uid == null || call.rest.isEmpty())
            return result(0, null);
        WebState state = web.state();
        synchronized (state) {
            state.account(uid).addProperty("lang", call.rest);
        }
        return result(1, null);
    }

    /** deactivate_vca_plan/<uid>/<cid>/<pid> (the app names the camera by cid or serial): the plan ends at its next charge date. */
    private Object deactivateVcaPlan(WebStandIn.Call call) {
        String uid = uid(call);
        String[] p = call.rest.split("/");
        if (uid == null || p.length < 3)
            return result(0, null);
        synchronized (web.state()) {
            JsonObject cam = ownCamera(uid, p[0], p[1]);
            synchronized (this) {
                JsonObject plan = cam == null ? null : vcaPlan(uid, cam.get("cid").getAsString(), p[2]);
                if (plan == null)
                    return result(0, "No such plan.");
                plan.addProperty("deactivate", "1");
            }
        }
        return result(1, null);
    }

    /**
     * drop_camera_json/<uid>/<cid>: res "0" removes the account's own camera (from its list, its
     * plans and the cards' serials); "-3" for a camera it does not own.
     */
    private Object dropCamera(WebStandIn.Call call) {
        String uid = uid(call);
        if (uid == null)
            return notLoggedIn();
        String[] p = call.rest.split("/");
        JsonObject r = new JsonObject();
        WebState state = web.state();
        synchronized (state) {
            JsonObject cam = p.length < 2 || !p[0].equals(uid) ? null : ownCamera(uid, p[1]);
            if (cam == null) {
                r.addProperty("res", "-3");
                return r;
            }
            state.cameras(uid).remove(cam);
            synchronized (this) {
                area(uid).getAsJsonObject("plans").remove(cam.get("cid").getAsString());
                // the cards pay no longer for it: its serial leaves their "sns" (serials, comma-separated)
                for (JsonElement e : area(uid).getAsJsonArray("bill_info")) {
                    JsonObject card = e.getAsJsonObject();
                    if (!card.has("sns"))
                        continue;
                    List<String> sns = new ArrayList<>(java.util.Arrays.asList(card.get("sns").getAsString().split(",")));
                    sns.remove(cam.get("sn").getAsString());
                    card.addProperty("sns", String.join(",", sns));
                }
            }
        }
        r.addProperty("res", "0");
        return r;
    }

    private JsonObject card(String uid, String bid) {
        for (JsonElement e : area(uid).getAsJsonArray("bill_info"))
            if (e.getAsJsonObject().get("bid").getAsString().equals(bid))
                return e.getAsJsonObject();
        return null;
    }

    /** update_bill_info/<bid>: the card's holder, address and expiry. */
    private synchronized Object updateBillInfo(WebStandIn.Call call) {
        String uid = uid(call);
        JsonObject card = uid == null ? null : card(uid, call.rest);
        if (card == null)
            return result(0, "No such card.");
        String[][] keys = {{"month", "b_expiration_month"}, {"year", "b_expiration_year"}, {"phone_number", "b_phonenumber"},
                {"first_name", "b_firstname"}, {"last_name", "b_lastname"}, {"address", "b_address"}, {"city", "b_city"},
                {"state", "b_state"}, {"country", "b_country"}, {"zip", "b_zip"}, {"cvv", "b_card_cvv"}};
        for (String[] k : keys)
            if (call.form.containsKey(k[0]))
                card.addProperty(k[1], call.form.get(k[0]));
        return result(1, "The billing information has been saved.");
    }

    /** delete_bill_info_mobile/<bid>. */
    private synchronized Object deleteBillInfo(WebStandIn.Call call) {
        String uid = uid(call);
        JsonObject card = uid == null ? null : card(uid, call.rest);
        if (card == null)
            return result(0, "No such card.");
        area(uid).getAsJsonArray("bill_info").remove(card);
        return result(1, null);
    }

    /** The account's invoices, newest first: invoice_num, create_time, total, vid, year. */
    private synchronized Object invoices(WebStandIn.Call call) {
        String uid = uid(call);
        JsonArray list = new JsonArray();
        if (uid == null)
            return list;
        for (JsonElement e : area(uid).getAsJsonArray("invoices")) {
            JsonObject i = e.getAsJsonObject(), o = new JsonObject();
            for (String k : new String[] {"invoice_num", "create_time", "total", "vid", "year"})
                o.add(k, i.get(k));
            list.add(o);
        }
        return list;
    }

    /** invoice_detail_mobile/<vid>/<year>: invoice (with the card holder's address) and invoice_item. */
    private synchronized Object invoiceDetail(WebStandIn.Call call) {
        String uid = uid(call);
        String[] p = call.rest.split("/");
        if (uid == null)
            return notLoggedIn();
        for (JsonElement e : area(uid).getAsJsonArray("invoices")) {
            JsonObject i = e.getAsJsonObject();
            if (!i.get("vid").getAsString().equals(p[0]) || p.length > 1 && !i.get("year").getAsString().equals(p[1]))
                continue;
            JsonArray cards = area(uid).getAsJsonArray("bill_info");
            JsonObject card = cards.size() > 0 ? cards.get(0).getAsJsonObject() : new JsonObject();
            JsonObject invoice = new JsonObject();
            invoice.add("invoice_num", i.get("invoice_num"));
            invoice.add("create_time", i.get("create_time"));
            String[][] keys = {{"firstname", "b_firstname"}, {"lastname", "b_lastname"}, {"address", "b_address"},
                    {"city", "b_city"}, {"zip", "b_zip"}, {"state", "b_state"}, {"country", "b_country"}, {"phone_no", "b_phonenumber"}};
            for (String[] k : keys)
                invoice.addProperty(k[0], card.has(k[1]) ? card.get(k[1]).getAsString() : "");
            invoice.addProperty("total", i.get("total").getAsDouble());
            invoice.addProperty("tax", i.get("tax").getAsDouble());
            invoice.add("remark", i.get("remark"));
            JsonObject r = new JsonObject();
            r.add("invoice", invoice);
            r.add("invoice_item", i.get("items"));
            return r;
        }
        JsonObject r = new JsonObject();
        r.addProperty("res", "0");
        return r;
    }

    /**
     * res 1 deletes the session's account (with its cameras and the rest of its data) and closes
     * the session.
     */
    private Object deleteAccount(WebStandIn.Call call) {
        String uid = uid(call);
        JsonObject r = new JsonObject();
        if (uid == null) {
            r.addProperty("res", 0);
            return r;
        }
        WebState state = web.state();
        synchronized (state) {
            state.removeAccount(uid);
            state.closeSession(call.session);
        }
        synchronized (this) {
            accounts.remove(uid);
            for (JsonElement n : notices)
                n.getAsJsonObject().getAsJsonArray("read_by").remove(new com.google.gson.JsonPrimitive(uid));
        }
        r.addProperty("res", 1);
        return r;
    }

    /**
     * The notices grouped by day, newest first: [{"yyyy-MM-dd": [{timestamp, Mlid, title, read, lang}]}],
     * read 1 for a notice the account has read.
     */
    private synchronized Object noticeList(WebStandIn.Call call) {
        String uid = uid(call);
        JsonArray list = new JsonArray();
        if (uid == null)
            return list;
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : notices)
            sorted.add(e.getAsJsonObject());
        sorted.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject n : sorted) {
            JsonObject o = new JsonObject();
            o.addProperty("timestamp", n.get("timestamp").getAsString());
            o.add("Mlid", n.get("Mlid"));
            o.add("title", n.get("title"));
            o.addProperty("read", noticeReadBy(uid, n.get("Mlid").getAsString()) ? 1 : 0);
            o.add("lang", n.get("lang"));
            days.computeIfAbsent(day.format(new Date(n.get("timestamp").getAsLong() * 1000)), k -> new JsonArray()).add(o);
        }
        for (Map.Entry<String, JsonArray> d : days.entrySet()) {
            JsonObject g = new JsonObject();
            g.add(d.getKey(), d.getValue());
            list.add(g);
        }
        return list;
    }

    /** get_maintenance_list_content_mlid?mlid=..&lang=..: the notice's text. */
    private synchronized Object noticeContent(WebStandIn.Call call) {
        JsonObject n = uid(call) == null ? null : notice(call.form.getOrDefault("mlid", ""));
        return n == null ? "" : n.get("content").getAsString();
    }

    /** update_read_time (Mlid, read 1): the account has read the notice. */
    private synchronized Object noticeRead(WebStandIn.Call call) {
        String uid = uid(call);
        JsonObject n = uid == null ? null : notice(call.form.getOrDefault("Mlid", ""));
        if (n == null)
            return result(0, null);
        if ("1".equals(call.form.get("read")) && !noticeReadBy(uid, n.get("Mlid").getAsString()))
            n.getAsJsonArray("read_by").add(uid);
        return result(1, null);
    }
}
