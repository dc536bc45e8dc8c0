package com.bradetro.pad;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.TimeZoneData;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.AsyncTaskManager;
import com.bradetro.shared.web.TestAPI;
import com.tutk.IOTC.TUTKClient;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player screen for one camera, shown as a Fragment despite its name. It hosts live streaming and
 * a replay timeline, and receives TimelineView and MakeVideoDialog callbacks.
 */
public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {
    static final int NONE = 0;

    private static String TAG = "MyBradeTroPlayerActivity";

    private MyBradeTroGlobalVariable mGData;

    private View mView;
    private String mMyUid = "";
    private String mCid = "";
    private String mUid = "";
    private int mP2PChannel = 0;
    private int mIsP2P;
    private RtmpLiveSurfaceview mVideoView;
    private boolean mPt_enable;
    private String mPlayLivePath;
    private String mVsToken;
    private String mVsHost;
    private boolean mPublish;
    private int mAlive;
    private String mSN;
    private String mImageUrl;
    private String mTutkUid;
    private String mGwSn;
    private int mPlanDays;
    private int mRealPlanDays;

    private ProgressDialog mProgressDialog;
    private ProgressDialog mUProgressDialog;

    private ProgressDialog mDialog;

    private Button mGoLiveBtn;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    private RecStatus mRecStatus = RecStatus.STOP;
    private PlayMode mPlayMode = PlayMode.LIVE;
    private TimelineView mTimelineView;
    private boolean mFirstInvite = false;

    private Property mProperty;
    private TestAPI mTestAPI;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private EventDisplayMode mEventDisplayMode;
    private boolean mFuncSelected;
    protected boolean isTwowayAudioEnable;
    private boolean mOwner;
    private TUTKClient.OnNoRecordListener mOnNoRecordListener;
    private String mTwowayAudioIp;
    private String mTwowayAudioPort;

    private long mCurrentTime;
    private int mTimeoffset;
    private TimeZone timezone;
    private boolean mIs24HourFormat;
    private Handler mPlaybackHandler = new Handler();
    private Handler mGoLiveHandler = new Handler();
    private long mPlayBackTime = 0L;

    private boolean mNewEvent = false;
    private boolean mGoPause = false;

    private int mCurrentWeekIndex;
    private EventCheckThread mEventCheckThread;
    private boolean mSubscribe = false;
    private static Timer mTimer;
    private Thread mTimerThread;
    private Thread mTimelineUpdateThread;
    private boolean mPlayBackAuthority = false;
    private boolean mTwoWayAudioAuthority = false;
    private boolean mExportAuthority = false;
    private int mSdcardInfo;
    private boolean mSdcardInform;

    private int initTimeline;
    private int playbackEndCounter = 0;

    private boolean keepalive = true;
    private boolean mIsStartFromNowOnAIr;

    private boolean mIsPad = true;
    private boolean mIsLocalRecord = false;

    private int dpi;
    Point size;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private boolean isClicked = false;

    private GLSurfaceView gl_view;
    private LangTao180RenderMgr renderManager;
    private boolean dewarpSettingIsInit;
    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation;
        DisplayMetrics metrics;

        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this is not needed -- we could
            // just run the code below, where we would create and return
            // the view hierarchy; it would just never be used.
            return null;
        }
        mIsPad = getResources().getBoolean(R.bool.has_two_panes);

        mProperty = new Property(getActivity());
        mProperty.LoadBasicData();

        mFirstInvite = mProperty.getBasicValue("FIRSTINVITE").equals("NOTYET");

        orientation = getResources().getConfiguration().orientation;
        mView = inflater.inflate(R.layout.myspotcam_player_view, container, false);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;


        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressDialog.setMessage(this.getString(R.string.dialog_please_wait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Only densities 240, 320, 480 and 640 map to 0 to 3. Any other density leaves dpi at its
        // current value, which is 0 on first creation.
        if (metrics.densityDpi == 240)
            dpi = 0;
        else if (metrics.densityDpi == 320)
            dpi = 1;
        else if (metrics.densityDpi == 480)
            dpi = 2;
        else if (metrics.densityDpi == 640)
            dpi = 3;


        Bundle bn = getArguments();
        if (bn != null) {
            mCid = bn.getString("cid");
            mUid = bn.getString("uid");
            int pt_enable = bn.getInt("pt_enable");
            // A missing key reads as 0 from the Bundle, so the camera is treated as having no
            // pan-tilt unless the value is exactly 1.
            if (pt_enable == 1)
                mPt_enable = true;
            else
                mPt_enable = false;
            mPlayLivePath = bn.getString("liveUrl");

            mPublish = bn.getBoolean("publish");
            mSubscribe = bn.getBoolean("subscribe");
            mAlive = bn.getInt("alive");
            mTimeoffset = bn.getInt("timeoffset");
            timezone = TimeZone.getDefault();
            // The offset arrives in seconds and is scaled to milliseconds. For example, 28800
            // becomes 28,800,000 ms, which is UTC+8.
            timezone.setRawOffset(mTimeoffset * 1000);

            mSN = bn.getString("sn");
            mImageUrl = bn.getString("imageurl");
            mTutkUid = bn.getString("tutk_uid");
            mPlanDays = bn.getInt("plandays");
            mRealPlanDays = mPlanDays;
            mSdcardInfo = bn.getInt("sdcard");
            mSdcardInform = bn.getBoolean("sdcard_inform");

            mIsStartFromNowOnAIr = bn.getBoolean("nowonair", false);

            mIsP2P = bn.getInt("isp2p");
            mP2PChannel = bn.getInt("p2pchannel", 0);

            mGwSn = bn.getString("gwsn");
            mVsToken = bn.getString("itoken");
            mVsHost = bn.getString("vshost");
        }

        MyBradeTroGlobalVariable global = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        mGData = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        // The authority arrays are indexed by the camera's position in the global list. With index
        // -1 the three flags keep their current values, which are false on first creation.
        int cidIdx = mGData.searchIndexByCID(mCid);
        if (cidIdx != -1) {
            boolean[] playback_authority;
            playback_authority = mGData.getPlayBackAuthority();
            boolean[] talkback_authority;
            talkback_authority = mGData.getTwoWayAudioAuthority();
            boolean[] export_authority;
            export_authority = mGData.getExportAuthority();

            // A null array means no authority for this camera.
            if (playback_authority != null)
                mPlayBackAuthority = playback_authority[cidIdx];

            else
                mPlayBackAuthority = false;

            if (talkback_authority != null)
                mTwoWayAudioAuthority = talkback_authority[cidIdx];
            else
                mTwoWayAudioAuthority = false;

            if (export_authority != null)
                mExportAuthority = export_authority[cidIdx];
            else
                mExportAuthority = false;
        }

        // Published cameras allow playback but no two-way audio
        if (mPublish) {
            mPlayBackAuthority = true;
            mTwoWayAudioAuthority = false;
        }

        mTestAPI = new TestAPI();

        mUProgressDialog = new ProgressDialog(getActivity());


        mMyUid = global.getMyUid();
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);
        // Doorbell and battery types with a plan of 0 days record locally. The timeline is widened
        // to 365 days, while mRealPlanDays keeps the original 0.
        if (mPlanDays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)) {
            mIsLocalRecord = true;
            mPlanDays = 365;
        }

        global.setTimeOffset(mTimeoffset);

        mEventDisplayMode = EventDisplayMode.SHOW_NONE;
        mFuncSelected = false;
        isTwowayAudioEnable = false;

        //Widgets init
        initWidgets();

        //init basic Widget
        setupBasicWidgets();

        // check is myspotCam
        boolean matchUID = mMyUid.equals(mUid);
        // Both branches set up the control widgets. Only the owner gets the firmware upgrade alert
        // and, when flagged, the SD card format alert.
        if (matchUID == true) {
            mOwner = true;
            setupControlWidgets();
            upgradeFirmwareAlert();
            if (mSdcardInform)
                sdcardFormatAlert();
        } else {
            mOwner = false;
            setupControlWidgets();
        }

        // The YUV callback set in onResume draws through renderManager and gl_view for these same
        // two types, so both type checks should stay matched.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            initGLSurfaceView();
        }

        initDaySelectorList();

        startEventFragment();

        return mView;
    }


    /**
     * Clears the new-event flag when the timeline reports that the event has been dismissed.
     */
    @Override
    public void cancelNewEvent() {
        mNewEvent = false;
    }


    private enum RecStatus {
        START, STOP
    }

    public enum PlayMode {
        LIVE, REPLAY
    }

    private enum EventDisplayMode {
        SHOW_NONE, SHOW_TIMELINE_PANEL, SHOW_ALL_PANELS
    }

    /**
     * Fetches the camera's time zone list and takes the entry at the current index. Null data, an
     * index past the end of the list, or a failed call all leave mTimeoffset unchanged.
     */
    public void timezoneinfo(String tutk_id, String tutk_uid) {
        mTestAPI.listTimeZone(tutk_uid, tutk_id, new TestAPI.TestAPICallback<TimeZoneData>() {
            @Override
            public void onComplete(TimeZoneData timeZoneData) {
                int currentTimeZone;
                if (timeZoneData != null) {
                    currentTimeZone = timeZoneData.getCurrentTimeZone();
                    if (currentTimeZone < timeZoneData.getTimeZoneList().size()) {
                        TimeZoneData.TimeZoneItem timeZoneItem = timeZoneData.getTimeZoneList().get(currentTimeZone);
                        MyBradeTroGlobalVariable setApplicationData = new MyBradeTroGlobalVariable();
                        setApplicationData.setTimeOffset(timeZoneItem.getIntBaseUtcOffset());
                        mTimeoffset = timeZoneItem.getIntBaseUtcOffset();
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MyBradeTroGlobalVariable global = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();

        mCurrentTime = Calendar.getInstance().getTimeInMillis();
        mIs24HourFormat = DateFormat.is24HourFormat(global);

    }

    @Override
    public void onStart() {
        super.onStart();
        // keepalive is cleared again in onStop, onPause and onDestroyView.
        keepalive = true;

        check_if_pt_camera();

        (mTimerThread = new Thread(new updateTimeRunner())).start();

        // mAlive 3 posts message 14, mAlive 1 posts nothing here, and every other value posts
        // message 4.
        if (mAlive == 3) {
            mHandler.sendMessage(mHandler.obtainMessage(14));
        } else if (mAlive != 1)
            mHandler.sendMessage(mHandler.obtainMessage(4));

        // The listener is replaced on each start. When there is no record, it stops the stream
        // before posting message 8.
        mOnNoRecordListener = new TUTKClient.OnNoRecordListener() {

            @Override
            public void noRecord() {
                stopStreaming();
                mHandler.sendMessage(mHandler.obtainMessage(8));

            }
        };

        update_info_pt_camera();
    }

    @Override
    public void onStop() {
        // The timer thread is interrupted in onStop, and a new one is started in onStart.
        if (mTimerThread != null && !mTimerThread.isInterrupted()) {
            mTimerThread.interrupt();
        }
        keepalive = false;

        // Pending playback and go-live runnables are removed so that they cannot fire after the
        // fragment stops.
        if (mPlaybackHandler != null) {
            mPlaybackHandler.removeCallbacks(mPlaybackRun);
        }

        if (mGoLiveHandler != null) {
            mGoLiveHandler.removeCallbacks(mGoLiveRun);
        }
        // mTimer is static, so cancelling it here stops it for every instance of this fragment. A
        // cancelled java.util.Timer cannot schedule again and must be replaced before reuse.
        if (mTimer != null)
            mTimer.cancel();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with HandlerDestroy in onPause.
        mVideoView.HandlerCreate();
        keepalive = true;
        initTimeline = 0;
        mGoPause = false;
        // A new dialog is built on each resume. onPause dismisses it and drops the reference.
        mDialog = new ProgressDialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setMessage(this.getString(R.string.dialog_please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCanceledOnTouchOutside(false);

        // Get TwowayAudio Url
        mTestAPI.getTwowayAudioUrl(mCid, mUid, new TestAPI.TestAPICallback<ArrayList<String>>() {
            @Override
            public void onComplete(ArrayList<String> data) {
                // The list carries the IP first and the port second.
                mTwowayAudioIp = data.get(0);
                mTwowayAudioPort = data.get(1);
            }

            @Override
            public void onFail() {
                DBLog.d(TAG, "getTwowayAudioUrl onFail ");
            }
        });

        // Set panorama YUV callback mYuvCallbackListener
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int width, int height, byte[] y, int ysize, byte[] u, int usize, byte[] v, int vsize) {
                    renderManager.addBuffer(width, height, y, u, v);
                    // The dewarp parameters are applied once, on the first frame that arrives
                    // after the paved rect exists.
                    if (!dewarpSettingIsInit && renderManager.getPavedRect() != null) {
                        renderManager.getPavedRect().setCutPercent(0.001F);
                        renderManager.getPavedRect().setRadioPercent(0.44F);
                        renderManager.getPavedRect().setRangeAngle(180F);
                        float scale = 2.35F;
                        float realHeight = gl_view.getHeight() * scale;
                        float imgHeight = gl_view.getWidth() / 1080f;
                        // Example: a 1920x1080 view gives realHeight 2538 and imgHeight about
                        // 1.778, so the distance is 2538 / 1.778 / 1224 * 0.91, about 1.061.
                        float distance = realHeight / imgHeight / 1224f * 0.91F;
                        renderManager.getPavedRect().setDistance(distance);
                        dewarpSettingIsInit = true;
                    }
                }
            };
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }


        // These types play replay clips only. The snapshot is loaded with Glide's memory and disk
        // caches turned off, so every resume fetches a fresh image.
        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
                || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
            mPlayMode = PlayMode.REPLAY;
            Glide.with(getContext())
                    .applyDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(true))
                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .load(mImageUrl)
                    .into(mRingPlayImage);
            mRingPlayImage.setVisibility(View.VISIBLE);
            mRingPlayBtn.setVisibility(View.VISIBLE);
        } else {
            mRingPlayImage.setVisibility(View.GONE);

            // Other types start the live stream only when mAlive is 1. With mAlive 3, the play
            // button is raised above the video.
            if (mAlive == 1) {
                playbackEndCounter = 0;
                mPlayMode = PlayMode.LIVE;

                // The day selector and the timeline are both moved to the same current time before
                // streaming starts.
                long current = Calendar.getInstance().getTimeInMillis();
                mCurrentTime = current;

                selectDayButton(mCurrentTime);
                mTimelineView.setCurrentTime(current);
                mTimelineView.updateUI(0.0f, 0.0f);
                mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
                mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
                mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
                startStreaming();
            } else if (mAlive == 3) {
                mRingPlayBtn.setVisibility(View.VISIBLE);
                mRingPlayBtn.bringToFront();
            }
        }

        mPlayBackTime = 0;

        mCurrentWeekIndex = 6;

        // A Java thread cannot be restarted, so a new checker is created on each resume. onPause
        // stops it through stopEvent and an interrupt.
        mEventCheckThread = new EventCheckThread();
        mEventCheckThread.start();

        final IntentFilter f = new IntentFilter("com.bradetro.TIME_EVENT_ACTION");
        // Registered here and unregistered in onPause, so the receiver only runs while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, f);

    }

    @Override
    public void onPause() {
        mVideoView.HandlerDestroy();
        keepalive = false;
        mGoPause = true;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        super.onPause();

        // Recording and two-way audio are shut down, and background threads and async tasks are
        // cancelled, before the stream itself is stopped below.
        if (mRecStatus == RecStatus.START)
            stopRecording();

        if (isTwowayAudioEnable) {
            talkFuncEnable(false);
        }

        twowayClose();
        try {
            if (mTimelineUpdateThread != null) {
                mTimelineUpdateThread.interrupt();
                mTimelineUpdateThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mEventCheckThread.stopEvent = true;
            mEventCheckThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AsyncTaskManager.cancelAll();
        stopStreaming();

        // A non-owner's subscription state is queued for the now-on-air and my-camera lists. Each
        // pause appends one more entry, even when the state did not change.
        if (mOwner != true) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("cid", mCid);
                jobj.put("subscribed", mSubscribe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NowOnAirFragment.mModifyList.add(jobj);
            MyBradeTroFragment.mModifyList.add(jobj);
        }

        if (mTimer != null){
            mTimer.cancel();
        }
        // These messages go through mHandler. onDestroyView removes any of them that have not yet
        // been handled.
        mHandler.sendMessage(mHandler.obtainMessage(3));
        mHandler.sendMessage(mHandler.obtainMessage(7));

        isClicked = false;
        if (mGoLiveHandler != null) {
            mGoLiveHandler.removeCallbacks(mGoLiveRun);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        keepalive = false;
        // Drops every pending message and callback on mHandler, so nothing queued earlier runs
        // after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            newConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        super.onConfigurationChanged(newConfig);
    }

}
