package com.bradetro.shared.mobile_stream;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.upload.UploadStreamNative;

/**
 * Speaker of the phone working as a camera: plays the 16-bit mono PCM that the upload library
 * hands back through UploadStreamNative.uploadReadAudio, on a thread started by startSpeakers,
 * until stopSpeaker.
 */
public class UploadNativeAudioPlayer {

    private final String TAG = "UploadNativeAudioPlayer";
    private Context mContext;
    private AudioTrack track;
    private volatile boolean mIsSpeakerEnabled = false;
    // Incremented by each startSpeakers; a playback thread runs only while it matches.
    private volatile int mSession = 0;
    // 0..100, applied when the track starts and on each setVolume.
    private int mVolume = 100;

    public UploadNativeAudioPlayer(Context context) {
        mContext = context;
    }

    public void startSpeakers(final int sampleRate) {
        final int session;
        synchronized (this) {
            session = ++mSession;
            mIsSpeakerEnabled = true;
        }
        DBLog.d(TAG, "startSpeakers");

        new Thread(new Runnable() {
            @Override
            public void run() {
                int bufSize = Math.max(2048, AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
                final AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        bufSize, AudioTrack.MODE_STREAM);
                synchronized (UploadNativeAudioPlayer.this) {
                    if (mSession == session) {
                        track = t;
                    }
                }
                t.setVolume(mVolume / 100f);
                t.play();

                try {
                    byte[] buffer = new byte[5120];
                    while (mIsSpeakerEnabled && mSession == session) {
                        int size = UploadStreamNative.uploadReadAudio(buffer);
                        if (size > 0) {
                            if (t.getState() != AudioTrack.STATE_UNINITIALIZED) {
                                t.write(buffer, 0, size);
                            }
                        } else {
                            Thread.sleep(20);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (UploadNativeAudioPlayer.this) {
                    if (mSession == session) {
                        mIsSpeakerEnabled = false;
                    }
                    if (track == t) {
                        track = null;
                    }
                }
                t.stop();
                t.release();
            }
        }, "UPLOAD_SPEAKER").start();
    }

    /**
     * volume is 0..100.
     */
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
        applyVolume();
    }

    private void applyVolume() {
        AudioTrack t = track;
        if (t != null) {
            t.setVolume(mVolume / 100f);
        }
    }

    /**
     * The playback thread ends on its next loop check and releases the track itself.
     */
    public void stopSpeaker() {
        mIsSpeakerEnabled = false;
    }
}
