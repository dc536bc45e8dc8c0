package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.EventEndpoints;
import com.bradetro.stubs.ShadowDrawnSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Timeline playback in the tablet's live page (issue 7, job 2). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land", shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowDrawnSurfaceView.class})
public class TimelineJobsPadTest {

    private AppDriver app;
    /** The camera page, closed after each test so that its threads stop. */
    private Activity page;

    @After
    public void closePage() throws Exception {
        if (page != null)
            LiveTestSupport.close(app, page);
    }

    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++)
            AppDriver.settle();
    }

    /** Drags the timeline by dx pixels (right: back in time) and lets go. */
    private static void drag(Activity page, float dx) throws InterruptedException {
        View timeline = page.findViewById(R.id.myspotcam_timeline_view);
        long t = SystemClock.uptimeMillis();
        float x = timeline.getWidth() / 2f, y = timeline.getHeight() / 2f;
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
            Thread.sleep(50);
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The living-room camera's live page with its timeline panel open. */
    private Activity timelinePanel(AppDriver app) throws Exception {
        LiveTestSupport.login(app);
        page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), true));
        settle(5);
        page.findViewById(R.id.myspotcam_view_events_btn).performClick();
        settle(1);
        EventEndpoints.playbackAsked.clear();
        return page;
    }

    /** Back along the timeline the recording plays from there; the live button goes back to live. */
    @Test
    public void playbackFromTheTimeline() throws Exception {
        app = new AppDriver("timeline-pad");
        page = timelinePanel(app);
        TextView goLive = page.findViewById(R.id.myspotcam_golive_btn);
        assertEquals(page.getString(R.string.GoLive_Btn_Live), goLive.getText().toString());

        drag(page, 100);
        // The page replays the chosen moment three seconds after the timeline stops.
        for (int i = 0; i < 15 && EventEndpoints.playbackAsked.get("20001") == null; i++) {
            Thread.sleep(700); // the page's replay thread counts real seconds
            settle(1);
        }
        app.picture(page);
        Long second = EventEndpoints.playbackAsked.get("20001");
        assertNotNull(second);
        assertTrue(second < System.currentTimeMillis() / 1000 - 600);
        assertEquals(page.getString(R.string.GoLive_Btn_GoLive), goLive.getText().toString());

        goLive.performClick();
        settle(3);
        assertEquals(page.getString(R.string.GoLive_Btn_Live), goLive.getText().toString());
    }

    /** Dragging towards the future: the timeline goes back to live and nothing is replayed. */
    @Test
    public void noFutureOnTheTimeline() throws Exception {
        app = new AppDriver("timeline-pad-future");
        page = timelinePanel(app);
        drag(page, -100);
        Thread.sleep(4000); // as long as a replay would take to be asked for
        settle(5);
        assertTrue(EventEndpoints.playbackAsked.isEmpty());
        assertEquals(page.getString(R.string.GoLive_Btn_Live), ((TextView) page.findViewById(R.id.myspotcam_golive_btn)).getText().toString());
    }
}
