package com.bradetro.shared;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradetro.FcmFirebaseMessagingService;

/**
 * Screenless activity behind a notification's dismiss action: cancels the notification whose id
 * it was started with, then finishes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(getIntent().getIntExtra(FcmFirebaseMessagingService.NOTIFICATION_ID, -1));
        finish();
    }

    /**
     * The notification id is also the request code, so each notification gets its own intent.
     */
    public static PendingIntent getDismissIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(FcmFirebaseMessagingService.NOTIFICATION_ID, notificationId);
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
