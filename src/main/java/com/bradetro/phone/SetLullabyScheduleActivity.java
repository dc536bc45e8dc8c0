/*
 * Hosts a lullaby schedule fragment in a toolbar page and guards leaving it. onCreate sends the
 * user back to IndexActivity when the application object holds no user id. Otherwise it clears the
 * shared leaving-warning flag, copies the map, cid, uid and sn extras into the fragment's
 * arguments, and sets up the toolbar. Back presses, from the system or the toolbar button, go
 * through leaveWarning, which either finishes at once or, when the shared flag is true, shows a
 * bottom confirmation dialog. onPause and onResume share mPausedTime so that a pause of an hour or
 * more restarts from IndexActivity.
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
import com.bradetro.shared.LullabyScheduleFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetLullabyScheduleActivity extends AppCompatActivity {

    /**
     * Application object cast from getApplicationContext(); it supplies the user id checked in
     * onCreate and the leaving-warning flag read by leaveWarning.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    private ImageButton mBtnBack;
    private TextView mTitle;
    /**
     * Epoch seconds recorded in onPause; zero means no pause is pending, which is its value until
     * the first pause.
     */
    private long mPausedTime = 0;

    private ConstraintLayout mAlertSavebtnOK;
    private Button mAlertSavebtnCancel;
    private androidx.appcompat.app.AlertDialog mAlertSaveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_schedule_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a user id the page cannot run, so the task is cleared back to IndexActivity and
        // this activity finishes before any fragment is added.
        if(gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else {
            // Starting with the flag cleared keeps a value left by an earlier visit from raising
            // the dialog on the first back press.
            gAppDataMgr.setLeavingWarning(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            LullabyScheduleFragment fragment = new LullabyScheduleFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("map", getIntent().getParcelableArrayListExtra("map"));
            bundle.putString("cid", getIntent().getStringExtra("cid"));
            bundle.putString("uid", getIntent().getStringExtra("uid"));
            bundle.putString("sn", getIntent().getStringExtra("sn"));
            fragment.setArguments(bundle);
            // replace removes whatever already sits in fragment_container, so a recreated activity
            // does not end up with two schedule fragments stacked.
            ft.replace(R.id.fragment_container, fragment);
            ft.commit();

            customizeActionBar();
        }
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.SetSchedule_Set_Schedule));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }});
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean bResume = false;

        Calendar now = Calendar.getInstance();
        long nowSeconds = now.getTimeInMillis() / 1000L;
        // Trace: paused at 1000 s and resumed at 4600 s gives 3600, which meets the limit and
        // restarts from IndexActivity; resumed at 4599 s the page stays and the mark is reset to
        // zero.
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

    @Override
    public void onBackPressed() {
        leaveWarning();
    }

    private void leaveWarning() {
        // Only a true shared flag asks for confirmation; otherwise the page closes directly.
        if (gAppDataMgr.getLeavingWarning()) {
            showAlertSaveDialog();
        } else {
            gAppDataMgr.setLeavingWarning(false);
            finish();
        }
    }

    private void showAlertSaveDialog() {
        // A new dialog and view are built on every call, and the field is reassigned so the button
        // listeners dismiss the dialog currently shown.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.BottomSpotlightDialog);
        @SuppressLint("InflateParams") View rootView = getLayoutInflater().inflate(R.layout.alter_save_dialog, null);

        mAlertSaveDialog = builder.create();
        mAlertSaveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAlertSaveDialog.setView(rootView, 0, 0, 0, 0);
        // Touches outside do not dismiss it, so the user must pick one of the two buttons.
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
                // Clearing the flag before finishing leaves no pending warning for the next reader
                // of the shared flag.
                gAppDataMgr.setLeavingWarning(false);
                finish();
                mAlertSaveDialog.dismiss();
            }
        });

        // Window attributes are set after show(), copying the current ones and overriding width,
        // height and gravity so the dialog spans the screen width at the bottom with its content's
        // height.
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
