/*
 * Drives the phone's bulk-download flow with the main looper paused: the drawer item opens the
 * intro, its OK opens the time picker, and that page's OK opens the pay screen. AppDriver.follow
 * returns the activity the previous one started, and cover, close and uncover bring an earlier
 * page back after a later one is closed. The intro's "don't show again" box is stored as the
 * boolean SkipBulkDownload in the private "AppPrefs" preferences, which both tests read back. The
 * color helper reads an hour button's background to tell chosen hours from free ones.
 */
package com.bradetro.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bradetro.FilmsStart;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Bulk download from the phone's drawer: the intro (its "don't show again" kept), the choice of
 * camera, interval and hours, where a third hour is refused, and the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BulkDownloadJobTest {

    @Test
    public void bulkDownloadScreensFromTheDrawer() throws Exception {
        AppDriver app = new AppDriver("phone-bulk");
        Activity main = FilmsStart.mainScreen(app);
        main.findViewById(R.id.menuItemBulkDownload).performClick();
        Activity intro = app.follow(main);
        assertTrue(intro instanceof BulkDownloadActivity);
        // The box is checked through isActivated rather than a checked state, and it starts ticked
        // without any tap.
        assertTrue(intro.findViewById(R.id.checkbox_dontshowagain).isActivated());

        intro.findViewById(R.id.btn_ok).performClick();
        Activity time = app.follow(intro);
        assertTrue(time instanceof BulkDownloadTimeActivity);
        // The default of false means a missing key fails this assertion, so only a stored true
        // passes.
        assertTrue(time.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("SkipBulkDownload", false));

        RecyclerView cameras = time.findViewById(R.id.bulk_download_camera_name);
        assertEquals(8, cameras.getAdapter().getItemCount());
        // Row 1 is the second camera; the settle runs the main-looper work the click posted before
        // the radio button is read.
        cameras.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_check).performClick();
        FilmsStart.settle(time);
        assertTrue(((RadioButton) cameras.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_check)).isChecked());
        time.findViewById(R.id.radioButton10Min).performClick();

        // two hours at most: the third tap is refused
        GridLayout hours = time.findViewById(R.id.gridTimePicker);
        // One child per hour of the day, so a child's index is its hour.
        assertEquals(24, hours.getChildCount());
        hours.getChildAt(8).performClick();
        hours.getChildAt(9).performClick();
        hours.getChildAt(10).performClick();
        // Hours 8 and 9 took the chosen color 0xFF00FFFF, and hour 10 stayed white because two
        // hours were already chosen.
        assertEquals(0xFF00FFFF, color(hours, 8));
        assertEquals(0xFF00FFFF, color(hours, 9));
        assertEquals(Color.WHITE, color(hours, 10));
        // Tapping 9 again frees it, which leaves room, so 10 is then taken: the chosen hours
        // become 8 and 10.
        hours.getChildAt(9).performClick();
        hours.getChildAt(10).performClick();
        assertEquals(Color.WHITE, color(hours, 9));
        assertEquals(0xFF00FFFF, color(hours, 10));
        app.picture(time);

        time.findViewById(R.id.btn_ok).performClick();
        Activity pay = app.follow(time);
        assertTrue(pay instanceof BulkDownloadPayActivity);
        assertFalse(pay.isFinishing());
    }

    /** Unticked, then back from the next page: the box stays unticked, and OK keeps the intro. */
    @Test
    public void untickedBoxKeptAfterTheNextPage() throws Exception {
        AppDriver app = new AppDriver("phone-bulk-untick");
        Activity main = FilmsStart.mainScreen(app);
        main.findViewById(R.id.menuItemBulkDownload).performClick();
        Activity intro = app.follow(main);
        intro.findViewById(R.id.checkbox_dontshowagain).performClick();
        intro.findViewById(R.id.btn_ok).performClick();
        Activity time = app.follow(intro);
        // Covering the intro, closing the time page and uncovering the intro returns to the intro
        // as a back press would.
        app.cover(intro);
        app.close(time);
        app.uncover(intro);
        assertFalse(intro.findViewById(R.id.checkbox_dontshowagain).isActivated());
        intro.findViewById(R.id.btn_ok).performClick();
        // A default of true means only a stored false passes, so an unticked box must be written,
        // not just left out.
        assertFalse(intro.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getBoolean("SkipBulkDownload", true));
    }

    /**
     * Assumes every hour child is a Button with a ColorDrawable background; any other child or
     * background throws ClassCastException.
     */
    private static int color(GridLayout hours, int hour) {
        return ((ColorDrawable) ((Button) hours.getChildAt(hour)).getBackground()).getColor();
    }
}
