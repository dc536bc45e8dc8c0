/*
 * Draws a scrollable time strip on a SurfaceView: an hour ruler, per-type event markers, record
 * bars and a fixed center cursor whose time follows from the pixel scroll offset mPosition.
 * Callers add items with addEvent and then order them with sortEvent and sortRecord, because the
 * draw and snap code search the lists in time order. Drags and flings change mPosition. updateUI
 * only posts a delta, which DrawThread applies and redraws while holding mLock, the same lock that
 * guards the lists. After a release, a Timer task waits for 500 ms of quiet, snaps the cursor
 * against the records and reports through the static Callback.
 */
package com.bradetro.shared.widget;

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
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;

import androidx.core.view.VelocityTrackerCompat;

import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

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

/**
 * The scale, the lists and the cursor belong to each instance. mCallback, mBradeTroType,
 * mIsPhoneLandscape, mDrawRulerMode and the bitmaps are static, so every instance in the process
 * shares them. Constructing another instance clears a callback that was set on an earlier one.
 */
public class TimelineView_13_v2 extends SurfaceView implements SurfaceHolder.Callback {
    private String TAG = "TimelineView_13_v2";
    /**
     * Item type codes. addEvent and searchEventListIndex use them to pick one list per type, and
     * DrawItem.draw uses them to pick the bitmap and the shape of a bar.
     */
    public static final int ITEM_MOTION = 1;
    public static final int ITEM_AUDIO = 2;
    public static final int ITEM_TEMPERATURE = 3;
    public static final int ITEM_HUMIDITY = 4;
    public static final int ITEM_ILLUMINATION = 5;
    /**
     * No list exists for this code and addEvent has no case for it, so it is dropped there.
     * DrawItem.draw can still render it as a 4 px marker in the lower two fifths of the bar.
     */
    public static final int ITEM_CURRENT_TIME = 6;
    public static final int ITEM_RECORD = 7;
    public static final int ITEM_DOORBELL = 8;
    public static final int ITEM_COVERREMOVE = 9;
    public static final int ITEM_ONDEMAND = 10;
    public static final int ITEM_HUMAN_TRACK = 11;
    public static final int ITEM_OBJECT_MISS = 12;
    public static final int ITEM_VIRTUAL_FENCE = 13;
    public static final int ITEM_VEHICLE = 14;
    public static final int ITEM_PERSON  = 15;
    public static final int ITEM_FALL = 16;
    public static final int ITEM_PET = 17;
    public static final int ITEM_BABY_CRYING = 18;
    public static final int ITEM_FACE = 19;
    public static final int ITEM_STRANGER = 20;
    public static final int ITEM_FACE_CVOER  = 21;
    public static final int ITEM_DZ  = 22;
    public static final int ITEM_PET_TRACK = 23;
    public static final int ITEM_SCREAMING = 24;
    public static final int ITEM_ABNORMAL_SOUND = 25;
    public static final int ITEM_PET_SOUND = 26;

    public static final int MODE_MOVE = 1;
    public static final int MODE_EDIT = 2;

    /**
     * Static copy of mRulerMode, written only by setTimeLineRuler and shared by all instances.
     */
    public static int mDrawRulerMode = 1;

    /**
     * One list per item type. sortEvent orders the event lists by start time and sortRecord orders
     * the records by end time. addEvent, the sorts, the clears and the draw thread reach these
     * lists under mLock.
     */
    private ArrayList<DrawItem> mDrawMotionList, mDrawAudioList, mDrawTemperatureList, mDrawHumidityList, mDrawIlluminationList, mDrawRecordList,
                                mDrawDoorBellList, mDrawCoverList, mDrawOnDemandList, mDrawHumanTrackList, mDrawObjectMissList, mDrawVirtualFenceList, mDrawVehicleList, mDrawPersonList, mDrawFallList,
                                mDrawPetList, mDrawBabyCryingList, mDrawFaceList, mDrawStrangerList, mDrawFaceCoverList, mDrawDZList, mDrawPetTrackList, mDrawScreamingList, mDrawAbnormalSoundList, mDrawPetSoundList;

    /**
     * Fling tuning. Release velocity in px/s is divided by VELOCITY_FACTOR and the DPI factor,
     * then clamped to plus or minus VELOCITY_MAX. DrawThread then multiplies it by
     * ACCELERATION_RATIO on each pass, for at most ACCELERATION_STEP passes. MOVE_SPEED_FACTOR
     * scales drag distance.
     */
    private static final float VELOCITY_FACTOR = 10;
    private static final float VELOCITY_MAX = 500;
    private static final float ACCELERATION_RATIO = 0.9f;
    private static final float ACCELERATION_STEP = 60;
    private static final float MOVE_SPEED_FACTOR = 4.0f;
    /**
     * State codes that the snap task passes to Callback.onTimelineMoveEvent. onTouchEvent passes 0
     * instead.
     */
    public static final int EVENT_RECORD_BETWEEN = 1;
    public static final int EVENT_RECORD_START = 2;
    public static final int EVENT_RECORD_END = 3;
    public static final int EVENT_NO_RECORD = 4;
    public static final int EVENT_NEED_UPDATE = 5;


    /**
     * mStartPosX and mStartPosY are 0 after surfaceCreated. mGapWidth is pixels per hour and
     * mRulerWidth, half the page width, is the spacing of major ruler ticks.
     */
    private int mStartPosX, mStartPosY, mRulerWidth, mGapWidth, mViewWidth, mViewHeight;
    /**
     * Pixel width of the whole timeline at the current scale. move() keeps mPosition within 0 to
     * mTotalWidth - settingWidth.
     */
    private int mTotalWidth;
    /**
     * Pixel offset of the page's left edge from mTimelineStartTime. The cursor time is the
     * left-edge time plus half a page.
     */
    private float mPosition;
    /**
     * Page width used for all layout. surfaceCreated takes it from the shorter screen side, not
     * from the view's own width.
     */
    private int settingWidth;
    private int settingHeight;
    private SurfaceHolder mHolder;
    private DrawThread mDrawThread;
    /**
     * Release handshake with the snap task. Set on ACTION_UP and by runTouchTimerTask, cleared on
     * down and move, and cleared by the task once it has acted.
     */
    private boolean mHasBeenTouchUp = false;
    private TimerTask mTouchTimerTask;
    private Timer mTouchTimer;
    private static final int TOUCH_UP_WAIT_TIME = 500;
    /**
     * Obtained on the first ACTION_DOWN, cleared on later downs, and recycled and nulled on
     * ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker = null;
    /**
     * Fling speed in pixels per DrawThread pass. The value is scaled as described on
     * VELOCITY_FACTOR.
     */
    private float mVelocityX;
    /**
     * Starts at ACCELERATION_STEP, so no fling runs until the first ACTION_UP sets it to 0.
     */
    private float mAccelerationCounter = ACCELERATION_STEP;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    /**
     * This is 0 until setPhoneLandscape sets it to -60. Bars are settingHeight plus this tall,
     * which leaves 60 px under the bar where drawRuler writes the hour labels.
     */
    private int mHeightOffset;
    private int mRectLocX, mRectLocY;
    private Canvas canvas = null;
    /**
     * Pending drag delta. updateUI posts it and DrawThread consumes it and then zeroes it.
     */
    private float mDeltaX;
    private float mDeltaY;
    /**
     * Guards the item lists, mPosition, the pending deltas and the fling state. It is shared by
     * the UI thread, DrawThread and the snap Timer thread.
     */
    private Object mLock = new Object();
    private int mEventInit = 0;
    private int mRecordInit = 0;
    /**
     * mCenterX is the x of the cursor marker, the middle of settingWidth.
     */
    private int mCenterX, mCenterY, mRectHeight = 200, mRectWidth = 40;
    private int mMode;
    private int move_lock;
    /**
     * DrawThread polls this flag without the lock, so it is volatile. updateUI sets it, and it is
     * cleared after each redraw.
     */
    private volatile boolean trigger;
    /**
     * UTC-based zone whose raw offset comes from setCloudPlanDaysAndTimeOffset. It stays null
     * until that call, and ruler labels are formatted in it.
     */
    private TimeZone mTimeZone = null;
    private int mCloudPlanDays;
    private int mTimeoffset;
    /**
     * Hours shown across one page. setTimeLineRuler sets it to 0.2, 2 or 24.
     */
    private double hoursInPage = 2.0;
    /**
     * Epoch seconds at pixel 0 of the timeline. mTimelineEndTime is the right end, 366 days later.
     */
    private long mTimelineStartTime;
    private long mTimelineEndTime;
    /**
     * Cursor time in epoch seconds. getCurrentTime recomputes it from mPosition, and
     * setCurrentTime moves mPosition to match it.
     */
    private long mTimelineCurrentTime;
    /**
     * Bounds of a gap whose records have not been fetched. The snap task sets them just before it
     * reports EVENT_NEED_UPDATE with need_set_position false.
     */
    private long mLeftSideTime, mRightSideTime;
    /**
     * When false, each frame clears the surface instead of drawing.
     */
    private boolean mNeedDraw = true;
    private static Callback mCallback;
    private int mRulerMode;
    /**
     * History depth in seconds, plan days times 86400. Drags and flings keep the cursor at or
     * after now minus this.
     */
    private long mCloudPlanTimeOffset;
    private MyBradeTroGlobalVariable mGlobalApplication;
    private int mDPI;
    /**
     * Device dpi over the 160 dpi default. Touch distances and velocity are divided by it.
     */
    private float mDPIFactor;
    /**
     * Earliest time whose records are loaded. A cursor in a gap before it makes the snap task ask
     * for an update.
     */
    private long mLoadRecordStartTime;
    /**
     * The present time captured by setCloudPlanDaysAndTimeOffset. Between mLoadRecordStartTime and
     * this, mLoadedRangeList decides whether a gap is already known.
     */
    private long mLoadRecordHeadTime;
    /**
     * When set, drawRecord may draw the last record extended to the present.
     */
    private boolean mIsNeedCompensateRecord;
    private int mGolive;
    private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private Context mContext;
    /**
     * While mTimeSearch is true, the snap task uses mLongSearchTime in place of the cursor
     * position.
     */
    private boolean mTimeSearch;
    private long mLongSearchTime;

