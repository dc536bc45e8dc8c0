/*
 * Shows a list of recorded moments taken from a JSON array held by the application object, and
 * lets the user play, visually search, share or download each one. onCreateView reads device and
 * user identifiers from the arguments bundle and turns each JSON entry into a MomentsItem for the
 * adapter. It then calls checkListEmpty, which picks between the list and a placeholder and may
 * send a read-marking request that rewrites the shared array. After a pause, setUnreadMsg rebuilds
 * the rows from that shared array and publishes the unread count. The download button starts a
 * DownloadTask, which streams the mp4 to the cache directory behind a progress dialog.
 */
package com.bradetro.pad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradetro.R;
import com.bradetro.pad.visual_search.VisualSearchActivity;
import com.bradetro.shared.adaptor.MomentsListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MomentsItem;
import com.bradetro.shared.viewmodel.BabyMomentsViewModel;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its state in fields filled by onCreateView, and the click callbacks, checkListEmpty,
 * setUnreadMsg and DownloadTask all read them from there. mSearchList backs the adapter, and
 * mTestList is scratch space for rebuilding the shared JSON array after a read-marking request.
 */
public class MomentsListFragment extends Fragment {

    private final String TAG = "MomentsListFragment";

    private View mMainView;
    /**
     * Cast from the activity's application context in onCreateView. It stores the shared moments
     * JSON array, the unread number shown elsewhere and some global playback flags.
     */
    MyBradeTroGlobalVariable mGlobalApplication;

    private Context mContext = null;
    private String mName;
    private long mBabyBirthday;
    private String mBabyEnable;
    private String mCid;
    private String mUid;
    private String mTutkUid;
    /**
     * Comes from the "plandays" argument and is passed both to the adapter and to
     * VisualSearchActivity.
     */
    private int mPlanDays;
    private int mTimeoffset;
    private String mSN;
    private String mGwSn;
    private int mP2PChannel;
    /**
     * Unread count from the "unread" argument, 0 when absent. checkListEmpty sets it to 0 before
     * it sends a read-marking request, so a later check with this field finds 0 and sends nothing
     * more.
     */
    private int mUnRead;

    /**
     * Counter used only inside setUnreadMsg, which resets it to 0 before counting and again after
     * publishing.
     */
    private int mUnreadItem;

    /**
     * The array that gets iterated. After every assignment in this class it refers to the same
     * object as mListStr.
     */
    private JSONArray mVideoList;

    MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;

    /**
     * Rows handed to the adapter through setDataList. It is cleared and refilled in place rather
     * than replaced, and then notifyDataSetChanged is called.
     */
    private ArrayList<MomentsItem> mSearchList;
    /**
     * Scratch list for the read-marking callbacks: filled with rebuilt items, serialised with
     * Gson, then cleared.
     */
    private ArrayList<MomentsItem> mTestList;
    private RecyclerView mMoreList;
    private MomentsListAdapter mAdapter;
    private MomentsListAdapter.OnItemClickListener onItemClickListener;

    private ImageView mImgNoFilm;
    private TextView mTextNoFilm;

    /**
     * Built in onCreateView with no title, and touching outside it does not close it. onStop
     * dismisses it and sets it to null when it is showing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shown by DownloadTask.onPreExecute. It stays indeterminate until the first progress update
     * switches it to a 0 to 100 bar.
     */
    private ProgressDialog mDownloadProgressDialog;

    /**
     * Moments array read from the application object. The read-marking callbacks replace it with a
     * rebuilt array and write that back to the application.
     */
    private JSONArray mListStr;

    /**
     * Set by the download click before downloadFilm runs. DownloadTask builds its file name from
     * this item's date, not from the item passed to downloadFilm.
     */
    private MomentsItem mSelectedItem;

    private String mVsHost;
    private String mVsToken;
    private int mIsLocalised;

    /**
     * Set in onPause and checked in onResume, so the rows are rebuilt only when the fragment comes
     * back from a pause, not on its first resume.
     */
    private boolean mIsPaused = false;

    private TestAPI mTestAPI = new TestAPI();

    /**
     * Obtained with the activity as scope, so a name edit published by another part of the same
     * activity reaches observerData.
     */
    private BabyMomentsViewModel babyMomentsViewModel;

