/*
 * Shows a user's recorded clips on a tablet screen, either as one tile per camera or as the clips
 * of one camera, and offers actions on each clip. Each resume or pull-to-refresh fetches the clip
 * list through TestAPI into mListItem, keeping only entries whose ext is 1. It then rebuilds
 * mListData, the list the grid adapter draws, as group tiles (type 1) or clip tiles (type 2), and
 * mMode records which of the two is on screen. Tapping a group opens its clips, tapping a clip
 * opens a player dialog, and the options button offers rename, YouTube and Facebook links, email
 * sharing, deletion behind a reCAPTCHA score, and download to the shared Pictures folder. A 401
 * status clears stored login data and opens the login screen, while returning after an hour away,
 * or with no user id, opens the index screen.
 */
package com.bradetro.pad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.facebook.FacebookSdk;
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
import com.bradetro.shared.MyFilmMediaPlayerFragment_Pad;
import com.bradetro.shared.adaptor.MyFilmCameraAdapter_new;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyFilmListData;
import com.bradetro.shared.custom.MyFilmListItem;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.web.HttpClientManager;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.web.TestAPI.TestAPICallback;
import com.bradetro.shared.web.TestAPI.TestAPICancelCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    MyBradeTroGlobalVariable gAppDataMgr;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressDialog mDownloadDialog;
    /**
     * Rebuilt on every resume by initWidget and set to null in onDestroy, so callbacks check it
     * for null before notifying it.
     */
    private MyFilmCameraAdapter_new mCameraImageAdapterNew;

    private RecyclerView mCameraImageRecyclerView;
    private MyFilmCameraAdapter_new.OnItemClickListener mOnItemClickListenerNew;
    private MyFilmCameraAdapter_new.OnOptionClickListener mOnOptionClickListenerNew;

    private MyFilmMediaPlayerFragment_Pad mMediaPlayerFragment;
    /**
     * Rows the grid draws. The same list object is handed to the adapter, so clearing and
     * refilling it here changes the grid once notifyDataSetChanged runs.
     */
    private ArrayList<MyFilmListData> mListData;

    private String mUID, mCID;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Clips from the last successful list fetch, limited to entries whose ext is 1. Both the group
     * view and the per-camera view are derived from it, and while it is empty a fetch shows the
     * blocking progress dialog.
     */
    private ArrayList<MyFilmListItem> mListItem = new ArrayList<>();

    private ImageButton mBtnBack, mReturnBtn;

    private LinearLayout mGroupLayout, mFilmLayout;
    private TextView mFilmNameTxt, mSpaceTxt;
    private LinearProgressIndicator mBarBlue;
    private ConstraintLayout mLayoutBar, mLayoutNoMyFilm;
    /**
     * Storage allowance in seconds, read from the response field max. showFreeSpace subtracts the
     * listed clip lengths from it in place, so it holds the raw allowance only until that call.
     */
    private int mFreeSec = 0;
    /**
     * Epoch seconds stored by onPause. Zero means no pause is pending, and onStart compares any
     * other value with the current time.
     */
    private long mPausedTime = 0;
    /**
     * Which view is on screen: MODE_GROUP_LIST for per-camera tiles or MODE_FILMS_LIST for one
     * camera's clips. The back button reads it to choose between returning to the groups and
     * leaving the activity.
     */
    private int mMode;
    private static final int MODE_NOTHING = -1;
    private static final int MODE_GROUP_LIST = 1;
    private static final int MODE_FILMS_LIST = 2;
    private static final int MODE_PLAYER = 3;
    /**
     * mProgressDialog blocks the screen during a list fetch, and mLoadingDialog blocks it while a
     * delete request is in flight.
     */
    private AlertDialog mProgressDialog, mLoadingDialog;
    private TextView mTitle;
    private AlertDialog mDeleteDialog, mOptionDialog;
    private CallbackManager callbackManager;
    private ShareDialog mFbDialog;
    private CheckBox mBtnCheck;
    private TextView mTextCheck;
    private Button mDeletebtnCancel;
    private ConstraintLayout mDeletebtnOK;
    /**
     * Set asynchronously by initializeRecaptchaClient. It stays null until the client arrives, or
     * for good if creating it fails.
     */
    private RecaptchaTasksClient recaptchaTasksClient;
    private String recaptcha_token;
    private String recaptcha_siteKey;

    /**
     * Risk score from the server's reCAPTCHA check. It is written in the request callback and read
     * by mHandler, which resets it to zero after each use.
     */
    private double mScore;
    /**
     * Message code the reCAPTCHA callback sends to mHandler so the delete dialog's check box is
     * updated on the handler's thread.
     */
    private final int SET_ROBOT_CHECK = 1;

    /**
     * Whether the delete dialog still blocks deletion. It is set back to true each time that
     * dialog opens and is cleared only by a score of 0.3 or more.
     */
    private boolean mIsRobot = true;

    private Handler mHandler;
    private String mFbLink;

    public MyFilmActivity() {
        // Bound to the looper of the thread that constructs the activity, which the framework does
        // on the main thread. It moves the score result onto that thread before the check box
        // views are touched.
        mHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SET_ROBOT_CHECK:
                        // With a score of 0.7 the check passes and the box is locked in its
                        // activated state so it cannot be pressed again. With 0.1 the red retry
                        // text appears and deletion stays blocked.
                        if(mScore >= 0.3){
                            mIsRobot = false;
                            mTextCheck.setText("");
                            mBtnCheck.setActivated(true);
                            mBtnCheck.setEnabled(false);
                        }else{
                            mIsRobot = true;
                            mBtnCheck.setActivated(false); // 灰色樣式
                            mTextCheck.setText(getString(R.string.Forgot_Password_Robot_Fail));
                            mTextCheck.setTextColor(getResources().getColor(R.color.holo_red));
                        }
                        // Cleared so that a later message sent without a fresh score, as the JSON
                        // error path does, is judged as 0 and fails.
                        mScore = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBLog.d(TAG, "[onCreate]");
        setContentView(R.layout.pad_activity_my_film);

        StatusBarUtils.setStatusBar(this, this.getResources().getColor(R.color.btn_white));

        // Built once here, while the loading dialog is rebuilt on every resume by initWidget.
        setProgressDialog();

        gAppDataMgr = (MyBradeTroGlobalVariable)this.getApplicationContext();
        // Without a logged-in user id the rest of setup is skipped, and onStart then sends the
        // user to the index screen.
        if (gAppDataMgr.getMyUid() == null)
            return;

        // reset the paused times kept by the pad activities
        MainFragmentActivity.mPadPausedTime = 0;
        IpCamFragmentActivity.mPadIpCamPausedTime = 0;

        mListData = new ArrayList<>();
        mListData.clear();

        Intent intent = this.getIntent();
        if (intent != null) {
            // cid selects the starting view in onResume: an empty value shows the per-camera
            // groups, and any other value shows that camera's clips.
            mUID = intent.getStringExtra("uid");
            mCID = intent.getStringExtra("cid");
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        // One dialog is shared by every download. It starts indeterminate and switches to a 0 to
        // 100 bar once DownloadTask reports progress, and because it is cancelable the back key
        // fires the cancel listener that downloadFilm attaches.
        mDownloadDialog = new ProgressDialog(this);
        mDownloadDialog.setIndeterminate(true);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setCancelable(true);

    }

    @Override
    protected void onStart() {

        DBLog.d(TAG, "[onStart]");
        super.onStart();

        // Seconds since the epoch, the same unit onPause stores.
        long curTime = Calendar.getInstance().getTimeInMillis()/1000;
        if (mPausedTime > 0) {
            // An absence of 3600 seconds or more leaves this screen. Paused at 1000 and started
            // again at 4600 opens the index screen, while 4599 only clears the pause mark.
            if ((curTime - mPausedTime) >= 3600) {
                Intent intent = new Intent(MyFilmActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MyFilmActivity.this.startActivity(intent);
                MyFilmActivity.this.finish();
            } else {
                mPausedTime = 0;
            }
        }

        gAppDataMgr = (MyBradeTroGlobalVariable)this.getApplicationContext();
        // Checked on every start, so this screen is not shown once the user id is gone.
        if (gAppDataMgr.getMyUid() == null) {
            Intent intent = new Intent(MyFilmActivity.this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyFilmActivity.this.startActivity(intent);
            MyFilmActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Views, listeners, the adapter and the layout manager are recreated on every resume, so a
        // new adapter is attached each time and then filled by the fetch below.
        initWidget();

        customizeActionBar();

        // mCID comes from the launching intent, so this same choice is made on every resume and
        // every pull to refresh.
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

        // Stored in seconds for the one-hour check in onStart.
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;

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

        // Detaching the adapter drops the grid's link to it before the activity is torn down.
        if (mCameraImageRecyclerView != null)
            mCameraImageRecyclerView.setAdapter(null);

        mCameraImageAdapterNew = null;

    }

    private void initWidget() {

        setLoadingDialog();

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshMyBradeTro);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bradetro_blue);
        // A pull re-runs the same fetch that onResume chose. The fetch callbacks clear the spinner
        // on both success and failure.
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
        // The bar counts in tenths of a percent: showFreeSpace sets a value from 0 to 1000, and
        // 1000 shows a full bar.
        mBarBlue.setMax(1000);
        mReturnBtn = findViewById(R.id.return_btn);
        mLayoutNoMyFilm = findViewById(R.id.layout_no_my_film);

        RequestManager glide = Glide.with(this);

        // Glide is tied to this activity so thumbnail loads follow its lifecycle, while the
        // adapter itself receives the application context.
        mCameraImageAdapterNew = new MyFilmCameraAdapter_new(getApplicationContext(), glide);
        mCameraImageAdapterNew.setMyFilmList(mListData);

        // Set Click Listener
        mOnItemClickListenerNew = new MyFilmCameraAdapter_new.OnItemClickListener() {
            @Override
            public void onItemClick(View v, MyFilmListData data) {

                // Type 1 rows are camera groups built by updateFilmGroup, and type 2 rows are
                // single clips built by updateFilms.
                switch(data.getType()){

                    case 1:
                        // 進到該相機的所有影片

                        mMode = MODE_FILMS_LIST;

                        showFilmsByCid(data.getCid());

                        break;
                    case 2:
                        // 播放影片

                        if(data.getExt() == 1) {

                            // An already open player is closed first, so only one is ever shown.
                            if(mMediaPlayerFragment != null)
                                mMediaPlayerFragment.dismiss();

                            // Position of the tapped clip in mListData, which is passed to the
                            // player together with the whole list. If no vid matches, playback
                            // starts from index 0.
                            int idx = 0;

                            for(int i = 0; i < mListData.size(); i++){

                                if(data.getVid().equals(mListData.get(i).getVid())){
                                    idx = i;
                                    break;
                                }

                            }

                            mMediaPlayerFragment = new MyFilmMediaPlayerFragment_Pad();
                            // Not cancelable, so the back key and outside touches do not close the
                            // player.
                            mMediaPlayerFragment.setCancelable(false);

                            Bundle bundle = new Bundle();
                            bundle.putInt("idx", idx);
                            bundle.putParcelableArrayList("data_list", mListData);
                            mMediaPlayerFragment.setArguments(bundle);

                            mMediaPlayerFragment.show(getSupportFragmentManager(), "Dialog");

                        }

                        break;
                }

            }
        };

        mOnOptionClickListenerNew = new MyFilmCameraAdapter_new.OnOptionClickListener() {
            @Override
            public void onItemClick(View v, MyFilmListData data) {
                // 點 ... 方法在這
                showOptionDialog(data);
            }
        };

        mCameraImageAdapterNew.setOnItemClickListener(mOnItemClickListenerNew);
        mCameraImageAdapterNew.setOnOptionClickListener(mOnOptionClickListenerNew);


        // The return button always goes back to the group view by fetching the full list again,
        // not by rebuilding from the cached clips.
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mMode = MODE_GROUP_LIST;

                getMyFilmList();

            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;

        mCameraImageRecyclerView = findViewById(R.id.camera_image_list);

        // The column count follows the screen width in pixels: 1920 or more gives 6 columns, 1280
        // gives 5 and 800 gives 4.
        if (screenWidth >= 1920) {
            mCameraImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        } else if (screenWidth >= 1024) {
            mCameraImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            mCameraImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        }

        mCameraImageRecyclerView.setHasFixedSize(true);
        mCameraImageRecyclerView.setNestedScrollingEnabled(false);

        mCameraImageRecyclerView.setAdapter(mCameraImageAdapterNew);

    }

    private void customizeActionBar() {

        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getString(R.string.MyFilm_Film_Title));

        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a camera's clip view, back returns to the group view by refetching. Anywhere
                // else it leaves the activity.
                if(mMode == MODE_FILMS_LIST){
                    mMode = MODE_GROUP_LIST;
                    getMyFilmList();
                }else{
                    onBackPressed();
                }

            }
        });

    }

    private void getMyFilmList() {

        // The blocking dialog appears only while no clips are cached, as on the first load. Later
        // refreshes rely on the swipe spinner alone.
        if(mListItem.isEmpty()) {
            showProgressDialog(true, false);
        }

        // Both list methods send the same request and parse it the same way. They differ only in
        // which view is built from the result.
        mTestAPI.listMyFilm(new TestAPICallback<JSONObject>() {

            @Override
            public void onComplete(JSONObject response) {

                mSwipeRefreshLayout.setRefreshing(false);

                // A 401 status read from HttpClientManager goes to checkPwChange, which clears
                // stored credentials and opens the login screen instead of drawing the list.
                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                showProgressDialog(false, false);

                JSONArray array = null;

                // If list is missing, both reads are skipped and array stays null. If only max is
                // missing, the list is still used and mFreeSec keeps its value from the previous
                // fetch.
                try {
                    array = response.getJSONArray("list");
                    mFreeSec = response.getInt("max");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (array != null) {

                    // Cleared only once a list arrives, so a response without list keeps the
                    // earlier clips, which showFilmGroup then draws again.
                    mListItem.clear();

                    // The empty-state layout is set from the raw array length before any filtering
                    // by ext. showFilmGroup then decides again from the filtered clips.
                    if (array.length() > 0){
                        mLayoutNoMyFilm.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }else{
                        mLayoutNoMyFilm.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < array.length(); i++) {

                        // A missing or mistyped field throws and skips only that entry, and the
                        // loop goes on to the next one.
                        try {

                            JSONObject object = array.getJSONObject(i);

                            if (object != null) {

                                MyFilmListItem item = new MyFilmListItem();

                                item.setUid(object.getString("uid"));
                                item.setCid(object.getString("cid"));
                                item.setVid(object.getString("vid"));
                                item.setStartTime(object.getLong("startime"));
                                item.setEndTime(object.getLong("endtime"));
                                item.setDuringTime(object.getLong("length"));
                                item.setName(object.getString("name"));
                                item.setImageUrl(object.getString("imgurl"));
                                item.setExtType(object.getInt("exp_type"));
                                item.setExt(object.getInt("ext"));
                                item.setCamName(object.getString("camera_name"));

                                // mp4 is read only for ext 1, so other entries need not carry the
                                // field.
                                if (item.getExt() == 1){
                                    item.setMp4(object.getString("mp4"));
                                }

                                // Only ext 1 entries are kept, and the views, the free-space total
                                // and the player all work from them.
                                if (item.getExt() == 1){
                                    mListItem.add(item);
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

                // Builds the per-camera tiles first, then the storage text and bar from the same
                // filtered clips.
                showFilmGroup();
                showFreeSpace();
            }

            @Override
            public void onFail() {

                // The spinner and the progress dialog are cleared before the 401 check, so the
                // login screen opens without the dialog still up.
                mSwipeRefreshLayout.setRefreshing(false);
                showProgressDialog(false, false);

                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

            }
        });

    }

    /**
     * Runs the same fetch and parsing as getMyFilmList but ends by showing only the clips of the
     * camera named in the intent. The storage text and bar are left unchanged.
     */
    private void getMyFilmListByCid() {

        if(mListItem.isEmpty()) {
            showProgressDialog(true, false);
        }

        mTestAPI.listMyFilm(new TestAPICallback<JSONObject>() {

            @Override
            public void onComplete(JSONObject response) {

                mSwipeRefreshLayout.setRefreshing(false);

                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

                showProgressDialog(false, false);

                JSONArray array = null;

                try {
                    array = response.getJSONArray("list");
                    mFreeSec = response.getInt("max");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (array != null) {

                    mListItem.clear();

                    if (array.length() > 0){
                        mLayoutNoMyFilm.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }else{
                        mLayoutNoMyFilm.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < array.length(); i++) {

                        try {

                            JSONObject object = array.getJSONObject(i);

                            if (object != null) {

                                MyFilmListItem item = new MyFilmListItem();

                                item.setUid(object.getString("uid"));
                                item.setCid(object.getString("cid"));
                                item.setVid(object.getString("vid"));
                                item.setStartTime(object.getLong("startime"));
                                item.setEndTime(object.getLong("endtime"));
                                item.setDuringTime(object.getLong("length"));
                                item.setName(object.getString("name"));
                                item.setImageUrl(object.getString("imgurl"));
                                item.setExtType(object.getInt("exp_type"));
                                item.setExt(object.getInt("ext"));
                                item.setCamName(object.getString("camera_name"));

                                if (item.getExt() == 1){
                                    item.setMp4(object.getString("mp4"));
                                }

                                if (item.getExt() == 1){
                                    mListItem.add(item);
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

                showFilmsByCid(mCID);
            }

            @Override
            public void onFail() {

                mSwipeRefreshLayout.setRefreshing(false);
                showProgressDialog(false, false);

                if (HttpClientManager.https_code == 401) {
                    checkPwChange();
                    return;
                }

            }
        });

    }

    /**
     * Sums the lengths of the kept clips and shows the remaining allowance in hours plus a bar for
     * the used share. With max 36000 and clips totalling 9000, mFreeSec becomes 27000, the text
     * shows 7.5 hours and the bar is set to 9000*1000/36000 = 250 of 1000.
     */
    private void showFreeSpace() {

        long totalTime = 0;

        if(!mListItem.isEmpty()){

            for (int i = 0; i < mListItem.size(); i++){

                totalTime += mListItem.get(i).getDuringTime();

            }

        }

        // A zero allowance shows zero hours and a full bar, which also keeps maxSec out of the
        // division.
        if(mFreeSec != 0) {

            int maxSec = mFreeSec;

            // Reduced in place, so this runs once per response: a second call would subtract the
            // same total again.
            mFreeSec -= totalTime;

            float hour = (float) mFreeSec / 60 / 60;

            mSpaceTxt.setText(String.format(getString(R.string.Storage_Free_Space), hour));

            // Float math keeps fractions until the final cast. With a 36000-second allowance, 36
            // seconds of clips gives 1, while 35 gives 0.
            int percentage = (int) (((float)totalTime * 1000) / maxSec);

            mBarBlue.setProgress(percentage);

        }else{
            mSpaceTxt.setText(String.format(getString(R.string.Storage_Free_Space), (float) 0));
            mBarBlue.setProgress(1000);
        }

    }

    /**
     * Replaces the grid rows with every kept clip whose cid matches, in server order. It also runs
     * after a delete to redraw that camera's clips from the cache.
     */
    private void showFilmsByCid(String Cid) {

        mFilmLayout.setVisibility(View.VISIBLE);

        mListData.clear();

        if(!mListItem.isEmpty()) {

            for (int i = 0; i < mListItem.size(); i++) {
                if (Cid.equals(mListItem.get(i).getCid())) {
                    updateFilms(mListItem.get(i));
                }
            }
        }

        // With no matching clips the grid, the group header and the storage bar are hidden and the
        // empty-state layout is shown.
        if(mListData.isEmpty()){
            mCameraImageRecyclerView.setVisibility(View.GONE);
            mLayoutNoMyFilm.setVisibility(View.VISIBLE);
            mGroupLayout.setVisibility(View.GONE);
            mLayoutBar.setVisibility(View.GONE);
        }else{

            // Every row here has the same cid, so the first row's camera name titles the whole
            // view.
            mFilmNameTxt.setText(mListData.get(0).getCamName());
        }

        if (mCameraImageAdapterNew != null) {
                mCameraImageAdapterNew.setMyFilmList(mListData);
                mCameraImageAdapterNew.notifyDataSetChanged();
            }


    }

    /**
     * Copies one clip, including its mp4 link, into a type 2 row, the kind of row the click
     * listener plays.
     */
    private void updateFilms(MyFilmListItem item) {

        MyFilmListData data = new MyFilmListData();
        data.setUid(item.getUid());
        data.setCid(item.getCid());
        data.setVid(item.getVid());
        data.setStartTime(item.getStartTime());
        data.setEndTime(item.getEndTime());
        data.setDuringTime(item.getDuringTime());
        data.setName(item.getName());
        data.setCamName(item.getCamName());
        data.setExtType(item.getExtType());
        data.setExt(item.getExt());
        data.setImageUrl(item.getImageUrl());
        data.setMp4(item.getMp4());
        data.setType(2);

        mListData.add(data);

    }

    /**
     * Rebuilds the rows as one tile per camera. With no clips, mListData is left as it was, but
     * the grid is hidden so the empty-state layout shows instead.
     */
    private void showFilmGroup() {

        mGroupLayout.setVisibility(View.VISIBLE);
        mLayoutBar.setVisibility(View.VISIBLE);
        mFilmLayout.setVisibility(View.GONE);

        if(!mListItem.isEmpty()) {

            mListData.clear();

            for (int i = 0; i < mListItem.size(); i++) {

                updateFilmGroup(mListItem.get(i));

            }

            mCameraImageRecyclerView.setVisibility(View.VISIBLE);
            mLayoutNoMyFilm.setVisibility(View.GONE);
            mGroupLayout.setVisibility(View.VISIBLE);
            mLayoutBar.setVisibility(View.VISIBLE);

        }else{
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
     * Finds the row for the item's camera and calls addClips on it, or creates a new type 1 row
     * carrying this clip's name and thumbnail. Items with cids A, A and B give two rows: A, which
     * receives addClips twice, and B, which receives it once.
     */
    private void updateFilmGroup(MyFilmListItem item) {

        DBLog.d(TAG, "mListData.size():" + mListData.size());
        boolean isExit = false;

        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getCid().equals(item.getCid())) {
                mListData.get(i).addClips();
                isExit = true;
            }
        }

        if (!isExit) {

            MyFilmListData data = new MyFilmListData();

            data.setUid(item.getUid());
            data.setCid(item.getCid());
            data.setName(item.getName());
            data.setCamName(item.getCamName());
            data.setImageUrl(item.getImageUrl());
            data.addClips();
            data.setType(1);

            mListData.add(data);
        }

    }

    /**
     * Builds the fetch dialog from the progress_dialog layout. A touch outside it does not close
     * it.
     */
    private void setProgressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);

        mProgressDialog = builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(dialogView, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * bSetDim chooses whether the screen behind is dimmed. Both branches give the dialog window a
     * transparent background so only the inflated layout shows.
     */
    private void showProgressDialog(boolean bShow, boolean bSetDim) {

        if (bShow) {
            mProgressDialog.show();

            if (bSetDim) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A dimmed dialog with a transparent background. The delete confirm button shows it and the
     * delete callbacks close it.
     */
    private void setLoadingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_text_dialog, null);

        mLoadingDialog = builder.create();
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoadingDialog.setView(dialogView, 0, 0, 0, 0);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Builds a fresh actions dialog for one clip, sized to half the screen height with a 4:3
     * width. A screen 1200 pixels tall gives 600 by 800, and through integer division a 1000-pixel
     * screen gives 500 by 664.
     */
    private void showOptionDialog(MyFilmListData item) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = (int) (displayMetrics.heightPixels * 0.5);
        int width = height / 3 * 4;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CenterFallDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_my_film_pad, null);

        mOptionDialog = builder.create();
        mOptionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mOptionDialog.setView(dialogView, 0, 0, 0, 0);
        mOptionDialog.setCanceledOnTouchOutside(false);
        mOptionDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mOptionDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // This local TextView hides the toolbar title field. The rename action updates this dialog
        // header.
        TextView mTitle = dialogView.findViewById(R.id.my_film_text_name);
        LinearLayout mBtnRename = dialogView.findViewById(R.id.my_film_layout_rename);
        LinearLayout mBtnYoutube = dialogView.findViewById(R.id.my_film_layout_youtube);
        LinearLayout mBtnFb = dialogView.findViewById(R.id.my_film_layout_fb);
        LinearLayout mBtnShare = dialogView.findViewById(R.id.my_film_layout_share);
        LinearLayout mBtnDelete = dialogView.findViewById(R.id.my_film_layout_delete);
        LinearLayout mBtnDownload = dialogView.findViewById(R.id.my_film_layout_download);
        Button mBtnCancel = dialogView.findViewById(R.id.my_film_btn_back);

        mTitle.setText(item.getName());

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptionDialog.dismiss();
            }
        });

        mBtnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showEditNameDialog(mTitle, item);

            }
        });

        mBtnYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clip name is URL-encoded, while uid, cid and vid go into the query string as
                // they are.
                String youtube_ul = String.format(getString(R.string.host_server_ip) + "/" + gAppDataMgr.getLanguageWeb() + "/youtube/share_to_youtube/?uid=%s&cid=%s&vid=%s&name=%s",
                        item.getUid(),item.getCid(), item.getVid(), Uri.encode(item.getName()));

                Intent intent = new android.content.Intent(Intent.ACTION_VIEW,Uri.parse(youtube_ul));
                startActivity(intent);

            }
        });

        mBtnFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clip's mp4 link is the address handed to the Facebook sharer.
                sendFbShare(item.getMp4());

            }
        });

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email dialog works from this same item, so the link it sends points to this
                // clip.
                showShareEmailDialog(item);

            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog(item);

            }
        });

        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadFilm(item);

            }
        });

        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();

        builder.setView(dialogView);

        mOptionDialog.show();

    }

    /**
     * On OK the new name is sent along with the clip's cid and vid. The dialog header, the row and
     * the grid change only after the server confirms, and a failure is only logged.
     */
    private void showEditNameDialog(TextView textView, MyFilmListData item) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.Settings_EditCameraName)); // title of dialog
        LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
        View view = inflater.inflate(R.layout.edit_name_dialog, null);
        dialog.setView(view);
        EditText editText = view.findViewById(R.id.edittext);

        editText.setText(item.getName());
        dialog.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {

                mTestAPI.renameFilm(editText.getText().toString(), item.getCid(), item.getVid(), new TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean response) {
                        DBLog.d(TAG, "[editCameraName] - onComplete");
                        textView.setText(editText.getText().toString());
                        item.setName(editText.getText().toString());
                        if (mCameraImageAdapterNew != null) {
                            mCameraImageAdapterNew.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "[editCameraName] - OnFail");
                    }
                });

                // The dialog closes right after the request is sent, without waiting for the
                // reply.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getString(R.string.Make_Film_Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * Opens the Facebook sharer page for the given link in whatever app handles the view intent.
     */
    private void sendFbShare(String mp4Url) {
        // 創建分享到 Facebook 的 URL
        String facebookUrl = "https://www.facebook.com/sharer/sharer.php?u=" + mp4Url;

        // 創建跳轉到 Facebook 的 Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(facebookUrl));

        // 啟動瀏覽器 Activity
        startActivity(intent);
    }

    /**
     * Asks for an email address and has the server send a link to the clip's page. Success shows a
     * confirmation dialog, and a failure or cancel shows nothing.
     */
    private void showShareEmailDialog(MyFilmListData item) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        dialog.setMessage(getString(R.string.MyFilm_Film_Send_Email_Message));
        dialog.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));
        dialog.setView(edittext);
        dialog.setPositiveButton(getString(R.string.MyFilm_Film_Send_Email_Btn_Positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The address goes to the server as typed, with no checks here.
                        String mEmail = edittext.getText().toString();

                        // The link is built from the host in host_server_ip and the user's web
                        // language, followed by the clip's uid, cid and vid.
                        String shareURL = String.format(getString
                                (R.string.host_server_ip) + "/"+ gAppDataMgr.getLanguageWeb()
                                +"/myspotcam/filmvideo/%s/%s/%s",
                                item.getUid(),item.getCid(), item.getVid());

                        mTestAPI.shareEmail(shareURL, mEmail, new TestAPICancelCallback<String>() {
                            @Override
                            public void onComplete(String response) {
                                showShareEmailSuccessDialog();
                            }

                            @Override
                            public void onFail(boolean isCnacel) {

                            }
                        });

                    }
                });
        dialog.setNegativeButton(getString(R.string.Make_Film_Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Confirmation only, with no further action when it is dismissed.
     */
    private void showShareEmailSuccessDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.MyFilm_Film_Send_Email_Success_Message));
        dialog.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));
        dialog.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletion takes three steps: pass the reCAPTCHA check, check the box to reveal the confirm
     * button, then confirm. The dialog is rebuilt on every call, at the same 4:3 half-height size
     * as the option dialog.
     */
    private void showDeleteDialog(MyFilmListData data) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = (int) (displayMetrics.heightPixels * 0.5);
        int width = height / 3 * 4;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomSpotlightDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.delete_myfilm_dialog, null);

        mDeleteDialog = builder.create();
        mDeleteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Each new dialog starts blocked until a fresh score arrives.
        mIsRobot = true;
        mDeleteDialog.setView(dialogView, 0, 0, 0, 0);
        mDeleteDialog.setCanceledOnTouchOutside(false);

        mDeletebtnCancel = dialogView.findViewById(R.id.btn_cancel);
        mDeletebtnOK = dialogView.findViewById(R.id.btn_send);
        mTextCheck = dialogView.findViewById(R.id.text_id);
        mBtnCheck = dialogView.findViewById(R.id.btn_check);


        // The tasks client arrives asynchronously. Until it does, tapping the box only clears the
        // hint text.
        initializeRecaptchaClient();

        mDeletebtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });

        mBtnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextCheck.setText("");
                if (recaptchaTasksClient != null) {
                    // A token is obtained for the LOGIN action, and recaptchaTask checks it with
                    // the server. The resulting score reaches mHandler.
                    recaptchaTasksClient.executeTask(RecaptchaAction.LOGIN)
                        .addOnSuccessListener(MyFilmActivity.this, new OnSuccessListener<String>() {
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

        // The confirm button is visible only while the box is checked.
        mBtnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDeletebtnOK.setVisibility(View.VISIBLE);
                } else {
                    mDeletebtnOK.setVisibility(View.INVISIBLE);
                }
            }
        });

        mDeletebtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click does nothing until the score check has passed.
                if(!mIsRobot) {
                    if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {

                        mLoadingDialog.show();

                }

                mTestAPI.deleteFilm(data.getUid(), data.getCid(), data.getVid(), new TestAPICallback<Boolean>() {

                    @Override
                    public void onComplete(Boolean response) {

                        // Only the first cached clip with the deleted vid is removed. That
                        // camera's clip view is then redrawn from the cache, so no refetch is
                        // needed.
                        for (int i = 0; i < mListItem.size(); i++) {

                            if (data.getVid().equals(mListItem.get(i).getVid())) {
                                mListItem.remove(i);
                                break;
                            }

                        }

                        showFilmsByCid(data.getCid());

                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        if (mOptionDialog != null && mOptionDialog.isShowing()) {
                            mOptionDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFail() {

                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                    }
                });

                // The delete dialog closes as soon as the request is sent, while the option dialog
                // closes only on success.
                mDeleteDialog.dismiss();
              }
            }
        });

        // The window size is applied after show, once the dialog's window exists with its
        // attributes.
        if (!mDeleteDialog.isShowing()){
            mDeleteDialog.show();


            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = mDeleteDialog.getWindow();
            mDeleteDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            lp.copyFrom(window.getAttributes());
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

    }

    /**
     * Requests a reCAPTCHA tasks client, with both listeners bound to this activity. On success
     * the client is stored for the check box, and on failure only a log line is written, so the
     * check cannot run.
     */
    private void initializeRecaptchaClient() {
        Recaptcha.getTasksClient(this.getApplication(), "YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(this,
                        new OnSuccessListener<RecaptchaTasksClient>() {
                            @Override
                            public void onSuccess(RecaptchaTasksClient client) {
                                recaptchaTasksClient = client;
                            }
                        })
                .addOnFailureListener(this,
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DBLog.d(TAG, "getTasksClient onFailure");
                            }
                        });
    }

    /**
     * Downloads one clip's mp4 into the app's external cache, then copies it into
     * Pictures/BradeTro on shared storage and asks the media scanner to index it. doInBackground
     * returns an error text or null, and onPostExecute falls back to any copy error before
     * choosing an error toast or a success toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private String mFileName;
        private File new_file;
        private MyFilmListData  item;
        /**
         * Set when the copy to shared storage fails. The return value stays null in that case, so
         * onPostExecute reads this field instead.
         */
        private String mCopyError;

        public DownloadTask(Context context, MyFilmListData item) {
            this.context = context;
            mFileName = null;
            new_file = null;
            this.item =item;
        }

        @Override
        protected String doInBackground(String... sUrl) {

            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean downloaded = false;

            try {

                // The cast means only https links can be downloaded. Any other scheme throws, and
                // the exception becomes the error text.
                connection = (HttpsURLConnection) new URL(sUrl[0]).openConnection();

                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error
                // report instead of the file
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                String mName = item.getCamName();
                Calendar calendar = Calendar.getInstance();
                // The start time is in seconds, so it is scaled to milliseconds.
                calendar.setTimeInMillis((item.getStartTime()) * 1000);
                SimpleDateFormat mf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                mf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The file name joins the camera name, the UTC start time and the length: camera
                // Door, start 0 and length 30 give Door_1970-01-01-00-00-00_30.mp4.
                String mTime = mName + "_" + mf.format(calendar.getTime()) + "_" + String.valueOf(item.getDuringTime())+".mp4";
                mFileName = MyFilmActivity.this.getExternalCacheDir().toString() + "/" + mTime;

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(mFileName);

                // Copies in 4 KB chunks. Progress is total*100/fileLength, so 2048 bytes of 8192
                // publishes 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // On cancel the input is closed and null is returned. The finally block
                        // still runs, sees the download unfinished and deletes the partial file.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                downloaded = true;
            } catch (Exception  e) {
                // Any failure, such as a bad URL, a dropped connection or a write error, becomes
                // the result text shown in the toast.
                return e.toString();
            } finally {
                // Runs on every exit, including the early non-200 return, a cancel and any
                // exception, so the streams are closed and the connection dropped each time.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();

                // The cache path is rebuilt here because the try block may have failed before
                // mFileName was set.
                String mName = item.getCamName();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis((item.getStartTime()) * 1000);
                SimpleDateFormat mf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                mf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String mTime = mName + "_" + mf.format(calendar.getTime()) + "_" + String.valueOf(item.getDuringTime())+".mp4";
                File temp_file = new File(MyFilmActivity.this.getExternalCacheDir().toString()+"/"+mTime);

                new_file = new File(Environment.getExternalStorageDirectory()+"/Pictures/BradeTro/" + temp_file.getName());

                String savePath =
                        Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/"+temp_file.getName();


                // Only a complete download is copied out. Anything else deletes the cache file,
                // and deleteDirectory does nothing when no file was created.
                if (!downloaded) {
                    MyFilmActivity.this.deleteDirectory(temp_file);
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {

                        // Copy first, then delete the cache file, then scan so the clip appears in
                        // galleries. If the copy fails, the cache file is kept and the error is
                        // recorded.
                        FileUtils.copyFile(temp_file, new_file);//開始複製檔案
                        MyFilmActivity.this.deleteDirectory(temp_file); // 刪除原始檔案
                        MediaScannerConnection.scanFile(context, new String[] { new_file.toString() }, null, null);

                    } catch (IOException e) {
                        e.printStackTrace();
                        mCopyError = e.toString();
                    }
                }else{
                    try {
                        FileUtils.copyFile(temp_file, new_file);//開始複製檔案
                        MyFilmActivity.this.deleteDirectory(temp_file); // 刪除原始檔案
                        MediaScannerConnection.scanFile(context, new String[] { new_file.toString() }, null, null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mCopyError = e.toString();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Released in onCancelled or in onPostExecute, whichever ends the task.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // Shown before the background work starts and dismissed in onPostExecute.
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
            // A cancelled task never reaches onPostExecute, so the lock is released here. The
            // cancel came from the download dialog, which had already closed itself.
            mWakeLock.release();
        }

        @Override
        protected void onPostExecute(String result) {

            mWakeLock.release();
            mDownloadDialog.dismiss();
            // A null result together with a copy error is still reported as a failure. Success is
            // reported only when the destination path was set.
            if (result == null)
                result = mCopyError;
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else if(new_file != null){
                Toast.makeText(context, "File downloaded at "+ new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Overlays the bundled watermark image on a video with FFmpeg and writes the result to
     * outputPath, running asynchronously and only logging the outcome. The overlay places the
     * image's top-left corner 250 pixels from the right edge and 80 from the bottom, so on a
     * 1920x1080 video it lands at 1670,1000.
     */
    private void addWatermark(String inputPath, String outputPath) {
        String watermarkPath = extractResourceToFile(R.drawable.watermark_video, "watermark.png");

        if (watermarkPath == null) {
            Log.e("Watermark", "Failed to extract watermark resource.");
            return;
        }

        // -y overwrites any existing output. The video passes through the overlay filter and is
        // re-encoded, while the audio is copied unchanged.
        String[] command = {
                "-y",
                "-i", inputPath, // 輸入影片
                "-i", watermarkPath, // 水印圖片
                "-filter_complex", "overlay=W-250:H-80", // 將水印置於右下方
                "-codec:a", "copy", // 音訊直接複製，保持原始格式
                outputPath // 輸出影片
        };

        FFmpeg.executeAsync(command, new ExecuteCallback() {

            @Override
            public void apply(final long executionId, final int returnCode) {
                // Return code 0 means success. Any other code also logs FFmpeg's last command
                // output at info level.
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
     * Copies a raw resource in 4 KB chunks into the app's external files directory under fileName,
     * replacing any file already there. It returns the absolute path, or null on any I/O error.
     */
    private String extractResourceToFile(int resId, String fileName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = getResources().openRawResource(resId);
            File outputFile = new File(getExternalFilesDir(null), fileName);
            outputStream = new FileOutputStream(outputFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            return outputFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts a DownloadTask on the clip's mp4 link and makes cancelling the shared download dialog
     * cancel this task. Each call replaces the listener, so only the newest task is tied to the
     * dialog.
     */
    private void downloadFilm(MyFilmListData data) {

        final DownloadTask downloadTask = new DownloadTask(MyFilmActivity.this, data);
        downloadTask.execute(data.getMp4());
        mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });

    }

    /**
     * Deletes a file, or a directory after first deleting its contents recursively. A missing path
     * is ignored, and the results of delete are not checked.
     */
    private void deleteDirectory(File file) {

        if (file.exists()) {
            if (file.isDirectory()) {            //如果是資料夾
                File[] files = file.listFiles();//讀取資料夾中的所有檔
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {   //如果是子資料夾
                        deleteDirectory(files[i]);   //遞迴刪除子資料夾內容
                    } else {
                        //如果是檔，直接刪除
                        files[i].delete();
                    }
                }
            }
            //刪除指定資料夾/檔
            file.delete();
        }

    }

    /**
     * Posts the reCAPTCHA token and site key to the server. doInBackground only starts the request
     * and returns, and the score arrives later through the callback.
     */
    class recaptchaTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            mTestAPI.post_recaptcha_token(recaptcha_token, recaptcha_siteKey, new TestAPICallback<String>() {

                @Override
                public void onComplete(String response){

                    try {
                        // Reads riskAnalysis.score, using 0.0 when it is absent, then posts
                        // SET_ROBOT_CHECK so the check box updates on the handler's thread. A
                        // parse error still posts the message, which is then judged on the held
                        // score, zero after the handler's reset.
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONObject risk = jsonResponse.getJSONObject("riskAnalysis");
                        mScore = risk.optDouble("score", 0.0);
                        mHandler.sendMessage(mHandler.obtainMessage(SET_ROBOT_CHECK));


                    } catch (JSONException e) {

                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(SET_ROBOT_CHECK));

                    }

                }

                // A failed request posts no message, so the delete dialog stays blocked.
                @Override
                public void onFail() {
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

        }
    }

    /**
     * Sets the logout flag and removes the stored account, password and hash entries from both
     * stores. It then resets the cached camera list and its loading time, and opens the login
     * screen with the relogin flag before calling MyBradeTroGlobalVariable.closeActivity.
     */
    private void checkPwChange(){
        SharedPreferences preferences = MyFilmActivity.this.getSharedPreferences("Logout", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("logout", true);         // Storing boolean - true/false
        editor.remove("account");
        editor.remove("password");
        editor.remove("hash");
        editor.remove("hash_fcm");
        editor.apply();         // commit changes

        LoginSharedPreferences.init(MyFilmActivity.this);
        LoginSharedPreferences.editString("account", "");
        LoginSharedPreferences.editString("password", "");
        LoginSharedPreferences.editString("hash", "");
        LoginSharedPreferences.editString("hash_fcm", "");

        gAppDataMgr.setMyBradeTroListLoagingTime(0);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent intent = new Intent(MyFilmActivity.this, LoginActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("RESULT_CODE_RELOGIN", true);

        MyFilmActivity.this.startActivity(intent);
        MyBradeTroGlobalVariable.closeActivity();

    }

}
