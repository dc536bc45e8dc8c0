/*
 * Hosts one channel of a multi-channel RTMP video view: the SurfaceView hands its Surface to
 * RtmpLiveNative when created and closes and detaches it when destroyed, using the channel index
 * for every native call. Opening a live, playback or solo playback stream is queued as a message
 * on a private HandlerThread, which waits while the native side reports the channel is still
 * stopping and then calls the native open with the configuration fields set earlier. Touch input
 * runs through a pinch detector and a gesture detector. When zoomed in, a drag pans the enlarged
 * view within bounds kept by onMeasure and onLayout. At zoom 1, a drag is turned on finger lift
 * into a direction and angle string sent through the callback.
 */
package com.bradetro.shared.four_channels;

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

public class RtmpSurfaceView_fh extends SurfaceView
{
	private static String TAG = RtmpSurfaceView_fh.class.getSimpleName();
    /**
     * Degrees for a drag across the full view width at zoom 1; the angle is offset / width * 90 +
     * 1, so a 360 px drag on a 720 px wide view gives (int)(46.0) = 46.
     */
    private final static float EVA_ANGLE_HORIZONTAL_STEP = 90.0f;
    /**
     * Degrees for a drag across the full view height; a 202.5 px drag on a 405 px tall view gives
     * (int)(0.5 * 22.5 + 1) = 12.
     */
    private final static float EVA_ANGLE_VERTICAL_STEP = 22.5f;

    /**
     * Multiplies the scale-adjusted finger movement when panning, so the image moves faster than
     * the finger divided by the zoom.
     */
    private final static float SPEED_RATIO = 1.5f;
    /**
     * Bounds applied to mScaleFactor after each pinch step; at exactly the minimum a drag is read
     * as a direction gesture instead of a pan.
     */
    private final static float SCALE_RATIO_MAX = 2.0f;
    private final static float SCALE_RATIO_MIN = 1.0f;
    /**
     * Milliseconds after a pinch ends during which double taps and scrolls are ignored, so fingers
     * lifting from a pinch do not register as a tap or drag.
     */
    private final static int SCALE_STOP_TIME = 500;

    /**
     * Used when the parent gives no size limit (UNSPECIFIED) and as the starting fallback for
     * getPixelWidth and getPixelHeight.
     */
    private final static int DEFAULT_PIXEL_WIDTH = 720;
    private final static int DEFAULT_PIXEL_HEIGHT = 405;

    /**
     * Receives taps, double taps, raw touch events and the direction gesture for the channel this
     * view shows.
     */
    public interface RtmpSurfaceViewCallback_fh {
        public void onTouchEvent(int channel);
        public void onDoubleTouchEvent(int channel);
        public void onPTZEvent(String panDir, String tiltDir, int channel);
        public void onTouchEvent(MotionEvent motionEvent, int channel);
   }
    private RtmpSurfaceViewCallback_fh mRtmpCallback;
    private SurfaceHolder mholder;
    /**
     * Channel index passed to every RtmpLiveNative call; set it before the surface is created and
     * before any open message is handled.
     */
    int channel;
    public void setChannel(int channel) {
        this.channel = channel;
    }
    public void setRtmpSurfaceViewCallback(RtmpSurfaceViewCallback_fh callback) {
        mRtmpCallback = callback;
    }

    public void removeRtmpSurfaceViewCallback() {
        mRtmpCallback = null;
    }

    private MyBradeTroGlobalVariable gData;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * When false, onTouchEvent consumes every event without feeding the detectors.
     */
    private boolean mIsGestureEnable;
    public void enableRtmpSurfaceViewScaleGesture(boolean enable) {
        mIsGestureEnable = enable;
    }

    /**
     * Current gesture state, one of the MODE_ constants; onLayout and ACTION_UP branch on it.
     */
    private int mMode;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG_IMAGE = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_DRAG_EVA = 3;

	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
	private boolean mIsDeviceMode;
	private boolean mIsP2pMode;
	private boolean mIsPlaybackP2pMode;

    /**
     * Total finger offset since the down event of a drag made at zoom 1; reset to zero once it has
     * been turned into a direction.
     */
    private float mEvaOffsetX;
    private float mEvaOffsetY;

    /**
     * Original size is the unzoomed view size; scale size is original times mScaleFactor, and the
     * drag minimums are original minus scaled, so they are zero or negative.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mScaleWidth;
    private int mScaleHeight;
    private float mDragPosXMin;
    private float mDragPosYMin;

    /**
     * Pinch zoom factor, kept between SCALE_RATIO_MIN and SCALE_RATIO_MAX.
     */
    private float mScaleFactor;
    private long mScaleEndTime;
    private boolean mIsSurfacedCreated;

