/*
 * Keeps one peer-to-peer session to a camera in static state and passes its live or recorded audio
 * and video frames to RtmpLiveNative. start() or startPlayback() holds mLock while a WakeUpThread
 * wakes the device and the caller's loop retries getting a session id, connecting and starting an
 * AV client. It then sends start commands and launches a VideoThread and an AudioThread on the
 * resulting channel. The worker threads run while mIsStart is true, and stop() clears that flag
 * before sending stop commands, joining the workers and closing the session under the same lock.
 * Two-way audio opens an AV server on a free channel of the same session and streams audio read
 * from the native layer back to the camera.
 */
package com.tutk.IOTC;

import android.media.MediaCodec;
import android.util.Log;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.rtmp.RtmpLiveNative;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every member is static, so the singleton from getInstance() carries no state of its own, and all
 * callers share one connection.
 */
public class TUTKClient {
	private static String TAG = "TUTKClient";
    
	/**
	 * Loop condition for the connect loops, the wake-up thread and both worker threads. stop()
	 * clears it before taking mLock so that a start still retrying inside the lock can leave its
	 * loop and release the lock.
	 */
	private static volatile boolean mIsStart;
	/**
	 * Selects playback behaviour: AudioThread forwards every frame, VideoThread records timestamps
	 * and getTime() offsets from mPlaybackStartSec.
	 */
	private static boolean mIsPlaybackStart;
	/**
	 * True only after the start commands were accepted. stop() uses it to choose between the
	 * orderly stop path and the exit path.
	 */
	private static boolean mIsConnect;
	/**
	 * IOTC session id, or -1 when there is none. The two-way speaker channel is also taken from
	 * this session.
	 */
	private static int mSid = -1;
	/**
	 * AV client index on channel 0. Every control message goes through it, even during playback.
	 */
	private static int mAvIndex = -1;
	/**
	 * AV client index on channel 1, opened only by startPlayback(). Its worker threads read from
	 * this channel instead of mAvIndex.
	 */
	private static int mPlayBackAvIndex = -1;
	/**
	 * Set from the first video timestamp received during playback. It is reset to 0 by each
	 * startPlayback().
	 */
	private static long mPlaybackTimeBase;
	/**
	 * Latest video timestamp received during playback, overwritten on every frame.
	 */
	private static long mPlaybackTimeStamp;
	/**
	 * Epoch seconds returned by getDeviceEventList() for the requested window, or 0 when nothing
	 * was found. start() does not reset it.
	 */
	private static long mPlaybackStartSec;
	/**
	 * Counts failed attempts in the connect loops. Each failure sleeps 500 ms, so reaching 40
	 * takes at least 20 seconds plus the time the calls themselves take.
	 */
	private static int mWakeupCounter;
	private static String mUid;
	private static String mUser = "admin";
	private static String mPwd = "DEVICE_PASSWORD_PLACEHOLDER";
	
	private static Thread mLoginThread;
    private static Thread mVideoThread;
    private static Thread mAudioThread;
    private static Thread mWakeUpThread;

    /**
     * Number of failed connect attempts after which start() and startPlayback() give up and return
     * with mIsConnect false.
     */
    private static int WAKEUP_RETRY_COUNT = 40;

    /**
     * IO control message types passed to avSendIOCtrl. Start and stop codes are sent as pairs by
     * the start paths and by stop().
     */
    private static final int  IOTYPE_USER_IPCAM_START = 0x01FF;
    private static final int  IOTYPE_USER_IPCAM_STOP = 0x02FF;

    private static final int  IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
    private static final int  IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;

    /**
     * Codec ids for a frame-info header. Only the ADTS value is written, by
     * SpeakerThread.offerEncoder().
     */
    private static final int MEDIA_CODEC_AUDIO_AAC = 0x88;
    private static final int MEDIA_CODEC_AUDIO_AAC_ADTS = 0x87;

    /* Camera SD Card status */
    private static final int IOTYPE_CUS_IPCAM_GET_SDSTATUS_REQ = 0x2020;
    private static final int IOTYPE_CUS_IPCAM_GET_SDSTATUS_RESP = 0x2021;
    /**
     * Result of the last getSdCardStatus() poll made by startPlayback(): 0 means the card can be
     * used, and any other value, including a negative error, means keep waiting.
     */
    private static int mIsSdCardBusy;

    private static final int  IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
    private static final int  IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;

    private static final int  IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
    private static final int  IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;

    private static final int  IOTYPE_USER_IPCAM_SPEAKERSTART = 0x0350;
    private static final int  IOTYPE_USER_IPCAM_SPEAKERSTOP = 0x0351;

    public static interface OnNoRecordListener {
    	public void noRecord();
    }
    /**
     * Called by startPlayback() when no event lies in the requested window. It must be set through
     * setOnNoRecordListener() beforehand, or that call throws NullPointerException.
     */
    private static OnNoRecordListener mListner;

    /**
     * Serialises start(), startPlayback() and stop(), so that teardown never runs alongside a
     * connect sequence.
     */
    private static ReentrantLock mLock;
    private static ReentrantLock mStopLock;
    private static Thread mMainSpearkerThread;
    private static Thread mTwowayThread;
    /**
     * Loop condition for ThreadSpeakerListen and SpeakerThread. It is volatile because it is
     * cleared from the caller's thread in twowayAudioStop().
     */
    private static volatile boolean mIsSpeaker = false;

    /**
     * Index returned by avServStart2 for the speaker channel, used by SpeakerThread and
     * twowayAudioForceClose().
     */
    private static int mTwowayAvIndex = -1;
    /**
     * Free channel number on mSid that is used for two-way audio. It is sent to the camera in the
     * first byte of the speaker-start message.
     */
    private static int mTwowaySid = -1;

	/* Get single instance */
	private static TUTKClient instance;
    
