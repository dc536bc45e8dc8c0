package com.bradetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.VcaEndpoints;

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

    /** The Video AI settings of the camera (by name), then the page of one AI kind (its row's enter button): the kind's settings. */
    public static Activity openKind(AppDriver app, String name, int enter) throws Exception {
        Activity vca = openVideoAi(app, name);
        assertTrue(awaitShown(vca, enter));
        tap(vca, enter);
        return app.follow(vca);
    }

    /** The shown check box of the kind's e-mail row that holds this address, or null. */
    public static android.widget.CheckBox emailRow(Activity kind, String email) {
        android.view.ViewGroup rows = kind.findViewById(R.id.Layout_Email_Fragment);
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.widget.CheckBox box = rows.getChildAt(i).findViewById(R.id.email_checkbox);
            if (box != null && box.isShown() && email.equals(box.getText().toString()))
                return box;
        }
        return null;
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

    /**
     * The face-cover set-up of an idle battery camera (by serial), just opened: it shows the play
     * button and has no setup yet; the button wakes the camera over the web, its live view plays
     * and the camera is put in face mode.
     */
    public static void playWakesIntoFaceMode(AppDriver app, Activity cover, String sn) throws Exception {
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        AppDriver.settle();
        assertTrue(cover.findViewById(R.id.ring_play_btn).isShown());
        assertEquals(null, web.cover(sn));

        tap(cover, R.id.ring_play_btn);
        for (int i = 0; i < 20 && web.cover(sn) == null; i++)
            AppDriver.settle();
        assertTrue(CameraEndpoints.of(AppDriver.web()).wakeUps().contains(sn + " by http"));
        assertEquals("face", web.cover(sn).get("mode").getAsString());
        assertFalse(cover.findViewById(R.id.ring_play_btn).isShown());
        app.picture(cover);
    }
}
