/*
 * Encodes camera frames to H.264 with MediaCodec and hands the output to UploadStreamNative, while
 * running RGB motion detection on the same frames and running microphone and speaker objects. init
 * checks the active network, starts the native session (with the WiFi interface name on WiFi, an
 * empty name on mobile), starts audio and configures the encoder. Each offerEncoder call
 * interleaves the frame's chroma into yuv420 through YV12toYUV420SP, which also runs detection
 * once setMotionStartFlag was called, then queues the frame and drains every ready output packet.
 * For motion, startSamplesTimer counts frames over one second to size mDetectedList, frames then
 * fill it as a ring, and startMotionTask checks it once a second; these lists and indexes are
 * shared between the frame thread and timer threads.
 */
package com.bradetro.shared.mobile_stream;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bradetro.shared.motion_detection.detection.IMotionDetection;
import com.bradetro.shared.motion_detection.detection.RgbMotionDetection;
import com.bradetro.shared.motion_detection.image.ImageProcessing;
import com.bradetro.shared.upload.UploadStreamNative;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UploadStream {

    private static final String TAG = UploadStream.class.getSimpleName();
    MediaCodec mediaCodec;
    /**
     * Wait in microseconds for each dequeueOutputBuffer call, so draining output waits at most 1
     * ms per packet.
     */
    int timeoutUSec = 1000;
    int width, height;
    int frameRate;
    int halfWidth, halfHeight;
    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final int I_FRAME_INTERVAL = 1; // 1 seconds between I-frames
    /**
     * Count of frames queued to the encoder; it drives the presentation timestamp.
     */
    long frameIndex = 0;
    /**
     * Zero until init sets it, so yStride doubles as the "initialized" check in offerEncoder and
     * YV12toYUV420SP.
     */
    int yStride;
    int cStride;
    int ySize;
    int cSize;
    /**
     * Holds one frame in semi-planar layout: full Y plane followed by interleaved U/V pairs.
     */
    byte[] yuv420 = null;
    /**
     * These three track encoded bytes inside a one-second window that restarts when a packet
     * arrives 1000 ms or more after the window began.
     */
    private long gLastTime;
    private long gTotalSize;
    private long gCurrentTime;

    /**
     * Static, so one listener is shared by every instance and setting it replaces it for all of
     * them.
     */
    static OnUploadStreamCallbackListener mUploadStreamListner = null;
    /**
     * Set to 1 by the native snapshot callback and set back to 0 by saveSnapshotImag.
     */
    private int isNeedSnapshot = 0;
    private String uid;
    private String sn;
    private String token;
    private String host;
    private Context mContext;
    private UploadNativeAudioRecord mUploadNativeAudioRecord;
    private UploadNativeAudioPlayer mUploadNativeAudioPlayer;
    private UploadStreamNative.OnUploadCallbackListener mUploadListener;
    private boolean mStartDetected;
    private IMotionDetection mDetection_rgb;
    private boolean mDetected_rgb;
    /**
     * 0 keeps startMotionTask from scheduling; 2 makes each detecting frame report at once.
     */
    private int mMotionSen;
    /**
     * Frames counted per second by the samples timer; 0 means the sampling phase is still running.
     */
    private int mSamplesFrame;
    private ArrayList<Boolean> mSamplesList;
    /**
     * Ring of per-frame results, sized mSamplesFrame * mMotionDelay, written at mDataId.
     */
    private ArrayList<Boolean> mDetectedList;
    private int mMotionDelay;
    private int[] rgb;
    private Timer mMotionTimer;
    private TimerTask mMotionTimerTask;
    private Timer mSamplesTimer;
    private TimerTask mSamplesTimerTask;
    private boolean mSamplesListSet;
    private int mDataId;
    /**
     * Lets the motion task skip its first tick, which fires immediately.
     */
    private int mMotionTaskCount;

    public UploadStream(Context ctx, String uid, String sn, String token, String host) {
        mContext = ctx;
        this.uid = uid;
        this.sn = sn;
        this.token = token;
        this.host = host;
    }

    /**
     * UnInitCallback also receives 2 from init itself when no WiFi or mobile network is active.
     */
    public interface OnUploadStreamCallbackListener {
        void InitCallback(int errno);
        void UnInitCallback(int errno);
        void MotionCallback(boolean isDetected);
    }

    /**
     * Must be set before init to receive the init result, since the native callbacks forward to
     * this static listener.
     */
    public static void SetUploadStreamCallbackListener(OnUploadStreamCallbackListener callback) {
        mUploadStreamListner = callback;
    }

    /**
     * Returns false when no WiFi or mobile network is active, when the encoder cannot be created,
     * or when the found encoder lists neither semi-planar nor flexible YUV420; after native init
     * has started, a missing color format also calls UploadStreamNative.uninit.
     */
    public boolean init(int width, int height, int frameRate, int bitrate) {

        // android.os.SystemProperties is not part of the public SDK, so the "wifi.interface"
        // property is read by reflection; on any reflection failure value stays null.
        String wifiInterfaceClassName = "android.os.SystemProperties";
        String getterName = "get";
        Object[] params = new Object[]{"wifi.interface"};
        String value = null;
        try {
            @SuppressWarnings("rawtypes")
            Class classType = Class.forName(wifiInterfaceClassName);
            @SuppressWarnings("unchecked")

            java.lang.reflect.Method getterMethod = classType.getMethod(getterName,
                    new Class[]{String.class});
            value = (String) getterMethod.invoke(null, params);
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
        // The name read here, possibly null, is passed to native init only on WiFi.
        System.out.println("Wifi Interface Name: " + value);
        String interfaceName = value;
        // The listener is set before native init starts, whose thread may answer at once.
        mUploadListener = new UploadStreamNative.OnUploadCallbackListener() {
            @Override
            public void nativeSnapshopRedCallback() {
                isNeedSnapshot = 1;
            }

            @Override
            public void nativeInitCallback(int errno) {
                if (mUploadStreamListner != null) {
                    mUploadStreamListner.InitCallback(errno);
                }
            }

            @Override
            public void nativeUnInitCallback(int errno) {
                if (mUploadStreamListner != null) {
                    mUploadStreamListner.UnInitCallback(errno);
                }
            }
        };
        UploadStreamNative.SetUploadCallbackListener(mUploadListener);
        // Check network
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (null == networkInfo) {
            Log.e(TAG, "network null");
            if (mUploadStreamListner != null) {
                mUploadStreamListner.UnInitCallback(2);
            }
            return false;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            Log.d(TAG, "wifi");
            UploadStreamNative.init(uid, sn, token, interfaceName, host); // WiFi
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            Log.d(TAG, "mobile");
            UploadStreamNative.init(uid, sn, token, "", host); // Mobile
        } else {
            Log.e(TAG, "non wifi or mobile");
            if (mUploadStreamListner != null) {
                mUploadStreamListner.UnInitCallback(2);
            }
            return false;
        }


        // Audio objects are created here but started only after every encoder check has passed.
        mUploadNativeAudioRecord = new UploadNativeAudioRecord();
        mUploadNativeAudioPlayer = new UploadNativeAudioPlayer(mContext);

        try {
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            return false;
        }

        // selectCodec returns the first encoder listing the H.264 type, and its color formats
        // decide whether init goes on.
        MediaCodecInfo codec = selectCodec(MIME_TYPE);
        MediaCodecInfo.CodecCapabilities cap = codec.getCapabilitiesForType(MIME_TYPE);

        boolean found = false;
        for (int i = 0; i < cap.colorFormats.length; i++) {
            int colorFormat = cap.colorFormats[i];
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) {
                found = true;
                break;
            }
        }

        if (!found) {
            mediaCodec.release();
            mediaCodec = null;
            UploadStreamNative.uninit();
            return false;
        }

        this.width = width;
        this.height = height;
        this.halfWidth = width / 2;
        this.halfHeight = height / 2;
        this.frameRate = frameRate;

        // Strides round the width up to 16-byte luma and 16-byte half-width chroma steps, e.g.
        // width 650 gives yStride ceil(40.625)*16 = 656 and cStride ceil(20.3125)*16 = 336.
        this.yStride = (int)(Math.ceil(width / 16.0f) * 16);
        this.cStride = (int)(Math.ceil(width / 32.0f) * 16);

        this.ySize = yStride * height;
        this.cSize = cStride * height / 2;

        // Sized for tightly packed rows, not the strides above: 640x480 gives 460800 bytes, 307200
        // of Y and 153600 of interleaved U/V.
        yuv420 = new byte[width * height * 3 / 2]; // Create YUV buffer

        mDetectedList = new ArrayList<Boolean>();
        mDetection_rgb = new RgbMotionDetection();
        mMotionDelay = 0;

        mMotionTaskCount = 0;
        mSamplesList = new ArrayList<Boolean>();
        mSamplesFrame = 0;
        mDataId = 0;
        mSamplesListSet = false;

        mUploadNativeAudioRecord.startMic();
        mUploadNativeAudioPlayer.startSpeakers(8000);

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // Asks for constant bitrate mode.
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR); //Control rate mode
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Declares semi-planar input, matching the U,V interleaving YV12toYUV420SP writes, even
        // when only the flexible format was found above.
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        return true;
    }

    /**
     * Returns 1 after the native side asked for a snapshot; the caller then passes a JPEG to
     * saveSnapshotImag.
     */
    public int isSnapshotRequest() {
        return isNeedSnapshot;
    }

    /**
     * The flag is cleared before the upload, so a request arriving during the upload sets it again
     * and is kept.
     */
    public void saveSnapshotImag(byte[] jpeg) {
        // Send Snapshot Image
        isNeedSnapshot = 0;
        UploadStreamNative.uploadJpeg(jpeg, jpeg.length, 0);
    }

    public void setVolume(int volume) {

        if (mUploadNativeAudioPlayer != null) {
            mUploadNativeAudioPlayer.setVolume(volume);
        }
    }

    /**
     * Native session first, then audio, then the codec; exceptions from stopping the codec are
     * caught and printed.
     */
    public void close() {
        UploadStreamNative.uninit();

        if (mUploadNativeAudioRecord != null) {
            mUploadNativeAudioRecord.stopMic();
        }

        if (mUploadNativeAudioPlayer != null) {
            mUploadNativeAudioPlayer.stopSpeaker();
        }

        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the Y plane whole, then writes U and V pairs taking every u_step-th and v_step-th
     * byte; e.g. a 76800-byte U plane with u_step 1 gives 76800 pairs, 153600 bytes, filling a
     * 640x480 buffer exactly. V must have at least (U length / u_step) * v_step bytes.
     */
    public byte[] YV12toYUV420SP(byte[] yv12bytes, byte[] i420bytesU, byte[] i420bytesV, byte[] i420bytes, int u_step, int v_step) {
        if (0 == yStride) {
            return i420bytes;
        }

        System.arraycopy(yv12bytes, 0, i420bytes, 0, yv12bytes.length);
        int u_pos = yv12bytes.length;

        for (int i = 0; i < i420bytesU.length / u_step; i++) {
            i420bytes[u_pos] = i420bytesU[i * u_step];
            i420bytes[u_pos + 1] = i420bytesV[i * v_step];
            u_pos+=2;
        }


        // Runs only after setMotionStartFlag; each frame is converted to RGB before detection.
        if (mStartDetected) {
            rgb = ImageProcessing.decodeYUV420SPtoRGB(i420bytes, width, height);
            mDetected_rgb = mDetection_rgb.detect(rgb, width, height);

            // With sensitivity 2 or no delay, every detecting frame reports at once; otherwise
            // results go through the sampling list or the ring.
            if (mMotionSen == 2 || mMotionDelay == 0) {
                if (mDetected_rgb) {
                    if (null != mUploadStreamListner) {
                        mUploadStreamListner.MotionCallback(true);
                    }
                }
            } else {
                // Locks on this instance, the same monitor the samples timer holds while it
                // resizes the lists.
                synchronized (this) {
                // While mSamplesFrame is 0, each result is appended so the samples timer can count
                // frames seen in its one-second window.
                if (mSamplesFrame != 0) {
                    // Guards against the ring being shorter than the index, e.g. before it has
                    // been filled or after the delay changed.
                    if (mDataId < mDetectedList.size()) {
                        mDetectedList.set(mDataId, mDetected_rgb);
                    }
                    // Wraps at the last slot: 15 frames and delay 3 give 45 slots, index 0 through
                    // 44.
                    if (mDataId == mSamplesFrame * mMotionDelay - 1) {
                        mDataId = 0;
                    } else {
                        mDataId++;
                    }
                } else {
                    mSamplesList.add(mDetected_rgb);
                }
                }
            }
        }
        return i420bytes;
    }

    /**
     * Returns -1 before init and 0 otherwise, including when a codec call throws, since every
     * Throwable is caught here.
     */
    public int offerEncoder(byte[] yv12bytesY, byte[] yv12bytesU, byte[] yv12bytesV, int u_step, int v_step) {

        if (0 == yStride ) {
            return -1;
        }

        YV12toYUV420SP(yv12bytesY, yv12bytesU, yv12bytesV, yuv420, u_step, v_step);

        try {
            // A timeout of -1 blocks until the encoder frees an input buffer.
            int inputBufferId = mediaCodec.dequeueInputBuffer(-1);
            if (inputBufferId >= 0) {
                // fill inputBuffers[inputBufferId] with valid data
                ByteBuffer bb = mediaCodec.getInputBuffer(inputBufferId);
                long presentationTimeUs = computePresentationTime(frameIndex, frameRate);

                if (bb != null) {
                    bb.clear();
                    bb.put(yuv420, 0, yuv420.length);
                }

                mediaCodec.queueInputBuffer(inputBufferId, 0, yuv420.length, presentationTimeUs, 0);
                frameIndex++;
            }

            // Drains every packet that is ready, so one call may upload zero or several packets.
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUSec);

            while (outputBufferId >= 0) {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferId);
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                // Byte 4 is the first byte after a 4-byte start code; its low 5 bits are the H.264
                // NAL type, and 7 marks the SPS, sent to setSpsPps as the whole buffer.
                int nalUnitType = (byte) (outData[4] & 0x1F);
                if(nalUnitType == 7) {
                    // Handle SPS & PPS
                    UploadStreamNative.setSpsPps(outData, bufferInfo.size);
                } else {
                    //Send stream data to jni
                    gCurrentTime = System.currentTimeMillis();
                    if (gCurrentTime - gLastTime >= 1000) {
                        gLastTime = gCurrentTime;
                        gTotalSize = 0;
                    } else {
                        gTotalSize += bufferInfo.size;
                    }

                    UploadStreamNative.uploadVideo(outData, bufferInfo.size, 0);
                }

                // Returns the buffer to the encoder; without this the output queue would run out.
                mediaCodec.releaseOutputBuffer(outputBufferId, false);
                outputBufferId = mediaCodec.dequeueOutputBuffer(bufferInfo, timeoutUSec);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return 0;
    }

    /**
     * Walks the regular codec list and returns the first encoder whose supported types match
     * case-insensitively, or null.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        int numCodecs = codecInfos.length;
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = codecInfos[i];
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * Microseconds from a 132 offset: at 30 fps frame 3 gives 132 + 3000000 / 30 = 100132;
     * frameIndex is long, so the product does not overflow int.
     */
    private long computePresentationTime(long frameIndex, int frameRate) {
        return 132 + frameIndex * 1000000 / frameRate;
    }

    /**
     * Stored even before init, but the detector only receives it once init has created it.
     */
    public void setMotionSen(int sen) {
        mMotionSen = sen;
        if (mDetection_rgb !=null ) {
            mDetection_rgb.changeMotionSensitivity(sen);
            Log.e(TAG, "setMotionSen : " + sen);
        }
    }

    /**
     * Not stored; it is lost if called before init creates the detector.
     */
    public void setMotionThres(int thres) {
        if (mDetection_rgb !=null ) {
            mDetection_rgb.changeMotionThres(thres);
            Log.e(TAG, "setMotionThres : " + thres);
        }
    }

    /**
     * Resets the ring index, but mDetectedList keeps its size until the samples timer runs again.
     */
    public void setMotionDelay(int delay) {
        mMotionDelay = delay;
        mDataId = 0;
        Log.e(TAG, "setMotionDelay : " + delay);
    }

    /**
     * Replaces any earlier motion timer; returns unscheduled when sensitivity or delay is 0.
     */
    public void startMotionTask() {

        if (mMotionTimerTask != null) {
            mMotionTimerTask.cancel();
        }

        if (mMotionTimer != null) {
            mMotionTimer.cancel();
            mMotionTimer.purge();
            mMotionTimer = null;
        }

        mMotionTimer = new Timer();
        mMotionTimerTask = new TimerTask() {
            public void run() {

                // The first tick fires at once and is skipped, so the first check comes one second
                // after scheduling.
                if (0 == mMotionTaskCount) {
                    mMotionTaskCount++;
                    return;
                }

                // Reports only when every slot is true, breaking at the first false; an empty ring
                // never reports.
                if (mDetectedList.size() >= (mSamplesFrame * mMotionDelay)) {
                    for (int i = 0; i < mDetectedList.size(); i++) {
                        if (!mDetectedList.get(i)) {
                            break;
                        } else {
                            if (i == mDetectedList.size() - 1) {

                                if (null != mUploadStreamListner) {
                                    mUploadStreamListner.MotionCallback(true);
                                }
                            }

                        }
                    }
                }



            }
        };

        if (mMotionSen == 0 || mMotionDelay == 0) {
            return;
        }
        mMotionTaskCount = 0;
        // Fires every 1000 ms, starting immediately.
        mMotionTimer.schedule(mMotionTimerTask, 0, 1000);
    }

    /**
     * Returns detection to the sampling phase and disables per-frame detection until
     * setMotionStartFlag is called again.
     */
    public void stopTimerTask() {
        if (mMotionTimerTask != null) {
            mMotionTimerTask.cancel();
        }

        if (mMotionTimer != null) {
            mMotionTimer.cancel();
            mMotionTimer.purge();
            mMotionTimer = null;
        }
        mStartDetected = false;
        mSamplesListSet = false;
        mDataId = 0;
        mSamplesFrame = 0;
    }

    /**
     * Enables detection inside YV12toYUV420SP for each following frame.
     */
    public void setMotionStartFlag() {
        mStartDetected = true;
    }

    /**
     * Puts frames back into the sampling phase, cancels the motion timer, and schedules a one-shot
     * count one second later.
     */
    public void startSamplesTimer() {
        mSamplesFrame = 0;
        mDataId = 0;
        if (mMotionTimerTask != null) {
            mMotionTimerTask.cancel();
        }

        if (mMotionTimer != null) {
            mMotionTimer.cancel();
            mMotionTimer.purge();
            mMotionTimer = null;
        }

        if (mSamplesTimerTask != null) {
            mSamplesTimerTask.cancel();
        }

        if (mSamplesTimer != null) {
            mSamplesTimer.cancel();
            mSamplesTimer.purge();
            mSamplesTimer = null;
        }

        mSamplesTimer = new Timer();
        mSamplesTimerTask = new TimerTask() {
            public void run() {
                synchronized (UploadStream.this) {
                int samples = 5;
                // Turns the frames counted into the next multiple of 5 above that count, capped at
                // 30: 3 gives 5, 12 gives 15, 27 gives 30; with no frames it stays 5.
                if (mSamplesList.size() > 0) {
                    if (mSamplesList.size() < 5) {
                        samples = 5;
                    } else if (mSamplesList.size() < 10) {
                        samples = 10;
                    } else if (mSamplesList.size() < 15) {
                        samples = 15;
                    } else if (mSamplesList.size() < 20) {
                        samples = 20;
                    } else if (mSamplesList.size() < 25) {
                        samples = 25;
                    } else {
                        samples = 30;
                    }
                    Log.e(TAG, "0 startSamplesTimer mSamplesTimerTask : " + samples);
                } else {
                    Log.e(TAG, "1 startSamplesTimer mSamplesTimerTask : " + samples);
                }

                // Setting mSamplesFrame non-zero ends the sampling phase, so frames write into the
                // ring from now on.
                mSamplesList.clear();
                mSamplesFrame = samples;

                // set mDetectedList status
                if (mDetectedList != null) {
                    mDetectedList.clear();
                    // Fills the ring with false, so motion must be seen in every slot: 10 frames
                    // and delay 2 give 20 slots.
                    for (int i = 0; i < (mSamplesFrame * mMotionDelay); i++) {
                        mDetectedList.add(i, false);
                    }
                    mSamplesListSet = true;
                }
                }


            }
        };

        // Runs once, 1000 ms after this call.
        mSamplesTimer.schedule(mSamplesTimerTask, 1000);

    }
}
