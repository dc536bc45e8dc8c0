// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/** Told about the touches on a chart. */
public interface OnChartGestureListener {

    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /** dX and dY are the distance moved since the drag began. */
    void onChartTranslate(MotionEvent me, float dX, float dY);
}
