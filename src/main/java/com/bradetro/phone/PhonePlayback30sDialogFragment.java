/*
 * Plays a short recorded clip from a stream inside a full-window dialog, with play/pause, a seek
 * bar, a clock readout and a portrait/landscape switch. onStart wires the native stream callbacks
 * and a polling timer, then posts a message that makes mRtmpView build and start the clip. onPause
 * unhooks the callbacks, stops audio and the stream, and cancels the timer. Decoded frames arrive
 * on the native callback thread and take one of two paths, chosen by device type: they feed an
 * OpenGL fisheye renderer, or they become Bitmaps shown by mRtmpView. The timer polls playback
 * times every 500 ms and posts to mHandler, which updates the clock and seek bar and stops at the
 * clip's end.
 */
package com.bradetro.phone;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.github.chrisbanes.photoview.PhotoView;
import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.four_channels.YUVFrame;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.tools.StatusBarUtils;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shown as a dialog fragment. The caller passes "timeoffset" and "sn" arguments and registers an
 * onDismissListener, which the close button calls before the dialog dismisses itself.
 */
public class PhonePlayback30sDialogFragment extends AppCompatDialogFragment {

    //region Class variables

    //TAG
    private final String TAG = "Phone30sDialog";

    // BradeTro global object
    private MyBradeTroGlobalVariable mGlobalApplication;

    // UI
    private ConstraintLayout mPlayerLayoutAll;
    private ConstraintLayout mPlayerLayoutTop;
    private ConstraintLayout mPlayerLayoutLandTop;
    private ConstraintLayout mPlayerLayoutLandBottom;
    /**
     * Holds the GL view built for the fisheye device types; it is emptied and refilled on each GL
     * init or rebuild.
     */
    private RelativeLayout gl_view_container;
    private ImageView mBtnClose;
    private ImageView mBtnPlayOrPause;
    private ImageView mBtnFullScreen;
    /**
     * The landscape overlay buttons carry the same actions as the portrait play and full-screen
     * buttons.
     */
    private ImageView mBtnLandPlayOrPause;
    private ImageView mBtnLandExitFullScreen;
    /**
     * Date and length labels come in portrait/landscape pairs, and every write in this class sets
     * both of a pair together.
     */
    private TextView mTextDate;
    private TextView mTextLandDate;
    private TextView mTextLength;
    private TextView mTextLandLength;
    private SeekBar mSeekbar;

    private PhotoView mImg;

    // GLview
    private GLSurfaceView gl_view;

    // Check whether you have a SoloV1 or SoloV2
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    // Dialog Listener
    private onDismissListener mListener;

    /**
     * Stores the callback that the close button invokes just before the dialog dismisses itself.
     */
    public void setOnDismissListener(onDismissListener listener) {
        mListener = listener;
    }

    //Set the default value
    private final int RTMP_UNDEFINED = 0;
    private final int LOCAL_30S_PLAYBACK = 1;
    /**
     * Becomes LOCAL_30S_PLAYBACK once switchPlayMode or a seek starts playback, and stays there;
     * the timer polls playback times only in that state.
     */
    private int mRtmpState = RTMP_UNDEFINED;

    //Used to switch the play state.
    private final int PLAY_MODE_LIVE = 1;
    /**
     * Play modes. REPLAY_30S and STOP are the only modes entered below, and those two values are
     * also posted straight to mHandler as message codes.
     */
    private final int PLAY_MODE_REPLAY_30S = 2;
    private final int PLAY_MODE_REPLAY = 3;
    private final int PLAY_MODE_STOP = 4;
    private final int PLAY_MODE_OFFLINE = 5;
    private final int PLAY_MODE_UNDEFINED = 6;
    private final int PLAY_MODE_IDLE = 7;
    /**
     * Starts as LIVE, but onStart at once posts REPLAY_30S, so in use it alternates between
     * REPLAY_30S and STOP.
     */
    private int mPlayMode = PLAY_MODE_LIVE;

    //Used for Handler's message.
    private final int ACTION_UPDATE_RTMP_TIME = 10;
    /**
     * Kept clear of the play-mode values 1 to 7, because mHandler's switch receives both kinds of
     * code.
     */
    private final int ACTION_RESET_GLSURFACEVIEW = 29;

    //
    // For zoom in video
    //
    // RenderManager
    private volatile LangTao180RenderMgr renderManager;
    // Zoom in
    private boolean isZoomIn = false;
    // Max value of zoom in
    private final float MAX_magnification_zoom_in = 0.91f;
    // Min value of zoom in
    private final float MIN_magnification_zoom_in = 0.18f;
    // Init value of zoom in
    private final float INIT_magnification_zoom_in = 0.91f;
    // value ratio
    private float magnification_zoom_in = MAX_magnification_zoom_in;
    // Use 2 fingers to zoom in video
    private float oldDist = 0;
    // Use 1 fingers to move the image
    private int mode;
    // Finger move velocity
    private VelocityTracker mVelocityTracker = null;

    /**
     * Set once the renderer first reports fisheye parameters, so the centre/radius sanity check
     * runs only once per fragment instance.
     */
    private boolean mCheckDewarp = false;
    /**
     * Cleared while a renderer rebuild is pending so the frame thread pushes no buffers; set again
     * once the fixed dewarp parameters are applied.
     */
    private boolean mNeedAddBuffer = true;
    /**
     * Written on the handler thread by resetGLSurfaceView and read and cleared on the native frame
     * thread, hence volatile.
     */
    private volatile boolean mNeedResetDewarp = false;

