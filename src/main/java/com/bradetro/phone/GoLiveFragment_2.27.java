package com.bradetro.phone;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MQTT.MQTTClient;
import com.bradetro.shared.MakeVideoDialog_Pad;
import com.bradetro.shared.MakeVideoDialog_Phone;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimeLineView_Land_13;
import com.bradetro.shared.widget.TimelineView_13_v2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GoLiveFragment_2 extends Fragment implements TimelineView_13_v2.Callback, TimeLineView_Land_13.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog_Pad.MakeVideoDialogListener, MakeVideoDialog_Phone.MakeVideoDialogListener_Phone, MQTTClient.Callback {
    private static String TAG = "GoLiveFragment_2";
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private RtmpView mRtmpView;
    private int mRtmpState = 0;
    private boolean mIsLand;
    private AlertDialog mProgressDialog;
    private static boolean mIsWorkingFlag = true;
    private static boolean mIsKeepWorkingFlag;
    private String mVsHost;
    private int mIntRvEventListSelected;
    private TestAPI mTestAPI;
    private String mReplayUrl;
    private long mReplayStartTime;
    private long mRTMPCurrentTime;
    private String mUid;
    private String mCid;
    private String mSN;
    private float mFwVersion;
    private int mAlive;
    private int mMobileType;
    private int mPlanDays;
    private boolean mPlayBackAuthority;
    private boolean mOwner;
    private boolean mPublish;
    private boolean mLiveRelay;
    private int mIsLocalised;
    private int mIsP2P;
    private boolean mIsStartFromNowOnAIr;
    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveReplayTime = 0;
    private int mKeepAliveReplayCounter = 0;
    private int mUpdateEventTime = 0;
    private int mUpdateRecordTime = 0;
    private int mKeepAliveLiveTimeInterval = 0;
    private int mKeepAliveLiveTimeCount = 0;
    private int mKeepAliveReplayTimeInterval = 0;
    private int mKeepAliveCount = 1;
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;
    private ImageView mPlayBackPlayPause;
    private ImageView mPlayBackAccelerator_v2;
    private ImageView mPlayBackDecelerator_v2;
    private ImageView mLandBtn30Seconds;
    private TimelineView_13_v2 mTimelineView;
    private TimeLineView_Land_13 mLandTimelineView;
    private LinearLayout mLayout30p;
    private LinearLayout mLayoutSnapshot;
    private LinearLayout mLandLayoutShot;
    private SimpleDateFormat mDateFormat;
    private Object mToken;
    private int mTimelineUpdateTime = 0;
    private boolean mIsTimelineMoving = false;
    private boolean mIsPiecesUpdating = false;
    private int mLandscapeUIDisappearTime = 0;
    private int mIsInDevice;
    private int mIsInCloud;
    private int mDisconnectedTime;
    private boolean mIsTimeChooser;
    private boolean mIsEventClick;
    private long mTimeChooserSelect;
    private boolean mIsLoadNewRecordAndEvent = false;
    private boolean mIsEventUpdating = false;
    private boolean mIsRecordUpdating = false;
    private boolean mIsFirstLoadRecordAndEvent = true;
    private int mPlayMode = 1;
    private boolean mPlayBack10Min;
    private Handler mHandler;
    private ConstraintLayout mLayoutLoading;

    /**
     * Restarts the periodic checker. Any existing timer and task are cancelled first so that only
     * one checker is ever running; a failure there is logged and a new timer is still created.
     */
    private void setEventCheckTimer() {
        try {
            if (mEventCheckerTimer != null) {
                mEventCheckerTimerTask.cancel();
                mEventCheckerTimerTask = null;
                mEventCheckerTimer.cancel();
                mEventCheckerTimer.purge();
                mEventCheckerTimer = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        mEventCheckerTimer = new Timer();
        // Runs on the Timer thread, so UI changes are posted to mHandler as message codes, with
        // mToken as the object where one is passed.
        mEventCheckerTimerTask = new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                long timeMillis = calendar.getTimeInMillis();
                String currentTime = mDateFormat.format(new Date(timeMillis));
                /* UI Disappear */
                if (mIsLand) {
                    // mIsWorkingFlag is consumed here and cleared. mIsKeepWorkingFlag is not
                    // cleared, so while it stays set the counter is held at 500 and the timeout
                    // never fires.
                    if (mIsWorkingFlag || mIsKeepWorkingFlag) {
                        /* Reset value to zero */
                        mLandscapeUIDisappearTime = 0;
                        mIsWorkingFlag = false;
                    }
                    mLandscapeUIDisappearTime += 500;
                    // The threshold is passed on the 11th tick after a reset (5.5 s). The counter
                    // is not reset here, so message 9 is then sent on every tick until a flag
                    // resets it.
                    if (mLandscapeUIDisappearTime > 5000) {
                        mHandler.sendMessage(mHandler.obtainMessage(9, mToken));
                    }
                }

                /* Get snapshot's thumbnail UI */
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA_2
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_BABYCAM_PRO
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MIBO
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVAPRO
                      || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_PT_1) {
                    mHandler.sendMessage(mHandler.obtainMessage(8, mToken));
                }

                // Connection status is not tracked in modes 2, 4, 5 and 7 or while the timeline is
                // being dragged. In those cases mRtmpState keeps its last value.
                if (mPlayMode != 4 && mPlayMode != 7 && mPlayMode != 5 && mPlayMode != 2 && !mIsTimelineMoving) {
                    /* Rtmp status UI update */
                    if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) {
                        // Messages 30 and 12 go out only on the change into the connected state,
                        // not on every connected tick.
                        if (mRtmpState != 1) {
                            mHandler.sendMessage(mHandler.obtainMessage(30, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(12));
                        }
                        mRtmpState = 1;
                        mDisconnectedTime = 0;

                        /* Snapshot UI enable */
                        if (!mLayoutSnapshot.isEnabled() || !mLandLayoutShot.isEnabled()) {
                            mHandler.sendMessage(mHandler.obtainMessage(27));
                        }
                        /* Two way UI enable */
                        IpCamFragmentActivity two = (IpCamFragmentActivity) getActivity();
                        if (two != null) {
                            if (!two.getTwowayClickable() && mPlayMode == 1 && !mIsStartFromNowOnAIr) {
                                mHandler.sendMessage(mHandler.obtainMessage(31));
                            }
                        }
                        /* Playback Play/Pause UI enable */
                        if (mPlayMode == 3 && !mPlayBackPlayPause.isEnabled()) {
                            mHandler.sendMessage(mHandler.obtainMessage(44));
                        }
                        /* Playback Accelerator UI enable */
                        if (mPlayMode == 3 && !mPlayBackAccelerator_v2.isEnabled() && !mPlayBackDecelerator_v2.isEnabled()) {
                            mHandler.sendMessage(mHandler.obtainMessage(34));
                        }

                        /* Video Button */
                        if (mPlanDays == 0 || !mPlayBackAuthority || mPlayMode == 7) {
                            if (mLayout30p.isEnabled() || mLandBtn30Seconds.isEnabled()) {
                                mHandler.sendMessage(mHandler.obtainMessage(33, mToken));
                            }
                        } else {
                            if (mPlayMode == 1 && (!mPublish || mOwner)) {
                                if (!mLayout30p.isEnabled() || !mLandBtn30Seconds.isEnabled()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(32, mToken));
                                }
                            } else if (mPlayMode == 1 && mPlayBackAuthority) {
                                if (!mLayout30p.isEnabled() || !mLandBtn30Seconds.isEnabled()) {
                                    mHandler.sendMessage(mHandler.obtainMessage(32, mToken));
                                }
                            }
                        }

                        /* Portrait screen Snapshot */
                        if (!mIsLand) {
                            mHandler.sendMessage(mHandler.obtainMessage(40, mToken));
                        }
                    } else {
                        mRtmpState = 2;
                        // Adds up only ticks without a picture; any tick with a picture resets it.
                        // It passes 30000 after 61 ticks (30.5 s), and from then on messages 10
                        // and 4 repeat on every tick.
                        mDisconnectedTime += 500;
                        if (mDisconnectedTime > 30000) {
                            mHandler.sendMessage(mHandler.obtainMessage(10, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                        }
                    }
                }

                /* Update the current RTMP time */
                if (mRtmpState == 1 && !mIsTimelineMoving && !mPlayBackPlayPause.isActivated()) {
                    String strTime = mRtmpView.getRtmpTime();
                    if (strTime != null && !strTime.isEmpty()) {
                        // The RTMP time is in milliseconds and is stored as-is. It is divided by
                        // 1000 wherever it meets second-based values.
                        mRTMPCurrentTime = Long.valueOf(mRtmpView.getRtmpTime());
                        if (mPlayMode == 3 && mIntRvEventListSelected != -1) {
                            // mTimeChooserSelect is in seconds. For example, a current time of
                            // 1,700,000,045,000 ms against a selection of 1,700,000,000 s gives 45
                            // s, so message 43 is sent.
                            long difference = Math.abs((mRTMPCurrentTime / 1000) - mTimeChooserSelect);
                            if (difference > 30 && !mIsEventClick) {
                                mHandler.sendMessage(mHandler.obtainMessage(43, mToken));
                            }
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(11, mToken));
                    }
                }

                if (mIsLoadNewRecordAndEvent) {
                    // New records and events are applied only when neither the event fetch nor the
                    // record fetch is still running. The flag is cleared only then, so it is
                    // retried on the next tick.
                    if (!mIsEventUpdating && !mIsRecordUpdating) {
                        if (!mIsFirstLoadRecordAndEvent) {
                            mTimelineView.runTouchTimerTask();
                            mLandTimelineView.runTouchTimerTask();
                        } else {
                            mIsFirstLoadRecordAndEvent = false;
                            // On the first load the timeline touch task is skipped when mAlive is
                            // 1. It is also skipped for BRADETRO_MOBILE with mAlive 2 and
                            // mMobileType 1.
                            if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_MOBILE
                                || mAlive != 2 || mMobileType != 1)
                                && (mAlive != 1)) {
                                mTimelineView.runTouchTimerTask();
                                mLandTimelineView.runTouchTimerTask();
                            }
                        }
                        mIsLoadNewRecordAndEvent = false;
                    }
                }

                /* The camera is already connected */
                if (mRtmpState == 1) {
                    if (mProgressDialog != null) {
                        showProgressDialog(false, 2);
                    }
                    if (mLayoutLoading.getVisibility() == View.VISIBLE) {
                        if (mPlayBack10Min) {
                            mHandler.sendMessage(mHandler.obtainMessage(39, mToken));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(30, mToken));
                        }
                    }
                    switch (mPlayMode) {
                        case 1:
                            mKeepAliveLiveTime += 500;
                            // If the interval is 0, this fires on every tick.
                            if (mKeepAliveLiveTime >= mKeepAliveLiveTimeInterval) {
                                mKeepAliveLiveTime = 0;
                                // The counter is not reset here. Once it reaches
                                // mKeepAliveLiveTimeCount, every later interval calls
                                // keepWatchLiveFunc instead of sending a keep-alive.
                                mKeepAliveLiveCounter++;

                                // These models also get a two-way keep-alive on every interval,
                                // even after the live keep-alive count is used up.
                                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
                                    || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) {
                                    IpCamFragmentActivity activity = (IpCamFragmentActivity) getActivity();
                                    if (activity != null) {
                                        activity.twowayKeepAlive();
                                    }
                                }

                                if (mKeepAliveLiveCounter < mKeepAliveLiveTimeCount) {
                                    if (mIsP2P == 1 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
                                        || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                        // SOLO_2 and RING_2 send the serial keep-alive only from
                                        // firmware 1131 and 129 respectively. Below that, and for
                                        // other P2P cameras, nothing is sent.
                                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                            if (mFwVersion >= 129f && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                                                mTestAPI.sendLivesn(mSN, mUid, mCid);
                                            } else if (mFwVersion >= 1131f && mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2) {
                                                mTestAPI.sendLivesn(mSN, mUid, mCid);
                                            }
                                        }
                                    } else if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                                        mTestAPI.sendLivesn(mSN, mUid, mCid);
                                    } else {
                                        /* Send Keep Live */
                                        String mVsHostLocal;
                                        // The video server host is passed only for localised
                                        // cameras; otherwise an empty host is sent.
                                        if (mIsLocalised > 0) {
                                            mVsHostLocal = mVsHost;
                                        } else {
                                            mVsHostLocal = "";
                                        }

                                        mTestAPI.liveRtmpUrl(mCid, mUid, mVsHostLocal, new TestAPI.TestAPICallback<String>() {
                                            @Override
                                            public void onComplete(String result) {
                                                DBLog.d(TAG, "[KeepAlive] mKeepAliveLiveCounter = " + mKeepAliveLiveCounter);
                                            }

                                            @Override
                                            public void onFail() {
                                                DBLog.d(TAG, "[KeepAlive] Live Failed");
                                            }
                                        });
                                    }
                                } else {
                                    keepWatchLiveFunc();
                                }
                            }
                            break;
                        case 3:
                            // playbackCheckTime runs on every connected replay tick, not only when
                            // the keep-alive interval elapses.
                            playbackCheckTime();
                            mKeepAliveReplayTime += 500;
                            if (mKeepAliveReplayTime >= mKeepAliveReplayTimeInterval) {
                                DBLog.d(TAG, "mKeepAliveReplayTime:" + mKeepAliveReplayTime + " mKeepAliveReplayTimeInterval:" + mKeepAliveReplayTimeInterval + " KEEP_ALIVE_REPLAY_TIME_COUNT:40");
                                mKeepAliveReplayTime = 0;
                                // The replay counter advances only for cloud playback or relayed
                                // on-device playback. On-device playback without relay never
                                // reaches the limit below.
                                if (mIsInCloud > 0 || ((mIsInDevice > 0) && mLiveRelay)) {
                                    mKeepAliveReplayCounter++;
                                }
                                DBLog.d(TAG, "[KeepAlive] mKeepAliveReplayCounter = " + mKeepAliveReplayCounter);
                                // The limit is 40 keep-alive intervals per unit of
                                // mKeepAliveCount, which is 40 when mKeepAliveCount is 1.
                                if (mKeepAliveReplayCounter < mKeepAliveCount * 40) {
                                    DBLog.d(TAG, "[KeepAlive] PLAY_MODE_REPLAY time = " + currentTime);
                                    /* Send Keep Live */
                                    if (mIsInDevice == 0) {
                                        // The keep-alive names the file by the last path segment
                                        // of the replay URL. For example, ".../abc/clip.flv" gives
                                        // "clip.flv". It is sent only for playback that is not on
                                        // the device.
                                        String[] urlSplit = mReplayUrl.split("/");
                                        String mFileName = urlSplit[urlSplit.length - 1];
                                        String mVsHostLocal;
                                        if (mIsLocalised > 0) {
                                            mVsHostLocal = mVsHost;
                                        } else {
                                            mVsHostLocal = "";
                                        }
                                        DBLog.d(TAG, "[KeepAlive] keepAlive");
                                        mTestAPI.keepAlive(mFileName, mIsInDevice, mVsHostLocal, new TestAPI.TestAPICallback<Boolean>() {
                                            @Override
                                            public void onComplete(Boolean result) {
                                            }

                                            @Override
                                            public void onFail() {
                                            }
                                        });
                                    }

                                } else {
                                    DBLog.d(TAG, "[KeepAlive] PLAY_MODE_STOP");
                                    DBLog.d(TAG, "[KeepAlive] ACTION_SHOW_TAP_RETRY");
                                    // Keeps the last playback position as the replay start time so
                                    // that playback can be resumed from there.
                                    String strTime = mRtmpView.getRtmpTime();
                                    if (strTime != null && !strTime.isEmpty()) {
                                        mReplayStartTime = Long.parseLong(strTime);
                                    }
                                    // Setting state 2 stops all keep-alive handling, because the
                                    // switch runs only in state 1. mPlayBack10Min makes the
                                    // loading check send message 39 instead of 30.
                                    mRtmpState = 2;
                                    mPlayBack10Min = true;
                                    mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                    mHandler.sendMessage(mHandler.obtainMessage(39, mToken));
                                    if (mIsInCloud > 0 || ((mIsInDevice > 0) && mLiveRelay)) {
                                        mHandler.sendMessage(mHandler.obtainMessage(26, mToken));
                                    }
                                }
                            }
                            break;
                    }
                }

                /* Periodically get the latest events and records */
                if (mAlive == 1) {
                    if (mPlanDays > 0) {

                        mUpdateEventTime += 500;
                        // Each fetch runs after 121 ticks, about every 60.5 s, and only while
                        // mAlive is 1 and the plan has days.
                        if (mUpdateEventTime > 60000) {
                            mUpdateEventTime = 0;
                            getNewEventItem();
                        }
                        mUpdateRecordTime += 500;
                        if (mUpdateRecordTime > 60000) {
                            mUpdateRecordTime = 0;
                            getNewPiecesItem();
                        }

                        if (mPlayMode != 4 && mPlayMode != 7 && mPlayMode != 5 && !mIsTimelineMoving) {
                            mTimelineUpdateTime += 500;
                            // The timeline is moved every third tick (1.5 s), and only while the
                            // stream is connected with a picture and no piece update is running.
                            if (mTimelineUpdateTime > 1000) {
                                mTimelineUpdateTime = 0;
                                if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture() && !mIsPiecesUpdating) {
                                    if (!mIsTimeChooser) {
                                        if (mPlayMode == 3) {
                                            // A start time this large is taken as milliseconds and
                                            // converted to seconds. For example, 1,600,000,000,000
                                            // becomes 1,600,000,000.
                                            if (mReplayStartTime >= 160000000000L) {
                                                mReplayStartTime = mReplayStartTime / 1000;
                                            }
                                            // In replay, the timeline is moved only once playback
                                            // has passed the start time, so it never jumps back
                                            // before the chosen start.
                                            if (mRTMPCurrentTime / 1000 > mReplayStartTime) {
                                                mTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                                mTimelineView.updateUI(0, 0);
                                                mLandTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                                mLandTimelineView.updateUI(0, 0);
                                            }
                                        } else {
                                            mTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                            mTimelineView.updateUI(0, 0);
                                            mLandTimelineView.setCurrentTime(mRTMPCurrentTime / 1000);
                                            mLandTimelineView.updateUI(0, 0);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        // The task first runs after 1 s and then every 500 ms; every counter in the task adds 500
        // per tick, so changing the period changes all of those timeouts.
        mEventCheckerTimer.schedule(mEventCheckerTimerTask,1000, 500);
    }

}
