/*
 * Tests the My Film pages of the phone with Robolectric on a paused main looper. One long test
 * goes from the drawer to the camera tiles, into one camera's films, through the player dialog
 * fragment and then each option on a film's sheet. Along the way it checks both the views and what
 * FilmEndpoints records. The steps depend on order: the vid taken from the first seeded film is
 * followed through rename, e-mail, download and delete. The one sheet from options is reused for
 * all of them. Two shorter tests cover a start with no user and an adapter row being rebound. The
 * private helpers open a sheet, find a film's server record, format a start time, search for an
 * EditText and settle the looper.
 */
package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.FilmsStart;
import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.shared.MyFilmMediaPlayerFragment;
import com.bradetro.shared.adaptor.MyFilmCameraAdapter_new;
import com.bradetro.shared.custom.MyFilmListData;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.FilmEndpoints;
import com.bradetro.stubs.ShadowSurfaceHolderSurface;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * My Film from the phone's drawer: the stand-in's films by camera, a camera's films, playing one
 * to its end and on to the next, and a film's options: rename, send by e-mail, share, download,
 * and delete, which first refuses while the "not a robot" check has not been passed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowSurfaceHolderSurface.class, ShadowSurfaceHolderSurface.Video.class})
public class MyFilmJobTest {

    /** Opened with no one logged in, My Film leaves from onStart (Android then skips onResume) and closes without a crash. */
    @Test
    public void openedLoggedOut() throws Exception {
        // The driver is built with null instead of a name before the activity is made.
        new AppDriver(null);
        // The cid extra is an empty string, and the lifecycle is only taken through create and
        // start.
        ActivityController<MyFilmActivity> films = Robolectric.buildActivity(MyFilmActivity.class, new Intent().putExtra("cid", "")).create().start();
        assertTrue(films.get().isFinishing());
        // Stopping and then destroying ends the controller's lifecycle, so the test also checks
        // that closing does not crash.
        films.stop().destroy();
    }

