/*
 * Shows a CameraScheduleFragment under a toolbar, but only when the shared application object
 * holds a uid; otherwise it returns to IndexActivity at once. The launching intent's extras are
 * copied into the fragment's arguments. The shared leaving-warning flag decides what back does:
 * when it is set, a bottom dialog must confirm before the activity finishes, and confirming clears
 * the flag. onPause stamps the time in seconds, and onResume uses that stamp to send the user back
 * to IndexActivity after an hour or more away.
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
import com.bradetro.shared.CameraScheduleFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetScheduleActivity extends AppCompatActivity {

    private ImageButton mBtnBack;
    private TextView mTitle;

    /**
     * Epoch seconds of the last onPause; 0 means there is nothing to check.
     */
    private long mPausedTime = 0;

    private ConstraintLayout mAlertSavebtnOK;
    private Button mAlertSavebtnCancel;
    private AlertDialog mAlertSaveDialog;
    /**
     * The Application context cast to the app's shared state; it is read for the uid, and read and
     * written for the leaving-warning flag.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_set_schedule);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // With no uid the activity only routes back and finishes: the fragment is not added and
        // customizeActionBar never runs, but gAppDataMgr is already set for later calls.
        if(gAppDataMgr.getMyUid() == null)
        {
            Intent Index = new Intent(SetScheduleActivity.this, IndexActivity.class);
            Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Index);
            finish();
        }
        else {
            // Starts each visit with the flag off, so back finishes straight away until the flag
            // is set again.
            gAppDataMgr.setLeavingWarning(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            CameraScheduleFragment scheduleFragment = new CameraScheduleFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("map", getIntent().getParcelableArrayListExtra("map"));
            bundle.putParcelableArrayList("vcamap", getIntent().getParcelableArrayListExtra("vcamap"));
            String cid = getIntent().getStringExtra("cid");
            String uid = getIntent().getStringExtra("uid");
            // Missing extras fall back to pid 9, with alerts and vca false; the two lists are
            // passed on as null if absent.
            int pid = getIntent().getIntExtra("pid", 9);
            boolean alerts = getIntent().getBooleanExtra("alerts", false);
            bundle.putString("cid", cid);
            bundle.putString("uid", uid);
            bundle.putInt("pid", pid);
            bundle.putBoolean("alerts", alerts);
            bundle.putBoolean("vca", getIntent().getBooleanExtra("vca", false));
            scheduleFragment.setArguments(bundle);
            // This runs on every onCreate, so after recreation a fresh fragment built from the
            // intent replaces the one the FragmentManager restored.
            ft.replace(R.id.fragment_container, scheduleFragment);
            ft.commit();

            customizeActionBar();
        }
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SetSchedule_Set_Schedule));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the toolbar back button through onBackPressed, so it gets the same leave
                // check as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        long currentTimestampInSeconds = Calendar.getInstance().getTimeInMillis()/ 1000L;
        if(mPausedTime > 0){
            // Example: paused at 1000 s and resumed at 4600 s gives 3600, which meets the one-hour
            // limit and returns to IndexActivity; resumed at 4599 s, it only clears the stamp.
            if(currentTimestampInSeconds - mPausedTime >= (60 * 60)){
                Intent Index = new Intent(SetScheduleActivity.this, IndexActivity.class);
                Index.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Index);
                finish();
            }else{
                mPausedTime = 0;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000L;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never pops or finishes on its own; leaveWarning alone
        // decides.
        leaveWarning();

    }

    private void leaveWarning() {
        if(gAppDataMgr.getLeavingWarning()){
                showAlertSaveDialog();
        }else{
            gAppDataMgr.setLeavingWarning(false);
            finish();
        }
    }

    private void showAlertSaveDialog(){
        // A new dialog is built on every call from alter_save_dialog; Cancel only dismisses it,
        // and the btn_send view confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alter_save_dialog,null );

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(view, 0, 0, 0, 0);
        // Outside touches are ignored, so the dialog closes only through its buttons or the back
        // key.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = view.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = view.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertSaveDialog.dismiss();
            }
        });

        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gAppDataMgr.setLeavingWarning(false);
                finish();
                mAlertSaveDialog.dismiss();
            }
        });
        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(dm);
            }
            // Width is four thirds of half the screen height, truncated at each division: a 1920
            // px tall screen gives 960, then 320, then 1280 px. If no WindowManager was found, dm
            // keeps its zero fields and the width is 0.
            int screenWidth = (dm.heightPixels / 2 / 3) * 4;
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0); //消除邊距
            lp.copyFrom(window.getAttributes());
            lp.width = screenWidth;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }
}
