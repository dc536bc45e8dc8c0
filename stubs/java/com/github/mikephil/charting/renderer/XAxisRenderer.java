// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Works out which x values get a label and draws the x axis: its line, grid lines, labels and
 * limit lines. The chart calls computeAxis, renderGridLines, renderAxisLine, renderAxisLabels and
 * renderLimitLines in that order on every draw.
 */
public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected AxisBase mAxis;
    private final XAxis mXAxisBase;

    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Pixel x,y pairs of the grid lines, filled by renderGridLines. */
    protected float[] mRenderGridLinesBuffer = new float[2];
    protected Path mRenderGridLinesPath = new Path();
    protected float[] mRenderLimitLinesBuffer = new float[4];
    protected RectF mLimitLineClippingRect = new RectF();
    protected RectF mGridClippingRect = new RectF();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mAxis = xAxis;
        mXAxisBase = xAxis;
        mTrans = trans;
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** min and max are the data range; when zoomed in, the visible range is used instead. */
    public void computeAxis(float min, float max, boolean inverted) {
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
            MPPointD p1 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD p2 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());
            min = (float) (inverted ? p2.x : p1.x);
            max = (float) (inverted ? p1.x : p2.x);
            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }
        computeAxisValues(min, max);
    }

    /**
     * Puts the label values between min and max into the axis entries: every multiple of the
     * granularity when one is set, else about six evenly spaced round values.
     */
    protected void computeAxisValues(float min, float max) {
        float range = max - min;
        float interval;
        // The granularity is taken as the step itself, while the library uses it only as the
        // smallest allowed step over its own computed interval.
        if (mAxis.isGranularityEnabled()) {
            interval = mAxis.getGranularity();
        } else {
            // Rounds up to a multiple of the magnitude, so a step such as 7 can occur where the
            // library turns a leading digit above 5 into 10.
            double raw = range / 6.0;
            double magnitude = raw > 0 ? Math.pow(10, Math.floor(Math.log10(raw))) : 1;
            interval = (float) (Math.ceil(raw / magnitude) * magnitude);
        }
        // A zero range gives no labels and returns before computeSize, so the label size stays
        // from the last draw; the library puts one label there instead.
        if (interval <= 0 || range < 0) {
            mAxis.mEntries = new float[] {};
            mAxis.mEntryCount = 0;
            return;
        }
        double first = Math.ceil(min / interval) * interval;
        int count = 0;
        for (double v = first; v <= max; v += interval) {
            count++;
        }
        float[] entries = new float[count];
        for (int i = 0; i < count; i++) {
            entries[i] = (float) (first + i * interval);
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = count;
        computeSize();
    }

    /** Measures the widest and tallest label into the axis's label size. */
    protected void computeSize() {
        // Label rotation is ignored, so the rotated width and height are just the unrotated label
        // size; every label is measured, where the library measures only the longest one.
        mAxisLabelPaint.setTypeface(mXAxisBase.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxisBase.getTextSize());
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float width = 0;
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            width = Math.max(width, mAxisLabelPaint.measureText(mAxis.getFormattedLabel(i)));
        }
        mXAxisBase.mLabelRotatedWidth = (int) Math.ceil(width);
        mXAxisBase.mLabelRotatedHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxisBase.isEnabled() || !mXAxisBase.isDrawLabelsEnabled())
            return;
        float yoffset = mXAxisBase.getYOffset();
        mAxisLabelPaint.setTypeface(mXAxisBase.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxisBase.getTextSize());
        mAxisLabelPaint.setColor(mXAxisBase.getTextColor());

        MPPointF anchor = MPPointF.getInstance(0.5f, 1.0f);
        XAxis.XAxisPosition position = mXAxisBase.getPosition();
        float height = mXAxisBase.mLabelRotatedHeight;
        if (position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED) {
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, anchor);
        }
        if (position == XAxis.XAxisPosition.TOP_INSIDE) {
            drawLabels(c, mViewPortHandler.contentTop() + yoffset + height, anchor);
        }
        anchor.y = 0.0f;
        if (position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED) {
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset, anchor);
        }
        if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            drawLabels(c, mViewPortHandler.contentBottom() - yoffset - height, anchor);
        }
        MPPointF.recycleInstance(anchor);
    }

    /**
     * Draws each label centred (by anchor.x) on its value's pixel x. anchor.y 0 puts the label's
     * top at pos, 1 puts its bottom there.
     */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] pts = new float[mAxis.mEntryCount * 2];
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            pts[i * 2] = mAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(pts);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Labels are drawn unrotated, without the library's option to keep the first and last
        // label inside the content.
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < mAxis.mEntryCount; i++) {
            float x = pts[i * 2];
            if (x < mViewPortHandler.contentLeft() - 1 || x > mViewPortHandler.contentRight() + 1)
                continue;
            String label = mAxis.getFormattedLabel(i);
            float width = mAxisLabelPaint.measureText(label);
            float top = pos - textHeight * anchor.y;
            c.drawText(label, x - width * anchor.x, top - fm.ascent, mAxisLabelPaint);
        }
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxisBase.isDrawAxisLineEnabled() || !mXAxisBase.isEnabled())
            return;
        mAxisLinePaint.setColor(mXAxisBase.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxisBase.getAxisLineWidth());
        mAxisLinePaint.setPathEffect(mXAxisBase.getAxisLineDashPathEffect());
        XAxis.XAxisPosition position = mXAxisBase.getPosition();
        if (position != XAxis.XAxisPosition.BOTTOM && position != XAxis.XAxisPosition.BOTTOM_INSIDE) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
        if (position != XAxis.XAxisPosition.TOP && position != XAxis.XAxisPosition.TOP_INSIDE) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxisBase.isDrawGridLinesEnabled() || !mXAxisBase.isEnabled())
            return;
        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());
        if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
            mRenderGridLinesBuffer = new float[mAxis.mEntryCount * 2];
        }
        float[] positions = mRenderGridLinesBuffer;
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mAxis.mEntries[i / 2];
            positions[i + 1] = mAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        setupGridPaint();
        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();
        for (int i = 0; i < positions.length; i += 2) {
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
        }
        c.restoreToCount(clipRestoreCount);
    }

    /** The content area widened by the grid line width, so edge lines are not cut. */
    public RectF getGridClippingRect() {
        mGridClippingRect.set(mViewPortHandler.getContentRect());
        mGridClippingRect.inset(-mAxis.getGridLineWidth(), 0.f);
        return mGridClippingRect;
    }

    /**
     * Unlike the library, no dash effect is set on the grid paint.
     */
    protected void setupGridPaint() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
    }

    /** A vertical line at pixel x over the content height. */
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom());
        gridLinePath.lineTo(x, mViewPortHandler.contentTop());
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }

    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = mXAxisBase.getLimitLines();
        float[] pts = mRenderLimitLinesBuffer;
        for (LimitLine l : limitLines) {
            if (!l.isEnabled())
                continue;
            int clipRestoreCount = c.save();
            mLimitLineClippingRect.set(mViewPortHandler.getContentRect());
            mLimitLineClippingRect.inset(-l.getLineWidth(), 0.f);
            c.clipRect(mLimitLineClippingRect);
            pts[0] = l.getLimit();
            pts[1] = 0;
            mTrans.pointValuesToPixel(pts);
            renderLimitLineLine(c, l, pts);
            renderLimitLineLabel(c, l, pts, 2.f + l.getYOffset());
            c.restoreToCount(clipRestoreCount);
        }
    }

    /** A vertical line at the pixel x in position[0]. */
    public void renderLimitLineLine(Canvas c, LimitLine limitLine, float[] position) {
        mLimitLinePaint.setColor(limitLine.getLineColor());
        mLimitLinePaint.setStrokeWidth(limitLine.getLineWidth());
        c.drawLine(position[0], mViewPortHandler.contentTop(), position[0], mViewPortHandler.contentBottom(),
                mLimitLinePaint);
    }

    /** The line's label, yOffset below the content top, just right of the line. */
    public void renderLimitLineLabel(Canvas c, LimitLine limitLine, float[] position, float yOffset) {
        // Only the library's default right-top placement is drawn; yOffset also shifts the label
        // right where the library adds the limit line's x offset, and the baseline uses the font
        // ascent rather than the label's measured height.
        String label = limitLine.getLabel();
        if (label == null || label.isEmpty())
            return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(limitLine.getTextColor());
        paint.setTextSize(limitLine.getTextSize());
        paint.setTypeface(limitLine.getTypeface());
        c.drawText(label, position[0] + limitLine.getLineWidth() + yOffset,
                mViewPortHandler.contentTop() + yOffset - paint.ascent(), paint);
    }
}
