/*
 * Hosts SetLullabyFragment under the lullaby settings title. It forwards the device identifiers
 * and the lullaby series, mode, status, volume, timer and stop time from the launching intent.
 * Without an application uid the activity returns to IndexActivity instead. After a pause of an
 * hour or more, onResume clears back to IndexActivity and finishes. Back presses use the default
 * handling.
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
import com.bradetro.shared.SetLullabyFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetLullabyActivity extends AppCompatActivity {
    private TextView mTitle;
    private ImageButton mBtnBack;
    /**
     * Pause time in epoch seconds. The value 0 means no pause is pending.
     */
    private long mPausedTime = 0;
    MyBradeTroGlobalVariable gAppDataMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_setting);

        gAppDataMgr = (MyBradeTroGlobalVariable) this.getApplicationContext();
        // Without a uid the activity redirects and returns before any fragment is created.
        if (gAppDataMgr.getMyUid() == null) {
            Intent mIntent = new Intent(SetLullabyActivity.this, IndexActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        SetLullabyFragment setLullabyFragment = new SetLullabyFragment();

        // Every lullaby value is forwarded as a string, null when absent. Only stoputc is read as
        // a long, defaulting to 0.
        Bundle b = new Bundle();
        b.putString("cid", getIntent().getStringExtra("cid"));
        b.putString("uid", getIntent().getStringExtra("uid"));
        b.putString("sn", getIntent().getStringExtra("sn"));
        b.putString("lullaby_series", getIntent().getStringExtra("lullaby_series"));
        b.putString("automode", getIntent().getStringExtra("automode"));
        b.putString("lullaby_status", getIntent().getStringExtra("lullaby_status"));
        b.putString("lullaby_volume", getIntent().getStringExtra("lullaby_volume"));
        b.putString("lullaby_timer", getIntent().getStringExtra("lullaby_timer"));
        b.putLong("stoputc", getIntent().getLongExtra("stoputc", 0));
        setLullabyFragment.setArguments(b);

        // replace clears whatever fragment the container already holds.
        fragmentTransaction.replace(R.id.fragment_container, setLullabyFragment);
        fragmentTransaction.commit();

        customizeActionBar();
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Lullaby));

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

        // For example, a pause at second 2000 and a resume at 5600 is exactly 3600 seconds and
        // redirects. A resume at 5599 keeps the screen and resets mPausedTime.
        if (mPausedTime > 0) {
            long passedTime = mCurrentTime - mPausedTime;
            if (passedTime >= 3600) {
                Intent mIntent = new Intent(SetLullabyActivity.this, IndexActivity.class);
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
