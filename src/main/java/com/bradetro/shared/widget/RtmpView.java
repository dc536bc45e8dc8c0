/*
 * Wraps a streaming video surface, a status text view and a zoomable image view, all inflated from
 * one layout, into a single widget that sizes itself to a 16:9 box. Almost every public method
 * forwards straight to the RtmpSurfaceView, so callers drive connection, playback and dewarp modes
 * through this class, while setStatus goes to the RtmpStatusTextView. Still frames arrive through
 * setBitmap and are shown in the PhotoView with its zoom kept, and setDewarpViewVisible switches
 * back to the surface. Taps on the image reach RtmpViewCallback, while any touch release or
 * center/Enter key release on the widget reaches the listener given to setOnClickListener.
 */
package com.bradetro.shared.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/**
 * The {@code RtmpView} integrating {@link RtmpSurfaceView} and {@link RtmpStatusTextView}
 */

public class RtmpView extends RelativeLayout {

    private static String TAG = RtmpView.class.getSimpleName();
    /**
     * While this stays false, onMeasure recomputes the 16:9 size on every pass; once true, the
     * last computed size would be reused.
     */
    private boolean mIsSurfacedCreated = false;
    /**
     * Size last computed by onMeasure, passed to the children as exact specs.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    /**
     * Fallback size for an UNSPECIFIED spec; 720 x 9 / 16 is exactly 405, so the default is
     * already 16:9.
     */
    private static final int DEFAULT_PIXEL_WIDTH = 720;
    private static final int DEFAULT_PIXEL_HEIGHT = 405;

    private RtmpViewCallback mRtmpViewCallback;
    private RtmpSurfaceView mRtmpSurfaceView;
    private RtmpStatusTextView mRtmpStatusTextView;
    private SurfaceHolder mRtmpHolder;

    public RtmpView(Context context) {
        super(context);
        init();
    }

    public RtmpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RtmpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor. In the layout editor the child views are not looked up and stay
     * null, so no other method that touches them may be called there.
     */
    private void init() {
        inflate(getContext(), R.layout.widget_rtmp_integrated, this);
        if (!isInEditMode()) {
            mRtmpSurfaceView = (RtmpSurfaceView) findViewById(R.id.surfaceview_rtmp);
            mRtmpStatusTextView = (RtmpStatusTextView) findViewById(R.id.view_status);
            imageView = findViewById(R.id.surfaceview_img);
            // FIT_XY stretches each frame to the view bounds instead of keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Both tap handlers skip the call while mRtmpViewCallback is not set. Returning
            // false leaves the events unconsumed.
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (mRtmpViewCallback != null)
                        mRtmpViewCallback.onSingleTapEvent();
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (mRtmpViewCallback != null)
                        mRtmpViewCallback.onDoubleTapEvent();
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }
    }

    /**
     * true shows the surface and hides the still image; false only hides the surface and leaves
     * the image view as it was, so the next setBitmap decides what shows.
     */
    public void setDewarpViewVisible(boolean isVisible){
        if(isVisible){
            mRtmpSurfaceView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
        }else {
            mRtmpSurfaceView.setVisibility(GONE);
        }
    }

    /**
     * Shows still frames; matrix is a reusable buffer for its supplementary zoom and pan matrix.
     */
    private PhotoView imageView;
    private Matrix matrix = new Matrix();

