// Stand-in for the unserved zhpan IndicatorView library: only the members this app calls.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * A row of page marks for a ViewPager or ViewPager2: one rounded mark per page, the current page's
 * mark wider and in the checked colour. It takes the page count and current page from the pager it
 * is set up with; notifyDataChanged re-reads the count.
 */
public class IndicatorView extends View {

    private ViewPager mViewPager;
    private ViewPager2 mViewPager2;
    private int mPageCount;
    private int mCurrentPage;

    private int mNormalColor = Color.LTGRAY;
    private int mCheckedColor = Color.DKGRAY;
    private float mNormalWidth = 20f;
    private float mCheckedWidth = 20f;
    private float mSliderHeight = 20f;
    private float mSliderGap = -1f;
    private int mIndicatorStyle;
    private int mSlideMode;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        mNormalColor = normalColor;
        mCheckedColor = checkedColor;
    }

    public void setSliderWidth(float normalWidth, float checkedWidth) {
        mNormalWidth = normalWidth;
        mCheckedWidth = checkedWidth;
    }

    public void setSliderHeight(float sliderHeight) {
        mSliderHeight = sliderHeight;
    }

    /** Space between marks; by default it equals the normal mark width. */
    public void setSliderGap(float sliderGap) {
        mSliderGap = sliderGap;
    }

    /** Kept as set; every style is drawn as rounded marks here. */
    public void setIndicatorStyle(int indicatorStyle) {
        mIndicatorStyle = indicatorStyle;
    }

    /** Kept as set; the checked mark always moves straight to the new page here. */
    public void setSlideMode(int slideMode) {
        mSlideMode = slideMode;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager2 = null;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }
        });
        notifyDataChanged();
    }

    public void setupWithViewPager(ViewPager2 viewPager2) {
        mViewPager2 = viewPager2;
        mViewPager = null;
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }
        });
        notifyDataChanged();
    }

    /** Re-reads the page count and current page from the pager and redraws. */
    public void notifyDataChanged() {
        if (mViewPager != null) {
            mPageCount = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
            mCurrentPage = mViewPager.getCurrentItem();
        } else if (mViewPager2 != null) {
            mPageCount = mViewPager2.getAdapter() == null ? 0 : mViewPager2.getAdapter().getItemCount();
            mCurrentPage = mViewPager2.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private void setCurrentPage(int position) {
        mCurrentPage = position;
        invalidate();
    }

    private float gap() {
        return mSliderGap < 0 ? mNormalWidth : mSliderGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = mPageCount <= 0 ? 0
                : (int) Math.ceil((mPageCount - 1) * (mNormalWidth + gap()) + mCheckedWidth);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(mSliderHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mPageCount <= 0 ? 0 : (mPageCount - 1) * (mNormalWidth + gap()) + mCheckedWidth;
        float x = (getWidth() - total) / 2f;
        float top = (getHeight() - mSliderHeight) / 2f;
        float radius = mSliderHeight / 2f;
        for (int i = 0; i < mPageCount; i++) {
            boolean checked = i == mCurrentPage;
            float w = checked ? mCheckedWidth : mNormalWidth;
            mPaint.setColor(checked ? mCheckedColor : mNormalColor);
            mRect.set(x, top, x + w, top + mSliderHeight);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            x += w + gap();
        }
    }
}
