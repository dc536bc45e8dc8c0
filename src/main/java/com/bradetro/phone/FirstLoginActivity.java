/*
 * Runs a swipeable intro pager whose pages are the integer ids in mList, passed to
 * PhoneFirstLoginAdapter. The stored login uid sets the page count. An empty uid or the tutorial
 * uid gives two pages, and any other uid gives three. A page callback records the pager position,
 * and once scrolling settles it shows either the Next/Skip controls or the Start button, with
 * Start only on the last page. Skip and Start both open MainFragmentActivity in a fresh task.
 * onPause stamps the time in seconds, and onStart sends the user to IndexActivity after an hour or
 * more away.
 */
package com.bradetro.phone;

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
import com.bradetro.shared.adaptor.PhoneFirstLoginAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.StatusBarUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;

public class FirstLoginActivity extends AppCompatActivity {
    private String TAG = "FirstLoginActivity";

    private ViewPager2 mViewPager2;
    private IndicatorView mIndicatorView;
    private PhoneFirstLoginAdapter mAdapter;
    private ArrayList<Integer> mList;
    private TextView mTextSkip;
    private ConstraintLayout mLayoutNext;
    private ConstraintLayout mLayoutStart;
    private ImageButton mBtnNext;
    private Button mBtnStart;
    /**
     * Pager position last reported by onPageScrolled. The Next button adds one to it to pick the
     * target page, and the idle handler uses it to choose which controls to show.
     */
    private int mNowPageId;

    /**
     * Epoch seconds of the last onPause. A value of 0 means no pause is pending, so onStart skips
     * the timeout check.
     */
    private long mPausedTime = 0;

    MyBradeTroGlobalVariable gAppDataMgr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);

        gAppDataMgr = (MyBradeTroGlobalVariable)getApplicationContext();

        StatusBarUtils.setStatusBar(FirstLoginActivity.this,getResources().getColor(R.color.btn_white));

        mPausedTime = 0;

        // The list must exist before setView fills it with page ids.
        mList = new ArrayList<>();
        mNowPageId = 0;

        // setView must run first, because setClickListener attaches listeners to the views that
        // setView looks up.
        setView();
        setClickListener();


    }

    @Override
    protected void onStart() {
        super.onStart();
        Calendar calCurrent = Calendar.getInstance();
        // Converted to seconds so it matches the unit that onPause stores in mPausedTime.
        long currentTime = calCurrent.getTimeInMillis() / 1000;
        // On the first start mPausedTime is still 0, so the timeout check only runs after the
        // activity has been paused at least once.
        if(mPausedTime > 0) {
            // Check the time when app goes back to the foreground，if > 3600 sec
            // redirect to main page
            if((currentTime - mPausedTime) >= 3600L) {
                final Intent intent = new Intent(this, IndexActivity.class);
                // With CLEAR_TOP, if IndexActivity is already in the task, the activities above it
                // are finished and it comes back to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // The pause was shorter than an hour, so the stamp is cleared until the next
                // onPause sets it again.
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

        Calendar calobj = Calendar.getInstance();
        long timeInSeconds = calobj.getTimeInMillis() / 1000;
        mPausedTime = timeInSeconds;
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
        mViewPager2 = (ViewPager2) findViewById(R.id.first_login_pager);
        mIndicatorView = (IndicatorView) findViewById(R.id.first_login_indicator);
        mTextSkip = (TextView) findViewById(R.id.first_login_text_skip);
        mLayoutNext = (ConstraintLayout) findViewById(R.id.first_login_layout_next);
        mBtnNext = (ImageButton) findViewById(R.id.first_login_btn_next);
        mLayoutStart = (ConstraintLayout) findViewById(R.id.first_login_layout_start);
        mBtnStart = (Button) findViewById(R.id.first_login_btn_start);

        // List order is page order. For example, uid "abc" gives [0, 1, 2] (three pages), while an
        // empty uid gives [0, 2] (two pages, where page id 2 sits at position 1).
        mList.add(0);
        LoginSharedPreferences.init(FirstLoginActivity.this); //使用SP紀錄登入帳號
        String uid = LoginSharedPreferences.getString("uid");
        if(uid.equals("x0KcibZA") || uid.isEmpty()) {} // x0KcibZA is tutorial uid
        else{ mList.add(1); }
        mList.add(2);

        mAdapter = new PhoneFirstLoginAdapter(getApplicationContext(),mList);
        mViewPager2.setAdapter(mAdapter);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // At rest with no offset, position is the settled page, so mNowPageId holds the
                // current page by the time the state becomes idle.
                mNowPageId = position;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // The controls only change once scrolling stops, so during a swipe they keep their
                // previous state.
                if (state == ViewPager2.SCROLL_STATE_IDLE){

                    LoginSharedPreferences.init(FirstLoginActivity.this); //使用SP紀錄登入帳號
                    String uid = LoginSharedPreferences.getString("uid");
                    // This branch re-reads the same uid that setView used, so it matches the page
                    // count. With two pages, position 1 is the last page and shows Start. With
                    // three pages, positions 0 and 1 show Next and Skip, and position 2 shows
                    // Start.
                    if(uid.equals("x0KcibZA") || uid.isEmpty()) {
                        // isEmpty()=true user not login
                        // x0KcibZA is tutorial uid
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
                    } else {
                        switch (mNowPageId){
                            case 0:
                            case 1:
                                mLayoutStart.setVisibility(View.GONE);
                                mLayoutNext.setVisibility(View.VISIBLE);
                                mTextSkip.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                mLayoutStart.setVisibility(View.VISIBLE);
                                mLayoutNext.setVisibility(View.GONE);
                                mTextSkip.setVisibility(View.GONE);
                                break;
                        }
                    }

                }
            }
        });

        /**
         * IndicatorView
         */
        int normal_color = getResources().getColor(R.color.light_gray);//灰色
        int bradetro_blue = getResources().getColor(R.color.bradetro_blue);
        // Colours and widths are given as (unselected, selected) pairs, so the current page's
        // slider is drawn blue and twice as wide (50 against 25).
        mIndicatorView.setSliderColor(normal_color, bradetro_blue);
        mIndicatorView.setSliderWidth(25f, 50f);
        mIndicatorView.setSliderHeight(25f);
        mIndicatorView.setSlideMode(4);
        mIndicatorView.setIndicatorStyle(4);
        // Binds the indicator to the pager, then refreshes it so the dot count matches the two or
        // three pages already set on the adapter.
        mIndicatorView.setupWithViewPager(mViewPager2);//automatically associated with ViewPager
        mIndicatorView.notifyDataChanged();

    }

    private void setClickListener(){
        mTextSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // NEW_TASK together with CLEAR_TASK removes the existing task, so pressing Back on
                // the main screen does not return to this intro.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(FirstLoginActivity.this, MainFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Smoothly scrolls one page forward, for example from position 0 to 1. Next is
                // hidden on the last page, so this is normally not pressed there.
                mViewPager2.setCurrentItem(mNowPageId + 1, true);
            }
        });

        // Start leaves the intro the same way Skip does.
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(FirstLoginActivity.this, MainFragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }





}
