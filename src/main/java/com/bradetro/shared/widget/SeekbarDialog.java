/*
 * Shows a bubble dialog with a transparent background, placed at Position.TOP, holding a seek bar
 * from 0 to 5 that starts at currentPos. The chosen value is reported once the finger lifts, and
 * taps on the content report onClick, both to the listener from setClickListener.
 */
package com.bradetro.shared.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bradetro.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.xujiaji.happybubble.BubbleDialog;

public class SeekbarDialog extends BubbleDialog {

    public interface OnClickCustomButtonListener {
        void onSeekBarChange(IndicatorSeekBar seekBar);
        void onClick();
    }

    private ViewHolder mViewHolder;
    private OnClickCustomButtonListener mListener;

    public SeekbarDialog(Context context, int currentPos) {
        super(context);
        setTransParentBackground();
        setPosition(Position.TOP);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_seekbar, null);
        mViewHolder = new SeekbarDialog.ViewHolder(contentView);
        addContentView(contentView);
        // Range is 0 to 5, set before the starting progress is applied.
        mViewHolder.seekbar.setMax(5f);
        mViewHolder.seekbar.setProgress(currentPos);
        mViewHolder.seekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            // Reports only when the finger lifts, not on each step of a drag; onSeeking and
            // onStartTrackingTouch do nothing.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // mListener is not checked for null here or in onClick below, so setClickListener
                // must be called before the dialog can be touched.
                mListener.onSeekBarChange(seekBar);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick();
            }
        });
    }

    /**
     * 保存控件 ViewHolder
     */
    private static class ViewHolder{
        IndicatorSeekBar seekbar;
        public ViewHolder(View view) {
            seekbar =  view.findViewById(R.id.dialog_seekbar);
        }
    }

    /**
     * Replaces any earlier listener; both callbacks go to the same object.
     */
    public void setClickListener(SeekbarDialog.OnClickCustomButtonListener listener) {
        this.mListener = listener;
    }
}
