package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.CamsTestSupport;
import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.SettingsTestSupport;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.LiveEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The camera page and live view jobs on a tablet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land",
        shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class LiveJobsTest {

    /** Settles until the live view plays (its snapshot button is enabled), at most about 15 s. */
    static boolean awaitPlaying(Activity page) throws InterruptedException {
        for (int i = 0; i < 15 && !page.findViewById(R.id.btn_snapshot).isEnabled(); i++)
            AppDriver.settle();
        return page.findViewById(R.id.btn_snapshot).isEnabled();
    }

    /** A list tile opens the camera page with the live tab; a friend's camera has no settings button. */
    @Test
    public void cameraPage() throws Exception {
        AppDriver app = new AppDriver("live-tablet-page");
        LiveTestSupport.login(app);
        IpCamFragmentActivity page = (IpCamFragmentActivity) app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), true));
        assertEquals("Living Room", ((TextView) page.findViewById(R.id.toolbar_title_new)).getText().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof PadGoLiveFragment);
        assertTrue(page.findViewById(R.id.setting_button).isShown());
        LiveTestSupport.close(app, page);

        Activity shop = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20005"), true));
        assertEquals("Shop", ((TextView) shop.findViewById(R.id.toolbar_title_new)).getText().toString());
        assertFalse(shop.findViewById(R.id.setting_button).isShown());
        LiveTestSupport.close(app, shop);
    }

    /** A tile that doesn't know the camera's playback days (-1): the settings get the days the page fetched. */
    @Test
    public void unknownPlaybackDaysReachSettings() throws Exception {
        AppDriver app = new AppDriver("live-tablet-plandays");
        LiveTestSupport.login(app);
        MyBradeTroListItem camera = LiveTestSupport.camera("20001");
        Activity page = app.start(LiveTestSupport.tileIntent(camera, true).putExtra("plandays", -1));
        for (int i = 0; i < 3; i++) AppDriver.settle();
        tap(page.findViewById(R.id.setting_button));
        Intent settings = app.nextStarted();
        assertNotNull(settings);
        assertEquals(camera.getPlanDays(), settings.getIntExtra("plandays", -1));
        LiveTestSupport.close(app, page);
    }

    /** The live view plays the stand-in's stream; snapshot, full screen; an offline camera plays nothing. */
    @Test
    public void watchLive() throws Exception {
        AppDriver app = new AppDriver("live-tablet-watch");
        LiveTestSupport.login(app);
        LiveEndpoints web = LiveEndpoints.of(AppDriver.web());
        int asked = web.streamsAsked("20001");
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), true));
        assertTrue(awaitPlaying(page));
        assertTrue(web.streamsAsked("20001") > asked);
        app.picture(page);

        tap(page.findViewById(R.id.btn_snapshot));
        for (int i = 0; i < 3; i++) AppDriver.settle();
        java.io.File pictures = new java.io.File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_PICTURES);
        java.io.File[] shots = pictures.listFiles((d, n) -> n.endsWith(".jpg"));
        assertNotNull(shots);
        assertTrue(shots.length >= 1);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(shots[0].getPath()));

        tap(page.findViewById(R.id.btn_full_screen));
        AppDriver.settle();
        assertFalse(page.findViewById(R.id.livePageToolbar_new).isShown());
        app.picture(page);
        LiveTestSupport.close(app, page);

        int offline = web.streamsAsked("20005");
        Activity shop = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20005"), true));
        assertFalse(awaitPlaying(shop));
        assertEquals(offline, web.streamsAsked("20005"));
        LiveTestSupport.close(app, shop);
    }

    /** The talk button starts two-way audio with the stand-in's address and a second tap stops it. */
    @Test
    public void twoWayAudio() throws Exception {
        AppDriver app = new AppDriver("live-tablet-talk");
        LiveTestSupport.login(app);
        LiveEndpoints web = LiveEndpoints.of(AppDriver.web());
        int asked = web.talkAsked("20001");
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), true));
        assertTrue(awaitPlaying(page));
        for (int i = 0; i < 10 && !page.findViewById(R.id.btn_talk).isEnabled(); i++) AppDriver.settle();
        assertTrue(web.talkAsked("20001") > asked);
        View talk = page.findViewById(R.id.btn_talk);
        tap(talk);
        AppDriver.settle();
        assertTrue(talk.isSelected());
        app.picture(page);
        tap(talk);
        AppDriver.settle();
        assertFalse(talk.isSelected());
        LiveTestSupport.close(app, page);
    }

    /**
     * The camera page's four-channel button opens the four-channel view, where the awake
     * cameras play; back from it, the page of the camera it was opened from (Front Door, a Ring at
     * UTC+8 with 80 % battery) shows the camera's clock and its battery.
     */
    @Test
    public void fourChannels() throws Exception {
        CamsTestSupport.camera("20002").addProperty("alertuser", 0); // no firmware reminder over the page
        AppDriver app = new AppDriver("live-tablet-four");
        Activity page = openCamera(app, CamsTestSupport.mainScreen(app), "Front Door");
        for (int i = 0; i < 10 && !page.findViewById(R.id.btn_four_channels).isEnabled(); i++)
            AppDriver.settle();
        tap(page.findViewById(R.id.btn_four_channels));
        AppDriver.settle();
        android.content.Intent next = app.nextStarted();
        assertEquals(com.bradetro.shared.four_channels.FHActivity.class.getName(), next.getComponent().getClassName());
        Activity four = app.start(next);
        for (int i = 0; i < 3; i++) AppDriver.settle();
        app.picture(four);
        int playing = 0;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) four).getSupportFragmentManager().getFragments())
            if (f instanceof com.bradetro.shared.four_channels.FHFragment && f.getView() != null
                    && ((com.bradetro.shared.four_channels.RtmpView_fh) f.getView().findViewById(R.id.rtmpview_fh)).getRtmpIsGotPicture())
                playing++;
        assertEquals(3, playing);

        four.onBackPressed();
        AppDriver.settle();
        Activity back = app.start(app.nextStarted());
        assertEquals("Front Door", ((TextView) back.findViewById(R.id.toolbar_title_new)).getText().toString());
        ImageView battery = back.findViewById(R.id.icon_battery);
        assertTrue(battery.isShown());
        assertEquals(R.drawable.ic_icon_top_battery_3_pad, shadowOf(battery.getDrawable()).getCreatedFromResId());
        tap(back.findViewById(R.id.ring_play_btn));
        assertTrue(awaitPlaying(back));
        TextView clock = back.findViewById(R.id.myspotcam_current_time_text);
        for (int i = 0; i < 5 && clock.getText().length() == 0; i++)
            AppDriver.settle();
        app.picture(back);
        assertTrue(clock.getText() + " is not the camera's time (UTC+8)", Math.abs(cameraClock(clock, java.util.TimeZone.getTimeZone("GMT+08:00")) - System.currentTimeMillis()) < 60_000);
        LiveTestSupport.close(app, back);
        LiveTestSupport.close(app, four);
        LiveTestSupport.close(app, page);
    }

    /** The moment the page's clock shows, read as the time of day in the camera's zone. */
    static long cameraClock(TextView clock, java.util.TimeZone zone) throws java.text.ParseException {
        String shown = clock.getText().toString();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(shown.endsWith("M")
                ? "EEEE, MMM d , yyyy, hh:mm:ss a" : "EEEE, MMM d , yyyy, HH:mm:ss", java.util.Locale.getDefault());
        format.setTimeZone(zone);
        return format.parse(shown).getTime();
    }

    /** Taps a view as a user can: only one that is shown on screen. */
    static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
    }

    /**
     * The PTZ panel opens the first time with its tips (a snapshot of the view with the
     * preset slots); a preset is set in the preset editor and gone to; tour, human tracking and
     * arrows reach the stand-in and show; a tour needs two presets.
     */
    @Test
    public void ptz() throws Exception {
        AppDriver app = new AppDriver("live-tablet-ptz");
        LiveTestSupport.login(app);
        LiveEndpoints.Ptz ptz = LiveEndpoints.of(AppDriver.web()).ptz("20006");
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20006"), true));
        assertTrue(awaitPlaying(page));
        tap(page.findViewById(R.id.btn_ptz_control));
        android.app.Dialog tips = null;
        for (int i = 0; i < 5 && (tips == null || !tips.isShowing()); i++) {
            AppDriver.settle();
            tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertTrue(tips.isShowing());
        assertTrue(tips.findViewById(R.id.textView_preset1).isShown());
        LiveTestSupport.picture("live-tablet-ptz-tips", tips.getWindow().getDecorView());
        tap(tips.findViewById(R.id.btn_OK));
        AppDriver.settle();
        assertFalse(tips.isShowing());
        assertTrue(page.findViewById(R.id.myspotcam_ptz_panel_v2).isShown());

        tap(page.findViewById(R.id.imageView_patrol));
        AppDriver.settle();
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(1, ptz.status);

        tap(page.findViewById(R.id.btn_edit_p1));
        LiveTestSupport.savePreset("Door");
        assertEquals("Door", ptz.presets[0]);
        assertEquals("Door", ((TextView) page.findViewById(R.id.textView_preset1)).getText().toString());
        tap(page.findViewById(R.id.btn_preset_1));
        AppDriver.settle();
        assertEquals(1, ptz.presetGone);
        tap(page.findViewById(R.id.btn_eva2_ptz_left));
        AppDriver.settle();
        assertEquals("left 0", ptz.lastMove);

        ptz.presets[1] = "Window"; // set meanwhile on the phone; the page reads the presets again after tracking
        tap(page.findViewById(R.id.imageView_human_tracking));
        AppDriver.settle();
        assertEquals(3, ptz.status);
        assertTrue(page.findViewById(R.id.imageView_human_tracking).isSelected());
        tap(page.findViewById(R.id.imageView_patrol));
        AppDriver.settle();
        assertEquals(2, ptz.status);
        assertTrue(page.findViewById(R.id.imageView_patrol).isSelected());
        app.picture(page);
        LiveTestSupport.close(app, page);
    }

    /** The preset editor that a preset's edit button opens shows the view's snapshot, 16:9, above its buttons. */
    @Test
    public void presetEditorShowsTheSnapshot() throws Exception {
        AppDriver app = new AppDriver("live-tablet-preset-snapshot");
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20006"), true));
        assertTrue(awaitPlaying(page));
        tap(page.findViewById(R.id.btn_ptz_control));
        for (int i = 0; i < 5 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++)
            AppDriver.settle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK));
        AppDriver.settle();

        tap(page.findViewById(R.id.btn_edit_p1));
        android.app.Dialog editor = null;
        for (int i = 0; i < 5 && !(editor instanceof com.bradetro.shared.widget.PtzPresetPointSettingDialog && editor.isShowing()); i++) {
            AppDriver.settle();
            editor = ShadowDialog.getLatestDialog();
        }
        assertTrue(editor instanceof com.bradetro.shared.widget.PtzPresetPointSettingDialog && editor.isShowing());
        ImageView snapshot = editor.findViewById(R.id.imageView9);
        LiveTestSupport.picture("live-tablet-preset-snapshot", editor.getWindow().getDecorView());
        assertTrue(snapshot.getWidth() > 0);
        assertEquals(snapshot.getWidth() / 16 * 9, snapshot.getHeight());
        assertTrue(editor.findViewById(R.id.btn_save).getHeight() > 0);
        editor.findViewById(R.id.btn_cancel).performClick();
        LiveTestSupport.close(app, page);
    }

    /** The SD-card reminder that the live page shows is turned off with its cancel button. */
    @Test
    public void sdcardReminderOff() throws Exception {
        AppDriver app = new AppDriver("live-tablet-sdcard");
        LiveTestSupport.login(app);
        Activity patio = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20007"), true));
        android.app.AlertDialog reminder = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        tap(reminder.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
        AppDriver.settle();
        assertFalse(reminder.isShowing());
        assertEquals("0", LiveEndpoints.of(AppDriver.web()).sdcardRemind("20007"));
        LiveTestSupport.close(app, patio);
    }

    /**
     * A battery camera in sleep mode (Garden, a Solo 3): its tile's Open camera shows it
     * sleeping; the play button's OK takes it out of sleep mode at the service, and its live view plays.
     */
    @Test
    public void sleepingCameraWatchLive() throws Exception {
        AppDriver app = new AppDriver("live-tablet-sleeping");
        Activity main = CamsTestSupport.mainScreen(app);
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, "Garden"), "myspotcam_listview_item_warn_btn"));
        AppDriver.settle();
        Activity page = app.start(app.nextStarted());
        assertEquals(page.getString(R.string.PhoneMyspotcam_Item_Sleep_Text), ((TextView) page.findViewById(R.id.tv_offline)).getText().toString());
        assertTrue(page.findViewById(R.id.tv_offline).isShown());
        tap(page.findViewById(R.id.ring_play_btn));
        AppDriver.settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("1", SettingsTestSupport.awaitConfig("20003", "sleep", "1", 10));
        assertEquals(1, CamsTestSupport.camera("20003").get("alive").getAsInt());
        assertTrue(awaitPlaying(page));
        assertFalse(page.findViewById(R.id.tv_offline).isShown());
        app.picture(page);
        LiveTestSupport.close(app, page);
    }

    /**
     * The firmware reminder: the camera page's reminder leads (Learn more) to the upgrade
     * page, where "don't remind me" turns the camera's reminder off at the service; a battery
     * camera's (Front Door, a Ring at 80 %) upgrades from there.
     */
    @Test
    public void firmwareReminder() throws Exception {
        CamsTestSupport.camera("20001").addProperty("latest_version", 4.6);
        CamsTestSupport.camera("20001").addProperty("alertuser", 1);
        AppDriver app = new AppDriver("live-tablet-reminder");
        Activity main = CamsTestSupport.mainScreen(app);
        Activity page = openCamera(app, main, "Living Room");
        Activity fw = learnMore(app, page);
        tap(fw.findViewById(R.id.img_not_remind));
        assertTrue(fw.findViewById(R.id.img_not_remind).isActivated());
        app.picture(fw);
        tap(fw.findViewById(R.id.btn_not_now));
        for (int i = 0; i < 5 && CamsTestSupport.camera("20001").get("alertuser").getAsInt() != 0; i++)
            AppDriver.settle();
        assertEquals(0, CamsTestSupport.camera("20001").get("alertuser").getAsInt());
        assertTrue(fw.isFinishing());
        LiveTestSupport.close(app, page);

        Activity ring = learnMore(app, openCamera(app, main, "Front Door"));
        tap(ring.findViewById(R.id.btn_upgrade));
        SettingsTestSupport.awaitUpgrade(ring);
        app.picture(ring);
        assertTrue(ring.findViewById(R.id.layout_btn_done).isShown());
        assertEquals("2.3", CamsTestSupport.camera("20002").get("version").getAsString());
    }

    /** Opens the camera page from the camera's list tile. */
    private static Activity openCamera(AppDriver app, Activity main, String name) throws Exception {
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, name), "myspotcam_listview_item_view"));
        AppDriver.settle();
        return app.start(app.nextStarted());
    }

    /** Waits for the page's firmware reminder and opens the upgrade page with its Learn more. */
    private static Activity learnMore(AppDriver app, Activity page) throws Exception {
        for (int i = 0; i < 15 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++)
            AppDriver.settle();
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.NVRPage_Btn_LearnMore), reminder.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tap(reminder.getButton(AlertDialog.BUTTON_POSITIVE));
        AppDriver.settle();
        Activity fw = app.start(app.nextStarted());
        assertTrue(fw instanceof FirmwareUpgradeActivity);
        return fw;
    }
}
