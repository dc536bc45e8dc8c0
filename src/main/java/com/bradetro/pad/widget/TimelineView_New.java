/*
 * Draws a horizontally scrolling timeline of recorded segments and typed events on a SurfaceView,
 * with hour ticks, hour labels and a fixed centre marker. Times are epoch seconds and map to
 * pixels at mGapWidth pixels per hour, counted from mTimelineStartTime. mPosition is the timeline
 * pixel at the left edge, and the centre time is that edge plus half a page. Drags and a decaying
 * fling change mPosition, and a background DrawThread repaints whenever updateUI sets the trigger
 * flag. A Timer task waits 500 ms after the finger lifts, then snaps the centre to a nearby record
 * and reports the outcome through the static Callback. Callers set the range with
 * setCloudPlanDaysAndTimeOffset and setDpi, add items with addEvent, then order them with
 * sortRecord and sortEvent.
 */
package com.bradetro.pad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import androidx.core.view.VelocityTrackerCompat;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.tools.ViewSizeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TimelineView_New extends SurfaceView implements SurfaceHolder.Callback {
    private String TAG = "TimelineView_New";
    private SurfaceHolder mHolder;
    public static final int MODE_MOVE = 1;
    public static final int MODE_EDIT = 2;
    /**
     * Outcome codes the settle task passes as the first argument of Callback.onTimelineMoveEvent;
     * onTouchEvent passes 0 instead, together with is_move true, while a finger is on the view.
     */
    public static final int EVENT_RECORD_BETWEEN = 1;
    public static final int EVENT_RECORD_START = 2;
    public static final int EVENT_RECORD_END = 3;
    public static final int EVENT_NO_RECORD = 4;
    public static final int EVENT_NEED_UPDATE = 5;
    /**
     * Item type codes taken by addEvent's type argument; each picks one mDraw list and, in
     * DrawItem.draw, a bitmap and band height. ITEM_CURRENT_TIME has no list, so addEvent drops
     * items of that type.
     */
    public static final int ITEM_MOTION = 1;
    public static final int ITEM_AUDIO = 2;
    public static final int ITEM_TEMPERATURE = 3;
    public static final int ITEM_HUMIDITY = 4;
    public static final int ITEM_ILLUMINATION = 5;
    public static final int ITEM_CURRENT_TIME = 6;
    public static final int ITEM_RECORD = 7;
    public static final int ITEM_DOORBELL = 8;
    public static final int ITEM_COVERREMOVE = 9;
    public static final int ITEM_ONDEMAND = 10;
    public static final int ITEM_HUMAN_TRACK = 11;
    public static final int ITEM_OBJECT_MISS = 12;
    public static final int ITEM_VIRTUAL_FENCE = 13;
    public static final int ITEM_VEHICLE = 14;
    public static final int ITEM_PERSON = 15;
    public static final int ITEM_FALL = 16;
    public static final int ITEM_PET = 17;
    public static final int ITEM_BABY_CRYING = 18;
    public static final int ITEM_FACE = 19;
    public static final int ITEM_STRANGER = 20;
    public static final int ITEM_FACE_CVOER = 21;
    public static final int ITEM_DZ = 22;
    public static final int ITEM_PET_TRACK = 23;
    public static final int ITEM_SCREAMING = 24;
    public static final int ITEM_ABNORMAL_SOUND = 25;
    public static final int ITEM_PET_SOUND = 26;
    public static final boolean DEBUG_MODE = false;
    /**
     * Static, so the type set through setCameraType on any instance applies to every instance. It
     * decides whether the settle task snaps back to a record's start and whether drawRecord may
     * extend the newest record.
     */
    private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private MyBradeTroGlobalVariable mGlobalApplication;

    public void setCameraType(MyBradeTroGlobalVariable.BRADETRO_TYPE type){
        mBradeTroType = type;
    }

    /**
     * Application context rather than the hosting context; used for resources and for the
     * dp-to-pixel conversion of the label text size.
     */
    private Context mContext;
    private Canvas canvas = null;
    /**
     * Taken by DrawThread around each triggered repaint so the frame and the reset of the pending
     * deltas happen together.
     */
    private Object mLock = new Object();

    /**
     * When false, each repaint clears the surface to transparent instead of drawing the timeline.
     */
    private boolean mNeedDraw = true;
    private DrawThread mDrawThread;
    /**
     * Set by updateUI and cleared by DrawThread after one repaint. Several calls before the thread
     * runs merge into a single frame that uses only the last deltas.
     */
    private boolean trigger = false;
    private float mDeltaX;
    private float mDeltaY;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Origin of the drawing area; surfaceCreated sets both to 0, and the rectangles and position
     * conversions add them.
     */
    private int mStartPosX;
    private int mStartPosY;
    /**
     * Negative pixel amount added to the surface height to get the bar height; the space left
     * below the bar holds the hour labels. It is taken from HEIGHT_OFFSET only while still 0, so
     * later surfaces keep the first value.
     */
    private int mHeightOffset = 0;
    private int mEventInit = 0;
    private int mRecordInit = 0;
    /**
     * mCenterX is the horizontal pixel of the fixed centre marker, half the setting width right of
     * mStartPosX.
     */
    private int mCenterX, mCenterY;
    private int mRectLocX, mRectLocY;
    private int mRectHeight = 200;
    private int mRectWidth = 40;
    /**
     * Hours visible across the width. With 4, one page spans 14400 s, and the centre sits 7200 s
     * after the left edge.
     */
    private int hoursInPage = 4;
    /**
     * Pixel length of the whole timeline; move keeps mPosition at most this minus one page width.
     */
    private int mTotalWidth;
    /**
     * Timeline pixel at the left edge of the view, counted from mTimelineStartTime; getCurrentTime
     * and setCurrentTime convert between it and the centre time.
     */
    private float mPosition;
    /**
     * Bounds of an unloaded gap, stored by the settle task just before it sends EVENT_NEED_UPDATE
     * with need_update false, and read back by the host through the getters.
     */
    private long mLeftSideTime = 0L;
    private long mRightSideTime = 0L;
    private int mMode = MODE_MOVE;
    private int move_lock = 0;
    private TimeZone mTimeZone = null;
    /**
     * Time under the centre marker in epoch seconds; getCurrentTime refreshes it from mPosition as
     * a side effect, so reads of this field can lag the position until then.
     */
    private long mTimelineCurrentTime;
    /**
     * Range of the whole timeline, set by setCloudPlanDaysAndTimeOffset: 365 days before the
     * current whole hour up to one day after it.
     */
    private long mTimelineStartTime;
    private long mTimelineEndTime;
    /**
     * Width and height captured in surfaceCreated; the ruler, the marker and every DrawItem made
     * by addEvent derive their sizes from them.
     */
    private int settingWidth, settingHeight;

    private int mGolive;
    /**
     * Offset in seconds used as the raw offset of mTimeZone, which formats the hour labels and
     * truncates the range to whole hours.
     */
    private int mTimeoffset;
    /**
     * Retention window in seconds. Drags and flings cannot move the centre earlier than now minus
     * this, and it also floors the results of getLatestEventTime and getLatestRecordTime.
     */
    private long mCloudPlanTimeOffset;
    private int mCloudPlanDays;
    /**
     * Static value of minus 30 percent of the surface height, recomputed on each surfaceCreated; a
     * 200 px surface gives -60, leaving a 140 px bar.
     */
    private static int HEIGHT_OFFSET;
    /**
     * Enables drawRecord's extension of the newest record up to the present.
     */
    private boolean mIsNeedCompensateRecord;

    /**
     * Shared by all instances and decoded once, by the first init that finds them null;
     * mBitmapTimeRed and mBitmapTimeT are decoded from the same resource.
     */
    private static Bitmap mBitmapTimeOrange;
    private static Bitmap mBitmapTimeBlue;
    private static Bitmap mBitmapTimeBlueBar;
    private static Bitmap mBitmapTimeRed;
    private static Bitmap mBitmapTimeGreen;
    private static Bitmap mBitmapTimeBT;
    private static Bitmap mBitmapTimeBA;
    private static Bitmap mBitmapTimeT;

    /**
     * Earliest time for which records have been requested, set through setLoadRecordStartTime; a
     * settle point before it makes the settle task ask the host for more data.
     */
    private long mLoadRecordStartTime;
    /**
     * The current time captured when setCloudPlanDaysAndTimeOffset ran. Gaps older than it are
     * checked against mLoadedRangeList before the view snaps past them; newer gaps are snapped
     * past at once.
     */
    private long mLoadRecordHeadTime;
    /**
     * Time ranges already loaded, kept sorted by right bound through sortLoadedList.
     */
    private ArrayList<PiecesRange> mLoadedRangeList;

    private int mDPI;
    /**
     * Screen density divided by the 160 dpi baseline, so 480 dpi gives 3; drag distances and fling
     * velocities are divided by it to feel the same on every screen.
     */
    private float mDPIFactor;

    private static boolean mIsPhoneLandscape;

    /**
     * Static, so one listener serves every instance; init sets it to null, so building another
     * view drops a listener registered earlier.
     */
    private static Callback mCallback;

    /**
     * Pixels per hour, the setting width divided by hoursInPage in integer math; a 1080 px width
     * over 4 hours gives 270.
     */
    private int mGapWidth;

    /**
     * Arms the settle task. It is set on ACTION_UP or by runTouchTimerTask, and cleared by a new
     * touch, by a move, or once the task has acted.
     */
    private boolean mHasBeenTouchUp = false;
    private Timer mTouchTimer;
    private TimerTask mTouchTimerTask;
    /**
     * Wall-clock milliseconds of the last lift or fling step; the settle task acts only once 500
     * ms have passed since it.
     */
    private long mTouchUpTime;
    // Fling velocity tracking
    private VelocityTracker mVelocityTracker = null;
    /**
     * Horizontal fling speed in scaled pixels per step, computed during moves and clamped to plus
     * or minus VELOCITY_MAX on lift.
     */
    private float mVelocityX;
    /**
     * Fling step counter. Starting at ACCELERATION_STEP means no fling runs until ACTION_UP resets
     * it to 0.
     */
    private float mAccelerationCounter = 60;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    /**
     * Both constructors defer to init, which skips all setup inside the layout editor.
     */
    public TimelineView_New(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public TimelineView_New(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    /**
     * Listener implemented by the host and kept in the static mCallback. updateScrollingTime
     * receives milliseconds. onTimelineMoveEvent receives an EVENT code (0 while dragging), a time
     * in seconds, whether the finger is moving, and whether data must be reloaded.
     */
    public interface Callback {
        public void addEventListByStartAndEnd(long pstart, long pend, float startPos, float endPos);

        public void needUpdateRecordAndEvent(long start, long end);

        public void updateScrollingTime(long time);

        /**
         * Called at the end of surfaceCreated, after the draw thread starts, so the host can add
         * items once mGapWidth and the sizes exist.
         */
        public void onTimelineViewCreated();

        public void onTimelineMoveEvent(int case_value, long time, boolean is_move, boolean need_update);

        /**
         * Sent true at the start of every touch event; the code shown never sends false.
         */
        public void setWorkingFlag(boolean isWorking);
    }

    /**
     * Prepares the item lists and shared bitmaps. Sizes come later from surfaceCreated, and the
     * time range from setCloudPlanDaysAndTimeOffset.
     */
    private void init(Context context) {
        if (isInEditMode()) return;
        // Clears the static listener, which also affects any other live instance.
        mCallback = null;
        // The application context is cast to MyBradeTroGlobalVariable, so the view works only
        // inside that application.
        mContext = context.getApplicationContext();
        mGlobalApplication = (MyBradeTroGlobalVariable) mContext;

        // Bitmaps are decoded as mutable; the null checks make the static set load only once per
        // process.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        if (mBitmapTimeOrange == null)
            mBitmapTimeOrange = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_orange, options);
        if (mBitmapTimeBlue == null)
            mBitmapTimeBlue = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_blue, options);
        if (mBitmapTimeBlueBar == null)
            mBitmapTimeBlueBar = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_blue, options);
        if (mBitmapTimeRed == null)
            mBitmapTimeRed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, options);
        if (mBitmapTimeGreen == null)
            mBitmapTimeGreen = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_green, options);
        if (mBitmapTimeT == null)
            mBitmapTimeT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, options);
        if (mBitmapTimeBT == null)
            mBitmapTimeBT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_bt, options);
        if (mBitmapTimeBA == null)
            mBitmapTimeBA = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_ba, options);

        // Registering as the holder's callback lets surfaceCreated start the draw thread and timer
        // only once a surface exists.
        mHolder = getHolder();
        mHolder.addCallback(this);

        // Sentinel previous touch point; ACTION_DOWN replaces it before the first move of a
        // gesture uses it.
        mPrevX = -1;
        mPrevY = -1;

        mRectLocX = mRectLocY = 0;

        // One list per item type, created here; in edit mode init returns before this point and
        // the lists stay null.
        mDrawMotionList = new ArrayList<DrawItem>();
        mDrawAudioList = new ArrayList<DrawItem>();
        mDrawTemperatureList = new ArrayList<DrawItem>();
        mDrawHumidityList = new ArrayList<DrawItem>();
        mDrawIlluminationList = new ArrayList<DrawItem>();
        mDrawRecordList = new ArrayList<DrawItem>();
        mDrawDoorBellList = new ArrayList<DrawItem>();
        mDrawCoverList = new ArrayList<DrawItem>();
        mDrawOnDemandList = new ArrayList<DrawItem>();
        mDrawHumanTrackList = new ArrayList<DrawItem>();
        mDrawObjectMissList = new ArrayList<DrawItem>();
        mDrawVirtualFenceList = new ArrayList<DrawItem>();
        mDrawVehicleList = new ArrayList<DrawItem>();
        mDrawPersonList = new ArrayList<DrawItem>();
        mDrawFallList = new ArrayList<DrawItem>();
        mDrawPetList = new ArrayList<DrawItem>();
        mDrawBabyCryingList = new ArrayList<DrawItem>();
        mDrawFaceList = new ArrayList<DrawItem>();
        mDrawStrangerList = new ArrayList<DrawItem>();
        mDrawFaceCoverList = new ArrayList<DrawItem>();
        mDrawDZList = new ArrayList<DrawItem>();
        mDrawPetTrackList = new ArrayList<DrawItem>();
        mDrawScreamingList = new ArrayList<DrawItem>();
        mDrawAbnormalSoundList = new ArrayList<DrawItem>();
        mDrawPetSoundList = new ArrayList<DrawItem>();
        // Kept separately from the item lists, so clearItem does not empty it.
        mLoadedRangeList = new ArrayList<PiecesRange>();
    }

    /**
     * Clears the shared static listener for every instance, not only this one.
     */
    public void removeCallback() {
        if (mCallback != null) {
            mCallback = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasBeenTouchUp = false;
        // A new Timer is built each time because surfaceDestroyed cancels the previous one, and a
        // cancelled java.util.Timer cannot schedule again.
        mTouchTimer = new Timer();
        mTouchTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Acts once per lift, only when armed and at least TOUCH_UP_WAIT_TIME ms after
                // mTouchUpTime. A running fling keeps pushing mTouchUpTime forward, so snapping
                // waits until the fling has stopped.
                if (mHasBeenTouchUp && (Calendar.getInstance().getTimeInMillis() - mTouchUpTime)
                        > TOUCH_UP_WAIT_TIME) {
                    if (mCallback != null) {
                        // When TimelineView Scrolling Stop Update Time
                        mTimelineCurrentTime = getCurrentTime(); // Move Get Current Time
                        // With no records there is nothing to snap to, so the centre jumps to now
                        // and the host gets EVENT_NO_RECORD with need_update true.
                        if (mDrawRecordList.isEmpty()) {
                            mTimelineCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis()/1000;
                            setCurrentTime(mTimelineCurrentTime);
                            mCallback.onTimelineMoveEvent(EVENT_NO_RECORD, mTimelineCurrentTime, false, true);
                            mHasBeenTouchUp = false;
                            return;
                        }

                        DrawItem next_data = null; // first record starting after the current time
                        DrawItem prev_data = null; // last record ending at or before the current time
                        boolean is_overlap = false;
                        // Scans records in list order, which sortRecord leaves ordered by end
                        // time. The loop stops at the first record that contains the centre or
                        // starts after it, while prev_data keeps the last one ended at or before
                        // it. With records [100,200) and [300,400) and centre 250, prev is the
                        // first and next the second.
                        for(DrawItem data : mDrawRecordList) {
                            if(mTimelineCurrentTime >= data.getPstart() && mTimelineCurrentTime < data.getPend()) { // Overlap
                                is_overlap = true;
                                // For the one device type tested here, the centre snaps back to
                                // the start of the containing record and EVENT_RECORD_START is
                                // sent; other types keep the centre and send EVENT_RECORD_BETWEEN.
                                if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                    mTimelineCurrentTime = data.getPstart();
                                    setCurrentTime(mTimelineCurrentTime);
                                    mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                } else {
                                    setCurrentTime(mTimelineCurrentTime);
                                    mCallback.onTimelineMoveEvent(EVENT_RECORD_BETWEEN, mTimelineCurrentTime, false, true);
                                }
                                break;
                            }

                            if(mTimelineCurrentTime < data.getPstart()) { // Interval
                                next_data = data;
                                break;
                            }

                            if(mTimelineCurrentTime >= data.getPend()) // Already Passed
                                prev_data = data;
                        }

                        if(!is_overlap) {
                            if(null != next_data) {
                                // A gap earlier than the loaded start means the host must fetch
                                // more, so need_update is true and the centre stays where it is.
                                if(mTimelineCurrentTime < mLoadRecordStartTime) {
                                    setCurrentTime(mTimelineCurrentTime);
                                    mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, true);
                                    updateUI(0,0);
                                } else if(mTimelineCurrentTime < mLoadRecordHeadTime) {
                                    int has_data_num = 0;
                                    for(int i=0; i<mLoadedRangeList.size(); i++) {
                                        PiecesRange item = mLoadedRangeList.get(i);
                                        if(mTimelineCurrentTime < item.getPieces_right() && mTimelineCurrentTime > item.getPieces_left()) {
                                            has_data_num++;
                                        }
                                    }

                                    if(has_data_num == 0) {
                                        setCurrentTime(mTimelineCurrentTime);
                                        // Without an earlier record, the left bound falls back to
                                        // mLoadRecordStartTime.
                                        setLeftSideTime(null != prev_data ? prev_data.getPend() : mLoadRecordStartTime);
                                        setRightSideTime(next_data.getPstart());
                                        mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, false);
                                        updateUI(0,0);
                                    } else {
                                        // A loaded range covers the centre, so the gap is real and
                                        // the centre moves forward to the next record's start.
                                        setCurrentTime(next_data.getPstart());
                                        mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                        updateUI(0,0);
                                    }
                                } else {
                                    // Gaps newer than the head time count as loaded, so the centre
                                    // snaps forward to the next record.
                                    setCurrentTime(next_data.getPstart());
                                    mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                    updateUI(0,0);
                                }
                            } else { // After the latest record
                                // Reached only when no record contains or follows the centre. The
                                // list is non-empty, and every record then ended at or before the
                                // centre, so prev_data holds the last one, and the centre snaps
                                // back to its end.
                                setCurrentTime(prev_data.getPend());
                                mCallback.onTimelineMoveEvent(EVENT_RECORD_END, mTimelineCurrentTime, false, true);
                                updateUI(0,0);
                            }
                        }
                    }

                    // Disarms the task so one lift yields one snap; this also happens when no
                    // listener is registered.
                    mHasBeenTouchUp = false;
                }
            }
        };
        // Checks every 100 ms after a 100 ms delay, on the Timer's own thread, separate from both
        // the UI thread and DrawThread.
        mTouchTimer.schedule(mTouchTimerTask, 100, 100);

        // The width comes from the application's screen width, not from this view's measured
        // width, and is kept once set.
        if (mViewWidth == 0)
            mViewWidth = mGlobalApplication.getScreenWidth();
        if (mViewHeight == 0)
            mViewHeight = this.getHeight();
        settingWidth = mViewWidth;
        settingHeight = mViewHeight;
        setCurrentTime(mTimelineCurrentTime);
        mStartPosX = 0;
        mStartPosY = 0;
        // With the default 4 hours and a 1080 px width, mGapWidth is 270 and mCenterX is 540.
        mGapWidth  = (settingWidth / hoursInPage);
        mCenterX   = mStartPosX + (settingWidth / 2);
        mTotalWidth = (24 / hoursInPage) * settingWidth;
        // The bar takes 70 percent of the surface height; the remaining 30 percent below it holds
        // the hour labels.
        HEIGHT_OFFSET = (int)(-(double)settingHeight * (30 / 100.0));

        if(mHeightOffset == 0) {
            mHeightOffset = HEIGHT_OFFSET;
        }
        // Integer division of the span by 86400 s. The range set by setCloudPlanDaysAndTimeOffset
        // is 366 days, so a 1080 px width gives 1080 * 6 * 366 = 2,371,680 px.
        float days = (mTimelineEndTime - mTimelineStartTime) / 86400L;
        mTotalWidth = (int) (settingWidth * (24 / hoursInPage) * days);
        // A fresh thread each time, since surfaceDestroyed interrupts the old one and a Thread
        // cannot be started twice.
        mDrawThread = new DrawThread();
        mDrawThread.start();

        if (mCallback != null) {
            mCallback.onTimelineViewCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Only requests a repaint; the layout values from surfaceCreated are not recomputed on a
        // size change.
        updateUI(0,0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // DrawThread leaves its loop once it sees the interrupt. The timer and task are cancelled
        // and dropped so the next surfaceCreated can build new ones.
        mDrawThread.interrupt();
        mTouchTimerTask.cancel();
        mTouchTimer.cancel();
        mTouchTimer.purge();
        mTouchTimerTask = null;
        mTouchTimer = null;
    }

    /**
     * Replaces the static listener that all instances share.
     */
    public void setGetTimeCallback(Callback function) {
        mCallback = function;
    }

    public void setCloudPlanDaysAndTimeOffset(int cloudPlanDays, int timeOffset) {
        // Sets the retention window and display zone, and anchors the timeline range on the
        // current hour; call it before surfaceCreated. At 10:37 local time, the range runs from
        // 10:00 365 days ago to 10:00 tomorrow.
        mCloudPlanDays = cloudPlanDays;
        mTimeoffset = timeOffset;
        // TimeZone.getTimeZone hands out a separate instance, so changing its raw offset affects
        // only this view; an offset of 28800 s gives UTC+8.
        mTimeZone = TimeZone.getTimeZone("UTC");
        mTimeZone.setRawOffset(mTimeoffset * 1000);
        // Days to seconds; 7 days gives 604800.
        mCloudPlanTimeOffset = mCloudPlanDays * 86400;

        Calendar rightNow = Calendar.getInstance(mTimeZone, Locale.getDefault());
        mTimelineCurrentTime = rightNow.getTimeInMillis()/1000;
        mLoadRecordHeadTime = mTimelineCurrentTime;

        // Truncates to the start of the hour in mTimeZone, so the range edges, and with them the
        // hour lines, fall on whole hours of that zone.
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        mTimelineEndTime = rightNow.getTimeInMillis()/1000 + 86400;
        mTimelineStartTime = (rightNow.getTimeInMillis()/1000) - (long)(365 * 86400);
    }

    public void setIsNeedCompensateRecord(boolean is_need) {
        mIsNeedCompensateRecord = is_need;
    }

    /**
     * Call before the first drag or fling, since both divide by mDPIFactor.
     */
    public void setDpi (int dpi) {
        mDPI = dpi;
        mDPIFactor = (float)mDPI / 160.0f;
    }

    public void setLoadRecordStartTime(long time) {
        mLoadRecordStartTime = time;
    }

    /**
     * Switches the surface to a translucent pixel format in landscape; passing false later does
     * not switch it back.
     */
    public void setPhoneLandscape(boolean is_land) {
        mIsPhoneLandscape = is_land;

        // Use a translucent pixel format so that the SurfaceView can be seen through
        if (mIsPhoneLandscape)
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Arms the settle task as if the finger had just lifted, so the centre snaps to a record about
     * 500 ms later.
     */
    public void runTouchTimerTask() {
        mHasBeenTouchUp = true;
        mTouchUpTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * The second argument is a duration in seconds, not an end time: addEvent(1000, 30,
     * ITEM_MOTION) stores an item spanning 1000 to 1030. Pixel positions and bar size are fixed
     * from the current mGapWidth and setting sizes, so items should be added after surfaceCreated.
     * Lists are not kept in order; run sortRecord or sortEvent afterwards.
     */
    public void addEvent(long pstart, long pend, int type) {
        long tmp_end = pstart + pend;
        float tmp_pstart = convertTimeToPosition(pstart);
        float tmp_pend   = convertTimeToPosition(tmp_end);

        // The item's height is the bar height, the surface height plus the negative offset.
        DrawItem tmp_item = new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, (int)tmp_pstart, (int)tmp_pend, type, pstart, tmp_end);
        // Types with no case here, such as ITEM_CURRENT_TIME, are silently dropped.
        switch(type) {
            case ITEM_MOTION:
                mDrawMotionList.add(tmp_item);
                break;
            case ITEM_AUDIO:
                mDrawAudioList.add(tmp_item);
                break;
            case ITEM_TEMPERATURE:
                mDrawTemperatureList.add(tmp_item);
                break;
            case ITEM_HUMIDITY:
                mDrawHumidityList.add(tmp_item);
                break;
            case ITEM_ILLUMINATION:
                mDrawIlluminationList.add(tmp_item);
                break;
            case ITEM_RECORD:
                mDrawRecordList.add(tmp_item);
                break;
            case ITEM_DOORBELL:
                mDrawDoorBellList.add(tmp_item);
                break;
            case ITEM_COVERREMOVE:
                mDrawCoverList.add(tmp_item);
                break;
            case ITEM_ONDEMAND:
                mDrawOnDemandList.add(tmp_item);
                break;
            case ITEM_HUMAN_TRACK:
                mDrawHumanTrackList.add(tmp_item);
                break;
            case ITEM_OBJECT_MISS:
                mDrawObjectMissList.add(tmp_item);
                break;
            case ITEM_VIRTUAL_FENCE:
                mDrawVirtualFenceList.add(tmp_item);
                break;
            case ITEM_VEHICLE:
                mDrawVehicleList.add(tmp_item);
                break;
            case ITEM_PERSON:
                mDrawPersonList.add(tmp_item);
                break;
            case ITEM_FALL:
                mDrawFallList.add(tmp_item);
                break;
            case ITEM_PET:
                mDrawPetList.add(tmp_item);
                break;
            case ITEM_BABY_CRYING:
                mDrawBabyCryingList.add(tmp_item);
                break;
            case ITEM_FACE:
                mDrawFaceList.add(tmp_item);
                break;
            case ITEM_STRANGER:
                mDrawStrangerList.add(tmp_item);
                break;
            case ITEM_FACE_CVOER:
                mDrawFaceCoverList.add(tmp_item);
                break;
            case ITEM_DZ:
                mDrawDZList.add(tmp_item);
                break;
            case ITEM_PET_TRACK:
                mDrawPetTrackList.add(tmp_item);
                break;
            case ITEM_SCREAMING:
                mDrawScreamingList.add(tmp_item);
                break;
            case ITEM_ABNORMAL_SOUND:
                mDrawAbnormalSoundList.add(tmp_item);
                break;
            case ITEM_PET_SOUND:
                mDrawPetSoundList.add(tmp_item);
                break;
        }
    }


    /**
     * Sorts records by start, keeps only the longest of records sharing a start, then reorders the
     * result by end. [10,20), [10,40) and [50,60) become [10,40) and [50,60). The field is
     * replaced by a new list, and getLatestRecordTime and the settle task depend on the end order.
     */
    public void sortRecord() {
        // Sort by pstart
        if (mDrawRecordList != null) {
            Collections.sort( mDrawRecordList, DrawItem.EventStart );
            ArrayList<DrawItem> tmp_data = new ArrayList<>();

            DrawItem first_data = null;
            for(DrawItem data: mDrawRecordList) {
                // After sorting, equal starts are adjacent; the group's longest record sits in
                // first_data and is added only once a new start appears.
                if(null != first_data && data.getPstart() == first_data.getPstart()) {
                    // Same start: keep the longer record
                    if(data.getPend() > first_data.getPend()) {
                        first_data = data;
                    }
                } else {
                    if(null != first_data)
                        tmp_data.add(first_data);
                    first_data = data;
                }
            }
            // Flushes the last group, which the loop never reaches a new start for.
            if(null != first_data)
                tmp_data.add(first_data);

            // Sort by pend
            Collections.sort( tmp_data, DrawItem.EventEnd );
            mDrawRecordList = new ArrayList<>(tmp_data);
        }
    }

    /**
     * Runs the same sort and duplicate removal on each event list that updateUIProcess draws,
     * leaving records, temperature, humidity and illumination alone. Collections.sort is stable,
     * so among items with equal starts the one added first survives, whatever its length: starts
     * 5, 5, 9 keep the first 5 and the 9.
     */
    public void sortEvent() {
        // Sort event by pstart, and compare items pairwise, removing the second one of a pair with the same pstart.
        if (mDrawMotionList != null) {
            Collections.sort( mDrawMotionList, DrawItem.EventStart );
            DrawItem first_data = null;
            // Removal goes through the iterator so the list can shrink mid-loop; first_data is the
            // last item kept and is compared with each following item.
            for (Iterator<DrawItem> iterator = mDrawMotionList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawAudioList != null) {
            Collections.sort( mDrawAudioList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawAudioList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawDoorBellList != null) {
            Collections.sort( mDrawDoorBellList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawDoorBellList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawCoverList != null) {
            Collections.sort( mDrawCoverList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawCoverList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawOnDemandList != null) {
            Collections.sort( mDrawOnDemandList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawOnDemandList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawHumanTrackList != null) {
            Collections.sort( mDrawHumanTrackList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawHumanTrackList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawObjectMissList != null) {
            Collections.sort( mDrawObjectMissList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawObjectMissList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawVirtualFenceList != null) {
            Collections.sort( mDrawVirtualFenceList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawVirtualFenceList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawVehicleList != null) {
            Collections.sort( mDrawVehicleList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawVehicleList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawPersonList != null) {
            Collections.sort( mDrawPersonList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawPersonList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawFallList != null) {
            Collections.sort( mDrawFallList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawFallList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawPetList != null) {
            Collections.sort( mDrawPetList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawPetList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawBabyCryingList != null) {
            Collections.sort( mDrawBabyCryingList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawBabyCryingList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawFaceList != null) {
            Collections.sort( mDrawFaceList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawFaceList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawStrangerList != null) {
            Collections.sort( mDrawStrangerList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawStrangerList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawFaceCoverList != null) {
            Collections.sort( mDrawFaceCoverList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawFaceCoverList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawDZList != null) {
            Collections.sort( mDrawDZList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawDZList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawPetTrackList != null) {
            Collections.sort( mDrawPetTrackList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawPetTrackList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawScreamingList != null) {
            Collections.sort( mDrawScreamingList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawScreamingList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawAbnormalSoundList != null) {
            Collections.sort( mDrawAbnormalSoundList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawAbnormalSoundList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
        if (mDrawPetSoundList != null) {
            Collections.sort( mDrawPetSoundList, DrawItem.EventStart );
            DrawItem first_data = null;
            for (Iterator<DrawItem> iterator = mDrawPetSoundList.iterator(); iterator.hasNext();) {
                DrawItem data = iterator.next();
                if(null == first_data) {
                    first_data = data;
                } else {
                    if(data.getPstart() == first_data.getPstart()) {
                        iterator.remove();
                    } else {
                        first_data = data;
                    }
                }
            }
        }
    }

    /**
     * Returns the newest event start across the drawn event lists, but never earlier than now
     * minus the retention window. It reads only the last element of each list, so sortEvent must
     * have ordered them. With a 7-day plan and no events it returns now minus 604800.
     */
    public long getLatestEventTime() {
        long compare_time = Calendar.getInstance().getTimeInMillis() / 1000;
        compare_time -= mCloudPlanTimeOffset;
        if(null != mDrawMotionList && !mDrawMotionList.isEmpty()) {
            DrawItem motion = mDrawMotionList.get(mDrawMotionList.size() - 1);
            if(motion.getPstart() > compare_time)
                compare_time = motion.getPstart();
        }
        if(null != mDrawAudioList && !mDrawAudioList.isEmpty()) {
            DrawItem audio = mDrawAudioList.get(mDrawAudioList.size() - 1);
            if(audio.getPstart() > compare_time)
                compare_time = audio.getPstart();
        }
        if(null != mDrawDoorBellList && !mDrawDoorBellList.isEmpty()) {
            DrawItem doorbell = mDrawDoorBellList.get(mDrawDoorBellList.size() - 1);
            if(doorbell.getPstart() > compare_time)
                compare_time = doorbell.getPstart();
        }
        if(null != mDrawCoverList && !mDrawCoverList.isEmpty()) {
            DrawItem cover = mDrawCoverList.get(mDrawCoverList.size() - 1);
            if(cover.getPstart() > compare_time)
                compare_time = cover.getPstart();
        }
        if(null != mDrawOnDemandList && !mDrawOnDemandList.isEmpty()) {
            DrawItem ondemand = mDrawOnDemandList.get(mDrawOnDemandList.size() - 1);
            if(ondemand.getPstart() > compare_time)
                compare_time = ondemand.getPstart();
        }
        if(null != mDrawHumanTrackList && !mDrawHumanTrackList.isEmpty()) {
            DrawItem humantrack = mDrawHumanTrackList.get(mDrawHumanTrackList.size() - 1);
            if(humantrack.getPstart() > compare_time)
                compare_time = humantrack.getPstart();
        }
        if(null != mDrawObjectMissList && !mDrawObjectMissList.isEmpty()) {
            DrawItem objectmiss = mDrawObjectMissList.get(mDrawObjectMissList.size() - 1);
            if(objectmiss.getPstart() > compare_time)
                compare_time = objectmiss.getPstart();
        }
        if(null != mDrawVirtualFenceList && !mDrawVirtualFenceList.isEmpty()) {
            DrawItem virtualfence = mDrawVirtualFenceList.get(mDrawVirtualFenceList.size() - 1);
            if(virtualfence.getPstart() > compare_time)
                compare_time = virtualfence.getPstart();
        }
        if(null != mDrawVehicleList && !mDrawVehicleList.isEmpty()) {
            DrawItem vehicle = mDrawVehicleList.get(mDrawVehicleList.size() - 1);
            if(vehicle.getPstart() > compare_time)
                compare_time = vehicle.getPstart();
        }
        if(null != mDrawPersonList && !mDrawPersonList.isEmpty()) {
            DrawItem person = mDrawPersonList.get(mDrawPersonList.size() - 1);
            if(person.getPstart() > compare_time)
                compare_time = person.getPstart();
        }
        if(null != mDrawFallList && !mDrawFallList.isEmpty()) {
            DrawItem fall = mDrawFallList.get(mDrawFallList.size() - 1);
            if(fall.getPstart() > compare_time)
                compare_time = fall.getPstart();
        }
        if(null != mDrawPetList && !mDrawPetList.isEmpty()) {
            DrawItem pet = mDrawPetList.get(mDrawPetList.size() - 1);
            if(pet.getPstart() > compare_time)
                compare_time = pet.getPstart();
        }
        if(null != mDrawBabyCryingList && !mDrawBabyCryingList.isEmpty()) {
            DrawItem babycrying = mDrawBabyCryingList.get(mDrawBabyCryingList.size() - 1);
            if(babycrying.getPstart() > compare_time)
                compare_time = babycrying.getPstart();
        }
        if(null != mDrawFaceList && !mDrawFaceList.isEmpty()) {
            DrawItem face = mDrawFaceList.get(mDrawFaceList.size() - 1);
            if(face.getPstart() > compare_time)
                compare_time = face.getPstart();
        }
        if(null != mDrawStrangerList && !mDrawStrangerList.isEmpty()) {
            DrawItem stranger = mDrawStrangerList.get(mDrawStrangerList.size() - 1);
            if(stranger.getPstart() > compare_time)
                compare_time = stranger.getPstart();
        }
        if(null != mDrawFaceCoverList && !mDrawFaceCoverList.isEmpty()) {
            DrawItem facecover = mDrawFaceCoverList.get(mDrawFaceCoverList.size() - 1);
            if(facecover.getPstart() > compare_time)
                compare_time = facecover.getPstart();
        }
        if(null != mDrawDZList && !mDrawDZList.isEmpty()) {
            DrawItem dz = mDrawDZList.get(mDrawDZList.size() - 1);
            if(dz.getPstart() > compare_time)
                compare_time = dz.getPstart();
        }
        if(null != mDrawPetTrackList && !mDrawPetTrackList.isEmpty()) {
            DrawItem pettrack = mDrawPetTrackList.get(mDrawPetTrackList.size() - 1);
            if(pettrack.getPstart() > compare_time)
                compare_time = pettrack.getPstart();
        }
        if(null != mDrawScreamingList && !mDrawScreamingList.isEmpty()) {
            DrawItem screaming = mDrawScreamingList.get(mDrawScreamingList.size() - 1);
            if(screaming.getPstart() > compare_time)
                compare_time = screaming.getPstart();
        }
        if(null != mDrawAbnormalSoundList && !mDrawAbnormalSoundList.isEmpty()) {
            DrawItem abnormalsound = mDrawAbnormalSoundList.get(mDrawAbnormalSoundList.size() - 1);
            if(abnormalsound.getPstart() > compare_time)
                compare_time = abnormalsound.getPstart();
        }
        if(null != mDrawPetSoundList && !mDrawPetSoundList.isEmpty()) {
            DrawItem petsound = mDrawPetSoundList.get(mDrawPetSoundList.size() - 1);
            if(petsound.getPstart() > compare_time)
                compare_time = petsound.getPstart();
        }

        return compare_time;
    }

    /**
     * Uses the end of the last record, which is the latest end only after sortRecord has ordered
     * the list by end; never earlier than now minus the retention window.
     */
    public long getLatestRecordTime() {
        long compare_time = Calendar.getInstance().getTimeInMillis() / 1000;
        compare_time -= mCloudPlanTimeOffset;
        if(null != mDrawRecordList && !mDrawRecordList.isEmpty()) {
            DrawItem latest_record = mDrawRecordList.get(mDrawRecordList.size() - 1);
            if(latest_record.getPend() > compare_time)
                compare_time = latest_record.getPend();
        }

        return compare_time;
    }

    public boolean isHasRecord() {
        if(null == mDrawRecordList)
            return false;
        else
            return !mDrawRecordList.isEmpty();
    }

    /**
     * Puts now under the centre marker by placing the left edge half a page earlier. Neither this
     * nor setCurrentTime repaints, so follow either with updateUI.
     */
    public void setToCurrentTime() {
        mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        mPosition = convertTimeToPosition(mTimelineCurrentTime - (hoursInPage * 3600 / 2));
    }

    public void setNeedDraw(boolean need_draw) {
        mNeedDraw = need_draw;
    }

    /**
     * Only posts a request that DrawThread consumes on its next pass. The deltas are overwritten,
     * not added, so two calls before a repaint keep only the second.
     */
    public void updateUI(float delta_x, float delta_y) {
        mDeltaX = delta_x;
        mDeltaY = delta_y;
        trigger = true;
    }

    /**
     * Runs on DrawThread, or directly from its fling branch. Moves mPosition by delta_x through
     * move, then paints one full frame. lockCanvas returns null while no surface is available, and
     * the frame is then skipped.
     */
    private void updateUIProcess(float delta_x, float delta_y) {
        mRectLocX += delta_x;
        mRectWidth += delta_x;

        // draw rect
        Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = null;

        try {
            canvas = mHolder.lockCanvas();
            if(canvas == null)
                return;

            // Paint order matters: the ruler fills the white background first, records are drawn
            // after the first five event types so their band lies over them, and the centre marker
            // goes last so it stays on top.
            if (mNeedDraw) {
                move(canvas, rectPaint, delta_x);
                drawRuler(canvas, rectPaint, delta_x, delta_y);
                drawEventMotion(canvas, rectPaint, delta_x, delta_y);
                drawEventAudio(canvas, rectPaint, delta_x, delta_y);
                drawEventDoor(canvas, rectPaint, delta_x, delta_y);
                drawEventCover(canvas, rectPaint, delta_x, delta_y);
                drawEventOnDemand(canvas, rectPaint, delta_x, delta_y);
                drawRecord(canvas, rectPaint, delta_x, delta_y);
                drawEventHumanTrack(canvas, rectPaint, delta_x, delta_y);
                drawEventObjectMiss(canvas, rectPaint, delta_x, delta_y);
                drawEventVirtualFence(canvas, rectPaint, delta_x, delta_y);
                drawEventVehicle(canvas, rectPaint, delta_x, delta_y);
                drawEventPerson(canvas, rectPaint, delta_x, delta_y);
                drawEventFall(canvas, rectPaint, delta_x, delta_y);
                drawEventPet(canvas, rectPaint, delta_x, delta_y);
                drawEventBabyCrying(canvas, rectPaint, delta_x, delta_y);
                drawEventFace(canvas, rectPaint, delta_x, delta_y);
                drawEventStranger(canvas, rectPaint, delta_x, delta_y);
                drawEventFaceCover(canvas, rectPaint, delta_x, delta_y);
                drawEventDZ(canvas, rectPaint, delta_x, delta_y);
                drawEventPetTrack(canvas, rectPaint, delta_x, delta_y);
                drawEventScreaming(canvas, rectPaint, delta_x, delta_y);
                drawEventAbnormalSound(canvas, rectPaint, delta_x, delta_y);
                drawEventPetSound(canvas, rectPaint, delta_x, delta_y);
                drawCurrentEvent(canvas, rectPaint, delta_x, delta_y);
            } else {
                // Clear mode wipes every pixel to transparent, hiding the timeline while drawing
                // is disabled.
                canvas.drawColor(Color.TRANSPARENT);
                Paint clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(clearPaint);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }

        } finally {
            // Posting in finally returns the canvas even if a draw step throws, so the surface is
            // not left locked for later frames.
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Forwards to the shared listener, which must be registered before this is called.
     */
    protected static void addEventListByStartAndEnd(long pstart, long pend, float startPos, float endPos) {
        mCallback.addEventListByStartAndEnd(pstart, pend ,startPos, endPos);
    }

    /**
     * Last accepted touch point. Drag deltas are measured from it, and a rejected move leaves it
     * in place, so the next delta still counts from the last accepted point.
     */
    private float mPrevX;
    private float mPrevY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int pointID = event.getPointerId(event.getActionIndex());

        if(mCallback != null)
            mCallback.setWorkingFlag(true);

        if(mCallback != null)
        mCallback.onTimelineMoveEvent(0, 0, true, true);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture disarms the settle task, restarts velocity tracking and stops
                // using any old fling speed.
                mHasBeenTouchUp = false;
                mPrevX = event.getX();
                mPrevY = event.getY();
                if (mVelocityTracker == null)
                    mVelocityTracker = VelocityTracker.obtain();
                else
                    mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                mVelocityX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                // Velocity in pixels per second, then divided by 10 and by the density factor;
                // 3000 px/s at 480 dpi becomes 100.
                mVelocityTracker.computeCurrentVelocity(1000);
                mVelocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointID);
                mVelocityX /= VELOCITY_FACTOR;
                mVelocityX /= mDPIFactor; // Velocity is related to DPI.

                mHasBeenTouchUp = false; // Reset

                long _currentTime = getCurrentTime();

                // Raw movement is normalised by density and amplified four times; a 30 px move at
                // 480 dpi gives 30 / 3 * 4 = 40.
                float delta_x = (event.getX() - mPrevX) / mDPIFactor * MOVE_SPEED_FACTOR;
                float delta_y = (event.getY() - mPrevY) / mDPIFactor * MOVE_SPEED_FACTOR;

                // Converts pixels to seconds with the hour width: 40 px at 270 px per hour is
                // about 533 s. Dragging right gives a positive delta and therefore an earlier
                // centre time.
                long deltaSeconds = (long) (delta_x * (3600.0 / (settingWidth / hoursInPage)));
                long compareProtected = Calendar.getInstance().getTimeInMillis()/1000;
                long tempTime0 = _currentTime - deltaSeconds;
                long tempTime1 = compareProtected - mCloudPlanTimeOffset;
                // The new centre is accepted only if it is before now and not older than the
                // retention window.
                if(tempTime0 < compareProtected && tempTime0 >= tempTime1) {

                    mGolive = 0;
                    updateUI(delta_x, delta_y);
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                } else {
                    // Clamp to now or to the oldest time of the cloud plan
                    if (tempTime0 >= (compareProtected - ((hoursInPage * 3600) / 2))) {
                        setCurrentTime(compareProtected);
                        updateUI(0, 0);
                    } else if(tempTime0 < tempTime1){
                        setCurrentTime(tempTime1);
                        updateUI(0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                updateUI(0, 0);
                // Arms the settle task and starts the fling; resetting the counter lets DrawThread
                // decay mVelocityX over the following steps.
                mHasBeenTouchUp = true;
                mTouchUpTime = Calendar.getInstance().getTimeInMillis();
                // Caps the fling speed at plus or minus 500 before any decay.
                if (mVelocityX > VELOCITY_MAX)
                    mVelocityX = VELOCITY_MAX;
                else if (mVelocityX < -VELOCITY_MAX)
                    mVelocityX = -VELOCITY_MAX;
                mAccelerationCounter = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // The recycled tracker is rebuilt by the next ACTION_DOWN.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }

        return true;
    }

    /**
     * Derives the centre time from mPosition and stores it in mTimelineCurrentTime as a side
     * effect. mPosition 405 at 270 px per hour is 5400 s after the start; adding 7200 s gives
     * start plus 12600.
     */
    public long getCurrentTime() {
        return this.mTimelineCurrentTime = convertPositionToTimeLong(this.mPosition) + (hoursInPage * 3600 / 2);
    }

    /**
     * Inverse of getCurrentTime: places the left edge half a page before the given time.
     * Out-of-range positions are clamped by move on the next repaint.
     */
    public void setCurrentTime(long time) {
        this.mTimelineCurrentTime = time;
        this.mPosition = convertTimeToPosition(mTimelineCurrentTime - (hoursInPage * 3600 / 2));
    }

    public void setLeftSideTime(long time) {
        this.mLeftSideTime = time;
    }

    public void setRightSideTime(long time) {
        this.mRightSideTime = time;
    }

    public long getLeftSideTime() {
        return this.mLeftSideTime;
    }

    public long getRightSideTime() {
        return this.mRightSideTime;
    }

    private float convertTimeToPosition(long time) {
        // Seconds since the timeline start, scaled by the width of one hour
        return (time - mTimelineStartTime) * ((float)mGapWidth / 3600f);
    }

    public String convertPositionToTime(float position
    ) {
        // Formats the hour of a timeline pixel as an AM/PM marker and hour, with the minutes fixed
        // at 00, in mTimeZone. The marker text follows the default locale.
        long sec = (long) ((position - mStartPosX) * ( (double) 3600 / (double) mGapWidth ));
        sec += mTimelineStartTime;
        Date date = null;
        String start_time = "";
        SimpleDateFormat preFormater = new SimpleDateFormat("a hh:00");
        preFormater.setTimeZone(mTimeZone);
        date = new Date(sec * 1000);
        start_time = preFormater.format(date);

        return start_time;
    }

    public long convertPositionToTimeLong(float position) {
        // Truncates to whole seconds, so a time converted to a position and back can lose up to a
        // second. Unlike convertPositionToTime, it does not subtract mStartPosX, which is 0 here.
        long sec = (long) (position * ( (float) 3600 / (float) mGapWidth ));
        long result = sec + mTimelineStartTime;

        return result;
    }

    /**
     * Draws the white bar, the hour lines with their labels and the five-minute ticks for the
     * visible page; it also serves as the frame's background.
     */
    public void drawRuler(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        int max_width = settingWidth + mStartPosX;
        int max_height = settingHeight + mHeightOffset + mStartPosY;
        // Screen x of the first whole-hour boundary: mPosition 405 with gap 270 gives (2 * 270 -
        // 405) % 270 = 135. When mPosition is an exact multiple of the gap, the modulo gives 0.
        float drawing_x = (((((int)mPosition / mGapWidth) + 1) * mGapWidth) - mPosition) % mGapWidth;
        drawing_x += mStartPosX;

        canvas.drawRGB(255, 255, 255);

// paint a mMainBackgroundColor.
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setColor(Color.WHITE);
        Rect bottom_rect = new Rect(mStartPosX, mStartPosY, max_width, max_height);
        canvas.drawRect(bottom_rect, rectPaint);

// paint a sub-bar.
        rectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setTextSize(ViewSizeUtils.convertDpToPixel(16, mContext));

        // Each pass draws an hour line from 5/8 of the bar height down, up to 11 ticks to its left
        // every gap / 12 pixels (22 px for 270, by integer division), and a label 70 px left of
        // the line at 1.2 times the bar height, below the bar.
        while (drawing_x <= max_width) {
            rectPaint.setColor(mContext.getResources().getColor(R.color.text_btn_disable));
            canvas.drawLine(drawing_x, (max_height * 5 / 8), drawing_x, max_height, rectPaint); // draw hour line
            float drawing_x_small = drawing_x - mGapWidth / 12; // draw small lines
            // Stops at the left edge so no ticks are drawn off screen for the hour before the
            // first line.
            for (int index = 1; index < 12 && drawing_x_small > 0; index++, drawing_x_small -= mGapWidth / 12)
                canvas.drawLine(drawing_x_small, (max_height * 3 / 4), drawing_x_small, max_height, rectPaint);

            rectPaint.setColor(Color.BLACK);
            // mPosition plus the screen x is the timeline pixel of this hour line, so the label
            // shows the hour at that line.
            canvas.drawText(convertPositionToTime(mPosition + drawing_x), drawing_x - 70, (int) (max_height * 1.2), rectPaint);
            drawing_x += mGapWidth;
        }
        // After the loop drawing_x lies one gap past the last hour line, beyond the right edge;
        // stepping back fills in the on-screen ticks of the last partial hour.
        rectPaint.setColor(mContext.getResources().getColor(R.color.text_btn_disable));
        drawing_x -= mGapWidth / 12;
        for (int i = 1; i < 12; i++) {
            if (drawing_x < max_width)
                canvas.drawLine(drawing_x, (max_height * 3 / 4), drawing_x, max_height, rectPaint); // draw small line
            drawing_x -= mGapWidth / 12;
        }

// paint a main-bar.
        rectPaint.setColor(mContext.getResources().getColor(R.color.text_btn_disable));
        canvas.drawLine(mStartPosX, mStartPosY+1, max_width, mStartPosY+1, rectPaint); // top 1px line
        canvas.drawLine(mStartPosX, max_height, max_width, max_height, rectPaint); // bottom 1px line
    }

    /**
     * Draws the motion items overlapping a window from one page before to one page after the
     * centre, which covers the screen twice over. A null result or a negative index means nothing
     * is drawn.
     */
    public void drawEventMotion(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawMotionList == null)
            return;

        if(mDrawMotionList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_MOTION, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawMotionList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed search and draw as motion, for audio items, which DrawItem.draw paints with
     * mBitmapTimeOrange.
     */
    public void drawEventAudio(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawAudioList == null)
            return;

        if(mDrawAudioList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_AUDIO, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawAudioList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed draw for doorbell items, painted with mBitmapTimeGreen like motion.
     */
    public void drawEventDoor(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawDoorBellList == null)
            return;

        if(mDrawDoorBellList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_DOORBELL, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawDoorBellList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed draw for cover-removal items, painted with mBitmapTimeOrange like audio.
     */
    public void drawEventCover(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawCoverList == null)
            return;

        if(mDrawCoverList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_COVERREMOVE, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawCoverList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed draw for on-demand items, the only type painted with mBitmapTimeBlue.
     */
    public void drawEventOnDemand(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawOnDemandList == null)
            return;

        if(mDrawOnDemandList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_ONDEMAND, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawOnDemandList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed draw; this and the following event types share the green full-height style in
     * DrawItem.draw, so they look alike on screen.
     */
    public void drawEventHumanTrack(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawHumanTrackList == null)
            return;

        if(mDrawHumanTrackList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_HUMAN_TRACK, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawHumanTrackList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventObjectMiss(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawObjectMissList == null)
            return;

        if(mDrawObjectMissList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_OBJECT_MISS, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawObjectMissList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventVirtualFence(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawVirtualFenceList == null)
            return;

        if(mDrawVirtualFenceList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_VIRTUAL_FENCE, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawVirtualFenceList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventVehicle(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawVehicleList == null)
            return;

        if(mDrawVehicleList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_VEHICLE, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawVehicleList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPerson(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawPersonList == null)
            return;

        if(mDrawPersonList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_PERSON, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawPersonList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventFall(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawFallList == null)
            return;

        if(mDrawFallList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_FALL, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawFallList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPet(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawPetList == null)
            return;

        if(mDrawPetList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_PET, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawPetList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventBabyCrying(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawBabyCryingList == null)
            return;

        if(mDrawBabyCryingList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_BABY_CRYING, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawBabyCryingList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventFace(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawFaceList == null)
            return;

        if(mDrawFaceList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_FACE, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawFaceList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventStranger(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawStrangerList == null)
            return;

        if(mDrawStrangerList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_STRANGER, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawStrangerList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventFaceCover(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawFaceCoverList == null)
            return;

        if(mDrawFaceCoverList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_FACE_CVOER, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawFaceCoverList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventDZ(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawDZList == null)
            return;

        if(mDrawDZList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_DZ, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawDZList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPetTrack(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawPetTrackList == null)
            return;

        if(mDrawPetTrackList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_PET_TRACK, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawPetTrackList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventScreaming(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawScreamingList == null)
            return;

        if(mDrawScreamingList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_SCREAMING, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawScreamingList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventAbnormalSound(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawAbnormalSoundList == null)
            return;

        if(mDrawAbnormalSoundList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_ABNORMAL_SOUND, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawAbnormalSoundList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPetSound(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawPetSoundList == null)
            return;

        if(mDrawPetSoundList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_PET_SOUND, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            mDrawPetSoundList.get(i).draw(canvas, rectPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Draws the records inside the window as a thin band along the bottom of the bar.
     * getCurrentTime runs once up front and also refreshes mTimelineCurrentTime.
     */
    public void drawRecord(Canvas canvas, Paint rectPaint, float delta_x, float delta_y) {
        if(mDrawRecordList == null)
            return;

        if(mDrawRecordList.isEmpty())
            return;

        EventIndex tmpIndex = searchEventListIndex(ITEM_RECORD, mTimelineCurrentTime - (hoursInPage * 3600), mTimelineCurrentTime + (hoursInPage * 3600));
        if (tmpIndex == null) {
            return;
        }

        if(tmpIndex.mStartIndex < 0 || tmpIndex.mEndIndex < 0)
            return;

        long current_time = getCurrentTime();
        for (int i = tmpIndex.mStartIndex; i <= tmpIndex.mEndIndex; i++) {
            DrawItem item = mDrawRecordList.get(i);
            // Only the last record in list order, the one with the latest end after sortRecord,
            // may be extended.
            if(i == mDrawRecordList.size()-1) {
                if(mIsNeedCompensateRecord) {
                    // The extension is skipped for the eight device types listed here.
                    if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO &&
                        mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 &&
                            mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        long cur_time = System.currentTimeMillis()/1000;
                        // A record that ended between 1 and 179 s ago is drawn through to now with
                        // a temporary item, leaving the stored record unchanged; a record ending
                        // 60 s ago gains 60 s of band.
                        if(((cur_time - item.pend) < 180) && ((cur_time - item.pend) > 0)) {
                            float tmp_pstart = convertTimeToPosition(item.pstart);
                            float tmp_pend = convertTimeToPosition(cur_time);
                            // Extend the latest record up to now
                            DrawItem tmp_item = new DrawItem(item.posX, item.posY, item.width, item.height,
                                    (int) tmp_pstart, (int) tmp_pend, ITEM_RECORD, item.pstart, cur_time);
                            tmp_item.draw(canvas, rectPaint, mPosition, 1, current_time);
                        } else {
                            item.draw(canvas, rectPaint, mPosition, 1, current_time);
                        }
                    } else {
                        item.draw(canvas, rectPaint, mPosition, 1, current_time);
                    }
                } else
                    item.draw(canvas, rectPaint, mPosition, 0, current_time);
            } else
                item.draw(canvas, rectPaint, mPosition, 0, current_time);
        }
    }

    /**
     * Draws the fixed centre marker over the full bar height, centred on mCenterX, with its width
     * a constant fraction of the bar height.
     */
    private void drawCurrentEvent(Canvas canvas, Paint tmpPaint, float delta_x, float delta_y) {
        tmpPaint.setAlpha(255);
        canvas.drawBitmap(mBitmapTimeT, null, new Rect(mCenterX - (int)((double)(settingHeight+mHeightOffset) * 0.2702702702702703 / 2), mStartPosY, mCenterX + (int)((double)(settingHeight+mHeightOffset) * 0.2702702702702703 / 2),  settingHeight+mHeightOffset+mStartPosY), tmpPaint);
    }

    public static  class PiecesRange {
        /**
         * A loaded time range in epoch seconds; note that the constructor takes the right bound
         * first.
         */
        protected long pieces_left;
        protected long pieces_right;
        public PiecesRange(long right, long left) {
            this.pieces_right = right;
            this.pieces_left = left;
        }

        /**
         * Orders ranges by right bound, earliest first, as sortLoadedList needs.
         */
        public static Comparator<PiecesRange> EventRight = new Comparator<PiecesRange>() {
            @Override
            public int compare(PiecesRange item, PiecesRange target) {
                return (int)(item.getPieces_right()-target.getPieces_right());
            }
        };
        public long getPieces_left() {
            return pieces_left;
        }
        public long getPieces_right() {
            return pieces_right;
        }
    }

    public static class DrawItem {
        /**
         * One timeline item. start and end are pixel positions along the whole timeline, pstart
         * and pend the same span in epoch seconds, and posX, posY, width and height the bar area
         * when the item was made.
         */
        protected int width, height;
        protected int start, end;
        protected long pstart, pend;
        protected int posX, posY;
        int mCenX, mCenY;
        protected int type;
        protected Rect mEventRect = new Rect();
        private final String TAG = "TimelineView_New";

        public DrawItem(int x, int y, int width, int height, int pstart, int pend, int type, long pst, long pe) {
            this.posX = x;
            this.posY = y;
            this.width = width;
            this.height = height;
            this.start = pstart;
            this.end = pend;
            this.type = type;
            this.pstart = pst;
            this.pend = pe;
        }

        public void setEventEnd(long pe, int pend) {
            this.pend = pe;
            this.end = pend;
        }

        /**
         * Converts the item to screen space by subtracting the left-edge position, clips the start
         * at 0 and the end at the bar width, then stretches the type's bitmap over the rectangle.
         * Events fill the bar height less 2 px at the top and 1 px at the bottom, inset 1 px per
         * side.
         */
        public void draw(Canvas canvas, Paint tmpPaint, float mPosition, int move_lock, long current_time) {
            int tmp_pstart = start - (int)mPosition;
            int tmp_pend = end - (int)mPosition;

            if(tmp_pstart < 0) tmp_pstart = 0;
            if(tmp_pend > width) tmp_pend = width;
            switch (type) {
                case ITEM_MOTION:
                    mEventRect.set(posX + tmp_pstart + 1, posY + 2, posX + tmp_pend - 1, posY + height- 1);
                    canvas.drawBitmap( mBitmapTimeGreen,
                            null ,
                            mEventRect,
                            tmpPaint );
                    break;
                case ITEM_AUDIO:
                    mEventRect.set(posX + tmp_pstart + 1, posY + 2, posX + tmp_pend - 1, posY + height- 1);
                    canvas.drawBitmap( mBitmapTimeOrange,
                            null ,
                            mEventRect,
                            tmpPaint );
                    break;
                case ITEM_RECORD:
                    if(move_lock == 1) {
                        // Records use the bottom 2/15 of the bar; a 140 px bar gives y 121 to 139.
                        mEventRect.set(posX + tmp_pstart, posY + (height * 13 / 15), posX + tmp_pend, posY + height - 1);
                    } else {
                        mEventRect.set(posX + tmp_pstart, posY + (height * 13 / 15), posX + tmp_pend, posY + height - 1);
                    }
                    canvas.drawBitmap( mBitmapTimeBlueBar,
                            null ,
                            mEventRect,
                            tmpPaint );
                            break;
                case ITEM_CURRENT_TIME:
                    mEventRect.set(posX + tmp_pstart + 1, posY + (height * 3 / 5) + 1, posX + tmp_pstart + 3, posY + height - 1);
                    canvas.drawBitmap( mBitmapTimeRed,
                            null ,
                            mEventRect,
                            tmpPaint );
                    break;
                case ITEM_DOORBELL:
                    mEventRect.set(posX + tmp_pstart + 1, posY + 2, posX + tmp_pend - 1, posY + height- 1);
                    canvas.drawBitmap( mBitmapTimeGreen,
                            null ,
                            mEventRect,
                            tmpPaint );
                    break;
                case ITEM_COVERREMOVE:
                    mEventRect.set(posX + tmp_pstart + 1, posY + 2, posX + tmp_pend - 1, posY + height- 1);
                    canvas.drawBitmap( mBitmapTimeOrange,
                            null ,
                            mEventRect,
                            tmpPaint );
                    break;
                case ITEM_ONDEMAND:
                    mEventRect.set(posX + tmp_pstart + 1, posY + 2, posX + tmp_pend - 1, posY + height- 1);
                    canvas.drawBitmap( mBitmapTimeBlue,
                            null ,
                            mEventRect,
                            tmpPaint );
                    break;
                case ITEM_HUMAN_TRACK:
                case ITEM_OBJECT_MISS:
                case ITEM_VIRTUAL_FENCE:
                case ITEM_VEHICLE:
                case ITEM_PERSON:
                case ITEM_FALL:
                case ITEM_PET:
                case ITEM_BABY_CRYING:
                case ITEM_FACE:
                case ITEM_STRANGER:
                case ITEM_FACE_CVOER:
                case ITEM_DZ:
                case ITEM_PET_TRACK:
                case ITEM_SCREAMING:
                case ITEM_ABNORMAL_SOUND:
                case ITEM_PET_SOUND:
                    mEventRect.set(posX + tmp_pstart + 1, posY + 2, posX + tmp_pend - 1, posY + height- 1);
                    canvas.drawBitmap( mBitmapTimeGreen,
                            null ,
                            mEventRect,
                            tmpPaint );
                    break;
            }
        }

        public void setStartPos(int pstart){
            this.start = pstart;
        }

        public void setEndPos(int pend){
            this.end = pend;
        }

        /**
         * Shifts by the truncated delta, so fractions of a pixel are dropped on each call.
         */
        public void moveStartPos(float delta_x){
            this.start += (int)delta_x;
        }

        public void moveEndPos(float delta_x){
            this.end += (int)delta_x;
        }

        public int getStartPos(){
            return this.start;
        }

        public int getEndPos(){
            return this.end;
        }

        public void setPosX(int x) {
            this.posX = x;
        }

        public void setPosY(int y) {
            this.posY = y;
        }

        public void setWidth(int w) {
            this.width = w;
        }

        public void setHeight(int h) {
            this.height = h;
        }

        public void setStart(int s) {
            this.start = s;
        }

        public void setEnd(int e) {
            this.end = e;
        }

        public int getPosX() {
            return this.posX;
        }

        public int getPosY() {
            return this.posY;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public int getStary() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }

        public int getType() {
            return this.type;
        }

        public long getPstart() {
            return this.pstart;
        }

        public long getPend() {
            return this.pend;
        }

        /**
         * Orders by start time, earliest first; sortRecord, sortEvent and the binary searches in
         * searchEventListIndex rely on this order.
         */
        public static Comparator<DrawItem> EventStart = new Comparator<DrawItem>() {
            @Override
            public int compare(DrawItem item, DrawItem target) {
                return (int)(item.getPstart() - target.getPstart());
            }
        };

        public static Comparator<DrawItem> EventEnd = new Comparator<DrawItem>() {
            @Override
            public int compare(DrawItem item, DrawItem target) {
                // Orders by end time with Long.compare; sortRecord's final order, used by
                // getLatestRecordTime, comes from this.
                return Long.compare(item.getPend(), target.getPend());
            }
        };
    }

    // 特例。使用class的話可以直接返回多個值。
    private static class EventIndex {
        /**
         * Both start at -1, meaning not found; the draw methods skip drawing when either index is
         * negative.
         */
        public int mStartIndex;
        public int mEndIndex;

        public EventIndex() {
            mStartIndex = -1;
            mEndIndex = -1;
        }
    }

    /**
     * Filled by addEvent, emptied by clearItem, and read by DrawThread and the settle task.
     */
    private ArrayList<DrawItem> mDrawMotionList;
    private ArrayList<DrawItem> mDrawAudioList;
    private ArrayList<DrawItem> mDrawTemperatureList;
    private ArrayList<DrawItem> mDrawHumidityList;
    private ArrayList<DrawItem> mDrawIlluminationList;
    private ArrayList<DrawItem> mDrawRecordList;
    private ArrayList<DrawItem> mDrawDoorBellList;
    private ArrayList<DrawItem> mDrawCoverList;
    private ArrayList<DrawItem> mDrawOnDemandList;
    private ArrayList<DrawItem> mDrawHumanTrackList;
    private ArrayList<DrawItem> mDrawObjectMissList;
    private ArrayList<DrawItem> mDrawVirtualFenceList;
    private ArrayList<DrawItem> mDrawVehicleList;
    private ArrayList<DrawItem> mDrawPersonList;
    private ArrayList<DrawItem> mDrawFallList;
    private ArrayList<DrawItem> mDrawPetList;
    private ArrayList<DrawItem> mDrawBabyCryingList;
    private ArrayList<DrawItem> mDrawFaceList;
    private ArrayList<DrawItem> mDrawStrangerList;
    private ArrayList<DrawItem> mDrawFaceCoverList;
    private ArrayList<DrawItem> mDrawDZList;
    private ArrayList<DrawItem> mDrawPetTrackList;
    private ArrayList<DrawItem> mDrawScreamingList;
    private ArrayList<DrawItem> mDrawAbnormalSoundList;
    private ArrayList<DrawItem> mDrawPetSoundList;

    /**
     * Dragging right (a positive delta) lowers mPosition and shows earlier times. The result is
     * clamped to 0 and to mTotalWidth minus a page; a delta of 40 at mPosition 20 gives 0.
     */
    public void move(Canvas _canvas, Paint _tmpPaint, float delta_x) {
        // Keep the position inside [0, mTotalWidth - settingWidth]
        if (mPosition - delta_x > mTotalWidth - settingWidth)
            mPosition = mTotalWidth - settingWidth;
        else if (mPosition - delta_x < 0)
            mPosition = 0;
        else
            mPosition -= delta_x;
    }

    // Remember loaded ranges so that records are not downloaded twice.
    public void setLoadedRangeList(long right , long left){
        // Arguments come right bound first; each addition re-sorts and de-duplicates the whole
        // list.
        if(mLoadedRangeList == null) {
            mLoadedRangeList = new ArrayList<PiecesRange>();
        }
        PiecesRange item = new PiecesRange(right, left);
        mLoadedRangeList.add(item);
        sortLoadedList();
    }

    /**
     * Sorts by right bound and removes any entry whose right bound equals the entry kept before
     * it, so rights 1, 2, 2, 3 become 1, 2, 3. Left bounds are ignored, so of two ranges sharing a
     * right bound only the first after sorting stays.
     */
    public void sortLoadedList(){
        if (mLoadedRangeList != null) {
            Collections.sort( mLoadedRangeList, PiecesRange.EventRight );
            PiecesRange first_data = null;
            PiecesRange second_data = null;

            // first_data and second_data take turns as the kept entry and the compared one; the
            // continue after a removal keeps first_data as the reference for the next entry.
            for (Iterator<PiecesRange> iterator = mLoadedRangeList.iterator(); iterator.hasNext();) {
                if(null == first_data) {
                    first_data = iterator.next();
                    if(null != second_data){
                        if(first_data.getPieces_right() == second_data.getPieces_right()) {
                            iterator.remove();
                            continue;
                        }
                        second_data = null;
                    }
                } else {
                    second_data = iterator.next();
                    if(first_data.getPieces_right() == second_data.getPieces_right()) {
                        iterator.remove();
                    } else {
                        first_data = null;
                    }
                }
            }
        }

    }


    /**
     * Empties every item list but leaves mLoadedRangeList and the time range as they are; call
     * updateUI afterwards for the screen to change.
     */
    public void clearItem() {
        mDrawMotionList.clear();
        mDrawAudioList.clear();
        mDrawTemperatureList.clear();
        mDrawHumidityList.clear();
        mDrawIlluminationList.clear();
        mDrawRecordList.clear();
        mDrawDoorBellList.clear();
        mDrawCoverList.clear();
        mDrawOnDemandList.clear();
        mDrawHumanTrackList.clear();
        mDrawObjectMissList.clear();
        mDrawVirtualFenceList.clear();
        mDrawVehicleList.clear();
        mDrawPersonList.clear();
        mDrawFallList.clear();
        mDrawPetList.clear();
        mDrawBabyCryingList.clear();
        mDrawFaceList.clear();
        mDrawStrangerList.clear();
        mDrawFaceCoverList.clear();
        mDrawDZList.clear();
        mDrawPetTrackList.clear();
        mDrawScreamingList.clear();
        mDrawAbnormalSoundList.clear();
        mDrawPetSoundList.clear();
    }

    /**
     * Finds the index range to draw for the window from pstart to pend, using two binary searches
     * over a list sorted by start. An unknown type returns null, and -1 marks an index that was
     * not found. The start index may be one item early, pointing at an item that ends before
     * pstart.
     */
    private EventIndex searchEventListIndex(int type, long pstart, long pend) {
        EventIndex tmpStruct = new EventIndex();

        ArrayList<DrawItem> tmpList;
        switch(type) {
            case ITEM_MOTION:
                tmpList = mDrawMotionList;
                break;
            case ITEM_AUDIO:
                tmpList = mDrawAudioList;
                break;
            case ITEM_TEMPERATURE:
                tmpList = mDrawTemperatureList;
                break;
            case ITEM_HUMIDITY:
                tmpList = mDrawHumidityList;
                break;
            case ITEM_ILLUMINATION:
                tmpList = mDrawIlluminationList;
                break;
            case ITEM_RECORD:
                tmpList = mDrawRecordList;
                break;
            case ITEM_DOORBELL:
                tmpList = mDrawDoorBellList;
                break;
            case ITEM_COVERREMOVE:
                tmpList = mDrawCoverList;
                break;
            case ITEM_ONDEMAND:
                tmpList = mDrawOnDemandList;
                break;
            case ITEM_HUMAN_TRACK:
                tmpList = mDrawHumanTrackList;
                break;
            case ITEM_OBJECT_MISS:
                tmpList = mDrawObjectMissList;
                break;
            case ITEM_VIRTUAL_FENCE:
                tmpList = mDrawVirtualFenceList;
                break;
            case ITEM_VEHICLE:
                tmpList = mDrawVehicleList;
                break;
            case ITEM_PERSON:
                tmpList = mDrawPersonList;
                break;
            case ITEM_FALL:
                tmpList = mDrawFallList;
                break;
            case ITEM_PET:
                tmpList = mDrawPetList;
                break;
            case ITEM_BABY_CRYING:
                tmpList = mDrawBabyCryingList;
                break;
            case ITEM_FACE:
                tmpList = mDrawFaceList;
                break;
            case ITEM_STRANGER:
                tmpList = mDrawStrangerList;
                break;
            case ITEM_FACE_CVOER:
                tmpList = mDrawFaceCoverList;
                break;
            case ITEM_DZ:
                tmpList = mDrawDZList;
                break;
            case ITEM_PET_TRACK:
                tmpList = mDrawPetTrackList;
                break;
            case ITEM_SCREAMING:
                tmpList = mDrawScreamingList;
                break;
            case ITEM_ABNORMAL_SOUND:
                tmpList = mDrawAbnormalSoundList;
                break;
            case ITEM_PET_SOUND:
                tmpList = mDrawPetSoundList;
                break;
            default:
                return null;
        }

        // Binary search for the first item visible at pstart
        int start_key_flag = 0;
        int start = 0;
        int end = tmpList.size()-1;
        // Example with items [0,50), [100,150), [200,250), [300,350) and pstart 160: mid 1 ends at
        // 150, before 160, so start moves to 2; item 2 starts at 200, after 160, so index 1 is
        // returned.
        while (start <= end) {
            int mid = (end+start) / 2;
            if (tmpList.get(mid).getPstart() == pstart) {
                tmpStruct.mStartIndex = mid;
                start_key_flag = 1;
                break;
            }
            else if(tmpList.get(mid).getPstart() > pstart) {
                end = mid - 1;
                // If the item before mid ends before pstart, mid is returned; once end reaches 0
                // or below, index 0 is returned without checking it.
                if(end > 0) {
                    if(tmpList.get(end).getPend()<pstart) {
                        tmpStruct.mStartIndex = mid;
                        start_key_flag = 1;
                        break;
                    }
                } else {
                    tmpStruct.mStartIndex = 0;
                    start_key_flag = 1;
                    break;
                }
            }
            else if(tmpList.get(mid).getPend() < pstart) {
                start = mid + 1;
                // Moving past the last item returns the last index.
                if(start > tmpList.size()-1) {
                    tmpStruct.mStartIndex = tmpList.size()-1;
                    start_key_flag = 1;
                    break;
                }
                if(tmpList.get(start).getPstart() > pstart) {
                    tmpStruct.mStartIndex = mid;
                    start_key_flag = 1;
                    break;
                }
            } else if(tmpList.get(mid).getPstart() <= pstart && tmpList.get(mid).getPend() >= pstart) {
                tmpStruct.mStartIndex = mid;
                start_key_flag = 1;
                break;
            }
        }

        if(start_key_flag != 1) {
            tmpStruct.mStartIndex = -1;
        }

        // Binary search for the last item starting before pend
        int end_key_flag = 0;
        start = 0;
        end = tmpList.size()-1;
        // Second search, same items with pend 260: mid 1 moves start to 2, mid 2 moves start to 3,
        // and item 3 starts at 300, after 260, so index 2 is returned.
        while (start <= end) {
            int mid = (end+start) / 2;
            if (tmpList.get(mid).getPstart() == pend) {
                tmpStruct.mEndIndex = mid;
                end_key_flag = 1;
                break;
            }
            else if(tmpList.get(mid).getPstart() > pend) {
                end = mid - 1;
                // Once the search passes the first item, index 0 is returned.
                if(end < 0) {
                    tmpStruct.mEndIndex = 0;
                    end_key_flag = 1;
                    break;
                } else if(tmpList.get(end).getPstart() < pend) {
                    tmpStruct.mEndIndex = end;
                    end_key_flag = 1;
                    break;
                }
            }
            else if(tmpList.get(mid).getPstart() < pend) {
                start = mid + 1;
                if(start > tmpList.size()-1) {
                    tmpStruct.mEndIndex = tmpList.size()-1;
                    end_key_flag = 1;
                    break;
                }
                if(tmpList.get(start).getPstart() > pend) {
                    tmpStruct.mEndIndex = mid;
                    end_key_flag = 1;
                    break;
                } else if(start == tmpList.size()-1) {
                    tmpStruct.mEndIndex = start;
                    end_key_flag = 1;
                    break;
                }
            }
        }

        if(end_key_flag != 1) {
            if(end == start) {

                if(tmpList.get(start).getPstart() < pend) {
                    if(tmpList.get(start).getPstart() < pstart) {
                        tmpStruct.mEndIndex = -2;
                    } else {
                        if(tmpStruct.mEndIndex != end)
                            tmpStruct.mEndIndex = end;
                        else
                            tmpStruct.mEndIndex = -1;
                    }
                } else if(tmpList.get(start).getPstart() == pend) {
                    tmpStruct.mEndIndex = end;
                } else {
                    tmpStruct.mEndIndex = -1;
                }
            }
        }

        return tmpStruct;
    }

    /**
     * Polls in a tight loop without sleeping. A pending trigger draws one frame under mLock and
     * reports the centre time; otherwise, while a fling is active, each pass decays the velocity
     * and draws one step.
     */
    class DrawThread extends Thread {
        @Override
        public void run() {
            while (!this.isInterrupted()) {
                if (trigger) {
                    synchronized (mLock) {
                        System.nanoTime();
                        updateUIProcess(mDeltaX, mDeltaY);
                        System.nanoTime();
                        trigger = false;
                        mDeltaX = 0;
                        mDeltaY = 0;
                        // The added 7200 s equals half a page at the default 4 hours, so the
                        // reported value is the centre time, converted to milliseconds.
                        mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition)+7200)*1000);
                    }
                } else {
                    // Fling deceleration after touch up
                    if (mAccelerationCounter < ACCELERATION_STEP) {
                        mVelocityX *= ACCELERATION_RATIO;
                        if (Math.abs(mVelocityX) < 1) {
                            mAccelerationCounter = ACCELERATION_STEP;
                            continue;
                        }
                        long _currentTime = getCurrentTime();
                        // Same pixels-to-seconds conversion as a drag, with the velocity used as
                        // the pixel delta.
                        long deltaSeconds = (long) (mVelocityX * (3600.0 / (settingWidth / hoursInPage)));
                        long compareProtected = Calendar.getInstance().getTimeInMillis()/1000;
                        long tempTime0 = _currentTime - deltaSeconds;
                        long tempTime1 = compareProtected - mCloudPlanTimeOffset;
                        // A fling is clamped exactly at now and at the oldest allowed time; after
                        // clamping it keeps decaying, with redraws that do not move.
                        if (tempTime0 >= compareProtected ) {
                            setCurrentTime(compareProtected);
                            updateUIProcess(0, 0);
                        }
                        else {
                            if (tempTime0 < tempTime1) {
                                setCurrentTime(tempTime1);
                                updateUIProcess(0, 0);
                            } else {
                                // Within bounds, the velocity is applied as a pixel delta through
                                // move's clamping.
                                updateUIProcess(mVelocityX, 0);
                            }
                        }
                        mAccelerationCounter++;
                        // Pushing mTouchUpTime forward delays the settle task until 500 ms after
                        // the last fling step.
                        mTouchUpTime = Calendar.getInstance().getTimeInMillis();
                        mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition)+7200)*1000);
                    }
                }
            }
        }
    }

    /**
     * Fraction of the velocity kept at each fling step.
     */
    private final static float ACCELERATION_RATIO = (float) 0.9;
    /**
     * Maximum number of fling steps; it is also the counter's starting value, so no fling runs
     * before the first lift.
     */
    private final static float ACCELERATION_STEP = 60;
    /**
     * Milliseconds the settle task waits after the last lift or fling step.
     */
    private final static int TOUCH_UP_WAIT_TIME = 500;
    /**
     * Drag amplification applied after the density scaling.
     */
    private final static float MOVE_SPEED_FACTOR = (float) 4.0;
    /**
     * Divides the tracker's velocity before the density scaling.
     */
    private final static float VELOCITY_FACTOR = (float)10.0;
    /**
     * Limit on the scaled fling velocity in either direction.
     */
    private final static float VELOCITY_MAX = (float)500.0;
}
