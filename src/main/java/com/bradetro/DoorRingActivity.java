/*
 * Runs the incoming-doorbell screen. It rings, lets the user swipe to answer or dismiss, logs in
 * again in the background, shows a still or live picture from the device, and offers snapshots,
 * two-way talk and playback of stored voice messages. onCreate reads the device identifiers from
 * the Intent extras and the per-serial SharedPreferences. onStart rings or answers at once,
 * onResume logs in and wires the native stream callbacks, and answerDoorRing hands over to
 * startLiveConnection. For BRADETRO_RING_2, frames arrive as YUV planes and a render manager draws
 * them dewarped on a GLSurfaceView; other types play inside RtmpView with a keep-alive timer. A
 * DoorViewModel carries the mic mode, two-way state, playback time and pad panel state, and the
 * observers in observerData turn those values into button visibility, icons and listeners.
 */
package com.bradetro;

import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO;
import static com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.phone.LoginActivity;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.NativeAudioRecord;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.tools.DeviceIdUtil;
import com.bradetro.shared.tools.LoginSharedPreferences;
import com.bradetro.shared.viewmodel.DoorViewModel;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the call state in instance fields, plus a few static ones shared by every instance. Timer
 * tasks, network callbacks and the native YUV callback write into these fields, and the main
 * thread reads them to update the screen.
 */
public class DoorRingActivity extends AppCompatActivity {
    /**
     * Log tag used by the GL capture and YUV conversion helpers.
     */
    private String TAG = DoorRingActivity.class.getSimpleName();
    /**
     * The keep-alive timer starts 1000 ms after startRtmpKeepAlive and ticks every 1000 ms. Every
     * tenth tick refreshes the stream, so the first refresh comes at 10 s and the next ones follow
     * every 10 s.
     */
    private static final int KEEPALIVE_TIME_DELAY = 1000;
    private static final int KEEPALIVE_TIME_INTERVAL = 1000;
    /**
     * Ring animation timing: the first frame comes after 200 ms, then one frame every 400 ms. With
     * the 75-tick limit in startLoadingTimer, the screen closes on the 77th tick, 200 + 76 × 400 =
     * 30,600 ms after the timer starts.
     */
    private static final int LOADING_TIME_DELAY = 200;
    private static final int LOADING_TIME_INTERVAL = 400;
    /**
     * These fields are static, so the latest onCreate of any instance overwrites them. mVsHost is
     * cut out of mImageUrl, and onResume rewrites mUser and mPwd before each login.
     */
    private static String mUid, mCid, mSn, mImageUrl, mRegId, mPwd, mUser, mMsg;
    /**
     * A value above zero makes startLiveConnection and the keep-alive refresh send mVsHost with
     * the stream-URL requests. Zero sends an empty host instead.
     */
    private static int mIsLocalised = 0;
    private static String mVsHost = "";
    /**
     * Static timers. The start methods create one only while the field is null, and the stop
     * methods set it back to null. A timer still held by another instance therefore keeps a new
     * one from being created here.
     */
    private static Timer mRtmpTimer, mUpdateTimer, mLoadingTimer;
    private static TimerTask mRtmpTimerTask, mUpdateTimerTask, mLoadingTimerTask;
    /**
     * These runnables are posted on mHandlerCounter. The two retry runnables call
     * startLiveConnection again; the no-video runnable checks the stream 15 s after keep-alive
     * starts.
     */
    private Runnable mNoServerRunnable, mNoCameraRunnable, mNoVideoRunnable;
    /**
     * Carries only the delayed retries and the no-video check, so removeCallbacksAndMessages(null)
     * in onPause and onStop cancels all of them in one call.
     */
    private Handler mHandlerCounter;
    private RtmpView mRtmpView;
    private NativeAudioPlayer mNAudioPlayer;
    private NativeAudioRecord mNAudioRecord;
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
    /**
     * Counts keep-alive ticks from 0 up to 9; the refresh on the tick that finds 9 resets it to 0.
     */
    private int mKeepAliveCount = 0;
    private WifiManager mWifiMan;
    private ProgressDialog mDialog = null;

    /**
     * Seconds since the epoch, recorded at the last onPause. A value of 0 means onResume has
     * nothing to compare against.
     */
    private long mPausedTime;
    private TimeZone mTimeZone;
    private ImageView mAcceptImage, mIngroneImage;
    private ImageButton mSnapshotBtn, mMicBtn,mMicBtn_half, mStopBtn;
    /**
     * Parallel lists filled by getVoiceMessage, where index n in each list describes the same
     * message. mNumber holds how many entries the server returned.
     */
    private ArrayList<String> mNames, mFileNames, mUrls, mLengths;
    /**
     * Message codes handled by mHandler on the main looper. The YUV callback and the
     * getVoiceMessage reply send them so that the view work runs on the main thread.
     */
    private static final int ACTION_RESET_GLSURFACEVIEW = 0;
    private static final int ACTION_CREATE_SESCHANNEL = 1;

    // Two-way audio
    private String mTwowayAudioIp = null;
    private String mTwowayAudioPort = null;
    /**
     * isTwowayAudioEnable is true while the microphone is sending. isTwowayAudioInit becomes true
     * once initTwoway has an address and port, and twowayClose clears it again.
     */
    private boolean isTwowayAudioEnable = false;
    private boolean isTwowayAudioInit = false;

    // Test API
    private TestAPI mTestAPI = new TestAPI();

    // Sound
    private MediaPlayer mPlayer = null;

    // Time
    private int mNumber;
    /**
     * Seconds elapsed in the current phone voice-message playback, counted by setTimerTask and
     * published through the view model.
     */
    private int mSeekBar_can_count;
    private Timer timer;

    // Error Counter
    private int mNoServerRetryCounter = 0;
    /**
     * Retry counts for the BUSY answer and for the DISCONNECT/ERROR answers of liveRtmpUrlNew.
     * Nothing in this class resets them, so each counter allows three retries for the life of the
     * instance.
     */
    private int mNoCameraRetryCounter = 0;

    // Profile
    private Property mProperty;

    // Version
    private String mFwVersion;
    /**
     * Compared with 120 in onCreate, initWidget and startLiveConnection to choose between the
     * older menu layout without voice messages and the newer one.
     */
    private float mFw;
    protected boolean mIsLandscape; // true = pad or false = phone
    private ConstraintLayout mLayoutVoiceChange, mLayoutVoiceChange2, mLayoutFullDuplex;
    private LinearLayout mLayoutMenu, mLayoutMenu2, mLayoutMessage;
    private ImageView mBtnPlayMessage;
    private ImageView mImgFullDuplex, mImgVoiceChange, mImgVoiceChange2, mImgPlayMessage;
    private TextView mTextFullDuplex, mTextVoiceChange,mTextVoiceChange2, mTextPlayMessage;
    private CheckBox mBoxVoiceChange, mBoxVoiceChange2, mBoxFullDuplex;
    private TextView mWatchText;
    private ImageButton button_1, button_2, button_3, button_4;
    private TextView textView_1, textView_2, textView_3, textView_4;
    private ImageView mTopImage, mJpgImage, mJpgPreview, mLoadingImage;
    private ImageButton mPlayBtn1, mPlayBtn2, mPlayBtn3, mPlayBtn4;
    private ImageView mPlayImg1, mPlayImg2, mPlayImg3, mPlayImg4;
    private TextView mPlayText1, mPlayText2, mPlayText3, mPlayText4;
    private LinearLayout mWaitLayout, mAcceptLayout;
    private RelativeLayout mAcceptReLayout;
    private RelativeLayout mIngroneReLayout;
    private ConstraintLayout mPlayConstraintLayout;
    private boolean pad_play_btn_click;
    private TextView mIngroneText;
    /**
     * Set in onCreate only when the stored FullDuplex value is "true". The image timer clears it
     * after applying that mode, once the live picture has arrived.
     */
    private boolean mCreate;

    /**
     * False until the first getVoiceMessage reply or failure. After that, the play-message button
     * opens the list directly instead of fetching it.
     */
    private boolean mGetMessage;
    /**
     * Keeps the ringing screen's still image from being requested again. For BRADETRO_RING_2 it is
     * set only when the image has arrived; for other types it is set as soon as the request is
     * made.
     */
    private boolean isImgLoaded;
    /**
     * Serializes startTwowayAudio and stopTwowayAudio, so the microphone and isTwowayAudioEnable
     * change together.
     */
    private Lock mLock = new ReentrantLock();
    /**
     * Set by answerDoorRing. It switches the image timer from loading the still image to watching
     * for the live picture.
     */
    private boolean isAnswered;
    private String root_pictures_name,pictures_path;
    private File root_pictures_file,media_pictures_file,root_media_pictures;
    /**
     * MediaStore id of the last image shared from the snapshot dialog. It stays 0 until a share
     * happens, and the dialog's left button uses it to delete that entry.
     */
    private long share_file_id;
    /**
     * Holds the strings "true" or "false", stored under the FullDuplex key of the per-serial
     * preferences.
     */
    private String mFullDuplex;
    /**
     * Holds 0 or 1, stored under the VoiceChange key and handed to NativeAudioRecord.
     */
    private int mVoiceChange;
    /**
     * Records which of the four phone-dialog buttons (1 to 4) started the current playback. The
     * playTime observer uses it to restore that button when playback ends.
     */
    private int phone_canned_played_pos;
    /**
     * Toggle state of the full-duplex mic button in mode 1; it is true while the microphone is
     * sending.
     */
    private boolean mFullDuplex_true_click;
    /**
     * Dewarp flags driven by the YUV callback. mNeedAddBuffer lets frames into the renderer,
     * mNeedResetDewarp asks the next frame to apply fixed fisheye values, and mCheckDewarp makes
     * the centre check run only once.
     */
    private boolean mNeedAddBuffer;
    private boolean mNeedResetDewarp;
    private boolean mCheckDewarp;
    private LangTao180RenderMgr renderManager;
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;
    /**
     * Set by the first frame that finds a paved rect, so the default dewarp values are applied
     * once per instance.
     */
    private boolean dewarpSettingIsInit;
    private Handler mHandler;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private SharedPreferences preferences;
    private MyBradeTroGlobalVariable gAppDataMgr;
    private DoorViewModel doorViewModel;
    /**
     * True when the launching Intent asks to answer straight away. In that case onStart skips the
     * ringtone and startLoadingTimer does not start the ring animation or the auto-close.
     */
    private boolean isAcceptCall;

