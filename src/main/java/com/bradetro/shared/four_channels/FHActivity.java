/*
 * Shows the cameras from the app-wide list as a grid of 4, 9 or 16 cells per page, putting one new
 * FHFragment in each cell and rebuilding them all whenever the page or the mode changes. A
 * ViewPager with a dot indicator only tracks how many pages there are and which one is current.
 * The left and right touch areas and the three mode buttons each call switchFragment, move the
 * pager and push the page number into FourChannelsViewModel. An observer on that page number sets
 * the arrows and, through a Timer that posts to mHandler, re-enables them 1.5 seconds later.
 * PAGE_NUM, mPageCount and mCurrentPage are shared by all these paths, so readCamList must run
 * after PAGE_NUM changes and before any fragment or adapter update. Back navigation copies the
 * selected camera into the global fh item and opens the single-camera activity for phone or pad.
 */
package com.bradetro.shared.four_channels;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.PadGoLiveFragment;
import com.bradetro.phone.GoLiveFragment_2;
import com.bradetro.phone.IpCamFragmentActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.viewmodel.FourChannelsViewModel;
import com.bradetro.shared.widget.FHViewPager;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FHActivity extends AppCompatActivity {

    private String TAG = "FHActivity";

    /**
     * Application object cast in onCreate; it supplies the login uid and the camera list, and
     * receives the fh item and flags written in onBackPressed.
     */
    MyBradeTroGlobalVariable gAppDataMgr;

    private FourChannelsViewModel fourChannelsViewModel;

    private ConstraintLayout mLayout;
    private FHViewPager mViewPager;
    private IndicatorView mIndicatorNew;
    private ConstraintLayout mConstraintLayoutLeft, mConstraintLayoutRight;
    private ImageView mImgLeft, mImgRight, mBtnMode4, mBtnMode9, mBtnMode16;

    /**
     * Cells per page (4, 9 or 16), public and static so it can be read without a reference to this
     * activity; onCreate resets it to 4 and each changeMode method sets it along with PAGE_NUM.
     */
    public static int FH_Mode = 4;

    private LinearLayout mLayoutMode9;
    private LinearLayout mLayoutMode16;

    private PagerAdapter mPagerAdapter;

    /**
     * Runs the delayed tasks that re-enable the arrow touch areas. Its tasks run on a background
     * thread, so they only post messages to mHandler and never touch views. It is cancelled in
     * onDestroy.
     */
    private Timer mTimerEnableSwitcher;
    private TimerTask mTaskEnableSwitcher;

    /**
     * Sixteen slots, enough for the largest mode; switchFragment removes every non-null slot and
     * then fills only the first PAGE_NUM.
     */
    private FHFragment[] mFragment = new FHFragment[16];

    /**
     * Shared camera list; page p, cell i shows the entry at index p * PAGE_NUM + i.
     */
    private ArrayList<MyBradeTroListItem> mAllCamList;

    /**
     * Cameras on the current page. The same instance is cleared on each switch and handed to every
     * fragment of the page.
     */
    private ArrayList<MyBradeTroListItem> mPageCamList = new ArrayList<>();

    /**
     * mSelectedCamId is the list index of the camera whose serial came in the intent; it decides
     * the starting page and which camera onBackPressed copies.
     */
    private int mSelectedCamId, mSelectedCamPage, mSelectedCamTimeoffset;
    private String mSelectedCamSn;

    /**
     * Zero-based index of the page on screen, kept equal to the pager's current item and the view
     * model's page.
     */
    private int mCurrentPage;

    private int PAGE_NUM = 4; // 本頁要顯示的camera數 4 9 16
    /**
     * Ceiling of list size over PAGE_NUM, set only by readCamList, and also returned as the
     * adapter's page count.
     */
    private int mPageCount = 0;
    private ProgressDialog mDialog;
    private int mIsPad = 0;
    /**
     * Seconds since the epoch at the last onPause, or 0 when not paused; onStart compares it with
     * the current time.
     */
    private long mPausedTime = 0;

    /**
     * Selects which set of container ids switchFragment fills; it holds one of the MODE_ constants
     * and changes together with PAGE_NUM.
     */
    private int mChannelsShow = 0;
    private final int MODE_4_CHANNELS = 0, MODE_9_CHANNELS = 1, MODE_16_CHANNELS = 2;

    /**
     * Message codes for mHandler, saying which arrow area to enable again.
     */
    private final int ACTION_LEFT = 0, ACTION_RIGHT = 1, ACTION_BOTH = 2;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the live-page flags of both the phone and pad live fragments while this grid
        // screen is open.
        GoLiveFragment_2.mIsPhoneLivePage = false;
        PadGoLiveFragment.mIsPadLivePage = false;

        setContentView(R.layout.activity_fh);
        FH_Mode = 4 ;
        mChannelsShow = 0;

        // The application context is cast to the app's own Application subclass; this works only
        // because the manifest uses that class.
        gAppDataMgr = (MyBradeTroGlobalVariable) this.getApplicationContext();
        gAppDataMgr.clearEventRecordLoadList();
        // With no logged-in uid, goes to the index screen, clears the activities above it and
        // stops. Because finish() is called here, Android skips onStart and onResume and goes
        // straight to onDestroy, so the views that initView would set up are never needed.
        if(gAppDataMgr.getMyUid() == null) {
            Intent i = new Intent(this, IndexActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return;
        }

        // Intent extras: isPad defaults to 0, sn is the serial of the camera to open on, and
        // time_offset defaults to 0 and is only passed back in onBackPressed.
        mIsPad = getIntent().getIntExtra("isPad",0);
        mSelectedCamSn = getIntent().getStringExtra("sn");
        mSelectedCamTimeoffset = getIntent().getIntExtra("time_offset", 0);

        mAllCamList = gAppDataMgr.getBradeTroList();

        initView();
    }

    private void initView() {
        mLayout = findViewById(R.id.activity_fourchannels_layout);
        mConstraintLayoutLeft = findViewById(R.id.activity_fourchannels_left);
        mConstraintLayoutRight = findViewById(R.id.activity_fourchannels_right);

        mImgLeft = findViewById(R.id.activity_fourchannels_img_l);
        mImgRight = findViewById(R.id.activity_fourchannels_img_r);

        mBtnMode4 = findViewById(R.id.activity_fourchannels_img_4);
        mBtnMode9 = findViewById(R.id.activity_fourchannels_img_9);
        mBtnMode16 = findViewById(R.id.activity_fourchannels_img_16);

        mLayoutMode9 = findViewById(R.id.activity_fourchannels_layout_mode9);
        mLayoutMode16 = findViewById(R.id.activity_fourchannels_layout_mode16);

        // Page count must exist before the adapter is built, because getCount returns mPageCount;
        // here PAGE_NUM is still 4.
        readCamList();

        mCurrentPage = 0;
        mImgLeft.setVisibility(View.GONE);

        // The view model is scoped to this activity, so the page value and its observer share the
        // activity's lifecycle.
        fourChannelsViewModel = new ViewModelProvider(this).get(FourChannelsViewModel.class);
        if (mDialog == null) {
            createDialog();
        }

        mViewPager = this.findViewById(R.id.viewPager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping is turned off on the custom pager; this class moves pages itself with
        // setCurrentItem after rebuilding the grid.
        mViewPager.setPagingEnabled(false);

        // The indicator is bound to the pager so its dots follow the adapter's page count and
        // current item; notifyDataChanged refreshes it after setup.
        mIndicatorNew = this.findViewById(R.id.indicator);
        int pageColor = getResources().getColor(R.color.light_gray);
        int slideColor = getResources().getColor(R.color.bradetro_blue);
        mIndicatorNew.setSliderColor(pageColor, slideColor);
        mIndicatorNew.setSliderWidth(22f, 44f);
        mIndicatorNew.setSliderHeight(22f);
        mIndicatorNew.setSlideMode(4);
        mIndicatorNew.setIndicatorStyle(4);
        mIndicatorNew.setupWithViewPager(mViewPager);
        mIndicatorNew.notifyDataChanged();

        mPagerAdapter.notifyDataSetChanged();
        // Created here, before onStart attaches the observer that schedules tasks on it.
        mTimerEnableSwitcher = new Timer();

        // Finds the index and page of the camera named by the sn extra, using the current PAGE_NUM
        // of 4.
        checkSelectedPage();

        // Starts in 4-cell mode. The 9 and 16 buttons are enabled further down only when there are
        // more cameras than the smaller grid holds: 10 cameras enable both, 5 cameras enable only
        // 9.
        mBtnMode4.setEnabled(true);
        mBtnMode4.setActivated(true);
        mBtnMode9.setEnabled(false);
        mBtnMode9.setActivated(false);
        mBtnMode16.setEnabled(false);
        mBtnMode16.setActivated(false);

        // When the chosen camera is on the last page, the left arrow is shown. For example, 6
        // cameras give 2 pages, and index 5 falls on page 5 / 4 = 1, the last page.
        if (mSelectedCamPage == mPageCount - 1) {
            mImgLeft.setVisibility(View.VISIBLE);
            mConstraintLayoutLeft.setEnabled(true);
        }

        // Four or fewer cameras fit on one page, so the right arrow is hidden and its area
        // disabled.
        if(mAllCamList.size() <= 4) {
            mImgRight.setVisibility(View.INVISIBLE);
            mConstraintLayoutRight.setEnabled(false);
        }

        if(mAllCamList.size() > 4 )
            mBtnMode9.setEnabled(true);
        if(mAllCamList.size() > 9 )
            mBtnMode16.setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Current time in seconds. If the activity was paused for 3600 seconds or more, it returns
        // to the index screen; otherwise the pause mark is cleared.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if ((nowTime - mPausedTime) >= 3600) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }

        // Left area does nothing on the first page. It disables both areas before the switch, and
        // the observer's timer enables them again after 1.5 s, so rebuilds cannot be stacked by
        // repeated taps. The grid is rebuilt first, then the pager moves, then the view model page
        // is set, which fires the observer.
        mConstraintLayoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (mCurrentPage != 0) {

                    mConstraintLayoutLeft.setEnabled(false);
                    mConstraintLayoutRight.setEnabled(false);

                    mCurrentPage--;

                    switchFragment(mCurrentPage);
                    mViewPager.setCurrentItem(mCurrentPage, false);
                    fourChannelsViewModel.setCurrent_page(mCurrentPage);
                    fourChannelsViewModel.setChange_page(true);
                }
            }
        });

        // Right area works only below the last page; with 3 pages it moves from page 0 or 1. It
        // uses the same disable-then-rebuild order as the left area.
        mConstraintLayoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                if (mCurrentPage < mPageCount - 1) {
                    mConstraintLayoutLeft.setEnabled(false);
                    mConstraintLayoutRight.setEnabled(false);

                    mCurrentPage++;

                    switchFragment(mCurrentPage);
                    mViewPager.setCurrentItem(mCurrentPage, false);
                    fourChannelsViewModel.setCurrent_page(mCurrentPage);
                    fourChannelsViewModel.setChange_page(true);
                }
            }
        });

        // Mode buttons call the synchronized changeMode methods; the 9 and 16 buttons stay
        // disabled when there are too few cameras for them.
        mBtnMode4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode_4();
            }
        });

        mBtnMode9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode_9();
            }
        });

        mBtnMode16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode_16();
            }
        });

        // The starting page is recomputed from the selected index with the current PAGE_NUM on
        // every start. For example, index 10 in 9-cell mode gives page 1. The observer is attached
        // last so it sees this page value.
        mSelectedCamPage = mSelectedCamId / PAGE_NUM;
        switchFragment(mSelectedCamPage);
        mViewPager.setCurrentItem(mSelectedCamPage, false);
        fourChannelsViewModel.setCurrent_page(mSelectedCamPage);
        mCurrentPage = mSelectedCamPage;
        observerData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the paused-time statics of both the phone and pad camera activities, and keeps
        // the screen on while this activity is in front; onPause clears the flag.
        IpCamFragmentActivity.mIpCamPausedTime = 0;
        com.bradetro.pad.IpCamFragmentActivity.mPadIpCamPausedTime = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the pause time in seconds for the one-hour check in onStart.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no delayed task posts after destruction, then drops any messages
        // still queued on mHandler.
        if (mTimerEnableSwitcher != null) {
            mTimerEnableSwitcher.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets FH_Mode, mChannelsShow and PAGE_NUM together, hides both larger grid layouts,
     * recomputes the page count and returns to page 0, so the left arrow is hidden and disabled.
     */
    private synchronized void changeMode_4() {
        FH_Mode = 4 ;
        mChannelsShow = MODE_4_CHANNELS;

        PAGE_NUM = 4;

        mLayoutMode9.setVisibility(View.GONE);
        mLayoutMode16.setVisibility(View.GONE);

        mBtnMode4.setActivated(true);
        mBtnMode9.setActivated(false);
        mBtnMode16.setActivated(false);

        readCamList();

        mImgLeft.setVisibility(View.INVISIBLE);
        mConstraintLayoutLeft.setEnabled(false);
        // The right arrow is turned off here only when one page holds all cameras; otherwise the
        // observer shows it and enables it after the delay.
        if(mAllCamList.size() <= 4) {
            mImgRight.setVisibility(View.INVISIBLE);
            mConstraintLayoutRight.setEnabled(false);
        }

        mCurrentPage = 0;
        // The grid is rebuilt before the indicator and adapter are notified, so the new page count
        // is in place. Because getItemPosition returns POSITION_NONE, the pager rebuilds its
        // pages.
        switchFragment(0);
        mIndicatorNew.notifyDataChanged();
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPage, false);
        fourChannelsViewModel.setCurrent_page(mCurrentPage);
        fourChannelsViewModel.setChange_page(true);
    }

    /**
     * Same steps as changeMode_4 for a 3-by-3 grid: shows the 9-cell layout and sets PAGE_NUM to
     * 9. For example, 20 cameras give 20 / 9 = 2 pages plus one for the remainder, so 3 pages.
     */
    private synchronized void changeMode_9() {
        FH_Mode = 9 ;
        mChannelsShow = MODE_9_CHANNELS;

        PAGE_NUM = 9;

        mLayoutMode9.setVisibility(View.VISIBLE);
        mLayoutMode16.setVisibility(View.GONE);

        mBtnMode4.setActivated(false);
        mBtnMode9.setActivated(true);
        mBtnMode16.setActivated(false);

        readCamList();

        mImgLeft.setVisibility(View.INVISIBLE);
        mConstraintLayoutLeft.setEnabled(false);

        // Nine or fewer cameras fit on one page, so the right arrow is disabled.
        if(mAllCamList.size() <= 9) {
            mImgRight.setVisibility(View.INVISIBLE);
            mConstraintLayoutRight.setEnabled(false);
        }

        mCurrentPage = 0;
        switchFragment(0);
        mIndicatorNew.notifyDataChanged();
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPage, false);
        fourChannelsViewModel.setCurrent_page(mCurrentPage);
        fourChannelsViewModel.setChange_page(true);
    }

    /**
     * Same steps for 16 cells: shows the 16-cell layout, hides the 9-cell one, and builds all
     * sixteen fragment slots.
     */
    private synchronized void changeMode_16() {
        FH_Mode = 16 ;
        mChannelsShow = MODE_16_CHANNELS;

        PAGE_NUM = 16;

        mLayoutMode9.setVisibility(View.GONE);
        mLayoutMode16.setVisibility(View.VISIBLE);

        mBtnMode4.setActivated(false);
        mBtnMode9.setActivated(false);
        mBtnMode16.setActivated(true);

        readCamList();

        mImgLeft.setVisibility(View.INVISIBLE);
        mConstraintLayoutLeft.setEnabled(false);

        if(mAllCamList.size() <= 16) {
            mImgRight.setVisibility(View.INVISIBLE);
            mConstraintLayoutRight.setEnabled(false);
        }

        mCurrentPage = 0;
        switchFragment(0);
        mIndicatorNew.notifyDataChanged();
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPage, false);
        fourChannelsViewModel.setCurrent_page(mCurrentPage);
        fourChannelsViewModel.setChange_page(true);
    }

    /**
     * Builds an indeterminate wait dialog with no title that a touch outside does not dismiss.
     * initView creates it once and reuses it.
     */
    private void createDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows or hides the wait dialog. It does nothing before the dialog exists, and it checks
     * isShowing so that repeated calls do not show or dismiss it twice.
     */
    public void showProgressDialog(boolean show) {

        if (mDialog == null)
            return;

        if (show) {
            if (!mDialog.isShowing())
                mDialog.show();
        } else {
            if (mDialog.isShowing())
                mDialog.dismiss();
        }
    }

    /**
     * Returns the isPad extra read in onCreate; 1 makes onBackPressed open the pad camera
     * activity.
     */
    public int getIsPad() {
        return mIsPad;
    }

    /**
     * Ceiling division. For example, 10 cameras with PAGE_NUM 4 give 10 / 4 = 2 with remainder 2,
     * so 3 pages. An empty list gives 0 pages.
     */
    private void readCamList() {
        mPageCount = mAllCamList.size() / PAGE_NUM;

        if((mAllCamList.size() % PAGE_NUM) != 0) mPageCount++;
    }

    /**
     * Removes every old cell fragment and places PAGE_NUM new ones for the given page. The removal
     * transaction is committed on the loop's last pass, so it is committed even when all slots are
     * already empty.
     */
    private synchronized void switchFragment(int page_number) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragment.length ; i++) {
            if (mFragment[i] != null) {
                transaction.remove(mFragment[i]);
                mFragment[i] = null;
            }
            if (i == mFragment.length - 1) {
                transaction.commit();
            }
        }

        mPageCamList.clear();
        // Creates a fragment for every cell, but adds only cameras that exist, so the last page's
        // list can be shorter than PAGE_NUM. For example, with 10 cameras in 4-cell mode, page 2
        // gets only indices 8 and 9.
        for (int i = 0; i < PAGE_NUM ; i++) {
            mFragment[i] = null;
            mFragment[i] = new FHFragment();

            if(mAllCamList.size() > PAGE_NUM*page_number + i)
                mPageCamList.add((mAllCamList.get(PAGE_NUM*page_number + i)));
        }

        // Every fragment gets the whole page list plus its 1-based cell number, from 1 to
        // PAGE_NUM.
        for (int i = 0; i < PAGE_NUM; i++) {
            mFragment[i].setPageListAndId(mPageCamList, i+1);
        }

        // Places the fragments into the containers of the current mode; mChannelsShow must match
        // PAGE_NUM or the switch reads slots that were not filled.
        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        switch (mChannelsShow){
            case MODE_4_CHANNELS:
                transaction2.replace(R.id.activity_fourchannels_framelayout_1, mFragment[0]);
                transaction2.replace(R.id.activity_fourchannels_framelayout_2, mFragment[1]);
                transaction2.replace(R.id.activity_fourchannels_framelayout_3, mFragment[2]);
                transaction2.replace(R.id.activity_fourchannels_framelayout_4, mFragment[3]);
                break;
            case MODE_9_CHANNELS:
                transaction2.replace(R.id.activity_fourchannels_layout_mode9_1, mFragment[0]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode9_2, mFragment[1]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode9_3, mFragment[2]);

                transaction2.replace(R.id.activity_fourchannels_layout_mode9_4, mFragment[3]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode9_5, mFragment[4]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode9_6, mFragment[5]);

                transaction2.replace(R.id.activity_fourchannels_layout_mode9_7, mFragment[6]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode9_8, mFragment[7]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode9_9, mFragment[8]);
                break;
            case MODE_16_CHANNELS:
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_1, mFragment[0]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_2, mFragment[1]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_3, mFragment[2]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_4, mFragment[3]);

                transaction2.replace(R.id.activity_fourchannels_layout_mode16_5, mFragment[4]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_6, mFragment[5]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_7, mFragment[6]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_8, mFragment[7]);

                transaction2.replace(R.id.activity_fourchannels_layout_mode16_9, mFragment[8]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_10, mFragment[9]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_11, mFragment[10]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_12, mFragment[11]);

                transaction2.replace(R.id.activity_fourchannels_layout_mode16_13, mFragment[12]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_14, mFragment[13]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_15, mFragment[14]);
                transaction2.replace(R.id.activity_fourchannels_layout_mode16_16, mFragment[15]);
                break;
        }

        // Both commits are queued in order on the main thread, so the removal runs before the new
        // fragments are placed.
        transaction2.commit();
    }

    /**
     * Scans the whole list for the serial from the intent. If the serial appears twice the last
     * match wins; if it is not found, the index and page keep their earlier values, 0 at first.
     */
    private void checkSelectedPage() {
        for (int i = 0; i < mAllCamList.size() ; i++) {
            if(mSelectedCamSn.equals(mAllCamList.get(i).getSN())) {
                mSelectedCamId = i;
                mSelectedCamPage = i/PAGE_NUM;
            }
        }
    }

    /**
     * Removes earlier observers first, because onStart may run more than once and would otherwise
     * stack them. Each page change then sets arrow visibility at once and re-enables the allowed
     * areas after 1500 ms.
     */
    private void observerData () {
        fourChannelsViewModel.getCurrent_page().removeObservers(this);
        fourChannelsViewModel.getCurrent_page().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                mConstraintLayoutLeft.refreshDrawableState();
                mConstraintLayoutLeft.requestLayout();
                mConstraintLayoutRight.refreshDrawableState();
                mConstraintLayoutRight.requestLayout();

                // With a single page, both arrows are hidden and disabled for good; no timer is
                // scheduled.
                if (mPageCount == 1) {
                    mImgLeft.setVisibility(View.INVISIBLE);
                    mImgRight.setVisibility(View.INVISIBLE);

                    mConstraintLayoutLeft.setEnabled(false);
                    mConstraintLayoutRight.setEnabled(false);
                } else if (mPageCount == 2) {
                    if (s == 0) {
                        mImgLeft.setVisibility(View.INVISIBLE);
                        mImgRight.setVisibility(View.VISIBLE);
                        mConstraintLayoutLeft.setEnabled(false);

                        // The task runs on the timer thread, so it only posts the message.
                        // mHandler was created on the main thread when this activity was built, so
                        // the enabling runs there. Each new task replaces the field, but a task
                        // already scheduled still runs.
                        mTaskEnableSwitcher = new TimerTask() {
                            @Override
                            public void run() {
                                // handle message with 1
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_RIGHT));
                            }
                        };
                        mTimerEnableSwitcher.schedule(mTaskEnableSwitcher, 1500);
                    } else if (s == 1) {
                        mImgLeft.setVisibility(View.VISIBLE);
                        mImgRight.setVisibility(View.INVISIBLE);

                        mTaskEnableSwitcher = new TimerTask() {
                            @Override
                            public void run() {
                                // handle message with 0
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_LEFT));
                            }
                        };
                        mTimerEnableSwitcher.schedule(mTaskEnableSwitcher, 1500);
                        mConstraintLayoutRight.setEnabled(false);
                    }

                } else if (s == 0) {                // first page
                    mImgLeft.setVisibility(View.INVISIBLE);

                    mConstraintLayoutLeft.setEnabled(false);
                    mImgRight.setVisibility(View.VISIBLE);

                    mTaskEnableSwitcher = new TimerTask() {
                        @Override
                        public void run() {
                            // handle message with 1
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_RIGHT));
                        }
                    };
                    mTimerEnableSwitcher.schedule(mTaskEnableSwitcher, 1500);
                } else if (s == mPageCount - 1) {     // last page
                    mImgLeft.setVisibility(View.VISIBLE);

                    mTaskEnableSwitcher = new TimerTask() {
                        @Override
                        public void run() {
                            // handle message with 0
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_LEFT));
                        }
                    };
                    mTimerEnableSwitcher.schedule(mTaskEnableSwitcher, 1500);

                    mImgRight.setVisibility(View.INVISIBLE);
                    mConstraintLayoutRight.setEnabled(false);
                } else {                          // other page
                    mImgLeft.setVisibility(View.VISIBLE);
                    mImgRight.setVisibility(View.VISIBLE);
                    mTaskEnableSwitcher = new TimerTask() {
                        @Override
                        public void run() {
                            // handle message with 2
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_BOTH));
                        }
                    };
                    mTimerEnableSwitcher.schedule(mTaskEnableSwitcher, 1500);
                }
            }
        });
    }

    /**
     * Returns to the single-camera screen for the camera chosen on entry, whatever page is
     * showing. It resets the global fh item and records whether the full-screen flag was set
     * (startTo 2) or not (startTo 1), then clears both full-screen flags.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();

        gAppDataMgr.init_fh_item();

        if (GoLiveFragment_2.mFullScreenClick)
            gAppDataMgr.set_fh_startTo(2);
        else
            gAppDataMgr.set_fh_startTo(1);

        GoLiveFragment_2.mFullScreenBackToPortrait = false;
        GoLiveFragment_2.mFullScreenClick = false;

        // Copies the selected camera's fields into the fh item. Time offset comes from the intent
        // extra, not the list, and now-on-air is forced to false.
        gAppDataMgr.get_fh_item().setCid(mAllCamList.get(mSelectedCamId).getCid());
        gAppDataMgr.get_fh_item().setUid(mAllCamList.get(mSelectedCamId).getUid());
        gAppDataMgr.get_fh_item().setPublished(mAllCamList.get(mSelectedCamId).getPublished());
        gAppDataMgr.get_fh_item().setSubcribed(mAllCamList.get(mSelectedCamId).getSubcribed());
        gAppDataMgr.get_fh_item().setAlive(mAllCamList.get(mSelectedCamId).getAlive());
        gAppDataMgr.get_fh_item().setTimeoffset(mSelectedCamTimeoffset);
        gAppDataMgr.get_fh_item().setPbdays(mAllCamList.get(mSelectedCamId).getPlanDays());
        gAppDataMgr.get_fh_item().setSn(mAllCamList.get(mSelectedCamId).getSN());
        gAppDataMgr.get_fh_item().setImg(mAllCamList.get(mSelectedCamId).getImageUrl());
        gAppDataMgr.get_fh_item().setTutk_uid(mAllCamList.get(mSelectedCamId).getTutkId());
        gAppDataMgr.get_fh_item().setSdcard(mAllCamList.get(mSelectedCamId).getSdcardInfo());
        gAppDataMgr.get_fh_item().setSdcard_inform(mAllCamList.get(mSelectedCamId).getSdcardInform());
        gAppDataMgr.get_fh_item().setVca(mAllCamList.get(mSelectedCamId).getVcaPlanArray());
        gAppDataMgr.get_fh_item().setNowOnAir(false);
        gAppDataMgr.get_fh_item().setP2p(mAllCamList.get(mSelectedCamId).getIsP2P());

        gAppDataMgr.get_fh_item().setIslocalised(mAllCamList.get(mSelectedCamId).getIsLocalised());
        gAppDataMgr.get_fh_item().setGwsn(mAllCamList.get(mSelectedCamId).getGwSn());
        gAppDataMgr.get_fh_item().setP2pchannel(mAllCamList.get(mSelectedCamId).getP2PChannel());
        gAppDataMgr.get_fh_item().setItoken(mAllCamList.get(mSelectedCamId).getVsToken());
        gAppDataMgr.get_fh_item().setVshost(mAllCamList.get(mSelectedCamId).getVsHost());
        gAppDataMgr.get_fh_item().setVsId(mAllCamList.get(mSelectedCamId).getVsId());

        gAppDataMgr.get_fh_item().setPt_enable(mAllCamList.get(mSelectedCamId).getPTEnable());
        gAppDataMgr.get_fh_item().setVersion(mAllCamList.get(mSelectedCamId).getFirmwareVersionNow());
        gAppDataMgr.get_fh_item().setLatest_version(mAllCamList.get(mSelectedCamId).getFirmwareVersionLatest());
        gAppDataMgr.get_fh_item().setGwcid(mAllCamList.get(mSelectedCamId).getGWCid());
        gAppDataMgr.get_fh_item().setGwversion(mAllCamList.get(mSelectedCamId).getGWVersion());
        gAppDataMgr.get_fh_item().setGwlatestversion(mAllCamList.get(mSelectedCamId).getGwLatest_Version());
        gAppDataMgr.get_fh_item().setCname(mAllCamList.get(mSelectedCamId).getName());

        gAppDataMgr.get_fh_item().setBattery(mAllCamList.get(mSelectedCamId).getBatteryLevel());
        gAppDataMgr.get_fh_item().setPlayback_enable(mAllCamList.get(mSelectedCamId).getPlayBackAuthority());
        gAppDataMgr.get_fh_item().setAlertuser(mAllCamList.get(mSelectedCamId).getIsAlertOn());
        gAppDataMgr.get_fh_item().setTid(mAllCamList.get(mSelectedCamId).getTid());
        gAppDataMgr.get_fh_item().setSub(mAllCamList.get(mSelectedCamId).getSub());
        gAppDataMgr.get_fh_item().setIsShared(mAllCamList.get(mSelectedCamId).getIsShare());
        gAppDataMgr.get_fh_item().setTwo_way_audio_enable(mAllCamList.get(mSelectedCamId).getTwoWayAudioAuthority());
        gAppDataMgr.get_fh_item().setFreeTrialUsed(mAllCamList.get(mSelectedCamId).getFreeTrialUsed());
        gAppDataMgr.get_fh_item().setMobileId(mAllCamList.get(mSelectedCamId).getMobileCameraId());
        gAppDataMgr.get_fh_item().setMobileAuthority(mAllCamList.get(mSelectedCamId).getMobileAuthority());
        gAppDataMgr.get_fh_item().setMobileType(mAllCamList.get(mSelectedCamId).getMobileType());

        gAppDataMgr.get_fh_item().setWifi(mAllCamList.get(mSelectedCamId).getWifiSignal());
        // Also stores the two-way audio authority separately and marks that the next screen was
        // opened from here.
        gAppDataMgr.setTwoWayAudioAuthority_fh(mAllCamList.get(mSelectedCamId).getTwoWayAudioAuthority());
        gAppDataMgr.setFromFH(1);

        // Lullaby mode and status are copied only for the two BABYCAM types, found from the
        // serial.
        MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type = MyBradeTroGlobalVariable.checkBradeTroType(mAllCamList.get(mSelectedCamId).getSN());
        if (bradetro_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                || bradetro_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
            gAppDataMgr.get_fh_item().setLullaby_mode(mAllCamList.get(mSelectedCamId).getLullabyMode());
            gAppDataMgr.get_fh_item().setLullaby_status(mAllCamList.get(mSelectedCamId).getLullabyStatus());
        }

        // Chooses the pad or the phone camera activity from the isPad extra. REORDER_TO_FRONT
        // brings an existing instance forward instead of stacking a new one, and this activity
        // finishes.
        if (mIsPad == 1) {
            intent.setClass(this, com.bradetro.pad.IpCamFragmentActivity.class);
        } else {
            intent.setClass(this, IpCamFragmentActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the music stream volume with the system UI and a sound, and return
        // true so the key is consumed; any other key goes to the default handling.
        AudioManager someAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            someAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            someAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Supplies pager pages only to drive the indicator and page count; the camera cells are placed
     * by switchFragment into the activity's own containers, not into these pages.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new page fragment; the position is not passed to it.
            return FHViewPagerFragment.create();
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        /**
         * A failure while restoring saved pager state is printed and ignored, so the activity
         * still starts.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, which is needed
         * after a mode change alters mPageCount.
         */
        @Override
        public int getItemPosition(Object item) {
            return POSITION_NONE;
        }
    }

    /**
     * Enables arrow areas again when the timer's messages arrive. Returning false lets the
     * Handler's own handleMessage run as well, which a plain Handler leaves empty.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case ACTION_LEFT:
                    mConstraintLayoutLeft.setEnabled(true);
                    break;
                case ACTION_RIGHT:
                    mConstraintLayoutRight.setEnabled(true);
                    break;
                case ACTION_BOTH:
                    mConstraintLayoutLeft.setEnabled(true);
                    mConstraintLayoutRight.setEnabled(true);
                    break;
            }

            return false;
        }
    });
}