    //cylinder param
    private int screenWidth, screenHeight;

    //check time
    private long mRTMPCurrentTime;
    /**
     * The polling timer first fires 1000 ms after onStart and then every 500 ms, so the clock and
     * seek bar refresh twice a second.
     */
    private final int EVENT_CHECKER_TIME_DELAY = 1000;
    private final int EVENT_CHECKER_TIME_INTERVAL = 500;
    /**
     * Recreated on every onStart; cancelled and nulled in onPause.
     */
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;
    /**
     * Built in onCreateView from the 12/24-hour setting and the language; its zone is set to
     * mTimeZone before each format.
     */
    private SimpleDateFormat mDateFormat;
    private String mLanguage;
    private boolean mIs24HourFormat = false;

    private long mPlay30StartTime = -1;
    /**
     * Last playing time acted on. The -1 start value makes the first real time count as new.
     */
    private long mPlay30PlayingTime = -1;
    private String mSN;
    /**
     * UTC with its raw offset replaced by the "timeoffset" argument, so timestamps are shown with
     * that shift instead of in the phone's zone.
     */
    private TimeZone mTimeZone;

    /**
     * Replaced by a fresh instance for every frame converted in yuv420ToBitmap.
     */
    private YUVFrame frame = new YUVFrame();

    //RtmpView Object
    private RtmpView mRtmpView;

    /**
     * False from onStart and true from onPause; both frame callbacks drop frames while it is true.
     */
    private boolean mPause = false;

    /**
     * Cleared on every configuration change so the next GL frame reapplies the dewarp settings for
     * the new view size.
     */
    private boolean dewarpSettingIsInit;
    /**
     * Created in onCreateView. The audio-format callback starts it, and it is stopped whenever
     * playback stops, seeks or restarts.
     */
    private NativeAudioPlayer mNAudioPlayer;
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;

    /**
     * True in landscape. Only onConfigurationChanged writes it; the full-screen buttons and the
     * constraint setup read it.
     */
    private boolean mFullScreen = false;
    /**
     * Built with no explicit Looper, so messages run on the looper of the thread that constructs
     * the fragment. The timer and the native frame callback post here to reach the views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the base Handler.handleMessage run as well, but that method is
            // not overridden here, so false and true end the same way.
            boolean result = false;

            switch (msg.what) {
                // Posted from the frame callback when the fisheye geometry looks off; views must
                // be rebuilt here, not on the frame thread.
                case ACTION_RESET_GLSURFACEVIEW:
                    resetGLSurfaceView();
                    result = false;

                    break;

                // Posted by the polling timer each time it reads a playing time.
                case ACTION_UPDATE_RTMP_TIME:
                    updateRtmpDateTime();
                    result = true;

                    break;

                // Posted by onStart so playback begins once the fragment is started.
                case PLAY_MODE_REPLAY_30S:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_REPLAY_30S");

                    switchPlayMode(PLAY_MODE_REPLAY_30S);
                    result = true;

                    break;

                case PLAY_MODE_STOP:
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_STOP");

                    switchPlayMode(PLAY_MODE_STOP);
                    result = true;

                    break;

                default:
                    result = false;

                    break;
            }

            return result;
        }
    });

    // 1: portrait, 2: landscape
    private int h = 1;
    /**
     * Holds the video area computed by initVideoWindowLayout; the same instance is overwritten on
     * each layout change.
     */
    private Rect rect = new Rect();

    //endregion

    //region Constructor

    public PhonePlayback30sDialogFragment() {

    }

    //endregion

    //region Override methods

    //region AppCompatDialogFragment

    @Override
    public void onAttach(Context context) {
        // The application context is cast to the app's global class, which later supplies the web
        // language and serves as the Context for the 24-hour check.
        DBLog.d(TAG, "[onAttach]");

        super.onAttach(context);

        //Save the global variable
        mGlobalApplication = (MyBradeTroGlobalVariable) context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before onCreateDialog builds the Dialog, which is why it sits in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.Dialog_30s);

        //UI
        Bundle bundle = getArguments();
        // Without arguments, mTimeZone, mSN and mBradeTroType stay null, and the type comparisons
        // below then pick the Bitmap frame path.
        if (bundle != null) {
            // The offset arrives in seconds and setRawOffset takes milliseconds. For example,
            // 28800 gives a zone 8 hours ahead of UTC, and a missing key gives 0, plain UTC.
            int time_offset = bundle.getInt("timeoffset", 0);
            mTimeZone = TimeZone.getTimeZone("UTC");
            mTimeZone.setRawOffset(time_offset * 1000);
            mSN = bundle.getString("sn");
            // The device type derived from the serial number chooses between the OpenGL dewarp
            // path and the Bitmap path in onCreateView and onStart.
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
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

        // Inflated without attaching; the dialog fragment puts the returned view into its dialog.
        View view = inflater.inflate(R.layout.phone_30s_dialog, container, false);

        // getDialog() returns null when the fragment is embedded rather than shown as a dialog,
        // and the window setup is then skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // MATCH_PARENT in both directions makes the dialog fill the window instead of wrapping
            // its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);

            // Set color for status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Takes over status bar drawing and paints the bar with btn_white. When
                // StatusBarUtils judges that colour light, it switches to dark status icons so
                // they stay readable.
                Window window = dialog.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int color = getResources().getColor(R.color.btn_white);
                window.setStatusBarColor(color);
                if (StatusBarUtils.isLightColor(color)) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }

