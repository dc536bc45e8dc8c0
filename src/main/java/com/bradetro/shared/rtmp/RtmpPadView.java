/*
 * A SurfaceView that hands its Surface to RtmpLiveNative, starts live, playback, solo-playback and
 * ring2 stream opens on background HandlerThreads, and turns touch gestures into zoom, pan or PTZ
 * commands. The setters only store parameters in fields. The open-request methods drop any queued
 * open and post one message, and the RTMPThread handler reads the fields when that message runs.
 * HandlerCreate must run first, or the requests only update the fields. The ScaleListener changes
 * mScaleFactor and calls requestLayout; onMeasure then sizes the view and sets the drag limits,
 * and onLayout and onScroll keep the view's position inside them.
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

/**
 * The open parameters sit in plain fields that the handler reads when its message is handled, so
 * the values current at that moment are used, not the ones current when the message was posted.
 */
public class RtmpPadView extends SurfaceView {
    private static String TAG = "RtmpPadView";
    SurfaceHolder mholder;
    MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType = MyBradeTroGlobalVariable.BRADETRO_TYPE.NONE;
    long mSecond;
    String mRtmpUrlPath;
    long mPlaybackStartSec;
    long mPlaybackEndSec;


    private boolean mIsDeviceMode = false;
    private boolean mIsP2pMode = false;
    private int mIsP2PAddMode = 0;
    private HandlerThread mHandlerThread=null;
    private Handler mHandler = null;
    private static final int MSG_SET_URL_PATH = 1;
    private static final int MSG_RTMP_RECORD = 3;
    private static final int MSG_SET_SOLO_PLAYBACK = 4;
    private static final int MSG_SET_URL_PLAYBACK = 5;
    private static final int MSG_SET_30S_PLAYBACK = 6;

    /**
     * Handled only by the ring2 handler built in initial_ring2; the RTMPThread handler's switch
     * has no case for it.
     */
    private static final int MSG_SET_RING2_RTMP_STREAM = -2;

    int mP2PChannel = 1;
    int mDewarpMode = 0;
    boolean mIsPlaybackP2pMode = false;
    boolean mIsNeedSearch;
    private boolean mIsLivePlayBack = false;

    private int mChannelId;
    private RtmpSurfaceViewCallback mRtmpCallback;
    /**
     * onTouchEvent() fires on every touch, even with gestures disabled. onTouchEvent(MotionEvent)
     * fires only for the SOLO_2 and RING_2 types. onPTZEvent fires when a drag at scale 1 ends,
     * with a direction word and an integer angle as text.
     */
    public interface RtmpSurfaceViewCallback {
        void onSetLayout(int x, int y,float z);
        void onTouchEvent();
        void onTouchEvent(MotionEvent event);
        void onPTZEvent(String direction , String value);
    }

    private int initialisation = 0;

    /**
     * Used by measureDimension only when a measure spec is UNSPECIFIED.
     */
    private static final int DEFAULT_PIXEL_WIDTH = 1280;
    private static final int DEFAULT_PIXEL_HEIGHT = 720;

    /**
     * Multiplies the scale-corrected finger travel in onScroll, so the zoomed image moves faster
     * than the finger.
     */
    private static final float SPEED_RATIO = 1.5f;

    private int mWidth = DEFAULT_PIXEL_WIDTH;
    private int mHeight = DEFAULT_PIXEL_HEIGHT;

    /**
     * In the layout editor, the cast of the application context and the gesture detectors are
     * skipped, and mIsGestureEnable stays false, so onTouchEvent returns before it touches the
     * detectors. Elsewhere the application must be a MyBradeTroGlobalVariable, or the cast throws.
     */
    public RtmpPadView(Context context) {
        super(context);
        if (!isInEditMode()) {
            gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
            gData.setScaler(1);
            // set gesture
            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
            mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
            mIsGestureEnable = true;
        }

        init();
    }

    /**
     * Same set-up as the single-argument constructor.
     */
    public RtmpPadView(Context context, AttributeSet attrs){
        super(context, attrs);

        if (!isInEditMode()) {
            gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
            gData.setScaler(1);
            // set gesture
            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
            mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
            mIsGestureEnable = true;
        }

        init();
    }

