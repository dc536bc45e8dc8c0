package com.bradetro.shared;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.bradetro.R;
import com.bradetro.shared.custom.ActivityZoneRegionsItem;
import com.bradetro.shared.custom.CameraAlertSettingData;
import com.bradetro.shared.web.TestAPI;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pushes edited alert settings, PIR mode and activity zone to the camera in sequence, recording
 * the overall outcome in mAllStatus.
 */
public class SetAlertSendingFragment extends Fragment {

    private androidx.appcompat.app.AlertDialog mResetActivityZoneDialog;

    private String mUid;
    private String mCid;

    private TestAPI mTestAPI = new TestAPI();

    private String mVsToken;

    //====== For SetCameraAlertSettingV2 Item ======//
    private CameraAlertSettingData mCameraAlertSettingData = new CameraAlertSettingData();
    /**
     * Each *Origin field holds the value as first loaded; comparing against it decides which
     * requests are needed at all.
     */
    private CameraAlertSettingData mCameraAlertSettingDataOrigin = new CameraAlertSettingData();
    private int mPirMode = 0;
    private int mPirModeOrigin = 0;

    //====== For SetActivityZone Item ======//
    private int mAlertVmdMask = 0;
    private int mOriginAlertVmdMask;
    private String mAlertVmdMaskRegions;
    private String mAlertVmdMaskRegionsOrigin;
    private ActivityZoneRegionsItem mItemSend;

    private boolean mResetActivityZone;
    /**
     * Count of "-1" results from setMotionMask_v2, used to cap retries.
     */
    private int mMqttFailed = 0;

    private enum CONNECTION_STATUS {
        CONNECTION_NONE,
        CONNECTION_WAITING,
        CONNECTION_FAILED,
        CONNECTION_SUCCEED,
    }

    private enum SETTING_STATUS {
        STATUS_NONE,
        STATUS_WAIT_RESULT,
        STATUS_FAILED,
        STATUS_SUCCEED,
    }

    /**
     * Overall outcome of a save. Callbacks may run off the main thread, so it is written only
     * while holding mLock.
     */
    private SETTING_STATUS mAllStatus;

    private final Object mLock = new Object();

