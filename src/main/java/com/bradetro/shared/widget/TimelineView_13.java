/*
 * Draws a scrolling timeline on a SurfaceView: an hour ruler, bars for each event type, record
 * bars and a fixed cursor bitmap at the center. mPosition is the pixel offset of the left edge
 * from mTimelineStartTime, at mGapWidth pixels per hour, and the cursor time is that edge time
 * plus half a page. Drags and flings shift mPosition, and updateUI hands a delta to DrawThread,
 * which renders and reports the cursor time. A timer acts 500 ms after touch-up, either snapping
 * the cursor to a record or asking the Callback for data. Call setCloudPlanDaysAndTimeOffset
 * before the surface exists, and sort the lists after addEvent.
 */
package com.bradetro.shared.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
 * init registers the view as its own SurfaceHolder callback, so surfaceCreated and
 * surfaceDestroyed start and stop the draw thread and the snap timer for each surface lifetime.
 */
public class TimelineView_13 extends SurfaceView implements SurfaceHolder.Callback {

    public static final boolean DEBUG_MODE = false;
    /**
     * Codes the snap timer passes as eventCode to Callback.onTimelineMoveEvent. NO_RECORD means
     * the record list is empty. BETWEEN or START means the cursor landed in or before a record.
     * END means it is past the last record. NEED_UPDATE means it sits where records still have to
     * be loaded. onTouchEvent sends code 0, which matches none of them.
     */
    public static final int EVENT_NO_RECORD = 4;
    public static final int EVENT_NEED_UPDATE = 5;
    public static final int EVENT_RECORD_BETWEEN = 1;
    public static final int EVENT_RECORD_START = 2;
    public static final int EVENT_RECORD_END = 3;

    /**
     * Fling tuning for DrawThread. After touch-up the velocity is multiplied by 0.9 on each pass,
     * for at most 60 passes, and each pass moves the view by the current velocity.
     * MOVE_SPEED_FACTOR scales drag distance in onTouchEvent.
     */
    private static final float ACCELERATION_RATIO = .9f;
    private static final float ACCELERATION_STEP = 60f;
    private static final float MOVE_SPEED_FACTOR = 4f;

    /**
     * Idle time in milliseconds after touch-up before the snap timer acts. DrawThread refreshes
     * mTouchUpTime on each fling pass, so the wait counts from the end of the fling.
     */
    private static final int TOUCH_UP_WAIT_TIME = 500; //in mili sec
    /**
     * VelocityTracker pixels per second are divided by VELOCITY_FACTOR and by the DPI factor, then
     * clamped to plus or minus VELOCITY_MAX on touch-up. Example: 9000 px/s at 480 dpi gives 9000
     * / 10 / 3 = 300.
     */
    private static final float VELOCITY_FACTOR = 10.0f;
    private static final float VELOCITY_MAX = 500f;
    /**
     * Added to the view height to get the bar area. The 60 pixels left below it hold the ruler
     * labels, which drawRuler places 20 to 40 pixels under the bar bottom.
     */
    private static final int PORTRAIT_HEIGHT_OFFSET = -60;
    private static final int LANDSCAPE_HEIGHT_OFFSET = -60;
    public static final int MODE_EDIT = 2;
    public static final int MODE_MOVE = 1;


    /**
     * Item types for addEvent and searchEventListIndex, each mapped to one list. Temperature,
     * humidity and illumination are stored, but updateUIProcess never draws them.
     * ITEM_CURRENT_TIME has a draw case but no list, so addEvent drops it.
     */
    public static final int ITEM_AUDIO = 2;
    public static final int ITEM_CURRENT_TIME = 6;
    public static final int ITEM_DOORBELL = 8;
    public static final int ITEM_HUMIDITY = 4;
    public static final int ITEM_ILLUMINATION = 5;
    public static final int ITEM_MOTION = 1;
    public static final int ITEM_TEMPERATURE = 3;
    public static final int ITEM_RECORD = 7;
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

    /**
     * The bitmaps are static. They are decoded once, by the first init that finds them null, and
     * shared by every instance and by the static DrawItem class, which paints them directly.
     */
    private static Bitmap mBitmapTimeRed;
    private static Bitmap mBitmapTimeBlue;
    private static Bitmap mBitmapTimeBlueBar;
    private static Bitmap mBitmapTimeOrange;
    private static Bitmap mBitmapTimeGreen;
    private static Bitmap mBitmapTimeT;
    private static Bitmap mBitmapTimeBT;
    private static Bitmap mBitmapTimeBA;

    /**
     * mCallback, mIsPhoneLandscape and mBradeTroType are static, so every instance shares them.
     * init resets mCallback to null, so constructing another view drops the callback set on an
     * earlier one.
     */
    private static Callback mCallback;
    private static boolean mIsPhoneLandscape;
    private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private String TAG = "TimelineView_13";
    /**
     * Set on touch-up or by runTouchTimerTask, and cleared by ACTION_DOWN, ACTION_MOVE or the snap
     * timer once it has acted. The timer thread reads it without locking.
     */
    private boolean mHasBeenTouchUp = false;
    private VelocityTracker mVelocityTracker = null;
    /**
     * Fling pass counter. DrawThread decays and applies the velocity only while this is below
     * ACCELERATION_STEP. ACTION_UP sets it to 0 to start a fling, and either reaching 60 passes or
     * a speed under 1 ends the fling.
     */
    private float mAccelerationCounter = ACCELERATION_STEP;

    private Context mContext;
    private MyBradeTroGlobalVariable mGlobalApplication;

    /**
     * One list per item type, filled by addEvent in call order. sortEvent or sortRecord must run
     * before drawing, because searchEventListIndex bisects on pstart and the getLatest methods
     * treat the last element as the latest.
     */
    private ArrayList<DrawItem> mDrawMotionList;
    private ArrayList<DrawItem> mDrawAudioList;
    private ArrayList<DrawItem> mDrawDoorBellList;
    private ArrayList<DrawItem> mDrawCoverList;
    private ArrayList<DrawItem> mDrawTemperatureList;
    private ArrayList<DrawItem> mDrawHumidityList;
    private ArrayList<DrawItem> mDrawIlluminationList;
    private ArrayList<DrawItem> mDrawRecordList;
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
     * Pixel offset of the view's left edge from mTimelineStartTime. move and setCurrentTime change
     * it, and getCurrentTime converts it back. The draw thread, the UI thread and the timer thread
     * all touch it.
     */
    private float mPosition;
    private float mPrevX;
    private float mPrevY;
    private int mCenterX;
    private int mCenterY;
    private int mRectLocX;
    private int mRectLocY;
    private int mStartPosX;
    private int mStartPosY;
    /**
     * Scrollable width in pixels, set in surfaceCreated. move keeps mPosition within 0 to
     * mTotalWidth minus settingWidth.
     */
    private int mTotalWidth;
    /**
     * Pixels per hour, equal to half the view width for a two-hour page. Every time and pixel
     * conversion uses it, and it stays 0 until surfaceCreated computes it.
     */
    private int mGapWidth;
    private int mEventInit = 0;
    private int mRecordInit = 0;

    private int mViewHeight, mViewWidth;
    private int settingHeight, settingWidth;
    private int mHeightOffset;

    private int mMode = MODE_MOVE;

    private boolean mNeedDraw = true;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    private DrawThread mDrawThread = null;
    private TimerTask mTouchTimerTask = null;

    private float mDeltaY;
    private float mVelocityX;
    private float mDeltaX;
    private int mGolive;
    /**
     * Cursor time in epoch seconds. getCurrentTime recomputes it from mPosition, and the draw
     * methods center their search window on it.
     */
    private long mTimelineCurrentTime;
    private int mRectWidth = 40;
    private int mRectHeight = 200;


    private SurfaceHolder mHolder;

    private Timer mTouchTimer = null;
    private Canvas canvas = null;
    private TimeZone mTimeZone = null;


    /**
     * updateUI sets it and DrawThread clears it after a frame. It is volatile so the draw thread's
     * unlocked check sees the new value.
     */
    private volatile boolean trigger = false;
    /**
     * Guards mDeltaX, mDeltaY and trigger between updateUI and the triggered frame. The fling path
     * in DrawThread draws without taking it.
     */
    private Object mLock = new Object();
    /**
     * Wall-clock milliseconds of the last touch-up or fling pass, which the snap timer compares
     * with TOUCH_UP_WAIT_TIME.
     */
    private long mTouchUpTime;

    /**
     * Epoch-second bounds of the timeline, set by setCloudPlanDaysAndTimeOffset. Pixel position 0
     * corresponds to mTimelineStartTime.
     */
    private long mTimelineStartTime;
    private long mTimelineEndTime;
    /**
     * Hours shown across the view width. The cursor sits half a page, hoursInPage*3600/2 seconds,
     * after the left edge.
     */
    private int hoursInPage = 2;
    private boolean mIsNeedCompensateRecord;
    /**
     * Edges of an unloaded gap. The snap timer stores them before it reports EVENT_NEED_UPDATE
     * with isMovingFinish false.
     */
    private long mLeftSideTime = 0;
    private long mRightSideTime = 0;
    private int timediff;

    /**
     * mLoadRecordHeadTime is the instant setCloudPlanDaysAndTimeOffset ran, and
     * mLoadRecordStartTime comes from setLoadRecordStartTime. The snap timer compares the cursor
     * with both to choose between snapping and requesting data.
     */
    private long mLoadRecordHeadTime;
    private long mLoadRecordStartTime;

