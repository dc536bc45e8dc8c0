// Stand-in for the unserved LangTao panorama renderer library: only the members this app calls.
// It stands in for the native fisheye-to-flat GL renderer: it keeps the last YUV frame, the view
// settings and the touch state, and each GL frame just clears the surface.
package com.langtao.ltpanorama;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LangTao180RenderMgr implements GLSurfaceView.Renderer {

    private final PavedRect mPavedRect = new PavedRect();
    private int mRenderMode;
    private int mFrameWidth;
    private int mFrameHeight;
    private byte[] mY, mU, mV;
    private float mTouchX, mTouchY;
    private float mPanX, mPanY;
    private float mPinchDistance;

    public PavedRect getPavedRect() {
        return mPavedRect;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    /** The next picture to show, as planar YUV 4:2:0. */
    public synchronized void addBuffer(int width, int height, byte[] y, byte[] u, byte[] v) {
        mFrameWidth = width;
        mFrameHeight = height;
        mY = y;
        mU = u;
        mV = v;
    }

    public void handleTouchDown(float x, float y) {
        mTouchX = x;
        mTouchY = y;
    }

    /** Pans the view by the finger's move since the last touch. */
    public void handleTouchMove(float x, float y) {
        mPanX += x - mTouchX;
        mPanY += y - mTouchY;
        mTouchX = x;
        mTouchY = y;
    }

    public void handleTouchUp(float x, float y, float xVelocity, float yVelocity) {
        handleTouchMove(x, y);
    }

    public void handleMultiTouch(float distance) {
        mPinchDistance = distance;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
