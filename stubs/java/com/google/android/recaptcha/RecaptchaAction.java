// Stand-in for the unserved reCAPTCHA (com.google.android.recaptcha) library: only the members
// this app calls.
package com.google.android.recaptcha;

/** The user action a token is asked for. */
public final class RecaptchaAction {

    public static final RecaptchaAction LOGIN = new RecaptchaAction("login");

    private final String mAction;

    private RecaptchaAction(String action) {
        mAction = action;
    }

    public String getAction() {
        return mAction;
    }
}
