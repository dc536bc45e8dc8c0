// Part of the stand-in for the app's web service (not app code): the endpoints of the plans jobs:
// the cloud plan upgrade page that the app's web page screen opens (the plans for the camera's
// model, from stubs/host/seed-plans.json, and its current plan from MyAccountEndpoints), and the
// payment stand-in behind it: a billing service that answers unpaid, so that no plan changes.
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
    /** What reached the billing stand-in: one "uid/cid/pid" each. */
    private final List<String> payments = new ArrayList<>();

    private PlanEndpoints(WebStandIn web, JsonObject root) {
        this.web = web;
        families = root.getAsJsonObject("families");
        plans = root.getAsJsonArray("plans");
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
        }
    }

    /** The plans state of this stand-in. */
    public static PlanEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** What reached the billing stand-in, "uid/cid/pid" each, oldest first. */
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
}
