/*
 * Hosts the signed-in main screen: a side drawer menu, two bottom tabs that swap fragments in
 * content_frame, and a message-driven flow that registers this phone as a streaming camera and
 * opens MobileStreamActivity. Menu taps, dialog buttons and the static gFirstMobileStatus value
 * read in onResume post ACTION_* messages to mHandler. Each action calls a TestAPI method, writes
 * the answer into the shared mCamera* fields and then opens a dialog, retries after 5 s or starts
 * the next activity. The mCamera* fields, the three mobile lists, mIsCover and mInsertMobile are
 * the state that all of these steps hand to each other, so the step that sets a field must run
 * before the step that reads it. A Timer started in onResume can cancel a login that stalls, and
 * onStart returns to IndexActivity when the app was paused for an hour or more.
 */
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
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import com.bradetro.phone.free_trial.FreeTrialActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.web.AddCameraApi;
import java.security.SecureRandom;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.tools.LifeChecker;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.AsyncTaskManager;
import java.util.Calendar;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.ViewGroup;
import com.bradetro.phone.addcamera.AddCameraActivity_Phone;
import com.bradetro.phone.guide_permission.GuidePermissionOverlayActivity;
import com.bradetro.phone.vca.VcaActivity;
import com.bradetro.shared.tools.ViewSizeUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bradetro.shared.adaptor.MobileSnAdapter;
import com.bradetro.shared.adaptor.MobileSnCoverAdapter;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Two pieces of work leave the main thread: the login-check TimerTask runs on the java.util.Timer
 * thread, and uploadBatteryTask.doInBackground runs on an AsyncTask worker. mLock is what the
 * timer task and ACTION_COVER_MOBILE use to share mHttpTaskIDList and the login timeout counters.
 */
public class MainFragmentActivity extends AppCompatActivity {

    /**
     * Tag passed to DBLog for every log line written by the activity and its handler.
     */
    private String TAG = "MainFragmentActivity";

    /**
     * Launch extras from getIntent(), read once in onCreate and handed to every new
     * MyBradeTroFragment as its arguments. It is null when the activity was started without
     * extras.
     */
    private Bundle mBundle;

    /**
     * Application object cast in onCreate; the handler actions use it for the uid, registration
     * id, the camera list, the time zone MD5 flag and the stored mobile for re-registration.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * Static so another screen can set it before this activity resumes. onResume maps it to a
     * step: 1 select dialog, 2 cover or reuse, 3 re-register, 4 insert new, 5 name dialog, 6 fetch
     * the mobile list, then sets it back to -1 so the step runs once.
     */
    public static int gFirstMobileStatus = 0;
    /**
     * Static copy of whether the account button currently shows its red dot; setAccountImgUI
     * writes it on every call and onCreate clears it.
     */
    public static boolean gMenuRedDot;
    private ConstraintLayout mMainContent;
    /**
     * Static epoch time in seconds of the last onPause. 0 means there is nothing to check, and
     * onStart sets it back to 0 after a short pause.
     */
    public static long mPausedTime = 0;

    private ConstraintLayout mLayoutMyBradeTro;
    private ConstraintLayout mLayoutNoa;
    private ImageView mImgNoa, mImgMyBradeTro;
    private TextView mTextNoa, mTextMyBradeTro;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private ImageButton mNavigationButton;
    private MemoryBoss memoryBoss;
    /**
     * Becomes true in setNavigationViewItems when an entry in the data list belongs to this uid;
     * nothing shown sets it back to false. It is sent to MyAccountActivity.
     */
    private boolean hasOwnedCamera = false;
    /**
     * Set from outside through setGuide; checkVersion uses it to decide between the first-camera
     * guide and the new-message alert, and onResume clears it once it has been used.
     */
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

    /**
     * Back presses counted inside the exit window: 0 shows the toast, 1 means the next press
     * exits. onResume and the 5 s delayed runnable reset it to 0.
     */
    private int mTabBackTimes;
    private static final int EXIT_COUNTER_RESET_DURATION = 5000;

    /**
     * Set by the login-check task when the wait runs out; the login callback in
     * ACTION_COVER_MOBILE then drops any late answer instead of acting on it.
     */
    private boolean mIsLoginCanceled = false;

    /**
     * Set by the login callback on success so the timeout branch of the check task no longer
     * fires.
     */
    private boolean mIsLoginSucceed = false;
    /**
     * The timeout branch only cancels while this is true, and both the login callback and the
     * timeout clear it.
     */
    private boolean mIsLogining = false;
    /**
     * Guards mHttpTaskIDList and the login timeout counters, which the main thread and the Timer
     * thread both touch.
     */
    private final Object mLock = new Object();
    /**
     * Milliseconds counted by the check task, one interval per tick, until it reaches
     * mCheckLoginMaxWaitTime.
     */
    private long mCurrentLoginTime = 0;
    /**
     * Period of the check task: one tick per 1000 ms after a 500 ms start delay. With the 15000 ms
     * cap below, ticks 1 to 15 (0.5 s to 14.5 s) raise the count to 15000 and tick 16 at 15.5 s is
     * the first that can cancel.
     */
    private long mCheckLoginIntervalTime = 1000l;
    private long mCheckLoginMaxWaitTime = 15000l;
    /**
     * A new Timer and TimerTask are created on every onResume; the task is what cancels stalled
     * logins.
     */
    private Timer mCheckLoginStatusTimer;
    private TimerTask mCheckLoginStatusTask;

    /**
     * Mobile camera id taken from the selected list item or from the matching getBradeTroList()
     * entry, sent as "phone_camid_sel".
     */
    private int mCameraIdSel;
    /**
     * Index of the chosen mobile. Most paths read it against mMobileList, the cover paths against
     * mMobileOnlineList, and the single-offline path against mMobileOfflineList, so it only means
     * something together with the list the current path uses.
     */
    private int mCameraSelected;
    /**
     * Description of the phone being registered. The server answer, the list entries and the
     * dialogs fill these fields, and the next handler action reads them, so each step overwrites
     * what the last one left.
     */
    private String mCameraName,mCameraCid,mCameraModel,mCameraBrand,mCameraSn,mCameraToken,mCameraHost;
    /**
     * Plan days and free-trial flag of the chosen mobile; 0 days together with flag 0 is the case
     * that can lead to FreeTrialActivity.
     */
    private int mCameraDays,mCameraFreeUsed;
    /**
     * Build.BRAND and Build.MODEL from onCreate, sent with every mobile request;
     * ACTION_REGG_MOBILE replaces them with the stored mobile's values, and they stay replaced for
     * later requests.
     */
    private String mLocalModel,mLocalBrand;

    /**
     * mMobileList and mMobileOnlineList receive the same items in the same order in every add
     * shown here, so one index names the same item in both; mMobileOfflineList holds only the
     * entries whose alive value is 2. All three are created fresh before each ACTION_GET_MOBILE.
     */
    private ArrayList<MobileCameraItem> mMobileList;
    private ArrayList<MobileCameraItem> mMobileOnlineList;
    private ArrayList<MobileCameraItem> mMobileOfflineList;

    /**
     * Chooses the follow-up of the plan dialog's Skip link and of onResume status 2: true sends
     * ACTION_COVER_MOBILE, false sends ACTION_USE_OLD_MOBILE.
     */
    private boolean mIsCover = false;

    /**
     * message.what values for mHandler; each value is one case of the switch in handleMessage.
     */
    private final int ACTION_GET_MOBILE = 0;
    private final int ACTION_ADD_NEW_MOBILE = 1;
    private final int ACTION_USE_OLD_MOBILE = 2;
    private final int ACTION_COVER_MOBILE = 3;
    private final int ACTION_REGG_MOBILE = 4;
    private final int ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD = 5;
    private final int ACTION_INSERT_NEW_MOBILE = 6;
    private final int ACTION_INSERT_OLD_MOBILE = 7;
    private final int ACTION_UPLOAD_BATTERY = 8;
    /**
     * Dialog fields are created again by their show method each time, so these always point at the
     * newest instance; the progress dialog is rebuilt in every onResume.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog mobileErrorDialog;
    private AlertDialog mSelectDialog;
    private AlertDialog mSelectAndNameDialog;
    private AlertDialog coverDialog;
    private AlertDialog addLimitDialog;
    private AlertDialog mPlanDialog;
    private AlertDialog mNewMessageDialog;

    /**
     * Retry counter shared by every insert-style action. Each failure below 2 adds one and resends
     * the same action after 5 s, so an action is tried three times: 0 to 1, 1 to 2, then the third
     * failure shows the error. A success or showError sets it back to 0.
     */
    private int mInsertMobile;

    /**
     * Task ids of login requests, so the check task can cancel them through AsyncTaskManager;
     * recreated in onResume, and ACTION_COVER_MOBILE adds to it under mLock.
     */
    private ArrayList<UUID> mHttpTaskIDList;
    /**
     * Iterator field reused by the check task to walk and empty mHttpTaskIDList while it holds
     * mLock.
     */
    private Iterator<UUID> mHttpTaskIDIter;
    /**
     * One TestAPI instance for all mobile, login and logout calls; checkVersion creates its own.
     */
    private TestAPI mTestAPI = new TestAPI();

