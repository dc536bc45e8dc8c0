package com.bradetro.phone;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.ViewSizeUtils;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live view and playback screen. It drives the RTMP view and both timelines, switches layout on
 * rotation and wakes the camera over MQTT. The mode field is 3 for P2P SD playback and 2 clears
 * mIsWorkingFlag in landscape.
 */
public class GoLiveFragment_2 extends Fragment implements
        TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog_Pad.MakeVideoDialogListener,
        MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback
{
    private static String TAG = "GoLiveFragment_2";

    /**
     * Starts at 1. Both wake-up timers log mode 3 as SD playback, and the reply handler switches
     * the RTMP view to P2P playback only in mode 3.
     */
    private int mPlayMode = 1;
    private boolean dewarpSettingIsInit = false;

    private Object mToken;
    private Handler mHandler;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private TestAPI mTestAPI;
    private boolean mOwner;
    private int mRealPlanDays;
    private int mSdcardInfo;
    private String mCid;

    /*
     * LayoutView
     */
    private ConstraintLayout mLayoutTop;                    // top bar layout
    private ConstraintLayout mVideoView;                    // video layout
    private LinearLayout mLandLayoutBg;                     // Land Layout Timeline background
    private ImageButton mptzPanelopener_Twoway_noplan;
    private ConstraintLayout mTwoWayNoplanLayout;           // Twoway layout
    private ConstraintLayout mTwoWayNoplanError;            // two way noplan warning text
    private ConstraintLayout mTwoWayError;                  // twpWay warning text
    private ConstraintLayout mUpgradeR;                     // upgrade layout
    private ConstraintLayout mTwoWayNoplanGifLayout;        // Twoway noplan gif
    private ConstraintLayout mTwoWayGifLayout;              // Twoway gif
    private LottieAnimationView mTwoWayNoplanGif;           // No plan twowaygif
    private LottieAnimationView mTwoWayGif;                 // twowaygif
    private ConstraintLayout mPTZPanel_v2;

    /*
     * Horizontal
     */
    private RelativeLayout mLayoutTimelineView;     // timeline view layout
    private ConstraintLayout mLayoutTimelineTool;
    private TextView mTextPublic;                   // public label
    private ConstraintLayout mLandLayoutView;       // landscape layout
    private ImageButton mLandBtnTalk;               // landscape talk button
    private RelativeLayout mLandLayoutTimelineView; // land timeline view
    private TimeLineView_Land_13 mLandTimelineView; // landscape timeline view

    /*
     * Layout timeline
     */
    private RelativeLayout mTimelineLayout;
    private TimelineView_13_v2 mTimelineView;       // portrait timeline view


    /*
     * RtmpSurfaceView
     */
    private RtmpView mRtmpView;                 // rtmp view
    private int screenWidth;                    // screen width
    private int screenHeight;                   // screen height
    private int orientation;                    // landscape and portrait mode
    private Rect rect;
    private boolean mIsLand;                    // landscape mode


    /**
     * Static, so the values are shared by every instance of this fragment and outlive it.
     */
    public static boolean mFullScreenClick = false;
    public static boolean mFullScreenBackToPortrait = false;
    private static boolean mIsWorkingFlag = true;
    private static boolean mControlUIFlag = true;


    /*
     * MQTT
     */
    private String mUid;
    private String mSN;
    private String mVsId;
    private String mVsHost;
    private boolean mStopWakeUp;
    private boolean getWakeUpSuccess = false;
    private Timer mMqttTimer;
    private TimerTask mMqttTimerTask;
    private boolean mMqttFormatSd;
    private int mMqttFormatSdCount;

    /*
     *  p2p variable
     */
    private int mP2PChannel;

    /*
     * Replay Live
     */
    private String mReplayUrl;
    private long mReplayStartTime;
    private long mReplayEndTime;
    private boolean mIsBgShow;

    /*
     * new dialog
     */
    private androidx.appcompat.app.AlertDialog ptDialog_new;

    private Integer mMicLevel;
    private Integer mSpeakerLevel;

    /**
     * Repeats the wake-up request every 5000 ms, starting at once, until onMqttGetResult cancels
     * the timer or mStopWakeUp is set. Any earlier timer is cancelled first so only one wake-up
     * task runs.
     */
    private void setMqttTimer_Stream()
    {
        try
        {
            if(mMqttTimer != null)
            {
                mMqttTimerTask.cancel();
                mMqttTimerTask = null;
                mMqttTimer.cancel();
                mMqttTimer.purge();
                mMqttTimer = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        mMqttTimer = new Timer();
        mMqttTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // When mStopWakeUp is set the task keeps ticking but sends nothing.
                if(!mStopWakeUp) {
                    if(!MQTTClient.getInstance().isConnected()) {
                        // Re-initialising on a dropped connection also re-registers this fragment,
                        // so replies still reach onMqttGetResult.
                        MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                        MQTTClient.getInstance().setCallback(GoLiveFragment_2.this);
                    }

                    // The request goes out on the app/cam topic and the reply is expected on the
                    // cam/app topic built from the same three ids.
                    String topic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                    String topic_wake = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);

                    JSONObject clientRequestJSON = new JSONObject();
                    try {
                        clientRequestJSON.put("cmd", "wakeup");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    String message = clientRequestJSON.toString();

                    DBLog.d(TAG, "MQTT publish_WakeUp 1");
                    MQTTClient.getInstance().publish(topic, message, 1, false);
                    MQTTClient.getInstance().subscribe(topic_wake, 1);

                    // Outside mode 3, wake-up counts as done at once, so the reply handler will
                    // not set a playback path. In mode 3 the flag stays false until the first
                    // reply.
                    if(mPlayMode != 3) {
                        DBLog.d(TAG, "Solo3 Live");
                        getWakeUpSuccess = true;
                    }else{
                        DBLog.d(TAG, "Solo3 Sd Playback");
                    }
                }
            }
        };
        mMqttTimer.schedule(mMqttTimerTask,0,5000);
    }

    /**
     * Wake-up before an SD format. The counter is reset here, so the attempts run at 0 s and 5 s.
     * The run at 10 s sees a count of 2, stops the timer and posts message 49. Message 49 is also
     * posted when the format request fails.
     */
    private void setMqttTimer_Setting()
    {
        mMqttFormatSdCount = 0;
        try
        {
            if(mMqttTimer != null)
            {
                mMqttTimerTask.cancel();
                mMqttTimerTask = null;
                mMqttTimer.cancel();
                mMqttTimer.purge();
                mMqttTimer = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        mMqttTimer = new Timer();
        mMqttTimerTask = new TimerTask() {
            @Override
            public void run() {
                // no reply after two wake-up attempts: stop and report failure
                if(mMqttFormatSdCount >= 2) {
                    // Cleared so that a late reply does not go on to send the format request.
                    mMqttFormatSd = false;
                    if (mMqttTimer != null) {
                        mMqttTimerTask.cancel();
                        mMqttTimerTask = null;
                        mMqttTimer.cancel();
                        mMqttTimer.purge();
                        mMqttTimer = null;
                    }

                    // Sent from the timer thread, so the handler must not be used after the
                    // fragment is torn down.
                    mHandler.sendMessage(mHandler.obtainMessage(49, mToken));
                    return;
                }

                if(!MQTTClient.getInstance().isConnected()) {
                    MQTTClient.getInstance().init(mUid, mGlobalApplication.getTokenId(), mVsId, mVsHost);
                    MQTTClient.getInstance().setCallback(GoLiveFragment_2.this);//set mqtt callback
                }
                String topic = String.format("/%s/api/app/cam/%s/%s", mVsId, mUid, mSN);
                String topic_wake = String.format("/%s/api/cam/app/%s/%s", mVsId, mUid, mSN);

                JSONObject clientRequestJSON = new JSONObject();
                try {
                    clientRequestJSON.put("cmd", "wakeup");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String message = clientRequestJSON.toString();

                DBLog.d(TAG, "MQTT publish_WakeUp 0");
                MQTTClient.getInstance().publish(topic, message, 1, false);
                MQTTClient.getInstance().subscribe(topic_wake, 1);

                // Marks the next reply as belonging to the format flow rather than to streaming.
                mMqttFormatSd = true;
                mMqttFormatSdCount ++;
            }
        };
        mMqttTimer.schedule(mMqttTimerTask,0,5000);
    }

    @Override
    public void onMqttGetResult() {
        DBLog.d(TAG, "onMqttGetResult");
        if (isAdded()) {
            try {
                if (mMqttTimer != null) {
                    mMqttTimerTask.cancel();
                    mMqttTimerTask = null;
                    mMqttTimer.cancel();
                    mMqttTimer.purge();
                    mMqttTimer = null;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            if(mMqttFormatSd) {
                // Cleared before the request so that a second reply cannot send format_sd again.
                mMqttFormatSd = false;
                mTestAPI.setCameraConfigJSON(mCid, "format_sd", "1",
                        new TestAPI.TestAPICallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean response) {
                                if (isAdded()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(50, mToken));
                                }
                            }

                            @Override
                            public void onFail() {
                                if(isAdded()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(49, mToken));
                                }
                            }
                        });
            }else {
                /*
                 * P2P playback parameters
                 */
                if (mPlayMode == 3) {
                    mRtmpView.setInDevice(true);
                    mRtmpView.setP2PChannel(mP2PChannel);
                    mRtmpView.setP2PMode(true);
                    mRtmpView.setPlaybackP2PMode(true);

                    // 13-digit timestamps are cut to seconds, e.g. 1600000000000 / 1000 =
                    // 1600000000. Values below the threshold are left as they are.
                    if (mReplayStartTime >= 160000000000L)
                        mReplayStartTime = mReplayStartTime / 1000L; // 防呆機制, 有可能會出現13位數的時間戳

                    // Only the first reply in mode 3 sets the playback path. Later replies only
                    // re-post message 23.
                    if(!getWakeUpSuccess) {
                        mPlayMode = 3;
                        getWakeUpSuccess = true;
                        // solo3 play rtmp
                        DBLog.d(TAG, "Solo3 LocalPlayback mReplayUrl:" + mReplayUrl + " mReplayTime:" + mReplayStartTime + " mReplayEndTime:" + mReplayEndTime);
                        mRtmpView.setPlaybackPath(mSN + ":" + mUid, mReplayStartTime, mReplayEndTime);
                    }
                }
                // Posted 15 * 1000 = 15000 ms after every non-format reply.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(23, mToken), 15 * 1000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Cleared on every rotation, so the dewarp settings are set up again.
        dewarpSettingIsInit = false;

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsLand = true;
            // ActionBar
            ((IpCamFragmentActivity) getActivity()).hideCustomActionBar(true);
            // Bottom
            ((IpCamFragmentActivity) getActivity()).hideCustomTab(true);
            mFullScreenBackToPortrait = false;
            // The public label is shown only in portrait, and only when getLiveShowPublic is true.
            mTextPublic.setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mIsLand = false;
            // ActionBar
            ((IpCamFragmentActivity) getActivity()).hideCustomActionBar(false);
            // Bottom 若開啟方向鍵隱藏底部bar
            if(mPTZPanel_v2.getVisibility() != View.VISIBLE){
                ((IpCamFragmentActivity) getActivity()).hideCustomTab(false);
            }
            mFullScreenClick = false;
            if(mGlobalApplication.getLiveShowPublic()){
                mTextPublic.setVisibility(View.VISIBLE);
            } else {
                mTextPublic.setVisibility(View.GONE);
            }
        }

        changeLayout(newConfig);
    }

    /**
     * The fullscreen flag is changed before the window size is measured again.
     */
    private void changeLayout(Configuration newConfig){
        // 設定全螢幕
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        initVideoWindowLayout();
    }

    /**
     * 设置宽高
     */
    private void initVideoWindowLayout() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        float radioWidth = 0;

        // 計算螢幕長寬比
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            radioWidth = (float) screenWidth / (float) screenHeight;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            float temp = (float) screenHeight;
            float temp2 = (float) screenWidth;
            radioWidth = temp / temp2;
        }

        rect.left = 0; //the left side of this rectangle
        rect.top = 0; //the top of this rectangle
        // 是否有方向鍵影響螢幕寬度
        if ( isNavigationBarShow() && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
            rect.right = screenWidth + getNavigationBarWidth();
        } else {
            rect.right = screenWidth; //the right side of this rectangle
        }

        // 依橫向或直向計算底部位置
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rect.bottom = (screenHeight * 6 / 10); //the bottom of this rectangle
        } else {
            rect.bottom = (int) (screenWidth * radioWidth); //the bottom of this rectangle
        }

        // Without the video container only rect is updated; no layout is applied.
        if(mVideoView!=null) {
            setVideoWindowLayoutParams();
        }
    }

    /**
     * 最後呈現之寬高
     */
    private void setVideoWindowLayoutParams() {
        // Two separate sets are used. The second one clones mVideoView after the first is applied,
        // so it keeps the new video constraints. Reordering the clone/apply pairs would drop them.
        ConstraintSet mTopBtnSet = new ConstraintSet();
        ConstraintSet mLandButtonSet = new ConstraintSet();

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int w = outMetrics.widthPixels;
        int h = outMetrics.heightPixels;
        int long_press_distance;

        if (mIsLand) {
            //全螢幕
            mTopBtnSet.clone(mVideoView);
            // Landscape pins the video to all four edges of the fragment. The watch button sits 20
            // dp above the landscape timeline.
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.TOP, R.id.goLiveFragment, ConstraintSet.TOP, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.BOTTOM, R.id.goLiveFragment, ConstraintSet.BOTTOM, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.START, R.id.goLiveFragment, ConstraintSet.START, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.END, R.id.goLiveFragment, ConstraintSet.END, 0);
            mTopBtnSet.applyTo(mVideoView);


            long_press_distance = (int) ViewSizeUtils.convertDpToPixel(20, getContext());

            mLandButtonSet.clone(mVideoView);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.BOTTOM, R.id.land_live_myspotcam_timeline_layout, ConstraintSet.TOP, long_press_distance);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.START, R.id.live_land_video_view, ConstraintSet.START, 0);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.END, R.id.live_land_video_view, ConstraintSet.END, 0);
            mLandButtonSet.applyTo(mVideoView);

            //設置播放畫面大小
            mRtmpView.getRtmpSurfaceView().setChangeSize(w, h);

            //顯示橫屏
            mLandLayoutView.setVisibility(View.VISIBLE);

            //關閉Portrait
            mLayoutTop.setVisibility(View.GONE);

            // 依雙向通話狀態設定橫屏通話按鈕圖示
            if(mGlobalApplication.getMyUid().equals(mUid)){
                if(((IpCamFragmentActivity)getActivity()).getIsTwowayOpen()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                }else
                if(mLandBtnTalk.isEnabled()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                }else {
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                }
            }else if(((IpCamFragmentActivity)getActivity()).getNowOnAirTwoWayEnable()){
                if(((IpCamFragmentActivity)getActivity()).getIsTwowayOpen()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_red_v2);
                }else
                if(mLandBtnTalk.isEnabled()){
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_w_v2);
                }else {
                    mLandBtnTalk.setImageResource(R.drawable.land_tool_talk_gray_v2);
                }
            }
            mControlUIFlag = true;

            if(mPlayMode == 2) mIsWorkingFlag = false;
            else   mIsWorkingFlag = true;

            // With the background shown, the landscape timeline stops drawing and the background
            // replaces it.
            if(mIsBgShow) {
                mLandTimelineView.setNeedDraw(false);
                mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                mLandLayoutBg.setVisibility(View.VISIBLE);
            }

            // For non-owners the background is hidden even when mIsBgShow set it visible just
            // above.
            if(!mOwner) {
                mLandLayoutBg.setVisibility(View.GONE);
                if(mLayoutTimelineView.getVisibility() == View.GONE) {
                    mLandTimelineView.setNeedDraw(false);
                    mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                }
            }

            if(mLayoutTimelineView.getVisibility() != View.GONE) {
                mLayoutTimelineView.setVisibility(View.INVISIBLE);
                mLayoutTimelineTool.setVisibility(View.INVISIBLE);
                // The current time is copied between the portrait and landscape timelines, so the
                // position survives rotation.
                mLandTimelineView.setCurrentTime(mTimelineView.getCurrentTime());
                mLandTimelineView.updateUI(0, 0);
                mTimelineView.updateUI(0, 0);
            }
            else {
                mTimelineView.setVisibility(View.GONE);
            }
            // The dialog is dismissed on entering landscape.
            if(ptDialog_new != null && ptDialog_new.isShowing()) ptDialog_new.dismiss();
            showUIForLandscape(mIsWorkingFlag, true);
        } else {
            //正螢幕
            mTopBtnSet.clone(mVideoView);
            // Portrait places the video under the top bar and sizes the surface from the stored
            // live view size, not from the display.
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.TOP, R.id.golive_top_bar, ConstraintSet.BOTTOM, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.START, R.id.goLiveFragment, ConstraintSet.START, 0);
            mTopBtnSet.connect(R.id.live_land_video_view, ConstraintSet.END, R.id.goLiveFragment, ConstraintSet.END, 0);
            mTopBtnSet.applyTo(mVideoView);

            long_press_distance = (int) ViewSizeUtils.convertDpToPixel(20, getContext());
            mLandButtonSet.clone(mVideoView);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.BOTTOM, R.id.live_land_video_view, ConstraintSet.BOTTOM, long_press_distance);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.START, R.id.live_land_video_view, ConstraintSet.START, 0);
            mLandButtonSet.connect(R.id.watch_live_btn, ConstraintSet.END, R.id.live_land_video_view, ConstraintSet.END, 0);
            mLandButtonSet.applyTo(mVideoView);

            //設置播放畫面大小
            mRtmpView.getRtmpSurfaceView().setChangeSize(mGlobalApplication.getLiveRtmpViewWidth(),mGlobalApplication.getLiveRtmpViewHeight());

            //關閉橫屏
            mLandLayoutView.setVisibility(View.GONE);

            //顯示top bar
            mLayoutTop.setVisibility(View.VISIBLE);

            //顯示時間軸
            mTimelineLayout.setVisibility(View.VISIBLE);

            if(mIsBgShow) {
                mLandTimelineView.setNeedDraw(false);
            } else if(!mOwner) {
                if(mLayoutTimelineView.getVisibility() == View.GONE) {
                    mLandTimelineView.setNeedDraw(false);
                }
                else {
                    mLayoutTimelineView.setVisibility(View.VISIBLE);
                    mLayoutTimelineTool.setVisibility(View.VISIBLE);
                    mTimelineView.setCurrentTime(mLandTimelineView.getCurrentTime());
                    mTimelineView.updateUI(0, 0);
                    mLandTimelineView.updateUI(0, 0);
                }
            }
            else{
                mLayoutTimelineView.setVisibility(View.VISIBLE);
                mLayoutTimelineTool.setVisibility(View.VISIBLE);
                mTimelineView.setCurrentTime(mLandTimelineView.getCurrentTime());
                mTimelineView.updateUI(0, 0);
                mLandTimelineView.updateUI(0, 0);
            }
                // These always run in portrait, whichever branch ran above, so only the portrait
                // timeline draws.
                mLandTimelineView.setNeedDraw(false);
                mLandLayoutTimelineView.setVisibility(View.INVISIBLE);
                mLandLayoutBg.setVisibility(View.INVISIBLE);

                mTimelineView.setNeedDraw(true);
        }
    }

    /**
     * The no-plan UI applies when there are no plan days and mSdcardInfo is zero or less. The
     * warning shows when the mic or speaker level is above 3. Both levels must be set before
     * two-way opens, since unboxing a null Integer throws.
     */
    public void setTwoWayView(){
        boolean open = ((IpCamFragmentActivity)getActivity()).getIsTwowayOpen();
        if(mRealPlanDays==0 && mSdcardInfo<=0){
            if(open){
                if(mMicLevel > 3 || mSpeakerLevel > 3) mTwoWayNoplanError.setVisibility(View.VISIBLE);
                else mTwoWayNoplanError.setVisibility(View.GONE);

                mUpgradeR.setVisibility(View.GONE);
                mTwoWayNoplanLayout.setVisibility(View.VISIBLE);
                mptzPanelopener_Twoway_noplan.setVisibility(View.VISIBLE);
                mTwoWayNoplanGifLayout.setVisibility(View.VISIBLE);
                mTwoWayNoplanGif.playAnimation();
            }else{
                mTwoWayNoplanError.setVisibility(View.GONE);
                mTwoWayNoplanLayout.setVisibility(View.GONE);
                mptzPanelopener_Twoway_noplan.setVisibility(View.GONE);
                mTwoWayNoplanGifLayout.setVisibility(View.GONE);
                mTwoWayNoplanGif.pauseAnimation();

                // Closing two-way in the no-plan case hands the area back to setUpgradeUi.
                setUpgradeUi();
            }
        }else{
            if(open){
                if(mMicLevel > 3 || mSpeakerLevel > 3) mTwoWayError.setVisibility(View.VISIBLE);
                else mTwoWayError.setVisibility(View.GONE);

                mTwoWayGifLayout.setVisibility(View.VISIBLE);
                mTwoWayGif.playAnimation();
            }else{
                mTwoWayError.setVisibility(View.GONE);
                mTwoWayGifLayout.setVisibility(View.GONE);
                mTwoWayGif.pauseAnimation();
            }
        }

    }
    /**
     * getSize excludes system decorations and getRealSize does not. A width difference therefore
     * means a bar takes horizontal space. A bar along the bottom leaves x equal, so this returns
     * false.
     */
    public boolean isNavigationBarShow() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.x != size.x ;
    }
}
