/*
 * Draws a square progress ring: a full gray circle with a blue arc over it that starts at 12
 * o'clock and sweeps clockwise by mDegree degrees. setDegree stores the sweep and invalidates, so
 * the next onDraw shows it. onMeasure squares the view, onSizeChanged derives the radius from that
 * square, and onDraw insets the ring by a third of the radius.
 */
package com.bradetro.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bradetro.R;

public class UpgradeCircle extends View {
    private RectF mArcBounds = new RectF();
    private Paint mCircleGreen;
    private Paint mCircleGray;
    private float mRadius;
    /**
     * Color resource id, resolved once in initPaints; changing it later does not recolor the arc.
     */
    int mColor = R.color.bradetro_blue;
    private Context mContext;
    int circleWidth;


    public UpgradeCircle(Context context) {
        super(context);
        mContext = context;
        initPaints();
    }

    /**
     * Sweep of the blue arc in degrees, starting at 360 for a full ring; it is unboxed in onDraw,
     * so it must not be null.
     */
    Float mDegree = 360f;

    public void setDegree(Float degree) {
        mDegree = degree;
        invalidate();
    }

    public UpgradeCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();

    }

    private void initPaints() {
        mCircleGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleGreen.setStyle(Paint.Style.FILL);
        mCircleGreen.setStyle(Paint.Style.STROKE);
        // 24 dp stroke, converted to pixels by screen density.
        mCircleGreen.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
        mCircleGreen.setStrokeCap(Paint.Cap.ROUND);
        mCircleGreen.setColor(getResources().getColor(mColor));

        mCircleGray = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCircleGray.setStyle(Paint.Style.FILL);
        mCircleGray.setColor(getResources().getColor(R.color.firmwareGray));
        mCircleGray.setStyle(Paint.Style.STROKE);
        mCircleGray.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
        mCircleGray.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRadius = Math.min(w, h) / 2.0f;
    }


    /**
     * Uses the spec sizes whatever their mode and keeps the smaller, e.g. 400 x 300 becomes 300 x
     * 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int circleWidth = MeasureSpec.getSize(widthMeasureSpec);
        int circleHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.circleWidth = circleWidth;
        int min = Math.min(circleWidth, circleHeight);
        setMeasuredDimension(min, min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Float degree = mDegree;
        // Example: a 300 px square gives radius 150, padding 50 and ring bounds from 50 to 250,
        // centred, with the stroke drawn across that edge.
        float padding = mRadius / 3;
        mArcBounds.set(padding, padding, mRadius * 2 - padding, mRadius * 2 - padding);

        canvas.drawArc(mArcBounds, 0, 360, false, mCircleGray);
        // -90 puts the start at the top, since 0 degrees on Canvas is at 3 o'clock.
        canvas.drawArc(mArcBounds, -90, degree, false, mCircleGreen);
        mArcBounds.set(padding / 2, padding / 2, mRadius * 2 - padding / 2, mRadius * 2 - padding / 2);

    }

}
