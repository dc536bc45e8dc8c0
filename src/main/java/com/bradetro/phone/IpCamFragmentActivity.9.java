package com.bradetro.phone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpCamFragmentActivity extends AppCompatActivity {

    private MyBradeTroGlobalVariable mGlobalApplication;

    private TestAPI mTestAPI = new TestAPI();

    private String mUid,mSN,mCid,mVsHost,mVsToken,mCameraName,mTid_str,mMobileBrand,mMobileModel;
    private int mPlanDays,mFreeTrialUsed;
    private AlertDialog mProgressDialog,mobileErrorDialog;
    /**
     * While mPause is true, every insert callback is ignored.
     */
    private boolean mPause;
    /**
     * mInsertMobile counts failed insert attempts and is reset to 0 on success and when the error
     * dialog appears.
     */
    private int mMobileCameraId,mInsertMobile;

    /**
     * This only builds the spinner dialog; until it has run, showProgressDialog() does nothing.
     */
    private void setProgressDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View progressdialog = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(progressdialog,0,0,0,0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog(boolean show){
        if(mProgressDialog != null){
            if(show){
                mProgressDialog.show();
                // The transparent background leaves only the inflated layout visible, and the dim
                // flag darkens the screen behind it.
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }else{
                mProgressDialog.dismiss();
            }
        }
    }

    private void insert_mobile_camera(){
        MainFragmentActivity.gFirstMobileStatus = -1;
        showProgressDialog(true);
        // mCameraName must be non-null. An empty name falls back to the localized default, and
        // that same name is sent to the server and passed on as "phone_name".
        if(mCameraName.isEmpty()){
            mCameraName = getString(R.string.Mobile_Stream);
        }
        mTestAPI.insertMobileCamera(mGlobalApplication.getMyUid(), mGlobalApplication.getMyRegId(), mSN, mMobileBrand, mMobileModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if(!mPause){
                    int action = result.optInt("result");
                    // Only result == 1 counts as success. optInt gives 0 for a missing or
                    // non-numeric field, so that case is retried like a failure.
                    if(action==1){
                        // The count is reset so that a later registration gets the full number of
                        // attempts.
                        mInsertMobile = 0;
                        Intent intent = new Intent(IpCamFragmentActivity.this, MobileStreamActivity.class);
                        // If MobileStreamActivity is already in the task, the activities above it
                        // are cleared; finish() then removes this one too.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("phone_name",mCameraName);
                        intent.putExtra("uid",mUid);
                        intent.putExtra("phone_sn",mSN);
                        intent.putExtra("phone_cid",mCid);
                        intent.putExtra("phone_host",mVsHost);
                        intent.putExtra("phone_token",mVsToken);
                        intent.putExtra("phone_days",mPlanDays);
                        intent.putExtra("phone_free_trail_used",mFreeTrialUsed);
                        intent.putExtra("phone_camid_sel",mMobileCameraId);
                        intent.putExtra("phone_tid",mTid_str);
                        intent.putExtra("remote_wake",0);
                        // The spinner is dismissed before finish() so its window is not left
                        // attached to a destroyed activity.
                        showProgressDialog(false);
                        // The stored value is a JSON array of entries with "tid" and
                        // "BaseUtcOffset". When nothing is stored or it cannot be parsed, the
                        // exception is caught and the stream activity still starts, without
                        // "phone_timeoffset".
                        String data=getSharedPreferences("TimeZone", 0).getString("data", "");
                        try {
                            JSONArray jsonData=new JSONArray(data);
                            for(int i=0;i<jsonData.length();i++){
                                JSONObject event=jsonData.getJSONObject(i);
                                String tid=event.optString("tid");
                                // mTid_str must be non-null here. If several entries match, the
                                // last one wins; with no match the extra is simply absent.
                                if(mTid_str.equals(tid)){
                                    int baseUtcOffset=event.optInt("BaseUtcOffset");
                                    intent.putExtra("phone_timeoffset",baseUtcOffset);
                                    mGlobalApplication.setTimeOffset(event.optInt("BaseUtcOffset"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                        finish();
                    }else{
                        mInsertMobile = mInsertMobile +1;
                        retry_insert_mobile_camera();
                    }
                }
            }

            @Override
            public void onFail() {
                if(!mPause) {
                    mInsertMobile = mInsertMobile + 1;
                    retry_insert_mobile_camera();
                }
            }
        });
    }

    // Retries the registration after 5 seconds; gives up with an error dialog after a few attempts.
    private void retry_insert_mobile_camera(){
        // The request runs 5000 ms later on the Timer's own background thread, and each retry
        // creates a new Timer.
        new Timer().schedule(new TimerTask()
        {
            public void run()
            {
                // This success path duplicates the one in insert_mobile_camera(); any change to
                // the extras or the time-zone lookup has to be made in both places.
                mTestAPI.insertMobileCamera(mGlobalApplication.getMyUid(), mGlobalApplication.getMyRegId(), mSN, mMobileBrand, mMobileModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // While paused, the result is dropped and nothing new is scheduled, which
                        // ends the retry chain.
                        if(!mPause) {
                            int action = result.optInt("result");
                            if (action == 1) {
                                mInsertMobile = 0;
                                Intent intent = new Intent(IpCamFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", mUid);
                                intent.putExtra("phone_sn", mSN);
                                intent.putExtra("phone_cid", mCid);
                                intent.putExtra("phone_host", mVsHost);
                                intent.putExtra("phone_token", mVsToken);
                                intent.putExtra("phone_days", mPlanDays);
                                intent.putExtra("phone_free_trail_used", mFreeTrialUsed);
                                intent.putExtra("phone_camid_sel", mMobileCameraId);
                                intent.putExtra("phone_tid", mTid_str);
                                intent.putExtra("remote_wake",0);
                                showProgressDialog(false);
                                String data=getSharedPreferences("TimeZone", 0).getString("data", "");
                                try {
                                    JSONArray jsonData=new JSONArray(data);
                                    for(int i=0;i<jsonData.length();i++){
                                        JSONObject event=jsonData.getJSONObject(i);
                                        String tid=event.optString("tid");
                                        if(mTid_str.equals(tid)){
                                            int baseUtcOffset=event.optInt("BaseUtcOffset");
                                            intent.putExtra("phone_timeoffset",baseUtcOffset);
                                            mGlobalApplication.setTimeOffset(event.optInt("BaseUtcOffset"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                // The count is checked before it is raised. Starting from 0, the
                                // first request fails (1), the first retry fails (2) and the
                                // second retry then shows the error, so three requests go out in
                                // all.
                                if (mInsertMobile >= 2) {
                                    showProgressDialog(false);
                                    showError();
                                } else {
                                    mInsertMobile = mInsertMobile + 1;
                                    retry_insert_mobile_camera();
                                }
                            }
                        }
                    }
                    @Override
                    public void onFail() {
                        if(!mPause) {
                            if (mInsertMobile >= 2) {
                                showProgressDialog(false);
                                showError();
                            } else {
                                mInsertMobile = mInsertMobile + 1;
                                retry_insert_mobile_camera();
                            }
                        }
                    }
                });
            }
        }, 5000);
    }

    private void showError(){
        // The counter is reset so that the next attempt starts a fresh set of retries.
        mInsertMobile = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View errorDialog = inflater.inflate(R.layout.dialog_info_warning, null);
        mobileErrorDialog = builder.create();
        mobileErrorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mobileErrorDialog.setView(errorDialog,0,0,0,0);
        mobileErrorDialog.setCanceledOnTouchOutside(false);

        TextView errorText = errorDialog.findViewById(R.id.dialog_info_warning_text);
        Button errorButton = errorDialog.findViewById(R.id.dialog_info_warning_btn);
        errorText.setText(getString(R.string.Toast_message_Error));
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog does not retry or leave the activity.
                mobileErrorDialog.dismiss();
            }
        });
        mobileErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mobileErrorDialog != null && !mobileErrorDialog.isShowing()) {
            mobileErrorDialog.show();
            Window window;
            // The dialog is stretched to full width and pinned to the bottom, with the decor
            // padding cleared so the layout reaches the screen edges.
            WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
            window = mobileErrorDialog.getWindow();
            wl.copyFrom(window.getAttributes());
            mobileErrorDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }
        showProgressDialog(false);
    }
}
