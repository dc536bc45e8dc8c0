/*
 * Hosts the motion-mask editor fragment and returns the chosen mask configuration to the caller.
 * onCreate sends the user to IndexActivity when no user id is stored. Otherwise it clears the
 * shared motion-mask warning flag, passes the uid, cid, sn, image URL, mask flag, mask config,
 * host and token extras to the fragment, and sets up the toolbar. mVmdMaskConfig starts from the
 * incoming extra, can be replaced through setMotionMaskConifg, and is what the save dialog's OK
 * button hands to setDoFinishActivity. Back presses go through leaveWarning, and onPause/onResume
 * share mPausedTime to restart from IndexActivity after an hour away.
 */
package com.bradetro.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.SetMotionMaskFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetMotionMaskActivity extends AppCompatActivity {

    private static final String TAG = "SetMotionMaskActivity";
    MyBradeTroGlobalVariable gAppDataMgr;

    private TextView mTitle;
    private ImageButton mBtnBack;
    private ImageButton mLeftActionBarItem;
    private long mPausedTime = 0;
    /**
     * Mask configuration string returned on a confirmed exit; it starts as the vmd_mask_config
     * extra and is overwritten by setMotionMaskConifg.
     */
    private String mVmdMaskConfig;

    private ConstraintLayout mAlertSavebtnOK;
    private Button mAlertSavebtnCancel;
    private androidx.appcompat.app.AlertDialog mAlertSaveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_motion_mask_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // No user id means there is no session, so the task is cleared back to IndexActivity and
        // no fragment is added.
        if(gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SetMotionMaskFragment fragment = new SetMotionMaskFragment();
            Intent it = getIntent();
            // The fragment and its arguments are only added when an intent is present; the toolbar
            // is set up either way.
            if (it != null) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", it.getStringExtra("uid"));
                bundle.putString("cid", it.getStringExtra("cid"));
                bundle.putString("sn", it.getStringExtra("sn"));
                bundle.putString("imageurl", it.getStringExtra("imageurl"));
                // A missing vmd_mask extra becomes 0.
                bundle.putInt("vmd_mask", it.getIntExtra("vmd_mask", 0));
                mVmdMaskConfig = it.getStringExtra("vmd_mask_config");
                bundle.putString("vmd_mask_config", mVmdMaskConfig);
                bundle.putString("vshost", it.getStringExtra("vshost"));
                bundle.putString("itoken", it.getStringExtra("itoken"));
                fragment.setArguments(bundle);
                ft.replace(R.id.fragment_container, fragment);
                ft.commit();
            }
            customizeActionBar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean bResume = false;

        Calendar now = Calendar.getInstance();
        long nowSeconds = now.getTimeInMillis() / 1000L;
        // Elapsed time is in whole seconds: paused at 5000 s and resumed at 8600 s is exactly 3600
        // and restarts from IndexActivity, while resuming at 8599 s keeps the page and resets the
        // mark to zero.
        if (mPausedTime > 0) {
            if ((nowSeconds - mPausedTime) >= 3600L) {
                bResume = true;
            }
        }
        if (bResume) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            mPausedTime = 0L;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Calendar cal = Calendar.getInstance();
        mPausedTime = cal.getTimeInMillis() / 1000L;
    }
    /**
     * Keeps the latest mask string so the confirmation dialog can return it; nothing reaches the
     * caller until setDoFinishActivity runs.
     */
    public void setMotionMaskConifg(String  sMask) {
        mVmdMaskConfig = sMask;
    }

    /**
     * Returns the given mask to the caller under vmd_mask_config with result code 1, then closes.
     * A caller can tell this exit from a plain back press, which finishes without setting a
     * result.
     */
    public void setDoFinishActivity(String sMask) {
        DBLog.d(TAG, "setDoFinishActivity");
        Intent intentresult = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("vmd_mask_config", sMask);
        intentresult.putExtras(bundle);
        setResult(1, intentresult);
        finish();
    }


    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Motion_Mask));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }});
    }

    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    private void leaveWarning() {
        // Only a true shared flag asks for confirmation; otherwise both shared flags are cleared
        // and the page closes without setting a result.
        if (gAppDataMgr.getMotionMaskLeavingWarning()) {
            showAlertSaveDialog();
        } else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            gAppDataMgr.setCheckVmdMaskConfig(false);
            finish();
        }
    }

    private void showAlertSaveDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.BottomSpotlightDialog);
        @SuppressLint("InflateParams") View rootView = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        // A fresh dialog is built on every call and stored in the field that the button listeners
        // dismiss.
        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(rootView, 0, 0, 0, 0);
        // Touches outside do not dismiss it, so the user must choose cancel or OK.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = rootView.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = rootView.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The flags are cleared before setDoFinishActivity so nothing is left pending, and
                // the stored mask, not necessarily the original extra, is what goes back.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                gAppDataMgr.setCheckVmdMaskConfig(false);
                setDoFinishActivity(mVmdMaskConfig);
                mAlertSaveDialog.dismiss();
            }
        });

        // Attributes are applied after show(), making the dialog full width, content height and
        // bottom aligned, with the decor padding removed.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
