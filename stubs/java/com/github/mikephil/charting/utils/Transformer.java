// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/** Turns data values into pixels of the chart and back, for one axis range. */
public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private final Matrix mValueToPixel = new Matrix();
    private final Matrix mPixelToValue = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Maps xMin..xMin+deltaX and yMin..yMin+deltaY onto the content area with the current zoom. */
    public void prepare(float xMin, float deltaX, float yMin, float deltaY) {
        ViewPortHandler v = mViewPortHandler;
        mValueToPixel.reset();
        mValueToPixel.postTranslate(-xMin, -yMin);
        mValueToPixel.postScale(v.contentWidth() / (deltaX == 0 ? 1 : deltaX) * v.getScaleX(),
                -v.contentHeight() / (deltaY == 0 ? 1 : deltaY));
        mValueToPixel.postTranslate(v.contentLeft() + v.getTransX(), v.contentBottom());
        mValueToPixel.invert(mPixelToValue);
    }

    /** Converts x,y value pairs to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        mValueToPixel.mapPoints(pts);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        float[] pts = new float[] {x, y};
        mPixelToValue.mapPoints(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }
}
