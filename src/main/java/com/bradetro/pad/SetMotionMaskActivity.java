/*
 * Hosts a pad-layout motion-mask editor fragment in fragment_container and hands it the device and
 * mask values from the launching intent. If no user id is stored in the application object, or the
 * screen resumes after a pause of an hour or more, it opens IndexActivity with CLEAR_TOP and
 * finishes. Back navigation always goes through leaveWarning: when the application-wide
 * leaving-warning flag is set, a dialog asks for confirmation, and confirming clears the flags and
 * returns the current mask config with result code 1. Otherwise the flags are cleared and the
 * activity closes with no result set. setMotionMaskConifg replaces the config that the confirm
 * button returns.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.SetMotionMaskFragment_Pad;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetMotionMaskActivity extends AppCompatActivity {

    private final static String TAG = "SetMotionMaskActivity";
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Time of the last onPause in whole seconds since the epoch; 0 means there is no pending pause
     * to check on resume.
     */
    private long mPausedTime = 0;

    private TextView mTitle;
    private ImageButton mBtnBack;

    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;
    private String mVmdMaskConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_setting);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // No stored user id sends the user back to IndexActivity; the return skips fragment setup
        // and the action bar.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(SetMotionMaskActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SetMotionMaskFragment_Pad motionMaskFragment = new SetMotionMaskFragment_Pad();
        Intent readIntent_uid = getIntent();

        // The fragment is only attached when an intent is present; a missing vmd_mask extra is
        // passed on as 0.
        if (readIntent_uid != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", readIntent_uid.getStringExtra("uid"));
            bundle.putString("cid", readIntent_uid.getStringExtra("cid"));
            bundle.putString("sn", readIntent_uid.getStringExtra("sn"));
            bundle.putString("imageurl", readIntent_uid.getStringExtra("imageurl"));

            bundle.putInt("vmd_mask", readIntent_uid.getIntExtra("vmd_mask", 0));
            // Kept in a field so the confirm button can return the starting config even if
            // setMotionMaskConifg is never called.
            mVmdMaskConfig = readIntent_uid.getStringExtra("vmd_mask_config");
            bundle.putString("vmd_mask_config", mVmdMaskConfig);
            bundle.putString("vshost", readIntent_uid.getStringExtra("vshost"));
            bundle.putString("itoken", readIntent_uid.getStringExtra("itoken"));
            motionMaskFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_container, motionMaskFragment);
            transaction.commit();
        }

        customizeActionBar();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Seconds, matching the unit stored by onPause.
        long current = Calendar.getInstance().getTimeInMillis()/1000;
        if (mPausedTime > 0) {
            long diff = current - mPausedTime;
            // Example: paused at 1000 s and resumed at 4600 s gives a diff of 3600, which reaches
            // the limit and restarts at IndexActivity; resuming at 4599 s instead resets the
            // timestamp to 0, so a later resume without a pause skips this check.
            if (diff >= 3600 /*seconds*/) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Motion_Mask));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Overwrites the config that the dialog's confirm button sends back to the caller.
     */
    public void setMotionMaskConifg(String config) {
        mVmdMaskConfig = config;
    }

    public void setDoFinishActivity(String vmd_mask_config) {

        DBLog.d(TAG, "setDoFinishActivity");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("vmd_mask_config", vmd_mask_config);
        intent.putExtras(bundle);
        // Result code 1, with the config under the "vmd_mask_config" extra, is how the caller
        // receives the edited mask.
        setResult(1, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so every back press must pass through the leave
        // warning.
        leaveWarning();
    }

    private void leaveWarning(){

        if(gAppDataMgr.getMotionMaskLeavingWarning()){
            showAlertSaveDialog();
        }else{
            // Both flags are cleared before finishing, the same as on the dialog's confirm path.
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);
            finish();
        }

    }

    //Alert save dialog
    private void showAlertSaveDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(SetMotionMaskActivity.this, R.style.CenterFallDialog);
        View alertView = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);
        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mAlertSaveDialog.setView(alertView, 0, 0, 0, 0);
        // Touching outside does not close the dialog, so the two buttons are the intended ways
        // out.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = alertView.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = alertView.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                // finish is requested before dismiss, so the dialog is dismissed while the
                // activity is already finishing.
                setDoFinishActivity(mVmdMaskConfig);
                mAlertSaveDialog.dismiss();
            }
        });

        if (!mAlertSaveDialog.isShowing()){

            mAlertSaveDialog.show();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                manager.getDefaultDisplay().getMetrics(dm);
            }
            // Width comes from the screen height, with division before multiplication: a height of
            // 1200 px gives 600, then 600/3 = 200, then 800 px. If the window manager is null the
            // metrics stay 0 and the width is 0.
            int width = dm.heightPixels / 2;
            width = width/3*4;

            WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            dialogParams.copyFrom(window.getAttributes());
            // Removing the decor padding lets the dialog content span the computed width.
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialogParams.copyFrom(window.getAttributes());
            dialogParams.width = width;
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog sits at the bottom edge with the computed width and a height that wraps
            // its content.
            dialogParams.gravity = Gravity.BOTTOM;
            window.setAttributes(dialogParams);

        }
    }
}
