// Stand-in for the push delivery of the messaging service (not app code), on the host side of the
// tests and the start: it takes the messages the web stand-in (PushEndpoints) sent to this phone's
// push token and hands each to the app as the messaging SDK does: it finds the app's service by its
// intent filter (FirebaseMessagingService.ACTION), starts it with the message's data pairs and its
// "google.sent_time" as extras, and waits until the service has handled it (onMessageReceived runs
// on the service's own thread). The service's notifications are the host's (Robolectric's
// NotificationManager); notification(id) finds one and opened(...) gives what the system opens for
// its tap, its full-screen intent or one of its actions.
package com.bradetro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public final class PushDeliverer {
    private static int startId;

    private PushDeliverer() {
    }

    /** Delivers the messages waiting for this phone's token; returns how many. */
    public static int deliver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        List<PushEndpoints.Message> messages = PushEndpoints.of(AppDriver.web()).take(token);
        for (PushEndpoints.Message m : messages) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                    new Intent(FirebaseMessagingService.ACTION).setPackage(app.getPackageName()), 0);
            if (found.isEmpty())
                throw new IllegalStateException("no service for " + FirebaseMessagingService.ACTION + " in the manifest");
            Intent intent = new Intent(FirebaseMessagingService.ACTION).setClassName(app, found.get(0).serviceInfo.name);
            for (Map.Entry<String, String> e : m.data.entrySet())
                intent.putExtra(e.getKey(), e.getValue());
            intent.putExtra("google.sent_time", m.sentTime);
            intent.putExtra("from", "bradetro-push");
            ServiceController<? extends Service> service = Robolectric.buildService(
                    Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class), intent).create();
            service.startCommand(0, ++startId);
            for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++)
                AppDriver.settle();
            service.destroy();
        }
        return messages.size();
    }

    /** The app's posted notification with this id, or null. */
    public static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /** What the system opens for a notification's pending intent (its tap, full-screen intent or action). */
    public static Intent opened(PendingIntent pending) {
        return shadowOf(pending).getSavedIntent();
    }
}
