/*
 * Two Robolectric tests on a tablet configuration drive push notifications end to end. Pushes are
 * queued through PushEndpoints and turned into a Notification by PushTestSupport.deliver. The
 * Notification's intents are then unwrapped with PushDeliverer.opened and started or tapped
 * through AppDriver. The Config shadows replace the tab host, live surface view and pending-intent
 * classes for these screens. Each test logs in before anything is pushed.
 */
package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.bradetro.LiveTestSupport;
import com.bradetro.PushTestSupport;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.PushDeliverer;
import com.bradetro.stubs.PushEndpoints;
import com.bradetro.stubs.ShadowCopiedPendingIntent;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The push jobs on a tablet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land",
        shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class, ShadowCopiedPendingIntent.class})
public class PushJobsTest {

    /** The login hands the push token; an event push posts its notification, whose tap opens the camera page. */
    @Test
    public void pushOpensTheEvent() throws Exception {
        AppDriver app = new AppDriver("push-tablet-event");
        LiveTestSupport.login(app);
        PushEndpoints push = PushTestSupport.push();
        // The tokens held for account "1001" must include FirebaseMessaging's current token.
        // getResult() is read directly, so that token task must already be complete at this point.
        assertTrue(push.tokens("1001").contains(FirebaseMessaging.getInstance().getToken().getResult()));

        push.event("20001", 34, "Human detected at Living Room");
        // The event's notification is fetched by id 1, whereas the ring below is fetched by
        // FcmFirebaseMessagingService.mDoorRingId.
        Notification n = PushTestSupport.deliver(1);
        assertNotNull(n);
        assertEquals("Human detected at Living Room", PushTestSupport.title(n));
        assertNotNull(n.bigContentView);  // the event's picture, fetched from the stand-in
        // The extras are checked on the Intent that PushDeliverer.opened gives for contentIntent,
        // before any tap.
        Intent opens = PushDeliverer.opened(n.contentIntent);
        assertTrue(opens.getBooleanExtra("eventIndex", false));
        assertEquals("20001", opens.getStringExtra("cid_eventIndex"));

        Activity page = PushTestSupport.tap(app, n);
        assertTrue(page instanceof IpCamFragmentActivity);
        assertEquals("Living Room", ((TextView) page.findViewById(R.id.toolbar_title_new)).getText().toString());
    }

    /**
     * A ring of the Ring 2 doorbell shows the ring screen; in half duplex the answer plays it
     * with two-way audio, the quick replies show in the tablet's panel and one is played to the
     * doorbell; a reply slot with no message shows the code's warning.
     */
    @Test
    public void doorbellRing() throws Exception {
        AppDriver app = new AppDriver("push-tablet-ring");
        // PushTestSupport.doorbell() is called before login, and the ring for "20009" is pushed
        // only after both.
        PushTestSupport.doorbell();
        LiveTestSupport.login(app);
        // The played log is read at the end, and its length rising above zero is what the wait on
        // the second reply looks for.
        java.io.File played = PushTestSupport.playedLog();
        PushTestSupport.sounds();
        PushTestSupport.push().ring("20009");
        Notification n = PushTestSupport.deliver(com.bradetro.FcmFirebaseMessagingService.mDoorRingId);
        // The ring screen is started from the notification's fullScreenIntent rather than by a
        // tap, then cast to DoorRingActivity to reach its views.
        com.bradetro.DoorRingActivity ring = (com.bradetro.DoorRingActivity) app.start(PushDeliverer.opened(n.fullScreenIntent));
        ring.findViewById(R.id.ring_activity_full_duplex_box).performClick();
        PushTestSupport.slide(ring.findViewById(R.id.watch_text));
        // The half-duplex mic must be both shown and enabled before the voice-message button is
        // used.
        assertTrue(PushTestSupport.await(() -> ring.findViewById(R.id.mic_image_half).isShown() && ring.findViewById(R.id.mic_image_half).isEnabled()));

        ring.findViewById(R.id.ring_activity_voice_message_btn).performClick();
        assertTrue(PushTestSupport.await(() -> ring.findViewById(R.id.voice_warning_dialog).isShown()));
        assertEquals("Leave it at the door", ((TextView) ring.findViewById(R.id.door_voice_message_text_1)).getText().toString());
        app.picture(ring);

        // Slot 3 has no message, so pressing it raises a dialog instead of playing anything.
        // ShadowDialog.getLatestDialog gives the most recent dialog, whose warning text must equal
        // R.string.Set_Audio_No_message.
        ring.findViewById(R.id.door_voice_message_btn_3).performClick();
        AppDriver.settle();
        android.app.Dialog none = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(ring.getString(R.string.Set_Audio_No_message), ((TextView) none.findViewById(R.id.voice_warning_text)).getText().toString());
        // The warning is dismissed before slot 2 is pressed, so the later tap goes to the ring
        // screen.
        none.findViewById(R.id.voice_warning_btn_ok).performClick();

        ring.findViewById(R.id.door_voice_message_btn_2).performClick();
        assertTrue(PushTestSupport.await(() -> played.length() > 0));
        // The log holds the path of the played file. trim drops surrounding whitespace, such as a
        // trailing newline, before the comparison.
        assertEquals("canned/SWK0010000000109_2.g711", new String(java.nio.file.Files.readAllBytes(played.toPath())).trim());
    }
}
