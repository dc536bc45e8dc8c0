// Robolectric shadow (not app code), named in the @Config of the push tests: a PendingIntent for an
// activity keeps a copy of the intent it is made from, as the system does, so that extras the code
// puts on the same Intent afterwards (e.g. for another PendingIntent) don't show in it.
package com.bradetro.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

@Implements(PendingIntent.class)
public class ShadowCopiedPendingIntent extends ShadowPendingIntent {

    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getActivity(context, requestCode, new Intent(intent), flags);
    }

    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags, Bundle options) {
        return ShadowPendingIntent.getActivity(context, requestCode, new Intent(intent), flags, options);
    }
}
