/*
 * Shows a device's list of recorded moments, built from a JSON array cached on the application
 * object, and lets the user open, share, download or visually search each entry. onCreateView
 * reads the device arguments and turns the cached array into MomentsItem rows for the adapter. It
 * then wires the adapter's four click callbacks and calls checkListEmpty, which either shows an
 * empty-state picture and text or, when the host activity reports unread messages, asks the server
 * to mark them read and rewrites the cached array. After a pause, onResume rebuilds the rows from
 * that cache and refreshes the unread badge. Downloads run in DownloadTask, which streams the
 * selected item's mp4 into the external cache directory and, on Android 8.0 and later, copies it
 * into a folder under Pictures.
 */
package com.bradetro.phone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradetro.R;
import com.bradetro.phone.visual_search.VisualSearchActivity;
import com.bradetro.shared.adaptor.MomentsListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MomentsItem;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView, checkListEmpty, setUnreadMsg and observerData all cast getActivity() to
 * IpCamFragmentActivity, so this fragment works only inside that activity; anywhere else the casts
 * throw ClassCastException.
 */
public class MomentsFragment extends Fragment {
    private final String TAG = "MomentsFragment";


    private View mMainView;
    private ImageView mImgNoFilm;
    private TextView mTextNoFilm;
    private RecyclerView mMoreList;
    private MyBradeTroGlobalVariable mGlobalApplication;
    /**
     * Derived from mSN in onCreateView; it picks the baby or pet empty-state pictures and decides
     * which read-marking request checkListEmpty sends, if any.
     */
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;
    /**
     * Indeterminate wait dialog with no title; onStop dismisses it if it is showing and then drops
     * the reference.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shared by every DownloadTask: onPreExecute shows it, onProgressUpdate turns it into a 0 to
     * 100 bar, onPostExecute dismisses it, and downloadFilm replaces its cancel listener on each
     * download.
     */
    private ProgressDialog mDownloadProgressDialog;

    /**
     * Device identifiers and settings copied from the fragment arguments in onCreateView; most are
     * only forwarded as extras to the player or visual search screens, and mPlanDays also goes to
     * the adapter.
     */
    private String mCid;
    private String mSN;
    private String mUid;
    private String mName;
    private String mTutkUid;
    private int mPlanDays;
    private int mTimeoffset;
    private String mVsHost;
    private String mVsToken;
    private int mIsLocalised;
    private String mGwSn;
    private int mP2PChannel;
    /**
     * Read from the host activity; the string "0" selects the turned-off empty state. It is
     * compared with equals whenever the list is empty or absent, so it must not be null then.
     */
    private String mEnable;

    /**
     * Usually the same JSONArray: mListStr is what the application object stores, mVideoList is
     * what checkListEmpty and the read-marking callbacks iterate. Later rewrites assign a new
     * array to both rather than changing the old one.
     */
    private JSONArray mListStr, mVideoList;
    /**
     * Rows shown by the adapter. setUnreadMsg clears and refills this same list and then only
     * calls notifyDataSetChanged, without passing a new list to the adapter.
     */
    private ArrayList<MomentsItem> mSearchList = new ArrayList<MomentsItem>();
    /**
     * Scratch list for the read-marking callbacks: filled with rewritten items, serialized by Gson
     * into the new cached array, then cleared.
     */
    private ArrayList<MomentsItem> mTestList = new ArrayList<MomentsItem>();
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Running unread count; it is set to 0 before each count and reset to 0 after the tab badge
     * has been updated.
     */
    private int mUnreadItem;

    /**
     * Item whose download was last requested. DownloadTask reads this field, not its own argument,
     * to build the file name, so it must be set before the task starts.
     */
    private MomentsItem mSelectedItem;

    private MomentsListAdapter mAdapter;
    private MomentsListAdapter.OnItemClickListener onItemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only onResume reads it, to run setUnreadMsg when the fragment comes back from a pause.
     */
    private boolean mIsPaused = false; // <-- 追蹤是否目前是 Paused 狀態

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The application context is cast to the app's global object, which holds the cached
        // moments array read here and replaced later by the read-marking callbacks. Before the
        // view is inflated, the host's twowayStopper, twowayEnable(false), goliveStopper,
        // vitalsSetter(true) and eventStopper are called in that order.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        ((IpCamFragmentActivity)getActivity()).twowayStopper();
        ((IpCamFragmentActivity)getActivity()).twowayEnable(false);
        ((IpCamFragmentActivity)getActivity()).goliveStopper();
        ((IpCamFragmentActivity)getActivity()).vitalsSetter(true);
        ((IpCamFragmentActivity)getActivity()).eventStopper();

