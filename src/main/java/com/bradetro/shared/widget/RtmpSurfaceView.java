/*
 * Shows a live or recorded video stream on a SurfaceView whose Surface is handed to RtmpLiveNative
 * when it is created, and turns touches into zoom, pan or camera-direction commands. Public
 * setters store stream parameters in fields and then post one message to a background
 * HandlerThread, which reads those fields and calls the matching native open. HandlerCreate must
 * run before the setters, or nothing is posted. A second thread, built by
 * HandlerCreate_dewarp_p2p, opens one other stream type from values captured when it is created.
 * Pinch zoom changes mScaleFactor, onMeasure sizes the view to the base size times that factor,
 * and drags move the view within bounds computed there; at factor 1 a drag is instead sent on
 * release as a PTZ direction and step count.
 */
package com.bradetro.shared.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;

import java.util.Calendar;

public class RtmpSurfaceView extends SurfaceView {

    private static String TAG = "RtmpSurfaceView";
    /**
     * mMode takes one of these four values: NONE when idle, DRAG_IMAGE while panning a zoomed
     * view, SCALE during a pinch, and DRAG_EVA while a drag at factor 1 builds up a PTZ offset.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG_IMAGE = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_DRAG_EVA = 3;
    /**
     * Multiplier applied to the pan distance in onScroll after it has been divided by the scale
     * factor.
     */
    private static final float SPEED_RATIO = 1.5f;

    /**
     * Fallback size that measureDimension uses when the parent gives an UNSPECIFIED spec; 405 is
     * 720 * 9 / 16.
     */
    private static final int DEFAULT_PIXEL_WIDTH = 720;
    private static final int DEFAULT_PIXEL_HEIGHT = 405;
    /**
     * Bounds for mScaleFactor in onScale. At the minimum the view has its base size, and drags
     * switch from panning to PTZ.
     */
    private static final float SCALE_RATIO_MIN = 1.0f;
    private static final float SCALE_RATIO_MAX = 2.0f;
    /**
     * Milliseconds after a pinch ends during which onScroll and onDoubleTap are ignored, so
     * fingers lifting off at different times don't start a pan or a reset.
     */
    private static final int SCALE_STOP_TIME = 500;
    /**
     * A drag across the full width maps to 90 steps and one across the full height maps to 22.5
     * steps in the PTZ step count built in onTouchEvent.
     */
    private static final float EVA_ANGLE_HORIZONTAL_STEP = 90;
    private static final float EVA_ANGLE_VERTICAL_STEP = 22.5f;

	/**
	 * Message codes for mHandler. Each request setter removes all six before posting its own, so
	 * at most one request is pending at a time.
	 */
	private static final int MSG_SET_URL_PATH = 1;
	private static final int MSG_SET_SOLO_PLAYBACK = 4;
	private static final int MSG_SET_URL_PLAYBACK = 5;
    private static final int MSG_SET_30S_PLAYBACK = 6;
    private static final int MSG_SET_STREAM_PAUSE = 7;
    private static final int MSG_SET_STREAM_RESTART = 8;

    /**
     * The only message that mHandler_dewarp_p2p handles.
     */
    private static final int MSG_SET_RING2_RTMP_STREAM = -3;

    /**
     * These stream parameters are written on the caller's thread and read on the RTMPThread when
     * the posted message runs, so a setter call made after posting still changes the pending open.
     */
    int mPlayback30sStartSec;
    long mSecond;
    String mRtmpUrlPath;
	long mPlaybackStartSec;
	long mPlaybackEndSec;
    boolean mIsNeedSearch;

    private SurfaceHolder mholder;
    private LangTao180RenderMgr renderManager;

    private static final int MSG_RTMP_RECORD = 3;

    /**
     * Device type forwarded to each native open; SOLO_2 and RING_2 also have raw touch events
     * passed to the callback.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType = MyBradeTroGlobalVariable.BRADETRO_TYPE.NONE;
    private boolean mIsDeviceMode = false;
	private boolean mIsP2pMode = false;
	private boolean mIsPlaybackP2pMode = false;

    private RtmpSurfaceViewCallback mRtmpCallback;
    private MyBradeTroGlobalVariable gData;

    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private boolean mIsGestureEnable;

    /**
     * Base, unzoomed size. onMeasure sets it while the surface does not exist, and setChangeSize
     * or setOriginalSize can also set it; the zoomed size is this value times mScaleFactor.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    /**
     * 16:9 size from the first measure, kept so that setOriginalSize can return to it.
     */
    private int mOriginalPortraitWidth;
    private int mOriginalPortraitHeight;

