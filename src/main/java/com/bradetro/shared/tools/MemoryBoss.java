/*
 * Reacts to the system's memory-trim callbacks. When the level reports that the app's UI was
 * hidden, it tears down the native P2P handler and flags in the shared application object that
 * live view is returning from background. Configuration changes and low-memory calls are ignored.
 */
package com.bradetro.shared.tools;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;

public class MemoryBoss implements ComponentCallbacks2 {
    private final String TAG = "MemoryBoss";
    private Context context;
    private MyBradeTroGlobalVariable gData;

    public MemoryBoss(Context context) {
        super();
        this.context = context;
        // The application context must be MyBradeTroGlobalVariable, or this cast throws
        // ClassCastException.
        gData = (MyBradeTroGlobalVariable) context.getApplicationContext();
    }

    @Override
    public void onTrimMemory(int level) {
        // Every other trim level, including those sent later while already in background, does
        // nothing here.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            DBLog.d(TAG, "[LifeCycle] App is background");
            //P2P Live background
            RtmpLiveNative.P2PHandlerDestroy();
            gData.setLiveReturnFromBackground(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }
}
