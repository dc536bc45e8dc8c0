/*
 * Plays one film of a film list in a title-less dialog and lets the user replay it, step to the
 * next or previous film, rename it, share it, e-mail it and download it. onCreate reads the start
 * index ("idx") and the list ("data_list") from the arguments. onCreateView inflates the views and
 * wires every listener, and onStart then calls playVideo for the current index. mIndex is the
 * shared cursor: next and previous move it, and every action reads mListData.get(mIndex). onResume
 * and onPause start and stop a 500 ms timer that keeps the time label, time bar and volume bar in
 * step with the player. Downloads run in DownloadTask, which streams the MP4 into the external
 * cache and reports through the shared mProgressDialog.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyFilmListData;
import com.bradetro.shared.web.TestAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

/**
 * Every view field is assigned in onCreateView, so the listeners, playVideo and the timer all
 * depend on the view having been created before they run; onStart and onResume come after
 * onCreateView in the fragment lifecycle.
 */
public class MyFilmMediaPlayerFragment_Pad extends AppCompatDialogFragment {
    private String TAG = MyFilmMediaPlayerFragment_Pad.class.getSimpleName();
    /**
     * Stored in onAttach so that DownloadTask.getCacheFile can reach the application's external
     * cache directory.
     */
    private Context mContext;

    private boolean mIsLand, mIsPad;
    private ConstraintLayout mLayoutAll;
    private LinearLayout mLayoutTop, mLayoutBottom;
    private ConstraintLayout mLayoutCenter, mConstraintLayoutReplay;

    private TextView mEditTxt;
    private ImageButton mEditBtn, mCloseBtn;
    private ImageView mReplayBtn, mNextBtn, mPrevBtn;

    private ImageButton mFbBtn, mYtbBtn, mEmailBtn, mDownloadBtn;
    private VideoView mVideoView;

    private ImageButton mPlayBtn;
    private TextView mTimeTxt;
    private SeekBar mTimeBar;
    private ImageButton mVoiceBtn;
    private SeekBar mVoiceBar;
    private String mFbLink;
    private ShareDialog mFbDialog;

    /**
     * mIndex is the position in mListData of the film on screen. mCurAudioVal is the last known
     * music-stream volume, which the timer compares against the system value to detect changes
     * made elsewhere. mMaxAudioVal is that stream's maximum and sets the volume bar's range.
     */
    private int mIndex, mMaxAudioVal, mCurAudioVal;

    private AudioManager mAudioMgr;
    private ProgressDialog mProgressDialog;
    /**
     * Starts empty and is replaced in onCreate by the list passed in the arguments.
     */
    private ArrayList<MyFilmListData> mListData = new ArrayList<>();

    private MyBradeTroGlobalVariable gData;
    /**
     * These are static, so every instance of this fragment shares one progress timer;
     * startProgressTimer creates it only when the field is null, and stopProgressTimer sets it
     * back to null.
     */
    private static Timer mProgressTimer;
    private static TimerTask mProgressTimerTask;
    /**
     * True while the user drags the time bar; the timer then leaves the bar and the label alone so
     * the drag position is not overwritten every 500 ms.
     */
    private boolean isSeekbarTouch = false;
    /**
     * The volume-bar counterpart: while true, the timer does not overwrite the bar from the system
     * volume, and only in this state does onProgressChanged accept new values.
     */
    private boolean isAudioSeekbarTouch = false;

    private CallbackManager callbackManager;
    /**
     * Carries the rename and e-mail share requests.
     */
    private TestAPI mTestAPI = new TestAPI();

    @Override
    public void onAttach(Context context) {
        DBLog.d(TAG, "[onAttach]");
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);

        // Assumes the application object is a MyBradeTroGlobalVariable; the cast fails otherwise.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mIsLand = false;

