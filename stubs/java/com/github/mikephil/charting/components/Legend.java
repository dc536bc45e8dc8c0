// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.components;

/** The chart's legend; this stand-in only keeps whether it is shown. */
public class Legend extends ComponentBase {
}
