// Part of the stand-in for the app's web service (not app code): the endpoints of the plans jobs:
// the cloud plan upgrade page that the app's web page screen opens (the plans for the camera's
// model, from stubs/host/seed-plans.json, and its current plan from MyAccountEndpoints), and the
// payment stand-in behind it: a billing service that answers unpaid, so that no plan changes; the free
// trial's plans, coupons and saved cards (the trial's card goes through the same billing stand-in);
// and smart connection: the voice assistant's sign-in (a plain sign-in stand-in that hands back a
// code) and the links this service keeps per account.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PlanEndpoints {
    /** Each stand-in's own plans state, for the tests to read. */
    private static final Map<WebStandIn, PlanEndpoints> AREAS = new WeakHashMap<>();

    private final WebStandIn web;
    private final JsonObject families;
    private final JsonArray plans;
    private final JsonArray coupons;
    /** Per uid: amazon_alexa, google_home, ifttt (0 never linked, 1 linked, 2 unlinked). */
    private final JsonObject links = new JsonObject();
    /** Codes the sign-in stand-in handed out and not yet used. */
    private final List<String> codes = new ArrayList<>();
    /** What reached the billing stand-in: one "uid/cid/pid" each, "/coupon" added where one came with it. */
    private final List<String> payments = new ArrayList<>();

    private PlanEndpoints(WebStandIn web, JsonObject root) {
        this.web = web;
        families = root.getAsJsonObject("families");
        plans = root.getAsJsonArray("plans");
        coupons = root.getAsJsonArray("coupons");
    }

    static void register(WebStandIn web) {
        JsonObject root;
        try {
            root = JsonParser.parseString(Files.readString(Paths.get("stubs/host/seed-plans.json"),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("plans seed", e);
        }
        PlanEndpoints area = new PlanEndpoints(web, root);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // The web pages are addressed as <host>/<account language>/upgrade/...
        for (JsonElement e : root.getAsJsonArray("languages")) {
            String lang = e.getAsString();
            web.on(lang + "/upgrade/mobile_upgrade_index", c -> area.upgradePage(lang, c)); // .../<uid>/<cid>?pfid=&alert_pid=
            web.on(lang + "/upgrade/mobile_upgrade_pay", area::pay);                       // the page's form: .../<uid>/<cid>, pid
            web.on(lang + "/upgrade/box_upgrade_third", c -> area.newCardPage(lang, c));    // .../<uid>/<cid>?pid=&coupon_serial=&bill_type=
        }
        // Paths as TestAPI names them (the free trial).
        web.on("upgrade/get_all_available_plan_shortinfo_with_price", area::trialPlans); // getFreeTrialPlan(sn, lang)
        web.on("upgrade/coupon_check_json", area::couponCheck);       // getFreeTrialCouponCheck(code, plan)
        web.on("upgrade/coupon_plan_name", area::couponName);         // getFreeTrialCouponName(code, pid)
        web.on("upgrade/coupon_month_count", area::couponMonths);     // getFreeTrialCouponMonth(code)
        web.on("upgrade/select_valid_card_by_uid", area::cards);      // getFreeTrialCouponCard(uid)
        web.on("oauth2/get_alexa_authenticate_url_android", area::alexaUrls); // get_alexa_url_android
        web.on("oauth2/alexa_signin", area::signIn);                  // the sign-in stand-in's page (the "lwa" address)
        web.on("api/get_access_token_and_enable_skill_by_authcode", area::linkAlexa); // startInstallAlexa(uid, authcode)
        web.on("api/get_side_service_status", area::linkStatus);      // getLinkedStatus(uid)
        web.on("api/enable_skill", area::enableSkill);                // unlinkAlexa(uid): enable 0
        web.on("upgrade/bind_card", area::bindCard);                  // getFreeTrialCouponUseCard_first(bid, uid, cid, pid, coupon, bill_type)
    }

    /** The plans state of this stand-in. */
    public static PlanEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** What reached the billing stand-in, "uid/cid/pid" each ("uid/cid/pid/coupon" with a coupon), oldest first. */
    public synchronized List<String> payments() {
        return new ArrayList<>(payments);
    }

    // ------------------------------------------------------------------ helpers

    /** "doorbell", "wirefree" or "monitor", from the model code in the serial. */
    private String family(String sn) {
        for (String f : families.keySet())
            for (JsonElement code : families.getAsJsonArray(f))
                if (sn.toUpperCase().contains(code.getAsString()))
                    return f;
        return "monitor";
    }

    /** The plans offered for the model of a serial. */
    List<JsonObject> plansFor(String sn) {
        List<JsonObject> list = new ArrayList<>();
        String family = family(sn);
        for (JsonElement e : plans)
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("families"))
                if (f.getAsString().equals(family))
                    list.add(e.getAsJsonObject());
        return list;
    }

    /** The account's own camera cid, or null. */
    private JsonObject ownCamera(String uid, String cid) {
        for (JsonElement e : web.state().cameras(uid)) {
            JsonObject cam = e.getAsJsonObject();
            if (uid.equals(cam.get("uid").getAsString()) && cid.equals(cam.get("cid").getAsString()))
                return cam;
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * mobile_upgrade_index/<uid>/<cid>: the camera, its current plan and a form of the plans for its
     * model, the one alert_pid names chosen (else the first); it posts to mobile_upgrade_pay.
     */
    private Object upgradePage(String lang, WebStandIn.Call call) {
        String[] p = call.rest.split("/");
        JsonObject cam = p.length < 2 ? null : ownCamera(p[0], p[1]);
        if (cam == null)
            return html("Upgrade", "<p>This camera is not on your account.</p>");
        JsonObject current = MyAccountEndpoints.of(web).cameraPlan(p[0], p[1]);
        String chosen = call.form.getOrDefault("alert_pid", "");
        List<JsonObject> offered = plansFor(cam.get("sn").getAsString());
        StringBuilder b = new StringBuilder();
        b.append("<p>Current plan: <span id=\"current\">").append(escape(current.get("cur_plan_name").getAsString())).append("</span></p>");
        b.append("<form method=\"post\" action=\"/").append(lang).append("/upgrade/mobile_upgrade_pay/").append(p[0]).append('/').append(p[1]).append("\">");
        for (int i = 0; i < offered.size(); i++) {
            JsonObject plan = offered.get(i);
            String pid = plan.get("pid").getAsString();
            boolean checked = chosen.equals(pid) || chosen.isEmpty() && i == 0;
            b.append("<label><input type=\"radio\" name=\"pid\" value=\"").append(pid).append('"').append(checked ? " checked" : "")
                    .append("> ").append(escape(plan.get("name").getAsString())).append(": $").append(plan.get("month").getAsString())
                    .append(" a month or $").append(plan.get("year").getAsString()).append(" a year, ")
                    .append(plan.get("days").getAsInt()).append(" days of cloud recording</label><br>");
        }
        b.append("<button type=\"submit\">Pay</button></form>");
        return html("Upgrade " + escape(cam.get("cname").getAsString()), b.toString());
    }

    /**
     * mobile_upgrade_pay/<uid>/<cid> (pid): hands the plan to the billing stand-in, which answers
     * unpaid: the camera's plan stays as it was, and the page leads back to my account.
     */
    private Object pay(WebStandIn.Call call) {
        String[] p = call.rest.split("/");
        String pid = call.form.getOrDefault("pid", "");
        JsonObject cam = p.length < 2 ? null : ownCamera(p[0], p[1]);
        JsonObject plan = null;
        if (cam != null)
            for (JsonObject o : plansFor(cam.get("sn").getAsString()))
                if (o.get("pid").getAsString().equals(pid))
                    plan = o;
        if (plan == null)
            return html("Upgrade", "<p>Please choose a plan for this camera.</p>");
        synchronized (this) {
            payments.add(p[0] + "/" + p[1] + "/" + pid);
        }
        JsonObject current = MyAccountEndpoints.of(web).cameraPlan(p[0], p[1]);
        return html("Payment not completed", "<p>The billing service did not take the payment for "
                + escape(plan.get("name").getAsString()) + ". Your plan stays <span id=\"current\">"
                + escape(current.get("cur_plan_name").getAsString()) + "</span>.</p>"
                + "<p><a href=\"myaccount://plans\">Back to my account</a></p>");
    }

    // ------------------------------------------------------------------ free trial

    /** get_all_available_plan_shortinfo_with_price (sn, lang): the plans for the serial's model with their prices. */
    private Object trialPlans(WebStandIn.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject plan : plansFor(call.form.getOrDefault("sn", ""))) {
            JsonObject o = new JsonObject();
            o.add("pid", plan.get("pid"));
            o.add("name", plan.get("name"));
            o.add("description", plan.get("description"));
            o.addProperty("price_month", plan.get("month").getAsDouble());
            o.addProperty("price_year", plan.get("year").getAsDouble());
            o.add("playbackdays", plan.get("days"));
            o.addProperty("disc_price_month", 0);
            o.addProperty("disc_price_year", 0);
            list.add(o);
        }
        return list;
    }

    private JsonObject coupon(String code) {
        for (JsonElement e : coupons)
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code))
                return e.getAsJsonObject();
        return null;
    }

    /** coupon_check_json (code, plan): res 1 with its pid and money (the share taken off), -1 no such coupon, 0 used. */
    private synchronized Object couponCheck(WebStandIn.Call call) {
        JsonObject c = coupon(call.form.getOrDefault("code", ""));
        JsonObject r = new JsonObject();
        r.addProperty("res", c == null ? -1 : c.get("used").getAsBoolean() ? 0 : 1);
        if (c != null) {
            r.add("pid", c.has("pid") ? c.get("pid") : new com.google.gson.JsonPrimitive(call.form.getOrDefault("plan", "")));
            r.add("money", c.get("money"));
        }
        return r;
    }

    /** coupon_plan_name (code, pid): the coupon's name, as text. */
    private synchronized Object couponName(WebStandIn.Call call) {
        JsonObject c = coupon(call.form.getOrDefault("code", ""));
        return c == null ? "" : c.get("name").getAsString();
    }

    /** coupon_month_count (code): the months the coupon gives, as text. */
    private synchronized Object couponMonths(WebStandIn.Call call) {
        JsonObject c = coupon(call.form.getOrDefault("code", ""));
        return c == null ? "0" : c.get("months").getAsString();
    }

    /** select_valid_card_by_uid (uid): the account's cards (my account's billing cards). */
    private Object cards(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonArray list = new JsonArray();
        if (uid == null || !uid.equals(call.form.get("uid")))
            return list;
        for (JsonElement e : MyAccountEndpoints.of(web).cards(uid)) {
            JsonObject card = e.getAsJsonObject(), o = new JsonObject();
            String type = card.get("b_cardtype").getAsString();
            o.add("bid", card.get("bid"));
            o.addProperty("uid", uid);
            o.add("firstname", card.get("b_firstname"));
            o.add("lastname", card.get("b_lastname"));
            o.add("address", card.get("b_address"));
            o.add("country", card.get("b_country"));
            o.add("city", card.get("b_city"));
            o.add("state", card.get("b_state"));
            o.add("zip", card.get("b_zip"));
            o.addProperty("card_type", type.equals("JCB") ? type : type.charAt(0) + type.substring(1).toLowerCase());
            o.add("card_no", card.get("b_cardnumber"));
            o.add("card_exp_month", card.get("b_expiration_month"));
            o.add("card_exp_year", card.get("b_expiration_year"));
            o.add("phone_no", card.get("b_phonenumber"));
            o.add("status", card.get("status"));
            list.add(o);
        }
        return list;
    }

    /**
     * bind_card (bid, uid, cid, pid, coupon, bill_type): starts the trial on a saved card, with the
     * coupon if one is given, through the billing stand-in, which answers unpaid: res 0, and the
     * camera's plan and trial stay.
     */
    private Object bindCard(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject r = new JsonObject();
        if (uid == null || !uid.equals(call.form.get("uid")) || ownCamera(uid, call.form.getOrDefault("cid", "")) == null) {
            r.addProperty("res", -1);
            return r;
        }
        synchronized (this) {
            String coupon = call.form.getOrDefault("coupon", "");
            payments.add(uid + "/" + call.form.get("cid") + "/" + call.form.get("pid") + (coupon.isEmpty() ? "" : "/" + coupon));
        }
        r.addProperty("res", 0);
        r.addProperty("msg", "The billing service did not take the payment.");
        return r;
    }

    /** box_upgrade_third/<uid>/<cid>?pid=: a new card's form for the chosen plan; it posts to mobile_upgrade_pay. */
    private Object newCardPage(String lang, WebStandIn.Call call) {
        String[] p = call.rest.split("/");
        JsonObject cam = p.length < 2 ? null : ownCamera(p[0], p[1]);
        if (cam == null)
            return html("Free trial", "<p>This camera is not on your account.</p>");
        return html("Free trial for " + escape(cam.get("cname").getAsString()), "<form method=\"post\" action=\"/" + lang
                + "/upgrade/mobile_upgrade_pay/" + p[0] + "/" + p[1] + "\"><input type=\"hidden\" name=\"pid\" value=\""
                + escape(call.form.getOrDefault("pid", "")) + "\"><label>Card number <input name=\"card_no\"></label><br>"
                + "<label>Expires (MM/YY) <input name=\"card_exp\"></label><br><label>CVV <input name=\"card_cvv\"></label><br>"
                + "<button type=\"submit\">Start the free trial</button></form>");
    }

    // ------------------------------------------------------------------ smart connection

    /** The links of an account, made when first needed. */
    private JsonObject links(String uid) {
        if (!links.has(uid)) {
            JsonObject l = new JsonObject();
            for (String k : new String[] {"amazon_alexa", "google_home", "ifttt"})
                l.addProperty(k, 0);
            links.add(uid, l);
        }
        return links.getAsJsonObject(uid);
    }

    /** get_alexa_authenticate_url_android: the sign-in addresses, "STATE" left for the app to fill in. */
    private Object alexaUrls(WebStandIn.Call call) {
        JsonObject r = new JsonObject();
        r.addProperty("lwa", web.url() + "/oauth2/alexa_signin?state=STATE");
        r.addProperty("app2app", web.url() + "/oauth2/alexa_signin?app=1&state=STATE");
        return r;
    }

    /**
     * alexa_signin?state=: the sign-in stand-in: allowing hands back a new code (and the state) to
     * the app's callback address; cancelling comes back with an error and no code.
     */
    private synchronized Object signIn(WebStandIn.Call call) {
        String state = call.form.getOrDefault("state", "");
        String code = "code-" + Integer.toHexString((state + codes.size()).hashCode());
        codes.add(code);
        String back = "https://applinks.camvendor.example/alexa/callback";
        return html("Link with Alexa", "<p>Allow the camera app to be used with Alexa?</p>"
                + "<p><a href=\"" + back + "?code=" + code + "&amp;scope=alexa::skills&amp;state=" + escape(state) + "\">Allow</a></p>"
                + "<p><a href=\"" + back + "?error=access_denied&amp;state=" + escape(state) + "\">Cancel</a></p>");
    }

    /** get_access_token_and_enable_skill_by_authcode (authcode, uid): res 1 links Alexa for a code handed out; else res 0. */
    private synchronized Object linkAlexa(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject r = new JsonObject();
        boolean ok = uid != null && uid.equals(call.form.get("uid")) && codes.remove(call.form.getOrDefault("authcode", ""));
        if (ok)
            links(uid).addProperty("amazon_alexa", 1);
        r.addProperty("res", ok ? 1 : 0);
        return r;
    }

    /** get_side_service_status (uid): the account's links. */
    private synchronized Object linkStatus(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        if (uid == null || !uid.equals(call.form.get("uid"))) {
            JsonObject r = new JsonObject();
            r.addProperty("res", 0);
            return r;
        }
        return links(uid).deepCopy();
    }

    /** enable_skill (enable 0, uid): res 1 unlinks a linked Alexa (status 2); else res 0. */
    private synchronized Object enableSkill(WebStandIn.Call call) {
        String uid = web.state().sessionUid(call.session);
        JsonObject r = new JsonObject();
        boolean ok = uid != null && uid.equals(call.form.get("uid")) && "0".equals(call.form.get("enable"))
                && links(uid).get("amazon_alexa").getAsInt() == 1;
        if (ok)
            links(uid).addProperty("amazon_alexa", 2);
        r.addProperty("res", ok ? 1 : 0);
        return r;
    }

    /** The account's Alexa link status (0 never linked, 1 linked, 2 unlinked). */
    public synchronized int alexaLink(String uid) {
        return links(uid).get("amazon_alexa").getAsInt();
    }
}
