package com.bradetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;

import org.robolectric.shadows.ShadowDialog;

/**
 * For the camera settings tests (phone and tablet): the settings page as a user opens it from a
 * camera's tile, taps on what is on show, the option of a bottom sheet or dialog, and the stand-in's
 * config of a camera.
 */
public final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    /** Taps the settings icon of the camera's tile on the main screen and starts the page it opens, once loaded. */
    public static Activity settingsOf(AppDriver app, Activity main, String camera) throws Exception {
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, camera), "iconSetting"));
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            AppDriver.settle();
            next = app.nextStarted();
        }
        assertNotNull("the settings icon opened nothing", next);
        return loaded(app.start(next));
    }

    /** Waits until the page shows the camera's serial number (its config came). */
    public static Activity loaded(Activity page) throws Exception {
        for (int i = 0; i < 20 && text(page, R.id.summary_camera_sn).isEmpty(); i++)
            AppDriver.settle();
        assertTrue("the settings page did not load", !text(page, R.id.summary_camera_sn).isEmpty());
        return page;
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Taps a view a user sees (scrolled to, as a user scrolls the page to it). */
    public static void tap(View v) throws InterruptedException {
        assertNotNull(v);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        assertTrue(CamsTestSupport.idName(v) + " is not on show", v.isShown());
        v.performClick();
        AppDriver.settle();
    }

    /** Taps the view of this id in the newest dialog on show (a bottom sheet's option, a button). */
    public static void tapInDialog(int id) throws InterruptedException {
        tap(CamsTestSupport.inDialog(id));
    }

    /** The newest dialog on show, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The value last set for the camera's config name in the web stand-in, or null. */
    public static String config(String cid, String name) throws Exception {
        return CameraEndpoints.of(AppDriver.web()).config(cid, name);
    }

    /** Waits (up to the seconds given) until the camera's config name has the value. */
    public static String awaitConfig(String cid, String name, String value, int seconds) throws Exception {
        for (int i = 0; i < seconds && !value.equals(config(cid, name)); i++)
            AppDriver.settle();
        return config(cid, name);
    }

    /** Waits (at most a minute) until the firmware upgrade page shows it done or failed. */
    public static void awaitUpgrade(Activity fw) throws InterruptedException {
        long until = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < until && !fw.findViewById(R.id.layout_btn_done).isShown()
                && !fw.findViewById(R.id.layout_failed).isShown())
            AppDriver.settle();
    }
}
