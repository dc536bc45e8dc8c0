package com.bradetro.shared.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller for the live event list: the target item ends up centred in the list instead
 * of just brought into view, and the scroll runs slower than the default so the move can be
 * followed.
 */
public class CustomLinearSmoothScroller extends LinearSmoothScroller {

    // The default speed is 25 ms per inch; this takes twice as long.
    private static final float MILLISECONDS_PER_INCH = 50f;

    public CustomLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Distance from the item's centre to the list's centre.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }
}
