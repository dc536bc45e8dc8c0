/*
 * Connects to up to five cameras through the IOTCAPIs and AVAPIs calls, one slot per channel
 * index. It relays their video and audio into RtmpLiveNative and can send two-way talk audio back
 * to a camera. start wakes the device, opens a session and AV client with retries, and sends the
 * stream-start controls. It then spawns a VideoThread and an AudioThread, which poll frames until
 * the channel's start flag drops or the session reports an error. stop clears the flags, sends
 * stop controls, joins those threads, then closes the AV client and session under the same
 * per-channel lock that start holds. getInstance must run for a channel before start or stop,
 * because it creates that channel's lock.
 */
package com.tutk.IOTC;

import android.media.MediaCodec;
import android.util.Log;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.rtmp.RtmpLiveNative;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

public class TUTKClient_fh {
	/**
	 * Filled by getInstance on its first call with a separate client object; each object keeps its
	 * own reference, so the object returned differs from the one getInstance was called on.
	 */
	private TUTKClient_fh instance;
	private String TAG = "TUTKClient_fh";
	/**
	 * Number of channel slots; every per-channel array here is indexed 0 to ITEM_NUM-1, so a
	 * Channel outside 0..4 throws ArrayIndexOutOfBoundsException.
	 */
	private int ITEM_NUM = 5;
	private Thread mVideoThread[] = new Thread[ITEM_NUM];
	private Thread mAudioThread[] = new Thread[ITEM_NUM];
	private Thread mWakeUpThread[] = new Thread[ITEM_NUM];
	private Thread mTwowayThread[] = new Thread[ITEM_NUM];
	/**
	 * AV client index from avClientStart2, used by the reader threads and every IO control call;
	 * stop sets it to -1 after avClientStop.
	 */
	private int mAvIndex[] = new int[ITEM_NUM];
	private int mPlayBackAvIndex[] = new int[ITEM_NUM];
	/**
	 * Session id from IOTC_Get_SessionID; stop closes it and then sets it to -1.
	 */
	private int mSid[] = new int[ITEM_NUM];
	private int mWakeupCounter[] = new int[ITEM_NUM];
	/**
	 * True only after startIpcamStream succeeded; stop uses it to choose between the full teardown
	 * and the path that aborts pending AV calls.
	 */
	private boolean mIsConnect[] = new boolean[ITEM_NUM];
	// Shared by the clients of all channels, so stop() sees whether another channel still streams.
	private static boolean mIsStart[] = new boolean[5];
	private boolean mIsPlaybackStart[] = new boolean[ITEM_NUM];
	private boolean mIsSpeaker[] = new boolean[ITEM_NUM];
	private String mUid[] = new String[ITEM_NUM];
	private int mTwowaySid[] = new int[ITEM_NUM];
	private int mTwowayAvIndex[] = new int[ITEM_NUM];
	private Thread mMainSpearkerThread[] = new Thread[ITEM_NUM];
	/**
	 * start resets this to 0 and getSdStatus reports it.
	 */
	private int mIsSdCardBusy[] = new int[ITEM_NUM];
	/**
	 * Each failed connect attempt in start sleeps 500 ms, so 40 attempts give up after roughly 20
	 * seconds plus the time the calls themselves take.
	 */
	private int WAKEUP_RETRY_COUNT = 40;
	private int IOTYPE_USER_IPCAM_START = 0x01ff;
	private int IOTYPE_USER_IPCAM_STOP = 0x02ff;
	private int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
	private int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
	private int IOTYPE_USER_IPCAM_SPEAKERSTART = 0x0350;
	private int IOTYPE_USER_IPCAM_SPEAKERSTOP = 0x0351;
	// Playback Part
	private int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL =0x031a; 
	private int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP=0x031b;
	private	int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;	
	private int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;
	private int IOTYPE_CUS_IPCAM_GET_SDSTATUS_REQ =0x2020;
	private int IOTYPE_CUS_IPCAM_GET_SDSTATUS_RESP=0x2021;
	private int MEDIA_CODEC_AUDIO_AAC = 0x88;
	private int MEDIA_CODEC_AUDIO_AAC_ADTS=0x87;