    // Runs the mobile camera actions: get, add, use, cover, register, insert and battery upload.
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Every case starts requests and then leaves; the results come back in TestAPI
            // callbacks that send further messages, open dialogs or start activities.
            switch (message.what) {
                case ACTION_GET_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_GET_MOBILE");
                    // The progress dialog is built in onResume; until then showProgressDialog does
                    // nothing.
                    showProgressDialog(true);

                    // The query uses the uid plus this device's brand and model, and the callback
                    // gets a JSON array with one object per registered mobile.
                    mTestAPI.getMobileCamera(gAppDataMgr.getMyUid(), mLocalBrand, mLocalModel, new TestAPI.TestAPICallback<JSONArray>() {
                        @Override
                        public void onComplete(JSONArray jArray) {
                            // Working variables refilled for each array element.
                            int alive, planDays, freeTrialUsed, camIdSel;
                            // Starts true and stays true only when every parsed entry has an alive
                            // value of 1; any other value clears it.
                            boolean allNotOnline = true;

// Check if any mobile device is offline.
                            if( jArray.length() > 0 )
                            {
                                // Each element is read with opt* getters, so a missing key gives 0
                                // or an empty string instead of an exception.
                                for( int i = 0 ; i < jArray.length() ; i++ )
                                {
                                    try {
                                        alive = jArray.getJSONObject(i).optInt("alive");
                                        String sn = jArray.getJSONObject(i).optString("sn");
                                        String name = jArray.getJSONObject(i).optString("name");
                                        planDays = jArray.getJSONObject(i).optInt("pbdays");
                                        freeTrialUsed = jArray.getJSONObject(i).optInt("free_trial_used");
                                        // camid_sel names its default explicitly; the other int
                                        // keys also fall back to 0 through optInt.
                                        camIdSel = jArray.getJSONObject(i).optInt("camid_sel", 0);

                                        // Token, brand and model are left empty because this
                                        // answer does not carry them; later actions take brand and
                                        // model from mLocalBrand and mLocalModel.
                                        MobileCameraItem item = new MobileCameraItem(sn, name, "", "", "", alive, planDays, freeTrialUsed, camIdSel);
                                        // The same item goes into both lists, which keeps their
                                        // indexes aligned for the cover dialogs.
                                        mMobileList.add(item);
                                        mMobileOnlineList.add(item);
                                        // Only entries with alive 2 are candidates for the
                                        // single-entry shortcut below.
                                        if( alive == 2 )
                                            mMobileOfflineList.add(item);
                                        if( alive != 1 )
                                            allNotOnline = false;

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                // An empty array means no mobile is registered yet, so the flow
                                // goes straight to creating one; return skips the checks below.
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_ADD_NEW_MOBILE));
                                return;
                            }

// If any mobile device is offline, check if it is paid.
                            if( !allNotOnline )
                            {
                                // Picks the first entry with alive 2. With none, mCameraSelected
                                // keeps whatever value it held before.
                                for (int i = 0; i < mMobileList.size(); i++) {
                                    if (mMobileList.get(i).getAlive() == 2) {
                                        mCameraSelected = i;
                                        break;
                                    }
                                }

                                // Exactly one alive-2 entry goes through the payment check right
                                // away; zero or several open the select dialog on mCameraSelected.
                                if( mMobileOfflineList.size() == 1 )
                                {
                                    // Index 0 here refers to mMobileOfflineList, the list the
                                    // following reads use.
                                    mCameraSelected = 0;
                                    mCameraSn = mMobileOfflineList.get(mCameraSelected).getSn();
                                    mCameraName = mMobileOfflineList.get(mCameraSelected).getName();
                                    mCameraDays = mMobileOfflineList.get(mCameraSelected).getPbDays();
                                    mCameraFreeUsed = mMobileOfflineList.get(mCameraSelected).getFreeTrailUsed();
                                    mCameraIdSel = mMobileOfflineList.get(mCameraSelected).getCamidSel();
                                    // This path reuses a mobile, so later Skip and resume steps
                                    // take the reuse branch instead of the cover one.
                                    mIsCover = false;
                                    // With no plan days left, a random draw chooses between the
                                    // free trial, reusing the mobile and the plan dialog; with
                                    // plan days left the mobile is reused at once.
                                    if( mCameraDays == 0 )
                                    {
                                        SecureRandom random = new SecureRandom();
                                        // nextInt(9) returns 0 to 8, so the test "<= 6" passes for
                                        // 7 of the 9 values, about 78 percent of draws.
                                        int intFreeTrial = random.nextInt(9);
                                        // Free trial not used yet: 7 in 9 draws open
                                        // FreeTrialActivity, the other 2 reuse the mobile without
                                        // it.
                                        if( mCameraFreeUsed == 0 )
                                        {
                                            if( intFreeTrial <= 6 )
                                            {
                                                // The progress dialog is closed here because this
                                                // branch starts an activity instead of sending
                                                // another handler message.
                                                showProgressDialog(false);
                                                Intent intent = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                                                intent.putExtra("sn", mCameraSn);
                                                // "insert" is false on this path; the name-dialog
                                                // path in ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD
                                                // sends true.
                                                intent.putExtra("insert", false);

                                                // If no BradeTro entry has this SN, uid and tid stay
                                                // "" and mCameraCid keeps whatever value it had
                                                // before.
                                                String uid="", tid="";
                                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                                for (int l = 0; l < camList.size(); l++) {
                                                    if (camList.get(l).getSN().equals(mCameraSn)) {
                                                        uid = camList.get(l).getUid();
                                                        mCameraCid = camList.get(l).getCid();
                                                        tid = String.valueOf(camList.get(l).getTid());
                                                        break;
                                                    }//end if
                                                }//end for
                                                intent.putExtra("cid", mCameraCid);
                                                intent.putExtra("uid", uid);
                                                intent.putExtra("tid", tid);
                                                startActivity(intent);
                                            }
                                            else
                                            {
                                                // Reuse without the free-trial screen; that action
                                                // shows its own progress dialog again.
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                                            }
                                        }
                                        else
                                        {
                                            // Free trial already used: 7 in 9 draws reuse the
                                            // mobile, the other 2 open the plan dialog.
                                            if( intFreeTrial <= 6 )
                                            {
                                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                                            }
                                            else
                                            {
                                                // The plan dialog's Skip link later continues with
                                                // ACTION_USE_OLD_MOBILE, because mIsCover was set to
                                                // false above.
                                                showPlanFullDialog();
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Plan days remain, so the mobile is reused without any
                                        // offer.
                                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                                    }
                                }//end if
                                else
                                {
                                    // The user chooses among the entries in mMobileList, starting
                                    // at mCameraSelected.
                                    showSelectDialog();
                                }//end else
                            }//end if
                            else
                            {
                                // Every entry had alive 1, so the user is asked whether to take
                                // over an existing mobile or add a new one.
                                showProgressDialog(false);
                                showCoverDialog();
                            }//end else
                        }//end onComplete()

                        @Override
                        public void onFail() {
                            // showError also closes the progress dialog and resets mInsertMobile.
                            showError();
                        }//end onFail()
                    });//end mTestAPI.getMobileCamera()
                    break;

                case ACTION_ADD_NEW_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_ADD_NEW_MOBILE");
                    showProgressDialog(true);

                    // The SN is cleared first so a failed request does not leave an older SN
                    // behind for the next step.
                    mCameraSn = "";
                    // New mobiles are created under the localized default name; the name dialog
                    // can change it before the insert.
                    mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.getNewMobileSnCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(),
                                                mLocalBrand, mLocalModel, mCameraName, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            showProgressDialog(false);
                            // This endpoint reports success as 0, unlike insertMobileCamera below,
                            // which reports success as 1.
                            int result = obj.optInt("result");
                            if( result == 0 )
                            {
                                // Only the SN comes from the answer; cid, host and token are
                                // filled in by the insert that follows.
                                mCameraSn = obj.optString("sn");
                                mCameraCid = "";
                                mCameraHost = "";
                                mCameraToken = "";
                                mCameraBrand = mLocalBrand;
                                mCameraModel = mLocalModel;
                                mCameraIdSel = 0;
                                // The new item gets alive 2 and zero plan days and free-trial use,
                                // so showInsertDialog reads 0 days for it.
                                MobileCameraItem item = new MobileCameraItem(mCameraSn, mCameraName, mCameraToken, mCameraBrand, mCameraModel, 2, 0, 0, mCameraIdSel);
                                mMobileList.add(item);
                                mMobileOnlineList.add(item);
                                // showInsertDialog reads mMobileList at this index for plan days,
                                // free-trial flag and camera id.
                                mCameraSelected = 0;
                                showInsertDialog();
                            }
                            else if( result == -5 )
                            {
                                // -5 is the result that shows the mobile limit message instead of
                                // the generic error.
                                showInsertError();
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            showProgressDialog(false);
                            showError();
                        }
                    });
                    break;

                case ACTION_USE_OLD_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_USE_OLD_MOBILE");
                    showProgressDialog(true);

                    // An empty name is replaced by the localized default before sending, so the
                    // server never gets an empty name from this path.
                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    // USE_OLD, INSERT_OLD and REGG pass "0" as the last string argument; both
                    // INSERT_NEW actions pass "1".
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            // Any result other than 1 falls to the callback's own onFail, so it
                            // counts as a failure and uses the retry budget.
                            if( obj.optInt("result") == 1 )
                            {
                                // Success gives the next insert-style action a fresh retry budget.
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");
                                String uid = "", tid = "";

                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing
                                // MobileStreamActivity in the task instead of stacking a second
                                // copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // A matching BradeTro entry overrides the cid just returned by the
                                // server and supplies uid, tid, plan days, free-trial flag and
                                // camera id. Without a match, uid and tid stay "".
                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                // Every extra is set before the time zone step, which only adds
                                // "phone_timeoffset" and then starts the intent.
                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                intent.putExtra("phone_tid", tid);
                                // Starts from this flow always send 0 here.
                                intent.putExtra("remote_wake", 0);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    // tid is assigned again in the loop above, so it is not
                                    // effectively final; this final copy lets the anonymous
                                    // callback read it.
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = pref.edit();
                                            // The MD5 of the raw response is stored next to the
                                            // data; ACTION_COVER_MOBILE sends that stored MD5 with
                                            // the login.
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            // apply() writes in the background, while the parsed
                                            // array below is used at once from memory.
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                // The loop has no break, so when several entries
                                                // share the tid, the last one sets the offset.
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        // The offset is kept in the application object as
                                                        // well, for screens that read it there.
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Later actions in this process take the cached branch
                                            // below instead of fetching the list again.
                                            gAppDataMgr.setIsMD5Same(true);
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    // Reads the list saved by an earlier fetch; an empty or
                                    // malformed value makes the JSONArray constructor throw, which
                                    // is caught, and the stream starts without an offset.
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            // Three tries in all: failures at count 0 and 1 each wait 5 s and
                            // resend this action, and the failure at count 2 shows the error.
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                // The resent message runs the whole case again, including a new
                                // progress dialog and a new request.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_USE_OLD_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                case ACTION_COVER_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_COVER_MOBILE");
                    // The login sends the stored account details, the cached time zone MD5, the
                    // Wi-Fi MAC address and the device id.
                    String email = gAppDataMgr.getMyEmail();
                    String regId = gAppDataMgr.getMyRegId();
                    String pwd = gAppDataMgr.getMyPassword();
                    String lang = gAppDataMgr.getLanguage();
                    SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                    String strMD5 = pref.getString("md5", "");
                    String strMac = "";
                    String strPin = "";
                    // getApplicationContext() is used for WifiManager so the service is not tied
                    // to this activity's context.
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    strMac = wifiInfo.getMacAddress();
                    strPin = DeviceIdUtil.getDeviceId(MainFragmentActivity.this);

                    // The progress dialog stays up through login and coverMobile and is closed by
                    // the error paths or by ACTION_USE_OLD_MOBILE.
                    showProgressDialog(true);

                    final TestAPI.TestAPICancelCallback<JSONObject> loginPushCallback = new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            // A null answer returns before any flag is changed, so the progress
                            // dialog and mIsLogining are left as they were.
                            if( null == obj )
                                return;

                            int result;
                            try {
                                // "result" 0 means failure and its "errcode" becomes the result;
                                // any other value maps to 0, success. Example: {"result":1} gives
                                // 0 and continues, {"result":0,"errcode":12} gives 12 and shows
                                // the error, and a missing key gives -1.
                                int intResult = obj.getInt("result");
                                if( intResult == 0 )
                                {
                                    int errCode = obj.getInt("errcode");
                                    result = errCode;
                                }
                                else
                                {
                                    result = 0;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                result = -1;
                            }

// The user canceled the login.
                            if( mIsLoginCanceled == true )
                                return;
                            if( result == 0 )
                            {
                                // Marking success first keeps the timeout from cancelling while
                                // coverMobile runs.
                                mIsLoginSucceed = true;
                                // Covers the selected mobile's SN; once that finishes, the normal
                                // reuse path registers this phone under that SN.
                                mTestAPI.coverMobile(mCameraSn, new TestAPI.TestAPICallback<JSONObject>() {
                                    @Override
                                    public void onComplete(JSONObject object) {
                                        // The reuse step starts 5 s later and then uses the retry
                                        // budget of ACTION_USE_OLD_MOBILE.
                                        mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_USE_OLD_MOBILE), 1000 * 5);
                                    }

                                    @Override
                                    public void onFail() {
                                        showProgressDialog(false);
                                        showError();
                                    }
                                });//end coverMobile()
                            }//end if
                            else
                            {
                                showProgressDialog(false);
                                showError();
                            }//end else

                            // Cleared on both outcomes so the timeout branch has nothing left to
                            // cancel.
                            mIsLogining = false;
                        }//end onComplete()

