package com.bradetro.phone;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.adaptor.MomentsPlayerListAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MomentsItem;
import com.bradetro.shared.custom.PlaybackItem;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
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
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onStart starts the initially selected item; onPause tears down every player, timer and queued
 * message and records the pause time; onResume sends the user back to IndexActivity when that
 * pause lasted an hour or more.
 */
public class MomentsPlayerActivity extends AppCompatActivity {

    private final String TAG = MomentsPlayerActivity.class.getSimpleName();
    /**
     * Handler message codes; the switch in the Handler built in onCreate maps each code to one
     * step of event playback or of the loading UI. LOADING_HIDE and LOADING_WAITING also serve as
     * the status argument of setLoadingUI.
     */
    private static final int PLAY_MODE_REPLAY = 0x01;
    private static final int DISMISS_REPLAY_LAYOUT = 0x02;
    private static final int SHOW_REPLAY_LAYOUT = 0x03;
    /**
     * Static, so every instance of this activity shares one progress timer; startProgressTimer
     * creates it only when it is null, and stopProgressTimer cancels it and sets it back to null.
     */
    private static TimerTask mProgressTimerTask;
    private static Timer mProgressTimer;
    /**
     * Timer for the animated loading dots; both loading methods cancel the old timer before
     * creating a new one, so they never leave two dots timers running.
     */
    private TimerTask mDotsTimerTask;
    private Timer mDotsTimer;
    private static final int VIDEO_IS_FINISHED = 0x00;
    private static final int LOADING_HIDE = 0x09;
    private static final int LOADING_WAITING = 0x0A;
    private static final int ACTION_START_REPLAY_UI = 0x0B;
    private static final int ACTION_VIDEO_START = 0x11;

    private VideoView mVideoView;
    private RecyclerView mList;
    private MomentsPlayerListAdapter mAdapter;
    private MomentsPlayerListAdapter.OnItemClickListener onItemClickListener;
    private TextView mTextAge, mTextDate, mTextPlayTime, mLayoutLoadingWaitText, mLayoutLoadingTextDot;
    private ConstraintLayout mLayoutLandTitle, mLayoutLandFinish, mLayoutVideoTitle, mLayoutVideo, mLayoutVideoAll, mLayoutLoadingTextArea, mLayoutLoading, mLayoutLandBottomBtns;
    private SeekBar mSeekBar;
    private LinearLayout mLayoutNoNewer, mLayoutLandNoNewerBtns;
    private Toolbar mToolbar;
    private ImageView mImgPrev, mImgNext, mImgClose, mImgPlay, mImgRePlay, mImgFullScreen, mImgLandNext, mImgLandPrev, mImgLandReplay, mImgLandNoNewerPrev, mImgLandNoNewerReplay, mImgLandPlay, mImgLandClose;
    private MaterialProgressBar mLayoutLoadingAni;
    /**
     * Extras describing the item the activity was opened with; endtime must be a numeric string,
     * because onCreate parses it with Long.parseLong.
     */
    private String vid, endtime, date, img, mp4;
    private String mUid, mCid, mSn, mVsHost, mName;
    private int age_day, bam_type, is_video, read;
    private TextView mTextLandAge, mTextLandDate, mTextLandPlayTime;
    private String age;
    private int selected_id;
    private JSONArray mVideoList, mListStr;
    private Handler mHandler;
    private boolean isSeekbarTouch = false;
    /**
     * Items shown in the list and indexed by selected_id: only clips with is_video 1 or events
     * with bam_type -3, plus one fixed item appended after the last JSON entry.
     */
    private ArrayList<MomentsItem> mItemList = new ArrayList<MomentsItem>();
    /**
     * Scratch list that the read callbacks use to rebuild the JSON list; it is cleared after each
     * rebuild.
     */
    private ArrayList<MomentsItem> mTestList = new ArrayList<MomentsItem>();
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;
    private TextView mTitle;
    private MomentsItem mSelected;
    private SimpleDateFormat month_date;
    /**
     * True while the device is in landscape; onConfigurationChanged sets it. The full-screen
     * buttons use it to pick the opposite orientation, and doTimeUpdate uses it to choose which
     * date text to refresh.
     */
    private boolean mFullScreen = false;
    /**
     * Records that the finish overlay was shown, so onConfigurationChanged can show
     * mLayoutLandFinish again after a rotation to landscape; onInfo clears it when rendering
     * starts again.
     */
    private boolean mLandNeedShowReplay = false;
    private int mTimeOffset;
    private ProgressDialog mDownloadProgressDialog;
    private String mLanguage;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private RelativeLayout mRtmpVideoView;
    private RtmpLiveSurfaceview mRtmpLiveSurfaceview;
    private NativeAudioPlayer mNAudioPlayer;
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Event window in epoch seconds: eventGetLength sets the start to endtime minus 2 and the end
     * to start plus 10, and mRealStartTime copies the start as the zero point of the seek bar.
     */
    private Long mItemStartTime, mItemEndTime, mRealStartTime;
    /**
     * Epoch seconds recorded in onPause; zero means onResume has no pause to check.
     */
    private long mPausedTime = 0L;
    /**
     * Stream URL and playback name from the latest playbackRtmpUrl reply; the last slash-separated
     * segment of mPath is sent in keep-alive calls.
     */
    private String mPath = "", mPlaybackName = "";
    /**
     * Zero means the reply reported no recording, which ends playback and shows a dialog;
     * keep-alive calls are sent only while it is above zero.
     */
    private int mIsInCloud;
    /**
     * mClickPause_time is a millisecond timestamp to resume an event from, where zero means start
     * at the beginning of the window. mSeekBarPlayTime and its before and after bounds are the
     * epoch second of a seek target and a window of 3 seconds on either side of it.
     */
    private long mClickPause_time = 0, mSeekBarPlayTime = 0, mSeekBarPlayTime_after, mSeekBarPlayTime_before;
    /**
     * Length in seconds of an event window; the seek bar runs from 0 to 1000 over this span, so
     * each second is 100 steps.
     */
    private int EVENT_PLAY_DURATION = 10;
    /**
     * Read by initVideoWindowLayout, where 1 selects the height-to-width ratio and 2 the
     * width-to-height ratio.
     */
    private int screenMode = 1;

    /**
     * Event playback state. In PLAY the timer thread reconnects and updates the time; in STOP or
     * PAUSE it only sleeps 1 s per loop.
     */
    private PlayMode mPlayMode = PlayMode.NONE;

    /**
     * Used as a message tag: removeMessages(VIDEO_IS_FINISHED, mToken) drops only the queued
     * finish messages that carry this object.
     */
    private Object mToken = new Object();

