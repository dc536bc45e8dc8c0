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

/** On the phone: the camera list after the saved login, pull to refresh, a tile opens the camera page, the plan card's Upgrade Now opens the upgrade page of the one camera that takes the plan. */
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

    /**
     * The plan card with two cameras that take its plan: Upgrade Now asks which one, and the one
     * picked gets its upgrade page; asked again, OK with no camera picked opens nothing.
     */
    @Test
    public void upgradeAsksForTheCameraEachTime() throws Exception {
        AppDriver app = new AppDriver(null);
        Activity main = CamsTestSupport.mainScreen(app);
        CamsTestSupport.nurseryTheOneToUpgrade();
        com.google.gson.JsonObject second = camera("20004").deepCopy();
        second.addProperty("cid", "20009");
        second.addProperty("sn", "SWB0120000000109");
        second.addProperty("cname", "Cot");
        AppDriver.web().state().cameras(CamsTestSupport.UID).add(second);
        CamsTestSupport.pull(main.findViewById(R.id.swipeRefreshMyBradeTro));

        CamsTestSupport.upgradeNow(app, main);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) com.bradetro.MyAccountTestSupport.dialog();
        android.widget.ListView cams = ask.getListView();
        assertEquals("Cot", cams.getAdapter().getItem(1).toString());
        cams.performItemClick(cams.getAdapter().getView(1, null, cams), 1, 1);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CamsTestSupport.settle(1);
        Intent page = app.nextStarted();
        assertNotNull(page);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/20009?"));

        CamsTestSupport.upgradeNow(app, main);
        ask = (androidx.appcompat.app.AlertDialog) com.bradetro.MyAccountTestSupport.dialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        CamsTestSupport.settle(1);
        assertNull(app.nextStarted());
    }
}