    private void mqttSetCameraAlertSetting(){
        Gson gson = new Gson();
        // Compares the serialized forms, so any edited field counts as a change without needing
        // equals() on the data class. If nothing changed, the alert-setting request is skipped.
        if(gson.toJson(mCameraAlertSettingData).equals(gson.toJson(mCameraAlertSettingDataOrigin))){
            if(mPirMode!=mPirModeOrigin){
                apiVideoCheck();
            }else if(mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin)
                    && !mResetActivityZone && mAlertVmdMask == mOriginAlertVmdMask) {
                synchronized (mLock){
                    mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                }
            }else{
                ActivityZoneRegionsItem.VmdMaskRegions vmdMaskRegions =
                        gson.fromJson(mAlertVmdMaskRegions, ActivityZoneRegionsItem.VmdMaskRegions.class);

                mItemSend = new ActivityZoneRegionsItem();
                mItemSend.setUid(mUid);
                mItemSend.setCid(mCid);
                // A reset sends mask "0" whatever mAlertVmdMask holds. The regions are still sent.
                if(mResetActivityZone){
                    mItemSend.setVmd_mask("0");
                }else{
                    mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                }
                mItemSend.setVmd_mask_regions(vmdMaskRegions);
                // mItemSend is built once, and every retry of ActivityZoneTask resends this same
                // payload.
                new ActivityZoneTask().execute();
            }
        }else{
            mTestAPI.setCameraAlertSettingV2(mUid, mCid, mCameraAlertSettingData,
                    new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject jObject) {
                            try{
                                // Only res == 1 counts as success. A missing "res" key throws and
                                // ends in onFail too.
                                if (jObject.getInt("res") == 1) {
                                    // Same chain as the unchanged-settings branch above, run only
                                    // after the alert settings were accepted.
                                    if(mPirMode!=mPirModeOrigin){
                                        apiVideoCheck();
                                    }else if(mAlertVmdMaskRegions.equals(mAlertVmdMaskRegionsOrigin)
                                            && !mResetActivityZone && mAlertVmdMask == mOriginAlertVmdMask) {
                                        synchronized (mLock){
                                            mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                        }
                                    }else{
                                        ActivityZoneRegionsItem.VmdMaskRegions vmdMaskRegions =
                                                new Gson().fromJson(mAlertVmdMaskRegions, ActivityZoneRegionsItem.VmdMaskRegions.class);

                                        mItemSend = new ActivityZoneRegionsItem();
                                        mItemSend.setUid(mUid);
                                        mItemSend.setCid(mCid);
                                        if(mResetActivityZone){
                                            mItemSend.setVmd_mask("0");
                                        }else{
                                            mItemSend.setVmd_mask(String.valueOf(mAlertVmdMask));
                                        }
                                        mItemSend.setVmd_mask_regions(vmdMaskRegions);
                                        new ActivityZoneTask().execute();
                                    }
                                } else {
                                    onFail();
                                }
                            } catch (JSONException e){
                                e.printStackTrace();
                                onFail();
                            }
                        }
                        @Override
                        public void onFail() {
                            synchronized (mLock){
                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                            }
                        }
                    });
        }
    }

    @SuppressLint("SetTextI18n")
    private void showResetActivityDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity(), R.style.BottomSpotlightDialog);
        final View view = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);
        mResetActivityZoneDialog = builder.create();
        mResetActivityZoneDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mResetActivityZoneDialog.setView(view, 0, 0, 0, 0);
        // Only the two buttons can close the dialog.
        mResetActivityZoneDialog.setCanceledOnTouchOutside(false);

        TextView name = view.findViewById(R.id.name);
        name.setText(String.format("%s\n\n%s", getString(R.string.Settings_Activity_Zone_Alert_0),
                getString(R.string.Settings_Activity_Zone_Alert_1)));
        Button cancel = view.findViewById(R.id.btn_cancel);
        ConstraintLayout done = view.findViewById(R.id.btn_send);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResetActivityZoneDialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResetActivityZoneDialog.dismiss();

                showProgressDialog(true);
                // Set before saving, so the activity-zone step sends mask "0" and its success path
                // takes the reset branch.
                mResetActivityZone = true;
                updateWebSetting();
            }
        });

        if (!mResetActivityZoneDialog.isShowing()) {
            mResetActivityZoneDialog.show();
            // Applied after show(), copying the current attributes first, so only width, height
            // and gravity change. This makes a full-width dialog pinned to the bottom.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mResetActivityZoneDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mResetActivityZoneDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Issues setMotionMask_v2 and returns at once. The outcome arrives through the callback, so
     * onPostExecute does not mark completion.
     */
    private class ActivityZoneTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected Void doInBackground(Void... voids) {
            mTestAPI.setMotionMask_v2(mItemSend, mVsToken,
                    new TestAPI.TestAPICancelCallback<String>() {
                        @Override
                        public void onComplete(String jString) {
                            try {
                                JSONObject object = new JSONObject(jString);
                                // "-1" is the only failure value. Any other "result" is success,
                                // and a missing key fails through the catch.
                                if (!object.getString("result").equals("-1")) {
                                    if(mResetActivityZone) {
                                        // After a reset, completion is signalled by handler
                                        // message -1 instead of setting mAllStatus.
                                        mHandler.sendMessage(mHandler.obtainMessage(-1));
                                    }else{
                                        synchronized (mLock){
                                            mAllStatus = SETTING_STATUS.STATUS_SUCCEED;
                                        }
                                    }
                                } else {
                                    // Retry on the main thread after a short delay
                                    if(mMqttFailed <=2) {
                                        // A new task is started on the main looper because an
                                        // AsyncTask instance runs only once and must be executed
                                        // from the UI thread.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                new ActivityZoneTask().execute();
                                            }
                                        }, 2000);
                                    }else{
                                        onFail(false);
                                    }
                                    mMqttFailed++;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFail(false);
                            }
                        }
                        @Override
                        public void onFail(boolean isCancel) {
                            synchronized (mLock){
                                mAllStatus = SETTING_STATUS.STATUS_FAILED;
                            }
                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        }
    }
}
