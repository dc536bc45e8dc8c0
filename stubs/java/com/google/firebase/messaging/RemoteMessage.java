// Stand-in for the unserved Firebase Messaging library: only the members this app calls.
package com.google.firebase.messaging;

import java.util.Map;

/** One push message: its data pairs and the time it was sent (ms). */
public class RemoteMessage {

    private final Map<String, String> mData;
    private final long mSentTime;

    public RemoteMessage(Map<String, String> data, long sentTime) {
        mData = data;
        mSentTime = sentTime;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public long getSentTime() {
        return mSentTime;
    }
}
