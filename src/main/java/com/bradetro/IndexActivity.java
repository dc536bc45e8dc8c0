/*
 * Launch screen that decides where the user goes after the app opens. onCreate picks the tablet or
 * phone screens and orientation, and records any app-link camera info in the shared application
 * object. onStart checks runtime permissions. It then reads the saved credentials and either opens
 * the login screen after a short delay or starts an automatic login. That login runs setLogin,
 * normalLoginProcess, the optional push-token fetch, sendLogin and the login callback, then
 * webGetMyUid and startBradetroMain. Depending on flags in gAppDataMgr, the last step opens the
 * first-login screen, the main screen, an event camera or an app-link camera. A Timer watchdog and
 * callbacks on other threads share the login flags, and every access to those flags goes through
 * mLock.
 */
package com.bradetro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bradetro.pad.FirstLoginActivity;
import com.bradetro.pad.IpCamFragmentActivity;
import com.bradetro.pad.LoginActivity;
import com.bradetro.pad.guide_permission.PadGuidePermissionLoginActivity;
import com.bradetro.phone.MainFragmentActivity;
import com.bradetro.phone.MobileStreamActivity;
import com.bradetro.phone.guide_permission.GuidePermissionLoginActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.ViewSizeUtils;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the plain framework Activity, so requestWindowFeature in onCreate can remove the title
 * bar before the layout is set.
 */
public class IndexActivity extends Activity {

	/**
	 * Log tag for both DBLog and android.util.Log calls in this activity.
	 */
	private static String		TAG	= "IndexActivity";

    /**
     * Request code passed to requestPermissions in onStart; onRequestPermissionsResult handles
     * only results carrying this code.
     */
    private static final int REQUEST_ALL = 0;

    /**
     * The activity itself; used as the Context for Glide, LoginSharedPreferences and the dimension
     * conversions.
     */
    private Context mContext;
    /**
     * True when the has_two_panes resource is set. It selects the pad activities and layout sizes
     * rather than describing the current rotation.
     */
    protected boolean mIsLandscape;
    /** Class name (phone / pad) */
    private Class	IpCamFragmentClass, MobileClass;

    /**
     * Assigned only in setLogin and read in sendLogin, so sendLogin must never run before
     * setLogin.
     */
    private WifiManager mWifiMan;

    /**
     * username and password come from preferences in onStart. mUID is filled by webGetMyUid and
     * later serves as the name of a per-user preferences file.
     */
    private String			username, password, mUID;

    /**
     * The "TimeZone" preferences file. sendLogin reads its "md5" value, and the time-zone refresh
     * paths write both "md5" and the raw "data" table into it.
     */
    private SharedPreferences				preferences;
    private SharedPreferences.Editor		editor;

    /**
     * Push token from FCMRegistor; starts empty and is copied to gAppDataMgr only when the token
     * is non-null.
     */
    private String			mRegId="";
    private ImageView mImgLogo, mImgLogoText;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread.
     */
    final private Handler		mHandler		= new Handler();
    /**
     * Opens the pad or phone login screen and finishes this one. Several paths post it, with a
     * delay of 0 or 2000 ms, and onStop removes it so a pending post cannot fire while the
     * activity is hidden.
     */
    final private Runnable		mLoginRunnable	= new Runnable() {
		@Override
		public void run() {
			DBLog.d(TAG, "mLoginRunnable Run");
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			Intent intent;
			if(mIsLandscape) {
				intent = new Intent(IndexActivity.this, LoginActivity.class);
			}else{
				intent = new Intent(IndexActivity.this, com.bradetro.phone.LoginActivity.class);
			}
			startActivity(intent);
			finish();

		}
	};

    /**
     * Guards the login flags and the task-id list, which the Timer thread, the login callbacks and
     * sendLogin all touch.
     */
    private final Object mLock = new Object();
    /**
     * Milliseconds counted by the watchdog since the last sendLogin reset this value to 0.
     */
    private long mCurrentLoginTime = 0;
    /**
     * Watchdog tick period, also added to mCurrentLoginTime on each tick.
     */
    private long mCheckLoginIntervalTime = 1000;
    /**
     * Timeout for one login request. The counter reaches 15000 on the 15th tick, and the tick
     * after that cancels a login that is still in flight.
     */
    private long mCheckLoginMaxWaitTime = 15 * 1000;
    /**
     * Set by the watchdog on timeout; a later onComplete returns without navigating when it is
     * true.
     */
    private boolean mIsLoginCanceled = false;
    /**
     * Set once a login response has been accepted; stops the watchdog from cancelling after
     * success.
     */
    private boolean mIsLoginSucceed = false;
    /**
     * True from sendLogin until a response, failure or timeout; the watchdog cancels only while
     * this is true.
     */
    private boolean mIsLogining = false;
    /**
     * Task ids returned by TestAPI.login, which the watchdog hands to
     * AsyncTaskManager.notifyCancel on timeout. A new list is created in each setLogin call.
     */
    private ArrayList<UUID> mHttpTaskIDList;
    /**
     * Iterator held as a field but used only inside the watchdog, so entries can be removed while
     * cancelling.
     */
    private Iterator<UUID> mHttpTaskIDIter;
    /**
     * Replaced on every setLogin call and cancelled in onDestroy, so at most one watchdog thread
     * belongs to this activity.
     */
    private Timer mCheckLoginStatusTimer;
    private TimerTask mCheckLoginStatusTask;

    /**
     * The application object cast to its concrete class; it carries login, camera and screen state
     * between activities.
     */
    private MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Static application context, set at each onCreate; the application context is used rather
     * than the activity so the reference does not hold the screen.
     */
    public static Context gContext;//global application context
    private ConstraintLayout mVersionErrorbtnOK;
    private TextView mVersionErrorInfo;
    /**
     * Built in showVersionErrorDialog; the field keeps the dialog so its button handler can
     * dismiss it.
     */
    private androidx.appcompat.app.AlertDialog mVersionErrorDialog;

    /**
     * Non-cancelable dialog built in setLogin whose Retry button runs normalLoginProcess again.
     */
    private AlertDialog mNetworkAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBLog.d( TAG, "[" + getClass().getSimpleName() + "] - onCreate");

        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        gContext = this.getApplicationContext();
        // This cast requires the manifest's application class to be MyBradeTroGlobalVariable;
        // anything else throws ClassCastException here.
        gAppDataMgr = (MyBradeTroGlobalVariable) this.getApplicationContext();
        // The device locale language is sent with the login request; a successful response may
        // then store a server language through setLanguageWeb.
        gAppDataMgr.setLanguage(Locale.getDefault().getLanguage());
        // Resets the paused-time counters of both the phone and pad main screens so each launch
        // starts them from zero.
        MainFragmentActivity.mPausedTime = 0;
        com.bradetro.pad.MainFragmentActivity.mPadPausedTime = 0;

