/*
 * Holds a camera's alert configuration as plain fields with getter and setter pairs. These cover
 * on/off flags for each alert kind, motion and audio sensitivity levels with separate int values,
 * and the bounds used by the temperature, humidity, illumination and battery alerts. Nothing
 * checks ranges or order, so a lower bound above the higher one is kept as given. Only the
 * temperature getters, the motion delay setter and the three logging setters do more than copy a
 * value.
 */
package com.bradetro.shared.custom;

import com.bradetro.shared.DBLog;

import java.math.BigDecimal;

public class CameraAlertSettingData {
    private boolean mMotionEnable = false;
    private boolean mAudioEnable = false;
    /**
     * Has no initializer, so it starts false like the other flags; the same holds for
     * mHdetectEnable and mFallEnable.
     */
    private boolean mHtrackEnable;
    private boolean mOfflineEnable = false;
    private boolean mTemperatureEnable = false;
    private boolean mHumidityEnable = false;
    private boolean mIlluminationEnable = false;
    private boolean mDoorBellEnable = false;
    private boolean mLowBatteryEnable = false;
    private boolean mCoverRemovedEnable = false;
    private boolean mMicrosdFailureEnable = false;
    private boolean mDangerousZoneEnable = false;

    private boolean mPtrackEnable = false;

    /**
     * Only a flag: flipping it leaves the stored temperature bounds unchanged.
     */
    private boolean mIsCelsius = true;

    public static enum SENSITIVITY_LEVEL {
        SENSITIVITY_LOW, SENSITIVITY_NORMAL, SENSITIVITY_HIGH, SENSITIVITY_CUSTOM
    }

    /**
     * Both sensitivity levels start at normal; the SenOff ints are stored apart from them and are
     * not tied to a level here.
     */
    private SENSITIVITY_LEVEL mMotionSensitivity = SENSITIVITY_LEVEL.SENSITIVITY_NORMAL;
    private SENSITIVITY_LEVEL mAudioSensitivity = SENSITIVITY_LEVEL.SENSITIVITY_NORMAL;

    private int mMotionSenOff;
    private int mAudioSenOff;

    /**
     * The defaults (temperature 0 to 50, humidity 10 to 90, illumination 100 to 5000, battery 25)
     * apply until a setter overwrites them.
     */
    private float mTemperatureLowerValue = 0;
    private float mTemperatureHigherValue = 50;
    private int mHumidityLowerValue = 10;
    private int mHumidityHigherValue = 90;
    private int mIlluminationLowerValue = 100;
    private int mIlluminationHigherValue = 5000;
    private int mLowBatteryLevelValue = 25;

    // for Pir_Mode
    private int mMotionThres = 0;
    /**
     * Starts at 1.0 and is kept at two decimals by setMotionDelayValue.
     */
    private double mMotionDelay = 1.0;
    private int mPirMode = 0;
    private boolean mHdetectEnable;
    private boolean mFallEnable;

    public CameraAlertSettingData() {
    }

    public void setMotionEnable(boolean enable) {
        mMotionEnable = enable;
    }

    public boolean getMotionEnable() {
        return mMotionEnable;
    }

    public void setAudioEnable(boolean enable) {
        mAudioEnable = enable;
    }

    public boolean getAudioEnable() {
        return mAudioEnable;
    }

    public void setOfflineEnable(boolean enable) {
        mOfflineEnable = enable;
    }

    public void setHtrackEnable(boolean enable) {
        // Logs each change under the tag CameraSetting before storing it; setHdetectEnable and
        // setFallEnable do the same.
        DBLog.d("CameraSetting", String.format("setHtrackEnable %b", enable));
        mHtrackEnable = enable;
    }

    public boolean getOfflineEnable() {
        return mOfflineEnable;
    }

    public boolean getHtrackEnable() {
        return mHtrackEnable;
    }

    public void setTemperatureEnable(boolean enable) {
        mTemperatureEnable = enable;
    }

    public boolean getTemperatureEnable() {
        return mTemperatureEnable;
    }

    public void setHumidityEnable(boolean enable) {
        mHumidityEnable = enable;
    }

    public boolean getHumidityEnable() {
        return mHumidityEnable;
    }

    public void setIlluminationEnable(boolean enable) {
        mIlluminationEnable = enable;
    }

    public boolean getIlluminationEnable() {
        return mIlluminationEnable;
    }

    public void setDoorBellEnable(boolean enable) {
        mDoorBellEnable = enable;
    }

    public boolean getDoorBellEnable() {
        return mDoorBellEnable;
    }

    public void setLowBatteryEnable(boolean enable) {
        mLowBatteryEnable = enable;
    }

