/*
 * Runs the wait-for-camera step of camera setup. onResume starts a two-second loop that posts each
 * tick to the UI thread. On that thread the server checks that the serial and uid pair up, a
 * stream URL is fetched or a P2P camera is woken, and the setup view is pointed at it; onPause and
 * mThreadExit stop the loop. Animated dots and a percentage circle creep toward fixed targets.
 * When the view reports a connection and a picture, the Next button appears; after 120 seconds the
 * host switches fragments. Solo 2 and Ring 2 frames are dewarped in an OpenGL view.
 */
package com.bradetro.pad.addcamera;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.phone.addcamera.AddCameraActivity_Phone;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.MyBradeTroListItem;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.AddCameraApi;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.UpgradeCircle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onAttach casts the host to AddCameraActivity, and many methods cast it to AddCameraInterface, so
 * the host activity has to be both.
 */
public class AddCameraFragment17 extends Fragment {

    private String TAG = "AddCameraFragment17";

    private Context mContext;
    protected FragmentActivity mActivity;

    private View mView;

    private TextView mNextBtnText;
    private LinearLayout mNextBtn;

    private TextView mCameraLoadingTextDot;
    AlertDialog errorDialog;
    /**
     * Holds the stream path from the last URL lookup, or the P2P uid in the Solo branch. It starts
     * empty, so the first retry slot fetches a URL instead of replaying one.
     */
    private String mPath = "";
    private String mUid;
    /**
     * Comes from the arguments, but soloprosn can overwrite it with the newest pro_cam serial
     * before the pair check runs.
     */
    private String mSn;

    private Property mProperty;
    private WifiManager mWifiMan;
    private MyBradeTroGlobalVariable gData;

    private RtmpLiveSurfaceview mSetupview;
    private LinearLayout layoutConnecting;
    private ConstraintLayout mCameraInformationLayout;

    /**
     * Start of the 120-second window that drives both the retry slots and the timeout. onResume
     * and soloprosn reset it, so each new poll run gets a fresh window.
     */
    private Long mConnectTime;
    /**
     * Read from the host in onActivityCreated, before onResume starts the loop that reads it. It
     * chooses between the SoloPro tick and the normal tick, and picks the URL branch inside
     * showNextBtn.
     */
    private int mCamModel;

    private TimerTask mDotsTimerTask;
    private Timer mDotsTimer;

    private String mLanguage;

    /**
     * Stop flag for the poll loop. onPause, picture arrival, error results and the timeout set it.
     * It is cleared just before each new poll thread is started.
     */
    private boolean mThreadExit = false;

    private Thread mPollThread;

    private ImageView gifBradetro;

    /**
     * Becomes true when the server answers result 1. From then on later ticks skip the pair check
     * and only watch the stream.
     */
    boolean mIsSnUidPair = false;

    /**
     * Static, so once checkSoloInsertion has completed it stays true for every later instance in
     * the same process, and that call is not repeated.
     */
    static boolean mIsSoloInsertion;

    private TextView mTvPercentage;
    private ConstraintLayout mLayoutCircle;

    private UpgradeCircle mUpgradeCircle;
    private TextView mTvCameraState;

    private TextView mClickHereText;

    private androidx.appcompat.app.AlertDialog mRegisterDialog;
    private Button mRegisterbtnCancel;
    private ConstraintLayout mRegisterbtnOK;

    private TextView mRegisterInfo;

    /**
     * Static guard so that only one getLatestSoloProInfo request chain from soloprosn is in
     * flight. It is cleared on completion, on failure, or when the request cap is reached.
     */
    private static boolean isSoloprosnRunning = false;


    // SoloPro
    private ArrayList<MyBradeTroListItem> mBradeTroList = new ArrayList<>();

    /**
     * Derived from the serial. It decides whether the GL view and YUV callback are set up, and it
     * exempts SoloPro from the result -3 dialog.
     */
    MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private long mCheckTime;

    private long mStartTime;

