package com.bradetro.shared;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

/*
 * Alert settings screen: shows or hides the done button by comparing the current alert
 * checkboxes and values with their saved originals, checks whether the activity zone
 * changed, and enables or disables the video analytics controls.
 */
public class SetAlertSendingFragment extends Fragment {

    /**
     * Light grey (192, 192, 192) is used for disabled labels. Re-enabling sets R.color.text_black
     * rather than restoring an earlier colour.
     */
    private int mColorDisable = Color.rgb(192, 192, 192);

    private String mSN;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private boolean mAlertEventMotion;
    private boolean mAlertEventAudio;
    private boolean mAlertEventOffline;
    private boolean mAlertEventPtrack;
    private boolean mAlertEventFacetrack;
    private boolean mAlertEventHtrack;
    private boolean mAlertEventHdetect;
    private boolean mAlertEventTemperature;
    private boolean mAlertEventHumidity;
    private boolean mAlertEventIllumination;
    private boolean mAlertEventDoorBell;
    private boolean mAlertEventLowBattery;
    private boolean mAlertEventCoverRemoved;
    private boolean mAlertEventSdcardFail;
    private boolean mAlertEventDangerousZone;
    private boolean mAlertEventFall;

    private float mAlertTemperatureLowerValue;
    private float mAlertTemperatureHigherValue;
    private int mAlertIlluminationLowerValue;
    private int mAlertIlluminationHigherValue;
    private int mAlertHumidityLowerValue;
    private int mAlertHumidityHigherValue;

    private int mAlertEventMotion_Sensitivity;
    private int mAlertEventAudio_Sensitivity;
    private int mAlertEventMotion_Sensitivity_Off;
    private int mAlertEventAudio_Sensitivity_Off;
    private float mVmdDelay;
    private int mVmdThres;
    private int mAlertVmdMask;
    private String mAlertVmdMaskConfig;
    private String mAlertVmdMaskRegions;

    /**
     * This is the snapshot of the saved values that checkSaveBtnShow compares the live fields
     * against. It must hold the loaded values before that check runs, or the done button shows
     * straight away.
     */
    private int mAlertEventMotion_SensitivityOrigin;
    private int mAlertEventAudio_SensitivityOrigin;
    private int mAlertEventMotion_Sensitivity_OffOrigin;
    private int mAlertEventAudio_Sensitivity_OffOrigin;
    private float mVmdDelayOrigin;
    private int mVmdThresOrigin;
    private int mAlertLowBatteryAlertLevelOrigin;
    private String mAlertVmdMaskConfigOrigin;
    private String mAlertVmdMaskRegionsOrigin;
    private float mAlertTemperatureLowerValueOrigin;
    private float mAlertTemperatureHigherValueOrigin;
    private int mAlertIlluminationLowerValueOrigin;
    private int mAlertIlluminationHigherValueOrigin;
    private int mAlertHumidityLowerValueOrigin;
    private int mAlertHumidityHigherValueOrigin;

    private String mDzRegion;
    private String mDzPoints;
    private boolean mIsDzOn;

    /**
     * These are the saved activity-zone values. checkSaveBtnShow compares the region and point
     * strings with equals(), so the live copies must be non-null.
     */
    private String mDzRegionOrigin;
    private String mDzPointsOrigin;
    private boolean mIsDzOnOrigin;

    /**
     * mPirMode and mPirModeOrigin are compared in every branch of checkSaveBtnShow, so a PIR mode
     * change always shows the done button.
     */
    private int mPirMode;
    private int mPirModeOrigin;

    private CheckBox mMotionBox;
    private CheckBox mAudioBox;
    private CheckBox mOfflineBox;
    private CheckBox mPtrackBox;
    private CheckBox mHtrackBox;
    private CheckBox mFacerackBox;
    private CheckBox mTemperatureBox;
    private CheckBox mHumidityBox;
    private CheckBox mIlluminationBox;
    private CheckBox mDoorBellBox;
    private CheckBox mLowBatteryBox;
    private CheckBox mMicrosdFailureBox;
    private CheckBox mCoverRemovedBox;
    private CheckBox mDangerZoneBox;
    private CheckBox mFallBox;
    private Button mDoneBtn;

    /**
     * Its progress is the live low-battery level. No field mirrors it, so only the bar's current
     * position is compared with mAlertLowBatteryAlertLevelOrigin.
     */
    private SeekBar mLowBatteryLevelBar;

    private TextView mTextVideoCheck;
    private CheckBox mBoxVideoCheckHigh;
    private CheckBox mBoxVideoCheckNormal;
    private CheckBox mBoxVideoCheckLow;
    private CheckBox mBoxVideoCheckCustom;
    private TextView mTextVideoCheckEnable;

