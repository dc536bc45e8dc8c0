// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.listener;

/** Holds the kinds of gesture the chart reports to its OnChartGestureListener. */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
