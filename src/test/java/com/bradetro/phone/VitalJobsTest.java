package com.bradetro.phone;

import static com.bradetro.SettingsTestSupport.tap;
import static com.bradetro.SettingsTestSupport.text;
import static com.bradetro.VitalsTestSupport.drag;
import static com.bradetro.VitalsTestSupport.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentTabHost;

import com.bradetro.CamsTestSupport;
import com.bradetro.R;
import com.bradetro.VitalsTestSupport;
import com.bradetro.stubs.AppDriver;
import com.bradetro.stubs.SettingsEndpoints;
import com.bradetro.stubs.ShadowLiveSurfaceView;
import com.bradetro.stubs.ShadowRealTabHost;
import com.google.gson.JsonArray;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The camera page's vitals tab on the phone, from the camera list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.RealTabSpec.class, ShadowLiveSurfaceView.class, ShadowLiveSurfaceView.Gl.class})
public class VitalJobsTest {

    /** Taps the camera's picture in the list and starts the camera page it opens. */
    static Activity cameraPage(AppDriver app, Activity main, String camera) throws Exception {
        tap(CamsTestSupport.in(CamsTestSupport.tile(main, camera), "myspotcam_listview_golive_button"));
        CamsTestSupport.settle(1);
        return app.start(app.nextStarted());
    }

    static View vitalsTab(Activity page) {
        return ((FragmentTabHost) page.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(3);
    }

    /**
     * A Sense's vitals tab charts the stand-in's readings: the newest at the cursor with the
     * highs and lows, the day marks on the time axis; a drag back in time stops at the oldest, "Now" goes back to the newest, and
     * the unit switch shows Fahrenheit. A camera without meters says its vitals are unavailable.
     */
    @Test
    public void vitals() throws Exception {
        SettingsEndpoints meters = SettingsEndpoints.of(AppDriver.web());
        meters.addSeedCameras();
        AppDriver app = new AppDriver("vitals-phone");
        Activity main = CamsTestSupport.mainScreen(app);

        Activity page = cameraPage(app, main, "Living Room");
        tap(vitalsTab(page));
        assertEquals(page.getString(R.string.Message_Vitals_Unavailable), CamsTestSupport.toast());
        app.close(page);

        page = cameraPage(app, main, "Bedroom");
        tap(vitalsTab(page));
        VitalsTestSupport.awaitVitals(page);
        JsonArray readings = meters.readings("SWB0000000000110");
        int newest = readings.size() - 1;
        assertEquals(String.valueOf(reading(readings, newest, "temperature")), text(page, R.id.t_now));
        assertEquals(String.valueOf(reading(readings, newest, "humidity")), text(page, R.id.h_now));
        assertEquals(String.valueOf(reading(readings, newest, "brightness")), text(page, R.id.b_now));
        float high = -Float.MAX_VALUE;
        for (int i = 0; i < readings.size(); i++)
            high = Math.max(high, reading(readings, i, "temperature"));
        assertEquals(String.format(Locale.getDefault(), "%.1f", high), text(page, R.id.t_max));
        assertEquals("\u2103", text(page, R.id.temperature_unit_text));
        app.picture(page);
        // The readings began at 12:00: each midnight on the axis has the moon, each noon the sun.
        Map<String, Integer> marks = VitalsTestSupport.dayMarks(page.findViewById(R.id.chart));
        assertTrue(marks.toString(), marks.size() >= 2);
        for (Map.Entry<String, Integer> mark : marks.entrySet())
            assertEquals(mark.getKey(), mark.getKey().endsWith(" 00:00") ? R.drawable.icon_moon : R.drawable.icon_sun, (int) mark.getValue());

        drag(page.findViewById(R.id.chart), page.findViewById(R.id.chart).getWidth() * 40f);
        AppDriver.settle();
        assertEquals(String.format(Locale.getDefault(), "%.1f", reading(readings, 0, "temperature")), text(page, R.id.t_now));
        tap(page.findViewById(R.id.btn_now));
        assertEquals(String.valueOf(reading(readings, newest, "temperature")), text(page, R.id.t_now));

        tap(page.findViewById(R.id.temperature_unit_button));
        assertEquals("\u2109", text(page, R.id.temperature_unit_text));
        assertEquals(String.format(Locale.getDefault(), "%.1f", high * 1.8f + 32), text(page, R.id.t_max));
        assertEquals(String.format(Locale.getDefault(), "%.1f", reading(readings, newest, "temperature") * 1.8f + 32), text(page, R.id.t_now));
    }

    /**
     * On a phone set to German, where numbers use a decimal comma: after a drag back in time,
     * a tap on the chart leaves the cursor where the drag put it, and the unit switch shows the
     * value at the cursor in Fahrenheit.
     */
    @Test
    public void vitalsTapAfterDragInCommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            SettingsEndpoints.of(AppDriver.web()).addSeedCameras();
            AppDriver app = new AppDriver("vitals-phone-comma");
            Activity page = cameraPage(app, CamsTestSupport.mainScreen(app), "Bedroom");
            tap(vitalsTab(page));
            VitalsTestSupport.awaitVitals(page);
            View chart = page.findViewById(R.id.chart);
            drag(chart, chart.getWidth() / 4f);
            AppDriver.settle();
            String dragged = text(page, R.id.t_now);
            drag(chart, 0);
            AppDriver.settle();
            assertEquals(dragged, text(page, R.id.t_now));

            tap(page.findViewById(R.id.temperature_unit_button));
            assertEquals(String.format(Locale.GERMANY, "%.1f", Float.parseFloat(dragged.replace(',', '.')) * 1.8f + 32), text(page, R.id.t_now));
        } finally {
            Locale.setDefault(before);
        }
    }
}
