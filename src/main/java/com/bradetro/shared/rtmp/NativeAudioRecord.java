/*
 * Captures mono 16-bit microphone audio with AudioRecord on a background thread and sends it over
 * RtmpLiveNative's two-way channel, optionally passing it through SoundTouch first. Callers are
 * expected to call initTwoway, then startMic, then stopMic or deInitTwoway. Device type and the
 * P2P flag from initTwoway choose the sample rate and the number of bytes per read. Device type
 * also decides whether data goes through twowayAudioSend or twowayAudioTrans, and BRADETRO_SOLO
 * additionally drives TUTKClient at each stage. The volatile mIsMicEnabled flag is the only link
 * between the caller and the capture thread.
 */
package com.bradetro.shared.rtmp;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.smp.soundtouchandroid.SoundTouch;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.tutk.IOTC.TUTKClient;

/**
 * Captures microphone audio and sends it to the camera over the RtmpLiveNative two-way channel.
 * BRADETRO_SOLO also drives TUTKClient at init, start, stop and deinit.
 */
public class NativeAudioRecord {

	/**
	 * The capture loop switches on this value on every pass, so setmVoiceChange can move between
	 * plain and processed audio while capture runs.
	 */
	private int mVoiceChange = 0; // 0=without voice changer, 1=with voice changer
    private final String TAG = "NativeAudioRecord";
	/**
	 * Set by startMic, cleared by stopMic and deInitTwoway, and polled by the capture thread.
	 */
	private volatile boolean mIsMicEnabled = false;
    private Context mContext;
    private static TUTKClient mTutkClient = TUTKClient.getInstance();
    /**
     * Set per instance from the type passed to the constructor.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mSn;
    /**
     * Stored by initTwoway and read by startMic's switch, which tests for 0 and 1.
     */
    private int mIsP2P = 0;

    MyBradeTroGlobalVariable gData;

    public NativeAudioRecord(Context context, MyBradeTroGlobalVariable.BRADETRO_TYPE bradeTroType, int VoiceOn) {
        mContext = context;
        gData = (MyBradeTroGlobalVariable)mContext.getApplicationContext();
        mBradeTroType = bradeTroType;
        mVoiceChange = VoiceOn;
    }

    public void setmVoiceChange(int value)
    {
        mVoiceChange = value;
    }

