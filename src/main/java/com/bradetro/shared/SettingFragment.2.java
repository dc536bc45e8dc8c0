package com.bradetro.shared;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;

public class SettingFragment extends Fragment {
    private ArrayList<CameraConfigData.SimpleTimeData> mScheduleData;

    private ArrayList<CameraConfigData.SimpleTimeData> mAlertData;

    private MyBradeTroGlobalVariable mGlobalApplication;

    private String mCid;

    private TestAPI mTestAPI;

    private int mPlanDays;
    private int mRetrieveCount = 0;
    private int mRecDuration;
    private float mSdcardInfo;
    private int mCameraIndex = -1;

    private ProgressDialog mProgressDialog;

    private ProgressDialog mUProgressDialog;

    private int mImageQuality;
    private int mRingSound;
    private int mTimeZonePos;
    private int mNightVisionState;
    private int mFlickerReductionState;

    private String[] mTimeZoneEntries;
    private String[] mTimeZoneValues;

    private TextView mSummaryCameraName;
    private TextView mSummaryCameraSN;
    private TextView mSummaryCameraFW;
    private TextView mSummaryDuration;
    private TextView mSummaryImageQuality;

    private TextView mSummarySetRingSound;

    private TextView mSummaryTimeZone;
    private TextView mSummaryNightVision;
    private TextView mSummaryFlickerReduction;
    private TextView mSummaryPir;
    private TextView mSummaryCloudRecordingPlan;

    private TextView mTitleCloudRecordingPlan;
    private TextView mTitleSdcardInfo;
    private SeekBar mSeekBarCameraSpeaker;
    private SeekBar mSeekBarCameraMicrophone;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private CameraConfigData mCameraSettingResult;

    private void getCameraSetting() {
        // Resetting the count here means a repeated call waits for its own two responses rather
        // than counting leftovers from an earlier call.
        mRetrieveCount = 0;
        if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();

        mCameraIndex = mGlobalApplication.searchIndexByCID(mCid);
        mTestAPI.listTimeZone(mCid, null, new TestAPI.TestAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData obj) {
                try {
                    // Entries and values are parallel arrays of the same length. Index i holds the
                    // display name and the tid as a string for the same zone.
                    mTimeZoneEntries = new String[obj.getTimeZoneList().size()];
                    mTimeZoneValues = new String[obj.getTimeZoneList().size()];
                    int count = 0;

                    for (TimeZoneData.TimeZoneItem item : obj.getTimeZoneList()) {
                        mTimeZoneEntries[count] = item.getDisplayName();
                        mTimeZoneValues[count] = Integer.toString(item.getTid());
                        ++count;
                    }

                    // getCurrentTimeZone is used as an index into these arrays, so it must lie
                    // between 0 and the list size minus 1.
                    mSummaryTimeZone.setText(mTimeZoneEntries[obj.getCurrentTimeZone()]);
                    // This keeps the index into the arrays above, not the tid itself.
                    mTimeZonePos = obj.getCurrentTimeZone();

                    // Increment the number of requests we've completed
                    mRetrieveCount++;
                    // Two requests run in parallel and either may finish first. The loading dialog
                    // is closed by whichever callback raises the count to 2.
                    if (mRetrieveCount == 2) mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                DBLog.d("listTimeZone", "onFail");
                // Failure is counted too, so the dialog still closes when one request fails and
                // the other succeeds.
                mRetrieveCount++;
                if (mRetrieveCount == 2) mProgressDialog.dismiss();
            }
        });

        mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
            @Override
            public void onComplete(CameraConfigData data) {
                try {
                    // Cache the plan days and the full config
                    mPlanDays = data.getPlanDays();
                    mCameraSettingResult = data;

                    mSummaryCameraSN.setText(data.getSn());

                    mSummaryCameraFW.setText(getString(R.string.Firmware_Current_Version) + " " + data.getVersion());

                    // In changeSettingStatus, row 2 gets 1 when an upgrade is offered and 2
                    // otherwise. The single-flag rows below follow one pattern: 3 when the flag is
                    // true, 4 when it is false.
                    if (data.isUpgrade_firmware()) {
                        changeSettingStatus(2, 1);
                    } else {
                        changeSettingStatus(2, 2);
                    }

                    mSummaryCameraName.setText(data.getName());

                    if (data.isCamera()) {
                        changeSettingStatus(3, 3);
                    } else {
                        changeSettingStatus(3, 4);
                    }

                    if (data.isLed()) {
                        changeSettingStatus(4, 3);
                    } else {
                        changeSettingStatus(4, 4);
                    }

                    if (data.isHd()) {
                        changeSettingStatus(5, 3);
                    } else {
                        changeSettingStatus(5, 4);
                    }


                    // image quality.

                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO) && Float.parseFloat(data.getVersion()) >= 2.0066f) {

                        // Sense models only reach this branch when the version string parses as a
                        // decimal of at least 2.0066. For example, "2.0070" and "2.1" pass, while
                        // "2.0065" does not. A version string that is not a plain decimal makes
                        // Float.parseFloat throw, and the catch below then abandons the rest of
                        // this callback.
                        mImageQuality = data.getImgQuality();

                        // Quality codes 0, 1 and 2 map to Low, Normal and High. Any other code
                        // leaves the previous summary text in place.
                        switch (mImageQuality) {
                            case 0:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                break;
                            case 1:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                break;
                            case 2:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                break;
                        }
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        mImageQuality = data.getImgQuality();
                        switch (mImageQuality) {
                            case 0:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                break;
                            case 1:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                break;
                            case 2:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                break;
                        }
                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {
                        mImageQuality = data.getImgQuality();
                        switch (mImageQuality) {
                            case 0:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                break;
                            case 1:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                break;
                            case 2:
                                mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                break;
                        }
                    } else {
                        // Any type not listed above gets state 5 for row 6 instead of a quality
                        // summary.
                        changeSettingStatus(6, 5);
                    }

                    //night vision (IR)
                    if (data.isAuto_night_vision()) {
                        // The auto flag wins over the plain night-vision flag. The resulting
                        // states are 1 for auto, 2 for on and 3 for off.
                        mNightVisionState = 1;
                        mSummaryNightVision.setText(getString(R.string.Settings_Auto));
                    } else if (data.isNight_vision()) {
                        mNightVisionState = 2;
                        mSummaryNightVision.setText(getString(R.string.Settings_On));
                    } else {
                        mNightVisionState = 3;
                        mSummaryNightVision.setText(getString(R.string.Settings_Off));
                    }


                    //flicker reduction
                    if (data.getImg_pwrfreq() == 0) {
                        // The stored state is pwrfreq plus one: 0 gives state 1 (50), 1 gives 2
                        // (60), 2 gives 3 (outdoor). Any other pwrfreq leaves both the state and
                        // the text unchanged.
                        mFlickerReductionState = 1;
                        mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_50));
                    } else if (data.getImg_pwrfreq() == 1) {
                        mFlickerReductionState = 2;
                        mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_60));
                    } else if (data.getImg_pwrfreq() == 2) {
                        mFlickerReductionState = 3;
                        mSummaryFlickerReduction.setText(getString(R.string.Setting_Flicker_Outdoor));
                    }

                    //image rotate
                    if (data.getImgRotate()) {
                        changeSettingStatus(9, 3);
                    } else {
                        changeSettingStatus(9, 4);
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        // Only Ring 2 and Solo 2 read the alert recording duration. For other
                        // types, mRecDuration and its summary keep their earlier values.
                        mRecDuration = data.getAlertRecordDuration();
                        mSummaryDuration.setText(mRecDuration + " " + getString(R.string.Settings_Seconds));
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        if (data.isPir_on()) {
                            changeSettingStatus(27, 3);
                            mSummaryPir.setText(R.string.Settings_PIR_On);
                        } else {
                            changeSettingStatus(27, 4);
                            mSummaryPir.setText(R.string.Settings_PIR_Off);
                        }
                    }

                    //alert switch
                    if (data.isAlert_on()) {
                        // The master alert flag first sets one blanket state for rows 11 to 18: 1
                        // when alerts are on, 2 when off. Every per-feature call below runs
                        // afterwards and overwrites single rows, so this block must stay ahead of
                        // them or the later values would be lost.
                        changeSettingStatus(10, 3);
                        changeSettingStatus(11, 1);
                        changeSettingStatus(12, 1);
                        changeSettingStatus(13, 1);
                        changeSettingStatus(14, 1);
                        changeSettingStatus(15, 1);
                        changeSettingStatus(16, 1);
                        changeSettingStatus(17, 1);
                        changeSettingStatus(18, 1);

                    } else {
                        changeSettingStatus(10, 4);
                        changeSettingStatus(11, 2);
                        changeSettingStatus(12, 2);
                        changeSettingStatus(13, 2);
                        changeSettingStatus(14, 2);
                        changeSettingStatus(15, 2);
                        changeSettingStatus(16, 2);
                        changeSettingStatus(17, 2);
                        changeSettingStatus(18, 2);
                    }

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                        // For ring and solo types, row 17 is set to 5 here. This runs after the
                        // blanket alert block and before the ad/vmd check further down, which
                        // writes row 17 again.
                        changeSettingStatus(17, 5);
                    }

                    //mobile alert
                    if (data.isMobileAlert_on()) {
                        // This overrides the blanket value for row 11 with the mobile alert flag
                        // itself.
                        changeSettingStatus(11, 3);
                    } else {
                        changeSettingStatus(11, 4);
                    }

                    // The listed types keep whatever row 14 already holds. All other types get
                    // state 5.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {

                    } else {
                        changeSettingStatus(14, 5);
                    }

                    //alert schedule
                    if (data.isAlert_schedule()) {
                        changeSettingStatus(15, 3);
                        // Row 16 is enabled only when the master alert is also on. When alerts are
                        // off, the blanket block has already set it to 2.
                        if (data.isAlert_on()) {
                            changeSettingStatus(16, 1);
                        }
                    } else {
                        changeSettingStatus(15, 4);
                        changeSettingStatus(16, 2);
                    }

                    // Either ad or vmd equal to 2 counts as on for row 17. Row 18 is enabled only
                    // if the master alert is also on.
                    if (data.getAd() == 2 || data.getVmd() == 2) {
                        changeSettingStatus(17, 3);
                        if (data.isAlert_on()) {
                            changeSettingStatus(18, 1);
                        }
                    } else {
                        changeSettingStatus(17, 4);
                        changeSettingStatus(18, 2);
                    }

                    //camera schedule
                    if (data.isSchedule_on()) {
                        changeSettingStatus(19, 3);
                        changeSettingStatus(20, 1);
                    } else {
                        changeSettingStatus(19, 4);
                        changeSettingStatus(20, 2);
                    }

                    //camera microphone
                    if (data.isAudio_mic() && (data.getAudio_mic_vl() != 0)) {
                        // The microphone counts as on only when the flag is set and the volume is
                        // nonzero. A volume of 0 shows the off state even when the flag is true.
                        changeSettingStatus(21, 3);
                        changeSettingStatus(22, 1);
                    } else {
                        changeSettingStatus(21, 4);
                        changeSettingStatus(22, 2);
                    }

                    // The slider always reflects the stored volume, whether or not the microphone
                    // is shown as on.
                    mSeekBarCameraMicrophone.setProgress(data.getAudio_mic_vl());


                    // Sense and Ring models need firmware of at least 2.0066 for row 23. The
                    // listed newer types get it regardless of version, and all others get state 5.
                    if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) && Float.parseFloat(data.getVersion()) >= 2.0066f) {

                        changeSettingStatus(23, 1);

                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_FHD_2) {

                        changeSettingStatus(23, 1);
                    } else {
                        changeSettingStatus(23, 5);
                    }

                    // Ring and Ring Pro drive the speaker slider from the chime volume. Every
                    // other type uses the speaker volume.
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        mSeekBarCameraSpeaker.setProgress(data.getAudio_chime_vl());
                    } else {
                        mSeekBarCameraSpeaker.setProgress(data.getAudio_spk_vl());
                    }

                    //ring sound
                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        // Ring sound codes 1 to 3 select a summary. Any other code leaves the text
                        // unchanged.
                        mRingSound = data.getAudio_ring();
                        switch (mRingSound) {
                            case 1:
                                mSummarySetRingSound.setText(getString(R.string.Setting_DoorBell_Sound));
                                break;
                            case 2:
                                mSummarySetRingSound.setText(getString(R.string.Setting_DogBarking_Sound));
                                break;
                            case 3:
                                mSummarySetRingSound.setText(getString(R.string.Setting_BabyCrying_Sound));
                                break;
                            default:
                                break;
                        }
                    } else {

                        changeSettingStatus(24, 5);
                    }

                    // Both schedule lists are stored as returned by the config and are read later
                    // by other parts of this fragment.
                    mScheduleData = data.getScheduleAll();
                    mAlertData = data.getAlertScheduleAll();

                    // Increment the number of requests we've completed
                    mRetrieveCount++;

                    if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {

                        // Plan days are matched exactly. A value not listed in the matching switch
                        // leaves both the title and the summary unchanged. The plan tiers differ
                        // by type: Ring 2 and Solo 2 also accept 7 and 366, and the default branch
                        // accepts 1, 3 and 7 but not 180 or 366.
                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Standard_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Standard_Text));
                                break;
                            case 180:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plus_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plus_Text));
                                break;
                            case 366:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Premium_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Premium_Text));
                                break;
                        }

                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {

                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Basic_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Standard_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloStandard_Text));
                                break;
                            case 180:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plus_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloPlus_Text));
                                break;
                            case 366:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Premium_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_SoloPremium_Text));
                                break;
                        }

                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                            mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {

                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Basic_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Basic_Text));
                                break;
                            case 7:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Standard_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Standard_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Plus_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Plus_Text));
                                break;
                            case 180:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Premium_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Premium_Text));
                                break;
                            case 366:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Business_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Ring2_Business_Text));
                                break;
                        }

                    } else {

                        switch (mPlanDays) {
                            case 0:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_PlanLive_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_PlanLive_Text));
                                break;
                            case 1:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan1_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan1_Text));
                                break;
                            case 3:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan3_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan3_Text));
                                break;
                            case 7:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan7_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan7_Text));
                                break;
                            case 30:
                                mTitleCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan30_Title));
                                mSummaryCloudRecordingPlan.setText(getString(R.string.Settings_CloudRecording_Plan30_Text));
                                break;
                        }

                    }

                    mSdcardInfo = data.getSdcardInfo();

                    // This listener is attached before the state is checked, so tapping the label
                    // opens the format prompt in every state below, including positive sizes.
                    mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sdcardFormatAlert();
                        }
                    });

                    // Only the "new" and "fail" states set the listener again
                    boolean showListener = false;

                    // Positive values are a size. Zero and the negative codes are states: 0 new,
                    // -1 fail, -2 no card, -3 formatting. Any other negative value leaves the
                    // label text unchanged. These codes are whole numbers, so the float equality
                    // tests are exact.
                    if (mSdcardInfo > 0) {
                        // The value is divided by 1024 before formatting. For example, 30720
                        // becomes 30.0, which is passed to the size string.
                        float value = mSdcardInfo / 1024;
                        String size = String.format(getResources().getString(R.string.Settings_Sdcard_size), value);
                        mTitleSdcardInfo.setText(size);
                    } else if (mSdcardInfo == 0) {
                        mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_New));
                        showListener = true;
                    } else if (mSdcardInfo == -1) {
                        mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Fail));
                        showListener = true;
                    } else if (mSdcardInfo == -2) {
                        // Ring and Ring Pro use their own wording for a missing card. All other
                        // types use the camera wording.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                            mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_NoSdcard));
                        } else {
                            mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Camera_NoSdcard));
                        }
                    } else if (mSdcardInfo == -3) {
                        mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Formatting));
                    }


                    if (showListener) {
                        mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sdcardFormatAlert();
                            }
                        });
                    }
                    // The count was already raised above. This check is delayed until the plan and
                    // SD card labels are set, so the dialog closes only after they are filled in.
                    if (mRetrieveCount == 2) mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // This request's failure is counted the same way as listTimeZone's, so the loading
                // dialog never waits on a request that has failed.
                mRetrieveCount++;
                if (mRetrieveCount == 2) mProgressDialog.dismiss();
            }
        });

        // This block runs as soon as both requests have been sent, without waiting for either
        // callback, so the firmware dialog can appear on top of the loading dialog. mCameraIndex
        // must be a valid index into the array returned by getProgress. A value of 100 shows
        // nothing, 99 shows the finished state, and any other value shows the upgrading state.
        int[] progress;
        progress = mGlobalApplication.getProgress();

        if (progress[mCameraIndex] != 100) {

            // Any value other than 99 or 100 is treated as an upgrade in progress. The dialog
            // cannot be dismissed by an outside touch, and the current value is passed on to
            // update_progress.
            if (progress[mCameraIndex] != 99) {
                mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(false);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                // The dialog is shown before its progress is set, and its maximum of 100 matches
                // the scale of the progress array.
                mUProgressDialog.show();
                mUProgressDialog.setProgress(progress[mCameraIndex]);

                DBLog.d("SettingFragment", "progress[br] " + progress[mCameraIndex]);

                update_progress(progress[mCameraIndex]);
            } else {
                // At 99 the same horizontal dialog is shown, but a touch outside closes it.
                // update_progress is not called in this case.
                mUProgressDialog.setMessage(getString(R.string.Firmware_Touch_To_Leave));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(true);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                mUProgressDialog.show();
                mUProgressDialog.setProgress(progress[mCameraIndex]);
                DBLog.d("SettingFragment", "[upgradeFirmwareAlert] progress[index] " + progress[mCameraIndex]);
            }
        }
    }

}
