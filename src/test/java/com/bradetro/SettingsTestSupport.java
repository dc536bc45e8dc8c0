package com.bradetro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bradetro.stubs.AlertEndpoints;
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

    /**
     * Sets a schedule page's From (or To) time to hour:minute as the page shows it, through the time
     * dialog its Change button opens: the dialog's wheels show the phone's time of the page's (the
     * camera's) time, so a user turns them on by as much as the page's time is to change, types
     * that into the wheels and taps OK. A picture of the dialog is saved under the name given.
     */
    public static void pickTime(Activity schedule, boolean from, int hour, int minute, String picture) throws Exception {
        int shown = Integer.parseInt(text(schedule, from ? R.id.set_schedule_from_hours_edittext : R.id.set_schedule_to_hours_edittext)) * 60
                + Integer.parseInt(text(schedule, from ? R.id.set_schedule_from_minutes_edittext : R.id.set_schedule_to_minutes_edittext));
        tap(schedule.findViewById(from ? R.id.set_schedule_setfrom_btn : R.id.set_schedule_setto_btn));
        View picker = CamsTestSupport.inDialog(R.id.clock_picker);
        assertNotNull("no time picker", picker);
        turnWheels(picker, shown, hour, minute);
        LiveTestSupport.picture(picture, dialog().getWindow().getDecorView());
        tapInDialog(R.id.clock_btn_ok);
    }

    /**
     * Turns a clock picker's hour and minute wheels on by as much as a time shown (minutes of the day) is to
     * change to hour:minute, typing the new values into them.
     */
    public static void turnWheels(View picker, int shown, int hour, int minute) {
        java.util.List<NumberPicker> wheels = new java.util.ArrayList<>();
        for (View v : CamsTestSupport.all(picker))
            if (v instanceof NumberPicker && v.isShown())
                wheels.add((NumberPicker) v);
        int at = Math.floorMod(wheels.get(0).getValue() * 60 + wheels.get(1).getValue() + hour * 60 + minute - shown, 24 * 60);
        type(wheels.get(0), at / 60);
        type(wheels.get(1), at % 60);
    }

    private static void type(NumberPicker wheel, int value) {
        EditText input = wheel.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        input.requestFocus();
        input.setText(Integer.toString(value));
        input.clearFocus();
    }

    /** A phone zone in daylight saving time today: Sydney's from October to April, else New York's. */
    public static java.util.TimeZone daylightZone() {
        java.util.TimeZone sydney = java.util.TimeZone.getTimeZone("Australia/Sydney");
        return sydney.inDaylightTime(new java.util.Date()) ? sydney : java.util.TimeZone.getTimeZone("America/New_York");
    }

    /** The schedule page's window as it shows it, "h:m-h:m". */
    public static String window(Activity schedule) {
        return text(schedule, R.id.set_schedule_from_hours_edittext) + ":" + text(schedule, R.id.set_schedule_from_minutes_edittext)
                + "-" + text(schedule, R.id.set_schedule_to_hours_edittext) + ":" + text(schedule, R.id.set_schedule_to_minutes_edittext);
    }

    /** The days the schedule page ticks, Sunday first, e.g. "mon wed fri". */
    public static String days(Activity schedule) {
        int[] ids = {R.id.set_schedule_sun_checkbox, R.id.set_schedule_mon_checkbox, R.id.set_schedule_tues_checkbox,
                R.id.set_schedule_wed_checkbox, R.id.set_schedule_thur_checkbox, R.id.set_schedule_fri_checkbox, R.id.set_schedule_sat_checkbox};
        String[] names = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
        StringBuilder ticked = new StringBuilder();
        for (int i = 0; i < ids.length; i++)
            if (((CheckBox) schedule.findViewById(ids[i])).isChecked())
                ticked.append(ticked.length() > 0 ? " " : "").append(names[i]);
        return ticked.toString();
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

    /**
     * A schedule day of the camera (schedule_<day>, alert_<day>) as the web stand-in serves it to
     * getCameraConfig: its window as the app sent it, or "" for a day with no window.
     */
    public static String day(String cid, String name) throws Exception {
        return com.google.gson.JsonParser.parseString(AlertEndpoints.setting(AppDriver.web(), cid, name)).getAsString();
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