    /**
     * Same set-up as the single-argument constructor.
     */
    public RtmpPadView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
            gData.setScaler(1);
            // set gesture
            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
            mGestureDetector = new GestureDetector(context, new MyOnGestureListener());
            mIsGestureEnable = true;
        }

        init();
    }

    public void setRtmpSurfaceViewCallback(RtmpSurfaceViewCallback callback) {
        mRtmpCallback = callback;
    }

    public void removeRtmpSurfaceViewCallback() {
        mRtmpCallback = null;
    }

    /**
     * The flag goes only to RtmpLiveNative; the view keeps no copy of it.
     */
    public void setmIsLivePlayBack(boolean isLive) {
        RtmpLiveNative.setmIsLivePlayBack(isLive);
    }

    /**
     * create thread and handler for RTMP
     */
    public void HandlerCreate() {
        // Tears down a previous RTMPThread first, dropping its queued opens, so that repeated
        // calls leave only one worker thread.
        if(mHandler != null && mHandlerThread != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            mHandlerThread.interrupt();
            mHandlerThread=null;
            mHandler =null;
        }

        mHandlerThread = new HandlerThread("RTMPThread");
        mHandlerThread.start();

        // The handler is bound to the new thread's looper, so handleMessage and the blocking
        // native open calls run off the UI thread.
        mHandler = new Handler(mHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case MSG_SET_URL_PATH:
                    // Spins until the native side stops reporting a stop in progress, so that a
                    // new open does not overlap a close that is still running. The RTMPThread
                    // stays busy meanwhile.
                    while(RtmpLiveNative.isRtmpStoping()){

                    }
                    // Every argument is read from the fields at this moment, so a setter called
                    // after the message was posted still changes what gets opened.
                    RtmpLiveNative.rtmpLiveNativeOpen(mRtmpUrlPath,mBradeTroType, mIsDeviceMode, mIsP2pMode, mP2PChannel, mDewarpMode, mIsP2PAddMode, mChannelId);
                        break;

                    case MSG_SET_URL_PLAYBACK:
                        while(RtmpLiveNative.isRtmpStoping()){

                        }

                        // mIsPlaybackP2pMode selects the P2P variant, which takes the P2P channel
                        // but not the device flag; the RTMP variant takes the device flag but no
                        // P2P channel.
                        if(mIsPlaybackP2pMode)
                            RtmpLiveNative.p2pPlaybackOpen(mRtmpUrlPath, mBradeTroType, mPlaybackStartSec, mPlaybackEndSec, mP2PChannel, mDewarpMode, mChannelId);
                        else
                            RtmpLiveNative.rtmpPlaybackOpen(mRtmpUrlPath, mBradeTroType, mIsDeviceMode, mPlaybackStartSec, mPlaybackEndSec,mDewarpMode, mChannelId);
                        break;

                    case MSG_SET_SOLO_PLAYBACK:
                        while(RtmpLiveNative.isRtmpStoping()){

                        }

                        // mSecond and mIsNeedSearch come from setSoloPlaybackPath.
                        RtmpLiveNative.soloPlayback(mRtmpUrlPath, mBradeTroType, mSecond, mIsNeedSearch, mChannelId);
                        break;
                    default:
                        break;
                }
            }
        };
    }



    /**
     * The native close happens only when a handler exists, so calling this without an earlier
     * HandlerCreate does nothing; stopRtmp closes regardless.
     */
    public void HandlerDestroy() {
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            mHandlerThread.interrupt();
            mHandlerThread=null;
            mHandler =null;
            RtmpLiveNative.rtmpLiveNativeClose();
        }
    }



    private boolean mIsGestureEnable;

    /**
     * Kept between SCALE_RATIO_MIN and SCALE_RATIO_MAX by onScale. Exactly 1 means not zoomed,
     * which makes onScroll send PTZ drags instead of panning the image.
     */
    private float mScaleFactor = 1.f;
    private int mScaleWidth;
    private int mScaleHeight;

    /**
     * Lowest allowed X and Y position of the view, computed in onMeasure as original minus scaled
     * size, so never positive. Example: width 1280 at scale 1.5 gives 1920 and a minimum of -640.
     */
    private float mDragPosXMin;
    private float mDragPosYMin;
    /**
     * Position at the start of the current pan, the base to which onScroll adds the finger travel;
     * refreshed in onLayout in the NONE and SCALE modes and on ACTION_UP after a pan.
     */
    private float mDragTempPosX;
    private float mDragTempPosY;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;

    private float mPreDx = 0 , mPreDy = 0;
    private float mNowDx = 0 , mNowDy = 0;
    private float mChangeY;

    private static final float SCALE_RATIO_MAX = 2.0f;
    private static final float SCALE_RATIO_MIN = 1.0f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG_IMAGE = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_DRAG_EVA = 3;

    /**
     * A drag across the whole surface width maps to 90 degrees and across the whole height to 22.5
     * degrees, before the +1 added in onTouchEvent.
     */
    private static final float EVA_ANGLE_HORIZONTAL_STEP = 90F;
    private static final float EVA_ANGLE_VERTICAL_STEP = 22.5F;
    private int mMode = MODE_NONE;

    private float mEvaOffsetX,mEvaOffsetY;
    private int mWidthLeft;                 //screen width not covered by the view

    // ignore double taps and scrolls right after a scale gesture ends
    private static final int SCALE_STOP_TIME = 500; //ms
    private long mScaleEndTime;

    /**
     * Unscaled view size from the measure passes before the surface exists; the scaled sizes and
     * drag limits are derived from it.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    /**
     * A second, separate worker thread and handler used only by the ring2 methods.
     */
    private Handler mHandler_dewarp_p2p = null;
    private HandlerThread mHandlerThread_dewarp_p2p=null;
    private View.OnClickListener listener;
    /**
     * Surface size from surfaceChanged, used as the divisor when a PTZ drag is turned into an
     * angle.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight= 0;

    public void setmChannelId(int ch) {
        mChannelId = ch;
    }

    /**
     * Keeps the view's translation inside [mDragPosXMin, 0] by [mDragPosYMin, 0], and writes it
     * back only when it had to be moved, for example after a zoom-out shrank the allowed range.
     */
    @Override
    protected void onLayout(boolean isChange, int l, int t, int r, int b) {
        float dx,dy;
        boolean isTranslation = false;
        dx = getX();
        dy = getY();

        if(dx > 0)
        {
            dx = 0;
            isTranslation = true;
        }

        if ( dx < mDragPosXMin )
        {
            dx = mDragPosXMin;
            isTranslation=true;
        }
        if(dy > 0) {
            dy = 0;
            isTranslation = true;
        }
        if(dy < mDragPosYMin) {
            dy = mDragPosYMin;
            isTranslation = true;
        }

        // During a pan the base position is left alone here; it is updated when ACTION_UP ends the
        // pan.
        switch (mMode) {
            case MODE_NONE:
                mDragTempPosX = dx;
                mDragTempPosY = dy;
                break;

            case MODE_SCALE:
                mDragTempPosX = dx;
                mDragTempPosY = dy;
                break;
        }

        if (isTranslation) {
                setX(dx);
                setY(dy);
        }
    }

    /**
     * Before the surface exists, a base size is fixed: the height from the spec and a 16:9 width
     * capped by the available width. Example: height 720 gives 1280, which becomes 1080 if only
     * 1080 is available. Afterwards, the view is measured at base size times the scale factor.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if(!mIsSurfacedCreated) {
            int measuredWidth = measureDimension(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
            mOriginalHeight = measureDimension(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);
            // 16:9 from the height, limited to the available width
            mOriginalWidth = mOriginalHeight * 16 / 9;
            if (mOriginalWidth > measuredWidth){
                mOriginalWidth = measuredWidth;
            }
            // Part of the screen width the view does not cover, used to shift onScroll's lower X
            // bound; 0 when there is no application object.
            mWidthLeft = gData != null ? gData.getScreenWidth() - mOriginalWidth : 0;

            // Only the first measured size is stored globally; later passes keep the stored
            // non-zero value.
            if (gData != null && gData.getLiveRtmpViewWidth() == 0){
                gData.setLiveRtmpViewWidth(mOriginalWidth);
            }
            if (gData != null && gData.getLiveRtmpViewHeight() == 0){
                gData.setLiveRtmpViewHeight(mOriginalHeight);
            }

            setMeasuredDimension(mOriginalWidth, mOriginalHeight);
        }
        else {
            mScaleWidth = (int) (mOriginalWidth * mScaleFactor);
            mScaleHeight = (int) (mOriginalHeight * mScaleFactor);
            // Example: base 1280x720 at scale 2 is measured 2560x1440, which allows translations
            // down to -1280 and -720.
            mDragPosXMin = mOriginalWidth - mScaleWidth;
            mDragPosYMin = mOriginalHeight - mScaleHeight;

            // Full screen replaces the measured size, but the drag limits above still follow the
            // scale factor.
            if(mIsFullScreen) {
                mScaleWidth = mFullScreenWidth;
                mScaleHeight = mFullScreenHeight;
            }

            setMeasuredDimension(mScaleWidth, mScaleHeight);
        }
    }

    private int mFullScreenWidth;
    private int mFullScreenHeight;
    private boolean mIsFullScreen = false;

    /**
     * These sizes take effect only while full screen is on and after the surface exists, at the
     * next measure.
     */
    public void setFullScreenSize(int width, int height) {
        mFullScreenWidth = width;
        mFullScreenHeight = height;
    }

    public void setFullScreen(boolean isFull) {
        mIsFullScreen = isFull;
    }

    /**
     * EXACTLY and AT_MOST both take the spec's size as is; only UNSPECIFIED falls back to the
     * default.
     */
    protected int measureDimension(int defualtSize, int measureSpec) {
        int measureSize = defualtSize;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureNumber = MeasureSpec.getSize(measureSpec);
        if (measureMode == MeasureSpec.EXACTLY) {
            measureSize = measureNumber;
        } else if (measureMode == MeasureSpec.AT_MOST) {
            measureSize = measureNumber;
        } else {
            measureSize = defualtSize;
        }
        return measureSize;
    }

    private MyBradeTroGlobalVariable gData;

    public void setBradeTroType(MyBradeTroGlobalVariable.BRADETRO_TYPE type){mBradeTroType = type;}

    public void setInDevice(boolean isDevice){mIsDeviceMode = isDevice;}

    public void setP2PMode(boolean isP2p){mIsP2pMode = isP2p;}





    /**
     * Registers the surface callbacks. Once surfaceCreated sets mIsSurfacedCreated, onMeasure
     * switches to the scaled branch; surfaceDestroyed only clears the flag, so later measures
     * return to the base-size branch.
     */
    public void init()
    {
        mholder = getHolder();

        mholder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mIsSurfacedCreated = true;
                // The native player gets the holder's Surface as soon as it exists, before any
                // open request can draw.
                RtmpLiveNative.attachNativeSurface(mholder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mIsSurfacedCreated = false;
            }
        });

        mVideoWidth = 0;
        mVideoHeight = 0;
    }


    /**
     * Removing all four open kinds before posting means only the latest request runs, whichever
     * kind was queued before.
     */
    public void setUrlPath(String urlPath)
    {
        mRtmpUrlPath=urlPath;

        if(mHandler != null){
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);

            mHandler.sendEmptyMessage(MSG_SET_URL_PATH);
        }
    }

    /**
     * Same pattern as setUrlPath, but posts the playback open with the stored start and end
     * seconds.
     */
    public void setPlaybackPath(String urlPath, long startSec, long endSec)
    {
        mRtmpUrlPath=urlPath;
        mPlaybackStartSec = startSec;
        mPlaybackEndSec = endSec;

        if(mHandler != null){
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);

            mHandler.sendEmptyMessage(MSG_SET_URL_PLAYBACK);
        }
    }

    /**
     * Same pattern as setUrlPath, but posts the solo playback open with the stored second and
     * search flag.
     */
    public void setSoloPlaybackPath(String urlPath, long second, boolean isNeedRearch)
    {
        mRtmpUrlPath=urlPath;
        mSecond = second;
        mIsNeedSearch = isNeedRearch;

        if(mHandler != null){
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);

            mHandler.sendEmptyMessage(MSG_SET_SOLO_PLAYBACK);
        }
    }

    public void setP2PChannel(int ch) {mP2PChannel = ch;}
    public void setDewarpMode(int mode) {mDewarpMode = mode;}
    public void setP2PAddMode(int mode) {mIsP2PAddMode = mode;}
    public void setPlaybackP2PMode(boolean isEnable) {mIsPlaybackP2pMode = isEnable;}

    public boolean isStoping()
    {
        return RtmpLiveNative.isRtmpStoping();
    }

    public void play()
    {
        RtmpLiveNative.rtmpLiveNativeStart();
    }

    /**
     * Cancels queued opens and closes the native side on the caller's thread; an open already
     * running on the RTMPThread is not cancelled.
     */
    public void stopRtmp()
    {
        if(mHandler != null){
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);
        }

        RtmpLiveNative.rtmpLiveNativeClose();
    }

    public String getRtmpTime()
    {
        return RtmpLiveNative.getTime();
    }

    public boolean getRtmpIsConnected()
    {
        return RtmpLiveNative.isConnected();
    }

    public boolean getRtmpIsGotPicture()
    {
        return RtmpLiveNative.isGotPicture();
    }

    public void recordStart(String saveFileName)
    {
        final String recordPath = saveFileName;
        // The recording starts off the caller's thread with the file name given here, kept apart
        // from the field the open requests read.
        new Thread(){
            public void run() {
                RtmpLiveNative.rtmpRecordStart(recordPath);
            }
        }.start();
    }

    public void recordStop()
    {
        RtmpLiveNative.rtmpRecordStop();
    }

    /**
     * Returns at once when no canvas can be locked; the finally block posts the canvas even if
     * drawing throws, so the surface is not left locked.
     */
    public void clear()
    {

        SurfaceHolder holder = getHolder();
        Canvas c = holder.lockCanvas();
        if (c == null) {
            if (c != null) {
                getHolder().unlockCanvasAndPost(c);
            }

            return;
        }
        try {
            synchronized (holder) {
                c.drawARGB(0, 0, 0, 0);
            }
        } finally {
            if (c != null) {
                getHolder().unlockCanvasAndPost(c);
            }
        }
    }

    public void release()
    {
        Surface surface = getHolder().getSurface();
        surface.release();
    }

    /**
     * Every ACTION_UP reaching the view counts as a click, including the end of a pan or pinch,
     * and it fires before normal dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP  && listener != null) {
            listener.onClick(this);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Key release of D-pad center or Enter fires the stored click listener; other keys go only to
     * normal dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP  && listener != null) {
            int keyCode = event.getKeyCode();
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_CENTER:  //OK or Enter
                case KeyEvent.KEYCODE_ENTER:
                    listener.onClick(this);
                    break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The listener is kept here and super is not called, so clicks reach it only through the two
     * dispatch methods above.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Touch Event
     */

    private boolean mIsSurfacedCreated = false;
    /**
     * Always returns true so the view keeps getting the rest of the gesture. Both detectors run
     * before the ACTION_UP check, so onScroll has already set mMode and the PTZ offsets for this
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(mRtmpCallback != null)
            mRtmpCallback.onTouchEvent();

        // disable gesture, then return
        if(!mIsGestureEnable) return true;

        // get gesture, then handle scaling and dragging
        mScaleGestureDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);

        int action = ev.getAction();

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            if (mRtmpCallback != null)
                mRtmpCallback.onTouchEvent(ev);
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Stores the end position of a pan as the base for the next one.
                if (mMode == MODE_DRAG_IMAGE) {
                    mMode = MODE_NONE;
                    mDragTempPosX = getX();
                    mDragTempPosY = getY();
                }

                if (mMode == MODE_DRAG_EVA) {

                    if(mEvaOffsetX != 0 || mEvaOffsetY != 0) {
                        String direction;
                        String angle;
                        // The axis with the larger travel wins. Finger moving right sends "left",
                        // moving down sends "up". Example: 640 px on a 1280-wide surface gives
                        // 0.5*90+1 = 46, sent as "46"; 360 px of 720 height gives 0.5*22.5+1 =
                        // 12.25, sent as "12".
                        if(Math.abs(mEvaOffsetX) > Math.abs(mEvaOffsetY)) {

                            if(mEvaOffsetX > 0) {
                                direction = "left";
                                angle = Integer.toString((int) Math.abs(((Math.abs(mEvaOffsetX) / mVideoWidth) * EVA_ANGLE_HORIZONTAL_STEP * 1) + 1));
                            }
                            else {
                                direction = "right";
                                angle = Integer.toString((int) Math.abs( ((Math.abs(mEvaOffsetX) / mVideoWidth) * EVA_ANGLE_HORIZONTAL_STEP * 1) + 1));
                            }
                        }
                        else {
                            if(mEvaOffsetY > 0) {
                                direction = "up";
                                angle = Integer.toString((int) Math.abs(((Math.abs(mEvaOffsetY) / mVideoHeight) * EVA_ANGLE_VERTICAL_STEP * 1) + 1));
                            }
                            else {
                                direction = "down";
                                angle = Integer.toString((int) Math.abs(((Math.abs(mEvaOffsetY) / mVideoHeight) * EVA_ANGLE_VERTICAL_STEP * 1) + 1));
                            }
                        }

                        // Cleared so that a later tap with no scroll does not send the same PTZ
                        // command again.
                        mEvaOffsetX = 0;
                        mEvaOffsetY = 0;

                        if(mRtmpCallback != null)
                            mRtmpCallback.onPTZEvent(direction, angle);
                    }

                }
                break;
        }
        return true;
    }

    /**
     * Scaling
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mMode = MODE_SCALE;
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is multiplied in, so zoom builds up over the gesture and is then clamped.
            // Example: 1.8 times 1.2 gives 2.16, kept at 2.0.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(SCALE_RATIO_MIN, Math.min(mScaleFactor, SCALE_RATIO_MAX));
            // refresh display area
            requestLayout();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Start of the SCALE_STOP_TIME window in which onScroll and onDoubleTap are ignored.
            mScaleEndTime = Calendar.getInstance().getTimeInMillis();
            mMode = MODE_NONE;
            super.onScaleEnd(detector);
        }
    }

    /**
     * Dragging
     *
     */
    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Travel is taken from the down event e1 and not from the incremental distances, so
         * offsets are totals since the finger went down. Example pan at scale 2: finger moves -200
         * px, mNowDx is -100, and the target is base minus 150.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // disable gesture, then return
            if(!mIsGestureEnable) return false;

            // check zoom in/out is going or not
            if (mScaleGestureDetector.isInProgress())
                return false;

            // check if time is elapsed or not
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if( (currentTime - mScaleEndTime)  < SCALE_STOP_TIME)
                return false;

            // Unzoomed drags only record offsets for a PTZ command sent on ACTION_UP; zoomed drags
            // move the view.
            if(mScaleFactor == SCALE_RATIO_MIN) {
                mMode = MODE_DRAG_EVA;
                mEvaOffsetX = e2.getX() - e1.getX();
                mEvaOffsetY = e2.getY() - e1.getY();
            }
            else {
                mMode = MODE_DRAG_IMAGE;

                mNowDx = (e2.getX() - e1.getX()) / mScaleFactor;
                mNowDy = (e2.getY() - e1.getY()) / mScaleFactor;
                // targeting position
                float targetX = mDragTempPosX + mNowDx * SPEED_RATIO;
                float targetY = mDragTempPosY + mNowDy * SPEED_RATIO;
                // limit boundary
                if(targetX > 0)
                    targetX = 0;
                if(targetY > 0)
                    targetY = 0;
                // The lower X bound moves by mWidthLeft, the screen width the view leaves
                // uncovered.
                if(targetX < mDragPosXMin + mWidthLeft )
                    targetX = mDragPosXMin + mWidthLeft;
                if(targetY < mDragPosYMin)
                    targetY = mDragPosYMin;

                setX(targetX);
                setY(targetY);
                requestLayout();
            }

            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // disable gesture, then return
            if(!mIsGestureEnable)
                return false;

            // check zoom in/out is going or not
            if (mScaleGestureDetector.isInProgress())
                return false;

            // check if time is elapsed or not
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if( (currentTime - mScaleEndTime)  < SCALE_STOP_TIME)
                return false;

            // reset
            if(mMode != MODE_DRAG_IMAGE && mScaleFactor != SCALE_RATIO_MIN) {
                mScaleFactor = SCALE_RATIO_MIN;
                requestLayout();
            }


            return false;
        }
    }

    /**
     * Same as setUrlPath: posts a live open with the given URL.
     */
    public void startRtmp(String url)
    {
        mRtmpUrlPath=url;

        if(mHandler != null){
            mHandler.removeMessages(MSG_SET_URL_PATH);
            mHandler.removeMessages(MSG_SET_URL_PLAYBACK);
            mHandler.removeMessages(MSG_SET_SOLO_PLAYBACK);
            mHandler.removeMessages(MSG_SET_30S_PLAYBACK);

            mHandler.sendEmptyMessage(MSG_SET_URL_PATH);
        }
    }

    /**
     * Does nothing until initial_ring2 has created the ring2 handler.
     */
    public void setRing2P2PStream() {
        if(mHandler_dewarp_p2p != null) {
            mHandler_dewarp_p2p.removeMessages(MSG_SET_RING2_RTMP_STREAM);

            mHandler_dewarp_p2p.sendEmptyMessage(MSG_SET_RING2_RTMP_STREAM);
        }
    }

    /**
     * urlPath, type and channel are captured by the handler, so every later setRing2P2PStream
     * reopens with them while mChannelId is read when the message runs. The fixed arguments are
     * device false, P2P true, dewarp mode 1 and add mode 0, in the same order as the live open.
     */
    public void initial_ring2(final String urlPath,final MyBradeTroGlobalVariable.BRADETRO_TYPE type, final int channel)
    {
        if(mHandler_dewarp_p2p != null && mHandlerThread_dewarp_p2p != null){
            mHandler_dewarp_p2p.removeCallbacksAndMessages(null);
            mHandlerThread_dewarp_p2p.quit();
            mHandlerThread_dewarp_p2p.interrupt();
            mHandlerThread_dewarp_p2p=null;
            mHandler_dewarp_p2p =null;
        }

        mHandlerThread_dewarp_p2p = new HandlerThread("Dewarp_P2PThread");
        mHandlerThread_dewarp_p2p.start();

        mHandler_dewarp_p2p = new Handler(mHandlerThread_dewarp_p2p.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case MSG_SET_RING2_RTMP_STREAM:
                        while(RtmpLiveNative.isRtmpStoping()){

                        }
                        RtmpLiveNative.ring2RtmpLiveNativeOpen(urlPath,type,false,true,channel,1,0,mChannelId);
                        break;
                }
            }
        };
    }

    /**
     * Handler and thread are checked one at a time, and the native ring2 close is called even when
     * initial_ring2 never ran.
     */
    public void release_ring2()
    {
        if(mHandler_dewarp_p2p != null){
            mHandler_dewarp_p2p.removeCallbacksAndMessages(null);
        }
        if(mHandlerThread_dewarp_p2p != null){
            mHandlerThread_dewarp_p2p.quit();
            mHandlerThread_dewarp_p2p.interrupt();
            mHandlerThread_dewarp_p2p=null;
        }

        mHandler_dewarp_p2p =null;
        RtmpLiveNative.ring2RtmpLiveNativeClose();
    }

    public void deletePlayback30sFile()
    {
        RtmpLiveNative.deletePlayback30sFile();
    }

}
