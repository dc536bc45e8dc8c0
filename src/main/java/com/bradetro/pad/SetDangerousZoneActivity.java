/*
 * Hosts the dangerous-zone settings fragment for the pad layout and controls how the user leaves
 * it. onCreate returns the user to IndexActivity when the application object holds no uid.
 * Otherwise it copies the launching intent's extras into a new SetDangerousZoneFragment_Pad placed
 * in the fragment container. Point and region strings arrive through the public setters and are
 * handed back to the caller through finishActivity once the user confirms the save dialog. Back
 * presses check the application's motion-mask leaving flag to choose between closing at once and
 * asking first, and a pause of an hour or more sends the user back to IndexActivity on resume.
 */
package com.bradetro.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.bradetro.shared.SetDangerousZoneFragment_Pad;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetDangerousZoneActivity extends AppCompatActivity {
    private final String TAG = SetDangerousZoneActivity.class.getSimpleName();
    private TextView mTitle;
    private ImageButton mBtnBack;
    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Seconds since the epoch, recorded in onPause. The value 0 means no pause is pending, and
     * onResume relies on that.
     */
    private long mPausedTime = 0;

    /**
     * Both zone strings start null and change only through the setters. While both stay null,
     * confirming the save dialog finishes without returning a result.
     */
    private String mDangerousZonePoints;
    private String mDangerousZoneRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_setting);
        gAppDataMgr = (MyBradeTroGlobalVariable) this.getApplicationContext();

        // Without a uid the activity goes back to IndexActivity. The early return keeps the
        // fragment and the toolbar from being set up on a finishing activity.
        if (gAppDataMgr.getMyUid() == null) {
            Intent mIntent = new Intent(SetDangerousZoneActivity.this, IndexActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        SetDangerousZoneFragment_Pad setDangerousZoneFragment = new SetDangerousZoneFragment_Pad();

        // The five extras are forwarded under the same keys. A missing string extra becomes null
        // and a missing dz_onoff becomes 0.
        Bundle b = new Bundle();
        b.putString("sn", getIntent().getStringExtra("sn"));
        b.putString("imageurl", getIntent().getStringExtra("imageurl"));
        b.putString("dz_point", getIntent().getStringExtra("dz_point"));
        b.putString("dz_region", getIntent().getStringExtra("dz_region"));
        b.putInt("dz_onoff", getIntent().getIntExtra("dz_onoff", 0));

        setDangerousZoneFragment.setArguments(b);

        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.fragment_container, setDangerousZoneFragment);
        fragmentTransaction.commit();

        customizeActionBar();
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Dangerous_Zone));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends the stored point and region strings back as extras with result code 2 and closes the
     * activity. Either string may be null.
     */
    public void finishActivity() {
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();

        mBundle.putString("dz_point", mDangerousZonePoints);
        mBundle.putString("dz_region", mDangerousZoneRegion);
        mIntent.putExtras(mBundle);

        setResult(2, mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    /**
     * The save dialog appears only while the application's motion-mask leaving flag is set.
     * Otherwise the activity closes without setting a result.
     */
    private void leaveWarning() {
        boolean bLeaving = gAppDataMgr.getMotionMaskLeavingWarning();
        if (bLeaving)
            showAlertSaveDialog();
        else {
            gAppDataMgr.setMotionMaskLeavingWarning(false);
            finish();
        }
    }

    private void showAlertSaveDialog() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = dlgAlert.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(view, 0, 0, 0, 0);
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = view.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = view.findViewById(R.id.btn_send);

        // Cancel only closes the dialog, so the activity stays open and the flag stays set.
        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before leaving, so it no longer asks for a prompt.
                gAppDataMgr.setMotionMaskLeavingWarning(false);
                // One non-null string is enough to return a result. When both are null the
                // activity just finishes.
                if (SetDangerousZoneActivity.this.mDangerousZonePoints != null ||
                        SetDangerousZoneActivity.this.mDangerousZoneRegion != null) {
                    finishActivity();
                } else {
                    finish();
                }
                mAlertSaveDialog.dismiss();
            }
        });

        // The window is resized only after show(). The display metrics stay zero if no
        // WindowManager is returned.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (null != wm) {
                wm.getDefaultDisplay().getMetrics(dm);
            }

            // The width is four thirds of half the screen height, using integer division. A 1000
            // px tall screen gives 500, then 500 / 3 = 166, then 166 * 4 = 664 px.
            int dialogHeight = (dm.heightPixels / 2);
            int dialogWidth = dialogHeight / 3 * 4;

            WindowManager.LayoutParams mLp = new WindowManager.LayoutParams();
            Window mWin = mAlertSaveDialog.getWindow();
            mLp.copyFrom(mWin.getAttributes());

            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mLp.copyFrom(mWin.getAttributes());

            mLp.width = dialogWidth;
            mLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The height wraps the inflated layout, and the dialog is anchored to the bottom of
            // the screen.
            mLp.gravity = Gravity.BOTTOM;

            mWin.setAttributes(mLp);
        }
    }

    /**
     * Each setter overwrites what it covers. This one replaces both strings, and the two below
     * replace one each.
     */
    public void setPointAndRegion(String points, String region) {
        mDangerousZonePoints = points;
        mDangerousZoneRegion = region;
    }

    public void setPoint(String points) {
        mDangerousZonePoints = points;
    }

    public void setRegion(String region) {
        mDangerousZoneRegion = region;
    }

    @Override
    protected void onResume() {
        super.onResume();
        long mCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // For example, a pause at second 1000 and a resume at 4600 gives 3600, which meets the
        // one-hour threshold and returns to IndexActivity. A resume at 4599 only resets
        // mPausedTime to 0.
        if (mPausedTime > 0) {
            long passedTime = mCurrentTime - mPausedTime;
            if (passedTime >= 3600) {
                Intent mIntent = new Intent(SetDangerousZoneActivity.this, IndexActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            } else
                mPausedTime = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The value is in whole seconds, the unit onResume compares against.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }
}
