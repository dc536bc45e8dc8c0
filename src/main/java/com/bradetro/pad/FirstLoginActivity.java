/*
 * Runs a two-page onboarding pager with a dot indicator. A "skip" text and a "next" button show on
 * the first page, and a "start" button shows on the second. Skip and start both open
 * MainFragmentActivity in a fresh task and close this screen. The pager callback keeps the current
 * page index, and that index drives both the button swap and the next button. The pause time is
 * saved in seconds, and each onStart checks it: after an hour or more away, the app returns to
 * IndexActivity.
 */
package com.bradetro.pad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.adaptor.PadFirstLoginAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;

public class FirstLoginActivity extends AppCompatActivity {

    private String TAG = "FirstLoginActivity";
    MyBradeTroGlobalVariable gAppDataMgr;

    private ViewPager2 mViewPager2;
    private IndicatorView mIndicatorView;
    private TextView mTextSkip;
    private ConstraintLayout mLayoutNext;
    private ImageButton mBtnNext;
    private ConstraintLayout mLayoutStart;
    private Button mBtnStart;

    private ArrayList<Integer> mList;
    private PadFirstLoginAdapter mAdapter;
    /**
     * Page index last reported by onPageScrolled. It is read when scrolling goes idle and by the
     * next button.
     */
    private int mNowPageId;

    /**
     * Epoch seconds of the last onPause. A value of 0 means no pending timeout check.
     */
    private long mPausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        mPausedTime = 0;
        mList = new ArrayList<>();
        mNowPageId = 0;

        setView();
        setClickListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Seconds since the epoch, the same unit as mPausedTime. For example, paused at 1000 and
        // started at 4600 gives a difference of 3600, so the app leaves for IndexActivity. Started
        // at 4599 instead, the value is just reset to 0.
        long timeNow = Calendar.getInstance().getTimeInMillis() / 1000;
        if(mPausedTime > 0){
            if(timeNow - mPausedTime >= 3600){
                Intent intent = new Intent(this, IndexActivity.class);
                // CLEAR_TOP removes any activities above an existing IndexActivity in this task,
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                // Clearing disarms the check until the next onPause sets the timestamp again.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause. It is only compared in onStart, so a pause without a stop is
        // overwritten at the next pause.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setView(){
        mViewPager2 = findViewById(R.id.first_login_pager);
        mIndicatorView = findViewById(R.id.first_login_indicator);

        mTextSkip = findViewById(R.id.first_login_text_skip);
        mLayoutNext = findViewById(R.id.first_login_layout_next);
        mBtnNext = findViewById(R.id.first_login_btn_next);

        mLayoutStart = findViewById(R.id.first_login_layout_start);
        mBtnStart = findViewById(R.id.first_login_btn_start);

        // Two entries give the adapter two pages, indices 0 and 1, which the switch below handles.
        // The values are passed to the adapter unchanged.
        mList.add(0);mList.add(2);

        mAdapter = new PadFirstLoginAdapter(getApplicationContext(), mList);
        mViewPager2.setAdapter(mAdapter);

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // During a drag this is the leftmost visible page. Once the scroll settles it
                // equals the settled page, which is the value the idle handler reads.
                mNowPageId = position;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Acts only when scrolling stops, so the buttons swap after the page settles
                // rather than flickering mid-drag.
                if(state == ViewPager2.SCROLL_STATE_IDLE){
                    // Only pages 0 and 1 are handled. Adding list entries needs matching cases, or
                    // the extra pages keep whatever buttons were shown before.
                    switch (mNowPageId){
                        case 0:
                            mLayoutStart.setVisibility(View.GONE);
                            mLayoutNext.setVisibility(View.VISIBLE);
                            mTextSkip.setVisibility(View.VISIBLE);
                            break;

                        case 1:
                            mLayoutStart.setVisibility(View.VISIBLE);
                            mLayoutNext.setVisibility(View.GONE);
                            mTextSkip.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });

        int light_gray = getResources().getColor(R.color.light_gray);
        int bradetro_blue = getResources().getColor(R.color.bradetro_blue);

        mIndicatorView.setSliderColor(light_gray,bradetro_blue);
        mIndicatorView.setSliderWidth(25f,50f);
        mIndicatorView.setSliderHeight(25f);
        mIndicatorView.setSlideMode(4);
        mIndicatorView.setIndicatorStyle(4);
        // Links the indicator to the pager's page changes. notifyDataChanged then redraws it
        // against the adapter's two pages.
        mIndicatorView.setupWithViewPager(mViewPager2);
        mIndicatorView.notifyDataChanged();
    }

    private void setClickListener(){
        mTextSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // NEW_TASK together with CLEAR_TASK empties the existing task, so pressing back on
                // the main screen cannot return to onboarding.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(FirstLoginActivity.this,MainFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page with animation, based on the index saved by the scroll
                // callback rather than the pager's own current item.
                mViewPager2.setCurrentItem(mNowPageId + 1,true);
            }
        });

        // Does the same as skip: it opens the main screen in a cleared task and finishes.
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(FirstLoginActivity.this,MainFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
