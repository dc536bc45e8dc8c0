// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

/** A float point taken from a small pool and given back with recycleInstance. */
public class MPPointF {

    private static final ArrayDeque<MPPointF> sPool = new ArrayDeque<>();

    public float x;
    public float y;

    private MPPointF() {
    }

    public static MPPointF getInstance(float x, float y) {
        MPPointF p;
        synchronized (sPool) {
            p = sPool.poll();
        }
        if (p == null) {
            p = new MPPointF();
        }
        p.x = x;
        p.y = y;
        return p;
    }

    public static void recycleInstance(MPPointF instance) {
        synchronized (sPool) {
            sPool.push(instance);
        }
    }
}