	private String mUser = "admin";
	/**
	 * Credentials passed to avClientStart2 on every connect attempt.
	 */
	private String mPwd  = "DEVICE_PASSWORD";

	/**
	 * Per-channel locks created by getInstance; start and stop hold the same lock, so a stop waits
	 * until a running connect loop returns.
	 */
	private ReentrantLock mLock[] = new ReentrantLock[ITEM_NUM];

	{
		// A value of -1 means no playback index; stop tests for >= 0 before using it.
		Arrays.fill(mPlayBackAvIndex, -1);
	}

	/**
	 * Returns the shared client object, creating it on first use, and
	 * creates the lock for the given channel.
	 */
	public TUTKClient_fh getInstance(int Channel) {
		// The lock is created in this object's array and the same lock object is copied into the
		// instance's array, so calls on either object for this channel share it.
		Log.d(TAG, "FH GetInstance : " + Channel);
		if (instance == null) {
			DBLog.d(TAG, "FH new TUTKClient_fh");
			instance = new TUTKClient_fh();
		}

		if (mLock[Channel] == null) {
			mLock[Channel] = new ReentrantLock();
		}
		if (instance.mLock[Channel] == null) {
			instance.mLock[Channel] = mLock[Channel];
		}
		return instance;
	}

	/**
	 * Reads the static flags, so a channel started on any client object counts; stop relies on
	 * this before deinitializing the AV module.
	 */
	private boolean anyChannelStarted() {
		for (int i = 0; i < ITEM_NUM; i++) {
			if (mIsStart[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Flags are cleared before taking the lock so the reader loops, the wake-up loop and a start
	 * still retrying all see false and finish; otherwise the joins below and the lock wait could
	 * block on loops that keep running.
	 */
	public void stop(int Channel) {
		Log.d(TAG, "FH JACKDEBUG stop");
		mIsStart[Channel] = false;
		mIsPlaybackStart[Channel] = false;
		Log.d(TAG,"FH JACKDEBUG lock");
		mLock[Channel].lock();
		try {
			// Connected path stops the stream on the device, waits for the reader threads, then
			// releases the AV indexes; otherwise only the pending AV calls are aborted.
			if (mIsConnect[Channel]) {
				mIsConnect[Channel] = false;
				

				if (mPlayBackAvIndex[Channel] >= 0 || mAvIndex[Channel] >= 0) {

					AVAPIs avapis = new AVAPIs();
					int tmpIndex = -1;
					// Both branches send on mAvIndex; the playback branch adds a play-control
					// request before the stream stop.
					if (mPlayBackAvIndex[Channel] >= 0) {
						tmpIndex =  mAvIndex[Channel];					
						byte[] tmpEndPlay = new byte[24];
						tmpEndPlay[3] = 1;
						tmpEndPlay[4] = 1;
						Log.d(TAG, "FH IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL start");
						int ret = AVAPIs.avSendIOCtrl(tmpIndex, IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL,tmpEndPlay, tmpEndPlay.length);
						Log.d(TAG, "FH IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL : " + ret);						
						Log.d(TAG, "FH IOTYPE_USER_IPCAM_STOP start");
						ret = AVAPIs.avSendIOCtrl(tmpIndex, IOTYPE_USER_IPCAM_STOP, new byte[8], 8);
						Log.d(TAG, "FH IOTYPE_USER_IPCAM_STOP : " + ret);
					} else {
						tmpIndex = mAvIndex[Channel];
						Log.d(TAG, "FH IOTYPE_USER_IPCAM_STOP start");
						int ret = AVAPIs.avSendIOCtrl(tmpIndex, IOTYPE_USER_IPCAM_STOP, new byte[8], 8);
						Log.d(TAG, "FH IOTYPE_USER_IPCAM_STOP : " + ret);
					}
					
					Log.d(TAG, "FH IOTYPE_USER_IPCAM_AUDIOSTOP start");
					int ret = AVAPIs.avSendIOCtrl(tmpIndex, IOTYPE_USER_IPCAM_AUDIOSTOP, new byte[8], 8);
					Log.d(TAG, "FH IOTYPE_USER_IPCAM_AUDIOSTOP : " + ret);
					
					// Joining before avClientStop keeps the reader threads from polling an index
					// that has just been stopped; an interrupted join returns at once, and the
					// finally block still releases the lock.
					try {
						if (mVideoThread[Channel] != null) {
							mVideoThread[Channel].join();
							mVideoThread[Channel] = null;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}

					try {
						if (mAudioThread[Channel] != null) {
							mAudioThread[Channel].join();
							mAudioThread[Channel] = null;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}	
				
				if (mPlayBackAvIndex[Channel] >= 0) {
					Log.d(TAG, "FH AvClientStop");
					AVAPIs.avClientStop(mPlayBackAvIndex[Channel]);
					mPlayBackAvIndex[Channel] = -1;
				}
				
				if (mAvIndex[Channel] >= 0) {
					Log.d(TAG, "FH AvClientStop");
					AVAPIs.avClientStop(mAvIndex[Channel]);
					mAvIndex[Channel] = -1;
				}
				
			} else {
				// Reached when start returned without a connected stream, or on a repeated stop;
				// avClientExit is called on the current mSid with second argument 0 and then 1.
				if (mAvIndex[Channel] >= 0) {
					AVAPIs.avSendIOCtrlExit(mAvIndex[Channel]);
				}
				Log.d(TAG, "FH avClientExit");
				AVAPIs.avClientExit(mSid[Channel], 0);
				AVAPIs.avClientExit(mSid[Channel], 1);
			}
			// This channel's flag is already false here, so deinitialization happens only when no
			// channel on any client object is started; with channels 0 and 2 running, stop(0)
			// leaves AV initialized for channel 2.
			if (!anyChannelStarted()) {
				Log.d(TAG, "FH avDeInitialize");
				AVAPIs.avDeInitialize();
			}

			if (mSid[Channel] >= 0) {
				IOTCAPIs.IOTC_Connect_Stop_BySID(mSid[Channel]);
			}

			// Setting -1 afterwards makes a later stop skip both session calls.
			if (mSid[Channel] >= 0) {
				Log.d(TAG, "FH IOTC_Session_Close mSid:" + mSid[Channel]);
				IOTCAPIs.IOTC_Session_Close(mSid[Channel]);
				mSid[Channel] = -1;
			}
		} finally {
			Log.d(TAG,"FH JACKDEBUG unlock");
			mLock[Channel].unlock();
		}
		
		Log.d(TAG,"FH JACKDEBUG finish stop");
	}

	/**
	 * Blocks the caller while it wakes and connects, holding the channel lock throughout; the lock
	 * must already exist from getInstance or lock() throws NullPointerException.
	 */
	public void start(String uid, int Channel) {
		mIsSdCardBusy[Channel] = 0;
		mLock[Channel].lock();
		try {
			mIsConnect[Channel] = false;
			mIsStart[Channel] = true;
			mIsPlaybackStart[Channel] = false;
			
			/* tutk sdk */			
			int retInit = IOTCAPIs.IOTC_Initialize2(0);

			// Only 0 and -3 from IOTC_Initialize2 let the connect proceed; any other result
			// returns at once with mIsConnect false.
			if (retInit == 0 || retInit == -3) {
				AVAPIs.avInitialize(16);
				mWakeupCounter[Channel] = 0;
				mUid[Channel] = uid;
				// The wake-up thread runs beside the connect loop and is interrupted and joined on
				// each way out of that loop.
				mWakeUpThread[Channel] = new Thread(new WakeUpThread(uid, Channel), "WakeUp Thread " + Channel);
				mWakeUpThread[Channel].start();

				// Each pass gets a session id, connects it to the uid, then starts the AV client;
				// a failed step closes the session, sleeps 500 ms and counts one retry, and an
				// interrupted sleep breaks out.
				while (mIsStart[Channel]) {
					if (mWakeupCounter[Channel] == WAKEUP_RETRY_COUNT) {
						mWakeUpThread[Channel].interrupt();
						try {
							mWakeUpThread[Channel].join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Retries exhausted: give up without starting the stream
						return;
					}

					mSid[Channel] = IOTCAPIs.IOTC_Get_SessionID();
					if (mSid[Channel] < 0) {
						try {
							IOTCAPIs.IOTC_Session_Close(mSid[Channel]);
							Thread.sleep(500);
							mWakeupCounter[Channel]++;
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}

					// Rechecked between blocking calls so a stop issued during a slow connect ends
					// the loop early.
					if (mIsStart[Channel] == false) {
						break;
					}

					int retIOTC_Connect_ByUID_Parallel = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, mSid[Channel]);
					if (retIOTC_Connect_ByUID_Parallel < 0) {
						try {
							IOTCAPIs.IOTC_Session_Close(mSid[Channel]);
							Thread.sleep(500);
							mWakeupCounter[Channel]++;
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}

					if (mIsStart[Channel] == false) {
						break;
					}

					// serviceType receives a value from avClientStart2, and resend is passed in
					// preset to 1.
					int[] resend = new int[1];
					int[] serviceType = new int[1];
					resend[0] = 1;

					mAvIndex[Channel] = AVAPIs.avClientStart2(mSid[Channel], mUser, mPwd, 5, serviceType, 0, resend);

					if (mAvIndex[Channel] >= 0) {
						break;
					}

					try {
						IOTCAPIs.IOTC_Session_Close(mSid[Channel]);
						Thread.sleep(500);
						mWakeupCounter[Channel]++;
						continue;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}

				mWakeUpThread[Channel].interrupt();
				try {
					mWakeUpThread[Channel].join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The stream starts only when the channel is still started and mSid is
				// non-negative; otherwise mIsConnect stays false.
				if (mIsStart[Channel] && mSid[Channel] >= 0) {
					mIsConnect[Channel] = startIpcamStream(mAvIndex[Channel]);
					if (mIsConnect[Channel]) {
						// Both threads read from the same AV index and run until mIsStart for the
						// channel drops or the session reports an error.
						mVideoThread[Channel] = new Thread(new VideoThread(mAvIndex[Channel], Channel), "Video Thread " + Channel);
						mAudioThread[Channel] = new Thread(new AudioThread(mAvIndex[Channel], Channel), "Audio Thread " + Channel);
						mVideoThread[Channel].start();
						mAudioThread[Channel].start();
					}
				}
			} else {
				return;
			}
		} finally {
			mLock[Channel].unlock();
		}
	}

	/**
	 * Takes both times in seconds since the epoch, encodes them in GMT, and returns in seconds the
	 * start time parsed from the last reply read, or 0 when no reply arrives.
	 */
	public long getDeviceEventList(long mStartTime, long mEndTime,int Channel) {		
		AVAPIs avapis = new AVAPIs();		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		int ret = -1;        
        
        int ioType[] = new int[1];
        
		// Layout: bytes 0-3 stay zero, 4-11 hold the start and 12-19 the end, each as year low
		// byte, year high byte, month 1-12, day, Calendar day-of-week, hour, minute, second; a
		// year of 0x07D0 is written 0xD0 then 0x07.
		byte [] sIOCtrlListEventReq_buf = new byte[24];
		
	    calendar.setTimeInMillis(mStartTime * 1000);
	    sIOCtrlListEventReq_buf[4] = (byte)(calendar.get(Calendar.YEAR) & 0xFF);
	    sIOCtrlListEventReq_buf[5] = (byte)((calendar.get(Calendar.YEAR)>>8) & 0xFF);
	    sIOCtrlListEventReq_buf[6] = (byte)(calendar.get(Calendar.MONTH) + 1);
	    sIOCtrlListEventReq_buf[7] = (byte)calendar.get(Calendar.DAY_OF_MONTH);
	    sIOCtrlListEventReq_buf[8] = (byte)calendar.get(Calendar.DAY_OF_WEEK);
	    sIOCtrlListEventReq_buf[9] = (byte)calendar.get(Calendar.HOUR_OF_DAY);
	    sIOCtrlListEventReq_buf[10] = (byte)calendar.get(Calendar.MINUTE);
	    sIOCtrlListEventReq_buf[11] = (byte)calendar.get(Calendar.SECOND);
	   

	    calendar.setTimeInMillis(mEndTime * 1000);
	    sIOCtrlListEventReq_buf[12] = (byte)(calendar.get(Calendar.YEAR) & 0xFF);
	    sIOCtrlListEventReq_buf[13] = (byte)((calendar.get(Calendar.YEAR)>>8) & 0xFF);
	    sIOCtrlListEventReq_buf[14] = (byte)(calendar.get(Calendar.MONTH) + 1);
	    sIOCtrlListEventReq_buf[15] = (byte)calendar.get(Calendar.DAY_OF_MONTH);
	    sIOCtrlListEventReq_buf[16] = (byte)calendar.get(Calendar.DAY_OF_WEEK);
	    sIOCtrlListEventReq_buf[17] = (byte)calendar.get(Calendar.HOUR_OF_DAY);
	    sIOCtrlListEventReq_buf[18] = (byte)calendar.get(Calendar.MINUTE);
	    sIOCtrlListEventReq_buf[19] = (byte)calendar.get(Calendar.SECOND);
	  

	    String strINHEX = String.format("%02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x %02x ",sIOCtrlListEventReq_buf[0],sIOCtrlListEventReq_buf[1],sIOCtrlListEventReq_buf[2],sIOCtrlListEventReq_buf[3],sIOCtrlListEventReq_buf[4],sIOCtrlListEventReq_buf[5],sIOCtrlListEventReq_buf[6],sIOCtrlListEventReq_buf[7],sIOCtrlListEventReq_buf[8],sIOCtrlListEventReq_buf[9],sIOCtrlListEventReq_buf[10],sIOCtrlListEventReq_buf[11],sIOCtrlListEventReq_buf[12],sIOCtrlListEventReq_buf[13],sIOCtrlListEventReq_buf[14],sIOCtrlListEventReq_buf[15],sIOCtrlListEventReq_buf[16],sIOCtrlListEventReq_buf[17],sIOCtrlListEventReq_buf[18],sIOCtrlListEventReq_buf[19]);
	    
        ret = AVAPIs.avSendIOCtrl(mAvIndex[Channel], IOTYPE_USER_IPCAM_LISTEVENT_REQ, sIOCtrlListEventReq_buf, sIOCtrlListEventReq_buf.length);
        
		
		boolean loop = true;
        long endTime = 0;
        byte [] responseData = new byte[972];
        
        while(loop)
        {
	        // Each read waits up to 3000 ms for a reply of at most 972 bytes; a negative result
	        // ends the loop and keeps the last time parsed.
	        ret = AVAPIs.avRecvIOCtrl(mAvIndex[Channel], ioType, responseData, responseData.length, 3000);
	         if(ret < 0)
	         {
        			loop = false;                
	        	    continue;
	         }

             byte byteChannel = responseData[3];
             byte recordType = responseData[2];
             byte fileType = responseData[1];
             byte total = responseData[0];
             byte endbyte = responseData[7];
             byte record = responseData[6];
             byte index = responseData[5];
             byte new_total = responseData[4];
             int lastocc = responseData[8];
             byte event = responseData[9];
             // The start time is read from bytes 12-19 in the same layout the request uses, year
             // low byte first.
             int startyear = (responseData[12] & 0xFF) + ((responseData[13] & 0xFF) << 8);
             int startmon = responseData[14] & 0xFF;
             int startday = responseData[15] & 0xFF;
             byte startweek = responseData[16];
             int starthour = responseData[17] & 0xFF;
             int startmin = responseData[18] & 0xFF;
             int startsec = responseData[19] & 0xFF;
             byte  stophour = responseData[20];
             byte stopmin = responseData[21];
                 
             // Month is stored 1-12 while Calendar counts from 0, hence the -1.
             calendar.set(Calendar.YEAR,startyear);
             calendar.set(Calendar.MONTH, startmon - 1);
             calendar.set(Calendar.DAY_OF_MONTH, startday);
             calendar.set(Calendar.HOUR_OF_DAY, starthour);  
             calendar.set(Calendar.MINUTE, startmin);
             calendar.set(Calendar.SECOND, startsec);
             
             // The milliseconds field is still 0 from setTimeInMillis on a whole-second value, so
             // the division by 1000 on return is exact.
             endTime = calendar.getTimeInMillis();
             
             // Reading stops once byte 9 of a reply equals 1; each earlier reply overwrites
             // endTime.
             if(event == 0x01)
            	 {
            	 	loop = false;
            	 	break;
            	 }
        }
        return endTime/ 1000;
	}

	/**
	 * Sends a 4-byte zero request and reads the reply into the same buffer with a 1000 ms timeout;
	 * a negative result from either call is returned as is, otherwise byte 0 comes back
	 * sign-extended, so 0x80-0xFF become -128 to -1.
	 */
	public int getSdCardStatus(int Channel) {
		AVAPIs avapis = new AVAPIs();
		int ret =-1;
		int ioType[] = new int[1];
		byte[] sdCardStatus = new byte[4];
    	ret = AVAPIs.avSendIOCtrl(mAvIndex[Channel], IOTYPE_CUS_IPCAM_GET_SDSTATUS_REQ, sdCardStatus,4);
    	if(ret < 0)
    	{
    		//if error return ret 
    		return ret;
    	}
    	
	       ret  = AVAPIs.avRecvIOCtrl(mAvIndex[Channel], ioType, sdCardStatus, 4, 1000);
	       if(ret < 0)
	       {
	        //if error return ret	   
	           return ret;
	       }

	       return sdCardStatus[0];
	}
	
	
	/**
	 * Sends three controls in order and returns false at the first negative result, leaving the
	 * later ones unsent.
	 */
	public boolean startIpcamStream(int avIndex) {
		AVAPIs av = new AVAPIs();
		if (AVAPIs.avSendIOCtrl(avIndex, 0xFF, new byte[2], 2) < 0) {
			return false;
		}

		if (AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_START, new byte[8], 8) < 0) {
			return false;
		}

		if (AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_AUDIOSTART, new byte[8], 8) < 0) {
			return false;
		}

		return true;
	}

	/**
	 * True from a successful stream start in start until stop clears it.
	 */
	public boolean p2pIsConnect(int Channel) {
		return mIsConnect[Channel];
	}

	public synchronized void twowayAudioInit() {

	}

	/**
	 * Starts the listener only for a non-negative AV index; mIsSpeaker is set first because the
	 * listener and speaker loops run only while it is true.
	 */
	public synchronized void twowayAudioStart(int Channel) {
		if (mAvIndex[Channel] >= 0) {
			mIsSpeaker[Channel] = true;
			mMainSpearkerThread[Channel] = new Thread(new ThreadSpeakerListener(Channel), "Main Speaker " + Channel);
			mMainSpearkerThread[Channel].start();
		}
	}

	/**
	 * Clearing mIsSpeaker ends SpeakerThread's loop so the join returns; the server index is
	 * stopped only when a speaker thread existed, while the finally block sends the speaker-stop
	 * control in every case, an interrupted join included.
	 */
	public synchronized void twowayAudioStop(int Channel) {
	
		mIsSpeaker[Channel] = false;
		try {
			if (mTwowayThread[Channel] != null) {
				mTwowayThread[Channel].join();
				mTwowayThread[Channel] = null;
				AVAPIs.avServStop(mTwowayAvIndex[Channel]);
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			return;
		}
		finally{
			
			AVAPIs av = new AVAPIs();
			
			AVAPIs.avSendIOCtrl(mAvIndex[Channel], IOTYPE_USER_IPCAM_SPEAKERSTOP, new byte[8], 8);
			
		}
	

	}

	public synchronized void twowayAudioForceClose() {

	}

	public int getSdStatus(int Channel) {
		return mIsSdCardBusy[Channel];
	}

	/**
	 * Returns "" for a stopped channel or during playback, and the current wall-clock time in
	 * milliseconds as a decimal string during live view.
	 */
	public String getTime(long pts, int Channel) {
		
		if (!mIsStart[Channel]) {
			return "";
		}
		
		if(mIsPlaybackStart[Channel]== false){
			
			return Long.toString(System.currentTimeMillis());
		}		
		
		return "";
	}	

	
	
	public class WakeUpThread implements Runnable {
		private String tutkUid;
		private int timeoutCount;
		private int Channel;

		public WakeUpThread(String uid, int Channel) {
			tutkUid = uid;
			this.Channel = Channel;
			timeoutCount = 0;
		}

		@Override
		public void run() {
			// Sends a wake request once per second, at most 30 times, while the channel is
			// started; start's interrupt ends the sleep and the loop.
			while (timeoutCount < 30 && mIsStart[Channel]) {
				IOTCAPIs.IOTC_WakeUp_WakeDevice(tutkUid);
				timeoutCount++;

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Asks the session for a free channel, tells the camera its number in byte 0 of a
	 * speaker-start control, then starts an AV server on it; a failed server start sleeps 5 s and
	 * retries with a fresh channel, and success launches SpeakerThread and leaves the loop.
	 */
	public class ThreadSpeakerListener implements Runnable {
		private int Channel;

		public ThreadSpeakerListener(int Channel) {
			this.Channel = Channel;
		}
		
		@Override
		public void run() {
			while (mIsSpeaker[Channel]) {
				try {
					mTwowaySid[Channel] = IOTCAPIs.IOTC_Session_Get_Free_Channel(mSid[Channel]);
					// A negative result retries at once, with no pause.
					if (mTwowaySid[Channel] < 0) {
						continue;
					}
					AVAPIs av = new AVAPIs();
					byte[] bytes = new byte[8];
					// The cast keeps only the low 8 bits of the channel number.
					bytes[0] = (byte) mTwowaySid[Channel];

					av.avSendIOCtrl(mAvIndex[Channel], IOTYPE_USER_IPCAM_SPEAKERSTART, bytes, bytes.length);
					mTwowayAvIndex[Channel] = AVAPIs.avServStart2(mSid[Channel], null, null, 50, 0, mTwowaySid[Channel]);
					if (mTwowayAvIndex[Channel] < 0)
						Thread.sleep(5000);
					else {
						mTwowayThread[Channel] = new Thread(new SpeakerThread(mTwowayAvIndex[Channel], Channel), "Speaker Thread " + Channel);
						mTwowayThread[Channel].start();
						break;
					}
				} catch (Exception e) {
					// Exceptions, an interrupted sleep included, are logged and the loop goes on
					// while mIsSpeaker holds.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pulls outgoing audio for its channel from RtmpLiveNative about every 10 ms and sends each
	 * non-empty chunk to the camera over the server AV index.
	 */
	public class SpeakerThread implements Runnable {

		AVAPIs av = new AVAPIs();

		private int avIndex;
		private int Channel;
		private MediaCodec mediaCodec;
		final static int FRAME_INFO_SIZE = 16;
		final static int AUDIO_BUF_SIZE = 1024;

		public SpeakerThread(int index, int Channel) {
			this.avIndex = index;
			this.Channel = Channel;
		}

		public void run() {
			while (mIsSpeaker[Channel]) {
				// A fresh 256-byte buffer each pass; the native call fills length[0], and 0 means
				// nothing to send.
				byte[] data = new byte[256];
				int[] length = { 0 };

				RtmpLiveNative.FourChannelsTwowayAudioReadTrans(data, length, Channel);

				if (length[0] > 0) {
					offerEncoder(data, length[0]);
				}

				try {
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		synchronized public void offerEncoder(byte[] input, int length) {
			// With MEDIA_CODEC_AUDIO_AAC_ADTS = 0x87, byte 0 becomes 0x87 and byte 1 becomes 0x00;
			// byte 2 is 14 and bytes 3-15 stay zero.
			byte[] outData = new byte[FRAME_INFO_SIZE];
			
			// Frame info: codec id (little endian) followed by audio flags
			outData[0] = (byte) (MEDIA_CODEC_AUDIO_AAC_ADTS & 0xFF);
			outData[1] = (byte) ((MEDIA_CODEC_AUDIO_AAC_ADTS & 0xFF00)>>8);
			outData[2] = 14;

			av.avSendAudioData(avIndex, input, length, outData, outData.length);
		}

	}

	/**
	 * Thread that receives video data from camera and pass to RTMP library.
	 * 
	 */
	public class VideoThread implements Runnable {
		private int avIndex;
		private int Channel;
		final static int VIDEO_BUF_SIZE = 100000;
		final static int FRAME_INFO_SIZE = 16;

		public VideoThread(int index, int Channel) {
			this.avIndex = index;
			this.Channel = Channel;
		}

		public void run() {
			AVAPIs av = new AVAPIs();

			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
			int[] outBufSize = new int[1];
			int[] frameSize = new int[1];
			int[] outFrmInfoBufSize = new int[1];
			long pts = 0l;
			int frameCheckSum = 0;
			int lastIndex = 0;

			while (mIsStart[Channel]) {
				int[] frameIndex = new int[1];
				// A positive return means a frame arrived; frameInfo, frameSize and frameIndex are
				// filled by the same call.
				frameCheckSum = AVAPIs.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE, outBufSize, frameSize, frameInfo, FRAME_INFO_SIZE, outFrmInfoBufSize, frameIndex);
				if (frameCheckSum > 0) {
					// pts is the unsigned little-endian 32-bit value in frameInfo bytes 12-15;
					// bytes 0x10 0x27 0x00 0x00 give 10000.
					pts = ((0xffL & frameInfo[15]) << 24) + ((0xffL & frameInfo[14]) << 16) + ((0xffL & frameInfo[13]) << 8) + (0xff & frameInfo[12]);
					if (lastIndex + 1 == frameIndex[0]) 
					{
						lastIndex = frameIndex[0];
					}
					
					// The byte count passed on is frameSize[0], not the return value, and
					// frameInfo[2] is handed over unchanged.
					RtmpLiveNative.FourChannelsP2PWriteVideo(videoBuffer, frameSize[0], frameInfo[2], pts, Channel);

				}

				// Any other negative code falls through and the loop polls again with no pause.
				switch (frameCheckSum) {
				case -20012:
					// data not ready yet
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					continue;
				case -20015:
				case -20016:
				case -20010:
					// session closed, remote timeout or invalid session
					return;
				default:
				}

			}
		}
	}

	/**
	 * Thread that receive audio data from camera and pass to RTMP library.
	 * 
	 */
	public class AudioThread implements Runnable {
		private int avIndex;
		private int Channel;

		public AudioThread(int index, int Channel) {
			this.avIndex = index;
			this.Channel = Channel;
		}

		final static int FRAME_INFO_SIZE = 16;
		final static int AUDIO_BUF_SIZE = 1024;

		public void run() {
			AVAPIs av = new AVAPIs();
			byte[] frameInfo = new byte[FRAME_INFO_SIZE];
			byte[] audioBuffer = new byte[AUDIO_BUF_SIZE];
			int[] outBufSize = new int[1];
			int ret = 0;
			while (mIsStart[Channel]) {

				// avCheckAudioBuf gives the number of buffered audio frames; a negative result
				// ends the thread.
				ret = AVAPIs.avCheckAudioBuf(avIndex);
				if (ret < 0) {
					break;
				}

				if (ret < 3) {
					// Fewer than 3 audio frames buffered: wait without reading
					try {
						Thread.sleep(60);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
					continue;
				}
				ret = AVAPIs.avRecvAudioData(avIndex, audioBuffer, AUDIO_BUF_SIZE, frameInfo, FRAME_INFO_SIZE, outBufSize);

				if (ret > 0) {
					// Same little-endian decoding of frameInfo bytes 12-15 as the video thread.
					long pts = ((0xffL & frameInfo[15]) << 24) + ((0xffL & frameInfo[14]) << 16) + ((0xffL & frameInfo[13]) << 8) + (0xff & frameInfo[12]);

					// In live view frames whose outBufSize[0] is 30 bytes or fewer are dropped,
					// while during playback every frame is written; ret is the byte count passed
					// on.
					if (!mIsPlaybackStart[Channel]) {
						if (outBufSize[0] > 30) {
							RtmpLiveNative.FourChannelsP2PWriteAudio(audioBuffer, ret, pts, Channel);
						}
					} else {
						RtmpLiveNative.FourChannelsP2PWriteAudio(audioBuffer, ret, pts, Channel);
					}

				}

				switch (ret) {
				case -20015:
				case -20016:
				case -20010:
					// session closed, remote timeout or invalid session
					return;
				}
			}
		}
	}
}