    private CheckBox mBoxVideoCheckHuman;

    /**
     * This is the original of mAlertVmdMask, although it is named unlike the other *Origin fields.
     * Both checkSaveBtnShow and checkActivityZoneChange compare against it.
     */
    private int mOriginAlertVmdMask;

    private LinearLayout mActivityZoneLayout;
    private TextView mTextActivityZoneEnable;
    private TextView mTextActivityZoneEnter;
    private ImageView mImgActivityZone;
    private CheckBox mBoxActivityZone;

    /**
     * Shows the done button whenever any alert setting differs from the *Origin snapshot or
     * mOriginAlertVmdMask. The result depends only on the current fields and views, so it has to
     * be re-run after any of them changes.
     */
    private void checkSaveBtnShow() {
        // The model list is tested before the serial, so mSN is read only when none of these types
        // match, and it must then be non-null. A serial containing "SWB007" takes this branch even
        // when its type is one of the second branch's models.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mSN.contains("SWB007")) {
            // On these models the human box is compared against mAlertEventHdetect, not
            // mAlertEventHtrack, so a change to mAlertEventHtrack alone leaves the done button
            // hidden here. mAlertVmdMaskConfig, mDzRegion and mDzPoints are compared with equals()
            // and must be non-null or this throws. A null origin only counts as a change.
            if (mAlertEventMotion == mMotionBox.isChecked() &&
                    mAlertEventAudio == mAudioBox.isChecked() &&
                    mAlertEventOffline == mOfflineBox.isChecked() &&
                    mAlertEventPtrack == mPtrackBox.isChecked() &&
                    mAlertEventHdetect == mHtrackBox.isChecked() &&
                    mAlertEventFacetrack == mFacerackBox.isChecked() &&
                    mAlertEventTemperature == mTemperatureBox.isChecked() &&
                    mAlertEventHumidity == mHumidityBox.isChecked() &&
                    mAlertEventIllumination == mIlluminationBox.isChecked() &&
                    mAlertEventDoorBell == mDoorBellBox.isChecked() &&
                    mAlertEventLowBattery == mLowBatteryBox.isChecked() &&
                    mAlertEventCoverRemoved == mCoverRemovedBox.isChecked() &&
                    mAlertEventSdcardFail == mMicrosdFailureBox.isChecked() &&
                    mAlertEventDangerousZone == mDangerZoneBox.isChecked() &&
                    mAlertEventFall == mFallBox.isChecked() &&
                    mVmdDelay == mVmdDelayOrigin &&
                    mAlertTemperatureLowerValue == mAlertTemperatureLowerValueOrigin &&
                    mAlertTemperatureHigherValue == mAlertTemperatureHigherValueOrigin &&
                    mAlertVmdMask == mOriginAlertVmdMask &&
                    mAlertEventMotion_Sensitivity == mAlertEventMotion_SensitivityOrigin &&
                    mAlertEventAudio_Sensitivity == mAlertEventAudio_SensitivityOrigin &&
                    mAlertEventMotion_Sensitivity_Off == mAlertEventMotion_Sensitivity_OffOrigin &&
                    mAlertEventAudio_Sensitivity_Off == mAlertEventAudio_Sensitivity_OffOrigin &&
                    mVmdThres == mVmdThresOrigin &&
                    mIsDzOn == mIsDzOnOrigin &&
                    mLowBatteryLevelBar.getProgress() == mAlertLowBatteryAlertLevelOrigin &&
                    mAlertIlluminationLowerValue == mAlertIlluminationLowerValueOrigin &&
                    mAlertIlluminationHigherValue == mAlertIlluminationHigherValueOrigin &&
                    mAlertHumidityLowerValue == mAlertHumidityLowerValueOrigin &&
                    mAlertHumidityHigherValue == mAlertHumidityHigherValueOrigin &&
                    mAlertVmdMaskConfig.equals(mAlertVmdMaskConfigOrigin) &&
                    mDzRegion.equals(mDzRegionOrigin) &&
                    mDzPoints.equals(mDzPointsOrigin) &&
                    mPirMode == mPirModeOrigin) {
                // The button is hidden only when every field matches its saved original. Floats
                // such as mVmdDelay and the temperature bounds are compared exactly, so any float
                // difference counts as a change. The low-battery level is read straight from the
                // seek bar's progress.
                mDoneBtn.setVisibility(View.GONE);
            } else {
                mDoneBtn.setVisibility(View.VISIBLE);
            }
        } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3) {
            // This is the first branch's test plus mAlertVmdMaskRegions, so on these three models
            // an edit that touches only the zone regions also counts as a change.
            // mAlertVmdMaskRegions must be non-null here.
            if (mAlertEventMotion == mMotionBox.isChecked() &&
                    mAlertEventAudio == mAudioBox.isChecked() &&
                    mAlertEventOffline == mOfflineBox.isChecked() &&
                    mAlertEventPtrack == mPtrackBox.isChecked() &&
                    mAlertEventHdetect == mHtrackBox.isChecked() &&
                    mAlertEventFacetrack == mFacerackBox.isChecked() &&
                    mAlertEventTemperature == mTemperatureBox.isChecked() &&
                    mAlertEventHumidity == mHumidityBox.isChecked() &&
                    mAlertEventIllumination == mIlluminationBox.isChecked() &&
                    mAlertEventDoorBell == mDoorBellBox.isChecked() &&
                    mAlertEventLowBattery == mLowBatteryBox.isChecked() &&
                    mAlertEventCoverRemoved == mCoverRemovedBox.isChecked() &&
                    mAlertEventSdcardFail == mMicrosdFailureBox.isChecked() &&
                    mAlertEventDangerousZone == mDangerZoneBox.isChecked() &&
                    mAlertEventFall == mFallBox.isChecked() &&
                    mVmdDelay == mVmdDelayOrigin &&
                    mAlertTemperatureLowerValue == mAlertTemperatureLowerValueOrigin &&
                    mAlertTemperatureHigherValue == mAlertTemperatureHigherValueOrigin &&
                    mAlertVmdMask == mOriginAlertVmdMask &&
                    mAlertEventMotion_Sensitivity == mAlertEventMotion_SensitivityOrigin &&
                    mAlertEventAudio_Sensitivity == mAlertEventAudio_SensitivityOrigin &&
                    mAlertEventMotion_Sensitivity_Off == mAlertEventMotion_Sensitivity_OffOrigin &&
                    mAlertEventAudio_Sensitivity_Off == mAlertEventAudio_Sensitivity_OffOrigin &&
                    mVmdThres == mVmdThresOrigin &&
                    mIsDzOn == mIsDzOnOrigin &&
                    mLowBatteryLevelBar.getProgress() == mAlertLowBatteryAlertLevelOrigin &&
                    mAlertIlluminationLowerValue == mAlertIlluminationLowerValueOrigin &&
                    mAlertIlluminationHigherValue == mAlertIlluminationHigherValueOrigin &&
                    mAlertHumidityLowerValue == mAlertHumidityLowerValueOrigin &&
                    mAlertHumidityHigherValue == mAlertHumidityHigherValueOrigin &&
                    mAlertVmdMaskConfig.equals(mAlertVmdMaskConfigOrigin) &&
                    mDzRegion.equals(mDzRegionOrigin) &&
                    mDzPoints.equals(mDzPointsOrigin) &&
                    mPirMode == mPirModeOrigin &&
                    mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin)) {
                mDoneBtn.setVisibility(View.GONE);
            } else {
                mDoneBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // In this branch the human box is checked against mAlertEventHtrack.
            // mAlertVmdMaskRegions is not compared here or in the first branch, so for these
            // models an edit to the zone regions alone never shows the done button.
            if (mAlertEventMotion == mMotionBox.isChecked() &&
                    mAlertEventAudio == mAudioBox.isChecked() &&
                    mAlertEventOffline == mOfflineBox.isChecked() &&
                    mAlertEventPtrack == mPtrackBox.isChecked() &&
                    mAlertEventFacetrack == mFacerackBox.isChecked() &&
                    mAlertEventHtrack == mHtrackBox.isChecked() &&
                    mAlertEventTemperature == mTemperatureBox.isChecked() &&
                    mAlertEventHumidity == mHumidityBox.isChecked() &&
                    mAlertEventIllumination == mIlluminationBox.isChecked() &&
                    mAlertEventDoorBell == mDoorBellBox.isChecked() &&
                    mAlertEventLowBattery == mLowBatteryBox.isChecked() &&
                    mAlertEventCoverRemoved == mCoverRemovedBox.isChecked() &&
                    mAlertEventSdcardFail == mMicrosdFailureBox.isChecked() &&
                    mAlertEventDangerousZone == mDangerZoneBox.isChecked() &&
                    mAlertEventFall == mFallBox.isChecked() &&
                    mVmdDelay == mVmdDelayOrigin &&
                    mAlertTemperatureLowerValue == mAlertTemperatureLowerValueOrigin &&
                    mAlertTemperatureHigherValue == mAlertTemperatureHigherValueOrigin &&
                    mAlertVmdMask == mOriginAlertVmdMask &&
                    mAlertEventMotion_Sensitivity == mAlertEventMotion_SensitivityOrigin &&
                    mAlertEventAudio_Sensitivity == mAlertEventAudio_SensitivityOrigin &&
                    mAlertEventMotion_Sensitivity_Off == mAlertEventMotion_Sensitivity_OffOrigin &&
                    mAlertEventAudio_Sensitivity_Off == mAlertEventAudio_Sensitivity_OffOrigin &&
                    mVmdThres == mVmdThresOrigin &&
                    mIsDzOn == mIsDzOnOrigin &&
                    mLowBatteryLevelBar.getProgress() == mAlertLowBatteryAlertLevelOrigin &&
                    mAlertIlluminationLowerValue == mAlertIlluminationLowerValueOrigin &&
                    mAlertIlluminationHigherValue == mAlertIlluminationHigherValueOrigin &&
                    mAlertHumidityLowerValue == mAlertHumidityLowerValueOrigin &&
                    mAlertHumidityHigherValue == mAlertHumidityHigherValueOrigin &&
                    mAlertVmdMaskConfig.equals(mAlertVmdMaskConfigOrigin) &&
                    mDzRegion.equals(mDzRegionOrigin) &&
                    mDzPoints.equals(mDzPointsOrigin) &&
                    mPirMode == mPirModeOrigin) {
                mDoneBtn.setVisibility(View.GONE);
            } else {
                mDoneBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when the zone switch value or the region string differs from its original.
     * mAlertVmdMaskConfig, mDzRegion and mDzPoints play no part. mAlertVmdMaskRegions must be
     * non-null.
     */
    private boolean checkActivityZoneChange(){
        return (mAlertVmdMask != mOriginAlertVmdMask ||
                !mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin));
    }

    /**
     * When b is true, the analytics controls are enabled and darkened. When b is false, they are
     * greyed and disabled.
     */
    private void setVideoCheck(boolean b){
        if(b) {
            mTextVideoCheckEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Enabled));
            mTextVideoCheck.setTextColor(getResources().getColor(R.color.text_black));
            mTextActivityZoneEnable.setTextColor(getResources().getColor(R.color.text_black));
            if(mAlertVmdMask == 1) {
                mTextActivityZoneEnter.setTextColor(getResources().getColor(R.color.text_black));
            }
        }else{
            mTextVideoCheckEnable.setText(getText(R.string.MyAccount_VideoAnalytics_Disabled));
            mTextVideoCheck.setTextColor(mColorDisable);
            mTextActivityZoneEnable.setTextColor(mColorDisable);
            mTextActivityZoneEnter.setTextColor(mColorDisable);
        }
        mBoxVideoCheckHuman.setEnabled(b);
        mBoxVideoCheckHigh.setEnabled(b);
        mBoxVideoCheckNormal.setEnabled(b);
        mBoxVideoCheckLow.setEnabled(b);
        mBoxVideoCheckCustom.setEnabled(b);

        mActivityZoneLayout.setEnabled(b);
        mTextActivityZoneEnable.setEnabled(b);
        mBoxActivityZone.setEnabled(b);
        if(b){
            // The zone entry text and image are enabled only when mAlertVmdMask is 1. Otherwise
            // they keep whatever state they had before, so enabling never greys or disables them.
            // Only the b false path below does that.
            if(mAlertVmdMask == 1) {
                mTextActivityZoneEnter.setEnabled(true);
                mImgActivityZone.setEnabled(true);
            }
        }else{
            mTextActivityZoneEnter.setEnabled(false);
            mImgActivityZone.setEnabled(false);
        }
    }

    /**
     * The parameter is inverted: b true greys and disables the four sensitivity boxes. The human
     * box and the zone controls are not touched here.
     */
    private void setVideoCheckPir(boolean b){
        if(!b){
            mTextVideoCheck.setTextColor(getResources().getColor(R.color.text_black));
        }else{
            mTextVideoCheck.setTextColor(mColorDisable);
        }
        mBoxVideoCheckHigh.setEnabled(!b);
        mBoxVideoCheckNormal.setEnabled(!b);
        mBoxVideoCheckLow.setEnabled(!b);
        mBoxVideoCheckCustom.setEnabled(!b);
        // Threshold and delay open only when the boxes are enabled and
        // mAlertEventMotion_Sensitivity is 3. Every other case, including b true, closes them.
        if(!b && mAlertEventMotion_Sensitivity == 3){
            enableMotionThresAndDelay(true);
        }else{
            enableMotionThresAndDelay(false);
        }
    }

}
