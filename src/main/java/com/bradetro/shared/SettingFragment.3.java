package com.bradetro.shared;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.web.TestAPI;
import com.tutk.IOTC.TUTKClientInfo;
import com.tutk.IOTC.TutkSettingData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Settings screen that fills its summaries from two sources: the device's own settings, received
 * through TUTK, and the camera config and time zone list from the server.
 */
public class SettingFragment extends Fragment {

    //Local variables
    private String                              TAG              = "SettingFragment";
    private MyBradeTroGlobalVariable             mGlobalApplication;
    private ProgressDialog                      mProgressDialog= null;
    private ProgressDialog                      mUProgressDialog= null;
    private TestAPI                             mTestAPI;
    private int                                 mRetrieveCount   =0;


    //Local member variables
    private String                              mCid;
    private String                              mTutkUid;


    private int                                 mCameraIndex=-1;
    private float                               mSdcardInfo;
    private int                                 mPowerModeState;

    private TutkSettingData                     mTutkSettingResult;
    private ArrayList<CameraConfigData.SimpleTimeData> mScheduleData;
    private ArrayList<CameraConfigData.SimpleTimeData> mAlertData;
    private TUTKClientInfo                      mTutkInfo;
    private CameraConfigData                    mCameraSettingResult;



    private TextView                            mSummaryCameraName;
    private TextView                            mSummaryCameraSN;
    private TextView                            mSummaryCameraFW;
    private TextView                            mSummaryTimeZone;
    private TextView                            mSummaryImageQuality;
    private TextView                            mSummaryNightVision;
    private TextView                            mSummaryCloudRecordingPlan;
    private TextView                            mTitleCloudRecordingPlan;
    private TextView                            mSummaryFlickerReduction;
    private TextView                            mSummaryDuration;
    private TextView                            mSummaryPowerMode;
    private TextView                            mTitleSdcardInfo;

    private int                                 mTimeZonePos;
    private int                                 mImageQuality;
    private int                                 mNightVisionState;
    private int                                 mFlickerReductionState;
    private int                                 mRecDuration;
    private int                                 mPlanDays;

    private String[]                            mTimeZoneEntries;
    private String[]                            mTimeZoneValues;


    /**
     * Starts both loads, shows the loading dialog until both finish, and checks whether a firmware
     * upgrade is in progress for this camera.
     */
    private void getSoloCameraSetting()
    {

        // Reset before either request starts, so a second call waits again for both answers and
        // does not reuse counts from an earlier run.
        mRetrieveCount = 0;

        if(mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        // The index returned here is used to index the progress array below, so the CID must be
        // found in the global camera list.
        mCameraIndex = mGlobalApplication.searchIndexByCID(mCid);

        /*======================= TestAPI for list time zone ========================*/
        mTestAPI.listTimeZone(mCid, null, new TestAPI.TestAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData result) {
                TimeZoneData.TimeZoneItem number;

                DBLog.d(TAG, "onComplete");

                // The two arrays are parallel: index i holds the display name and the tid, as a
                // string, of the same zone.
                mTimeZoneEntries = new String[result.getTimeZoneList().size()];
                mTimeZoneValues = new String[result.getTimeZoneList().size()];

                int counter = 0;
                for (Iterator iterator = result.getTimeZoneList().iterator(); iterator.hasNext(); ) {
                    number = (TimeZoneData.TimeZoneItem) iterator.next();
                    mTimeZoneEntries[counter] = number.getDisplayName();
                    mTimeZoneValues[counter] = Integer.toString(number.getTid());
                    counter++;
                }

                // getCurrentTimeZone() is used as an index into the list just built. It must lie
                // between 0 and size-1, or this throws and the count below is never incremented.
                mSummaryTimeZone.setText(mTimeZoneEntries[result.getCurrentTimeZone()]);
                mTimeZonePos = result.getCurrentTimeZone();

                mRetrieveCount++;

                // The progress dialog closes only when this count reaches 2: one increment from
                // the time zone request and one from the camera config request, on success or
                // failure. Any new request path that should hold the dialog open must also
                // increment it exactly once and raise this threshold.
                if(mRetrieveCount == 2)
                    mProgressDialog.dismiss();
            }

            @Override
            public void onFail() {
                DBLog.d("listTimeZone", "onFail");
                mRetrieveCount++;

                if(mRetrieveCount == 2)
                    mProgressDialog.dismiss();

            }
        });
        /*==================== End TestAPI for list time zone =======================*/



