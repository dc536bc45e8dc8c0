/*
 * Drives the live view and playback screen's overlays from RTMP view, timeline and PTZ callbacks.
 * A PTZ command sets that direction's counter to 0, and each later showPTZMovingArrow call
 * advances it to show, animate and then hide the arrow. Timeline stop events record replay times,
 * or widen the record load window, and post numbered messages carrying mToken to mHandler.
 * updateRtmpDateTime formats the top date text and, during 30-second playback, maps the playing
 * time onto the seek bar. Landscape controls are shown or hidden as a group through
 * showUIForLandscape, which touch events call.
 */
package com.bradetro.phone;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.widget.RtmpStatusTextView;
import com.bradetro.shared.widget.RtmpSurfaceView;
import com.bradetro.shared.widget.RtmpView;
import com.bradetro.shared.widget.TimelineView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GoLiveFragment extends Fragment implements TimelineView.Callback, RtmpSurfaceView.RtmpSurfaceViewCallback, RtmpStatusTextView.RtmpStatusTextCallback, MakeVideoDialog.MakeVideoDialogListener {
    /**
     * Tag passed to every DBLog call in this class.
     */
    private static String TAG = "GoLiveFragment";

    // display
    private TextView mTopDateText;
    private LinearLayout mImgLinear;
    private RelativeLayout mTimelineLayout;
    private ConstraintLayout mUpgradeR;

    /**
     * Arrow views used for PTZ feedback on every device type except BRADETRO_EVA; they are only
     * toggled between VISIBLE and GONE.
     */
    private ImageView img_back_arrow_up, img_back_arrow_right, img_back_arrow_down, img_back_arrow_left;
    private ImageView img_arrow_up, img_arrow_right, img_arrow_down, img_arrow_left;

    /**
     * The RTMP Player.
     */
    private RtmpView mRtmpView;

    /**
     * Arrow images and angle labels used only for BRADETRO_EVA; the images step through three
     * drawables while visible.
     */
    private ImageView mupimage ,mrightimage, mbottomage , mleftimage;
    private TextView mtopext ,mrightext , mbottomext,mleftext;


    /**
     * Timeline value
     */
    private TimelineView mTimelineView;
    /**
     * Seekbar value
     */
    private SeekBar mSeekbar;

    /**
     * Starts at 1, where updateRtmpDateTime shows the device-zone wall clock. Modes 4, 5, 6 and 7
     * stop the top date text from being updated. onTimelineViewCreated forces 7 for the ring and
     * solo types.
     */
    private int mPlayMode = 1;
    /**
     * Value 3 makes updateRtmpDateTime compute 30-second playback progress.
     */
    private int mRtmpState = 0;
    private boolean mIsPhoneLandscape;
    private boolean mOwner;
    /**
     * Seconds subtracted from the current epoch seconds to get the earliest start time the
     * timeline may load.
     */
    private long mCloudPlanTimeOffset;
    private ImageButton mPlayBtn;
    private boolean mIsTimelineMoving = false;
    /**
     * Epoch seconds. Case 5 of onTimelineMoveEvent lowers it and passes it to the timeline view.
     */
    private long mLoadRecordStartTime;
    private SimpleDateFormat mDateFormat;
    /**
     * When 1, record-end and no-record timeline stops post the live messages; any other value
     * posts message 5.
     */
    private int mAlive;
    private TimeZone mTimeZone;
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Value 1 lets a non-owner send PTZ commands.
     */
    private int mPTEnable;
    /**
     * Attached as obj to every message this code posts to mHandler.
     */
    private Object mToken = new Object();
    /**
     * Makes onTimelineViewCreated switch play mode only once in landscape, while portrait switches
     * on every call.
     */
    private boolean mIsLandscapeTimelineRuned = false;
    /**
     * Milliseconds, given that SimpleDateFormat.format treats a Number as epoch millis. Zero or
     * less clears the top date text.
     */
    private long mRTMPCurrentTime;
    /**
     * Static, so these flags are shared by every instance of the fragment.
     */
    private static boolean mIsWorkingFlag = true;
    private long mReplayTime = 0;
    private long mP2PReplayTime = 0;
    private static boolean mControlUIFlag = true;
    private static boolean mIsUIHideFlag = true;

    /**
     * Stay -1 until the first 30-second playback update. mPlay30PlayingTime holds the last time
     * processed, so a repeated time is skipped.
     */
    private long mPlay30StartTime = -1, mPlay30PlayingTime = -1;
    /**
     * Direction counters: -1 is idle, 0 is armed by onPTZEvent, and 1 to 6 are visible steps.
     */
    private int upperrow = -1;
    private int rightarrow = -1;
    private int lowerrow = -1;
    private int leftarrow  = -1;
    /**
     * Compared against 30000 in showDisconnectedDialog and reset to 0 whenever the timeline stops
     * moving.
     */
    private int mDisconnectedTime = 0;
    private boolean mIsShowDisconnectedDialog = false;

    // advances the PTZ arrow animation; each counter counts up from 0 and hides its arrow at 7
    private void showPTZMovingArrow() {

        // Each direction is checked separately, so several arrows can animate in the same call.
        if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA) {
            if(lowerrow >= 0 ) {
                lowerrow++;
                if (lowerrow==7){
                    lowerrow=-1;
                    mbottomage.setVisibility(View.GONE);
                    mbottomext.setVisibility(View.GONE);
                } else if (lowerrow==1){
                    mbottomage.setVisibility(View.VISIBLE);
                    mbottomext.setVisibility(View.VISIBLE);
                    mbottomage.setImageResource(R.drawable.down_arrow_1);

                } else if (lowerrow==3) {
                    mbottomage.setImageResource(R.drawable.down_arrow_2);

                } else if (lowerrow==5) {
                    mbottomage.setImageResource(R.drawable.down_arrow_3);

                }
            }

            if( upperrow >= 0 ) {
                upperrow++;
                if (upperrow==7){
                    upperrow=-1;
                    mupimage.setVisibility(View.GONE);
                    mtopext.setVisibility(View.GONE);
                }else if (upperrow==1) {
                    mupimage.setVisibility(View.VISIBLE);
                    mtopext.setVisibility(View.VISIBLE);
                    mupimage.setImageResource(R.drawable.up_arrow_1);

                } else if (upperrow==3) {
                    mupimage.setImageResource(R.drawable.up_arrow_2);

                } else if (upperrow==5) {
                    mupimage.setImageResource(R.drawable.up_arrow_3);

                }
            }

            if(rightarrow >= 0){
                rightarrow++;
                if (rightarrow==7){
                    rightarrow=-1;
                    mrightimage.setVisibility(View.GONE);
                    mrightext.setVisibility(View.GONE);
                }else if (rightarrow==1) {
                    mrightimage.setVisibility(View.VISIBLE);
                    mrightext.setVisibility(View.VISIBLE);
                    mrightimage.setImageResource(R.drawable.right_arrow_1);

                } else if (rightarrow==3) {
                    mrightimage.setImageResource(R.drawable.right_arrow_2);

                } else if (rightarrow==5) {
                    mrightimage.setImageResource(R.drawable.right_arrow_3);

                }
            }

            if (leftarrow>= 0){
                leftarrow++;
                if (leftarrow==7){
                    leftarrow=-1;
                    mleftimage.setVisibility(View.GONE);
                    mleftext.setVisibility(View.GONE);
                }else if (leftarrow==1) {
                    mleftimage.setVisibility(View.VISIBLE);
                    mleftext.setVisibility(View.VISIBLE);
                    mleftimage.setImageResource(R.drawable.left_arrow_1);
                } else if (leftarrow==3) {
                    mleftimage.setImageResource(R.drawable.left_arrow_2);

                } else if (leftarrow==5) {
                    mleftimage.setImageResource(R.drawable.left_arrow_3);

                }
            }
        }else {

            // Non-EVA arrows have no frames; they appear at step 1 and disappear at step 7.
            if (lowerrow >= 0) {
                lowerrow++;
                if (lowerrow == 7) {
                    lowerrow = -1;
                    img_back_arrow_down.setVisibility(View.GONE);
                    img_arrow_down.setVisibility(View.GONE);
                } else if (lowerrow == 1) {
                    img_back_arrow_down.setVisibility(View.VISIBLE);
                    img_arrow_down.setVisibility(View.VISIBLE);
                }
            }

            if (upperrow >= 0) {
                upperrow++;
                if (upperrow == 7) {
                    upperrow = -1;
                    img_back_arrow_up.setVisibility(View.GONE);
                    img_arrow_up.setVisibility(View.GONE);
                } else if (upperrow == 1) {
                    img_back_arrow_up.setVisibility(View.VISIBLE);
                    img_arrow_up.setVisibility(View.VISIBLE);
                }
            }

            if (rightarrow >= 0) {
                rightarrow++;
                if (rightarrow == 7) {
                    rightarrow = -1;
                    img_back_arrow_right.setVisibility(View.GONE);
                    img_arrow_right.setVisibility(View.GONE);
                } else if (rightarrow == 1) {
                    img_back_arrow_right.setVisibility(View.VISIBLE);
                    img_arrow_right.setVisibility(View.VISIBLE);
                }
            }

            if (leftarrow >= 0) {
                leftarrow++;
                if (leftarrow == 7) {
                    leftarrow = -1;
                    img_back_arrow_left.setVisibility(View.GONE);
                    img_arrow_left.setVisibility(View.GONE);
                } else if (leftarrow == 1) {
                    img_back_arrow_left.setVisibility(View.VISIBLE);
                    img_arrow_left.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    // after more than 30 seconds of disconnection, marks the dialog as shown and notifies the handler
    private void showDisconnectedDialog() {
        if (mDisconnectedTime > 30000) {
            // Past the threshold the dialog call gets false and code 27; otherwise it gets true
            // and code 26 and nothing else changes.
            showProgressDialog(false, 27);
            mIsShowDisconnectedDialog = true;
            mHandler.sendMessage(mHandler.obtainMessage(15, mToken));
        } else {
            showProgressDialog(true, 26);
        }
    }

    private void updateRtmpDateTime() {
        // Nothing is updated while the date text is not VISIBLE, including the seek bar progress
        // below.
        if (mTopDateText.getVisibility() == View.VISIBLE) {
            if (mRTMPCurrentTime > 0) {
                mDateFormat.setTimeZone(mTimeZone);
                String datetimeText;
                // In mode 1 the text is the current time in mTimeZone rather than the stream time.
                if (mPlayMode == 1) {
                    datetimeText = mDateFormat.format(Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis());
                } else {
                    datetimeText = mDateFormat.format(mRTMPCurrentTime);
                    if (mRtmpState == 3) {
                        // The seek bar is recomputed only when the stream time has changed since
                        // the last update.
                        if( mPlay30PlayingTime != mRTMPCurrentTime) {
                            mPlay30PlayingTime = mRTMPCurrentTime;
                            String mTempPlay30sStartTime = mRtmpView.getPlayback30sStartTime();
                            String mTempPlay30sLastTime = mRtmpView.getPlayback30sLastTime();
                            String mTempPlay30sPlayingTime = mRtmpView.getPlayback30sPlayingTime();
                            // All three 30-second strings must be non-empty and the seek bar max
                            // non-zero. Long.valueOf throws NumberFormatException on any other
                            // non-decimal text.
                            if (!mTempPlay30sStartTime.equals("") && !mTempPlay30sPlayingTime.equals("") && !mTempPlay30sLastTime.equals("") && mSeekbar.getMax() != 0) {
                                // The stream time is replaced by the parsed playing time, so the
                                // rest of this pass works from that value.
                                mRTMPCurrentTime = Long.valueOf(mTempPlay30sPlayingTime);
                                mPlay30StartTime = Long.valueOf(mTempPlay30sStartTime);
                                long mPlay30LastTime = Long.valueOf(mTempPlay30sLastTime);
                                double mPlay30Time= (double) (mPlay30LastTime-mPlay30StartTime);
                                double mPlay30PlayingTimeTemp= (double)(mRTMPCurrentTime-mPlay30StartTime);
                                // Fraction of the span played, scaled to the bar and rounded up.
                                // Example: start 1000000, last 1030000, playing 1015000, max 100
                                // gives 15 / 30 * 100 = 50.
                                double progress = Math.ceil(mPlay30PlayingTimeTemp/1000.0/(mPlay30Time/1000.0)*mSeekbar.getMax());
                                mSeekbar.setProgress((int) progress);

                                // stop once the playing time reaches the last time, compared without the last three digits
                                if (mTempPlay30sPlayingTime.substring(0,mTempPlay30sPlayingTime.length()-3).equals(mTempPlay30sLastTime.substring(0,mTempPlay30sLastTime.length()-3))) {
                                    mPlayBtn.setImageResource(R.drawable.btn_play);
                                    switchPlayMode(4);
                                    mRtmpView.stopRtmp();
                                }
                            }
                        }
                    }
                }
                // The text is still computed in these modes, but it is not written.
                if (mPlayMode != 4 && mPlayMode != 7 && mPlayMode != 5 && mPlayMode != 6) {
                    mTopDateText.setText(datetimeText);
                }
            } else {
                mTopDateText.setText(null);
            }
        }
    }

    private void showUIForLandscape(boolean needShow){
        // When mControlUIFlag is false, neither showing nor hiding takes place.
        if(!mControlUIFlag)
            return;
        // In portrait this method changes nothing, including mIsUIHideFlag.
        if(mIsPhoneLandscape) {
            if(needShow) {
                if (!mImgLinear.isShown())
                    mImgLinear.setVisibility(View.VISIBLE);

                if (!mTimelineLayout.isShown())
                    mTimelineLayout.setVisibility(View.VISIBLE);

                // The timeline is shown only while mUpgradeR is GONE, so it stays hidden while
                // that layout is up.
                if (!mTimelineView.isShown() && mUpgradeR.getVisibility()==View.GONE)
                    mTimelineView.setVisibility(View.VISIBLE);


                mIsUIHideFlag = false;
            } else {

                // INVISIBLE keeps each view's layout space, so showing the views again does not
                // reflow the screen.
                mImgLinear.setVisibility(View.INVISIBLE);

                mTimelineLayout.setVisibility(View.INVISIBLE);

                mTimelineView.setVisibility(View.INVISIBLE);
                mIsUIHideFlag = true;

            }
        }
    }

    @Override
    public void onTouchEvent() {
        // A touch sets the shared working flag and brings the landscape controls back.
        mIsWorkingFlag = true;
        showUIForLandscape(true);
    }

    @Override
    public void onPTZEvent(String command, String value) {
        DBLog.d(TAG, "[onPTZEvent] - command = " + command);
        DBLog.d(TAG, "[onPTZEvent] - angle = " + value);
        // Commands from anyone who is neither the owner nor permitted by mPTEnable are dropped
        // entirely, including the onPTZControl call.
        if (mOwner || mPTEnable == 1) {
            if (command.equals("up")){
                // Setting 0 arms the counter, so the next showPTZMovingArrow call shows the arrow;
                // a repeated command restarts the six-step cycle.
                upperrow =0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA){
                    // EVA types label the arrow with the received value and a degree sign.
                    mtopext.setText(value+"°");
                }else mrightext.setVisibility(View.GONE);
            }

            if (command.equals("down")){
                lowerrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA){
                    mbottomext.setText(value+"°");
                }else mrightext.setVisibility(View.GONE);
            }

            if (command.equals("left")){
                leftarrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA){
                    mleftext.setText(value+"°");
                }else mrightext.setVisibility(View.GONE);
            }

            if (command.equals("right")){
                rightarrow = 0;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_EVA){
                    mrightext.setText(value+"°");
                }else mrightext.setVisibility(View.GONE);
            }

            // Every permitted command is forwarded, including strings that match none of the four
            // directions and so arm no arrow.
            onPTZControl(command, value);
        }

    }

    @Override
    public void onTimelineMoveEvent(int eventStartOrEnd, long time, boolean timelineMoving) {
        DBLog.d(TAG, "[onTimelineMoveEvent] isMoving " + timelineMoving);
        mIsTimelineMoving = timelineMoving;
        // Events that arrive while the timeline is still moving only update mIsTimelineMoving;
        // replay and loading happen once it stops.
        if (!mIsTimelineMoving) {
            mDisconnectedTime = 0;
            switch (eventStartOrEnd) {

                // Cases 1 and 2 act the same way, storing the time for both replay fields and
                // posting message 3.
                case 1:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_BETWEEN");
                    mReplayTime = time;
                    mP2PReplayTime = time;
                    DBLog.d(TAG, "[onTimelineMoveEvent] mReplayTime " + mReplayTime);
                    mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                    break;

                case 2:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_START");
                    mReplayTime = time;
                    mP2PReplayTime = time;
                    DBLog.d(TAG, "[onTimelineMoveEvent] mReplayTime " + mReplayTime);
                    mHandler.sendMessage(mHandler.obtainMessage(3, mToken));
                    break;

                case 3:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_RECORD_END");
                    if (mAlive == 1) {
                        // For the ring and solo types message 19 is posted; other types post
                        // message 1 unless the play mode is 7.
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                        } else {
                            if (mPlayMode != 7)
                                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(5, mToken));
                    }
                    break;

                case 4:
                    DBLog.d(TAG, "[onTimelineMoveEvent] EVENT_NO_RECORD");
                    if (mAlive == 1) {
                        if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                                mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                            mHandler.sendMessage(mHandler.obtainMessage(19, mToken));
                        } else {
                            if (mPlayMode != 7)
                                mHandler.sendMessage(mHandler.obtainMessage(1, mToken));
                        }
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(5, mToken));
                    }
                    break;

                case 5:
                    // Limit is now in seconds minus the offset. Example: now 100000 and offset
                    // 86400 give a limit of 13600. A start of 40000 moves to 18400, while a start
                    // of 20000 would reach -1600 and is clamped to 13600.
                    if (mLoadRecordStartTime >= java.util.Calendar.getInstance().getTimeInMillis() / 1000 - mCloudPlanTimeOffset) {
                        // The previous start goes to needUpdateRecordAndEvent along with the new
                        // one, which bounds the newly added range.
                        long pastLoadRecordStartTime = mLoadRecordStartTime;
                        // move the load start back by six hours, but not before the cloud plan limit
                        mLoadRecordStartTime -= 21600L;
                        if (mLoadRecordStartTime < java.util.Calendar.getInstance().getTimeInMillis() / 1000 - mCloudPlanTimeOffset) {
                            mLoadRecordStartTime = java.util.Calendar.getInstance().getTimeInMillis() / 1000 - mCloudPlanTimeOffset;
                        }
                        needUpdateRecordAndEvent(mLoadRecordStartTime, pastLoadRecordStartTime);
                        mTimelineView.setLoadRecordStartTime(mLoadRecordStartTime);
                    }
                    break;
            }
        }
    }

    @Override
    public void onTimelineViewCreated() {
        if (!mIsPhoneLandscape) {
            DBLog.d(TAG, "[onTimelineViewCreated] Phone Portrait");
            // These device types always start in play mode 7, whatever mPlayMode held before.
            if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                    mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                this.mPlayMode = 7;
            }
            switchPlayMode(mPlayMode);
        } else {
            DBLog.d(TAG, "[onTimelineViewCreated] Phone Landscape");
            // The flag is never cleared here, so later landscape timeline creations do not switch
            // play mode again.
            if (!mIsLandscapeTimelineRuned) {
                mIsLandscapeTimelineRuned = true;
                if (mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                        mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2) {
                    this.mPlayMode = 7;
                }
                switchPlayMode(mPlayMode);
            }
        }
    }


}