        mMainView = inflater.inflate(R.layout.phone_moments_fragment, container, false);

        // A missing key gives null for the strings and 0 for the ints; with no bundle at all,
        // every field keeps its previous value.
        Bundle bundle = getArguments();
        if (bundle != null){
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
        }
        // mName and mEnable come from the host activity rather than from the arguments.
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        mName = ((IpCamFragmentActivity)getActivity()).getBabyName();
        mEnable = ((IpCamFragmentActivity)getActivity()).getBabyEnable();

        // The cached array is used directly as mVideoList, without a copy; both lists are cleared
        // first so a recreated view does not append duplicate rows.
        mListStr = mGlobalApplication.getMomentsList();
        mSearchList.clear();
        mTestList.clear();
        if (mListStr != null){
            try{
                mVideoList = mListStr;
                // Each JSON entry becomes one MomentsItem; missing keys fall back to 0 for optInt
                // and optLong and to an empty string for optString. endtime is kept as its decimal
                // text, so 12345 becomes "12345".
                if (mVideoList.length() != 0) {
                    for (int i = 0; i < mVideoList.length(); i++) {
                        String endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                        String vid = mVideoList.getJSONObject(i).optString("vid");
                        MomentsItem mItem = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), endtime, vid,
                                mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"), mVideoList.getJSONObject(i).optInt("read"),
                                mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"), mVideoList.getJSONObject(i).optString("mp4"));
                        mSearchList.add(mItem);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        mProgressDialog = new ProgressDialog(this.getActivity());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(this.getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Starts indeterminate because the server may not send a length; onProgressUpdate switches
        // it to a determinate bar only once a percentage arrives. Back cancels it, and the
        // listener set in downloadFilm then cancels the running task.
        mDownloadProgressDialog = new ProgressDialog(getActivity());
        mDownloadProgressDialog.setIndeterminate(true);
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setCancelable(true);

        mImgNoFilm = mMainView.findViewById(R.id.fragment_moments_img_no_film);
        mTextNoFilm = mMainView.findViewById(R.id.fragment_moments_text_no_film);
        mMoreList = mMainView.findViewById(R.id.fragment_moments_list);

        // Refers to the same view as mTextNoFilm. The default empty text joins two strings with a
        // space, and the second is formatted with the baby name.
        TextView value = (TextView) mMainView.findViewById(R.id.fragment_moments_text_no_film);

        String str = getString(R.string.Settings_Video_Diary_No_Film_1);
        str += " ";
        str += String.format(getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
        value.setText(str);

        // The adapter gets the current rows, the name, the plan days and the device type;
        // LinearLayoutManager lays them out as a vertical list.
        mAdapter = new MomentsListAdapter(getActivity(), mName ,mPlanDays, mBradetroType);
        mAdapter.setDataList(mSearchList);
        mMoreList.setAdapter(mAdapter);
        mMoreList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMoreList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });


        // One listener handles all four row actions. Each handler reads the fragment's fields when
        // it runs, so a name refreshed by observerData is used by later clicks.
        onItemClickListener = new MomentsListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, MomentsItem item, int position) {

                // Opens the player for the tapped item, passing every item field, the device ids,
                // the time offset and the tapped position as selected.
                Intent intent = new Intent(MomentsFragment.this.getActivity(), MomentsPlayerActivity.class);

                intent.putExtra("uid", mUid);
                intent.putExtra("cid", mCid);
                intent.putExtra("sn", mSN);
                intent.putExtra("baby_name", mName);
                intent.putExtra("vid", item.getVid());
                intent.putExtra("vshost", mVsHost);
                intent.putExtra("endtime", item.getEndtime());
                intent.putExtra("age_day", item.getAge_day());
                intent.putExtra("date", item.getDate());
                intent.putExtra("img", item.getImg());
                intent.putExtra("mp4", item.getMp4());
                intent.putExtra("age", item.getAge());
                intent.putExtra("is_video", item.getIs_video());
                intent.putExtra("bam_type", item.getBam_type());
                intent.putExtra("read", item.getRead());
                intent.putExtra("time_offset", mTimeoffset);
                intent.putExtra("selected", position);

                startActivity(intent);

            }

            @Override
            public void onVsClick(View view, MomentsItem item, int position){
                // Before the hand-off, set_fh_startTo(0), GoLiveFragment_2.gIsNeedToSleep = false
                // and setStopStream(false) reset state held by the application object and by
                // GoLiveFragment_2.
                mGlobalApplication.set_fh_startTo(0);
                GoLiveFragment_2.gIsNeedToSleep = false;
                mGlobalApplication.setStopStream(false);

                Intent intent = new Intent(MomentsFragment.this.getActivity(), VisualSearchActivity.class);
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
                // endtime is stored as text. Items built in this class hold String.valueOf of a
                // long, so the parse succeeds; any other text would throw NumberFormatException
                // here.
                intent.putExtra("endtime",Long.parseLong(item.getEndtime()));
                intent.putExtra("selected", position);
                // With CLEAR_TOP, if a VisualSearchActivity already exists in the task, the
                // activities above it are finished and it receives the intent, instead of another
                // copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onShareClick(View view, MomentsItem item) {
                // Shares plain text: the formatted caption, a newline, then the item's mp4 URL;
                // the chooser lets the user pick the target app.
                String baby_mom_str = String.format(getString(R.string.Video_Diary_List_Page_Share), mName);
                String share = baby_mom_str + "\n" + item.getMp4();

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, share);

                startActivity(Intent.createChooser(shareIntent, "Send"));
            }

            @Override
            public void onDownloadClick(View view, MomentsItem item) {
                // Stored in a field because DownloadTask reads mSelectedItem when it names the
                // output file.
                mSelectedItem = item;
                downloadFilm(mSelectedItem);
            }
        };
        // Order matters: the listener is attached and the list redrawn before checkListEmpty
        // decides between list and empty state. Then the view model's page id is set to 3 and the
        // name-edit observer is registered.
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.notifyDataSetChanged();
        checkListEmpty();
        ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().setPageId(3);
        observerData();
        // Cleared here so the first onResume after this view is created does not rebuild the rows
        // that were just built.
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
        // setUnreadMsg rereads the cached array, so it picks up any replacement stored while the
        // fragment was paused.
        if (mIsPaused) {
            // 從 Pause 回來
            setUnreadMsg();
            mIsPaused = false; // 重設狀態
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;    // 標記為 Paused

    }

