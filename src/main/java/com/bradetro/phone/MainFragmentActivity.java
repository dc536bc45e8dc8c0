package com.bradetro.phone;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MobileCameraItem;
import com.bradetro.shared.tools.MemoryBoss;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MainFragmentActivity extends AppCompatActivity {

    private String TAG = "MainFragmentActivity";

    private Bundle mBundle;

    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * These static fields are shared by every instance of this activity and keep their values when
     * the activity is recreated, as long as the process lives.
     */
    public static int gFirstMobileStatus = 0;
    public static boolean gMenuRedDot;
    private ConstraintLayout mMainContent;
    public static long mPausedTime = 0;

    private ConstraintLayout mLayoutMyBradeTro;
    private ConstraintLayout mLayoutNoa;
    private ImageView mImgNoa, mImgMyBradeTro;
    private TextView mTextNoa, mTextMyBradeTro;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private ImageButton mNavigationButton;
    private MemoryBoss memoryBoss;
    private boolean hasOwnedCamera = false;
    private boolean mShowGuide;

    // Side menu items
    private ImageView mMenuItemClose;
    private ImageView mMenuAbout;
    private TextView mMenuUserName;
    private LinearLayout mMenuAddBradetro;
    private LinearLayout mMenuAudioAI;
    private LinearLayout mMenuBulkDownload;
    private LinearLayout mMenuChangeWifi;
    private LinearLayout mMenuMessage;
    private LinearLayout mMenuMobile;
    private View mMenuMobileView;
    private LinearLayout mMenuMyAccount;
    private LinearLayout mMenuMyFilm;
    private LinearLayout mLayoutMenuMyFilm;
    private LinearLayout mMenuSmartConnection;
    private LinearLayout mMenuUpgradeCloudNVR;
    private LinearLayout mMenuVideoAI;
    private ConstraintLayout mMenuUpgrade;
    private View mMenuUpgradeBottomShadow;
    private ConstraintLayout mMenuLogout;
    private ConstraintLayout mUnreadCircle;
    private TextView mUnreadNum;

    private int mTabBackTimes;
    private static final int EXIT_COUNTER_RESET_DURATION = 5000;

    private boolean mIsLoginCanceled = false;

    private boolean mIsLoginSucceed = false;
    private boolean mIsLogining = false;
    /**
     * Final, so the lock object can never be swapped out.
     */
    private final Object mLock = new Object();
    private long mCurrentLoginTime = 0;
    private long mCheckLoginIntervalTime = 1000l;
    /**
     * With the 1000 interval, this maximum allows at most 15 intervals.
     */
    private long mCheckLoginMaxWaitTime = 15000l;
    /**
     * A java.util.Timer cannot be rescheduled once cancelled, and a TimerTask can be scheduled
     * only once, so each new run needs fresh instances of both. Timer tasks run on the timer's own
     * thread, not the UI thread.
     */
    private Timer mCheckLoginStatusTimer;
    private TimerTask mCheckLoginStatusTask;

    private int mCameraIdSel;
    private int mCameraSelected;
    private String mCameraName,mCameraCid,mCameraModel,mCameraBrand,mCameraSn,mCameraToken,mCameraHost;
    private int mCameraDays,mCameraFreeUsed;
    private String mLocalModel,mLocalBrand;

    private ArrayList<MobileCameraItem> mMobileList;
    private ArrayList<MobileCameraItem> mMobileOnlineList;
    private ArrayList<MobileCameraItem> mMobileOfflineList;

    private boolean mIsCover = false;

    /**
     * These blank finals have no initializer, so every constructor must assign each one exactly
     * once or the class will not compile.
     */
    private final int ACTION_GET_MOBILE;
    private final int ACTION_ADD_NEW_MOBILE;
    private final int ACTION_USE_OLD_MOBILE;
    private final int ACTION_COVER_MOBILE;
    private final int ACTION_REGG_MOBILE;
    private final int ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD;
    private final int ACTION_INSERT_NEW_MOBILE;
    private final int ACTION_INSERT_OLD_MOBILE;
    private final int ACTION_UPLOAD_BATTERY;
    private AlertDialog mProgressDialog;
    private AlertDialog mobileErrorDialog;
    private AlertDialog mSelectDialog;
    private AlertDialog mSelectAndNameDialog;
    private AlertDialog coverDialog;
    private AlertDialog addLimitDialog;
    private AlertDialog mPlanDialog;
    private AlertDialog mNewMessageDialog;

    private int mInsertMobile;

    private ArrayList<UUID> mHttpTaskIDList;
    /**
     * An ArrayList iterator fails with ConcurrentModificationException if the list is changed
     * other than through that iterator.
     */
    private Iterator<UUID> mHttpTaskIDIter;
    /**
     * Created with each activity instance, before any constructor body runs.
     */
    private TestAPI mTestAPI = new TestAPI();
    private Handler mHandler;
}
