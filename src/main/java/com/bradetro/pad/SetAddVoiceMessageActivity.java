/*
 * Records a voice message of up to ten seconds, plays it back and uploads it under a name the user
 * types. All five buttons go through one click listener. recordIntent starts AudioRecorder writing
 * temp.g711, plus a countdown that stops it, and playIntent decodes that file with
 * G711Code.G711aDecoder into 16-bit PCM for a static AudioTrack. SetVoiceMessageViewModel holds
 * the recording, playback, upload-failure and counter state, and its LiveData observers repaint
 * the buttons, the animation and the seconds display. Saving copies temp.g711 to the typed name
 * and uploads the copy in an AsyncTask through TestAPI; success finishes the page and failure
 * opens a retry dialog.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.appcompat.widget.Toolbar;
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
import java.util.regex.Pattern;

public class SetAddVoiceMessageActivity extends AppCompatActivity {

    private static String TAG = "AddVMActivity";

    private ImageView mPlayBtn;
    private CheckBox mRecordBtn;
    private Button mBackBtn, mSaveBtn, mCancelBtn;
    private TextView mTitle, mNameText, mTime;
    private EditText mNameEditText;
    private ImageButton mBtnBack;
    private AudioRecorder audioRecorder;
    private LottieAnimationView mRecordImg;
    /**
     * mRecord_time_string holds the last recording's length in whole seconds; it is sent with the
     * upload and is the text the play counter stops at. mCount_record_str and mCount_play_str
     * carry the counter text from one timer tick to the next.
     */
    private String user_named, mSN, mUid, mVsHost, mVsToken, mCount_record_str, mRecord_time_string, mCount_play_str;
    /**
     * mSystem_time_record_start and mSystem_time_record_stop are seconds since UTC midnight from
     * localToUTC_Second, not epoch times, so their difference needs the midnight wrap in
     * recordIntent.
     */
    private int mNumber, mSystem_time_record_start, mSystem_time_record_stop, mRecord_time_int, mCount_record, mCount_play;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * prepare_to_upload_file is set by renameG711File and is null when the copy to the typed name
     * failed; the retry dialog reuses the same file.
     */
    private File prepare_to_upload_file, recorded_file, root_recorded_File, root_pcm_file;
    private SetVoiceMessageViewModel setVoiceMessageViewModel;

    private ProgressDialog mProgressDialog;

    /**
     * Built by initAudio; released when its end marker is reached, when a new recording starts, or
     * in onDestroy.
     */
    private AudioTrack audioTrack = null;

    /**
     * 0 when the next play press must build a fresh AudioTrack from the file, 1 while the current
     * track can be paused and resumed; onMarkerReached and recordIntent set it back to 0.
     */
    private int start_play = 0;
    private Timer timer_record, timer_play = null;

    private TestAPI mTestAPI;

    /**
     * Epoch time in seconds of the last onPause; 0 means there is no pause to measure against.
     */
    private long mPausedTime = 0;

    private MyBradeTroGlobalVariable gAppDataMgr;
    private Context mContext;
    private ProgressDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_message_pad);
        mContext = this;
        // The cast throws ClassCastException unless the application object is a
        // MyBradeTroGlobalVariable.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        mUid = getIntent().getStringExtra("uid");
        mSN = getIntent().getStringExtra("sn");
        mVsHost = getIntent().getStringExtra("vshost");
        mVsToken = getIntent().getStringExtra("itoken");
        // mNumber picks the default name in initialWidget; a missing extra falls back to 0 and so
        // to Voice message 01.
        mNumber = getIntent().getIntExtra("number", 0);

        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        mDialog = new ProgressDialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);


        customizeActionBar();

        //定義錄音及合成後的pcm檔案路徑
        root_recorded_File = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/");
        // recorded_file is the clip that playback decodes and checkG711Exist tests; the named copy
        // for upload is written next to it in the same folder.
        recorded_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", "temp.g711");
        root_pcm_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/pcm/");

        //確認頁面，每次進入該頁面，都要清空資料夾，移除之前錄製的檔案
        deleteDirectory(root_recorded_File);
        deleteDirectory(root_pcm_file);

        // Widgets are set up after the folders are cleared, so the first checkG711Exist finds no
        // clip and the play button starts disabled.
        initialWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Whole seconds since the epoch, the same unit onPause stores in mPausedTime.
        long tNow = Calendar.getInstance().getTimeInMillis();
        tNow /= 1000;

        // A pause of an hour or more sends the user back to IndexActivity instead of resuming this
        // page; a pause at 1000 s and a resume at 4600 s gives 3600, which is enough.
        // FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing IndexActivity and
        // finish() removes this one.
        if(mPausedTime > 0) {
            if(tNow - mPausedTime >= 60 * 60) // 1Hour
            {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else
            {
                // Clearing the stamp means the next check only measures a fresh onPause stamp.
                mPausedTime = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPausedTime = Calendar.getInstance().getTimeInMillis();
        mPausedTime /= 1000;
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
        // The countdown is cancelled first so its onFinish cannot stop the recorder or touch views
        // after teardown; a recording still running is stopped, and the player and both Timer
        // threads are released before the folders are deleted.
        countDownTimer.cancel();
        if(setVoiceMessageViewModel.getIsRecording())
            audioRecorder.stopRecord();
        if(audioTrack != null)
            audioTrack.release();
        if(timer_record != null)
            timer_record.cancel();
        if(timer_play != null){
            timer_play.cancel();
        }

        //確認頁面，退出該頁面，都要清空資料夾，移除之前錄製的檔案
        deleteDirectory(root_recorded_File);
        deleteDirectory(root_pcm_file);
        super.onDestroy();
    }

    private void customizeActionBar() {
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText(getResources().getString(R.string.Setting_Title_Audio));
        mBtnBack = (ImageButton) findViewById(R.id.back_button);
        // The toolbar arrow acts like the system back key; setBottomButton hides it while a
        // finished recording waits to be saved or discarded.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initialWidget(){
        mPlayBtn = findViewById(R.id.set_audio_play_btn);
        mRecordBtn = findViewById(R.id.set_audio_record_btn);
        mBackBtn = findViewById(R.id.set_audio_btn_back);
        mCancelBtn = findViewById(R.id.set_audio_btn_cancel);
        mSaveBtn = findViewById(R.id.set_audio_btn_save);
        mNameEditText = (EditText) findViewById(R.id.set_audio_name);
        // The filter rejects a whole inserted chunk, typed or pasted, if it contains any of * | :
        // [ ] < > / ? or the full-width colon or question mark: returning "" drops the chunk and
        // null keeps it as entered. Pasting ab:c therefore inserts nothing at all. This keeps
        // these symbols out of the name that renameG711File turns into a file name.
        InputFilter filter = new InputFilter() {
            Pattern pattern = Pattern.compile("[*|:\\[\\]<>/?*|\uff1a\uff1f]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (pattern.matcher(source.toString()).find()) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters the layout gave the field, such as a length limit, with
        // this single filter.
        mNameEditText.setFilters(new InputFilter[]{filter});
        mRecordImg = findViewById(R.id.set_audio_record_gif);
        // The animation starts paused; the observers and playIntent run frames 0 to 30 while
        // recording or playing.
        mRecordImg.pauseAnimation();
        mNameText = findViewById(R.id.set_audio_text_6);
        mNameText.append(":");
        mTime = findViewById(R.id.set_audio_time);

        mTestAPI = new TestAPI();

        // Values 0 to 3 give Voice message 01 to 04; any other value leaves the text the layout
        // provides.
        switch (mNumber){

            case 0:
                mNameEditText.setText("Voice message 01");
                break;
            case 1:
                mNameEditText.setText("Voice message 02");
                break;
            case 2:
                mNameEditText.setText("Voice message 03");
                break;
            case 3:
                mNameEditText.setText("Voice message 04");
                break;
        }

        audioRecorder = AudioRecorder.getInstance();

        setVoiceMessageViewModel = new ViewModelProvider(this).get(SetVoiceMessageViewModel.class);
        // With the folder just cleared this normally reports no clip; the observers registered in
        // observeData then paint the idle state from these values.
        setVoiceMessageViewModel.checkG711Exist(recorded_file);
        setVoiceMessageViewModel.setIsRecording(false);
        // The ViewModel survives configuration changes, so a true failure flag left from before
        // would otherwise reopen the retry dialog as soon as the observer attaches.
        setVoiceMessageViewModel.setUploadFailed(false);

        mRecordBtn.setOnClickListener(clickListener);
        mBackBtn.setOnClickListener(clickListener);
        mCancelBtn.setOnClickListener(clickListener);
        mSaveBtn.setOnClickListener(clickListener);
        mPlayBtn.setOnClickListener(clickListener);
        observeData();
    }

    private void observeData() {

        // While recording, the play button stays usable only if an earlier clip exists. When idle
        // with no clip, save and cancel are hidden; when idle with a clip, the bottom buttons stay
        // as the caller last set them.
        setVoiceMessageViewModel.getIsRecording_LiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRecording) {
                if (isRecording){
                    mRecordImg.setMinAndMaxFrame(0, 30);
                    mRecordImg.playAnimation();
                    mRecordBtn.setButtonDrawable(R.drawable.ic_icon_stop);

                    if(setVoiceMessageViewModel.getIsG711Existed()){ //not the first time
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                        mPlayBtn.setClickable(true);
                    }else{ //first time record
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                        mPlayBtn.setClickable(false);
                    }

                }else{
                    if(setVoiceMessageViewModel.getIsG711Existed()){
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                        mPlayBtn.setClickable(true);
                        mRecordImg.pauseAnimation();
                        mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);
                    }else{
                        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                        mPlayBtn.setClickable(false);
                        mRecordImg.pauseAnimation();
                        mRecordBtn.setButtonDrawable(R.drawable.ic_icon_record);
                        setBottomButton(false);
                    }
                }
            }
        });

        // The flag is set from the upload callback; each true value opens a retry dialog for the
        // same copied file.
        setVoiceMessageViewModel.getUploadFailed().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean failed) {
                if (failed){
                    showUploadFailDialog(prepare_to_upload_file);
                }
            }
        });

        // A true state comes from onMarkerReached once the clip has played to its end; it puts the
        // button and animation back to idle and zeroes the play counter.
        setVoiceMessageViewModel.getPlayer_state().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean player_state) {
                if(player_state){
                    mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
                    mRecordImg.pauseAnimation();
                    // The play timer is cancelled here as well, in case its count never met the
                    // length. Dropping the reference makes the next play press start a new timer
                    // instead of taking the cancel branch.
                    if(timer_play != null)
                        timer_play.cancel();
                    mCount_play = 0;
                    timer_play = null;
                }
            }
        });

        // Both Timer threads hand their counter text to the ViewModel, and the TextView is only
        // written here, in the observer LiveData calls on the main thread.
        setVoiceMessageViewModel.getPlay_time_str().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String time) {
                mTime.setText(time);
            }
        });
    }

    //播放按鈕
    private void playIntent(){
        // With start_play at 0 the clip is decoded anew; a leftover track reference is dropped
        // first so that a failing initAudio leaves audioTrack null and the check below catches it.
        if(start_play == 0){
            if(audioTrack == null){
                initAudio();
                start_play = 1;
            }
            else {
                audioTrack = null;
                initAudio();
                start_play = 1;
            }
        }
        // A null track means initAudio failed, for example when the file could not be read;
        // start_play goes back to 0 so the next press tries again.
        if(audioTrack == null){
            start_play = 0;
            return;
        }
        // The button toggles by play state: a new or stopped track starts, a playing one pauses, a
        // paused one resumes where it stopped. The icon shows pause only while sound is playing.
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED){
            mPlayBtn.setImageResource(R.drawable.ic_icon_pause);
            audioTrack.play();
            mRecordImg.setMinAndMaxFrame(0, 30);
            mRecordImg.playAnimation();
        }
        else if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            audioTrack.pause();
            mRecordImg.pauseAnimation();
        }
        else if(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)
        {
            mPlayBtn.setImageResource(R.drawable.ic_icon_pause);
            audioTrack.play();
            mRecordImg.setMinAndMaxFrame(0, 30);
            mRecordImg.playAnimation();
        }

        // Presses alternate between starting and stopping the seconds counter, matching the
        // play/pause toggle above. mCount_play is not cleared on a stop, so after a resume the
        // counter carries on from the paused second.
        if(timer_play != null){ //表示播放中，這裡控制一次只播放單一錄音
            timer_play.cancel();
            timer_play = null;
        }
        else{
            setTimerTask_play(); //每秒加1
        }
    }

    private void initAudio()
    {
        // Each file byte decodes to one 16-bit sample, so the sample array has the file's length
        // and the track buffer is twice that in bytes. A file of 80000 bytes becomes 80000 samples
        // and a 160000-byte buffer, and plays for 10 s at the 8000 Hz mono format set below.
        int file_length = (int)recorded_file.length();
        byte[] audioData = new byte[file_length];

        try {

            // A single read call fills the array, and its returned count, not the file length,
            // decides how many samples are written to the track.
            InputStream is = new BufferedInputStream(new FileInputStream(recorded_file));
            int bytesRead = is.read(audioData, 0, audioData.length);
            is.close();
            short[] pcm_data = new short[audioData.length];
            G711Code.G711aDecoder(pcm_data, audioData, audioData.length);

            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, (file_length*2), AudioTrack.MODE_STATIC);
            // For mono 16-bit data one frame is one sample, so a marker at frame file_length fires
            // once the whole clip has played.
            audioTrack.setNotificationMarkerPosition(file_length);
            // `bytesRead`, the number of bytes read, equals the number of decoded samples. In
            // MODE_STATIC the whole clip must be written before play() is called.
            audioTrack.write(pcm_data, 0, bytesRead);
            audioTrack.flush();

            // " Reached end of recording."
            audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
                @Override
                public void onMarkerReached(AudioTrack track) {
                    // The track is stopped and released at the end, and start_play is reset so the
                    // next press builds a new one; setPlayer_state(true) lets the observer reset
                    // the button, the animation and the counter.
                    audioTrack.stop();
                    audioTrack.release();
                    setVoiceMessageViewModel.setPlayer_state(true);
                    start_play = 0;
                }

                @Override
                public void onPeriodicNotification(AudioTrack track) {
                }
            });
        }
        catch (Exception e)
        {
            // A failure before the track is constructed leaves audioTrack null, and playIntent
            // then returns without playing.
            e.printStackTrace();
        }
    }

    //目前的作法是固定十秒
    //紀錄系統開始錄是的時間(UTC)
    private void recordIntent(){
        if(setVoiceMessageViewModel.getIsRecording()){

            mSystem_time_record_stop = localToUTC_Second();
            // The countdown is cancelled before stopping so it cannot fire onFinish later and
            // overwrite the measured length with 10.
            countDownTimer.cancel();
            // The length comes from seconds-of-day stamps; a recording across UTC midnight gives a
            // negative difference, which adding a day corrects: start 86395 and stop 3 give -86392
            // + 86400 = 8 seconds.
            mRecord_time_int = mSystem_time_record_stop-mSystem_time_record_start;
            if(mRecord_time_int < 0)
                mRecord_time_int += 24*60*60;
            mRecord_time_string = String.valueOf(mRecord_time_int);
            audioRecorder.stopRecord();
            setVoiceMessageViewModel.setIsRecording(false);
            // Re-checking after the stop lets the isRecording observer and playIntent see the new
            // clip.
            setVoiceMessageViewModel.checkG711Exist(recorded_file);
            // Save and cancel replace the back buttons until the user decides what to do with the
            // clip.
            setBottomButton(true);
            mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy_2);
            mPlayBtn.setClickable(true);
            // Stops the ten-second display counter early, since the recording ended before the
            // limit.
            timer_record.cancel();
        }else{

            // The old player is released and start_play reset, so playing after this recording
            // decodes the new file, not the old one.
            if(audioTrack != null)
                audioTrack.release();
            start_play = 0;
            if (setVoiceMessageViewModel.getIsG711Existed()) //除非第一次錄音，否則都要詢問使用者確定是要覆寫錄音
                showOverrideDialog();
            else {
                audioRecorder.createDefaultAudio(mContext, "temp", "temp");//demo詢問使用者命名，在還沒拍定前為了方便只有建立temp，等下面確認使用者命名後再另外改名
                audioRecorder.startRecord(null);
                setVoiceMessageViewModel.setIsRecording(true);
                //紀錄系統開始錄是的時間(UTC)
                mSystem_time_record_start = localToUTC_Second();
                // From here three things run together: AudioRecorder writes the file, the
                // countdown stops it at ten seconds, and timer_record updates the seconds shown.
                setTimerTask_record(); //每秒減1
                countDownTimer.start();
                setBottomButton(false);
                mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
                mPlayBtn.setClickable(false);
            }
        }
    }

    /**
     * Returns the seconds elapsed since midnight UTC, 0 to 86399, built from hour, minute and
     * second fields formatted separately in GMT; 01:02:03 UTC gives 3600 + 120 + 3 = 3723. Callers
     * take start and stop stamps whose difference is the recording length.
     */
    private static int localToUTC_Second() {
        SimpleDateFormat formatter = new SimpleDateFormat("HH");
        formatter.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date = formatter.format(new Date());
        SimpleDateFormat formatter1 = new SimpleDateFormat("mm");
        formatter1.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date1 = formatter1.format(new Date());
        SimpleDateFormat formatter2 = new SimpleDateFormat("ss");
        formatter2.setTimeZone(TimeZone.getTimeZone("gmt"));
        String date2 = formatter2.format(new Date());
        int hour = Integer.parseInt(date);
        int min = Integer.parseInt(date1);
        int second = Integer.parseInt(date2);
        int all_second = hour*60*60 + min*60 + second;
        return all_second;
    }

    private void backIntent(){
        // The recorder is cancelled before leaving; leaving then runs onDestroy, which deletes the
        // folders.
        audioRecorder.cancel();
        onBackPressed();
    }

    //捨棄錄音
    private void cancelIntent(){
        // Discarding removes both folders, so checkG711Exist reports no clip and the page returns
        // to its first-entry state: play disabled, back shown, save and cancel hidden.
        mTime.setVisibility(View.INVISIBLE);
        deleteDirectory(root_recorded_File);
        deleteDirectory(root_pcm_file);
        audioRecorder.cancel();
        setVoiceMessageViewModel.checkG711Exist(recorded_file);
        setVoiceMessageViewModel.setIsRecording(false);
        setBottomButton(false);
        mPlayBtn.setImageResource(R.drawable.ic_icon_play_gy);
        mPlayBtn.setClickable(false);
    }

    //儲存錄音
    private synchronized void saveIntent(){
        // The name is read at save time; an empty one falls back to Voice message 01 in
        // renameG711File. If the copy fails, nothing is uploaded and the page stays as it is.
        user_named = mNameEditText.getText().toString();
        // Going idle with a clip present leaves save and cancel visible, so they are still there
        // if the upload fails.
        setVoiceMessageViewModel.setIsRecording(false);
        renameG711File();
        if(prepare_to_upload_file == null)
            return;
        new uploadVoiceMessageTask().execute(prepare_to_upload_file);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and wrap the call in the progress
     * dialog, while doInBackground hands the file, the name and the length to TestAPI on a worker
     * thread. The outcome arrives through the callback: success finishes the activity, and failure
     * sets the flag that opens the retry dialog.
     */
    class uploadVoiceMessageTask extends AsyncTask<File, Void, String>
    {
        @Override
        protected void onPreExecute() {
            showProgressDialog(true);
        }

        @Override
        protected String doInBackground(File... files) {
            // Only the first file is read; both callers pass exactly one.
            File audio = files[0];

            mTestAPI.upload_VoiceMessage(mUid, mSN, mVsHost, mVsToken , audio, user_named, mRecord_time_string, new TestAPI.TestAPICallback<String>() {
                @Override
                public void onComplete(String _result) {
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
        protected void onPostExecute(String result)
        {showProgressDialog(false);}}

    /**
     * The upload copy sits next to temp.g711 under the typed name plus .g711. A name equal to
     * temp.g711 ignoring case reuses the recorded file itself, since copying a file onto itself
     * would truncate it when the output stream opens: typing Temp leads to temp.g711, while typing
     * Greeting produces a copy named Greeting.g711. An existing file with the same name is
     * overwritten.
     */
    private void renameG711File(){
        String g711_name;
        if(user_named.length()!=0)
            g711_name = user_named +".g711";
        else
            g711_name = "Voice message 01"+".g711";
        if(g711_name.equalsIgnoreCase("temp.g711"))
            g711_name = "temp.g711";
        else if(!copyFile(new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", "temp.g711"), new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", g711_name))){
            prepare_to_upload_file = null;
            return;
        }
        prepare_to_upload_file = new File(mContext.getExternalFilesDir(null) + "/pauseRecordDemo/g711/", g711_name);
    }

    private boolean copyFile(File src, File dst)
    {
        // Copies in 1 KB chunks, overwriting dst. Any IOException while opening, reading or
        // writing yields false, and because the return in finally runs last, a failure while
        // closing also yields false even after a full copy.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst, false));

            byte[] buffer = new byte[1024];

            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            return false;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    //確認頁面，每次進入該頁面，都要清空資料夾，移除之前錄製的檔案
    public void deleteDirectory(File path) {
        // Removes path and everything beneath it depth first, since a directory can only be
        // deleted once empty. A missing path does nothing, and the results of delete() are not
        // checked.
        if( path.exists() ) {
            if(path.isDirectory())
            {
                File[] files = path.listFiles();
                for(int i=0; i<files.length; i++) {
                    if(files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    }
                    else {
                        files[i].delete();
                    }
                }
            }
            path.delete();
        }
    }

    //控制按鈕切換(回上層跟save&cancel 還有 play&record)，避免錄音後不小心按到錄音鍵，和按到回上層鍵
    private void setBottomButton(boolean isRecorded) {
        // The toolbar arrow becomes INVISIBLE and so keeps its space, while the bottom back button
        // becomes GONE; false restores both and hides save and cancel.
        if (isRecorded) {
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

    private void showOverrideDialog(){

        // Asks before recording over an existing clip, using the shared set_audio_dialog layout,
        // and cannot be dismissed by touching outside it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.transparentDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.set_audio_dialog, null);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        TextView no = (TextView) dialogView.findViewById(R.id.voice_overwrite_btn_cancel);
        TextView yes = (TextView) dialogView.findViewById(R.id.voice_overwrite_btn_yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining keeps the old clip; setIsRecording(false) lets the observer repaint
                // the idle icons.
                audioRecorder.cancel();
                setVoiceMessageViewModel.setIsRecording(false);
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the g711 folder is deleted. The check that follows runs before
                // setIsRecording(true), so the observer sees no clip and disables play while the
                // new recording runs; the remaining steps repeat the start branch of recordIntent.
                deleteDirectory(root_recorded_File);
                setVoiceMessageViewModel.checkG711Exist(recorded_file);
                audioRecorder.createDefaultAudio(mContext, "temp", "temp");
                audioRecorder.startRecord(null);
                setVoiceMessageViewModel.setIsRecording(true);
                mSystem_time_record_start = localToUTC_Second();
                countDownTimer.start();
                setTimerTask_record();
                setBottomButton(false);
                dialog.dismiss();
            }
        });

        dialog.show();
        // After show(), the window is sized to the full width less 15 px of padding on each side,
        // wraps its content in height, and is centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        lp.width = Toolbar.LayoutParams.MATCH_PARENT;
        lp.height = Toolbar.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    private void showUploadFailDialog(final File prepare_to_upload_file){

        // Reuses the overwrite layout with a failure title. Yes retries with the same copied file
        // through a new task, because an AsyncTask instance can run only once; no just closes the
        // dialog, leaving save and cancel available.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.transparentDialog);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.set_audio_dialog, null);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) dialogView.findViewById(R.id.voice_overwrite_text);
        TextView no = (TextView) dialogView.findViewById(R.id.voice_overwrite_btn_cancel);
        TextView yes = (TextView) dialogView.findViewById(R.id.voice_overwrite_btn_yes);
        title.setText(R.string.Set_Audio_Dialog_Upload_Failed);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new uploadVoiceMessageTask().execute(prepare_to_upload_file);
                dialog.dismiss();
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15, 0, 15, 0);
        lp.width = Toolbar.LayoutParams.MATCH_PARENT;
        lp.height = Toolbar.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

    }

    private void showProgressDialog(boolean show) {
        // The dialog is created on first use; repeated show or hide calls do nothing when it is
        // already in that state.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (show)
        {
            if(!mProgressDialog.isShowing())
                mProgressDialog.show();
        }
        else
        {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    //這裡是用count down 的方式
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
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
     * One listener serves all five buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
            }
        }
    };
    /**
     * Ticks start at once and repeat every second on the Timer thread. Each tick posts the text
     * worked out on the tick before and then counts down, so after the initial 10 the display
     * shows 9 down to 1. On the tenth tick the count reaches 0, and the timer stops and posts 1
     * again rather than 0.
     */
    private void setTimerTask_record(){
        mTime.setVisibility(View.VISIBLE);
        mTime.setText("10");
        mCount_record = 10;
        timer_record = new Timer();
        timer_record.schedule(new TimerTask() {
            @Override
            public void run() {
                setVoiceMessageViewModel.setPlay_time_str(mCount_record_str);
                mCount_record--;
                mCount_record_str = String.valueOf(mCount_record);

                if (mCount_record_str.equals("0")){
                    timer_record.cancel();
                    mCount_record_str = "0";
                    setVoiceMessageViewModel.setPlay_time_str("1"); //強制把讀秒改回1
                }
            }
        },0,1000);
    }

    /**
     * Counts up once a second, starting at once. The stop test compares text with
     * mRecord_time_string: for a 10-second recording the tenth tick makes the count 10 and matches
     * "10", so the timer stops, shows 9 and zeroes the count. When the texts never match, for
     * example when the length is 0, the player_state observer stops it at the end of the clip.
     */
    private void setTimerTask_play(){
        mTime.setVisibility(View.VISIBLE);
        mTime.setText("0");
        timer_play = new Timer();
        timer_play.schedule(new TimerTask() {
            @Override
            public void run() {
                setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
                mCount_play++;
                mCount_play_str = String.valueOf(mCount_play);
                if (mCount_play_str.equals(mRecord_time_string)){
                    timer_play.cancel();
                    mCount_play_str = String.valueOf(mCount_play-1);
                    setVoiceMessageViewModel.setPlay_time_str(mCount_play_str);
                    mCount_play = 0;
                }
            }
        },0,1000);
    }
}
