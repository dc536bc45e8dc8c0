/*
 * Renders a scrollable hour ruler with colored event spans and recording bars, and turns drags and
 * flings into a selected playback time that it reports back through Callback. A host sets the plan
 * window with setCloudPlanDaysAndTimeOffset, the density with setDpi and the items with setList or
 * addEvent, then calls sortRecord and sortEvent. surfaceCreated sizes the strip from that window
 * and starts DrawThread and the snap timer. Touch moves pass pixel deltas through updateUI, and
 * DrawThread draws them and slows the fling after release. About half a second after motion stops,
 * the timer moves mTimelineCurrentTime to the nearest recording and fires
 * onTimelineMoveEvent_Land. The callback and the decoded bitmaps are static, so every instance
 * shares them.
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
import android.util.Log;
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
 * Horizontal timeline strip drawn on its own SurfaceView. Times are epoch seconds mapped linearly
 * to pixels: one hour spans mGapWidth pixels, and mPosition is the pixel offset of the left edge
 * from mTimelineStartTime. Drawing runs on DrawThread, touch handling on the UI thread, and the
 * post-touch snap on a java.util.Timer thread. DrawThread and updateUI take mLock.
 */
public class TimeLineView_Land extends SurfaceView implements SurfaceHolder.Callback {
    private String TAG = "TimelineView_Land";

    /**
     * Host hooks. setWorkingFlag_Land(true) and onTimelineMoveEvent_Land(0, 0, true, true) fire on
     * every touch event before the event is handled. The snap timer calls onTimelineMoveEvent_Land
     * with a LAND_EVENT_* code and a time in epoch seconds. updateScrollingTime_Land gets the
     * center time in milliseconds after each drawn frame and each fling step, and
     * onTimelineViewCreated_Land fires at the end of surfaceCreated.
     */
    public interface Callback {
        void setWorkingFlag_Land(boolean working);

        void onTimelineViewCreated_Land();

        void onTimelineMoveEvent_Land(int eventNo, long time, boolean isUserTouch, boolean isStart);

        void updateScrollingTime_Land(long milliSeconds);
    }

    private Context mContext;
    private MyBradeTroGlobalVariable mGlobalApplication = null;

    /**
     * Static, so the most recent setPhoneLandscape call on any instance decides the background
     * mode that every instance draws with.
     */
    private static boolean mIsPhoneLandscape;

    /**
     * Wall-clock milliseconds of the last release or of the last fling step; the snap timer waits
     * until LAND_TOUCH_UP_WAIT_TIME has passed beyond this.
     */
    private long mTouchUpTime;
    /**
     * Set on release or by runTouchTimerTask. It is cleared by a new press or drag and again after
     * the timer has handled one snap, so each release leads to at most one snap.
     */
    private boolean mHasBeenTouchUp = false;
    /**
     * Fling speed in strip pixels per DrawThread step: the tracked pixels per second divided by
     * LAND_VELOCITY_FACTOR and the density factor, then clamped to plus or minus LAND_VELOCITY_MAX
     * on release.
     */
    private float mVelocityX;
    private VelocityTracker mVelocityTracker = null;
    private TimerTask mTouchTimerTask;
    private Timer mTouchTimer;
    /**
     * Starts at LAND_ACCELERATION_STEP so no fling runs before the first release; ACTION_UP resets
     * it to zero and DrawThread counts fling steps up toward that limit.
     */
    private float mAccelerationCounter = LAND_ACCELERATION_STEP;
    private float mPrevX;
    private float mPrevY;
    private int mStartPosX;
    private int mStartPosY;
    /**
     * Pixels per hour: half of settingWidth while hoursInPage is 2, so one view width shows two
     * hours.
     */
    private int mGapWidth;
    /**
     * Width of the whole plan window in pixels; move keeps mPosition between zero and this value
     * minus settingWidth.
     */
    private int mTotalWidth;
    /**
     * Pixel offset of the view's left edge from mTimelineStartTime; written by move,
     * setCurrentTime and setToCurrentTime, and read by every draw method.
     */
    private float mPosition;
    /**
     * Horizontal center of the strip, where drawCurrentEvent puts the marker; the time there is
     * one hour to the right of the time at mPosition.
     */
    private int mCenterX;
    private int mCenterY;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Width and height that every drawing step uses; both are fixed when the surface is created
     * and are not updated by surfaceChanged.
     */
    private int settingWidth;
    private int settingHeight;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    /**
     * Timeline bounds in epoch seconds, set by setCloudPlanDaysAndTimeOffset: the start is 31 days
     * before the current hour and the end is one day after it.
     */
    private long mTimelineStartTime;
    private long mTimelineEndTime;
    /**
     * Epoch seconds at the view center. getCurrentTime recomputes it from mPosition on every call,
     * so any stored value is replaced by the next read.
     */
    private long mTimelineCurrentTime;
    /**
     * Plan length in seconds, the days times 86400. Drags and flings cannot move the center
     * earlier than now minus this value.
     */
    private long mCloudPlanTimeOffset;

    private int mCloudPlanDays;
    private int mTimeoffset;


    private Canvas canvas = null;

    /**
     * Raw density from setDpi. drawRuler picks the text size and label offsets from it, and
     * mDPIFactor divides touch distances.
     */
    private int mDPI;
    private float mDPIFactor;
    /**
     * Guards the handoff of mDeltaX, mDeltaY and trigger between updateUI and DrawThread, and is
     * held while a requested frame is drawn.
     */
    private Object mLock = new Object();
    /**
     * Volatile so that DrawThread, which reads it outside the lock, sees a redraw request made on
     * another thread.
     */
    private volatile boolean trigger;
    private int mEventInit = 0;
    private int mRecordInit = 0;
    public static final int LAND_MODE_MOVE = 1;
    public static final int LAND_MODE_EDIT = 2;
    private int mMode = LAND_MODE_MOVE;
    private int mRectHeight = 200;
    private int mRectWidth = 40;
    /**
     * Added to settingHeight to get the strip bottom. It is -60 in both orientations, which leaves
     * 60 pixels under the strip for the hour labels.
     */
    private int mHeightOffset;
    private int mRectLocX;
    private int mRectLocY;
    private float mDeltaX;
    private float mDeltaY;

    private int move_lock = 0;

    /**
     * Static: init on any new instance resets it to null, so a host must set it again after
     * another view of this class is built.
     */
    private static Callback mCallback;

    private static final int LAND_PORTRAIT_HEIGHT_OFFSET = -60;
    private static final int LAND_LANDSCAPE_HEIGHT_OFFSET = -60;
    /**
     * Decoded once per process in init and shared by every instance and by DrawItem.draw.
     */
    private static Bitmap mBitmapTimeOrange;
    private static Bitmap mBitmapTimeBlue;
    private static Bitmap mBitmapTimeGreen;
    private static Bitmap mBitmapTimeRed;
    private static Bitmap mBitmapTimeT;
    private static Bitmap mBitmapTimeBT;
    private static Bitmap mBitmapTimeBA;
    private static Bitmap mBitmapTimeBlueBar;
    private SurfaceHolder mHolder;
    private DrawThread mDrawThread;
    public static final boolean LAND_DEBUG_MODE = false;


    private TimeZone mTimeZone = null;
    private int timediff;


    /**
     * Fling tuning: release velocity is capped at 500, divided by 10 and the density factor, and
     * multiplied by 0.9 on each DrawThread step for at most 60 steps. Drag distance is multiplied
     * by 4, and the snap waits 500 ms after motion ends.
     */
    private static final float LAND_VELOCITY_MAX = 500.0f;
    private static final float LAND_VELOCITY_FACTOR = 10.0f;
    private static final float LAND_ACCELERATION_RATIO = 0.9f;
    private static final float LAND_ACCELERATION_STEP = 60.0f;
    private static final float LAND_MOVE_SPEED_FACTOR = 4.0f;
    private static final int LAND_TOUCH_UP_WAIT_TIME = 500;
    private int mGolive;
    /**
     * Hours visible in one view width; setGetTimeCallback sets it back to 2. Half of it in seconds
     * is the gap between the time at mPosition and the center time.
     */
    private int hoursInPage = 2;
    /**
     * Width of the current time bar
     **/
    private static final int mBitmapTBarWidth = 4;

