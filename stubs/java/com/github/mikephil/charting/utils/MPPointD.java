// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

/** A double point taken from a small pool and given back with recycleInstance. */
public class MPPointD {

    private static final ArrayDeque<MPPointD> sPool = new ArrayDeque<>();

    public double x;
    public double y;

    private MPPointD() {
    }

    public static MPPointD getInstance(double x, double y) {
        MPPointD p;
        synchronized (sPool) {
            p = sPool.poll();
        }
        if (p == null) {
            p = new MPPointD();
        }
        p.x = x;
        p.y = y;
        return p;
    }

    public static void recycleInstance(MPPointD instance) {
        synchronized (sPool) {
            sPool.push(instance);
        }
    }
}
