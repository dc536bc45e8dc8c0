/*
 * Hosts the cloud-recording plan screen: three plan fragments (monitor, doorbell, wire-free) are
 * placed in a ViewPager linked to a TabLayout. Each gets one shared Bundle holding the uid from
 * the application object and the "cid" extra. With no uid it jumps to IndexActivity and finishes.
 * An "sn" extra, passed through checkBradeTroType, chooses the opening tab. onPause stores the
 * time in seconds, and onResume sends the user to IndexActivity once an hour or more has passed.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.TabAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class NVRPlanActivity extends AppCompatActivity{

    private ViewPager viewPager;
    private TabAdapter adapter;
    private TabLayout tabLayout;

    private TextView mTitle;
    private ImageButton mBtnBack, mLeftActionBarItem, mRightActionBarItem;
    private String mUid;
    private String mCid = null;
    private String mSN;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstancesState) {
        super.onCreate(savedInstancesState);
        setContentView(R.layout.pad_activity_nvr_plan);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // Clears a static pause timestamp kept by MainFragmentActivity.
        MainFragmentActivity.mPadPausedTime = 0;

        Bundle bundle = new Bundle();

        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        mUid = mGlobalApplication.getMyUid();

        // Either extra may be null; a null cid reaches the fragments, where it selects the
        // camera-picker path instead of a direct upgrade URL.
        mCid = getIntent().getStringExtra("cid");
        mSN = getIntent().getStringExtra("sn");
        // The return stops the adapter and action bar setup from running on an activity that is
        // already finishing.
        if (mUid == null) {
            Intent mIntent = new Intent(this, IndexActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
            return;
        }

        // The key names must match what the fragments read; NVRPlanDoorbellFragment reads "mUid"
        // and "mCid" from getArguments.
        bundle.putString("mUid", mUid);
        bundle.putString("mCid", mCid);

        adapter = new TabAdapter (getSupportFragmentManager(), bundle);
        // The order of addFragment fixes the tab indexes 0, 1 and 2 that the switch below uses.
        adapter.addFragment(new NVRPlanMonitorFragment(), getString(R.string.Nvr_Upgrade_MonitoringCamera_Title));
        adapter.addFragment(new NVRPlanDoorbellFragment(), getString(R.string.Nvr_Upgrade_VideoDoorbell_Title));
        adapter.addFragment(new NVRPlanWireFreeFragment(), getString(R.string.Nvr_Upgrade_WireFree_Title));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // RING and RING_PRO open tab 1, SOLO opens tab 2 and any other type opens tab 0; with no
        // sn the pager stays on its first tab.
        if(mSN != null){
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
            switch (mBradeTroType){
                case BRADETRO_RING:
                case BRADETRO_RING_PRO:
                    viewPager.setCurrentItem(1);
                    break;
                case BRADETRO_SOLO:
                    viewPager.setCurrentItem(2);
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    break;
            }
        }
       customizeActionBar();
    }


    private void customizeActionBar(){
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(this.getResources().getString(R.string.Settings_CloudRecording_Plan_Title));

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

        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000L;
        // 0 means there was no pause since the last resume, as on first start. Paused at 1000 and
        // resumed at 4600 gives 3600 ≥ 3600, so it leaves; resumed at 4599, it only resets the
        // field to 0.
        if (mPausedTime > 0) {
            if(currentTime - mPausedTime >= 60*60){
                Intent mIntent = new Intent(this, IndexActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
            }else{
                mPausedTime = 0;
            }
        }
    }

    /** Called when the activity is paused by the system. */
    @Override
    protected void onPause() {
        super.onPause();

        // Seconds, to match the division in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000L;
    }
}
