package com.bradetro.pad;

import static com.bradetro.CamsTestSupport.camera;
import static com.bradetro.CamsTestSupport.in;
import static com.bradetro.CamsTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.MqttStandIn;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * On the tablet: a battery camera is woken before the on/off switch reaches it, as the code
 * decides by model: a Solo 3 over MQTT (the broker and camera stand-in of MqttStandIn), a Solo 2 by
 * the video server's wake call.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class WakeUpJobTest {
    private Map<String, JsonObject> seed;

    @Before
    public void cameras() throws Exception {
        seed = CamsTestSupport.keep("20003", "20007");
        assertTrue("the MQTT broker's port is taken by another run", MqttStandIn.start(AppDriver.web()).serving());
    }

    @After
    public void seedAgain() throws Exception {
        CamsTestSupport.restore(seed);
    }

    @Test
    public void wakeByModel() throws Exception {
        AppDriver app = new AppDriver("cams-wake-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        CameraEndpoints cams = CameraEndpoints.of(AppDriver.web());

        in(tile(main, "Garden"), "iconOnOff").performClick();
        JsonObject garden = camera("20003");
        // The tile's switches are locked until the app has Garden's answer (its toast), then
        // Patio's can be pressed.
        for (int i = 0; i < 20 && (garden.get("power_on").getAsInt() == 1 || CamsTestSupport.toast() == null); i++)
            CamsTestSupport.settle(1);
        assertEquals(0, garden.get("power_on").getAsInt());
        assertTrue(cams.wakeUps().contains("SWH0020000000103 by mqtt"));
        assertTrue(MqttStandIn.start(AppDriver.web()).heard().contains("/1/api/app/cam/1001/SWH0020000000103 {\"cmd\":\"wakeup\"}"));
        assertFalse(cams.wakeUps().contains("SWH0020000000103 by http"));

        in(tile(main, "Patio"), "iconOnOff").performClick();
        JsonObject patio = camera("20007");
        for (int i = 0; i < 10 && patio.get("power_on").getAsInt() == 1; i++)
            CamsTestSupport.settle(1);
        assertEquals(0, patio.get("power_on").getAsInt());
        assertTrue(cams.wakeUps().contains("SWK0020000000107 by http"));
        assertEquals(main.getString(R.string.Message_CameraTurnOff_Offline), CamsTestSupport.toast());
    }
}
