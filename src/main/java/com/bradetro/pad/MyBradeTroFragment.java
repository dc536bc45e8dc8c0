/*
 * Shows the cameras listed for the signed-in uid as a paged grid of four tiles per page, and
 * routes taps on those tiles to camera actions. Each load asks TestAPI.listMyBradetro for the
 * list, copies it into mCameraList and the application-wide MyBradeTroGlobalVariable, may append
 * one growth-hack tile, then recomputes mPageCount and rebuilds every page through
 * ScreenSlidePagerAdapter. Tile callbacks arrive with an absolute list position, which the
 * handlers turn into a slot with position % 4 so they can clear that slot's click flag in
 * MultiCamPageFragment when a request ends. Switching some camera types on or off first wakes the
 * camera over MQTT on a repeating timer, which onPause and stopMqttTimer tear down. A 401 reply to
 * a list or face-cover request wipes the stored login and returns to LoginActivity.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.signature.ObjectKey;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.PreP2PConnectItem;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.SwipeRefreshLayout.HSwipeRefreshLayout;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.zhpan.indicator.IndicatorView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a MainFragmentActivity host, because onCreateView and the list callbacks cast
 * getActivity() to it. It also needs an application object of type MyBradeTroGlobalVariable, which
 * holds the camera list and loading times between fragment instances.
 */
public class MyBradeTroFragment extends Fragment {
    /**
     * Application object cast in onCreate. It holds the shared camera lists, loading timestamps,
     * per-index camera data and several flags that other screens also read and reset, so its state
     * outlives this fragment.
     */
    MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Fragment arguments. Only the "webCid" key is read, to open one camera's live page right
     * after a list load finds a camera with that cid.
     */
    private Bundle mBundle;
    /**
     * Static, so it is shared by every instance. It is reset to false in onDestroyView and just
     * before the face-cover info page is opened.
     */
    public  static boolean mPadChangePage = false;
    /**
     * Shared client for the config, subscribe and list requests. goSettingActivity and
     * goToIpCamActivity create their own TestAPI for the time-zone request.
     */
    private TestAPI mTestAPI = new TestAPI();

    private PagerAdapter mPagerAdapter;
    private IndicatorView mIndicator;
    private ViewPager mViewPager;
    private HSwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * Backing list for every page, in server order, with the growth-hack tile appended last when
     * one is added. Handlers index it with the absolute tile position, so it has to match what the
     * pager showed when the tap happened.
     */
    private ArrayList<MyBradeTroListItem> mCameraList = new ArrayList<>();
    /**
     * The "TimeZone" preferences file, which caches the server's time-zone list under "data" and
     * the MD5 of that text under "md5".
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Blocking wait dialog shown while the time-zone list downloads before settings or live view
     * open. It is built in onCreate or, after recreation, in onActivityCreated.
     */
    private ProgressDialog mDialog;
    private LinearLayout mLayoutNoCamera;
    /**
     * Built once by rateDialog. While it is non-null, rateDialog does nothing, so one instance
     * shows the prompt at most once.
     */
    private AlertDialog mRateDialog;
    /**
     * Timer and task that resend the MQTT wake-up every 5 s for the MQTT-woken camera types. A
     * null mMqttTimer means no wake-up cycle is running.
     */
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    /**
     * Spinner dialog used by showProgressDialog for list loads and subscribe calls.
     * setProgressDialog creates it in onCreateView, so showProgressDialog must not run before
     * that.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog mUnSubscribeDialog;
    private AlertDialog mSubscribeDialog;
    /**
     * Id returned by the latest listMyBradetro call. Each new list request overwrites it.
     */
    private UUID mListMyBradetroUUID;

    /**
     * Number of wake-up messages published in the current MQTT cycle. The timer task gives up once
     * this reaches 3.
     */
    private int mMqttWakeUpCount;
    private String TAG = "MyBradeTroFragment";

