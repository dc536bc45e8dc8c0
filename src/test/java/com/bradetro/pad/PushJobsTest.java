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

/** The push jobs on a tablet (issue 16). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land",
        shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class, ShadowCopiedPendingIntent.class})
public class PushJobsTest {

    /** Job 1: the login hands the push token; an event push posts its notification, whose tap opens the camera page. */
    @Test
    public void pushOpensTheEvent() throws Exception {
        AppDriver app = new AppDriver("push-tablet-event");
        LiveTestSupport.login(app);
        PushEndpoints push = PushTestSupport.push();
        assertTrue(push.tokens("1001").contains(FirebaseMessaging.getInstance().getToken().getResult()));

        push.event("20001", 34, "Human detected at Living Room");
        Notification n = PushTestSupport.deliver(1);
        assertNotNull(n);
        assertEquals("Human detected at Living Room", PushTestSupport.title(n));
        assertNotNull(n.bigContentView);  // the event's picture, fetched from the stand-in
        Intent opens = PushDeliverer.opened(n.contentIntent);
        assertTrue(opens.getBooleanExtra("eventIndex", false));
        assertEquals("20001", opens.getStringExtra("cid_eventIndex"));

        Activity page = PushTestSupport.tap(app, n);
        assertTrue(page instanceof IpCamFragmentActivity);
        assertEquals("Living Room", ((TextView) page.findViewById(R.id.toolbar_title_new)).getText().toString());
    }
}
