/*
 * Checks ViewSizeUtils at xhdpi, where the density is 2.0: dp values are multiplied by it and
 * pixel values divided by it, with the int forms dropping the fraction.
 */
package com.bradetro.shared.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class ViewSizeUtilsTest {

    @Test
    public void convertsByScreenDensityAndIntFormsTruncate() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals(2.0f, ViewSizeUtils.getDensity(context), 0f);
        assertEquals(21.0f, ViewSizeUtils.convertDpToPixel(10.5f, context), 0f);
        // 10.3 dp is 20.6 px and reads as 20, and 15 px is 7.5 dp and reads as 7, so the int forms
        // truncate rather than round.
        assertEquals(20, ViewSizeUtils.convertDpToPixel_int(10.3f, context));
        assertEquals(7.5f, ViewSizeUtils.convertPixelToDp(15f, context), 0f);
        assertEquals(7, ViewSizeUtils.convertPixelToDp_int(15f, context));
    }
}