    public void setBitmap(Bitmap bitmap) {
        if (!imageView.isShown()) {
            imageView.setVisibility(VISIBLE);
        }
        // PhotoView resets its zoom when given a new image, so the current supplementary matrix is
        // copied out first and put back after, letting zoom and pan survive frame changes.
        if (!resetMatrix) {
            imageView.getSuppMatrix(matrix);
            imageView.setImageBitmap(bitmap);
            imageView.setSuppMatrix(matrix);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * When true, each new bitmap starts from PhotoView's default matrix.
     */
    private boolean resetMatrix = false;

    /**
     * Forces a 16:9 box: width comes from the spec, height is width x 9 / 16 capped by the height
     * spec. Example: width EXACTLY 1080 and height AT_MOST 1920 give 1080 x 607 (integer
     * division); height AT_MOST 500 gives 1080 x 500; both UNSPECIFIED give 720 x 405.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if(!mIsSurfacedCreated) {
            int MIN_WIDTH = measureDimension(DEFAULT_PIXEL_WIDTH, widthMeasureSpec);
            int MIN_HEIGHT = measureDimension(DEFAULT_PIXEL_HEIGHT, heightMeasureSpec);
            mOriginalWidth = MIN_WIDTH;
            mOriginalHeight = (mOriginalWidth * 9) / 16;

            if (mOriginalHeight > MIN_HEIGHT)
                mOriginalHeight = MIN_HEIGHT;
        }

        // Both sizes go on as EXACTLY, so the children are measured to this box whatever the
        // parent asked for.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mOriginalWidth, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mOriginalHeight, View.MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes the spec size for both EXACTLY and AT_MOST, so AT_MOST is treated as an exact size;
     * only UNSPECIFIED falls back to defaultSize.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = View.MeasureSpec.getMode(measureSpec);

        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        }

        return result;
    }

    /**
     * Creates the surface view's handler; release destroys it.
     */
    public void initial(){
        mRtmpSurfaceView.HandlerCreate();
    }

    public void release(){
        mRtmpSurfaceView.removeRtmpSurfaceViewCallback();
        mRtmpStatusTextView.removeRtmpStatusTextCallback();
        mRtmpSurfaceView.HandlerDestroy();
    }

    public void set180Render(LangTao180RenderMgr renderMgr){
        mRtmpSurfaceView.set180Render(renderMgr);
    }

    public void setRtmpSurfaceViewCallback(RtmpSurfaceView.RtmpSurfaceViewCallback callback){
        mRtmpSurfaceView.setRtmpSurfaceViewCallback(callback);
    }

    public void setRtmpStatusTextViewCallback(RtmpStatusTextView.RtmpStatusTextCallback callback){
        mRtmpStatusTextView.setRtmpStatusTextCallback(callback);
    }

    public void setBradeTroType(MyBradeTroGlobalVariable.BRADETRO_TYPE type) {
        mRtmpSurfaceView.setBradeTroType(type);
    }

    public void setStatus(int status) {

        mRtmpStatusTextView.setStatus(status);
    }

    public void enableRtmpSurfaceViewScaleGesture(boolean enable) {
        mRtmpSurfaceView.enableRtmpSurfaceViewScaleGesture(enable);
    }

    public String getRtmpTime() {
        return mRtmpSurfaceView.getTime();
    }

    public String getPlayback30sMaxValue() {
        return mRtmpSurfaceView.getPlayback30sMaxValue();
    }

    public String getPlayback30sStartTime() {
        return mRtmpSurfaceView.getPlayback30sStartTime();
    }

    public String getPlayback30sPlayingTime() {
        return mRtmpSurfaceView.getPlayback30sPlayingTime();
    }

    public String getPlayback30sLastTime() {
        return mRtmpSurfaceView.getPlayback30sLastTime();
    }

    public void makePlayback30sFile() {
        mRtmpSurfaceView.makePlayback30sFile();
    }

    public void deletePlayback30sFile() {
        mRtmpSurfaceView.deletePlayback30sFile();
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

    public void setP2PMode(boolean isP2PMode){
        mRtmpSurfaceView.setP2PMode(isP2PMode);
    }

    public void setPlaybackP2PMode(boolean isP2PMode){
        mRtmpSurfaceView.setPlaybackP2PMode(isP2PMode);
    }

    public void setSoloPlaybackPath(String path, long Starttime,boolean isToken) {
        mRtmpSurfaceView.setSoloPlaybackPath(path, Starttime,isToken);
    }

    public void startRtmp(String path) {
        mRtmpSurfaceView.setUrlPath(path);
    }

    public void startFoutChannelsLive(String path,int channelID) {
        mRtmpSurfaceView.setFourChannelsUrlPath(path,channelID);
    }

    public void setmIsLivePlayBack(boolean isLive) {
        mRtmpSurfaceView.setmIsLivePlayBack(isLive);
    }

    public void setPlaybackPath(String path, long date, long seconds) {
        mRtmpSurfaceView.setPlaybackPath(path, date, seconds);
    }

    public void setP2PChannel(int channel) {
        mRtmpSurfaceView.setP2PChannel(channel);
    }

    public void start30sPlayback(int times) {
        mRtmpSurfaceView.set30sPlayback(times);
    }

    public void stopRtmp() {
        mRtmpSurfaceView.stop();
    }

    public void streamPause() {
        mRtmpSurfaceView.setStreamPause();
    }

    public void streamRestart() {
        mRtmpSurfaceView.setStreamRestart();
    }

    /**
     * Kept here rather than in View, because setOnClickListener below does not call super; it
     * fires only from the two dispatch methods.
     */
    private OnClickListener listener;

    /**
     * Fires on every ACTION_UP, including the end of a drag or pinch, before the event reaches the
     * children; the event is still passed down, so the PhotoView's gestures keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (listener != null)
                    listener.onClick(this);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Treats the release of DPAD center or Enter as a click; the key event is still dispatched as
     * usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        switch (action) {
            case KeyEvent.ACTION_UP:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (listener != null)
                            listener.onClick(this);
                        break;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Not calling super means View does not mark itself clickable here and its own click path is
     * never used.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    public void setDewarpMode(int mode){
        mRtmpSurfaceView.setDewarpMode(mode);
    }

    public void setP2PAddMode(int mode){
        mRtmpSurfaceView.setP2PAddMode(mode);
    }

    public void setRing2P2PStream(){
        mRtmpSurfaceView.dewarp_p2p_ring2_start();
    }


    public void initial_ring2(String duid, MyBradeTroGlobalVariable.BRADETRO_TYPE type,int view_size){
        mRtmpSurfaceView.HandlerCreate_dewarp_p2p(duid,type,view_size);
    }

    /**
     * Unlike release, this leaves the surface and status callbacks set.
     */
    public void release_ring2(){
        mRtmpSurfaceView.HandlerDestroy_ring2_stream();
    }

    public void stopRing2Solo2Stream(){
        mRtmpSurfaceView.dewarp_p2p_stop();
    }

    /**
     * Gives direct access to the inner surface view for calls not forwarded here.
     */
    public RtmpSurfaceView getRtmpSurfaceView(){
        return mRtmpSurfaceView;
    }

    /**
     * Notifies the parent about single and double taps on the image view.
     */
    public interface RtmpViewCallback
    {
        void onSingleTapEvent();
        void onDoubleTapEvent();
    }

    /**
     * Read at tap time, so it may be set or replaced any time after construction.
     */
    public void setRtmpViewCallback(RtmpViewCallback rtmpViewCallback) {
        mRtmpViewCallback = rtmpViewCallback;
    }

    /**
     * Clears only the tap callback from setRtmpViewCallback; the surface view's own callback stays
     * until release.
     */
    public void removeRtmpSurfaceViewCallback(){
        mRtmpViewCallback = null;
    }

    public void setChannelId(int channelID){
        mRtmpSurfaceView.setChannelId(channelID);
    }
}