    @Override
    public void onStop() {

        // Only a showing dialog is dismissed and dropped; a dialog that is not showing keeps its
        // reference.
        if(mProgressDialog != null && mProgressDialog.isShowing() == true){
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
     * Decides what the page shows from mVideoList. A null or empty list hides the list and shows
     * the empty-state picture and text. A non-empty list stays visible and, if the host reports
     * unread messages, those are marked read on the server. The host's unread count is set to 0
     * before the request and onFail does nothing, so a failed request is not sent again by a later
     * call.
     */
    private void checkListEmpty(){
        if (mVideoList != null) {
            if (mVideoList.length() == 0) {
                // mEnable "0" shows the turned-off picture and text, and any other value shows the
                // no-film prompt with the name. BABYCAM and BABYCAM_PRO get the baby pictures;
                // every other type gets the pet ones.
                if(mEnable.equals("0")){
                    if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)
                        mImgNoFilm.setImageResource(R.drawable.img_moments_off);
                    else
                        mImgNoFilm.setImageResource(R.drawable.img_moments_off_pet);
                    mTextNoFilm.setText(getString(R.string.Video_Diary_Turn_Off));
                } else {
                    String str = getString(R.string.Settings_Video_Diary_No_Film_1);
                    str += " ";
                    str += String.format(getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
                    if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)
                        mImgNoFilm.setImageResource(R.drawable.img_face_cover_moments);
                    else
                        mImgNoFilm.setImageResource(R.drawable.img_pet_moments);
                    mTextNoFilm.setText(str);
                }

                mMoreList.setVisibility(View.GONE);
                mImgNoFilm.setVisibility(View.VISIBLE);
                mTextNoFilm.setVisibility(View.VISIBLE);
            } else if (((IpCamFragmentActivity) getActivity()).getMsgUnRead() != 0) {
                ((IpCamFragmentActivity) getActivity()).setMsgUnRead(0);
                // Because the host count was just zeroed, a second call finds 0 and sends nothing.
                // Only BABYCAM and BABYCAM_PRO use setDiaryReadMsg and only MIBO uses
                // setPetDiaryReadMsg; any other type sends no request.
                if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                    mTestAPI.setDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {

                            try {
                                // After the server answers, every entry is rebuilt with an endtime
                                // one lower, so 5000 becomes "4999". Non-video entries whose
                                // bam_type is not -3 are marked read and lose their img and mp4
                                // links.
                                mUnreadItem = 0;

                                for (int i = 0; i < mVideoList.length(); i++) {
                                    String endtime_newRequest = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime") - 1);
                                    MomentsItem mItem = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), endtime_newRequest,
                                            mVideoList.getJSONObject(i).optString("vid"), mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"),
                                            mVideoList.getJSONObject(i).optInt("read"), mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"),
                                            mVideoList.getJSONObject(i).optString("mp4"));
                                    if (mItem.getIs_video() == 0 && mItem.getBam_type() != -3) {
                                        mItem.setRead(1);
                                        mItem.setImg("");
                                        mItem.setMp4("");
                                    }

                                    mTestList.add(mItem);
                                    // The unread count uses the original read flag, taken before
                                    // the rewrite above, so entries just marked read still count
                                    // toward this badge.
                                    if (mVideoList.getJSONObject(i).optInt("read") == 0) {
                                        mUnreadItem++;
                                    }
                                }
                                // Counts over 99 show as "99+": 120 unread shows "99+" and 42
                                // shows "42". getActivity is checked because the callback can
                                // arrive after the fragment has been detached, when it returns
                                // null.
                                if (mUnreadItem > 99 && getActivity() != null){
                                    ((IpCamFragmentActivity) getActivity()).changeCustomTabImage_Moments("99+", mUnreadItem);
                                }else if (getActivity() != null) {
                                    String tab_unread = String.valueOf(mUnreadItem);
                                    ((IpCamFragmentActivity) getActivity()).changeCustomTabImage_Moments(tab_unread, mUnreadItem);
                                }
                                mUnreadItem = 0;

                                // The rewritten items go through Gson back into a JSONArray that
                                // replaces both fields and the application's cached copy. Later
                                // reads look up keys such as endtime and vid, so MomentsItem's
                                // serialized field names must match those keys. The adapter rows
                                // are not rebuilt here; they take the new values when setUnreadMsg
                                // next runs.
                                Gson gson = new Gson();
                                String dataListString = gson.toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>() {
                                }.getType());
                                mListStr = new JSONArray(dataListString);
                                mVideoList = mListStr;
                                mGlobalApplication.setMomentsList(mListStr);
                                mTestList.clear();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(boolean isTimeout) {
                        }
                    });
                } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                    // Same rewrite as the baby branch, with the same endtime decrement, read
                    // marking and badge cap, but sent through the pet read request.
                    mTestAPI.setPetDiaryReadMsg(mSN, new TestAPI.TestAPICancelCallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            try {
                                mUnreadItem = 0;
                                for (int i = 0; i < mVideoList.length(); i++) {
                                    String endtime_newRequest = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime") - 1);
                                    MomentsItem mItem = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), endtime_newRequest,
                                            mVideoList.getJSONObject(i).optString("vid"), mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"),
                                            mVideoList.getJSONObject(i).optInt("read"), mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"),
                                            mVideoList.getJSONObject(i).optString("mp4"));
                                    if (mItem.getIs_video() == 0 && mItem.getBam_type() != -3) {
                                        mItem.setRead(1);
                                        mItem.setImg("");
                                        mItem.setMp4("");
                                    }

                                    mTestList.add(mItem);
                                    if (mVideoList.getJSONObject(i).optInt("read") == 0) {
                                        mUnreadItem++;
                                    }
                                }
                                if (mUnreadItem > 99 && getActivity() != null){
                                    ((IpCamFragmentActivity) getActivity()).changeCustomTabImage_Moments("99+", mUnreadItem);
                                }else if (getActivity() != null) {
                                    String tab_unread = String.valueOf(mUnreadItem);
                                    ((IpCamFragmentActivity) getActivity()).changeCustomTabImage_Moments(tab_unread, mUnreadItem);
                                }
                                mUnreadItem = 0;

