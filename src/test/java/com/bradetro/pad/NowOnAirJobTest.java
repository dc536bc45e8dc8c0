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

import androidx.viewpager.widget.ViewPager;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;

import java.util.ArrayList;
import java.util.List;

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
 * that takes its plan (Nursery, listed after a shared camera). With more public cameras than the
 * first load brings, the last page loads the rest, also after a refresh once more have gone live,
 * and when one more goes live ahead of them between two loads.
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

    @Test
    public void loadMoreThanOneLoad() throws Exception {
        try {
            // 31 public cameras: Nursery, the three of the seed and 27 more
            Activity main = nowOnAirWithMore(27);

            // the first load (27 cameras and the plan card) fills seven pages; the last loads the rest
            lastPage(main);
            List<String> listed = listed(main);
            assertEquals(31, listed.size());
            assertTrue(listed.contains("Live 24"));

            // five more go live; a refresh and the last page bring them all
            for (String cid : new String[]{"20001", "20002", "20003", "20006", "20007"})
                CamsTestSupport.camera(cid).addProperty("published", 1);
            for (View v : CamsTestSupport.all(main.getWindow().getDecorView()))
                if (v.getId() == R.id.pad_swipeRefreshMyBradeTro && v.isShown())
                    CamsTestSupport.pull(v);
            lastPage(main);
            listed = listed(main);
            assertEquals(36, listed.size());
            assertTrue(listed.contains("Live 26"));
            assertTrue(listed.contains("Live 27"));
        } finally {
            System.clearProperty("bradetro.web.seed.cameras");
            newProcess();
        }
    }

    @Test
    public void loadMoreAfterOneMoreWentLive() throws Exception {
        try {
            // 55 public cameras: Nursery, the three of the seed and 51 more
            Activity main = nowOnAirWithMore(51);

            // one goes live ahead of them after the first load: the next batch is full but brings
            // one camera already listed, and the last page after it still loads the rest
            CamsTestSupport.camera("20001").addProperty("published", 1);
            lastPage(main);
            lastPage(main);
            List<String> listed = listed(main);
            assertEquals(55, listed.size());
            assertTrue(listed.contains("Live 51"));
        } finally {
            System.clearProperty("bradetro.web.seed.cameras");
            newProcess();
        }
    }

    /**
     * The Now On Air page, its plan dialog closed, with {@code more} live cameras besides the seed's;
     * the caller clears the seed setting.
     */
    private static Activity nowOnAirWithMore(int more) throws Exception {
        System.setProperty("bradetro.web.seed.cameras", CamsTestSupport.seedWithMore(more));
        newProcess();
        Activity main = CamsTestSupport.mainScreen(new AppDriver(null));
        main.findViewById(R.id.menuItemNowOnAir).performClick();
        CamsTestSupport.settle(2);
        CamsTestSupport.inDialog(R.id.btn_done).performClick();
        CamsTestSupport.settle(1);
        return main;
    }

    /** As in a new process: the class's statics outlive a test's app. */
    private static void newProcess() throws Exception {
        NowOnAirFragment.mPadGetNowOnAirList = false;
        java.lang.reflect.Field loadmore = NowOnAirFragment.class.getDeclaredField("loadmore");
        loadmore.setAccessible(true);
        loadmore.setInt(null, -1);
    }

    /** Turns Now On Air to its last page, as a user swipes there. */
    private static void lastPage(Activity main) throws Exception {
        for (View v : CamsTestSupport.all(main.getWindow().getDecorView()))
            if (v instanceof ViewPager && v.isShown() && v.getId() == R.id.viewPager)
                ((ViewPager) v).setCurrentItem(((ViewPager) v).getAdapter().getCount() - 1);
        CamsTestSupport.settle(2);
    }

    /** The names of the cameras Now On Air lists (its plan card aside), checking there is one card. */
    private static List<String> listed(Activity main) {
        List<String> names = new ArrayList<>();
        int cards = 0;
        for (MyBradeTroListItem item : ((MyBradeTroGlobalVariable) main.getApplicationContext()).getNowOnAirList())
            if (item.getIsGrowthHack())
                cards++;
            else
                names.add(item.getName());
        assertEquals(1, cards);
        return names;
    }
}
