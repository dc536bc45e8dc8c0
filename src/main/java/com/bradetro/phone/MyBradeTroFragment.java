/*
 * Lists the signed-in user's cameras in a RecyclerView and handles each row's buttons. Three
 * near-copy loaders call TestAPI.listMyBradetro: getMyBradeTroList covers the first load and later
 * reloads, and reFreshData covers the pull-down. Each rebuilds mCameraList, mirrors it into the
 * shared MyBradeTroGlobalVariable, may append one randomly chosen growth-hack row, and redraws. A
 * one-second Timer cancels a load still running after about 30 s. Row taps arrive through the
 * adapter's listener and either open the settings or live screens or send camera config changes;
 * the on/off switch wakes some models over HTTP or MQTT first. A 401 status sends the user to
 * login.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bradetro.R;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.adaptor.MyBradeTroRecyclerViewAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.custom.PreP2PConnectItem;
import com.bradetro.shared.custom.BradeTroData;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.web.TestAPI.TestAPICallback;
import com.bradetro.shared.web.TestAPI.TestAPICancelCallback;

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
 * The adapter reports each tap to the on...Click methods with the row's position. That position
 * indexes mCameraList, the same list instance the adapter draws from, so every handler starts with
 * mCameraList.get(position).
 */
public class MyBradeTroFragment extends Fragment implements MyBradeTroRecyclerViewAdapter.OnButtonClickListener {
    private String TAG = MyBradeTroFragment.class.getSimpleName();

    /**
     * Found in onCreateView. Its adapter is detached again in onDestroyView.
     */
    private RecyclerView mRecyclerMyBradeTro;
    /**
     * Set to null in onDestroyView and rebuilt in onStart when null. Network replies can arrive
     * after the view is gone, so most callbacks test it for null before calling it.
     */
    private MyBradeTroRecyclerViewAdapter mMyBradeTroRecyclerViewAdapter;

    /**
     * Bound to the looper of the thread that builds the fragment. The list watchdog posts the
     * no-network alert through it, because the watchdog runs on its own Timer thread.
     */
    private Handler mHandler = new Handler();

    /**
     * One client shared by the list loaders and the row actions. listMyBradetro returns a UUID,
     * and AsyncTaskManager.notifyCancel uses that UUID to cancel the load.
     */
    private TestAPI mTestAPI = new TestAPI();

    /**
     * The adapter's backing list. Loaders clear and refill it in place and then notify the
     * adapter, so assigning a new list to this field would cut the adapter off from later loads.
     * After a load it can end with one extra growth-hack row that is not a camera.
     */
    private ArrayList<MyBradeTroListItem> mCameraList = new ArrayList<MyBradeTroListItem>();
    private ArrayList<MyBradeTroListItem> mDewarpCamList = new ArrayList<MyBradeTroListItem>();

    private Toolbar mToolbar;
    /**
     * The fragment's arguments. A "webCid" entry makes a loader open that camera's live view once,
     * when the camera appears in the list.
     */
    private Bundle mBundle;


    //region timer
    private boolean mIsMyBradetroListing = false;
    /**
     * Starting a load and each watchdog tick take this lock while touching mIsMyBradetroListing
     * and mCurrentListTime, because the tick runs on the Timer thread and the start runs on the
     * main thread.
     */
    private final Object mLock = new Object();
    /**
     * Milliseconds the watchdog has counted for the current load. Each load start resets it to 0
     * under mLock.
     */
    private long mCurrentListTime = 0;
    /**
     * The watchdog period in milliseconds. Each tick also adds this amount to mCurrentListTime.
     */
    private long mCheckListIntervalTime = 1000;
    /**
     * The limit for mCurrentListTime: 30 * 1000 = 30000 ms, after which a load still marked as
     * running is given up.
     */
    private long mCheckListMaxWaitTime = 30 * 1000;
    /**
     * The watchdog task and its Timer. startTimer makes them, and cancelTimer and onStop cancel
     * them and set them to null.
     */
    private TimerTask mCheckStatusTask;
    private Timer mCheckStatusTimer;
    /**
     * The handle of the latest listMyBradetro call. Each new load overwrites it, so onPause and
     * the watchdog can only cancel the most recent request.
     */
    private UUID mListMyBradetroUUID;
    //endregion

    //region item class
    private int mPreFirstVisiblePosition = 0;
    /**
     * With the first-visible field above, the visible row range recorded the last time scrolling
     * stopped. Both at 0 is read as "no range stored yet".
     */
    private int mPreLastVisiblePosition = 0;

    //endregion

    private AlertDialog mNetworkAlertDialog;
    /**
     * A blocking spinner shown while goToIpCamActivity fetches time zones. The watchdog, the
     * empty-list click paths and onDestroy also close it.
     */
    private ProgressDialog mDialog;
    /**
     * True while an on/off request chain is running. onSwitchClick ignores taps until a callback
     * sets it back to false, and setOnOffClick passes the state to the adapter so the rows can
     * show it.
     */
    private boolean mClickSwitch = false;
    /**
     * The same kind of guard for the face-cover toggle in onFaceCoverClick.
     */
    private boolean mClickFaceCover = false;
    /**
     * Seconds-since-epoch stamp of the last pull-down refresh. It is given to the adapter as its
     * Glide key.
     */
    private long mJpgLoadingTime = 0;

    /**
     * Read from the has_two_panes boolean resource. It decides which live activity class goes into
     * IpCamFragmentClass.
     */
    private boolean mIsPad;
    /**
     * The activity class that starts live view. It is chosen once in onCreate and used by
     * goToIpCamActivity.
     */
    private Class IpCamFragmentClass;
    /**
     * The empty-state view. Loaders show it when the server returns no cameras and hide it
     * otherwise.
     */
    private LinearLayout mLayoutNoCamera;
    /**
     * Built on the first rateDialog call. Once it is non-null, rateDialog neither builds nor shows
     * the dialog again.
     */
    private AlertDialog mRateDialog;

    /**
     * The two getMyBradeTroList paths set this true when an owned camera is a ring or solo model.
     * checkRate offers the rating dialog only while it is false, and nothing here sets it back to
     * false.
     */
    private boolean mHasNotRateCamera = false;

    /**
     * Wake-up messages published in the current MQTT attempt. The timer tick gives up once this
     * reaches 3.
     */
    private int mMqttWakeUpCount = 0;
    /**
     * Stays 0 until the first MQTT result of an attempt is handled. Raising it to 1 makes any
     * later result for the same attempt a no-op.
     */
    private int mMqttCallback;
    /**
     * False replies counted by mqttSwitchItemTrue and mqttSwitchItemFalse against their retry
     * limit. onSwitchClick resets it for each MQTT attempt.
     */
    private int mMqttFailed;
    /**
     * The MQTT wake-up timer. Non-null means an attempt is running, which onPause and
     * stopMqttTimer test.
     */
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;

    /**
     * A transparent loading dialog built in setProgressDialog and shown or hidden by
     * showProgressDialog.
     */
    private AlertDialog mProgressDialog;

    /**
     * The pull-down control. reFreshData's callbacks stop its spinner.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The private "TimeZone" preferences file. "data" holds the last time zone JSON from the
     * server and "md5" holds its digest.
     */
    private SharedPreferences preferences;
    /**
     * The editor for the "TimeZone" file, created once in onCreateView and reused by both launch
     * helpers.
     */
    private SharedPreferences.Editor editor;
    /**
     * The subscribe result sheet, rebuilt on each subscribe or unsubscribe.
     */
    private android.app.AlertDialog mSubscribeDialog;
    /**
     * The unsubscribe confirmation sheet, rebuilt on each call to unSubscribeDialog.
     */
    private AlertDialog mUnSubscribeDialog;


    /**
     * The application object, shared with other screens. It holds the cached list, the loading
     * time and the per-index camera arrays this fragment fills.
     */
    MyBradeTroGlobalVariable mGlobalApplication;