    /**
     * View position at the start of the current drag; scroll offsets are added to it because the
     * gesture detector reports movement from the down event, not from the previous move.
     */
    private float mDragTempPosX;
    private float mDragTempPosY;

    private float mNowDx;
    private float mNowDy;

	// messaging
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	/**
	 * Message codes for the worker thread; each setter that posts one first removes all three, so
	 * only the latest open request stays queued.
	 */
	private final static int MSG_SET_URL_PATH = 1;
	private final static int MSG_SET_SOLO_PLAYBACK = 4;
	private final static int MSG_SET_URL_PLAYBACK = 5;
	// rtmp path
	String mRtmpUrlPath;
	/**
	 * Read by the worker thread when it opens a stream; their setters do not post a message, so
	 * set them before setUrlPath or the playback setters.
	 */
	int mP2PChannel;
	int mDewarpMode;
	int mIsP2PAddMode;
	int mSub;
	// for solo cam
	long mSecond;
    boolean mIsNeedSearch;
    long mPlaybackStartSec;
    long mPlaybackEndSec;

    private int mWidth = DEFAULT_PIXEL_WIDTH;
    private int mHeight = DEFAULT_PIXEL_HEIGHT;

    /**
     * Gesture detectors and the application object are only set up outside the layout editor,
     * since they need a running application.
     */
    public RtmpSurfaceView_fh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBradeTroType = MyBradeTroGlobalVariable.BRADETRO_TYPE.NONE;
        mIsDeviceMode = false;
        mIsP2pMode = false;
	    mIsPlaybackP2pMode = false;
        mScaleFactor = 1.0f;
        mIsSurfacedCreated = false;

        mNowDx=0;
        mNowDy=0;

        mHandlerThread = null;
        mHandler = null;

        mP2PChannel = 1;
        mDewarpMode = 0;
        mIsP2PAddMode = 0;
        mSub = 0;
        
