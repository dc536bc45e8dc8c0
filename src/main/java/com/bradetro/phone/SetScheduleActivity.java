/*
 * Shows the camera schedule editor by placing a CameraScheduleFragment in the page's fragment
 * container, passing it the launching intent's extras as arguments. The toolbar back button and
 * the device back key both go through leaveWarning. That method reads a leaving-warning flag on
 * the application-wide data object. It either finishes at once or shows a bottom-anchored
 * confirmation dialog. Creation first sends the user to IndexActivity when that object holds no
 * uid. A pause stores a seconds timestamp, and resuming an hour or more later also returns to
 * IndexActivity.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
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

public class SetScheduleActivity extends AppCompatActivity{

    /**
     * The application context cast to the app's global data object; this screen reads the uid from
     * it and both reads and resets its leaving-warning flag.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    private TextView mTitle;
    private ImageButton mBtnBack;
    private ImageButton mLeftActionBarItem;

    // unsaved-changes dialog
    private AlertDialog mAlertSaveDialog;
    private ConstraintLayout mAlertSavebtnOK;
    private Button mAlertSavebtnCancel;

    /**
     * Seconds since the epoch at the last onPause; 0 means no pending pause, which lets onResume
     * skip the timeout check on the first resume after creation.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_schedule_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // With no uid stored, the activity clears back to IndexActivity and returns before the
        // fragment and toolbar are set up.
        if(gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();

            return;
        }

        // Starts every visit with the flag false, so back exits directly until something sets it
        // true.
        gAppDataMgr.setLeavingWarning(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        CameraScheduleFragment fragment = new CameraScheduleFragment();

        // Pass along the intent parameters to the fragment
        Bundle args = new Bundle();
        // Absent extras come through as null for the lists and strings, 9 for pid and false for
        // the booleans.
        args.putParcelableArrayList("map", getIntent().getParcelableArrayListExtra("map"));
        args.putParcelableArrayList("vcamap", getIntent().getParcelableArrayListExtra("vcamap"));
        args.putString("cid", getIntent().getStringExtra("cid"));
        args.putString("uid", getIntent().getStringExtra("uid"));
        args.putInt("pid", getIntent().getIntExtra("pid", 9));
        args.putBoolean("vca", getIntent().getBooleanExtra("vca", false));
        args.putBoolean("alerts", getIntent().getBooleanExtra("alerts", false));
        fragment.setArguments(args);
        // This runs on every onCreate, so after the activity is recreated, a fresh fragment built
        // from the intent extras replaces the one the FragmentManager restored.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

        // customise action bar
        customizeActionBar();
    }


    /**
     * The toolbar back button calls onBackPressed, so it takes the same leave-warning path as the
     * device key.
     */
    private void customizeActionBar() {
        //customize proerty of action bar here
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SetSchedule_Set_Schedule));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        // Dividing by 1000 gives seconds, the same unit as mPausedTime, so 3600 is one hour.
        long timeInMillis = Calendar.getInstance().getTimeInMillis()/1000;

        if (mPausedTime > 0) // i.e we've been out of this activity
        {
            // Example: paused at 1000 and resumed at 4600 gives 3600 and leaves for IndexActivity;
            // resumed at 4599 stays here.
            if(timeInMillis - mPausedTime >= 3600){
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            }else{
                // Clearing the stamp means only the next pause starts a new timeout window.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        this.mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the default finish is skipped; the screen closes only through
        // finish() in leaveWarning or the dialog's confirm button.
        leaveWarning();
    }

    private void leaveWarning(){
        // When the flag is set, the user is asked to confirm before leaving instead of the
        // activity finishing straight away.
        if (gAppDataMgr.getLeavingWarning()){
            showAlertSaveDialog();
        }else{
            gAppDataMgr.setLeavingWarning(false);
            this.finish();
        }
    }

    private void showAlertSaveDialog() {
        // A new dialog is built on each call, and mAlertSaveDialog is overwritten with it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alter_save_dialog, null);
        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(dialogView, 0, 0, 0, 0);
        // Taps outside do not close it; only its buttons or the back key do.
        mAlertSaveDialog.setCanceledOnTouchOutside(false);

        mAlertSavebtnCancel = dialogView.findViewById(R.id.btn_cancel);
        mAlertSavebtnOK = dialogView.findViewById(R.id.btn_send);

        mAlertSavebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { mAlertSaveDialog.dismiss(); }
        });

        // Confirming clears the shared flag so it is not left true after this screen, then
        // finishes the activity and dismisses the dialog.
        mAlertSavebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gAppDataMgr.setLeavingWarning(false);
                finish();
                mAlertSaveDialog.dismiss();
            }
        });

        if (!mAlertSaveDialog.isShowing()) {
            mAlertSaveDialog.show();

            // Set after show() so the values land on the displayed window: full width, content
            // height, pinned to the bottom.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mAlertSaveDialog.getWindow();

            // copyFrom keeps the window's existing attributes, so only width, height and gravity
            // change.
            layoutParams.copyFrom(window.getAttributes());
            // Removing the decor view's padding lets the inflated layout reach the screen edges.
            mAlertSaveDialog.getWindow().getDecorView().setPadding(0,0,0,0);

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;

            window.setAttributes(layoutParams);
        }
    }
}
