package com.bradetro.phone;

import static com.bradetro.CamsTestSupport.in;
import static com.bradetro.CamsTestSupport.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * On the phone: Now On Air lists the public cameras, subscribes to one and unsubscribes, and
 * opens one in the camera page as a public camera; a search nothing matches shows the note. With
 * more public cameras than the first load brings, the end of the list loads the rest, also after
 * a refresh once more have gone live, and when one more goes live ahead of them between two loads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NowOnAirJobTest {

    @Test
    public void publicCameras() throws Exception {
        AppDriver app = new AppDriver("cams-noa-phone");
        Activity main = CamsTestSupport.mainScreen(app);
        CameraEndpoints cams = CameraEndpoints.of(AppDriver.web());

        // The first visit shows the privacy note once.
        main.findViewById(R.id.bottom_menu_noa).performClick();
        CamsTestSupport.settle(2);
        CamsTestSupport.inDialog(R.id.btn_done).performClick();
        CamsTestSupport.settle(1);
        assertTrue(main.getSharedPreferences("NowOnAirPrivacy", 0).getBoolean("read", false));

        View harbour = tile(main, "Harbour View");
        assertNotNull(harbour);
        assertNotNull(tile(main, "Nursery"));
        assertFalse(in(harbour, "iconSubscribe").isActivated());
        app.picture(main);

        in(harbour, "iconSubscribe").performClick();
        CamsTestSupport.settle(2);
        assertTrue(cams.subscriptions(CamsTestSupport.UID).contains("30001"));
        CamsTestSupport.inDialog(R.id.btn_ok).performClick();
        CamsTestSupport.settle(1);
        assertTrue(in(tile(main, "Harbour View"), "iconSubscribe").isActivated());

        in(tile(main, "Harbour View"), "myspotcam_listview_golive_button").performClick();
        CamsTestSupport.settle(2);
        Intent page = app.nextStarted();
        assertNotNull(page);
        assertEquals(IpCamFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("30001", page.getStringExtra("cid"));
        assertTrue(page.getBooleanExtra("nowonair", false));
        assertTrue(page.getBooleanExtra("subcribe", false));

        in(tile(main, "Harbour View"), "iconSubscribe").performClick();
        CamsTestSupport.settle(1);
        CamsTestSupport.inDialog(R.id.btn_ok).performClick();
        CamsTestSupport.settle(2);
        assertFalse(cams.subscriptions(CamsTestSupport.UID).contains("30001"));

        // A search that no public camera matches shows the note instead of the list.
        ((EditText) main.findViewById(R.id.EditSreach)).setText("no such camera");
        CamsTestSupport.settle(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_no_result).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerNowOnAir).getVisibility());

        // Typing and leaving for the camera list before the search runs: the page is gone, the
        // search with it.
        ((EditText) main.findViewById(R.id.EditSreach)).setText("Harbour");
        main.findViewById(R.id.bottom_menu_myspotcam).performClick();
        CamsTestSupport.settle(2);
        assertFalse(main.isFinishing());
    }

    @Test
    public void loadMoreThanOneLoad() throws Exception {
        try {
            // 25 public cameras: Nursery, the three of the seed and 21 more
            Activity main = nowOnAirWithMore(21);

            // the first load brings 20 and the plan card; scrolling down loads the rest
            assertNotNull(tile(main, "Live 17"));
            assertNotNull(tile(main, "Live 21"));

            // five more go live ahead of them; a refresh brings all it asks for, and scrolling
            // down after it loads the rest again
            for (String cid : new String[]{"20001", "20002", "20003", "20006", "20007"})
                CamsTestSupport.camera(cid).addProperty("published", 1);
            CamsTestSupport.pull(main.findViewById(R.id.swipeRefreshNowOnAir));
            assertNotNull(tile(main, "Front Door"));
            assertNotNull(tile(main, "Live 21"));
        } finally {
            System.clearProperty("bradetro.web.seed.cameras");
        }
    }

    @Test
    public void loadMoreAfterOneMoreWentLive() throws Exception {
        try {
            // 40 public cameras: Nursery, the three of the seed and 36 more
            Activity main = nowOnAirWithMore(36);

            // one goes live ahead of them after the first load: the next page is full but brings
            // one camera already listed, and scrolling on still loads the rest
            CamsTestSupport.camera("20001").addProperty("published", 1);
            assertNotNull(tile(main, "Live 36"));
        } finally {
            System.clearProperty("bradetro.web.seed.cameras");
        }
    }

    /**
     * The Now On Air page, its plan dialog closed, with {@code more} live cameras besides the seed's;
     * the caller clears the seed setting.
     */
    private static Activity nowOnAirWithMore(int more) throws Exception {
        System.setProperty("bradetro.web.seed.cameras", CamsTestSupport.seedWithMore(more));
        Activity main = CamsTestSupport.mainScreen(new AppDriver(null));
        main.findViewById(R.id.bottom_menu_noa).performClick();
        CamsTestSupport.settle(2);
        CamsTestSupport.inDialog(R.id.btn_done).performClick();
        CamsTestSupport.settle(1);
        return main;
    }
}
