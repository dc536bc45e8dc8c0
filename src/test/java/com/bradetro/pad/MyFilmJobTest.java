/*
 * One Robolectric test walks the tablet's My Film page: opened from the drawer, a film played in
 * the dialog player fragment, renamed, sent by e-mail, downloaded, a second download cancelled,
 * and the film deleted from its options. After each click FilmsStart.settle runs queued work, and
 * results are checked both on screen and in the film and mail records FilmEndpoints holds. The
 * first film's vid is read at the start so later checks follow that same film after its name
 * changes. The helpers find a film by vid, the first EditText in a view tree, and a view's text.
 */
package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.FilmsStart;
import com.bradetro.R;
import com.bradetro.shared.MyFilmMediaPlayerFragment_Pad;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.FilmEndpoints;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * My Film from the tablet's drawer: a camera's films, the tablet player (rename, send by e-mail,
 * download), and delete from a film's options, which first refuses while the "not a robot" check
 * has not been passed.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class MyFilmJobTest {

    @Test
    public void myFilmFromTheDrawer() throws Exception {
        AppDriver app = new AppDriver("tablet-myfilm");
        FilmsStart.seedFilms();
        Activity main = FilmsStart.mainScreen(app);
        main.findViewById(R.id.menuItemMyFilm).performClick();
        Activity films = app.follow(main);
        assertTrue(films instanceof MyFilmActivity);
        // The vid, not the name, identifies the film, since the rename changes the name.
        String vid = FilmEndpoints.films(FilmsStart.UID).get(0).get("vid").getAsString();

        RecyclerView list = films.findViewById(R.id.camera_image_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.film_item_layout_group).performClick();
        FilmsStart.settle(films);
        // Tapping the group row leaves the list at two films.
        assertEquals(2, list.getAdapter().getItemCount());

        // the tablet player: rename, e-mail, download
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.film_item_layout_list).performClick();
        FilmsStart.settle(films);
        // The player is the fragment shown under the tag "Dialog".
        MyFilmMediaPlayerFragment_Pad player = (MyFilmMediaPlayerFragment_Pad) ((FragmentActivity) films).getSupportFragmentManager().findFragmentByTag("Dialog");
        View playerView = player.getView();
        assertEquals("Living Room > Morning light", text(playerView, R.id.edit_text));
        playerView.findViewById(R.id.edit_btn).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edittext)).setText("Sunrise");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FilmsStart.settle(films);
        assertEquals("Living Room > Sunrise", text(playerView, R.id.edit_text));
        // The new name shows in the player and is stored in the film record.
        assertEquals("Sunrise", film(vid).get("name").getAsString());

        playerView.findViewById(R.id.email_btn).performClick();
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        // The e-mail dialog's field is found by type, taking the first EditText in its window.
        findEditText(email.getWindow().getDecorView()).setText("friend@bradetro.test");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FilmsStart.settle(films);
        JsonObject mail = FilmEndpoints.mails().get(0);
        assertEquals("friend@bradetro.test", mail.get("email").getAsString());
        // The mail's url ends with the film's vid.
        assertTrue(mail.get("url").getAsString().endsWith("/" + vid));
        // Closes the dialog left over after sending.
        ShadowDialog.getLatestDialog().dismiss();

        playerView.findViewById(R.id.download_btn).performClick();
        // Up to five settle rounds, stopping once a toast appears.
        for (int i = 0; i < 5 && ShadowToast.getLatestToast() == null; i++)
            FilmsStart.settle(films);
        // The expected path keeps the film's first name, as stored before the rename.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/BradeTro/Morning light.mp4");
        assertEquals("File downloaded at " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved file is larger than 32768 bytes.
        assertTrue(saved.length() > 32768);
        // a download cancelled from its progress dialog lets the CPU sleep again
        playerView.findViewById(R.id.download_btn).performClick();
        // The latest wake lock is the one the second download took; it must be held while the
        // download runs.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        ShadowDialog.getLatestDialog().cancel();
        // Up to 20 settle rounds, stopping once the lock is released after the cancel.
        for (int i = 0; i < 20 && lock.isHeld(); i++)
            FilmsStart.settle(films);
        assertFalse(lock.isHeld());
        playerView.findViewById(R.id.btn_close).performClick();
        FilmsStart.settle(films);

        // delete: refused before the robot check, done after it
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.film_item_btn_setting_list).performClick();
        FilmsStart.settle(films);
        ShadowDialog.getLatestDialog().findViewById(R.id.my_film_layout_delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        // Sending before the robot check leaves the film on the server.
        delete.findViewById(R.id.btn_send).performClick();
        FilmsStart.settle(films);
        assertNotNull(film(vid));
        delete.findViewById(R.id.btn_check).performClick();
        FilmsStart.settle(films);
        delete.findViewById(R.id.btn_send).performClick();
        FilmsStart.settle(films);
        // After the check, sending removes the film, and the list drops from two items to one.
        assertNull(film(vid));
        assertEquals(1, list.getAdapter().getItemCount());
        app.picture(films);
    }

    /**
     * Returns the film with this vid, or null when none matches, which is how the deletion is
     * proved.
     */
    private static JsonObject film(String vid) {
        for (JsonObject f : FilmEndpoints.films(FilmsStart.UID))
            if (f.get("vid").getAsString().equals(vid))
                return f;
        return null;
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null if the tree has
     * none.
     */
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

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
