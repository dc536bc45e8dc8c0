/*
 * Shows the account screen as tabs: a user info tab always, and a billing tab only when the
 * hasOwnedCamera extra is true or absent. onCreate marks the window FLAG_SECURE, which onDestroy
 * clears, and goes to IndexActivity instead when the app holds no uid. Back leads to
 * MainFragmentActivity, and a return after an hour in the background leads to IndexActivity.
 */
package com.bradetro.pad;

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

    //Object
    private String TAG = "MyAccountActivityPad";
    private MyBradeTroGlobalVariable gAppDataMgr;
    private TabAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Seconds since the epoch at the last onPause; 0 means no pause is pending.
     */
    private long mPausedTime = 0;

    //View
    private TextView mTitle;
    private ImageButton mBtnBack;
    private LinearLayout mLayoutMyAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Hide for Security
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        setContentView(R.layout.pad_myaccount);

        // Without a uid nothing below is set up; the return skips the toolbar and the tabs.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent =  new Intent(MyAccountActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;

        }

        StatusBarUtils.setStatusBar(MyAccountActivity.this, getResources().getColor(R.color.btn_white));

        // Zeroes the static mPadPausedTime field kept by MainFragmentActivity.
        MainFragmentActivity.mPadPausedTime = 0;

        customizeActionBar();
        // A missing extra defaults to true, so the billing tab shows unless the caller passes
        // false.
        initPage(getIntent().getBooleanExtra("hasOwnedCamera", true));
    }

    private void initPage(boolean hasOwnedCamera) {
        mLayoutMyAccount = (LinearLayout) findViewById(R.id.layout_myaccount);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        tabLayout = (TabLayout)findViewById(R.id.tabLayout);

        // Fragments are added in tab order, info first, before the adapter is attached to the
        // pager.
        adapter = new TabAdapter(getSupportFragmentManager(), new Bundle());
        adapter.addFragment(new MyAccountInfoFragment(), getString(R.string.MyAccount_UserInfo));
        // With two tabs the tab bar turns white; with only the info tab the whole layout does
        // instead.
        if(hasOwnedCamera) {
            adapter.addFragment(new MyAccountBillingFragment(), getString(R.string.MyAccount_Billing_Title));
            tabLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        } else {
            mLayoutMyAccount.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void customizeActionBar(){
        mTitle = (TextView)findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.MyAccount_Title));

        mBtnBack = (ImageButton)findViewById(R.id.back_button);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainFragmentActivity is started with CLEAR_TOP and this
        // screen finishes.
        super.onBackPressed();

        Intent intent =  new Intent(MyAccountActivity.this, MainFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();

        long newTime = Calendar.getInstance().getTimeInMillis()/1000;
        long CALCULATION_TIMEOUT = 3600;

        // Same rule as the other screens: a return at least 3600 s after onPause goes to
        // IndexActivity, and a shorter pause clears mPausedTime.
        if(mPausedTime > 0 && (newTime - mPausedTime) >= CALCULATION_TIMEOUT) {
            Intent intent =  new Intent(MyAccountActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }else {
            mPausedTime = 0;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //Clear the secure flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
