// Stand-in for the unserved mobile-ffmpeg library: only the members this app calls. It stands in
// for the native ffmpeg run: the command is not carried out; each call reports success through the
// callback, on a worker thread as the real call does.
package com.arthenica.mobileffmpeg;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong sNextExecutionId = new AtomicLong(3000);

    /** Returns the execution id at once; the callback later gets Config.RETURN_CODE_SUCCESS. */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = sNextExecutionId.getAndIncrement();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Config.setLastCommandOutput("ffmpeg " + String.join(" ", arguments));
                callback.apply(executionId, Config.RETURN_CODE_SUCCESS);
            }
        }, "FFmpeg-" + executionId).start();
        return executionId;
    }
}
