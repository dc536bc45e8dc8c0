// Part of the stand-in for the app's web service (not app code): the endpoints of account jobs: sign-up, password, my account, billing, invoices, about, delete account, bulletin board,
// answered from in-memory state in the JSON shapes the app's callers parse.
// Here: sign-up (account/create), which adds the account to WebState's accounts so that it logs in
// like the seeded one (with no cameras); forgot password (account/resend_pw), which keeps the
// addresses a reset mail went to; and the reCAPTCHA assessment that TestAPI.post_recaptcha_token
// asks for (v1/projects/.../assessments), which scores every token of the reCAPTCHA stand-in as human.
package com.bradetro.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class AccountEndpoints {
    /** Each stand-in's own account-job state, for the tests to read. */
    private static final Map<WebStandIn, AccountEndpoints> AREAS = new WeakHashMap<>();
    /** The score the assessment gives a token of the reCAPTCHA stand-in (the app asks for 0.3 or more). */
    static final double HUMAN_SCORE = 0.9;

    private final WebStandIn web;
    /** E-mail addresses a password reset mail was sent to, oldest first. */
    private final List<String> resetMails = new ArrayList<>();
    private int nextUid = 2001;

    private AccountEndpoints(WebStandIn web) {
        this.web = web;
    }

    static void register(WebStandIn web) {
        AccountEndpoints area = new AccountEndpoints(web);
        synchronized (AREAS) {
            AREAS.put(web, area);
        }
        // Paths as TestAPI names them.
        web.on("account/create", area::create);            // createAccount2
        web.on("account/resend_pw", area::resendPassword); // resendPassword
        web.on("v1/projects", area::assessment);           // post_recaptcha_token (.../assessments)
    }

    public static AccountEndpoints of(WebStandIn web) {
        synchronized (AREAS) {
            return AREAS.get(web);
        }
    }

    /** The addresses a password reset mail was sent to, oldest first. */
    public synchronized List<String> resetMails() {
        return new ArrayList<>(resetMails);
    }

    /**
     * username, email, password, password_c, lang. result 1 creates the account; otherwise result and
     * errcode name the field at fault as the sign-up screens read them, with msg to show:
     * -2/3 the user name, 0/2 the e-mail address, -1/1 an address already taken, 0/3 the passwords.
     */
    private Object create(WebStandIn.Call call) {
        String name = call.form.getOrDefault("username", "").trim();
        String email = call.form.getOrDefault("email", "").trim();
        String password = call.form.getOrDefault("password", "");
        JsonObject r = new JsonObject();
        WebState state = web.state();
        synchronized (state) {
            if (name.isEmpty())
                return answer(r, -2, 3, "Please enter a user name.");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return answer(r, 0, 2, "Please enter a valid email address.");
            if (state.accountByEmail(email) != null)
                return answer(r, -1, 1, "This email address is already registered.");
            if (password.isEmpty() || !password.equals(call.form.get("password_c")))
                return answer(r, 0, 3, "The passwords do not match.");
            JsonObject account = new JsonObject();
            account.addProperty("email", email);
            account.addProperty("password", password);
            synchronized (this) {
                account.addProperty("uid", Integer.toString(nextUid++));
            }
            account.addProperty("name", name);
            String lang = call.form.getOrDefault("lang", "");
            account.addProperty("lang", lang.isEmpty() ? "en" : lang);
            account.addProperty("unread", 0);
            account.add("cameras", new JsonArray());
            state.addAccount(account);
        }
        return answer(r, 1, 0, "Your account has been created.");
    }

    private static JsonObject answer(JsonObject r, int result, int errcode, String msg) {
        r.addProperty("result", result);
        r.addProperty("errcode", errcode);
        r.addProperty("msg", msg);
        return r;
    }

    /** email, lang: {"result", "msg"}, msg telling whether a reset mail went out. */
    private Object resendPassword(WebStandIn.Call call) {
        String email = call.form.getOrDefault("email", "").trim();
        WebState state = web.state();
        boolean known;
        synchronized (state) {
            known = state.accountByEmail(email) != null;
        }
        JsonObject r = new JsonObject();
        if (!known) {
            r.addProperty("result", 0);
            r.addProperty("msg", "No account uses the email address " + email + ".");
            return r;
        }
        synchronized (this) {
            resetMails.add(email);
        }
        r.addProperty("result", 1);
        r.addProperty("msg", "We have sent an email to " + email + " with a link to reset your password.");
        return r;
    }

    /** The assessment of a token: its risk analysis score. */
    private Object assessment(WebStandIn.Call call) {
        JsonObject risk = new JsonObject();
        risk.addProperty("score", HUMAN_SCORE);
        JsonObject token = new JsonObject();
        token.addProperty("valid", true);
        JsonObject r = new JsonObject();
        r.add("tokenProperties", token);
        r.add("riskAnalysis", risk);
        return r;
    }
}
