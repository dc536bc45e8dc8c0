/*
 * Shows one of three localized status messages over a video area, or hides itself, and passes
 * touches to an optional callback. The message strings are held in static fields, so the first
 * instance created outside the layout editor loads them and every later instance reuses them.
 * Measurement takes the width offered by the parent, or 720 px when unconstrained, and a 16:9
 * height capped by the height available. Every touch is consumed, whether or not a callback is
 * set.
 */
package com.bradetro.shared.four_channels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetro.R;

/**
 * TextView overlay whose text and visibility are driven only by setStatus, with touches forwarded
 * to an RtmpStatusTextCallback_fh.
 */
public class RtmpStatusTextView_fh extends androidx.appcompat.widget.AppCompatTextView {
	private static String TAG = RtmpStatusTextView_fh.class.getSimpleName();
	private RtmpStatusTextCallback_fh mRtmpStatusTextCallback;
	private static final int DEFAULT_PIXEL_WIDTH = 720;
	private static final int DEFAULT_PIXEL_HEIGHT = 405;

	// attribute
	private int mOriginalWidth;
	private int mOriginalHeight;
	public static final int STATUS_DONT_SHOW = 1;
	public static final int STATUS_OFFLINE = 2;
	public static final int STATUS_DISCONNECT = 3;
	public static final int STATUS_SLEEP = 4;

	// Text will show on status text view.
	private static String mStatusOffline;
	private static String mStatusDisconnect;
	private static String mStatusSleep;

	public RtmpStatusTextView_fh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RtmpStatusTextView_fh(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RtmpStatusTextView_fh(Context context) {
		super(context);
		init();
	}

	/**
	 * In the layout editor this returns before touching resources, so the static strings stay null
	 * there; elsewhere each string is loaded only while its field is still null.
	 */
	public void init() {
		if (isInEditMode())
			return;

		// Because these fields are static, the strings keep the values from the first load for as
		// long as the class stays loaded, even if later instances see different resources.
		if (mStatusOffline == null)
			mStatusOffline = getResources().getString(R.string.PhoneMyspotcam_Item_Offline_Text);
		if (mStatusDisconnect == null)
			mStatusDisconnect = getResources().getString(R.string.PhoneMyspotcam_Item_Disconnect_Text);
		if (mStatusSleep == null)
			mStatusSleep = getResources().getString(R.string.PhoneMyspotcam_Item_Sleep_Text);
	}

	public void setRtmpStatusTextCallback(RtmpStatusTextCallback_fh rtmpStatusTextCallback) {
		mRtmpStatusTextCallback = rtmpStatusTextCallback;
	}

	public void removeRtmpStatusTextCallback() {
		mRtmpStatusTextCallback = null;
	}

	/**
	 * Shows the status text such as "Camera disconnect" for the given status
	 * type (one of the STATUS_ constants above), or hides the view for
	 * STATUS_DONT_SHOW and unknown types.
	 */
	public void setStatus(int statusType) {
		// Text is cleared as well as hidden for STATUS_DONT_SHOW and unknown values, so a later
		// show never reveals stale text.
		switch (statusType) {
			case STATUS_DONT_SHOW:
				setText(null);
				setVisibility(View.GONE);
				break;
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
			default:
				setText(null);
				setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// An EXACTLY or AT_MOST spec of 1080 gives 1080, while an UNSPECIFIED spec falls back to
		// 720; for the height, UNSPECIFIED falls back to 405.
		int width = measureDimension(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
		int height = measureDimension(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);
		mOriginalWidth = width;
		// Keep a 16:9 ratio, limited by the available height.
		mOriginalHeight = width * 9 / 16;
		// With a width of 1080 the ratio gives 1080 * 9 / 16 = 607, but if the spec allows only
		// 500 the height becomes 500; integer division rounds down.
		if (mOriginalHeight > height)
			mOriginalHeight = height;
		setMeasuredDimension(width, mOriginalHeight);
	}

	/**
	 * Uses the parent's size for both EXACTLY and AT_MOST, so an AT_MOST limit is filled
	 * completely rather than treated as an upper bound.
	 */
	protected int measureDimension(int defaultSize, int measureSpec) {
		int result = defaultSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRtmpStatusTextCallback != null)
			mRtmpStatusTextCallback.onTouchEvent();
		// Returning true claims the whole gesture, so views underneath never receive it even when
		// no callback is registered.
		return true;
	}

	public interface RtmpStatusTextCallback_fh {
		void onTouchEvent();
	}
}
