/*
 * Combines an RTMP surface view, a status text overlay and a zoomable PhotoView, all inflated from
 * one layout, into one player tile. Most public methods forward directly to the surface view or
 * the status view, and release removes their callbacks and destroys the surface handler created by
 * initial. setBitmap pushes still frames into the PhotoView and keeps the user's zoom and pan
 * unless resetMatrix is set. Click handling is taken over: the stored listener is called on touch
 * and key releases, and the events are then dispatched normally so child gestures still work.
 */
package com.bradetro.shared.four_channels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class RtmpView_fh extends RelativeLayout {
	private static String TAG = RtmpView_fh.class.getSimpleName();
	private static final int DEFAULT_PIXEL_WIDTH = 720;
	private static final int DEFAULT_PIXEL_HEIGHT = 405;

	// Application data
	private MyBradeTroGlobalVariable gData;

	// Views.
	private RtmpSurfaceView_fh mRtmpSurfaceView;
	private RtmpStatusTextView_fh mRtmpStatusTextView;
	private PhotoView imageView;

	// Callbacks.
	private RtmpViewCallback_fh mRtmpViewCallback_fh;

	// attribute
	private int mOriginalWidth;
	private int mOriginalHeight;
	private View.OnClickListener listener;

	/**
	 * While false, onMeasure recomputes the size from the parent's specs; once true, it keeps
	 * reusing the last stored width and height.
	 */
	private boolean mIsSurfacedCreated = false;
	/**
	 * When true, setBitmap swaps the image without restoring the previous supplementary matrix, so
	 * PhotoView's zoom state is not carried over.
	 */
	private boolean resetMatrix = false;
	/**
	 * Reused buffer for copying the PhotoView's zoom/pan matrix, so no matrix is allocated per
	 * frame.
	 */
	private Matrix matrix = new Matrix();

	public RtmpView_fh(Context context) {
		super(context);
		// Fails with ClassCastException unless the application object is a
		// MyBradeTroGlobalVariable.
		gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
		init();
	}

	public RtmpView_fh(Context context, AttributeSet attrs) {
		super(context, attrs);
		gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
		init();
	}

	public RtmpView_fh(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
		init();
	}

	private void init() {
		// Inflation happens before the edit-mode check so the layout editor still renders the
		// children; the lookups below need the inflated children.
		inflate(getContext(), R.layout.widget_four_channels_integrated, this);
		if (isInEditMode())
			return;

		mRtmpSurfaceView = findViewById(R.id.surfaceview_rtmp_fh);
		mRtmpStatusTextView = findViewById(R.id.view_status_fh);
		imageView = findViewById(R.id.imageview_fh);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Taps on the image are reported through mRtmpViewCallback_fh; the tap handlers return
		// false after calling it.
		imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mRtmpViewCallback_fh != null)
					mRtmpViewCallback_fh.onSingleTapEvent();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mRtmpViewCallback_fh != null)
					mRtmpViewCallback_fh.onDoubleTapEvent();
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});
	}

	/**
	 * Passing false hides only the surface and leaves the image view's visibility unchanged.
	 */
	public void setDewarpViewVisible(boolean shouldVisible) {
		if (shouldVisible == true) {
			mRtmpSurfaceView.setVisibility(VISIBLE);
			imageView.setVisibility(GONE);
		} else {
			mRtmpSurfaceView.setVisibility(GONE);
		}
	}

	public void setBitmap(Bitmap biBitmap) {
		if (!imageView.isShown()) {
			imageView.setVisibility(VISIBLE);
		}
		if (!resetMatrix) {
			// Keep the current zoom/pan while swapping the frame.
			imageView.getSuppMatrix(matrix);
			// Only frames of exactly 736x576 or 736x480 are cropped to 720x480; a 736x576 frame
			// loses 16 columns on the right and 96 rows at the bottom, and any other size is shown
			// as given.
			if (biBitmap.getWidth() == 736 && biBitmap.getHeight() == 576) {
				imageView.setImageBitmap(resizeImg(biBitmap));
			} else if (biBitmap.getWidth() == 736 && biBitmap.getHeight() == 480) {
				imageView.setImageBitmap(resizeImg(biBitmap));
			} else {
				imageView.setImageBitmap(biBitmap);
			}
			imageView.setSuppMatrix(matrix);
		} else {
			if (biBitmap.getWidth() == 736 && biBitmap.getHeight() == 576) {
				imageView.setImageBitmap(resizeImg(biBitmap));
			} else if (biBitmap.getWidth() == 736 && biBitmap.getHeight() == 480) {
				imageView.setImageBitmap(resizeImg(biBitmap));
			} else {
				imageView.setImageBitmap(biBitmap);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an EXACTLY width spec of 1080 and an UNSPECIFIED height spec, the stored size
		// becomes 1080x405.
		if (!mIsSurfacedCreated) {
			int width = measureDimension(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
			int height = measureDimension(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);
			mOriginalWidth = width;
			mOriginalHeight = height;
		}
		// Children are measured against EXACTLY specs, so they are forced to the stored size
		// whatever the parent offered.
		int widthSpec = MeasureSpec.makeMeasureSpec(mOriginalWidth, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(mOriginalHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);

	}

	protected int measureDimension(int defaultSize, int measureSpec) {
		int result = defaultSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		}

		return result;
	}

	/**
	 * Creates the surface view's handler; release destroys it, so the two are expected to be
	 * called as a pair.
	 */
	public void initial() {
		mRtmpSurfaceView.HandlerCreate();
	}

	/**
	 * Both child callbacks are removed before the handler is destroyed.
	 */
	public void release() {
		mRtmpSurfaceView.removeRtmpSurfaceViewCallback();
		mRtmpStatusTextView.removeRtmpStatusTextCallback();
		mRtmpSurfaceView.HandlerDestroy();
	}

	public void disattach() {
		mRtmpSurfaceView.disattach();
	}

	public void attach() {
		mRtmpSurfaceView.attach();
	}

	/**
	 * Callbacks
	 */
	public void setRtmpSurfaceViewCallback(RtmpSurfaceView_fh.RtmpSurfaceViewCallback_fh rtmpSurfaceViewCallback) {
		mRtmpSurfaceView.setRtmpSurfaceViewCallback(rtmpSurfaceViewCallback);
	}

	public void setRtmpStatusTextViewCallback(RtmpStatusTextView_fh.RtmpStatusTextCallback_fh rtmpStatusTextViewCallback) {
		mRtmpStatusTextView.setRtmpStatusTextCallback(rtmpStatusTextViewCallback);
	}

	/**
	 * Methods
	 */
	public void setBradeTroType(MyBradeTroGlobalVariable.BRADETRO_TYPE te) {
		mRtmpSurfaceView.setBradeTroType(te);
	}

	public void setStatus(int status) {
		mRtmpStatusTextView.setStatus(status);
	}

	public void enableRtmpSurfaceViewScaleGesture(boolean enable) {
		mRtmpSurfaceView.enableRtmpSurfaceViewScaleGesture(enable);
	}

	public String getRtmpTime(int option) {
		return mRtmpSurfaceView.getTime(option);
	}

	public boolean getRtmpIsConnected() {
		return mRtmpSurfaceView.isConnected();
	}

	public boolean getRtmpIsGotPicture() {
		return mRtmpSurfaceView.isGotPicture();
	}

	public boolean getIsRtmpStopping() {
		return mRtmpSurfaceView.isStoping();
	}

	public void setInDevice(boolean isInDevice) {
		mRtmpSurfaceView.setInDevice(isInDevice);
	}

	public void setP2PMode(boolean isP2PMode) {
		mRtmpSurfaceView.setP2PMode(isP2PMode);
	}

	public void setPlaybackP2PMode(boolean isP2PMode) {
		mRtmpSurfaceView.setPlaybackP2PMode(isP2PMode);
	}

	public void setSoloPlaybackPath(String PlaybackPath, long startTime, boolean isLivePlayBack) {
		mRtmpSurfaceView.setSoloPlaybackPath(PlaybackPath, startTime, isLivePlayBack);
	}

	public void startFourChannel(String path) {
		mRtmpSurfaceView.setUrlPath(path);
	}

	public void setChannel(int channel) {
		mRtmpSurfaceView.setChannel(channel);

	}

	public void setmIsLivePlayBack(boolean isLivePlay, int channel) {
		mRtmpSurfaceView.setmIsLivePlayBack(isLivePlay, channel);

	}

	public void setPlaybackPath(String fileName, long timestamp, long seektime) {
		mRtmpSurfaceView.setPlaybackPath(fileName, timestamp, seektime);

	}

	public void setP2PChannel(int channelIndex) {
		mRtmpSurfaceView.setP2PChannel(channelIndex);
	}

	public void stopRtmp() {
		mRtmpSurfaceView.stop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every ACTION_UP fires the click, including the end of a drag or pinch on the image;
		// super is still called so PhotoView gestures keep working.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null)
				listener.onClick(this);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 处理物理按键触发的点击事件
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (listener != null)
					listener.onClick(this);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is kept here and not passed to super, so View's own click handling never
		// runs it; only the two dispatch overrides call it.
		listener = l;
	}

	public void setDewarpMode(int dewarpMode) {
		mRtmpSurfaceView.setDewarpMode(dewarpMode);
	}

	public void setSub(int sub) {
		mRtmpSurfaceView.setSub(sub);
	}

	public void setP2PAddMode(int p2PAddMode) {
		mRtmpSurfaceView.setP2PAddMode(p2PAddMode);
	}

	public RtmpSurfaceView_fh getmRtmpSurfaceView() {
		return mRtmpSurfaceView;
	}

	public void setRtmpViewCallback(RtmpViewCallback_fh rtmpViewCallback_fh) {
		mRtmpViewCallback_fh = rtmpViewCallback_fh;
	}

	/**
	 * Clears the tap callback set by setRtmpViewCallback; the surface view's callback is removed
	 * only by release.
	 */
	public void removeRtmpSurfaceViewCallback() {
		mRtmpViewCallback_fh = null;
	}

	public interface RtmpViewCallback_fh {
		public void onSingleTapEvent();

		public void onDoubleTapEvent();
	}

	// Crops the frame to its top-left 720x480 area.
	private Bitmap resizeImg(Bitmap bitmap) {
		// With a null matrix and filtering off, this takes a plain sub-region; the source must be
		// at least 720x480, which the 736-wide frames passed by setBitmap are.
		return Bitmap.createBitmap(bitmap, 0, 0, 720, 480, null, false);
	}

}
