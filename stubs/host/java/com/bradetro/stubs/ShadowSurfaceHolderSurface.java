// Part of the Android host (not app code): on a device a SurfaceView's holder always hands out its
// Surface object (invalid until the surface is created), while Robolectric's hands out none, so the
// app's own "getHolder().getSurface().release()" (the moments player tears down its stream view
// that way before it plays a clip) would fail only here. This shadow is ShadowLiveSurfaceView with a
// holder that hands out one Surface, as a device's does. The moments tests name it in their
// Robolectric config (shadows=...), with its VideoView kind and ShadowLiveSurfaceView.Gl.
package com.bradetro.stubs;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SurfaceView.class)
public class ShadowSurfaceHolderSurface extends ShadowLiveSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** VideoView (a SurfaceView) needs a shadow of this kind too: it then runs its own code on the same holder. */
    @Implements(VideoView.class)
    public static class Video extends ShadowSurfaceHolderSurface {
    }

    static class Holder extends FakeSurfaceHolder {
        private Surface surface;

        @Override
        public Surface getSurface() {
            if (surface == null)
                surface = new Surface(new SurfaceTexture(0));
            return surface;
        }
    }
}
