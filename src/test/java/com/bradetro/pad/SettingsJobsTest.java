/*
 * Robolectric tests on a landscape tablet open a camera's settings page and change rows on it and
 * on its sub-pages. They check both the values saved for the camera, read back with awaitConfig,
 * config or day, and what the page shows when its intent is started again. Most tests reach the
 * page through SettingsTestSupport.settingsOf from the main screen, while settingsPage uses
 * settingsFromCameraPage. Under the paused looper, each saved value is awaited with a count of 5
 * or up to five AppDriver.settle() calls. The daylight-saving test swaps the JVM default time zone
 * and restores it in finally.
 */
package com.bradetro.pad;

import static com.bradetro.SettingsTestSupport.awaitConfig;
import static com.bradetro.SettingsTestSupport.tap;
import static com.bradetro.SettingsTestSupport.tapInDialog;
import static com.bradetro.SettingsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.SettingsTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The camera settings jobs on a tablet, from the camera page as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land",
        shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class SettingsJobsTest {

    /** The settings page the camera page's settings button opens, once loaded. */
    static Activity settingsFromCameraPage(AppDriver app, String cid) throws Exception {
        // The method logs in, then starts the camera page for cid through tileIntent with true and
        // taps its settings button. It returns the settings page only once
        // SettingsTestSupport.loaded has it.
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(cid), true));
        tap(page.findViewById(R.id.setting_button));
        // The intent the tap asked for is taken with nextStarted, checked to target
        // SettingActivity, and launched by the test itself with app.start.
        Intent next = app.nextStarted();
        assertNotNull(next);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // The camera page is closed before the settings intent is started.
        LiveTestSupport.close(app, page);
        return SettingsTestSupport.loaded(app.start(next));
    }

    /**
     * Video and alert rows change the camera in the stand-in and show so on the page opened
     * anew; with alerts off the rows that hang on them take no taps.
     */
    @Test
    public void settingsPage() throws Exception {
        AppDriver app = new AppDriver("settings-tablet");
        Activity page = settingsFromCameraPage(app, "20001");
        // The page's own intent is kept so the same settings page can be started again later, to
        // see the changes read back.
        Intent again = page.getIntent();
        // Before any change, the image quality summary reads Sensitivity_High.
        assertEquals(page.getString(R.string.Sensitivity_High), text(page, R.id.summary_image_quality));

        tap(page.findViewById(R.id.layout_HD));
        // awaitConfig gets the camera, key, expected value and a count of 5, and its return is
        // compared with that same value. Tapping the HD row must turn hd to "0".
        assertEquals("0", awaitConfig("20001", "hd", "0", 5));
        tap(page.findViewById(R.id.layout_image_quality));
        // The image quality row opens a dialog, and tapInDialog picks the low option, which must
        // save img_quality as "0".
        tapInDialog(R.id.rb_low);
        assertEquals("0", awaitConfig("20001", "img_quality", "0", 5));
        tap(page.findViewById(R.id.layout_flicker_reduction));
        // Choosing outdoor in the flicker dialog must save img_pwrfreq as "2", and the rotation
        // tap then saves img_rotate as "1".
        tapInDialog(R.id.flickerreduction_selection_outdoor);
        assertEquals("2", awaitConfig("20001", "img_pwrfreq", "2", 5));
        tap(page.findViewById(R.id.layout_video_rotation));
        assertEquals("1", awaitConfig("20001", "img_rotate", "1", 5));
        tap(page.findViewById(R.id.layout_alerts));
        // Turning alerts off saves camera_alert_on as "0". After a settle, the alert notification
        // row must no longer take clicks.
        assertEquals("0", awaitConfig("20001", "camera_alert_on", "0", 5));
        AppDriver.settle();
        assertFalse(page.findViewById(R.id.layout_alert_notification).isClickable());
        app.picture(page);
        app.close(page);

        // Restarting from the kept intent must show the saved state: HD unticked, quality low,
        // flicker outdoor, rotation ticked and alerts unticked. Both alert-dependent rows must
        // still be unclickable.
        page = SettingsTestSupport.loaded(app.start(again));
        assertFalse(((CheckBox) page.findViewById(R.id.checkbox_HD)).isChecked());
        assertEquals(page.getString(R.string.Sensitivity_Low), text(page, R.id.summary_image_quality));
        assertEquals(page.getString(R.string.Setting_Flicker_Outdoor), text(page, R.id.summary_flicker_reduction));
        assertTrue(((CheckBox) page.findViewById(R.id.checkbox_video_rotation)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.checkbox_alerts)).isChecked());
        assertFalse(page.findViewById(R.id.layout_alert_notification).isClickable());
        assertFalse(page.findViewById(R.id.layout_set_alert_schedule).isClickable());
    }

    /**
     * The firmware row of a list tile's settings page hands on the camera's battery: a
     * doorbell at 80 % with newer firmware upgrades; a Solo 2 at 20 % is refused with the low-battery notice.
     */
    @Test
    public void firmwareUpgrade() throws Exception {
        // These two properties are set on camera "20007" before the AppDriver and the main screen
        // are created.
        com.bradetro.CamsTestSupport.camera("20007").addProperty("latest_version", 1200);
        com.bradetro.CamsTestSupport.camera("20007").addProperty("power", 20);
        AppDriver app = new AppDriver("settings-fw-tablet");
        Activity main = com.bradetro.CamsTestSupport.mainScreen(app);
        // After Front Door's upgrade, the version checked is camera "20002"'s, which must read
        // "2.3".
        Activity page = SettingsTestSupport.settingsOf(app, main, "Front Door");
        tap(page.findViewById(R.id.layout_camera_fw));
        Activity fw = app.start(app.nextStarted());
        assertTrue(fw instanceof FirmwareUpgradeActivity);
        tap(fw.findViewById(R.id.btn_upgrade));
        // awaitUpgrade is given the firmware page and must return before the done button's
        // visibility is checked.
        SettingsTestSupport.awaitUpgrade(fw);
        assertTrue(fw.findViewById(R.id.layout_btn_done).isShown());
        assertEquals("2.3", com.bradetro.CamsTestSupport.camera("20002").get("version").getAsString());
        app.picture(fw);
        app.close(fw);
        app.close(page);

        // Patio is the refused case. Its check reads camera "20007", whose power was set to 20
        // above, and whose version must stay "1100".
        page = SettingsTestSupport.settingsOf(app, main, "Patio");
        tap(page.findViewById(R.id.layout_camera_fw));
        fw = app.start(app.nextStarted());
        tap(fw.findViewById(R.id.btn_upgrade));
        // There is no wait here, so the toast layout must be shown right after the tap.
        assertTrue(fw.findViewById(R.id.toast_layout).isShown());
        assertEquals("1100", com.bradetro.CamsTestSupport.camera("20007").get("version").getAsString());
        app.picture(fw);
    }

    /**
     * With the tablet in daylight saving time: the window picked on the tablet's time dialog
     * is shown and saved as picked.
     */
    @Test
    public void alertScheduleInDaylightSavingTime() throws Exception {
        // The default zone is saved first and put back in finally, because TimeZone.setDefault
        // changes it for the whole JVM. Without this, the swap would carry into later tests,
        // failed runs included.
        java.util.TimeZone tablet = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(SettingsTestSupport.daylightZone());
        try {
            AppDriver app = new AppDriver("settings-schedule-dst-tablet");
            Activity main = com.bradetro.CamsTestSupport.mainScreen(app);
            Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
            tap(page.findViewById(R.id.layout_alerts_schedule));
            // Turning the alert schedule on must save alert_schedule as "1" before the
            // set-schedule row is tapped.
            assertEquals("1", awaitConfig("20001", "alert_schedule", "1", 5));
            tap(page.findViewById(R.id.layout_set_alert_schedule));
            Activity schedule = app.start(app.nextStarted());
            // pickTime gets true for the start time and false for the end time, with a separate
            // label string for each pick.
            SettingsTestSupport.pickTime(schedule, true, 21, 30, "settings-schedule-dst-tablet-from");
            SettingsTestSupport.pickTime(schedule, false, 6, 15, "settings-schedule-dst-tablet-to");
            tap(schedule.findViewById(R.id.set_schedule_mon_checkbox));
            // With the daylight zone in force, 21:30 to 6:15 must show as "21:30-6:15" and save as
            // "2130-0615," with four-digit times and a trailing comma. The zone must therefore
            // shift neither time.
            assertEquals("21:30-6:15", SettingsTestSupport.window(schedule));
            tap(schedule.findViewById(R.id.set_schedule_done_btn));
            // Up to five settles are run, stopping early once alert_mon is non-empty. If it is
            // still empty after them, the next assert fails.
            for (int i = 0; i < 5 && SettingsTestSupport.day("20001", "alert_mon").isEmpty(); i++)
                AppDriver.settle();
            assertEquals("2130-0615,", SettingsTestSupport.day("20001", "alert_mon"));
        } finally {
            java.util.TimeZone.setDefault(tablet);
        }
    }

    /**
     * The alert schedule (the "map" the settings page hands on): a window picked on the
     * tablet's time dialog (21:30 to 06:15) for Monday, Wednesday and Friday is saved to the
     * stand-in and shown again, on just those days, when the page is opened anew. Friday unticked
     * is left with no window and shown unticked on the page opened anew.
     */
    @Test
    public void alertSchedule() throws Exception {
        AppDriver app = new AppDriver("settings-schedule-tablet");
        Activity main = com.bradetro.CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
        Intent again = page.getIntent();
        tap(page.findViewById(R.id.layout_alerts_schedule));
        assertEquals("1", awaitConfig("20001", "alert_schedule", "1", 5));
        tap(page.findViewById(R.id.layout_set_alert_schedule));
        Activity schedule = app.start(app.nextStarted());
        assertTrue(schedule instanceof SetScheduleActivity);
        // The schedule page's title must read SetSchedule_Turn_Alert_Off.
        assertEquals(schedule.getString(R.string.SetSchedule_Turn_Alert_Off),
                ((android.widget.TextView) schedule.findViewById(R.id.textTitle)).getText().toString());
        SettingsTestSupport.pickTime(schedule, true, 21, 30, "settings-schedule-tablet-from");
        SettingsTestSupport.pickTime(schedule, false, 6, 15, "settings-schedule-tablet-to");
        tap(schedule.findViewById(R.id.set_schedule_mon_checkbox));
        tap(schedule.findViewById(R.id.set_schedule_wed_checkbox));
        tap(schedule.findViewById(R.id.set_schedule_fri_checkbox));
        app.picture(schedule);
        tap(schedule.findViewById(R.id.set_schedule_done_btn));
        // Here the wait ends once the schedule page is finishing after done, with at most five
        // settles.
        for (int i = 0; i < 5 && !schedule.isFinishing(); i++)
            AppDriver.settle();
        assertEquals("2130-0615,", SettingsTestSupport.day("20001", "alert_mon"));
        assertEquals("2130-0615,", SettingsTestSupport.day("20001", "alert_fri"));
        // Sunday was never ticked, so its value stays an empty string.
        assertEquals("", SettingsTestSupport.day("20001", "alert_sun"));
        app.close(schedule);
        app.close(page);

        // Reopening from the kept intent must read the schedule back, with the same window and the
        // days mon, wed and fri.
        page = SettingsTestSupport.loaded(app.start(again));
        tap(page.findViewById(R.id.layout_set_alert_schedule));
        schedule = app.start(app.nextStarted());
        assertEquals("21:30-6:15", SettingsTestSupport.window(schedule));
        assertEquals("mon wed fri", SettingsTestSupport.days(schedule));

        // Unticking Friday and saving must leave alert_fri empty while Wednesday keeps its window.
        tap(schedule.findViewById(R.id.set_schedule_fri_checkbox));
        tap(schedule.findViewById(R.id.set_schedule_done_btn));
        for (int i = 0; i < 5 && !schedule.isFinishing(); i++)
            AppDriver.settle();
        assertEquals("", SettingsTestSupport.day("20001", "alert_fri"));
        assertEquals("2130-0615,", SettingsTestSupport.day("20001", "alert_wed"));
        app.close(schedule);
        app.close(page);
        // A second reopen must then show only mon and wed.
        page = SettingsTestSupport.loaded(app.start(again));
        tap(page.findViewById(R.id.layout_set_alert_schedule));
        schedule = app.start(app.nextStarted());
        assertEquals("21:30-6:15", SettingsTestSupport.window(schedule));
        assertEquals("mon wed", SettingsTestSupport.days(schedule));
    }

    /** Camera sleep's wake-up page saves "wake on sound". */
    @Test
    public void sleepAndWake() throws Exception {
        AppDriver app = new AppDriver("settings-wake-tablet");
        Activity main = com.bradetro.CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
        tap(page.findViewById(R.id.layout_camera_sleep));
        Activity wake = app.start(app.nextStarted());
        assertTrue(wake instanceof SetWakeupActivity);
        // The wake-on-sound option is the view R.id.ad, and tapping it must save ad as "2".
        tap(wake.findViewById(R.id.ad));
        assertEquals("2", awaitConfig("20001", "ad", "2", 5));
        app.picture(wake);
    }

    /** The siren page saves its sound events. */
    @Test
    public void siren() throws Exception {
        AppDriver app = new AppDriver("settings-siren-tablet");
        Activity main = com.bradetro.CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
        tap(page.findViewById(R.id.layout_siren_sounding));
        Activity siren = app.start(app.nextStarted());
        assertTrue(siren instanceof SetSirenActivity);
        tap(siren.findViewById(R.id.audio_checkbox));
        tap(siren.findViewById(R.id.set_siren_done_btn));
        // The loop treats a null from config as "not saved yet" and waits for the siren value with
        // up to five settles.
        for (int i = 0; i < 5 && SettingsTestSupport.config("20001", "siren") == null; i++)
            AppDriver.settle();
        // The saved siren value is checked as text containing "audio":1, not parsed, so any
        // spacing inside that pair would fail the check.
        assertTrue(SettingsTestSupport.config("20001", "siren").contains("\"audio\":1"));
    }
}
