/*
 * Shows the signed-in user's account screen as tabs in a ViewPager: a user info tab and, when the
 * launching intent says the user owns a camera, a billing tab. The window is kept out of
 * screenshots for the activity's lifetime. A missing uid sends the user to IndexActivity. Back, or
 * one hour or more away from the screen, leaves it.
 */
package com.bradetro.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.TabAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;

import java.util.Calendar;

public class MyAccountActivity extends AppCompatActivity {
    private String TAG = "MyAccountActivity";

    private TabLayout tabLayout;
    private ImageButton mBtnBack;
    private TextView mTitle;
    private ViewPager viewPager;
    private TabAdapter adapter;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private LinearLayout mLayoutMyAccount;

    /**
     * Seconds timestamp of the last onPause; 0 when no pause is pending.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays until onDestroy
        // clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        setContentView(R.layout.phone_myaccount);

        StatusBarUtils.setStatusBar(MyAccountActivity.this, getResources().getColor(R.color.btn_white));

        // Without a uid nothing else is set up: the views stay unbound and the activity finishes
        // into IndexActivity.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            MyAccountActivity.this.finish();
        } else {
            // Clears MainFragmentActivity's static pause timestamp, a value shared outside this
            // screen.
            MainFragmentActivity.mPausedTime = 0;

            customizeActionBar();

            Intent intent = getIntent();
            // A missing extra counts as owning a camera, so the billing tab shows by default.
            initPage(intent.getBooleanExtra("hasOwnedCamera", true));
        }
    }

    private void initPage(boolean hasCamera) {
        mLayoutMyAccount = findViewById(R.id.layout_myaccount);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        Bundle bundle = new Bundle();
        adapter = new TabAdapter(getSupportFragmentManager(), bundle);
        adapter.addFragment(new MyAccountInfoFragment(), getString(R.string.MyAccount_UserInfo));

        // With the billing tab, the tab strip gets a white background; with only the info tab, the
        // whole layout does.
        if (hasCamera) {
            adapter.addFragment(new MyAccountBillingFragment(), getString(R.string.MyAccount_Billing_Title));
            tabLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        } else {
            mLayoutMyAccount.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        // The adapter is filled before setAdapter, and setupWithViewPager runs after it, so the
        // tabs are built from the pages already added.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.MyAccount_Title));

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toolbar back button goes through onBackPressed, so both routes end the same
                // way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. MainFragmentActivity is then started with CLEAR_TOP, so
        // back always lands there.
        super.onBackPressed();
        Intent intent = new Intent(MyAccountActivity.this, MainFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        MyAccountActivity.this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long curtime = (Calendar.getInstance().getTimeInMillis() / 1000L);  //UTC timestamp
        if (mPausedTime > 0) {
            // 3600 or more seconds since onPause returns the user to IndexActivity; a shorter gap
            // only clears the mark.
            if (curtime - mPausedTime >= 3600) {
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
        mPausedTime = (Calendar.getInstance().getTimeInMillis() / 1000L);  //UTC timestamp
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifts the FLAG_SECURE set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