    private int mMode;
    private int mActivePointerId = -1;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Finger movement in px since the scroll began. It is set in DRAG_EVA mode and cleared after
     * the PTZ event is sent.
     */
    private float mEvaOffsetX;
    private float mEvaOffsetY;
    /**
     * Pan origin: the view position at the end of the last drag or layout. onScroll adds the
     * current scroll offset to it.
     */
    private float mDragTempPosX;
    private float mDragTempPosY;
    /**
     * Most negative allowed X and Y, computed as base size minus zoomed size, so the right and
     * bottom edges of the zoomed view can't move inside the base area. For example, a 720 px base
     * at factor 2 gives -720. Both stay 0 until onMeasure runs with the surface created.
     */
    private float mDragPosXMin;
    private float mDragPosYMin;
    private int mScaleWidth;
    private int mScaleHeight;
    /**
     * Clock time of the last onScaleEnd, compared against SCALE_STOP_TIME.
     */
    private long mScaleEndTime;
    /**
     * Selects the onMeasure branch: false sizes the view from the parent spec, true applies zoom.
     */
    private boolean mIsSurfacedCreated = false;
    private float mPreDx = 0 ;
    private float mPreDy = 0 ;
    private float mNowDx = 0 ;
    private float mNowDy = 0 ;

    private boolean mIsGetOriginalPortraitSize;

    /**
     * Worker thread and handler that run the native open calls off the UI thread. HandlerCreate
     * builds them and HandlerDestroy tears them down.
     */
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private HandlerThread mHandlerThread_dewarp_p2p = null;
    private Handler mHandler_dewarp_p2p = null;

    private int initialisation = 0;

    /**
     * Passed to the native opens. Set them through setP2PChannel, setDewarpMode and setP2PAddMode
     * before posting a request.
     */
    int mP2PChannel = 1;
    int mDewarpMode = 0;
    int mIsP2PAddMode = 0;

    private int mWidth = DEFAULT_PIXEL_WIDTH;
    private int mHeight = DEFAULT_PIXEL_HEIGHT;

    private boolean mIsLivePlayBack = false;
    private boolean mIsFourChannels = false;

    private int mChannelId = 0;

    /**
     * In the layout editor, gData and both gesture detectors stay null, gestures stay disabled,
     * and init registers no surface callback.
     */
    public RtmpSurfaceView(Context context) {
        super(context);
        if ( isInEditMode() == false ) {
            // The application object must be a MyBradeTroGlobalVariable, otherwise this cast
            // throws. The shared scaler is reset to 1 for every new view.
            gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
            gData.setScaler(1.f);

            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
            mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
            mIsGestureEnable = true;
            mIsGetOriginalPortraitSize = false;
        }
        init();
    }