        if (!isInEditMode())
        {
            // The application object must be an instance of this class or the cast throws.
            gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
            gData.setScaler(mScaleFactor);
            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener()); // for pinch to zoom
            mGestureDetector = new GestureDetector(context, new MyOnGestureListener()); // for gestures
            mIsGestureEnable = true;
        }

        init();
    }

    public RtmpSurfaceView_fh(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RtmpSurfaceView_fh(Context context) {
        this(context, null);
    }

    /**
     * The view must already have layout params; onMeasure overwrites these sizes with the measured
     * ones while the surface does not exist yet.
     */
    public void setOriginalSize(int width, int height) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = mOriginalWidth;
        lp.height = mOriginalHeight;
        setLayoutParams(lp);
    }

    /**
     * Registers the holder callback that ties the surface lifetime to the native channel.
     */
    public void init() {
        if (!isInEditMode()) {

            mholder = this.getHolder();
            mholder.addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder hold) {
                    mIsSurfacedCreated = true;
                	// The flag switches onMeasure from measuring the parent spec to applying the
                	// zoom factor.
                	RtmpLiveNative.FourChannelsAttachNativeSurface(mholder.getSurface(), channel);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The channel is closed before its surface is detached, and both happen while
                    // the surface is still valid inside this callback.
                    RtmpLiveNative.FourChannelsLiveNativeClose(channel);
                    RtmpLiveNative.FourChannelsDisattachNativeSurface(mholder.getSurface(),  channel);
                    mIsSurfacedCreated = false;

                }
            });
        }

    }

    /**
     * Forwards the live-playback flag for the given channel straight to the native side.
     */
    public void setmIsLivePlayBack(boolean is,int ichannel){
    	RtmpLiveNative.FourChannelsSetIsLivePlayBack(is, ichannel);
    }
    /**
     * Must run before setUrlPath, setPlaybackPath or setSoloPlaybackPath; without a handler those
     * only store their values.
     */
    public void HandlerCreate() {
    	// removeCallbacksAndMessages
        if (mHandler != null && mHandlerThread != null) {
        	// Any earlier worker is cleared of queued messages and stopped before a new one is
        	// made.
        	mHandler.removeCallbacksAndMessages(null);

            mHandlerThread.quit();
            mHandlerThread.interrupt();
            mHandlerThread = null;

            mHandler = null;
        }

        mHandlerThread = new HandlerThread ("RTMPThread_fh");
        mHandlerThread.start();
        // Handled on the worker thread, so the sleeps below never block the UI thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {

        	@Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                switch (msg.what) {
			        
			        case MSG_SET_URL_PATH: {
			        	// Polls every 500 ms while the channel reports it is stopping, then waits
			        	// another 500 ms; an interrupt, as sent by HandlerDestroy, ends the
			        	// message without opening anything.
			        	while (RtmpLiveNative.FourChannelsIsRtmpStoping(channel)) {
				        	try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								return;
							}
				        }
			        	try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
			        	// Opens the live stream using the URL and every mode field as they stand
			        	// when this message runs, not when it was posted.
			        	RtmpLiveNative.FourChannelsLiveNativeOpen(mRtmpUrlPath, mBradeTroType, mIsDeviceMode, mIsP2pMode, mP2PChannel, mDewarpMode, mIsP2PAddMode, channel, mSub);



			            break;
			        }

			        case MSG_SET_SOLO_PLAYBACK: {

	        			while (RtmpLiveNative.FourChannelsIsRtmpStoping(channel)) {
	    		        	try {
	    						Thread.sleep(500);
	    					} catch (InterruptedException e) {
	    						e.printStackTrace();
	    						return;
	    					}
	    		        }
	                	try {
	    					Thread.sleep(500);
	    				} catch (InterruptedException e) {
	    					e.printStackTrace();
	    					return;
	    				}

	                	// Solo playback starts at mSecond; mIsNeedSearch is passed on as set by
	                	// setSoloPlaybackPath.
	                	RtmpLiveNative.FourChannelsSoloPlayback(mRtmpUrlPath, mBradeTroType, mSecond, mIsNeedSearch, channel, mSub);

			            break;
			        }

			        case MSG_SET_URL_PLAYBACK: {
	        			while (RtmpLiveNative.FourChannelsIsRtmpStoping(channel)) {
	    		        	try {
	    						Thread.sleep(500);
	    					} catch (InterruptedException e) {
	    						e.printStackTrace();
	    						return;
	    					}
	    		        }
	                	try {
	    					Thread.sleep(500);
	    				} catch (InterruptedException e) {
	    					e.printStackTrace();
	    					return;
	    				}

						// The playback P2P flag chooses between the P2P playback open and the
						// plain playback open; the two take different argument sets.
						if (mIsPlaybackP2pMode == true)
						{
							RtmpLiveNative.FourChannelsP2PPlaybackOpen(mRtmpUrlPath, mBradeTroType, mPlaybackStartSec, mPlaybackEndSec, 
								mIsP2pMode, mP2PChannel, mDewarpMode,channel, mSub);
						}
						else
						{
			            	RtmpLiveNative.FourChannelsPlaybackOpen(mRtmpUrlPath, mBradeTroType, mIsDeviceMode, mPlaybackStartSec, mPlaybackEndSec, mDewarpMode,channel, mSub);
	    				}
				        break;
	        		}
			    }

			}

		};

    }


    /**
     * Clears queued messages and stops the worker, then closes the native channel even when no
     * worker existed.
     */
    public void HandlerDestroy() {
    	// removeCallbacksAndMessages
    	if(mHandler != null)
    		mHandler.removeCallbacksAndMessages(null);

        if(mHandlerThread != null) {
	        mHandlerThread.quit();
	        mHandlerThread.interrupt();
	        mHandlerThread = null;
        }

        mHandler = null;
        RtmpLiveNative.FourChannelsLiveNativeClose(channel);
    }

	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps the view inside [mDragPosXMin, 0] on each axis; with a 720 px original at zoom 2
        // the scaled width is 1440, the minimum is -720, and x = -800 is moved to -720.
        float x = this.getX();
        float y = this.getY();

        boolean isChange = false;
        
        //左右邊界
        if(x > 0){
            x = 0;
            isChange = true;
        }
        if(y > 0){
            y = 0;
            isChange = true;
        }
        if (x < mDragPosXMin) {
            x = mDragPosXMin;
            isChange = true;
        }
        if (y < mDragPosYMin) {
            y = mDragPosYMin;
            isChange = true;
        }

        // The drag anchor is refreshed only when not dragging, so a pan in progress keeps
        // measuring from where it began.
        if(mMode == MODE_NONE)
        {
            mDragTempPosX = x;
            mDragTempPosY = y;
        }
        else if(mMode == MODE_SCALE)
        {
            mDragTempPosX = x;
            mDragTempPosY = y;
        }
        if(isChange) {
            setX(x);
            setY(y);
        }
    }

    /**
     * Before the surface exists the size comes from the parent spec and is stored as the original
     * size; afterwards the size is original times zoom, e.g. 720x405 at 1.5 gives 1080x607 with
     * minimums -360 and -202.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        if (!mIsSurfacedCreated) {
	        int width = measureDimension(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
	        int height = measureDimension(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);
	
	        mOriginalWidth = width;
	        mOriginalHeight = height;
	        setMeasuredDimension(width, height);
        }
        else {
            mScaleWidth = (int) (mOriginalWidth * mScaleFactor);
            mScaleHeight = (int) (mOriginalHeight * mScaleFactor);
            
            mDragPosXMin = mOriginalWidth - mScaleWidth;
            mDragPosYMin = mOriginalHeight - mScaleHeight;
            
            setMeasuredDimension(mScaleWidth, mScaleHeight);
        }

    }

    /**
     * EXACTLY and AT_MOST both take the spec size; only UNSPECIFIED falls back to the default.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = defaultSize;
        }

        return result;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mIsGestureEnable != true)
            return true;

        // Both detectors see every event; their listeners set mMode and the offsets that the
        // ACTION_UP branch reads.
        mScaleGestureDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);

        final int action = (ev.getAction());
        // Raw events go to the callback only for these two device types.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            if(mRtmpCallback != null)
            {
                mRtmpCallback.onTouchEvent(ev, channel);
            }
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                {
                    break;
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                {
                    break;
                }
            case MotionEvent.ACTION_MOVE:
        		{
                    break;
                }

            case MotionEvent.ACTION_UP:
                {
                    // Ends a pan and stores the view's final position as the anchor for the next
                    // one.
                    if(mMode == MODE_DRAG_IMAGE)
                    {
                       mMode = MODE_NONE;
                       mDragTempPosX = this.getX();
                       mDragTempPosY = this.getY();
                    }

                    if(mMode == MODE_DRAG_EVA)
                    {
                        // A drag with no movement on either axis sends nothing.
                        if(mEvaOffsetX != 0 || mEvaOffsetY != 0) {
                            String angle = null;
                            String direction = null;

                            // The larger axis wins and ties go to the vertical branch; a positive
                            // X offset (finger moved right) maps to "left" and a positive Y offset
                            // (finger moved down) maps to "up".
                            if(Math.abs(mEvaOffsetX) > Math.abs(mEvaOffsetY)) {
                                if(mEvaOffsetX > 0) {
                                    angle = Integer.toString((int)(Math.abs(mEvaOffsetX) / (float)mOriginalWidth * EVA_ANGLE_HORIZONTAL_STEP + 1));
                                    direction = "left";
                                }
                                else {
                                    angle = Integer.toString((int)(Math.abs(mEvaOffsetX) / (float)mOriginalWidth * EVA_ANGLE_HORIZONTAL_STEP + 1));
                                    direction = "right";
                                }
                            }
                            else {
                                if(mEvaOffsetY > 0) {
                                    angle = Integer.toString((int)(Math.abs(mEvaOffsetY) / (float)mOriginalHeight * EVA_ANGLE_VERTICAL_STEP + 1));
                                    direction = "up";
                                }
                                else {
                                    angle = Integer.toString((int)(Math.abs(mEvaOffsetY) / (float)mOriginalHeight * EVA_ANGLE_VERTICAL_STEP + 1));
                                    direction = "down";
                                }
                            }
                            // Offsets are cleared before the callback, so a later lift without a
                            // new scroll cannot send the same gesture again.
                            mEvaOffsetX = 0;
                            mEvaOffsetY = 0;

                            if(mRtmpCallback != null)
                            {
                                // The direction string is passed as the first argument and the
                                // angle string as the second.
                                mRtmpCallback.onPTZEvent(direction, angle, channel);
                            }

                        }
                    }

                    break;
                }
            case MotionEvent.ACTION_POINTER_UP:
                {
                   break;
               }
           
        }
        
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

private GestureDetector mGestureDetector;
/**
 * Turns detected taps and scrolls into callbacks, pans, or stored direction offsets.
 */
