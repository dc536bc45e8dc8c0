/*
 * Edits one stored voice message. It takes the session ids, the download URL, the file name, the
 * clip length and a slot number from the launching Intent. It then clears its scratch folders
 * under getExternalFilesDir(null)/pauseRecordDemo and downloads the current clip. From there the
 * user can play the clip, record a replacement of up to ten seconds into temp.g711, rename it and
 * save. Shared state (recording flag, record_state, file flags, upload failure, counter text)
 * lives in SetVoiceMessageViewModel, and observeData redraws the controls whenever it changes. On
 * save, record_state 0 sends only a rename, while 1 copies the recording to its final name,
 * deletes the old file and uploads the copy, each through an AsyncTask calling TestAPI.
 */
package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.CountDownTimer;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.audiorecord.AudioRecorder;
import com.bradetro.shared.audiorecord.G711Code;
import com.bradetro.shared.viewmodel.SetVoiceMessageViewModel;
import com.bradetro.shared.web.TestAPI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetEditVoiceMessageActivity extends AppCompatActivity {

  private static String TAG = "EditVMActivity";
  private Context mContext;
  private TextView mTitle, mNameText, mTime;
  private ImageButton mBtnBack;

  /**
   * mName, mFileName, mUrl, mLength, mNumber and the four session ids are read once from the
   * Intent in onCreate; user_named holds the edit-text contents captured when Save is pressed and
   * is sent by the rename and upload tasks.
   */
  private String mName, user_named,
      mRecord_time_string, mCount_play_str, mCount_record_str,
      mSn, mUid, mVsHost, mVsToken, mFileName, mLength, mUrl;

  /**
   * recorded_file is the fixed scratch recording temp.g711 and download_file the fixed download
   * target download.g711; their root folders are wiped in onCreate and onDestroy, so neither file
   * outlives one visit to this screen.
   */
  private File recorded_file, prepare_to_upload_file, root_download_file, download_file,
      root_pcm_file, root_recorded_File;

  /**
   * Seconds since UTC midnight from localToUTC_Second, taken when recording starts and stops;
   * recordIntent turns their difference into the recorded length.
   */
  private int mSystem_time_record_start, mSystem_time_record_stop;
  /**
   * mRecord_time_int is the recorded length in seconds and also where the playback counter stops
   * for a fresh recording; mCount_play and mCount_record are the per-second counters of the two
   * timers; mNumber picks a default file name when the name field is left empty.
   */
  private int mRecord_time_int, mCount_play, mCount_record, mNumber;

  private Button mBackBtn, mSaveBtn, mCancelBtn;
  private AudioTrack audioTrack = null;
  /**
   * 1 while an AudioTrack has been built for the current playback pass; the end-marker callback
   * resets it to 0 so the next tap rebuilds the track from whichever file exists at that moment.
   */
  private int start_play = 0;
  /**
   * Set by initAudio when it loaded download.g711; the play counter then stops at mLength instead
   * of mRecord_time_int.
   */
  private boolean mIsPlayDownload = false;
  private MyBradeTroGlobalVariable gAppDataMgr;
  private AudioRecorder audioRecorder;
  private ImageView mPlayBtn;
  private LottieAnimationView mRecordImg;
  private CheckBox mRecordBtn;
  private EditText mNameEditText;
  private ProgressDialog mDialog;
  private ProgressDialog mProgressDialog;
  /**
   * Each timer is set to null whenever it is cancelled, so null means not running; playIntent
   * relies on this to decide whether a tap stops or starts the play counter.
   */
  private Timer timer_play, timer_record;
  private TestAPI mTestAPI;
  /**
   * Wall-clock seconds at the last onPause, or 0 when not paused; onResume measures the time away
   * against it.
   */
  private long mPausedTime = 0;
  private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
  private SetVoiceMessageViewModel setVoiceMessageViewModel;

  /**
   * Single dispatcher for the five bottom controls, chosen by view id; the toolbar arrow has its
   * own listener in customizeActionBar.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      switch (id) {
        case R.id.set_audio_record_btn:
          recordIntent();
          break;
        case R.id.set_audio_play_btn:
          playIntent();
          break;
        case R.id.set_audio_btn_back:
          backIntent();
          break;
        case R.id.set_audio_btn_cancel:
          cancelIntent();
          break;
        case R.id.set_audio_btn_save:
          saveIntent();
          break;
      }
    }
  };

  /**
   * Hard cap of ten seconds (10 * 1000 ms, ticking every 1000 ms). onTick is empty because the
   * visible countdown comes from timer_record, not from this timer.
   */
  private CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() { //停止
      // Runs the same stop steps as a manual stop in recordIntent, but records the full 10 seconds
      // instead of measuring start and stop times; timer_record is left to end by its own count.
      audioRecorder.stopRecord();
      mRecordBtn.setChecked(false);
      setVoiceMessageViewModel.setIsRecording(false);

      setVoiceMessageViewModel.checkG711Exist(recorded_file);
      mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
      mPlayBtn.setClickable(true);
      setBottomButton(true);
      mRecord_time_int = 10;
      mRecord_time_string = String.valueOf(mRecord_time_int);
    }
  };

  /**
   * Reads the extras, builds the file paths, and deletes all three scratch folders before
   * initialWidget starts the download, so files left from an earlier visit cannot pass for a new
   * recording or download.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_voice_message_pad);
    mContext = SetEditVoiceMessageActivity.this;
    gAppDataMgr = (MyBradeTroGlobalVariable) this.getApplicationContext();

    mUid = getIntent().getStringExtra("uid");
    mSn = getIntent().getStringExtra("sn");
    mVsHost = getIntent().getStringExtra("vshost");
    mVsToken = getIntent().getStringExtra("itoken");
    mName = getIntent().getStringExtra("name");
    mFileName = getIntent().getStringExtra("filename");
    mUrl = getIntent().getStringExtra("url");
    // A missing number extra defaults to 0, which renameG711File maps to the name Voice message
    // 01.
    mNumber = getIntent().getIntExtra("number", 0);
    mLength = getIntent().getStringExtra("length");

    mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);

    mDialog = new ProgressDialog(this);
    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mDialog.setMessage(getString(R.string.dialog_please_wait));
    mDialog.setIndeterminate(true);
    mDialog.setCanceledOnTouchOutside(false);

    customizeActionBar();
    mTestAPI = new TestAPI();
    // root_recorded_File is the folder that holds both temp.g711 and the renamed copy made on
    // save, so deleting it discards both.
    root_recorded_File = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/");
    recorded_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/",
        "temp.g711");
    root_pcm_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/pcm/");
    root_download_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/download/");
    download_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/download/",
        "download.g711");
    deleteDirectory(root_recorded_File);
    deleteDirectory(root_pcm_file);
    deleteDirectory(root_download_file);

    initialWidget();
  }

  //從背景返回時先判斷時間，如果暫停超過 60 分鐘，就回到 IndexActivity
  @Override
  protected void onResume() {
    super.onResume();

    Calendar cal = Calendar.getInstance();
    long current_time_second = cal.getTimeInMillis() / 1000;
    // Times are whole seconds: paused at 1000 and resumed at 4600 gives 3600, which reaches the 60
    // * 60 limit and clears the stack back to IndexActivity; a shorter absence just resets
    // mPausedTime to 0.
    if (mPausedTime > 0) {
      if (current_time_second - mPausedTime >= 60 * 60) {
        Intent mIntent = new Intent(this, IndexActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
      } else {
        mPausedTime = 0;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    Calendar cal = Calendar.getInstance();
    // Whole seconds, to match the arithmetic in onResume.
    mPausedTime = cal.getTimeInMillis() / 1000;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Stops the countdown, both timers and the track before deleting the scratch folders, so no
    // tick or callback keeps running against released objects after the screen is gone;
    // super.onDestroy runs last.
    countDownTimer.cancel();
    if (timer_record != null) {
      timer_record.cancel();
      timer_record.purge();
      timer_record = null;
    }

    if (audioTrack != null) {
      audioTrack.release();
      audioTrack = null;
    }

    if (timer_play != null) {
      timer_play.cancel();
      timer_play.purge();
      timer_play = null;
    }

    deleteDirectory(root_recorded_File);
    deleteDirectory(root_pcm_file);
    deleteDirectory(root_download_file);
    super.onDestroy();
  }

  /**
   * The toolbar arrow goes through onBackPressed directly, without the recorder cancel that
   * backIntent performs.
   */
  private void customizeActionBar() {
    mTitle = (TextView) findViewById(R.id.toolbar_title);
    mTitle.setText(getResources().getString(R.string.Setting_Title_Audio));

    mBtnBack = (ImageButton) findViewById(R.id.back_button);
    mBtnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * Binds the views, installs the name filter, resets the ViewModel state and starts the download.
   * Listeners and observers are attached only after the initial name text is set.
   */
  private void initialWidget() {
    mPlayBtn = (ImageView) findViewById(R.id.set_audio_play_btn);
    mRecordBtn = (CheckBox) findViewById(R.id.set_audio_record_btn);
    mBackBtn = (Button) findViewById(R.id.set_audio_btn_back);
    mCancelBtn = (Button) findViewById(R.id.set_audio_btn_cancel);
    mSaveBtn = (Button) findViewById(R.id.set_audio_btn_save);
    mNameEditText = (EditText) findViewById(R.id.set_audio_name);

    // Rejects a whole inserted chunk if it contains any of * | : [ ] < > / ? or the full-width
    // colon and question mark. Returning "" drops the insertion and null keeps it unchanged, so
    // pasting "a/b" inserts nothing while typing "ab" passes.
    InputFilter filter = new InputFilter() {
      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                 int dend) {
        Pattern pattern;
        //加入要過濾的符號
        String patt = "[*|:\\[\\]<>/?*|：？]"; //無法命名的符號
        pattern = Pattern.compile(patt);
        Matcher matcher = pattern.matcher(source.toString());

        if (matcher.find()) return "";

        return null;
      }
    };
    // setFilters replaces any input filters the layout defined on this field with this single
    // filter.
    mNameEditText.setFilters(new InputFilter[]{filter});

    mRecordImg = (LottieAnimationView) findViewById(R.id.set_audio_record_gif);
    mRecordImg.pauseAnimation();

    mNameText = (TextView) findViewById(R.id.set_audio_text_6);
    // Appends to the layout text once per activity creation, giving a label followed by a colon.
    mNameText.append(":");

    mTime = (TextView) findViewById(R.id.set_audio_time);

    // Requires the name extra to be present; replace strips every ".g711", so "greeting.g711" is
    // shown as "greeting".
    mNameEditText.setText(mName.replace(".g711", "")); //去除副檔名
    audioRecorder = AudioRecorder.getInstance();

    // The ViewModel is scoped to this activity. Recording off, no upload failure and record_state
    // 0 mean a save without recording only renames.
    setVoiceMessageViewModel = new ViewModelProvider(this).get(SetVoiceMessageViewModel.class);
    setVoiceMessageViewModel.checkG711Exist(recorded_file); //check 錄音檔
    setVoiceMessageViewModel.setIsRecording(false);
    setVoiceMessageViewModel.setUploadFailed(false);
    setVoiceMessageViewModel.setRecord_state(0);

    // onPreExecute shows the shared progress dialog; the download's outcome reaches the play
    // button only through setIsDownloadExisted and its observer.
    new downloadVoiceMessage().execute(); //先下載下來，再來判斷要 play 哪個檔案

    mRecordBtn.setOnClickListener(clickListener);
    mBackBtn.setOnClickListener(clickListener);
    mCancelBtn.setOnClickListener(clickListener);
    mSaveBtn.setOnClickListener(clickListener);
    mPlayBtn.setOnClickListener(clickListener);

    setVoiceMessageViewModel.checkG711Exist(download_file); //check 下載檔案
    observeData();
    // Added after the initial setText above, so the prefilled name does not reveal Cancel and
    // Save; any later edit does.
    mNameEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        setBottomButton(true);
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
  }

  /**
   * Observers are tied to this activity's lifecycle, so LiveData delivers changes only while the
   * screen is at least started and removes them on destroy.
   */
  private void observeData() {
    setVoiceMessageViewModel.getIsRecording_LiveData().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean record) {
        if (record) { //開始錄音時 button 轉成停止圖示，GIF 開始播放
          mRecordImg.setMinAndMaxFrame(0, 30);
          mRecordImg.playAnimation();
          mRecordBtn.setButtonDrawable(R.drawable.ic_icon_stop);

          if (setVoiceMessageViewModel.getIsG711Existed()) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            mPlayBtn.setClickable(true);
          } else {
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
            mPlayBtn.setClickable(false);
          }
        } else { //停止錄音時 button 轉成錄音圖示，GIF 暫停播放
          // Both branches pause the animation and restore the record icon; they differ only in
          // whether the play button is enabled.
          if (setVoiceMessageViewModel.getIsG711Existed()) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            mPlayBtn.setClickable(true);
            mRecordImg.pauseAnimation();
            mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);
          } else {
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
            mPlayBtn.setClickable(false);
            mRecordImg.pauseAnimation();
            mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);
          }
        }
      }
    });

    // Play is enabled only when the download callback reported success, and disabled again on
    // failure.
    setVoiceMessageViewModel.getIsDownloadExisted().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean Downloaded) {
        if (Downloaded) {//有先下載音檔
          mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
          mPlayBtn.setClickable(true);
        } else {
          mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
          mPlayBtn.setClickable(false);
        }
      }
    });

    // A true value opens the retry dialog for the file that renameG711File prepared.
    setVoiceMessageViewModel.getUploadFailed().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean upload_failed) {
        if (upload_failed) {
          showUploadFailDialog(prepare_to_upload_file);
        }
      }
    });

    // Set to true from onMarkerReached after the static track has played to its end; the timer is
    // nulled so the next play tap starts a fresh counter.
    setVoiceMessageViewModel.getPlayer_state().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean player_state) { //播放完畢
        if (player_state) {
          mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
          mRecordImg.pauseAnimation();
          if (timer_play != null) {
            timer_play.cancel();
            timer_play.purge();
          }
          timer_play = null;
        }
      }
    });

    // Both timers publish their counter text through setPlay_time_str instead of touching mTime
    // from their own thread; this observer is the single place that writes it.
    setVoiceMessageViewModel.getPlay_time_str().observe(this, new Observer<String>() {
      @Override
      public void onChanged(String time) {
        mTime.setText(time);
      }
    });
  }

  /**
   * Toggles playback. With start_play at 0, a fresh track is built through initAudio; if that
   * leaves audioTrack null, start_play is reset and nothing happens. The track state then decides:
   * STOPPED or PAUSED plays, PLAYING pauses. The play timer toggles on its own: a running one is
   * cancelled, otherwise a new one starts, so pausing freezes the counter and resuming continues
   * from mCount_play.
   */
  private synchronized void playIntent() {
    if (start_play == 0) {
      if (audioTrack == null) {
        initAudio();
        start_play = 1;
      } else {
        audioTrack = null;
        initAudio();
        start_play = 1;
      }
    }

    if (audioTrack == null) {
      start_play = 0;
      return;
    }

    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) { //停止
      mPlayBtn.setImageResource(R.drawable.ic_icon_pause);
      audioTrack.play();

      mRecordImg.setMinAndMaxFrame(0, 30);
      mRecordImg.playAnimation();
    } else if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) { //播放狀態下
      mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
      audioTrack.pause();

      mRecordImg.pauseAnimation();
    } else if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) { //暫停狀態下
      mPlayBtn.setImageResource(R.drawable.ic_icon_pause);
      audioTrack.play();
      mRecordImg.setMinAndMaxFrame(0, 30);
      mRecordImg.playAnimation();
    }

    if (timer_play != null) {
      timer_play.cancel();
      timer_play.purge();
      timer_play = null;
    } else {
      setTimerTask_play();
    }
  }

  /**
   * Loads the whole clip into memory and builds a static AudioTrack, preferring download.g711
   * whenever it exists. Each stored byte becomes one 16-bit mono sample at 8000 Hz. A 5-second
   * clip of 40000 bytes therefore needs an 80000-byte buffer and gets its end marker at frame
   * 40000. Exceptions are only printed; one thrown before the track is built leaves audioTrack
   * null, and playIntent then gives up.
   */
  private void initAudio() {
    File filepath = recorded_file;
    //已下載的語音存在
    if (download_file.exists()) {
      filepath = download_file;
      mIsPlayDownload = true;
    } else {
      mIsPlayDownload = false;
    }

    int musicLength = (int) (filepath.length());
    byte[] music = new byte[musicLength];
    try {

      InputStream in;
      //已下載的語音存在
      if (download_file.exists()) {
        in = new BufferedInputStream(new FileInputStream(download_file));
      } else {
        in = new BufferedInputStream(new FileInputStream(recorded_file));
      }
      int read = in.read(music, 0, musicLength);
      in.close();
      short[] lin = new short[musicLength];
      // Decodes the stored G.711 bytes with G711Code into lin, one short per input byte as sized
      // above.
      G711Code.G711aDecoder(lin, music, musicLength);

      audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
          AudioFormat.CHANNEL_OUT_MONO,
          AudioFormat.ENCODING_PCM_16BIT, musicLength * 2,
          AudioTrack.MODE_STATIC);
      audioTrack.setNotificationMarkerPosition(musicLength);
      // write uses the count actually returned by the single read, not the file length.
      audioTrack.write(lin, 0, read);
      audioTrack.flush();
      // At the end marker the callback stops and releases this track, reports the end through
      // setPlayer_state(true) and resets start_play, so the next tap builds a new track.
      audioTrack
          .setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
              audioTrack.stop();
              audioTrack.release();
              setVoiceMessageViewModel.setPlayer_state(true);
              start_play = 0;
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Toggles recording. Both branches first clear the pcm and download folders and re-check
   * download.g711, so once the user records, initAudio no longer finds a download and plays
   * temp.g711 instead.
   */
  private void recordIntent() {
    deleteDirectory(root_pcm_file);
    deleteDirectory(root_download_file);
    setVoiceMessageViewModel.checkG711Exist(download_file); //check 下載檔案

    if (setVoiceMessageViewModel.getIsRecording()) { //停止錄音，計算錄音時間
      mSystem_time_record_stop = localToUTC_Second();
      countDownTimer.cancel();
      // Adding one day before the modulo keeps the length non-negative across UTC midnight. For
      // example, start 86395 and stop 3 give (3 - 86395 + 86400) % 86400 = 8 seconds.
      mRecord_time_int =
          (mSystem_time_record_stop - mSystem_time_record_start + 24 * 60 * 60) % (24 * 60 * 60);
      mRecord_time_string = String.valueOf(mRecord_time_int);
      audioRecorder.stopRecord();

      setVoiceMessageViewModel.setIsRecording(false);
      setVoiceMessageViewModel.checkG711Exist(recorded_file); //check if recorded file exist
      setBottomButton(true);
      mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
      mPlayBtn.setClickable(true);
      if (timer_record != null) {
        timer_record.cancel();
        timer_record.purge();
        timer_record = null;
      }
    } else {
      // An existing temp.g711 sends the user through the overwrite dialog first. Otherwise
      // recording starts at once with record_state 1, so a later save uploads, and play stays
      // disabled until recording stops.
      if (setVoiceMessageViewModel.getIsG711Existed()) { //recorded file exist
        showOverrideDialog();
      } else {
        audioRecorder.createDefaultAudio(mContext, "temp", "temp");
        audioRecorder.startRecord(null);
        setVoiceMessageViewModel.setIsRecording(true);
        setVoiceMessageViewModel.setRecord_state(1);
        mSystem_time_record_start = localToUTC_Second();

        setTimerTask_record();
        countDownTimer.start();
        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
        mPlayBtn.setClickable(false);
      }
    }
  }

  /**
   * Returns the seconds since UTC midnight, 0 to 86399, from the hour, minute and second fields of
   * one Date formatted in GMT. For example, 13:05:07 gives 13 * 3600 + 5 * 60 + 7 = 47107. The
   * date is dropped, which is why recordIntent wraps differences by one day.
   */
  private static int localToUTC_Second() { //second
    SimpleDateFormat sdf = new SimpleDateFormat("HH");
    sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
    Date now = new Date();
    String gpsTime = sdf.format(now);

    SimpleDateFormat sdf_min = new SimpleDateFormat("mm");
    sdf_min.setTimeZone(TimeZone.getTimeZone("gmt"));
    String gpsTime_min = sdf_min.format(now);

    SimpleDateFormat sdf_sec = new SimpleDateFormat("ss");
    sdf_sec.setTimeZone(TimeZone.getTimeZone("gmt"));
    String gpsTime_sec = sdf_sec.format(now);

    int hours = Integer.parseInt(gpsTime);
    int total_sec = hours * 60 * 60; // hour to sec
    int total_min = Integer.parseInt(gpsTime_min) * 60; //min to sec

    int total = total_sec + total_min + Integer.parseInt(gpsTime_sec);
    return total;
  }

  /**
   * Cancels any recording in progress and resets record_state to 0 before leaving the screen.
   */
  private void backIntent() {
    audioRecorder.cancel();
    setVoiceMessageViewModel.setRecord_state(0);
    onBackPressed();
  }

  /**
   * Discards a new recording. It stops the cap and the countdown, deletes the folder holding
   * temp.g711, cancels the recorder and returns record_state to 0, so a later save would only
   * rename. The Back controls come back and play is disabled.
   */
  private void cancelIntent() {
    mTime.setVisibility(View.INVISIBLE);
    countDownTimer.cancel();
    if (timer_record != null) {
      timer_record.cancel();
      timer_record.purge();
      timer_record = null;
    }
    deleteDirectory(root_recorded_File);
    audioRecorder.cancel();
    setVoiceMessageViewModel.setIsRecording(false);
    setVoiceMessageViewModel.setRecord_state(0);
    setBottomButton(false);

    mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
    mPlayBtn.setClickable(false);
  }

  /**
   * Captures the name, then reads record_state through a one-shot observer that removes itself on
   * its first onChanged, so only the value at that moment is acted on. State 0 renames only when
   * the name differs from mName without its extension. State 1 copies the recording to its final
   * name, then queues the delete of mFileName and the upload on AsyncTask's default serial
   * executor, so the delete's doInBackground runs first.
   */
  private synchronized void saveIntent() {
    user_named = mNameEditText.getText().toString();
    setVoiceMessageViewModel.getRecord_state().observe(this, new Observer<Integer>() {
      @Override
      public void onChanged(Integer record_state) {
        setVoiceMessageViewModel.getRecord_state().removeObserver(this);
        switch (record_state) {
          case 0: //名稱改變
            if (!mName.replace(".g711", "").equals(user_named)) {
              new changeNameVoiceMessageTask().execute();
            }
            break;
          case 1://recorded 錄音 change name&save
            renameG711File();
            new deleteVoiceMessage().execute(mFileName);
            new uploadVoiceMessageTask().execute(prepare_to_upload_file);
            break;
        }
      }
    });
  }

  /**
   * Chooses the upload name: the typed name plus .g711, or when the field is empty a default by
   * mNumber (0 to 01, 1 to 02, 2 to 03, 3 to 04, anything else keeps 01). An empty name with
   * mNumber 2 gives Voice message 03.g711. temp.g711 is copied, not moved, and
   * prepare_to_upload_file points at the copy.
   */
  private void renameG711File() { //check if name is empty
    String g711_filename = "Voice message 01.g711";
    if (user_named.length() != 0) {
      g711_filename = user_named + ".g711";
    } else {
      switch (mNumber) {
        case 0:
          break;
        case 1:
          g711_filename = "Voice message 02.g711";
          break;
        case 2:
          g711_filename = "Voice message 03.g711";
          break;
        case 3:
          g711_filename = "Voice message 04.g711";
          break;
      }
    }

    File original_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/",
        "temp.g711");
    File change_name_file =
        new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", g711_filename);
    copyFile(original_file, change_name_file);
    prepare_to_upload_file =
        new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", g711_filename);
  }

  /**
   * Copies in 1024-byte chunks until read returns -1, overwriting dst (append false). It returns
   * false on any IOException while copying or closing and true otherwise; both streams are closed
   * in finally either way.
   */
  private boolean copyFile(File src, File dst) {
    BufferedInputStream bis = null;
    BufferedOutputStream bus = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(src));
      bus = new BufferedOutputStream(new FileOutputStream(dst, false));
      byte[] buf = new byte[1024];
      int len = bis.read(buf);
      while (len != -1) {
        bus.write(buf, 0, len);
        len = bis.read(buf);
      }
    } catch (IOException e) {
      return false;
    } finally {
      try {
        if (bis != null) bis.close();
        if (bus != null) bus.close();
      } catch (IOException e) {
        return false;
      }
    }

    return true;
  }

  /**
   * Deletes a file or a whole folder tree depth-first, children before their parent, because
   * File.delete removes only empty directories. A path that does not exist is left alone.
   */
  public void deleteDirectory(File subDirectory) {
    if (subDirectory.exists()) {
      if (subDirectory.isDirectory()) { //file
        File[] subFile = subDirectory.listFiles();
        for (int i = 0; i < subFile.length; i++) {
          if (subFile[i].isDirectory()) deleteDirectory(subFile[i]);
          else subFile[i].delete();
        }
      }

      subDirectory.delete();
    }
  }

  /**
   * true shows Cancel and Save and hides both back controls; the toolbar arrow becomes INVISIBLE,
   * keeping its space, while the bottom Back button becomes GONE. false does the reverse.
   */
  private void setBottomButton(boolean hasRecord) {
    if (hasRecord) {
      mBtnBack.setVisibility(View.INVISIBLE);
      mBackBtn.setVisibility(View.GONE);
      mCancelBtn.setVisibility(View.VISIBLE);
      mSaveBtn.setVisibility(View.VISIBLE);
    } else {
      mBtnBack.setVisibility(View.VISIBLE);
      mBackBtn.setVisibility(View.VISIBLE);
      mCancelBtn.setVisibility(View.GONE);
      mSaveBtn.setVisibility(View.GONE);
    }
  }

  /**
   * Asks before replacing an existing recording. The cancel button stops the recorder and clears
   * the recording flag. Yes deletes the g711 folder and starts recording just as the direct path
   * in recordIntent does, with Cancel and Save hidden while it runs.
   */
  private void showOverrideDialog() { //inflate dialog
    AlertDialog.Builder set_audio_dialog_builder =
        new AlertDialog.Builder(mContext, R.style.transparentDialog);
    View set_audio_dialog = getLayoutInflater().inflate(R.layout.set_audio_dialog, null);
    TextView cancelBtn, yesBtn;

    AlertDialog set_audio_dialog_alertDialog = set_audio_dialog_builder.create();
    set_audio_dialog_alertDialog.getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    set_audio_dialog_alertDialog.setView(set_audio_dialog, 0, 0, 0, 0);
    set_audio_dialog_alertDialog.setCanceledOnTouchOutside(false);

    cancelBtn = (TextView) set_audio_dialog.findViewById(R.id.voice_overwrite_btn_cancel);
    yesBtn = (TextView) set_audio_dialog.findViewById(R.id.voice_overwrite_btn_yes);

    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        audioRecorder.cancel();
        setVoiceMessageViewModel.setIsRecording(false);
        set_audio_dialog_alertDialog.dismiss();
      }
    });

    yesBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        deleteDirectory(root_recorded_File);
        audioRecorder.createDefaultAudio(mContext, "temp", "temp");
        audioRecorder.startRecord(null);

        setVoiceMessageViewModel.setIsRecording(true);

        setVoiceMessageViewModel.setRecord_state(1);
        mSystem_time_record_start = localToUTC_Second();
        countDownTimer.start();
        setTimerTask_record();
        setBottomButton(false);
        set_audio_dialog_alertDialog.dismiss();
      }
    });

    // Window attributes are adjusted after show(), when the dialog's window carries its final
    // attributes. The width then fills the screen, with 15 px of side padding on the decor view.
    set_audio_dialog_alertDialog.show();
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    Window window = set_audio_dialog_alertDialog.getWindow();
    lp.copyFrom(set_audio_dialog_alertDialog.getWindow().getAttributes());
    set_audio_dialog_alertDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
    lp.width = WindowManager.LayoutParams.MATCH_PARENT; //屬性調配 設置寬為滿屏
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //屬性調配 設置高度隨内容页增多
    lp.gravity = Gravity.CENTER; //屬性調配 設置對話窗居中顯示
    window.setAttributes(lp);
  }


  /**
   * Reuses the overwrite layout with the upload-failed text. Yes retries uploadVoiceMessageTask
   * with the same file; the failure flag is cleared only by a successful upload's onComplete.
   */
  private void showUploadFailDialog(File file) { //inflate dialog
    AlertDialog.Builder set_audio_dialog_builder =
        new AlertDialog.Builder(mContext, R.style.transparentDialog);
    View set_audio_dialog = getLayoutInflater().inflate(R.layout.set_audio_dialog, null);
    TextView inside_textview, cancelBtn, yesBtn;

    AlertDialog set_audio_dialog_alertDialog = set_audio_dialog_builder.create();
    set_audio_dialog_alertDialog.getWindow()
        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    set_audio_dialog_alertDialog.setView(set_audio_dialog, 0, 0, 0, 0);
    set_audio_dialog_alertDialog.setCanceledOnTouchOutside(false);

    inside_textview = (TextView) set_audio_dialog.findViewById(R.id.voice_overwrite_text);
    cancelBtn = (TextView) set_audio_dialog.findViewById(R.id.voice_overwrite_btn_cancel);
    yesBtn = (TextView) set_audio_dialog.findViewById(R.id.voice_overwrite_btn_yes);

    inside_textview.setText(R.string.Set_Audio_Dialog_Upload_Failed);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        set_audio_dialog_alertDialog.dismiss();
      }
    });

    yesBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new uploadVoiceMessageTask().execute(file);
        set_audio_dialog_alertDialog.dismiss();
      }
    });

    set_audio_dialog_alertDialog.show();
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    Window window = set_audio_dialog_alertDialog.getWindow();
    lp.copyFrom(set_audio_dialog_alertDialog.getWindow().getAttributes());
    set_audio_dialog_alertDialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
    lp.width = WindowManager.LayoutParams.MATCH_PARENT; //屬性調配 設置寬為滿屏
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //屬性調配 設置高度隨内容页增多
    lp.gravity = Gravity.CENTER; //屬性調配 設置對話窗居中顯示
    window.setAttributes(lp);
  }

  /**
   * Builds one shared dialog on first use, then shows or hides it only when its current state
   * differs; all four AsyncTasks in this class call it from onPreExecute and onPostExecute.
   */
  private void showProgressDialog(boolean show) {
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
      mProgressDialog.setIndeterminate(true);
      mProgressDialog.setCanceledOnTouchOutside(false);
    }

    if (show) {
      if (!mProgressDialog.isShowing()) {
        mProgressDialog.show();
      }
    } else {
      if (mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
    }
  }

  /**
   * Hands mUrl and the download folder to TestAPI.download_g711_file from a background thread and
   * hides the dialog once doInBackground returns. The callbacks only set the download flag in the
   * ViewModel, which drives the play button.
   */
  class downloadVoiceMessage extends AsyncTask<String, Void, String> {
    @Override
    protected void onPreExecute() {
      showProgressDialog(true);
    }

    @Override
    protected String doInBackground(String... strings) {
      String destination_folder_path = mContext.getExternalFilesDir(null) + "/pauseRecordDemo/download/";
      mTestAPI.download_g711_file(mUrl, destination_folder_path,
          new TestAPI.TestAPICallback<String>() { //下載好了之後
            @Override
            public void onComplete(String result) {
              setVoiceMessageViewModel.setIsDownloadExisted(true);
            }

            @Override
            public void onFail() {
              setVoiceMessageViewModel.setIsDownloadExisted(false);
            }
          });
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      showProgressDialog(false);
    }
  }

  /**
   * Requests deletion of the previous file mFileName through TestAPI.delete_VoiceMessage with the
   * session ids from the Intent; both callbacks are empty, so the result does not affect the rest
   * of the save.
   */
  class deleteVoiceMessage extends AsyncTask<String, Void, String> {
    @Override
    protected void onPreExecute() {
      showProgressDialog(true);
    }

    @Override
    protected String doInBackground(String... voiceFile) {
      mTestAPI.delete_VoiceMessage(mUid, mSn, mVsHost, mVsToken, mFileName,
          new TestAPI.TestAPICallback<String>() {
            @Override
            public void onComplete(String result) {
            }

            @Override
            public void onFail() {
            }
          });
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      showProgressDialog(false);
    }
  }

  /**
   * Sends the old mFileName and the new user_named through changeName_voiceMessage; success
   * finishes the activity, while failure leaves the screen open with the edited name.
   */
  class changeNameVoiceMessageTask extends AsyncTask<String, Void, String> {
    @Override
    protected void onPreExecute() {
      showProgressDialog(true);
    }

    @Override
    protected String doInBackground(String... voiceFile) {
      mTestAPI.changeName_voiceMessage(mUid, mSn, mVsHost, mVsToken, mFileName, user_named,
          new TestAPI.TestAPICallback<String>() {
            @Override
            public void onComplete(String result) {
              finish();
            }

            @Override
            public void onFail() {

            }
          });
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      showProgressDialog(false);
    }
  }

  /**
   * Uploads the first file argument with user_named as its name and mRecord_time_string as its
   * length. Success clears the failure flag and finishes; failure sets it, which opens the retry
   * dialog through its observer.
   */
  class uploadVoiceMessageTask extends AsyncTask<File, Void, String> {
    @Override
    protected void onPreExecute() {
      showProgressDialog(true);
    }

    @Override
    protected String doInBackground(File... g711_file) {
      File send_file = g711_file[0];
      mTestAPI.upload_VoiceMessage(mUid, mSn, mVsHost, mVsToken, send_file, user_named,
          mRecord_time_string, new TestAPI.TestAPICallback<String>() {
            @Override
            public void onComplete(String result) {
              setVoiceMessageViewModel.setUploadFailed(false);
              finish();
            }

            @Override
            public void onFail() { //show dialog
              setVoiceMessageViewModel.setUploadFailed(true);
            }
          });
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      showProgressDialog(false);
    }
  }

  /**
   * Counts down once per second, starting now. Each tick publishes the current text before
   * decrementing, so the display runs 10, 9 and on down to 1. The tick that brings the count to 0
   * cancels the timer and publishes 1 again, so the screen stays at 1 rather than 0.
   */
  private void setTimerTask_record() {
    mTime.setVisibility(View.VISIBLE);
    mTime.setText("10");
    mCount_record = 10;
    mCount_record_str = "10";

    timer_record = new Timer(); //錄音倒數
    timer_record.schedule(new TimerTask() {
      @Override
      public void run() {
        setVoiceMessageViewModel.setPlay_time_str(mCount_record_str);

        mCount_record--;
        mCount_record_str = String.valueOf(mCount_record);

        // The text equals "0" exactly when the counter has reached zero.
        if (mCount_record_str.equals("0")) {
          if (timer_record != null) {
            timer_record.cancel();
            timer_record.purge();
            timer_record = null;
          }

          mCount_record_str = "0";
          setVoiceMessageViewModel.setPlay_time_str("1");
        }
      }
    }, 0, 1000);
  }

  /**
   * Counts playback seconds upward once per second, starting now, publishing the current text
   * before incrementing. With a recorded length of 3, the tick that shows 2 also brings the count
   * to 3. The timer stops there, republishes 2 and resets mCount_play to 0 for the next playback.
   */
  private void setTimerTask_play() {
    mTime.setVisibility(View.VISIBLE);
    mTime.setText("0");

    timer_play = new Timer();
    timer_play.schedule(new TimerTask() {
      @Override
      public void run() {
        setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
        mCount_play++;
        mCount_play_str = String.valueOf(mCount_play);

        if (mIsPlayDownload) {
          // This comparison is string equality, so mLength must be plain decimal seconds such
          // as "5". A value like "05" never matches. On a match the
          // display steps back one, so length "5" ends showing "4", and the count restarts at 0.
          if (mCount_play_str.equals(mLength)) {
            if (timer_play != null) {
              timer_play.cancel();
              timer_play.purge();
              timer_play = null;
            }

            mCount_play_str = String.valueOf(mCount_play - 1); //判斷是否播放完畢
            setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
            mCount_play = 0;
          }
        } else {
          // The >= test also stops at the first tick when the recorded length is zero or negative.
          if (mCount_play >= mRecord_time_int) {
            if (timer_play != null) {
              timer_play.cancel();
              timer_play.purge();
              timer_play = null;
            }

            mCount_play_str = String.valueOf(mCount_play - 1); //判斷是否播放完畢
            setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
            mCount_play = 0;
          }
        }
      }
    }, 0, 1000);
  }
}
