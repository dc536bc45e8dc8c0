package com.bradetro.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The four-channel pager. With paging turned off, swipes neither move nor are taken by it, and
 * pages change only through setCurrentItem.
 */
public class FHViewPager extends ViewPager {

    private boolean mPagingEnabled = true;

    public FHViewPager(Context context) {
        super(context);
    }

    public FHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