    /**
     * Does the same setup as the one-argument constructor.
     */
    public RtmpSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if ( isInEditMode() == false) {
            gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
            gData.setScaler(1.f);

            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
            mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
            mIsGestureEnable = true;
            mIsGetOriginalPortraitSize = false;
        }
        init();
    }

    /**
     * Does the same setup as the one-argument constructor.
     */
    public RtmpSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if ( isInEditMode() == false) {
            gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
            gData.setScaler(1.f);

            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
            mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
            mIsGestureEnable = true;
            mIsGetOriginalPortraitSize = false;
        }
        init();
    }

    public void set180Render(LangTao180RenderMgr mRenderMgr){
        renderManager = mRenderMgr;
    }


    public void setRtmpSurfaceViewCallback(RtmpSurfaceViewCallback callback) {
        mRtmpCallback = callback;
    }



    public void removeRtmpSurfaceViewCallback() {
        mRtmpCallback = null;
    }

    public void enableRtmpSurfaceViewScaleGesture(boolean isEnable) {
        mIsGestureEnable = isEnable;
    }

    /**
     * Sets the base size that zoom scales from and resizes the layout. getLayoutParams must be
     * non-null, so call this only once the view is in a layout. onMeasure overwrites these values
     * while the surface is not yet created.
     */
    public void setChangeSize(int width, int height) {
        mOriginalWidth = width;
        mOriginalHeight = height;

        ViewGroup.LayoutParams lps = this.getLayoutParams();
        lps.width = width;
        lps.height = height;
        this.setLayoutParams(lps);
    }

    /**
     * Restores the portrait 16:9 size captured in the first onMeasure; before that measure runs,
     * both values are 0.
     */
    public void setOriginalSize() {
        mOriginalWidth = mOriginalPortraitWidth;
        mOriginalHeight = mOriginalPortraitHeight;

        ViewGroup.LayoutParams lps = this.getLayoutParams();
        lps.width = mOriginalWidth;
        lps.height = mOriginalHeight;
        this.setLayoutParams(lps);
    }

    /**
     * surfaceCreated hands the Surface to the native player and switches onMeasure into zoom mode;
     * surfaceDestroyed switches it back. Every constructor calls this, so calling it again would
     * add a second callback.
     */
    public void init() {
		if ( isInEditMode() == false) {
			mholder = this.getHolder();
			mholder.addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					mIsSurfacedCreated = false;
				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					mIsSurfacedCreated = true;
					RtmpLiveNative.attachNativeSurface(mholder.getSurface());
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
				}
			});
		}
	}

	/**
	 * Keeps the flag both here and in the native layer.
	 */
	public void setmIsLivePlayBack(boolean isLivePlayBack) {

        this.mIsLivePlayBack = isLivePlayBack;
        RtmpLiveNative.setmIsLivePlayBack(isLivePlayBack);
    }

	/**
	 * Calling this again discards pending messages and quits the old thread before starting a new
	 * one. quit does not stop a message that is already running on the old thread.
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
        // Messages run one at a time, in the order posted, on this single thread, so the native
        // opens it starts never overlap one another.
        mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
					// Opens a live stream using the field values as they are when the message
					// runs, not as they were when it was posted.
					case MSG_SET_URL_PATH:
						// wait until the previous stream has stopped
						while (RtmpLiveNative.isRtmpStoping() == true) {
						}
						RtmpLiveNative.rtmpLiveNativeOpen(mRtmpUrlPath,
								mBradeTroType, mIsDeviceMode, mIsP2pMode,
								mP2PChannel,mDewarpMode,mIsP2PAddMode,mChannelId);
						break;
					case MSG_SET_STREAM_PAUSE:

						RtmpLiveNative.streamPause();
						break;
					case MSG_SET_STREAM_RESTART:
						RtmpLiveNative.streamRestart();
						break;
					// Chooses the P2P or the RTMP native playback open from mIsPlaybackP2pMode;
					// both use the start and end seconds from setPlaybackPath.
					case MSG_SET_URL_PLAYBACK:
						while (RtmpLiveNative.isRtmpStoping() == true) {
						}
						if (mIsPlaybackP2pMode == true) {
							RtmpLiveNative.p2pPlaybackOpen(mRtmpUrlPath,
									mBradeTroType, mPlaybackStartSec,
									mPlaybackEndSec
									,mP2PChannel,mDewarpMode,mChannelId);
						} else {
							RtmpLiveNative.rtmpPlaybackOpen(mRtmpUrlPath,
									mBradeTroType, mIsDeviceMode,
									mPlaybackStartSec, mPlaybackEndSec
									,mDewarpMode,mChannelId);
						}
						break;
					// Single-point playback at mSecond from setSoloPlaybackPath, with
					// mIsNeedSearch passed through.
					case MSG_SET_SOLO_PLAYBACK:
						while (RtmpLiveNative.isRtmpStoping() == true) {
						}
						RtmpLiveNative.soloPlayback(mRtmpUrlPath, mBradeTroType,
								mSecond, mIsNeedSearch,mChannelId);
						break;
					// Passes only the start second, device type and channel; the URL field is not
					// used.
					case MSG_SET_30S_PLAYBACK:
						while (RtmpLiveNative.isRtmpStoping() == true) {
						}
						RtmpLiveNative.rtmpPlayback30sOpen(mBradeTroType,
								mPlayback30sStartSec,mChannelId);
						break;
				default:
					break;
				}
			}
		};
	}// HandlerCreate()

	/**
	 * Drops queued requests, quits the worker and closes the native stream on the calling thread.
	 * After this, setters post nothing until HandlerCreate runs again.
	 */
	public void HandlerDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
        }
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread.interrupt();
		}
		mHandlerThread = null;
		mHandler = null;

        RtmpLiveNative.rtmpLiveNativeClose();
	}




	/**
	 * Path, type and channel are captured now, so changing them needs a new call. The open passes
	 * fixed values for device mode, P2P mode, dewarp and add mode, and reads mChannelId when the
	 * message runs.
	 */
	public void HandlerCreate_dewarp_p2p(final String path ,final MyBradeTroGlobalVariable.BRADETRO_TYPE spottype,final int channel) {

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
						RtmpLiveNative.ring2RtmpLiveNativeOpen(path, spottype, false,
								true, channel,1, 0, mChannelId);
						break;
					default:
						break;
				}
			}
		};
	}// HandlerCreate_dewarp_p2p()

	/**
	 * Same teardown as HandlerDestroy for the second worker, ending with the ring2 native close.
	 */
	public void HandlerDestroy_ring2_stream() {
		if (mHandler_dewarp_p2p != null) {
			mHandler_dewarp_p2p.removeCallbacksAndMessages(null);
        }
		if (mHandlerThread_dewarp_p2p != null) {
			mHandlerThread_dewarp_p2p.quit();
			mHandlerThread_dewarp_p2p.interrupt();
			mHandlerThread_dewarp_p2p = null;
		}
		mHandler_dewarp_p2p = null;

        RtmpLiveNative.ring2RtmpLiveNativeClose();
	}

	/**
	 * Cancels a pending ring2 open and closes the stream, but keeps the worker so that
	 * dewarp_p2p_ring2_start can be called again.
	 */
	public void dewarp_p2p_stop()
	{
		if (mHandler_dewarp_p2p != null)
			mHandler_dewarp_p2p.removeMessages(MSG_SET_RING2_RTMP_STREAM);
        RtmpLiveNative.ring2RtmpLiveNativeClose();
	}


	/**
	 * Replaces any pending open with one new request. Does nothing if HandlerCreate_dewarp_p2p has
	 * not run.
	 */
	public void dewarp_p2p_ring2_start()
	{

		if (mHandler_dewarp_p2p != null) {
			mHandler_dewarp_p2p.removeMessages(MSG_SET_RING2_RTMP_STREAM);
			mHandler_dewarp_p2p.sendEmptyMessage(MSG_SET_RING2_RTMP_STREAM);
		}
	}


	/**
	 * After each layout, clamps the view's position into [mDragPosXMin, 0] by [mDragPosYMin, 0],
	 * so zooming out can't leave the view offset past the base area. In NONE and SCALE modes the
	 * clamped position becomes the new pan origin. During a drag the origin is left alone, because
	 * onScroll adds a total offset to it.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		boolean needCorrectPosition = false;
		float posX = this.getX();
		float posY = this.getY();

		if (posX > 0) {
			posX = 0;
			needCorrectPosition = true;
		}

		if (posY > 0) {
			posY = 0;
			needCorrectPosition = true;
		}

		if (posX < mDragPosXMin) {
			posX = mDragPosXMin;
			needCorrectPosition = true;
		}

		if (posY < mDragPosYMin) {
			posY = mDragPosYMin;
			needCorrectPosition = true;
		}

		switch (mMode) {
			case MODE_NONE:
				mDragTempPosX = posX;
				mDragTempPosY = posY;
				break;
			case MODE_SCALE:
				mDragTempPosX = posX;
				mDragTempPosY = posY;
				break;
		}// swtich

		// Calls setX and setY only when clamping changed the position.
		if (needCorrectPosition == true) {
			this.setX(posX);
			this.setY(posY);
		}

	}

	/**
	 * Before the surface exists, the width comes from the spec and the height is 16:9 of it,
	 * capped at the spec height; for example, a 1080 px exact width gives 1080 x 607. After
	 * creation the spec is ignored and the size is the base times mScaleFactor; for example, 720 x
	 * 405 at 1.5 gives 1080 x 607 and drag bounds of -360 and -202.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (!mIsSurfacedCreated) {
            int specWidth = measureDimension(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
            int specHeight = measureDimension(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);
            // keep 16:9
            mOriginalWidth = specWidth;
            mOriginalHeight = mOriginalWidth * 9 / 16;

            // The portrait size is taken from the 16:9 value before the height cap, once: the flag
            // keeps later measures from overwriting it. setOriginalSize restores it.
            if (!mIsGetOriginalPortraitSize) {
                mOriginalPortraitWidth = mOriginalWidth;
                mOriginalPortraitHeight = mOriginalHeight;
                mIsGetOriginalPortraitSize = true;
            }

            if (mOriginalHeight > specHeight) {
                mOriginalHeight = specHeight;
            }

            // Stores the size in the application-wide store only while the stored value is still
            // 0, so later measures keep the first value.
            if (gData.getLiveRtmpViewWidth() == 0) {
                gData.setLiveRtmpViewWidth(mOriginalWidth);
            }
            if (gData.getLiveRtmpViewHeight() == 0) {
                gData.setLiveRtmpViewHeight(mOriginalHeight);
            }
            setMeasuredDimension(mOriginalWidth, mOriginalHeight);

        } else {

            mScaleWidth = (int) (mOriginalWidth * mScaleFactor);
            mScaleHeight = (int) (mOriginalHeight * mScaleFactor);
            mDragPosXMin = mOriginalWidth - mScaleWidth;
            mDragPosYMin = mOriginalHeight - mScaleHeight;

            setMeasuredDimension(mScaleWidth, mScaleHeight);
        }
    }

    /**
     * Returns the spec size for EXACTLY or AT_MOST, and the default only for UNSPECIFIED, so an
     * AT_MOST limit is used as an exact size.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST){
            result = specSize;
        }

        return result;
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

    /**
     * The callback is notified of every touch first, even when gestures are off. Both detectors
     * then see the event and may change mMode, mScaleFactor and the EVA offsets before the
     * ACTION_UP check below. Returning true keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mRtmpCallback != null){
            mRtmpCallback.onTouchEvent();
        }

        if (!mIsGestureEnable)
            return true;
        // Let the ScaleGestureDetector inspect all events.
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        final int action = event.getAction();

        // These two types also receive the raw event through the callback.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ){
            if (mRtmpCallback != null) {
                mRtmpCallback.onTouchEvent(event);
            }
        }

		// ACTION_MASK removes the pointer index bits, so only the last finger lifting matches
		// ACTION_UP; ACTION_POINTER_UP does not.
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// Ending a pan saves the view position as the origin for the next drag.
			if (mMode == MODE_DRAG_IMAGE) {
				mMode = MODE_NONE;
				mDragTempPosX = this.getX();
				mDragTempPosY = this.getY();
			}

			// A drag at factor 1 becomes one PTZ command. The larger axis picks the direction, and
			// the step count is the offset as a fraction of the base size, times the axis step,
			// plus 1, truncated. For example, dragging 360 px left on a 720 px view gives offset
			// -360, direction right, and 360 / 720 * 90 + 1 = 46.
			if (mMode == MODE_DRAG_EVA &&
					(mEvaOffsetX != 0 || mEvaOffsetY != 0)) {

				String direction, scale;

				// When both axes have the same size, the vertical branch is taken.
				if (Math.abs(mEvaOffsetX) > Math.abs(mEvaOffsetY)) {
					// The direction sent is opposite to the finger's motion: a positive X offset
					// (finger moved right) sends left, and a positive Y offset (finger moved down)
					// sends up.
					if (mEvaOffsetX > 0) {
						direction = "left";
						scale = Integer.toString((int) (Math.abs(Math.abs(mEvaOffsetX) / mOriginalWidth * EVA_ANGLE_HORIZONTAL_STEP + 1)));
					} else {
						direction = "right";
						scale = Integer.toString((int) (Math.abs(Math.abs(mEvaOffsetX) / mOriginalWidth * EVA_ANGLE_HORIZONTAL_STEP + 1)));
					}
				} else {
					if (mEvaOffsetY > 0) {
						direction = "up";
						scale = Integer.toString((int) (Math.abs(Math.abs(mEvaOffsetY) / mOriginalHeight * EVA_ANGLE_VERTICAL_STEP + 1)));
					} else {
						direction = "down";
						scale = Integer.toString((int) (Math.abs(Math.abs(mEvaOffsetY) / mOriginalHeight * EVA_ANGLE_VERTICAL_STEP + 1)));
					}
				}

				// Cleared before the callback, so a later tap without a scroll does not send the
				// command again.
				mEvaOffsetX = 0;
				mEvaOffsetY = 0;

				if (mRtmpCallback != null) {
					mRtmpCallback.onPTZEvent(direction, scale);
				}
			}
		}
		return true;
    }

    /**
     * These mode setters post nothing; the next open message reads their values, so set them
     * before calling setUrlPath or setPlaybackPath.
     */
    public void setBradeTroType(MyBradeTroGlobalVariable.BRADETRO_TYPE bradeTroType) {
        mBradeTroType = bradeTroType;
    }

    public void setInDevice(boolean isDeviceMode) {
        mIsDeviceMode = isDeviceMode;
    }

	public void setP2PMode(boolean isP2pMode) {
        mIsP2pMode = isP2pMode;
    }

	public void setPlaybackP2PMode(boolean isPlaybackP2pMode) {
        mIsPlaybackP2pMode = isPlaybackP2pMode;
    }

    /**
     * Stores the solo playback point and then replaces any pending request with a solo playback
     * open. If HandlerCreate has not run, only the fields change.
     */
    public void setSoloPlaybackPath(String path, long second, boolean isNeedSearch) {
        mRtmpUrlPath = path;
        mSecond = second;
        mIsNeedSearch = isNeedSearch;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
            mHandler.removeMessages(MSG_SET_STREAM_PAUSE);
            mHandler.removeMessages(MSG_SET_STREAM_RESTART);
            mHandler.sendEmptyMessage(MSG_SET_SOLO_PLAYBACK);
        }
    }

    /**
     * Stores the time range and replaces any pending request with a playback open.
     */
    public void setPlaybackPath(String path, long startSecond, long endSecond) {
        mRtmpUrlPath = path;
        mPlaybackStartSec = startSecond;
        mPlaybackEndSec = endSecond;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
            mHandler.removeMessages(MSG_SET_STREAM_PAUSE);
            mHandler.removeMessages(MSG_SET_STREAM_RESTART);
            mHandler.sendEmptyMessage(MSG_SET_URL_PLAYBACK);
        }
    }

	public void setP2PChannel(int ch)
	{
			mP2PChannel = ch;
	}

	public void setDewarpMode(int mode)
	{
		mDewarpMode = mode;
	}

	public void setP2PAddMode(int mode)
	{
		mIsP2PAddMode = mode;
	}

    /**
     * Stores the path and replaces any pending request with a live open.
     */
    public void setUrlPath(String path) {
        mRtmpUrlPath = path;
        mIsFourChannels = false;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
            mHandler.removeMessages(MSG_SET_STREAM_PAUSE);
            mHandler.removeMessages(MSG_SET_STREAM_RESTART);
            mHandler.sendEmptyMessage(MSG_SET_URL_PATH);
        }
    }


	/**
	 * Posts the same live open message as setUrlPath, with mIsFourChannels set to true.
	 */
	public void setFourChannelsUrlPath(String path, int isNewFourChannels) {
        mRtmpUrlPath = path;
        mIsFourChannels = true;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
            mHandler.removeMessages(MSG_SET_STREAM_PAUSE);
            mHandler.removeMessages(MSG_SET_STREAM_RESTART);
            mHandler.sendEmptyMessage(MSG_SET_URL_PATH);
        }
    }

	/**
	 * Queues the 30-second playback open. Only the start second is stored; the native call does
	 * not take the path.
	 */
	public void set30sPlayback(int second) {
        mPlayback30sStartSec = second;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
            mHandler.removeMessages(MSG_SET_STREAM_PAUSE);
            mHandler.removeMessages(MSG_SET_STREAM_RESTART);
            mHandler.sendEmptyMessage(MSG_SET_30S_PLAYBACK);
        }
    }

    /**
     * Runs on the caller's thread, not the worker, so it takes effect even while an open message
     * is running.
     */
    public void setStreamPause() {
        RtmpLiveNative.streamPause();
    }// setStreamPause()

    public void setStreamRestart() {
        RtmpLiveNative.streamRestart();
    }// setStreamRestart()

    /**
     * This is the same flag the worker waits on before each open.
     */
    public boolean isStoping() {
        return RtmpLiveNative.isRtmpStoping();
    }

    /**
     * Drops pending open requests but keeps the worker thread, then closes the native stream on
     * the calling thread. An open that is already running on the worker is not cancelled.
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
            mHandler.removeMessages(MSG_SET_STREAM_PAUSE);
            mHandler.removeMessages(MSG_SET_STREAM_RESTART);
        }
        RtmpLiveNative.rtmpLiveNativeClose();

    }

    public String getTime(){
        return RtmpLiveNative.getTime();
    }

	/**
	 * These playback-30s values come straight from the native layer as strings.
	 */
	public String getPlayback30sMaxValue() {
        return RtmpLiveNative.getPlayback30sMaxValue();
    }

	public String getPlayback30sStartTime() {
        return RtmpLiveNative.getPlayback30sStartTime();
    }

	public String getPlayback30sPlayingTime() {
        return RtmpLiveNative.getPlayback30sPlayingTime();
    }

	public String getPlayback30sLastTime() {
        return RtmpLiveNative.getPlayback30sLastTime();
    }

	public void makePlayback30sFile() {
        RtmpLiveNative.makePlayback30sFile();
    }

	public void deletePlayback30sFile() {
        RtmpLiveNative.deletePlayback30sFile();
    }

    public boolean isConnected() {
        return RtmpLiveNative.isConnected();
    }

    public boolean isGotPicture() {
        return RtmpLiveNative.isGotPicture();
    }

    public void setChannelId(int id) {
        mChannelId = id;
    }

    /**
     * Fills the surface with fully transparent black. lockCanvas returns null when the surface is
     * not valid, and then nothing is drawn. Posting in finally unlocks the surface even if drawing
     * throws.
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
     * Releases the holder's Surface object directly instead of waiting for surfaceDestroyed.
     */
    public void release() {
        this.getHolder().getSurface().release();
    }

    /**
     * During a pinch, sets SCALE mode, multiplies the factor at each step, remeasures, and records
     * when the pinch ended.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mMode = MODE_SCALE;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Detector factors are ratios between events, so multiplying them builds the total
            // zoom; for example, 1.2 then 1.25 gives 1.5.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(SCALE_RATIO_MIN, Math.min(mScaleFactor, SCALE_RATIO_MAX));
            // onMeasure turns the new factor into a size and drag bounds, and onLayout then clamps
            // the position again.
            requestLayout();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mScaleEndTime = Calendar.getInstance().getTimeInMillis();
            mMode = MODE_NONE;
        }
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Every path returns false, so the detector never consumes the event; onTouchEvent
			// returns true by itself.
			if (!mIsGestureEnable)
				return false;

			if (mScaleGestureDetector.isInProgress() == true) {
				return false;
			}

			if (Calendar.getInstance().getTimeInMillis() - mScaleEndTime < SCALE_STOP_TIME) {
				return false;
			}

			// A zoomed view pans; at factor 1 the drag is stored as a PTZ offset instead. The pan
			// offset is divided by the factor; for example, at 2.0 a 200 px drag moves 200 / 2 *
			// 1.5 = 150 px before clamping.
			if (mScaleFactor != 1) {
				mMode = MODE_DRAG_IMAGE;
				// e1 is the down event, so these are totals since the gesture began, added to the
				// fixed origin rather than summed step by step.
				mNowDx = (e2.getX() - e1.getX()) / mScaleFactor;
				mNowDy = (e2.getY() - e1.getY()) / mScaleFactor;

				float posX = mDragTempPosX + mNowDx * SPEED_RATIO;
				float posY = mDragTempPosY + mNowDy * SPEED_RATIO;

				if (posX > 0)
					posX = 0;
				if (posY > 0)
					posY = 0;
				if (posX < mDragPosXMin)
					posX = mDragPosXMin;
				if (posY < mDragPosYMin)
					posY = mDragPosYMin;

				setX(posX);
				setY(posY);

				requestLayout();

			} else {
				mMode = MODE_DRAG_EVA;

				// Latest total offset, read when ACTION_UP arrives.
				mEvaOffsetX = e2.getX() - e1.getX();
				mEvaOffsetY = e2.getY() - e1.getY();

			}

			return false;
		}

        /**
         * A double tap resets zoom to 1 unless a pan is in progress. onMeasure then returns to the
         * base size, the drag bounds become 0, and onLayout clamps the position to 0,0.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!mIsGestureEnable)
                return false;
            if (mScaleGestureDetector.isInProgress() == true)
                return false;

            if (Calendar.getInstance().getTimeInMillis() - mScaleEndTime < SCALE_STOP_TIME)
                return false;
            if (mMode != MODE_DRAG_IMAGE && mScaleFactor != 1) {
                mScaleFactor = 1.f;
                requestLayout();
            }
            return false;
        }
    }

    /**
     * onPTZEvent receives one of left, right, up or down, and the step count as a decimal integer
     * string.
     */
    public interface RtmpSurfaceViewCallback {
        void onPTZEvent(String direction, String scale);
        void onTouchEvent();
        void onTouchEvent(MotionEvent event);
    }
}
