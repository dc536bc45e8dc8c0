package com.bradetro.shared;

import android.widget.CheckBox;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import com.bradetro.shared.custom.CameraAlertSettingData;

/**
 * Pushes the current and original alert settings for motion, audio, offline, and sensor alerts
 * into their CameraAlertSettingData objects.
 */
public class SetAlertSendingFragment extends Fragment {

    private CheckBox mMotionBox, mAudioBox, mOfflineBox,mHtrackBox, mFallBox, mDangerZoneBox,
            mPtrackBox, mLowBatteryBox, mCoverRemovedBox, mMicrosdFailureBox,
            mDoorBellBox, mTemperatureBox, mHumidityBox, mIlluminationBox;

    /**
     * Checked means that alert's sensitivity is marked off, which sets the off flag in the motion
     * and audio updates.
     */
    private CheckBox vmd_off, ad_off;

    /**
     * Its progress is sent as the low battery level, with 0 replaced by 15.
     */
    private SeekBar mLowBatteryLevelBar;

    //alert setting data
    private CameraAlertSettingData mCameraAlertSettingData = new CameraAlertSettingData();

    //alert setting data
    private CameraAlertSettingData mCameraAlertSettingDataOrigin = new CameraAlertSettingData();

    /**
     * Threshold and delay are passed to the data object without any range check here.
     */
    private int mVmdThres;
    private float mVmdDelay;
    /**
     * Sensitivity indices are 0 low, 1 normal, 2 high and 3 custom, where custom applies to motion
     * only. The Origin values pick the level used when the matching off box is checked.
     */
    private int mAlertEventMotion_Sensitivity;
    private int mAlertEventMotion_SensitivityOrigin;
    private int mAlertEventMotion_Sensitivity_Off;
    private int mAlertEventAudio_Sensitivity;
    private int mAlertEventAudio_SensitivityOrigin;
    private int mAlertEventAudio_Sensitivity_Off;
    private boolean mIsCelsius;
    /**
     * The limits are forwarded unchanged, and no ordering between lower and higher is enforced in
     * this class.
     */
    private float mAlertTemperatureLowerValue, mAlertTemperatureHigherValue;
    private int mAlertHumidityLowerValue, mAlertHumidityHigherValue;
    private int mAlertIlluminationLowerValue, mAlertIlluminationHigherValue;

    /**
     * Writes the motion part of mCameraAlertSettingData from the UI: the enable box, sensitivity,
     * off flag, threshold and delay.
     */
    private void updateWebMotionSetting() {
        mCameraAlertSettingData.setMotionEnable(mMotionBox.isChecked());

        // Indices 0 to 3 map to low, normal, high and custom. Any other value leaves the
        // sensitivity already held by the data object unchanged.
        switch (mAlertEventMotion_Sensitivity) {
            case 0:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
            case 3:
                mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                break;
        }

        // When the off box is checked, the level chosen above is replaced by the level in
        // mAlertEventMotion_SensitivityOrigin. This keeps the stored sensitivity at its earlier
        // value while the off flag is 1.
        if (vmd_off.isChecked()) {
            mAlertEventMotion_Sensitivity_Off = 1;
            switch (mAlertEventMotion_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
                case 3:
                    mCameraAlertSettingData.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                    break;
            }
        } else {
            mAlertEventMotion_Sensitivity_Off = 0;
        }
        // The flag is 1 when vmd_off is checked and 0 otherwise. The field is rewritten on every
        // call, so it reflects the box as of the last update.
        mCameraAlertSettingData.setMotionSenOff(mAlertEventMotion_Sensitivity_Off);
        mCameraAlertSettingData.setMotionThresValue(mVmdThres);
        mCameraAlertSettingData.setMotionDelayValue(mVmdDelay);
    }

