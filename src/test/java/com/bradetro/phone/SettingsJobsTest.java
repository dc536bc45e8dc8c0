package com.bradetro.phone;

import static com.bradetro.SettingsTestSupport.awaitConfig;
import static com.bradetro.SettingsTestSupport.tap;
import static com.bradetro.SettingsTestSupport.tapInDialog;
import static com.bradetro.SettingsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.SettingsTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.LiveEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.SettingsEndpoints;
import com.bradetro.stubs.ShadowRealTabHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The camera settings jobs on the phone, each from the camera list as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    /**
     * The settings page shows the camera's config and time zone; each change reaches the
     * stand-in and shows again when the page is opened anew; an empty name is refused. A battery camera is woken for its
     * motion sensor; its new SD card brings the format prompt, put off with "remind me later".
     */
    @Test
    public void settingsPage() throws Exception {
        AppDriver app = new AppDriver("settings-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
        Intent again = page.getIntent();

        assertEquals("SWB0040000000101", text(page, R.id.summary_camera_sn));
        assertEquals("Version 4.5", text(page, R.id.summary_camera_fw));
        assertEquals("Living Room", text(page, R.id.summary_camera_name));
        assertEquals("(UTC+08:00) Taipei", text(page, R.id.summary_time_zone));
        assertEquals(page.getString(R.string.Settings_Auto), text(page, R.id.summary_night_vision));
        assertEquals("60 Hz", text(page, R.id.summary_flicker_reduction));
        assertTrue(((CheckBox) page.findViewById(R.id.checkbox_status_light)).isChecked());

        tap(page.findViewById(R.id.layout_camera_name));
        ((EditText) CamsTestSupport.inDialog(R.id.edit_camera_name)).setText("Lounge");
        tapInDialog(R.id.btn_done);
        for (int i = 0; i < 5 && !"Lounge".equals(text(page, R.id.summary_camera_name)); i++)
            AppDriver.settle();
        tap(page.findViewById(R.id.layout_camera_name));
        ((EditText) CamsTestSupport.inDialog(R.id.edit_camera_name)).setText("");
        tapInDialog(R.id.btn_done);
        tap(page.findViewById(R.id.layout_status_light));
        assertEquals("0", awaitConfig("20001", "led", "0", 5));
        tap(page.findViewById(R.id.layout_night_vision));
        tapInDialog(R.id.nightvision_selection_off);
        assertEquals("0", awaitConfig("20001", "night_vision", "0", 5));
        tap(page.findViewById(R.id.layout_camera_microphone));
        assertEquals("0", awaitConfig("20001", "audio_mic_vl", "0", 5));
        tap(page.findViewById(R.id.layout_time_zone));
        ListView zones = (ListView) CamsTestSupport.inDialog(R.id.timezone_selection_group);
        Shadows.shadowOf(zones).performItemClick(0);
        AppDriver.settle();
        assertEquals(1, CamsTestSupport.camera("20001").get("tid").getAsInt());
        // An empty name, refused by the service, leaves the name shown (checked once later changes
        // have been answered, as the app's calls are answered in turn).
        assertEquals("Lounge", text(page, R.id.summary_camera_name));
        assertEquals("Lounge", CamsTestSupport.camera("20001").get("cname").getAsString());
        app.picture(page);
        app.close(page);

        page = SettingsTestSupport.loaded(app.start(again));
        assertEquals("Lounge", text(page, R.id.summary_camera_name));
        assertEquals("(UTC-10:00) Hawaii", text(page, R.id.summary_time_zone));
        assertEquals(page.getString(R.string.Settings_Off), text(page, R.id.summary_night_vision));
        assertFalse(((CheckBox) page.findViewById(R.id.checkbox_status_light)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.checkbox_camera_microphone)).isChecked());
        app.close(page);

        // A Solo 2 sleeps: the motion sensor change wakes it first; its card is new.
        page = SettingsTestSupport.settingsOf(app, main, "Patio");
        long opened = System.currentTimeMillis();
        assertTrue(page.findViewById(R.id.layout_pir).isShown());
        tap(page.findViewById(R.id.layout_pir));
        assertEquals("1", awaitConfig("20007", "pir", "1", 10));
        assertTrue(CameraEndpoints.of(AppDriver.web()).wakeUps().contains("SWK0020000000107 by http"));
        for (int i = 0; i < 5 && !page.getString(R.string.Settings_PIR_On).equals(text(page, R.id.summary_pir)); i++)
            AppDriver.settle();
        assertEquals(page.getString(R.string.Settings_PIR_On), text(page, R.id.summary_pir));
        assertEquals(page.getString(R.string.Settings_Sdcard_New), text(page, R.id.title_sdcard_info));
        tap(page.findViewById(R.id.title_sdcard_info));
        AlertDialog prompt = (AlertDialog) SettingsTestSupport.dialog();
        assertEquals(page.getString(R.string.Sdcard_format_dialog_title),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        tap(prompt.getButton(AlertDialog.BUTTON_NEUTRAL));
        for (int i = 0; i < 5 && LiveEndpoints.of(AppDriver.web()).sdcardRemind("20007") == null; i++)
            AppDriver.settle();
        assertEquals("1", LiveEndpoints.of(AppDriver.web()).sdcardRemind("20007"));
        app.picture(page);

        // Loaded well before its 30-second timeout fires, the page leaves no thread waiting there.
        Thread.sleep(Math.max(0, opened + 33000 - System.currentTimeMillis()));
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            assertFalse(Arrays.toString(stack), Arrays.toString(stack).contains("SettingFragment_new$"));
    }

    /**
     * A camera with newer firmware: the settings page's firmware row opens the upgrade with
     * the camera's battery and reminder; a doorbell at 80 % upgrades, the stand-in moving through its
     * steps until the camera has the new version, which the page then shows. A Solo 2 at 20 % is
     * refused with the low-battery notice.
     */
    @Test
    public void firmwareUpgrade() throws Exception {
        CamsTestSupport.camera("20007").addProperty("latest_version", 1200);
        CamsTestSupport.camera("20007").addProperty("power", 20);
        AppDriver app = new AppDriver("settings-fw-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Front Door");
        Intent again = page.getIntent();
        assertTrue(page.findViewById(R.id.img_fw_alert).isShown());
        tap(page.findViewById(R.id.layout_camera_fw));
        Activity fw = app.start(app.nextStarted());
        assertTrue(fw instanceof FirmwareUpgradeActivity);
        assertTrue(fw.findViewById(R.id.img_not_remind).isEnabled());
        tap(fw.findViewById(R.id.btn_upgrade));
        SettingsTestSupport.awaitUpgrade(fw);
        assertTrue(fw.findViewById(R.id.layout_btn_done).isShown());
        assertEquals(fw.getString(R.string.Firmware_upgrade_subTitle_completed), ((TextView) fw.findViewById(R.id.subTitle)).getText().toString());
        assertEquals("2.3", CamsTestSupport.camera("20002").get("version").getAsString());
        app.picture(fw);
        tap(fw.findViewById(R.id.btn_done));
        app.close(fw);
        app.close(page);
        page = SettingsTestSupport.loaded(app.start(again));
        assertEquals("Version 2.3", text(page, R.id.summary_camera_fw));
        assertFalse(page.findViewById(R.id.img_fw_alert).isShown());
        app.close(page);

        page = SettingsTestSupport.settingsOf(app, main, "Patio");
        tap(page.findViewById(R.id.layout_camera_fw));
        fw = app.start(app.nextStarted());
        tap(fw.findViewById(R.id.btn_upgrade));
        assertTrue(fw.findViewById(R.id.toast_layout).isShown());
        assertEquals("1100", CamsTestSupport.camera("20007").get("version").getAsString());
    }

    /**
     * From the live page: a camera that reminds of its newer firmware shows the reminder;
     * "learn more" opens the upgrade page, whose "don't remind me" with "not now" turns the
     * camera's reminder off in the stand-in.
     */
    @Test
    @Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
    public void firmwareReminder() throws Exception {
        CamsTestSupport.camera("20001").addProperty("latest_version", 4.6);
        CamsTestSupport.camera("20001").addProperty("alertuser", 1);
        AppDriver app = new AppDriver("settings-reminder-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, "Living Room"), "myspotcam_listview_golive_button"));
        CamsTestSupport.settle(1);
        Activity page = app.start(app.nextStarted());
        for (int i = 0; i < 15 && CamsTestSupport.inDialog(R.id.tv_learn_more) == null; i++)
            AppDriver.settle();
        com.bradetro.LiveTestSupport.picture("settings-reminder-phone-dialog", SettingsTestSupport.dialog().getWindow().getDecorView());
        tapInDialog(R.id.tv_learn_more);
        Activity fw = app.start(app.nextStarted());
        assertTrue(fw instanceof FirmwareUpgradeActivity);
        tap(fw.findViewById(R.id.img_not_remind));
        app.picture(fw);
        tap(fw.findViewById(R.id.btn_not_now));
        for (int i = 0; i < 5 && CamsTestSupport.camera("20001").get("alertuser").getAsInt() != 0; i++)
            AppDriver.settle();
        assertEquals(0, CamsTestSupport.camera("20001").get("alertuser").getAsInt());
    }

    /**
     * The camera schedule, once turned on, opens the schedule page; a window picked on the
     * time dialog (21:30 to 06:15) for Monday, Wednesday and Friday is saved to the stand-in and
     * shown again, on just those days, when the page is opened anew. Wednesday unticked and the end
     * moved to 07:05 leaves Wednesday with no window, shown unticked on the page opened anew. The
     * all-schedules page, given the same extras, shows and saves the same schedule.
     */
    @Test
    public void schedules() throws Exception {
        AppDriver app = new AppDriver("settings-schedule-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
        Intent again = page.getIntent();
        assertFalse(page.findViewById(R.id.layout_set_camera_schedule).isClickable());
        tap(page.findViewById(R.id.layout_camera_schedule));
        assertEquals("1", awaitConfig("20001", "schedule_on", "1", 5));
        assertTrue(page.findViewById(R.id.layout_set_camera_schedule).isClickable());
        tap(page.findViewById(R.id.layout_set_camera_schedule));
        Activity schedule = app.start(app.nextStarted());
        assertTrue(schedule instanceof SetScheduleActivity);
        assertEquals(schedule.getString(R.string.SetSchedule_Turn_Camera_Off), ((TextView) schedule.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("", SettingsTestSupport.days(schedule));
        SettingsTestSupport.pickTime(schedule, true, 21, 30, "settings-schedule-phone-from");
        SettingsTestSupport.pickTime(schedule, false, 6, 15, "settings-schedule-phone-to");
        tap(schedule.findViewById(R.id.set_schedule_mon_checkbox));
        tap(schedule.findViewById(R.id.set_schedule_wed_checkbox));
        tap(schedule.findViewById(R.id.set_schedule_fri_checkbox));
        assertEquals("21:30-6:15", SettingsTestSupport.window(schedule));
        app.picture(schedule);
        tap(schedule.findViewById(R.id.set_schedule_done_btn));
        for (int i = 0; i < 5 && !schedule.isFinishing(); i++)
            AppDriver.settle();
        assertTrue(schedule.isFinishing());
        // The window goes to the days ticked; the others have none.
        assertEquals("2130-0615,", SettingsTestSupport.day("20001", "schedule_mon"));
        assertEquals("2130-0615,", SettingsTestSupport.day("20001", "schedule_wed"));
        assertEquals("2130-0615,", SettingsTestSupport.day("20001", "schedule_fri"));
        assertEquals("", SettingsTestSupport.day("20001", "schedule_sun"));
        app.close(schedule);
        app.close(page);

        page = SettingsTestSupport.loaded(app.start(again));
        tap(page.findViewById(R.id.layout_set_camera_schedule));
        schedule = app.start(app.nextStarted());
        assertEquals("21:30-6:15", SettingsTestSupport.window(schedule));
        assertEquals("mon wed fri", SettingsTestSupport.days(schedule));
        // The dialog opens on the time the page shows: OK as it opened leaves it.
        SettingsTestSupport.pickTime(schedule, true, 21, 30, "settings-schedule-phone-reopened");
        assertEquals("21:30-6:15", SettingsTestSupport.window(schedule));
        app.picture(schedule);

        SettingsTestSupport.pickTime(schedule, false, 7, 5, "settings-schedule-phone-to-again");
        tap(schedule.findViewById(R.id.set_schedule_wed_checkbox));
        tap(schedule.findViewById(R.id.set_schedule_done_btn));
        for (int i = 0; i < 5 && !schedule.isFinishing(); i++)
            AppDriver.settle();
        assertEquals("2130-0705,", SettingsTestSupport.day("20001", "schedule_mon"));
        assertEquals("", SettingsTestSupport.day("20001", "schedule_wed"));
        assertEquals("2130-0705,", SettingsTestSupport.day("20001", "schedule_fri"));
        app.close(schedule);
        app.close(page);
        page = SettingsTestSupport.loaded(app.start(again));
        tap(page.findViewById(R.id.layout_set_camera_schedule));
        schedule = app.start(app.nextStarted());
        assertEquals("21:30-7:5", SettingsTestSupport.window(schedule));
        assertEquals("mon fri", SettingsTestSupport.days(schedule));

        // The all-schedules page, started with the schedule page's extras, shows the same window
        // and days; Sunday ticked there is saved to the camera.
        Activity all = app.start(new Intent(schedule.getIntent()).setClass(schedule, SetAllScheduleActivity.class));
        app.close(schedule);
        assertEquals("21:30-7:5", SettingsTestSupport.window(all));
        assertEquals("mon fri", SettingsTestSupport.days(all));
        tap(all.findViewById(R.id.set_schedule_sun_checkbox));
        tap(all.findViewById(R.id.set_schedule_done_btn));
        for (int i = 0; i < 5 && !all.isFinishing(); i++)
            AppDriver.settle();
        assertEquals("2130-0705,", SettingsTestSupport.day("20001", "schedule_sun"));
        assertEquals("2130-0705,", SettingsTestSupport.day("20001", "schedule_mon"));
    }

    /**
     * With the phone in daylight saving time: the window picked on the time dialog is shown
     * and saved as picked.
     */
    @Test
    public void scheduleInDaylightSavingTime() throws Exception {
        java.util.TimeZone phone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(SettingsTestSupport.daylightZone());
        try {
            AppDriver app = new AppDriver("settings-schedule-dst-phone");
            Activity main = CamsTestSupport.mainScreen(app);
            Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
            tap(page.findViewById(R.id.layout_camera_schedule));
            assertEquals("1", awaitConfig("20001", "schedule_on", "1", 5));
            tap(page.findViewById(R.id.layout_set_camera_schedule));
            Activity schedule = app.start(app.nextStarted());
            SettingsTestSupport.pickTime(schedule, true, 21, 30, "settings-schedule-dst-phone-from");
            SettingsTestSupport.pickTime(schedule, false, 6, 15, "settings-schedule-dst-phone-to");
            tap(schedule.findViewById(R.id.set_schedule_mon_checkbox));
            assertEquals("21:30-6:15", SettingsTestSupport.window(schedule));
            tap(schedule.findViewById(R.id.set_schedule_done_btn));
            for (int i = 0; i < 5 && SettingsTestSupport.day("20001", "schedule_mon").isEmpty(); i++)
                AppDriver.settle();
            assertEquals("2130-0615,", SettingsTestSupport.day("20001", "schedule_mon"));
        } finally {
            java.util.TimeZone.setDefault(phone);
        }
    }

    /**
     * A Solo's power mode: with its low-battery alert on, Battery chosen on the settings page keeps
     * the alert on in what the page sends.
     */
    @Test
    public void powerMode() throws Exception {
        SettingsEndpoints.of(AppDriver.web()).addSeedCameras();
        AppDriver app = new AppDriver("settings-power-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Porch");
        // the camera tells its power mode (the stand-in's: the power cord)
        for (int i = 0; i < 15 && text(page, R.id.summary_power_mode).isEmpty(); i++)
            AppDriver.settle();
        tap(page.findViewById(R.id.layout_power_mode));
        tapInDialog(R.id.powermode_selection_2);
        com.bradetro.LiveTestSupport.picture("settings-power-phone-dialog", SettingsTestSupport.dialog().getWindow().getDecorView());
        tap(((AlertDialog) SettingsTestSupport.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(page.getString(R.string.Settings_PowerModeByBattery), text(page, R.id.summary_power_mode));
        assertEquals("1", awaitConfig("20011", "power_email", "1", 10));
        app.picture(page);
    }

    /**
     * Camera sleep: off, its row opens the wake-up page, where "wake on motion" is saved; a
     * sleeping Solo 3's wake setting is kept and shown again.
     */
    @Test
    public void sleepAndWake() throws Exception {
        AppDriver app = new AppDriver("settings-wake-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
        tap(page.findViewById(R.id.layout_camera_sleep));
        Activity wake = app.start(app.nextStarted());
        assertTrue(wake instanceof SetWakeupActivity);
        tap(wake.findViewById(R.id.vmd));
        assertEquals("2", awaitConfig("20001", "vmd", "2", 5));
        app.picture(wake);
        app.close(wake);
        app.close(page);

        page = SettingsTestSupport.settingsOf(app, main, "Garden");
        tap(page.findViewById(R.id.layout_camera_sleep));
        wake = app.start(app.nextStarted());
        tap(wake.findViewById(R.id.vmd));
        assertEquals("2", awaitConfig("20003", "vmd", "2", 5));
        assertEquals(null, SettingsTestSupport.dialog());
        app.close(wake);
        app.close(page);
        // A Solo 3 in sleep mode keeps it for the camera: the page shows it again.
        page = SettingsTestSupport.settingsOf(app, main, "Garden");
        assertTrue(((CheckBox) page.findViewById(R.id.checkbox_camera_sleep)).isChecked());
        tap(page.findViewById(R.id.layout_set_camera_sleep));
        wake = app.start(app.nextStarted());
        assertTrue(((CheckBox) wake.findViewById(R.id.vmd)).isChecked());
        app.picture(wake);
    }

    /** The siren page saves the events that sound it and for how long, within its limit. */
    @Test
    public void siren() throws Exception {
        AppDriver app = new AppDriver("settings-siren-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity page = SettingsTestSupport.settingsOf(app, main, "Living Room");
        tap(page.findViewById(R.id.layout_siren_sounding));
        Activity siren = app.start(app.nextStarted());
        assertTrue(siren instanceof SetSirenActivity);
        tap(siren.findViewById(R.id.motion_checkbox));
        ((EditText) siren.findViewById(R.id.duration_edit)).setText("45");
        app.picture(siren);
        tap(siren.findViewById(R.id.set_siren_done_btn));
        for (int i = 0; i < 5 && SettingsTestSupport.config("20001", "sustain") == null; i++)
            AppDriver.settle();
        // 45 s is over the page's 30 s limit: Done sends the limit.
        assertEquals("30", SettingsTestSupport.config("20001", "sustain"));
        assertTrue(SettingsTestSupport.config("20001", "siren").contains("\"motion\":1"));
        assertEquals(siren.getString(R.string.Settings_Save_Succeed), CamsTestSupport.toast());
    }
}
