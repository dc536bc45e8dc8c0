// Stand-in for the unserved peer-to-peer camera SDK class AVAPIs (audio/video channel layer):
// only the members this app calls. Channels open and commands are accepted; each command sent
// is answered once with an all-zero reply of the answering type (request type + 1), and a
// further read finds nothing waiting (AV_ER_TIMEOUT). No frames or audio are produced here:
// the reads report that no data is ready, and the picture comes from the camera stand-in.
package com.tutk.IOTC;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AVAPIs {

    public static final int AV_ER_NoERROR = 0;
    // These four codes are the ones the app's own switch statements test by number.
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_INCOMPLETE_FRAME = -20013;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;

    private static final AtomicInteger sNextIndex = new AtomicInteger(0);
    /** Per channel, the types of the commands sent and not yet answered. */
    private static final Map<Integer, ArrayDeque<Integer>> sPending = new HashMap<>();

    public static int avInitialize(int maxChannels) {
        return maxChannels;
    }

    public static int avDeInitialize() {
        return AV_ER_NoERROR;
    }

    private static int openChannel(int servType[]) {
        if (servType != null && servType.length > 0) {
            servType[0] = 0;
        }
        int index = sNextIndex.getAndIncrement();
        synchronized (sPending) {
            sPending.put(index, new ArrayDeque<Integer>());
        }
        return index;
    }

    private static void closeChannel(int avIndex) {
        synchronized (sPending) {
            sPending.remove(avIndex);
        }
    }

    public static int avClientStart(int sid, String user, String pwd, int timeoutSec, int[] servType, int channel) {
        return openChannel(servType);
    }

    public static int avClientStart2(int sid, String user, String pwd, int timeoutSec, int[] servType,
                                     int channel, int[] resend) {
        if (resend != null && resend.length > 0) {
            resend[0] = 0;
        }
        return openChannel(servType);
    }

    public static int avServStart2(int sid, String user, String pwd, int timeoutSec, int servType, int channel) {
        return openChannel(null);
    }

    public static void avServStop(int avIndex) {
        closeChannel(avIndex);
    }

    public static void avClientStop(int avIndex) {
        closeChannel(avIndex);
    }

    public static void avClientExit(int sid, int channel) {
    }

    public static int avSendIOCtrlExit(int avIndex) {
        return AV_ER_NoERROR;
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int size) {
        synchronized (sPending) {
            ArrayDeque<Integer> q = sPending.get(avIndex);
            if (q == null) {
                return AV_ER_INVALID_SID;
            }
            q.add(ioType);
        }
        return AV_ER_NoERROR;
    }

    /** Answers the oldest unanswered command; returns the reply size, or AV_ER_TIMEOUT. */
    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] data, int maxSize, int timeoutMs) {
        Integer sent;
        synchronized (sPending) {
            ArrayDeque<Integer> q = sPending.get(avIndex);
            if (q == null) {
                return AV_ER_INVALID_SID;
            }
            sent = q.poll();
        }
        if (sent == null) {
            return AV_ER_TIMEOUT;
        }
        ioType[0] = sent + 1;
        int n = Math.min(maxSize, data.length);
        for (int i = 0; i < n; i++) {
            data[i] = 0;
        }
        return n;
    }

    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
        return size;
    }

    /** Number of audio frames waiting: none. */
    public static int avCheckAudioBuf(int avIndex) {
        return 0;
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufSize, byte[] frameInfo, int frameInfoSize,
                                      int[] frameIndex) {
        return AV_ER_DATA_NOREADY;
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize,
                                       byte[] frameInfo, int frameInfoSize, int[] outFrameInfoSize, int[] frameIndex) {
        return AV_ER_DATA_NOREADY;
    }
}
