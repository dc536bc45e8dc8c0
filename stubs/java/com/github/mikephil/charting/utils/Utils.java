// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density();
    }

    public static float convertPixelsToDp(float px) {
        return px / density();
    }
}
