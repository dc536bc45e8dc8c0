/*
 * Wraps two native libraries that open, start, time and stop live and recorded camera streams, in
 * three families of static methods: a single-stream set driven by shared static fields, a
 * multi-channel set indexed by a channel number into 17-slot arrays, and a P2P set whose id goes
 * straight to native code. Open methods store the stream type and mode flags before the native
 * open, and getTime, isConnected and the close methods later read those flags to choose between a
 * TUTK client and native getters. The instance methods named nativeBradeTro...Callback only
 * forward their arguments to the registered static listener and drop them when none is set. The
 * rtmp, ring2 and multi-channel close methods run a pre-stop on the caller's thread and the stop
 * on a new thread. P2P connect requests pass through a HandlerThread built by P2PHandlerCreate,
 * and each request first removes the other pending request kinds so the newest one wins.
 */
package com.bradetro.shared.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.PreP2PConnectItem;
import com.tutk.IOTC.TUTKClient;
import com.tutk.IOTC.TUTKClient_fh;

import java.util.ArrayList;

/**
 * Every field is static, so all callers share one single-stream session, one listener per callback
 * slot and one P2P handler thread. The instance callback methods read only static fields, so it
 * does not matter which instance receives a callback.
 */
public class RtmpLiveNative {
    /**
     * Gates the Start/Return trace logs. It is false and nothing here assigns it, so those logs
     * stay off, while the unguarded DBLog calls still run.
     */
    private static boolean DEBUG_FLOW = false;

    private static final String TAG = "RtmpLiveNative";
    /**
     * Assigned only by P2PHandlerCreate and read only by the connect-all message. It is null
     * before the first P2PHandlerCreate.
     */
    private static MyBradeTroGlobalVariable gData;
    /**
     * Stream type of the single-stream session. getTime, isConnected, getSdCardStatus and the
     * close thread compare it with BRADETRO_SOLO. While it is still null, those methods take their
     * non-SOLO branches.
     */
    private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Only matters with the SOLO type. There it makes time, connection and stopping go through
     * mTutkClient instead of the native getters.
     */
    private static boolean mIsInDevice;
    /**
     * Only matters outside the SOLO type. There getTime uses it to choose between the P2P time
     * rules and the native time string.
     */
    private static boolean mIsP2p;
    /**
     * Set by p2pPlaybackOpen and p2pP2PPlaybackOpen and cleared by the close threads. In getTime
     * it makes P2P streams use p2pGetTime instead of the wall clock.
     */
    private static boolean mIsP2pPlayback;
    /**
     * Set by the RTMP playback opens and cleared by the close threads. In getTime every non-P2P
     * branch calls the same native getter, so this flag does not change that result.
     */
    private static boolean mIsRtmpPlayback;

    /**
     * Playback start in whole seconds, stored by the playback opens. p2pGetTime returns an empty
     * string while it is 0, so a live P2P session with no recorded start yields "" instead of a
     * time.
     */
    private static long mPlaybackStartSec;
    /**
     * Written only through setmIsLivePlayBack. It is checked ahead of mIsP2pPlayback in getTime
     * and sends P2P streams through p2pGetTime.
     */
    private static boolean mIsLivePlayBack;

    /**
     * Obtained once when the class is initialized. The same object serves every single-stream SOLO
     * call and is what getTutkClientObj returns.
     */
    private static TUTKClient mTutkClient;

    static {
        // System.loadLibrary throws UnsatisfiedLinkError when a library cannot be found. That
        // fails class initialization, so every later use of RtmpLiveNative throws
        // NoClassDefFoundError instead.
        System.loadLibrary("asp");
        System.loadLibrary("bradetro_jni");

        DBLog.i(TAG, "Init JNI");
        mTutkClient = TUTKClient.getInstance();

        // These assignments set the same values Java already gives static fields, so the class
        // starts with no playback, P2P or in-device mode active.
        mIsInDevice = false;
        mIsP2p = false;
        mIsP2pPlayback = false;
        mIsRtmpPlayback = false;
        mPlaybackStartSec = 0;
        mIsLivePlayBack = false;
    }

    // Per-channel state for the multi-channel view, indexed by channel
    private static MyBradeTroGlobalVariable.BRADETRO_TYPE[] mBradeTroType_fh = new MyBradeTroGlobalVariable.BRADETRO_TYPE[17];
    /**
     * A slot receives a TUTKClient_fh only when FourChannelsLiveNativeOpen opens that channel with
     * the SOLO type. Every other slot stays null, and the methods that dereference a slot without
     * a null check depend on that open having happened.
     */
    private static TUTKClient_fh[] mTutkClient_fh = new TUTKClient_fh[17];
    /**
     * Methods that index these arrays throw ArrayIndexOutOfBoundsException for a channel outside 0
     * to 16. Methods that hand the channel straight to native code do no such check.
     */
    private static boolean[] mIsInDevice_fh = new boolean[17];
    private static boolean[] mIsP2p_fh = new boolean[17];
    private static boolean[] mIsP2pPlayback_fh = new boolean[17];
    private static boolean[] mIsRtmpPlayback_fh = new boolean[17];
    /**
     * Per-channel counterpart of mPlaybackStartSec. FourChannelsP2PGetTime reads it, and a 0 value
     * yields an empty time string.
     */
    private static long[] mPlaybackStartSec_fh = new long[17];
    private static boolean[] mIsLivePlayBack_fh = new boolean[17];

    /**
     * Created by P2PHandlerCreate and set back to null by P2PHandlerDestroy. The P2PHandelr...
     * senders dereference mP2PHandler without a check, so calling one outside that window throws
     * NullPointerException.
     */
    private static HandlerThread mP2PHandlerThread = null;
    private static Handler mP2PHandler = null;

    /**
     * Request codes for the P2P handler. Each sender removes the other pending codes before it
     * queues its own, so at most one request of another kind stays queued behind it.
     */
    private static final int MSG_P2P_START_CONNECT_ALL = 1;
    private static final int MSG_P2P_START_CONNECT_ID = 2;
    private static final int MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY = 3;
    private static final int MSG_P2P_DISCONNECT = 4;

    public interface OnYuvCallbackListener {
        void nativeYuvCallback(int width, int height, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride);
    }
    /**
     * Holds a single listener. Each set replaces the previous one, and setting null makes
     * nativeBradeTroYuvCallback drop frames.
     */
    private static OnYuvCallbackListener mYuvListner = null;

