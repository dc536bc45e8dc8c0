/*
 * Plays one channel's audio. setAudioFormat picks the PCM encoding and channel layout, routes
 * output to a wired headset, Bluetooth SCO or the speakerphone, and replaces any earlier playback
 * thread and AudioTrack. It then starts a thread that keeps pulling buffers from
 * RtmpLiveNative.FourChannelsReadAudio for the stored channel index. That thread writes a buffer
 * only while the track is playing, so data read before startSpeakers or after stopSpeaker is
 * dropped. closeSpeaker ends the loop, restores normal audio mode and releases the track, so
 * setAudioFormat must run again before playback can resume.
 */
package com.bradetro.shared.four_channels;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.bradetro.shared.rtmp.RtmpLiveNative;

public class NativeAudioPlayer_fh {
    private final String TAG = "NativeAudioPlayer_fh";
    private Context mContext;

    private AudioTrack track;

    private volatile boolean mIsSpeakerEnabled = false;
    /**
     * Buffer size in bytes handed to AudioTrack: 1600 at first, and setAudioFormat raises it to
     * 2048 when called with 8000 Hz.
     */
    private int mBufSize = 1600;
    private int mLastModel = -10;
    private int mSmapleRate = 0;
    private int mAudioFmt = 0;
    private Thread thread;
    private int smapleRate_fh;
    private int bits_fh;
    private int ch_fh;
    private int audioFmt;
    private int chMode;

    private int player_channel_fh;

    /**
     * constructor
     *
     * @param context
     */
    public NativeAudioPlayer_fh(Context context) {
        this.mContext = context;

        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Records the audio mode that is in effect when the player is created.
        mLastModel = am.getMode();
    }

    /**
     * Set the audio data format and start the playback thread.<br>
     * - sample rate <br>
     * - quantization accuracy(bit): 1 for 8bit, otherwise 16bit <br>
     * - number of sound channels: 2 for stereo, otherwise mono <br>
     */
    public void setAudioFormat(int smapleRate,
                               int bits,
                               int channel,
                               int player_channel_fh) {
        this.smapleRate_fh = smapleRate;
        this.bits_fh = bits;
        this.ch_fh = channel;
        this.player_channel_fh = player_channel_fh;
        //pcm audio
        audioFmt = AudioFormat.ENCODING_PCM_16BIT;

        //mono
        chMode = AudioFormat.CHANNEL_OUT_MONO;

        if (smapleRate == 8000) {
            mBufSize = 1024 * 2;
        }

        // bits == 1 is the only value that selects 8-bit PCM and any other keeps 16-bit; likewise
        // channel == 2 is the only value that gives stereo.
        if (bits == 1)
            audioFmt = AudioFormat.ENCODING_PCM_8BIT;

        if (channel == 2)
            chMode = AudioFormat.CHANNEL_OUT_STEREO;

        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // A wired headset takes priority: when both it and A2DP are on, the first branch routes to
        // the wired headset exactly as the second branch does.
        if (am.isWiredHeadsetOn() && am.isBluetoothA2dpOn()) {
            changeToHeadset();
        } else if (am.isWiredHeadsetOn()) {
            changeToHeadset();
        } else if (am.isBluetoothA2dpOn()) {
            changeToBluetoothHeadset();
        } else {
            changeToSpeaker();
        }

        mSmapleRate = smapleRate;
        mAudioFmt = audioFmt;

        // Tear down the previous thread before replacing track: clearing the flag stops its loop,
        // interrupt breaks a pending one-second sleep, and join waits until it can no longer write
        // to the old track, which is released next. Without the join, the old loop could see the
        // flag set true again below and keep running alongside the new one.
        if (null != thread) {
            mIsSpeakerEnabled = false;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (null != track) {
            track.release();
        }

        // Stream mode lets the loop write PCM chunks as they arrive; a new track starts out
        // stopped, so nothing plays until startSpeakers calls play.
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                smapleRate_fh,
                chMode,
                audioFmt,
                mBufSize,
                AudioTrack.MODE_STREAM);

        // Set before the new thread starts so its loop runs; the old thread has already exited by
        // this point.
        mIsSpeakerEnabled = true;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] buffer = new byte[5120];
                    int readSize = 0;

                    while (mIsSpeakerEnabled) {
                        // Fills buffer with audio for this player's channel from the native layer
                        // and returns the byte count; a result of 0 or less is treated as no data.
                        readSize = RtmpLiveNative.FourChannelsReadAudio(buffer, player_channel_fh);
                        if (readSize > 0) {
                            if (null != track) {
                                // A buffer is written only while the track is playing; if the
                                // track is paused or stopped, the buffer is discarded rather than
                                // queued.
                                if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                                    track.write(buffer, 0, readSize);

                                if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                    track.flush();
                                }
                            }
                        } else {
                            // With no data, the loop waits one second before polling again; an
                            // interrupt during the sleep throws and ends the thread through the
                            // catch below.
                            if (!thread.isInterrupted()) {
                                Thread.sleep(1000);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    /**
     * start pushing data
     */
    public void startSpeakers() {

        // play is skipped when the track failed to initialise or was released, since getState then
        // reports STATE_UNINITIALIZED.
        if (null != track) {
            if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                track.play();
            }
        }
    }

    /**
     * stop pushing data
     */
    public void stopSpeaker() {
        // Pausing keeps both the track and the loop alive; the loop then drops incoming buffers
        // until play is called again.
        if (null != track) {
            if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                track.pause();
            }
        }
    }

    /**
     * close speaker
     */
    public void closeSpeaker() {
        // Clearing the flag ends the loop at its next check, which can take up to the one-second
        // sleep, because the thread is neither interrupted nor joined here.
        mIsSpeakerEnabled = false;

        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
        am.setMode(AudioManager.MODE_NORMAL);
        am.unloadSoundEffects();

        if (null != track) {
            if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                // stop can throw IllegalStateException on a track in a bad state, so the exception
                // is caught and release still runs.
                if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    try {
                        track.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                track.release();
            }
        }
    }

    /**
     * when the switch voice source system is changed from headphones to speakers
     */
    private void changeToSpeaker() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Every routing helper switches to communication mode; this one also drops any Bluetooth
        // SCO link and turns the speakerphone on.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
        am.setSpeakerphoneOn(true);
    }

    /**
     * when the switch voice source system is changed from speakers to bluetooth headset
     */
    private void changeToBluetoothHeadset() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Starts the SCO link and marks it on, and turns the speakerphone off so output goes to
        // the Bluetooth headset.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);

        am.setSpeakerphoneOn(false);
    }

    /**
     * when the switch voice source system is changed from speakers to headphones
     */
    private void changeToHeadset() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // With both SCO and the speakerphone off, output is left to the wired headset.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.setBluetoothScoOn(false);
        am.setSpeakerphoneOn(false);
        am.stopBluetoothSco();
    }
}