    // SoloPro end

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pad_add_camera_fragment_new_17, container, false);
        // Precondition: the fragment is created with arguments that hold "sn" and "uid"; a null
        // bundle would throw here.
        Bundle bundle = getArguments();
        mSn = bundle.getString("sn");
        mUid = bundle.getString("uid");

        // mActivity was set in onAttach, which runs before onCreateView, so it can be used here.
        mWifiMan = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The application object has to be a MyBradeTroGlobalVariable, or this cast throws.
        gData = (MyBradeTroGlobalVariable) mActivity.getApplicationContext();
        mProperty = new Property(mActivity);
        mProperty.Load();

        mNextBtn = mView.findViewById(R.id.layout_next_btn);
        mNextBtnText = mView.findViewById(R.id.text_next_btn);
        mSetupview = mView.findViewById(R.id.setupView);
        mLayoutCircle = mView.findViewById(R.id.cons);
        mTvPercentage = mView.findViewById(R.id.tvPercentage);
        mTvCameraState = mView.findViewById(R.id.layout_loading_status_wait_text);
        mCameraLoadingTextDot = mView.findViewById(R.id.layout_loading_status_dot);
        mCameraInformationLayout = mView.findViewById(R.id.camerainformationlayout);


        // SoloPro
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
        mBradeTroList = gData.getBradeTroList();
        // SoloPro end
        mSetupview.setBradeTroType(mBradeTroType);

        // Gray backdrop until the first picture arrives; showNextBtn switches it to transparent
        // when the stream is connected and has a picture.
        mSetupview.setBackgroundColor(0xFFEFEFEF);
        layoutConnecting = mView.findViewById(R.id.layoutConnecting);

        gifBradetro = (ImageView) mView.findViewById(R.id.gifBradetro);

        Glide.with(getActivity()).asGif().load(R.drawable.ani_connecting).into(gifBradetro);
        // The Next button stays INVISIBLE until a picture arrives. Both tick methods test for
        // INVISIBLE so that the reveal runs only once.
        mNextBtn.setVisibility(View.INVISIBLE);
        mCameraInformationLayout.setVisibility(View.VISIBLE);

        mConnectTime = Calendar.getInstance().getTimeInMillis();
        mClickHereText = (TextView) mView.findViewById(R.id.text_click_here);


        gl_view_container = mView.findViewById(R.id.gl_view_container);
        // Only Solo 2 and Ring 2 get the GL view. The YUV callback installed in onResume for the
        // same types uses the renderManager and gl_view built here.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            this.initGLSurfaceView();
        }

        initUpgradeCircle();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This has to be set before onResume starts the poll thread, which reads mCamModel on
        // every tick.
        mCamModel = ((AddCameraInterface) mActivity).getCamModule();
        // STATUS selects the login: 0 skips it, 1 uses user name and password, 2 uses the FBID
        // property, and any other number does nothing. A missing or non-numeric value makes
        // parseInt throw.
        int loginMethod = Integer.parseInt(mProperty.getValue("STATUS"));
        if (loginMethod == 0) {
            return;
        }
        if (loginMethod == Integer.parseInt("1")) {
            normalLoginProcess();
        } else if (loginMethod == Integer.parseInt("2")) {
            fbLoginProcess();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {

        super.onStart();
        ((AddCameraActivity) (getActivity())).showProgressDialog(false);

        mLanguage = Locale.getDefault().getLanguage();
        DBLog.d(TAG, "mLanguage " + mLanguage);

        // The first contains() match wins and maps the language to the app's code, for example
        // "ja" becomes "jp", "tr" becomes "tu" and "zh" becomes "tw". A language that matches no
        // branch keeps its raw code.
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

        DBLog.d(TAG, "[AddCameraFragment17] onStart ");
        // resetProgress bumps the generation so running percentage chains stop, and cancelLoading
        // stops the dots. In add mode the host then moves to fragment 26; otherwise the activity
        // finishes with the add flagged as done.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetProgress();
                cancelLoading();

                if (((AddCameraInterface) mActivity).getAddMode()) {
                    ((AddCameraInterface) mActivity).setFragment(26);
                } else {
                    getActivity().finish();
                    AddCameraActivity.isAddFinished = true;
                }
            }
        });



        // The screen is kept on while waiting for the camera; onPause clears the flag again.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


    }

    /**
     * The poll loop. Every two seconds it runs one tick, which only posts work to the UI thread,
     * so the loop itself never touches views.
     */
    class updateTimeRunner implements Runnable {

        @Override
        public void run() {

            // Any exception other than an interrupt ends the loop.
            while (!(Thread.currentThread().isInterrupted() || mThreadExit)) {
                try {
                    if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                        soloproshowNextBtn();
                    } else {
                        showNextBtn();
                    }
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag makes the while condition false, so an
                    // interrupt during sleep ends the loop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with HandlerDestroy and stop in onPause.
        mSetupview.HandlerCreate();

        // The listener is passed the width, height and Y, U and V planes of a frame. It feeds the
        // renderer and, once the renderer has a paved rect, applies the dewarp setup in three
        // stages: first setup, a geometry check, and reapplying after a reset.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            // bradetro solo2
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {

                @Override
                public void nativeYuvCallback(int width, int height, byte[] yData, int yStride, byte[] uData, int uStride, byte[] vData, int vStride) {
                    // Becomes false after a reset is requested, so the old renderer gets no more
                    // frames; it turns true again once the new renderer has its parameters.
                    if (mNeedAddBuffer) {
                        renderManager.addBuffer(width, height, yData, uData, vData);
                    }

                    // getPavedRect stays null until the renderer has built it, so setup is retried
                    // on each frame until it exists and then done once.
                    if (!dewarpSettingIsInit) {
                        if (renderManager.getPavedRect() != null) {
                            setDewarp();
                            renderManager.getPavedRect().setCutPercent(0.001f);
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180);

                            float displayRadioPic = 2.35f;
                            // This is the view height scaled to a 1080-wide view. For a 1080 by
                            // 1920 view, picRadio is 1920 / 1 = 1920, and distance2 is 2.35 * 1920
                            // / 1224 * 0.91, about 3.35.
                            float picRadio = (float) gl_view.getHeight() / (gl_view.getWidth() / 1080.f);
                            float visualAngeRation = (float) 0.91;
                            float focuDistance = 1224.f;

                            float distance2 = displayRadioPic * picRadio / (focuDistance) * visualAngeRation;

                            renderManager.getPavedRect().setDistance(distance2);

                            dewarpSettingIsInit = true;
                        }
                    }

                    // Runs once, as soon as the renderer exposes a parameter object. With width
                    // 1920, a center of 1005 is 45 px off the midpoint of 960 and the radius is
                    // 913, so both limits pass.
                    if (!mCheckDewarp) {
                        if (renderManager.getPavedRect() != null) {
                            OneFisheye360Param param = renderManager.getPavedRect().getOneFisheye360Param();
                            if (param != null) {
                                // an off-center or too small fisheye circle means the view has to be rebuilt
                                if ((Math.abs((param.width / 2) - param.circleCenterX) > 150) || (param.horizontalRadius < 800)) {
                                    // The rebuild is sent through mHandler so resetGLSurfaceView
                                    // runs on the handler's looper thread instead of inside this
                                    // callback.
                                    mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW));
                                    mNeedAddBuffer = false;
                                }
                                mCheckDewarp = true;
                            }
                        }
                    }

                    // Set by resetGLSurfaceView. The same fixed geometry and distance as the first
                    // setup go to the new renderer, and then frames flow again.
                    if (mNeedResetDewarp) {
                        if (renderManager.getPavedRect() != null) {
                            OneFisheye360Param param = new OneFisheye360Param();
                            param.width = 1920;
                            param.height = 1080;
                            param.circleCenterX = 1005;
                            param.circleCenterY = 540;
                            param.horizontalRadius = 913;
                            param.verticalRadius = 539;

                            renderManager.getPavedRect().setOneFisheye360Param(param);
                            renderManager.getPavedRect().setCutPercent(0.001f);
                            renderManager.getPavedRect().setRadioPercent(0.44f);
                            renderManager.getPavedRect().setRangeAngle(180);

                            float displayRadioPic = 2.35f;
                            float picRadio = (float) gl_view.getHeight() / (gl_view.getWidth() / 1080.f);
                            float visualAngeRation = (float) 0.91;
                            float focuDistance = 1224.f;

                            float distance2 = displayRadioPic * picRadio / (focuDistance) * visualAngeRation;

                            renderManager.getPavedRect().setDistance(distance2);

                            mNeedResetDewarp = false;
                            mNeedAddBuffer = true;
                        }

                    }
                }
            };

            // The listener is registered through a static setter, so it replaces any listener
            // registered earlier.
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }

        // For these models a pending pair alert shows the takeover dialog first; polling then
        // starts only from that dialog's OK path after dropCamera returns.
        if (((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BCW1
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_BC1_P
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_TC1_P
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MIBO
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_EvaPro
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT1
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_PT2
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MD1
                || ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity.BRADETRO_MBC1) {
            if (((AddCameraInterface) getActivity()).getShowPairAlert()) {
                ((AddCameraInterface) getActivity()).setShowPairAlert(false);
                showRegisterDialog();
                DBLog.d(TAG, "被別人add過");
            } else {
                mConnectTime = Calendar.getInstance().getTimeInMillis();

                updateTimeRunner runner = new updateTimeRunner();
                // The flag has to be cleared before the thread starts; otherwise a flag left set
                // by onPause or by an earlier result would end the new loop on its first check.
                mThreadExit = false;

                mPollThread = new Thread(runner);
                mPollThread.start();
            }
        } else {
            mConnectTime = Calendar.getInstance().getTimeInMillis();
            updateTimeRunner runner = new updateTimeRunner();
            mThreadExit = false;

            mPollThread = new Thread(runner);
            mPollThread.start();
        }
    }


    @Override
    public void onPause() {
        // Setting the flag and interrupting together ends the loop both while it is running and
        // while it is sleeping.
        mThreadExit = true;
        if (mPollThread != null) {
            mPollThread.interrupt();
        }
        mSetupview.HandlerDestroy();
        mSetupview.stop();
        cancelLoading();
        if (getActivity() != null) {

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onPause();
    }

    /**
     * Logs in with the stored user name, registration id and password, the Wi-Fi MAC and the build
     * serial. A false result shows a Login Failed dialog, and the failure callbacks do nothing.
     */
    private void normalLoginProcess() {
        AddCameraApi api = new AddCameraApi();

        WifiInfo wifiinfo = mWifiMan.getConnectionInfo();

        api.login(gData.getMyUserName(), gData.getMyRegId(), gData.getMyPassword(), wifiinfo.getMacAddress(), AddCameraActivity.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (!result) {
                    AlertDialog.Builder myDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(getString(R.string.add_cam17_Login_Failed))
                            .setMessage("");
                    myDialog.setNegativeButton(getString(R.string.add_cam17_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    myDialog.show();
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onFail(int result) {
            }
        });
    }

    /**
     * Existing timers are cancelled first, so repeated calls from every tick leave only one
     * running. The dots cycle "" to "." to ".." to "..." and back every 650 ms, starting at once.
     */
    private void showLoading() {
        cancelLoading();
        mDotsTimer = new Timer();
        mDotsTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCameraLoadingTextDot.getText().equals("")) {
                                mCameraLoadingTextDot.setText(".");
                            } else if (mCameraLoadingTextDot.getText().equals(".")) {
                                mCameraLoadingTextDot.setText("..");
                            } else if (mCameraLoadingTextDot.getText().equals("..")) {
                                mCameraLoadingTextDot.setText("...");
                            } else if (mCameraLoadingTextDot.getText().equals("...")) {
                                mCameraLoadingTextDot.setText("");
                            }
                        }
                    });
                }
            }
        };
        mDotsTimer.schedule(mDotsTimerTask, 0, 650);
    }

    /**
     * Can be called when nothing is running. The timer is nulled because a cancelled Timer cannot
     * schedule again, so showLoading has to build a new one.
     */
    private void cancelLoading() {
        if (mDotsTimerTask != null)
            mDotsTimerTask.cancel();

        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer.purge();
            mDotsTimer = null;
        }
    }

    /**
     * Adds the increment every second until the target is reached or resetProgress changes the
     * generation. For increment 3 and target 69 starting at 67, the sum is 70, 69 is shown and
     * stored, and the chain stops. new Handler() needs a Looper on the calling thread.
     */
    private void incrementPercentageRepeatedly(final int increment, final int targetPercentage) {
        final Handler handler = new Handler();
        final int generation = mProgressGeneration;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mProgressGeneration && upgradeProgress < targetPercentage) {
                    upgradeProgress += increment;

                    setPercentage(Math.min(upgradeProgress, targetPercentage));

                    handler.postDelayed(this, 1000); // Run the increment every second
                }
            }
        });
    }

    /**
     * Generated ids let the ConstraintSet address both views. The set is cloned after addView so
     * that it knows the new child, and pinning all four edges to the parent makes the circle fill
     * the layout.
     */
    private void initUpgradeCircle() {
        mLayoutCircle.setId(View.generateViewId());
        ConstraintSet set = new ConstraintSet();
        mUpgradeCircle = new UpgradeCircle(mActivity, null);
        mUpgradeCircle.setId(View.generateViewId());
        mLayoutCircle.addView(mUpgradeCircle);
        set.clone(mLayoutCircle);
        set.connect(mUpgradeCircle.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(mUpgradeCircle.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(mUpgradeCircle.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(mUpgradeCircle.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        set.applyTo(mLayoutCircle);
        mUpgradeCircle.setDegree(0f);
        mTvPercentage.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the increment chains, setPercentage and the URL callbacks, which jump it to 70
     * when it is lower.
     */
    private int upgradeProgress = 0;

    /**
     * Increment chains capture this value and stop as soon as it changes.
     */
    private int mProgressGeneration = 0;

    /**
     * Stores the value, then draws it on the UI thread as an arc of percentage / 100 * 360
     * degrees, for example 25 gives 90 and 69 gives 248.4. After onDetach, mActivity is null and
     * the drawing is skipped.
     */
    private void setPercentage(int percentage) {
        DBLog.e(TAG, "setPercentage : " + percentage);
        upgradeProgress = percentage;

        FragmentActivity activity = mActivity;
        if (activity != null) {
            // Run the UI updates on the UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only values below 25 make the circle visible again.
                    if (percentage < 25 && mUpgradeCircle.getVisibility() != View.VISIBLE) {
                        DBLog.d(TAG, "Progress circle was not visible, making it visible");
                        mUpgradeCircle.setVisibility(View.VISIBLE);
                    }

                    mTvPercentage.setText( percentage + "%" );
                    float degree = (float)percentage / 100 * 360;
                    mUpgradeCircle.setDegree(degree);
                }
            });
        }
    }
    /**
     * The generation is bumped before progress goes to 0, so pending chain steps see the change
     * and stop instead of counting up from zero.
     */
    private void resetProgress() {
        mProgressGeneration++;
        upgradeProgress = 0;
        setPercentage(upgradeProgress);
    }

    private static final int ACTION_RESET_GLSURFACEVIEW = 0;


    /**
     * One tick on the UI thread with three phases: a pair check until the pair is confirmed; the
     * reveal when a picture is present; otherwise stream retries by elapsed time and the
     * 120-second timeout.
     */
    public void showNextBtn() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check repeats on every tick until result 1. Result 0 crawls toward 24, and
                // result 1 jumps to 25 and crawls toward 69. Results -1 and -2 stop the loop and
                // show a dialog. Result -3 shows the dialog unless the type is SoloPro or prev_uid
                // equals "SpoloPro", in which case polling continues.
                if (!mIsSnUidPair) {
                    showLoading();

                    AddCameraApi api = new AddCameraApi();
                    api.checkCameraSnUidPair(mSn, mUid, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            if (result != null) {
                                try {
                                    if (result.getInt("result") == 0) {
                                        DBLog.d(TAG, "沒有add過");

                                        incrementPercentageRepeatedly(3, 24);
                                        mTvCameraState.setText(R.string.add_cam17_page05_text);
                                    } else if (result.getInt("result") == 1) {  // 成功
                                        DBLog.d(TAG, "成功，繼續連線Live");
                                        mIsSnUidPair = true;
                                        setPercentage(25);
                                        incrementPercentageRepeatedly(3, 69);
                                        mTvCameraState.setText(R.string.add_cam17_page06_text);
                                    } else if (result.getInt("result") == -1) {  // 無效的sn
                                        mThreadExit = true;
                                        showRegisterDialog(result.getInt("result"));
                                        DBLog.d(TAG, "無效的sn");
                                    } else if (result.getInt("result") == -2) {  // 無效的uid
                                        mThreadExit = true;
                                        DBLog.d(TAG, "無效的uid");
                                        showRegisterDialog(result.getInt("result"));
                                    } else if (result.getInt("result") == -3) { // 被別人add過
                                        if (!(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) && !(result.optString("prev_uid").equals("SpoloPro"))) {
                                            mThreadExit = true;
                                            DBLog.d(TAG, "被別人add過");
                                            showRegisterDialog(result.getInt("result"));
                                        } else {
                                            DBLog.d(TAG, "res = -3");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            DBLog.d(TAG, "checkCameraSnUidPair onFail");
                        }

                        @Override
                        public void onFail(int result) {
                            DBLog.d(TAG, "checkCameraSnUidPair onFail result:" + result);
                        }
                    });

                }

                // A picture plus a live connection stops the loop and swaps the loading layouts
                // for the Next button. The return skips the retry section for this tick.
                if (mSetupview.getRtmpIsGotPicture()) {
                    if (mSetupview.getRtmpIsConnected()) {
                        mSetupview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        DBLog.d(TAG, "GotPicture");
                        // 影像來了
                        if (mNextBtn.getVisibility() == View.INVISIBLE) {
                            mThreadExit = true;
                            layoutConnecting.setVisibility(View.GONE);
                            mNextBtn.setVisibility(View.VISIBLE);
                            mCameraInformationLayout.setVisibility(View.GONE);
                            // The label is Next only in add mode when the uid differs; every other
                            // case gets Watch Now.
                            if (!((AddCameraInterface) mActivity).getIsUidTheSame() && ((AddCameraInterface) mActivity).getAddMode()) {
                                mNextBtnText.setText(R.string.AddCam17_Btn_Next);
                            } else {
                                mNextBtnText.setText(R.string.AddCam26_Btn_WatchNow);
                            }
                        }
                        return;
                    }
                }
                if (!mSetupview.getRtmpIsConnected() || !mSetupview.getRtmpIsGotPicture()) {
                    // 影像尚未來
                    DBLog.d(TAG, "Can't GotPicture or Can't Connected");

                    long mTime = Calendar.getInstance().getTimeInMillis();
                    // Elapsed whole seconds must be between 1 and 119 for a retry. At exactly 120
                    // neither this check nor the timeout fires, so the timeout comes on a tick at
                    // 121 or later.
                    if ((((mTime - mConnectTime) / 1000) != 0) && (((mTime - mConnectTime) / 1000) < 120)) {

                        long timePassed = (mTime - mConnectTime) / 1000;
                        long divideMod = timePassed % 10;
                        // Remainder 0 or 1 gives a two-second slot every ten seconds, matching the
                        // two-second tick, for example elapsed 20 or 21.
                        if ((divideMod == 0L || divideMod == 1L) && timePassed != 0L) {
                            DBLog.d(TAG, "mPath = " + mPath + " len = " + mPath.length());
                            mSetupview.stop();
                            // 影片開始播
                            if ( (mPath != null && !mPath.isEmpty() ) && timePassed % 40 != 0) {
                                DBLog.d(TAG, "Call replay video");
                                mSetupview.stop();
                                mSetupview.setUrlPath(mPath);
                            } else {
                                AddCameraApi api = new AddCameraApi();
                                // Solo, Solo 2, Solo 3, Solo Eco and Ring 2 are excluded here, so
                                // the last else branch below handles only BRADETRO_SOLO.
                                if (mCamModel != AddCameraActivity.BRADETRO_SOLO && mCamModel != AddCameraActivity.BRADETRO_SOLO_2 && mCamModel != AddCameraActivity.BRADETRO_SOLO_3 && mCamModel != AddCameraActivity.BRADETRO_SOLO_ECO && mCamModel != AddCameraActivity.BRADETRO_RING_2) {
                                    // For these models the server returns a live URL to play
                                    // directly. Progress then jumps to at least 70 and crawls
                                    // toward 99.
                                    api.getSetupLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<String>() {
                                        @Override
                                        public void onComplete(String result) {
                                            mPath = result;
                                            DBLog.d(TAG, "mPath = " + mPath + " result = " + result);

                                            mSetupview.setInDevice(false);
                                            mSetupview.setUrlPath(mPath);
                                            if (upgradeProgress<70) {
                                                setPercentage(70);
                                            }
                                            incrementPercentageRepeatedly(3, 99);

                                            mTvCameraState.setText(R.string.add_cam17_page07_text);
                                        }

                                        @Override
                                        public void onFail() {
                                        }

                                        @Override
                                        public void onFail(int result) {
                                        }
                                    });
                                } else if (mCamModel == AddCameraActivity.BRADETRO_SOLO_2 || mCamModel == AddCameraActivity.BRADETRO_RING_2) {
                                    DBLog.d(TAG, "BRADETRO_SOLO_2");
                                    // Inside a retry slot this is true only for elapsed 20, 40 and
                                    // so on. Slots at 10, 11 or 21 leave the current attempt
                                    // running.
                                    if (timePassed % 20 == 0) {
                                        mSetupview.stop();
                                        getCameraInfo();
                                    }
                                } else if (mCamModel == AddCameraActivity.BRADETRO_SOLO_3 || mCamModel == AddCameraActivity.BRADETRO_SOLO_ECO) {
                                    DBLog.d(TAG, "BRADETRO_SOLO_3_ECO");
                                    // Unlike Solo 2, this runs on every slot with remainder 0 (10,
                                    // 20, 30 and so on) but not on the remainder-1 slots.
                                    if (divideMod == 0) {
                                        mSetupview.stop();
                                        getCameraInfo();
                                    }
                                } else {
                                    // For Solo, res 1 yields a P2P uid, which is played with
                                    // setInDevice(true). Any other res, when the uid is the same
                                    // and no insertion check has completed in this process, asks
                                    // the server via checkSoloInsertion.
                                    api.getP2PLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
                                        @Override
                                        public void onComplete(JSONObject result) {
                                            if (result != null) {
                                                try {
                                                    if (result.getInt("res") == 1) {
                                                        mPath = result.getString("tutk_uid");

                                                        mSetupview.setInDevice(true);
                                                        mSetupview.setUrlPath(mPath);

                                                        DBLog.d(TAG, "mPath = " + mPath + " result = " + result);
                                                        if (upgradeProgress < 70) {
                                                            setPercentage(70);
                                                        }
                                                        incrementPercentageRepeatedly(3, 99);
                                                        mTvCameraState.setText(R.string.add_cam17_page07_text);
                                                    } else {
                                                        if (!mIsSoloInsertion && ((AddCameraInterface) mActivity).getIsUidTheSame()) {
                                                            AddCameraApi api = new AddCameraApi();
                                                            api.checkSoloInsertion(api.getMyUid(), mSn, new AddCameraApi.AddCameraAPICallback<String>() {
                                                                @Override
                                                                public void onComplete(String result) {
                                                                    mIsSoloInsertion = true;
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                }

                                                                @Override
                                                                public void onFail(int result) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                        }

                                        @Override
                                        public void onFail(int result) {
                                        }
                                    });
                                }
                            }
                        }

                    }
                    DBLog.d(TAG, "mTime:" + mTime);
                    DBLog.d(TAG, "mConnectTime:" + mConnectTime);
                    DBLog.d(TAG, "diffTime:" + (mTime - mConnectTime) / 1000);

                    // Timeout routing: the listed models go to fragment 19 in Wi-Fi mode and 39
                    // otherwise; BC1_P and TC1_P go to 39; every other model goes to 19.
                    if (((mTime - mConnectTime) / 1000) > 120) {
                        Toast.makeText(mContext, getString(R.string.Message_TimeOut), Toast.LENGTH_SHORT).show();

                        cancelLoading();
                        resetProgress();

                        mThreadExit = true;

                        if (mCamModel == AddCameraActivity.BRADETRO_BC1 || mCamModel == AddCameraActivity.BRADETRO_BCW1 || mCamModel == AddCameraActivity.BRADETRO_TC1 || mCamModel == AddCameraActivity.BRADETRO_MIBO || mCamModel == AddCameraActivity.BRADETRO_EvaPro || mCamModel == AddCameraActivity.BRADETRO_PT1 || mCamModel == AddCameraActivity.BRADETRO_PT2 || mCamModel == AddCameraActivity.BRADETRO_MD1 || mCamModel == AddCameraActivity.BRADETRO_MBC1) {
                            // mContext is the host set in onAttach, cast here to
                            // AddCameraInterface.
                            if (((AddCameraInterface) mContext).getIsWifiMode()) {
                                ((AddCameraInterface) mContext).setFragment(19);
                            } else {
                                ((AddCameraInterface) mContext).setFragment(39);
                            }
                        } else if (mCamModel != AddCameraActivity.BRADETRO_BC1_P && mCamModel != AddCameraActivity.BRADETRO_TC1_P) {
                            ((AddCameraInterface) mContext).setFragment(19);
                        }
                        else
                        {
                            ((AddCameraInterface) mContext).setFragment(39);
                        }

                    }

                }

            }
        });

    }


    /**
     * Same tick as showNextBtn with three differences: the pair check may first wait for
     * soloprosn, every retry uses getSetupLiveUrl, and the timeout always goes to fragment 39.
     */
    public void soloproshowNextBtn() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsSnUidPair) {
                    showLoading();

                    ArrayList<String> snList = new ArrayList<>();
                    // The list is rebuilt on each tick, so cameras added to the global list
                    // meanwhile count as known.
                    for (MyBradeTroListItem item : mBradeTroList) {
                        snList.add(item.getSN());
                    }

                    // An empty or already known SN means the new camera is not reported yet, so
                    // soloprosn polls for it first. Once mSn is new, the pair check runs directly.
                    SoloprosnCallback pairCheck =
                            new SoloprosnCallback() {
                                @Override
                                public void onSoloprosnCompleted() {
                                    // Handles the result codes exactly as showNextBtn does; a
                                    // result of -3 never raises the dialog when the type is
                                    // SoloPro.
                                    AddCameraApi api = new AddCameraApi();
                                    api.checkCameraSnUidPair(mSn, mUid, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
                                            @Override
                                            public void onComplete(JSONObject result) {
                                                if (result != null) {
                                                    try {
                                                        if (result.getInt("result") == 0) {
                                                            Log.d(TAG, "沒有add過");

                                                            incrementPercentageRepeatedly(3, 24);
                                                            mTvCameraState.setText(R.string.add_cam17_page05_text);
                                                        } else if (result.getInt("result") == 1) {  // 成功
                                                            Log.d(TAG, "成功，繼續連線Live");
                                                            mIsSnUidPair = true;
                                                            setPercentage(25);
                                                            incrementPercentageRepeatedly(3, 69);
                                                            mTvCameraState.setText(R.string.add_cam17_page06_text);
                                                        } else if (result.getInt("result") == -1) {  // 無效的sn
                                                            mThreadExit = true;
                                                            Log.d(TAG, "無效的sn");
                                                            showRegisterDialog(result.getInt("result"));
                                                        } else if (result.getInt("result") == -2) {  // 無效的uid
                                                            mThreadExit = true;
                                                            Log.d(TAG, "無效的uid");
                                                            showRegisterDialog(result.getInt("result"));
                                                        } else if (result.getInt("result") == -3) { // 被別人add過

                                                            if (!(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) && !(result.optString("prev_uid").equals("SpoloPro"))) {

                                                                mThreadExit = true;
                                                                Log.d(TAG, "被別人add過");
                                                                showRegisterDialog(result.getInt("result"));
                                                            } else {
                                                                Log.d(TAG, "res = -3");
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                Log.d(TAG, "checkCameraSnUidPair onFail");
                                            }

                                            @Override
                                            public void onFail(int result) {
                                                Log.d(TAG, "checkCameraSnUidPair onFail result:" + result);
                                            }
                                        });


                                }
                            };
                    if (snList.contains(mSn) || mSn.isEmpty()) {
                        soloprosn(pairCheck);
                    } else {
                        pairCheck.onSoloprosnCompleted();
                    }
                }

                if (mSetupview.getRtmpIsGotPicture()) {


                    if (mSetupview.getRtmpIsConnected()) {

                        mSetupview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        DBLog.d(TAG, "GotPicture");
                        // 影像來了
                        if (mNextBtn.getVisibility() == View.INVISIBLE) {
                            mThreadExit = true;
                            layoutConnecting.setVisibility(View.GONE);
                            mNextBtn.setVisibility(View.VISIBLE);
                            mCameraInformationLayout.setVisibility(View.GONE);
                            if (!((AddCameraInterface) mActivity).getIsUidTheSame() && ((AddCameraInterface) mActivity).getAddMode()) {
                                mNextBtnText.setText(R.string.AddCam17_Btn_Next);
                            } else {
                                mNextBtnText.setText(R.string.AddCam26_Btn_WatchNow);
                            }
                        }
                        return;
                    }
                }
                if (!mSetupview.getRtmpIsConnected() || !mSetupview.getRtmpIsGotPicture()) {
                    // 影像尚未來
                    DBLog.d(TAG, "Can't GotPicture or Can't Connected");
                    long mTime = Calendar.getInstance().getTimeInMillis();
                    if ((((mTime - mConnectTime) / 1000) != 0) && (((mTime - mConnectTime) / 1000) < 120)) {

                        long timePassed = (mTime - mConnectTime) / 1000;
                        long divideMod = timePassed % 10;

                        if ((divideMod == 0L || divideMod == 1L) && timePassed != 0L) {
                            DBLog.d(TAG, "mPath = " + mPath + " len = " + mPath.length());
                            mSetupview.stop();
                            // 影片開始播
                            if ((mPath != null && !mPath.isEmpty()) && timePassed % 40 != 0) {
                                DBLog.d(TAG, "Call replay video");
                                mSetupview.stop();
                                mSetupview.setUrlPath(mPath);
                            } else {
                                AddCameraApi api = new AddCameraApi();
                                api.getSetupLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<String>() {
                                            @Override
                                            public void onComplete(String result) {
                                                mPath = result;
                                                DBLog.d(TAG, "mPath = " + mPath + " result = " + result);

                                                mSetupview.setInDevice(false);
                                                mSetupview.setUrlPath(mPath);
                                                if (upgradeProgress<70) {
                                                    setPercentage(70);
                                                }
                                                incrementPercentageRepeatedly(3, 99);

                                                mTvCameraState.setText(R.string.add_cam17_page07_text);
                                            }

                                            @Override
                                            public void onFail() {
                                            }

                                            @Override
                                            public void onFail(int result) {
                                            }
                                        });

                            }
                        }

                    }
                    DBLog.d(TAG, "mTime:" + mTime);
                    DBLog.d(TAG, "mConnectTime:" + mConnectTime);
                    DBLog.d(TAG, "diffTime:" + (mTime - mConnectTime) / 1000);

                    // Elapsed time above 120 seconds ends the wait the same way as the normal
                    // tick, except that the host always moves to fragment 39.
                    if (((mTime - mConnectTime) / 1000) > 120) {
                        Toast.makeText(mContext, getString(R.string.Message_TimeOut), Toast.LENGTH_SHORT).show();

                        cancelLoading();
                        resetProgress();

                        mThreadExit = true;
                        ((AddCameraInterface) mContext).setFragment(39);

                    }
                }

            }
        });

    }


    /**
     * Same flow as normalLoginProcess, but it logs in with the stored FBID property instead of a
     * user name and password.
     */
    private void fbLoginProcess() {
        AddCameraApi api = new AddCameraApi();

        WifiInfo wifiinfo = mWifiMan.getConnectionInfo();
        api.loginByFb(mProperty.getValue("FBID"), gData.getMyRegId(), wifiinfo.getMacAddress(), AddCameraActivity.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (!result) {
                    AlertDialog.Builder myDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(getString(R.string.add_cam17_Login_Failed))
                            .setMessage("");
                    myDialog.setNegativeButton(getString(R.string.add_cam17_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    myDialog.show();
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onFail(int result) {
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext stays set after onDetach, while mActivity is cleared there.
        this.mContext = context;
        if (context instanceof Activity) {
            // A host that is an Activity but not an AddCameraActivity makes this cast throw.
            mActivity = (AddCameraActivity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected void onAttachToContext(Context context) {
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // setPercentage checks for null; the tick methods use mActivity without a check and rely
        // on onPause having stopped the loop before detach.
        mActivity = null;
    }


    //////////////////////// solo 2 ////////////////////

    private LangTao180RenderMgr renderManager;
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
    /**
     * Counts soloprosn requests. The 61st call stops polling, resets it to 0 and leaves the step.
     */
    private int requestCount = 0;
    /**
     * False until the first frame after the paved rect exists has run the one-time dewarp setup.
     */
    private boolean dewarpSettingIsInit;
    /**
     * Becomes true after the single check of the detected fisheye geometry.
     */
    private boolean mCheckDewarp = false;
    /**
     * Gates feeding frames into the renderer during a GL view rebuild.
     */
    private boolean mNeedAddBuffer = true;
    /**
     * Set after a rebuild so the next frame applies fixed geometry to the new renderer.
     */
    private boolean mNeedResetDewarp = false;

    /**
     * Built in a field initializer, so it uses the Looper of the thread that constructs the
     * fragment. Returning false also lets Handler.handleMessage run. soloprosn posts its delayed
     * requests here too.
     */
    private Handler mHandler  = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case ACTION_RESET_GLSURFACEVIEW:
                    resetGLSurfaceView();
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Reuses an existing renderManager if one exists. gl_view.onResume starts the GL render
     * thread. Without ES 2 only a toast is shown, and renderManager and gl_view stay null.
     */
    private void initGLSurfaceView() {
        gl_view_container.removeAllViews();

        if (checkGLEnvironment()) {
            if (renderManager == null) {
                renderManager = new LangTao180RenderMgr();
            }
            renderManager.setRenderMode(0xB5);

            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(GLSurfaceView.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();

            gl_view_container.addView(gl_view);

        } else {
            Toast.makeText(getContext(), "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh renderer and view, which drops the geometry the old one had detected.
     * mNeedResetDewarp makes the YUV callback apply fixed geometry once the new paved rect
     * appears.
     */
    private void resetGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
            renderManager = null;
            renderManager = new LangTao180RenderMgr();
            renderManager.setRenderMode(0xB5);

            gl_view = null;
            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(GLSurfaceView.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            gl_view_container.addView(gl_view);

            mNeedResetDewarp = true;
        }
    }

    public boolean checkGLEnvironment() {
        final ActivityManager activityManager = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in its upper 16 bits, so 0x20000 means ES 2.0.
        // Emulator builds are accepted by their fingerprint or model.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

    /**
     * Applies a fixed geometry for a 1920 by 1080 frame, with its center at (1005, 540) and radii
     * 913 and 539, then asks for a redraw. Nothing is applied while the paved rect is still null.
     */
    private void setDewarp() {

        OneFisheye360Param param = new OneFisheye360Param();
        param.width = 1920;
        param.height = 1080;
        param.circleCenterX = 1005;
        param.circleCenterY = 540;

        param.horizontalRadius = 913;
        param.verticalRadius = 539;

        if (renderManager.getPavedRect()!=null){
            renderManager.getPavedRect().setOneFisheye360Param(param);
            gl_view.requestRender();
        }
    }

    ///////////////// solopro ////////////////////

    private interface SoloprosnCallback {
        void onSoloprosnCompleted();
    }

    /**
     * Fetches itoken, vshost and serv_id; optString turns missing keys into "" (serv_id given
     * explicitly). Progress jumps only if at least one of itoken and vshost is not the text
     * "null", but the wake call is made in either case.
     */
    private void getCameraInfo() {
        TestAPI api = new TestAPI();
        api.getCameraVSHostAndToken(mSn, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result != null) {
                    String itoken = result.optString("itoken");
                    String vshost = result.optString("vshost");
                    String servId = result.optString("serv_id", "");

                    if (!itoken.equals("null") || !vshost.equals("null")) {
                        if (upgradeProgress<70) {
                            setPercentage(70);
                        }
                        incrementPercentageRepeatedly(3, 99);
                        mTvCameraState.setText(R.string.add_cam17_page07_text);
                    }
                    wakeP2PCamera(itoken, vshost, servId);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Solo 3 and Eco are woken over MQTT; other models are woken by a server call. Both paths then
     * point the setup view at "sn:uid", for example "ABC:42", in P2P mode, with dewarp mode 0 for
     * MQTT and 1 for the server path.
     */
    private void wakeP2PCamera(String itoken, String vshost, String servId) {
        if (mCamModel == AddCameraActivity.BRADETRO_SOLO_3 || mCamModel == AddCameraActivity.BRADETRO_SOLO_ECO) {
            // The client is set up only when not connected, so a connection from an earlier step
            // is reused.
            if (!MQTTClient.getInstance().isConnected()) {
                MQTTClient.getInstance().init(mUid, gData.getTokenId(), servId, vshost);
            }
            MQTTClient.getInstance().setCallback(new MQTTClient.Callback() {
                @Override
                public void onMqttGetResult() {
                    DBLog.d(TAG, "onMqttGetResult");
                }

                @Override
                public void onMqttFailed() {
                }
            });
            // With servId "s1", uid "u1" and sn "n1" the publish topic is "/s1/api/app/cam/u1/n1",
            // and replies are expected on "/s1/api/cam/app/u1/n1".
            String pubTopic = String.format("/%s/api/app/cam/%s/%s", servId, mUid, mSn);
            String subTopic = String.format("/%s/api/cam/app/%s/%s", servId, mUid, mSn);
            JSONObject cmd = new JSONObject();
            try {
                cmd.put("cmd", "wakeup");
            } catch (JSONException ex) {
                ex.printStackTrace();
                return;
            }
            String message = cmd.toString();
            // Publishes {"cmd":"wakeup"} with QoS 1 and no retain flag; the reply topic is
            // subscribed right after.
            MQTTClient.getInstance().publish(pubTopic, message, 1,  false);
            MQTTClient.getInstance().subscribe(subTopic, 1);

            mSetupview.setP2PAddMode(1);
            mSetupview.setPlaybackP2PMode(false);
            mSetupview.setP2PChannel(0);
            mSetupview.setP2PMode(true);
            mSetupview.setInDevice(false);
            mSetupview.setDewarpMode(0);
            mSetupview.setUrlPath(mSn + ":" + mUid);
        } else {
            TestAPI api = new TestAPI();
            api.wakeUpCamera(
                mUid,
                mSn,
                itoken,
                vshost,
                new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        try {
                            if (result != null) {
                                // The view is configured only when err_msg is exactly "success". A
                                // result without err_msg throws JSONException, which is caught, so
                                // nothing changes.
                                if (result.getString("err_msg").equals("success")) {
                                    mSetupview.setP2PAddMode(1);
                                    mSetupview.setPlaybackP2PMode(false);
                                    mSetupview.setP2PChannel(0);
                                    mSetupview.setP2PMode(true);
                                    mSetupview.setInDevice(false);
                                    mSetupview.setDewarpMode(1);
                                    mSetupview.setUrlPath(mSn + ":" + mUid);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        return;
                    }
                });
        }
    }

    /**
     * Shows a non-cancelable dialog for a pair-check code. For -3 it offers Cancel, which finishes
     * the activity, and OK, which drops the camera and restarts polling. For -1 and -2 only OK is
     * shown, and it finishes the activity.
     */
    private void showRegisterDialog(Integer res) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.CenterDialog);

        final View dialog = getLayoutInflater().inflate(R.layout.add_bradetro17_dialog, null);


        mRegisterDialog = builder.create();
        mRegisterDialog.setCancelable(false);
        mRegisterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mRegisterDialog.setView(dialog, 0, 0, 0, 0);
        mRegisterDialog.setCanceledOnTouchOutside(false);

        mRegisterbtnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        mRegisterbtnOK = (ConstraintLayout) dialog.findViewById(R.id.btn_send);
        mRegisterInfo = (TextView) dialog.findViewById(R.id.info);


        String info1 = getResources().getString(R.string.AddCam17_cover_uid_text_1);
        String info2 = getResources().getString(R.string.AddCam17_cover_uid_text_2);

        // The Integer is unboxed for each comparison. A code other than -1, -2 or -3 leaves the
        // layout's default text and buttons.
        if (res == -3) {
            mRegisterInfo.setText(info1 + "\n\n" + info2);
            mRegisterbtnCancel.setVisibility(View.VISIBLE);
        } else if (res == -2) {
            mRegisterInfo.setText(getString(R.string.Add_Camera_RegisterByAnotherAccount));
            mRegisterbtnCancel.setVisibility(View.GONE);
        } else if (res == -1) {
            mRegisterInfo.setText(getString(R.string.Add_Camera_ErrorSn));
            mRegisterbtnCancel.setVisibility(View.GONE);
        }


        mRegisterbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRegisterDialog.dismiss();
                mActivity.finish();
            }
        });

        mRegisterbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (res == -3) {
                    TestAPI testapi = new TestAPI();

                    // Polling restarts whether dropCamera succeeds or fails. The flag is cleared
                    // first so that the new loop runs.
                    testapi.dropCamera(mSn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            AddCameraFragment17.updateTimeRunner runner = new AddCameraFragment17.updateTimeRunner();
                            mThreadExit = false;

                            mPollThread = new Thread(runner);
                            mPollThread.start();

                            mRegisterDialog.dismiss();

                        }

                        @Override
                        public void onFail() {
                            AddCameraFragment17.updateTimeRunner runner = new AddCameraFragment17.updateTimeRunner();
                            mThreadExit = false;

                            mPollThread = new Thread(runner);
                            mPollThread.start();

                            mRegisterDialog.dismiss();
                        }
                    });
                } else if (res == -2) {
                    mRegisterDialog.dismiss();
                    mActivity.finish();
                } else if (res == -1) {
                    mRegisterDialog.dismiss();
                    mActivity.finish();
                }

            }
        });

        // Window attributes are set after show so they are applied to the shown window. The width
        // uses integer steps: a height of 1080 gives 540, then 180, then 720, and 1000 gives 500,
        // 166, 664.
        if (!mRegisterDialog.isShowing()) {
            mRegisterDialog.show();


            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);


            int width = metrics.heightPixels/2/3*4;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mRegisterDialog.getWindow();
            params.copyFrom(window.getAttributes());
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;

            window.setAttributes(params);
        }
    }

    /**
     * The -3 takeover dialog without a code, used from onResume when the host flags a pair alert.
     * OK drops the camera and starts polling; Cancel finishes the activity.
     */
    private void showRegisterDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.CenterDialog);

        final View dialog = getLayoutInflater().inflate(R.layout.add_bradetro17_dialog, null);


        mRegisterDialog = builder.create();
        mRegisterDialog.setCancelable(false);
        mRegisterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mRegisterDialog.setView(dialog, 0, 0, 0, 0);

        mRegisterDialog.setCanceledOnTouchOutside(false);

        mRegisterbtnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        mRegisterbtnOK = (ConstraintLayout) dialog.findViewById(R.id.btn_send);
        mRegisterInfo = (TextView) dialog.findViewById(R.id.info);

        String info1 = getResources().getString(R.string.AddCam17_cover_uid_text_1);
        String info2 = getResources().getString(R.string.AddCam17_cover_uid_text_2);

        mRegisterInfo.setText(info1 + "\n\n" + info2);

        mRegisterbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRegisterDialog.dismiss();
                mActivity.finish();
            }
        });

        mRegisterbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TestAPI testapi = new TestAPI();

                testapi.dropCamera(mSn, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        AddCameraFragment17.updateTimeRunner runner = new AddCameraFragment17.updateTimeRunner();
                        mThreadExit = false;

                        mPollThread = new Thread(runner);
                        mPollThread.start();

                        mRegisterDialog.dismiss();
                    }

                    @Override
                    public void onFail() {
                        AddCameraFragment17.updateTimeRunner runner = new AddCameraFragment17.updateTimeRunner();
                        mThreadExit = false;

                        mPollThread = new Thread(runner);
                        mPollThread.start();



                        mRegisterDialog.dismiss();
                    }
                });


            }
        });


        if (!mRegisterDialog.isShowing()) {
            mRegisterDialog.show();


            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);


            int width = metrics.heightPixels/2/3*4;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = mRegisterDialog.getWindow();
            params.copyFrom(window.getAttributes());
            params.width = width;
            params.height = height;
            params.gravity = Gravity.CENTER;

            window.setAttributes(params);
        }
    }

    /**
     * Waits two seconds and asks the server for the newest pro_cam serial for this uid, storing it
     * in mSn. A new serial, a parse error or a failure runs the callback. After 60 requests it
     * resets its counter and the connect time and moves the host to fragment 39 if the fragment is
     * still added.
     */
    private void soloprosn(SoloprosnCallback callback) {
        if (isSoloprosnRunning) {
            return;
        }
        isSoloprosnRunning = true;

        // This snapshot of known serials is what the delayed request compares the returned serial
        // against.
        ArrayList<String> snList = new ArrayList<>();
        for (MyBradeTroListItem item : mBradeTroList) {
            snList.add(item.getSN());
        }

        if (requestCount < 60) {
            requestCount += 1;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        new TestAPI().getLatestSoloProInfo(mUid, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                try {
                                    mSn = result.getString("pro_cam");
                                    if (snList.contains(mSn) || mSn.isEmpty()) {
                                        soloprosn(callback);
                                    } else {
                                        callback.onSoloprosnCompleted();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onSoloprosnCompleted();
                                } finally {
                                    // Cleared in finally, so a parse error or a callback that
                                    // throws still releases the guard for the next tick.
                                    isSoloprosnRunning = false;
                                }
                            }

                            @Override
                            public void onFail() {
                                callback.onSoloprosnCompleted();
                                isSoloprosnRunning = false;
                            }
                    });
                }
            }, 2000);
        } else {
            requestCount = 0;
            isSoloprosnRunning = false;
            mConnectTime = Calendar.getInstance().getTimeInMillis();

            updateTimeRunner runner = new updateTimeRunner();
            mThreadExit = true;

            (new Thread(runner)).start();

            // The host switch is skipped once the fragment is no longer added, because mContext
            // would then be an outdated host.
            if (isAdded()) {
                ((AddCameraInterface) mContext).setFragment(39);
            }
        }
    }
    ////////////////////////////////////////////////
}