    /**
     * Tiles per page. The page count is the ceiling of size / 4: 9 items give 9 / 4 = 2 full pages
     * plus 1 for the remainder, so 3 pages.
     */
    private int PAGE_NUM = 4;
    private int mPageCount = 0;
    /**
     * mMqttFailed counts false replies from the post-wake config calls and caps the retries.
     * mMqttCallback lets only the first MQTT result of a cycle start the config calls. A switch
     * tap that starts a new wake-up cycle resets both to 0.
     */
    private int mMqttFailed, mMqttCallback;
    /**
     * Set true when a full load finds an own camera of a RING, RING_2 or SOLO-family type;
     * checkRate then skips the rating prompt. reFreshData never changes it, so after a refresh it
     * keeps the value from the last full load.
     */
    private boolean mHasNotRateCamera = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh creation builds the dialog here. After recreation mDialog stays null, and
        // onActivityCreated builds it with createDialog.
        if (savedInstanceState == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setMessage(getString(R.string.dialog_please_wait));
            mDialog.setIndeterminate(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
        }
        // The cast requires the app's Application class to be MyBradeTroGlobalVariable; any other
        // class makes this line throw ClassCastException.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_grid_layout_new, container, false);
        // The cast requires the host to be MainFragmentActivity, whose title, guide, navigation
        // and version-check methods this fragment calls later.
        MainFragmentActivity activity = (MainFragmentActivity) getActivity();
        setHasOptionsMenu(true);
        // The editor is kept in a field and reused by both navigation methods to write "md5" and
        // "data" after a download.
        preferences = getActivity().getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // This must run before any showProgressDialog call, including the one getMyBradeTroList
        // makes from onResume.
        setProgressDialog();

        mViewPager = view.findViewById(R.id.viewPager);
        // The adapter reports mPageCount, which stays 0 until onResume or a list load sets it, so
        // the pager starts with no pages.
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator = view.findViewById(R.id.indicator);

        activity.setActionBarTitle(getString(R.string.my_bradetro_page_title));
        mSwipeRefreshLayout = view.findViewById(R.id.pad_swipeRefreshMyBradeTro);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bradetro_blue);
        mSwipeRefreshLayout.setOnRefreshListener(new HSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh skips the first-load/reload choice and always runs reFreshData,
                // which stops the refresh spinner in both of its callbacks.
                reFreshData();
            }
        });

        mLayoutNoCamera = view.findViewById(R.id.layout_no_camera);

        int selectColor = getResources().getColor(R.color.light_gray);
        int normalColor = getResources().getColor(R.color.bradetro_blue);

        mIndicator.setSliderColor(selectColor, normalColor);
        mIndicator.setSliderWidth(22f, 44f);
        mIndicator.setSliderHeight(22f);
        mIndicator.setSlideMode(4);
        mIndicator.setIndicatorStyle(4);
        // Binding to the pager makes the indicator follow swipes. notifyDataChanged has to be
        // called again whenever mPageCount changes, and every load does so.
        mIndicator.setupWithViewPager(mViewPager);
        mIndicator.notifyDataChanged();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rebuilds the wait dialog when onCreate skipped it because state was being restored.
        if (mDialog == null) {
            createDialog();
        }

        // The listener only logs scroll positions; page selection and scroll-state changes do
        // nothing.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DBLog.d(TAG, "onPageScrolled position:" + position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
        // When the global SD-format flag is set, this reopens the camera whose position
        // onSettingItemClick stored in gIdCamJump. That index must still be valid for the current
        // mCameraList.
        if (MyBradeTroGlobalVariable.gSettingSdFormat) {
            goToIpCamActivity(mCameraList.get(MyBradeTroGlobalVariable.gIdCamJump));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the global auto-open flag each time this page returns to the front.
        mGlobalApplication.setIsAlreadyAutoOpen(false);
        // Fills the grid from the stored list on the main thread while the new request below is
        // still out. Copying into a temporary list before clearing keeps the data even when the
        // stored list and mCameraList are the same object.
        if (mGlobalApplication.getMyBradeTroList_Show() != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<MyBradeTroListItem> mList = new ArrayList<>();
                    mList.addAll(mGlobalApplication.getMyBradeTroList_Show());
                    mCameraList.clear();
                    mCameraList.addAll(mList);
                    // Example: 0 items give 0 / 4 = 0 pages, and the size == 0 test then adds 1,
                    // so the pager still shows one empty page. 8 items give exactly 2 pages and 9
                    // give 3.
                    mPageCount = mCameraList.size()/ PAGE_NUM;
                    if (mCameraList.size()%PAGE_NUM != 0 || mCameraList.size() == 0) {
                        mPageCount+=1;
                    }
                    // notifyDataSetChanged, combined with getItemPosition returning POSITION_NONE,
                    // makes every page rebuild from the new list.
                    mPagerAdapter.notifyDataSetChanged();
                    mIndicator.notifyDataChanged();
                }
            });
        }

        // The list is fetched on every resume. getMyBradeTroList chooses between the first-load and
        // reload paths.
        getMyBradeTroList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The callback is cleared before disconnecting, so a result arriving during or after the
        // pause cannot start mqttSwitchItemTrue or mqttSwitchItemFalse on a paused fragment.
        MQTTClient.getInstance().setCallback(null);
        MQTTClient.getInstance().disconnect();
        // Ends any wake-up cycle still running; the next switch tap starts a fresh one with its
        // counters reset.
        stopMqttTimer();
    }

    /**
     * Stops the MQTT wake-up timer. The order is task, timer, purge, then null; later code tests
     * mMqttTimer for null to decide whether a timer is running. Synchronised, as the timer's own
     * thread stops it too while the main thread pauses or handles another tap.
     */
    private synchronized void stopMqttTimer() {
        if (mMqttTimer != null) {
            mMqttTimerTask.cancel();
            mMqttTimerTask = null;
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static flag is cleared when the view goes, so the next view starts with false.
        mPadChangePage = false;
    }

    @Override
    public void onDestroy() {
        // Dismisses the wait dialog if it is still up so it does not outlive the fragment. Nulling
        // the field lets createDialog rebuild it on a later onActivityCreated.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    public void onSettingItemClick(int position) {

        //Camera List is empty
        if (mCameraList.isEmpty() || mCameraList.size() == 0) {
            // With no cameras, a tap only closes a wait dialog left showing; nothing is opened.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

        } else {

            // An alive value of 2 blocks the settings page and shows the not-alive toast instead.
            if (mCameraList.get(position).getAlive() == 2) {
                showToast(R.string.toast_camera_notalive_info);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } else {
                //temp camera list for clicking one device in the list
                MyBradeTroListItem mList = mCameraList.get(position);

                // Stores the tapped position globally; onStart reads it back to reopen this camera
                // after an SD format.
                MyBradeTroGlobalVariable.gIdCamJump = position;
                goSettingActivity(mList);

            }

        }
    }

    /**
     * schedule_on is the tile's current state, and the request sends the opposite: true sends "0"
     * and reports the schedule turned off, false sends "1" and reports it turned on. This handler
     * clears no slot flag.
     */
    public void onScheduleItemClick(int position, boolean schedule_on) {
        MyBradeTroListItem mList = mCameraList.get(position);
        // The growth-hack tile is a placeholder item, not a camera, so every tile handler returns
        // before using its camera fields.
        if (mList.getIsGrowthHack()) {
            return;
        }
        mTestAPI.setCameraConfigJSON(mList.getCid(), "schedule_on", schedule_on ? "0" : "1", new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (schedule_on) {
                    showToast(R.string.Message_CameraSchedule_TurnOff);
                } else {
                    showToast(R.string.Message_CameraSchedule_TurnOn);
                }
            }

            @Override
            public void onFail() {
                showToast(R.string.Toast_message_Error);
            }
        });
    }

    /**
     * Opens the face-cover info page when the camera's face-detect value is 0. Otherwise it
     * toggles feature 23 through setVcaCommunicate, sending "0" when face_detect is true and "1"
     * when it is false.
     */
    public void onFaceCoverItemClick(int position, boolean face_detect) {
        MyBradeTroListItem mList = mCameraList.get(position);
        if (mList.getIsGrowthHack()) {
            return;
        }
        // Slot inside the visible page: position 6 sits on page 1 as slot 2. The non-401 reply
        // paths clear MultiCamPageFragment.mClickFaceCover at that slot; the 401 paths leave it
        // set.
        int slot = position % 4;
        if (mList.getFaceDetect() == 0) {//go to face_cover_info
            Intent FaceCoverIntent = new Intent(getActivity(), FaceCoverInfoActivity.class);
            FaceCoverIntent.putExtra("cid", mList.getCid());
            FaceCoverIntent.putExtra("cname", mList.getName());
            FaceCoverIntent.putExtra("uid", mList.getUid());
            FaceCoverIntent.putExtra("publish", mList.getPublished());
            FaceCoverIntent.putExtra("alive", mList.getAlive());
            FaceCoverIntent.putExtra("subcribe", mList.getSubcribed());
            FaceCoverIntent.putExtra("sn", mList.getSN());
            FaceCoverIntent.putExtra("imageurl", mList.getImageUrl());
            FaceCoverIntent.putExtra("tutk_uid", mList.getTutkId());
            FaceCoverIntent.putExtra("plandays", mList.getPlanDays());
            FaceCoverIntent.putExtra("battery", mList.getBatteryLevel());
            FaceCoverIntent.putExtra("sdcard", mList.getSdcardInfo());
            FaceCoverIntent.putExtra("sdcard_inform", mList.getSdcardInform());
            FaceCoverIntent.putExtra("playback_authority", mList.getPlayBackAuthority());
            FaceCoverIntent.putIntegerArrayListExtra("vca_array", mList.getVcaPlanArray());
            FaceCoverIntent.putExtra("startfrom", "myspotcam");
            FaceCoverIntent.putExtra("isp2p", mList.getIsP2P());
            FaceCoverIntent.putExtra("gwsn", mList.getGwSn());
            FaceCoverIntent.putExtra("p2pchannel", mList.getP2PChannel());
            FaceCoverIntent.putExtra("vshost", mList.getVsHost());
            FaceCoverIntent.putExtra("itoken", mList.getVsToken());
            FaceCoverIntent.putExtra("serv_id", mList.getVsId());
            FaceCoverIntent.putExtra("pt_enable", mList.getPTEnable());
            FaceCoverIntent.putExtra("islocalised", mList.getIsLocalised());
            FaceCoverIntent.putExtra("alertuser", mList.getFirmwareReminder());
            FaceCoverIntent.putExtra("fw", mList.getFirmwareVersionNow());
            FaceCoverIntent.putExtra("fwlatest_version", mList.getFirmwareVersionLatest());
            FaceCoverIntent.putExtra("gwcid", mList.getGWCid());
            FaceCoverIntent.putExtra("gwversion", mList.getGWVersion());
            FaceCoverIntent.putExtra("gwlatest_version", mList.getGwLatest_Version());
            FaceCoverIntent.putExtra("tid", mList.getTid());
            FaceCoverIntent.putExtra("sub", mList.getSub());
            FaceCoverIntent.putExtra("lullaby_mode", mList.getLullabyMode());
            FaceCoverIntent.putExtra("lullaby_status", mList.getLullabyStatus());
            // from_icon is set only here and in goToIpCamActivity, with 1 here and 0 there.
            FaceCoverIntent.putExtra("from_icon", 1);
            mPadChangePage = false;
            startActivity(FaceCoverIntent);
        } else {
            mTestAPI.setVcaCommunicate(mList.getUid(), mList.getCid(), "23", "enable", face_detect ? "0" : "1", new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject object) {
                    // The HTTP status comes from the static HttpClientManager.https_code, set by
                    // the last request. A 401 in either callback runs the same logout steps as
                    // checkPwChange, but through the activity rather than the application context.
                    if (HttpClientManager.https_code == 401) {
                        SharedPreferences preferences = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("logout", true);
                        editor.remove("account");
                        editor.remove("password");
                        editor.remove("hash");
                        editor.remove("hash_fcm");
                        editor.apply();
                        LoginSharedPreferences.init(getActivity());
                        LoginSharedPreferences.editString("account", "");
                        LoginSharedPreferences.editString("password", "");
                        LoginSharedPreferences.editString("hash", "");
                        LoginSharedPreferences.editString("hash_fcm", "");
                        // Resetting the loading time to 0 sends the next getMyBradeTroList down
                        // the first-load path after logging back in.
                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                        mGlobalApplication.getMyBradeTroList_Show().clear();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("RESULT_CODE_RELOGIN", true);
                        startActivity(intent);
                        MyBradeTroGlobalVariable.closeActivity();
                    } else {
                        // The success toast reports the new state: face_detect true means
                        // detection was just disabled.
                        MultiCamPageFragment.mClickFaceCover[slot] = false;
                        if (face_detect) {
                            showToast(R.string.Face_Cover_Detect_Disable);
                        } else {
                            showToast(R.string.Face_Cover_Detect_Enable);
                        }
                    }
                }

                @Override
                public void onFail() {
                    if (HttpClientManager.https_code == 401) {
                        SharedPreferences preferences = getActivity().getSharedPreferences("Logout", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("logout", true);
                        editor.remove("account");
                        editor.remove("password");
                        editor.remove("hash");
                        editor.remove("hash_fcm");
                        editor.apply();
                        LoginSharedPreferences.init(getActivity());
                        LoginSharedPreferences.editString("account", "");
                        LoginSharedPreferences.editString("password", "");
                        LoginSharedPreferences.editString("hash", "");
                        LoginSharedPreferences.editString("hash_fcm", "");
                        mGlobalApplication.setMyBradeTroListLoagingTime(0);
                        mGlobalApplication.getMyBradeTroList_Show().clear();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("RESULT_CODE_RELOGIN", true);
                        startActivity(intent);
                        MyBradeTroGlobalVariable.closeActivity();
                    } else {
                        MultiCamPageFragment.mClickFaceCover[slot] = false;
                        showToast(R.string.Toast_message_Error);
                    }
                }
            });
        }
    }

    /**
     * isLock works like schedule_on. It is the current alert state: true sends "0" for
     * camera_alert_on, false sends "1", and the toast names the resulting state.
     */
    public void onLockItemClick(int position, boolean isLock) {
        MyBradeTroListItem mList = mCameraList.get(position);
        if (mList.getIsGrowthHack()) {
            return;
        }
        mTestAPI.setCameraConfigJSON(mList.getCid(), "camera_alert_on", isLock ? "0" : "1", new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (isLock) {
                    showToast(R.string.Message_CameraAlert_TurnOff);
                } else {
                    showToast(R.string.Message_CameraAlert_TurnOn);
                }
            }

            @Override
            public void onFail() {
                showToast(R.string.Toast_message_Error);
            }
        });
    }

    /**
     * flag is the switch's current state. True turns the camera off by sending "camera" = "0";
     * false turns it on by sending "sleep" = "1" and then "camera" = "1". The camera type, taken
     * from the serial number, decides how it gets there: an HTTP wake-up first, an MQTT wake-up
     * cycle, or the config calls directly. The completion and error endings clear
     * MultiCamPageFragment.mClickSwitch at position % 4.
     */
    public void onSwitchItemClick(int position, boolean flag, View v) {
        MyBradeTroListItem mList = mCameraList.get(position);
        if (mList.getIsGrowthHack()) {
            return;
        }
        int slot = position % 4;
        // The type depends on the serial number alone. The three branches below are the only place
        // where switching behaviour differs between types.
        MyBradeTroGlobalVariable.BRADETRO_TYPE type = MyBradeTroGlobalVariable.checkBradeTroType(mList.getSN());
        if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            //bradetro ring 2 / solo 2
            String uid = mList.getUid();
            String sn = mList.getSN();
            String token = mList.getVsToken();
            String vshost = mList.getVsHost();
            // These two types have to answer an HTTP wake-up first. The config calls are sent only
            // when the reply's err_msg is "success".
            mTestAPI.wakeUpCamera(uid, sn, token, vshost, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject object) {
                    try {
                        // A null reply or any other err_msg ends with the error toast. A reply
                        // without err_msg makes getString throw JSONException, which is handled
                        // the same way.
                        if (object != null && object.getString("err_msg").equals("success")) {
                            if (flag) {
                                // Inside this branch flag is true, so the ternary always sends "0"
                                // and the success toast is always the offline one.
                                mTestAPI.setCameraConfigJSON(mList.getCid(), "camera", flag ? "0" : "1", new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean result) {
                                        MultiCamPageFragment.mClickSwitch[slot] = false;
                                        if (flag) {
                                            showToast(R.string.Message_CameraTurnOff_Offline);
                                        } else {
                                            showToast(R.string.Message_CameraTurnOff_Online);
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        MultiCamPageFragment.mClickSwitch[slot] = false;
                                        showToast(R.string.Toast_message_Error);
                                    }
                                });
                            } else {
                                // Turning on is two calls in order: "sleep" = "1" has to succeed
                                // before "camera" is set. A failure of either call ends the tap
                                // with the error toast.
                                mTestAPI.setCameraConfigJSON(mList.getCid(), "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
                                    @Override
                                    public void onComplete(Boolean result) {
                                        // Here flag is false, so "1" is sent and the online toast
                                        // shows.
                                        mTestAPI.setCameraConfigJSON(mList.getCid(), "camera", flag ? "0" : "1", new TestAPI.TestAPICallback<Boolean>() {
                                            @Override
                                            public void onComplete(Boolean result) {
                                                MultiCamPageFragment.mClickSwitch[slot] = false;
                                                if (flag) {
                                                    showToast(R.string.Message_CameraTurnOff_Offline);
                                                } else {
                                                    showToast(R.string.Message_CameraTurnOff_Online);
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                MultiCamPageFragment.mClickSwitch[slot] = false;
                                                showToast(R.string.Toast_message_Error);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail() {
                                        MultiCamPageFragment.mClickSwitch[slot] = false;
                                        showToast(R.string.Toast_message_Error);
                                    }
                                });
                            }
                        } else {
                            MultiCamPageFragment.mClickSwitch[slot] = false;
                            showToast(R.string.Toast_message_Error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MultiCamPageFragment.mClickSwitch[slot] = false;
                        showToast(R.string.Toast_message_Error);
                    }

                }

                @Override
                public void onFail() {
                    MultiCamPageFragment.mClickSwitch[slot] = false;
                    showToast(R.string.Toast_message_Error);
                }
            });
        } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {//Solo 3 / Solo Eco
            String uid = mList.getUid();
            String sn = mList.getSN();
            String vshost = mList.getVsHost();
            String servid = mList.getVsId();

            // Ends any earlier cycle first, so two timers never run at once and a previous tap's
            // task cannot keep publishing for the wrong camera.
            stopMqttTimer();

            // Fresh counters for this tap: the result guard, the retry count and the wake-up count
            // all start at 0.
            mMqttCallback = 0;
            mMqttFailed = 0;
            mMqttWakeUpCount = 0;
            mMqttTimer = new Timer();
            mMqttTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The give-up check runs at the start of each tick. Ticks at 0, 5 and 10 s
                    // publish wake-ups 1 to 3; the tick at 15 s finds the count at 3 and ends the
                    // cycle, unless a result has already cancelled the timer.
                    if (mMqttWakeUpCount >= 3) {
                        stopMqttTimer();
                        MultiCamPageFragment.mClickSwitch[slot] = false;
                        // The view is touched only through a main-looper post, because a TimerTask
                        // runs on the Timer's own thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                v.setActivated(flag);
                            }
                        });
                        // showToast posts to the main thread itself, so it can be called from the
                        // timer thread.
                        showToast(R.string.Toast_message_Error);
                        // Dropping the callback stops a late result from switching the camera
                        // after the error has been shown.
                        MQTTClient.getInstance().setCallback(null);
                        return;
                    }
                    // Connects only when needed; later ticks reuse the connection opened by an
                    // earlier one.
                    if (!MQTTClient.getInstance().isConnected()) {
                        MQTTClient.getInstance().init(uid, mGlobalApplication.getTokenId(), servid, vshost);
                    }
                    // The callback is replaced on every tick, so only the newest one is
                    // registered. Its cancel steps match those in stopMqttTimer and stop further
                    // wake-ups once any outcome arrives.
                    MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                        @Override
                        public void onMqttGetResult() {
                            // isAdded guards against acting after the fragment has left its
                            // activity, since the result can come at any time.
                            if (isAdded()) {
                                if (mMqttTimer != null) {
                                    mMqttTimerTask.cancel();
                                    mMqttTimerTask = null;
                                    mMqttTimer.cancel();
                                    mMqttTimer.purge();
                                    mMqttTimer = null;
                                }
                                // Only the first result of the cycle proceeds: mMqttCallback
                                // becomes 1, so a second result after a repeated wake-up does not
                                // send the config calls twice.
                                if (mMqttCallback == 0) {
                                    mMqttCallback++;
                                    if (flag) {
                                        mqttSwitchItemTrue(mList, slot);
                                    } else {
                                        mqttSwitchItemFalse(mList, slot);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onMqttFailed() {
                            if (isAdded()) {
                                if (mMqttTimer != null) {
                                    mMqttTimerTask.cancel();
                                    mMqttTimerTask = null;
                                    mMqttTimer.cancel();
                                    mMqttTimer.purge();
                                    mMqttTimer = null;
                                }
                                MultiCamPageFragment.mClickSwitch[slot] = false;
                                // Sets the switch view back to flag, clears the slot, then shows
                                // the error toast.
                                v.setActivated(flag);
                                showToast(R.string.Toast_message_Error);
                            }
                        }
                    });

                    // Topics are built from the service id, uid and serial number. With servid
                    // "s1", uid "u1" and sn "n1", the wake-up goes to "/s1/api/app/cam/u1/n1" and
                    // the reply is awaited on "/s1/api/cam/app/u1/n1".
                    String pubTopic = String.format("/%s/api/app/cam/%s/%s", servid, uid, sn);
                    String subTopic = String.format("/%s/api/cam/app/%s/%s", servid, uid, sn);
                    JSONObject object = new JSONObject();
                    try {
                        // The message body is the one-field object {"cmd":"wakeup"}. If building
                        // it fails, this tick returns without publishing or counting.
                        object.put("cmd", "wakeup");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    String message = object.toString();
                    MQTTClient.getInstance().publish(pubTopic, message, 1, false);
                    MQTTClient.getInstance().subscribe(subTopic, 1);
                    mMqttWakeUpCount++;
                }
            };
            // The first run is immediate (delay 0), then the task repeats every 5000 ms until it
            // is cancelled.
            mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
        } else {//bradetro
            // The remaining types need no wake-up and go straight to the same config calls as the
            // HTTP-woken branch.
            if (flag) {
                mTestAPI.setCameraConfigJSON(mList.getCid(), "camera", flag ? "0" : "1", new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        MultiCamPageFragment.mClickSwitch[slot] = false;
                        if (flag) {
                            showToast(R.string.Message_CameraTurnOff_Offline);
                        } else {
                            showToast(R.string.Message_CameraTurnOff_Online);
                        }
                    }

                    @Override
                    public void onFail() {
                        MultiCamPageFragment.mClickSwitch[slot] = false;
                        showToast(R.string.Toast_message_Error);
                    }
                });
            } else {
                mTestAPI.setCameraConfigJSON(mList.getCid(), "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        mTestAPI.setCameraConfigJSON(mList.getCid(), "camera", flag ? "0" : "1", new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean result) {
                                MultiCamPageFragment.mClickSwitch[slot] = false;
                                if (flag) {
                                    showToast(R.string.Message_CameraTurnOff_Offline);
                                } else {
                                    showToast(R.string.Message_CameraTurnOff_Online);
                                }
                            }

                            @Override
                            public void onFail() {
                                MultiCamPageFragment.mClickSwitch[slot] = false;
                                showToast(R.string.Toast_message_Error);
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        MultiCamPageFragment.mClickSwitch[slot] = false;
                        showToast(R.string.Toast_message_Error);
                    }
                });
            }
        }
    }

    /**
     * isSubscribe is the current subscription. True asks for confirmation through
     * unSubscribeDialog; false subscribes at once behind a dimmed spinner and shows the result
     * dialog only when the reply's "result" is 1.
     */
    public void onSubscribeItemClick(int position, boolean isSubscribe) {

        MyBradeTroListItem mList = mCameraList.get(position);
        if (mList.getIsGrowthHack()) {
            return;
        }
        if (isSubscribe) {
            unSubscribeDialog(position, mList);
        } else {
            showProgressDialog(true, true);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog width is about two-thirds of the screen height. With 1600 px, 1600 / 2 =
            // 800, then 800 / 3 = 266 after integer division, and times 4 gives 1064 px.
            final int lWidth = ((dm.heightPixels / 2) / 3) * 4;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
            View customView = getLayoutInflater().inflate(R.layout.bottom_dialog_subscribe_pad, null);
            mSubscribeDialog = builder.create();
            mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mSubscribeDialog.setView(customView, 0, 0, 0, 0);
            mSubscribeDialog.setCanceledOnTouchOutside(false);
            TextView text_info = customView.findViewById(R.id.text_info);
            ImageView img = customView.findViewById(R.id.img);
            Button ok_btn = customView.findViewById(R.id.btn_ok);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPagerAdapter != null) {
                        mPagerAdapter.notifyDataSetChanged();
                    }
                    mSubscribeDialog.dismiss();
                }
            });
            text_info.setText(getString(R.string.Message_Subscribed));
            img.setImageResource(R.drawable.ic_img_subscription);
            mTestAPI.subcribeNowOnAirCam(mList.getUid(), mList.getCid(), new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject object) {
                    showProgressDialog(false, true);
                    // optInt gives 0 when "result" is missing, so only an explicit 1 shows the
                    // dialog; any other reply just closes the spinner.
                    if (object.optInt("result") == 1) {
                        // Width, height and gravity are applied to the window after show(), as
                        // with the other dialogs here.
                        mSubscribeDialog.show();
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        Window window = mSubscribeDialog.getWindow();
                        layoutParams.copyFrom(window.getAttributes());
                        layoutParams.width = lWidth;
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;
                        window.setAttributes(layoutParams);
                    }
                }

                @Override
                public void onFail() {
                    showProgressDialog(false, true);
                }
            });
        }
    }

    /**
     * Opens the live page for the tapped camera. An empty list only closes a leftover wait dialog,
     * and the growth-hack tile is ignored.
     */
    public void onItemClick(int position) {

        //Camera List is empty
        if (mCameraList.isEmpty() || mCameraList.size() == 0) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

        } else {

            //temp camera list for clicking one device in the list
            MyBradeTroListItem mList = mCameraList.get(position);
            if (mList.getIsGrowthHack()) {
                return;
            }
            goToIpCamActivity(mList);
        }
    }

    /**
     * Opens SettingActivity for one camera, with its fields as extras plus "timeoffset" from the
     * time-zone list. When the global MD5 flag is false, it first downloads the list, caches it
     * and sets the flag true, so later openings read the cache. A failed download only closes the
     * wait dialog and opens nothing.
     */
    private void goSettingActivity(final MyBradeTroListItem mList) {
        if (mGlobalApplication.getIsMD5Same() == false) {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            TestAPI api = new TestAPI();
            api.listTimeZone(new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String string) {
                    DBLog.d(TAG, "onComplete");
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Hex MD5 of the downloaded text, stored together with the text in the
                    // "TimeZone" file.
                    String newMd5 = encodeToMD5(string);
                    editor.putString("md5", newMd5);
                    editor.putString("data", string);
                    editor.apply();
                    Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                    try {
                        // Looks up the camera's tid in the list. Each matching entry overwrites
                        // timeoffset, so the last match wins, and no match leaves the extra out.
                        // Example: tid 5 and an entry {"tid":5,"BaseUtcOffset":480} give
                        // timeoffset 480, also stored globally.
                        JSONArray dataList = new JSONArray(string);
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject timeObject = dataList.getJSONObject(i);
                            if (mList.getTid() == timeObject.optInt("tid")) {
                                settingIntent.putExtra("timeoffset", timeObject.optInt("BaseUtcOffset"));
                                mGlobalApplication.setTimeOffset(timeObject.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON array skips the offset, but settings still
                        // open.
                        e.printStackTrace();
                    }

                    settingIntent.putExtra("cid", mList.getCid());
                    settingIntent.putExtra("cname", mList.getName());
                    settingIntent.putExtra("uid", mList.getUid());
                    settingIntent.putExtra("publish", mList.getPublished());
                    settingIntent.putExtra("alive", mList.getAlive());
                    settingIntent.putExtra("subscribe", mList.getSubcribed());
                    settingIntent.putExtra("sn", mList.getSN());
                    settingIntent.putExtra("imageurl", mList.getImageUrl());
                    settingIntent.putExtra("tutk_uid", mList.getTutkId());
                    settingIntent.putExtra("plandays", mList.getPlanDays());
                    settingIntent.putExtra("battery", mList.getBatteryLevel());
                    settingIntent.putExtra("sdcard", mList.getSdcardInfo());
                    settingIntent.putExtra("sdcard_inform", mList.getSdcardInform());
                    settingIntent.putExtra("playback_authority", mList.getPlayBackAuthority());
                    settingIntent.putIntegerArrayListExtra("vca_array", mList.getVcaPlanArray());
                    settingIntent.putExtra("startfrom", "myspotcam");
                    settingIntent.putExtra("isp2p", mList.getIsP2P());
                    settingIntent.putExtra("gwsn", mList.getGwSn());
                    settingIntent.putExtra("p2pchannel", mList.getP2PChannel());
                    settingIntent.putExtra("vshost", mList.getVsHost());
                    settingIntent.putExtra("itoken", mList.getVsToken());
                    settingIntent.putExtra("serv_id", mList.getVsId());
                    settingIntent.putExtra("pt_enable", mList.getPTEnable());
                    settingIntent.putExtra("islocalised", mList.getIsLocalised());
                    settingIntent.putExtra("fw", mList.getFirmwareVersionNow());
                    settingIntent.putExtra("fwlatest_version", mList.getFirmwareVersionLatest());
                    settingIntent.putExtra("gwcid", mList.getGWCid());
                    settingIntent.putExtra("gwversion", mList.getGWVersion());
                    settingIntent.putExtra("gwlatest_version", mList.getGwLatest_Version());
                    settingIntent.putExtra("tid", mList.getTid());
                    settingIntent.putExtra("face_detect", mList.getFaceDetect());
                    settingIntent.putExtra("from_live_page", false);
                    // The flag is set only after a successful download, just before leaving, so a
                    // failed download tries again next time.
                    mGlobalApplication.setIsMD5Same(true);
                    startActivity(settingIntent);

                }

                @Override
                public void onFail() {
                    DBLog.d(TAG, "onFail");
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                }
            });
        } else {
            Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
            // Cached path: no request and no wait dialog. An absent or unparsable "data" value
            // leaves out timeoffset.
            String data = preferences.getString("data", "");
            try {
                JSONArray dataList = new JSONArray(data);
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject timeObject = dataList.getJSONObject(i);
                    if (mList.getTid() == timeObject.optInt("tid")) {
                        settingIntent.putExtra("timeoffset", timeObject.optInt("BaseUtcOffset"));
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).setTimeOffset(timeObject.optInt("BaseUtcOffset"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            settingIntent.putExtra("cid", mList.getCid());
            settingIntent.putExtra("cname", mList.getName());
            settingIntent.putExtra("uid", mList.getUid());
            settingIntent.putExtra("publish", mList.getPublished());
            settingIntent.putExtra("alive", mList.getAlive());
            settingIntent.putExtra("subscribe", mList.getSubcribed());
            settingIntent.putExtra("sn", mList.getSN());
            settingIntent.putExtra("imageurl", mList.getImageUrl());
            settingIntent.putExtra("tutk_uid", mList.getTutkId());
            settingIntent.putExtra("plandays", mList.getPlanDays());
            settingIntent.putExtra("battery", mList.getBatteryLevel());
            settingIntent.putExtra("sdcard", mList.getSdcardInfo());
            settingIntent.putExtra("sdcard_inform", mList.getSdcardInform());
            settingIntent.putExtra("playback_authority", mList.getPlayBackAuthority());
            settingIntent.putIntegerArrayListExtra("vca_array", mList.getVcaPlanArray());
            settingIntent.putExtra("startfrom", "myspotcam");
            settingIntent.putExtra("isp2p", mList.getIsP2P());
            settingIntent.putExtra("gwsn", mList.getGwSn());
            settingIntent.putExtra("p2pchannel", mList.getP2PChannel());
            settingIntent.putExtra("vshost", mList.getVsHost());
            settingIntent.putExtra("itoken", mList.getVsToken());
            settingIntent.putExtra("serv_id", mList.getVsId());
            settingIntent.putExtra("pt_enable", mList.getPTEnable());
            settingIntent.putExtra("islocalised", mList.getIsLocalised());
            settingIntent.putExtra("fw", mList.getFirmwareVersionNow());
            settingIntent.putExtra("fwlatest_version", mList.getFirmwareVersionLatest());
            settingIntent.putExtra("gwcid", mList.getGWCid());
            settingIntent.putExtra("gwversion", mList.getGWVersion());
            settingIntent.putExtra("gwlatest_version", mList.getGwLatest_Version());
            settingIntent.putExtra("tid", mList.getTid());
            settingIntent.putExtra("face_detect", mList.getFaceDetect());
            settingIntent.putExtra("from_live_page", false);
            startActivity(settingIntent);
        }
    }

    /**
     * Opens the live page for one camera, or the face-cover info page instead for an own camera
     * that has 23 in its VCA plan, face-detect 0, alive 1, and is neither shared nor published.
     * Like goSettingActivity, it refreshes the time-zone cache when the MD5 flag is false and
     * otherwise reads it.
     */
    private void goToIpCamActivity(final MyBradeTroListItem mList) {
        if (mGlobalApplication.getIsMD5Same() == false) {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            TestAPI api = new TestAPI();
            api.listTimeZone(new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String string) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    String newMd5 = encodeToMD5(string);
                    editor.putString("md5", newMd5);
                    editor.putString("data", string);
                    editor.apply();
                    Intent liveIntent;
                    // hasVca becomes 23 when any plan entry equals 23, the same value
                    // onFaceCoverItemClick sends to setVcaCommunicate. Only cameras whose uid
                    // equals the signed-in uid can be routed to face-cover; all others go live.
                    ArrayList<Integer> vcaList = mList.getVcaPlanArray();
                    int hasVca = 0;
                    for (int i = 0; i < vcaList.size(); i++) {
                        if (vcaList.get(i) == 23) {
                            hasVca = 23;
                        }
                    }
                    //unshared page only go to face cover page
                    if (mGlobalApplication.getMyUid().equals(mList.getUid())) {
                        if(hasVca == 23 && mList.getFaceDetect() == 0 && !mList.getIsShare() && !mList.getPublished()){
                            // A camera not reporting alive 1 opens the live page even when the
                            // other face-cover conditions hold.
                            if(mList.getAlive() == 1) {
                                liveIntent = new Intent(getActivity(), FaceCoverInfoActivity.class);
                            }else{
                                liveIntent = new Intent(getActivity(), IpCamFragmentActivity.class);
                            }
                        }else{
                            liveIntent = new Intent(getActivity(), IpCamFragmentActivity.class);
                        }
                    } else {
                        liveIntent = new Intent(getActivity(), IpCamFragmentActivity.class);
                    }
                    try {
                        JSONArray dataList = new JSONArray(string);
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject timeObject = dataList.getJSONObject(i);
                            if (mList.getTid() == timeObject.optInt("tid")) {
                                liveIntent.putExtra("timeoffset", timeObject.optInt("BaseUtcOffset"));
                                mGlobalApplication.setTimeOffset(timeObject.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    liveIntent.putExtra("cid", mList.getCid());
                    liveIntent.putExtra("cname", mList.getName());
                    liveIntent.putExtra("uid", mList.getUid());
                    liveIntent.putExtra("publish", mList.getPublished());
                    liveIntent.putExtra("alive", mList.getAlive());
                    liveIntent.putExtra("subscribe", mList.getSubcribed());
                    liveIntent.putExtra("sn", mList.getSN());
                    liveIntent.putExtra("imageurl", mList.getImageUrl());
                    liveIntent.putExtra("tutk_uid", mList.getTutkId());
                    liveIntent.putExtra("plandays", mList.getPlanDays());
                    liveIntent.putExtra("battery", mList.getBatteryLevel());
                    liveIntent.putExtra("sdcard", mList.getSdcardInfo());
                    liveIntent.putExtra("sdcard_inform", mList.getSdcardInform());
                    liveIntent.putExtra("playback_authority", mList.getPlayBackAuthority());
                    liveIntent.putIntegerArrayListExtra("vca_array", mList.getVcaPlanArray());
                    liveIntent.putExtra("startfrom", "myspotcam");
                    liveIntent.putExtra("isp2p", mList.getIsP2P());
                    liveIntent.putExtra("gwsn", mList.getGwSn());
                    liveIntent.putExtra("p2pchannel", mList.getP2PChannel());
                    liveIntent.putExtra("vshost", mList.getVsHost());
                    liveIntent.putExtra("itoken", mList.getVsToken());
                    liveIntent.putExtra("serv_id", mList.getVsId());
                    liveIntent.putExtra("pt_enable", mList.getPTEnable());
                    liveIntent.putExtra("islocalised", mList.getIsLocalised());
                    liveIntent.putExtra("alertuser", mList.getFirmwareReminder());
                    liveIntent.putExtra("fw", mList.getFirmwareVersionNow());
                    liveIntent.putExtra("fwlatest_version", mList.getFirmwareVersionLatest());
                    liveIntent.putExtra("gwcid", mList.getGWCid());
                    liveIntent.putExtra("gwversion", mList.getGWVersion());
                    liveIntent.putExtra("gwlatest_version", mList.getGwLatest_Version());
                    liveIntent.putExtra("tid", mList.getTid());
                    liveIntent.putExtra("sub", mList.getSub());
                    liveIntent.putExtra("face_detect", mList.getFaceDetect());
                    liveIntent.putExtra("lullaby_mode", mList.getLullabyMode());
                    liveIntent.putExtra("lullaby_status", mList.getLullabyStatus());
                    liveIntent.putExtra("from_icon", 0);
                    liveIntent.putExtra("shared", mList.getIsShare());
                    liveIntent.putExtra("twoway_authority", mList.getTwoWayAudioAuthority());
                    liveIntent.putExtra("free_trial_used", mList.getFreeTrialUsed());
                    liveIntent.putExtra("camid_sel", mList.getMobileCameraId());
                    liveIntent.putExtra("camid_enable", mList.getMobileAuthority());
                    liveIntent.putExtra("mobile_type", mList.getMobileType());
                    // The live view is marked public only for a published camera with unlist 0
                    // that is alive. Every other case sets it false, so a previous camera's value
                    // never carries over.
                    if (mList.getPublished() && mList.getUnlist() == 0 && mList.getAlive() == 1) {
                        mGlobalApplication.setLiveShowPublic(true);
                    } else {
                        mGlobalApplication.setLiveShowPublic(false);
                    }
                    // The firmware versions are stored globally as well as being sent as extras.
                    mGlobalApplication.setSelectedCamFw(mList.getFirmwareVersionNow());
                    mGlobalApplication.setSelectedCamFwLatest(mList.getFirmwareVersionLatest());
                    mGlobalApplication.setIsMD5Same(true);
                    startActivity(liveIntent);
                }

                @Override
                public void onFail() {
                    DBLog.d(TAG, "onFail");
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                }
            });
        } else {
            // Same routing and extras as the download path, but the MD5 flag is left unchanged and
            // the cache supplies the offset.
            ArrayList<Integer> vcaList = mList.getVcaPlanArray();
            int hasVca = 0;
            for (int i = 0; i < vcaList.size(); i++) {
                if (vcaList.get(i) == 23) {
                    hasVca = 23;
                }
            }
            Intent liveIntent;
            if (mGlobalApplication.getMyUid().equals(mList.getUid())) {
                if(hasVca == 23 && mList.getFaceDetect() == 0 && !mList.getIsShare() && !mList.getPublished()){
                    if(mList.getAlive() == 1) {
                        liveIntent = new Intent(getActivity(), FaceCoverInfoActivity.class);
                    }else{
                        liveIntent = new Intent(getActivity(), IpCamFragmentActivity.class);
                    }
                }else {
                    liveIntent = new Intent(getActivity(), IpCamFragmentActivity.class);
                }
            } else {
                liveIntent = new Intent(getActivity(), IpCamFragmentActivity.class);
            }
            String data = preferences.getString("data", "");
            try {
                JSONArray dataList = new JSONArray(data);
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject timeObject = dataList.getJSONObject(i);
                    if (mList.getTid() == timeObject.optInt("tid")) {
                        liveIntent.putExtra("timeoffset", timeObject.optInt("BaseUtcOffset"));
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).setTimeOffset(timeObject.optInt("BaseUtcOffset"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            liveIntent.putExtra("cid", mList.getCid());
            liveIntent.putExtra("cname", mList.getName());
            liveIntent.putExtra("uid", mList.getUid());
            liveIntent.putExtra("publish", mList.getPublished());
            liveIntent.putExtra("alive", mList.getAlive());
            liveIntent.putExtra("subscribe", mList.getSubcribed());
            liveIntent.putExtra("sn", mList.getSN());
            liveIntent.putExtra("imageurl", mList.getImageUrl());
            liveIntent.putExtra("tutk_uid", mList.getTutkId());
            liveIntent.putExtra("plandays", mList.getPlanDays());
            liveIntent.putExtra("battery", mList.getBatteryLevel());
            liveIntent.putExtra("sdcard", mList.getSdcardInfo());
            liveIntent.putExtra("sdcard_inform", mList.getSdcardInform());
            liveIntent.putExtra("playback_authority", mList.getPlayBackAuthority());
            liveIntent.putIntegerArrayListExtra("vca_array", mList.getVcaPlanArray());
            liveIntent.putExtra("startfrom", "myspotcam");
            liveIntent.putExtra("isp2p", mList.getIsP2P());
            liveIntent.putExtra("gwsn", mList.getGwSn());
            liveIntent.putExtra("p2pchannel", mList.getP2PChannel());
            liveIntent.putExtra("vshost", mList.getVsHost());
            liveIntent.putExtra("itoken", mList.getVsToken());
            liveIntent.putExtra("serv_id", mList.getVsId());
            liveIntent.putExtra("pt_enable", mList.getPTEnable());
            liveIntent.putExtra("islocalised", mList.getIsLocalised());
            liveIntent.putExtra("alertuser", mList.getFirmwareReminder());
            liveIntent.putExtra("fw", mList.getFirmwareVersionNow());
            liveIntent.putExtra("fwlatest_version", mList.getFirmwareVersionLatest());
            liveIntent.putExtra("gwcid", mList.getGWCid());
            liveIntent.putExtra("gwversion", mList.getGWVersion());
            liveIntent.putExtra("gwlatest_version", mList.getGwLatest_Version());
            liveIntent.putExtra("tid", mList.getTid());
            liveIntent.putExtra("sub", mList.getSub());
            liveIntent.putExtra("face_detect", mList.getFaceDetect());
            liveIntent.putExtra("lullaby_mode", mList.getLullabyMode());
            liveIntent.putExtra("lullaby_status", mList.getLullabyStatus());
            liveIntent.putExtra("from_icon", 0);
            liveIntent.putExtra("shared", mList.getIsShare());
            liveIntent.putExtra("twoway_authority", mList.getTwoWayAudioAuthority());
            liveIntent.putExtra("free_trial_used", mList.getFreeTrialUsed());
            liveIntent.putExtra("camid_sel", mList.getMobileCameraId());
            liveIntent.putExtra("camid_enable", mList.getMobileAuthority());
            liveIntent.putExtra("mobile_type", mList.getMobileType());
            if (mList.getPublished() && mList.getUnlist() == 0 && mList.getAlive() == 1) {
                mGlobalApplication.setLiveShowPublic(true);
            } else {
                mGlobalApplication.setLiveShowPublic(false);
            }
            mGlobalApplication.setSelectedCamFw(mList.getFirmwareVersionNow());
            mGlobalApplication.setSelectedCamFwLatest(mList.getFirmwareVersionLatest());
            startActivity(liveIntent);
        }
    }

    /**
     * Builds the same "please wait" dialog as onCreate, for the case where onCreate skipped it
     * during state restore.
     */
    private void createDialog() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Splits mCameraList into pages of PAGE_NUM tiles and hands each page its slice, plus the
     * whole list, through MultiCamPageFragment.create. Because getItemPosition returns
     * POSITION_NONE, every notifyDataSetChanged drops and recreates all pages instead of keeping
     * stale slices.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ArrayList<MyBradeTroListItem> mList = new ArrayList<>();
            mList.clear();
            for (int i = 0; i < PAGE_NUM; i++) {

                // Page p takes the existing indexes from 4p to 4p + 3. With 9 items, page 2 gets
                // only index 8, and a page past the end gets an empty slice.
                if (mCameraList.size() > PAGE_NUM * position + i) {
                    DBLog.d(TAG, "index:" + (PAGE_NUM * position + i));
                    mList.add(mCameraList.get(PAGE_NUM * position + i));
                }
            }
            DBLog.d(TAG, "position:" + position);
            // Slice entry i is list position 4p + i, so it matches the position % 4 slot the click
            // handlers use.
            return MultiCamPageFragment.create(position, mList, mCameraList, 0, getActivity());
        }

        @Override
        public int getCount() {
            // Returns the count computed by the last load or onResume, not the list size. The
            // count and notifyDataSetChanged have to change together.
            return mPageCount;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // Failures while restoring saved page state are logged and not rethrown, so the pager
            // rebuilds its pages from the adapter.
            try {
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Chooses the load path by the global loading time. 0 means no successful load since start or
     * logout, so the first-load path runs with a spinner and the empty-list guide. Any other value
     * runs the reload path, which shows a spinner only when the global reload-UI flag asks for
     * one. Both paths fetch the list and rebuild the grid the same way.
     */
    private void getMyBradeTroList() {
        if (mGlobalApplication.getMyBradeTroListLoagingTime() == 0) {
            // Plain spinner, without dimming, on first load.
            showProgressDialog(true, false);
            // Without an adapter there is nothing to fill, so no request goes out.
            if (mPagerAdapter == null) {
                return;
            }
            mListMyBradetroUUID = mTestAPI.listMyBradetro(mGlobalApplication.getMyUid(), new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {

                @Override
                public void onComplete(ArrayList<MyBradeTroListItem> result) {

                    // A 401 means the stored login no longer works; checkPwChange logs out, and
                    // nothing from this reply is used.
                    if (HttpClientManager.https_code == 401) {
                        checkPwChange();
                        return;
                    }
                    // The raw server list is stored before any processing; the display list set
                    // below may also gain the growth-hack tile.
                    mGlobalApplication.setBradeTroList(result);
                    if (!result.isEmpty()){
                        ((MainFragmentActivity)getActivity()).setGuide(false);
                        // On this path the loading time is set only for a non-empty list, so an
                        // account with no cameras keeps taking the first-load path on every
                        // resume.
                        mGlobalApplication.setMyBradeTroListLoagingTime(System.currentTimeMillis() / 1000);
                        mCameraList.clear();
                        mGlobalApplication.initProgress(result.size());
                        String my_uid = mGlobalApplication.getMyUid();
                        mLayoutNoCamera.setVisibility(View.GONE);
                        mHasNotRateCamera = false;
                        boolean hasRing = false;
                        boolean hasSolo = false;
                        boolean hasVca = false;
                        boolean hasOwnCam = false;
                        boolean hasNormalCam = false;
                        // The has* flags record which types the user owns. Each hack* flag starts
                        // true and is cleared by owned cameras whose plan days pass that type's
                        // threshold, and then by the gates after the loop. Whatever stays true is
                        // a candidate for the growth-hack tile.
                        boolean hasRing2 = false, hasSolo2 = false, hasBabyCam = false, hasMobileCam = false;
                        boolean hackRing = true;
                        boolean hackSolo = true;
                        boolean hackVca = true;
                        boolean hackHack = true;
                        boolean hackRing2 = true;
                        boolean hackFace = true;
                        boolean hackBaby = true;
                        boolean hackMobile = true;
                        boolean hackAudio = true;
                        ArrayList<BradeTroData> mInfo = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            try {
                                // Each camera is added before the other steps, so an exception
                                // later in the same iteration still leaves it in the list.
                                mCameraList.add(result.get(i));
                                // A launch that carried "webCid" opens that camera's live page
                                // once; LoginActivity.isEnterLive stops it reopening on later
                                // loads.
                                if (mBundle != null) {
                                    String web_cid = mBundle.getString("webCid", "");
                                    MyBradeTroListItem mList = result.get(i);
                                    if (mList.getCid().equals(web_cid)) {
                                        if (!LoginActivity.isEnterLive) {
                                            LoginActivity.isEnterLive = true;
                                            goToIpCamActivity(mList);
                                        }
                                    }
                                }
                                // The per-index globals follow result order, so index i here is
                                // the same camera as position i in the grid.
                                mGlobalApplication.setpUid(result.get(i).getUid(), i);
                                mGlobalApplication.setpCid(result.get(i).getCid(), i);
                                mGlobalApplication.setpCName(result.get(i).getName(), i);
                                mGlobalApplication.setpSN(result.get(i).getSN(), i);
                                mGlobalApplication.setPlayBackAuthority(result.get(i).getPlayBackAuthority(), i);
                                mGlobalApplication.setTwoWayAudioAuthority(result.get(i).getTwoWayAudioAuthority(), i);
                                mGlobalApplication.setExportAuthority(result.get(i).getExportAuthority(), i);

                                // Only cameras owned by the signed-in uid affect the candidate
                                // flags; shared or subscribed cameras skip the whole chain.
                                if (my_uid.equals(result.get(i).getUid())) {
                                    hasOwnCam = true;
                                    // The first matching branch wins. RING types clear the ring,
                                    // solo and generic candidates when plan days exceed 30; the
                                    // other types use thresholds of 7, 30, 1 or 0.
                                    if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                                        mHasNotRateCamera = true;
                                        hasRing = true;
                                        if (result.get(i).getPlanDays() > 30) {
                                            hackRing = false;
                                            hackSolo = false;
                                            hackHack = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                        mHasNotRateCamera = true;
                                        hasRing2 = true;
                                        if (result.get(i).getPlanDays() > 7) {
                                            hackRing = false;
                                            hackRing2 = false;
                                            hackSolo = false;
                                            hackHack = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                            || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                            || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                            || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                        mHasNotRateCamera = true;
                                        hasSolo2 = true;
                                        if (result.get(i).getPlanDays() > 7) {
                                            hackRing = false;
                                            hackSolo = false;
                                            hackHack = false;
                                            hackRing2 = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                        mHasNotRateCamera = true;
                                        hasSolo = true;
                                        if (result.get(i).getPlanDays() > 30) {
                                            hackRing = false;
                                            hackSolo = false;
                                            hackHack = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                                        // Baby-cam types count toward hasVca. A VCA plan clears
                                        // the face and VCA candidates. Plan ids 16, 23, 24 or 25
                                        // clear the baby candidate, and 16, 18, 19, 25 or 27 clear
                                        // the audio candidate.
                                        hasBabyCam = true;
                                        hasVca = true;
                                        if (result.get(i).getPlanDays() > 1) {
                                            hackHack = false;
                                        }
                                        if (result.get(i).getHaveVcaPlan()) {
                                            hackFace = false;
                                            hackVca = false;
                                        }
                                        ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                        if (!mVcaPlan.isEmpty()) {
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(23)
                                                    || mVcaPlan.contains(24)
                                                    || mVcaPlan.contains(25)) {
                                                hackBaby = false;
                                            }
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(18)
                                                    || mVcaPlan.contains(19)
                                                    || mVcaPlan.contains(25)
                                                    || mVcaPlan.contains(27)) {
                                                hackAudio = false;
                                            }
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        hasMobileCam = true;
                                        hasVca = true;
                                        // Mobile cameras clear the generic and mobile candidates
                                        // with any positive plan days.
                                        if (result.get(i).getPlanDays() > 0) {
                                            hackHack = false;
                                            hackMobile = false;
                                        }
                                        if (result.get(i).getHaveVcaPlan()) {
                                            hackVca = false;
                                            hackFace = false;
                                        }
                                        ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                        if (!mVcaPlan.isEmpty()) {
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(18)
                                                    || mVcaPlan.contains(19)
                                                    || mVcaPlan.contains(25)
                                                    || mVcaPlan.contains(27)) {
                                                hackAudio = false;
                                            }
                                        }
                                    } else {
                                        // Any other own type counts as a normal camera, which the
                                        // generic and face candidates need after the loop.
                                        hasVca = true;
                                        hasNormalCam = true;
                                        if (result.get(i).getPlanDays() > 1) {
                                            hackHack = false;
                                            hackRing = false;
                                            hackSolo = false;
                                        }
                                        if (result.get(i).getHaveVcaPlan()) {//Usable user
                                            hackVca = false;
                                            hackFace = false;
                                        }
                                        ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                        if (!mVcaPlan.isEmpty()) {
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(18)
                                                    || mVcaPlan.contains(19)
                                                    || mVcaPlan.contains(25)
                                                    || mVcaPlan.contains(27)) {
                                                hackAudio = false;
                                            }
                                        }
                                    }
                                }

                                BradeTroData bradeTroData = new BradeTroData();
                                bradeTroData.setUserID(result.get(i).getUid());
                                bradeTroData.setSerialNumber(result.get(i).getSN());
                                bradeTroData.setCameraID(result.get(i).getCid());
                                bradeTroData.setCameraName(result.get(i).getName());
                                mInfo.add(bradeTroData);

                            } catch (Exception e) {
                                // An exception for one camera calls onFail(false), which closes
                                // the spinner and shows the error toast, and the loop goes on with
                                // the next camera.
                                onFail(false);
                            }
                        }
                        // The display list is stored before the growth-hack tile is considered,
                        // and stored again if the tile is added.
                        mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                        mGlobalApplication.setBradeTroDataList(mInfo);
                        // Post-loop gates: the ring and solo candidates need an own camera of that
                        // type, the VCA candidate needs any VCA-capable own camera, and the
                        // generic and face candidates need a normal camera.
                        if (hasOwnCam == false || hasRing == false) {
                            hackRing = false;
                        }
                        if (hasOwnCam == false || hasSolo == false) {
                            hackSolo = false;
                        }
                        if (hasVca == false) {
                            hackVca = false;
                        }
                        if (hasNormalCam == false) {
                            hackHack = false;
                            hackFace = false;
                        }
                        // Owning a RING_2 or SOLO-family camera sets the face candidate back to
                        // true, overriding the clears above.
                        if (hasOwnCam == false || hasRing2 == false) {
                            hackRing2 = false;
                        } else {
                            hackFace = true;
                        }
                        if (hasOwnCam == false || hasSolo2 == false) {
                        } else {
                            hackFace = true;
                        }
                        if (hasOwnCam == false || hasBabyCam == false) {
                            hackBaby = false;
                        }
                        if (hasMobileCam == false) {
                            hackMobile = false;
                        }
                        // hasMobileCamera ends true only when every own camera is a mobile type.
                        // Own [mobile, mobile] gives true, own [mobile, ring] turns false at the
                        // first non-mobile camera, and no own cameras leave it false.
                        boolean hasMobileCamera = false;
                        for (int i = 0; i < result.size(); i++) {
                            if (my_uid.equals(result.get(i).getUid())) {
                                if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                    hasMobileCamera = true;
                                } else {
                                    hasMobileCamera = false;
                                    break;
                                }
                            }
                        }
                        if (hasOwnCam || hasMobileCamera) {
                            // Solo2Hack is offered on hasSolo2 alone, with no plan-day test. Every
                            // term of this guard adds an entry below, so cntNumber is at least 1
                            // whenever this block runs and nextInt never receives 0.
                            if (hackRing || hackRing2 || hasSolo2 || hackSolo || hackVca || hackHack || hackFace || hackBaby || hackMobile || hackAudio) {
                                MyBradeTroListItem mInfoItem = new MyBradeTroListItem();
                                mInfoItem.setIsGrowthHack(true);
                                ArrayList<String> mGrowthList = new ArrayList<>();
                                // Example: the user owns one ring camera with 10 plan days. 10 is
                                // not over 30, so nothing is cleared in the loop; the gates leave
                                // only hackRing and hackAudio true. The list is then [RingHack,
                                // AudioHack] and cntNumber is 2.
                                int cntNumber = 0;
                                if (hackHack) {
                                    mGrowthList.add("Hack");
                                    cntNumber++;
                                }
                                if (hackRing) {
                                    mGrowthList.add("RingHack");
                                    cntNumber++;
                                }
                                if (hasSolo2) {
                                    mGrowthList.add("Solo2Hack");
                                    cntNumber++;
                                }
                                if (hackRing2) {
                                    mGrowthList.add("Ring2Hack");
                                    cntNumber++;
                                }
                                if (hackSolo) {
                                    mGrowthList.add("SoloHack");
                                    cntNumber++;
                                }
                                if (hackFace) {
                                    mGrowthList.add("FaceRecognitionHack");
                                    cntNumber++;
                                }
                                if (hackVca) {
                                    mGrowthList.add("VcaHack");
                                    cntNumber++;
                                }
                                if (hackBaby) {
                                    mGrowthList.add("BabyCamHack");
                                    cntNumber++;
                                }
                                if (hackMobile) {
                                    mGrowthList.add("MobileHack");
                                    cntNumber++;
                                }
                                if (hackAudio) {
                                    mGrowthList.add("AudioHack");
                                    cntNumber++;
                                }
                                if (hasMobileCamera) {
                                    mGrowthList.add("BuyHack");
                                    cntNumber++;
                                }
                                // nextInt(cntNumber) returns 0 to cntNumber - 1, which is an index
                                // into mGrowthList, so exactly one setShowGrowth call is made for
                                // the tile.
                                SecureRandom ranNumber = new SecureRandom();
                                int numberBlock = ranNumber.nextInt(cntNumber);
                                for (int i = 0; i < mGrowthList.size(); i++) {
                                    if (numberBlock == i) {
                                        if (mGrowthList.get(i).equals("Hack")) {
                                            mInfoItem.setShowGrowthHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("RingHack")) {
                                            mInfoItem.setShowGrowthRingHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("Solo2Hack")) {
                                            mInfoItem.setShowGrowthSolo2Hack(true);
                                        }
                                        if (mGrowthList.get(i).equals("Ring2Hack")) {
                                            mInfoItem.setShowGrowthRing2Hack(true);
                                        }
                                        if (mGrowthList.get(i).equals("SoloHack")) {
                                            mInfoItem.setShowGrowthSoloHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("FaceRecognitionHack")) {
                                            mInfoItem.setShowGrowthFaceRecognition(true);
                                        }
                                        if (mGrowthList.get(i).equals("VcaHack")) {
                                            mInfoItem.setShowGrowthVcaHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("BabyCamHack")) {
                                            mInfoItem.setShowGrowthBabyHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("MobileHack")) {
                                            mInfoItem.setShowGrowthMobileHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("AudioHack")) {
                                            mInfoItem.setShowGrowthAudioHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("BuyHack")) {
                                            mInfoItem.setShowGrowthBuy(true);
                                        }
                                    }
                                }
                                // The tile is appended only when the signed-in uid differs from
                                // this fixed value.
                                if (!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                                    // The tile becomes the last item and counts toward the pages:
                                    // 8 cameras plus the tile give 9 items and 3 pages.
                                    mCameraList.add(mInfoItem);
                                    mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                                }
                            }
                        }
                    }else{
                        // An empty reply clears the grid and shows the no-camera layout and the
                        // guide.
                        mCameraList.clear();
                        mLayoutNoCamera.setVisibility(View.VISIBLE);
                        ((MainFragmentActivity) getActivity()).setGuide(true);
                    }
                    showProgressDialog(false, false);
                    // Activity calls are guarded because the reply can arrive after the fragment
                    // has detached.
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).setNavigationViewItems();
                    }
                    // A new Glide signature keyed on the load time in seconds makes image loads
                    // after this point miss earlier cached thumbnails. Two loads within the same
                    // second share one key.
                    long newTime = System.currentTimeMillis() / 1000;
                    mGlobalApplication.setMyBradeTroListJpgLoagingTime(newTime);
                    mGlobalApplication.setMyBradeTroListGlideKeyTime(newTime);
                    MultiCamPageFragment.glideKey = null;
                    MultiCamPageFragment.glideKey = new ObjectKey(newTime);

                    // Unlike onResume, an empty list gives 0 pages here.
                    mPageCount = mCameraList.size()/PAGE_NUM;
                    if (mCameraList.size() % PAGE_NUM != 0){
                        mPageCount +=1;
                    }
                    mPagerAdapter.notifyDataSetChanged();
                    mIndicator.notifyDataChanged();
                    // Builds the P2P pre-connect list from alive P2P cameras and skips the four
                    // wake-up types; k numbers only the kept items. Example: A (P2P, alive), B
                    // (SOLO_3, P2P, alive), C (P2P, alive) give A with 0 and C with 1.
                    ArrayList<PreP2PConnectItem> mP2PList = new ArrayList<>();
                    if (!mCameraList.isEmpty()) {
                        for (int i = 0, k = 0; i < mCameraList.size(); i++) {
                            MyBradeTroListItem mList = mCameraList.get(i);
                            if (mList.getIsP2P() == 1 && mList.getAlive() == 1) {
                                MyBradeTroGlobalVariable.BRADETRO_TYPE mType = MyBradeTroGlobalVariable.checkBradeTroType(mList.getSN());
                                if (mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                                        mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                        mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                        mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                    continue;
                                } else {
                                    // The tag joins serial and uid with a colon, such as "n1:u1".
                                    String cTag = mList.getSN() + ":" + mList.getUid();
                                    PreP2PConnectItem mItem = new PreP2PConnectItem(mList.getSN(), cTag, mType, mList.getP2PChannel(), k);
                                    mP2PList.add(mItem);
                                    k++;
                                }
                            }
                        }
                        mGlobalApplication.setPreP2PConnectDeviceList(mP2PList);
                        mGlobalApplication.setPreP2PConnectDeviceCount(mP2PList.size());
                        if (getActivity() != null) {
                            // The native handler is created and told to connect every listed
                            // channel only when the activity exists and the grid is not empty.
                            RtmpLiveNative.P2PHandlerCreate(getActivity());
                            RtmpLiveNative.P2PHandelrStartConnectAllChannel();
                        }
                    }
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).checkVersion();
                    }
                    // The rating check runs last, after this load has set mHasNotRateCamera.
                    checkRate();
                }

                // On failure it closes the spinner and logs out on 401. Otherwise it shows the
                // error toast and still runs the version check.
                @Override
                public void onFail(boolean needBack) {
                    DBLog.d(TAG, "[getMyBradeTroList] TestAPI listMyBradeTro fail");
                    showProgressDialog(false, false);

                    if (HttpClientManager.https_code == 401) {
                        checkPwChange();
                        return;
                    }
                    showToast(R.string.Toast_message_Error);
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).checkVersion();
                    }
                }
            });
        } else {
            // Reload path: the spinner shows only when the global reload-UI flag is set, and it is
            // dimmed when a grid already exists.
            if (mGlobalApplication.getMyBradeTroReLoadingUI()) {
                if (mGlobalApplication.getMyBradeTroList_Show().isEmpty()) {
                    showProgressDialog(true, false);
                } else {
                    showProgressDialog(true, true);
                }
            }
            // These global flags are read or consumed here and reset before the request goes out.
            mGlobalApplication.setMyBradeTroReLoadingUI(false);
            mGlobalApplication.setChangePlan(false);
            mGlobalApplication.setChangeSetting_list_page(false);
            mGlobalApplication.setNowOnAirSubscribed(false);
            // The reply goes to the callback below; mListMyBradetroUUID is overwritten with this
            // request's id, as on every list call.
            mListMyBradetroUUID = mTestAPI.listMyBradetro(mGlobalApplication.getMyUid(), new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {

                @Override
                public void onComplete(ArrayList<MyBradeTroListItem> result) {

                    if (HttpClientManager.https_code == 401) {
                        checkPwChange();
                        return;
                    }

                    // Unlike the first-load path, the timestamp is set on every non-401 reply,
                    // including an empty one.
                    mGlobalApplication.setMyBradeTroListLoagingTime(System.currentTimeMillis() / 1000);
                    mGlobalApplication.setBradeTroList(result);

                    if (!result.isEmpty()) {
                        mCameraList.clear();
                        mGlobalApplication.initProgress(result.size());
                        String my_uid = mGlobalApplication.getMyUid();
                        mLayoutNoCamera.setVisibility(View.GONE);
                        mHasNotRateCamera = false;
                        boolean hasRing = false;
                        boolean hasSolo = false;
                        boolean hasVca = false;
                        boolean hasOwnCam = false;
                        boolean hasNormalCam = false;
                        boolean hasRing2 = false, hasSolo2 = false, hasBabyCam = false, hasMobileCam = false;
                        boolean hackRing = true;
                        boolean hackSolo = true;
                        boolean hackVca = true;
                        boolean hackHack = true;
                        boolean hackRing2 = true;
                        boolean hackFace = true;
                        boolean hackBaby = true;
                        boolean hackMobile = true;
                        boolean hackAudio = true;
                        ArrayList<BradeTroData> mInfo = new ArrayList<>();
                        // The item loop matches the first-load path: each camera is added, may
                        // trigger the webCid open, fills the per-index globals and, when owned,
                        // updates the candidate flags and mHasNotRateCamera.
                        for (int i = 0; i < result.size(); i++) {
                            try {
                                mCameraList.add(result.get(i));
                                if (mBundle != null) {
                                    String web_cid = mBundle.getString("webCid", "");
                                    MyBradeTroListItem mList = result.get(i);
                                    if (mList.getCid().equals(web_cid)) {
                                        if (!LoginActivity.isEnterLive) {
                                            LoginActivity.isEnterLive = true;
                                            goToIpCamActivity(mList);
                                        }
                                    }
                                }
                                mGlobalApplication.setpUid(result.get(i).getUid(), i);
                                mGlobalApplication.setpCid(result.get(i).getCid(), i);
                                mGlobalApplication.setpCName(result.get(i).getName(), i);
                                mGlobalApplication.setpSN(result.get(i).getSN(), i);
                                mGlobalApplication.setPlayBackAuthority(result.get(i).getPlayBackAuthority(), i);
                                mGlobalApplication.setTwoWayAudioAuthority(result.get(i).getTwoWayAudioAuthority(), i);
                                mGlobalApplication.setExportAuthority(result.get(i).getExportAuthority(), i);

                                if (my_uid.equals(result.get(i).getUid())) {
                                    hasOwnCam = true;
                                    if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                                        mHasNotRateCamera = true;
                                        hasRing = true;
                                        if (result.get(i).getPlanDays() > 30) {
                                            hackRing = false;
                                            hackSolo = false;
                                            hackHack = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                        mHasNotRateCamera = true;
                                        hasRing2 = true;
                                        if (result.get(i).getPlanDays() > 7) {
                                            hackRing = false;
                                            hackRing2 = false;
                                            hackSolo = false;
                                            hackHack = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                            || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                            || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                            || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                        mHasNotRateCamera = true;
                                        hasSolo2 = true;
                                        if (result.get(i).getPlanDays() > 7) {
                                            hackRing = false;
                                            hackSolo = false;
                                            hackHack = false;
                                            hackRing2 = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                        mHasNotRateCamera = true;
                                        hasSolo = true;
                                        if (result.get(i).getPlanDays() > 30) {
                                            hackRing = false;
                                            hackSolo = false;
                                            hackHack = false;
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                                        hasBabyCam = true;
                                        hasVca = true;
                                        if (result.get(i).getPlanDays() > 1) {
                                            hackHack = false;
                                        }
                                        if (result.get(i).getHaveVcaPlan()) {
                                            hackFace = false;
                                            hackVca = false;
                                        }
                                        ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                        // size() != 0 is the same emptiness test that the
                                        // first-load path writes as isEmpty().
                                        if (mVcaPlan.size() != 0) {
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(23)
                                                    || mVcaPlan.contains(24)
                                                    || mVcaPlan.contains(25)) {
                                                hackBaby = false;
                                            }
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(18)
                                                    || mVcaPlan.contains(19)
                                                    || mVcaPlan.contains(25)
                                                    || mVcaPlan.contains(27)) {
                                                hackAudio = false;
                                            }
                                        }
                                    } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        hasMobileCam = true;
                                        hasVca = true;
                                        if (result.get(i).getPlanDays() > 0) {
                                            hackHack = false;
                                            hackMobile = false;
                                        }
                                        if (result.get(i).getHaveVcaPlan()) {
                                            hackVca = false;
                                            hackFace = false;
                                        }
                                        ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                        if (mVcaPlan.size() != 0) {
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(18)
                                                    || mVcaPlan.contains(19)
                                                    || mVcaPlan.contains(25)
                                                    || mVcaPlan.contains(27)) {
                                                hackAudio = false;
                                            }
                                        }
                                    } else {
                                        hasVca = true;
                                        hasNormalCam = true;
                                        if (result.get(i).getPlanDays() > 1) {
                                            hackHack = false;
                                            hackRing = false;
                                            hackSolo = false;
                                        }
                                        if (result.get(i).getHaveVcaPlan()) {//Usable user
                                            hackVca = false;
                                            hackFace = false;
                                        }
                                        ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                        if (mVcaPlan.size() != 0) {
                                            if (mVcaPlan.contains(16)
                                                    || mVcaPlan.contains(18)
                                                    || mVcaPlan.contains(19)
                                                    || mVcaPlan.contains(25)
                                                    || mVcaPlan.contains(27)) {
                                                hackAudio = false;
                                            }
                                        }
                                    }
                                }

                                BradeTroData bradeTroData = new BradeTroData();
                                bradeTroData.setUserID(result.get(i).getUid());
                                bradeTroData.setSerialNumber(result.get(i).getSN());
                                bradeTroData.setCameraID(result.get(i).getCid());
                                bradeTroData.setCameraName(result.get(i).getName());
                                mInfo.add(bradeTroData);

                            } catch (Exception e) {
                                onFail(false);
                            }
                        }
                        mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                        mGlobalApplication.setBradeTroDataList(mInfo);
                        if (hasOwnCam == false || hasRing == false) {
                            hackRing = false;
                        }
                        if (hasOwnCam == false || hasSolo == false) {
                            hackSolo = false;
                        }
                        if (hasVca == false) {
                            hackVca = false;
                        }
                        if (hasNormalCam == false) {
                            hackHack = false;
                            hackFace = false;
                        }
                        if (hasOwnCam == false || hasRing2 == false) {
                            hackRing2 = false;
                        } else {
                            hackFace = true;
                        }
                        if (hasOwnCam == false || hasSolo2 == false) {
                        } else {
                            hackFace = true;
                        }
                        if (hasOwnCam == false || hasBabyCam == false) {
                            hackBaby = false;
                        }
                        if (hasMobileCam == false) {
                            hackMobile = false;
                        }
                        boolean hasMobileCamera = false;
                        for (int i = 0; i < result.size(); i++) {
                            if (my_uid.equals(result.get(i).getUid())) {
                                if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                    hasMobileCamera = true;
                                } else {
                                    hasMobileCamera = false;
                                    break;
                                }
                            }
                        }
                        // The same guard and weighting apply here, so a reload can pick a
                        // different tile than the previous load did.
                        if (hasOwnCam || hasMobileCamera) {
                            if (hackRing || hackRing2 || hasSolo2 || hackSolo || hackVca || hackHack || hackFace || hackBaby || hackMobile || hackAudio) {
                                MyBradeTroListItem mInfoItem = new MyBradeTroListItem();
                                mInfoItem.setIsGrowthHack(true);
                                ArrayList<String> mGrowthList = new ArrayList<>();
                                int cntNumber = 0;
                                if (hackHack) {
                                    mGrowthList.add("Hack");
                                    cntNumber++;
                                }
                                if (hackRing) {
                                    mGrowthList.add("RingHack");
                                    cntNumber++;
                                }
                                if (hasSolo2) {
                                    mGrowthList.add("Solo2Hack");
                                    cntNumber++;
                                }
                                if (hackRing2) {
                                    mGrowthList.add("Ring2Hack");
                                    cntNumber++;
                                }
                                if (hackSolo) {
                                    mGrowthList.add("SoloHack");
                                    cntNumber++;
                                }
                                if (hackFace) {
                                    mGrowthList.add("FaceRecognitionHack");
                                    cntNumber++;
                                }
                                if (hackVca) {
                                    mGrowthList.add("VcaHack");
                                    cntNumber++;
                                }
                                if (hackBaby) {
                                    mGrowthList.add("BabyCamHack");
                                    cntNumber++;
                                }
                                if (hackMobile) {
                                    mGrowthList.add("MobileHack");
                                    cntNumber++;
                                }
                                if (hackAudio) {
                                    mGrowthList.add("AudioHack");
                                    cntNumber++;
                                }
                                if (hasMobileCamera) {
                                    mGrowthList.add("BuyHack");
                                    cntNumber++;
                                }
                                SecureRandom ranNumber = new SecureRandom();
                                int numberBlock = ranNumber.nextInt(cntNumber);
                                for (int i = 0; i < mGrowthList.size(); i++) {
                                    if (numberBlock == i) {
                                        if (mGrowthList.get(i).equals("Hack")) {
                                            mInfoItem.setShowGrowthHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("RingHack")) {
                                            mInfoItem.setShowGrowthRingHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("Solo2Hack")) {
                                            mInfoItem.setShowGrowthSolo2Hack(true);
                                        }
                                        if (mGrowthList.get(i).equals("Ring2Hack")) {
                                            mInfoItem.setShowGrowthRing2Hack(true);
                                        }
                                        if (mGrowthList.get(i).equals("SoloHack")) {
                                            mInfoItem.setShowGrowthSoloHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("FaceRecognitionHack")) {
                                            mInfoItem.setShowGrowthFaceRecognition(true);
                                        }
                                        if (mGrowthList.get(i).equals("VcaHack")) {
                                            mInfoItem.setShowGrowthVcaHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("BabyCamHack")) {
                                            mInfoItem.setShowGrowthBabyHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("MobileHack")) {
                                            mInfoItem.setShowGrowthMobileHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("AudioHack")) {
                                            mInfoItem.setShowGrowthAudioHack(true);
                                        }
                                        if (mGrowthList.get(i).equals("BuyHack")) {
                                            mInfoItem.setShowGrowthBuy(true);
                                        }
                                    }
                                }
                                if (!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                                    mCameraList.add(mInfoItem);
                                    mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                                }
                            }
                        }
                    }else{
                        // An empty reply shows the no-camera layout; this path leaves the guide
                        // unchanged.
                        mCameraList.clear();
                        mLayoutNoCamera.setVisibility(View.VISIBLE);
                    }
                    showProgressDialog(false, false);
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).setNavigationViewItems();
                    }
                    long newTime = System.currentTimeMillis() / 1000;
                    mGlobalApplication.setMyBradeTroListJpgLoagingTime(newTime);
                    mGlobalApplication.setMyBradeTroListGlideKeyTime(newTime);
                    MultiCamPageFragment.glideKey = null;
                    MultiCamPageFragment.glideKey = new ObjectKey(newTime);

                    mPageCount = mCameraList.size()/PAGE_NUM;
                    if (mCameraList.size() % PAGE_NUM != 0){
                        mPageCount +=1;
                    }
                    mPagerAdapter.notifyDataSetChanged();
                    mIndicator.notifyDataChanged();
                    ArrayList<PreP2PConnectItem> mP2PList = new ArrayList<>();
                    if (!mCameraList.isEmpty()) {
                        for (int i = 0, k = 0; i < mCameraList.size(); i++) {
                            MyBradeTroListItem mList = mCameraList.get(i);
                            if (mList.getIsP2P() == 1 && mList.getAlive() == 1) {
                                MyBradeTroGlobalVariable.BRADETRO_TYPE mType = MyBradeTroGlobalVariable.checkBradeTroType(mList.getSN());
                                if (mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                                        mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                                        mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                                        mType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                    continue;
                                } else {
                                    String cTag = mList.getSN() + ":" + mList.getUid();
                                    PreP2PConnectItem mItem = new PreP2PConnectItem(mList.getSN(), cTag, mType, mList.getP2PChannel(), k);
                                    mP2PList.add(mItem);
                                    k++;
                                }
                            }
                        }
                        // The global P2P list is replaced only when the grid is not empty; an
                        // empty reply keeps the previous one.
                        mGlobalApplication.setPreP2PConnectDeviceList(mP2PList);
                        mGlobalApplication.setPreP2PConnectDeviceCount(mP2PList.size());
                        if (getActivity() != null) {
                            RtmpLiveNative.P2PHandlerCreate(getActivity());
                            RtmpLiveNative.P2PHandelrStartConnectAllChannel();
                        }
                    }
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).checkVersion();
                    }
                    checkRate();
                }

                @Override
                public void onFail(boolean needBack) {
                    DBLog.d(TAG, "[getMyBradeTroList] TestAPI listMyBradeTro fail");
                    showProgressDialog(false, false);

                    if (HttpClientManager.https_code == 401) {
                        checkPwChange();
                        return;
                    }
                    showToast(R.string.Toast_message_Error);
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).checkVersion();
                    }
                }
            });
        }
    }

    /**
     * Builds the spinner dialog once per view; showProgressDialog reuses it for every show and
     * hide.
     */
    private void setProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View customView;
        customView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(customView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * show shows or hides the shared progress dialog, and dimBackground chooses whether the screen
     * behind it is dimmed.
     */
    private void showProgressDialog(boolean show, boolean dimBackground) {
        // Both branches make the window background transparent, so only the layout's own content
        // shows. The dim flag is set or cleared on each show because the same dialog serves both
        // styles.
        if (show) {
            mProgressDialog.show();
            if (dimBackground) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the text's default-charset bytes, 32 characters long. 0xff
     * & turns a negative byte such as -1 into 255 ("ff"), and short values are left-padded, so 10
     * becomes "0a". Returns "" if MD5 is unavailable.
     */
    private String encodeToMD5(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte[] byteData = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                String hex = Integer.toHexString(0xff & byteData[i]);
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
            return hexString.toString();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Pull-to-refresh load. Unlike getMyBradeTroList, it shows no spinner and stores the reply and
     * loading time before the 401 check. It rebuilds the list and tile the same way, but skips
     * mHasNotRateCamera, the guide, the P2P list, the version check and the rating prompt.
     */
    synchronized private void reFreshData() {
        mListMyBradetroUUID = mTestAPI.listMyBradetro(mGlobalApplication.getMyUid(), new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {

            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> result) {

                mGlobalApplication.setMyBradeTroListLoagingTime(System.currentTimeMillis() / 1000);
                mGlobalApplication.setBradeTroList(result);

                // The refresh spinner stops first, on every outcome including 401.
                mSwipeRefreshLayout.setRefreshing(false);
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }
                if (!result.isEmpty()) {
                    mCameraList.clear();
                    mGlobalApplication.initProgress(result.size());
                    String my_uid = mGlobalApplication.getMyUid();
                    mLayoutNoCamera.setVisibility(View.GONE);
                    boolean hasRing = false;
                    boolean hasSolo = false;
                    boolean hasVca = false;
                    boolean hasOwnCam = false;
                    boolean hasNormalCam = false;
                    boolean hasRing2 = false, hasSolo2 = false, hasBabyCam = false, hasMobileCam = false;
                    boolean hackRing = true;
                    boolean hackSolo = true;
                    boolean hackVca = true;
                    boolean hackHack = true;
                    boolean hackRing2 = true;
                    boolean hackFace = true;
                    boolean hackBaby = true;
                    boolean hackMobile = true;
                    boolean hackAudio = true;
                    ArrayList<BradeTroData> mInfo = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        try {
                            mCameraList.add(result.get(i));

                            // This is the same "webCid" rule as in getMyBradeTroList: it opens at
                            // most once while LoginActivity.isEnterLive stays true.
                            if (mBundle != null) {
                                String web_cid = mBundle.getString("webCid", "");
                                MyBradeTroListItem mList = result.get(i);
                                if (mList.getCid().equals(web_cid)) {
                                    if (!LoginActivity.isEnterLive) {
                                        LoginActivity.isEnterLive = true;
                                        goToIpCamActivity(mList);
                                    }
                                }
                            }
                            mGlobalApplication.setpUid(result.get(i).getUid(), i);
                            mGlobalApplication.setpCid(result.get(i).getCid(), i);
                            mGlobalApplication.setpCName(result.get(i).getName(), i);
                            mGlobalApplication.setpSN(result.get(i).getSN(), i);
                            mGlobalApplication.setPlayBackAuthority(result.get(i).getPlayBackAuthority(), i);
                            mGlobalApplication.setTwoWayAudioAuthority(result.get(i).getTwoWayAudioAuthority(), i);
                            mGlobalApplication.setExportAuthority(result.get(i).getExportAuthority(), i);

                            // Ownership test and thresholds match the load paths: over 30 plan
                            // days for ring and solo, over 7 for RING_2 and the SOLO family, over
                            // 1 for baby and normal cameras, and over 0 for mobile.
                            if (my_uid.equals(result.get(i).getUid())) {
                                hasOwnCam = true;
                                if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                                    hasRing = true;
                                    if (result.get(i).getPlanDays() > 30) {
                                        hackRing = false;
                                        hackSolo = false;
                                        hackHack = false;
                                    }
                                } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                    hasRing2 = true;
                                    if (result.get(i).getPlanDays() > 7) {
                                        hackRing = false;
                                        hackRing2 = false;
                                        hackSolo = false;
                                        hackHack = false;
                                    }
                                } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                        || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                        || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                        || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                    hasSolo2 = true;
                                    if (result.get(i).getPlanDays() > 7) {
                                        hackRing = false;
                                        hackSolo = false;
                                        hackHack = false;
                                        hackRing2 = false;
                                    }
                                } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                    hasSolo = true;
                                    if (result.get(i).getPlanDays() > 30) {
                                        hackRing = false;
                                        hackSolo = false;
                                        hackHack = false;
                                    }
                                } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                                    hasBabyCam = true;
                                    hasVca = true;
                                    if (result.get(i).getPlanDays() > 1) {
                                        hackHack = false;
                                    }
                                    if (result.get(i).getHaveVcaPlan()) {
                                        hackFace = false;
                                        hackVca = false;
                                    }
                                    ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                    if (mVcaPlan.size() != 0) {
                                        if (mVcaPlan.contains(16)
                                                || mVcaPlan.contains(23)
                                                || mVcaPlan.contains(24)
                                                || mVcaPlan.contains(25)) {
                                            hackBaby = false;
                                        }
                                        if (mVcaPlan.contains(16)
                                                || mVcaPlan.contains(18)
                                                || mVcaPlan.contains(19)
                                                || mVcaPlan.contains(25)
                                                || mVcaPlan.contains(27)) {
                                            hackAudio = false;
                                        }
                                    }
                                } else if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                    hasMobileCam = true;
                                    hasVca = true;
                                    if (result.get(i).getPlanDays() > 0) {
                                        hackHack = false;
                                        hackMobile = false;
                                    }
                                    if (result.get(i).getHaveVcaPlan()) {
                                        hackVca = false;
                                        hackFace = false;
                                    }
                                    ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                    if (mVcaPlan.size() != 0) {
                                        if (mVcaPlan.contains(16)
                                                || mVcaPlan.contains(18)
                                                || mVcaPlan.contains(19)
                                                || mVcaPlan.contains(25)
                                                || mVcaPlan.contains(27)) {
                                            hackAudio = false;
                                        }
                                    }
                                } else {
                                    hasVca = true;
                                    hasNormalCam = true;
                                    if (result.get(i).getPlanDays() > 1) {
                                        hackHack = false;
                                        hackRing = false;
                                        hackSolo = false;
                                    }
                                    if (result.get(i).getHaveVcaPlan()) {//Usable user
                                        hackVca = false;
                                        hackFace = false;
                                    }
                                    ArrayList<Integer> mVcaPlan = result.get(i).getVcaPlanArray();
                                    if (mVcaPlan.size() != 0) {
                                        if (mVcaPlan.contains(16)
                                                || mVcaPlan.contains(18)
                                                || mVcaPlan.contains(19)
                                                || mVcaPlan.contains(25)
                                                || mVcaPlan.contains(27)) {
                                            hackAudio = false;
                                        }
                                    }
                                }
                            }

                            BradeTroData bradeTroData = new BradeTroData();
                            bradeTroData.setUserID(result.get(i).getUid());
                            bradeTroData.setSerialNumber(result.get(i).getSN());
                            bradeTroData.setCameraID(result.get(i).getCid());
                            bradeTroData.setCameraName(result.get(i).getName());
                            mInfo.add(bradeTroData);

                        } catch (Exception e) {
                            onFail(false);
                        }
                    }
                    mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                    mGlobalApplication.setBradeTroDataList(mInfo);
                    if (hasOwnCam == false || hasRing == false) {
                        hackRing = false;
                    }
                    if (hasOwnCam == false || hasSolo == false) {
                        hackSolo = false;
                    }
                    if (hasVca == false) {
                        hackVca = false;
                    }
                    if (hasNormalCam == false) {
                        hackHack = false;
                        hackFace = false;
                    }
                    if (hasOwnCam == false || hasRing2 == false) {
                        hackRing2 = false;
                    } else {
                        hackFace = true;
                    }
                    if (hasOwnCam == false || hasSolo2 == false) {
                    } else {
                        hackFace = true;
                    }
                    if (hasOwnCam == false || hasBabyCam == false) {
                        hackBaby = false;
                    }
                    if (hasMobileCam == false) {
                        hackMobile = false;
                    }
                    boolean hasMobileCamera = false;
                    for (int i = 0; i < result.size(); i++) {
                        if (my_uid.equals(result.get(i).getUid())) {
                            if (mGlobalApplication.checkBradeTroType(result.get(i).getSN()) == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                hasMobileCamera = true;
                            } else {
                                hasMobileCamera = false;
                                break;
                            }
                        }
                    }
                    // This applies the same tile rules as getMyBradeTroList, so a refresh can pick
                    // a different random tile.
                    if (hasOwnCam || hasMobileCamera) {
                        if (hackRing || hackRing2 || hasSolo2 || hackSolo || hackVca || hackHack || hackFace || hackBaby || hackMobile || hackAudio) {
                            MyBradeTroListItem mInfoItem = new MyBradeTroListItem();
                            mInfoItem.setIsGrowthHack(true);
                            ArrayList<String> mGrowthList = new ArrayList<>();
                            int cntNumber = 0;
                            if (hackHack) {
                                mGrowthList.add("Hack");
                                cntNumber++;
                            }
                            if (hackRing) {
                                mGrowthList.add("RingHack");
                                cntNumber++;
                            }
                            if (hasSolo2) {
                                mGrowthList.add("Solo2Hack");
                                cntNumber++;
                            }
                            if (hackRing2) {
                                mGrowthList.add("Ring2Hack");
                                cntNumber++;
                            }
                            if (hackSolo) {
                                mGrowthList.add("SoloHack");
                                cntNumber++;
                            }
                            if (hackFace) {
                                mGrowthList.add("FaceRecognitionHack");
                                cntNumber++;
                            }
                            if (hackVca) {
                                mGrowthList.add("VcaHack");
                                cntNumber++;
                            }
                            if (hackBaby) {
                                mGrowthList.add("BabyCamHack");
                                cntNumber++;
                            }
                            if (hackMobile) {
                                mGrowthList.add("MobileHack");
                                cntNumber++;
                            }
                            if (hackAudio) {
                                mGrowthList.add("AudioHack");
                                cntNumber++;
                            }
                            if (hasMobileCamera) {
                                mGrowthList.add("BuyHack");
                                cntNumber++;
                            }

                            // A new SecureRandom is created for each load, and nextInt picks
                            // uniformly, so with three eligible entries each has a one-in-three
                            // chance.
                            SecureRandom ranNumber = new SecureRandom();
                            int numberBlock = ranNumber.nextInt(cntNumber);
                            for (int i = 0; i < mGrowthList.size(); i++) {
                                if (numberBlock == i) {
                                    if (mGrowthList.get(i).equals("Hack")) {
                                        mInfoItem.setShowGrowthHack(true);
                                    }
                                    if (mGrowthList.get(i).equals("RingHack")) {
                                        mInfoItem.setShowGrowthRingHack(true);
                                    }
                                    if (mGrowthList.get(i).equals("Solo2Hack")) {
                                        mInfoItem.setShowGrowthSolo2Hack(true);
                                    }
                                    if (mGrowthList.get(i).equals("Ring2Hack")) {
                                        mInfoItem.setShowGrowthRing2Hack(true);
                                    }
                                    if (mGrowthList.get(i).equals("SoloHack")) {
                                        mInfoItem.setShowGrowthSoloHack(true);
                                    }
                                    if (mGrowthList.get(i).equals("FaceRecognitionHack")) {
                                        mInfoItem.setShowGrowthFaceRecognition(true);
                                    }
                                    if (mGrowthList.get(i).equals("VcaHack")) {
                                        mInfoItem.setShowGrowthVcaHack(true);
                                    }
                                    if (mGrowthList.get(i).equals("BabyCamHack")) {
                                        mInfoItem.setShowGrowthBabyHack(true);
                                    }
                                    if (mGrowthList.get(i).equals("MobileHack")) {
                                        mInfoItem.setShowGrowthMobileHack(true);
                                    }
                                    if (mGrowthList.get(i).equals("AudioHack")) {
                                        mInfoItem.setShowGrowthAudioHack(true);
                                    }
                                    if (mGrowthList.get(i).equals("BuyHack")) {
                                        mInfoItem.setShowGrowthBuy(true);
                                    }
                                }
                            }
                            if (!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                                mCameraList.add(mInfoItem);
                                mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                            }
                        }
                    }
                    long newTime = System.currentTimeMillis() / 1000;
                    mGlobalApplication.setMyBradeTroListJpgLoagingTime(newTime);
                    mGlobalApplication.setMyBradeTroListGlideKeyTime(newTime);
                    MultiCamPageFragment.glideKey = null;
                    MultiCamPageFragment.glideKey = new ObjectKey(newTime);

                    // The recount works as in the loads: 5 items give 1 full page plus 1 for the
                    // remainder, so 2 pages.
                    mPageCount = mCameraList.size()/PAGE_NUM;
                    if (mCameraList.size() % PAGE_NUM != 0){
                        mPageCount +=1;
                    }
                    mPagerAdapter.notifyDataSetChanged();
                    mIndicator.notifyDataChanged();
                } else {
                    // An empty reply shows the no-camera layout but leaves mCameraList and the
                    // pages as they were.
                    mLayoutNoCamera.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(boolean needBack) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }
                // needBack true returns to IndexActivity with FLAG_ACTIVITY_CLEAR_TOP; false does
                // nothing further. The item loop's onFail(false) takes the false path.
                if (needBack) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), IndexActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Logs out: sets "logout" in the "Logout" preferences, removes and blanks the stored account,
     * password and hash values, resets the loading time and display list, then starts
     * LoginActivity with RESULT_CODE_RELOGIN and calls closeActivity.
     */
    private void checkPwChange() {
        // Attachment is read first. The application context is used for the preferences and the
        // intent, so these steps still work after the fragment has detached.
        boolean attached = getActivity() != null;
        SharedPreferences preferences = mGlobalApplication.getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();
        LoginSharedPreferences.init(mGlobalApplication);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");
        mGlobalApplication.setMyBradeTroListLoagingTime(0);
        mGlobalApplication.getMyBradeTroList_Show().clear();
        Intent intent = new Intent(mGlobalApplication, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);
        if (attached) {
            startActivity(intent);
        } else {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so
            // that flag is added only on the detached path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGlobalApplication.startActivity(intent);
        }
        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Builds and shows the rating prompt once per fragment instance. Later and close store the
     * current time in "rate_later_time", which holds off the next prompt for three days in
     * checkRate; rate-now stores "rated_already", which stops prompts for good.
     */
    private void rateDialog() {
        if (mRateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View customView;
            customView = getLayoutInflater().inflate(R.layout.dialog_rate_app_pad, null);
            mRateDialog = builder.create();
            mRateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mRateDialog.setView(customView, 0, 0, 0, 0);
            mRateDialog.setCanceledOnTouchOutside(false);
            Button laster_btn = customView.findViewById(R.id.dialog_rate_app_btn_later);
            Button now_btn = customView.findViewById(R.id.dialog_rate_app_btn_now);
            ImageButton exit_btn = customView.findViewById(R.id.dialog_rate_app_btn_close);
            laster_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("rate_later_time", System.currentTimeMillis() / 1000);
                    editor.apply();
                    mRateDialog.dismiss();
                }
            });
            now_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the store app through its market scheme and falls back to the store's
                    // web page in a browser when no app handles that scheme.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    SharedPreferences preferences = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Stored before the store is started, so the prompt counts as answered even if
                    // the launch fails.
                    editor.putBoolean("rated_already", true);
                    editor.apply();
                    try {
                        getActivity().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                    mRateDialog.dismiss();
                }
            });
            exit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("rate_later_time", System.currentTimeMillis() / 1000);
                    editor.apply();
                    mRateDialog.dismiss();
                }
            });
            mRateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mRateDialog.show();

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is half the screen height: 1600 px gives 800 px.
            final int lWidth = (dm.heightPixels / 2);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mRateDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = lWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Shows the prompt only when the app is not yet rated, "rate_event" is set, more than 259200 s
     * have passed since "rate_later_time", and the last full load found no own ring or solo-type
     * camera. With no stored time the default is 0, so the idle time is the whole epoch value and
     * the wait is met at once.
     */
    private void checkRate() {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
            boolean rated_already = preferences.getBoolean("rated_already", false);
            boolean rate_event = preferences.getBoolean("rate_event", false);
            long rate_later_time = preferences.getLong("rate_later_time", 0);
            if (!rated_already) {
                if (rate_event) {
                    long idle_time = System.currentTimeMillis() / 1000 - rate_later_time;
                    if ((idle_time) > 259200 && (!mHasNotRateCamera)) {//3*24*60*60
                        rateDialog();
                    }
                }
            }
        }

    }

    /**
     * Posts to the main looper so that network and timer threads can call it; the parameter is a
     * string resource id. It does nothing once getContext() returns null, so replies that arrive
     * after detaching are dropped.
     */
    private void showToast(int count) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_LONG);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = inflater.inflate(R.layout.custom_toast, null);
                TextView tv = customView.findViewById(R.id.custom_toast_text);
                tv.setText(count);
                toast.setView(customView);
                toast.show();
            }
        });
    }

    /**
     * Shows a confirm dialog. OK calls unsubcribeNowOnAirCam and closes the confirm dialog at
     * once. Only a reply of "succeed" removes the camera from mCameraList, marks each on-air entry
     * with the same serial as unsubscribed, and shows the result dialog.
     */
    private void unSubscribeDialog(final int pos, final MyBradeTroListItem mList) {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int lWidth = ((dm.heightPixels / 2) / 3) * 4;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
        View customView;
        customView = getLayoutInflater().inflate(R.layout.bottom_dialog_unsubscribe_pad, null);
        mUnSubscribeDialog = builder.create();
        mUnSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mUnSubscribeDialog.setView(customView, 0, 0, 0, 0);
        mUnSubscribeDialog.setCanceledOnTouchOutside(false);
        Button cancel = customView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnSubscribeDialog.dismiss();
            }
        });
        Button ok = customView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(true, true);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
                View customView;
                customView = getLayoutInflater().inflate(R.layout.bottom_dialog_subscribe_pad, null);
                mSubscribeDialog = builder.create();
                mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                mSubscribeDialog.setView(customView, 0, 0, 0, 0);
                mSubscribeDialog.setCanceledOnTouchOutside(false);
                TextView text_info = customView.findViewById(R.id.text_info);
                ImageView img = customView.findViewById(R.id.img);
                Button ok_btn = customView.findViewById(R.id.btn_ok);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPagerAdapter != null) {
                            mPagerAdapter.notifyDataSetChanged();
                        }
                        mSubscribeDialog.dismiss();
                    }
                });
                text_info.setText(getString(R.string.Message_Unsubscribed));
                img.setImageResource(R.drawable.ic_img_unsubscribe);
                mTestAPI.unsubcribeNowOnAirCam(mList.getUid(), mList.getCid(), new TestAPI.TestAPICallback<String>() {
                    @Override
                    public void onComplete(String result) {
                        showProgressDialog(false, true);
                        if (result.equals("succeed")) {
                            // Removes the unsubscribed camera wherever it now sits in the list,
                            // which may have reloaded since the tap. The page count is not
                            // recomputed here.
                            mCameraList.remove(mList);
                            mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                            ArrayList<MyBradeTroListItem> mOnAirList = new ArrayList<>();
                            // The on-air list is copied, edited by serial-number match and stored
                            // back through setNowOnAirList.
                            mOnAirList.addAll(mGlobalApplication.getNowOnAirList());
                            for (int i = 0; i < mOnAirList.size(); i++) {
                                MyBradeTroListItem mSetSubcribed = mOnAirList.get(i);
                                if (mSetSubcribed.getSN().equals(mList.getSN())) {
                                    mSetSubcribed.setSubcribed(false);
                                    mOnAirList.set(i, mSetSubcribed);
                                }
                            }
                            mGlobalApplication.setNowOnAirList(mOnAirList);
                            mSubscribeDialog.show();
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            Window window = mSubscribeDialog.getWindow();
                            layoutParams.copyFrom(window.getAttributes());
                            layoutParams.width = lWidth;
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.gravity = Gravity.CENTER;
                            window.setAttributes(layoutParams);
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false, true);
                    }
                });
                // The confirm dialog closes right after the request is sent, before the reply
                // arrives.
                mUnSubscribeDialog.dismiss();
            }
        });

        if (!mUnSubscribeDialog.isShowing()) {
            mUnSubscribeDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = mUnSubscribeDialog.getWindow();
            layoutParams.copyFrom(window.getAttributes());
            mUnSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = lWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Turns an MQTT-woken camera off by setting "camera" to "0"; pos is the slot, position % 4. A
     * false reply retries after 2 s while mMqttFailed is at most 2. Since the count rises from 0
     * with each false reply, replies 1 to 3 retry and the fourth calls this callback's onFail,
     * which clears the slot and shows the error toast.
     */
    private void mqttSwitchItemTrue(final MyBradeTroListItem mList, final int pos) {
        mTestAPI.setCameraConfigJSON(mList.getCid(), "camera", "0", new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // Each callback checks isAdded, because retries posted 2 s apart can land after
                // the fragment has left.
                if (isAdded()) {
                    if (result) {
                        MultiCamPageFragment.mClickSwitch[pos] = false;
                        showToast(R.string.Message_CameraTurnOff_Offline);
                    } else {
                        if (mMqttFailed <= 2) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mqttSwitchItemTrue(mList, pos);
                                }
                            };
                            mainHandler.postDelayed(myRunnable, 1000 * 2);
                        } else {
                            onFail();
                        }
                        mMqttFailed++;
                    }
                }

            }

            @Override
            public void onFail() {
                if (isAdded()) {
                    MultiCamPageFragment.mClickSwitch[pos] = false;
                    showToast(R.string.Toast_message_Error);
                }
            }
        });
    }

    /**
     * Turns an MQTT-woken camera on: "sleep" = "1" first, then "camera" = "1" once the first call
     * reports true. Only a false reply to the sleep call is retried, on the same 2 s schedule and
     * shared mMqttFailed limit as mqttSwitchItemTrue. The camera call is tried once.
     */
    private void mqttSwitchItemFalse(final MyBradeTroListItem mList, final int pos) {
        mTestAPI.setCameraConfigJSON(mList.getCid(), "sleep", "1", new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (isAdded()) {
                    if (result) {
                        mTestAPI.setCameraConfigJSON(mList.getCid(), "camera", "1", new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean result) {
                                if (isAdded()) {
                                    MultiCamPageFragment.mClickSwitch[pos] = false;
                                    showToast(R.string.Message_CameraTurnOff_Online);
                                }
                            }

                            @Override
                            public void onFail() {
                                if (isAdded()) {
                                    MultiCamPageFragment.mClickSwitch[pos] = false;
                                    showToast(R.string.Toast_message_Error);
                                }
                            }
                        });
                    } else {
                        if (mMqttFailed <= 2) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    mqttSwitchItemFalse(mList, pos);
                                }
                            };
                            mainHandler.postDelayed(myRunnable, 1000 * 2);
                        } else {
                            onFail();
                        }
                        mMqttFailed++;
                    }
                }
            }

            @Override
            public void onFail() {
                if (isAdded()) {
                    MultiCamPageFragment.mClickSwitch[pos] = false;
                    showToast(R.string.Toast_message_Error);
                }
            }
        });
    }

}
