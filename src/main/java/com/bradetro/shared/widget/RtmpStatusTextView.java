/*
 * Displays a status text over a video area, sized to the width the parent offers with a 16:9
 * height. setStatus picks one of three cached strings and shows the view. For STATUS_DONT_SHOW and
 * any unknown code it clears the text and hides the view. While the view is visible, every touch
 * is consumed and forwarded to an optional callback, so views underneath do not receive it.
 */
package com.bradetro.shared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetro.R;
import com.bradetro.shared.DBLog;

public class RtmpStatusTextView extends androidx.appcompat.widget.AppCompatTextView{

    /**
     * Fallback sizes used only when a measure spec is UNSPECIFIED.
     */
    private static final int DEFAULT_PIXEL_WIDTH = 720;     //default texview width 720
    private static final int DEFAULT_PIXEL_HEIGHT = 405;    //default texview height 405

    /**
     * Size from the last measure pass, kept only for reference.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;

    /**
     * Static, so the strings are loaded once from the first instance's resources and shared by all
     * instances. Later instances never reload them.
     */
    private static String mStatusOffline, mStatusDisconnect, mStatusSleep;
    /**
     * The codes start at 1; 0 falls into the default branch and hides the view.
     */
    public static final int STATUS_DONT_SHOW = 1;
    public static final int STATUS_OFFLINE = 2;
    public static final int STATUS_DISCONNECT = 3;
    public static final int STATUS_SLEEP = 4;

    public RtmpStatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RtmpStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RtmpStatusTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Calling this again has no further effect once the strings are loaded.
     */
    public void init() {

        if (!isInEditMode()) {
            DBLog.d("RtmpStatusTextView", "[init] Start");

            if (mStatusOffline == null) {
                mStatusOffline = getResources().getString(R.string.PhoneMyspotcam_Item_Offline_Text);
            }

            if (mStatusDisconnect == null) {
                mStatusDisconnect = getResources().getString(R.string.PhoneMyspotcam_Item_Disconnect_Text);
            }

            if (mStatusSleep == null) {
                mStatusSleep = getResources().getString(R.string.PhoneMyspotcam_Item_Sleep_Text);
            }
        }
    }

    /**
     * Optional touch listener. Removing it makes touches still consumed but ignored.
     */
    private RtmpStatusTextCallback mRtmpStatusTextCallback;

    public void setRtmpStatusTextCallback(RtmpStatusTextCallback callback) {
        mRtmpStatusTextCallback = callback;
    }

    public void removeRtmpStatusTextCallback() {
        mRtmpStatusTextCallback = null;
    }

    /**
     * For example, setStatus(0) or setStatus(STATUS_DONT_SHOW) clears the text and sets the view
     * GONE.
     */
    public void setStatus(int status) {
        switch (status) {
            case STATUS_OFFLINE:
                setText(mStatusOffline);
                setVisibility(View.VISIBLE);
                break;
            case STATUS_DISCONNECT:
                setText(mStatusDisconnect);
                setVisibility(View.VISIBLE);
                break;
            case STATUS_SLEEP:
                setText(mStatusSleep);
                setVisibility(View.VISIBLE);
                break;
            case STATUS_DONT_SHOW:
            default:
                setText(null);
                setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //size from the parent's specs, falling back to the defaults
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);

        // For example, a width of 1080 with EXACTLY and a height of 500 with AT_MOST gives
        // 1080*9/16 = 607, clamped to 500, so the view measures 1080x500. When both specs are
        // UNSPECIFIED, it measures 720x405.
        int chosenWidth = measureDimension(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
        int chosenHeight = measureDimension(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);

        mOriginalWidth = chosenWidth;
        //force 16:9 ratio
        mOriginalHeight = chosenWidth * 9 / 16;
        if (mOriginalHeight > chosenHeight) {
            mOriginalHeight = chosenHeight;
        }

        setMeasuredDimension(mOriginalWidth, mOriginalHeight);
    }

    /**
     * EXACTLY and AT_MOST both return the spec size, so an AT_MOST parent gives the view all of
     * the offered space. Otherwise the default size is used.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result = 0;

        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST){
            // We were told how big to be
            result = specSize;
        } else {
            // No constraint given, use the default size
            result = defaultSize;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mRtmpStatusTextCallback != null) {
            mRtmpStatusTextCallback.onTouchEvent();
        }
        return true;
    }

    /**
     * No event data is passed; the callback learns only that a touch event occurred.
     */
    public interface RtmpStatusTextCallback {
        void onTouchEvent();
    }
}