    /**
     * Receives the snapshot read back from the GL surface, on the main thread. The bitmap is null
     * when the read failed or the sampled frame was black or transparent.
     */
    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Reads the call details from the Intent extras and picks the device type from the serial. It
     * then locks the orientation to the layout kind and publishes the initial mic mode before any
     * view is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView; requesting it after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.door_ring_activity_page);

        // These flags start from known values on every creation, because the instance fields hold
        // state only for this activity object.
        mCreate = false;
        mNeedAddBuffer = true;
        mCheckDewarp = false;
        mNeedResetDewarp = false;
        mGetMessage = false;
        isImgLoaded = false;
        isAnswered = false;
        pad_play_btn_click = false;
        mFullDuplex_true_click = false;
        phone_canned_played_pos=0;
        mSeekBar_can_count=0;

        // Runs resetGLSurfaceView and createSesChannel on the main looper. The YUV callback and
        // the voice-message reply send these codes, so neither of them touches views directly.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case ACTION_RESET_GLSURFACEVIEW:
                        resetGLSurfaceView();
                        break;
                    case ACTION_CREATE_SESCHANNEL:
                        createSesChannel();
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well, and the base
                // Handler does nothing there.
                return false;
            }
        });
        mHandlerCounter = new Handler();
        // The three delayed runnables must exist before anything can post them.
        createRunnable();
        unlockScreen();
        mWifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The Application object doubles as the shared store for the registration id, login data
        // and the doorbell-accept flag.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        mProperty = new Property(this);
        doorViewModel = new ViewModelProvider(this).get(DoorViewModel.class);

        // Three picture locations: the app's external cache Pictures folder holds the first
        // snapshot copy, Pictures/BradeTro holds the gallery copy, and Pictures itself is
        // rescanned after a deletion.
        root_pictures_file = new File(getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
        root_media_pictures = new File(Environment.getExternalStorageDirectory() + "/Pictures","BradeTro");
        media_pictures_file = new File(Environment.getExternalStorageDirectory() + "/Pictures");
        // Starts as the gallery folder; each snapshot appends the file name to it.
        pictures_path = root_media_pictures.getAbsolutePath();

        // A launch without extras throws here. The img extra must also be present, because the
        // split below needs it.
        mCid = getIntent().getExtras().getString("cid");
        mUid = getIntent().getExtras().getString("uid");
        mSn = getIntent().getExtras().getString("sn");
        mImageUrl = getIntent().getExtras().getString("img");
        isAcceptCall = getIntent().getExtras().getBoolean("isAcceptCall", false);
        mMsg = getIntent().getExtras().getString("msg", "");
        mIsLocalised = getIntent().getExtras().getInt("islocalised", 0);
        mVsHost = mImageUrl.split(":|\\/")[3];
        mFwVersion = getIntent().getExtras().getString("fw");

        // check status
        MyBradeTroGlobalVariable.BRADETRO_TYPE result = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
        // Kept in a field because every lifecycle method branches on the device type.
        mBradeTroType = result;

        if(mFwVersion != null) {
            if (result == BRADETRO_RING_2) {
                // mFw is parsed only for BRADETRO_RING_2; for every other type it stays 0. A
                // non-numeric fw string throws NumberFormatException here.
                mFw = Float.parseFloat(mFwVersion);
            }
        }
        // Snapshot file names are formatted in UTC.
        mTimeZone = TimeZone.getTimeZone("UTC");

        mRtmpView = (RtmpView) findViewById(R.id.view_rtmp);
        mRtmpView.setBradeTroType(result);
        // Pinch-to-zoom gestures on the stream view are turned off for the call screen.
        mRtmpView.enableRtmpSurfaceViewScaleGesture(false);

        // has_two_panes is a resource flag, so the layout qualifier decides whether the pad
        // behaviour (landscape) or the phone behaviour (portrait) applies.
        mIsLandscape = getResources().getBoolean(R.bool.has_two_panes);

        if (mIsLandscape) {
            DoorRingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else {
            DoorRingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The preferences are per device, because the file name is the serial.
        preferences = DoorRingActivity.this.getSharedPreferences(mSn, MODE_PRIVATE);
        // Defaults to "true" when the key has never been written.
        mFullDuplex = preferences.getString("FullDuplex", "true");
        mVoiceChange = preferences.getInt("VoiceChange",0);

        // Initial mic mode: 1 is toggle-to-talk for full duplex, 2 is push-to-talk for
        // BRADETRO_RING_2 without full duplex, and 0 is push-to-talk for all other types.
        if (mBradeTroType==BRADETRO_RING_2) {
            if (mFullDuplex !=null) {
                if (mFullDuplex.equals("true")) {
                    mCreate = true;
                    doorViewModel.setState_livedata(1);

                } else {
                    doorViewModel.setState_livedata(2);
                }
            }else {
                // Reached only when the stored value is null. Firmware 120 or lower falls back to
                // push-to-talk. Example: fw "121" parses to 121, which is above 120 and gives mode
                // 1.
                if (mFw <= 120){
                    doorViewModel.setState_livedata(2);
                }else {
                    doorViewModel.setState_livedata(1);
                }
            }
        }else {
            doorViewModel.setState_livedata(0);
        }

        // Registered before the widgets are bound; onDestroy unregisters it.
        FCMRegistorMessageReceiver();
        initWidget();
        // -1 is the fallback when no NOTIFICATION_ID extra was passed; NotificationManager.cancel
        // is called with it either way.
        dismissNotification(getIntent().getIntExtra("NOTIFICATION_ID", -1));
    }

    /**
     * Marks the doorbell as being handled, starts the one-second clock updates, prepares the
     * stream view and GL view, then either answers at once or starts the ringtone.
     */
    @Override
    public void onStart() {
        super.onStart();
        // onPause clears this flag again.
        gAppDataMgr.setDoorbellAccept(true);
        startUpdateTimer();

        mRtmpView.initial();

        // BRADETRO_SOLO_2 also gets a GL view, but only BRADETRO_RING_2 registers a YUV callback
        // that feeds frames into it.
        if (mBradeTroType == BRADETRO_RING_2 || mBradeTroType == BRADETRO_SOLO_2) {
            initGLSurfaceView();
        }

        // A launch that has already accepted the call answers immediately and plays no ringtone.
        if (isAcceptCall) {
            answerDoorRing();
        } else {
            // MediaPlayer.create returns a player that is already prepared, which is why start()
            // below can be called directly.
            mPlayer = MediaPlayer.create(this, R.raw.doorbellnew);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.start();
        }

        // keep screen lighten if activity is running
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Frees the ringtone player and drops any pending retries and the no-video check.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mHandlerCounter != null) {
            mHandlerCounter.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Finishes a call screen that stayed paused for an hour or more, then reloads the saved
     * profile and starts the ring animation. It logs in again and installs this run's YUV, audio
     * and stream callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Measured in seconds, like mPausedTime. Example: paused at t and resumed at t + 3600 or
        // later finishes the activity; resumed at t + 3599 only clears mPausedTime.
        long time = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0) {
            if ((time - mPausedTime) >= (long) (60 * 60)) {
                finish();
            } else {
                mPausedTime = 0;
            }
        }

        mProperty.Load();
        startLoadingTimer();

        // STATUS must hold a decimal string; any other value, null included, makes
        // Integer.parseInt throw. A value of 1 logs in with the stored user name and password, and
        // 2 logs in with the stored FBID.
        int status = Integer.parseInt(mProperty.getValue("STATUS"));

        if(status == (Integer.parseInt("1")))
        {
            mUser = mProperty.getValue("USERNAME");
            mPwd = mProperty.getValue("PASSWORD");
            normalLoginProcess();
        }
        else if(status == (Integer.parseInt("2")))
        {
            fbLoginProcess();
        }


        // Whatever STATUS held, the credentials are rebuilt from the Logout preferences. Non-empty
        // values there win and are copied into LoginSharedPreferences; empty ones fall back to
        // LoginSharedPreferences. The Logout copies are then removed, so each is used only once.
        SharedPreferences Logout_Pref = getSharedPreferences("Logout", MODE_PRIVATE);
        mUser = Logout_Pref.getString("account", "");
        mPwd = Logout_Pref.getString("password", "");
        LoginSharedPreferences.init(this);
        String mUserSP = LoginSharedPreferences.getString("account");
        String mPwdSP = LoginSharedPreferences.getString("password");
        SharedPreferences.Editor editor = Logout_Pref.edit();
        editor.remove("account");
        editor.remove("password");
        editor.apply();

        // Example: with an empty account in the Logout preferences and a saved account in
        // LoginSharedPreferences, mUser ends up as the saved account.
        if (!mUser.isEmpty()) {
            LoginSharedPreferences.editString("account",mUser);
        } else {
            mUser = mUserSP;
        }
        if (!mPwd.isEmpty()) {
            LoginSharedPreferences.editString("password",mPwd);
        } else {
            mPwd = mPwdSP;
        }
        // Runs the normal login with the merged credentials. When STATUS was 1, this is the second
        // login request of this resume.
        normalLoginProcess();

        // Only BRADETRO_RING_2 frames arrive as YUV planes for the GL renderer; the other types
        // draw inside RtmpView.
        if (mBradeTroType == BRADETRO_RING_2) {
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int width, int height, byte[] y, int y_len, byte[] b, int b_len, byte[] r, int r_len) {
                    // Cleared while the GL view is being rebuilt, so no frames are added to the
                    // renderer that is about to be replaced.
                    if (mNeedAddBuffer) {
                        renderManager.addBuffer(width, height, y, b, r);
                    }

                    // Applies the default dewarp values the first time the renderer has a paved
                    // rect. The distance scales with the view size: for a 1080 × 1920 portrait
                    // view, 1920 × 2.35 / (1080 / 1080) / 1224 × 0.91 ≈ 3.35.
                    if (!dewarpSettingIsInit && renderManager.getPavedRect() != null) {
                        renderManager.getPavedRect().setCutPercent(0.001f);
                        renderManager.getPavedRect().setRadioPercent(0.440f);
                        renderManager.getPavedRect().setRangeAngle(180f);
                        float calcDistance = gl_view.getHeight() * 2.35f / ((float)gl_view.getWidth()/1080f) / 1224f * 0.91f;
                        renderManager.getPavedRect().setDistance(calcDistance);
                        dewarpSettingIsInit = true;
                    }

                    // Runs once, as soon as the library reports its fisheye parameters. A circle
                    // centre more than 150 px from the frame's horizontal middle, or a horizontal
                    // radius under 800, triggers a rebuild. Example: width 1920 and centre 1005
                    // give |960 − 1005| = 45, and with radius 913 no rebuild happens.
                    if (!mCheckDewarp && renderManager.getPavedRect() != null){
                       OneFisheye360Param param = renderManager.getPavedRect().getOneFisheye360Param();
                       if(param != null){
                           if(Math.abs(param.width / 2 - param.circleCenterX) > 150 || param.horizontalRadius < 800){
                               // The rebuild touches views, so it is posted to the main thread,
                               // and frames stop flowing until the new renderer is ready.
                               mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW));
                               mNeedAddBuffer = false;
                           }
                           mCheckDewarp = true;
                       }
                    }

                    // Set by resetGLSurfaceView. The next frame installs fixed fisheye values on
                    // the new renderer, applies the same dewarp settings and distance as above,
                    // and then lets frames flow again. dewarpSettingIsInit is already true by
                    // then, so these settings must be applied here.
                    if (mNeedResetDewarp && renderManager.getPavedRect() != null) {
                        OneFisheye360Param param = new OneFisheye360Param();
                        param.width = 1920;
                        param.height = 1080;
                        param.circleCenterX = 1005;
                        param.circleCenterY = 540;
                        param.horizontalRadius = 913;
                        param.verticalRadius = 539;
                        renderManager.getPavedRect().setOneFisheye360Param(param);
                        renderManager.getPavedRect().setCutPercent(0.001f);
                        renderManager.getPavedRect().setRadioPercent(0.440f);
                        renderManager.getPavedRect().setRangeAngle(180f);
                        float calcDistance = gl_view.getHeight() * 2.35f / ((float)gl_view.getWidth()/1080f) / 1224f * 0.91f;
                        renderManager.getPavedRect().setDistance(calcDistance);
                        mNeedResetDewarp = false;
                        mNeedAddBuffer = true;
                    }
                }
            };
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }

        // The speaker and recorder objects are created again on every resume. Only BRADETRO_RING_2
        // passes the saved voice-change setting; the other types record with 0.
        mNAudioPlayer = new NativeAudioPlayer(getApplicationContext(),mBradeTroType);
        if (mBradeTroType == BRADETRO_RING_2) {
            mNAudioRecord = new NativeAudioRecord(getApplicationContext(),mBradeTroType,mVoiceChange);
        }else {
            mNAudioRecord = new NativeAudioRecord(getApplicationContext(), mBradeTroType, 0);
        }

        // Only the audio-format callback does any work: it starts the speaker with the stream's
        // sample rate, bit depth and channel count.
        mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
            @Override
            public void nativeConnectionCallback(int state, int error) {
            }

            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                // >>>>>>>>> Speaker <<<<<<<<<
                mNAudioPlayer.startSpeakers(sampleRate,bits,channels);
            }

            @Override
            public void nativeAudioDataCallback(byte[] data, int size) {
            }

            @Override
            public void nativeBradeTroConnectionModeCallback(int mode) {
            }
        };
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);

    }

    /**
     * Tears down everything started for the call: timers, microphone, stream, ringtone and image
     * polling. It also records the pause time so onResume can expire the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopUpdateTimer();
        stopLoadingTimer();
        // stopTwowayAudio runs before stopLiveConnection, whose twowayClose call deinitialises
        // two-way audio.
        if (isTwowayAudioEnable) {
            stopTwowayAudio();
        }
        stopLiveConnection();

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }

        // Cancelled but left non-null; getMyBradeTroList creates a new timer when it runs again.
        if (mShowImageTimer != null) {
            mShowImageTimer.cancel();
        }

        // Tells the rest of the app that the doorbell screen is no longer in front.
        gAppDataMgr.setDoorbellAccept(false);
        if (mHandlerCounter != null) {
            mHandlerCounter.removeCallbacksAndMessages(null);
        }

        // Seconds since the epoch, compared in onResume.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // cancel keep the screen
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Dismisses the progress dialog so it does not outlive the window, and unregisters the token
     * receiver that onCreate added.
     */
    @Override
    protected void onDestroy() {
        showProgressDialog(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Lets the call screen appear over the lock screen: it dismisses the keyguard, shows when
     * locked, turns the screen on, keeps it on and goes full screen.
     */
    private void unlockScreen() {
        final Window mWindow = getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Binds every view and picks label sizes by language. It chooses the menu row that fits the
     * device type and firmware, and installs the listeners for messages, swipe-to-answer,
     * swipe-to-dismiss, snapshot, push-to-talk and stop.
     */
    private void initWidget() {
        // Text size in sp for the two swipe labels: 10 for ru, tr and sr; 14 for fr, de, fi, cs,
        // nl and it; 18 otherwise.
        float watch_text_size = 18;

        String mLangCode = Locale.getDefault().getLanguage();
        if (mLangCode.equals(new Locale("ru").getLanguage()) ||
                mLangCode.equals(new Locale("tr").getLanguage()) ||
                mLangCode.equals(new Locale("sr").getLanguage())) {
            watch_text_size = 10;
        } else {
            if (mLangCode.equals(new Locale("fr").getLanguage()) ||
                    mLangCode.equals(new Locale("de").getLanguage()) ||
                    mLangCode.equals(new Locale("fi").getLanguage()) ||
                    mLangCode.equals(new Locale("cs").getLanguage()) ||
                    mLangCode.equals(new Locale("nl").getLanguage()) ||
                    mLangCode.equals(new Locale("it").getLanguage())) {
                watch_text_size = 14;
            } else {
                watch_text_size = 18;
            }
        }

        // One shared indeterminate progress dialog that cannot be closed by an outside touch;
        // showProgressDialog shows and hides it.
        mDialog = new ProgressDialog(DoorRingActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);
        mTopImage = (ImageView) findViewById(R.id.top_image);

        mJpgImage = (ImageView) findViewById(R.id.jpg_image);
        mJpgPreview = (ImageView) findViewById(R.id.jpg_preview);

        // The placeholder device picture is chosen by a model code inside the upper-cased serial.
        // An unknown code gets the same picture as SWC002.
        if (mSn.toUpperCase().contains("SWC001")) {
            mJpgImage.setImageResource(R.drawable.myaccount__pro_7);
        } else if (mSn.toUpperCase().contains("SWC002")) {
            mJpgImage.setImageResource(R.drawable.myaccount__pro_6);
        } else if (mSn.toUpperCase().contains("SWC003")) {
            mJpgImage.setImageResource(R.drawable.myaccount__pro_8);
        } else if (mSn.toUpperCase().contains("SWK001")) {
            mJpgImage.setImageResource(R.drawable.myaccount_ring2);
        } else {
            mJpgImage.setImageResource(R.drawable.myaccount__pro_6);
        }
        mWaitLayout = (LinearLayout) findViewById(R.id.wait_layout);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);
        mAcceptReLayout = (RelativeLayout) findViewById(R.id.layout_watch_area);
        mWatchText = (TextView)findViewById(R.id.watch_text);
        mWatchText.setTextSize(watch_text_size);

        // No messages are known until getVoiceMessage fills the lists.
        mNumber = 0;
        mNames = new ArrayList<String>();
        mFileNames = new ArrayList<String>();
        mUrls = new ArrayList<String>();
        mLengths = new ArrayList<String>();

        mLayoutMenu = (LinearLayout) findViewById(R.id.ring_activity_menu);
        mLayoutMenu2 = (LinearLayout) findViewById(R.id.ring_activity_menu_2);
        mLayoutMessage = (LinearLayout) findViewById(R.id.ring_activity_voice_message);
        mLayoutVoiceChange = (ConstraintLayout) findViewById(R.id.ring_activity_voice_change_view);
        mLayoutVoiceChange2 = (ConstraintLayout) findViewById(R.id.ring_activity_voice_change_view_2);
        mLayoutFullDuplex = (ConstraintLayout) findViewById(R.id.ring_activity_full_duplex_view);
        mBtnPlayMessage = (ImageView) findViewById(R.id.ring_activity_voice_message_btn);
        mImgPlayMessage = (ImageView) findViewById(R.id.ring_activity_voice_message_icon);
        mTextPlayMessage = (TextView) findViewById(R.id.ring_activity_voice_message_text);
        mBoxVoiceChange = (CheckBox) findViewById(R.id.ring_activity_voice_change_box);
        mBoxVoiceChange2 = (CheckBox) findViewById(R.id.ring_activity_voice_change_box_2);
        mBoxFullDuplex = (CheckBox) findViewById(R.id.ring_activity_full_duplex_box);
        mImgVoiceChange = (ImageView) findViewById(R.id.ring_activity_voice_change_img);
        mImgVoiceChange2 = (ImageView) findViewById(R.id.ring_activity_voice_change_img_2);
        mImgFullDuplex = (ImageView) findViewById(R.id.ring_activity_full_duplex_img);
        mTextVoiceChange = (TextView) findViewById(R.id.ring_activity_bottom_voice_change_text);
        mTextVoiceChange2 = (TextView) findViewById(R.id.ring_activity_bottom_voice_change_text_2);
        mTextFullDuplex = (TextView) findViewById(R.id.ring_activity_bottom_full_duplex_text);

        mPlayConstraintLayout = (ConstraintLayout) findViewById(R.id.voice_warning_dialog);
        mPlayBtn1 = (ImageButton) findViewById(R.id.door_voice_message_btn_1);
        mPlayBtn2 = (ImageButton) findViewById(R.id.door_voice_message_btn_2);
        mPlayBtn3 = (ImageButton) findViewById(R.id.door_voice_message_btn_3);
        mPlayBtn4 = (ImageButton) findViewById(R.id.door_voice_message_btn_4);
        mPlayImg1 = (ImageView) findViewById(R.id.door_voice_message_img_1);
        mPlayImg2 = (ImageView) findViewById(R.id.door_voice_message_img_2);
        mPlayImg3 = (ImageView) findViewById(R.id.door_voice_message_img_3);
        mPlayImg4 = (ImageView) findViewById(R.id.door_voice_message_img_4);
        mPlayText1 = (TextView) findViewById(R.id.door_voice_message_text_1);
        mPlayText2 = (TextView) findViewById(R.id.door_voice_message_text_2);
        mPlayText3 = (TextView) findViewById(R.id.door_voice_message_text_3);
        mPlayText4 = (TextView) findViewById(R.id.door_voice_message_text_4);

        // Pad message buttons. Button n plays message n − 1 only when at least n messages exist,
        // and the play command goes out on a new thread. An empty slot opens the no-message dialog
        // instead.
        mPlayBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNumber >= 1) {
                    setPlayMessageBtn_Click_View_1_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(0);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });
        mPlayBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNumber >= 2) {
                    setPlayMessageBtn_Click_View_2_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(1);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });
        mPlayBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNumber >= 3) {
                    setPlayMessageBtn_Click_View_3_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(2);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });
        mPlayBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNumber >= 4) {
                    setPlayMessageBtn_Click_View_4_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(3);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });

        // Only BRADETRO_RING_2 shows a settings row.
        if (mBradeTroType == BRADETRO_RING_2){
            mLayoutMenu.setVisibility(View.VISIBLE);
        }
        else{
            mLayoutMenu.setVisibility(View.GONE);
            mLayoutMenu2.setVisibility(View.GONE);

        }

        // These use the values read in onCreate, before the firmware rule below may rewrite the
        // stored FullDuplex value.
        fullDuplex_view();
        voiceMessage_view();
        voiceMessage_view_2();

        // BRADETRO_RING_2 with firmware 120 or lower gets the second menu row without messages,
        // and other types get no menu. Both cases store FullDuplex as "false", which
        // answerDoorRing reads later. commit() writes synchronously, so the value is stored before
        // any listener reads it.
        if (mBradeTroType == BRADETRO_RING_2) {
            if (mFw <= 120) {
                mLayoutMenu.setVisibility(View.GONE);
                mLayoutMenu2.setVisibility(View.VISIBLE);
                mLayoutMessage.setVisibility(View.GONE);
                preferences.edit().putString("FullDuplex", "false").commit();
            }
        }else {
            mLayoutMenu.setVisibility(View.GONE);
            mLayoutMenu2.setVisibility(View.GONE);
            mLayoutMessage.setVisibility(View.GONE);
            preferences.edit().putString("FullDuplex", "false").commit();
        }

        // Each tap flips the stored setting instead of using isChecked: a stored 1 turns it off, a
        // stored 0 turns it on, and any other value turns it off.
        mBoxVoiceChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mVoiceChange = preferences.getInt("VoiceChange",0);
                if (mVoiceChange==1){
                    setVoiceMessage_view(false);
                }else if (mVoiceChange==0){
                    setVoiceMessage_view(true);
                }else {
                    setVoiceMessage_view(false);
                }
            }
        });
        mBoxVoiceChange2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mVoiceChange = preferences.getInt("VoiceChange",0);
                if (mVoiceChange==1){
                    setVoiceMessage_view_2(false);
                }else if (mVoiceChange==0){
                    setVoiceMessage_view_2(true);
                }else {
                    setVoiceMessage_view_2(false);
                }
            }
        });
        // The same flip for full duplex, based on the stored string: "true" turns it off, "false"
        // turns it on, and anything else turns it off.
        mBoxFullDuplex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mFullDuplex = preferences.getString("FullDuplex", "true");
                if (mFullDuplex.equals("true")){
                    setFullDuplex_view(false);
                }else if (mFullDuplex.equals("false")){
                    setFullDuplex_view(true);
                }else {
                    setFullDuplex_view(false);
                }
            }
        });

        // On a pad, the first press fetches the messages. Later presses toggle the in-page panel
        // through the view model's Pad_click_play value.
        if (mIsLandscape) { // pad
            mImgPlayMessage.setVisibility(View.GONE);
            mBtnPlayMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mGetMessage) {
                        getVoiceMessage();
                    } else {
                        if (pad_play_btn_click) {
                            pad_play_btn_click = false;
                            doorViewModel.setPad_click_play(pad_play_btn_click);
                        } else {
                            pad_play_btn_click = true;
                            doorViewModel.setPad_click_play(pad_play_btn_click);
                        }
                    }
                }
            });
        } else {    // phone
            // On a phone, the first press fetches the messages and opens the bottom dialog. Later
            // presses reopen the dialog with the lists already loaded.
            mBtnPlayMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mGetMessage) {
                        getVoiceMessage();
                    } else {
                        showVoiceMessageDialog();
                    }
                }
            });
        }

        // Swipe-to-answer. The label follows the finger inside mAcceptReLayout, and the call is
        // answered when the label's centre comes within half a label width of the right edge, or
        // on any release before that. isTrigger makes it fire only once.
        mWatchText.setOnTouchListener(new View.OnTouchListener() {
            float dX, org_x;
            int org_width;
            boolean isTrigger = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isTrigger) {
                            org_width = view.getWidth();
                            org_x = view.getX();
                            // Offset between the view's left edge and the finger, so the view does
                            // not jump under the finger.
                            dX = view.getX() - event.getRawX();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isTrigger) {
                            Rect r = new Rect();
                            Rect reParent = new Rect();
                            view.getGlobalVisibleRect(r);
                            mAcceptReLayout.getGlobalVisibleRect(reParent);
                            // Centre of the label after the move. Example: with a 1000 px parent
                            // and a 200 px label, the threshold is 1000 − 100 = 900, and reaching
                            // it pins the label at x = 1000 − 100 − 100 = 800, flush with the
                            // right edge.
                            float mPositionX = event.getRawX() + dX + org_width / 2;
                            if (mPositionX >= (reParent.width() - org_width / 2)) {
                                view.animate().x(reParent.width() - org_width / 2 - org_width / 2).setDuration(0).start();
                            } else if (mPositionX < org_width / 2) {
                                view.animate().x(0).setDuration(0).start();
                            } else {
                                view.animate().x(mPositionX - org_width / 2).setDuration(0).start();
                            }
                            if (mPositionX >= (reParent.width() - org_width / 2)) {
                                isTrigger = true;
                                answerDoorRing();
                            }
                        }
                        break;
                    // A release that did not reach the edge also answers, so a simple tap on the
                    // label picks up the call.
                    case MotionEvent.ACTION_UP:
                        if (!isTrigger) {
                            isTrigger = true;
                            answerDoorRing();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        mIngroneReLayout = (RelativeLayout) findViewById(R.id.layout_ingrone_area);
        mIngroneText = (TextView) findViewById(R.id.ingrone_text);
        mIngroneText.setTextSize(watch_text_size);
        // Swipe-to-dismiss mirrors swipe-to-answer but triggers at the left edge: once the label's
        // centre is at or left of half its width, or on any release. The call is then marked
        // answered and the screen closes.
        mIngroneText.setOnTouchListener(new View.OnTouchListener() {
            float dX, org_x;
            int org_width;
            boolean isTrigger = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isTrigger) {
                            org_width = view.getWidth();
                            org_x = view.getX();
                            dX = view.getX() - event.getRawX();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isTrigger) {
                            Rect r = new Rect();
                            Rect reParent = new Rect();
                            view.getGlobalVisibleRect(r);
                            mIngroneReLayout.getGlobalVisibleRect(reParent);
                            float mPositionX = event.getRawX() + dX + org_width / 2;
                            if (mPositionX >= (reParent.width() - org_width / 2)) {
                                view.animate().x(reParent.width() - org_width / 2 - org_width / 2).setDuration(0).start();
                            } else if (mPositionX <= org_width / 2) {
                                view.animate().x(0).setDuration(0).start();
                            } else {
                                view.animate().x(mPositionX - org_width / 2).setDuration(0).start();
                            }

                            if (mPositionX <= ( org_width / 2)) {
                                isTrigger = true;
                                // Sets the static answeredDoorRing flag on
                                // FcmFirebaseMessagingService before closing, just as
                                // answerDoorRing does.
                                FcmFirebaseMessagingService.answeredDoorRing = true;
                                finish();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isTrigger) {
                            isTrigger = true;
                            FcmFirebaseMessagingService.answeredDoorRing = true;
                            finish();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        mAcceptImage = (ImageView) findViewById(R.id.accept_image);
        mIngroneImage = (ImageView) findViewById(R.id.ingrone_image);

        mAcceptLayout = (LinearLayout) findViewById(R.id.accept_layout);

        mSnapshotBtn = (ImageButton) findViewById(R.id.snapshot_image);
        // Snapshots are taken only once the stream is connected and has produced a picture;
        // otherwise the tap does nothing.
        mSnapshotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fname, path;
                if (mRtmpView.getRtmpIsConnected()) {
                    if (mRtmpView.getRtmpIsGotPicture()) {
                        // The file stamp is in UTC, taken from the stream's time in milliseconds.
                        // It holds year, month and unpadded day separated by underscores, then
                        // hour (1–24), minute and second run together without padding.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_d_kms", Locale.getDefault());
                        dateFormat.setTimeZone(mTimeZone);
                        Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
                        path = getApplicationContext().getExternalCacheDir().toString() + "/" + Environment.DIRECTORY_PICTURES;
                        File mCacheFile = new File(getApplicationContext().getExternalCacheDir() + "/" + Environment.DIRECTORY_PICTURES);
                        // If the cache Pictures folder cannot be created, a relative Pictures
                        // folder is tried instead; when that succeeds, the path becomes /Pictures.
                        if (!mCacheFile.exists()) {
                            if (!mCacheFile.mkdir()) {
                                File mExternalFile = new File(Environment.DIRECTORY_PICTURES);
                                if (!mExternalFile.exists()) {
                                    if (mExternalFile.mkdir()) {
                                        path = "/" + Environment.DIRECTORY_PICTURES;
                                    }
                                }
                            }
                        }
                        // getRtmpTime must return milliseconds as a decimal string; anything else
                        // throws NumberFormatException.
                        calendar.setTimeInMillis(Long.parseLong(mRtmpView.getRtmpTime()));
                        final String fileName = path + "/" + mUid + dateFormat.format(calendar.getTime()) + ".jpg";
                        fname = mUid + dateFormat.format(calendar.getTime()) + ".jpg";

                        root_pictures_name = fname;
                        // pictures_path is set to the folder plus the file name on every snapshot.
                        // The success dialog's left button sets it back to the folder.
                        pictures_path = root_media_pictures.getAbsolutePath() + "/" + root_pictures_name;

                        // BRADETRO_RING_2 reads the picture back from the GL surface
                        // asynchronously. Other types ask the native stream to write the snapshot
                        // straight to the gallery path.
                        if (mBradeTroType == BRADETRO_RING_2) {
                            final String finalPath = path;
                            final String finalFname = fname;
                            captureBitmap(new BitmapReadyCallbacks() {
                                @Override
                                public void onBitmapReady(Bitmap bitmap) {
                                    // A failed or blank read skips saving.
                                    if (bitmap == null) return;
                                    try {
                                        // Creates a folder named after the uid under the cache
                                        // path; the JPEG itself is written to fileName, next to
                                        // that folder.
                                        File mFile = new File(finalPath + "/" + mUid);
                                        if (!mFile.exists())
                                            mFile.mkdir();
                                        // Writes the cache copy first, then a gallery copy under
                                        // Pictures/BradeTro through saveImageToGallery.
                                        FileOutputStream fos = new FileOutputStream(fileName);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        try {
                                            fos.flush();
                                            fos.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        saveImageToGallery(getApplicationContext(), finalFname, bitmap);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            RtmpLiveNative.rtmpSnapshot(pictures_path);
                        }
                        // The success dialog appears right away, before the asynchronous GL
                        // capture has written anything.
                        showTakePictureDialog_suc(pictures_path, fname);
                    }
                }
            }
        });

        mMicBtn = (ImageButton) findViewById(R.id.mic_image);
        mMicBtn_half = (ImageButton) findViewById(R.id.mic_image_half);
        // Both mic buttons stay greyed out and disabled until startLiveConnection has a two-way
        // address and enables them.
        if (!isTwowayAudioInit) {
            mMicBtn.setImageResource(R.drawable.btn_mic_s);
            mMicBtn.setEnabled(false);
            mMicBtn_half.setImageResource(R.drawable.btn_mic_s);
            mMicBtn_half.setEnabled(false);
        }

        // Push-to-talk for the types other than BRADETRO_RING_2. A press starts sending and mutes
        // local playback; a release stops sending and unmutes. The isTwowayAudioEnable checks keep
        // repeated down or up events from starting or stopping twice, and returning true keeps the
        // rest of the gesture coming to this listener.
        if (mBradeTroType != BRADETRO_RING_2) {
            mMicBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isTwowayAudioEnable) {
                            // << PTT >>
                            mBtnPlayMessage.setClickable(true);
                            mBtnPlayMessage.setEnabled(true);
                            stopTwowayAudio();
                            voiceMute(false);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!isTwowayAudioEnable) {
                            // << PTT >>
                            mBtnPlayMessage.setClickable(false);
                            mBtnPlayMessage.setEnabled(false);
                            startTwowayAudio();
                            voiceMute(true);
                        }
                    }
                    return true;
                }
            });

            // Same push-to-talk on the half-width button. When the mic mode becomes 0 or 2, the
            // listener set in observerData replaces this one.
            mMicBtn_half.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isTwowayAudioEnable) {
                            // << PTT >>
                            mBtnPlayMessage.setClickable(true);
                            mBtnPlayMessage.setEnabled(true);
                            stopTwowayAudio();
                            voiceMute(false);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (!isTwowayAudioEnable) {
                            // << PTT >>
                            mBtnPlayMessage.setClickable(false);
                            mBtnPlayMessage.setEnabled(false);
                            startTwowayAudio();
                            voiceMute(true);
                        }
                    }
                    return true;
                }
            });
        }

        mStopBtn = (ImageButton) findViewById(R.id.stop_image);
        mStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Container that receives the GLSurfaceView built in initGLSurfaceView and
        // resetGLSurfaceView.
        gl_view_container = (RelativeLayout)findViewById(R.id.gl_view_container);

        // Observers are attached last, after every view they touch has been bound.
        observerData();
    }

    /**
     * Fetches the current messaging token and stores it in the Application object when it is
     * non-null. It then sends the login, which runs even when the token is null.
     */
    private void FCMRegistor() {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    mRegId = token;
                    if (mRegId != null){
                        gAppDataMgr.setMyRegId(mRegId);
                    }
                    sendLoginApi();
                }
        });
    }

    /**
     * Listens for the local "sentTokenToServer" broadcast from onCreate until onDestroy.
     */
    private void FCMRegistorMessageReceiver(){
        IntentFilter regFilter = new IntentFilter("sentTokenToServer");
        LocalBroadcastManager.getInstance(this).registerReceiver(mHandleMessageReceiver, regFilter);
    }

    /**
     * On that broadcast, fetches the token again and stores it; no login is sent from here.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(DoorRingActivity.this, new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    mRegId = token;
                    if (mRegId != null){
                        gAppDataMgr.setMyRegId(mRegId);
                    }
                }
            });
        }
    };

    /**
     * Devices whose Build.BRAND contains one of the three spellings checked log in straight away
     * with the registration id already stored. All other devices fetch a messaging token first and
     * log in from its callback.
     */
    private void normalLoginProcess(){

        if (Build.BRAND.contains("huawei") || Build.BRAND.contains("HUAWEI") || Build.BRAND.contains("Huawei")) {
            sendLoginApi();
        }else {
            FCMRegistor();
        }
    }

    /**
     * Sends the account login with the Wi-Fi MAC, language, device id and the stored time-zone
     * md5. On success it saves the returned settings and credentials, then continues with
     * getMyBradeTroList. Any failure clears the saved login and sends the user to the login
     * screen.
     */
    private void sendLoginApi(){
        showProgressDialog(true);

        WifiInfo mInfo = mWifiMan.getConnectionInfo();
        String mAndroidId = DeviceIdUtil.getDeviceId(this);
        SharedPreferences TimeZone_Pref = DoorRingActivity.this.getSharedPreferences("TimeZone", MODE_PRIVATE);
        String md5 = TimeZone_Pref.getString("md5", "");
        gAppDataMgr.setMyEmail(mUser);
        // The registration id comes from the Application object; on the token path it is the one
        // FCMRegistor has just stored.
        mTestAPI.login(mUser, gAppDataMgr.getMyRegId(), mPwd, mInfo.getMacAddress(), Locale.getDefault().getLanguage(), mAndroidId, md5, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {

                // Starts as failure; only a non-zero result with every required field present
                // turns it into 0.
                int result = -1;
                if (object != null) {
                    try {
                        // A non-zero result means success here. lang, camera_time_zone_utc and
                        // vsstkn are required, so a missing one throws and counts as failure;
                        // unread is optional and defaults to 0.
                        int res = object.getInt("result");
                        if (res != 0) {
                            gAppDataMgr.setLanguageWeb(object.getString("lang"));
                            gAppDataMgr.setIsMD5Same(object.getBoolean("camera_time_zone_utc"));
                            gAppDataMgr.setVsstkn(object.getString("vsstkn"));
                            int unReaded = object.optInt("unread");
                            gAppDataMgr.setUnReaded(unReaded);
                            result = 0;
                        }
                    } catch (JSONException je) {
                        // a malformed response is handled as a failed login below
                    }

                    // Drops the Logout copies and clears the logout flag, then moves the
                    // credentials and the returned hash into LoginSharedPreferences.
                    if (result == 0) {
                        SharedPreferences Logout_Pref = getSharedPreferences("Logout", MODE_PRIVATE);
                        SharedPreferences.Editor editor = Logout_Pref.edit();
                        editor.putBoolean("logout", false);
                        editor.remove("account");
                        editor.remove("password");
                        editor.apply();
                        LoginSharedPreferences.init(DoorRingActivity.this);
                        LoginSharedPreferences.editString("account", mUser);
                        LoginSharedPreferences.editString("password", mPwd);
                        LoginSharedPreferences.editString("hash", object.optString("hash"));
                        getMyBradeTroList();
                    } else {
                        // A rejected or unreadable reply takes the same path as a transport
                        // failure.
                        onFail(false);
                    }

                } else {
                    onFail(false);
                }
            }

            // Every login failure, including a cancelled request, logs the user out through
            // checkPwChange.
            @Override
            public void onFail(boolean isCancel) {
                showProgressDialog(false);
                checkPwChange();
            }
        });
    }

    /**
     * Logs in by the stored FBID. A non-zero result continues with getMyBradeTroList; a null or
     * failed reply only hides the progress dialog and keeps the saved login.
     */
    private void fbLoginProcess(){
        showProgressDialog(true);

        WifiInfo mInfo = mWifiMan.getConnectionInfo();
        String mAndroidId = DeviceIdUtil.getDeviceId(this);
        mTestAPI.loginByFb(mProperty.getValue("FBID"), null, gAppDataMgr.getMyRegId(), mInfo.getMacAddress(), Locale.getDefault().getLanguage(), mAndroidId, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject object) {

                int result = -1;
                if(object == null)
                {
                    onFail();
                    return;
                }

                try {
                    int res = object.getInt("result");
                    if(res != 0){
                        result = 0;
                    }
                }catch(JSONException je){
                    // a malformed response is handled as a failed login below
                }

                if(result == 0) {
                    getMyBradeTroList();
                }
                else
                {
                    onFail();
                }
            }

            @Override
            public void onFail() {
                showProgressDialog(false);
            }
        });
    }

    /**
     * Runs after a successful login. It fetches the two-way audio address if none is known yet,
     * then starts mShowImageTimer, which after 1 s and then every 2 s updates the picture shown
     * for the call.
     */
    private void getMyBradeTroList(){

        if (!isTwowayAudioInit) {
            mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                @Override
                public void onComplete(ArrayList<String> arg) {
                    // The reply needs at least two entries, with the address at index 0 and the
                    // port at index 1; fewer throws IndexOutOfBoundsException.
                    mTwowayAudioIp = arg.get(0);
                    mTwowayAudioPort = arg.get(1);
                    isTwowayAudioInit = true;
                }
                @Override
                public void onFail() {
                }
            });
        }

        // A new timer replaces any earlier one, and the image is loaded again for this login.
        isImgLoaded = false;
        if (mShowImageTimer != null) {
            mShowImageTimer.cancel();
        }
        mShowImageTimer = new Timer();
        mShowImageTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Before the call is answered, BRADETRO_RING_2 retries the still image on
                        // every tick until one arrives. After answering, each tick waits for the
                        // live picture instead.
                        if (mBradeTroType == BRADETRO_RING_2) {
                            if (!isAnswered) {
                                if (!isImgLoaded) {
                                    // Memory and disk caching are off, so each request downloads
                                    // the image again.
                                    Glide.with(getApplicationContext())
                                            .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                            .asBitmap()
                                            .load(mImageUrl)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    // The still image is converted to YUV and pushed
                                                    // into the GL renderer, so it appears dewarped like
                                                    // the live stream.
                                                    transYuv(resource);
                                                    mJpgPreview.setVisibility(View.VISIBLE);
                                                    isImgLoaded = true;
                                                    showProgressDialog(false);
                                                }
                                            });
                                }
                            } else {
                                if (mRtmpView.getRtmpIsConnected()) {
                                    if (mRtmpView.getRtmpIsGotPicture()) {
                                        showProgressDialog(false);
                                        // Once per creation, and only after the live picture
                                        // shows, the stored FullDuplex mode is applied. A pad goes
                                        // through the view model; a phone clicks the mic button
                                        // for "true" or unmutes for "false".
                                        if (mCreate) {
                                            mCreate = false;
                                            if (mFullDuplex.equals("false")) {
                                                if (mIsLandscape) {
                                                    doorViewModel.setPad_TwoWay_func(false);
                                                } else {
                                                    voiceMute(false);
                                                }
                                            } else if (mFullDuplex.equals("true")) {
                                                if (mIsLandscape) {
                                                    doorViewModel.setPad_TwoWay_func(true);
                                                } else {
                                                    mMicBtn.performClick();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                            // Other types load the preview into mJpgPreview. isImgLoaded is set
                            // when the request is made rather than when it finishes, so only one
                            // request goes out per login.
                            if (!isAnswered) {
                                if (!isImgLoaded) {
                                    Glide.with(getApplicationContext())
                                            .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                                            .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                            .asBitmap()
                                            .load(mImageUrl)
                                            .timeout(10000)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    mJpgPreview.setVisibility(View.VISIBLE);
                                                    mJpgPreview.setImageBitmap(resource);
                                                    showProgressDialog(false);
                                                }
                                            });
                                    isImgLoaded = true;
                                }
                            }
                        }
                    }
                });
            }
        };

        // First tick after 1000 ms, then every 2000 ms, until onPause, startLiveConnection (types
        // other than BRADETRO_RING_2) or the next getMyBradeTroList cancels it.
        mShowImageTimer.schedule(mShowImageTask, 1000, 2000);
    }

    /**
     * Polls for the call image. getMyBradeTroList creates it, and it is cancelled when a live
     * stream takes over for types other than BRADETRO_RING_2.
     */
    private Timer mShowImageTimer;
    private TimerTask mShowImageTask;
    /**
     * Posts the current time in milliseconds to the Application object once a second, on the main
     * thread, starting immediately.
     */
    private void startUpdateTimer() {
        if (mUpdateTimer == null) {
            mUpdateTimer = new Timer();
            mUpdateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Calendar calendar = Calendar.getInstance();
                            // getTimeInMillis counts from the epoch, so the UTC zone set here does
                            // not change the value.
                            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                            long showTime = calendar.getTimeInMillis();
                            gAppDataMgr.updateDoorbellTime(showTime);
                        }
                    });
                }
            };
            mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
        }
    }

    /**
     * Cancels the task and the timer, purges it, and nulls the static field so that
     * startUpdateTimer can create a new one.
     */
    private void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }
    }

    /**
     * Animates the dots and swipe arrows while ringing, and closes the screen if nobody answers;
     * an accepted-call launch never starts it. The inner run bodies execute on the main thread, so
     * the two counters are touched by one thread only.
     */
    private void startLoadingTimer() {
        if (mLoadingTimer == null) {
            if (!isAcceptCall) {
                mLoadingTimer = new Timer();
                mLoadingTimerTask = new TimerTask() {
                    int count = 0;
                    int timeOutCount = 0;

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Auto-close: timeOutCount counts up by one per tick, and the 77th
                                // tick, which finds 76, finishes the activity about 30.6 s after
                                // the start.
                                if (timeOutCount > 75) {
                                    timeOutCount = 0;
                                    finish();
                                } else {
                                    timeOutCount++;
                                }
                                // The three animation frames cycle 0, 1, 2, 0, ..., one frame per
                                // 400 ms tick.
                                switch (count) {
                                    case 0:
                                        mLoadingImage.setImageResource(R.drawable.dot1);
                                        mAcceptImage.setImageResource(R.drawable.arrow_blue1);
                                        mIngroneImage.setImageResource(R.drawable.arrow_red1);
                                        break;
                                    case 1:
                                        mLoadingImage.setImageResource(R.drawable.dot2);
                                        mAcceptImage.setImageResource(R.drawable.arrow_blue2);
                                        mIngroneImage.setImageResource(R.drawable.arrow_red2);
                                        break;
                                    case 2:
                                        mLoadingImage.setImageResource(R.drawable.dot3);
                                        mAcceptImage.setImageResource(R.drawable.arrow_blue3);
                                        mIngroneImage.setImageResource(R.drawable.arrow_red3);
                                        break;
                                    default:
                                        break;
                                }
                                count++;
                                if (count > 2)
                                    count = 0;
                            }
                        });
                    }
                };

                mLoadingTimer.schedule(mLoadingTimerTask, LOADING_TIME_DELAY, LOADING_TIME_INTERVAL);
            }
        }
    }

    /**
     * Called from answerDoorRing and onPause; once it has run, the screen no longer closes on its
     * own.
     */
    private void stopLoadingTimer() {
        if (mLoadingTimer != null) {
            mLoadingTimerTask.cancel();
            mLoadingTimer.cancel();
            mLoadingTimer.purge();
            mLoadingTimer = null;
        }
    }

    /**
     * Switches the screen from ringing to the live view and opens the stream. BRADETRO_RING_2
     * connects peer-to-peer to "serial:uid" and readies two-way audio. Other types ask the server
     * for an RTMP address and retry on BUSY, DISCONNECT or ERROR.
     */
    private void startLiveConnection() {
        // Types other than BRADETRO_RING_2 stop polling the still image because RtmpView now shows
        // the picture. BRADETRO_RING_2 keeps the timer, which then watches for the live picture.
        if (mBradeTroType != BRADETRO_RING_2) {
            if (mShowImageTimer != null) {
                mShowImageTimer.cancel();
            }
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mJpgImage.setVisibility(View.GONE);
        mJpgPreview.setVisibility(View.GONE);
        mWaitLayout.setVisibility(View.GONE);
        mAcceptLayout.setVisibility(View.VISIBLE);

        // Firmware above 120 shows the voice-message row; 120 or lower hides it.
        if (mBradeTroType == BRADETRO_RING_2) {
            mLayoutMenu.setVisibility(View.GONE);
            mLayoutMenu2.setVisibility(View.GONE);
            mLayoutMessage.setVisibility(View.VISIBLE);

            if (mFw <= 120) {
                mLayoutMessage.setVisibility(View.GONE);
            } else {
                mLayoutMessage.setVisibility(View.VISIBLE);
            }

        } else {

            mLayoutMenu.setVisibility(View.GONE);
            mLayoutMenu2.setVisibility(View.GONE);
            mLayoutMessage.setVisibility(View.GONE);
        }

        // The progress dialog stays up until the image timer or keep-alive sees a picture, or a
        // request fails.
        mRtmpView.setStatus(1);
        mRtmpView.bringToFront();
        showProgressDialog(true);
        if (mBradeTroType == BRADETRO_RING_2) {
            // Peer-to-peer live settings for BRADETRO_RING_2: channel 0, no playback and dewarp
            // mode 1. The stream id is the serial and the uid joined by a colon.
            mRtmpView.setP2PAddMode(1);
            mRtmpView.setP2PMode(true);
            mRtmpView.setPlaybackP2PMode(false);
            mRtmpView.setDewarpMode(1);
            mRtmpView.setInDevice(false);
            mRtmpView.setP2PChannel(0);
            mRtmpView.startRtmp(mSn + ":" + mUid);

            // Two-way audio is readied as soon as the address is known; within this branch the
            // type check always gives is_ring2 = 1.
            if (mTwowayAudioIp == null) {

                mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                    @Override
                    public void onComplete(ArrayList<String> arg) {
                        mMicBtn.setImageResource(R.drawable.btn_mic_off);
                        mMicBtn.setEnabled(true);
                        mMicBtn_half.setImageResource(R.drawable.btn_mic_off);
                        mMicBtn_half.setEnabled(true);
                        mTwowayAudioIp = arg.get(0);
                        mTwowayAudioPort = arg.get(1);
                        isTwowayAudioInit = true;
                        int is_ring2=0;
                        if (mBradeTroType == BRADETRO_RING_2) {
                            is_ring2=1;
                        }
                        mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSn, is_ring2);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            } else {
                isTwowayAudioInit = true;
                mMicBtn.setImageResource(R.drawable.btn_mic_off);
                mMicBtn.setEnabled(true);
                mMicBtn_half.setImageResource(R.drawable.btn_mic_off);
                mMicBtn_half.setEnabled(true);

                int is_ring2=0;
                if (mBradeTroType == BRADETRO_RING_2) {
                    is_ring2=1;
                }
                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSn, is_ring2);
            }
        } else {
            // Types other than BRADETRO_RING_2 send mVsHost only for localised calls, and an empty
            // host otherwise.
            String vsHost = "";
            if (mIsLocalised > 0) {
                vsHost = mVsHost;
            }

            mTestAPI.liveRtmpUrlNew(mCid, mUid, vsHost, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject object) {
                    try {
                        // A res of "1" means the server returned a stream. Two-way audio is
                        // readied with is_ring2 = 0, mic mode 0 is published, and the RTMP address
                        // is the url and name fields joined without a separator.
                        if (object.getString("res").equals("1")) {
                            if (mTwowayAudioIp == null) {
                                mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                                    @Override
                                    public void onComplete(ArrayList<String> arg) {
                                        mMicBtn.setImageResource(R.drawable.btn_mic_off);
                                        mMicBtn.setEnabled(true);
                                        mMicBtn_half.setImageResource(R.drawable.btn_mic_off);
                                        mMicBtn_half.setEnabled(true);
                                        mTwowayAudioIp = arg.get(0);
                                        mTwowayAudioPort = arg.get(1);
                                        isTwowayAudioInit = true;
                                        doorViewModel.setState_livedata(0);
                                        mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSn, 0);
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                            } else {
                                mMicBtn.setImageResource(R.drawable.btn_mic_off);
                                mMicBtn.setEnabled(true);
                                mMicBtn_half.setImageResource(R.drawable.btn_mic_off);
                                mMicBtn_half.setEnabled(true);
                                isTwowayAudioInit = true;
                                doorViewModel.setState_livedata(0);
                                mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSn, 0);
                            }


                            String rtmpurl = object.getString("url");
                            String rtmpname = object.getString("name");

                            // The keep-alive timer and the 15 s no-video check start right after
                            // the stream starts.
                            mRtmpView.startRtmp(rtmpurl + rtmpname);
                            startRtmpKeepAlive();
                        } else if (object.getString("stat").equals("BUSY")) {
                            if (mNoServerRetryCounter < 3) {
                                mNoServerRetryCounter++;
                                mHandlerCounter.postDelayed(mNoServerRunnable, 5000);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DoorRingActivity.this).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (dialogInterface != null)
                                            dialogInterface.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } else if (object.getString("stat").equals("DISCONNECT")) {
                            if (mNoCameraRetryCounter < 3) {
                                mNoCameraRetryCounter++;
                                mHandlerCounter.postDelayed(mNoCameraRunnable, 10000);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DoorRingActivity.this).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (dialogInterface != null)
                                            dialogInterface.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } else if (object.getString("stat").equals("ERROR")) {
                            if (mNoCameraRetryCounter < 3) {
                                mNoCameraRetryCounter++;
                                mHandlerCounter.postDelayed(mNoCameraRunnable, 10000);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DoorRingActivity.this).setMessage(getString(R.string.Message_Camera_ConnectFailed));
                                builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (dialogInterface != null)
                                            dialogInterface.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    } catch (JSONException je) {
                        // A reply without res, or without stat when res is not "1", ends up here
                        // and only hides the progress dialog.
                        je.printStackTrace();
                        showProgressDialog(false);
                    }
                }

                @Override
                public void onFail() {
                    showProgressDialog(false);
                }
            });
        }
    }

    /**
     * Releases two-way audio, the speaker and the stream view, then cancels the keep-alive timer.
     * onPause calls it on every pause, whether or not the call was answered.
     */
    private void stopLiveConnection() {
        twowayClose();
        mNAudioPlayer.stopSpeaker();
        mRtmpView.stopRtmp();
        mRtmpView.release();

        if (mRtmpTimer != null) {
            mRtmpTimerTask.cancel();
            mRtmpTimer.cancel();
            mRtmpTimer.purge();
            mRtmpTimer = null;
        }
    }

    /**
     * After 15 s, the no-video runnable checks whether the stream connected and produced a
     * picture. The timer runs on its own thread. It hides the progress dialog once a picture has
     * arrived, and every tenth tick it keeps the two-way link alive and requests the stream
     * address again, ignoring the reply.
     */
    private void startRtmpKeepAlive() {
        mHandlerCounter.postDelayed(mNoVideoRunnable, 15000);
        mRtmpTimer = new Timer();
        mKeepAliveCount = 0;
        mRtmpTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mRtmpView.getRtmpIsConnected()) {
                    if (mRtmpView.getRtmpIsGotPicture()) {
                        showProgressDialog(false);
                    }
                }
                // The counter runs from 0 to 9, and the tick that finds 9 resets it and refreshes,
                // so refreshes come 10 s apart.
                if (mKeepAliveCount >= 9) {
                    mKeepAliveCount = 0;
                    if (isTwowayAudioInit) {
                        mNAudioRecord.keepConnectionAlive();
                    }

                    String vsHost = "";
                    if (mIsLocalised > 0) {
                        vsHost = mVsHost;
                    }

                    mTestAPI.liveRtmpUrl(mCid, mUid, vsHost, new TestAPI.TestAPICallback<String>() {
                        @Override
                        public void onComplete(String arg) {
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                } else {
                    mKeepAliveCount++;
                }
            }
        };

        mRtmpTimer.schedule(mRtmpTimerTask, KEEPALIVE_TIME_DELAY, KEEPALIVE_TIME_INTERVAL);
    }

    /**
     * Silences or restores the alarm and music streams. From Android 6.0 on it adjusts the stream
     * volume in the direction passed; older versions use setStreamMute.
     */
    private void voiceMute(boolean mute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    //Android 6.0
            if (mute) {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, -100, 0);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);

            } else {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, 100, 0);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
            }
        } else {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, mute);
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        }
    }

    /**
     * Starts sending from the microphone under mLock and publishes the new state through the view
     * model. The view model's observer then switches the mic icons and greys out the message
     * button.
     */
    private void startTwowayAudio() {
        mLock.lock();
        try {
            // BRADETRO_RING and BRADETRO_RING_PRO skip twowayInit. For the other types, twowayInit
            // fetches an address only when none is initialised, and that fetch completes
            // asynchronously after startMic has been called.
            if (mBradeTroType != BRADETRO_RING && mBradeTroType != BRADETRO_RING_PRO) {
                twowayInit();
            }
            isTwowayAudioEnable = true;
            doorViewModel.setTwoState(isTwowayAudioEnable);
            mNAudioRecord.startMic();
            voiceMute(true);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Stops the microphone and publishes the idle state under the same lock, then restores local
     * audio.
     */
    private void stopTwowayAudio() {
        mLock.lock();
        try {
            mNAudioRecord.stopMic();
            isTwowayAudioEnable = false;
            doorViewModel.setTwoState(isTwowayAudioEnable);
            voiceMute(false);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Fetches the two-way address and port only while isTwowayAudioInit is false, marks two-way
     * audio as initialised and hands both to the recorder with 1 as the last argument. A failed
     * fetch is only logged.
     */
    public void twowayInit() {
        if (!isTwowayAudioInit) {
            mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
                @Override
                public void onComplete(ArrayList<String> arg) {
                    mTwowayAudioIp = arg.get(0);
                    mTwowayAudioPort = arg.get(1);
                    isTwowayAudioInit = true;

                    mNAudioRecord.initTwoway(mTwowayAudioIp, mTwowayAudioPort, mUid, mCid, mSn, 1);
                }

                @Override
                public void onFail() {
                    DBLog.d("IpCamFragmentActivity", "getTwowayAudioUrl onFail ");
                }
            });
        }
    }

    /**
     * Deinitialises two-way audio and clears the flag, so the next twowayInit fetches the address
     * again; if two-way audio was not initialised, it does nothing.
     */
    public void twowayClose() {
        if (isTwowayAudioInit) {
            isTwowayAudioInit = false;
            mNAudioRecord.deInitTwoway();
        }
    }

    /**
     * Builds the three delayed actions. They are posted on mHandlerCounter, which was created on
     * the main thread, so they run there.
     */
    private void createRunnable() {
        mNoVideoRunnable = new Runnable() {
            @Override
            public void run() {
                // The same message appears whether the stream never connected or connected without
                // a picture. Nothing is shown when both succeeded or when the activity is
                // finishing.
                if (!mRtmpView.getRtmpIsConnected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DoorRingActivity.this).setMessage(getString(R.string.Message_FailedToReceiveVideo));
                    builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (dialogInterface != null)
                                dialogInterface.dismiss();
                        }
                    });
                    if (!isFinishing()) {
                        builder.create().show();
                    }
                } else if (!mRtmpView.getRtmpIsGotPicture()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DoorRingActivity.this).setMessage(getString(R.string.Message_FailedToReceiveVideo));
                    builder.setNegativeButton(getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (dialogInterface != null)
                                dialogInterface.dismiss();
                        }
                    });
                    if (!isFinishing()) {
                        builder.create().show();
                    }
                }
            }
        };

        // Both retry runnables simply open the live connection again.
        mNoServerRunnable = new Runnable() {
            @Override
            public void run() {
                startLiveConnection();
            }
        };

        mNoCameraRunnable = new Runnable() {
            @Override
            public void run() {
                startLiveConnection();
            }
        };
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Does nothing before initWidget has created the dialog; hiding is skipped while the dialog is
     * not showing.
     */
    private void showProgressDialog(boolean enable) {
        if (mDialog == null)
            return;

        if (enable) {
            mDialog.show();
        } else if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Stops the ring animation. With a network, it opens the live connection, marks the call
     * answered and picks the mic mode from the stored FullDuplex value. Without a network only an
     * alert appears, and because the loading timer is already stopped, the screen no longer closes
     * on its own.
     */
    private void answerDoorRing() {
        stopLoadingTimer();
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.no_network_connection));
            builder.setNegativeButton(getString(R.string.Login_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (dialogInterface != null)
                        dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else {
            startLiveConnection();
            FcmFirebaseMessagingService.answeredDoorRing = true;
            isAnswered = true;
            // Read again here because initWidget may have rewritten it to "false" for older
            // firmware and for other types.
            mFullDuplex = preferences.getString("FullDuplex", "true");
            if (mBradeTroType == BRADETRO_RING_2) {
                if (mFullDuplex.equals("true")) {
                    // Full duplex keeps the message button disabled while the mic works as a
                    // toggle (mode 1). Half duplex enables the button and uses push-to-talk (mode
                    // 2).
                    mBtnPlayMessage.setClickable(false);
                    mBtnPlayMessage.setEnabled(false);
                    doorViewModel.setState_livedata(1);
                } else {
                    mBtnPlayMessage.setClickable(true);
                    mBtnPlayMessage.setEnabled(true);
                    doorViewModel.setState_livedata(2);
                }

            } else {
                doorViewModel.setState_livedata(0);
            }
        }
    }

    /**
     * Removes the notification that launched the call.
     */
    private void dismissNotification(int nId) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(nId);
    }

    /**
     * Replaces whatever the container holds with a new GLSurfaceView that draws through the render
     * manager. The manager is created once and reused across starts. Rendering is continuous, and
     * onResume starts the view's render thread. Without OpenGL ES 2.0 a toast appears and no view
     * is added.
     */
    private void initGLSurfaceView() {
        gl_view_container.removeAllViews();

        if (checkGLEnvironment()) {
            if (renderManager == null) {
                renderManager = new LangTao180RenderMgr();
            }
            renderManager.setRenderMode(181);
            gl_view = new GLSurfaceView(this);
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            gl_view_container.addView(gl_view);
        }else {
            Toast.makeText(this, "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean checkGLEnvironment() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();

        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 or more means ES
        // 2.0 or newer. Emulator builds, recognised by fingerprint or model, are treated as
        // supported.
        boolean supportGLEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")))
            supportGLEs2 = true;
        return supportGLEs2;
    }

    /**
     * Reads the pixels on the GL thread through queueEvent, because glReadPixels needs that
     * thread's current context, then hands the result to the callback on the main thread. Without
     * a GL view it returns and never calls the callback.
     */
    private void captureBitmap(BitmapReadyCallbacks bitmapReadyCallbacks) {
        if(gl_view == null) return;

        gl_view.queueEvent(new Runnable(){
            @Override
            public void run() {
                // Reads the whole view, starting from its bottom-left corner.
                final Bitmap bitmap = createBitmapFromGLSurface2(0,0,gl_view.getWidth(),gl_view.getHeight());
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        bitmapReadyCallbacks.onBitmapReady(bitmap);
                    }
                });
            }
        });
    }
    /**
     * Reads a w × h block starting at (x, y) as RGBA bytes into an int array and rejects it when
     * the sampled middle is black or transparent. It then swaps two colour bytes, flips the rows
     * and returns an ARGB_8888 bitmap. It returns null on a blank frame or a GL error.
     */
    private Bitmap createBitmapFromGLSurface2(int x, int y, int w, int h) {
        final int bitmapBuffer[] = new int[w * h];
        final int bitmapSource[] = new int[w * h];
        final IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);

        intBuffer.position(0);

        try {
            GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
            if(isBlackOrTransparent(w,h,bitmapBuffer)){
                Log.w(TAG,"createBitmapFromGLSurface2 is Black !!!");
                return null;
            }

            // swap red and blue channels and flip vertically
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    // Byte swap example: 0xFF112233 becomes 0xFF332211, with alpha and the middle
                    // byte unchanged. Row i is written to row h − 1 − i because GL rows start at
                    // the bottom.
                    int pix = bitmapBuffer[i * w + j];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    bitmapSource[w * (h - 1 - i) + j] = pix1;
                }
            }
        } catch (GLException e) {
            Log.e(TAG, "createBitmapFromGLSurface2 : " + e.getMessage(), e);
            return null;
        }
        // Built from the flipped array, so the bitmap's top row matches the top of the screen.
        return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Samples one pixel per row in the middle column, over the middle third of the rows, and
     * returns true only when every sample is opaque black or fully transparent. Example: h = 1080
     * checks rows 360 to 719. When h is below 3, the range is empty and the result is true.
     */
    private boolean isBlackOrTransparent(int w, int h, int[] bitmapBuffer){
        boolean isBlackOrTransparent = true;
        for(int i = h/3 ; i < h/3*2 ; i++){
            isBlackOrTransparent = isBlackOrTransparent && (bitmapBuffer[i * w + (w/2)] == 0xFF000000 ? true :
                    bitmapBuffer[i * w + (w/2)] == 0x00000000 ? true : false);
        }
        return isBlackOrTransparent;
    }

    /**
     * Copies the bitmap's pixels and converts them to I420 on a new single-thread executor, off
     * the main thread. conver_argb_to_i420 then hands the planes to the renderer on the main
     * thread. Any exception is only printed.
     */
    private void transYuv(final Bitmap bitmap){
        ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    int[] buffer = new int[w * h];
                    bitmap.getPixels(buffer, 0, w, 0, 0, w, h);
                    // I420 needs w × h luma bytes plus a quarter of that for each of U and V,
                    // which gives w × h × 3 / 2.
                    byte[] i420 = new byte[w * h * 3 / 2];
                    conver_argb_to_i420(i420, buffer, w, h);
                    Log.d(TAG,"transYuv success");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Converts ARGB pixels to planar I420 with the usual integer RGB-to-YUV formula and splits the
     * result into separate Y, U and V arrays. When the renderer has a paved rect, it applies the
     * default dewarp settings and queues the frame on the main thread.
     */
    public void conver_argb_to_i420(byte[] i420, int[] argb, int width, int height) {
        int size = width * height;
        int u, v, y, y1, y2, y3;
        int i, j, index = 0, position = 0;
        // The U plane starts after the w × h luma bytes, and the V plane a quarter of that later.
        // Example: 4 × 2 gives 12 bytes, with Y at 0–7, U at 8–9 and V at 10–11.
        int uPos = size;
        int vPos = size * 5 / 4;
        byte[] mY = new byte[i420.length * 2 / 3];
        byte[] mU = new byte[i420.length * 1 / 6];
        byte[] mV = new byte[i420.length * 1 / 6];
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                y1 = (argb[position] & 0x00ff0000) >> 16;
                y2 = (argb[position] & 0x0000ff00) >> 8;
                y3 = (argb[position] & 0x000000ff) >> 0;
                // Example: white 0xFFFFFFFF gives y = ((220 × 255 + 128) >> 8) + 16 = 235, and u =
                // v = 128 because their coefficients sum to zero.
                y = ((66 * y1 + 129 * y2 + 25 * y3 + 128) >> 8) + 16;
                u = ((-38 * y1 - 74 * y2 + 112 * y3 + 128) >> 8) + 128;
                v = ((112 * y1 - 94 * y2 - 18 * y3 + 128) >> 8) + 128;

                // Each value is clamped to 0..255 before the narrowing cast to byte.
                i420[index++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // U and V are subsampled 2x2
                if (j % 2 == 0 && i % 2 == 0) {
                    i420[uPos++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                    i420[vPos++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                }
                position++;
            }
        }

        int countY = 0, countU = 0, countV = 0;
        // The plane boundaries are recomputed from the buffer length: the first 2/3 is Y, the next
        // 1/6 is U and the rest is V.
        int ySize = i420.length * 2 / 3;
        int yuSize = ySize + i420.length * 1 / 6;
        for (int k = 0; k < i420.length; k++) {
            // split into Y, U and V planes
            if (k < ySize) {
                mY[countY] = i420[k];
                countY++;
            }
            if (k >= ySize && k < yuSize) {
                mU[countU] = i420[k];
                countU++;
            }
            if (k >= yuSize) {
                mV[countV] = i420[k];
                countV++;
            }

        }

        // Uses the same dewarp values and view-size distance as the YUV callback in onResume.
        if (renderManager != null) {
            if (renderManager.getPavedRect() != null) {
                renderManager.getPavedRect().setCutPercent(0.001f);
                renderManager.getPavedRect().setRadioPercent(0.440f);
                renderManager.getPavedRect().setRangeAngle(180f);
                float calcDistance = gl_view.getHeight() * 2.35f / ((float)gl_view.getWidth()/1080f) / 1224f * 0.91f;
                renderManager.getPavedRect().setDistance(calcDistance);
                final byte[] finalMU = mU;
                final byte[] finalMV = mV;
                final byte[] finalMY = mY;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. Setting isImgLoaded here also stops the image
                        // timer from requesting the still image again.
                        renderManager.addBuffer(width, height, finalMY, finalMU, finalMV);
                        gl_view_container.bringToFront();
                        isImgLoaded = true;
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the GL view with a new render manager when the dewarp check in the YUV callback
     * finds the fisheye circle off-centre or too small. It sets mNeedResetDewarp so the next frame
     * applies fixed parameters and resumes feeding. Without ES 2.0 the flag stays false and frames
     * stay stopped.
     */
    private void resetGLSurfaceView() {
        gl_view_container.removeAllViews();

        if (checkGLEnvironment()) {
            // The old render manager is dropped so the new one starts without the earlier fisheye
            // values; the view setup matches initGLSurfaceView.
            renderManager = null;
            renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(181);
            gl_view = null;
            gl_view = new GLSurfaceView(this);
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            gl_view_container.addView(gl_view);

            mNeedResetDewarp = true;
        }
    }

    /**
     * Fetches the stored messages for this serial and fills the four parallel lists. On the first
     * reply or failure it also opens the list: a pad toggles the panel and a phone shows the
     * bottom dialog. Later fetches only refresh the data.
     */
    private void getVoiceMessage(){
        showProgressDialog(true);
        mTestAPI.getVoiceMessageInfo(mSn, new TestAPI.TestAPICallback<JSONArray>() {
            @Override
            public void onComplete(JSONArray arg) {

                mNumber = 0;
                mNumber = arg.length();
                mNames.clear();
                mFileNames.clear();
                mUrls.clear();
                mLengths.clear();
                for (int i = 0; i < arg.length(); i++){
                    try {
                        mNames.add(arg.getJSONObject(i).getString("name"));
                        mFileNames.add(arg.getJSONObject(i).getString("filename"));
                        mUrls.add(arg.getJSONObject(i).getString("url"));
                        mLengths.add(arg.getJSONObject(i).getString("length"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!mGetMessage) {
                    if (mIsLandscape){
                        if (pad_play_btn_click){
                            pad_play_btn_click =false;
                            doorViewModel.setPad_click_play(pad_play_btn_click);
                        }else{
                            pad_play_btn_click = true;
                            doorViewModel.setPad_click_play(pad_play_btn_click);
                        }
                    }else {
                        showVoiceMessageDialog();
                    }
                }
                mGetMessage = true;
                if (mNumber > 0){
                    // createSesChannel touches the stream view, so it is posted to the main thread
                    // through mHandler, and only when at least one message exists.
                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_CREATE_SESCHANNEL));
                }
            }

            @Override
            public void onFail() {
                // A failed fetch empties the lists and still marks the messages as fetched, so
                // later presses open the empty list without asking again.
                mNumber = 0;
                mNames.clear();
                mFileNames.clear();
                mUrls.clear();
                mLengths.clear();
                if (!mGetMessage) {
                    if (mIsLandscape){
                        if (pad_play_btn_click){
                            pad_play_btn_click =false;
                            doorViewModel.setPad_click_play(pad_play_btn_click);
                        }else{
                            pad_play_btn_click = true;
                            doorViewModel.setPad_click_play(pad_play_btn_click);
                        }
                    }else {
                        showVoiceMessageDialog();
                    }
                }
                mGetMessage = true;
            }
        });
    }

    /**
     * Opens the phone's bottom-sheet list of up to four messages. The buttons are made unclickable
     * first, but the setOnClickListener calls below make them clickable again. Closing the dialog
     * readies two-way audio again on a new thread, after playVoiceMessage has closed it.
     */
    private void showVoiceMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.voice_message_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The view is set with zero insets so the layout fills the dialog window.
        dialog.setView(view, 0,0,0,0);
        dialog.setCanceledOnTouchOutside(false);

        ImageView imageView = (ImageView) view.findViewById(R.id.voice_message_exit);
        button_1 = (ImageButton) view.findViewById(R.id.voice_message_1);
        button_2 = (ImageButton) view.findViewById(R.id.voice_message_2);
        button_3 = (ImageButton) view.findViewById(R.id.voice_message_3);
        button_4 = (ImageButton) view.findViewById(R.id.voice_message_4);
        textView_1 = (TextView) view.findViewById(R.id.voice_message_text_1);
        textView_2 = (TextView) view.findViewById(R.id.voice_message_text_2);
        textView_3 = (TextView) view.findViewById(R.id.voice_message_text_3);
        textView_4 = (TextView) view.findViewById(R.id.voice_message_text_4);

        button_1.setClickable(false);
        button_2.setClickable(false);
        button_3.setClickable(false);
        button_4.setClickable(false);

        // Labels and colours follow mNumber; slots without a message get the disabled look.
        setPlayMessageBtn_View();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Runs on a new thread; both branches unmute.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        twowayInit();
                        if (mFullDuplex.equals("true")) {
                            voiceMute(false);
                        }else {
                            voiceMute(false);
                        }
                    }
                }).start();
            }
        });

        // Button n plays message n − 1 when that message exists. It highlights the button,
        // disables all four, and records the position for the playTime observer. Then, on a new
        // thread, it sends the play command and starts the seconds counter.
        button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 1){
                    setPlayMessageBtn_Click_View_1();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            phone_canned_played_pos=1;
                            playVoiceMessage(0);
                            setTimerTask(0);
                        }
                    }).start();

                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });

        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 2){
                    setPlayMessageBtn_Click_View_2();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            phone_canned_played_pos=2;
                            playVoiceMessage(1);
                            setTimerTask(1);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });

        button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 3){
                    setPlayMessageBtn_Click_View_3();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            phone_canned_played_pos=3;
                            playVoiceMessage(2);
                            setTimerTask(2);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });

        button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 4){
                    setPlayMessageBtn_Click_View_4();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            phone_canned_played_pos=4;
                            playVoiceMessage(3);
                            setTimerTask(3);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });

        // The window attributes are applied after show(), so the dialog spans the full width at
        // the bottom.
        dialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15,0,15 ,0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Three looks per phone slot: selected (played drawable, white text), unselected (blue outline
     * and blue text) and no file (plain outline, disabled text).
     */
    private void message_selected_1(){
        button_1.setImageResource(R.drawable.btn_talk_message_played);
        textView_1.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void message_unselected_1(){
        button_1.setImageResource(R.drawable.btn_set_audio_shape_blue);
        textView_1.setTextColor(getResources().getColor(R.color.bradetro_blue));
    }

    private void message_noFile_1(){
        button_1.setImageResource(R.drawable.btn_set_audio_shape);
        textView_1.setTextColor(getResources().getColor(R.color.tab_disable));
    }

    private void message_selected_2(){
        button_2.setImageResource(R.drawable.btn_talk_message_played);
        textView_2.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void message_unselected_2(){
        button_2.setImageResource(R.drawable.btn_set_audio_shape_blue);
        textView_2.setTextColor(getResources().getColor(R.color.bradetro_blue));
    }

    private void message_noFile_2(){
        button_2.setImageResource(R.drawable.btn_set_audio_shape);
        textView_2.setTextColor(getResources().getColor(R.color.tab_disable));
    }

    private void message_selected_3(){
        button_3.setImageResource(R.drawable.btn_talk_message_played);
        textView_3.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void message_unselected_3(){
        button_3.setImageResource(R.drawable.btn_set_audio_shape_blue);
        textView_3.setTextColor(getResources().getColor(R.color.bradetro_blue));
    }

    private void message_noFile_3(){
        button_3.setImageResource(R.drawable.btn_set_audio_shape);
        textView_3.setTextColor(getResources().getColor(R.color.tab_disable));
    }

    private void message_selected_4(){
        button_4.setImageResource(R.drawable.btn_talk_message_played);
        textView_4.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void message_unselected_4(){
        button_4.setImageResource(R.drawable.btn_set_audio_shape_blue);
        textView_4.setTextColor(getResources().getColor(R.color.bradetro_blue));
    }

    private void message_noFile_4(){
        button_4.setImageResource(R.drawable.btn_set_audio_shape);
        textView_4.setTextColor(getResources().getColor(R.color.tab_disable));
    }

    /**
     * Only counts from 0 to 4 change anything; a larger mNumber leaves the buttons as laid out.
     */
    private void setPlayMessageBtn_View() {
        switch (mNumber) {
            case 0:
                message_noFile_1();
                message_noFile_2();
                message_noFile_3();
                message_noFile_4();
                break;
            case 1:
                message_noFile_2();
                message_noFile_3();
                message_noFile_4();
                message_unselected_1();
                textView_1.setText(mNames.get(0));
                break;
            case 2:
                message_noFile_3();
                message_noFile_4();
                message_unselected_1();
                message_unselected_2();
                textView_1.setText(mNames.get(0));
                textView_2.setText(mNames.get(1));
                break;
            case 3:
                message_noFile_4();
                message_unselected_1();
                message_unselected_2();
                message_unselected_3();
                textView_1.setText(mNames.get(0));
                textView_2.setText(mNames.get(1));
                textView_3.setText(mNames.get(2));
                break;
            case 4:
                message_unselected_1();
                message_unselected_2();
                message_unselected_3();
                message_unselected_4();
                textView_1.setText(mNames.get(0));
                textView_2.setText(mNames.get(1));
                textView_3.setText(mNames.get(2));
                textView_4.setText(mNames.get(3));
                break;
            default:
                break;
        }
    }

    /**
     * Highlights button 1, disables all four buttons until playback ends, and returns every other
     * slot that holds a message to the unselected look.
     */
    private void setPlayMessageBtn_Click_View_1() {
        message_selected_1();
        setBtnClickable(false);
        switch (mNumber){
            case 1:
                break;
            case 2:
                message_unselected_2();
                break;
            case 3:
                message_unselected_2();
                message_unselected_3();
                break;
            case 4:
                message_unselected_2();
                message_unselected_3();
                message_unselected_4();
                break;
            default:
                break;
        }
    }

    private void setPlayMessageBtn_Click_View_2() {
        message_selected_2();
        setBtnClickable(false);
        switch (mNumber){
            case 1:
                break;
            case 2:
                message_unselected_1();
                break;
            case 3:
                message_unselected_1();
                message_unselected_3();
                break;
            case 4:
                message_unselected_1();
                message_unselected_3();
                message_unselected_4();
                break;
            default:
                break;
        }
    }

    /**
     * Slot 3 can only be chosen when three or more messages exist, so counts 1 and 2 need no
     * resets.
     */
    private void setPlayMessageBtn_Click_View_3() {
        message_selected_3();
        setBtnClickable(false);
        switch (mNumber){
            case 1:
                break;
            case 2:
                break;
            case 3:
                message_unselected_1();
                message_unselected_2();
                break;
            case 4:
                message_unselected_1();
                message_unselected_2();
                message_unselected_4();
                break;
            default:
                break;
        }
    }

    private void setPlayMessageBtn_Click_View_4() {
        message_selected_4();
        setBtnClickable(false);
        switch (mNumber){
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                message_unselected_1();
                message_unselected_2();
                message_unselected_3();
                break;
            default:
                break;
        }
    }

    /**
     * Clickable and enabled are set together, so disabled buttons also show their disabled state.
     */
    private void setBtnClickable(boolean isClickable){
        button_1.setClickable(isClickable);
        button_1.setEnabled(isClickable);
        button_2.setClickable(isClickable);
        button_2.setEnabled(isClickable);
        button_3.setClickable(isClickable);
        button_3.setEnabled(isClickable);
        button_4.setClickable(isClickable);
        button_4.setEnabled(isClickable);
    }

    /**
     * Repaints the full-duplex item and commits the setting synchronously, so the next tap reads
     * the new value.
     */
    private void setFullDuplex_view(boolean b){
        if (b) { //on
            mImgFullDuplex.setImageResource(R.drawable.ic_icon_full_duplex);
            mTextFullDuplex.setTextColor(getResources().getColor(R.color.bradetro_blue));
            preferences.edit().putString("FullDuplex", "true").commit();

        } else {    //off
            mImgFullDuplex.setImageResource(R.drawable.ic_icon_full_duplex_gy);
            mTextFullDuplex.setTextColor(getResources().getColor(R.color.text_btn_enable));
            preferences.edit().putString("FullDuplex", "false").commit();
        }
    }

    /**
     * Repaints the voice-change item, commits 1 or 0 and passes the same value to the recorder.
     * setVoiceMessage_view_2 does the same for the second menu row.
     */
    private void setVoiceMessage_view(boolean b){

        if (b) { //on
            mImgVoiceChange.setImageResource(R.drawable.ic_icon_voice_change);
            mTextVoiceChange.setTextColor(getResources().getColor(R.color.bradetro_blue));
            preferences.edit().putInt("VoiceChange", 1).commit();
            mNAudioRecord.setmVoiceChange(1);
        } else {    //off
            mImgVoiceChange.setImageResource(R.drawable.ic_icon_voice_change_gy);
            mTextVoiceChange.setTextColor(getResources().getColor(R.color.text_btn_enable));
            preferences.edit().putInt("VoiceChange", 0).commit();
            mNAudioRecord.setmVoiceChange(0);
        }
    }

    private void setVoiceMessage_view_2(boolean b){

        if (b) { //on
            mImgVoiceChange2.setImageResource(R.drawable.ic_icon_voice_change);
            mTextVoiceChange2.setTextColor(getResources().getColor(R.color.bradetro_blue));
            preferences.edit().putInt("VoiceChange", 1).commit();
            mNAudioRecord.setmVoiceChange(1);
        } else {    //off
            mImgVoiceChange2.setImageResource(R.drawable.ic_icon_voice_change_gy);
            mTextVoiceChange2.setTextColor(getResources().getColor(R.color.text_btn_enable));
            preferences.edit().putInt("VoiceChange", 0).commit();
            mNAudioRecord.setmVoiceChange(0);
        }
    }

    /**
     * Shows full duplex as on for "true", for an empty string or for null, and as off for "false".
     * Any other string leaves the icon untouched.
     */
    private void fullDuplex_view(){
        if (mFullDuplex!=null){
            if (mFullDuplex.equals("true")) { //on
                mImgFullDuplex.setImageResource(R.drawable.ic_icon_full_duplex);
                mTextFullDuplex.setTextColor(getResources().getColor(R.color.bradetro_blue));
            } else if (mFullDuplex.equals("false")) {    //off
                mImgFullDuplex.setImageResource(R.drawable.ic_icon_full_duplex_gy);
                mTextFullDuplex.setTextColor(getResources().getColor(R.color.text_btn_enable));
            }else {
                if (mFullDuplex.equals("")){
                    mImgFullDuplex.setImageResource(R.drawable.ic_icon_full_duplex);
                    mTextFullDuplex.setTextColor(getResources().getColor(R.color.bradetro_blue));
                }
            }
        }  else {
            mImgFullDuplex.setImageResource(R.drawable.ic_icon_full_duplex);
            mTextFullDuplex.setTextColor(getResources().getColor(R.color.bradetro_blue));
        }
    }

    /**
     * Values other than 0 or 1 leave the layout's default look.
     */
    private void voiceMessage_view(){
        if (mVoiceChange==1){ //on
            mImgVoiceChange.setImageResource(R.drawable.ic_icon_voice_change);
            mTextVoiceChange.setTextColor(getResources().getColor(R.color.bradetro_blue));
        }else if (mVoiceChange==0){    //off
            mImgVoiceChange.setImageResource(R.drawable.ic_icon_voice_change_gy);
            mTextVoiceChange.setTextColor(getResources().getColor(R.color.text_btn_enable));
        }
    }

    private void voiceMessage_view_2(){
        if (mVoiceChange==1){ //on
            mImgVoiceChange2.setImageResource(R.drawable.ic_icon_voice_change);
            mTextVoiceChange2.setTextColor(getResources().getColor(R.color.bradetro_blue));
        }else if (mVoiceChange==0){    //off
            mImgVoiceChange2.setImageResource(R.drawable.ic_icon_voice_change_gy);
            mTextVoiceChange2.setTextColor(getResources().getColor(R.color.text_btn_enable));
        }
    }

    /**
     * Closes two-way audio and mutes local playback, then asks the device to play the message at
     * that index. number must be below mUrls.size(), or get throws. The button listeners call this
     * on a worker thread.
     */
    private void playVoiceMessage(int number) {
        twowayClose();
        voiceMute(true);
        RtmpLiveNative.sendPlayCmd(mUrls.get(number));
    }
    /**
     * Turns view-model changes into UI. The mic mode decides which button shows and how it reacts.
     * The other values drive the pad two-way start, the pad message panel, the end of phone
     * playback and the mic icons.
     */
    private void observerData(){
        doorViewModel.getState_livedata().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // Both mic buttons are hidden first, so only the one chosen below becomes visible;
                // a value outside 0–2 leaves both hidden.
                mMicBtn.setVisibility(View.GONE);
                mMicBtn_half.setVisibility(View.GONE);

                switch (state){
                    case 0:
                        mMicBtn_half.setVisibility(View.VISIBLE);
                        mMicBtn_half.requestLayout();

                        // Modes 0 and 2 turn the half button into push-to-talk: a press starts
                        // sending and a release stops it. This replaces any touch listener set in
                        // initWidget. Returning false lets the button's own touch handling run
                        // too.
                        mMicBtn_half.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    // << PTT OFF >>
                                    mBtnPlayMessage.setClickable(true);
                                    mBtnPlayMessage.setEnabled(true);
                                    stopTwowayAudio();
                                    voiceMute(false);
                                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // << PTT ON >>
                                    mBtnPlayMessage.setClickable(false);
                                    mBtnPlayMessage.setEnabled(false);
                                    startTwowayAudio();
                                    voiceMute(true);
                                }
                                return false;
                            }
                        });
                        break;
                    case 1:
                        mMicBtn.setVisibility(View.VISIBLE);
                        mMicBtn.requestLayout();

                        // Mode 1 turns the full button into a toggle. Each click flips
                        // mFullDuplex_true_click and starts or stops the microphone, and local
                        // audio stays unmuted either way.
                        mMicBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFullDuplex_true_click){
                                    mBtnPlayMessage.setClickable(true);
                                    mBtnPlayMessage.setEnabled(true);
                                    mFullDuplex_true_click = false;
                                    stopTwowayAudio();
                                    voiceMute(false);
                                }else {
                                    mBtnPlayMessage.setClickable(false);
                                    mBtnPlayMessage.setEnabled(false);
                                    mFullDuplex_true_click = true;
                                    startTwowayAudio();
                                    voiceMute(false);
                                }
                            }
                        });
                        break;
                    case 2:
                        mMicBtn_half.setVisibility(View.VISIBLE);
                        mMicBtn_half.requestLayout();

                        mMicBtn_half.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    // << PTT OFF >>
                                    mBtnPlayMessage.setClickable(true);
                                    mBtnPlayMessage.setEnabled(true);
                                    stopTwowayAudio();
                                    voiceMute(false);
                                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    // << PTT ON >>
                                    mBtnPlayMessage.setClickable(false);
                                    mBtnPlayMessage.setEnabled(false);
                                    startTwowayAudio();
                                    voiceMute(true);
                                }
                                return false;
                            }
                        });
                        break;
                }
            }
        });

        // On a pad, true starts the microphone in full-duplex mode and marks the toggle as on;
        // false only unmutes.
        doorViewModel.getPad_TwoWay_func().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean mPad_TwoWay_func) {
                if(mPad_TwoWay_func) {
                    mFullDuplex_true_click=true;
                    startTwowayAudio();
                    voiceMute(false);
                } else {
                    voiceMute(false);
                }
            }
        });

        // Shows or hides the pad message panel, refreshing its slots from mNumber before showing
        // it.
        doorViewModel.getPad_click_play().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean mPad_click_play) {

                if (mPad_click_play) {
                    setPlayMessageBtn_View_pad();
                    mBtnPlayMessage.setImageResource(R.drawable.ic_pad_btn_voice_message_w);
                    mTextPlayMessage.setTextColor(getResources().getColor(R.color.text_white));
                    mPlayConstraintLayout.setVisibility(View.VISIBLE);
                } else {
                    mBtnPlayMessage.setImageResource(R.drawable.ic_pad_btn_voice_message);
                    mTextPlayMessage.setTextColor(getResources().getColor(R.color.bradetro_blue));
                    mPlayConstraintLayout.setVisibility(View.GONE);
                }

            }
        });

        // Phone only: when the playback counter returns to 0, all four buttons are enabled again
        // and the slot that played returns to the unselected look.
        doorViewModel.getPlayTime().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer playTime) {
                if (playTime==0&&!mIsLandscape){
                    switch (phone_canned_played_pos){
                        case 1:
                            setBtnClickable(true);
                            message_unselected_1();
                            break;
                        case 2:
                            setBtnClickable(true);
                            message_unselected_2();
                            break;
                        case 3:
                            setBtnClickable(true);
                            message_unselected_3();
                            break;
                        case 4:
                            setBtnClickable(true);
                            message_unselected_4();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Mirrors the two-way state. While sending, both mic icons show on, and the message button
        // is disabled and greyed by a zero-saturation filter; when idle, everything is restored.
        // The text colour changes only on phones.
        doorViewModel.getTwoState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPlayTwoway) {
                if(isPlayTwoway) {
                    mMicBtn.setImageResource(R.drawable.btn_mic_on);
                    mMicBtn_half.setImageResource(R.drawable.btn_mic_on);
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(matrix);
                    mBtnPlayMessage.setClickable(false);
                    mBtnPlayMessage.setEnabled(false);
                    mBtnPlayMessage.setColorFilter(grayColorFilter);
                    mImgPlayMessage.setColorFilter(grayColorFilter);
                    if (!mIsLandscape){
                        mTextPlayMessage.setTextColor(getResources().getColor(R.color.text_btn_enable));
                    }
                } else {
                    mMicBtn.setImageResource(R.drawable.btn_mic_off);
                    mMicBtn_half.setImageResource(R.drawable.btn_mic_off);
                    mBtnPlayMessage.setClickable(true);
                    mBtnPlayMessage.setEnabled(true);
                    mBtnPlayMessage.setColorFilter(null);
                    mImgPlayMessage.setColorFilter(null);
                    if (!mIsLandscape){
                        mTextPlayMessage.setTextColor(getResources().getColor(R.color.bradetro_blue));
                    }
                }
            }
        });
    }

    /**
     * A centred notice that the chosen slot has no message; tapping its OK text closes it.
     */
    private void showNoVoiceMessageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.set_audio_warning_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0,0,0,0);
        dialog.setCanceledOnTouchOutside(false);

        TextView mText_ok = (TextView)view.findViewById(R.id.voice_warning_btn_ok);
        TextView mText_content =(TextView)view.findViewById(R.id.voice_warning_text);

        mText_content.setText(R.string.Set_Audio_No_message);
        mText_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        dialog.getWindow().getDecorView().setPadding(15,0,15 ,0);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * The pad slot looks mirror the phone ones and also set a play icon. The no-file look
     * additionally writes a numbered placeholder label.
     */
    private void pad_message_selected_1(){
        mPlayBtn1.setImageResource(R.drawable.btn_talk_message_played);
        mPlayImg1.setImageResource(R.drawable.ic_icon_play_white);
        mPlayText1.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void pad_message_unselected_1(){
        mPlayBtn1.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg1.setImageResource(R.drawable.ic_icon_play_b);
        mPlayText1.setTextColor(getResources().getColor(R.color.text_btn_enable));
    }

    private void pad_message_noFile_1(){
        mPlayBtn1.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg1.setImageResource(R.drawable.ic_icon_play_gy);
        mPlayText1.setTextColor(getResources().getColor(R.color.text_textview_disable));
        mPlayText1.setText("Voice message 01");
    }

    private void pad_message_selected_2(){
        mPlayBtn2.setImageResource(R.drawable.btn_talk_message_played);
        mPlayImg2.setImageResource(R.drawable.ic_icon_play_white);
        mPlayText2.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void pad_message_unselected_2(){
        mPlayBtn2.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg2.setImageResource(R.drawable.ic_icon_play_b);
        mPlayText2.setTextColor(getResources().getColor(R.color.text_btn_enable));
    }

    private void pad_message_noFile_2(){
        mPlayBtn2.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg2.setImageResource(R.drawable.ic_icon_play_gy);
        mPlayText2.setTextColor(getResources().getColor(R.color.text_textview_disable));
        mPlayText2.setText("Voice message 02");
    }

    private void pad_message_selected_3(){
        mPlayBtn3.setImageResource(R.drawable.btn_talk_message_played);
        mPlayImg3.setImageResource(R.drawable.ic_icon_play_white);
        mPlayText3.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void pad_message_unselected_3(){
        mPlayBtn3.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg3.setImageResource(R.drawable.ic_icon_play_b);
        mPlayText3.setTextColor(getResources().getColor(R.color.text_btn_enable));
    }

    private void pad_message_noFile_3(){
        mPlayBtn3.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg3.setImageResource(R.drawable.ic_icon_play_gy);
        mPlayText3.setTextColor(getResources().getColor(R.color.text_textview_disable));
        mPlayText3.setText("Voice message 03");
    }

    private void pad_message_selected_4(){
        mPlayBtn4.setImageResource(R.drawable.btn_talk_message_played);
        mPlayImg4.setImageResource(R.drawable.ic_icon_play_white);
        mPlayText4.setTextColor(getResources().getColor(R.color.text_white));
    }

    private void pad_message_unselected_4(){
        mPlayBtn4.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg4.setImageResource(R.drawable.ic_icon_play_b);
        mPlayText4.setTextColor(getResources().getColor(R.color.text_btn_enable));
    }

    private void pad_message_noFile_4(){
        mPlayBtn4.setImageResource(R.drawable.btn_set_audio_shape);
        mPlayImg4.setImageResource(R.drawable.ic_icon_play_gy);
        mPlayText4.setTextColor(getResources().getColor(R.color.text_textview_disable));
        mPlayText4.setText("Voice message 04");
    }

    /**
     * Same layout rules as setPlayMessageBtn_View, applied to the in-page pad panel.
     */
    private void setPlayMessageBtn_View_pad() {
        switch (mNumber) {
            case 0:
                pad_message_noFile_1();
                pad_message_noFile_2();
                pad_message_noFile_3();
                pad_message_noFile_4();
                break;
            case 1:
                pad_message_noFile_2();
                pad_message_noFile_3();
                pad_message_noFile_4();
                pad_message_unselected_1();
                mPlayText1.setText(mNames.get(0));
                break;
            case 2:
                pad_message_noFile_3();
                pad_message_noFile_4();
                pad_message_unselected_1();
                pad_message_unselected_2();
                mPlayText1.setText(mNames.get(0));
                mPlayText2.setText(mNames.get(1));
                break;
            case 3:
                pad_message_noFile_4();
                pad_message_unselected_1();
                pad_message_unselected_2();
                pad_message_unselected_3();
                mPlayText1.setText(mNames.get(0));
                mPlayText2.setText(mNames.get(1));
                mPlayText3.setText(mNames.get(2));
                break;
            case 4:
                pad_message_unselected_1();
                pad_message_unselected_2();
                pad_message_unselected_3();
                pad_message_unselected_4();
                mPlayText1.setText(mNames.get(0));
                mPlayText2.setText(mNames.get(1));
                mPlayText3.setText(mNames.get(2));
                mPlayText4.setText(mNames.get(3));
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the phone version, selecting a slot here leaves all four buttons enabled.
     */
    private void setPlayMessageBtn_Click_View_1_pad() {
        pad_message_selected_1();
        switch (mNumber){
            case 1:
                break;
            case 2:
                pad_message_unselected_2();
                break;
            case 3:
                pad_message_unselected_2();
                pad_message_unselected_3();
                break;
            case 4:
                pad_message_unselected_2();
                pad_message_unselected_3();
                pad_message_unselected_4();
                break;
            default:
                break;
        }
    }

    private void setPlayMessageBtn_Click_View_2_pad() {
        pad_message_selected_2();
        switch (mNumber){
            case 1:
                break;
            case 2:
                pad_message_unselected_1();
                break;
            case 3:
                pad_message_unselected_1();
                pad_message_unselected_3();
                break;
            case 4:
                pad_message_unselected_1();
                pad_message_unselected_3();
                pad_message_unselected_4();
                break;
            default:
                break;
        }
    }

    private void setPlayMessageBtn_Click_View_3_pad() {
        pad_message_selected_3();
        switch (mNumber){
            case 1:
                break;
            case 2:
                break;
            case 3:
                pad_message_unselected_1();
                pad_message_unselected_2();
                break;
            case 4:
                pad_message_unselected_1();
                pad_message_unselected_2();
                pad_message_unselected_4();
                break;
            default:
                break;
        }
    }

    private void setPlayMessageBtn_Click_View_4_pad() {
        pad_message_selected_4();
        switch (mNumber){
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                pad_message_unselected_1();
                pad_message_unselected_2();
                pad_message_unselected_3();
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds the pad panel views, refreshes their labels and installs the same play listeners as
     * initWidget.
     */
    private void initVoiceMessageDialog_pad() {
        mPlayConstraintLayout = (ConstraintLayout) findViewById(R.id.voice_warning_dialog);
        mPlayBtn1 = (ImageButton) findViewById(R.id.door_voice_message_btn_1);
        mPlayBtn2 = (ImageButton) findViewById(R.id.door_voice_message_btn_2);
        mPlayBtn3 = (ImageButton) findViewById(R.id.door_voice_message_btn_3);
        mPlayBtn4 = (ImageButton) findViewById(R.id.door_voice_message_btn_4);
        mPlayImg1 = (ImageView) findViewById(R.id.door_voice_message_img_1);
        mPlayImg2 = (ImageView) findViewById(R.id.door_voice_message_img_2);
        mPlayImg3 = (ImageView) findViewById(R.id.door_voice_message_img_3);
        mPlayImg4 = (ImageView) findViewById(R.id.door_voice_message_img_4);
        mPlayText1 = (TextView) findViewById(R.id.door_voice_message_text_1);
        mPlayText2 = (TextView) findViewById(R.id.door_voice_message_text_2);
        mPlayText3 = (TextView) findViewById(R.id.door_voice_message_text_3);
        mPlayText4 = (TextView) findViewById(R.id.door_voice_message_text_4);

        setPlayMessageBtn_View_pad();

        mPlayBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 1){
                    setPlayMessageBtn_Click_View_1_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(0);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });
        mPlayBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 2){
                    setPlayMessageBtn_Click_View_2_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(1);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });
        mPlayBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 3){
                    setPlayMessageBtn_Click_View_3_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(2);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });
        mPlayBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumber >= 4){
                    setPlayMessageBtn_Click_View_4_pad();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playVoiceMessage(3);
                        }
                    }).start();
                } else {
                    showNoVoiceMessageDialog();
                }
            }
        });
    }

    /**
     * Tells the user where the snapshot went. The left button closes the dialog after deleting the
     * cache Pictures folder and the MediaStore entry of the last share, rescanning both folders,
     * readying two-way audio and muting local playback. The right button inserts the file into
     * MediaStore and opens a share chooser for it.
     */
    private void showTakePictureDialog_suc(final String fileName,final String fname){

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.take_picture_alert_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0,0,0,0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(15,0,15 ,0);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        ImageView mImg = (ImageView)view.findViewById(R.id.take_picture_img);
        TextView mTitle = (TextView)view.findViewById(R.id.take_picture_title);
        TextView mContent = (TextView)view.findViewById(R.id.take_picture_content);
        TextView mText_left = (TextView)view.findViewById(R.id.take_picture_btn_left);
        TextView mText_right = (TextView)view.findViewById(R.id.take_picture_btn_right);

        // Shows the gallery location of the snapshot file.
        mContent.setText(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + fname);
        mText_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pictures_path goes back to the bare folder, so the next snapshot appends a fresh
                // name.
                pictures_path = root_media_pictures.getAbsolutePath();
                deleteDirectory(root_pictures_file);
                // share_file_id stays 0 until the right button has shared something.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"_id=?", new String[]{Long.toString(share_file_id)});
                getContentResolver().delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "_id=?", new String[]{ Long.toString(share_file_id)});
                MediaScannerConnection.scanFile(DoorRingActivity.this, new String[]{root_pictures_file.toString()}, null, null);
                MediaScannerConnection.scanFile(DoorRingActivity.this, new String[]{media_pictures_file.toString()}, null, null);
                dialog.dismiss();
                twowayInit();
                voiceMute(true);

            }
        });

        mText_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = null;
                String url = null;
                try {
                    // insertImage reads the file at fileName and returns a content URI string, or
                    // null on failure; the id parsed from that URI is kept for later deletion.
                    url = MediaStore.Images.Media.insertImage(getContentResolver(),fileName,null,null);
                    if (url != null) {
                        uri = Uri.parse(url);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                if (uri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Send"));
                    // Kept so the left button can remove this MediaStore entry.
                    share_file_id = ContentUris.parseId(uri);
                }

            }
        });
        dialog.show();
    }

    /**
     * Reuses the snapshot layout with the failure icon and a fixed title, and hides the share
     * button; the left button only closes the dialog.
     */
    private void showTakePictureDialog_fail(String fname){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.transparentDialog);
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.take_picture_alert_dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(view, 0,0,0,0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setPadding(15,0,15 ,0);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        ImageView mImg = (ImageView)view.findViewById(R.id.take_picture_img);
        TextView mTitle = (TextView)view.findViewById(R.id.take_picture_title);
        TextView mContent = (TextView)view.findViewById(R.id.take_picture_content);
        TextView mText_left = (TextView)view.findViewById(R.id.take_picture_btn_left);
        TextView mText_right = (TextView)view.findViewById(R.id.take_picture_btn_right);

        mImg.setImageResource(R.drawable.ic_popup_failure);
        mTitle.setText("擷圖失敗，逾時");
        mContent.setText(Environment.getExternalStorageDirectory() + "/Pictures/BradeTro/" + fname);
        mText_right.setVisibility(View.GONE);

        mText_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes a full-quality JPEG into Pictures/BradeTro and asks the media scanner to index it.
     * mkdir creates only the last folder, so Pictures must already exist. Write errors are
     * printed, and the scan still runs.
     */
    private void saveImageToGallery(Context context, String fname, Bitmap bitmap) {
        if (!root_media_pictures.exists()) { // create the folder if it does not exist
            root_media_pictures.mkdir();
        }

        File mf = new File(root_media_pictures, fname);
        try {
            FileOutputStream fos = new FileOutputStream(mf);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaScannerConnection.scanFile(context, new String[]{mf.toString()}, null, null);

    }

    /**
     * Deletes files and subfolders depth-first and then the folder itself, because File.delete
     * removes only empty folders. A missing path does nothing.
     */
    private void deleteDirectory(File path){
        if (path.exists()){
            if (path.isDirectory()){
                File[] files = path.listFiles();
                for (int i = 0; i < files.length;i++){
                    if (files[i].isDirectory()){
                        deleteDirectory(files[i]);
                    }else {
                        files[i].delete();
                    }
                }
            }
            path.delete();
        }
    }

    /**
     * Counts playback seconds for the phone dialog, publishing the count every second. When the
     * count's decimal text equals the stored length string, it stops and publishes 0. Example: a
     * length of "5" stops on the fifth tick, about 5 s after the start.
     */
    private void setTimerTask(final int number){

        mSeekBar_can_count=0;
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSeekBar_can_count++;
                doorViewModel.setPlayTime(mSeekBar_can_count);
                if (String.valueOf(mSeekBar_can_count).equals(mLengths.get(number))){
                    timer.cancel();
                    mSeekBar_can_count=0;
                    doorViewModel.setPlayTime(mSeekBar_can_count);
                }
            }
        },1000,1000);
    }

    /**
     * Both volume keys adjust the music stream, showing the system volume panel and playing a
     * feedback sound. Returning true keeps the default handling from acting on those keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Written by the loader thread and read after join(), which makes the write visible to the
     * caller.
     */
    private Bitmap bitmap=null;
    /**
     * Downloads and decodes an image on a new thread and blocks the caller until that thread ends.
     * The result goes through the bitmap field, so a failed download returns whatever the field
     * held before, which is null at first. An interrupt while waiting restores the interrupt flag
     * and returns early.
     */
    public Bitmap returnBitmap(String url) {
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileUrl = null;
                try {
                    fileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        loader.start();
        try {
            loader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bitmap;
    }

    /**
     * Treats a failed login as a logged-out session. It sets the logout flag, clears the stored
     * credentials and hashes in both stores, and resets the cached device list. It then opens the
     * phone or pad login screen with a relogin flag and closes activities through
     * MyBradeTroGlobalVariable.closeActivity.
     */
    private void checkPwChange(){

        SharedPreferences Logout_Pref=getSharedPreferences("Logout",MODE_PRIVATE);
        SharedPreferences.Editor editor=Logout_Pref.edit();
        editor.putBoolean("logout",true);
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

        gAppDataMgr.setMyBradeTroListLoagingTime(0L);
        gAppDataMgr.getMyBradeTroList_Show().clear();

        Intent login;
        if (!mIsLandscape){
            login=new Intent(DoorRingActivity.this, LoginActivity.class);
        }else {
            login=new Intent(DoorRingActivity.this, com.bradetro.pad.LoginActivity.class);
        }
        // CLEAR_TOP reuses a login screen already in the task and removes the activities above it.
        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        login.putExtra("RESULT_CODE_RELOGIN", true);
        startActivity(login);

        MyBradeTroGlobalVariable.closeActivity();
    }

    /**
     * Opens the RtmpView channel for "serial:uid" on channel 0 and sets up the BRADETRO_RING_2
     * peer-to-peer stream. getVoiceMessage posts it when messages exist.
     */
    private void createSesChannel(){
        String uid = mSn +":" + mUid;
        mRtmpView.initial_ring2(uid,mBradeTroType,0);
        mRtmpView.setRing2P2PStream();
    }
}
