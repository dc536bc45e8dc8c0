package com.bradetro;

import android.content.Context;
import android.widget.TextView;

/**
 * Singleton for LeakActivity: it keeps the context it was first made with and the text view handed
 * to it, so that activity stays reachable after it closes (a deliberate leak to test leak finding).
 */
public class LeakTest {
    private static LeakTest sInstance;
    private Context mContext;
    private TextView mRetainedTextView;

    private LeakTest(Context context) {
        mContext = context;
    }

    public static LeakTest getInstance(Context context) {
        if (sInstance == null)
            sInstance = new LeakTest(context);
        return sInstance;
    }

    public void setRetainedTextView(TextView textView) {
        mRetainedTextView = textView;
    }
}
