package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.bradetro.CamsTestSupport;
import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.SettingsTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.CameraEndpoints;
import com.bradetro.stubs.EventEndpoints;
import com.bradetro.stubs.LiveEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The camera page and live view jobs on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class LiveJobsTest {

    private static String tabText(Activity page, int i) {
        TabWidget tabs = ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).getTabWidget();
        return ((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    /** A camera link opens the camera page with its tabs; a link to another account's camera does not. */
    @Test
    public void cameraLinkOpensTheCameraPage() throws Exception {
        AppDriver app = new AppDriver("live-phone-link");
        LiveTestSupport.saveLogin();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bradetro://camera?sn=SWB0040000000101&uid=1001&cid=20001"))
                .setComponent(AppDriver.launcher().getComponent());
        Activity page = app.follow(app.start(link));
        assertTrue(page instanceof IpCamFragmentActivity);
        assertEquals("Living Room", ((TextView) page.findViewById(R.id.toolbar_title_new)).getText().toString());
        assertEquals(page.getString(R.string.GoLive_Btn_Live), tabText(page, 0));
        assertEquals(page.getString(R.string.Btn_Eventlist), tabText(page, 1));
        assertEquals(page.getString(R.string.Btn_Talk), tabText(page, 2));
        assertEquals(page.getString(R.string.Btn_Vitals), tabText(page, 3));
        LiveTestSupport.close(app, page);

        Intent wrong = new Intent(Intent.ACTION_VIEW, Uri.parse("bradetro://camera?sn=SWB0040000000101&uid=1001&cid=29999"))
                .setComponent(AppDriver.launcher().getComponent());
        Activity other = app.follow(app.start(wrong));
        assertFalse(other instanceof IpCamFragmentActivity);
    }

    private static GoLiveFragment_2 live(Activity page) {
        return (GoLiveFragment_2) ((IpCamFragmentActivity) page).getSupportFragmentManager().findFragmentByTag("tab1");
    }

    /** Settles until the live view plays (its snapshot button is enabled), at most about 15 s. */
    static boolean awaitPlaying(Activity page) throws InterruptedException {
        for (int i = 0; i < 15 && !page.findViewById(R.id.layoutSnapshot).isEnabled(); i++)
            AppDriver.settle();
        return page.findViewById(R.id.layoutSnapshot).isEnabled();
    }

    /** A camera's live view plays the stand-in's stream; mute, snapshot, full screen; an offline camera plays nothing. */
    @Test
    public void watchLive() throws Exception {
        AppDriver app = new AppDriver("live-phone-watch");
        LiveTestSupport.login(app);
        LiveEndpoints web = LiveEndpoints.of(AppDriver.web());
        int asked = web.streamsAsked("20001");
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), false));
        assertTrue(awaitPlaying(page));
        assertTrue(web.streamsAsked("20001") > asked);
        assertEquals("Live", ((TextView) page.findViewById(R.id.tvStreamingStatus)).getText().toString());
        assertFalse(page.findViewById(R.id.layout_loading).isShown());
        app.picture(page);

        android.media.AudioManager audio = page.getSystemService(android.media.AudioManager.class);
        boolean muted = audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC);
        tap(page.findViewById(R.id.layoutSound));
        assertEquals(!muted, audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC));

        tap(page.findViewById(R.id.layoutSnapshot));
        AppDriver.settle();
        AppDriver.settle();
        java.io.File pictures = new java.io.File(page.getExternalCacheDir(), android.os.Environment.DIRECTORY_PICTURES);
        java.io.File[] shots = pictures.listFiles((d, n) -> n.endsWith(".jpg"));
        assertNotNull(shots);
        assertEquals(1, shots.length);
        android.graphics.Bitmap shot = android.graphics.BitmapFactory.decodeFile(shots[0].getPath());
        assertNotNull(shot);
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        LiveTestSupport.picture("live-phone-watch-snapshot", shown.getWindow().getDecorView());
        shown.dismiss();

        tap(page.findViewById(R.id.golive_full_screen));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertSame(page, app.turn(page, "+land"));
        assertTrue(page.findViewById(R.id.land_live_view).isShown());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        app.picture(page);

        // the full-screen time search: yesterday in its calendar, at noon on its clock (the camera's, as its panel shows)
        touchVideo(page); // the bars slide away after 5 s untouched: a touch on the video brings them back
        tap(page.findViewById(R.id.land_live_imgTimeChooser));
        AppDriver.settle();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        tap(search.findViewById(R.id.layout_date));
        AppDriver.settle();
        TimelineJobsTest.pickYesterday(search.findViewById(R.id.calendar_picker));
        tap(search.findViewById(R.id.calendar_btn_ok));
        tap(search.findViewById(R.id.layout_time));
        String[] clock = text(search, R.id.text_time).split(":");
        SettingsTestSupport.turnWheels(search.findViewById(R.id.clock_picker),
                Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]), 12, 0);
        tap(search.findViewById(R.id.clock_btn_ok));
        LiveTestSupport.picture("live-phone-watch-search", search.getWindow().getDecorView());
        assertEquals("12:00", text(search, R.id.text_time));
        long offset = LiveTestSupport.global().getTimeOffset();
        long picked = TimelineJobsTest.panelTime(search, new java.util.SimpleTimeZone((int) offset * 1000, "camera"));
        assertEquals(Math.floorDiv(System.currentTimeMillis() / 1000 + offset, 86400) * 86400 - 86400 + 12 * 3600 - offset, picked);
        EventEndpoints.playbackAsked.clear();
        tap(search.findViewById(R.id.date_btn_apply));
        for (int i = 0; i < 10 && !EventEndpoints.playbackAsked.containsKey("20001"); i++)
            AppDriver.settle();
        Long played = EventEndpoints.playbackAsked.get("20001");
        assertNotNull(played);
        assertTrue(played + " is not the time picked (" + picked + ")", played >= picked && played < picked + 60);
        for (int i = 0; i < 10 && page.findViewById(R.id.layout_loading).isShown(); i++)
            AppDriver.settle();
        app.picture(page);

        touchVideo(page); // the bars slid away as the replay began
        tap(page.findViewById(R.id.land_live_btnGoPortrait));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertSame(page, app.turn(page, "+port"));
        assertFalse(page.findViewById(R.id.land_live_view).isShown());
        assertTrue(page.findViewById(R.id.golive_full_screen).isShown());
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        app.picture(page);
        LiveTestSupport.close(app, page);

        int offline = web.streamsAsked("20005");
        Activity shop = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20005"), false));
        assertFalse(awaitPlaying(shop));
        assertEquals(offline, web.streamsAsked("20005"));
        LiveTestSupport.close(app, shop);
    }

    /**
     * The timeline's Filter (Living Room: motion and audio events; Front Door, a doorbell,
     * has no Motion row). Motion, then OK: the filter's word under the timeline changes from All to
     * the one the code sets for Motion (which stands for two event ids, 0 and 15, so the code shows
     * Live_Timeline_Event_Filter), and only motion events stay on the timeline and in the strip.
     */
    @Test
    public void filterMotion() throws Exception {
        AppDriver app = new AppDriver("live-phone-filter");
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), false));
        androidx.recyclerview.widget.RecyclerView strip = page.findViewById(R.id.rv_event_list);
        for (int i = 0; i < 15 && strip.getAdapter().getItemCount() == 0; i++)
            AppDriver.settle();
        assertTrue(eventTypes(strip).contains(1)); // an audio event among them
        TextView word = page.findViewById(R.id.text_timeline_filter);
        assertEquals(page.getString(R.string.EventsListViewAdapter_All), word.getText().toString());

        tap(page.findViewById(R.id.layout_timeline_filter));
        AppDriver.settle();
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        tap(filter.findViewById(R.id.event_filter_layout_motion));
        LiveTestSupport.picture("live-phone-filter-motion", filter.getWindow().getDecorView());
        tap(filter.findViewById(R.id.event_filter_btn_ok));
        AppDriver.settle();
        assertFalse(filter.isShowing());
        assertEquals(page.getString(R.string.Live_Timeline_Event_Filter), word.getText().toString());
        java.util.Set<Integer> types = new java.util.HashSet<>(eventTypes(strip));
        assertFalse(types.isEmpty());
        types.removeAll(java.util.Arrays.asList(0, 15));
        assertTrue("not motion: " + types, types.isEmpty());
        Object timeline = field(live(page), "mTimelineView");
        assertFalse(((java.util.List<?>) field(timeline, "mDrawMotionList")).isEmpty());
        assertTrue(((java.util.List<?>) field(timeline, "mDrawAudioList")).isEmpty());
        app.picture(page);
        LiveTestSupport.close(app, page);
    }

    private static java.util.List<Integer> eventTypes(androidx.recyclerview.widget.RecyclerView strip) {
        java.util.List<Integer> types = new java.util.ArrayList<>();
        for (com.bradetro.shared.custom.EventListItem e : ((com.bradetro.shared.adaptor.LiveEventListAdapter) strip.getAdapter()).getData())
            types.add(e.getEventType());
        return types;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Peer-to-peer: a Solo's live view comes from the camera itself through TUTKClient (the P2P SDK stand-in). */
    @Test
    public void soloLivePeerToPeer() throws Exception {
        AppDriver app = new AppDriver("live-phone-solo");
        com.google.gson.JsonObject garden = AppDriver.web().state().camera("20003");
        garden.addProperty("sn", "SWE0020000000103"); // a Solo: the model follows the serial number
        garden.addProperty("alive", 1);
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20003"), false));
        // a battery camera plays when asked to
        for (int i = 0; i < 10 && !page.findViewById(R.id.ring_play_btn).isShown(); i++)
            AppDriver.settle();
        tap(page.findViewById(R.id.ring_play_btn));
        for (int i = 0; i < 15 && !com.tutk.IOTC.TUTKClient.p2pIsConnect(); i++)
            AppDriver.settle();
        assertTrue(com.tutk.IOTC.TUTKClient.p2pIsConnect());
        assertTrue(awaitPlaying(page));
        app.picture(page);
        LiveTestSupport.close(app, page);
    }

    /** The talk tab asks the stand-in for the audio address and starts two-way audio; a second tap ends it; a shared camera without two-way rights does not talk. */
    @Test
    public void twoWayAudio() throws Exception {
        AppDriver app = new AppDriver("live-phone-talk");
        LiveTestSupport.login(app);
        LiveEndpoints web = LiveEndpoints.of(AppDriver.web());
        int asked = web.talkAsked("20001");
        IpCamFragmentActivity page = (IpCamFragmentActivity) app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), false));
        assertTrue(awaitPlaying(page));
        assertTrue(web.talkAsked("20001") > asked);
        View talk = ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2);
        tap(talk);
        AppDriver.settle();
        assertTrue(page.getIsTwowayOpen());
        assertEquals(page.getColor(R.color.tab_red), ((TextView) talk.findViewById(R.id.text)).getCurrentTextColor());
        app.picture(page);
        tap(talk);
        AppDriver.settle();
        assertFalse(page.getIsTwowayOpen());
        LiveTestSupport.close(app, page);

        int shared = web.talkAsked("20005");
        IpCamFragmentActivity shop = (IpCamFragmentActivity) app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20005"), false));
        View shopTalk = ((FragmentTabHost) shop.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2);
        assertFalse(shopTalk.isClickable());
        tap(shopTalk);
        AppDriver.settle();
        assertFalse(shop.getIsTwowayOpen());
        assertEquals(shared, web.talkAsked("20005"));
        LiveTestSupport.close(app, shop);
    }

    /** The four-channel button opens the four-channel view, where each camera's tile plays. */
    @Test
    public void fourChannels() throws Exception {
        AppDriver app = new AppDriver("live-phone-four");
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), false));
        assertTrue(awaitPlaying(page));
        tap(page.findViewById(R.id.golive_four_channels));
        AppDriver.settle();
        Intent next = app.nextStarted();
        assertNotNull(next);
        assertEquals(com.bradetro.shared.four_channels.FHActivity.class.getName(), next.getComponent().getClassName());
        LiveEndpoints web = LiveEndpoints.of(AppDriver.web());
        int nursery = web.streamsAsked("20004");
        Activity four = app.start(next);
        for (int i = 0; i < 3; i++) AppDriver.settle();
        app.picture(four);
        // the four alive/asleep cameras of the account fill the four tiles; the three awake ones play
        java.util.List<String> playing = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) four).getSupportFragmentManager().getFragments())
            if (f instanceof com.bradetro.shared.four_channels.FHFragment && f.getView() != null
                    && ((com.bradetro.shared.four_channels.RtmpView_fh) f.getView().findViewById(R.id.rtmpview_fh)).getRtmpIsGotPicture())
                playing.add(((TextView) f.getView().findViewById(R.id.text_fh_name)).getText().toString());
        assertEquals(java.util.Arrays.asList("Living Room", "Front Door", "Nursery"), playing);
        assertTrue(web.streamsAsked("20004") > nursery);
        LiveTestSupport.close(app, four);
    }

    /**
     * Opened from a camera on the 4-grid's second page: the 9-grid still shows it after the
     * user left for home and came back, and back on the 4-grid only its four tiles stay (none left
     * playing unseen).
     */
    @Test
    public void fourChannelsGridSizes() throws Exception {
        AppDriver app = new AppDriver("live-phone-four-grid");
        Activity four = openFourChannels(app, "20006");
        AppDriver.settle();
        tap(four.findViewById(R.id.activity_fourchannels_img_9));
        AppDriver.settle();
        app.cover(four);
        app.uncover(four);
        assertTrue(tileNames(four).toString(), tileNames(four).contains("Hall"));
        tap(four.findViewById(R.id.activity_fourchannels_img_4));
        AppDriver.settle();
        assertEquals(4, tileNames(four).size());
        LiveTestSupport.close(app, four);
    }

    /** Logs in, plays the camera's live page and opens the four-channel view from its button. */
    private static Activity openFourChannels(AppDriver app, String id) throws Exception {
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera(id), false));
        assertTrue(awaitPlaying(page));
        tap(page.findViewById(R.id.golive_four_channels));
        AppDriver.settle();
        return app.start(app.nextStarted());
    }

    /** The camera names of the four-channel view's tiles, one per tile ("" for an empty one). */
    private static java.util.List<String> tileNames(Activity four) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) four).getSupportFragmentManager().getFragments())
            if (f instanceof com.bradetro.shared.four_channels.FHFragment)
                names.add(f.getView() == null ? "" : ((TextView) f.getView().findViewById(R.id.text_fh_name)).getText().toString());
        return names;
    }

    /** Peer-to-peer: a Solo's tile in the four-channel view plays from the camera itself (TUTKClient_fh). */
    @Test
    public void fourChannelsSoloTile() throws Exception {
        AppDriver app = new AppDriver("live-phone-four-solo");
        com.google.gson.JsonObject garden = AppDriver.web().state().camera("20003");
        garden.addProperty("sn", "SWE0020000000103"); // a Solo: the model follows the serial number
        garden.addProperty("alive", 1);
        Activity four = openFourChannels(app, "20001");
        boolean connected = false;
        for (int i = 0; i < 15 && !connected; i++) {
            for (int ch = 1; ch <= 4; ch++) {
                com.tutk.IOTC.TUTKClient_fh client = com.bradetro.shared.rtmp.RtmpLiveNative.FourChannelsGetTutkClientObj(ch);
                connected |= client != null && client.p2pIsConnect(ch);
            }
            if (!connected) AppDriver.settle();
        }
        assertTrue("the Solo's tile is not connected to the camera", connected);
        LiveTestSupport.close(app, four);
    }

    /** Touches the middle of the screen (the video) and lets go. */
    private static void touchVideo(Activity page) {
        View screen = page.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps a view as a user can: only one that is shown on screen. */
    static void tap(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
    }

    /**
     * Opens the PTZ panel as a new user does: the PT tips that the page shows on its first opening
     * are closed, then the panel opens with its own tips (the preset panel and its hints), closed by OK.
     */
    private static void openPtzFirstTime(Activity page) throws Exception {
        android.app.Dialog enter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(enter.isShowing());
        tap(enter.findViewById(R.id.golive_eva_tips_btn_ok));
        AppDriver.settle();
        tap(page.findViewById(R.id.ptzPanelopener));
        AppDriver.settle();
        android.app.Dialog tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        View tip4 = tips.findViewById(R.id.textView_tip4);
        assertTrue(tip4 != null && tip4.isShown());
        assertTrue(((TextView) tip4).getText().toString().startsWith(page.getString(R.string.Live_eva2_tip4_1)));
        LiveTestSupport.picture("live-phone-ptz-tips", tips.getWindow().getDecorView());
        tap(tips.findViewById(R.id.btn_OK));
        AppDriver.settle();
        assertFalse(tips.isShowing());
    }

    private static void setPreset(Activity page, int id, String name) throws InterruptedException {
        assertTrue(page.findViewById(id).isShown());
        page.findViewById(id).performLongClick();
        LiveTestSupport.savePreset(name);
    }

    /**
     * A PTZ press while the event strip is settling after a drag (Hall): the press lowers the sound
     * for the move and drops only a pending sound-back, so the strip's end of scrolling, due 2 s
     * after the drag, is still due after the press.
     */
    @Test
    public void ptzPressAfterStripDrag() throws Exception {
        AppDriver app = new AppDriver("live-phone-ptz-strip");
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20006"), false));
        assertTrue(awaitPlaying(page));
        openPtzFirstTime(page);
        tap(page.findViewById(R.id.ptzPanelcloser_v2));
        AppDriver.settle();
        View strip = page.findViewById(R.id.rv_event_list);
        assertTrue(strip.isShown());
        long t = android.os.SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 60, 10, 0));
        strip.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 60, 10, 0));
        android.os.Handler handler = (android.os.Handler) field(live(page), "mHandler");
        int scrollingEnd = (Integer) field(live(page), "ACTION_EVENT_SCROLLING_END");
        assertTrue(handler.hasMessages(scrollingEnd));
        tap(page.findViewById(R.id.ptzPanelopener));
        tap(page.findViewById(R.id.layout_ptz_pan_v2));
        assertTrue(handler.hasMessages(scrollingEnd));
        AppDriver.settle();
        LiveTestSupport.close(app, page);
    }

    /**
     * A long live session on a battery camera (Garden, a Solo 3, here awake, relayed): once its live
     * keep-alives are used up (about two minutes), each interval asks whether to keep watching and
     * arms a 10 s watch of that prompt. The user cancels the prompt; the watch of the prompt before
     * is cancelled when the next interval arms its own, and the last one when the page is left.
     */
    @Test
    public void keepAliveWatch() throws Exception {
        AppDriver app = new AppDriver("live-phone-keep-alive");
        AppDriver.web().state().camera("20003").addProperty("alive", 1);
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20003"), false));
        for (int i = 0; i < 10 && !page.findViewById(R.id.ring_play_btn).isShown(); i++)
            AppDriver.settle();
        tap(page.findViewById(R.id.ring_play_btn));
        // woken over MQTT first, it may take longer than a camera that is always on
        for (int i = 0; i < 30 && !page.findViewById(R.id.layoutSnapshot).isEnabled(); i++)
            AppDriver.settle();
        assertTrue(page.findViewById(R.id.layoutSnapshot).isEnabled());
        GoLiveFragment_2 live = live(page);
        java.lang.reflect.Method interval = GoLiveFragment_2.class.getDeclaredMethod("keepWatchLiveFunc");
        interval.setAccessible(true);
        interval.invoke(live);
        AppDriver.settle();
        java.util.Timer first = (java.util.Timer) field(live, "mKeepAliveDialogTimer");
        cancelKeepAlivePrompt(live);
        interval.invoke(live);
        AppDriver.settle();
        java.util.Timer second = (java.util.Timer) field(live, "mKeepAliveDialogTimer");
        assertTrue(cancelled(first));
        assertFalse(cancelled(second));
        cancelKeepAlivePrompt(live);
        LiveTestSupport.close(app, page);
        assertTrue(cancelled(second));
    }

    private static void cancelKeepAlivePrompt(GoLiveFragment_2 live) throws ReflectiveOperationException {
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertSame(field(live, "mKeepAliveDialog"), prompt);
        assertTrue(prompt.isShowing());
        tap(prompt.findViewById(R.id.btn_cancel));
        assertFalse(prompt.isShowing());
    }

    /** Whether the timer takes no more tasks (it was cancelled); a task it takes is cancelled at once. */
    private static boolean cancelled(java.util.Timer timer) {
        java.util.TimerTask probe = new java.util.TimerTask() {
            @Override
            public void run() {
            }
        };
        try {
            timer.schedule(probe, 60_000);
        } catch (IllegalStateException e) {
            return true;
        }
        probe.cancel();
        return false;
    }

    /**
     * The video surface goes back (setOriginalSize) to the size it first measured, upright: measured
     * again on its side before its surface comes (e.g. after the surface went in landscape), it
     * still returns to the upright size.
     */
    @Test
    public void videoSurfaceReturnsToUprightSize() {
        com.bradetro.shared.widget.RtmpSurfaceView video = new com.bradetro.shared.widget.RtmpSurfaceView(LiveTestSupport.global());
        video.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        video.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(270, video.getMeasuredHeight());
        video.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST));
        assertEquals(450, video.getMeasuredHeight());
        video.setOriginalSize();
        assertEquals(480, video.getLayoutParams().width);
        assertEquals(270, video.getLayoutParams().height);
    }

    /** PTZ presets (set, go), tour, human tracking, pan and speed reach the stand-in and show; a tour needs two presets. */
    @Test
    public void ptz() throws Exception {
        AppDriver app = new AppDriver("live-phone-ptz");
        LiveTestSupport.login(app);
        LiveEndpoints.Ptz ptz = LiveEndpoints.of(AppDriver.web()).ptz("20006");
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20006"), false));
        assertTrue(awaitPlaying(page));
        openPtzFirstTime(page);
        assertTrue(page.findViewById(R.id.myspotcam_ptz_panel_v2).isShown());

        tap(page.findViewById(R.id.layout_ptz_patrol_v2));
        AppDriver.settle();
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(1, ptz.status);

        setPreset(page, R.id.button_preset1, "Door");
        setPreset(page, R.id.button_preset2, "Window");
        assertEquals("Door", ptz.presets[0]);
        assertEquals("Door", ((TextView) page.findViewById(R.id.button_preset1)).getText().toString());
        tap(page.findViewById(R.id.button_preset2));
        AppDriver.settle();
        assertEquals(2, ptz.presetGone);

        tap(page.findViewById(R.id.layout_ptz_patrol_v2));
        AppDriver.settle();
        assertEquals(2, ptz.status);
        tap(page.findViewById(R.id.layout_ptz_human_tracking_v2));
        AppDriver.settle();
        assertEquals(3, ptz.status);
        assertEquals(page.getColor(R.color.btn_ptz_switch_selected),
                ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.layout_ptz_human_tracking_v2).getBackground()).getColor());
        tap(page.findViewById(R.id.layout_ptz_pan_v2));
        AppDriver.settle();
        assertEquals("pan 0", ptz.lastMove);
        assertEquals(1, ptz.status);
        tap(page.findViewById(R.id.layout_ptz_setting_v2));
        AppDriver.settle();
        android.app.Dialog settings = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(settings.findViewById(R.id.btn_speed_3));
        AppDriver.settle();
        assertEquals(0, ptz.speed);
        tap(settings.findViewById(R.id.btn_OK));
        app.picture(page);
        LiveTestSupport.close(app, page);
    }

    /** A camera that never tracked (human_tracking 0) shows in the PTZ settings the mode its tracking switch turns on with (1, Stay). */
    @Test
    public void ptzSettingsTrackingMode() throws Exception {
        AppDriver app = new AppDriver("live-phone-ptz-mode");
        LiveTestSupport.login(app);
        LiveEndpoints.of(AppDriver.web()).ptz("20006").humanTracking = 0;
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20006"), false));
        assertTrue(awaitPlaying(page));
        openPtzFirstTime(page);
        tap(page.findViewById(R.id.layout_ptz_setting_v2));
        AppDriver.settle();
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.ht_selection_stay)).isChecked());
        tap(settings.findViewById(R.id.btn_OK));
        LiveTestSupport.close(app, page);
    }

    /** Pet tracking (a MIBO's): the switch turns it on at the stand-in and shows selected. */
    @Test
    public void petTracking() throws Exception {
        AppDriver app = new AppDriver("live-phone-pet");
        // the hall camera as a MIBO (the model follows the serial number)
        AppDriver.web().state().camera("20006").addProperty("sn", "SWP0100000000106");
        LiveTestSupport.login(app);
        LiveEndpoints.Ptz ptz = LiveEndpoints.of(AppDriver.web()).ptz("20006");
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20006"), false));
        assertTrue(awaitPlaying(page));
        openPtzFirstTime(page);
        View pet = page.findViewById(R.id.layout_ptz_pet_tracking_v2);
        assertTrue(pet.isShown());
        tap(pet);
        AppDriver.settle();
        assertEquals(3, ptz.petStatus);
        assertEquals(page.getColor(R.color.btn_ptz_switch_selected), ((android.graphics.drawable.ColorDrawable) pet.getBackground()).getColor());
        LiveTestSupport.close(app, page);
    }

    /**
     * The PTZ speed slider (an EVA's panel): the page shows the camera's speed as progress 2 - speed,
     * so letting go at the slider's start (progress 0) sets speed 2 at the stand-in, and at its end
     * (progress 2, the slider's three steps) speed 0.
     */
    @Test
    public void ptzSpeedSlider() throws Exception {
        AppDriver app = new AppDriver("live-phone-ptz-speed");
        // the hall camera as an EVA (the model follows the serial number)
        AppDriver.web().state().camera("20006").addProperty("sn", "SWA0100000000106");
        LiveTestSupport.login(app);
        LiveEndpoints.Ptz ptz = LiveEndpoints.of(AppDriver.web()).ptz("20006");
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20006"), false));
        assertTrue(awaitPlaying(page));
        tap(page.findViewById(R.id.ptzPanelopener));
        AppDriver.settle();
        View speed = page.findViewById(R.id.speedo);
        assertTrue(speed.isShown());
        long t = android.os.SystemClock.uptimeMillis();
        speed.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, speed.getHeight() / 2f, 0));
        speed.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 0, speed.getHeight() / 2f, 0));
        assertEquals(0, ((android.widget.SeekBar) speed).getProgress());
        AppDriver.settle();
        assertEquals(2, ptz.speed);
        float end = speed.getWidth() - 1;
        speed.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_DOWN, end, speed.getHeight() / 2f, 0));
        speed.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, end, speed.getHeight() / 2f, 0));
        AppDriver.settle();
        assertEquals(0, ptz.speed);
        LiveTestSupport.close(app, page);
    }

    /** The live page's More row: More swaps the first row of tools for Share, Visual search, My Film, Export and Back; each opens its job. */
    @Test
    public void moreRow() throws Exception {
        AppDriver app = new AppDriver("live-phone-more");
        LiveTestSupport.login(app);
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), false));
        assertTrue(awaitPlaying(page));
        int[] first = {R.id.layoutSound, R.id.layoutTimeChooser, R.id.layoutSnapshot, R.id.layoutMore};
        int[] more = {R.id.layoutShare, R.id.layoutVisualSearch, R.id.layoutMyFilm, R.id.layoutExport, R.id.layoutBack};
        for (int id : more)
            assertFalse(page.findViewById(id).isShown());
        tap(page.findViewById(R.id.layoutMore));
        AppDriver.settle();
        for (int id : first)
            assertFalse(page.findViewById(id).isShown());
        for (int id : more)
            assertTrue(page.findViewById(id).isShown());
        app.picture(page);

        tap(page.findViewById(R.id.layoutShare));
        Intent share = null;
        for (int i = 0; i < 5 && share == null; i++) {
            AppDriver.settle();
            share = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(Share1Activity.class.getName(), share.getComponent().getClassName());
        tap(page.findViewById(R.id.layoutVisualSearch));
        assertEquals(com.bradetro.phone.visual_search.VisualSearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(page.findViewById(R.id.layoutMyFilm));
        assertEquals(MyFilmActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(page.findViewById(R.id.layoutExport));
        AppDriver.settle();
        androidx.fragment.app.Fragment export = ((IpCamFragmentActivity) page).getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(export instanceof com.bradetro.shared.MakeVideoDialog_Phone);
        ((com.bradetro.shared.MakeVideoDialog_Phone) export).dismiss();
        AppDriver.settle();

        tap(page.findViewById(R.id.layoutBack));
        AppDriver.settle();
        for (int id : first)
            assertTrue(page.findViewById(id).isShown());
        for (int id : more)
            assertFalse(page.findViewById(id).isShown());
        LiveTestSupport.close(app, page);
    }

    /** The SD-card reminder is turned off from the live page; the mobile camera's lens switches, and a lens it lacks is refused. */
    @Test
    public void sdcardReminderAndMobileSwitch() throws Exception {
        AppDriver app = new AppDriver("live-phone-switches");
        LiveTestSupport.login(app);
        LiveEndpoints web = LiveEndpoints.of(AppDriver.web());
        Activity phone = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20008"), false));
        assertTrue(awaitPlaying(phone));
        AppDriver.settle();
        assertTrue(phone.findViewById(R.id.layout_mobile_camera).isShown());
        tap(phone.findViewById(R.id.img_back_camera));
        AppDriver.settle();
        assertEquals(0, LiveTestSupport.camera("20008").getMobileCameraId());
        tap(phone.findViewById(R.id.img_back_camera));
        AppDriver.settle();
        assertEquals(0, LiveTestSupport.camera("20008").getMobileCameraId());
        tap(phone.findViewById(R.id.img_front_camera));
        AppDriver.settle();
        assertEquals(-1, LiveTestSupport.camera("20008").getMobileCameraId());
        app.picture(phone);
        LiveTestSupport.close(app, phone);

        Activity patio = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20007"), false));
        android.app.Dialog reminder = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(reminder.findViewById(R.id.dialog_sdcard_format_btn_cancel));
        assertTrue(reminder.isShowing());
        LiveTestSupport.picture("live-phone-switches-sdcard", reminder.getWindow().getDecorView());
        tap(reminder.findViewById(R.id.dialog_sdcard_format_btn_cancel));
        AppDriver.settle();
        assertFalse(reminder.isShowing());
        assertEquals("0", web.sdcardRemind("20007"));
        assertFalse(LiveTestSupport.camera("20007").getSdcardInform());
        LiveTestSupport.close(app, patio);
    }

    /**
     * A battery camera in sleep mode (Garden, a Solo 3): its tile's Open camera shows it
     * sleeping; Watch live's OK takes it out of sleep mode at the service, and its live view,
     * woken over MQTT, plays.
     */
    @Test
    public void sleepingCameraWatchLive() throws Exception {
        AppDriver app = new AppDriver("live-phone-sleeping");
        Activity main = CamsTestSupport.mainScreen(app);
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, "Garden"), "myspotcam_listview_item_warn_btn"));
        AppDriver.settle();
        Activity page = app.start(app.nextStarted());
        assertEquals(page.getString(R.string.PhoneMyspotcam_Item_Sleep_Text), ((TextView) page.findViewById(R.id.layout_loading_status_text)).getText().toString());
        tap(page.findViewById(R.id.watch_live_btn));
        AppDriver.settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("1", SettingsTestSupport.awaitConfig("20003", "sleep", "1", 10));
        assertEquals(1, CamsTestSupport.camera("20003").get("alive").getAsInt());
        assertTrue(awaitPlaying(page));
        for (int i = 0; i < 15 && !CameraEndpoints.of(AppDriver.web()).wakeUps().contains("SWH0020000000103 by mqtt"); i++)
            AppDriver.settle();
        assertTrue(CameraEndpoints.of(AppDriver.web()).wakeUps().contains("SWH0020000000103 by mqtt"));
        assertFalse(page.findViewById(R.id.watch_live_btn).isShown());
        app.picture(page);
        LiveTestSupport.close(app, page);
    }
}
