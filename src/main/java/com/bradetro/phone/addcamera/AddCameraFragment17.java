/*
 * Runs the add-camera step that waits for the camera's live view to show a picture. A background
 * runner wakes every two seconds and posts showNextBtn or soloproshowNextBtn to the UI thread.
 * Each tick asks the server about the SN/UID pair and moves a circular percentage indicator
 * through the 0–24, 25–69 and 70–99 bands. From time to time it stops mSetupview and points it at
 * a live URL or a P2P address. When the view reports both a connection and a picture, the runner
 * stops and the Next button appears; after 120 seconds without one, the activity moves to another
 * page. For the two 180-degree types, YUV frames also feed an OpenGL dewarp renderer whose fisheye
 * geometry is checked once and rebuilt if it looks off-centre.
 */
package com.bradetro.phone.addcamera;

import android.app.Activity;
import android.app.ActivityManager;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.pad.addcamera.AddCameraActivity;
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

public class AddCameraFragment17 extends Fragment {
    private String TAG = "AddCameraFragment17";
    private View mView;
    private LinearLayout mNextBtn;
    private TextView mNextBtnText;
    private RtmpLiveSurfaceview mSetupview;
    private ConstraintLayout mLayoutCircle;
    private UpgradeCircle mUpgradeCircle;
    private TextView mTvPercentage;
    private TextView mTvCameraState;
    private ConstraintLayout mCameraInformationLayout;
    private TextView mCameraLoadingTextDot;
    private ConstraintLayout mRegisterbtnOK;
    private Button mRegisterbtnCancel;
    private AlertDialog mRegisterDialog;
    private TextView mRegisterInfo;
    private LinearLayout layoutConnecting;
    private ImageView gifBradetro;
    /**
     * Last live URL or P2P id handed to mSetupview. While it is empty, each reconnect window
     * fetches a new one instead of replaying this value.
     */
    private String mPath = "";
    private Timer mDotsTimer;
    private TimerTask mDotsTimerTask;
    /**
     * Start of the current connection attempt, in wall-clock milliseconds. Elapsed seconds, the
     * reconnect windows and the 120-second timeout all count from here. It is reset when onResume
     * starts a runner and when soloprosn gives up.
     */
    private Long mConnectTime;
    /**
     * Stop flag that updateTimeRunner reads at the top of each loop. It is set when a picture
     * arrives, on timeout, on a fatal pair result and in onPause, and cleared just before a new
     * runner starts.
     */
    private boolean mThreadExit = false;
    private Thread mPollThread;
    /**
     * Turns true once checkCameraSnUidPair answers 1. After that the tick skips the pair check and
     * the dot animation and only watches the stream.
     */
    boolean mIsSnUidPair = false;
    /**
     * Static, so every instance of this fragment in the process shares it. Once a
     * checkSoloInsertion call completes it stays true, and the insertion request is not sent
     * again.
     */
    static boolean mIsSoloInsertion;
    private Context mContext;
    private Property mProperty;
    private String mSn;
    private String mUid;
    protected FragmentActivity mActivity;
    private WifiManager mWifiMan;
    //All bradetro info
    private ArrayList<MyBradeTroListItem> mBradeTroList = new ArrayList<>();
    /**
     * Application object; it supplies the login credentials, the token id and the account's camera
     * list.
     */
    private MyBradeTroGlobalVariable gData;
    /**
     * These three flags link the YUV callback with the GL rebuild. mCheckDewarp marks that the
     * one-time fisheye check has run. mNeedAddBuffer decides whether frames reach the renderer.
     * mNeedResetDewarp asks the next frame to reapply fixed parameters after resetGLSurfaceView.
     */
    private boolean mCheckDewarp = false;
    private boolean mNeedAddBuffer = true;
    private boolean mNeedResetDewarp = false;
    /**
     * Message code the YUV callback sends so that resetGLSurfaceView runs through mHandler, on the
     * looper of the thread that built this fragment.
     */
    private static final int ACTION_RESET_GLSURFACEVIEW = 0;
    /**
     * Set by the first frame that finds a paved rect and never cleared here. A rebuilt renderer
     * therefore gets its parameters through mNeedResetDewarp instead of this first-time path.
     */
    private boolean dewarpSettingIsInit;
    private LangTao180RenderMgr renderManager;
    private GLSurfaceView gl_view;
    private RelativeLayout gl_view_container;
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
    /**
     * Counts the getLatestSoloProInfo attempts that soloprosn schedules; when it reaches 60 it is
     * reset and the search gives up.
     */
    private int requestCount = 0;
    /**
     * Built with the fragment, so it uses the looper of the constructing thread. It carries both
     * the GL reset message and soloprosn's delayed requests.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ACTION_RESET_GLSURFACEVIEW) {
                resetGLSurfaceView();
            }
            return false;
        }
    });
    /**
     * Model code taken from the activity in onActivityCreated. It picks the runner method
     * (soloproshowNextBtn for BRADETRO_SOLO_PRO) and the reconnect path.
     */
    private int mCamModel;
    /**
     * Type derived from the SN in onCreateView. It decides whether the GL dewarp view is built and
     * whether a -3 pair result opens the dialog.
     */
    MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Percentage the circle shows, 0 to 99 during the flow. setPercentage overwrites it
     * synchronously, so it always equals the last value sent to the UI.
     */
    private int upgradeProgress = 0;
    /**
     * resetProgress increments this. Each counting chain captures the value when it starts and
     * stops once the value differs, so a reset ends every chain started before it.
     */
    private int mProgressGeneration = 0;

    private String mLanguage;

