/*
 * Sends microphone audio from the phone to one camera channel. initTwoway records the P2P flag and
 * opens the native two-way session for the channel. startMic spawns a thread that chooses a sample
 * rate and read size from the camera type and P2P flag, captures 16-bit mono PCM with AudioRecord
 * and forwards each chunk to the native layer. stopMic or deInitTwoway clears the flag, after
 * which that thread closes the session and releases the recorder. The BRADETRO_SOLO type also
 * drives the per-channel TUTK client at init, start, stop and deinit, and sends chunks through
 * FourChannelsTwowayAudioTrans instead of FourChannelsTwowayAudioSend.
 */
package com.bradetro.shared.four_channels;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.tutk.IOTC.TUTKClient_fh;

public class NativeAudioRecord_fh {

    private final String TAG = "NativeAudioRecord_fh";

    private Context mContext;

    /**
     * Per instance, so each channel keeps its own type and client.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private volatile boolean mIsMicEnabled = false;
    /**
     * Set by initTwoway and read by the startMic thread, so initTwoway has to run first for the
     * P2P-dependent settings to apply; the value is 0 until then.
     */
    private int mIsP2P = 0;

    private TUTKClient_fh mTutkClient_fh;
    private int channel;

    /**
     * constructor
     *
     * @param context
     */
    public NativeAudioRecord_fh(Context context, MyBradeTroGlobalVariable.BRADETRO_TYPE bradeTroType, int channel) {
        this.mContext = context;
        this.mBradeTroType = bradeTroType;
        this.channel = channel;
        // The TUTK client is fetched once for this channel here and reused by every SOLO path
        // below.
        mTutkClient_fh = RtmpLiveNative.FourChannelsGetTutkClientObj(channel);
    }