    private int move_lock = 0;

    /**
     * mDPIFactor is dpi / 160 and scales drag distance and velocity. setDpi must be called before
     * touch input, since onTouchEvent divides by it.
     */
    private float mDPIFactor;
    private int mDPI;

    private int mCloudPlanDays;
    private int mTimeoffset;
    /**
     * Retention window in seconds, days times 86400. Drags and flings stop at the current time
     * minus this value.
     */
    private long mCloudPlanTimeOffset;
    /**
     * Ranges added through setLoadedRangeList, kept sorted by pieces_right with equal right values
     * collapsed. The snap timer checks whether the cursor lies inside one.
     */
    private ArrayList<PiecesRange> mLoadedRangeList;



    /**
     * Both constructors defer to init, which skips all setup in layout-editor preview.
     */
    public TimelineView_13(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimelineView_13(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Stores the type in a static field, so the last call applies to every instance. The snap
     * timer and drawRecord branch on it.
     */
    public void setCameraType(MyBradeTroGlobalVariable.BRADETRO_TYPE spotcamtype){
        mBradeTroType= spotcamtype;
    }

    /**
     * Runs once per instance. It caches the application context, decodes any shared bitmap still
     * null, registers the surface callback and creates empty lists. Sizes and positions stay unset
     * until surfaceCreated.
     */
    private void init(Context context) {
        // In edit mode it returns before the cast and the bitmap loading, so the lists and the
        // holder stay null.
        if (isInEditMode()) return;
        mCallback = null;
        mContext = context.getApplicationContext();
        // The cast requires the application class to be MyBradeTroGlobalVariable.
        mGlobalApplication = (MyBradeTroGlobalVariable) mContext;

        // inMutable makes each decoded bitmap mutable, and the same options object serves all
        // eight decodes.
        BitmapFactory.Options rgbOpts = new BitmapFactory.Options();
        rgbOpts.inMutable = true;

        if (mBitmapTimeOrange == null) {
            mBitmapTimeOrange = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_orange, rgbOpts);
        }

        if (mBitmapTimeBlue == null) {
            mBitmapTimeBlue = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_blue, rgbOpts);
        }
        if (mBitmapTimeBlueBar == null) {
            mBitmapTimeBlueBar = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_blue, rgbOpts);
        }