    /**
     * Inflates the layout and binds the views, reading sn and uid from the arguments, which must
     * be present. mActivity is already set here because onAttach runs first; it is needed for the
     * Wi-Fi manager, the application object and Glide. The Next button starts invisible and the
     * information panel visible; a tick swaps them once a picture arrives.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.phone_add_camera_new_17, container, false);
        Bundle bundle = getArguments();
        mSn = bundle.getString("sn");
        mUid = bundle.getString("uid");
        mWifiMan = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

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

        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSn);
        mSetupview.setBradeTroType(mBradeTroType);
        // Light grey backdrop until the first picture; the tick makes it transparent when the
        // stream shows a frame.
        mSetupview.setBackgroundColor(0xFFEFEFEF);

        layoutConnecting = mView.findViewById(R.id.layoutConnecting);
        gifBradetro = mView.findViewById(R.id.gifBradetro);
        // Loops the connecting animation until a tick hides layoutConnecting.
        Glide.with(mActivity).asGif().load(R.drawable.ani_connecting).into(gifBradetro);

        mNextBtn.setVisibility(View.INVISIBLE);
        mCameraInformationLayout.setVisibility(View.VISIBLE);
        // Provisional start time; onResume sets it again just before the runner starts.
        mConnectTime = Calendar.getInstance().getTimeInMillis();
        // The account's camera list. soloproshowNextBtn and soloprosn check SNs against it to spot
        // a camera that is not yet on the account.
        mBradeTroList = gData.getBradeTroList();

        gl_view_container = mView.findViewById(R.id.gl_view_container);
        // 180
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            // Only the two 180-degree types get a GL renderer. The YUV listener that onResume
            // registers for the same two types uses the renderManager and gl_view built here.
            initGLSurfaceView();
        }
        initUpgradeCircle();
        return mView;
    }

    /**
     * Reads the STATUS property that onCreateView loaded and repeats the login. A value of 1 uses
     * the stored user name and password, 2 uses the FBID property, and 0 or any other value skips
     * the login.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here because the runner reads mCamModel on every tick.
        mCamModel = ((AddCameraInterface) mActivity).getCamModule();
        int status = Integer.parseInt(mProperty.getValue("STATUS"));
        if (status == 0) {
            return;
        } else if (status == Integer.parseInt("1")) {
            normalLoginProcess();
        } else if (status == Integer.parseInt("2")) {
            fbLoginProcess();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hides the activity's progress dialog, maps the locale to a short code and wires the Next
     * button. It also keeps the screen on while the flow runs; onPause clears that flag.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AddCameraActivity_Phone) mActivity).showProgressDialog(false);

        mLanguage = Locale.getDefault().getLanguage();
        DBLog.d(TAG, "mLanguage " + mLanguage);

        // The first matching substring wins, so the order matters. For example ja becomes jp, tr
        // becomes tu and zh becomes tw, while a code that matches nothing keeps its raw value.
        if (mLanguage.toLowerCase().contains("en"))
            mLanguage = "en";
        else if (mLanguage.toLowerCase().contains("de"))
            mLanguage = "de";
        else if (mLanguage.toLowerCase().contains("fr"))
            mLanguage = "fr";
        else if (mLanguage.toLowerCase().contains("ja"))
            mLanguage = "jp";
        else if (mLanguage.toLowerCase().contains("ko"))
            mLanguage = "ko";
        else if (mLanguage.toLowerCase().contains("tr"))
            mLanguage = "tu";
        else if (mLanguage.toLowerCase().contains("zh"))
            mLanguage = "tw";
        else if (mLanguage.toLowerCase().contains("en"))
            mLanguage = "en";

        if (mLanguage == "jp")
            mLanguage = "jp";

        DBLog.d(TAG, "[AddCameraFragment17] onStart ");

        // Stops the counters and dots before leaving. In add mode with a different UID the
        // activity moves to page 26. Otherwise the static isAddFinished flag is set and the
        // activity closes. The button label set by the tick follows the same test.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetProgress();
                cancelLoading();
                if ( (((AddCameraInterface) mActivity).getAddMode()) && (!((AddCameraInterface) mActivity).getIsUidTheSame()) ) {
                    ((AddCameraInterface) mActivity).setFragment(26);
                } else {
                    AddCameraActivity_Phone.isAddFinished = true;
                    mActivity.finish();
                }
            }
        });

        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Re-creates mSetupview's handler and, for the 180-degree types, registers the YUV listener.
     * It then either shows the pending pair alert or starts a fresh poll runner with a new start
     * time; onPause undoes both.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSetupview.HandlerCreate();

        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int width, int height, byte[] y, int yStride, byte[] u, int uStride, byte[] v, int vStride) {
                    // While a rebuild is pending, mNeedAddBuffer is false, so frames are dropped
                    // instead of reaching the renderer being replaced.
                    if (mNeedAddBuffer) {
                        renderManager.addBuffer(width, height, y, u, v);
                    }

                    // First-time setup runs on the first frame for which the renderer has a paved
                    // rect, which may come several frames after the listener is registered.
                    if (dewarpSettingIsInit == false && renderManager.getPavedRect() != null) {
                        setDewarp();

                        renderManager.getPavedRect().setCutPercent(0.001f);
                        renderManager.getPavedRect().setRadioPercent(0.44f);
                        renderManager.getPavedRect().setRangeAngle(180);
                        // The distance follows the view's shape. For a 1080 by 1920 view: 1920 ×
                        // 2.35 / (1080 / 1080) / 1224 × 0.91 ≈ 3.35. A wider view divides by more
                        // and gives a smaller distance.
                        float distance = gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f) / 1224 * 0.91f;
                        renderManager.getPavedRect().setDistance(distance);
                        dewarpSettingIsInit = true;
                    }

                    // Runs once, when the renderer first reports fisheye parameters. With a width
                    // of 1920 the image centre is 960: a detected centre of 1005 passes (45 px
                    // off), while 1200 fails (240 px off). A horizontal radius under 800 also
                    // fails. A failure posts a rebuild and stops feeding frames until it is done.
                    if (!mCheckDewarp && renderManager.getPavedRect() != null) {
                        OneFisheye360Param oneFisheye360Param = renderManager.getPavedRect().getOneFisheye360Param();
                        if (oneFisheye360Param != null) {
                            if (Math.abs((oneFisheye360Param.width / 2) - oneFisheye360Param.circleCenterX) > 150 ||
                                    oneFisheye360Param.horizontalRadius < 800) {
                                mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESET_GLSURFACEVIEW));
                                mNeedAddBuffer = false;
                            }
                            mCheckDewarp = true;
                        }
                    }

                    // resetGLSurfaceView sets this flag. The block applies the same fixed 1920 by
                    // 1080 geometry as setDewarp to the new renderer and recomputes the distance
                    // for the current view size. It then clears the flag and lets frames flow
                    // again.
                    if (mNeedResetDewarp && renderManager.getPavedRect() != null) {
                        OneFisheye360Param oneFisheye360Param = new OneFisheye360Param();

                        oneFisheye360Param.width = 1920;
                        oneFisheye360Param.height = 1080;

                        oneFisheye360Param.circleCenterX = 1005f;
                        oneFisheye360Param.circleCenterY = 540f;

                        oneFisheye360Param.horizontalRadius = 913f;
                        oneFisheye360Param.verticalRadius = 539f;

                        renderManager.getPavedRect().setOneFisheye360Param(oneFisheye360Param);

                        renderManager.getPavedRect().setCutPercent(0.001f);
                        renderManager.getPavedRect().setRadioPercent(0.44f);
                        renderManager.getPavedRect().setRangeAngle(180);
                        float distance = gl_view.getHeight() * 2.35f / (gl_view.getWidth() / 1080f) / 1224 * 0.91f;
                        renderManager.getPavedRect().setDistance(distance);
                        mNeedResetDewarp = false;
                        mNeedAddBuffer = true;
                    }
                }
            };

            // Registered through a static method of RtmpLiveNative, not on mSetupview.
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }

        // For these models a pending pair alert from the activity comes first. The flag is cleared
        // so the alert shows only once, and the runner starts only after the user confirms in the
        // dialog. Every other model starts the runner at once.
        if (
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BCW1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_BC1_P ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_TC1_P ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MIBO ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_EvaPro ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_PT_2 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MD_1 ||
                ((AddCameraInterface) getActivity()).getCamModule() == AddCameraActivity_Phone.BRADETRO_MBC1) {
            if (((AddCameraInterface) getActivity()).getShowPairAlert()) {
                ((AddCameraInterface) getActivity()).setShowPairAlert(false);
                DBLog.d(TAG, "被別人add過");
                showRegisterDialog();
            } else {
                // Fresh start time, so the reconnect windows and the 120-second timeout count from
                // this resume.
                mConnectTime = Calendar.getInstance().getTimeInMillis();
                updateTimeRunner UpdateTimeRun = new updateTimeRunner();
                mThreadExit = false;
                mPollThread = new Thread(UpdateTimeRun);
                mPollThread.start();
            }
        } else {
            mConnectTime = Calendar.getInstance().getTimeInMillis();
            updateTimeRunner UpdateTimeRun = new updateTimeRunner();
            mThreadExit = false;
            mPollThread = new Thread(UpdateTimeRun);
            mPollThread.start();
        }
    }

    /**
     * Stops the runner by both flag and interrupt; the interrupt cuts short its two-second sleep.
     * It then tears down mSetupview's handler and stream and stops the dots.
     */
    @Override
    public void onPause() {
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
     * Poll loop: one UI-thread check every two seconds until mThreadExit is set or the thread is
     * interrupted. It only posts work; every view change and network call happens inside the
     * posted runnable.
     */
    class updateTimeRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (mThreadExit) {
                    break;
                }
                try {
                    // BRADETRO_SOLO_PRO has its own tick because its SN may still have to be
                    // discovered.
                    if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_PRO) {
                        soloproshowNextBtn();
                    } else {
                        showNextBtn();
                    }
                    Thread.sleep(2000);

                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the while condition ends the loop. Other
                    // exceptions end the loop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    /**
     * @function normal login
     */
    private void normalLoginProcess() {
        // Logs in again with the stored user name, password and registration id, plus the Wi-Fi
        // MAC and the activity's build serial. Only a false result is reported, through a
        // one-button dialog; the fail callbacks leave the screen as it is.
        AddCameraApi api = new AddCameraApi();

        WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        String regID = gData.getMyRegId();
        api.login(
                gData.getMyUserName(),
                regID,
                gData.getMyPassword(),
                mac,
                AddCameraActivity_Phone.mBuildSerial,
                new AddCameraApi.AddCameraAPICallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        if (!result) {
                            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(mActivity).setTitle(getString(R.string.add_cam17_Login_Failed)).setMessage("");
                            alertDialogBuilder.setNegativeButton(getString(R.string.add_cam17_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }
                            });
                            alertDialogBuilder.show();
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
     * Animates the dots beside the status text. Every 650 ms, starting at once, the text cycles
     * through empty, one, two and three dots and back to empty. cancelLoading runs first, so only
     * one timer exists. The tick calls this every two seconds while unpaired, and because the text
     * is not cleared, the cycle carries on where it was.
     */
    private void showLoading() {
        cancelLoading();
        mDotsTimer = new Timer();
        mDotsTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread can fire after the fragment has left its activity; a null
                // activity skips that step.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCameraLoadingTextDot.getText().equals(""))
                                mCameraLoadingTextDot.setText(".");
                            else if (mCameraLoadingTextDot.getText().equals("."))
                                mCameraLoadingTextDot.setText("..");
                            else if (mCameraLoadingTextDot.getText().equals(".."))
                                mCameraLoadingTextDot.setText("...");
                            else if (mCameraLoadingTextDot.getText().equals("..."))
                                mCameraLoadingTextDot.setText("");
                        }
                    });
            }
        };
        mDotsTimer.schedule(mDotsTimerTask, 0, 650);
    }

    /**
     * Cancels the task and the timer and drops the timer reference. A cancelled Timer cannot
     * schedule again, so showLoading must build a new one. Does nothing when no timer is running.
     */
    private void cancelLoading() {
        if (mDotsTimerTask != null) {
            mDotsTimerTask.cancel();
        }

        if (mDotsTimer != null) {
            mDotsTimer.cancel();
            mDotsTimer.purge();
            mDotsTimer = null;
        }
    }

    /**
     * Posts the first step at once, then one more each second, until maxProgress, clamping the
     * last step. Example with 3 and 69 starting from 25: 28, 31, ..., 67, then 70 is clamped so 69
     * is shown and stored, and the next run stops. From 0 with 3 and 24 it takes eight steps. All
     * chains share upgradeProgress and end when resetProgress changes the generation.
     */
    private void incrementPercentageRepeatedly(final int incrementValue, final int maxProgress) {
        final Handler handler = new Handler();
        final int generation = mProgressGeneration;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mProgressGeneration && upgradeProgress < maxProgress) {
                    upgradeProgress += incrementValue;
                    setPercentage(Math.min(upgradeProgress, maxProgress)); // 確保進度不超過上限
                    handler.postDelayed(this, 1000); // 每秒執行一次回調
                }
            }
        });
    }

    /**
     * Builds the circular indicator in code and makes it fill mLayoutCircle.
     */
    private void initUpgradeCircle(){
        ConstraintSet set = new ConstraintSet();
        // 給父View設定id
        int btnId = View.generateViewId();
        // ConstraintSet works by view id, so the parent and the child both get generated ids
        // before the constraints are made.
        mLayoutCircle.setId(btnId);
        // 建立子View
        mUpgradeCircle = new UpgradeCircle(mActivity, null);

        // 給子View設定id
        int btn1Id = View.generateViewId();
        mUpgradeCircle.setId(btn1Id);
        // 父view設定此view
        mLayoutCircle.addView(mUpgradeCircle);
        // set實例clone這個父view
        set.clone(mLayoutCircle);
        // 子view 贴着父view 起、迄、上、下
        set.connect(btn1Id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(btn1Id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.connect(btn1Id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        set.connect(btn1Id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        // 應用到父View
        set.applyTo(mLayoutCircle);

        // Starts at 0 degrees, matching 0%.
        mUpgradeCircle.setDegree(0f);
        mTvPercentage.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the value at once on the calling thread, so counting chains see it before the UI
     * changes, then posts the text and arc update to the UI thread. The arc is percentage / 100 ×
     * 360 degrees: 25% gives 90° and 99% gives 356.4°. Values under 25 also make a hidden circle
     * visible again.
     */
    private void setPercentage(final int percentage) {
        DBLog.e(TAG, "setPercentage : " + percentage);
        upgradeProgress = percentage;
        // 更新 UI，設置百分比
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (percentage < 25) {
                        if (mUpgradeCircle.getVisibility() != View.VISIBLE) {
                            DBLog.d(TAG, "Progress circle was not visible, making it visible");
                            mUpgradeCircle.setVisibility(View.VISIBLE);
                        }
                    }

                    mTvPercentage.setText(percentage + "%");

                    // 將百分比轉換為角度
                    float degree = (float) percentage / 100.0f * 360;
                    // 設置圓形進度條的角度
                    mUpgradeCircle.setDegree(degree);
                }
            });
        }
    }

    /**
     * Ends every running counting chain by changing the generation, then shows 0%.
     */
    private void resetProgress() {
        mProgressGeneration++;
        upgradeProgress = 0;
        setPercentage(upgradeProgress);
    }

    /**
     * One tick for every model except BRADETRO_SOLO_PRO, run on the UI thread. Until the pair is
     * confirmed, it animates the dots and asks the server about the SN/UID pair. Then it either
     * reveals the Next button when the stream has a picture, or handles the reconnect windows and
     * the 120-second timeout.
     */
    public void showNextBtn() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsSnUidPair) {
                    showLoading();
                    AddCameraApi api = new AddCameraApi();
                    api.checkCameraSnUidPair(mSn, mUid, new AddCameraApi.AddCameraAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            if (result != null) {
                                try {
                                    // Pair result codes: 0 keeps counting in the 0–24 band and
                                    // asks again next tick. 1 marks the pair and moves to the
                                    // 25–69 band. -1 and -2 stop the runner and open a dialog that
                                    // can only close the activity. -3 stops and offers a takeover,
                                    // unless the type is BRADETRO_SOLO_PRO or prev_uid equals
                                    // SpoloPro; then it is only logged and polling goes on.
                                    if (result.getInt("result") == 0) {
                                        DBLog.d(TAG, "沒有add過");
                                        incrementPercentageRepeatedly(3, 24);
                                        mTvCameraState.setText(R.string.add_cam17_page05_text);
                                    } else if (result.getInt("result") == 1) {
                                        DBLog.d(TAG, "成功，繼續連線Live");
                                        mIsSnUidPair = true;
                                        // Jumps to 25 before counting, so the new band starts at
                                        // its floor; any 0–24 chain still running sees 25 and
                                        // stops.
                                        setPercentage(25);
                                        incrementPercentageRepeatedly(3, 69);
                                        mTvCameraState.setText(R.string.add_cam17_page06_text);
                                    } else if (result.getInt("result") == -1) {
                                        mThreadExit = true;
                                        DBLog.d(TAG, "無效的sn");
                                        showRegisterDialog(result.getInt("result"));
                                    } else if (result.getInt("result") == -2) {
                                        mThreadExit = true;
                                        DBLog.d(TAG, "無效的uid");
                                        showRegisterDialog(result.getInt("result"));
                                    } else if (result.getInt("result") == -3) {
                                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO && !result.optString("prev_uid").equals("SpoloPro")) {
                                            mThreadExit = true;
                                            DBLog.d(TAG, "被別人add過");
                                            // add camera 被別人add過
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

                // Both flags must be true, and the else branch covers every other case. The
                // INVISIBLE check makes the reveal happen once: it stops the runner, hides the
                // connecting and information views, and picks the label with the same test as the
                // Next click.
                if (mSetupview.getRtmpIsGotPicture() && mSetupview.getRtmpIsConnected()) {
                    mSetupview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    DBLog.d(TAG, "GotPicture");
                    if (mNextBtn.getVisibility() == View.INVISIBLE) {
                        mThreadExit = true;//停止更新thread

                        layoutConnecting.setVisibility(View.GONE);
                        mNextBtn.setVisibility(View.VISIBLE);
                        mCameraInformationLayout.setVisibility(View.GONE);

                        if ( (((AddCameraInterface) mActivity).getIsUidTheSame()) || (!((AddCameraInterface) mActivity).getAddMode()) ) {
                            mNextBtnText.setText(R.string.AddCam26_Btn_WatchNow);
                        } else {
                            mNextBtnText.setText(R.string.AddCam17_Btn_Next);
                        }
                    }
                } else if (!mSetupview.getRtmpIsConnected() || !mSetupview.getRtmpIsGotPicture()) {
                    DBLog.d(TAG, "Can't GotPicture or Can't Connected");
                    // Elapsed seconds s drive reconnection. Work happens only when 1 ≤ s < 120 and
                    // s % 10 is 0 or 1, so with a two-second poll about one tick in ten seconds
                    // (for example at s = 10, 20 or 31) stops the stream. A new URL is fetched
                    // when none is held or s is a multiple of 40; otherwise the held mPath is
                    // replayed.
                    long mTime = Calendar.getInstance().getTimeInMillis();
                    // 10秒沒有連上, 則重新連線
                    if (((mTime - mConnectTime) / 1000) != 0 && ((mTime - mConnectTime) / 1000) < 120) {
                        long nTime = ((mTime - mConnectTime) / 1000) % 10;
                        if ((nTime == 0 || nTime == 1) && ((mTime - mConnectTime) / 1000) != 0) {
                            DBLog.d(TAG, "mPath = " + mPath + " len = " + mPath.length());
                            mSetupview.stop();

                            if (mPath == null || mPath.length() == 0 || ((mTime - mConnectTime) / 1000) % 40 == 0) {
                                AddCameraApi api = new AddCameraApi();

                                // These five model codes use P2P paths; any other model asks
                                // getSetupLiveUrl for a plain live URL.
                                if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO
                                        || mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_2
                                        || mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_3
                                        || mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_ECO
                                        || mCamModel == AddCameraActivity_Phone.BRADETRO_RING_2) {

                                    // BRADETRO_SOLO_2 and BRADETRO_RING_2 never set mPath here, so
                                    // they enter each window, but they refresh only when a tick
                                    // lands on a multiple of 20 seconds: 20, 40, 60, 80 or 100.
                                    if (mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_2
                                            || mCamModel == AddCameraActivity_Phone.BRADETRO_RING_2) {
                                        DBLog.d(TAG, "BRADETRO_SOLO_2");
                                        // 重整setupview
                                        if (((mTime - mConnectTime) / 1000) % 20 == 0) {
                                            mSetupview.stop();
                                            getCameraInfo();
                                        }
                                    } else if(mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_3
                                            || mCamModel == AddCameraActivity_Phone.BRADETRO_SOLO_ECO) {
                                        DBLog.d(TAG, "BRADETRO_SOLO_3_ECO 0");
                                        // BRADETRO_SOLO_3 and BRADETRO_SOLO_ECO refresh only on s
                                        // % 10 == 0 ticks and skip the s % 10 == 1 half of each
                                        // window.
                                        if (nTime == 0) {
                                            // 重整setupview
                                            mSetupview.stop();
                                            getCameraInfo();
                                        }
                                    } else {
                                        // For BRADETRO_SOLO, res 1 supplies the P2P id. It is kept
                                        // in mPath, so later windows replay it until s is a
                                        // multiple of 40, and progress moves to the 70–99 band.
                                        // Any other res sends checkSoloInsertion when the UID
                                        // matches, until one such call completes.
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
                                                            // Never moves the indicator backwards: a value
                                                            // already above 70 keeps counting from where it is.
                                                            if (upgradeProgress < 70) {
                                                                setPercentage(70);
                                                            }
                                                            incrementPercentageRepeatedly(3, 99);
                                                            mTvCameraState.setText(R.string.add_cam17_page07_text);
                                                        } else {
                                                            if ((!mIsSoloInsertion) && ((AddCameraInterface) mActivity).getIsUidTheSame()) {
                                                                AddCameraApi api = new AddCameraApi();
                                                                String userId = api.getMyUid();
                                                                api.checkSoloInsertion(userId, mSn, new AddCameraApi.AddCameraAPICallback<String>() {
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
                                } else {
                                    // Other models: the returned string becomes mPath as it is and
                                    // is played as a URL that is not in-device.
                                    api.getSetupLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<String>() {
                                        @Override
                                        public void onComplete(String result) {
                                            mPath = result;
                                            DBLog.d(TAG, "mPath = " + mPath + " result = " + result);
                                            mSetupview.setInDevice(false);
                                            mSetupview.setUrlPath(mPath);
                                            if (upgradeProgress < 70) {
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
                            } else {
                                // Between fetches, the held path is set again on the stopped view.
                                DBLog.d(TAG, "Call replay video");
                                mSetupview.stop();
                                mSetupview.setUrlPath(mPath);
                            }
                        }
                    }
                    DBLog.d(TAG, "mTime:" + mTime);
                    DBLog.d(TAG, "mConnectTime:" + String.valueOf(mConnectTime));
                    DBLog.d(TAG, "diffTime:" + (mTime - mConnectTime) / 1000);
                    // 2分鐘timeout, 結束計算時間thread
                    if ((mTime - mConnectTime) / 1000 >= 120) {
                        // At 120 seconds without a picture: toast, stop the dots and counters, and
                        // stop the runner. The page then depends on the model: the first group
                        // goes to 19 in Wi-Fi mode and to 39 otherwise, BRADETRO_BC1_P and
                        // BRADETRO_TC1_P always go to 39, and the rest go to 19. mContext must
                        // implement AddCameraInterface.
                        Toast.makeText(mContext, getString(R.string.Message_TimeOut), Toast.LENGTH_SHORT).show();
                        cancelLoading();
                        resetProgress();
                        mThreadExit = true;
                        if (
                                mCamModel == AddCameraActivity_Phone.BRADETRO_BC1 ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_BCW1 ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_TC1 ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_MIBO ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_EvaPro ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_PT_1 ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_PT_2 ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_MD_1 ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_MBC1) {
                            if (((AddCameraInterface) mContext).getIsWifiMode())
                                ((AddCameraInterface) mContext).setFragment(19);
                            else
                                ((AddCameraInterface) mContext).setFragment(39);

                        } else if (mCamModel == AddCameraActivity_Phone.BRADETRO_BC1_P ||
                                mCamModel == AddCameraActivity_Phone.BRADETRO_TC1_P) {
                            ((AddCameraInterface) mContext).setFragment(39);
                        } else {
                            ((AddCameraInterface) mContext).setFragment(19);
                        }
                    }
                }
            }
        });
    }

    /**
     * Tick for BRADETRO_SOLO_PRO. It differs from showNextBtn in three ways: the pair check may
     * wait for soloprosn to find the SN, the stream always comes from getSetupLiveUrl, and the
     * timeout always goes to page 39.
     */
    public void soloproshowNextBtn() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsSnUidPair) {
                    showLoading();
                    // Solo Pro does not ask for a new SN once mSn is non-empty and not one of the
                    // account's existing cameras. Until then, soloprosn polls for the newest Solo
                    // Pro SN before the pair check runs; once it is set, the pair check runs on
                    // every tick.
                    ArrayList<String> snList = new ArrayList<>();
                    // The account's SNs, rebuilt on every tick and compared against mSn below.
                    for( MyBradeTroListItem snr : mBradeTroList){
                        String sn = snr.getSN();
                        snList.add(sn);
                    }

                    // 已取得不在列表中的sn，不需要去取新的 sn
                    SoloprosnCallback pairCheck = new SoloprosnCallback() {
                            @Override
                            public void onSoloprosnCompleted() {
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
                                                } else if (result.getInt("result") == 1) {
                                                    DBLog.d(TAG, "成功，繼續連線Live");
                                                    mIsSnUidPair = true;
                                                    setPercentage(25);
                                                    incrementPercentageRepeatedly(3,69);
                                                    mTvCameraState.setText(R.string.add_cam17_page06_text);
                                                } else if (result.getInt("result") == -1) {
                                                    mThreadExit = true;
                                                    DBLog.d(TAG, "無效的sn");
                                                    showRegisterDialog(result.getInt("result"));
                                                } else if (result.getInt("result") == -2) {
                                                    mThreadExit = true;
                                                    DBLog.d(TAG, "無效的uid");
                                                    showRegisterDialog(result.getInt("result"));
                                                } else if (result.getInt("result") == -3) {
                                                    if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO && !result.optString("prev_uid").equals("SpoloPro")) {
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
                                        // add camera 失敗
                                        DBLog.d(TAG, "checkCameraSnUidPair onFail");
                                    }

                                    @Override
                                    public void onFail(int result) {
                                        // add camera 失敗
                                        DBLog.d(TAG, "checkCameraSnUidPair onFail result:" + result);
                                    }
                                });
                            }
                        };
                    // mSn counts only when it is non-empty and not on the account list. Otherwise
                    // soloprosn takes over and calls pairCheck later.
                    if (!snList.contains(mSn) && !mSn.isEmpty()){
                        pairCheck.onSoloprosnCompleted();
                    } else {
                        soloprosn(pairCheck);
                    }
                }
                // Same reveal as in showNextBtn; the label test is written the other way round but
                // picks the same label.
                if (mSetupview.getRtmpIsGotPicture() && mSetupview.getRtmpIsConnected()) {
                    mSetupview.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    DBLog.d(TAG, "GotPicture");
                    if (mNextBtn.getVisibility() == View.INVISIBLE) {
                        mThreadExit = true;

                        layoutConnecting.setVisibility(View.GONE);
                        mNextBtn.setVisibility(View.VISIBLE);
                        mCameraInformationLayout.setVisibility(View.GONE);

                        if ( (!((AddCameraInterface) mActivity).getIsUidTheSame()) && ((AddCameraInterface) mActivity).getAddMode()) {
                            mNextBtnText.setText(R.string.AddCam17_Btn_Next);
                        } else {
                            mNextBtnText.setText(R.string.AddCam26_Btn_WatchNow);
                        }
                    }
                } else if (!mSetupview.getRtmpIsConnected() || !mSetupview.getRtmpIsGotPicture()) {
                    DBLog.d(TAG, "Can't GotPicture or Can't Connected");
                    long mTime = Calendar.getInstance().getTimeInMillis();
                    // 10秒沒有連上, 則重新連線
                    if (((mTime - mConnectTime) / 1000) != 0 && ((mTime - mConnectTime) / 1000) < 120) {
                        // Same reconnect windows as showNextBtn: about every ten seconds between 1
                        // and 119 seconds, fetching a fresh URL when mPath is empty or s is a
                        // multiple of 40.
                        long nTime = ((mTime - mConnectTime) / 1000) % 10;
                        if ((nTime == 0 || nTime == 1) && ((mTime - mConnectTime) / 1000) != 0) {
                            DBLog.d(TAG, "mPath = " + mPath + " len = " + mPath.length());
                            mSetupview.stop();

                            if (mPath == null || mPath.length() == 0 || ((mTime - mConnectTime) / 1000) % 40 == 0) {
                                    AddCameraApi api = new AddCameraApi();
                                    api.getSetupLiveUrl(mSn, mUid, new AddCameraApi.AddCameraAPICallback<String>() {
                                        @Override
                                        public void onComplete(String result) {
                                            mPath = result;
                                            DBLog.d(TAG, "mPath = " + mPath + " result = " + result);
                                            mSetupview.setInDevice(false);
                                            mSetupview.setUrlPath(mPath);
                                            if (upgradeProgress < 70) {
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

                            } else {
                                DBLog.d(TAG, "Call replay video");
                                mSetupview.stop();
                                mSetupview.setUrlPath(mPath);
                            }
                        }
                    }
                    DBLog.d(TAG, "mTime:" + mTime);
                    DBLog.d(TAG, "mConnectTime:" + String.valueOf(mConnectTime));
                    DBLog.d(TAG, "diffTime:" + (mTime - mConnectTime) / 1000);
                    // 2分鐘timeout, 結束計算時間thread
                    if ((mTime - mConnectTime) / 1000 >= 120) {
                        // On timeout, every BRADETRO_SOLO_PRO attempt goes to page 39.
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
     * @function Facebook login
     */
    private void fbLoginProcess() {
        AddCameraApi api = new AddCameraApi();

        WifiInfo wifiInfo = mWifiMan.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        String regID = gData.getMyRegId();
        // Same flow as normalLoginProcess, but it authenticates with the FBID property instead of
        // a user name and password.
        api.loginByFb(mProperty.getValue("FBID"), regID, mac, AddCameraActivity_Phone.mBuildSerial, new AddCameraApi.AddCameraAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (!result) {
                    android.app.AlertDialog.Builder alertDialogBuilder;
                    alertDialogBuilder = new android.app.AlertDialog.Builder(mActivity).setTitle(getString(R.string.add_cam17_Login_Failed)).setMessage("");
                    alertDialogBuilder.setNegativeButton(getString(R.string.add_cam17_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                            }
                        }
                    });
                    alertDialogBuilder.show();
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
     * Keeps the context for toasts and page changes, and casts an Activity context to
     * AddCameraActivity_Phone; any other Activity class throws ClassCastException here. The
     * fragment lifecycle runs this before onCreateView, which relies on mActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (AddCameraActivity_Phone) context;
        }
    }

    /**
     * Deprecated overload that only forwards to super; the Context overload does the work.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Same cast as in onAttach, as a separate protected method.
     */
    protected void onAttachToContext(Context c) {
        if (c instanceof Activity) {
            mActivity = (AddCameraActivity_Phone) c;
        }
    }

    /**
     * Clears mActivity; setPercentage checks for this null before posting.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Creates the renderer (only if none exists) and a continuously rendering GL ES 2.0 surface,
     * and makes it the only child of gl_view_container. Without ES 2.0 support, only a toast is
     * shown and no view is added.
     */
    private void initGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {

            if (renderManager == null) {
                renderManager = new LangTao180RenderMgr();
            }

            // resetGLSurfaceView sets the same render mode value on its new renderer.
            renderManager.setRenderMode(181);

            gl_view = new GLSurfaceView(getActivity());
            gl_view.setEGLContextClientVersion(2);
            gl_view.setRenderer(renderManager);
            gl_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            gl_view.setVisibility(View.VISIBLE);
            gl_view.setClickable(true);
            gl_view.onResume();
            gl_view_container.addView(gl_view);

        } else {
            Toast.makeText(getContext(), "this device does not support OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the renderer and the GL view, losing the fisheye parameters the old renderer held.
     * dewarpSettingIsInit stays true, so mNeedResetDewarp asks the next frame to apply the fixed
     * geometry and turn frames back on. Without ES 2.0 the container is only emptied, and frames
     * are not fed again.
     */
    private void resetGLSurfaceView() {
        gl_view_container.removeAllViews();
        if (checkGLEnvironment()) {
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
            gl_view_container.addView(gl_view);

            mNeedResetDewarp = true;
        }
    }

    /**
     * Accepts a device that reports GL ES 2.0 or later, where 0x20000 puts major version 2 in the
     * upper 16 bits. On API 15 and later it also accepts a build whose fingerprint or model
     * matches common emulator patterns.
     */
    public boolean checkGLEnvironment() {
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")));
        return supportsEs2;
    }

    /**
     * Fixed fisheye geometry for a 1920 by 1080 frame: circle centre (1005, 540), radius 913
     * across and 539 down. These values would pass the check in onResume, being 45 px off centre
     * with a radius above 800. A render is requested only when the paved rect exists.
     */
    private void setDewarp() {
        OneFisheye360Param oneFisheye360Param = new OneFisheye360Param();

        oneFisheye360Param.width = 1920;
        oneFisheye360Param.height = 1080;

        oneFisheye360Param.circleCenterX = 1005f;
        oneFisheye360Param.circleCenterY = 540f;

        oneFisheye360Param.horizontalRadius = 913f;
        oneFisheye360Param.verticalRadius = 539f;

        if (renderManager.getPavedRect() != null) {
            renderManager.getPavedRect().setOneFisheye360Param(oneFisheye360Param);
            gl_view.requestRender();
        }
    }

    /**
     * Fetches the VS host and token for mSn, moves progress into the 70–99 band and starts
     * wakeP2PCamera. A reply whose itoken and vshost are both the text null is ignored. serv_id
     * defaults to an empty value when it is absent.
     */
    private void getCameraInfo() {
        TestAPI api = new TestAPI();
        api.getCameraVSHostAndToken(mSn, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                if (result != null) {
                    String token = result.optString("itoken");
                    String stun = result.optString("vshost");
                    String servId = result.optString("serv_id", "");
                    if (token.equals("null") && stun.equals("null"))
                        return;
                    if (upgradeProgress < 70) {
                        setPercentage(70);
                    }
                    incrementPercentageRepeatedly(3, 99);
                    mTvCameraState.setText(R.string.add_cam17_page07_text);
                    wakeP2PCamera(token, stun, servId);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Wakes the camera, then points mSetupview at the P2P address sn:uid on channel 0 in live
     * mode, not playback. BRADETRO_SOLO_3 and BRADETRO_SOLO_ECO use MQTT and dewarp mode 0, and
     * set up the view right after publishing. Other models use the wakeUpCamera request and set up
     * the view, with dewarp mode 1, only when err_msg is success.
     */
    private void wakeP2PCamera(String token, String stun, String servId) {
        if (mCamModel == AddCameraActivity.BRADETRO_SOLO_3
                || mCamModel == AddCameraActivity.BRADETRO_SOLO_ECO) {
            // init mqtt
            if (!MQTTClient.getInstance().isConnected()) {
                // An MQTT client that is already connected is reused; otherwise it is set up with
                // the UID, the account token id, the server id and the VS host.
                MQTTClient.getInstance().init(mUid,
                        gData.getTokenId(), servId, stun);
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
            // Both topics carry the server id, UID and SN. For servId s1, UID u1 and SN n1, the
            // command goes to /s1/api/app/cam/u1/n1 and replies come on /s1/api/cam/app/u1/n1.
            String pubTopic = String.format("/%s/api/app/cam/%s/%s", servId, mUid, mSn);
            String subTopic = String.format("/%s/api/cam/app/%s/%s", servId,  mUid, mSn);
            JSONObject mqttObj = new JSONObject();
            try {
                mqttObj.put("cmd", "wakeup");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            String mqttMsg = mqttObj.toString();
            MQTTClient.getInstance().publish(pubTopic, mqttMsg, 1, false);
            MQTTClient.getInstance().subscribe(subTopic, 1);
            mSetupview.setP2PAddMode(1);
            mSetupview.setPlaybackP2PMode(false);
            mSetupview.setP2PChannel(0);
            mSetupview.setP2PMode(true);
            mSetupview.setInDevice(false);
            mSetupview.setDewarpMode(0);
            // The address is the SN and UID joined by a colon, for example n1:u1.
            mSetupview.setUrlPath(mSn + ":" + mUid);

        } else {
            TestAPI wakeUpApi = new TestAPI();
            wakeUpApi.wakeUpCamera(mUid, mSn, token, stun, new TestAPI.TestAPICallback<JSONObject>() {
                @Override
                public void onComplete(JSONObject result) {
                    try {
                        if (result != null) {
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

                }
            });
        }
    }

    /**
     * Bottom-sheet dialog for a failed pair check. For -3 it shows the takeover text with Cancel
     * and OK; OK calls dropCamera for mSn and restarts the runner whether the call succeeds or
     * fails. For -1 and -2 only OK is shown, and it closes the activity just as Cancel does.
     */
    private void showRegisterDialog(Integer res) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.MakeFilmDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.add_bradetro17_dialog, null);
        mRegisterDialog = alertDialogBuilder.create();
        mRegisterDialog.setCancelable(false);
        // Both register dialogs share one layout and the mRegisterDialog field. Neither Back nor
        // touching outside can dismiss them, so the user must choose a button.
        mRegisterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mRegisterDialog.setView(dialogView, 0, 0, 0, 0);
        mRegisterDialog.setCanceledOnTouchOutside(false);

        mRegisterbtnCancel = dialogView.findViewById(R.id.btn_cancel);
        mRegisterbtnOK = dialogView.findViewById(R.id.btn_send);
        mRegisterInfo = dialogView.findViewById(R.id.info);
        String addCameraFirstInfo = getResources().getString(R.string.AddCam17_cover_uid_text_1);
        String addCameraSecondInfo = getResources().getString(R.string.AddCam17_cover_uid_text_2);
        // res is an Integer, but these comparisons are numeric because the int literal makes Java
        // unbox it.
        if (res == -3) {
            mRegisterInfo.setText(addCameraFirstInfo + "\n\n" + addCameraSecondInfo);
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
            public void onClick(View v) {
                mRegisterDialog.dismiss();
                mActivity.finish();
            }
        });

        mRegisterbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (res == -3) {
                    TestAPI api = new TestAPI();
                    api.dropCamera(mSn, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            updateTimeRunner UpdateTimeRun = new updateTimeRunner();
                            mThreadExit = false;
                            mPollThread = new Thread(UpdateTimeRun);
                            mPollThread.start();
                            mRegisterDialog.dismiss();
                        }

                        @Override
                        public void onFail() {
                            updateTimeRunner UpdateTimeRun = new updateTimeRunner();
                            mThreadExit = false;
                            mPollThread = new Thread(UpdateTimeRun);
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

        // Width, height and gravity are applied after show(). The current attributes are copied
        // first, so only these three change: full width, wrapped height, pinned to the bottom.
        if (!mRegisterDialog.isShowing()) {
            mRegisterDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = mRegisterDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            // 设置没有内边距
            mRegisterDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Takeover dialog that onResume opens when the activity flags a pending pair alert. It matches
     * the -3 case but uses the BottomSpotlightDialog style and leaves Cancel as the layout defines
     * it.
     */
    private void showRegisterDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.BottomSpotlightDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.add_bradetro17_dialog, null);
        mRegisterDialog = alertDialogBuilder.create();
        mRegisterDialog.setCancelable(false);
        mRegisterDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mRegisterDialog.setView(dialogView, 0, 0, 0, 0);
        mRegisterDialog.setCanceledOnTouchOutside(false);

        mRegisterbtnCancel = dialogView.findViewById(R.id.btn_cancel);
        mRegisterbtnOK = dialogView.findViewById(R.id.btn_send);
        mRegisterInfo = dialogView.findViewById(R.id.info);
        String addCameraFirstInfo = getResources().getString(R.string.AddCam17_cover_uid_text_1);
        String addCameraSecondInfo = getResources().getString(R.string.AddCam17_cover_uid_text_2);

        mRegisterInfo.setText(addCameraFirstInfo + "\n\n" + addCameraSecondInfo);

        mRegisterbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterDialog.dismiss();
                mActivity.finish();
            }
        });

        mRegisterbtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runner starts only here, after dropCamera returns either way, so polling for
                // a picture begins only once the user has chosen the takeover.
                TestAPI api = new TestAPI();
                api.dropCamera(mSn, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        updateTimeRunner UpdateTimeRun = new updateTimeRunner();
                        mThreadExit = false;
                        mPollThread = new Thread(UpdateTimeRun);
                        mPollThread.start();
                        mRegisterDialog.dismiss();
                    }

                    @Override
                    public void onFail() {
                        updateTimeRunner UpdateTimeRun = new updateTimeRunner();
                        mThreadExit = false;
                        mPollThread = new Thread(UpdateTimeRun);
                        mPollThread.start();
                        mRegisterDialog.dismiss();
                    }
                });
            }
        });

        if (!mRegisterDialog.isShowing()) {
            mRegisterDialog.show();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = mRegisterDialog.getWindow();
            layoutParams.copyFrom(dialogWindow.getAttributes());
            // 设置没有内边距
            mRegisterDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Static guard that keeps only one soloprosn request in flight across the two-second ticks. It
     * is cleared after each response and when the attempts run out.
     */
    private static boolean isSoloprosnRunning = false;

    /**
     * Two seconds after each call, asks getLatestSoloProInfo for the newest camera SN of this UID
     * and stores it in mSn. A non-empty SN that is not on the account list runs the callback;
     * otherwise another attempt is scheduled. A JSON error or a failure also runs the callback,
     * with mSn as before. After 60 attempts (at least two minutes) it resets its state, stops
     * polling and goes to page 39 if the fragment is still added.
     */
    private void soloprosn(SoloprosnCallback callback) {

        if (isSoloprosnRunning) {
            return;
        }
        isSoloprosnRunning = true;
        ArrayList<String> snList = new ArrayList<>();
        for (MyBradeTroListItem snr : mBradeTroList) {
            String sn = snr.getSN();
            snList.add(sn);
        }

        if (requestCount < 60){
            requestCount += 1;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TestAPI api = new TestAPI();
                    api.getLatestSoloProInfo(mUid, new TestAPI.TestAPICallback<JSONObject>() {
                        @Override
                        public void onComplete(JSONObject result) {
                            try {

                                mSn = result.getString("pro_cam");
                                if (!snList.contains(mSn) && !mSn.isEmpty()){

                                    callback.onSoloprosnCompleted();
                                } else {

                                    // The retry is scheduled before the guard is cleared just
                                    // below. By the time it runs, two seconds later, the guard is
                                    // false, so it goes ahead.
                                    mHandler.postDelayed(() -> soloprosn(callback), 2000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onSoloprosnCompleted();
                            }
                            isSoloprosnRunning = false;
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
            // Setting mThreadExit stops the runner that keeps calling soloproshowNextBtn.
            mConnectTime = Calendar.getInstance().getTimeInMillis();
            updateTimeRunner UpdateTimeRun = new updateTimeRunner();
            mThreadExit = true;
            new Thread(UpdateTimeRun).start();
            if (isAdded()) {
                ((AddCameraInterface) mContext).setFragment(39);
            }
        }
    }

    /**
     * Continuation that runs once soloprosn has an SN to check, or when an attempt ends in an
     * error or failure.
     */
    private interface SoloprosnCallback {
        void onSoloprosnCompleted();
    }
}
