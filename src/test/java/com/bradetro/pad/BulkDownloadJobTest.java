/*
 * Each test walks the bulk download screens on a landscape tablet configuration through an
 * AppDriver, which follows each activity that a click starts. Both tests start from the main
 * screen and click the drawer's bulk download item, which opens an intro screen with a "don't show
 * again" box. OK on the intro leads to the choice of hours, and OK there leads to the pay screen.
 * Ticking the box changes which screen the same drawer item opens on a later visit within the same
 * driver.
 */
package com.bradetro.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.GridLayout;

import com.bradetro.FilmsStart;
import com.bradetro.R;
import com.bradetro.stubs.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Bulk download from the tablet's drawer: the intro, the choice of hours, where a third hour is
 * refused, and the pay screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land")
public class BulkDownloadJobTest {

    @Test
    public void bulkDownloadScreensFromTheDrawer() throws Exception {
        AppDriver app = new AppDriver("tablet-bulk");
        Activity main = FilmsStart.mainScreen(app);
        main.findViewById(R.id.menuItemBulkDownload).performClick();
        Activity intro = app.follow(main);
        assertTrue(intro instanceof BulkDownloadActivity);
        // The box's state is read through isActivated, not a checked state, and a fresh intro
        // starts with it off, so the single tap below must turn it on.
        assertFalse(intro.findViewById(R.id.checkbox_dontshowagain).isActivated());
        intro.findViewById(R.id.checkbox_dontshowagain).performClick();
        assertTrue(intro.findViewById(R.id.checkbox_dontshowagain).isActivated());

        intro.findViewById(R.id.btn_ok).performClick();
        Activity time = app.follow(intro);
        assertTrue(time instanceof BulkDownloadTimeActivity);

        // two hours at most: the third tap is refused
        GridLayout hours = time.findViewById(R.id.gridTimePicker);
        // The grid holds one button per hour of the day, so a child's index is its hour; children
        // 8, 9 and 10 are the hours 8 to 10.
        assertEquals(24, hours.getChildCount());
        hours.getChildAt(8).performClick();
        hours.getChildAt(9).performClick();
        hours.getChildAt(10).performClick();
        // Hours 8 and 9 take the selected colour and 10 stays white, because two hours are already
        // chosen when 10 is tapped.
        assertEquals(0xFF00FFFF, color(hours, 8));
        assertEquals(0xFF00FFFF, color(hours, 9));
        assertEquals(Color.WHITE, color(hours, 10));
        // A tap on a chosen hour clears it and frees a slot, so 10 can then be chosen; the grid
        // ends with hours 8 and 10 chosen and 9 white.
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

    /** Ticked, then OK: the next visit from the drawer goes straight to the choice of hours. */
    @Test
    public void tickedBoxSkipsTheIntroNextTime() throws Exception {
        AppDriver app = new AppDriver("tablet-bulk-skip");
        Activity main = FilmsStart.mainScreen(app);
        main.findViewById(R.id.menuItemBulkDownload).performClick();
        Activity intro = app.follow(main);
        intro.findViewById(R.id.checkbox_dontshowagain).performClick();
        intro.findViewById(R.id.btn_ok).performClick();
        Activity time = app.follow(intro);
        assertTrue(time instanceof BulkDownloadTimeActivity);
        // Both screens are closed before the second visit, so the next follow picks up the
        // activity that the second drawer click starts.
        app.close(time);
        app.close(intro);

        main.findViewById(R.id.menuItemBulkDownload).performClick();
        Activity again = app.follow(main);
        assertTrue(again instanceof BulkDownloadTimeActivity);
    }

    /**
     * Expects the hour's child to be a Button with a plain ColorDrawable background; any other
     * view or background makes a cast throw.
     */
    private static int color(GridLayout hours, int hour) {
        return ((ColorDrawable) ((Button) hours.getChildAt(hour)).getBackground()).getColor();
    }
}