    /**
     * Reads the intent, builds mItemList, wires the list adapter, the Handler and the control
     * listeners, and then fills the date and age texts. Playback does not begin here; onStart
     * starts it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_activity_baby_moments_player);
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();

        Intent intent = getIntent();
        // bradetro info
        mUid = intent.getStringExtra("uid");
        mCid = intent.getStringExtra("cid");
        mSn = intent.getStringExtra("sn");
        mVsHost = intent.getStringExtra("vshost");

        // moments info
        mName = intent.getStringExtra("baby_name");
        vid = intent.getStringExtra("vid");
        endtime = intent.getStringExtra("endtime");
        date = intent.getStringExtra("date");
        img = intent.getStringExtra("img");
        mp4 = intent.getStringExtra("mp4");
        // Missing int extras fall back to 0, so selected defaults to the first index and
        // time_offset to no shift.
        age_day = intent.getIntExtra("age_day", 0);
        selected_id = intent.getIntExtra("selected", 0);
        mTimeOffset = intent.getIntExtra("time_offset", 0);
        age = intent.getStringExtra("age");
        is_video = intent.getIntExtra("is_video", 0);
        bam_type = intent.getIntExtra("bam_type", 0);
        read = intent.getIntExtra("read", 0);

        // The application-wide moments list; when it is null the parsing below is skipped and
        // mItemList stays empty.
        mListStr = mGlobalApplication.getMomentsList();

        mItemList.clear();

        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        // One progress dialog is reused for every download. It starts indeterminate, and
        // onProgressUpdate switches it to a 0 to 100 bar once a percentage arrives. Because it is
        // cancelable, the cancel listener set in downloadFilm can stop the task.
        mDownloadProgressDialog = new ProgressDialog(this);
        mDownloadProgressDialog.setIndeterminate(true);
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setCancelable(true);

        // Maps the device language to short codes: ja becomes jp, tr becomes tu and zh becomes tw.
        // The jp and tw codes change the date patterns and the age wording. The checks use
        // contains, tested in this order, and any other language keeps its own code.
        mLanguage = Locale.getDefault().getLanguage();
        if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        } else if (mLanguage.toLowerCase().contains("de")) {
            mLanguage = "de";
        } else if (mLanguage.toLowerCase().contains("fr")) {
            mLanguage = "fr";
        } else if (mLanguage.toLowerCase().contains("ja")) {
            mLanguage = "jp";
        } else if (mLanguage.toLowerCase().contains("ko")) {
            mLanguage = "ko";
        } else if (mLanguage.toLowerCase().contains("tr")) {
            mLanguage = "tu";
        } else if (mLanguage.toLowerCase().contains("zh")) {
            mLanguage = "tw";
        } else if (mLanguage.toLowerCase().contains("en")) {
            mLanguage = "en";
        }

        // Passing endtime through Long.parseLong normalises it, so "0012" becomes "12", and throws
        // NumberFormatException when it is null or not numeric.
        String dl_endtime = String.valueOf(Long.parseLong(endtime));

        // The item passed in by the intent; its vid is used below to find its position in
        // mItemList.
        mSelected = new MomentsItem(age_day, age, dl_endtime, vid, is_video, bam_type, read, date, img, mp4);

        if (mListStr != null) {
            try {
                mVideoList = mListStr;
                // Each entry is read with opt getters, so a missing key gives 0 or an empty string
                // instead of throwing; here only getJSONObject can throw.
                if (mVideoList.length() != 0) {
                    for (int i = 0; i < mVideoList.length(); i++) {
                        String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                        MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), tmp_endtime, mVideoList.getJSONObject(i).optString("vid"), mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"), mVideoList.getJSONObject(i).optInt("read"), mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"), mVideoList.getJSONObject(i).optString("mp4"));
                        // Only playable entries are kept: clips (is_video 1) and events (bam_type
                        // -3). With entries A as a clip, B as neither and C as an event, mItemList
                        // becomes A, C and then the fixed item.
                        if (item.getIs_video() == 1 || item.getBam_type() == -3) {
                            mItemList.add(item);
                        }
                        // The fixed item is added on the last pass whether or not that entry
                        // passed the filter, so a non-empty JSON list always ends with it, at
                        // index mItemList.size() - 1.
                        if (i == mVideoList.length() - 1) {
                            MomentsItem item1 = new MomentsItem(0, "xxx", "0", "xxx", 0, 0, 0, "xxx", "xxx", "xxx");
                            mItemList.add(item1);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Finds the opened item by vid. If several match, the last one wins; if none matches,
        // selected_id keeps the value of the selected extra.
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).getVid().equals(mSelected.getVid())) {
                selected_id = i;
            }
        }

        mList = findViewById(R.id.activity_moments_player_list);
        // The adapter receives the time offset, the current index and the name; every later change
        // of selection calls setSelectedId so that its highlight follows selected_id.
        mAdapter = new MomentsPlayerListAdapter(this, mTimeOffset, selected_id, mName);
        mAdapter.setDataList(mItemList);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Selecting a different row starts a clip at once through playVideo. For an event, a
        // running event is only stopped and reset, leaving the new row waiting for a play tap. A
        // stopped, paused or never-started player launches the new event through PLAY_MODE_REPLAY
        // and then ACTION_START_REPLAY_UI.
        onItemClickListener = new MomentsPlayerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MomentsItem item, int pos) {
                // A tap on the row that is already selected is ignored, so it does not restart
                // playback.
                if (selected_id == pos) {
                    // do nothing
                } else {
                    selected_id = pos;
                    mAdapter.setSelectedId(selected_id);
                    setDateText(item);

                    if (mItemList.get(selected_id).getIs_video() == 1) {
                        playVideo();
                    } else {
                        if (mItemList.get(selected_id).getBam_type() == -3) {
                            if (mPlayMode == PlayMode.PLAY) {
                                switchPlay(false);
                                mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                                mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                                mSeekBarPlayTime = 0;
                                mEnableUpdateTime = true;
                                mClickPause_time = 0;
                            } else if (mPlayMode == PlayMode.STOP || mPlayMode == PlayMode.PAUSE || mPlayMode == PlayMode.NONE) {
                                mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                                mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                                // Queued finish messages tagged with mToken are dropped before the
                                // restart, so an old VIDEO_IS_FINISHED cannot stop the new run.
                                mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                            }
                        }
                    }
                }
            }

            @Override
            public void onDownloadClick(View view, MomentsItem item) {
                // mSelected is set first because DownloadTask reads the date of mSelected to name
                // the file.
                mSelected = item;
                downloadFilm(mSelected);
            }
        };
        mAdapter.setOnItemClickListener(onItemClickListener);

        mAdapter.notifyDataSetChanged();

        mLayoutVideoAll = findViewById(R.id.activity_moments_player_layout_player);
        mLayoutVideoTitle = findViewById(R.id.activity_moments_player_layout_title);
        mLayoutVideo = findViewById(R.id.activity_moments_player_layout_video);
        mVideoView = (VideoView) findViewById(R.id.activity_moments_player_video);
        mRtmpVideoView = (RelativeLayout) findViewById(R.id.event_player_video);
        mRtmpLiveSurfaceview = (RtmpLiveSurfaceview) findViewById(R.id.event_player_rtmp);
        mTextAge = (TextView) findViewById(R.id.activity_moments_player_text_age);
        mTextDate = (TextView) findViewById(R.id.activity_moments_player_text_date);
        mTextPlayTime = (TextView) findViewById(R.id.activity_moments_player_bottom_length);
        mImgClose = (ImageView) findViewById(R.id.activity_moments_player_img_close);
        // controller
        mSeekBar = (SeekBar) findViewById(R.id.activity_moments_player_seekbar);
        mLayoutNoNewer = (LinearLayout) findViewById(R.id.activity_moments_player_layout_no_newer);
        mImgPrev = (ImageView) findViewById(R.id.activity_moments_player_bottom_btn_prev);
        mImgPlay = (ImageView) findViewById(R.id.activity_moments_player_bottom_btn_play);
        mImgRePlay = (ImageView) findViewById(R.id.activity_moments_player_bottom_btn_replay);
        mImgRePlay.setEnabled(false);
        mImgNext = (ImageView) findViewById(R.id.activity_moments_player_bottom_btn_next);
        mImgFullScreen = (ImageView) findViewById(R.id.activity_moments_player_bottom_btn_full_screen);
        mLayoutLandNoNewerBtns = (LinearLayout) findViewById(R.id.activity_moments_player_land_no_newer_btns);
        mImgLandNoNewerPrev = (ImageView) findViewById(R.id.activity_moments_player_land_no_newer_prev);
        mImgLandNoNewerReplay = (ImageView) findViewById(R.id.activity_moments_player_land_no_newer_replay);

        mLayoutLandTitle = (ConstraintLayout) findViewById(R.id.activity_moments_player_land_layout_date);
        mTextLandAge = (TextView) findViewById(R.id.activity_moments_player_land_text_age);
        mTextLandDate = (TextView) findViewById(R.id.activity_moments_player_land_text_date);
        mLayoutLandFinish = (ConstraintLayout) findViewById(R.id.activity_moments_player_land_replay);
        mImgLandPrev = (ImageView) findViewById(R.id.activity_moments_player_land_btn_prev);
        mImgLandReplay = (ImageView) findViewById(R.id.activity_moments_player_land_btn_replay);
        mImgLandNext = (ImageView) findViewById(R.id.activity_moments_player_land_btn_next);

        mLayoutLoading = (ConstraintLayout) findViewById(R.id.layout_loading);
        mLayoutLoadingAni = (MaterialProgressBar) findViewById(R.id.layout_loading_ani);
        mLayoutLoadingTextArea = (ConstraintLayout) findViewById(R.id.layout_loading_status_text_area);
        mLayoutLoadingWaitText = (TextView) findViewById(R.id.layout_loading_status_wait_text);
        mLayoutLoadingTextDot = (TextView) findViewById(R.id.layout_loading_status_dot);

        mLayoutLandBottomBtns = (ConstraintLayout) findViewById(R.id.activity_moments_player_land_down_btns);
        mImgLandPlay = (ImageView) findViewById(R.id.activity_moments_player_land_img_play);
        mTextLandPlayTime = (TextView) findViewById(R.id.activity_moments_player_land_text_time);
        mImgLandClose = (ImageView) findViewById(R.id.activity_moments_player_land_img_exit);

        mRtmpLiveSurfaceview.setBradeTroType(mBradetroType);
        mRtmpLiveSurfaceview.HandlerCreate();
        mNAudioPlayer = new NativeAudioPlayer(getApplicationContext(), mBradetroType);

        // The Handler runs on the thread that created it, the main thread, so posts from the timer
        // thread and from callbacks update views here. Message order matters: PLAY_MODE_REPLAY
        // followed by ACTION_START_REPLAY_UI stops the VideoView before switchPlay(true) queues
        // ACTION_VIDEO_START, which then opens the RTMP stream.
        mHandler = new Handler(new android.os.Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

               switch (message.what) {
                    // End of an event run, raised by the stall checks, by the end-of-window check
                    // or by a missing recording. It stops audio and video, clears the counters and
                    // queues SHOW_REPLAY_LAYOUT. Clearing mClickPause_time makes the next start
                    // begin at the window's start.
                    case VIDEO_IS_FINISHED: // 0
                        mTimerCount = 0;
                        switchPlay(false);
                        mNAudioPlayer.stopSpeaker();
                        mRtmpLiveSurfaceview.stop();
                        mRtmpTimeDisconnectedTime = 0;
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_REPLAY_LAYOUT));
                        mPause_time = 0;
                        mClickPause_time = 0;
                        return true;

                    // Prepares an event start: the VideoView is stopped and hidden so that only
                    // the RTMP view shows, and the stall counters are zeroed so that a count left
                    // from the previous run cannot end the new one early.
                    case PLAY_MODE_REPLAY: // 1
                        DBLog.d(TAG, "[Handler] PLAY_MODE_REPLAY");
                        mVideoView.stopPlayback();
                        mVideoView.setVisibility(View.GONE);
                        mReplayStuckTime = 0;
                        mReplayDisconnectedTime = 0;
                        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_REPLAY_LAYOUT, mToken));
                        return true;

                    case DISMISS_REPLAY_LAYOUT: // 2
                        mLayoutLandFinish.setVisibility(View.GONE);
                        return true;

                    // Shows the finished state: the play button is hidden and the replay button is
                    // shown and enabled. Previous is greyed when selected_id is the last index,
                    // and next when selected_id is 0; the two branches differ only in how next is
                    // set.
                    case SHOW_REPLAY_LAYOUT: // 3
                        if (selected_id == 0) {
                            // only 1 candidate in list
                            if (selected_id == mItemList.size() - 1) {
                                mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous_gy);
                                mImgPrev.setEnabled(false);
                                mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous_gy);
                                mImgLandPrev.setEnabled(false);
                            } else {
                                mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous);
                                mImgPrev.setEnabled(true);
                                mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous);
                                mImgLandPrev.setEnabled(true);
                            }

                            mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                            mImgPlay.setVisibility(View.GONE);
                            mImgRePlay.setVisibility(View.VISIBLE);
                            mImgRePlay.setEnabled(true);
                            mImgNext.setImageResource(R.drawable.icon_eventplayer_next_gy);
                            mImgNext.setEnabled(false);
                            mImgLandNext.setImageResource(R.drawable.icon_replayer_next_gy);
                            mImgLandNext.setEnabled(false);
                            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_replay);
                            mImgPlay.setVisibility(View.GONE);

                            // The landscape finish overlay is shown only while the loading overlay
                            // is not visible, and mLandNeedShowReplay records that it was shown.
                            if (mLayoutLoading.getVisibility() != View.VISIBLE) {
                                mLayoutLandFinish.setVisibility(View.VISIBLE);
                                mLandNeedShowReplay = true;
                            }
                        } else {
                            if (selected_id == mItemList.size() - 1) {
                                mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous_gy);
                                mImgPrev.setEnabled(false);
                                mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous_gy);
                                mImgLandPrev.setEnabled(false);
                            } else {
                                mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous);
                                mImgPrev.setEnabled(true);
                                mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous);
                                mImgLandPrev.setEnabled(true);
                            }

                            mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                            mImgPlay.setVisibility(View.GONE);
                            mImgRePlay.setVisibility(View.VISIBLE);
                            mImgRePlay.setEnabled(true);
                            mImgNext.setImageResource(R.drawable.icon_eventplayer_next);
                            mImgNext.setEnabled(true);
                            mImgLandNext.setImageResource(R.drawable.icon_replayer_next);
                            mImgLandNext.setEnabled(true);
                            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_replay);
                            mImgPlay.setVisibility(View.GONE);

                            if (mLayoutLoading.getVisibility() != View.VISIBLE) {
                                mLayoutLandFinish.setVisibility(View.VISIBLE);
                                mLandNeedShowReplay = true; // need show after orientation changed
                            }
                        }
                        // Resets the seek bar and both time texts to the start of a window; with
                        // EVENT_PLAY_DURATION at 10 the text reads 0:00/0:10.
                        soloProgress = 0;
                        mSeekBar.setProgress(soloProgress);
                        mTextPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));
                        mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis((mRealStartTime * 1000L) + mTimeOffset);
                        return true;

                    // These cases break and fall through to return false, while the cases above
                    // return true; the Callback's return value only tells the Handler whether to
                    // also call its own handleMessage.
                    case LOADING_HIDE: // 9
                        setLoadingUI(LOADING_HIDE);
                        break;

                    case LOADING_WAITING: // 10
                        setLoadingUI(LOADING_WAITING);
                        break;

                    case ACTION_START_REPLAY_UI: // 11
                        switchPlay(true);
                        break;

                    // PLAY is set before playRtmpVideo, so the timer thread, already started by
                    // switchPlay(true), begins its reconnect and time checks.
                    case ACTION_VIDEO_START: // 17
                        mPlayMode = PlayMode.PLAY;
                        playRtmpVideo();
                        break;
                }

                return false;
            }
        });

        // Only the audio-format callback acts: it opens the native speaker with the stream's
        // sample rate, bit depth and channel count. The other callbacks do nothing.
        RtmpLiveNative.OnStreamCallbackListener streamListener = mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
            @Override
            public void nativeConnectionCallback(int state, int error) {

            }

            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
            }

            @Override
            public void nativeAudioDataCallback(byte[] audioData, int audioLen) {
            }

            @Override
            public void nativeBradeTroConnectionModeCallback(int mode) {

            }
        };

        // The listener is registered on the RtmpLiveNative class itself, not on
        // mRtmpLiveSurfaceview.
        RtmpLiveNative.setOnStreamCallbackListener(streamListener);

        // close event player
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.stopPlayback();
                finish();
            }
        });

        // replay current item
        mImgRePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay resumes and restarts the VideoView for a clip. For an event, the button's
                // enabled state acts as a guard: replay, previous and next are disabled until
                // switchPlay(true) re-enables previous and next by position, so repeated taps do
                // not queue several restarts.
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    mVideoView.resume();
                    mVideoView.start();
                } else {
                    if (mImgRePlay.isEnabled()) {
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mImgRePlay.setEnabled(false);
                        mImgPrev.setEnabled(false);
                        mImgNext.setEnabled(false);
                        mReplayDisconnectedTime = 0;

                        mSeekBar.setProgress(0);
                        mTextPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));
                        mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));

                        mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                    }
                }
            }
        });

        // Landscape replay uses the portrait replay button's enabled state as its guard, because
        // SHOW_REPLAY_LAYOUT and onCompletion enable only mImgRePlay.
        mImgLandReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    mVideoView.start();
                } else {
                    if (mImgRePlay.isEnabled()) {
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mImgRePlay.setEnabled(false);
                        mImgPrev.setEnabled(false);
                        mImgNext.setEnabled(false);
                        mReplayDisconnectedTime = 0;

                        mSeekBar.setProgress(0);
                        mTextPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));
                        mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));

                        mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                    }
                }
            }
        });

        // previous
        mImgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous moves to selected_id plus one. The enable logic greys this button when
                // selected_id is the last index, which keeps the increment inside the list.
                selected_id++;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else {
                    // For an event, switchPlay(false) stops the current stream first and
                    // ACTION_START_REPLAY_UI then starts the new one. mSeekBarPlayTime at 0 and
                    // mEnableUpdateTime at true let doTimeUpdate refresh the display from the
                    // start.
                    if (mItemList.get(selected_id).getBam_type() == -3 && mImgPrev.isEnabled()) {
                        switchPlay(false);
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mImgPrev.setEnabled(false);
                        mImgRePlay.setEnabled(false);
                        mImgNext.setEnabled(false);

                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_REPLAY_LAYOUT, mToken));
                    }
                }
            }
        });

        // next
        mImgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves to selected_id minus one and is disabled at index 0, which keeps the
                // decrement at or above 0.
                selected_id--;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else {
                    if (mItemList.get(selected_id).getBam_type() == -3 && mImgNext.isEnabled()) {
                        switchPlay(false);
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mImgNext.setEnabled(false);
                        mImgPrev.setEnabled(false);
                        mImgRePlay.setEnabled(false);

                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_REPLAY_LAYOUT, mToken));
                    }
                }
            }
        });

        // pause / resume
        mImgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A clip toggles the VideoView between pause and start. An event has no real
                // pause: in PLAY the stream is stopped and the last stream timestamp, mPause_time,
                // is saved into mClickPause_time, so the next start asks the server to resume near
                // that point. In STOP or PAUSE the event restarts through the handler; NONE is not
                // handled here.
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    if (mVideoView.isPlaying())  {
                        mVideoView.pause();
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                    } else {
                        mVideoView.start();
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                    }
                } else {
                    if (mPlayMode == PlayMode.PLAY) {
                        switchPlay(false);
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mClickPause_time = mPause_time;
                    } else if (mPlayMode == PlayMode.STOP || mPlayMode == PlayMode.PAUSE) {
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                        mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                    }
                }
            }
        });

        mImgLandPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Landscape previous moves up one index like mImgPrev, but for an item that is not
                // a clip it restarts event playback without checking bam_type or the enabled
                // state.
                selected_id++;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else {
                    switchPlay(false);
                    mSeekBarPlayTime = 0;
                    mEnableUpdateTime = true;

                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_REPLAY_LAYOUT, mToken));
                }
            }
        });

        mImgLandNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_id--;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else {
                    // Uses the same guard as mImgNext: the restart happens only for an event and
                    // only while the portrait next button is enabled.
                    if (mItemList.get(selected_id).getBam_type() == -3 && mImgNext.isEnabled()) {
                        switchPlay(false);
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mImgNext.setEnabled(false);
                        mImgPrev.setEnabled(false);
                        mImgRePlay.setEnabled(false);

                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                        mHandler.sendMessage(mHandler.obtainMessage(DISMISS_REPLAY_LAYOUT, mToken));
                    }
                }
            }
        });

        // pause / resume in landscape mode
        mImgLandPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic as the portrait play button; both sets of icons are updated so the
                // two orientations stay in step.
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    if (mVideoView.isPlaying())  {
                        mVideoView.pause();
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                    } else {
                        mVideoView.start();
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                    }
                } else {
                    if (mPlayMode == PlayMode.PLAY) {
                        switchPlay(false);
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mClickPause_time = mPause_time;
                    } else if (mPlayMode == PlayMode.STOP || mPlayMode == PlayMode.PAUSE) {
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                        mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                    }
                }
            }
        });

        // seekbar
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last reported progress. A clip uses it as milliseconds for seekTo, because
            // onPrepared sets the maximum to the clip's duration.
            int progressChanged = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                // While a clip is dragged, the time text follows the thumb; for example, progress
                // 75000 on a 130000 ms clip shows 01:15/02:10.
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    if (isSeekbarTouch) {
                        int total_minute = (mVideoView.getDuration() / 1000) / 60;
                        int total_second = (mVideoView.getDuration() / 1000) % 60;

                        int now_minute = (progressChanged / 1000) / 60;
                        int now_second = (progressChanged / 1000) % 60;
                        mTextPlayTime.setText(String.format("%02d:%02d/%02d:%02d", now_minute, now_second, total_minute, total_second));
                        mTextLandPlayTime.setText(String.format("%02d:%02d/%02d:%02d", now_minute, now_second, total_minute, total_second));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    // The replay button is enabled only after completion or an error, so the clip
                    // must be started again before the seek.
                    if (mImgRePlay.isEnabled()) {
                        mVideoView.start();
                        mVideoView.seekTo(progressChanged);
                    } else {
                        mVideoView.seekTo(progressChanged);
                    }
                    isSeekbarTouch = false;
                } else {
                    // For an event the bar spans 0 to 1000 over EVENT_PLAY_DURATION seconds, so
                    // the target is the start plus progress times 10 over 1000, in integer
                    // seconds. With start 1000 and progress 500 the target is 1005 and the
                    // accepted window is 1002 to 1008.
                    mSeekBarPlayTime = mRealStartTime + ((mSeekBar.getProgress() * EVENT_PLAY_DURATION) / 1000);
                    mSeekBarPlayTime_after = mSeekBarPlayTime + 3;
                    mSeekBarPlayTime_before = mSeekBarPlayTime - 3;
                    // While mEnableUpdateTime is false, doTimeUpdate does not move the bar or the
                    // texts until a stream timestamp lands in that window.
                    mEnableUpdateTime = false;
                    mHandler.sendMessage(mHandler.obtainMessage(LOADING_WAITING));

                    // change to pause
                    switchPlay(false);

                    // Millisecond resume point, 1005000 in the example above; eventItemClick sees
                    // that it is non-zero and asks playbackSecond for second 1004, one second
                    // earlier.
                    mClickPause_time = (mRealStartTime + (mSeekBar.getProgress() * EVENT_PLAY_DURATION) / 1000) * 1000L;

                    // The restart waits one second after switchPlay(false) and clears
                    // isSeekbarTouch only then, so no time update moves the bar in between.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSeekbarTouch = false;
                            switchPlay(true);
                        }
                    }, 1000);
                }
            }
        });

        // Both orientation buttons request the orientation opposite to the current one; the layout
        // work then happens in onConfigurationChanged.
        mImgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        mImgLandClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        mImgLandNoNewerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the list click, but when an event is running it keeps mPause_time as
                // the resume point instead of clearing it.
                selected_id++;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else {
                    if (mItemList.get(selected_id).getBam_type() == -3) {
                        if (mPlayMode == PlayMode.PLAY) {
                            switchPlay(false);
                            mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                            mSeekBarPlayTime = 0;
                            mEnableUpdateTime = true;
                            mClickPause_time = mPause_time;
                        } else if (mPlayMode == PlayMode.STOP || mPlayMode == PlayMode.PAUSE) {
                            mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                            mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                            mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                        }
                    }
                }
            }
        });

        mImgLandNoNewerReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    mVideoView.start();
                } else {
                    // Restarts the event from the beginning of its window, with a zero seek
                    // target, updates re-enabled and the stall counter reset.
                    if (mItemList.get(selected_id).getBam_type() == -3) {
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mReplayDisconnectedTime = 0;

                        mSeekBar.setProgress(0);
                        mTextPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));
                        mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));

                        mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                    }
                }
            }
        });

        // Date pattern for the portrait date text, which doTimeUpdate also reuses; jp and tw use a
        // pattern with literal characters after the year and the day. UTC is set so that a
        // timestamp already shifted by the offset is printed without a further device time-zone
        // shift.
        if (mLanguage.equals("jp") || mLanguage.equals("tw")) {
            month_date = new SimpleDateFormat("yyyy'\u5e74'MMMdd'\u65e5', HH:mm:ss", Locale.getDefault());
        } else {
            month_date = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss", Locale.getDefault());
        }

        month_date.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Fills the date and age of the opened item before any playback starts.
        setDateText(mSelected);

        customizeActionBar();
    }

    /**
     * Installs the VideoView listeners and then starts the selected item: a clip through
     * playVideo, an event through PLAY_MODE_REPLAY and then ACTION_START_REPLAY_UI. This runs each
     * time the activity becomes visible, so returning from the background starts the item again
     * after onPause has stopped everything.
     */
    @Override
    public void onStart() {
        super.onStart();

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The four branches differ only in the landscape previous and next buttons: next
                // is greyed at index 0 and previous at the last index, and both are greyed when
                // the list has one item.
                if (selected_id == 0 && selected_id == mItemList.size() - 1) {
                    // only 1 candidate in list
                    mLayoutNoNewer.setVisibility(View.GONE);
                    mLayoutLandFinish.setVisibility(View.VISIBLE);
                    mImgLandNext.setImageResource(R.drawable.icon_replayer_next_gy);
                    mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous_gy);
                    mImgLandNext.setEnabled(false);
                    mImgLandPrev.setEnabled(false);
                    mLandNeedShowReplay = true;
                } else if (selected_id == 0) {
                    mLayoutNoNewer.setVisibility(View.GONE);
                    mLayoutLandFinish.setVisibility(View.VISIBLE);
                    mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous);
                    mImgLandNext.setImageResource(R.drawable.icon_replayer_next_gy);
                    mImgLandNext.setEnabled(false);
                    mImgLandPrev.setEnabled(true);
                    mLandNeedShowReplay = true;
                } else if (selected_id == mItemList.size() - 1) {
                    mLayoutNoNewer.setVisibility(View.GONE);
                    mLayoutLandFinish.setVisibility(View.VISIBLE);
                    mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous_gy);
                    mImgLandNext.setImageResource(R.drawable.icon_replayer_next);
                    mImgLandNext.setEnabled(true);
                    mImgLandPrev.setEnabled(false);
                    mLandNeedShowReplay = true;
                } else {
                    mLayoutNoNewer.setVisibility(View.GONE);
                    mLayoutLandFinish.setVisibility(View.VISIBLE);
                    mImgLandNext.setImageResource(R.drawable.icon_replayer_next);
                    mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous);
                    mImgLandNext.setEnabled(true);
                    mImgLandPrev.setEnabled(true);
                    mLandNeedShowReplay = true;
                }

                mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                mImgPlay.setVisibility(View.GONE);
                mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_replay);

                mImgRePlay.setVisibility(View.VISIBLE);
                mImgRePlay.setEnabled(true);
                // Resets the position to zero while showing the clip's full length; 130000 ms
                // gives 02:10.
                int total_minute = (mVideoView.getDuration()/1000)/60;
                int total_second = (mVideoView.getDuration()/1000)%60;
                mTextPlayTime.setText(String.format("%02d:%02d/%02d:%02d", 0, 0, total_minute, total_second));
                mTextLandPlayTime.setText(String.format("%02d:%02d/%02d:%02d", 0, 0, total_minute, total_second));
                // The false argument sets the progress without animation.
                mSeekBar.setProgress(0, false);
            }
        });

        // solo seekbar max init
        if (mItemList.get(selected_id).getBam_type() == -3) {
            // Events use a scale of 0 to 1000; for clips, onPrepared replaces this maximum.
            mSeekBar.setMax(1000);
            mSeekBar.setProgress(0);
        }

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                boolean return_value = false;
                switch (what) {
                    // First frame on screen: hides the loading overlay, switches the icons to
                    // pause and hides every finish overlay, including clearing the flag that
                    // restores it on rotation.
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                        mLayoutLandFinish.setVisibility(View.GONE);
                        mLayoutNoNewer.setVisibility(View.GONE);
                        mLayoutLandNoNewerBtns.setVisibility(View.GONE);
                        mImgRePlay.setVisibility(View.GONE);
                        mImgRePlay.setEnabled(false);
                        mImgPlay.setVisibility(View.VISIBLE);
                        mImgLandPlay.setVisibility(View.VISIBLE);
                        mLandNeedShowReplay = false;
                        return_value = true;
                        break;
                }
                return return_value;
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar's maximum becomes the duration in milliseconds, which both the progress
                // timer and the seek listener depend on.
                mSeekBar.setMax(mVideoView.getDuration());
                mSeekBar.refreshDrawableState();
            }
        });

        if (mItemList.get(selected_id).getIs_video() == 1) {
            playVideo();
        } else {
            if (mItemList.get(selected_id).getBam_type() == -3) {
                mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
            }
        }
    }

    /**
     * Restarts the clip progress timer and enforces a one-hour limit: if the activity was paused
     * 3600 seconds or more ago, it clears back to IndexActivity and finishes. For example, a pause
     * at second 1000 and a resume at second 4700 gives 3700, so the activity leaves.
     */
    @Override
    public void onResume() {
        super.onResume();

        startProgressTimer();

        Calendar calendar = Calendar.getInstance();
        long current = calendar.getTimeInMillis() / 1000;

        // to check paused time is out of 1 hour
        if (mPausedTime > 0) {
            if (current - mPausedTime >= 3600) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Tears everything down so nothing keeps running in the background: the progress timer,
        // the timer thread through its flag and an interrupt, every queued handler message, the
        // audio, the RTMP view and the VideoView.
        stopProgressTimer();

        mRtmpTimeDisconnectedTime = 0;
        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
        switchPlay(false);
        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
        mSeekBar.setProgress(0);
        // The last event timestamp becomes the resume point for the next start.
        mClickPause_time = mPause_time;

        if (mThread != null) {
            mThreadExit = true;
            mThread.interrupt();
            mThread = null;
        }

        if (mHandler != null) {
            // Clears every queued message and runnable, including any finish or start message the
            // thread had already posted.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mNAudioPlayer != null) {
            mNAudioPlayer.stopSpeaker();
        }

        mRtmpLiveSurfaceview.stop();
        mRtmpLiveSurfaceview.release();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView.stopPlayback();

        Calendar current = Calendar.getInstance();
        // Epoch seconds, compared against the current time in onResume.
        mPausedTime = current.getTimeInMillis() / 1000;
    }

    /**
     * Final cleanup after onPause: stops handler work, ends the timer thread and cancels the dots
     * timer, which onPause does not cancel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        mThreadExit = true;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer = null;
        }
    }

    /**
     * The volume keys change STREAM_MUSIC, showing the system volume panel and playing a feedback
     * sound, and are consumed here; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses the back-only toolbar as the action bar with its built-in title hidden, so mTitle
     * carries the formatted title. The navigation arrow stops the clip and finishes, as mImgClose
     * does.
     */
    private void customizeActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.backOnlyToolbar);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.topbar_arrow_left_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.stopPlayback();
                finish();
            }
        });

        String title = String.format(getString(R.string.Video_Diary_Title), mName);
        mTitle.setText(title);
    }

    /**
     * Switches to clip playback for selected_id. It clears handler messages so no queued event
     * step runs afterwards, stops and hides the RTMP view, shows the VideoView, enables previous
     * and next by position, shows loading until onInfo reports the first frame, and starts the mp4
     * URI. An unread clip is also marked as read locally and on the server.
     */
    private void playVideo() {
        mSeekBar.setProgress(0);

        // startProgressTimer does nothing when the timer already exists, so repeated calls keep a
        // single timer.
        startProgressTimer();

        final String tmp_path = mItemList.get(selected_id).getMp4();
        final String tmp_vid = mItemList.get(selected_id).getVid();

        // Removing all messages also drops any pending VIDEO_IS_FINISHED or ACTION_VIDEO_START
        // left by an event, so they cannot act after the switch to a clip.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mRtmpLiveSurfaceview.stop();
        mRtmpLiveSurfaceview.release();
        mRtmpVideoView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        if (selected_id == mItemList.size() - 1) {
            mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous_gy);
            mImgPrev.setEnabled(false);
            mImgLandPrev.setEnabled(false);
        } else {
            mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous);
            mImgPrev.setEnabled(true);
            mImgLandPrev.setEnabled(true);
        }
        if (selected_id == 0) {
            mImgNext.setImageResource(R.drawable.icon_eventplayer_next_gy);
            mImgNext.setEnabled(false);
            mImgLandNext.setEnabled(false);
        } else {
            mImgNext.setImageResource(R.drawable.icon_eventplayer_next);
            mImgNext.setEnabled(true);
            mImgLandNext.setEnabled(true);
        }
        mLayoutNoNewer.setVisibility(View.GONE);
        mLayoutLandNoNewerBtns.setVisibility(View.GONE);
        mLayoutLandFinish.setVisibility(View.GONE);
        mImgRePlay.setVisibility(View.GONE);
        mImgRePlay.setEnabled(false);
        mImgPlay.setVisibility(View.VISIBLE);
        mImgLandPlay.setVisibility(View.VISIBLE);

        // This message is sent after the removal above, so it survives and shows the waiting
        // overlay.
        mHandler.sendMessage(mHandler.obtainMessage(LOADING_WAITING));
        Uri uri = Uri.parse(tmp_path);
        mVideoView.setVideoURI(uri);
        // mOnErrorListener shows the replay button when the clip fails to play.
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.start();

        // send read call to api
        if (mItemList.get(selected_id).getRead() == 0) {
            // The item is marked read at once, so playing it a second time does not call the API
            // again.
            mItemList.get(selected_id).setRead(1);
            // Which read call is made depends on the device type: the baby camera types use
            // setDiaryReadVideo and the MIBO type uses setPetDiaryReadVideo; any other type sends
            // nothing.
            if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                mTestAPI.setDiaryReadVideo(mSn, tmp_vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            // Rebuilds the whole list from mVideoList with this vid's read value
                            // set to 1, serializes it with Gson into a new JSONArray and stores
                            // that in the application, so the shared list records the read state.
                            for (int i = 0; i < mVideoList.length(); i++) {
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), tmp_endtime, mVideoList.getJSONObject(i).optString("vid"), mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"), mVideoList.getJSONObject(i).optInt("read"), mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"), mVideoList.getJSONObject(i).optString("mp4"));
                                if (item.getVid().equals(tmp_vid)) {
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                            mListStr = null;
                            mListStr = new JSONArray(jsonString);
                            mVideoList = null;
                            mVideoList = mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isNotBradeTro) {}
                });
            } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                mTestAPI.setPetDiaryReadVideo(mSn, tmp_vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            for (int i = 0; i < mVideoList.length(); i++) {
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), tmp_endtime, mVideoList.getJSONObject(i).optString("vid"), mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"), mVideoList.getJSONObject(i).optInt("read"), mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"), mVideoList.getJSONObject(i).optString("mp4"));
                                if (item.getVid().equals(tmp_vid)) {
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                            mListStr = null;
                            mListStr = new JSONArray(jsonString);
                            mVideoList = mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isNotBradeTro) {}
                });
            }
        }
    }

    /**
     * Stops the clip and shows the replay button. Returning true marks the error as handled, so
     * the VideoView does not go on to call the completion listener.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mVideoView.stopPlayback();
            mSeekBar.setProgress(0);
            mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
            mImgPlay.setVisibility(View.GONE);
            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_replay);
            mImgLandPlay.setVisibility(View.GONE);
            mImgRePlay.setVisibility(View.VISIBLE);
            mImgRePlay.setEnabled(true);

            return true;
        }
    };

    /**
     * Event playback states. NONE holds until the first event start or stop. ACTION_VIDEO_START
     * and eventItemClick set PLAY; switchPlay(false), the stall checks, the end-of-window check
     * and a missing recording set STOP.
     */
    private enum PlayMode {
        PLAY,
        STOP,
        NONE,
        PAUSE
    }

    private void eventGetLength() {
        // event_play 10s
        mItemStartTime = Long.valueOf(mItemList.get(selected_id).getEndtime()) - 2L;
        mItemEndTime = mItemStartTime + 10L;
        mRealStartTime = mItemStartTime;
        eventItemClick();
    }

    /**
     * Asks the server for the RTMP URL at the window start. With no recording it ends the run and
     * shows a dialog. Otherwise it sets PLAY, tells the server which second to play from and hands
     * the URL to the surface view. A failed request does nothing here.
     */
    private void eventItemClick() {
        mTestAPI.playbackRtmpUrl(mCid, mItemStartTime, mUid, mVsHost, new TestAPI.TestAPICallback<PlaybackItem>() {
            @Override
            public void onComplete(PlaybackItem result) {
                mPath = result.getStreamUrl();
                mPlaybackName = result.getName();
                mIsInCloud = result.getIsInCloud();

                // mIsInCloud 0 means there is no stored recording for the requested time;
                // VIDEO_IS_FINISHED is queued so the UI returns to the replay state while the
                // dialog shows.
                if (mIsInCloud == 0) {
                    mPlayMode = PlayMode.STOP;

                    mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                    final AlertDialog alert = new AlertDialog.Builder(MomentsPlayerActivity.this).create();
                    String msg = getString(R.string.Dialog_Solo_Sdcard_No_Record);
                    alert.setMessage(msg);
                    alert.setCanceledOnTouchOutside(false);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();
                } else {
                    mPlayMode = PlayMode.PLAY;
                    // set playback second

                    if (mClickPause_time == 0) {
                        // rtmp
                        mTestAPI.playbackSecond(mPlaybackName, mItemStartTime, 0, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {}

                            @Override
                            public void onFail() {}
                        });

                        // A fresh start passes the window's start and end seconds to the surface
                        // view.
                        mRtmpLiveSurfaceview.setPlaybackPath(mPath, mItemStartTime, mItemEndTime);
                    } else {
                        // rtmp
                        mTestAPI.playbackSecond(mPlaybackName, (mClickPause_time / 1000) - 1, 0, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                // set 0 manually
                                mClickPause_time = 0L;
                            }

                            @Override
                            public void onFail() {
                                if (mLayoutLoading.getVisibility() == View.VISIBLE) {
                                    mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                                }
                                // set 0 manually
                                mClickPause_time = 0L;
                            }
                        });

                        // A resume passes zero bounds, after asking playbackSecond for one second
                        // before mClickPause_time. mClickPause_time is cleared only when that
                        // request answers, on success or on failure.
                        mRtmpLiveSurfaceview.setPlaybackPath(mPath, 0L, 0L);
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    // call by cmd:ACTION_VIDEO_START
    private void playRtmpVideo() {

        // Stops the clip and its progress timer so the VideoView updater does not move the seek
        // bar, whose scale changes to 0 to 1000 here.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        }
        stopProgressTimer();
        mRtmpLiveSurfaceview.stop();
        mRtmpLiveSurfaceview.release();

        mSeekBar.setMax(1000);
        mSeekBar.setProgress(0);
        mTextPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));
        mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60));

        final String tmp_vid = mItemList.get(selected_id).getVid();

        // eventGetLength fills in the window times and starts the asynchronous URL request; the UI
        // setup below runs before the reply arrives.
        eventGetLength();

        if (selected_id == mItemList.size() - 1) {
            mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous_gy);
            mImgPrev.setEnabled(false);
            mImgLandPrev.setEnabled(false);
        } else {
            mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous);
            mImgPrev.setEnabled(true);
            mImgLandPrev.setEnabled(true);
        }
        if (selected_id == 0) {
            mImgNext.setImageResource(R.drawable.icon_eventplayer_next_gy);
            mImgNext.setEnabled(false);
            mImgLandNext.setEnabled(false);
        } else {
            mImgNext.setImageResource(R.drawable.icon_eventplayer_next);
            mImgNext.setEnabled(true);
            mImgLandNext.setEnabled(true);
        }

        mVideoView.setVisibility(View.GONE);
        mLayoutNoNewer.setVisibility(View.GONE);
        mLayoutLandNoNewerBtns.setVisibility(View.GONE);
        mLayoutLandFinish.setVisibility(View.GONE);

        // disable replay button
        mImgRePlay.setVisibility(View.GONE);
        mImgRePlay.setEnabled(false);

        mImgPlay.setVisibility(View.VISIBLE);
        mImgLandPlay.setVisibility(View.VISIBLE);

        mRtmpVideoView.setVisibility(View.VISIBLE);

        // Shows the waiting overlay with the animated dots; the timer thread or doTimeUpdate hides
        // it once frames or timestamps arrive.
        SetLoadingUI();

        // send read call to api
        if (mItemList.get(selected_id).getRead() == 0) {
            // Marks the event item as read in the same way playVideo does for clips.
            mItemList.get(selected_id).setRead(1);
            if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO) {
                mTestAPI.setDiaryReadVideo(mSn, tmp_vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            for (int i = 0; i < mVideoList.length(); i++) {
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), tmp_endtime, mVideoList.getJSONObject(i).optString("vid"), mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"), mVideoList.getJSONObject(i).optInt("read"), mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"), mVideoList.getJSONObject(i).optString("mp4"));
                                if (item.getVid().equals(tmp_vid)) {
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                            mListStr = null;
                            mListStr = new JSONArray(jsonString);
                            mVideoList = null;
                            mVideoList = mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isNotBradeTro) {}
                });
            } else if (mBradetroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO) {
                mTestAPI.setPetDiaryReadVideo(mSn, tmp_vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            for (int i = 0; i < mVideoList.length(); i++) {
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"), mVideoList.getJSONObject(i).optString("age"), tmp_endtime, mVideoList.getJSONObject(i).optString("vid"), mVideoList.getJSONObject(i).optInt("is_video"), mVideoList.getJSONObject(i).optInt("bam_type"), mVideoList.getJSONObject(i).optInt("read"), mVideoList.getJSONObject(i).optString("date"), mVideoList.getJSONObject(i).optString("img"), mVideoList.getJSONObject(i).optString("mp4"));
                                if (item.getVid().equals(tmp_vid)) {
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(mTestList, new TypeToken<ArrayList<MomentsItem>>(){}.getType());
                            mListStr = null;
                            mListStr = new JSONArray(jsonString);
                            mVideoList = null;
                            mVideoList = mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isNotBradeTro) {}
                });
            }
        }
    }

    /**
     * Stops the shared clip progress timer, and does nothing when no timer exists.
     */
    private void stopProgressTimer() {
        if (mProgressTimer != null) {
            mProgressTimerTask.cancel();
            mProgressTimer.cancel();
            mProgressTimer.purge();
            mProgressTimer = null;
        }
    }

    /**
     * Every 500 ms this posts to the UI thread. While a clip is playing and the user is not
     * dragging, it writes the position and duration and moves the bar to the position in
     * milliseconds.
     */
    private void startProgressTimer() {
        if (mProgressTimer == null) {
            mProgressTimer = new Timer();
            mProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // During events the VideoView is stopped, so this check keeps the
                            // timer from moving the bar then.
                            if (mVideoView.isPlaying()) {
                                int total_minute = (mVideoView.getDuration() / 1000) / 60;
                                int total_second = (mVideoView.getDuration() / 1000) % 60;
                                int now_minute = (mVideoView.getCurrentPosition() / 1000) / 60;
                                int now_second = (mVideoView.getCurrentPosition() / 1000) % 60;
                                if (!isSeekbarTouch) {
                                    mTextPlayTime.setText(String.format("%02d:%02d/%02d:%02d", now_minute, now_second, total_minute, total_second));
                                    mTextLandPlayTime.setText(String.format("%02d:%02d/%02d:%02d", now_minute, now_second, total_minute, total_second));
                                    mSeekBar.setProgress(mVideoView.getCurrentPosition());
                                }
                            }
                        }
                    });
                }
            };

            mProgressTimer.schedule(mProgressTimerTask, 0, 500);
        }
    }

    // fill in the date and age texts
    private void setDateText(MomentsItem item) {
        // Shows the item's date as given. The age has the form year-month-day, split at the first
        // and last hyphen, and is turned into words: age 1-2-3 becomes 1 with the years string, 2
        // with the months string and 3 with the days string.
        String moment_date = item.getDate();
        mTextDate.setText(moment_date);
        mTextLandDate.setText(moment_date);

        String moment_age = item.getAge();
        // An age with no hyphen gives index -1 and substring throws; a part that is not a number
        // makes parseInt throw.
        int Position = moment_age.indexOf("-");
        int Position2 = moment_age.lastIndexOf("-");
        String Year = moment_age.substring(0, Position);
        String Month = moment_age.substring(Position + 1, Position2);
        String Day = moment_age.substring(Position2 + 1);
        int Y = Integer.parseInt(Year);
        int M = Integer.parseInt(Month);
        int D = Integer.parseInt(Day);

        String year = getString(R.string.String_Years);
        String months = getString(R.string.String_Months);
        String month = getString(R.string.String_Month);
        String days = getString(R.string.String_Days);
        String day = getString(R.string.String_Day);

        String yearText, monthText, dayText = "";

        // jp and tw separate the parts with spaces only; other languages add a comma after the
        // year and month parts.
        if(Objects.equals(mLanguage, "jp") || Objects.equals(mLanguage, "tw")){
            if (Y > 0) {
                yearText = Y + " " + year + " ";
            } else {
                yearText = "";
            }
            // Both 0 and 1 take the singular month string. A zero year is left out, but a zero
            // month or day is still shown, so 0-0-5 gives 0 with the month string followed by 5
            // with the days string.
            if(M == 1 || M == 0){
                monthText = M + " " + month + " ";
            }
            else{
                monthText = M + " " + months + " ";
            }
            if(D > 0){
                if(D == 1){
                    dayText = D + " " + day;
                }
                else{
                    dayText = D + " " + days;
                }
            }
            else{
                dayText = 0 + " " + day;
            }
        }
        else {
            if (Y > 0) {
                yearText = Y + " " + year + ", ";
            } else {
                yearText = "";
            }
            if(M == 1 || M == 0){
                monthText = M + " " + month + ", ";
            }
            else{
                monthText = M + " " + months + ", ";
            }
            if(D > 0){
                if(D == 1){
                    dayText = D + " " + day;
                }
                else{
                    dayText = D + " " + days;
                }
            }
            else{
                dayText = 0 + " " + day;
            }
        }

        String total = yearText + monthText + dayText;

        mTextAge.setText(total);
        mTextLandAge.setText(total);
    }


    /**
     * Swaps between the portrait chrome (toolbar and title bar) and the landscape overlays,
     * restoring the no-newer buttons and the finish overlay when they were showing, then resizes
     * the video area through changeLayout. setVideoWindowLayoutParams reads the mFullScreen value
     * set here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFullScreen = true;
            mToolbar.setVisibility(View.GONE);
            mLayoutLandTitle.setVisibility(View.VISIBLE);
            mLayoutLandBottomBtns.setVisibility(View.VISIBLE);

            mLayoutVideoTitle.setVisibility(View.GONE);

            if (mLayoutNoNewer.getVisibility() == View.VISIBLE) {
                mLayoutLandNoNewerBtns.setVisibility(View.VISIBLE);
            }

            if(mLandNeedShowReplay) {
                mLayoutLandFinish.setVisibility(View.VISIBLE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFullScreen = false;
            mToolbar.setVisibility(View.VISIBLE);
            mLayoutLandTitle.setVisibility(View.GONE);
            mLayoutLandBottomBtns.setVisibility(View.GONE);
            // Landscape-only overlays are hidden in portrait, while mLandNeedShowReplay keeps the
            // finish overlay's state for the next rotation to landscape.
            mLayoutLandFinish.setVisibility(View.GONE);
            mLayoutLandNoNewerBtns.setVisibility(View.GONE);

            mLayoutVideoTitle.setVisibility(View.VISIBLE);
            if (mLayoutNoNewer.getVisibility() == View.VISIBLE) {
                mLayoutLandNoNewerBtns.setVisibility(View.GONE);
            }
        }

        changeLayout(newConfig);
    }

    /**
     * Landscape sets the window full screen, which hides the status bar, and portrait clears that
     * flag. The resize runs after the caller has already updated mFullScreen.
     */
    private void changeLayout(Configuration newConfiger) {
        if (newConfiger.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfiger.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initVideoWindowLayout();
    }

    /**
     * Screen size and rectangle written by initVideoWindowLayout.
     */
    private int screenWidth;
    private int screenHeight;
    private Rect rect = new Rect();

    /**
     * Reads the display size and computes rect. With screenMode at 1, display_ratio is height over
     * width, so rect.bottom comes out at about the screen height: a 1080 by 1920 display gives a
     * ratio near 1.78 and a bottom near 1920. The right edge adds the navigation bar width when a
     * bar is detected.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        float display_ratio = 0.0f;
        if (screenMode == 2) {
            display_ratio = (float) screenWidth / screenHeight;
        }

        if (screenMode == 1) {
            display_ratio = (float) screenHeight / screenWidth;
        }
        rect.left = 0;
        rect.top = 0;
        if (isNavigationBarShow() && screenMode == 1) {
            rect.right = screenWidth + getNavigationBarWidth();
        } else {
            rect.right = screenWidth;
        }

        if (screenMode == 2) {
            rect.bottom = screenHeight * 6 / 10;
        } else {
            rect.bottom = (int) (screenWidth * display_ratio);
        }
        // setVideoWindowLayoutParams is reached only once the player layout has been found.
        if (mLayoutVideoAll != null) {
            setVideoWindowLayoutParams();
        }
    }

    /**
     * Pins the video container to the top, start and end of the root and then sizes it. Landscape
     * uses the application's stored screen height as the width and the stored width as the height;
     * portrait uses the stored width with a 16:9 height.
     */
    private void setVideoWindowLayoutParams() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mLayoutVideoAll);

        if (mFullScreen) {
            set.connect(R.id.activity_moments_player_layout_video, ConstraintSet.TOP, R.id.activity_moments_player, ConstraintSet.TOP, 0);
            set.connect(R.id.activity_moments_player_layout_video, ConstraintSet.START, R.id.activity_moments_player, ConstraintSet.START, 0);
            set.connect(R.id.activity_moments_player_layout_video, ConstraintSet.END, R.id.activity_moments_player, ConstraintSet.END, 0);
            set.applyTo(mLayoutVideoAll);

            mLayoutVideo.getLayoutParams().width = mGlobalApplication.getScreenHeight();
            mLayoutVideo.getLayoutParams().height = mGlobalApplication.getScreenWidth();
            mVideoView.getLayoutParams().width = mGlobalApplication.getScreenHeight();
            mVideoView.getLayoutParams().height = mGlobalApplication.getScreenWidth();

        } else {
            set.connect(R.id.activity_moments_player_layout_player, ConstraintSet.TOP, R.id.activity_moments_player, ConstraintSet.TOP, 0);
            set.connect(R.id.activity_moments_player_layout_player, ConstraintSet.START, R.id.activity_moments_player, ConstraintSet.START, 0);
            set.connect(R.id.activity_moments_player_layout_player, ConstraintSet.END, R.id.activity_moments_player, ConstraintSet.END, 0);
            set.applyTo(mLayoutVideoAll);

            mLayoutVideo.getLayoutParams().width = mGlobalApplication.getScreenWidth();
            // The division runs before the multiplication, so the height rounds down: a width of
            // 1080 gives 1080 / 16 = 67, times 9, which is 603 rather than 607.
            mLayoutVideo.getLayoutParams().height = mGlobalApplication.getScreenWidth() / 16 * 9;
            mVideoView.getLayoutParams().width = mGlobalApplication.getScreenWidth();
            mVideoView.getLayoutParams().height = mGlobalApplication.getScreenWidth() / 16 * 9;
        }

        mLayoutVideo.requestLayout();
        mVideoView.requestLayout();
    }

    /**
     * From API 17 on, it compares only the x size of the real and usable display, so it reports a
     * bar only when the bar takes up width. On older versions it reports a bar when the device has
     * neither a permanent menu key nor a hardware back key.
     */
    public boolean isNavigationBarShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.x != size.x;
        } else {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    public int getNavigationBarWidth() {
        if (!isNavigationBarShow()) {
            return 0;
        } else {
            Resources resources = getResources();
            // Looks up the platform's navigation_bar_width dimension by name; getIdentifier
            // returns 0 when the name is absent, and getDimensionPixelSize then throws.
            int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Starts a DownloadTask for the item's mp4 URL. Each call replaces the dialog's cancel
     * listener, so cancelling the dialog stops the latest task with an interrupt.
     */
    private void downloadFilm(MomentsItem item) {
        DownloadTask downloadTask = new DownloadTask(this);
        downloadTask.execute(item.getMp4());
        mDownloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Downloads a clip over HTTPS into the external cache; on Android O and later it then copies
     * the file to Pictures/BradeTro and deletes the cache copy. It returns null on success or an
     * error text, which onPostExecute shows in a toast. A wake lock held from onPreExecute until
     * onPostExecute or onCancelled keeps the CPU running.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private String mFileName;
        private File new_file, origin_file;

        public DownloadTask(Context context) {
            this.context = context;
            mFileName = null;
            new_file = null;
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean completed = false;

            try {
                URL url = new URL(params[0]);
                // The cast requires an https URL; an http URL throws ClassCastException, which the
                // catch below turns into the error text.
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // A status other than 200 returns early with the status line; the finally block
                // still runs, but completed is false, so nothing is copied or scanned.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // This is -1 when the server sends no length; then no percentage is published and
                // the dialog stays indeterminate.
                int filelength = connection.getContentLength();
                input = connection.getInputStream();

                // download the file
                String date = mSelected.getDate();
                // The file name is the name, then _Moments_, then the date with its slashes
                // removed, so a date a/b/c gives abc.
                String tmp_date = date.replace("/", "");

                String fileName = mName + "_Moments_" + tmp_date;
                mFileName = getApplicationContext().getExternalCacheDir().toString() + "/" + fileName + ".mp4";

                output = new FileOutputStream(mFileName);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Copies in 4096-byte chunks. Cancellation is checked before each write, so a
                // cancel leaves a partial cache file and completed set to false.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        break;
                    }
                    total += count;
                    // Percentage of bytes read so far: 2048000 of 4096000 gives 50. Because total
                    // is a long, multiplying by 100 does not overflow for large files.
                    if (filelength > 0) {
                        publishProgress((int) (total * 100 / filelength));
                    }
                    output.write(data, 0, count);
                }
                completed = !isCancelled();
            } catch (Exception e) {
                // Any failure in the try block returns its text, but a return from the IOException
                // handler in the finally block below replaces that result.
                return e.toString();
            } finally {
                // The streams are closed on every path, and a failure while closing is ignored.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }

                // The path is rebuilt in the same way as above, so origin_file names the file that
                // was written.
                String date = mSelected.getDate();
                String tmp_date = date.replace("/", "");
                String fileName = mName + "_Moments_" + tmp_date;

                // downloaded file in the external cache dir
                origin_file = new File(getApplicationContext().getExternalCacheDir().toString() + "/" + fileName + ".mp4");
                // target file in Pictures/BradeTro
                new_file = new File(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + origin_file.getName());
                try {
                    // Only a completed download is moved or scanned. On O and later the file is
                    // copied to the public folder, the cache copy is deleted and the new path is
                    // scanned; earlier versions scan the cache copy where it is. The media scan
                    // makes the file visible to gallery apps.
                    if (completed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        FileUtils.copyFile(origin_file, new_file);
                        deleteDirectory(origin_file);

                        MediaScannerConnection.scanFile(context, new String[]{new_file.toString()}, null, null);
                    } else if (completed) {
                        // refresh folder after file created
                        MediaScannerConnection.scanFile(context, new String[]{origin_file.toString()}, null, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock, tagged with the task's class name, keeps the CPU running with
            // the screen off during the download.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mDownloadProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // The first percentage switches the dialog from indeterminate to a 0 to 100 bar.
            mDownloadProgressDialog.setIndeterminate(false);
            mDownloadProgressDialog.setMax(100);
            mDownloadProgressDialog.setProgress(progress[0]);
        }

        /**
         * After a cancel, onPostExecute is not called, so the lock is released here.
         */
        @Override
        protected void onCancelled() {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            mDownloadProgressDialog.dismiss();

            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                // The toast names the location the file ended up in, using the same version check
                // as the move.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (new_file != null) {
                        Toast.makeText(context, "File downloaded at " + new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (origin_file != null) {
                        Toast.makeText(context, "File downloaded at " + origin_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Deletes a file, or a directory and all its contents depth-first; a path that does not exist
     * is left alone. Here it is applied to the downloaded cache file.
     */
    private void deleteDirectory(File file) {
        if (file.exists()){
            if (file.isDirectory()){
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++){
                    if (files[i].isDirectory()){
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
     * Shows the waiting overlay with its text and starts the dots; it repeats the LOADING_WAITING
     * case of setLoadingUI and is called directly by playRtmpVideo.
     */
    private void SetLoadingUI() {
        if (mDotsTimerTask != null) {
            mDotsTimerTask.cancel();
        }
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer.purge();
            mDotsTimer = null;
        }
        mLayoutLoading.setVisibility(View.VISIBLE);
        mLayoutLoadingWaitText.setText(getString(R.string.dialog_please_wait));
        mLayoutLoadingWaitText.setVisibility(View.VISIBLE);
        mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
        mLayoutLoadingTextDot.setText("");
        mLayoutLoadingTextDot.setVisibility(View.VISIBLE);
        // create loading timer
        mDotsTimer = new Timer();
        mDotsTimerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cycles the dots text from empty to three dots and back to empty, one
                        // step per 650 ms tick.
                        if (mLayoutLoadingTextDot.getText().equals("")) mLayoutLoadingTextDot.setText(".");
                        else if (mLayoutLoadingTextDot.getText().equals(".")) mLayoutLoadingTextDot.setText("..");
                        else if (mLayoutLoadingTextDot.getText().equals("..")) mLayoutLoadingTextDot.setText("...");
                        else if (mLayoutLoadingTextDot.getText().equals("...")) mLayoutLoadingTextDot.setText("");
                    }
                });
            }
        };
        mDotsTimer.schedule(mDotsTimerTask, 0, 650);
        mLayoutLoadingAni.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a loading state. LOADING_WAITING shows the overlay and restarts the dots, and
     * LOADING_HIDE hides the overlay; any other status only stops the dots and clears the wait
     * text.
     */
    private void setLoadingUI(int status) {
        if (mDotsTimerTask != null) {
            mDotsTimerTask.cancel();
        }
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer.purge();
            mDotsTimer = null;
        }
        mLayoutLoadingWaitText.setText("");

        switch (status) {
            case LOADING_WAITING:
                mLayoutLoading.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setText(getString(R.string.dialog_please_wait));
                mLayoutLoadingWaitText.setVisibility(View.VISIBLE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingTextDot.setVisibility(View.VISIBLE);
                // create loading timer
                mDotsTimer = new Timer();
                mDotsTimerTask = new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLayoutLoadingTextDot.getText().equals("")) mLayoutLoadingTextDot.setText(".");
                                else if (mLayoutLoadingTextDot.getText().equals(".")) mLayoutLoadingTextDot.setText("..");
                                else if (mLayoutLoadingTextDot.getText().equals("..")) mLayoutLoadingTextDot.setText("...");
                                else if (mLayoutLoadingTextDot.getText().equals("...")) mLayoutLoadingTextDot.setText("");
                            }
                        });
                    }
                };
                mDotsTimer.schedule(mDotsTimerTask, 0, 650);
                mLayoutLoadingAni.setVisibility(View.VISIBLE);
                break;
            case LOADING_HIDE:
                mLayoutLoadingTextDot.setText("");
                mLayoutLoading.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Timer thread state: one updateTimeRunner is reused for every new thread, and mThreadExit
     * lets onPause, onDestroy or a negative timestamp end the loop.
     */
    private Runnable myRunnableThread;
    private Thread mThread = null;
    private boolean mThreadExit = false;

    /**
     * Epoch second of the latest connect or reconnect; reConnection waits more than 5 seconds
     * after it before trying again.
     */
    private long mConnectionStartSec = 0;

    /**
     * Window start seen by the last time update; when the window changes, doTimeUpdate spends one
     * tick recording the new start.
     */
    private long mPlay30StartTime = -1;

    /**
     * Interrupts any running timer thread and starts a new one on the shared runnable, clearing
     * mThreadExit first so that the new loop runs.
     */
    private void runTimerThread() {
        if (myRunnableThread == null) {
            myRunnableThread = new MomentsPlayerActivity.updateTimeRunner();
        }

        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }

        mThreadExit = false;
        mThread = new Thread(myRunnableThread);
        mThread.start();
    }

    /**
     * Timestamp at which the last stall ended the run; while the stream keeps reporting it,
     * doTimeUpdate counts the repeats.
     */
    private long previousStopTime = -1;
    /**
     * False while a seek target is pending; it turns true again when a stream timestamp falls
     * within 3 seconds of that target.
     */
    private boolean mEnableUpdateTime = true;
    /**
     * Last stream timestamp in milliseconds inside the window; pausing copies it into
     * mClickPause_time.
     */
    private long mPause_time = 0;
    /**
     * Counts time updates that bring a new timestamp, for the keep-alive sent every 30 such
     * updates.
     */
    private int mTimerCount = 0;
    /**
     * Seek bar position, from 0 to 1000, of the last animated update.
     */
    private int soloProgress = 0;

    /**
     * Background loop for event playback. Every 500 ms, while the state is neither STOP nor PAUSE,
     * it posts the reconnect check and the time update to the UI thread. Once the stream is
     * connected and has a picture, it asks the handler to hide loading; it reads view visibility
     * from this thread.
     */
    class updateTimeRunner implements Runnable {
        @Override
        public void run() {
            while(!Thread.currentThread().isInterrupted() && !mThreadExit) {
                try {
                    if (mRtmpLiveSurfaceview.getRtmpIsConnected() && mRtmpLiveSurfaceview.getRtmpIsGotPicture()) { // & got first image
                        if (mLayoutLoading.getVisibility() == View.VISIBLE) {
                            mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                        }
                    }

                    if (mPlayMode != PlayMode.STOP && mPlayMode != PlayMode.PAUSE) {
                        reConnection();
                        doTimeUpdate();

                        Thread.sleep(500); // 0.5s
                    } else {
                        Thread.sleep(1000); // 1s
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so that the loop's condition ends the thread.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Stall counters in milliseconds, each raised by 500 per time update. mReplayDisconnectedTime
     * ends the run at 5000 when the timestamp repeats, and mRtmpTimeDisconnectedTime ends it at
     * 12000 when no timestamp comes; mReplayStuckTime holds the timestamp compared against.
     */
    private long mReplayStuckTime = 0;
    private int mReplayDisconnectedTime = 0;
    private int mRtmpTimeDisconnectedTime = 0;

    /**
     * While playing, restarts the stream when it is not connected or has no picture, the network
     * is reachable and more than 5 seconds have passed since the last attempt. If the last connect
     * started at second 100, the earliest retry is at second 106.
     */
    public void reConnection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayMode == PlayMode.PLAY) {
                    if(!mThreadExit &&
                            (!mRtmpLiveSurfaceview.getRtmpIsConnected() || !mRtmpLiveSurfaceview.getRtmpIsGotPicture()) &&
                            mGlobalApplication.isConnectingToInternet() &&
                            Calendar.getInstance().getTimeInMillis() / 1000 > (mConnectionStartSec + 5)) {
                        // reconnect
                        int orientation = getRequestedOrientation();
                        // Orientation is locked to no-sensor while the stream restarts and is then
                        // restored to the orientation requested before.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

                        mNAudioPlayer.stopSpeaker();
                        mRtmpLiveSurfaceview.stop();
                        // Reconnects with the window's start and end, the same bounds as a fresh
                        // start.
                        mRtmpLiveSurfaceview.setPlaybackPath(mPath, mItemStartTime, mItemEndTime);

                        setRequestedOrientation(orientation);
                        Calendar calendar = Calendar.getInstance();
                        mConnectionStartSec = calendar.getTimeInMillis() / 1000;
                    }
                }
            }
        });
    }

    /**
     * Reads the stream's current timestamp in milliseconds and drives the event UI from it: the
     * clock texts, the seek bar and time text, stall detection, the end of the window and
     * keep-alive calls. It runs on the UI thread once per 500 ms loop of the timer thread while
     * playing, and any exception is printed and dropped.
     */
    public void doTimeUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Long tsLong;
                    SimpleDateFormat sdf = null;
                    Calendar calendar = Calendar.getInstance();

                    if (mPlayMode != PlayMode.PLAY) {
                        return;
                    }

                    // Each empty string adds 500 ms, so 24 empty updates, 12000 ms in total, end
                    // the run. This counter is reset only in VIDEO_IS_FINISHED and onPause, not
                    // when a timestamp arrives.
                    String timeString = mRtmpLiveSurfaceview.getRtmpTime();
                    if (timeString.equals("")) {
                        // time = "" when stuck
                        mRtmpTimeDisconnectedTime += 500;
                        if (mRtmpTimeDisconnectedTime >= 12000) {
                            if (mPlayMode == PlayMode.PLAY) {
                                mPlayMode = PlayMode.STOP;
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                        }
                        return;
                    }

                    // A string that is not a number throws NumberFormatException, and the outer
                    // catch drops this tick.
                    tsLong = Long.valueOf(timeString);

                    // Once a timestamp lands inside the seek window, updates resume; a target of
                    // 1005 accepts timestamps from 1002000 to 1008999 ms.
                    if (mSeekBarPlayTime != 0 && mSeekBarPlayTime_before <= tsLong / 1000 && (tsLong / 1000) <= mSeekBarPlayTime_after) {
                            if (!mEnableUpdateTime) {
                                mEnableUpdateTime = true;
                            }
                    }

                    // A negative timestamp sets mThreadExit, so the timer thread stops after this
                    // tick.
                    if (tsLong < 0) {
                        mThreadExit = true;
                    }

                    // check if not stucking
                    if (previousStopTime != tsLong) {
                        // In landscape a longer pattern with the weekday is built on each tick for
                        // the landscape date text; portrait reuses month_date.
                        if (mFullScreen) {
                            if (mLanguage.equals("jp") || mLanguage.equals("tw")) {
                                sdf = new SimpleDateFormat("yyyy'\u5e74'MMMdd'\u65e5' EEEE, HH:mm:ss", Locale.getDefault());
                            } else {
                                sdf = new SimpleDateFormat("EEEE, MMM d, yyyy, HH:mm:ss", Locale.getDefault());
                            }
                            // The application's offset is multiplied by 1000 and added to the
                            // millisecond timestamp, and formatting in UTC then prints the shifted
                            // time.
                            calendar.setTimeInMillis(tsLong + mGlobalApplication.getTimeOffset() * 1000);
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String date = sdf.format(calendar.getTime());
                            if (mTextLandDate.getVisibility() == View.VISIBLE) {
                                // The date text is updated only until three seconds past the
                                // window's end: with start 1000, for timestamps below 1013
                                // seconds.
                                if (!(tsLong/1000 < mRealStartTime + EVENT_PLAY_DURATION + 3)) {
                                    // do nothing
                                } else {
                                    if (!isSeekbarTouch && mClickPause_time == 0 && mEnableUpdateTime) {
                                        if(mLayoutLoading.getVisibility() == View.VISIBLE) {
                                            mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                                        }
                                        mTextLandDate.setText(date);
                                    }

                                    // escape 0 condition
                                    if (tsLong/1000 - mRealStartTime != 0 && !isSeekbarTouch && mClickPause_time == 0 && mEnableUpdateTime && mLayoutLoading.getVisibility() == View.VISIBLE) {
                                        // Hides loading once the timestamp has moved past the
                                        // window start and no seek or resume is pending.
                                        mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                                    }
                                }
                            }
                        } else {
                            calendar.setTimeInMillis(tsLong + mGlobalApplication.getTimeOffset() * 1000);
                            month_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                            sdf = month_date;
                            String date = sdf.format(calendar.getTime());
                            if (!(tsLong/1000 < mRealStartTime + EVENT_PLAY_DURATION + 3)) {
                                // do nothing
                            } else {
                                if (!isSeekbarTouch && mClickPause_time == 0 && mEnableUpdateTime) {
                                    mTextDate.setText(date);
                                }

                                // escape 0 condition
                                if (tsLong/1000 - mRealStartTime != 0 && !isSeekbarTouch && mClickPause_time == 0 && mEnableUpdateTime && mLayoutLoading.getVisibility() == View.VISIBLE) {
                                    mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                                }
                            }
                        }

                        // The first tick of a new window only records its start; progress is
                        // computed from the next tick on.
                        if (mPlay30StartTime != mRealStartTime) {
                            mPlay30StartTime = mRealStartTime;
                        } else {
                            // Progress on the 0 to 1000 scale: a timestamp of 1004500 ms with
                            // start 1000 gives 4 seconds, times 100, which is 400, and the text
                            // reads 0:04/0:10.
                            int progress = (int) ((tsLong / 1000 - mPlay30StartTime) * 1000f / EVENT_PLAY_DURATION);
                            mPause_time = tsLong;

                            // Inside the window the bar animates toward the new progress and the
                            // stall checks run; at progress 1000, or 10 seconds past the start,
                            // the else branch ends the run.
                            if (progress < 1000 && (tsLong/1000 < mRealStartTime + EVENT_PLAY_DURATION)) {
                                // update seekbar & duration
                                if (!isSeekbarTouch) {
                                    long duration = tsLong / 1000 - mRealStartTime;
                                    long tmp_load = EVENT_PLAY_DURATION;
                                    String nowTime = String.format("%d:%02d/%d:%02d", duration / 60, duration % 60, tmp_load / 60, tmp_load % 60);
                                    if (!isSeekbarTouch) {
                                        if(mClickPause_time == 0 && mEnableUpdateTime) {
                                            mTextPlayTime.setText(nowTime);
                                            mTextLandPlayTime.setText(nowTime);

                                            animateSeekBar(mSeekBar.getProgress(), progress);
                                            soloProgress = progress;
                                        }
                                    }
                                }

                                // A timestamp equal to the last tick's adds 500 ms; ten such
                                // ticks, 5000 ms in total, end the run and store the timestamp in
                                // previousStopTime.
                                if (mReplayStuckTime != tsLong) {
                                    mReplayStuckTime = tsLong;
                                    mReplayDisconnectedTime = 0;
                                } else {
                                    mReplayDisconnectedTime += 500;
                                }

                                if (mReplayDisconnectedTime >= 5000) {
                                    previousStopTime = tsLong;
                                    if (mPlayMode == PlayMode.PLAY) {
                                        mPlayMode = PlayMode.STOP;
                                    }
                                    mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                                    return;
                                }
                            } else {
                                // Fills the bar and ends the run, unless a drag is in progress or
                                // a resume point is pending.
                                if (mPlayMode == PlayMode.PLAY) {
                                    if(!isSeekbarTouch && mClickPause_time == 0) {
                                        // try reset previous stretch seekbar
                                        mTimerCount = 0;
                                        mSeekBar.setProgress(1000);
                                        mTextPlayTime.setText(String.format("%d:%02d/%d:%02d", EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60, 0, 0));
                                        mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d", EVENT_PLAY_DURATION/60, EVENT_PLAY_DURATION%60, 0, 0));
                                        mPlayMode = PlayMode.STOP;
                                        mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                                    }
                                }
                            }
                        }

                        // Counts only ticks with a changed timestamp, so keep-alive calls stop
                        // while the stream is stalled.
                        mTimerCount++;

                        // keep alive every 30 ticks of 500ms (15s)
                        if (mTimerCount >= 30) {
                            mTimerCount = 0;

                            // The stream name sent in the keep-alive is the last path segment of
                            // mPath; the keep-alive is skipped when there is no cloud recording or
                            // the state is not PLAY.
                            String[] parts = mPath.split("/");
                            if (parts.length > 0) {
                                if (mIsInCloud > 0 && mPlayMode == PlayMode.PLAY) {
                                    mTestAPI.keepAlive(parts[parts.length - 1], 0, mVsHost, new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onComplete(Boolean result) {}

                                        @Override
                                        public void onFail() {}
                                    });
                                }
                            }
                        }
                    } else {
                        // time same as previous time
                        mReplayDisconnectedTime += 500;
                        // Reached when the stream keeps repeating previousStopTime; another 5000
                        // ms of repeats ends the run again.
                        if (mReplayDisconnectedTime >= 5000) {
                            if (mPlayMode == PlayMode.PLAY) {
                                mPlayMode = PlayMode.STOP;
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Animates the seek bar's progress property linearly over 1000 ms, which is longer than the
     * 500 ms tick, so a new animation can start before the previous one ends.
     */
    private void animateSeekBar(int last_progress, int new_progress) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mSeekBar, "progress", last_progress, new_progress);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    /**
     * true starts an event run: the loading overlay, the connect time used by the reconnect delay,
     * the pause icons, previous and next enabled by position, a fresh timer thread, and then
     * ACTION_VIDEO_START to open the stream. false stops the audio and the RTMP view and sets
     * STOP, which makes the timer thread idle without ending it.
     */
    public void switchPlay(boolean play) {
        if (play) {
            mHandler.sendMessage(mHandler.obtainMessage(LOADING_WAITING));

            Calendar calendar = Calendar.getInstance();
            mConnectionStartSec = calendar.getTimeInMillis() / 1000;
            mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
            mImgPlay.setVisibility(View.VISIBLE);
            mImgRePlay.setVisibility(View.GONE);
            mImgRePlay.setEnabled(false);
            if (selected_id == mItemList.size() - 1) {
                mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous_gy);
                mImgPrev.setEnabled(false);
                mImgLandPrev.setEnabled(false);
            } else {
                mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous);
                mImgPrev.setEnabled(true);
                mImgLandPrev.setEnabled(true);
            }
            if (selected_id == 0) {
                mImgNext.setImageResource(R.drawable.icon_eventplayer_next_gy);
                mImgNext.setEnabled(false);
                mImgLandNext.setEnabled(false);
            } else {
                mImgNext.setImageResource(R.drawable.icon_eventplayer_next);
                mImgNext.setEnabled(true);
                mImgLandNext.setEnabled(true);
            }
            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
            mImgLandPlay.setVisibility(View.VISIBLE);

            // The thread starts before ACTION_VIDEO_START is handled, so at first it sees the old
            // mPlayMode; PLAY arrives with that message.
            runTimerThread();

            // The speaker is stopped here; the audio-format callback starts it again with the new
            // stream's format when that callback arrives.
            mNAudioPlayer.stopSpeaker();
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_VIDEO_START));
        } else {
            if (mNAudioPlayer != null) {
                mNAudioPlayer.stopSpeaker();
            }
            mRtmpLiveSurfaceview.stop();
            mPlayMode = PlayMode.STOP;
        }
    }
}
