/*
 * Robolectric tests deliver push messages to the app and check the notifications it posts and what
 * their intents open. Each test logs in, has PushEndpoints queue a message, then
 * PushTestSupport.deliver reads the notification posted under the given id, with null when none is
 * posted. Intents are read through PushDeliverer.opened, or started through app.start or
 * PushTestSupport.tap, to check the screen they reach. The class-level shadows replace the tab
 * host, live surface view and pending intents so the camera and ring screens can run. The doorbell
 * tests also count talk requests and read the file that records which audio was played.
 */
package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

/** The push jobs on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class, ShadowCopiedPendingIntent.class})
public class PushJobsTest {

    /** The login hands the push token; an event push posts its notification, whose tap opens the camera page. */
    @Test
    public void pushOpensTheEvent() throws Exception {
        AppDriver app = new AppDriver("push-phone-event");
        LiveTestSupport.login(app);
        PushEndpoints push = PushTestSupport.push();
        // The token handed at login must equal the one FirebaseMessaging reports; getResult
        // assumes the token task has already completed.
        assertTrue(push.tokens("1001").contains(FirebaseMessaging.getInstance().getToken().getResult()));

        push.event("20001", 34, "Human detected at Living Room");
        // Event notifications are posted under id 1, so deliver(1) reads this one.
        Notification n = PushTestSupport.deliver(1);
        assertNotNull(n);
        assertEquals("Human detected at Living Room", PushTestSupport.title(n));
        assertNotNull(n.bigContentView);  // the event's picture, fetched from the stand-in
        Intent opens = PushDeliverer.opened(n.contentIntent);
        // eventIndex marks the intent as an event open, and cid_eventIndex names the camera whose
        // page opens.
        assertTrue(opens.getBooleanExtra("eventIndex", false));
        assertEquals("20001", opens.getStringExtra("cid_eventIndex"));

        // Tapping starts the content intent and returns the activity it reached, checked by its
        // toolbar title.
        Activity page = PushTestSupport.tap(app, n);
        assertTrue(page instanceof IpCamFragmentActivity);
        assertEquals("Living Room", ((TextView) page.findViewById(R.id.toolbar_title_new)).getText().toString());
    }

    /** A second camera's event push, after a first one, opens the second camera's events. */
    @Test
    public void theNextEventOpensItsOwnCamera() throws Exception {
        AppDriver app = new AppDriver("push-phone-next-event");
        LiveTestSupport.login(app);
        PushEndpoints push = PushTestSupport.push();
        push.event("20001", 34, "Human detected at Living Room");
        PushTestSupport.deliver(1);
        push.event("20002", 34, "Human detected at Front Door");
        // Both events use notification id 1, so the second one replaces the first, and its intent
        // must carry the second camera's id.
        Notification n = PushTestSupport.deliver(1);
        assertEquals("Human detected at Front Door", PushTestSupport.title(n));
        assertEquals("20002", PushDeliverer.opened(n.contentIntent).getStringExtra("cid_eventIndex"));
    }

    /** A message without its required fields posts nothing; the other kinds post their text; with no saved login a tap leads to the login screen. */
    @Test
    public void pushKindsAndMistakes() throws Exception {
        AppDriver app = new AppDriver("push-phone-kinds");
        LiveTestSupport.login(app);
        PushEndpoints push = PushTestSupport.push();

        push.broken("20001", "published");
        // A message with missing fields posts nothing, so deliver returns null.
        assertNull(PushTestSupport.deliver(1));

        push.alive("20002", 0);
        // alive with 0 posts the offline text; each kind below posts under the same id and is read
        // right after it is sent.
        assertEquals("Front Door is offline", PushTestSupport.title(PushTestSupport.deliver(1)));
        push.firmware("20002", "2.3");
        assertEquals("New firmware 2.3 for Front Door", PushTestSupport.title(PushTestSupport.deliver(1)));
        push.promotion("20001", "Two months of cloud for one");
        Notification n = PushTestSupport.deliver(1);
        assertEquals("Two months of cloud for one", PushTestSupport.title(n));

        AppDriver.saveLogin("", "");
        Activity top = PushTestSupport.tap(app, n);
        assertTrue(top instanceof LoginActivity);
    }

    /**
     * A ring of the Ring 2 doorbell shows the ring screen (full-screen intent); in half duplex
     * the answer plays its live view and two-way audio, the quick replies are listed and one is played
     * to the doorbell; a reply slot with no message shows the code's warning; hang up closes it; a
     * second ring is declined.
     */
    @Test
    public void doorbellRing() throws Exception {
        AppDriver app = new AppDriver("push-phone-ring");
        // The doorbell setup runs before login so the logged-in account lists the doorbell.
        PushTestSupport.doorbell();
        LiveTestSupport.login(app);
        java.io.File played = PushTestSupport.playedLog();
        PushTestSupport.sounds();
        PushTestSupport.push().ring("20009");
        // Rings use the service's own doorbell notification id, not id 1 as events do.
        Notification n = PushTestSupport.deliver(com.bradetro.FcmFirebaseMessagingService.mDoorRingId);
        assertNotNull(n.fullScreenIntent);
        // The ring carries a full-screen intent and two actions.
        assertEquals(2, n.actions.length);
        com.bradetro.stubs.LiveEndpoints live = com.bradetro.stubs.LiveEndpoints.of(AppDriver.web());
        // The talk count before answering is kept so the answer can be shown to have asked for
        // talk.
        int talk = live.talkAsked("20009");
        com.bradetro.DoorRingActivity ring = (com.bradetro.DoorRingActivity) app.start(PushDeliverer.opened(n.fullScreenIntent));
        assertTrue(ring.findViewById(R.id.watch_text).isShown());
        assertTrue(ring.findViewById(R.id.ring_activity_full_duplex_box).isShown());
        // The duplex box is clicked before answering; the checks after the slide look at the
        // half-duplex mic.
        ring.findViewById(R.id.ring_activity_full_duplex_box).performClick();

        PushTestSupport.slide(ring.findViewById(R.id.watch_text));
        // Answering connects asynchronously; the mic must be both shown and enabled before talk is
        // checked.
        assertTrue(PushTestSupport.await(() -> ring.findViewById(R.id.mic_image_half).isShown() && ring.findViewById(R.id.mic_image_half).isEnabled()));
        assertTrue(live.talkAsked("20009") > talk);
        assertTrue(ring.findViewById(R.id.accept_layout).isShown());
        app.picture(ring);

        ring.findViewById(R.id.ring_activity_voice_message_btn).performClick();
        assertTrue(PushTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.voice_message_text_1) != null));
        android.app.Dialog replies = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Leave it at the door", ((TextView) replies.findViewById(R.id.voice_message_text_1)).getText().toString());
        assertEquals("Be right there", ((TextView) replies.findViewById(R.id.voice_message_text_2)).getText().toString());
        LiveTestSupport.picture("push-phone-ring-replies", replies.getWindow().getDecorView());

        // Slot 3 has no message, so the warning dialog opens; it must be dismissed before slot 1
        // is used.
        replies.findViewById(R.id.voice_message_3).performClick();
        AppDriver.settle();
        android.app.Dialog none = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(ring.getString(R.string.Set_Audio_No_message), ((TextView) none.findViewById(R.id.voice_warning_text)).getText().toString());
        none.findViewById(R.id.voice_warning_btn_ok).performClick();

        replies.findViewById(R.id.voice_message_1).performClick();
        // The played log fills when the reply's audio reaches the doorbell; its content names the
        // clip that was sent.
        assertTrue(PushTestSupport.await(() -> played.length() > 0));
        assertEquals("canned/SWK0010000000109_1.g711", new String(java.nio.file.Files.readAllBytes(played.toPath())).trim());

        ring.findViewById(R.id.stop_image).performClick();
        // Hang up finishes the ring screen at once; close then tears down its live view before the
        // next ring.
        assertTrue(ring.isFinishing());
        LiveTestSupport.close(app, ring);

        PushTestSupport.push().ring("20009");
        Notification again = PushTestSupport.deliver(com.bradetro.FcmFirebaseMessagingService.mDoorRingId);
        com.bradetro.DoorRingActivity declined = (com.bradetro.DoorRingActivity) app.start(PushDeliverer.opened(again.fullScreenIntent));
        // Sliding the decline control finishes the screen and sets the service's answeredDoorRing
        // flag.
        PushTestSupport.slide(declined.findViewById(R.id.ingrone_text));
        assertTrue(declined.isFinishing());
        assertTrue(com.bradetro.FcmFirebaseMessagingService.answeredDoorRing);
    }

    /**
     * The doorbell's live page lists its quick replies once talk is on and, with talking
     * stopped, plays the chosen one to the doorbell; a slot with no message shows the code's warning.
     */
    @Test
    public void voiceRepliesOnTheLivePage() throws Exception {
        AppDriver app = new AppDriver("push-phone-replies");
        PushTestSupport.doorbell();
        LiveTestSupport.login(app);
        java.io.File played = PushTestSupport.playedLog();
        // Opens the doorbell's live page straight from a tile intent, without a push.
        Activity page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20009"), false));
        android.widget.TabWidget tabs = ((androidx.fragment.app.FragmentTabHost) page.findViewById(android.R.id.tabhost)).getTabWidget();
        // Waits until the tab host has built its third tab, the talk tab, before clicking it.
        assertTrue(PushTestSupport.await(() -> tabs.getChildAt(2).isShown()));
        tabs.getChildAt(2).performClick();
        assertTrue(PushTestSupport.await(() -> page.findViewById(R.id.golive_play_message_list).isShown()));
        page.findViewById(R.id.talk_btn_record).performClick();  // full duplex: stop talking to play a reply
        page.findViewById(R.id.golive_play_message_list).performClick();
        AppDriver.settle();
        TextView first = page.findViewById(R.id.golive_play_message_dialog_canned_1);
        assertTrue(first.isShown());
        assertEquals("Leave it at the door", first.getText().toString());
        app.picture(page);

        // Slot 3 has no message, so the same warning as on the ring screen appears.
        page.findViewById(R.id.golive_play_message_dialog_canned_3).performClick();
        AppDriver.settle();
        android.app.Dialog none = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.Set_Audio_No_message), ((TextView) none.findViewById(R.id.voice_warning_text)).getText().toString());
        none.findViewById(R.id.voice_warning_btn_ok).performClick();

        // Choosing a reply only fills the play bar; clicking the bar sends it and writes the
        // played log.
        first.performClick();
        assertTrue(page.findViewById(R.id.golive_play_message_play_bar).isShown());
        assertEquals("Leave it at the door", ((TextView) page.findViewById(R.id.golive_play_message_text)).getText().toString());
        page.findViewById(R.id.golive_play_message_play_bar).performClick();
        assertTrue(PushTestSupport.await(() -> played.length() > 0));
        assertEquals("canned/SWK0010000000109_1.g711", new String(java.nio.file.Files.readAllBytes(played.toPath())).trim());
    }
}
