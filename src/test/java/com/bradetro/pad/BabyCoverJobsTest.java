package com.bradetro.pad;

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

import androidx.viewpager.widget.ViewPager;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.VcaTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.bradetro.stubs.VcaEndpoints;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The baby face cover on a tablet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land",
        shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class BabyCoverJobsTest {
    private static final String HALL = "20006", HALL_SN = "SWB0100000000106", PATIO = "20007", PATIO_SN = "SWK0020000000107";

    /**
     * The Video AI settings' face cover, not set up, is switched on and opens the set-up:
     * once the live view plays the camera is in face mode; the cover is turned, leaving unsaved is
     * questioned, Save waits for a passed test; saved, the camera keeps the setup, which the Video
     * AI settings and the set-up page show again.
     */
    @Test
    public void babyFaceCover() throws Exception {
        AppDriver app = new AppDriver("babycover-tablet");
        VcaEndpoints web = VcaEndpoints.of(AppDriver.web());
        Activity main = CamsTestSupport.mainScreen(app);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        CamsTestSupport.settle(2);
        VcaTestSupport.tap(in(tile(main, "Hall"), "iconSetting"));
        Activity settings = app.follow(main);
        assertTrue(VcaTestSupport.awaitShown(settings, R.id.layout_video_ai));
        VcaTestSupport.tap(settings, R.id.layout_video_ai);
        Activity vca = app.follow(settings);
        assertTrue(VcaTestSupport.awaitShown(vca, R.id.checkbox_cover_face));
        VcaTestSupport.tap(vca, R.id.checkbox_cover_face);
        Activity cover = app.follow(vca);
        assertTrue(cover instanceof SetVcaFaceCoverActivity);
        assertEquals("1", camera(HALL).get("is_face_cover_active").getAsString());
        for (int i = 0; i < 20 && web.cover(HALL_SN) == null; i++)
            AppDriver.settle();
        assertEquals("face", web.cover(HALL_SN).get("mode").getAsString());
        View save = cover.findViewById(R.id.face_cover_btn_save);
        assertFalse(save.isEnabled());

        for (int i = 0; i < 3; i++)
            VcaTestSupport.tap(cover, R.id.face_cover_layout_roation_clock_wise);
        TextView angle = cover.findViewById(R.id.face_cover_layout_roation_text_roation);
        assertEquals("+30°", angle.getText().toString());
        // leaving with the cover turned but not saved is questioned; Cancel stays
        VcaTestSupport.tap(cover, R.id.pad_activity_face_cover_img_back);
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals(cover.getString(R.string.alerts_unsaved_message), ((TextView) leave.findViewById(R.id.name)).getText().toString());
        VcaTestSupport.tap(leave.findViewById(R.id.btn_cancel));
        assertFalse(cover.isFinishing());

        VcaTestSupport.tap(cover, R.id.face_cover_img_test);
        TextView result = cover.findViewById(R.id.face_cover_info_2);
        for (int i = 0; i < 30 && !result.isShown(); i++)
            AppDriver.settle();
        assertEquals(cover.getString(R.string.Settings_Ai_Face_Cover_Success), result.getText().toString());
        assertEquals("30", web.cover(HALL_SN).get("angle").getAsString());
        assertTrue(save.isEnabled());
        app.picture(cover);

        VcaTestSupport.tap(save);
        for (int i = 0; i < 10 && !cover.isFinishing(); i++)
            AppDriver.settle();
        assertTrue(cover.isFinishing());
        assertEquals("saved", web.cover(HALL_SN).get("mode").getAsString());
        assertEquals(1, camera(HALL).get("finished").getAsInt());
        assertEquals(30, web.kind(HALL, "23").get("angle").getAsInt());

        // reopened, the Video AI settings show the face cover set up, and its set-up the saved angle
        Activity again = app.start(vca.getIntent());
        assertTrue(VcaTestSupport.awaitShown(again, R.id.enter_cover_face));
        assertEquals(again.getString(R.string.Settings_Ai_Face_Cover_Finish),
                ((TextView) again.findViewById(R.id.text_cover_face_finish)).getText().toString());
        VcaTestSupport.tap(again, R.id.enter_cover_face);
        Activity saved = app.follow(again);
        assertEquals("+30°", ((TextView) saved.findViewById(R.id.face_cover_layout_roation_text_roation)).getText().toString());
        VcaTestSupport.tap(saved, R.id.face_cover_btn_cancel);
        assertTrue(saved.isFinishing());
    }

    /**
     * On a battery camera: a Solo 2 with the face-cover plan, not set up, opens the set-up
     * from its tile idle with its snapshot and play button; the button wakes the camera, its live
     * view plays and the camera is put in face mode.
     */
    @Test
    public void batteryCameraIsWokenByPlay() throws Exception {
        Map<String, JsonObject> seed = CamsTestSupport.keep(PATIO);
        JsonArray plans = new JsonArray();
        plans.add(23);
        camera(PATIO).add("vca", plans);
        try {
            AppDriver app = new AppDriver("babycover-battery-tablet");
            Activity main = CamsTestSupport.mainScreen(app);
            VcaTestSupport.tap(in(tile(main, "Patio"), "iconFaceCover"));
            Activity info = app.follow(main);
            assertTrue(info instanceof FaceCoverInfoActivity);
            VcaTestSupport.tap(info, R.id.activity_face_cover_btn_go_settings);
            Activity cover = app.follow(info);
            assertTrue(cover instanceof SetVcaFaceCoverActivity);
            VcaTestSupport.playWakesIntoFaceMode(app, cover, PATIO_SN);
        } finally {
            CamsTestSupport.restore(seed);
        }
    }
}
