/*
 * Replays a short locally recorded camera clip inside a dialog, with a seek bar, a play/pause
 * toggle, a date label and a close button. Frames arrive through native YUV callbacks registered
 * in onStart. For two camera types the frames go to an OpenGL dewarping renderer hosted in a
 * GLSurfaceView; for the rest they are converted to bitmaps with RenderScript and shown in the
 * RtmpView. A Timer polls the RtmpView for playback position and length every half second and
 * posts messages to a Handler, which updates the date text and animates the seek bar on the UI
 * thread. onPause unregisters the native listeners, stops audio and playback, and cancels the
 * timer, so onStart must run again to resume.
 */
package com.bradetro.pad;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.four_channels.YUVFrame;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class PadPlayback30sDialogFragment extends AppCompatDialogFragment {
    private final String TAG = "Pad30sDialog";
    /**
     * Values for mRtmpState. LOCAL_30S_PLAYBACK is the only value that lets the timer task poll
     * position and length, and that lets updateRtmpDateTime move the seek bar.
     */
    private final int RTMP_UNDEFINED = 0;
    private final int LOCAL_30S_PLAYBACK = 1;
    //GlobalVariable
    private MyBradeTroGlobalVariable mGlobalApplication;
    //View
    private ImageView mBtnClose;
    /**
     * Holds the GLSurfaceView, and is emptied and refilled whenever the renderer is built or
     * rebuilt.
     */
    private RelativeLayout gl_view_container;
    private ImageView mBtnPlayOrPause;
    private SeekBar mSeekbar;
    private RtmpView mRtmpView;
    private TextView mTextDate;
    private TextView mTextLength;
    //OpenGL
    private GLSurfaceView gl_view;
    /**
     * Replaced by resetGLSurfaceView on the UI thread while the YUV callback and the GL thread
     * keep reading it, so the field is volatile to make the new instance visible to them.
     */
    private volatile LangTao180RenderMgr renderManager;
    //Time data
    private TimeZone mTimeZone;
    /**
     * Chosen once in onCreateView from the 12/24-hour setting and the web language; its time zone
     * is set to mTimeZone before each format.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Position reported by the RtmpView for the playing clip, parsed from its string form; zero or
     * less means no position and clears the date label.
     */
    private long mRTMPCurrentTime;
    private long mPlay30StartTime = -1;
    /**
     * Last position handled by updateRtmpDateTime; starting at -1 makes the first positive
     * position count as new.
     */
    private long mPlay30PlayingTime = -1;
    //Audio
    private NativeAudioPlayer mNAudioPlayer;

    private int mRtmpState = RTMP_UNDEFINED;
    private final int PLAY_MODE_LIVE = 1;
    private final int PLAY_MODE_REPLAY_30S = 2;
    private final int PLAY_MODE_REPLAY = 3;
    private final int PLAY_MODE_STOP = 4;
    private final int PLAY_MODE_OFFLINE = 5; // camera offline
    private final int PLAY_MODE_UNDEFINED = 6;
    private final int PLAY_MODE_IDLE = 7;
    /**
     * Starts as PLAY_MODE_LIVE, but onStart switches straight to PLAY_MODE_REPLAY_30S through the
     * handler, and the play/pause button only toggles between REPLAY_30S and STOP.
     */
    private int mPlayMode = PLAY_MODE_LIVE;

    /**
     * Handler message codes share the what space with PLAY_MODE_REPLAY_30S (2) and PLAY_MODE_STOP
     * (4); all four values are distinct, so mHandler can tell them apart.
     */
    private final int ACTION_UPDATE_RTMP_TIME = 10;
    private final int ACTION_RESET_GLSURFACEVIEW = 29;

    /**
     * The timer task first runs one second after onStart, then every 500 ms.
     */
    private static final int EVENT_CHECKER_TIME_INTERVAL = 500;
    private static final int EVENT_CHECKER_TIME_DELAY = 1000;

    //zoom in
    private boolean isZoomIn = false;
    /**
     * Bounds for magnification_zoom_in. The pinch handler rejects any step that would leave 0.18
     * to 0.91, and the value starts at the upper bound.
     */
    private static final float MAX_magnification_zoom_in = 0.91f;
    private static final float MIN_magnification_zoom_in = 0.18f;
    private static final float INIT_magnification_zoom_in = 0.91f;
    private float magnification_zoom_in = 0.91f;

    /**
     * Touch state: 1 while one finger is down, 2 after a second finger lands for a pinch, 0 after
     * any finger lifts.
     */
    private int mode;
    /**
     * Finger spacing at the last applied pinch step, used as the baseline for the next one.
     */
    private float oldDist = 0;

    private VelocityTracker mVelocityTracker = null;

    /**
     * mCheckDewarp makes the fisheye-centre check in the YUV callback finish only once.
     * mNeedAddBuffer stops frames reaching the renderer while it is being rebuilt.
     * mNeedResetDewarp, set on the UI thread by resetGLSurfaceView, asks the next frame to apply
     * fixed dewarp parameters.
     */
    private boolean mCheckDewarp = false;
    private boolean mNeedAddBuffer = true;
    private volatile boolean mNeedResetDewarp = false;

    //Timer and TimerTask
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;


    /**
     * Notified when the close button is tapped, before the dialog dismisses itself.
     */
    public interface onDismissListener {
        public void dismiss();
    }

    private onDismissListener mListener;

    public void setOnDismissListener(onDismissListener listener) {
        this.mListener = listener;
    }


    // language of system
    private String mLanguage;

    private boolean mIs24HourFormat = false;

    /**
     * Set once the renderer exposes its paved rectangle and the initial cut, field-of-view, angle
     * and distance have been applied.
     */
    private boolean dewarpSettingIsInit;
    private String mSN;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    @Override
    public void onAttach(Context context) {
        DBLog.d(TAG, "[onAttach]");
        super.onAttach(context);

        // The application object is cast to the app's global class; reading the web language in
        // onCreateView depends on this.
        mGlobalApplication = (MyBradeTroGlobalVariable) context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        int timeOffset;
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.VisualSearchPlayerStyle);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The offset arrives in seconds and is scaled to milliseconds for the raw offset, e.g.
            // 3600 becomes 3,600,000, one hour east of UTC. Without arguments, mTimeZone and mSN
            // stay null.
            timeOffset = bundle.getInt("timeoffset", 0);
            mTimeZone = TimeZone.getTimeZone("UTC");
            mTimeZone.setRawOffset(timeOffset * 1000);
            mSN = bundle.getString("sn");
            mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreateDialog]");

        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DBLog.d(TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.pad_30s_dialog, container, false);
        mTextDate = view.findViewById(R.id.layout_30s_land_date);
        mTextLength = view.findViewById(R.id.layout_30s_land_time);
        mBtnPlayOrPause = view.findViewById(R.id.layout_30s_land_play);
        mBtnClose = view.findViewById(R.id.pad_30s_btn_close);
        mSeekbar = view.findViewById(R.id.pad_30s_seekBar);
        gl_view_container = view.findViewById(R.id.pad_30s_gl_view_container);
        mLanguage = mGlobalApplication.getLanguageWeb();
        mIs24HourFormat = DateFormat.is24HourFormat(mGlobalApplication);
        if (mIs24HourFormat == true) {
            // Four patterns are possible. 24-hour uses HH with no marker, 12-hour uses hh plus an
            // AM/PM marker, and the jp and tc languages add a literal 日 after the day.
            if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
                mDateFormat = new SimpleDateFormat("MMM dd'日',  yyyy, HH:mm:ss", Locale.getDefault());
            } else {
                mDateFormat = new SimpleDateFormat("MMM dd,  yyyy, HH:mm:ss", Locale.getDefault());
            }
        } else {
            if (mLanguage.equals("jp") || mLanguage.equals("tc")) {
                mDateFormat = new SimpleDateFormat("MMM dd'日',  yyyy, hh:mm:ss a", Locale.getDefault());
            } else {
                mDateFormat = new SimpleDateFormat("MMM dd,  yyyy, hh:mm:ss a", Locale.getDefault());
            }
        }
        mRtmpView = view.findViewById(R.id.pad_30s_view_rtmp);
        mRtmpView.setBradeTroType(MyBradeTroGlobalVariable.checkBradeTroType(mSN));
        // Only these two camera types get an OpenGL renderer; for any other type gl_view stays
        // null and frames are drawn as bitmaps.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
            initGLSurfaceView();
        // Created with each view; nativeAudioFormatCallback starts its speakers, and onPause and
        // every playback switch stop them.
        mNAudioPlayer = new NativeAudioPlayer(getActivity().getApplicationContext(), mBradeTroType);

        setOnClicker();

        return view;
    }

    /**
     * Set on pause and cleared on start; both YUV callbacks drop frames while it is true.
     */
    private boolean mPause = false;

    @Override
    public void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();
        mPause = false;

        mRtmpView.initial();
        mRtmpView.setRtmpViewCallback(new RtmpView.RtmpViewCallback() {
            @Override
            public void onSingleTapEvent() {

            }

            @Override
            public void onDoubleTapEvent() {

            }
        });

        mRtmpView.setRtmpSurfaceViewCallback(new RtmpSurfaceView.RtmpSurfaceViewCallback() {
            @Override
            public void onPTZEvent(String axis, String direction) {
            }

            @Override
            public void onTouchEvent() {
            }

            @Override
            public void onTouchEvent(MotionEvent event) {
                // Get the single action being performed by the pointer.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // The masked action drives the mode switch. The checks below compare the raw
                    // action, which for DOWN, MOVE and UP carries no pointer index.
                    case MotionEvent.ACTION_DOWN:
                        mode = 1;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        mode = 2;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        mode = 0;
                        break;
                }

                // A new gesture resets the velocity tracker so the fling speed at lift-off
                // reflects only this gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        mVelocityTracker.clear();
                    }
                    mVelocityTracker.addMovement(event);
                    // Panning reaches the renderer only after a pinch has zoomed in; nothing in
                    // this class sets isZoomIn back to false.
                    if (mode == 1) {
                        if (!isZoomIn)
                            return;
                        final float x = event.getX(0);
                        final float y = event.getY(0);
                        // Renderer calls are queued onto the GLSurfaceView's render thread rather
                        // than run on the UI thread.
                        gl_view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                renderManager.handleTouchDown(x, y);
                            }
                        });
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (mode == 1) {
                        if (!isZoomIn)
                            return;

                        final float x = event.getX(0);
                        final float y = event.getY(0);
                        gl_view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                renderManager.handleTouchMove(x, y);
                            }
                        });
                        mVelocityTracker.addMovement(event);
                        // Velocity is computed in pixels per second and read back when the finger
                        // lifts.
                        mVelocityTracker.computeCurrentVelocity(1000);
                    }
                    if (mode == 2) {
                        // Pinch is ignored until the renderer has produced its paved rectangle.
                        if (gl_view == null || renderManager == null || renderManager.getPavedRect() == null)
                            return;
                        final float newDist = spacing(event);
                        // The unequal thresholds (10 px to widen, 15 px to narrow) ignore small
                        // jitter. Example: spacing grows from 200 to 280, so distance is 80 and
                        // magnification drops by 80/800 = 0.1, from 0.91 to 0.81. A step that
                        // would go below 0.18 or above 0.91 is dropped, and oldDist is left
                        // unchanged.
                        if (newDist > oldDist + 10f || newDist < oldDist - 15f) {
                            final float distance = newDist - oldDist;
                            if ((magnification_zoom_in - distance / 800f) < MIN_magnification_zoom_in
                                    || (magnification_zoom_in - distance / 800f) > MAX_magnification_zoom_in) {
                                return;
                            }
                            magnification_zoom_in -= distance / 800f;

                            // The zoom distance scales the magnification by the view size.
                            // Example: a 2160×1000 view gives 2160/1080 = 2, then 1000×2.35/2 =
                            // 1175, then 1175/1224 ≈ 0.96, so a magnification of 0.81 sets a
                            // distance of about 0.78.
                            final float new_h = gl_view.getWidth() / 1080f;
                            final float new_o = gl_view.getHeight() * 2.35f / new_h;
                            final float n = new_o / 1224f;

                            float zoom_distance = n * magnification_zoom_in;
                            renderManager.getPavedRect().setDistance(zoom_distance);
                            isZoomIn = true;
                            gl_view.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    renderManager.handleMultiTouch(distance);
                                }
                            });
                            // Only an applied step moves the baseline, so small movements
                            // accumulate until they cross a threshold.
                            oldDist = newDist;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!isZoomIn)
                        return;

                    final float x = event.getX(0);
                    final float y = event.getY(0);
                    // Uses the velocity computed on the last MOVE; the renderer receives the lift
                    // position and the fling speed.
                    final float xv = mVelocityTracker.getXVelocity();
                    final float yv = mVelocityTracker.getYVelocity();
                    gl_view.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            renderManager.handleTouchUp(x, y, xv, yv);
                        }
                    });
                }

            }

        });


        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            // Registers a static native listener; the reference is also kept in
            // mYuvCallbackListener so onPause can clear both.
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int stride, int height, byte[] y, int y_len, byte[] u, int u_len, byte[] v, int v_len) {

                    if (mPause == false) {

                        // Frames are fed before any paved-rectangle checks, since the rectangle is
                        // read back from the renderer only after it has been given data.
                        if (mNeedAddBuffer)
                            renderManager.addBuffer(stride, height, y, u, v);

                        // First-time dewarp setup, repeated on each frame until the paved
                        // rectangle exists. The distance uses the same size formula as the pinch
                        // handler, with the maximum magnification.
                        if (dewarpSettingIsInit == false) {
                            if (renderManager.getPavedRect() != null) {
                                renderManager.getPavedRect().setCutPercent(0.001F);//set output cut top and cut bottom percent.
                                renderManager.getPavedRect().setRadioPercent(0.44F);//set output field of view
                                renderManager.getPavedRect().setRangeAngle(180.0F);//set output angle
                                final float h = gl_view.getWidth() / 1080f;
                                final float o = gl_view.getHeight() * 2.35f / h;
                                final float n = o / 1224f;
                                float zoom_distance = n * MAX_magnification_zoom_in;
                                renderManager.getPavedRect().setDistance(zoom_distance);
                                dewarpSettingIsInit = true;
                            }
                        }

                        if (mCheckDewarp == false) {
                            if (renderManager.getPavedRect() != null) {

                                OneFisheye360Param oneFisheye360Param = renderManager.getPavedRect().getOneFisheye360Param();
                                if (oneFisheye360Param != null) {
                                    // One-time check on the detected fisheye circle: a centre more
                                    // than 150 px from mid-width, or a horizontal radius under
                                    // 800, triggers a rebuild. Example: width 1920 and centre x
                                    // 1150 gives |960 − 1150| = 190, so the renderer is reset and
                                    // frames stop going to it until the reset is applied.
                                    if (Math.abs(oneFisheye360Param.width / 2 - oneFisheye360Param.circleCenterX) > 150f || oneFisheye360Param.horizontalRadius < 800f) {
                                        Message seton = mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW);
                                        mHandler.sendMessage(seton);
                                        mNeedAddBuffer = false;
                                    }
                                    // Marked done only once parameters exist, so the check repeats
                                    // until the renderer reports them and then never runs again.
                                    mCheckDewarp = true;
                                }
                            }
                        }

                        // Runs on a frame after resetGLSurfaceView. It applies a fixed fisheye
                        // geometry to the new renderer, restores the default view settings and
                        // resumes feeding frames; if the paved rectangle is not ready yet, it
                        // retries on later frames.
                        if (mNeedResetDewarp) {
                            if (renderManager.getPavedRect() != null) {
                                OneFisheye360Param params = new OneFisheye360Param(); //new OneFisheye360Param object
                                params.width = 1920;
                                params.height = 1080;
                                params.circleCenterX = 1005f;
                                params.circleCenterY = 540f;
                                params.horizontalRadius = 913f;
                                params.verticalRadius = 539f;
                                renderManager.getPavedRect().setOneFisheye360Param(params);//set OneFisheye360Param
                                renderManager.getPavedRect().setCutPercent(0.001F);//set output cut top and cut bottom percent.
                                renderManager.getPavedRect().setRadioPercent(0.44F);//set output field of view
                                renderManager.getPavedRect().setRangeAngle(180.0F);//set output angle
                                final float h = gl_view.getWidth() / 1080f;
                                final float o = gl_view.getHeight() * 2.35f / h;
                                final float n = o / 1224f;
                                float zoom_distance = n * MAX_magnification_zoom_in;
                                renderManager.getPavedRect().setDistance(zoom_distance);
                                mNeedResetDewarp = false;
                                mNeedAddBuffer = true;
                            }
                        }

                    }
                }
            });
        } else {
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int width, int height, byte[] y, int y_len,

                                              byte[] u, int u_len,
                                              byte[] v, int v_len) {
                    // Each frame is converted on the calling thread and only the finished bitmap
                    // is handed to the UI thread; frames are dropped once the fragment has no
                    // activity.
                    if (mPause == false) {
                        if (getActivity() != null) {
                            final Bitmap pic = yuv420ToBitmap(width, height, y, u, v, getActivity().getApplicationContext());
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRtmpView.setBitmap(pic);
                                }
                            });
                        }
                    }
                }
            });
        }


        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {
            @Override
            public void nativeBradeTroConnectionModeCallback(int mode) {
            }

            @Override
            public void nativeConnectionCallback(int state, int code) {
            }

            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                // Audio output starts only when the native side reports the stream's format.
                mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
            }

            @Override
            public void nativeAudioDataCallback(byte[] data, int size) {
            }
        });

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
                // Formats progress as minutes:seconds, padding values under ten, e.g. progress 7
                // with max 30 shows 0:07/0:30.
                String time = progress < 10 ? "0:0" + progress : "0:" + progress;
                time += "/";
                time += mSeekbar.getMax() < 10 ? "0:0" + mSeekbar.getMax() : "0:" + mSeekbar.getMax();
                mTextLength.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Releasing the thumb restarts clip playback from the chosen position, stopping audio
            // and any running stream first.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mBtnPlayOrPause.setImageResource(R.drawable.event_player_pause);
                mPlayMode = PLAY_MODE_REPLAY_30S;
                mRtmpState = LOCAL_30S_PLAYBACK;
                mRTMPCurrentTime = 0;
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRtmpView.start30sPlayback(progressChanged);
            }
        });

        // Playback starts through the handler rather than directly, so it runs after onStart
        // returns, on the handler's looper.
        Message msg = mHandler.obtainMessage(PLAY_MODE_REPLAY_30S);
        mHandler.sendMessage(msg);
        setEventCheckTimer();

        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        DBLog.d(TAG, "[onResume]");
        if (gl_view != null)
            gl_view.onResume();
    }

    @Override
    public void onPause() {
        DBLog.d(TAG, "[onPause]");
        super.onPause();
        mPause = true;
        mNAudioPlayer.stopSpeaker();
        mRtmpView.stopRtmp();
        mRtmpView.release();
        // Clears the static native listeners so no further frames or audio events reach this
        // fragment.
        RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener = null);
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener = null);
        if (gl_view != null)
            gl_view.onPause();
        mPlayMode = PLAY_MODE_STOP;
        // Any exception here, including one from a null timer, is caught and printed so the rest
        // of onPause still runs.
        try {
            mEventCheckerTimerTask.cancel();
            mEventCheckerTimer.cancel();
            mEventCheckerTimer.purge();
            mEventCheckerTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mHandler != null) {
            // Drops pending time updates and mode switches posted by the timer or the callbacks.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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

    private void setOnClicker() {
        // Close the fragment
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects setOnDismissListener to have been called; the listener runs before the
                // dialog is dismissed.
                mListener.dismiss();
                dismiss();
            }
        });

        mBtnPlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only between REPLAY_30S and STOP; in any other mode the tap does
                // nothing.
                if (mPlayMode == PLAY_MODE_REPLAY_30S) {
                    mBtnPlayOrPause.setImageResource(R.drawable.event_player_play);
                    switchPlayMode(PLAY_MODE_STOP);
                } else if (mPlayMode == PLAY_MODE_STOP) {
                    mBtnPlayOrPause.setImageResource(R.drawable.event_player_pause);
                    switchPlayMode(PLAY_MODE_REPLAY_30S);
                }
            }
        });
    }

    /**
     * Check playback state, update SeekBar
    */
    private void setEventCheckTimer() {
        mEventCheckerTimer = new Timer();
        mEventCheckerTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. It reads the playing position and hands the date
                // and progress update to mHandler, and it sets the seek bar's maximum from the
                // reported length, clamping negatives to zero.
                if (mRtmpState == LOCAL_30S_PLAYBACK) {
                    String playbackTime = mRtmpView.getPlayback30sPlayingTime();
                    if (playbackTime != null && !playbackTime.isEmpty()) {
                        mRTMPCurrentTime = Long.valueOf(mRtmpView.getPlayback30sPlayingTime());
                        mHandler.sendMessage(mHandler.obtainMessage(ACTION_UPDATE_RTMP_TIME));
                    }
                }
                if (mRtmpState == LOCAL_30S_PLAYBACK) {
                    if (mPlayMode == PLAY_MODE_REPLAY_30S) {
                        String value = mRtmpView.getPlayback30sMaxValue();
                        if (!value.equals("")) {
                            int maxSeekBarValue = (Integer.parseInt(value) > 0) ? Integer.parseInt(value) : 0;
                            mSeekbar.setMax(maxSeekBarValue);
                        }
                    }
                }
            }
        };
        mEventCheckerTimer.schedule(mEventCheckerTimerTask, EVENT_CHECKER_TIME_DELAY, EVENT_CHECKER_TIME_INTERVAL);
    }

    /** Determine the space between the first two fingers
    */
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1. The pinch code only calls it on
        // POINTER_DOWN or in mode 2, when a second pointer is present.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void initGLSurfaceView() {
        // An existing renderer is reused here, whereas resetGLSurfaceView always builds a new one.
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            if (renderManager == null)
                renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(181);

            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            // Resumed immediately so rendering starts without waiting for the fragment's onResume.
            gl_view.onResume();
            mRtmpView.setClickable(true);

            gl_view_container.addView(gl_view);
        } else {
            Toast.makeText(getContext(), "This device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    private void resetGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            // Builds a new renderer and view so the old dewarp state is discarded, and
            // mNeedResetDewarp then makes a later frame configure the new renderer. Without ES 2.0
            // nothing is rebuilt and mNeedAddBuffer stays false.
            renderManager = null;
            renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(181);

            gl_view = null;
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            mRtmpView.setClickable(true);
            gl_view_container.addView(gl_view);
            mNeedResetDewarp = true;
        }
    }

    private boolean checkGLEnvironment() {
        boolean supportsEs2 = false;
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion packs the major version in the high 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or higher.
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // Check for ES2 support
        supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        // Emulators are treated as supporting ES2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86"))) {
            supportsEs2 = true;
        }

        return supportsEs2;
    }

    /**
     * Only REPLAY_30S and STOP are handled; other values are ignored.
     */
    public void switchPlayMode(int mode) {
        switch (mode) {
            case PLAY_MODE_REPLAY_30S: {
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_REPLAY_30S");
                mPlayMode = PLAY_MODE_REPLAY_30S;
                mRtmpState = LOCAL_30S_PLAYBACK;

                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                // Each start regenerates the clip file and plays from position zero, so resuming
                // after a stop plays the clip from the beginning.
                mRtmpView.makePlayback30sFile();
                mRTMPCurrentTime = 0;
                mSeekbar.setProgress(0);

                mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_pause);
                mRtmpView.setStatus(1);
                Log.e(TAG, "start30sPlayback");
                mRtmpView.start30sPlayback(0);
                break;
            }
            case PLAY_MODE_STOP: {
                DBLog.d(TAG, "[switchPlayMode] PLAY_MODE_STOP ");
                mPlayMode = PLAY_MODE_STOP;
                mNAudioPlayer.stopSpeaker();
                mRtmpView.stopRtmp();
                mRtmpView.setStatus(1);
                mRTMPCurrentTime = 0;
                break;
            }
        }
    }

    /**
     * Called on the handler's thread for each timer tick that found a position.
     */
    private void updateRtmpDateTime() {
        if (mRTMPCurrentTime > 0) {

            mDateFormat.setTimeZone(mTimeZone);
            String date = mDateFormat.format(mRTMPCurrentTime);
            if (mRtmpState == LOCAL_30S_PLAYBACK) {
                // Skips the seek bar and end checks when the position has not changed since the
                // last tick.
                if (mPlay30PlayingTime != mRTMPCurrentTime) {
                    mPlay30PlayingTime = mRTMPCurrentTime;

                    String playback30sStartTime = mRtmpView.getPlayback30sStartTime();
                    String playback30sLastTime = mRtmpView.getPlayback30sLastTime();
                    String playback30sPlayingTime = mRtmpView.getPlayback30sPlayingTime();

                    if (!playback30sStartTime.equals("") && !playback30sPlayingTime.equals("") &&
                            !playback30sLastTime.equals("") && mSeekbar.getMax() != 0) {
                        mRTMPCurrentTime = Long.valueOf(playback30sPlayingTime);
                        mPlay30StartTime = Long.valueOf(playback30sStartTime);
                        long endValue = Long.valueOf(playback30sLastTime);
                        long startValue = mPlay30StartTime;

                        // Progress is the elapsed share of the clip scaled to the bar's maximum
                        // and rounded up. Example: start 1000, end 31000, position 16000 and max
                        // 30 give 15/30 × 30 = 15.
                        int targetProgress = (int) Math.ceil(((double) (mRTMPCurrentTime - startValue) / 1000) / ((double) (endValue - startValue) / 1000) * mSeekbar.getMax());
                        animateSeekBar(mSeekbar.getProgress(), targetProgress);

                        // Playback counts as finished when position and end time match after
                        // dropping their last three characters, e.g. 123456789 and 123456012 both
                        // become 123456.
                        if (playback30sPlayingTime.substring(0, playback30sPlayingTime.length() - 3).equals(playback30sLastTime.substring(0, playback30sLastTime.length() - 3))) {
                            mBtnPlayOrPause.setImageResource(R.drawable.ic_eventplayer_play_b);
                            switchPlayMode(PLAY_MODE_STOP);
                            mNAudioPlayer.stopSpeaker();
                            mRtmpView.stopRtmp();
                        }
                    }
                }
            }

            // The date only updates while playing; after a stop it keeps showing the last value.
            if (mPlayMode != PLAY_MODE_STOP && mPlayMode != PLAY_MODE_IDLE && mPlayMode != PLAY_MODE_OFFLINE && mPlayMode != PLAY_MODE_UNDEFINED) {
                mTextDate.setText(date);
            }
        } else {
            mTextDate.setText(null);
        }
    }

    // SeekBar Animation
    private void animateSeekBar(int start, int end) {
        // Animates progress linearly over one second, while ticks arrive every 500 ms, so a new
        // animation may start while the previous one is still running.
        ObjectAnimator mAnimator = ObjectAnimator.ofInt(mSeekbar, "progress", start, end);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; messages from the timer, the
     * YUV callback and onStart are handled there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case PLAY_MODE_REPLAY_30S: {
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_REPLAY_30S");
                    switchPlayMode(PLAY_MODE_REPLAY_30S);
                    return true;
                }
                case PLAY_MODE_STOP: {
                    DBLog.d(TAG, "[Handler] - PLAY_MODE_STOP");
                    switchPlayMode(PLAY_MODE_STOP);
                    return true;
                }
                case ACTION_UPDATE_RTMP_TIME: {
                    updateRtmpDateTime();
                    return true;
                }
                case ACTION_RESET_GLSURFACEVIEW: {
                    resetGLSurfaceView();
                    break;
                }
            }
            return false;
        }
    });

    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;


    /**
     * Converts three-plane YUV into an ARGB_8888 bitmap by repacking it as NV21 and running the
     * RenderScript intrinsic. Every RenderScript object is created and destroyed within the call,
     * and the caller owns the returned bitmap.
     */
    private Bitmap yuv420ToBitmap(int width, int height, byte[] yData, byte[] uData, byte[] vData, Context context) {
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicYuvToRGB scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        int non_aligned_stride = 0;
        // For these two sizes the width is recomputed from the Y plane as bytes per row, e.g. a
        // 442368-byte plane at height 576 gives width 768.
        if (width == 720 && height == 576) {
            non_aligned_stride = yData.length / height; // remeasure width from the Y plane
            width = non_aligned_stride;
        } else if (width == 720 && height == 480) {
            non_aligned_stride = yData.length / height;
            width = non_aligned_stride;
        }

        // pack the Y, U and V planes into an NV21 buffer
        frame = new YUVFrame();
        // The frame field is replaced on every call just above, so each conversion starts from the
        // current planes only.
        frame.setWidth(width);
        frame.setHeight(height);
        frame.setYDataBuffer(yData);
        frame.setUDataBuffer(uData);
        frame.setVDataBuffer(vData);
        byte[] nv21 = null;
        if (frame.getNV21byte() != null) {
            nv21 = frame.getNV21byte();
        }
        Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
        Allocation in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

        // Convert NV21 format YUV to RGB
        Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
        Allocation out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

        in.copyFrom(nv21);

        scriptYuvToRgb.setInput(in);
        scriptYuvToRgb.forEach(out);

        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        in.destroy();
        out.destroy();
        scriptYuvToRgb.destroy();
        rs.destroy();
        return bmpout;
    }

    /**
     * Overwritten at the start of each conversion.
     */
    private YUVFrame frame = new YUVFrame();
}
