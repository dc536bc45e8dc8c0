// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.data;

/** One data point. */
public class Entry {

    private final float mX;
    private final float mY;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
