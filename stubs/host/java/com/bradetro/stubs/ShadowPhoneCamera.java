// Part of the Android host (not app code): the phone's own camera, microphone and H.264 encoder,
// for the phone working as a camera. Robolectric's Camera never delivers preview frames, its
// MediaCodec list holds no encoder and its AudioRecord gives no sound; a device has all three. This
// shadow of android.hardware.Camera delivers, while the preview runs, a plain NV21 picture (a grey
// gradient that moves) 15 times a second into the buffers the app added, on the looper of the
// thread that started the preview, as a device delivers them. install() (called by AppDriver for
// each run of the app) gives the device a back and a front camera, an H.264 encoder (each frame in
// becomes one access unit out, the first one the SPS and PPS) and a microphone that hands 16-bit
// samples of a tone at the rate it is read at. takePicture, as on a device, stops the preview and
// hands the shutter, then (no raw buffer) null, then a JPEG of the scene at the picture size to
// the callbacks, on the looper of the thread that asked. The tests and the start name the shadow in their
// Robolectric config (shadows=...).
package com.bradetro.stubs;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
    private static final int FRAME_MS = 1000 / 15;
    private static final String H264 = MediaFormat.MIMETYPE_VIDEO_AVC;

    @RealObject private Camera realCamera;
    private final ArrayDeque<byte[]> buffers = new ArrayDeque<>();
    private Handler frames;
    private int frameCount;

    /** The device's cameras, encoder and microphone for this run of the app. */
    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);

        MediaFormat format = MediaFormat.createVideoFormat(H264, 640, 480);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.h264.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        ShadowMediaCodec.addEncoder(H264, new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 64, new Encoder()));

        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 8000 samples of 2 bytes a second: a read waits as long as its samples last
                try {
                    Thread.sleep(Math.max(1, size / 16));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short v = (short) (Math.sin(sample * 2 * Math.PI * 440 / 8000) * 8000);
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    /** The encoder: one access unit (start code, NAL header, a few bytes of the picture) a frame. */
    private static final class Encoder implements ShadowMediaCodec.CodecConfig.Codec {
        private int frames;

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            byte type = frames == 0 ? (byte) 0x67 : frames % 15 == 1 ? (byte) 0x65 : (byte) 0x41; // SPS+PPS, IDR, P
            frames++;
            out.put(new byte[]{0, 0, 0, 1, type});
            while (in.hasRemaining() && out.hasRemaining())
                out.put(in.get());
        }
    }

    @Implementation
    @Override
    protected void addCallbackBuffer(byte[] buffer) {
        synchronized (buffers) {
            buffers.add(buffer);
        }
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        frames = new Handler(looper);
        frames.postDelayed(this::deliver, FRAME_MS);
    }

    @Implementation
    @Override
    protected void stopPreview() {
        if (frames != null) frames.removeCallbacksAndMessages(null);
        frames = null;
        super.stopPreview();
    }

    @Implementation
    @Override
    protected void release() {
        stopPreview();
        super.release();
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        int[] pixels = new int[size.width * size.height];
        for (int i = 0; i < pixels.length; i++) {
            int v = (i % size.width + frameCount * 4) * 255 / size.width & 0xff;
            pixels[i] = 0xff000000 | v * 0x010101;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        stopPreview();
        Handler callbacks = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        callbacks.post(() -> {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, realCamera);
            if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), realCamera);
        });
    }

    /** One frame into the next free buffer (none free: the frame is dropped, as on a device). */
    private void deliver() {
        if (frames == null || !isPreviewing()) return;
        byte[] buffer;
        synchronized (buffers) {
            buffer = buffers.poll();
        }
        if (buffer != null) {
            Camera.Size size = getParameters().getPreviewSize();
            int ySize = size.width * size.height, shift = frameCount++ * 4;
            for (int y = 0; y < size.height; y++)
                for (int x = 0; x < size.width; x++)
                    if (y * size.width + x < buffer.length)
                        buffer[y * size.width + x] = (byte) ((x + shift) * 255 / size.width);
            for (int i = ySize; i < buffer.length; i++)
                buffer[i] = (byte) 128;
            invokePreviewCallback(buffer);
        }
        if (frames != null) frames.postDelayed(this::deliver, FRAME_MS);
    }
}
