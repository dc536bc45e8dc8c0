package com.bradetro;

import android.app.Activity;
import android.app.Notification;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.PushDeliverer;
import com.bradetro.stubs.PushEndpoints;

/** For the push tests (phone and tablet): the web stand-in's push side and what a tap on a notification opens. */
public final class PushTestSupport {
    private PushTestSupport() {
    }

    public static PushEndpoints push() throws Exception {
        return PushEndpoints.of(AppDriver.web());
    }

    /** Delivers what the web stand-in sent and returns the posted notification with this id (null if none). */
    public static Notification deliver(int id) throws Exception {
        PushDeliverer.deliver();
        return PushDeliverer.notification(id);
    }

    /** Taps the notification as a user does: starts what its content intent opens and follows the app. */
    public static Activity tap(AppDriver app, Notification n) throws Exception {
        return app.follow(app.start(PushDeliverer.opened(n.contentIntent)));
    }

    public static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