        //findView
        mTextDate = (TextView) view.findViewById(R.id.layout_30s_stream_time);
        mTextLength = (TextView) view.findViewById(R.id.layout_30s_length);
        mBtnPlayOrPause = (ImageView) view.findViewById(R.id.layout_30s_btn_play);
        mBtnFullScreen = (ImageView) view.findViewById(R.id.layout_30s_btn_full_screen);
        mBtnClose = (ImageView) view.findViewById(R.id.layout_30s_btn_close);
        mSeekbar = (SeekBar) view.findViewById(R.id.layout_30s_seekBar);

        mTextLandDate = (TextView) view.findViewById(R.id.layout_30s_land_date);
        mTextLandLength = (TextView) view.findViewById(R.id.layout_30s_land_time);
        mBtnLandPlayOrPause = (ImageView) view.findViewById(R.id.layout_30s_land_play);
        mBtnLandExitFullScreen = (ImageView) view.findViewById(R.id.layout_30s_land_exit);

        mPlayerLayoutAll = (ConstraintLayout) view.findViewById(R.id.layout_30s_all);
        mPlayerLayoutTop = (ConstraintLayout) view.findViewById(R.id.layout_30s_top);
        mPlayerLayoutLandTop = (ConstraintLayout) view.findViewById(R.id.layout_30s_land_top);
        mPlayerLayoutLandBottom = (ConstraintLayout) view.findViewById(R.id.layout_30s_land_down_btns);

        gl_view_container = (RelativeLayout) view.findViewById(R.id.layout_30s_gl_view_container);