        // The style has to be set here because onCreateDialog, which builds the dialog from it,
        // runs after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.VisualSearchPlayerStyle);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The index selects which entry of data_list is played first.
            mIndex = bundle.getInt("idx");
            mListData = bundle.getParcelableArrayList("data_list");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreateDialog]");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreateView]");

         /*----- Facebook SDK init -----*/
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        View rootView = inflater.inflate(R.layout.fragment_myfilm_media_player_pad, container, false);

        mVideoView = (VideoView) rootView.findViewById(R.id.video_view);
        // When a film ends, the completion handler shows the replay overlay and enables next or
        // previous according to where mIndex sits. With three films and mIndex 2, next is greyed
        // and disabled while previous stays active.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mPlayBtn.setImageResource(R.drawable.icon_mfplayer_play);
                mConstraintLayoutReplay.setVisibility(View.VISIBLE);

                // This test must come first, because a single film (size 1, index 0) would also
                // match both of the branches below it.
                if(mIndex == mListData.size() - 1 && mIndex == 0){ // only one film
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next_gy);
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous_gy);

                    mNextBtn.setEnabled(false);
                    mPrevBtn.setEnabled(false);
                }
                else if (mIndex == mListData.size() - 1) {
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next_gy);
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous);

                    mNextBtn.setEnabled(false);
                    mPrevBtn.setEnabled(true);
                }else if(mIndex == 0){
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next);
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous_gy);

                    mNextBtn.setEnabled(true);
                    mPrevBtn.setEnabled(false);
                }
                else {
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous);
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next);

                    mNextBtn.setEnabled(true);
                    mPrevBtn.setEnabled(true);
                }

            }
        });
        // When the first video frame renders, the handler hides the overlay and shows the stop
        // icon. Returning true marks this info event as handled; every other event returns false.
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    mConstraintLayoutReplay.setVisibility(View.GONE);
                    mPlayBtn.setImageResource(R.drawable.icon_mfplayer_stop);
                    return true;
                }
                else
                    return false;
            }
        });

        // The time bar's maximum is set to the duration in milliseconds, so a bar position is a
        // playback position that seekTo accepts directly.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mTimeBar.setMax(mVideoView.getDuration());
                mTimeBar.refreshDrawableState();
            }
        });

        mEditTxt = (TextView) rootView.findViewById(R.id.edit_text);
        mEditBtn = (ImageButton) rootView.findViewById(R.id.edit_btn);
        mCloseBtn = (ImageButton) rootView.findViewById(R.id.btn_close);
        mConstraintLayoutReplay = (ConstraintLayout) rootView.findViewById(R.id.myfilm_player_land_replay);
        mReplayBtn = (ImageView) rootView.findViewById(R.id.btn_repeat);
        mNextBtn = (ImageView) rootView.findViewById(R.id.btn_next);
        mPrevBtn = (ImageView) rootView.findViewById(R.id.btn_prev);
        mFbBtn = (ImageButton) rootView.findViewById(R.id.fb_btn);
        mYtbBtn = (ImageButton) rootView.findViewById(R.id.ytb_btn);
        mEmailBtn = (ImageButton) rootView.findViewById(R.id.email_btn);
        mDownloadBtn = (ImageButton) rootView.findViewById(R.id.download_btn);
        mPlayBtn = (ImageButton) rootView.findViewById(R.id.play_btn);
        mTimeTxt = (TextView) rootView.findViewById(R.id.time_text);
        mTimeBar = (SeekBar) rootView.findViewById(R.id.time_seekBar);
        mVoiceBtn = (ImageButton) rootView.findViewById(R.id.voice_btn);
        mVoiceBar = (SeekBar) rootView.findViewById(R.id.voice_seekBar);

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditNameDialog();
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mReplayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
        // Moves to the following film and restarts playback; playVideo reads the list at the new
        // index.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIndex++;
                playVideo();
            }
        });
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIndex--;
                playVideo();
            }
        });
        mFbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFbShare(mListData.get(mIndex).getMp4());
            }
        });
        mYtbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share page URL is built from the host_server_ip resource, the web language,
                // and the film's uid, cid and vid. Only the name goes through Uri.encode, so
                // spaces or '&' in it cannot break the query. The URL is then opened with
                // ACTION_VIEW.
                String url = String.format(getString(R.string.host_server_ip) + "/"
                                + gData.getLanguageWeb() + "/youtube/share_to_youtube/?uid=%s&cid=%s&vid=%s&name=%s"
                        , mListData.get(mIndex).getUid()
                        , mListData.get(mIndex).getCid()
                        , mListData.get(mIndex).getVid()
                        , Uri.encode(mListData.get(mIndex).getName()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        mEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareEmailDialog();
            }
        });
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFilm();
            }
        });
        // Toggles on the player's live state instead of a stored flag, so the button stays correct
        // after completion or a seek.
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayBtn.setImageResource(R.drawable.icon_mfplayer_play);
                } else {
                    // Resuming from the play button also hides the replay overlay that completion
                    // had shown.
                    mConstraintLayoutReplay.setVisibility(View.GONE);
                    mVideoView.start();
                    mPlayBtn.setImageResource(R.drawable.icon_mfplayer_stop);
                }
            }
        });
        mTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress, whether the user or the timer set it; onStopTrackingTouch
            // seeks to this value.
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                if (isSeekbarTouch) {
                    // The label is built in whole seconds. For example, progress 75000 with a
                    // duration of 130000 gives pp 75 and dd 130, shown as "01:15/02:10".
                    int dd = mVideoView.getDuration() / 1000;
                    int pp = progressChanged / 1000;

                    mTimeTxt.setText(String.format("%02d:%02d/%02d:%02d", pp / 60, pp % 60, dd / 60, dd % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player seeks only once, when the finger lifts, rather than on every
                // intermediate change.
                mVideoView.seekTo(progressChanged);
                isSeekbarTouch = false;
            }
        });

        mAudioMgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The bar is initialised from the music stream, which is the stream VideoView playback
        // uses by default.
        mCurAudioVal = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxAudioVal = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mVoiceBar.setMax(mMaxAudioVal);
        mVoiceBar.setProgress(mCurAudioVal);
        if(mCurAudioVal <=0)
            mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_mute);

        mVoiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The timer's own setProgress calls happen while this flag is false, so they are
                // ignored here; only drags update mCurAudioVal and the icon.
                if (isAudioSeekbarTouch) {
                    mCurAudioVal = progress;

                    if (mCurAudioVal <= 0)
                        mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_mute);
                    else
                        mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_volume);

                    mVoiceBar.setProgress(mCurAudioVal);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isAudioSeekbarTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new volume is applied once on release; flags of 0 mean no system volume UI
                // is shown.
                mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mCurAudioVal, 0);
                isAudioSeekbarTouch = false;
            }
        });

        // The download task shares this dialog. It stays indeterminate until the first progress
        // update, and because it is cancelable, backing out of it triggers the cancel listener set
        // in downloadFilm.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        mLayoutAll = (ConstraintLayout) rootView.findViewById(R.id.layout_myfilm_view);
        mLayoutTop = (LinearLayout) rootView.findViewById(R.id.layout_myfilm_top);
        mLayoutCenter = (ConstraintLayout) rootView.findViewById(R.id.layout_myfilm_center);
        mLayoutBottom = (LinearLayout) rootView.findViewById(R.id.layout_myfilm_bottom);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();

        playVideo();

        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DBLog.d(TAG, "[onResume]");
        startProgressTimer();
    }

    @Override
    public void onPause() {
        DBLog.d(TAG, "[onPause]");
        super.onPause();
        stopProgressTimer();

        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onStop() {
        DBLog.d(TAG, "[onStop]");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        DBLog.d(TAG, "[onDestroyView]");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        DBLog.d(TAG, "[onDetach]");
        super.onDetach();
    }

    public void setText(String text) {

    }

    /**
     * Sets the title to "camera name > film name", loads the film's MP4 URI, hides the replay
     * overlay and starts playback. The error listener is attached again on every call.
     */
    private void playVideo() {
        mEditTxt.setText(String.format("%s > %s", mListData.get(mIndex).getCamName(), mListData.get(mIndex).getName()));
        Uri uri = Uri.parse(mListData.get(mIndex).getMp4());
        mConstraintLayoutReplay.setVisibility(View.GONE);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.start();
    }

    /**
     * Opens the public sharer page in a browser, with the film's MP4 URL appended as the u
     * parameter exactly as given.
     */
    private void sendFbShare(String link) {
        String url = "https://www.facebook.com/sharer/sharer.php?u=" + link;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Asks for a target address in a plain EditText. On confirm, it builds the film's page URL
     * from uid, cid and vid and passes that URL and the address to shareEmail.
     */
    private void showShareEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText edittext = new EditText(getActivity());
        builder.setMessage(getString(R.string.MyFilm_Film_Send_Email_Message));
        builder.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));
        builder.setView(edittext);
        builder.setPositiveButton(getString(R.string.MyFilm_Film_Send_Email_Btn_Positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String targetEmail = edittext.getText().toString();

                String url = String.format(getString(R.string.host_server_ip) + "/"
                                + gData.getLanguageWeb() + "/myspotcam/filmvideo/%s/%s/%s"
                        , mListData.get(mIndex).getUid()
                        , mListData.get(mIndex).getCid()
                        , mListData.get(mIndex).getVid());
                // The success dialog is shown only once the request completes.
                mTestAPI.shareEmail(url, targetEmail, new TestAPI.TestAPICancelCallback<String>() {
                    @Override
                    public void onComplete(String response) {
                        // The callback can arrive after the fragment has left its activity;
                        // isAdded prevents getActivity and getString from being used once it is
                        // detached.
                        if (isAdded()) showShareEmailSuccessDialog();
                    }

                    @Override
                    public void onFail(boolean bConnect) {

                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.Make_Film_Cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * A simple one-button confirmation that is shown only from the shareEmail completion callback.
     */
    private void showShareEmailSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.MyFilm_Film_Send_Email_Success_Message));
        builder.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));
        builder.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The dialog is pre-filled with the current film name. On OK, it sends the entered text with
     * the film's cid and vid to renameFilm, and on success it updates only the title label.
     */
    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Settings_EditCameraName));

        View dialogView;
        dialogView = LayoutInflater.from(builder.getContext()).inflate(R.layout.edit_name_dialog, null);
        builder.setView(dialogView);

        final EditText editText = (EditText) dialogView.findViewById(R.id.edittext);
        editText.setText(mListData.get(mIndex).getName());

        builder.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mTestAPI.renameFilm(editText.getText().toString()
                        , mListData.get(mIndex).getCid()
                        , mListData.get(mIndex).getVid() , new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean response) {
                        DBLog.d(TAG, "[editCameraName] - onComplete");
                        mEditTxt.setText(String.format("%s > %s", mListData.get(mIndex).getCamName(), editText.getText().toString()));
                    }
                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "[editCameraName] - OnFail");
                    }
                });
                // The dialog closes as soon as the request is sent and does not wait for its
                // result.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.Make_Film_Cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Starts the download of the current film's MP4 URL. The cancel listener calls cancel(true),
     * which makes isCancelled() true so the copy loop stops at its next chunk.
     */
    private void downloadFilm() {
        final DownloadTask downloadTask = new DownloadTask(getActivity());
        downloadTask.execute(mListData.get(mIndex).getMp4());
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * The background method returns null on success, or a message on an HTTP status other than 200
     * or on any exception; onPostExecute turns a non-null message into an error toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        private String mFileName;
        /**
         * Both files are set only after a completed download. new_file goes back to null if the
         * copy fails, which on API 26 and above suppresses the success toast.
         */
        private File origin_file;
        private File new_file;

        public DownloadTask(Context context) {
            this.context = context;
            mFileName = null;
            new_file = null;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean completed = false;

            try {
                // Only the first URL argument is downloaded.
                URL url = new URL(sUrl[0]);
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                // getCacheFile may throw, and the catch below turns that into the returned error
                // string.
                mFileName = getCacheFile().getPath();

                output = new FileOutputStream(mFileName);

                // The data is copied in 4 KB chunks. The percentage uses long arithmetic: for
                // example, 2048000 of 4096000 bytes gives 50.
                byte buffer[] = new byte[4096];
                long total = 0;
                while ((count = input.read(buffer)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // A cancelled run returns with completed still false, so the finally block
                        // closes the output but skips the move and the media scan.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0)// only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(buffer, 0, count);
                }
                // Set only after the whole stream has been written; the finally block requires it
                // before moving the file.
                completed = true;
            } catch (Exception e) {
                // The exception text becomes the result, and completed stays false.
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

                // move the cached file to the public pictures folder and register it with the media scanner
                if (mFileName != null && completed) {
                    // The file is copied under the external storage Pictures/BradeTro folder,
                    // keeping its cached file name.
                    origin_file = new File(mFileName);
                    new_file = new File(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + origin_file.getName());

                    try {
                        // From API 26 the cached file is copied to Pictures/BradeTro and the cache
                        // copy is removed. Below that, the cached file is scanned where it is.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            FileUtils.copyFile(origin_file, new_file);
                            deleteDirectory(origin_file);
                            MediaScannerConnection.scanFile(context, new String[]{new_file.toString()}, null, null);
                        } else {
                            MediaScannerConnection.scanFile(context, new String[]{origin_file.toString()}, null, null);
                        }
                    } catch (IOException ex1) {
                        ex1.printStackTrace();
                        new_file = null;
                    }
                }
            }

            // A null result means success. On a cancelled run, AsyncTask calls onCancelled instead
            // of onPostExecute.
            return null;
        }

        /**
         * Places "<film name>.mp4" in the external cache directory and checks that its canonical
         * parent is that directory. A name such as "a/b" resolves to a subfolder, and a name
         * containing "../" leaves the directory; both throw IOException.
         */
        private File getCacheFile() throws IOException {
            File dir = mContext.getApplicationContext().getExternalCacheDir();
            File file = new File(dir, mListData.get(mIndex).getName() + ".mp4");
            if (!dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                throw new IOException("Invalid file name: " + file.getName());
            }
            return file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running during the download. It is released in
            // onCancelled or onPostExecute, whichever one ends the task.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            // The dialog is shown on the UI thread before the background work begins.
            mProgressDialog.show();
        }

        @Override
        protected void onCancelled() {
            // Releases the wake lock on cancel, since onPostExecute is not called for a cancelled
            // task.
            mWakeLock.release();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            // A maximum of 100 matches the percentage that doInBackground publishes.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else {
                // Uses the same API-level split as the move in doInBackground to choose which
                // location to report.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (new_file != null)
                        Toast.makeText(context, "File downloaded at " + new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } else {
                    if (origin_file != null)
                        Toast.makeText(context, "File downloaded at " + origin_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Deletes the path recursively if it exists. The download task passes it a single cached file,
     * which skips the listing and deletes the file itself.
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
     * Logs the error and returns true, which tells VideoView the error is handled.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onError");
                    return true;
                }
            };

    /**
     * Cancels both the task and the timer, then clears the field. A cancelled java.util.Timer
     * cannot be scheduled again, so startProgressTimer must create a fresh one.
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
     * Timer callbacks run on the timer's own thread, so each tick posts its view work to the UI
     * thread through the activity.
     */
    private void startProgressTimer() {
        DBLog.d(TAG, "startProgressTimer");

        if (mProgressTimer == null) {
            mProgressTimer = new Timer();
            mProgressTimerTask = new TimerTask() {
                @Override
                public void run() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The time label and bar update only during playback, using the same
                            // whole-second format as the drag label.
                            if (mVideoView.isPlaying()) {
                                int dd = mVideoView.getDuration() / 1000;
                                int pp = mVideoView.getCurrentPosition() / 1000;

                                if (!isSeekbarTouch) {
                                    mTimeTxt.setText(String.format("%02d:%02d/%02d:%02d", pp / 60, pp % 60, dd / 60, dd % 60));
                                    mTimeBar.setProgress(mVideoView.getCurrentPosition());
                                }
                            }
                            // volume change
                            if (!isAudioSeekbarTouch && mCurAudioVal != mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                                mCurAudioVal = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

                                if (mCurAudioVal <= 0)
                                    mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_mute);
                                else
                                    mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_volume);

                                mVoiceBar.setProgress(mCurAudioVal);
                            }
                        }
                    });
                }
            };

            // The first tick runs at once, then one every 500 ms.
            mProgressTimer.schedule(mProgressTimerTask, 0, 500);
        }
    }
}
