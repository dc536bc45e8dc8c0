// Stand-in for the unserved mobile-ffmpeg library: only the members this app calls.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {

    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;

    private static String sLastCommandOutput = "";

    static void setLastCommandOutput(String output) {
        sLastCommandOutput = output;
    }

    /** Logs the last command's output at the given log priority. */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, sLastCommandOutput);
    }
}
