/*
 * Routes lifecycle events from a LifecycleOwner to a LifeChecker. ON_STOP calls onAppBackground
 * and ON_START calls onAppForeground. Any other event, and the any-event pass, does nothing.
 */
package com.bradetro.shared.tools;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifeChecker_LifecycleAdapter implements GeneratedAdapter {
    final LifeChecker mReceiver;

    LifeChecker_LifecycleAdapter(LifeChecker receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a logger is given, it must approve the call by name before the method runs;
            // with no logger the call always goes through.
            if (!hasLogger || logger.approveCall("onAppBackground", 1)) {
                mReceiver.onAppBackground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForeground", 1)) {
                mReceiver.onAppForeground();
            }
            return;
        }
    }
}