        if (mBitmapTimeRed == null) {
            mBitmapTimeRed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, rgbOpts);
        }

        if (mBitmapTimeGreen == null) {
            mBitmapTimeGreen = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_green, rgbOpts);
        }

        if (mBitmapTimeT == null) {
            mBitmapTimeT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, rgbOpts);
        }

        if (mBitmapTimeBT == null) {
            mBitmapTimeBT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_bt, rgbOpts);
        }

        if (mBitmapTimeBA == null) {
            mBitmapTimeBA = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_ba, rgbOpts);
        }

        // Registering this view as the holder callback is what later starts the draw thread and
        // the timer when the surface appears.
        mHolder = getHolder();
        mHolder.addCallback(this);

        // -1 means no previous touch point. ACTION_DOWN replaces it before any move is measured.
        mPrevX = -1f;
        mPrevY = -1f;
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

        mLoadedRangeList= new ArrayList<PiecesRange>();

    }

    /**
     * Clears the static callback for every instance. The timer, touch and draw paths check for
     * null before calling it, but addEventListByStartAndEnd does not.
     */
    public void removeCallback(){
        if (mCallback != null) {
            mCallback = null;
        }
    }
    /**
     * Only requests a redraw with zero delta. Widths, gap and total width are computed in
     * surfaceCreated, so a size change without re-creation keeps the old geometry.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        updateUI(0, 0);
    }

    /**
     * Starts the snap timer and the draw thread and derives the geometry. Width comes from the
     * screen size held by the application object, and height from getHeight() at this moment.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasBeenTouchUp = false;

        // The timer ticks every 100 ms but acts only when a touch-up is pending and 500 ms have
        // passed since it.
        mTouchTimer = new Timer();
        mTouchTimerTask = new TimerTask() {
            // Runs on the Timer thread. It reads and writes mPosition, mTimelineCurrentTime and
            // the record list without locking, while the draw thread may be using them.
            public void run() {


                if (mHasBeenTouchUp) {
                    // Example: with a touch-up at 10 000 ms, the tick at 10 400 does nothing and
                    // the tick at 10 600 proceeds. If no callback is set, the pending flag is
                    // still cleared below, so that snap is dropped.
                    if ((Calendar.getInstance().getTimeInMillis() - mTouchUpTime) > TOUCH_UP_WAIT_TIME) {
                        if (mCallback != null) {
                            // Reads the cursor from mPosition, which a fling may have moved since
                            // the touch-up.
                            mTimelineCurrentTime = getCurrentTime();

                            // With no records, the cursor jumps to the wall clock and
                            // EVENT_NO_RECORD is sent. Calendar milliseconds are epoch-based, so
                            // the zone does not change the value.
                            if (mDrawRecordList.isEmpty()) {
                                {
                                    mTimelineCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;

                                    setCurrentTime(mTimelineCurrentTime);
                                    mCallback.onTimelineMoveEvent(EVENT_NO_RECORD, mTimelineCurrentTime, false, true);
                                }

                                mHasBeenTouchUp = false;

                            } else {
                                // start: next record after the current time, end: last record before it
                                DrawItem start = null;
                                DrawItem end = null;
                                boolean find = false;
                                // Records are sorted by pstart, so the scan stops at the first
                                // record starting after the cursor. Each earlier record ending at
                                // or before the cursor overwrites end, which leaves the nearest
                                // one.
                                for (DrawItem item : mDrawRecordList) {
                                    // The cursor is inside a record when pstart <= time < pend.
                                    // Example: for a record 1000 to 1600, a cursor at 1200
                                    // matches, while a cursor at 1600 counts as after it.
                                    if (mTimelineCurrentTime >= item.getPstart() && mTimelineCurrentTime < item.getPend()) {

                                        // Types other than SOLO keep the cursor where it stopped.
                                        // SOLO moves it back to the record start.
                                        if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {

                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent(EVENT_RECORD_BETWEEN, mTimelineCurrentTime, false, true);
                                        } else {

                                            mTimelineCurrentTime= item.getPstart();
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                        }

                                        find = true;
                                        break;
                                    } else {
                                        if(mTimelineCurrentTime >= item.getPstart()){
                                            if(mTimelineCurrentTime >= item.getPend()){
                                                end= item;
                                            }
                                        }else{
                                            start= item;
                                            break;
                                        }

                                    }
                                }
                                // No record contains the cursor. If a later record exists, the
                                // branch depends on the cursor against mLoadRecordStartTime and
                                // mLoadRecordHeadTime. If none exists, end is set, because the
                                // list is non-empty and every record lies before the cursor.
                                if (!find) {
                                    if (start != null) {
                                        // Before the load start time, the cursor stays put and
                                        // EVENT_NEED_UPDATE is sent with isMovingFinish true.
                                        if (mTimelineCurrentTime < mLoadRecordStartTime) {
                                            setCurrentTime(mTimelineCurrentTime);
                                            mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, true);
                                            updateUI(0, 0);
                                        } else if (mTimelineCurrentTime < mLoadRecordHeadTime) {

                                            int needload_count = 0;
                                            // Counts at most one range. A range counts only when
                                            // the cursor is below its pieces_right value and above
                                            // its pieces_left value, and the loop stops at the
                                            // first match.
                                            for(int i = 0; i < mLoadedRangeList.size(); i++) {
                                                PiecesRange pr = mLoadedRangeList.get(i);
                                                if( mTimelineCurrentTime >= pr.getPieces_right() || mTimelineCurrentTime <= pr.getPieces_left() ) {
                                                    // since out of range
                                                }
                                                else {
                                                    needload_count++;
                                                    break;
                                                }
                                            }


                                            // Outside every loaded range, keep the time. Store the
                                            // gap edges (end of the previous record, or the load
                                            // start time when none precedes, and start of the
                                            // next) for getLeftSideTime / getRightSideTime, then
                                            // report EVENT_NEED_UPDATE with isMovingFinish false.
                                            if(needload_count == 0) {

                                                setCurrentTime(mTimelineCurrentTime);
                                                setLeftSideTime(null != end ? end.getPend() : mLoadRecordStartTime);
                                                setRightSideTime(start.getPstart());
                                                mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, false);
                                                updateUI(0, 0);

                                            }
                                            else {
                                                // Inside a loaded range the cursor jumps forward to
                                                // the next record's start, and setCurrentTime makes
                                                // the reported time that start.
                                                setCurrentTime(start.getPstart());
                                                mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                                updateUI(0, 0);
                                            }

                                        } else {
                                            // At or after the head time, the cursor jumps forward
                                            // to the next record with no loaded-range check.
                                            setCurrentTime(start.getPstart());
                                            mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                            updateUI(0, 0);
                                        }
                                    } else {
                                        // Past the last record, the cursor moves back to that
                                        // record's end and EVENT_RECORD_END is sent.
                                        setCurrentTime(end.getPend());
                                        mCallback.onTimelineMoveEvent(EVENT_RECORD_END, mTimelineCurrentTime, false, true);
                                        updateUI(0, 0);
                                    }
                                }
                            }
                        }
                        // Cleared whether or not a callback was present, so each touch-up yields
                        // at most one snap.
                        mHasBeenTouchUp = false;
                    }
                }
            }
        };
        // The first run comes after 100 ms and then every 100 ms on the Timer's own thread,
        // concurrently with the draw and UI threads.
        mTouchTimer.schedule(mTouchTimerTask, 100, 100);

        // Takes the smaller screen dimension, so the width is the portrait width even when the
        // screen is wider than tall.
        if(mGlobalApplication.getScreenWidth()>mGlobalApplication.getScreenHeight()){
            mViewWidth = mGlobalApplication.getScreenHeight();

        }else{
            mViewWidth = mGlobalApplication.getScreenWidth();
        }
        mViewHeight = getHeight();

        settingWidth = mViewWidth;
        settingHeight = mViewHeight;
        int nHourPerPage = hoursInPage;

        setCurrentTime(mTimelineCurrentTime);

        mStartPosX = 0;
        mStartPosY = 0;

        // Example: a width of 1080 and two hours per page give mGapWidth 540 pixels per hour and
        // mCenterX 540, the cursor column.
        mGapWidth = settingWidth / nHourPerPage;
        mCenterX = settingWidth / 2 + mStartPosX;
        mTotalWidth = settingWidth * (24 / nHourPerPage);
        // dayrange counts whole days between start and end. With the values from
        // setCloudPlanDaysAndTimeOffset it is 366, so a 1080-pixel view gets 1080 × 12 × 366 = 4
        // 743 360 pixels. If that method has not run, both times are 0 and the width is 0.
        int dayrange= (int) ((mTimelineEndTime-mTimelineStartTime) / (24*60*60L));
        mTotalWidth = settingWidth * (24 / nHourPerPage)*dayrange;


        // Each surface gets a new draw thread. surfaceDestroyed interrupts it, and its loop checks
        // the interrupt flag on each pass.
        mDrawThread = new DrawThread();
        mDrawThread.start();

        // Notifies the callback only after geometry and threads exist, so it can add events and
        // position the cursor from here.
        if (mCallback != null) {
            mCallback.onTimelineViewCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Interrupts without joining, so the draw thread may finish a pass after this returns. The
        // timer and task are cancelled and dropped, and the next surfaceCreated makes new ones.
        mDrawThread.interrupt();
        mTouchTimerTask.cancel();
        mTouchTimer.cancel();
        mTouchTimer.purge();
        mTouchTimerTask = null;
        mTouchTimer = null;
    }

    /**
     * Replaces the static callback for all instances and resets the page to two hours.
     */
    public void setGetTimeCallback(Callback getTimeCallback) {
        mCallback = getTimeCallback;
        hoursInPage = 2;
    }


    /**
     * Sets the zone, the retention window and the timeline bounds from the current instant. Call
     * it before the surface is created so surfaceCreated can size the scroll range.
     */
    public void setCloudPlanDaysAndTimeOffset(int days, int timeOffset){
        mCloudPlanDays = days;
        mTimeoffset = timeOffset;
        // A UTC zone with its raw offset replaced. timeOffset is in seconds, so 28 800 gives
        // UTC+8. Hour rounding here and the ruler labels use this zone.
        mTimeZone = TimeZone.getTimeZone("UTC");
        mTimeZone.setRawOffset(mTimeoffset*1000);
        // Example: 30 days gives 2 592 000 seconds, and drags and flings then stop 30 days before
        // the current time.
        mCloudPlanTimeOffset = mCloudPlanDays*24*60*60L;

        Calendar calendar= Calendar.getInstance(mTimeZone, Locale.getDefault());
        // The cursor and the head time both start at this instant in epoch seconds. The getLatest
        // methods, onTouchEvent and DrawThread read the clock again each time.
        mTimelineCurrentTime= calendar.getTimeInMillis()/1000;
        mLoadRecordHeadTime= calendar.getTimeInMillis()/1000;
        // round down to the full hour
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // End is one day after the current hour. Example: at 10:47 local, start falls on 10:00 a
        // year earlier and end on 10:00 tomorrow, 366 days apart.
        mTimelineEndTime= calendar.getTimeInMillis()/1000+24*60*60;

        // timeline covers one year back
        mTimelineStartTime= calendar.getTimeInMillis()/1000-365*24*60*60L;


    }

    /**
     * Read only by drawRecord, and only for the last record in the list.
     */
    public void setIsNeedCompensateRecord(boolean isNeedCompensateRecord) {
        mIsNeedCompensateRecord = isNeedCompensateRecord;
    }

    /**
     * Stores the density that picks ruler text sizes and label offsets, plus the factor that
     * scales touch input. Example: 480 dpi gives 3.0.
     */
    public void setDpi(int dpi){
        mDPI= dpi;
        mDPIFactor = dpi / 160.f;
    }


    /**
     * Lower bound for the snap timer: a cursor that stops before it, with a later record, gets
     * EVENT_NEED_UPDATE.
     */
    public void setLoadRecordStartTime(long time){
        mLoadRecordStartTime= time;
    }

    /**
     * Both orientations use a 60-pixel offset. Landscape also makes the surface transparent, and
     * then updateUIProcess clears each frame and drawRuler paints half-transparent backgrounds.
     * Items added earlier keep the height they were built with. Requires a holder, so it must not
     * run in edit mode.
     */
    public void setPhoneLandscape(boolean needed){
        mIsPhoneLandscape = needed;
        if (needed) {
            mHolder.setFormat(android.graphics.PixelFormat.TRANSPARENT);
            mHeightOffset= LANDSCAPE_HEIGHT_OFFSET;
        } else {
            mHeightOffset= PORTRAIT_HEIGHT_OFFSET;
        }
    }

    /**
     * Starts the post-touch snap without a touch event. The timer acts once 500 ms have passed
     * since this call.
     */
    public void runTouchTimerTask(){
        mHasBeenTouchUp = true;
        mTouchUpTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Converts the span to absolute pixels with the current mGapWidth, so it must run after
     * surfaceCreated. Each item also captures the current bar width and height. Modes with no
     * case, ITEM_CURRENT_TIME included, are discarded.
     */
    public void addEvent(long pstart, long duration, int mode, int pos3, int pos4) {

        long pend = pstart + duration;
        // The float positions are truncated to int for DrawItem. Example: with a gap of 540, a
        // pstart 3600 s after the timeline start gives 540, and a 60 s duration adds 9 pixels.
        float start = convertTimeToPosition(pstart);
        float end = convertTimeToPosition(pend);

        DrawItem item = new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset , (int) start, (int) end, mode, pstart, pend);

        switch (mode) {
            case ITEM_MOTION:
                mDrawMotionList.add(item);

                return;
            case ITEM_AUDIO:
                mDrawAudioList.add(item);

                return;
            case ITEM_TEMPERATURE:
                mDrawTemperatureList.add(item);

                return;
            case ITEM_HUMIDITY:
                mDrawHumidityList.add(item);

                return;
            case ITEM_ILLUMINATION:
                mDrawIlluminationList.add(item);

                return;
            case ITEM_RECORD:
                mDrawRecordList.add(item);
                return;
            case ITEM_DOORBELL:
                mDrawDoorBellList.add(item);
                return;
            case ITEM_COVERREMOVE:
                mDrawCoverList.add(item);
                return;
            case ITEM_ONDEMAND:
                mDrawOnDemandList.add(item);
                return;

            case ITEM_HUMAN_TRACK:
                mDrawHumanTrackList.add(item);
                return;
            case ITEM_OBJECT_MISS:
                mDrawObjectMissList.add(item);
                return;
            case ITEM_VIRTUAL_FENCE:
                mDrawVirtualFenceList.add(item);
                return;
            case ITEM_VEHICLE:
                mDrawVehicleList.add(item);
                return;
            case ITEM_PERSON:
                mDrawPersonList.add(item);
                return;
            case ITEM_FALL:
                mDrawFallList.add(item);
                return;
            case ITEM_PET:
                mDrawPetList.add(item);
                return;
            case ITEM_BABY_CRYING:
                mDrawBabyCryingList.add(item);
                return;
            case ITEM_FACE:
                mDrawFaceList.add(item);
                return;
            case ITEM_STRANGER:
                mDrawStrangerList.add(item);
                return;
            case ITEM_FACE_CVOER:
                mDrawFaceCoverList.add(item);
                return;

            case ITEM_DZ:
                mDrawDZList.add(item);
                return;

            case ITEM_PET_TRACK:
                mDrawPetTrackList.add(item);
                return;
            case ITEM_SCREAMING:
                mDrawScreamingList.add(item);
                return;
            case ITEM_ABNORMAL_SOUND:
                mDrawAbnormalSoundList.add(item);
                return;
            case ITEM_PET_SOUND:
                mDrawPetSoundList.add(item);
                return;
        }


    }


    /**
     * Returns the list field itself, so changes by the caller change what is drawn and searched.
     */
    public ArrayList<DrawItem> getDrawRecordList() {
        return mDrawRecordList;
    }

    /**
     * Sorts by start time, then drops any record whose pstart equals the one kept before it.
     * Collections.sort is stable, so among equal starts the first one added survives. Example:
     * starts 300, 100, 300 added in that order become 100, 300, keeping the first 300.
     */
    public void sortRecord(){
                if(mDrawRecordList!=null){
                    Collections.sort(mDrawRecordList, DrawItem.EventStart);
                    // remove same start time
                    DrawItem prev = null;
                    // The first element becomes prev. Each later element is removed if its start
                    // equals prev, and otherwise becomes prev.
                    for (Iterator<DrawItem> it = mDrawRecordList.iterator(); it.hasNext(); ) {
                        if(prev==null){
                            prev = it.next();
                        }else{
                            DrawItem item= it.next();
                            if(prev.getPstart()==item.getPstart()){
                                it.remove();
                            }else{
                                prev = item;
                            }
                        }

                    }
                }

    }

    /**
     * Applies sortRecord's sort and de-duplication to each event list except temperature, humidity
     * and illumination, which updateUIProcess does not draw. Two events of one type with the same
     * start collapse to one even when their ends differ.
     */
    public void sortEvent(){

        if(mDrawMotionList!=null){
            Collections.sort(mDrawMotionList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawMotionList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }

        }

        if(mDrawAudioList!=null){
            Collections.sort(mDrawAudioList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawAudioList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }

        if(mDrawDoorBellList!=null){
            Collections.sort(mDrawDoorBellList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawDoorBellList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }


        if(mDrawCoverList!=null){
            Collections.sort(mDrawCoverList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawCoverList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }

        if(mDrawOnDemandList!=null){
            Collections.sort(mDrawOnDemandList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawOnDemandList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }

        if(mDrawHumanTrackList!=null){
            Collections.sort(mDrawHumanTrackList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawHumanTrackList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawObjectMissList!=null){
            Collections.sort(mDrawObjectMissList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawObjectMissList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawVirtualFenceList!=null){
            Collections.sort(mDrawVirtualFenceList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawVirtualFenceList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawVehicleList!=null){
            Collections.sort(mDrawVehicleList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawVehicleList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }

        if(mDrawPersonList!=null){
            Collections.sort(mDrawPersonList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawPersonList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawFallList!=null){
            Collections.sort(mDrawFallList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawFallList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawPetList!=null){
            Collections.sort(mDrawPetList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawPetList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawBabyCryingList!=null){
            Collections.sort(mDrawBabyCryingList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawBabyCryingList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawFaceList!=null){
            Collections.sort(mDrawFaceList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawFaceList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawStrangerList!=null){
            Collections.sort(mDrawStrangerList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawStrangerList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawFaceCoverList!=null){
            Collections.sort(mDrawFaceCoverList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawFaceCoverList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }

        if(mDrawDZList!=null){
            Collections.sort(mDrawDZList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawDZList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }

        if(mDrawPetTrackList!=null){
            Collections.sort(mDrawPetTrackList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawPetTrackList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawScreamingList!=null){
            Collections.sort(mDrawScreamingList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawScreamingList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawAbnormalSoundList!=null){
            Collections.sort(mDrawAbnormalSoundList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawAbnormalSoundList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }
        if(mDrawPetSoundList!=null){
            Collections.sort(mDrawPetSoundList, DrawItem.EventStart);
            DrawItem prev = null;
            for (Iterator<DrawItem> it = mDrawPetSoundList.iterator(); it.hasNext(); ) {
                if(prev==null){
                    prev = it.next();
                }else{
                    DrawItem item= it.next();
                    if(prev.getPstart()==item.getPstart()){
                        it.remove();
                    }else{
                        prev = item;
                    }
                }
            }
        }

    }



    /**
     * Starts from the oldest reachable time, the current time minus the retention window, and
     * raises it to the latest event start across the lists. It reads each list's last element,
     * which is the latest only after sortEvent. Example: a window start of 1 000 000, last motion
     * at 1 050 000 and last audio at 1 020 000 give 1 050 000.
     */
    public long getLatestEventTime(){

        long latest= Calendar.getInstance().getTimeInMillis()/1000- mCloudPlanTimeOffset;

        if(mDrawMotionList!=null && !mDrawMotionList.isEmpty()){
            DrawItem event= mDrawMotionList.get(mDrawMotionList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawAudioList!=null && !mDrawAudioList.isEmpty()){
            DrawItem event= mDrawAudioList.get(mDrawAudioList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawDoorBellList!=null && !mDrawDoorBellList.isEmpty()){
            DrawItem event= mDrawDoorBellList.get(mDrawDoorBellList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawCoverList!=null && !mDrawCoverList.isEmpty()){
            DrawItem event= mDrawCoverList.get(mDrawCoverList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }

        if(mDrawOnDemandList!=null && !mDrawOnDemandList.isEmpty()){
            DrawItem event= mDrawOnDemandList.get(mDrawOnDemandList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawHumanTrackList!=null && !mDrawHumanTrackList.isEmpty()){
            DrawItem event= mDrawHumanTrackList.get(mDrawHumanTrackList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }

        if(mDrawObjectMissList!=null && !mDrawObjectMissList.isEmpty()){
            DrawItem event= mDrawObjectMissList.get(mDrawObjectMissList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawVirtualFenceList!=null && !mDrawVirtualFenceList.isEmpty()){
            DrawItem event= mDrawVirtualFenceList.get(mDrawVirtualFenceList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawVehicleList!=null && !mDrawVehicleList.isEmpty()){
            DrawItem event= mDrawVehicleList.get(mDrawVehicleList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawPersonList!=null && !mDrawPersonList.isEmpty()){
            DrawItem event= mDrawPersonList.get(mDrawPersonList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawFallList!=null && !mDrawFallList.isEmpty()){
            DrawItem event= mDrawFallList.get(mDrawFallList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawPetList!=null && !mDrawPetList.isEmpty()){
            DrawItem event= mDrawPetList.get(mDrawPetList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawBabyCryingList!=null && !mDrawBabyCryingList.isEmpty()){
            DrawItem event= mDrawBabyCryingList.get(mDrawBabyCryingList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawFaceList!=null && !mDrawFaceList.isEmpty()){
            DrawItem event= mDrawFaceList.get(mDrawFaceList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawStrangerList!=null && !mDrawStrangerList.isEmpty()){
            DrawItem event= mDrawStrangerList.get(mDrawStrangerList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawFaceCoverList!=null && !mDrawFaceCoverList.isEmpty()){
            DrawItem event= mDrawFaceCoverList.get(mDrawFaceCoverList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }

        if(mDrawDZList!=null && !mDrawDZList.isEmpty()){
            DrawItem event= mDrawDZList.get(mDrawDZList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }

        if(mDrawPetTrackList!=null && !mDrawPetTrackList.isEmpty()){
            DrawItem event= mDrawPetTrackList.get(mDrawPetTrackList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawScreamingList!=null && !mDrawScreamingList.isEmpty()){
            DrawItem event= mDrawScreamingList.get(mDrawScreamingList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawAbnormalSoundList!=null && !mDrawAbnormalSoundList.isEmpty()){
            DrawItem event= mDrawAbnormalSoundList.get(mDrawAbnormalSoundList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }
        if(mDrawPetSoundList!=null && !mDrawPetSoundList.isEmpty()){
            DrawItem event= mDrawPetSoundList.get(mDrawPetSoundList.size()-1);
            if(event.getPstart() > latest){
                latest= event.getPstart();
            }
        }

        return latest;
    }

    /**
     * Same approach as getLatestEventTime, but for the record list and using the end of its last
     * record.
     */
    public long getLatestRecordTime(){

        long latest= Calendar.getInstance().getTimeInMillis()/1000- mCloudPlanTimeOffset;
        if(mDrawRecordList!=null && !mDrawRecordList.isEmpty()){
            DrawItem event= mDrawRecordList.get(mDrawRecordList.size()-1);
            if(event.getPend() > latest){
                latest= event.getPend();
            }
        }
        return latest;
    }

    /**
     * True when at least one record was added since the last clearItem.
     */
    public boolean isHasRecord(){
        if(mDrawRecordList==null){
            return false;
        }
        return !mDrawRecordList.isEmpty();
    }


    /**
     * Places the left edge half a page before the wall clock, so the center cursor shows the
     * current time.
     */
    public void setToCurrentTime() {
        // Get current time (epoch time)

        mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // Convert epoch time to pos
        mPosition = convertTimeToPosition(mTimelineCurrentTime- hoursInPage*3600/2);
    }


    /**
     * When false, frames clear the surface instead of drawing. The change shows on the next
     * updateUI or fling pass.
     */
    public void setNeedDraw(boolean flag) {
        mNeedDraw = flag;
    }

    /**
     * Hands the delta to the draw thread. A second call before the thread picks it up replaces the
     * delta instead of adding to it, and the thread resets both deltas to zero after drawing.
     */
    public void updateUI(float deltaX, float deltaY) {
        synchronized (mLock) {
            mDeltaX = deltaX;
            mDeltaY = deltaY;
            trigger = true;
        }
    }

    /**
     * Renders one frame on the calling thread. It moves mPosition by deltaX, then draws the ruler,
     * event bars, records and cursor in that order, with later layers on top. It draws nothing
     * while no canvas can be locked.
     */
    private void updateUIProcess(float deltaX, float deltaY){
        mRectLocX += deltaX;
        mRectWidth += deltaX;
        // A fresh anti-aliased Paint per frame. The draw methods change its color, style and text
        // size, so no paint state carries into the next frame.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = null;

        try {
            if (mHolder != null) {
                if (mHolder.getSurface() != null) {
                    // lockCanvas returns null while the surface is not ready, and the finally
                    // block posts only a canvas that was actually locked.
                    canvas = mHolder.lockCanvas();
                }
            }

            if (canvas == null) {
                return;
            }
            // On the transparent landscape surface, old pixels are cleared first. Without this,
            // the half-transparent ruler background would blend onto the previous frame.
            if (mIsPhoneLandscape) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            if (mNeedDraw) {

                // move must come first, because every draw call below reads the updated mPosition.
                move(canvas, paint, deltaX);

                drawRuler(canvas, paint, deltaX, deltaY);
                drawEventMotion(canvas, paint, deltaX, deltaY);
                drawEventAudio(canvas, paint, deltaX, deltaY);
                drawEventDoor(canvas, paint, deltaX, deltaY);
                drawEventCover(canvas, paint, deltaX, deltaY);
                drawEventOnDemand(canvas, paint, deltaX, deltaY);
                // Records are drawn after the first five event types and before the rest, so later
                // bars paint over record bars where they overlap. drawRecord also refreshes
                // mTimelineCurrentTime through getCurrentTime, so lists drawn after it search
                // around the new center.
                drawRecord(canvas, paint, deltaX, deltaY);

                drawEventHumanTrack(canvas, paint, deltaX, deltaY);
                drawEventObjectMiss(canvas, paint, deltaX, deltaY);
                drawEventVirtualFence(canvas, paint, deltaX, deltaY);
                drawEventVehicle(canvas, paint, deltaX, deltaY);
                drawEventPerson(canvas, paint, deltaX, deltaY);
                drawEventFall(canvas, paint, deltaX, deltaY);
                drawEventPet(canvas, paint, deltaX, deltaY);
                drawEventBabyCrying(canvas, paint, deltaX, deltaY);
                drawEventFace(canvas, paint, deltaX, deltaY);
                drawEventStranger(canvas, paint, deltaX, deltaY);
                drawEventFaceCover(canvas, paint, deltaX, deltaY);

                drawEventDZ(canvas, paint, deltaX, deltaY);
                drawEventPetTrack(canvas, paint, deltaX, deltaY);
                drawEventScreaming(canvas, paint, deltaX, deltaY);
                drawEventAbnormalSound(canvas, paint, deltaX, deltaY);
                drawEventPetSound(canvas, paint, deltaX, deltaY);

                // The cursor is drawn last so it stays above all bars.
                drawCurrentEvent(canvas, paint, deltaX, deltaY);

            } else {
                // Clears the whole surface to transparent with a CLEAR transfer mode instead of
                // drawing the timeline.
                canvas.drawColor(Color.TRANSPARENT);
                Paint clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(clearPaint);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }


        } finally {
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }



    /**
     * Static bridge to the shared callback. It does not check for null, so a callback must be set
     * before anything calls it.
     */
    protected static void addEventListByStartAndEnd(long left, long right, float leftpos, float rightpos) {
        mCallback.addEventListByStartAndEnd(left, right, leftpos, rightpos);
    }

    // Touch handling
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a callback is set, each touch event first raises its working flag and sends
        // onTimelineMoveEvent with code 0 and isMoving true.
        int index = event.getActionIndex();
        int action = event.getAction();
        final int pointerId = event.getPointerId(index);
        if (mCallback != null) mCallback.setWorkingFlag(true);
        if (mCallback != null) mCallback.onTimelineMoveEvent(0, 0, true, true);

        // action is the unmasked getAction value, so only the four single-pointer actions below
        // match. Other actions fall through and the event is still consumed.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mHasBeenTouchUp = false;
                mPrevX = event.getX();
                mPrevY = event.getY();

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else {
                    mVelocityTracker.clear();
                }
                // DOWN also zeroes mVelocityX, so a tap with no movement produces no fling on
                // release.
                mVelocityTracker.addMovement(event);
                mVelocityX = 0;
                break;
            case MotionEvent.ACTION_MOVE:

                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000);
                // Velocity in pixels per second for this pointer, scaled by VELOCITY_FACTOR and
                // the DPI factor into the per-pass delta that DrawThread applies.
                mVelocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId) / VELOCITY_FACTOR / mDPIFactor;
                mHasBeenTouchUp = false;

                long timelineCurrentTime = getCurrentTime();

                // Finger movement in density-independent units, multiplied by four. Example: 30
                // pixels at 480 dpi gives 30 / 3 × 4 = 40.
                float deltaX = (event.getX() - mPrevX)/mDPIFactor * MOVE_SPEED_FACTOR;
                float deltaY = (event.getY() - mPrevY)/mDPIFactor * MOVE_SPEED_FACTOR;

                // Seconds the drag represents: delta × 3600 / pixels per hour. Continuing the
                // example with a width of 1080: 40 × 3600 / 540 ≈ 266 s. Dragging right moves the
                // cursor earlier.
                long timeToTrans = (long)(deltaX * (3600.0/(settingWidth/hoursInPage)));
                long currentTime= Calendar.getInstance().getTimeInMillis()/1000;

                long moved= timelineCurrentTime-timeToTrans;
                long timelineEndTime= currentTime-mCloudPlanTimeOffset;
                // The move is accepted only while the new cursor time stays in [now minus the
                // window, now). The previous touch point advances only here, so a blocked drag is
                // measured from the last accepted point.
                if(moved<currentTime && moved >= timelineEndTime){
                    mGolive = 0;
                    updateUI(deltaX, deltaY);
                    mPrevX = event.getX();
                    mPrevY = event.getY();

                }else if( moved >= (currentTime - hoursInPage*3600/2)){
                    setCurrentTime(currentTime);
                    updateUI(0, 0);
                } else if(moved < timelineEndTime){
                    // Earlier than the window start, the cursor is pinned to the oldest reachable
                    // time.
                    setCurrentTime(timelineEndTime);
                    updateUI(0, 0);
                }


                break;
            case MotionEvent.ACTION_UP:
                // UP redraws, marks the touch-up for the snap timer and clamps the velocity.
                // Resetting mAccelerationCounter to 0 then lets DrawThread run the fling.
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

                // The tracker is released on cancel, and the next DOWN obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }


    /**
     * Epoch seconds of the last setCloudPlanDaysAndTimeOffset call.
     */
    public long getHeadTime(){
        return mLoadRecordHeadTime;
    }

    /**
     * Also writes mTimelineCurrentTime, so calling it from any thread updates the shared center.
     * Example: with a gap of 540 and mPosition 1080, the result is the timeline start plus 7200
     * plus 3600 seconds.
     */
    public long getCurrentTime() {
        mTimelineCurrentTime = convertPositionToTimeLong(mPosition)+hoursInPage*3600/2;
        return mTimelineCurrentTime;
    }

    /**
     * Inverse of getCurrentTime: it puts the left edge half a page before the given time. Nothing
     * is clamped here, and move clamps on the next frame.
     */
    public void setCurrentTime(long time) {
        mTimelineCurrentTime = time;
        mPosition = convertTimeToPosition(mTimelineCurrentTime- hoursInPage*3600/2);
    }

    /**
     * Seconds since mTimelineStartTime times pixels per second. The offset is held as a float,
     * which over a year's span of about 31.6 million seconds resolves only 2-second steps.
     */
    private float convertTimeToPosition(long time) {
        float p = time - mTimelineStartTime;
        float gapWidth = (float) (mGapWidth);
        return p * (gapWidth / 3600);
    }

    /**
     * Formats the time at a pixel position as an am/pm marker and hour, with the minutes fixed at
     * 00, in mTimeZone. A new formatter with the default locale is built on each call.
     */
    public String convertPositionToTime(float pos) {
        float p = pos - mStartPosX;
        long time = mTimelineStartTime + (long) (p * (3600 / (double) (mGapWidth)));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a hh:00");
        simpleDateFormat.setTimeZone(mTimeZone);

        return simpleDateFormat.format(new Date(time * 1000));
    }

    /**
     * Inverse of convertTimeToPosition in float precision. Near the far end of a 4.7-million-pixel
     * range a float steps by 0.5 pixel, about 3 s at 540 pixels per hour. It does not subtract
     * mStartPosX, which is 0 here.
     */
    public long convertPositionToTimeLong(float pos) {
        return mTimelineStartTime + (long) (pos * (3600 / (float) (mGapWidth)));
    }


    /**
     * Written by the snap timer before it sends EVENT_NEED_UPDATE with isMovingFinish false. The
     * callback reads the gap through the getters below.
     */
    public void setLeftSideTime(long leftSideTime) {
        mLeftSideTime= leftSideTime;
    }
    public void setRightSideTime(long rightSideTime) {
        mRightSideTime= rightSideTime;
    }

    public long getLeftSideTime(){
        return mLeftSideTime;
    }

    public long getRightSideTime(){
        return mRightSideTime;
    }


    /**
     * Paints the background and bar area, then draws a mark for each hour, eleven minor ticks
     * before each mark, and a label under it. endY is the bottom of the bar area, and labels go
     * into the strip below it.
     */
    public void drawRuler(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        int startX = mStartPosX;
        int endX = mStartPosX + settingWidth;
        int endY = mStartPosY + settingHeight + mHeightOffset;
        // needle is the x of the first hour boundary at or right of the left edge. Example:
        // mPosition 1300 and a gap of 540 give gap index 2 and needle = 1620 − 1300 = 320. The
        // modulo turns an exact boundary, needle 540, into 0.
        int gap = (int) mPosition / mGapWidth;
        float needle = (gap + 1) * mGapWidth - mPosition;
        needle = needle % mGapWidth + startX;

        // Draw background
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
        canvas.drawRect(new Rect(mStartPosX, mStartPosY, endX, endY), paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        // Text size follows the density bucket. Densities outside the listed ones use 40, the same
        // as XXHIGH and XXXHIGH.
        switch (mDPI){
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH:
                paint.setTextSize(20);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                paint.setTextSize(30);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                paint.setTextSize(40);
                break;
            default:
                paint.setTextSize(40);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                paint.setTextSize(40);
                break;
        }
        // Draw one hour mark per gap
        while (needle <= endX) {
            paint.setColor(Color.GRAY);
            // Hour marks span the lower 3/8 of the bar area, while minor ticks span the lower
            // quarter.
            canvas.drawLine(needle, endY * 5 / 8, needle, endY, paint);

            // Draw the minor ticks to the left of the hour mark
            float partial_needle = needle - mGapWidth / 12;
            // Steps left by mGapWidth / 12, an integer division giving 45 for 540, up to eleven
            // times, and stops at the left edge.
            for (int intv = 1; intv < 12; intv++) {
                if (partial_needle <= 0) {
                    break;
                }

                float y_coord = endY * 3 / 4;
                canvas.drawLine(partial_needle, y_coord, partial_needle, endY, paint);
                partial_needle -= mGapWidth / 12;
            }
            // Draw text
            paint.setColor(Color.BLACK);

            switch (mDPI){
                case DisplayMetrics.DENSITY_MEDIUM:
                case DisplayMetrics.DENSITY_HIGH:
                    // The label is the time at mPosition + needle, shifted left and down by
                    // amounts that grow with density so it sits under the mark.
                    canvas.drawText(convertPositionToTime(mPosition + needle), needle - 35, endY + 20, paint);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    canvas.drawText(convertPositionToTime(mPosition + needle), needle - 70, endY + 30, paint);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    canvas.drawText(convertPositionToTime(mPosition + needle), needle - 105, endY + 40, paint);
                    break;
                default:
                    canvas.drawText(convertPositionToTime(mPosition + needle), needle - 105, endY + 40, paint);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    canvas.drawText(convertPositionToTime(mPosition + needle), needle - 105, endY + 40, paint);
                    break;
            }

            needle += mGapWidth;
        }

        paint.setColor(Color.GRAY);
        // needle now lies past the right edge. These ticks fill the partial hour between the last
        // visible mark and the edge, and are drawn only where they fall inside the view.
        float partial_needle = needle - mGapWidth / 12;
        for (int intv = 1; intv < 12; intv++) {
            if (partial_needle < endX) {
                float y_coord = endY * 3 / 4;
                canvas.drawLine(partial_needle, y_coord, partial_needle, endY, paint);
            }
            partial_needle -= mGapWidth / 12;
        }

        // Top and bottom border lines of the bar area.
        canvas.drawLine(mStartPosX, mStartPosY + 1, endX, mStartPosY + 1, paint);
        canvas.drawLine(mStartPosX, endY, endX, endY, paint);
    }

    /**
     * Draws the motion items whose span meets a window of plus or minus hoursInPage hours around
     * mTimelineCurrentTime. That is twice the visible page, so a slightly stale center still
     * covers the view. The other drawEvent methods repeat these steps for their own lists.
     */
    public void drawEventMotion(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawMotionList==null){
            return;
        }
        if(mDrawMotionList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_MOTION, tstart, tend);


        if(index==null){
            return;
        }

        // searchEventListIndex leaves -1 when it finds no bound, and nothing is drawn unless both
        // indices are valid.
        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawMotionList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }

    /**
     * Same steps as drawEventMotion over the audio list. DrawItem.draw paints these with
     * mBitmapTimeOrange.
     */
    public void drawEventAudio(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawAudioList==null){
            return;
        }
        if(mDrawAudioList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_AUDIO, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawAudioList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }

    /**
     * Same steps for ITEM_DOORBELL, painted with mBitmapTimeGreen over the full bar height. It is
     * drawn after motion and audio, so it covers them where they overlap.
     */
    public void drawEventDoor(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawDoorBellList==null){
            return;
        }
        if(mDrawDoorBellList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_DOORBELL, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawDoorBellList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }


    /**
     * Same steps for ITEM_COVERREMOVE, painted with mBitmapTimeOrange like audio.
     */
    public void drawEventCover(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawCoverList==null){
            return;
        }
        if(mDrawCoverList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_COVERREMOVE, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawCoverList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }

    /**
     * Same steps for ITEM_ONDEMAND, the only event type that DrawItem.draw paints with
     * mBitmapTimeBlue.
     */
    public void drawEventOnDemand(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawOnDemandList==null){
            return;
        }
        if(mDrawOnDemandList.isEmpty()){
            return;
        }
        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_ONDEMAND, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawOnDemandList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }


    /**
     * Same steps for ITEM_HUMAN_TRACK. This and the following analytic types are drawn after the
     * records, so they cover the record band where they overlap.
     */
    public void drawEventHumanTrack(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawHumanTrackList==null){
            return;
        }
        if(mDrawHumanTrackList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_HUMAN_TRACK, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawHumanTrackList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }

    /**
     * Same steps for ITEM_OBJECT_MISS, painted green at full height like the other analytic types.
     */
    public void drawEventObjectMiss(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawObjectMissList==null){
            return;
        }
        if(mDrawObjectMissList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_OBJECT_MISS, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawObjectMissList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventVirtualFence(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawVirtualFenceList==null){
            return;
        }
        if(mDrawVirtualFenceList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_VIRTUAL_FENCE, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawVirtualFenceList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    /**
     * Same steps for ITEM_VEHICLE. Only the bar bitmap depends on the type, so list order alone
     * decides which bar covers another.
     */
    public void drawEventVehicle(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawVehicleList==null){
            return;
        }
        if(mDrawVehicleList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_VEHICLE, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawVehicleList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventPerson(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawPersonList==null){
            return;
        }
        if(mDrawPersonList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_PERSON, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawPersonList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventFall(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawFallList==null){
            return;
        }
        if(mDrawFallList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_FALL, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawFallList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventPet(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawPetList==null){
            return;
        }
        if(mDrawPetList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_PET, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawPetList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventBabyCrying(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawBabyCryingList==null){
            return;
        }
        if(mDrawBabyCryingList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_BABY_CRYING, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawBabyCryingList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventFace(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawFaceList==null){
            return;
        }
        if(mDrawFaceList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_FACE, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawFaceList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventStranger(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawStrangerList==null){
            return;
        }
        if(mDrawStrangerList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_STRANGER, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawStrangerList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventFaceCover(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawFaceCoverList==null){
            return;
        }
        if(mDrawFaceCoverList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_FACE_CVOER, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawFaceCoverList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }

    public void drawEventDZ(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawDZList==null){
            return;
        }
        if(mDrawDZList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_DZ, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawDZList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }

    public void drawEventPetTrack(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawPetTrackList==null){
            return;
        }
        if(mDrawPetTrackList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_PET_TRACK, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawPetTrackList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }


    public void drawEventScreaming(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawScreamingList==null){
            return;
        }
        if(mDrawScreamingList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_SCREAMING, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawScreamingList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }
    public void drawEventAbnormalSound(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawAbnormalSoundList==null){
            return;
        }
        if(mDrawAbnormalSoundList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_ABNORMAL_SOUND, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawAbnormalSoundList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }

    /**
     * Same steps for ITEM_PET_SOUND, the last event list drawn before the cursor.
     */
    public void drawEventPetSound(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawPetSoundList==null){
            return;
        }
        if(mDrawPetSoundList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_PET_SOUND, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawPetSoundList.get(i);
                item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
            }
        }

    }



    /**
     * Uses the same window search as the event methods, but reads the cursor time once through
     * getCurrentTime and passes it to each item. The compensation flag applies only to the list's
     * last record.
     */
    public void drawRecord(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        if(mDrawRecordList==null){
            return;
        }
        if(mDrawRecordList.isEmpty()){
            return;
        }

        long tstart= mTimelineCurrentTime-hoursInPage*3600;
        long tend= mTimelineCurrentTime+hoursInPage*3600;
        EventIndex index= searchEventListIndex(ITEM_RECORD, tstart, tend);


        if(index==null){
            return;
        }

        if(index.mStartIndex>=0 && index.mEndIndex>=0){
            // getCurrentTime also refreshes mTimelineCurrentTime for the lists drawn after this
            // one.
            long time= getCurrentTime();

            for(int i=index.mStartIndex; i<=index.mEndIndex;i++){
                DrawItem item= mDrawRecordList.get(i);
                // Only the last record can be compensated. With mIsNeedCompensateRecord set, SOLO,
                // RING and RING_PRO draw it as stored. Other types pass 1, so DrawItem.draw may
                // end the bar at the cursor.
                if(i==mDrawRecordList.size()-1){
                    if(mIsNeedCompensateRecord){
                        if(mBradeTroType== MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                                mBradeTroType== MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
                                || mBradeTroType== MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO){
                            // NOT COMPENSATE TO CURRENT TIME
                            item.draw(canvas, paint, mPosition, 0, time);
                        }else {
                            // COMPENSATE TO CURRENT TIME
                            item.draw(canvas, paint, mPosition, 1, time);
                        }
                    }else{
                        item.draw(canvas, paint, mPosition, 0, time);
                    }

                }else{
                    item.draw(canvas, paint, mPosition, 0, time);
                }

            }
        }

    }



    /**
     * Draws the cursor bitmap centered on mCenterX, from the top to the bottom of the bar area,
     * with a width that is a fixed fraction of the bar height. Alpha is forced to 255 first.
     */
    private void drawCurrentEvent(Canvas canvas, Paint paint, float deltaX, float deltaY) {
        paint.setAlpha(255);
        canvas.drawBitmap(mBitmapTimeT, null, new Rect(mCenterX - (int) ((settingHeight+mHeightOffset) * 0.2702702702702703 / 2), mStartPosY, mCenterX + (int) ((settingHeight+mHeightOffset) * 0.2702702702702703 / 2), mStartPosY + settingHeight + mHeightOffset), paint);
    }



    /**
     * Returns indices of the first and last items of the type's list within [start, end], found by
     * two bisections on pstart, so the list must be sorted. Unknown types return null, and an
     * empty list leaves both indices at -1. Example: spans 100–150, 200–250 and 300–350 with the
     * window 220 to 320 give start index 1 and end index 2.
     */
    private EventIndex searchEventListIndex(int type, long start, long end){

        ArrayList<DrawItem> list= null;
        switch(type){
            case ITEM_MOTION: {
                    list = mDrawMotionList;
                }
                break;
            case ITEM_AUDIO: {
                    list= mDrawAudioList;
                }
                break;
            case ITEM_TEMPERATURE: {
                    list= mDrawTemperatureList;
                }
                break;
            case ITEM_HUMIDITY: {
                    list= mDrawHumidityList;
                }
                break;
            case ITEM_ILLUMINATION: {
                    list= mDrawIlluminationList;
                }
                break;
            case ITEM_RECORD: {
                    list= mDrawRecordList;
                }
                break;
            case ITEM_DOORBELL:{
                    list = mDrawDoorBellList;
                }
                break;
            case ITEM_COVERREMOVE:{
                    list = mDrawCoverList;
                }
                break;
            case ITEM_ONDEMAND:{
                    list = mDrawOnDemandList;
                }
                break;
            case ITEM_HUMAN_TRACK:{
                    list = mDrawHumanTrackList;
                }
                break;
            case ITEM_OBJECT_MISS:{
                    list = mDrawObjectMissList;
                }
                break;
            case ITEM_VIRTUAL_FENCE:{
                    list = mDrawVirtualFenceList;
                }
                break;
            case ITEM_VEHICLE:{
                    list = mDrawVehicleList;
                }
                break;
            case ITEM_PERSON:{
                    list = mDrawPersonList;
                }
                break;
            case ITEM_FALL:{
                    list = mDrawFallList;
                }
                break;
            case ITEM_PET:{
                    list = mDrawPetList;
                }
                break;
            case ITEM_BABY_CRYING:{
                    list = mDrawBabyCryingList;
                }
                break;
            case ITEM_FACE:{
                    list= mDrawFaceList;
                }
                break;
            case ITEM_STRANGER:{
                    list= mDrawStrangerList;
                }
                break;
            case ITEM_FACE_CVOER:{
                    list= mDrawFaceCoverList;
                }
                break;

            case ITEM_DZ:{
                    list= mDrawDZList;
                }
                break;

            case ITEM_PET_TRACK:{
                    list= mDrawPetTrackList;
                }
                break;
            case ITEM_SCREAMING:{
                    list= mDrawScreamingList;
                }
                break;
            case ITEM_ABNORMAL_SOUND:{
                    list= mDrawAbnormalSoundList;
                }
                break;
            case ITEM_PET_SOUND:{
                    list= mDrawPetSoundList;
                }
                break;
            default:{
                return null;
            }
        }


        EventIndex index = new EventIndex();

        int ll=0;
        int rr= list.size()-1;
        int mm=0;
        boolean find= false;

        // The start bisection stops at an item starting exactly at start, at one starting before
        // start but ending at or after it, or at the item just before a gap. Example: a window
        // start of 260 with the spans above stops at index 1, the span ending at 250, because the
        // next span starts at 300.
        while( ll<= rr){

            mm= (ll+rr)/2;

            if(list.get(mm).getPstart()==start){
                index.mStartIndex= mm;
                find= true;
                break;

            }else if(list.get(mm).getPstart()>start){
                // When moving left, the search goes on if the item before mm still reaches start,
                // and otherwise mm is the first overlapping item. When rr drops to 0 or below,
                // index 0 is taken without testing its end.
                rr= mm-1;

                if(rr>0){
                    if(list.get(rr).getPend()>=start){
                        continue;
                    }else{
                        index.mStartIndex= mm;
                        find= true;
                        break;
                    }
                }else{
                    index.mStartIndex= 0;
                    find= true;
                    break;
                }

            }else{

                if(list.get(mm).getPend()>= start){
                    index.mStartIndex= mm;
                    find= true;
                    break;
                }else{
                    ll=mm+1;
                    // Every item starts before start and the last one ends before it, so the last
                    // index becomes the start index.
                    if( ll > list.size()-1){
                        index.mStartIndex= list.size() -1;
                        find= true;
                        break;
                    }else{
                        if(list.get(ll).getPstart() > start){
                            index.mStartIndex= mm;
                            find= true;
                            break;
                        }else{
                            continue;
                        }
                    }
                }

            }

        }

        if(!find){
            index.mStartIndex= -1;
        }


        // reset ll rr
        ll=0;
        rr= list.size()-1;

        find= false;
        // The end bisection finds the last item whose pstart is at or before end.
        while( ll<= rr){

            mm= (ll+rr)/2;

            if(list.get(mm).getPstart()==end){
                index.mEndIndex= mm;
                find= true;
                break;

            }else if(list.get(mm).getPstart()>end){
                rr= mm-1;

                if(rr>=0){
                    if(list.get(rr).getPstart()>=end){
                        continue;
                    }else{
                        index.mEndIndex= rr;
                        find= true;
                        break;
                    }
                }else{
                    // When every item starts after end, index 0 is returned.
                    index.mEndIndex= 0;
                    find= true;
                    break;
                }

            }else{

                if(list.get(mm).getPstart()>= end){
                    continue;
                }else{
                    ll=mm+1;
                    if( ll > list.size()-1){
                        index.mEndIndex= list.size() -1;
                        find= true;
                        break;
                    }else{
                        // The next item starts after end, so mm is the last item at or before it.
                        if(list.get(ll).getPstart() > end){
                            index.mEndIndex= mm;
                            find= true;
                            break;
                        }else{

                            if(ll == list.size()-1){
                                index.mEndIndex= ll;
                                find= true;
                                break;
                            }else{
                                continue;
                            }

                        }
                    }
                }

            }

        }


        if(!find&& rr==ll){
            if(list.get(ll).getPstart()<end){
                if(list.get(ll).getPstart() < start){
                    index.mEndIndex= -2;
                }else{
                    if(index.mEndIndex!=rr){
                        index.mEndIndex= rr;
                    }else{
                        index.mEndIndex= -1;
                    }
                }
            }else if( list.get(ll).getPstart() == end){
                index.mEndIndex= rr;
            }else{
                index.mEndIndex= -1;
            }
        }

        return index;

    }

    /**
     * Subtracts deltaX from mPosition and clamps the result to 0 to mTotalWidth minus
     * settingWidth, so a positive deltaX, a drag to the right, moves toward earlier times.
     * Example: a total of 4 743 360 and a width of 1080 give a maximum of 4 742 280.
     */
    public void move(Canvas canvas, Paint paint, float deltaX) {

        if (mPosition - deltaX > mTotalWidth-settingWidth) {
            mPosition = mTotalWidth-settingWidth;
        } else if (mPosition - deltaX < 0) {
            mPosition = 0;
        } else {
            mPosition -= deltaX;
        }

    }

    /**
     * Creates the list if it is null, then appends one range and re-sorts the whole list.
     */
    public void setLoadedRangeList( long left, long right ) {
        if(mLoadedRangeList==null) {
            mLoadedRangeList= new ArrayList<PiecesRange>();
        }
        PiecesRange pr = new PiecesRange(left, right);
        mLoadedRangeList.add(pr);
        sortLoadedList();
    }

    /**
     * Sorts by pieces_right, then drops each range whose pieces_right equals that of the range
     * kept just before it. prev and prev2 take turns holding the last kept range: one is cleared
     * once a different value follows, and the other takes the next element. Example: right values
     * 5, 5, 7, 7 become 5, 7.
     */
    public void sortLoadedList() {
        // remove same right edge
        if (mLoadedRangeList!=null) {
            Collections.sort(mLoadedRangeList, PiecesRange.EventRight);
            PiecesRange prev = null;
            PiecesRange prev2 = null;
            for (Iterator<PiecesRange> it = mLoadedRangeList.iterator(); it.hasNext();) {
                if (prev == null) {
                    prev = it.next();

                    if (prev2 != null) {
                        if (prev.getPieces_right() == prev2.getPieces_right()) {
                            it.remove();
                        } else {
                            prev2 = null;
                        }
                    }
                } else {
                    prev2 = it.next();
                    if (prev.getPieces_right() == prev2.getPieces_right()) {
                        it.remove();
                    } else {
                        prev = null;
                    }
                }
            }
        }
    }

    /**
     * Empties every item list, records included, but leaves mLoadedRangeList. The next frame shows
     * only the ruler and the cursor.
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
     * Implemented by the host. This view calls updateScrollingTime from the draw thread and
     * onTimelineMoveEvent from the timer and touch paths. onTimelineViewCreated comes from
     * surfaceCreated, and setWorkingFlag(true) comes on each touch. So implementations can run off
     * the UI thread.
     */
    public interface Callback {
        void updateScrollingTime(long time);

        void onTimelineViewCreated();

        /**
         * isMoving is true only for the touch notification. isMovingFinish is false only when the
         * snap timer found an unloaded gap, and the gap edges are then available through
         * getLeftSideTime and getRightSideTime.
         */
        void onTimelineMoveEvent(int eventCode, long timeToRefresh, boolean isMoving, boolean isMovingFinish);

        void needUpdateRecordAndEvent(long left, long right);

        void addEventListByStartAndEnd(long left, long right , float leftpos, float rightpos);

        void setWorkingFlag(boolean isWorking);

    }

    /**
     * One bar. start and end are absolute pixel offsets from mTimelineStartTime, and pstart and
     * pend the epoch seconds they came from. posX, posY, width and height are the bar area
     * captured when addEvent built the item.
     */
    public static class DrawItem {

        /**
         * Orders items by ascending pstart, the order that sortRecord, sortEvent and the
         * bisections rely on.
         */
        public static Comparator<DrawItem> EventStart = new Comparator<DrawItem>() {

            @Override
            public int compare(DrawItem event1, DrawItem event2) {
                return (int)(event1.getPstart() - event2.getPstart() );
            }
        };
        int mCenX;
        int mCenY;

        protected int posX;
        protected int posY;
        protected int width;
        protected int height;
        protected int start;
        protected int end;
        protected int type;
        /**
         * One Rect per item, reset on each draw instead of allocating a new one per frame.
         */
        protected Rect mEventRect = new Rect();

        protected long pstart;
        protected long pend;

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
         * The first argument is the end time in seconds, stored in pend. The second is the end
         * pixel, stored in end.
         */
        public void setEventEnd(long end, int pend){
            this.pend = end;
            this.end = pend;
        }

        /**
         * Turns the absolute pixels into screen x by subtracting the view offset, clips to the
         * view width and paints the bitmap for the type. Example: start 2000, end 2090 and
         * position 1300 give x 700 to 790.
         */
        public void draw(Canvas canvas, Paint paint, float position, int case_compensate, long currentTime) {

            int start = this.start - (int) position;
            int end = this.end - (int) position;
            // Only the left end is clamped at 0, and only the right end at width.
            if (start < 0) {
                start = 0;
            }
            if (end > width) {
                end = width;
            }

            switch (type) {
                case ITEM_MOTION:
                    mEventRect.set(posX + start, posY, posX + end, posY + height);

                    canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);

                    break;
                case ITEM_AUDIO:
                    mEventRect.set(posX + start, posY, posX + end, posY + height);

                    canvas.drawBitmap(mBitmapTimeOrange, null, mEventRect, paint);

                    break;
                // Temperature, humidity and illumination items paint nothing.
                case ITEM_TEMPERATURE:

                    break;
                case ITEM_HUMIDITY:

                    break;
                case ITEM_ILLUMINATION:

                    break;
                // A 4-pixel-wide mark in the lower 2/5 of the bar area. addEvent keeps no list for
                // this type.
                case ITEM_CURRENT_TIME:
                    mEventRect.set(posX + start, posY + height * 3 / 5, posX + start + 4, posY + height);
                    canvas.drawBitmap(mBitmapTimeRed, null, mEventRect, paint);
                    break;
                case ITEM_RECORD:
                    // Record bars fill the bottom band of the bar area, from 13/15 of its height
                    // to one pixel above its bottom; a height of 340 gives y 294 to 339. With
                    // case_compensate 1 and the time 1 to 299 s past pend, the right edge becomes
                    // width/2, the cursor column.
                    if (case_compensate == 1) {
                        // draw to current time
                        if (currentTime - pend < 300 && currentTime - pend > 0) {
                            // draw half length
                            mEventRect.set(posX + start, posY + height * 13 / 15, width/2, posY + height - 1);

                        } else {
                            mEventRect.set(posX + start, posY + height * 13 / 15, posX + end, posY + height - 1);
                        }
                    } else {
                        mEventRect.set(posX + start, posY + height * 13 / 15, posX + end, posY + height - 1);
                    }
                    canvas.drawBitmap(mBitmapTimeBlueBar, null, mEventRect, paint);
                    break;
                case ITEM_DOORBELL:

                    mEventRect.set(posX + start, posY, posX + end, posY + height);

                    canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);
                    break;
                case ITEM_COVERREMOVE:

                    mEventRect.set(posX + start, posY, posX + end, posY + height);

                    canvas.drawBitmap(mBitmapTimeOrange, null, mEventRect, paint);
                    break;
                case ITEM_ONDEMAND:

                    mEventRect.set(posX + start, posY, posX + end, posY + height);

                    canvas.drawBitmap(mBitmapTimeBlue, null, mEventRect, paint);
                    break;
                // All analytic types share one full-height bar painted with mBitmapTimeGreen.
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
                    mEventRect.set(posX + start, posY, posX + end, posY + height);
                    canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);
                    break;
            }


        }


        public void setStartPos(int spos) {
            start = spos;
        }

        public void setEndPos(int epos) {
            end = epos;
        }

        /**
         * Shifts the pixel position by a truncated amount, leaving pstart and pend unchanged.
         */
        public void moveStartPos(float diff){
            start += (int) diff;
        }
        public void moveEndPos(float diff){
            end += (int) diff;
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

        public long getPend(){
            return pend;
        }
        public int getType(){
            return type;
        }
    }



    /**
     * Loops without sleeping until interrupted. A pending updateUI request is drawn under mLock
     * and then reported. Otherwise, while a fling is active, each pass decays the velocity, moves
     * by it within the drag bounds and reports the new time.
     */
    class DrawThread extends Thread {
        @Override
        public void run() {

            while (true) {

                if (this.isInterrupted()) {
                    break;
                }

                // Deltas are read and cleared inside the lock, so an updateUI that arrives during
                // the frame waits and is drawn on the next pass.
                if (trigger) {
                    synchronized (mLock) {
                        updateUIProcess(mDeltaX, mDeltaY);
                        trigger = false;
                        mDeltaX = 0;
                        mDeltaY = 0;
                        // Reports the cursor time in milliseconds as the left-edge time plus 3600
                        // s, which equals half a page only while hoursInPage is 2.
                        if (mCallback != null)
                            mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition)+3600) * 1000);
                    }
                } else {
                    // Example: starting from the 500 cap, the velocity falls below 1 on the 59th
                    // pass (500 × 0.9^59 ≈ 0.999), while the counter is 58 and just short of its
                    // limit.
                    if (mAccelerationCounter < ACCELERATION_STEP) {
                        mVelocityX *= ACCELERATION_RATIO;
                        if (Math.abs(mVelocityX) < 1) {
                            mAccelerationCounter = ACCELERATION_STEP;
                            continue;
                        }

                        long timelineCurrentTime=  getCurrentTime();
                        // Same seconds-per-pixel conversion as a drag. Unlike onTouchEvent, the
                        // fling pins to now only once the time reaches now, with no half-page
                        // slack.
                        long timeToTrans = (long)(mVelocityX * (3600.0/(settingWidth/hoursInPage)));
                        long currentTime= Calendar.getInstance().getTimeInMillis()/1000;
                        long moved= timelineCurrentTime-timeToTrans;
                        long timelineEndTime= currentTime-mCloudPlanTimeOffset;




                        if( moved < currentTime && moved >= timelineEndTime) {
                            // The fling draws directly on this thread without taking mLock.
                            updateUIProcess(mVelocityX, 0);
                        }else if(moved >= currentTime){
                            setCurrentTime(currentTime);
                            updateUIProcess(0, 0);
                        }else if(moved < timelineEndTime){
                            setCurrentTime(timelineEndTime);
                            updateUIProcess(0, 0);
                        }

                        mAccelerationCounter += 1;
                        // Refreshing mTouchUpTime on every pass delays the snap timer until 500 ms
                        // after the fling ends.
                        mTouchUpTime = Calendar.getInstance().getTimeInMillis();
                        if (mCallback != null) {
                            mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition)+3600) * 1000);
                        }
                    }
                }
            }



        }
    }

    /**
     * A loaded time range. The constructor stores its first argument as pieces_right and its
     * second as pieces_left.
     */
    public static class PiecesRange {
        protected long pieces_right;
        protected long pieces_left;

        public PiecesRange(long pieces_right, long pieces_left) {
            this.pieces_right = pieces_right;
            this.pieces_left = pieces_left;
        }



        public long getPieces_left(){
            return pieces_left;
        }

        public long getPieces_right(){
            return pieces_right;
        }

        /**
         * Orders ranges by ascending pieces_right, which sortLoadedList needs so that equal right
         * values sit next to each other.
         */
        public static Comparator<PiecesRange> EventRight = new Comparator<PiecesRange>() {

            @Override
            public int compare(PiecesRange event1, PiecesRange event2) {
                return (int)(event1.getPieces_right() - event2.getPieces_right());
            }
        };
    }

    /**
     * Result of searchEventListIndex: inclusive item indices, with -1 when a bound was not found.
     */
    private static class EventIndex {
        public int mStartIndex;
        public int mEndIndex;

        public EventIndex(){
            mStartIndex = -1;
            mEndIndex = -1;
        }
    }
}