    /**
     * Creates the singleton lazily on the first call.
     */
    public static TUTKClient getInstance() {
    	DBLog.d(TAG, "getInstance");
        if (instance == null) {
        	DBLog.d(TAG, "new TUTKClient");
            instance = new TUTKClient();
        }

        // Both locks are created on the first call only. start(), startPlayback() and stop()
        // therefore throw NullPointerException until getInstance() has run once.
        if (mLock == null) {
            mLock = new ReentrantLock();
        }
        if (mStopLock == null) {
            mStopLock = new ReentrantLock();
        }
        return instance;
    }

    /**
     * Tears down the stream in three steps: stop commands, then joining the workers, then
     * releasing the AV clients and the session. The flags are cleared first, so the worker loops
     * end by themselves and the joins below can return.
     */
    public static void stop() {
        DBLog.d(TAG, "JACKDEBUG stop");
        int res;
        mIsStart = false;
        mIsPlaybackStart = false;

        DBLog.d(TAG, "JACKDEBUG lock");
        mLock.lock();
        try {
            // Connected path: the camera is told to stop before the channels are closed. When not
            // connected, the else branch aborts any AV calls still pending instead.
            if (mIsConnect) {
                mIsConnect = false;

                if (mAvIndex >= 0 || mPlayBackAvIndex >= 0) {
                    AVAPIs av = new AVAPIs();
                    // Control commands always go over the channel 0 session
                    int index = mAvIndex;
                    // During playback the play-control message is sent ahead of the stop command,
                    // both on the channel 0 index.
                    if (mPlayBackAvIndex >= 0) {
                        byte[] data = {0,0,0,1,1,0,0,0,
                                0,0,0,0,0,0,0,0,
                                0,0,0,0,0,0,0,0};
                        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL start");
                        res = av.avSendIOCtrl(index, IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, data, 24);
                        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL:" + res);

                        byte[] data2 = {0,0,0,0,0,0,0,0};
                        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_STOP start");
                        res = av.avSendIOCtrl(index, IOTYPE_USER_IPCAM_STOP, data2, 8);
                        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_STOP:" + res);
                    } else {
                        byte[] data2 = {0,0,0,0,0,0,0,0};
                        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_STOP start");
                        res = av.avSendIOCtrl(index, IOTYPE_USER_IPCAM_STOP, data2, 8);
                        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_STOP:" + res);
                    }
                    byte[] data3 = {0,0,0,0,0,0,0,0};
                    DBLog.d(TAG, "  IOTYPE_USER_IPCAM_AUDIOSTOP start");
                    res = av.avSendIOCtrl(index, IOTYPE_USER_IPCAM_AUDIOSTOP, data3, 8);
                    DBLog.d(TAG, "  IOTYPE_USER_IPCAM_AUDIOSTOP:" + res);

                    // The workers are joined before avClientStop so that they never read from a
                    // released index. If this thread is interrupted, the method returns here: the
                    // clients, AV library and session stay open, and only the lock is released by
                    // finally.
                    try
                    {
                        if(mVideoThread != null)
                        {
                            mVideoThread.join();//等待线程执行完毕
                            mVideoThread = null;
                        }
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    try
                    {
                        if(mAudioThread != null)
                        {
                            mAudioThread.join();//等待线程执行完毕
                            mAudioThread = null;
                        }
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The playback channel 1 client is stopped before the channel 0 client that
                // carried its control messages.
                if (mPlayBackAvIndex >= 0) {
                    DBLog.d(TAG, "  avClientStop");
                    AVAPIs.avClientStop(mPlayBackAvIndex);
                    mPlayBackAvIndex = -1;
                }
                if (mAvIndex >= 0) {
                    DBLog.d(TAG, "  avClientStop");
                    AVAPIs.avClientStop(mAvIndex);
                    mAvIndex = -1;
                }
            } else {
                // Unblocks any avSendIOCtrl pending on channel 0, then makes avClientExit cancel
                // client starts on channels 0 and 1 of the session.
                if (mAvIndex >= 0) {
                    AVAPIs.avSendIOCtrlExit(mAvIndex);
                }
                DBLog.d(TAG, "  avClientExit");
                AVAPIs.avClientExit(mSid,0);
                AVAPIs.avClientExit(mSid,1);
            }

            // Reached by both branches, so the AV library is deinitialised whether or not a
            // connection was made.
            DBLog.d(TAG, "  avDeInitialize");
            AVAPIs.avDeInitialize();

            if (mSid >= 0) {
                //取消IOTC_Connect_Stop接口的阻塞等待功能。  
                IOTCAPIs.IOTC_Connect_Stop_BySID(mSid);
            }

            // The session is closed last, and mSid is reset to -1 so that a later stop() skips it.
            if (mSid >= 0) {
                DBLog.d(TAG, "  IOTC_Session_Close mSid:" + mSid);
                IOTCAPIs.IOTC_Session_Close(mSid);
                mSid = -1;
            }
        }finally {
            DBLog.d(TAG, "JACKDEBUG unlock");
            mLock.unlock();
        }
        DBLog.d(TAG, "JACKDEBUG finish stop");
    }

    /**
     * Connects to the device with the given uid and starts the live stream. There is no return
     * value: callers learn the outcome through p2pIsConnect().
     */
    public static void start(String uid){
        DBLog.d(TAG, "JACKDEBUG start");
        int res;
        // Reset so that a live session never reports a busy SD card left over from an earlier
        // playback.
        mIsSdCardBusy = 0;

        DBLog.d(TAG, "JACKDEBUG lock");
        mLock.lock();

        try {
            mIsConnect = false;
            mIsStart = true;
            mIsPlaybackStart = false;

            // The already-initialised result is accepted, so repeated starts without a full
            // deinitialise still proceed.
            res = IOTCAPIs.IOTC_Initialize2(0);
            DBLog.d(TAG, "  IOTC_Initialize2:" + res);
            if (res != IOTCAPIs.IOTC_ER_NoERROR && res != IOTCAPIs.IOTC_ER_ALREADY_INITIALIZED) {
                DBLog.e(TAG, "  IOTC_Initialize2 error");
                return;
            }

            DBLog.d(TAG, "  avInitialize");
            AVAPIs.avInitialize(4);
            int handle = -1;

            // The wake-up thread sends wake requests once a second while this thread retries the
            // connection.
            mWakeupCounter = 0;
            mUid = uid;
            mWakeUpThread = new Thread(new WakeUpThread(uid), "WakeUp Thread");
            mWakeUpThread.start();

            // Each failed step closes the session, sleeps 500 ms, increments mWakeupCounter and
            // starts over with a new session id. Example: after 40 consecutive failures the
            // counter equals WAKEUP_RETRY_COUNT and the method returns with mIsConnect false. An
            // interrupted sleep or a cleared mIsStart breaks the loop instead.
            while(mIsStart) {
                // The wake-up thread is stopped and joined before returning, so it is not left
                // running against a dead attempt.
                if (mWakeupCounter == WAKEUP_RETRY_COUNT) {
                    DBLog.d(TAG, "Wakeup IOTC_WakeUp_WakeDevice timeout");
                    mWakeUpThread.interrupt();
                    try
                    {
                        mWakeUpThread.join();//等待线程执行完毕
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    return;
                }

                mSid = IOTCAPIs.IOTC_Get_SessionID();
                DBLog.d(TAG, "Wakeup IOTC_Get_SessionID:" + mSid);
                if (mSid < 0) {
                    try {
                        DBLog.d(TAG, "Wakeup IOTC_Session_Close");
                        IOTCAPIs.IOTC_Session_Close(mSid);
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                    mWakeupCounter++;
                    continue;
                }

                // mIsStart is checked again here because stop() may have cleared it while this
                // thread slept.
                if (mIsStart) {
                    handle = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, mSid);
                    DBLog.d(TAG, "Wakeup IOTC_Connect_ByUID_Parallel:" + handle);
                    if (handle < 0) {
                        try {
                            DBLog.d(TAG, "Wakeup IOTC_Session_Close");
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }

                        mWakeupCounter++;
                        continue;
                    }
                } else {
                    break;
                }

                // After the connect succeeds the AV client is started on channel 0 of the same
                // session. A failure closes the whole session and retries from IOTC_Get_SessionID.
                if (mIsStart) {
                    int SID = mSid;
                    int nServType[] = new int[1];
                    int nResend[] = new int[1];
                    nResend[0] = 1;
                    mAvIndex = AVAPIs.avClientStart2(SID, mUser, mPwd, 5, nServType, 0, nResend);
                    DBLog.d(TAG, "Wakeup avClientStart2:" + mAvIndex);
                    if (mAvIndex < 0) {
                        try {
                            DBLog.d(TAG, "Wakeup IOTC_Session_Close");
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                        mWakeupCounter++;
                        continue;
                    }
                } else {
                    break;
                }
                // Reached only when the session id, the connection and the AV client were all
                // obtained.
                break;
            }

            // The interrupt breaks the wake-up thread's sleep, so the join waits for at most one
            // wake call.
            mWakeUpThread.interrupt();
            try
            {
                mWakeUpThread.join();//等待线程执行完毕
            }catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The worker threads start only when all the start commands succeeded. Otherwise the
            // session stays open and mIsConnect false, which sends stop() down its exit path.
            if (mIsStart && (mSid >= 0)) {
                mIsConnect = startIpcamStream(mAvIndex);

                if(mIsConnect) {
                    mVideoThread = new Thread(new VideoThread(mAvIndex), "Video Thread");
                    mAudioThread = new Thread(new AudioThread(mAvIndex), "Audio Thread");
                    mVideoThread.start();
                    mAudioThread.start();
                }
            }
        } finally {
            DBLog.d(TAG, "JACKDEBUG unlock");
            mLock.unlock();
        }
    }

    /**
     * Asks the camera for events between startSec and endSec and reads replies until one carries
     * the end flag or a receive fails. It returns the epoch seconds of the event decoded from the
     * last reply read, or 0 if no reply arrived. It needs mAvIndex to be a connected client.
     */
    public static long getDeviceEventList(long startSec, long endSec) {
        AVAPIs av = new AVAPIs();
        // GMT is used both to encode the request and to decode the reply times, so no local offset
        // enters the result.
        Calendar gcal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        int res;
        byte[] data = {0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0};

        gcal.setTimeInMillis(startSec * 1000);
        DBLog.d(TAG, "  syear:" + gcal.get(Calendar.YEAR));
        DBLog.d(TAG, "  smon:" + (gcal.get(Calendar.MONTH) + 1));
        DBLog.d(TAG, "  sday:" + gcal.get(Calendar.DAY_OF_MONTH));
        DBLog.d(TAG, "  swday:" + gcal.get(Calendar.DAY_OF_WEEK));
        DBLog.d(TAG, "  shour:" + gcal.get(Calendar.HOUR_OF_DAY));
        DBLog.d(TAG, "  smin:" + gcal.get(Calendar.MINUTE));
        DBLog.d(TAG, "  ssec:" + gcal.get(Calendar.SECOND));

        // Each time is encoded as an 8-byte block: year as a 16-bit little-endian value, then
        // month, day, weekday, hour, minute and second. Example: year 2000 is 0x07D0 and is
        // written as 0xD0 then 0x07. The month is stored 1-based because Calendar.MONTH counts
        // from 0.
        data[4]  = (byte)(gcal.get(Calendar.YEAR) & 0x00FF);
        data[5]  = (byte)((gcal.get(Calendar.YEAR) >> 8) & 0x00FF);
        data[6]  = (byte)(gcal.get(Calendar.MONTH) + 1);
        data[7]  = (byte)(gcal.get(Calendar.DAY_OF_MONTH));
        data[8]  = (byte)(gcal.get(Calendar.DAY_OF_WEEK));
        data[9]  = (byte)(gcal.get(Calendar.HOUR_OF_DAY));
        data[10]  = (byte)(gcal.get(Calendar.MINUTE));
        data[11]  = (byte)(gcal.get(Calendar.SECOND));

        gcal.setTimeInMillis(endSec * 1000);
        DBLog.d(TAG, "  eyear:" + gcal.get(Calendar.YEAR));
        DBLog.d(TAG, "  emon:" + (gcal.get(Calendar.MONTH) + 1));
        DBLog.d(TAG, "  eday:" + gcal.get(Calendar.DAY_OF_MONTH));
        DBLog.d(TAG, "  ewday:" + gcal.get(Calendar.DAY_OF_WEEK));
        DBLog.d(TAG, "  ehour:" + gcal.get(Calendar.HOUR_OF_DAY));
        DBLog.d(TAG, "  emin:" + gcal.get(Calendar.MINUTE));
        DBLog.d(TAG, "  esec:" + gcal.get(Calendar.SECOND));

        // The end time uses the same 8-byte layout at offsets 12 to 19.
        data[12]  = (byte)(gcal.get(Calendar.YEAR) & 0x00FF);
        data[13]  = (byte)((gcal.get(Calendar.YEAR) >> 8) & 0x00FF);
        data[14]  = (byte)(gcal.get(Calendar.MONTH) + 1);
        data[15]  = (byte)(gcal.get(Calendar.DAY_OF_MONTH));
        data[16]  = (byte)(gcal.get(Calendar.DAY_OF_WEEK));
        data[17]  = (byte)(gcal.get(Calendar.HOUR_OF_DAY));
        data[18]  = (byte)(gcal.get(Calendar.MINUTE));
        data[19]  = (byte)(gcal.get(Calendar.SECOND));

        // Formats the first 20 bytes of the request for the log only.
        String output = String.format("%02x %02x %02x %02x %02x %02x %02x %02x "
                        + "%02x %02x %02x %02x %02x %02x %02x %02x "
                        + "%02x %02x %02x %02x ",
                data[0], data[1], data[2], data[3], data[4], data[5], data[6], data[7],
                data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15],
                data[16],data[17],data[18],data[19]);

        DBLog.e(TAG, "  avSendIOCtrl " + -1);
        DBLog.e(TAG, "  data: " + output);
        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_LISTEVENT_REQ = " + IOTYPE_USER_IPCAM_LISTEVENT_REQ);
        res = av.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_LISTEVENT_REQ, data, 24);
        if (res < 0) {
            DBLog.e(TAG, "  avSendIOCtrl failed:"+res);
        } else {
            DBLog.e(TAG, "  avSendIOCtrl ret:"+res);
        }

        boolean exhasutedFlag = true;
        long retTimeMSec = 0;
        int[] niotype = new int[1];
        byte[] data2 = new byte[972];
        // Each receive waits up to 3000 ms. A timeout ends the loop like any other error, keeping
        // the time decoded so far.
        while (exhasutedFlag) {
            res = av.avRecvIOCtrl(mAvIndex, niotype, data2, 972, 3000);
            if (res < 0) {
                DBLog.e(TAG, "  avRecvIOCtrl failed:"+res);
                exhasutedFlag = false;
                break;
            } else {
                DBLog.d(TAG, "  pnIOCtrlType = " + niotype[0]);
                // Little-endian 32-bit values. Example: bytes 05 00 00 00 give 5.
                int ch = (data2[0]&0x00FF) + ((data2[1]&0x00FF)<<8) + ((data2[2]&0x00FF)<<16) + ((data2[3]&0x00FF)<<24);
                int num = (data2[4]&0x00FF) + ((data2[5]&0x00FF)<<8) + ((data2[6]&0x00FF)<<16) + ((data2[7]&0x00FF)<<24);
                DBLog.d(TAG, "  ch:" + ch + " total:" + num);
                // data2[8] returnedindex
                DBLog.d(TAG, "  index:" + data2[8]);
                int ret = data2[9];
                DBLog.d(TAG, "  endflag:" + ret);
                // The reply carrying the end flag is still decoded, and its time becomes the
                // result.
                if (ret == 1) {
                    exhasutedFlag = false;
                }
                int humanCount = data2[10];
                DBLog.d(TAG, "  count:" + humanCount);

                // data2[11] reserve1
                int year = (data2[12]&0x00FF) + ((data2[13]&0x00FF)<<8);
                int mon = data2[14]&0x00FF;
                int day = data2[15]&0x00FF;
                int wday = data2[16]&0x00FF;
                int hour = data2[17]&0x00FF;
                int min = data2[18]&0x00FF;
                int sec = data2[19]&0x00FF;
                int event = data2[20]&0x00FF;
                int status = data2[21]&0x00FF;

                // The calendar was last set from endSec * 1000, a whole second, so its millisecond
                // field is 0 and dividing retTimeMSec by 1000 below is exact.
                gcal.set(Calendar.YEAR, year);
                gcal.set(Calendar.MONTH, mon - 1);
                gcal.set(Calendar.DAY_OF_MONTH, day);
                gcal.set(Calendar.HOUR_OF_DAY, hour);
                gcal.set(Calendar.MINUTE, min);
                gcal.set(Calendar.SECOND, sec);
                retTimeMSec = gcal.getTimeInMillis();

                DBLog.d(TAG, "  date" + year + "/" + mon + "/" + day + " " + wday);
                DBLog.d(TAG, "  time" + hour + ":" + min + ":" + sec);
                DBLog.d(TAG, "  event:" + event + " status" + status);
                DBLog.d(TAG, "  retSec:" + retTimeMSec);
            }
        }
        return (retTimeMSec/1000);
    }

    /**
     * Sends a 4-byte status request on channel 0 and waits up to 1000 ms for the reply, which is
     * written into the same buffer. It returns the reply's first byte, or the negative error from
     * either call.
     */
    public static int getSdCardStatus() {
        AVAPIs av = new AVAPIs();

        int res;
        byte[] data = {0,0,0,0};

        res = av.avSendIOCtrl(mAvIndex, IOTYPE_CUS_IPCAM_GET_SDSTATUS_REQ, data, 4);
        if (res < 0) {
            DBLog.e(TAG, "avSendIOCtrl failed:" + res);
            return res;
        }

        int[] niotype = new int[1];
        res = av.avRecvIOCtrl(mAvIndex, niotype, data, 4, 1000);
        DBLog.d(TAG, "avRecvIOCtrl ret:" + res);
        if (res < 0) {
            DBLog.e(TAG, "avRecvIOCtrl failed:" + res);
            return res;
        }
        DBLog.d(TAG, "avRecvIOCtrl data:" + data[0] + " " + data[1] + " " + data[2] + " " + data[3]);
        return data[0];
    }

    /**
     * Connects as start() does, then waits for the SD card and looks up the first event near tm.
     * It starts playback on channel 0 and reads frames from a second client opened on channel 1.
     */
    public static void startPlayback(String uid, long tm, boolean is5min){
        DBLog.d(TAG, "JACKDEBUG startPlayback");
        mIsSdCardBusy = 0;

        DBLog.d(TAG, "JACKDEBUG lock");
        mLock.lock();
        int res;
        try {
            mIsConnect = false;
            mIsStart = true;
            mIsPlaybackStart = true;
            // The playback time fields are cleared so that values from an earlier run cannot leak
            // into getTime() or isNoRecordingFile().
            mPlaybackStartSec = 0;
            mPlaybackTimeBase = 0;
            mPlaybackTimeStamp = 0;

            res = IOTCAPIs.IOTC_Initialize2(0);
            DBLog.d(TAG, "  IOTC_Initialize2:" + res);
            if (res != IOTCAPIs.IOTC_ER_NoERROR
                    && res != IOTCAPIs.IOTC_ER_ALREADY_INITIALIZED) {
                DBLog.d(TAG, "  IOTC_Initialize2 error");
                return;
            }

            AVAPIs.avInitialize(4);
            int handle = -1;

            mWakeupCounter = 0;
            mUid = uid;
            int ret = -1;
            mWakeUpThread = new Thread(new WakeUpThread(uid), "WakeUp Thread");
            mWakeUpThread.start();

            DBLog.d(TAG, "JACKDEBUG target sec:"+tm);

            while (mIsStart) {
                if (mWakeupCounter == WAKEUP_RETRY_COUNT) {
                    DBLog.d(TAG, "  Wakeup IOTC_WakeUp_WakeDevice timeout");
                    mWakeUpThread.interrupt();
                    try
                    {
                        mWakeUpThread.join();//等待线程执行完毕
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    return;
                }

                // Unlike start(), this loop also sends a wake request itself on every attempt,
                // besides the wake-up thread.
                ret = IOTCAPIs.IOTC_WakeUp_WakeDevice(uid);
                DBLog.d(TAG, "Wakeup IOTC_WakeUp_WakeDevice :" + uid + " ret:"+ret);

                mSid = IOTCAPIs.IOTC_Get_SessionID();
                DBLog.d(TAG, "Wakeup IOTC_Get_SessionID:" + mSid);
                if (mSid < 0) {
                    try {
                        DBLog.d(TAG, "Wakeup IOTC_Session_Close");
                        IOTCAPIs.IOTC_Session_Close(mSid);
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                    mWakeupCounter++;
                    continue;
                }

                if (mIsStart) {
                    handle = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, mSid);
                    DBLog.d(TAG, "Wakeup IOTC_Connect_ByUID_Parallel:" + handle);
                    if (handle < 0) {
                        try {
                            DBLog.d(TAG, "Wakeup IOTC_Session_Close");
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }

                        mWakeupCounter++;
                        continue;
                    }
                } else {
                    break;
                }

                if (mIsStart) {
                    int SID = mSid;
                    int nServType[] = new int[1];
                    // avClientStart is used here, not avClientStart2; a failure is handled as in
                    // start(): close, sleep 500 ms, count and retry.
                    if ((mAvIndex = AVAPIs.avClientStart(SID, mUser, mPwd, 20, nServType, 0)) < 0) {
                        DBLog.e(TAG, "Wakeup avClientStart failed:" + mAvIndex);
                        try {
                            DBLog.d(TAG, "Wakeup IOTC_Session_Close");
                            IOTCAPIs.IOTC_Session_Close(mSid);
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                        mWakeupCounter++;
                        continue;
                    }
                } else {
                    break;
                }
                break;
            }

            mWakeUpThread.interrupt();
            try
            {
                mWakeUpThread.join();//等待线程执行完毕
            }catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Polls the card every 5 seconds until its status is 0. A negative error also keeps it
            // polling, so only success, an interrupt or stop() clearing mIsStart ends the wait.
            while (mIsStart) {
                mIsSdCardBusy = getSdCardStatus();
                if (mIsSdCardBusy == 0) {
                    break;
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    break;
                }
            }

            if (mIsStart && (mSid >= 0)) {
                // The search window starts 5 seconds before tm and ends 60 seconds after it, or 10
                // seconds when is5min is false. Example: tm = 1000 gives 995 to 1060, or 995 to
                // 1010.
                if (is5min) {
                    mPlaybackStartSec = getDeviceEventList(tm - 5, tm + 60);
                } else {
                    mPlaybackStartSec = getDeviceEventList(tm - 5, tm + 10);
                }
                // With no event found, the listener is notified and the method returns with the
                // session open and mIsConnect false.
                if (mPlaybackStartSec <= 0) {
                    setOnNoRecordListener(mListner);
                    mListner.noRecord();
                    return;
                }

                int SID = mSid;
                int nServType1[] = new int[1];
                int nServType2[] = new int[1];

                nServType1[0] = 0;
                // Playback is started through the channel 0 client, and only then is the channel 1
                // client opened.
                if ((mIsConnect = startPlaybackStream(mAvIndex, mPlaybackStartSec))) {
                    DBLog.d(TAG, "  avClientStart2 ch1 mIsConnect:" + mIsConnect);

                    mPlayBackAvIndex = AVAPIs.avClientStart2(SID, mUser, mPwd, 10, nServType1, 1, nServType2);
                    DBLog.d(TAG, "  avClientStart2:" + mPlayBackAvIndex);
                    // If channel 1 cannot be opened, mIsConnect is already true, so stop() takes
                    // its connected path and sends the stop commands on channel 0.
                    if (mPlayBackAvIndex < 0) {
                        return;
                    }
                    mVideoThread = new Thread(new VideoThread(mPlayBackAvIndex), "Video Thread");
                    mAudioThread = new Thread(new AudioThread(mPlayBackAvIndex), "Audio Thread");
                    mVideoThread.start();
                    mAudioThread.start();
                }
            }
        } finally {
            DBLog.d(TAG, "JACKDEBUG unlock");
            mLock.unlock();
        }
    }

    /**
     * Sends three control messages in order on the given index and returns true only if all
     * succeed. The first failure returns false without sending the rest.
     */
    public static boolean startIpcamStream(int avIndex) {
        AVAPIs av = new AVAPIs();

        int res;
        byte[] data = {0,0,0,0,0,0,0,0};

        byte[] data_delay = new byte[2];

        // A 2-byte zero message of type 0xFF, logged as IOTYPE_INNER_SND_DATA_DELAY, goes out
        // before the start commands.
        res = av.avSendIOCtrl(avIndex, 0xFF, data_delay, 2);
        if(res<0) {
            DBLog.d(TAG, "  IOTYPE_INNER_SND_DATA_DELAY:" + res);
            return false;
        }

        res = av.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_START, data, 8);
        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_START:" + res);
        if (res < 0) {
            return false;
        }

        res = av.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_AUDIOSTART, data, 8);
        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_AUDIOSTART:" + res);
        if (res < 0) {
            return false;
        }
        return true;
    }

    /**
     * Sends the play-control message holding the GMT time of tm, then the video and audio start
     * commands, all on the given channel 0 index. It returns false at the first send that fails.
     */
    public static boolean startPlaybackStream(int avIndex, long tm) {
        AVAPIs av = new AVAPIs();

        int res;
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        // The first bytes are fixed as given. The time is written below at offsets 12 to 19, in
        // the same 8-byte layout as getDeviceEventList().
        byte[] data = {0,0,0,1,16,0,0,0,
                0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0};
        c.setTimeInMillis(tm * 1000);
        Log.d(TAG, "  pyear:" + c.get(Calendar.YEAR));
        Log.d(TAG, "  pmon:" + (c.get(Calendar.MONTH) + 1));
        Log.d(TAG, "  pday:" + c.get(Calendar.DAY_OF_MONTH));
        Log.d(TAG, "  pwday:" + c.get(Calendar.DAY_OF_WEEK));
        Log.d(TAG, "  phour:" + c.get(Calendar.HOUR_OF_DAY));
        Log.d(TAG, "  pmin:" + c.get(Calendar.MINUTE));
        Log.d(TAG, "  psec:" + c.get(Calendar.SECOND));

        data[8+4]  = (byte)(c.get(Calendar.YEAR) & 0x00FF);
        data[8+5]  = (byte)((c.get(Calendar.YEAR) >> 8) & 0x00FF);
        data[8+6]  = (byte)(c.get(Calendar.MONTH) + 1);
        data[8+7]  = (byte)(c.get(Calendar.DAY_OF_MONTH));
        data[8+8]  = (byte)(c.get(Calendar.DAY_OF_WEEK));
        data[8+9]  = (byte)(c.get(Calendar.HOUR_OF_DAY));
        data[8+10]  = (byte)(c.get(Calendar.MINUTE));
        data[8+11]  = (byte)(c.get(Calendar.SECOND));

        res = av.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, data, 24);
        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL:" + res);
        if (res < 0) {
            Log.e(TAG, "  send IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL fail");
            return false;
        }

        byte[] data2 = new byte[] {0,0,0,0,0,0,0,0};
        res = av.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_START, data2, 8);
        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_START:" + res);
        if (res < 0) {
            Log.e(TAG, "  send IOTYPE_USER_IPCAM_START fail");
            return false;
        }

        byte[] data3 = new byte[] {0,0,0,0,0,0,0,0};
        res = av.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_AUDIOSTART, data3, 8);
        DBLog.d(TAG, "  IOTYPE_USER_IPCAM_AUDIOSTART:" + res);
        if (res < 0) {
            Log.e(TAG, "  send IOTYPE_USER_IPCAM_AUDIOSTART fail");
            return false;
        }
        return true;
    }

