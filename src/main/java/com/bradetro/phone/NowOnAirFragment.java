/*
 * Shows a pageable, pull-to-refresh list of public live cameras from TestAPI.listNowOnAir, with a
 * debounced search box, one promo row placed by addAdItem, and row taps that open live view or
 * subscribe and unsubscribe. initCameraList loads the first page, and a Timer watchdog started in
 * onStart gives up on it after about 15 seconds. loadMoreCameraList adds pages and reFreshData
 * reloads on a top pull. All three fill the one myCamList the adapter was built with, then store
 * it in the application object so a later view can reuse it. onDestroyView cancels open requests,
 * the timer and any queued search.
 */
package com.bradetro.phone;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.bradetro.R;
import com.bradetro.phone.addcamera.AddCameraActivity_Phone;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.NowOnAirRecyclerViewAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.TestAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's button listener. Both callbacks look the row up in myCamList by the
 * position the adapter passes.
 */
public class NowOnAirFragment extends Fragment implements NowOnAirRecyclerViewAdapter.OnButtonClickListener {

    private final static String TAG = "NowOnAirFragment";
    /*Dialog*/
    private ProgressDialog mDialog;
    /**
     * Shown by the watchdog when the first page times out. Retry runs initCameraList again.
     */
    private AlertDialog mNetworkAlertDialog;
    /**
     * Result sheet for subscribe and unsubscribe. It is rebuilt for every request, so this field
     * holds only the latest one, and the OK button and completion callback both use that one.
     */
    private AlertDialog mSubscribeDialog;
    /**
     * Spinner-only dialog built by setProgressDialog in onCreateView and shown or hidden through
     * showProgressDialog. It must exist before any load starts.
     */
    private AlertDialog mProgressDialog;
    private AlertDialog mUnSubscribeDialog;
    /**
     * Delays load-more by 200 ms from the adapter's callback. It is created in onCreateView.
     */
    private Handler loadHandler;

    private LinearLayout mLayoutNoResult;
    private RecyclerView mRecyclerNowOnAir;
    /**
     * Set to null in onDestroyView, which is why the network callbacks test it before use.
     */
    private NowOnAirRecyclerViewAdapter mNowOnAirRecyclerViewAdapter;

    /*主機列表*/
    private ArrayList<MyBradeTroListItem> myCamList;

    /**
     * Application object cast in onCreate. It holds the shared now-on-air list, the user's own
     * cameras and uid, and the time zone and subscribe flags used here.
     */
    MyBradeTroGlobalVariable mGlobalApplication = null;

    //HttpTaskID
    private ArrayList<UUID> mHttpTaskIDList;
    /**
     * Reused by the watchdog and by onDestroyView to cancel each stored request id and remove it
     * as it goes.
     */
    private Iterator<UUID> mHttpTaskIDIter;

    /**
     * Guards mIsListSucceed, mIsListCanceled, mIsListing, mCurrentListTime and mHttpTaskIDList,
     * which both the first-page callbacks and the Timer task read and write.
     */
    private final Object mLock = new Object();

    /**
     * Recreated in each onStart and cancelled in onDestroyView. It ticks every
     * mCheckListIntervalTime milliseconds, starting at once.
     */
    private Timer mCheckListMyBradeTroStatusTimer;
    private TimerTask mCheckListMyBradeTroStatusTask;

    /**
     * Lets the watchdog, which runs on the Timer's own thread, show mNetworkAlertDialog through
     * post.
     */
    private Handler mHandler = new Handler();

    private EditText mSearchtext;
    private ImageButton btnSearch;
    private ImageButton btnClear;

    /**
     * Its direction limits which pulls are allowed: TOP only once paging has ended, and BOTH or
     * BOTTOM while more pages may come.
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;

    /**
     * Static, so every instance shares it. Once a first load succeeds, later views restore from
     * the application's list instead of calling initCameraList.
     */
    public static boolean mGetNowOnAirList = false;

    /**
     * Page size asked of the server by initCameraList and loadMoreCameraList. The short-page
     * checks compare with the literal 20, not with this field.
     */
    private int mLoadCount = 20;

    private TestAPI mTestAPI = new TestAPI();

    /**
     * Set by the watchdog when it gives up, so a late initCameraList reply is dropped.
     */
    private boolean mIsListCanceled = false;
    /**
     * Set when the first-page reply arrives in time, so the watchdog leaves the load alone.
     */
    private boolean mIsListSucceed = false;

    /**
     * Seconds since the epoch when the adapter's Glide key was last set. initCameraList always
     * renews it, and the other loads renew it only after 600 seconds.
     */
    private long mJpgLoadingTime;
    /**
     * True only while an initCameraList request is open, and the watchdog acts only then.
     */
    private boolean mIsListing = false;
    /**
     * Milliseconds the watchdog has counted since the last reset. It climbs by 1000 per tick until
     * it reaches 15000, so a stall is noticed about 15 seconds after the request starts.
     */
    private long mCurrentListTime = 0;
    private long mCheckListIntervalTime = 1000;
    private long mCheckListMaxWaitTime = 15000;

    /**
     * When true, the adapter's load-more callback stops the spinner instead of fetching. It is set
     * after a short page, an empty page or a search result.
     */
    private boolean mNoMorePublic = false;

    /**
     * Visible row range at the last idle scroll. A value of (0, 0) is treated as not yet recorded.
     */
    private int mPreFirstVisiblePosition = 0;
    private int mPreLastVisiblePosition = 0;

    /**
     * True once addAdItem has found a promo to place, even when it skipped the insert for the
     * uidDemo01 account. loadMoreCameraList then adds pages without calling addAdItem.
     * initCameraList and reFreshData reset it.
     */
    private boolean mAdLayoutShow = false;

