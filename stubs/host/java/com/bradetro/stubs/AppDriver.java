// Drives the app under Robolectric, the Android host of this project (not app code), for the start
// and the tests: brings up the stand-ins once, grants what a user allows at the first prompt, starts
// activities, lets the main looper and the web calls run, follows the activities the app starts and
// takes pictures of screens.
package com.bradetro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.bradetro.shared.tools.LoginSharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public final class AppDriver {
    private static WebStandIn web;
    private static Application webApp;
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final String form;
    private int shot;

    /** The previous test's driver: what it left open goes when the next test starts, as with a new process. */
    private static AppDriver previous;

    /** form names the pictures (e.g. "phone", "tablet"); null takes none. */
    public AppDriver(String form) throws IOException {
        if (previous != null)
            previous.closeLeftOpen();
        previous = this;
        this.form = form;
        web();
        MediaStoreStandIn.install();
        ShadowPhoneCamera.install();
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a device with OpenGL ES 2.0, as the panorama (LangTao) views need
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /**
     * The web service stand-in, with the app's setting pointed at it: a fresh one, from the seed
     * data, for each run of the app (each Robolectric application), so that runs don't share state.
     */
    public static synchronized WebStandIn web() throws IOException {
        if (web == null || webApp != RuntimeEnvironment.getApplication()) {
            if (web != null) web.stop();
            webApp = RuntimeEnvironment.getApplication();
            web = new WebStandIn();
            web.start(0);
            MqttStandIn.start(web);
            System.setProperty(WebStandIn.SETTING, web.url());
            AndroidKeyStoreStandIn.install();
            if (Boolean.getBoolean("start.log")) ShadowLog.stream = System.out;
        }
        return web;
    }

    /** Keeps an account as the app keeps a login after its first one (its next launch logs in by itself). */
    public static void saveLogin(String email, String password) {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("Logout", Context.MODE_PRIVATE).edit().putBoolean("logout", false).commit();
        c.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putBoolean("first_login", false).commit();
        LoginSharedPreferences.init(c);
        LoginSharedPreferences.editString("account", email);
        LoginSharedPreferences.editString("password", password);
    }

    /** The manifest's launcher intent. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts (creates, resumes, shows) the activity the intent names and lets it settle. */
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        settle();
        Activity activity = controller.get();
        System.out.println("reached " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        picture(activity);
        return activity;
    }

    /** Leaves the activity as a user does with back: it is paused, stopped and destroyed. */
    public void close(Activity activity) throws InterruptedException {
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() == activity) {
                activity.finish();
                c.pause().stop().destroy();
            }
        }
        settle();
    }

    /** The activity goes behind a screen it opened (paused and stopped), as on a device. */
    public void cover(Activity activity) throws InterruptedException {
        for (ActivityController<? extends Activity> c : running)
            if (c.get() == activity)
                c.pause().stop();
        settle();
    }

    /** The covered activity comes to the front again (restarted and resumed), once the screen over it closed. */
    public void uncover(Activity activity) throws InterruptedException {
        for (ActivityController<? extends Activity> c : running)
            if (c.get() == activity)
                c.restart().resume();
        settle();
    }

    /** Turns the device as the host does: the qualifiers change ("+land", "+port") and the activity takes the new configuration; gives back the activity then shown. */
    public Activity turn(Activity activity, String qualifiers) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(qualifiers);
        for (ActivityController<? extends Activity> c : running)
            if (c.get() == activity)
                activity = c.configurationChange().get();
        settle();
        return activity;
    }

    /** Pauses, stops and destroys the activities a test left open (their receivers and threads go with them). */
    private void closeLeftOpen() {
        for (ActivityController<? extends Activity> c : running) {
            if (c.get().isDestroyed())
                continue;
            try {
                c.get().finish();
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen in a broken state from a failed test: nothing more to close
            }
        }
        running.clear();
    }

    /** The next activity any running activity or the application started, or null. */
    public Intent nextStarted() {
        Intent next = null;
        for (ActivityController<? extends Activity> c : running) {
            Intent i = shadowOf(c.get()).getNextStartedActivity();
            if (i != null && next == null) next = i;
        }
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    /** Starts each activity the app starts, until none is started for a while; returns the last. */
    public Activity follow(Activity top) throws Exception {
        for (int quiet = 0; quiet < 10; quiet++) {
            settle();
            Intent next = nextStarted();
            if (next == null || next.getComponent() == null) continue;
            top = start(next);
            quiet = 0;
        }
        if (top != null) picture(top);
        return top;
    }

    /** Runs the main looper a second of app time, letting the web calls on other threads finish. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Saves a picture of the activity's window under target/start/. */
    public void picture(Activity activity) {
        if (form == null) return;
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, String.format("%s-%02d-%s.png", form, ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("  picture " + file);
    }
}
