/*
 * Hosts the zoom-tracking settings screen. Once a user id is known, it hands the launching extras
 * to a SetDigitalFragment, titles the toolbar and wires its back arrow. The activity sets no
 * result of its own. It sends the user to IndexActivity either when no user id is set or after an
 * hour or more in the background.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetDigitalFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetDigitalActivity extends AppCompatActivity {
    private TextView mTitle;
    private ImageButton mBtnBack;
    /**
     * Pause time in epoch seconds. Zero means no pause is pending, so the first onResume does no
     * timeout check.
     */
    private long mPausedTime = 0;
    MyBradeTroGlobalVariable gAppDataMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_digital_page);
        gAppDataMgr  = (MyBradeTroGlobalVariable)getApplicationContext();
        // With no user id, IndexActivity is started with FLAG_ACTIVITY_CLEAR_TOP and this activity
        // finishes. The return skips the fragment and toolbar setup.
        if (gAppDataMgr.getMyUid() == null) {
            Intent new_intent = new Intent (this, IndexActivity.class);
            new_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(new_intent);
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SetDigitalFragment fragment = new SetDigitalFragment();

        // Extras are copied by key. Absent strings become null and an absent digital_tracking
        // becomes 0.
        Bundle fbundle = new Bundle();
        fbundle.putString("cid",getIntent().getStringExtra("cid"));
        fbundle.putString("uid",getIntent().getStringExtra("uid"));
        fbundle.putString("sn",getIntent().getStringExtra("sn"));
        fbundle.putInt("digital_tracking",getIntent().getIntExtra("digital_tracking", 0));
        fragment.setArguments(fbundle);
        ft.replace (R.id.fragment_container, fragment);
        ft.commit();

        customizeActionBar();
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById (R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Zoom_Tracking));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This class does not override onBackPressed, so the arrow gets the same handling
                // as the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values are whole seconds. Paused at 100 and resumed at 3700 gives offset 3600 and
        // returns to IndexActivity; resumed at 3699 only resets the stamp.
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
                // Reset to 0 so a later resume without a new pause skips the check.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Overwritten on each pause, so only the latest absence is measured.
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }
}
