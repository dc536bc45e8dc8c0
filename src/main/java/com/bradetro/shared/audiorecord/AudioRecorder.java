/*
 * Runs one recording take at a time through a single shared instance: createDefaultAudio chooses
 * the files and builds the AudioRecord, startRecord starts a background thread that writes PCM,
 * and stopRecord or cancel ends the take. The flag mIsRecording, which is volatile, is the only
 * signal from the controlling thread to the writing thread. The public methods are synchronized,
 * and stop and cancel join the thread before they touch the file. After stop or cancel the
 * recorder is released, so createDefaultAudio must be called again before the next startRecord.
 */
package com.bradetro.shared.audiorecord;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records the microphone with AudioRecord as 8 kHz mono 16-bit PCM into
 * pauseRecordDemo/pcm/NAME.pcm under the app's external files directory. stopRecord encodes that
 * take as G.711 A-law into pauseRecordDemo/g711/NAME.g711, the file the voice-message screens
 * play and upload; cancel drops the take and leaves any earlier .g711 file as it is.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    /** Receives each block of samples as it is read from the microphone. */
    public interface RecordStreamListener {
        void onRecordData(short[] samples, int length);
    }

    /**
     * Created lazily on first use and kept for the life of the process.
     */
    private static AudioRecorder sInstance;

    private AudioRecord mAudioRecord;
    private int mBufferSize;
    private File mPcmFile;
    private File mG711File;
    /**
     * Volatile so that the writing thread sees the change when endCapture sets this to false.
     */
    private volatile boolean mIsRecording = false;
    private Thread mRecordThread;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecorder();
        }
        return sInstance;
    }

    /**
     * Prepares a new take: pcmName.pcm for the raw samples and g711Name.g711 for the encoded
     * result, and an AudioRecord on the microphone.
     */
    public synchronized void createDefaultAudio(Context context, String pcmName, String g711Name) {
        // Preparing during a take first discards that take, so its half-written PCM file is
        // deleted.
        if (mIsRecording) {
            cancel();
        }
        releaseRecord();
        File pcmDir = new File(context.getExternalFilesDir(null) + "/pauseRecordDemo/pcm/");
        File g711Dir = new File(context.getExternalFilesDir(null) + "/pauseRecordDemo/g711/");
        pcmDir.mkdirs();
        g711Dir.mkdirs();
        mPcmFile = new File(pcmDir, pcmName + ".pcm");
        mG711File = new File(g711Dir, g711Name + ".g711");

        mBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        // getMinBufferSize returns a negative error code when the format is unsupported. The
        // fallback is 8000 / 5 * 2 = 3200 bytes, which is 1600 samples.
        if (mBufferSize <= 0) {
            mBufferSize = SAMPLE_RATE / 5 * 2; // 200 ms of 16-bit samples
        }
        // A failed constructor still returns an object, in STATE_UNINITIALIZED, and startRecord
        // checks for that state.
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, mBufferSize);
    }

    public synchronized void startRecord(final RecordStreamListener listener) {
        // The recorder is null after stop or cancel, so a start without a new createDefaultAudio
        // is logged and ignored.
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "startRecord: recorder not prepared");
            return;
        }
        if (mIsRecording) {
            return;
        }
        mAudioRecord.startRecording();
        mIsRecording = true;
        // The recorder and file are captured for this take, so the thread never reads fields that
        // a later createDefaultAudio may replace.
        final AudioRecord record = mAudioRecord;
        final File pcmFile = mPcmFile;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writePcm(record, pcmFile, listener);
            }
        }, TAG);
        mRecordThread.start();
    }

    /** Ends the take and writes its G.711 A-law file. */
    public synchronized void stopRecord() {
        if (!mIsRecording) {
            return;
        }
        // Joining first means the PCM stream is closed and complete before encodeToG711 reads it.
        endCapture();
        releaseRecord();
        encodeToG711(mPcmFile, mG711File);
    }

    /** Ends any take without encoding it and frees the microphone. */
    public synchronized void cancel() {
        if (mIsRecording) {
            endCapture();
            // Only a take in progress has its PCM file removed. The .g711 file is not touched.
            if (mPcmFile != null) {
                mPcmFile.delete();
            }
        }
        releaseRecord();
    }

    private void endCapture() {
        mIsRecording = false;
        if (mRecordThread != null) {
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so that callers further up still see it.
                Thread.currentThread().interrupt();
            }
            mRecordThread = null;
        }
        // stop is called only while the recorder is capturing, which skips records that never
        // started.
        if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }
    }

    private void releaseRecord() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    private void writePcm(AudioRecord record, File pcmFile, RecordStreamListener listener) {
        // One short holds one 16-bit sample, so the 3200-byte fallback gives 1600 samples and a
        // 3200-byte byte buffer.
        short[] samples = new short[mBufferSize / 2];
        byte[] bytes = new byte[samples.length * 2];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pcmFile, false))) {
            while (mIsRecording) {
                int read = record.read(samples, 0, samples.length);
                // Zero or a negative error code writes nothing, and the loop keeps reading until
                // the flag is cleared.
                if (read <= 0) {
                    continue;
                }
                // Sample 0x1234 is written as 0x34 then 0x12.
                for (int i = 0; i < read; i++) { // little-endian
                    bytes[i * 2] = (byte) samples[i];
                    bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
                }
                out.write(bytes, 0, read * 2);
                if (listener != null) {
                    // Runs on the recording thread, and the same array is overwritten on the next
                    // read.
                    listener.onRecordData(samples, read);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "writePcm", e);
        }
    }

    private static void encodeToG711(File pcmFile, File g711File) {
        if (pcmFile == null || !pcmFile.exists()) {
            return;
        }
        // Every byte is loaded into memory at once, and the loop below keeps reading because a
        // single read may return fewer bytes.
        int length = (int) pcmFile.length();
        byte[] bytes = new byte[length];
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmFile))) {
            int off = 0;
            while (off < length) {
                int n = in.read(bytes, off, length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            // An odd trailing byte is dropped, because only whole samples are kept.
            int count = off / 2;
            short[] samples = new short[count];
            for (int i = 0; i < count; i++) {
                // The low byte is masked to 0-255, while the high byte keeps its sign, so 0x34,
                // 0xED gives 0xED34, which is -4812.
                samples[i] = (short) ((bytes[i * 2] & 0xFF) | (bytes[i * 2 + 1] << 8));
            }
            byte[] code = new byte[count];
            // A-law uses one byte per sample, so the output is half the size of the PCM data.
            G711Code.G711aEncoder(samples, code, count);
            try (OutputStream out = new FileOutputStream(g711File, false)) {
                out.write(code);
            }
        } catch (IOException e) {
            Log.e(TAG, "encodeToG711", e);
        }
    }
}
