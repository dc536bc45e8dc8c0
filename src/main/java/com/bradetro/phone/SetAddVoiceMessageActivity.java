/*
 * Records a voice message of at most ten seconds, plays it back and uploads it under a name the
 * user types. Recording goes through AudioRecorder. This activity expects the result at temp.g711
 * under the app's external files folder. For playback it reads that file, decodes it with
 * G711Code.G711aDecoder and plays the samples through a static 8000 Hz mono AudioTrack.
 * SetVoiceMessageViewModel holds the recording, player-finished, upload-failed and timer-text
 * state as LiveData; the observers in observeData turn those changes into button icons, animation
 * and the time text. Saving copies the temp file to a name-based file and uploads it in
 * uploadVoiceMessageTask, and a failed upload opens a retry dialog. Both work folders are deleted
 * on create, on cancel and on destroy.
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
import android.text.InputFilter;
import android.text.Spanned;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetAddVoiceMessageActivity extends AppCompatActivity {
    private static String TAG = "AddVMActivity";
    // Global Variable
    private MyBradeTroGlobalVariable gAppDataMgr;

    /**
     * Account and server values from the launching intent; the upload passes them unchanged to
     * TestAPI.upload_VoiceMessage.
     */
    private String mSN;
    private String mUid;
    private String mVsHost;
    private String mVsToken;
    /**
     * Slot index from the intent; values 0 to 3 pick the default name shown in the name field.
     */
    private int mNumber;
    /**
     * Set from the name field in saveIntent, then used both for the uploaded file's name and as
     * the name argument of the upload.
     */
    private String user_named; // need to pass to ADD, initial value = null
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private TestAPI mTestAPI;
    private Context mContext;
    private ProgressDialog mDialog;
    private ProgressDialog mProgressDialog;

    private TextView mTitle;
    private TextView mNameText;
    private TextView mTime;
    private ImageButton mBtnBack;
    private EditText mNameEditText;
    private ImageView mPlayBtn;
    private CheckBox mRecordBtn;
    private Button mBackBtn;
    private Button mCancelBtn;
    private Button mSaveBtn;

    private LottieAnimationView mRecordImg;

    /**
     * Recorded length in whole seconds, as text; it is sent with the upload and setTimerTask_play
     * stops its count when it reaches this value.
     */
    private String mRecord_time_string; // for stop timer_play use
    private int mRecord_time_int;
    /**
     * Epoch seconds taken in onPause; 0 means no pause is pending, and onResume clears it back to
     * 0.
     */
    private long mPausedTime = 0L;
    /**
     * Seconds since UTC midnight from localToUTC_Second, taken at record start and stop; their
     * difference is the recorded length.
     */
    private int mSystem_time_record_start;
    private int mSystem_time_record_stop;
    /**
     * Counter values for the time display: the record counter runs down from 10 and the play
     * counter runs up; the string copies are what each timer tick posts to the ViewModel.
     */
    private int mCount_record;
    private int mCount_play;
    private String mCount_record_str;
    private String mCount_play_str;

    private Timer timer_record;
    /**
     * Non-null only while a playback count is running; playIntent uses null/non-null to decide
     * whether to stop or start the count.
     */
    private Timer timer_play = null;

    private AudioRecorder audioRecorder;
    private AudioTrack audioTrack = null;

    /**
     * Work folders for encoded and raw audio; recorded_file is the path used here for playback,
     * existence checks and copying.
     */
    private File root_recorded_File;
    private File recorded_file;
    private File root_pcm_file;
    /**
     * File handed to the upload task; renameG711File sets it, and it is null when the copy failed.
     */
    private File prepare_to_upload_file;

    private SetVoiceMessageViewModel SetVoiceMessageViewModel;
    /**
     * 0 means the AudioTrack must be rebuilt from the file before the next play, 1 means the
     * current track can be reused; a finished playback and a new recording set it back to 0.
     */
    private int start_play = 0; //parm for initAudio called

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voice_message);

        mContext = this;

        gAppDataMgr = (MyBradeTroGlobalVariable) this.getApplicationContext();

        // get intent value from previous activity
        Intent intent = this.getIntent();
        mUid = intent.getStringExtra("uid");
        mSN = intent.getStringExtra("sn");
        mVsHost = intent.getStringExtra("vshost");
        mVsToken = intent.getStringExtra("itoken");
        mNumber = intent.getIntExtra("number", 0);
        //mNumber = default 0

        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        // prepare ProgressDialog
        mDialog = new ProgressDialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        //函式(設定標題、返回鍵顯示及監聽
        customizeActionBar();
        // 存路徑
        root_recorded_File = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/");
        recorded_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", "temp.g711");
        root_pcm_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/pcm/");

        // Wiping both folders here means a temp.g711 left from an earlier session never counts as
        // an existing recording.
        deleteDirectory(root_recorded_File);
        deleteDirectory(root_pcm_file);

        // Must run after recorded_file is set, because initialWidget asks the ViewModel whether
        // that file exists.
        initialWidget();
    }//end onCreate

    @Override
    protected void onResume() {
        super.onResume();
        long timeout_period = 3600L; // 超時1小時自動登出
        long current_time = Calendar.getInstance().getTimeInMillis() / 1000;
        // Example: paused at epoch second 1000 and resumed at 4600 gives a delta of 3600, which
        // meets the one-hour limit and sends the user back to IndexActivity with the back stack
        // above it cleared.
        if (0 < mPausedTime) {
            long deltaTime = current_time - mPausedTime;
            if (timeout_period <= deltaTime) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
            } else {
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whole epoch seconds, the same unit onResume compares against.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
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
        // Stops the ten-second limit, any recording still running, playback and both tick timers
        // before the work folders are removed.
        countDownTimer.cancel();
        if (SetVoiceMessageViewModel.getIsRecording())
            audioRecorder.stopRecord();
        if (audioTrack != null)
            audioTrack.release();
        if (timer_record != null)
            timer_record.cancel();
        if (timer_play != null)
            timer_play.cancel();

        deleteDirectory(root_recorded_File); // delete g711 file folder
        deleteDirectory(root_pcm_file); // delete pcm file folder
        super.onDestroy();
    }

    //define the widget view----------------------------------
    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Setting_Title_Audio));
        //set back_button
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call onBackPressed()
                onBackPressed();
            }
        });
    }// end customizeActionBar()

    private void initialWidget() {
        // button
        mPlayBtn = (ImageView) findViewById(R.id.set_audio_play_btn);
        mRecordBtn = (CheckBox) findViewById(R.id.set_audio_record_btn);
        mBackBtn = (Button) findViewById(R.id.set_audio_btn_back);
        mCancelBtn = (Button) findViewById(R.id.set_audio_btn_cancel);
        mSaveBtn = (Button) findViewById(R.id.set_audio_btn_save);

        mNameEditText = (EditText) findViewById(R.id.set_audio_name);

        //To avoid special char
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Character class of * | : [ ] < > / ? plus the full-width colon and question
                // mark; they are kept out of the name because the name becomes a file name in
                // renameG711File.
                String speChat = "[*|:\\[\\]<>/?*|：？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // A match anywhere rejects the whole inserted chunk, so pasting "a/b" inserts
                // nothing; returning null keeps the input as typed.
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        mNameEditText.setFilters(new InputFilter[]{filter});

        mRecordImg = (LottieAnimationView) findViewById(R.id.set_audio_record_gif);
        mRecordImg.pauseAnimation(); // 先停在第一幀
        mNameText = (TextView) findViewById(R.id.set_audio_text_6);
        mNameText.append(":");
        // record time
        mTime = (TextView) findViewById(R.id.set_audio_time);

        mTestAPI = new TestAPI();

        // set voice message name
        switch (mNumber) {
            // Other slot numbers leave the field empty, and renameG711File then falls back to
            // "Voice message 01".
            case 0: {
                mNameEditText.setText("Voice message 01");
                break;
            }
            case 1: {
                mNameEditText.setText("Voice message 02");
                break;
            }
            case 2: {
                mNameEditText.setText("Voice message 03");
                break;
            }
            case 3: {
                mNameEditText.setText("Voice message 04");
                break;
            }
            default:
                break;
        }
        // The ViewModel's flags are reset before observeData registers, so the first observer
        // callbacks reflect a fresh, not-recording, not-failed state.
        audioRecorder = AudioRecorder.getInstance();
        SetVoiceMessageViewModel = new ViewModelProvider(this).get(SetVoiceMessageViewModel.class);
        SetVoiceMessageViewModel.checkG711Exist(recorded_file);
        SetVoiceMessageViewModel.setIsRecording(false);

        SetVoiceMessageViewModel.setUploadFailed(false);
        SetVoiceMessageViewModel.setPlayer_state(false);
        // onclicklistener for buttons

        mRecordBtn.setOnClickListener(clickListener);
        mBackBtn.setOnClickListener(clickListener);
        mCancelBtn.setOnClickListener(clickListener);
        mSaveBtn.setOnClickListener(clickListener);
        mPlayBtn.setOnClickListener(clickListener);

        // Called last because the observers use widgets found above and may fire as soon as they
        // are registered.
        observeData();

    }// end initialWidget

    //--------------------------------------------------------------
    private void observeData(){
        SetVoiceMessageViewModel.getIsRecording_LiveData().observe(SetAddVoiceMessageActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRecording) {
                // While recording, the animation loops over frames 0 to 30 and the record button
                // shows a stop icon; play stays enabled only if a recording already exists.
                if (isRecording) {
                    mRecordImg.setMinAndMaxFrame(0, 30);//set start & end progress
                    mRecordImg.playAnimation();

                    mRecordBtn.setButtonDrawable(R.drawable.ic_icon_stop);
                    if (SetVoiceMessageViewModel.getIsG711Existed()) {
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                        mPlayBtn.setClickable(true);
                    } else {
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                        mPlayBtn.setClickable(false);
                    }

                } else {
                    // Stopped with a recording on disk: play is enabled and the counter display
                    // resets, while the save/cancel buttons stay as the caller set them.
                    if (SetVoiceMessageViewModel.getIsG711Existed()) {
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                        mPlayBtn.setClickable(true);

                        mRecordImg.pauseAnimation();
                        mTime.setText("0"); // show time
                        mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);
                    } else { // if no stored g711 file
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                        mPlayBtn.setClickable(false);

                        mRecordImg.pauseAnimation();
                        mTime.setText("0"); // show time
                        mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);

                        // Without a recording there is nothing to save, so the bottom buttons go
                        // back to the single back button.
                        setBottomButton(false);
                    }
                }
            }
        });
            SetVoiceMessageViewModel.getUploadFailed().observe(SetAddVoiceMessageActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean uploadfialed) {
                    // Opens the retry dialog for the file that the last save prepared.
                    if (uploadfialed) {
                        showUploadFailDialog(prepare_to_upload_file);
                    }
                }
            });
            SetVoiceMessageViewModel.getPlayer_state().observe(SetAddVoiceMessageActivity.this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean player_state) {
                    // True is posted from onMarkerReached when playback reaches the end; the count
                    // is cancelled and nulled so that the next playIntent starts a fresh count
                    // from 0.
                    if (player_state) {
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                        mRecordImg.pauseAnimation();
                        if (timer_play != null)
                            timer_play.cancel();
                        mCount_play = 0;
                        timer_play = null;
                    }
                }
            });
            SetVoiceMessageViewModel.getPlay_time_str().observe(SetAddVoiceMessageActivity.this, new Observer<String>() {
                @Override
                public void onChanged(String untilPause) {
                    // Both tick timers post their counter text here, so the record countdown and
                    // the play count share one label.
                    mTime.setText(untilPause);
                }
            });
        }//end observeData

    //--------------------------------------------------------------
    private void playIntent() {
        // The track is rebuilt only when start_play is 0; the else path drops a track that a
        // finished playback or a new recording has already released.
        if (start_play == 0) {
            if (audioTrack == null) { // 初次
                initAudio();
                start_play = 1;
            } else {
                audioTrack = null;
                initAudio();
                start_play = 1;
            }
        }
        // initAudio leaves audioTrack null if the file read or the track constructor throws;
        // resetting start_play lets the next tap try again.
        if (audioTrack == null) {
            start_play = 0;
            return;
        }

        // Three-way toggle: a stopped or paused track starts playing with the looping animation,
        // and a playing track pauses.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_pause);

            audioTrack.play();
            mRecordImg.setMinAndMaxFrame(0, 30);//set start & end progress
            mRecordImg.playAnimation();
        } else if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            audioTrack.pause();
            mRecordImg.pauseAnimation();
        } else if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            mPlayBtn.setImageResource(R.drawable.ic_icon_pause);
            audioTrack.play();
            mRecordImg.setMinAndMaxFrame(0, 30);//set start & end progress
            mRecordImg.playAnimation();
        }

        // Pausing cancels the count and resuming starts a new one; mCount_play is not reset here,
        // so after a pause the count goes on from where it stopped.
        if (timer_play != null) {
            timer_play.cancel(); // stop the play time counter
            timer_play = null;
        } else {
            setTimerTask_play();
        }

    }//end playIntent

    //--------------------------------------------------------------
    private void initAudio() {

        // Reads the whole file in one call into a buffer the size of the file; the decode below
        // allocates one 16-bit sample per encoded byte.
        int intSize = (int) recorded_file.length();
        byte[] recordedBuffer = new byte[intSize];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(recorded_file));

            int ret = buf.read(recordedBuffer, 0, intSize);
            buf.close();

            short[] audiodata = new short[intSize];
            G711Code.G711aDecoder(audiodata, recordedBuffer, intSize);

            // Static mode needs a buffer that holds every sample up front: audiodata.length * 2
            // bytes, so an 80000-byte file gives a 160000-byte buffer.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, audiodata.length * 2, AudioTrack.MODE_STATIC);

            // The marker sits at the last frame, one frame per sample, so onMarkerReached fires
            // when the whole clip has played.
            audioTrack.setNotificationMarkerPosition(intSize); // when play finish and change button to play status

            // ret is the byte count actually read, which is also the number of decoded samples to
            // write.
            audioTrack.write(audiodata, 0, ret);

            audioTrack.flush();

            //auto stop
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioTrack track) {
                    // At the end the track is stopped and released, and start_play = 0 forces
                    // playIntent to build a new one for the next play.
                    audioTrack.stop();
                    audioTrack.release();
                    SetVoiceMessageViewModel.setPlayer_state(true);
                    start_play = 0;

                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }// end initAudio()

    //--------------------------------------------------------------
    private void recordIntent() {

        // Stop branch: the length comes from UTC second-of-day values, and the recorder, ViewModel
        // and buttons switch to the finished state with save/cancel shown.
        if (SetVoiceMessageViewModel.getIsRecording()) {
            mSystem_time_record_stop = localToUTC_Second();
            countDownTimer.cancel();
            mRecord_time_int = mSystem_time_record_stop - mSystem_time_record_start;
            // A recording that spans UTC midnight gives a negative difference; for example a start
            // of 86395 and a stop of 3 gives -86392, and adding 86400 yields 8 seconds.
            if (mRecord_time_int < 0)
                mRecord_time_int += 24 * 60 * 60;

            mRecord_time_string = String.valueOf(mRecord_time_int);

            audioRecorder.stopRecord();
            SetVoiceMessageViewModel.setIsRecording(false);
            SetVoiceMessageViewModel.checkG711Exist(recorded_file);

            setBottomButton(true); // change button

            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            mPlayBtn.setClickable(true);
            timer_record.cancel();
        } else {
            // Starting a new recording releases any playback track, and start_play = 0 makes
            // playIntent drop it and decode the new file on the next play.
            if (audioTrack != null)
                audioTrack.release();
            start_play = 0;
            // An existing recording is never overwritten silently; showOverrideDialog asks first
            // and starts recording only on confirmation.
            if (SetVoiceMessageViewModel.getIsG711Existed()) {
                showOverrideDialog();
            } else {
                // start record
                audioRecorder.createDefaultAudio(mContext, "temp", "temp"); // filename, extension
                // The ten-second countDownTimer and the one-second display countdown start
                // together with the recorder.
                audioRecorder.startRecord(null);
                SetVoiceMessageViewModel.setIsRecording(true);
                mSystem_time_record_start = localToUTC_Second();
                setTimerTask_record();
                countDownTimer.start();

                setBottomButton(false);
                mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                mPlayBtn.setClickable(false);
            }
        }
    }// end recordIntent

    //--------------------------------------------------------------
    // seconds since UTC midnight
    private static int localToUTC_Second() {

        // Hour, minute and second are each formatted in GMT and parsed back; for example 13:05:09
        // gives 13*3600 + 5*60 + 9 = 47109.
        SimpleDateFormat formatter_hour = new SimpleDateFormat("HH");
        formatter_hour.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date_hour = formatter_hour.format(new Date());
        //minute
        SimpleDateFormat formatter_minutes = new SimpleDateFormat("mm");
        formatter_minutes.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date_minutes = formatter_minutes.format(new Date());
        //second
        SimpleDateFormat formatter_second = new SimpleDateFormat("ss");
        formatter_second.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date_second = formatter_second.format(new Date());

        int hours = Integer.parseInt(date_hour);
        int minutes = Integer.parseInt(date_minutes);
        int seconds = Integer.parseInt(date_second);

        return (hours * 60 * 60 + minutes * 60 + seconds);
    } // end localToUTC_Second

    //--------------------------------------------------------------
    private void backIntent() {
        // Cancels the recorder before leaving through the normal back handling.
        audioRecorder.cancel();
        this.onBackPressed();
    }//end backIntent

    //--------------------------------------------------------------
    private void cancelIntent() {
        // Discards the recording: both folders are deleted, the existence flag is re-read as false
        // and the screen goes back to the pre-recording state.
        mTime.setVisibility(View.INVISIBLE);
        deleteDirectory(root_recorded_File); // delete g711 file folder
        deleteDirectory(root_pcm_file); // delete pcm file folder
        audioRecorder.cancel();
        SetVoiceMessageViewModel.checkG711Exist(recorded_file);
        SetVoiceMessageViewModel.setIsRecording(false);

        setBottomButton(false);
        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
        mPlayBtn.setClickable(false);
    }

    //--------------------------------------------------------------
    synchronized private void saveIntent() {
        // The name is read at save time, so edits made after recording still count.
        user_named = mNameEditText.getText().toString();

        SetVoiceMessageViewModel.setIsRecording(false);
        renameG711File();
        // A failed copy in renameG711File leaves the field null, and the save then does nothing.
        if (prepare_to_upload_file == null)
            return;
        new uploadVoiceMessageTask().execute(prepare_to_upload_file); // callback: finish()
    }
    //--------------------------------------------------------------

    private void renameG711File() {
        String named;
        // An empty name falls back to "Voice message 01.g711".
        if(user_named.length() != 0) {
            named = user_named + ".g711";
        }else{
            named = "Voice message 01.g711";
        }
        // A name equal to temp.g711 (any case) uploads the temp file itself, because copying a
        // file onto itself would truncate it when the output stream opens.
        if (named.equalsIgnoreCase("temp.g711")) {
            named = "temp.g711";
        } else if (!copyFile(new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", "temp.g711"),
                new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", named))) {
            prepare_to_upload_file = null;
            return;
        }
        // Built from the same folder and name that copyFile wrote to, so it points at the new
        // copy.
        prepare_to_upload_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", named);
    }

    //--------------------------------------------------------------
    // copyFile(), then uploadVoiceMessageTask()
    private boolean copyFile(File readFile, File writeFile) { // using for rename
        // Copies in 1024-byte chunks until read returns -1; an empty source gives an empty target.
        BufferedInputStream reader = null; // 预设=null，否则在try外就不能finally
        BufferedOutputStream writer = null;

        try {
            try {
                reader = new BufferedInputStream(new FileInputStream(readFile)); // read file abstractly
                // append false replaces any file of the same name, so saving a name twice
                // overwrites the earlier copy.
                writer = new BufferedOutputStream(new FileOutputStream(writeFile, false)); // write file abstractly
                byte[] bufferBytes = new byte[1024]; // set buffer size be 1024
                int length = reader.read(bufferBytes); // number of valid bytes in bufferBytes
                while (length != -1) { // loop if still has something to read
                    writer.write(bufferBytes, 0, length); // write only the bytes just read
                    length = reader.read(bufferBytes);
                }
            } finally { // close both streams
                if (reader != null)
                    reader.close();

                if (writer != null)
                    writer.close();
            }
        } catch (IOException e) {
            // Any read, write or close failure is reported as false, and renameG711File then
            // clears prepare_to_upload_file.
            return false; // IOException = false
        }

        return true;
    }// end copyFile()

    //--------------------------------------------------------------
    // delete file in the folder
    public void deleteDirectory(File filepath) {
        // Deletes nested folders depth-first because a folder is deleted only when empty; a
        // missing path is ignored.
        if (filepath.exists()) {// if path exist
            if (filepath.isDirectory()) { // if the input is a folder
                File[] files = filepath.listFiles(); //list the file
                for (int i = 0; i < files.length; i++) { // check all file inside the folder
                    if (files[i].isDirectory()) { // if entry inside the folder is a folder
                        deleteDirectory(files[i]); // recursively
                    } else // if entry inside the folder is a file
                    {
                        files[i].delete(); // delete
                    }
                }
            }
            // Also removes the path itself, so the folders are gone after cleanup rather than just
            // emptied.
            filepath.delete();
        }

    }// end deleteDirectory()

    //--------------------------------------------------------------
    private void setBottomButton(boolean isFinish){
        // true shows cancel and save and hides both back controls; false shows both back controls
        // and hides cancel and save.
        if(isFinish){
            // Next set button
            mBtnBack.setVisibility(View.INVISIBLE);

            mBackBtn.setVisibility(View.GONE);
            mCancelBtn.setVisibility(View.VISIBLE);
            mSaveBtn.setVisibility(View.VISIBLE);

        } else{ // reset button
            mBtnBack.setVisibility(View.VISIBLE);

            mBackBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setVisibility(View.GONE);
            mSaveBtn.setVisibility(View.GONE);
        }
    }

    //--------------------------------------------------------------
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id to the five actions; these are the only views given this
            // listener.
            int id = v.getId();
            switch (id) {
                case R.id.set_audio_play_btn:{
                    playIntent();
                    break;}
                case R.id.set_audio_record_btn:{
                    recordIntent();
                    break;}
                case R.id.set_audio_btn_back:{
                    backIntent();
                    break;}
                case R.id.set_audio_btn_cancel:{
                    cancelIntent();
                    break;}
                case R.id.set_audio_btn_save:{
                    saveIntent();
                    break;}
            }
        }
    };

    //--------------------------------------------------------------
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // Ten-second limit: stops the recorder, unchecks the record CheckBox and shows
            // save/cancel, the same end state as the stop branch of recordIntent.
            audioRecorder.stopRecord();
            mRecordBtn.setChecked(false);
            SetVoiceMessageViewModel.setIsRecording(false);
            SetVoiceMessageViewModel.checkG711Exist(recorded_file);

            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            mPlayBtn.setClickable(true);

            setBottomButton(true);

            // The length is fixed at 10 here instead of being computed from the clock, because
            // reaching this path means the full limit ran out.
            mRecord_time_int = 10;
            mRecord_time_string = String.valueOf(mRecord_time_int);
        }
    };

    //--------------------------------------------------------------
    private void showOverrideDialog() {
        // Confirmation before overwriting; the same set_audio_dialog layout is reused by the
        // upload-failure dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.transparentDialog);
        View view = SetAddVoiceMessageActivity.this.getLayoutInflater().inflate(R.layout.set_audio_dialog, null); // set xml file

        final AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0, 0, 0, 0); // setView, fill dialog
        dialog.setCanceledOnTouchOutside(false); // outside touch does not cancel

        TextView textView_cancel = (TextView) view.findViewById(R.id.voice_overwrite_btn_cancel);
        TextView textView_yes = (TextView) view.findViewById(R.id.voice_overwrite_btn_yes);

        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining keeps the existing file and only cancels the recorder and clears the
                // recording flag.
                audioRecorder.cancel();
                SetVoiceMessageViewModel.setIsRecording(false);
                dialog.dismiss();
            }
        });

        textView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remake new tmp g711
                deleteDirectory(root_recorded_File);
                // After the g711 folder is wiped the existence check reads false, so the new
                // recording starts from a clean state as in recordIntent.
                SetVoiceMessageViewModel.checkG711Exist(recorded_file);
                audioRecorder.createDefaultAudio(mContext, "temp", "temp"); // filename, extension
                audioRecorder.startRecord(null);
                SetVoiceMessageViewModel.setIsRecording(true);
                mSystem_time_record_start = localToUTC_Second();
                countDownTimer.start();
                setTimerTask_record();
                setBottomButton(false);
                dialog.dismiss();
            }
        });

        // center the dialog on screen
        dialog.show();
        // The window attributes are changed after show() so that the dialog spans the screen
        // width, with 15-pixel side padding, centered.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        param.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.gravity = Gravity.CENTER;
        window.setAttributes(param);
    }// end showOverrideDialog()
    //--------------------------------------------------------------
    private void showUploadFailDialog(File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.transparentDialog);
        View view = SetAddVoiceMessageActivity.this.getLayoutInflater().inflate(R.layout.set_audio_dialog, null); // set xml file

        final AlertDialog dialog = builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0, 0, 0, 0); // setView, fill dialog
        dialog.setCanceledOnTouchOutside(false); // outside touch does not cancel

        TextView text_description = (TextView) view.findViewById(R.id.voice_overwrite_text);
        TextView textView_cancel = (TextView) view.findViewById(R.id.voice_overwrite_btn_cancel);
        TextView textView_yes = (TextView) view.findViewById(R.id.voice_overwrite_btn_yes);

        // Replaces the layout's default text with the upload-failure message; the two buttons
        // become cancel and retry.
        text_description.setText(R.string.Set_Audio_Dialog_Upload_Failed);

        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        textView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry uploads the same prepared file again with a new task, since an AsyncTask
                // instance runs only once.
                new uploadVoiceMessageTask().execute(file);
                dialog.dismiss();
            }
        });

        // center the dialog on screen
        dialog.show();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        param.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.gravity = Gravity.CENTER;
        window.setAttributes(param);
    }// end showUploadFailDialog()

    // inner class----------------------------------------------
    class uploadVoiceMessageTask extends AsyncTask<File, Void, String> {
        /**
         * Shows the progress dialog around the upload; on success the callback finishes the
         * activity, and on failure it sets the flag that opens the retry dialog.
         */
        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
        }
        @Override
        protected String doInBackground(File... voice_file) {

            File file = voice_file[0];

            // Sends the name and recorded length as they were when saved; the result is reported
            // only through the callback, and doInBackground itself always returns null.
            mTestAPI.upload_VoiceMessage(mUid, mSN, mVsHost, mVsToken, file, user_named, mRecord_time_string,  new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String result) {
                    SetVoiceMessageViewModel.setUploadFailed(false);
                    finish();
                }
                @Override
                public void onFail() {
                    SetVoiceMessageViewModel.setUploadFailed(true);
                }
            });
            return null;
        }
        @Override
        protected void onPostExecute(String vitalSigns) {

            // Hides the progress dialog once doInBackground has returned from the upload call.
            showProgressDialog(false);

        }
    }

    private void showProgressDialog(boolean show) {
        // The dialog is created on first use and reused, and show or dismiss happens only when the
        // current state differs, so repeated calls have no effect.
        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (show) {
            if(!mProgressDialog.isShowing()) mProgressDialog.show();
        }else {
            if (mProgressDialog.isShowing()) mProgressDialog.dismiss();
        }
    }
    /**
     * Counts down once per second from 10, the same limit that countDownTimer enforces.
     */
    private void setTimerTask_record() {
        mTime.setVisibility(View.VISIBLE);
        mTime.setText("10");
        mCount_record = 10;
        timer_record = new Timer();
        timer_record.schedule(new TimerTask() {
            @Override
            public void run() {
                //call viewModelData
                SetVoiceMessageViewModel.setPlay_time_str(mCount_record_str);
                // Each tick posts the text left by the previous tick and then decrements.
                mCount_record--;
                mCount_record_str = String.valueOf(mCount_record);
                // When the counter reaches 0 the timer cancels itself and the display is left at
                // "1".
                if(mCount_record_str.equals("0")){
                    timer_record.cancel();
                    mCount_record_str = "0";
                    SetVoiceMessageViewModel.setPlay_time_str("1");
                }
            }
        }, 0, 1000); // Set second
    }

    /**
     * Counts playback seconds up once per second, starting from whatever mCount_play holds.
     */
    private void setTimerTask_play() {
        mTime.setVisibility(View.VISIBLE);
        mTime.setText("0");
        timer_play = new Timer();
        timer_play.schedule(new TimerTask() {
            @Override
            public void run() {
                // As in the record timer, each tick posts the previous value before incrementing.
                SetVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
                mCount_play++;
                mCount_play_str = String.valueOf(mCount_play);
                // Stops when the count equals the recorded length and shows one less; an 8-second
                // clip stops the count at 8 and leaves "7" displayed, then resets the counter to
                // 0.
                if(mCount_play_str.equals(mRecord_time_string)){
                    timer_play.cancel();
                    mCount_play_str = String.valueOf(mCount_play - 1);
                    SetVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
                    mCount_play = 0;
                }
            }
        }, 0 , 1000); // Set second
    }
}