    /**
     * Bounds of the gap the snap timer records before it asks for more data with
     * LAND_EVENT_NEED_UPDATE; the host reads them back with the getters.
     */
    private long mLeftSideTime = 0;
    private long mRightSideTime = 0;
    /**
     * When false, updateUIProcess clears the surface to transparent instead of drawing the ruler
     * and items.
     */
    private boolean mNeedDraw = true;
    /**
     * Turns on the stretched drawing of the newest record in drawRecord for the camera types that
     * allow it.
     */
    private boolean mIsNeedCompensateRecord;
    private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    /**
     * Item type codes used by addEvent, searchEventListIndex and DrawItem.draw. Codes 0x03 to 0x05
     * are stored but draw nothing, and 0x06 has no list, so addEvent drops it.
     */
    public static final int LAND_ITEM_MOTION = 0x01;
    public static final int LAND_ITEM_AUDIO = 0x02;
    public static final int LAND_ITEM_TEMPERATURE = 0x03;
    public static final int LAND_ITEM_HUMIDITY = 0x04;
    public static final int LAND_ITEM_ILLUMINATION = 0x05;
    public static final int LAND_ITEM_RECORD = 0x07;
    public static final int LAND_ITEM_DOORBELL = 0x08;
    public static final int LAND_ITEM_COVERREMOVE = 0x09;
    public static final int LAND_ITEM_ONDEMAND = 0x0A;
    public static final int LAND_ITEM_HUMAN_TRACK = 0x0B;
    public static final int LAND_ITEM_OBJECT_MISS = 0x0C;
    public static final int LAND_ITEM_VIRTUAL_FENCE = 0x0D;
    public static final int LAND_ITEM_VEHICLE = 0x0E;
    public static final int LAND_ITEM_PERSON = 0x0F;
    public static final int LAND_ITEM_FALL = 0x10;
    public static final int LAND_ITEM_PET = 0x11;
    public static final int LAND_ITEM_BABY_CRYING = 0x12;
    public static final int LAND_ITEM_FACE = 0x13;
    public static final int LAND_ITEM_STRANGER = 0x14;
    public static final int LAND_ITEM_FACE_CVOER = 0x15;
    public static final int LAND_ITEM_DZ = 0x16;
    public static final int LAND_ITEM_CURRENT_TIME = 0x6;
    /**
     * Codes the snap timer passes as eventNo to onTimelineMoveEvent_Land: inside a record, moved
     * to a record start, moved to a record end, no records at all, or outside the loaded data.
     */
    public static final int LAND_EVENT_RECORD_START = 0x2;
    public static final int LAND_EVENT_RECORD_BETWEEN = 0x1;
    public static final int LAND_EVENT_RECORD_END = 0x3;
    public static final int LAND_EVENT_NO_RECORD = 0x4;
    public static final int LAND_EVENT_NEED_UPDATE = 0x5;

    /**
     * One list per type. Each is sorted by pstart after sortEvent or sortRecord so that
     * searchEventListIndex can binary-search it. setList rebuilds the lists and clearItem empties
     * them.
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
    /**
     * Earliest time covered by loaded record data; snapping to a point before it asks the host to
     * load more.
     */
    private long mLoadRecordStartTime;
    /**
     * Set to now by setCloudPlanDaysAndTimeOffset. Between mLoadRecordStartTime and this time, a
     * point that lies in no loaded range leads to a load request.
     */
    private long mLoadRecordHeadTime;
    /**
     * Time ranges already fetched, sorted by right edge with one entry per right edge; the snap
     * timer checks whether the selected time lies strictly inside any of them.
     */
    private ArrayList<PiecesRange> mLoadedRangeList;

    /**
     * Static, so it applies to every instance; the snap timer and drawRecord use it to choose
     * per-camera behavior.
     */
    public void setCameraType(MyBradeTroGlobalVariable.BRADETRO_TYPE type) {
        mBradeTroType = type;
    }

