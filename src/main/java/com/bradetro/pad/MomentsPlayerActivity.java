package com.bradetro.pad;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.util.Log;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.tools.ViewSizeUtils;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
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
 * Player state lives in instance fields that the UI thread, the updateTimeRunner thread and Timer
 * threads read and write; work that touches views is routed back through mHandler or
 * runOnUiThread.
 */
public class MomentsPlayerActivity extends AppCompatActivity {
    private final String TAG = "MomentsPlayerActivity";
    private MyBradeTroGlobalVariable mGlobalApplication;

    private RecyclerView mList;
    /**
     * Raw moments array holding every entry, including those not listed; the read-marking
     * callbacks rebuild it and publish it back to the application, while mItemList keeps just the
     * playable rows.
     */
    private JSONArray mVideoList;
    /**
     * Rows shown in the list and the target of selected_id: entries with is_video 1 or bam_type -3
     * in array order, plus the row appended at the end. Index 0 disables the next buttons and the
     * last index disables the previous buttons.
     */
    private ArrayList<MomentsItem> mItemList = new ArrayList();
    private MomentsPlayerListAdapter mAdapter;
    private MomentsPlayerListAdapter.OnItemClickListener onItemClickListener;
    private VideoView mVideoView;
    private ConstraintLayout mLayoutVideoAll,mLayoutWhole,mLayoutVideoToolbar,mLayoutVideoTitle,mLayoutVideo;
    private ImageView mImgPrev, mImgNext, mImgPlay, mImgRePlay, mImgClose, mImgBack,mImgFullScreen;
    private LinearLayout mLayoutNoNewer;
    private TextView mTextAge, mTextDate, mTextPlayTime,mTextTitle;
    private RelativeLayout mRtmpVideoView;
    private RtmpLiveSurfaceview mRtmpLiveSurfaceview;
    private JSONArray mListStr;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradetroType;
    private SeekBar mSeekBar;
    /**
     * True while the user drags the seek bar; the progress timer and doTimeUpdate skip their
     * updates then, so the drag position isn't overwritten. For RTMP rows it is cleared one second
     * after release, inside the delayed restart.
     */
    private boolean isSeekbarTouch = false;
    private boolean mFullScreen=false;
    private NativeAudioPlayer mNAudioPlayer;
    /**
     * Offset from the intent's time_offset extra, passed to the list adapter and used in
     * SHOW_REPLAY_LAYOUT; the live date labels use the application's getTimeOffset() instead.
     */
    private int mTimeOffset;
    private String mName,mLanguage,mSn,mCid,mUid,mVsHost;
    private SimpleDateFormat month_date;
    /**
     * Index into mItemList of the current row. The previous buttons add one and the next buttons
     * subtract one; playVideo, playRtmpVideo and switchPlay disable previous at the last index and
     * next at 0 to keep it in range.
     */
    private int selected_id;


    /**
     * Raw extras of the row the activity was opened for; they build mSelected, which picks the
     * initial selected_id by vid.
     */
    private String vid, endtime, date, img, mp4, age;
    private int age_day, is_video, bam_type, read;
    private int mIsInDevice, mIsInCloud;

    /**
     * Stream URL returned by playbackRtmpUrl; reConnection reuses it to restart the clip, and its
     * last '/' segment is sent with keepAlive.
     */
    private String mPath = "";
    private String mPlaybackName = "";

    private Rect rect = new Rect();
    // 1: landscape ratio, 2: portrait ratio
    private int screenWidth, screenHeight, screenMode = 1;
    /**
     * mThreadExit ends the updateTimeRunner loop and blocks reConnection; runTimerThread clears
     * it. mEnableUpdateTime is cleared after a seek-bar drag and set again once the stream time
     * falls within three seconds of the target, so frames from before the seek don't move the
     * labels.
     */
    private boolean mThreadExit = false, mEnableUpdateTime = true;
    /**
     * mRtmpTimeDisconnectedTime and mReplayDisconnectedTime grow by 500 per polling tick without a
     * usable or new stream time and stop playback at 12000 and 5000; mTimerCount counts ticks for
     * keep-alive; soloProgress keeps the last bar value set from the stream.
     */
    private int mRtmpTimeDisconnectedTime, mReplayDisconnectedTime, mTimerCount, soloProgress;
    /**
     * mConnectionStartSec is the wall-clock second of the last connect or reconnect, spacing
     * reconnect attempts more than 5 s apart; previousStopTime is the stream time at which a stall
     * ended playback, and later ticks seeing that same time count as still stalled.
     */
    private long mConnectionStartSec, previousStopTime = -1L;
    /**
     * Mixed units: mPause_time is the last stream time in ms; mPausedTime is the wall-clock second
     * of onPause; mSeekBarPlayTime and its before/after bounds are seconds; mClickPause_time is ms
     * and, when non-zero, makes eventItemClick resume at that point instead of the clip start.
     */
    private long mPause_time, mPausedTime, mSeekBarPlayTime, mSeekBarPlayTime_after, mSeekBarPlayTime_before, mClickPause_time;
    /**
     * Last stream time in ms seen by doTimeUpdate; seeing it again counts as a stalled tick.
     */
    private long mReplayStuckTime;
    private Timer mTimer;
    private MomentsItem mSelected;
    private ArrayList<MomentsItem> mTestList = new ArrayList();
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Clip start that progress is measured from; doTimeUpdate copies mRealStartTime here on the
     * first tick after it changes and computes no percentage on that tick.
     */
    private long mPlay30StartTime = -1L;
    /**
     * Clip length in seconds, set to 10 by playRtmpVideo; it scales the 0–1000 seek bar, so one
     * bar unit is 10 ms of clip.
     */
    private int EVENT_PLAY_DURATION;
    private Timer mDotsTimer;
    private TimerTask mDotsTimerTask;
    private ConstraintLayout mLayoutLoading,mLayoutLoadingTextArea,mLayoutLandBottomBtns,mLayoutLandTitle,mLayoutLandFinish;
    private LinearLayout mLayoutLandNoNewerBtns;
    private TextView mLayoutLoadingWaitText, mLayoutLoadingTextDot,mTextLandAge,mTextLandDate,mTextLandPlayTime;
    private ImageView mImgLandClose,mImgLandNext,mImgLandPrev,mImgLandPlay,mImgLandReplay,mImgLandNoNewerPrev,mImgLandNoNewerReplay;
    private MaterialProgressBar mLayoutLoadingAni;
    /**
     * Tag object sent as obj with VIDEO_IS_FINISHED and some other messages, so
     * removeMessages(VIDEO_IS_FINISHED, mToken) drops pending finish messages before a new start.
     */
    private Object mToken = new Object();
    /**
     * Delay in ms before startCountDown's task checks whether the RTMP stream has connected and
     * produced a picture.
     */
    private int COUNTDOWN_TIME = 10000;

    /**
     * Static, so the progress timer is shared by instances of this activity; startProgressTimer
     * creates it only when null and stopProgressTimer sets it back to null.
     */
    private static Timer mProgressTimer;
    private static TimerTask mProgressTimerTask;
    private Thread mThread = null;
    private Runnable myRunnableThread;
    /**
     * Clip start in seconds; eventGetLength sets it to the row's endtime minus 2, and the seek
     * target, progress percentage and end test are measured from it.
     */
    private Long mRealStartTime;
    /**
     * Second of the latest new stream time; VIDEO_IS_FINISHED resets it to mRealStartTime.
     */
    private Long mPlayingTime;
    //    單機event play使用的時間
    private Long mItemStartTime;
    /**
     * Clip end in seconds, start plus 10; passed with the start to setPlaybackPath, also when
     * reConnection restarts.
     */
    private Long mItemEndTime;

    /**
     * Set when a clip finishes so that entering full screen shows mLayoutLandFinish; cleared when
     * VideoView starts rendering.
     */
    private boolean mLandNeedShowReplay = false;

    private ProgressDialog mDownloadProgressDialog;

    /**
     * PLAY is set only by the ACTION_VIDEO_START case; switchPlay(false) and doTimeUpdate's end
     * and stall checks set STOP. The polling thread runs its fast pass except in STOP and PAUSE,
     * and several click handlers choose stop or restart from this value.
     */
    private PlayMode mPlayMode = PlayMode.NONE;


    /**
     * Message codes for mHandler; the LOADING_* codes also serve as the action_status argument of
     * setLoadingUI(int), so they appear in both switches.
     */
    private static final int VIDEO_IS_FINISHED = 0;
    private static final int PLAY_MODE_REPLAY = 1;
    private static final int DISMISS_REPLAY_LAYOUT = 2;
    private static final int SHOW_REPLAY_LAYOUT = 3;
    private static final int ACTION_SHOW_NO_RECORD_DIALOG = 4;
    private static final int ACTION_RESET_GLSURFACEVIEW = 5;
    private static final int LOADING_TIMEOUT = 6;
    private static final int LOADING_OFFLINE_LOCAL_PLAYBACK = 7;
    private static final int LOADING_NO_NET = 8;
    private static final int LOADING_HIDE = 9;
    private static final int LOADING_WAITING = 10;
    private static final int ACTION_START_REPLAY_UI = 11;
    private static final int ACTION_AFTER_GET_LENGTH = 12;
    private static final int ACTION_SHOW_ALERT_DIALOG = 13;
    private static final int ACTION_CHANGE_BTN_STATUS_PLAY = 14;
    private static final int ACTION_SHOW_PLAYER = 15;
    private static final int ACTION_SET_EVENT_TYPE = 16;
    private static final int ACTION_VIDEO_START = 17;
    private static final int ACTION_EVENT_GET_LENGTH = 18;
    private static final int DISMISS_JPG = 19;

    /**
     * Layout sizes read in onCreate before any full-screen change so leaving full screen can
     * restore them; they are raw LayoutParams values, which restore the XML sizing whether they
     * are pixel sizes or the match/wrap constants.
     */
    private int mOriginWholeWidth,mOriginWholeHeight,mOriginLayoutVideoWidth,mOriginLayoutVideoHeight,mOriginVideoViewWidth,mOriginVideoViewHeight;

