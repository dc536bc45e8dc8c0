/*
 * Hosts the dangerous-zone editing screen. Once a user id is known, it passes the launching
 * intent's extras to a SetDangerousZone16x10Fragment and sets up the toolbar. Point and region
 * strings arrive through the public setters. They go back to the caller, with result code 2, only
 * when the user confirms the leave dialog. Back navigation runs through leaveWarning, which reads
 * the shared leaving-warning flag on the application object. Pause and resume timestamps send the
 * user back to IndexActivity after a long absence.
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
import com.bradetro.shared.SetDangerousZone16x10Fragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetDangerousZone16x10Activity extends AppCompatActivity {
    private final String TAG = SetDangerousZone16x10Activity.class.getSimpleName();
    private ImageButton mBtnBack;
    private TextView mTitle;
    /**
     * Seconds since the epoch, recorded in onPause. 0 means no pause is pending, so the first
     * onResume skips the timeout check.
     */
    private long mPausedTime = 0;

    /**
     * Null until a setter runs. Leaving with both still null finishes without a result; otherwise
     * both are returned, even if one of them is null.
     */
    private String mDangerousZonePoints;
    private String mDangerousZoneRegion;

    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;

    /**
     * Application object cast from getApplicationContext. It supplies the user id checked at start
     * and the leaving-warning flag read on back.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_digital_page);

        gAppDataMgr  = (MyBradeTroGlobalVariable)getApplicationContext();
        // With no user id the screen cannot go on, so it restarts IndexActivity, clearing
        // activities above it if it is already in the task. It then returns before the fragment or
        // toolbar is set up.
        if (gAppDataMgr.getMyUid() == null) {
            Intent new_intent = new Intent (this, IndexActivity.class);
            new_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(new_intent);
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SetDangerousZone16x10Fragment fragment = new SetDangerousZone16x10Fragment();

        // Copies the launching extras by key. A missing string extra becomes null and a missing
        // dz_onoff becomes 0.
        Bundle fbundle = new Bundle();
        fbundle.putString("sn",getIntent().getStringExtra("sn"));
        fbundle.putString("imageurl",getIntent().getStringExtra("imageurl"));
        fbundle.putString("dz_point",getIntent().getStringExtra("dz_point"));
        fbundle.putString("dz_region",getIntent().getStringExtra("dz_region"));
        fbundle.putInt("dz_onoff",getIntent().getIntExtra("dz_onoff", 0));
        fragment.setArguments(fbundle);
        // replace removes any fragment already added to fragment_container, so a recreated
        // activity ends up showing the newly built fragment.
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
                // Routes the toolbar arrow through the same leave check as the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Result code 2 carries dz_point and dz_region in the extras. A caller waiting for the result
     * sees this code only after a confirmed save with at least one value set.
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
     * When the flag is off, the activity finishes without calling setResult, so the caller
     * receives the default canceled result and no zone data.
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
     * A new dialog is built on every call, so the dialog and button fields always refer to the
     * most recently built one.
     */
    private void showAlertSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SetDangerousZone16x10Activity.this, R.style.BottomSpotlightDialog);
        View customLayout = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(customLayout, 0, 0, 0, 0);
        // Touches outside the dialog do not dismiss it.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = customLayout.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = customLayout.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog, keeping the user on this screen with the flag
                // unchanged.
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared flag before leaving, so the warning state does not stay set on
                // the application object.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                // For example, after setPoint("a") alone, region is null but points is not, so
                // finishActivity runs and returns code 2 with dz_region null.
                if ((mDangerousZonePoints == null) && (mDangerousZoneRegion == null))
                    finish();
                else
                    finishActivity();

                mAlertSaveDialog.dismiss();
            }
        });

        // Window attributes are changed after show. The copy starts from the shown window's
        // attributes, then the dialog is stretched to full width, sized to its content and pinned
        // to the bottom edge with no decor padding.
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
     * These setters only store values; nothing is sent until the leave dialog is confirmed.
     * setPoint and setRegion each leave the other value as it was.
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
        // Timestamps are whole seconds, so 3600 is one hour. Paused at 1000 and resumed at 4600
        // gives offset 3600 and returns to IndexActivity; resuming at 4599 just resets mPausedTime
        // to 0.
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
                // Resetting to 0 stops a later onResume that has no fresh pause from repeating the
                // check.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Overwritten on every pause, so the timeout measures only the latest time away.
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }
}