private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
		
		if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
	        if(mRtmpCallback != null) {
	            mRtmpCallback.onTouchEvent(channel);
	        }
		}

        return false;
	}
	@Override
    public boolean onDoubleTap(MotionEvent e) {
        
        if(mIsGestureEnable != true)
            return false;
        // The same three checks open onScroll: gestures off, a pinch in progress, or a pinch that
        // ended less than SCALE_STOP_TIME ago.
        if(mScaleGestureDetector.isInProgress() == true)
            return false;
        if (Calendar.getInstance().getTimeInMillis() - mScaleEndTime < SCALE_STOP_TIME)
            return false;
        // A double tap that arrives while a pan is in progress is not forwarded.
        if(mMode != MODE_DRAG_IMAGE) {
	        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
	            if(mRtmpCallback != null) {
	                mRtmpCallback.onDoubleTouchEvent(channel);
	            }
	        }
        }
        
        return false;
    }
	@Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        
        if(mIsGestureEnable != true)
            return false;
        if(mScaleGestureDetector.isInProgress() == true)
            return false;
        if (Calendar.getInstance().getTimeInMillis() - mScaleEndTime < SCALE_STOP_TIME)
            return false;
        
        // Zoomed in pans the view, while at zoom 1 the offset is stored for the direction gesture
        // sent on finger lift.
        if(mScaleFactor != SCALE_RATIO_MIN) {
            mMode = MODE_DRAG_IMAGE;
            // Movement is divided by zoom and then scaled by SPEED_RATIO; at zoom 2 a 100 px
            // finger move shifts the view by 50 * 1.5 = 75 px.
            mNowDx = (e2.getX()-e1.getX())/mScaleFactor;
            mNowDy = (e2.getY()-e1.getY())/mScaleFactor;
            
            float newX = mDragTempPosX+mNowDx*SPEED_RATIO;
            float newY = mDragTempPosY+mNowDy*SPEED_RATIO;

            // Same clamp as onLayout, applied here so the view never moves outside its bounds
            // during the drag.
            if(newX > 0){
                newX = 0;
            }
            if(newY > 0){
                newY = 0;
            }
            if (newX < mDragPosXMin) {
                newX = mDragPosXMin;
            }
            if (newY < mDragPosYMin) {
                newY = mDragPosYMin;
            }

            setX(newX);
            setY(newY);
            // The relayout runs onLayout, which clamps again and records no anchor while mMode is
            // MODE_DRAG_IMAGE.
            requestLayout();
        }
        else {
            mMode = MODE_DRAG_EVA;

            mEvaOffsetX = e2.getX() - e1.getX();
            mEvaOffsetY = e2.getY() - e1.getY();
        }
        return false;
    }
}

    public void setBradeTroType(MyBradeTroGlobalVariable.BRADETRO_TYPE type) {
        mBradeTroType = type;
    }

    public void setInDevice(boolean isInDevice) {
        mIsDeviceMode = isInDevice;
    }

    public void setP2PMode(boolean isP2pMode) {
        mIsP2pMode = isP2pMode;
    }

	public void setPlaybackP2PMode(boolean isPlaybackP2pMode)
	{
		mIsPlaybackP2pMode = isPlaybackP2pMode;
	}
    /**
     * Stores the solo playback request, drops any queued open and queues this one; with no handler
     * only the fields change.
     */
    public void setSoloPlaybackPath(String aUrl, long second, boolean isNeedSearch) {
        mRtmpUrlPath = aUrl;
        mSecond = second;
        mIsNeedSearch = isNeedSearch;

        if(mHandler != null) {
        	mHandler.removeMessages(MSG_SET_URL_PATH);
        	mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
        	mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);

            mHandler.sendEmptyMessage(MSG_SET_SOLO_PLAYBACK);
        }

    }
    
    /**
     * Times go to whichever playback open the worker picks by the playback P2P flag when the
     * message runs.
     */
    public void setPlaybackPath(String aUrl,  long startTime,  long endTime) {
        mRtmpUrlPath = aUrl;
        mPlaybackStartSec = startTime;
        mPlaybackEndSec = endTime;

        if(mHandler != null) {
        	mHandler.removeMessages(MSG_SET_URL_PATH);
        	mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
        	mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);

            mHandler.sendEmptyMessage(MSG_SET_URL_PLAYBACK);
        }

    }

    public void setP2PChannel(int p2pChannel) {
        mP2PChannel = p2pChannel;
    }

    public void setDewarpMode(int mode) {
        mDewarpMode = mode;
    }

    public void setSub(int sub){
    	mSub = sub;
    }
    
    public void setP2PAddMode(int isP2PAddMode) {
        mIsP2PAddMode = isP2PAddMode;
    }

    /**
     * Queues a live open for the stored URL, replacing any queued live, playback or solo request.
     */
    public void setUrlPath(String aUrl) {
        mRtmpUrlPath = aUrl;
        if(mHandler != null) {
        	mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.sendEmptyMessage(MSG_SET_URL_PATH);
        }
        
    }

    /**
     * Reports the same native stopping state the worker thread waits on before opening.
     */
    public boolean isStoping()
    {
    	return RtmpLiveNative.FourChannelsIsRtmpStoping(channel);
    }
    public void play() {
        RtmpLiveNative.FourChannelsLiveNativeStart(channel);
    }
    /**
     * Dropping queued opens first keeps the worker from reopening the channel right after it is
     * closed here.
     */
    public void stop() {

        if(mHandler != null) {
        	mHandler.removeMessages(MSG_SET_URL_PATH);

            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);

            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
        }

        RtmpLiveNative.FourChannelsLiveNativeClose(channel);
    }

    /**
     * Width comes from the native getWidth call, which takes no channel; a zero result keeps the
     * last nonzero width, or 720 at first.
     */
    public int getPixelWidth() {
        int width = RtmpLiveNative.getWidth();
        if (width != 0)
            mWidth = width;
        return mWidth;
    }

    /**
     * Height comes from the view's own height; a zero height keeps the last nonzero value, or 405
     * at first.
     */
    public int getPixelHeight() {
        int height = this.getHeight();
        if (height != 0) {
            mHeight = height;
        }
        return mHeight;
    }

    /**
     * Divides the two getters above, so it mixes the native width with the view height.
     */
    public float getPixelRatio() {
        return (float) getPixelWidth() / (float) getPixelHeight();
    }
    public void  set180Render(LangTao180RenderMgr render)
    {
    	
    }
    public String getTime(int channel)
    {
    	return RtmpLiveNative.FourChannelsGetTime(channel);

    }
    