        mContext = this;
        //clear glide cache
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide only allows clearDiskCache off the main thread, hence the separate thread.
                // It runs alongside the rest of startup and is not awaited.
                Glide.get(mContext).clearDiskCache();
            }
        }).start();

        // A resource flag, not the measured screen, decides between pad and phone behaviour for
        // the whole flow.
        if (getResources().getBoolean(R.bool.has_two_panes)) {
            mIsLandscape = true;
            gAppDataMgr.setIsPad(true);
        } else {
            mIsLandscape = false;
            gAppDataMgr.setIsPad(false);
        }

        // Only the phone branch sets MobileClass, so it stays null on tablets. Both branches allow
        // sensor-based rotation within one orientation.
        if(mIsLandscape) {
            IpCamFragmentClass = IpCamFragmentActivity.class;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else {
            IpCamFragmentClass = com.bradetro.phone.IpCamFragmentActivity.class;
            MobileClass = MobileStreamActivity.class;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        preferences = getSharedPreferences("TimeZone", MODE_PRIVATE);
        editor = preferences.edit();

        // The logo views below exist only after this layout is inflated.
        setContentView(R.layout.index_page);

        mImgLogo = (ImageView) findViewById(R.id.img_logo);
        mImgLogoText = (ImageView) findViewById(R.id.img_bradetro);

        //initial myspotcam list
        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        // Clearing the list and zeroing its loading time makes later screens treat the camera list
        // as not yet loaded.
        gAppDataMgr.getMyBradeTroList_Show().clear();

        DisplayMetrics dm = new DisplayMetrics();
        // Measures the default display as it is at this moment, so the values depend on the
        // current rotation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //Get screen size
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Width and height are stored only while still 0. The first measurement made in the
        // process is kept, even across later rotations or launches.
        if (gAppDataMgr.getScreenWidth() == 0){
            gAppDataMgr.setScreenWidth(screenWidth);
        }
        if (gAppDataMgr.getScreenHeight() == 0){
            gAppDataMgr.setScreenHeight(screenHeight);
        }

        //Started from the event index
        boolean isEventIndex = getIntent().getBooleanExtra("eventIndex", false);
        // The flag is only ever set to true here. startBradetroMain checks it before the app-link
        // case.
        if (isEventIndex) {
            gAppDataMgr.setIsEventIndex(true);
        }

        //Get Intent
        Intent intent = getIntent();
        Uri appLinkIUtri = intent.getData();
        // A null URI means a normal launch, with no app link to record.
        if (appLinkIUtri == null) {
            Log.d(TAG, "intent null");
        } else {
            String appLinkData = intent.getData().toString();
            // A URI containing either marker string is handled the same way. Its sn, uid and cid
            // query values are stored, and getQueryParameter gives null for any that is absent.
            // startBradetroMain later uses the stored sn, and getSchemeCamera compares the
            // camera's uid and cid with the stored ones.
            if (appLinkData.contains("spotcamlistphone")) {
                Log.d(TAG, "appLinkData spotcamlistphone");
                Uri uri = Uri.parse(appLinkData);
                String sn = uri.getQueryParameter("sn");
                String uid = uri.getQueryParameter("uid");
                String cid = uri.getQueryParameter("cid");

                gAppDataMgr.setIsScheme(true);
                gAppDataMgr.setSchemeInfo(sn, uid, cid);
            }else if (appLinkData.contains("bradetro")) {
                Log.d(TAG, "appLinkData bradetro");
                Uri uri = Uri.parse(appLinkData);
                String sn = uri.getQueryParameter("sn");
                String uid = uri.getQueryParameter("uid");
                String cid = uri.getQueryParameter("cid");

                gAppDataMgr.setIsScheme(true);
                gAppDataMgr.setSchemeInfo(sn, uid, cid);
            }
        }
	}


	@Override
	protected void onStart() {
		super.onStart();
        DBLog.d( TAG, "[" + getClass().getSimpleName() + "] - onStart");

        // Filled only when at least one permission is still missing.
        String[] REQUIRED_SDK_PERMISSIONS = null;
        List<String> permissionList = new ArrayList<>();

        // Storage write access is requested only up to API 29 (Q).
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        // Notification permission is a runtime permission only from API 33 (TIRAMISU), so older
        // versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // Because onStart runs on each return to the foreground, the permission check and the
        // login decision run again every time. When something is missing, the login decision waits
        // for onRequestPermissionsResult.
        if (!permissionList.isEmpty()) {
            DBLog.d(TAG, "permissionList.isNotEmpty");
            // Some permissions are still missing
            REQUIRED_SDK_PERMISSIONS = new String[permissionList.size()];
            REQUIRED_SDK_PERMISSIONS = permissionList.toArray(REQUIRED_SDK_PERMISSIONS);

            ActivityCompat.requestPermissions(this, REQUIRED_SDK_PERMISSIONS, REQUEST_ALL);
        } else {
            // All permissions have been granted
            DBLog.d(TAG, "permissionList.isEmpty");
            SharedPreferences logoutpref = getSharedPreferences("Logout", MODE_PRIVATE);
            // The "logout" flag defaults to true, so a first install or cleared data takes the
            // delayed path to the login screen.
            boolean isLoggedOut = logoutpref.getBoolean("logout", true);
            username = logoutpref.getString("account", "");
            password = logoutpref.getString("password", "");

            // Credentials in the "Logout" file are removed right after being read, so they are
            // used at most once. If needed, they are copied into LoginSharedPreferences below.
            SharedPreferences.Editor editor = logoutpref.edit();
            editor.remove("account");
            editor.remove("password");
            editor.apply();

            // init must run before the getString calls, and it is repeated before every later use
            // in this class.
            LoginSharedPreferences.init(mContext);
            String account = LoginSharedPreferences.getString("account");
            String passwd = LoginSharedPreferences.getString("password");

            // When not logged out, saved LoginSharedPreferences credentials are used first. If
            // that account is empty but the "Logout" file had an account, it is copied over and
            // used. If both are empty, or the user logged out, the login screen opens after 2000
            // ms.
            if (!isLoggedOut) {

                if (account.isEmpty()) {
                    if (username.isEmpty()) {
                        // The 2-second delay keeps the logo screen visible before the login screen
                        // replaces it.
                        mHandler.postDelayed(mLoginRunnable, 2000);
                    } else {
                        LoginSharedPreferences.editString("account", username);
                        LoginSharedPreferences.editString("password", password);
                        setLogin();
                    }
                } else {
                    username = account;
                    password = passwd;
                    setLogin();
                }
            } else {
                mHandler.postDelayed(mLoginRunnable, 2000);
            }
        }

	}
	@Override
	protected void onResume() {
		super.onResume();
		DBLog.d( TAG, "[" + getClass().getSimpleName() + "] - onResume");
        // Only the pad layout gets fixed logo sizes, given in dp and converted to pixels with
        // ViewSizeUtils.
        if(mIsLandscape) {
            final int logoWidth = ViewSizeUtils.convertDpToPixel_int(125, mContext);
            final int logoHeight = ViewSizeUtils.convertDpToPixel_int(125, mContext);
            final int bradetroWidth = ViewSizeUtils.convertDpToPixel_int(180, mContext);
            final int bradetroHeight = ViewSizeUtils.convertDpToPixel_int(53, mContext);

            mImgLogo.getLayoutParams().width = logoWidth;
            mImgLogo.getLayoutParams().height = logoHeight;
            // Changing LayoutParams fields directly does not trigger layout, so requestLayout
            // applies the new size.
            mImgLogo.requestLayout();

            mImgLogoText.getLayoutParams().width = bradetroWidth;
            mImgLogoText.getLayoutParams().height = bradetroHeight;
            mImgLogoText.requestLayout();
        }
	}
	@Override
	public void onPause() {
		super.onPause();
		DBLog.d(TAG, "[" + getClass().getSimpleName() + "] - onPause");

	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops a pending mLoginRunnable so the login screen is not launched while this activity
		// is in the background.
		mHandler.removeCallbacks(mLoginRunnable);
        DBLog.d(TAG, "[" + getClass().getSimpleName() + "] - onStop");
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBLog.d(TAG, "[" + getClass().getSimpleName() + "] - onDestroy");
        // Stops the watchdog Timer thread, which would otherwise keep ticking after the activity
        // is gone.
        if (mCheckLoginStatusTimer != null) {
            mCheckLoginStatusTimer.cancel();
        }

    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any single denied permission sends the user to the pad or phone permission guide screen
		// instead of the login flow.
		if (requestCode == REQUEST_ALL) {
			boolean isAllGet = true;
			// When the system request is cancelled, both result arrays are empty. The loop then
			// never runs, isAllGet stays true, and the login screen follows.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED)
					isAllGet = false;
			}

			// After a successful grant, this path always opens the login screen rather than trying
			// the automatic login from onStart.
			if (isAllGet) {
                // Removing first keeps two permission results from queuing two login launches.
                mHandler.removeCallbacks(mLoginRunnable);
				mHandler.postDelayed(mLoginRunnable, 2000);
			} else {
				Intent mIntent = new Intent();
                if(mIsLandscape) mIntent.setClass(this, PadGuidePermissionLoginActivity.class);
                else mIntent.setClass(this, GuidePermissionLoginActivity.class);
				startActivity(mIntent);
				finish();
			}
		}
	}

    private void setLogin(){
        // The Wi-Fi service is taken from the application context; sendLogin later reads the
        // connection info from it.
        mWifiMan = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A fresh task-id list per setLogin call, so the watchdog never cancels tasks from an
        // earlier attempt.
        mHttpTaskIDList = new ArrayList<UUID>();

        // Cancels an earlier watchdog before a new one is created, so two timers never count the
        // same login.
        if (mCheckLoginStatusTimer != null) {
            mCheckLoginStatusTimer.cancel();
        }
        mCheckLoginStatusTimer = new Timer();
        mCheckLoginStatusTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // The watchdog only counts up until the limit. From then on each tick checks
                    // whether a login is still pending, not succeeded and not already cancelled,
                    // and if so cancels it once.
                    if (mCurrentLoginTime < mCheckLoginMaxWaitTime) {
                        mCurrentLoginTime = mCurrentLoginTime + mCheckLoginIntervalTime;
                    } else if (!mIsLoginSucceed && !mIsLoginCanceled && mIsLogining) {
                        mIsLoginCanceled = true;
                        mIsLogining = false;

                        // Each recorded task is cancelled and removed, which leaves the list empty
                        // for the next attempt.
                        mHttpTaskIDIter = mHttpTaskIDList.iterator();
                        while (mHttpTaskIDIter.hasNext()) {
                            AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                            mHttpTaskIDIter.remove();
                        }
                    }
                }
            }
        };
        // First tick after 500 ms, then one every 1000 ms. Because sendLogin resets the counter to
        // 0, the timeout is counted from the latest request, not from setLogin.
        mCheckLoginStatusTimer.schedule(mCheckLoginStatusTask, 500, mCheckLoginIntervalTime);

        // Retry re-runs the whole network check and login; the other button only closes the
        // dialog.
        mNetworkAlertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.no_network_connection_login)
                .setPositiveButton(R.string.Btn_Retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        normalLoginProcess();
                    }
                })
                .setNegativeButton(R.string.Dialog_Btn_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();

        // Together with setCancelable(false), the dialog can be closed only through its two
        // buttons.
        mNetworkAlertDialog.setCanceledOnTouchOutside(false);

        // The HTTP client is created before any TestAPI request that this flow makes.
        HttpClientManager.createHttpClient(this);

        if (mNetworkAlertDialog.isShowing()) {
            mNetworkAlertDialog.dismiss();
        }

        // checkProperty only forwards to normalLoginProcess.
        checkProperty();
    }

    private void checkProperty(){
        normalLoginProcess();
    }

    /**
     * Logs in directly when there is a network connection, otherwise opens the login page.
     * */
    private void normalLoginProcess(){

        //If there is no connection, it can skip regid and sendlogin procedure directly.
        boolean isNetworkAvailable = isNetworkAvailable();
        // Without a connected network the token fetch and login request are skipped, and the login
        // screen opens with no delay.
        if(!isNetworkAvailable){
            mHandler.postDelayed(mLoginRunnable, 0);
            return;
        }

        //Skip FCM registration on Huawei devices
        if(android.os.Build.BRAND.contains("huawei") ||android.os.Build.BRAND.contains("HUAWEI") || android.os.Build.BRAND.contains("Huawei")){
            sendLogin();
        }else{
            //Register FCM
            FCMRegistor();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is present but not connected counts as unavailable, the same as having no
        // active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void FCMRegistor() {
        // Only success is handled, and the listener is bound to this activity. sendLogin therefore
        // runs from this path only after a token has arrived.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this,  new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String sToken) {
                mRegId = sToken;

                // A null token leaves the stored registration id unchanged. sendLogin reads the id
                // from gAppDataMgr, not from mRegId.
                if (mRegId != null) {
                    //used to send notification
                    gAppDataMgr.setMyRegId(mRegId);
                }
                sendLogin();
            }
        });
    }

    private void sendLogin(){
        // Relies on mWifiMan having been set by setLogin.
        WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
        String uuid = DeviceIdUtil.getDeviceId(this);
        SharedPreferences prefs = this.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        // Sends the hash of the cached time-zone table, or "" if none has been saved yet. The
        // response's camera_time_zone_utc flag is stored as the MD5-same flag, which later decides
        // whether the table is downloaded again.
        String md5Str = prefs.getString("md5", "");

        // Flags and counter are reset under the lock before the request starts, so the watchdog
        // judges only this attempt.
        synchronized (mLock) {
            mIsLoginSucceed = false;
            mIsLoginCanceled = false;
            mIsLogining = true;
            mCurrentLoginTime = 0;
        }

        UUID TaskID = new TestAPI().login(
                username,
                gAppDataMgr.getMyRegId(),
                password,
                wifiInfo.getMacAddress(),
                gAppDataMgr.getLanguage(),
                uuid,
                md5Str,
                new TestAPI.TestAPICancelCallback<JSONObject>() {

                    @Override
                    public void onComplete(JSONObject ResultObject) {
                        // These log lines read the shared fields without taking mLock.
                        DBLog.d(TAG, "[onComplete] mIsLoginCanceled = " + mIsLoginCanceled);
                        DBLog.d(TAG, "[onComplete] mCurrentLoginTime = " + mCurrentLoginTime);

                        synchronized (mLock) {
                            String token = null;
                            int errorCode = -1;
                            // A result of 0 means the server rejected the login and supplies an
                            // errcode. Any other value is a success that carries version, token
                            // and settings.
                            if (ResultObject != null) {
                                try {
                                    if (ResultObject.getInt("result") == 0) {
                                        errorCode = ResultObject.getInt("errcode");
                                    } else {
                                        // When the server version is newer than the installed one,
                                        // the update dialog is shown on the UI thread. The return
                                        // skips navigation, so the user stays on this screen with
                                        // the dialog.
                                        String server_version = ResultObject.getString("version");
                                        String my_version = getAppVersion(IndexActivity.this);
                                        if (isVersionGreater(server_version,my_version)){
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showVersionErrorDialog();
                                                }
                                            });
                                            return;
                                        }
                                        // getString and getBoolean throw JSONException for a
                                        // missing key. The catch then leaves errorCode at -1, the
                                        // user lands on the login screen with error -1, and any
                                        // fields set before the missing one stay set.
                                        token = ResultObject.getString("atok");

                                        //Change language by server
                                        String curr_language = ResultObject.getString("lang");
                                        gAppDataMgr.setLanguageWeb(curr_language);

                                        boolean isUtcSame = ResultObject.getBoolean("camera_time_zone_utc");
                                        gAppDataMgr.setIsMD5Same(isUtcSame);

                                        String tokenid = ResultObject.getString("tokenid");
                                        gAppDataMgr.setTokenId(tokenid);

                                        String vsstkn = ResultObject.getString("vsstkn");
                                        gAppDataMgr.setVsstkn(vsstkn);

                                        // optInt yields 0 when "unread" is missing, so a missing
                                        // count reads as no unread messages.
                                        int unread = ResultObject.optInt("unread");
                                        gAppDataMgr.setUnReaded(unread);

                                        errorCode = 0;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null response leaves errorCode at -1, so it ends in
                                // turnToLogin(-1) unless the watchdog has already cancelled.
                                mIsLogining = false;
                            }

                            // A response that arrives after the watchdog timed out is dropped here
                            // without navigating.
                            if (mIsLoginCanceled) return;
                            // errorCode is 0 only when the response was non-null and fully parsed,
                            // so ResultObject can be dereferenced below. Success stores the token
                            // and name, saves the hash, and continues to webGetMyUid while this
                            // lock is still held.
                            if (errorCode == 0) {
                                mIsLoginSucceed = true;
                                gAppDataMgr.setMyAtok(token);
                                gAppDataMgr.setMenuUserName(ResultObject.optString("name"));
                                //hash
                                LoginSharedPreferences.init(mContext);
                                LoginSharedPreferences.editString("hash",ResultObject.optString("hash"));
                                /** web get Uid start*/
                                webGetMyUid();
                            } else {
                                // The server errcode, or -1, is passed to the login screen as its
                                // "error" extra.
                                turnToLogin(errorCode);
                            }

                            mIsLogining = false;
                        }

                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                        DBLog.d(TAG, "login failed");
                        DBLog.d(TAG, "[onFail] isCanceled = " + isCanceled);

                        synchronized (mLock) {
                            // After a watchdog cancel, mIsLogining was already cleared by the
                            // watchdog, so it is changed here only for real failures.
                            if (!isCanceled) {
                                mIsLogining = false;
                            }
                        }
                        // Both real failures and cancellations end on the login screen with error
                        // 3.
                        turnToLogin(3);
                    }
                }
        );
        // Only a non-null task id is recorded for the watchdog to cancel.
        if(TaskID != null) {
            synchronized (mLock) {
                mHttpTaskIDList.add(TaskID);
            }
        }
    }

    //used to show the version error
    private String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is the dotted string compared against the server version; the method
            // returns "" if the package lookup fails.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Compares dotted versions segment by segment as integers. "2.10" against "2.9" is true
     * because 10 > 9. With equal prefixes the longer one wins, so "1.2.1" against "1.2" is true,
     * while "1.2" against "1.2.1" or equal versions are false. Every compared segment must be a
     * plain integer for parseInt.
     */
    private boolean isVersionGreater(String server_version, String my_version) {
        // Split the version numbers by '.'
        String[] serverParts = server_version.split("\\.");
        String[] myParts = my_version.split("\\.");
        // Compare each segment of the version number
        for (int i = 0; i < Math.min(serverParts.length, myParts.length); i++) {
            int serverPart = Integer.parseInt(serverParts[i]);
            int myPart = Integer.parseInt(myParts[i]);
            if (serverPart != myPart) {
                // Return if the segments are different
                return serverPart > myPart;
            }
        }
        return serverParts.length > myParts.length;
    }
    private void showVersionErrorDialog(){
        // Built from a custom layout and the CenterFallDialog style; the window settings are
        // adjusted after show() below.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this,R.style.CenterFallDialog);
        View dialog_view = getLayoutInflater().inflate(R.layout.login_version_error_dialog, null);
        mVersionErrorDialog = builder.create();
        // Keeps the soft keyboard hidden while the dialog is up.
        mVersionErrorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Zero spacing on all four sides lets the custom layout fill the dialog.
        mVersionErrorDialog.setView(dialog_view,0,0,0,0);
        mVersionErrorDialog.setCanceledOnTouchOutside(false);
        mVersionErrorbtnOK = (ConstraintLayout)dialog_view.findViewById(R.id.btn_send);
        mVersionErrorInfo = (TextView) dialog_view.findViewById(R.id.errorversion_info);
        // The message is built from two string resources joined in order.
        String ERROR_VERSION_INFO = getString(R.string.Login_Error_Version_Info1) + getString(R.string.Login_Error_Version_Info2);
        mVersionErrorInfo.setText(ERROR_VERSION_INFO);
        mVersionErrorbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                boolean hasGooglePlay = false;
                try {
                    // Looks up the Play Store package, which throws NameNotFoundException when it
                    // is not installed. If the package exists, a market: link is tried first, and
                    // the web URL is opened if no activity handles it. Without the package, the
                    // web URL is opened directly.
                    getPackageManager().getPackageInfo("com.android.vending", 0);
                    hasGooglePlay = true;
                } catch (PackageManager.NameNotFoundException e){

                }
                if (hasGooglePlay == true){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Only the dialog closes; this screen stays and no login navigation follows.
                mVersionErrorDialog.dismiss();
            }
        });
        // Prevents a second show when the version check fires again while the dialog is already
        // visible.
        if (!mVersionErrorDialog.isShowing()){
            mVersionErrorDialog.show();
            // On tablets the width is derived from screen height with integer division. For a
            // height of 1200 px that gives 1200/2 = 600, /3 = 200, *4 = 800 px, centred.
            if (mIsLandscape){
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                //Get view size
                int screenHeight = dm.heightPixels;
                //scale as 3:4
                int width = (screenHeight/2/3)*4;
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = mVersionErrorDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = width;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
            else{
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = mVersionErrorDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                // On phones the decor padding is cleared so the dialog spans the full width,
                // anchored to the bottom edge.
                mVersionErrorDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }

        }
    }
    private void startBradetroMain(){
        // Copies the identity from the successful login into the shared application object for
        // later screens.
        gAppDataMgr.setMyUid(mUID);
        gAppDataMgr.setMyEmail(username);
        gAppDataMgr.setMyUserName(username);
        gAppDataMgr.setMyPassword(password);

        // One preferences file per uid remembers the last unread count. For example, stored 3 and
        // server 5 sets the show-message flag, and then 5 is stored. An equal or lower count
        // leaves the flag untouched.
        SharedPreferences logineventspref = getSharedPreferences(mUID, MODE_PRIVATE);
        SharedPreferences.Editor editor = logineventspref.edit();
        int unreadlogin =  gAppDataMgr.getUnReaded();
        if(unreadlogin > logineventspref.getInt("unread", 0)){
            gAppDataMgr.setNeedToShowMessage(true);
        }
        editor.putInt("unread", unreadlogin);
        editor.apply();

        //add to check username when logout
        SharedPreferences logoutspref = getSharedPreferences("Logout", MODE_PRIVATE);
        SharedPreferences.Editor editor2 = logoutspref.edit();
        // Writing logout=false makes the next onStart try the automatic login. The credentials in
        // the "Logout" file are removed in the same commit.
        editor2.putBoolean("logout", false);

        //clear saved account and password
        editor2.remove("account");
        editor2.remove("password");
        editor2.apply();

        // These are the credentials onStart reads first on the next launch.
        LoginSharedPreferences.init(mContext);
        LoginSharedPreferences.editString("account",username);
        LoginSharedPreferences.editString("password",password);
        LoginSharedPreferences.editString("uid",mUID);

        // The event launch is checked first, then an app link with a non-empty sn. Only when
        // neither applies does the first-login check decide between the first-login and main
        // screens.
        if (gAppDataMgr.getIsEventIndex()) {
            getMyBradeTroList();
        } else if(gAppDataMgr.getIsScheme() && !gAppDataMgr.getSchemeSn().isEmpty()){
            getSchemeCamera();
        } else {
            SharedPreferences mPreferences = getSharedPreferences("Login", MODE_PRIVATE);
            // first_login defaults to true and is cleared before the first-login screen opens, so
            // it is shown only once.
            boolean firstlogin = mPreferences.getBoolean("first_login", true);
            if (firstlogin) {
                SharedPreferences.Editor editor_login = mPreferences.edit();
                editor_login.putBoolean("first_login", false);
                editor_login.apply();

                Intent intent = new Intent();
                if(mIsLandscape) intent.setClass(this, FirstLoginActivity.class);
                else intent.setClass(this, com.bradetro.phone.FirstLoginActivity.class);
                startActivity(intent);
                // This branch calls MyBradeTroGlobalVariable.closeActivity() rather than finish().
                MyBradeTroGlobalVariable.closeActivity();
            } else {
                Intent intent = new Intent();
                if(mIsLandscape){
                    // Fixes the orientation to plain landscape or portrait, rather than
                    // sensor-based, just before the main screen opens.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    intent.setClass(this, com.bradetro.pad.MainFragmentActivity.class);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    intent.setClass(this, MainFragmentActivity.class);
                }

                //Get Intent
                Intent intentWeb = getIntent();
                Uri appLinkIUtri = intentWeb.getData();
                if (appLinkIUtri != null) {
                    Uri uri = intentWeb.getData();
                    Bundle bundle = new Bundle();
                    bundle.putString("webCid", uri.getQueryParameter("cid"));
                    bundle.putString("webUid", uri.getQueryParameter("uid"));
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                finish();
            }

        }

    }

    /**
     * Opens the pad or phone login screen with an "error" extra. In this class that is the server
     * errcode, -1 for a missing or unparsable response, or 3 for request and camera lookup
     * failures.
     */
    private void turnToLogin(int state) {
        Intent intent;
        if(mIsLandscape)
            intent = new Intent(IndexActivity.this, LoginActivity.class);
        else
            intent = new Intent(IndexActivity.this, com.bradetro.phone.LoginActivity.class);
        intent.putExtra("error", state);
        startActivity(intent);
        finish();
    }

    private void webGetMyUid(){
        // getMyUid returns its result directly here. Because this runs inside the login callback's
        // synchronized block, startBradetroMain and everything it starts run while mLock is held.
        mUID = new TestAPI().getMyUid();

        //start bradetro main
        startBradetroMain();
    }

    /**
     * This function gets user's BradeTro list.
     * */
    private void getMyBradeTroList(){

        // Loads the user's camera list and opens the camera whose cid and sn were saved in the
        // "EventIndex" preferences.
        new TestAPI().listMyBradetro(mUID, new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> items) {
                // An empty list goes through onFail(false) to the login screen with error 3.
                if(!items.isEmpty()) {
                    try {
                        boolean isFound = false;

                        gAppDataMgr.initProgress(items.size());
                        // The loading time is stored in seconds, not milliseconds.
                        gAppDataMgr.setMyBradeTroListLoagingTime((System.currentTimeMillis()/1000));
                        gAppDataMgr.setBradeTroList(items);
                        SharedPreferences preferences = getSharedPreferences("EventIndex", MODE_PRIVATE);
                        String eventCid = preferences.getString("cid", "");
                        String eventSN = preferences.getString("sn", "");
                        gAppDataMgr.setMyBradeTroList_Show(items);
                        // Per-index globals are filled only up to the matching camera, because the
                        // loop breaks on a match and later entries are not set.
                        for (int i=0;i<items.size();i++) {
                            gAppDataMgr.setpUid(items.get(i).getUid(), i);
                            gAppDataMgr.setpCid(items.get(i).getCid(), i);
                            gAppDataMgr.setpCName(items.get(i).getName(), i);
                            gAppDataMgr.setpSN(items.get(i).getSN(), i);
                            gAppDataMgr.setPlayBackAuthority(items.get(i).getPlayBackAuthority(),i);
                            gAppDataMgr.setTwoWayAudioAuthority(items.get(i).getTwoWayAudioAuthority(),i);
                            gAppDataMgr.setExportAuthority(items.get(i).getExportAuthority(),i);

                            // Both cid and sn must equal the saved event values; a match on only
                            // one of them is skipped.
                            if (items.get(i).getCid().equals(eventCid) && items.get(i).getSN().equals(eventSN)) {
                                goToIpCamActivity(items.get(i));
                                isFound = true;
                                break;
                            }
                        }

                        // No matching camera leads to the login screen with error 3.
                        if (!isFound) {
                            onFail(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCanceled)
            {
                // Used for request failures and as the fallback when no camera matches.
                turnToLogin(3);
            }
        });
    }

    private void goToIpCamActivity(MyBradeTroListItem item){
        final TestAPI mTestAPI = new TestAPI();

        // When the server reported a different time-zone hash, the table is downloaded and cached
        // before the camera screen opens. Otherwise the cached copy in the TimeZone preferences is
        // used.
        if(gAppDataMgr.getIsMD5Same()==false) {
            mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String timeZoneData) {
                    // The stored hash is the one sendLogin sends on the next login, and "data" is
                    // the cached table used by the else branch.
                    String hex = encodeToMD5(timeZoneData);
                    SharedPreferences.Editor e = preferences.edit();
                    e.putString("md5", hex);
                    e.putString("data", timeZoneData);
                    e.apply();
                    Intent intent = new Intent(IndexActivity.this, IpCamFragmentClass);
                    try {
                        JSONArray jsonArray = new JSONArray(timeZoneData);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The entry whose tid matches the camera's supplies the UTC offset,
                            // and a later duplicate tid overwrites an earlier one. Without a
                            // match, no "timeoffset" extra is added and the global offset is
                            // unchanged.
                            if (item.getTid() == jsonObject.optInt("tid")) {
                                intent.putExtra("timeoffset", jsonObject.optInt("BaseUtcOffset"));
                                gAppDataMgr.setTimeOffset(jsonObject.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    intent.putExtra("cid", item.getCid());
                    intent.putExtra("cname", item.getName());
                    intent.putExtra("uid", item.getUid());
                    intent.putExtra("tid", item.getTid());
                    intent.putExtra("publish", item.getPublished());
                    intent.putExtra("alive", item.getAlive());
                    intent.putExtra("subcribe", item.getSubcribed());
                    intent.putExtra("sn", item.getSN());
                    intent.putExtra("imageurl", item.getImageUrl());
                    intent.putExtra("tutk_uid", item.getTutkId());
                    intent.putExtra("plandays", item.getPlanDays());
                    intent.putExtra("battery", item.getBatteryLevel());
                    intent.putExtra("sdcard", item.getSdcardInfo());
                    intent.putExtra("sdcard_inform", item.getSdcardInform());
                    intent.putExtra("playback_authority", item.getPlayBackAuthority());
                    intent.putIntegerArrayListExtra("vca_array", item.getVcaPlanArray());

                    intent.putExtra("startfrom", "myspotcam");
                    intent.putExtra("isp2p", item.getIsP2P());
                    intent.putExtra("gwsn", item.getGwSn());
                    intent.putExtra("p2pchannel", item.getP2PChannel());
                    intent.putExtra("vshost", item.getVsHost());
                    intent.putExtra("itoken", item.getVsToken());
                    intent.putExtra("pt_enable", item.getPTEnable());
                    intent.putExtra("islocalised", item.getIsLocalised());
                    intent.putExtra("fw", item.getFirmwareVersionNow());
                    intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());

                    intent.putExtra("gwcid", item.getGWCid());
                    intent.putExtra("gwversion", item.getGWVersion());
                    intent.putExtra("gwlatest_version", item.getGwLatest_Version());

                    intent.putExtra("camid_sel", item.getMobileCameraId());
                    intent.putExtra("camid_enable", item.getMobileAuthority());

                    intent.putExtra("mobile_type",item.getMobileType());

                    // Clears the isEnterLive flag on both login screen classes before the camera
                    // screen opens.
                    com.bradetro.phone.LoginActivity.isEnterLive = false;
                    LoginActivity.isEnterLive = false;
                    // SINGLE_TOP replaces any earlier flags on this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor e2 = prefs.edit();
                    // Marks first login as done, so later normal launches open the main screen.
                    e2.putBoolean("first_login", false);
                    e2.apply();
                    gAppDataMgr.setSelectedCamFw(item.getFirmwareVersionNow());
                    gAppDataMgr.setSelectedCamFwLatest(item.getFirmwareVersionLatest());
                    // Marks the freshly cached table as current for the rest of the session.
                    gAppDataMgr.setIsMD5Same(true);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFail(){
                    // A failed time-zone download leads to the login screen with error 3.
                    turnToLogin(3);
                }
            });
        }else{
            Intent intent = new Intent(IndexActivity.this, IpCamFragmentClass);
            // An empty cache makes new JSONArray("") throw; the catch then leaves the intent
            // without a "timeoffset" extra.
            String timeZoneData = preferences.getString("data","");

            try {
                JSONArray jsonArray = new JSONArray(timeZoneData);
                for (int i=0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(item.getTid() == jsonObject.optInt("tid")){
                        intent.putExtra("timeoffset",jsonObject.optInt("BaseUtcOffset"));
                        gAppDataMgr.setTimeOffset(jsonObject.optInt("BaseUtcOffset"));
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            intent.putExtra("cid", item.getCid());
            intent.putExtra("cname", item.getName());
            intent.putExtra("uid", item.getUid());
            intent.putExtra("tid", item.getTid());
            intent.putExtra("publish", item.getPublished());
            intent.putExtra("alive", item.getAlive());
            intent.putExtra("subcribe", item.getSubcribed());
            intent.putExtra("sn", item.getSN());
            intent.putExtra("imageurl", item.getImageUrl());
            intent.putExtra("tutk_uid", item.getTutkId());
            intent.putExtra("plandays", item.getPlanDays());
            intent.putExtra("battery", item.getBatteryLevel());
            intent.putExtra("sdcard", item.getSdcardInfo());
            intent.putExtra("sdcard_inform", item.getSdcardInform());
            intent.putExtra("playback_authority", item.getPlayBackAuthority());
            intent.putIntegerArrayListExtra("vca_array", item.getVcaPlanArray());

            intent.putExtra("startfrom","myspotcam");
            intent.putExtra("isp2p",item.getIsP2P());
            intent.putExtra("gwsn",item.getGwSn());
            intent.putExtra("p2pchannel",item.getP2PChannel());
            intent.putExtra("vshost",item.getVsHost());
            intent.putExtra("itoken",item.getVsToken());
            intent.putExtra("pt_enable", item.getPTEnable());
            intent.putExtra("islocalised", item.getIsLocalised());
            intent.putExtra("fw", item.getFirmwareVersionNow());
            intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());

            intent.putExtra("gwcid",item.getGWCid());
            intent.putExtra("gwversion",item.getGWVersion());
            intent.putExtra("gwlatest_version",item.getGwLatest_Version());

            intent.putExtra("camid_sel", item.getMobileCameraId());
            intent.putExtra("camid_enable", item.getMobileAuthority());

            intent.putExtra("mobile_type",item.getMobileType());

            com.bradetro.phone.LoginActivity.isEnterLive = false;
            LoginActivity.isEnterLive = false;
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("first_login", false);
            e.apply();
            gAppDataMgr.setSelectedCamFw(item.getFirmwareVersionNow());
            gAppDataMgr.setSelectedCamFwLatest(item.getFirmwareVersionLatest());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns the MD5 of the string as lower-case hex, two characters per byte, 32 in all.
     */
    private String encodeToMD5(String data){
        try {
            StringBuffer sb = new StringBuffer();
            MessageDigest md = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            md.update(data.getBytes());
            byte[] dataBytes = md.digest();
            for(int i = 0; i < dataBytes.length; i++){
                // Masking with 0xff turns the signed byte into 0 to 255, for example -1 becomes
                // 255 and "ff". The loop pads a short value, so 0x0A becomes "0a".
                String hex = Integer.toHexString(0xff & dataBytes[i]);
                while(hex.length() < 2){
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
            // Returns "" if the MD5 algorithm is unavailable.
            return "";
        }
    }

    /**
     * This function opens the camera given by the app link scheme.
     * */
    private void getSchemeCamera(){

        TestAPI mTestAPI = new TestAPI();
        // Looks up the camera for the sn stored from the app link, then opens it only if the
        // camera's uid and cid match the link.
        mTestAPI.getSchemeCameraInfo(gAppDataMgr.getSchemeSn(), new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {

                // Same refresh rule as goToIpCamActivity: a hash mismatch reported at login
                // triggers a fresh time-zone download before the screen opens.
                if(gAppDataMgr.getIsMD5Same()==false) {
                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String timeZoneData) {

                            String hex = encodeToMD5(timeZoneData);
                            SharedPreferences prefs = getSharedPreferences("TimeZone", MODE_PRIVATE);
                            SharedPreferences.Editor e = prefs.edit();
                            e.putString("md5", hex);
                            e.putString("data", timeZoneData);
                            e.apply();
                            Intent intent = new Intent(IndexActivity.this, IpCamFragmentClass);
                            try {
                                JSONArray jsonArray = new JSONArray(timeZoneData);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
                                    // The camera's tid selects the UTC offset from the table, and
                                    // a later matching entry overwrites an earlier one.
                                    if (jsonObject.optInt("tid") == jsonObjectTemp.optInt("tid")) {
                                        intent.putExtra("timeoffset", jsonObjectTemp.optInt("BaseUtcOffset"));
                                        gAppDataMgr.setTimeOffset(jsonObjectTemp.optInt("BaseUtcOffset"));
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            intent.putExtra("cid", jsonObject.optString("cid"));
                            intent.putExtra("cname", jsonObject.optString("cname"));
                            intent.putExtra("uid", jsonObject.optString("uid"));

                            // The server's integer fields become the types the camera screen
                            // reads. "published" equal to 1 gives true, and "p2p" and
                            // "islocalised" are reduced to 1 or 0.
                            if (jsonObject.optInt("published") == 1)
                                intent.putExtra("publish", true);
                            else intent.putExtra("publish", false);
                            intent.putExtra("alive", jsonObject.optInt("alive"));
                            // A camera opened from a link is always marked as not subscribed, and
                            // startfrom is "nowonair".
                            intent.putExtra("subcribe", false);

                            intent.putExtra("sn", jsonObject.optString("sn"));
                            intent.putExtra("plandays", jsonObject.optInt("pbdays"));
                            intent.putExtra("imageurl", jsonObject.optString("img"));
                            intent.putExtra("startfrom","nowonair");
                            intent.putExtra("battery",jsonObject.optInt("power"));
                            intent.putExtra("nowonair",true);
                            intent.putExtra("tutk_uid", jsonObject.optString("tutk_uid"));
                            intent.putExtra("pt_enable", jsonObject.optInt("pt_enable"));
                            if (jsonObject.optInt("p2p") == 1)
                                intent.putExtra("isp2p", 1);
                            else intent.putExtra("isp2p", 0);
                            if(jsonObject.optInt("islocalised")==1)
                                intent.putExtra("islocalised",1);
                            else intent.putExtra("islocalised",0);
                            intent.putExtra("vshost", jsonObject.optString("vshost"));

                            JSONArray jsonArray = jsonObject.optJSONArray("vca");
                            ArrayList<Integer> vca_array = new ArrayList<Integer>();
                            // If any vca entry is not an integer, the method returns without
                            // opening a screen.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                try {
                                    vca_array.add(jsonArray.getInt(j));
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                    return;
                                }
                            }

                            intent.putIntegerArrayListExtra("vca_array", vca_array);

                            // Counts as a public live show only when published is at least 1,
                            // unlist is 0 and alive is 1; a missing key uses the given default.
                            if(jsonObject.optInt("published", 0) >= 1 && jsonObject.optInt("unlist", 0) == 0 && jsonObject.optInt("alive", 0) == 1 ) {
                                gAppDataMgr.setLiveShowPublic(true);
                            } else {
                                gAppDataMgr.setLiveShowPublic(false);
                            }

                            // Marks that no device has a P2P connection prepared ahead of this
                            // screen.
                            gAppDataMgr.setIsPreP2PConnectDevice(false);

                            com.bradetro.phone.LoginActivity.isEnterLive = false;
                            LoginActivity.isEnterLive = false;
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            SharedPreferences prefs4 = getSharedPreferences("Login", MODE_PRIVATE);
                            SharedPreferences.Editor e4 = prefs4.edit();
                            e4.putBoolean("first_login", false);
                            e4.apply();

                            gAppDataMgr.setIsMD5Same(true);
                            // A camera whose uid or cid differs from the link's values is not
                            // opened; the login screen with error 3 opens instead.
                            if(gAppDataMgr.getSchemeUid().equals(jsonObject.optString("uid")) && gAppDataMgr.getSchemeCid().equals(jsonObject.optString("cid"))) {

                                startActivity(intent);
                                finish();
                            } else {
                                turnToLogin(3);
                            }
                        }

                        @Override
                        public void onFail(){
                            turnToLogin(3);
                        }
                    });
                }else{
                    Intent intent = new Intent(IndexActivity.this, IpCamFragmentClass);
                    // Reads the cached table directly from the TimeZone preferences file instead
                    // of the preferences field.
                    String timeZoneData = getSharedPreferences("TimeZone", MODE_PRIVATE).getString("data","");

                    try {
                        JSONArray jsonArray = new JSONArray(timeZoneData);
                        for (int i=0; i < jsonArray.length(); i++){
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            if(jsonObject.optInt("tid") == jsonObject2.optInt("tid")){
                                intent.putExtra("timeoffset",jsonObject2.optInt("BaseUtcOffset"));
                                gAppDataMgr.setTimeOffset(jsonObject2.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    intent.putExtra("cid", jsonObject.optString("cid"));
                    intent.putExtra("cname", jsonObject.optString("cname"));
                    intent.putExtra("uid", jsonObject.optString("uid"));

                    if (jsonObject.optInt("published") == 1)
                        intent.putExtra("publish", true);
                    else intent.putExtra("publish", false);
                    intent.putExtra("alive", jsonObject.optInt("alive"));
                    intent.putExtra("subcribe", false);

                    intent.putExtra("sn", jsonObject.optString("sn"));
                    intent.putExtra("plandays", jsonObject.optInt("pbdays"));
                    intent.putExtra("imageurl", jsonObject.optString("img"));
                    intent.putExtra("startfrom","nowonair");
                    intent.putExtra("battery",jsonObject.optInt("power"));
                    intent.putExtra("nowonair",true);
                    intent.putExtra("tutk_uid", jsonObject.optString("tutk_uid"));
                    intent.putExtra("pt_enable", jsonObject.optInt("pt_enable"));
                    if (jsonObject.optInt("p2p") == 1)
                        intent.putExtra("isp2p", 1);
                    else intent.putExtra("isp2p", 0);
                    if(jsonObject.optInt("islocalised")==1)
                        intent.putExtra("islocalised",1);
                    else intent.putExtra("islocalised",0);
                    intent.putExtra("vshost", jsonObject.optString("vshost"));

                    JSONArray jsonArray2 = jsonObject.optJSONArray("vca");
                    ArrayList<Integer> vca_array2 = new ArrayList<Integer>();
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        try {
                            vca_array2.add(jsonArray2.getInt(j));
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            return;
                        }
                    }

                    intent.putIntegerArrayListExtra("vca_array", vca_array2);

                    if(jsonObject.optInt("published", 0) >= 1 && jsonObject.optInt("unlist", 0) == 0 && jsonObject.optInt("alive", 0) == 1 ) {
                        gAppDataMgr.setLiveShowPublic(true);
                    } else {
                        gAppDataMgr.setLiveShowPublic(false);
                    }

                    gAppDataMgr.setIsPreP2PConnectDevice(false);

                    com.bradetro.phone.LoginActivity.isEnterLive = false;
                    LoginActivity.isEnterLive = false;
                    SharedPreferences prefs4 = getSharedPreferences("Login", MODE_PRIVATE);
                    SharedPreferences.Editor e4 = prefs4.edit();
                    e4.putBoolean("first_login", false);
                    e4.apply();

                    // Set after the other extras but before startActivity, so it has the same
                    // effect as in the download branch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if(gAppDataMgr.getSchemeUid().equals(jsonObject.optString("uid")) && gAppDataMgr.getSchemeCid().equals(jsonObject.optString("cid"))) {
                        startActivity(intent);
                        finish();
                    } else {
                        turnToLogin(3);
                    }
                }
            }

            @Override
            public void onFail(){
                // A failed camera lookup leads to the login screen with error 3.
                turnToLogin(3);
            }
        });
    }
}
