// The start (not app code): runs the app under Robolectric, the Android host of this project, once as
// a phone and once as a tablet (sw600dp). It brings up the web service stand-in, launches the
// manifest's launcher activity, follows each activity the app starts, prints what it reached and
// saves a picture of each screen under target/start/. Given an e-mail and a password
// (-Dstart.email, -Dstart.password) it types them into the login screen and taps log in, then
// launches the app once more, when the app's own saved login logs in by itself.
// Run it with scripts/start.sh.
package com.bradetro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bradetro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static WebStandIn web;
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private String form;
    private int shot;

    @BeforeClass
    public static void bringUpStandIns() throws IOException {
        web = new WebStandIn();
        web.start(0);
        System.setProperty(WebStandIn.SETTING, web.url());
        System.out.println("web service stand-in at " + web.url());
        AndroidKeyStoreStandIn.install();
        if (Boolean.getBoolean("start.log")) ShadowLog.stream = System.out;
    }

    @AfterClass
    public static void takeDownStandIns() {
        web.stop();
        System.clearProperty(WebStandIn.SETTING);
    }

    @Test
    public void phone() throws Exception {
        run("phone");
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
    public void tablet() throws Exception {
        run("tablet");
    }

    private void run(String form) throws Exception {
        this.form = form;
        System.out.println("== " + form);
        // the user allows what the app asks for at its first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                .getPackageManager().getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
        Activity top = launch();
        String email = System.getProperty("start.email", "");
        if (!email.isEmpty() && top != null && top.findViewById(R.id.usrNameTextField) != null) {
            ((EditText) top.findViewById(R.id.usrNameTextField)).setText(email);
            ((EditText) top.findViewById(R.id.passwordTextField)).setText(System.getProperty("start.password", ""));
            System.out.println("typed the e-mail and the password, tapping log in");
            top.findViewById(R.id.layout_login).performClick();
            top = follow(top);
            System.out.println("launching the app again: the saved login");
            launch();
        }
    }

    /** Launches the manifest's launcher activity and follows the app from there. */
    private Activity launch() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(start(main));
    }

    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        settle();
        Activity activity = controller.get();
        System.out.println("reached " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        picture(activity);
        return activity;
    }

    /** Starts each activity the app starts, until none is started for a while. */
    private Activity follow(Activity top) throws Exception {
        for (int quiet = 0; quiet < 10; quiet++) {
            settle();
            Intent next = null;
            for (ActivityController<? extends Activity> c : running) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) next = i;
            }
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                continue;
            }
            top = start(next);
            quiet = 0;
        }
        if (top != null) picture(top);
        return top;
    }

    /** Runs the main looper a second of app time, letting the web calls on other threads finish. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private void picture(Activity activity) {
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
