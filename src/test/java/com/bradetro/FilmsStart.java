package com.bradetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.EventEndpoints;
import com.bradetro.stubs.FilmEndpoints;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For the tests of the films part (My Film, visual search, bulk download): brings the app from its
 * start to the main screen as a user does, typing the seed account into the login screen and then
 * launching the app again, when the saved login logs in by itself; and a Solo 3's visual search
 * clip paused and played on, on either form.
 */
public final class FilmsStart {
    public static final String EMAIL = "demo@bradetro.test";
    public static final String PASSWORD = "Demo-1234";
    public static final String UID = "1001";

    private FilmsStart() {
    }

    /** The stand-in's films as the seed has them, with no e-mail sent (other tests may have changed them). */
    public static void seedFilms() {
        FilmEndpoints.seed();
    }

    /** The main screen (MainFragmentActivity of the form under test), logged in. */
    public static Activity mainScreen(AppDriver app) throws Exception {
        Activity top = app.follow(app.start(AppDriver.launcher()));
        ((EditText) top.findViewById(R.id.usrNameTextField)).setText(EMAIL);
        ((EditText) top.findViewById(R.id.passwordTextField)).setText(PASSWORD);
        top.findViewById(R.id.layout_login).performClick();
        app.follow(top);
        return app.follow(app.start(AppDriver.launcher()));
    }

    /** Lets the app run a while, then lays the screen out at its size, as the next frame would. */
    public static void settle(Activity a) throws Exception {
        AppDriver.settle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** The Living Room camera's visual search extras turned to the seed's Garden camera (Solo 3, UTC). */
    public static Intent garden(Intent living) {
        living.putExtra("cid", "20003");
        living.putExtra("sn", "SWH0020000000103");
        living.putExtra("tutk_uid", "SL30DEMO000000000103");
        living.putExtra("time_offset", 0);
        return living.putExtra("itoken", "itoken-20003");
    }

    /**
     * Opens yesterday's 10:15 picture, lets its clip play until the player shows three seconds played
     * and taps pause; gives the second the player showed then.
     */
    public static long pausedAt(Activity search) throws Exception {
        EventEndpoints.playbackSeconds.clear();
        RecyclerView pictures = search.findViewById(R.id.camera_image_list);
        ((RecyclerView) ((ViewGroup) search.findViewById(R.id.day_picker)).getChildAt(0)).findViewHolderForAdapterPosition(30).itemView.performClick();
        settle(search);
        pictures.scrollToPosition(10);
        settle(search);
        pictures.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.layout_camera_image_item).performClick();
        settle(search);
        pictures.scrollToPosition(3);
        settle(search);
        pictures.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.layout_camera_image_item).performClick();
        Fragment player = null;
        for (int i = 0; i < 100 && (player == null || !player.isResumed()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            player = ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("Dialog");
        }
        TextView played = player.getView().findViewById(R.id.time_text);
        for (int i = 0; i < 40 && played(played) < 3; i++)
            settle(search);
        long shown = played(played);
        player.getView().findViewById(R.id.play_btn).performClick();
        settle(search);
        return player.getArguments().getLong("start_time") + shown;
    }

    /** The seconds played that the player's "m:ss/m:ss" shows (-1 when it shows no such time). */
    private static long played(TextView time) {
        Matcher m = Pattern.compile("(\\d+):(\\d\\d)/").matcher(time.getText());
        return m.lookingAt() ? Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2)) : -1;
    }

    /** Once the clip's stream is set up, taps play; gives the second the cloud is then asked to play from. */
    public static long playOn(Activity search) throws Exception {
        Fragment player = ((FragmentActivity) search).getSupportFragmentManager().findFragmentByTag("Dialog");
        String stream = "20003_" + player.getArguments().getLong("start_time");
        for (int i = 0; i < 15 && !EventEndpoints.playbackSeconds.containsKey(stream); i++)
            AppDriver.settle();
        long first = EventEndpoints.playbackSeconds.get(stream);
        player.getView().findViewById(R.id.play_btn).performClick();
        for (int i = 0; i < 15 && EventEndpoints.playbackSeconds.get(stream) == first; i++)
            AppDriver.settle();
        return EventEndpoints.playbackSeconds.get(stream);
    }
}
