// Stand-in for the unserved mobile-ffmpeg library: only the members this app calls.
package com.arthenica.mobileffmpeg;

/** Told when an FFmpeg.executeAsync command has finished. */
public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
