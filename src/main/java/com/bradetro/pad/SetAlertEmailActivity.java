/*
 * Hosts the alert email list for one camera. onCreate sends the user to IndexActivity when the
 * application holds no user id. Otherwise it reads uid, cid and sn from the intent, hands them to
 * a SetAlertEmailListFragment in fragment_container and sets up the toolbar. onPause records the
 * time in seconds, and onResume returns to IndexActivity when an hour or more has passed.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.SetAlertEmailListFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetAlertEmailActivity extends AppCompatActivity {
    private static final String TAG = "SetAlertEmailActivity";
    MyBradeTroGlobalVariable gAppDataMgr;
    private TextView mTitle;
    private Toolbar mToolbar;
    private ImageButton mBtnBack;
    private String mUid, mCid, mSn;

    /**
     * Seconds since the epoch at the last onPause; 0 means no check is pending.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pad_setting);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        if (null == gAppDataMgr.getMyUid()) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除在它之前開啟的Activity(e.g. MainActivity)
            startActivity(intent);
            finish();
        } else {
            Intent intent = getIntent();
            mUid = intent.getStringExtra("uid");
            mCid = intent.getStringExtra("cid");
            mSn = intent.getStringExtra("sn");

            // The fields are read before setFragment, which copies them into the fragment's
            // arguments.
            setFragment();

            customizeActionBar();
        }
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        long curr_time = Calendar.getInstance().getTimeInMillis() / 1000;
        if(mPausedTime > 0){
            // The limit is 3600 seconds: paused at 2000 and resumed at 5600 or later restarts at
            // IndexActivity, while any shorter pause only clears the stamp.
            if ( curr_time - mPausedTime >= 60*60) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else{
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Alert_Email));
        mBtnBack = findViewById(R.id.back_button);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed is not overridden here, so the toolbar button acts like the system
                // back key.
                onBackPressed();
            }
        });
    }

    /**
     * Each call builds a new fragment with uid, cid and sn in its argument Bundle and replaces
     * whatever fragment_container holds, so repeated calls do not stack copies.
     */
    public void setFragment() {
        Bundle args = new Bundle();
        args.putString("uid", mUid);
        args.putString("cid", mCid);
        args.putString("sn", mSn);
        SetAlertEmailListFragment fragment = new SetAlertEmailListFragment();
        fragment.setArguments(args);
        Log.e(TAG, "SetAlertEmailListFragment_New");


        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fragment_container, fragment);
        // commit() schedules the transaction, so the fragment is attached after this method
        // returns rather than at once.
        trans.commit();
    }
}