    public TimeLineView_Land(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public TimeLineView_Land(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Skipped in the layout editor, which leaves the holder and all lists null. The application
     * context must be a MyBradeTroGlobalVariable, or the cast throws ClassCastException.
     */
    private void init(Context context) {
        if (!isInEditMode()) {

            // Resets the shared static callback, which affects every instance and not just this
            // one.
            mCallback = null;
            mContext = context.getApplicationContext();
            mGlobalApplication = (MyBradeTroGlobalVariable) mContext;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // Each bitmap is decoded only while it is still null, so later instances reuse the
            // first decode.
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

            // Registers for surface callbacks; the draw thread and the snap timer exist only
            // between surfaceCreated and surfaceDestroyed.
            mHolder = getHolder();
            mHolder.addCallback(this);

            // -1 marks that no press has happened yet; ACTION_DOWN replaces both values.
            mPrevX = -1.0f;
            mPrevY = -1.0f;
            mRectLocX = 0;
            mRectLocY = 0;
            // Every list starts empty, so the draw methods and sorts see no items until setList or
            // addEvent runs.
            mDrawMotionList = new ArrayList<DrawItem>();
            mDrawAudioList = new ArrayList<DrawItem>();
            mDrawTemperatureList = new ArrayList<DrawItem>();
            mDrawHumidityList = new ArrayList<DrawItem>();
            mDrawIlluminationList = new ArrayList<DrawItem>();
            mDrawRecordList = new ArrayList<DrawItem>();
            mDrawDoorBellList = new ArrayList<DrawItem>();
            mDrawCoverList = new ArrayList<DrawItem>();
            mDrawOnDemandList = new ArrayList<DrawItem>();
            mDrawHumanTrackList = new ArrayList<>();
            mDrawObjectMissList = new ArrayList<>();
            mDrawVirtualFenceList = new ArrayList<>();
            mDrawVehicleList = new ArrayList<>();
            mDrawPersonList = new ArrayList<>();
            mDrawFallList = new ArrayList<>();
            mDrawPetList = new ArrayList<>();
            mDrawBabyCryingList = new ArrayList<>();
            mDrawFaceList = new ArrayList<>();
            mDrawStrangerList = new ArrayList<>();
            mDrawFaceCoverList = new ArrayList<>();
            mDrawDZList = new ArrayList<>();
            mLoadedRangeList = new ArrayList<>();
        }
    }

    /**
     * Clears the shared callback; because the field is static, this stops callbacks for every
     * instance.
     */
    public void removeCallback() {
        if (mCallback != null) {
            Log.e(TAG, "removeCallback");
            mCallback = null;
        }
    }


    /**
     * A size or format change only requests a full redraw at the current position; the strip
     * dimensions computed in surfaceCreated stay unchanged.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "[surfaceChanged]");
        updateUI(0, 0);
    }

    /**
     * Expects setCloudPlanDaysAndTimeOffset to have run first, because the strip width is derived
     * from the timeline bounds. It creates the snap timer and DrawThread, sizes the strip and then
     * notifies the host.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Drops any release left over from an earlier surface, so the new timer does not snap at
        // once.
        mHasBeenTouchUp = false;
        mTouchTimer = new java.util.Timer();
        // Runs every 100 ms. Once 500 ms have passed since release, it reads the center time and
        // moves it to the nearest recording, so a snap lands 500 to 600 ms after the finger lifts
        // or the fling stops.
        mTouchTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mHasBeenTouchUp == true) {
                    Calendar cal = Calendar.getInstance();
                    if (cal.getTimeInMillis() - mTouchUpTime > LAND_TOUCH_UP_WAIT_TIME) {
                        if (mCallback != null) {
                            // Refreshes the center time from mPosition, which drags and flings
                            // have moved.
                            mTimelineCurrentTime = getCurrentTime();
                            if (mDrawRecordList.isEmpty()) {
                                // With no records at all, the center jumps to now; the time zone
                                // does not change the epoch value.
                                mTimelineCurrentTime  = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000L;
                                setCurrentTime(mTimelineCurrentTime);
                                mCallback.onTimelineMoveEvent_Land(LAND_EVENT_NO_RECORD, mTimelineCurrentTime, false, true);
                                mHasBeenTouchUp = false;
                                return;
                            } else {
                                DrawItem mCloud_record_start = null;
                                DrawItem mCloud_record_end = null;


                                // The scan relies on mDrawRecordList being sorted by start. It
                                // stops at the first record that contains the time or starts after
                                // it, and keeps the last record that ended at or before it as the
                                // previous one. Example: records 100-200 and 300-400 with time 250
                                // make the first the previous record and the second the next, and
                                // no record contains the time.
                                boolean isEventInRangeRecord = false;
                                // 判斷所選擇的點是否位在事件內
                                for (DrawItem drawitem : mDrawRecordList
                                        ) {
                                    // 在雲端錄影範圍內
                                    if (mTimelineCurrentTime >= drawitem.getPstart() && mTimelineCurrentTime < drawitem.getPend()) {
                                        isEventInRangeRecord = true;
                                        // Other camera types keep the chosen point inside the
                                        // record; SOLO moves it back to the start of the record.
                                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent_Land(LAND_EVENT_RECORD_BETWEEN, mTimelineCurrentTime, false, true);
                                            updateUI(0, 0);
                                        } else {
                                            mTimelineCurrentTime = drawitem.getPstart();
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent_Land(LAND_EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                            updateUI(0, 0);
                                        }
                                        break;
                                    } else {
                                        // 不在雲端錄影範圍內
                                        // 找大於選擇點的 最近的一筆 雲端錄影事件
                                        if (mTimelineCurrentTime < drawitem.getPstart()) {
                                            mCloud_record_start = drawitem;
                                            break;
                                            //找小於選擇點的 最近的一筆 雲端錄影事件
                                        } else {
                                            mCloud_record_end = drawitem;
                                        }
                                    }
                                }
                                // Outside every record: the code chooses between asking for data
                                // and snapping to a nearby record.
                                if (!isEventInRangeRecord) {
                                    if (mCloud_record_start != null) {

                                        // Before the earliest loaded data, the host is asked to
                                        // load more and the time stays where the user left it.
                                        if (mTimelineCurrentTime < mLoadRecordStartTime) {
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent_Land(LAND_EVENT_NEED_UPDATE, mTimelineCurrentTime, false, true);
                                            updateUI(0, 0);
                                        } else {
                                            // Between the loaded start and the head time, a point
                                            // in no fetched range may hide records, so it is
                                            // reported with its bounds instead of being skipped
                                            // over.
                                            if (mTimelineCurrentTime < mLoadRecordHeadTime) {

                                                // Counts the fetched ranges that strictly contain
                                                // the time; a point exactly on a border does not
                                                // count.
                                                int pieceCount = 0;
                                                for (int i = 0; i < mLoadedRangeList.size(); i++) {
                                                    PiecesRange piecesRange = mLoadedRangeList.get(i);
                                                    if (mTimelineCurrentTime < piecesRange.getPieces_right() && mTimelineCurrentTime > piecesRange.getPieces_left()) {
                                                        pieceCount++;
                                                    }
                                                }
                                                if (pieceCount == 0) {
                                                    setCurrentTime(mTimelineCurrentTime);
                                                    // Gap bounds run from the previous record's end, or
                                                    // mLoadRecordStartTime when no earlier record
                                                    // exists, up to the next record's start. The false
                                                    // isStart flag here differs from every other snap
                                                    // call.
                                                    setLeftSideTime(null != mCloud_record_end ? mCloud_record_end.getPend() : mLoadRecordStartTime);
                                                    setRightSideTime(mCloud_record_start.getPstart());
                                                    mCallback.onTimelineMoveEvent_Land(LAND_EVENT_NEED_UPDATE, mTimelineCurrentTime
                                                            , false, false);
                                                    updateUI(0, 0);
                                                } else {
                                                    // The gap was already fetched, so the time jumps
                                                    // forward to the next record's start. setCurrentTime
                                                    // updates mTimelineCurrentTime before it is
                                                    // reported, so the host gets the new time.
                                                    setCurrentTime(mCloud_record_start.getPstart());
                                                    mCallback.onTimelineMoveEvent_Land(LAND_EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                                    updateUI(0, 0);
                                                }
                                            } else {
                                                // At or after the head time, the center always jumps
                                                // forward to the next record.
                                                setCurrentTime(mCloud_record_start.getPstart());
                                                mCallback.onTimelineMoveEvent_Land(LAND_EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                                updateUI(0, 0);
                                            }
                                        }
                                    } else {
                                        // Past the last record, the center moves back to where
                                        // that record ended.
                                        if (mCloud_record_end != null) {
                                            setCurrentTime(mCloud_record_end.getPend());
                                            mCallback.onTimelineMoveEvent_Land(LAND_EVENT_RECORD_END, mTimelineCurrentTime, false, true);
                                            updateUI(0, 0);
                                        }
                                    }

                                }
                            }
                        }
                        // Cleared even when no callback is set, so each release is handled at most
                        // once.
                        mHasBeenTouchUp = false;
                    }
                }
            }
        };
        // First run after 100 ms, then every 100 ms until surfaceDestroyed cancels it.
        mTouchTimer.schedule(mTouchTimerTask, 100, 100);
        // The strip width comes from the application's screen height value, not from the view's
        // own measured width.
        mViewWidth = mGlobalApplication.getScreenHeight();
        mViewHeight = getHeight();
        settingWidth = mViewWidth;
        settingHeight = mViewHeight;
        setCurrentTime(mTimelineCurrentTime);
        mStartPosX = 0;
        mStartPosY = 0;
        // X of the center marker; with mStartPosX at 0 this is half the width.
        mCenterX = settingWidth / 2 + mStartPosX;
        // Example: a settingWidth of 1920 gives 960 pixels per hour.
        mGapWidth = settingWidth / hoursInPage;
        mTotalWidth = (24 / hoursInPage) * settingWidth;
        // Whole days in the window, from long division before the float conversion; the 32-day
        // window from setCloudPlanDaysAndTimeOffset gives 32.
        float i = (mTimelineEndTime - mTimelineStartTime) / (86400L);
        // Example: 1920 × 12 × 32 = 737280 pixels, which equals 768 hours at 960 pixels each.
        mTotalWidth = (int) (settingWidth * (24 / hoursInPage) * i);
        /*draw thread for touch up*/
        mDrawThread = new DrawThread();
        mDrawThread.start();

        // The host is notified after the thread and timer are running, so it can load data and
        // request a redraw right away.
        if (mCallback != null) {
            mCallback.onTimelineViewCreated_Land();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // DrawThread checks isInterrupted on each pass, so the interrupt ends it. The timer is
        // cancelled and dropped so that the next surfaceCreated can make a new one.
        mDrawThread.interrupt();
        mTouchTimerTask.cancel();
        mTouchTimer.cancel();
        mTouchTimer.purge();
        mTouchTimerTask = null;
        mTouchTimer = null;
    }

    /**
     * Stores the host in the shared static field and resets hoursInPage to 2.
     */
    public void setGetTimeCallback(Callback sender) {
        mCallback = sender;
        hoursInPage = 2;
    }

    /**
     * Must run before surfaceCreated and before events are added, since the strip width and item
     * pixels derive from the bounds set here. timeoffset is in seconds ahead of UTC and affects
     * only the label formatting and which hour counts as the current one.
     */
    public void setCloudPlanDaysAndTimeOffset(int days, int timeoffset) {

        mCloudPlanDays = days;
        mTimeoffset = timeoffset;
        mTimeZone = TimeZone.getTimeZone("UTC");
        // A fresh UTC zone with its raw offset replaced, so the hour labels and the hour rounding
        // below use the given offset rather than the phone's zone.
        mTimeZone.setRawOffset(mTimeoffset * 1000);
        // int arithmetic; for example, 7 days gives 604800 seconds.
        mCloudPlanTimeOffset = mCloudPlanDays * 24 * 3600;
        Calendar cal = Calendar.getInstance(mTimeZone, Locale.getDefault());

        // Epoch seconds; the zone matters only for the field changes below.
        mTimelineCurrentTime = cal.getTimeInMillis() / 1000L;
        mLoadRecordHeadTime = mTimelineCurrentTime;
        // Truncates to the current hour in the given zone. Example: 10:37:15 becomes 10:00:00, so
        // the start is 10:00 thirty-one days earlier and the end is 10:00 the next day, a 32-day
        // window.
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mTimelineEndTime = (cal.getTimeInMillis() / 1000L) + 3600 * 24;
        mTimelineStartTime = (cal.getTimeInMillis() / 1000L) - 3600 * 24 * 31;

    }

    /**
     * Read by drawRecord on every frame, so a change shows on the next redraw.
     */
    public void setIsNeedCompensateRecord(boolean enable) {
        mIsNeedCompensateRecord = enable;

    }

    /**
     * Must be called before touch input, because mDPIFactor starts at zero and divides drag and
     * fling distances. Example: 480 dpi gives a factor of 3.0.
     */
    public void setDpi(int dpi) {
        mDPI = dpi;
        mDPIFactor = (float) dpi / 160.0f;
    }

    public void setLoadRecordStartTime(long timestamp) {
        mLoadRecordStartTime = timestamp;
    }

    /**
     * Landscape makes the surface translucent so content behind it shows through the
     * half-transparent ruler. This needs init to have run outside edit mode, because mHolder is
     * set there.
     */
    public void setPhoneLandscape(boolean landscape) {
        mIsPhoneLandscape = landscape;
        if (mIsPhoneLandscape) {
            mHolder.setFormat(PixelFormat.TRANSPARENT);
            mHeightOffset = LAND_LANDSCAPE_HEIGHT_OFFSET;
        } else {
            mHeightOffset = LAND_PORTRAIT_HEIGHT_OFFSET;
        }
    }


    /**
     * Requests a snap as if a touch had just ended. The timer acts on it 500 to 600 ms later
     * unless a new press or drag clears the flag.
     */
    public void runTouchTimerTask() {
        mHasBeenTouchUp = true;
        Calendar cal = Calendar.getInstance();
        mTouchUpTime = cal.getTimeInMillis();
    }

    /**
     * Pixel bounds are computed now from mTimelineStartTime and mGapWidth, so later changes to
     * those do not move items already added. Example: gap 960, a start one hour after
     * mTimelineStartTime and a duration of 600 give pixels 960 to 1120. The item is appended
     * unsorted, so a sort method must run before the search relies on order.
     */
    public void addEvent(long start, long duration, int type) {
        long end = start + duration;
        float actual_start = convertTimeToPosition(start);
        float actual_end = convertTimeToPosition(end);
        // Items span the full strip: settingWidth limits where they are drawn, and the height is
        // the strip height without the label band.
        DrawItem item = new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, (int) actual_start, (int) actual_end, type, start, end);
        // Unknown codes, including LAND_ITEM_CURRENT_TIME, match no case and are dropped.
        switch (type) {
            case LAND_ITEM_MOTION:
                mDrawMotionList.add(item);
                break;
            case LAND_ITEM_AUDIO:
                mDrawAudioList.add(item);
                break;
            case LAND_ITEM_TEMPERATURE:
                mDrawTemperatureList.add(item);
                break;
            case LAND_ITEM_HUMIDITY:
                mDrawHumidityList.add(item);
                break;
            case LAND_ITEM_ILLUMINATION:
                mDrawIlluminationList.add(item);
                break;
            case LAND_ITEM_RECORD:
                mDrawRecordList.add(item);
                break;
            case LAND_ITEM_DOORBELL:
                mDrawDoorBellList.add(item);
                break;
            case LAND_ITEM_COVERREMOVE:
                mDrawCoverList.add(item);
                break;
            case LAND_ITEM_ONDEMAND:
                mDrawOnDemandList.add(item);
                break;
            case LAND_ITEM_HUMAN_TRACK:
                mDrawHumanTrackList.add(item);
                break;
            case LAND_ITEM_OBJECT_MISS:
                mDrawObjectMissList.add(item);
                break;
            case LAND_ITEM_VIRTUAL_FENCE:
                mDrawVirtualFenceList.add(item);
                break;
            case LAND_ITEM_VEHICLE:
                mDrawVehicleList.add(item);
                break;
            case LAND_ITEM_PERSON:
                mDrawPersonList.add(item);
                break;
            case LAND_ITEM_FALL:
                mDrawFallList.add(item);
                break;
            case LAND_ITEM_PET:
                mDrawPetList.add(item);
                break;
            case LAND_ITEM_BABY_CRYING:
                mDrawBabyCryingList.add(item);
                break;
            case LAND_ITEM_FACE:
                mDrawFaceList.add(item);
                break;
            case LAND_ITEM_STRANGER:
                mDrawStrangerList.add(item);
                break;
            case LAND_ITEM_FACE_CVOER:
                mDrawFaceCoverList.add(item);
                break;
            case LAND_ITEM_DZ:
                mDrawDZList.add(item);
                break;
        }
    }


    /**
     * 排序雲端錄影或雲端影片設定事件時間軸的上要點 的顯示順序
     */
    public void sortRecord() {
        // The sort must come before the removal pass, which compares each item only with the last
        // one kept. Example: starts 100, 100 and 250 keep 100 and 250; the first of two equal
        // starts stays because Collections.sort is stable.
        if (mDrawRecordList != null) {
            Collections.sort(mDrawRecordList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawRecordList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }
    }

    /**
     * Applies the same sort and same-second removal as sortRecord to each drawn event list. The
     * temperature, humidity and illumination lists and the record list are left untouched.
     */
    public void sortEvent() {
        if (mDrawMotionList != null) {
            Collections.sort(mDrawMotionList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawMotionList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }
        if (mDrawAudioList != null) {
            Collections.sort(mDrawAudioList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawAudioList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawDoorBellList != null) {
            Collections.sort(mDrawDoorBellList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawDoorBellList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }


        if (mDrawCoverList != null) {
            Collections.sort(mDrawCoverList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawCoverList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawOnDemandList != null) {
            Collections.sort(mDrawOnDemandList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawOnDemandList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawHumanTrackList != null) {
            Collections.sort(mDrawHumanTrackList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawHumanTrackList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawObjectMissList != null) {
            Collections.sort(mDrawObjectMissList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawObjectMissList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawVirtualFenceList != null) {
            Collections.sort(mDrawVirtualFenceList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawVirtualFenceList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawVehicleList != null) {
            Collections.sort(mDrawVehicleList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawVehicleList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawPersonList != null) {
            Collections.sort(mDrawPersonList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawPersonList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawFallList != null) {
            Collections.sort(mDrawFallList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawFallList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawPetList != null) {
            Collections.sort(mDrawPetList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawPetList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawBabyCryingList != null) {
            Collections.sort(mDrawBabyCryingList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawBabyCryingList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawFaceList != null) {
            Collections.sort(mDrawFaceList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawFaceList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawStrangerList != null) {
            Collections.sort(mDrawStrangerList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawStrangerList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawFaceCoverList != null) {
            Collections.sort(mDrawFaceCoverList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawFaceCoverList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }

        if (mDrawDZList != null) {
            Collections.sort(mDrawDZList, DrawItem.EventStart);
            Iterator<DrawItem> iterator = mDrawDZList.iterator();
            DrawItem item = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                } else {
                    DrawItem item2 = iterator.next();
                    // 若是上下兩點的事件開始時間是位在同一秒，便移除下面的一個事件
                    if (item.getPstart() == item2.getPstart()) {
                        iterator.remove();
                    } else {
                        item = item2;
                    }
                }
            }
        }
    }

    /**
     * Returns the latest start among the last items of the drawn event lists, but never earlier
     * than now minus the plan length. Example: a 7-day plan with no events returns now minus
     * 604800.
     */
    public long getLatestEventTime() {
        Calendar cal = Calendar.getInstance();
        long lastTime = cal.getTimeInMillis() / 1000L - mCloudPlanTimeOffset;
        long lastEventTime = lastTime;
        // Only the last element of each list is read, which is its largest start once the list is
        // sorted.
        if (mDrawMotionList != null && !mDrawMotionList.isEmpty()) {
            DrawItem draw = mDrawMotionList.get(mDrawMotionList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawAudioList != null && !mDrawAudioList.isEmpty()) {
            DrawItem draw = mDrawAudioList.get(mDrawAudioList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawDoorBellList != null && !mDrawDoorBellList.isEmpty()) {
            DrawItem draw = mDrawDoorBellList.get(mDrawDoorBellList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawCoverList != null && !mDrawCoverList.isEmpty()) {
            DrawItem draw = mDrawCoverList.get(mDrawCoverList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawOnDemandList != null && !mDrawOnDemandList.isEmpty()) {
            DrawItem draw = mDrawOnDemandList.get(mDrawOnDemandList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawHumanTrackList != null && !mDrawHumanTrackList.isEmpty()) {
            DrawItem draw = mDrawHumanTrackList.get(mDrawHumanTrackList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawObjectMissList != null && !mDrawObjectMissList.isEmpty()) {
            DrawItem draw = mDrawObjectMissList.get(mDrawObjectMissList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawVirtualFenceList != null && !mDrawVirtualFenceList.isEmpty()) {
            DrawItem draw = mDrawVirtualFenceList.get(mDrawVirtualFenceList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawVehicleList != null && !mDrawVehicleList.isEmpty()) {
            DrawItem draw = mDrawVehicleList.get(mDrawVehicleList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawPersonList != null && !mDrawPersonList.isEmpty()) {
            DrawItem draw = mDrawPersonList.get(mDrawPersonList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawFallList != null && !mDrawFallList.isEmpty()) {
            DrawItem draw = mDrawFallList.get(mDrawFallList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawPetList != null && !mDrawPetList.isEmpty()) {
            DrawItem draw = mDrawPetList.get(mDrawPetList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawBabyCryingList != null && !mDrawBabyCryingList.isEmpty()) {
            DrawItem draw = mDrawBabyCryingList.get(mDrawBabyCryingList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawFaceList != null && !mDrawFaceList.isEmpty()) {
            DrawItem draw = mDrawFaceList.get(mDrawFaceList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawStrangerList != null && !mDrawStrangerList.isEmpty()) {
            DrawItem draw = mDrawStrangerList.get(mDrawStrangerList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawFaceCoverList != null && !mDrawFaceCoverList.isEmpty()) {
            DrawItem draw = mDrawFaceCoverList.get(mDrawFaceCoverList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        if (mDrawDZList != null && !mDrawDZList.isEmpty()) {
            DrawItem draw = mDrawDZList.get(mDrawDZList.size() - 1);
            if (draw.getPstart() > lastEventTime)
                lastEventTime = draw.getPstart();
        }
        return lastEventTime;
    }


    /**
     * 抓到最後一筆雲端錄影事件或雲端影片設定事件
     */
    public long getLatestRecordTime() {

        // Uses the same lower limit as getLatestEventTime, but compares the last record's end
        // rather than its start.
        Calendar cal = Calendar.getInstance();
        long lastTime = cal.getTimeInMillis() / 1000L - mCloudPlanTimeOffset;
        long lastEventTime = lastTime;
        if (mDrawRecordList != null && !mDrawRecordList.isEmpty()) {
            DrawItem draw = mDrawRecordList.get(mDrawRecordList.size() - 1);
            if (draw.getPend() > lastEventTime)
                lastEventTime = draw.getPend();
        }

        return lastEventTime;
    }

    public boolean isHasRecord() {
        if (mDrawRecordList == null)
            return false;
        return !mDrawRecordList.isEmpty();
    }

    /**
     * Centers the view on the phone clock's current time without redrawing or clamping; move
     * clamps the offset on the next frame.
     */
    public void setToCurrentTime() {
        Calendar cal = Calendar.getInstance();
        mTimelineCurrentTime = cal.getTimeInMillis() / 1000L;
        mPosition = convertTimeToPosition(mTimelineCurrentTime - (hoursInPage * 3600 / 2));
    }

    public void setNeedDraw(boolean needToDraw) {
        mNeedDraw = needToDraw;
    }

    /**
     * Only records the request. A second call before DrawThread draws replaces the deltas instead
     * of adding to them. It is called from the UI thread and from the timer thread.
     */
    public void updateUI(float deltaX, float deltaY) {
        synchronized (mLock) {
            mDeltaX = deltaX;
            mDeltaY = deltaY;
            trigger = true;
        }
    }

    /**
     * Runs on DrawThread. It locks the canvas, applies deltaX through move, then paints the ruler,
     * event spans, record bars and center marker in that order, so later layers sit on top.
     * lockCanvas can return null when the surface is gone, and then nothing is drawn or posted.
     */
    private void updateUIProcess(float deltaX, float deltaY) {

        mRectLocX += deltaX;
        mRectWidth += deltaX;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        Canvas cv = null;
        try {
            if (mHolder != null && mHolder.getSurface() != null)
                cv = mHolder.lockCanvas();

            if (cv != null) {
                // Clears the previous frame first, since the landscape background is translucent
                // and would otherwise build up over earlier frames.
                if (mIsPhoneLandscape) {
                    cv.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }

                if (mNeedDraw) {

                    // The position must change before drawing so that every layer uses the new
                    // offset.
                    move(cv, p, deltaX);

                    drawRuler(cv, p, deltaX, deltaY);

                    drawEventMotion(cv, p, deltaX, deltaY);
                    drawEventAudio(cv, p, deltaX, deltaY);
                    drawEventDoor(cv, p, deltaX, deltaY);
                    drawEventCover(cv, p, deltaX, deltaY);
                    drawEventOnDemand(cv, p, deltaX, deltaY);
                    drawRecord(cv, p, deltaX, deltaY);

                    drawEventHumanTrack(cv, p, deltaX, deltaY);
                    drawEventObjectMiss(cv, p, deltaX, deltaY);
                    drawEventVirtualFence(cv, p, deltaX, deltaY);
                    drawEventVehicle(cv, p, deltaX, deltaY);
                    drawEventPerson(cv, p, deltaX, deltaY);
                    drawEventFall(cv, p, deltaX, deltaY);
                    drawEventPet(cv, p, deltaX, deltaY);
                    drawEventBabyCrying(cv, p, deltaX, deltaY);
                    drawEventFace(cv, p, deltaX, deltaY);
                    drawEventStranger(cv, p, deltaX, deltaY);
                    drawEventFaceCover(cv, p, deltaX, deltaY);
                    drawEventDZ(cv, p, deltaX, deltaY);

                    // Drawn last so the marker sits above every span.
                    drawCurrentEvent(cv, p, deltaX, deltaY);
                } else {
                    // Blank frame: the surface is cleared fully to transparent.
                    cv.drawColor(Color.TRANSPARENT);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
                    cv.drawPaint(paint);
                    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC));
                }
            }
        } finally {
            // Posts only a canvas that was actually locked.
            if (cv != null)
                mHolder.unlockCanvasAndPost(cv);
        }
    }

    /**
     * Consumes every event. Drags move the strip by scaled pixel deltas, kept within the plan
     * window that ends now. Release caps the velocity and starts both the fling in DrawThread and
     * the snap timer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Pointer id of the acting pointer, used to read that finger's velocity.
        final int index = event.getActionIndex();
        final int pointerId = event.getPointerId(index);
        boolean bMove = true;
        // Both host hooks fire for every action, including each move event.
        if (mCallback != null) {
            mCallback.setWorkingFlag_Land(true);
        }

        if (mCallback != null) {
            mCallback.onTimelineMoveEvent_Land(0, 0, bMove, true);
        }

        // getAction is not masked, so a second finger's down and up events match no case and only
        // trigger the hooks above.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mHasBeenTouchUp = false;
                mPrevX = event.getX();
                mPrevY = event.getY();
                // The tracker is reused across gestures and released on cancel.
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);
                mVelocityX = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                // Example: 3000 px/s at 480 dpi gives 3000 / 10 / 3 = 100 pixels per fling step.
                mVelocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker,
                        pointerId) / LAND_VELOCITY_FACTOR / mDPIFactor;
                mHasBeenTouchUp = false;
                long currentTime = getCurrentTime();
                // Example: a 30-pixel finger move at factor 3 gives 30 / 3 × 4 = 40 strip pixels.
                float deltaX = (event.getX() - mPrevX) / mDPIFactor * LAND_MOVE_SPEED_FACTOR;
                float deltaY = (event.getY() - mPrevY) / mDPIFactor * LAND_MOVE_SPEED_FACTOR;
                // Seconds the drag would shift the center; settingWidth / hoursInPage equals
                // mGapWidth. Example: 40 pixels at 960 per hour is 150 s. A rightward drag, with
                // positive deltaX, moves back in time.
                long moveTime = (long) (deltaX * (3600.0 / (settingWidth / hoursInPage)));
                Calendar cal = Calendar.getInstance();
                long now_time = cal.getTimeInMillis() / 1000L;
                // The move is applied only if the new center stays before now and no earlier than
                // the plan start. The previous point advances only then, so rejected moves keep
                // adding up from the last accepted point.
                if (currentTime - moveTime < now_time && currentTime - moveTime >= now_time - mCloudPlanTimeOffset) {
                    mGolive = 0;
                    updateUI(deltaX, deltaY);
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                } else if (currentTime - moveTime >= now_time - (hoursInPage * 3600 / 2)) {
                    setCurrentTime(now_time);
                    updateUI(0, 0);
                } else if (currentTime - moveTime < now_time - mCloudPlanTimeOffset) {
                    setCurrentTime(now_time - mCloudPlanTimeOffset);
                    updateUI(0, 0);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel releases the tracker without starting a fling or a snap.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            }
            case MotionEvent.ACTION_UP: {
                updateUI(0, 0);
                mHasBeenTouchUp = true;
                Calendar cal = Calendar.getInstance();
                mTouchUpTime = cal.getTimeInMillis();
                // Example: a release velocity of 800 is stored as 500.
                if (mVelocityX > LAND_VELOCITY_MAX)
                    mVelocityX = LAND_VELOCITY_MAX;
                if (mVelocityX < -LAND_VELOCITY_MAX)
                    mVelocityX = -LAND_VELOCITY_MAX;
                // Zero restarts DrawThread's count of fling steps.
                mAccelerationCounter = 0;
                break;
            }
        }
        return true;
    }

    /**
     * Inverse of setCurrentTime: the time at the left edge plus half a page. Example: gap 960 and
     * mPosition 2880 give start + 10800, then + 3600.
     */
    public long getCurrentTime() {
        mTimelineCurrentTime = convertPositionToTimeLong(mPosition) + (hoursInPage * 3600 / 2);
        return mTimelineCurrentTime;
    }

    /**
     * Moves the view so that the given time sits at the center, without bounds checks or a redraw.
     * Example: gap 960 and time start + 14400 give the pixel for start + 10800, which is 2880.
     */
    public void setCurrentTime(long time) {
        mTimelineCurrentTime = time;
        mPosition = convertTimeToPosition(mTimelineCurrentTime - (hoursInPage * 3600 / 2));
    }

    public void setLeftSideTime(long time) {
        mLeftSideTime = time;
    }

    public void setRightSideTime(long time) {
        mRightSideTime = time;
    }

    public long getLeftSideTime() {
        return mLeftSideTime;
    }

    public long getRightSideTime() {
        return mRightSideTime;
    }

    /**
     * Seconds from mTimelineStartTime scaled by pixels per second; the result can be negative or
     * beyond the strip for times outside the window.
     */
    private float convertTimeToPosition(long time) {
        int totalSnap = 3600;
        return (time - mTimelineStartTime) * ((float) mGapWidth / (float) totalSnap);
    }

    /**
     * Label text for a strip pixel, formatted as AM/PM with a 12-hour clock and the minutes always
     * 00, in the zone set by setCloudPlanDaysAndTimeOffset. A new formatter is built on each call.
     */
    public String convertPositionToTime(float position) {
        float localPosition = position - mStartPosX;
        long time = mTimelineStartTime + (long) (localPosition * ((double) 3600 / (double) mGapWidth));
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("a hh:00");
        simpleDateFormat1.setTimeZone(mTimeZone);
        return simpleDateFormat1.format(new Date(time * 1000));
    }

    /**
     * Truncates toward zero. Unlike convertPositionToTime, it does not subtract mStartPosX, which
     * is 0 in this class.
     */
    public long convertPositionToTimeLong(float position) {

        return mTimelineStartTime + (long) (position * (3600f / (float) mGapWidth));
    }

    /**
     * Paints the background, then one long tick and one label per hour boundary, with eleven short
     * ticks for the 5-minute steps before each one, all scrolling with mPosition.
     */
    public void drawRuler(Canvas canvas, Paint paint, float deltaX, float deltaY) {

        int endPosX = mStartPosX + settingWidth;
        int endPosY = mStartPosY + settingHeight + mHeightOffset;

        // Pixel distance from the left edge to the next hour boundary; the modulo turns an exact
        // boundary into 0. Example: gap 960 and mPosition 2500 give 2880 − 2500 = 380; mPosition
        // 2880 gives 960, then 0.
        float drawPos = ((int) mPosition / mGapWidth + 1) * mGapWidth - mPosition;
        drawPos %= mGapWidth;
        drawPos += mStartPosX;
        float mutipleGapPos = drawPos;

        if (mIsPhoneLandscape) {
            // Landscape uses translucent fills so content behind the transparent surface shows
            // through; portrait fills with opaque white.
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
        Rect rect = new Rect(mStartPosX, mStartPosY, endPosX, endPosY);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        // Label text size by density bucket; densities not listed use the largest size.
        switch (mDPI) {
            case DisplayMetrics.DENSITY_MEDIUM:
                paint.setTextSize(20);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                paint.setTextSize(20);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                paint.setTextSize(30);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                paint.setTextSize(40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                paint.setTextSize(40);
                break;
            default:
                paint.setTextSize(40);
                break;
        }
        while (mutipleGapPos <= endPosX) {

            paint.setColor(Color.GRAY);
            // Hour tick from five-eighths of the strip height down to its bottom.
            canvas.drawLine(mutipleGapPos, endPosY * 5 / 8, mutipleGapPos, endPosY, paint);

            // Short ticks step left from each hour mark, and those at or left of the edge are
            // skipped. Integer division applies: gap 960 gives 80 pixels.
            float tempPos = mutipleGapPos - (mGapWidth / 12);
            for (int i = 1; i < 12; i++) {
                if (tempPos > 0) {
                    canvas.drawLine(tempPos, endPosY * 3 / 4, tempPos, endPosY, paint);
                }
                tempPos -= (mGapWidth / 12);
            }

            paint.setColor(Color.BLACK);
            switch (mDPI) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    // Labels sit below the strip bottom in the band left by mHeightOffset, shifted
                    // left to center on the tick. Each label shows the time at the absolute pixel
                    // mPosition + mutipleGapPos.
                    canvas.drawText(convertPositionToTime(mPosition + mutipleGapPos), mutipleGapPos - 35, endPosY + 20, paint);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    canvas.drawText(convertPositionToTime(mPosition + mutipleGapPos), mutipleGapPos - 35, endPosY + 20, paint);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    canvas.drawText(convertPositionToTime(mPosition + mutipleGapPos), mutipleGapPos - 70, endPosY + 30, paint);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    canvas.drawText(convertPositionToTime(mPosition + mutipleGapPos), mutipleGapPos - 105, endPosY + 40, paint);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    canvas.drawText(convertPositionToTime(mPosition + mutipleGapPos), mutipleGapPos - 105, endPosY + 40, paint);
                    break;
                default:
                    canvas.drawText(convertPositionToTime(mPosition + mutipleGapPos), mutipleGapPos - 105, endPosY + 40, paint);
                    break;
            }
            mutipleGapPos += mGapWidth;
        }

        // 最後一列也需要分割
        paint.setColor(Color.GRAY);
        // The loop ends at the first hour mark past the right edge; the short ticks before it that
        // still fall inside the view are drawn here.
        float tempPos = mutipleGapPos - (mGapWidth / 12);
        for (int i = 1; i < 12; i++) {
            if (tempPos < endPosX) {
                canvas.drawLine(tempPos, endPosY * 3 / 4, tempPos, endPosY, paint);
            }
            tempPos -= (mGapWidth / 12);
        }

        // Top and bottom border lines of the strip.
        canvas.drawLine(mStartPosX, mStartPosY + 1, endPosX, mStartPosY + 1, paint);
        canvas.drawLine(mStartPosX, endPosY, endPosX, endPosY, paint);

    }

    /**
     * Searches a window reaching two hours either side of the center, twice the visible span, and
     * lets DrawItem.draw limit each span to the view. Nothing is drawn when either search index is
     * negative.
     */
    public void drawEventMotion(Canvas canvas, Paint paint, float deltaX, float deltaY) {

        if (mDrawMotionList == null)
            return;
        if (mDrawMotionList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_MOTION, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        // Inclusive range from the binary search. Example: starts 100, 300 and 500 with the window
        // 350 to 650 draw indexes 1 and 2.
        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawMotionList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }

    }

    /**
     * Audio spans use the orange bitmap in DrawItem.draw, as cover removal does.
     */
    public void drawEventAudio(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawAudioList == null)
            return;
        if (mDrawAudioList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_AUDIO, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawAudioList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }

    }

    /**
     * Doorbell spans use the same full-height green bitmap as motion.
     */
    public void drawEventDoor(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawDoorBellList == null)
            return;
        if (mDrawDoorBellList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_DOORBELL, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawDoorBellList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }

    }


    /**
     * Cover-removal spans use the orange bitmap shared with audio.
     */
    public void drawEventCover(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawCoverList == null)
            return;
        if (mDrawCoverList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_COVERREMOVE, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawCoverList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    /**
     * On-demand spans are the only event type drawn with the blue bitmap at full height.
     */
    public void drawEventOnDemand(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawOnDemandList == null)
            return;
        if (mDrawOnDemandList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_ONDEMAND, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawOnDemandList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    /**
     * Each analytics list from here to drawEventDZ is drawn the same way with the green bitmap;
     * only the list and the type code differ.
     */
    public void drawEventHumanTrack(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawHumanTrackList == null)
            return;
        if (mDrawHumanTrackList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_HUMAN_TRACK, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawHumanTrackList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventObjectMiss(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawObjectMissList == null)
            return;
        if (mDrawObjectMissList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_OBJECT_MISS, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawObjectMissList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventVirtualFence(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawVirtualFenceList == null)
            return;
        if (mDrawVirtualFenceList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_VIRTUAL_FENCE, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawVirtualFenceList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventVehicle(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawVehicleList == null)
            return;
        if (mDrawVehicleList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_VEHICLE, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawVehicleList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventPerson(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawPersonList == null)
            return;
        if (mDrawPersonList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_PERSON, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawPersonList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventFall(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawFallList == null)
            return;
        if (mDrawFallList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_FALL, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawFallList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventPet(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawPetList == null)
            return;
        if (mDrawPetList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_PET, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawPetList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventBabyCrying(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawBabyCryingList == null)
            return;
        if (mDrawBabyCryingList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_BABY_CRYING, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawBabyCryingList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventFace(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawFaceList == null)
            return;
        if (mDrawFaceList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_FACE, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawFaceList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventStranger(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawStrangerList == null)
            return;
        if (mDrawStrangerList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_STRANGER, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawStrangerList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventFaceCover(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawFaceCoverList == null)
            return;
        if (mDrawFaceCoverList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_FACE_CVOER, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawFaceCoverList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    public void drawEventDZ(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawDZList == null)
            return;
        if (mDrawDZList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_DZ, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawDZList.get(i);
            item.draw(canvas, paint, mPosition, showEvent, mTimelineCurrentTime);
        }
    }

    /**
     * Uses the same search window as the event lists. Record bars sit in a thin band at the strip
     * bottom, and DrawItem compares them against the center time, not the wall clock.
     */
    public void drawRecord(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if (mDrawRecordList == null)
            return;
        if (mDrawRecordList.isEmpty())
            return;

        int showEvent = 0;
        long start = mTimelineCurrentTime - (hoursInPage * 3600);
        long end = mTimelineCurrentTime + (hoursInPage * 3600);
        EventIndex eventIndex = null;
        eventIndex = searchEventListIndex(LAND_ITEM_RECORD, start, end);

        if (eventIndex == null)
            return;
        if (eventIndex.mStartIndex < 0 || eventIndex.mEndIndex < 0)
            return;

        for (int i = eventIndex.mStartIndex; i <= eventIndex.mEndIndex; i++) {

            DrawItem item = mDrawRecordList.get(i);
            showEvent = 0;
            // getCurrentTime also refreshes mTimelineCurrentTime from mPosition on each pass.
            long now_time = getCurrentTime();
            // With compensation on, the last record is drawn stretched on other camera types. On
            // SOLO, RING and RING_PRO it is drawn as stored.
            if (i == mDrawRecordList.size() - 1) {
                if (mIsNeedCompensateRecord) {
                    if ((mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING) && (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO)) {
                        showEvent = 1; // record now
                        item.draw(canvas, paint, mPosition, showEvent, now_time);
                    } else {
                        item.draw(canvas, paint, mPosition, showEvent, now_time);
                    }
                } else {
                    item.draw(canvas, paint, mPosition, showEvent, now_time);
                }
            } else {
                item.draw(canvas, paint, mPosition, showEvent, now_time);
            }
        }
    }

    /**
     * The marker spans the strip height and is centered on mCenterX; its width is the strip height
     * times a fixed ratio. Example: a strip height of 240 gives about 64.9, which halves and
     * truncates to 32 pixels on each side.
     */
    private void drawCurrentEvent(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        paint.setAlpha(255);
        canvas.drawBitmap(mBitmapTimeT,
                null,
                new Rect(mCenterX - (int) (((settingHeight + mHeightOffset) * 0.2702702702702703) / 2), mStartPosY,
                        mCenterX + (int) (((settingHeight + mHeightOffset) * 0.2702702702702703) / 2), settingHeight + mHeightOffset + mStartPosY),
                paint);
    }

    /**
     * Two binary searches over the list for the type, which must be sorted by pstart. The first
     * finds where start falls; the second finds the last item starting at or before end. The
     * indexes are inclusive: -1 when a search finds nothing, and null for an unknown type. Callers
     * skip drawing in any of these cases.
     */
    private EventIndex searchEventListIndex(int type, long start, long end) {
        EventIndex eventIndex = null;
        int begin, middle, end2;
        long temp;
        boolean find = false;
        eventIndex = new EventIndex();
        ArrayList<DrawItem> dataItem;

        switch (type) {
            case LAND_ITEM_MOTION:
                dataItem = mDrawMotionList;
                break;
            case LAND_ITEM_AUDIO:
                dataItem = mDrawAudioList;
                break;
            case LAND_ITEM_TEMPERATURE:
                dataItem = mDrawTemperatureList;
                break;
            case LAND_ITEM_HUMIDITY:
                dataItem = mDrawHumidityList;
                break;
            case LAND_ITEM_ILLUMINATION:
                dataItem = mDrawIlluminationList;
                break;
            case LAND_ITEM_RECORD:
                dataItem = mDrawRecordList;
                break;
            case LAND_ITEM_DOORBELL:
                dataItem = mDrawDoorBellList;
                break;
            case LAND_ITEM_COVERREMOVE:
                dataItem = mDrawCoverList;
                break;
            case LAND_ITEM_ONDEMAND:
                dataItem = mDrawOnDemandList;
                break;
            case LAND_ITEM_HUMAN_TRACK:
                dataItem = mDrawHumanTrackList;
                break;
            case LAND_ITEM_OBJECT_MISS:
                dataItem = mDrawObjectMissList;
                break;
            case LAND_ITEM_VIRTUAL_FENCE:
                dataItem = mDrawVirtualFenceList;
                break;
            case LAND_ITEM_VEHICLE:
                dataItem = mDrawVehicleList;
                break;
            case LAND_ITEM_PERSON:
                dataItem = mDrawPersonList;
                break;
            case LAND_ITEM_FALL:
                dataItem = mDrawFallList;
                break;
            case LAND_ITEM_PET:
                dataItem = mDrawPetList;
                break;
            case LAND_ITEM_BABY_CRYING:
                dataItem = mDrawBabyCryingList;
                break;
            case LAND_ITEM_FACE:
                dataItem = mDrawFaceList;
                break;
            case LAND_ITEM_STRANGER:
                dataItem = mDrawStrangerList;
                break;
            case LAND_ITEM_FACE_CVOER:
                dataItem = mDrawFaceCoverList;
                break;
            case LAND_ITEM_DZ:
                dataItem = mDrawDZList;
                break;
            default:
                return null;
        }

        // The first search stops at an item that starts exactly at start or covers it, or at the
        // edge between an item ending before start and one starting after it. Example: items
        // 100-200, 300-400 and 500-600 with start 350: the middle item covers 350, giving index 1.
        begin = 0;
        end2 = dataItem.size() - 1;
        while (begin <= end2) {
            middle = (begin + end2) / 2;
            if (dataItem.get(middle).getPstart() == start) {
                find = true;
                eventIndex.mStartIndex = middle;
                break;
            } else if (dataItem.get(middle).getPstart() > start) {
                end2 = middle - 1;
                // Reaching the front of the list returns index 0.
                if (end2 <= 0) {
                    find = true;
                    eventIndex.mStartIndex = 0;
                    break;
                } else {
                    // If the item just before ended before start, middle is the first item that
                    // can reach the window.
                    temp = dataItem.get(end2).getPend();
                    if (temp < start) {
                        find = true;
                        eventIndex.mStartIndex = middle;
                        break;
                    }
                }
            } else if (dataItem.get(middle).getPend() < start) {
                begin = middle + 1;

                // Running past the end returns the last index.
                if (begin > dataItem.size() - 1) {
                    find = true;
                    eventIndex.mStartIndex = dataItem.size() - 1;
                    break;
                } else {
                    // If the next item starts after start, the search stops at middle.
                    temp = dataItem.get(begin).getPstart();
                    if (temp > start) {
                        find = true;
                        eventIndex.mStartIndex = middle;
                        break;
                    }
                }
            } else if (dataItem.get(middle).getPstart() <= start && dataItem.get(middle).getPend() >= start) {
                find = true;
                eventIndex.mStartIndex = middle;
                break;
            }
        }
        if (!find) // not found
            eventIndex.mStartIndex = -1;
        // The second search runs on a fresh range for the last index, and find is reset for it.
        begin = 0;
        end2 = dataItem.size() - 1;

        find = false;

        // Example continued: with end 650, middle 1 starts before it and begin moves to 2, the
        // last index, so mEndIndex is 2.
        while (begin <= end2) {
            middle = (begin + end2) / 2;
            if (dataItem.get(middle).getPstart() == end) {
                find = true;
                eventIndex.mEndIndex = middle;
                break;
            } else if (dataItem.get(middle).getPstart() > end) {
                // If the item before middle starts before end, that item is the last one.
                end2 = middle - 1;
                if (end2 < 0) {
                    find = true;
                    eventIndex.mEndIndex = 0;
                    break;
                } else {
                    long temp3 = dataItem.get(end2).getPstart();
                    if (temp3 < end) {
                        find = true;
                        eventIndex.mEndIndex = end2;
                        break;
                    }
                }
            } else if (dataItem.get(middle).getPstart() < end) {
                begin = middle + 1;
                if (begin > dataItem.size() - 1) {
                    find = true;
                    eventIndex.mEndIndex = dataItem.size() - 1;
                    break;
                } else {
                    long temp3 = dataItem.get(begin).getPstart();
                    if (temp3 > end) {
                        find = true;
                        eventIndex.mEndIndex = middle;
                        break;
                    } else if (begin == dataItem.size() - 1) {
                        find = true;
                        eventIndex.mEndIndex = begin;
                        break;
                    }
                }
            }

        }
        if (!find && (begin == end2)) {
            if (dataItem.get(begin).getPstart() < end) {
                if (dataItem.get(begin).getPstart() < start) {
                    eventIndex.mEndIndex = -2;
                } else {
                    if (eventIndex.mEndIndex != end2) {
                        eventIndex.mEndIndex = end2;
                    } else {
                        eventIndex.mEndIndex = -1;
                    }
                }
            } else if (dataItem.get(begin).getPstart() == end) {
                eventIndex.mEndIndex = end2;
            } else {
                eventIndex.mEndIndex = -1;
            }
        }
        return eventIndex;
    }


    /**
     * Subtracts deltaX, so a rightward drag shows earlier times, and clamps the result to the
     * strip. Example: a total of 737280 and a width of 1920 cap mPosition at 735360.
     */
    public void move(Canvas canvas, Paint paint, float deltaX) {

        if (mPosition - deltaX > mTotalWidth - settingWidth) {
            mPosition = mTotalWidth - settingWidth;
        } else if (mPosition - deltaX < 0) {
            mPosition = 0;
        } else {
            mPosition -= deltaX;
        }
    }

    /**
     * Rebuilds every list from the given items, keeping only their start, end and type; addEvent
     * recomputes the pixel positions. Nothing is sorted here, so the sort methods must follow
     * before drawing or snapping relies on order.
     */
    public void setList(ArrayList<TimelineView.DrawItem> recordDrawList) {

        mDrawMotionList = null;
        mDrawMotionList = new ArrayList<DrawItem>();
        mDrawAudioList = null;
        mDrawAudioList = new ArrayList<DrawItem>();
        mDrawTemperatureList = null;
        mDrawTemperatureList = new ArrayList<DrawItem>();
        mDrawHumidityList = null;
        mDrawHumidityList = new ArrayList<DrawItem>();
        mDrawIlluminationList = null;
        mDrawIlluminationList = new ArrayList<DrawItem>();
        mDrawRecordList = null;
        mDrawRecordList = new ArrayList<DrawItem>();
        mDrawDoorBellList = null;
        mDrawDoorBellList = new ArrayList<DrawItem>();
        mDrawCoverList = null;
        mDrawCoverList = new ArrayList<DrawItem>();
        mDrawOnDemandList = null;
        mDrawOnDemandList = new ArrayList<DrawItem>();
        mDrawHumanTrackList = null;
        mDrawHumanTrackList = new ArrayList<>();
        mDrawObjectMissList = null;
        mDrawObjectMissList = new ArrayList<>();
        mDrawVirtualFenceList = null;
        mDrawVirtualFenceList = new ArrayList<>();
        mDrawVehicleList = null;
        mDrawVehicleList = new ArrayList<>();
        mDrawPersonList = null;
        mDrawPersonList = new ArrayList<>();
        mDrawFallList = null;
        mDrawFallList = new ArrayList<>();
        mDrawPetList = null;
        mDrawPetList = new ArrayList<>();
        mDrawBabyCryingList = null;
        mDrawBabyCryingList = new ArrayList<>();
        mDrawFaceList = null;
        mDrawFaceList = new ArrayList<>();
        mDrawStrangerList = null;
        mDrawStrangerList = new ArrayList<>();
        mDrawFaceCoverList = null;
        mDrawFaceCoverList = new ArrayList<>();
        mDrawDZList = null;
        mDrawDZList = new ArrayList<>();

        // The duration is end minus start, and addEvent adds it back.
        for (int i = 0; i < recordDrawList.size(); i++) {
            addEvent(recordDrawList.get(i).getPstart(), recordDrawList.get(i).getPend() - recordDrawList.get(i).getPstart(),
                    recordDrawList.get(i).getType());
        }
    }

    /**
     * Note the argument order: the right edge comes first, then the left. Each call sorts again
     * and drops a range whose right edge matches one already kept.
     */
    public void setLoadedRangeList(long pend, long pstart) {
        if (mLoadedRangeList == null) {
            mLoadedRangeList = new ArrayList<>();
        }
        PiecesRange range = new PiecesRange(pend, pstart);
        mLoadedRangeList.add(range);
        sortLoadedList();
    }

    /**
     * Sorts by right edge, then walks pairs and removes the later of two ranges with the same
     * right edge. Example: right edges 1, 1, 2, 2, 3 leave 1, 2, 3.
     */
    public void sortLoadedList() {
        if (mLoadedRangeList != null) {
            Collections.sort(mLoadedRangeList, PiecesRange.EventRight);
            Iterator<PiecesRange> iterator = mLoadedRangeList.iterator();
            PiecesRange item = null;
            PiecesRange item2 = null;
            while (iterator.hasNext()) {
                if (item == null) {
                    item = iterator.next();
                    // compare against the last range that ended the previous pair
                    if (item2 != null) {
                        if (item.getPieces_right() == item2.getPieces_right()) {
                            iterator.remove();
                            continue;
                        }
                        // After a distinct first element, pairing starts over from that element.
                        item2 = null;
                    }
                } else {
                    item2 = iterator.next();
                    // keep only one range per right edge
                    if (item.getPieces_right() == item2.getPieces_right()) {
                        iterator.remove();
                    } else {
                        // A distinct second element ends the pair and stays in item2 as the
                        // reference for the next element.
                        item = null;
                    }
                }
            }
        }
    }

    /**
     * Empties every list in place and keeps the loaded ranges, side times and position. It needs
     * init to have run outside edit mode, or the lists are null.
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
    }

    /**
     * Inclusive index pair returned by searchEventListIndex; -1 means nothing was found.
     */
    private static class EventIndex {
        public int mStartIndex;
        public int mEndIndex;

        public EventIndex() {
            mStartIndex = -1;
            mEndIndex = -1;
        }
    }

    /**
     * Loops continuously until interrupted. When trigger is set, it draws the pending deltas under
     * mLock; otherwise, while a fling is active, it moves the fling forward one slowing step per
     * pass.
     */
    class DrawThread extends Thread {
        @Override
        public void run() {
            while (!isInterrupted()) {
                if (trigger) {

                    synchronized (mLock) {
                        // updateUI waits on mLock until this frame ends, so the deltas it stores
                        // afterward are not wiped by the reset below.
                        updateUIProcess(mDeltaX, mDeltaY);
                        trigger = false;
                        mDeltaX = 0;
                        mDeltaY = 0;

                        if (mCallback != null) {
                            // Reports the center time in milliseconds: the left-edge time plus one
                            // hour, which is half a page while hoursInPage is 2.
                            mCallback.updateScrollingTime_Land((convertPositionToTimeLong(mPosition) + 3600) * 1000L);
                        }
                    }
                } else {
                    // The fling slows by 0.9 before each step, so the first step moves 90% of the
                    // release speed. Example: from the cap of 500 it drops below 1 after 59 steps,
                    // just inside the 60-step limit.
                    if (mAccelerationCounter < LAND_ACCELERATION_STEP) {
                        mVelocityX *= LAND_ACCELERATION_RATIO;
                        if (Math.abs(mVelocityX) < 1) {
                            // Setting the counter to the limit ends the fling.
                            mAccelerationCounter = LAND_ACCELERATION_STEP;
                            continue;
                        } else {
                            long currentTime = getCurrentTime();
                            // Same conversion as for a drag. Example: velocity 100 at gap 960 is
                            // 375 s per step.
                            long moveTime = (long) (mVelocityX * (3600.0 / (settingWidth / hoursInPage)));
                            Calendar cal = Calendar.getInstance();
                            long now_time = cal.getTimeInMillis() / 1000L;
                            // A step that would reach now pins the center to now, and one before
                            // the plan start pins it to the plan start; otherwise the strip moves
                            // by the velocity.
                            if (currentTime - moveTime >= now_time) {
                                setCurrentTime(now_time);
                                updateUIProcess(0, 0);
                            } else if (currentTime - moveTime < now_time - mCloudPlanTimeOffset) {
                                setCurrentTime(now_time - mCloudPlanTimeOffset);
                                updateUIProcess(0, 0);
                            } else {
                                updateUIProcess(mVelocityX, 0);
                            }

                            mAccelerationCounter++;

                            Calendar cal1 = Calendar.getInstance();
                            // Each step restarts the snap delay, so the snap timer acts only once
                            // the fling has been stopped for 500 ms.
                            mTouchUpTime = cal1.getTimeInMillis();
                            if (mCallback != null) {
                                mCallback.updateScrollingTime_Land((convertPositionToTimeLong(mPosition) + 3600) * 1000L);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A span stored both in absolute strip pixels (start, end) and in epoch seconds (pstart,
     * pend). It is drawn by subtracting the current scroll offset, and its pixel bounds are set
     * when it is created.
     */
    public static class DrawItem {


        protected int posX;
        protected int posY;
        protected int width;
        protected int height;
        protected int start;
        protected int end;
        protected int type;
        protected long pstart;
        protected long pend;
        protected Rect mEventRect = new Rect();
        int mCenX;
        int mCenY;

        public DrawItem(int posX, int posY, int width, int height, int start, int end, int type, long pstart, long pend) {
            this.posX = posX;
            this.posY = posY;
            this.width = width;
            this.height = height;
            this.start = start;
            this.end = end;
            this.type = type;
            this.pstart = pstart;
            this.pend = pend;
        }

        /**
         * Updates the seconds and the pixels together; callers must keep the two consistent, since
         * nothing recomputes one from the other.
         */
        public void setEventEnd(long pend, int end) {
            this.pend = pend;
            this.end = end;
        }

        /**
         * Orders by start second; sortRecord and sortEvent depend on it.
         */
        public static Comparator<DrawItem> EventStart = new Comparator<DrawItem>() {
            @Override
            public int compare(DrawItem o1, DrawItem o2) {
                return (int) (o1.getPstart() - o2.getPstart());
            }
        };

        /**
         * Maps the absolute span into view pixels, clamps it at the left edge and at width, then
         * picks a bitmap and band by type. Example: start 1440 and end 1600 at mPosition 1000 give
         * 440 to 600. event_type and currentTime matter only for records.
         */
        public void draw(Canvas canvas, Paint paint, float mPosition, int event_type, long currentTime) {
            int actual_start;
            int actual_end;
            actual_start = start - (int) mPosition;
            actual_end = end - (int) mPosition;
            if (actual_start < 0) {
                actual_start = 0;
            }
            if (actual_end > width) {
                actual_end = width;
            }
            switch (type) {

                case LAND_ITEM_MOTION:
                    mEventRect.set((posX + actual_start), posY, posX + actual_start + (actual_end - actual_start), posY + height);
                    canvas.drawBitmap(mBitmapTimeGreen,
                            null,
                            mEventRect,
                            paint);
                    break;
                case LAND_ITEM_AUDIO:
                    mEventRect.set((posX + actual_start), posY, posX + actual_start + (actual_end - actual_start), posY + height);
                    canvas.drawBitmap(mBitmapTimeOrange,
                            null,
                            mEventRect,
                            paint);
                    break;
                case LAND_ITEM_CURRENT_TIME:
                    // A 4-pixel bar in the lower two-fifths of the strip.
                    mEventRect.set((posX + actual_start), posY + height * 3 / 5, posX + actual_start + mBitmapTBarWidth, posY + height);
                    canvas.drawBitmap(mBitmapTimeRed,
                            null,
                            mEventRect,
                            paint);
                    break;
                case LAND_ITEM_RECORD:
                    // Records use the band from thirteen-fifteenths of the height to one pixel
                    // above the bottom. Example: a height of 240 gives 208 to 239.
                    if (event_type != 1) {
                        mEventRect.set((posX + actual_start), posY + height * 13 / 15, (posX + actual_end), posY + height - 1);
                    } else {
                        // record now: stretch a recent last record to the center
                        if ((currentTime - pend) < 300 && ((currentTime - pend) > 0)) {
                            // Applies when the record ended less than 300 seconds before
                            // currentTime, and moves the right edge to width / 2, under the center
                            // marker. Example: an end 120 s before the center is stretched, while
                            // one 400 s before is not.
                            mEventRect.set((posX + actual_start), posY + height * 13 / 15, (width / 2), posY + height - 1);
                        } else {
                            mEventRect.set((posX + actual_start), posY + height * 13 / 15, (posX + actual_end), posY + height - 1);
                        }
                    }
                    canvas.drawBitmap(mBitmapTimeBlueBar,
                            null,
                            mEventRect,
                            paint);
                    break;

                // Sensor types are stored but draw nothing.
                case LAND_ITEM_TEMPERATURE:
                    break;
                case LAND_ITEM_HUMIDITY:
                    break;
                case LAND_ITEM_ILLUMINATION:
                    break;
                case LAND_ITEM_DOORBELL:
                    mEventRect.set((posX + actual_start), posY, posX + actual_start + (actual_end - actual_start), posY + height);
                    canvas.drawBitmap(mBitmapTimeGreen,
                            null,
                            mEventRect,
                            paint);
                    break;
                case LAND_ITEM_COVERREMOVE:
                    mEventRect.set((posX + actual_start), posY, posX + actual_start + (actual_end - actual_start), posY + height);
                    canvas.drawBitmap(mBitmapTimeOrange,
                            null,
                            mEventRect,
                            paint);
                    break;
                case LAND_ITEM_ONDEMAND:
                    mEventRect.set((posX + actual_start), posY, posX + actual_start + (actual_end - actual_start), posY + height);
                    canvas.drawBitmap(mBitmapTimeBlue,
                            null,
                            mEventRect,
                            paint);

                    break;

                // All analytics types share the full-height green bitmap used for motion.
                case LAND_ITEM_HUMAN_TRACK:
                case LAND_ITEM_OBJECT_MISS:
                case LAND_ITEM_VIRTUAL_FENCE:
                case LAND_ITEM_VEHICLE:
                case LAND_ITEM_PERSON:
                case LAND_ITEM_FALL:
                case LAND_ITEM_PET:
                case LAND_ITEM_BABY_CRYING:
                case LAND_ITEM_FACE:
                case LAND_ITEM_STRANGER:
                case LAND_ITEM_FACE_CVOER:
                case LAND_ITEM_DZ:
                    mEventRect.set((posX + actual_start), posY, posX + actual_start + (actual_end - actual_start), posY + height);
                    canvas.drawBitmap(mBitmapTimeGreen,
                            null,
                            mEventRect,
                            paint);
                    break;
            }
        }

        /**
         * The pixel setters and movers change only start and end; pstart and pend stay the same,
         * so the search and the snap still use the old seconds.
         */
        public void setStartPos(int startPos) {
            start = startPos;
        }

        public void setEndPos(int endPos) {
            end = endPos;
        }

        public void moveStartPos(float delta) {
            start += (int) delta;
        }

        public void moveEndPos(float delta) {
            end += (int) delta;
        }

        public int getStartPos() {
            return start;
        }

        public int getEndPos() {
            return end;
        }

        public void setPosX(int posX) {
            this.posX = posX;
        }

        public void setPosY(int posY) {
            this.posY = posY;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getPosX() {
            return posX;
        }

        public int getPosY() {
            return posY;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Returns the pixel start, the same value as getStartPos.
         */
        public int getStary() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public int getType() {
            return type;
        }

        public long getPstart() {
            return pstart;
        }

        public long getPend() {
            return pend;
        }

    }

    /**
     * A fetched time range in epoch seconds; the constructor takes the right edge first.
     */
    public static class PiecesRange {
        protected long pieces_right;
        protected long pieces_left;

        /**
         * Orders ranges by right edge for sortLoadedList.
         */
        public static Comparator<PiecesRange> EventRight = new Comparator<PiecesRange>() {
            @Override
            public int compare(PiecesRange o1, PiecesRange o2) {
                return (int) (o1.getPieces_right() - o2.getPieces_right());
            }
        };

        public PiecesRange(long right, long left) {
            pieces_right = right;
            pieces_left = left;
        }

        public long getPieces_left() {
            return pieces_left;
        }

        public long getPieces_right() {
            return pieces_right;
        }
    }

}