/**
 * Drives zoom: each pinch step multiplies the factor and clamps it, e.g. 1.8 * 1.25 = 2.25 becomes
 * 2.0, and the relayout then applies it in onMeasure.
 */
private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // onLayout keeps refreshing the drag anchor while in this mode, so a pan after the pinch
        // starts from the zoomed position.
        mMode = MODE_SCALE;
        return true;
    }
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mScaleFactor *= detector.getScaleFactor();

        mScaleFactor = Math.max(SCALE_RATIO_MIN, Math.min(mScaleFactor, SCALE_RATIO_MAX));
        
        requestLayout();
        
        return true;
    }
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        // Read by onDoubleTap and onScroll to ignore gestures for SCALE_STOP_TIME ms after the
        // pinch.
        mScaleEndTime = Calendar.getInstance().getTimeInMillis();
        mMode = MODE_NONE;
    }

}

/**
 * Connection and picture state are asked of the native side for this view's channel.
 */
public boolean isConnected() {
    return RtmpLiveNative.FourChannelsIsConnected(channel);
}

public boolean isGotPicture() {
    return RtmpLiveNative.FourChannelsIsGotPicture(channel);
}

/**
 * Fills the surface with transparent pixels through a locked canvas and returns early when no
 * canvas can be locked.
 */
