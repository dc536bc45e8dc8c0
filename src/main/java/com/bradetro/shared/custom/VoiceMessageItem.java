package com.bradetro.shared.custom;

/**
 * One row of the voice-message list: the message name as the server returns it.
 */
public class VoiceMessageItem {
    private String mName = null;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
