/*
 * Hosts the dangerous-zone editing screen backed by a SetDangerousZoneFragment. Once a user id is
 * known, the activity forwards the launching extras to that fragment and sets up the toolbar.
 * Point and region strings arrive through the public setters. They are handed back with result
 * code 2 only when the user confirms the leave dialog that leaveWarning shows while the shared
 * leaving-warning flag is set. onPause and onResume timestamps return the user to IndexActivity
 * after a long absence.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetDangerousZoneFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetDangerousZoneActivity extends AppCompatActivity {
    private final String TAG = SetDangerousZoneActivity.class.getSimpleName();
    private ImageButton mBtnBack;
    private TextView mTitle;
    /**
     * Pause time in epoch seconds. The value 0 marks that no pause is pending, which makes the
     * first onResume skip the timeout test.
     */
    private long mPausedTime = 0;

    /**
     * Both stay null until a setter is called. If both are still null on confirmed leave, no
     * result is set; if either has a value, both are returned as they stand.
     */
    private String mDangerousZonePoints;
    private String mDangerousZoneRegion;

    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;

    /**
     * Application object taken from getApplicationContext. It provides the user id checked on
     * creation and the leaving-warning flag consulted on back.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_digital_page);

        gAppDataMgr  = (MyBradeTroGlobalVariable)getApplicationContext();
        // Without a user id, IndexActivity is started with FLAG_ACTIVITY_CLEAR_TOP and this
        // activity finishes. The early return skips both the fragment and the toolbar setup.
        if (gAppDataMgr.getMyUid() == null) {
            Intent new_intent = new Intent (this, IndexActivity.class);
            new_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(new_intent);
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SetDangerousZoneFragment fragment = new SetDangerousZoneFragment();

        // Each extra is copied under the same key. An absent string arrives as null and an absent
        // dz_onoff as 0.
        Bundle fbundle = new Bundle();
        fbundle.putString("sn",getIntent().getStringExtra("sn"));
        fbundle.putString("imageurl",getIntent().getStringExtra("imageurl"));
        fbundle.putString("dz_point",getIntent().getStringExtra("dz_point"));
        fbundle.putString("dz_region",getIntent().getStringExtra("dz_region"));
        fbundle.putInt("dz_onoff",getIntent().getIntExtra("dz_onoff", 0));
        fragment.setArguments(fbundle);
        // replace drops any fragment already added to fragment_container before adding this one,
        // so a recreation does not stack a second copy.
        ft.replace (R.id.fragment_container, fragment);
        ft.commit();

        customizeActionBar();
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById (R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Dangerous_Zone));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow shares the leave check used by the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Returns code 2 with dz_point and dz_region as extras. This is the only place a result is
     * set, and it runs only from the confirm button when at least one value is non-null.
     */
    public void finishActivity() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dz_point",mDangerousZonePoints);
        bundle.putString("dz_region",mDangerousZoneRegion);
        intent.putExtras(bundle);
        setResult(2, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    /**
     * With the flag off, the activity finishes without setResult, so the caller gets the default
     * canceled result and no zone data.
     */
    private void leaveWarning() {
        if (gAppDataMgr.getMotionMaskLeavingWarning()) {
            showAlertSaveDialog();
        } else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            finish();
        }

    }

    /**
     * Builds a fresh dialog each call and overwrites the dialog and button fields with it.
     */
    private void showAlertSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SetDangerousZoneActivity.this, R.style.BottomSpotlightDialog);
        View customLayout = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(customLayout, 0, 0, 0, 0);
        // A touch outside the dialog leaves it open.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = customLayout.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = customLayout.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel just closes the dialog; the activity and the flag stay as they were.
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared flag is cleared before the activity leaves, so it does not remain set
                // on the application object.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                // For example, setRegion("r") alone leaves points null but region set, so
                // finishActivity returns code 2 with dz_point null.
                if ((mDangerousZonePoints == null) && (mDangerousZoneRegion == null))
                    finish();
                else
                    finishActivity();

                mAlertSaveDialog.dismiss();
            }
        });

        // Layout changes are applied after show, starting from the shown window's attributes. They
        // make the dialog full width, content height and bottom-aligned, with the decor padding
        // removed.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();

            lp.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * These setters store only; the values leave this activity only on a confirmed exit. setPoint
     * and setRegion each keep the other field untouched.
     */
    public void setPointAndRegion(String point, String region) {
        mDangerousZonePoints = point;
        mDangerousZoneRegion = region;
    }

    public void setPoint(String point) {
        mDangerousZonePoints = point;
    }

    public void setRegion(String region) {
        mDangerousZoneRegion = region;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seconds are compared, so 3600 equals one hour. Paused at 2000 and resumed at 5600 gives
        // offset 3600, which goes to IndexActivity; resumed at 5599 gives 3599, which only clears
        // mPausedTime.
        long current_timestamp = Calendar.getInstance().getTimeInMillis()/1000;
        // Back to the start screen after an hour in the background
        if (mPausedTime > 0) {
            long offset = current_timestamp - mPausedTime;
            if (offset >= 3600) {
                Intent new_intent = new Intent (this, IndexActivity.class);
                new_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(new_intent);
                finish();
            } else {
                // Clearing to 0 means a later resume without a new pause skips the check.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause overwrites the stamp, so only the most recent absence counts.
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }
}
