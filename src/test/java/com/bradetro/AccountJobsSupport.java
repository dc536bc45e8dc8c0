package com.bradetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.stubs.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * For the log-in, sign-up, first-login and log-out tests (phone and tablet): what a user types and
 * taps on those screens, and what the screens show.
 */
public final class AccountJobsSupport {
    public static final String EMAIL = "demo@bradetro.test", PASSWORD = "Demo-1234", UID = "1001";
    private static final AtomicInteger NEXT = new AtomicInteger();

    private AccountJobsSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** An e-mail address no account uses yet (the web stand-in lives as long as the JVM). */
    public static String newEmail(String form) {
        return form + "-" + System.nanoTime() + "-" + NEXT.incrementAndGet() + "@bradetro.test";
    }

    /** Launches the app with no saved login: returns the login screen. */
    public static Activity launch(AppDriver app) throws Exception {
        return app.follow(app.start(AppDriver.launcher()));
    }

    /** Keeps the account as the app keeps a login after the first one, then launches the app. */
    public static Activity launchLoggedIn(AppDriver app, String email, String password) throws Exception {
        AppDriver.saveLogin(email, password);
        return app.follow(app.start(AppDriver.launcher()));
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps a view and starts what the tap started (or null), following further starts. */
    public static Activity tapAndFollow(AppDriver app, Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        return app.follow(screen);
    }

    /** Taps a view, lets the app run and returns the activity the tap started, not yet started. */
    public static Intent tap(AppDriver app, Activity screen, int view) throws Exception {
        screen.findViewById(view).performClick();
        AppDriver.settle();
        return app.nextStarted();
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static String text(Dialog dialog, int view) {
        return ((TextView) dialog.findViewById(view)).getText().toString();
    }

    public static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    public static String saved(String key) {
        LoginSharedPreferences.init(context());
        return LoginSharedPreferences.getString(key);
    }

    /** Settles until the condition holds (at most about 20 s of app time). */
    public static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++)
            AppDriver.settle();
    }

    /** The url the screen's web view was last asked to load. */
    public static String loadedUrl(Activity screen, int webView) {
        return shadowOf((android.webkit.WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }
}