public void clear() {

	SurfaceHolder holder = this.getHolder();
	
    Canvas canvas = null;
    try {
        canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        
        // fill the surface with transparent pixels
        synchronized (holder) {
            
            canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
            
            
            // The canvas is set to null once posted so the finally block only posts when drawing
            // threw before this line.
            getHolder().unlockCanvasAndPost(canvas);
            canvas = null;
        }
    } 
    finally {
        if (canvas != null) {
        	
            getHolder().unlockCanvasAndPost(canvas);
            
        }
    }
}

/**
 * Releases the Surface object held by this view's holder.
 */
public void release() {
	getHolder().getSurface().release();
}
	/**
	 * Detaches the current surface from the native channel without closing the stream.
	 */
	public void disattach(){
		 RtmpLiveNative.FourChannelsDisattachNativeSurface(mholder.getSurface(),  channel);
	}
	/**
	 * Adds a holder callback with the same create and destroy steps as init, alongside any
	 * callback already added there.
	 */
	public void attach(){
    	mholder = this.getHolder();
        mholder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder hold) {
                mIsSurfacedCreated = true;
            	RtmpLiveNative.FourChannelsAttachNativeSurface(mholder.getSurface(), channel);

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                RtmpLiveNative.FourChannelsLiveNativeClose(channel);
                RtmpLiveNative.FourChannelsDisattachNativeSurface(mholder.getSurface(),  channel);
                mIsSurfacedCreated = false;

            }
        });

	}
}
