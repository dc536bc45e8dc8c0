/*
 * Hosts the lullaby settings screen for one camera: onCreate checks that a user is logged in,
 * passes the camera and lullaby values from the intent to a SetLullabyFragment, and sets up the
 * toolbar. onPause and onResume together send the user back to the index screen after an hour
 * away.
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
import com.bradetro.shared.SetLullabyFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetLullabyActivity extends AppCompatActivity {

    private final String TAG= "SetLullabyActivity";
    MyBradeTroGlobalVariable gAppDataMgr;
    private ImageButton mBtnBack;
    private TextView mTitle;
    /**
     * Created together with the activity; it receives its arguments in onCreate before it is
     * committed.
     */
    private SetLullabyFragment fragment = new SetLullabyFragment();
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_lullaby_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // A missing uid means no session, so the user goes to the index screen and no fragment is
        // created.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Each extra is copied under its own key; a string that is absent is stored as null, and
        // stoputc defaults to 0.
        Bundle bundle = new Bundle();
        bundle.putString("cid", getIntent().getStringExtra("cid"));
        bundle.putString("uid", getIntent().getStringExtra("uid"));
        bundle.putString("sn", getIntent().getStringExtra("sn"));
        bundle.putString("lullaby_series", getIntent().getStringExtra("lullaby_series"));
        bundle.putString("automode", getIntent().getStringExtra("automode"));
        bundle.putString("lullaby_status", getIntent().getStringExtra("lullaby_status"));
        bundle.putString("lullaby_volume", getIntent().getStringExtra("lullaby_volume"));
        bundle.putString("lullaby_timer", getIntent().getStringExtra("lullaby_timer"));
        bundle.putLong("stoputc", getIntent().getLongExtra("stoputc", 0));
        fragment.setArguments(bundle);

        // Replace, rather than add, leaves only this fragment in the container.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();

        customizeActionBar();
    }

    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Lullaby));

        mBtnBack = (ImageButton)findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default back behaviour, since this activity does not override
                // onBackPressed.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seconds since the epoch, the same unit onPause stores.
        long time_now = Calendar.getInstance().getTimeInMillis() / 1000;

        if(mPausedTime > 0) {
            // Example: paused at 500 and resumed at 4200 gives 3700 seconds, which is at least an
            // hour, so the user goes home; otherwise the timestamp is reset to 0.
            if ((time_now - mPausedTime) >= 3600) {
                //退回首頁重登入
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }
}
