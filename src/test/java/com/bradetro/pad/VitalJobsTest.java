package com.bradetro.pad;

import static com.bradetro.SettingsTestSupport.tap;
import static com.bradetro.SettingsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.VitalsTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.SettingsEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.google.gson.JsonArray;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The camera page's vitals on a tablet, from the camera list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-land",
        shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class VitalJobsTest {

    /** Taps the camera's tile in the list and starts the camera page it opens. */
    static Activity cameraPage(AppDriver app, Activity main, String camera) throws Exception {
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, camera), "myspotcam_listview_item_view"));
        CamsTestSupport.settle(1);
        return app.start(app.nextStarted());
    }

    /**
     * A camera without meters has no vitals button on its live page; a Sense's opens the
     * chart of the stand-in's readings, the newest at the cursor with the highs and lows, and a
     * drag back in time stops at the oldest.
     */
    @Test
    public void vitals() throws Exception {
        SettingsEndpoints meters = SettingsEndpoints.of(AppDriver.web());
        meters.addSeedCameras();
        AppDriver app = new AppDriver("vitals-tablet");
        Activity main = CamsTestSupport.mainScreen(app);

        Activity page = cameraPage(app, main, "Living Room");
        CamsTestSupport.settle(2);
        assertFalse(page.findViewById(R.id.btn_vitals).isShown());
        app.close(page);

        androidx.viewpager.widget.ViewPager pages = main.findViewById(R.id.viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        CamsTestSupport.settle(1);
        page = cameraPage(app, main, "Bedroom");
        CamsTestSupport.settle(2);
        tap(page.findViewById(R.id.btn_vitals));
        VitalsTestSupport.awaitVitals(page);
        JsonArray readings = meters.readings("SWB0000000000110");
        int newest = readings.size() - 1;
        assertEquals(String.valueOf(VitalsTestSupport.reading(readings, newest, "temperature")), text(page, R.id.t_now));
        float low = Float.MAX_VALUE;
        for (int i = 0; i < readings.size(); i++)
            low = Math.min(low, VitalsTestSupport.reading(readings, i, "humidity"));
        assertEquals(String.format(Locale.getDefault(), "%.1f", low), text(page, R.id.h_min));
        app.picture(page);

        VitalsTestSupport.drag(page.findViewById(R.id.chart), page.findViewById(R.id.chart).getWidth() * 40f);
        AppDriver.settle();
        assertEquals(String.format(Locale.getDefault(), "%.1f", VitalsTestSupport.reading(readings, 0, "temperature")), text(page, R.id.t_now));
    }
}
