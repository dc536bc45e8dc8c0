/*
 * Runs a camera viewing screen. On resume it chooses a play mode and, for Solo 2 and Ring 2, sends
 * decoded YUV frames to a 180-degree dewarp renderer. It then starts a java.util.Timer that polls
 * the RTMP view every 500 ms on the timer's own background thread. Each tick adds 500 to
 * millisecond counters held in fields, and when a counter passes its limit the tick posts numbered
 * messages tagged with mToken to mHandler, sends keep-alive calls through TestAPI, or pulls new
 * events and record pieces into the timeline. The timer reads and writes the same fields as the
 * rest of the class, and several of them are static, so all instances share them.
 */
package com.bradetro.phone;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;
import com.bradetro.shared.custom.EventListItem;
import com.bradetro.shared.custom.RecordListItem;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class GoLiveFragment extends Fragment implements TimelineView.Callback,
        RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback,
        MakeVideoDialog.MakeVideoDialogListener {
    private static String TAG = "GoLiveFragment";

    private static final int PLAY_MODE_LIVE = 1;
    private static final int PLAY_MODE_1_SEC = 2;
    private static final int PLAY_MODE_30_SEC = 3;
    private static final int PLAY_MODE_REPLAY = 4;
    private static final int PLAY_MODE_NO_ALIVE = 5;
    private static final int PLAY_MODE_ALARM_REPLAY = 7;

    /**
     * Holds one of the PLAY_MODE_* values; the timer checks it on every tick to decide which
     * checks and keep-alives run.
     */
    private int mPlayMode = PLAY_MODE_LIVE;
    /**
     * Starts at 0, which matches no RTMP_STATE_* constant, so the connected-only steps are skipped
     * until the timer sees a connected stream with a picture.
     */
    private int mRtmpState = 0;
    private static final int RTMP_STATE_CONNECTED = 1;
    private static final int RTMP_STATE_DISCONNECTED = 2;
    private static final int RTMP_STATE_CONNECTED_PLAYBACK_THIRTY = 3;


    /**
     * Elapsed-time accumulators in milliseconds: each timer tick adds 500, and each one is reset
     * to 0 when it passes its limit.
     */
    private int mKeepAliveLiveTime = 0;
    private int mKeepAliveLiveCounter = 0;
    private int mKeepAliveReplayTime = 0;
    private int mKeepAliveReplayCounter = 0;
    private int mUpdateEventTime = 0;
    private int mUpdateRecordTime = 0;

    /**
     * Limits for the keep-alive accumulators; mKeepAliveLiveTimeCount caps how many live
     * keep-alive rounds run before keepWatchLiveFunc takes over.
     */
    private int mKeepAliveLiveTimeInterval = 0;
    private int mKeepAliveLiveTimeCount = 0;
    private int mKeepAliveReplayTimeInterval = 0;
    private int mTimelineUpdateTime = 0;

    private boolean mIsTimelineMoving = false;
    /**
     * These are static, so every instance of the fragment shares them; a true mIsWorkingFlag or
     * mIsKeepWorkingFlag makes the next landscape tick restart the UI hide countdown.
     */
    private static boolean mIsWorkingFlag = true;
    private static boolean mIsKeepWorkingFlag = false;
    private boolean mIsPhoneLandscape;
    private int mLandscapeUIDisappearTime = 0;

    /**
     * mIsLoadNewRecordAndEvent asks the timer to reload the timeline, but only once neither
     * mIsEventUpdating nor mIsRecordUpdating is set.
     */
    private boolean mIsLoadNewRecordAndEvent = false;
    private boolean mIsEventUpdating = false;
    private boolean mIsRecordUpdating = false;
    private boolean mIsFirstLoadRecordAndEvent = true;
    private boolean mIsGet30sPlaybackTime = false;

    /**
     * Passed as the object of every message this class sends, so all of them carry the same tag.
     */
    private Object mToken = new Object();

    private GLSurfaceView gl_view;
    /**
     * Set once the dewarp geometry has been applied, so the frame callback configures the paved
     * rect only on the first frame where it exists.
     */
    private boolean dewarpSettingIsInit;
    private LangTao180RenderMgr renderManager;

    private TimelineView mTimelineView;
    private Timer mEventCheckerTimer;
    private TimerTask mEventCheckerTimerTask;
    private RtmpView mRtmpView;
    private TimeZone mTimeZone;
    private SimpleDateFormat mDateFormat;
    private String mCid;
    private String mUid;
    private int mAlive;

    /**
     * mRTMPCurrentTime holds the last stream time parsed from the RTMP view; the timeline update
     * divides it by 1000 to get seconds.
     */
    private long mCurrentTime;
    private long mRTMPCurrentTime;
    private String mReplayUrl = "";
    private long mReplayTime = 0;

    private Button mRingPlayBtn;
    private SeekBar mSeekbar;
    private TestAPI mTestAPI;
    private int mIsInDevice = 0;
    private int mIsP2P;
    private int mPlanDays;

    /**
     * mDisconnectedTime counts milliseconds without a connected, picture-bearing stream and is
     * reset on any good tick.
     */
    private int mDisconnectedTime = 0;
    private static int mReplayDisconnectedTime = 0;
    private boolean mIsShowDisconnectedDialog = false;
    private boolean mIsReturnFromBackground = false;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Static state for stall detection: the last stream time seen and how long the stream has
     * shown that same time.
     */
    private static long mReplayStuckTime = 0;
    private static long mReplayEventDuration = 0;

    private boolean isWakingUp = false;
    private boolean isPtzSetting = false;

    private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;

    @Override
    public void onResume() {
        super.onResume();
        DBLog.d(TAG, "SAMLIFE [LifeCycle] - onResume");
        // Re-initialises the RTMP view before anything polls it, and records the resume moment as
        // the current time.
        mRtmpView.initial();
        mCurrentTime = Calendar.getInstance().getTimeInMillis();
        DBLog.d(TAG, "[LifeCycle] - onResume mCurrentTime:" + mCurrentTime);
        // Marks the next timeline reload as the first one, so the timer handles it with the
        // first-load rule.
        mIsFirstLoadRecordAndEvent = true;
        DBLog.d(TAG, "mIsReturnFromBackground:" + mIsReturnFromBackground);
        // After coming back from the background, Ring and Solo family devices always go to alarm
        // replay. Other devices go live only when mAlive is 1 and otherwise go to the no-alive
        // mode.
        if (mIsReturnFromBackground) {
            if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO
                    || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
                mPlayMode = PLAY_MODE_ALARM_REPLAY;
            } else {
                if (mAlive == 1) {
                    mPlayMode = PLAY_MODE_LIVE;
                } else {
                    mPlayMode = PLAY_MODE_NO_ALIVE;
                }
            }
            switchPlayMode(mPlayMode);
        }
        mRtmpView.setRtmpSurfaceViewCallback(this);

        // 180-degree dewarp rendering for Solo 2 and Ring 2
        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2) {
            // Receives each decoded frame as separate Y, U and V planes. Every frame is queued to
            // the renderer, and the dewarp geometry is set on the first frame that has a paved
            // rect.
            mYuvCallbackListener = new RtmpLiveNative.OnYuvCallbackListener() {
                @Override
                public void nativeYuvCallback(int w, int h, byte[] y, int yleft, byte[] u, int uleft, byte[] v, int vleft) {
                    renderManager.addBuffer(w, h, y, u, v);

                    if (!dewarpSettingIsInit && renderManager.getPavedRect() != null) {
                        renderManager.getPavedRect().setCutPercent(0.001f);
                        renderManager.getPavedRect().setRadioPercent(0.44f);
                        renderManager.getPavedRect().setRangeAngle(180);
                        // Scales the distance by view height over normalised width. For a 1080 x
                        // 1920 view, width/1080 = 1, 1920 * 2.35 = 4512, 4512 / 1224 ≈ 3.686, and
                        // times 0.91 ≈ 3.354.
                        float distance = ((gl_view.getHeight() * 2.35f) / (gl_view.getWidth() / 1080f)) / 1224f * 0.91f;
                        renderManager.getPavedRect().setDistance(distance);
                        dewarpSettingIsInit = true;
                    }
                }
            };
            RtmpLiveNative.setOnYuvCallbackListener(mYuvCallbackListener);
        }

        DBLog.d(TAG, "mPlayMode:" + mPlayMode);
        // Clearing mReplayTime makes the replay end time depend only on mReplayEventDuration until
        // something sets a replay start.
        mReplayTime = 0;
        mEventCheckerTimer = new Timer();
        // Each run is one 500 ms tick. The 500 added to every counter below is this period, so
        // limits such as 5000 or 60000 are milliseconds of ticking.
        mEventCheckerTimerTask = new TimerTask() {
            @Override
            public void run() {
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                String currentTime = mDateFormat.format(new Date(currentTimeMillis));

                // In landscape the controls count down to hiding. With both flags false the count
                // passes 5000 on the 11th tick (5500) and sends message 8 on every tick after
                // that. While mIsKeepWorkingFlag stays true, the count is reset each tick and
                // never gets past 500.
                if (mIsPhoneLandscape) {
                    // must set mLandscapeUIDisappearTime = 0 for reset disappearTime
                    if (mIsWorkingFlag || mIsKeepWorkingFlag) {
                        mLandscapeUIDisappearTime = 0;
                        mIsWorkingFlag = false;
                    }

                    // set UI disappearTime
                    mLandscapeUIDisappearTime += 500;
                    if (mLandscapeUIDisappearTime > 5000) {
                        mHandler.sendMessage(mHandler.obtainMessage(8, mToken));
                    }
                }

                // EVA and EVA 2 devices get message 7 on every tick, in any mode.
                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA || mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2) {
                    mHandler.sendMessage(mHandler.obtainMessage(7, mToken));
                }

                // Only PLAY_MODE_LIVE and PLAY_MODE_30_SEC pass this test, and only while the
                // timeline is not being dragged.
                if (mPlayMode != PLAY_MODE_REPLAY && mPlayMode != PLAY_MODE_ALARM_REPLAY && mPlayMode != PLAY_MODE_NO_ALIVE && mPlayMode != PLAY_MODE_1_SEC && !mIsTimelineMoving) {
                    // A connection counts as good only when the stream is connected and a picture
                    // has arrived; this clears the disconnect count and the dialog flag.
                    if (mRtmpView.getRtmpIsConnected() && mRtmpView.getRtmpIsGotPicture()) {
                        mRtmpState = RTMP_STATE_CONNECTED;
                        mDisconnectedTime = 0;
                        mIsShowDisconnectedDialog = false;
                        mHandler.sendMessage(mHandler.obtainMessage(14, mToken));
                        if (mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) {
                            mHandler.sendMessage(mHandler.obtainMessage(27, mToken));

                            // The replay end in milliseconds is (start + duration) * 1000. For
                            // example, mReplayTime 100 and duration 30 give 130000, which is
                            // compared against the stream time.
                            long mReplayEndTime = mReplayTime * 1000 + mReplayEventDuration * 1000;
                            Log.d(TAG, "mReplayEndTime = " + mReplayEndTime);
                            Log.d(TAG, "mReplayTime = " + mReplayTime);
                            Log.d(TAG, "mReplayEventDuration = " + mReplayEventDuration);

                            long mCheckTime = 0;
                            String tStamp = mRtmpView.getRtmpTime();
                            // A null or empty stream time leaves mCheckTime at 0, so it cannot be
                            // mistaken for a time past the end.
                            if (tStamp != null && !tStamp.isEmpty()) {
                                mCheckTime = Long.parseLong(tStamp);
                            }
                            // If the stream time moved since the last tick, the stall count
                            // restarts. If it stayed the same, the count grows by 500, so 10 ticks
                            // in a row without change reach 5000.
                            if (mReplayStuckTime != mCheckTime) {
                                mReplayStuckTime = mCheckTime;
                                mReplayDisconnectedTime = 0;
                            } else {
                                Log.d(TAG, "mReplayStuckTime: " + mReplayStuckTime);
                                Log.d(TAG, "mReplayDisconnectedTime: " + mReplayDisconnectedTime);
                                mReplayDisconnectedTime += 500;
                            }
                            // replay reached its end time or has been stuck for five seconds
                            if ((mCheckTime >= mReplayEndTime || mReplayDisconnectedTime >= 5000) && mPlayMode != PLAY_MODE_LIVE && mRingPlayBtn.getVisibility() != View.VISIBLE) {
                                switchPlayMode(PLAY_MODE_REPLAY);
                                mHandler.sendMessage(mHandler.obtainMessage(16, mToken));
                            }
                        }
                    } else {
                        mRtmpState = RTMP_STATE_DISCONNECTED;
                        // A stream that is disconnected or has no picture sends messages 9 and 4
                        // once the count passes 30000, which first happens on the 61st bad tick
                        // (30500). It then sends them again on every bad tick until a good tick
                        // resets the count.
                        mDisconnectedTime += 500;
                        if (mDisconnectedTime > 30000) {
                            mHandler.sendMessage(mHandler.obtainMessage(9, mToken));
                            mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                        }
                    }
                }
                // The stream time is read into mRTMPCurrentTime only while connected and not
                // dragging; message 10 follows only when a time was actually read.
                if (mRtmpState == RTMP_STATE_CONNECTED && !mIsTimelineMoving) {
                    String tStamp = mRtmpView.getRtmpTime();
                    if (tStamp != null && !tStamp.isEmpty()) {
                        mRTMPCurrentTime = Long.valueOf(mRtmpView.getRtmpTime());
                        mHandler.sendMessage(mHandler.obtainMessage(10, mToken));
                    }
                }

                // In 30-second playback the position comes from the playback clock instead of the
                // RTMP time, and it is announced with the same message 10.
                if (mRtmpState == RTMP_STATE_CONNECTED_PLAYBACK_THIRTY) {
                    String tStamp = mRtmpView.getPlayback30sPlayingTime();
                    if (tStamp != null && !tStamp.isEmpty()) {
                        mRTMPCurrentTime = Long.valueOf(mRtmpView.getPlayback30sPlayingTime());
                        mHandler.sendMessage(mHandler.obtainMessage(10, mToken));
                    }
                }

                // The display is locked in replay, alarm replay and no-alive modes, while the
                // timeline is dragged, or while connected. The checks below can still clear it for
                // this tick.
                boolean isNeedLockDisplay = (mPlayMode == PLAY_MODE_REPLAY || mPlayMode == PLAY_MODE_ALARM_REPLAY || mPlayMode == PLAY_MODE_NO_ALIVE
                        || mIsTimelineMoving || mRtmpState == RTMP_STATE_CONNECTED);

                // reload the timeline once pending event and record updates have finished
                if (mIsLoadNewRecordAndEvent) {
                    DBLog.d(TAG, "[mEventCheckerTimer][CheckUpdate] mIsEventUpdating = " + mIsEventUpdating);
                    DBLog.d(TAG, "[mEventCheckerTimer][CheckUpdate] mIsRecordUpdating = " + mIsRecordUpdating);
                    // The reload waits on both flags. While either update is still running, the
                    // lock is skipped and the request stays pending for the next tick.
                    if (!mIsEventUpdating && !mIsRecordUpdating) {
                        DBLog.d(TAG, "[mEventCheckerTimer][CheckUpdate]2");
                        // On the first load after resume the touch task runs only when the device
                        // is not alive (mAlive != 1); on later loads it always runs.
                        if (!mIsFirstLoadRecordAndEvent) {
                            mTimelineView.runTouchTimerTask();
                        } else {
                            mIsFirstLoadRecordAndEvent = false;
                            if (mAlive != 1) {
                                DBLog.d(TAG, "[mEventCheckerTimer][CheckUpdate]3");
                                mTimelineView.runTouchTimerTask();
                            }
                        }
                        mIsLoadNewRecordAndEvent = false;
                    } else {
                        isNeedLockDisplay = false;
                    }
                }

                // Ring 2 and Solo 2 skip the lock while waking up, and EVA 2 skips it during PTZ
                // setting.
                if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_2 || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_2) && isWakingUp) {
                    isNeedLockDisplay = false;
                }

                if (mBradeTroType == BRADETRO_TYPE.BRADETRO_EVA_2 && isPtzSetting) {
                    isNeedLockDisplay = false;
                }

                if (isNeedLockDisplay) {
                    mHandler.sendMessage(mHandler.obtainMessage(12, mToken));
                }

                // Keep-alive and playback range handling need a connected stream, either live or
                // in 30-second playback.
                if (mRtmpState == RTMP_STATE_CONNECTED || mRtmpState == RTMP_STATE_CONNECTED_PLAYBACK_THIRTY) {
                    // live mode keep alive
                    if (mPlayMode == PLAY_MODE_LIVE) {
                        mKeepAliveLiveTime += 500;
                        // The live accumulator must exceed the interval. With a 10000 interval the
                        // call fires on the 21st tick (10500), then the counter returns to 0.
                        if (mKeepAliveLiveTime > mKeepAliveLiveTimeInterval) {
                            mKeepAliveLiveTime = 0;
                            mKeepAliveLiveCounter++;


                            // getActivity is checked with instanceof, which is false for null, so
                            // the two-way keep-alive is sent only when the fragment is attached to
                            // an IpCamFragmentActivity.
                            Object activity = getActivity();
                            if ((mBradeTroType == BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO_PRO)
                                    && activity instanceof IpCamFragmentActivity) {
                                ((IpCamFragmentActivity) activity).twowayKeepAlive();
                            }

                            // Until mKeepAliveLiveCounter reaches mKeepAliveLiveTimeCount, each
                            // round re-requests the live URL, except for P2P devices, Solo 2 and
                            // Ring 2. From then on each round calls keepWatchLiveFunc instead.
                            if (mKeepAliveLiveCounter < mKeepAliveLiveTimeCount) {

                                DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] PLAY_MODE_LIVE time = " + currentTime);

                                if (mIsP2P != 1 && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2) {
                                    mTestAPI.liveRtmpUrl(mCid, mUid, new TestAPI.TestAPICallback<String>() {
                                        @Override
                                        public void onComplete(String url) {
                                            DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] mKeepAliveLiveCounter = " + mKeepAliveLiveCounter);
                                        }

                                        @Override
                                        public void onFail() {
                                            DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] Live Failed");
                                        }
                                    });
                                }
                            } else {
                                keepWatchLiveFunc();
                            }
                        }
                    }
                    // 30-second playback: take the seekbar range from the stream
                    else if (mPlayMode == PLAY_MODE_1_SEC) {
                        // The seekbar maximum comes from the stream's reported duration. A value
                        // of zero or less becomes 0, and an empty value leaves the seekbar as it
                        // is.
                        String duration = mRtmpView.getPlayback30sMaxValue();
                        if (!duration.equals("")) {
                            mIsGet30sPlaybackTime = true;
                            int maxTime = 0;
                            if (Integer.parseInt(duration) > 0) {
                                maxTime = Integer.parseInt(duration);
                            }
                            mSeekbar.setMax(maxTime);
                        }


                    } else if (mPlayMode == PLAY_MODE_30_SEC) {
                        // replay mode keep alive
                        mKeepAliveReplayTime += 500;
                        if (mKeepAliveReplayTime > mKeepAliveReplayTimeInterval) {
                            mKeepAliveReplayTime = 0;
                            mKeepAliveReplayCounter++;

                            // A replay session gets at most 29 keep-alive calls. The 30th round
                            // instead sends message 4, then message 26 for devices outside the
                            // Ring and Solo families or message 16 for those inside them.
                            if (mKeepAliveReplayCounter < 30) {

                                DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] PLAY_MODE_REPLAY time = " + currentTime);

                                String replyUrl = mReplayUrl;
                                // The session token is the last "/" segment of mReplayUrl, so
                                // "a/b/xyz" gives "xyz".
                                String[] sessionUrls = replyUrl.split("/");
                                String token = sessionUrls[sessionUrls.length - 1];

                                mTestAPI.keepAlive(token, mIsInDevice, new TestAPI.TestAPICallback<Boolean>() {

                                    @Override
                                    public void onComplete(Boolean success) {
                                        DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] mKeepAliveReplayCounter = " + mKeepAliveReplayCounter);
                                    }

                                    @Override
                                    public void onFail() {
                                        DBLog.d(TAG, "[mEventCheckerTimer][KeepAlive] Replay Failed");
                                        // A failed replay keep-alive is reported to the handler as
                                        // message 1.
                                        mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                                    }
                                });
                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(4, mToken));
                                if (mBradeTroType != BRADETRO_TYPE.BRADETRO_RING && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO
                                        && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_PRO
                                        && mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO_2 && mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_2) {
                                    mHandler.sendMessage(mHandler.obtainMessage(26, mToken));

                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(16, mToken));
                                }
                            }
                        }
                    }
                }

                // Event, record and timeline refreshes only run when mPlanDays is above 0.
                if (mPlanDays > 0) {
                    // update event
                    mUpdateEventTime += 500;
                    // New events are fetched after more than 60000 ms of ticks (121 ticks). The
                    // request starts from the timeline's latest event time, so only newer items
                    // come back.
                    if (mUpdateEventTime > 60000) {
                        mUpdateEventTime = 0;
                        DBLog.d(TAG, "[mEventCheckerTimer][Update Event] time = " + currentTime);
                        DBLog.d(TAG, "[mEventCheckerTimer][Update Event] Latest Event Time = " + mTimelineView.getLatestEventTime());
                        mTestAPI.newEventURL(mUid, mCid, mTimelineView.getLatestEventTime(), new TestAPI.TestAPICallback<ArrayList<EventListItem>>() {
                            @Override
                            public void onComplete(ArrayList<EventListItem> result) {
                                if (!result.isEmpty()) {
                                    Calendar cal = Calendar.getInstance(mTimeZone, Locale.getDefault());

                                    for (EventListItem item : result) {
                                        // Setting the calendar from seconds and reading millis
                                        // back returns the same second value, because the time
                                        // zone does not change epoch millis: 120 becomes 120000
                                        // and then 120 again.
                                        cal.setTimeInMillis((Long.valueOf(item.getSec()) * 1000L));

                                        // Each known event type becomes a 60-second timeline mark
                                        // with its own code; any type not listed here is skipped.
                                        if (item.getEventType() == 0) {
                                            mTimelineView.addEvent(cal.getTimeInMillis() / 1000L, 60L, 0x01);
                                        } else if (item.getEventType() == 1) {
                                            mTimelineView.addEvent(cal.getTimeInMillis() / 1000L, 60L, 0x02);
                                        } else if (item.getEventType() == 19) {
                                            mTimelineView.addEvent(cal.getTimeInMillis() / 1000L, 60L, 0x08);
                                        } else if (item.getEventType() == 18) {
                                            mTimelineView.addEvent(cal.getTimeInMillis() / 1000L, 60L, 0x09);
                                        } else if (item.getEventType() == 22) {
                                            mTimelineView.addEvent(cal.getTimeInMillis() / 1000L, 60L, 0x0a);
                                        }
                                    }

                                    // The timeline is redrawn once, after all fetched events are
                                    // added; an empty result skips the redraw.
                                    mTimelineView.updateUI(0.0f, 0.0f);
                                }
                            }

                            @Override
                            public void onFail() {
                                DBLog.d(TAG, "[mEventCheckerTimer] newEventURL failed");
                            }
                        });
                    }
                    // update record
                    mUpdateRecordTime += 500;
                    // Record pieces are fetched every 180000 ms of ticks. Their start and end are
                    // in milliseconds, so start 5000 and end 65000 add a mark at second 5 that
                    // lasts 60 seconds.
                    if (mUpdateRecordTime > 180000) {
                        mUpdateRecordTime = 0;
                        DBLog.d(TAG, "[mEventCheckerTimer][Update Record] time = " + currentTime);
                        DBLog.d(TAG, "[mEventCheckerTimer][Update Record] Latest Record Time = " + mTimelineView.getLatestRecordTime());
                        mTestAPI.newPieceURL(mUid, mCid, mTimelineView.getLatestRecordTime(), new TestAPI.TestAPICallback<ArrayList<RecordListItem>>() {
                            @Override
                            public void onComplete(ArrayList<RecordListItem> result) {
                                if (!result.isEmpty()) {
                                    for (RecordListItem item : result) {
                                        mTimelineView.addEvent((item.getStart() / 1000L), (item.getEnd() - item.getStart()) / 1000L, 0x07);
                                    }

                                    mTimelineView.updateUI(0.0f, 0.0f);
                                }
                            }

                            @Override
                            public void onFail() {
                                DBLog.d(TAG, "[mEventCheckerTimer] newPieceURL failed");
                            }
                        });
                    }
                    // update timeline
                    if (mPlayMode != PLAY_MODE_REPLAY && mPlayMode != PLAY_MODE_ALARM_REPLAY && mPlayMode != PLAY_MODE_NO_ALIVE && !mIsTimelineMoving) {
                        mTimelineUpdateTime += 500;
                        if (mTimelineUpdateTime > 60000) {
                            DBLog.d(TAG, "[mEventCheckerTimer][Update Timeline] RTMP is Connected = " + mRtmpView.getRtmpIsConnected());
                            DBLog.d(TAG, "[mEventCheckerTimer][Update Timeline] RTMP is Got Picture = " + mRtmpView.getRtmpIsGotPicture());
                            mTimelineUpdateTime = 0;
                            DBLog.d(TAG, "[mEventCheckerTimer][Update Timeline] time = " + currentTime);
                            mTimelineView.setCurrentTime((mRTMPCurrentTime / 1000L));
                            mTimelineView.updateUI(0.0f, 0.0f);
                        }
                    }
                }
            }
        };
        // The first tick comes 1000 ms after resume and the rest follow every 500 ms. Setting
        // mIsWorkingFlag afterwards makes the first landscape tick restart the hide countdown.
        mEventCheckerTimer.schedule(mEventCheckerTimerTask, 1000, 500);
        mIsWorkingFlag = true;
        showUIForLandscape(true);
    }
}
