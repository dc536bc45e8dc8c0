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

    /** Lets the host's media player play the app's sounds (each a 2 s sound), as a device's does. */
    public static void sounds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** A quick slide on a control of the ring screen: the finger goes down and up. */
    public static void slide(android.view.View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Settles until the condition holds, at most about 15 s of app time. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 15 && !condition.getAsBoolean(); i++)
            AppDriver.settle();
        return condition.getAsBoolean();
    }

    /** The quick replies the doorbell was told to play (the native stand-in writes them to this file). */
    public static java.io.File playedLog() throws java.io.IOException {
        java.io.File f = java.io.File.createTempFile("played", ".txt");
        f.deleteOnExit();
        System.setProperty("bradetro.native.played", f.getPath());
        return f;
    }

    public static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
