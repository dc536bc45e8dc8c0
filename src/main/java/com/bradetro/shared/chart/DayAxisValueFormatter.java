package com.bradetro.shared.chart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels the vitals chart's x axis with the date and hour of each position. One x unit is one
 * hour; the sample at x = offset was taken at the start time set with setTime.
 */
public class DayAxisValueFormatter extends ValueFormatter {

    private static final long HOUR_MS = 60 * 60 * 1000;

    private final SimpleDateFormat mFormat = new SimpleDateFormat("M/d HH:mm", Locale.getDefault());
    private long mTime;
    private int mOffset;

    public DayAxisValueFormatter(LineChart chart) {
    }

    /** Time in ms of the first sample, rounded down to the hour. */
    public void setTime(long time) {
        mTime = time;
    }

    /** x position of the first sample. */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        long time = mTime + Math.round(value - mOffset) * HOUR_MS;
        return mFormat.format(new Date(time));
    }
}
