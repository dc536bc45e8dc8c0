/*
 * Robolectric tests drive the phone's make-video dialog from a camera's live page: each test
 * builds an AppDriver, logs in, opens camera 20001's page and clicks its export layout to reach
 * the dialog fragment tagged "dialog". They then fill in the clip or time-lapse tab, press export,
 * and check the films that FilmEndpoints lists for "1001" and the dialog shown last. The page
 * field is shared by openDialog and the @After hook, which closes it. The looper is paused, so
 * each click is followed by settle calls that let the queued work run.
 */
package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.widget.MakeTimelapseVideoFragment;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.FilmEndpoints;
import com.bradetro.stubs.ShadowDrawnSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Making a clip or a time-lapse from the phone's live page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowDrawnSurfaceView.class})
public class MakeVideoJobsTest {

    // Set by each test before openDialog; closePage hands it to LiveTestSupport.close along with
    // the page.
    private AppDriver app;
    /** The camera page, closed after each test so that its threads stop. */
    private Activity page;

    @After
    public void closePage() throws Exception {
        // The page is still null when a test fails before openDialog starts it, and then nothing
        // is closed.
        if (page != null)
            LiveTestSupport.close(app, page);
    }

    // Calls AppDriver.settle the given number of times; settle(3), for example, calls it three
    // times.
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++)
            AppDriver.settle();
    }

    /** The make-video dialog opened from the living-room camera's live page. */
    private MakeVideoDialog_Phone openDialog(AppDriver app) throws Exception {
        LiveTestSupport.login(app);
        page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), false));
        settle(3);
        page.findViewById(R.id.layoutExport).performClick();
        settle(1);
        // The cast is needed because page is typed as Activity; the result is null if no fragment
        // carries the tag.
        return (MakeVideoDialog_Phone) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("dialog");
    }

    // Returns the view of the first child fragment of the dialog that is an instance of the type,
    // or fails the test with the type's simple name.
    private static View page(DialogFragment dialog, Class<? extends Fragment> type) {
        for (Fragment f : dialog.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A titled clip becomes a film of the stand-in, and the page says it is being made. */
    @Test
    public void clipBecomesAFilm() throws Exception {
        app = new AppDriver("make-phone");
        MakeVideoDialog_Phone dialog = openDialog(app);
        // The title field's root view is the dialog's whole view tree, so the export button and
        // the start time are found from it.
        View clip = dialog.getDialog().findViewById(R.id.edit_title).getRootView();
        ((EditText) clip.findViewById(R.id.edit_title)).setText("Window at noon");
        LiveTestSupport.picture("make-phone-dialog", clip);
        // Counting first lets the test check that exactly one film was added and read it at index
        // before.
        int before = FilmEndpoints.films("1001").size();
        clip.findViewById(R.id.btn_export).performClick();
        settle(2);
        assertEquals(before + 1, FilmEndpoints.films("1001").size());
        JsonObject film = FilmEndpoints.films("1001").get(before);
        assertEquals("20001", film.get("cid").getAsString());
        assertEquals("Window at noon", film.get("name").getAsString());
        // The test never sets a length, so 60 comes from the dialog's own default.
        assertEquals(60, film.get("length").getAsLong());
        Dialog report = ShadowDialog.getLatestDialog();
        // After export the latest dialog is the report, whose text_response must show the progress
        // message.
        assertEquals(report.getContext().getString(R.string.Message_Export_Progress),
                ((TextView) report.findViewById(R.id.text_response)).getText().toString());
    }

    /** A clip's start picked later today than now is put back to now, the latest start. */
    @Test
    public void clipStartsNoLaterThanNow() throws Exception {
        // Saved and restored in the finally block so that later tests get the JVM's zone back.
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        // At 22:30 GMT the hour is 22, so GMT is used and 23:59 is 89 minutes ahead; at 23:30 GMT,
        // GMT+12 reads 11:30, so 23:59 is still later.
        java.util.TimeZone utc = java.util.TimeZone.getTimeZone("GMT");
        // A zone whose clock is not yet at 23:00, so 23:59 today is later than now.
        java.util.TimeZone.setDefault(Calendar.getInstance(utc).get(Calendar.HOUR_OF_DAY) < 23 ? utc : java.util.TimeZone.getTimeZone("GMT+12:00"));
        try {
            // Read after the zone is set, so the date handed to the picker is today in that zone.
            Calendar now = Calendar.getInstance();
            app = new AppDriver("make-phone-later");
            MakeVideoDialog_Phone dialog = openDialog(app);
            View clip = dialog.getDialog().findViewById(R.id.edit_title).getRootView();
            clip.findViewById(R.id.text_start_time).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            date.getButton(Dialog.BUTTON_POSITIVE).performClick();
            // Confirming the date opens the time picker, which becomes the latest dialog only
            // after this settle.
            settle(1);
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(23, 59);
            time.getButton(Dialog.BUTTON_POSITIVE).performClick();
            settle(1);
            String shown = ((TextView) clip.findViewById(R.id.text_start_time)).getText().toString();
            // The shown text keeps only minutes, so a start put back to now parses at or before
            // the current time; the text is the failure message.
            assertTrue(shown, new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault()).parse(shown).getTime() <= System.currentTimeMillis());
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    /** A time-lapse starting now has under two minutes of recording: the page says it is too short. */
    @Test
    public void timelapseFromNowIsTooShort() throws Exception {
        app = new AppDriver("make-phone-short");
        MakeVideoDialog_Phone dialog = openDialog(app);
        // Tab 1 is the time-lapse tab; the settle lets its fragment attach before page() looks it
        // up.
        dialog.getDialog().<com.google.android.material.tabs.TabLayout>findViewById(R.id.tabLayout).getTabAt(1).select();
        settle(1);
        View lapse = page(dialog, MakeTimelapseVideoFragment.class);
        lapse.findViewById(R.id.text_start_time).performClick();
        Calendar now = Calendar.getInstance();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(1);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The start is set to the current hour and minute, which leaves well under two minutes of
        // recording before now.
        time.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(1);
        int before = FilmEndpoints.films("1001").size();
        lapse.findViewById(R.id.btn_export).performClick();
        settle(1);
        // An unchanged count shows that no film was created.
        assertEquals(before, FilmEndpoints.films("1001").size());
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        assertEquals(report.getContext().getString(R.string.Make_Film_Timelapse_Too_Short),
                ((TextView) report.findViewById(R.id.custom_toast_text)).getText().toString());
    }
}
