/*
 * Bridges Java code to the native upload_jni library, which is loaded once when the class
 * initialises. Static methods forward media frames and control calls to private natives. init and
 * uninit start and stop the native upload session on fresh worker threads and report the outcome
 * through OnUploadCallbackListener. The public instance methods named native...Callback pass their
 * arguments to the matching static listener and drop them when none is registered. All listeners
 * and run-state flags are static, so every instance and caller shares one set.
 */
package com.bradetro.shared.upload;

import android.util.Log;

public class UploadStreamNative {
    /**
     * Receives init, uninit and snapshot-request results; SetUploadCallbackListener replaces it,
     * and null silences those callbacks.
     */
    private static OnUploadCallbackListener mUploadListner = null;
    private final static String TAG = "UploadStreamNative";
    /**
     * Written only by the worker threads after the native call returns, so it stays 0 while an
     * init is still in flight; mInitRunning covers that window.
     */
    private static int mIsStartUploadStream = 0; //0>stopService, 1>startService
    /**
     * volatile so that the worker thread's reset to false is seen by the next init check on
     * another thread.
     */
    private static volatile boolean mInitRunning = false;

    static {
        // Load native library
        System.loadLibrary("upload_jni");//libupload_jni.so
        Log.i(TAG, "Init upload_jni JNI");
    }

    /**
     * nativeInitCallback receives 1 on success, 0 when native init fails and -1 when a start is
     * refused; nativeUnInitCallback receives 1 after a stop and -1 when nothing was marked
     * started.
     */
    public interface OnUploadCallbackListener {
        public abstract void nativeSnapshopRedCallback();

        public abstract void nativeInitCallback(int error);

        public abstract void nativeUnInitCallback(int error);
    }

    public static void SetUploadCallbackListener(OnUploadCallbackListener callbackListener) {
        mUploadListner = callbackListener;
    }

    public static int test() {
        return nativeBradetroUploadTest();
    }

    /**
     * Returns 0 as soon as the worker thread starts, not when the session is up, so callers must
     * wait for nativeInitCallback; -1 here means a start was already running or done. synchronized
     * keeps two overlapping calls from both passing the check.
     */
    public static synchronized int init(final String uid, final String sn, final String token, final String dev, final String host) {
        if (mInitRunning || mIsStartUploadStream == 1) {
            Log.d(TAG, "Already Run UploadStream");
            if (null != mUploadListner) {
                mUploadListner.nativeInitCallback(-1);
            }
            return -1;
        }

        Thread UPLOAD_STREAM = new Thread(new Runnable() {
            public void run() {
                // Native init runs on this thread, so every listener call below also arrives here
                // rather than on the caller's thread; only a native return of 0 counts as success.
                int startRet = nativeBradetroUploadInit(uid, sn, token, dev, host);
                if (startRet == 0) {
                    mIsStartUploadStream = 1;
                    mInitRunning = false;
                    if (null != mUploadListner) {
                        mUploadListner.nativeInitCallback(1);
                    }
                } else {
                    mIsStartUploadStream = 0;
                    mInitRunning = false;
                    if (null != mUploadListner) {
                        mUploadListner.nativeInitCallback(0);
                    }
                }

                // After every attempt, successful or not, the speaker volume and four motion
                // settings are read from native code and pushed out; each listener is copied to a
                // local first so that a concurrent set to null cannot land between the check and
                // the call.
                OnAudioCallbackListener audioListener = mAudioListener;
                if (null != audioListener) {
                    audioListener.audioSpeakerCallback(nativeBradetroUploadGetSpkVol());
                }
                OnMotionCallbackListener motionListener = mMotionListener;
                if (null != motionListener) {
                    motionListener.motionAlertCallback(nativeBradetroUploadMotionAlertVol());
                    motionListener.motionSenCallback(nativeBradetroUploadMotionSensVol());
                    motionListener.motionThresCallback(nativeBradetroUploadMotionThresVol());
                    motionListener.motionDelayCallback(nativeBradetroUploadMotionDelayVol());
                }
            }
        }, "START UPLOAD_STREAM");
        // Set before start so that the worker's reset to false cannot happen first and be
        // overwritten, which would leave init refusing every later call.
        mInitRunning = true;
        UPLOAD_STREAM.start();

        return 0;
    }

