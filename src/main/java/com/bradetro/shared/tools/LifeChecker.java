package com.bradetro.shared.tools;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Observes the whole app's lifecycle (ProcessLifecycleOwner) and keeps gAppForeGround: true from
 * the app's start until it goes to the background. LifeChecker_LifecycleAdapter dispatches the
 * events.
 */
public class LifeChecker implements LifecycleObserver {

    public static boolean gAppForeGround = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        gAppForeGround = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        gAppForeGround = true;
    }
}
