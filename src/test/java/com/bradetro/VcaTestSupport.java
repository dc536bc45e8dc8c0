package com.bradetro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bradetro.stubs.AppDriver;

import org.robolectric.shadows.ShadowDialog;

/**
 * For the Video AI tests (phone and tablet): opens the Video AI settings as a user does (the
 * camera list tile's settings button, the settings page's Video AI row), taps only shown views, and reads
 * the dialog the app shows.
 */
public final class VcaTestSupport {
    private VcaTestSupport() {
    }

    /** Taps the view of the screen (it must be shown) and lets the app settle. */
    public static void tap(View view) throws InterruptedException {
        assertTrue("not shown: " + CamsTestSupport.idName(view), view.isShown());
        view.performClick();
        AppDriver.settle();
    }

    public static void tap(Activity screen, int id) throws InterruptedException {
        tap(screen.findViewById(id));
    }

    /** Logs in, taps the settings button of the camera's tile (by name) in the camera list, then the settings page's Video AI row: the Video AI settings. */
    public static Activity openVideoAi(AppDriver app, String name) throws Exception {
        Activity main = CamsTestSupport.mainScreen(app);
        View tile = CamsTestSupport.tile(main, name);
        tap(CamsTestSupport.in(tile, "iconSetting"));
        Activity settingPage = app.follow(main);
        for (int i = 0; i < 10 && !settingPage.findViewById(R.id.layout_video_ai).isShown(); i++)
            AppDriver.settle();
        tap(settingPage, R.id.layout_video_ai);
        return app.follow(settingPage);
    }

    /** Settles until the view is shown, at most about 10 s. */
    public static boolean awaitShown(Activity screen, int id) throws InterruptedException {
        for (int i = 0; i < 10 && !screen.findViewById(id).isShown(); i++)
            AppDriver.settle();
        return screen.findViewById(id).isShown();
    }

    /** The message of the dialog the app shows now (then closed), or null. */
    public static String dialogMessage() throws InterruptedException {
        for (int i = 0; i < 10 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++)
            AppDriver.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing())
            return null;
        TextView message = d.findViewById(android.R.id.message);
        String text = message == null ? null : message.getText().toString();
        d.dismiss();
        return text;
    }
}