    /**
     * Unlike init, this is not synchronized and has no in-progress flag. It returns 0 once the
     * stop thread starts, and nativeUnInitCallback(1) follows after native uninit finishes.
     */
    public static int uninit() {
        if (mIsStartUploadStream == 0) {
            Log.d(TAG, "Already stop UploadStream");
            if (null != mUploadListner) {
                mUploadListner.nativeUnInitCallback(-1);
            }
            return -1;
        }
        Thread UNPLOAD_STREAM = new Thread(new Runnable() {
            public void run() {
                // The native return code is not checked; the session is marked stopped whatever it
                // returns.
                nativeBradetroUploadUninit();
                mIsStartUploadStream = 0;
                if (null != mUploadListner) {
                    mUploadListner.nativeUnInitCallback(1);
                }
            }
        }, "STOP UPLOAD_STREAM");
        UNPLOAD_STREAM.start();

        return 0;
    }

    public static void setSpsPps(byte mVideoSpsPpsData[], int mVideoSpsPpsSize) {
        nativeBradeTroUploadSetSpsPps(mVideoSpsPpsData, mVideoSpsPpsSize);
    }

    /**
     * Media calls go straight to native code without checking mIsStartUploadStream, so behaviour
     * before init or after uninit is decided by the native side.
     */
    public static void uploadVideo(byte mVideoData[], int mVideoDataSize, long mVideoTimeStap) {
        nativeBradeTroUploadWriteVideo(mVideoData, mVideoDataSize, mVideoTimeStap);
    }

    public static void uploadAudio(byte mAudioData[], int mAudioDataSize, long mAudioTimeStap) {
        nativeBradeTroUploadWriteAudio(mAudioData, mAudioDataSize, mAudioTimeStap);
    }

    public static void checkAudio(byte mAudioData[], int mAudioDataSize, long mAudioTimeStap) {
        nativeBradeTroCheckAudioEvent(mAudioData, mAudioDataSize, mAudioTimeStap);
    }

    public static void uploadJpeg(byte mJpegData[], int mJpegDataSize, long mJpegTimeStap) {
        nativeBradeTroUploadWriteJpeg(mJpegData, mJpegDataSize, mJpegTimeStap);
    }
    /**
     * The buffer is filled by native code; the returned int comes straight from it, and its
     * meaning is set there.
     */
    public static int uploadReadAudio(byte[] audio){
        return nativeBradeTroUploadReadAudio(audio);
    }

    private static native void nativeBradeTroUploadSetSpsPps(byte[] mVideoSpsPpsData, int mVideoDataSize);

    private static native void nativeBradeTroUploadWriteAudio(byte[] mAudioData, int mAudioDataSize, long mAudioTimeStap);

    private static native void nativeBradeTroUploadWriteVideo(byte bVideoData[], int nDataSize, long timestamp);

    private static native void nativeBradeTroCheckAudioEvent(byte bAudioData[], int nDataSize, long timestamp);

    private static native void nativeBradeTroUploadWriteJpeg(byte bJpegData[], int nDataSize, long timestamp);

    private static native int nativeBradeTroUploadReadAudio(byte[] mAudioDataAlaw);

    private static native int nativeBradetroUploadCamIdSel();

    private static native int nativeBradetroUploadGetSpkVol();

    private static native int nativeBradetroUploadInit(String uid, String sn, String token, String dev, String host);

    private static native int nativeBradetroUploadUninit();

    private native static int nativeBradetroUploadMotionAlertVol();

    private native static int nativeBradetroUploadMotionSensVol();

    private native static int nativeBradetroUploadMotionThresVol();

    private native static int nativeBradetroUploadMotionDelayVol();

    private native static int nativeBradetroUploadMotionEvent();

    private native static int nativeBradetroUploadTest();


    /**
     * Although this is an instance method, it reads the static listener, so any instance forwards
     * to the same registered one.
     */
    public void nativeBradeTroUploadSnapReqCallback() {
        if (null != mUploadListner) {
            mUploadListner.nativeSnapshopRedCallback();
        }
    }

    /**
     * Like the listener fields below, this is a single static slot: each setter replaces the
     * previous listener instead of adding one.
     */
    private static OnPiecesCallbackListener mPiecesListener = null;

    public interface OnPiecesCallbackListener {
        public abstract void nativePiecesCallback(int cmd_id, String uid, long msg_id, String fileName, String file_filter, byte[] data, int size);
    }

    public static void setPiecesCallbackListener(OnPiecesCallbackListener callbackListener) {
        mPiecesListener = callbackListener;
    }

