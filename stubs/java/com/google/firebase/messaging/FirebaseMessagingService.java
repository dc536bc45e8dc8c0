// Stand-in for the unserved Firebase Messaging library: only the members this app calls. It stands
// in for the push delivery: a push arrives as a start of this service (found by its intent filter
// ACTION) whose intent extras are the message's data pairs (all strings) and, as the SDK sends them,
// "google.sent_time" (ms) and other "google."-named and "from" fields that are not data; it is
// handed to onMessageReceived on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    /** The intent action a messaging service is registered under in the manifest. */
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            final Map<String, String> data = new HashMap<>();
            long sent = System.currentTimeMillis();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (key.equals("google.sent_time") && value != null) {
                    sent = Long.parseLong(String.valueOf(value));
                } else if (value != null && !key.startsWith("google.") && !key.equals("from")) {
                    data.put(key, String.valueOf(value));
                }
            }
            final long sentTime = sent;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(new RemoteMessage(data, sentTime));
                    stopSelf(startId);
                }
            }, "FirebaseMessagingService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
