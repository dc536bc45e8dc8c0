// Part of the Android host (not app code): Robolectric's SurfaceView never gets a surface, so its
// holder's callbacks are never told that one was created. On a device the surface comes after the
// view is attached and laid out, and goes when the view is detached; the live view's video and the
// timelines start their work in surfaceCreated and stop it in surfaceDestroyed. This shadow tells
// the callbacks the same: surfaceCreated and surfaceChanged (with the laid-out size) once the
// attached view has been laid out, surfaceDestroyed when it is detached. The surface itself stays
// Robolectric's (none: lockCanvas gives null, as for a surface not ready). The tests and the start
// name it (and its GLSurfaceView kind, Gl) in their Robolectric config (shadows=...).
package com.bradetro.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class ShadowLiveSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView real;
    private boolean created;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        // posted: runs after the traversal that attached the view has laid it out
        if (real instanceof GLSurfaceView)
            return;
        new Handler(Looper.getMainLooper()).post(this::createWhenLaidOut);
    }

    /** A view not laid out yet (no size, e.g. inside a container that is still gone) gets its surface after the layout that sizes it. */
    private void createWhenLaidOut() {
        if (created || !real.isAttachedToWindow())
            return;
        if (real.getWidth() == 0 || real.getHeight() == 0) {
            real.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right == left || bottom == top)
                        return;
                    v.removeOnLayoutChangeListener(this);
                    new Handler(Looper.getMainLooper()).post(ShadowLiveSurfaceView.this::createWhenLaidOut);
                }
            });
            return;
        }
        created = true;
        SurfaceHolder holder = getHolder();
        for (SurfaceHolder.Callback c : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, PixelFormat.RGBA_8888, real.getWidth(), real.getHeight());
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (created) {
            created = false;
            for (SurfaceHolder.Callback c : new ArrayList<>(getFakeSurfaceHolder().getCallbacks()))
                c.surfaceDestroyed(getHolder());
        }
        reflector(SurfaceViewReflector.class, real).onDetachedFromWindow();
    }

    /**
     * GLSurfaceView (a SurfaceView) needs a shadow of this kind too; like Robolectric's own, it does
     * no GL-thread work on pause and resume, and it gets no surface (GL does not draw here).
     */
    @Implements(GLSurfaceView.class)
    public static class Gl extends ShadowLiveSurfaceView {
        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onResume() {
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        void onDetachedFromWindow();
    }
}
