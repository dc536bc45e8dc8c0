/*
 * Wakes a remote camera by UID, connects to it with the IOTC and AV libraries, and sends it one
 * settings command, a full settings query or an online check, reporting results through listener
 * callbacks. Each set or get call starts a worker thread. The worker calls stopConnect to cancel
 * whoever holds the static session, then takeOver to wait for that worker. It then calls
 * tutkWakeUp, which runs a WakeUpThread while it retries session, connect and AV start. The worker
 * exchanges one request and one reply, tears everything down and calls the listener. mIsExit,
 * mSid, mAvIndex and mWakeupCounter are the state these steps share across threads. getInstance
 * must run first: it initialises IOTC and provides the object that getDeviceOnLine hands to the
 * library.
 */
package com.tutk.IOTC;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bradetro.shared.DBLog;

/**
 * Static wrapper around the IOTC and AV client calls. All connection state lives in static fields,
 * so there is only one session and one AV channel at a time. Each operation calls stopConnect
 * and waits for the operation it cancelled to end before it takes over those fields.
 */
public class TUTKClientInfo
{
    private static String TAG = "TUTKClientInfo";
    /**
     * Created lazily by getInstance. getDeviceOnLine passes it to the library as the object for
     * the online result, so it is null until getInstance has run at least once.
     */
    private static TUTKClientInfo instance;
    /**
     * Shared by every caller. getAllDeviceSetting requires it and reports through it, and
     * onLineResultCB forwards to it; setting a new listener replaces it for all of them.
     */
    private static OnTutkEventListener mlistener;
    /**
     * Listener for the set methods. Each one returns at once without starting a worker when this
     * is null, so the caller then gets no callback at all, not even onFail.
     */
    private static OnTutkSetEventListener mSetlistener;
    /**
     * True once IOTC_Initialize2 returned success or already-initialized. While it is false, every
     * getInstance call tries the initialisation again.
     */
    private static boolean mIsInit = false;
    /**
     * Cancellation flag read across threads. stopConnect sets it. tutkWakeUp checks it after each
     * session lookup, connect and AV start, and WakeUpThread ends its loop on it. takeOver and
     * getInstance clear it again.
     */
    private static boolean mIsExit = false;
    /**
     * Session id of the worker that currently owns the connection; negative when none. tutkWakeUp
     * writes it, stopConnect reads it from another thread to stop that connection, and the owning
     * worker closes it and resets it to -1 in its cleanup.
     */
    private static int mSid = -1;
    /**
     * One retry budget shared by all three failure kinds in tutkWakeUp: no session id, a failed
     * connect and a failed AV start. Each worker resets it to 0 right before calling tutkWakeUp.
     */
    private static int mWakeupCounter = 0;
    /**
     * Each failed attempt sleeps 500 ms, so 40 attempts give a wake-up about 20 seconds of
     * sleeping before it gives up, plus the time the library calls themselves take.
     */
    private static int WAKEUP_RETRY_COUNT = 40;
    /**
     * Login name passed to avClientStart on every connection; mPwd below is the matching password
     * argument.
     */
    private static String mUser = "admin";
    private static String mPwd = "DEVICE_PASSWORD";
    /**
     * AV channel index from avClientStart; negative when none. stopConnect sends avSendIOCtrlExit
     * on it only when it is non-negative, and each worker sets it to -1 before waking and again
     * after stopping the client.
     */
    private static int mAvIndex = -1;
    /**
     * Label of the step where tutkWakeUp last gave up; getAllDeviceSetting shows it as a dialog
     * title. The branch that runs out of retries after failed connects does not set it, so in that
     * case it keeps an earlier label.
     */
    private static String stopFrom = "default";
    /**
     * Timeout value that getDeviceOnLine passes to IOTC_Check_Device_On_Line.
     */
    private static int CMD_TIME_OUT = 5000;
    /**
     * Query-side callbacks: eventOnLine comes from onLineResultCB, and eventSetting and onFail
     * come from the getAllDeviceSetting worker. The worker's callbacks run on that worker thread,
     * not on the thread that started the query.
     */
    public interface OnTutkEventListener {
        void eventOnLine(int devOnline, String uid);
        void eventSetting(TutkSettingData settingData);
        void eventplayback(long start);
        void onFail();
    }
    /**
     * Callbacks for the set methods. onFail is called when wake-up or connect fails. Otherwise
     * onCompleted receives the return value of the reply read, which is negative when that read
     * failed. Both run on the worker thread.
     */
    public interface OnTutkSetEventListener {
        void onCompleted(int result);
        void onFail();
    }

