// Stand-in for the unserved LangTao panorama renderer library: only the members this app calls.
package com.langtao.ltpanorama;

import com.langtao.fisheye.OneFisheye360Param;

/** The flattened ("paved") view of a fisheye picture and its settings. */
public class PavedRect {

    private float mDistance;
    private float mRangeAngle;
    private float mRadioPercent;
    private float mCutPercent;
    private OneFisheye360Param mOneFisheye360Param = new OneFisheye360Param();

    /** Viewing distance (zoom) of the flat view. */
    public void setDistance(float distance) {
        mDistance = distance;
    }

    /** Total angle the flat view spans, in degrees. */
    public void setRangeAngle(float rangeAngle) {
        mRangeAngle = rangeAngle;
    }

    /** Radius of the source circle as a share of the picture. */
    public void setRadioPercent(float radioPercent) {
        mRadioPercent = radioPercent;
    }

    /** Share of the edge cut off. */
    public void setCutPercent(float cutPercent) {
        mCutPercent = cutPercent;
    }

    public OneFisheye360Param getOneFisheye360Param() {
        return mOneFisheye360Param;
    }

    public void setOneFisheye360Param(OneFisheye360Param param) {
        mOneFisheye360Param = param;
    }
}
