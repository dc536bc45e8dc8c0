/*
 * Plays audio pulled from RtmpLiveNative.readAudio through an AudioTrack on a background thread.
 * startSpeakers routes output to a wired headset, Bluetooth or the speaker, builds the track, then
 * loops reading native data and writing it to the track. The loop runs only while
 * mIsSpeakerEnabled is true and mPlayThread still points at that thread. stopSpeaker clears both,
 * so the loop ends, the thread releases its track, and the audio manager goes back to normal mode.
 * A second startSpeakers call replaces mPlayThread, so the older thread stops at its next check.
 */
package com.bradetro.shared.rtmp;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

public class NativeAudioPlayer {
	private AudioTrack track;
	private final String TAG = "NativeAudioPlayer";
	private boolean mIsSpeakerEnabled = false;
	private volatile Thread mPlayThread;
	private int mSampleRate = 8000;
	private int mInterval = 20;
	private int mSampleSize = 2;
	private int mBufSize = 1600;

	private Context mContext;
	/**
	 * Holds the AudioManager mode read in the constructor.
	 */
	private int mLastModel = -10;
	private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

	private int mSmapleRate = 0;
	private int mAudioFmt = 0;

	public NativeAudioPlayer(Context context)
	{
		mContext = context;
		AudioManager m_amAudioManager;
		m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mLastModel = m_amAudioManager.getMode();
	}

	public NativeAudioPlayer(Context context, MyBradeTroGlobalVariable.BRADETRO_TYPE bradeTroType)
	{
		mContext = context;
		mBradeTroType = bradeTroType;
		AudioManager m_amAudioManager;
		m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mLastModel = m_amAudioManager.getMode();
	}

    /**
     * Returns at once, and all setup and playback happen on the new thread. bits equal to 1
     * selects 8-bit PCM and any other value 16-bit, while ch equal to 2 selects stereo and any
     * other value mono.
     */
    public void startSpeakers(final int smapleRate, final int bits, final int ch)
    {

    	mIsSpeakerEnabled = true;

        DBLog.d(TAG,"startSpeakers");

		Thread playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				AudioManager m_amAudioManager;
				// mBufSize is a field, so once a call at 8000 Hz sets it to 2048, later calls at
				// other rates also use 2048 instead of the starting 1600.
				if(smapleRate == 8000) {
					mBufSize = 2048;
				}

				int mFormat = AudioFormat.ENCODING_PCM_16BIT;
				if(bits==1)
					mFormat = AudioFormat.ENCODING_PCM_8BIT;
				int mAudioChannel = AudioFormat.CHANNEL_OUT_MONO;
				if(ch==2)
					mAudioChannel = AudioFormat.CHANNEL_OUT_STEREO;
				// Get the local audio manager
				m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

				// Route the output to the connected device
				if (m_amAudioManager.isWiredHeadsetOn() && m_amAudioManager.isBluetoothA2dpOn()) {
					changeToHeadset();
				} else if (m_amAudioManager.isWiredHeadsetOn()) {
					changeToHeadset();
				} else if (m_amAudioManager.isBluetoothScoOn()) {
					changeToBluetoothHeadset();
				} else if (m_amAudioManager.isBluetoothA2dpOn()) {
					changeToBluetoothHeadset();
				} else {
					changeToSpeaker();
				}

				mSmapleRate = smapleRate;
				mAudioFmt = mFormat;

				AudioTrack playTrack = new AudioTrack(AudioManager.STREAM_MUSIC, smapleRate,
						mAudioChannel, mFormat,
						mBufSize, AudioTrack.MODE_STREAM);
				track = playTrack;
				// If the track failed to initialize, it is not started, but the loop below still
				// drains native audio and the state check skips the writes.
				if (playTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					playTrack.play();
				}

				// Sets the flag again only if no later startSpeakers or stopSpeaker has replaced
				// mPlayThread, so a stale thread cannot turn playback back on.
				if (mPlayThread == Thread.currentThread())
					mIsSpeakerEnabled = true;

				try {
					byte[] buffer = new byte[5120];
					int size;

					while (mIsSpeakerEnabled && mPlayThread == Thread.currentThread())
					{
						// Native read data
						size = RtmpLiveNative.readAudio(buffer);
						// When the native read returns zero or less, the thread sleeps one second
						// before polling again, so a stop can take up to a second to be noticed.
						if (size > 0) {
							if(playTrack.getState() != 0 ) {
								playTrack.write(buffer, 0, size);
							}
						}else
							Thread.sleep(1000);
					}

					// Only the current thread clears the flag, so a thread that has been replaced
					// does not switch off a newer thread's playback.
					if (mPlayThread == Thread.currentThread())
						mIsSpeakerEnabled = false;

				} catch (InterruptedException e) {
					e.printStackTrace();

					if (mPlayThread == Thread.currentThread())
						mIsSpeakerEnabled = false;
				} finally {
					// Releases this thread's own track on every exit path, including after an
					// interrupt.
					playTrack.release();
				}
			}
		});
		mPlayThread = playThread;
		playThread.start();
    }

	/**
	 * Does not wait for the play thread. The track is released later on that thread once it sees
	 * the cleared flag or the null mPlayThread.
	 */
	public void stopSpeaker()
	{
		mIsSpeakerEnabled = false;
		mPlayThread = null;
		AudioManager m_amAudioManager;
		m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		m_amAudioManager.stopBluetoothSco();
		m_amAudioManager.setBluetoothScoOn(false);
		m_amAudioManager.setMode(AudioManager.MODE_NORMAL);
		m_amAudioManager.unloadSoundEffects();
	}

	/**
	 * Each routing helper first sets communication mode, then switches SCO and speakerphone on or
	 * off for its target.
	 */
	private void changeToSpeaker()
	{
		DBLog.d(TAG,"changeToSpeaker");
		AudioManager m_amAudioManager;
		m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		m_amAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		m_amAudioManager.stopBluetoothSco();
		m_amAudioManager.setBluetoothScoOn(false);
		m_amAudioManager.setSpeakerphoneOn(true);
	}

	private void changeToBluetoothHeadset()
	{
		DBLog.d(TAG,"changeToBluetoothHeadset");
		AudioManager m_amAudioManager;
		m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		m_amAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		m_amAudioManager.startBluetoothSco();
		m_amAudioManager.setBluetoothScoOn(true);
		m_amAudioManager.setSpeakerphoneOn(false);
	}

	private void changeToHeadset()
	{
		DBLog.d(TAG,"changeToHeadset");
		AudioManager m_amAudioManager;
		m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		m_amAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

		m_amAudioManager.setBluetoothScoOn(false);
		m_amAudioManager.setSpeakerphoneOn(false);
		m_amAudioManager.stopBluetoothSco();
	}

}