                        @Override
                        public void onFail(boolean disconnect) {
                            showProgressDialog(false);
                            showError();
                        }//end onFail()
                    };

                    // The task id lets the check task cancel this request after the wait runs out.
                    final UUID taskID = mTestAPI.login(email, regId, pwd, strMac, lang, strPin, strMD5, loginPushCallback);
                    // A null id is not tracked, so the timeout cannot cancel that request.
                    if( null != taskID )
                    {
                        // The Timer thread walks and removes from this list under the same lock.
                        synchronized( mLock )
                        {
                            mHttpTaskIDList.add(taskID) ;
                        }
                    }
                    break;
                case ACTION_REGG_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_REGG_MOBILE");
                    showProgressDialog(true);

                    // Re-registration takes SN, brand, model and name from the mobile stored in
                    // the application object, not from the last list fetch.
                    MobileCameraItem reggMobile = gAppDataMgr.getmReggMobile();
                    mCameraSn = reggMobile.getSn();
                    // Overwriting mLocalBrand and mLocalModel makes later requests in this
                    // activity send the stored mobile's brand and model.
                    mLocalBrand = reggMobile.getBrand();
                    mLocalModel = reggMobile.getModel();
                    mCameraName = reggMobile.getName();

                    // The flag is cleared before the request because onResume turns it into status
                    // 3; retries go through delayed messages instead.
                    gAppDataMgr.setIsRegg(false);
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                        mLocalBrand, mLocalModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            // Same success test and follow-up as ACTION_USE_OLD_MOBILE, except
                            // that auto upload is switched on before the stream starts.
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");

                                String uid = "", tid = "";
                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                intent.putExtra("phone_tid", tid);
                                intent.putExtra("remote_wake", 0);

                                // Set before either time zone branch, so it holds even when the
                                // time zone fetch fails.
                                gAppDataMgr.setAutoUpload(true);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = pref.edit();
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            gAppDataMgr.setIsMD5Same(true);
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                // A retry resends this action, which reads the stored mobile again
                                // and clears the flag again.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_REGG_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                // Runs from the OK button of the name dialog; on success it picks a time zone from
                // the device settings instead of the camera list, then runs the plan check.
                case ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD:
                    DBLog.d(TAG, "[mHandler] ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD");
                    showProgressDialog(true);

                    // The name comes from the dialog's text box and may be empty, so the default
                    // name fills in.
                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "1", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");

                                // Battery upload is queued as its own message and reads
                                // cid-independent fields that were set just above: SN, host and
                                // token.
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPLOAD_BATTERY));

                                // This list comes from AddCameraApi as typed items, not the raw
                                // JSON string that the other actions cache.
                                AddCameraApi addCameraApi = new AddCameraApi();
                                addCameraApi.listTimeZone(new AddCameraApi.AddCameraAPICallback<TimeZoneData>() {
                                    @Override
                                    public void onComplete(TimeZoneData resp) {
                                        int tz_count = resp.getTimeZoneList().size();
                                        String displayName[] = new String[tz_count];
                                        // The three arrays are filled in the list's order, so
                                        // index j names the same zone in each.
                                        int timezoneID[] = new int[resp.getTimeZoneList().size()];
                                        int offset[] = new int[resp.getTimeZoneList().size()];

                                        int idx = 0;
                                        for (TimeZoneData.TimeZoneItem item : resp.getTimeZoneList()) {
                                            displayName[idx] = item.getDisplayName();
                                            timezoneID[idx] = item.getTid();
                                            // BaseUtcOffset must be an integer string in seconds,
                                            // or parseInt throws inside this callback.
                                            offset[idx] = Integer.parseInt(item.getBaseUtcOffset());
                                            idx++;
                                        }//end for

                                        // The device zone ID is split on "/" and its last part is
                                        // looked up inside the display names. Example:
                                        // "Europe/Berlin" gives "Berlin", and the first display
                                        // name containing it is chosen.
                                        TimeZone tz = TimeZone.getDefault();
                                        String[] strGmt = tz.getID().split("/");
                                        int tzDefault = 0;
                                        boolean bFindByName = false;
                                        int utcOffset = 0;
                                        String str = strGmt[strGmt.length - 1];

                                        // A match by name leaves utcOffset at 0.
                                        for (int j = 0; j < tz_count; j++) {
                                            if (displayName[j].contains(str)) {
                                                tzDefault = j;
                                                utcOffset = 0;
                                                bFindByName = true;
                                                break;
                                            }//end if
                                        }//end for

                                        // Fall back to the first time zone with the same raw offset.
                                        if (!bFindByName) {
                                            // getRawOffset is in milliseconds without daylight
                                            // saving; UTC+8 gives 28800000 / 1000 = 28800,
                                            // compared with each BaseUtcOffset.
                                            utcOffset = tz.getRawOffset() / 1000;
                                            boolean bFindByOffset = false;

                                            for (int i = 0; i < tz_count; i++)
                                                if (utcOffset == offset[i]) {
                                                    tzDefault = i;
                                                    bFindByOffset = true;
                                                    break;
                                                }
                                            // With neither a name nor an offset match, tzDefault
                                            // stays 0 and utcOffset goes back to 0.
                                            if (!bFindByOffset)
                                                utcOffset = 0;
                                        }

                                        showProgressDialog(false);

                                        // timeZonePos is an index into the fetched list, and it is
                                        // sent as an int under "tid" and "phone_tid". The other
                                        // paths send a tid string from the BradeTro list.
                                        int timeZonePos = tzDefault;
                                        // mCameraDays and mCameraFreeUsed were read from
                                        // mMobileList when the name dialog opened.
                                        if( mCameraDays == 0 )
                                        {
                                            SecureRandom random = new SecureRandom();
                                            // Same 7 in 9 draw as the reuse paths, with 0 to 8
                                            // possible and 0 to 6 passing.
                                            int intFreeTrial = random.nextInt(9);
                                            if( mCameraFreeUsed == 0 )
                                            {
                                                if( intFreeTrial <= 6 )
                                                {
                                                    Intent intent = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                                                    intent.putExtra("sn", mCameraSn);
                                                    // "insert" true with the user's own uid, unlike the
                                                    // reuse paths, which send false and the uid of the
                                                    // matching list entry.
                                                    intent.putExtra("insert", true);
                                                    intent.putExtra("cid", mCameraCid);
                                                    intent.putExtra("uid", gAppDataMgr.getMyUid());
                                                    intent.putExtra("tid", timeZonePos);
                                                    startActivity(intent);
                                                }
                                                else
                                                {
                                                    Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("phone_name", mCameraName);
                                                    intent.putExtra("phone_sn", mCameraSn);
                                                    intent.putExtra("phone_host", mCameraHost);
                                                    intent.putExtra("phone_token", mCameraToken);
                                                    intent.putExtra("phone_days", mCameraDays);
                                                    intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                                    intent.putExtra("phone_camid_sel", mCameraIdSel);
                                                    // "upload_name" true is only sent by the two
                                                    // INSERT_NEW actions.
                                                    intent.putExtra("upload_name", true);
                                                    intent.putExtra("phone_cid", mCameraCid);
                                                    intent.putExtra("uid", gAppDataMgr.getMyUid());
                                                    intent.putExtra("phone_tid", timeZonePos);
                                                    intent.putExtra("phone_timeoffset", utcOffset);
                                                    // The name dialog was left open while the requests
                                                    // ran and is closed right before the stream starts.
                                                    mSelectAndNameDialog.dismiss();
                                                    startActivity(intent);
                                                }//end else
                                            }
                                            else
                                            {
                                                if( intFreeTrial <= 6 )
                                                {
                                                    Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("phone_name", mCameraName);
                                                    intent.putExtra("phone_sn", mCameraSn);
                                                    intent.putExtra("phone_host", mCameraHost);
                                                    intent.putExtra("phone_token", mCameraToken);
                                                    intent.putExtra("phone_days", mCameraDays);
                                                    intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                                    intent.putExtra("phone_camid_sel", mCameraIdSel);
                                                    intent.putExtra("upload_name", true);
                                                    intent.putExtra("phone_cid", mCameraCid);
                                                    intent.putExtra("uid", gAppDataMgr.getMyUid());
                                                    intent.putExtra("phone_tid", timeZonePos);
                                                    intent.putExtra("phone_timeoffset", utcOffset);
                                                    mSelectAndNameDialog.dismiss();
                                                    startActivity(intent);
                                                }//end if
                                                else
                                                    showInsertPlanFullDialog();
                                            }//end else
                                        }//end if
                                    }//end onComplete

                                    @Override
                                    public void onFail() {
                                        // A time zone fetch failure resends the whole action, so
                                        // the mobile insert is requested again before the next
                                        // fetch.
                                        if( mInsertMobile >= 2 )
                                        {
                                            showProgressDialog(false);
                                            showError();
                                        }
                                        else
                                        {
                                            mInsertMobile++;
                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD), 1000 * 5);
                                        }
                                    }

                                    @Override
                                    public void onFail(int errcode) {
                                        if( mInsertMobile >= 2 )
                                        {
                                            showProgressDialog(false);
                                            showError();
                                        }
                                        else
                                        {
                                            mInsertMobile++;
                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD), 1000 * 5);
                                        }
                                    }
                                });
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                // The name dialog is closed only on the final failure, so it stays
                                // visible during retries.
                                mSelectAndNameDialog.dismiss();
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD), 1000 * 5);
                            }
                        }
                    });
                    break;
                // Reached from onResume status 4 and from Skip in the insert plan dialog; like the
                // reuse path it takes tid and offset from the camera list and cached time zones,
                // and it also uploads the battery.
                case ACTION_INSERT_NEW_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_INSERT_NEW_MOBILE");
                    showProgressDialog(true);

                    // Same empty-name fallback as the other insert actions.
                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "1", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");

                                // Queued before the intent is built; the AsyncTask reads the SN,
                                // host and token just stored.
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPLOAD_BATTERY));

                                String uid = "", tid = "";
                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                // Tells MobileStreamActivity to send the name, as in the other
                                // new-mobile start.
                                intent.putExtra("upload_name", true);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_tid", tid);
                                intent.putExtra("remote_wake", 0);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = pref.edit();
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            gAppDataMgr.setIsMD5Same(true);
                                            // The name dialog is closed only on success; when the
                                            // fetch fails, the stream starts while it is still
                                            // open.
                                            mSelectAndNameDialog.dismiss();
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mSelectAndNameDialog.dismiss();
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                mSelectAndNameDialog.dismiss();
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                // Resends this action after 5 s with the same mCameraName, which
                                // the first try already filled in when it was empty.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                // Same requests and start as ACTION_USE_OLD_MOBILE; only the retry message
                // differs, so a failure here resends ACTION_INSERT_OLD_MOBILE.
                case ACTION_INSERT_OLD_MOBILE:
                    DBLog.d(TAG, "[mHandler] ACTION_INSERT_OLD_MOBILE");
                    showProgressDialog(true);

                    if( mCameraName.isEmpty() == true )
                        mCameraName = getString(com.bradetro.R.string.Mobile_Stream);
                    mTestAPI.insertMobileCamera(gAppDataMgr.getMyUid(), gAppDataMgr.getMyRegId(), mCameraSn,
                                                mLocalBrand, mLocalModel, mCameraName, "0", new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject obj) {
                            if( obj.optInt("result") == 1 )
                            {
                                mInsertMobile = 0;
                                mCameraCid = obj.optString("cid");
                                mCameraHost = obj.optString("vshost");
                                mCameraToken = obj.optString("token");
                                String uid = "", tid = "";
                                Intent intent = new Intent(MainFragmentActivity.this, MobileStreamActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                ArrayList<MyBradeTroListItem> camList = gAppDataMgr.getBradeTroList();
                                for( int l = 0 ; l < camList.size() ; l++ )
                                {
                                    if( camList.get(l).getSN().equals(mCameraSn) )
                                    {
                                        mCameraCid = camList.get(l).getCid();
                                        uid = camList.get(l).getUid();
                                        tid = String.valueOf(camList.get(l).getTid());
                                        mCameraDays = camList.get(l).getPlanDays();
                                        mCameraFreeUsed = camList.get(l).getFreeTrialUsed();
                                        mCameraIdSel = camList.get(l).getMobileCameraId();
                                        break;
                                    }//end if
                                }//end for

                                intent.putExtra("phone_name", mCameraName);
                                intent.putExtra("uid", uid);
                                intent.putExtra("phone_sn", mCameraSn);
                                intent.putExtra("phone_cid", mCameraCid);
                                intent.putExtra("phone_host", mCameraHost);
                                intent.putExtra("phone_token", mCameraToken);
                                intent.putExtra("phone_days", mCameraDays);
                                intent.putExtra("phone_free_trail_used", mCameraFreeUsed);
                                intent.putExtra("phone_camid_sel", mCameraIdSel);
                                intent.putExtra("phone_tid", tid);
                                intent.putExtra("remote_wake", 0);
// Update the local time zone data if its MD5 is not the same as the server's.
                                if( gAppDataMgr.getIsMD5Same() == false )
                                {
                                    final String f_tid = tid;
                                    mTestAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String resp) {
                                            showProgressDialog(false);
                                            SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = pref.edit();
                                            edit.putString("md5", encodeToMD5(resp));
                                            edit.putString("data", resp);
                                            edit.apply();

                                            JSONArray j_array;
                                            try {
                                                j_array = new JSONArray(resp);
                                                for (int i = 0; i < j_array.length(); i++) {
                                                    JSONObject j_obj = j_array.getJSONObject(i);
                                                    String tid_value = j_obj.optString("tid");
                                                    if (f_tid.equals(tid_value)) {
                                                        intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                        gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            gAppDataMgr.setIsMD5Same(true);
                                            startActivity(intent);
                                        }//end onComplete()

                                        @Override
                                        public void onFail() {
                                            showProgressDialog(false);
                                            startActivity(intent);
                                        }//end onFail()
                                    });
                                }//end if
                                else
                                {
                                    showProgressDialog(false);
                                    String resp = "";
                                    SharedPreferences pref = getSharedPreferences("TimeZone", MODE_PRIVATE);
                                    resp = pref.getString("data", "");

                                    JSONArray j_array;
                                    try {
                                        j_array = new JSONArray(resp);
                                        for (int i = 0; i < j_array.length(); i++) {
                                            JSONObject j_obj = j_array.getJSONObject(i);
                                            String tid_value = j_obj.optString("tid");
                                            if (tid.equals(tid_value)) {
                                                intent.putExtra("phone_timeoffset", j_obj.optInt("BaseUtcOffset"));
                                                gAppDataMgr.setTimeOffset(j_obj.optInt("BaseUtcOffset"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    startActivity(intent);
                                }//end else
                            }
                            else
                                onFail();
                        }//end onComplete

                        @Override
                        public void onFail() {
                            if( mInsertMobile >= 2 )
                            {
                                showProgressDialog(false);
                                showError();
                            }
                            else
                            {
                                mInsertMobile++;
                                // Retries this same action, so a failure never falls back to
                                // ACTION_USE_OLD_MOBILE.
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE), 1000 * 5);
                            }
                        }
                    });
                    break;
                case ACTION_UPLOAD_BATTERY:
                    DBLog.d(TAG, "[ACTION_STREAM_UPLOAD_BATTERY]");
                    // An AsyncTask can run only once, so each message creates a new task.
                    uploadBatteryTask uploadTask = new uploadBatteryTask();
                    uploadTask.execute();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews looks up its views below.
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
            // finish() only schedules the close, so the rest of onCreate still runs and builds the
            // views even when no uid is set.
            Intent i = new Intent(this, IndexActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        StatusBarUtils.setStatusBar(this, this.getResources().getColor(R.color.btn_white));
        // A new instance starts with no pause recorded, so onStart does not return to
        // IndexActivity on first launch.
        mPausedTime = 0;
        mBundle = getIntent().getExtras();
        // The mCamera* strings start empty, not null, because the insert actions call isEmpty() on
        // mCameraName and the list lookups compare SNs.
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
        // -1 means no pending step, so the first onResume does nothing in its switch.
        gFirstMobileStatus = -1;
        mLocalBrand = Build.BRAND;
        mLocalModel = Build.MODEL;
        // setupViews must come first: drawerListSetup and setNavItemClickListener use the views it
        // looks up, and it also loads the first tab.
        setupViews();
        drawerListSetup();
        setNavItemClickListener();
        // Registered here and unregistered in onDestroy, so the callbacks live exactly as long as
        // this activity.
        memoryBoss = new MemoryBoss(getApplicationContext());
        registerComponentCallbacks(memoryBoss);
    }

    //call while activity recover form pause
    @Override
    protected void onStart()
    {
        super.onStart();
        // Cleared on every start, before the pause check.
        MyBradeTroGlobalVariable.gSettingReboot = false;
        // Seconds, to match the unit stored by onPause.
        long nowMillis_sec = Calendar.getInstance().getTimeInMillis() / 1000;
        // 0 means no pause to check, either on first start or after a check that passed.
        if(mPausedTime > 0)
        {
            //60 min = 3600 sec.
            if((nowMillis_sec - mPausedTime) >= 3600)
            {
                // Example: paused at second 1000 and started again at 4600 gives 3600, so the app
                // goes back to IndexActivity; at 4599 the pause time is cleared and the screen
                // stays.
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
        // Same uid check as onCreate, for a return to this screen after a logout or reset; again
        // the rest of the method still runs.
        if(gAppDataMgr.getMyUid() == null)
        {
            //login page
            Intent i = new Intent(this, IndexActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        // Rebuilt on each resume, so actions started after this point can show and hide it.
        setProgressDialog();
        gAppDataMgr.setIsAlreadyAutoOpen(false);
        gAppDataMgr.clearEventRecordLoadList();
        gAppDataMgr.clearEventPageList();
        // Leaving and returning resets the two-press exit prompt.
        mTabBackTimes = 0;
        // A pending re-registration takes priority over any status another screen set.
        if(gAppDataMgr.getIsRegg())
            gFirstMobileStatus = 3;
        switch(gFirstMobileStatus)
        {
            case 1:
                showSelectDialog();
                break;
            case 2:
                // Status 2 closes every selection and plan dialog that may still be open before
                // continuing, so they cannot be used twice.
                if(mSelectAndNameDialog != null && mSelectAndNameDialog.isShowing())
                    mSelectAndNameDialog.dismiss();

                if(mSelectDialog != null && mSelectDialog.isShowing())
                    mSelectDialog.dismiss();

                if(coverDialog != null && coverDialog.isShowing())
                    coverDialog.dismiss();

                if(mPlanDialog != null && mPlanDialog.isShowing())
                    mPlanDialog.dismiss();

                // mIsCover was set by the dialog that led away from this screen.
                if(mIsCover)
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                else
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_USE_OLD_MOBILE));
                break;
            case 3:
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_REGG_MOBILE));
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

                mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE));
                break;
            case 5:
                // Rebuilds the name dialog from mMobileList and mCameraSelected, so those must
                // already hold the chosen mobile.
                showInsertDialog();
                break;
            case 6:
                // Status 6 is set by the mobile menu before it opens the overlay permission
                // screen, and the list is fetched on return.
                mMobileList = new ArrayList<>();
                mMobileList.clear();
                mMobileOnlineList = new ArrayList<>();
                mMobileOnlineList.clear();
                mMobileOfflineList = new ArrayList<>();
                mMobileOfflineList.clear();
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_MOBILE));
                break;
            default:
                break;
        }
        // Cleared after the switch so the same step does not run again on the next resume.
        gFirstMobileStatus = -1;
        // The block runs only when all six dialog fields are non-null and none of them is showing.
        if((mSelectAndNameDialog != null && !mSelectAndNameDialog.isShowing()) &&
                (mSelectDialog != null && !mSelectDialog.isShowing()) &&
                (mPlanDialog != null && !mPlanDialog.isShowing()) &&
                (coverDialog != null && !coverDialog.isShowing()) &&
                (mobileErrorDialog != null && !mobileErrorDialog.isShowing()) &&
                (addLimitDialog != null && !addLimitDialog.isShowing()))
        {
            if(mShowGuide)
            {
                // Cleared first so the message alert appears at most once for one guide request.
                mShowGuide = false;
                if(gAppDataMgr.getNeedToShowMessage())
                {
                    gAppDataMgr.setNeedToShowMessage(false);
                    messageAlert();
                }
            }
        }

        // A fresh list drops ids from before the pause; ACTION_COVER_MOBILE adds to this one.
        mHttpTaskIDList = new ArrayList<>();
        // A new Timer on each resume; its task runs every mCheckLoginIntervalTime on the Timer's
        // own thread.
        mCheckLoginStatusTimer = new Timer();
        mCheckLoginStatusTask = new TimerTask()
        {
            @Override
            public void run()
            {
                synchronized(mLock)
                {
                    // The count stops growing at the cap; from then on each tick checks the flags.
                    if(mCurrentLoginTime < mCheckLoginMaxWaitTime)
                        mCurrentLoginTime += mCheckLoginIntervalTime;
                    //if timeeoud
                    else if((!mIsLoginSucceed) && (!mIsLoginCanceled) && (mIsLogining))
                    {
                        //cancel
                        mIsLoginCanceled = true;
                        //http not connect
                        mIsLogining = false;

                        // Runs on the Timer thread under mLock.
                        showProgressDialog(false);
                        // Each tracked task is notified and removed, so the list is empty after a
                        // timeout.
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
        // The limit dialog is closed when the screen leaves the foreground, so it is not shown
        // again on return.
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
        // Pairs with registerComponentCallbacks in onCreate.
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
        // Finishes at once, without the two-press prompt that onKeyDown shows for the back key.
        finish();
    }

    private void setupViews()
    {
        // Every menu and tab view is looked up once here; the listeners below and the later
        // methods use these fields.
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

        // MyBradeTro tab: marks its own icon and text as active, clears the other tab, then swaps
        // the fragment.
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
                // instanceof is false for null, so an empty content_frame also gets a new
                // fragment.
                if (!(mContentFragment instanceof MyBradeTroFragment)) {
                    mContentFragment = new MyBradeTroFragment();
                    // The launch extras are passed again to each new instance.
                    mContentFragment.setArguments(mBundle);
                    //replace mContentFragment with content_frame
                    fragmentTransaction.replace(R.id.content_frame, mContentFragment);
                    fragmentTransaction.commit();
                }
            }
        });

        // Now-on-air tab: same active-state swap as the other tab, plus a one-time privacy notice.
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
                    // The notice only opens when the tab actually changes, and only while the
                    // "read" key in the "NowOnAirPrivacy" file is false.
                    SharedPreferences sharedPreferences = getSharedPreferences("NowOnAirPrivacy", MODE_PRIVATE);
                    //maybe first time to read.
                    if (!sharedPreferences.getBoolean("read", false)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.this, R.style.transparentDialog);
                        View dialogView = getLayoutInflater().inflate(R.layout.now_on_air_privacy_dialog, null);
                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.setView(dialogView, 0, 0, 0, 0);
                        // Touching outside does nothing; Back can still close the dialog without
                        // saving "read", so it opens again on the next switch to this tab.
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
                                // Saves the read mark before closing, so later tab switches skip
                                // the notice.
                                getSharedPreferences("NowOnAirPrivacy", MODE_PRIVATE).edit().putBoolean("read", true).apply();
                                dialog.dismiss();
                            }
                        });
                        builder.setView(dialogView);
                        dialog.show();
                    }
                }
            }
        });

        // init must run before getString reads the login preferences.
        LoginSharedPreferences.init(this);
        String uid = LoginSharedPreferences.getString("uid");
        // The mobile menu item and its divider are hidden when the stored uid is empty or equals
        // this fixed value, and shown otherwise.
        if (uid.equals("x0KcibZA") || (uid.isEmpty()))
        {
            mMenuMobile.setVisibility(View.GONE);
            mMenuMobileView.setVisibility(View.GONE);
        } else
            {
            mMenuMobile.setVisibility(View.VISIBLE);
            mMenuMobileView.setVisibility(View.VISIBLE);
        }
        // Runs after both tab listeners are set, because it loads the first tab by clicking it.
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
                // Moves the main content left by the same distance the drawer has opened. Example:
                // a 300 px drawer at offset 0.5 moves the content to -150 px.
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
        // Only used by the volume cases below.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The first press shows a toast and arms the exit; a second press within 5 s
                // exits.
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
                    // finish() closes this activity and moveTaskToBack sends the task to the
                    // background.
                    moveTaskToBack(true);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Both volume keys always change the music stream and show the system volume bar,
                // whatever sound is playing.
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens the drawer when it is closed and closes it when it is open.
     */
    public void navButtonHandler(View view)
    {
        if(!mDrawerLayout.isDrawerOpen(mNavigationView)) {
            // The soft keyboard is hidden first so it does not cover the drawer.
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            mDrawerLayout.openDrawer(mNavigationView);
        }
        else
        {
            mDrawerLayout.closeDrawer(mNavigationView);
        }
    }

	/**
	 * Switches to the MyBradeTro tab the same way its click listener does, without a click.
	 */
	public void changePageMyBradeTro() {
		mImgMyBradeTro.setActivated(true);
		mTextMyBradeTro.setActivated(true);
		mImgNoa.setActivated(false);
		mTextNoa.setActivated(false);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!(fragment instanceof MyBradeTroFragment)) {
			fragment = new MyBradeTroFragment();
			// Same launch extras as the tab click, so both ways create the fragment with the same
			// arguments.
			fragment.setArguments(mBundle);
			transaction.replace(R.id.content_frame, fragment);
			transaction.commit();
		}
	}

	private void setNavItemClickListener() {
		// Every drawer item below closes the drawer before it acts.
		mMenuItemClose.setOnClickListener(view -> mDrawerLayout.closeDrawer(mNavigationView));

		mMenuMyAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, MyAccountActivity.class);
                // The flag comes from setNavigationViewItems and stays false until that method
                // finds an owned entry.
                intent.putExtra("hasOwnedCamera", hasOwnedCamera);
				startActivity(intent);
			}
		});

		mMenuAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainFragmentActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		mMenuLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				// The local session is only cleared after the server accepts the logout.
				mTestAPI.logout(new TestAPI.TestAPICallback<Integer>() {
					@Override
					public void onComplete(Integer iValue) {
						// Marks the logout in the "Logout" file and removes the saved account,
						// password and hash keys there.
						SharedPreferences pref = getSharedPreferences("Logout", MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("logout", true);
						editor.remove("account");
						editor.remove("password");
						editor.remove("hash");
						editor.remove("hash_fcm");
						editor.apply();

						// The same keys are blanked in LoginSharedPreferences, which keeps its own
						// copy.
						LoginSharedPreferences.init(MainFragmentActivity.this);
						LoginSharedPreferences.editString("account", "");
						LoginSharedPreferences.editString("password", "");
						LoginSharedPreferences.editString("hash", "");
						LoginSharedPreferences.editString("hash_fcm", "");

						// Resets the list load time and clears the cached camera and now-on-air
						// lists, so the next login loads them again.
						gAppDataMgr.setMyBradeTroListLoagingTime(0L);
						gAppDataMgr.getMyBradeTroList_Show().clear();
						gAppDataMgr.clearNowOnAirList();

						Intent intent = new Intent(MainFragmentActivity.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Tells LoginActivity it is a re-login; finish() then closes this screen.
						intent.putExtra("RESULT_CODE_RELOGIN", true);
						startActivity(intent);
						finish();
					}

					// A failed logout does nothing: the drawer is closed and the user stays signed
					// in on this screen.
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
				Intent intent = new Intent(MainFragmentActivity.this, BulletinBoardActivity.class);
				intent.putExtra("open_message", false);
				startActivity(intent);
			}
		});

		mMenuAddBradetro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, AddCameraActivity_Phone.class);
				intent.putExtra("addMode", true);
				startActivity(intent);
			}
		});

		mMenuChangeWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, AddCameraActivity_Phone.class);
				intent.putExtra("addMode", false);
				startActivity(intent);
			}
		});

		mMenuMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);

				// The preference file is named after the uid, so each account has its own
				// first-use mark.
				SharedPreferences pref = getSharedPreferences(gAppDataMgr.getMyUid(), MODE_PRIVATE);
				// The default true means an account without the key sees the mobile guide once;
				// the mark is cleared before the guide opens.
				if (pref.getBoolean("mobile_first_used", true)) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("mobile_first_used", false);
					editor.apply();
					Intent intent = new Intent(MainFragmentActivity.this, MobileGuideActivity.class);
					startActivity(intent);
				} else if (!Settings.canDrawOverlays(MainFragmentActivity.this)) {
					// Without overlay permission the permission screen opens, and status 6 makes
					// onResume fetch the mobile list on return.
					gFirstMobileStatus = 6;
					Intent intent = new Intent();
					intent.setClass(MainFragmentActivity.this, GuidePermissionOverlayActivity.class);
					startActivity(intent);
				} else {
					// The three lists must exist before ACTION_GET_MOBILE, whose callback appends
					// to them.
					mMobileList = new ArrayList<MobileCameraItem>();
					mMobileList.clear();
					mMobileOnlineList = new ArrayList<MobileCameraItem>();
					mMobileOnlineList.clear();
					mMobileOfflineList = new ArrayList<MobileCameraItem>();
					mMobileOfflineList.clear();

					mHandler.sendMessage(mHandler.obtainMessage(ACTION_GET_MOBILE));
				}
			}
		});

		mMenuMyFilm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, MyFilmActivity.class);
				// An empty cid is sent together with the user's uid.
				intent.putExtra("uid", gAppDataMgr.getMyUid());
				intent.putExtra("cid", "");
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
				startActivity(intent);
			}
		});

		mMenuSmartConnection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, SmartConnectActivity_new_func.class);
				startActivity(intent);
			}
		});

		mMenuUpgradeCloudNVR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, NVRPlanActivity.class);
				startActivity(intent);
			}
		});

		mMenuVideoAI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, VcaActivity.class);
				intent.putExtra("uid", gAppDataMgr.getMyUid());
				// Video and audio AI open the same activity and differ only in "ai_type".
				intent.putExtra("ai_type", "video");
				startActivity(intent);
			}
		});

		mMenuAudioAI.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mNavigationView);
				Intent intent = new Intent(MainFragmentActivity.this, VcaActivity.class);
				intent.putExtra("uid", gAppDataMgr.getMyUid());
				intent.putExtra("ai_type", "audio");
				startActivity(intent);
			}
		});

	}

	public void setNavigationViewItems() {
		// The drawer header shows the account email.
		mMenuUserName.setText(gAppDataMgr.getMyEmail());

		if (gAppDataMgr.getBradeTroDataList() != null) {
			for (int i = 0; i < gAppDataMgr.getBradeTroDataList().size(); i++) {
				// contains() is a substring test on the entry's user ID, so any entry whose user
				// ID includes this uid counts.
				if (gAppDataMgr.getBradeTroDataList().get(i).getUserID().contains(gAppDataMgr.getMyUid())) {
					mMenuUpgrade.setVisibility(View.VISIBLE);
					mMenuUpgradeCloudNVR.setVisibility(View.VISIBLE);
					mMenuVideoAI.setVisibility(View.VISIBLE);
					mMenuAudioAI.setVisibility(View.VISIBLE);
					mMenuUpgradeBottomShadow.setVisibility(View.VISIBLE);
					hasOwnedCamera = true;
					// The first match shows the upgrade and AI items and ends the method; no
					// branch here hides them again.
					return;
				}
			}
		} else {
			// With no data list, the items keep their layout visibility and hasOwnedCamera is left
			// as it is.
			DBLog.d("MainFragmentActivity", "getBradeTroDataList() == null");
		}
	}

	public void checkVersion() {
		// An empty cached version means it was never fetched in this process; once fetched it is
		// cached and the else branch compares without a request.
		if (gAppDataMgr.getAppVersion().isEmpty()) {
			TestAPI testAPI = new TestAPI();
			testAPI.getAppVersion(new TestAPI.TestAPICallback<JSONObject>() {
				@Override
				public void onComplete(JSONObject jsonObject) {
					try {
						// installed version "9.1.0.14"; its first part is "9"
						int secondPoint = "9.1.0.14".indexOf(".", 2);
						int thirdPoint = "9.1.0.14".indexOf(".", secondPoint + 1);
						int endPoint = 8;
						int firstAPK = Integer.parseInt("9");
						int secondAPK = Integer.parseInt("9.1.0.14".substring(2, secondPoint));
						int thirdAPK = Integer.parseInt("9.1.0.14".substring(secondPoint + 1, thirdPoint));
						int fourthAPK = Integer.parseInt("9.1.0.14".substring(thirdPoint + 1, endPoint));

						// getString throws JSONException when "Android" is missing, which skips
						// the comparison but still runs the guide check below.
						String APK_VERSION = jsonObject.getString("Android");
                        // Cached before parsing, so even a version string that fails to parse is
                        // stored.
                        gAppDataMgr.setAppVersion(APK_VERSION);

						// The server string needs four dot-separated integer parts; with fewer
						// dots a substring call throws, and a non-number part makes parseInt
						// throw. Only JSONException is caught here.
						int firstPoint = APK_VERSION.indexOf(".");
						secondPoint = APK_VERSION.indexOf(".", firstPoint + 1);
						thirdPoint = APK_VERSION.indexOf(".", secondPoint + 1);
						endPoint = APK_VERSION.length();
						int firstTestApi = Integer.parseInt(APK_VERSION.substring(0, firstPoint));
						int secondTestApi = Integer.parseInt(APK_VERSION.substring(firstPoint + 1, secondPoint));
						int thirdTestApi = Integer.parseInt(APK_VERSION.substring(secondPoint + 1, thirdPoint));
						int fourthTestApi = Integer.parseInt(APK_VERSION.substring(thirdPoint + 1, endPoint));

						// red dot when the server version is newer than the installed one
						boolean hasNewVersion;
						if (firstTestApi == firstAPK) {
							if (secondTestApi == secondAPK) {
								if (thirdTestApi == thirdAPK) {
									hasNewVersion = fourthTestApi > fourthAPK;
								} else {
									hasNewVersion = thirdTestApi > thirdAPK;
								}
							} else {
								hasNewVersion = secondTestApi > secondAPK;
							}
						} else {
							hasNewVersion = firstTestApi > firstAPK;
						}
						// Updates the account icon, the about icon and the unread badge.
						setAccountImgUI(hasNewVersion);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

					// After the check, either the first-camera guide or the pending message alert
					// opens, never both.
					SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
					// A missing "no_camera" key counts as true, so the guide opens whenever
					// mShowGuide is set and the key was never written.
					Boolean isFirstCamera = prefs.getBoolean("no_camera", true);
					if (mShowGuide && isFirstCamera) {
						Intent intent = new Intent(MainFragmentActivity.this, MainFragmentGuideActivity.class);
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
					// A failed fetch skips the version check and the red dot, but still runs the
					// same guide or message step.
					SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
					Boolean isFirstCamera = prefs.getBoolean("no_camera", true);
					if (mShowGuide && isFirstCamera) {
						Intent intent = new Intent(MainFragmentActivity.this, MainFragmentGuideActivity.class);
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

			// The cached branch only updates the red dot; it does not open the guide or the
			// message alert.
			String APK_VERSION = gAppDataMgr.getAppVersion();

			// installed version "9.1.0.14"; its first part is "9"
			int secondPoint = "9.1.0.14".indexOf(".", 2);
			int thirdPoint = "9.1.0.14".indexOf(".", secondPoint + 1);
			int endPoint = 8;
			int firstAPK = Integer.parseInt("9");
			int secondAPK = Integer.parseInt("9.1.0.14".substring(2, secondPoint));
			int thirdAPK = Integer.parseInt("9.1.0.14".substring(secondPoint + 1, thirdPoint));
			int fourthAPK = Integer.parseInt("9.1.0.14".substring(thirdPoint + 1, endPoint));

			// Same parsing and preconditions as in the callback, applied to the cached string.
			int firstPoint = APK_VERSION.indexOf(".");
			secondPoint = APK_VERSION.indexOf(".", firstPoint + 1);
			thirdPoint = APK_VERSION.indexOf(".", secondPoint + 1);
			endPoint = APK_VERSION.length();
			int firstTestApi = Integer.parseInt(APK_VERSION.substring(0, firstPoint));
			int secondTestApi = Integer.parseInt(APK_VERSION.substring(firstPoint + 1, secondPoint));
			int thirdTestApi = Integer.parseInt(APK_VERSION.substring(secondPoint + 1, thirdPoint));
			int fourthTestApi = Integer.parseInt(APK_VERSION.substring(thirdPoint + 1, endPoint));

			// red dot when the stored server version is newer than the installed one
			boolean hasNewVersion;
			if (firstTestApi == firstAPK) {
				if (secondTestApi == secondAPK) {
					if (thirdTestApi == thirdAPK) {
						hasNewVersion = fourthTestApi > fourthAPK;
					} else {
						hasNewVersion = thirdTestApi > thirdAPK;
					}
				} else {
					hasNewVersion = secondTestApi > secondAPK;
				}
			} else {
				hasNewVersion = firstTestApi > firstAPK;
			}
			setAccountImgUI(hasNewVersion);
		}
	}

	/**
	 * Offers to open the bulletin board, which then starts with the message view open.
	 */
	public void messageAlert() {
		AlertDialog.Builder newMessageDialog = new AlertDialog.Builder(MainFragmentActivity.this);
		final View dialogLayout_m = getLayoutInflater().inflate(R.layout.have_new_message_alert_dialog, null);
		mNewMessageDialog = newMessageDialog.create();

		// The keyboard stays hidden while the alert is up.
		mNewMessageDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mNewMessageDialog.setView(dialogLayout_m, 0, 0, 0, 0);
		// Only the two buttons close the dialog; touching outside does not.
		mNewMessageDialog.setCanceledOnTouchOutside(false);

		TextView btn_cancel = dialogLayout_m.findViewById(R.id.new_message_btn_later);
		Button btn_OK = dialogLayout_m.findViewById(R.id.new_message_btn_now);

		// setFlags replaces the paint flags with the underline flag, and the next line sets
		// anti-aliasing again.
		btn_cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_cancel.getPaint().setAntiAlias(true);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mNewMessageDialog.dismiss();
			}
		});

		btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MainFragmentActivity.this, BulletinBoardActivity.class);
				// true here, where the drawer's message item sends false.
				intent.putExtra("open_message", true);
				startActivity(intent);
				mNewMessageDialog.dismiss();
			}
		});

		// A transparent window background lets the layout's own shape show.
		mNewMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mNewMessageDialog.show();

		// Posted so it runs after the first layout pass, when the measured width is known.
		dialogLayout_m.post(new Runnable() {
			@Override
			public void run() {
				// Only wide layouts are limited: a measured width of 1200 px sets the window to
				// 1024 px wide and centered, while 900 px keeps the default width.
				if (dialogLayout_m.getMeasuredWidth() >= 1024) {
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					Window window = mNewMessageDialog.getWindow();
					lp.copyFrom(window.getAttributes());
					lp.width = 1024;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.gravity = Gravity.CENTER;
					window.setAttributes(lp);
				}
			}
		});
	}

	private void setAccountImgUI(boolean showRedDot) {
		// Padding of 8 dp converted to pixels, applied to the account button in every branch.
		int redDot = ViewSizeUtils.convertDpToPixel_int(8.0F, getApplicationContext());
		// The red dot shows when a new version exists or when there are unread messages. Example:
		// no new version and 3 unread gives the badge "3", the red-dot icon and gMenuRedDot true.
		if (showRedDot) {
			gMenuRedDot = true;
			mNavigationButton.setImageResource(R.drawable.ic_icon_account_red_dot);
			mNavigationButton.setPadding(redDot, redDot, redDot, redDot);
			mMenuAbout.setImageResource(R.drawable.icon_menu_about_red_new);
			// The unread badge is set the same way in both branches; only the about icon and the
			// account icon differ.
			if (gAppDataMgr.getUnReaded() > 0) {
				mUnreadNum.setText(String.valueOf(gAppDataMgr.getUnReaded()));
				mUnreadCircle.setVisibility(View.VISIBLE);
			} else {
				mUnreadCircle.setVisibility(View.GONE);
			}
		} else {
			mNavigationButton.setImageResource(R.drawable.ic_icon_account);
			mNavigationButton.setPadding(redDot, redDot, redDot, redDot);
			mMenuAbout.setImageResource(R.drawable.icon_menu_about_new);
			if (gAppDataMgr.getUnReaded() > 0) {
				mUnreadNum.setText(String.valueOf(gAppDataMgr.getUnReaded()));
				mUnreadCircle.setVisibility(View.VISIBLE);
				gMenuRedDot = true;
				mNavigationButton.setImageResource(R.drawable.ic_icon_account_red_dot);
				mNavigationButton.setPadding(redDot, redDot, redDot, redDot);
			} else {
				// The only branch that clears gMenuRedDot: no new version and no unread messages.
				gMenuRedDot = false;
				mUnreadCircle.setVisibility(View.GONE);
			}
		}
		// The badge is moved after every update, whether it is shown or not.
		setUnReadedXY();
	}

	private void setUnReadedXY() {
		final ConstraintLayout imgMessageLayout = findViewById(R.id.layout_message_img);
		// getRight() is an int, so the halving is integer division: a right edge of 75 gives 37.
		// Before the layout is measured the right edge is 0 and the badge moves to x 0.
		float newXAxis = imgMessageLayout.getRight() / 2;
        // A zero-length animation places the badge at once instead of sliding it.
        mUnreadCircle.animate().x(newXAxis).setDuration(0L).start();
	}
    /**
     * Name dialog for a newly created mobile; its OK button starts the insert and the dialog stays
     * open until that action closes it.
     */
    private void showInsertDialog() {
        DBLog.d(TAG, "showInsertDialog");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_mobilestream_select_name, null);

        // The field holds the newest instance, which the insert actions close.
        mSelectAndNameDialog = dialogBuilder.create();
        mSelectAndNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSelectAndNameDialog.setView(dialogLayout, 0, 0, 0, 0);
        mSelectAndNameDialog.setCanceledOnTouchOutside(false);

        EditText mEditName = dialogLayout.findViewById(R.id.mobile_stream_name_edit_name);

        Button mBtnCancel = dialogLayout.findViewById(R.id.mobile_stream_name_btn_cancel);
        Button mBtnOk     = dialogLayout.findViewById(R.id.mobile_stream_name_btn_ok);
        TextView mEditSn  = dialogLayout.findViewById(R.id.mobile_stream_name_edit_sn);
        ImageView mArrow  = dialogLayout.findViewById(R.id.mobile_stream_name_img_arrow);

        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // The SN row shows the SN created by ACTION_ADD_NEW_MOBILE, and the name box starts with
        // the current name.
        mEditSn.setText(mCameraSn);
        mEditName.setText(mCameraName);
        // Reads plan days, free-trial flag and camera id from mMobileList at mCameraSelected, so
        // that list must hold an entry at that index.
        mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
        mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
        mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
        // The arrow is hidden because this dialog offers no SN choice.
        mArrow.setVisibility(View.INVISIBLE);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectAndNameDialog.dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name replaces mCameraName; an empty one is replaced with the default
                // by the insert action.
                mCameraName = mEditName.getText().toString();
                // Keeps the plan-dialog Skip on the non-cover branch.
                mIsCover = false;
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE_BEFORE_CHECK_AD));
            }
        });

        // The progress dialog from the previous step is closed before this one appears.
        showProgressDialog(false);

        mSelectAndNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // show() must run before the window attributes are changed, so the full width and bottom
        // gravity apply to the visible window.
        if (mSelectAndNameDialog != null && !mSelectAndNameDialog.isShowing()) {
            mSelectAndNameDialog.show();
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            Window dialogWindow = mSelectAndNameDialog.getWindow();
            mWindowParams.copyFrom(dialogWindow.getAttributes());
            mSelectAndNameDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(mWindowParams);
        }
    }
    /**
     * Bottom dialog to choose one of the registered mobiles and reuse it, with the same payment
     * check as ACTION_GET_MOBILE.
     */
    private void showSelectDialog() {
        DBLog.d(TAG, "showSelectDialog");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_mobilestream_select_new, null);

        mSelectDialog = dialogBuilder.create();
        mSelectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSelectDialog.setView(dialogLayout, 0, 0, 0, 0);
        mSelectDialog.setCanceledOnTouchOutside(false);

        Button mBtnCancel = dialogLayout.findViewById(R.id.mobile_stream_btn_cancel);
        Button mBtnOk     = dialogLayout.findViewById(R.id.mobile_stream_btn_ok);
        TextView mEditSn  = dialogLayout.findViewById(R.id.mobile_stream_edit_sn);
        TextView mTextSn  = dialogLayout.findViewById(R.id.mobile_stream_text_sn);
        TextView mTextName = dialogLayout.findViewById(R.id.mobile_stream_text_name);
        ImageView mArrow  = dialogLayout.findViewById(R.id.mobile_stream_img_arrow);

        // All fields come from mMobileList at mCameraSelected, so this needs a filled list and an
        // index inside it.
        mCameraSn = mMobileList.get(mCameraSelected).getSn();
        mTextSn.setText("(" + mCameraSn + ")");
        mCameraName = mMobileList.get(mCameraSelected).getName();
        mTextName.setText(mCameraName);
        mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
        mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
        mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
        mArrow.setVisibility(View.VISIBLE);
        // Posted so the views are laid out: the name moves to x 10 and the SN goes 10 px after the
        // name. Example: a name 120 px wide puts the SN at 140.
        mTextName.post(new Runnable() {
            @Override
            public void run() {
                if (mTextName.getX() != 10) {
                    mTextName.animate().x(10).setDuration(0).start();
                    mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                }
            }
        });
        mEditSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Bottom dialog for changing SN
                // The SN picker only opens when there is more than one mobile to choose from.
                if (mMobileList.size() > 1) { // do not show if only one mobile camera exists
                    AlertDialog.Builder snDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this, R.style.BottomDialog);
                    View snDialogLayout = MainFragmentActivity.this.getLayoutInflater().inflate(R.layout.bottom_dialog_set_mobile_sn, null);

                    AlertDialog snDialog = snDialogBuilder.create();
                    snDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    snDialog.setView(snDialogLayout, 0, 0, 0, 0);
                    snDialog.setCanceledOnTouchOutside(false);
                    snDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
                    Window dialogWindow = snDialog.getWindow();
                    mWindowParams.copyFrom(dialogWindow.getAttributes());
                    mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mWindowParams.gravity = Gravity.BOTTOM;
                    dialogWindow.setAttributes(mWindowParams);

                    ImageView imageClose = (ImageView) snDialogLayout.findViewById(R.id.close_mobile_sn);
                    imageClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snDialog.dismiss();
                        }
                    });

                    RecyclerView mobileSnRecyclerView = (RecyclerView) snDialogLayout.findViewById(R.id.recycler_mobile_sn);
                    mobileSnRecyclerView.setHasFixedSize(true);
                    mobileSnRecyclerView.setNestedScrollingEnabled(false); // 禁止滑动
                    mobileSnRecyclerView.setLayoutManager(new LinearLayoutManager(MainFragmentActivity.this));
                    // The adapter gets the full list and the current index.
                    MobileSnAdapter snAdapter = new MobileSnAdapter(MainFragmentActivity.this, mMobileList, mCameraSelected);
                    snAdapter.setOnItemClickListener(new MobileSnAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(MobileCameraItem item, int position) {
                            // A pick updates the selection, the texts and the plan fields, so the
                            // OK button uses the picked mobile.
                            mCameraSelected = position;
                            mCameraSn = mMobileList.get(mCameraSelected).getSn();
                            mTextSn.setText("(" + mCameraSn + ")");
                            mCameraName = mMobileList.get(mCameraSelected).getName();
                            mTextName.setText(mCameraName);
                            mTextName.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextName.getX() != 10) {
                                        mTextName.animate().x(10).setDuration(0).start();
                                        mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                                    }
                                }
                            });
                            mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
                            mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
                            mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
                            snDialog.dismiss();
                        }
                    });
                    mobileSnRecyclerView.setAdapter(snAdapter);
                    snAdapter.notifyDataSetChanged();
                    snDialog.show();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
            }
        });
        // OK runs the same plan-days and random-draw gate as the single-offline case, and then
        // closes the dialog whichever branch ran.
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsCover = false;
                // With plan days left the mobile is reused at once; with none, the draw decides.
                if (mCameraDays == 0) {
                    SecureRandom rn = new SecureRandom();
                    if (mCameraFreeUsed == 0) {
                        // 7 of the 9 values from nextInt(9), 0 to 6, open FreeTrialActivity.
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            Intent intentSetting = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                            intentSetting.putExtra("sn", mCameraSn);
                            intentSetting.putExtra("insert", false);

                            ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
                            String uid = "";
                            String tid = "";
                            for (int i = 0; i < bradeTroList.size(); i++) {
                                if (bradeTroList.get(i).getSN().equals(mCameraSn)) {
                                    mCameraCid = bradeTroList.get(i).getCid();
                                    uid = bradeTroList.get(i).getUid();
                                    tid = String.valueOf(bradeTroList.get(i).getTid());
                                    break;
                                }
                            }
                            intentSetting.putExtra("cid", mCameraCid);
                            intentSetting.putExtra("uid", uid);
                            // The tid is a string from the matching list entry, or empty when no
                            // entry has this SN.
                            intentSetting.putExtra("tid", tid);
                            startActivity(intentSetting);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                        }
                    } else {
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                        } else {
                            // The plan dialog's Skip continues with ACTION_USE_OLD_MOBILE, because
                            // mIsCover is false.
                            showPlanFullDialog();
                        }
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_OLD_MOBILE));
                }
                // Dismissed after the message is sent; the message runs later on the handler.
                mSelectDialog.dismiss();
            }
        });

        showProgressDialog(false);

        mSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (mSelectDialog != null && !mSelectDialog.isShowing()) {
            mSelectDialog.show();
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            Window dialogWindow = mSelectDialog.getWindow();
            mWindowParams.copyFrom(dialogWindow.getAttributes());
            mSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(mWindowParams);
        }
    }

    /**
     * Like showSelectDialog, but for taking over an online mobile: it reads mMobileOnlineList,
     * sets mIsCover and sends ACTION_COVER_MOBILE.
     */
    private void showCoverSelectDialog() {
        DBLog.d(TAG, "showCoverSelectDialog");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_mobilestream_select_new, null);

        mSelectDialog = dialogBuilder.create();
        mSelectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSelectDialog.setView(dialogLayout, 0, 0, 0, 0);
        mSelectDialog.setCanceledOnTouchOutside(false);

        Button mBtnCancel = dialogLayout.findViewById(R.id.mobile_stream_btn_cancel);
        Button mBtnOk     = dialogLayout.findViewById(R.id.mobile_stream_btn_ok);
        TextView mEditSn  = dialogLayout.findViewById(R.id.mobile_stream_edit_sn);
        TextView mTextSn  = dialogLayout.findViewById(R.id.mobile_stream_text_sn);
        TextView mTextName = dialogLayout.findViewById(R.id.mobile_stream_text_name);
        ImageView mArrow  = dialogLayout.findViewById(R.id.mobile_stream_img_arrow);

        // The name, SN, days and free-trial flag come from mMobileOnlineList at mCameraSelected.
        mCameraSn = mMobileOnlineList.get(mCameraSelected).getSn();
        mTextSn.setText("(" + mCameraSn + ")");
        mCameraName = mMobileOnlineList.get(mCameraSelected).getName();
        mTextName.setText(mCameraName);
        mCameraDays = mMobileOnlineList.get(mCameraSelected).getPbDays();
        mCameraFreeUsed = mMobileOnlineList.get(mCameraSelected).getFreeTrailUsed();
        // The camera id is read from mMobileList at the same index; both lists get the same items
        // in the same order, so the index names the same mobile.
        mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
        mArrow.setVisibility(View.VISIBLE);
        mTextName.post(new Runnable() {
            @Override
            public void run() {
                if (mTextName.getX() != 10) {
                    mTextName.animate().x(10).setDuration(0).start();
                    mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                }
            }
        });
        mEditSn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Bottom dialog for changing SN
                // The picker only opens when more than one online mobile exists.
                if (mMobileOnlineList.size() > 1) { // do not show if only one mobile camera exists
                    AlertDialog.Builder snDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this, R.style.BottomDialog);
                    View snDialogLayout = MainFragmentActivity.this.getLayoutInflater().inflate(R.layout.bottom_dialog_set_mobile_sn, null);

                    AlertDialog snDialog = snDialogBuilder.create();
                    snDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    snDialog.setView(snDialogLayout, 0, 0, 0, 0);
                    snDialog.setCanceledOnTouchOutside(false);
                    snDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
                    Window dialogWindow = snDialog.getWindow();
                    mWindowParams.copyFrom(dialogWindow.getAttributes());
                    mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    mWindowParams.gravity = Gravity.BOTTOM;
                    dialogWindow.setAttributes(mWindowParams);

                    ImageView imageClose = (ImageView) snDialogLayout.findViewById(R.id.close_mobile_sn);
                    imageClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snDialog.dismiss();
                        }
                    });

                    RecyclerView mobileSnRecyclerView = (RecyclerView) snDialogLayout.findViewById(R.id.recycler_mobile_sn);
                    mobileSnRecyclerView.setHasFixedSize(true);
                    mobileSnRecyclerView.setNestedScrollingEnabled(false); // 禁止滑动
                    mobileSnRecyclerView.setLayoutManager(new LinearLayoutManager(MainFragmentActivity.this));
                    // The cover adapter lists mMobileOnlineList and marks mCameraSelected.
                    MobileSnCoverAdapter snAdapter = new MobileSnCoverAdapter(MainFragmentActivity.this, mMobileOnlineList, mCameraSelected);
                    snAdapter.setOnItemClickListener(new MobileSnCoverAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(MobileCameraItem item, int position) {
                            mCameraSelected = position;
                            mCameraSn = mMobileOnlineList.get(mCameraSelected).getSn();
                            mTextSn.setText("(" + mCameraSn + ")");
                            mCameraName = mMobileOnlineList.get(mCameraSelected).getName();
                            mTextName.setText(mCameraName);
                            mTextName.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTextName.getX() != 10) {
                                        mTextName.animate().x(10).setDuration(0).start();
                                        mTextSn.animate().x(10 + mTextName.getWidth() + 10).setDuration(0).start();
                                    }
                                }
                            });
                            mCameraDays = mMobileOnlineList.get(mCameraSelected).getPbDays();
                            mCameraFreeUsed = mMobileOnlineList.get(mCameraSelected).getFreeTrailUsed();
                            // Same index into mMobileList, which matches the online list item by
                            // item.
                            mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
                            snDialog.dismiss();
                        }
                    });
                    mobileSnRecyclerView.setAdapter(snAdapter);
                    snAdapter.notifyDataSetChanged();
                    snDialog.show();
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectDialog.dismiss();
            }
        });
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the plan-dialog Skip and onResume status 2 take the cover branch.
                mIsCover = true;
                if (mCameraDays == 0) {
                    SecureRandom rn = new SecureRandom();
                    if (mCameraFreeUsed == 0) {
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            Intent intentSetting = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                            intentSetting.putExtra("sn", mCameraSn);
                            intentSetting.putExtra("insert", false);

                            ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
                            String uid = "";
                            String tid = "";
                            for (int i = 0; i < bradeTroList.size(); i++) {
                                if (bradeTroList.get(i).getSN().equals(mCameraSn)) {
                                    mCameraCid = bradeTroList.get(i).getCid();
                                    uid = bradeTroList.get(i).getUid();
                                    tid = String.valueOf(bradeTroList.get(i).getTid());
                                    break;
                                }
                            }
                            intentSetting.putExtra("cid", mCameraCid);
                            intentSetting.putExtra("uid", uid);
                            intentSetting.putExtra("tid", tid);
                            startActivity(intentSetting);
                        } else {
                            // Without the free trial, the selected mobile is covered directly.
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                        }
                    } else {
                        int nRandom = rn.nextInt(9);
                        if (nRandom <= 6) {
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                        } else {
                            // The plan dialog's Skip sends ACTION_COVER_MOBILE, because mIsCover
                            // is true.
                            showPlanFullDialog();
                        }
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                }
                mSelectDialog.dismiss();
            }
        });

        showProgressDialog(false);

        mSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Record that the mobile stream has been used
        SharedPreferences sharedPreferences = getSharedPreferences(gAppDataMgr.getMyUid(), Context.MODE_PRIVATE);
        // Written on every call, so the mobile guide no longer opens for this account.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("mobile_first_used", false);
        editor.apply();

        if (mSelectDialog != null && !mSelectDialog.isShowing()) {
            mSelectDialog.show();
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            Window dialogWindow = mSelectDialog.getWindow();
            mWindowParams.copyFrom(dialogWindow.getAttributes());
            mSelectDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(mWindowParams);
        }
    }

    // Builds and shows the bottom dialog that offers the insert plans
    private void showInsertPlanFullDialog() {
        // The insert-path plan dialog: the buttons open the upgrade page with "insert" true, and
        // Skip goes on to ACTION_INSERT_NEW_MOBILE.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = null;
        // German and French use a separate layout; both have the same view ids.
        if (gAppDataMgr.getLanguageWeb().equals("de") || gAppDataMgr.getLanguageWeb().equals("fr"))
            dialogView = inflater.inflate(R.layout.dialog_mobilestream_pay_full_de, null);
        else
            dialogView = inflater.inflate(R.layout.dialog_mobilestream_pay_full, null);
        mPlanDialog = dialogBuilder.create();
        mPlanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPlanDialog.setView(dialogView, 0, 0, 0, 0);
        mPlanDialog.setCanceledOnTouchOutside(false);

        TextView textSkip = dialogView.findViewById(R.id.mobile_stream_pay_text_skip);
        textSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView textMore = dialogView.findViewById(R.id.mobile_stream_pay_text_more);
        textMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        Button mBtnPay1 = dialogView.findViewById(R.id.mobile_stream_pay_btn_1);
        Button mBtnPay3 = dialogView.findViewById(R.id.mobile_stream_pay_btn_3);
        Button mBtnPay7 = dialogView.findViewById(R.id.mobile_stream_pay_btn_7);
        Button mBtnPay14 = dialogView.findViewById(R.id.mobile_stream_pay_btn_14);
        Button mBtnPay30 = dialogView.findViewById(R.id.mobile_stream_pay_btn_30);
        Button mBtnPay60 = dialogView.findViewById(R.id.mobile_stream_pay_btn_60);
        Button mBtnPay90 = dialogView.findViewById(R.id.mobile_stream_pay_btn_90);
        Button mBtnPay180 = dialogView.findViewById(R.id.mobile_stream_pay_btn_180);
        Button mBtnPay365 = dialogView.findViewById(R.id.mobile_stream_pay_btn_365);

        ConstraintLayout layoutOff1 = dialogView.findViewById(R.id.mobile_stream_pay_off_1);
        ConstraintLayout layoutOff3 = dialogView.findViewById(R.id.mobile_stream_pay_off_3);
        ConstraintLayout layoutOff7 = dialogView.findViewById(R.id.mobile_stream_pay_off_7);
        ConstraintLayout layoutOff14 = dialogView.findViewById(R.id.mobile_stream_pay_off_14);
        ConstraintLayout layoutOff30 = dialogView.findViewById(R.id.mobile_stream_pay_off_30);
        ConstraintLayout layoutOff60 = dialogView.findViewById(R.id.mobile_stream_pay_off_60);
        ConstraintLayout layoutOff90 = dialogView.findViewById(R.id.mobile_stream_pay_off_90);
        ConstraintLayout layoutOff180 = dialogView.findViewById(R.id.mobile_stream_pay_off_180);
        ConstraintLayout layoutOff365 = dialogView.findViewById(R.id.mobile_stream_pay_off_365);
        ConstraintLayout layoutOffYear = dialogView.findViewById(R.id.mobile_stream_pay_off_year);

        // Yearly prices are shown first; the arguments are the day count and the price shown on
        // each button.
        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"30", "199"));
        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"60", "249"));
        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"90", "299"));
        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"180", "449"));
        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"365", "699"));

        // The discount badges only show in yearly mode, and each button reads its badge's
        // visibility to choose the bill type.
        layoutOff1.setVisibility(View.VISIBLE);
        layoutOff3.setVisibility(View.VISIBLE);
        layoutOff7.setVisibility(View.VISIBLE);
        layoutOff14.setVisibility(View.VISIBLE);
        layoutOff30.setVisibility(View.VISIBLE);
        layoutOff60.setVisibility(View.VISIBLE);
        layoutOff90.setVisibility(View.VISIBLE);
        layoutOff180.setVisibility(View.VISIBLE);
        layoutOff365.setVisibility(View.VISIBLE);
        layoutOffYear.setVisibility(View.INVISIBLE);

        // mCameraCid takes the cid of the list entry with the selected SN; with no match it keeps
        // its previous value, which goes into the upgrade URL.
        ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
        for (int ii = 0; ii< bradeTroList.size(); ii++)
            if (bradeTroList.get(ii).getSN().equals(mCameraSn)) {
                mCameraCid = bradeTroList.get(ii).getCid();
                break;
            }

        RadioGroup mRG = dialogView.findViewById(R.id.mobile_stream_pay_group);
        // Switching the group rewrites every button and flips every badge, so the visibility test
        // in each click handler always matches the mode on screen.
        RadioGroup.OnCheckedChangeListener mRGL = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.mobile_stream_pay_group_month:
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "1", "1.95"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "3", "3.95"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "7", "5.95"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "14", "14.95"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "30", "19.95"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "60", "24.95"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "90", "29.95"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "180", "44.95"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "365", "69.95"));

                        layoutOff1.setVisibility(View.INVISIBLE);
                        layoutOff3.setVisibility(View.INVISIBLE);
                        layoutOff7.setVisibility(View.INVISIBLE);
                        layoutOff14.setVisibility(View.INVISIBLE);
                        layoutOff30.setVisibility(View.INVISIBLE);
                        layoutOff60.setVisibility(View.INVISIBLE);
                        layoutOff90.setVisibility(View.INVISIBLE);
                        layoutOff180.setVisibility(View.INVISIBLE);
                        layoutOff365.setVisibility(View.INVISIBLE);
                        layoutOffYear.setVisibility(View.VISIBLE);
                        break;
                    case R.id.mobile_stream_pay_group_year:
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"30", "199"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"60", "249"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"90", "299"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"180", "449"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year),"365", "699"));

                        layoutOff1.setVisibility(View.VISIBLE);
                        layoutOff3.setVisibility(View.VISIBLE);
                        layoutOff7.setVisibility(View.VISIBLE);
                        layoutOff14.setVisibility(View.VISIBLE);
                        layoutOff30.setVisibility(View.VISIBLE);
                        layoutOff60.setVisibility(View.VISIBLE);
                        layoutOff90.setVisibility(View.VISIBLE);
                        layoutOff180.setVisibility(View.VISIBLE);
                        layoutOff365.setVisibility(View.VISIBLE);
                        layoutOffYear.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
        mRG.setOnCheckedChangeListener(mRGL);

        textSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping closes the offer and inserts the new mobile without a plan.
                mPlanDialog.dismiss();
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_INSERT_NEW_MOBILE));
            }
        });

        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRG.setVisibility(View.VISIBLE);
                // The group is hidden until "more" is tapped; checking yearly fires the listener,
                // which sets the yearly texts again.
                mRG.check(R.id.mobile_stream_pay_group_year);
                textMore.setVisibility(View.INVISIBLE);
            }
        });
        mBtnPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible badge means yearly mode and gives "0"; monthly mode gives "1".
                String billTypeChosen = (layoutOff1.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                // The URL is built from the host_server_ip string resource, the web language, uid,
                // cid, a fixed alert_pid for this button and the bill type.
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=2&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                // true marks the insert path; showPlanFullDialog sends false.
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff3.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                // Each button differs only in its alert_pid value and in which badge it tests.
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=3&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff7.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=4&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff14.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=301&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);

                startActivity(intent);
            }
        });
        mBtnPay30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff30.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=5&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff60.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=302&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff90.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=303&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff180.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=304&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });
        mBtnPay365.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String billTypeChosen = (layoutOff365.getVisibility() == View.VISIBLE)? "0" : "1";
                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                String url = getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/upgrade/mobile_upgrade_index/" + gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=305&bill_type_chosen=" + billTypeChosen;
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", true);
                startActivity(intent);
            }
        });

        mPlanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show() runs before the window is resized to full width at the bottom.
        if(mPlanDialog != null && !mPlanDialog.isShowing()) {
            mPlanDialog.show();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mPlanDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The reuse and cover-path plan dialog: same buttons and prices as showInsertPlanFullDialog,
     * but "insert" is false and Skip follows mIsCover.
     */
    private void showPlanFullDialog() {
        DBLog.d(TAG, "showPlanFullDialog");
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(MainFragmentActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView;
        if (gAppDataMgr.getLanguageWeb().equals("de") || gAppDataMgr.getLanguageWeb().equals("fr"))
            dialogView = layoutInflater.inflate(R.layout.dialog_mobilestream_pay_full_de, null);
        else
            dialogView = layoutInflater.inflate(R.layout.dialog_mobilestream_pay_full, null);

        // Replaces mPlanDialog, which onResume status 2 and 4 close when it is showing.
        mPlanDialog = mDialogBuilder.create();

        mPlanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPlanDialog.setView(dialogView, 0, 0, 0, 0);
        mPlanDialog.setCanceledOnTouchOutside(false);

        TextView mTextSkip = (TextView) dialogView.findViewById(R.id.mobile_stream_pay_text_skip);
        mTextSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView mTextMore = (TextView) dialogView.findViewById(R.id.mobile_stream_pay_text_more);
        mTextMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        final Button mBtnPay1 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_1);
        final Button mBtnPay3 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_3);
        final Button mBtnPay7 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_7);
        final Button mBtnPay14 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_14);
        final Button mBtnPay30 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_30);
        final Button mBtnPay60 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_60);
        final Button mBtnPay90 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_90);
        final Button mBtnPay180 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_180);
        final Button mBtnPay365 = (Button) dialogView.findViewById(R.id.mobile_stream_pay_btn_365);
        final ConstraintLayout mLayoutOff1 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_1);
        final ConstraintLayout mLayoutOff3 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_3);
        final ConstraintLayout mLayoutOff7 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_7);
        final ConstraintLayout mLayoutOff14 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_14);
        final ConstraintLayout mLayoutOff30 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_30);
        final ConstraintLayout mLayoutOff60 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_60);
        final ConstraintLayout mLayoutOff90 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_90);
        final ConstraintLayout mLayoutOff180 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_180);
        final ConstraintLayout mLayoutOff365 = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_365);
        final ConstraintLayout mLayoutOffYear = (ConstraintLayout) dialogView.findViewById(R.id.mobile_stream_pay_off_year);

        // Set Price In Year
        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));
        mLayoutOff1.setVisibility(View.VISIBLE);
        mLayoutOff3.setVisibility(View.VISIBLE);
        mLayoutOff7.setVisibility(View.VISIBLE);
        mLayoutOff14.setVisibility(View.VISIBLE);
        mLayoutOff30.setVisibility(View.VISIBLE);
        mLayoutOff60.setVisibility(View.VISIBLE);
        mLayoutOff90.setVisibility(View.VISIBLE);
        mLayoutOff180.setVisibility(View.VISIBLE);
        mLayoutOff365.setVisibility(View.VISIBLE);
        mLayoutOffYear.setVisibility(View.INVISIBLE);

        // Find CID
        ArrayList<MyBradeTroListItem> bradeTroList = gAppDataMgr.getBradeTroList();
        for (int i = 0; i < bradeTroList.size(); i++) {
            if (bradeTroList.get(i).getSN().equals(mCameraSn)) {
                mCameraCid = bradeTroList.get(i).getCid();
                break;
            }
        }

        // Hidden until the "more" link shows it.
        final RadioGroup mRG = (RadioGroup) dialogView.findViewById(R.id.mobile_stream_pay_group);

        // Set Radio Button Listener
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The yearly case sets the same texts and badges as the defaults above.
                    case R.id.mobile_stream_pay_group_year:
                        // Set Price In Year
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "1", "19"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "3", "39"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "7", "59"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "14", "149"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "30", "199"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "60", "249"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "90", "299"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "180", "449"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Year), "365", "699"));
                        mLayoutOff1.setVisibility(View.VISIBLE);
                        mLayoutOff3.setVisibility(View.VISIBLE);
                        mLayoutOff7.setVisibility(View.VISIBLE);
                        mLayoutOff14.setVisibility(View.VISIBLE);
                        mLayoutOff30.setVisibility(View.VISIBLE);
                        mLayoutOff60.setVisibility(View.VISIBLE);
                        mLayoutOff90.setVisibility(View.VISIBLE);
                        mLayoutOff180.setVisibility(View.VISIBLE);
                        mLayoutOff365.setVisibility(View.VISIBLE);
                        mLayoutOffYear.setVisibility(View.INVISIBLE);
                        break;
                    // Monthly mode hides every per-plan badge and shows the single yearly hint
                    // instead.
                    case R.id.mobile_stream_pay_group_month:

                        // Set Price In Month
                        mBtnPay1.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "1", "1.95"));
                        mBtnPay3.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "3", "3.95"));
                        mBtnPay7.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "7", "5.95"));
                        mBtnPay14.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "14", "14.95"));
                        mBtnPay30.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "30", "19.95"));
                        mBtnPay60.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "60", "24.95"));
                        mBtnPay90.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "90", "29.95"));
                        mBtnPay180.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "180", "44.95"));
                        mBtnPay365.setText(String.format(getString(R.string.Upload_Stream_NVR_Per_Month), "365", "69.95"));
                        mLayoutOff1.setVisibility(View.INVISIBLE);
                        mLayoutOff3.setVisibility(View.INVISIBLE);
                        mLayoutOff7.setVisibility(View.INVISIBLE);
                        mLayoutOff14.setVisibility(View.INVISIBLE);
                        mLayoutOff30.setVisibility(View.INVISIBLE);
                        mLayoutOff60.setVisibility(View.INVISIBLE);
                        mLayoutOff90.setVisibility(View.INVISIBLE);
                        mLayoutOff180.setVisibility(View.INVISIBLE);
                        mLayoutOff365.setVisibility(View.INVISIBLE);
                        mLayoutOffYear.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

            }
        });

        mTextSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the flow goes on without a plan along the branch
                // mIsCover picked.
                mPlanDialog.dismiss();
                if (mIsCover) {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_USE_OLD_MOBILE));
                }
            }
        });

        mTextMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRG.setVisibility(View.VISIBLE);
                // Checking yearly fires the listener above and sets the yearly texts again.
                mRG.check(R.id.mobile_stream_pay_group_year);
                mTextMore.setVisibility(View.INVISIBLE);
            }
        });

        // The discount badges are only visible in yearly mode: bill_type_chosen is "0" for yearly, "1" for monthly
        mBtnPay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bill type is appended after the check below.
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=2&bill_type_chosen=";

                if (mLayoutOff1.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                // false marks the reuse or cover path for WebViewActivity.
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=3&bill_type_chosen=";

                if (mLayoutOff3.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=4&bill_type_chosen=";

                if (mLayoutOff7.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=301&bill_type_chosen=";

                if (mLayoutOff14.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=5&bill_type_chosen=";

                if (mLayoutOff30.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=302&bill_type_chosen=";

                if (mLayoutOff60.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=303&bill_type_chosen=";

                if (mLayoutOff90.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=304&bill_type_chosen=";

                if (mLayoutOff180.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        mBtnPay365.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.host_server_ip) +"/"+ gAppDataMgr.getLanguageWeb() +"/upgrade/mobile_upgrade_index/"+gAppDataMgr.getMyUid() + "/" + mCameraCid + "?alert_pid=305&bill_type_chosen=";

                if (mLayoutOff365.getVisibility() == View.VISIBLE) {
                    url += "0";
                } else {
                    url += "1";
                }


                Intent intent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("subscribe", true);
                intent.putExtra("insert", false);
                startActivity(intent);
            }
        });

        // The background is cleared before show(), and the window attributes are set after it.
        mPlanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mPlanDialog != null && !mPlanDialog.isShowing()) {
            mPlanDialog.show();
            WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
            Window window = mPlanDialog.getWindow();
            attributes.copyFrom(window.getAttributes());
            mPlanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;

            window.setAttributes(attributes);

        }

        // Called last because the progress dialog may still be up from the step that led here.
        showProgressDialog(false);
    }

    /**
     * Shows the mobile limit message after result -5 from the new-mobile request.
     */
    private void showInsertError() {
        DBLog.d(TAG, "showInsertError");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_info_warning, null);
        // The field lets onPause close this dialog.
        addLimitDialog = builder.create();
        addLimitDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        addLimitDialog.setView(customLayout, 0, 0, 0, 0);
        addLimitDialog.setCanceledOnTouchOutside(false);
        TextView text = customLayout.findViewById(R.id.dialog_info_warning_text);
        Button button = customLayout.findViewById(R.id.dialog_info_warning_btn);
        text.setText(getString(R.string.Mobile_Stream_Insert_Limit));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLimitDialog.dismiss();
            }
        });
        addLimitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (addLimitDialog != null && !addLimitDialog.isShowing()) {
            addLimitDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = addLimitDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            addLimitDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
        // The new-mobile request left the progress dialog up, and it is closed here.
        showProgressDialog(false);
    }

    /**
     * The generic error dialog that ends every failed action.
     */
    private void showError() {
        // The next action starts with its full three-try budget.
        mInsertMobile = 0;
        DBLog.d(TAG, "showError");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.dialog_info_warning, null);
        // The field is one of the six that onResume checks before the message alert.
        mobileErrorDialog = builder.create();
        mobileErrorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mobileErrorDialog.setView(customLayout, 0, 0, 0, 0);
        mobileErrorDialog.setCanceledOnTouchOutside(false);
        TextView text = customLayout.findViewById(R.id.dialog_info_warning_text);
        Button button = customLayout.findViewById(R.id.dialog_info_warning_btn);
        text.setText(getString(R.string.Toast_message_Error));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileErrorDialog.dismiss();
            }
        });
        mobileErrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mobileErrorDialog != null && !mobileErrorDialog.isShowing()) {
            mobileErrorDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = mobileErrorDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            mobileErrorDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
        // Every failure path hides the progress dialog through this call.
        showProgressDialog(false);
    }

    /**
     * Read by checkVersion and onResume to decide whether the first-camera guide or the message
     * alert may open.
     */
    public void setGuide(boolean show) {
        mShowGuide = show;
    }

    /**
     * Asks whether to take over an online mobile or create a new one; it is shown when every entry
     * had alive 1.
     */
    private void showCoverDialog() {
        DBLog.d(TAG, "showCoverDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transparentDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_mobilestream_cover, null);
        coverDialog = builder.create();
        coverDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        coverDialog.setView(view, 0, 0, 0, 0);
        coverDialog.setCanceledOnTouchOutside(false);
        // 25 px of side padding keeps the full-width dialog off the screen edges.
        coverDialog.getWindow().getDecorView().setPadding(25, 0, 25, 0);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = coverDialog.getWindow();
        layoutParams.copyFrom(dialogWindow.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);
        ImageButton btn_close = view.findViewById(R.id.mobile_stream_cover_btn_close);
        Button btn_No = view.findViewById(R.id.mobile_stream_cover_btn_no);
        Button btn_Yes = view.findViewById(R.id.mobile_stream_cover_btn_yes);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coverDialog.dismiss();
            }
        });
        btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coverDialog.dismiss();
                // "No" creates a new mobile, which then leads to the name dialog.
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_ADD_NEW_MOBILE));
            }
        });
        btn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the last online camera selected
                for (int i = 0; i < mMobileOnlineList.size(); i++) {
                    mCameraSelected = i;
                }
                coverDialog.dismiss();
                // With exactly one online mobile the loop leaves index 0, and the plan check runs
                // without a selection dialog.
                if (mMobileOnlineList.size() == 1) {
                    // Reads mMobileList at that index, which holds the same item as
                    // mMobileOnlineList.
                    mCameraSn = mMobileList.get(mCameraSelected).getSn();
                    mCameraName = mMobileList.get(mCameraSelected).getName();
                    mCameraDays = mMobileList.get(mCameraSelected).getPbDays();
                    mCameraFreeUsed = mMobileList.get(mCameraSelected).getFreeTrailUsed();
                    mCameraIdSel = mMobileList.get(mCameraSelected).getCamidSel();
                    // Set before any branch, so the plan dialog and onResume take the cover
                    // branch.
                    mIsCover = true;
                    if (mCameraDays == 0) {
                        SecureRandom random = new SecureRandom();
                        // nextInt(9) gives 0 to 8; values 0 to 6 pass, 7 in 9 draws.
                        int num = random.nextInt(9);
                        if (mCameraFreeUsed == 0) {
                            if (num <= 6) {
                                Intent free_intent = new Intent(MainFragmentActivity.this, FreeTrialActivity.class);
                                free_intent.putExtra("sn", mCameraSn);
                                free_intent.putExtra("insert", false);
                                String uid = "", tid = "";
                                ArrayList<MyBradeTroListItem> currentListItems = gAppDataMgr.getBradeTroList();
                                for (int j = 0; j < currentListItems.size(); j++) {
                                    if (currentListItems.get(j).getSN().equals(mCameraSn)) {
                                        mCameraCid = currentListItems.get(j).getCid();
                                        uid = currentListItems.get(j).getUid();
                                        tid = String.valueOf(currentListItems.get(j).getTid());
                                        break;
                                    }
                                }
                                free_intent.putExtra("cid", mCameraCid);
                                free_intent.putExtra("uid", uid);
                                free_intent.putExtra("tid", tid);
                                startActivity(free_intent);
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                            }
                        } else {
                            if (num <= 6) {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                            } else {
                                showPlanFullDialog();
                            }
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_COVER_MOBILE));
                    }
                } else {
                    // Several online mobiles open the selection dialog, which begins on the last
                    // one.
                    showCoverSelectDialog();
                }
            }
        });
        // Unlike the other dialogs, this window is sized before show().
        coverDialog.show();
    }

    /**
     * Builds the progress dialog without showing it; showProgressDialog does nothing until this
     * has run.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customLayout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog =  builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(customLayout, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the dialog with a clear background and a dimmed screen behind it, false hides it.
     */
    private void showProgressDialog(boolean show) {
        if (mProgressDialog != null) {
            if (show) {
                mProgressDialog.show();
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The window flags are set after show(), each time the dialog is shown.
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Returns the MD5 of the string as 32 lowercase hex digits, or an empty string when the MD5
     * algorithm is not available.
     */
    private String encodeToMD5(String monitor_sn){
        String sn = "";
        try {
            // Static getInstance method is called with hashing MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            // digest() method called
            // to calculate message digest of an input
            // and return array of byte
            md.update(monitor_sn.getBytes());
            byte[] messageDigest = md.digest();
            // Convert byte array into a hex string
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255 before the hex conversion.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Single digits get a leading zero: byte 0x0A gives "a", padded to "0a", so each
                // byte adds exactly two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            sn = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sn;
    }

    /**
     * Reads the battery level and sends it for the current mobile; ACTION_UPLOAD_BATTERY starts a
     * new instance each time.
     */
    class uploadBatteryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            int percentage;
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // registerReceiver with a null receiver only returns the last sticky battery
            // broadcast; nothing stays registered.
            Intent batteryStatus = registerReceiver(null, ifilter);

            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Level times 100 divided by scale: level 45 on a scale of 50 gives 90. A missing
            // extra gives -1, so the value can come out negative.
            percentage = (int)(100 * level / (float)scale);
            String battery = String.valueOf(percentage);
            DBLog.d("JJR", "Battery : " + battery);

            // Reads the SN, host and token that the insert action stored just before it queued
            // this task; success and failure are only logged.
            mTestAPI.upload_Battery(gAppDataMgr.getMyUid(), mCameraSn, mCameraHost, mCameraToken, battery, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    DBLog.d("JJR", "upload_Battery Success");
                }

                @Override
                public void onFail() {
                    DBLog.d("JJR", "upload_Battery : Fail");
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void param){

        }
    }
}
