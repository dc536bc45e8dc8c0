/*
 * A Robolectric test opens the live page of camera "20001" on a landscape tablet configuration. It
 * opens the make-video dialog from the page's export button, switches to the dialog's second tab
 * and presses export in its time-lapse fragment. It then checks that one new film for "1001" has
 * cid "20001" and exp_type 1, and that the progress toast is shown. The page lives in a field so
 * that the @After method closes it even when an assertion fails.
 */
package com.bradetro.pad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bradetro.LiveTestSupport;
import com.bradetro.R;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.widget.MakeTimelapseVideoFragment;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.FilmEndpoints;
import com.bradetro.stubs.ShadowDrawnSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Making a time-lapse from the tablet's live page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land", shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowDrawnSurfaceView.class})
public class MakeVideoJobsPadTest {

    private AppDriver app;
    /** The camera page, closed after each test so that its threads stop. */
    private Activity page;

    @After
    public void closePage() throws Exception {
        // The page is still null when the test failed before the page started, and then there is
        // nothing to close.
        if (page != null)
            LiveTestSupport.close(app, page);
    }

    // The argument is the number of AppDriver.settle rounds to run.
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++)
            AppDriver.settle();
    }

    /** The last hour as a time-lapse becomes a film of the stand-in, and the page says it is being made. */
    @Test
    public void timelapseBecomesAFilm() throws Exception {
        app = new AppDriver("make-pad");
        LiveTestSupport.login(app);
        page = app.start(LiveTestSupport.tileIntent(LiveTestSupport.camera("20001"), true));
        settle(3);
        page.findViewById(R.id.btn_export).performClick();
        settle(1);
        // The dialog is looked up by the tag "dialog" in the page's fragment manager.
        MakeVideoDialog dialog = (MakeVideoDialog) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("dialog");
        // Tab index 1 is the dialog's second tab, which holds the time-lapse fragment.
        dialog.getDialog().<com.google.android.material.tabs.TabLayout>findViewById(R.id.tabLayout).getTabAt(1).select();
        settle(1);
        View lapse = null;
        // If no MakeTimelapseVideoFragment is attached, lapse stays null and the picture call
        // fails at once.
        for (androidx.fragment.app.Fragment f : dialog.getChildFragmentManager().getFragments())
            if (f instanceof MakeTimelapseVideoFragment)
                lapse = f.getView();
        LiveTestSupport.picture("make-pad-dialog", lapse.getRootView());
        // The count taken before export is also the index of the film the export adds.
        int before = FilmEndpoints.films("1001").size();
        lapse.findViewById(R.id.btn_export).performClick();
        settle(2);
        assertEquals(before + 1, FilmEndpoints.films("1001").size());
        JsonObject film = FilmEndpoints.films("1001").get(before);
        assertEquals("20001", film.get("cid").getAsString());
        assertEquals(1, film.get("exp_type").getAsInt());
        assertEquals(page.getString(R.string.Message_Export_Progress), ShadowToast.getTextOfLatestToast());
    }
}
