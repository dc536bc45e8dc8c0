/*
 * Hosts the tablet main screen: a hidden two-tab FragmentTabHost, a navigation drawer whose items
 * launch other activities or switch tabs, and dialogs for new messages, the Now On Air privacy
 * notice and account deletion. onCreate sends the user back to IndexActivity when no uid is
 * stored. Otherwise it starts a one-second Timer that cancels queued HTTP tasks once a login has
 * run too long, and then builds the views and tabs. onStart, onResume and onPause use the static
 * pause time and uid to decide whether to restart from IndexActivity. checkVersion compares a
 * server version string with a fixed current version, then calls setAccountImgUI to set the
 * red-dot badges and setUnReadedXY to place the unread counter.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.navigation.NavigationView;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.pad.addcamera.AddCameraActivity;
import com.bradetro.pad.ai_landing_page.AiPageActivity;
import com.bradetro.pad.smart_connect.SmartConnectActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.MemoryBoss;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.tools.ViewSizeUtils;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {

    /**
     * Intent extra key read by onStart; its int value is the tab index to show, 0 for the first
     * tab and 1 for the second.
     */
    public static final String INTENT_BUNDLE_CURRENT_TAB = "current_tab";

    private String TAG = "MainFragmentActivity";


    private DrawerLayout mDrawerLayout;
    private ConstraintLayout mContent;
    private NavigationView mNavigationView;
    private ConstraintLayout mMenuLogout, mMenuUpgrade;
    private LinearLayout mMenuMyAccount, mMenuMessage, mMenuAddBradetro, mMenuChangeWifi, mMenuMyFilm, mMenuUpgradeCloudNVR, mMenuVideoAI, mMenuAudioAI, mMenuSmartConnection, mMenuBulkDownload, mMenuMyBradetro, mMenuNowOnAir;
    private ImageView mMenuItemClose, mMenuAbout;
    private TextView mMenuUserName, mTextTitle;
    private View mMenuUpgradeBottomShadow;
    private ConstraintLayout mUnreadCircle;
    private TextView mUnreadNum;
    private ImageView mImgTitle;
    private AlertDialog mRateDialog, mNewMessageDialog;
    /**
     * Static, so it keeps its value across instances of this activity; onCreate clears it and
     * setAccountImgUI sets it whenever a red dot is shown.
     */
    public static boolean gPadMenuRedDot = false;
    /**
     * Set by setNavigationViewItems when any listed camera's user ID contains the current uid,
     * then sent to MyAccountActivity as the "hasOwnedCamera" extra.
     */
    private boolean hasOwnedCamera = false;
    private FragmentTabHost mTabHost;


    MyBradeTroGlobalVariable gAppDataMgr;

    private final int ITEM_MYSPOTCAM = 0;
    private final int ITEM_NOW_ON_AIR = 1;
    private final int ITEM_MY_FILM = 2;
    private final int ITEM_SETUP = 3;
    private final int ITEM_CHANGE = 4;
    private final int ITEM_IFTTT = 5;
    private final int ITEM_MY_ACCOUNT = 7;
    private final int ITEM_CLOUD = 8;
    private final int ITEM_LOGOUT = 9;
    private final int ITEM_ABOUT = 10;
    private final int ITEM_VCA = 11;

    private ConcurrentMap<Integer, Integer> mDrawItemIndexMap = new ConcurrentHashMap<Integer, Integer>();

    private static final int[] mDrawerImgs = new int[]{
            R.drawable.menu_myspotcam_selector,
            R.drawable.menu_now_selector,
            R.drawable.menu_myfilm_selector,
            R.drawable.menu_setup_selector,
            R.drawable.menu_change_selector,
            R.drawable.menu_ifttt_selector,
            R.drawable.menu_smart_device_selector,
            R.drawable.menu_myaccount_selector,
            R.drawable.menu_cloud_selector,
            R.drawable.menu_logout_selector,
            R.drawable.menu_about_selector

    };

    private String mLanguage;
    private ImageButton mLeftActionBarItem, mRightActionBarItem;
    private ImageView mNavigationButton;
    private TextView mTitle;
    private Bundle mBundle;

    private Class mMyBradeTroClass, mNowOnAirClass;
    private boolean mShowGuide;
    /**
     * Counts back-key presses. onKeyDown finishes on the second press, and onResume and
     * onTabChanged reset it to 0, so a tab switch in between starts the count over.
     */
    private int mTabBackTimes;
    private final boolean CONFIG_ENABLE_GCM = true;

    private MemoryBoss memoryBoss;

    private TestAPI mTestAPI = new TestAPI();
    /**
     * UUIDs of HTTP tasks started by the delete-account login. The timer thread and the UI thread
     * both use it, so additions and the timer's removals are made under mLock.
     */
    private ArrayList<UUID> mHttpTaskIDList;
    private Iterator<UUID> mHttpTaskIDIter;
    /**
     * Runs mCheckLoginStatusTask on the Timer's own background thread, never on the UI thread.
     * onDestroy cancels it and sets it to null.
     */
    private Timer mCheckLoginStatusTimer;
    private TimerTask mCheckLoginStatusTask;
    /**
     * Index of the tab last chosen through changeLayout; onStart compares it with the intent's tab
     * extra so it does not switch to the tab already showing.
     */
    private int mCurrentLayout = 0;
    /**
     * Login state for the delete-account flow. The timer task sets mIsLoginCanceled once the wait
     * limit passes, and the login callback checks that flag before it acts on the result.
     */
    private boolean mIsLoginCanceled, mIsLoginSucceed, mIsLogining;
    /**
     * Milliseconds: the timer adds mCheckLoginIntervalTime (1000) to mCurrentLoginTime on each
     * tick until it reaches mCheckLoginMaxWaitTime (15000), which takes 15 ticks.
     */
    private long mCurrentLoginTime = 0, mCheckLoginIntervalTime = 1000L, mCheckLoginMaxWaitTime = 15000L;
    /**
     * Time of the last onPause in seconds (epoch milliseconds divided by 1000); 0 means no pause
     * is pending. It is static, so it survives this activity being recreated.
     */
    public static long mPadPausedTime = 0;
    /**
     * Monitor shared by the timer task and the code that adds HTTP task IDs, so the list and the
     * login flags are not changed by two threads at once.
     */
    private final Object mLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_page_pad);
        DBLog.d(getClass().getName(), "onCreate");

        /*BradeTro Data*/
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // The activity is registered before the uid check, so
        // MyBradeTroGlobalVariable.closeActivity (called after a deletion) can reach it.
        MyBradeTroGlobalVariable.addActivity(this);
        // With no uid nobody is logged in. The method returns before the timer, list and views are
        // created, which is why onDestroy null-checks mHttpTaskIDList and the timer.
        if (gAppDataMgr.getMyUid() == null) {
            final Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        StatusBarUtils.setStatusBar(this, this.getResources().getColor(R.color.btn_white));

        // These extras are passed unchanged as the arguments of the first tab's fragment in
        // setFragments.
        mBundle = getIntent().getExtras();

        mLanguage = gAppDataMgr.getLanguage();
        DBLog.d("XXX", "mLanguage = " + mLanguage);

        mMyBradeTroClass = MyBradeTroFragment.class;
        mNowOnAirClass = NowOnAirFragment.class;

        // The guide stays off unless setGuide turns it on before checkVersion runs.
        mShowGuide = false;

        // Clears the static red-dot flag that a previous instance may have left set;
        // setAccountImgUI sets it again when needed.
        gPadMenuRedDot = false;

        // MemoryBoss is registered as a ComponentCallbacks listener, so it receives the system's
        // configuration and low-memory callbacks for this activity.
        memoryBoss = new MemoryBoss(getApplicationContext());
        registerComponentCallbacks(memoryBoss);

        // The list must exist before the timer is scheduled, because the task iterates it when the
        // wait limit is reached.
        mHttpTaskIDList = new ArrayList<>();
        mCheckLoginStatusTimer = new Timer();
        // Timing example: the first run comes at 500 ms and raises mCurrentLoginTime from 0 to
        // 1000. After 15 runs it is 15000, so from the 16th run on (about 15.5 s) the else branch
        // runs.
        mCheckLoginStatusTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // The counter stops growing once it reaches the limit, so every later tick
                    // runs the cancel check again.
                    if (mCurrentLoginTime < mCheckLoginMaxWaitTime) {
                        mCurrentLoginTime += mCheckLoginIntervalTime;
                    } else {
                        // Cancellation happens only while a login is in progress and has neither
                        // succeeded nor already been cancelled. The flag is set first so the login
                        // callback returns when its result comes in late.
                        if (!mIsLoginSucceed && !mIsLoginCanceled && mIsLogining) {
                            mIsLoginCanceled = true;
                            mIsLogining = false;
                            // Each pending task is reported to AsyncTaskManager.notifyCancel and
                            // removed through the iterator, which avoids a
                            // ConcurrentModificationException inside the loop.
                            mHttpTaskIDIter = mHttpTaskIDList.iterator();
                            while (mHttpTaskIDIter.hasNext()) {
                                AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                                mHttpTaskIDIter.remove();
                            }
                        }
                    }
                }
            }
        };
        // The 500 ms delay comes before the first tick, and later ticks follow every
        // mCheckLoginIntervalTime (1000 ms).
        mCheckLoginStatusTimer.schedule(mCheckLoginStatusTask, 500, mCheckLoginIntervalTime);
        // setupViews builds the drawer and tabs and ends by calling changeLayout(mCurrentLayout),
        // so the first tab (index 0) is shown from the start.
        setupViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the global gSettingReboot flag each time this screen becomes visible.
        MyBradeTroGlobalVariable.gSettingReboot =false;

        // wake up from hibernation
        long currTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // A value above 0 means onPause ran since the last check. Example: paused at 1000 s and
        // started at 4700 s gives 3700 ≥ 3600, so the app restarts from IndexActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (mPadPausedTime > 0) {
            // at least 60 minutes
            if (currTime - mPadPausedTime >= 3600) {
                final Intent intent = new Intent(MainFragmentActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // A return within the hour clears the pause time, so a later onStart with no
                // onPause in between does not compare against a stale value.
                mPadPausedTime = 0;
            }
        }

        // change tab
        Intent data = getIntent();
        // When the intent has no tab extra the default is 0, the first tab, so only a different
        // index causes a switch.
        int tabIndex = data.getIntExtra(INTENT_BUNDLE_CURRENT_TAB, 0);
        if (mCurrentLayout != tabIndex)
            changeLayout(tabIndex);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Checked again here because onResume also runs after returning from other activities, for
        // example after a logout elsewhere has cleared the uid.
        if (gAppDataMgr.getMyUid() == null) {
            final Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Clears the global auto-open flag and the event lists on every resume, so they are built
        // again the next time they are used.
        gAppDataMgr.setIsAlreadyAutoOpen(false);
        gAppDataMgr.clearEventRecordLoadList();
        gAppDataMgr.clearEventPageList();
        // Each resume starts the double-back-to-exit count over.
        mTabBackTimes = 0;

    }

    @Override
    protected void onPause() {
        // Records in onPause the pause time, in whole seconds, that onStart uses for the one-hour
        // restart rule.
        super.onPause();

        // pause time
        mPadPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        // Cancels every HTTP task still listed before the activity goes away; the null check
        // covers the early-return path of onCreate.
        if (mHttpTaskIDList != null) {
            mHttpTaskIDIter = mHttpTaskIDList.iterator();
            while (mHttpTaskIDIter.hasNext()) {
                AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                mHttpTaskIDIter.remove();
            }
        }

        // Cancelling the Timer stops its thread and any further runs of the login-timeout task.
        if (mCheckLoginStatusTimer != null) {
            mCheckLoginStatusTimer.cancel();
            mCheckLoginStatusTimer = null;
        }

        // The TimerTask is cancelled as well and both references are cleared.
        if (mCheckLoginStatusTask != null) {
            mCheckLoginStatusTask.cancel();
            mCheckLoginStatusTask = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up every drawer and toolbar view before setNavItemClickListener attaches listeners to
     * them, then sets up the tab host and selects the current tab. The listeners use these fields,
     * so this order must stay.
     */
    private void setupViews() {
        mContent = findViewById(R.id.main_content);
        mMenuUserName = findViewById(R.id.menuItemUserName);
        mMenuMyAccount = findViewById(R.id.menuItemMyAccount);
        mMenuItemClose = findViewById(R.id.menuItemClose);
        mMenuAbout = findViewById(R.id.menuItemAbout);
        mMenuLogout = findViewById(R.id.menuItemLogoutConstraintLayout);
        mMenuMessage = findViewById(R.id.menuItemMessage);
        mUnreadCircle = findViewById(R.id.layoutUnreadCircle);
        mUnreadNum = findViewById(R.id.tvUnreadNum);
        mMenuAddBradetro = findViewById(R.id.menuItemAddBradetro);
        mMenuChangeWifi = findViewById(R.id.menuItemChangeWifi);
        mMenuMyFilm = findViewById(R.id.menuItemMyFilm);
        mMenuUpgrade = findViewById(R.id.layoutService);
        mMenuUpgradeCloudNVR = findViewById(R.id.menuItemUpgradeNVR);
        mMenuVideoAI = findViewById(R.id.menuItemVideoAI);
        mMenuAudioAI = findViewById(R.id.menuItemAudioAI);
        mMenuUpgradeBottomShadow = findViewById(R.id.line_service);
        mMenuSmartConnection = findViewById(R.id.menuItemSmartConnection);
        mMenuBulkDownload = findViewById(R.id.menuItemBulkDownload);
        mMenuMyBradetro = findViewById(R.id.menuItemMyBradetro);
        mMenuNowOnAir = findViewById(R.id.menuItemNowOnAir);

        // The My Bradetro and Now On Air drawer items are always shown here; they switch between
        // the two tabs of the tab host.
        mMenuMyBradetro.setVisibility(View.VISIBLE);
        mMenuNowOnAir.setVisibility(View.VISIBLE);

        mTextTitle = findViewById(R.id.toolbar_title);
        mImgTitle = findViewById(R.id.toolbar_img);


        mNavigationView = findViewById(R.id.nav_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationButton = findViewById(R.id.navButton);
        // A null tint list leaves the NavigationView's item icons in their own colours.
        mNavigationView.setItemIconTintList(null);

        // The drawer toggle is used only as a DrawerListener here, to move the main content while
        // the drawer slides.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the content by the fraction of the drawer that is showing: with a 300 px
                // drawer at slideOffset 0.5 it shifts -150 px, and at 1.0 it shifts -300 px.
                mContent.setTranslationX(-slideOffset * drawerView.getWidth());  // 跟隨拉動
            }
        };

        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Attaches the click handlers for every drawer item; it relies on the fields looked up
        // above.
        setNavItemClickListener();

        mTabHost = findViewById(android.R.id.tabhost);
        // FragmentTabHost.setup must run before setFragments adds tabs; the fragments are placed
        // in the realtabcontent container.
        mTabHost.setup(MainFragmentActivity.this, getSupportFragmentManager(), R.id.realtabcontent);
        setFragments();
        // mCurrentLayout is still 0 on the first creation, so the first tab is selected.
        changeLayout(mCurrentLayout);
    }

    /**
     * Fills the drawer header with the user's email and shows the upgrade and AI items when the
     * user owns a camera. The owner test is a substring check: an entry counts if its user ID
     * contains the current uid. The items are only made visible here; a list with no owned camera
     * leaves their visibility as it was.
     */
    public void setNavigationViewItems() {
        mMenuUserName.setText(gAppDataMgr.getMyEmail());
        boolean hasCam = false;
        if (gAppDataMgr.getBradeTroDataList() != null) {
            for (int i = 0; i < gAppDataMgr.getBradeTroDataList().size(); i++) {
                // The loop stops at the first match, so one owned camera is enough to show the
                // items.
                if (gAppDataMgr.getBradeTroDataList().get(i).getUserID().contains(gAppDataMgr.getMyUid())) {
                    hasCam = true;
                    break;
                }
            }
            if (hasCam) {
                mMenuUpgrade.setVisibility(View.VISIBLE);
                mMenuUpgradeCloudNVR.setVisibility(View.VISIBLE);
                mMenuVideoAI.setVisibility(View.VISIBLE);
                mMenuAudioAI.setVisibility(View.VISIBLE);
                mMenuUpgradeBottomShadow.setVisibility(View.VISIBLE);

                hasOwnedCamera = true;
            }
        } else {
            Log.d("MainFragmentActivity", "getBradeTroDataList() == null");
        }
    }

    /**
     * Sets the title only when a uid exists and the mTitle TextView field is not null; otherwise
     * the call does nothing.
     */
    public void setActionBarTitle(String mTitle) {
        if (gAppDataMgr.getMyUid() != null) {
            if (this.mTitle != null)
                this.mTitle.setText(mTitle);
        }
    }

    /**
     * Stores the index before switching, so onStart can later tell whether the tab in the intent
     * differs from the one showing.
     */
    private void changeLayout(int index) {
        mCurrentLayout = index;
        mTabHost.setCurrentTab(index);
    }


    /**
     * Closes the drawer and shows tab 0 directly. mCurrentLayout is not updated here, unlike in
     * changeLayout.
     */
    public void changePageMyBradeTro() {
        mDrawerLayout.closeDrawer(mNavigationView);
        mTabHost.setCurrentTab(0);
    }


    /**
     * Tab index 0 hosts mMyBradeTroClass and receives the launching intent's extras; index 1 hosts
     * mNowOnAirClass with no arguments. Every setCurrentTab(0) or setCurrentTab(1) call in this
     * class depends on this order.
     */
    private void setFragments() {
        mTabHost.addTab(
                mTabHost.newTabSpec("tab1").setIndicator(getCustomTab(R.drawable.icon_myspotcam)),
                mMyBradeTroClass,
                mBundle);
        mTabHost.addTab(
                mTabHost.newTabSpec("tab2").setIndicator(getCustomTab(R.drawable.icon_nowonair)),
                mNowOnAirClass,
                null);
        // The tab bar itself is hidden; the tabs are switched only from code and drawer items, not
        // by touching tab indicators.
        mTabHost.setVisibility(View.GONE);
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            // Sets each tab indicator's height to 120 pixels, although the whole bar is gone from
            // view.
            mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 120;
        }
        // Tab changes call onTabChanged, which resets the back-key counter.
        mTabHost.setOnTabChangedListener(this);

        // With saving turned off, the tab host does not restore its selected tab from saved state;
        // changeLayout and onStart decide which tab shows.
        mTabHost.setSaveEnabled(false);
    }

    /**
     * Inflates the custom tab layout without a parent and puts the icon in it. An iconID of 0
     * leaves the layout's own image in place.
     */
    private View getCustomTab(int iconID) {
        View view = LayoutInflater.from(MainFragmentActivity.this).inflate(R.layout.main_customer_tab, null);
        ImageView img_icon = view.findViewById(R.id.custom_tab_img_icon);
        if (iconID != 0)
            img_icon.setImageResource(iconID);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled as a double press: the first press only shows a toast and counts, and
        // the second finishes the activity and moves the task to the back. Both cases return true
        // so the key goes no further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mTabBackTimes < 1 holds only for the first press since the last reset in onResume or
            // onTabChanged.
            if (mTabBackTimes < 1) {
                Toast.makeText(this, getString(R.string.MainFragment_Tab_Once_And_Exit_For_Pad), Toast.LENGTH_SHORT).show();
                mTabBackTimes++;
            } else {
                finish();
                moveTaskToBack(true);
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }


    @Override
    public void onBackPressed() {
        // Finishes at once; the double-press rule is applied only in onKeyDown.
        finish();
    }

    @Override
    public void onTabChanged(String tabId) {
        // A null tab id is ignored; any real tab change starts the back-press count over.
        if (tabId == null) return;
        mTabBackTimes = 0;
    }

    /**
     * Callback with a single method, recoverDisplayMode; an object that implements it is stored
     * through setupcontext.
     */
    public interface Callback {
        public void recoverDisplayMode();
    }

    /**
     * Static, so the stored callback is shared by every instance of this activity and stays set
     * after this one is destroyed.
     */
    private static Callback mCallback;


    /**
     * Replaces the stored callback; passing null clears it.
     */
    public void setupcontext(Callback mContext) {
        mCallback = mContext;
    }

    private void setNavItemClickListener() {
        // Each drawer item closes the drawer first and then acts. Items that open another activity
        // set MyBradeTroFragment.mPadChangePage to true just before startActivity.
        mMenuMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                final Intent intent = new Intent(MainFragmentActivity.this, MyAccountActivity.class);
                // The flag computed in setNavigationViewItems is passed on; it stays false if that
                // method never found an owned camera.
                intent.putExtra("hasOwnedCamera", hasOwnedCamera);
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });
        mMenuItemClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
            }
        });
        mMenuAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                final Intent intent = new Intent(MainFragmentActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        mMenuLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                // The logout request runs asynchronously. The local session data is cleared and
                // the login screen is opened only in onComplete, after the server call returns.
                mTestAPI.logout(new TestAPI.TestAPICallback<Integer>() {
                    @Override
                    public void onComplete(Integer integer) {
                        // Stores logout=true in the "Logout" preferences file, which this class
                        // also writes after a deletion.
                        SharedPreferences sharedPreferences = getSharedPreferences("Logout", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("logout", true);
                        editor.apply();

                        // Resets the loading time to 0 and empties the shown camera list, so the
                        // next login does not show the old user's cameras.
                        gAppDataMgr.setMyBradeTroListLoagingTime(0);
                        gAppDataMgr.getMyBradeTroList_Show().clear();

                        final Intent intent = new Intent(MainFragmentActivity.this, LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP together with the RESULT_CODE_RELOGIN extra
                        // opens LoginActivity for a fresh login.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("RESULT_CODE_RELOGIN", true);
                        MyBradeTroFragment.mPadChangePage = true;
                        startActivity(intent);
                    }

                    @Override
                    public void onFail() {

                    }
                });

            }
        });
        mMenuMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                final Intent intent = new Intent(MainFragmentActivity.this, BulletinBoardActivity.class);
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });
        mMenuAddBradetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                final Intent intent = new Intent(MainFragmentActivity.this, AddCameraActivity.class);
                // addMode true opens AddCameraActivity for adding a camera; the Change Wi-Fi item
                // below uses the same activity with addMode false.
                intent.putExtra("addMode", true);
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });
        mMenuChangeWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                final Intent intent = new Intent(MainFragmentActivity.this, AddCameraActivity.class);
                intent.putExtra("addMode", false);
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });
        mMenuMyFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                Intent intent = new Intent(MainFragmentActivity.this, MyFilmActivity.class);
                // An empty cid is passed with the user's uid; the same pair is sent by the Bulk
                // Download item below.
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("cid", "");
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });
        mMenuBulkDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                Intent intent = new Intent(MainFragmentActivity.this, BulkDownloadActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("cid", "");
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });
        mMenuSmartConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                Intent intent = new Intent(MainFragmentActivity.this, SmartConnectActivity.class);
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });
        mMenuUpgradeCloudNVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                Intent intent = new Intent(MainFragmentActivity.this, NVRPlanActivity.class);
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }

        });
        mMenuVideoAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                Intent intent = new Intent(MainFragmentActivity.this, AiPageActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                // The AI page receives the uid and an ai_type of "video"; the Audio AI item sends
                // "audio" to the same activity.
                intent.putExtra("ai_type", "video");
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }

        });

        mMenuAudioAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                Intent intent = new Intent(MainFragmentActivity.this, AiPageActivity.class);
                intent.putExtra("uid", gAppDataMgr.getMyUid());
                intent.putExtra("ai_type", "audio");
                MyBradeTroFragment.mPadChangePage = true;
                startActivity(intent);
            }
        });

        mMenuMyBradetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                // Tab index 0 is the first tab added in setFragments.
                mTabHost.setCurrentTab(0);
            }
        });

        mMenuNowOnAir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mNavigationView);
                // Tab index 1 is the second tab; on the first visit the privacy dialog below is
                // shown as well.
                mTabHost.setCurrentTab(1);

                // 首次開啟 now on air popup
                SharedPreferences tmpDialogSharedPreferences = getSharedPreferences("NowOnAirPrivacy", MODE_PRIVATE);
                // The "read" flag in the "NowOnAirPrivacy" preferences is set only by the Done
                // button, so the dialog comes back on every visit until Done is pressed.
                if (tmpDialogSharedPreferences.getBoolean("read", false) == false) {
                    androidx.appcompat.app.AlertDialog.Builder nowOnAirPrivacyBuilder = new androidx.appcompat.app.AlertDialog.Builder(MainFragmentActivity.this, R.style.transparentDialog);
                    View nowOnAirPrivacyView;
                    androidx.appcompat.app.AlertDialog nowOnAirPrivacyDialog;

                    nowOnAirPrivacyView = getLayoutInflater().inflate(R.layout.now_on_air_privacy_dialog_pad, null);
                    nowOnAirPrivacyDialog = nowOnAirPrivacyBuilder.create();
                    // Keeps the soft keyboard hidden while the dialog is up.
                    nowOnAirPrivacyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // The view is set with zero spacing and the decor padding is cleared, so the
                    // layout fills the dialog window edge to edge.
                    nowOnAirPrivacyDialog.setView(nowOnAirPrivacyView, 0, 0, 0, 0);
                    nowOnAirPrivacyDialog.setCanceledOnTouchOutside(false);
                    nowOnAirPrivacyDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                    // Copies the window's current attributes, then makes the dialog full width, as
                    // tall as its content and attached to the top of the screen.
                    final WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                    final Window window = nowOnAirPrivacyDialog.getWindow();
                    mLayoutParams.copyFrom(window.getAttributes());
                    mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mLayoutParams.gravity = Gravity.TOP;
                    window.setAttributes(mLayoutParams);

                    Button doneButton = (Button) nowOnAirPrivacyView.findViewById(R.id.btn_done);
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences tmpDialogSharedPreferences = getSharedPreferences("NowOnAirPrivacy", MODE_PRIVATE);
                            // apply writes the flag in the background, so the dialog closes
                            // without waiting for the disk write.
                            tmpDialogSharedPreferences.edit().putBoolean("read", true).apply();

                            nowOnAirPrivacyDialog.dismiss();
                        }
                    });

                    // The dialog was created from the builder before this call, so setting the
                    // view on the builder here does not change the dialog; its view was already
                    // given by setView above.
                    nowOnAirPrivacyBuilder.setView(nowOnAirPrivacyView);
                    nowOnAirPrivacyDialog.show();
                }
            }
        });

    }

    /**
     * Toggles the drawer: opens it when closed and closes it when open. The View parameter is not
     * used.
     */
    public void navButtonHandler(View view) {
        if (!mDrawerLayout.isDrawerOpen(mNavigationView))
            mDrawerLayout.openDrawer(mNavigationView);
        else
            mDrawerLayout.closeDrawer(mNavigationView);
    }

    public void checkVersion() {
        // An empty cached version means no check has run yet, so the version is fetched and
        // cached; otherwise the cached string is compared without a request.
        if (gAppDataMgr.getAppVersion().isEmpty()) {
            mTestAPI.getAppVersion(new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject afterObject) {
                    boolean downloadable = true;

                    try {
                        String currentVersion = "9.1.0.14";

                        int indexa = currentVersion.indexOf(".", 2);
                        int indexb = currentVersion.indexOf(".", indexa + 1);

                        String currentServiceNum = currentVersion.substring(2, indexa);
                        String currentBuildNum = currentVersion.substring(indexa + 1, indexb);
                        String currentReleaseNum = currentVersion.substring(indexb + 1, currentVersion.length());

                        // The major number is taken from the literal "9", not parsed out of
                        // currentVersion.
                        int currentAppVersionType = Integer.parseInt("9");
                        int currentServiceType = Integer.parseInt(currentServiceNum);
                        int currentBuildType = Integer.parseInt(currentBuildNum);
                        int currentReleaseType = Integer.parseInt(currentReleaseNum);

                        String version = afterObject.getString("Android");
                        gAppDataMgr.setAppVersion(version);
                        // indexOf finds each following dot, so this split works for numbers of any
                        // length, unlike the fixed-position split above.
                        int index1 = version.indexOf(".");
                        int index2 = version.indexOf(".", index1 + 1);
                        int index3 = version.indexOf(".", index2 + 1);

                        String majorVersion = version.substring(0, index1);
                        String serviceVersion = version.substring(index1 + 1, index2);
                        String buildVersion = version.substring(index2 + 1, index3);
                        String releaseVersion = version.substring(index3 + 1, version.length());
                        int majorVersionInt = Integer.parseInt(majorVersion);
                        int serviceVersionInt = Integer.parseInt(serviceVersion);
                        int buildVersionInt = Integer.parseInt(buildVersion);
                        int releaseVersionInt = Integer.parseInt(releaseVersion);

                        if (majorVersionInt == currentAppVersionType) {
                            if (serviceVersionInt == currentServiceType) {
                                if (buildVersionInt == currentBuildType) {
                                    if (releaseVersionInt > currentReleaseType) {
                                        downloadable = false;
                                    } else downloadable = true;
                                } else if (buildVersionInt > currentBuildType) {
                                    downloadable = false;
                                } else downloadable = true;
                            } else if (serviceVersionInt > currentServiceType) {
                                downloadable = false;
                            } else downloadable = true;
                        } else if (majorVersionInt > currentAppVersionType) {
                            downloadable = false;
                        } else downloadable = true;

                        // The flag is negated because here false means a newer version; in the
                        // cached-version branch below the meaning is reversed and the value is
                        // passed as it is.
                        setAccountImgUI(!downloadable); // show red dot when a newer version exists
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reads "no_camera" from the "Login" preferences, with true as the default.
                    // The guide opens only when mShowGuide is also set; otherwise a pending
                    // message flag is used once and cleared.
                    boolean hasCam = getSharedPreferences("Login", MODE_PRIVATE).getBoolean("no_camera", true);
                    if (mShowGuide && hasCam) {
                        final Intent intent = new Intent(MainFragmentActivity.this, MainFragmentGuideActivity.class);
                        startActivity(intent);
                    } else {
                        if (gAppDataMgr.getNeedToShowMessage()) {
                            gAppDataMgr.setNeedToShowMessage(false);
                            messageAlert();
                        }
                    }
                }

                @Override
                public void onFail() {
                    // On a failed request no red dot is set, but the same guide or message step as
                    // in onComplete still runs.
                    boolean hasCam = getSharedPreferences("Login", MODE_PRIVATE).getBoolean("no_camera", true);
                    if (mShowGuide && hasCam) {
                        final Intent intent = new Intent(MainFragmentActivity.this, MainFragmentGuideActivity.class);
                        startActivity(intent);
                    } else {
                        if (gAppDataMgr.getNeedToShowMessage()) {
                            gAppDataMgr.setNeedToShowMessage(false);
                            messageAlert();
                        }
                    }

                }
            });
        } else {
            // The cached string was stored by the fetch branch and is split the same way, so it
            // too must hold four dot-separated integers.
            String version = gAppDataMgr.getAppVersion();
            boolean downloadable = true;
            String currentVersion = "9.1.0.14";

            int indexa = currentVersion.indexOf(".", 2);
            int indexb = currentVersion.indexOf(".", indexa + 1);

            String currentServiceNum = currentVersion.substring(2, indexa);
            String currentBuildNum = currentVersion.substring(indexa + 1, indexb);
            String currentReleaseNum = currentVersion.substring(indexb + 1, currentVersion.length());

            int currentAppVersionType = Integer.parseInt("9");
            int currentServiceType = Integer.parseInt(currentServiceNum);
            int currentBuildType = Integer.parseInt(currentBuildNum);
            int currentReleaseType = Integer.parseInt(currentReleaseNum);

            int index1 = version.indexOf(".");
            int index2 = version.indexOf(".", index1 + 1);
            int index3 = version.indexOf(".", index2 + 1);

            String majorVersion = version.substring(0, index1);
            String serviceVersion = version.substring(index1 + 1, index2);
            String buildVersion = version.substring(index2 + 1, index3);
            String releaseVersion = version.substring(index3 + 1, version.length());
            int majorVersionInt = Integer.parseInt(majorVersion);
            int serviceVersionInt = Integer.parseInt(serviceVersion);
            int buildVersionInt = Integer.parseInt(buildVersion);
            int releaseVersionInt = Integer.parseInt(releaseVersion);

            if (majorVersionInt == currentAppVersionType) {
                if (serviceVersionInt == currentServiceType) {
                    if (buildVersionInt == currentBuildType) {
                        if (releaseVersionInt <= currentReleaseType) {

                            downloadable = false;

                        } else downloadable = true;
                    } else if (buildVersionInt <= currentBuildType) {
                        downloadable = false;
                    } else downloadable = true;

                } else if (serviceVersionInt <= currentServiceType) {
                    downloadable = false;
                } else downloadable = true;
            } else if (majorVersionInt <= currentAppVersionType) {
                downloadable = false;
            } else downloadable = true;

            // The value passes unchanged because true already means a newer version here.
            setAccountImgUI(downloadable); // show red dot when a newer version exists

            // With a cached version the new-message dialog is shown only when the guide flag was
            // set; the flag is cleared so this happens once.
            if (mShowGuide) {
                mShowGuide = false;
                if (gAppDataMgr.getNeedToShowMessage()) {
                    gAppDataMgr.setNeedToShowMessage(false);
                    messageAlert();
                }
            }
        }
    }

    /**
     * Builds the account-deletion dialog. Delete is enabled only while the confirm button is
     * activated and the password field is not empty. On press, the typed text is compared with the
     * stored password, a login is made with it, and after a successful login the account is
     * deleted.
     */
    private void showDeleteDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete_account, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        final EditText mEdit = (EditText) dialogView.findViewById(R.id.edit_password);
        final TextView mTextMatch = (TextView) dialogView.findViewById(R.id.text_password_match);
        final ImageButton mBtnCheck = (ImageButton) dialogView.findViewById(R.id.btn_check);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        final Button mBtnDelete = (Button) dialogView.findViewById(R.id.btn_delete);
        // This watcher and the confirm button's click handler apply the same rule, so Delete is
        // enabled or disabled whichever of the two changes last.
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions are needed: text alone or the confirm toggle alone leaves Delete
                // disabled.
                if (s.length() > 0 && mBtnCheck.isActivated()) {
                    mBtnDelete.setEnabled(true);
                } else {
                    mBtnDelete.setEnabled(false);
                }

            }
        });
        // The confirm toggle starts off, so Delete stays disabled until the user turns it on and
        // types a password.
        mBtnCheck.setActivated(false);
        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state flips on each click, and Delete is enabled or disabled again
                // at once from the new state and the text length.
                mBtnCheck.setActivated(!mBtnCheck.isActivated());
                if (mBtnCheck.isActivated() && mEdit.getText().length() > 0) {
                    mBtnDelete.setEnabled(true);
                } else {
                    mBtnDelete.setEnabled(false);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears any earlier mismatch styling before the new check, so an error shown for
                // the last try does not stay on screen.
                mTextMatch.setVisibility(View.GONE);
                mEdit.setBackground(getResources().getDrawable(R.drawable.edittext_delete_account_gray));
                mEdit.setTextColor(getResources().getColor(R.color.text_default));

                // Same two conditions as the enable rule, checked again at click time.
                if (mBtnCheck.isActivated() && mEdit.getText().length() != 0) {
                    final String email = gAppDataMgr.getMyEmail();
                    final String regId = gAppDataMgr.getMyRegId();
                    final String password = gAppDataMgr.getMyPassword();
                    final String language = gAppDataMgr.getLanguage();
                    SharedPreferences preferences = getSharedPreferences("TimeZone", MODE_PRIVATE);
                    // The "md5" value from the "TimeZone" preferences is passed to login as it is,
                    // with "" when it is missing.
                    final String md5_tmp = preferences.getString("md5", "");

                    // A plain string comparison with the stored password decides whether the
                    // server is contacted; a mismatch only changes the styling below.
                    if (mEdit.getText().toString().equals(password)) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // The Wi-Fi MAC address reported by WifiManager is sent with the login
                        // request together with the device id from DeviceIdUtil.
                        final String MACAddress = wifiInfo.getMacAddress();

                        String id = DeviceIdUtil.getDeviceId(MainFragmentActivity.this);
                        // Login again with the stored credentials before deleting. The returned
                        // UUID is recorded below, so the timer task or onDestroy can cancel the
                        // request.
                        UUID httpId = mTestAPI.login(email, regId, password, MACAddress, language, id, md5_tmp, new TestAPI.TestAPICancelCallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject afterObject) {
                                if (afterObject == null) {
                                    return;
                                }
                                // errCode stays 0 when "result" is not 0; only a "result" of 0
                                // makes the code read the "errcode" field.
                                int errCode = 0;
                                try {
                                    int result = afterObject.getInt("result");
                                    // Example: {"result":0,"errcode":5} gives errCode 5 and the
                                    // dialog is dismissed, while {"result":1} keeps errCode 0 and
                                    // the deletion goes ahead.
                                    if (result == 0) {
                                        errCode = afterObject.getInt("errcode");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A missing field or wrong type sets -1, which counts as a
                                    // failure and dismisses the dialog.
                                    errCode = -1;
                                }

                                // The timer sets this flag after the 15-second limit; a result
                                // that arrives after that is dropped.
                                if (mIsLoginCanceled)
                                    return;

                                // Success is marked before deleteAccount starts, so the timer task
                                // no longer cancels the pending tasks from then on.
                                if (errCode == 0) {
                                    mIsLoginSucceed = true;

                                    // The delete call is made only after a successful login and
                                    // reports its result in the "res" field.
                                    mTestAPI.deleteAccount(new TestAPI.TestAPICallback1<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject jsonObject) {
                                            if (jsonObject != null) {

                                                // optInt returns 0 when "res" is missing, so only an
                                                // explicit res of 1 counts as a successful deletion.
                                                int res = jsonObject.optInt("res");
                                                if (res == 1) {
                                                    dialog.dismiss();

                                                    SharedPreferences sharedPreferences = getSharedPreferences("Logout", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putBoolean("logout", true);

                                                    // Removes the stored account, password and hash
                                                    // entries from the "Logout" preferences and writes
                                                    // logout=true in the same apply call.
                                                    editor.remove("account");
                                                    editor.remove("password");
                                                    editor.remove("hash");
                                                    editor.remove("hash_fcm");
                                                    editor.apply();

                                                    // The same four keys are set to empty strings in
                                                    // LoginSharedPreferences, after init with this
                                                    // activity.
                                                    LoginSharedPreferences.init(MainFragmentActivity.this);
                                                    LoginSharedPreferences.editString("account", "");
                                                    LoginSharedPreferences.editString("password", "");
                                                    LoginSharedPreferences.editString("hash", "");
                                                    LoginSharedPreferences.editString("hash_fcm", "");

                                                    Toast toast = new Toast(MainFragmentActivity.this);
                                                    LayoutInflater mInflater = (LayoutInflater) MainFragmentActivity.this.getSystemService(MainFragmentActivity.this.LAYOUT_INFLATER_SERVICE);
                                                    View v = mInflater.inflate(R.layout.custom_toast, null);
                                                    TextView mTextToast = (TextView) v.findViewById(R.id.custom_toast_text);
                                                    mTextToast.setText(getText(R.string.Dialog_Delete_Success));
                                                    toast.setView(v);
                                                    toast.show();

                                                    // Opens SignUpActivity, then closes the activities
                                                    // registered through
                                                    // MyBradeTroGlobalVariable.addActivity, this one
                                                    // included.
                                                    final Intent intent = new Intent(MainFragmentActivity.this, SignUpActivity.class);
                                                    startActivity(intent);
                                                    MyBradeTroGlobalVariable.closeActivity();
                                                } else {
                                                    AlertDialog alertDialog = new AlertDialog.Builder(MainFragmentActivity.this).create();
                                                    alertDialog.setMessage(getString(R.string.Dialog_Delete_Failed));
                                                    alertDialog.setCanceledOnTouchOutside(false);
                                                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();

                                                                }
                                                            });
                                                    // The delete dialog closes before the failure alert
                                                    // opens, so only the alert is on screen.
                                                    dialog.dismiss();
                                                    alertDialog.show();
                                                }

                                            } else {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFail(String errMessage) {
                                            dialog.dismiss();
                                            Toast toast = new Toast(MainFragmentActivity.this);
                                            LayoutInflater mInflater = (LayoutInflater) MainFragmentActivity.this.getSystemService(MainFragmentActivity.this.LAYOUT_INFLATER_SERVICE);
                                            View v = mInflater.inflate(R.layout.custom_toast, null);
                                            TextView mTextToast = (TextView) v.findViewById(R.id.custom_toast_text);
                                            mTextToast.setText(getText(R.string.Toast_message_Error));
                                            toast.setView(v);
                                            toast.show();
                                        }
                                    });


                                } else {
                                    dialog.dismiss();
                                }
                                mIsLogining = false;
                            }

                            @Override
                            public void onFail(boolean is401Error) {
                                dialog.dismiss();
                                Toast toast = new Toast(MainFragmentActivity.this);
                                LayoutInflater mInflater = (LayoutInflater) MainFragmentActivity.this.getSystemService(MainFragmentActivity.this.LAYOUT_INFLATER_SERVICE);
                                View v = mInflater.inflate(R.layout.custom_toast, null);
                                TextView mTextToast = (TextView) v.findViewById(R.id.custom_toast_text);
                                mTextToast.setText(getText(R.string.Toast_message_Error));
                                toast.setView(v);
                                toast.show();
                            }
                        });
                        // A null UUID means there is no request to track; otherwise the ID is
                        // added under mLock, because the timer thread may be going through the
                        // same list.
                        if (httpId != null) {
                            synchronized (mLock) {
                                mHttpTaskIDList.add(httpId);
                            }
                        }

                    } else {

                        // On a password mismatch the field and the error text turn red and Delete
                        // is disabled until the text or the toggle changes.
                        mTextMatch.setVisibility(View.VISIBLE);
                        mEdit.setBackground(getResources().getDrawable(R.drawable.edittext_delete_account_red));
                        mEdit.setTextColor(getResources().getColor(R.color.holo_red));
                        mBtnDelete.setEnabled(false);
                    }

                }
            }
        });

        // The transparent background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // dialog width: half of the screen height
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: on a screen 1600 px tall the dialog is 800 px wide. The width is set after
        // show(), when the dialog window exists.
        int w = metrics.heightPixels / 2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current window attributes first, so only width, height and gravity change.
        lp.copyFrom(window.getAttributes());
        lp.width = w;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Shows the new-message dialog. "Later" just closes it, and "Now" opens BulletinBoardActivity
     * with open_message=true and then closes it. mNewMessageDialog is replaced on each call.
     */
    public void messageAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView;
        TextView mBtnLater;
        Button mBtnNow;
        dialogView = getLayoutInflater().inflate(R.layout.have_new_message_alert_dialog, null);
        mNewMessageDialog = builder.create();
        mNewMessageDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mNewMessageDialog.setView(dialogView, 0, 0, 0, 0);
        mNewMessageDialog.setCanceledOnTouchOutside(false);

        mBtnLater = dialogView.findViewById(R.id.new_message_btn_later);
        mBtnNow = dialogView.findViewById(R.id.new_message_btn_now);

        // setFlags replaces all paint flags with the underline flag, so anti-aliasing is turned
        // back on in the next line.
        mBtnLater.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下底線
        mBtnLater.getPaint().setAntiAlias(true);

        mBtnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewMessageDialog.dismiss();
            }
        });

        mBtnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainFragmentActivity.this, BulletinBoardActivity.class);
                // The open_message extra is sent only from this dialog; the drawer's Message item
                // opens the same activity without it.
                intent.putExtra("open_message", true);
                startActivity(intent);
                mNewMessageDialog.dismiss();
            }
        });

        mNewMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mNewMessageDialog.show();

        // dialog width: half of the screen height
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.heightPixels / 2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mNewMessageDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = w;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mNewMessageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Sets the drawer button and About icons and the unread badge. When showRedDot is true the
     * red-dot icon is shown and gPadMenuRedDot is set. When it is false, the red dot still appears
     * if the unread count is above 0. The badge is shown for any unread count above 0 in both
     * cases.
     */
    private void setAccountImgUI(boolean showRedDot) {

        // 8 dp is converted to pixels, so the padding is the same physical size on every screen
        // density.
        int padding = ViewSizeUtils.convertDpToPixel_int(8, getApplicationContext());

        if (showRedDot) {

            // With a newer version the flag is set whatever the unread count.
            gPadMenuRedDot = true;

            // 紅點
            mNavigationButton.setImageResource(R.drawable.ic_icon_account_red_dot);
            mNavigationButton.setPadding(padding, padding, padding, padding);
            mMenuAbout.setImageResource(R.drawable.icon_menu_about_red_new);

            // A count of 0 or less hides the badge; a positive count is written into it and shown.
            if (gAppDataMgr.getUnReaded() > 0) {
                mUnreadNum.setText(String.valueOf(gAppDataMgr.getUnReaded()));
                mUnreadCircle.setVisibility(View.VISIBLE);
            } else {
                mUnreadCircle.setVisibility(View.GONE);
            }

        } else {

            // 小人 沒有新版本
            mNavigationButton.setImageResource(R.drawable.ic_icon_account);
            mNavigationButton.setPadding(padding, padding, padding, padding);
            mMenuAbout.setImageResource(R.drawable.icon_menu_about_new);

            // With no newer version, unread messages alone decide the flag, the red-dot icon and
            // the badge.
            if (gAppDataMgr.getUnReaded() > 0) {
                gPadMenuRedDot = true;
                mUnreadNum.setText(String.valueOf(gAppDataMgr.getUnReaded()));
                mUnreadCircle.setVisibility(View.VISIBLE);
                mNavigationButton.setImageResource(R.drawable.ic_icon_account_red_dot);
                mNavigationButton.setPadding(padding, padding, padding, padding);
            } else {
                gPadMenuRedDot = false;
                mUnreadCircle.setVisibility(View.GONE);
            }

        }
        // Called in both branches, so the badge is placed again whenever the icons change.
        setUnReadedXY();

    }

    /**
     * Moves the unread badge to half the right edge of the message image layout, as an x position
     * in the badge's parent coordinates.
     */
    private void setUnReadedXY() {
        ConstraintLayout imgMessageLayout = findViewById(R.id.layout_message_img);
        // getRight is an int, so it is halved with integer division first: a right edge of 97 px
        // gives 48. Before layout has run, getRight returns 0 and the badge goes to x = 0.
        float unReadedX = (imgMessageLayout.getRight()) / 2;
        // A zero-length animation sets the x position at once through the view's animator.
        mUnreadCircle.animate().x(unReadedX).setDuration(0).start();
    }

    /**
     * Stores the flag that checkVersion reads to choose between opening the guide and showing the
     * new-message dialog.
     */
    public void setGuide(boolean showMessage) {
        mShowGuide = showMessage;
    }

}