    private static OnCameraCallbackListener mCameraListener = null;

    public interface OnCameraCallbackListener {
        public abstract void cameraIdSelCallback(int cam_id);
    }

    public static void setCameraCallbackListener(OnCameraCallbackListener callbackListener) {
        mCameraListener = callbackListener;
    }

    private static OnAudioCallbackListener mAudioListener = null;

    public interface OnAudioCallbackListener {
        public abstract void audioSpeakerCallback(int speaker_vol);
        public abstract void audioMicCallback(int mic_vol);
    }

    public static void setAudioCallbackListener(OnAudioCallbackListener callbackListener) {
        mAudioListener = callbackListener;
    }

    private static OnLogoutCallbackListener mLogoutListener = null;

    public interface OnLogoutCallbackListener {
        public abstract void logoutCallback(int enable);

        public abstract void reggCallback(String token);
    }

    public static void setLogoutCallbackListener(OnLogoutCallbackListener callbackListener) {
        mLogoutListener = callbackListener;
    }

    private static OnEventCallbackListener mEventListener = null;

    public interface OnEventCallbackListener {
        public abstract void audioEventCallback(int cmd_id);
    }

    public static void setEventCallbackListener(OnEventCallbackListener callbackListener) {
        mEventListener = callbackListener;
    }

    private static OnMotionCallbackListener mMotionListener = null;

    public interface OnMotionCallbackListener {
        public abstract void motionAlertCallback(int value);

        public abstract void motionSenCallback(int value);

        public abstract void motionThresCallback(int value);

        public abstract void motionDelayCallback(int value);
    }

    public static void setMotionCallbackListener(OnMotionCallbackListener callbackListener) {
        mMotionListener = callbackListener;
    }

    public void nativeBradeTroMotionAlertCallback(int alert) {
        if (null != mMotionListener) {
            mMotionListener.motionAlertCallback(alert);
        }

    }

    public void nativeBradeTroMotionSenCallback(int motion_sen) {
        if (null != mMotionListener) {
            mMotionListener.motionSenCallback(motion_sen);
        }
    }

    public void nativeBradeTroMotionThresCallback(int motion_thres) {
        if (null != mMotionListener) {
            mMotionListener.motionThresCallback(motion_thres);
        }
    }

    public void nativeBradeTroMotionDelayCallback(int motion_delay) {
        if (null != mMotionListener) {
            mMotionListener.motionDelayCallback(motion_delay);
        }
    }

    /**
     * Parameter names differ from the interface's, but their order is kept: started arrives as
     * msg_id and mImei as fileName.
     */
    public void nativeBradeTroPiecesCallback(int cmd_id, String uid, long started, String mImei,String file_filter, byte[] data, int size) {
        if (null != mPiecesListener) {
            mPiecesListener.nativePiecesCallback(cmd_id, uid, started, mImei, file_filter, data, size);
        }
    }

    /**
     * Overloads the private native nativeBradetroUploadCamIdSel() by its parameter and only
     * forwards cam_id.
     */
    public void nativeBradetroUploadCamIdSel(int cam_id) {
        if (null != mCameraListener) {
            mCameraListener.cameraIdSelCallback(cam_id);
        }
    }

    public void nativeBradeTroAudioSpeakerCallback(int speaker_vol) {
        if (null != mAudioListener) {
            mAudioListener.audioSpeakerCallback(speaker_vol);
        }
    }

    public void nativeBradeTroAudioMicCallback(int mic_vol) {
        if (null != mAudioListener) {
            mAudioListener.audioMicCallback(mic_vol);
        }
    }

    public void nativeBradeTroAudioEventCallback(int cmd_id) {
        if (null != mEventListener) {
            mEventListener.audioEventCallback(cmd_id);
        }
    }

    /**
     * action is passed on unchanged as logoutCallback's enable argument.
     */
    public void nativeBradeTroLogoutCallback(int action) {
        if (null != mLogoutListener) {
            mLogoutListener.logoutCallback(action);
        }
    }

    /**
     * Delivered to the logout listener too, so registering one listener receives both events.
     */
    public void nativeBradeTroReggCallback(String token) {
        if (null != mLogoutListener) {
            mLogoutListener.reggCallback(token);
        }
    }

    /**
     * Triggers the native motion event and discards its int result.
     */
    public static void setMotionEvent() {
        nativeBradetroUploadMotionEvent();
    }
}
