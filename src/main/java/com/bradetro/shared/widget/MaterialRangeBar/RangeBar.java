package com.bradetro.shared.widget.MaterialRangeBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar with two thumbs (left and right pin) on a row of ticks running from
 * tickStart to tickEnd in steps of tickInterval. Pins are placed by tick index (0 is tickStart).
 * Each pin shows a label: its value text (from the pin text listener if one is set, else the
 * tick value) passed through the formatter if one is set. Moving a pin by touch, or placing both
 * pins with setRangePinsByIndices / setRangePinsByValue, reports the indices and value texts to
 * the change listener.
 * Normally the connecting line is drawn between the two pins; when the bar is reversed it is drawn
 * from each end of the bar to the nearer pin instead.
 */
public class RangeBar extends View {

    /** Called when the pins move. */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    /** Gives the value text of the pin at a tick index. */
    public interface OnRangeBarTextListener {
        String getPinValue(RangeBar rangeBar, int index);
    }

    private static final int NO_THUMB = 0;
    private static final int LEFT_THUMB = 1;
    private static final int RIGHT_THUMB = 2;

    private float mTickStart = 0;
    private float mTickEnd = 5;
    private float mTickInterval = 1;
    private int mLeftIndex = 0;
    private int mRightIndex = 5;

    private boolean mDrawTicks = true;
    private boolean mTemporaryPins = true;
    private boolean mReversed = false;
    private int mConnectingLineColor = Color.rgb(79, 199, 221);
    private int mSelectorColor = Color.rgb(79, 199, 221);
    private int mBarColor = Color.LTGRAY;

    private IRangeBarFormatter mFormatter;
    private OnRangeBarTextListener mPinTextListener;
    private OnRangeBarChangeListener mListener;

    private int mDraggedThumb = NO_THUMB;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mBarWeight;
    private final float mTextSize;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = dp(10);
        mBarWeight = dp(3);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ----- setup -----

    public void setConnectingLineColor(int color) {
        mConnectingLineColor = color;
        invalidate();
    }

    public void setSelectorColor(int color) {
        mSelectorColor = color;
        invalidate();
    }

    public void setDrawTicks(boolean drawTicks) {
        mDrawTicks = drawTicks;
        invalidate();
    }

    /** With temporary pins the labels show only while a thumb is dragged; else always. */
    public void setTemporaryPins(boolean temporaryPins) {
        mTemporaryPins = temporaryPins;
        invalidate();
    }

    public void setTickInterval(float tickInterval) {
        if (tickInterval <= 0) return;
        mTickInterval = tickInterval;
        clampIndices();
    }

    public void setTickStart(float tickStart) {
        mTickStart = tickStart;
        clampIndices();
    }

    public void setTickEnd(float tickEnd) {
        mTickEnd = tickEnd;
        clampIndices();
    }

    public void setRangeBarReversed(boolean reversed) {
        mReversed = reversed;
        invalidate();
    }

    public void setFormatter(IRangeBarFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    public void setPinTextListener(OnRangeBarTextListener listener) {
        mPinTextListener = listener;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    // ----- placing the pins -----

    /** Places both pins by tick index and reports them. Indices off the bar are ignored. */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (!isValidIndex(leftPinIndex) || !isValidIndex(rightPinIndex)) return;
        mLeftIndex = Math.min(leftPinIndex, rightPinIndex);
        mRightIndex = Math.max(leftPinIndex, rightPinIndex);
        invalidate();
        notifyListener();
    }

    /** Places both pins by tick value and reports them. Values off the bar are ignored. */
    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        setRangePinsByIndices(valueToIndex(leftPinValue), valueToIndex(rightPinValue));
    }

    /** Moves the left thumb to a tick index without reporting; see switchThumb. */
    public void moveLeftThumbToXPos(int index) {
        mLeftIndex = clampIndex(index);
        invalidate();
    }

    /** Moves the right thumb to a tick index without reporting; see switchThumb. */
    public void moveRightThumbToXPos(int index) {
        mRightIndex = clampIndex(index);
        invalidate();
    }

    /** After the thumbs were moved one by one: swaps them if they crossed, and redraws. */
    public void switchThumb() {
        if (mLeftIndex > mRightIndex) {
            int index = mLeftIndex;
            mLeftIndex = mRightIndex;
            mRightIndex = index;
        }
        invalidate();
    }

