package com.bradetro.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.navigation.NavigationView;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MobileCameraItem;
import com.bradetro.shared.tools.LifeChecker;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.MemoryBoss;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.AsyncTaskManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MainFragmentActivity extends AppCompatActivity
{
    /**
     * Static and in epoch seconds, so it survives this instance. 0 means no pause is waiting to be
     * checked.
     */
    public static long mPausedTime = 0; //the time when the activity is paused, in seconds.
    public static boolean gMenuRedDot = false;
    /**
     * Pending mobile-status action, read once by onResume. -1 means nothing pending.
     */
    public static int gFirstMobileStatus;
    MyBradeTroGlobalVariable gAppDataMgr;

    private boolean mIsLoginCanceled = false;
    private boolean mIsLoginSucceed = false;
    private boolean mIsLogining = false;
    /**
     * Guards the login flags and mCurrentLoginTime, which the timer thread reads and writes.
     */
    private final Object mLock = new Object();
    private long mCurrentLoginTime = 0;
    /**
     * Both values are in milliseconds. With 1000 and 15000 the timeout is reached after 15 ticks.
     */
    private long mCheckLoginIntervalTime = 1000;
    private long mCheckLoginMaxWaitTime = 15 * 1000;

    private ImageButton mNavigationButton;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    private Bundle mBundle;
    private String mCameraSn;
    private String mCameraName;
    private String mCameraCid;
    private String mCameraToken;
    private String mCameraHost;

    private ConstraintLayout mMainContent;
    private LinearLayout mMenuVideoAI;
    private LinearLayout mMenuAudioAI;
    private ConstraintLayout mMenuUpgrade;
    private LinearLayout mMenuMessage;
    private LinearLayout mMenuSmartConnection;
    private LinearLayout mMenuUpgradeCloudNVR;
    private LinearLayout mMenuMyFilm;
    private View mMenuUpgradeBottomShadow;
    private TextView mMenuUserName;
    private LinearLayout mMenuMyAccount;
    private ImageView mMenuItemClose;
    private ImageView mMenuAbout;
    private ConstraintLayout mMenuLogout;
    private LinearLayout mMenuAddBradetro;
    private LinearLayout mMenuChangeWifi;
    private LinearLayout mMenuBulkDownload;
    private LinearLayout mLayoutMenuMyFilm;
    private LinearLayout mMenuMobile;
    private View mMenuMobileView;

    private ConstraintLayout mLayoutMyBradeTro;
    private ConstraintLayout mLayoutNoa;
    private ImageView mImgMyBradeTro;
    private TextView mTextMyBradeTro;
    private ImageView mImgNoa;
    private TextView mTextNoa;

    private AlertDialog mSelectAndNameDialog;
    private AlertDialog mSelectDialog;
    private AlertDialog mPlanDialog;
    private AlertDialog addLimitDialog;
    private AlertDialog mobileErrorDialog;
    private AlertDialog coverDialog;

    private boolean mShowGuide;

    private int mTabBackTimes;
    private int mCameraFreeUsed;
    private int mCameraDays;
    private int mInsertMobile;
    private boolean mIsCover = false;

    private Handler mHandler;
    private ConstraintLayout mUnreadCircle;
    private TextView mUnreadNum;

    private MemoryBoss memoryBoss;

    private String mLocalBrand;
    private String mLocalModel;
    private ArrayList<MobileCameraItem> mMobileList;
    private ArrayList<MobileCameraItem> mMobileOnlineList;
    private ArrayList<MobileCameraItem> mMobileOfflineList;

    private TimerTask mCheckLoginStatusTask;
    private Timer mCheckLoginStatusTimer;
    private Iterator<UUID> mHttpTaskIDIter;
    private ArrayList<UUID> mHttpTaskIDList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_page_new);
        // Requires the application class to be MyBradeTroGlobalVariable, or this cast throws.
        gAppDataMgr = ((MyBradeTroGlobalVariable) getApplicationContext());
        //Add the instance of current activity
        MyBradeTroGlobalVariable.addActivity(this);
        //Add Observer for App lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifeChecker());
        //login page
        if(gAppDataMgr.getMyUid() == null)
        {
            // With no uid, return to the index screen. CLEAR_TOP drops the activities above an
            // existing IndexActivity. finish() does not end this method, so the setup below still
            // runs.
            Intent i = new Intent(this, IndexActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        StatusBarUtils.setStatusBar(this, this.getResources().getColor(R.color.btn_white));
        // Reset so a newly created activity is not judged by an older instance's pause time.
        mPausedTime = 0;
        mBundle = getIntent().getExtras();
        mCameraName = "";
        mCameraSn = "";
        mCameraCid = "";
        mCameraToken = "";
        mCameraHost = "";
        mCameraDays = 0;
        mCameraFreeUsed = 0;
        mInsertMobile = 0;
        mShowGuide = false;
        gMenuRedDot = false;
        gFirstMobileStatus = -1;
        mLocalBrand = Build.BRAND;
        mLocalModel = Build.MODEL;
        setupViews();
        drawerListSetup();
        setNavItemClickListener();
        memoryBoss = new MemoryBoss(getApplicationContext());
        // Registered here and unregistered in onDestroy. The two calls must stay paired.
        registerComponentCallbacks(memoryBoss);
    }

    //call while activity recover form pause
    @Override
    protected void onStart()
    {
        super.onStart();
        MyBradeTroGlobalVariable.gSettingReboot = false;
        // Seconds, to match what onPause stores.
        long nowMillis_sec = Calendar.getInstance().getTimeInMillis() / 1000;
        if(mPausedTime > 0)
        {
            //60 min = 3600 sec.
            if((nowMillis_sec - mPausedTime) >= 3600)
            {
                // A return after at least 3600 s away goes back to the index screen. For example,
                // paused at 1000 and started at 4600 gives 3600, so the app restarts. 3599 s away
                // resets the timestamp and stays here.
                Intent i = new Intent(this, IndexActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
            else
                mPausedTime = 0;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The uid is checked on every resume, not only in onCreate.
        if(gAppDataMgr.getMyUid() == null)
        {
            //login page
            Intent i = new Intent(this, IndexActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        setProgressDialog();
        gAppDataMgr.setIsAlreadyAutoOpen(false);
        gAppDataMgr.clearEventRecordLoadList();
        gAppDataMgr.clearEventPageList();
        mTabBackTimes = 0;
        // The registration flag overrides any pending status with 3.
        if(gAppDataMgr.getIsRegg())
            gFirstMobileStatus = 3;
        switch(gFirstMobileStatus)
        {
            case 1:
                showSelectDialog();
                break;
            case 2:
                // Cases 2 and 4 dismiss any of the four dialogs still showing before posting their
                // handler message.
                if(mSelectAndNameDialog != null && mSelectAndNameDialog.isShowing())
                    mSelectAndNameDialog.dismiss();

                if(mSelectDialog != null && mSelectDialog.isShowing())
                    mSelectDialog.dismiss();

                if(coverDialog != null && coverDialog.isShowing())
                    coverDialog.dismiss();

                if(mPlanDialog != null && mPlanDialog.isShowing())
                    mPlanDialog.dismiss();

                if(mIsCover)
                    mHandler.sendMessage(mHandler.obtainMessage(3));
                else
                    mHandler.sendMessage(mHandler.obtainMessage(2));
                break;
            case 3:
                mHandler.sendMessage(mHandler.obtainMessage(4));
                break;
            case 4:
                if(mSelectAndNameDialog != null && mSelectAndNameDialog.isShowing())
                    mSelectAndNameDialog.dismiss();

                if(mSelectDialog != null && mSelectDialog.isShowing())
                    mSelectDialog.dismiss();

                if(coverDialog != null && coverDialog.isShowing())
                    coverDialog.dismiss();

                if(mPlanDialog != null && mPlanDialog.isShowing())
                    mPlanDialog.dismiss();

                mHandler.sendMessage(mHandler.obtainMessage(6));
                break;
            case 5:
                showInsertDialog();
                break;
            case 6:
                // Case 6 starts all three mobile lists empty before posting message 0.
                mMobileList = new ArrayList<>();
                mMobileList.clear();
                mMobileOnlineList = new ArrayList<>();
                mMobileOnlineList.clear();
                mMobileOfflineList = new ArrayList<>();
                mMobileOfflineList.clear();
                mHandler.sendMessage(mHandler.obtainMessage(0));
                break;
            default:
                break;
        }
        // The pending status is consumed here, so the next resume does not repeat its action
        // unless something sets it again.
        gFirstMobileStatus = -1;
        // The guide only runs when all six dialogs exist and none is showing. If any of them is
        // still null, the guide is skipped on this resume.
        if((mSelectAndNameDialog != null && !mSelectAndNameDialog.isShowing()) &&
                (mSelectDialog != null && !mSelectDialog.isShowing()) &&
                (mPlanDialog != null && !mPlanDialog.isShowing()) &&
                (coverDialog != null && !coverDialog.isShowing()) &&
                (mobileErrorDialog != null && !mobileErrorDialog.isShowing()) &&
                (addLimitDialog != null && !addLimitDialog.isShowing()))
        {
            if(mShowGuide)
            {
                // Cleared before the message check, so a pending guide is used at most once,
                // whether or not the message flag was set.
                mShowGuide = false;
                if(gAppDataMgr.getNeedToShowMessage())
                {
                    gAppDataMgr.setNeedToShowMessage(false);
                    messageAlert();
                }
            }
        }

        // A fresh task ID list and timer are created on every resume.
        mHttpTaskIDList = new ArrayList<>();
        mCheckLoginStatusTimer = new Timer();
        mCheckLoginStatusTask = new TimerTask()
        {
            @Override
            public void run()
            {
                synchronized(mLock)
                {
                    // Runs once per second on the Timer's own thread, not the UI thread. Each tick
                    // adds 1000 ms until 15000 is reached, so the first tick at 500 ms plus 15
                    // more puts the timeout check at about 15.5 s. After that, every tick cancels
                    // only if a login is still running, has not succeeded and has not already been
                    // cancelled.
                    if(mCurrentLoginTime < mCheckLoginMaxWaitTime)
                        mCurrentLoginTime += mCheckLoginIntervalTime;
                    //if timeeoud
                    else if((!mIsLoginSucceed) && (!mIsLoginCanceled) && (mIsLogining))
                    {
                        //cancel
                        mIsLoginCanceled = true;
                        //http not connect
                        mIsLogining = false;

                        showProgressDialog(false);
                        // The iterator's remove is used so the list can be emptied while it is
                        // walked. Every queued login task ID gets a cancel notice and the list
                        // ends empty.
                        mHttpTaskIDIter = mHttpTaskIDList.iterator();
                        while(mHttpTaskIDIter.hasNext())
                        {
                            //cancel all login action.
                            AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                            mHttpTaskIDIter.remove();
                        }
                    }
                }
            }
        };
        //post after 0.5 sec, repeat after 1.0 sec.
        mCheckLoginStatusTimer.schedule(mCheckLoginStatusTask, 500, mCheckLoginIntervalTime);
    }

    //call while forground -> background
    @Override
    protected void onPause()
    {
        super.onPause();
        //recored the time when the activity is paused.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // Only this dialog is dismissed on pause. The others stay as they are.
        if(addLimitDialog != null && addLimitDialog.isShowing())
            addLimitDialog.dismiss();
    }

    //call while activity can't be seen
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    //call while activity finish
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterComponentCallbacks(memoryBoss);
    }

    //call while activity stop -> start
    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes straight away, without the double-press check in onKeyDown.
        finish();
    }

    private void setupViews()
    {
        mMainContent = (ConstraintLayout)findViewById(R.id.main_content);
        mMenuUserName = (TextView)findViewById(R.id.menuItemUserName);
        mMenuMyAccount = (LinearLayout)findViewById(R.id.menuItemMyAccount);
        mMenuItemClose = (ImageView)findViewById(R.id.menuItemClose);
        mMenuAbout = (ImageView)findViewById(R.id.menuItemAbout);
        mMenuLogout = (ConstraintLayout)findViewById(R.id.menuItemLogoutConstraintLayout);
        mMenuMessage = (LinearLayout) findViewById(R.id.menuItemMessage);
        mUnreadCircle = (ConstraintLayout) findViewById(R.id.layoutUnreadCircle);
        mUnreadNum = (TextView) findViewById(R.id.tvUnreadNum);
        mMenuAddBradetro = (LinearLayout)findViewById(R.id.menuItemAddBradetro);
        mMenuChangeWifi = (LinearLayout)findViewById(R.id.menuItemChangeWifi);
        mMenuMobile = (LinearLayout)findViewById(R.id.menuItemMobile);
        mMenuMobileView = findViewById(R.id.line_4);
        mLayoutMenuMyFilm = (LinearLayout)findViewById(R.id.layoutMyFilm);
        mMenuMyFilm = (LinearLayout)findViewById(R.id.menuItemMyFilm);
        mMenuBulkDownload = (LinearLayout)findViewById(R.id.menuItemBulkDownload);
        mMenuUpgrade = (ConstraintLayout)findViewById(R.id.layoutService);
        mMenuUpgradeCloudNVR = (LinearLayout)findViewById(R.id.menuItemUpgradeNVR);
        mMenuVideoAI = (LinearLayout)findViewById(R.id.menuItemVideoAI);
        mMenuAudioAI = (LinearLayout)findViewById(R.id.menuItemAudioAI);
        mMenuUpgradeBottomShadow = findViewById(R.id.line_service);
        mMenuSmartConnection = (LinearLayout)findViewById(R.id.menuItemSmartConnection);
        mNavigationButton = (ImageButton) findViewById(R.id.navButton);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mLayoutMyBradeTro = (ConstraintLayout)findViewById(R.id.bottom_menu_myspotcam);
        mImgMyBradeTro = (ImageView)findViewById(R.id.bottom_menu_myspotcam_img);
        mTextMyBradeTro = (TextView)findViewById(R.id.bottom_menu_myspotcam_text);
        mLayoutNoa = (ConstraintLayout)findViewById(R.id.bottom_menu_noa);
        mImgNoa = (ImageView)findViewById(R.id.bottom_menu_noa_img);
        mTextNoa = (TextView)findViewById(R.id.bottom_menu_noa_text);

        mLayoutMyBradeTro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mImgMyBradeTro.setActivated(true);
                mTextMyBradeTro.setActivated(true);
                mImgNoa.setActivated(false);
                mTextNoa.setActivated(false);

                // The fragment is replaced only when a different type is showing, so tapping the
                // active tab keeps the current instance. MyBradeTroFragment receives the launch
                // intent's extras. NowOnAirFragment receives no arguments.
                Fragment mContentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (!(mContentFragment instanceof MyBradeTroFragment)) {
                    mContentFragment = new MyBradeTroFragment();
                    mContentFragment.setArguments(mBundle);
                    //replace mContentFragment with content_frame
                    fragmentTransaction.replace(R.id.content_frame, mContentFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        mLayoutNoa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mImgMyBradeTro.setActivated(false);
                mTextMyBradeTro.setActivated(false);
                mImgNoa.setActivated(true);
                mTextNoa.setActivated(true);

                Fragment mContentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (!(mContentFragment instanceof NowOnAirFragment)) {
                    mContentFragment = new NowOnAirFragment();
                    //replace mContentFragment with content_frame
                    fragmentTransaction.replace(R.id.content_frame, mContentFragment);
                    fragmentTransaction.commit();
                    // The privacy dialog appears each time this tab is entered until Done stores
                    // read=true. Mode 0 is MODE_PRIVATE.
                    SharedPreferences sharedPreferences = getSharedPreferences("NowOnAirPrivacy", 0);
                    //maybe first time to read.
                    if (!sharedPreferences.getBoolean("read", false)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.this, R.style.transparentDialog);
                        View dialogView = getLayoutInflater().inflate(R.layout.now_on_air_privacy_dialog, null);
                        AlertDialog dialog = builder.create();
                        // Sets full width, top gravity and zero decor padding so the dialog sits
                        // flush at the top of the screen.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.setView(dialogView, 0, 0, 0, 0);
                        // An outside tap cannot dismiss the dialog, so Done is the path that
                        // records it as read.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        wmLayoutParams.copyFrom(window.getAttributes());
                        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        wmLayoutParams.gravity = Gravity.TOP;
                        window.setAttributes(wmLayoutParams);
                        Button btnDone = (Button) dialogView.findViewById(R.id.btn_done);
                        btnDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getSharedPreferences("NowOnAirPrivacy", 0).edit().putBoolean("read", true).apply();
                                dialog.dismiss();
                            }
                        });
                        builder.setView(dialogView);
                        dialog.show();
                    }
                }
            }
        });

        // Must run before the getString call below reads the uid.
        LoginSharedPreferences.init(this);
        String uid = LoginSharedPreferences.getString("uid");
        // The mobile menu item and its divider line are hidden for this fixed uid or for an empty
        // one.
        if (uid.equals("x0KcibZA") || (uid.isEmpty()))
        {
            mMenuMobile.setVisibility(View.GONE);
            mMenuMobileView.setVisibility(View.GONE);
        } else
            {
            mMenuMobile.setVisibility(View.VISIBLE);
            mMenuMobileView.setVisibility(View.VISIBLE);
        }
        setFragments();
    }

    private void setFragments()
    {
        // Selects the MyBradeTro tab at startup. This must run after the click listeners above are
        // set, or the first fragment never loads.
        mLayoutMyBradeTro.performClick();
    }

    protected void drawerListSetup()
    {
        //use menu icon original color
        mNavigationView.setItemIconTintList(null);

        //ActionBarDrawerToggle: let drawer can be opened or closed by tapping on the drawer indicator
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close)
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset goes from 0 to 1, so the content moves left by the drawer's visible
                // width. For example, a 300 px drawer at offset 0.5 shifts the content to -150 px.
                mMainContent.setTranslationX(-slideOffset * drawerView.getWidth());
            }
        };
        //Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    //for volume changed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The first back press shows a toast and arms the exit for 5 s. A second press
                // inside that window finishes the activity and moves the task to the back.
                if(mTabBackTimes < 1)
                {
                    Toast.makeText(this, getString(R.string.MainFragment_Tab_Once_And_Exit_For_Pad), Toast.LENGTH_SHORT).show();
                    mTabBackTimes++;
                    //delay 5 sec, reset mTabBackTimes
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            mTabBackTimes = 0;
                        }
                    }, 5000);
                }
                else
                {
                    finish();
                    moveTaskToBack(true);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The volume keys always adjust the music stream, show the volume UI and play the
                // feedback sound, whatever is playing.
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void navButtonHandler(View view)
    {
        if(!mDrawerLayout.isDrawerOpen(mNavigationView)) {
            // Hides the soft keyboard before the drawer opens over the content.
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            mDrawerLayout.openDrawer(mNavigationView);
        }
        else
        {
            mDrawerLayout.closeDrawer(mNavigationView);
        }
    }
}
