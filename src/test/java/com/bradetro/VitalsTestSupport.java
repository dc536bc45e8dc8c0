package com.bradetro;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bradetro.stubs.AppDriver;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.gson.JsonArray;

import java.util.LinkedHashMap;
import java.util.Map;

/** For the vitals tests (phone and tablet): the tab's load, a drag on its chart, the stand-in's readings. */
public final class VitalsTestSupport {
    private VitalsTestSupport() {
    }

    /** Settles until the vitals show the temperature at the chart's cursor, at most about 15 s. */
    public static void awaitVitals(Activity page) throws InterruptedException {
        for (int i = 0; i < 15 && SettingsTestSupport.text(page, R.id.t_now).isEmpty(); i++)
            AppDriver.settle();
    }

    /** A finger drags the chart from its middle by dx pixels (to the right: back in time). */
    public static void drag(View chart, float dx) {
        float x = chart.getWidth() / 2f, y = chart.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), step[0], x + step[1] * dx, y, 0);
            chart.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The meter's value in the stand-in's i-th reading. */
    public static float reading(JsonArray readings, int i, String meter) {
        return Float.parseFloat(readings.get(i).getAsJsonObject().get(meter).getAsString());
    }

    /**
     * The day mark drawn above each x axis label the chart shows: its label ("M/d HH:mm") to
     * R.drawable.icon_sun or icon_moon (0 for neither), read from the chart as drawn.
     */
    public static Map<String, Integer> dayMarks(LineChart chart) {
        Bitmap shot = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(shot));
        Resources res = chart.getResources();
        Bitmap sun = BitmapFactory.decodeResource(res, R.drawable.icon_sun), moon = BitmapFactory.decodeResource(res, R.drawable.icon_moon);
        XAxis axis = chart.getXAxis();
        float y = chart.getViewPortHandler().contentTop() - axis.getYOffset() - sun.getHeight() / 2f;
        Map<String, Integer> marks = new LinkedHashMap<>();
        for (int i = 0; i < axis.mEntryCount; i++) {
            float[] at = {axis.mEntries[i], 0};
            chart.getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(at);
            if (at[0] < chart.getViewPortHandler().contentLeft() || at[0] >= chart.getViewPortHandler().contentRight())
                continue;
            int c = shot.getPixel((int) at[0], (int) y);
            marks.put(axis.getFormattedLabel(i), c == sun.getPixel(sun.getWidth() / 2, sun.getHeight() / 2) ? R.drawable.icon_sun
                    : c == moon.getPixel(moon.getWidth() / 2, moon.getHeight() / 2) ? R.drawable.icon_moon : 0);
        }
        return marks;
    }
}
