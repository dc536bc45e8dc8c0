package com.bradetro.pad;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import com.tutk.IOTC.TUTKClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener{

    private String mMyUid = "";
    private String mUid = "";
    private String mCid = "";
    private String mGwSn;
    private String mTutkUid;
    private String mTwowayAudioIp;
    private String mTwowayAudioPort;
    private String mSN;
    private int mPlanDays;
    private int mRealPlanDays;

    private enum RecStatus{
        START,STOP
    }
    public enum PlayMode {
        LIVE,REPLAY
    }
    public enum PlayStatus{
        PLAY,PREPARING,STOP
    }

    private RecStatus mRecStatus = RecStatus.STOP;
    private PlayMode mPlayMode = PlayMode.LIVE;
    private PlayStatus mPlayStatus = PlayStatus.STOP;
    private boolean mWaitingInitVideo = true;
    private RtmpLiveSurfaceview mVideoView;
    private Button mRingPlayBtn;
    private ImageView mRingPlayImage;
    protected TextView mCurrentTimeText;
    private TextView mRecordingTimeText;
    private RelativeLayout mRelativePlayerView;
    private TimelineView mTimelineView;
    private EventListFragment eventListFragment;
    private boolean mIs24HourFormat;
    private ProgressDialog mDialog;
    private String mReplayUrl = "";
    private Button mGoLiveBtn;
    private BRADETRO_TYPE mBradeTroType;
    private TUTKClient.OnNoRecordListener mOnNoRecordListener;
    private boolean mReplayStart = false;
    private int mIsInDevice = 0;
    private long mPlayBackTime = 0;
    private int mIsP2P;
    private int mP2PChannel = 0;
    private boolean mNewEvent = false;
    private long mNowTime = 0;
    private long mRecordStartTimeMillis;
    private float mRatio;
    private float INIT_X = -1;
    private float INIT_Y = -1;

    private long mCurrentTime;
    private int mAlive;
    private Handler mPlaybackHandler = new Handler();
    private Handler mGoLiveHandler = new Handler();
    private int playbackEndCounter = 0;
    private int doTimeLineUpdateCount = 0;
    protected boolean isTwowayAudioEnable;

    /**
     * Builds the replay source for the current camera type. It only acts in REPLAY mode; in LIVE
     * mode it just re-arms mWaitingInitVideo. Times passed to the player are in seconds, so
     * mPlayBackTime of 90,500 ms starts at 90 s and ends at 90 + mReplayEventDuration.
     */
    private void startStreaming(String url) {
        mWaitingInitVideo = true;
        if (mPlayMode == PlayMode.REPLAY) {

            mVideoView.stop();
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                if (mIsInDevice != 0) {
                    mVideoView.setInDevice(true);
                    mVideoView.setSoloPlaybackPath(mTutkUid, mPlayBackTime / 1000, false);
                    RtmpLiveNative.getTutkClientObj();
                    TUTKClient.setOnNoRecordListener(mOnNoRecordListener);
                } else {
                    mVideoView.setInDevice(false);
                    mVideoView.setPlaybackPath(url, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }
            } else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO) {
                if (mIsInDevice == 0) {
                    mVideoView.setInDevice(false);
                } else {
                    mVideoView.setInDevice(true);
                }
                mVideoView.setPlaybackPath(mReplayUrl, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
            }else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO){
                if(mIsInDevice == 1) {
                    mVideoView.setP2PChannel(mP2PChannel);
                    mVideoView.setP2PMode(true);
                    mVideoView.setPlaybackP2PMode(true);
                    // On-device playback for this type is addressed by mSN, mUid and mGwSn joined
                    // with colons, not by mReplayUrl.
                    mVideoView.setPlaybackPath(mSN + ":" + mUid + ":" + mGwSn, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }else{
                    mVideoView.setP2PMode(false);
                    mVideoView.setPlaybackP2PMode(false);
                    mVideoView.setPlaybackPath(mReplayUrl, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }
            }else if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                mVideoView.setDewarpMode(1);
                // No playback path is set on this branch; wakeP2PCamera() is called instead, yet
                // mPlayStatus still becomes PLAY below.
                if (mIsInDevice == 1) {
                    mPlayMode = PlayMode.REPLAY;
                    wakeP2PCamera();
                } else {
                    mVideoView.setP2PMode(false);
                    mVideoView.setPlaybackP2PMode(false);
                    mVideoView.setPlaybackPath(mReplayUrl, mPlayBackTime / 1000, mPlayBackTime / 1000 + mReplayEventDuration);
                }
            }else{
                if (mIsInDevice == 0) {
                    mVideoView.setInDevice(false);
                } else {
                    mVideoView.setInDevice(true);
                }
                // Unlisted camera types get a 0 to 0 range rather than mPlayBackTime.
                mVideoView.setPlaybackPath(mReplayUrl, 0, 0);
            }
            mPlayStatus = PlayStatus.PLAY;
        }
    }



    /**
     * Only LIVE mode opens a stream here. Any other mode just leaves the status at PREPARING and
     * re-sizes the view.
     */
    private void startStreaming() {
        mWaitingInitVideo = true;
        mPlayStatus = PlayStatus.PREPARING;
        if (mPlayMode == PlayMode.LIVE) {
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
                twowayInit();
                mVideoView.setInDevice(true);
                mVideoView.setUrlPath(mTutkUid);
            } else {
                liveRtmpUrlNew();
            }
        }
        mRatio = mVideoView.getPixelRatio();
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        lp.width = (int) mRatio * lp.width;
        mVideoView.setLayoutParams(lp);
    }

    /**
     * Clears the timeline refresh cadence so it restarts after the next stream. The view is
     * stopped only when PLAY, so a stream still PREPARING is not stopped here.
     */
    private void stopStreaming() {
        doTimeLineUpdateCount = 0;
        if (mPlayStatus == PlayStatus.PLAY) {
            mVideoView.stop();
            mPlayStatus = PlayStatus.STOP;
        }
        mHandler.sendMessage( mHandler.obtainMessage(1) );
        mHandler.removeMessages(13);
    }

    private void startRecording(String filePath) {
        mVideoView.recordStart(filePath);
        mRecStatus = RecStatus.START;
        mRecordingTimeText.setVisibility(View.VISIBLE);
    }

    private void stopRecording() {
        mVideoView.recordStop();
        mRecStatus = RecStatus.STOP;
        mRecordingTimeText.setVisibility(View.INVISIBLE);
        mRecordingTimeText.setText(null);
    }

    /**
     * Runs on the UI thread, and any exception is swallowed. A null or empty video time counts as
     * 0, so the wall clock is shown instead.
     */
    public void doTimeUpdate() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar calendar = Calendar.getInstance(timezone, Locale.getDefault());
                    String videoTime = mVideoView.getTime();
                    long currentTimeStamp =0;
                    if(videoTime!=null && !videoTime.isEmpty()) {
                        currentTimeStamp = Long.valueOf(mVideoView.getTime());
                    }
                    long ts = Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis();
                    if (mRecordingTimeText.getVisibility() == View.VISIBLE && mRecStatus == RecStatus.START) {
                        // Elapsed seconds shown as minutes:seconds without zero padding, so 65 s
                        // reads "1:5".
                        long time = (ts - mRecordStartTimeMillis) / 1000;
                        String timeStr = "" + time / 60 + ":" + time % 60;
                        mRecordingTimeText.setText(timeStr);
                    }
                    if (mCurrentTimeText.getVisibility() == View.VISIBLE) {
                        if(currentTimeStamp<=0) {
                            currentTimeStamp = ts;
                        }
                        SimpleDateFormat sdf = mIs24HourFormat ?
                        new SimpleDateFormat("EEEE, MMM d , yyyy, HH:mm:ss",Locale.getDefault()):
                        new SimpleDateFormat("EEEE, MMM d , yyyy, hh:mm:ss a",Locale.getDefault());
                        sdf.setTimeZone(timezone);
                        calendar.setTimeInMillis(currentTimeStamp);
                        // LIVE shows the current clock. Replay shows the stream's own timestamp.
                        String timeStr = (mPlayMode==PlayMode.LIVE) ? sdf.format(Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis()):sdf.format(calendar.getTime());
                        mCurrentTimeText.setText(timeStr);

                        // -1 marks "not captured yet", so the player's start position is recorded
                        // once, on the first visible update.
                        if(INIT_X == -1)
                        {
                            INIT_X = mRelativePlayerView.getX();
                            INIT_Y = mRelativePlayerView.getY();
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void doTimeLineUpdate() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty time makes Long.valueOf throw, which is caught and skips the
                    // whole update.
                    long currentTimeStamp = Long.valueOf(mVideoView.getTime());
                    if (mCurrentTimeText.getVisibility() == View.VISIBLE) {
                        if (!mIsWorkingFlag && mPlayStatus != PlayStatus.STOP
                                && mVideoView.isConnected()) {
                            // Moves the timeline only on every 8th call (8, 16, ...), never on the
                            // first. The count resets while the user works the timeline, the
                            // stream is stopped or the view is disconnected.
                            if (doTimeLineUpdateCount > 0 && doTimeLineUpdateCount % 8 == 0) {
                                mTimelineView.setCurrentTime(currentTimeStamp);
                                mTimelineView.updateUI(0, 0);
                            }
                            ++doTimeLineUpdateCount;
                        } else {
                            doTimeLineUpdateCount = 0;
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setLive() {
        playLive();
    }

    @Override
    public void setPlaybackLive() {
        playLive();
    }

    /**
     * Does nothing unless mAlive is 1.
     */
    private void playLive() {
        if(mAlive == 1) {
            mHandler.sendMessage(mHandler.obtainMessage(0));
            mHandler.sendMessage(mHandler.obtainMessage(7));
            mHandler.sendMessage(mHandler.obtainMessage(3));

            if (mDialog != null && !mDialog.isShowing())
                mDialog.show();
            playbackEndCounter = 0;
            // Must be set before stopStreaming/startStreaming, since startStreaming only connects
            // in LIVE mode.
            mPlayMode = PlayMode.LIVE;
            stopStreaming();
            startStreaming();

            mRingPlayImage.setVisibility(View.GONE);
            mRingPlayBtn.setVisibility(View.GONE);
            mCurrentTime = Calendar.getInstance().getTimeInMillis();
            selectDayButton(mCurrentTime);
            mTimelineView.setCurrentTime(mCurrentTime);
            mTimelineView.updateUI(0, 0);
            mGoLiveBtn.setBackgroundResource(R.drawable.btn_deep_blue);
            mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_deep_blue));
            mGoLiveBtn.setText(R.string.GoLive_Btn_Live);
            eventListFragment.initEventList(mCurrentTime);
        }
    }

    private void playBack(long time, boolean isGetCurrentTimeEvent) {
        mHandler.sendMessage(mHandler.obtainMessage(0));

        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO
           || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO
           || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
            mHandler.sendMessage(mHandler.obtainMessage(5));
            mHandler.sendMessage(mHandler.obtainMessage(7));
        }
        playbackEndCounter = 0;
        stopStreaming();
        // Snaps the requested time to recorded segments. The loop stops at the first segment
        // starting after time, so it only finds the next one if the list is in ascending start
        // order. An empty list leaves time unchanged and replay goes ahead.
        ArrayList<TimelineView.DayRulerDrawler.Event> recordEventList = mTimelineView.getRecordEventList();
        boolean isNoRecodeImg = false;
        for(int i = 0; i < recordEventList.size(); i++) {
            if(mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO){
                // SOLO always starts from a segment's beginning, even when time falls inside it.
                if(time >= recordEventList.get(i).getPstart() && time <= recordEventList.get(i).getPend()){
                    time = recordEventList.get(i).getPstart();
                    break;
                }else if(time < recordEventList.get(i).getPstart()){
                    time = recordEventList.get(i).getPstart();
                    break;
                }

                // SOLO only: past the last segment means there is nothing to replay, and live is
                // resumed instead.
                if (i == recordEventList.size() - 1){
                    isNoRecodeImg = true;
                }
            }else {
                // Other types keep a time inside a segment as is. A time in a gap moves to the
                // next segment start, plus 1000 ms for types not listed below. A time past every
                // segment stays unchanged.
                if (time >= recordEventList.get(i).getPstart() && time <= recordEventList.get(i).getPend()) {
                    break;
                } else {
                    if (time < recordEventList.get(i).getPstart()){
                        if(mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO
                            || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2
                            || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2){
                            time = recordEventList.get(i).getPstart();
                        }else {
                            time = recordEventList.get(i).getPstart() + 1000;
                        }
                        break;
                    }
                }
            }
        }

        if(isNoRecodeImg){
            // Cancels any pending run first, so repeated seeks leave a single switch scheduled 3 s
            // later.
            if(mGoLiveHandler != null){
                mGoLiveHandler.removeCallbacks(mGoLiveRun);
            }
            mGoLiveHandler.postDelayed(mGoLiveRun, 3000);
        }else {
            // Same for replay: only the last seek within 3 s starts playback.
            if(mPlaybackHandler != null){
                mPlaybackHandler.removeCallbacks(mPlaybackRun);
            }
            mPlaybackHandler.postDelayed(mPlaybackRun, 3000);
            mPlayMode = PlayMode.REPLAY;
            mNewEvent = true;
            mPlayBackTime = time;
            mNowTime = Calendar.getInstance(timezone, Locale.getDefault()).getTimeInMillis();
            // A seek coming from onGetCurrentTimeEvent leaves mReplayStart false.
            mReplayStart = !isGetCurrentTimeEvent;
        }
    }

    /**
     * Does nothing when no two-way audio address is known. Playback audio is muted while talking
     * and unmuted when talking stops.
     */
    private void talkFuncEnable(boolean isTalkToDevice) {

        if (mTwowayAudioIp != null) {
            if (isTalkToDevice) {
                voiceMute(true);
                RtmpLiveNative.twowayAudioStart(mTwowayAudioIp, mTwowayAudioPort, mMyUid, mCid, mIsP2P);
                isTwowayAudioEnable = true;
            } else {
                voiceMute(false);
                RtmpLiveNative.twowayAudioStop(mIsP2P);
                isTwowayAudioEnable = false;
            }
        }
    }

    private void makeToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetCurrentTimeEvent(long ts) {
        playBack(ts,true);
    }

    @Override
    public void onSaveEdit(long psStart,long psEnd) {
        TestAPI client = new TestAPI();
        client.exportFilm(mCid,psStart,psEnd,new TestAPI.TestAPICallback<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
            }
            @Override
            public void onFail() {

            }
        });

    }

    private Thread mTimelineUpdateThread;
    private int initTimeline = 0;

    @Override
    public void timelineupdatorinit() {
        if(initTimeline == 0){
            initTimeline = 1;
            mTimelineUpdateThread = new Thread(new TimelineUpdateThread());
            mTimelineUpdateThread.start();
        }
    }
    /**
     * Static, so this flag and the replay duration are shared by every instance of this class.
     */
    private static boolean mIsWorkingFlag = false;
    private static long mReplayEventDuration = 0;
    private TimeZone timezone;

    @Override
    public void setWorkingFlag(boolean isWorking) {
        mIsWorkingFlag = isWorking;
        // Restarts the 8-call timeline cadence whenever the working state changes.
        doTimeLineUpdateCount = 0;
    }

    private void showExportDialog(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Removes any earlier "dialog" fragment so only one export dialog exists. addToBackStack
        // lets the back key undo the transaction.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        // Free means mRealPlanDays is 0, while the dialog is given mPlanDays.
        boolean isFree = (mRealPlanDays==0) ? true:false;
        MakeVideoDialog makeVideoDialog = new MakeVideoDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFree",isFree);
        bundle.putInt("mPlanDays",mPlanDays);
        bundle.putString("mUid",mUid);
        bundle.putString("mCid",mCid);

        makeVideoDialog.setArguments(bundle);
        makeVideoDialog.setMakeVideoDialogListene(this);
        makeVideoDialog.show(ft, "dialog");
    }

}
