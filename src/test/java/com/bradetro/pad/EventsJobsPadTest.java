package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.EventEndpoints;
import com.bradetro.stubs.ShadowDrawnSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land", shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowDrawnSurfaceView.class})
public class EventsJobsPadTest {

    private AppDriver app;
    /** The camera page, closed after each test so that its threads stop. */
    private Activity page;

    @After
    public void closePage() throws Exception {
        if (page != null)
            LiveTestSupport.close(app, page);
    }

    /** The live page's event strip pages the stand-in's events; a tap replays the event there. */
    @Test
    public void eventStripPlaysTheEvent() throws Exception {
        EventEndpoints.playbackAsked.clear();
        app = new AppDriver("events-pad");
        LiveTestSupport.login(app);
        page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), true));
        // A tap replays from the timeline's recordings, which it holds once its surface has drawn the ruler.
        TimelineView timeline = page.findViewById(R.id.myspotcam_timeline_view);
        for (int i = 0; i < 20 && (timeline.getRecordEventList() == null || timeline.getRecordEventList().isEmpty()); i++) {
            Thread.sleep(300);
            settle(1);
        }
        page.findViewById(R.id.myspotcam_view_events_btn).performClick();
        page.findViewById(R.id.myspotcam_view_toggle_events_btn).performClick();
        settle(2);
        app.picture(page);
        EventListFragment strip = (EventListFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.myspotcam_video_event_preview_layout);
        ViewPager pager = strip.getView().findViewById(R.id.pad_event_fragment_viewpager);
        List<JsonObject> newest = EventEndpoints.events("20001", 0, System.currentTimeMillis() / 1000 - 1, -1);
        assertEquals(EventEndpoints.PAGE / 5, pager.getAdapter().getCount());

        // The last page holds the newest five, oldest first: its last tile is the newest event.
        ViewGroup tiles = (ViewGroup) ((EventListPageFragment) strip.getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof EventListPageFragment && ((EventListPageFragment) f).getPageNumber() == pager.getCurrentItem())
                .findFirst().get()).getView();
        View tile = tiles.getChildAt(4);
        assertTrue(((TextView) tile.findViewById(R.id.pad_eventpage_item_title)).getText().length() > 0);
        tile.performClick();
        // The page replays the chosen moment three seconds after the last pick.
        for (int i = 0; i < 15 && EventEndpoints.playbackAsked.get("20001") == null; i++) {
            Thread.sleep(700); // the page's replay thread counts real seconds
            settle(1);
        }
        app.picture(page);
        assertEquals(newest.get(0).get("event_time").getAsLong(), (long) EventEndpoints.playbackAsked.get("20001"));
    }

    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++)
            AppDriver.settle();
    }
}
