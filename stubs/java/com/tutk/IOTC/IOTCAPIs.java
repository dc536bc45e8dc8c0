// Stand-in for the unserved peer-to-peer camera SDK class IOTCAPIs (session layer): only the
// members this app calls. Sessions are numbers handed out here; every call succeeds as a camera
// that is reachable would answer. The media itself comes from the camera stand-in, not from here.
package com.tutk.IOTC;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public class IOTCAPIs {

    public static final int IOTC_ER_NoERROR = 0;
    public static final int IOTC_ER_ALREADY_INITIALIZED = -3;

    private static boolean sInitialized = false;
    private static final AtomicInteger sNextSid = new AtomicInteger(0);
    private static final AtomicInteger sNextChannel = new AtomicInteger(1);

    /** The first call initializes; later calls report that it is already done. */
    public static synchronized int IOTC_Initialize2(int udpPort) {
        if (sInitialized) {
            return IOTC_ER_ALREADY_INITIALIZED;
        }
        sInitialized = true;
        return IOTC_ER_NoERROR;
    }

    /** Hands out a new session id (>= 0). */
    public static int IOTC_Get_SessionID() {
        return sNextSid.getAndIncrement();
    }

    /** Connects the session to the camera with this uid; returns the session id on success. */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        return sid;
    }

    public static int IOTC_Connect_Stop_BySID(int sid) {
        return IOTC_ER_NoERROR;
    }

    public static void IOTC_Session_Close(int sid) {
    }

    /** A free channel of the session for the two-way audio server side. */
    public static int IOTC_Session_Get_Free_Channel(int sid) {
        return sNextChannel.getAndIncrement();
    }

    /** Wakes a sleeping camera; the stand-in camera is always awake. */
    public static int IOTC_WakeUp_WakeDevice(String uid) {
        return IOTC_ER_NoERROR;
    }

    /**
     * Asks whether the camera is online and answers on another thread by calling
     * onLineResultCB(int ret, byte[] result) on the callback object, with IOTC_ER_NoERROR
     * (the camera answered) and the caller's result buffer.
     */
    public static int IOTC_Check_Device_On_Line(String uid, final int timeoutMs, final byte[] result,
                                                final Object callback) {
        if (callback == null) {
            return IOTC_ER_NoERROR;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = callback.getClass().getMethod("onLineResultCB", int.class, byte[].class);
                    m.invoke(callback, IOTC_ER_NoERROR, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "IOTC_Check_Device_On_Line").start();
        return IOTC_ER_NoERROR;
    }
}
