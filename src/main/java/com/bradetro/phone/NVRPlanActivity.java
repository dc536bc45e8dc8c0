/*
 * Hosts the cloud-recording plan screen as three tabs in a ViewPager: monitoring camera, video
 * doorbell and wire-free. A signed-in uid from the global application object is required; without
 * one the user is sent to IndexActivity. The uid and the optional "cid" extra go to every tab
 * through a single Bundle handed to TabAdapter. The "sn" extra picks the opening tab by device
 * type. Pause and resume timestamps, in seconds, send the user back to IndexActivity after an hour
 * or more away.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.TabAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.util.Calendar;

public class NVRPlanActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageButton mLeftActionBarItem;
    private TabAdapter adapter;
    private Button mUpgradeBtn, mLearnMoreBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private String mUid;
    private String mCid = null;
    private long mPausedTime = 0L;
    private String TAG = "NVRPlanActivity";
    private String mSN;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private String mLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_nvr_main);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        Bundle bundle = new Bundle();
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();
        mUid = mGlobalApplication.getMyUid();
        mCid = getIntent().getStringExtra("cid");
        mSN = getIntent().getStringExtra("sn");

        // Without a uid the screen is never built. The method returns before the tabs and the
        // toolbar are set up.
        if (mUid == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Clears the static paused timestamp held on MainFragmentActivity.
        MainFragmentActivity.mPausedTime = 0L;

        // Each tab reads these exact keys from its arguments. mCid is null when no "cid" extra was
        // passed, and the tabs then open a camera picker instead of an upgrade page.
        bundle.putString("mUid", mUid);
        bundle.putString("mCid", mCid);

        adapter = new TabAdapter(getSupportFragmentManager(), bundle);
        adapter.addFragment(new NVRPlanMonitorFragment(), getString(R.string.Nvr_Upgrade_MonitoringCamera_Title));
        adapter.addFragment(new NVRPlanDoorbellFragment(), getString(R.string.Nvr_Upgrade_VideoDoorbell_Title));
        adapter.addFragment(new NVRPlanWireFreeFragment(), getString(R.string.Nvr_Upgrade_WireFree_Title));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // Tab indices follow the addFragment order above: 0 is monitor, 1 is doorbell and 2 is
        // wire-free. Both RING types open tab 1, SOLO opens tab 2, and any other type opens tab 0.
        // With no serial number the pager stays on its default first tab.
        if (mSN != null) {
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
            switch (mBradeTroType) {
                case BRADETRO_RING_PRO:
                case BRADETRO_RING:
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

    private void customizeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.backOnlyToolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        //setup custom toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.topbar_arrow_left_white);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is followed by an explicit finish.
                onBackPressed();
                finish();
            }
        });
        mTitle.setText(getString(R.string.Settings_CloudRecording_Plan_Title));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Times are whole seconds. mPausedTime is 0 until the first onPause, so the very first
        // resume skips the check. For example, a pause at 1000 and a resume at 4600 differ by 3600
        // and trigger the redirect. A resume at 4599 only resets the pause time to 0.
        long mResumeTime = Calendar.getInstance().getTimeInMillis() / 1000;

        if (mPausedTime > 0L) {
            if (mResumeTime - mPausedTime >= 3600) {
                Intent ActivityLogin = new Intent();
                ActivityLogin.setClass(NVRPlanActivity.this, IndexActivity.class);
                ActivityLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ActivityLogin);
                finish();
            } else mPausedTime = 0L;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;

    }

}