    /**
     * Creates the single instance on the first call and keeps trying IOTC_Initialize2 on every
     * call until it succeeds. A failed initialisation is only logged, and the instance is still
     * returned. The call also clears mIsExit, so calling it while a worker is cancelling lifts
     * that cancellation.
     */
    static public TUTKClientInfo getInstance() {
        DBLog.d(TAG, "getInstance");
        if (instance == null) {
            DBLog.d(TAG, "new TUTKClientInfo");
            instance = new TUTKClientInfo();
            mIsInit = false;
        }
        if (!mIsInit) {
            int ret = IOTCAPIs.IOTC_Initialize2(0);
            // Already-initialized counts as success, so a library that was initialised elsewhere
            // in the process does not leave mIsInit false and retried forever.
            if(ret == IOTCAPIs.IOTC_ER_NoERROR || ret == IOTCAPIs.IOTC_ER_ALREADY_INITIALIZED) {
                mIsInit = true;
            } else {
                DBLog.e(TAG, "IOTCAPIs_Device exit...!! ret = " + ret);
                mIsInit = false;
            }
        }

        mIsExit = false;
        DBLog.d(TAG, "getInstance mIsExit:" + mIsExit);

        return instance;
    }

    /**
     * Opens session and AV channel to the device, leaving them in mSid and mAvIndex for the
     * caller. Each pass gets a session id, connects by UID on it and starts the AV client. Every
     * failure sleeps 500 ms and spends one unit of mWakeupCounter. It returns the non-negative
     * connect result on success, -1 when mIsExit cancelled it, or the last negative code when the
     * budget runs out.
     */
    private static int tutkWakeUp(String uid)
    {
        // Wake requests run on their own thread so this loop can poll for a session at the same
        // time. Every return path below interrupts this thread and joins it.
        Thread wakeupThread = new Thread(new WakeUpThread(uid), "WakeUp Thread");
        wakeupThread.start();
        // Starts at -1, so running out of retries before any connect was attempted returns -1, the
        // same value a cancellation returns.
        int ret = -1;
        while(mWakeupCounter < WAKEUP_RETRY_COUNT)
        {
            // A negative id means no session slot was available yet. The branch below retries
            // instead of connecting with it.
            mSid = IOTCAPIs.IOTC_Get_SessionID();
            DBLog.d(TAG, "Wakeup　IOTC_Get_SessionID :" + mSid);
            DBLog.d(TAG, "Wakeup　mWakeupCounter :" + mWakeupCounter);
            if(mSid < 0)
            {
                try {
                    // Cancellation is checked before the sleep, so stopConnect ends this waiting
                    // loop within one 500 ms pass.
                    if(mIsExit)
                    {
                        DBLog.d(TAG, "Wakeup exit");
                        stopFrom = "Wakeup exit";
                        wakeupThread.interrupt();
                        wakeupThread.join();
                        return -1;
                    }
                    Thread.sleep(500);
                    mWakeupCounter++;
                    // Example: the 40th failed lookup brings the counter to 40, and the method
                    // returns here with ret, which is -1 unless an earlier pass stored a connect
                    // error.
                    if(mWakeupCounter == WAKEUP_RETRY_COUNT)
                    {
                        stopFrom = "IOTCAPIs.IOTC_Get_SessionID()";
                        wakeupThread.interrupt();
                        wakeupThread.join();
                        return ret;
                    }
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached when the worker itself is interrupted during the sleep or join. The loop
                // is left, and the common exit below interrupts and joins the wake thread again.
                break;
            }
            // Connects on the session id just allocated. Its result becomes ret, which is also
            // what the method returns when the rest succeeds.
            ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, mSid);
            DBLog.d(TAG, "Wakeup IOTC_Connect_ByUID_Parallel ret:" + ret);
            // Checked after the blocking connect, so a cancellation that arrives during it closes
            // the new session and returns -1 instead of going on to the AV start.
            if(mIsExit) {
                DBLog.d(TAG, "Wakeup exit IOTC_Session_Close");
                IOTCAPIs.IOTC_Session_Close(mSid);
                stopFrom = "exit";
                wakeupThread.interrupt();
                try {
                    wakeupThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return -1;
            }
            if(ret < 0)
            {
                try {
                    // A failed connect gives its session id back before the next pass allocates a
                    // fresh one, so no id is held across attempts.
                    IOTCAPIs.IOTC_Session_Close(mSid);
                    Thread.sleep(500);
                    // The pre-increment shares the budget with the other failure branches.
                    // Example: 15 failed lookups followed by 25 failed connects end here, and ret
                    // holds the last connect error.
                    if(++mWakeupCounter == WAKEUP_RETRY_COUNT)
                    {
                        DBLog.d(TAG, "Wakeup IOTC_Session_Close:" + mSid);
                        wakeupThread.interrupt();
                        wakeupThread.join();
                        return ret;
                    }
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            //connect success
            int[] srvType = new int[1];
            DBLog.d(TAG, "Wakeup avClientStart start");
            // Opens the AV channel on the connected session with the fixed credentials. A negative
            // result is kept both in mAvIndex and, below, in ret.
            mAvIndex = AVAPIs.avClientStart(mSid, mUser, mPwd, 5, srvType, 0);
            // Mirrors the check after connect. The session is closed here, but any AV index
            // obtained stays in mAvIndex for the caller's cleanup to stop.
            if(mIsExit) {
                DBLog.d(TAG, "Wakeup exit IOTC_Session_Close");
                IOTCAPIs.IOTC_Session_Close(mSid);
                stopFrom = "exit";
                wakeupThread.interrupt();
                try {
                    wakeupThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return -1;
            }
            DBLog.d(TAG, "Wakeup avClientStart ret:" + mAvIndex);
            if(mAvIndex < 0)
            {
                // The AV error replaces the non-negative connect result, so a budget-exhausting AV
                // failure returns the AV code rather than the connect result.
                ret = mAvIndex;
                try {
                    IOTCAPIs.IOTC_Session_Close(mSid);
                    Thread.sleep(500);
                    if(++mWakeupCounter == WAKEUP_RETRY_COUNT)
                    {
                        stopFrom = "AVAPIs.avClientStart";
                        wakeupThread.interrupt();
                        wakeupThread.join();
                        return ret;
                    }
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Reached on success, and also after an interrupt in the AV-failure branch, whose
            // catch has no break of its own.
            break;
        }
        // Common exit for success and interrupted waits; the wake thread is no longer needed once
        // a connection exists.
        wakeupThread.interrupt();
        try {
            wakeupThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * IO control type codes passed as the type argument of avSendIOCtrl. Each set method sends one
     * of them, or the same value written as a literal, and then reads whatever single reply
     * arrives next without checking its type.
     */
    private static int IOTYPE_USER_IPCAM_START         = 0x01ff;
    private static int IOTYPE_USER_IPCAM_STOP          = 0x02ff;
    private static int IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ = 0x0326;
    private static int IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 0x0324;
    private static int IOTYPE_USER_IPCAM_DEVINFO_REQ   = 0x0330;

    private static int IOTYPE_USER_IPCAM_SET_ENVIRONMENT_REQ =0x0360;
    private static int IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ =0x0362;
    private static int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ=0x0370;
    private static int IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ=0x0372;
    private static int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ=0x0380;
    private static int IOTYPE_USER_IPCAM_SET_DAYNIGHT_MODE_REQ     =   0x0722;
    private static int IOTYPE_USER_IPCAM_SET_DAYNIGHT_MODE_RESP      =   0x0723;
    private static int IOTYPE_USER_IPCAM_GET_DAYNIGHT_MODE_REQ     =  0x0724;//now mode
    private static int IOTYPE_USER_IPCAM_GET_DAYNIGHT_MODE_RESP     = 0x0725;
    private static int IOTYPE_USER_IPCAM_SETRCD_DURATION_REQ = 0x0314;
    private static int IOTYPE_USER_IPCAM_SETRCD_DURATION_RESP= 0x0315;


    private static int IOTYPE_CUS_LEDS_GETACTIVESTAT_REQ=0x2000;
    private static int IOTYPE_CUS_LEDS_GETACTIVESTAT_RESP=0x2001;
    private static int IOTYPE_CUS_LEDS_SETACTIVESTAT_REQ=0x2002;
    private static int IOTYPE_CUS_LEDS_SETACTIVESTAT_RESP=0x2003;
    private static int IOTYPE_CUS_IPCAM_GET_BITRATE_REQ=0x2008;
    private static int IOTYPE_CUS_IPCAM_GET_BITRATE_RESP=0x2009;
    private static int IOTYPE_CUS_IPCAM_SET_BITRATE_REQ=0x200a;
    private static int IOTYPE_CUS_IPCAM_SET_BITRATE_RESP=0x200b;
    private static int IOTYPE_CUS_IPCAM_GET_RESOLUTION_REQ=0x200c;
    private static int IOTYPE_CUS_IPCAM_SET_RESOLUTION_REQ=0x200e;
    private static int IOTYPE_CUS_IPCAM_SET_DEACTIVE_REQ = 0x2010;
    private static int IOTYPE_CUS_IPCAM_SET_DEACTIVE_RESP = 0x2011;
    private static int IOTYPE_CUS_IPCAM_STARTURLFWUPGRADE_REQ = 0x2012;
    private static int IOTYPE_CUS_IPCAM_STARTURLFWUPGRADE_RESP = 0x2013;
    private static int IOTYPE_CUS_IPCAM_GET_MICOFF_REQ = 0x2014;
    private static int IOTYPE_CUS_IPCAM_SET_MICOFF_REQ = 0x2016;
    private static int IOTYPE_CUS_OP_SETMODE_REQ = 0x2006;
    private static int IOTYPE_CUS_OP_SETMODE_RESP = 0x2007;
    private static int  IOTYPE_CUS_IPCAM_GET_SETTINGSINFO_REQ = 0x2018;
    private static int IOTYPE_CUS_IPCAM_GET_SETTINGSINFO_RESP = 0x2019;

    /**
     * Calls IOTC_WakeUp_WakeDevice for one UID about once a second, at most 25 times, until
     * mIsExit is set or the thread is interrupted. tutkWakeUp starts it and interrupts it once its
     * own attempt has finished either way.
     */
    public static class WakeUpThread implements Runnable
    {
        private String tutkUid;
        private int timeoutCount;

        public WakeUpThread(String uid)
        {
            tutkUid = uid;
            timeoutCount = 0;
        }

        @Override
        public void run() {
            // mIsExit is read once per pass, so a cancellation takes effect within about one
            // second. An interrupt takes effect at the next sleep.
            while(timeoutCount < 25 && mIsExit == false)
            {
                int ret = IOTCAPIs.IOTC_WakeUp_WakeDevice(tutkUid);
                DBLog.d(TAG, "Wakeup　IOTC_WakeUp_WakeDevice ret: " + ret);
                timeoutCount++;
                try {
                    // An interrupt that arrives during the wake call leaves the thread's
                    // interrupted status set, so this sleep throws at once and the loop still
                    // ends.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Without this break an interrupt would only cut one sleep short, and the loop
                    // would keep waking the device after tutkWakeUp had returned.
                    break;
                }
            }
            DBLog.d(TAG, Thread.currentThread().getName() + " Exit");
        }
    }
    /**
     * Cancels the current connection from any thread. It sets mIsExit so that tutkWakeUp and
     * WakeUpThread give up. When a session id is held, it also calls avSendIOCtrlExit on the AV
     * channel, exits the AV client and stops the IOTC connection. mSid and mAvIndex are left as
     * they are, because the worker that owns them closes and resets them itself.
     */
    static public void stopConnect() {
        mIsExit = true;
        // A negative mSid means no session was obtained yet, or the owning worker has already
        // reset it, so only the flag is set.
        if(mSid >= 0) {
            DBLog.d(TAG, "IOTC_Connect_Stop_BySID mSid: " + mSid);
            // Called only while an AV channel exists, before the client exit, so a worker blocked
            // on that channel is released first.
            if(mAvIndex >= 0) {
                DBLog.d(TAG, "avSendIOCtrlExit");
                AVAPIs.avSendIOCtrlExit(mAvIndex);
            }
            DBLog.d(TAG, "avClientExit");
            AVAPIs.avClientExit(mSid, 0);
            IOTCAPIs.IOTC_Connect_Stop_BySID(mSid);
            DBLog.d(TAG, "IOTC_Connect_Stop_BySID Finish mSid: " + mSid);
        }
    }
    /**
     * The worker of the operation that started last.
     */
    private static Thread mWorker;
    /**
     * Called by each operation right after its stopConnect: waits for the earlier operation's
     * worker, which that stopConnect cancelled, to release the shared handles, then clears the
     * flag so this operation's own wake-up is not cancelled.
     */
    private static void takeOver() {
        Thread previous;
        synchronized (TUTKClientInfo.class) {
            previous = mWorker;
            mWorker = Thread.currentThread();
        }
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mIsExit = false;
    }
    /**
     * An instance method that writes a static field, so the listener is shared by all callers and
     * the last one set wins.
     */
    public void setOnTutkEventListener(OnTutkEventListener listener) {

        mlistener = listener;
    }
    /**
     * Same sharing as the event listener: the last listener set here receives the results of every
     * set method.
     */
    public void setOnTutkSetEventListener(OnTutkSetEventListener listener) {

        mSetlistener = listener;
    }
    /**
     * Starts a worker that cancels and waits for any earlier operation, wakes and connects to the
     * device, and sends one LED state request. It then reports the read result of the reply.
     * synchronized covers only creating and starting the thread; the order of the work itself
     * comes from takeOver, not from this lock.
     */
    static public synchronized void setLedEnabled(final String tuid, final boolean enable) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        // Cancel any earlier operation, and wait for it to end before taking over
                        // the shared handles. Then clear the flag so this operation's own wake-up
                        // is not cancelled.
                        stopConnect();
                        takeOver();

                        DBLog.e(TAG, "JACKDEBUG setLedEnabled start");
                        // A fresh retry budget for this wake-up, since an earlier operation may
                        // have used part of the shared counter.
                        mWakeupCounter = 0;
                        // Balanced by exactly one avDeInitialize on both the failure path and the
                        // success path below.
                        AVAPIs.avInitialize(3);
                        // Cleared before waking, so the failure cleanup stops a client only if
                        // this wake-up actually started one.
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        // A negative rev covers both a cancellation by a later operation and
                        // exhausted retries. Either way, everything opened so far is released and
                        // onFail is called.
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            DBLog.e(TAG, "JACKDEBUG setLedEnabled end 111");
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        // The 4-byte payload carries the LED state in byte 0: 1 for enabled, 0 for
                        // disabled. The type sent is the literal 0x2002, the same value as
                        // IOTYPE_CUS_LEDS_SETACTIVESTAT_REQ.
                        byte[] ioCtrlBuf = new byte[4];

                        if (enable) ioCtrlBuf[0] = 1;
                        else ioCtrlBuf[0] = 0;

                        //Set Led Status
                        int setLedResult = avapis.avSendIOCtrl(mAvIndex, 0x2002,
                                ioCtrlBuf, ioCtrlBuf.length);
                        // A failed send is only logged. The read below still runs, and its result
                        // alone decides what onCompleted receives.
                        if (setLedResult >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+setLedResult);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] ioCtrlData = new byte[4];

                        //Read Ack
                        int ret = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, ioCtrlData, ioCtrlData.length, 1000);
                        // ret is the return value of avRecvIOCtrl, which waits up to 1000 ms. A
                        // negative value is passed to onCompleted unchanged.
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+ret);

                        if (ret >= 0) {

                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+ret);
                        }
                        // Teardown runs in reverse order of setup: stop the AV client,
                        // deinitialize AV, then close the session. Resetting both fields keeps a
                        // later stopConnect from acting on handles that are already released.
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        DBLog.e(TAG, "JACKDEBUG setLedEnabled end");
                        // Called only after the handles are released and the fields reset, so the
                        // connection is already gone when the listener runs.
                        mSetlistener.onCompleted(ret);
                    }

                });
        mThread.start();
    }