    // ----- ticks and values -----

    private int getTickCount() {
        return (int) ((mTickEnd - mTickStart) / mTickInterval) + 1;
    }

    private boolean isValidIndex(int index) {
        return index >= 0 && index < getTickCount();
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(getTickCount() - 1, index));
    }

    private void clampIndices() {
        mLeftIndex = clampIndex(mLeftIndex);
        mRightIndex = clampIndex(mRightIndex);
        invalidate();
    }

    private int valueToIndex(float value) {
        return Math.round((value - mTickStart) / mTickInterval);
    }

    private String getPinValue(int index) {
        if (mPinTextListener != null) {
            return mPinTextListener.getPinValue(this, index);
        }
        float value = mTickStart + index * mTickInterval;
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private String getPinLabel(int index) {
        String value = getPinValue(index);
        return mFormatter != null ? mFormatter.format(value) : value;
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex,
                    getPinValue(mLeftIndex), getPinValue(mRightIndex));
        }
    }

    // ----- geometry -----

    private float getBarLeft() {
        return getPaddingLeft() + mThumbRadius + dp(8);
    }

    private float getBarRight() {
        return getWidth() - getPaddingRight() - mThumbRadius - dp(8);
    }

    private float getBarY() {
        return getHeight() - getPaddingBottom() - mThumbRadius - dp(4);
    }

    private float indexToX(int index) {
        int segments = getTickCount() - 1;
        if (segments <= 0) return getBarLeft();
        return getBarLeft() + (getBarRight() - getBarLeft()) * index / segments;
    }

    private int xToIndex(float x) {
        float width = getBarRight() - getBarLeft();
        if (width <= 0) return 0;
        int segments = getTickCount() - 1;
        return clampIndex(Math.round((x - getBarLeft()) / width * segments));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + mTextSize + dp(8)
                + 2 * mThumbRadius + dp(8));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getBarY();
        float left = getBarLeft();
        float right = getBarRight();
        float leftX = indexToX(mLeftIndex);
        float rightX = indexToX(mRightIndex);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mBarWeight);
        mPaint.setColor(mBarColor);
        canvas.drawLine(left, y, right, y, mPaint);

        if (mDrawTicks) {
            mPaint.setStyle(Paint.Style.FILL);
            int count = getTickCount();
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(indexToX(i), y, mBarWeight, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
        }

        mPaint.setColor(isEnabled() ? mConnectingLineColor : mBarColor);
        if (mReversed) {
            canvas.drawLine(left, y, leftX, y, mPaint);
            canvas.drawLine(rightX, y, right, y, mPaint);
        } else {
            canvas.drawLine(leftX, y, rightX, y, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isEnabled() ? mSelectorColor : mBarColor);
        canvas.drawCircle(leftX, y, mThumbRadius, mPaint);
        canvas.drawCircle(rightX, y, mThumbRadius, mPaint);

        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.DKGRAY);
        float textY = y - mThumbRadius - dp(6);
        if (!mTemporaryPins || mDraggedThumb == LEFT_THUMB) {
            canvas.drawText(getPinLabel(mLeftIndex), leftX, textY, mPaint);
        }
        if (!mTemporaryPins || mDraggedThumb == RIGHT_THUMB) {
            canvas.drawText(getPinLabel(mRightIndex), rightX, textY, mPaint);
        }
    }

    // ----- touch -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - indexToX(mLeftIndex));
                float toRight = Math.abs(x - indexToX(mRightIndex));
                if (toLeft < toRight || (toLeft == toRight && x < indexToX(mLeftIndex))) {
                    mDraggedThumb = LEFT_THUMB;
                } else {
                    mDraggedThumb = RIGHT_THUMB;
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                moveDraggedThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDraggedThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveDraggedThumb(x);
                mDraggedThumb = NO_THUMB;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveDraggedThumb(float x) {
        int index = xToIndex(x);
        if (mDraggedThumb == LEFT_THUMB) {
            index = Math.min(index, mRightIndex);
            if (index == mLeftIndex) return;
            mLeftIndex = index;
        } else if (mDraggedThumb == RIGHT_THUMB) {
            index = Math.max(index, mLeftIndex);
            if (index == mRightIndex) return;
            mRightIndex = index;
        } else {
            return;
        }
        invalidate();
        notifyListener();
    }
}
