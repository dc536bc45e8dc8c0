// Stand-in for the unserved xujiaji happybubble library: only the members this app calls.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog that shows its content next to a clicked view: on the first side given to setPosition
 * (above, below, left or right of the view), moved by the y offset. With setThroughEvent touches
 * outside it reach the views underneath.
 */
public class BubbleDialog extends Dialog {

    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final FrameLayout mContainer;
    private View mClickedView;
    private Position[] mPositions = new Position[] {Position.TOP};
    private int mOffsetY;
    private boolean mThroughEvent;
    private boolean mCancelableThrough = true;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer = new FrameLayout(context);
        setContentView(mContainer);
    }

    public void addContentView(View view) {
        mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public BubbleDialog setTransParentBackground() {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    /** The sides to try, in order; this stand-in uses the first. */
    public BubbleDialog setPosition(Position... positions) {
        if (positions != null && positions.length > 0) {
            mPositions = positions;
        }
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        mClickedView = view;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    /**
     * throughEvent: touches outside the dialog go to the window below. cancelable: such a touch
     * also closes the dialog.
     */
    public BubbleDialog setThroughEvent(boolean throughEvent, boolean cancelable) {
        mThroughEvent = throughEvent;
        mCancelableThrough = cancelable;
        return this;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            if (mThroughEvent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                setCanceledOnTouchOutside(mCancelableThrough);
            }
            if (mClickedView != null) {
                placeNextToClickedView(window);
            }
        }
        super.show();
    }

    private void placeNextToClickedView(Window window) {
        mContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = mContainer.getMeasuredWidth();
        int h = mContainer.getMeasuredHeight();
        int[] loc = new int[2];
        mClickedView.getLocationOnScreen(loc);
        int x = loc[0] + (mClickedView.getWidth() - w) / 2;
        int y = loc[1] + (mClickedView.getHeight() - h) / 2;
        switch (mPositions[0]) {
            case TOP:
                y = loc[1] - h;
                break;
            case BOTTOM:
                y = loc[1] + mClickedView.getHeight();
                break;
            case LEFT:
                x = loc[0] - w;
                break;
            case RIGHT:
                x = loc[0] + mClickedView.getWidth();
                break;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = Math.max(0, x);
        lp.y = Math.max(0, y + mOffsetY);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
