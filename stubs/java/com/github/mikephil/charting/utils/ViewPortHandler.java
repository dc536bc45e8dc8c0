// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The chart's content area (the view minus its offsets) and the horizontal zoom and scroll of the
 * data inside it: scaleX (1 = all data fits) and transX (pixels scrolled, 0 or less).
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mScaleX = 1f;
    private float mTransX = 0f;

    public void setContent(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
        clampTransX();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getTransX() {
        return mTransX;
    }

    public boolean isFullyZoomedOutX() {
        return mScaleX <= 1f;
    }

    /** Multiplies the zoom by scaleX around pivotX (pixels from the content's left edge). */
    public void zoomX(float scaleX, float pivotX) {
        float newScale = Math.max(1f, mScaleX * scaleX);
        float factor = newScale / mScaleX;
        mTransX = pivotX - (pivotX - mTransX) * factor;
        mScaleX = newScale;
        clampTransX();
    }

    public void setTransX(float transX) {
        mTransX = transX;
        clampTransX();
    }

    private void clampTransX() {
        float minTrans = -(mScaleX - 1f) * mContentRect.width();
        mTransX = Math.max(minTrans, Math.min(0f, mTransX));
    }
}