    /**
     * Uses the same worker sequence as setLedEnabled, with an 8-byte payload sent under the
     * literal type 0x200e, the value of IOTYPE_CUS_IPCAM_SET_RESOLUTION_REQ.
     */
    static public synchronized void setHdEnabled(final String tuid, final boolean isHD) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();

                        DBLog.e(TAG, "JACKDEBUG setHdEnabled start");
                        mWakeupCounter = 0;
                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            DBLog.e(TAG, "JACKDEBUG setHdEnabled end111");
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];
                        // Only byte 4 carries the choice, 1 for HD and 2 otherwise; bytes 0 to 3
                        // stay zero.
                        if(isHD) ioCtrlBuf[4] = 1;
                        else ioCtrlBuf[4] = 2;
                        int rev_0x200e = avapis.avSendIOCtrl(mAvIndex, 0x200e,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_0x200e >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_0x200e);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[8];

                        // The hex in these variable names is not used. The value is just the
                        // read's return code, which onCompleted receives.
                        int rev2_0x200f = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_0x200f);
                        if (rev2_0x200f >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_0x200f);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        DBLog.e(TAG, "JACKDEBUG setHdEnabled end");
                        mSetlistener.onCompleted(rev2_0x200f);
                    }

                });
        mThread.start();

    }
    /**
     * Sends IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ with byte 4 set to 3 when rotated and 0 otherwise.
     * The variable names below echo other type codes, but this is the only type sent.
     */
    static public synchronized void setRotation(final String tuid, final boolean isRotated) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();

                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];
                        if(isRotated) ioCtrlBuf[4] = 3;
                        else ioCtrlBuf[4] = 0;

                        int rev_0x200e = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_0x200e >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_0x200e);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[8];

                        int rev2_0x200f = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_0x200f);
                        if (rev2_0x200f >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_0x200f);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        // Reports the read result of the single video-mode reply. A failed send
                        // shows up here only if the read also fails.
                        mSetlistener.onCompleted(rev2_0x200f);

                    }

                });
        mThread.start();
    }

    /**
     * Sends three requests on one connection, reading one reply after each: the environment
     * setting, then IOTYPE_USER_IPCAM_STOP, then IOTYPE_USER_IPCAM_START. Failures of the earlier
     * steps are only logged, and every later step still runs.
     */
    static public synchronized void setFlickerReduction(final String tuid, final int flicker) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];
                        // flicker 1 maps to byte 4 = 0, and every other value, for example 0 or 2,
                        // maps to 1.
                        if(flicker == 1) ioCtrlBuf[4] = 0;
                        else ioCtrlBuf[4] = 1;

                        int rev_030c = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_SET_ENVIRONMENT_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_030c >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_030c);
                        }
                        int[] ioCtrlType = new int[1];

                        // Responses are read into the same buffer that the following requests send
                        int rev2_030d = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, ioCtrlBuf, ioCtrlBuf.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_030d);
                        if (rev2_030d >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_030d);
                        }
                        // The stop-then-start pair is sent only after the environment reply has
                        // been read or the read has failed, never before.
                        int rev_02ff = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_STOP,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_02ff >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_02ff);
                        }
                        int[] ioCtrlType_02ff = new int[1];
                        int rev2_02ff = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType_02ff, ioCtrlBuf, ioCtrlBuf.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_02ff);
                        if (rev2_02ff >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_02ff);
                        }

                        int rev_01ff = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_START,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_01ff >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_01ff);
                        }
                        int[] ioCtrlType_01ff = new int[1];
                        int rev2_01ff = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType_01ff, ioCtrlBuf, ioCtrlBuf.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_01ff);
                        if (rev2_01ff >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_01ff);
                        }

                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        // Only the read result of the START reply reaches the listener. Example:
                        // if the environment and STOP reads fail but the START read succeeds,
                        // onCompleted still gets a non-negative value.
                        mSetlistener.onCompleted(rev2_01ff);

                    }

                });
        mThread.start();
    }

    /**
     * Uses the same worker sequence as the other set methods, sending the caller's type mapped
     * onto byte 4 of an 8-byte day/night mode request.
     */
    static public synchronized void setNightVision(final String tuid, final int type) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];
                        // type 3 gives 0, type 2 gives 1 and type 1 gives 2. Any other value
                        // leaves byte 4 at 0, which is the same payload as type 3.
                        switch(type)
                        {
                            case 3:
                                ioCtrlBuf[4] = 0;
                                break;
                            case 2:
                                ioCtrlBuf[4] = 1;
                                break;
                            case 1:
                                ioCtrlBuf[4] = 2;
                                break;
                            default:
                                break;
                        }

                        int rev_0722 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_SET_DAYNIGHT_MODE_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_0722 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_0722);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[8];

                        int rev2_0723 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_0723);
                        if (rev2_0723 >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_0723);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        // Only the read result of the day/night reply is reported; the reply bytes
                        // themselves are not examined.
                        mSetlistener.onCompleted(rev2_0723);
                    }

                });
        mThread.start();
    }

    /**
     * Uses the same worker sequence, with the caller's type mapped onto byte 4 of an 8-byte
     * bitrate set request.
     */
    static public synchronized void setImgQuality(final String tuid, final int type) {

        if (mSetlistener == null)
            return;
        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];
                        // type 2 gives 7, type 1 gives 4 and type 0 gives 1. Any other value sends
                        // 0 in byte 4.
                        switch(type)
                        {
                            case 2:
                                ioCtrlBuf[4] = 7;
                                break;
                            case 1:
                                ioCtrlBuf[4] = 4;
                                break;
                            case 0:
                                ioCtrlBuf[4] = 1;
                                break;
                            default:
                                break;
                        }

                        int rev_200a = avapis.avSendIOCtrl(mAvIndex, IOTYPE_CUS_IPCAM_SET_BITRATE_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_200a >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_200a);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[8];

                        int rev2_200b = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_200b);
                        if (rev2_200b >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_200b);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_200b);
                    }

                });
        mThread.start();
    }

    /**
     * Uses the same worker sequence, with the flag sent in byte 4 of an 8-byte motion-detect set
     * request.
     */
    static public synchronized void setPirMode(final String tuid, final boolean isEnable) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;
                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }

                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];
                        // Enabling sends 0 in byte 4 and disabling sends 0x0f (15).
                        if(isEnable) ioCtrlBuf[4] = 0;
                        else ioCtrlBuf[4] = 0x0f;

                        DBLog.d(TAG, "JACKDEBUG cfgIOCtrlData[4]:" + ioCtrlBuf[4]);

                        int rev_0324 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_0324 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_0324);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[8];

                        int rev2_0325 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_0325);
                        if (rev2_0325 >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_0325);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_0325);
                    }

                });
        mThread.start();
    }
    /**
     * Uses the same worker sequence, with a 4-byte payload sent as a mic-off setting.
     */
    static public synchronized void setMicOn(final String tuid, final boolean isEnable) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[4];
                        // Because the request sets mic-off, the flag is inverted: enabling the mic
                        // sends 0 in byte 0, and disabling it sends 1.
                        if(isEnable) ioCtrlBuf[0] = 0;
                        else ioCtrlBuf[0] = 1;

                        int rev_2016 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_CUS_IPCAM_SET_MICOFF_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_2016 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_2016);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[4];

                        int rev2_2017 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_2017);
                        if (rev2_2017 >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_2017);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_2017);
                    }

                });
        mThread.start();
    }


    /**
     * Uses the same worker sequence, sending the caller's type directly in byte 0 of a 4-byte mode
     * request.
     */
    static public synchronized void setPowerMode(final String tuid, final int type) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[4];
                        // The cast keeps only the low 8 bits of type. Example: 3 is sent as 3, 258
                        // as 2, and 255 as the byte -1 (0xFF).
                        ioCtrlBuf[0] = (byte) type;

                        int rev_2006 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_CUS_OP_SETMODE_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_2006 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_2006);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[4];

                        int rev2_2007 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_2007);
                        if (rev2_2007 >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_2007);
                        }

                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_2007);

                    }

                });
        mThread.start();
    }


    /**
     * Uses the same worker sequence, sending the maximum in a 12-byte record-duration request and
     * reading an 8-byte reply.
     */
    static public synchronized void setDuration(final String tuid, final int max) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[12];
                        // Only the last byte carries max, and the cast keeps its low 8 bits.
                        // Example: 60 is sent as 60, but 300 arrives as 44 (300 - 256).
                        ioCtrlBuf[11] = (byte) max;

                        int rev_0314 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_SETRCD_DURATION_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_0314 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_0314);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[8];

                        int rev2_0315 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_0315);
                        if (rev2_0315 >= 0) {
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_0315);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_0315);

                    }

                });
        mThread.start();
    }



    /**
     * Uses the same worker sequence with an 8-byte payload left at zero. On a successful read it
     * logs the first four reply bytes, and the read's return code goes to the listener.
     */
    static public synchronized void setDeactive(final String tuid) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];

                        int rev_2010 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_CUS_IPCAM_SET_DEACTIVE_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_2010 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_2010);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[4];

                        int rev2_2011 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_2011);
                        if (rev2_2011 >= 0) {
                            // Logged only when the read succeeded; the bytes are not interpreted
                            // or passed on.
                            DBLog.e(TAG, " "+cfgIOCtrlData[0]+" "+cfgIOCtrlData[1]+" "+cfgIOCtrlData[2]+" "+cfgIOCtrlData[3]);
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_2011);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_2011);
                    }

                });
        mThread.start();
    }
    /**
     * Same steps as setDeactive, but with the external storage format request.
     */
    static public synchronized void setSdcardFormat(final String tuid) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();
                        byte[] ioCtrlBuf = new byte[8];

                        int rev_0380 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_0380 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_0380);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[4];

                        int rev2_0381 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_0381);
                        if (rev2_0381 >= 0) {
                            // As in setDeactive, the four reply bytes only reach the log, and the
                            // listener gets the read's return code.
                            DBLog.e(TAG, " "+cfgIOCtrlData[0]+" "+cfgIOCtrlData[1]+" "+cfgIOCtrlData[2]+" "+cfgIOCtrlData[3]);
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_0381);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_0381);

                    }

                });
        mThread.start();
    }
    /**
     * Uses the same worker sequence, sending the firmware upgrade request with the path's bytes at
     * the front of a 200-byte buffer whose remaining bytes stay zero.
     */
    static public synchronized void setFirmwarePath(final String tuid, final String mTUTKFWpath) {

        if (mSetlistener == null)
            return;

        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        stopConnect();
                        takeOver();
                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }
                            mSetlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new  AVAPIs();

                        byte[] ioCtrlBuf = new byte[200];
                        // getBytes encodes with the platform's default charset, so the bytes
                        // copied are that encoding of the path.
                        byte[] path = mTUTKFWpath.getBytes();
                        for(int i=0; i<mTUTKFWpath.length();i++)
                            ioCtrlBuf[i] = path[i];

                        int rev_2012 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_CUS_IPCAM_STARTURLFWUPGRADE_REQ,
                                ioCtrlBuf, ioCtrlBuf.length);
                        if (rev_2012 >= 0) {
                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:"+rev_2012);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[4];

                        int rev2_2013 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        DBLog.d(TAG,"avRecvIOCtrl ret:"+rev2_2013);
                        if (rev2_2013 >= 0) {
                            DBLog.e(TAG, " "+cfgIOCtrlData[0]+" "+cfgIOCtrlData[1]+" "+cfgIOCtrlData[2]+" "+cfgIOCtrlData[3]);
                        } else {
                            DBLog.e(TAG, "avRecvIOCtrl failed:"+rev2_2013);
                        }
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }
                        mSetlistener.onCompleted(rev2_2013);

                    }

                });
        mThread.start();
    }

    /**
     * Queries the device's settings record once and delivers it through mlistener.eventSetting, or
     * calls onFail. Unlike the set methods, it waits 2 seconds before cancelling earlier work, and
     * it reports error codes in an AlertDialog through a Handler.
     */
    static public synchronized void getAllDeviceSetting(final String tuid, final Context mContext) {

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, usually the main thread, and the dialogs appear there. The
        // Handler is built before the listener check, so even a call that returns early needs that
        // Looper.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // The dialog title is the text in msg.obj, and the body is the numeric code in
                // msg.what.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle((String)msg.obj);
                dialog.setMessage(String.valueOf(msg.what));
                dialog.show();
            }
        };

        if (mlistener == null)
            return;
        Thread mThread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // The delay comes before stopConnect, so an earlier operation keeps
                            // the connection for these 2 seconds before this worker cancels it.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        TutkSettingData settingData = new TutkSettingData();
                        stopConnect();
                        takeOver();

                        mWakeupCounter = 0;

                        AVAPIs.avInitialize(3);
                        mAvIndex = -1;
                        int rev = tutkWakeUp(tuid);
                        if(rev < 0)
                        {
                            if (mAvIndex >= 0) {
                                AVAPIs.avClientStop(mAvIndex);
                                mAvIndex = -1;
                            }
                            AVAPIs.avDeInitialize();
                            if (mSid >= 0) {
                                IOTCAPIs.IOTC_Session_Close(mSid);
                                mSid = -1;
                            }

                            // A rev of -1 posts nothing. eventSetting is not called on this path
                            // either; the listener gets onFail instead.
                            Message msg = Message.obtain();
                            if(rev != -1)
                            {
                                // Any other negative code shows stopFrom as the title and the code
                                // as the message.
                                msg.obj = stopFrom;
                                msg.what = rev;
                                handler.sendMessage(msg);
                            }
                            // onFail is called whether or not a dialog was posted.
                            mlistener.onFail();
                            return;
                        }
                        AVAPIs avapis = new AVAPIs();

                        DBLog.d(TAG, "JACKDEBUG IOTYPE_CUS_IPCAM_GET_SETTINGSINFO_REQ = " + IOTYPE_CUS_IPCAM_GET_SETTINGSINFO_REQ);
                        byte[] IOCtrlData = new byte[4];
                        // The settings request itself carries a 4-byte payload left at zero.
                        int rev_2018 = avapis.avSendIOCtrl(mAvIndex, IOTYPE_CUS_IPCAM_GET_SETTINGSINFO_REQ,
                                IOCtrlData, IOCtrlData.length);
                        if (rev_2018 >= 0) {

                        } else {
                            DBLog.e(TAG, "avSendIOCtrl failed:" + rev_2018);

                            // A failed send shows a dialog, but the read below still runs, so a
                            // second dialog can follow if it fails too.
                            Message msg = Message.obtain();
                            msg.obj = "avSendIOCtrl failed";
                            msg.what = rev_2018;
                            handler.sendMessage(msg);
                        }
                        int[] ioCtrlType = new int[1];
                        byte[] cfgIOCtrlData = new byte[256];
                        // The reply is read into a 256-byte buffer, and the fixed offsets below
                        // index into it.
                        int rev_2019 = avapis.avRecvIOCtrl(mAvIndex, ioCtrlType, cfgIOCtrlData, cfgIOCtrlData.length, 1000);
                        if (rev_2019 >= 0) {
                            DBLog.d(TAG, "JACKDEBUG pnIOCtrlType = "+ioCtrlType[0]);
                            DBLog.d(TAG, "JACKDEBUG abIOCtrlData = "+cfgIOCtrlData[32]+" "+cfgIOCtrlData[33]
                                    +" "+cfgIOCtrlData[34]+" "+cfgIOCtrlData[35]+" "+cfgIOCtrlData[36]);
                            // Bytes 32 to 37 become six characters of the firmware version, each
                            // byte formatted as one character with %c.
                            settingData.setFwVersion(String.format("%c%c%c%c%c%c",cfgIOCtrlData[32], cfgIOCtrlData[33],
                                    cfgIOCtrlData[34], cfgIOCtrlData[35], cfgIOCtrlData[36], cfgIOCtrlData[37]));
                            byte[] total = new byte[]{cfgIOCtrlData[47],cfgIOCtrlData[46],cfgIOCtrlData[45],cfgIOCtrlData[44]};

                            // Free SD space is little-endian in bytes 48 to 51; & 0xFF keeps each
                            // byte from sign-extending. Example: 48 = 0x10, 49 = 0x27, 50 = 0, 51
                            // = 0 gives 0x2710 = 10000.
                            int sdcardFree = ((cfgIOCtrlData[51] & 0xFF)<< 24) | ((cfgIOCtrlData[50] & 0xFF) << 16)
                                    |((cfgIOCtrlData[49] & 0xFF) << 8) | (cfgIOCtrlData[48] & 0xFF);
                              settingData.setSdCardSpace(sdcardFree);
                            DBLog.d(TAG, "JACKDEBUG sdcardFree = " + sdcardFree);
                        } else {
                            DBLog.e(TAG, "JACKDEBUG avRecvIOCtrl failed:"+rev_2019);

                            Message msg = Message.obtain();
                            msg.obj = "avRecvIOCtrl failed";
                            msg.what = rev_2019;
                            handler.sendMessage(msg);
                        }

                        // These offsets are read whether or not the receive succeeded; the buffer
                        // starts out all zero, so eventSetting is only delivered after a successful receive.
                        settingData.setLedEnabled(cfgIOCtrlData[57]);
                        settingData.setHdEnabled(cfgIOCtrlData[56]);
                        // Each byte is stored raw. The encodings the set methods use, such as the
                        // inverted mic flag, are not reversed here.
                        settingData.setQuality(cfgIOCtrlData[52]);
                        settingData.setFlicker(cfgIOCtrlData[53]);
                        settingData.setNightVision(cfgIOCtrlData[54]);
                        settingData.setRotation(cfgIOCtrlData[55]);
                        settingData.setMicOn(cfgIOCtrlData[58]);
                        settingData.setPowerMode(cfgIOCtrlData[63]);
                        settingData.setDuration(cfgIOCtrlData[64]);

                        DBLog.e(TAG, "JACKDEBUG avRecvIOCtrl abIOCtrlData:"+cfgIOCtrlData[64]);
                        // Logs all 256 bytes, one per line, whatever the read returned.
                        for(int i=0; i<256;i++)
                            DBLog.e(TAG, "JACKDEBUG avRecvIOCtrl abIOCtrlData["+i+"]:"+cfgIOCtrlData[i]);

                        // Uses the same teardown as the set methods, run before the listener is
                        // called.
                        if (mAvIndex >= 0) {
                            DBLog.d(TAG, "JACKDEBUG avClientStop");
                            avapis.avClientStop(mAvIndex);
                            mAvIndex = -1;
                        }
                        DBLog.d(TAG, "JACKDEBUG avDeInitialize ");
                        AVAPIs.avDeInitialize();
                        if (mSid >= 0) {
                            DBLog.d(TAG, "JACKDEBUG IOTC_Session_Close mSid=%d " + mSid);
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            mSid = -1;
                        }

                        // The outcome follows only the read. A failed send with a successful read
                        // still delivers eventSetting.
                        if (rev_2019 >= 0) {
                            mlistener.eventSetting(settingData);
                        } else {
                            mlistener.onFail();
                        }


                    }

                });
        mThread.start();
    }

    /**
     * Asks IOTC_Check_Device_On_Line about the UID with CMD_TIME_OUT, passing the UID's own bytes
     * as the result buffer and instance as the object for the result. instance is null until
     * getInstance has run.
     */
    public static void getDeviceOnLine(String tuid) {
        byte[] deviceResult = tuid.getBytes();

        IOTCAPIs.IOTC_Check_Device_On_Line(tuid,CMD_TIME_OUT,deviceResult,instance);
    }
    /**
     * Turns the result bytes back into a string and passes it with ret to eventOnLine. With no
     * listener set, the result is dropped.
     */
    public void onLineResultCB(int ret, byte[] resultByte) {
        String tuid = new String(resultByte);
        if (mlistener != null) {
            mlistener.eventOnLine(ret, tuid);
        }
    }
}
