package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener {

    /**
     * These are static, so every instance of this fragment shares the replay end and stuck
     * tracking.
     */
    private static int mReplayDisconnectedTime;
    private static long mReplayEventDuration;
    private static long mReplayStuckTime;
    private boolean mTwoWayAudioAuthority = false;

    public enum PlayMode {
        LIVE,
        REPLAY
    }

    public enum PlayStatus {
        PLAY,
        PREPARING,
        STOP
    }

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;


    private ProgressDialog mDialog;

    private boolean mIsStartFromNowOnAIr;
    private LinearLayout mSnapshotBtn;
    private LinearLayout mTalkBtn;

    private TimelineView mTimelineView;
    private LinearLayout mEventPreviewLayout;

    private void set_ptzSpeedSetting(String speed, String type_ht, Boolean humanTracking) {

        // The progress dialog is shown before either request is made.
        showProgressDialog(true, 5);

        // A PTZ status of 3 or more, or human tracking, uses the human tracking speed call.
        // Otherwise only the speed is set.
        if ((ptz_type_ptz_status >= 3) || humanTracking) {
            setSpeedHumanTrackingRetry(speed, type_ht);
            return;
        }

        setSpeedRetry(speed);
    }

    private void showConfirmDialog(String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        AlertDialog mMessageDialog = mBuilder.create();
        mMessageDialog.setMessage(message);
        mMessageDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mMessageDialog.create();
        mMessageDialog.show();
    }

    private void showConfirmToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public interface BitmapReadyCallbacks {
        public void onBitmapReady(Bitmap bitmap);
    }

    @Override
    public int getWidthofmView() {
        // This callback always reports a width of 0.
        return 0;
    }


    class updateTimeRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // keep the preview layout at a fixed aspect ratio
                    if ((mEventPreviewLayout.getHeight() > 0) && ((mEventPreviewLayout.getLayoutParams().width / 80 * 9) != mEventPreviewLayout.getLayoutParams().height)) {
                        // The division runs before the multiplication and truncates. A width of
                        // 1000 gives 1000 / 80 = 12, then 12 * 9 = 108, not 112.5.
                        mEventPreviewLayout.getLayoutParams().height = mEventPreviewLayout.getLayoutParams().width / 80 * 9;
                        mEventPreviewLayout.setLayoutParams(mEventPreviewLayout.getLayoutParams());
                    }

                    if (mVideoView.isConnected() && mVideoView.isGotPicture()) {
                        if (!mTalkBtn.isEnabled() && (mOwner || mTwoWayAudioAuthority)) {
                            if (!mIsStartFromNowOnAIr) {
                                // This loop runs off the UI thread, so view changes are posted to
                                // it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTalkBtn.setEnabled(true);
                                    }
                                });
                            }
                        }
                        if (!mSnapshotBtn.isEnabled()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSnapshotBtn.setEnabled(true);
                                }
                            });
                        }

                        if (mUProgressDialog != null && mUProgressDialog.isShowing()) {
                            // tmprogress == 100 marks the completion as done, so this block runs
                            // only once per value change.
                            if (tmprogress != 100) {
                                timer.cancel();
                                mUProgressDialog.setMessage(getString(R.string.Btn_Touch_Screen_To_Leave));
                                mUProgressDialog.setCanceledOnTouchOutside(true);
                                mUProgressDialog.setProgress(100);
                                mUProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mUProgressDialog.setMax(100);
                                mUProgressDialog.show();
                                tmprogress = 100;
                                // The keep-screen-on flag is cleared only if it is set, once the
                                // progress dialog reaches 100.
                                if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0)
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }

                    // While stopped, the loop only runs the button and dialog checks above once a
                    // second and skips the time and timeline updates.
                    if (mPlayStatus == PlayStatus.STOP) {
                        Thread.sleep(1000);
                        continue;
                    }

                    if (mPlayMode == PlayMode.LIVE) {
                        MyBradeTroGlobalVariable gv = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
                        // On the first live pass, this waits one extra second before polling the
                        // picture.
                        if (mWaitingInitVideo) {
                            mWaitingInitVideo = false;
                            Thread.sleep(1000);
                        }

                        // Status and mode are checked again because they may have changed during
                        // the sleep.
                        if (mPlayStatus != PlayStatus.STOP && mPlayMode == PlayMode.LIVE) {
                            if (mVideoView.isConnected() && mVideoView.isGotPicture()) {
                                mHandler.sendMessage(mHandler.obtainMessage(1));
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                        } else {
                            continue;
                        }
                    } else if (mPlayStatus == PlayStatus.PLAY && mPlayMode == PlayMode.REPLAY) {
                        if (mVideoView.isConnected() && mVideoView.isGotPicture()) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)
                            ) {
                                // mPlayBackTime is in milliseconds and mReplayEventDuration is in
                                // seconds. A 30 s event starting at 1,000,000 ms ends at 1,030,000
                                // ms.
                                long duration = mPlayBackTime + mReplayEventDuration * 1000;
                                long playBackTime = 0;
                                String tmp = mVideoView.getTime();

                                // A null or empty time leaves playBackTime at 0. If it stays at 0,
                                // it counts toward the 5 s stuck limit.
                                if (tmp != null && !tmp.isEmpty()) {
                                    playBackTime = Long.parseLong(tmp);
                                }
                                if (mReplayStuckTime != playBackTime) {
                                    mReplayStuckTime = playBackTime;
                                    mReplayDisconnectedTime = 0;
                                } else {
                                    // Each pass adds 500 because the loop sleeps 500 ms at the
                                    // end, so ten passes with an unchanged playback time reach the
                                    // 5000 limit. Time spent on the work inside the loop is not
                                    // counted.
                                    mReplayDisconnectedTime += 500;
                                }
                                // stop when the event has been played or the picture has been stuck for 5 s
                                if (playBackTime >= duration || mReplayDisconnectedTime >= 5000) {
                                    stopStreaming();
                                    mHandler.sendMessage(mHandler.obtainMessage(6));
                                }
                            }
                        }
                    }
                    doTimeUpdate();
                    doTimeLineUpdate();
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int mAlive;

    public class TimelineUpdateThread implements Runnable {

        private long mRefreshDuration = 10;      // sec

        // the counters below are counted in refresh cycles
        private long mLiveTimeInterval = 0;
        private long mLiveMaxInterval = 6;
        private long mLiveMaxEndCounter = 10;

        private long mPlaybackTimeInterval = 0;

        private long mEventTimeInterval = 0;

        @Override
        public void run() {
            if ((mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)) {
                // On these models a keep-alive goes out every 10 s cycle and live stops on the
                // 12th, after about 120 s. The defaults send one every 6 cycles (60 s) and stop on
                // the 10th, after about 600 s.
                mLiveMaxInterval = 1;
                mLiveMaxEndCounter = 12;
            }

            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(mRefreshDuration * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                try {

                    if (keepalive) {
                        if (mPlayMode == PlayMode.LIVE) {
                            if (mAlive == 1) {
                                // Live playback with mAlive == 1 resets the replay counter, and
                                // replay resets the live counter at 281. Each mode therefore
                                // starts its limit from zero.
                                playbackEndCounter = 0;
                                // Two-way keep-alive applies only to these three models, a
                                // narrower set than the one that shortens the live intervals.
                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                ) {
                                    twowayKeepAlive();
                                }

                                if (++mLiveTimeInterval >= mLiveMaxInterval) {
                                    mLiveTimeInterval = 0;
                                    // The counter is incremented before the check, so keep-alives
                                    // go out for counts 1 to 9 (or 1 to 11) and the stop happens
                                    // on the count that equals the maximum.
                                    liveEndCounter++;
                                    if (liveEndCounter < mLiveMaxEndCounter) {
                                        // P2P sessions send no URL request, but they still count
                                        // toward the live end limit.
                                        if (mIsP2P != 1) {
                                            // keep alive
                                            mTestAPI.liveRtmpUrl(mCid, mUid, new TestAPI.TestAPICallback<String>() {
                                                @Override
                                                public void onFail() {
                                                }

                                                @Override
                                                public void onComplete(String response) {
                                                }

                                            });
                                        }
                                    } else {
                                        stopStreaming();
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showConfirmDialog(getString(R.string.Live_message_did_coutinue));
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            liveEndCounter = 0;
                            // Replay keep-alives go out every 2 cycles (20 s). Reaching 40 stops
                            // streaming, about 800 s after the counter was last reset.
                            if (++mPlaybackTimeInterval >= 2) {

                                mPlaybackTimeInterval = 0;

                                playbackEndCounter++;
                                if (playbackEndCounter < 40) {
                                    // The last path segment of mReplayUrl is sent as the
                                    // keep-alive key. split drops trailing empty strings, so a
                                    // trailing slash does not yield an empty key.
                                    String[] tmp = mReplayUrl.split("/");
                                    mTestAPI.keepAlive(tmp[tmp.length - 1].toString(), mIsInDevice, new TestAPI.TestAPICallback<Boolean>() {
                                        @Override
                                        public void onFail() {
                                            // A failed request or a false reply both switch back
                                            // to live.
                                            playLive();
                                        }

                                        @Override
                                        public void onComplete(Boolean response) {
                                            if (!response)
                                                playLive();

                                        }

                                    });
                                } else {
                                    stopStreaming();
                                }
                            }
                        }
                    }



                    ++mEventTimeInterval;

                    // With 10 s cycles, the timeline refresh and the event and record polling run
                    // every 60 s.
                    if (mEventTimeInterval >= 6) {
                        mEventTimeInterval = 0;
                        // A non-numeric time throws NumberFormatException, which is caught below.
                        // The counter is already reset, so the next attempt is 60 s later.
                        long mCurrentPlaybackTime = Long.parseLong(mVideoView.getTime());
                        mTimelineView.setCurrentTime(mCurrentPlaybackTime);
                        mTimelineView.updateUI(0, 0);

                        mTestAPI.newEventURL(mUid, mCid, latest_event, new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onComplete(ArrayList<EventListItem> response) {
                                if (response.isEmpty()) return;

                                Calendar cal = Calendar.getInstance(timezone, Locale.getDefault());

                                for (EventListItem eventItem : response) {
                                    // getSec is in seconds. The Calendar zone does not change the
                                    // value, because getTimeInMillis returns the same instant that
                                    // was set.
                                    cal.setTimeInMillis(Long.valueOf(eventItem.getSec()) * 1000);
                                    // Types 0 and 19 draw green, 1 and 18 orange, and 22 blue,
                                    // each as a one-minute block. Other types are not drawn, but
                                    // they still advance latest_event.
                                    if (eventItem.getEventType() == 0) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000,TimelineView.EventType.EVENT_GREEN);
                                    } else if (eventItem.getEventType() == 1) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                                    } else if (eventItem.getEventType() == 19) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000,TimelineView.EventType.EVENT_GREEN);
                                    } else if (eventItem.getEventType() == 18) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_ORANGE);
                                    }
                                    else if (eventItem.getEventType() == 22) {
                                        mTimelineView.addEvent(cal.getTimeInMillis(), 60000, TimelineView.EventType.EVENT_BLUE);
                                    }
                                    // latest_event keeps the largest second seen, so the next poll
                                    // asks only for newer events.
                                    if (latest_event < Long.parseLong(eventItem.getSec(), 10))
                                        latest_event = Long.parseLong(eventItem.getSec(), 10);
                                }
                            }
                        });

                        // latest_piece holds the same units as getEnd and is divided by 1000 for
                        // the request.
                        mTestAPI.newPieceURL(mUid, mCid, latest_piece / 1000, new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onComplete(ArrayList<RecordListItem> response) {
                                if (response.isEmpty()) return;

                                for (RecordListItem recItem : response) {
                                    // A record's length is end minus start, in the same units as
                                    // its start.
                                    mTimelineView.addEvent(recItem.getStart(), recItem.getEnd() - recItem.getStart(), TimelineView.EventType.EVENT_RECORD);
                                    if (latest_piece < recItem.getEnd()) {
                                        latest_piece = recItem.getEnd();
                                    }
                                }
                            }
                        });
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int mIsP2P;
    private boolean mOwner;
    private boolean keepalive = true;
    private String mCid = "";
    private String mUid = "";

    private int tmprogress = -1;
    private int liveEndCounter = 0;
    private int playbackEndCounter = 0;

    private ProgressDialog mUProgressDialog;
    private Timer timer;
    private TimeZone timezone;



    private TestAPI mTestAPI;
    private PlayMode mPlayMode = PlayMode.LIVE;
    private PlayStatus mPlayStatus = PlayStatus.STOP;
    private boolean mWaitingInitVideo = true;

    private RtmpLiveSurfaceview mVideoView;
    private String mReplayUrl = "";

    private int mIsInDevice = 0;
    private long latest_event = 0, latest_piece = 0;
    private int ptz_type_ptz_status = 0;
    private long mPlayBackTime = 0;

}
