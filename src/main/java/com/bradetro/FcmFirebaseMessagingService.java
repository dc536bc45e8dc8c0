/*
 * Handles incoming Firebase data messages: it copies the payload's fields into static fields, logs
 * the user out when a pushed password hash differs from the stored one, and then routes on the
 * numeric "type" field. Type 19 posts a doorbell ring notification and starts a 35-second timer
 * that replaces it with a missed-ring notification if nobody answers. Type 24 opens the mobile
 * live-stream screen, but only when the message is fresh and the overlay permission is granted.
 * All other types post a general event notification, which shows a picture for some types. The
 * routing methods read the static fields that onMessageReceived fills, so that method must finish
 * parsing before sendNotification runs.
 */
package com.bradetro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bradetro.phone.MobileStreamActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.NotificationActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LifeChecker;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.TestAPI;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The Firebase base class calls onMessageReceived once for each incoming data message; the static
 * fields below therefore keep the values of the most recent message.
 */
public class FcmFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FcmMessagingService";

    private String mLocalBrand, mLocalModel;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private TestAPI mTestAPI = new TestAPI();
    private String mCameraName = "", mCameraHost = "", mCameraToken = "";
    private int mCameraDay = 0;
    private int mCameraFreeUsed = 0;
    private String mCameraTid  = "";

    /**
     * Parsed from the "type" key: 19 selects the doorbell path, 24 the live-stream path, and any
     * other value the general event notification.
     */
    private static int mEventType;
    /**
     * Holds 1 only when "islocalised" is exactly "1", and 0 for any other value or a missing key;
     * it is passed to the doorbell screen as an extra.
     */
    private static int mIsLocalised;

    /**
     * Raw strings from the payload; each is null when its key is absent, except mSound, which
     * onMessageReceived replaces with a default.
     */
    private static String mUid, mCid, mSN, mSound, mEventTypeStr, mImgUrl, mFwVersion;

    private static Boolean mPublish;
    /**
     * Set from "alive" only for the values "0" to "3"; any other value leaves the previous
     * message's value in place, because the field is static and there is no else branch.
     */
    private static int mAlive;

    /**
     * Seconds since the epoch from "event_time"; it is multiplied by 1000 before use as
     * milliseconds.
     */
    private static long mEventTime = 0L;
    /**
     * Milliseconds since the epoch at which the server sent the message; the freshness checks for
     * types 19 and 24 subtract it from the current time.
     */
    private static long mSentTime = 0L;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DBLog.d(TAG, "getData: " + remoteMessage.getData());
        // Captured before anything can throw, so the delay checks always measure from the server's
        // send time.
        mSentTime = remoteMessage.getSentTime();
        try{
            mUid = remoteMessage.getData().get("uid");
            mCid = remoteMessage.getData().get("cid");
            mSN = remoteMessage.getData().get("sn");
            mSound = remoteMessage.getData().get("sound");
            // A missing or blank value such as " " becomes "notification.wav". The switch in
            // goToEventIndexActivity needs a non-null string, because switching on a null String
            // throws.
            if(mSound == null ||  mSound.trim().isEmpty()) {
                mSound = "notification.wav";
            }
            mEventTypeStr = remoteMessage.getData().get("event_type");
            // Only "1" means published. If the key is missing, equals is called on null and
            // throws, which skips to the catch below, so no notification is shown.
            mPublish =  remoteMessage.getData().get("published").equals("1");
            // A missing or non-numeric "type" throws NumberFormatException and ends handling the
            // same way.
            mEventType = Integer.parseInt(remoteMessage.getData().get("type"));
            // The application context is cast to the app's global-state class only for live-stream
            // messages.
            if (mEventType == 24) {
                gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
                mLocalBrand = Build.BRAND;
                mLocalModel = Build.MODEL;
            }
            mFwVersion = remoteMessage.getData().get("fwver");
            String tempIsLocalised = remoteMessage.getData().get("islocalised");
            if(tempIsLocalised != null) {
                if(tempIsLocalised.equals("1")) {
                    mIsLocalised = 1;
                }
                else {
                    mIsLocalised = 0;
                }
            } else {
                mIsLocalised = 0;
            }

            // Each branch looks up "alive" again; a missing key throws on the first equals and
            // skips the rest of the handling.
            if(remoteMessage.getData().get("alive").equals("0")){
                mAlive = 0;
            }else if (remoteMessage.getData().get("alive").equals("1")){
                mAlive = 1;
            }else if (remoteMessage.getData().get("alive").equals("2")){
                mAlive = 2;
            }else if (remoteMessage.getData().get("alive").equals("3")){
                mAlive = 3;
            }

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat changeFmt = null;
            if (getResources().getBoolean(R.bool.has_two_panes)) {
                changeFmt = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            } else {
                changeFmt = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
            }

            // The value is in seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms. A missing or
            // non-numeric value throws and aborts handling.
            mEventTime = Long.valueOf(remoteMessage.getData().get("event_time"));
            cal.setTimeInMillis(mEventTime * 1000);
            changeFmt.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The image URL is kept only for doorbell messages, where it goes to DoorRingActivity;
            // general events read "img" straight from the message instead.
            if(mEventType == 19) {
                mImgUrl = remoteMessage.getData().get("img");
            }

            // password hash changed: log out if it differs from the stored one
            String detail = remoteMessage.getData().get("detail");
            // The JSON is parsed only when the raw text contains "chpwdhash". getString throws
            // JSONException when that text is not a top-level key, and the outer catch then drops
            // the message.
            if(detail != null && detail.contains("chpwdhash")){
                JSONObject jsonData = new JSONObject(detail);
                String chpwdhash = jsonData.getString("chpwdhash");
                LoginSharedPreferences.init(getApplicationContext());
                // The pushed hash is saved under "hash_fcm" before the comparison; on a mismatch
                // it is blanked again below.
                LoginSharedPreferences.editString("hash_fcm", chpwdhash);
                String  hash = LoginSharedPreferences.getString("hash");

                // On a mismatch, a logout flag is written to the "Logout" preferences and the
                // stored account, password and both hashes are cleared.
                if(!hash.equals(chpwdhash)){
                    SharedPreferences preferences = getSharedPreferences("Logout", MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("logout", true);
                    edit.apply();
                    LoginSharedPreferences.editString("account","");
                    LoginSharedPreferences.editString("password","");
                    LoginSharedPreferences.editString("hash","");
                    LoginSharedPreferences.editString("hash_fcm","");

                    // The app is restarted at IndexActivity, with its task cleared, only while it
                    // is in the foreground; otherwise only the logout flag records the change.
                    if(LifeChecker.gAppForeGround){
                        Intent intent = new Intent(this, IndexActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
            }

            // This runs after the hash check, so a message that forces a logout still produces its
            // notification.
            sendNotification(remoteMessage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the type parsed in onMessageReceived: 19 goes to the ring notification, 24 to
     * the live-stream screen, and everything else to the general notification.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        if (this.mEventType == 19) {
            goToDoorRingActivity(remoteMessage);
        } else if (this.mEventType == 24) {
            Calendar now = Calendar.getInstance();
            now.setTimeZone(TimeZone.getTimeZone("UTC"));
            long currentTime = now.getTimeInMillis();
            // This is the delivery delay in milliseconds; epoch milliseconds do not depend on the
            // Calendar's time zone. For example, a message sent 12,000 ms ago passes the 30,000 ms
            // limit, while one sent 45,000 ms ago is silently ignored.
            long serverTime = currentTime - this.mSentTime;
            if(serverTime <= 30*1000) {
                // Continues only when the app may draw over other apps; otherwise a live-stream
                // message does nothing at all.
                if (Settings.canDrawOverlays(this)) {
                    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOn = powerManager.isInteractive();
                    if (!isScreenOn) {
                        // Below Android 13 it uses a proximity screen-off lock; from Android 13
                        // on, a partial lock. Both carry ACQUIRE_CAUSES_WAKEUP.
                        int levelAndFlags = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                                PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP :
                                PowerManager.PARTIAL_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP;
                        PowerManager.WakeLock wakeLock =
                                powerManager.newWakeLock(levelAndFlags, "BradeTro:" +
                                        "notificationLock");
                        // The lock is never released explicitly; the 30-second timeout frees it.
                        wakeLock.acquire(1000 * 30L);
                    }
                    this.getMobileInfo(remoteMessage);
                }
            }
        } else {
            // Every type other than 19 and 24 gets the general event notification.
            this.goToEventIndexActivity(remoteMessage);
        }
    }

    /**
     * NOTIFICATION_ID is the intent extra key that carries a notification id. 99 is the ring
     * notification id; 101 is the missed-ring notification id and the request code for its
     * PendingIntents.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static int mDoorRingId = 99, mNotAnswerCallId = 101;

    /**
     * Builds an IndexActivity intent for the event list, records the camera in the "EventIndex"
     * preferences, picks the sound, makes sure the general channel exists, and posts the
     * notification under fixed id 1.
     */
    private void goToEventIndexActivity(RemoteMessage remoteMessage) {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, IndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //eventIndex
        intent.putExtra("cid", remoteMessage.getData().get("cid"));
        // Each id is sent twice, under its plain key and under the "_eventIndex" key.
        intent.putExtra("uid", remoteMessage.getData().get("uid"));
        intent.putExtra("sn", remoteMessage.getData().get("sn"));
        intent.putExtra("cid_eventIndex", remoteMessage.getData().get("cid"));
        intent.putExtra("uid_eventIndex", remoteMessage.getData().get("uid"));
        intent.putExtra("sn_eventIndex", remoteMessage.getData().get("sn"));

        SharedPreferences pref = getSharedPreferences("EventIndex", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("cid", remoteMessage.getData().get("cid"));
        edit.putString("sn", remoteMessage.getData().get("sn"));
        // mobile=0 marks an event-list launch; getMobileInfo writes 1 instead.
        edit.putInt("mobile",0);
        edit.apply();

        intent.putExtra("eventIndex", true);
        intent.putExtra(NOTIFICATION_ID, 100);
        intent.setPackage("com.bradetro");
        // Request code 0 with FLAG_UPDATE_CURRENT means each new event updates the extras of the
        // single shared PendingIntent. Together with notification id 1, this leaves only the
        // latest general event on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri sound;
        // Maps the payload's sound name to a bundled raw resource. "default" uses the system
        // notification sound, and any unknown name falls back to the notification sound.
        switch (mSound) {
            case "bouncy.wav":
                sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + getApplicationContext().getPackageName() + "/" + R.raw.bouncy);
                break;
            case "notification.wav":
                sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + getApplicationContext().getPackageName() + "/" + R.raw.notification);
                break;
            case "rising.wav":
                sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + getApplicationContext().getPackageName() + "/" + R.raw.rising);
                break;
            case "default":
                sound = Settings.System.DEFAULT_NOTIFICATION_URI;
                break;
            default:
                sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + getApplicationContext().getPackageName() + "/" + R.raw.notification);
                break;
        }

        Uri SoundURI = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + getApplicationContext().getPackageName() + "/" + R.raw.notification);
        Log.d("CheckURI", "URI: " + SoundURI);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();

            // Android keeps the sound and vibration of a channel that already exists, so the sound
            // chosen above only takes effect when this channel is created for the first time.
            NotificationChannel notificationChannel = new NotificationChannel(mChannelAudioId, mChannelAudio, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{100, 500, 100, 500, 100});
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(sound,audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);


            // The notification title is taken from the payload's "price" key.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(FcmFirebaseMessagingService.this, mChannelAudioId);
            builder.setAutoCancel(true)
                    .setContentTitle(remoteMessage.getData().get("price"))
                    .setSmallIcon(R.mipmap.small_icon)
                    .setColor(0xFF0CB2D3)
                    .setWhen(System.currentTimeMillis());
            // Types 31 to 39, 44 to 46, 81 and 82 try to show the image from "img"; all other
            // types get expandable text.
            if (this.mEventType != 31 && this.mEventType != 32 && this.mEventType != 33 && this.mEventType != 34 && this.mEventType != 35 && this.mEventType != 36 && this.mEventType != 37 && this.mEventType != 38 && this.mEventType != 39 && this.mEventType != 44 && this.mEventType != 45 && this.mEventType != 46 && this.mEventType != 81 && this.mEventType != 82) {
                builder.setStyle(new NotificationCompat.BigTextStyle());
            } else {
                // Downloads the image on the calling thread; it returns null on any failure, which
                // falls back to expandable text.
                Bitmap bitmap = getBitmapFromURL(remoteMessage.getData().get("img"));
                if (bitmap != null) {
                    int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    // Forces a 16:9 box the width of the screen using integer division: a width of
                    // 1080 gives 1080 / 16 = 67, then 67 * 9 = 603.
                    int targetHeight = screenWidth / 16 * 9;
                    Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, targetHeight, true);
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(scaleBitmap);

                    // The expanded view is a custom layout that shows the scaled image and the
                    // "price" text.
                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
                    contentView.setImageViewBitmap(R.id.iv_image2, scaleBitmap);
                    contentView.setTextViewText(R.id.tv_text, remoteMessage.getData().get("price"));

                    builder.setCustomBigContentView(contentView);
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle());
                }
            }
            if (this.mEventType != 19) {
                builder.setContentIntent(pendingIntent);
                // Fixed id 1, so each new general event replaces the previous one.
                notificationManager.notify(1, builder.build());
            }

        } else {
            // Before Android O there are no channels, so sound, vibration, lights and priority are
            // set on the notification itself.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.small_icon)
                            .setColor(0xFF0CB2D3)
                            .setContentTitle(remoteMessage.getData().get("price"))
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setVibrate(new long[]{100, 500, 100, 500, 100})
                            .setLights(Color.RED,3000,3000)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSound(sound);


            // Uses the same type list and image handling as the Android O and later branch above.
            if (this.mEventType != 31 && this.mEventType != 32 && this.mEventType != 33 && this.mEventType != 34 && this.mEventType != 35 && this.mEventType != 36 && this.mEventType != 37 && this.mEventType != 38 && this.mEventType != 39 && this.mEventType != 44 && this.mEventType != 45 && this.mEventType != 46 && this.mEventType != 81 && this.mEventType != 82) {
                builder.setStyle(new NotificationCompat.BigTextStyle());
            } else {
                Bitmap bitmap = getBitmapFromURL(remoteMessage.getData().get("img"));
                if (bitmap != null) {
                    int screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
                    int targetHeight = screenWidth / 16 * 9;
                    Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, targetHeight, true);
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(scaleBitmap);

                    RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
                    contentView.setImageViewBitmap(R.id.iv_image2, scaleBitmap);
                    contentView.setTextViewText(R.id.tv_text, remoteMessage.getData().get("price"));

                    builder.setCustomBigContentView(contentView);
                } else {
                    builder.setStyle(new NotificationCompat.BigTextStyle());
                }
            }
            if (this.mEventType != 19) {
                builder.setContentIntent(pendingIntent);
                notificationManager.notify(1, builder.build());
            }

        }
    }

    /**
     * Wakes the screen with a bright wake lock whose timeout is 10 s, then releases it after 5 s
     * on the main thread. The isHeld check avoids releasing a lock that has already been freed.
     */
    private void wakeScreen() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "app:notification_wakelock"
        );

        wakeLock.acquire(10000);//wake up screen 10s

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }, 5000);
    }

    private void scheduleNotificationCleanup() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // 3 * 1000 * 60 = 180,000 ms, which is three minutes.
        int autoCancelTime = 3 * 1000 * 60;

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Removes every notification this app has posted, doorbell notifications included.
            notificationManager.cancelAll();
            Log.d(TAG, "All notifications cancelled.");
        }, autoCancelTime);

        Log.d(TAG, "Notification cleanup scheduled to run in 30 minutes.");
    }

    /**
     * Channel id and user-visible name shared by the ring and missed-ring notifications.
     */
    public static String mChannelDoorRingId = "BradeTro Door Ring", mChannelDoorRing = "Door Ring";
    /**
     * Reset to false for each ring; the timer task reads it after 35 s and treats the ring as
     * missed if it is still false.
     */
    public static boolean answeredDoorRing;
    /**
     * Static, so a new ring can cancel the timer left by the previous ring.
     */
    private static Timer mDoorRingTimer;
    private static TimerTask mDoorRingTimerTask;

    private void goToDoorRingActivity(final RemoteMessage remoteMessage) {
        answeredDoorRing = false;

        // Cancels any pending timer, so only the latest ring can produce a missed-ring
        // notification.
        if(mDoorRingTimer != null) {
            mDoorRingTimer.cancel();
            mDoorRingTimer = null;
        }

        mDoorRingTimer = new Timer();
        mDoorRingTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own thread. If the ring is still unanswered, the
                // ring notification (id 99) is removed and the missed-ring notification (id 101)
                // is posted.
                if(!answeredDoorRing) {
                    // cancel notify
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(mDoorRingId);

                    // show new notify
                    showNotAnswerCallNotify(remoteMessage);
                    mDoorRingTimer = null;
                }
            }
        };
        // The timer is set to 35 s, longer than the 30 s setTimeoutAfter on the ring notification.
        // It is scheduled before the 60 s freshness check, so even a late ring that is never shown
        // still gets a missed-ring notification.
        mDoorRingTimer.schedule(mDoorRingTimerTask, 35 * 1000);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri;

        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getTimeZone("UTC"));
        long currentTime = now.getTimeInMillis();
        long serverTime = currentTime - mSentTime;
        if(serverTime <= 60*1000) { // More than 60 seconds late will no longer display.
            MyBradeTroGlobalVariable gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
            // The stored time of the last doorbell, compared with the current time below for a
            // 3-second suppression window.
            long lastDoorbellTime = gAppDataMgr.getDoorbellTime();

            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + getApplicationContext().getPackageName() + "/" + R.raw.notification);

            // Carries the static fields parsed in onMessageReceived, so it depends on that method
            // having just run.
            Intent intent = new Intent(this, DoorRingActivity.class);
            intent.putExtra("cid", mCid);
            intent.putExtra("uid", mUid);
            intent.putExtra("sn", mSN);
            intent.putExtra("img", mImgUrl);
            intent.putExtra("msg", remoteMessage.getData().get("price"));
            intent.putExtra("islocalised", mIsLocalised);
            intent.putExtra(NOTIFICATION_ID, mDoorRingId);
            intent.putExtra("fw", mFwVersion);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setPackage("com.bradetro");
            // The tap action uses request code 101; the accept action below uses 100 and adds
            // isAcceptCall. Different request codes keep the two PendingIntents separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, mNotAnswerCallId,
                    intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("isAcceptCall", true);
                PendingIntent contentPendingIntent = PendingIntent.getActivity(this,
                        100, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action accept =
                        new NotificationCompat.Action.Builder(0,
                                getString(R.string.Door_Ring_Watch), contentPendingIntent).build();

                // The dismiss action's PendingIntent comes from NotificationActivity and targets
                // notification id 99.
                PendingIntent contentPendingIntent2 =
                        NotificationActivity.getDismissIntent(mDoorRingId, this);
                NotificationCompat.Action dismiss =
                        new NotificationCompat.Action.Builder(0,
                                getString(R.string.Door_Ring_Ingrone), contentPendingIntent2).build();


                // Change the urgency to high
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The full-screen intent lets the ring open DoorRingActivity over the lock screen.
                // setTimeoutAfter removes the notification after 30 s.
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this,
                                mChannelDoorRingId)
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.small_icon)
                                .setColor(0xFF0CB2D3)
                                .setWhen(System.currentTimeMillis())
                                .setLights(Color.RED, 3000, 3000)
                                .setContentIntent(pendingIntent)
                                .setFullScreenIntent(pendingIntent, true)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(remoteMessage.getData().get("price"))
                                .setLargeIcon(
                                        BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon))
                                .setStyle(new NotificationCompat.BigTextStyle())
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setDefaults(NotificationCompat.DEFAULT_ALL)
                                .setTimeoutAfter(30000)
                                .addAction(accept)
                                .addAction(dismiss);

                // A channel's settings are fixed once it exists. This block runs only when the
                // "BradeTro Door Ring" channel is missing, so the sound and importance of an
                // existing channel are never changed from here.
                if (notificationManager.getNotificationChannel(mChannelDoorRingId) == null) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                            .build();

                    NotificationChannel notificationChannel = new NotificationChannel(mChannelDoorRingId, mChannelDoorRing, importance);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setVibrationPattern(new long[]{100, 500, 100, 500, 100});
                    notificationChannel.enableVibration(true);
                    notificationChannel.setSound(soundUri, audioAttributes);
                    notificationChannel.setImportance(importance);

                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // Posts when the accept flag is not set. Otherwise it posts only when more than
                // 3,000 ms have passed since the last doorbell: a gap of 2,500 ms suppresses the
                // ring, while 4,000 ms posts it.
                if (!gAppDataMgr.isDoorbellAccept()) {
                    notificationManager.notify(mDoorRingId, builder.build());
                } else if (currentTime - lastDoorbellTime > 3 * 1000) {
                    notificationManager.notify(mDoorRingId, builder.build());
                }
            } else {
                // Before Android O, with no full-screen intent, the ring screen is started
                // directly below under the same 3-second rule.
                intent.putExtra("isAcceptCall", true);
                PendingIntent contentPendingIntent = PendingIntent.getActivity(this,
                        100, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Action accept =
                        new NotificationCompat.Action.Builder(0,
                                getString(R.string.Door_Ring_Watch), contentPendingIntent).build();

                PendingIntent contentPendingIntent2 =
                        NotificationActivity.getDismissIntent(mDoorRingId, this);
                NotificationCompat.Action dismiss =
                        new NotificationCompat.Action.Builder(0,
                                getString(R.string.Door_Ring_Ingrone), contentPendingIntent2).build();

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this)
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.small_icon)
                                .setColor(0xFF0CB2D3)
                                .setWhen(System.currentTimeMillis())
                                .setLights(Color.RED, 3000, 3000)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(remoteMessage.getData().get("price"))
                                .setLargeIcon(
                                        BitmapFactory.decodeResource(this.getResources(),
                                                R.drawable.notification_icon))
                                .setContentIntent(pendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setVibrate(new long[]{100, 500, 100, 500, 100})
                                .addAction(accept).addAction(dismiss).setSound(soundUri);


                // The same rule as the Android O path: start when not accepted, or when more than
                // 3 s have passed since the last doorbell.
                if (!gAppDataMgr.isDoorbellAccept()) {
                    Intent intent_ = new Intent(this, DoorRingActivity.class);
                    intent_.putExtra("cid", mCid);
                    intent_.putExtra("uid", mUid);
                    intent_.putExtra("sn", mSN);
                    intent_.putExtra("img", mImgUrl);
                    intent_.putExtra("msg", remoteMessage.getData().get("price"));
                    intent_.putExtra("islocalised", mIsLocalised);
                    intent_.putExtra(NOTIFICATION_ID, mDoorRingId);
                    intent_.putExtra("fw", mFwVersion);
                    intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent_);
                } else if (currentTime - lastDoorbellTime > 3 * 1000) {
                    Intent intent_ = new Intent(this, DoorRingActivity.class);
                    intent_.putExtra("cid", mCid);
                    intent_.putExtra("uid", mUid);
                    intent_.putExtra("sn", mSN);
                    intent_.putExtra("img", mImgUrl);
                    intent_.putExtra("msg", remoteMessage.getData().get("price"));
                    intent_.putExtra("islocalised", mIsLocalised);
                    intent_.putExtra(NOTIFICATION_ID, mDoorRingId);
                    intent_.putExtra("fw", mFwVersion);
                    intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent_);
                }
            }
        }
    }

    public static String mChannelMotionId = "BradeTro Motion Event", mChannelMotion = "Motion Event";
    /**
     * Channel used by goToEventIndexActivity for all general event notifications.
     */
    public static String mChannelAudioId = "BradeTro General Event", mChannelAudio = "General Event";
    public static String mChannelBabyId = "BradeTro Baby Event", mChannelBaby = "Baby Event";

    /**
     * Opens MobileStreamActivity directly in a fresh task with the phone serial and uid. It writes
     * mobile=1 to "EventIndex" so that a live-stream launch can be told apart from an event-list
     * launch.
     */
    private void getMobileInfo(RemoteMessage remoteMessage) {
        DBLog.d(TAG, "getMobileInfo");
        Intent intent = new Intent(this, MobileStreamActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //goto live view
        intent.putExtra("phone_sn", remoteMessage.getData().get("sn"));
        intent.putExtra("uid",mUid);
        SharedPreferences pref = getSharedPreferences("EventIndex", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("cid", remoteMessage.getData().get("cid"));
        edit.putString("sn", remoteMessage.getData().get("sn"));
        edit.putInt("mobile",1);
        edit.apply();

        intent.putExtra("eventIndex", true);
        // The live-stream intent carries id 101 under NOTIFICATION_ID.
        intent.putExtra(NOTIFICATION_ID, mNotAnswerCallId);
        intent.setPackage("com.bradetro");
        startActivity(intent);
    }

    /**
     * Downloads and decodes an image on the calling thread. It returns null on any IOException,
     * including the MalformedURLException from a null or bad URL, and also when the data cannot be
     * decoded. The stream is closed before disconnect runs in the finally block.
     */
    public static Bitmap getBitmapFromURL(String urlStr) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                try (InputStream is = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Called from the Timer thread when a ring goes unanswered. It posts id 101, which leads to
     * the event list for the camera, and writes the same "EventIndex" values as
     * goToEventIndexActivity.
     */
    private void showNotAnswerCallNotify(RemoteMessage remoteMessage) {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, IndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.putExtra("cid", remoteMessage.getData().get("cid"));
        intent.putExtra("uid", remoteMessage.getData().get("uid"));
        intent.putExtra("sn", remoteMessage.getData().get("sn"));
        intent.putExtra("cid_eventIndex", remoteMessage.getData().get("cid"));
        intent.putExtra("uid_eventIndex", remoteMessage.getData().get("uid"));
        intent.putExtra("sn_eventIndex", remoteMessage.getData().get("sn"));

        SharedPreferences pref = getSharedPreferences("EventIndex", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("cid", remoteMessage.getData().get("cid"));
        edit.putString("sn", remoteMessage.getData().get("sn"));
        edit.putInt("mobile",0);
        edit.apply();

        intent.putExtra("eventIndex", true);
        intent.putExtra(NOTIFICATION_ID, mNotAnswerCallId);
        intent.setPackage("com.bradetro");
        // Without FLAG_UPDATE_CURRENT, an existing PendingIntent matching this intent and request
        // code 101 is reused with its existing extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                mNotAnswerCallId, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action checkAction =
                new NotificationCompat.Action.Builder(0,
                        getString(R.string.Door_Ring_Check_Video), pendingIntent).build();

        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + getApplicationContext().getPackageName() + "/" + R.raw.notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Recreating the door ring channel with no sound does not change a channel that
            // already exists, so the sound set in goToDoorRingActivity stays in effect.
            NotificationChannel notificationChannel = new NotificationChannel(mChannelDoorRingId, mChannelDoorRing, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{100, 500, 100, 500, 100});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this,
                            mChannelDoorRingId)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.small_icon)
                            .setColor(0xFF0CB2D3)
                            .setWhen(System.currentTimeMillis())
                            .setLights(Color.RED, 3000, 3000)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(remoteMessage.getData().get("price"))
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon))
                            .setStyle(new NotificationCompat.BigTextStyle())
                            .setContentIntent(pendingIntent)
                            .setPriority(importance)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .addAction(checkAction)
                            .setSound(soundUri);

            // Id 101 differs from the ring's id 99, so the missed-ring notification never
            // overwrites a live ring notification.
            notificationManager.notify(mNotAnswerCallId, builder.build());
        } else {
            //old phones
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.small_icon)
                            .setColor(0xFF0CB2D3)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(remoteMessage.getData().get("price"))
                            .setContentIntent(pendingIntent)
                            .setWhen(System.currentTimeMillis())
                            .setVibrate(new long[]{100, 500, 100, 500, 100})
                            .setLights(Color.RED, 3000, 3000)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSound(soundUri);

            notificationManager.notify(mNotAnswerCallId, builder.build());
        }
    }
}
