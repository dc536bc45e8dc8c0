package com.bradetro.phone;

import static com.bradetro.ShareTestSupport.next;
import static com.bradetro.ShareTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.CamsTestSupport;
import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.EventEndpoints;
import com.bradetro.stubs.MomentEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.bradetro.stubs.ShadowSurfaceHolderSurface;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/** The moments of a baby camera on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowSurfaceHolderSurface.class, ShadowSurfaceHolderSurface.Video.class, ShadowLiveSurfaceView.Gl.class})
public class MomentsJobsTest {
    private static final String NURSERY = "20004", SN = "SWB0120000000104";

    /** The camera page's moments tab (the fourth). */
    private static View momentsTab(Activity page) throws InterruptedException {
        for (int i = 0; i < 3; i++)
            AppDriver.settle();
        return ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3);
    }

    /** Taps the camera's picture in the camera list and starts the camera page it opens. */
    private static Activity cameraPage(AppDriver app, Activity main) throws Exception {
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, "Nursery"), "myspotcam_listview_golive_button"));
        return next(app, IpCamFragmentActivity.class);
    }

    /** The year/month/day shown in the camera page's name and birthday sheet. */
    private static String sheetDate() {
        return ((TextView) CamsTestSupport.inDialog(R.id.dialog_baby_edit_text_year)).getText() + "/"
                + ((TextView) CamsTestSupport.inDialog(R.id.dialog_baby_edit_text_month)).getText() + "/"
                + ((TextView) CamsTestSupport.inDialog(R.id.dialog_baby_edit_text_day)).getText();
    }

    /** The message text of the list's row at the position, once scrolled to; null where the row shows none. */
    private static String rowText(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        AppDriver.settle();
        TextView info = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.moments_item_text_info);
        return info.isShown() ? info.getText().toString() : null;
    }

    /** Without the Video AI plan the moments tab opens the plan's advert, whose button leads to the plan page. */
    @Test
    public void advertWithoutThePlan() throws Exception {
        AppDriver app = new AppDriver("moments-phone-ad");
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(NURSERY), false));
        tap(momentsTab(page));
        Activity ad = next(app, MomentsAdActivity.class);
        assertTrue(ad.findViewById(R.id.moments_ad_layout_baby).isShown());
        tap(ad.findViewById(R.id.moments_ad_btn_more));
        Intent plan = app.nextStarted();
        assertEquals(com.bradetro.phone.vca.VcaObjectPageActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(11, plan.getIntExtra("type", 0));
    }

    /**
     * With the plan, the first tap asks for the baby's name and birthday, picked in the page's
     * date dialog (saved with the camera's Video AI settings: the day shown, also while the camera's
     * date is ahead of UTC's); the toolbar's edit button shows them again in a sheet, whose own date
     * dialog saves a new day the same way; then the tab lists the moments by day, with the name as
     * typed and the ages from that day, and marks the messages read; a moment plays in the player
     * and is marked seen, turns to its landscape layout by the full-screen button and back by that layout's
     * exit; the third birthday's milestone messages ("before 3 years", "3 years")
     * show their texts; a new name saved in the sheet then leaves the moments listed.
     */
    @Test
    public void moments() throws Exception {
        AppDriver app = new AppDriver("moments-phone");
        Map<String, JsonObject> kept = CamsTestSupport.keep(NURSERY);
        // the camera has the Video AI plan with moments (24), as after the account bought it
        JsonArray plan = new JsonArray();
        plan.add(24);
        CamsTestSupport.camera(NURSERY).add("vca", plan);
        // its zone runs a second short of a day ahead of UTC, so its date is ahead of UTC's at any hour
        JsonObject zone = new JsonObject();
        zone.addProperty("tid", 98);
        zone.addProperty("DisplayName", "(UTC+23:59:59) Ahead");
        zone.addProperty("BaseUtcOffset", 86399);
        JsonArray zones = AppDriver.web().state().timeZones();
        zones.add(zone);
        CamsTestSupport.camera(NURSERY).addProperty("tid", 98);
        try {
            Activity main = CamsTestSupport.mainScreen(app);
            Activity page = cameraPage(app, main);
            tap(momentsTab(page));
            Intent asked = app.nextStarted();
            assertEquals(MomentsSettingsActivity.class.getName(), asked.getComponent().getClassName());
            Activity settings = app.start(asked);
            // before a day is picked it shows the camera's today, not UTC's
            assertEquals(LocalDate.ofEpochDay((System.currentTimeMillis() / 1000 + 86399) / 86400).format(DateTimeFormatter.ofPattern("yyyy/MM/d")),
                    ((TextView) settings.findViewById(R.id.dialog_baby_edit_text_year)).getText() + "/" + ((TextView) settings.findViewById(R.id.moments_text_month)).getText() + "/"
                            + ((TextView) settings.findViewById(R.id.moments_text_day)).getText());
            ((EditText) settings.findViewById(R.id.moments_edit_name)).setText("Zoé Marlow");
            tap(settings.findViewById(R.id.moments_text_day));
            ((DatePicker) CamsTestSupport.inDialog(R.id.datePicker)).updateDate(2025, 10, 23);
            AppDriver.settle();
            LiveTestSupport.picture("moments-phone-birthday", CamsTestSupport.inDialog(R.id.datePicker).getRootView());
            tap(CamsTestSupport.inDialog(R.id.dialogButton));
            assertEquals("2025/11/23", ((TextView) settings.findViewById(R.id.dialog_baby_edit_text_year)).getText() + "/"
                    + ((TextView) settings.findViewById(R.id.moments_text_month)).getText() + "/"
                    + ((TextView) settings.findViewById(R.id.moments_text_day)).getText());
            app.picture(settings);
            tap(settings.findViewById(R.id.moments_btn_save));
            assertTrue(settings.isFinishing());
            JsonObject saved = JsonParser.parseString(CameraEndpoints.of(AppDriver.web()).vca(NURSERY, "24", "vca_detail")).getAsJsonObject();
            assertEquals("Zoé Marlow", saved.get("name").getAsString());
            assertEquals(LocalDate.of(2025, 11, 23).toEpochSecond(LocalTime.MIDNIGHT, ZoneOffset.UTC), saved.get("birthday").getAsLong());
            shadowOf(page).receiveResult(asked, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
            AppDriver.settle();
            // no moments listed yet: the tab says so, with the name
            TextView none = page.findViewById(R.id.fragment_moments_text_no_film);
            assertTrue(none.isShown());
            assertTrue(none.getText().toString().contains("Zoé Marlow"));
            app.picture(page);
            // the toolbar's edit button opens the sheet with the name and birthday saved
            tap(page.findViewById(R.id.baby_edit_button));
            AppDriver.settle();
            assertEquals("Zoé Marlow", ((EditText) CamsTestSupport.inDialog(R.id.dialog_baby_edit_edit_name)).getHint().toString());
            assertEquals("2025/11/23", sheetDate());
            LiveTestSupport.picture("moments-phone-sheet", CamsTestSupport.inDialog(R.id.dialog_baby_edit_edit_name).getRootView());
            // a day picked in the sheet is the day saved
            tap(CamsTestSupport.inDialog(R.id.dialog_baby_edit_text_day));
            ((DatePicker) CamsTestSupport.inDialog(R.id.datePicker)).updateDate(2021, 10, 20);
            tap(CamsTestSupport.inDialog(R.id.dialogButton));
            assertEquals("2021/11/20", sheetDate());
            tap(CamsTestSupport.inDialog(R.id.dialog_baby_edit_btn_save));
            tap(CamsTestSupport.inDialog(R.id.dialog_baby_edit_save_btn_save));
            AppDriver.settle();
            saved = JsonParser.parseString(CameraEndpoints.of(AppDriver.web()).vca(NURSERY, "24", "vca_detail")).getAsJsonObject();
            assertEquals("Zoé Marlow", saved.get("name").getAsString());
            assertEquals(LocalDate.of(2021, 11, 20).toEpochSecond(LocalTime.MIDNIGHT, ZoneOffset.UTC), saved.get("birthday").getAsLong());
            LiveTestSupport.close(app, page);

            MomentEndpoints moments = MomentEndpoints.of(AppDriver.web());
            // the service's milestone messages of the third birthday (bam_type 14, aged 3-0-0) and
            // of the days before it (13, "before 3 years", aged 2-11-26)
            moments.add(SN, "m104-b3", 14, LocalDate.of(2024, 11, 20).toEpochSecond(LocalTime.NOON, ZoneOffset.UTC));
            moments.add(SN, "m104-a3", 13, LocalDate.of(2024, 11, 15).toEpochSecond(LocalTime.NOON, ZoneOffset.UTC));
            assertEquals(0, moments.read(SN, "m104-2"));
            page = cameraPage(app, main);
            tap(momentsTab(page));
            app.picture(page);
            assertEquals(1, moments.read(SN, "m104-2"));
            RecyclerView list = page.findViewById(R.id.fragment_moments_list);
            assertTrue(list.isShown());
            assertEquals(6, list.getAdapter().getItemCount());
            assertEquals(page.getString(R.string.Video_Diary_Title, "Zoé Marlow"), ((TextView) page.findViewById(R.id.toolbar_title_new)).getText().toString());
            // the newest moment's age counts from the day picked in the sheet
            View newest = list.getChildAt(0);
            Period age = Period.between(LocalDate.of(2021, 11, 20), LocalDate.parse(((TextView) newest.findViewById(R.id.moments_item_text_date)).getText().subSequence(0, 10),
                    DateTimeFormatter.ofPattern("yyyy/MM/dd")));
            assertTrue(((TextView) newest.findViewById(R.id.moments_item_text_age)).getText().toString().endsWith(
                    ", " + age.getDays() + " " + page.getString(age.getDays() > 1 ? R.string.String_Days : R.string.String_Day)));

            assertEquals(0, moments.read(SN, "m104-4"));
            tap(newest.findViewById(R.id.moments_item_img));
            Activity player = next(app, MomentsPlayerActivity.class);
            for (int i = 0; i < 3; i++)
                AppDriver.settle();
            app.picture(player);
            assertEquals(player.getString(R.string.Video_Diary_Title, "Zoé Marlow"), ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals(1, moments.read(SN, "m104-4"));
            assertTrue(EventEndpoints.playbackAsked.containsKey(NURSERY));
            assertTrue(EventEndpoints.playbackSeconds.keySet().stream().anyMatch(name -> name.startsWith(NURSERY + "_")));
            // full screen: the button asks for landscape, and the turn shows the landscape title and controls over the video
            tap(player.findViewById(R.id.activity_moments_player_bottom_btn_full_screen));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
            assertSame(player, app.turn(player, "+land"));
            assertTrue(player.findViewById(R.id.activity_moments_player_land_layout_date).isShown());
            assertTrue(player.findViewById(R.id.activity_moments_player_land_down_btns).isShown());
            assertFalse(player.findViewById(R.id.backOnlyToolbar).isShown());
            assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            app.picture(player);
            // its exit asks for portrait, and the turn back shows the portrait title and buttons again
            tap(player.findViewById(R.id.activity_moments_player_land_img_exit));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
            assertSame(player, app.turn(player, "+port"));
            assertTrue(player.findViewById(R.id.activity_moments_player_layout_title).isShown());
            assertFalse(player.findViewById(R.id.activity_moments_player_land_down_btns).isShown());

            // the milestone rows, oldest last: "3 years", then "before 3 years"
            assertEquals(String.format(page.getString(R.string.Video_Diary_List_Page_X_Years_1), "Zoé Marlow", "3") + " "
                    + page.getString(R.string.Video_Diary_List_Page_X_Years_2), rowText(list, 4));
            assertEquals(String.format(page.getString(R.string.Video_Diary_List_Page_Before_X_Years_1), "Zoé Marlow", "3") + " "
                    + page.getString(R.string.Video_Diary_List_Page_Before_X_Year_2), rowText(list, 5));
            app.picture(page);

            // a clip opens the player; the selfie then tapped in the player's list starts its stream
            app.close(player);
            list.scrollToPosition(1);
            AppDriver.settle();
            tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.moments_item_img));
            player = next(app, MomentsPlayerActivity.class);
            EventEndpoints.playbackAsked.remove(NURSERY);
            RecyclerView played = player.findViewById(R.id.activity_moments_player_list);
            tap(played.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moments_player_item_all));
            AppDriver.settle();
            assertTrue(EventEndpoints.playbackAsked.containsKey(NURSERY));

            // a new name saved in the toolbar's sheet leaves the listed moments shown
            app.close(player);
            tap(page.findViewById(R.id.baby_edit_button));
            AppDriver.settle();
            ((EditText) CamsTestSupport.inDialog(R.id.dialog_baby_edit_edit_name)).setText("Zoé Marlow-Reyes");
            tap(CamsTestSupport.inDialog(R.id.dialog_baby_edit_btn_save));
            tap(CamsTestSupport.inDialog(R.id.dialog_baby_edit_save_btn_save));
            AppDriver.settle();
            assertEquals(page.getString(R.string.Video_Diary_Title, "Zoé Marlow-Reyes"), ((TextView) page.findViewById(R.id.toolbar_title_new)).getText().toString());
            assertTrue(list.isShown());
            assertFalse(page.findViewById(R.id.fragment_moments_text_no_film).isShown());
        } finally {
            MomentEndpoints.of(AppDriver.web()).remove(SN, "m104-b3");
            MomentEndpoints.of(AppDriver.web()).remove(SN, "m104-a3");
            zones.remove(zone);
            CamsTestSupport.restore(kept);
        }
    }
}