        //Date format
        mLanguage = mGlobalApplication.getLanguageWeb();
        // Follows the phone's clock setting and picks HH (0-23) or hh with an a marker (1-12 plus
        // AM/PM).
        mIs24HourFormat = DateFormat.is24HourFormat(mGlobalApplication);
        if (mIs24HourFormat) {
            // For the "jp" and "tc" web languages, a quoted literal character follows the day
            // number; otherwise the pairs of patterns are the same.
            if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
                mDateFormat = new SimpleDateFormat("MMM dd'\u65e5',  yyyy, HH:mm:ss", Locale.getDefault());
            } else {
                mDateFormat = new SimpleDateFormat("MMM dd,  yyyy, HH:mm:ss", Locale.getDefault());
            }
        } else {
            if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
                mDateFormat = new SimpleDateFormat("MMM dd'\u65e5',  yyyy, hh:mm:ss a", Locale.getDefault());
            } else {
                mDateFormat = new SimpleDateFormat("MMM dd,  yyyy, hh:mm:ss a", Locale.getDefault());
            }
        }

        //RTMP view
        mRtmpView = (RtmpView) view.findViewById(R.id.layout_30s_view_rtmp);
        // The type is derived again from mSN rather than read from mBradeTroType; both come from
        // the same call, so they agree.
        mRtmpView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));

        //GLSurfaceView (fisheye view)
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            //use GLSurfaceView
            initGLSurfaceView();
        }

        //NATIVE Audio manager
        mNAudioPlayer = new NativeAudioPlayer(getActivity().getApplicationContext(), mBradeTroType);


        // Click handlers are installed after every view lookup because they use the button fields.
        setOnClicker();

        return view;
    }

    @Override
    public void onStart() {
        DBLog.d(TAG, "[onStart]");

        super.onStart();
        // Cleared before the frame listeners are registered so frames after a restart are not
        // dropped.
        mPause = false;
        //Initial the value
        mRtmpView.initial();
        // Single and double taps do nothing in this dialog.
        mRtmpView.setRtmpViewCallback(new RtmpView.RtmpViewCallback() {
            @Override
            public void onSingleTapEvent() {

            }

            @Override
            public void onDoubleTapEvent() {

            }
        });
        // Zoom and pan on the fisheye view. mode is 1 for one finger, 2 once a second finger lands
        // and 0 after any lift. Each renderer call is queued onto the GL thread with queueEvent
        // because the renderer runs there.
        mRtmpView.setRtmpSurfaceViewCallback(new RtmpSurfaceView.RtmpSurfaceViewCallback() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // handles the operation done by multiple fingers touching the screen.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Records the starting finger spacing that later moves are measured against.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        mode = 2;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mode = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = 0;
                        break;

                    default:
                        break;
                }
                // One tracker is reused across gestures; clear() drops the previous gesture's
                // samples.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mVelocityTracker == null) {
                        // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        // Reset the velocity tracker back to its initial state.
                        mVelocityTracker.clear();
                    }
                    // Add a user's movement to the tracker.
                    mVelocityTracker.addMovement(event);
                    //single finger touches down.
                    if (mode == 1) {
                        // Panning works only after a pinch has zoomed in; before that, one-finger
                        // touches are ignored.
                        if (!isZoomIn) {
                            return;
                        }
                        final float x = event.getX();
                        final float y = event.getY();
                        // x and y are copied into finals so the queued runnable uses this event's
                        // values after the MotionEvent is recycled.
                        gl_view.queueEvent(new Runnable() {
                            @Override
                            public void run() {

                                renderManager.handleTouchDown(x, y);

                            }
                        });
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //one finger moves the screen.
                    if (mode == 1) {
                        if (!isZoomIn) {
                            return;
                        }
                        final float x = event.getX();
                        final float y = event.getY();
                        //Quality, uniformity of movement
                        gl_view.queueEvent(new Runnable() {
                            @Override
                            public void run() {

                                renderManager.handleTouchMove(x, y);
                            }
                        });
                        // Velocity is computed in pixels per second (units of 1000 ms) so it is
                        // ready when the finger lifts.
                        mVelocityTracker.addMovement(event);
                        // When you want to determine the velocity, call
                        // computeCurrentVelocity(). Then call getXVelocity()
                        // and getYVelocity() to retrieve the velocity for each pointer ID.
                        mVelocityTracker.computeCurrentVelocity(1000);
                    }
                    // Two fingers are touching the screen.
                    if (mode == 2 && gl_view != null && renderManager != null) {
                        float newDist = spacing(event);
                        //Permitted to increase the distance between two fingers.
                        if (newDist > oldDist + 10 || newDist < oldDist - 15) {
                            final float distance = newDist - oldDist;

                            // Each pixel of spread lowers the value by 1/800, and the step is
                            // dropped if the result would leave 0.18 to 0.91. From 0.91, spreading
                            // 80 px gives 0.91 - 0.1 = 0.81, while pinching 40 px would give 0.96
                            // and is ignored.
                            if (magnification_zoom_in - distance / 800 < MIN_magnification_zoom_in || magnification_zoom_in - distance / 800 > MAX_magnification_zoom_in) {
                                return;
                            }
                            magnification_zoom_in = magnification_zoom_in - distance / 800;
                            // The distance scales with view height over width normalised to 1080.
                            // For a 1920x1080 view at 0.81: 2.35 × 1080 / 1.778 / 1224 × 0.81 ≈
                            // 0.945.
                            float pavedDistance = 2.35f * gl_view.getHeight() / (gl_view.getWidth() / 1080.0f) / 1224.0f * magnification_zoom_in;

                            renderManager.getPavedRect().setDistance(pavedDistance);
                            // Marks the view as zoomed, which unlocks one-finger panning; it is
                            // never set back to false in this class.
                            isZoomIn = true;
                            gl_view.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    // Use computed distance
                                    renderManager.handleMultiTouch(distance);
                                }
                            });
                            // Moving the baseline after each accepted step makes zoom incremental
                            // instead of measured from the gesture start.
                            oldDist = newDist;
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The fling is passed on only when zoomed, matching the down and move
                    // handling.
                    if (!isZoomIn) {
                        return;
                    }
                    final float x = event.getX();
                    final float y = event.getY();
                    // Uses the velocity last computed during ACTION_MOVE.
                    final float xVelocity = mVelocityTracker.getXVelocity();
                    final float yVelocity = mVelocityTracker.getYVelocity();
                    //Quality, uniformity of movement
                    gl_view.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            //Quality, uniformity of movement
                            renderManager.handleTouchUp(x, y, xVelocity, yVelocity);
                        }
                    });
                }
            }

            @Override
            public void onTouchEvent() {

            }

            @Override
            public void onPTZEvent(String direction, String state) {

            }
        });

        // Chooses the frame sink once per onStart from the device type. Both listeners run on the
        // native callback thread and check mPause first.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            //The callback for the 360 cylbind example.
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int uWidth, int uHeight, byte[] bYBuffer, int vYStride, byte[] bUBuffer, int vUStride, byte[] bVBuffer, int vVStride) {

                    if (!mPause) {
                        // Buffers are withheld while a renderer rebuild is pending, so the
                        // discarded renderer gets no more frames.
                        if (mNeedAddBuffer) {
                            // update the image buffer to the renderer of GLSurfaceView.
                            renderManager.addBuffer(uWidth, uHeight, bYBuffer, bUBuffer, bVBuffer);
                        }
                        //The initial setting of the parameters of the distortion calibration.
                        if (!dewarpSettingIsInit && renderManager.getPavedRect() != null) {
                            renderManager.getPavedRect().setCutPercent(0.001f);
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180.0f);
                            float pavedDistance = 2.35f * gl_view.getHeight() / (gl_view.getWidth() / 1080.0f) / 1224.0f * INIT_magnification_zoom_in;
                            renderManager.getPavedRect().setDistance(pavedDistance);
                            dewarpSettingIsInit = true;
                        }
                        //Get the param that the OpenGLES uses from the framework to check whether the distortion calibration needs to be reset.
                        if (!mCheckDewarp && renderManager.getPavedRect() != null) {
                            OneFisheye360Param param = renderManager.getPavedRect().getOneFisheye360Param();
                            if (param != null) {
                                if (Math.abs(param.width / 2 - param.circleCenterX) > 150 || param.horizontalRadius < 800) {
                                    //Reset distortion calibration.
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW));

                                    //To avoid running onDrawFrame during calibrating.
                                    mNeedAddBuffer = false;
                                }
                                // Marked done even when the parameters pass, so the check never
                                // repeats.
                                mCheckDewarp = true;
                            }
                        }
                        //Reset distortion calibration.
                        if (mNeedResetDewarp && renderManager.getPavedRect() != null) {
                            OneFisheye360Param param = new OneFisheye360Param();
                            param.width = 1920;
                            param.height = 1080;
                            param.circleCenterX = 1005;
                            param.circleCenterY = 540;
                            param.horizontalRadius = 913;
                            param.verticalRadius = 539;

                            //Reset distortion calibration.
                            renderManager.getPavedRect().setOneFisheye360Param(param);
                            renderManager.getPavedRect().setCutPercent(0.001f);
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180.0f);
                            float paveDistance = 2.35f * gl_view.getHeight() / (gl_view.getWidth() / 1080.0f) / 1224.0f * INIT_magnification_zoom_in;
                            renderManager.getPavedRect().setDistance(paveDistance);

                            // The flag is cleared before buffers are re-enabled, so this block
                            // runs once per rebuild.
                            mNeedResetDewarp = false;
                            mNeedAddBuffer = true;
                        }
                    }
                }
            };
        } else {
            // Non-GL devices convert each frame to a Bitmap on this callback thread and hand it to
            // mRtmpView on the UI thread.
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int uWidth, int uHeight, byte[] bYBuffer, int vYStride, byte[] bUBuffer, int vUStride, byte[] bVBuffer, int vVStride) {

                    if (!mPause) {
                        // getActivity() returns null once the fragment is detached, and such
                        // frames are dropped.
                        if (getActivity() != null) {
                            final Bitmap bitmap = yuv420ToBitmap(uWidth, uHeight, bYBuffer, bUBuffer, bVBuffer, getActivity().getApplicationContext());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRtmpView.setBitmap(bitmap);
                                }
                            });
                        }
                    }
                }
            };
        }

        //RTMP setting
        RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);

        // Only the audio-format callback acts: it starts the speakers with the stream's sample
        // rate, bit depth and channel count. Like the frame listener, this listener goes through a
        // static setter on RtmpLiveNative, which onPause resets to null.
        mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {

            @Override
            public void nativeConnectionCallback(int nStatus, int nEventId) {

            }

            @Override
            public void nativeBradeTroConnectionModeCallback(int nMode) {

            }

            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
            }

            @Override
            public void nativeAudioDataCallback(byte[] buffer, int size) {

            }
        };

        //RTMP setting
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener);

        //Electronic Seek Bar Listener
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                // Holds the latest progress, whether set by a drag
                                                // or by animateSeekBar, so releasing the thumb
                                                // restarts from where it ended.
                                                int progressChanged = 0;

                                                @Override
                                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                    progressChanged = progress;
                                                    // Formats seconds as 0:SS with a leading zero below
                                                    // 10; progress 7 of max 30 shows "0:07/0:30".
                                                    String strProgress = (progress < 10) ? "0:0" + progress : "0:" + progress;
                                                    String strMax = (mSeekbar.getMax() < 10) ? "0:0" + mSeekbar.getMax() : "0:" + mSeekbar.getMax();
                                                    String currentTime = strProgress + "/" + strMax;
                                                    mTextLength.setText(currentTime);
                                                    mTextLandLength.setText(currentTime);
                                                }

                                                @Override
                                                public void onStartTrackingTouch(SeekBar seekBar) {

                                                }

                                                @Override
                                                public void onStopTrackingTouch(SeekBar seekBar) {
                                                    // Releasing the thumb restarts playback at that
                                                    // offset without rebuilding the clip file, unlike
                                                    // switchPlayMode. The clock is zeroed until the
                                                    // timer reads a new time.
                                                    mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_pause);
                                                    mBtnLandPlayOrPause.setImageResource(R.drawable.event_player_pause);
                                                    mRtmpState = LOCAL_30S_PLAYBACK;
                                                    mPlayMode = PLAY_MODE_REPLAY_30S;
                                                    mRTMPCurrentTime = 0;
                                                    // Audio and the current stream stop before the
                                                    // restart, the same order switchPlayMode uses.
                                                    mNAudioPlayer.stopSpeaker();
                                                    mRtmpView.stopRtmp();
                                                    mRtmpView.start30sPlayback(progressChanged);
                                                }
                                            }
        );

        //START GET RTMP
        mHandler.sendMessage(mHandler.obtainMessage(PLAY_MODE_REPLAY_30S));
        // Started on every onStart and cancelled in onPause, so one timer runs per started period.
        setEventCheckTimer();

        // screen always on
        if (getActivity() != null) {
            // Keeps the screen on while the dialog plays; onPause clears the flag.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GL view is resumed and paused with the fragment so its render thread and EGL context
        // follow the lifecycle.
        if (gl_view != null) {
            gl_view.onResume();
        }

        DBLog.d(TAG, "[onResume]");
    }

    @Override
    public void onPause() {
        DBLog.d(TAG, "[onPause]");

        super.onPause();
        // Set first so a frame callback already running on the native thread stops touching the
        // views.
        mPause = true;
        // Both native listeners are unhooked before audio and the stream are stopped.
        RtmpLiveNative.setOnYuvCallbackListener(null);
        RtmpLiveNative.setOnStreamCallbackListener(null);
        if (gl_view != null) {
            gl_view.onPause();
        }

        // close the audio manager
        mNAudioPlayer.stopSpeaker();
        //stop RTMP
        mRtmpView.stopRtmp();
        mRtmpView.release();

        mPlayMode = PLAY_MODE_STOP;

        // Any exception while cancelling, such as an unset timer, is caught and printed so the
        // rest of onPause still runs.
        try {
            //stop timer
            mEventCheckerTimerTask.cancel();
            mEventCheckerTimer.cancel();
            mEventCheckerTimer.purge();
            mEventCheckerTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mHandler != null) {
            // Drops queued time updates, play-mode messages and GL resets so none run after the
            // pause.
            mHandler.removeCallbacksAndMessages(null);
        }
        // clean screen always on
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onStop() {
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

    //endregion

    //region Private methods

    private void setOnClicker() {
        // Notifies the listener first, then dismisses this dialog.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.dismiss();
                PhonePlayback30sDialogFragment.this.dismiss();
            }
        });

        // Toggles between the two modes used here, and a tap in any other mode does nothing. Both
        // the portrait and landscape icons are updated so either bar is right after a rotation.
        mBtnPlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayMode == PLAY_MODE_REPLAY_30S) {
                    //replay stop
                    mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_play_b);
                    mBtnLandPlayOrPause.setImageResource(R.drawable.event_player_play);
                    switchPlayMode(PLAY_MODE_STOP);

                } else if (mPlayMode == PLAY_MODE_STOP) {
                    //replay start
                    mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_pause);
                    mBtnLandPlayOrPause.setImageResource(R.drawable.event_player_pause);
                    switchPlayMode(PLAY_MODE_REPLAY_30S);
                }
            }
        });

        // Same toggle as the portrait play button.
        mBtnLandPlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayMode == PLAY_MODE_REPLAY_30S) {
                    //replay stop
                    mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_play_b);
                    mBtnLandPlayOrPause.setImageResource(R.drawable.event_player_play);
                    switchPlayMode(PLAY_MODE_STOP);
                } else if (mPlayMode == PLAY_MODE_STOP) {
                    //replay start
                    mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_pause);
                    mBtnLandPlayOrPause.setImageResource(R.drawable.event_player_pause);
                    switchPlayMode(PLAY_MODE_REPLAY_30S);
                }
            }
        });

        // Only requests an orientation; mFullScreen and the bar visibility change later, in
        // onConfigurationChanged, when the rotation arrives.
        mBtnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreen) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        // Shares the full-screen button's logic, so pressed in landscape it requests portrait.
        mBtnLandExitFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreen) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    private void setEventCheckTimer() {
        mEventCheckerTimer = new Timer();
        mEventCheckerTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Each tick in playback state reads the playing time and asks the handler to
                // refresh the clock and seek bar; a null or empty string skips the request.
                if (mRtmpState == LOCAL_30S_PLAYBACK) {
                    String tmp_time = mRtmpView.getPlayback30sPlayingTime();
                    if (tmp_time != null && !tmp_time.isEmpty()) {
                        mRTMPCurrentTime = Long.valueOf(mRtmpView.getPlayback30sPlayingTime());
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_RTMP_TIME));
                    }
                }

                // Refreshes the seek bar maximum from mRtmpView; zero or negative values become 0,
                // which updateRtmpDateTime treats as not ready.
                if (mRtmpState == LOCAL_30S_PLAYBACK && (mPlayMode == PLAY_MODE_REPLAY_30S)) {
                    String tmpVlaue = mRtmpView.getPlayback30sMaxValue();
                    if (!tmpVlaue.equals("")) {
                        int nSeekBarmax = 0;
                        if (Integer.parseInt(tmpVlaue) > 0) {
                            nSeekBarmax = Integer.parseInt(tmpVlaue);
                        }
                        //Set the seek bar's max value from the rtmp callback.
                        mSeekbar.setMax(nSeekBarmax);
                    }
                }
            }
        };

        mEventCheckerTimer.schedule(mEventCheckerTimerTask, EVENT_CHECKER_TIME_DELAY, EVENT_CHECKER_TIME_INTERVAL);
    }

    // Caculate hte distance two fingers touch
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so at least two pointers must be down; it is called on
        // ACTION_POINTER_DOWN and in two-finger mode.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Straight-line distance; fingers 30 px apart in x and 40 px in y give 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    private void updateRtmpDateTime() {
        // A zero time, set on stop, seek or restart, clears both date labels instead of
        // formatting.
        if (mRTMPCurrentTime > 0) {
            // Update timestamp
            mDateFormat.setTimeZone(mTimeZone);
            String stampDate = mDateFormat.format(mRTMPCurrentTime);
            if (mRtmpState == LOCAL_30S_PLAYBACK) {
                //when RTMP time is the same as last time
                if (mPlay30PlayingTime != mRTMPCurrentTime) {
                    mPlay30PlayingTime = mRTMPCurrentTime;
                    String tempStartTime = mRtmpView.getPlayback30sStartTime();
                    String tempLastTime = mRtmpView.getPlayback30sLastTime();
                    String tempPlayingTime = mRtmpView.getPlayback30sPlayingTime();

                    // All three times must be present and the seek bar maximum known; otherwise
                    // only the date is updated.
                    if (!tempStartTime.equals("") && !tempPlayingTime.equals("") && !tempLastTime.equals("") && mSeekbar.getMax() != 0) {

                        long m_current = Long.valueOf(tempPlayingTime);
                        mRTMPCurrentTime = m_current;

                        mPlay30StartTime = Long.valueOf(tempStartTime);
                        long lastTime = Long.valueOf(tempLastTime);

                        // Progress is elapsed over total, scaled to the maximum and rounded up.
                        // Start 100000, last 130000, current 115400 and max 30 give 15.4 / 30 × 30
                        // = 15.4, so 16.
                        int cur_countdown = (int) (Math.ceil(((mRTMPCurrentTime - mPlay30StartTime) / 1000.0) / ((lastTime - mPlay30StartTime) / 1000.0) * mSeekbar.getMax()));

                        // Animates over one second from the thumb's current spot instead of
                        // jumping.
                        animateSeekBar(mSeekbar.getProgress(), cur_countdown);
                        //play finished
                        if (tempPlayingTime.substring(0, tempPlayingTime.length() - 3).equals(tempLastTime.substring(0, tempLastTime.length() - 3))) {
                            // Play icons return so a tap restarts the clip through the STOP branch
                            // of the toggle.
                            mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_play_b);
                            mBtnLandPlayOrPause.setImageResource(R.drawable.event_player_play);
                            switchPlayMode(PLAY_MODE_STOP);
                            mNAudioPlayer.stopSpeaker();
                            mRtmpView.stopRtmp();
                        }
                    }
                }
            }

            // date related
            if(mPlayMode != PLAY_MODE_STOP && mPlayMode != PLAY_MODE_IDLE && mPlayMode != PLAY_MODE_OFFLINE && mPlayMode != PLAY_MODE_UNDEFINED){
                // The date is written only in the LIVE, REPLAY_30S and REPLAY modes; when stopped,
                // the last shown date stays.
                mTextDate.setText(stampDate);
                mTextLandDate.setText(stampDate);
            }

        } else {
            // setText(null) leaves the labels empty.
            mTextDate.setText(null);
            mTextLandDate.setText(null);
        }
    }

    private void animateSeekBar(int from, int to) {
        // Animates the "progress" property through SeekBar.setProgress, which fires
        // onProgressChanged and rewrites the length text on each step.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mSeekbar, "progress", from, to);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    //region GLSurfaceView

    private void initGLSurfaceView() {
        // Clears any earlier GL view so the container holds only one.
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            // An existing renderer is kept, so its paved rect settings survive a re-init.
            if (renderManager == null) {
                //init RenderManager
                renderManager = new LangTao180RenderMgr();
            }
            renderManager.setRenderMode(181);
            //init GLSurfaceView
            gl_view = new GLSurfaceView(getActivity());
            // Requests an OpenGL ES 2.0 context, which checkGLEnvironment has just confirmed.
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            // Continuous mode redraws without requestRender calls and picks up buffers added from
            // the frame callback.
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

            gl_view.setVisibility(View.VISIBLE);
            // The view is then resumed at once, so a view created after the fragment's onResume,
            // as in resetGLSurfaceView, still starts rendering.
            gl_view.setClickable(true);
            //to resume openGL
            gl_view.onResume();
            mRtmpView.setClickable(true);
            gl_view_container.addView(gl_view);
        } else {
            // Without ES 2.0 no renderer or GL view is created; only a toast is shown.
            Toast.makeText(getContext(), "This device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike initGLSurfaceView, this always replaces the renderer, so zoom and dewarp state start
     * fresh, and it sets mNeedResetDewarp for the frame thread to apply fixed parameters.
     */
    private void resetGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) { // Check whether the environment is OK
            //Reset RenderManager
            renderManager = null;
            renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(181);
            //Reset GLSurfaceView
            gl_view = null;
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            //to resume openGL
            gl_view.onResume();
            mRtmpView.setClickable(true);
            gl_view_container.addView(gl_view);
            // Set last, after the new renderer is in place, because the frame thread acts on the
            // flag and uses renderManager at once.
            mNeedResetDewarp = true;
        }
    }

    private boolean checkGLEnvironment() {
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // ConfigurationInfo keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
        // Emulator builds matched by fingerprint or model string are accepted as well.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

    //endregion

    public void switchPlayMode(int state) {
        // Public entry for the two states used here; other values are ignored.
        switch (state) {
            case PLAY_MODE_STOP:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP ");

                // Zeroing the time makes the next date update clear the labels.
                mPlayMode = PLAY_MODE_STOP;
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRTMPCurrentTime = 0;
                break;

            case PLAY_MODE_REPLAY_30S:
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY_30S");

                mPlayMode = PLAY_MODE_REPLAY_30S;
                mRtmpState = LOCAL_30S_PLAYBACK;
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                // The clip file is rebuilt on each start; then the seek bar and icons reset and
                // playback begins at offset 0.
                mRtmpView.makePlayback30sFile();
                mRTMPCurrentTime = 0;
                mSeekbar.setProgress(0);
                mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_pause);
                mBtnLandPlayOrPause.setImageResource(R.drawable.event_player_pause);
                mRtmpView.start30sPlayback(0);
                break;

            default:
                break;
        }
    }

    /**
     * Called on the frame thread for every frame. It builds an NV21 array from the three planes,
     * converts it with the RenderScript YUV-to-RGB intrinsic into an RGBA allocation and copies
     * that into a new ARGB_8888 bitmap, destroying the RenderScript objects before returning.
     */
    private Bitmap yuv420ToBitmap(int width, int height, byte[] Ydata, byte[] Udata, byte[] Vdata, Context context) {

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        int w = width;
        int h = height;
        // For 720x576 and 720x480 frames the width comes from the Y plane length, which covers row
        // padding; a 442368-byte Y plane at height 576 gives a width of 768.
        if (width == 720 && height == 576 //D1_PAL
                || width == 720 && height == 480 //D1_NTSC
                ) {
            w = Ydata.length / height;
        }
        frame = new YUVFrame(); //initial
        frame.setWidth(w);
        frame.setHeight(h);
        frame.setYDataBuffer(Ydata);
        frame.setUDataBuffer(Udata);
        frame.setVDataBuffer(Vdata);

        byte[] byteArray = null;
        if (frame.getNV21byte() != null) {
            byteArray = frame.getNV21byte();
        }

        // The input is a flat byte allocation sized to the NV21 array; the output is w by h RGBA
        // pixels, matching the bitmap.
        Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(byteArray.length);
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

        Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(w).setY(h);
        Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

        in.copyFrom(byteArray);

        yuvToRgbIntrinsic.setInput(in);

        yuvToRgbIntrinsic.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        out.copyTo(bmpout);

        in.destroy();
        out.destroy();
        yuvToRgbIntrinsic.destroy();
        rs.destroy();

        return bmpout;
    }

    //region Override methods

    //Landscape
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // dewarpSettingIsInit is cleared just below so the next GL frame reapplies the dewarp
        // distance for the rotated view size.
        super.onConfigurationChanged(newConfig);

        //update in onConfigurationChanged.
        dewarpSettingIsInit = false;
        // Landscape shows the overlay bars and hides the portrait bar; any other orientation value
        // leaves visibility and mFullScreen as they were.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFullScreen = true;
            mPlayerLayoutLandTop.setVisibility(View.VISIBLE);
            mPlayerLayoutLandBottom.setVisibility(View.VISIBLE);
            mPlayerLayoutTop.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFullScreen = false;
            mPlayerLayoutLandTop.setVisibility(View.GONE);
            mPlayerLayoutLandBottom.setVisibility(View.GONE);
            mPlayerLayoutTop.setVisibility(View.VISIBLE);
        }

        changeLayout(newConfig);
    }

    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // On Landscape, full screen
            // Landscape hides the activity's status bar; portrait brings it back.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initVideoWindowLayout();
    }

    //Initial VideoWindow Layout
    private void initVideoWindowLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // h is not reassigned in this class, so the portrait branches run: ratio is height over
        // width and rect.bottom = width × ratio, about the screen height.
        float ratio = 0f;
        if (h == 2) { //landscape
            ratio = (float) screenWidth / screenHeight;
        }
        if (h == 1) { //vertical
            ratio = (float) screenHeight / screenWidth;
        }

        rect.left = 0;
        rect.top = 0;

        // With a navigation bar in portrait, the right edge is widened by the bar's width; in
        // landscape the bottom would instead be 60 % of the screen height.
        if (isNavigationBarShow() && h == 1) {
            rect.right = screenWidth + getNavigationBarWidth();
        } else {
            rect.right = screenWidth;
        }

        if (h == 2) {
            rect.bottom = screenHeight * 6 / 10;
        } else {
            rect.bottom = (int) (screenWidth * ratio);
        }

        // Constraints are applied only when the root player layout was found.
        if (mPlayerLayoutAll != null) {
            setVideoWindowLayoutParams();
        }
    }

    /**
     * Full screen pins layout_30s_all to all four sides of layout_30s_bg; otherwise only the top,
     * start and end edges are pinned.
     */
    private void setVideoWindowLayoutParams() {
        ConstraintSet set = new ConstraintSet();

        if (mFullScreen) { // FullScreen
            set.clone(mPlayerLayoutAll);
            set.connect(R.id.layout_30s_all, ConstraintSet.TOP, R.id.layout_30s_bg, ConstraintSet.TOP, 0);
            set.connect(R.id.layout_30s_all, ConstraintSet.BOTTOM, R.id.layout_30s_bg, ConstraintSet.BOTTOM, 0);
            set.connect(R.id.layout_30s_all, ConstraintSet.START, R.id.layout_30s_bg, ConstraintSet.START, 0);
            set.connect(R.id.layout_30s_all, ConstraintSet.END, R.id.layout_30s_bg, ConstraintSet.END, 0);
            set.applyTo(mPlayerLayoutAll);
        } else {
            set.clone(mPlayerLayoutAll);
            set.connect(R.id.layout_30s_all, ConstraintSet.TOP, R.id.layout_30s_bg, ConstraintSet.TOP, 0);
            set.connect(R.id.layout_30s_all, ConstraintSet.START, R.id.layout_30s_bg, ConstraintSet.START, 0);
            set.connect(R.id.layout_30s_all, ConstraintSet.END, R.id.layout_30s_bg, ConstraintSet.END, 0);
            set.applyTo(mPlayerLayoutAll);
        }
    }

    /**
     * 判断底部虚拟导航键是否存在
     */
    public boolean isNavigationBarShow() {
        // From API 17, compares the display's real width with its usable width and reports a bar
        // when they differ. Older versions report a bar when the device has neither a permanent
        // menu key nor a back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.x != size.x;
        } else {
            boolean menu = ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !menu && !back;
        }
    }

    /**
     * 获取底部虚拟键盘的宽度
     */
    public int getNavigationBarWidth() {
        // Returns 0 when no bar is detected; otherwise reads the platform's navigation_bar_width
        // dimension in pixels.
        if (!isNavigationBarShow()) return 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_width", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    //endregion

    @FunctionalInterface
    public interface onDismissListener {
        /**
         * Called by the close button before the fragment dismisses itself.
         */
        public void dismiss();
    }
    //endregion
}