    /**
     * Message code for mSearchHander. Removing pending messages with this code before queuing a
     * new one is what debounces the search.
     */
    final private int ACTION_SEARCH = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ProgressDialog is set up once here and reused. requestWindowFeature is called before
        // the dialog is ever shown.
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        // Requires the application class to be MyBradeTroGlobalVariable.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // The dialog can't be cancelled by back or by an outside touch. Retry starts the
        // first-page load again and then dismisses the dialog.
        mNetworkAlertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.no_network_connection_login)
                .setPositiveButton(R.string.Btn_Retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initCameraList();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.Dialog_Btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setCancelable(false)
                .create();
        mNetworkAlertDialog.setCanceledOnTouchOutside(false);

        // Receives only the ids of initCameraList requests. Those are the only requests the
        // watchdog and onDestroyView can cancel.
        mHttpTaskIDList = new ArrayList<>();

        // This same list object goes to the adapter in onCreateView and is never reassigned. Every
        // load clears or appends in place and then notifies the adapter.
        myCamList = new ArrayList<>();
        myCamList.clear();
    }

    public NowOnAirFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nowonair_fragment, container, false);
        setHasOptionsMenu(true);

        // Must run before initCameraList below, which shows mProgressDialog. It also fixes the
        // activity's orientation.
        setProgressDialog();

        mSearchtext = (EditText) view.findViewById(R.id.EditSreach);
        btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        btnClear = (ImageButton) view.findViewById(R.id.btn_clear_search);

        mSearchtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Underline spans are stripped from the text on every edit.
                UnderlineSpan[] underlines = editable.getSpans(0,
                        editable.length(), UnderlineSpan.class);
                for (UnderlineSpan underline : underlines) {
                    editable.removeSpan(underline);
                }

                if (editable.toString().equals("")) {
                    btnClear.setVisibility(View.INVISIBLE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }

                // Each edit cancels the pending search and queues a new one 500 ms out. Typing
                // quickly therefore sends one request, for the text as it stands when typing
                // pauses.
                mSearchHander.removeMessages(ACTION_SEARCH);
                mSearchHander.sendMessageDelayed(mSearchHander.obtainMessage(ACTION_SEARCH), 500);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard and drops focus, then empties the box. That edit goes through
                // the watcher above and queues a search for the empty query.
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                mSearchtext.clearFocus();
                mSearchtext.setText("");
            }
        });

        loadHandler = new Handler();
        mLayoutNoResult = (LinearLayout) view.findViewById(R.id.layout_no_result);
        mRecyclerNowOnAir = (RecyclerView) view.findViewById(R.id.recyclerNowOnAir);
        mRecyclerNowOnAir.setHasFixedSize(true);
        mRecyclerNowOnAir.setNestedScrollingEnabled(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerNowOnAir.setLayoutManager(mLayoutManager);

        // Ties Glide's image requests to this fragment's lifecycle.
        RequestManager mRequestManager = Glide.with(this);
        mNowOnAirRecyclerViewAdapter = new NowOnAirRecyclerViewAdapter(getActivity(), myCamList, mRecyclerNowOnAir, mRequestManager);
        mNowOnAirRecyclerViewAdapter.setOnButtonClickListener(this);

        mNowOnAirRecyclerViewAdapter.setOnLoadMoreListener(new NowOnAirRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A page is fetched only while mNoMorePublic is false. The fetch runs 200 ms later
                // on loadHandler, after the layout is switched to a bottom spinner. Otherwise only
                // the spinner is stopped.
                if (!mNoMorePublic) {
                    loadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                            mSwipeRefreshLayout.setEnabled(true);
                            mSwipeRefreshLayout.setRefreshing(true);
                            loadMoreCameraList();
                        }
                    }, 200);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        mRecyclerNowOnAir.setAdapter(mNowOnAirRecyclerViewAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshNowOnAir);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bradetro_blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only top pulls reload here. Rows at the bottom come through the adapter's
                // load-more callback instead. Setting BOTH first enables pulls at either end
                // again.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    reFreshData();
                }
            }
        });

        mRecyclerNowOnAir.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state hides the soft keyboard.
                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(recyclerView.getApplicationWindowToken(), 0);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //check camera data
                    int firstVisiblePosition = ((LinearLayoutManager) mRecyclerNowOnAir.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastVisiblePosition = ((LinearLayoutManager) mRecyclerNowOnAir.getLayoutManager()).findLastVisibleItemPosition();
                    // The first idle scroll only records the range. An unchanged range needs no
                    // rebinding.
                    if (mPreFirstVisiblePosition == 0 && mPreLastVisiblePosition == 0) {
                        mPreFirstVisiblePosition = firstVisiblePosition;
                        mPreLastVisiblePosition = lastVisiblePosition;
                        return;
                    }

                    if (mPreFirstVisiblePosition == firstVisiblePosition && mPreLastVisiblePosition == lastVisiblePosition) {
                        mPreFirstVisiblePosition = firstVisiblePosition;
                        mPreLastVisiblePosition = lastVisiblePosition;
                        return;
                    }

                    // Picks the rows that newly came into view. Example: going from 3..7 to 6..10
                    // checks max(6, 8)..10, which is rows 8 to 10. Going from 6..10 to 2..7 checks
                    // 2..min(7, 5), which is rows 2 to 5. If both tests hold, the upward range
                    // wins. If neither holds, both bounds stay 0 and only row 0 is checked.
                    int startCheckDataPosition = 0;
                    int endCheckDataPosition = 0;

                    if (lastVisiblePosition > mPreLastVisiblePosition) {
                        startCheckDataPosition = firstVisiblePosition > mPreLastVisiblePosition ? firstVisiblePosition : mPreLastVisiblePosition + 1;
                        endCheckDataPosition = lastVisiblePosition;
                    }

                    if (firstVisiblePosition < mPreFirstVisiblePosition) {
                        startCheckDataPosition = firstVisiblePosition;
                        endCheckDataPosition = lastVisiblePosition >= mPreFirstVisiblePosition ? mPreFirstVisiblePosition - 1 : lastVisiblePosition;
                    }

                    mPreFirstVisiblePosition = firstVisiblePosition;
                    mPreLastVisiblePosition = lastVisiblePosition;

                    // Only Ring 2 and Solo 2 rows among the new ones are rebound, and indexes past
                    // the end of the list are skipped.
                    if (!myCamList.isEmpty()) {
                        for (int i = startCheckDataPosition; i <= endCheckDataPosition; i++) {
                            if (i < myCamList.size()) {
                                MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type = MyBradeTroGlobalVariable.checkBradeTroType(myCamList.get(i).getSN());
                                if (bradetro_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                                        || bradetro_type == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                    mNowOnAirRecyclerViewAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }

                    /*這裡可以根據firstVisiblePosition和lastVisiblePosition來決定要更新哪幾個條目即可*/
                }
            }
        });

        // A view recreated after an earlier successful load copies the application's list instead
        // of asking the server again. An empty cached list still triggers a fresh load.
        if (mGetNowOnAirList && !mGlobalApplication.getNowOnAirList().isEmpty()) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mRecyclerNowOnAir.setVisibility(View.VISIBLE);
            mLayoutNoResult.setVisibility(View.GONE);
            ArrayList<MyBradeTroListItem> camListTmp = new ArrayList<>();
            camListTmp.addAll(mGlobalApplication.getNowOnAirList());
            myCamList.addAll(camListTmp);
            mNowOnAirRecyclerViewAdapter.notifyDataSetChanged();
            mNowOnAirRecyclerViewAdapter.setLoaded();

            // Clears the status flags and restarts the watchdog count. mIsListing is set false
            // right after, so no load is open and the watchdog's check returns early.
            synchronized (mLock) {
                mIsListSucceed = false;
                mIsListCanceled = false;
                mIsListing = true;
                mCurrentListTime = 0;
            }
            mIsListing = false;

        } else {
            initCameraList();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the add-camera flow has finished, jumps to the MyBradeTro page. This requires the
        // host to be MainFragmentActivity.
        if (AddCameraActivity_Phone.isAddFinished) {
            DBLog.d(TAG, "AddCameraActivity_Phone isAddFinished");
            ((MainFragmentActivity) getActivity()).changePageMyBradeTro();
        }

        // Timer and task are created anew on every start, replacing any earlier timer, and
        // cancelled in onDestroyView. The id list from onCreate is kept.
        if (mHttpTaskIDList == null)
            mHttpTaskIDList = new ArrayList<>();
        // Cancelling the old timer first keeps a single watchdog ticking after repeated starts.
        if (mCheckListMyBradeTroStatusTimer != null)
            mCheckListMyBradeTroStatusTimer.cancel();
        mCheckListMyBradeTroStatusTimer = new Timer();
        mCheckListMyBradeTroStatusTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // For the first 15 ticks (counts 0 through 14000) the task only counts. From
                    // the tick at about 15 s on, it checks the flags. Nothing here resets the
                    // count, so every later tick checks until initCameraList resets it.
                    if (mCurrentListTime < mCheckListMaxWaitTime) {
                        mCurrentListTime += mCheckListIntervalTime;
                        return;
                    }

                    // Does nothing if the reply came in time, the load was already given up on, or
                    // no first-page load is open.
                    if (mIsListSucceed || mIsListCanceled || !mIsListing)
                        return;

                    // The load is marked cancelled before its requests are cancelled, so a reply
                    // that still arrives is discarded by onComplete.
                    mIsListCanceled = true;
                    mIsListing = false;

                    DBLog.d(TAG, "[mCheckLoginStatusTask] mHttpTaskIDList size = " + mHttpTaskIDList.size());
                    mHttpTaskIDIter = mHttpTaskIDList.iterator();
                    while (mHttpTaskIDIter.hasNext()) {
                        AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
                        mHttpTaskIDIter.remove();
                    }

                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();

                    // Dismissing both spinners and showing the network dialog ends the wait on
                    // screen, and Retry restarts the load.
                    showProgressDialog(false, false);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNetworkAlertDialog.show();
                        }
                    });
                }
            }
        };

        mCheckListMyBradeTroStatusTimer.schedule(mCheckListMyBradeTroStatusTask, 0, mCheckListIntervalTime);

        // A network dialog still showing from before is closed when the fragment starts again.
        if (mNetworkAlertDialog.isShowing())
            mNetworkAlertDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptying the box goes through the TextWatcher when it is notified, and that queues a
        // search for the empty query 500 ms later.
        mSearchtext.getText().clear();
    }

    /**
     * Runs the debounced search. myCamList is cleared before loadMoreCameraList sends the current
     * text, so the rows shown afterwards are the search result rather than an extra page.
     */
    private Handler mSearchHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_SEARCH:
                    myCamList.clear();
                    loadMoreCameraList();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroyView() {
        // Open initCameraList requests are cancelled and their ids removed. Then the watchdog
        // stops, a queued search is dropped, and the adapter is detached and nulled, which the
        // network callbacks check for.
        mHttpTaskIDIter = mHttpTaskIDList.iterator();
        while (mHttpTaskIDIter.hasNext()) {
            AsyncTaskManager.notifyCancel(mHttpTaskIDIter.next());
            mHttpTaskIDIter.remove();
        }

        if (mCheckListMyBradeTroStatusTimer != null) {
            mCheckListMyBradeTroStatusTimer.cancel();
            mCheckListMyBradeTroStatusTimer = null;
        }

        if (mCheckListMyBradeTroStatusTask != null) {
            mCheckListMyBradeTroStatusTask.cancel();
            mCheckListMyBradeTroStatusTask = null;
        }

        mSearchHander.removeMessages(ACTION_SEARCH);
        mRecyclerNowOnAir.setAdapter(null);
        mNowOnAirRecyclerViewAdapter = null;

        super.onDestroyView();
    }

    /*初始化主機列表*/
    private void initCameraList() {
        // Shows the undimmed spinner and resets the status flags under the lock, so the watchdog
        // counts from 0 for this request.
        showProgressDialog(true, false);
        synchronized (mLock) {
            mIsListSucceed = false;
            mIsListCanceled = false;
            mIsListing = true;
            mCurrentListTime = 0;
        }
        // First page: offset 0 and mLoadCount rows, with an empty query whatever the search box
        // holds.
        UUID httpTaskID = mTestAPI.listNowOnAir(0, mLoadCount, "", new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> camListTmp) {
                // A reply that arrives after the watchdog cancelled is dropped. Otherwise success
                // is recorded under the lock first, so the watchdog's next tick leaves it alone.
                synchronized (mLock) {
                    if (mIsListCanceled) {
                        return;
                    }
                    mIsListSucceed = true;
                }

                if (getActivity() == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }

                showProgressDialog(false, false);
                // Resetting mAdLayoutShow makes the branch below always pass the page through
                // addAdItem.
                mAdLayoutShow = false;
                myCamList.clear();
                if (!camListTmp.isEmpty()) {

                    // With a search term, paging stops after this page. Without one, more pages
                    // may follow.
                    if (mSearchtext.getText().toString().isEmpty()) {
                        mNoMorePublic = false;
                    } else {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // A page shorter than 20 is the last, so only top pulls remain. Example: 12
                    // cameras come back, so mNoMorePublic becomes true and the direction becomes
                    // TOP. The count is taken before addAdItem can add a row.
                    if (camListTmp.size() < 20) {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }

                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerNowOnAir.setVisibility(View.VISIBLE);
                    mLayoutNoResult.setVisibility(View.GONE);
                    if (!mAdLayoutShow) {
                        ArrayList<MyBradeTroListItem> camListTmp1 = addAdItem(camListTmp);
                        myCamList.addAll(camListTmp1);
                    } else {
                        myCamList.addAll(camListTmp);
                    }


                    /*List網址後面多隨機變數*/
                    mJpgLoadingTime = System.currentTimeMillis() / 1000;
                    if (mNowOnAirRecyclerViewAdapter != null) {
                        mNowOnAirRecyclerViewAdapter.setGlideKey(mJpgLoadingTime);
                        mNowOnAirRecyclerViewAdapter.notifyDataSetChanged();
                        mNowOnAirRecyclerViewAdapter.setLoaded();
                    }

                } else {
                    mNoMorePublic = true;
                    mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mRecyclerNowOnAir.setVisibility(View.GONE);
                    mLayoutNoResult.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity().getApplicationContext(), R.string.no_camera_on_air_now, Toast.LENGTH_SHORT).show();
                }
                // The application keeps this list so onCreateView can restore it later, and
                // loadMoreCameraList uses it to drop duplicates.
                mGlobalApplication.setNowOnAirList(myCamList);
                synchronized (mLock) {
                    mIsListing = false;
                }
                // From now on, new views of any instance restore instead of reloading.
                mGetNowOnAirList = true;
            }

            @Override
            public void onFail(boolean isCanceled) {
                // A failure clears mIsListing but leaves mIsListSucceed false. The watchdog then
                // returns early, because no load is open.
                if (getActivity() == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                DBLog.d(TAG, "get Camera List fail");
                showProgressDialog(false, false);
                if (mNowOnAirRecyclerViewAdapter != null) {
                    mNowOnAirRecyclerViewAdapter.setLoaded();
                }
                synchronized (mLock) {
                    mIsListing = false;
                }
                Toast.makeText(mGlobalApplication, R.string.no_network_connection_login, Toast.LENGTH_LONG).show();
            }
        });

        // The id is stored only when listNowOnAir returned one. Without it the watchdog can still
        // mark the load cancelled but has nothing to cancel.
        if (httpTaskID != null) {
            synchronized (mLock) {
                mHttpTaskIDList.add(httpTaskID);
            }
        }
    }

    private void loadMoreCameraList() {
        DBLog.d(TAG, "loadMoreCameraList" + mSearchtext.getText().toString());
        // The offset is the adapter's current item count less any promo row, which is not one of
        // the server's cameras. The query is the current search text.
        int offset = mNowOnAirRecyclerViewAdapter.getItemCount();
        for (int i = 0; i < myCamList.size(); i++)
            if (myCamList.get(i).getIsGrowthHack())
                offset--;
        // The request asks for the next mLoadCount rows after the offset and uses the search text
        // as the query.
        mTestAPI.listNowOnAir(offset, mLoadCount, mSearchtext.getText().toString(), new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> camListTmp) {
                if (getActivity() == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                int batchSize = camListTmp.size();
                if (!camListTmp.isEmpty()) {

                    // A search result page turns paging off, so a search shows one page. Both pull
                    // directions stay enabled either way.
                    if (mSearchtext.getText().toString().isEmpty()) {
                        mNoMorePublic = false;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerNowOnAir.setVisibility(View.VISIBLE);
                    mLayoutNoResult.setVisibility(View.GONE);


                    // Rows already listed are dropped. The application's list is turned into JSON
                    // once, and any new item whose SN appears anywhere in that text is removed.
                    // Example: if SN X is already listed, an incoming X is removed and i steps
                    // back, so the item that slid into that index is checked too.
                    ArrayList<MyBradeTroListItem> spotCapListNowOnAir = mGlobalApplication.getNowOnAirList();
                    Gson gson = new Gson();
                    String spotCapListNowOnAirJson = gson.toJson(spotCapListNowOnAir);
                    if (mGlobalApplication.getNowOnAirList().size() > 0) {

                        for (int i = 0; i < camListTmp.size(); i++) {
                            if (spotCapListNowOnAirJson.contains(camListTmp.get(i).getSN())) {
                                Log.e(TAG, "Remove : " + camListTmp.get(i).getName());
                                camListTmp.remove(i);
                                i--;
                            }
                        }
                    }

                    // While no promo row has been placed, the page goes through addAdItem. Once
                    // one has been placed, later pages are added as they arrive.
                    if (!mAdLayoutShow) {
                        ArrayList<MyBradeTroListItem> camListTmp1 = addAdItem(camListTmp);
                        myCamList.addAll(camListTmp1);
                    } else {
                        myCamList.addAll(camListTmp);
                    }
                    // This count is the page as the server sent it, before duplicates were
                    // dropped and before addAdItem, which adds to and returns this same list.
                    if (batchSize < 20) {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }

                    /*每10分鐘更新一次Glide key*/
                    if (System.currentTimeMillis() / 1000 - mJpgLoadingTime >= 10 * 60) {
                        mJpgLoadingTime = System.currentTimeMillis() / 1000;
                        if (mNowOnAirRecyclerViewAdapter != null)
                            mNowOnAirRecyclerViewAdapter.setGlideKey(mJpgLoadingTime);
                    }
                    if (mNowOnAirRecyclerViewAdapter != null) {
                        mNowOnAirRecyclerViewAdapter.notifyDataSetChanged();
                        mNowOnAirRecyclerViewAdapter.setLoaded();
                    }
                } else {
                    // An empty page leaves rows already shown in place. The no-result layout
                    // appears only when the list is empty.
                    if (myCamList.size() == 0) {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        mRecyclerNowOnAir.setVisibility(View.GONE);
                        mLayoutNoResult.setVisibility(View.VISIBLE);
                    }
                }

                // An empty reply always ends paging, whatever was already listed.
                if (batchSize == 0) {
                    mNoMorePublic = true;
                    mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                }

                // The application's copy follows each added page.
                mGlobalApplication.setNowOnAirList(myCamList);
                btnSearch.setEnabled(true);
                btnClear.setEnabled(true);
            }

            @Override
            public void onFail(boolean isCanceled) {
                if (getActivity() == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // A failed page stops the spinner and marks loading done, so the adapter can ask
                // again. mNoMorePublic is not changed.
                mSwipeRefreshLayout.setRefreshing(false);
                if (mNowOnAirRecyclerViewAdapter != null) {
                    mNowOnAirRecyclerViewAdapter.setLoaded();
                }
                btnSearch.setEnabled(true);
                btnClear.setEnabled(true);
            }
        });
    }

    /*跳進直播*/
    private void goToIpCamActivity(final MyBradeTroListItem data, final int dayPlan) {

        // The time zone list is fetched only when the application says its MD5 is not the same.
        // Otherwise the copy saved under TimeZone preferences is used.
        if (!mGlobalApplication.getIsMD5Same()) {

            if (mDialog != null) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }

            TestAPI testAPI = new TestAPI();
            testAPI.listTimeZone(new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }

                    // Both the MD5 of the reply and the reply itself are saved, so the cached
                    // branch below can read them.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("TimeZone", Context.MODE_PRIVATE).edit();
                    editor.putString("md5", encodeToMD5(result));
                    editor.putString("data", result);
                    editor.apply();

                    Intent intent = new Intent(getActivity(), IpCamFragmentActivity.class);

                    try {
                        // The camera's tid is matched against each entry's tid. On a match,
                        // BaseUtcOffset goes into the intent and the application. With no match
                        // there is no timeoffset extra, and with several matches the last one
                        // wins. A parse error leaves the offset out but still opens live view.
                        JSONArray timezonejs = new JSONArray(result);
                        for (int i = 0; i < timezonejs.length(); i++) {
                            JSONObject jsonObject = timezonejs.getJSONObject(i);
                            if (data.getTid() == jsonObject.optInt("tid")) {
                                intent.putExtra("timeoffset", jsonObject.optInt("BaseUtcOffset"));
                                mGlobalApplication.setTimeOffset(jsonObject.optInt("BaseUtcOffset"));
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    intent.putExtra("cid", data.getCid());
                    intent.putExtra("cname", data.getName());
                    intent.putExtra("uid", data.getUid());
                    intent.putExtra("publish", data.getPublished());
                    intent.putExtra("alive", data.getAlive());
                    intent.putExtra("subcribe", data.getSubcribed());
                    intent.putExtra("sn", data.getSN());
                    intent.putExtra("plandays", dayPlan);
                    intent.putExtra("imageurl", data.getImageUrl());
                    intent.putExtra("startfrom", "nowonair");
                    intent.putExtra("battery", data.getBatteryLevel());
                    intent.putExtra("nowonair", true);
                    intent.putExtra("tutk_uid", data.getTutkId());
                    intent.putExtra("isp2p", data.getIsP2P());
                    intent.putExtra("islocalised", data.getIsLocalised());
                    intent.putExtra("vshost", data.getVsHost());

                    // Both application flags are set before the live view activity is started.
                    mGlobalApplication.setLiveShowPublic(true);
                    mGlobalApplication.setIsPreP2PConnectDevice(false);
                    startActivity(intent);
                    // Set only after the activity is started. A failed fetch leaves it unchanged,
                    // so the next tap fetches again.
                    mGlobalApplication.setIsMD5Same(true);

                }

                @Override
                public void onFail() {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            });

        } else {
            Intent intent = new Intent(getActivity(), IpCamFragmentActivity.class);
            SharedPreferences pref = getActivity().getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
            // With nothing saved, the default empty string is not a JSON array. The JSONException
            // is caught and the intent goes out without timeoffset.
            String data1 = pref.getString("data", "");
            try {
                JSONArray timezonejs = new JSONArray(data1);
                for (int i = 0; i < timezonejs.length(); i++) {
                    JSONObject jsonObject = timezonejs.getJSONObject(i);
                    if (data.getTid() == jsonObject.optInt("tid")) {
                        intent.putExtra("timeoffset", jsonObject.optInt("BaseUtcOffset"));
                        MyBradeTroGlobalVariable mMyBradeTroGlobalVariable = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
                        mMyBradeTroGlobalVariable.setTimeOffset(jsonObject.optInt("BaseUtcOffset"));
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            intent.putExtra("cid", data.getCid());
            intent.putExtra("cname", data.getName());
            intent.putExtra("uid", data.getUid());
            intent.putExtra("publish", data.getPublished());
            intent.putExtra("alive", data.getAlive());
            intent.putExtra("subcribe", data.getSubcribed());
            intent.putExtra("sn", data.getSN());
            intent.putExtra("plandays", dayPlan);
            intent.putExtra("imageurl", data.getImageUrl());
            intent.putExtra("startfrom", "nowonair");
            intent.putExtra("battery", data.getBatteryLevel());
            intent.putExtra("nowonair", true);
            intent.putExtra("tutk_uid", data.getTutkId());
            intent.putExtra("isp2p", data.getIsP2P());
            intent.putExtra("islocalised", data.getIsLocalised());
            intent.putExtra("vshost", data.getVsHost());

            mGlobalApplication.setLiveShowPublic(true);
            mGlobalApplication.setIsPreP2PConnectDevice(false);
            startActivity(intent);
        }
    }

    @Override
    public void onGoLiveClick(int position) {
        MyBradeTroListItem nowOnair = myCamList.get(position);
        // Every public camera is opened with 365 as its plan days.
        goToIpCamActivity(nowOnair, 365);
    }

    @Override
    public void onSubscribeClick(final int position, boolean subscribed) {

        final MyBradeTroListItem myCamListTmp = myCamList.get(position);

        // Promo rows carry no camera, so their subscribe button does nothing.
        if (myCamListTmp.getIsGrowthHack())
            return;


        if (subscribed) {
            unSubscribeDialog(position, myCamListTmp);
        } else {
            // The dimmed spinner stays up until the request returns, whether it succeeds or fails.
            showProgressDialog(true, true);

            // The result sheet is built before the request, so the callback only has to show it.
            // Its OK button refreshes the rows and sets the application's subscribed flag.
            AlertDialog.Builder subscribebuilder = new AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
            View layoutView = getLayoutInflater().inflate(R.layout.bottom_dialog_subscribe, null);
            mSubscribeDialog = subscribebuilder.create();
            mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mSubscribeDialog.setView(layoutView, 0, 0, 0, 0);
            mSubscribeDialog.setCanceledOnTouchOutside(false);

            TextView text = (TextView) layoutView.findViewById(R.id.text_info);
            ImageView imageView = (ImageView) layoutView.findViewById(R.id.img);
            Button btnOK = (Button) layoutView.findViewById(R.id.btn_ok);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mNowOnAirRecyclerViewAdapter != null) {
                        mNowOnAirRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    mGlobalApplication.setNowOnAirSubscribed(true);
                    mSubscribeDialog.dismiss();
                }
            });
            text.setText(getString(R.string.Message_Subscribed));
            imageView.setImageResource(R.drawable.ic_img_subscription);

            mTestAPI.subcribeNowOnAirCam(myCamListTmp.getUid(), myCamListTmp.getCid(), new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject jsonObject) {
                    showProgressDialog(false, true);

                    // Only a result of 1 counts as success. Any other value just closes the
                    // spinner.
                    int result = jsonObject.optInt("result");
                    if (result == 1) {
                        SharedPreferences pref = mGlobalApplication.getSharedPreferences("Rate", Context.MODE_PRIVATE);
                        long time = pref.getLong("rate_later_time", 0);
                        // A rate prompt is flagged if more than three days (259200 seconds) have
                        // passed since rate_later_time. With no saved time, the default 0 makes
                        // this true.
                        if ((System.currentTimeMillis() / 1000 - time) > 3 * 24 * 60 * 60) {
                            Log.e(TAG, "Rate Subcribe");
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("rate_event", true);
                            editor.apply();
                        }
                        // The flag is set on the item the tap read, so the row shows as subscribed
                        // once the adapter rebinds it.
                        myCamListTmp.setSubcribed(true);
                        // The row is looked up again, since the list may have been reloaded
                        // after the tap.
                        int index = myCamList.indexOf(myCamListTmp);
                        if (index >= 0) {
                            myCamList.set(index, myCamListTmp);
                        }
                        // The result dialog is built before the request but shown only when the
                        // server returns result 1, and only while the fragment is still added.
                        if (!mSubscribeDialog.isShowing() && isAdded()) {
                            mSubscribeDialog.show();
                            //dialog大小設定
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            Window wind = mSubscribeDialog.getWindow();
                            lp.copyFrom(wind.getAttributes());
                            mSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                            //This makes the dialog take up the full width
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.BOTTOM;
                            wind.setAttributes(lp);
                        }
                    }
                }

                @Override
                public void onFail() {
                    showProgressDialog(false, true);
                }
            });
        }
    }

    private void setProgressDialog() {
        // Also fixes the activity to SCREEN_ORIENTATION_NOSENSOR whenever the view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder progressbuilder = new AlertDialog.Builder(getActivity());
        View circleProgressbar = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = progressbuilder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The spinner layout is set with zero spacing and the dialog ignores outside touches.
        mProgressDialog.setView(circleProgressbar, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Both modes use a transparent background; dim true dims what is behind the dialog, false
     * clears the dim.
     */
    private void showProgressDialog(boolean isShow, boolean dim) {
        if (isShow) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Reloads everything shown in one request from offset 0, with the current search text as the
     * query. The whole list is replaced on success.
     */
    private synchronized void reFreshData() {

        // Asks for two more rows than the adapter shows now. Example: 20 cameras plus a promo row
        // is 21 items, so 23 are requested.
        int refreshCount = mNowOnAirRecyclerViewAdapter.getItemCount() + 2;
        mTestAPI.listNowOnAir(0, refreshCount, mSearchtext.getText().toString(), new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
            @Override
            public void onComplete(ArrayList<MyBradeTroListItem> camListTmp) {
                if (getActivity() == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                int batchSize = camListTmp.size();
                if (!camListTmp.isEmpty()) {

                    // With a search term, paging stops and only top pulls remain.
                    if (mSearchtext.getText().toString().isEmpty()) {
                        mNoMorePublic = false;
                    } else {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }

                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mRecyclerNowOnAir.setVisibility(View.VISIBLE);
                    mLayoutNoResult.setVisibility(View.GONE);

                    // Clearing happens only once a non-empty reply is in hand, so an empty reply
                    // leaves the old rows showing.
                    myCamList.clear();

                    // Resetting mAdLayoutShow makes addAdItem always run, and it may place a fresh
                    // promo row.
                    mAdLayoutShow = false;
                    if (!mAdLayoutShow) {
                        ArrayList<MyBradeTroListItem> camListTmp1 = addAdItem(camListTmp);
                        myCamList.addAll(camListTmp1);
                    } else {
                        myCamList.addAll(camListTmp);
                    }
                    // camListTmp may now include the row addAdItem inserted. Example: 19 cameras
                    // plus a promo makes 20 and passes this test, but the next test sees batchSize
                    // 19 below a refreshCount of 23 and still ends paging.
                    if (camListTmp.size() < 20) {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                    // A reload that brings all it asked for may still have more pages. One of 20
                    // or more that brings fewer, such as 43 of 45, means the server ran short, so
                    // paging stops.
                    if (camListTmp.size() >= 20) {
                        if (batchSize < refreshCount) {
                            mNoMorePublic = true;
                            mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        }
                    }

                    /*每10分鐘更新一次Glide key*/
                    if (System.currentTimeMillis() / 1000 - mJpgLoadingTime >= 10 * 60) {
                        mJpgLoadingTime = System.currentTimeMillis() / 1000;
                        if (mNowOnAirRecyclerViewAdapter != null)
                            mNowOnAirRecyclerViewAdapter.setGlideKey(mJpgLoadingTime);
                    }

                    if (mNowOnAirRecyclerViewAdapter != null) {
                        mNowOnAirRecyclerViewAdapter.notifyDataSetChanged();
                        mNowOnAirRecyclerViewAdapter.setLoaded();
                    }
                } else {
                    if (myCamList.size() == 0) {
                        mNoMorePublic = true;
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        mRecyclerNowOnAir.setVisibility(View.GONE);
                        mLayoutNoResult.setVisibility(View.VISIBLE);
                    }
                }

                // An empty reply ends paging, matching loadMoreCameraList.
                if (camListTmp.isEmpty()) {
                    mNoMorePublic = true;
                    mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                }
                mGlobalApplication.setNowOnAirList(myCamList);
                btnSearch.setEnabled(true);
                btnClear.setEnabled(true);

            }

            @Override
            public void onFail(boolean isCanceled) {
                if (getActivity() == null) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                if (mNowOnAirRecyclerViewAdapter != null) {
                    mNowOnAirRecyclerViewAdapter.setLoaded();
                }
                btnSearch.setEnabled(true);
                btnClear.setEnabled(true);
            }
        });
    }

    /**
     * Returns the MD5 of the string's bytes in the platform's default charset as lowercase hex,
     * two digits per byte, so 32 characters. The empty string comes back only when MD5 is
     * unavailable.
     */
    private String encodeToMD5(String needEncode) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(needEncode.getBytes());
            byte[] digest = md.digest();
            StringBuffer result = new StringBuffer();

            for (byte b : digest) {
                // b & 0xff reads the byte as unsigned. A value below 16 gives one hex digit and
                // gets a leading zero, so 0x0a becomes 0a.
                String target = Integer.toHexString(b & 0xff);
                while (target.length() < 2) {
                    target = "0" + target;
                }
                result.append(target);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds at most one promo row and inserts it into camListTmp, then returns that same list.
     * Only lists longer than 3 are touched. Eligibility comes from the user's own cameras, those
     * in the global BradeTro list whose uid equals getMyUid(), and one eligible promo is picked at
     * random.
     */
    private ArrayList<MyBradeTroListItem> addAdItem(ArrayList<MyBradeTroListItem> camListTmp) {

        // Every promo flag starts true. The user's own cameras below can clear flags, and a second
        // pass clears those whose camera type the user lacks.
        boolean isRingHack = true;
        boolean isRing2Hack = true;
        boolean isHack = true;
        boolean isSoloHack = true;
        boolean isFaceHack = true;
        boolean isVcaHack = true;
        boolean isBabyHack = true;
        boolean isAudioHack = true;
        boolean isMobileHack = true;


        // Lists of 3 rows or fewer are returned unchanged, which also keeps index 2 valid for the
        // insert below.
        if (camListTmp.size() > 3) {
            ArrayList<MyBradeTroListItem> myCamListTmp = mGlobalApplication.getBradeTroList();
            String myuid = mGlobalApplication.getMyUid();
            boolean isOneRing = false;
            boolean isOneSolo = false;
            boolean isOnehaveVcaPlan = false;
            boolean isOnePlan = false;
            boolean isOneRing2 = false;
            // also decides whether the Solo2 ad is offered
            boolean isOneSolo2 = false;
            boolean isOneBaby = false;
            boolean isOneMobile = false;
            boolean isAllSpotCun = false;
            // Only cameras whose uid equals the user's own count. isAllSpotCun is set for every
            // such camera whatever its type, so it ends true exactly when the user owns at least
            // one.
            for (int i = 0; i < myCamListTmp.size(); i++) {
                if (myuid.equals(myCamListTmp.get(i).getUid())) {
                    MyBradeTroGlobalVariable.BRADETRO_TYPE checkBradeTroType = mGlobalApplication.checkBradeTroType(myCamListTmp.get(i).getSN());
                    // Ring and Ring Pro clear the Ring, Solo and general promos only above 30 plan
                    // days. The Ring 2 and Solo 2 family branches below do so above 7 plan days
                    // and also clear the Ring 2 promo.
                    if (checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        int planDays = myCamListTmp.get(i).getPlanDays();
                        isOneRing = true;
                        isAllSpotCun = true;
                        if (planDays > 30) {
                            isRingHack = false;
                            isHack = false;
                            isSoloHack = false;
                        }
                    } else if (checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        int planDays = myCamListTmp.get(i).getPlanDays();
                        isOneRing2 = true;
                        isAllSpotCun = true;
                        if (planDays > 7) {
                            isRingHack = false;
                            isRing2Hack = false;
                            isHack = false;
                            isSoloHack = false;
                        }
                    } else if (checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                            || checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
                            || checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
                            || checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                        int planDays = myCamListTmp.get(i).getPlanDays();
                        isOneSolo2 = true;
                        isAllSpotCun = true;
                        if (planDays > 7) {
                            isRingHack = false;
                            isRing2Hack = false;
                            isHack = false;
                            isSoloHack = false;
                        }
                    } else if (checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        int planDays = myCamListTmp.get(i).getPlanDays();
                        isOneSolo = true;
                        isAllSpotCun = true;
                        if (planDays > 30) {
                            isRingHack = false;
                            isSoloHack = false;
                            isHack = false;
                        }
                    } else if (checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                            || checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        // Baby cams count as VCA cameras. More than 1 plan day clears the general
                        // promo, and having a VCA plan clears the VCA and face promos.
                        isOnehaveVcaPlan = true;
                        isOneBaby = true;
                        isAllSpotCun = true;
                        if (myCamListTmp.get(i).getPlanDays() > 1) {
                            isHack = false;
                        }
                        if (myCamListTmp.get(i).getHaveVcaPlan()) {
                            isVcaHack = false;
                            isFaceHack = false;
                        }
                        ArrayList<Integer> VcaPlan = myCamListTmp.get(i).getVcaPlanArray();
                        // Plan codes 16, 23, 24 or 25 clear the baby promo, and 16, 18, 19, 25 or
                        // 27 clear the audio promo. An empty plan list clears neither.
                        if (VcaPlan.size() != 0) {
                            if (VcaPlan.contains(16) || VcaPlan.contains(23) || VcaPlan.contains(24) || VcaPlan.contains(25)) {
                                isBabyHack = false;
                            }

                            if (VcaPlan.contains(16) || VcaPlan.contains(18) || VcaPlan.contains(19) || VcaPlan.contains(25) || VcaPlan.contains(27)) {
                                isAudioHack = false;
                            }
                        }
                    } else if (checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                        isOnehaveVcaPlan = true;
                        isOneMobile = true;
                        isAllSpotCun = true;
                        // For mobile cameras, any plan days at all clear the general and mobile
                        // promos.
                        if (myCamListTmp.get(i).getPlanDays() > 0) {
                            isHack = false;
                            isMobileHack = false;
                        }
                        if (myCamListTmp.get(i).getHaveVcaPlan()) {
                            isVcaHack = false;
                            isFaceHack = false;
                        }
                        ArrayList<Integer> VcaPlan = myCamListTmp.get(i).getVcaPlanArray();
                        if (VcaPlan.size() != 0) {
                            if (VcaPlan.contains(16) || VcaPlan.contains(18) || VcaPlan.contains(19) || VcaPlan.contains(25) || VcaPlan.contains(27)) {
                                isAudioHack = false;
                            }
                        }
                    } else {
                        // Any other type counts as a plan camera with VCA. More than 1 plan day
                        // clears the Ring, Solo and general promos.
                        isOnehaveVcaPlan = true;
                        isOnePlan = true;
                        isAllSpotCun = true;
                        if (myCamListTmp.get(i).getPlanDays() > 1) {
                            isRingHack = false;
                            isSoloHack = false;
                            isHack = false;
                        }
                        if (myCamListTmp.get(i).getHaveVcaPlan()) {
                            isVcaHack = false;
                            isFaceHack = false;
                        }

                        ArrayList<Integer> VcaPlan = myCamListTmp.get(i).getVcaPlanArray();
                        if (VcaPlan.size() != 0) {
                            if (VcaPlan.contains(16) || VcaPlan.contains(18) || VcaPlan.contains(19) || VcaPlan.contains(25) || VcaPlan.contains(27)) {
                                isAudioHack = false;
                            }
                        }
                    }
                }
            }

            // A promo for a type the user has none of is cleared. Owning no plan camera also
            // clears the general and face promos.
            if (!isOneRing) {
                isRingHack = false;
            }

            if (!isOneSolo) {
                isSoloHack = false;
            }

            if (!isOnehaveVcaPlan) {
                isVcaHack = false;
            }

            if (!isOnePlan) {
                isHack = false;
                isFaceHack = false;
            }

            // A Ring 2, and likewise a Solo 2 family camera below, turns the face promo back on
            // even if a VCA plan cleared it.
            if (!isOneRing2) {
                isRing2Hack = false;
            } else {
                isFaceHack = true;
            }

            if (isOneSolo2) {
                isFaceHack = true;
            }

            if (!isOneBaby) {
                isBabyHack = false;
            }

            if (!isOneMobile) {
                isMobileHack = false;
            }

            // onlyMobile ends true only if the user owns at least one camera and all of them are
            // mobile. The first other owned type sets it false and stops the loop.
            boolean onlyMobile = false;
            for (int i = 0; i < myCamListTmp.size(); i++) {
                if (myuid.equals(myCamListTmp.get(i).getUid())) {
                    MyBradeTroGlobalVariable.BRADETRO_TYPE checkBradeTroType = mGlobalApplication.checkBradeTroType(myCamListTmp.get(i).getSN());
                    if (checkBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                        onlyMobile = true;
                    } else {
                        onlyMobile = false;
                        break;
                    }
                }
            }

            // isAllSpotCun is true whenever onlyMobile is, so this needs at least one owned camera
            // and at least one live flag. Example: one Ring with 10 plan days leaves only the Ring
            // and audio flags live, so showlist becomes [RingHack, AudioHack].
            if ((isAllSpotCun || onlyMobile) && (isRingHack || isRing2Hack || isOneSolo2 || isSoloHack || isVcaHack || isHack || isFaceHack || isBabyHack || isMobileHack || isAudioHack)) {
                MyBradeTroListItem adtem = new MyBradeTroListItem();
                adtem.setIsGrowthHack(true);
                ArrayList<String> showlist = new ArrayList<>();
                int allcan = 0;
                if (isHack) {
                    showlist.add("Hack");
                    allcan++;
                }
                if (isRingHack) {
                    showlist.add("RingHack");
                    allcan++;
                }
                if (isOneSolo2) {
                    showlist.add("Solo2Hack");
                    allcan++;
                }
                if (isRing2Hack) {
                    showlist.add("Ring2Hack");
                    allcan++;
                }
                if (isSoloHack) {
                    showlist.add("SoloHack");
                    allcan++;
                }
                if (isFaceHack) {
                    showlist.add("FaceRecognitionHack");
                    allcan++;
                }
                if (isVcaHack) {
                    showlist.add("VcaHack");
                    allcan++;
                }
                if (isBabyHack) {
                    showlist.add("BabyCamHack");
                    allcan++;
                }
                if (isMobileHack) {
                    showlist.add("MobileHack");
                    allcan++;
                }
                if (isAudioHack) {
                    showlist.add("AudioHack");
                    allcan++;
                }

                if (onlyMobile) {
                    showlist.add("BuyHack");
                    allcan++;
                }

                // allcan equals showlist.size(), and every flag in the test above adds an entry,
                // so allcan is at least 1 and nextInt never gets 0. Each entry is equally likely.
                int RandomCan = new SecureRandom().nextInt(allcan);

                // Only the entry at index RandomCan sets its flag, so the row shows exactly one
                // promo.
                for (int i = 0; i < showlist.size(); i++) {
                    if (RandomCan == i) {
                        if (showlist.get(i).equals("Hack")) {
                            adtem.setShowGrowthHack(true);
                        }

                        if (showlist.get(i).equals("RingHack")) {
                            adtem.setShowGrowthRingHack(true);
                        }

                        if (showlist.get(i).equals("Solo2Hack")) {
                            adtem.setShowGrowthSolo2Hack(true);
                        }

                        if (showlist.get(i).equals("Ring2Hack")) {
                            adtem.setShowGrowthRing2Hack(true);
                        }

                        if (showlist.get(i).equals("SoloHack")) {
                            adtem.setShowGrowthSoloHack(true);
                        }

                        if (showlist.get(i).equals("FaceRecognitionHack")) {
                            adtem.setShowGrowthFaceRecognition(true);
                        }

                        if (showlist.get(i).equals("VcaHack")) {
                            adtem.setShowGrowthVcaHack(true);
                        }

                        if (showlist.get(i).equals("BabyCamHack")) {
                            adtem.setShowGrowthBabyHack(true);
                        }

                        if (showlist.get(i).equals("MobileHack")) {
                            adtem.setShowGrowthMobileHack(true);
                        }

                        if (showlist.get(i).equals("AudioHack")) {
                            adtem.setShowGrowthAudioHack(true);
                        }

                        if (showlist.get(i).equals("BuyHack")) {
                            adtem.setShowGrowthBuy(true);
                        }
                    }
                }
                // The row goes in as the third item, unless the account is uidDemo01 or a promo is
                // already shown. mAdLayoutShow is set either way.
                if (!mGlobalApplication.getMyUid().equals("uidDemo01")) {
                    if (!mAdLayoutShow) {
                        camListTmp.add(2, adtem);
                    }
                }
                mAdLayoutShow = true;
            }

            // A user with no cameras of their own gets a buy promo instead. This block and the one
            // above never both run, since that one needs isAllSpotCun.
            if (!isAllSpotCun) {
                MyBradeTroListItem adtem = new MyBradeTroListItem();
                adtem.setIsGrowthHack(true);
                adtem.setShowGrowthBuy(true);

                if (!mGlobalApplication.getMyUid().equals("uidDemo01")) {
                    if (!mAdLayoutShow) {
                        camListTmp.add(2, adtem);
                    }
                }
                mAdLayoutShow = true;
            }
            // The list passed in is the one returned, with at most one row added.
            return camListTmp;
        } else {
            return camListTmp;
        }
    }

    /**
     * Shows a bottom confirmation sheet. OK sends the unsubscribe and closes the sheet at once,
     * and a second sheet reporting the result appears if the server answers succeed.
     */
    private void unSubscribeDialog(final int position, final MyBradeTroListItem item) {

        AlertDialog.Builder unsubscribebuilder = new AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
        View layoutView = getLayoutInflater().inflate(R.layout.bottom_dialog_unsubscribe, null);
        mUnSubscribeDialog = unsubscribebuilder.create();
        mUnSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mUnSubscribeDialog.setView(layoutView, 0, 0, 0, 0);
        mUnSubscribeDialog.setCanceledOnTouchOutside(false);

        Button btncancel = (Button) layoutView.findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUnSubscribeDialog.dismiss();
            }
        });

        Button btnOK = (Button) layoutView.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dimmed spinner stays up until the request returns, whether it succeeds or
                // fails.
                showProgressDialog(true, true);

                // Reuses the subscribe sheet layout with unsubscribe text and image. Its OK button
                // refreshes the rows but does not touch the application's subscribed flag.
                AlertDialog.Builder subscribebuilder = new AlertDialog.Builder(getActivity(), R.style.BottomLoginDialog);
                View layoutView = getLayoutInflater().inflate(R.layout.bottom_dialog_subscribe, null);
                mSubscribeDialog = subscribebuilder.create();
                mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                mSubscribeDialog.setView(layoutView, 0, 0, 0, 0);
                mSubscribeDialog.setCanceledOnTouchOutside(false);

                TextView text = (TextView) layoutView.findViewById(R.id.text_info);
                ImageView imageView = (ImageView) layoutView.findViewById(R.id.img);
                Button btnOK = (Button) layoutView.findViewById(R.id.btn_ok);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mNowOnAirRecyclerViewAdapter != null) {
                            mNowOnAirRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        mSubscribeDialog.dismiss();
                    }
                });
                text.setText(getString(R.string.Message_Unsubscribed));
                imageView.setImageResource(R.drawable.ic_img_unsubscribe);

                mTestAPI.unsubcribeNowOnAirCam(item.getUid(), item.getCid(), new TestAPI.TestAPICallback<String>() {
                    @Override
                    public void onComplete(String result) {
                        showProgressDialog(false, true);

                        // Only the exact string succeed counts. Any other reply just closes the
                        // spinner.
                        if (result.equals("succeed")) {
                            item.setSubcribed(false);
                            // The row is looked up again with indexOf, since the list may have
                            // been reloaded while the request was open.
                            int index = myCamList.indexOf(item);
                            if (index >= 0) {
                                myCamList.set(index, item);
                            }

                            if (!mSubscribeDialog.isShowing()) {
                                mSubscribeDialog.show();
                                //dialog大小設定
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window wind = mSubscribeDialog.getWindow();
                                lp.copyFrom(wind.getAttributes());
                                mSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                                //This makes the dialog take up the full width
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.BOTTOM;
                                wind.setAttributes(lp);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        showProgressDialog(false, true);
                    }
                });

                // The confirmation closes right after the request is sent, without waiting for the
                // reply.
                mUnSubscribeDialog.dismiss();
            }
        });

        // After show, the window's attributes are copied, widened to MATCH_PARENT, anchored at the
        // bottom and set back, so the sheet spans the screen width.
        if (!mUnSubscribeDialog.isShowing()) {
            mUnSubscribeDialog.show();
            //dialog大小設定
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window wind = mUnSubscribeDialog.getWindow();
            lp.copyFrom(wind.getAttributes());

            mUnSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            //This makes the dialog take up the full width
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            wind.setAttributes(lp);
        }

    }

}