    /**
     * [fun] get into sayhi
     */
    public void initTwoway(String avIndex, String audioPort, String audioSessionId, String audioStartID, String audioModel, int isP2P) {
        mIsP2P = isP2P;
        // SOLO initialises the TUTK client before the native session; every other type opens only
        // the native session, with the same arguments.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            mTutkClient_fh.twowayAudioInit();
            RtmpLiveNative.FourChannelsTwowayAudioInit(avIndex, audioPort, audioSessionId, audioStartID, audioModel, isP2P, channel);
        } else {
            RtmpLiveNative.FourChannelsTwowayAudioInit(avIndex, audioPort, audioSessionId, audioStartID, audioModel, isP2P, channel);
        }
    }

    /**
     * [fun] start reading the mic and sending the audio to the camera
     */
    public void startMic() {
        mIsMicEnabled = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // These defaults remain when a case leaves a value unset. For example, the second
                // case group with P2P 1 keeps readDataLength at 320 bytes, which is 160 16-bit
                // samples or 20 ms at 8000 Hz.
                int sampleRateInHz = 8000;
                int readDataLength = 320;

                // sample rate and read size depend on the camera model and connection type
                switch (mBradeTroType) {
                    case BRADETRO_EVA:
                    case BRADETRO_HD:
                    case BRADETRO_HD_PRO:
                        // Read sizes are bytes of 16-bit mono PCM: 8192 bytes at 8000 Hz is 4096
                        // samples, or 512 ms per read, and 1024 bytes is 64 ms. No case may go
                        // above 8192, the length of packedData.
                        if (mIsP2P == 1) {
                            sampleRateInHz = 8000;
                            readDataLength = 8192;
                        } else {
                            sampleRateInHz = 8000;
                            readDataLength = 1024;
                        }
                        break;

                    case BRADETRO_PT_1:
                    case BRADETRO_MD_1:
                    case BRADETRO_MIBO:
                    case BRADETRO_EVA_2:
                    case BRADETRO_EVAPRO:
                    case BRADETRO_HELLO:
                    case BRADETRO_BABYCAM:
                    case BRADETRO_BABYCAM_PRO:
                    case BRADETRO_FHD_2:
                    case BRADETRO_SOLO_PRO:
                    case BRADETRO_PANO:
                    case BRADETRO_PANO2:
                    case BRADETRO_PANO3:
                    case BRADETRO_BULLET_BC1:
                    case BRADETRO_BULLET_BCW1:
                    case BRADETRO_DOME_TC1:
                    case BRADETRO_BULLET_BC1_P:
                    case BRADETRO_BULLET_BCW1_P:
                    case BRADETRO_DOME_TC1_P:
                    case BRADETRO_MOBILE:
                    case BRADETRO_MBC1:
                        if (mIsP2P == 1) {
                            sampleRateInHz = 8000;
                        } else {
                            sampleRateInHz = 8000;
                            readDataLength = 1024;
                        }
                        break;

                    case BRADETRO_FHD:
                    case BRADETRO_FHD_PRO:
                        // Here any P2P value other than 0 selects 16000 Hz, whereas the first two
                        // groups test for exactly 1.
                        if (mIsP2P == 0) {
                            sampleRateInHz = 8000;
                        } else {
                            sampleRateInHz = 16000;
                        }
                        readDataLength = 1024;
                        break;

                    case BRADETRO_SENSE:
                    case BRADETRO_SENSE_PRO:
                        if (mIsP2P == 0) {
                            sampleRateInHz = 8000;
                        } else {
                            sampleRateInHz = 16000;
                        }
                        readDataLength = 1024;
                        break;

                    case BRADETRO_SOLO:
                        sampleRateInHz = 16000;
                        readDataLength = 1024;
                        break;

                    case BRADETRO_SOLO_2:
                    case BRADETRO_RING_2:
                        if (mIsP2P == 0) {
                            sampleRateInHz = 8000;
                            readDataLength = 1024;
                        } else {
                            // For P2P connections, the native isOldDoorbellVer result decides the
                            // settings: 1 gives 16000 Hz and 1024 bytes, and anything else gives
                            // 8000 Hz with the default 320 bytes.
                            if (RtmpLiveNative.isOldDoorbellVer() == 1) {
                                sampleRateInHz = 16000;
                                readDataLength = 1024;
                            } else {
                                sampleRateInHz = 8000;
                            }
                        }
                        break;

                    case BRADETRO_SOLO_3:
                    case BRADETRO_SOLO_ECO:
                        sampleRateInHz = 8000;
                        // 640 bytes at 8000 Hz is 320 samples, or 40 ms per read.
                        readDataLength = 640;
                        break;

                    // Any type not listed above uses 8000 Hz and 1024 bytes.
                    default:
                        sampleRateInHz = 8000;
                        readDataLength = 1024;
                        break;
                }

                // The native start call is the same for every type; SOLO first starts the TUTK
                // client for this channel.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTutkClient_fh.twowayAudioStart(channel);
                    RtmpLiveNative.FourChannelsTwowayAudioStart(sampleRateInHz, 2, 1, channel);
                } else {
                    RtmpLiveNative.FourChannelsTwowayAudioStart(sampleRateInHz, 2, 1, channel);
                }

                // The recorder's internal buffer is ten times the minimum for 16-bit mono at the
                // chosen rate, so it can hold many reads if sending falls behind.
                AudioRecord audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        AudioRecord.getMinBufferSize(sampleRateInHz,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT)
                                * 10);
                byte[] packedData = new byte[8192];
                int readSize = 0;

                // If the recorder did not initialise, the loop is skipped, but the session stop
                // and the release below still run.
                boolean recording = audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
                if (recording) {
                    audioRecord.startRecording();
                }

                while (mIsMicEnabled && recording) {
                    // read returns the number of bytes captured, up to readDataLength; a negative
                    // error code ends the loop the same way a cleared flag does.
                    readSize = audioRecord.read(packedData, 0, readDataLength);
                    if (readSize < 0) {
                        break;
                    }
                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        RtmpLiveNative.FourChannelsTwowayAudioSend(packedData, readSize, channel);
                    } else {
                        RtmpLiveNative.FourChannelsTwowayAudioTrans(packedData, readSize, channel);
                    }
                }/* end of while */

                // Once the loop ends, the native session is stopped (SOLO also stops its TUTK
                // client) before the recorder is stopped and released.
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    mTutkClient_fh.twowayAudioStop(channel);
                    RtmpLiveNative.twowayAudioStop();
                } else {
                    RtmpLiveNative.twowayAudioStop();
                }

                //stop record
                if (recording) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }).start();
    }

    /**
     * [fun] stop record audio
     */
    public void stopMic() {
        // Only clears the flag; the thread notices after its current read returns and then runs
        // its own teardown.
        mIsMicEnabled = false;
    }

    /**
     * [fun] keep alive while sayHi is running
     */
    public void keepConnectionAlive() {
        // SOLO sessions get no keep-alive call; other types ping the native session.
        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
            RtmpLiveNative.twowayAudioKeepAlive();
    }

    /**
     * [fun] stop sayHi
     */
    public void deInitTwoway() {
        // Also clears the flag so a running capture loop ends, without waiting for that thread.
        // SOLO force-closes its TUTK client before the native deinit.
        mIsMicEnabled = false;

        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
            RtmpLiveNative.twowayAudioDeinit();
        } else {
            mTutkClient_fh.twowayAudioForceClose();
            RtmpLiveNative.twowayAudioDeinit();
        }
    }
}
