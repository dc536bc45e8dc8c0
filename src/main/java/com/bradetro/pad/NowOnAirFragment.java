/*
 * Shows the cameras currently on air as a swipeable grid, four items to a page, with a page
 * indicator and swipe-to-refresh. The camera list comes from TestAPI.listNowOnAir in batches. The
 * first load starts at offset 0, reaching the last page loads the next batch, and a pull refresh
 * reloads everything shown. For users other than one fixed uid, each rebuilt list may get one
 * promotional item (isGrowthHack) inserted by addAdItem, chosen from the user's own cameras in the
 * global BradeTro list. myCamList, mPageCount and the global now-on-air list are kept in step
 * after every load, and the pager adapter slices myCamList into pages. Item taps open
 * IpCamFragmentActivity with the camera's details and a time offset looked up from cached or
 * freshly fetched time-zone data; subscribe taps call the subscribe or unsubscribe API and confirm
 * the result in a centred dialog.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.bradetro.R;
import com.bradetro.pad.addcamera.AddCameraActivity;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.tools.SwipeRefreshLayout.HSwipeRefreshLayout;
import com.bradetro.shared.web.TestAPI;
import com.zhpan.indicator.IndicatorView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NowOnAirFragment extends Fragment {
    private final String TAG = NowOnAirFragment.class.getSimpleName();

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private IndicatorView mIndicator;

    private AlertDialog mSubscribeDialog;
    private AlertDialog mUnSubscribeDialog;

    /**
     * Blocking spinner shown while time-zone data is fetched before opening a camera. It is
     * created only in onCreate and set to null in onPause, so every use checks for null first.
     */
    private ProgressDialog mDialog;

    private HSwipeRefreshLayout mSwipeRefreshLayout;
    MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * One API client is shared by every list load and subscription call in this fragment;
     * goToIpCamActivity creates its own.
     */
    private TestAPI testApi = new TestAPI();

    /**
     * Second-resolution timestamp of the last time the shared Glide ObjectKey in
     * MultiCamPageNowOnAirFragment was replaced; load-more and refresh compare against it to
     * replace the key at most once every 600 seconds.
     */
    private long mJpgLoadingTime;

    /******* UI ********/
    private AlertDialog mProgressDialog;

    /**
     * Backing list for every page: server cameras in order, plus any promotional item addAdItem
     * inserted at index 2. Click handlers index into it by position, and each change is followed
     * by a page-count recompute and adapter refresh.
     */
    private ArrayList<MyBradeTroListItem> myCamList;

    /**
     * Static, so it outlives this instance: once any load completes, later resumes rebuild from
     * the global now-on-air list instead of calling the server.
     */
    public static boolean mPadGetNowOnAirList = false;
    /**
     * This is static, so once a load sets it to 1 (no more data), paging stops in every instance
     * of this fragment until a refresh brings cameras again.
     */
    private static int loadmore = -1;
    /**
     * Batch size asked of the server. onResume resets it to 27 before a fresh load; the fixed uid
     * uses 28, and other users get one added after a non-empty first load, so load-more asks for
     * 28 either way.
     */
    private int mLoadCount = 27;
    /**
     * Cameras per pager page; the page slicing in getItem and every page-count calculation depend
     * on it.
     */
    private int PAGE_NUM = 4;
    /**
     * Number of pager pages, returned by getCount. It is size / PAGE_NUM rounded up, and at least
     * 1 when the list is empty.
     */
    private int mPageCount = 0;
    /**
     * Set once addAdItem has placed or decided on a promotional item for the current list, so
     * later batches skip addAdItem. The first load and refresh clear it together with myCamList.
     */
    private boolean mAdLayoutShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init connection progress dialog
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        // The application object doubles as shared state: the now-on-air list, the user's uid, the
        // own-camera list and time-zone flags all live there.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        myCamList = new ArrayList<>();
        myCamList.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grid_layout, container, false);
        setHasOptionsMenu(true);

        //init UI
        setProgressDialog();

        // The adapter takes the activity-level fragment manager from getFragmentManager; page
        // fragments are recreated from myCamList whenever notifyDataSetChanged runs (see
        // getItemPosition).
        mViewPager = null;
        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
        mPagerAdapter = null;
        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Positions at or beyond the current page count are ignored, for example while the
                // adapter is catching up after a shrink.
                if (!(position < (mPageCount)))
                    return;
                // Reaching the last page starts the next batch, unless a load already marked the
                // end (loadmore == 1) or there is nothing listed to page after. With 28 items
                // there are 7 pages, so selecting position 6 triggers the load.
                if ((position == (mPageCount - 1)) && loadmore != 1 && myCamList.size() != 0)
                    loadMoreCameraList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mIndicator = (IndicatorView) v.findViewById(R.id.indicator);

        ((MainFragmentActivity) getActivity()).setActionBarTitle(getString(R.string.now_on_air_page_title));
        mSwipeRefreshLayout = (HSwipeRefreshLayout) v.findViewById(R.id.pad_swipeRefreshMyBradeTro);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bradetro_blue);
        mSwipeRefreshLayout.setOnRefreshListener(new HSwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from offset 0; the spinner is stopped in reFreshData's
                // callbacks.
                reFreshData();
            }
        });

        int inactiveColor = getResources().getColor(R.color.light_gray);
        int activeColor = getResources().getColor(R.color.bradetro_blue);

        mIndicator.setSliderColor(inactiveColor, activeColor);
        mIndicator.setSliderWidth(25, 50);
        mIndicator.setSliderHeight(25);
        mIndicator.setSlideMode(4);
        mIndicator.setIndicatorStyle(4);
        // The indicator is bound after the adapter is set, and notifyDataChanged is called again
        // after every page-count change elsewhere so its dots match getCount.
        mIndicator.setupWithViewPager(mViewPager);
        mIndicator.notifyDataChanged();


        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back after adding a camera switches the host activity to its My BradeTro page.
        if (AddCameraActivity.isAddFinished)
            ((MainFragmentActivity) getActivity()).changePageMyBradeTro();

        // After the first completed load, the list is rebuilt from the global copy on the main
        // thread with no network call; otherwise a fresh first batch is requested.
        if (mPadGetNowOnAirList) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The items are copied into a new list before myCamList is cleared, so the
                    // clear cannot lose them if the global holder hands back the same list object.
                    ArrayList<MyBradeTroListItem> cameralist = new ArrayList<>();
                    cameralist.addAll(mGlobalApplication.getNowOnAirList());
                    myCamList.clear();
                    myCamList.addAll(cameralist);
                    // Rounds up to whole pages: 28 items give 7 pages, 29 give 8, and an empty
                    // list still gives 1 page.
                    mPageCount = (myCamList.size() / PAGE_NUM);
                    if ((myCamList.size() % PAGE_NUM) != 0 || myCamList.isEmpty())
                        mPageCount++;
                    mPagerAdapter.notifyDataSetChanged();
                    mIndicator.notifyDataChanged();
                }
            });
        } else {
            // The batch size is reset before each fresh load, because initCameraList adds one to
            // it after a non-empty result.
            mLoadCount = 27;
            initCameraList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The spinner is dismissed so it does not outlive the window, then dropped; every later
        // use checks for null.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initCameraList() {
        // Runs the first load: progress without dim, list cleared, then one batch from offset 0.
        // On success the result replaces myCamList, the global list and the page count.
        showProgressDialog(true, false);
        myCamList.clear();
        // The fixed uid takes 28 cameras per batch and never gets a promotional item.
        if (mGlobalApplication.getMyUid().equals("x0KcibZA"))
            mLoadCount = 28;

        testApi.listNowOnAir(0,
                mLoadCount,
                "",
                new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
                    @Override
                    public void onComplete(ArrayList<MyBradeTroListItem> cameralist) {
                        showProgressDialog(false, false);
                        // Cleared just before the check below, so for other users the addAdItem
                        // branch is taken on every non-empty first load.
                        mAdLayoutShow = false;
                        myCamList.clear();
                        if (!cameralist.isEmpty()) {
                            if (mGlobalApplication.getMyUid().equals("x0KcibZA"))
                                myCamList.addAll(cameralist);
                            else {
                                if (!mAdLayoutShow) {
                                    // Counts one extra slot in the batch size, 27 to 28, whether
                                    // or not addAdItem actually inserts an item.
                                    mLoadCount += 1;
                                    ArrayList<MyBradeTroListItem> cameralist2 = addAdItem(cameralist);
                                    myCamList.addAll(cameralist2);
                                } else
                                    myCamList.addAll(cameralist);
                            }

                            // A first load replaces the Glide key unconditionally and records the
                            // time that later loads measure the 600-second interval from.
                            mJpgLoadingTime = System.currentTimeMillis() / 1000L;
                            MultiCamPageNowOnAirFragment.glideKey = null;
                            MultiCamPageNowOnAirFragment.glideKey = new ObjectKey(mJpgLoadingTime);
                            mPageCount = (myCamList.size() / PAGE_NUM);
                            if ((myCamList.size() % PAGE_NUM) != 0 || myCamList.isEmpty())
                                mPageCount++;
                            if (mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();
                            mPagerAdapter.notifyDataSetChanged();
                            mIndicator.notifyDataChanged();
                        } else {
                            // An empty first result hides the pager and disables pull-to-refresh,
                            // and marks paging finished so onPageSelected never asks for more.
                            if (mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();

                            loadmore = 1;
                            mSwipeRefreshLayout.setEnabled(false);
                            mViewPager.setVisibility(View.GONE);
                            Toast.makeText(getActivity().getApplicationContext(), R.string.no_camera_on_air_now, Toast.LENGTH_SHORT).show();
                        }
                        // Stored and flagged in both branches, so a later onResume reuses this
                        // result, even an empty one, instead of loading again.
                        mGlobalApplication.setNowOnAirList(myCamList);
                        mPadGetNowOnAirList = true;
                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                        // A failure only hides the progress; mPadGetNowOnAirList stays false, so
                        // the next onResume tries the first load again.
                        showProgressDialog(false, false);
                    }
                });
    }

    private void loadMoreCameraList() {
        if (mGlobalApplication.getMyUid().equals("x0KcibZA"))
            mLoadCount = 28;

        // The offset counts the cameras listed so far. An ad item is not one of the server's, so
        // it is left out.
        int offset = myCamList.size();
        for (int i = 0; i < myCamList.size(); i++)
            if (myCamList.get(i).getIsGrowthHack())
                offset--;
        // Example: 28 listed items, one of them a promotional item, give offset 27, the number of
        // server cameras already received.
        testApi.listNowOnAir(offset,
                mLoadCount,
                "",
                new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {

                    @Override
                    public void onComplete(ArrayList<MyBradeTroListItem> cameralist) {
                        // Recorded before duplicates are removed, because the end-of-list test
                        // below must compare what the server sent.
                        int batchSize = cameralist.size();
                        if (!cameralist.isEmpty()) {
                            ArrayList<MyBradeTroListItem> arrayList = mGlobalApplication.getNowOnAirList();
                            // The global list is serialized once to JSON, and each new camera's
                            // serial number is searched for as a substring of that text.
                            String str = new Gson().toJson(arrayList);
                            if (!mGlobalApplication.getNowOnAirList().isEmpty()) {
                                // drop cameras that are already listed
                                for (int j = 0; j < cameralist.size(); j++) {
                                    // After a removal the index is stepped back so the item that
                                    // moved into slot j is checked too.
                                    if (str.contains(cameralist.get(j).getSN())) {
                                        cameralist.remove(j);
                                        j--;
                                    }
                                }
                            }

                            if (mGlobalApplication.getMyUid().equals("x0KcibZA"))
                                myCamList.addAll(cameralist);
                            else {
                                // A promotional item is offered only if none has been decided for
                                // this list yet; after a first load it usually has been.
                                if (!mAdLayoutShow) {
                                    ArrayList<MyBradeTroListItem> cameralist2 = addAdItem(cameralist);
                                    myCamList.addAll(cameralist2);
                                } else
                                    myCamList.addAll(cameralist);
                            }

                            // Later batches replace the Glide key only if at least 600 seconds
                            // have passed since the last replacement.
                            if ((System.currentTimeMillis() / 1000L - mJpgLoadingTime) >= 600) {
                                mJpgLoadingTime = System.currentTimeMillis() / 1000L;
                                MultiCamPageNowOnAirFragment.glideKey = null;
                                MultiCamPageNowOnAirFragment.glideKey = new ObjectKey(mJpgLoadingTime);
                            }

                            mPageCount = (myCamList.size() / PAGE_NUM);
                            if ((myCamList.size() % PAGE_NUM) != 0 || myCamList.isEmpty())
                                mPageCount++;

                            mPagerAdapter.notifyDataSetChanged();
                            mIndicator.notifyDataChanged();
                        } else {
                            // An empty batch changes the view only when nothing is listed at all;
                            // otherwise the pages already shown stay.
                            if (myCamList.size() == 0) {
                                loadmore = 1;
                                mSwipeRefreshLayout.setEnabled(false);
                                mViewPager.setVisibility(View.GONE);
                            }
                        }
                        // The count is the batch as the server sent it, before duplicates were
                        // removed or an ad item was added. A short batch marks the end of the list.
                        if (batchSize < mLoadCount) {
                            // Example: with mLoadCount 28, a batch of 10 sets loadmore to 1, so
                            // reaching the last page no longer loads.
                            loadmore = 1;
                        }
                        // The global copy is replaced after every completed batch, including empty
                        // ones, so a resume sees what is on screen.
                        mGlobalApplication.setNowOnAirList(myCamList);
                    }

                    // A failed batch leaves loadmore as it was, so selecting the last page again
                    // retries the same offset.
                    @Override
                    public void onFail(boolean isCanceled) {

                    }
                });
    }

    /**
     * A camera whose alive value is 2 shows a toast; any other value opens IpCamFragmentActivity
     * on tab 3, clearing activities above it.
     */
    public void onSettingItemClick(int position) {
        if (myCamList.get(position).getAlive() == 2) {
            Toast.makeText(getActivity(),
                    R.string.toast_camera_notalive_info,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), IpCamFragmentActivity.class);
            intent.putExtra("current_tab", 3);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void onItemClick(int position) {
        // Opening from this list always passes 365 as plandays.
        goToIpCamActivity(myCamList.get(position), 365);
    }

    /**
     * Opens the live view for one camera. When the application reports the stored time-zone MD5 as
     * stale, the zone table is fetched and cached first; otherwise the cached table is used.
     * Either way, the zone whose tid matches the camera supplies the "timeoffset" extra.
     */
    private void goToIpCamActivity(final MyBradeTroListItem item, final int plandays) {
        // The spinner is shown only while the time-zone fetch runs. On failure it is dismissed and
        // the camera is not opened.
        if (!mGlobalApplication.getIsMD5Same()) {
            if (mDialog != null && !mDialog.isShowing())
                mDialog.show();

            new TestAPI().listTimeZone(new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String time_zone_data) {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();

                    // The fetched table and its MD5 are saved under "TimeZone", and
                    // setIsMD5Same(true) below makes the next tap read this cache instead of
                    // fetching.
                    SharedPreferences.Editor spe = getActivity().getSharedPreferences("TimeZone", Context.MODE_PRIVATE).edit();
                    spe.putString("md5", encodeToMD5(time_zone_data));
                    spe.putString("data", time_zone_data);
                    spe.apply();

                    Intent intent = new Intent(getActivity(), IpCamFragmentActivity.class);
                    try {
                        // Each zone entry's tid is compared with the camera's. When several match,
                        // the last one wins; when none match, or the text is not a JSON array, no
                        // "timeoffset" extra is added and the global offset is left unchanged.
                        JSONArray obj = new JSONArray(time_zone_data);
                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject day = obj.getJSONObject(i);
                            if (item.getTid() == day.optInt("tid")) {
                                intent.putExtra("timeoffset", day.optInt("BaseUtcOffset"));
                                mGlobalApplication.setTimeOffset(day.optInt("BaseUtcOffset"));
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
                    intent.putExtra("subscribe", item.getSubcribed());
                    intent.putExtra("sn", item.getSN());
                    intent.putExtra("plandays", plandays);
                    intent.putExtra("imageurl", item.getImageUrl());
                    intent.putExtra("startfrom", "nowonair");
                    intent.putExtra("battery", item.getBatteryLevel());
                    intent.putExtra("nowonair", true);
                    intent.putExtra("tutk_uid", item.getTutkId());
                    intent.putExtra("isp2p", item.getIsP2P());
                    intent.putExtra("islocalised", item.getIsLocalised());
                    intent.putExtra("vshost", item.getVsHost());
                    mGlobalApplication.setLiveShowPublic(true);
                    mGlobalApplication.setIsPreP2PConnectDevice(false);
                    mGlobalApplication.set_fh_startTo(0);
                    // Only the fetch path resets set_fh_startTo and marks the cached time-zone
                    // data current.
                    mGlobalApplication.setIsMD5Same(true);
                    startActivity(intent);

                }

                @Override
                public void onFail() {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), IpCamFragmentActivity.class);

            // An empty or missing cache makes the JSONArray constructor throw; that is caught, and
            // the camera opens without a time offset.
            String jsonString = getActivity().getSharedPreferences("TimeZone", Context.MODE_PRIVATE).getString("data", "");

            try {
                JSONArray obj = new JSONArray(jsonString);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject day = obj.getJSONObject(i);
                    if (item.getTid() == day.optInt("tid")) {
                        intent.putExtra("timeoffset", day.optInt("BaseUtcOffset"));
                        ((MyBradeTroGlobalVariable) getActivity().getApplicationContext()).setTimeOffset(day.optInt("BaseUtcOffset"));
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
            intent.putExtra("subscribe", item.getSubcribed());
            intent.putExtra("sn", item.getSN());
            intent.putExtra("plandays", plandays);
            intent.putExtra("imageurl", item.getImageUrl());
            intent.putExtra("startfrom", "nowonair");
            intent.putExtra("battery", item.getBatteryLevel());
            intent.putExtra("nowonair", true);
            intent.putExtra("tutk_uid", item.getTutkId());
            intent.putExtra("isp2p", item.getIsP2P());
            intent.putExtra("islocalised", item.getIsLocalised());
            intent.putExtra("vshost", item.getVsHost());
            mGlobalApplication.setLiveShowPublic(true);
            mGlobalApplication.setIsPreP2PConnectDevice(false);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Promotional items ignore subscribe taps. A cancel request first asks for confirmation; a
     * subscribe request calls the API straight away and shows the result dialog only when the
     * server returns result 1.
     */
    public void onSubscribeItemClick(int position, boolean cancel_subscribe) {
        final MyBradeTroListItem myCamItem = myCamList.get(position);
        if (myCamItem.getIsGrowthHack())
            return;

        if (cancel_subscribe)
            unSubscribeDialog(position, myCamItem);
        else {
            showProgressDialog(true, true);

            // The dialog width is derived from the screen height with integer steps: height 1200
            // gives 1200 / 2 = 600, 600 / 3 = 200, 200 * 4 = 800 pixels; height 1000 gives 500,
            // 166, then 664.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int dialogHeight = screenHeight / 2;
            final int width_count = dialogHeight / 3 * 4;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
            View view = getLayoutInflater().inflate(R.layout.bottom_dialog_subscribe_pad, null);
            // The result dialog is built before the request but shown only after a successful
            // reply; on any other reply just the dimmed progress is dismissed.
            mSubscribeDialog = builder.create();
            mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mSubscribeDialog.setView(view, 0, 0, 0, 0);
            mSubscribeDialog.setCanceledOnTouchOutside(false);
            TextView text_info = view.findViewById(R.id.text_info);
            ImageView img = view.findViewById(R.id.img);
            Button btn_ok = view.findViewById(R.id.btn_ok);
            // OK redraws all pages so the new subscribed state shows, and records in the
            // application that a now-on-air subscription was made.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPagerAdapter != null)
                        mPagerAdapter.notifyDataSetChanged();
                    mGlobalApplication.setNowOnAirSubscribed(true);
                    mSubscribeDialog.dismiss();
                }
            });
            text_info.setText(getString(R.string.Message_Subscribed));
            img.setImageResource(R.drawable.ic_img_subscription);

            testApi.subcribeNowOnAirCam(myCamItem.getUid(),
                    myCamItem.getCid(),
                    new TestAPI.TestAPICallback<JSONObject>() {

                        @Override
                        public void onComplete(JSONObject resultJ) {
                            showProgressDialog(false, true);

                            if (resultJ.optInt("result") == 1) {
                                // The same item object is updated and written back at its row,
                                // looked up again since the list may have been reloaded after the
                                // tap. The pager refreshes only when OK is pressed.
                                myCamItem.setSubcribed(true);
                                int index = myCamList.indexOf(myCamItem);
                                if (index >= 0)
                                    myCamList.set(index, myCamItem);
                                // The size and centring are applied after show(), once the window
                                // exists, so they override the style's default layout.
                                mSubscribeDialog.show();
                                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                                Window window = mSubscribeDialog.getWindow();
                                params.copyFrom(window.getAttributes());
                                params.width = width_count;
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                params.gravity = Gravity.CENTER;
                                window.setAttributes(params);
                            }
                        }

                        @Override
                        public void onFail() {
                            showProgressDialog(false, true);
                        }
                    });
        }
    }

    /******* Pager Adapter ********/
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Turns myCamList into pages of PAGE_NUM items; the page count comes from mPageCount,
         * which callers must update before notifyDataSetChanged.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Slices items position*4 to position*4+3, skipping indexes past the end: with 10
            // items, page 2 holds items 8 and 9 only.
            ArrayList<MyBradeTroListItem> pageList = new ArrayList<>();
            pageList.clear();
            for (int i = 0; i < PAGE_NUM; i++) {
                if (myCamList.size() > (position * PAGE_NUM + i))
                    pageList.add(myCamList.get(position * PAGE_NUM + i));
            }

            // Each page also receives the whole list, so it can refer to items outside its own
            // slice.
            return MultiCamPageNowOnAirFragment.create(position, pageList, myCamList, 1, getActivity());
        }


        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            try {
                // Errors while restoring saved page state are printed instead of thrown, so
                // restoring the fragment does not fail on them.
                super.restoreState(state, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes ViewPager destroy and rebuild all pages on
            // notifyDataSetChanged, so they are re-sliced from the current myCamList.
            return POSITION_NONE;
        }
    }

    private void setProgressDialog() {
        // Builds the shared progress dialog. It must run before any showProgressDialog call, so it
        // is done in onCreateView, which precedes the onResume load.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(view, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * status true shows the shared progress dialog with a transparent background, and dim picks
     * whether the window behind is darkened; status false dismisses it.
     */
    private void showProgressDialog(boolean status, boolean dim) {
        if (status) {
            mProgressDialog.show();
            if (dim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // With dim, whatever is behind the dialog is dimmed. Without it the
                // dim is cleared so the pager stays visible.
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else
            mProgressDialog.dismiss();
    }

    /**
     * Refreshes everything currently shown by asking for the list size plus two items from offset
     * 0: 28 listed items, one promotional, give a request for 30. A non-empty result replaces the
     * list and restarts paging.
     */
    private synchronized void reFreshData() {
        testApi.listNowOnAir(0, myCamList.size() + 2, "",
                new TestAPI.TestAPICancelCallback<ArrayList<MyBradeTroListItem>>() {
                    @Override
                    public void onComplete(ArrayList<MyBradeTroListItem> cameralist) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A non-empty result makes the pager visible again and resets loadmore to
                        // -1, so paging can resume even after an earlier load marked the end.
                        if (!cameralist.isEmpty()) {
                            mViewPager.setVisibility(View.VISIBLE);
                            loadmore = -1;
                            myCamList.clear();
                            // Cleared with the list so the rebuilt list can get a new promotional
                            // item.
                            mAdLayoutShow = false;
                            if (mGlobalApplication.getMyUid().equals("x0KcibZA"))
                                myCamList.addAll(cameralist);
                            else {
                                if (!mAdLayoutShow) {
                                    ArrayList<MyBradeTroListItem> cameralist2 = addAdItem(cameralist);
                                    myCamList.addAll(cameralist2);
                                } else
                                    myCamList.addAll(cameralist);
                            }

                            mPageCount = (myCamList.size() / PAGE_NUM);
                            if ((myCamList.size() % PAGE_NUM) != 0 || myCamList.isEmpty())
                                mPageCount++;

                            if ((System.currentTimeMillis() / 1000L - mJpgLoadingTime) >= 600) {
                                mJpgLoadingTime = System.currentTimeMillis() / 1000L;
                                MultiCamPageNowOnAirFragment.glideKey = null;
                                MultiCamPageNowOnAirFragment.glideKey = new ObjectKey(mJpgLoadingTime);
                            }

                            mPagerAdapter.notifyDataSetChanged();
                            mIndicator.notifyDataChanged();
                        } else if (myCamList.isEmpty()) {
                            loadmore = 1;
                            mSwipeRefreshLayout.setEnabled(false);
                            mViewPager.setVisibility(View.GONE);
                        }

                        // Any empty result ends paging, even when old pages remain visible.
                        if (cameralist.isEmpty()) {
                            loadmore = 1;
                        }
                        mGlobalApplication.setNowOnAirList(myCamList);
                    }

                    @Override
                    public void onFail(boolean isCanceled) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Returns the MD5 of the text as 32 lowercase hex characters, or "" if MD5 is unavailable; it
     * is used only for the cached time-zone data.
     */
    private String encodeToMD5(String msg) {
        String digest = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform's default charset, so the digest depends on
            // that charset for non-ASCII text.
            messageDigest.update(msg.getBytes());
            byte[] digestBytes = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < digestBytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and padding keeps two
                // digits: byte 10 gives "a", padded to "0a"; byte -1 gives 255, "ff".
                String hx = Integer.toHexString(0xFF & digestBytes[i]);
                while (hx.length() < 2) {
                    hx = "0" + hx;
                }
                hexString.append(hx);
            }

            digest = hexString.toString();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return digest;
    }

    /**
     * Inserts at most one promotional item at index 2 of the given list, and only when it holds
     * more than three entries. Every own camera in the global BradeTro list (uid equal to the
     * user's) can enable or rule out candidates by its type, plan days and VCA plans, and one
     * surviving candidate is picked at random. It returns the same list object, changed in place.
     */
    private ArrayList<MyBradeTroListItem> addAdItem(ArrayList<MyBradeTroListItem> cameralist) {
        if (cameralist.size() > 3) {
            ArrayList<MyBradeTroListItem> spotcamlist = mGlobalApplication.getBradeTroList();

            String myuid = mGlobalApplication.getMyUid();
            boolean ringhack = true, solohack = true, hack2 = true;
            boolean haveringcam = false, havesolocam = false, haveproducts = false,
                    haveringcam2 = false, havesolo2cam = false, havebabycam = false, havemobile = false,
                    havevcacam = false, haveothercam = false;
            boolean solovca_hack = true, ringvca2_hack = true, solovca2_hack = true,
                    babyvca_hack = true, mobilevca_hack = true;
            boolean audio_hack = true;

            // Every boolean here starts permissive; each own camera can only clear flags, except
            // the have* flags, which it sets. The checks after the loop then clear candidates for
            // camera types the user does not own.
            for (int i = 0; i < spotcamlist.size(); i++) {
                if (myuid.equals(spotcamlist.get(i).getUid())) {
                    MyBradeTroGlobalVariable.BRADETRO_TYPE camType = MyBradeTroGlobalVariable.checkBradeTroType(spotcamlist.get(i).getSN());
                    if (camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
                        haveringcam = true;
                        haveproducts = true;
                        // An own RING or RING_PRO camera with more than 30 plan days clears
                        // ringhack, solohack and hack2 for the whole account.
                        if (spotcamlist.get(i).getPlanDays() > 30)
                            ringhack = solohack = hack2 = false;
                    } else if (camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                        haveringcam2 = true;
                        haveproducts = true;

                        // For RING_2 and the Solo 2 family the limit is 7 plan days, and
                        // ringvca2_hack is cleared as well.
                        if (spotcamlist.get(i).getPlanDays() > 7)
                            ringhack = ringvca2_hack = solohack = hack2 = false;
                    } else if (camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                        havesolocam = true;
                        haveproducts = true;

                        if (spotcamlist.get(i).getPlanDays() > 30)
                            ringhack = solohack = hack2 = false;
                    } else if (camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                            camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                            camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                            camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        havesolo2cam = true;
                        haveproducts = true;

                        if (spotcamlist.get(i).getPlanDays() > 7)
                            ringhack = ringvca2_hack = solohack = hack2 = false;
                    } else if (camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                            camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        havebabycam = true;
                        havevcacam = true;
                        haveproducts = true;

                        // A baby camera clears only hack2, at more than 1 plan day. Any VCA plan
                        // on it clears solovca_hack and solovca2_hack, and its listed plan ids
                        // decide babyvca_hack and audio_hack.
                        if (spotcamlist.get(i).getPlanDays() > 1)
                            hack2 = false;
                        if (spotcamlist.get(i).getHaveVcaPlan())
                            solovca_hack = solovca2_hack = false;
                        ArrayList<Integer> arrayList = spotcamlist.get(i).getVcaPlanArray();
                        if (!arrayList.isEmpty()) {
                            if (arrayList.contains(16) || arrayList.contains(23) || arrayList.contains(24) || arrayList.contains(25))
                                babyvca_hack = false;
                            if (arrayList.contains(16) || arrayList.contains(18) || arrayList.contains(19) ||
                                    arrayList.contains(25) || arrayList.contains(27))
                                audio_hack = false;
                        }
                    } else if (camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                        havemobile = true;
                        havevcacam = true;
                        haveproducts = true;

                        // A mobile camera with any plan days clears hack2 and mobilevca_hack.
                        if (spotcamlist.get(i).getPlanDays() > 0)
                            hack2 = mobilevca_hack = false;
                        if (spotcamlist.get(i).getHaveVcaPlan())
                            solovca_hack = solovca2_hack = false;
                        ArrayList<Integer> arrayList = spotcamlist.get(i).getVcaPlanArray();
                        if (!arrayList.isEmpty()) {
                            if (arrayList.contains(16) || arrayList.contains(18) || arrayList.contains(19) ||
                                    arrayList.contains(25) || arrayList.contains(27))
                                audio_hack = false;
                        }
                    } else {
                        haveothercam = true;
                        havevcacam = true;
                        haveproducts = true;

                        if (spotcamlist.get(i).getPlanDays() > 1)
                            ringhack = solohack = hack2 = false;
                        if (spotcamlist.get(i).getHaveVcaPlan())
                            solovca_hack = solovca2_hack = false;
                        ArrayList<Integer> arrayList = spotcamlist.get(i).getVcaPlanArray();
                        if (!arrayList.isEmpty()) {
                            if (arrayList.contains(16) || arrayList.contains(18) || arrayList.contains(19) ||
                                    arrayList.contains(25) || arrayList.contains(27))
                                audio_hack = false;
                        }
                    }
                }
            }

            // Example: one own SOLO camera with 10 plan days leaves ringhack, solohack and hack2
            // set by the loop; these checks clear ringhack (no ring), solovca_hack (no VCA
            // camera), hack2 and solovca2_hack (no other camera), leaving solohack and audio_hack
            // as the two candidates.
            if (!haveringcam)
                ringhack = false;
            if (!havesolocam)
                solohack = false;
            if (!havevcacam)
                solovca_hack = false;
            if (!haveothercam) {
                hack2 = false;
                solovca2_hack = false;
            }
            // These overrides run after the loop, so owning a BRADETRO_RING_2 or a Solo 2 family
            // camera turns solovca2_hack back on. That holds even when a VCA plan or a missing
            // "other" camera cleared it above.
            if (!haveringcam2)
                ringvca2_hack = false;
            else
                solovca2_hack = true;
            if (havesolo2cam)
                solovca2_hack = true;
            if (!havebabycam)
                babyvca_hack = false;
            if (!havemobile)
                mobilevca_hack = false;

            // true only when every own camera is a mobile camera
            boolean get_growth = false;
            for (int i = 0; i < spotcamlist.size(); i++) {
                if (myuid.equals(spotcamlist.get(i).getUid())) {
                    MyBradeTroGlobalVariable.BRADETRO_TYPE camType = MyBradeTroGlobalVariable.checkBradeTroType(spotcamlist.get(i).getSN());
                    if (camType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE) {
                        get_growth = true;
                    } else {
                        get_growth = false;
                        break;
                    }
                }
            }

            // haveproducts is set for every own camera, so it is also set whenever get_growth is;
            // this block therefore needs at least one own camera and one candidate flag, and the
            // !haveproducts block below is its exact complement.
            if ((haveproducts || get_growth) && (ringhack || ringvca2_hack || havesolo2cam || solohack || solovca_hack || hack2 ||
                    solovca2_hack || babyvca_hack || mobilevca_hack || audio_hack)) {
                MyBradeTroListItem item = new MyBradeTroListItem();
                item.setIsGrowthHack(true);

                ArrayList<String> new_array = new ArrayList<>();
                // Every term of the condition above adds one name here, so the count is at least 1
                // and nextInt below does not get zero.
                int hack_total_count = 0;
                if (hack2) {
                    new_array.add("Hack");
                    hack_total_count++;
                }
                if (ringhack) {
                    new_array.add("RingHack");
                    hack_total_count++;
                }
                if (havesolo2cam) {
                    new_array.add("Solo2Hack");
                    hack_total_count++;
                }
                if (ringvca2_hack) {
                    new_array.add("Ring2Hack");
                    hack_total_count++;
                }
                if (solohack) {
                    new_array.add("SoloHack");
                    hack_total_count++;
                }
                if (solovca2_hack) {
                    new_array.add("FaceRecognitionHack");
                    hack_total_count++;
                }
                if (solovca_hack) {
                    new_array.add("VcaHack");
                    hack_total_count++;
                }
                if (babyvca_hack) {
                    new_array.add("BabyCamHack");
                    hack_total_count++;
                }
                if (mobilevca_hack) {
                    new_array.add("MobileHack");
                    hack_total_count++;
                }
                if (audio_hack) {
                    new_array.add("AudioHack");
                    hack_total_count++;
                }
                if (get_growth) {
                    new_array.add("BuyHack");
                    hack_total_count++;
                }

                // Picks one index uniformly from 0 to count-1; the loop below sets only the
                // matching show flag on the item, so it shows one promotion.
                int randonValue = new SecureRandom().nextInt(hack_total_count);
                for (int i = 0; i < new_array.size(); i++) {
                    if (randonValue == i) {
                        if (new_array.get(i).equals("Hack"))
                            item.setShowGrowthHack(true);
                        if (new_array.get(i).equals("RingHack"))
                            item.setShowGrowthRingHack(true);
                        if (new_array.get(i).equals("Solo2Hack"))
                            item.setShowGrowthSolo2Hack(true);
                        if (new_array.get(i).equals("Ring2Hack"))
                            item.setShowGrowthRing2Hack(true);
                        if (new_array.get(i).equals("SoloHack"))
                            item.setShowGrowthSoloHack(true);
                        if (new_array.get(i).equals("FaceRecognitionHack"))
                            item.setShowGrowthFaceRecognition(true);
                        if (new_array.get(i).equals("VcaHack"))
                            item.setShowGrowthVcaHack(true);
                        if (new_array.get(i).equals("BabyCamHack"))
                            item.setShowGrowthBabyHack(true);
                        if (new_array.get(i).equals("MobileHack"))
                            item.setShowGrowthMobileHack(true);
                        if (new_array.get(i).equals("AudioHack"))
                            item.setShowGrowthAudioHack(true);
                        if (new_array.get(i).equals("BuyHack"))
                            item.setShowGrowthBuy(true);
                    }
                }

                // The item is inserted only if none was placed yet, but mAdLayoutShow is set even
                // for the fixed uid, which makes later batches skip addAdItem.
                if (!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                    if (!mAdLayoutShow)
                        cameralist.add(2, item);
                }
                mAdLayoutShow = true;
            }

            // A user with no own cameras gets the buy promotion at index 2 instead.
            if (!haveproducts) {
                MyBradeTroListItem item = new MyBradeTroListItem();
                item.setIsGrowthHack(true);
                item.setShowGrowthBuy(true);

                if (!mGlobalApplication.getMyUid().equals("x0KcibZA")) {
                    if (!mAdLayoutShow)
                        cameralist.add(2, item);
                }
                mAdLayoutShow = true;
            }

            // Lists of three or fewer entries come back unchanged and leave mAdLayoutShow as it
            // was, so a later batch may still get the item.
            return cameralist;
        } else
            return cameralist;
    }

    /**
     * Shows a confirmation dialog, sized like the subscribe dialog. OK calls the unsubscribe API
     * and shows a result dialog that reuses the subscribe layout with unsubscribe text.
     */
    private void unSubscribeDialog(int position, MyBradeTroListItem myCamItem) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int dialogHeight = screenHeight / 2;
        final int width_count = dialogHeight / 3 * 4;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_unsubscribe_pad, null);
        mUnSubscribeDialog = builder.create();
        mUnSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mUnSubscribeDialog.setView(view, 0, 0, 0, 0);
        mUnSubscribeDialog.setCanceledOnTouchOutside(false);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUnSubscribeDialog.dismiss();
            }
        });

        Button btn_ok = view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dimmed progress stays up until the unsubscribe reply arrives.
                showProgressDialog(true, true);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CenterFallDialog);
                View view = getLayoutInflater().inflate(R.layout.bottom_dialog_subscribe_pad, null);
                mSubscribeDialog = builder.create();
                mSubscribeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                mSubscribeDialog.setView(view, 0, 0, 0, 0);
                mSubscribeDialog.setCanceledOnTouchOutside(false);
                TextView text_info = view.findViewById(R.id.text_info);
                ImageView img = view.findViewById(R.id.img);
                Button btn_ok2 = view.findViewById(R.id.btn_ok);
                btn_ok2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mPagerAdapter != null)
                            mPagerAdapter.notifyDataSetChanged();
                        mSubscribeDialog.dismiss();
                    }
                });
                text_info.setText(getString(R.string.Message_Unsubscribed));
                img.setImageResource(R.drawable.ic_img_unsubscribe);

                // The result dialog is shown only when the reply text is exactly "succeed"; any
                // other reply just removes the progress.
                testApi.unsubcribeNowOnAirCam(myCamItem.getUid(), myCamItem.getCid(), new TestAPI.TestAPICallback<String>() {

                    @Override
                    public void onComplete(String result) {
                        showProgressDialog(false, true);
                        if (result.equals("succeed")) {
                            // The tapped item is updated in place and written back at its current
                            // index, found again because the list may have been rebuilt since the
                            // tap.
                            myCamItem.setSubcribed(false);
                            int index = myCamList.indexOf(myCamItem);
                            if (index >= 0)
                                myCamList.set(index, myCamItem);
                            mSubscribeDialog.show();
                            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            Window window = mSubscribeDialog.getWindow();
                            params.copyFrom(window.getAttributes());
                            params.width = width_count;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER;
                            window.setAttributes(params);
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

        // A confirmation that is already open is not shown again. The decor padding is cleared so
        // the layout fills the computed width.
        if (!mUnSubscribeDialog.isShowing()) {
            mUnSubscribeDialog.show();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mUnSubscribeDialog.getWindow();
            params.copyFrom(window.getAttributes());
            mUnSubscribeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            params.width = width_count;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
