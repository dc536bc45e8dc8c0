/*
 * Hosts a SetVcaAiEditFragment for editing the analytics box limits and the analytics data string,
 * and returns the edited values to the caller as an activity result. Creation checks the uid on
 * the application-wide data object and goes to IndexActivity when there is none. Otherwise it
 * passes pid, the min/max width and height, and vcadata from the intent to the fragment. Back,
 * from the toolbar or the device, calls setDoFinishActivity. That method reads the current values
 * back from the fragment, sets result code 1 with them as extras, and finishes. onPause and
 * onResume apply the same one-hour timeout as the other settings screens.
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
import com.bradetro.shared.SetVcaAiEditFragment;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class SetVcaAiEditActivity extends AppCompatActivity {

    private static final String TAG = "SetVcaAiEditActivity";

    private TextView mTitle;
    private ImageButton mBtnBack;
    /**
     * Epoch seconds from the last onPause; 0 means nothing to compare in onResume.
     */
    private long mPausedTime = 0;
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Stored from the pid extra, with the same default of 9 that is passed to the fragment.
     */
    private int mPid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_edit_ai);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        // Without a uid, the user returns to IndexActivity and creation stops before the fragment
        // is added.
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
        SetVcaAiEditFragment fragment = new SetVcaAiEditFragment();

        Intent intent = this.getIntent();
        if(intent != null) {
            Bundle args = new Bundle();
            args.putString("uid", intent.getStringExtra("uid"));
            args.putString("cid", intent.getStringExtra("cid"));
            args.putString("sn", intent.getStringExtra("sn"));
            mPid = intent.getIntExtra("pid", 9);
            args.putInt("pid", intent.getIntExtra("pid", 9));
            // Defaults when absent: 5 for the minimums and 100 for the maximums; vcadata is null
            // when absent.
            args.putInt("minwidth", intent.getIntExtra("minwidth", 5));
            args.putInt("maxwidth", intent.getIntExtra("maxwidth", 100));
            args.putInt("minheight", intent.getIntExtra("minheight", 5));
            args.putInt("maxheight", intent.getIntExtra("maxheight", 100));
            args.putString("vcadata", intent.getStringExtra("vcadata"));

            fragment.setArguments(args);
            // The fragment is only added on a first creation; after recreation the FragmentManager
            // restores the earlier fragment with its state, and the new one built above is
            // discarded.
            if(savedInstanceState == null) {
                fragmentTransaction.replace(R.id.fragment_container, fragment);
                fragmentTransaction.commit();
            }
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

        long timeInMillis = Calendar.getInstance().getTimeInMillis()/1000;

        if (mPausedTime > 0) // i.e we've been out of this activity
        {
            // Example: paused at 100 and resumed at 3700 is 3600 seconds, which triggers the
            // redirect; finishing here without setResult gives the caller RESULT_CANCELED with no
            // data.
            if(timeInMillis - mPausedTime >= 3600){
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            }else{
                // Cleared so only a newer pause can start the timeout.
                mPausedTime = 0;
            }
        }
    }

    @Override protected void onPause()
    {
        super.onPause();
        // The latest pause overwrites the stamp.
        this.mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    // when user click back button of mobile device
    @Override
    public void onBackPressed() {
        // Every back press returns the fragment's current values; there is no path that leaves
        // without setting a result.
        setDoFinishActivity();
    }

    public void setDoFinishActivity() {
        // Requires the container to hold a SetVcaAiEditFragment; the cast and the getters below
        // are applied to whatever findFragmentById returns.
        SetVcaAiEditFragment minmaxFragment =
                (SetVcaAiEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // The extra keys match the ones this activity reads on launch, so a caller can pass the
        // result straight back in on the next edit.
        bundle.putInt("minwidth", minmaxFragment.getMinWidth());
        bundle.putInt("maxwidth", minmaxFragment.getMaxWidth());
        bundle.putInt("minheight", minmaxFragment.getMinHeight());
        bundle.putInt("maxheight", minmaxFragment.getMaxHeight());
        bundle.putString("vcadata", minmaxFragment.getVcaData());

        intent.putExtras(bundle);
        // The caller receives result code 1 rather than RESULT_OK, so it must check for 1 to
        // accept the values.
        setResult(1, intent);

        finish();
    }

    /**
     * customize properties of action bar here
     */
    private void customizeActionBar() {
        //customize proerty of action bar here
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Settings_Set_Ai_Parameter_Title));
        mBtnBack = findViewById(R.id.back_button);
        // Routes through onBackPressed, so the toolbar button also returns the edited values as
        // the result.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

}