    /**
     * Uses the same send-or-trans choice as the plain-audio path in the capture loop.
     */
    private void sendProcessedAudio(byte[] buffer, int len)
    {
        if (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) {
            RtmpLiveNative.twowayAudioSend(buffer, len);
        } else {
            RtmpLiveNative.twowayAudioTrans(buffer, len);
        }
    }
    /**
     * Must run before startMic, because mIsP2P is read there. For BRADETRO_SOLO the TUTK side is
     * initialized before the native channel, and both branches pass the same arguments to the
     * native init.
     */
    public void initTwoway(String hostname, String username, String password, String StartCodeKey, String sn, int p2p)
    {
        mSn = sn;
        mIsP2P = p2p;
        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
            TUTKClient.twowayAudioInit();
            RtmpLiveNative.twowayAudioInit(hostname, username, password, StartCodeKey, mSn, p2p);
        }else
            RtmpLiveNative.twowayAudioInit(hostname, username, password, StartCodeKey, mSn, p2p);
    }
    /**
     * Returns immediately, and each call starts its own thread. Two running threads would share
     * mIsMicEnabled and stop together.
     */
    public void startMic() {
        mIsMicEnabled = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // These defaults, 8000 Hz and 1024 bytes per read, apply to any type not listed in
                // the switch. For 16-bit mono at 8000 Hz, 1024 bytes is 512 samples, which is 64
                // ms.
                int sampleRate = 8000;
                int samples = 1024;
                switch ( mBradeTroType )
                {
                    case BRADETRO_HD:
                    case BRADETRO_HD_PRO:
                    case BRADETRO_EVA:
                    {
                        samples = 1024;
                        if(mIsP2P == 1)
                        {
                            samples = 8192;
                        }
                    }
                    break;

                    case BRADETRO_SOLO_ECO:
                    case BRADETRO_SOLO_3: {
                        samples = 640;
                    }
                    break;

                    case BRADETRO_SOLO: {
                        samples = 1024;
                        sampleRate = 16000;
                    }
                    break;

                    case BRADETRO_FHD:
                    case BRADETRO_FHD_PRO:
                    case BRADETRO_SENSE:
                    case BRADETRO_SENSE_PRO: {
                        samples = 1024;
                        if (mIsP2P == 0)
                            sampleRate = 8000;
                        else
                            sampleRate = 16000;
                    }
                    break;

                    case BRADETRO_SOLO_2:
                    case BRADETRO_RING_2: {
                        samples = 1024;
                        if (mIsP2P == 0) {
                            sampleRate = 8000;
                        } else {
                            // When isOldDoorbellVer returns 1, P2P uses 16000 Hz with 1024-byte
                            // reads. Otherwise it uses 8000 Hz with 320-byte reads, which is 160
                            // samples or 20 ms per chunk.
                            if (RtmpLiveNative.isOldDoorbellVer() == 1) {
                                sampleRate = 16000;
                            } else {
                                samples = 320;
                                sampleRate = 8000;
                            }
                        }
                    }
                    break;

                    case BRADETRO_SOLO_PRO:
                    case BRADETRO_EVA_2:
                    case BRADETRO_FHD_2:
                    case BRADETRO_PANO:
                    case BRADETRO_PANO2:
                    case BRADETRO_HELLO:
                    case BRADETRO_BULLET_BC1:
                    case BRADETRO_BULLET_BCW1:
                    case BRADETRO_DOME_TC1:
                    case BRADETRO_BULLET_BC1_P:
                    case BRADETRO_BULLET_BCW1_P:
                    case BRADETRO_DOME_TC1_P:
                    case BRADETRO_BABYCAM:
                    case BRADETRO_BABYCAM_PRO:
                    case BRADETRO_PT_1:
                    case BRADETRO_MD_1:
                    case BRADETRO_MIBO:
                    case BRADETRO_EVAPRO:
                    case BRADETRO_MOBILE:
                    case BRADETRO_MBC1:
                    case BRADETRO_PANO3:
                    {
                        samples = 1024;
                        if(mIsP2P == 1)
                        {
                            samples = 320;
                        }
                    }
                    break;
                }

                // BRADETRO_SOLO starts the TUTK side before the native stream. Both branches start
                // the native stream at the chosen rate.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                    TUTKClient.twowayAudioStart();
                    RtmpLiveNative.twowayAudioStart(sampleRate, 2, 1);
                } else {
                    RtmpLiveNative.twowayAudioStart(sampleRate, 2, 1);
                }

                // The voice changer runs at the sampleRate chosen above.
                SoundTouch soundTouch = new SoundTouch(0, 1, sampleRate, 2, 1, -7);
                byte[] soundTouchBuffer = null;
                // This buffer is created here if voice change was on when the thread started, or
                // else on first use in case 1 below, which reads into it.
                if(mVoiceChange == 1) {
                    soundTouchBuffer = new byte[samples];
                }
                AudioRecord record = null;

                // The recorder's internal buffer is ten times the platform minimum for this rate
                // and format. getMinBufferSize returns a negative error code for an unsupported
                // rate, which would give a negative size here.
                int bufferSampleSize = AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSampleSize*10);

                // 8192 bytes is the largest read size the switch can choose, used for HD-class
                // types over P2P, so every plain read fits.
                byte[] data = new byte[8192];

                // If the recorder failed to initialize, the loop never runs and the thread goes
                // straight to stopping the two-way stream and releasing the recorder.
                boolean recording = record.getState() == AudioRecord.STATE_INITIALIZED;
                if (recording) {
                    record.startRecording();
                }
                while (mIsMicEnabled && recording) {
                    switch (mVoiceChange) {
                        case 0:
                        {
                            // Reads up to samples bytes, and whatever count read returns,
                            // including a negative error code, is passed to the native send
                            // unchanged.
                            int read = record.read(data, 0, samples);
                             if(mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) {
                                RtmpLiveNative.twowayAudioSend(data, read);
                            }else {
                                 RtmpLiveNative.twowayAudioTrans(data, read);
                             }
                        }
                        break;

                        // Processed audio goes through the same path as case 0 for the device
                        // type.
                        case 1:{
                            if (soundTouchBuffer == null) {
                                soundTouchBuffer = new byte[samples];
                            }
                            // putBytes receives the whole buffer whatever count this read
                            // returned.
                            record.read(soundTouchBuffer, 0, samples);
                            soundTouch.putBytes(soundTouchBuffer);

                            int len = 0;
                            // Drains SoundTouch until it returns 0. Each chunk is sent at the
                            // length SoundTouch hands back, up to the buffer's size.
                            do {
                                len = soundTouch.getBytes(soundTouchBuffer);
                                if(len > 0) {
                                    sendProcessedAudio(soundTouchBuffer, len);
                                }
                            } while (len != 0);

                        }
                        break;
                    }
                }

                // The two-way stream is stopped before the recorder is released. For BRADETRO_SOLO
                // the TUTK side stops first.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                    TUTKClient.twowayAudioStop();
                    RtmpLiveNative.twowayAudioStop();
                } else {
                    RtmpLiveNative.twowayAudioStop();
                }
                if (recording) {
                    record.stop();
                }
                // Reached on every normal exit from the loop, so the recorder is released whether
                // or not it was started.
                record.release();
            }
        }).start();
    }

    /**
     * Only clears the flag. The capture thread finishes its current pass and then stops the stream
     * and releases the recorder itself.
     */
    public void stopMic()
    {
        mIsMicEnabled = false;
    }

    public void keepConnectionAlive()
    {
        // Keep-alive is sent only for types other than BRADETRO_SOLO.
        if(mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) {
            Log.e(TAG, "keep");
            RtmpLiveNative.twowayAudioKeepAlive();
        }
    }

    public void deInitTwoway()
    {
        // Also ends any running mic loop. For BRADETRO_SOLO, the TUTK channel is force-closed
        // before the native deinit.
        mIsMicEnabled = false;
        if(mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO) {
            Log.e(TAG, "Deinit 0");
            RtmpLiveNative.twowayAudioDeinit();
        } else {
            Log.e(TAG, "Deinit 1");
            TUTKClient.twowayAudioForceClose();
            RtmpLiveNative.twowayAudioDeinit();
        }
    }
}
