package com.bradetro.phone;

import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.langtao.fisheye.OneFisheye360Param;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.rtmp.NativeAudioPlayer;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.viewmodel.IpCamViewModel;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {

    private static String TAG = GoLiveFragment_2.class.getSimpleName();

    private int mAlive;
    private int mRealPlanDays;
    private int mPlanDays;
    private int mSdcardInfo;
    private String mUid;
    private Handler mHandler;
    private Object mToken;
    private TestAPI mTestAPI;

    private int mPlayMode = 1; //預設 1為liveview mode

    public static boolean gIsNeedToSleep = true;
    private static boolean mIsWorkingFlag = true;
    private Timer mP2PPauseTimer;
    private TimerTask mP2PPauseTimerTask;
    public static boolean mFullScreenClick = false;
    public static boolean mFullScreenBackToPortrait = false;
    private boolean mTimeLiveCreated;

    private LangTao180RenderMgr renderManager;

    private int mKeepAliveLiveCounter = 0;
    private int mUpdateEventTime = 0;
    private int mUpdateRecordTime = 0;

    private boolean mIsFirstLoadRecordAndEvent = true;

    private GLSurfaceView gl_view;
    private boolean dewarpSettingIsInit;

    private boolean mIsLocalRecord = false;

    public static boolean mIsPhoneLivePage = false;

    private NativeAudioPlayer mNAudioPlayer;
    private int mOrientation;

    private boolean mIsReturnFromBackground;
    private OrientationEventListener mOrientationListener;
    private String mSN;


    private boolean mCheckDewarp;

    private boolean mNeedAddBuffer;
    private IpCamViewModel ipCamViewModel;

    private boolean mPublish;

    private boolean mBoolPtzSending;
    private boolean mBoolTimeTouch;

    private long mReplayStartTime;
    private boolean mClickSearchFunc;
    private boolean mNeedResetDewarp;

    private ArrayList<Integer> mVcaArray;
    private Boolean mShowBar;
    private Boolean mShowBarData;
    private long mEventLoadTime;
    private long mPiecesLoadTime;
    private String mVsHost;
    private String mVsId;
    private int mMobileType;
    private int mTimeoffset;
    private boolean mLiveRelay;
    private boolean mPause;
    private ImageButton mLandBtnKeeper;
    private TimeLineView_Land_13 mLandTimelineView;
    private ImageView mRingPlayImage;
    private Button mRingPlayBtn;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private RtmpView mRtmpView;
    private boolean mUpdateClick;
    private boolean mMqttFormatSd;
    private RtmpLiveNative.OnStreamCallbackListener mStreamListener;
    private TextView mTextPublic;
    private TimelineView_13_v2 mTimelineView;

    @Override
    public void onStart() {
        super.onStart();
        DBLog.d(TAG, "[LifeCycle] - onStart");
        // MQTT is used only by SOLO_3 and SOLO_ECO while the camera is alive. The client is
        // initialised and given this callback only when not connected, so an existing connection
        // keeps its earlier callback.
        if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO) && mAlive == 1) {
            mMqttFormatSd = false;
            if (!MQTTClient.getInstance().isConnected()) {
                MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                MQTTClient.getInstance().setCallback(GoLiveFragment_2.this);
            }
        }

        mBoolTimeTouch = false;
        mBoolPtzSending = false;
        mShowBar = true;
        // A stored bar setting, when present, overrides the default of showing the bar.
        if (mShowBarData != null) mShowBar = mShowBarData;
        mGlobalApplication.clearEventRecordLoadList();
        initEventList();

        // Both full-screen flags are cleared only when both are set.
        if (mFullScreenClick && mFullScreenBackToPortrait) {
            mFullScreenBackToPortrait = false;
            mFullScreenClick = false;
        }

        mRtmpView.initial();
        mRtmpView.setRtmpViewCallback(new RtmpView.RtmpViewCallback() {
            @Override
            public void onSingleTapEvent() {
            }

            @Override
            public void onDoubleTapEvent() {
            }
        });

        mIsFirstLoadRecordAndEvent = true;
        // The flag is cleared first so the return-from-background path runs only once per return.
        if (mIsReturnFromBackground) {
            mIsReturnFromBackground = false;
            ((IpCamFragmentActivity) getActivity()).voiceMute(false);

            // Camera info is fetched again only after an update click and while
            // IpCamFragmentActivity.gUpdateInfo is set.
            if (mUpdateClick && IpCamFragmentActivity.gUpdateInfo) {
                mTestAPI.getSchemeCameraInfo(mSN, new TestAPI.TestAPICallback<JSONObject>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // would be null, so nothing below may run then.
                        if (!isAdded()) {
                            return;
                        }
                        // isResume ends true only when the plan goes from none to some, e.g. 0
                        // before and 7 now gives true, while 7 before, or 0 before and 0 now,
                        // gives false.
                        boolean isResume = false;
                        if (mRealPlanDays == 0) {
                            isResume = true;
                        }
                        // optInt yields 0 when "pbdays" is absent or not a number, so a missing
                        // field reads as no cloud plan.
                        mRealPlanDays = result.optInt("pbdays");
                        mPlanDays = result.optInt("pbdays");
                        if (mRealPlanDays != 0 && isResume) {
                            isResume = true;
                        } else {
                            isResume = false;
                        }

                        JSONArray vcaArray = result.optJSONArray("vca");
                        // The list is cleared before refilling so repeated starts do not pile up
                        // entries. Entries that are not integers are skipped.
                        mVcaArray.clear();
                        if (vcaArray != null) {
                            for (int i = 0; i < vcaArray.length(); ++i) {
                                try {
                                    int vca = vcaArray.getInt(i);
                                    mVcaArray.add(vca);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ((IpCamFragmentActivity) getActivity()).updateCameraInfo(mRealPlanDays, mVcaArray);


                        // The SD fallback applies only when no camera config data is loaded. An SD
                        // model with a plan and a card, or with no plan at all, is switched to
                        // local recording over 365 days. A plan with no card keeps the cloud plan
                        // days.
                        if (mGlobalApplication.getCameraConfigData() == null) {
                            mSdcardInfo = mGlobalApplication.getSdcard();
                            if (mGlobalApplication.isSdModel(mSN)) {
                                if (mPlanDays != 0 && mSdcardInfo > 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                } else if (mPlanDays == 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                }
                            }
                        }

                        mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                        mLandTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);


                        // The event list is rebuilt only when a cloud plan has just appeared, so
                        // the timeline picks up the new range.
                        if (isResume) {
                            initEventList();
                        }
                        // Mode 4 is resolved into a concrete mode. Ring and Solo models go to 7
                        // with the play button when alive, else to 5. A mobile camera with mAlive
                        // 2 and mobile type 1 also goes to 7. Any other model goes to 1 when
                        // alive, else to 5.
                        if (mPlayMode == 4) {
                            loadPreviewJpg();
                            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                                if (mAlive == 1) {
                                    mPlayMode = 7;
                                    setLoadingUI(-1);
                                    mRingPlayBtn.setVisibility(View.VISIBLE);
                                    switchPlayMode(mPlayMode);
                                } else {
                                    mPlayMode = 5;
                                    switchPlayMode(mPlayMode);
                                }
                            } else if (mAlive == 2 && mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                                mPlayMode = 7;
                                setLoadingUI(-1);
                                mRingPlayBtn.setVisibility(View.VISIBLE);
                                switchPlayMode(mPlayMode);
                            } else {
                                mRingPlayImage.setVisibility(View.VISIBLE);
                                if (mAlive == 1) {
                                    mPlayMode = 1;
                                    // Once the live page has been shown, only the loading UI is
                                    // set here and the mode is not switched again.
                                    if (!mIsPhoneLivePage)
                                        switchPlayMode(mPlayMode);
                                    else
                                        setLoadingUI(1);
                                } else {
                                    mPlayMode = 5;
                                    switchPlayMode(mPlayMode);
                                }
                            }
                        }

                        // Reloads are throttled in seconds since the last load: pieces every 180
                        // s, events every 60 s. E.g. loaded at 1000 and now 1150: events refresh,
                        // pieces do not.
                        if (mAlive == 1) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            if ((currentTime - mPiecesLoadTime) >= 180) {
                                mUpdateRecordTime = 0;
                                getNewPiecesItem();
                            }
                            if ((currentTime - mEventLoadTime) >= 60) {
                                mUpdateEventTime = 0;
                                getNewEventItem();
                            }
                        }
                        // This is set at the end of every onStart path. Being static, it affects
                        // every instance of this fragment.
                        mIsPhoneLivePage = true;
                    }

                    // On failure pbdays and vca keep their earlier values and the event list is
                    // not rebuilt. Otherwise this follows the same steps as onComplete.
                    @Override
                    public void onFail() {
                        if (!isAdded()) {
                            return;
                        }
                        if (mGlobalApplication.getCameraConfigData() == null) {
                            mSdcardInfo = mGlobalApplication.getSdcard();
                            if (mGlobalApplication.isSdModel(mSN)) {
                                if (mPlanDays != 0 && mSdcardInfo > 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                } else if (mPlanDays == 0) {
                                    mIsLocalRecord = true;
                                    mPlanDays = 365;
                                }
                            }
                        }
                        mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                        mLandTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);

                        if (mPlayMode == 4) {
                            loadPreviewJpg();
                            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                                if (mAlive == 1) {
                                    mPlayMode = 7;
                                    setLoadingUI(-1);
                                    mRingPlayBtn.setVisibility(View.VISIBLE);
                                    switchPlayMode(mPlayMode);
                                } else {
                                    mPlayMode = 5;
                                    switchPlayMode(mPlayMode);
                                }
                            } else if (mAlive == 2 && mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                                mPlayMode = 7;
                                setLoadingUI(-1);
                                mRingPlayBtn.setVisibility(View.VISIBLE);
                                switchPlayMode(mPlayMode);
                            } else {
                                mRingPlayImage.setVisibility(View.VISIBLE);
                                if (mAlive == 1) {
                                    mPlayMode = 1;
                                    if (!mIsPhoneLivePage)
                                        switchPlayMode(mPlayMode);
                                    else
                                        setLoadingUI(1);
                                } else {
                                    mPlayMode = 5;
                                    switchPlayMode(mPlayMode);
                                }
                            }
                        }

                        if (mAlive == 1) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            if ((currentTime - mPiecesLoadTime) >= 180) {
                                mUpdateRecordTime = 0;
                                getNewPiecesItem();
                            }
                            if ((currentTime - mEventLoadTime) >= 60) {
                                mUpdateEventTime = 0;
                                getNewEventItem();
                            }
                        }
                        mIsPhoneLivePage = true;
                    }
                });
            } else {
                // This is the same sequence as the server reply path, run on cached plan data
                // without a fetch.
                if (mGlobalApplication.getCameraConfigData() == null) {
                    mSdcardInfo = mGlobalApplication.getSdcard();
                    if (mGlobalApplication.isSdModel(mSN)) {
                        if (mPlanDays != 0 && mSdcardInfo > 0) {
                            mIsLocalRecord = true;
                            mPlanDays = 365;
                        } else if (mPlanDays == 0) {
                            mIsLocalRecord = true;
                            mPlanDays = 365;
                        }
                    }
                }

                mTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);
                mLandTimelineView.setCloudPlanDaysAndTimeOffset(mPlanDays, mTimeoffset);


                if (mPlayMode == 4) {
                    loadPreviewJpg();
                    if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_ECO || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                        if (mAlive == 1) {
                            mPlayMode = 7;
                            setLoadingUI(-1);
                            mRingPlayBtn.setVisibility(View.VISIBLE);
                            switchPlayMode(mPlayMode);
                        } else {
                            mPlayMode = 5;
                            switchPlayMode(mPlayMode);
                        }
                    } else if (mAlive == 2 && mBradeTroType == BRADETRO_TYPE.BRADETRO_MOBILE && mMobileType == 1) {
                        mPlayMode = 7;
                        setLoadingUI(-1);
                        mRingPlayBtn.setVisibility(View.VISIBLE);
                        switchPlayMode(mPlayMode);
                    } else {
                        mRingPlayImage.setVisibility(View.VISIBLE);
                        if (mAlive == 1) {
                            mPlayMode = 1;
                            if (!mIsPhoneLivePage)
                                switchPlayMode(mPlayMode);
                            else
                                setLoadingUI(1);
                        } else {
                            mPlayMode = 5;
                            switchPlayMode(mPlayMode);
                        }
                    }
                }

                if (mAlive == 1) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    if ((currentTime - mPiecesLoadTime) >= 180) {
                        mUpdateRecordTime = 0;
                        getNewPiecesItem();
                    }
                    if ((currentTime - mEventLoadTime) >= 60) {
                        mUpdateEventTime = 0;
                        getNewEventItem();
                    }
                }
                mIsPhoneLivePage = true;
            }
        } else {
            ((IpCamFragmentActivity) getActivity()).voiceMute(false);
            loadPreviewJpg();
            mRingPlayImage.setVisibility(View.VISIBLE);
            mIsPhoneLivePage = true;
        }

        mPause = false;
        // Any pending pause timer is cancelled and dropped, so the task cannot fire after the
        // fragment has started again.
        if (mP2PPauseTimer != null || mP2PPauseTimerTask != null) {
            mP2PPauseTimerTask.cancel();
            mP2PPauseTimer.cancel();
            mP2PPauseTimer.purge();
            mP2PPauseTimer = null;
            mP2PPauseTimerTask = null;
        }
        mRtmpView.setRtmpSurfaceViewCallback(this);

        // Only SOLO_2 and RING_2 get the YUV listener and fisheye dewarp. Other models never feed
        // renderManager from here.
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
            RtmpLiveNative.setOnYuvCallbackListener(new RtmpLiveNative.OnYuvCallbackListener() {

                @Override
                public void nativeYuvCallback(int width, int height, byte[] yuvY, int stride1, byte[] yuvU, int stride2, byte[] yuvV, int stride3) {
                    // No frames are rendered or checked for dewarp in play mode 2.
                    if (mPlayMode != 2) {
                        // Frames reach the renderer only while mNeedAddBuffer is true. A failed
                        // dewarp check clears it and a reset sets it again.
                        if (mNeedAddBuffer)
                            renderManager.addBuffer(width, height, yuvY, yuvU, yuvV);
                        // The one-time dewarp setup waits until the renderer exposes its paved
                        // rect, so early frames may pass through without it.
                        if (!dewarpSettingIsInit && !(renderManager.getPavedRect() == null)) {
                            renderManager.getPavedRect().setCutPercent(0.001F);//切掉圆四个边的像素比例
                            renderManager.getPavedRect().setRadioPercent(0.44F);//圆半径比例
                            renderManager.getPavedRect().setRangeAngle(180);

                            // viewing distance derived from the GL view size
                            float area = gl_view.getHeight() * 2.35F / (gl_view.getWidth() / 1080F);
                            // Worked example for a 1080x1920 view: area = 1920*2.35/(1080/1080) =
                            // 4512, distance = 4512/1224*0.91 ≈ 3.35. The math is float, so a zero
                            // width gives Infinity or NaN rather than an exception.
                            float distance = area / 1224 * 0.91F;
                            renderManager.getPavedRect().setDistance(distance);
                            dewarpSettingIsInit = true;
                        }

                        // mCheckDewarp is set only once a param object exists, so this check runs
                        // on every frame until the renderer supplies one, then never again.
                        if (!mCheckDewarp) {
                            if (renderManager.getPavedRect() != null) {
                                OneFisheye360Param param = renderManager.getPavedRect().getOneFisheye360Param();
                                if (param != null) {
                                    // circle off-centre or too small: dewarp failed
                                    if ((abs(param.width / 2 - param.circleCenterX) > 150) || param.horizontalRadius < 800) {
                                        // Message 29 carries mToken. Frames stop going to the
                                        // renderer until mNeedResetDewarp restores buffering.
                                        mHandler.sendMessage(mHandler.obtainMessage(29, mToken));
                                        mNeedAddBuffer = false;
                                    }

                                    mCheckDewarp = true;
                                }
                            }
                        }

                        // A reset installs a fixed 1920x1080 circle and repeats the view setup,
                        // then resumes feeding frames that the failed check had stopped.
                        if (mNeedResetDewarp) {
                            if (renderManager.getPavedRect() != null) {
                                OneFisheye360Param param = new OneFisheye360Param();
                                param.width = 1920;
                                param.height = 1080;
                                param.circleCenterX = 1005F;
                                param.circleCenterY = 540F;
                                param.horizontalRadius = 913F;
                                param.verticalRadius = 539F;
                                renderManager.getPavedRect().setOneFisheye360Param(param);
                                renderManager.getPavedRect().setCutPercent(0.001F);
                                renderManager.getPavedRect().setRadioPercent(0.44F);
                                renderManager.getPavedRect().setRangeAngle(180);
                                float area = gl_view.getHeight() * 2.35F / (gl_view.getWidth() / 1080F);
                                float distance = area / 1224 * 0.91F;
                                renderManager.getPavedRect().setDistance(distance);
                                mNeedResetDewarp = false;
                                mNeedAddBuffer = true;
                            }
                        }
                    }
                }
            });
        }

        // The listener is also kept in mStreamListener. Each start registers a new one.
        RtmpLiveNative.setOnStreamCallbackListener(mStreamListener = new RtmpLiveNative.OnStreamCallbackListener() {


            @Override
            public void nativeBradeTroConnectionModeCallback(int mode) {
            }

            @Override
            public void nativeAudioDataCallback(byte[] data, int size) {
            }

            @Override
            public void nativeAudioFormatCallback(int sampleRate, int bits, int channels) {
                DBLog.d(TAG, "SampleRate:" + sampleRate + " Bits:" + bits + " Ch:" + channels);
                // The speakers are opened with the format the stream reports.
                mNAudioPlayer.startSpeakers(sampleRate, bits, channels);
                if (mClickSearchFunc) ipCamViewModel.setSearchClick(false);
            }

            @Override
            public void nativeConnectionCallback(int mode, int count) {
                // Any connection callback resets the live keep-alive counter.
                mKeepAliveLiveCounter = 0;
                if (mode == 2) { // 2: relay, otherwise P2P

                    DBLog.d(TAG, "nativeConnectionCallback Live Relay");
                    mLiveRelay = true;
                } else {
                    DBLog.d(TAG, "nativeConnectionCallback Live P2P");
                    mLiveRelay = false;
                }

            }
        });

        mReplayStartTime = 0;
        mIsWorkingFlag = true;

        showUIForLandscape(true, false);

        gIsNeedToSleep = true;

        if (mGlobalApplication.getLiveShowPublic()) {
            mTextPublic.setVisibility(View.VISIBLE);
            mPublish = true;
        } else {
            mTextPublic.setVisibility(View.GONE);
            mPublish = false;
        }
        // The keeper button is shown only when mAlive is 1.
        if (mAlive == 1) {
            mLandBtnKeeper.setVisibility(View.VISIBLE);
        } else {
            mLandBtnKeeper.setVisibility(View.GONE);
        }

        mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {

                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                    return;

                // Headings are snapped: up to 4° either side of 0 gives 0. Readings strictly
                // within 5° of 90, 180 or 270 snap to that angle. Anything else is ignored and
                // mOrientation keeps its previous value. E.g. 358 gives 0, 92 gives 90, and 120 or
                // 85 are ignored.
                if (orientation <= 355 && orientation >= 5) {
                    if (orientation > 85 && orientation < 95) {
                        mOrientation = 90;
                    } else if (orientation > 175 && orientation < 185) {
                        mOrientation = 180;
                    } else if (orientation > 265 && orientation < 275) {
                        mOrientation = 270;
                    } else {
                        return;
                    }
                } else {
                    mOrientation = 0;
                }

                // Sensor rotation is unlocked only after a full-screen request, once the timeline
                // exists and the device has reached landscape.
                if (mFullScreenClick && mTimeLiveCreated && (mOrientation == 90 || mOrientation == 270)) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }

                // This is the reverse case: after leaving full screen, rotation is unlocked once
                // the device is upright again.
                if (mFullScreenBackToPortrait && mTimeLiveCreated && (mOrientation == 0 || mOrientation == 180)) {
                    if (getActivity() != null) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };

        // The listener is enabled only when the device can report orientation.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }

        // The screen is kept on while this fragment is started.
        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
