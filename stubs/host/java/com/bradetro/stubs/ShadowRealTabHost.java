// Part of the Android host (not app code): Robolectric's own TabHost shadow keeps tabs in a list of
// its own and puts their indicators on the TabHost instead of its TabWidget, so code that reads the
// tabs back through getTabWidget().getChildAt(i) (the camera page, the tablet main screen) finds
// none. These shadows implement nothing, so TabHost runs the framework's own code; the tests and the
// start name it in their Robolectric config (shadows=...).
package com.bradetro.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** The same for the tab specs, whose own shadow keeps their indicators to itself. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