                                Gson gson = new Gson();
                                String dataListString = gson.toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>() {
                                }.getType());
                                mListStr = new JSONArray(dataListString);
                                mVideoList = mListStr;
                                mGlobalApplication.setMomentsList(mListStr);
                                mTestList.clear();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(boolean isTimeout) {
                        }
                    });
                }
            }
        } else {
            // With no cached array at all, the empty state is chosen as for an empty one, and no
            // read request is sent.
            if(mEnable.equals("0")){
                if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)
                    mImgNoFilm.setImageResource(R.drawable.img_moments_off);
                else
                    mImgNoFilm.setImageResource(R.drawable.img_moments_off_pet);
                mTextNoFilm.setText(getString(R.string.Video_Diary_Turn_Off));
            } else {
                String str = getString(R.string.Settings_Video_Diary_No_Film_1);
                str += " ";
                str += String.format(getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
                if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)
                    mImgNoFilm.setImageResource(R.drawable.img_face_cover_moments);
                else
                    mImgNoFilm.setImageResource(R.drawable.img_pet_moments);
                mTextNoFilm.setText(str);
            }

            mMoreList.setVisibility(View.GONE);
            mImgNoFilm.setVisibility(View.VISIBLE);
            mTextNoFilm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rereads the cached array into mSearchList, counts unread entries from their read flags, and
     * updates the host tab badge with the same 99+ cap. With a null or empty cache the rows are
     * cleared, but the adapter is not notified and the badge keeps its old value.
     */
    private void setUnreadMsg(){
        mListStr = null;
        mListStr = mGlobalApplication.getMomentsList();
        mVideoList = null;
        mVideoList = mListStr;
        mUnreadItem = 0;
        mSearchList.clear();

        if (mListStr != null){
            try{
                if (mVideoList.length() != 0) {
                    for (int i = 0; i < mVideoList.length(); i++) {
                        String endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                        String vid = mVideoList.getJSONObject(i).optString("vid");
                        MomentsItem mItem = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), endtime, vid,
                                mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"), mVideoList.getJSONObject(i).optInt("read"),
                                mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"), mVideoList.getJSONObject(i).optString("mp4"));
                        mSearchList.add(mItem);
                        if (mVideoList.getJSONObject(i).optInt("read") == 0) {
                            mUnreadItem++;
                        }

                    }

                    // Notified once after the loop, so the adapter redraws the whole rebuilt list
                    // in one pass.
                    mAdapter.notifyDataSetChanged();

                    if (mUnreadItem > 99){
                        ((IpCamFragmentActivity) getActivity()).changeCustomTabImage_Moments("99+", mUnreadItem);
                    }else {
                        String tab_unread = String.valueOf(mUnreadItem);
                        ((IpCamFragmentActivity) getActivity()).changeCustomTabImage_Moments(tab_unread, mUnreadItem);
                    }
                    mUnreadItem = 0;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Observing with the view lifecycle owner removes the observer when the view is destroyed;
     * each onCreateView registers a new one.
     */
    private void observerData() {
        ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().getIsEditted().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                // Auto-unboxing means a null value would throw here. Setting the flag back to 0
                // makes this run once per edit. The no-film view takes the new name, and it
                // replaces the list only while no moments are listed.
                if (value == 1) {
                    ((IpCamFragmentActivity) getActivity()).getBabyMomentsViewModel().setIsEditted(0);
                    mName = ((IpCamFragmentActivity) getActivity()).getBabyName();
                    String str = getString(R.string.Settings_Video_Diary_No_Film_1);
                    str += " ";
                    str += String.format(getResources().getString(R.string.Settings_Video_Diary_No_Film_2), mName);
                    mTextNoFilm.setText(str);
                    if (mVideoList == null || mVideoList.length() == 0) {
                        mMoreList.setVisibility(View.GONE);

                        if(mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO)
                            mImgNoFilm.setImageResource(R.drawable.img_face_cover_moments);
                        else
                            mImgNoFilm.setImageResource(R.drawable.img_pet_moments);
                        mImgNoFilm.setVisibility(View.VISIBLE);
                        mTextNoFilm.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }

    /**
     * Starts the task with the item's mp4 URL, then connects the dialog's cancel to this task.
     * execute runs onPreExecute on the main thread, so the dialog is already showing when the
     * listener is set, and both happen before the user can press back.
     */
    private void downloadFilm(MomentsItem mItem) {
        final DownloadTask downloadTask = new DownloadTask(getActivity());
        downloadTask.execute(mItem.getMp4());

        mDownloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 利用 onCancel Callback 取消 asyncTask
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Deletes a file, or a directory after recursively deleting what it contains; a path that does
     * not exist is ignored, and failed deletes are not reported. DownloadTask passes a single
     * file, so only the final delete runs.
     */
    private void deleteDirectory(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            path.delete();
        }
    }
    /**
     * Takes the URL as its only parameter and publishes percent progress. It returns null on
     * success, or an HTTP status or exception text on failure. The file name is built from the
     * outer fragment's mName and mSelectedItem.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * The activity passed in by downloadFilm; it is used for the wake lock, the media scan and
         * the toasts.
         */
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private String mFileName;

        /**
         * Assigned in doInBackground's finally block and read by onPostExecute to report where the
         * file ended up.
         */
        private File origin_file, new_file;

        public DownloadTask(Context context) {
            this.context = context;

            this.mFileName = null;
            this.new_file = null;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean completed = false;
            String copyError = null;
            try {
                // The cast to HttpsURLConnection means an http URL throws ClassCastException,
                // which the catch below turns into the returned message.
                URL url = new URL(sUrl[0]);
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // The name is the baby name, then "_Moments_", then the item date with its slashes
                // removed, so a date "ab/cd" gives "abcd"; the file goes into the app's external
                // cache directory.
                mFileName = mName+"_Moments_"+mSelectedItem.getDate().replace("/","")+".mp4";
                mFileName=getContext().getApplicationContext().getExternalCacheDir().toString()+"/"+mFileName;
                output = new FileOutputStream(this.mFileName);

                // Copies in 4096-byte chunks. total is a long, so the running byte count does not
                // overflow on files past 2 GB.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // On cancel only the input is closed here. The finally block then closes
                        // the output and disconnects, and completed stays false, so nothing is
                        // copied or scanned.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                    {
                        // The percentage is computed in long arithmetic before the cast, so 3000
                        // of 12000 bytes gives 25; progress is published only when the server sent
                        // a length.
                        int pos = (int) (total * 100 / fileLength);
                        publishProgress(pos);
                    }
                    output.write(data, 0, count);
                }
                // Set only after the whole stream has been written; the finally block uses it to
                // decide whether to copy and scan.
                completed = true;
            } catch (Exception e) {
                // Any failure, such as an unreachable host or a null external cache directory,
                // returns its text as the task result.
                return e.toString();
            } finally {
                // This finally block runs on every exit, including the non-200 and cancel returns
                // and exceptions. The copy and media scan below run only after a complete download,
                // and the value returned from the try is still the task's result.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();


                // Rebuilt from the same inputs as mFileName, so it names the file just written in
                // the cache.
                String fileName = mName+"_Moments_"+mSelectedItem.getDate().replace("/","")+".mp4";
                origin_file = new File(getContext().getApplicationContext().getExternalCacheDir().toString()+"/"+fileName);
                // The target is a fixed folder under Pictures on the external storage root, with
                // the same file name.
                new_file = new File(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + origin_file.getName());
                try {
                    // on Android 8.0+ the file is moved from the cache into Pictures/BradeTro
                    if (completed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // FileUtils.copyFile creates missing parent folders of the target.
                        // Deleting the cache file afterwards leaves only the public copy, and the
                        // media scan registers it.
                        FileUtils.copyFile(origin_file, new_file);
                        deleteDirectory(origin_file);

                        MediaScannerConnection.scanFile(
                                context, new String[]{new_file.toString()},
                                null, null
                        );
                    }else if (completed) {
                        // Below Android 8.0 the file stays in the external cache, and only that
                        // path is scanned.
                        MediaScannerConnection.scanFile(
                                context, new String[]{origin_file.toString()},
                                null, null
                        );
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A copy runs only after a complete download, when the try block did not
                    // return early, so this error becomes the task's result below.
                    copyError = e.toString();
                }
            }

            // null here means the download, and any copy, succeeded.
            return copyError;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; onPostExecute or
            // onCancelled releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // Runs on the main thread before doInBackground starts, so the dialog is shown here.
            mDownloadProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mDownloadProgressDialog.setIndeterminate(false);
            // A maximum of 100 matches the percentage computed in doInBackground.
            mDownloadProgressDialog.setMax(100);
            mDownloadProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. A non-null result is the HTTP status line or the exception
            // text and is shown as it is.
            mWakeLock.release();
            mDownloadProgressDialog.dismiss();
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {

                // The reported path matches where doInBackground left the file: the cache copy
                // below Android 8.0, the Pictures copy otherwise.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if(origin_file!=null){
                        Toast.makeText(context, "File downloaded at " + origin_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    if(new_file != null) {
                        Toast.makeText(context, "File downloaded at " + new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * After cancel(true) this runs instead of onPostExecute, so the wake lock must be released
         * here as well. When the cancel comes from the dialog, the dialog has already closed
         * itself.
         */
        @Override
        protected void onCancelled() {
            mWakeLock.release();
        }

    }
}
