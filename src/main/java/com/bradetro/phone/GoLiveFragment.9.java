/*
 * Fetches a camera's record time range through TestAPI and, when the response allows playback,
 * adds the last six hours of events to the timeline and starts loading records for that window.
 * initEventList stamps mCurrentTime, makes the request, and the callback reads the device type,
 * mAlive, mPlanDays and mPlayBackAuthority to decide which steps run. getPlayMode reports the
 * current play mode.
 */
package com.bradetro.phone;
import androidx.fragment.app.Fragment;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.TimelineView;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GoLiveFragment extends Fragment
        implements TimelineView.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback,
        RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog.MakeVideoDialogListener {

    private static String TAG = "GoLiveFragment";
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private TestAPI mTestAPI;
    private long mCurrentTime;
    /**
     * Start, in epoch seconds, of the record window last requested; it is also passed to
     * mTimelineView.
     */
    private long mLoadRecordStartTime;
    private String mUid, mCid;
    private TimelineView mTimelineView;
    private TimeZone mTimeZone;
    /**
     * A value of 1 makes the callback take its window end from the device clock instead of the
     * response's "end".
     */
    private int mAlive;
    private int mPlayMode = 1;
    /**
     * Set to true only inside the callback, when a zero pbdays is overridden for one of the four
     * device types.
     */
    private boolean mIsLocalRecord = false;
    private int mPlanDays;
    private boolean mPlayBackAuthority = false;

    private void initEventList() {
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - initEventList");
        DBLog.d(TAG, "initEventList mPlayMode " + mPlayMode);
        // getTimeInMillis counts from the epoch whatever mTimeZone is, so dividing by 1000 gives
        // epoch seconds.
        mCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
        // 60 * 60 * 2 = 7200 seconds, sent as the interval of the range request.
        int timeInterval = 60 * 60 * 2; // 2 hours
        mTestAPI.listCameraRecordsDurationRange(mCid, mUid, timeInterval, new TestAPI.TestAPICallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject result) {
                DBLog.d("initEventList", "testApi.listCameraRecordsDurationRange " + result);
                if(mAlive != 1) {
                    try {
                        // A missing key makes getLong or getInt throw JSONException, which skips
                        // every later step of this branch.
                        long start = result.getLong("start");
                        long end = result.getLong("end");
                        long head = result.getLong("head");
                        int pbdays = result.getInt("pbdays");

                        // For these four device types a zero pbdays becomes 365, so the pbdays !=
                        // 0 check below passes and events are still added.
                        if (pbdays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)){
                            pbdays = 365;
                            mIsLocalRecord = true;
                        }

                        if(pbdays != 0) {
                            // The window is 21600 seconds ending at end; for example, end = 100000
                            // requests 78400 through 100000.
                            addEventListByStartAndEnd(end - 60 * 60 * 6, end, 0, 0);
                        }

                        // Record loading runs only when a plan is set and playback is permitted,
                        // independent of pbdays.
                        if(mPlanDays != 0 && mPlayBackAuthority) {
                            // The window uses mCurrentTime from the request time, not end; for
                            // example, mCurrentTime = 50000 gives 28400 through 50000.
                            mLoadRecordStartTime = mCurrentTime - 60 * 60 * 6;
                            needUpdateRecordAndEvent(mLoadRecordStartTime, mCurrentTime);
                            mTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        long start = result.getLong("start");
                        // In this branch the window end is the device's current epoch second, not
                        // the server's value.
                        long end = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).getTimeInMillis() / 1000L;
                        long head = result.getLong("head");
                        int pbdays = result.getInt("pbdays");

                        if (pbdays == 0 && (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO)){
                            pbdays = 365;
                            mIsLocalRecord = true;
                        }

                        if(pbdays != 0) {
                            addEventListByStartAndEnd(end - 60 * 60 * 6, end, 0, 0);
                        }

                        if(mPlanDays != 0 && mPlayBackAuthority) {
                            // The timeline gets the same start time that was just requested, so
                            // both use one window.
                            mLoadRecordStartTime = mCurrentTime - 60 * 60 * 6;
                            needUpdateRecordAndEvent(mLoadRecordStartTime, mCurrentTime);
                            mTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Returns 1 unless mPlayMode is changed elsewhere in the class.
     */
    public int getPlayMode() {
        DBLog.d(TAG, "[" + this.getClass().getSimpleName() + "] - PlayMode");
        return mPlayMode;
    }
}
