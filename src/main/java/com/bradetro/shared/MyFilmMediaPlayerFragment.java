/*
 * Plays a list of recorded films handed in through the fragment arguments, one at a time, in a
 * dialog. The film shown is chosen by mIndex. onCreate reads the index and list. onCreateView
 * inflates the phone or tablet layout and wires the playback, seek, volume, replay, share, rename
 * and download controls. onStart starts the current film, and onResume/onPause start and stop a
 * half-second timer that keeps the time text, time bar and volume bar in step with the player and
 * the system music volume. Downloads run in an AsyncTask that saves to the external cache and then
 * copies into Pictures/BradeTro. On phones, rotation toggles fullscreen and hides or shows the top
 * and bottom bars.
 */
package com.bradetro.shared;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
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
import androidx.constraintlayout.widget.ConstraintSet;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyFilmListData;
import com.bradetro.shared.tools.ViewSizeUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FileUtils;

/**
 * The arguments should carry "idx" and "data_list", and the list must hold an entry at that index,
 * because almost every action reads mListData.get(mIndex).
 */
public class MyFilmMediaPlayerFragment extends AppCompatDialogFragment {

    private String TAG = MyFilmMediaPlayerFragment.class.getSimpleName();
    private MyBradeTroGlobalVariable gData;
    private Context mContext;

    /**
     * Static, so one timer and task are shared by every instance of this class in the process;
     * startProgressTimer creates them only when the field is null.
     */
    private static Timer mProgressTimer = null;
    private static TimerTask mProgressTimerTask = null;

    private ShareDialog mFbDialog;
    private CallbackManager callbackManager;
    /**
     * Position in mListData of the film on screen; it starts from the "idx" argument and is moved
     * by the previous/next buttons.
     */
    private int mIndex;
    /**
     * Read from the has_two_panes boolean resource; it picks the tablet layout and makes
     * onConfigurationChanged skip its layout changes.
     */
    private boolean mIsPad;
    private String mFbLink;
    private int screenWidth;
    private int screenHeight;
    /**
     * Upper bound of the music stream volume, used as the volume bar's max.
     */
    private int mMaxAudioVal;
    /**
     * Last known music stream volume, kept equal to the volume bar's progress by the drag listener
     * and the timer.
     */
    private int mCurAudioVal;

    // UI Component
    private VideoView mVideoView;
    /**
     * Shows the header as "camera name > film name".
     */
    private TextView mEditTxt;
    private ImageButton mEditBtn;
    private ImageButton mCloseBtn;
    /**
     * Replay panel holding replay, previous and next; shown when a film completes and hidden when
     * playback starts again.
     */
    private ConstraintLayout mConstraintLayoutReplay;
    private ImageView mReplayBtn,mNextBtn,mPrevBtn;
    private ImageButton mFbBtn,mYtbBtn,mEmailBtn,mDownloadBtn;
    private ImageButton mPlayBtn;
    private TextView mTimeTxt;
    private SeekBar mTimeBar;
    private ImageButton mVoiceBtn;
    private SeekBar mVoiceBar;
    private ProgressDialog mProgressDialog;
    private SimpleDateFormat mDateFormat;

    // Layout Component
    private ConstraintLayout mLayoutAll, mLayoutCenter;
    private LinearLayout mLayoutTop, mLayoutBottom;

    /**
     * Replaced by the "data_list" argument in onCreate; with no arguments it stays empty and
     * mIndex stays 0.
     */
    private ArrayList<MyFilmListData> mListData = new ArrayList<MyFilmListData>();

    private AudioManager mAudioMgr;
    /**
     * True while the user drags the time bar; while it is set, the timer leaves the time text and
     * bar alone so the drag is not overwritten.
     */
    private boolean isSeekbarTouch = false;
    /**
     * True while the user drags the volume bar, so the timer does not push the system volume back
     * into the bar mid-drag.
     */
    private boolean isAudioSeekbarTouch = false;
    /**
     * Client for the share-by-email and rename requests.
     */
    private TestAPI mTestAPI = new TestAPI();
    /**
     * Set only on phones, from the new orientation in onConfigurationChanged;
     * setVideoWindowLayoutParams uses it to hide or show the bars.
     */
    private boolean mIsLand;