        TUTKClientInfo.OnTutkEventListener listener = new TUTKClientInfo.OnTutkEventListener() {

            @Override
            public void eventSetting(final TutkSettingData data) {
                mTutkSettingResult = data;

                // The server config is requested only after the device settings arrive, so
                // mTutkSettingResult is already set when the rows below read it.
                mTestAPI.getCameraConfig(mCid, new TestAPI.TestAPICallback<CameraConfigData>() {
                    @Override
                    public void onComplete(CameraConfigData data) {
                        try {
                            mPlanDays = data.getPlanDays();

                            final CameraConfigData result = data;
                            mCameraSettingResult = result;
                            mSummaryCameraSN.setText(data.getSn());
                            mSummaryCameraFW.setText(getString(R.string.Firmware_Current_Version)+" "+data.getVersion());
                            // Code 1 on row 2 offers a firmware upgrade. Code 2 is used when none
                            // is available.
                            if(data.isUpgrade_firmware()) {
                                changeSettingStatus(2, 1); //if new firmware is available, show upgrade firmware
                            } else {
                                changeSettingStatus(2, 2);
                            }
                            mSummaryCameraName.setText(data.getName());

                            if (data.isCamera()) {
                                changeSettingStatus(3, 3);
                            } else {
                                changeSettingStatus(3, 4);
                            }

                            if (mTutkSettingResult.getLedEnabled()) {
                                changeSettingStatus(4, 3);
                            } else {
                                changeSettingStatus(4, 4);
                            }

                            if (mTutkSettingResult.getHdEnabled()) {
                                changeSettingStatus(5, 3);
                            } else {

                                changeSettingStatus(5, 4);
                            }

                            // Quality values outside 0 to 2 leave mImageQuality and its summary as
                            // they were.
                            switch (mTutkSettingResult.getQuality()) {
                                case 0: //Low
                                    mSummaryImageQuality.setText(getString(R.string.Sensitivity_Low));
                                    mImageQuality = 0;
                                    break;
                                case 1: //Normal
                                    mSummaryImageQuality.setText(getString(R.string.Sensitivity_Normal));
                                    mImageQuality = 1;
                                    break;
                                case 2: //High
                                    mSummaryImageQuality.setText(getString(R.string.Sensitivity_High));
                                    mImageQuality = 2;
                                    break;
                            }

                            // The device and local state run in opposite orders: device 0 (Off)
                            // becomes state 3, 1 (On) becomes 2, and 2 (Auto) becomes 1. Any other
                            // value leaves the previous state and text unchanged.
                            switch (mTutkSettingResult.getNightVision()) {
                                case 0: //Off
                                    mNightVisionState = 3;
                                    mSummaryNightVision.setText(getString(R.string.Settings_Off));
                                    break;
                                case 1: //On
                                    mNightVisionState = 2;
                                    mSummaryNightVision.setText(getString(R.string.Settings_On));
                                    break;
                                case 2: //Auto
                                    mNightVisionState = 1;
                                    mSummaryNightVision.setText(getString(R.string.Settings_Auto));
                                    break;
                            }

                            // Device flicker 0 becomes state 1 (50 Hz text) and 1 becomes state 2
                            // (60 Hz text). Any other value leaves both untouched.
                            if (mTutkSettingResult.getFlicker() == 0) {
                                mFlickerReductionState = 1;
                                mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_50));
                            } else if (mTutkSettingResult.getFlicker() == 1) {
                                mFlickerReductionState = 2;
                                mSummaryFlickerReduction.setText(getString(R.string.Settings_FlickerReduction_60));
                            }
                            if (mTutkSettingResult.getRotation()) {
                                changeSettingStatus(9, 3);
                            } else {
                                changeSettingStatus(9, 4);
                            }

                            // Only mode 1 is shown as battery powered. Every other value is shown
                            // as power cord.
                            mPowerModeState = mTutkSettingResult.getPowerMode();
                            if(mPowerModeState == 1) {
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByBattery));
                            } else {
                                mSummaryPowerMode.setText(getString(R.string.Settings_PowerModeByPowerCord));
                            }

                            // These alert calls set rows 10 to 18 as a group. Later calls for rows
                            // 11, 14 and 15 to 18 override parts of this group, so this block has
                            // to run before them.
                            if (data.isAlert_on()) {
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

                            changeSettingStatus(17, 5);
                            mRecDuration = mTutkSettingResult.getDuration();
                            //sync camerconfig rcdduration to server
                            if (mRecDuration != data.getAlertRecordDuration()){
                            mTestAPI.setCameraConfigJSON(mCid, "rcd_duration", mRecDuration+"", new TestAPI.TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean result) {
                                    Log.d(TAG,"reset mRecDuration to server from getSoloCameraSetting");
                                }

                                @Override
                                public void onFail() {
                                    Log.d(TAG,"reset mRecDuration to server fail");
                                }
                            });}

                            mSummaryDuration.setText(String.valueOf(mRecDuration));




                            if(data.isMobileAlert_on())
                                changeSettingStatus(11, 3);
                            else
                                changeSettingStatus(11, 4);

                            changeSettingStatus(14, 5);

                            // Row 16 gets code 1 only when both the alert schedule and alerts are
                            // on. If alerts are off, it keeps code 2 from the block above.
                            if (data.isAlert_schedule()) {
                                changeSettingStatus(15, 3);
                                if(data.isAlert_on())
                                    changeSettingStatus(16, 1);
                            } else {
                                changeSettingStatus(15, 4);
                                changeSettingStatus(16, 2);
                            }

                            // Row 18 gets code 1 when alerts are on and either ad or vmd equals 2.
                            // Row 17 is set again here, which replaces the code 5 from the earlier
                            // call.
                            if ((data.getAd() == 2) || (data.getVmd() == 2)) {
                                changeSettingStatus(17, 3);
                                if(data.isAlert_on())
                                    changeSettingStatus(18, 1);
                            } else {
                                changeSettingStatus(17, 4);
                                changeSettingStatus(18, 2);
                            }

                            if (data.isSchedule_on()) {
                                changeSettingStatus(19, 3);
                                changeSettingStatus(20, 1);
                            } else {
                                changeSettingStatus(19, 4);
                                changeSettingStatus(20, 2);

                            }

                            if (mTutkSettingResult.getMicOn()) {
                                changeSettingStatus(21, 3);
                            } else {
                                changeSettingStatus(21, 4);

                            }

                            mScheduleData = data.getScheduleAll();
                            mAlertData = data.getAlertScheduleAll();

                            mRetrieveCount ++;
                            // Only plan lengths of 0, 30, 180 and 366 days have texts. Any other
                            // value leaves the title and summary unchanged.
                            switch(mPlanDays){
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

                            mSdcardInfo = data.getSdcardInfo();

                            // This handler is attached for every card state, including -2 and
                            // values not listed below. The 0 and -1 branches replace it with an
                            // equivalent one.
                            mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sdcardFormatAlert();
                                }
                            });

                            // A positive size is divided by 1024 as a float before formatting, for
                            // example 30720 becomes 30.0.
                            if(mSdcardInfo > 0) {
                                String sizeString = String.format(getResources().getString(R.string.Settings_Sdcard_size),(mSdcardInfo / 1024));
                                mTitleSdcardInfo.setText(sizeString);
                            } else if(mSdcardInfo == 0) {
                                mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_New));
                                mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sdcardFormatAlert();
                                    }
                                });
                            } else if (mSdcardInfo == -1){
                                mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Fail));
                                mTitleSdcardInfo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sdcardFormatAlert();
                                    }
                                });
                            } else if (mSdcardInfo == -2) {
                                mTitleSdcardInfo.setText(getString(R.string.Settings_Sdcard_Camera_NoSdcard));
                            }

                            if(mRetrieveCount == 2)
                                mProgressDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        mRetrieveCount ++;

                        if(mRetrieveCount == 2)
                            mProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void eventplayback(long seekto) {

            }

            @Override
            public void eventOnLine(int IsOnLine, String UID) {

            }

            @Override
            public void onFail() {


            }
        };

        // The listener is registered before getAllDeviceSetting is called, so a settings event
        // that arrives quickly still reaches it.
        mTutkInfo.setOnTutkEventListener(listener);
        DBLog.d(TAG, "DEVDEBUG getSoloCameraSetting getAllDeviceSetting mTutkUid = " + mTutkUid);


        TUTKClientInfo.getAllDeviceSetting(mTutkUid, this.getContext());

        // This control is to check whether cameras is under upgrading

        int[] br_percent = mGlobalApplication.getProgress();
        // A value of 100 means no upgrade is in progress and no dialog is shown. A value of 99
        // shows a dialog the user can dismiss by touching outside it. Any other value shows a
        // blocking progress dialog that update_progress keeps advancing.
        int index = mCameraIndex;

        if (br_percent[index] != 100) {
            if (br_percent[index] != 99) {
                mUProgressDialog.setMessage(getString(R.string.Firmware_Upgrading));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(false);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                mUProgressDialog.show();
                mUProgressDialog.setProgress(br_percent[mCameraIndex]);
                DBLog.d(TAG, "progress[br] " + br_percent[mCameraIndex]);
                update_progress(br_percent[mCameraIndex]);
            } else {
                mUProgressDialog.setMessage(getString(R.string.Firmware_Touch_To_Leave));
                mUProgressDialog.setIndeterminate(false);
                mUProgressDialog.setCanceledOnTouchOutside(true);
                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mUProgressDialog.setMax(100);
                mUProgressDialog.show();
                mUProgressDialog.setProgress(br_percent[mCameraIndex]);
                DBLog.d(TAG, "[upgradeFirmwareAlert] progress[index] " + br_percent[mCameraIndex]);

            }
        }
    }


}
