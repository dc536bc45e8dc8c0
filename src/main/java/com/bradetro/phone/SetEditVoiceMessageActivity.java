/*
 * Edits one stored voice message: it downloads the message's G.711 file from the URL in the
 * launching intent, plays either that download or a new local recording of up to 10 seconds
 * through an AudioTrack, and saves the result. On save, the record state held in
 * SetVoiceMessageViewModel picks the path. State 0 only renames the message on the server when the
 * name text changed. State 1 copies the local recording under the chosen name, calls the delete
 * API for the old file name, then uploads the copy. LiveData in the view model drives the
 * play/record buttons, the animation and the time label, which both Timer tasks update. The
 * working folders under the app's external files directory are wiped in onCreate and onDestroy.
 */
package com.bradetro.phone;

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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Fields here are shared between the UI thread, the AudioTrack marker callback, the two
 * java.util.Timer threads and the API callbacks, so a call order that looks simple can still
 * interleave with those threads.
 */
public class SetEditVoiceMessageActivity extends AppCompatActivity {

    private static String TAG = "EditVMActivity";
    private Context mContext;
    /**
     * Values read once from the launching intent in onCreate; user_named is refilled from the name
     * box on each save and is sent both to the rename and upload calls.
     */
    private String mUrl, user_named, mSn, mUid, mName, mFileName, mVsHost, mVsToken, mLength;
    /**
     * mRecord_time_int is the length of the new recording in seconds and ends play counting for
     * it. mCount_record counts down and mCount_play counts up. The two mSystem_time values are
     * seconds since UTC midnight. mNumber is the slot index used for a default file name.
     */
    private int mRecord_time_int, mCount_record, mCount_play, mSystem_time_record_start, mSystem_time_record_stop, mNumber;
    /**
     * Epoch seconds taken in onPause; 0 means no pause is pending, and onResume compares against
     * it.
     */
    private long mPausedTime;
    /**
     * root_recorded_File holds temp.g711 from the recorder, root_download_file holds
     * download.g711, and prepare_to_upload_file is the renamed copy built by renameG711File.
     */
    private File root_recorded_File, recorded_file, root_pcm_file, root_download_file, download_file,prepare_to_upload_file;
    private LottieAnimationView mRecordImg;
    private ImageView mPlayBtn;
    private CheckBox mRecordBtn;
    private Button mBackBtn,mCancelBtn, mSaveBtn;
    private ImageButton mBtnBack;
    private TextView mTime,mTitle,mNameText;
    private EditText mNameEditText;
    private ProgressDialog mDialog,mProgressDialog;
    /**
     * Null until the first play; playIntent rebuilds it whenever start_play is 0.
     */
    private AudioTrack audioTrack = null;
    private AudioRecorder audioRecorder;
    private SetVoiceMessageViewModel setVoiceMessageViewModel;
    private TestAPI mTestAPI;
    private String mRecord_time_string, mCount_record_str, mCount_play_str;
    private Timer timer_record, timer_play;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private MyBradeTroGlobalVariable gAppDataMgr;
    /**
     * 0 means the next play click must build a fresh AudioTrack; it is set to 1 after building and
     * back to 0 when the end marker is reached.
     */
    private int start_play = 0;
    /**
     * Records which file initAudio loaded, so setTimerTask_play knows whether to stop at mLength
     * or at mRecord_time_int.
     */
    private boolean mIsPlayDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_message);
        mContext = this;

        // The application object is cast to the app's global class; this holds only if the
        // manifest declares that class as the application.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        mUid = getIntent().getStringExtra("uid");
        mSn = getIntent().getStringExtra("sn");
        mVsHost = getIntent().getStringExtra("vshost");
        mVsToken = getIntent().getStringExtra("itoken");
        mName = getIntent().getStringExtra("name");
        mFileName = getIntent().getStringExtra("filename");
        mUrl = getIntent().getStringExtra("url");
        // A missing "number" extra defaults to slot 0, which renameG711File maps to "Voice message
        // 01.g711".
        mNumber = getIntent().getIntExtra("number",0);
        mLength = getIntent().getStringExtra("length");
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
        mPausedTime = 0;


        mDialog = new ProgressDialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        customizeActionBar();
        mTestAPI = new TestAPI();

        // Every path sits under the app's external files directory: g711 for recordings, pcm, and
        // download for the fetched message.
        root_recorded_File = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/");
        recorded_file = new File(mContext.getExternalFilesDir(null)+"/pauseRecordDemo/g711/","temp.g711");
        root_pcm_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/pcm/");
        root_download_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/download/");
        download_file = new File(mContext.getExternalFilesDir(null)+"/pauseRecordDemo/download/","download.g711");

        // Clearing the folders first stops a temp.g711 or download.g711 left from an earlier
        // session from counting as existing in the checkG711Exist calls made in initialWidget.
        deleteDirectory(root_recorded_File);
        deleteDirectory(root_pcm_file);
        deleteDirectory(root_download_file);

        initialWidget();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Epoch seconds, the same unit onPause stores in mPausedTime.
        long lEndTime = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            // After 3600 seconds (one hour) in the background the screen is abandoned. The user
            // returns to IndexActivity with the activities above it cleared. For example, paused
            // at 1000 and resumed at 4700 gives 3700, which leaves.
            if (lEndTime - mPausedTime >= 3600) {
                Intent intent = new Intent(SetEditVoiceMessageActivity.this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                mPausedTime = 0;
            }
        }
        // onPause stops the play counter; it starts again when playback went on meanwhile.
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && timer_play == null) {
            setTimerTask_play();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The play counter is stopped so it does not keep counting while the screen is hidden;
        // onResume restarts it only if the track is still playing.
        if (timer_play != null) {
            timer_play.cancel();
            timer_play.purge();
            timer_play = null;
        }
        mPausedTime = Calendar.getInstance().getTimeInMillis()/1000;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop(); // Always call the superclass method first

    }

    @Override
    public void onDestroy() {
        // This stops a pending recording auto-stop so its onFinish cannot touch the recorder or
        // views after the activity is gone.
        countDownTimer.cancel();
        if (timer_record != null) {
            timer_record.cancel();
            timer_record.purge();
            timer_record = null;
        }
        // The AudioTrack is released and the working folders are deleted, so no audio buffer or
        // temporary G.711 file outlives the screen.
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        if (timer_play !=null){
            timer_play.cancel();
            timer_play.purge();
            timer_play = null;
        }
        deleteDirectory(root_recorded_File);
        deleteDirectory(root_pcm_file);
        deleteDirectory(root_download_file);
        super.onDestroy();
    }



    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Setting_Title_Audio));
        mBtnBack = findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initialWidget() {
        mPlayBtn = findViewById(R.id.set_audio_play_btn);
        mRecordBtn = findViewById(R.id.set_audio_record_btn);
        mBackBtn = findViewById(R.id.set_audio_btn_back);
        mCancelBtn = findViewById(R.id.set_audio_btn_cancel);
        mSaveBtn = findViewById(R.id.set_audio_btn_save);
        mNameEditText = findViewById(R.id.set_audio_name);
        // A chunk of input containing any of * | : [ ] < > / ? or the full-width colon or question
        // mark is dropped whole. For example, pasting "a/b" inserts nothing, while returning null
        // keeps the input as typed.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[*|:\\[\\]<>/?*|：？]");

                if (pattern.matcher(source.toString()).find()) {
                    return "";
                }
                return null;
            }
        };
        mNameEditText.setFilters(new InputFilter[]{filter});
        mRecordImg = findViewById(R.id.set_audio_record_gif);
        mRecordImg.pauseAnimation();
        mNameText = findViewById(R.id.set_audio_text_6);
        mNameText.append(":");
        mTime = findViewById(R.id.set_audio_time);

        // The name box shows the stored name without its ".g711" suffix. A missing "name" extra
        // makes mName null and this call throws.
        mNameEditText.setText(mName.replace(".g711",""));

        audioRecorder = AudioRecorder.getInstance();


        // The view model starts with no recording active, no upload failure and record state 0. So
        // a save with no new recording only does the rename path.
        setVoiceMessageViewModel = new ViewModelProvider(this).get(SetVoiceMessageViewModel.class);
        setVoiceMessageViewModel.checkG711Exist(recorded_file);
        setVoiceMessageViewModel.setIsRecording(false);
        setVoiceMessageViewModel.setUploadFailed(false);
        setVoiceMessageViewModel.setRecord_state(0);

        // The download runs before the listeners are set, and its result reaches the play button
        // through the IsDownloadExisted LiveData.
        new downloadVoiceMessage().execute();

        mRecordBtn.setOnClickListener(clickListener);
        mBackBtn.setOnClickListener(clickListener);
        mCancelBtn.setOnClickListener(clickListener);
        mSaveBtn.setOnClickListener(clickListener);
        mPlayBtn.setOnClickListener(clickListener);
        // Checks download.g711, whose existence is what initAudio uses to prefer the download over
        // a local recording.
        setVoiceMessageViewModel.checkG711Exist(download_file);
        observeData();

        // The watcher is added after setText above, so the initial name does not count as an edit.
        // Any later change shows Cancel and Save in place of Back.
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBottomButton(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private void observeData(){
        //錄音
        setVoiceMessageViewModel.getIsRecording_LiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean record) {
                // During recording, frames 0–30 of the animation loop and the record button shows
                // a stop icon. The play button stays enabled only when the view model says a G.711
                // file exists.
                if (record){
                    mRecordImg.setMinAndMaxFrame(0,30);
                    mRecordImg.playAnimation();
                    mRecordBtn.setButtonDrawable(R.drawable.ic_icon_stop);
                    if (setVoiceMessageViewModel.getIsG711Existed()){
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                        mPlayBtn.setClickable(true);
                    }else {
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                        mPlayBtn.setClickable(false);
                    }
                }else {
                    if (setVoiceMessageViewModel.getIsG711Existed()){
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                        mPlayBtn.setClickable(true);
                        mRecordImg.pauseAnimation();
                        mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);
                    }else {
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                        mPlayBtn.setClickable(false);
                        mRecordImg.pauseAnimation();
                        mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);
                    }

                }
            }
        });
        // The download result alone enables or greys out the play button, whatever a recording
        // check said before.
        setVoiceMessageViewModel.getIsDownloadExisted().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean Downloaded) {
                if (Downloaded){
                    mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                    mPlayBtn.setClickable(true);
                }else {
                    mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                    mPlayBtn.setClickable(false);
                }
            }
        });

        // Only a true value opens the retry dialog, and it retries with the file from the last
        // renameG711File.
        setVoiceMessageViewModel.getUploadFailed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean upload_failed) {
                if (upload_failed){
                    showUploadFailDialog(prepare_to_upload_file);
                }
            }
        });

        //播放結束
        setVoiceMessageViewModel.getPlayer_state().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean player_state) {
                // True is set from onMarkerReached when the clip ends. The play icon is restored
                // and the play counter stops, and setting timer_play to null lets the next click
                // start a new one.
                if (player_state){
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

        // Both the record countdown and the play counter post their text through this LiveData, so
        // the label shows whichever timer ran last.
        setVoiceMessageViewModel.getPlay_time_str().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String time) {
                mTime.setText(time);
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view id picks one handler; ids not listed are ignored.
            int uid = view.getId();

            switch (uid) {
                case R.id.set_audio_play_btn:
                    playIntent();
                    break;

                case R.id.set_audio_record_btn:
                    recordIntent();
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


                default:
                    break;
            }
        }


    };

    //切換播放/暫停:若有下載的檔案則播放下載檔,否則播放本機錄音檔
    private synchronized void playIntent(){

        // A new AudioTrack is built for each play-through, because onMarkerReached releases the
        // old one and resets start_play to 0.
        if (start_play == 0){
            if (audioTrack == null) {
                initAudio();
                start_play = 1;
            } else {
                audioTrack = null;
                initAudio();
                start_play = 1;
            }
        }

        // initAudio catches its own exceptions, so a failed read or track creation leaves
        // audioTrack null. The flag is reset here so the next click tries again.
        if (audioTrack == null) {
            start_play = 0;
            return;
        }

        // One click toggles stopped or paused into playing, and playing into paused, with the icon
        // and animation following.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_pause);
            audioTrack.play();
            mRecordImg.setMinAndMaxFrame(0,30);
            mRecordImg.playAnimation();
        } else if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            audioTrack.pause();
            mRecordImg.pauseAnimation();

        } else if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_pause);
            audioTrack.play();
            mRecordImg.setMinAndMaxFrame(0,30);
            mRecordImg.playAnimation();
        }

        // The counter follows the same toggle: a running timer is cancelled on pause and a new one
        // starts on play. mCount_play is not reset, so counting resumes where it stopped.
        if (timer_play != null){
            timer_play.cancel();
            timer_play.purge();
            timer_play = null;
        }else {
            setTimerTask_play();
        }
    }

    private void initAudio(){

        File background;
        // A downloaded message wins over a local recording; recordIntent deletes the download
        // folder so that a new recording gets played.
        if (download_file.exists()){
            background = download_file;
            mIsPlayDownload = true;
        }else {
            background = recorded_file;
            mIsPlayDownload = false;
        }

        // One G.711 byte per sample, so the byte count is also the sample count.
        int length = (int) background.length();
        byte[] g711 = new byte[length];//G711原始码
        try {
            FileInputStream in;
            BufferedInputStream bis;
            int size;

            if (download_file.exists()) {
                in = new FileInputStream(download_file);
                bis = new BufferedInputStream(in);
            } else {
                in = new FileInputStream(recorded_file);
                bis = new BufferedInputStream(in);
            }
            // size is the number of bytes actually read, and only that many samples are written to
            // the track below.
            size = bis.read(g711, 0, length);
            bis.close();
            //将原始G711解成PCM的short型数组
            short[] pcmBuffer = new short[length];
            G711Code.G711aDecoder(pcmBuffer, g711, length);//解码后的PCM数据存入pcmBuffer中
            // The static buffer is sized in bytes, two per 16-bit mono sample at 8000 Hz. For
            // example, a 10-second clip is 80000 bytes, 80000 samples and a 160000-byte buffer.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, length * 2, AudioTrack.MODE_STATIC);
            // In mono 16-bit one frame is one sample, so the marker at length frames fires when
            // the whole clip has played.
            audioTrack.setNotificationMarkerPosition(length);
            audioTrack.write(pcmBuffer, 0, size);
            audioTrack.flush();
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                }

                @Override
                public void onMarkerReached(AudioTrack track) {
                    // At the end the track is stopped and released and the view model is told
                    // playback ended. start_play goes back to 0 so the next click builds a new
                    // track.
                    audioTrack.stop();
                    audioTrack.release();
                    setVoiceMessageViewModel.setPlayer_state(true);
                    start_play = 0;
                }

            });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 10000 and 1000 arguments match the 10-second limit. onFinish is the automatic stop when
     * the user has not stopped recording first.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // This mirrors the manual stop in recordIntent but fixes the length at 10 seconds
            // instead of measuring it.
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

    private void recordIntent() {

        // Starting or stopping a recording removes the downloaded file, so later playback and the
        // play button refer to the local recording.
        deleteDirectory(root_pcm_file);
        deleteDirectory(root_download_file);
        setVoiceMessageViewModel.checkG711Exist(download_file);

        // There are three cases. If recording, it stops. If a recording already exists, it asks
        // before overwriting. Otherwise it starts a new recording.
        if (setVoiceMessageViewModel.getIsRecording()){
            mSystem_time_record_stop = localToUTC_Second();
            countDownTimer.cancel();
            // This is the length in seconds from two seconds-of-day values, with a day added and
            // taken modulo a day so a stop just past UTC midnight still works. For example, start
            // 86395 and stop 5 gives (5 − 86395 + 86400) % 86400 = 10.
            mRecord_time_int = (mSystem_time_record_stop - mSystem_time_record_start + 24*60*60) % (24*60*60);
            mRecord_time_string = String.valueOf(mRecord_time_int);
            audioRecorder.stopRecord();
            setVoiceMessageViewModel.setIsRecording(false);
            setVoiceMessageViewModel.checkG711Exist(recorded_file);
            setBottomButton(true);
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            mPlayBtn.setClickable(true);
            if (timer_record != null) {
                timer_record.cancel();
                timer_record.purge();
                timer_record = null;
            }

        }else if (setVoiceMessageViewModel.getIsG711Existed()){
            showOverrideDialog();
        }else {

            // Recording starts, and record state 1 tells saveIntent to upload. The start time and
            // both timers run from here, and play is disabled until the recording stops.
            audioRecorder.createDefaultAudio(mContext,"temp", "temp");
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

    /**
     * Returns seconds since UTC midnight, 0 to 86399, by formatting hour, minute and second of one
     * Date in GMT. For example, 01:02:03 gives 3600 + 120 + 3 = 3723.
     */
    private static int localToUTC_Second() {
        String hour , min, second;
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));

        Date now = new Date();
        String gmtTime = sdf.format(now);
        hour = gmtTime;

        sdf = new SimpleDateFormat("mm");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        gmtTime = sdf.format(now);
        min = gmtTime;

        sdf = new SimpleDateFormat("ss");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        gmtTime = sdf.format(now);
        second = gmtTime;

        int hour_second = Integer.parseInt(hour)*60*60;
        int min_second = Integer.parseInt(min)*60;
        int int_second = Integer.parseInt(second);
        int total_second =hour_second+min_second+int_second;

        return total_second;
    }

    private void backIntent() {
        // Any recording in progress is cancelled and the record state goes back to 0 before
        // leaving the screen.
        audioRecorder.cancel();
        setVoiceMessageViewModel.setRecord_state(0);
        onBackPressed();
    }

    private void cancelIntent() {
        // This discards the new recording. Timers stop, temp.g711 is deleted and the state goes
        // back to 0, so Save would only rename. The bottom buttons return to Back.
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

    private synchronized void saveIntent() {
        user_named = mNameEditText.getText().toString();
        // A one-shot observer that removes itself on its first value; that first call runs at once
        // if the LiveData already holds a value. State 0 with an unchanged name does nothing.
        setVoiceMessageViewModel.getRecord_state().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer record_state) {
                setVoiceMessageViewModel.getRecord_state().removeObserver(this);
                switch (record_state){
                    case 0:
                        // Only a name that differs from the stored one, without ".g711", triggers
                        // the rename call.
                        if (!mName.replace(".g711","").equals(user_named)){
                            new changeNameVoiceMessageTask().execute();
                        }
                        break;
                    case 1:
                        // The local copy must exist before the upload task gets
                        // prepare_to_upload_file. The old server file is deleted by name, because
                        // the upload may use a different name.
                        renameG711File();
                        new deleteVoiceMessage().execute(mFileName);
                        new uploadVoiceMessageTask().execute(prepare_to_upload_file);//rename後的檔案
                        break;
                }
            }
        });

    }

    private void renameG711File(){
        String file_name;
        // An empty name falls back to a default name for the slot index: 0–3 map to 01–04, and any
        // other value maps to 01.
        if (user_named.length() != 0) {
            file_name = user_named + ".g711";
        }else {

            switch (mNumber){
                case 0:
                    file_name = "Voice message 01.g711";
                    break;
                case 1:
                    file_name = "Voice message 02.g711";
                    break;
                case 2:
                    file_name = "Voice message 03.g711";
                    break;
                case 3:
                    file_name = "Voice message 04.g711";
                    break;
                default:
                    file_name = "Voice message 01.g711";
            }
        }

        // temp.g711 is copied rather than moved, so the original recording stays playable. An
        // existing file with the target name is overwritten.
        copyFile(new File(mContext.getExternalFilesDir(null)+"/pauseRecordDemo/g711/","temp.g711"),new File(mContext.getExternalFilesDir(null)+"/pauseRecordDemo/g711/",file_name));

        // The upload task and the upload-failure retry dialog both read this field.
        prepare_to_upload_file = new File(mContext.getExternalFilesDir(null)+"/pauseRecordDemo/g711/",file_name);

    }

    /**
     * The file is copied in 1024-byte chunks. The method returns false if reading, writing or
     * closing throws, and true otherwise.
     */
    private boolean copyFile(File sourceFile, File destFile) {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFile));
            bos = new BufferedOutputStream(new FileOutputStream(destFile, false));
            byte[] buf = new byte[1024];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the folder's contents depth-first and then the path itself; it also deletes a plain
     * file and does nothing if the path is absent.
     */
    public void deleteDirectory(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] file = path.listFiles();
                for (int i = 0; i < file.length; i++) {
                    if (file[i].isDirectory()) {
                        deleteDirectory(file[i]);
                    } else {
                        file[i].delete();
                    }
                }
            }
            path.delete();
        }
    }

    /**
     * True means there is unsaved work: the toolbar back arrow and Back button hide and Cancel and
     * Save appear. False does the reverse.
     */
    private void setBottomButton(boolean hasRecord){
        if (hasRecord){
            mBtnBack.setVisibility(View.INVISIBLE);
            mBackBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);
        }else {
            mBtnBack.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.GONE);
            mSaveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms replacing an existing recording; cancelling leaves the old temp.g711 in place.
     */
    private void showOverrideDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.transparentDialog);
        View view = getLayoutInflater().inflate(R.layout.set_audio_dialog, null);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);


        TextView mCancel = view.findViewById(R.id.voice_overwrite_btn_cancel);
        TextView mYes = view.findViewById(R.id.voice_overwrite_btn_yes);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioRecorder.cancel();
                setVoiceMessageViewModel.setIsRecording(false);
                dialog.dismiss();
            }
        });

        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The old recording is removed before recording again. The record state is set
                 // to 1 here too.
                 deleteDirectory(root_recorded_File);
                 // The same start steps as the new-recording branch of recordIntent. Save stays
                 // hidden while recording, and the stop path shows it again.
                 audioRecorder.createDefaultAudio(mContext,"temp", "temp");
                 audioRecorder.startRecord(null);
                 setVoiceMessageViewModel.setIsRecording(true);
                 setVoiceMessageViewModel.setRecord_state(1);
                 mSystem_time_record_start = localToUTC_Second();
                 countDownTimer.start();
                 setTimerTask_record();
                 setBottomButton(false);
                dialog.dismiss();
            }
        });

        dialog.show();

        //複製對話框視窗屬性
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        //將新的寬高與位置放入layout param物件
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

    }

    /**
     * Reuses the overwrite dialog layout with the upload-failure message; Yes retries the upload
     * with the same file, and cancel just closes.
     */
    private void showUploadFailDialog(File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.transparentDialog);
        View view = getLayoutInflater().inflate(R.layout.set_audio_dialog, null);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);


        TextView mMsg = view.findViewById(R.id.voice_overwrite_text);
        TextView mCancel = view.findViewById(R.id.voice_overwrite_btn_cancel);
        TextView mYes = view.findViewById(R.id.voice_overwrite_btn_yes);
        mMsg.setText(R.string.Set_Audio_Dialog_Upload_Failed);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new uploadVoiceMessageTask().execute(file);
                dialog.dismiss();
            }
        });

        dialog.show();

        //複製對話框視窗屬性
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        //將新的寬高與位置放入layout param物件
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

    }


    /**
     * Shows the shared progress dialog while the download call is made. The result is reported
     * only through IsDownloadExisted in the API callback, which the observer turns into the play
     * button state.
     */
    class downloadVoiceMessage extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The target folder is the one deleteDirectory cleared in onCreate, and initAudio
            // reads download.g711 from it.
            final String target = mContext.getExternalFilesDir(null)+"/pauseRecordDemo/download/";
            mTestAPI.download_g711_file(mUrl,target, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String s) {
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
     * Calls the delete API for the message's original file name, not the string passed to execute;
     * both outcome callbacks are empty.
     */
    class deleteVoiceMessage extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            mTestAPI.delete_VoiceMessage(mUid,
                    mSn,
                    mVsHost,
                    mVsToken,
                    mFileName,
                    new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String s) {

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
     * Renames the stored message to user_named on the server. Success finishes the activity;
     * failure leaves the screen open with no message.
     */
    class changeNameVoiceMessageTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(String... strings) {

            mTestAPI.changeName_voiceMessage(mUid,
                    mSn,
                    mVsHost,
                    mVsToken,
                    mFileName,
                    user_named,
                    new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String s) {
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
     * Uploads the file given to execute under user_named, with the recorded length in seconds as
     * text. Success clears the failure flag and finishes the activity; failure sets it, and the
     * observer opens the retry dialog.
     */
    class uploadVoiceMessageTask extends AsyncTask<File, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(File... files) {

            // Only the first file is used; saveIntent and the retry dialog each pass one.
            File upload_file = files[0];

         mTestAPI.upload_VoiceMessage(mUid,
                 mSn,
                 mVsHost,
                 mVsToken,
                 upload_file,
                 user_named,
                 mRecord_time_string,
                 new TestAPI.TestAPICallback<String>() {
                     @Override
                     public void onComplete(String s) {
                         setVoiceMessageViewModel.setUploadFailed(false);
                         finish();
                     }

                     @Override
                     public void onFail() {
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
     * One progress dialog is created on first use and shared by all tasks; true shows it if hidden
     * and false dismisses it if showing.
     */
    private void showProgressDialog(boolean flag){
        if (mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (flag) {
            if (!mProgressDialog.isShowing()) mProgressDialog.show();
        }else if (mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * A countdown on a Timer thread with ticks at 0, 1, …, 9 seconds. Tick 1 posts "10" and the
     * count becomes 9. Tick 10 posts "1", the count hits 0, and the timer cancels itself.
     */
    private void setTimerTask_record() {
        mTime.setVisibility(View.VISIBLE);
        mTime.setText("10");
        mCount_record = 10;
        mCount_record_str = "10";

        timer_record = new Timer();

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //倒數錄音剩餘秒數
                setVoiceMessageViewModel.setPlay_time_str(mCount_record_str);
                mCount_record--;

                mCount_record_str = String.valueOf(mCount_record);


                // The text "1" is posted again on the last tick, so the label stays at 1 and not 0
                // when the countdown ends.
                if (mCount_record_str.equals("0") ){
                    if (timer_record != null) {
                        timer_record.cancel();
                        timer_record.purge();
                        timer_record = null;
                    }
                    mCount_record_str = "0";
                    setVoiceMessageViewModel.setPlay_time_str("1");

                }


            }
        };
        timer_record.schedule(timerTask, 0,  1000);
    }

    /**
     * Counts play seconds on a Timer thread, posting the count before incrementing it. The count
     * carries over across pauses and is reset to 0 only when the clip's length is reached.
     */
    private void setTimerTask_play() {
        mTime.setVisibility(View.VISIBLE);
        mTime.setText("0");


        timer_play = new Timer();

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //累計播放秒數
                setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
                mCount_play++;

                mCount_play_str = String.valueOf(mCount_play);

                // For the downloaded file the stop test is a string comparison with the length
                // extra. For example, with mLength "5" it stops when the count reaches 5, shows
                // "4", and resets the count to 0.
                if (mIsPlayDownload){
                    if (mCount_play_str.equals(mLength)) {
                        if (timer_play != null) {
                            timer_play.cancel();
                            timer_play.purge();
                            timer_play = null;
                        }
                        mCount_play_str = String.valueOf(mCount_play -1);
                        setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
                        mCount_play = 0;
                    }
                }else {
                    // For a local recording it stops once the count reaches the measured length.
                    // For example, a 7-second recording stops at count 7 and shows "6".
                    if (mCount_play >= mRecord_time_int) {

                        if (timer_play != null) {
                            timer_play.cancel();
                            timer_play.purge();
                            timer_play = null;
                        }
                        mCount_play_str = String.valueOf(mCount_play -1);
                        setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
                        mCount_play = 0;
                    }
                }


            }
        };
        timer_play.schedule(timerTask, 0,  1000);
    }



}
