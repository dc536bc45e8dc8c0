package com.bradetro.phone;

import static com.bradetro.CamsTestSupport.camera;
import static com.bradetro.CamsTestSupport.in;
import static com.bradetro.CamsTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * On the phone: the quick switches of a tile (schedule, alerts, camera on/off, face cover)
 * change the web service's camera and the tile shows it, also after a refresh; a face cover not
 * set up yet opens its set-up page instead.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickSwitchJobTest {

    private Map<String, JsonObject> seed;

    @Before
    public void keepSeed() throws Exception {
        seed = CamsTestSupport.keep("20001", "20003");
    }

    @After
    public void seedAgain() throws Exception {
        CamsTestSupport.restore(seed);
    }

    @Test
    public void switchesOnATile() throws Exception {
        // The living-room camera has the face-cover plan (23), set up (finished).
        JsonObject living = camera("20001");
        JsonArray plans = new JsonArray();
        plans.add(23);
        living.add("vca", plans);
        living.addProperty("finished", 1);
        AppDriver app = new AppDriver("cams-switch-phone");
        Activity main = CamsTestSupport.mainScreen(app);

        View row = tile(main, "Living Room");
        in(row, "iconSchedule").performClick();
        CamsTestSupport.settle(2);
        assertEquals("1", living.get("schedule_on").getAsString());
        assertEquals(main.getString(R.string.Message_CameraSchedule_TurnOn), CamsTestSupport.toast());
        in(row, "iconLock").performClick();
        CamsTestSupport.settle(2);
        assertEquals("0", living.get("alert_on").getAsString());
        in(row, "iconOnOff").performClick();
        CamsTestSupport.settle(2);
        assertEquals(0, living.get("power_on").getAsInt());
        in(row, "iconFaceCover").performClick();
        CamsTestSupport.settle(2);
        assertEquals("1", living.get("is_face_cover_active").getAsString());

        // After a pull the tile shows what the web service holds.
        CamsTestSupport.pull(main.findViewById(R.id.swipeRefreshMyBradeTro));
        row = tile(main, "Living Room");
        assertTrue(in(row, "iconSchedule").isActivated());
        assertFalse(in(row, "iconLock").isActivated());
        assertFalse(in(row, "iconOnOff").isActivated());
        assertTrue(in(row, "iconFaceCover").isActivated());
        app.picture(main);

        // The garden camera's face cover is not set up yet: the set-up page opens, nothing changes.
        in(tile(main, "Garden"), "iconFaceCover").performClick();
        CamsTestSupport.settle(1);
        Intent setUp = app.nextStarted();
        assertNotNull(setUp);
        assertEquals(FaceCoverInfoActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals("20003", setUp.getStringExtra("cid"));
        assertEquals("1", camera("20003").get("is_face_cover_active").getAsString());
    }
}
