// The start (not app code): runs the app under Robolectric, the Android host of this project, once as
// a phone and once as a tablet (sw600dp). It brings up the web service stand-in, launches the
// manifest's launcher activity, follows each activity the app starts, prints what it reached and
// saves a picture of each screen under target/start/. Given an e-mail and a password
// (-Dstart.email, -Dstart.password) it types them into the login screen and taps log in, then
// launches the app once more, when the app's own saved login logs in by itself.
// Run it with scripts/start.sh.
package com.bradetro.stubs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bradetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class, ShadowPhoneCamera.class})
public class AppStart {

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
        System.out.println("== " + form + " (web service stand-in at " + AppDriver.web().url() + ")");
        AppDriver app = new AppDriver(form);
        Activity top = app.follow(app.start(AppDriver.launcher()));
        String email = System.getProperty("start.email", "");
        if (!email.isEmpty() && top != null && top.findViewById(R.id.usrNameTextField) != null) {
            ((EditText) top.findViewById(R.id.usrNameTextField)).setText(email);
            ((EditText) top.findViewById(R.id.passwordTextField)).setText(System.getProperty("start.password", ""));
            System.out.println("typed the e-mail and the password, tapping log in");
            top.findViewById(R.id.layout_login).performClick();
            top = app.follow(top);
            if (top != null && top.findViewById(R.id.first_login_btn_next) != null) {
                System.out.println("first login: tapping through the intro pages");
                for (int page = 0; page < 5 && top.findViewById(R.id.first_login_layout_start).getVisibility() != View.VISIBLE; page++) {
                    top.findViewById(R.id.first_login_btn_next).performClick();
                    AppDriver.settle();
                }
                top.findViewById(R.id.first_login_btn_start).performClick();
                app.follow(top);
            }
            System.out.println("launching the app again: the saved login");
            app.follow(app.start(AppDriver.launcher()));
        }
    }
}
