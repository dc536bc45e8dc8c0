/*
 * Draws an MPAndroidChart x axis that, besides the usual labels, puts a sun or moon bitmap above
 * every axis entry. computeAxis narrows the value range to what is visible when zoomed in, then
 * computeAxisValues fills the axis entries that every render method reads. The chart's render pass
 * calls renderAxisLabels, renderAxisLine, renderGridLines and renderLimitLines, and each turns
 * entry values into pixels through the shared Transformer. setIcon must be called before labels
 * are drawn, and setIsFirstMoon picks which icon marks entries that are multiples of 24.
 */
package com.bradetro.shared.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class DayXAxisRenderer extends XAxisRenderer {

    /**
     * Both icons are placed using the sun bitmap's width and height, so a moon of a different size
     * is drawn off centre.
     */
    private Bitmap mIconSun, mIconMoon;
    private static Paint.FontMetrics mFontMetricsBuffer = new Paint.FontMetrics();
    protected XAxis mXAxis;

    /**
     * False gives multiples of 24 the sun and all other entries the moon; true swaps the two.
     */
    private boolean mIsFirstMoon = false;

    public DayXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        mXAxis = xAxis;
    }

    public void setIsFirstMoon(boolean isFirstMoon) {
        mIsFirstMoon = isFirstMoon;
    }

    public void setIcon(Bitmap iconSun, Bitmap iconMoon) {
        mIconSun = iconSun;
        mIconMoon = iconMoon;
    }

    /**
     * Once the chart is zoomed in on x and the content is more than 10 pixels wide, the visible
     * content edges replace the passed min and max. For example, with data spanning 0 to 72 but
     * only 6 to 30 on screen, the entries are computed for 6 to 30.
     */
    @Override
    public void computeAxis(float min, float max, boolean inverted) {

        // calculate the starting and entry point of the y-labels (depending on
        // zoom / contentrect bounds)
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {

            MPPointD p1 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD p2 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());

            // On an inverted axis the right content edge maps to the smaller value, so the two
            // ends are swapped.
            if (inverted) {

                min = (float) p2.x;
                max = (float) p1.x;
            } else {

                min = (float) p1.x;
                max = (float) p2.x;
            }

            // Both points come from the MPPointD pool; recycling returns them, so they must not be
            // read afterwards.
            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }

        computeAxisValues(min, max);
    }

    /**
     * Re-measures the label size after the entries change, so the space reserved for labels fits
     * the new values.
     */
    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        this.computeSize();
    }
    @Override
    public void renderAxisLabels(Canvas c) {

        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        float yoffset = mXAxis.getYOffset();

        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        // Pooled anchor point. An x of 0.5 centres each label on its entry; a y of 1.0 places the
        // text above the given line and 0.0 places it below.
        MPPointF pointF = MPPointF.getInstance(0,0);
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {

            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);

        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {

            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() + yoffset + mXAxis.mLabelRotatedHeight, pointF);

        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {

            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);

        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {

            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() - yoffset - mXAxis.mLabelRotatedHeight, pointF);

        } else { // BOTH SIDED

            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);
        }

        // entry pixel positions, computed here as x/y pairs
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.mEntries[i / 2];
            positions[i + 1] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);

        mAxisLabelPaint.getFontMetrics(mFontMetricsBuffer);
        float lineHeight = mFontMetricsBuffer.ascent;

        Paint.Align ori = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);

        // mIconSun must be set here, since its size is read without a null check.
        final float sunWidth = mIconSun.getWidth();
        final float sunHeight = mIconSun.getHeight();
        // Every icon's bottom edge sits yoffset above the content top, whatever the axis position
        // is.
        for (int i = 0; i < positions.length; i += 2) {

            // With mIsFirstMoon false, entries 0, 12 and 24 draw sun, moon and sun; with it true
            // they draw moon, sun and moon.
            if (mIsFirstMoon) {
                if (mXAxis.mEntries[i/2] % 24 == 0) {
                    c.drawBitmap(mIconMoon, positions[i] - sunWidth/2,
                            mViewPortHandler.contentTop() - yoffset - sunHeight, mAxisLabelPaint);
                } else {
                    c.drawBitmap(mIconSun, positions[i] - sunWidth/2,
                            mViewPortHandler.contentTop() - yoffset - sunHeight, mAxisLabelPaint);
                }
            } else {
                if (mXAxis.mEntries[i/2] % 24 == 0) {
                    c.drawBitmap(mIconSun, positions[i] - sunWidth/2,
                            mViewPortHandler.contentTop() - yoffset - sunHeight, mAxisLabelPaint);
                } else {
                    c.drawBitmap(mIconMoon, positions[i] - sunWidth/2,
                            mViewPortHandler.contentTop() - yoffset - sunHeight, mAxisLabelPaint);
                }
            }
        }
        // Returns the pooled anchor only after all drawLabels calls have finished with it.
        MPPointF.recycleInstance(pointF);
    }

    /**
     * Draws both the top and the bottom border lines, whatever the axis position is.
     */
    @Override
    public void renderAxisLine(Canvas c) {

        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled())
            return;

        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        mAxisLinePaint.setPathEffect(mXAxis.getAxisLineDashPathEffect());

        c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(),
                mViewPortHandler.contentTop(), mAxisLinePaint);

        c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(),
                mViewPortHandler.contentBottom(), mAxisLinePaint);
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        // The grid lines are clipped to the grid rect; restoreToCount at the end removes the clip.
        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        // The buffer is reused across frames and is only reallocated when the number of entries
        // changes.
        if (this.mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
            this.mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
        }

        float[] positions = this.mRenderGridLinesBuffer;

        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.mEntries[i / 2];

            positions[i + 1] = mXAxis.mEntries[i / 2];
        }

        // Converts the values to pixels in place.
        mTrans.pointValuesToPixel(positions);

        setupGridPaint();

        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();

        // One vertical grid line for each entry, at its pixel x.
        for (int i = 0; i < positions.length; i += 2) {
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
        }

        c.restoreToCount(clipRestoreCount);
    }

    @Override
    public void renderLimitLines(Canvas c) {

        List<LimitLine> limitLines = mXAxis.getLimitLines();

        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] pts = mRenderLimitLinesBuffer;
        pts[0] = 0;
        pts[1] = 0;

        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            if (!l.isEnabled())
                continue;

            // The clip is the content rect widened by the line width on each side, so a limit line
            // at the content edge is not cut in half.
            int clipRestoreCount = c.save();
            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            mLimitLineClippingRect.inset(-l.getLineWidth(), 0.f);
            c.clipRect(mLimitLineClippingRect);

            // Only the x value matters for a vertical limit line; y is left at 0.
            pts[0] = l.getLimit();
            pts[1] = 0;

            mTrans.pointValuesToPixel(pts);

            renderLimitLineLine(c, l, pts);
            // The label sits 2 pixels plus the line's own y offset away from the line.
            renderLimitLineLabel(c, l, pts, 2.f + l.getYOffset());

            c.restoreToCount(clipRestoreCount);
        }
    }
}