    @Test
    public void myFilmFromTheDrawer() throws Exception {
        // FilmsStart.seedFilms fills the server with films before the main screen is opened.
        AppDriver app = new AppDriver("phone-myfilm");
        FilmsStart.seedFilms();
        // the host's media player plays a film for its length (Morning light's 2 minutes)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // For MediaInfo, 120000 ms is the length and 0 the preparation delay. That is where
        // "00:02:00" at the film row and "_120" in the saved file name come from.
        Activity main = FilmsStart.mainScreen(app);
        main.findViewById(R.id.menuItemMyFilm).performClick();
        // follow returns the activity started by the drawer click.
        Activity films = app.follow(main);
        assertTrue(films instanceof MyFilmActivity);
        // Entry 0 of this list is taken to be "Morning light", whose vid the later steps follow.
        List<JsonObject> seeded = FilmEndpoints.films(FilmsStart.UID);

        // one tile a camera: Living Room with its two films first
        RecyclerView list = films.findViewById(R.id.camera_image_list);
        // At this point the adapter counts camera tiles, not films.
        assertEquals(2, list.getAdapter().getItemCount());
        View living = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Living Room", text(living, R.id.film_item_text_camera_group));
        assertEquals("2 Clips", text(living, R.id.film_item_text_clips_group));
        // Clicking the group switches the same RecyclerView to that camera's films, so the count
        // below is films, still 2.
        living.findViewById(R.id.film_item_layout_group).performClick();
        settle(films);
        assertEquals(View.VISIBLE, films.findViewById(R.id.film_layout).getVisibility());
        assertEquals("Living Room", text(films, R.id.name_text));
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        String vid = seeded.get(0).get("vid").getAsString();
        assertEquals("Morning light", text(first, R.id.film_item_text_name_list));
        assertEquals("00:02:00", text(first, R.id.film_item_text_length_list));

        // play it
        first.findViewById(R.id.film_item_layout_list).performClick();
        settle(films);
        // The player is a dialog fragment, found by its "Dialog" tag.
        MyFilmMediaPlayerFragment player = (MyFilmMediaPlayerFragment) ((FragmentActivity) films).getSupportFragmentManager().findFragmentByTag("Dialog");
        assertEquals("Living Room > Morning light", text(player.getView(), R.id.edit_text));
        // turned while it plays, the player takes the turn itself: full screen, its bars hidden, the film filling the height
        assertEquals(films, app.turn(films, "+land"));
        assertEquals(View.GONE, player.getView().findViewById(R.id.layout_myfilm_top).getVisibility());
        assertEquals(View.GONE, player.getView().findViewById(R.id.layout_myfilm_bottom).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getView().findViewById(R.id.video_view).getLayoutParams().height);
        // The FLAG_FULLSCREEN bit is tested alone, since other window flags may also be set.
        assertTrue((films.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(((VideoView) player.getView().findViewById(R.id.video_view)).isPlaying());
        LiveTestSupport.picture("phone-myfilm-land", player.getDialog().getWindow().getDecorView());
        // and back
        assertEquals(films, app.turn(films, "+port"));
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.layout_myfilm_top).getVisibility());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.layout_myfilm_bottom).getVisibility());
        assertEquals(0, films.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // it plays to its end: replay, previous and next show, and next plays the camera's next clip
        View replay = player.getView().findViewById(R.id.myfilm_player_land_replay);
        // Advances the main looper one second at a time, up to 150 seconds, until the replay
        // control shows. That is more than the 120 seconds the film lasts.
        for (int i = 0; i < 150 && replay.getVisibility() != View.VISIBLE; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LiveTestSupport.picture("phone-myfilm-clip-ended", player.getDialog().getWindow().getDecorView());
        assertEquals(View.VISIBLE, replay.getVisibility());
        // Next moves to the camera's next clip, "Cat on the sofa".
        player.getView().findViewById(R.id.myfilm_player_land_btn_next).performClick();
        settle(films);
        assertEquals("Living Room > Cat on the sofa", text(player.getView(), R.id.edit_text));
        // a download cancelled from its progress dialog lets the CPU sleep again
        player.getView().findViewById(R.id.download_btn).performClick();
        // The download click takes a wake lock, and it must be held before the cancel.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ShadowDialog.getLatestDialog().cancel();
        // The release happens after the cancel, so the test settles up to 20 rounds for it.
        for (int i = 0; i < 20 && lock.isHeld(); i++)
            settle(films);
        assertFalse(lock.isHeld());
        player.getView().findViewById(R.id.btn_close).performClick();
        settle(films);

        // rename
        Dialog sheet = options(films, list, 0);
        sheet.findViewById(R.id.my_film_layout_rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edittext)).setText("Morning sun");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(films);
        // The new name is checked both in the server record and in the row at position 0.
        assertEquals("Morning sun", film(vid).get("name").getAsString());
        assertEquals("Morning sun", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.film_item_text_name_list));

        // send by e-mail
        sheet.findViewById(R.id.my_film_layout_share).performClick();
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        // The address field is found by walking the dialog's views, because it is looked up by
        // type rather than by id.
        EditText address = findEditText(email.getWindow().getDecorView());
        address.setText("friend@bradetro.test");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(films);
        // Takes the last mail FilmEndpoints has recorded, which is the one just sent.
        JsonObject mail = FilmEndpoints.mails().get(FilmEndpoints.mails().size() - 1);
        assertEquals("friend@bradetro.test", mail.get("email").getAsString());
        assertTrue(mail.get("url").getAsString().endsWith("/myspotcam/filmvideo/" + FilmsStart.UID + "/20001/" + vid));
        // Dismisses whatever dialog is newest after sending, before the next option is used.
        ShadowDialog.getLatestDialog().dismiss();

        // share on Facebook: the sharer page with the film's address
        shadowOf(films).clearNextStartedActivities();
        sheet.findViewById(R.id.my_film_layout_fb).performClick();
        Intent share = shadowOf(films).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertTrue(share.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=https://127.0.0.1:"));

        // download: the film's file lands in Pictures/BradeTro
        sheet.findViewById(R.id.my_film_layout_download).performClick();
        // Settles up to five rounds until a toast appears.
        for (int i = 0; i < 5 && ShadowToast.getLatestToast() == null; i++)
            settle(films);
        // The file name is the camera name, the UTC start time, and the length in seconds. For
        // example, a startime of 0 gives "Living Room_1970-01-01-00-00-00_120.mp4".
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/BradeTro/Living Room_" + utc(seeded.get(0).get("startime").getAsLong()) + "_120.mp4");
        assertEquals("File downloaded at " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved file must be larger than 32768 bytes.
        assertTrue(saved.length() > 32768);

        // delete: OK before the robot check deletes nothing; after it, the film goes
        sheet.findViewById(R.id.my_film_layout_delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        // Pressed before the check, send must leave the film in place.
        delete.findViewById(R.id.btn_send).performClick();
        settle(films);
        assertNotNull(film(vid));
        delete.findViewById(R.id.btn_check).performClick();
        // Settles up to 20 rounds until the check button turns disabled, which is the passed state
        // asserted below.
        for (int i = 0; i < 20 && delete.findViewById(R.id.btn_check).isEnabled(); i++)
            settle(films);
        assertEquals(View.VISIBLE, delete.findViewById(R.id.btn_send).getVisibility());
        assertFalse(delete.findViewById(R.id.btn_check).isEnabled());
        delete.findViewById(R.id.btn_send).performClick();
        // After the second send, waits up to 20 rounds for the camera's list to drop to one film.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() != 1; i++)
            settle(films);
        assertEquals(null, film(vid));
        assertEquals(1, list.getAdapter().getItemCount());
        app.picture(films);
    }

    /** A camera row that showed a camera with no clips, bound again to one with clips, shows the open button again. */
    @Test
    public void cameraRowWithClipsAfterAnEmptyOne() {
        Context context = RuntimeEnvironment.getApplication();
        MyFilmCameraAdapter_new adapter = new MyFilmCameraAdapter_new(context, Glide.with(context));
        ArrayList<MyFilmListData> groups = new ArrayList<>();
        for (String name : new String[] {"Garage", "Living Room"}) {
            MyFilmListData group = new MyFilmListData();
            group.setType(MyFilmListData.TYPE_GROUP_LIST);
            group.setCamName(name);
            group.setImageUrl("http://127.0.0.1:1/" + name + ".jpg");
            groups.add(group);
        }
        groups.get(1).addClips();
        adapter.setMyFilmList(groups);
        // A single holder is created and rebound, just as a RecyclerView reuses a row.
        MyFilmCameraAdapter_new.MyFilmHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.film_item_btn_open_group).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.film_item_btn_open_group).getVisibility());
        // After the rebind, the clip-count text also uses the text_deep_gray color.
        assertEquals(context.getColor(R.color.text_deep_gray), ((TextView) row.itemView.findViewById(R.id.film_item_text_clips_group)).getCurrentTextColor());
    }

    // Clicks the settings button of the row at position and returns the newest dialog after
    // settling. The row must already be laid out, or findViewHolderForAdapterPosition gives null.
    private static Dialog options(Activity films, RecyclerView list, int position) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.film_item_btn_setting_list).performClick();
        settle(films);
        return ShadowDialog.getLatestDialog();
    }

    // Scans the user's films on the server for the one with this vid. It returns null when none
    // matches, which is how the deletion is checked.
    private static JsonObject film(String vid) {
        for (JsonObject f : FilmEndpoints.films(FilmsStart.UID))
            if (f.get("vid").getAsString().equals(vid))
                return f;
        return null;
    }

    // Turns epoch seconds into milliseconds and formats them in UTC whatever the default zone is.
    // For example, 86400 gives "1970-01-02-00-00-00".
    private static String utc(long sec) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", java.util.Locale.getDefault());
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(sec * 1000L));
    }

    // Depth-first search in child order. It returns the first EditText found, v itself if it is
    // one, or null if the tree holds none.
    private static EditText findEditText(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    // Reads a TextView's text by id from the whole activity.
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Same read, limited to the views under v.
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // Every settle in this class goes through FilmsStart.settle.
    private static void settle(Activity a) throws Exception {
        FilmsStart.settle(a);
    }
}