    public boolean getLowBatteryEnable() {
        return mLowBatteryEnable;
    }

    public void setCoverRemovedEnable(boolean enable) {
        mCoverRemovedEnable = enable;
    }

    public boolean getCoverRemovedEnable() {
        return mCoverRemovedEnable;
    }

    public void setMicrosdFailureEnable(boolean enable) {
        mMicrosdFailureEnable = enable;
    }

    public boolean getMicrosdFailureEnable() {
        return mMicrosdFailureEnable;
    }

    public void setIsCelsius(boolean isCelsius) {
        mIsCelsius = isCelsius;
    }

    public boolean getIsCelsius() {
        return mIsCelsius;
    }

    public void setMotionSensitivity(SENSITIVITY_LEVEL level) {
        mMotionSensitivity = level;
    }

    public SENSITIVITY_LEVEL getMotionSensitivity() {
        return mMotionSensitivity;
    }

    public void setAudioSensitivity(SENSITIVITY_LEVEL level) {
        mAudioSensitivity = level;
    }

    public SENSITIVITY_LEVEL getAudioSensitivity() {
        return mAudioSensitivity;
    }

    public void setMotionSenOff(int sen) {
        mMotionSenOff = sen;
    }

    public int getMotionSenOff() {
        return mMotionSenOff;
    }

    public void setAudioSenOff(int sen) {
        mAudioSenOff = sen;
    }

    public int getAudioSenOff() {
        return mAudioSenOff;
    }

    public void setTemperatureLowerValue(float value) {
        mTemperatureLowerValue = value;
    }

    public float getTemperatureLowerValue() {
        // Goes through the decimal text of the stored float, for example 22.5f gives "22.5", then
        // back to a float; the higher-value getter does the same.
        BigDecimal bd = new BigDecimal(String.valueOf(mTemperatureLowerValue));
        return bd.floatValue();
    }

    public void setTemperatureHigherValue(float value) {
        mTemperatureHigherValue = value;
    }

    public float getTemperatureHigherValue() {
        BigDecimal bd = new BigDecimal(String.valueOf(mTemperatureHigherValue));
        return bd.floatValue();
    }

    public void setHumidityLowerValue(int value) {
        mHumidityLowerValue = value;
    }

    public int getHumidityLowerValue() {
        return mHumidityLowerValue;
    }

    public void setHumidityHigherValue(int value) {
        mHumidityHigherValue = value;
    }

    public int getHumidityHigherValue() {
        return mHumidityHigherValue;
    }

    public void setIlluminationLowerValue(int value) {
        mIlluminationLowerValue = value;
    }

    public int getIlluminationLowerValue() {
        return mIlluminationLowerValue;
    }

    public void setIlluminationHigherValue(int value) {
        mIlluminationHigherValue = value;
    }

    public int getIlluminationHigherValue() {
        return mIlluminationHigherValue;
    }

    public void setLowBatteryLevelValue(int value) {
        mLowBatteryLevelValue = value;
    }

    public int getLowBatteryLevelValue() {
        return mLowBatteryLevelValue;
    }

    public void setMotionThresValue(int pirth) {
        mMotionThres = pirth;
    }

    public int getMotionThresValue() {
        return mMotionThres;
    }

    public void setMotionDelayValue(double pppd) {
        // Rounds to two decimals: 1.236 gives round(123.6) = 124, which is 1.24; -1.235 gives
        // round(-123.5) = -123, which is -1.23.
        mMotionDelay = (double)Math.round(pppd * 100) / 100;
    }

    public double getMotionDelayValue() {
        return mMotionDelay;
    }

    public void setHdetectEnable(boolean enable) {
        DBLog.d("CameraSetting", String.format("setHdetectEnable %b", enable));
        mHdetectEnable = enable;
    }

    public boolean getHdetectEnable() {
        return mHdetectEnable;
    }

    public void setFallEnable(boolean enable) {
        DBLog.d("CameraSetting", String.format("setFallEnable %b", enable));
        mFallEnable = enable;
    }

    public boolean getFallEnable() {
        return mFallEnable;
    }

    public void setDangerousZoneEnable(boolean enable) {
        mDangerousZoneEnable = enable;
    }

    public boolean getDangerousZoneEnable() {
        return mDangerousZoneEnable;
    }

    /**
     * Pet tracking is stored in mPtrackEnable, and this setter and its getter are the only access
     * to it.
     */
    public void setPetTrackingEnable(boolean enable) {
        mPtrackEnable = enable;
    }

    public boolean getPetTrackingEnable() {
        return mPtrackEnable;
    }
}