    /**
     * The two lists are created once per fragment instance. onCreateView clears them, so a
     * recreated view does not repeat rows from the previous one.
     */
    public MomentsListFragment() {
        mSearchList = new ArrayList<>();
        mTestList = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for DownloadTask, which uses it to find the external cache directory.
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mMainView = inflater.inflate(R.layout.pad_fragment_moments_list, container, false);

        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        final Bundle bundle = this.getArguments();

        // Every key is optional. A missing int key reads as 0 and a missing string key as null,
        // and baby_birthday and unread have explicit defaults of 0. checkListEmpty needs
        // baby_enable to be present.
        if(bundle != null) {
            mCid = bundle.getString("cid");
            mUid = bundle.getString("uid");
            mSN = bundle.getString("sn");
            mTutkUid = bundle.getString("tutk_uid");
            mPlanDays = bundle.getInt("plandays");
            mTimeoffset = bundle.getInt("timeoffset");
            mVsHost = bundle.getString("vshost");
            mVsToken = bundle.getString("itoken");

            mIsLocalised = bundle.getInt("islocalised");
            mGwSn = bundle.getString("gwsn");
            mP2PChannel = bundle.getInt("p2pchannel");
            mName = bundle.getString("baby_name");
            mBabyBirthday = bundle.getLong("baby_birthday", 0);
            mBabyEnable = bundle.getString("baby_enable");

            mUnRead = bundle.getInt("unread", 0);
        }

        // The type is derived from the serial number. It decides which read-marking endpoint is
        // called and which placeholder images are shown.
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        // May be null. Both mListStr and mVideoList then stay null, and checkListEmpty shows the
        // placeholder.
        mListStr = mGlobalApplication.getMomentsList();

        // Cleared because this fragment instance can create its view again while keeping the old
        // list contents.
        mSearchList.clear();
        mTestList.clear();
        if(mListStr != null) {
            try {
                mVideoList = mListStr;
                if (mVideoList.length() != 0) {
                    for (int i=0; i<mVideoList.length(); i++) {
                        // The end time is read as a long and stored as a string. A missing key
                        // becomes "0" because optLong defaults to 0.
                        String endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));

                        // The opt getters give 0 or an empty string for missing fields, so an
                        // incomplete entry still becomes a row. getJSONObject throws JSONException
                        // if an element is not an object, which ends the loop and keeps the rows
                        // added before it.
                        final MomentsItem item = new MomentsItem(
                                mVideoList.getJSONObject(i).optInt("age_day"),
                                mVideoList.getJSONObject(i).optString("age"),
                                endtime,
                                mVideoList.getJSONObject(i).optString("vid"),
                                mVideoList.getJSONObject(i).optInt("is_video"),
                                mVideoList.getJSONObject(i).optInt("bam_type"),
                                mVideoList.getJSONObject(i).optInt("read"),
                                mVideoList.getJSONObject(i).optString("date"),
                                mVideoList.getJSONObject(i).optString("img"),
                                mVideoList.getJSONObject(i).optString("mp4")
                        );
                        mSearchList.add(item);
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Horizontal style for percentage progress. It is cancelable, so pressing back fires the
        // cancel listener that downloadFilm attaches, and that cancels the running task.
        mDownloadProgressDialog = new ProgressDialog(getActivity());
        mDownloadProgressDialog.setIndeterminate(true);
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setCancelable(true);

        mImgNoFilm = (ImageView) mMainView.findViewById(R.id.pad_fragment_moments_img_no_film);
        mTextNoFilm = (TextView) mMainView.findViewById(R.id.pad_fragment_moments_text_no_film);
        mMoreList = (RecyclerView) mMainView.findViewById(R.id.pad_fragment_moments_list);

        // The placeholder text is two strings joined by a space, with the second formatted to
        // include mName. checkListEmpty may replace it later.
        String floorName = getString(R.string.Settings_Video_Diary_No_Film_1) + " " + String.format(this.getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
        mTextNoFilm.setText(floorName);

        // The adapter receives the name, plan days and type only at construction.
        mAdapter = new MomentsListAdapter(getActivity(), mName, mPlanDays, mBradetroType);
        mAdapter.setDataList(mSearchList);
        mMoreList.setAdapter(mAdapter);
        mMoreList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMoreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // One listener serves all four row actions. Each action starts an activity or a task with
        // values taken from the fragment's fields.
        onItemClickListener = new MomentsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MomentsItem momentsItem, int position) {
                // Passes the device identifiers and every field of the tapped item to the player,
                // with "selected" holding the row position.
                Intent intent = new Intent(MomentsListFragment.this.getActivity(), MomentsPlayerActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("cid", mCid);
                intent.putExtra("sn", mSN);
                intent.putExtra("baby_name", mName);
                intent.putExtra("baby_birthday", mBabyBirthday);
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("vid", momentsItem.getVid());
                intent.putExtra("endtime", momentsItem.getEndtime());
                intent.putExtra("age_day", momentsItem.getAge_day());
                intent.putExtra("date", momentsItem.getDate());
                intent.putExtra("img", momentsItem.getImg());
                intent.putExtra("mp4", momentsItem.getMp4());
                intent.putExtra("age", momentsItem.getAge());
                intent.putExtra("is_video", momentsItem.getIs_video());
                intent.putExtra("bam_type", momentsItem.getBam_type());
                intent.putExtra("read", momentsItem.getRead());
                intent.putExtra("time_offset", mTimeoffset);
                intent.putExtra("selected", position);
                startActivity(intent);
            }

            @Override
            public void onVsClick(View view, MomentsItem momentsItem, int position) {
                // Resets three pieces of global state before it opens the visual search screen:
                // set_fh_startTo(0), PadGoLiveFragment.gPadIsNeedSleep set to false, and
                // setStopStream(false).
                mGlobalApplication.set_fh_startTo(0);
                PadGoLiveFragment.gPadIsNeedSleep = false;
                mGlobalApplication.setStopStream(false);

                Intent intent = new Intent(MomentsListFragment.this.getActivity(), VisualSearchActivity.class);
                intent.putExtra("uid", mUid);
                intent.putExtra("cid", mCid);
                intent.putExtra("sn", mSN);
                intent.putExtra("tutk_uid", mTutkUid);
                intent.putExtra("plan_days", mPlanDays);
                intent.putExtra("time_offset", mTimeoffset);
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("itoken", mVsToken);
                intent.putExtra("islocalised", mIsLocalised);
                intent.putExtra("gwsn", mGwSn);
                intent.putExtra("p2pchannel", mP2PChannel);
                // The end-time string is parsed back to a long. It was produced by optLong, so a
                // value such as "1200" becomes 1200L, and a missing field arrives as "0".
                intent.putExtra("endtime", Long.parseLong(momentsItem.getEndtime()));
                intent.putExtra("selected", position);
                // FLAG_ACTIVITY_CLEAR_TOP means that if VisualSearchActivity is already in the
                // task, the activities above it are closed and it receives this intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onShareClick(View view, MomentsItem momentsItem) {
                // The shared text is the formatted name line, a newline, then the item's mp4 URL.
                String babyName = String.format(getString(R.string.Video_Diary_List_Page_Share), mName);
                String shareMessageString = babyName + "\n" + momentsItem.getMp4();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessageString);
                startActivity(Intent.createChooser(shareIntent, "Send"));
            }

            @Override
            public void onDownloadClick(View view, MomentsItem momentsItem) {
                // Must be stored before downloadFilm, because DownloadTask reads mSelectedItem on
                // its background thread to name the file.
                mSelectedItem = momentsItem;

                downloadFilm(mSelectedItem);
            }
        };
        mAdapter.setOnItemClickListener(onItemClickListener);

        mAdapter.notifyDataSetChanged();

        // Runs after the adapter is attached, because it may hide the list and show the
        // placeholder instead.
        checkListEmpty();

        babyMomentsViewModel = new ViewModelProvider(getActivity()).get(BabyMomentsViewModel.class);
        // Registers the name observer with the view's lifecycle owner, so the observer goes away
        // with this view.
        observerData();

        // Cleared here so that the first onResume after creation does not rebuild the list that
        // was just built.
        mIsPaused = false;
        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload the list when coming back after a pause
        if(mIsPaused) {
            // Reloads from the application object, which the read-marking callbacks may have
            // replaced with a rebuilt array while the fragment was away.
            setUnreadMsg();
            mIsPaused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mIsPaused = true;
    }

    @Override
    public void onStop() {
        // Dismissed before the fragment stops and then set to null, so it is not left attached to
        // a window that is going away.
        if (mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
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

    /**
     * Decides whether the list or the placeholder is shown, and may mark moments read on the
     * server. The first block handles the baby_enable value: "1" with a missing or empty array
     * shows the placeholder, and any other value hides the list and shows the off image. A second
     * block, based on mVideoList alone, then sets the placeholder's final image and text. Example:
     * baby_enable "2" with an empty array first gets the off image, then the second block replaces
     * it with the no-film image and text, because only "0" counts as off.
     */
    private void checkListEmpty() {
        if(mBabyEnable.equals("1")) {
            // Both fields come from the same getMomentsList call, so either being null means the
            // application holds no array.
            if (mListStr == null || mVideoList == null) {
                mMoreList.setVisibility(View.GONE);
                mImgNoFilm.setVisibility(View.VISIBLE);
                mTextNoFilm.setVisibility(View.VISIBLE);
            } else {
                // An empty array hides the list, but the code still goes on to check mUnRead.
                if (mVideoList.length() == 0) {
                    mMoreList.setVisibility(View.GONE);
                    mImgNoFilm.setVisibility(View.VISIBLE);
                    mTextNoFilm.setVisibility(View.VISIBLE);
                }
                // Zeroed before the request is sent, so the checks on mUnRead below skip sending
                // it again for this view.
                if(mUnRead != 0) {
                    mUnRead = 0;
                    if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                            mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        // The baby camera types use setDiaryReadMsg. The pet type, BRADETRO_MIBO,
                        // uses setPetDiaryReadMsg. Any other type sends nothing, but mUnRead has
                        // already been zeroed.
                        mTestAPI.setDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                // Rebuilds every entry from mVideoList. Entries with is_video 0
                                // and bam_type other than -3 get read set to 1 and img and mp4 set
                                // to empty strings. Example: (is_video 0, bam_type 2, read 0)
                                // becomes read 1 with no image or URL, while (is_video 1, read 0)
                                // and (is_video 0, bam_type -3) are kept unchanged.
                                try {
                                    for (int i=0; i< mVideoList.length(); i++) {
                                        String end = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));

                                        MomentsItem item = new MomentsItem(
                                                mVideoList.getJSONObject(i).optInt("age_day"),
                                                mVideoList.getJSONObject(i).optString("age"),
                                                end,
                                                mVideoList.getJSONObject(i).optString("vid"),
                                                mVideoList.getJSONObject(i).optInt("is_video"),
                                                mVideoList.getJSONObject(i).optInt("bam_type"),
                                                mVideoList.getJSONObject(i).optInt("read"),
                                                mVideoList.getJSONObject(i).optString("date"),
                                                mVideoList.getJSONObject(i).optString("img"),
                                                mVideoList.getJSONObject(i).optString("mp4")
                                        );

                                        if(item.getIs_video() == 0 && item.getBam_type() != -3) {
                                            item.setRead(1);
                                            item.setImg("");
                                            item.setMp4("");
                                        }

                                        mTestList.add(item);
                                    }
                                    // A TypeToken keeps the generic list type so that Gson
                                    // serialises the elements as MomentsItem. The resulting JSON
                                    // keys follow MomentsItem's serialised fields.
                                    String jsonString = new Gson().toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                                    mListStr = new JSONArray(jsonString);
                                    mVideoList = mListStr;

                                    // Only the shared array is replaced here. The rows on screen
                                    // in mSearchList stay as they were until setUnreadMsg rebuilds
                                    // them on the next resume.
                                    mGlobalApplication.setMomentsList(mListStr);

                                    // Cleared after use, so the next callback starts from an empty
                                    // scratch list.
                                    mTestList.clear();

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(boolean needsLogin) {

                            }
                        });
                    } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                        // Same rebuild as the baby branch, but sent through the pet endpoint for
                        // BRADETRO_MIBO devices.
                        mTestAPI.setPetDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                try {
                                    for (int i=0; i< mVideoList.length(); i++) {
                                        String end = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));

                                        MomentsItem item = new MomentsItem(
                                                mVideoList.getJSONObject(i).optInt("age_day"),
                                                mVideoList.getJSONObject(i).optString("age"),
                                                end,
                                                mVideoList.getJSONObject(i).optString("vid"),
                                                mVideoList.getJSONObject(i).optInt("is_video"),
                                                mVideoList.getJSONObject(i).optInt("bam_type"),
                                                mVideoList.getJSONObject(i).optInt("read"),
                                                mVideoList.getJSONObject(i).optString("date"),
                                                mVideoList.getJSONObject(i).optString("img"),
                                                mVideoList.getJSONObject(i).optString("mp4")
                                        );

                                        if(item.getIs_video() == 0 && item.getBam_type() != -3) {
                                            item.setRead(1);
                                            item.setImg("");
                                            item.setMp4("");
                                        }

                                        mTestList.add(item);
                                    }
                                    String jsonString = new Gson().toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                                    mListStr = new JSONArray(jsonString);
                                    mVideoList = mListStr;

                                    mGlobalApplication.setMomentsList(mListStr);

                                    mTestList.clear();

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(boolean needsLogin) {

                            }
                        });
                    }
                }
            }
        } else {
            // Any baby_enable value other than "1" is treated as off here. The list is hidden, and
            // the off image is chosen by device type, with every type other than the two baby
            // camera types getting the pet image.
            mMoreList.setVisibility(View.GONE);
            if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                    mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                mImgNoFilm.setImageResource(R.drawable.img_moments_off);
            } else {
                mImgNoFilm.setImageResource(R.drawable.img_moments_off_pet);
            }
            mImgNoFilm.setVisibility(View.VISIBLE);
            mTextNoFilm.setText(getString(R.string.Video_Diary_Turn_Off));
            mTextNoFilm.setVisibility(View.VISIBLE);

            // The read-marking request is sent even while the diary is off, as long as an unread
            // count was passed in.
            if(mUnRead != 0) {
                mUnRead = 0;
                if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                        mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    mTestAPI.setDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            // Returns when no array was loaded, which this branch allows because
                            // it never checked mVideoList before sending.
                            if (mVideoList == null) return;
                            try {
                                for (int i=0; i< mVideoList.length(); i++) {
                                    String end = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));

                                    MomentsItem item = new MomentsItem(
                                            mVideoList.getJSONObject(i).optInt("age_day"),
                                            mVideoList.getJSONObject(i).optString("age"),
                                            end,
                                            mVideoList.getJSONObject(i).optString("vid"),
                                            mVideoList.getJSONObject(i).optInt("is_video"),
                                            mVideoList.getJSONObject(i).optInt("bam_type"),
                                            mVideoList.getJSONObject(i).optInt("read"),
                                            mVideoList.getJSONObject(i).optString("date"),
                                            mVideoList.getJSONObject(i).optString("img"),
                                            mVideoList.getJSONObject(i).optString("mp4")
                                    );

                                    if(item.getIs_video() == 0 && item.getBam_type() != -3) {
                                        item.setRead(1);
                                        item.setImg("");
                                        item.setMp4("");
                                    }

                                    mTestList.add(item);
                                }
                                String jsonString = new Gson().toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                                mListStr = new JSONArray(jsonString);
                                mVideoList = mListStr;

                                mGlobalApplication.setMomentsList(mListStr);

                                mTestList.clear();

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(boolean needsLogin) {

                        }
                    });
                } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                    mTestAPI.setPetDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            if (mVideoList == null) return;
                            try {
                                for (int i=0; i< mVideoList.length(); i++) {
                                    String end = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));

                                    MomentsItem item = new MomentsItem(
                                            mVideoList.getJSONObject(i).optInt("age_day"),
                                            mVideoList.getJSONObject(i).optString("age"),
                                            end,
                                            mVideoList.getJSONObject(i).optString("vid"),
                                            mVideoList.getJSONObject(i).optInt("is_video"),
                                            mVideoList.getJSONObject(i).optInt("bam_type"),
                                            mVideoList.getJSONObject(i).optInt("read"),
                                            mVideoList.getJSONObject(i).optString("date"),
                                            mVideoList.getJSONObject(i).optString("img"),
                                            mVideoList.getJSONObject(i).optString("mp4")
                                    );

                                    if(item.getIs_video() == 0 && item.getBam_type() != -3) {
                                        item.setRead(1);
                                        item.setImg("");
                                        item.setMp4("");
                                    }

                                    mTestList.add(item);
                                }

                                String jsonString = new Gson().toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                                mListStr = new JSONArray(jsonString);
                                mVideoList = mListStr;

                                mGlobalApplication.setMomentsList(mListStr);

                                mTestList.clear();

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(boolean needsLogin) {

                        }
                    });
                }
            }
        }

        // The second block sets the placeholder image and text from mVideoList, overriding what
        // the first block set. baby_enable "0" gets the off image and text, and any other value
        // gets the no-film image and the name-based text.
        if(mVideoList != null) {
            // An empty array shows the placeholder with the same choice of image and text as a
            // missing array below.
            if(mVideoList.length() == 0) {
                if(mBabyEnable.equals("0")) {
                    if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                            mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        mImgNoFilm.setImageResource(R.drawable.img_moments_off);
                    } else {
                        mImgNoFilm.setImageResource(R.drawable.img_moments_off_pet);
                    }
                    mTextNoFilm.setText(getString(R.string.Video_Diary_Turn_Off));
                } else {
                    String floorName = getString(R.string.Settings_Video_Diary_No_Film_1) + " " + String.format(this.getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
                    if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                            mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        mImgNoFilm.setImageResource(R.drawable.img_face_cover_moments);
                    } else {
                        mImgNoFilm.setImageResource(R.drawable.img_pet_moments);
                    }
                    mTextNoFilm.setText(floorName);
                }
                mMoreList.setVisibility(View.GONE);
                mImgNoFilm.setVisibility(View.VISIBLE);
                mTextNoFilm.setVisibility(View.VISIBLE);
            } else {
                if(mUnRead != 0) {
                    mUnRead = 0;
                    if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                            mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                        mTestAPI.setDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                try {
                                    for (int i=0; i< mVideoList.length(); i++) {
                                        String end = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime") - 1);

                                        MomentsItem item = new MomentsItem(
                                                mVideoList.getJSONObject(i).optInt("age_day"),
                                                mVideoList.getJSONObject(i).optString("age"),
                                                end,
                                                mVideoList.getJSONObject(i).optString("vid"),
                                                mVideoList.getJSONObject(i).optInt("is_video"),
                                                mVideoList.getJSONObject(i).optInt("bam_type"),
                                                mVideoList.getJSONObject(i).optInt("read"),
                                                mVideoList.getJSONObject(i).optString("date"),
                                                mVideoList.getJSONObject(i).optString("img"),
                                                mVideoList.getJSONObject(i).optString("mp4")
                                        );

                                        if(item.getIs_video() == 0 && item.getBam_type() != -3) {
                                            item.setRead(1);
                                            item.setImg("");
                                            item.setMp4("");
                                        }

                                        mTestList.add(item);
                                    }
                                    String jsonString = new Gson().toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                                    mListStr = new JSONArray(jsonString);
                                    mVideoList = mListStr;

                                    mGlobalApplication.setMomentsList(mListStr);

                                    mTestList.clear();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(boolean needsLogin) {

                            }
                        });
                    } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                        mTestAPI.setPetDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                try {
                                    for (int i=0; i< mVideoList.length(); i++) {
                                        String end = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime") - 1);

                                        MomentsItem item = new MomentsItem(
                                                mVideoList.getJSONObject(i).optInt("age_day"),
                                                mVideoList.getJSONObject(i).optString("age"),
                                                end,
                                                mVideoList.getJSONObject(i).optString("vid"),
                                                mVideoList.getJSONObject(i).optInt("is_video"),
                                                mVideoList.getJSONObject(i).optInt("bam_type"),
                                                mVideoList.getJSONObject(i).optInt("read"),
                                                mVideoList.getJSONObject(i).optString("date"),
                                                mVideoList.getJSONObject(i).optString("img"),
                                                mVideoList.getJSONObject(i).optString("mp4")
                                        );

                                        if(item.getIs_video() == 0 && item.getBam_type() != -3) {
                                            item.setRead(1);
                                            item.setImg("");
                                            item.setMp4("");
                                        }

                                        mTestList.add(item);
                                    }
                                    String jsonString = new Gson().toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                                    mListStr = new JSONArray(jsonString);
                                    mVideoList = mListStr;

                                    mGlobalApplication.setMomentsList(mListStr);

                                    mTestList.clear();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(boolean needsLogin) {

                            }
                        });
                    }
                }
            }
        } else {
            // With no array loaded, the placeholder is always shown, and its image and text depend
            // only on whether baby_enable is "0" and on the device type.
            if(mBabyEnable.equals("0")) {
                if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                        mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    mImgNoFilm.setImageResource(R.drawable.img_moments_off);
                } else {
                    mImgNoFilm.setImageResource(R.drawable.img_moments_off_pet);
                }
                mTextNoFilm.setText(getString(R.string.Video_Diary_Turn_Off));
            } else {
                String floorName = getString(R.string.Settings_Video_Diary_No_Film_1) + " " + String.format(this.getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
                if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM ||
                        mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    mImgNoFilm.setImageResource(R.drawable.img_face_cover_moments);
                } else {
                    mImgNoFilm.setImageResource(R.drawable.img_pet_moments);
                }
                mTextNoFilm.setText(floorName);
            }
            mMoreList.setVisibility(View.GONE);
            mImgNoFilm.setVisibility(View.VISIBLE);
            mTextNoFilm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the shared array, rebuilds mSearchList in place and counts the entries whose JSON
     * read value is 0. It then publishes that count as a string, capped so that 42 becomes "42"
     * and 100 becomes "99+". A null or empty array clears the rows but skips notifyDataSetChanged
     * and leaves the published number as it was.
     */
    private void setUnreadMsg() {
        mListStr = null;
        mListStr = mGlobalApplication.getMomentsList();

        mVideoList = null;
        mVideoList = mListStr;

        mUnreadItem = 0;

        // Cleared before the null check, so a null shared array leaves mSearchList empty.
        mSearchList.clear();
        if(mListStr != null) {
            try {
                if (mVideoList.length() != 0) {
                    for (int i=0; i<mVideoList.length(); i++) {
                        String end = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                        String vid = mVideoList.getJSONObject(i).optString("vid");
                        MomentsItem item = new MomentsItem(
                                mVideoList.getJSONObject(i).optInt("age_day"),
                                mVideoList.getJSONObject(i).optString("age"),
                                end,
                                vid,
                                mVideoList.getJSONObject(i).optInt("is_video"),
                                mVideoList.getJSONObject(i).optInt("bam_type"),
                                mVideoList.getJSONObject(i).optInt("read"),
                                mVideoList.getJSONObject(i).optString("date"),
                                mVideoList.getJSONObject(i).optString("img"),
                                mVideoList.getJSONObject(i).optString("mp4")
                        );
                        mSearchList.add(item);
                        // optInt gives 0 for a missing read key, so an entry without that key
                        // counts as unread.
                        if(mVideoList.getJSONObject(i).optInt("read") == 0)
                            mUnreadItem ++;
                    }
                    mAdapter.notifyDataSetChanged();

                    // The threshold is strictly greater than 99, so exactly 99 unread entries
                    // publish "99".
                    if(mUnreadItem > 99)
                        mGlobalApplication.setPadUnReadNum("99+");
                    else {
                        String unread = String.valueOf(mUnreadItem);
                        mGlobalApplication.setPadUnReadNum(unread);
                    }
                    // Reset after publishing, so the next call counts from zero.
                    mUnreadItem = 0;
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Subscribes to name edits from the activity-scoped view model. Besides the placeholder text,
     * mName also feeds later share messages and DownloadTask file names, so those pick up the new
     * name.
     */
    private void observerData() {
        babyMomentsViewModel.getEdittedName().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // mName must already be non-null. When the name changes, the no-film placeholder
                // takes the new name, and it replaces the list only while no moments are listed.
                if (!mName.equals(name)) {
                    mName = name;
                    String floorName = getString(R.string.Settings_Video_Diary_No_Film_1) + " " + String.format(MomentsListFragment.this.getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
                    mTextNoFilm.setText(floorName);
                    if (mVideoList == null || mVideoList.length() == 0) {
                        mMoreList.setVisibility(View.GONE);
                        mImgNoFilm.setVisibility(View.VISIBLE);
                        mTextNoFilm.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void downloadFilm(MomentsItem momentsItem) {
        // A new task is made for each click, because an AsyncTask can run only once. execute runs
        // onPreExecute at once on this thread, which shows the dialog before the cancel listener
        // below is set.
        final DownloadTask downloadTask = new DownloadTask(getActivity());
        downloadTask.execute(momentsItem.getMp4());
        // The listener is replaced on each download, so cancelling the dialog cancels only the
        // task started most recently.
        mDownloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) also interrupts the worker thread. doInBackground checks
                // isCancelled after each chunk, and onCancelled then runs instead of
                // onPostExecute.
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Downloads one moment's mp4 into the external cache directory. On API 26 and later it then
     * copies the file to Pictures/BradeTro. A non-null result string carries the error text shown
     * to the user.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * The activity passed in by downloadFilm, used for the wake lock, media scanning and
         * toasts.
         */
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Path of the cache file that the stream is written to.
         */
        private String mFileName = null;
        /**
         * orign_file and new_file are set in the finally block of doInBackground and read by
         * onPostExecute for the success message.
         */
        private File orign_file = null;
        private File new_file = null;

        public DownloadTask(Context context) {
            this.context = context;
        }

        /**
         * Returns error text or null. An early return inside try or catch fixes the result, and
         * finally still runs without changing it. copyError is returned only when the try block
         * finishes normally, so a copy failure is reported only after a complete download.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean completed = false;
            String copyError = null;
            try {
                URL url = new URL(sUrl[0]);
                // The cast accepts only https connections. A plain http URL gives a
                // ClassCastException, which the catch below returns as error text.
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // A response other than 200 returns text such as "Server returned HTTP 404 Not
                // Found". completed stays false, so nothing is copied or scanned.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // Is -1 when the server sends no length. No progress is published then, and the
                // dialog stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                // Slashes are removed from the date so that it cannot form path segments. For
                // example, name "Pet" with date "a/b/c" gives "Pet_Moments_abc.mp4".
                String file_name = mName + "_Moments_" + mSelectedItem.getDate().replace("/", "");
                mFileName = mContext.getApplicationContext().getExternalCacheDir().toString() + "/" + file_name + ".mp4";
                output = new FileOutputStream(mFileName);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per 4096-byte chunk. A cancelled task returns null here, but
                    // finally still closes the streams and disconnects, and it skips the copy
                    // because completed is false.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long so that total * 100 cannot overflow an int on large files.
                    total += count;

                    // Percentage of bytes received. For example, 2048 of 8192 bytes gives 2048 *
                    // 100 / 8192 = 25.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // Set only after the stream has reached end of file. The copy and scan below
                // depend on it.
                completed = true;
            } catch (Exception e) {
                // Any failure, including a malformed URL or a network error, becomes the returned
                // error text, and finally then skips the copy.
                return e.toString();
            } finally {
                try {
                    // The output is closed before the copy so that every written byte is on disk
                    // when the file is copied.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();

                // Move the cached file to public storage on API 26+, then let the media scanner index it
                String file_name = mName + "_Moments_" + mSelectedItem.getDate().replace("/", "");
                // Rebuilds the same path as mFileName from the current name and selected item.
                // orign_file is therefore set even when the download failed.
                orign_file = new File(mContext.getApplicationContext().getExternalCacheDir().toString() + "/" + file_name + ".mp4");
                // The public copy uses the same file name under Pictures/BradeTro at the root of
                // external storage. FileUtils.copyFile creates the missing parent folders.
                new_file = new File(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + orign_file.getName());
                try {
                    // On API 26 and later the file is copied out, the cache copy is deleted and
                    // the new file is scanned. On older versions the cache file is scanned where
                    // it is.
                    if (completed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        FileUtils.copyFile(orign_file, new_file);
                        deleteDirectory(orign_file);
                        MediaScannerConnection.scanFile(context, new String[]{new_file.toString()}, null, null);
                    } else if (completed) {
                        MediaScannerConnection.scanFile(context, new String[] { orign_file.toString() }, null, null);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    copyError = ex.toString();
                }
            }
            return copyError;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The wake lock is tagged with the class name, and onPostExecute or onCancelled
            // releases it.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off during the
            // download. It is released in onPostExecute or onCancelled.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();

            // Shown on the main thread before the background work starts, so a progress update can
            // never arrive before the dialog is visible.
            mDownloadProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update turns the bar from indeterminate to a 0 to 100 scale, and later
            // updates only move it.
            mDownloadProgressDialog.setIndeterminate(false);
            mDownloadProgressDialog.setMax(100);
            mDownloadProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released first on every path that reaches here. Cancelled tasks go
            // to onCancelled instead.
            mWakeLock.release();
            mDownloadProgressDialog.dismiss();
            // Any non-null result is an error. Otherwise the success message names the public copy
            // on API 26 and later, or the cache file on older versions, to match where
            // doInBackground left it.
            if (result != null)
                Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if (new_file != null)
                    Toast.makeText(context,"File downloaded at " + new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            } else{
                if (orign_file != null)
                    Toast.makeText(context,"File downloaded at " + orign_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            // Only the wake lock needs releasing here, because the cancel that started this path
            // came from the dialog, and cancelling it also closed it.
            mWakeLock.release();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path returns at once, and the
     * results of delete are not checked.
     */
    private void deleteDirectory(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        }
        // Children are removed first, and subfolders are handled recursively, because a folder can
        // be deleted only once it is empty.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()){
                if (child.isDirectory()){
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Runs for both a single file and an emptied folder. DownloadTask uses this with a single
        // cache file.
        fileOrDirectory.delete();
    }
}
