package com.bradetro.shared.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradetro.R;
import com.xujiaji.happybubble.BubbleDialog;

/**
 * Bubble popup beside an info button that shows one line of help text. A tap on the text calls
 * the click listener (the callers dismiss the dialog there).
 */
public class InfoDialog extends BubbleDialog {

    public interface OnClickCustomButtonListener {
        void onClick();
    }

    private TextView mText1;
    private OnClickCustomButtonListener mListener;
    private View mClickedView;
    private int mOffsetX;
    private boolean mCalBar;

    public InfoDialog(Context context) {
        super(context);
        setTransParentBackground();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        mText1 = contentView.findViewById(R.id.dialog_info_text1);
        addContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public void setText1(String text) {
        mText1.setText(text);
    }

    public void setClickListener(InfoDialog.OnClickCustomButtonListener listener) {
        this.mListener = listener;
    }

    /** Moves the bubble this many pixels right of where it would sit beside the clicked view. */
    public InfoDialog setOffsetX(int offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    @Override
    public InfoDialog setClickedView(View view) {
        super.setClickedView(view);
        mClickedView = view;
        return this;
    }

    /** calBar true: the clicked view's screen position is taken less the status bar height. */
    public InfoDialog calBar(boolean calBar) {
        mCalBar = calBar;
        return this;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null || (mOffsetX == 0 && !mCalBar)) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x += mOffsetX;
        if (mCalBar && mClickedView != null) {
            Rect frame = new Rect();
            mClickedView.getWindowVisibleDisplayFrame(frame);
            lp.y = Math.max(0, lp.y - frame.top);
        }
        window.setAttributes(lp);
    }
}
