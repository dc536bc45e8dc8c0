package com.bradetro.shared.mobile_stream;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bradetro.shared.upload.UploadStreamNative;

/**
 * Microphone of the phone working as a camera: records 16-bit mono PCM at 8000 Hz and hands
 * each read to the upload library with UploadStreamNative.uploadAudio, on a thread started by
 * startMic, until stopMic.
 */
public class UploadNativeAudioRecord {

    private final String TAG = "UploadNativeAudioRecord";
    private static final int SAMPLE_RATE = 8000;
    // 320 bytes of 16-bit mono at 8000 Hz are 20 ms.
    private static final int READ_SIZE = 320;

    private volatile boolean mIsMicEnabled = false;

    public void startMic() {
        mIsMicEnabled = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        AudioRecord.getMinBufferSize(SAMPLE_RATE,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT) * 10);
                byte[] data = new byte[READ_SIZE];

                record.startRecording();
                while (mIsMicEnabled) {
                    int read = record.read(data, 0, READ_SIZE);
                    if (read > 0) {
                        UploadStreamNative.uploadAudio(data, read, 0);
                    }
                }
                record.stop();
                record.release();
            }
        }, "UPLOAD_MIC").start();
    }

    /**
     * The thread ends after its current read and releases the recorder itself.
     */
    public void stopMic() {
        mIsMicEnabled = false;
    }
}