    public static boolean p2pIsConnect() {
        return mIsConnect;
    }

    /**
     * Empty.
     */
    public synchronized static void twowayAudioInit() {
    }

    /**
     * The speaker sequence is started only when a channel 0 client exists, because the
     * speaker-start message is sent through it. The flag is set before the thread starts, so its
     * loop runs.
     */
    public synchronized static void twowayAudioStart(){
        if (mAvIndex >= 0) {
            mIsSpeaker = true;
            mMainSpearkerThread = new Thread(new ThreadSpeakerListen(), "Main Speaker");
            mMainSpearkerThread.start();
        }
    }

    /**
     * Clearing mIsSpeaker makes SpeakerThread leave its loop, and join waits for that. The finally
     * block sends the speaker-stop command even when no speaker thread exists or the join is
     * interrupted.
     */
    public synchronized static void twowayAudioStop(){
        mIsSpeaker = false;
        try {
            if (mTwowayThread != null) {
                mTwowayThread.join();//等待线程执行完毕
                mTwowayThread = null;
            }
        }catch (InterruptedException e) {
            e.printStackTrace();
            return;
        } finally {
            AVAPIs av = new AVAPIs();
            int res = av.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_SPEAKERSTOP, new byte[8], 8);
            Log.d(TAG, "  IOTYPE_USER_IPCAM_SPEAKERSTOP ret:" + res);
            if (res < 0) {
                Log.d(TAG, "  stop_ipcam_skeaker ret:" + res);
                System.out.printf("stop_ipcam_skeaker failed[%d]\n", res);
            }
        }
    }

    /**
     * Stops the AV server at mTwowayAvIndex directly.
     */
    public synchronized static void twowayAudioForceClose() {
        AVAPIs av = new AVAPIs();
        av.avServStop(mTwowayAvIndex);
    }

    /**
     * Sets up the reverse audio channel: it takes a free channel on mSid, tells the camera its
     * number through channel 0, starts an AV server on it and launches SpeakerThread.
     */
    public static class ThreadSpeakerListen implements Runnable {
        @Override
        public void run () {
            while (mIsSpeaker) {
                try {
                    mTwowaySid = IOTCAPIs.IOTC_Session_Get_Free_Channel(mSid);
                    Log.d(TAG, "  === IOTC_Session_Get_Free_Channel ===mTwowaySid: " + mTwowaySid);

                    // A negative free-channel result is retried at once, with no sleep.
                    if (mTwowaySid < 0) {
                        Log.d(TAG, "  IOTC_Listen, rc=[" + 0 + "]");
                        continue;
                    } else {
                        AVAPIs av = new AVAPIs();
                        byte[] data = new byte[8];
                        data[0] = (byte)mTwowaySid;
                        Log.d(TAG, "  mAvIndex: " + mAvIndex);
                        int res = av.avSendIOCtrl(mAvIndex, IOTYPE_USER_IPCAM_SPEAKERSTART, data, 8);
                        Log.d(TAG, "  IOTYPE_USER_IPCAM_SPEAKERSTART ret:" + res);
                        if (res < 0) {
                            Log.d(TAG, "  start_ipcam_skeaker failed ret:" + res);
                        }

                        Log.d(TAG, "  === AVAPIs.avServStart: mSid:" + mSid + " mTwowaySid:" + mTwowaySid);
                        // If the server cannot start, the loop sleeps 5 seconds and repeats the
                        // whole sequence, so a new free channel is taken and a new speaker-start
                        // is sent each time.
                        mTwowayAvIndex = AVAPIs.avServStart2(mSid, null, null, 50, 0, mTwowaySid);
                        Log.d(TAG, "  avServStart mTwowayAvIndex:" + mTwowayAvIndex);
                        if(mTwowayAvIndex < 0)
                        {
                            Thread.sleep(5000);
                            continue;
                        } else {
                            mTwowayThread = new Thread(new SpeakerThread(mTwowayAvIndex), "Speaker Thread");
                            mTwowayThread.start();
                        }
                    }

                    // Reached only after SpeakerThread has been started, which ends this thread.
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards two-way audio: about every 10 ms it reads up to 256 bytes from the native layer and
     * sends each non-empty chunk to the camera as one audio frame on the server channel.
     */
    public static class SpeakerThread implements Runnable {
        static final int FRAME_INFO_SIZE = 16;
        static final int AUDIO_BUF_SIZE = 1024;
        private MediaCodec mediaCodec;

        AVAPIs av = new AVAPIs();
        private int avIndex;

        public SpeakerThread(int _avIndex) {
            avIndex = _avIndex;
        }

        public void run() {
            System.out.printf("[%s] Start\n", Thread.currentThread().getName());

            Log.d(TAG, "  avSendAudioData mTwowayAvIndex:" + avIndex);
            while (mIsSpeaker) {
                // two-way speaker
                byte[] buffer = new byte[256];
                int[] written = new int[1];
                RtmpLiveNative.twowayAudioReadTrans(buffer, written);
                if (written[0] > 0) {
                    offerEncoder(buffer, written[0]);
                }

                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
        }

        /**
         * Sends the chunk unchanged with a 16-byte frame-info header. The codec id goes in
         * little-endian byte order, so 0x87 becomes info[0] = 0x87 and info[1] = 0x00.
         */
        public synchronized void offerEncoder(byte[] data, int size) {
            byte[] info = new byte[FRAME_INFO_SIZE];
            // for two-way using AAC-ADTS
            info[0] = (byte) (MEDIA_CODEC_AUDIO_AAC_ADTS & 0xFF);
            info[1] = (byte) ((MEDIA_CODEC_AUDIO_AAC_ADTS >> 8) & 0xFF);
            info[2] = 14;
            int datasize = av.avSendAudioData(avIndex, data, size, info, FRAME_INFO_SIZE); // Write out AAC_ADTS to two-way channel
            System.out.printf("SpeakerThread ret = %d\n", datasize);
        }
    }

    /**
     * Reads audio frames from one AV client index and passes them to RtmpLiveNative with the
     * timestamp taken from the frame info.
     */
    public static class AudioThread implements Runnable {
        static final int FRAME_INFO_SIZE = 16;
        static final int AUDIO_BUF_SIZE = 1024;
        private int avIndex;

        public AudioThread(int _avIndex) {
            avIndex = _avIndex;
        }

        public void run() {
            int ret;
            int[] outFrmInfoBufSize = new int[1];

            System.out.printf("[%s] Start\n", Thread.currentThread().getName());

            AVAPIs av = new AVAPIs();
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
            DBLog.d(TAG, "JACKDEBUG AudioThread start");
            while (mIsStart)
            {
                // A negative buffer check ends the thread. Otherwise the thread sleeps 60 ms at a
                // time until enough frames are buffered.
                ret = av.avCheckAudioBuf(avIndex);
                if(ret < 0) // Check buffer fail, break the loop
                {
                    System.out.printf("[%s] avCheckAudioBuf() failed: %d\n",
                            Thread.currentThread().getName(), ret);
                    break;
                }

                 if(ret < 3) // Fewer than 3 audio frames buffered, wait
                 {
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                ret = av.avRecvAudioData(avIndex, audioBuffer, AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE,outFrmInfoBufSize);

                if(ret > 0) {
                    // Bytes 12 to 15 of the frame info form a little-endian 32-bit timestamp.
                    // Example: 10 27 00 00 gives 0x2710, which is 10000.
                    long timestamp = (frameInfo[15] & 0xFF);
                    timestamp = (timestamp << 8) + (frameInfo[14] & 0xFF);
                    timestamp = (timestamp << 8) + (frameInfo[13] & 0xFF);
                    timestamp = (timestamp << 8) + (frameInfo[12] & 0xFF);

                    // Playback forwards every received frame. Live mode forwards a frame only when
                    // the reported frame-info size exceeds 30.
                    if(mIsPlaybackStart) {
                        RtmpLiveNative.p2pWriteAudio(audioBuffer, ret, timestamp);
                    } else {
                        if(outFrmInfoBufSize[0]>30) {
                            RtmpLiveNative.p2pWriteAudio(audioBuffer, ret, timestamp);
                        }
                    }

                }

                // These three codes mean the session cannot be used any more. Other negative
                // results loop again.
                if(ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE)
                {
                    System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
                    break;
                }
                else if(ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT)
                {
                    System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
                    break;
                }
                else if(ret == AVAPIs.AV_ER_INVALID_SID)
                {
                    System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
                    break;
                }
            }
            DBLog.d(TAG, "JACKDEBUG AudioThread Exit");
            System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
        }
    }

    /**
     * Reads video frames from one AV client index and passes each complete frame, with its size,
     * frame-info byte 2 and its timestamp, to RtmpLiveNative.
     */
    public static class VideoThread implements Runnable {
        static final int FRAME_INFO_SIZE = 16;
        /**
         * Largest frame in bytes that avRecvFrameData2 can return into the buffer.
         */
        static final int VIDEO_BUF_SIZE = 100000;
        private int avIndex;

        public VideoThread(int _avIndex) {
            avIndex = _avIndex;
        }

        public void run() {
            int ret;
            int[] outBufSize = new int[1];
            int[] outFrameSize = new int[1];
            int[] outFrmInfoBufSize  = new int[1];
            int[] frameNumber = new int[1];
            int preFrameNumber = 0;

            System.out.printf("[%s] Start\n", Thread.currentThread().getName());

            AVAPIs av = new AVAPIs();
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
            DBLog.d(TAG, "JACKDEBUG VideoThread start");

            while (mIsStart)
            {
                // Reset before each call so that the number logged for a lost or incomplete frame
                // is the one this call reported.
                frameNumber[0] = 0;
                ret = av.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE,
                        outBufSize, outFrameSize,
                        frameInfo, FRAME_INFO_SIZE,
                        outFrmInfoBufSize,
                        frameNumber);

                if(ret > 0) {

                    long timestamp = (frameInfo[15] & 0xFF);
                    timestamp = (timestamp << 8) + (frameInfo[14] & 0xFF);
                    timestamp = (timestamp << 8) + (frameInfo[13] & 0xFF);
                    timestamp = (timestamp << 8) + (frameInfo[12] & 0xFF);

                    // Playback only
                    if (mIsPlaybackStart) {
                        if (mPlaybackTimeBase == 0) {
                            mPlaybackTimeBase = timestamp;
                        }
                        mPlaybackTimeStamp = timestamp;
                    }

                    // check if video frame is continuous
                    if(preFrameNumber + 1 != frameNumber[0])
                        Log.d(TAG, Thread.currentThread().getName() + "  not continue frameNumber:" + frameNumber[0]);
                    preFrameNumber = frameNumber[0];

                    RtmpLiveNative.p2pWriteVideo(videoBuffer, outFrameSize[0], frameInfo[2], timestamp);
                }

                // No frame ready yet
                if(ret == AVAPIs.AV_ER_DATA_NOREADY)
                {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                else if (ret == AVAPIs.AV_ER_LOSED_THIS_FRAME)
                {
                    System.out.printf("[%s] Lost video frame number[%d]\n", Thread.currentThread().getName(), frameNumber[0]);
                }
                else if(ret == AVAPIs.AV_ER_INCOMPLETE_FRAME)
                {
                    System.out.printf("[%s] Incomplete video frame number[%d]\n", Thread.currentThread().getName(), frameNumber[0]);
                }
                else if(ret == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE)
                {
                    System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
                    break;
                }
                else if(ret == AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT)
                {
                    System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
                    break;
                }
                else if(ret == AVAPIs.AV_ER_INVALID_SID)
                {
                    System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
                    break;
                }

            }
            DBLog.d(TAG, "JACKDEBUG VideoThread Exit");
            System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
        }
    }


    /**
     * True when no event time is known: playback found none, or playback has not run since the
     * class loaded. Live starts leave the value unchanged.
     */
    public static boolean isNoRecordingFile() {
        if (mPlaybackStartSec <= 0) {
            return true;
        }
        return false;
    }

	/**
	 * Returns the time of a frame in milliseconds as a string. Live mode returns the current
	 * wall-clock time. Playback returns mPlaybackStartSec * 1000 + rtpTime / 1000, for example 100
	 * and 2500000 give 102500. The result is "" when not started or when playback has no start
	 * time.
	 */
	public static String getTime(long rtpTime) {
        if (!mIsStart) {
            return "";
        }

        String str = "";
        if (!mIsPlaybackStart)
        {
            str = Long.toString(System.currentTimeMillis());
        } else {
            if (mPlaybackStartSec != 0) {
                str = Long.toString(mPlaybackStartSec * 1000 + ((rtpTime)/1000));
            }
        }
        return str;
    }

    /**
     * Last value stored by the SD-card poll in startPlayback(), or 0 after any start resets it.
     */
    public static int getSdStatus() {
        return mIsSdCardBusy;
    }

    public static void setOnNoRecordListener(OnNoRecordListener lisnter) {
        mListner = lisnter;
    }

    /**
     * Sends a wake request for one uid once a second, up to 30 times, while mIsStart stays true.
     */
    public static class WakeUpThread implements Runnable {
        private String tutkUid;
        private int timeoutCount;

        public WakeUpThread(String _tutkUid)
        {
            tutkUid = _tutkUid;
            timeoutCount = 0;
            DBLog.d(TAG, "tutkUid: " + tutkUid);
        }
        public void run() {
            int res;
            while(timeoutCount < 30 && mIsStart) {
                res = IOTCAPIs.IOTC_WakeUp_WakeDevice(tutkUid);
                DBLog.d(TAG, "Wakeup　IOTC_WakeUp_WakeDevice ret: " + res);
                DBLog.d(TAG, "tutkUid: " + tutkUid);
                timeoutCount++;
                // An interrupt from the start paths ends the loop here. If it arrives during the
                // native call, the interrupt flag stays set and the next sleep throws at once.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
        }
    }
}
