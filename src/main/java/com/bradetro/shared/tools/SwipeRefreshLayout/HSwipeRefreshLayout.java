/*
 * onInterceptTouchEvent records where each gesture starts and sorts its first move past the touch
 * slop. Once a drag is sorted as horizontal, every later move of that gesture is declined until
 * the finger lifts. Other events go on to SwipeRefreshLayout's own interception.
 */
package com.bradetro.shared.tools.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout for pages that hold a horizontal pager: a drag that moves more
 * sideways than down is left to the child (the pager), and only a mainly downward drag refreshes.
 */
public class HSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontalDrag;

    public HSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public HSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels a finger may drift before a move is sorted at all.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The choice holds for the rest of the gesture, even if the finger later moves
                // mostly down.
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 16 px, dx 30 and dy 10 marks the drag horizontal. dx 10 and dy 40
                // falls through to the refresh logic, and so does dx 12 with dy 5, since 12 is
                // inside the slop.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared here as well as on ACTION_DOWN, so no gesture inherits the previous
                // one's choice.
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
