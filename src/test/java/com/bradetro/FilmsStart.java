package com.bradetro;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.FilmEndpoints;

/**
 * For the tests of the films part (My Film, visual search, bulk download): brings the app from its
 * start to the main screen as a user does, typing the seed account into the login screen and then
 * launching the app again, when the saved login logs in by itself.
 */
public final class FilmsStart {
    public static final String EMAIL = "demo@bradetro.test";
    public static final String PASSWORD = "Demo-1234";
    public static final String UID = "1001";

    private FilmsStart() {
    }

    /** The stand-in's films as the seed has them, with no e-mail sent (other tests may have changed them). */
    public static void seedFilms() {
        FilmEndpoints.seed();
    }

    /** The main screen (MainFragmentActivity of the form under test), logged in. */
    public static Activity mainScreen(AppDriver app) throws Exception {
        Activity top = app.follow(app.start(AppDriver.launcher()));
        ((EditText) top.findViewById(R.id.usrNameTextField)).setText(EMAIL);
        ((EditText) top.findViewById(R.id.passwordTextField)).setText(PASSWORD);
        top.findViewById(R.id.layout_login).performClick();
        app.follow(top);
        return app.follow(app.start(AppDriver.launcher()));
    }

    /** Lets the app run a while, then lays the screen out at its size, as the next frame would. */
    public static void settle(Activity a) throws Exception {
        AppDriver.settle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }
}
