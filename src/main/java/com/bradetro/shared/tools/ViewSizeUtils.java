/*
 * Converts between density-independent pixels and pixels using the display density from the
 * context's resources. The _int variants truncate toward zero: 1.5dp at density 2.0 gives 3, while
 * 1.3dp gives 2 (from 2.6).
 */
package com.bradetro.shared.tools;

import android.content.Context;

public class ViewSizeUtils {

    private static final String TAG = "ViewSizeUtils";


    public static float convertDpToPixel(float dp, Context context) {
        return dp * getDensity(context);
    }

    public static int convertDpToPixel_int(float dp, Context context) {
        return (int)(dp * getDensity(context));
    }
    
    public static float convertPixelToDp(float px, Context context) {
        return px / getDensity(context);
    }

    public static int convertPixelToDp_int(float px, Context context) {
        return (int) (px / getDensity(context));
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
