/*
 * Hosts LullabyScheduleFragment on the schedule layout and forwards the "map" parcelable list plus
 * the cid, uid and sn from the launching intent. onCreate clears the application's leaving-warning
 * flag, so a visit starts without a pending prompt. A back press shows a save dialog only while
 * that flag is set. Confirming the dialog closes the activity without returning any data. As in
 * the sibling screens, a missing uid or a pause of an hour or more sends the user back to
 * IndexActivity.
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
import com.bradetro.shared.LullabyScheduleFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetLullabyScheduleActivity extends AppCompatActivity {
    private TextView mTitle;
    private ImageButton mBtnBack;
    MyBradeTroGlobalVariable gAppDataMgr;
    private AlertDialog mAlertSaveDialog;
    private Button mAlertSavebtnCancel;
    private ConstraintLayout mAlertSavebtnOK;
    /**
     * Pause time in epoch seconds. The value 0 means no pause is pending, which onResume checks.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_set_schedule);
        gAppDataMgr = (MyBradeTroGlobalVariable) this.getApplicationContext();

        // The early return keeps the flag reset and the fragment setup from running on a finishing
        // activity.
        if (gAppDataMgr.getMyUid() == null) {
            Intent mIntent = new Intent(SetLullabyScheduleActivity.this, IndexActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
            return;
        }

        // The flag lives in the application object and keeps its value between activities.
        // Resetting it here stops a value left set earlier from triggering the prompt on the first
        // back press.
        gAppDataMgr.setLeavingWarning(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        LullabyScheduleFragment setLullabyScheduleFragment = new LullabyScheduleFragment();

        Bundle b = new Bundle();
        // The list is passed to the fragment as received and is null if the intent has no "map"
        // extra.
        b.putParcelableArrayList("map", getIntent().getParcelableArrayListExtra("map"));
        b.putString("cid", getIntent().getStringExtra("cid"));
        b.putString("uid", getIntent().getStringExtra("uid"));
        b.putString("sn", getIntent().getStringExtra("sn"));
        setLullabyScheduleFragment.setArguments(b);

        fragmentTransaction.replace(R.id.fragment_container, setLullabyScheduleFragment);
        fragmentTransaction.commit();

        customizeActionBar();
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SetSchedule_Set_Schedule));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        long mCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // A pause at second 100 and a resume at 3700 is 3600 seconds and redirects. Any shorter
        // gap just clears mPausedTime.
        if (mPausedTime > 0) {
            long passedTime = mCurrentTime - mPausedTime;
            if (passedTime >= 3600) {
                Intent mIntent = new Intent(SetLullabyScheduleActivity.this, IndexActivity.class);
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
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * The toolbar back button also comes through here, so both paths share the leaving check.
     */
    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    /**
     * The dialog is shown only when the flag is set. Otherwise the activity finishes and the
     * caller gets no result.
     */
    private void leaveWarning() {
        boolean bLeaving = gAppDataMgr.getLeavingWarning();
        if (bLeaving)
            showAlertSaveDialog();
        else {
            gAppDataMgr.setLeavingWarning(false);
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

        // Cancel closes only the dialog, leaving the flag set so the next back press asks again.
        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        // Confirming clears the flag and finishes without calling setResult, so nothing is sent
        // back to the caller.
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setLeavingWarning(false);
                finish();
                mAlertSaveDialog.dismiss();
            }
        });

        // Resizing happens after show(). If getSystemService returns no WindowManager, the metrics
        // stay zero and so does the computed width.
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (null != wm) {
                wm.getDefaultDisplay().getMetrics(dm);
            }

            // The width uses integer steps. A 1920 px tall screen gives 960, then 960 / 3 = 320,
            // then 320 * 4 = 1280 px.
            int dialogHeight = (dm.heightPixels / 2);
            int dialogWidth = dialogHeight / 3 * 4;

            WindowManager.LayoutParams mLp = new WindowManager.LayoutParams();
            Window mWin = mAlertSaveDialog.getWindow();
            mLp.copyFrom(mWin.getAttributes());

            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mLp.copyFrom(mWin.getAttributes());

            mLp.width = dialogWidth;
            mLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The height wraps the dialog layout, and the gravity pins the dialog to the bottom
            // edge.
            mLp.gravity = Gravity.BOTTOM;

            mWin.setAttributes(mLp);
        }
    }
}
