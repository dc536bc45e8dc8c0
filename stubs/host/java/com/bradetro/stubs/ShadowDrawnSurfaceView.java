// Part of the Android host (not app code): ShadowLiveSurfaceView tells a SurfaceView's callbacks of
// its surface, but the surface gives no canvas (lockCanvas is null), as Robolectric has no surface.
// The timelines (shared.widget.TimelineView_13_v2, pad.widget.TimelineView) build their ruler and
// move their position only while drawing on a canvas they have locked, and on a device the canvas of
// a created surface has the view's size. This shadow does the same: the holder has a surface, and
// lockCanvas hands out a canvas on a bitmap of the view's laid-out size (null before layout, as for
// a surface not ready), which stays as the last frame and is what the view shows when drawn. The tests of the
// timeline name it in their Robolectric config (shadows=...) in place of ShadowLiveSurfaceView.
package com.bradetro.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class ShadowDrawnSurfaceView extends ShadowLiveSurfaceView {
    @RealObject
    private SurfaceView view;
    private final Drawn holder = new Drawn();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** The last frame drawn on the surface, or null. */
    public synchronized Bitmap frame() {
        return holder.frame;
    }

    /** The view shows its surface's last frame, as the screen does (so pictures of the window show it). */
    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        reflector(SurfaceViewReflector.class, view).dispatchDraw(canvas);
        Bitmap shown = frame();
        if (shown != null)
            canvas.drawBitmap(shown, 0, 0, null);
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void dispatchDraw(Canvas canvas);
    }

    private class Drawn extends FakeSurfaceHolder {
        private Bitmap frame;
        private Surface surface;

        @Override
        public synchronized Surface getSurface() {
            if (surface == null)
                surface = new Surface(new SurfaceTexture(0));
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            int w = view.getWidth(), h = view.getHeight();
            if (w <= 0 || h <= 0)
                return null;
            synchronized (ShadowDrawnSurfaceView.this) {
                if (frame == null || frame.getWidth() != w || frame.getHeight() != h)
                    frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                return new Canvas(frame);
            }
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
