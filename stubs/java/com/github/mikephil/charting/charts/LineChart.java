// Stand-in for the unserved MPAndroidChart library: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A line chart view. It keeps its data and settings, draws the data sets as lines against the
 * left y axis range, draws the x axis through its x axis renderer, and scrolls horizontally when
 * dragged (reporting the gestures to its OnChartGestureListener). The y axes only give the value
 * range; their lines and labels are not drawn.
 */
public class LineChart extends View {

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer;

    /**
     * True by default in this stub; in MPAndroidChart the grid background is off until
     * setDrawGridBackground(true).
     */
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    /**
     * Stored but never read: this stub has no pinch zoom and no fling deceleration. MPAndroidChart
     * pinch-zooms when scaling is enabled and keeps scrolling after a fling when deceleration is
     * enabled.
     */
    private boolean mScaleEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    private float mExtraTopOffset = 0f;
    private float mExtraBottomOffset = 0f;
    /**
     * Stored but never drawn in this stub. MPAndroidChart's highlightValues takes Highlight
     * objects, not entries, and draws highlight lines for them.
     */
    private Entry[] mHighlighted;
    private OnChartGestureListener mGestureListener;
    private Float mPendingMoveX;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    private float mTouchStartX, mTouchStartY, mTransXAtStart;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                if (mGestureListener != null) mGestureListener.onChartSingleTapped(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) mGestureListener.onChartDoubleTapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureListener != null) mGestureListener.onChartLongPressed(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mGestureListener != null) mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                return true;
            }
        });
    }

    /** Sets the data; a move asked for before there was data to move over is made now. */
    public void setData(LineData data) {
        mData = data;
        if (mPendingMoveX != null && mViewPortHandler.contentWidth() > 0) {
            float x = mPendingMoveX;
            mPendingMoveX = null;
            moveViewToX(x);
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    /** Extra room above the content, in dp. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
        calculateOffsets();
    }

    /** Extra room below the content, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
        calculateOffsets();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /** Remembers the entries to highlight; null clears them. */
    public void highlightValues(Entry[] highs) {
        mHighlighted = highs;
        invalidate();
    }

    /** Multiplies the horizontal zoom by scaleX around the pixel x (the y zoom is not kept). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mViewPortHandler.zoomX(scaleX, x - mViewPortHandler.contentLeft());
        invalidate();
    }

    /** Scrolls so that the x value xValue is at the left edge of the content area. */
    public void moveViewToX(float xValue) {
        if (mData == null || mViewPortHandler.contentWidth() <= 0) {
            mPendingMoveX = xValue;
            return;
        }
        float xMin = mData.getXMin();
        float deltaX = Math.max(1f, mData.getXMax() - xMin);
        float pxPerValue = mViewPortHandler.contentWidth() / deltaX * mViewPortHandler.getScaleX();
        mViewPortHandler.setTransX(-(xValue - xMin) * pxPerValue);
        invalidate();
    }

    private void calculateOffsets() {
        float side = Utils.convertDpToPixel(10f);
        float labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? mXAxis.mLabelRotatedHeight + mXAxis.getYOffset() : 0f;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        // Fixed 10 dp margins plus the x label room. MPAndroidChart also sizes the margins from
        // the y axis labels and the legend.
        mViewPortHandler.setContent(side, side + mExtraTopOffset + (top ? labels : 0),
                getWidth() - side, getHeight() - side - mExtraBottomOffset - (bottom ? labels : 0));
    }

    private void prepareTransformers() {
        float xMin = mData.getXMin();
        float deltaX = Math.max(1f, mData.getXMax() - xMin);
        float leftMin = mAxisLeft.getAxisMinimum(mData.getYMin());
        float rightMin = mAxisRight.getAxisMinimum(mData.getYMin());
        mLeftAxisTransformer.prepare(xMin, deltaX, leftMin, mAxisLeft.getAxisMaximum(mData.getYMax()) - leftMin);
        mRightAxisTransformer.prepare(xMin, deltaX, rightMin, mAxisRight.getAxisMaximum(mData.getYMax()) - rightMin);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateOffsets();
        if (mPendingMoveX != null && mData != null) {
            float x = mPendingMoveX;
            mPendingMoveX = null;
            moveViewToX(x);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null)
            return;
        calculateOffsets();
        prepareTransformers();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.computeAxis(mData.getXMin(), mData.getXMax(), false);
        mXAxisRenderer.renderGridLines(canvas);
        mXAxisRenderer.renderAxisLine(canvas);

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(clip);

        // The legend, the description and the value texts are never drawn here, though
        // MPAndroidChart draws all three by default.
        mXAxisRenderer.renderAxisLabels(canvas);
        mXAxisRenderer.renderLimitLines(canvas);
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0)
            return;
        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY();
        }
        mLeftAxisTransformer.pointValuesToPixel(pts);
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < n; i++) {
            float px = pts[i * 2 - 2], py = pts[i * 2 - 1], x = pts[i * 2], y = pts[i * 2 + 1];
            // Only CUBIC_BEZIER is curved, using midpoint control points with no cubic intensity;
            // STEPPED and HORIZONTAL_BEZIER, which MPAndroidChart draws as steps and curves, come
            // out as straight segments here.
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float mid = (x - px) / 2f;
                path.cubicTo(px + mid, py, x - mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, mLinePaint);
        if (set.isDrawCirclesEnabled()) {
            // Dots use a fixed 3 dp radius in the line colour with no hole. The data set's circle
            // radius, circle colours and hole settings, which MPAndroidChart uses, are ignored.
            Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
            dot.setColor(set.getColor());
            for (int i = 0; i < n; i++) {
                canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], Utils.convertDpToPixel(3f), dot);
            }
        }
    }

    /**
     * Taps, double taps, long presses and flings go through a GestureDetector; a drag (when
     * enabled) scrolls the content and reports onChartTranslate with the distance since the
     * finger went down. Every touch begins with onChartGestureStart and ends with
     * onChartGestureEnd.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null)
            return false;
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastGesture = ChartTouchListener.ChartGesture.NONE;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mTransXAtStart = mViewPortHandler.getTransX();
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mTouchStartX;
                float dY = event.getY() - mTouchStartY;
                if (mDragEnabled && (mLastGesture == ChartTouchListener.ChartGesture.DRAG
                        || Math.abs(dX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    mViewPortHandler.setTransX(mTransXAtStart + dX);
                    if (mGestureListener != null) mGestureListener.onChartTranslate(event, dX, dY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
                break;
        }
        return true;
    }
}
