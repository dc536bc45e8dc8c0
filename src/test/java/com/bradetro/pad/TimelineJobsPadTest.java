package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradetro.CamsTestSupport;
import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.EventEndpoints;
import com.bradetro.stubs.ShadowDrawnSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.bradetro.stubs.WebState;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Timeline playback in the tablet's live page. */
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

    /**
     * Gives the living-room camera's time zone, in the zones the web service hands the app when a
     * tile is tapped, the offset that makes the camera's clock read this minute of the day now,
     * whatever the real hour; gives back that zone, which the page reads its clock in.
     */
    private static java.util.TimeZone cameraClockAt(int minuteOfDay) throws Exception {
        WebState state = AppDriver.web().state();
        int tid = state.camera("20001").get("tid").getAsInt();
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        long offset = Math.floorMod(minuteOfDay - utcMinute + 720, 1440) - 720;
        for (JsonElement zone : state.timeZones())
            if (zone.getAsJsonObject().get("tid").getAsInt() == tid)
                zone.getAsJsonObject().addProperty("BaseUtcOffset", offset * 60);
        return new java.util.SimpleTimeZone((int) offset * 60_000, "camera");
    }

    /**
     * Waits for the replay the page asks for and gives its second, once the page's clock reads
     * that second (played on a few seconds at most), in the camera's zone.
     */
    private long replayed(Activity page, java.util.TimeZone camera) throws Exception {
        for (int i = 0; i < 15 && EventEndpoints.playbackAsked.get("20001") == null; i++) {
            Thread.sleep(700); // the page's replay thread counts real seconds
            settle(1);
        }
        Long second = EventEndpoints.playbackAsked.remove("20001");
        assertNotNull(second);
        TextView clock = page.findViewById(R.id.myspotcam_current_time_text);
        for (int i = 0; i < 15 && (clock.getText().length() == 0 || Math.abs(LiveJobsTest.cameraClock(clock, camera) - second * 1000) >= 60_000); i++)
            settle(1);
        app.picture(page);
        assertTrue(clock.getText() + " is not the second replayed", Math.abs(LiveJobsTest.cameraClock(clock, camera) - second * 1000) < 60_000);
        return second;
    }

    /**
     * The living-room camera's live page, opened from its tile (which reads the camera's time zone
     * from the web service), with its timeline panel open by the page's view-events button.
     */
    private Activity timelinePanel(AppDriver app) throws Exception {
        Activity main = LiveTestSupport.login(app);
        CamsTestSupport.in(CamsTestSupport.tile(main, "Living Room"), "myspotcam_listview_item_view").performClick();
        Intent live = null;
        for (int i = 0; i < 10 && live == null; i++) {
            AppDriver.settle();
            live = app.nextStarted();
        }
        page = app.start(live);
        settle(5);
        LiveJobsTest.tap(page.findViewById(R.id.myspotcam_view_events_btn));
        settle(1);
        assertTrue(page.findViewById(R.id.myspotcam_timeline_view).isShown());
        EventEndpoints.playbackAsked.clear();
        return page;
    }

    /**
     * Back along the timeline the recording plays from there, and from a moment nearer now when
     * dragged towards now, the page's clock reading each second replayed (at 23:30 on the camera's
     * clock, whatever the real hour); the toggle opens the event strip over the video; the live
     * button goes back to live.
     */
    @Test
    public void playbackFromTheTimeline() throws Exception {
        app = new AppDriver("timeline-pad");
        java.util.TimeZone camera = cameraClockAt(23 * 60 + 30);
        page = timelinePanel(app);
        LiveJobsTest.tap(page.findViewById(R.id.myspotcam_view_toggle_events_btn));
        settle(1);
        assertTrue(page.findViewById(R.id.myspotcam_video_event_preview_layout).isShown());
        TextView goLive = page.findViewById(R.id.myspotcam_golive_btn);
        assertEquals(page.getString(R.string.GoLive_Btn_Live), goLive.getText().toString());

        drag(page, 100);
        // The page replays the chosen moment three seconds after the timeline stops.
        long back = replayed(page, camera);
        assertTrue(back < System.currentTimeMillis() / 1000 - 600);
        assertEquals(page.getString(R.string.GoLive_Btn_GoLive), goLive.getText().toString());

        drag(page, -50);
        long nearer = replayed(page, camera);
        assertTrue(back + " then " + nearer, back < nearer && nearer < System.currentTimeMillis() / 1000);

        goLive.performClick();
        settle(3);
        assertEquals(page.getString(R.string.GoLive_Btn_Live), goLive.getText().toString());
    }

    /**
     * Dragging towards the future: the timeline goes back to live and nothing is replayed, also in
     * the camera's last hour of the day (23:30 on its clock: past 23:00, where a range counted an
     * hour short stopped the timeline, and half an hour before the camera's midnight).
     */
    @Test
    public void noFutureOnTheTimeline() throws Exception {
        app = new AppDriver("timeline-pad-future");
        cameraClockAt(23 * 60 + 30);
        page = timelinePanel(app);
        drag(page, -100);
        Thread.sleep(4000); // as long as a replay would take to be asked for
        settle(5);
        app.picture(page);
        assertTrue("replay asked: " + EventEndpoints.playbackAsked, EventEndpoints.playbackAsked.isEmpty());
        assertEquals(page.getString(R.string.GoLive_Btn_Live), ((TextView) page.findViewById(R.id.myspotcam_golive_btn)).getText().toString());
    }
}
