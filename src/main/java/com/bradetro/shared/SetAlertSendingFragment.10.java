package com.bradetro.shared;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.web.TestAPI;

/*
 * Fragment used by the alert setting page to send the camera's alert settings.
 */
public class SetAlertSendingFragment extends Fragment {
    private String TAG = "SetAlertSendingFragment";

    private String mCid;
    private String mUid;
    private String mSN;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private int mPirMode;
    private String mAlertVmdMaskRegions;
    private String mAlertVmdMaskRegionsOrigin;
    private int mAlertVmdMask;
    private int mOriginAlertVmdMask;
    private String mAlertVmdMaskConfig;
    private String mDzRegion;
    private String mDzPoints;
    private boolean mResetActivityZone;

    private TestAPI mTestAPI = new TestAPI();
    private SETTING_STATUS mAllStatus;

    private AlertDialog mProgressDialog;
    private ActivityZoneRegionsItem mItemSend;

    /**
     * Derived from SETTING_STATUS by checkConnectionStatus.
     */
    private enum CONNECTION_STATUS {
        CONNECTION_NONE,
        CONNECTION_WAITING,
        CONNECTION_FAILED,
        CONNECTION_SUCCEED
    }

    /**
     * Combined result of the pending web setting requests, guarded by mLock.
     */
    private enum SETTING_STATUS {
        STATUS_NONE,
        STATUS_WAIT_RESULT,
        STATUS_FAILED,
        STATUS_SUCCEED
    }

    private final Object mLock = new Object();

    /**
     * Sends each alert setting group the camera type supports. Some groups are chosen by
     * serial-number substrings rather than type. mSN must be non-null.
     */
    private void updateOriginData() {
        updateWebMotionSettingOrigin();
        updateWebAudioSettingOrigin();
        updateWebOfflineSettingOrigin();

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
            updateWebHtrackSettingOrigin();
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SENSE_PRO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            updateWebTemperatureSettingOrigin();
            updateWebHumiditySettingOrigin();
            updateWebIlluminationSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO){
            updateWebDoorBellSettingOrigin();
            updateWebLowBatterySettingOrigin();
            updateWebCoverRemoveSettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO){
            updateWebLowBatterySettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2){
            updateWebDoorBellSettingOrigin();
            updateWebLowBatterySettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO){
            updateWebLowBatterySettingOrigin();
            updateWebMicrosdFailureSettingOrigin();
        }

