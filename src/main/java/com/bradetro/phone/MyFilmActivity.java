/*
 * Shows the signed-in user's recorded clips from the server and offers actions on each clip. Clips
 * are first grouped by camera id, then listed per camera once a group is picked; the actions are
 * play, rename, share, e-mail, delete behind a reCAPTCHA score check, and download to shared
 * storage. Each resume fetches the full clip list through TestAPI into mListItem, keeping only
 * entries whose ext is 1. showFilmGroup or showFilmsByCid then rebuilds mListData from it, and
 * that same list object is what the grid adapter and the player fragment receive. mMode records
 * which view is showing so the back button knows where to return. A 401 status on a list call,
 * read from the static HttpClientManager.https_code, wipes stored login data and opens the login
 * screen, and a pause of an hour or more sends the user back to IndexActivity.
 */
package com.bradetro.phone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MyFilmMediaPlayerFragment;
import com.bradetro.shared.adaptor.MyFilmCameraAdapter_new;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyFilmListData;
import com.bradetro.shared.custom.MyFilmListItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFilmActivity extends AppCompatActivity {

    private String TAG = "MyFilmActivity";

    /**
     * One API helper per activity; every server call here (list, rename, e-mail share, delete,
     * reCAPTCHA verification) goes through it and reports back by callback.
     */
    private TestAPI mTestAPI = new TestAPI();

    private LinearLayout mGroupLayout;
    private LinearLayout mFilmLayout;

    private String mUID;
    private String mCID;

    private static final int MODE_NOTHING = -1;
    private static final int MODE_GROUP_LIST = 1;
    private static final int MODE_FILMS_LIST = 2;
    private static final int MODE_PLAYER = 3;

    /**
     * Set to MODE_GROUP_LIST or MODE_FILMS_LIST whenever a list is loaded or a group is opened;
     * the back button reads it to step from a camera's clips up to the group list instead of
     * leaving.
     */
    private int mMode;

    private ImageButton mBtnBack;
    private ImageButton mReturnBtn;

    private TextView mTitle;
    private TextView mFilmNameTxt;
    private TextView mSpaceTxt;
    private ConstraintLayout mLayoutNoMyFilm;

    /**
     * The player dialog opened last, kept so that a new tap on a clip dismisses it before showing
     * another.
     */
    private MyFilmMediaPlayerFragment mMediaPlayerFragment;

    /**
     * Bottom sheet for the row whose options were opened last; the delete callback closes it after
     * a successful delete.
     */
    private AlertDialog mOptionDialog;
    private AlertDialog mLoadingDialog;

    private ShareDialog mFbDialog;

    /**
     * Rows currently shown in the grid, either camera groups (type 1) or the clips of one camera
     * (type 2). It is cleared and refilled in place and not reassigned after onCreate, so the
     * adapter and the player fragment keep working on the same object.
     */
    private ArrayList<MyFilmListData> mListData;

    /**
     * Shared by every download; its cancel listener is replaced on each downloadFilm call, so
     * cancelling stops the task started last.
     */
    private ProgressDialog mDownloadDialog;

    private String mFbLink;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ConstraintLayout mLayoutBar;

    private LinearProgressIndicator mBarBlue;

    private RecyclerView mCameraImageRecyclerView;
    private MyFilmCameraAdapter_new mCameraImageAdapterNew;

    private CallbackManager callbackManager;

    private MyFilmCameraAdapter_new.OnItemClickListener mOnItemClickListenerNew;
    private MyFilmCameraAdapter_new.OnOptionClickListener mOnOptionClickListenerNew ;

    /**
     * Every ext 1 clip from the last usable list response, across all cameras; both grid views are
     * rebuilt from it, and a delete removes from it instead of refetching.
     */
    private ArrayList<MyFilmListItem> mListItem = new ArrayList<>();

    /**
     * Set to the server's "max" value by each list response, then overwritten by showFreeSpace
     * with the allowance left after subtracting all clip lengths.
     */
    private int mFreeSec = 0;

    MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Epoch seconds at the last onPause; onStart compares it with the current time and clears it
     * when the gap is under an hour.
     */
    private long mPausedTime = 0;

    private AlertDialog mProgressDialog;

    private AlertDialog mDeleteDialog;

    private CheckBox mBtnCheck;

    private Button mDeletebtnCancel;

    private ConstraintLayout mDeletebtnOK;

    private TextView mTextCheck;
    private TextView mDeletetextsend;

    /**
     * Filled when a reCAPTCHA task succeeds and read by recaptchaTask when it sends the token for
     * server verification.
     */
    private String recaptcha_siteKey;
    private String recaptcha_token;

    private RecaptchaTasksClient recaptchaTasksClient;

    /**
     * Score from the last verification response; the handler compares it with 0.3 and then resets
     * it to 0.0.
     */
    private double mScore;

    /**
     * Message code posted to mHandler when a verification response has been parsed.
     */
    private final int SET_ROBOT_CHECK = 1;

    /**
     * Taps on the delete send button are ignored while this is true; it is set back to true each
     * time the delete dialog opens and cleared only by a score of 0.3 or more.
     */
    private boolean mIsRobot = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_activity_my_film);

        DBLog.d(TAG, "[onCreate]");

        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.btn_white));

        // Builds mProgressDialog and locks the orientation before the uid check, so the spinner
        // used by the list loaders exists even on the early return.
        setProgressDialog();
        //======== Get Global Data ======
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext(); //宣告自訂的ApplicationContext
        // Without a signed-in uid the rest of setup is skipped; onStart then sees the same null
        // uid and redirects to IndexActivity.
        if (gAppDataMgr.getMyUid() == null) {
            return;
        }
        //==============================

        mListData=new ArrayList<>();
        mListData.clear();

        // Check Pause Condition
        MainFragmentActivity.mPausedTime = 0;

        // The uid and cid extras decide the first view: onResume opens the camera-group list when
        // cid is empty and that camera's clips otherwise.
        Intent intent = getIntent();
        if (intent != null) {
            mUID = intent.getStringExtra("uid");
            mCID = intent.getStringExtra("cid");
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        // Starts indeterminate because the download size may be unknown; DownloadTask switches it
        // to a 0 to 100 bar on its first progress update. Cancelable so the back key can stop a
        // download through the listener set in downloadFilm.
        mDownloadDialog = new ProgressDialog(this);
        mDownloadDialog.setIndeterminate(true);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setCancelable(true);

    }

    @Override
    protected void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();

        // Check Pause Condition
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // mPausedTime is 0 until the first onPause. Example: paused at 1000 s and started again at
        // 4700 s gives 3700, at least 3600, so the activity is replaced by IndexActivity; started
        // at 2000 s the gap is 1000 and the stamp is just cleared.
        if(mPausedTime>0) {
            if ((nowTime - mPausedTime) >= 60 * 60) {
                Intent i_Single = new Intent(this, IndexActivity.class);
                i_Single.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i_Single);
                finish();
            } else {
                mPausedTime = 0;
            }
        }

        //======== Get Global Data ======
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext(); //宣告自訂的ApplicationContext
        // Checked on every start, so a missing global uid returns the user to IndexActivity with
        // FLAG_ACTIVITY_CLEAR_TOP and ends this activity.
        if (gAppDataMgr.getMyUid() == null) {
            Intent i_Single = new Intent(this, IndexActivity.class);
            i_Single.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i_Single);
            finish();
            return;
        }
        //==============================
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Widgets, adapter, dialogs and listeners are rebuilt on every resume, and a fresh list
        // request is sent each time.
        initWidget();
        customizeActionBar();

        // An empty cid extra means no camera was chosen; otherwise the whole list is fetched and
        // then filtered straight to that camera.
        if (mCID.length() == 0) {
            mMode = MODE_GROUP_LIST;
            getMyFilmList();
        } else {
            mMode = MODE_FILMS_LIST;
            getMyFilmListByCid();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Check Pause Condition
        mPausedTime = (Calendar.getInstance().getTimeInMillis() / 1000); //check exit time
    }

    @Override
    protected void onStop() {
        DBLog.d(TAG, "[onStop]");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DBLog.d(TAG, "[onDestroy]");
        super.onDestroy();

        // Detaches the adapter from the RecyclerView before the field is dropped.
        if (mCameraImageRecyclerView != null) {
            mCameraImageRecyclerView.setAdapter(null);
        }
        mCameraImageAdapterNew = null;
    }

    private void initWidget() {
        // Creates mLoadingDialog, which is shown while a delete request is in flight.
        setLoadingDialog();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshMyBradeTro);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bradetro_blue);
        // Pull-to-refresh repeats the same choice as onResume, based on the launch cid, not on the
        // group the user has open at the time.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (mCID.length() == 0) {
                    mMode = MODE_GROUP_LIST;
                    getMyFilmList();
                } else {
                    mMode = MODE_FILMS_LIST;
                    getMyFilmListByCid();
                }
            }
        });

        mGroupLayout = findViewById(R.id.group_layout);
        mFilmLayout = findViewById(R.id.film_layout);

        mFilmNameTxt = findViewById(R.id.name_text);
        mSpaceTxt = findViewById(R.id.space_text);

        mLayoutBar = findViewById(R.id.layout_bar);
        mBarBlue = findViewById(R.id.bar_blue);
        // The bar runs from 0 to 1000 so showFreeSpace can show usage in tenths of a percent.
        mBarBlue.setMax(1000);

        mReturnBtn = findViewById(R.id.return_btn);

        mLayoutNoMyFilm = findViewById(R.id.layout_no_my_film);

        // Glide requests are tied to this activity's lifecycle and handed to the adapter.
        RequestManager glide = Glide.with(this);

        // The adapter gets the mListData object itself; later clear and add calls change what it
        // shows once notifyDataSetChanged runs.
        mCameraImageAdapterNew = new MyFilmCameraAdapter_new(getApplicationContext(), glide);
        mCameraImageAdapterNew.setMyFilmList(mListData);

        mOnItemClickListenerNew = new MyFilmCameraAdapter_new.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MyFilmListData myFilm) {
                // Type 1 rows are camera groups built by updateFilmGroup; type 2 rows are clips
                // built by updateFilms.
                if(myFilm.getType()==1) { //群組
                    mMode = MODE_FILMS_LIST;
                    showFilmsByCid(myFilm.getCid());
                }
                else if(myFilm.getType()==2) { //影片
                    // Only ext 1 clips open the player; mListItem holds no other kind, so every
                    // clip row built from it qualifies.
                    if (myFilm.getExt() == 1) {
                        //线上播放
                        if(mMediaPlayerFragment!=null)
                            mMediaPlayerFragment.dismiss();

                        // Finds the tapped clip's position by vid so the player starts there; if
                        // no vid matches, playback starts at index 0.
                        int idx = 0;
                        for(int i=0; i<mListData.size(); i++) {
                            if(myFilm.getVid().equals(mListData.get(i).getVid())) {
                                idx = i;
                                break;
                            }
                        }

                        // A new player fragment that cannot be cancelled by touch or back is
                        // created per tap and receives the whole current row list with the start
                        // index.
                        mMediaPlayerFragment = new MyFilmMediaPlayerFragment();
                        mMediaPlayerFragment.setCancelable(false);
                        Bundle args = new Bundle();
                        args.putInt("idx", idx);
                        args.putParcelableArrayList("data_list", mListData);
                        mMediaPlayerFragment.setArguments(args);
                        mMediaPlayerFragment.show(getSupportFragmentManager(), "Dialog");
                    }
                }
            }
        };
        mOnOptionClickListenerNew = new MyFilmCameraAdapter_new.OnOptionClickListener() {
            @Override
            public void onItemClick(View view, MyFilmListData myFilm) {
                showOptionDialog(myFilm);
            }
        };

        mCameraImageAdapterNew.setOnItemClickListener(mOnItemClickListenerNew);
        mCameraImageAdapterNew.setOnOptionClickListener(mOnOptionClickListenerNew);


        // The return button always goes back to the group list and refetches it from the server.
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMode = MODE_GROUP_LIST;
                getMyFilmList();
            }
        });

        mCameraImageRecyclerView = (RecyclerView) findViewById(R.id.camera_image_list);
        mCameraImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mCameraImageRecyclerView.setHasFixedSize(true);
        mCameraImageRecyclerView.setNestedScrollingEnabled(false); //鎖住RecyclerView的scroll功能
        mCameraImageRecyclerView.setAdapter(mCameraImageAdapterNew);
    }

    // 客製化ActionBar
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.MyFilm_Film_Title));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a camera's clip list, back refetches the groups; in any other mode it leaves
                // the activity.
                if (mMode == MODE_FILMS_LIST) {
                    mMode = MODE_GROUP_LIST;
                    getMyFilmList();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    // 取得我的影音列表
    private void getMyFilmList() {
        // The blocking spinner appears only on the first load; once clips are cached, reloads
        // happen behind the current grid.
        if (mListItem.isEmpty()) {
            showProgressDialog(true, false);
        }

        mTestAPI.listMyFilm(new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                // Stops the pull-to-refresh animation whether or not the response turns out to be
                // usable.
                mSwipeRefreshLayout.setRefreshing(false);

                // The 401 branch returns before the spinner is dismissed and before anything is
                // parsed, leaving checkPwChange to move the user to the login screen.
                if(HttpClientManager.https_code == 401){ //密碼改變
                    checkPwChange();
                    return;
                }

                JSONArray list = null;
                showProgressDialog(false, false);

                // If "list" is missing, list stays null and the empty-state layout is shown; if
                // "list" is present but "max" is missing, the list is still parsed and mFreeSec
                // keeps its previous value.
                try {
                    list = object.getJSONArray("list");
                    mFreeSec = object.getInt("max");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (list != null) {
                    // mListItem is cleared only once a list array arrives, so a response without
                    // one keeps the previous clips in memory.
                    mListItem.clear();

                    // Visibility follows the raw array length, before entries with other ext
                    // values are dropped; showFilmGroup sets it again from the filtered clips.
                    if (list.length() > 0) {
                        mLayoutNoMyFilm.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutNoMyFilm.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject item = list.getJSONObject(i);
                            if (item != null) {
                                MyFilmListItem listItem = new MyFilmListItem();
                                listItem.setUid(item.getString("uid"));
                                listItem.setCid(item.getString("cid"));
                                listItem.setVid(item.getString("vid"));
                                // startime and endtime are read as longs; startime is later
                                // multiplied by 1000 to build a UTC date for download file names,
                                // and length is what showFreeSpace sums against "max".
                                listItem.setStartTime(item.getLong("startime"));
                                listItem.setEndTime(item.getLong("endtime"));
                                listItem.setDuringTime(item.getLong("length"));
                                listItem.setName(item.getString("name"));
                                listItem.setImageUrl(item.getString("imgurl"));
                                listItem.setExtType(item.getInt("exp_type"));
                                listItem.setExt(item.getInt("ext"));
                                listItem.setCamName(item.getString("camera_name"));
                                // "mp4" is read only for ext 1 entries, which are also the only
                                // ones kept, so an entry of another type without "mp4" is not
                                // skipped for that reason.
                                if (listItem.getExt() == 1) {
                                    listItem.setMp4(item.getString("mp4"));
                                }

                                if (listItem.getExt() == 1) {
                                    mListItem.add(listItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed entry is skipped; the rest are still parsed and shown.
                            continue;
                        }
                    }
                } else {
                    mLayoutNoMyFilm.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }

                // Any exception from building the group grid or the storage bar is caught and
                // printed so the callback still finishes.
                try {
                    showFilmGroup();
                    showFreeSpace();
                }catch (Exception exx){
                    exx.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On failure the grid is left as it was.
                mSwipeRefreshLayout.setRefreshing(false);
                showProgressDialog(false, false);

                // A 401 on a failed call also forces a re-login.
                if(HttpClientManager.https_code == 401){ //密碼改變
                    checkPwChange();
                }
            }
        });
    }

    // 取得我的影音列表
    private void getMyFilmListByCid() {
        // Same request and parsing as getMyFilmList; it differs in showing only the launch
        // camera's clips and in not updating the storage bar, although mFreeSec is still set from
        // "max".
        if (mListItem.isEmpty()) {
            showProgressDialog(true, false);
        }

        mTestAPI.listMyFilm(new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {
                mSwipeRefreshLayout.setRefreshing(false);

                if(HttpClientManager.https_code == 401){ //密碼改變
                    checkPwChange();
                    return;
                }

                JSONArray list = null;
                showProgressDialog(false, false);

                try {
                    list = object.getJSONArray("list");
                    mFreeSec = object.getInt("max");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (list != null) {
                    mListItem.clear();

                    if (list.length() > 0) {
                        mLayoutNoMyFilm.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutNoMyFilm.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject item = list.getJSONObject(i);
                            if (item != null) {
                                MyFilmListItem listItem = new MyFilmListItem();
                                listItem.setUid(item.getString("uid"));
                                listItem.setCid(item.getString("cid"));
                                listItem.setVid(item.getString("vid"));
                                listItem.setStartTime(item.getLong("startime"));
                                listItem.setEndTime(item.getLong("endtime"));
                                listItem.setDuringTime(item.getLong("length"));
                                listItem.setName(item.getString("name"));
                                listItem.setImageUrl(item.getString("imgurl"));
                                listItem.setExtType(item.getInt("exp_type"));
                                listItem.setExt(item.getInt("ext"));
                                listItem.setCamName(item.getString("camera_name"));
                                if (listItem.getExt() == 1) {
                                    listItem.setMp4(item.getString("mp4"));
                                }

                                if (listItem.getExt() == 1) {
                                    mListItem.add(listItem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                } else {
                    mLayoutNoMyFilm.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }

                try {
                    // Uses the launch cid, so this path always shows that camera's clips,
                    // whichever group was open before.
                    showFilmsByCid(mCID);
                }catch (Exception exx){
                    exx.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                mSwipeRefreshLayout.setRefreshing(false);
                showProgressDialog(false, false);

                if(HttpClientManager.https_code == 401){ //密碼改變
                    checkPwChange();
                }
            }
        });
    }

    /**
     * Sums the lengths of all cached clips and compares the total with the "max" allowance read
     * from the last response.
     */
    private void showFreeSpace() {
        long totalTime = 0;

        if(!mListItem.isEmpty()) {
            for (int i = 0; i < mListItem.size(); i++) {
                totalTime += mListItem.get(i).getDuringTime();
            }
        }

        // Because mFreeSec is overwritten with the remainder, this has to run once per response; a
        // second call would treat the remainder as the allowance.
        int maxSec = mFreeSec;
        if(maxSec!=0) {
            // Example: max 36000 and clips of 6000 and 3000 give a total of 9000, mFreeSec 27000,
            // shown as 27000/60/60 = 7.5 in the Storage_Free_Space format, and progress
            // 9000*1000/36000 = 250 of 1000. A total above max gives a negative free value and
            // progress above 1000; a max of 0 shows 0 free and a full bar.
            mFreeSec = (int) (maxSec - totalTime);
            mSpaceTxt.setText(String.format(getString(R.string.Storage_Free_Space), mFreeSec/60f/60f));
            mBarBlue.setProgress((int)(totalTime*1000f/maxSec));
        }
        else {
            mSpaceTxt.setText(String.format(getString(R.string.Storage_Free_Space), 0f));
            mBarBlue.setProgress(1000);
        }
    }

    /**
     * Rebuilds mListData as type 2 clip rows for one camera, in the order the server returned
     * them, and titles the view with the first clip's camera name.
     */
    private void showFilmsByCid(String cid) {
        mFilmLayout.setVisibility(View.VISIBLE);

        mListData.clear();

        if (!mListItem.isEmpty()) {
            for (int i = 0; i < mListItem.size(); i++) {
                if(cid.equals(mListItem.get(i).getCid())) {
                    updateFilms(mListItem.get(i));
                }
            }
        }

        // With no clips for that camera the grid, group header and storage bar are hidden and the
        // empty-state layout is shown.
        if (mListData.isEmpty()) {
            mCameraImageRecyclerView.setVisibility(View.GONE);
            mLayoutNoMyFilm.setVisibility(View.VISIBLE);
            mGroupLayout.setVisibility(View.GONE);
            mLayoutBar.setVisibility(View.GONE);
        }
        else {
            mFilmNameTxt.setText(mListData.get(0).getCamName());
        }

        // The adapter is null only after onDestroy has dropped it.
        if (mCameraImageAdapterNew != null) {
            mCameraImageAdapterNew.setMyFilmList(mListData);
            mCameraImageAdapterNew.notifyDataSetChanged();
        }
    }

    /**
     * Copies one cached clip into a new row object, so renaming a row changes only that row and
     * not the mListItem entry it came from.
     */
    private void updateFilms(MyFilmListItem item) {
        MyFilmListData mData = new MyFilmListData();
        mData.setUid(item.getUid());
        mData.setCid(item.getCid());
        mData.setVid(item.getVid());
        mData.setStartTime(item.getStartTime());
        mData.setEndTime(item.getEndTime());
        mData.setDuringTime(item.getDuringTime());
        mData.setName(item.getName());
        mData.setCamName(item.getCamName());
        mData.setExtType(item.getExtType());
        mData.setExt(item.getExt());
        mData.setImageUrl(item.getImageUrl());
        mData.setMp4(item.getMp4());
        mData.setType(2);

        DBLog.d(TAG, "listItem.getCamName():" + item.getCamName());
        DBLog.d(TAG, "listItem.getCid():" + item.getCid());
        DBLog.d(TAG, "listItem.getStartTime():" + item.getStartTime());
        mListData.add(mData);
    }

    /**
     * Collapses the cached clips into one type 1 row per cid, in first-seen order, and switches
     * the screen to the group view.
     */
    private void showFilmGroup() {
        mGroupLayout.setVisibility(View.VISIBLE);
        mLayoutBar.setVisibility(View.VISIBLE);
        mFilmLayout.setVisibility(View.GONE);

        // mListData is cleared only when clips exist; with none, the previous rows stay in the
        // list while the grid is hidden.
        if (!mListItem.isEmpty()) {
            mListData.clear();
            for (int i = 0; i < mListItem.size(); i++) {
                updateFilmGroup(mListItem.get(i));
            }

            mCameraImageRecyclerView.setVisibility(View.VISIBLE);
            mLayoutNoMyFilm.setVisibility(View.GONE);
            mGroupLayout.setVisibility(View.VISIBLE);
            mLayoutBar.setVisibility(View.VISIBLE);
        } else {
            mCameraImageRecyclerView.setVisibility(View.GONE);
            mLayoutNoMyFilm.setVisibility(View.VISIBLE);
            mGroupLayout.setVisibility(View.GONE);
            mLayoutBar.setVisibility(View.GONE);
        }

        if (mCameraImageAdapterNew != null) {
            mCameraImageAdapterNew.setMyFilmList(mListData);
            mCameraImageAdapterNew.notifyDataSetChanged();
        }
    }

    /**
     * Adds the clip to its camera's row or creates that row. Example: clips with cids A, A, B give
     * two rows, A with addClips called twice and B once; name and image come from the first clip
     * seen for each cid.
     */
    private void updateFilmGroup(MyFilmListItem item) {
        boolean flag = false;
        for(int i=0; i<mListData.size(); i++) {
            // The loop does not stop at a match, but a row is added only when none matched, so
            // each cid has at most one row to count.
            if(mListData.get(i).getCid().equals(item.getCid())) {
                mListData.get(i).addClips();
                flag = true;
            }
        }
        if(!flag) {
            MyFilmListData mData = new MyFilmListData();
            mData.setUid(item.getUid());
            mData.setCid(item.getCid());
            mData.setName(item.getName());
            mData.setCamName(item.getCamName());
            mData.setImageUrl(item.getImageUrl());
            mData.addClips();
            mData.setType(1);
            mListData.add(mData);
        }
    }

    /**
     * Also fixes the screen orientation so it does not follow the sensor while this activity runs.
     */
    private void setProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view_progress = inflater.inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout is placed with zero spacing; showProgressDialog sets the transparent
        // background each time it shows the dialog.
        mProgressDialog.setView(view_progress, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * display_mode true shows the spinner and false dismisses it; cancelable_mode only picks
     * whether the screen behind is dimmed, since touch-outside cancel stays off either way.
     */
    private void showProgressDialog(boolean display_mode, boolean cancelable_mode) {
        if (display_mode) {
            mProgressDialog.show();

            if (cancelable_mode) {
                //Make ProgressDialog DimAmount of the baground white and alpha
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
     * Rebuilt on every initWidget call; unlike the progress dialog it always dims what is behind
     * it.
     */
    private void setLoadingDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View view_progress = inflater.inflate(R.layout.progress_text_dialog, null);

        mLoadingDialog = builder.create();
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoadingDialog.setView(view_progress, 0, 0, 0, 0);
        mLoadingDialog.setCanceledOnTouchOutside(false);

        // Make ProgressDialog DimAmount of the baground white and alpha
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Builds a fresh bottom sheet for one row each time it is called and stores it in
     * mOptionDialog so the delete callback can close it.
     */
    private void showOptionDialog(MyFilmListData item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View view_progress = inflater.inflate(R.layout.dialog_my_film_phone, null);

        mOptionDialog = builder.create();
        mOptionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mOptionDialog.setView(view_progress, 0, 0, 0, 0);
        mOptionDialog.setCanceledOnTouchOutside(false);

        //取消dialog的padding
        mOptionDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Attributes are copied from the window first so only width, height and gravity change,
        // making the sheet full width at the bottom of the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mOptionDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;          //<----------如果要設置高度在這裡
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);  //<------------------------------這一句在最後

        final TextView mTextTitle = (TextView) view_progress.findViewById(R.id.my_film_text_name);
        LinearLayout mLayoutRename = (LinearLayout) view_progress.findViewById(R.id.my_film_layout_rename);
        LinearLayout mLayoutYoutube = (LinearLayout) view_progress.findViewById(R.id.my_film_layout_youtube);
        LinearLayout mLayoutFb = (LinearLayout) view_progress.findViewById(R.id.my_film_layout_fb);
        LinearLayout mLayoutShare = (LinearLayout) view_progress.findViewById(R.id.my_film_layout_share);
        LinearLayout mLayoutDelete = (LinearLayout) view_progress.findViewById(R.id.my_film_layout_delete);
        LinearLayout mLayoutDownload = (LinearLayout) view_progress.findViewById(R.id.my_film_layout_download);

        Button mBtn = (Button) view_progress.findViewById(R.id.my_film_btn_back);

        mTextTitle.setText(item.getName());

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionDialog.dismiss();
            }
        });
        mLayoutRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog(mTextTitle, item);
            }
        });
        mLayoutYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link carries uid, cid and vid unchanged and only the name URL-encoded, and
                // is opened by whatever app handles ACTION_VIEW for it.
                String url = String.format(getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/youtube/share_to_youtube/?uid=%s&cid=%s&vid=%s&name=%s", item.getUid(), item.getCid(), item.getVid(), Uri.encode(item.getName()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        mLayoutFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the clip's mp4 address itself rather than a page of this service.
                sendFbShare(item.getMp4());
            }
        });
        mLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareEmailDialog(item);
            }
        });
        mLayoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(item);
            }
        });
        mLayoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download uses the row's mp4 URL and names the file from its camera name,
                // start time and length.
                downloadFilm(item);
            }
        });

        callbackManager = CallbackManager.Factory.create();

        builder.setView(view_progress);
        mOptionDialog.show();
    }

    /**
     * Prefills the current name; on OK it sends the rename and closes the dialog at once, without
     * waiting for the reply.
     */
    private void showEditNameDialog(final TextView textView, final MyFilmListData item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Settings_EditCameraName));

        // Set up the input
        View viewInflated = LayoutInflater.from(builder.getContext()).inflate(R.layout.edit_name_dialog, null);
        builder.setView(viewInflated);

        final EditText editText = (EditText) viewInflated.findViewById(R.id.edittext);
        editText.setText(item.getName());

        // Set up the buttons
        builder.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTestAPI.renameFilm(editText.getText().toString(), item.getCid(), item.getVid(), new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean object) {
                        // Only after the server confirms are the option sheet title, the row's
                        // name and the grid updated; a failure is only logged and the old name
                        // stays on screen.
                        DBLog.d(TAG, "[editCameraName] - onComplete");
                        textView.setText(editText.getText().toString());
                        item.setName(editText.getText().toString());
                        mCameraImageAdapterNew.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "[editCameraName] - OnFail");
                    }
                });
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.Make_Film_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Builds the web sharer URL with the link appended as the u parameter and opens it through any
     * app that handles ACTION_VIEW.
     */
    private void sendFbShare(String link) {
        String shareUrl = "https://www.facebook.com/sharer/sharer.php?u=" + link;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(shareUrl));
        startActivity(intent);
    }

    /**
     * Asks for one address in a plain EditText and has the server e-mail a page link for the clip.
     */
    private void showShareEmailDialog(final MyFilmListData item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set up the input
        final EditText edittext = new EditText(this);
        builder.setMessage(getString(R.string.MyFilm_Film_Send_Email_Message));
        builder.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));
        builder.setView(edittext);

        builder.setPositiveButton(getString(R.string.MyFilm_Film_Send_Email_Btn_Positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String email = edittext.getText().toString();

                // The page path is built from the host string resource, the web language and the
                // clip's uid, cid and vid.
                String url = String.format(getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/myspotcam/filmvideo/%s/%s/%s",
                        item.getUid(), item.getCid(), item.getVid());

                // Only success is reported, with a confirmation dialog; a failure or cancel shows
                // nothing.
                mTestAPI.shareEmail(url, email, new TestAPI.TestAPICancelCallback<String>() {
                    @Override
                    public void onComplete(String object) {
                        showShareEmailSuccessDialog();
                    }

                    @Override
                    public void onFail(boolean cancel) {
                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.Make_Film_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void showShareEmailSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.MyFilm_Film_Send_Email_Success_Message));
        builder.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));

        builder.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    // 刪除提示框
    private void showDeleteDialog(final MyFilmListData item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View viewInflated = inflater.inflate(R.layout.delete_myfilm_dialog, null);

        mDeleteDialog = builder.create();
        mDeleteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDeleteDialog.setView(viewInflated, 0, 0, 0, 0);
        mDeleteDialog.setCanceledOnTouchOutside(false);

        // Reset on every open so a pass from an earlier dialog cannot enable this one.
        mIsRobot = true;

        mDeletebtnCancel = (Button) viewInflated.findViewById(R.id.btn_cancel);
        mDeletebtnOK = (ConstraintLayout) viewInflated.findViewById(R.id.btn_send);
        mDeletetextsend = (TextView) viewInflated.findViewById(R.id.text_send);
        mTextCheck = (TextView) viewInflated.findViewById(R.id.text_id);
        mBtnCheck = (CheckBox) viewInflated.findViewById(R.id.btn_check);

        // Client creation is asynchronous; until it succeeds, a tap on the checkbox only clears
        // the message text.
        initializeRecaptchaClient();

        mDeletebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });

        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextCheck.setText("");
                if (recaptchaTasksClient != null) {
                    // On success the token and a fixed site key are stored in fields and
                    // recaptchaTask sends them to the server.
                    recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN)
                            .addOnSuccessListener(
                                    MyFilmActivity.this,
                                    new OnSuccessListener<String>() {
                                        @Override
                                        public void onSuccess(String token) {
                                            recaptcha_token = token;
                                            recaptcha_siteKey = "YOUR_RECAPTCHA_SITE_KEY";
                                            new recaptchaTask().execute();
                                        }
                                    });
                }
            }
        });

        // Checking the box shows the send button at once, before verification returns; the click
        // handler below still requires mIsRobot to be false.
        mBtnCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                mDeletebtnOK.setVisibility(View.VISIBLE);
            else
                mDeletebtnOK.setVisibility(View.INVISIBLE);
        });

        mDeletebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While verification has not passed, taps on send do nothing.
                if (!mIsRobot) {
                    if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                        mLoadingDialog.show();
                    }
                    mTestAPI.deleteFilm(item.getUid(), item.getCid(), item.getVid(), new TestAPI.TestAPICallback<Boolean>() {
                        @Override
                        public void onComplete(Boolean value) {
                            // Removes the first cached clip with this vid, then rebuilds this
                            // camera's list from the cache instead of refetching.
                            for (int i = 0; i < mListItem.size(); i++) {
                                if (item.getVid().equals(mListItem.get(i).getVid())) {
                                    mListItem.remove(i);
                                    break;
                                }
                            }

                            showFilmsByCid(item.getCid());

                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }

                            if (mOptionDialog != null && mOptionDialog.isShowing()) {
                                mOptionDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail() {
                            // On failure only the loading dialog closes; the option sheet and the
                            // list stay as they were.
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    });
                    // Closes the confirmation right after sending, before the reply arrives.
                    mDeleteDialog.dismiss();
                }
            }
        });

        // Window attributes are applied after show; match-parent width and bottom gravity make it
        // a full-width bottom sheet.
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
            //取消dialog的padding
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDeleteDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            mDeleteDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.FILL_PARENT;          //<----------如果要設置高度在這裡
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    /**
     * Called each time the delete dialog opens; each success replaces recaptchaTasksClient, while
     * a failure is only logged and leaves any earlier client in place.
     */
    private void initializeRecaptchaClient() {
        Recaptcha.getTasksClient(getApplication(), "YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(
                        MyFilmActivity.this,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) {
                                recaptchaTasksClient = client;
                            }
                        })
                .addOnFailureListener(
                        MyFilmActivity.this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DBLog.d(TAG, "getTasksClient onFailure");
                            }
                        });
    }

    /**
     * Starts the download from the row's mp4 URL and ties the shared download dialog's cancel to
     * this task; cancel(true) also interrupts the worker thread.
     */
    private void downloadFilm(final MyFilmListData item) {
        final DownloadTask downloadTask = new DownloadTask(MyFilmActivity.this, item);
        downloadTask.execute(item.getMp4());

        mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Copies a clip to the app's external cache, then to Pictures/BradeTro on shared storage, and
     * registers it with the media scanner. doInBackground returns null on success or an error
     * text, which onPostExecute turns into a toast. A partial wake lock is held from onPreExecute
     * until onPostExecute or onCancelled.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private String mFileName;
        private File new_file;
        private MyFilmListData item;
        /**
         * Set when the copy from cache to shared storage fails; onPostExecute uses it when
         * doInBackground itself returned null.
         */
        private String mCopyError;

        public DownloadTask(Context context, MyFilmListData item) {
            this.context = context;
            this.mFileName = null;
            this.new_file = null;
            this.item = item;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean downloaded = false;
            try {
                URL url = new URL(sUrl[0]);
                // The cast requires an https URL; any other kind throws ClassCastException, which
                // is caught below and returned as the error text.
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
                // this will be useful to display download percentage  might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // File name is camera name, start time as UTC yyyy-MM-dd-HH-mm-ss, length and
                // .mp4. Example: camera "Door", start 0 and length 30 give
                // Door_1970-01-01-00-00-00_30.mp4.
                String newName = item.getCamName();
                Calendar mCalendar =Calendar.getInstance();
                mCalendar.setTimeInMillis( item.getStartTime()*1000l);
                SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                sdf_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                newName += "_" + sdf_date.format(mCalendar.getTime()) + "_" + String.valueOf(item.getDuringTime()) + ".mp4";

                // download the file
                input = connection.getInputStream();
                // Written into getExternalCacheDir first; an existing file with that name is
                // overwritten.
                mFileName = getExternalCacheDir().toString() + "/" + newName;
                output = new FileOutputStream(mFileName);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // Returning here still runs finally, which finds downloaded false and
                        // deletes the partial cache file; AsyncTask then calls onCancelled instead
                        // of onPostExecute.
                        return null;
                    }
                    // total is a long so total * 100 cannot overflow on large files; for example
                    // 2048 bytes of 8192 publishes 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // Set only after the whole stream is written; finally uses it to choose between
                // deleting the partial file and publishing it.
                downloaded = true;
            } catch (Exception e) {
                // Exceptions become the result text; finally still runs and removes any partial
                // file.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();

                // The name is rebuilt with the same formula so finally can find the cache file
                // even when the try block failed before building it.
                String newName = item.getCamName();

                Calendar calendar =Calendar.getInstance();
                calendar.setTimeInMillis(item.getStartTime() * 1000L);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                newName += "_" + dateFormat.format(calendar.getTime()) + "_" + String.valueOf(item.getDuringTime()) + ".mp4";

                final File new_source = new File(getExternalCacheDir().toString() + "/" + newName);
                // The target is Pictures/BradeTro under the external storage root, with the same
                // file name as the cache copy.
                new_file = new File(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + new_source.getName());
                String video_Path = Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + new_source.getName();

                // Both SDK branches do the same copy, cache deletion and media scan; a copy
                // failure keeps the cache file and records the error for onPostExecute.
                if (!downloaded) {
                    deleteDirectory(new_source);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        FileUtils.copyFile(new_source, new_file);
                        deleteDirectory(new_source);
                        MediaScannerConnection.scanFile(context, new String[]{new_file.toString()}, null, null); //註冊進系統資料庫
                    } catch (IOException e) {
                        e.printStackTrace();
                        mCopyError = e.toString();
                    }
                } else {
                    try {
                        FileUtils.copyFile(new_source, new_file);
                        deleteDirectory(new_source);
                        MediaScannerConnection.scanFile(context, new String[]{new_file.toString()}, null, null); //註冊進系統資料庫
                    } catch (IOException e) {
                        e.printStackTrace();
                        mCopyError = e.toString();
                    }
                }

            }
            // Null means success unless mCopyError was set during the copy.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // Shows the shared download dialog before the worker starts reading.
            mDownloadDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mDownloadDialog.setIndeterminate(false);
            mDownloadDialog.setMax(100);
            mDownloadDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled(String result) {
            // Only the wake lock is released here; cancelling through the dialog has already
            // dismissed it.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            mDownloadDialog.dismiss();
            // A copy error is reported only when the download itself returned null; the success
            // toast names the shared-storage path.
            if (result == null)
                result = mCopyError;
            if (result != null)
                Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();
            else if (new_file != null){
                Toast.makeText(context,"File downloaded at " + new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // FFmpeg部分，在影片上打上浮水印
    private void addWatermark(String inputPath, String outputPath) {
        // The watermark image is written out to a file first because the FFmpeg command takes
        // input paths.
        String watermarkPath = extractResourceToFile(R.drawable.watermark_video, "watermark.png");
        if (watermarkPath == null) {
            Log.e("Watermark", "Failed to extract watermark resource.");
            return;
        }

        // -y overwrites outputPath; overlay=W-250:H-80 puts the watermark's top-left corner 250 px
        // left of the right edge and 80 px above the bottom of the first input; audio is copied
        // without re-encoding while the filtered video is encoded again.
        String[] complexCommand = {
                "-y",
                "-i", inputPath,
                "-i", watermarkPath,
                "-filter_complex", "overlay=W-250:H-80",
                "-codec:a", "copy",
                outputPath
        };

        // Runs in the background and returns at once; the outcome is only logged, so the caller
        // cannot tell when outputPath is ready.
        FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "命令執行成功完成。");
                } else {
                    Log.i("mobile-ffmpeg", String.format("命令執行失敗，返回碼=%d。", returnCode));
                    Config.printLastCommandOutput(Log.INFO);
                }
            }
        });
    }

    /**
     * Copies a resource's raw bytes to fileName in the app's external files directory, overwriting
     * any earlier copy, and returns the absolute path, or null after an IOException.
     */
    private String extractResourceToFile(int resourceId, String fileName) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = getResources().openRawResource(resourceId);
            File outFile = new File(getExternalFilesDir(null), fileName);
            fileOutputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Deletes a file, or a directory after recursively deleting its contents; a path that does not
     * exist is ignored, and the results of delete() are not checked.
     */
    private void deleteDirectory(File file) {
        //删除文件或者文件夹
        if (file.exists()) {
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Starts server-side verification of the stored token; doInBackground only issues the
     * callback-based request and returns at once, and the result reaches the UI through mHandler.
     */
    class recaptchaTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Views are not touched in this callback; it sets mScore and posts SET_ROBOT_CHECK so
            // the update runs on the handler's looper.
            mTestAPI.post_recaptcha_token(recaptcha_token, recaptcha_siteKey, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String object) {
                    try {
                        // A missing "score" counts as 0.0, which fails the check. A body without a
                        // "riskAnalysis" object fails the check.
                        JSONObject data = new JSONObject(object).getJSONObject("riskAnalysis");
                        mScore = data.optDouble("score", 0.0);
                        mHandler.sendMessage(mHandler.obtainMessage(SET_ROBOT_CHECK));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body still posts the message with mScore unchanged; since
                        // every handled message resets it to 0.0, the check then normally fails.
                        mHandler.sendMessage(mHandler.obtainMessage(SET_ROBOT_CHECK));
                    }
                }

                // No message is posted on failure, so the checkbox text and mIsRobot stay as they
                // were.
                @Override
                public void onFail() {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may change the
     * delete dialog's views. Example: a score of 0.7 clears mIsRobot, blanks the message and
     * disables the checkbox so the check cannot be run again; a score of 0.1 keeps mIsRobot true
     * and shows the red robot-failure text.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SET_ROBOT_CHECK) {
                if (mScore >= 0.3) {
                    mIsRobot = false;
                    mTextCheck.setText("");
                    mBtnCheck.setActivated(true);
                    mBtnCheck.setEnabled(false);
                } else {
                    mIsRobot = true;
                    mBtnCheck.setActivated(false);
                    mTextCheck.setText(getString(R.string.Forgot_Password_Robot_Fail));
                    mTextCheck.setTextColor(getResources().getColor(R.color.holo_red));
                }
                // Reset so a later response that carries no usable score cannot reuse this one.
                mScore = 0.0;
            }
            return false;
        }
    });

    /**
     * Forces a re-login. It sets the logout flag, removes the saved account, password and hash
     * entries in the "Logout" preferences and blanks them in LoginSharedPreferences. It then
     * clears the cached camera list and its load time, opens LoginActivity with
     * RESULT_CODE_RELOGIN, and calls MyBradeTroGlobalVariable.closeActivity.
     */
    private void checkPwChange() {
        SharedPreferences mPref;
        String PREF_LOGOUT = "Logout";
        mPref = getSharedPreferences(PREF_LOGOUT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("logout", true);  //強制登出
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();


        LoginSharedPreferences.init(this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        //======== Set Global Data ======
        gAppDataMgr.setMyBradeTroListLoagingTime(0l);
        gAppDataMgr.getMyBradeTroList_Show().clear();
        //==============================

        Intent i = new Intent(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(i);
        MyBradeTroGlobalVariable.closeActivity();
    }
}