    public static void setOnYuvCallbackListener(OnYuvCallbackListener l) {
        mYuvListner = l;
    }
    /**
     * Forwards its arguments by position, so cmd arrives as the listener's width and width arrives
     * as its height.
     */
    public void nativeBradeTroYuvCallback(int cmd, int width, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {
        if (mYuvListner != null)
            mYuvListner.nativeYuvCallback(cmd, width, data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnStreamCallbackListener {
        void nativeAudioDataCallback(byte[] data, int size);
        void nativeAudioFormatCallback(int sampleRate, int bits, int channels);
        void nativeConnectionCallback(int state, int error);
        void nativeBradeTroConnectionModeCallback(int mode);
    }
    private static OnStreamCallbackListener mStreamListner = null;

    public static void setOnStreamCallbackListener(OnStreamCallbackListener l) {
        mStreamListner = l;
    }

    /**
     * Passes the same array reference and size straight to the listener and does nothing else with
     * the data.
     */
    public void nativeBradeTroAudioDataCallback(byte[] data, int size) {
        if (mStreamListner != null)
            mStreamListner.nativeAudioDataCallback(data, size);
    }

    public void nativeBradeTroAudioFormatCallback(int sampleRate, int bits, int channels) {
        if (mStreamListner != null)
            mStreamListner.nativeAudioFormatCallback(sampleRate, bits, channels);
    }

    /**
     * Forwards state and error unchanged. The connect-all handler installs a listener that ignores
     * this callback.
     */
    public void nativeBradeTroConnectionCallback(int state, int error) {
        if (mStreamListner != null)
            mStreamListner.nativeConnectionCallback(state, error);
    }

    /**
     * Under the listener installed by the connect-all message, this callback ends up closing the
     * P2P stream whose id equals mode.
     */
    public void nativeBradeTroConnectionModeCallback(int mode) {
        if (mStreamListner != null)
            mStreamListner.nativeBradeTroConnectionModeCallback(mode);
    }


    /**
     * The index parameters of rtmpPlaybackOpen and FourChannelsPlaybackOpen hide this field, so
     * those methods pass their own argument and never read it.
     */
    private static int index = 0;
    /**
     * There are sixteen numbered YUV slots, each with its own interface, listener field and
     * setter. Unlike OnYuvCallbackListener, these interfaces carry a third int named frmNo.
     */
    public interface OnYuvCallbackListener_fh_1 {
        void nativeYuvCallback_fh_1(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_1 mYuvListner_fh_1 = null;
    public static void setOnYuvCallbackListener_fh_1(OnYuvCallbackListener_fh_1 l) {
        mYuvListner_fh_1 = l;
    }
    /**
     * Forwards by position: cmd becomes the listener's width, width becomes height and height
     * becomes frmNo. Slots 2 to 16 map their arguments the same way.
     */
    public void nativeBradeTroYuvCallback_fh_1(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_1 != null)
            mYuvListner_fh_1.nativeYuvCallback_fh_1(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_2 {
        void nativeYuvCallback_fh_2(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_2 mYuvListner_fh_2 = null;
    public static void setOnYuvCallbackListener_fh_2(OnYuvCallbackListener_fh_2 l) {
        mYuvListner_fh_2 = l;
    }
    public void nativeBradeTroYuvCallback_fh_2(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_2 != null)
            mYuvListner_fh_2.nativeYuvCallback_fh_2(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_3 {
        void nativeYuvCallback_fh_3(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_3 mYuvListner_fh_3 = null;
    public static void setOnYuvCallbackListener_fh_3(OnYuvCallbackListener_fh_3 l) {
        mYuvListner_fh_3 = l;
    }
    public void nativeBradeTroYuvCallback_fh_3(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_3 != null)
            mYuvListner_fh_3.nativeYuvCallback_fh_3(cmd, width,height, data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_4 {
        void nativeYuvCallback_fh_4(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_4 mYuvListner_fh_4 = null;
    public static void setOnYuvCallbackListener_fh_4(OnYuvCallbackListener_fh_4 l) {
        mYuvListner_fh_4 = l;
    }
    public void nativeBradeTroYuvCallback_fh_4(int cmd, int width, int height,byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_4 != null)
            mYuvListner_fh_4.nativeYuvCallback_fh_4(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_5 {
        void nativeYuvCallback_fh_5(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_5 mYuvListner_fh_5 = null;
    public static void setOnYuvCallbackListener_fh_5(OnYuvCallbackListener_fh_5 l) {
        mYuvListner_fh_5 = l;
    }
    public void nativeBradeTroYuvCallback_fh_5(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_5 != null)
            mYuvListner_fh_5.nativeYuvCallback_fh_5(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }
    public interface OnYuvCallbackListener_fh_6 {
        void nativeYuvCallback_fh_6(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_6 mYuvListner_fh_6 = null;
    public static void setOnYuvCallbackListener_fh_6(OnYuvCallbackListener_fh_6 l) {
        mYuvListner_fh_6 = l;
    }
    public void nativeBradeTroYuvCallback_fh_6(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_6 != null)
            mYuvListner_fh_6.nativeYuvCallback_fh_6(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_7 {
        void nativeYuvCallback_fh_7(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_7 mYuvListner_fh_7 = null;
    public static void setOnYuvCallbackListener_fh_7(OnYuvCallbackListener_fh_7 l) {
        mYuvListner_fh_7 = l;
    }
    public void nativeBradeTroYuvCallback_fh_7(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_7 != null)
            mYuvListner_fh_7.nativeYuvCallback_fh_7(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_8 {
        void nativeYuvCallback_fh_8(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_8 mYuvListner_fh_8 = null;
    public static void setOnYuvCallbackListener_fh_8(OnYuvCallbackListener_fh_8 l) {
        mYuvListner_fh_8 = l;
    }
    public void nativeBradeTroYuvCallback_fh_8(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_8 != null)
            mYuvListner_fh_8.nativeYuvCallback_fh_8(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_9 {
        void nativeYuvCallback_fh_9(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_9 mYuvListner_fh_9 = null;
    public static void setOnYuvCallbackListener_fh_9(OnYuvCallbackListener_fh_9 l) {
        mYuvListner_fh_9 = l;
    }
    public void nativeBradeTroYuvCallback_fh_9(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_9 != null)
            mYuvListner_fh_9.nativeYuvCallback_fh_9(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_10 {
        void nativeYuvCallback_fh_10(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_10 mYuvListner_fh_10 = null;
    public static void setOnYuvCallbackListener_fh_10(OnYuvCallbackListener_fh_10 l) {
        mYuvListner_fh_10 = l;
    }
    public void nativeBradeTroYuvCallback_fh_10(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_10 != null)
            mYuvListner_fh_10.nativeYuvCallback_fh_10(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_11 {
        void nativeYuvCallback_fh_11(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_11 mYuvListner_fh_11 = null;
    public static void setOnYuvCallbackListener_fh_11(OnYuvCallbackListener_fh_11 l) {
        mYuvListner_fh_11 = l;
    }
    public void nativeBradeTroYuvCallback_fh_11(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_11 != null)
            mYuvListner_fh_11.nativeYuvCallback_fh_11(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_12 {
        void nativeYuvCallback_fh_12(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_12 mYuvListner_fh_12 = null;
    public static void setOnYuvCallbackListener_fh_12(OnYuvCallbackListener_fh_12 l) {
        mYuvListner_fh_12 = l;
    }
    public void nativeBradeTroYuvCallback_fh_12(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_12 != null)
            mYuvListner_fh_12.nativeYuvCallback_fh_12(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_13 {
        void nativeYuvCallback_fh_13(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_13 mYuvListner_fh_13 = null;
    public static void setOnYuvCallbackListener_fh_13(OnYuvCallbackListener_fh_13 l) {
        mYuvListner_fh_13 = l;
    }
    public void nativeBradeTroYuvCallback_fh_13(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_13 != null)
            mYuvListner_fh_13.nativeYuvCallback_fh_13(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_14 {
        void nativeYuvCallback_fh_14(int width, int height, int frmNo,byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_14 mYuvListner_fh_14 = null;
    public static void setOnYuvCallbackListener_fh_14(OnYuvCallbackListener_fh_14 l) {
        mYuvListner_fh_14 = l;
    }
    public void nativeBradeTroYuvCallback_fh_14(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_14 != null)
            mYuvListner_fh_14.nativeYuvCallback_fh_14(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_15 {
        void nativeYuvCallback_fh_15(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_15 mYuvListner_fh_15 = null;
    public static void setOnYuvCallbackListener_fh_15(OnYuvCallbackListener_fh_15 l) {
        mYuvListner_fh_15 = l;
    }
    public void nativeBradeTroYuvCallback_fh_15(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_15 != null)
            mYuvListner_fh_15.nativeYuvCallback_fh_15(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    public interface OnYuvCallbackListener_fh_16 {
        void nativeYuvCallback_fh_16(int width, int height, int frmNo, byte[] ydata, int ystride, byte[] udata, int ustride, byte[] vdata, int vstride); }
    private static OnYuvCallbackListener_fh_16 mYuvListner_fh_16 = null;
    public static void setOnYuvCallbackListener_fh_16(OnYuvCallbackListener_fh_16 l) {
        mYuvListner_fh_16 = l;
    }
    public void nativeBradeTroYuvCallback_fh_16(int cmd, int width, int height, byte[] data0, int ystride, byte[] data1, int ustride, byte[] data2, int vstride) {

        if (mYuvListner_fh_16 != null)
            mYuvListner_fh_16.nativeYuvCallback_fh_16(cmd, width, height,data0, ystride, data1, ustride, data2, vstride);
    }

    /**
     * Each numbered stream slot reports only the audio format and connection state. No audio-data
     * callback exists per slot, unlike OnStreamCallbackListener.
     */
    public interface OnStreamCallbackListener_fh_1 {
        void nativeAudioFormatCallback_fh_1(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_1(int state, int error); }
    private static OnStreamCallbackListener_fh_1 mStreamListner_fh_1 = null;
    public static void setOnStreamCallbackListener_fh_1(OnStreamCallbackListener_fh_1 l) {
        mStreamListner_fh_1 = l;
    }
    /**
     * Forwards codec, sample rate, bit depth and channel count unchanged. Nothing happens while
     * slot 1 has no listener.
     */
    public void nativeBradeTroAudioFormatCallback_fh_1(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_1 != null)
            mStreamListner_fh_1.nativeAudioFormatCallback_fh_1(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_1(int state, int error) {
        if (mStreamListner_fh_1 != null)
            mStreamListner_fh_1.nativeConnectionCallback_fh_1(state, error);
    }

    public interface OnStreamCallbackListener_fh_2 {
        void nativeAudioFormatCallback_fh_2(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_2(int state, int error); }
    private static OnStreamCallbackListener_fh_2 mStreamListner_fh_2 = null;
    public static void setOnStreamCallbackListener_fh_2(OnStreamCallbackListener_fh_2 l) {
        mStreamListner_fh_2 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_2(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_2 != null)
            mStreamListner_fh_2.nativeAudioFormatCallback_fh_2(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_2(int state, int error) {
        if (mStreamListner_fh_2 != null)
            mStreamListner_fh_2.nativeConnectionCallback_fh_2(state, error);
    }

    public interface OnStreamCallbackListener_fh_3 {
        void nativeAudioFormatCallback_fh_3(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_3(int state, int error); }
    private static OnStreamCallbackListener_fh_3 mStreamListner_fh_3 = null;
    public static void setOnStreamCallbackListener_fh_3(OnStreamCallbackListener_fh_3 l) {
        mStreamListner_fh_3 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_3(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_3 != null)
            mStreamListner_fh_3.nativeAudioFormatCallback_fh_3(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_3(int state, int error) {
        if (mStreamListner_fh_3 != null)
            mStreamListner_fh_3.nativeConnectionCallback_fh_3(state, error);
    }

    public interface OnStreamCallbackListener_fh_4 {
        void nativeAudioFormatCallback_fh_4(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_4(int state, int error); }
    private static OnStreamCallbackListener_fh_4 mStreamListner_fh_4 = null;
    public static void setOnStreamCallbackListener_fh_4(OnStreamCallbackListener_fh_4 l) {
        mStreamListner_fh_4 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_4(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_4 != null)
            mStreamListner_fh_4.nativeAudioFormatCallback_fh_4(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_4(int state, int error) {
        if (mStreamListner_fh_4 != null)
            mStreamListner_fh_4.nativeConnectionCallback_fh_4(state, error);
    }

    public interface OnStreamCallbackListener_fh_5 {
        void nativeAudioFormatCallback_fh_5(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_5(int state, int error); }
    private static OnStreamCallbackListener_fh_5 mStreamListner_fh_5 = null;
    public static void setOnStreamCallbackListener_fh_5(OnStreamCallbackListener_fh_5 l) {
        mStreamListner_fh_5 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_5(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_5 != null)
            mStreamListner_fh_5.nativeAudioFormatCallback_fh_5(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_5(int state, int error) {
        if (mStreamListner_fh_5 != null)
            mStreamListner_fh_5.nativeConnectionCallback_fh_5(state, error);
    }

    public interface OnStreamCallbackListener_fh_6 {
        void nativeAudioFormatCallback_fh_6(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_6(int state, int error); }
    private static OnStreamCallbackListener_fh_6 mStreamListner_fh_6 = null;
    public static void setOnStreamCallbackListener_fh_6(OnStreamCallbackListener_fh_6 l) {
        mStreamListner_fh_6 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_6(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_6 != null)
            mStreamListner_fh_6.nativeAudioFormatCallback_fh_6(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_6(int state, int error) {
        if (mStreamListner_fh_6 != null)
            mStreamListner_fh_6.nativeConnectionCallback_fh_6(state, error);
    }

    public interface OnStreamCallbackListener_fh_7 {
        void nativeAudioFormatCallback_fh_7(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_7(int state, int error); }
    private static OnStreamCallbackListener_fh_7 mStreamListner_fh_7 = null;
    public static void setOnStreamCallbackListener_fh_7(OnStreamCallbackListener_fh_7 l) {
        mStreamListner_fh_7 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_7(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_7 != null)
            mStreamListner_fh_7.nativeAudioFormatCallback_fh_7(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_7(int state, int error) {
        if (mStreamListner_fh_7 != null)
            mStreamListner_fh_7.nativeConnectionCallback_fh_7(state, error);
    }

    public interface OnStreamCallbackListener_fh_8 {
        void nativeAudioFormatCallback_fh_8(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_8(int state, int error); }
    private static OnStreamCallbackListener_fh_8 mStreamListner_fh_8 = null;
    public static void setOnStreamCallbackListener_fh_8(OnStreamCallbackListener_fh_8 l) {
        mStreamListner_fh_8 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_8(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_8 != null)
            mStreamListner_fh_8.nativeAudioFormatCallback_fh_8(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_8(int state, int error) {
        if (mStreamListner_fh_8 != null)
            mStreamListner_fh_8.nativeConnectionCallback_fh_8(state, error);
    }

    public interface OnStreamCallbackListener_fh_9 {
        void nativeAudioFormatCallback_fh_9(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_9(int state, int error); }
    private static OnStreamCallbackListener_fh_9 mStreamListner_fh_9 = null;
    public static void setOnStreamCallbackListener_fh_9(OnStreamCallbackListener_fh_9 l) {
        mStreamListner_fh_9 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_9(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_9 != null)
            mStreamListner_fh_9.nativeAudioFormatCallback_fh_9(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_9(int state, int error) {
        if (mStreamListner_fh_9 != null)
            mStreamListner_fh_9.nativeConnectionCallback_fh_9(state, error);
    }

    public interface OnStreamCallbackListener_fh_10 {
        void nativeAudioFormatCallback_fh_10(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_10(int state, int error); }
    private static OnStreamCallbackListener_fh_10 mStreamListner_fh_10 = null;
    public static void setOnStreamCallbackListener_fh_10(OnStreamCallbackListener_fh_10 l) {
        mStreamListner_fh_10 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_10(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_10 != null)
            mStreamListner_fh_10.nativeAudioFormatCallback_fh_10(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_10(int state, int error) {
        if (mStreamListner_fh_10 != null)
            mStreamListner_fh_10.nativeConnectionCallback_fh_10(state, error);
    }

    public interface OnStreamCallbackListener_fh_11 {
        void nativeAudioFormatCallback_fh_11(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_11(int state, int error); }
    private static OnStreamCallbackListener_fh_11 mStreamListner_fh_11 = null;
    public static void setOnStreamCallbackListener_fh_11(OnStreamCallbackListener_fh_11 l) {
        mStreamListner_fh_11 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_11(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_11 != null)
            mStreamListner_fh_11.nativeAudioFormatCallback_fh_11(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_11(int state, int error) {
        if (mStreamListner_fh_11 != null)
            mStreamListner_fh_11.nativeConnectionCallback_fh_11(state, error);
    }

    public interface OnStreamCallbackListener_fh_12 {
        void nativeAudioFormatCallback_fh_12(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_12(int state, int error); }
    private static OnStreamCallbackListener_fh_12 mStreamListner_fh_12 = null;
    public static void setOnStreamCallbackListener_fh_12(OnStreamCallbackListener_fh_12 l) {
        mStreamListner_fh_12 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_12(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_12 != null)
            mStreamListner_fh_12.nativeAudioFormatCallback_fh_12(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_12(int state, int error) {
        if (mStreamListner_fh_12 != null)
            mStreamListner_fh_12.nativeConnectionCallback_fh_12(state, error);
    }

    public interface OnStreamCallbackListener_fh_13 {
        void nativeAudioFormatCallback_fh_13(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_13(int state, int error); }
    private static OnStreamCallbackListener_fh_13 mStreamListner_fh_13 = null;
    public static void setOnStreamCallbackListener_fh_13(OnStreamCallbackListener_fh_13 l) {
        mStreamListner_fh_13 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_13(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_13 != null)
            mStreamListner_fh_13.nativeAudioFormatCallback_fh_13(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_13(int state, int error) {
        if (mStreamListner_fh_13 != null)
            mStreamListner_fh_13.nativeConnectionCallback_fh_13(state, error);
    }

    public interface OnStreamCallbackListener_fh_14 {
        void nativeAudioFormatCallback_fh_14(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_14(int state, int error); }
    private static OnStreamCallbackListener_fh_14 mStreamListner_fh_14 = null;
    public static void setOnStreamCallbackListener_fh_14(OnStreamCallbackListener_fh_14 l) {
        mStreamListner_fh_14 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_14(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_14 != null)
            mStreamListner_fh_14.nativeAudioFormatCallback_fh_14(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_14(int state, int error) {
        if (mStreamListner_fh_14 != null)
            mStreamListner_fh_14.nativeConnectionCallback_fh_14(state, error);
    }

    public interface OnStreamCallbackListener_fh_15 {
        void nativeAudioFormatCallback_fh_15(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_15(int state, int error); }
    private static OnStreamCallbackListener_fh_15 mStreamListner_fh_15 = null;
    public static void setOnStreamCallbackListener_fh_15(OnStreamCallbackListener_fh_15 l) {
        mStreamListner_fh_15 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_15(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_15 != null)
            mStreamListner_fh_15.nativeAudioFormatCallback_fh_15(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_15(int state, int error) {
        if (mStreamListner_fh_15 != null)
            mStreamListner_fh_15.nativeConnectionCallback_fh_15(state, error);
    }

    /**
     * Last of the sixteen numbered stream slots, following the same null-checked forwarding as
     * slot 1.
     */
    public interface OnStreamCallbackListener_fh_16 {
        void nativeAudioFormatCallback_fh_16(int codec, int sample_rate, int bitDepth, int channel);
        void nativeConnectionCallback_fh_16(int state, int error); }
    private static OnStreamCallbackListener_fh_16 mStreamListner_fh_16 = null;
    public static void setOnStreamCallbackListener_fh_16(OnStreamCallbackListener_fh_16 l) {
        mStreamListner_fh_16 = l;
    }
    public void nativeBradeTroAudioFormatCallback_fh_16(int codec, int sample_rate, int bitDepth, int channel) {
        if (mStreamListner_fh_16 != null)
            mStreamListner_fh_16.nativeAudioFormatCallback_fh_16(codec, sample_rate, bitDepth, channel);
    }
    public void nativeBradeTroConnectionCallback_fh_16(int state, int error) {
        if (mStreamListner_fh_16 != null)
            mStreamListner_fh_16.nativeConnectionCallback_fh_16(state, error);
    }


    /**
     * The P2P audio format carries codec, sample rate and channel count but no bit depth, unlike
     * the single-stream and numbered listeners.
     */
    public interface OnP2PStreamCallbackListener {
        void nativeP2PAudioDataCallback(byte[] data, int size);
        void nativeP2PAudioFormatCallback(int codec, int sample_rate, int channel);
        void nativeP2PConnectionCallback(int state, int error);
    }
    private static OnP2PStreamCallbackListener mP2PStreamListner = null;
    /**
     * Replaces any earlier P2P listener. The connect-all handler does not touch this slot; it
     * replaces only the single-stream listener.
     */
    public static void setP2POnStreamCallbackListener(OnP2PStreamCallbackListener l) {
        mP2PStreamListner = l;
    }

    /**
     * Forwards state and error to the P2P listener only. The single-stream listener does not see
     * P2P connection changes.
     */
    public void nativeBradeTroP2PConnectionCallback(int state, int error) {
        if(mP2PStreamListner != null)
            mP2PStreamListner.nativeP2PConnectionCallback(state, error);
    }


    public void nativeBradeTroP2PAudioFormatCallback(int codec, int sample_rate, int channel) {
        if(mP2PStreamListner != null)
            mP2PStreamListner.nativeP2PAudioFormatCallback(codec, sample_rate, channel);
    }

    /**
     * Hands the same array reference to the P2P listener and drops the data when no listener is
     * set.
     */
    public void nativeBradeTroP2PAudioDataCallback(byte[] data, int size) {
        if(mP2PStreamListner != null)
            mP2PStreamListner.nativeP2PAudioDataCallback(data, size);
    }

    /**
     * Opens the single-stream live session and returns the native result, or -1 when path is null.
     * bradetro_type must not be null, because getValue is called on it.
     */
    static public int rtmpLiveNativeOpen(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, boolean isInDevice, boolean isP2p, int wifiStrength, int videoQuality, int channelSId, int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpLiveNativeOpen(path)] - Start");

        // The check runs before any field is written, so a rejected call leaves the previous
        // session's type and flags in place.
        if (path == null) {
            DBLog.d(TAG, " [rtmpLiveNativeOpen] - path is null");
            return -1;
        }

        // These fields are written before the native open and stay set even when that open reports
        // failure, so getTime and isConnected follow the new mode.
        mBradeTroType = bradetro_type;
        mIsInDevice = isInDevice;
        mIsP2p = isP2p;
        DBLog.d(TAG, " [rtmpLiveNativeOpen] - Start : " + path);

        int ret = -1;
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            if (mIsInDevice) {
                // The TUTK client starts on its own thread, and the native open below runs at once
                // without waiting for it, so the two proceed concurrently.
                Thread p2p_thread = new Thread() {
                    public void run() {
                        mTutkClient.start(path);
                    }
                };
                p2p_thread.start();
            }
            // For SOLO only the in-device flag is forwarded. For example, an in-device SOLO open
            // calls native with (path, type, 1, 0, 0, 0, 0, id), and wifi strength, quality and
            // channel are dropped.
            ret = nativeBradetroRtmpOpen(path, bradetro_type.getValue(), (mIsInDevice) ? 1 : 0,0, 0,0,0, id);
        } else {
            // Outside SOLO the in-device argument is forced to 0, even when isInDevice is true,
            // while mIsInDevice still records the caller's value.
            ret = nativeBradetroRtmpOpen(path, bradetro_type.getValue(), 0,(mIsP2p) ? 1 : 0, wifiStrength, videoQuality,channelSId, id);
        }
        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpLiveNativeOpen(path)] - Return");
        return ret;
    }

    /**
     * Opens RTMP playback of the range from startSecond to endSecond. The native call always
     * receives 0 for in-device, whatever isInDevice says, but mIsInDevice still records it for
     * getTime and isConnected.
     */
    static public int rtmpPlaybackOpen(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, boolean isInDevice, long startSecond, long endSecond, int index, int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpmPlaybackOpen(path)] - Start");

        if (path == null) {
            return -1;
        }

        // mIsP2pPlayback is left as it was. Only the close threads clear it, so flags from an
        // earlier P2P playback can remain until a close runs.
        mIsP2p = false;
        mIsRtmpPlayback = true;
        mBradeTroType = bradetro_type;
        mIsInDevice = isInDevice;
        mPlaybackStartSec = startSecond;
        int ret = -1;
        // The index passed here is the method parameter, not the static field of the same name.
        ret = nativeBradetroRtmpPlaybackOpen(path,bradetro_type.getValue(), 0,startSecond,endSecond,index, id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpmPlaybackOpen(path)] - Return");
        return ret;
    }

    /**
     * Opens P2P playback. second and recorde go to native unchanged, and mIsInDevice is left as
     * the previous open set it.
     */
    static public int p2pPlaybackOpen(String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, long startSecond, long endSecond, int second, int recorde, int id)
    {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pPlaybackOpen(path)] - Start");

        // This log runs before the null check, so a null path is logged as "null" and then
        // rejected.
        DBLog.d(TAG, " [p2pPlaybackOpen] - path:" + path);

        if (path == null) {
            DBLog.d(TAG, " [p2pPlaybackOpen] - path is null");
            return -1;
        }
        // These flags send getTime's non-SOLO branch to p2pGetTime, which adds the native video
        // time to startSecond.
        mIsP2p = true;
        mIsP2pPlayback = true;
        mBradeTroType = bradetro_type;
        mPlaybackStartSec = startSecond;
        int ret = -1;
        ret = nativeBradetroP2PPlayback(path, bradetro_type.getValue(), startSecond, endSecond, second, recorde, id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pPlaybackOpen(path)] - Return");


        return ret;
    }

    /**
     * Opens the 30-second playback without a path. It clears mIsInDevice but leaves mIsP2p and the
     * playback flags as earlier calls left them.
     */
    static public int rtmpPlayback30sOpen(MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, int extraOrdinal, int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpmPlaybackOpen(path)] - Start");

        mBradeTroType = bradetro_type;
        mIsInDevice = false;
        int ret = -1;
        DBLog.d(TAG, " [rtmpPlayback30sOpen] - Start");
        ret = nativeBradetroRtmpPlayback30sOpen(bradetro_type.getValue(), extraOrdinal, id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpmPlaybackOpen(path)] - Return");

        return ret;
    }

    /**
     * Starts TUTK playback on a background thread and opens the native session with in-device
     * forced to 1. mPlaybackStartSec is not set, because SOLO in-device time comes from
     * mTutkClient.
     */
    public static int soloPlayback(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, long startSecond, boolean reconnect, int id)
    {
        DBLog.d(TAG, " [soloPlayback] - path:" + path);

        if (path == null) {
            DBLog.d(TAG, " [soloPlayback] - path is null");
            return -1;
        }

        mBradeTroType = bradetro_type;
        mIsInDevice = true;

        // startSecond and reconnect are effectively final parameters, which lets the anonymous
        // thread capture them.
        Thread p2pPlayback = new Thread() {
            public void run() {
                mTutkClient.startPlayback(path, startSecond, reconnect);
            }
        };
        p2pPlayback.start();

        return nativeBradetroRtmpOpen(path, bradetro_type.getValue(), 1, 0, 0,0,0, id);
    }

    /**
     * Starts the session opened by one of the single-stream open methods. Calling it before an
     * open leaves native code to handle the missing session.
     */
    static public void rtmpLiveNativeStart() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpLiveNativeStart] - Start");
        DBLog.d(TAG, " [rtmpLiveNativeStart] - Start");

        nativeBradetroRtmpStart();

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpLiveNativeStart] - Return");
    }

    /**
     * Ring2 counterpart of rtmpLiveNativeStart. It uses its own native start, matching the
     * separate ring2 open, close and stopping check.
     */
    static public void ring2RtmpLiveNativeStart(){

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [ring2RtmpLiveNativeStart] - Start");

        nativeRing2RtmpStart();

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [ring2RtmpLiveNativeStart] - Return");

    }

    /**
     * Stops the single-stream session without blocking the caller. It returns at once when native
     * code already reports a stop in progress, so repeated calls do not queue extra stop threads.
     */
    public static void rtmpLiveNativeClose() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpLiveNativeClose] Start");

        if (nativeBradetroRtmpIsStoping() == 1)
            return;

        // The pre-stop runs synchronously before the thread is created. Only the stop itself is
        // moved off the caller's thread.
        nativeBradetroRtmpPreStop();
        Thread nrastop = new Thread(new Runnable() {

            // Stop argument kept as a field of the Runnable. It starts at 0 and becomes 1 only for
            // an in-device SOLO session.
            int type = 0;

            @Override
            public void run() {
                // The playback flags are cleared on the stop thread, so getTime called right after
                // rtmpLiveNativeClose returns can still see them.
                mIsRtmpPlayback = false;
                mIsP2pPlayback = false;
                // mBradeTroType and mIsInDevice are read when the thread runs. An open that
                // happens in between therefore decides which branch this stop takes.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    if (mIsInDevice) {
                        type = 1;
                        // The TUTK client is stopped before native stop. For an in-device SOLO
                        // session this gives stop(1); every other case gives stop(0).
                        mTutkClient.stop();
                    }
                    nativeBradetroRtmpStop(type);
                } else {
                    nativeBradetroRtmpStop(0);
                }
            }
        }, "Stop RTMP");
        nrastop.start();

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [rtmpLiveNativeClose] - Return");
    }

    /**
     * Ring2 close: the same early return on an active stop and the same synchronous pre-stop, then
     * stop(0) on a thread, with no flags cleared and no TUTK involvement.
     */
    public static void ring2RtmpLiveNativeClose(){

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [Ring2RtmpLiveNativeClose] - Start");

        if (nativeRing2RtmpIsStoping() == 1)
            return;

        nativeRing2RtmpPreStop();
        Thread nrastop = new Thread(new Runnable() {
            @Override
            public void run() {
                nativeRing2RtmpStop(0);
            }
        }, "Stop Ring2 RTMP");
        nrastop.start();

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [ring2RtmpLiveNativeClose] - Return");
    }

    /**
     * Pass-through to native pause with no flag changes, so getTime and isConnected still answer
     * from the existing mode.
     */
    static public void streamPause() {

        nativeStreamPause();
    }

    static public void streamRestart() {

        nativeStreamRestart();
    }

    /**
     * Hands the Surface to native code for the single-stream session. The multi-channel and P2P
     * sessions have their own attach methods that take a channel or id.
     */
    static public void attachNativeSurface(Surface surface) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [attachNativeSurface] - Start");

        nativeBradetroAttachSurface(surface);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [attachNativeSurface] - Return");
    }

    static public void disattachNativeSurface(Surface surface) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [disattachNativeSurface] - Start");

        nativeBradetroDisattachSurface(surface);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [disattachNativeSurface] - Return");
    }

    /**
     * The only writer of mIsLivePlayBack. It affects getTime only for non-SOLO streams.
     */
    public static void setmIsLivePlayBack(boolean mIsLivePlayBack) {
        RtmpLiveNative.mIsLivePlayBack = mIsLivePlayBack;
    }

    /**
     * Builds the time from the stored mode. An in-device SOLO session asks mTutkClient to format
     * the native video time, and any other SOLO session uses the native time string. Outside SOLO,
     * P2P streams use p2pGetTime during playback and otherwise the wall clock, while non-P2P
     * streams use the native time string in every case.
     */
    static public String getTime() {
        String time = "";
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            if (mIsInDevice) {
                time = mTutkClient.getTime(nativeBradetroGetVideoTime());
            } else {
                time = nativeBradetroGetTime();
            }
        } else {
            if (mIsP2p) {
                if (mIsLivePlayBack) {
                    time = p2pGetTime(nativeBradetroGetVideoTime());
                } else if (mIsP2pPlayback) {
                    time = p2pGetTime(nativeBradetroGetVideoTime());
                } else {
                    // The wall clock in milliseconds, as a decimal string, e.g.
                    // "1700000000000"-shaped values. It stands in for a live P2P stream that has
                    // no recorded start.
                    time = Long.toString(System.currentTimeMillis());
                }
            } else {
                // All three branches call the same native getter, so for non-P2P streams the
                // playback flags do not change the returned value.
                if (mIsLivePlayBack) {
                    time = nativeBradetroGetTime();
                } else if (mIsRtmpPlayback) {
                    time = nativeBradetroGetTime();
                } else {
                    time = nativeBradetroGetTime();
                }
            }
        }
        return time;
    }

    /**
     * Adds startSecond converted to milliseconds and the video time divided by 1000, using integer
     * division. For example, a start of 1000 s gives 1,000,000, a currentMillis of 2500 adds 2,
     * and the result is "1000002". A start of 0 returns "".
     */
    public static String p2pGetTime(long currentMillis) {
        if (mPlaybackStartSec != 0) {
            long startMillis = mPlaybackStartSec * 1000;
            return Long.toString((startMillis + (currentMillis/1000)));
        } else {
            return "";
        }
    }

    /**
     * Returns the native string as is. The "" it starts with is always overwritten by the native
     * result.
     */
    static public String getPlayback30sMaxValue() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sMaxValue] - Start");

        String seconds = "";
        seconds = nativeBradetroGetMaxValueOfPlayback30s();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sMaxValue] - Return");
        return seconds;
    }

    static public String getPlayback30sStartTime() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sMaxValue] - Start");

        String second = "";
        second  = nativeBradetroGetStartTimeOfPlayback30s();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sMaxValue] - Return");

        return second;
    }

    static public String getPlayback30sPlayingTime() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sStartTime] - Start");

        String second = "";
        second  = nativeBradetroGetPlayingTimeOfPlayback30s();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sStartTime] - Return");

        return second;
    }

    static public String getPlayback30sLastTime() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sLastTime] - Start");

        String second = "";
        second  = nativeBradetroGetLastTimeOfPlayback30s();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getPlayback30sLastTime] - Return");

        return second;
    }

    /**
     * Asks native code to build the 30-second playback file; deletePlayback30sFile below asks it
     * to remove that file.
     */
    static public void makePlayback30sFile() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[makePlayback30sFile] - Start");

        nativeBradetroMakePlayback30sFile();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[makePlayback30sFile] - Return");
    }

    static public void deletePlayback30sFile() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[deletePlayback30sFile] - Start");

        nativeBradetroDeletePlayback30sFile();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[deletePlayback30sFile] - Return");
    }

    /**
     * Returns the native last-event string for the single-stream session. The multi-channel form
     * takes a channel.
     */
    static public String getLastEvent() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getLastEvent] - Start");

        String lastEvent = "";
        lastEvent = nativeBradetroGetLastEvent();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getLastEvent] - Return");
        return lastEvent;
    }

    /**
     * An in-device SOLO session asks mTutkClient, and every other mode asks native code. Before
     * any open, mBradeTroType is null, so native code answers.
     */
    static public boolean isConnected() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[isConnected] - Start");

        boolean isConnected = false;
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            if (mIsInDevice) {
                isConnected = mTutkClient.p2pIsConnect();
            } else {
                isConnected = nativeBradetroIsConnected();
            }
        } else {
            isConnected = nativeBradetroIsConnected();
        }

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getLastEvent] - Return");
        return isConnected;
    }

    /**
     * Unlike isConnected, this asks native code regardless of type or in-device mode.
     */
    static public boolean isGotPicture() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[isGotPicture] - Start");

        boolean isGotPicture = false;

        isGotPicture = nativeBradetroIsGotPicture();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[isGotPicture] - Return");

        return isGotPicture;
    }

    /**
     * Recording is started on the single-stream session. P2P streams use p2pRecordStart, which
     * takes an id.
     */
    static public void rtmpRecordStart(final String filePath) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[rtmpRecordStart] - Start");

        nativeBradetroRecStart(filePath);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[rtmpRecordStart] - Return");

    }

    static public void rtmpRecordStop() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[rtmpRecordStop] - Start");

        nativeBradetroRecStop();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[rtmpRecordStop] - Return");
    }

    /**
     * The type arrives as a string and is mapped through checkBradeTroType before the native call.
     */
    static public void twowayAudioInit(String target, String ip, String port, String videoQuality, String bradetro_type, int id) {

        nativeBradetroInitNewTwowayAudio(target, ip, port, videoQuality, MyBradeTroGlobalVariable.checkBradeTroType(bradetro_type).getValue(), id);
    }

    /**
     * Arguments are passed by position, so quality, wifiStrength and id arrive in native
     * parameters named quality, recordType and allowAlarmNotification.
     */
    static public void twowayAudioStart(int quality, int wifiStrength, int id) {

        nativeBradetroStartNewTwowayAudio(quality, wifiStrength, id);
    }

    static public void twowayAudioStop() {

        nativeBradetroStopNewTwowayAudio();
    }

    static public void twowayAudioDeinit() {

        nativeBradetroDeinitNewTwowayAudio();
    }

    static public void twowayAudioKeepAlive() {

        nativeBradetroKeepAliveNewTwowayAudio();
    }

    static public void twowayAudioSend(byte[] payload, int es_len) {

        nativeBradetroSendTwowayAudio(payload, es_len);
    }

    static public void twowayAudioTrans(byte[] payload, int es_len) {

        nativeBradetroTransTwowayAudio(payload, es_len);
    }

    /**
     * Both arrays are passed by reference, so native code can write into pcm and len. The method
     * itself returns nothing.
     */
    static public void twowayAudioReadTrans(byte[] pcm, int[] len) {
        nativeBradetroReadTransTwowayAudio(pcm, len);
    }

    static public void rtmpSnapshot(String filePath) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[rtmpSnapshot] - Start");

        nativeBradetroSnapshot(filePath);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[rtmpSnapshot] - Return");
    }

    /**
     * Returns the native width as is. The initial 0 is always replaced by the native value.
     */
    static public int getWidth() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getWidth] - Start");

        int width = 0;
        width = nativeBradeTroGetWidth();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getWidth] - Return");

        return width;
    }

    static public int getHeight() {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getHeight] - Start");

        int height = 0;
        height = nativeBradeTroGetHeight();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[getHeight] - Return");

        return height;
    }

    /**
     * Only a native result of exactly 1 counts as stopping; any other value returns false.
     */
    public static boolean isRtmpStoping() {
        if (nativeBradetroRtmpIsStoping() == 1)
            return true;
        else
            return false;
    }

    public static boolean isRing2RtmpStoping(){
        if (nativeRing2RtmpIsStoping() == 1)
            return true;
        else
            return false;
    }

    /**
     * Pushes one encoded video frame into native code, with keyFrame as an int flag and the
     * caller's timestamp.
     */
    public static void p2pWriteVideo(byte[] buf, int size, int keyFrame, long timestamp){

        nativeBradeTroP2PWriteVideo(buf, size, keyFrame, timestamp);
    }

    public static void p2pWriteAudio(byte[] buf, int size, long timestamp){

        nativeBradeTroP2PWriteAudio(buf, size, timestamp);
    }


    /**
     * Only SOLO streams consult mTutkClient. Any other type, including a null type before any
     * open, returns 0 without asking anything.
     */
    public static int getSdCardStatus() {
        int ret = 0;
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            ret = mTutkClient.getSdStatus();
        }
        return ret;
    }

    /**
     * Returns the shared client created in the static block, so callers act on the same object the
     * single-stream SOLO paths use.
     */
    public static TUTKClient getTutkClientObj() {
        return mTutkClient;
    }


    /**
     * The native call returns nothing, so this method returns 0 on every call and cannot report a
     * failed command.
     */
    public static int sendPtzCmd(int xaxis, int yaxis) {
        int ret = 0;

        nativeBradetroSendPtzCmd(xaxis, yaxis);
        return ret;
    }

    public static void sendPlayCmd(String previousDate) {
        DBLog.d(TAG, "sendPlayCmd : " + previousDate);
        nativeBradetroSendPlayCmd(previousDate);
    }

    /**
     * Only triggers the native request and returns 0 on every call; no setting values are returned
     * here.
     */
    public static int getPtzSetting() {
        nativeBradetroGetPtzSetting();
        return 0;
    }

    /**
     * Returns 0 on every call whatever native code does with the preset.
     */
    public static int setPtzPresetName(int idx, String ptzPresetName) {
        nativeBradetroSetPtzPresetName(idx, ptzPresetName);
        return 0;
    }

    /**
     * Returns the native int unchanged, with bytes passed by reference for native code to fill.
     */
    public static int readAudio(byte[] bytes) {
        return nativeBradeTroReadAudio(bytes);
    }

    public static int isOldDoorbellVer() {
        return nativeBradeTroIsOldDoorbellVer();
    }

    /**
     * Multi-channel live open: the same argument layout as rtmpLiveNativeOpen, plus channel.
     * channel must be 0 to 16 because it indexes the _fh arrays.
     */
    public static int FourChannelsLiveNativeOpen(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, boolean isInDevice, boolean isP2p, int wifiStrength, int videoQuality, int channelSId, int channel, int id) {
        // A null path returns -1 before any array is touched, so even an out-of-range channel is
        // rejected without an exception.
        if (path == null) {
            return -1;
        }

        mBradeTroType_fh[channel] = bradetro_type;
        mIsInDevice_fh[channel] = isInDevice;
        mIsP2p_fh[channel] = isP2p;

        int ret = -1;
        if (mBradeTroType_fh[channel] == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            // Each SOLO open stores a new TUTKClient_fh in the slot, replacing the previous
            // reference, even when the channel is not in device.
            mTutkClient_fh[channel] = new TUTKClient_fh();
            // The value returned by getInstance is not kept; the slot keeps the object created on
            // the line above.
            mTutkClient_fh[channel].getInstance(channel);
            // startTUTK reads mIsInDevice_fh, so it must come after the flag is set above. It
            // starts the client only for in-device channels.
            startTUTK(path, channel);
            ret = nativeBradetroFourChannelsOpen(path, bradetro_type.getValue(), (isInDevice) ? 1 : 0, 0, 0, 0, 0, channel, id);
        } else {
            // As in the single-stream open, the in-device argument is forced to 0 outside SOLO
            // while the flag array keeps the caller's value.
            ret = nativeBradetroFourChannelsOpen(path, bradetro_type.getValue(), 0, (isP2p) ? 1 : 0, wifiStrength, videoQuality, channelSId, channel, id);
        }
        return ret;
    }

    /**
     * Starts the slot's TUTK client on its own thread without waiting. The native open in the
     * caller runs concurrently with it.
     */
    private static void startTUTK(final String path, final int channel) {
        if (mIsInDevice_fh[channel]) {
            Thread p2p_thread = new Thread() {
                public void run() {
                    mTutkClient_fh[channel].start(path, channel);
                }
            };
            p2p_thread.start();
        }
    }

    /**
     * Per-channel form of rtmpPlaybackOpen: the same flags and the same in-device 0 passed to
     * native, with channel added before id.
     */
    public static int FourChannelsPlaybackOpen(String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, boolean isInDevice, long startSecond, long endSecond, int index, int channel, int id) {
        if (path == null) {
            return -1;
        }

        mIsP2p_fh[channel] = false;
        mIsRtmpPlayback_fh[channel] = true;
        mBradeTroType_fh[channel] = bradetro_type;
        mIsInDevice_fh[channel] = isInDevice;
        mPlaybackStartSec_fh[channel] = startSecond;
        return nativeBradetroFourChannelsPlaybackOpen(path, bradetro_type.getValue(), 0, startSecond, endSecond, index, channel, id);
    }

    /**
     * second is converted to 1 or 0. The recorde, channel and id arguments are forwarded to native
     * in that order.
     */
    public static int FourChannelsP2PPlaybackOpen(String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, long startSecond, long endSecond, boolean second, int channelSId, int recorde, int channel, int id) {
        if (path == null) {
            return -1;
        }

        mIsP2p_fh[channel] = true;
        mIsP2pPlayback_fh[channel] = true;
        mBradeTroType_fh[channel] = bradetro_type;
        mPlaybackStartSec_fh[channel] = startSecond;
        return nativeBradetroFourChannelsP2PPlayback(path, bradetro_type.getValue(), startSecond, endSecond, (second) ? 1 : 0, recorde, channel, id);
    }

    /**
     * Marks the channel in device and opens it with in-device 1. No TUTK thread is started here
     * and no client is created for the slot.
     */
    public static int FourChannelsSoloPlayback(String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, long startSecond, boolean reconnect, int channel, int id) {
        if (path == null) {
            return -1;
        }

        mBradeTroType_fh[channel] = bradetro_type;
        mIsInDevice_fh[channel] = true;
        return nativeBradetroFourChannelsOpen(path, bradetro_type.getValue(), 1, 0, 0, 0, 0, channel, id);
    }

    public static void FourChannelsLiveNativeStart(int channel) {
        nativeBradetroFourChannelsRtmpStart(channel);
    }

    /**
     * Per-channel close: it skips the call when native reports a stop already in progress for this
     * channel, pre-stops at once and stops on a thread named "Stop RTMP FH".
     */
    public static void FourChannelsLiveNativeClose(final int channel) {
        if (nativeBradetroFourChannelsRtmpIsStoping(channel) == 1)
            return;

        nativeBradetroFourChannelsRtmpPreStop(channel);
        Thread nrastop = new Thread(new Runnable() {
            @Override
            public void run() {
                // type is a local of run, so every stop thread starts at 0 and sets 1 only for an
                // in-device SOLO channel.
                int type = 0;
                mIsRtmpPlayback_fh[channel] = false;
                mIsP2pPlayback_fh[channel] = false;
                if (mBradeTroType_fh[channel] == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    if (mIsInDevice_fh[channel]) {
                        type = 1;
                        // The null check lets a channel marked in device without a client, as
                        // FourChannelsSoloPlayback leaves it, still reach the native stop with
                        // type 1.
                        if (mTutkClient_fh[channel] != null) {
                            mTutkClient_fh[channel].stop(channel);
                        }
                    }
                    nativeBradetroFourChannelsRtmpStop(type, channel);
                } else {
                    nativeBradetroFourChannelsRtmpStop(0, channel);
                }
            }
        }, "Stop RTMP FH");
        nrastop.start();
    }

    /**
     * Attaches a Surface to one channel. Attaching the same Surface to two channels is left to
     * native code to handle.
     */
    public static void FourChannelsAttachNativeSurface(Surface surface, int channel) {
        nativeBradetroFourChannelsAttachSurface(surface, channel);
    }

    public static void FourChannelsDisattachNativeSurface(Surface surface, int channel) {
        nativeBradetroFourChannelsDisattachSurface(surface, channel);
    }

    /**
     * Only FourChannelsGetTime reads this flag, and only for P2P channels that are not SOLO.
     */
    public static void FourChannelsSetIsLivePlayBack(boolean isLivePlayBack, int channel) {
        mIsLivePlayBack_fh[channel] = isLivePlayBack;
    }

    /**
     * Per-channel form of getTime. An untouched channel has a null type and false flags, so it
     * falls through to the native time string for that channel.
     */
    public static String FourChannelsGetTime(int channel) {
        String time = "";
        if (mBradeTroType_fh[channel] == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            if (mIsInDevice_fh[channel]) {
                // This branch dereferences the slot's client, which must exist. Only a SOLO
                // FourChannelsLiveNativeOpen creates one; otherwise this throws
                // NullPointerException.
                time = mTutkClient_fh[channel].getTime(nativeBradetroFourChannelsGetVideoTime(channel), channel);
            } else {
                time = nativeBradetroFourChannelsGetTime(channel);
            }
        } else {
            if (mIsP2p_fh[channel]) {
                if (mIsLivePlayBack_fh[channel]) {
                    time = FourChannelsP2PGetTime(nativeBradetroFourChannelsGetVideoTime(channel), channel);
                } else if (mIsP2pPlayback_fh[channel]) {
                    time = FourChannelsP2PGetTime(nativeBradetroFourChannelsGetVideoTime(channel), channel);
                } else {
                    time = Long.toString(System.currentTimeMillis());
                }
            } else {
                if (mIsLivePlayBack_fh[channel]) {
                    time = nativeBradetroFourChannelsGetTime(channel);
                } else if (mIsRtmpPlayback_fh[channel]) {
                    time = nativeBradetroFourChannelsGetTime(channel);
                } else {
                    time = nativeBradetroFourChannelsGetTime(channel);
                }
            }
        }
        return time;
    }

    /**
     * Same arithmetic as p2pGetTime, using the channel's start. For example, a start of 50 s and
     * currentMillis of 9000 give 50000 + 9 = "50009".
     */
    public static String FourChannelsP2PGetTime(long currentMillis, int channel) {
        if (mPlaybackStartSec_fh[channel] != 0) {
            long startMillis = mPlaybackStartSec_fh[channel] * 1000;
            return Long.toString((startMillis + (currentMillis/1000)));
        } else {
            return "";
        }
    }

    /**
     * Returns native code's last event for the channel with no flag checks.
     */
    public static String FourChannelsGetLastEvent(int channel) {
        return nativeBradetroFourChannelsGetLastEvent(channel);
    }

    /**
     * An in-device SOLO channel asks its TUTKClient_fh and needs the slot to be filled. Every
     * other case asks native code for the channel.
     */
    public static boolean FourChannelsIsConnected(int channel) {
        boolean isConnected = false;
        if (mBradeTroType_fh[channel] == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            if (mIsInDevice_fh[channel]) {
                isConnected = mTutkClient_fh[channel].p2pIsConnect(channel);
            } else {
                isConnected = nativeBradetroFourChannelsIsConnected(channel);
            }
        } else {
            isConnected = nativeBradetroFourChannelsIsConnected(channel);
        }
        return isConnected;
    }

    public static boolean FourChannelsIsGotPicture(int channel) {
        return nativeBradetroFourChannelsIsGotPicture(channel);
    }

    /**
     * Maps the type string through checkBradeTroType, as the single-stream init does, and forwards
     * the channel before id.
     */
    public static void FourChannelsTwowayAudioInit(String target, String ip, String port, String videoQuality, String bradetro_type, int channel, int id) {
        nativeBradetroFourChannelsInitNewTwowayAudio(target, ip, port, videoQuality, MyBradeTroGlobalVariable.checkBradeTroType(bradetro_type).getValue(), channel, id);
    }

    /**
     * Native parameters are positional: quality, wifiStrength, id and channel land in quality,
     * recordType, allowAlarmNotification and channel.
     */
    public static void FourChannelsTwowayAudioStart(int quality, int wifiStrength, int id, int channel) {
        nativeBradetroFourChannelsStartNewTwowayAudio(quality, wifiStrength, id, channel);
    }

    public static void FourChannelsTwowayAudioStop(int channel) {
        nativeBradetroFourChannelsStopNewTwowayAudio(channel);
    }

    public static void FourChannelsTwowayAudioDeinit(int channel) {
        nativeBradetroFourChannelsDeinitNewTwowayAudio(channel);
    }

    public static void FourChannelsTwowayAudioKeepAlive(int channel) {
        nativeBradetroFourChannelsKeepAliveNewTwowayAudio(channel);
    }

    public static void FourChannelsTwowayAudioSend(byte[] payload, int es_len, int channel) {
        nativeBradetroFourChannelsSendTwowayAudio(payload, es_len, channel);
    }

    public static void FourChannelsTwowayAudioTrans(byte[] payload, int es_len, int channel) {
        nativeBradetroFourChannelsTransTwowayAudio(payload, es_len, channel);
    }

    /**
     * Native code can fill pcm and len[0], since both arrays are passed by reference.
     */
    public static void FourChannelsTwowayAudioReadTrans(byte[] pcm, int[] len, int channel) {
        nativeBradetroFourChannelsReadTransTwowayAudio(pcm, len, channel);
    }

    public static void FourChannelsRtmpSnapshot(String filePath, int channel) {
        nativeBradetroFourChannelsSnapshot(filePath, channel);
    }

    public static int FourChannelsGetWidth(int channel) {
        return nativeBradeTroFourChannelsGetWidth(channel);
    }

    public static int FourChannelsGetHeight(int channel) {
        return nativeBradeTroFourChannelsGetHeight(channel);
    }

    /**
     * Compact form of isRtmpStoping for one channel: only a native 1 means stopping.
     */
    public static boolean FourChannelsIsRtmpStoping(int channel) {
        return nativeBradetroFourChannelsRtmpIsStoping(channel) == 1;
    }

    public static void FourChannelsP2PWriteVideo(byte[] buf, int size, int keyFrame, long timestamp, int channel) {
        nativeBradeTroFourChannelsP2PWriteVideo(buf, size, keyFrame, timestamp, channel);
    }

    public static void FourChannelsP2PWriteAudio(byte[] buf, int size, long timestamp, int channel) {
        nativeBradeTroFourChannelsP2PWriteAudio(buf, size, timestamp, channel);
    }

    /**
     * Non-SOLO channels return 0. A SOLO channel needs a non-null client in its slot, or this
     * throws NullPointerException.
     */
    public static int FourChannelsGetSdCardStatus(int channel) {
        int ret = 0;
        if (mBradeTroType_fh[channel] == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            ret = mTutkClient_fh[channel].getSdStatus(channel);
        }
        return ret;
    }

    /**
     * Returns null for any channel that was never opened with the SOLO type.
     */
    public static TUTKClient_fh FourChannelsGetTutkClientObj(int channel) {
        return mTutkClient_fh[channel];
    }

    /**
     * Returns 0 on every call; note that channel comes first here, unlike p2pSendPtzCmd, which
     * takes it last.
     */
    public static int FourChannelsSendPtzCmd(int channel, int xaxis, int yaxis) {
        nativeBradetroFourChannelsSendPtzCmd(channel, xaxis, yaxis);
        return 0;
    }

    public static int FourChannelsReadAudio(byte[] bytes, int channel) {
        return nativeBradeTroFourChannelsReadAudio(bytes, channel);
    }

    /**
     * Takes no channel, so it reports one native answer for the whole multi-channel set.
     */
    public static int FourChannelsIsOldDoorbellVer() {
        return nativeBradeTroFourChannelsIsOldDoorbellVer();
    }

    /**
     * Ring2 open shares the single-stream fields, so it overwrites the type and flags that getTime
     * and isConnected use for rtmpLiveNativeOpen sessions.
     */
    public static int ring2RtmpLiveNativeOpen(String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, boolean isInDevice, boolean isP2p, int wifiStrength, int videoQuality, int channelSId, int id) {
        DBLog.d(TAG, " [ring2RtmpLiveNativeOpen-ses] - path:" + path);

        if (path == null) {
            DBLog.d(TAG, " [ring2RtmpLiveNativeOpen-ses] - path is null");
            return -1;
        }

        mBradeTroType = bradetro_type;
        mIsInDevice = isInDevice;
        mIsP2p = isP2p;
        // In-device is passed as 0 regardless of isInDevice; the other values follow the non-SOLO
        // layout of rtmpLiveNativeOpen.
        return nativeRing2RtmpOpen(path, bradetro_type.getValue(), 0, (isP2p) ? 1 : 0, wifiStrength, videoQuality, channelSId, id);
    }

    /**
     * Passes the uuids string to native code and returns its channel number unchanged.
     */
    public static int getP2PChannelId(String uuids) {
        return nativeBradeTroP2PGetChannel(uuids);
    }

    /**
     * The id parameter is what native code receives as its channel argument.
     */
    static public void p2pAttachNativeSurface(Surface surface, int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pAttachNativeSurface] - Start");

        nativeBradetroP2PAttachSurface(surface, id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pAttachNativeSurface] - Return");
    }

    static public void p2pDisattachNativeSurface(Surface surface, int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pDisattachNativeSurface] - Start");

        nativeBradetroP2PDisattachSurface(surface, id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pDisattachNativeSurface] - Return");
    }

    /**
     * Positional mapping as in twowayAudioStart: quality, wifiStrength, id and channel arrive as
     * quality, recordType, allowAlarmNotification and channel.
     */
    static public void p2pTwowayAudioStart(int quality, int wifiStrength, int id, int channel) {
        DBLog.d(TAG, " [p2pTwowayAudioStart]");
        nativeBradetroP2PStartNewTwowayAudio(quality, wifiStrength, id, channel);
    }

    static public void p2pTwowayAudioStop(int channel) {
        nativeBradetroP2PStopNewTwowayAudio(channel);
    }

    static public void p2pTwowayAudioSend(byte[] payload, int es_len, int channel) {
        nativeBradetroP2PSendTwowayAudio(payload, es_len, channel);
    }

    /**
     * Native entry points are linked from the libraries loaded in the static block. A declaration
     * without a matching symbol throws UnsatisfiedLinkError on its first call, not at load time.
     */
    static private native void nativeStreamPause();

    static private native void nativeStreamRestart();

    /**
     * Shared by rtmpLiveNativeOpen and soloPlayback. inDevice and isP2p are 0/1 ints built from
     * the Java booleans.
     */
    static private native int nativeBradetroRtmpOpen(String path, int type, int inDevice, int isP2p, int wifiStrength, int videoQuality, int channelSId, int id);

    static private native int nativeBradetroRtmpPlaybackOpen(String path, int type, int inDevice, long startSecond, long endsecond, int index, int id);

    static private native int nativeBradetroP2PPlayback(String path, int type, long startSecond, long endsecond, int second, int recorde, int id);

    static private native int nativeBradetroRtmpPlayback30sOpen(int type, int extraOrdinal, int id);

    static private native void nativeBradetroRtmpStart();

    private static native void nativeRing2RtmpStart();

    static private native void nativeBradetroRtmpPreStop();

    /**
     * Receives 1 only for an in-device SOLO session and 0 otherwise, as computed by the close
     * thread.
     */
    static private native void nativeBradetroRtmpStop(int inDevice);

    private static native void nativeRing2RtmpPreStop();

    private static native void nativeRing2RtmpStop(int inDevice);

    static private native void nativeBradetroAttachSurface(Surface surface);

    static private native void nativeBradetroDisattachSurface(Surface surface);

    /**
     * Returned in milliseconds, judging by how p2pGetTime and mTutkClient.getTime consume it
     * through the same long.
     */
    static private native long nativeBradetroGetVideoTime();

    static private native String nativeBradetroGetTime();

    static private native String nativeBradetroGetMaxValueOfPlayback30s();

    static private native String nativeBradetroGetStartTimeOfPlayback30s();

    static private native String nativeBradetroGetPlayingTimeOfPlayback30s();

    static private native String nativeBradetroGetLastTimeOfPlayback30s();

    static private native void nativeBradetroMakePlayback30sFile();

    static private native void nativeBradetroDeletePlayback30sFile();

    static private native boolean nativeBradetroIsConnected();

    static private native boolean nativeBradetroIsGotPicture();

    static private native void nativeBradetroSnapshot(String filePath);

    static private native void nativeBradetroRecStart(String filePath);

    static private native void nativeBradetroRecStop();

    /**
     * Returns 1 while a stop is in progress. The Java wrappers treat every other value as not
     * stopping.
     */
    static private native int nativeBradetroRtmpIsStoping();

    static private native int nativeRing2RtmpIsStoping();

    static private native String nativeBradetroGetLastEvent();

    static private native void nativeBradetroInitNewTwowayAudio(String target, String ip, String port, String videoQuality, int type, int id);

    /**
     * Parameter names here do not match what the wrappers pass, so the values are bound purely by
     * position.
     */
    static private native void nativeBradetroStartNewTwowayAudio(int quality, int recordType, int allowAlarmNotification);

    static private native void nativeBradetroSendTwowayAudio(byte[] payload, int es_len);

    static private native void nativeBradetroTransTwowayAudio(byte[] payload, int es_len);
    static private native void nativeBradetroReadTransTwowayAudio(byte[] pcm, int[] len);

    static private native void nativeBradetroStopNewTwowayAudio();

    static private native void nativeBradetroDeinitNewTwowayAudio();

    static private native void nativeBradetroKeepAliveNewTwowayAudio();

    static private native int nativeBradeTroGetWidth();

    static private native int nativeBradeTroGetHeight();

    static private native void nativeBradetroSendPtzCmd(int xaxis, int yaxis);

    static private native void nativeBradetroSendPlayCmd(String previousDate);

    static private native void nativeBradetroGetPtzSetting();

    static private native void nativeBradetroSetPtzPresetName(int idx, String ptzPresetName);


    static private native void nativeBradeTroP2PWriteVideo(byte[] buf, int size, int keyFrame, long timestamp);

    static private native void nativeBradeTroP2PWriteAudio(byte[] buf, int size, long timestamp);

    static private native int nativeBradeTroReadAudio(byte[] bytes);

    static private native int nativeBradeTroIsOldDoorbellVer();

    /**
     * Same layout as nativeBradetroRtmpOpen, with channel inserted before id.
     */
    static private native int nativeBradetroFourChannelsOpen(String path, int type, int inDevice, int isP2p, int wifiStrength, int videoQuality, int channelSId, int channel, int id);

    static private native int nativeBradetroFourChannelsPlaybackOpen(String path, int type, int inDevice, long startSecond, long endsecond, int index, int channel, int id);

    static private native int nativeBradetroFourChannelsP2PPlayback(String path, int type, long startSecond, long endsecond, int second, int recorde, int channel, int id);

    static private native void nativeBradetroFourChannelsRtmpStart(int channel);

    static private native void nativeBradetroFourChannelsRtmpPreStop(int channel);

    /**
     * inDevice comes first and channel second, the reverse of the close method's local order of
     * use.
     */
    static private native void nativeBradetroFourChannelsRtmpStop(int inDevice,int channel);

    static private native int nativeBradetroFourChannelsRtmpIsStoping(int channel);

    static private native void nativeBradetroFourChannelsAttachSurface(Surface surface,int channel);

    static private native void nativeBradetroFourChannelsDisattachSurface(Surface surface,int channel);

    static private native long nativeBradetroFourChannelsGetVideoTime(int channel);

    static private native String nativeBradetroFourChannelsGetTime(int channel);

    static private native String nativeBradetroFourChannelsGetLastEvent(int channel);

    static private native boolean nativeBradetroFourChannelsIsConnected(int channel);

    static private native boolean nativeBradetroFourChannelsIsGotPicture(int channel);

    static private native void nativeBradetroFourChannelsInitNewTwowayAudio(String target, String ip, String port, String videoQuality, int type, int channel, int id);

    static private native void nativeBradetroFourChannelsStartNewTwowayAudio(int quality, int recordType, int allowAlarmNotification, int channel);

    static private native void nativeBradetroFourChannelsSendTwowayAudio(byte[] payload, int es_len, int channel);

    static private native void nativeBradetroFourChannelsTransTwowayAudio(byte[] payload, int es_len,int channel);
    static private native void nativeBradetroFourChannelsReadTransTwowayAudio(byte[] pcm, int[] len, int channel);

    static private native void nativeBradetroFourChannelsStopNewTwowayAudio(int channel);

    static private native void nativeBradetroFourChannelsDeinitNewTwowayAudio(int channel);

    static private native void nativeBradetroFourChannelsKeepAliveNewTwowayAudio(int channel);

    static private native int nativeBradeTroFourChannelsGetWidth(int channel);

    static private native int nativeBradeTroFourChannelsGetHeight(int channel);

    static private native void nativeBradetroFourChannelsSendPtzCmd(int channel, int xaxis, int yaxis);

    static private native void nativeBradeTroFourChannelsP2PWriteVideo(byte[] buf, int size, int keyFrame, long timestamp,int channel);

    static private native void nativeBradeTroFourChannelsP2PWriteAudio(byte[] buf, int size, long timestamp, int channel);

    static private native int nativeBradeTroFourChannelsReadAudio(byte[] bytes, int channel);

    static private native int nativeBradeTroFourChannelsIsOldDoorbellVer();

    static private native void nativeBradetroFourChannelsSnapshot(String filePath, int channel);

    /**
     * Same argument layout as nativeBradetroRtmpOpen; ring2RtmpLiveNativeOpen fills it.
     */
    static private native int nativeRing2RtmpOpen(String path, int type, int inDevice, int isP2p, int wifiStrength, int videoQuality, int channelSId, int id);

    static private native int nativeBradeTroP2PGetChannel(String uuids);

    static private native void nativeBradetroP2PRecStart(String filePath, int channel);

    static private native boolean nativeBradetroP2PIsConnected(int channel);

    static private native boolean nativeBradetroP2PIsGotPicture(int channel);

    static private native long nativeBradetroP2PGetVideoTime(int channel);

    static private native String nativeBradetroP2PGetTime(int channel);

    static private native int nativeBradeTroP2PGetWidth(int channel);

    static private native int nativeBradeTroP2PGetHeight(int channel);

    static private native int nativeBradetroP2PIsStoping(int channel);

    static private native int nativeBradetroP2PChannelIsStoping(int channel);

    static private native void nativeBradetroP2PSendPtzCmd(int xaxis, int yaxis, int channel);

    static private native int nativeBradetroP2PGetAudioFormat(int channel);

    static private native void nativeBradetroP2PSendTwowayAudio(byte[] payload, int es_len, int channel);

    static private native void nativeBradetroP2PStartNewTwowayAudio(int quality, int recordType, int allowAlarmNotification, int channel);

    static private native void nativeBradetroP2PStopNewTwowayAudio(int channel);

    static private native void nativeBradetroP2PPreStop(int channel);

    static private native void nativeBradetroP2PStop(int inDevice, int channel);

    static private native void nativeBradetroP2PAttachSurface(Surface surface,int channel);

    static private native void nativeBradetroP2PDisattachSurface(Surface surface,int channel);

    /**
     * The wrappers fill the wifiStrength position with the channel and pass 0 for videoQuality and
     * channelSId.
     */
    static private native int nativeBradetroP2POpen(String path, int type, int inDevice, int isP2p, int wifiStrength,int videoQuality, int channelSId, int id);

    static private native int nativeBradetroP2PPlaybackOpen(String path, int type, int inDevice, long startSecond, long endsecond, int index, int id);

    static private native int nativeBradetroP2PPlayback30sOpen(int type, int extraOrdinal, int id);

    static private native int nativeBradetroP2PP2PPlayback(String path, int type, long startSecond, long endsecond, int second, int recorde, int id);

    static private native void nativeBradetroP2PStartStream(int channel);

    static private native void nativeBradetroP2PStopStream(int channel);

    static private native void nativeBradetroP2PSetPtzPresetName(int idx, String ptzPresetName, int channel);

    static private native void nativeBradetroP2PGetPtzSetting(int channel);

    static private native void nativeBradetroP2PMakePlayback30sFile(int channel);

    /**
     * Same layout as nativeBradetroP2POpen, used by the immediate and connect-all pre-connect
     * paths.
     */
    static private native int nativeBradetroP2POpenPreConnect(String path, int type, int inDevice, int isP2p, int wifiStrength,int videoQuality, int channelSId, int id);

    /**
     * Builds the P2P HandlerThread and its Handler, and must run before any P2PHandelr... sender.
     * Calling it again tears down the previous thread first, so only one handler thread exists at
     * a time.
     */
    public static void P2PHandlerCreate(Context mContext)
    {
        // The cast requires the application class to be MyBradeTroGlobalVariable; any other
        // Application throws ClassCastException here.
        gData = (MyBradeTroGlobalVariable) mContext.getApplicationContext();

        // Both references must be non-null for the old thread to be quit. quit() drops the
        // messages still queued on it, so requests pending on the old handler never run.
        if(mP2PHandler != null && mP2PHandlerThread != null)
        {
            mP2PHandler.removeCallbacksAndMessages(null);
            mP2PHandlerThread.quit();
            mP2PHandlerThread.interrupt();
            mP2PHandlerThread = null;
            mP2PHandler = null;
        }

        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // Handler below is always bound to a live looper.
        mP2PHandlerThread = new HandlerThread("P2PThread");
        mP2PHandlerThread.start();
        mP2PHandler = new Handler(mP2PHandlerThread.getLooper()){
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // Messages run one at a time on P2PThread, so a slow native open delays any later
                // request until it returns.
                switch (msg.what)
                {
                    case MSG_P2P_START_CONNECT_ALL:
                        DBLog.d(TAG, "[handleMessage] MSG_P2P_SET_URL_PATH");

                        // Replaces the single-stream listener that callers set, and stream audio
                        // and connection callbacks are dropped from then on. Only the mode
                        // callback acts.
                        setOnStreamCallbackListener(new OnStreamCallbackListener() {
                            @Override
                            public void nativeConnectionCallback(int state, int error) {

                            }

                            @Override
                            public void nativeAudioDataCallback(byte[] data, int size) {

                            }

                            @Override
                            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {

                            }

                            @Override
                            public void nativeBradeTroConnectionModeCallback(int mode) {
                                // The mode value is used as the P2P id to close.
                                p2pLiveNativeClose(mode);
                            }
                        });


                        // Requires gData, which this method set. An empty list starts no threads
                        // and schedules closes for nothing.
                        ArrayList<PreP2PConnectItem> p2p_list = gData.getPreP2PConnectDeviceList();
                        for(int i = 0;i<p2p_list.size();i++)
                        {
                            // Copies i into an effectively final local, because the anonymous
                            // Runnable cannot capture the changing loop variable.
                            int y = i;
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each pre-connect writes the shared mBradeTroType. After
                                    // connect-all, the main-stream type is whatever the last
                                    // finishing thread stored.
                                    PreP2PConnectItem item = p2p_list.get(y);
                                    p2pLiveNativeOpenPreConnect(item.getPath(), item.getBradetroType(),item.getP2PChannel(),item.getId());
                                }
                            });
                            t.start();
                            t.interrupt();
                        }

                        // The delayed close is posted to the main looper, not to mP2PHandler.
                        // P2PHandlerDestroy therefore does not cancel it, and it still runs 3000
                        // ms later.
                        Handler delayHandler = new Handler(Looper.getMainLooper());
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The list's size is read again after the delay, so items added or
                                // removed during those 3000 ms change which ids are closed.
                                for(int i = 0;i<p2p_list.size();i++)
                                {
                                    p2pLiveNativeClose(p2p_list.get(i).getId());
                                }
                            }
                        },3000);

                        DBLog.d(TAG,"MSG_P2P_SET_URL_PATH break");
                        break;
                    // The open runs on P2PThread itself, unlike connect-all, which spawns a thread
                    // per item.
                    case MSG_P2P_START_CONNECT_ID:
                        DBLog.d(TAG, "[handleMessage] MSG_P2P_START_CONNECT_ID");
                        // The handler reads path, bradetro_type, channel and this_id when the
                        // message runs, not when it was sent. If a later P2PHandelrStartConnect...
                        // call overwrites them first, this message opens the newer target.
                        p2pLiveNativeOpen(path, bradetro_type, channel, this_id);
                        break;
                    case MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY:
                        DBLog.d(TAG, "[handleMessage] MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY");
                        // Uses the pre-connect native open with the same shared fields as the
                        // connect-by-id case.
                        p2pLiveNativeOpenPreConnect(path, bradetro_type, channel, this_id);
                        break;
                    case MSG_P2P_DISCONNECT:
                        DBLog.d(TAG, "[handleMessage] MSG_P2P_DISCONNECT");
                        // Closes the id stored by the most recent P2PHandelrStartConnect... call,
                        // because P2PHandelrDisConnect does not set this_id.
                        p2pLiveNativeClose(this_id);
                        break;
                }
            }
        };
    }

    /**
     * Safe to call when nothing was created; each reference is checked for null before use and
     * cleared afterwards.
     */
    public static void P2PHandlerDestroy()
    {
        if(mP2PHandler != null)
        {
            mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ALL);
            mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ID);
            mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY);
            // Clears every remaining message and posted Runnable on this handler, including any
            // MSG_P2P_DISCONNECT left after the specific removals above.
            mP2PHandler.removeCallbacksAndMessages(null);
            mP2PHandler = null;
        }
        // quit() stops the looper without running the messages still queued; interrupt only sets
        // the thread's interrupt flag.
        if(mP2PHandlerThread != null)
        {
            mP2PHandlerThread.quit();
            mP2PHandlerThread.interrupt();
            mP2PHandlerThread = null;
        }
    }

    /**
     * Removes the other pending request kinds but not an earlier connect-all, so two calls in a
     * row run two connect-all passes.
     */
    public static void P2PHandelrStartConnectAllChannel()
    {
        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ID);
        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY);
        mP2PHandler.removeMessages(MSG_P2P_DISCONNECT);
        mP2PHandler.sendEmptyMessage(MSG_P2P_START_CONNECT_ALL);
    }

    /**
     * Written on the caller's thread and read later on P2PThread when a message runs. One set of
     * values is shared by every P2P request kind.
     */
    private static String path;
    private static MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type;
    private static int channel;
    private static int this_id;
    /**
     * Stores the target and then queues a connect-by-id request. Pending connect-all, immediate
     * and disconnect requests are removed first, so they never run.
     */
    public static void P2PHandelrStartConnectIdChannel(String del_path, MyBradeTroGlobalVariable.BRADETRO_TYPE del_bradetro_type, int del_channel, int del_this_id)
    {
        path = del_path;
        DBLog.e(TAG,"path : "+path);
        bradetro_type = del_bradetro_type;
        channel = del_channel;
        this_id = del_this_id;

        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ALL);
        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY);
        mP2PHandler.removeMessages(MSG_P2P_DISCONNECT);

        mP2PHandler.sendEmptyMessage(MSG_P2P_START_CONNECT_ID);
    }

    /**
     * Same as P2PHandelrStartConnectIdChannel but queues the pre-connect open; it removes any
     * pending connect-by-id request.
     */
    public static void P2PHandelrStartConnectIdChannelImmediately(String del_path, MyBradeTroGlobalVariable.BRADETRO_TYPE del_bradetro_type, int del_channel, int del_this_id)
    {
        path = del_path;
        bradetro_type = del_bradetro_type;
        channel = del_channel;
        this_id = del_this_id;

        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ALL);
        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ID);
        mP2PHandler.removeMessages(MSG_P2P_DISCONNECT);

        mP2PHandler.sendEmptyMessage(MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY);
    }

    /**
     * Cancels pending connect requests of every kind, then queues a close of the last stored
     * this_id.
     */
    public static void P2PHandelrDisConnect()
    {
        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ID);
        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_STREAM_IMMEDIATELY);
        mP2PHandler.removeMessages(MSG_P2P_START_CONNECT_ALL);
        mP2PHandler.sendEmptyMessage(MSG_P2P_DISCONNECT);
    }

    /**
     * Opens a P2P live stream for one id and records only the type; the other single-stream flags
     * keep their old values.
     */
    public static int p2pLiveNativeOpen(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, int channel, int id) {
        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pLiveNativeOpen(path)] - Start");

        DBLog.d(TAG, "[p2pLiveNativeOpen] - path:" + path);
        if (path == null) {
            DBLog.d(TAG, "[p2pLiveNativeOpen] - path is null");
            return -1;
        }
        mBradeTroType = bradetro_type;
        int ret = -1;

        // The argument layout is path, type, inDevice 0, isP2p 1, then channel in the wifiStrength
        // position, 0, 0 and id. For example, channel 2 and id 5 give (path, type, 0, 1, 2, 0, 0,
        // 5).
        ret = nativeBradetroP2POpen(path,bradetro_type.getValue(), 0, 1, channel, 0,0,id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pLiveNativeOpen(path)] - Return");

        return ret;
    }
    /**
     * Same checks and argument layout as p2pLiveNativeOpen, routed to the pre-connect native open.
     */
    public static int p2pLiveNativeOpenPreConnect(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, int channel, int id) {
        if(DEBUG_FLOW)
            DBLog.d(TAG, "[nativeBradetroP2POpenImmediately] - Start");
        if (path == null) {
            DBLog.d(TAG, "[nativeBradetroP2POpenImmediately] - path is null");
            return -1;
        }
        // With several pre-connects running at once, whichever writes mBradeTroType last decides
        // the type seen by getTime and isConnected.
        mBradeTroType = bradetro_type;
        int ret = -1;

        // channel again takes the wifiStrength position, with 0 for videoQuality and channelSId.
        ret = nativeBradetroP2POpenPreConnect(path,bradetro_type.getValue(), 0, 1, channel, 0,0,id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[nativeBradetroP2POpenImmediately] - Return");

        return ret;
    }

    /**
     * Unlike the other close methods, this does not check whether a stop is running and does no
     * pre-stop; every call starts a new stop thread.
     */
    static public void p2pLiveNativeClose(final int id) {
        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pLiveNativeClose] - Start : " + id);

        // The thread is named after the id, for example "Stop P2P 3", which tells parallel stops
        // apart.
        String stop_string = "Stop P2P " + id;
        Thread nrastop = new Thread(new Runnable() {
            @Override
            public void run() {
                // These are the shared single-stream flags, so closing any one P2P id clears
                // playback mode for getTime as a whole.
                mIsRtmpPlayback = false;
                mIsP2pPlayback = false;
                // In-device is passed as 0 for every P2P stop.
                nativeBradetroP2PStop(0,id);
            }
        }, stop_string);
        nrastop.start();

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pLiveNativeClose] - Return");

    }

    /**
     * Despite the P2P native call, this records RTMP playback mode: mIsP2p becomes false and
     * mIsRtmpPlayback true, so getTime uses the native time string.
     */
    static public int preP2PPlaybackOpen(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, long startSecond, long endSecond, int channel)
    {
        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pPlaybackOpen(path)] - Start");

        DBLog.d(TAG, " [p2pPlaybackOpen] - path:" + path);

        if (path == null) {
            DBLog.d(TAG, " [p2pPlaybackOpen] - path is null");
            return -1;
        }
        mIsP2p = false;
        mIsRtmpPlayback = true;
        mBradeTroType = bradetro_type;
        mPlaybackStartSec = startSecond;
        int ret = -1;
        // Passes 0 for in-device and index, and the channel in the last position.
        ret = nativeBradetroP2PPlaybackOpen(path,bradetro_type.getValue(), 0,startSecond,endSecond,0, channel);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pPlaybackOpen(path)] - Return");

        return ret;
    }
    /**
     * index is forwarded into the native second position, recorde is fixed at 0 and channel comes
     * last.
     */
    static public int p2pP2PPlaybackOpen(final String path, MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, long startSecond, long endSecond, int index, int channel)
    {
        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pP2PPlaybackOpen(path)] - Start");

        DBLog.d(TAG, " [p2pP2PPlaybackOpen] - path:" + path);

        if (path == null) {
            DBLog.d(TAG, " [p2pP2PPlaybackOpen] - path is null");
            return -1;
        }
        mIsP2p = true;
        mIsP2pPlayback = true;
        mBradeTroType = bradetro_type;
        mPlaybackStartSec = startSecond;
        int ret = -1;
        ret =  nativeBradetroP2PP2PPlayback(path, bradetro_type.getValue(), startSecond, endSecond, index, 0, channel);

        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pP2PPlaybackOpen(path)] - Return");

        return ret;
    }

    /**
     * P2P counterpart of rtmpPlayback30sOpen; it also clears mIsInDevice and leaves the P2P and
     * playback flags unchanged.
     */
    static public int p2pPlayback30sOpen(MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type, int extraOrdinal, int id){
        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pPlayback30sOpen(path)] - Start");
        mBradeTroType = bradetro_type;
        mIsInDevice = false;
        int ret = -1;
        ret = nativeBradetroP2PPlayback30sOpen(bradetro_type.getValue(), extraOrdinal, id);
        if(DEBUG_FLOW)
            DBLog.d(TAG, " [p2pPlayback30sOpen(path)] - Return");
        return ret;
    }

    /**
     * Asks native code for this id only and does not consult the stored type or the TUTK client.
     */
    static public boolean p2pIsConnected(int id) {
        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pIsConnected] - Start");

        boolean isConnected = false;

        isConnected = nativeBradetroP2PIsConnected(id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pIsConnected] - Return");
        return isConnected;
    }

    static public boolean p2pIsGotPicture(int id) {
        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pIsGotPicture] - Start");

        boolean isGotPicture = false;

        isGotPicture = nativeBradetroP2PIsGotPicture(id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pIsGotPicture] - Return");

        return isGotPicture;
    }

    /**
     * Starts recording for one P2P id; the single-stream rtmpRecordStart is separate.
     */
    static public void p2pRecordStart(final String filePath, int id) {
        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pRecordStart] - path = " + filePath);

        nativeBradetroP2PRecStart(filePath, id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pRecordStart] - Return");

    }
    /**
     * Both isLive and isPlayback lead to the same calculation, which uses the shared
     * mPlaybackStartSec rather than a per-id start. When neither flag is set, the result is the
     * wall clock in milliseconds.
     */
    static public String p2pGetTime(boolean isLive, boolean isPlayback, int id) {
        String time = "";
        if (isLive) {
            time = p2pGetTime(nativeBradetroP2PGetVideoTime(id));
        } else if (isPlayback) {
            time = p2pGetTime(nativeBradetroP2PGetVideoTime(id));
        } else {
            time = Long.toString(System.currentTimeMillis());
        }
        return time;
    }

    /**
     * Per-id counterpart of makePlayback30sFile; it has no delete counterpart here.
     */
    static public void p2pMakePlayback30sFile(int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pMakePlayback30sFile] - Start");

        nativeBradetroP2PMakePlayback30sFile(id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pMakePlayback30sFile] - Return");
    }

    /**
     * Returns native code's width for the id; the initial 0 is always replaced.
     */
    static public int p2pGetWidth(int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pGetWidth] - Start");

        int width = 0;
        width = nativeBradeTroP2PGetWidth(id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pGetWidth] - Return");

        return width;
    }

    static public int p2pGetHeight(int id) {

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pGetHeight] - Start");

        int height = 0;
        height = nativeBradeTroP2PGetHeight(id);

        if(DEBUG_FLOW)
            DBLog.d(TAG, "[p2pGetHeight] - Return");

        return height;
    }

    /**
     * Logs on every call, so polling this method writes a log line each time.
     */
    public static boolean isP2PStoping(int id) {
        DBLog.d(TAG, " [isP2PStoping]");
        if (nativeBradetroP2PIsStoping(id) == 1)
            return true;
        else
            return false;
    }

    /**
     * Same rule as isP2PStoping, a native 1 means true, but it uses the per-channel native check
     * and does not log.
     */
    public static boolean isP2PChannelStoping(int id) {
        return nativeBradetroP2PChannelIsStoping(id) == 1;
    }

    /**
     * Returns 0 on every call; channelSId is passed last to native code.
     */
    public static int p2pSendPtzCmd(int xaxis, int yaxis, int channelSId) {
        int ret = 0;

        nativeBradetroP2PSendPtzCmd(xaxis, yaxis, channelSId);
        return ret;
    }

    /**
     * Returns 0 on every call; start and stop stream commands report no native result.
     */
    public static int p2pSendStartStreamCmd(int channelSId) {
        int ret = 0;

        nativeBradetroP2PStartStream(channelSId);
        return ret;
    }

    public static int p2pSendStopStreamCmd(int channelSId) {
        int ret = 0;

        nativeBradetroP2PStopStream(channelSId);
        return ret;
    }

    /**
     * The native int result is discarded and 0 is returned on every call; any format data would
     * have to come through the P2P audio format callback.
     */
    public static int p2pGetAudioFormatCallback(int channelSId) {
        int ret = 0;

        nativeBradetroP2PGetAudioFormat(channelSId);

        return ret;
    }
}
