/*
 * Shows the video analytics settings by placing a SetVcaFragment in the container, copying
 * connection, device and firmware extras from the launching intent into its arguments. Creation
 * checks the uid on the application-wide data object and goes to IndexActivity when there is none.
 * There is no leaving-warning check here; both the toolbar back button and the device key use the
 * default back behaviour. onPause stores a seconds timestamp, and onResume returns to
 * IndexActivity once an hour or more has passed since then.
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
import com.bradetro.shared.SetVcaFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetVcaActivity extends AppCompatActivity {

    private static final String TAG = "SetVcaActivity";

    private TextView mTitle;
    private ImageButton mBtnBack;
    /**
     * Epoch seconds from the last onPause; 0 means onResume has no pause to measure.
     */
    private long mPausedTime = 0;

    /**
     * The application-wide data object, used here only to check for a stored uid.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_vca_page);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Without a uid, the user goes to IndexActivity with the activities above it cleared, and
        // this one finishes before adding the fragment.
        if(gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();

            return;
        }

        // add fragment into activity for space management
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SetVcaFragment fragment = new SetVcaFragment();

        Intent intent = this.getIntent();
        // If there is no intent, no fragment is added, but the toolbar is still set up.
        if(intent != null) {
            Bundle args = new Bundle();
            args.putString("uid", intent.getStringExtra("uid"));
            args.putString("cid", intent.getStringExtra("cid"));
            args.putString("sn", intent.getStringExtra("sn"));
            // String extras that are absent are stored as null.
            args.putString("imageurl", intent.getStringExtra("imageurl"));
            args.putString("vshost", intent.getStringExtra("vshost"));
            args.putString("itoken", intent.getStringExtra("itoken"));
            // Integer defaults when absent: 1 for isp2p, alive, p2p_channel and is_localised; fw
            // defaults to 0.0.
            args.putInt("isp2p", intent.getIntExtra("isp2p", 1));
            args.putInt("alive", intent.getIntExtra("alive", 1));
            args.putString("tutk_uid", intent.getStringExtra("tutk_uid"));
            args.putFloat("fw", intent.getFloatExtra("fw", 0.0f));
            args.putInt("p2p_channel", intent.getIntExtra("p2p_channel", 1));
            args.putInt("is_localised", intent.getIntExtra("is_localised", 1));

            fragment.setArguments(args);
            // Runs on every creation, so after recreation a new fragment built from the intent
            // replaces the restored one.
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }

        // customise action bar
        customizeActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override protected void onResume()
    {
        super.onResume();

        // Seconds since the epoch, the same unit as mPausedTime, so 3600 means one hour.
        long timeInMillis = Calendar.getInstance().getTimeInMillis()/1000;

        if (mPausedTime > 0) // i.e we've been out of this activity
        {
            // Example: paused at 2000 and resumed at 5600 is exactly 3600 seconds away, which
            // sends the user to IndexActivity.
            if(timeInMillis - mPausedTime >= 3600){
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            }else{
                // Clearing the stamp means the check applies only after another pause.
                mPausedTime = 0;
            }
        }
    }

    @Override protected void onPause()
    {
        super.onPause();
        // Each pause overwrites the stamp, so the timeout counts from the most recent one.
        this.mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    /**
     * customize properties of action bar here
     */
    private void customizeActionBar() {
        //customize proerty of action bar here
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Video_Ai_Title));

        mBtnBack = findViewById(R.id.back_button);
        // onBackPressed is not overridden in this class, so this button behaves like the device
        // back key.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


}
