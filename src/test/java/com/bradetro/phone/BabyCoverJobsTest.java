package com.bradetro.phone;

import static com.bradetro.CamsTestSupport.camera;
import static com.bradetro.CamsTestSupport.in;
import static com.bradetro.CamsTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.VcaTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.bradetro.stubs.VcaEndpoints;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The baby face cover on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class BabyCoverJobsTest {
    private static final String HALL = "20006", HALL_SN = "SWB0100000000106", GARDEN = "20003", GARDEN_SN = "SWH0020000000103";

    /**
     * The list's face cover of a camera not set up opens its info page, then the set-up: once
     * the live view plays the camera is in face mode; the cover is turned, leaving unsaved is
     * questioned, Save waits for a passed test; saved, the camera keeps the setup and the list's
     * face-cover switch then turns the cover off.
     */
    @Test
    public void babyFaceCover() throws Exception {
        AppDriver app = new AppDriver("babycover-phone");
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        Activity main = CamsTestSupport.mainScreen(app);
        VcaTestSupport.tap(in(tile(main, "Hall"), "iconFaceCover"));
        Activity info = app.follow(main);
        assertTrue(info instanceof FaceCoverInfoActivity);
        VcaTestSupport.tap(info, R.id.activity_face_cover_btn_go_settings);
        Activity cover = app.follow(info);
        assertTrue(cover instanceof SetVcaFaceCoverActivity);
        for (int i = 0; i < 20 && web.cover(HALL_SN) == null; i++)
            AppDriver.settle();
        assertEquals("face", web.cover(HALL_SN).get("mode").getAsString());
        View save = cover.findViewById(R.id.face_cover_btn_save);
        assertFalse(save.isEnabled());

        for (int i = 0; i < 3; i++)
            VcaTestSupport.tap(cover, R.id.face_cover_layout_roation_clock_wise);
        assertEquals("30°", ((TextView) cover.findViewById(R.id.face_cover_layout_roation_text_roation)).getText().toString());
        // leaving with the cover turned but not saved is questioned; Cancel stays
        VcaTestSupport.tap(cover, R.id.back_button);
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(cover.getString(R.string.alerts_unsaved_message), ((TextView) leave.findViewById(R.id.name)).getText().toString());
        VcaTestSupport.tap(leave.findViewById(R.id.btn_cancel));
        assertFalse(cover.isFinishing());

        VcaTestSupport.tap(cover, R.id.face_cover_img_test);
        TextView result = cover.findViewById(R.id.face_cover_info_2);
        for (int i = 0; i < 30 && !result.isShown(); i++)
            AppDriver.settle();
        assertEquals(cover.getString(R.string.Settings_Ai_Face_Cover_Success), result.getText().toString());
        assertEquals(1, web.cover(HALL_SN).get("tests").getAsInt());
        assertEquals("30", web.cover(HALL_SN).get("angle").getAsString());
        assertTrue(save.isEnabled());
        app.picture(cover);

        VcaTestSupport.tap(save);
        for (int i = 0; i < 10 && !cover.isFinishing(); i++)
            AppDriver.settle();
        assertTrue(cover.isFinishing());
        assertEquals("saved", web.cover(HALL_SN).get("mode").getAsString());
        assertEquals(1, camera(HALL).get("finished").getAsInt());
        assertEquals("1", camera(HALL).get("is_face_cover_active").getAsString());

        // the list now shows the cover on, and its switch turns it off
        CamsTestSupport.pull(main.findViewById(R.id.swipeRefreshMyBradeTro));
        View sw = in(tile(main, "Hall"), "iconFaceCover");
        assertTrue(sw.isActivated());
        VcaTestSupport.tap(sw);
        CamsTestSupport.settle(1);
        assertEquals("0", camera(HALL).get("is_face_cover_active").getAsString());
        assertEquals(main.getString(R.string.Face_Cover_Detect_Disable), CamsTestSupport.toast());
    }

    /**
     * On a battery camera: the set-up of a Solo 3 (not in sleep mode) starts idle with its
     * snapshot and play button; the button wakes the camera, its live view plays and the camera is
     * put in face mode.
     */
    @Test
    public void batteryCameraIsWokenByPlay() throws Exception {
        Map<String, JsonObject> seed = CamsTestSupport.keep(GARDEN);
        camera(GARDEN).addProperty("alive", 1);
        try {
            AppDriver app = new AppDriver("babycover-battery-phone");
            Activity cover = gardenCoverPage(app);
            assertTrue(cover instanceof SetVcaFaceCoverActivity);
            VcaTestSupport.playWakesIntoFaceMode(app, cover, GARDEN_SN);
        } finally {
            CamsTestSupport.restore(seed);
        }
    }

    /** From the main screen, Garden's face-cover icon, then Go to settings on its info page. */
    private static Activity gardenCoverPage(AppDriver app) throws Exception {
        Activity main = CamsTestSupport.mainScreen(app);
        VcaTestSupport.tap(in(tile(main, "Garden"), "iconFaceCover"));
        Activity info = app.follow(main);
        VcaTestSupport.tap(info, R.id.activity_face_cover_btn_go_settings);
        return app.follow(info);
    }

    /**
     * On an idle battery camera: Test tapped before the live view is played, so the camera is
     * not in face mode and refuses the test: the failure is shown and Save stays off.
     */
    @Test
    public void testRefusedBeforePlay() throws Exception {
        Map<String, JsonObject> seed = CamsTestSupport.keep(GARDEN);
        camera(GARDEN).addProperty("alive", 1);
        try {
            AppDriver app = new AppDriver("babycover-refused-phone");
            Activity cover = gardenCoverPage(app);
            VcaTestSupport.tap(cover, R.id.face_cover_img_test);
            TextView result = cover.findViewById(R.id.face_cover_info_2);
            for (int i = 0; i < 15 && !result.isShown(); i++)
                AppDriver.settle();
            assertEquals(cover.getString(R.string.Settings_Ai_Face_Cover_Fail), result.getText().toString());
            assertFalse(cover.findViewById(R.id.face_cover_btn_save).isEnabled());
        } finally {
            CamsTestSupport.restore(seed);
        }
    }
}