    /**
     * This fills the origin object from the same checkboxes and fields as updateWebMotionSetting.
     * Calling both at one moment leaves the two objects with equal motion values.
     */
    private void updateWebMotionSettingOrigin() {
        mCameraAlertSettingDataOrigin.setMotionEnable(mMotionBox.isChecked());

        switch (mAlertEventMotion_Sensitivity) {
            case 0:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
            case 3:
                mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                break;
        }

        if (vmd_off.isChecked()) {
            mAlertEventMotion_Sensitivity_Off = 1;
            switch (mAlertEventMotion_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
                case 3:
                    mCameraAlertSettingDataOrigin.setMotionSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_CUSTOM);
                    break;
            }
        } else {
            mAlertEventMotion_Sensitivity_Off = 0;
        }
        mCameraAlertSettingDataOrigin.setMotionSenOff(mAlertEventMotion_Sensitivity_Off);
        mCameraAlertSettingDataOrigin.setMotionThresValue(mVmdThres);
        mCameraAlertSettingDataOrigin.setMotionDelayValue(mVmdDelay);
    }

    /**
     * Writes audio enable, sensitivity and off flag. Unlike motion, no threshold or delay is set.
     */
    private void updateWebAudioSetting() {
        mCameraAlertSettingData.setAudioEnable(mAudioBox.isChecked());

        // Audio has only levels 0 to 2 and no custom case, so a value of 3 keeps whatever
        // sensitivity was stored before.
        switch (mAlertEventAudio_Sensitivity) {
            case 0:
                mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
        }
        // As with motion, a checked off box puts back the origin level and sets the off flag to 1.
        if (ad_off.isChecked()) {
            mAlertEventAudio_Sensitivity_Off = 1;
            switch (mAlertEventAudio_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingData.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
            }
        } else {
            mAlertEventAudio_Sensitivity_Off = 0;
        }
        mCameraAlertSettingData.setAudioSenOff(mAlertEventAudio_Sensitivity_Off);
    }

    /**
     * Same mapping as updateWebAudioSetting, written into the origin object.
     */
    private void updateWebAudioSettingOrigin() {
        mCameraAlertSettingDataOrigin.setAudioEnable(mAudioBox.isChecked());

        switch (mAlertEventAudio_Sensitivity) {
            case 0:
                mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                break;
            case 1:
                mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                break;
            case 2:
                mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                break;
        }
        if (ad_off.isChecked()) {
            mAlertEventAudio_Sensitivity_Off = 1;
            switch (mAlertEventAudio_SensitivityOrigin) {
                case 0:
                    mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_LOW);
                    break;
                case 1:
                    mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_NORMAL);
                    break;
                case 2:
                    mCameraAlertSettingDataOrigin.setAudioSensitivity(CameraAlertSettingData.SENSITIVITY_LEVEL.SENSITIVITY_HIGH);
                    break;
            }
        } else {
            mAlertEventAudio_Sensitivity_Off = 0;
        }
        mCameraAlertSettingDataOrigin.setAudioSenOff(mAlertEventAudio_Sensitivity_Off);
    }

    /**
     * Each single-checkbox alert below copies one isChecked value into the matching enable flag.
     * Each has an Origin twin that writes the same value into the origin object.
     */
    private void updateWebOfflineSetting() {
        mCameraAlertSettingData.setOfflineEnable(mOfflineBox.isChecked());
    }

    private void updateWebOfflineSettingOrigin() {
        mCameraAlertSettingDataOrigin.setOfflineEnable(mOfflineBox.isChecked());
    }

    private void updateWebHtrackSetting() {
        mCameraAlertSettingData.setHtrackEnable(mHtrackBox.isChecked());
    }

    private void updateWebHtrackSettingOrigin() {
        mCameraAlertSettingDataOrigin.setHtrackEnable(mHtrackBox.isChecked());
    }

    private void updateWebFallSetting() {
        mCameraAlertSettingData.setFallEnable(mFallBox.isChecked());
    }

    private void updateWebFallSettingOrigin() {
        mCameraAlertSettingDataOrigin.setFallEnable(mFallBox.isChecked());
    }

    private void updateWebDangerousZoneSetting() {
        mCameraAlertSettingData.setDangerousZoneEnable(mDangerZoneBox.isChecked());
    }

    private void updateWebDangerousZoneSettingOrigin() {
        mCameraAlertSettingDataOrigin.setDangerousZoneEnable(mDangerZoneBox.isChecked());
    }

    private void updateWebPetTrackingSetting() {
        mCameraAlertSettingData.setPetTrackingEnable(mPtrackBox.isChecked());
    }

    private void updateWebPetTrackingSettingOrigin() {
        mCameraAlertSettingDataOrigin.setPetTrackingEnable(mPtrackBox.isChecked());
    }

    private void updateWebLowBatterySetting() {
        mCameraAlertSettingData.setLowBatteryEnable(mLowBatteryBox.isChecked());
        // A progress of 0 is sent as 15, and any other progress is sent as is. For example,
        // progress 0 gives 15 and progress 40 gives 40.
        int lowBatteryLevel = (mLowBatteryLevelBar.getProgress() == 0) ? 15 : mLowBatteryLevelBar.getProgress();
        mCameraAlertSettingData.setLowBatteryLevelValue(lowBatteryLevel);
    }

    /**
     * Uses the same default of 15 for a zero progress as the non-origin version.
     */
    private void updateWebLowBatterySettingOrigin() {
        mCameraAlertSettingDataOrigin.setLowBatteryEnable(mLowBatteryBox.isChecked());
        int lowBatteryLevel = (mLowBatteryLevelBar.getProgress() == 0) ? 15 : mLowBatteryLevelBar.getProgress();
        mCameraAlertSettingDataOrigin.setLowBatteryLevelValue(lowBatteryLevel);
    }

    private void updateWebCoverRemoveSetting() {
        mCameraAlertSettingData.setCoverRemovedEnable(mCoverRemovedBox.isChecked());
    }

    private void updateWebCoverRemoveSettingOrigin() {
        mCameraAlertSettingDataOrigin.setCoverRemovedEnable(mCoverRemovedBox.isChecked());
    }

    private void updateWebMicrosdFailureSetting() {
        mCameraAlertSettingData.setMicrosdFailureEnable(mMicrosdFailureBox.isChecked());
    }

    private void updateWebMicrosdFailureSettingOrigin() {
        mCameraAlertSettingDataOrigin.setMicrosdFailureEnable(mMicrosdFailureBox.isChecked());
    }

    private void updateWebDoorBellSetting() {
        mCameraAlertSettingData.setDoorBellEnable(mDoorBellBox.isChecked());
    }

    private void updateWebDoorBellSettingOrigin() {
        mCameraAlertSettingDataOrigin.setDoorBellEnable(mDoorBellBox.isChecked());
    }

    private void updateWebTemperatureSetting() {
        mCameraAlertSettingData.setTemperatureEnable(mTemperatureBox.isChecked());

        // The unit flag is written together with the two limits, so the data object holds limits
        // and unit from the same call.
        mCameraAlertSettingData.setIsCelsius(mIsCelsius);
        mCameraAlertSettingData.setTemperatureLowerValue(mAlertTemperatureLowerValue);
        mCameraAlertSettingData.setTemperatureHigherValue(mAlertTemperatureHigherValue);
    }

    private void updateWebTemperatureSettingOrigin() {
        mCameraAlertSettingDataOrigin.setTemperatureEnable(mTemperatureBox.isChecked());
        mCameraAlertSettingDataOrigin.setIsCelsius(mIsCelsius);
        mCameraAlertSettingDataOrigin.setTemperatureLowerValue(mAlertTemperatureLowerValue);
        mCameraAlertSettingDataOrigin.setTemperatureHigherValue(mAlertTemperatureHigherValue);
    }

    private void updateWebHumiditySetting() {
        mCameraAlertSettingData.setHumidityEnable(mHumidityBox.isChecked());

        mCameraAlertSettingData.setHumidityLowerValue(mAlertHumidityLowerValue);
        mCameraAlertSettingData.setHumidityHigherValue(mAlertHumidityHigherValue);
    }

    private void updateWebHumiditySettingOrigin() {
        mCameraAlertSettingDataOrigin.setHumidityEnable(mHumidityBox.isChecked());
        mCameraAlertSettingDataOrigin.setHumidityLowerValue(mAlertHumidityLowerValue);
        mCameraAlertSettingDataOrigin.setHumidityHigherValue(mAlertHumidityHigherValue);
    }

    private void updateWebIlluminationSetting() {
        mCameraAlertSettingData.setIlluminationEnable(mIlluminationBox.isChecked());

        mCameraAlertSettingData.setIlluminationLowerValue(mAlertIlluminationLowerValue);
        mCameraAlertSettingData.setIlluminationHigherValue(mAlertIlluminationHigherValue);
    }

    private void updateWebIlluminationSettingOrigin() {
        mCameraAlertSettingDataOrigin.setIlluminationEnable(mIlluminationBox.isChecked());
        mCameraAlertSettingDataOrigin.setIlluminationLowerValue(mAlertIlluminationLowerValue);
        mCameraAlertSettingDataOrigin.setIlluminationHigherValue(mAlertIlluminationHigherValue);
    }

    /**
     * This reads mHtrackBox, the same box as updateWebHtrackSetting, so after both run the Hdetect
     * and Htrack flags always match.
     */
    private void updateWebHdetectSetting() {
        mCameraAlertSettingData.setHdetectEnable(mHtrackBox.isChecked());
    }

    private void updateWebHdetectSettingOrigin() {
        mCameraAlertSettingDataOrigin.setHdetectEnable(mHtrackBox.isChecked());
    }
}
