/*
 * Hosts the settings screen for one device inside a fragment. onCreate sends the user back to
 * IndexActivity when the application has no user id. Otherwise it copies the launching intent's
 * extras into the arguments of a SettingFragment_new, which fills fragment_container. onPause
 * stores the current time in seconds, and onResume compares against it to restart from
 * IndexActivity after an hour or more away. The toolbar back button simply delegates to
 * onBackPressed.
 */
package com.bradetro.pad;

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
import com.bradetro.shared.SettingFragment_new;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SettingActivity extends AppCompatActivity {

    private ImageButton mBtnBack;
    private TextView mTitle;
    private MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * Epoch seconds written by onPause; 0 means no pause is pending, either because none happened
     * yet or because onResume cleared it after a short pause.
     */
    private long mPausedTime = 0;
    
    MyBradeTroGlobalVariable gAppDataMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pad_setting_view);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // A null user id means there is no logged-in session. CLEAR_TOP drops activities above an
        // existing IndexActivity, and the return skips all fragment setup for this finishing
        // activity.
        if (gAppDataMgr.getMyUid() == null) {
            Intent tmp = new Intent(this, IndexActivity.class);
            tmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tmp);
            finish();
            return;
        }
        // These static fields belong to other pad activities, so zeroing them here is visible to
        // those activities when they read their own pause timestamps.
        MainFragmentActivity.mPadPausedTime = 0;
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        mGlobalApplication = (MyBradeTroGlobalVariable) this.getApplicationContext();
        if (mGlobalApplication.getMyUid() == null) {
            Intent tmp = new Intent(this, IndexActivity.class);
            tmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(tmp);
            finish();
            return;
        }

        SettingFragment_new settingFragment = new SettingFragment_new();

        Bundle args = new Bundle();
        // Missing extras fall back to the defaults given here: strings become null, most numbers
        // 0, alertuser true, alive 1, battery -1 and from_live_page false. The fragment therefore
        // always receives every key.
        args.putString("cid", getIntent().getStringExtra("cid"));
        args.putString("sn", getIntent().getStringExtra("sn"));
        args.putInt("tid", getIntent().getIntExtra("tid", 0));
        args.putInt("sdcard", getIntent().getIntExtra("sdcard", 0));
        args.putString("imageurl", getIntent().getStringExtra("imageurl"));
        args.putString("tutk_uid", getIntent().getStringExtra("tutk_uid"));
        args.putString("vshost", getIntent().getStringExtra("vshost"));
        args.putString("itoken", getIntent().getStringExtra("itoken"));
        args.putString("serv_id", getIntent().getStringExtra("serv_id"));
        args.putString("gwcid", getIntent().getStringExtra("gwcid"));
        args.putDouble("gwversion", getIntent().getDoubleExtra("gwversion", 0));
        args.putDouble("gwlatest_version", getIntent().getDoubleExtra("gwlatest_version", 0));
        args.putBoolean("alertuser", getIntent().getBooleanExtra("alertuser", true));
        args.putInt("isp2p", getIntent().getIntExtra("isp2p", 0));
        args.putInt("face_detect", getIntent().getIntExtra("face_detect", 0));
        args.putInt("alive", getIntent().getIntExtra("alive", 1));
        args.putFloat("fw", getIntent().getFloatExtra("fw", 0));
        args.putInt("p2p_channel", getIntent().getIntExtra("p2p_channel", 0));
        args.putInt("is_localised", getIntent().getIntExtra("is_localised", 0));
        args.putInt("battery", getIntent().getIntExtra("battery", -1));
        args.putBoolean("from_live_page", getIntent().getBooleanExtra("from_live_page", false));
        settingFragment.setArguments(args);
        // replace removes any fragment already in the container, and commit only schedules the
        // change, so the fragment is attached after onCreate returns.
        fragmentTransaction.replace(R.id.fragment_container, settingFragment);
        fragmentTransaction.commit();

        // Must run after setContentView, because it looks up the toolbar title and back button in
        // that layout.
        customizeActionBar();
    }

    /**
     * Customize ActionBar and setting ActionBar title
     */
    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.action_settings));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Converts milliseconds to whole seconds. For example, a pause at 1000 s and a resume at
        // 4600 s gives a difference of 3600 and restarts; a resume at 4599 s only clears
        // mPausedTime.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            long diffSec = currentTime - mPausedTime;
            if (diffSec >= 3600) {
                // Paused for an hour or more: restart from the index screen
                Intent tmp = new Intent(this, IndexActivity.class);
                tmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tmp);
                finish();
            } else {
                mPausedTime = 0;
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded on every pause, so each resume measures only the most recent time in the
        // background.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }
}
