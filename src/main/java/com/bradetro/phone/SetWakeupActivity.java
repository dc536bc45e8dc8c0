/*
 * Shows the wake-up settings by placing a WakeUpFragment in the fragment container, passing it the
 * uid, cid and sn extras and the vmd and ad values from the launching intent, then labelling the
 * toolbar. A missing logged-in uid sends the user to IndexActivity, and resuming after a pause of
 * an hour or more does the same.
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
import com.bradetro.shared.WakeUpFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetWakeupActivity extends AppCompatActivity {

    private MyBradeTroGlobalVariable mGlobalApplication;

    private TextView mTitle;
    private ImageButton mBtnBack;
    private ImageButton  mLeftActionBarItem;
    /**
     * Seconds since the epoch at the last onPause; 0 until the first pause.
     */
    private long mPausedTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_wakeup_page);

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        if (mGlobalApplication.getMyUid() == null) {
            Intent newIntent = new Intent(this , IndexActivity.class);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(newIntent);

            finish();
        } else {
            FragmentManager fmgr = getSupportFragmentManager();
            FragmentTransaction fts = fmgr.beginTransaction();
            WakeUpFragment fragmentA = new WakeUpFragment();

            //傳値到fragmentA
            Bundle bundle = new Bundle();
            bundle.putString("uid", getIntent().getStringExtra("uid"));
            bundle.putString("cid", getIntent().getStringExtra("cid"));
            bundle.putString("sn", getIntent().getStringExtra("sn"));
            // vmd and ad default to 1 when the launching intent lacks them; missing string extras
            // are stored as null.
            bundle.putInt("vmd", getIntent().getIntExtra("vmd",1));
            bundle.putInt("ad", getIntent().getIntExtra("ad",1));
            fragmentA.setArguments(bundle);

            // replace swaps in a new fragment each time onCreate runs.
            fts.replace(R.id.fragment_container, fragmentA);
            fts.commit();

            customizeActionBar();
        }
    }

    private void customizeActionBar() {

        mTitle = (TextView)findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_CameraSleep));
        mBtnBack = (ImageButton)findViewById(R.id.back_button);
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
        long current_time = Calendar.getInstance().getTimeInMillis() / 1000;
        // Paused at 5000 and resumed at 8600 gives 3600 seconds, enough to restart at
        // IndexActivity; any shorter gap clears the stamp. No data is reloaded on resume here.
        if ( mPausedTime > 0 ) {
            if ( (current_time - mPausedTime) >= 60*60 ) {
                Intent newIntent = new Intent(this, IndexActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);

                finish();
            }
            else mPausedTime = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

}