    /**
     * Attached in playVideo each time a film is loaded; it only logs.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG,"onError");
            // return true to indicate that it is handled successfully, returning false
            // will cause the OnCompletionListener to be called
            return true;
        }
    };

    /**
     * Selects which aspect-ratio branch initVideoWindowLayout takes; it starts as PORTRAIT_MODE.
     */
    private int mLayoutMode = PORTRAIT_MODE;
    private Rect rect = new Rect();
    private final static int LANDSCAPE_MODE = 2;
    private final static int PORTRAIT_MODE = 1;

    //============================================================================
    // fragment life-cycle
    //============================================================================
    public void onAttach(Context context) {
        // The stored context is later used by DownloadTask and extractResourceToFile to find the
        // cache and files directories.
        DBLog.d(TAG,"[onAttach]");

        super.onAttach(context);
        mContext = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreate]");

        super.onCreate(savedInstanceState);

        // The application object must be a MyBradeTroGlobalVariable, or this cast throws.
        gData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // Phones start in portrait layout until a configuration change says otherwise.
        mIsLand = false;
        // The dialog style must be set before the dialog is built in onCreateDialog, so it is done
        // here.
        setStyle(STYLE_NO_TITLE, R.style.VisualSearchPlayerStyle);

        // set data
        Bundle bundle = getArguments();
        // Without arguments the defaults stay: index 0 and an empty list.
        if(bundle != null) {
            mIndex = bundle.getInt("idx");
            mListData = bundle.getParcelableArrayList("data_list");
        }
    }

    /**
     * Only logs; the default dialog is built with the style set in onCreate.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreateDialog]");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DBLog.d(TAG,"[onCreateView]");
        View view = null;

        // The SDK is initialized before the CallbackManager is created from it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // The same two-pane flag that picks the layout also decides whether rotation changes the
        // layout later.
        mIsPad = getResources().getBoolean(R.bool.has_two_panes);
        if(mIsPad){
            view = inflater.inflate(R.layout.fragment_myfilm_media_player_pad, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_myfilm_media_player, container, false);
        }

        // findViewById
        // VideoView
        mVideoView = (VideoView)view.findViewById(R.id.video_view);

        // Listeners
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the icon returns to play and the replay panel appears.
                // Previous/next are then greyed and disabled at the list ends. With three films,
                // index 0 disables only previous, index 2 only next, and index 1 enables both.
                mPlayBtn.setImageResource(R.drawable.icon_mfplayer_play);
                mConstraintLayoutReplay.setVisibility(View.VISIBLE);
                // The single-film case is tested first because index 0 is both first and last
                // there, so both buttons are disabled.
                if(mIndex == mListData.size()-1 && mIndex == 0){
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next_gy);
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous_gy);
                    mNextBtn.setEnabled(false);
                    mPrevBtn.setEnabled(false);
                } else if(mIndex == mListData.size()-1){
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next_gy);
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous);
                    mNextBtn.setEnabled(false);
                    mPrevBtn.setEnabled(true);
                } else if(mIndex == 0){
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next);
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous_gy);
                    mNextBtn.setEnabled(true);
                    mPrevBtn.setEnabled(false);
                } else {
                    mPrevBtn.setImageResource(R.drawable.icon_replayer_previous);
                    mNextBtn.setImageResource(R.drawable.icon_replayer_next);
                    mNextBtn.setEnabled(true);
                    mPrevBtn.setEnabled(true);
                }
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener(){
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // MEDIA_INFO_VIDEO_RENDERING_START is 3. Once the first
                // frame is drawn, the button switches to its stop icon. Returning true marks the
                // event as handled.
                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    mConstraintLayoutReplay.setVisibility(View.GONE);
                    mPlayBtn.setImageResource(R.drawable.icon_mfplayer_stop);
                    return true;
                } else {
                    return false;
                }
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The bar's max is the duration in milliseconds, so its progress values are
                // millisecond positions that can go straight to seekTo.
                mTimeBar.setMax(mVideoView.getDuration());
                mTimeBar.refreshDrawableState();
            }
        });

        // TextView
        mEditTxt = (TextView) view.findViewById(R.id.edit_text);

        // ImageButton
        mEditBtn = (ImageButton) view.findViewById(R.id.edit_btn);
        mCloseBtn = (ImageButton) view.findViewById(R.id.btn_close);

        // Replay

        // ConstraintLayout
        mConstraintLayoutReplay = (ConstraintLayout) view.findViewById(R.id.myfilm_player_land_replay);

        // ImageView
        mReplayBtn = (ImageView) view.findViewById(R.id.myfilm_player_land_btn_replay);
        mNextBtn = (ImageView) view.findViewById(R.id.myfilm_player_land_btn_next);
        mPrevBtn = (ImageView) view.findViewById(R.id.myfilm_player_land_btn_prev);

        // ImageButton
        mFbBtn = (ImageButton) view.findViewById(R.id.fb_btn);
        mYtbBtn = (ImageButton) view.findViewById(R.id.ytb_btn);
        mEmailBtn = (ImageButton) view.findViewById(R.id.email_btn);
        mDownloadBtn = (ImageButton) view.findViewById(R.id.download_btn);
        mPlayBtn = (ImageButton) view.findViewById(R.id.play_btn);

        // TextView
        mTimeTxt = (TextView) view.findViewById(R.id.time_text);

        // SeekBar
        mTimeBar = (SeekBar) view.findViewById(R.id.time_seekBar);
        mVoiceBtn = (ImageButton) view.findViewById(R.id.voice_btn);
        mVoiceBar = (SeekBar) view.findViewById(R.id.voice_seekBar);

        // Listener
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNameDialog();
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the SCREEN_ORIENTATION_SENSOR request made in onCreateView before
                // closing.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                dismiss();
            }
        });
        mReplayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the current film's URI and plays it from the start.
                playVideo();
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion listener disables this button when mIndex is the last position,
                // so the increment stays inside the list when it runs from that state.
                mIndex = mIndex + 1;
                playVideo();
            }
        });
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion listener disables this button at index 0, so the decrement does
                // not go below the first film when it runs from that state.
                mIndex = mIndex - 1;
                playVideo();
            }
        });

        mFbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the film's mp4 URL through the web sharer page.
                sendFbShare(mListData.get(mIndex).getMp4());

            }
        });
        mYtbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a page URL on the host server from the web language path and the film's
                // uid, cid, vid and name; only the name is URI-encoded. ACTION_VIEW then opens it
                // in a browser.
                String ytUrl = String.format(getString(R.string.host_server_ip)+"/"+gData.getLanguageWeb()+"/youtube/share_to_youtube/?uid=%s&cid=%s&vid=%s&name=%s", mListData.get(mIndex).getUid(), mListData.get(mIndex).getCid(), mListData.get(mIndex).getVid(), Uri.encode(mListData.get(mIndex).getName()));
                //利用uri 跟 action來建構 intent
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(ytUrl));
                startActivity(intent);
            }
        });
        mEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareEmailDialog();
            }
        });
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFilm();
            }
        });
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between pause and play; the icon always shows the opposite action.
                if(mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayBtn.setImageResource(R.drawable.icon_mfplayer_play);
                } else {
                    // Hides the replay panel so that pressing play after a completion does not
                    // leave it covering the video.
                    mConstraintLayoutReplay.setVisibility(View.GONE);
                    mVideoView.start();
                    mPlayBtn.setImageResource(R.drawable.icon_mfplayer_stop);
                }
            }
        });
        mTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress in milliseconds, kept so onStopTrackingTouch can seek to the point
            // where the user let go.
            int progressChanged = 0;

            // 載入拖曳bar
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                // While dragging, this listener writes the time text in place of the timer. A
                // progress of 75000 ms with a 200000 ms duration gives cur_sec 75 and duration_sec
                // 200, shown as "01:15/03:20".
                if(isSeekbarTouch == true) {
                    int duration_sec = mVideoView.getDuration() / 1000;
                    int cur_sec = progressChanged / 1000;
                    mTimeTxt.setText(String.format("%02d:%02d/%02d:%02d", cur_sec/60, cur_sec%60, duration_sec/60, duration_sec%60));
                }
            }

            // 開始拖曳bar
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarTouch = true;
            }

            // 結束拖曳bar
            public void onStopTrackingTouch(SeekBar seekBar) {
                // set video play position
                mVideoView.seekTo(progressChanged);
                // Clearing the flag after the seek lets the timer resume updating the text and
                // bar.
                isSeekbarTouch = false;
            }
        });

        // The volume bar mirrors STREAM_MUSIC on a 0 to max scale, starting from the current
        // system value.
        mAudioMgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mCurAudioVal = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxAudioVal = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVoiceBar.setMax(mMaxAudioVal);
        mVoiceBar.setProgress(mCurAudioVal);
        // A zero volume starts with the mute icon; otherwise the layout's own icon is kept.
        if(mCurAudioVal <= 0) {
            mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_mute);
        }

        mVoiceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag only the icon and cached value change; the system volume is
                // applied once, on release.
                if(isAudioSeekbarTouch == true) {
                    mCurAudioVal = progress;
                    if (mCurAudioVal <= 0) {
                        mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_mute);
                    } else {
                        mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_volume);
                    }
                    mVoiceBar.setProgress(mCurAudioVal);
                }
            }

            // 開始拖曳bar
            public void onStartTrackingTouch(SeekBar seekBar) {
                isAudioSeekbarTouch = true;
            }

            // 結束拖曳bar
            public void onStopTrackingTouch(SeekBar seekBar) {
                // set volume
                mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mCurAudioVal, 0);
                // Clearing the flag lets the timer track outside volume changes again.
                isAudioSeekbarTouch = false;
            }
        });

        // ProgressDialog
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        // Layout
        mLayoutAll = (ConstraintLayout) view.findViewById(R.id.layout_myfilm_view);
        mLayoutTop = (LinearLayout) view.findViewById(R.id.layout_myfilm_top);
        mLayoutCenter = (ConstraintLayout) view.findViewById(R.id.layout_myfilm_center);
        mLayoutBottom = (LinearLayout) view.findViewById(R.id.layout_myfilm_bottom);

        // Init value
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

        // Lets the screen follow the device sensor while the player is open; the close button
        // later sets SCREEN_ORIENTATION_NOSENSOR.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();
        // Every start reloads the current film from the beginning. The window is also kept awake
        // while the fragment is visible.
        playVideo();
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void onResume() {
        super.onResume();
        DBLog.d(TAG, "[onResume]");
        // Paired with stopProgressTimer in onPause, so the UI timer only runs while the fragment
        // is resumed.
        startProgressTimer();
    }

    public void onPause() {
        DBLog.d(TAG, "[onPause]");
        super.onPause();
        // Stops UI updates and lets the screen sleep again once the fragment is paused.
        stopProgressTimer();
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void onStop() {
        DBLog.d(TAG, "[onStop]");
        super.onStop();
    }

    public void onDestroyView() {
        DBLog.d(TAG, "[onDestroyView]");
        super.onDestroyView();
    }

    public void onDetach() {
        DBLog.d(TAG, "[onDetach]");
        super.onDetach();
    }

    //============================================================================
    // private methods
    //============================================================================
    private void playVideo() {
        // Updates the header, hides the replay panel, loads the film's URI, attaches the error
        // listener and starts playback. The MEDIA_INFO_VIDEO_RENDERING_START event then switches
        // the button icon to stop.
        mEditTxt.setText(String.format("%s > %s", mListData.get(mIndex).getCamName(), mListData.get(mIndex).getName()));
        Uri uri = Uri.parse(mListData.get(mIndex).getMp4());
        mConstraintLayoutReplay.setVisibility(View.GONE);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.start();
    }

    private void sendFbShare(String url) {
        // The film URL is appended to the query as it is, without encoding.
        String fbURL = "https://www.facebook.com/sharer/sharer.php?u=" + url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fbURL));
        startActivity(intent);
    }

    /**
     * Asks for an email address. On confirm, the film's page URL (host, language, uid, cid, vid)
     * is sent to that address via shareEmail. Success shows a confirmation dialog; failure or
     * cancel shows nothing.
     */
    private void showShareEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final EditText edittext = new EditText(getActivity());
        builder.setMessage(getString(R.string.MyFilm_Film_Send_Email_Message));
        builder.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));
        builder.setView(edittext);

        builder.setPositiveButton(getString(R.string.MyFilm_Film_Send_Email_Btn_Positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final String email = edittext.getText().toString();
                String url = String.format(getString(R.string.host_server_ip)+"/"+gData.getLanguageWeb()+"/myspotcam/filmvideo/%s/%s/%s", mListData.get(mIndex).getUid(), mListData.get(mIndex).getCid(), mListData.get(mIndex).getVid());
                mTestAPI.shareEmail(url, email, new TestAPI.TestAPICancelCallback<String>() {
                    @Override
                    public void onComplete(String result) {
                        // The request may finish after the fragment is detached, and the dialog
                        // needs getActivity, so it is shown only while the fragment is still
                        // added.
                        if (isAdded()) showShareEmailSuccessDialog();
                    }

                    @Override
                    public void onFail(boolean isCancel) {

                    }
                });
            }
        });

        builder.setNegativeButton(getString(R.string.Make_Film_Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void showShareEmailSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.MyFilm_Film_Send_Email_Success_Message));
        builder.setTitle(getString(R.string.MyFilm_Film_Send_Email_Title));

        builder.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Opens a dialog prefilled with the current film name. On OK it sends renameFilm with the
     * typed name, cid and vid, and on success rewrites the header from the edit text.
     */
    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Settings_EditCameraName));

        // set layout
        View dialogView = LayoutInflater.from(builder.getContext()).inflate(R.layout.edit_name_dialog, null);
        builder.setView(dialogView);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edittext);
        editText.setText(mListData.get(mIndex).getName());

        // 確認鈕
        builder.setPositiveButton(getString(R.string.Make_Film_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String cam_name = editText.getText().toString();

                mTestAPI.renameFilm(cam_name, mListData.get(mIndex).getCid(), mListData.get(mIndex).getVid(), new TestAPI.TestAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        DBLog.d(TAG, "[editCameraName] - onComplete");
                        mEditTxt.setText(String.format("%s > %s", mListData.get(mIndex).getCamName(), editText.getText().toString()));
                    }

                    @Override
                    public void onFail() {
                        DBLog.d(TAG, "[editCameraName] - OnFail");
                    }
                });
                // The dialog closes at once; the header changes only when the rename callback
                // reports success.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.Make_Film_Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // create dialog and show
        builder.show();
    }

    private void downloadFilm() {
        // A new task runs for each tap, holding the activity as its context. execute runs
        // onPreExecute on the UI thread before returning, so the progress dialog is already shown
        // when the cancel listener is set. Setting the listener replaces the one from any earlier
        // download.
        final DownloadTask downloadTask = new DownloadTask(getActivity());
        downloadTask.execute(mListData.get(mIndex).getMp4());
        // cancelling the progress dialog cancels the download
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    /**
     * Downloads one film URL on a worker thread. A null result means the download ran to the end;
     * a non-null result is an error message for the toast. A cancelled run ends in onCancelled
     * instead of onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        /**
         * A partial wake lock keeps the CPU running during the download; it is acquired in
         * onPreExecute and released in onPostExecute or onCancelled.
         */
        private PowerManager.WakeLock mWakeLock;
        private String mFileName;
        /**
         * The final file in Pictures/BradeTro. It is set in the finally block and reset to null if
         * the copy fails, so onPostExecute reports a path only after a successful copy.
         */
        private File new_file;

        public DownloadTask(Context context) {
            this.context = context;
            mFileName = null;
            new_file = null;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpsURLConnection connection = null;
            boolean completed = false;
            try {
                // Only the first URL is used. The connection is cast to HttpsURLConnection, so a
                // plain http URL throws ClassCastException, which the catch turns into the error
                // result.
                URL url = new URL(sUrl[0]);
                connection = (HttpsURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // The file name is camera name, start time and duration. The start time is in
                // seconds, so it is multiplied by 1000 and formatted in UTC. A start time of 0
                // with a duration of 30 on camera "cam" gives "cam_1970-01-01-00-00-00_30.mp4".
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mListData.get(mIndex).getStartTime() * 1000L);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String filename = mListData.get(mIndex).getCamName() + "_" + format.format(calendar.getTime()) + "_" + String.valueOf(mListData.get(mIndex).getDuringTime()) + ".mp4";

                // download the file
                input = connection.getInputStream();

                // The bytes go first to the app's external cache directory; the finally block
                // copies them out.
                mFileName = mContext.getApplicationContext().getExternalCacheDir().toString()+ "/" + filename;

                output = new FileOutputStream(mFileName);


                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // A cancel stops the copy; the finally block still runs, but with
                        // completed false it skips the copy to Pictures.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // Set only after the whole stream has been written; the finally block copies the
                // file only when it is true.
                completed = true;
            } catch (Exception e) {
                // Any failure, including a bad URL or an I/O error, becomes the message shown in
                // the error toast.
                return e.toString();
            } finally {
                // Runs on every exit from the try, including the early HTTP-error and cancel
                // returns. It closes both streams and the connection before deciding whether to
                // copy.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();

                // The file name is rebuilt here because the one built in the try block is out of
                // scope in finally.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mListData.get(mIndex).getStartTime() * 1000L);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String filename = mListData.get(mIndex).getCamName() + "_" + format.format(calendar.getTime()) + "_" + String.valueOf(mListData.get(mIndex).getDuringTime()) + ".mp4";
                // the download goes to the cache dir first, then is copied to Pictures/BradeTro
                File file = new File(mContext.getApplicationContext().getExternalCacheDir().toString()+ "/" + filename);
                new_file = new File( Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/"+file.getName());

                String path = Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/"+file.getName();
                // The copy is skipped when the task was cancelled or the download did not finish,
                // so the partial file stays in the cache directory.
                if (isCancelled() || !completed) {
                    // a cancelled or failed download leaves its partial file in the cache dir
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // Copies into Pictures/BradeTro, removes the cache copy (deleteDirectory
                        // also deletes plain files) and asks the media scanner to index the new
                        // file. An IOException clears new_file so no success toast appears.
                        FileUtils.copyFile(file,new_file);
                        deleteDirectory(file);
                        MediaScannerConnection.scanFile(context, new String[]{new_file.toString()}, null,null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        new_file = null;
                    }
                }else{
                    try {
                        FileUtils.copyFile(file,new_file);
                        deleteDirectory(file);
                        MediaScannerConnection.scanFile(context, new String[]{new_file.toString()}, null,null);
                    } catch (IOException e) {
                        e.printStackTrace();
                        new_file = null;
                    }
                }
            }
            // Reached only when the try block did not return earlier, meaning the whole stream was
            // written.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wake-lock tag is the task's class name.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onCancelled(String result) {
            // Cancels come from the progress dialog's cancel listener, so the dialog is already
            // closing and only the wake lock needs releasing.
            mWakeLock.release();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock and closes the dialog, then toasts either the error message or the
            // saved path. If the copy failed, neither toast is shown.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else if (new_file != null)
                Toast.makeText(context, "File downloaded at " + new_file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }

    }

    // add logo
    private void addWatermark(String path, String new_path) {
        // Writes the watermark drawable to a file, then runs FFmpeg asynchronously. The command
        // overwrites new_path with the video at path, overlaid by the image and with its audio
        // copied. The result is only logged, from the FFmpeg callback.
        String watermarkPath = extractResourceToFile(R.drawable.watermark_video, "watermark.png");

        if (watermarkPath == null) {
            Log.e("Watermark", "Failed to extract watermark resource.");
            return;
        }

        String outputFilePath = new_path;
        String[] commands = {
                "-y",            // 添加 -y 選項以強制覆蓋現有檔案
                "-i",            // 指定輸入影片
                path,            // 指定第一個輸入的影片
                "-i",            // 指定浮水印圖片
                watermarkPath,   // 指定浮水印圖片
                "-filter_complex",  // 使用複雜過濾器圖
                "overlay=W-250:H-80",  // 將浮水印置於右下角
                "-codec:a",      // 指定音訊編解碼器
                "copy",          // 拷貝原始音訊
                outputFilePath   // 指定輸出影片
        };
        // In this asynchronous mode, we create an anonymous class and implement the apply method.
        FFmpeg.executeAsync(commands, new ExecuteCallback() {
            // In this method we check if the operation was successful.
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    Log.i(Config.TAG, "命令執行成功完成。");
                } else {
                    Log.i(Config.TAG, String.format("命令執行失敗，返回碼=%d。", returnCode));
                    Config.printLastCommandOutput(Log.INFO);
                }
            }
        });
    }

    /**
     * Copies the raw bytes of the resource into the app's external files directory under
     * outputFileName, overwriting any earlier copy. It returns the absolute path, or null if any
     * IOException occurs.
     */
    private String extractResourceToFile(int resourceId, String outputFileName) {
        // 嘗試從資源中讀取圖片並將其保存為文件
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = mContext.getResources().openRawResource(resourceId);
            File outputFile = new File(mContext.getExternalFilesDir(null), outputFileName);
            outputStream = new FileOutputStream(outputFile);

            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            // 返回文件的絕對路徑
            return outputFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if(outputStream!= null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes recursively. A directory's children are removed before the directory itself, and a
     * plain file is simply deleted; a missing path does nothing.
     */
    private void deleteDirectory(File path) {
        if(path.exists() ){
            if(path.isDirectory()){
                File[] files = path.listFiles();
                for(int i = 0; i < files.length; i++){
                    if(files[i].isDirectory()){
                        deleteDirectory(files[i]);
                    }else{
                        files[i].delete();
                    }
                }
            }
            path.delete();
        }
    }

    /**
     * Cancels the task and then the timer, purges it and nulls the field, so the next
     * startProgressTimer builds a fresh timer.
     */
    private void stopProgressTimer() {
        if(mProgressTimer != null) {
            mProgressTimerTask.cancel();
            mProgressTimer.cancel();
            mProgressTimer.purge();
            mProgressTimer = null;
        }
    }

    private void startProgressTimer() {
        DBLog.d(TAG, "startProgressTimer");

        // The null check stops a second timer from being scheduled if start is called again before
        // stop.
        if(mProgressTimer == null) {
            mProgressTimer = new Timer();

            // 建立新的Thread Task
            mProgressTimerTask = new TimerTask() {
                public void run() {
                    // 取得mVideoView播放的時間
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Position updates happen only while playing, so a paused film keeps
                            // its text and bar where they are.
                            if(mVideoView.isPlaying()) {
                                int duration_sec = mVideoView.getDuration()/1000;
                                int cur_sec= mVideoView.getCurrentPosition()/1000;
                                if(isSeekbarTouch == false) {
                                    // 拖曳bar時，會停止更新 video view
                                    mTimeTxt.setText(String.format("%02d:%02d/%02d:%02d", cur_sec/60, cur_sec%60, duration_sec/60, duration_sec%60));

                                    // UI animation
                                    int fromPos = mTimeBar.getProgress();
                                    // Animates the bar from its shown progress to the real
                                    // position over one second. Because the timer fires every 500
                                    // ms, a new animation starts before the previous one ends,
                                    // which keeps the bar moving smoothly.
                                    animateSeekBar(fromPos, mVideoView.getCurrentPosition());
                                }
                            }

                            // Picks up volume changes made outside the bar, such as hardware keys,
                            // but only when the user is not dragging the volume bar.
                            if(isAudioSeekbarTouch == false && mCurAudioVal!= mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                                mCurAudioVal = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                                if(mCurAudioVal <= 0) {
                                    mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_mute);
                                } else {
                                    mVoiceBtn.setImageResource(R.drawable.icon_mfplayer_volume);
                                }
                                mVoiceBar.setProgress(mCurAudioVal);
                            }
                        }
                    });
                }
            };

            // The first run happens immediately, then one every 500 ms.
            mProgressTimer.schedule(mProgressTimerTask, 0, 500);
        }
    }

    private void animateSeekBar(int _fromPos, int _toPos) {
        // do progress change animation from x to y
        ObjectAnimator animator = ObjectAnimator.ofInt(mTimeBar, "progress", _fromPos, _toPos);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Tablets keep their layout. On phones, the new orientation is recorded in mIsLand before
     * changeLayout applies it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!mIsPad){
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mIsLand = true;
            } else if (newConfig.orientation == newConfig.ORIENTATION_PORTRAIT) {
                mIsLand = false;
            }
            changeLayout(newConfig);
        }
    }

    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar and portrait restores it before the video area is
            // resized.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initVideoWindowLayout();
    }
    /**
     * Reads the current display size and fills rect. In PORTRAIT_MODE, AR is height/width, so
     * rect.bottom comes back to about the screen height: 1080x2340 gives AR about 2.167 and bottom
     * about 2340. In LANDSCAPE_MODE, bottom is 60% of the height.
     */
    private void initVideoWindowLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // landscape and portrait compute the aspect ratio separately
        float AR = 0;
        if(mLayoutMode == LANDSCAPE_MODE){
            AR = (float) screenWidth / screenHeight;
        }
        if(mLayoutMode == PORTRAIT_MODE) {
            AR = (float) screenHeight / screenWidth;
        }
        rect.left = 0;
        rect.top = 0;
        // In portrait, the navigation bar width is added to the right edge when a bar is detected.
        if(isNavigationBarShow() && mLayoutMode == PORTRAIT_MODE) {
            rect.right = screenWidth + getNavigationBarWidth();
        } else {
            rect.right = screenWidth;
        }

        if(mLayoutMode == LANDSCAPE_MODE){
            rect.bottom = screenHeight * 6 / 10;
        }else {
            rect.bottom = (int)(screenWidth * AR);
        }
        // Layout params are applied only once the views have been inflated.
        if(null != mLayoutAll) {
            setVideoWindowLayoutParams();
        }
    }

    private void setLandscapeSize() {
        DBLog.d(TAG,"[setLandscapeSize]");
        // In landscape the video fills the parent's height.
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(params);
    }

    private void setPortraitSize() {
        DBLog.d(TAG,"[setLandscapeSize]");
        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        // In portrait the video is fixed at 200 dp, converted to pixels for this device.
        params.height = (int) ViewSizeUtils.convertDpToPixel(200,getContext());
        mVideoView.setLayoutParams(params);
    }

    /**
     * mIsLand decides between two layouts. Landscape hides the top and bottom bars and lets the
     * video fill the height. Portrait shows the bars and fixes the video at 200 dp.
     */
    private void setVideoWindowLayoutParams() {
        ConstraintSet portraitSetting = new ConstraintSet();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int   width = metrics.widthPixels;
        int   height = metrics.heightPixels;

        if(mIsLand){
            mLayoutTop.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);
            setLandscapeSize();
        }else{
            mLayoutTop.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);
            setPortraitSize();
        }
    }

    /**
     * On API 17 and up, a bar is detected when the real display width differs from the usable
     * width. For example, real 2340 against usable 2214 returns true. Only x is compared, so a bar
     * that takes height alone is not counted. On older versions, a bar is assumed when the device
     * has neither a permanent menu key nor a back key.
     */
    public boolean isNavigationBarShow(){
        //the function is use to seperate some old android devices which deson't have navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.x != size.x;
        }else{
            boolean menu = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if(!menu && !back){
                return true;
            }
            return false;
        }
    }

    /**
     * Returns 0 when no bar is detected; otherwise it returns the system dimen
     * "navigation_bar_width" in pixels.
     */
    public int getNavigationBarWidth() {
        //get the available navigation-bar width

        if (!isNavigationBarShow()) {
            return 0;
        }
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
        return  resources.getDimensionPixelSize(resourceId);
    }

    public void setText(String cameraName) {

    }
}
