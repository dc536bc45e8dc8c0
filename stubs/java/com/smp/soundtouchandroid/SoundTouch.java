// Stand-in for the unserved SoundTouch (com.smp.soundtouchandroid) library: only the members this
// app calls. It stands in for the native tempo/pitch changer and passes the samples through
// unchanged.
package com.smp.soundtouchandroid;

import java.io.ByteArrayOutputStream;

public class SoundTouch {

    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();
    private int mReadPos = 0;

    /** tempo and pitchSemi are accepted; the samples are not changed. */
    public SoundTouch(int track, int channels, int samplingRate, int bytesPerSample, float tempo, float pitchSemi) {
    }

    /** Queues PCM bytes for output. */
    public synchronized void putBytes(byte[] input) {
        mPending.write(input, 0, input.length);
    }

    /** Fills output with queued bytes; returns how many, 0 when none are left. */
    public synchronized int getBytes(byte[] output) {
        byte[] all = mPending.toByteArray();
        int n = Math.min(output.length, all.length - mReadPos);
        System.arraycopy(all, mReadPos, output, 0, n);
        mReadPos += n;
        if (mReadPos == all.length) {
            mPending.reset();
            mReadPos = 0;
        }
        return n;
    }
}
