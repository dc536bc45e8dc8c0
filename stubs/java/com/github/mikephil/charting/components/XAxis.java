// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.components;

/** The horizontal axis: where its labels go and how big the largest one is. */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    /** Size of the widest and tallest label, set by the renderer's computeSize. */
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