    /**
     * Spans already fetched, checked by the snap task before it asks for data inside a gap.
     */
    private ArrayList<PiecesRange> mLoadedRangeList;

    public static final boolean DEBUG_MODE = false;

    private static boolean mIsPhoneLandscape = false;
    /**
     * The same -60 px is used in both orientations. The space it frees under the bar holds the
     * ruler labels.
     */
    private static final int PORTRAIT_HEIGHT_OFFSET = -60;
    private static final int LANDSCAPE_HEIGHT_OFFSET = -60;

    /**
     * Static bitmaps shared by all instances and decoded once per process in init.
     */
    private static Bitmap mBitmapTimeBT;
    private static Bitmap mBitmapTimeBA;
    private static Bitmap mBitmapTimeT;
    private static Bitmap mBitmapTimeOrange;
    private static Bitmap mBitmapTimeBlue;
    private static Bitmap mBitmapTimeBlueBar;
    private static Bitmap mBitmapTimeRed;
    private static Bitmap mBitmapTimeGreen;

    public TimelineView_13_v2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimelineView_13_v2(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    /**
     * The field is static, so the type applies to every instance. The snap task and drawRecord
     * branch on it.
     */
    public void setCameraType(MyBradeTroGlobalVariable.BRADETRO_TYPE bradetro_type)
    {
        mBradeTroType = bradetro_type;
    }

    /**
     * Everything is skipped in the layout editor. The application context must be a
     * MyBradeTroGlobalVariable, or the cast throws.
     */
    private void init(Context context) {
        if (!this.isInEditMode()) {
            // mCallback is static, so this drops a listener that may have been set on an earlier
            // instance.
            mCallback = null;
            mContext = context.getApplicationContext();
            mGlobalApplication = (MyBradeTroGlobalVariable) mContext;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            // Each bitmap is decoded only while it is still null, so later instances reuse the
            // first instance's bitmaps.
            if (mBitmapTimeOrange == null) {
                mBitmapTimeOrange = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_orange, options);
            }
            if (mBitmapTimeBlue == null) {
                mBitmapTimeBlue = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_blue, options);
            }
            if (mBitmapTimeBlueBar == null) {
                mBitmapTimeBlueBar = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_blue, options);
            }
            if (mBitmapTimeRed == null) {
                mBitmapTimeRed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, options);
            }
            if (mBitmapTimeGreen == null) {
                mBitmapTimeGreen = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_green, options);
            }
            // Decodes the same resource as mBitmapTimeRed.
            if (mBitmapTimeT == null) {
                mBitmapTimeT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, options);
            }
            if (mBitmapTimeBT == null) {
                mBitmapTimeBT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_bt, options);
            }
            if (mBitmapTimeBA == null) {
                mBitmapTimeBA = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_ba, options);
            }

            mHolder = getHolder();
            // Registers for the surface callbacks, which start and stop the draw thread and the
            // snap timer.
            mHolder.addCallback(this);

            mMode = MODE_MOVE;
            move_lock = 0;
            trigger = false;
            mPrevX = -1;
            mPrevY = -1;
            mRulerMode = 1;

            mRectLocX = 0;
            mRectLocY = 0;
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

            // Starts empty. setLoadedRangeList fills it.
            mLoadedRangeList = new ArrayList<PiecesRange>();
        }
    }

    /**
     * mCallback is static, so this detaches the listener for every instance.
     */
    public void removeCallback()
    {
        if (mCallback != null)
        {
            mCallback = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only requests a redraw. The layout values set in surfaceCreated are not recomputed for
        // the new size.
        updateUI(0, 0);
    }

    /**
     * Builds the snap timer and the draw thread each time the surface appears; surfaceDestroyed
     * tears both down. The timer task runs on the Timer's own thread. It reads and writes the same
     * fields as the UI thread and DrawThread while holding mLock.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Drops any release left from before, so it cannot snap the cursor on the new surface.
        mHasBeenTouchUp = false;
        mTouchTimer = new Timer();
        mTouchTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (mLock) {
                if (mHasBeenTouchUp) {
                    // Acts only once 500 ms have passed since mTouchUpTime. DrawThread refreshes
                    // mTouchUpTime on every fling pass, so snapping waits until a fling has
                    // stopped.
                    if (Calendar.getInstance().getTimeInMillis() - mTouchUpTime > TOUCH_UP_WAIT_TIME) {
                        // With no callback the flag is still cleared below, so the release is
                        // dropped rather than kept for later.
                        if (mCallback != null)
                        {
                            DrawItem RecordEnd = null;
                            DrawItem RecordStart = null;

                            // Reads the cursor from mPosition. getCurrentTime also stores the
                            // result in mTimelineCurrentTime.
                            mTimelineCurrentTime = getCurrentTime();
                            if (mDrawRecordList.isEmpty())
                            {
                                // Calendar's epoch milliseconds are the same in every time zone,
                                // so this is the device clock in seconds.
                                mTimelineCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
                                setCurrentTime(mTimelineCurrentTime);
                                mCallback.onTimelineMoveEvent(EVENT_NO_RECORD, mTimelineCurrentTime, false, true);
                                mHasBeenTouchUp = false;
                            } else {

                                // A pending time search overrides the dragged position.
                                if (mTimeSearch)
                                {
                                    mTimelineCurrentTime = mLongSearchTime;
                                }

                                // The scan assumes the records run in time order without overlap.
                                // Each record that ends at or before the cursor becomes
                                // RecordStart, and the first record that starts after the cursor
                                // becomes RecordEnd and stops the scan. Example: with records
                                // [100,200) and [300,400) and the cursor at 250, RecordStart is
                                // the first record and RecordEnd the second.
                                boolean isBetweenRecord = false;

                                for (DrawItem r : mDrawRecordList)
                                {
                                    // Half-open test: a cursor exactly at pend is not inside the
                                    // record.
                                    if ((mTimelineCurrentTime >= r.getPstart()) && (mTimelineCurrentTime < r.getPend()))
                                    {
                                        // Every type except the one tested here keeps the cursor
                                        // where it is. That one type jumps back to the record's
                                        // start instead.
                                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
                                        {
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent(EVENT_RECORD_BETWEEN, mTimelineCurrentTime, false, true);
                                        } else {
                                            mTimelineCurrentTime = r.getPstart();
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);

                                        }
                                        isBetweenRecord = true;
                                        break;

                                    } else if (mTimelineCurrentTime >= r.getPstart()) {


                                        // This branch is reached only when the cursor is at or
                                        // after pend, so the test holds and the latest such record
                                        // is kept.
                                        if (mTimelineCurrentTime >= r.getPend())
                                        {
                                            RecordStart = r;
                                        }

                                    } else {

                                        // First record starting after the cursor. Later records
                                        // cannot be nearer, so the scan stops.
                                        RecordEnd = r;
                                        break;
                                    }
                                }

                                if (!isBetweenRecord)
                                {
                                    // A later record exists, so the cursor sits in a gap before
                                    // RecordEnd.
                                    if (RecordEnd != null)
                                    {
                                        // Before the loaded window: ask for data and keep the
                                        // cursor where it is.
                                        if (mTimelineCurrentTime < mLoadRecordStartTime)
                                        {
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, true);
                                            updateUI(0,0);
                                        } else if (mTimelineCurrentTime < mLoadRecordHeadTime){
                                            int regionCount = 0;

                                            // Counts ranges with getPieces_left() < cursor <
                                            // getPieces_right(). Both bounds are excluded, so a
                                            // cursor exactly on a bound is not counted.
                                            for (int i=0; i<mLoadedRangeList.size(); i++)
                                            {
                                                PiecesRange loadedRange = mLoadedRangeList.get(i);
                                                if ((mTimelineCurrentTime < loadedRange.getPieces_right()) && (mTimelineCurrentTime > loadedRange.getPieces_left()))
                                                {
                                                    regionCount ++;
                                                }
                                            }

                                            // The gap has not been fetched. The side times bracket
                                            // it, from the end of the previous record (or the load
                                            // start time when there is none) to the start of the
                                            // next, so the caller can request that span.
                                            // need_set_position is false so the caller keeps its
                                            // own cursor.
                                            if (regionCount == 0)
                                            {
                                                setCurrentTime(mTimelineCurrentTime);
                                                setLeftSideTime(null != RecordStart ? RecordStart.getPend() : mLoadRecordStartTime);
                                                setRightSideTime(RecordEnd.getPstart());
                                                mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, false);
                                                updateUI(0, 0);
                                            } else {
                                                // The gap lies in a fetched range and so holds no
                                                // records, and the cursor skips forward to the next
                                                // record. setCurrentTime updates
                                                // mTimelineCurrentTime before the callback reads it.
                                                setCurrentTime(RecordEnd.getPstart());
                                                mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                                updateUI(0, 0);
                                            }

                                        } else {
                                            // At or after the head time the gap is treated as
                                            // empty, and the cursor moves to the start of the next
                                            // record.
                                            setCurrentTime(RecordEnd.getPstart());
                                            mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                            updateUI(0, 0);
                                        }

                                    } else {

                                        // No record starts after the cursor, so it is past the
                                        // last record and stays where it is.
                                        setCurrentTime(mTimelineCurrentTime);
                                        mCallback.onTimelineMoveEvent(EVENT_RECORD_END, mTimelineCurrentTime, false, true);
                                        updateUI(0, 0);
                                    }
                                }
                            }
                        }
                        // Cleared whichever branch ran, so one release produces one snap decision.
                        mHasBeenTouchUp = false;
                    }
                }
                }
            }
        };
        // First run after 100 ms, then every 100 ms. The snap therefore fires between 500 and
        // about 600 ms after the last release or fling step.
        mTouchTimer.schedule(mTouchTimerTask, 100, 100);

        // Takes the shorter screen side, so the page width, and with it the scale, is the same in
        // portrait and landscape.
        if (mGlobalApplication.getScreenWidth() > mGlobalApplication.getScreenHeight()) {
            mViewWidth = mGlobalApplication.getScreenHeight();

        } else {
            mViewWidth = mGlobalApplication.getScreenWidth();
        }

        mViewHeight = this.getHeight();
        settingWidth = mViewWidth;
        settingHeight = mViewHeight;
        setCurrentTime(mTimelineCurrentTime);
        mStartPosX = 0;
        mStartPosY = 0;

        // Pixels per hour. Example: settingWidth 1080 at the default 2 hours per page gives 540 px
        // per hour.
        mGapWidth = (int) (settingWidth / hoursInPage);
        // Major ruler ticks are half a page apart: in that example 540 px, which is one hour.
        mRulerWidth = settingWidth / 2;
        mCenterX = mStartPosX + (settingWidth / 2);
        // The day count is a long division done before the float cast. With the bounds from
        // setCloudPlanDaysAndTimeOffset it is 366, so 1080 × 12 × 366 = 4,743,360 px. Without that
        // call both bounds are 0 and the width is 0.
        mTotalWidth = (int)((settingWidth * (24 / hoursInPage) * (float) ((mTimelineEndTime - mTimelineStartTime) / 86400L)));
        // A new thread is started for each surface. surfaceDestroyed interrupts the previous one.
        mDrawThread = new DrawThread();
        mDrawThread.start();
        if (mCallback != null)
            mCallback.onTimelineViewCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // DrawThread never sleeps or waits, so the interrupt only sets the flag that its loop
        // tests on each pass.
        mDrawThread.interrupt();
        // Stops the snap task. surfaceCreated builds a new Timer and task when the surface
        // returns.
        mTouchTimerTask.cancel();
        mTouchTimer.cancel();
        mTouchTimer.purge();
        mTouchTimerTask = null;
        mTouchTimer = null;
    }

    /**
     * While isLongSearch is true, the snap task places the cursor at searchTime instead of reading
     * mPosition.
     */
    public void setTimeSearch(boolean isLongSearch, long searchTime)
    {
        mTimeSearch = isLongSearch;
        mLongSearchTime = searchTime;
    }

    public void setGetTimeCallback(Callback setCallback) {
        mCallback = setCallback;
    }

    /**
     * timeOffset is in seconds and becomes the raw offset of a UTC-based zone. The hour is
     * truncated in that zone, so the timeline bounds fall on whole hours of that local time.
     */
    public void setCloudPlanDaysAndTimeOffset(int cloudPlanDays, int timeOffset) {
        mCloudPlanDays = cloudPlanDays;
        mTimeoffset = timeOffset;

        mTimeZone = TimeZone.getTimeZone("UTC");
        mTimeZone.setRawOffset(mTimeoffset * 1000);

        // Example: 7 plan days give 604,800 s of reachable history.
        mCloudPlanTimeOffset = (long) (mCloudPlanDays * 24 * 60 * 60);

        Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
        // Epoch seconds. The zone set on the Calendar does not change getTimeInMillis.
        mTimelineCurrentTime = calendar.getTimeInMillis() / 1000;
        // The head time is fixed at this moment; later calls to the snap task compare against it.
        mLoadRecordHeadTime = mTimelineCurrentTime;
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 14:37 local time the truncation gives 14:00 today, so the end is 14:00
        // tomorrow.
        mTimelineEndTime = calendar.getTimeInMillis()/1000 + 24 * 3600;
        // the timeline always spans 365 days back
        mTimelineStartTime = calendar.getTimeInMillis()/1000 - 365L * 24 * 3600;

    }

    public void setIsNeedCompensateRecord(boolean isNeedCompensate)
    {
        mIsNeedCompensateRecord = isNeedCompensate;
    }

    /**
     * Example: 480 dpi over the 160 default gives a factor of 3. Until this runs the factor is 0,
     * and onTouchEvent's float divisions give infinite or NaN values.
     */
    public void setDpi(int dpi)
    {
        mDPI = dpi;
        mDPIFactor = (float)mDPI / (float)DisplayMetrics.DENSITY_DEFAULT;
    }

    public void setLoadRecordStartTime(long startTime)
    {
        mLoadRecordStartTime = startTime;
    }

    /**
     * The landscape flag is static, so every instance follows the last call.
     */
    public void setPhoneLandscape(boolean isLandscape)
    {
        mIsPhoneLandscape = isLandscape;

        if (isLandscape)
        {
            // The landscape surface is transparent, and drawRuler paints a translucent background
            // there. updateUIProcess clears each frame first so old frames do not show through.
            mHolder.setFormat(PixelFormat.TRANSPARENT);
            mHeightOffset = LANDSCAPE_HEIGHT_OFFSET;
        } else {
            mHeightOffset = PORTRAIT_HEIGHT_OFFSET;
        }
    }

    /**
     * Arms the snap task as a release would. It fires once 500 ms have passed.
     */
    public void runTouchTimerTask() {
        mHasBeenTouchUp = true;
        mTouchUpTime = Calendar.getInstance().getTimeInMillis();
    }

    private long mTouchUpTime;
    private float mPrevX, mPrevY;

    /**
     * Pixel positions come from the current mGapWidth and mTimelineStartTime, and the bar geometry
     * is copied from the current layout. Call it after surfaceCreated and
     * setCloudPlanDaysAndTimeOffset; before them every position and width is 0.
     */
    public void addEvent(long pstart, long duration, int event, int start, int end) {

        long pend = pstart + duration;

        // Example: at 540 px per hour, an event 2 hours after mTimelineStartTime lands at pixel
        // 1080. The float is truncated to int.
        int nstart = (int)convertTimeToPosition(pstart);
        int nend = (int)convertTimeToPosition(pend);

        synchronized (mLock) {
        // Codes without a case here, such as ITEM_CURRENT_TIME, add nothing.
        switch (event) {
            case TimelineView_13_v2.ITEM_MOTION:
                mDrawMotionList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event,
                        pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_AUDIO:
                mDrawAudioList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event,
                        pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_TEMPERATURE:
                mDrawTemperatureList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event,
                        pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_HUMIDITY:
                mDrawHumidityList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event,
                        pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_ILLUMINATION:
                mDrawIlluminationList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event,
                        pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_RECORD:
                // Records may arrive in any order and with repeats. sortRecord orders them and
                // removes the repeats.
                mDrawRecordList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;

            case TimelineView_13_v2.ITEM_DOORBELL:
                mDrawDoorBellList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;

            case TimelineView_13_v2.ITEM_COVERREMOVE:
                mDrawCoverList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;

            case TimelineView_13_v2.ITEM_ONDEMAND:
                mDrawOnDemandList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_HUMAN_TRACK:
                mDrawHumanTrackList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_OBJECT_MISS:
                mDrawObjectMissList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_VIRTUAL_FENCE:
                mDrawVirtualFenceList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_VEHICLE:
                mDrawVehicleList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_PERSON:
                mDrawPersonList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_FALL:
                mDrawFallList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_PET:
                mDrawPetList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_BABY_CRYING:
                mDrawBabyCryingList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_FACE:
                mDrawFaceList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_STRANGER:
                mDrawStrangerList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_FACE_CVOER:
                mDrawFaceCoverList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_DZ:
                mDrawDZList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_PET_TRACK:
                mDrawPetTrackList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_SCREAMING:
                mDrawScreamingList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_ABNORMAL_SOUND:
                mDrawAbnormalSoundList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
            case TimelineView_13_v2.ITEM_PET_SOUND:
                mDrawPetSoundList.add(new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, nstart, nend, event, pstart, pend));
                break;
        }
        }
    }

    /**
     * Returns the live list, not a copy. sortRecord replaces the list object, so a reference taken
     * before a sort no longer tracks it.
     */
    public ArrayList<DrawItem> getDrawRecordList() {
        return mDrawRecordList;
    }

    /**
     * Keeps one record per start time, the one with the latest end, and then orders the survivors
     * by end time. The snap task's scan and drawRecord's search both expect that order.
     */
    public void sortRecord() {
        synchronized (mLock) {
        if (mDrawRecordList != null) {
            Collections.sort(mDrawRecordList, DrawItem.EventStart);

            DrawItem prev = null;
            ArrayList<DrawItem> LongArray = new ArrayList<DrawItem>();
            for (DrawItem item : mDrawRecordList) {
                // Walks the list in start order. A new start time flushes the kept item; for an
                // equal start, a later end replaces the kept item and an equal or earlier end is
                // skipped. Example: (100,150), (100,180), (200,260) becomes (100,180), (200,260).
                if ((prev == null) || (item.getPstart() != prev.getPstart())) {
                    if (prev != null)
                        LongArray.add(prev);
                } else if (item.getPend() <= prev.getPend()) {
                    continue;
                }
                prev = item;
            }

            // Flushes the last kept item, which the loop itself never adds.
            if (prev != null)
                LongArray.add(prev);

            mDrawRecordList = new ArrayList<DrawItem>(LongArray);
            // For records that do not overlap, end order matches start order, which
            // searchEventListIndex relies on.
            Collections.sort(mDrawRecordList, DrawItem.EventEnd);
        }
        }
    }

    /**
     * Sorts each event list by start time and removes later items that share a start with an
     * earlier one. Collections.sort is stable, so the item added first survives. Example: starts
     * 50, 20, 50 become 20, 50. The record, temperature, humidity and illumination lists are left
     * as they are.
     */
    public void sortEvent() {
        synchronized (mLock) {
        if (mDrawMotionList != null) {
            Collections.sort(mDrawMotionList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawMotionList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null)
                {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    // Compared with the kept item rather than the one just removed, so a run of
                    // three or more equal starts collapses to one item.
                    if (prev.getPstart() == it_next.getPstart())
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        // Each block below repeats the motion pass on its own list.
        if (mDrawAudioList != null) {
            Collections.sort(mDrawAudioList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawAudioList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawDoorBellList != null) {
            Collections.sort(mDrawDoorBellList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawDoorBellList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawCoverList != null) {
            Collections.sort(mDrawCoverList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawCoverList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawOnDemandList != null) {
            Collections.sort(mDrawOnDemandList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawOnDemandList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawHumanTrackList != null) {
            Collections.sort(mDrawHumanTrackList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawHumanTrackList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawObjectMissList != null) {
            Collections.sort(mDrawObjectMissList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawObjectMissList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawVirtualFenceList != null) {
            Collections.sort(mDrawVirtualFenceList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawVirtualFenceList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawVehicleList != null) {
            Collections.sort(mDrawVehicleList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawVehicleList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawPersonList != null) {
            Collections.sort(mDrawPersonList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawPersonList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawFallList != null) {
            Collections.sort(mDrawFallList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawFallList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawPetList != null) {
            Collections.sort(mDrawPetList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawPetList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawBabyCryingList != null) {
            Collections.sort(mDrawBabyCryingList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawBabyCryingList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawFaceList != null) {
            Collections.sort(mDrawFaceList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawFaceList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawStrangerList != null) {
            Collections.sort(mDrawStrangerList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawStrangerList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawFaceCoverList != null) {
            Collections.sort(mDrawFaceCoverList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawFaceCoverList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawDZList != null) {
            Collections.sort(mDrawDZList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawDZList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawPetTrackList != null) {
            Collections.sort(mDrawPetTrackList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawPetTrackList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawScreamingList != null) {
            Collections.sort(mDrawScreamingList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawScreamingList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawAbnormalSoundList != null) {
            Collections.sort(mDrawAbnormalSoundList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawAbnormalSoundList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }

        if (mDrawPetSoundList != null) {
            Collections.sort(mDrawPetSoundList, DrawItem.EventStart);
            Iterator<DrawItem> it = mDrawPetSoundList.iterator();
            DrawItem prev = null;
            while (it.hasNext()) {
                if (prev == null) {
                    prev = it.next();
                } else {
                    DrawItem it_next = it.next();
                    if ((prev.getPstart() == it_next.getPstart()))
                    {
                        it.remove();
                    } else {
                        prev = it_next;
                    }
                }
            }
        }
        }
    }

    /**
     * Returns the latest event start across these lists, but never a time earlier than now minus
     * the plan depth. It reads the last item of each list, so sortEvent must have run. The local
     * variable shadows the field, which is left unchanged.
     */
    public long getLatestEventTime() {

        // Example: now at 1,000,000 s with 7 plan days gives a floor of 395,200 s.
        long mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000 - mCloudPlanTimeOffset;

        if (mDrawMotionList != null) {
            if (!mDrawMotionList.isEmpty()) {
                DrawItem d = mDrawMotionList.get(mDrawMotionList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawAudioList != null) {
            if (!mDrawAudioList.isEmpty()) {
                DrawItem d = mDrawAudioList.get(mDrawAudioList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawDoorBellList != null) {
            if (!mDrawDoorBellList.isEmpty()) {
                DrawItem d = mDrawDoorBellList.get(mDrawDoorBellList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawCoverList != null) {
            if (!mDrawCoverList.isEmpty()) {
                DrawItem d = mDrawCoverList.get(mDrawCoverList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawOnDemandList != null) {
            if (!mDrawOnDemandList.isEmpty()) {
                DrawItem d = mDrawOnDemandList.get(mDrawOnDemandList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawHumanTrackList != null) {
            if (!mDrawHumanTrackList.isEmpty()) {
                DrawItem d = mDrawHumanTrackList.get(mDrawHumanTrackList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawObjectMissList != null) {
            if (!mDrawObjectMissList.isEmpty()) {
                DrawItem d = mDrawObjectMissList.get(mDrawObjectMissList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawVirtualFenceList != null) {
            if (!mDrawVirtualFenceList.isEmpty()) {
                DrawItem d = mDrawVirtualFenceList.get(mDrawVirtualFenceList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawVehicleList != null) {
            if (!mDrawVehicleList.isEmpty()) {
                DrawItem d = mDrawVehicleList.get(mDrawVehicleList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawPersonList != null) {
            if (!mDrawPersonList.isEmpty()) {
                DrawItem d = mDrawPersonList.get(mDrawPersonList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawFallList != null) {
            if (!mDrawFallList.isEmpty()) {
                DrawItem d = mDrawFallList.get(mDrawFallList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawPetList != null) {
            if (!mDrawPetList.isEmpty()) {
                DrawItem d = mDrawPetList.get(mDrawPetList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawBabyCryingList != null) {
            if (!mDrawBabyCryingList.isEmpty()) {
                DrawItem d = mDrawBabyCryingList.get(mDrawBabyCryingList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawFaceList != null) {
            if (!mDrawFaceList.isEmpty()) {
                DrawItem d = mDrawFaceList.get(mDrawFaceList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawStrangerList != null) {
            if (!mDrawStrangerList.isEmpty()) {
                DrawItem d = mDrawStrangerList.get(mDrawStrangerList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawFaceCoverList != null) {
            if (!mDrawFaceCoverList.isEmpty()) {
                DrawItem d = mDrawFaceCoverList.get(mDrawFaceCoverList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawDZList != null) {
            if (!mDrawDZList.isEmpty()) {
                DrawItem d = mDrawDZList.get(mDrawDZList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawPetTrackList != null) {
            if (!mDrawPetTrackList.isEmpty()) {
                DrawItem d = mDrawPetTrackList.get(mDrawPetTrackList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawScreamingList != null) {
            if (!mDrawScreamingList.isEmpty()) {
                DrawItem d = mDrawScreamingList.get(mDrawScreamingList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawAbnormalSoundList != null) {
            if (!mDrawAbnormalSoundList.isEmpty()) {
                DrawItem d = mDrawAbnormalSoundList.get(mDrawAbnormalSoundList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        if (mDrawPetSoundList != null) {
            if (!mDrawPetSoundList.isEmpty()) {
                DrawItem d = mDrawPetSoundList.get(mDrawPetSoundList.size() - 1);
                if (d.getPstart() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPstart();
                }
            }
        }

        return mTimelineCurrentTime;
    }

    /**
     * After sortRecord the records are ordered by end time, so the last one has the latest end.
     * The result is floored at now minus the plan depth, like getLatestEventTime.
     */
    public long getLatestRecordTime() {
        long mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000 - mCloudPlanTimeOffset;
        if (mDrawRecordList != null) {
            if (!mDrawRecordList.isEmpty()) {
                DrawItem d = mDrawRecordList.get(mDrawRecordList.size() - 1);
                if (d.getPend() > mTimelineCurrentTime) {
                    mTimelineCurrentTime = d.getPend();
                }
            }
        }

        return mTimelineCurrentTime;
    }

    public boolean isHasRecord() {
        if (mDrawRecordList == null) {
            return false;
        }

        if (!mDrawRecordList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the device clock and places that time under the center cursor. It posts no redraw; call
     * updateUI for that.
     */
    public void setToCurrentTime() {
        mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
        // mPosition is the left edge, so the time is moved back half a page: 3600 s at 2 hours per
        // page.
        mPosition = convertTimeToPosition((long) (mTimelineCurrentTime - hoursInPage * 3600/ 2));
    }

    public void setNeedDraw(boolean draw)
    {
        mNeedDraw = draw;
    }

    /**
     * Replaces, rather than adds to, any delta DrawThread has not yet consumed. Callers pass 0, 0
     * to request a plain redraw.
     */
    public void updateUI(float deltaX, float deltaY) {
        synchronized (mLock) {
            mDeltaX = deltaX;
            mDeltaY = deltaY;
            trigger = true;
        }
    }

    /**
     * Runs on DrawThread with mLock held, so the lists and mPosition cannot change while a frame
     * is drawn.
     */
    private void updateUIProcess(float deltaX, float deltaY) {
        mRectLocX += deltaX;

        mRectWidth += deltaX;

        // A new Paint is made for each frame, so color, alpha or style set by one draw call last
        // only for this frame.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Canvas canvas = null;

        try {
            if (mHolder != null) {
                if (mHolder.getSurface() != null) {
                    canvas = mHolder.lockCanvas();
                }
            }
            if (canvas != null) {
                // drawRuler's translucent fill would blend over the previous frame on the
                // transparent landscape surface, so the surface is cleared first.
                if (mIsPhoneLandscape) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }

                if (mNeedDraw) {

                    // move() runs first so the ruler and every bar use the updated mPosition.
                    move(canvas, mPaint, deltaX);

                    // drawRuler fills the background, so it must come before any bar.
                    drawRuler(canvas, mPaint, deltaX, deltaY);

                    drawEventMotion(canvas, mPaint, deltaX, deltaY);

                    drawEventAudio(canvas, mPaint, deltaX, deltaY);

                    drawEventDoor(canvas, mPaint, deltaX, deltaY);

                    drawEventCover(canvas, mPaint, deltaX, deltaY);

                    drawEventOnDemand(canvas, mPaint, deltaX, deltaY);

                    // Records use only the bottom band of the bar. Event markers drawn after them
                    // cover the full height and paint over a record where they meet.
                    drawRecord(canvas, mPaint, deltaX, deltaY);

                    drawEventHumanTrack(canvas, mPaint, deltaX, deltaY);

                    drawEventObjectMiss(canvas, mPaint, deltaX, deltaY);

                    drawEventVirtualFence(canvas, mPaint, deltaX, deltaY);

                    drawEventVehicle(canvas, mPaint, deltaX, deltaY);

                    drawEventPerson(canvas, mPaint, deltaX, deltaY);

                    drawEventFall(canvas, mPaint, deltaX, deltaY);

                    drawEventPet(canvas, mPaint, deltaX, deltaY);

                    drawEventBabyCrying(canvas, mPaint, deltaX, deltaY);

                    drawEventFace(canvas, mPaint, deltaX, deltaY);

                    drawEventStranger(canvas, mPaint, deltaX, deltaY);

                    drawEventFaceCover(canvas, mPaint, deltaX, deltaY);

                    drawEventDZ(canvas, mPaint, deltaX, deltaY);

                    drawEventPetTrack(canvas, mPaint, deltaX, deltaY);

                    drawEventScreaming(canvas, mPaint, deltaX, deltaY);

                    drawEventAbnormalSound(canvas, mPaint, deltaX, deltaY);

                    drawEventPetSound(canvas, mPaint, deltaX, deltaY);

                    // The cursor marker is drawn last so it sits on top of everything.
                    drawCurrentEvent(canvas, mPaint, deltaX, deltaY);
                } else {
                    // With drawing off, each frame is cleared to transparent.
                    canvas.drawColor(Color.TRANSPARENT);
                    Paint mClearPaint = new Paint();
                    mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawPaint(mClearPaint);
                    mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                }
            }
        } finally {
            // Posts only a canvas that lockCanvas actually returned.
            if (canvas != null)
                mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Dereferences mCallback directly, so a callback must be set before this is called.
     */
    protected static void addEventListByStartAndEnd(long start, long end, float playIntStart, float playIntEnd) {
        mCallback.addEventListByStartAndEnd(start, end, playIntStart, playIntEnd);
    }

    /**
     * Before the switch, every event marks the caller busy and sends state 0 with
     * set_record_cursor true. The method returns true so the view keeps receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        if (mCallback != null)
        {
            mCallback.setWorkingFlag(true);
            mCallback.onTimelineMoveEvent(0, 0, true, true);
        }

        switch (event.getAction()) {
            // Zeroing mVelocityX also ends a running fling on its next pass, because the speed
            // falls below 1.
            case MotionEvent.ACTION_DOWN:
                mHasBeenTouchUp = false;
                mPrevX = event.getX();
                mPrevY = event.getY();

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);

                mVelocityX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                // Velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                // Example: 1500 px/s at a factor of 3 gives 1500 / 10 / 3 = 50 px per fling pass.
                mVelocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId) / VELOCITY_FACTOR / mDPIFactor;

                mHasBeenTouchUp = false;
                long currentTime = getCurrentTime();
                // Finger travel divided by density and multiplied by 4. Example: 30 px at a factor
                // of 3 becomes 40 px.
                float deltaX = (event.getX() - mPrevX) / mDPIFactor * MOVE_SPEED_FACTOR;
                float deltaY = (event.getY() - mPrevY) / mDPIFactor * MOVE_SPEED_FACTOR;
                // Seconds per pixel times pixels. Example: 1080 px at 2 hours per page gives 6.67
                // s/px, so 30 px is 200 s.
                long deltaTime = (long) (deltaX * (3600/ (settingWidth / hoursInPage)));
                long mRealCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000 ;
                // Dragging right, with a positive deltaX, moves the cursor earlier. The move is
                // taken only if the new time stays before now and is no earlier than now minus the
                // plan depth.
                if (((currentTime - deltaTime) < mRealCurrentTime) && ((currentTime - deltaTime) >= (mRealCurrentTime - mCloudPlanTimeOffset))) {
                    mGolive = 0;
                    updateUI(deltaX, deltaY);

                    // mPrevX advances only when a move is taken. While the cursor is clamped, the
                    // next delta is measured from the last accepted point.
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                } else  if ((currentTime - deltaTime) >=  (mRealCurrentTime - hoursInPage * 3600 / 2)){
                    // The new time passed the present, so the cursor is pinned to now.
                    setCurrentTime(mRealCurrentTime);
                    updateUI(0,0);
                } else if ((currentTime - deltaTime) < (mRealCurrentTime - mCloudPlanTimeOffset))
                {
                    // The new time fell before the history depth, so the cursor is pinned to the
                    // oldest reachable time.
                    setCurrentTime(mRealCurrentTime - mCloudPlanTimeOffset);
                    updateUI(0,0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Posts a final redraw, arms the snap task and clamps the fling speed to plus or
                // minus 500. Setting mAccelerationCounter to 0 starts the fling in DrawThread.
                updateUI(0, 0);
                mHasBeenTouchUp = true;
                mTouchUpTime = Calendar.getInstance().getTimeInMillis();
                if (mVelocityX > VELOCITY_MAX) {
                    mVelocityX = VELOCITY_MAX;
                }
                if (mVelocityX < -VELOCITY_MAX) {
                    mVelocityX = -VELOCITY_MAX;
                }
                mAccelerationCounter = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                // The tracker is released here. The next ACTION_DOWN obtains a new one.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }

    /**
     * Center time is the left-edge time plus half a page, and the result is also stored in
     * mTimelineCurrentTime. Example: mPosition 1080 at 540 px per hour gives start + 7200 s, plus
     * 3600 s.
     */
    public long getCurrentTime() {
        mTimelineCurrentTime = convertPositionToTimeLong(mPosition) + (long) (hoursInPage * 3600 / 2);
        return mTimelineCurrentTime;
    }

    /**
     * Inverse of getCurrentTime. It posts no redraw.
     */
    public void setCurrentTime(long currentTime) {
        mTimelineCurrentTime = currentTime;
        mPosition = convertTimeToPosition((long) (mTimelineCurrentTime - hoursInPage * 3600/ 2));
    }

    /**
     * Example: 1800 s after mTimelineStartTime at 540 px per hour gives 270 px.
     */
    private float convertTimeToPosition(long time) {
        return (time - mTimelineStartTime) * (mGapWidth / 3600.0f);
    }

    /**
     * Formats the time at a pixel position for a ruler label, in mTimeZone and the default locale.
     */
    public String convertPositionToTime(float position) {
        double pos_time = ((position - mStartPosX) * 3600.0) / (mGapWidth);
        long time = mTimelineStartTime + (long)pos_time;

        SimpleDateFormat sf;
        if (mRulerMode == 0)
        {
            // Zoomed in, labels show minutes. The other modes print the hour with a fixed :00.
            sf = new SimpleDateFormat("a hh:mm");
        } else {
            sf = new SimpleDateFormat("a hh:00");
        }

        sf.setTimeZone(mTimeZone);
        return sf.format(new Date(time * 1000));
    }

    public long convertPositionToTimeLong(float position)
    {
        // Converts through a float and truncates toward zero.
        float tmp = position * (3600.0f/(mGapWidth));
        return mTimelineStartTime + (long)tmp;
    }

    public void setLeftSideTime(long tmLeft)
    {
        mLeftSideTime = tmLeft;
    }

    public void setRightSideTime(long tmRight)
    {
        mRightSideTime = tmRight;
    }

    /**
     * Read by the callback after the snap task reports an unfetched gap.
     */
    public long getLeftSideTime()
    {
        return mLeftSideTime;
    }

    public long getRightSideTime()
    {
        return mRightSideTime;
    }

    /**
     * Paints the background, the major ticks with labels and the minor ticks between them. It
     * depends on mStartPosX being 0, because the pixel sums below treat screen x and timeline
     * offset as one axis.
     */
    private void drawRuler(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        int start_x = mStartPosX;
        int end_x = settingWidth + mStartPosX;
        int start_y = mStartPosY;
        int end_y = settingHeight + mHeightOffset + mStartPosY;

        // Finds the first major tick inside the page. Example: mPosition 1300 and mRulerWidth 540
        // give mod 2 and div 1620, so the tick sits at x 320, timeline pixel 1620, a whole
        // multiple of 540.
        int mod = (int) (mPosition / mRulerWidth);
        float div = (mod + 1) * mRulerWidth;
        // Minor ticks are spaced a twelfth of mRulerWidth apart, or an eighteenth in mode 2.
        int cnt = (mRulerMode == 2)?18:12;
        float mPosRuler = (div - mPosition) % mRulerWidth;

        // Mode 2 has major ticks every quarter page. In the example, 320 % 270 gives 50.
        if (mRulerMode == 2)
            mPosRuler = (div - mPosition) % (mRulerWidth / 2.0f);

        float FixedStartPosition = mPosRuler + (float)mStartPosX;

        if (mIsPhoneLandscape) {
            canvas.drawARGB(128, 236, 239, 236);
        } else {
            canvas.drawRGB(255, 255, 255);
        }

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsPhoneLandscape) {
            paint.setARGB(128, 255, 255, 255);
        } else {
            paint.setColor(Color.WHITE);
        }

        Rect rule = new Rect(start_x, start_y, end_x, end_y);

        canvas.drawRect(rule, paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        // Size of the label text.
        paint.setTextSize(40);

        float lineX = FixedStartPosition;
        float gapwidth = 0;

        // Draws one major tick per step until it passes the right edge.
        while (lineX <= end_x) {
            paint.setColor(Color.GRAY);

            // Major ticks reach from five eighths of the bar height down to the bottom; minor
            // ticks start lower, at three quarters.
            canvas.drawLine(lineX, end_y * 5 / 8, lineX, end_y, paint);

            // Integer division: 540 / 12 = 45 px, which is 5 minutes at 540 px per hour; 540 / 18
            // = 30 px in mode 2.
            gapwidth = mRulerWidth / cnt;
            float tickX = lineX - gapwidth;

            // Minor ticks are drawn leftward from each major tick and stop at the left edge.
            for (int i = 1; i < cnt; i++) {
                if (tickX <= 0)
                    break;

                canvas.drawLine(tickX, end_y * 3 / 4, tickX, end_y, paint);
                tickX = tickX - gapwidth;
            }

            paint.setColor(Color.BLACK);
            // The label is drawn 105 px left of its tick and 40 px below the bar, in the strip
            // that mHeightOffset leaves free.
            canvas.drawText(convertPositionToTime(mPosition + lineX), lineX - 105, end_y + 40, paint);
            if (mRulerMode == 2)
                lineX += (mRulerWidth / 2.0f);
            else
                lineX += mRulerWidth;
        }

        // lineX is now the first major tick past the right edge. Minor ticks left of it fill the
        // space after the last visible major tick.
        paint.setColor(Color.GRAY);
        gapwidth = mRulerWidth / cnt;
        float tickX = lineX - gapwidth;

        for (int i = 1; i < cnt; i++) {
            if (tickX < end_x)
                canvas.drawLine(tickX, end_y * 3 / 4, tickX, end_y, paint);
            tickX = tickX - gapwidth;
        }

        // Top and bottom borders of the bar.
        canvas.drawLine(mStartPosX, mStartPosY+1, end_x, mStartPosY+1 , paint);
        canvas.drawLine(mStartPosX, end_y, end_x, end_y, paint);
    }

    /**
     * Only items found within one full page on either side of mTimelineCurrentTime are drawn. The
     * visible page spans half a page on each side, and DrawItem.draw clips whatever lies outside.
     */
    private void drawEventMotion(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawMotionList == null)
            return;

        if (mDrawMotionList.isEmpty())
            return;

        // Example: at 2 hours per page, the window is 7200 s on each side of the cursor.
        EventIndex mEventIdx = searchEventListIndex(ITEM_MOTION, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));

        if (mEventIdx == null)
            return;

        // A negative index means the search found nothing, so nothing is drawn.
        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            // The search can return an end index past the list, so the loop stops at the list
            // size.
            if (i >= mDrawMotionList.size())
                return;

            mDrawMotionList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }

    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawAudioList. DrawItem.draw renders these with
     * mBitmapTimeOrange.
     */
    private void drawEventAudio(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawAudioList == null)
            return;

        if (mDrawAudioList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_AUDIO, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));

        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawAudioList.size())
                return;

            mDrawAudioList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawDoorBellList. DrawItem.draw renders these
     * with mBitmapTimeGreen.
     */
    private void drawEventDoor(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawDoorBellList == null)
            return;

        if (mDrawDoorBellList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_DOORBELL, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawDoorBellList.size())
                return;

            mDrawDoorBellList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawCoverList. DrawItem.draw renders these with
     * mBitmapTimeOrange.
     */
    private void drawEventCover(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawCoverList == null)
            return;

        if (mDrawCoverList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_COVERREMOVE, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawCoverList.size())
                return;

            mDrawCoverList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawOnDemandList. DrawItem.draw renders these
     * with mBitmapTimeBlue.
     */
    private void drawEventOnDemand(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawOnDemandList == null)
            return;

        if (mDrawOnDemandList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_ONDEMAND, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawOnDemandList.size())
                return;

            mDrawOnDemandList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawHumanTrackList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventHumanTrack(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawHumanTrackList == null)
            return;

        if (mDrawHumanTrackList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_HUMAN_TRACK, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawHumanTrackList.size())
                return;

            mDrawHumanTrackList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawObjectMissList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventObjectMiss(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawObjectMissList == null)
            return;

        if (mDrawObjectMissList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_OBJECT_MISS, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawObjectMissList.size())
                return;

            mDrawObjectMissList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawVirtualFenceList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventVirtualFence(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawVirtualFenceList == null)
            return;

        if (mDrawVirtualFenceList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_VIRTUAL_FENCE, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawVirtualFenceList.size())
                return;

            mDrawVirtualFenceList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawVehicleList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventVehicle(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawVehicleList == null)
            return;

        if (mDrawVehicleList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_VEHICLE, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawVehicleList.size())
                return;

            mDrawVehicleList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawPersonList. Rendered with mBitmapTimeGreen.
     */
    private void drawEventPerson(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawPersonList == null)
            return;

        if (mDrawPersonList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_PERSON, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawPersonList.size())
                return;

            mDrawPersonList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawFallList. Rendered with mBitmapTimeGreen.
     */
    private void drawEventFall(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawFallList == null)
            return;

        if (mDrawFallList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_FALL, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawFallList.size())
                return;

            mDrawFallList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawPetList. Rendered with mBitmapTimeGreen.
     */
    private void drawEventPet(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawPetList == null)
            return;

        if (mDrawPetList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_PET, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawPetList.size())
                return;

            mDrawPetList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawBabyCryingList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventBabyCrying(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawBabyCryingList == null)
            return;

        if (mDrawBabyCryingList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_BABY_CRYING, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawBabyCryingList.size())
                return;

            mDrawBabyCryingList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawFaceList. Rendered with mBitmapTimeGreen.
     */
    private void drawEventFace(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawFaceList == null)
            return;

        if (mDrawFaceList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_FACE, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawFaceList.size())
                return;

            mDrawFaceList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawStrangerList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventStranger(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawStrangerList == null)
            return;

        if (mDrawStrangerList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_STRANGER, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawStrangerList.size())
                return;

            mDrawStrangerList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawFaceCoverList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventFaceCover(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawFaceCoverList == null)
            return;

        if (mDrawFaceCoverList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_FACE_CVOER, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawFaceCoverList.size())
                return;

            mDrawFaceCoverList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawDZList. Rendered with mBitmapTimeGreen.
     */
    private void drawEventDZ(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawDZList == null)
            return;

        if (mDrawDZList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_DZ, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawDZList.size())
                return;

            mDrawDZList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawPetTrackList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventPetTrack(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawPetTrackList == null)
            return;

        if (mDrawPetTrackList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_PET_TRACK, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawPetTrackList.size())
                return;

            mDrawPetTrackList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawScreamingList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventScreaming(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawScreamingList == null)
            return;

        if (mDrawScreamingList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_SCREAMING, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawScreamingList.size())
                return;

            mDrawScreamingList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawAbnormalSoundList. Rendered with
     * mBitmapTimeGreen.
     */
    private void drawEventAbnormalSound(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawAbnormalSoundList == null)
            return;

        if (mDrawAbnormalSoundList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_ABNORMAL_SOUND, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawAbnormalSoundList.size())
                return;

            mDrawAbnormalSoundList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * Same windowed pass as drawEventMotion, over mDrawPetSoundList. Rendered with
     * mBitmapTimeGreen. It is the last event pass before the cursor marker.
     */
    private void drawEventPetSound(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawPetSoundList == null)
            return;

        if (mDrawPetSoundList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_PET_SOUND, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));
        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawPetSoundList.size())
                return;

            mDrawPetSoundList.get(i).draw(canvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }


    /**
     * Draws the records near the cursor. Only the last record in the list gets special handling.
     * With compensation off, it is drawn normally. With compensation on, camera types outside the
     * listed ones draw it extended to now if it ended 0 to 180 s ago; the listed types draw it as
     * stored.
     */
    private void drawRecord(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        if (mDrawRecordList == null)
            return;

        if (mDrawRecordList.isEmpty())
            return;

        EventIndex mEventIdx = searchEventListIndex(ITEM_RECORD, (long) (mTimelineCurrentTime - hoursInPage * 3600), (long) (mTimelineCurrentTime + hoursInPage * 3600));

        if (mEventIdx == null)
            return;

        if ((mEventIdx.mStartIndex < 0) || (mEventIdx.mEndIndex < 0))
            return;

        // getCurrentTime also refreshes mTimelineCurrentTime from this frame's mPosition, so
        // passes drawn after this one see the updated cursor.
        long curtime = getCurrentTime();

        for (int i = mEventIdx.mStartIndex; i<=mEventIdx.mEndIndex; i++)
        {
            if (i >= mDrawRecordList.size())
                return;

            DrawItem mCurrentDrawItem = mDrawRecordList.get(i);

            // Only the newest record, at the end of the list sorted by end time, can be extended.
            if (i == (mDrawRecordList.size() - 1))
            {
                if (mIsNeedCompensateRecord)
                {
                    if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) &&
                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING) &&
                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) &&
                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2)  &&
                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2)  &&
                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO) &&
                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3) &&
                            (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO))
                    {
                        // Device clock in seconds. Example: a record that ended 90 s ago is drawn
                        // up to now, and one that ended 200 s ago is drawn as stored.
                        long curtime2 = System.currentTimeMillis()/1000;

                        if (((curtime2- mCurrentDrawItem.pend) < 60 * 3) && ((curtime2 - mCurrentDrawItem.pend) > 0))
                        {

                            int nstart = (int)convertTimeToPosition(mCurrentDrawItem.pstart);

                            int nend = (int)convertTimeToPosition(curtime2);
                            // A temporary copy, so the stored record keeps its real end for the
                            // snap task and getLatestRecordTime.
                            DrawItem tmp_item = new DrawItem(mCurrentDrawItem.posX, mCurrentDrawItem.posY, mCurrentDrawItem.width, mCurrentDrawItem.height,
                                    nstart, nend, TimelineView_13_v2.ITEM_RECORD,
                                    mCurrentDrawItem.pstart, curtime2);

                            tmp_item.draw(canvas, mPaint, mPosition, 1, curtime);
                        } else {
                            mCurrentDrawItem.draw(canvas, mPaint, mPosition, 1, curtime);
                        }
                    } else {
                        mCurrentDrawItem.draw(canvas, mPaint, mPosition, 0, curtime);
                    }
                } else {
                    mCurrentDrawItem.draw(canvas, mPaint, mPosition, 0, curtime);
                }
            } else {
                mCurrentDrawItem.draw(canvas, mPaint, mPosition, 0, curtime);
            }
        }

    }

    /**
     * The marker is centered on mCenterX and spans the full bar height, with a width fixed as a
     * ratio of that height. Example: bar height 200 gives a half width of (int)(200 × 0.27027 / 2)
     * = 27, so the marker is 54 px wide.
     */
    private void drawCurrentEvent(Canvas canvas, Paint mPaint, float deltaX, float deltaY) {
        mPaint.setAlpha(255);
        canvas.drawBitmap(mBitmapTimeT, null, new Rect(mCenterX - (int) ((settingHeight + mHeightOffset) * 0.2702702702702703 / 2), mStartPosY, mCenterX + (int) ((settingHeight + mHeightOffset) * 0.2702702702702703 / 2), settingHeight + mHeightOffset + mStartPosY), mPaint);
    }

    /**
     * Returns indices that bound the items to draw for startTime to endTime in a list ordered by
     * pstart, or null for an unknown type. mStartIndex lands on or near the first item reaching
     * startTime. mEndIndex is usually the last item starting at or before endTime. An extra item
     * at either end is harmless because DrawItem.draw clips it; negative values mean no result.
     */
    private EventIndex searchEventListIndex(int eventType, long startTime, long endTime)
    {
        EventIndex ret = new EventIndex();

        ArrayList<DrawItem> searchItem;

        switch (eventType)
        {
            case ITEM_MOTION:
                searchItem = mDrawMotionList;
                break;
            case ITEM_AUDIO:
                searchItem = mDrawAudioList;
                break;
            case ITEM_TEMPERATURE:
                searchItem = mDrawTemperatureList;
                break;
            case ITEM_HUMIDITY:
                searchItem = mDrawHumidityList;
                break;
            case ITEM_ILLUMINATION:
                searchItem = mDrawIlluminationList;
                break;
            case ITEM_RECORD:
                searchItem = mDrawRecordList;
                break;
            case ITEM_DOORBELL:
                searchItem = mDrawDoorBellList;
                break;
            case ITEM_COVERREMOVE:
                searchItem = mDrawCoverList;
                break;
            case ITEM_ONDEMAND:
                searchItem = mDrawOnDemandList;
                break;
            case ITEM_HUMAN_TRACK:
                searchItem = mDrawHumanTrackList;
                break;
            case ITEM_OBJECT_MISS:
                searchItem = mDrawObjectMissList;
                break;
            case ITEM_VIRTUAL_FENCE:
                searchItem = mDrawVirtualFenceList;
                break;
            case ITEM_VEHICLE:
                searchItem = mDrawVehicleList;
                break;
            case ITEM_PERSON:
                searchItem = mDrawPersonList;
                break;
            case ITEM_FALL:
                searchItem = mDrawFallList;
                break;
            case ITEM_PET:
                searchItem = mDrawPetList;
                break;
            case ITEM_BABY_CRYING:
                searchItem = mDrawBabyCryingList;
                break;
            case ITEM_FACE:
                searchItem = mDrawFaceList;
                break;
            case ITEM_STRANGER:
                searchItem = mDrawStrangerList;
                break;
            case ITEM_FACE_CVOER:
                searchItem = mDrawFaceCoverList;
                break;
            case ITEM_DZ:
                searchItem = mDrawDZList;
                break;
            case ITEM_PET_TRACK:
                searchItem = mDrawPetTrackList;
                break;
            case ITEM_SCREAMING:
                searchItem = mDrawScreamingList;
                break;
            case ITEM_ABNORMAL_SOUND:
                searchItem = mDrawAbnormalSoundList;
                break;
            case ITEM_PET_SOUND:
                searchItem = mDrawPetSoundList;
                break;
            default:
                return null;
        }

        /* Binary search, startTime pos */

        {
            // Example with items [100,150], [200,250], [300,350] and startTime 260: mid 1 ends at
            // 250, before 260, so low becomes 2. Item 2 starts at 300, after 260, so index 1 is
            // returned, one item before the first visible one.
            int low = 0;
            int high = searchItem.size() - 1;
            int mid = 0;
            boolean found = false;

            while (low <= high)
            {
                mid = (high + low) / 2;

                if (searchItem.get(mid).getPstart() == startTime)
                {
                    ret.mStartIndex = mid;
                    found = true;
                    break;
                } else if (searchItem.get(mid).getPstart() > startTime) {
                    // mid starts after startTime. The search keeps going left while the item
                    // before mid still reaches startTime; otherwise mid is the first item that can
                    // show.
                    high = mid - 1;

                    // Stops at index 0 without checking item 0, so at worst the result is one item
                    // too early.
                    if (high <= 0)
                    {
                        ret.mStartIndex = 0;
                        found = true;
                        break;

                    } else if (searchItem.get(high).getPend() >= startTime){

                        // The item at high still reaches startTime, so the answer lies further
                        // left.
                        continue;
                    } else {
                        ret.mStartIndex = mid;
                        found = true;
                        break;
                    }

                } else if (searchItem.get(mid).getPend() < startTime) {
                    // mid ends before startTime, so the search moves right.
                    low = mid + 1;

                    // Every item ends before startTime, so the last index is returned and draws
                    // clipped off the page.
                    if (low > searchItem.size() - 1)
                    {
                        ret.mStartIndex = searchItem.size() - 1;
                        found = true;
                        break;
                    } else if (searchItem.get(low).getPstart() > startTime) {

                        // startTime falls in the gap after mid, so mid is returned as the lower
                        // bound.
                        ret.mStartIndex = mid;
                        found = true;
                        break;
                    } else {
                        continue;
                    }
                } else if ((searchItem.get(mid).getPstart() <= startTime) && (searchItem.get(mid).getPend() >= startTime)) {
                    // mid covers startTime.
                    ret.mStartIndex = mid;
                    found = true;
                    break;
                }
            }

            // An empty list, or a loop that ends without a match, gives -1, and callers then draw
            // nothing.
            if (!found)
            {
                ret.mStartIndex = -1;
            }
        }

        /* Binary search, endTime pos */

        {
            // Example with items starting at 100, 200, 300 and endTime 250: mid 1 starts at 200,
            // before 250, so low becomes 2. Item 2 starts at 300, after 250, so index 1 is
            // returned.
            int low = 0;
            int high = searchItem.size() - 1;
            int mid = 0;
            boolean found = false;

            while (low <= high)
            {
                mid = (high + low) / 2;

                if (searchItem.get(mid).getPstart() == endTime)
                {
                    ret.mEndIndex = mid;
                    found = true;
                    break;
                } else if (searchItem.get(mid).getPstart() > endTime) {
                    // mid starts after endTime, so the search moves left.
                    high = mid - 1;

                    // Every item starts after endTime. 0 is returned, so the caller still passes
                    // item 0 to draw, which clips it.
                    if (high < 0)
                    {
                        ret.mEndIndex = 0;
                        found = true;
                        break;

                    } else if (searchItem.get(high).getPstart() >= endTime) {
                        // The item at high still starts at or after endTime, so the search keeps
                        // moving left.
                        continue;
                    } else {
                        // high is the last item starting before endTime.
                        ret.mEndIndex = high;
                        found = true;
                        break;
                    }
                } else if (searchItem.get(mid).getPstart() < endTime) {
                    // mid starts before endTime, so the search moves right.
                    low = mid +1;

                    // Every item starts before endTime, so the last index is the bound.
                    if (low > searchItem.size() - 1)
                    {
                        ret.mEndIndex = searchItem.size() - 1;
                        found = true;
                        break;
                    } else if (searchItem.get(low).getPstart() > endTime) {
                        // The next item starts after endTime, so mid is the last item that can
                        // show.
                        ret.mEndIndex = mid;
                        found = true;
                        break;
                    } else if (low == (searchItem.size() - 1)) {
                        // low is the last index and starts no later than endTime, so it is the
                        // bound.
                        ret.mEndIndex = low;
                        found = true;
                        break;
                    } else {
                        continue;
                    }
                }
            }

            if ((!found) && (high == low))
            {
                if (searchItem.get(low).getPstart() < endTime)
                {
                    if (searchItem.get(low).getPstart() < startTime)
                    {
                        ret.mEndIndex = -2;
                    } else if (ret.mEndIndex != high) {
                        ret.mEndIndex = high;
                    } else {
                        ret.mEndIndex = -1;
                    }
                } else if (searchItem.get(low).getPstart() == endTime) {
                    {
                        ret.mEndIndex = high;
                    }
                } else {
                    ret.mEndIndex = -1;
                }
            }
        }

        return ret;
    }


    public void move(Canvas canvas, Paint mPaint, float deltaX) {
        // clamp the scroll position to the timeline bounds
        if ((mPosition - deltaX) > (mTotalWidth - settingWidth)) {
            // A clamped step is not partly applied: mPosition jumps straight to the limit.
            // Example: 4,743,360 total and 1080 wide gives a limit of 4,742,280.
            mPosition = (mTotalWidth - settingWidth);
            return;
        }

        if ((mPosition - deltaX) < 0) {
            mPosition = 0;
            return;
        }

        mPosition -= deltaX;
    }

    /**
     * Appends the span and then re-sorts and removes duplicates from the whole list. No clear
     * method here empties this list.
     */
    public void setLoadedRangeList(long left, long right)
    {
        if (mLoadedRangeList == null)
        {
            mLoadedRangeList = new ArrayList<PiecesRange>();
        }

        PiecesRange pieces = new PiecesRange(left, right);

        mLoadedRangeList.add(pieces);

        sortLoadedList();
    }

    /**
     * Orders the ranges by right bound and drops each later range whose right bound equals that of
     * the range before it. The sort is stable, so the range added first survives. Example: rights
     * 300, 100, 300 become 100, 300.
     */
    public void sortLoadedList()
    {
        if (mLoadedRangeList != null)
        {
            Collections.sort(mLoadedRangeList, PiecesRange.EventRight);
            Iterator<PiecesRange> it = mLoadedRangeList.iterator();
            PiecesRange prev = null;
            PiecesRange it_next = null;
            while (it.hasNext())
            {
                if (prev == null)
                {
                    prev = it.next();

                    if (it_next != null)
                    {
                        if (prev.getPieces_right() == it_next.getPieces_right())
                        {
                            it.remove();
                        } else {
                            it_next = null;
                        }
                    }
                } else {

                    it_next = it.next();

                    if (prev.getPieces_right() == it_next.getPieces_right())
                    {
                        it.remove();
                    } else {
                        prev = null;
                    }

                }
            }
        }
    }

    /**
     * A span of seconds. Note that the constructor takes right before left.
     */
    public static class PiecesRange {
        protected long pieces_right;
        protected long pieces_left;

        public PiecesRange(long right, long left) {
            pieces_right = right;
            pieces_left = left;
        }

        /**
         * Ascending by right bound. The long difference is cast to int for the result.
         */
        public static Comparator<PiecesRange> EventRight = new Comparator<PiecesRange>() {
            public int compare(PiecesRange e1, PiecesRange e2) {
                return (int) (e1.getPieces_right() - e2.getPieces_right());

            }
        };

        public long getPieces_left() {
            return pieces_left;
        }

        public long getPieces_right() {
            return pieces_right;
        }
    }


    /**
     * Empties every item list, records included. Loaded ranges are kept.
     */
    public void clearItem() {
        synchronized (mLock) {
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
    }

    /**
     * Same as clearItem, except that the record list is kept.
     */
    public void clearEventItem() {
        synchronized (mLock) {
        mDrawMotionList.clear();
        mDrawAudioList.clear();
        mDrawTemperatureList.clear();
        mDrawHumidityList.clear();
        mDrawIlluminationList.clear();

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
    }

    public void clearRecordItem() {
        synchronized (mLock) {
        mDrawRecordList.clear();
        }
    }

    /**
     * Sets the page span: mode 0 shows 0.2 hours, mode 1 shows 2 and mode 2 shows 24. Any other
     * mode keeps the current span but still recomputes the scale below.
     */
    public void setTimeLineRuler(int mode) {
        switch (mode) {
            case 0:
                hoursInPage = 0.2;
                mRulerMode = 0;
                mDrawRulerMode = 0;
                break;
            case 1:
                hoursInPage = 2.0;
                mRulerMode = 1;
                mDrawRulerMode = 1;
                break;
            case 2:
                hoursInPage = 24.0;
                mRulerMode = 2;
                mDrawRulerMode = 2;
                break;
        }

        // mPosition is not rescaled here, so the time under the cursor moves unless setCurrentTime
        // follows. Items already added keep pixel positions computed at the old scale.
        mGapWidth = (int) (settingWidth / hoursInPage);
        mTotalWidth = (int)((settingWidth * (24 / hoursInPage) * (float) ((mTimelineEndTime - mTimelineStartTime) / 86400L)));
    }

    /**
     * The only thread that draws. It starts in surfaceCreated and ends when surfaceDestroyed
     * interrupts it.
     */
    class DrawThread extends Thread {
        public void run() {
            // Loops without sleeping. Each pass applies a posted delta, advances a fling step, or
            // does nothing.
            while (!this.isInterrupted()) {
                // A posted delta takes priority over the fling for this pass.
                if (trigger == true) {
                    synchronized (mLock) {
                        updateUIProcess(mDeltaX, mDeltaY);
                        trigger = false;
                        mDeltaX = 0;
                        mDeltaY = 0;
                        if (mCallback != null)
                        {
                            // Reports the center time in milliseconds after each redraw.
                            mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition) + (long) (hoursInPage * 3600 / 2))*1000);
                        }
                    }
                } else {
                /* acceleration */
                    if (mAccelerationCounter < ACCELERATION_STEP) {
                        // Runs while a fling is active, from ACTION_UP until the speed decays or
                        // 60 passes have run.
                        synchronized (mLock) {
                        mVelocityX *= ACCELERATION_RATIO;
                        // Stops once the speed drops below 1 px per pass. From the 500 cap that
                        // takes 59 passes, since 500 × 0.9^59 ≈ 0.998, about the same as the
                        // 60-pass limit.
                        if (Math.abs(mVelocityX)<1){
                            mAccelerationCounter = ACCELERATION_STEP;
                            // The continue leaves the synchronized block, which releases mLock.
                            continue;
                        }
                        long currentTime = getCurrentTime();
                        // Same seconds-per-pixel conversion as onTouchEvent.
                        long deltaTime = (long)(mVelocityX * (3600/ (settingWidth / hoursInPage)));
                        long mRealCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
                        // Unlike the drag check, reaching exactly now counts as passing the end
                        // here.
                        if ((currentTime - deltaTime) >=  mRealCurrentTime)
                        {
                            setCurrentTime(mRealCurrentTime);
                            updateUIProcess(0, 0);
                        } else if ((currentTime - deltaTime) < (mRealCurrentTime - mCloudPlanTimeOffset)) {
                            setCurrentTime(mRealCurrentTime - mCloudPlanTimeOffset);
                            updateUIProcess(0, 0);
                        } else {
                            // Applies the decayed speed as a pixel delta in the same direction as
                            // a drag.
                            updateUIProcess(mVelocityX, 0);
                        }
                        mAccelerationCounter ++;
                        // Keeps the snap task waiting until the fling has stopped.
                        mTouchUpTime = Calendar.getInstance().getTimeInMillis();
                        if (mCallback != null)
                        {
                            mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition) + (long) (hoursInPage * 3600 / 2))*1000);
                        }
                        }
                    }
                }
            }
        }
    }

    /**
     * Listener shared through the static mCallback. Calls arrive on the UI thread from touches, on
     * DrawThread for scrolling time, and on the Timer thread for snap results.
     */
    public static interface Callback {

        public void addEventListByStartAndEnd(long start, long end, float horizontal, float vertical);

        /**
         * state is one of the EVENT codes from the snap task, or 0 from onTouchEvent.
         * set_record_cursor is true only for the touch notification. need_set_position is false
         * only when the snap task reports an unfetched gap through the side times.
         */
        public void onTimelineMoveEvent(int state, long mTimelineCurrentTime, boolean set_record_cursor, boolean need_set_position);

        public void onTimelineViewCreated();

        public void setWorkingFlag(boolean isWorking);

        public void needUpdateRecordAndEvent(long startTime, long endTime);

        /**
         * Center time in milliseconds, sent after each redraw or fling step.
         */
        public void updateScrollingTime(long currentTime);
    }

    /**
     * Both indices start at -1, meaning nothing found. Callers skip drawing when either one is
     * negative.
     */
    private static class EventIndex
    {
        public int mStartIndex;
        public int mEndIndex;

        public EventIndex()
        {
            mStartIndex = -1;
            mEndIndex = -1;
        }
    }

    /**
     * One bar. pstart and pend are in epoch seconds, and start and end are pixel offsets on the
     * whole timeline. posX, posY, width and height hold the bar geometry copied from the layout
     * when the item was added.
     */
    public static class DrawItem {
        protected Rect mEventRect = new Rect();
        protected long pstart;
        protected int start;
        protected long pend;
        protected int end;
        protected int type;
        protected int posX;
        protected int posY;
        protected int width;
        protected int height;
        int mCenX, mCenY;

        public DrawItem(int PosX, int PosY, int width, int height, int start, int end, int type, long pstart, long pend) {
            this.posX = PosX;
            this.posY = PosY;
            this.width = width;
            this.height = height;
            this.start = start;
            this.end = end;
            this.type = type;
            this.pstart = pstart;
            this.pend = pend;
        }

        /**
         * Updates the time and the pixel end together. The caller must pass an end pixel that
         * matches pend.
         */
        public void setEventEnd(long pend, int end)
        {
            this.pend = pend;
            this.end = end;
        }

        /**
         * Converts timeline pixels to view x by subtracting the scroll offset, clamps the result
         * to the view, and draws according to type.
         */
        public void draw(final Canvas canvas, Paint mPaint, float position, int pend_valid, long curTime) {
            int pos_start = start - (int)position;
            int pos_end = end - (int)position;

            // Bars that start left of the page are cut at x 0, and bars that end past the page are
            // cut at width.
            if (pos_start<0)
                pos_start = 0;

            if (pos_end>width)
                pos_end = width;

            int record_gap = 0;

            // Event markers are a fixed 9 px wide at the item's visible start, whatever its
            // duration. Example: start 1200 and position 1000 give a marker from x 200 to 209.
            if ((pos_end - pos_start) > 0)
            {
                record_gap = pos_start + 9;
            } else {
                record_gap = pos_end;
            }

            switch (type) {
                case TimelineView_13_v2.ITEM_AUDIO:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeOrange , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_MOTION:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_CURRENT_TIME:
                    mEventRect.set((posX + pos_start), (posY + height * 3/5), (posX + pos_start + 4), (posY + height));
                    canvas.drawBitmap(mBitmapTimeRed , null, mEventRect, mPaint);
                    break;

                // Records fill only the bottom band, from 13/15 of the height down to one pixel
                // above the bottom, and span the full clipped duration.
                case TimelineView_13_v2.ITEM_RECORD:
                    if (pend_valid == 1) {
                        mEventRect.set((posX + pos_start), (posY + height*13/15), (posX + pos_end), (posY + height - 1));
                    } else {
                        mEventRect.set((posX + pos_start), (posY + height*13/15), (posX + pos_end), (posY + height - 1));
                    }
                    canvas.drawBitmap(mBitmapTimeBlueBar, null, mEventRect, mPaint);

                    break;

                case TimelineView_13_v2.ITEM_DOORBELL:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_COVERREMOVE:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeOrange , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_ONDEMAND:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeBlue , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_HUMAN_TRACK:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_OBJECT_MISS:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_VIRTUAL_FENCE:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_VEHICLE:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_PERSON:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_FALL:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_PET:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_BABY_CRYING:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_FACE:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_STRANGER:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_FACE_CVOER:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_DZ:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_PET_TRACK:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_SCREAMING:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_ABNORMAL_SOUND:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                case TimelineView_13_v2.ITEM_PET_SOUND:
                    mEventRect.set((posX + pos_start), posY, (posX + record_gap), (posY + height));
                    canvas.drawBitmap(mBitmapTimeGreen , null, mEventRect, mPaint);
                    break;

                default:
                    break;
            }
        }

        public void setStartPos(int st) {
            this.start = st;
        }

        public void setEndPos(int et) {
            this.end = et;
        }

        /**
         * The float is truncated toward zero before it is added.
         */
        public void moveStartPos(float num) {
            this.start += (int) num;
        }

        public void moveEndPos(float num) {
            this.end += (int) num;
        }

        public int getStartPos() {
            return start;
        }

        public int getEndPos() {
            return end;
        }

        public long getPstart() {
            return pstart;
        }

        public long getPend() {
            return pend;
        }

        public int getType() {
            return type;
        }

        /**
         * Long.compare is used, so large time differences cannot overflow the result.
         */
        public static Comparator<DrawItem> EventStart = new Comparator<DrawItem>() {
            public int compare(DrawItem e1, DrawItem e2) {
                return Long.compare(e1.getPstart(), e2.getPstart());
            }
        };

        public static Comparator<DrawItem> EventEnd = new Comparator<DrawItem>() {
            public int compare(DrawItem e1, DrawItem e2) {
                return Long.compare(e1.getPend(), e2.getPend());
            }
        };
    }
}
