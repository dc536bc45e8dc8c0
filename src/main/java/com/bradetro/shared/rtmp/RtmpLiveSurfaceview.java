/*
 * Shows a video stream decoded by the native RtmpLiveNative layer and turns touch gestures into
 * zoom, pan and PTZ commands. Setters store the URL and stream parameters in fields, then post a
 * message to a background HandlerThread built by HandlerCreate; the handler waits for any native
 * stop to finish and then opens the stream with whatever the fields hold at that moment.
 * initial_ring2 builds a second thread that does the same for the Ring2 stream. onMeasure fits the
 * view to 16:9 and multiplies it by the zoom factor kept in the application object, which also
 * stores the view position that layout passes restore. A pinch zooms between 1x and 2x, a scroll
 * pans while zoomed, and an unzoomed drag is turned into a PTZ direction and distance when the
 * finger lifts.
 */
package com.bradetro.shared.rtmp;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class RtmpLiveSurfaceview extends SurfaceView {
	private static String TAG = RtmpLiveSurfaceview.class.getSimpleName();
	private final static int DEFAULT_PIXEL_WIDTH = 1280;
	private final static int DEFAULT_PIXEL_HEIGHT = 720;

	SurfaceHolder mholder;

	String mRtmpUrlPath;
	/**
	 * Passed to every native open call, so it must be set before a stream is started.
	 */
	MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType = MyBradeTroGlobalVariable.BRADETRO_TYPE.NONE;
	private boolean mIsDeviceMode = false;
	private boolean mIsP2pMode = false;
	private int mIsP2PAddMode = 0;
	private int mOriginalWidth, mOriginalHeight;

	private HandlerThread mHandlerThread = null;
	private Handler mHandler = null;
	private int initialisation = 0;

	private RtmpSurfaceViewCallback mRtmpCallback;

	private boolean mIsFullSize;

	private MyBradeTroGlobalVariable gData;

	/**
	 * Start second for solo playback, read by the handler thread when it processes
	 * MSG_SET_SOLO_PLAYBACK.
	 */
	long mSecond;

	/**
	 * The fraction of the view width covered by a drag is multiplied by this value: a drag across
	 * the full width gives a PTZ distance of 1 + 90 = 91, and a full-height drag gives 1 + 22.5,
	 * truncated to 23.
	 */
	private static final float EVA_ANGLE_HORIZONTAL_STEP = 90;
	private static final float EVA_ANGLE_VERTICAL_STEP = 22.5f;
	private int mVideoWidth, mVideoHeight;
	private float mEvaOffsetX, mEvaOffsetY;
	private float mChangeY;

	// P2P
	int mP2PChannel = 1;
	int mDewarpMode = 0;
	long mPlaybackStartSec;
	long mPlaybackEndSec;
	boolean mIsNeedSearch;
	boolean mIsPlaybackP2pMode = false;

	private static final int MSG_SET_URL_PATH = 1;
	private static final int MSG_RTMP_RECORD = 3;
	private static final int MSG_SET_SOLO_PLAYBACK = 4;
	private static final int MSG_SET_URL_PLAYBACK = 5;
	private static final int MSG_SET_30S_PLAYBACK = 6;

	// Ring2 P2P stream
	private static final int MSG_SET_RING2_RTMP_STREAM = -2;
	private boolean mIsLivePlayBack = false;

	public RtmpLiveSurfaceview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			// The application object must be a MyBradeTroGlobalVariable, or this cast throws. The
			// shared zoom factor is reset to 1, so a new view always starts unzoomed.
			gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
			gData.setScaler(1);
			mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
			mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
			mIsGestureEnable = true;
		}
		this.init();
	}

	public RtmpLiveSurfaceview(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
			gData.setScaler(1);
			mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
			mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
			mIsGestureEnable = true;
		}
		this.init();
	}

	public RtmpLiveSurfaceview(Context context) {
		super(context);
		if (!this.isInEditMode()) {
			gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
			gData.setScaler(1);
			mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
			mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
			mIsGestureEnable = true;
		}
		this.init();
	}

	public void setRtmpSurfaceViewCallback(RtmpSurfaceViewCallback cb) {
		mRtmpCallback = cb;
	}

	public void removeRtmpSurfaceViewCallback() {
		mRtmpCallback = null;
	}

	public void setmIsLivePlayBack(boolean isLivePlayBack) {
		RtmpLiveNative.setmIsLivePlayBack(isLivePlayBack);
	}

	/**
	 * Must run before setUrlPath, setPlaybackPath, setSoloPlaybackPath or startRtmp; while
	 * mHandler is null those calls store their fields but post nothing. Calling it again discards
	 * pending messages and the old thread, so only one RTMP thread exists at a time.
	 */
	public void HandlerCreate() {
		if (mHandler != null && mHandlerThread != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandlerThread.quit();
			mHandlerThread.interrupt();

			mHandlerThread = null;
			mHandler = null;
		}
		mHandlerThread = new HandlerThread("RTMPThread");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_SET_URL_PATH:
						// Spins without sleeping until the native layer reports that its stop is
						// complete, so a new open never overlaps a close. It blocks only the RTMP
						// thread.
						while (RtmpLiveNative.isRtmpStoping()) {
						}
						// The fields are read when the message is handled, not when it was posted,
						// so the most recent setter values win.
						RtmpLiveNative.rtmpLiveNativeOpen(mRtmpUrlPath, mBradeTroType, mIsDeviceMode, mIsP2pMode, mP2PChannel, mDewarpMode, mIsP2PAddMode, mChannelId);
						break;
					case MSG_SET_SOLO_PLAYBACK:
						while (RtmpLiveNative.isRtmpStoping()) {
						}
						RtmpLiveNative.soloPlayback(mRtmpUrlPath, mBradeTroType, mSecond, mIsNeedSearch, mChannelId);
						break;
					case MSG_SET_URL_PLAYBACK: {
						while (RtmpLiveNative.isRtmpStoping()) {
						}
						// setPlaybackP2PMode chooses between a P2P playback open and an RTMP
						// playback open that uses the device-mode flag.
						if (mIsPlaybackP2pMode) {
							RtmpLiveNative.p2pPlaybackOpen(mRtmpUrlPath, mBradeTroType, mPlaybackStartSec, mPlaybackEndSec, mP2PChannel, mDewarpMode, mChannelId);
						} else {
							RtmpLiveNative.rtmpPlaybackOpen(mRtmpUrlPath, mBradeTroType, mIsDeviceMode, mPlaybackStartSec, mPlaybackEndSec, mDewarpMode, mChannelId);
						}
						break;
					}
				}
			}
		};
	}

	/**
	 * Closes the native stream only if a handler exists; stop() closes it unconditionally.
	 */
	public void HandlerDestroy() {
		if (mHandler != null) {

			mHandler.removeCallbacksAndMessages(null);
			mHandlerThread.quit();
			mHandlerThread.interrupt();

			mHandlerThread = null;
			mHandler = null;

			RtmpLiveNative.rtmpLiveNativeClose();
		}
	}

	public void setIsFullSize(boolean isFullSize) {
		mIsFullSize = isFullSize;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The first time the view has a nonzero size, its position is saved to the application
		// object. After that, every size change moves the view back to the saved position, so a
		// pan survives resizing.
		if (initialisation == 0) {
			if ((getWidth() != 0) && (getHeight() != 0)) {
				initialisation = 1;
				try {
					gData.setTagX(getX());
					gData.setTagY(getY());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				setX((float) gData.getTagX());
				setY((float) gData.getTagY());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (initialisation == 0) {
			if ((getWidth() != 0) && (getHeight() != 0)) {
				initialisation = 1;
				try {
					gData.setTagX(getX());
					gData.setTagY(getY());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				setX((float) gData.getTagX());
				setY((float) gData.getTagY());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize gives the size from the spec for AT_MOST or EXACTLY and falls back to
		// 1280x720 otherwise.
		int width = getDefaultSize(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
		int height = getDefaultSize(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);
		int defaultHeight = height;

		// Fit the view into a 16:9 box
		int heightByVideoWidth = height * DEFAULT_PIXEL_WIDTH;
		int widthByVideoHeight = width * DEFAULT_PIXEL_HEIGHT;
		if (heightByVideoWidth > widthByVideoHeight) {
			height = widthByVideoHeight / DEFAULT_PIXEL_WIDTH;
		} else if (heightByVideoWidth < widthByVideoHeight) {
			width = heightByVideoWidth / DEFAULT_PIXEL_HEIGHT;
		}
		mChangeY = (defaultHeight - height) / 2.0f;

		if (!this.isInEditMode()) {
			// The unzoomed size is recorded only while the scale is 1, so it keeps the base size
			// during a zoom.
			if (gData.getScaler() == 1) {
				gData.setSurfaceinitwidth(width);
				gData.setSurfaceinitheight(height);
			}
			double delta = gData.getScaler();

			// The minimum pan position is negative, so the enlarged view can move left or up only
			// until its edge reaches the view's origin. For a width of 1920 at a scale of 1.5, the
			// width becomes 2880 and x is limited to the range -960 to 0.
			mDragPosXMin = width - (int) (width * delta);
			mDragPosYMin = height - (int) (height * delta);
			width = (int) (width * delta);
			height = (int) (height * delta);

			mVideoWidth = width;
			mVideoHeight = height;

			// The first measured position is stored both as the current tag and as the initial
			// tag.
			if (initialisation == 0) {
				if ((getWidth() != 0) && (getHeight() != 0)) {
					initialisation = 1;
					gData.setTagX(getX());
					gData.setTagY(getY());
					gData.setInitagX(getX());
					gData.setInitagY(getY());
				}
			}
		}

		setMeasuredDimension(width, height);
	}

	public void setBradeTroType(MyBradeTroGlobalVariable.BRADETRO_TYPE type) {
		mBradeTroType = type;
	}

	public void setInDevice(boolean isDev) {
		mIsDeviceMode = isDev;
	}

	public void setP2PMode(boolean enable) {
		mIsP2pMode = enable;
	}

	public void init() {
		if (!this.isInEditMode()) {
			mholder = getHolder();
		}
		// Only surfaceCreated does work: it gives the new Surface to the native renderer. The
		// size-change and destroy callbacks are empty.
		if (mholder != null) mholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (!isInEditMode()) {
					RtmpLiveNative.attachNativeSurface(mholder.getSurface());
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	/**
	 * Clears pending open requests of every kind, so only the latest one runs. An open that is
	 * already running on the handler thread is not interrupted.
	 */
	public void setUrlPath(String bridgeUrl) {
		mRtmpUrlPath = bridgeUrl;
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SET_URL_PATH);
			mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
			mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
			mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
			mHandler.sendEmptyMessage(MSG_SET_URL_PATH);
		}
	}

	/**
	 * Start and end seconds are stored in fields for the handler thread; which playback open runs
	 * depends on mIsPlaybackP2pMode.
	 */
	public void setPlaybackPath(String bridgeUrl, long start, long end) {
		mRtmpUrlPath = bridgeUrl;
		mPlaybackStartSec = start;
		mPlaybackEndSec = end;
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SET_URL_PATH);
			mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
			mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
			mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
			mHandler.sendEmptyMessage(MSG_SET_URL_PLAYBACK);
		}
	}

	/**
	 * The search flag and start second are passed to the native soloPlayback call on the handler
	 * thread.
	 */
	public void setSoloPlaybackPath(String bridgeUrl, long second, boolean _mIsNeedSearch) {
		mRtmpUrlPath = bridgeUrl;
		mSecond = second;
		mIsNeedSearch = _mIsNeedSearch;
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SET_URL_PATH);
			mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
			mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
			mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
			mHandler.sendEmptyMessage(MSG_SET_SOLO_PLAYBACK);
		}
	}

	public void setP2PChannel(int channel) {
		mP2PChannel = channel;
	}

	public void setDewarpMode(int mode) {
		mDewarpMode = mode;
	}

	public void setP2PAddMode(int mode) {
		mIsP2PAddMode = mode;
	}

	public void setPlaybackP2PMode(boolean enable) {
		mIsPlaybackP2pMode = enable;
	}

	public boolean isStoping() {
		return RtmpLiveNative.isRtmpStoping();
	}

	public void play() {
		RtmpLiveNative.rtmpLiveNativeStart();
	}

	/**
	 * Drops queued opens, then closes the native stream on the caller's thread.
	 */
	public void stop() {
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SET_URL_PATH);
			mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
			mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
			mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
		}
		RtmpLiveNative.rtmpLiveNativeClose();
	}

	private int mWidth = DEFAULT_PIXEL_WIDTH;

	/**
	 * Keeps the last nonzero width reported by the native layer, so it returns 1280 before the
	 * first frame and the last known width while the stream is idle.
	 */
	public int getPixelWidth() {
		int w = RtmpLiveNative.getWidth();
		if (w != 0) {
			mWidth = w;
		}
		return mWidth;
	}

	private int mHeight = DEFAULT_PIXEL_HEIGHT;

	public int getPixelHeight() {
		int h = RtmpLiveNative.getHeight();
		if (h != 0) {
			mHeight = h;
		}
		return mHeight;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * With the default sizes this returns 1280/720 ≈ 1.78.
	 */
	public float getPixelRatio() {
		return getPixelWidth() / (float) getPixelHeight();
	}

	public String getRtmpTime() {
		return RtmpLiveNative.getTime();
	}

	public boolean getRtmpIsConnected() {
		return RtmpLiveNative.isConnected();
	}

	public boolean getRtmpIsGotPicture() {
		return RtmpLiveNative.isGotPicture();
	}

	public void recordStart(final String path) {
		// The record call runs off the caller's thread and uses the path passed here, since
		// mRtmpUrlPath is used by stream opens.
		new Thread() {
			@Override
			public void run() {
				RtmpLiveNative.rtmpRecordStart(path);
			}
		}.start();
	}

	public void recordStop() {
		RtmpLiveNative.rtmpRecordStop();
	}

	/**
	 * lockCanvas returns null when the surface is not ready, and the method then returns at once.
	 * The finally block posts the canvas even if drawing throws, so the surface is never left
	 * locked.
	 */
	public void clear() {
		SurfaceHolder surfaceHolder = getHolder();
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas == null) {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
			return;
		}
		try {
			synchronized (surfaceHolder) {
				canvas.drawARGB(0, 0, 0, 0);
			}
		} finally {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Releases the Surface owned by this view's holder; the view needs a new surface before it can
	 * show anything again.
	 */
	public void release() {
		Surface mSurface = getHolder().getSurface();
		mSurface.release();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null)
				listener.onClick(this);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key clicks come only from DPAD center or Enter, and only on key release.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (listener != null)
					listener.onClick(this);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private View.OnClickListener listener;

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The callback is told about every touch, even when gestures are disabled.
		if (mRtmpCallback != null) {
			mRtmpCallback.onTouchEvent();
		}

		String ptzDirection;
		String ptzDistance;

		if (mIsGestureEnable == false) {
			return true;
		}

		// Both detectors see the event before the ACTION_UP handling below, so a scroll has
		// already recorded its offsets when the finger lifts.
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_UP:
				// The position at the end of a pan becomes the base for the next drag.
				if (mMode == MODE_DRAG_IMAGE) {
					mMode = MODE_NONE;

					mDragTempPosX = getX();
					mDragTempPosY = getY();
				}
				// The axis with the larger offset sets the direction, and a positive offset
				// (finger moved right or down) maps to left or up. For example, an offset of
				// (-480, 100) on a 1920-wide view gives "right" with distance (int)(1 + 90*0.25) =
				// 23.
				if (mMode == MODE_DRAG_EVA && (mEvaOffsetX != 0 || mEvaOffsetY != 0)) {
					if (Math.abs(mEvaOffsetX) > Math.abs(mEvaOffsetY)) {
						if (mEvaOffsetX > 0) {
							ptzDistance = Integer.toString((int) (1 + EVA_ANGLE_HORIZONTAL_STEP * (Math.abs(mEvaOffsetX) / mVideoWidth)));
							ptzDirection = "left";
						} else {
							ptzDistance = Integer.toString((int) (1 + EVA_ANGLE_HORIZONTAL_STEP * (Math.abs(mEvaOffsetX) / mVideoWidth)));
							ptzDirection = "right";
						}
					} else {
						if (mEvaOffsetY > 0) {
							ptzDistance = Integer.toString((int) (1 + EVA_ANGLE_VERTICAL_STEP * (Math.abs(mEvaOffsetY) / mVideoHeight)));
							ptzDirection = "up";
						} else {
							ptzDistance = Integer.toString((int) (1 + EVA_ANGLE_VERTICAL_STEP * (Math.abs(mEvaOffsetY) / mVideoHeight)));
							ptzDirection = "down";
						}
					}

					// Offsets are cleared so a later touch without a scroll sends no PTZ command.
					mEvaOffsetX = 0;
					mEvaOffsetY = 0;
					if (mRtmpCallback != null) {
						mRtmpCallback.onPTZEvent(ptzDirection, ptzDistance);
					}
				}
				break;
		}
		// Every event is consumed, so the view always receives the rest of the gesture.
		return true;
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG_IMAGE = 1;
	private static final int MODE_SCALE = 2;
	private static final int MODE_DRAG_EVA = 3;

	private int mMode;

	private float mDragTempPosX, mDragTempPosY;
	private float mDragPosXMin, mDragPosYMin;

	private boolean mIsGestureEnable;

	/**
	 * Zoom is clamped between 1x and 2x.
	 */
	private static final float SCALE_RATIO_MIN = 1;
	private static final float SCALE_RATIO_MAX = 2;

	/**
	 * Multiplies pan movement so the image moves 1.5 times as far as the scaled finger movement.
	 */
	private static final float SPEED_RATIO = 1.5f;
	/**
	 * For 500 ms after a pinch ends, scroll and double tap are ignored, so lifting the pinch
	 * fingers does not start a pan.
	 */
	private static final int SCALE_STOP_TIME = 500;

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	private long mScaleEndTime;

	private int mScaleWidth, mScaleHeight;

	private float mPreDx = 0, mPreDy = 0, mNowDx = 0, mNowDy = 0;
	private float mScaleFactor = 1f;

	private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			if (mIsGestureEnable == false) {
				return false;
			}

			if (mScaleGestureDetector.isInProgress()) {
				return false;
			}

			if (Calendar.getInstance().getTimeInMillis() - mScaleEndTime < SCALE_STOP_TIME) {
				return false;
			}

			// Distances are measured from the gesture's first event, so they are totals, not
			// steps. At a scale of 2, a 100 px finger move gives 50 * 1.5 = 75 px added to the
			// start position, which is then clamped to the range mDragPosXMin to 0.
			if (mScaleFactor != 1) {

				mMode = MODE_DRAG_IMAGE;

				mNowDx = (e2.getX() - e1.getX()) / mScaleFactor;
				mNowDy = (e2.getY() - e1.getY()) / mScaleFactor;

				float tempX = mDragTempPosX + mNowDx * SPEED_RATIO;
				float tempY = mDragTempPosY + mNowDy * SPEED_RATIO;

				if (tempX > 0) {
					tempX = 0;
				}

				if (tempY > 0) {
					tempY = 0;
				}

				if (tempX < mDragPosXMin) {
					tempX = mDragPosXMin;
				}

				if (tempY < mDragPosYMin) {
					tempY = mDragPosYMin;
				}

				setX(tempX);
				setY(tempY);
				requestLayout();

			} else {

				// At scale 1 the view cannot pan, so the drag is kept as a PTZ offset and sent
				// when the finger lifts.
				mMode = MODE_DRAG_EVA;
				mEvaOffsetX = e2.getX() - e1.getX();
				mEvaOffsetY = e2.getY() - e1.getY();
			}

			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			if (mIsGestureEnable == false) {
				return false;
			}

			if (mScaleGestureDetector.isInProgress()) {
				return false;
			}

			if (Calendar.getInstance().getTimeInMillis() - mScaleEndTime < SCALE_STOP_TIME) {
				return false;
			}

			// A double tap resets the zoom only if no pan is in progress.
			if (mMode != MODE_DRAG_IMAGE) {
				if (mScaleFactor != 1) {
					mScaleFactor = 1;
					gData.setScaler(1);

					requestLayout();
				}
			}

			return false;
		}

	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			mMode = MODE_SCALE;

			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// The factor grows across scale events; for example 1.3 followed by 1.7 gives 2.21,
			// which is clamped to 2.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(SCALE_RATIO_MIN, Math.min(mScaleFactor, SCALE_RATIO_MAX));
			// onMeasure reads the factor from the application object, so it is stored there before
			// requestLayout triggers a new measure.
			gData.setScaler(mScaleFactor);

			requestLayout();

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			mScaleEndTime = Calendar.getInstance().getTimeInMillis();
			mMode = MODE_NONE;
		}

	}

	/**
	 * Same effect as setUrlPath.
	 */
	public void startRtmp(String bridgeUrl) {
		mRtmpUrlPath = bridgeUrl;

		if (mHandler != null) {
			mHandler.removeMessages(MSG_SET_URL_PATH);
			mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
			mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
			mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
			mHandler.sendEmptyMessage(MSG_SET_URL_PATH);
		}
	}

	/**
	 * Does nothing until initial_ring2 has created the Ring2 handler.
	 */
	public void setRing2P2PStream() {
		if (mHandler_dewarp_p2p != null) {
			mHandler_dewarp_p2p.removeMessages(MSG_SET_RING2_RTMP_STREAM);
			mHandler_dewarp_p2p.sendEmptyMessage(MSG_SET_RING2_RTMP_STREAM);
		}
	}

	/**
	 * Replaces any earlier Ring2 thread. The handler keeps the URL, type and channel given here,
	 * and opens with fixed flags: device mode off, P2P on, dewarp 1, add mode 0. mChannelId is
	 * still read when the message is handled.
	 */
	public void initial_ring2(final String startPath, final MyBradeTroGlobalVariable.BRADETRO_TYPE spotcamtype, final int ring2ChannelForP2P) {
		if (mHandler_dewarp_p2p != null && mHandlerThread_dewarp_p2p != null) {

			mHandler_dewarp_p2p.removeCallbacksAndMessages(null);
			mHandlerThread_dewarp_p2p.quit();
			mHandlerThread_dewarp_p2p.interrupt();

			mHandlerThread_dewarp_p2p = null;
			mHandler_dewarp_p2p = null;

		}
		mHandlerThread_dewarp_p2p = new HandlerThread("Dewarp_P2PThread");
		mHandlerThread_dewarp_p2p.start();
		mHandler_dewarp_p2p = new Handler(mHandlerThread_dewarp_p2p.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_SET_RING2_RTMP_STREAM:
						while (RtmpLiveNative.isRtmpStoping()) {
						}
						RtmpLiveNative.ring2RtmpLiveNativeOpen(startPath, spotcamtype, false, true, ring2ChannelForP2P, 1, 0, mChannelId);
						break;
				}
			}
		};
	}

	/**
	 * Calls the native Ring2 close even if no Ring2 stream was ever opened.
	 */
	public void release_ring2(){

		if (mHandler_dewarp_p2p != null) {
			mHandler_dewarp_p2p.removeCallbacksAndMessages(null);
		}

		if (mHandlerThread_dewarp_p2p != null){
			mHandlerThread_dewarp_p2p.quit();
			mHandlerThread_dewarp_p2p.interrupt();
			mHandlerThread_dewarp_p2p = null;
		}

		mHandler_dewarp_p2p = null;

		RtmpLiveNative.ring2RtmpLiveNativeClose();
	}

	private HandlerThread mHandlerThread_dewarp_p2p = null;
	private Handler mHandler_dewarp_p2p = null;

	private int mChannelId;

	public void setmChannelId(int ChannelId) {
		mChannelId = ChannelId;
	}

	/**
	 * The view calls onTouchEvent() on each touch and onPTZEvent with a direction ("left",
	 * "right", "up" or "down") and a distance string.
	 */
	public interface RtmpSurfaceViewCallback {
		void onTouchEvent();

		void onTouchEvent(MotionEvent event);

		void onPTZEvent(String direction, String distance);
	}
}