    /**
     * Reads the row and device extras, builds mItemList from the application's moments list,
     * selects the row matching the opened vid, finds the views and wires the buttons. The endtime
     * extra must parse as a long, and the later mItemList.get(selected_id) calls need selected_id
     * to be a valid index of the built list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pad_activity_baby_moments_player);

        // The application object must be MyBradeTroGlobalVariable; the cast throws
        // ClassCastException otherwise.
        mGlobalApplication = (MyBradeTroGlobalVariable) getApplicationContext();

        Intent intent=getIntent();
        mUid=intent.getStringExtra("uid");
        mCid=intent.getStringExtra("cid");
        mSn=intent.getStringExtra("sn");
        mVsHost=intent.getStringExtra("vshost");
        mName=intent.getStringExtra("baby_name");
        vid=intent.getStringExtra("vid");
        endtime=intent.getStringExtra("endtime");
        date=intent.getStringExtra("date");
        img=intent.getStringExtra("img");
        mp4=intent.getStringExtra("mp4");
        age_day=intent.getIntExtra("age_day",0);
        selected_id=intent.getIntExtra("selected",0);
        mTimeOffset=intent.getIntExtra("time_offset",0);
        age=intent.getStringExtra("age");
        is_video=intent.getIntExtra("is_video",0);
        bam_type=intent.getIntExtra("bam_type",0);
        read=intent.getIntExtra("read",0);

        mListStr= mGlobalApplication.getMomentsList();
        mItemList.clear();

        // The device type found from the serial number chooses the read-marking endpoint and is
        // passed to the surface view and audio player.
        mBradetroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

        // One dialog is reused for downloads; it starts indeterminate and switches to a 0–100 bar
        // once DownloadTask reports a known length. Being cancelable lets downloadFilm's cancel
        // listener stop the task.
        mDownloadProgressDialog = new ProgressDialog(this);
        mDownloadProgressDialog.setIndeterminate(true);
        mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadProgressDialog.setCancelable(true);

        // Maps the system language to the codes this screen checks: Japanese becomes "jp", Chinese
        // "tw", Turkish "tu". Matching uses contains on the lowercase code and the first match
        // wins; a language matching none keeps its own code, e.g. "es" stays "es" and later gets
        // the month-name date format.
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
        if (mLanguage == "jp") {
            mLanguage = "jp";
        }
        String endTimeStr;
        // Round-trips endtime through Long.parseLong, so a missing or non-numeric extra throws
        // NumberFormatException here, and a sign or leading zeros are dropped, e.g. "+0123"
        // becomes "123".
        endTimeStr = String.valueOf(Long.parseLong(endtime));

        // mSelected starts as the opened row; it finds the initial selection, fills the first date
        // and age labels and names downloads, and onDownloadClick replaces it with the clicked
        // row.
        mSelected = new MomentsItem(age_day, age, endTimeStr, vid, is_video, bam_type, read, date, img, mp4);
        if (mListStr != null) {
            try {
                mVideoList = mListStr;
                // Each array entry becomes a MomentsItem with opt* defaults (0 or an empty string)
                // for missing keys; endtime is read as a long and stored as its decimal string.
                if (mVideoList != null && mVideoList.length() != 0) {
                    for (int i = 0; i < mVideoList.length(); i++) {
                        String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                        MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"),
                                mVideoList.getJSONObject(i).optString("age"),
                                tmp_endtime,
                                mVideoList.getJSONObject(i).optString("vid"),
                                mVideoList.getJSONObject(i).optInt("is_video"),
                                mVideoList.getJSONObject(i).optInt("bam_type"),
                                mVideoList.getJSONObject(i).optInt("read"),
                                mVideoList.getJSONObject(i).optString("date"),
                                mVideoList.getJSONObject(i).optString("img"),
                                mVideoList.getJSONObject(i).optString("mp4"));
                        // Only rows playable here are listed: is_video 1 plays its mp4 URL and
                        // bam_type -3 plays as an RTMP clip; other entries are skipped but stay in
                        // mVideoList.
                        if (item.getIs_video() == 1 || item.getBam_type() == -3) {
                            mItemList.add(item);
                        }
                        // The extra row is added on the loop's last pass, so an empty array adds
                        // none and a non-empty one adds exactly one, even when no entry passed the
                        // filter.
                        if (i == mVideoList.length() - 1) {
                            // placeholder item appended after the last entry
                            MomentsItem itemTail = new MomentsItem(0, "xxx", "0", "xxx", 0, 0, 0, "xxx", "xxx", "xxx");
                            mItemList.add(itemTail);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Picks the row whose vid equals the opened one; with duplicate vids the last match wins,
        // and with no match selected_id keeps the intent's selected value.
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i).getVid().equals(mSelected.getVid())) {
                selected_id = i;
            }
        }

        mList = (RecyclerView) findViewById(R.id.pad_activity_moments_player_list);
        // The adapter gets the initial selection to highlight; later changes go through
        // setSelectedId.
        mAdapter = new MomentsPlayerListAdapter(MomentsPlayerActivity.this,mTimeOffset,selected_id,mName);
        mAdapter.setDataList(mItemList);
        mList.setAdapter(mAdapter);
        mList.setLayoutManager(new LinearLayoutManager(MomentsPlayerActivity.this));
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Clicking the current row again does nothing. A new row updates the highlight and labels,
        // then an mp4 row restarts VideoView through playVideo, while an RTMP row either stops a
        // playing clip or starts the new one through mHandler.
        onItemClickListener = new MomentsPlayerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, MomentsItem item, int position) {
                if (selected_id != position) {
                    selected_id = position;

                    mAdapter.setSelectedId(selected_id);
                    setDateText(item);
                    if (mItemList.get(selected_id).getIs_video() == 1) {
                        playVideo();
                    } else if (mItemList.get(selected_id).getBam_type() == -3) {
//                    開始播EV影片
                        if (mPlayMode == PlayMode.PLAY) {
//                              播放中 → 1.停止影像 2.變更按鈕圖示 3.停止影像更新倒數計時器
                            switchPlay(false);
                            mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                            // This stop path resets mClickPause_time to 0, unlike the play button,
                            // so the next start of this row begins at the clip start rather than
                            // at a stored pause point.
                            if (mTimer != null) mTimer.cancel();
                            mSeekBarPlayTime = 0;
                            mEnableUpdateTime = true;
                            mClickPause_time = 0;
                        } else {
//                              停止 → 1.重新開始影像 2.變更按鈕圖示
                            if (mPlayMode == PlayMode.STOP || mPlayMode == PlayMode.PAUSE || mPlayMode == PlayMode.NONE) {
                                mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
                                mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
                                // Pending finish messages are dropped first so a late
                                // VIDEO_IS_FINISHED from the previous clip can't stop the new one.
                                // PLAY_MODE_REPLAY is queued before ACTION_START_REPLAY_UI on the
                                // same queue, so the countdown and cleanup run before the start.
                                mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                                mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                            }
                        }
                    }

                }
            }

            // The clicked row is stored in mSelected because DownloadTask builds the file name
            // from that field rather than from its argument.
            @Override
            public void onDownloadClick(View v, MomentsItem item) {
                mSelected = item;
                downloadFilm(mSelected);

            }
        };
        mAdapter.setOnItemClickListener(onItemClickListener);
        mAdapter.notifyDataSetChanged();

        //  playerItem
        mLayoutVideoAll = (ConstraintLayout) findViewById(R.id.pad_activity_moments_player_layout_player);
        mLayoutWhole=(ConstraintLayout)findViewById(R.id.pad_activity_moments_layout_whole_player);
        mLayoutVideoToolbar=(ConstraintLayout)findViewById(R.id.pad_activity_moments_player_tool_bar);
        mLayoutVideoTitle=(ConstraintLayout)findViewById(R.id.pad_activity_moments_player_layout_title);
        mTextTitle=(TextView)findViewById(R.id.pad_activity_moments_list_text_title);
        mImgBack=(ImageView)findViewById(R.id.pad_activity_moments_list_img_back) ;
        mLayoutVideo = (ConstraintLayout) findViewById(R.id.pad_activity_moments_player_layout_video);
        mVideoView = (VideoView) findViewById(R.id.pad_activity_moments_player_video);
        mRtmpVideoView = (RelativeLayout) findViewById(R.id.event_player_video);
        mRtmpLiveSurfaceview = (RtmpLiveSurfaceview) findViewById(R.id.event_player_rtmp);
        mTextAge = (TextView) findViewById(R.id.pad_activity_moments_player_text_age);
        mTextDate = (TextView) findViewById(R.id.pad_activity_moments_player_text_date);
        mTextPlayTime = (TextView) findViewById(R.id.pad_activity_moments_player_bottom_length);
        mImgClose = (ImageView) findViewById(R.id.pad_activity_moments_player_img_close);
        mSeekBar = (SeekBar) findViewById(R.id.pad_activity_moments_player_seekbar);
        mLayoutNoNewer = (LinearLayout) findViewById(R.id.pad_activity_moments_player_layout_no_newer);
        mImgPrev = (ImageView) findViewById(R.id.pad_activity_moments_player_bottom_btn_prev);
        mImgPlay = (ImageView) findViewById(R.id.pad_activity_moments_player_bottom_btn_play);
        mImgRePlay = (ImageView) findViewById(R.id.pad_activity_moments_player_bottom_btn_replay);
        mImgNext = (ImageView) findViewById(R.id.pad_activity_moments_player_bottom_btn_next);
        mImgFullScreen=(ImageView)findViewById(R.id.pad_activity_moments_player_bottom_btn_full_screen);

        mLayoutLandNoNewerBtns = (LinearLayout) findViewById(R.id.pad_activity_moments_player_land_no_newer_btns);
        mImgLandNoNewerPrev = (ImageView) findViewById(R.id.pad_activity_moments_player_land_no_newer_prev);
        mImgLandNoNewerReplay = (ImageView) findViewById(R.id.pad_activity_moments_player_land_no_newer_replay);

        mLayoutLandTitle=(ConstraintLayout)findViewById(R.id.pad_activity_moments_player_land_layout_date);
        mTextLandAge = (TextView) findViewById(R.id.pad_activity_moments_player_land_text_age);
        mTextLandDate = (TextView) findViewById(R.id.pad_activity_moments_player_land_text_date);

        mLayoutLandFinish = (ConstraintLayout) findViewById(R.id.pad_activity_moments_player_land_replay);
        mImgLandPrev = (ImageView) findViewById(R.id.pad_activity_moments_player_land_btn_prev);
        mImgLandReplay = (ImageView) findViewById(R.id.pad_activity_moments_player_land_btn_replay);
        mImgLandNext = (ImageView) findViewById(R.id.pad_activity_moments_player_land_btn_next);

        mLayoutLoading = (ConstraintLayout) findViewById(R.id.layout_loading);
        mLayoutLoadingAni = (MaterialProgressBar) findViewById(R.id.layout_loading_ani);
        mLayoutLoadingTextArea = (ConstraintLayout) findViewById(R.id.layout_loading_status_text_area);
        mLayoutLoadingWaitText = (TextView) findViewById(R.id.layout_loading_status_wait_text);
        mLayoutLoadingTextDot = (TextView) findViewById(R.id.layout_loading_status_dot);

        mLayoutLandBottomBtns=(ConstraintLayout)findViewById(R.id.pad_activity_moments_player_land_down_btns);
        mImgLandPlay=(ImageView)findViewById(R.id.pad_activity_moments_player_land_img_play);
        mTextLandPlayTime=(TextView)findViewById(R.id.pad_activity_moments_player_land_text_time);
        mImgLandClose=(ImageView)findViewById(R.id.pad_activity_moments_player_land_img_exit);

        mRtmpLiveSurfaceview.setBradeTroType(mBradetroType);
        mRtmpLiveSurfaceview.HandlerCreate();

        // Audio player for the RTMP path; this screen calls only stopSpeaker on it, before
        // restarts and on stops and pauses.
        mNAudioPlayer = new NativeAudioPlayer(getApplicationContext(), mBradetroType);

        // Back cancels the RTMP countdown and stops VideoView before finishing; the remaining
        // cleanup happens in onPause and onDestroy.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mVideoView.stopPlayback();
                finish();
            }
        });

        String title=String.format(getString(R.string.Video_Diary_Title),mName);
        mTextTitle.setText(title);

        // Close stops VideoView and finishes; mTimer is left to onPause and onDestroy to cancel.
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.stopPlayback();
                finish();
            }
        });

        // An mp4 row resumes and restarts VideoView. An RTMP row restarts only while this button
        // is enabled, which SHOW_REPLAY_LAYOUT sets after a clip ends; the three controls are
        // disabled until switchPlay(true) re-enables previous and next by position, which blocks
        // double starts.
        mImgRePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    mVideoView.resume();
                    mVideoView.start();
                } else if(mImgRePlay.isEnabled()){
                    // Resets seek and label state so the restarted clip shows 0:00 of
                    // EVENT_PLAY_DURATION, e.g. "0:00/0:10" for a 10-second clip.
                    mSeekBarPlayTime = 0;
                    mEnableUpdateTime = true;
                    mImgRePlay.setEnabled(false);
                    mImgPrev.setEnabled(false);
                    mImgNext.setEnabled(false);

                    mReplayDisconnectedTime = 0;
                    mSeekBar.setProgress(0);
                    mTextPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
                    mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
                    mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                }
            }
        });

        // Full-screen replay mirrors the normal replay, but for mp4 rows it calls start without
        // resume, and it tests the normal replay button's enabled state.
        mImgLandReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    mVideoView.start();
                } else if(mImgRePlay.isEnabled()){
                    mSeekBarPlayTime = 0;
                    mEnableUpdateTime = true;
                    mImgRePlay.setEnabled(false);
                    mImgPrev.setEnabled(false);
                    mImgNext.setEnabled(false);

                    mReplayDisconnectedTime = 0;
                    mSeekBar.setProgress(0);

                    mTextPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
                    mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
                    mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                }
            }
        });

        //  前一首
        mImgPrev.setOnClickListener(new View.OnClickListener() {
            // Previous moves to the next higher index; the button is disabled at the last index by
            // playVideo, playRtmpVideo and switchPlay. For RTMP rows the enabled test runs after
            // the index has already changed.
            @Override
            public void onClick(View v) {
                selected_id++;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else if (mItemList.get(selected_id).getBam_type() == -3) {
                    // Stops the current clip and disables the three controls;
                    // ACTION_START_REPLAY_UI then starts the new row and re-enables them, and
                    // DISMISS_REPLAY_LAYOUT hides the full-screen finish panel.
                    if(mImgPrev.isEnabled()) {
                        switchPlay(false);
                        if (mTimer != null) mTimer.cancel();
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

        //    後一首
        mImgNext.setOnClickListener(new View.OnClickListener() {
            // Next moves to the next lower index; the button is disabled at index 0.
            @Override
            public void onClick(View v) {
                selected_id--;

                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else if (mItemList.get(selected_id).getBam_type() == -3) {
                    if(mImgNext.isEnabled()){
                        switchPlay(false);
                        if (mTimer != null) mTimer.cancel();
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
//        控制播停圖示
        mImgPlay.setOnClickListener(new View.OnClickListener() {
            // For mp4 rows this toggles VideoView. For RTMP rows there is no true pause: pausing
            // stops the stream and stores the last stream time in mClickPause_time, and pressing
            // again restarts playback, which eventItemClick resumes one second before that point.
            @Override
            public void onClick(View v) {
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    if (mVideoView.isPlaying()) {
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
//                播放中 → 1.停止影像 2.變更按鈕圖示 3.停止影像更新倒數計時器
                        switchPlay(false);
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);

                        if (mTimer != null) mTimer.cancel();
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        // Example: a last stream time of 1003500 ms makes the restart ask
                        // playbackSecond for second 1002 (1003500 / 1000 - 1).
                        mClickPause_time = mPause_time;
                    } else {
//                停止 → 1.重新開始影像 2.變更按鈕圖示
                        if (mPlayMode == PlayMode.STOP || mPlayMode == PlayMode.PAUSE) {
                            // Restart only from STOP or PAUSE; from NONE this button does nothing
                            // for RTMP rows, while a row click also accepts NONE.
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

        // Full-screen previous; unlike the normal button it restarts any non-mp4 row without
        // testing bam_type or the enabled state.
        mImgLandPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_id++;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else {
                    switchPlay(false);
                    if (mTimer != null) mTimer.cancel();
                    mSeekBarPlayTime = 0;
                    mEnableUpdateTime = true;
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_REPLAY_LAYOUT, mToken));
                }
            }
        });

        // Full-screen next; it tests the normal next button's enabled state, which playVideo,
        // playRtmpVideo and switchPlay set together with this one.
        mImgLandNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_id--;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else if (mItemList.get(selected_id).getBam_type() == -3) {
                    if(mImgNext.isEnabled()){
                        switchPlay(false);
                        if (mTimer != null) mTimer.cancel();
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

        //    控制播停圖示
        mImgLandPlay.setOnClickListener(new View.OnClickListener() {
            // Same play/pause logic as mImgPlay, updating both icons.
            @Override
            public void onClick(View v) {
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    if (mVideoView.isPlaying()) {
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
//                播放中 → 1.停止影像 2.變更按鈕圖示 3.停止影像更新倒數計時器
                        switchPlay(false);
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                        if (mTimer != null) mTimer.cancel();
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mClickPause_time = mPause_time;
                    } else {
//                停止 → 1.重新開始影像 2.變更按鈕圖示
                        if (mPlayMode == PlayMode.STOP || mPlayMode == PlayMode.PAUSE) {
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

        // Installs the seek-bar listener; playVideo and playRtmpVideo install a fresh one, which
        // also starts its progressChanged at 0.
        seekbarinit();

        // Both this button and the full-screen close button call configurationChanged, which flips
        // mFullScreen, so each press toggles the mode.
        mImgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurationChanged();
            }
        });

        mImgLandClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configurationChanged();
            }
        });

        // Previous from the full-screen no-newer buttons; for RTMP rows it acts as play/pause on
        // the new index, stopping a playing clip rather than starting the new one.
        mImgLandNoNewerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_id++;
                mAdapter.setSelectedId(selected_id);
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    playVideo();
                } else if(mItemList.get(selected_id).getBam_type() == -3) {
                    if(mPlayMode==PlayMode.PLAY){
//                播放中 → 1.停止影像 2.變更按鈕圖示 3.停止影像更新倒數計時器

                        switchPlay(false);
                        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                        if (mTimer != null) mTimer.cancel();
                        mSeekBarPlayTime = 0;
                        mEnableUpdateTime = true;
                        mClickPause_time = mPause_time;
                    }else{
//                停止 → 1.重新開始影像 2.變更按鈕圖示
                        if(mPlayMode==PlayMode.STOP || mPlayMode==PlayMode.PAUSE){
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

        // Replays the current row without testing the replay button's enabled state.
        mImgLandNoNewerReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemList.get(selected_id).getIs_video()==1){
                    mVideoView.start();
                }else if(mItemList.get(selected_id).getBam_type()==-3){
                    mSeekBarPlayTime = 0;
                    mEnableUpdateTime = true;

                    mReplayDisconnectedTime=0;
                    mSeekBar.setProgress(0);
                    mTextPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
                    mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
                    mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
                    mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY, mToken));
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
                }
            }
        });


        // "jp" and "tw" get the year/day-marker pattern; other languages get the month-name
        // pattern. The formatter is in UTC because callers add the camera offset to the time
        // themselves.
        if(mLanguage.equals("jp")||mLanguage.equals("tw")){
            month_date = new SimpleDateFormat("yyyy'年'MMMdd'日', HH:mm:ss",
                    Locale.getDefault());
        }else{
            month_date = new SimpleDateFormat("MMM dd, yyyy, HH:mm:ss",
                    Locale.getDefault());
        }

        month_date.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Fills the date and age labels from the opened row before playback starts.
        setDateText(mSelected);

        // These reads must come before the first configurationChanged, which writes into the same
        // LayoutParams objects.
        mOriginWholeWidth=mLayoutWhole.getLayoutParams().width;
        mOriginWholeHeight=mLayoutWhole.getLayoutParams().height;

        mOriginLayoutVideoWidth=mLayoutVideo.getLayoutParams().width;
        mOriginLayoutVideoHeight=mLayoutVideo.getLayoutParams().height;

        mOriginVideoViewWidth=mVideoView.getLayoutParams().width;
        mOriginVideoViewHeight=mVideoView.getLayoutParams().height;
    }

    /**
     * Installs the VideoView listeners, then starts the current row: mp4 rows through playVideo,
     * RTMP rows through the handler chain. onPause stops both players, and a later onStart starts
     * the current row again.
     */
    @Override
    public void onStart() {
        super.onStart();

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // End of an mp4: the full-screen arrows follow the same ends as the bottom
                // buttons; index 0 has no next, the last index has no previous, and a one-row list
                // has neither.
                if (selected_id == 0 && selected_id == mItemList.size() - 1) {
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
                }
                else if (selected_id == mItemList.size() - 1) {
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
                // Duration is in ms, e.g. 95000 gives 95 s and the label "00:00/01:35".
                int duration=mVideoView.getDuration()/1000;

                mTextPlayTime.setText(String.format("%02d:%02d/%02d:%02d", 0,
                        0, duration/60, duration%60));

                mTextLandPlayTime.setText(String.format("%02d:%02d/%02d:%02d", 0,
                        0, duration/60, duration%60));

                // The two-argument setProgress with animate false needs API 24 or later.
                mSeekBar.setProgress(0,false);
            }
        });

        // RTMP rows use a 0–1000 bar; mp4 rows get the duration in ms as max once prepared.
        if (mItemList.get(selected_id).getBam_type() == -3) {
            mSeekBar.setMax(1000);
            mSeekBar.setProgress(0);
        }

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info code 3 hides the loading overlay, switches the icons to pause and clears
                // the finish and no-newer panels; other codes return false and get the default
                // handling.
                if (what == 3) {
                    StopLoadingUI();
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
                    return true;
                } else {
                    return false;
                }
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Max is the duration in ms, so progress values are millisecond positions passed
                // straight to seekTo.
                mSeekBar.setMax(mVideoView.getDuration());
                mSeekBar.refreshDrawableState();
            }
        });

        if (mItemList.get(selected_id).getIs_video() == 1) {
            playVideo();
        } else if (mItemList.get(selected_id).getBam_type() == -3) {
            mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
            mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_pause);
            mHandler.removeMessages(VIDEO_IS_FINISHED, mToken);
            mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY));
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_START_REPLAY_UI));
        }
    }

    /**
     * Restarts the static progress timer and, if the activity was paused for at least 3600
     * seconds, returns to IndexActivity instead of resuming.
     */
    @Override
    public void onResume() {
        super.onResume();
        startProgressTimer();
        long now_sec = Calendar.getInstance().getTimeInMillis() / 1000;
        // mPausedTime is 0 on first launch and after a short pause, so the test applies only to a
        // return from onPause. Example: paused at second 1000 and resumed at 4600 gives 3600 and
        // goes to IndexActivity; resumed at 4599 it just clears the value.
        if (mPausedTime > 0) {
            if (now_sec - mPausedTime >= 3600) {
                Intent intent = new Intent(MomentsPlayerActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    /**
     * Stops both players, the progress timer, mTimer and the polling thread, clears pending
     * mHandler messages and records the pause second for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopProgressTimer();
        mRtmpTimeDisconnectedTime=0;
        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
        switchPlay(false);
        mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
        mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);

        if (mTimer != null)
            mTimer.cancel();
        mSeekBar.setProgress(0);
        // Keeps the last stream position as the resume point; VIDEO_IS_FINISHED and the row-click
        // stop path reset it to 0.
        mClickPause_time = mPause_time;

        // Both the flag and the interrupt end the loop at its next test; an interrupt during sleep
        // is caught and set again so the test still sees it.
        if (mThread != null) {
            mThreadExit = true;
            mThread.interrupt();
            mThread = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mNAudioPlayer != null)
            mNAudioPlayer.stopSpeaker();
        // stop then release frees the RTMP surface; playVideo and playRtmpVideo do the same before
        // starting.
        mRtmpLiveSurfaceview.stop();

        mRtmpLiveSurfaceview.release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView.stopPlayback();
        // Wall-clock seconds, compared in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * Final cleanup of messages, the polling thread, mTimer and the dots timer; the static
     * progress timer is stopped in onPause.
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
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer = null;
        }
    }

    /**
     * Volume keys change the media stream with the system volume UI and a click sound and are
     * consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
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
     * The listener acts per row type. mp4 rows show the dragged time and seek VideoView on
     * release. RTMP rows turn the 0–1000 position into a second of the clip, stop the stream and
     * restart it one second later at that point.
     */
    private void seekbarinit() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress reported, in ms for mp4 rows; starts at 0 for each new listener.
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                if (mItemList.get(selected_id).getIs_video() == 1) {
                    // Only drags update the label here; the progress timer updates it during
                    // normal playback. Example: progress 75000 on a 95 s video shows
                    // "01:15/01:35".
                    if (isSeekbarTouch) {
//                    線上播放的
                        int duration = mVideoView.getDuration() / 1000;
                        //seekBar目前的進度，化成秒數的時間
                        int sec = progressChanged / 1000;
                        mTextPlayTime.setText(String.format("%02d:%02d/%02d:%02d", sec / 60, sec % 60, duration / 60, duration % 60));
                        mTextLandPlayTime.setText(String.format("%02d:%02d/%02d:%02d", sec / 60, sec % 60, duration / 60, duration % 60));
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
                    // An enabled replay button means the mp4 already finished, so it is started
                    // again before seeking.
                    if(mImgRePlay.isEnabled()) {
                        mVideoView.start();
                        mVideoView.seekTo(progressChanged);
                    }else{
                        mVideoView.seekTo(progressChanged);
                    }
                    isSeekbarTouch = false;
                }else{
                    // Example: clip start 998 and progress 505 give 505 * 10 / 1000 = 5 in integer
                    // arithmetic, so the target is second 1003 and the accepted window is 1000 to
                    // 1006.
                    mSeekBarPlayTime = mRealStartTime + (mSeekBar.getProgress() * EVENT_PLAY_DURATION / 1000);
                    mSeekBarPlayTime_after = mSeekBarPlayTime + 3;
                    mSeekBarPlayTime_before = mSeekBarPlayTime - 3;

                    // Label updates stay off until doTimeUpdate sees a stream time inside that
                    // window.
                    mEnableUpdateTime = false;
                    mHandler.sendMessage(mHandler.obtainMessage(LOADING_WAITING));
                    //                播放中 → 1.停止影像 2.變更按鈕圖示 3.停止影像更新倒數計時器
                    switchPlay(false);
                    if (mTimer != null) mTimer.cancel();
                    // Stored in ms (1003000 in the example) so eventItemClick resumes at second
                    // 1002 through playbackSecond.
                    mClickPause_time = (mRealStartTime + mSeekBar.getProgress() * EVENT_PLAY_DURATION / 1000) * 1000;
                    // The restart runs one second later on a separate UI-thread Handler;
                    // switchPlay(true) reaches eventItemClick through ACTION_VIDEO_START and
                    // playRtmpVideo, where the non-zero mClickPause_time selects the resume
                    // branch.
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
    }

    /**
     * Switches to mp4 playback of the current row: stops the RTMP side, clears pending messages
     * and mTimer, sets the buttons for the row's position and starts VideoView from the row's mp4
     * URL. An unread row is marked read locally and then on the server.
     */
    private void playVideo() {
//        重製seekbar progress
        seekbarinit();
        mSeekBar.setProgress(0);
        // startProgressTimer does nothing if the static timer already exists.
        startProgressTimer();
        final String mp4=mItemList.get(selected_id).getMp4();
        final String vid=mItemList.get(selected_id).getVid();
        // Clearing the handler drops queued RTMP work such as ACTION_VIDEO_START or
        // VIDEO_IS_FINISHED so it can't act on the mp4.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mRtmpLiveSurfaceview.stop();
        mRtmpLiveSurfaceview.release();
        mRtmpVideoView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        // The last index has no previous and index 0 has no next; the full-screen arrows follow
        // the same enabled state.
        if (selected_id == mItemList.size()-1) {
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

        // The overlay stays until VideoView reports info code 3 or an error.
        SetLoadingUI();

        Uri uri = Uri.parse(mp4);
        mVideoView.setVideoURI(uri);
        // Errors stop playback and leave the replay button as the way to retry.
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.start();
        // The local read flag is set before the request, so playing this row again doesn't send it
        // twice, even if the request fails.
        if(mItemList.get(selected_id).getRead()==0){
            mItemList.get(selected_id).setRead(1);
            // BRADETRO_BABYCAM and BRADETRO_BABYCAM_PRO use setDiaryReadVideo and BRADETRO_MIBO
            // uses setPetDiaryReadVideo; other types are marked read locally only.
            if(mBradetroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
                mTestAPI.setDiaryReadVideo(mSn, vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject object) {
                        Gson gson;
                        String gsonString;
                        // Rebuilds the shared array with read set to 1 for this vid by converting
                        // each entry through MomentsItem and back to JSON with Gson, then stores
                        // it in the application so the list screen sees the change. The vid is the
                        // final local read at the top of playVideo, not the row current when the
                        // reply arrives.
                        try {
                            for(int i=0;i<mVideoList.length();i++){
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"),
                                        mVideoList.getJSONObject(i).optString("age"),
                                        tmp_endtime,
                                        mVideoList.getJSONObject(i).optString("vid"),
                                        mVideoList.getJSONObject(i).optInt("is_video"),
                                        mVideoList.getJSONObject(i).optInt("bam_type"),
                                        mVideoList.getJSONObject(i).optInt("read"),
                                        mVideoList.getJSONObject(i).optString("date"),
                                        mVideoList.getJSONObject(i).optString("img"),
                                        mVideoList.getJSONObject(i).optString("mp4")
                                );
                                if(item.getVid().equals(vid)){
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }

                            // The new array's keys come from MomentsItem's Gson field names, and
                            // the next rebuild reads keys such as endtime, vid and read, so the
                            // two must match for values to survive the round trip.
                            Type collectionType_dict_cid = new TypeToken<ArrayList<MomentsItem>>() {}.getType();
                            gson = new Gson();
                            gsonString = gson.toJson(mTestList, collectionType_dict_cid);

                            // mListStr and mVideoList end up referring to the same new array.
                            mListStr=null;
                            mListStr = new JSONArray(gsonString);
                            mVideoList=null;
                            mVideoList=mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Failures are ignored; the row stays read locally but the shared array is not
                    // rewritten.
                    @Override
                    public void onFail(boolean isConnectionFail) {

                    }
                });
            }else if(mBradetroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
                mTestAPI.setPetDiaryReadVideo(mSn, vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject object) {
                        Gson gson;
                        String gsonString;
                        try {
                            for(int i=0;i<mVideoList.length();i++){
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"),
                                        mVideoList.getJSONObject(i).optString("age"),
                                        tmp_endtime,
                                        mVideoList.getJSONObject(i).optString("vid"),
                                        mVideoList.getJSONObject(i).optInt("is_video"),
                                        mVideoList.getJSONObject(i).optInt("bam_type"),
                                        mVideoList.getJSONObject(i).optInt("read"),
                                        mVideoList.getJSONObject(i).optString("date"),
                                        mVideoList.getJSONObject(i).optString("img"),
                                        mVideoList.getJSONObject(i).optString("mp4")
                                );
                                if(item.getVid().equals(vid)){
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }

                            Type collectionType_dict_cid = new TypeToken<ArrayList<MomentsItem>>() {}.getType();
                            gson = new Gson();
                            gsonString = gson.toJson(mTestList, collectionType_dict_cid);

                            mListStr=null;
                            mListStr = new JSONArray(gsonString);
                            mVideoList=null;
                            mVideoList=mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isConnectionFail) {

                    }
                });
            }
        }

    }

    /**
     * Sets the window from the row's endtime in seconds: endtime 1000 gives start 998 and end
     * 1008, and the start becomes mRealStartTime. Then requests the stream.
     */
    private void eventGetLength(){
        mItemStartTime = Long.valueOf(mItemList.get(selected_id).getEndtime()) - 2;
        mItemEndTime = mItemStartTime + 10;
        mRealStartTime = mItemStartTime;
        eventItemClick();
    }

    /**
     * Asks playbackRtmpUrl for the stream at mItemStartTime, stores the path, name and device and
     * cloud flags, then opens the path in the surface view. With mClickPause_time 0 it plays the
     * fixed window; otherwise it asks the server to move to one second before the stored pause
     * point and opens the path with a 0, 0 window.
     */
    private void eventItemClick(){
        mTestAPI.playbackRtmpUrl(mCid, mItemStartTime, mUid, mVsHost, new TestAPI.TestAPICallback<PlaybackItem>() {
            @Override
            public void onComplete(PlaybackItem object) {
                object.getRes();
                mPath = object.getStreamUrl();
                mPlaybackName = object.getName();
                mIsInDevice = object.getIsInDevice();
                mIsInCloud = object.getIsInCloud();

                if(mClickPause_time==0){
                    mTestAPI.playbackSecond(mPlaybackName, mItemStartTime, 0, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            // The overlay is hidden as soon as playbackSecond succeeds, without
                            // waiting for a frame.
                            mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    Log.d(TAG, "mPath : = " + mPath + "mItemStartTime : = " + mItemStartTime + "mItemEndTime : = " + mItemEndTime);
                    mRtmpLiveSurfaceview.setPlaybackPath(mPath, mItemStartTime, mItemEndTime);
                }else{
                    mTestAPI.playbackSecond(mPlaybackName, (mClickPause_time / 1000) - 1, 0, mVsHost, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject object) {
                            // Clearing it lets doTimeUpdate update labels and the bar again; it
                            // skips them while the value is non-zero.
                            mClickPause_time=0;
                        }

                        @Override
                        public void onFail() {
                            if(mLayoutLoading.getVisibility()==View.VISIBLE){
                                mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                            }
                            mClickPause_time=0;
                        }
                    });
                    mRtmpLiveSurfaceview.setPlaybackPath(mPath, 0L, 0L);
                }
            }

            // Nothing happens on failure here; the countdown from startCountDown can still post
            // VIDEO_IS_FINISHED if no picture arrives while playing.
            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Switches to RTMP playback of the current row: stops VideoView and the progress timer, resets
     * the RTMP view, sets the 10-second duration and 0–1000 bar, starts the countdown and requests
     * the stream, then sets buttons and panels and marks the row read like playVideo.
     */
    private void playRtmpVideo() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
            Log.d(TAG, "VideoView stopped and MediaPlayer released");
        }

        stopProgressTimer();
        mRtmpLiveSurfaceview.stop();
        mRtmpLiveSurfaceview.release();
        // Set before the labels and seek handling below use it.
        EVENT_PLAY_DURATION = 10;
        seekbarinit();
        mSeekBar.setMax(1000);
        mSeekBar.setProgress(0);

        mTextPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
        mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d", 0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
        String vid=mItemList.get(selected_id).getVid();

        // startCountDown cancels any earlier countdown, such as the one from PLAY_MODE_REPLAY, so
        // one check runs for this start.
        startCountDown();
        // eventGetLength replaces this with endtime minus 2 before anything reads it.
        mRealStartTime= Long.valueOf(mItemList.get(selected_id).getEndtime());
        eventGetLength();
        if (selected_id == mItemList.size()-1) {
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
        mImgRePlay.setVisibility(View.GONE);
        mImgRePlay.setEnabled(false);
        mImgPlay.setVisibility(View.VISIBLE);
        mImgLandPlay.setVisibility(View.VISIBLE);
        mRtmpVideoView.setVisibility(View.VISIBLE);
        SetLoadingUI();
        // Same read-marking flow as in playVideo, keyed by the vid read near the top of this
        // method.
        if(mItemList.get(selected_id).getRead()==0){
            mItemList.get(selected_id).setRead(1);
            if(mBradetroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM || mBradetroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO){
                mTestAPI.setDiaryReadVideo(mSn, vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject object) {
                        Gson gson;
                        String gsonString;
                        try {
                            for(int i=0;i<mVideoList.length();i++){
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"),
                                        mVideoList.getJSONObject(i).optString("age"),
                                        tmp_endtime,
                                        mVideoList.getJSONObject(i).optString("vid"),
                                        mVideoList.getJSONObject(i).optInt("is_video"),
                                        mVideoList.getJSONObject(i).optInt("bam_type"),
                                        mVideoList.getJSONObject(i).optInt("read"),
                                        mVideoList.getJSONObject(i).optString("date"),
                                        mVideoList.getJSONObject(i).optString("img"),
                                        mVideoList.getJSONObject(i).optString("mp4")
                                );
                                if(item.getVid().equals(vid)){
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }

                            Type collectionType_dict_cid = new TypeToken<ArrayList<MomentsItem>>() {}.getType();
                            gson = new Gson();
                            gsonString = gson.toJson(mTestList, collectionType_dict_cid);

                            mListStr=null;
                            mListStr = new JSONArray(gsonString);
                            mVideoList=null;
                            mVideoList=mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isConnectionFail) {

                    }
                });
            }else if(mBradetroType==MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO){
                mTestAPI.setPetDiaryReadVideo(mSn, vid, new TestAPI.TestAPICancelCallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject object) {
                        Gson gson;
                        String gsonString;
                        try {
                            for(int i=0;i<mVideoList.length();i++){
                                String tmp_endtime = String.valueOf(mVideoList.getJSONObject(i).optLong("endtime"));
                                MomentsItem item = new MomentsItem(mVideoList.getJSONObject(i).optInt("age_day"),
                                        mVideoList.getJSONObject(i).optString("age"),
                                        tmp_endtime,
                                        mVideoList.getJSONObject(i).optString("vid"),
                                        mVideoList.getJSONObject(i).optInt("is_video"),
                                        mVideoList.getJSONObject(i).optInt("bam_type"),
                                        mVideoList.getJSONObject(i).optInt("read"),
                                        mVideoList.getJSONObject(i).optString("date"),
                                        mVideoList.getJSONObject(i).optString("img"),
                                        mVideoList.getJSONObject(i).optString("mp4")
                                );
                                if(item.getVid().equals(vid)){
                                    item.setRead(1);
                                }
                                mTestList.add(item);
                            }

                            Type collectionType_dict_cid = new TypeToken<ArrayList<MomentsItem>>() {}.getType();
                            gson = new Gson();
                            gsonString = gson.toJson(mTestList, collectionType_dict_cid);

                            mListStr=null;
                            mListStr = new JSONArray(gsonString);
                            mVideoList=null;
                            mVideoList=mListStr;
                            mGlobalApplication.setMomentsList(mListStr);
                            mTestList.clear();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(boolean isConnectionFail) {

                    }
                });
            }
        }
    }

    /**
     * Cancels task and timer and clears the static reference so startProgressTimer can create a
     * new one.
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
     * Every 500 ms on the UI thread, copies VideoView's position into the time labels and bar
     * while it plays and isn't being dragged; with VideoView stopped during RTMP playback the task
     * changes nothing.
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
                            //更新进度
                            if (mVideoView.isPlaying()) {
                                // Example: position 61500 ms of 95000 ms shows "01:01/01:35".
                                int duration = mVideoView.getDuration() / 1000;
                                int sec = mVideoView.getCurrentPosition() / 1000;
                                if (isSeekbarTouch == false) {
                                    mTextPlayTime.setText(String.format("%02d:%02d/%02d:%02d", sec / 60, sec % 60, duration / 60, duration % 60));
                                    mTextLandPlayTime.setText(String.format("%02d:%02d/%02d:%02d", sec / 60, sec % 60, duration / 60, duration % 60));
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

    /**
     * mp4 errors stop playback and switch to the replay state; returning true marks the error as
     * handled, so the completion callback is not called for it.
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
     * Puts the row's date string unchanged into both date labels and builds the age label from
     * "years-months-days". The string needs two dashes with integers around them, otherwise
     * substring or parseInt throws.
     */
    private void setDateText(MomentsItem item){
        String addtime=item.getDate();
        mTextDate.setText(addtime);
        mTextLandDate.setText(addtime);
        String str_age=item.getAge();

        // age is formatted as "years-months-days"
        int first_=str_age.indexOf("-");
        // Example: "1-2-0" gives first_ 1 and second_ 3, so years "1", months "2" and days "0".
        int second_=str_age.lastIndexOf("-");
        String first_age=str_age.substring(0,first_);
        String sec_age=str_age.substring(first_+1,second_);
        String the_age=str_age.substring(second_+1);

        int age_year=Integer.parseInt(first_age);
        int age_month=Integer.parseInt(sec_age);
        int age_day=Integer.parseInt(the_age);

        String year_s= getString(R.string.String_Years);
        String month_s= getString(R.string.String_Months);
        String s_month= getString(R.string.String_Month);
        String day_s=getString(R.string.String_Days);
        String s_day=getString(R.string.String_Day);

        String years="";String months="";String days="";String total="";

        // jp and tw separate the parts with spaces, other languages with ", ". Years appear only
        // above 0, months appear even at 0, and 0 or 1 take the singular word for months and days;
        // "1-2-0" in "en" gives "1 <Years>, 2 <Months>, 0 <Day>" with the words from resources.
        if(Objects.equals(mLanguage, "jp") ||Objects.equals(mLanguage, "tw")){
            if(age_year>0){
                years=age_year+" "+year_s+" ";
            }
            if(age_month==1 || age_month==0){
                months=age_month+" "+s_month+" ";
            }else{
                months=age_month+" "+month_s+" ";
            }
            if(age_day>0){
                if(age_day==1){
                    days=age_day+" "+s_day;
                }else{
                    days=age_day+" "+day_s;
                }
            }else{
                days="0 "+s_day;
            }
        }else{
            if(age_year>0){
                years=age_year+" "+year_s+", ";
            }
            if(age_month==1 || age_month==0){
                months=age_month+" "+ s_month +", ";
            }else{
                months=age_month+" "+ month_s +", ";
            }

            if(age_day>0){
                if(age_day==1){
                    days=age_day+" "+s_day;
                }else{
                    days=age_day+" "+day_s;
                }
            }else{
                days="0 "+s_day;
            }
        }
        total= years + months + days ;
        mTextAge.setText(total);
        mTextLandAge.setText(total);
    }


    /**
     * Toggles between the split layout and full screen without rotating: swaps the normal toolbar
     * and title for the landscape title and buttons, brings back the panels that apply, then
     * resizes the views through changeLayout.
     */
    public void configurationChanged() {
        if (!mFullScreen) {
//            全屏
            mFullScreen = true;
            mLayoutLandTitle.setVisibility(View.VISIBLE);
            mLayoutLandBottomBtns.setVisibility(View.VISIBLE);
            mLayoutVideoToolbar.setVisibility(View.GONE);
            mLayoutVideoTitle.setVisibility(View.GONE);
            // The no-newer buttons follow the normal no-newer panel, and the finish panel returns
            // only if a clip finished in the other mode.
            if (mLayoutNoNewer.getVisibility()==View.VISIBLE){
                mLayoutLandNoNewerBtns.setVisibility(View.VISIBLE);
            }
            if (mLandNeedShowReplay) {
                mLayoutLandFinish.setVisibility(View.VISIBLE);
            }
        } else {
            mFullScreen = false;
            mLayoutLandTitle.setVisibility(View.GONE);
            mLayoutLandBottomBtns.setVisibility(View.GONE);
            mLayoutLandFinish.setVisibility(View.GONE);
            mLayoutLandNoNewerBtns.setVisibility(View.GONE);
            mLayoutVideoToolbar.setVisibility(View.VISIBLE);
            mLayoutVideoTitle.setVisibility(View.VISIBLE);
            if (mLayoutNoNewer.getVisibility()==View.VISIBLE) {
                mLayoutLandNoNewerBtns.setVisibility(View.GONE);
            }
        }
        // 改變
        changeLayout();
    }

    /**
     * Sets or clears the window full-screen flag to hide the status bar, then recomputes the video
     * size.
     */
    private void changeLayout() {
        // 全螢幕
        if (mFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 初始 video window layout
        initVideoWindowLayout();
    }

    /**
     * Measures the display, fills rect with the video area for screenMode (left at 1 in this
     * class) and applies sizes. Example in mode 1 on a 1920 x 1200 display: ratio 1200 / 1920 =
     * 0.625 and rect.bottom = 1920 * 0.625 = 1200.
     */
    private void initVideoWindowLayout() {
        // get screen resolution
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float display_ratio = 0;

        if (screenMode == 2) {
            display_ratio = (float) screenWidth / screenHeight;
        }
        if (screenMode == 1) {
            display_ratio = (float) screenHeight / screenWidth;
        }

        rect.left = 0;
        rect.top = 0;
        // In mode 1 the width adds the navigation bar when one is shown, since getMetrics reports
        // the area without it.
        if (isNavigationBarShow() && (screenMode == 1))
            rect.right = screenWidth + getNavigationBarWidth();
        else
            rect.right = screenWidth;
        if (screenMode == 2) {
            rect.bottom = (screenHeight * 6 / 10);
        } else {
            rect.bottom = (int) (screenWidth * display_ratio);
        }
        if (mLayoutVideoAll != null) {
            setVideoWindowLayoutParams();
        }
    }

    /**
     * Full screen gives the outer layout, the video layout and VideoView a fixed 990 x 550 dp;
     * leaving restores the sizes saved in onCreate. The LayoutParams objects are changed in place,
     * so requestLayout is needed for the views to pick them up.
     */
    private void setVideoWindowLayoutParams() {
        float vw;
        float vh;

        if (mFullScreen) {
            vw = ViewSizeUtils.convertDpToPixel(990, this.getApplicationContext());
            vh = ViewSizeUtils.convertDpToPixel(550, this.getApplicationContext());


            mLayoutWhole.getLayoutParams().width=(int)vw;
            mLayoutWhole.getLayoutParams().height=(int)vh;

            mLayoutVideo.getLayoutParams().width=(int)vw;
            mLayoutVideo.getLayoutParams().height=(int)vh;

            mVideoView.getLayoutParams().width=(int)vw;
            mVideoView.getLayoutParams().height=(int)vh;
        } else {
            mLayoutWhole.getLayoutParams().width=mOriginWholeWidth;
            mLayoutWhole.getLayoutParams().height=mOriginWholeHeight;

            mLayoutVideo.getLayoutParams().width=mOriginLayoutVideoWidth;
            mLayoutVideo.getLayoutParams().height=mOriginLayoutVideoHeight;

            mVideoView.getLayoutParams().width=mOriginVideoViewWidth;
            mVideoView.getLayoutParams().height=mOriginVideoViewHeight;
        }
        mLayoutWhole.requestLayout();
        mLayoutVideo.requestLayout();
        mVideoView.requestLayout();
    }

    /**
     * On API 17 and later it compares the full display width with the usable width, so a bar that
     * reduces only the height counts as not shown. Before API 17 it assumes an on-screen bar when
     * the device has neither a menu key nor a back key.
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

    /**
     * Pixel width from the system "navigation_bar_width" dimension, or 0 when no bar is shown.
     * getIdentifier returns 0 if the name is missing, and getDimensionPixelSize then throws
     * Resources.NotFoundException.
     */
    public int getNavigationBarWidth() {
        if (!isNavigationBarShow())
            return 0;

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Downloads an item's MP4 into the app's external cache. On API 26 and later it then copies
     * the file to Pictures/BradeTro and deletes the cache copy. Returns null on success, or an
     * error text that onPostExecute shows.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Context for the wake lock, toasts and media scan.
         */
        private Context context;
        /**
         * Partial wake lock held from onPreExecute until onPostExecute or onCancelled, keeping the
         * CPU running while the screen is off.
         */
        private PowerManager.WakeLock mWakeLock;
        private String mFileName;
        /**
         * Cache file and its Pictures/BradeTro copy; set in the finally block and read by
         * onPostExecute to report where the file went.
         */
        private File new_file,origin_file;

        public DownloadTask(Context context) {
            this.context = context;
            mFileName = null;
            new_file=null;
        }

        /**
         * Streams the URL in 4096-byte chunks into the cache file, reporting percent when the
         * length is known. The result is null on success or cancel, or text describing the HTTP
         * status, exception or copy failure.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean completed = false;
            try {
                URL url = new URL(sUrl[0]);
                // The cast needs an https URL; a plain http connection makes it throw
                // ClassCastException, which the catch turns into an error string.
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

                // The name is mName, the fixed "_Moments_" text and mSelected's date with slashes
                // removed so the date can't create subfolders; finally rebuilds the same name.
                String fileName=mName+"_Moments_"+mSelected.getDate().replace("/","");
                mFileName = getApplicationContext().getExternalCacheDir().toString() + "/" +fileName+".mp4";
                output = new FileOutputStream(mFileName);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // Example: 2048 of 8192 bytes gives 25; a length of -1 skips reporting and the
                    // dialog stays indeterminate.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // Set only after the loop reaches end of stream, so failed or cancelled transfers
                // are neither copied nor scanned.
                completed = true;
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Streams and the connection are closed here on every exit path, including the
                // early cancel return.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
                // The name is rebuilt the same way as above. This block sits in finally, so it
                // runs after every exit from the try block, but copies only a completed download.
                String fileName=mName+"_Moments_"+mSelected.getDate().replace("/","");
                origin_file = new File(getApplicationContext().getExternalCacheDir().toString() + "/" +fileName+".mp4");
                // Target on shared storage; FileUtils.copyFile creates the missing parent folder.
                new_file = new File(Environment.getExternalStorageDirectory()+"/Pictures/BradeTro/"+origin_file.getName());
                try{
                    // On API 26 and later the file is moved to Pictures/BradeTro and scanned
                    // there; earlier versions scan the cache file in place. A copy failure returns
                    // its text from finally, which replaces the null from the try block.
                    if (completed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        FileUtils.copyFile(origin_file,new_file);
                        // The cache copy is deleted only after copyFile succeeds, since a failed
                        // copy throws before this line.
                        deleteDirectory(origin_file);
                        MediaScannerConnection.scanFile(context,new String[] { new_file.toString() }, null, null);
                    }else if (completed){
                        MediaScannerConnection.scanFile(context, new String[] { origin_file.toString() }, null, null);
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    return e.toString();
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
            // The lock tag is this class's name.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            // The shared dialog appears before the background work starts; onProgressUpdate turns
            // it into a 0–100 bar.
            mDownloadProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mDownloadProgressDialog.setIndeterminate(false);
            mDownloadProgressDialog.setMax(100);
            mDownloadProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock and closes the dialog, then toasts either the error or the final
            // path.
            mWakeLock.release();
            mDownloadProgressDialog.dismiss();

            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else{
                // The path shown matches where finally left the file: the Pictures copy on API 26
                // and later, the cache file before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if(new_file!=null){
                        Toast.makeText(context, "File downloaded at " + new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(origin_file!=null) {
                        Toast.makeText(context, "File downloaded at " + origin_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * A cancelled task gets this instead of onPostExecute, so the lock is released here; the
         * task is cancelled only from the dialog's cancel listener, so the dialog is already gone.
         */
        @Override
        protected void onCancelled() {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * Starts one download per call with the row's mp4 URL. The cancel listener is set on the
     * shared dialog after execute and replaces the one from any earlier download, so cancelling
     * stops the latest task.
     */
    private void downloadFilm(MomentsItem item) {
        final DownloadTask downloadTask = new DownloadTask(this);
        downloadTask.execute(item.getMp4());

        mDownloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

//    刪除資料夾/資料
    private void deleteDirectory(File file){
        // Deletes a file, or a folder tree depth-first; here it receives the single cached mp4.
        // Failed deletions are not reported.
        if (file.exists()) {   //判斷檔案是否存在
            if (file.isDirectory()) {   //判斷是否是資料夾
                File[] files = file.listFiles();   //遍歷資料夾下的所有檔案
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory())   //如果是資料夾則遞迴刪除
                        deleteDirectory(files[i]);
                    else
                        files[i].delete();
                }
            }
            file.delete();  //刪除最後的資料夾
        }
    }

    /**
     * Shows the overlay with the wait text and restarts the dot animation, cancelling any earlier
     * dots timer first so two timers can't drive the same label.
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

        mDotsTimer = new Timer();
        mDotsTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The label cycles "", ".", "..", "..." every 650 ms; any other text stops
                        // the cycle because no branch matches it.
                        if (mLayoutLoadingTextDot.getText().equals("")) {
                            mLayoutLoadingTextDot.setText(".");
                        } else if (mLayoutLoadingTextDot.getText().equals(".")) {
                            mLayoutLoadingTextDot.setText("..");
                        } else if (mLayoutLoadingTextDot.getText().equals("..")) {
                            mLayoutLoadingTextDot.setText("...");
                        } else if (mLayoutLoadingTextDot.getText().equals("...")) {
                            mLayoutLoadingTextDot.setText("");
                        }
                    }
                });

            }
        };
        mDotsTimer.schedule(mDotsTimerTask, 0, 650);
        mLayoutLoadingAni.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and stops the dots timer; called when VideoView starts rendering.
     */
    private void StopLoadingUI() {
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer = null;
        }
        mLayoutLoadingTextDot.setText("");
        mLayoutLoading.setVisibility(View.GONE);
    }

    /**
     * Overlay state by message code, with the wait text cleared first: timeout, offline and
     * no-network show the text area without spinner, wait text or dots; LOADING_HIDE hides the
     * overlay; LOADING_WAITING sets the wait text again and restarts the dot animation.
     */
    private void setLoadingUI(int action_status) {
        if (mDotsTimerTask != null) {
            mDotsTimerTask.cancel();
        }
        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer.purge();
            mDotsTimer = null;
        }

        mLayoutLoadingWaitText.setText("");

        switch (action_status) {
            // These three cases also reset the bar to 0.
            case LOADING_TIMEOUT:
                mSeekBar.setProgress(0);
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mLayoutLoadingTextDot.setText("");
                    mLayoutLoadingAni.setVisibility(View.GONE);
                    mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                    mLayoutLoadingWaitText.setVisibility(View.GONE);
                        mLayoutLoadingTextDot.setVisibility(View.GONE);
                break;
            case LOADING_OFFLINE_LOCAL_PLAYBACK:
                mSeekBar.setProgress(0);
                mLayoutLoading.setVisibility(View.VISIBLE);
                mLayoutLoadingTextDot.setText("");
                mLayoutLoadingAni.setVisibility(View.GONE);
                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingTextDot.setVisibility(View.GONE);
                mLayoutLoadingWaitText.setVisibility(View.GONE);
                break;
            case LOADING_NO_NET:
                mSeekBar.setProgress(0);
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    mLayoutLoadingTextDot.setText("");
                    mLayoutLoadingAni.setVisibility(View.GONE);
                    mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                    mLayoutLoadingWaitText.setVisibility(View.GONE);
                        mLayoutLoadingTextDot.setVisibility(View.GONE);
                break;
            case LOADING_HIDE:
                mLayoutLoadingTextDot.setText("");
                mLayoutLoading.setVisibility(View.GONE);
                break;
            case LOADING_WAITING: {
                mLayoutLoading.setVisibility(View.VISIBLE);
                mLayoutLoadingWaitText.setText(getString(R.string.dialog_please_wait));
                mLayoutLoadingWaitText.setVisibility(View.VISIBLE);

                mLayoutLoadingTextArea.setVisibility(View.VISIBLE);
                mLayoutLoadingTextDot.setText("");

                mLayoutLoadingTextDot.setVisibility(View.VISIBLE);

                mDotsTimer = new Timer();
                mDotsTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLayoutLoadingTextDot.getText().equals("")) {
                                    mLayoutLoadingTextDot.setText(".");
                                } else if (mLayoutLoadingTextDot.getText().equals(".")) {
                                    mLayoutLoadingTextDot.setText("..");
                                } else if (mLayoutLoadingTextDot.getText().equals("..")) {
                                    mLayoutLoadingTextDot.setText("...");
                                } else if (mLayoutLoadingTextDot.getText().equals("...")) {
                                    mLayoutLoadingTextDot.setText("");
                                }
                            }
                        });

                    }
                };
                mDotsTimer.schedule(mDotsTimerTask, 0, 650);
                mLayoutLoadingAni.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Polling loop of the RTMP player, started by runTimerThread. Each pass hides the overlay once
     * the stream is connected with a picture; while playing it calls reConnection and doTimeUpdate
     * and sleeps 500 ms, otherwise 1000 ms. Those two methods run their work on the UI thread.
     */
    class updateTimeRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted() && !mThreadExit) {
                try {
                    if (mRtmpLiveSurfaceview.getRtmpIsConnected() && mRtmpLiveSurfaceview.getRtmpIsGotPicture()) {
                        if (mLayoutLoading.getVisibility() == View.VISIBLE){
                            mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                        }
                    }
                    Log.d(TAG, "mPlayMode : = " + mPlayMode);

                    // mPlayMode is still STOP or NONE until ACTION_VIDEO_START runs; NONE polls at
                    // the fast rate and STOP at the slow one.
                    if (mPlayMode != PlayMode.STOP && mPlayMode != PlayMode.PAUSE) {
                        reConnection();
                        doTimeUpdate();
                        Thread.sleep(500);
                    } else
                        Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Sets the interrupt flag again so the loop test sees it and the thread ends.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Restarts the stream on the UI thread while playing without a connection or picture, with
     * internet available and more than 5 s since the last connect. Example: connected at second
     * 100, the first retry can happen at 106 and makes 106 the new base.
     */
    public void reConnection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayMode == PlayMode.PLAY
                        && !mThreadExit
                        && (!mRtmpLiveSurfaceview.getRtmpIsConnected() || !mRtmpLiveSurfaceview.getRtmpIsGotPicture())
                        && mGlobalApplication.isConnectingToInternet()
                        && (Calendar.getInstance().getTimeInMillis() / 1000) > mConnectionStartSec + 5) {
                    // Orientation is held at the non-sensor setting while the view restarts, then
                    // set back to the value saved before.
                    int nOrientation = getRequestedOrientation();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                    mNAudioPlayer.stopSpeaker();
                    mRtmpLiveSurfaceview.stop();
                    // Reopens the original window from mItemStartTime, not the current position.
                    mRtmpLiveSurfaceview.setPlaybackPath(mPath, mItemStartTime, mItemEndTime);
                    setRequestedOrientation(nOrientation);
                    Calendar calendar = Calendar.getInstance();
                    mConnectionStartSec = calendar.getTimeInMillis() / 1000;
                }
            }
        });
    }

    /**
     * Runs on the UI thread for each poll while playing. For a new stream time (ms) it updates the
     * date label, time label and bar, ends the clip after its 10 seconds and counts ticks for
     * keep-alive; repeated or missing times add to stall counters that stop playback.
     */
    public void doTimeUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar calendar = Calendar.getInstance();

                    if (mPlayMode == PlayMode.PLAY) {

                        // An empty time means no stream time yet; it counts toward the 12000 ms
                        // limit at the end.
                        if(!mRtmpLiveSurfaceview.getRtmpTime().equals("")){

                            Long tsLong=Long.valueOf(mRtmpLiveSurfaceview.getRtmpTime());

                            // After a seek, label updates resume once the stream second lies
                            // inside the ±3 s window around the target.
                            if(mSeekBarPlayTime != 0 && (mSeekBarPlayTime_before<=(tsLong/1000) && (tsLong/1000)<=mSeekBarPlayTime_after) && mEnableUpdateTime==false){
                                mEnableUpdateTime = true;
                            }
                            // A negative time ends the polling loop.
                            if (tsLong < 0) {
                                mThreadExit = true;
                            }

                            // A time equal to the one that ended playback by stalling counts as
                            // another stalled tick.
                            if (previousStopTime != tsLong) {
                                // In full screen only the landscape date label is updated, while
                                // it is visible, using the longer format with the weekday.
                                if (mFullScreen) {
//                                    全屏
                                    if(mTextLandDate.getVisibility()==View.VISIBLE){
                                        SimpleDateFormat format;
                                        if(mLanguage.equals("jp")||mLanguage.equals("tw")){
                                            format = new SimpleDateFormat("yyyy'年'MMMdd'日' EEEE, HH:mm:ss",
                                                    Locale.getDefault());
                                        }else{
                                            format = new SimpleDateFormat("EEEE, MMM d, yyyy, HH:mm:ss",
                                                    Locale.getDefault());
                                        }

                                        // The application's offset times 1000 is added to the ms
                                        // stream time and the formatter is in UTC, so the label
                                        // shows the offset wall time whatever the phone's zone.
                                        // Example: time 1000000 with offset 3600 formats 4600000
                                        // ms as UTC.
                                        calendar.setTimeInMillis(tsLong + (mGlobalApplication.getTimeOffset() * 1000));
                                        format.setTimeZone(TimeZone.getTimeZone("UTC"));

                                        String date_string = format.format(calendar.getTime());

                                        long now_sec = tsLong / 1000;
                                        // Labels update only until 3 s past the clip end; start
                                        // 998 and duration 10 allow stream seconds below 1011.
                                        if (now_sec < (mRealStartTime + EVENT_PLAY_DURATION + 3)) {
                                            if ( (!isSeekbarTouch) && (mClickPause_time == 0) && mEnableUpdateTime) {
                                                if(mLayoutLoading.getVisibility()==View.VISIBLE) {
                                                    mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                                                }
                                                mTextLandDate.setText(date_string);
                                            }
                                            if ( (((tsLong / 1000)-mRealStartTime)!=0) && (!isSeekbarTouch) && (mClickPause_time == 0) && mEnableUpdateTime) {
                                                if (mLayoutLoading.getVisibility() == View.VISIBLE)
                                                    mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));

                                            }
                                        }
                                    }
                                }else{
                                    // Outside full screen the normal date label uses month_date,
                                    // the format without weekday chosen in onCreate.
                                    calendar.setTimeInMillis(tsLong + (mGlobalApplication.getTimeOffset() * 1000));
                                    month_date.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    String date_string = month_date.format(calendar.getTime());

                                    long now_sec = tsLong / 1000;
                                    if (now_sec < (mRealStartTime+EVENT_PLAY_DURATION+3)) {
                                        if ((!isSeekbarTouch) && (mClickPause_time == 0) && mEnableUpdateTime) {
                                            mTextDate.setText(date_string);
                                        }
                                        if ( (((tsLong / 1000)-mRealStartTime)!=0) && (!isSeekbarTouch) && (mClickPause_time == 0) && mEnableUpdateTime) {
                                            if (mLayoutLoading.getVisibility() == View.VISIBLE)
                                                mHandler.sendMessage(mHandler.obtainMessage(LOADING_HIDE));
                                        }
                                    }
                                }


                                // The first tick after a new start records it and skips the
                                // percentage, so progress counting begins on the next tick.
                                if (mPlay30StartTime != mRealStartTime) {
                                    mPlay30StartTime = mRealStartTime;
                                } else {
                                    // Progress on the 0–1000 bar: stream second 1003 with start
                                    // 998 gives (1003 - 998) * 1000 / 10 = 500, half way.
                                    int percentage = (int) (((tsLong / 1000) - mPlay30StartTime) * 1000.0F / EVENT_PLAY_DURATION);

                                    // Last stream time in ms, used as the resume point when the
                                    // user pauses.
                                    mPause_time = tsLong;

                                    // Inside the clip the labels and bar update; at second 1008
                                    // for start 998, or percentage 1000, the else branch finishes
                                    // the clip.
                                    if (percentage < 1000 && (tsLong / 1000) < mRealStartTime+EVENT_PLAY_DURATION) {
                                        if (!isSeekbarTouch) {

                                            long now_sec = ((tsLong / 1000) - mRealStartTime);
                                            long duration = EVENT_PLAY_DURATION;
                                            String playTime=String.format("%d:%02d/%d:%02d",
                                                    now_sec / 60, now_sec % 60, duration / 60, duration % 60);
                                            if( (!isSeekbarTouch) && (mClickPause_time == 0) && mEnableUpdateTime) {
                                                mTextPlayTime.setText(playTime);
                                                mTextLandPlayTime.setText(playTime);
                                                // The bar animates from its current value to the new
                                                // one over one second, spanning about two polling
                                                // ticks, so it moves smoothly between 500 ms
                                                // updates.
                                                animateSeekBar(mSeekBar.getProgress(), percentage);

                                                soloProgress = percentage;
                                            }
                                        }
                                        // A new time resets the stall counter; the same time as
                                        // last tick adds 500 ms, and ten such ticks (5000) stop
                                        // playback as finished.
                                        if (mReplayStuckTime != tsLong) {
                                            mReplayStuckTime = tsLong;
                                            mReplayDisconnectedTime = 0;
                                            mPlayingTime = (mReplayStuckTime / 1000);

                                        } else {
                                            mReplayDisconnectedTime += 500;
                                            DBLog.e(TAG, "1 沒收到影像資料 mReplayDisconnectedTime:" + mReplayDisconnectedTime);
                                        }

                                        if (mReplayDisconnectedTime >= 5000) {
                                            DBLog.e(TAG, "1 超過秒數沒收到影像資料，自動停止播放");
                                            // Remembers the stalled time so later ticks with it
                                            // keep counting as stalled.
                                            previousStopTime = tsLong;
                                            if (mPlayMode == PlayMode.PLAY) {
                                                mPlayMode = PlayMode.STOP;
                                            }
                                            mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                                            return;
                                        }
                                    } else {
                                        // Finishes only when nobody is dragging and no resume is
                                        // pending; the label then shows the full duration first
                                        // and 0:00 second, e.g. "0:10/0:00".
                                        if (mPlayMode == PlayMode.PLAY && !isSeekbarTouch && mClickPause_time == 0) {
                                            mTimerCount=0;
                                            mSeekBar.setProgress(1000);

                                            mTextPlayTime.setText(String.format("%d:%02d/%d:%02d",
                                                    EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60, 0, 0));
                                            mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d",
                                                    EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60, 0, 0));
                                            mPlayMode = PlayMode.STOP;
                                            mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                                        }
                                    }
                                }

                                // Counts ticks that reach here; every 30th, about 15 s at 500 ms,
                                // sends keepAlive while playing a clip whose cloud flag is
                                // positive.
                                mTimerCount++;
                                if (mTimerCount >= 30) {
                                    mTimerCount = 0;

                                    // keepAlive gets the last segment of the path, e.g. "a/b/c"
                                    // gives "c"; a path of only slashes splits into no elements,
                                    // which the length test skips.
                                    String[] tempName = mPath.split("/");
                                    int length = tempName.length;
                                    if (length > 0) {
                                        if (mIsInCloud > 0 && mPlayMode == PlayMode.PLAY) {
                                            DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] time = " + (tsLong / 1000));
                                            mTestAPI.keepAlive(tempName[length - 1], mIsInDevice, mVsHost, new TestAPI.TestAPICallback<Boolean>() {
                                                @Override
                                                public void onComplete(Boolean object) {

                                                }

                                                @Override
                                                public void onFail() {
                                                }
                                            });
                                        }
                                    }
                                }

                            } else {
                                // Ticks with the stalled time keep adding; at 5000 another finish
                                // message is posted.
                                mReplayDisconnectedTime += 500;
                                DBLog.e(TAG, "2 沒收到影像資料 mReplayDisconnectedTime:" + mReplayDisconnectedTime);
                                if (mReplayDisconnectedTime >= 5000) {
                                    DBLog.e(TAG, "2 超過秒數沒收到影像資料，自動停止播放");
                                    if (mPlayMode == PlayMode.PLAY) {
                                        mPlayMode = PlayMode.STOP;
                                    }
                                    mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                                }
                            }
                        }else{
                            // A missing time has its own counter with a longer 12000 ms limit,
                            // about 24 ticks; onPause and VIDEO_IS_FINISHED reset it.
                            mRtmpTimeDisconnectedTime += 500;
                            DBLog.e(TAG, "3 沒收到影像資料 mReplayDisconnectedTime:" + mReplayDisconnectedTime);
                            if (mRtmpTimeDisconnectedTime >= 12000) {
                                DBLog.e(TAG, "3 超過秒數沒收到影像資料，自動停止播放");
                                if (mPlayMode == PlayMode.PLAY) {
                                    mPlayMode = PlayMode.STOP;
                                }
                                mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Animates the bar's progress property with ObjectAnimator over one second at constant speed.
     */
    private void animateSeekBar(int startProgress, int endProgress) {

        ObjectAnimator animator = ObjectAnimator.ofInt(mSeekBar, "progress", startProgress, endProgress);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * One-shot check COUNTDOWN_TIME ms (10 s) later on a Timer thread: if the stream still has no
     * connection or picture while playing, it posts VIDEO_IS_FINISHED. Each call cancels the
     * previous timer.
     */
    private void startCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mRtmpLiveSurfaceview.getRtmpIsConnected() && mRtmpLiveSurfaceview.getRtmpIsGotPicture()) {
                    return;
                } else {
                    if (mPlayMode == PlayMode.PLAY) {
                        mHandler.sendMessage(mHandler.obtainMessage(VIDEO_IS_FINISHED, mToken));
                    }
                }
            }
        }, COUNTDOWN_TIME);
    }

    /**
     * true starts RTMP playback of the current row: shows the waiting overlay, records the connect
     * second, sets buttons by position, starts a new polling thread and posts ACTION_VIDEO_START,
     * whose case sets PLAY and calls playRtmpVideo. false stops audio and the stream and sets
     * STOP, leaving the polling thread at its slow rate.
     */
    public void switchPlay(boolean play) {
        if (play) {
            mHandler.sendMessage(mHandler.obtainMessage(ACTION_SET_EVENT_TYPE));
            mHandler.sendMessage(mHandler.obtainMessage(LOADING_WAITING));

            // Base for reConnection's 5 s spacing, so no retry happens in the first seconds of a
            // start.
            mConnectionStartSec = Calendar.getInstance().getTimeInMillis() / 1000;
            mImgPlay.setImageResource(R.drawable.icon_eventplayer_pause);
            mImgPlay.setVisibility(View.VISIBLE);
            mImgRePlay.setVisibility(View.GONE);
            mImgRePlay.setEnabled(false);
            if (selected_id == mItemList.size()-1) {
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
            // Each start interrupts any earlier polling thread and begins a new one before
            // ACTION_VIDEO_START is queued.
            runTimerThread();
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

    /**
     * Reuses one updateTimeRunner but starts a new Thread for it each time after interrupting the
     * old one; clearing mThreadExit lets the new loop run, and the old thread still ends on its
     * interrupt flag.
     */
    private void runTimerThread() {

        if (myRunnableThread == null) {
            myRunnableThread = new updateTimeRunner();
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
     * States of the RTMP path.
     */
    private enum PlayMode {
        PLAY,
        STOP,
        NONE,
        PAUSE
    }

    /**
     * Built during construction on the UI thread, so its callback runs on the main looper; the
     * polling thread, Timer threads and network callbacks post here to change views and playback
     * state.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // End of a clip: cancels the countdown, stops audio and stream, clears the resume
                // and pause points and shows the replay controls through SHOW_REPLAY_LAYOUT.
                case VIDEO_IS_FINISHED:
                    mTimerCount=0;
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    switchPlay(false);
                    mNAudioPlayer.stopSpeaker();
                    mRtmpLiveSurfaceview.stop();
                    mRtmpTimeDisconnectedTime=0;
                    mHandler.sendMessage(mHandler.obtainMessage(SHOW_REPLAY_LAYOUT));
                    mPlayingTime = mRealStartTime;
                    mPause_time = 0;
                    mClickPause_time = 0;
                    return true;

                // Prepares an RTMP start: stops VideoView, starts the 10 s countdown, clears stall
                // tracking and hides the finish panel; ACTION_START_REPLAY_UI follows to start
                // playback.
                case PLAY_MODE_REPLAY:
                    DBLog.d(TAG, "[Handler] PLAY_MODE_REPLAY");

                    mVideoView.stopPlayback();
                    mVideoView.setVisibility(View.GONE);
                    startCountDown();
                    mReplayStuckTime = 0;
                    mReplayDisconnectedTime = 0;
                    mHandler.sendMessage(mHandler.obtainMessage(DISMISS_REPLAY_LAYOUT, mToken));
                    return true;

                case DISMISS_REPLAY_LAYOUT:
                    mLayoutLandFinish.setVisibility(View.GONE);
                    return true;
                // Replay state after a clip: play is hidden and replay enabled, the previous and
                // next arrows follow the row's position, and the full-screen finish panel shows
                // only if the loading overlay is gone. The bar and labels then reset to 0:00 of
                // the duration.
                case SHOW_REPLAY_LAYOUT:{
                    if(selected_id==0) {
                        if(selected_id==mItemList.size()-1){
                            mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous_gy);
                            mImgPrev.setEnabled(false);
                            mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous_gy);
                            mImgLandPrev.setEnabled(false);
                        }else{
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

                        if(mLayoutLoading.getVisibility()!= View.VISIBLE){
                            mLayoutLandFinish.setVisibility(View.VISIBLE);
                            mLandNeedShowReplay = true;
                        }
                    }else{
                        if(selected_id==mItemList.size()-1){
                            mImgPrev.setImageResource(R.drawable.icon_eventplayer_previous_gy);
                            mImgPrev.setEnabled(false);
                            mImgLandPrev.setImageResource(R.drawable.icon_replayer_previous_gy);
                            mImgLandPrev.setEnabled(false);
                        }else{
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

                        if(mLayoutLoading.getVisibility()!= View.VISIBLE){
                            mLayoutLandFinish.setVisibility(View.VISIBLE);
                            mLandNeedShowReplay = true;
                        }
                    }
                    soloProgress=0;
                    mSeekBar.setProgress(soloProgress);
                    mTextPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));
                    mTextLandPlayTime.setText(String.format("%d:%02d/%d:%02d",
                            0, 0, EVENT_PLAY_DURATION / 60, EVENT_PLAY_DURATION % 60));

                    mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);

                    long playback_start_start_tmp = mRealStartTime * 1000 + mTimeOffset;
                    Calendar end_calendar = Calendar.getInstance();
                    end_calendar.setTimeInMillis(playback_start_start_tmp);

                    return true;
                }
                case ACTION_CHANGE_BTN_STATUS_PLAY:
                    mImgPlay.setImageResource(R.drawable.icon_eventplayer_play);
                    mSeekBar.setProgress(0);
                    mImgLandPlay.setImageResource(R.drawable.icon_eventplayer_f_play);
                    break;
                // Starting goes through switchPlay(true).
                case ACTION_START_REPLAY_UI: {
                    switchPlay(true);
                    break;
                }
                case ACTION_AFTER_GET_LENGTH:
                {
                    eventItemClick();
                    break;
                }

                // The single place that sets PLAY, just before the stream is requested.
                case ACTION_VIDEO_START:{
                    mPlayMode = PlayMode.PLAY;
                    playRtmpVideo();
                    break;
                }
                case LOADING_WAITING:{
                    setLoadingUI(LOADING_WAITING);
                    break;
                }
                case LOADING_HIDE: {
                    setLoadingUI(LOADING_HIDE);
                    break;
                }

                // Timeout stops the countdown and the stream, shows the timeout overlay and hides
                // the finish panel.
                case LOADING_TIMEOUT: {
                    if(mTimer!=null){
                        mTimer.cancel();
                    }

                    switchPlay(false);
                    setLoadingUI(LOADING_TIMEOUT);
                    mLayoutLandFinish.setVisibility(View.GONE);
                    break;
                }

                case LOADING_NO_NET: {
                    setLoadingUI(LOADING_NO_NET);
                    break;
                }
                case LOADING_OFFLINE_LOCAL_PLAYBACK:{
                    setLoadingUI(LOADING_OFFLINE_LOCAL_PLAYBACK);
                    break;
                }
            }
            return false;
        }
    });
}
