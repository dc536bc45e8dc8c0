/*
 * onMeasure and onDraw work out the row's width by the same formula: two radii per dot plus one
 * gap between each pair. The drawn row therefore matches the size asked for and sits centred in
 * the view. updateTotal requests a new layout because the width depends on the count, while
 * setIndex only redraws.
 */
package com.bradetro.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under a pager: one dot per page, the dot at the current index filled dark and the
 * others light. updateTotal sets the number of dots, setIndex the current one; an index outside
 * 0 to total-1 marks no dot.
 */
public class IndicatorView extends View {
    private int mTotal = 0;
    private int mIndex = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 4 dp and gap 8 dp; at density 2 these are 8 px and 16 px.
        mRadius = 4 * density;
        mGap = 8 * density;
    }

    public void updateTotal(int total) {
        mTotal = total;
        requestLayout();
        invalidate();
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots at density 2 give 3*16 + 2*16 = 80 px wide and 16 + 16 = 32 px high. A total
        // of 0 gives width 0, since the gap count cannot go negative.
        int w = (int) Math.ceil(mTotal * 2 * mRadius + Math.max(0, mTotal - 1) * mGap);
        int h = (int) Math.ceil(2 * mRadius + mGap);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = mTotal * 2 * mRadius + Math.max(0, mTotal - 1) * mGap;
        // x starts at the first dot's centre. In a 100 px wide view with an 80 px row, x = 10 + 8
        // = 18. Padding is not applied here; the row is centred on the whole width.
        float x = (getWidth() - width) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mTotal; i++) {
            mPaint.setColor(i == mIndex ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Moves one diameter plus one gap to the next dot's centre.
            x += 2 * mRadius + mGap;
        }
    }
}
