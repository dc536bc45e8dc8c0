/*
 * Shows a menu of AI service entries for one device, picking a video or an audio set from the
 * "ai_type" extra, with an auto-advancing banner slider above it. onCreate first sends the user
 * back to IndexActivity when no user id is held, then builds the slider, the indicator, the entry
 * buttons and the toolbar. Two java.util.Timer pairs drive the slider: a repeating one fills a
 * progress bar every 20 ms, and a one-shot one moves to the next banner after 5000 ms. onResume
 * starts both timers, while onPause and a user drag stop them. The pager's listener restarts them
 * when a page settles, which keeps the cycle going.
 */
package com.bradetro.phone.vca;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.MainFragmentActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.ImageSliderPagerAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.tools.ViewSizeUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class VcaActivity extends AppCompatActivity {

    /**
     * Log tag passed to DBLog.
     */
    private String TAG = "VcaActivity";

    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Device id from the "uid" extra, passed unchanged to every service page opened from this
     * screen.
     */
    private String mUID;
    /**
     * Either "video" or "audio". It chooses the banner set, the visible entries and the toolbar
     * title; any other value matches no branch, so the pager gets no adapter and all entries stay
     * visible.
     */
    private String mAIType;

    private LinearLayout mMissingObject, mVirtualFence, mHumanDetection, mPetDetection, mVehicleDetection, mFallDetection, mIndoorDetection, mOutdoorDetection, mFaceDetection, mBabyCry, mBabyBundle, mPetBundle, mSoundBundle;
    private LinearLayout mFaceCover, mBabyMoments, mPetDiary, mPetSound;

    private IndicatorView mIndicator;
    private ViewPager mPager;
    /**
     * Banner drawable ids handed to the pager adapter; initWidget refills it with the set for
     * mAIType.
     */
    private ArrayList<Integer> bannerArray = new ArrayList<>();
    /**
     * Milliseconds the slider waits before moving on; at 20 ms per bar tick this gives the
     * progress bar about 250 ticks per slide.
     */
    private final static int SLIDER_TIME_DELAY = 5000;
    /**
     * Index of the page now shown. Both the auto-advance task and onPageSelected write it, so
     * auto-advance always goes on from whatever page the user last reached.
     */
    private int mSliderPageCount = 0;
    /**
     * Number of banners, used to wrap the auto-advance index back to 0.
     */
    private int mSliderPageMax = 0;
    /**
     * Per instance, so this slide timer and its task are owned by one instance of this activity,
     * not shared.
     */
    private Timer mSlideTimer;
    /**
     * One-shot task for mSlideTimer; kept so it can be cancelled before the timer is dropped.
     */
    private TimerTask mSlideTimerTask;
    private MaterialProgressBar mSliderBar;
    /**
     * Repeating timer that fills mSliderBar; null whenever it is stopped, which lets startBarTimer
     * tell whether one is already running.
     */
    private Timer mBarTimer;
    private TimerTask mBarTimerTask;
    /**
     * Tick count shown on mSliderBar, reset to 0 each time startBarTimer runs so the bar restarts
     * with every slide.
     */
    private int mSliderBarProgress;


    private TextView mTitle;
    private ImageButton mBtnBack;

    /**
     * Wall-clock seconds at the last onPause, or 0 when not paused; onResume compares it with the
     * current time.
     */
    private long mPausedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vca_new);
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        // The application object is cast to the app's own Application subclass to read the
        // signed-in user id.
        mGlobalApplication = (MyBradeTroGlobalVariable) this.getApplicationContext();

        // With no user id held, the screen cannot work, so it clears back to IndexActivity and
        // returns before any extra is read or any view is built.
        if(mGlobalApplication.getMyUid() == null) {
            Intent i_gotoIndex = new Intent(this, IndexActivity.class);
            i_gotoIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i_gotoIndex);
            this.finish();
            return;
        }

        // Clears the static paused time held by MainFragmentActivity.
        MainFragmentActivity.mPausedTime = 0;

        /** Get intent parameters **/
        final Intent intent = getIntent();
        if(intent != null) {
            mUID = intent.getStringExtra("uid");
            mAIType = intent.getStringExtra("ai_type");
        }
        else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        // initWidget must run before customizeActionBar only for layout order; both read mAIType,
        // which must be set above first.
        initWidget();
        customizeActionBar();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Time is kept in whole seconds, matching what onPause stores.
        long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            long stopTime = currentTime - mPausedTime;
            // A pause of an hour or more sends the user back to IndexActivity. For example, paused
            // at 1000 s and resumed at 4700 s gives 3700 ≥ 3600, so the app goes back; resumed at
            // 4000 s gives 3000, so the pause mark is cleared instead.
            if (stopTime >= 60 * 60) {
                Intent ii = new Intent(VcaActivity.this, IndexActivity.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                this.finish();
            } else {
                // Clearing the mark means a later resume without a new pause is not measured
                // against an old time.
                mPausedTime = 0;
            }
        }

        // Timers start on every resume, as onPause stops both so no timer runs while the screen is
        // hidden.
        startBarTimer();
        startSliderTimer();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Records the pause moment in seconds for the one-hour check in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;

        stopBarTimer();
        stopSliderTimer();
    }


    /**
     * Looks up the slider views, fills the banners for mAIType, wires the indicator to the pager,
     * binds each service entry to its type number and hides the entries that do not belong to the
     * chosen set.
     */
    private void initWidget() {
        mPager = findViewById(R.id.viewPager);
        mSliderBar = findViewById(R.id.slider_progress_bar);
        mSliderBarProgress = 0;

        // The video set has 14 banners, while the audio set below has 3.
        if(mAIType.equals("video")) {

            ArrayList bannerArray = new ArrayList<>();
            bannerArray.add(R.drawable.banner_indoor);
            bannerArray.add(R.drawable.banner_outdoor);
            bannerArray.add(R.drawable.banner_baby_bundle);
            bannerArray.add(R.drawable.banner_pet_bundle);
            bannerArray.add(R.drawable.banner_face);
            bannerArray.add(R.drawable.banner_missing);
            bannerArray.add(R.drawable.banner_fence);
            bannerArray.add(R.drawable.banner_human);
            bannerArray.add(R.drawable.banner_dog);
            bannerArray.add(R.drawable.banner_car);
            bannerArray.add(R.drawable.banner_covered_face);
            bannerArray.add(R.drawable.banner_baby_diary);
            bannerArray.add(R.drawable.banner_automatic_pet_diary);
            bannerArray.add(R.drawable.banner_fall);

            // The field list is cleared before the new ids are added, so running this again does
            // not add the banners twice; the adapter receives the field list, not the local one.
            this.bannerArray.clear();
            this.bannerArray.addAll(bannerArray);
            mPager.setAdapter(new ImageSliderPagerAdapter(this, this.bannerArray, true));
            mSliderPageMax = this.bannerArray.size();
        }
        else if(mAIType.equals("audio")) {
            ArrayList bannerArray = new ArrayList<>();
            bannerArray.add(R.drawable.banner_sound_bundle);
            bannerArray.add(R.drawable.banner_pet_sound_detection);
            bannerArray.add(R.drawable.banner_baby_cry);

            this.bannerArray.clear();
            this.bannerArray.addAll(bannerArray);
            mPager.setAdapter(new ImageSliderPagerAdapter(this, this.bannerArray, true));
            mSliderPageMax = this.bannerArray.size();
        }

        mIndicator = findViewById(R.id.indicator);

        // Links paging to the timers: swipes update the page index, and the drag and settle states
        // stop and restart the countdown.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Keeps the auto-advance index in step with manual swipes.
                mSliderPageCount = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Stopping both timers while the finger is down keeps auto-advance from moving the
                // page under the user.
                if(state == ViewPager.SCROLL_STATE_DRAGGING)
                {
                    stopBarTimer();
                    stopSliderTimer();
                }
                else if(state == ViewPager.SCROLL_STATE_SETTLING
                        && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                {
                    startBarTimer();
                    startSliderTimer();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }
        });

        //initial for indicator
        int normalColor = getResources().getColor(R.color.light_gray);
        int selectedColor = getResources().getColor(R.color.bradetro_blue);
        // The selected dot is 24 dp wide and the others 12 dp; 12 dp is also used for dot height
        // and gap.
        float radius = ViewSizeUtils.convertDpToPixel(24.0F, this);
        float normalRadius = ViewSizeUtils.convertDpToPixel(12.0F, this);
        mIndicator.setSliderColor(normalColor, selectedColor);
        mIndicator.setSliderWidth(normalRadius, radius);
        mIndicator.setSliderHeight(normalRadius);
        mIndicator.setSliderGap(normalRadius);
        mIndicator.setIndicatorStyle(4);
        mIndicator.setSlideMode(2);
        //end indicator relative settings

        mIndicator.setupWithViewPager(mPager);
        mIndicator.notifyDataChanged();

        // each entry opens the service page of its own type
        mMissingObject = findViewById(R.id.layout_missing_object);
        // Each listener reads mUID when clicked, not when bound; the type numbers run 1 to 17, one
        // for each entry.
        mMissingObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        mVirtualFence = findViewById(R.id.layout_virtual_fence);
        mVirtualFence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        mHumanDetection = findViewById(R.id.layout_human_detection);
        mHumanDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        mPetDetection = findViewById(R.id.layout_pet_detection);
        mPetDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

        mVehicleDetection = findViewById(R.id.layout_vehicle_detection);
        mVehicleDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });

        mFallDetection = findViewById(R.id.layout_fall_detection);
        mFallDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });

        mIndoorDetection = findViewById(R.id.layout_indoor_service);
        mIndoorDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 7);
                startActivity(intent);
            }
        });

        mOutdoorDetection = findViewById(R.id.layout_outdoor_service);
        mOutdoorDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 8);
                startActivity(intent);
            }
        });

        mFaceDetection = findViewById(R.id.layout_face_service);
        mFaceDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 9);
                startActivity(intent);
            }
        });

        mBabyCry = findViewById(R.id.layout_baby_service);
        mBabyCry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 10);
                startActivity(intent);
            }
        });

        mBabyBundle = findViewById(R.id.layout_baby_bundle);
        mBabyBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 11);
                startActivity(intent);
            }
        });

        mFaceCover = findViewById(R.id.layout_face_cover);
        mFaceCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 12);
                startActivity(intent);
            }
        });

        mBabyMoments = findViewById(R.id.layout_moments);
        mBabyMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 13);
                startActivity(intent);
            }
        });

        mPetDiary = findViewById(R.id.layout_pet_video);
        mPetDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 14);
                startActivity(intent);
            }
        });

        mPetBundle = findViewById(R.id.layout_pet_care_bundle);
        mPetBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 15);
                startActivity(intent);
            }
        });

        mPetSound = findViewById(R.id.layout_pet_sound);
        mPetSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 16);
                startActivity(intent);
            }
        });

        mSoundBundle = findViewById(R.id.layout_sound_bundle);
        mSoundBundle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VcaActivity.this, VcaObjectPageActivity.class);
                intent.putExtra("uid", mUID);
                intent.putExtra("type", 17);
                startActivity(intent);
            }
        });

        // Video hides the 3 sound entries; audio hides the other 14 and shows only baby cry, pet
        // sound and sound bundle. Together these cover all 17 entries, matching the banner sets.
        if(mAIType.equals("video")) {
            mBabyCry.setVisibility(View.GONE);
            mPetSound.setVisibility(View.GONE);
            mSoundBundle.setVisibility(View.GONE);
        }
        else if(mAIType.equals("audio")) {
            mMissingObject.setVisibility(View.GONE);
            mVirtualFence.setVisibility(View.GONE);
            mHumanDetection.setVisibility(View.GONE);
            mPetDetection.setVisibility(View.GONE);
            mVehicleDetection.setVisibility(View.GONE);
            mFallDetection.setVisibility(View.GONE);
            mIndoorDetection.setVisibility(View.GONE);
            mOutdoorDetection.setVisibility(View.GONE);
            mFaceDetection.setVisibility(View.GONE);
            mBabyBundle.setVisibility(View.GONE);
            mFaceCover.setVisibility(View.GONE);
            mBabyMoments.setVisibility(View.GONE);
            mPetDiary.setVisibility(View.GONE);
            mPetBundle.setVisibility(View.GONE);
        }
    }

    /**
     * Always discards any pending slide task first, so each call restarts the full 5000 ms wait
     * and no two slide tasks are ever queued.
     */
    private void startSliderTimer()
    {

        if(mSlideTimer != null)
        {
            mSlideTimerTask.cancel();
            mSlideTimer.cancel();
            mSlideTimer.purge();
            // A cancelled java.util.Timer cannot schedule new tasks, so it is dropped and a fresh
            // one is made below.
            mSlideTimer = null;
        }

        if(mSlideTimer == null)
        {
            //initial for slider
            mSlideTimer = new Timer();

            //timer page
            mSlideTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Timer tasks run on the timer's own background thread, but the pager may only
                    // be changed on the main thread.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Wraps at the end. With the 3 audio banners, mSliderPageMax is 3, so
                            // the index goes 0, 1, 2 and then back to 0.
                            if(mSliderPageCount < mSliderPageMax - 1)
                            {
                                mSliderPageCount++;
                            }
                            else
                            {
                                mSliderPageCount = 0;
                            }
                            mPager.setCurrentItem(mSliderPageCount);
                        }
                    });
                }

            };
            // Runs once, not on a period; the next slide is scheduled again when the resulting
            // page change settles.
            mSlideTimer.schedule(mSlideTimerTask, SLIDER_TIME_DELAY);
        }
    }


    /**
     * Cancels the pending slide and drops the timer; it does nothing when no timer is held, so it
     * can be called from both onPause and a drag.
     */
    private void stopSliderTimer()
    {
        if(mSlideTimer != null)
        {
            mSlideTimerTask.cancel();
            mSlideTimer.cancel();
            mSlideTimer.purge();
            mSlideTimer = null;
        }
    }


    /**
     * Resets the bar to 0 in every case, but makes a new timer only when none is running, so a
     * restart while running just rewinds the bar.
     */
    private void startBarTimer()
    {
        mSliderBarProgress = 0;

        if(mBarTimer == null)
        {
            mBarTimer = new Timer();

            // advance the progress bar every 20 ms
            mBarTimerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Progress is changed on the main thread because the timer thread may not
                    // touch views.
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {

                            mSliderBarProgress ++ ;

                            mSliderBar.setProgress(mSliderBarProgress);

                        }
                    });
                }

            };
            // No start delay and a 20 ms period, so the bar gains about 50 ticks per second until
            // stopped.
            mBarTimer.schedule(mBarTimerTask, 0, 20);
        }
    }


    /**
     * Cancelling the task and the timer and then clearing the field lets the next startBarTimer
     * build a fresh timer.
     */
    private void stopBarTimer()
    {
        if(mBarTimer != null)
        {
            mBarTimerTask.cancel();
            mBarTimer.cancel();
            mBarTimer.purge();
            mBarTimer = null;
        }
    }


    /**
     * Sets the toolbar title to match mAIType and makes the back button act like the system back
     * action.
     */
    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        if(mAIType.equals("video")) {
            mTitle.setText(getResources().getString(com.bradetro.R.string.Menu_Item_Video_AI_Services));
        }
        else if(mAIType.equals("audio")) {
            mTitle.setText(getResources().getString(com.bradetro.R.string.Menu_Item_Audio_AI_Services));
        }

        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the back button behaves exactly like the system
                // back key.
                onBackPressed();
            }
        });
    }

}
