package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.CamsTestSupport;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Timeline playback and the 30-second replay in the phone's live page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowDrawnSurfaceView.class, TimelineJobsTest.DrawnGl.class})
public class TimelineJobsTest {

    /** ShadowDrawnSurfaceView's GLSurfaceView kind (a Solo 2's live view is one): no GL-thread work on pause and resume. */
    @Implements(GLSurfaceView.class)
    public static class DrawnGl extends ShadowDrawnSurfaceView {
        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
        }
    }

    /** The living-room camera's zone in the seed (tid 61). */
    private static final TimeZone CAMERA = TimeZone.getTimeZone("GMT+08:00");

    private AppDriver app;
    /** The camera page, closed after each test so that its threads stop. */
    private Activity page;
    /** The phone's zone (the JVM's) as the test found it. */
    private final TimeZone phone = TimeZone.getDefault();

    @After
    public void closePage() throws Exception {
        TimeZone.setDefault(phone);
        if (page != null)
            LiveTestSupport.close(app, page);
    }

    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++)
            AppDriver.settle();
    }

    /** The living-room camera's live page, opened from its tile in the camera list, its recordings loaded on the timeline. */
    private Activity livePage(AppDriver app) throws Exception {
        Activity main = LiveTestSupport.login(app);
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, "Living Room"), "myspotcam_listview_golive_button"));
        settle(2);
        page = app.start(app.nextStarted());
        settle(5);
        EventEndpoints.playbackAsked.clear();
        return page;
    }

    /** Drags the timeline by dx pixels (right: back in time) and lets go; the timeline settles on a time half a second later. */
    private static void drag(Activity page, float dx) throws InterruptedException {
        View timeline = page.findViewById(R.id.myspotcam_timeline_view);
        long t = SystemClock.uptimeMillis();
        float x = timeline.getWidth() / 2f, y = timeline.getHeight() / 2f;
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) { // a step the view's draw thread has not taken yet is lost: each is given time
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 400, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
            Thread.sleep(100);
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 4400, MotionEvent.ACTION_UP, x + dx, y, 0));
        Thread.sleep(1500);
        settle(3);
    }

    private static String status(Activity page) {
        return ((TextView) page.findViewById(R.id.tvStreamingStatus)).getText().toString();
    }

    /**
     * Back along the timeline the recording plays from there; faster; back to live; the time
     * search (the camera in another zone than the phone) plays the time its panel shows and the
     * day picked in its calendar; the 30-second replay.
     */
    @Test
    public void playbackFromTheTimeline() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the phone's zone, 8 hours from the camera's at any hour
        app = new AppDriver("timeline-phone");
        page = livePage(app);
        assertEquals("Live", status(page));

        drag(page, 30); // 45 minutes back
        app.picture(page);
        Long second = EventEndpoints.playbackAsked.get("20001");
        assertNotNull(second);
        assertTrue(second < System.currentTimeMillis() / 1000 - 600);
        assertEquals(page.getString(R.string.No_Video_Title_Playback), status(page));

        page.findViewById(R.id.img_timeline_acc).performClick();
        settle(1);
        assertEquals("2x", status(page));
        assertEquals(Integer.valueOf(2), EventEndpoints.speeds.get("20001_" + second));

        page.findViewById(R.id.layout_timeline_go_live).performClick();
        settle(2);
        assertEquals("Live", status(page));

        // the time search: yesterday picked in the calendar, at the time of day its panel shows
        android.app.Dialog search = timeSearch(page);
        tap(search.findViewById(R.id.layout_date));
        settle(1);
        pickYesterday(search.findViewById(R.id.calendar_picker));
        LiveTestSupport.picture("timeline-phone-calendar", search.getWindow().getDecorView());
        tap(search.findViewById(R.id.calendar_btn_ok));
        LiveTestSupport.picture("timeline-phone-search", search.getWindow().getDecorView());
        long shown = panelTime(search);
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        assertTrue(shown + " is not yesterday at this time (" + yesterday + ")", shown > yesterday - 180 && shown <= yesterday);
        tap(search.findViewById(R.id.date_btn_apply));
        for (int i = 0; i < 10 && !EventEndpoints.playbackAsked.containsKey("20001"); i++)
            settle(1);
        Long asked = EventEndpoints.playbackAsked.get("20001");
        assertNotNull(asked);
        // The timeline's own timer asks once it fires, its clock moved on by the seconds it waited.
        assertTrue(asked + " is not the time picked (" + shown + ")", asked >= shown && asked < shown + 60);
        long at = pageTime(page, shown, shown + 60);
        assertTrue(at + " is not the time picked (" + shown + ")", at >= shown && at < shown + 60);
        app.picture(page);

        // applied as it opens, the time search goes back to the time its panel shows: now, live
        search = timeSearch(page);
        shown = panelTime(search);
        tap(search.findViewById(R.id.date_btn_apply));
        for (int i = 0; i < 10 && !status(page).equals("Live") && !EventEndpoints.playbackAsked.containsKey("20001"); i++)
            settle(1);
        assertEquals("Live", status(page));
        assertNull(EventEndpoints.playbackAsked.get("20001"));
        at = pageTime(page, shown, Long.MAX_VALUE);
        assertTrue(at + " is not the time shown (" + shown + ")", at >= shown && at <= System.currentTimeMillis() / 1000);

        page.findViewById(R.id.layout30s).performClick();
        settle(2);
        app.picture(page);
        DialogFragment replay = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("Dialog_30s");
        assertNotNull(replay);

        // full screen: the replay asks for landscape, and once the phone turns shows its landscape controls
        View dialog = replay.requireView();
        LiveTestSupport.picture("timeline-phone-30s", replay.getDialog().getWindow().getDecorView());
        assertFalse(dialog.findViewById(R.id.layout_30s_land_top).isShown());
        tap(dialog.findViewById(R.id.layout_30s_btn_full_screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertSame(page, app.turn(page, "+land"));
        LiveTestSupport.picture("timeline-phone-30s-land", replay.getDialog().getWindow().getDecorView());
        assertTrue(dialog.findViewById(R.id.layout_30s_land_top).isShown());
        assertTrue(dialog.findViewById(R.id.layout_30s_land_down_btns).isShown());
        assertFalse(dialog.findViewById(R.id.layout_30s_top).isShown());
    }

    /**
     * A Solo 2's recording kept on its SD card only: the timeline plays it from the camera (woken
     * for it); paused and played again, it goes on from the second it was paused at.
     */
    @Test
    public void sdCardPlaybackPauseAndPlay() throws Exception {
        app = new AppDriver("timeline-phone-sdcard");
        com.google.gson.JsonObject door = AppDriver.web().state().camera("20002");
        door.addProperty("sn", "SWK0020000000102"); // a Solo 2: the model follows the serial number
        door.addProperty("cloud_upload", 0); // its recordings stay on its SD card
        LiveTestSupport.login(app);
        page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20002"), false));
        settle(5);
        EventEndpoints.playbackSeconds.clear();
        drag(page, 30); // 45 minutes back
        TextView shown = page.findViewById(R.id.textDataViewTop);
        String start = shown.getText().toString();
        for (int i = 0; i < 10 && shown.getText().toString().equals(start); i++)
            settle(1); // until the recording plays on
        assertEquals(page.getString(R.string.No_Video_Title_Playback), status(page));
        tap(page.findViewById(R.id.img_timeline_play_pause));
        settle(1);
        String paused = shown.getText().toString();
        tap(page.findViewById(R.id.img_timeline_play_pause));
        for (int i = 0; i < 10 && shown.getText().toString().equals(paused); i++)
            settle(1);
        app.picture(page);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MMM dd, yyyy, HH:mm:ss", java.util.Locale.getDefault());
        long gone = format.parse(shown.getText().toString()).getTime() - format.parse(paused).getTime();
        assertTrue(paused + " then " + shown.getText(), gone > 0 && gone <= 10_000);
        assertTrue(EventEndpoints.playbackSeconds.isEmpty()); // from the camera: no cloud stream was moved
    }

    /** Taps the page's Time button: the time search's dialog, its panel on the camera's date and time now. */
    private static android.app.Dialog timeSearch(Activity page) throws InterruptedException {
        EventEndpoints.playbackAsked.clear();
        tap(page.findViewById(R.id.layoutTimeChooser));
        settle(1);
        return ShadowDialog.getLatestDialog();
    }

    /** The instant (seconds) of the date and time the search panel shows, read on the camera's clock. */
    private static long panelTime(android.app.Dialog search) throws ParseException {
        return panelTime(search, CAMERA);
    }

    /** The instant (seconds) of the date and time the search panel shows, read in the zone given. */
    static long panelTime(android.app.Dialog search, TimeZone zone) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM dd, yyyy HH:mm", Locale.getDefault());
        format.setTimeZone(zone);
        return format.parse(((TextView) search.findViewById(R.id.text_date)).getText() + " "
                + ((TextView) search.findViewById(R.id.text_time)).getText()).getTime() / 1000;
    }

    /**
     * The time (seconds) the page shows over the video, read on the camera's clock, once it lies
     * from the second given to before the bound (until the page has the stream's reply it still
     * shows the time it played before).
     */
    private static long pageTime(Activity page, long from, long to) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss", Locale.getDefault());
        format.setTimeZone(CAMERA);
        TextView top = page.findViewById(R.id.textDataViewTop);
        long at = format.parse(top.getText().toString()).getTime() / 1000;
        for (int i = 0; i < 10 && (at < from || at >= to); i++) {
            settle(1);
            at = format.parse(top.getText().toString()).getTime() / 1000;
        }
        return at;
    }

    /** Taps a view as a user can: only one that is shown on screen. */
    private static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
    }

    /** The calendar's days of the month it shows (the other months' pages lie beside it, off screen). */
    private static List<CheckedTextView> shownDays(View calendar, View view, List<CheckedTextView> days) {
        int[] at = new int[2], left = new int[2];
        view.getLocationOnScreen(at);
        calendar.getLocationOnScreen(left);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shownDays(calendar, ((ViewGroup) view).getChildAt(i), days);
        else if (view instanceof CheckedTextView && view.isShown() && at[0] >= left[0]
                && at[0] + view.getWidth() <= left[0] + calendar.getWidth())
            days.add((CheckedTextView) view);
        return days;
    }

    /** Taps the day before the selected one (today) in the calendar, on the 1st in the month before. */
    static void pickYesterday(View calendar) throws Exception {
        List<CheckedTextView> days = shownDays(calendar, calendar, new ArrayList<>());
        int day = 0;
        for (CheckedTextView d : days)
            if (d.isChecked())
                day = Integer.parseInt(d.getText().toString()) - 1;
        if (day == 0) {
            ArrayList<View> previous = new ArrayList<>();
            calendar.findViewsWithText(previous, "Go to previous", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            tap(previous.get(0));
            for (int i = 0; i < 3; i++) { // frames drawn, the pager scrolls to the month before
                settle(1);
                LiveTestSupport.picture("timeline-phone-calendar", calendar.getRootView());
            }
            days = shownDays(calendar, calendar, new ArrayList<>());
            day = days.size();
        }
        for (CheckedTextView d : days)
            if (d.getText().toString().equals(String.valueOf(day)))
                tap(d);
        settle(1);
    }

    /**
     * Go live tapped while the replay's stream is still being asked for (the web's answers held
     * until then): the stream's answer that comes after it leaves the page live, and the
     * recording's stream is not moved to the replay's second.
     */
    @Test
    public void goLiveBeforeTheReplayAnswers() throws Exception {
        app = new AppDriver("timeline-phone-golive");
        page = livePage(app);
        EventEndpoints.playbackSeconds.clear();
        List<Runnable> held = new ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
        drag(page, 30); // 45 minutes back
        assertEquals(page.getString(R.string.No_Video_Title_Playback), status(page));
        tap(page.findViewById(R.id.layout_timeline_go_live));
        settle(1);
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(android.os.AsyncTask.SERIAL_EXECUTOR::execute);
        for (int i = 0; i < 10 && !EventEndpoints.playbackAsked.containsKey("20001"); i++)
            settle(1);
        assertNotNull(EventEndpoints.playbackAsked.get("20001"));
        settle(3);
        app.picture(page);
        assertEquals("Live", status(page));
        assertTrue(EventEndpoints.playbackSeconds.toString(), EventEndpoints.playbackSeconds.isEmpty());
    }

    /** Dragging towards the future: the timeline stops at now and the page stays live. */
    @Test
    public void noFutureOnTheTimeline() throws Exception {
        app = new AppDriver("timeline-phone-future");
        page = livePage(app);
        drag(page, -300);
        assertEquals("Live", status(page));
        assertTrue(EventEndpoints.playbackAsked.isEmpty());
    }
}
