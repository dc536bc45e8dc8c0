package com.bradetro.shared.motion_detection.detection;

/**
 * Motion detector fed one frame at a time as ARGB pixels.
 */
public interface IMotionDetection {

    /**
     * Compares the frame with the previous one; true when motion is seen.
     */
    boolean detect(int[] rgb, int width, int height);

    /**
     * 0 low, 1 medium, 2 high: how much a pixel must change to count as moved.
     */
    void changeMotionSensitivity(int sensitivity);

    /**
     * Percent of the frame's pixels that must move for the frame to count as motion.
     */
    void changeMotionThres(int thres);
}
