package com.bradetro.pad;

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
import com.bradetro.stubs.CameraEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * On the tablet: Now On Air (four tiles a page) lists the public cameras, subscribes to one,
 * opens it in the camera page as a public camera, with its subscription under the name the camera
 * page reads, and unsubscribes; the plan card among them opens the upgrade page of the one camera
 * that takes its plan (Nursery, listed after a shared camera).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class NowOnAirJobTest {

    @Test
    public void publicCameras() throws Exception {
        AppDriver app = new AppDriver("cams-noa-tablet");
        CamsTestSupport.nurseryTheOneToUpgrade();
        Activity main = CamsTestSupport.mainScreen(app);
        CameraEndpoints cams = CameraEndpoints.of(AppDriver.web());

        main.findViewById(R.id.menuItemNowOnAir).performClick();
        CamsTestSupport.settle(2);
        CamsTestSupport.inDialog(R.id.btn_done).performClick();
        CamsTestSupport.settle(1);

        View harbour = tile(main, "Harbour View");
        assertNotNull(harbour);
        assertNotNull(tile(main, "City Square"));
        assertFalse(in(harbour, "iconSubscribe").isActivated());
        app.picture(main);
        // the plan card among them: its Upgrade Now opens the page of the one camera that takes the plan
        assertEquals("Upgrade Nursery", CamsTestSupport.upgradePageOpened(app, main));

        in(harbour, "iconSubscribe").performClick();
        CamsTestSupport.settle(2);
        assertTrue(cams.subscriptions(CamsTestSupport.UID).contains("30001"));
        CamsTestSupport.inDialog(R.id.btn_ok).performClick();
        CamsTestSupport.settle(1);
        assertTrue(in(tile(main, "Harbour View"), "iconSubscribe").isActivated());

        in(tile(main, "Harbour View"), "myspotcam_listview_item_view").performClick();
        CamsTestSupport.settle(2);
        Intent page = app.nextStarted();
        assertNotNull(page);
        assertEquals(IpCamFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("30001", page.getStringExtra("cid"));
        assertTrue(page.getBooleanExtra("nowonair", false));
        assertTrue(page.getBooleanExtra("subscribe", false));

        in(tile(main, "Harbour View"), "iconSubscribe").performClick();
        CamsTestSupport.settle(1);
        CamsTestSupport.inDialog(R.id.btn_ok).performClick();
        CamsTestSupport.settle(2);
        assertFalse(cams.subscriptions(CamsTestSupport.UID).contains("30001"));
    }
}