        // This serial check is case-sensitive, unlike the upper-cased checks further down.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3 ||
                mSN.contains("SWB007")){
            updateWebHdetectSettingOrigin();
        }
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BULLET_BCW1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_DOME_TC1_P ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MD_1 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MBC1 ){

            updateWebMicrosdFailureSettingOrigin();
        }
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PANO3){
            updateWebFallSettingOrigin();
        }
        // From here checkConnectionStatus reports waiting until a callback records success or
        // failure.
        mAllStatus = SETTING_STATUS.STATUS_WAIT_RESULT;

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            updateWebDangerousZoneSettingOrigin();
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
            updateWebPetTrackingSettingOrigin();
        }

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE){
            updateWebLowBatterySettingOrigin();
        }

        // Upper-casing makes these serial matches case-insensitive.
        if (mSN.toUpperCase().contains("SWB013") ||
                mSN.toUpperCase().contains("SWB014") ||
                mSN.toUpperCase().contains("SWP012") ||
                mSN.toUpperCase().contains("SWP013")){
            updateWebMicrosdFailureSettingOrigin();
        }
    }

    /**
     * Maps the shared setting status to a connection status under mLock. Only WAIT_RESULT and
     * FAILED are reported as such; NONE and SUCCEED both give CONNECTION_SUCCEED.
     */
    private CONNECTION_STATUS checkConnectionStatus() {
        synchronized (mLock) {
            if (mAllStatus == SETTING_STATUS.STATUS_WAIT_RESULT) {
                return CONNECTION_STATUS.CONNECTION_WAITING;
            } else if (mAllStatus == SETTING_STATUS.STATUS_FAILED) {
                return CONNECTION_STATUS.CONNECTION_FAILED;
            }

            return CONNECTION_STATUS.CONNECTION_SUCCEED;
        }
    }

    /**
     * Does nothing when there is no handler.
     */
    private void sendMessage(int messageID) {
        if (null != mHandler) {
            Message msg = Message.obtain(mHandler, messageID);
            mHandler.sendMessage(msg);

        }
    }

    private void apiVideoCheck() {
        // pir_mode is sent first, and the activity zone request starts only from its success
        // callback. If it fails, the status becomes STATUS_FAILED and the zone is never sent.
        mTestAPI.setCameraConfigJSON(mCid, "pir_mode", String.valueOf(mPirMode),
                new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        // Activity zone settings are resent only when the region JSON, the reset
                        // flag or the mask differ from the originals. Otherwise this step counts
                        // as done at once. mAlertVmdMaskRegions must be non-null here.
                        if (!mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin) || mResetActivityZone || mAlertVmdMask != mOriginAlertVmdMask) {
                            ActivityZoneRegionsItem.VmdMaskRegions itemToSend;
                            // Parses the edited region JSON into the object sent with the request.
                            itemToSend = new Gson().fromJson(mAlertVmdMaskRegions, ActivityZoneRegionsItem.VmdMaskRegions.class);
                            mItemSend = new ActivityZoneRegionsItem();
                            mItemSend.setUid(mUid);
                            mItemSend.setCid(mCid);

                            // A reset sends a mask of "0" whatever mAlertVmdMask holds, but the
                            // parsed regions are still attached.
                            if(mResetActivityZone){
                                mItemSend.setVmd_mask("0");
                            }else{
                                mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                            }
                            mItemSend.setVmd_mask_regions(itemToSend);
                            new ActivityZoneTask().execute();
                        } else {
                            // Written under mLock, the same lock checkConnectionStatus reads
                            // under.
                            synchronized (mLock) {
                                mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // Failure is recorded under mLock so checkConnectionStatus stops reporting
                        // waiting.
                        synchronized (mLock) {
                            mAllStatus = SETTING_STATUS.STATUS_FAILED;
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored entirely. Request code 3 only logs.
        if (data != null) {
            switch (requestCode) {
                case 1: // edit motion mask
                    DBLog.d(TAG, "onActivityResult EDIT_MOTION_MASK_ACTIVITY");

                    // The new mask config only affects whether the save button shows; it is not
                    // sent here.
                    mAlertVmdMaskConfig = data.getExtras().getString("vmd_mask_config");
                    checkSaveBtnShow();
                    break;

                case 3: // edit activity zone
                    DBLog.d(TAG, "onActivityResult EDIT_ACTIVITY_ZONE_ACTIVITY");
                    break;

                case 2: // edit dangerous zone
                    DBLog.d(TAG, "onActivityResult EDIT_DANGEROUS_ZONE_ACTIVITY");

                    // Both dangerous zone values are replaced together from the same result.
                    mDzRegion = data.getExtras().getString("dz_region");
                    mDzPoints = data.getExtras().getString("dz_point");
                    checkSaveBtnShow();
                    break;
            }
        }
    }

    private void showToast(final int resString) {
        // Uses a custom layout for the text, shown for the long duration.
        Toast toast = new Toast(this.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        View view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
        ((TextView) view.findViewById(R.id.custom_toast_text)).setText(resString);
        toast.setView(view);
        toast.show();
    }

    /**
     * Must run before showProgressDialog, which uses mProgressDialog without a null check.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        // Keeps the soft keyboard hidden while the progress dialog is up.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // A tap outside does not dismiss it, so it stays up until showProgressDialog(false).
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean isShow) {
        if (isShow) {
            // Guards against showing the same dialog twice.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
                // Colour 0 is fully transparent, so only the inflated layout is visible over the
                // dimmed screen.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        else {
            mProgressDialog.dismiss();
        }
    }
}
