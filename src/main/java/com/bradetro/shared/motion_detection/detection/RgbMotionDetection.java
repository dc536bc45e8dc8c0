package com.bradetro.shared.motion_detection.detection;

/**
 * Plain frame-difference detector: a pixel has moved when its brightness differs from the same
 * pixel in the previous frame by more than the pixel threshold, and the frame has motion when
 * more than mThres percent of its pixels have moved. The first frame, and a frame whose size
 * differs from the previous one, only becomes the reference.
 */
public class RgbMotionDetection implements IMotionDetection {

    // Brightness change a pixel needs, by sensitivity 0 (low), 1 (medium), 2 (high).
    private static final int[] PIXEL_THRESHOLDS = {60, 40, 20};

    private int mPixelThreshold = PIXEL_THRESHOLDS[1];
    private int mThres = 1;
    private int[] mPrevious = null;

    @Override
    public boolean detect(int[] rgb, int width, int height) {
        if (rgb == null) {
            return false;
        }
        int size = width * height;
        int[] previous = mPrevious;
        mPrevious = rgb.clone();
        if (previous == null || previous.length != rgb.length || size > rgb.length) {
            return false;
        }

        int moved = 0;
        for (int i = 0; i < size; i++) {
            int diff = brightness(rgb[i]) - brightness(previous[i]);
            if (diff > mPixelThreshold || diff < -mPixelThreshold) {
                moved++;
            }
        }
        return moved * 100L > (long) size * mThres;
    }

    @Override
    public void changeMotionSensitivity(int sensitivity) {
        if (sensitivity < 0) {
            sensitivity = 0;
        } else if (sensitivity >= PIXEL_THRESHOLDS.length) {
            sensitivity = PIXEL_THRESHOLDS.length - 1;
        }
        mPixelThreshold = PIXEL_THRESHOLDS[sensitivity];
    }

    @Override
    public void changeMotionThres(int thres) {
        mThres = Math.max(0, Math.min(100, thres));
    }

    private static int brightness(int argb) {
        return (((argb >> 16) & 0xff) + ((argb >> 8) & 0xff) + (argb & 0xff)) / 3;
    }
}
