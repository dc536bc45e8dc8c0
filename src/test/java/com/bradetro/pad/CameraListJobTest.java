package com.bradetro.pad;

import static com.bradetro.CamsTestSupport.camera;
import static com.bradetro.CamsTestSupport.in;
import static com.bradetro.CamsTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** On the tablet (four tiles a page): the camera list after the saved login, pull to refresh, a tile opens the camera page, the plan card's Upgrade Now opens the upgrade page of the one camera that takes the plan. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class CameraListJobTest {

    @Test
    public void listRefreshAndOpen() throws Exception {
        AppDriver app = new AppDriver("cams-list-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        assertTrue(main instanceof MainFragmentActivity);

        // Name, what the model shows (a battery camera its charge), status and the snapshot's place.
        View living = tile(main, "Living Room");
        assertNotNull(living);
        assertEquals(View.GONE, in(living, "iconBatterypercent").getVisibility());
        assertEquals(View.VISIBLE, in(living, "img").getVisibility());
        View garden = tile(main, "Garden");
        assertEquals("55%", ((TextView) in(garden, "iconBatterypercent")).getText().toString());
        assertEquals(main.getString(R.string.PhoneMyspotcam_Item_Sleep_Text), ((TextView) in(garden, "myspotcam_listview_item_warn_text")).getText().toString());
        app.picture(main);

        // The web service renames a camera: a pull on the list shows the new name.
        camera("20002").addProperty("cname", "Porch");
        try {
            CamsTestSupport.pull(main.findViewById(R.id.pad_swipeRefreshMyBradeTro));
            assertNotNull(tile(main, "Porch"));
            assertNull(tile(main, "Front Door"));
        } finally {
            camera("20002").addProperty("cname", "Front Door");
        }

        // A tap on the picture opens the camera page for that camera.
        in(tile(main, "Living Room"), "myspotcam_listview_item_view").performClick();
        CamsTestSupport.settle(2);
        Intent page = app.nextStarted();
        assertNotNull(page);
        assertEquals(IpCamFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("20001", page.getStringExtra("cid"));
        assertEquals("Living Room", page.getStringExtra("cname"));
        assertEquals("myspotcam", page.getStringExtra("startfrom"));

        // The plan card, with Nursery (listed after a shared camera) the one camera that takes
        // its plan: Upgrade Now opens that camera's upgrade page.
        CamsTestSupport.nurseryTheOneToUpgrade();
        CamsTestSupport.pull(main.findViewById(R.id.pad_swipeRefreshMyBradeTro));
        assertEquals("Upgrade Nursery", CamsTestSupport.upgradePageOpened(app, main));
    }

    @Test
    public void switchFreesAfterAFailedWakeUp() throws Exception {
        AppDriver app = new AppDriver("cams-switch-again-tablet");
        Activity main = CamsTestSupport.mainScreen(app);
        CameraEndpoints cams = CameraEndpoints.of(AppDriver.web());

        // Patio (a Solo 2) is off the network when its switch is pressed: its wake-up fails.
        camera("20007").addProperty("alive", 0);
        in(tile(main, "Patio"), "iconOnOff").performClick();
        CamsTestSupport.settle(2);
        assertEquals(main.getString(R.string.Toast_message_Error), CamsTestSupport.toast());

        // Back on the network, the next press wakes it.
        camera("20007").addProperty("alive", 1);
        in(tile(main, "Patio"), "iconOnOff").performClick();
        for (int i = 0; i < 10 && !cams.wakeUps().contains("SWK0020000000107 by http"); i++)
            CamsTestSupport.settle(1);
        assertTrue(cams.wakeUps().contains("SWK0020000000107 by http"));
    }
}
