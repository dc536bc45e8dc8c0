package com.bradetro.phone;

import static com.bradetro.AlertTestSupport.click;
import static com.bradetro.AlertTestSupport.setting;
import static com.bradetro.AlertTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetro.AlertTestSupport;
import com.bradetro.CamsTestSupport;
import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.SettingsTestSupport;
import com.bradetro.stubs.AlertEndpoints;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The alert jobs on a phone: alert settings, alert e-mails, activity zones, motion masks, dangerous zones. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class AlertJobsTest {

    /**
     * A Solo 2's motion alert turned off from the camera page's settings; leaving unsaved asks
     * first; Done wakes the camera and saves; reopening shows the saved value. No fall-alert row (only
     * a Pano 2 / Pano 3 has one): a Pano 2's fall and human alerts turned on, saved and shown on again.
     */
    @Test
    public void alertSettings() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-settings");
        AlertEndpoints.addSeedCameras(AppDriver.web()); // the Pano 2 below
        Activity page = AlertTestSupport.cameraPage(app, "20007", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        assertTrue(alerts instanceof SetAlertActivity);
        CheckBox motion = alerts.findViewById(R.id.motion_checkbox);
        assertTrue(motion.isChecked());
        assertFalse(alerts.findViewById(R.id.faint_layout).isShown());
        click(motion);
        assertFalse(motion.isChecked());

        alerts.onBackPressed();
        Dialog unsaved = AlertTestSupport.dialog();
        assertNotNull(unsaved);
        assertEquals(alerts.getString(R.string.alerts_unsaved_message), ((TextView) unsaved.findViewById(R.id.name)).getText().toString());
        click(unsaved.findViewById(R.id.btn_cancel));
        assertFalse(alerts.isFinishing());

        click(alerts.findViewById(R.id.set_alert_done_btn));
        assertTrue(AlertTestSupport.awaitFinish(alerts, 10));
        assertEquals(alerts.getString(R.string.Settings_Save_Succeed), CamsTestSupport.toast());
        assertTrue(CameraEndpoints.of(AppDriver.web()).wakeUps().contains("SWK0020000000107 by http"));
        assertEquals("0", setting("20007", "vmd_email"));

        app.close(alerts);
        app.close(settings);
        Activity again = AlertTestSupport.settings(app, page);
        Activity reopened = tap(app, again, again.findViewById(R.id.layout_alert_sending));
        assertFalse(((CheckBox) reopened.findViewById(R.id.motion_checkbox)).isChecked());

        // A Pano 2's fall alert (its notice closed) and human alert switched on and saved; the page
        // reopened from the settings page shows both on.
        Activity loft = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20014"), false));
        Activity loftSettings = AlertTestSupport.settings(app, loft);
        Activity loftAlerts = tap(app, loftSettings, loftSettings.findViewById(R.id.layout_alert_sending));
        click(loftAlerts.findViewById(R.id.faint_checkbox));
        click(AlertTestSupport.dialog().findViewById(R.id.dialog_fall_btn_ok));
        click(loftAlerts.findViewById(R.id.htrack_checkbox));
        click(loftAlerts.findViewById(R.id.set_alert_done_btn));
        assertTrue(AlertTestSupport.awaitFinish(loftAlerts, 10));
        assertEquals("1", setting("20014", "edge_fall_email"));
        assertEquals("1", setting("20014", "edge_human_email"));
        app.close(loftAlerts);
        app.close(loftSettings);
        Activity loftAgain = AlertTestSupport.settings(app, loft);
        Activity loftReopened = tap(app, loftAgain, loftAgain.findViewById(R.id.layout_alert_sending));
        assertTrue(((CheckBox) loftReopened.findViewById(R.id.faint_checkbox)).isChecked());
        assertTrue(((CheckBox) loftReopened.findViewById(R.id.htrack_checkbox)).isChecked());
    }

    /**
     * A Solo 2's alert settings left with back while Done's save is still under way: the save
     * still reaches the camera, and its result, which comes after the page has gone, is let be.
     */
    @Test
    public void alertSettingsLeftWhileSaving() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-left-saving");
        Activity page = AlertTestSupport.cameraPage(app, "20007", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        click(alerts.findViewById(R.id.motion_checkbox));
        alerts.findViewById(R.id.set_alert_done_btn).performClick();
        app.close(alerts);
        for (int i = 0; i < 10 && !"0".equals(setting("20007", "vmd_email")); i++)
            AppDriver.settle();
        assertEquals("0", setting("20007", "vmd_email"));
        // the save's status poll, every half second, reports the result
        for (int i = 0; i < 3; i++)
            AppDriver.settle();
    }

    /**
     * The alert e-mail list from the settings page: add an address, suspend and resume it,
     * delete it; a delete with nothing chosen sends nothing and stays in delete mode.
     */
    @Test
    public void alertEmails() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-emails");
        Activity page = AlertTestSupport.cameraPage(app, "20001", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity emails = tap(app, settings, settings.findViewById(R.id.layout_alert_email));
        assertTrue(emails instanceof SetAlertEmailActivity);
        assertNotNull(AlertTestSupport.emailRow(emails, LiveTestSupport.EMAIL));

        click(emails.findViewById(R.id.imgAdd));
        Dialog add = AlertTestSupport.dialog();
        ((android.widget.EditText) add.findViewById(R.id.email_text_field)).setText("family@example.com");
        click(add.findViewById(R.id.set_add_btn));
        AppDriver.settle();
        assertEquals("[\"demo@bradetro.test\",\"family@example.com\"]", setting("20001", "alert_email"));
        View family = AlertTestSupport.emailRow(emails, "family@example.com");
        assertNotNull(family);
        app.picture(emails);

        click(family.findViewById(R.id.checkbox_open));
        assertEquals("[\"1\",\"0\"]", setting("20001", "inform"));
        click(AlertTestSupport.emailRow(emails, "family@example.com").findViewById(R.id.checkbox_open));
        assertEquals("[\"1\",\"1\"]", setting("20001", "inform"));

        click(emails.findViewById(R.id.imgDel));
        click(emails.findViewById(R.id.btnDelete));
        assertTrue(emails.findViewById(R.id.layoutDelete).isShown());
        click(AlertTestSupport.emailRow(emails, "family@example.com").findViewById(R.id.checkbox_delete));
        click(emails.findViewById(R.id.btnDelete));
        assertEquals("[\"demo@bradetro.test\"]", setting("20001", "alert_email"));
        assertEquals(null, AlertTestSupport.emailRow(emails, "family@example.com"));
    }

    /**
     * A Solo 3's activity zones from its alert settings, over its snapshot: video check
     * turned on (custom, the motion delay bar slid to 0.8 s, on firmware above 102), the seed's zone
     * shown, one added and named (an empty name is refused first), saved by the alert page with
     * setMotionMask_v2 over HTTPS; the reopened page shows video check on, the delay of 0.8 s and the
     * zones entry enabled, and opens both zones. No fall-alert row on a Solo 3.
     */
    @Test
    public void activityZones() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-zones");
        CamsTestSupport.camera("20003").addProperty("version", 1100); // firmware above 102: the delay in tenths of a second
        Activity page = AlertTestSupport.cameraPage(app, "20003", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        assertFalse(alerts.findViewById(R.id.faint_layout).isShown());
        assertFalse(((CheckBox) alerts.findViewById(R.id.box_video_check_01)).isChecked());
        click(alerts.findViewById(R.id.box_video_check_01));
        click(alerts.findViewById(R.id.box_video_check_custom));
        AlertTestSupport.slide(alerts.findViewById(R.id.seekbar_motion_delay), 8);
        assertEquals("0.8", ((TextView) alerts.findViewById(R.id.edit_motion_delay)).getText().toString());
        assertTrue(alerts.findViewById(R.id.activity_zone_checkbox).isEnabled());
        click(alerts.findViewById(R.id.activity_zone_checkbox));
        assertTrue(alerts.findViewById(R.id.text_activity_zone).isEnabled());
        Activity zones = tap(app, alerts, alerts.findViewById(R.id.text_activity_zone));
        app.cover(alerts);
        assertTrue(zones instanceof SetActivityZoneActivity);
        assertEquals("Gate", ((TextView) zones.findViewById(R.id.text_info_item_0)).getText().toString());

        click(zones.findViewById(R.id.layout_add));
        assertEquals(zones.getString(R.string.Activity_Zone) + " 2", ((TextView) zones.findViewById(R.id.text_info_item_1)).getText().toString());
        click(zones.findViewById(R.id.layout_edit));
        ((android.widget.EditText) zones.findViewById(R.id.edit_info_item_1)).setText("");
        click(zones.findViewById(R.id.layout_edit_save));
        assertTrue(zones.findViewById(R.id.layout_edit_save).isShown());
        assertFalse(zones.findViewById(R.id.btn_save).isShown());
        ((android.widget.EditText) zones.findViewById(R.id.edit_info_item_1)).setText("Driveway");
        click(zones.findViewById(R.id.layout_edit_save));
        app.picture(zones);
        click(zones.findViewById(R.id.btn_save));
        assertTrue(AlertTestSupport.awaitFinish(zones, 5));

        app.close(zones);
        app.uncover(alerts);
        click(alerts.findViewById(R.id.set_alert_done_btn));
        assertTrue(AlertTestSupport.awaitFinish(alerts, 20));
        assertEquals("1", setting("20003", "pir_mode"));
        assertEquals(0.8, Double.parseDouble(setting("20003", "vmd_delay")), 1e-6);
        assertEquals("1", setting("20003", "vmd_mask"));
        String kept = setting("20003", "vmd_mask_regions");
        assertTrue(kept, kept.contains("Gate") && kept.contains("Driveway"));

        app.close(alerts);
        app.close(settings);
        Activity again = AlertTestSupport.settings(app, page);
        Activity reopened = tap(app, again, again.findViewById(R.id.layout_alert_sending));
        assertTrue(((CheckBox) reopened.findViewById(R.id.box_video_check_01)).isChecked());
        assertEquals(8, ((SeekBar) reopened.findViewById(R.id.seekbar_motion_delay)).getProgress());
        assertEquals("0.8", ((TextView) reopened.findViewById(R.id.edit_motion_delay)).getText().toString());
        assertTrue(((CheckBox) reopened.findViewById(R.id.activity_zone_checkbox)).isChecked());
        assertTrue(reopened.findViewById(R.id.activity_zone_checkbox).isEnabled());
        assertTrue(reopened.findViewById(R.id.text_activity_zone).isEnabled());
        Activity shown = tap(app, reopened, reopened.findViewById(R.id.text_activity_zone));
        assertEquals("Driveway", ((TextView) shown.findViewById(R.id.text_info_item_1)).getText().toString());
    }

    /**
     * Activity zones: a corner of the seed's zone dragged, then the names confirmed unchanged in
     * edit mode; the corner is not saved yet, so leaving asks first.
     */
    @Test
    public void activityZoneCornerAfterNames() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-zone-corner");
        Activity page = AlertTestSupport.cameraPage(app, "20003", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        click(alerts.findViewById(R.id.box_video_check_01));
        click(alerts.findViewById(R.id.activity_zone_checkbox));
        Activity zones = tap(app, alerts, alerts.findViewById(R.id.text_activity_zone));
        app.cover(alerts);
        AlertTestSupport.drag(zones.findViewById(R.id.activity_zone_point_item0_0), -20, -10);
        click(zones.findViewById(R.id.layout_edit));
        click(zones.findViewById(R.id.layout_edit_save));
        zones.onBackPressed();
        assertFalse(zones.isFinishing());
        assertNotNull(AlertTestSupport.dialog());
    }

    /**
     * A camera's motion mask from its alert settings: a cell of the grid over the snapshot
     * masked, leaving unsaved asks first, then saved with setMotionMask; then a Solo 2's six-cell grid
     * (two cells a byte): cells 0 and 1 masked, cell 0 opened again, saved with cell 1 alone masked.
     */
    @Test
    public void motionMask() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-mask");
        Activity page = AlertTestSupport.cameraPage(app, "20001", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        click(alerts.findViewById(R.id.motion_mask_checkbox));
        Activity mask = tap(app, alerts, alerts.findViewById(R.id.text_motion_mask));
        app.cover(alerts);
        assertTrue(mask instanceof SetMotionMaskActivity);

        View cell = mask.findViewById(R.id.motion_mask00);
        int clear = ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor();
        click(cell);
        assertFalse(clear == ((android.graphics.drawable.ColorDrawable) cell.getBackground()).getColor());
        app.picture(mask);
        mask.onBackPressed();
        Dialog unsaved = AlertTestSupport.dialog();
        assertNotNull(unsaved);
        click(unsaved.findViewById(R.id.btn_cancel));

        click(mask.findViewById(R.id.set_save_btn));
        assertTrue(AlertTestSupport.awaitFinish(mask, 5));
        assertEquals("\"8000\"", setting("20001", "vmd_mask_config"));
        app.close(mask);
        app.uncover(alerts);

        // A Solo 2's six cells, two to a byte (its mask needs the motion sensor on): cells 0 and 1
        // masked, then cell 0 opened again; cell 1 stays masked.
        Activity patio = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20007"), false));
        Activity patioSettings = SettingsTestSupport.loaded(AlertTestSupport.settings(app, patio));
        SettingsTestSupport.tap(patioSettings.findViewById(R.id.layout_pir));
        String pirOn = patioSettings.getString(R.string.Settings_PIR_On);
        for (int i = 0; i < 10 && !pirOn.equals(SettingsTestSupport.text(patioSettings, R.id.summary_pir)); i++)
            AppDriver.settle();
        Activity patioAlerts = tap(app, patioSettings, patioSettings.findViewById(R.id.layout_alert_sending));
        assertTrue(patioAlerts.findViewById(R.id.motion_mask_checkbox).isEnabled());
        click(patioAlerts.findViewById(R.id.motion_mask_checkbox));
        Activity six = tap(app, patioAlerts, patioAlerts.findViewById(R.id.text_motion_mask));
        click(six.findViewById(R.id.ringmotion_mask00));
        click(six.findViewById(R.id.ringmotion_mask01));
        click(six.findViewById(R.id.ringmotion_mask00));
        app.picture(six);
        click(six.findViewById(R.id.set_save_btn));
        assertTrue(AlertTestSupport.awaitFinish(six, 5));
        assertEquals("\"010000\"", setting("20007", "vmd_mask_config"));
    }

    /**
     * A baby camera's dangerous zone from its alert settings: turned on, the zone over the
     * snapshot saved with setDangerousZone.
     */
    @Test
    public void dangerousZone() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-zone");
        Activity page = AlertTestSupport.cameraPage(app, "20004", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        click(alerts.findViewById(R.id.checkbox_danger_zone));
        Activity zone = tap(app, alerts, alerts.findViewById(R.id.text_danger_zone));
        assertTrue(zone instanceof SetDangerousZoneActivity);
        AppDriver.settle();
        app.picture(zone);
        click(zone.findViewById(R.id.dangerous_zone_save_btn));
        AppDriver.settle();
        assertEquals("1", setting("20004", "dz_onoff"));
        assertTrue(setting("20004", "dz_point").contains("x"));
        assertEquals(66, setting("20004", "dz_region").length());
    }

    /**
     * For the models with their own mask editors: a PT-1's 16 x 10 grid and a Solo Pro's 8 x 4
     * grid over the snapshot, a cell masked by touch (leaving unsaved asks first), saved with
     * setMotionMask; reopening shows it.
     */
    @Test
    public void modelMotionMasks() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-model-masks");
        AlertEndpoints.addSeedCameras(AppDriver.web());
        Activity page = AlertTestSupport.cameraPage(app, "20011", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        click(alerts.findViewById(R.id.motion_mask_checkbox));
        Activity mask = tap(app, alerts, alerts.findViewById(R.id.text_motion_mask));
        app.cover(alerts);
        assertTrue(mask instanceof SetSWPMotionMaskActivity);
        AlertTestSupport.touch(mask.findViewById(R.id.layout_bg), mask.findViewById(R.id.motion_mask_17));
        assertTrue(mask.findViewById(R.id.motion_mask_17).isActivated());
        app.picture(mask);
        mask.onBackPressed();
        Dialog unsaved = AlertTestSupport.dialog();
        assertNotNull(unsaved);
        click(unsaved.findViewById(R.id.btn_cancel));
        click(mask.findViewById(R.id.set_save_btn));
        assertTrue(AlertTestSupport.awaitFinish(mask, 5));
        assertEquals("\"00004000" + "0".repeat(56) + "\"", setting("20011", "vmd_mask_config"));
        app.close(mask);
        app.uncover(alerts);
        Activity again = tap(app, alerts, alerts.findViewById(R.id.text_motion_mask));
        assertTrue(again.findViewById(R.id.motion_mask_17).isActivated());
        assertFalse(again.findViewById(R.id.motion_mask_16).isActivated());

        Activity solo = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20012"), false));
        Activity soloSettings = AlertTestSupport.settings(app, solo);
        Activity soloAlerts = tap(app, soloSettings, soloSettings.findViewById(R.id.layout_alert_sending));
        click(soloAlerts.findViewById(R.id.motion_mask_checkbox));
        Activity grid = tap(app, soloAlerts, soloAlerts.findViewById(R.id.text_motion_mask));
        assertTrue(grid instanceof SetSWVMotionMaskActivity);
        AlertTestSupport.touch(grid.findViewById(R.id.layout_bg), grid.findViewById(R.id.motion_mask_9));
        // cleared, the same cell touched again is masked again
        click(grid.findViewById(R.id.set_clear_btn));
        AlertTestSupport.touch(grid.findViewById(R.id.layout_bg), grid.findViewById(R.id.motion_mask_9));
        assertTrue(grid.findViewById(R.id.motion_mask_9).isActivated());
        app.picture(grid);
        click(grid.findViewById(R.id.set_save_btn));
        assertTrue(AlertTestSupport.awaitFinish(grid, 5));
        assertEquals("\"00400000" + "0".repeat(56) + "\"", setting("20012", "vmd_mask_config"));
    }

    /**
     * For a BabyCam Pro: on its alert settings, which open in °C as the camera's config serves
     * the unit, the temperature unit changed beside the higher field (each box keeps its value) and
     * bounds typed in °F (a lone point typed first gives a box back its value), saved with Done: the page reopened from the settings page shows the same
     * bounds and unit. Its 16 x 10 dangerous zone, turned on, a corner of the zone over
     * the snapshot dragged (leaving unsaved asks first), saved with setDangerousZone.
     */
    @Test
    public void dangerousZone16x10() throws Exception {
        AppDriver app = new AppDriver("alerts-phone-zone16x10");
        AlertEndpoints.addSeedCameras(AppDriver.web());
        Activity page = AlertTestSupport.cameraPage(app, "20013", false);
        Activity settings = AlertTestSupport.settings(app, page);
        Activity alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        // Its temperature alert: the higher field's unit changed to °F, then a lower bound above the
        // higher one typed (not reversed); sent in °C, 68 °F as 20 and 50 °F as 10.
        Spinner unit = alerts.findViewById(R.id.spinner_temperature_unit_higher);
        assertEquals(0, unit.getSelectedItemPosition());
        EditText lower = alerts.findViewById(R.id.temperature_lower), higher = alerts.findViewById(R.id.temperature_higher);
        AlertTestSupport.pick(unit, 1);
        assertEquals("0.0", lower.getText().toString());
        assertEquals("50.0", higher.getText().toString());
        // A lone point, or "-.", left in a box gives it back its value.
        lower.requestFocus();
        lower.setText(".");
        higher.requestFocus();
        higher.setText("-.");
        lower.requestFocus();
        AppDriver.settle();
        assertEquals("0.0", lower.getText().toString());
        assertEquals("50.0", higher.getText().toString());
        lower.setText("68");
        higher.requestFocus();
        AppDriver.settle();
        click(alerts.findViewById(R.id.set_alert_done_btn));
        assertTrue(AlertTestSupport.awaitFinish(alerts, 10));
        assertEquals("{\"lessthan\":20,\"largerthan\":10,\"unit\":\"f\"}", setting("20013", "temperature"));
        assertEquals("{\"temperature\":\"f\"}", setting("20013", "unit"));
        app.close(alerts);
        app.close(settings);
        settings = AlertTestSupport.settings(app, page);
        alerts = tap(app, settings, settings.findViewById(R.id.layout_alert_sending));
        assertEquals("68.0", ((TextView) alerts.findViewById(R.id.temperature_lower)).getText().toString());
        assertEquals("50.0", ((TextView) alerts.findViewById(R.id.temperature_higher)).getText().toString());
        assertEquals(1, ((Spinner) alerts.findViewById(R.id.spinner_temperature_unit_higher)).getSelectedItemPosition());
        click(alerts.findViewById(R.id.checkbox_danger_zone));
        Activity zone = tap(app, alerts, alerts.findViewById(R.id.text_danger_zone));
        assertTrue(zone instanceof SetDangerousZone16x10Activity);
        AppDriver.settle();
        AlertTestSupport.drag(zone.findViewById(R.id.dangerous_zone_corner1), -20, -10);
        app.picture(zone);
        zone.onBackPressed();
        Dialog unsaved = AlertTestSupport.dialog();
        assertNotNull(unsaved);
        click(unsaved.findViewById(R.id.btn_cancel));
        click(zone.findViewById(R.id.dangerous_zone_save_btn));
        AppDriver.settle();
        assertEquals("1", setting("20013", "dz_onoff"));
        String points = com.google.gson.JsonParser.parseString(setting("20013", "dz_point")).getAsString();
        assertTrue(points, points.contains("\"A\":{\"x\":21,\"y\":8}"));
        // the cells outside the zone, row by row (16 bits a row): the corner dragged out takes cells of the first rows
        assertEquals("\"" + "E1FF" + "E00F".repeat(3) + "F00F".repeat(5) + "FFFF" + "0".repeat(24) + "\"", setting("20013", "dz_region"));
    }
}