    public MyBradeTroFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the parts that need the activity but not the view: both dialogs, the live activity
     * class and the saved arguments. onCreateView builds the view parts afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An indeterminate, untitled spinner. Neither the back key nor an outside touch closes it,
        // so only code can dismiss it.
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        // This cast works only if the app's Application class is MyBradeTroGlobalVariable;
        // otherwise it throws ClassCastException here, during creation.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // Shown by the watchdog when a first load times out. Retry dismisses the alert and runs
        // getMyBradeTroList again; OK only dismisses it.
        mNetworkAlertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.no_network_connection_login)
                .setPositiveButton(R.string.Btn_Retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getMyBradeTroList();
                    }
                })
                .setNegativeButton(R.string.Dialog_Btn_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create();
        // Together with setCancelable(false) above, this leaves the two buttons as the only way to
        // close the alert.
        mNetworkAlertDialog.setCanceledOnTouchOutside(false);

        //判斷裝置種類
        mIsPad = getResources().getBoolean(R.bool.has_two_panes);

        //開啟時依裝置使用對應IpCamFragmentActivity
        if(mIsPad){
            // Pad layouts use the live activity from the pad package; phones use the one in this
            // package.
            IpCamFragmentClass = com.bradetro.pad.IpCamFragmentActivity.class;
        } else {
            IpCamFragmentClass = IpCamFragmentActivity.class;
        }

        // Kept for the loaders, which read "webCid" from it. It is null when the fragment was
        // created without arguments, and each loader tests for that.
        mBundle = getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.phone_myspotcam_fragment, container, false);

        setHasOptionsMenu(true);
        // Must run before any showProgressDialog call, because that method does nothing while
        // mProgressDialog is null. It also locks the activity's orientation.
        setProgressDialog();

        mRecyclerMyBradeTro = rootView.findViewById(R.id.recyclerMyBradeTro);
        // improve performance if you know that changes in content do not change the layout size of the RecyclerView
        mRecyclerMyBradeTro.setHasFixedSize(true);
        // Nested scrolling is turned off, so the list scrolls by itself instead of passing scroll
        // movement to a parent.
        mRecyclerMyBradeTro.setNestedScrollingEnabled(false);
        // The scroll listener below casts the layout manager to LinearLayoutManager, so it has to
        // stay one.
        mRecyclerMyBradeTro.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The toolbar becomes the host's support action bar. The cast means this fragment only
        // works inside MainFragmentActivity.
        mToolbar = rootView.findViewById(R.id.toolbar);
        ((com.bradetro.phone.MainFragmentActivity) getActivity()).setSupportActionBar(mToolbar);
        setHasOptionsMenu(true);

        // A private preferences file shared by both launch helpers for the cached time zone list
        // and its MD5.
        preferences = getActivity().getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Glide is tied to this fragment's lifecycle, so thumbnail loads stop along with it.
        RequestManager requestManager = Glide.with(this);
        // The adapter keeps the mCameraList reference and reads its rows from it, so a change to
        // the list shows once the adapter is notified.
        mMyBradeTroRecyclerViewAdapter = new MyBradeTroRecyclerViewAdapter(getActivity(), mCameraList, requestManager);
        mMyBradeTroRecyclerViewAdapter.setOnButtonClickListener(this);
        mRecyclerMyBradeTro.setAdapter(mMyBradeTroRecyclerViewAdapter);

        // When scrolling stops, only rows that have just come into view and are RING_2 or SOLO_2
        // models get notifyItemChanged. Those rows rebind without the whole list being redrawn.
        mRecyclerMyBradeTro.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when the scroll state becomes idle, so each drag or fling is handled
                // once, when it ends.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //显示的Item数
                    int fcPosition = 0;
                    // With the start index above, the range of newly visible rows to check. Both
                    // stay 0 unless one of the edge tests below moves them.
                    int lcPosition = 0;
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerMyBradeTro.getLayoutManager();
                    //第一个可见的位置
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    //最后一个可见的位置
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

                    // First stop with no stored range: record it and refresh nothing.
                    if (mPreFirstVisiblePosition == 0 && mPreLastVisiblePosition == 0) {
                        mPreFirstVisiblePosition = firstItemPosition;
                        mPreLastVisiblePosition = lastItemPosition;
                        return;
                    }

                    // The same range as last time means no new rows came into view.
                    if (mPreFirstVisiblePosition == firstItemPosition && mPreLastVisiblePosition == lastItemPosition) {
                        mPreFirstVisiblePosition = firstItemPosition;
                        mPreLastVisiblePosition = lastItemPosition;
                        return;
                    }

                    // Scrolled down: new rows run from the old last + 1 (or the new first, if the
                    // list jumped past the old range) to the new last. Example: old 0..4 and new
                    // 3..8 give rows 5..8.
                    if (lastItemPosition > mPreLastVisiblePosition) {
                        lcPosition = lastItemPosition;
                        fcPosition = firstItemPosition > mPreLastVisiblePosition ? firstItemPosition : mPreLastVisiblePosition + 1;
                    }
                    // Scrolled up: new rows run from the new first to the old first - 1 (or the
                    // new last, if the list jumped past). Example: old 5..9 and new 2..6 give rows
                    // 2..4. If neither test matches, both bounds stay 0 and only row 0 is checked.
                    if (firstItemPosition < mPreFirstVisiblePosition) {
                        fcPosition = firstItemPosition;
                        lcPosition = lastItemPosition < mPreFirstVisiblePosition ? lastItemPosition : mPreFirstVisiblePosition - 1;
                    }

                    // Stored before the refresh loop, so the next stop compares against this
                    // range.
                    mPreFirstVisiblePosition = firstItemPosition;
                    mPreLastVisiblePosition = lastItemPosition;

                    if (!mCameraList.isEmpty()) {
                        for (int index = fcPosition; index <= lcPosition; index++) {
                            // Skips indexes past the end of the list, for example while rows are
                            // being replaced.
                            if (index < mCameraList.size()) {
                                MyBradeTroGlobalVariable.BRADETRO_TYPE type = mGlobalApplication.checkBradeTroType(mCameraList.get(index).getSN());

                                // Only these two models are rebound here; rows of other types stay
                                // as they were drawn.
                                if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                        || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                    mMyBradeTroRecyclerViewAdapter.notifyItemChanged(index);
                                }
                            }
                        }
                    }
                }
            }

        });

        // Shows the last cached list at once, before the network load that onResume starts.
        if (!mGlobalApplication.getMyBradeTroList_Show().isEmpty()) {
            // Copies into a temporary list first, so clearing mCameraList cannot empty the source
            // if the global holds this same list instance.
            ArrayList<MyBradeTroListItem> show = new ArrayList<MyBradeTroListItem>();
            show.addAll(mGlobalApplication.getMyBradeTroList_Show());
            mCameraList.clear();
            mCameraList.addAll(show);
            // Seconds since the epoch. A new Glide key makes the adapter load the thumbnails
            // again, and the same value goes to the global.
            long newKey = System.currentTimeMillis() / 1000L;
            mGlobalApplication.setMyBradeTroListJpgLoagingTime(newKey);
            if(mMyBradeTroRecyclerViewAdapter != null){
                mMyBradeTroRecyclerViewAdapter.setGlideKey(newKey);
                mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
            }


        }

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshMyBradeTro);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bradetro_blue);
            // A pull-down runs reFreshData, whose callbacks stop the spinner.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reFreshData();

                }
            });


        // The loaders show or hide this view depending on whether the list is empty.
        mLayoutNoCamera = rootView.findViewById(R.id.layout_no_camera);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();
        // When the global gSettingSdFormat flag is set, jump straight to live view for the row
        // stored in gIdCamJump, which onSettingClick records, and skip the rest of onStart.
        if(MyBradeTroGlobalVariable.gSettingSdFormat){
            goToIpCamActivity(mCameraList.get(MyBradeTroGlobalVariable.gIdCamJump));
            return;
        }else{
            // Otherwise close any no-network alert still open, since onResume is about to load
            // again.
            if(mNetworkAlertDialog.isShowing()){
                mNetworkAlertDialog.dismiss();
            }
        }
        // Rebuilds the adapter only when it has been cleared, binding it to the same list and
        // listener.
        if(mMyBradeTroRecyclerViewAdapter == null) {
            RequestManager requestManager = Glide.with(this);
            mMyBradeTroRecyclerViewAdapter = new MyBradeTroRecyclerViewAdapter(getActivity(), mCameraList, requestManager);
            mMyBradeTroRecyclerViewAdapter.setOnButtonClickListener(this);
            mRecyclerMyBradeTro.setAdapter(mMyBradeTroRecyclerViewAdapter);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the global auto-open flag, then reloads the list each time the fragment resumes.
        mGlobalApplication.setIsAlreadyAutoOpen(false);
        // Takes the first-load path or the reload path depending on the global loading time.
        getMyBradeTroList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog so it is not left showing over the next screen.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }

        // The callback is removed before disconnecting, so a late MQTT result cannot start a
        // config request from a paused fragment.
        MQTTClient.getInstance().setCallback(null);
        MQTTClient.getInstance().disconnect();

        // Cancels the list load in flight through its stored handle.
        if (mListMyBradetroUUID != null) {
            AsyncTaskManager.notifyCancel(mListMyBradetroUUID);
        }

        // A wake-up cut short here gets no reply, so the switch is released for after resume.
        if (mMqttTimer != null) {
            mClickSwitch = false;
            if (mMyBradeTroRecyclerViewAdapter != null) {
                mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
            }
        }
        // Runs after the switch is released above, because the test there reads mMqttTimer before
        // this sets it to null.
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
            // Timer.cancel ends the timer's thread and discards its scheduled runs; purge then
            // removes the cancelled tasks from its queue.
            mMqttTimer.cancel();
            mMqttTimer.purge();
            mMqttTimer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the list watchdog. A load's later callback still runs, but its cancelTimer call
        // finds nothing left to cancel.
        if (mCheckStatusTask != null) {
            mCheckStatusTask.cancel();
            mCheckStatusTask = null;
        }
        if (mCheckStatusTimer != null) {
            mCheckStatusTimer.cancel();
            mCheckStatusTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so the RecyclerView no longer holds it. Setting the field to null
        // makes later callbacks skip adapter work through their null checks.
        mRecyclerMyBradeTro.setAdapter(null);
        mMyBradeTroRecyclerViewAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spinner is closed and dropped; goToIpCamActivity tests for null before using it.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    //設定
    private void goSettingActivity(MyBradeTroListItem item) {
        // Server time zones are fetched unless the global MD5-same flag says the cached copy is
        // current. The fetch path stores the JSON and its MD5, sets the flag and then launches;
        // the else branch reads the cached JSON instead.
        if(!mGlobalApplication.getIsMD5Same()) {
            // A dimmed loading dialog covers the fetch; both callbacks hide it.
            showProgressDialog(true, true);

            TestAPI api = new TestAPI();
            api.listTimeZone(new TestAPICallback<String>() {
                @Override
                public void onComplete(String data) {
                    showProgressDialog(false, true);

                    // The digest is written together with the raw JSON, so the two stay matched in
                    // the "TimeZone" file.
                    String md5 = encodeToMD5(data);
                    editor.putString("md5", md5);
                    editor.putString("data", data);
                    editor.apply();

                    Intent intent = new Intent(getActivity(), com.bradetro.phone.SettingActivity.class);
                    try {
                        // Each entry whose "tid" equals the camera's tid puts its BaseUtcOffset
                        // into the intent and the global. optInt returns 0 for a missing field, so
                        // an entry with no tid matches a camera whose tid is 0. If several entries
                        // match, the last one wins; if none match, no "timeoffset" extra is set.
                        JSONArray listTime = new JSONArray(data);
                        for (int i = 0; i < listTime.length(); i++) {
                            JSONObject timeZoneList = listTime.getJSONObject(i);

                            if (item.getTid() == timeZoneList.optInt("tid"))
                            {
                                intent.putExtra("timeoffset", timeZoneList.optInt("BaseUtcOffset"));
                                mGlobalApplication.setTimeOffset(timeZoneList.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e) {
                        // Bad JSON only loses the time offset; the settings screen still opens.
                        e.printStackTrace();
                    }
                    // The receiving activity can only read these values under the same key
                    // strings, so keys such as "subcribe" and "itoken" must stay exactly as
                    // written.
                    intent.putExtra("cid", item.getCid());
                    intent.putExtra("uid", item.getUid());
                    intent.putExtra("publish", item.getPublished());
                    intent.putExtra("alive", item.getAlive());
                    intent.putExtra("subcribe", item.getSubcribed());
                    intent.putExtra("sn", item.getSN());
                    intent.putExtra("tid", item.getTid());
                    intent.putExtra("plandays", item.getPlanDays());
                    intent.putExtra("sdcard", item.getSdcardInfo());
                    intent.putExtra("imageurl", item.getImageUrl());
                    intent.putExtra("tutk_uid", item.getTutkId());

                    intent.putExtra("sdcard_inform", item.getSdcardInform());
                    intent.putExtra("isp2p", item.getIsP2P());
                    intent.putExtra("p2pchannel", item.getP2PChannel());
                    intent.putExtra("vshost", item.getVsHost());
                    intent.putExtra("itoken", item.getVsToken());
                    intent.putExtra("serv_id", item.getVsId());
                    intent.putExtra("islocalised", item.getIsLocalised());
                    intent.putExtra("gwcid", item.getGWCid());
                    intent.putExtra("gwversion", item.getGWVersion());
                    intent.putExtra("gwlatest_version", item.getGwLatest_Version());

                    intent.putExtra("alertuser", item.getFirmwareReminder());
                    intent.putExtra("fw", item.getFirmwareVersionNow());
                    intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());
                    // Marks that settings was opened from the list and not from a live page.
                    intent.putExtra("from_live_page", false);

                    intent.putExtra("brand_name", item.getMobileBrand());
                    intent.putExtra("wifi", item.getWifiSignal());
                    intent.putExtra("battery", item.getBatteryLevel());

                    // Set only after a successful fetch, so a failed fetch is tried again on the
                    // next tap.
                    mGlobalApplication.setIsMD5Same(true);

                    startActivity(intent);

                }

                @Override
                public void onFail() {
                    // On failure only the dialog closes; no screen opens.
                    showProgressDialog(false, true);
                }
            });
        } else {
            Intent intent =  new Intent(getActivity(), com.bradetro.phone.SettingActivity.class);
            // An empty or missing cache gives "" here. new JSONArray then throws, the exception is
            // caught, and the screen opens without "timeoffset".
            String data = preferences.getString("data", "");
            try {
                JSONArray listTime = new JSONArray(data);
                for (int i = 0; i < listTime.length(); i++) {
                    JSONObject timeZoneList = listTime.getJSONObject(i);

                    if (item.getTid() == timeZoneList.optInt("tid"))
                    {
                        intent.putExtra("timeoffset", timeZoneList.optInt("BaseUtcOffset"));
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).setTimeOffset(timeZoneList.optInt("BaseUtcOffset"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("cid", item.getCid());
            intent.putExtra("uid", item.getUid());
            intent.putExtra("publish", item.getPublished());
            intent.putExtra("alive", item.getAlive());
            intent.putExtra("subcribe", item.getSubcribed());
            intent.putExtra("sn", item.getSN());
            intent.putExtra("tid", item.getTid());
            intent.putExtra("plandays", item.getPlanDays());
            intent.putExtra("sdcard", item.getSdcardInfo());
            intent.putExtra("imageurl", item.getImageUrl());
            intent.putExtra("tutk_uid", item.getTutkId());

            intent.putExtra("sdcard_inform", item.getSdcardInform());
            intent.putExtra("isp2p", item.getIsP2P());
            intent.putExtra("p2pchannel", item.getP2PChannel());
            intent.putExtra("vshost", item.getVsHost());
            intent.putExtra("itoken", item.getVsToken());
            intent.putExtra("serv_id", item.getVsId());
            intent.putExtra("islocalised", item.getIsLocalised());
            intent.putExtra("gwcid", item.getGWCid());
            intent.putExtra("gwversion", item.getGWVersion());
            intent.putExtra("gwlatest_version", item.getGwLatest_Version());

            intent.putExtra("alertuser", item.getFirmwareReminder());
            intent.putExtra("fw", item.getFirmwareVersionNow());
            intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());
            intent.putExtra("from_live_page", false);

            intent.putExtra("brand_name", item.getMobileBrand());
            intent.putExtra("wifi", item.getWifiSignal());
            intent.putExtra("battery", item.getBatteryLevel());

            startActivity(intent);
        }
    }

    //直播
    private void goToIpCamActivity(MyBradeTroListItem item) {
        // Same cache rule as goSettingActivity, but this path shows the mDialog spinner instead of
        // the transparent loading dialog.
        if(!mGlobalApplication.getIsMD5Same()) {
            if(mDialog != null && !mDialog.isShowing()){
                mDialog.show();
            }

            TestAPI api = new TestAPI();
            api.listTimeZone(new TestAPICallback<String>() {
                @Override
                public void onComplete(String data) {
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }

                    String md5 = encodeToMD5(data);
                    editor.putString("md5", md5);
                    editor.putString("data", data);
                    editor.apply();

                    Intent intent;
                    // faceCoverFlag becomes 23 if VCA plan code 23 appears anywhere in the
                    // camera's plan list.
                    ArrayList<Integer> vcaArray = item.getVcaPlanArray();
                    int faceCoverFlag = 0;
                    for (int i = 0; i < vcaArray.size(); i++) {
                        if (vcaArray.get(i) == 23) {
                            faceCoverFlag = 23;
                        }
                    }
                    // Picks the target screen. A live camera owned by the signed-in user, with
                    // plan 23 and getFaceDetect() == 0, opens FaceCoverInfoActivity; every other
                    // case opens the live class. Example: owner, plan [23], face detect 0 and
                    // alive 0 give the live class.
                    if (mGlobalApplication.getMyUid().equals(item.getUid())) {
                        if (faceCoverFlag == 23 && item.getFaceDetect() == 0) {
                            if (item.getAlive() == 1) {
                                intent = new Intent(getActivity(), FaceCoverInfoActivity.class);
                            } else {
                                intent = new Intent(getActivity(), IpCamFragmentClass);
                            }
                        } else {
                            intent = new Intent(getActivity(), IpCamFragmentClass);
                        }
                    } else {
                        intent = new Intent(getActivity(), IpCamFragmentClass);
                    }

                    // Same time zone lookup as in goSettingActivity, run on the data just fetched.
                    try {
                        JSONArray listTime = new JSONArray(data);
                        for (int i = 0; i < listTime.length(); i++) {
                            JSONObject timeZoneList = listTime.getJSONObject(i);

                            if (item.getTid() == timeZoneList.optInt("tid"))
                            {
                                intent.putExtra("timeoffset", timeZoneList.optInt("BaseUtcOffset"));
                                mGlobalApplication.setTimeOffset(timeZoneList.optInt("BaseUtcOffset"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The same extras go to both target screens. They are read by key, so each
                    // string must stay as written.
                    intent.putExtra("cid", item.getCid());
                    intent.putExtra("cname", item.getName());
                    intent.putExtra("uid", item.getUid());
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
                    // Tells the live screen it was opened from this list.
                    intent.putExtra("startfrom", "myspotcam");
                    intent.putExtra("isp2p", item.getIsP2P());
                    intent.putExtra("gwsn", item.getGwSn());
                    intent.putExtra("p2pchannel", item.getP2PChannel());
                    intent.putExtra("vshost", item.getVsHost());
                    intent.putExtra("itoken", item.getVsToken());
                    intent.putExtra("serv_id", item.getVsId());
                    intent.putExtra("pt_enable", item.getPTEnable());
                    intent.putExtra("islocalised", item.getIsLocalised());
                    intent.putExtra("alertuser", item.getFirmwareReminder());
                    intent.putExtra("fw", item.getFirmwareVersionNow());
                    intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());

                    intent.putExtra("gwcid", item.getGWCid());
                    intent.putExtra("gwversion", item.getGWVersion());
                    intent.putExtra("gwlatest_version", item.getGwLatest_Version());
                    intent.putExtra("tid", item.getTid());

                    intent.putExtra("lullaby_mode", item.getLullabyMode());
                    intent.putExtra("lullaby_status", item.getLullabyStatus());
                    // Sent as 0 here; onFaceCoverClick sends 1 when it opens
                    // FaceCoverInfoActivity.
                    intent.putExtra("from_icon", 0);
                    intent.putExtra("shared", item.getIsShare());

                    intent.putExtra("twoway_authority", item.getTwoWayAudioAuthority());
                    intent.putExtra("free_trial_used", item.getFreeTrialUsed());
                    //Mobile testing
                    intent.putExtra("camid_sel", item.getMobileCameraId());
                    intent.putExtra("camid_enable", item.getMobileAuthority());
                    intent.putExtra("mobile_type", item.getMobileType());
                    intent.putExtra("brand_name", item.getMobileBrand());
                    intent.putExtra("mobile_model", item.getMobileModel());
                    intent.putExtra("wifi", item.getWifiSignal());


                    // The global public-live flag is true only for a published camera that is
                    // listed (unlist 0) and online (alive 1).
                    if (item.getPublished() && item.getUnlist() == 0 && item.getAlive() == 1) {
                        mGlobalApplication.setLiveShowPublic(true);
                    } else {
                        mGlobalApplication.setLiveShowPublic(false);
                    }

                    // The selected camera's current and latest firmware versions are stored in the
                    // global for the next screen.
                    mGlobalApplication.setSelectedCamFw(item.getFirmwareVersionNow());
                    mGlobalApplication.setSelectedCamFwLatest(item.getFirmwareVersionLatest());
                    // Set only on success, so a failed fetch is retried on a later tap.
                    mGlobalApplication.setIsMD5Same(true);

                    startActivity(intent);
                }

                @Override
                public void onFail() {
                    // On failure the spinner closes and no screen opens.
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                }
            });
        } else {
            // Cached path: the same target rule and extras, with the offset taken from the stored
            // "data" JSON.
            Intent intent;
            ArrayList<Integer> vcaArray = item.getVcaPlanArray();
            int faceCoverFlag = 0;
            for (int i = 0; i < vcaArray.size(); i++) {
                if (vcaArray.get(i) == 23) {
                    faceCoverFlag = 23;
                }
            }
            if (mGlobalApplication.getMyUid().equals(item.getUid())) {
                if (faceCoverFlag == 23 && item.getFaceDetect() == 0) {
                    if (item.getAlive() == 1) {
                        intent = new Intent(getActivity(), FaceCoverInfoActivity.class);
                    } else {
                        intent = new Intent(getActivity(), IpCamFragmentClass);
                    }
                } else {
                    intent = new Intent(getActivity(), IpCamFragmentClass);
                }
            } else {
                intent = new Intent(getActivity(), IpCamFragmentClass);
            }

            // Empty or bad cached JSON is caught below, and the screen opens without a
            // "timeoffset" extra.
            String data = preferences.getString("data", "");
            try {
                JSONArray listTime = new JSONArray(data);
                for (int i = 0; i < listTime.length(); i++) {
                    JSONObject timeZoneList = listTime.getJSONObject(i);

                    if (item.getTid() == timeZoneList.optInt("tid"))
                    {
                        intent.putExtra("timeoffset", timeZoneList.optInt("BaseUtcOffset"));
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).setTimeOffset(timeZoneList.optInt("BaseUtcOffset"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            intent.putExtra("cid", item.getCid());
            intent.putExtra("cname", item.getName());
            intent.putExtra("uid", item.getUid());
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
            intent.putExtra("serv_id", item.getVsId());
            intent.putExtra("pt_enable", item.getPTEnable());
            intent.putExtra("islocalised", item.getIsLocalised());
            intent.putExtra("alertuser", item.getFirmwareReminder());
            intent.putExtra("fw", item.getFirmwareVersionNow());
            intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());

            intent.putExtra("gwcid", item.getGWCid());
            intent.putExtra("gwversion", item.getGWVersion());
            intent.putExtra("gwlatest_version", item.getGwLatest_Version());
            intent.putExtra("tid", item.getTid());

            intent.putExtra("lullaby_mode", item.getLullabyMode());
            intent.putExtra("lullaby_status", item.getLullabyStatus());
            intent.putExtra("from_icon", 0);
            intent.putExtra("shared", item.getIsShare());


            intent.putExtra("twoway_authority", item.getTwoWayAudioAuthority());
            intent.putExtra("free_trial_used", item.getFreeTrialUsed());
            //Mobile testing
            intent.putExtra("camid_sel", item.getMobileCameraId());
            intent.putExtra("camid_enable", item.getMobileAuthority());
            intent.putExtra("mobile_type", item.getMobileType());
            intent.putExtra("brand_name", item.getMobileBrand());
            intent.putExtra("mobile_model", item.getMobileModel());
            intent.putExtra("wifi", item.getWifiSignal());

            if (item.getPublished() && item.getUnlist() == 0 && item.getAlive() == 1) {
                mGlobalApplication.setLiveShowPublic(true);
            } else {
                mGlobalApplication.setLiveShowPublic(false);
            }

            mGlobalApplication.setSelectedCamFw(item.getFirmwareVersionNow());
            mGlobalApplication.setSelectedCamFwLatest(item.getFirmwareVersionLatest());

            // The MD5 flag is already true on this path, so it is not set again.
            this.startActivity(intent);
        }
    }

    //抓取清單
    private void getMyBradeTroList() {
        // A loading time of 0 means no list has loaded yet, or checkPwChange reset it. That path
        // shows an undimmed loading dialog and, on timeout, the no-network alert; otherwise the
        // reload path further down runs.
        if(mGlobalApplication.getMyBradeTroListLoagingTime() == 0){
            showProgressDialog(true, false);
            // Reset under the lock, so a watchdog tick cannot see the new running flag together
            // with an old count.
            synchronized (mLock) {
                mIsMyBradetroListing = true;
                mCurrentListTime = 0;
            }

            // Started before the request, so the watchdog covers it from the first moment.
            startTimer();

            // The handle is kept so onPause or the watchdog can cancel this request.
            mListMyBradetroUUID = mTestAPI.listMyBradetro(mGlobalApplication.getMyUid(), new TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
                @Override
                public void onComplete(ArrayList<MyBradeTroListItem> data) {
                    // A 401 is handled before the attachment check, so an expired login leads to
                    // re-login even when the fragment has already gone.
                    if (HttpClientManager.https_code == 401){
                        checkPwChange();
                        return;
                    }
                    // A detached fragment skips all view work.
                    if (!isAdded()) {
                        return;
                    }

                    // False here means the watchdog has already given up on this load, so its late
                    // result is dropped.
                    if (!mIsMyBradetroListing) {
                        return;
                    }
                    // The host activity is needed below for setGuide, the menu update and the
                    // version check.
                    if((MainFragmentActivity) getActivity() == null){
                        return;
                    }
                    ArrayList<BradeTroData> bradeTroDataList = new ArrayList<>();
                    ArrayList<MyBradeTroListItem> mobile_camera_list = new ArrayList<>();
                    // Seconds since the epoch. Once this is non-zero, later getMyBradeTroList
                    // calls take the reload path and the watchdog no longer shows its alert.
                    long loadingTime = System.currentTimeMillis() / 1000L;
                    mGlobalApplication.setMyBradeTroListLoagingTime(loadingTime);
                    // The result is in, so the watchdog stops.
                    cancelTimer();

                    // The raw server list goes to the global before any parsing.
                    mGlobalApplication.setBradeTroList(data);
                    //判斷資料是否為空，false的情況下拆解json
                    if (!data.isEmpty()) {
                        ((MainFragmentActivity) getActivity()).setGuide(false);
                        // Any exception during parsing is printed, and the list keeps whatever
                        // rows were added before it.
                        try {
                            // Cleared in place, because the adapter holds this list instance.
                            mCameraList.clear();

                            String myuid = mGlobalApplication.getMyUid();

                            mLayoutNoCamera.setVisibility(View.GONE);
                            // Sized to the number of cameras from the server, not counting the
                            // extra row.
                            mGlobalApplication.initProgress(data.size());

                            //從攝影機list看看有沒有HackCam
                            int ringflag = 0;
                            // The flags decide the extra row. Those starting at 0 record which
                            // owned camera types exist. Those starting at 1 mark candidate
                            // growth-hack entries, which the plans of owned cameras can turn off.
                            int soloflag = 0;
                            int vcaflag = 0;
                            int frflag = 0;
                            int success = 0;
                            int real2 = 0;
                            int realbaby = 0;
                            int realmobile = 0;
                            int ownflag = 0;
                            int audioflag = 1;
                            int hackflag = 1;
                            int ringhackflag = 1;
                            int ring2hackflag = 1;
                            int solohackflag = 1;
                            int vcahackflag = 1;
                            int faceflag = 1;
                            int babyflag = 1;
                            int mobileflag = 1;

                            // Every camera from the server is listed, including cameras shared by
                            // other users.
                            for (int i = 0; i < data.size(); i++) {
                                //將list加入
                                mCameraList.add(data.get(i));
                                // Deep link: the camera whose cid equals "webCid" opens in live
                                // view once per process, because the static isEnterLive flag is
                                // set before the call.
                                if (mBundle != null) {
                                    String webCid = mBundle.getString("webCid", "");
                                    MyBradeTroListItem item = data.get(i);
                                    if (item.getCid().equals(webCid) && !LoginActivity.isEnterLive) {
                                        LoginActivity.isEnterLive = true;
                                        goToIpCamActivity(item);
                                    }
                                }

                                // The global per-index arrays follow server order, so index i here
                                // is row i in mCameraList.
                                mGlobalApplication.setpUid(data.get(i).getUid(), i);
                                mGlobalApplication.setpCid(data.get(i).getCid(), i);
                                mGlobalApplication.setpCName(data.get(i).getName(), i);
                                mGlobalApplication.setpSN(data.get(i).getSN(), i);
                                mGlobalApplication.setPlayBackAuthority(data.get(i).getPlayBackAuthority(), i);
                                mGlobalApplication.setTwoWayAudioAuthority(data.get(i).getTwoWayAudioAuthority(), i);
                                mGlobalApplication.setExportAuthority(data.get(i).getExportAuthority(), i);

                                // Only cameras owned by the signed-in uid affect the extra row;
                                // shared cameras are skipped.
                                if (myuid.equals(data.get(i).getUid())) {
                                    MyBradeTroGlobalVariable.BRADETRO_TYPE type = mGlobalApplication.checkBradeTroType(data.get(i).getSN());
                                    // RING and RING_PRO mark ringflag. A plan longer than 30 days
                                    // clears the generic, ring and solo entries.
                                    if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                            || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                                        mHasNotRateCamera = true;
                                        ringflag = 1;
                                        if (data.get(i).getPlanDays() > 30) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                        // RING_2 marks success. A plan longer than 7 days clears
                                        // the same entries as RING and Ring2Hack as well.
                                        mHasNotRateCamera = true;
                                        success = 1;
                                        if (data.get(i).getPlanDays() > 7) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            ring2hackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                    ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                            ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                            ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                        // SOLO_2, SOLO_3, SOLO_ECO and SOLO_PRO mark real2 and
                                        // follow the same 7-day rule as RING_2.
                                        mHasNotRateCamera = true;
                                        real2 = 1;
                                        if (data.get(i).getPlanDays() > 7) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            ring2hackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                        // SOLO marks soloflag and follows the 30-day rule of RING.
                                        mHasNotRateCamera = true;
                                        soloflag = 1;
                                        if (data.get(i).getPlanDays() > 30) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                                    ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                                        // Baby cameras: a plan longer than 1 day clears only the
                                        // generic entry. A VCA plan clears VcaHack and
                                        // FaceRecognitionHack, and the listed plan codes clear
                                        // BabyCamHack and AudioHack.
                                        if (data.get(i).getPlanDays() > 1) {
                                            hackflag = 0;
                                        }
                                        if (data.get(i).getHaveVcaPlan()) {
                                            vcahackflag = 0;
                                            faceflag = 0;
                                        }
                                        ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                        if (planlist.size() != 0) {
                                            // Any of codes 16, 23, 24 or 25 in the plan list
                                            // clears BabyCamHack; any of 16, 18, 19, 25 or 27
                                            // clears AudioHack.
                                            if (planlist.contains(16) || planlist.contains(23) || planlist.contains(24) || planlist.contains(25))
                                                babyflag = 0;
                                            if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                                audioflag = 0;
                                        }
                                        vcaflag = 1;
                                        realbaby = 1;
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        // MOBILE: any plan days at all clear the generic and
                                        // mobile entries; VCA and audio follow the baby-camera
                                        // rules.
                                        if (data.get(i).getPlanDays() > 0) {
                                            hackflag = 0;
                                            mobileflag = 0;
                                        }
                                        if (data.get(i).getHaveVcaPlan()) {
                                            vcahackflag = 0;
                                            faceflag = 0;
                                        }
                                        ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                        if (planlist.size() != 0) {
                                            if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                                audioflag = 0;
                                        }
                                        vcaflag = 1;
                                        realmobile = 1;
                                    } else {
                                        // Every other type: a plan longer than 1 day clears the
                                        // generic, ring and solo entries, and the type marks
                                        // frflag.
                                        if (data.get(i).getPlanDays() > 1) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            solohackflag = 0;

                                        }
                                        if (data.get(i).getHaveVcaPlan()) {
                                            vcahackflag = 0;
                                            faceflag = 0;
                                        }
                                        ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();

                                        if (planlist.size() != 0) {
                                            if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                                audioflag = 0;
                                        }
                                        vcaflag = 1;
                                        frflag = 1;
                                    }
                                    // Owned mobile cameras are collected for the global mobile
                                    // list.
                                    if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        mobile_camera_list.add(data.get(i));
                                    }
                                    ownflag = 1;
                                }
                                // A BradeTroData record is built for every camera, owned or
                                // shared, in server order.
                                BradeTroData bradeTroData = new BradeTroData();
                                bradeTroData.setUserID(data.get(i).getUid());
                                bradeTroData.setSerialNumber(data.get(i).getSN());
                                bradeTroData.setCameraID(data.get(i).getCid());
                                bradeTroData.setCameraName(data.get(i).getName());
                                bradeTroData.setTutkId(data.get(i).getTutkId());
                                bradeTroDataList.add(bradeTroData);
                            }

                            // Stored before the extra row is decided. If the row is added, the
                            // list is stored again.
                            mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                            mGlobalApplication.setBradeTroDataList(bradeTroDataList);

                            // Entries for types the user does not own are cleared.
                            if (ringflag == 0)
                                ringhackflag = 0;
                            if (soloflag == 0)
                                solohackflag = 0;
                            if (vcaflag == 0)
                                vcahackflag = 0;
                            // With no frflag type owned, the generic and face entries are cleared.
                            if (frflag == 0) {
                                hackflag = 0;
                                faceflag = 0;
                            }

                            // Owning RING_2, or any real2 type just below, turns
                            // FaceRecognitionHack back on even after the clears above.
                            if (success == 0)
                                ring2hackflag = 0;
                            else{
                                faceflag = 1;
                            }
                            if (real2 != 0)
                            {
                                faceflag = 1;
                            }

                            if (realbaby == 0)
                                babyflag = 0;

                            if (realmobile == 0)
                                mobileflag = 0;
                            // buyflag ends as 1 only if the user owns cameras and every one of
                            // them is MOBILE. The first owned non-mobile camera sets it to 0 and
                            // stops the loop. Example: owned [MOBILE, SOLO] sets 1 and then 0.
                            int buyflag = 0;

                            for (int j = 0; j < data.size(); j++) {
                                if (myuid.equals(data.get(j).getUid())) {

                                    if (mGlobalApplication.checkBradeTroType(data.get(j).getSN()) != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        buyflag = 0;
                                        break;
                                    } else buyflag = 1;
                                }
                            }


                            // An extra row needs an owned camera and at least one entry still set;
                            // real2 alone is enough. Example: a single owned SOLO with 10 plan
                            // days keeps only SoloHack and AudioHack, so arrayhack becomes 2.
                            if ((ownflag != 0 || buyflag != 0  ) && (
                                    hackflag != 0 ||
                                            ringhackflag != 0 ||
                                            real2 != 0 ||
                                            ring2hackflag != 0 ||
                                            solohackflag != 0 ||
                                            faceflag != 0 ||
                                            vcahackflag != 0 ||
                                            babyflag != 0 ||
                                            mobileflag != 0 ||
                                            audioflag != 0)) {
                                // A synthetic row. Every row click handler returns early for it.
                                MyBradeTroListItem hack_cam = new MyBradeTroListItem();
                                hack_cam.setIsGrowthHack(true);
                                ArrayList<String> hack_list = new ArrayList<>();
                                // Counts the entries added to hack_list, so it always equals
                                // hack_list.size(). The order of the adds fixes which index stands
                                // for which entry.
                                int arrayhack = 0;

                                if (hackflag != 0) {
                                    hack_list.add("Hack");
                                    arrayhack++;
                                }
                                if (ringhackflag != 0) {
                                    hack_list.add("RingHack");
                                    arrayhack++;
                                }
                                if(real2 != 0){
                                    hack_list.add("Solo2Hack");
                                    arrayhack++;
                                }
                                if (ring2hackflag != 0) {
                                    hack_list.add("Ring2Hack");
                                    arrayhack++;
                                }
                                if (solohackflag != 0) {
                                    hack_list.add("SoloHack");
                                    arrayhack++;
                                }
                                if (faceflag != 0) {
                                    hack_list.add("FaceRecognitionHack");
                                    arrayhack++;
                                }
                                if (vcahackflag != 0) {
                                    hack_list.add("VcaHack");
                                    arrayhack++;
                                }
                                if (babyflag != 0) {
                                    hack_list.add("BabyCamHack");
                                    arrayhack++;
                                }
                                if (mobileflag != 0) {
                                    hack_list.add("MobileHack");
                                    arrayhack++;
                                }
                                if (audioflag != 0) {
                                    hack_list.add("AudioHack");
                                    arrayhack++;
                                }
                                if (buyflag != 0) {
                                    hack_list.add("BuyHack");
                                    arrayhack++;
                                }
                                // Each condition that lets the row be built also adds one entry
                                // below, so arrayhack is at least 1 and nextInt cannot throw. The
                                // pick is uniform over 0..arrayhack-1.
                                SecureRandom rand = new SecureRandom();
                                int ranAdd = rand.nextInt(arrayhack);
                                // Only the entry at index ranAdd sets its show flag, so the row
                                // shows exactly one kind. Example: [SoloHack, AudioHack] with
                                // ranAdd 1 sets only AudioHack.
                                for (int j = 0; j < hack_list.size(); j++) {

                                    if (ranAdd == j)
                                    {
                                        if(hack_list.get(j).equals("Hack")) {
                                            hack_cam.setShowGrowthHack(true);
                                        }
                                        if(hack_list.get(j).equals("RingHack")) {
                                            hack_cam.setShowGrowthRingHack(true);
                                        }
                                        if(hack_list.get(j).equals("Solo2Hack")){
                                            hack_cam.setShowGrowthSolo2Hack(true);
                                        }
                                        if(hack_list.get(j).equals("Ring2Hack")) {
                                            hack_cam.setShowGrowthRing2Hack(true);
                                        }
                                        if(hack_list.get(j).equals("SoloHack")) {
                                            hack_cam.setShowGrowthSoloHack(true);
                                        }
                                        if(hack_list.get(j).equals("FaceRecognitionHack")) {
                                            hack_cam.setShowGrowthFaceRecognition(true);
                                        }
                                        if(hack_list.get(j).equals("VcaHack")) {
                                            hack_cam.setShowGrowthVcaHack(true);
                                        }
                                        if(hack_list.get(j).equals("BabyCamHack")) {
                                            hack_cam.setShowGrowthBabyHack(true);
                                        }
                                        if(hack_list.get(j).equals("MobileHack")) {
                                            hack_cam.setShowGrowthMobileHack(true);
                                        }
                                        if(hack_list.get(j).equals("AudioHack")) {
                                            hack_cam.setShowGrowthAudioHack(true);
                                        }
                                        if(hack_list.get(j).equals("BuyHack")) {
                                            hack_cam.setShowGrowthBuy(true);
                                        }
                                    }

                                }
                                // For the one uid equal to this literal, the row is built but
                                // never added.
                                if(!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                                    mCameraList.add(hack_cam);
                                    mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                                }

                            }

                        } catch (Exception er) {
                            er.printStackTrace();
                        }


                    } else {
                        // Empty result: clears the list, stores the empty list in the global,
                        // shows the empty view and turns the host's guide on.
                        mCameraList.clear();
                        mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                        mLayoutNoCamera.setVisibility(View.VISIBLE);
                        ((MainFragmentActivity) getActivity()).setGuide(true);

                    }

                    // The load has finished, so a later watchdog tick sees false and does nothing.
                    mIsMyBradetroListing = false;
                    showProgressDialog(false, false);
                    // The host's navigation items are rebuilt from the new list.
                    if (getActivity() != null) {
                        ((MainFragmentActivity) requireActivity()).setNavigationViewItems();
                    }

                    // A new Glide key is taken from the current seconds, stored in the global and
                    // read back for the adapter, and then the whole list is redrawn.
                    if (mMyBradeTroRecyclerViewAdapter != null) {
                        long newKey = System.currentTimeMillis() / 1000L;
                        mGlobalApplication.setMyBradeTroListJpgLoagingTime(newKey);
                        mMyBradeTroRecyclerViewAdapter.setGlideKey(mGlobalApplication.getMyBradeTroListJpgLoagingTime());
                        mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    // The global mobile list is replaced, not merged.
                    mGlobalApplication.clearMobileCameraList();
                    mGlobalApplication.setMobileCameraList(mobile_camera_list);

                    // Builds the P2P pre-connect list: online cameras with isP2P 1, except RING_2,
                    // SOLO_2, SOLO_3 and SOLO_ECO. The loop walks mCameraList, which may hold the
                    // extra row.
                    ArrayList<PreP2PConnectItem> preP2PConnectDeviceList = new ArrayList<>();
                    if (!mCameraList.isEmpty()) {
                        int P2Pindex = 0;
                        for (int index = 0; index < mCameraList.size(); index++) {
                            MyBradeTroListItem item = mCameraList.get(index);
                            MyBradeTroGlobalVariable.BRADETRO_TYPE type = mGlobalApplication.checkBradeTroType(item.getSN());
                            if (item.getIsP2P() == 1 && item.getAlive() == 1 &&
                                    type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                    && type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                    && type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                    && type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                // Each entry gets "SN:uid" as its string and the next P2Pindex, so
                                // indexes run from 0 to n-1 over the included cameras only.
                                // Example: if rows 0 and 2 are included, they get 0 and 1.
                                String APT = item.getSN() + ":" + item.getUid();
                                PreP2PConnectItem preP2PConnectItem = new PreP2PConnectItem(item.getSN(), APT, type, item.getP2PChannel(), P2Pindex);
                                P2Pindex++;
                                preP2PConnectDeviceList.add(preP2PConnectItem);
                            }
                        }

                        // The list and its count are stored before the native handler starts
                        // connecting.
                        mGlobalApplication.setPreP2PConnectDeviceList(preP2PConnectDeviceList);
                        mGlobalApplication.setPreP2PConnectDeviceCount(preP2PConnectDeviceList.size());

                        if (getActivity() != null) {
                            // Creates the native P2P handler with the activity, then starts
                            // connecting every channel in the stored list.
                            RtmpLiveNative.P2PHandlerCreate(getActivity());
                            RtmpLiveNative.P2PHandelrStartConnectAllChannel();
                        }
                    }

                    // The host checks the app version after each load, whether it succeeded or
                    // failed.
                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).checkVersion();
                    }

                    // The rating check runs after every completed first load, even an empty one.
                    checkRate();
                }

                @Override
                public void onFail(boolean isCanceled) {
                    // Failure and cancellation are handled the same way: the watchdog stops and,
                    // if still attached, the list redraws unchanged and the dialog closes.
                    cancelTimer();
                    if (isAdded()) {
                        if (mMyBradeTroRecyclerViewAdapter != null) {
                            mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        mIsMyBradetroListing = false;
                        showProgressDialog(false, false);

                        // A 401 leads to re-login and skips the version check.
                        if (HttpClientManager.https_code == 401){
                            checkPwChange();
                            return;
                        }
                        if (getActivity() != null) {
                            ((MainFragmentActivity) getActivity()).checkVersion();
                        }
                    }
                }
            });
        }else{
            // Reload path. The global ReLoadingUI flag decides whether a loading dialog appears:
            // undimmed over an empty list, dimmed over a list already shown.
            if(mGlobalApplication.getMyBradeTroReLoadingUI()){
                if(mGlobalApplication.getMyBradeTroList_Show().size()==0){
                    showProgressDialog(true, false);
                }else {
                    showProgressDialog(true, true);
                }

            }
            // This flag and three other global change flags are cleared before the request, so
            // they are used up even if the request fails.
            mGlobalApplication.setMyBradeTroReLoadingUI(false);
            mGlobalApplication.setChangePlan(false);
            mGlobalApplication.setChangeSetting_list_page(false);
            mGlobalApplication.setNowOnAirSubscribed(false);
            // Same locked reset as the first-load path.
            synchronized (mLock) {
                mIsMyBradetroListing = true;
                mCurrentListTime = 0;
            }

            startTimer();
            mListMyBradetroUUID = mTestAPI.listMyBradetro(mGlobalApplication.getMyUid(), new TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
                @Override
                public void onComplete(ArrayList<MyBradeTroListItem> data) {
                    // Same 401, attachment and timeout checks as the first-load path, but without
                    // the test for a missing host.
                    if (HttpClientManager.https_code == 401){
                        checkPwChange();
                        return;
                    }
                    if (!isAdded()) {
                        return;
                    }

                    if (!mIsMyBradetroListing) {
                        return;
                    }

                    ArrayList<BradeTroData> bradeTroDataList = new ArrayList<>();
                    ArrayList<MyBradeTroListItem> mobile_camera_list = new ArrayList<>();
                    // Marks the list as loaded, as the first-load path does.
                    long loadingTime = System.currentTimeMillis() / 1000L;
                    mGlobalApplication.setMyBradeTroListLoagingTime(loadingTime);
                    cancelTimer();
                    mGlobalApplication.setBradeTroList(data);
                    //判斷資料是否為空，false的情況下拆解json
                    if (!data.isEmpty()) {
                        try {
                            mCameraList.clear();
                            String myuid = mGlobalApplication.getMyUid();
                            mLayoutNoCamera.setVisibility(View.GONE);
                            mGlobalApplication.initProgress(data.size());

                            //從攝影機list看看有沒有HackCam
                            int ringflag = 0;
                            int soloflag = 0;
                            int vcaflag = 0;
                            int frflag = 0;
                            int success = 0;
                            int real2 = 0;
                            int realbaby = 0;
                            int realmobile = 0;
                            int ownflag = 0;
                            int audioflag = 1;
                            int hackflag = 1;
                            int ringhackflag = 1;
                            int ring2hackflag = 1;
                            int solohackflag = 1;
                            int vcahackflag = 1;
                            int faceflag = 1;
                            int babyflag = 1;
                            int mobileflag = 1;

                            for (int i = 0; i < data.size(); i++) {
                                //將list加入
                                mCameraList.add(data.get(i));
                                // Same one-time webCid deep link as the first-load path.
                                if (mBundle != null) {
                                    String webCid = mBundle.getString("webCid", "");
                                    MyBradeTroListItem item = data.get(i);
                                    if (item.getCid().equals(webCid) && !LoginActivity.isEnterLive) {
                                        LoginActivity.isEnterLive = true;
                                        goToIpCamActivity(item);
                                    }
                                }
                                mGlobalApplication.setpUid(data.get(i).getUid(), i);
                                mGlobalApplication.setpCid(data.get(i).getCid(), i);
                                mGlobalApplication.setpCName(data.get(i).getName(), i);
                                mGlobalApplication.setpSN(data.get(i).getSN(), i);
                                mGlobalApplication.setPlayBackAuthority(data.get(i).getPlayBackAuthority(), i);
                                mGlobalApplication.setTwoWayAudioAuthority(data.get(i).getTwoWayAudioAuthority(), i);
                                mGlobalApplication.setExportAuthority(data.get(i).getExportAuthority(), i);

                                // Ownership test and type rules match the first-load path,
                                // including the mHasNotRateCamera updates.
                                if (myuid.equals(data.get(i).getUid())) {
                                    MyBradeTroGlobalVariable.BRADETRO_TYPE type = mGlobalApplication.checkBradeTroType(data.get(i).getSN());
                                    if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                            || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                                        mHasNotRateCamera = true;
                                        ringflag = 1;
                                        if (data.get(i).getPlanDays() > 30) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                        mHasNotRateCamera = true;
                                        success = 1;
                                        if (data.get(i).getPlanDays() > 7) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            ring2hackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                    ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                            ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                            ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                        mHasNotRateCamera = true;
                                        real2 = 1;
                                        if (data.get(i).getPlanDays() > 7) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            ring2hackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                        mHasNotRateCamera = true;
                                        soloflag = 1;
                                        if (data.get(i).getPlanDays() > 30) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            solohackflag = 0;
                                        }
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                                    ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                                        if (data.get(i).getPlanDays() > 1) {
                                            hackflag = 0;
                                        }
                                        if (data.get(i).getHaveVcaPlan()) {
                                            vcahackflag = 0;
                                            faceflag = 0;
                                        }
                                        ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                        if (planlist.size() != 0) {
                                            if (planlist.contains(16) || planlist.contains(23) || planlist.contains(24) || planlist.contains(25))
                                                babyflag = 0;
                                            if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                                audioflag = 0;
                                        }
                                        vcaflag = 1;
                                        realbaby = 1;
                                    } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        if (data.get(i).getPlanDays() > 0) {
                                            hackflag = 0;
                                            mobileflag = 0;
                                        }
                                        if (data.get(i).getHaveVcaPlan()) {
                                            vcahackflag = 0;
                                            faceflag = 0;
                                        }
                                        ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                        if (planlist.size() != 0) {
                                            if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                                audioflag = 0;
                                        }
                                        vcaflag = 1;
                                        realmobile = 1;
                                    } else {
                                        if (data.get(i).getPlanDays() > 1) {
                                            hackflag = 0;
                                            ringhackflag = 0;
                                            solohackflag = 0;
                                        }
                                        if (data.get(i).getHaveVcaPlan()) {
                                            vcahackflag = 0;
                                            faceflag = 0;
                                        }
                                        ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                        if (planlist.size() != 0) {
                                            if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                                audioflag = 0;
                                        }
                                        vcaflag = 1;
                                        frflag = 1;
                                    }
                                    if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        mobile_camera_list.add(data.get(i));
                                    }
                                    ownflag = 1;
                                }

                                BradeTroData bradeTroData = new BradeTroData();
                                bradeTroData.setUserID(data.get(i).getUid());
                                bradeTroData.setSerialNumber(data.get(i).getSN());
                                bradeTroData.setCameraID(data.get(i).getCid());
                                bradeTroData.setCameraName(data.get(i).getName());
                                bradeTroData.setTutkId(data.get(i).getTutkId());
                                bradeTroDataList.add(bradeTroData);
                            }

                            // Stored before the extra row, and stored again if the row is added.
                            mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                            mGlobalApplication.setBradeTroDataList(bradeTroDataList);

                            if (ringflag == 0)
                                ringhackflag = 0;
                            if (soloflag == 0)
                                solohackflag = 0;
                            if (vcaflag == 0)
                                vcahackflag = 0;
                            if (frflag == 0) {
                                hackflag = 0;
                                faceflag = 0;
                            }

                            if (success == 0)
                                ring2hackflag = 0;
                            else{
                               faceflag = 1;
                            }
                            if (real2 != 0)
                                faceflag = 1;

                            if (realbaby == 0)
                                babyflag = 0;

                            if (realmobile == 0)
                                mobileflag = 0;
                            int buyflag = 0;

                            for (int j = 0; j < data.size(); j++) {
                                if (myuid.equals(data.get(j).getUid())) {

                                    if (mGlobalApplication.checkBradeTroType(data.get(j).getSN()) != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                        buyflag = 0;
                                        break;
                                    } else buyflag = 1;
                                }
                            }

                            // Same condition for building the extra row as the first-load path.
                            if ((ownflag != 0 || buyflag != 0) && (
                                    hackflag != 0 ||
                                            ringhackflag != 0 ||
                                            real2 != 0 ||
                                            ring2hackflag != 0 ||
                                            solohackflag != 0 ||
                                            faceflag != 0 ||
                                            vcahackflag != 0 ||
                                            babyflag != 0 ||
                                            mobileflag != 0 ||
                                            audioflag != 0)) {
                                MyBradeTroListItem hack_cam = new MyBradeTroListItem();
                                hack_cam.setIsGrowthHack(true);
                                ArrayList<String> hack_list = new ArrayList<>();
                                int arrayhack = 0;

                                if (hackflag != 0) {
                                    hack_list.add("Hack");
                                    arrayhack++;
                                }
                                if (ringhackflag != 0) {
                                    hack_list.add("RingHack");
                                    arrayhack++;
                                }
                                if(real2 != 0){
                                    hack_list.add("Solo2Hack");
                                    arrayhack++;
                                }
                                if (ring2hackflag != 0) {
                                    hack_list.add("Ring2Hack");
                                    arrayhack++;
                                }
                                if (solohackflag != 0) {
                                    hack_list.add("SoloHack");
                                    arrayhack++;
                                }
                                if (faceflag != 0) {
                                    hack_list.add("FaceRecognitionHack");
                                    arrayhack++;
                                }
                                if (vcahackflag != 0) {
                                    hack_list.add("VcaHack");
                                    arrayhack++;
                                }
                                if (babyflag != 0) {
                                    hack_list.add("BabyCamHack");
                                    arrayhack++;
                                }
                                if (mobileflag != 0) {
                                    hack_list.add("MobileHack");
                                    arrayhack++;
                                }
                                if (audioflag != 0) {
                                    hack_list.add("AudioHack");
                                    arrayhack++;
                                }
                                if (buyflag != 0) {
                                    hack_list.add("BuyHack");
                                    arrayhack++;
                                }
                                // Same uniform pick over the collected entries; arrayhack is at
                                // least 1 whenever this line runs.
                                SecureRandom rand = new SecureRandom();
                                int ranAdd = rand.nextInt(arrayhack);
                                for (int j = 0; j < hack_list.size(); j++) {

                                    if (ranAdd == j)
                                    {
                                        if(hack_list.get(j).equals("Hack")) {
                                            hack_cam.setShowGrowthHack(true);
                                        }
                                        if(hack_list.get(j).equals("RingHack")) {
                                            hack_cam.setShowGrowthRingHack(true);
                                        }
                                        if(hack_list.get(j).equals("Solo2Hack")){
                                            hack_cam.setShowGrowthSolo2Hack(true);
                                        }
                                        if(hack_list.get(j).equals("Ring2Hack")) {
                                            hack_cam.setShowGrowthRing2Hack(true);
                                        }
                                        if(hack_list.get(j).equals("SoloHack")) {
                                            hack_cam.setShowGrowthSoloHack(true);
                                        }
                                        if(hack_list.get(j).equals("FaceRecognitionHack")) {
                                            hack_cam.setShowGrowthFaceRecognition(true);
                                        }
                                        if(hack_list.get(j).equals("VcaHack")) {
                                            hack_cam.setShowGrowthVcaHack(true);
                                        }
                                        if(hack_list.get(j).equals("BabyCamHack")) {
                                            hack_cam.setShowGrowthBabyHack(true);
                                        }
                                        if(hack_list.get(j).equals("MobileHack")) {
                                            hack_cam.setShowGrowthMobileHack(true);
                                        }
                                        if(hack_list.get(j).equals("AudioHack")) {
                                            hack_cam.setShowGrowthAudioHack(true);
                                        }
                                        if(hack_list.get(j).equals("BuyHack")) {
                                            hack_cam.setShowGrowthBuy(true);
                                        }
                                    }

                                }

                                // Same single-uid exception for adding the row.
                                if(!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                                    mCameraList.add(hack_cam);
                                    mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                                }
                            }

                        } catch (Exception er) {
                            er.printStackTrace();
                        }


                    } else {
                        // Empty result: handled as in the first-load path, except the guide is
                        // left as it is.
                        mCameraList.clear();
                        mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                        mLayoutNoCamera.setVisibility(View.VISIBLE);

                    }

                    // Listing is marked finished before the menu update and the dialog close.
                    mIsMyBradetroListing = false;
                    if(getActivity() != null){
                        ((MainFragmentActivity) requireActivity()).setNavigationViewItems();
                    }

                    showProgressDialog(false, false);
                    // A new Glide key is stored in the global and passed to the adapter directly.
                    long newKey =System.currentTimeMillis()/1000;
                    mGlobalApplication.setMyBradeTroListJpgLoagingTime(newKey);
                    if (mMyBradeTroRecyclerViewAdapter != null) {
                        mMyBradeTroRecyclerViewAdapter.setGlideKey(newKey);
                        mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    mGlobalApplication.clearMobileCameraList();
                    mGlobalApplication.setMobileCameraList(mobile_camera_list);

                    ArrayList<PreP2PConnectItem> preP2PConnectDeviceList = new ArrayList<>();
                    // P2P setup as in the first-load path; here checkRate runs only inside this
                    // non-empty branch.
                    if (!mCameraList.isEmpty()) {
                        int P2Pindex = 0;
                        for (int index = 0; index < mCameraList.size(); index++) {
                            MyBradeTroListItem item = mCameraList.get(index);
                            MyBradeTroGlobalVariable.BRADETRO_TYPE type = mGlobalApplication.checkBradeTroType(item.getSN());
                            if (item.getIsP2P() == 1 && item.getAlive() == 1 &&
                                    type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                    && type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                    && type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                    && type != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                String APT = item.getSN() + ":" + item.getUid();
                                PreP2PConnectItem preP2PConnectItem = new PreP2PConnectItem(item.getSN(), APT, type, item.getP2PChannel(), P2Pindex);
                                P2Pindex++;
                                preP2PConnectDeviceList.add(preP2PConnectItem);
                            }
                        }

                        mGlobalApplication.setPreP2PConnectDeviceList(preP2PConnectDeviceList);
                        mGlobalApplication.setPreP2PConnectDeviceCount(preP2PConnectDeviceList.size());
                        if (getActivity() != null) {
                            RtmpLiveNative.P2PHandlerCreate(getActivity());
                            RtmpLiveNative.P2PHandelrStartConnectAllChannel();
                        }
                        // The rating check runs only when the list had rows.
                        checkRate();

                    }


                    if (getActivity() != null) {
                        ((MainFragmentActivity) getActivity()).checkVersion();
                    }

                }

                @Override
                public void onFail(boolean isCanceled) {
                    // Unlike the first-load path, a failure here does not redraw the list.
                    cancelTimer();
                    if (isAdded()) {
                        mIsMyBradetroListing = false;
                        showProgressDialog(false, false);

                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                            return;
                        }

                        if (getActivity() != null) {
                            ((MainFragmentActivity) getActivity()).checkVersion();
                        }
                    }

                }
            });
        }
    }

    /**
     * Locks the activity to SCREEN_ORIENTATION_NOSENSOR as a side effect, then builds the loading
     * dialog from progress_dialog with no padding. The dialog is shown later, not here.
     */
    private void setProgressDialog() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        // Keeps the soft keyboard hidden while the dialog is up.
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        // Outside touches do not close it; the back key still can, since its cancelable setting is
        // left as it is.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * show shows or hides. When showing, dismiss then show re-displays a dialog that may already be
     * up. The second flag chooses whether the background is dimmed. The background is transparent
     * either way.
     */
    private void showProgressDialog(boolean show, boolean dimBackground){
        if(mProgressDialog != null) {
            if (show) {
                mProgressDialog.dismiss();
                mProgressDialog.show();
                if(dimBackground){
                    // FLAG_DIM_BEHIND on the window darkens the screen behind the transparent
                    // dialog.
                    mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }else{
                    mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Cleared on purpose, because the flag from an earlier dimmed show would
                    // otherwise stay on the same window.
                    mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }else {
                mProgressDialog.dismiss();
            }
        }

    }

    /**
     * Returns the MD5 of the text's bytes as 32 lowercase hex digits, or "" when MD5 is
     * unavailable.
     */
    private String encodeToMD5(String text)
    {
        try {

            MessageDigest md = null;

            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md.update(text.getBytes());

            byte byteData[] = md.digest();


            //convert the byte to hex format method 1
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff turns a negative byte into a value from 0 to 255, so -1
                // becomes "ff".
                String hex=Integer.toHexString(0xff & byteData[i]);
                // Pads single digits to two: byte 10 gives "a", which is stored as "0a".
                while (hex.length() < 2)
                    hex = "0" + hex;
                sb.append(hex);
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onSettingClick(final int position) {
        if(!mCameraList.isEmpty() && mCameraList.size() != 0) {
            MyBradeTroListItem item = mCameraList.get(position);
            // gIdCamJump is set before the growth-hack test, so it records the position even when
            // the tap is ignored; onStart reads it.
            MyBradeTroGlobalVariable.gIdCamJump = position;
            if(item.getIsGrowthHack()){
                return;
            }else{
                goSettingActivity(item);
            }
        } else {
            // With no rows, only a spinner that may be showing is closed.
            if(mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onGoLiveClick(final int position) {
        // position indexes mCameraList; a tap on the growth-hack row does nothing.
        if(!mCameraList.isEmpty()){
            MyBradeTroListItem item = mCameraList.get(position);
            if(item.getIsGrowthHack()){
                return;
            }else{
                goToIpCamActivity(item);
            }

        } else {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onScheduleClick(int position, boolean onSchedule) {
        MyBradeTroListItem item = mCameraList.get(position);
        if(item.getIsGrowthHack()){
            return;
        }else {
            // onSchedule is the current state, so the request sends the opposite. true sends "0"
            // and the toast says turned off; false sends "1" and the toast says turned on.
            mTestAPI.setCameraConfigJSON(item.getCid(), "schedule_on", onSchedule ? "0" : "1", new TestAPICallback<Boolean>() {
                @Override
                public void onComplete(Boolean data) {
                    if (onSchedule) {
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
    }

    @Override
    public void onFaceCoverClick(int position, boolean onFaceCover) {
        MyBradeTroListItem item = mCameraList.get(position);
        if(item.getIsGrowthHack()){
            return;
        }else {
            // With face detect at 0, the tap opens FaceCoverInfoActivity with from_icon 1 and the
            // extra "sub" key instead of toggling.
            if (item.getFaceDetect() == 0) {
                Intent intent = new Intent(getActivity(), FaceCoverInfoActivity.class);
                intent.putExtra("cid", item.getCid());
                intent.putExtra("cname", item.getName());
                intent.putExtra("uid", item.getUid());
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
                intent.putExtra("serv_id", item.getVsId());
                intent.putExtra("pt_enable", item.getPTEnable());
                intent.putExtra("islocalised", item.getIsLocalised());
                intent.putExtra("alertuser", item.getFirmwareReminder());
                intent.putExtra("fw", item.getFirmwareVersionNow());
                intent.putExtra("fwlatest_version", item.getFirmwareVersionLatest());
                intent.putExtra("gwcid", item.getGWCid());
                intent.putExtra("gwversion", item.getGWVersion());
                intent.putExtra("gwlatest_version", item.getGwLatest_Version());
                intent.putExtra("tid", item.getTid());
                intent.putExtra("sub", item.getSub());

                intent.putExtra("lullaby_mode", item.getLullabyMode());
                intent.putExtra("lullaby_status", item.getLullabyStatus());
                intent.putExtra("from_icon", 1);
                startActivity(intent);
                return;
            }


            // Ignored while a toggle request is out; the adapter is told so it can show the busy
            // state.
            if (!mClickFaceCover) {
                mClickFaceCover = true;
                mMyBradeTroRecyclerViewAdapter.setFaceCoverClick(true);

                // Sends "enable" for VCA code 23 on this camera, set to the opposite of the
                // current state.
                mTestAPI.setVcaCommunicate(item.getUid(), item.getCid(), "23", "enable", onFaceCover ? "0" : "1", new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject data) {
                        // On 401 the method goes to re-login and returns at once.
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                            return;
                        }
                        mClickFaceCover = false;

                        if (mMyBradeTroRecyclerViewAdapter != null) {
                            mMyBradeTroRecyclerViewAdapter.setFaceCoverClick(mClickFaceCover);
                        }

                        if (onFaceCover) {
                            showToast(R.string.Face_Cover_Detect_Disable);
                        } else {
                            showToast(R.string.Face_Cover_Detect_Enable);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (HttpClientManager.https_code == 401) {
                            checkPwChange();
                            return;
                        }
                        mClickFaceCover = false;

                        if (mMyBradeTroRecyclerViewAdapter != null) {
                            mMyBradeTroRecyclerViewAdapter.setFaceCoverClick(mClickFaceCover);
                        }

                        showToast(R.string.Toast_message_Error);
                    }
                });
            }
        }
    }

    @Override
    public void onLockClick(int position, boolean onLock) {
        MyBradeTroListItem item = mCameraList.get(position);
        if(item.getIsGrowthHack()){
            return;
        }else {
            // camera_alert_on gets the opposite of onLock, and the toast names the new state.
            mTestAPI.setCameraConfigJSON(item.getCid(), "camera_alert_on", onLock ?  "0" : "1", new TestAPICallback<Boolean>() {
                @Override
                public void onComplete(Boolean data) {
                    if (onLock) {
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
    }

    @Override
    public void onSwitchClick(int position, boolean onSwitch) {
        MyBradeTroListItem item = mCameraList.get(position);

        if(item.getIsGrowthHack()){
            return;
        }else {
            // A tap while a switch request runs is ignored. Each end of the request chains below
            // sets the guard back to false.
            if (!mClickSwitch) {
                mClickSwitch = true;

                // Three routes by model: RING_2 and SOLO_2 wake over HTTP first, SOLO_3 and
                // SOLO_ECO wake over MQTT first, and other models get the config at once.
                MyBradeTroGlobalVariable.BRADETRO_TYPE type = mGlobalApplication.checkBradeTroType(item.getSN());
                if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                        || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                    String mUid = item.getUid();
                    String mSN = item.getSN();
                    String mToken = item.getVsToken();
                    String mVsHost = item.getVsHost();

                    // The camera must answer the wake-up with err_msg "success" before any config
                    // is sent; any other answer releases the guard and shows an error toast.
                    mTestAPI.wakeUpCamera(mUid, mSN, mToken, mVsHost, new TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            try {
                                if (object != null) {
                                    if (object.getString("err_msg").equals("success")) {
                                        // onSwitch is the current state. true turns the camera off
                                        // with "camera" "0"; false sets "sleep" "1" and then
                                        // "camera" "1".
                                        if (onSwitch) {
                                            // Tells the adapter a switch request is running;
                                            // mClickSwitch is true at this point.
                                            mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                            mTestAPI.setCameraConfigJSON(item.getCid(), "camera", onSwitch ? "0" : "1", new TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean data) {
                                                    mClickSwitch = false;

                                                    if (mMyBradeTroRecyclerViewAdapter != null) {
                                                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                                    }

                                                    if (onSwitch) {
                                                        showToast(R.string.Message_CameraTurnOff_Offline);
                                                    } else {
                                                        showToast(R.string.Message_CameraTurnOff_Online);
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    mClickSwitch = false;

                                                    if (mMyBradeTroRecyclerViewAdapter != null) {
                                                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                                    }

                                                    showToast(R.string.Toast_message_Error);
                                                }
                                            });
                                        } else {
                                            // Turning on takes two calls in order, "sleep" and
                                            // then "camera"; if the first fails, the second is
                                            // never sent.
                                            mTestAPI.setCameraConfigJSON(item.getCid(), "sleep", "1", new TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean data) {
                                                    mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                                    mTestAPI.setCameraConfigJSON(item.getCid(), "camera", onSwitch ? "0" : "1", new TestAPICallback<Boolean>() {
                                                        @Override
                                                        public void onComplete(Boolean data) {
                                                            mClickSwitch = false;

                                                            if (mMyBradeTroRecyclerViewAdapter != null) {
                                                                mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                                            }

                                                            if (onSwitch) {
                                                                showToast(R.string.Message_CameraTurnOff_Offline);
                                                            } else {
                                                                showToast(R.string.Message_CameraTurnOff_Online);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail() {
                                                            mClickSwitch = false;

                                                            if (mMyBradeTroRecyclerViewAdapter != null) {
                                                                mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                                            }

                                                            showToast(R.string.Toast_message_Error);
                                                        }
                                                    });
                                                }

                                                // Only the guard is released here; the adapter is
                                                // not told.
                                                @Override
                                                public void onFail() {
                                                    mClickSwitch = false;

                                                    showToast(R.string.Toast_message_Error);
                                                }
                                            });
                                        }
                                    } else {
                                        mClickSwitch = false;
                                        showToast(R.string.Toast_message_Error);
                                    }

                                }
                            } catch (JSONException e) {
                                // A missing err_msg field makes getString throw; the guard is
                                // released with an error toast.
                                e.printStackTrace();
                                mClickSwitch = false;
                                showToast(R.string.Toast_message_Error);
                            }
                        }

                        @Override
                        public void onFail() {
                            mClickSwitch = false;

                            showToast(R.string.Toast_message_Error);
                        }
                    });

                } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                            || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        String mUid = item.getUid();
                        String mSN = item.getSN();
                        String mVsHost = item.getVsHost();
                        String mVsId = item.getVsId();

                        // Any earlier attempt's timer stops, and all three counters reset before a
                        // new attempt starts.
                        stopMqttTimer();
                        mMqttCallback = 0;
                        mMqttFailed = 0;
                        mMqttWakeUpCount = 0;
                        mMqttTimer = new Timer();
                        // Runs on the Timer thread every 5000 ms, starting at once. It publishes
                        // at about 0, 5 and 10 s; the tick at about 15 s finds the count at 3 and
                        // gives up.
                        mMqttTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (mMqttWakeUpCount >= 3) {
                                    stopMqttTimer();

                                    mClickSwitch = false;

                                    // Adapter calls go through the main looper, because this code
                                    // runs on the Timer thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mMyBradeTroRecyclerViewAdapter != null) {
                                                mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                                mMyBradeTroRecyclerViewAdapter.notifyItemChanged(position);
                                            }
                                        }
                                    });

                                    showToast(R.string.Toast_message_Error);
                                    // Dropping the callback stops a late result from acting after
                                    // the give-up.
                                    MQTTClient.getInstance().setCallback(null);
                                    return;
                                }

                                // Connects only when not already connected, using the camera's
                                // uid, the app's token, and the camera's vs id and host.
                                if (!MQTTClient.getInstance().isConnected())
                                    MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);

                                // The callback is set again on every tick; mMqttCallback, not the
                                // callback instance, makes sure only one result acts.
                                MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                                    @Override
                                    public void onMqttGetResult() {
                                        if (isAdded()) {
                                            // Stops the retries inline, with the same steps as
                                            // stopMqttTimer.
                                            if (mMqttTimer != null) {
                                                mMqttTimerTask.cancel();
                                                mMqttTimerTask = null;
                                                mMqttTimer.cancel();
                                                mMqttTimer.purge();
                                                mMqttTimer = null;
                                            }

                                            // Only the first result acts. The counter rises to 1,
                                            // so replies to later publishes are ignored.
                                            if (mMqttCallback == 0) {
                                                mMqttCallback++;

                                                if (onSwitch) {
                                                    mqttSwitchItemTrue(item, position);
                                                } else {
                                                    mqttSwitchItemFalse(item, position);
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

                                            // An MQTT failure releases the guard and redraws the
                                            // row.
                                            mClickSwitch = false;

                                            if (mMyBradeTroRecyclerViewAdapter != null) {
                                                mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                                mMyBradeTroRecyclerViewAdapter.notifyItemChanged(position);
                                            }

                                            showToast(R.string.Toast_message_Error);
                                        }
                                    }
                                });

                                // The wake-up is published on the mSubTopic path, and the
                                // mSendTopic path is subscribed. Example: vs id v, uid u and SN s
                                // give /v/api/app/cam/u/s for publishing.
                                String mSubTopic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                                String mSendTopic = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);

                                JSONObject object = new JSONObject();
                                try {
                                    // The payload is the JSON object {"cmd":"wakeup"}.
                                    object.put("cmd", "wakeup");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // If the payload cannot be built, the tick ends without
                                    // publishing or counting.
                                    return;
                                }

                                String mPayload = object.toString();
                                MQTTClient.getInstance().publish(mSubTopic, mPayload, 1, false);
                                MQTTClient.getInstance().subscribe(mSendTopic, 1);
                                // Counted after publishing, so the next tick's give-up test sees
                                // this publish.
                                mMqttWakeUpCount ++;
                            }
                        };
                        // Delay 0, period 5000 ms.
                        mMqttTimer.schedule(mMqttTimerTask, 0, 5000);
                    } else {
                        // Other models: no wake-up, but the same off and on sequences as the HTTP
                        // branch.
                        if (onSwitch) {
                            mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                            mTestAPI.setCameraConfigJSON(item.getCid(), "camera", onSwitch ? "0" : "1", new TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean data) {
                                    mClickSwitch = false;

                                    if (mMyBradeTroRecyclerViewAdapter != null) {
                                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                    }

                                    if (onSwitch) {
                                        showToast(R.string.Message_CameraTurnOff_Offline);
                                    } else {
                                        showToast(R.string.Message_CameraTurnOff_Online);
                                    }
                                }

                                @Override
                                public void onFail() {
                                    mClickSwitch = false;

                                    if (mMyBradeTroRecyclerViewAdapter != null) {
                                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                    }

                                    showToast(R.string.Toast_message_Error);
                                }
                            });
                        } else {
                            mTestAPI.setCameraConfigJSON(item.getCid(), "sleep", "1", new TestAPICallback<Boolean>() {
                                @Override
                                public void onComplete(Boolean data) {
                                    mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                    mTestAPI.setCameraConfigJSON(item.getCid(), "camera", onSwitch ? "0" : "1", new TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean data) {
                                            mClickSwitch = false;

                                            if (mMyBradeTroRecyclerViewAdapter != null) {
                                                mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                            }

                                            if (onSwitch) {
                                                showToast(R.string.Message_CameraTurnOff_Offline);
                                            } else {
                                                showToast(R.string.Message_CameraTurnOff_Online);
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            mClickSwitch = false;

                                            if (mMyBradeTroRecyclerViewAdapter != null) {
                                                mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                            }

                                            showToast(R.string.Toast_message_Error);
                                        }
                                    });
                                }

                                @Override
                                public void onFail() {
                                    mClickSwitch = false;

                                    showToast(R.string.Toast_message_Error);
                                }
                            });
                        }
                    }
            }
        }
    }

    @Override
    public void onSubscribeClick(int position, boolean onSubcribe) {
        MyBradeTroListItem item = mCameraList.get(position);
        if(item.getIsGrowthHack()){
            return;
        }else {
            // onSubcribe is the current state. true asks for confirmation before unsubscribing;
            // false subscribes at once.
            if (onSubcribe) {
                //change to unsubcribe
                unSubscribeDialog(position, item);

            } else {
                //change to subcribe
                showProgressDialog(true, true);
                // The result sheet is built before the request and shown only when the server
                // answers with result 1.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_subscribe, null);
                mSubscribeDialog = builder.create();
                mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                mSubscribeDialog.setView(view, 0, 0, 0, 0);
                mSubscribeDialog.setCanceledOnTouchOutside(false);

                TextView text = view.findViewById(R.id.text_info);
                ImageView img = view.findViewById(R.id.img);
                Button ok = view.findViewById(R.id.btn_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK redraws the list and closes the sheet.
                        if (mMyBradeTroRecyclerViewAdapter != null) {
                            mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                        }

                        mSubscribeDialog.dismiss();
                    }
                });

                text.setText(getString(R.string.Message_Subscribed));
                img.setImageResource(R.drawable.ic_img_subscription);

                mTestAPI.subcribeNowOnAirCam(item.getUid(), item.getCid(), new TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject data) {
                        showProgressDialog(false, true);
                        // optInt gives 0 when "result" is missing, so no sheet is shown in that
                        // case.
                        if (data.optInt("result") == 1) {
                            if (!mSubscribeDialog.isShowing()) {
                                mSubscribeDialog.show();

                                // After show, the window is laid out full width, at content height
                                // and at the bottom, with the decor padding removed.
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                Window window = mSubscribeDialog.getWindow();
                                params.copyFrom(window.getAttributes());
                                mSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                params.gravity = Gravity.BOTTOM;
                                window.setAttributes(params);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // On failure only the loading dialog closes.
                        showProgressDialog(false, true);
                    }
                });
            }
        }
    }

    /**
     * Pull-down reload, synchronized on the fragment. Unlike getMyBradeTroList it shows no loading
     * dialog, ignores the webCid deep link, leaves mHasNotRateCamera alone and skips P2P setup,
     * the version check and the rating check. onComplete does not test mIsMyBradetroListing.
     */
    synchronized private void reFreshData() {

        // Same locked reset as the other loaders.
        synchronized (mLock) {
            mIsMyBradetroListing = true;
            mCurrentListTime = 0;
        }

        startTimer();
        mListMyBradetroUUID = mTestAPI.listMyBradetro(mGlobalApplication.getMyUid(), new TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> data) {
                // The 401 check comes first, then the attachment check, as in the other loaders.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }
                if (!isAdded()) {
                    return;
                }

                ArrayList<BradeTroData> bradeTroDataList = new ArrayList<>();
                ArrayList<MyBradeTroListItem> mobile_camera_list = new ArrayList<>();
                // The watchdog stops and the running flag is cleared at once, before parsing
                // starts.
                cancelTimer();
                mIsMyBradetroListing = false;

                long loadingTime = System.currentTimeMillis() / 1000L;
                mGlobalApplication.setMyBradeTroListLoagingTime(loadingTime);
                mGlobalApplication.setBradeTroList(data);
                //判斷資料是否為空，false的情況下拆解json
                if (!data.isEmpty()) {
                    try {
                        mCameraList.clear();
                        String myuid = mGlobalApplication.getMyUid();
                        mLayoutNoCamera.setVisibility(View.GONE);
                        mGlobalApplication.initProgress(data.size());

                        //從攝影機list看看有沒有HackCam
                        int ringflag = 0;
                        int soloflag = 0;
                        int vcaflag = 0;
                        int frflag = 0;
                        int success = 0;
                        int real2 = 0;
                        int realbaby = 0;
                        int realmobile = 0;
                        int ownflag = 0;
                        int audioflag = 1;
                        int hackflag = 1;
                        int ringhackflag = 1;
                        int ring2hackflag = 1;
                        int solohackflag = 1;
                        int vcahackflag = 1;
                        int faceflag = 1;
                        int babyflag = 1;
                        int mobileflag = 1;

                        // Same per-row work as getMyBradeTroList, minus the webCid deep link.
                        for (int i = 0; i < data.size(); i++) {
                            //將list加入
                            mCameraList.add(data.get(i));

                            mGlobalApplication.setpUid(data.get(i).getUid(), i);
                            mGlobalApplication.setpCid(data.get(i).getCid(), i);
                            mGlobalApplication.setpCName(data.get(i).getName(), i);
                            mGlobalApplication.setpSN(data.get(i).getSN(), i);
                            mGlobalApplication.setPlayBackAuthority(data.get(i).getPlayBackAuthority(), i);
                            mGlobalApplication.setTwoWayAudioAuthority(data.get(i).getTwoWayAudioAuthority(), i);
                            mGlobalApplication.setExportAuthority(data.get(i).getExportAuthority(), i);


                            if (myuid.equals(data.get(i).getUid())) {
                                MyBradeTroGlobalVariable.BRADETRO_TYPE type = mGlobalApplication.checkBradeTroType(data.get(i).getSN());
                                // Same type rules, but none of them sets mHasNotRateCamera.
                                if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                        || type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                                    ringflag = 1;
                                    if (data.get(i).getPlanDays() > 30) {
                                        hackflag = 0;
                                        ringhackflag = 0;
                                        solohackflag = 0;
                                    }
                                } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                    success = 1;
                                    if (data.get(i).getPlanDays() > 7) {
                                        hackflag = 0;
                                        ringhackflag = 0;
                                        ring2hackflag = 0;
                                        solohackflag = 0;
                                    }
                                } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                                        ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                                        ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                    real2 = 1;
                                    if (data.get(i).getPlanDays() > 7) {
                                        hackflag = 0;
                                        ringhackflag = 0;
                                        ring2hackflag = 0;
                                        solohackflag = 0;
                                    }
                                } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                    soloflag = 1;
                                    if (data.get(i).getPlanDays() > 30) {
                                        hackflag = 0;
                                        ringhackflag = 0;
                                        solohackflag = 0;
                                    }
                                } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                                ||type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                                    if (data.get(i).getPlanDays() > 1) {
                                        hackflag = 0;
                                    }
                                    if (data.get(i).getHaveVcaPlan()) {
                                        vcahackflag = 0;
                                        faceflag = 0;
                                    }
                                    ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                    if (planlist.size() != 0) {
                                        if (planlist.contains(16) || planlist.contains(23) || planlist.contains(24) || planlist.contains(25))
                                            babyflag = 0;
                                        if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                            audioflag = 0;
                                    }
                                    vcaflag = 1;
                                    realbaby = 1;
                                } else if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                    if (data.get(i).getPlanDays() > 0) {
                                        hackflag = 0;
                                        mobileflag = 0;
                                    }
                                    if (data.get(i).getHaveVcaPlan()) {
                                        vcahackflag = 0;
                                        faceflag = 0;
                                    }
                                    ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                    if (planlist.size() != 0) {
                                        if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                            audioflag = 0;
                                    }
                                    vcaflag = 1;
                                    realmobile = 1;
                                } else {
                                    if (data.get(i).getPlanDays() > 1) {
                                        hackflag = 0;
                                        ringhackflag = 0;
                                        solohackflag = 0;
                                    }
                                    if (data.get(i).getHaveVcaPlan()) {
                                        vcahackflag = 0;
                                        faceflag = 0;
                                    }
                                    ArrayList<Integer> planlist = data.get(i).getVcaPlanArray();
                                    if (planlist.size() != 0) {
                                        if (planlist.contains(16) || planlist.contains(18) || planlist.contains(19) || planlist.contains(25) || planlist.contains(27))
                                            audioflag = 0;
                                    }
                                    vcaflag = 1;
                                    frflag = 1;
                                }
                                if (type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                    mobile_camera_list.add(data.get(i));
                                }
                                ownflag = 1;
                            }

                            BradeTroData bradeTroData = new BradeTroData();
                            bradeTroData.setUserID(data.get(i).getUid());
                            bradeTroData.setSerialNumber(data.get(i).getSN());
                            bradeTroData.setCameraID(data.get(i).getCid());
                            bradeTroData.setCameraName(data.get(i).getName());
                            bradeTroData.setTutkId(data.get(i).getTutkId());
                            bradeTroDataList.add(bradeTroData);
                        }

                        mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                        mGlobalApplication.setBradeTroDataList(bradeTroDataList);

                        if (ringflag == 0)
                            ringhackflag = 0;
                        if (soloflag == 0)
                            solohackflag = 0;
                        if (vcaflag == 0)
                            vcahackflag = 0;
                        if (frflag == 0) {
                            hackflag = 0;
                            faceflag = 0;
                        }

                        // The brace-less else restores the face entry when RING_2 is owned, as in
                        // the other loaders.
                        if (success == 0)
                            ring2hackflag = 0;
                        else
                            faceflag = 1;
                        if (real2 != 0)
                            faceflag = 1;

                        if (realbaby == 0)
                            babyflag = 0;

                        if (realmobile == 0)
                            mobileflag = 0;
                        int buyflag = 0;

                        for (int j = 0; j < data.size(); j++) {
                            if (myuid.equals(data.get(j).getUid())) {

                                if (mGlobalApplication.checkBradeTroType(data.get(j).getSN()) != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                                    buyflag = 0;
                                    break;
                                } else
                                    buyflag = 1;
                            }
                        }

                        if ((ownflag != 0 || buyflag != 0) && (
                                hackflag != 0 ||
                                        ringhackflag != 0 ||
                                        real2 != 0 ||
                                        ring2hackflag != 0 ||
                                        solohackflag != 0 ||
                                        faceflag != 0 ||
                                        vcahackflag != 0 ||
                                        babyflag != 0 ||
                                        mobileflag != 0 ||
                                        audioflag != 0)) {
                            MyBradeTroListItem hack_cam = new MyBradeTroListItem();
                            hack_cam.setIsGrowthHack(true);
                            ArrayList<String> hack_list = new ArrayList<>();
                            int arrayhack = 0;

                            if (hackflag != 0) {
                                hack_list.add("Hack");
                                arrayhack++;
                            }
                            if (ringhackflag != 0) {
                                hack_list.add("RingHack");
                                arrayhack++;
                            }
                            if(real2 != 0){
                                hack_list.add("Solo2Hack");
                                arrayhack++;
                            }
                            if (ring2hackflag != 0) {
                                hack_list.add("Ring2Hack");
                                arrayhack++;
                            }
                            if (solohackflag != 0) {
                                hack_list.add("SoloHack");
                                arrayhack++;
                            }
                            if (faceflag != 0) {
                                hack_list.add("FaceRecognitionHack");
                                arrayhack++;
                            }
                            if (vcahackflag != 0) {
                                hack_list.add("VcaHack");
                                arrayhack++;
                            }
                            if (babyflag != 0) {
                                hack_list.add("BabyCamHack");
                                arrayhack++;
                            }
                            if (mobileflag != 0) {
                                hack_list.add("MobileHack");
                                arrayhack++;
                            }
                            if (audioflag != 0) {
                                hack_list.add("AudioHack");
                                arrayhack++;
                            }
                            if (buyflag != 0) {
                                hack_list.add("BuyHack");
                                arrayhack++;
                            }
                            SecureRandom rand = new SecureRandom();
                            int ranAdd = rand.nextInt(arrayhack);
                            for (int j = 0; j < hack_list.size(); j++) {

                                if (ranAdd == j)
                                {
                                    if(hack_list.get(j).equals("Hack")) {
                                        hack_cam.setShowGrowthHack(true);
                                    }
                                    if(hack_list.get(j).equals("RingHack")) {
                                        hack_cam.setShowGrowthRingHack(true);
                                    }
                                    if(hack_list.get(j).equals("Solo2Hack")){
                                        hack_cam.setShowGrowthSolo2Hack(true);
                                    }
                                    if(hack_list.get(j).equals("Ring2Hack")) {
                                        hack_cam.setShowGrowthRing2Hack(true);
                                    }
                                    if(hack_list.get(j).equals("SoloHack")) {
                                        hack_cam.setShowGrowthSoloHack(true);
                                    }
                                    if(hack_list.get(j).equals("FaceRecognitionHack")) {
                                        hack_cam.setShowGrowthFaceRecognition(true);
                                    }
                                    if(hack_list.get(j).equals("VcaHack")) {
                                        hack_cam.setShowGrowthVcaHack(true);
                                    }
                                    if(hack_list.get(j).equals("BabyCamHack")) {
                                        hack_cam.setShowGrowthBabyHack(true);
                                    }
                                    if(hack_list.get(j).equals("MobileHack")) {
                                        hack_cam.setShowGrowthMobileHack(true);
                                    }
                                    if(hack_list.get(j).equals("AudioHack")) {
                                        hack_cam.setShowGrowthAudioHack(true);
                                    }
                                    if(hack_list.get(j).equals("BuyHack")) {
                                        hack_cam.setShowGrowthBuy(true);
                                    }
                                }

                            }
                            if(!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                                mCameraList.add(hack_cam);
                                mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                            }

                        }

                        // The Glide key, the spinner stop and the redraw are inside the try and
                        // come after the extra row.
                        mJpgLoadingTime = System.currentTimeMillis() / 1000L;
                        mGlobalApplication.setMyBradeTroListJpgLoagingTime(mJpgLoadingTime);
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (mMyBradeTroRecyclerViewAdapter != null) {
                            mMyBradeTroRecyclerViewAdapter.setGlideKey(mJpgLoadingTime);
                            mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                        }

                        // The global mobile list is replaced with this load's owned mobile
                        // cameras.
                        mGlobalApplication.clearMobileCameraList();
                        mGlobalApplication.setMobileCameraList(mobile_camera_list);

                    } catch (Exception er) {
                        er.printStackTrace();
                    }

                } else {
                    // Empty result: the spinner stops, the list is cleared and stored, and the
                    // empty view is shown.
                    mSwipeRefreshLayout.setRefreshing(false);

                    mCameraList.clear();
                    mGlobalApplication.setMyBradeTroList_Show(mCameraList);
                    mLayoutNoCamera.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFail(boolean isCanceled) {
                // Unlike the other loaders, a detached fragment returns before the 401 check.
                if (!isAdded()) {
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);
                cancelTimer();
                mIsMyBradetroListing = false;

                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                }
            }
        });

    }

    /**
     * Each call cancels any earlier Timer and task, then creates a new pair. Every load path also
     * calls cancelTimer once it gets a result.
     */
    private void startTimer() {
        cancelTimer();
        mCheckStatusTimer = new Timer();
        mCheckStatusTask = new TimerTask() {

            @Override
            public void run() {

                // mCurrentListTime and mIsMyBradetroListing are read here on the Timer thread. The
                // code that starts a load resets them under the same lock, so a new load never
                // races a half-finished timeout check.
                synchronized (mLock) {
                    try {
                        // The timer ticks every 1000 ms, starting at once, so the counter reaches
                        // 30000 at about 29 s. The tick at about 30 s takes the timeout path, but
                        // only if a list request is still marked as running. When it times out,
                        // the request is cancelled through its UUID, so a late reply hits the
                        // mIsMyBradetroListing check and is dropped.
                        if (mCurrentListTime < mCheckListMaxWaitTime) {
                            mCurrentListTime += mCheckListIntervalTime;
                        } else if (mIsMyBradetroListing) {
                            mIsMyBradetroListing = false;
                            AsyncTaskManager.notifyCancel(mListMyBradetroUUID);
                            // Both loading dialogs are closed from the Timer thread.
                            if(mDialog != null && mDialog.isShowing()){
                                mDialog.dismiss();
                            }
                            showProgressDialog(false, false);
                            // The alert is posted to the handler's looper and shown only when the
                            // list has never loaded, so a timed-out reload fails without an alert.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mGlobalApplication.getMyBradeTroListLoagingTime() == 0) {
                                        mNetworkAlertDialog.show();
                                    }
                                }
                            });
                        }
                    } catch (Exception er) {
                        // An exception in a tick is printed and the spinner closed; the timer
                        // keeps ticking.
                        er.printStackTrace();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            }
        };
        // Delay 0 and period mCheckListIntervalTime, which is 1000 ms.
        mCheckStatusTimer.schedule(mCheckStatusTask, 0, mCheckListIntervalTime);
    }

    /**
     * Either part may already be null. Each is cancelled and cleared on its own, so extra calls do
     * nothing.
     */
    private void cancelTimer() {
        if (mCheckStatusTask != null) {
            mCheckStatusTask.cancel();
            mCheckStatusTask = null;
        }
        if (mCheckStatusTimer != null) {
            mCheckStatusTimer.cancel();
            mCheckStatusTimer = null;
        }
    }

    /**
     * Re-login. Wipes stored credentials in two places, resets the list state, starts
     * LoginActivity and then closes activities through the global helper.
     */
    private void checkPwChange() {
        // Read first, because it decides how the login screen is started.
        boolean attached = getActivity() != null;
        // Marks a logout and removes the account, password and both hash keys from the "Logout"
        // file.
        SharedPreferences settings = mGlobalApplication.getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("logout", true);
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();

        // LoginSharedPreferences gets the same four keys set to empty strings.
        LoginSharedPreferences.init(mGlobalApplication);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        // A loading time of 0 sends the next getMyBradeTroList down the first-load path; the
        // cached list is emptied in place.
        mGlobalApplication.setMyBradeTroListLoagingTime(0);
        mGlobalApplication.getMyBradeTroList_Show().clear();

        Intent intent_login = new Intent(mGlobalApplication, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP and the RESULT_CODE_RELOGIN extra go with the login intent.
        intent_login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent_login.putExtra("RESULT_CODE_RELOGIN", true);
        if (attached) {
            startActivity(intent_login);
        } else {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
            intent_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mGlobalApplication.startActivity(intent_login);
        }
        MyBradeTroGlobalVariable.closeActivity();
    }

    private void rateDialog() {
        // Built and shown only the first time. While mRateDialog is non-null, further calls do
        // nothing, even after the dialog has been dismissed.
        if (mRateDialog == null) {
            // Locks the orientation to NOSENSOR again, as setProgressDialog does.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_rate_app_phone, null);
            mRateDialog = builder.create();
            mRateDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mRateDialog.setView(view, 0, 0, 0, 0);
            mRateDialog.setCanceledOnTouchOutside(false);

            Button btn_later = view.findViewById(R.id.dialog_rate_app_btn_later);
            Button btn_now = view.findViewById(R.id.dialog_rate_app_btn_now);
            ImageButton btn_close = view.findViewById(R.id.dialog_rate_app_btn_close);
            btn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Later saves the current time in seconds as rate_later_time, which restarts
                    // checkRate's three-day wait.
                    SharedPreferences settings = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    long newTime = System.currentTimeMillis();
                    long newTime_10 = newTime / 1000;
                    editor.putLong("rate_later_time", newTime_10);
                    editor.apply();
                    mRateDialog.dismiss();
                }
            });
            btn_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rate-now records rated_already before opening the store app's page for this
                    // package, so checkRate never offers the dialog again.
                    final Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // The store page opens as its own document, without a history entry.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    SharedPreferences settings = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("rated_already", true);
                    editor.apply();

                    try {
                        getActivity().startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                    }
                    mRateDialog.dismiss();
                }
            });
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close is handled like Later: it saves the time and starts the same three-day
                    // wait.
                    SharedPreferences settings = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    long newTime = System.currentTimeMillis();
                    long newTime_10 = newTime / 1000;
                    editor.putLong("rate_later_time", newTime_10);
                    editor.apply();
                    mRateDialog.dismiss();
                }
            });

            // A transparent window background lets only the layout's own shape show.
            mRateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mRateDialog.show();

            // Placement is set after show: full width, content height, at the bottom of the
            // screen.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mRateDialog.getWindow();
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Shows the dialog when rated_already is false, rate_event is true, more than 259200 s (3 ×
     * 86400) have passed since rate_later_time, and mHasNotRateCamera is false.
     */
    private void checkRate() {
        if (getActivity() != null) {
            SharedPreferences settings = getActivity().getSharedPreferences("Rate", Context.MODE_PRIVATE);
            boolean rated = settings.getBoolean("rated_already", false);
            boolean rate_event = settings.getBoolean("rate_event", false);

            long rateline;
            // The default of 0 means no Later or Close tap yet, so the gap equals the whole epoch
            // time and always passes.
            long rate_later_time = settings.getLong("rate_later_time", 0);

            long newTime = System.currentTimeMillis();
            long newTime_10 = newTime / 1000;

            // Seconds since the last Later or Close. Example: 259201 passes and 259200 does not.
            rateline = newTime_10 - rate_later_time;

            if (!rated) {
                if (rate_event) {
                    if (rateline > 259200) {
                        if (!mHasNotRateCamera) {
                            rateDialog();
                        }
                    }
                }
            }
        }

    }

    /**
     * Callable from any thread: the toast is built on the main looper and skipped if the fragment
     * has no context by then.
     */
    private void showToast(int message) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                Toast t = new Toast(context);
                t.setDuration(Toast.LENGTH_LONG);
                // Uses the custom_toast layout with the message placed in its text view.
                View toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast, null);
                TextView text = toastView.findViewById(R.id.custom_toast_text);
                text.setText(message);
                t.setView(toastView);
                t.show();
            }
        });
    }

    /**
     * A confirmation sheet. OK builds the result sheet, starts the unsubscribe request and closes
     * the confirmation; the result sheet shows only on "succeed".
     */
    private void unSubscribeDialog(int position, MyBradeTroListItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.bottom_dialog_unsubscribe, null);
        mUnSubscribeDialog = builder.create();
        mUnSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mUnSubscribeDialog.setView(view, 0, 0, 0, 0);
        mUnSubscribeDialog.setCanceledOnTouchOutside(false);

        // Cancel only closes the confirmation; no request is sent.
        Button cancel = view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnSubscribeDialog.dismiss();
            }
        });
        Button ok = view.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A dimmed loading dialog stays up until the request answers.
                showProgressDialog(true, true);
                // These locals hide the outer builder, view and ok. They belong to the result
                // sheet, which reuses the subscribe layout with the unsubscribe text and image.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.bottom_dialog_subscribe, null);
                mSubscribeDialog = builder.create();
                mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                mSubscribeDialog.setView(view, 0, 0, 0, 0);
                mSubscribeDialog.setCanceledOnTouchOutside(false);

                TextView text = view.findViewById(R.id.text_info);
                ImageView img = view.findViewById(R.id.img);
                Button ok = view.findViewById(R.id.btn_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMyBradeTroRecyclerViewAdapter != null) {
                            mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        mSubscribeDialog.dismiss();
                    }
                });

                text.setText(getString(R.string.Message_Unsubscribed));
                img.setImageResource(R.drawable.ic_img_unsubscribe);

                mTestAPI.unsubcribeNowOnAirCam(item.getUid(), item.getCid(), new TestAPICallback<String>() {
                    @Override
                    public void onComplete(String data) {
                        showProgressDialog(false, true);
                        // Any answer other than "succeed" only closes the loading dialog.
                        if (data.equals("succeed")) {
                            // Removes the unsubscribed item wherever it now sits in the list and
                            // tells the adapter at once.
                            int removeIndex = mCameraList.indexOf(item);
                            if (removeIndex >= 0) {
                                mCameraList.remove(removeIndex);
                                if (mMyBradeTroRecyclerViewAdapter != null) {
                                    mMyBradeTroRecyclerViewAdapter.notifyItemRemoved(removeIndex);
                                }
                            }
                            // The global shown list is updated after the row is removed.
                            mGlobalApplication.setMyBradeTroList_Show(mCameraList);

                            // The copy is shallow, so setSubcribed changes the same item objects
                            // the global list holds. The copy then replaces the global list.
                            ArrayList<MyBradeTroListItem> modify_nowonair_list = new ArrayList<>();
                            modify_nowonair_list.addAll(mGlobalApplication.getNowOnAirList());
                            for (int index = 0; index < modify_nowonair_list.size(); index++) {
                                MyBradeTroListItem camera_info = modify_nowonair_list.get(index);
                                if (camera_info.getSN().equals(item.getSN())) {
                                    camera_info.setSubcribed(false);
                                    modify_nowonair_list.set(index, camera_info);
                                }
                            }
                            mGlobalApplication.setNowOnAirList(modify_nowonair_list);

                            if (!mSubscribeDialog.isShowing()) {
                                mSubscribeDialog.show();

                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                Window window = mSubscribeDialog.getWindow();
                                params.copyFrom(window.getAttributes());
                                mSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

                                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                params.gravity = Gravity.BOTTOM;
                                window.setAttributes(params);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false, true);
                    }
                });
                // Dismissed right after the request starts, not when it answers.
                mUnSubscribeDialog.dismiss();
            }
        });

        // Shown once, then laid out as a full-width sheet at the bottom.
        if (!mUnSubscribeDialog.isShowing()) {
            mUnSubscribeDialog.show();

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mUnSubscribeDialog.getWindow();
            params.copyFrom(window.getAttributes());
            mUnSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Turns the camera off with "camera" set to "0". A true result or a final failure releases the
     * switch. False results are retried by the rule below.
     */
    private void mqttSwitchItemTrue(final MyBradeTroListItem camera, final int position) {
        mTestAPI.setCameraConfigJSON(camera.getCid(), "camera", "0", new TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean data) {
                if (isAdded()) {
                    // True means the change was accepted: release the guard and report the camera
                    // as off.
                    if (data) {
                        mClickSwitch = false;

                        if (mMyBradeTroRecyclerViewAdapter != null) {
                            mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                        }

                        showToast(R.string.Message_CameraTurnOff_Offline);
                    } else {
                        // The retry rule: mMqttFailed is tested before it rises. False replies at
                        // counts 0, 1 and 2 each retry after 2000 ms on the main looper; the
                        // fourth false, at count 3, calls onFail. That allows at most four
                        // requests per attempt.
                        if (mMqttFailed <= 2) {
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mqttSwitchItemTrue(camera, position);
                                }
                            }, 2000);
                        } else {
                            // Calls this callback's own onFail, which releases the guard, redraws
                            // the rows and shows the error toast.
                            onFail();
                        }

                        // Counted on both the retry branch and the give-up branch.
                        mMqttFailed++;
                    }
                }
            }

            @Override
            public void onFail() {
                // A detached fragment skips the release.
                if (isAdded()) {
                    mClickSwitch = false;

                    if (mMyBradeTroRecyclerViewAdapter != null) {
                        // On failure the switch is released and the adapter is told so.
                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                        mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    showToast(R.string.Toast_message_Error);
                }
            }
        });
    }

    /**
     * Turns the camera on in two steps after an MQTT wake-up: "sleep" "1", then "camera" "1". Only
     * a false answer to the first step is retried, by the rule in mqttSwitchItemTrue. A failure of
     * the second step releases the guard at once.
     */
    private void mqttSwitchItemFalse(final MyBradeTroListItem camera, final int position) {
        mTestAPI.setCameraConfigJSON(camera.getCid(), "sleep", "1", new TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean data) {
                if (isAdded()) {
                    if (data) {
                        // The second step runs only after the first one returns true.
                        mTestAPI.setCameraConfigJSON(camera.getCid(), "camera", "1", new TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean data) {
                                if (isAdded()) {
                                    mClickSwitch = false;

                                    if (mMyBradeTroRecyclerViewAdapter != null) {
                                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                    }

                                    showToast(R.string.Message_CameraTurnOff_Online);
                                }
                            }

                            @Override
                            public void onFail() {
                                if (isAdded()) {
                                    mClickSwitch = false;

                                    if (mMyBradeTroRecyclerViewAdapter != null) {
                                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                                    }

                                    showToast(R.string.Toast_message_Error);
                                }
                            }
                        });
                    } else {
                        // Same counting as mqttSwitchItemTrue: up to three retries 2000 ms apart,
                        // sharing mMqttFailed.
                        if (mMqttFailed <= 2) {
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mqttSwitchItemFalse(camera, position);
                                }
                            }, 2000);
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
                    // Failure releases the guard, redraws all rows and shows the error toast.
                    mClickSwitch = false;

                    if (mMyBradeTroRecyclerViewAdapter != null) {
                        mMyBradeTroRecyclerViewAdapter.setOnOffClick(mClickSwitch);
                        mMyBradeTroRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    showToast(R.string.Toast_message_Error);
                }
            }
        });
    }
}
