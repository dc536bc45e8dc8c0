/*
 * Holds camera settings that are filled in one setter at a time from a reply. The switch getters
 * turn a byte into a boolean, the duration getter reads its byte unsigned, and the other int
 * getters widen their byte with its sign.
 */
package com.tutk.IOTC;

/**
 * The camera settings that TUTKClientInfo reads from one IOTYPE_CUS_IPCAM_GET_SETTINGSINFO reply.
 * The switches come as bytes, where 1 means on.
 */
public class TutkSettingData {

    private String mFwVersion;
    private int mSdCardSpace;
    private byte mLedEnabled;
    private byte mHdEnabled;
    private byte mQuality;
    private byte mFlicker;
    private byte mNightVision;
    private byte mRotation;
    private byte mMicOn;
    private byte mPowerMode;
    private byte mDuration;

    public void setFwVersion(String fwVersion) {
        mFwVersion = fwVersion;
    }

    public void setSdCardSpace(int sdCardSpace) {
        mSdCardSpace = sdCardSpace;
    }

    public boolean getLedEnabled() {
        // Only a byte of exactly 1 reads as true; 0, 2 or any other value reads as false, and the
        // HD, rotation and mic getters work the same way.
        return mLedEnabled == 1;
    }

    public void setLedEnabled(byte ledEnabled) {
        mLedEnabled = ledEnabled;
    }

    public boolean getHdEnabled() {
        return mHdEnabled == 1;
    }

    public void setHdEnabled(byte hdEnabled) {
        mHdEnabled = hdEnabled;
    }

    public int getQuality() {
        // The byte widens with its sign, so a stored 0xFF returns -1 here, as it does for flicker,
        // night vision and power mode.
        return mQuality;
    }

    public void setQuality(byte quality) {
        mQuality = quality;
    }

    public int getFlicker() {
        return mFlicker;
    }

    public void setFlicker(byte flicker) {
        mFlicker = flicker;
    }

    /** 0 off, 1 on, 2 auto. */
    public int getNightVision() {
        return mNightVision;
    }

    public void setNightVision(byte nightVision) {
        mNightVision = nightVision;
    }

    public boolean getRotation() {
        return mRotation == 1;
    }

    public void setRotation(byte rotation) {
        mRotation = rotation;
    }

    public boolean getMicOn() {
        return mMicOn == 1;
    }

    public void setMicOn(byte micOn) {
        mMicOn = micOn;
    }

    public int getPowerMode() {
        return mPowerMode;
    }

    public void setPowerMode(byte powerMode) {
        mPowerMode = powerMode;
    }

    /** Recording length in seconds. */
    public int getDuration() {
        // Masking reads the byte unsigned, so 0xFF returns 255 rather than -1 and the result lies
        // between 0 and 255.
        return mDuration & 0xFF;
    }

    public void setDuration(byte duration) {
        mDuration = duration;
    }
}
