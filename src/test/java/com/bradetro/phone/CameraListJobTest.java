package com.bradetro.phone;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Job 1 on the phone: the camera list after the saved login, pull to refresh, a tile opens the camera page, the plan card's Upgrade Now opens the upgrade page of the one camera that takes the plan. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraListJobTest {

    @Test
    public void listRefreshAndOpen() throws Exception {
        AppDriver app = new AppDriver("cams-list-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        assertTrue(main instanceof MainFragmentActivity);

        // Name, what the model shows (a battery camera its charge), status and the snapshot's place.
        View living = tile(main, "Living Room");
        assertNotNull(living);
        assertEquals(View.GONE, in(living, "iconBatterypercent").getVisibility());
        assertEquals(View.VISIBLE, in(living, "myspotcam_listview_item_view").getVisibility());
        View garden = tile(main, "Garden");
        assertEquals("55%", ((TextView) in(garden, "iconBatterypercent")).getText().toString());
        assertEquals(main.getString(R.string.PhoneMyspotcam_Item_Sleep_Text), ((TextView) in(garden, "myspotcam_listview_item_warn_text")).getText().toString());
        app.picture(main);

        // The web service renames a camera: a pull on the list shows the new name.
        camera("20002").addProperty("cname", "Porch");
        try {
            CamsTestSupport.pull(main.findViewById(R.id.swipeRefreshMyBradeTro));
            assertNotNull(tile(main, "Porch"));
            assertNull(tile(main, "Front Door"));
        } finally {
            camera("20002").addProperty("cname", "Front Door");
        }

        // A tap on the picture opens the camera page for that camera.
        in(tile(main, "Living Room"), "myspotcam_listview_golive_button").performClick();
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
        CamsTestSupport.pull(main.findViewById(R.id.swipeRefreshMyBradeTro));
        assertEquals("Upgrade Nursery", CamsTestSupport.upgradePageOpened(app, main));
    }
}
