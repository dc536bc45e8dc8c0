/*
 * Draws a scrollable time ruler with recordings and detection events on a SurfaceView, and turns
 * drags, flings and finger releases into time changes reported through Callback. Touch input and
 * the public setters only change shared state (mPosition, the pending deltas, the item lists) and
 * raise the volatile trigger flag; DrawThread polls that flag, draws frames while holding mLock,
 * and also runs fling deceleration. A Timer task waits until 500 ms after a release, then snaps
 * the centre time to a nearby record and tells the host what happened. Times are epoch seconds,
 * mapped to pixels at settingWidth / hoursInPage pixels per hour, and the centre of the view shows
 * the current time. setCloudPlanDaysAndTimeOffset must run before surfaceCreated sizes the
 * timeline, setDpi must run before touch input, and events should be added once the surface
 * exists.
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

/**
 * Acts as its own SurfaceHolder.Callback, so the drawing thread and the release timer exist only
 * between surfaceCreated and surfaceDestroyed.
 */
public class TimelineView_Fs extends SurfaceView implements SurfaceHolder.Callback {

    private String TAG = "TimelineView_Fs";

    /**
     * Both constructors go through init, which returns at once in the layout editor preview.
     */
    public TimelineView_Fs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimelineView_Fs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Listener for the host screen. onTimelineMoveEvent_Land gets one of the EVENT_ codes (or 0
     * from onTouchEvent) and a time in epoch seconds; updateScrollingTime_Land gets the centre
     * time in milliseconds; setWorkingFlag_Land(true) is sent on every touch event. Calls come
     * from the UI thread, the Timer thread and DrawThread, depending on the caller.
     */
    public interface Callback {
        void onTimelineViewCreated_Land();
        void onTimelineMoveEvent_Land(int event, long time, boolean isNeedUpdateTime, boolean isMoveByUser);
        void updateScrollingTime_Land(long time);
        void setWorkingFlag_Land(boolean isWorking);
    }

    private MyBradeTroGlobalVariable mGlobalApplication;
    private Context mContext;

    /**
     * Static, so every instance shares one listener; init sets it to null, so constructing a new
     * instance also clears a listener that was set on an earlier one.
     */
    private static Callback mCallback;
    private int mMode = 1;
    private int mRectHeight = 200;
    private int move_lock = 0;
    private int mViewHeight;
    private int mViewWidth;
    private int mRectLocX, mRectLocY;

    private float mPrevX;
    private float mPrevY;
    private float mPosition;// Currently displayed frame's left most position
                            // and up most position
    private int mStartPosX, mStartPosY;
    /**
     * Pixel length of the whole timeline; surfaceCreated sets it to settingWidth * (24 /
     * hoursInPage) * days in range, and move keeps mPosition within 0 .. mTotalWidth -
     * settingWidth.
     */
    private int mTotalWidth;
    private int mGapWidth; // Width in pixels of one hour
    private int mCenterX;
    private int mCenterY;
    /**
     * Negative pixel amount added to the view height to get the band height; set once from
     * HEIGHT_OFFSET, e.g. -60 for a 200 px view, giving a 140 px band with hour labels drawn below
     * it.
     */
    private int mHeightOffset;
    private static int HEIGHT_OFFSET;
    private boolean mHasBeenTouchUp = false;
    /**
     * Wall-clock milliseconds of the last release, and of each fling step, which pushes the snap
     * back until the fling has stopped for TOUCH_UP_WAIT_TIME.
     */
    private long mTouchUpTime;
    private Timer mTouchTimer;
    private TimerTask mTouchTimerTask;
    private SurfaceHolder mHolder;
    private DrawThread mDrawThread;
    /**
     * Epoch seconds at the centre of the view; getCurrentTime rewrites it from mPosition, and
     * setCurrentTime writes it and moves mPosition to match.
     */
    private long mTimelineCurrentTime;
    private int mDPI;
    /**
     * mDPI / 160, e.g. 3.0 for 480 dpi; onTouchEvent divides drag distances and tracker velocity
     * by it, so it must be nonzero before the first touch.
     */
    private float mDPIFactor;
    public static final boolean DEBUG_MODE = false;

    /**
     * Copied from mViewWidth and mViewHeight in surfaceCreated; every layout value below
     * (mGapWidth, mCenterX, band height, item widths) is derived from them.
     */
    private int settingWidth, settingHeight; // width and height for canvas
    /**
     * Epoch seconds at timeline pixel 0, set 365 days before the start of the current hour;
     * mTimelineEndTime is 24 hours after that hour start. Both stay 0 until
     * setCloudPlanDaysAndTimeOffset runs.
     */
    private long mTimelineStartTime = 0;
    private long mTimelineEndTime = 0;
    /**
     * Fling speed in pixels per DrawThread step, with the sign of diffX: positive moves the view
     * toward earlier times.
     */
    private float mVelocityX;
    /**
     * Pending scroll in pixels, added to by updateUI and consumed and zeroed by DrawThread under
     * mLock; mDeltaY is carried the same way.
     */
    private float mDeltaX;
    private float mDeltaY;
    private VelocityTracker mVelocityTracker = null;
    /**
     * Fling step counter: ACTION_UP sets it to 0 and each fling step adds 1; DrawThread flings
     * only while it is below 60, so the starting value 60 means no fling is running.
     */
    private float mAccelerationCounter = 60.0f;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    /**
     * Codes sent by the release timer: BETWEEN when the centre stays inside a record, START or END
     * when it was snapped to a record's start or end, NO_RECORD when no records exist and it moved
     * to now, NEED_UPDATE when the time lies outside the area known to be loaded.
     */
    public static final int EVENT_RECORD_BETWEEN = 1;
    public static final int EVENT_RECORD_START = 2;
    public static final int EVENT_RECORD_END = 3;
    public static final int EVENT_NO_RECORD = 4;
    public static final int EVENT_NEED_UPDATE = 5;

    public static final int MODE_MOVE = 1;
    public static final int MODE_EDIT = 2;

    /**
     * Event type codes given to addEvent; each selects one list below and, in DrawItem.draw, a
     * bitmap and rectangle. ITEM_CURRENT_TIME has no list, so addEvent drops items of that type.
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

    /**
     * Clamp in pixels per fling step, applied on release; starting at 500 with ratio 0.9 the speed
     * falls below 1 after 59 steps, just before the 60-step limit.
     */
    private static final float VELOCITY_MAX = 500;
    /**
     * Written into mAccelerationCounter to end a fling, because DrawThread flings only while the
     * counter is below 60.
     */
    private static final float ACCELERATION_STEP = 60;
    // Bigger value gives slower stopping down
    private static final float ACCELERATION_RATIO = 0.9f;
    /**
     * Tracker velocity in px/s is divided by this and by mDPIFactor, so 3000 px/s at factor 3
     * becomes 100 px per fling step.
     */
    private static final float VELOCITY_FACTOR = 10f; // smaller results in
                                                      // faster velocity
    private static final float MOVE_SPEED_FACTOR = 4f; // larger value results
                                                       // in
                                                       // faster move speed
    private static final int TOUCH_UP_WAIT_TIME = 500; // The time user let go
                                                       // the screen to
    // runnable starts
    private Canvas canvas = null;

    /**
     * Static, so the choice made on one instance applies to all; when true the surface is
     * transparent, each frame is first cleared and the ruler uses half-transparent colours.
     */
    private static boolean mIsPhoneLandscape = false;

    // DrawItem
    private ArrayList<DrawItem> mDrawMotionList;
    /**
     * One list per event type, filled by addEvent and read by the draw methods; addEvent,
     * sortEvent, sortRecord, clearItem and every frame access them while holding mLock.
     */
    private ArrayList<DrawItem> mDrawAudioList;
    private ArrayList<DrawItem> mDrawTemperatureList;
    private ArrayList<DrawItem> mDrawHumidityList;
    private ArrayList<DrawItem> mDrawIlluminationList;
    /**
     * After sortRecord it holds records with distinct start times ordered by end time;
     * getLatestRecordTime and drawRecord read the last entry as the one ending latest.
     */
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
     * Time ranges given to setLoadedRangeList; the release timer treats a centre time strictly
     * between a range's pieces_left and pieces_right as already loaded.
     */
    private ArrayList<PiecesRange> mLoadedRangeList;

    /**
     * Static bitmaps decoded once and shared by all instances and by the static DrawItem class,
     * which draws with them directly.
     */
    private static Bitmap mBitmapTimeOrange;
    private static Bitmap mBitmapTimeBlue;
    private static Bitmap mBitmapTimeBlueBar;
    private static Bitmap mBitmapTimeRed;
    private static Bitmap mBitmapTimeGreen;
    private static Bitmap mBitmapTimeT;
    private static Bitmap mBitmapTimeBT;
    private static Bitmap mBitmapTimeBA;

    /**
     * Guards the item lists, the pending deltas and position changes made by the release timer and
     * fling steps; DrawThread holds it for a whole frame, so addEvent or updateUI called meanwhile
     * waits until the frame is posted.
     */
    private Object mLock = new Object();

    private int mEventInit = 0;
    private int timediff;
    private int mRecordInit = 0;

    private boolean mIsNeedCompensateRecord;

    private int mCloudPlanDays;
    /**
     * mCloudPlanDays in seconds, e.g. 7 days = 604800; dragging and flinging stop the centre at
     * now minus this value.
     */
    private long mCloudPlanTimeOffset;
    /**
     * UTC with the raw offset given to setCloudPlanDaysAndTimeOffset; used for hour truncation,
     * the hour labels and the no-record jump. Null until that method runs.
     */
    private TimeZone mTimeZone = null;
    private int mTimeoffset;

    /**
     * mGapWidth = settingWidth / hoursInPage, and the centre time is the left-edge time plus
     * hoursInPage / 2 hours, 7200 s for 4.
     */
    private int hoursInPage = 4;// timeline width for 4 hour
    /**
     * Bounds of the unrecorded gap around the centre that the release timer stores before
     * reporting EVENT_NEED_UPDATE with isMoveByUser false; the host reads them back through the
     * getters.
     */
    private long mLeftSideTime = 0;
    private long mRightSideTime = 0;
    /**
     * Releases before mLoadRecordStartTime make the timer request loading. mLoadRecordHeadTime is
     * set to the current time by setCloudPlanDaysAndTimeOffset, and only releases before it
     * consult mLoadedRangeList.
     */
    private long mLoadRecordStartTime;
    private long mLoadRecordHeadTime;

    private int mGolive;

    /**
     * Set by updateUI and cleared by DrawThread after drawing; volatile because DrawThread reads
     * it outside mLock on every loop pass.
     */
    private volatile boolean trigger = false;

    /**
     * When false each frame clears the surface instead of drawing the timeline.
     */
    private boolean mNeedDraw = true;

    private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    /**
     * Stored in a static field, so it applies to every instance; drawRecord and the release timer
     * branch on it.
     */
    public void setCameraType(MyBradeTroGlobalVariable.BRADETRO_TYPE mTypes){
        mBradeTroType = mTypes;
    }

    /*
     * initialization
     */
    private void init(Context context) {
        // Returns in the layout editor so the preview never casts the application object, decodes
        // resources or touches the holder.
        if (isInEditMode()) {
            return;
        }
        // Clears the static listener, so setGetTimeCallback has to be called after construction.
        mCallback = null;
        mContext = context.getApplicationContext();
        // The application object must be MyBradeTroGlobalVariable; otherwise the cast fails.
        mGlobalApplication = (MyBradeTroGlobalVariable) mContext;
        // Options apply only when a static bitmap is still null; later instances reuse the bitmaps
        // decoded by the first one.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        if (mBitmapTimeOrange == null) {
            mBitmapTimeOrange = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_orange,
                    options);
        }
        if (mBitmapTimeBlue == null) {
            mBitmapTimeBlue = BitmapFactory
                    .decodeResource(mContext.getResources(), R.drawable.timeline_blue, options);
        }
        if (mBitmapTimeBlueBar == null) {
            mBitmapTimeBlueBar = BitmapFactory
                    .decodeResource(mContext.getResources(), R.drawable.time_blue, options);
        }
        if (mBitmapTimeRed == null) {
            // mBitmapTimeRed and mBitmapTimeT are decoded from the same drawable into two separate
            // bitmaps.
            mBitmapTimeRed = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.player_bar, options);
        }
        if (mBitmapTimeGreen == null) {
            mBitmapTimeGreen = BitmapFactory
                    .decodeResource(mContext.getResources(), R.drawable.timeline_green, options);
        }
        if (mBitmapTimeT == null) {
            mBitmapTimeT = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.player_bar, options);
        }
        if (mBitmapTimeBT == null) {
            mBitmapTimeBT = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.time_bt, options);
        }
        if (mBitmapTimeBA == null) {
            mBitmapTimeBA = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.time_ba, options);
        }
        // Registers this view for surface lifecycle callbacks; nothing is drawn until
        // surfaceCreated starts DrawThread.
        mHolder = getHolder();
        mHolder.addCallback(this);

        // -1 marks that no touch has been seen; ACTION_DOWN stores real coordinates before any
        // move is measured.
        mPrevX = -1;
        mPrevY = -1;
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

        mLoadedRangeList = new ArrayList<PiecesRange>();
    }

    /**
     * Clears the static listener, which silences callbacks from every instance; the release timer,
     * onTouchEvent and DrawThread check for null before each call.
     */
    public void removeCallback() {
        if (mCallback != null) {
            mCallback = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only requests a redraw; the width and height passed here are not used, so sizes stay as
        // computed in surfaceCreated.
        updateUI(0f, 0f);
    }

    /*
     * initialize view when view is created
     *
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Drops any release left from before, so the new timer does not snap on its first tick.
        mHasBeenTouchUp = false;
        // A new Timer per surface; surfaceDestroyed cancels it. The task runs on the Timer's own
        // thread every 100 ms after a 100 ms delay, so its callbacks do not arrive on the UI
        // thread.
        mTouchTimer = new Timer();

        mTouchTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Handles each release once: it acts only after mHasBeenTouchUp is set and more
                // than TOUCH_UP_WAIT_TIME ms have passed since mTouchUpTime, e.g. a release at
                // 1000 ms is handled on the first tick after 1500 ms.
                if (mHasBeenTouchUp) {
                    if (Calendar.getInstance().getTimeInMillis() - mTouchUpTime > TOUCH_UP_WAIT_TIME) {
                        // Without a listener nothing is snapped, but the release is still consumed
                        // further down.
                        if (mCallback != null) {
                            // Holds mLock so DrawThread cannot move mPosition or redraw the record
                            // list while the snap target is chosen.
                            synchronized (mLock) {
                            // Reads the centre from mPosition, which drag and fling have moved;
                            // this also stores it in mTimelineCurrentTime.
                            mTimelineCurrentTime = getCurrentTime();
                            // No records: jump to now and report EVENT_NO_RECORD. getTimeInMillis
                            // is epoch-based, so mTimeZone does not change the number.
                            if(mDrawRecordList.isEmpty()){
                                mTimelineCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis()/1000l;
                                setCurrentTime(mTimelineCurrentTime);
                                mCallback.onTimelineMoveEvent_Land(EVENT_NO_RECORD,	mTimelineCurrentTime, false, true);
                                mHasBeenTouchUp = false;
                                return;
                            }

                            boolean preferIsInRecord = false;
                            DrawItem RElement = null;//First record after the current time
                            DrawItem CElement = null;//Last record ended before the current time

                            // Walks the records in list order. A record with pstart <= t < pend
                            // ends the walk as a hit; records that ended at or before t go into
                            // CElement, which ends as the last such one seen; the first record
                            // starting after t becomes RElement and ends the walk. Example:
                            // records [100,200) and [300,400) with t = 250 give CElement [100,200)
                            // and RElement [300,400).
                            for (Iterator<DrawItem> iterator = mDrawRecordList.iterator(); iterator.hasNext();) {
                                DrawItem element = iterator.next();

                                if (mTimelineCurrentTime >= element.getPstart() && mTimelineCurrentTime < element.getPend()) {
                                    preferIsInRecord = true;

                                    // Inside a record: for every type except the one compared here
                                    // the centre stays at t and BETWEEN is reported; for that type
                                    // it snaps to the record's start and START is reported.
                                    if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO){
                                        setCurrentTime(mTimelineCurrentTime);
                                        mCallback.onTimelineMoveEvent_Land(EVENT_RECORD_BETWEEN, mTimelineCurrentTime, false, true);
                                    }else{
                                        mTimelineCurrentTime = element.getPstart();
                                        setCurrentTime(mTimelineCurrentTime);
                                        mCallback.onTimelineMoveEvent_Land(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                    }


                                    break;
                                } else {
                                    if (mTimelineCurrentTime >= element.getPstart() ) {
                                        if(mTimelineCurrentTime >= element.getPend() ){
                                            CElement = element;
                                        }
                                        continue;
                                    }
                                    else{
                                        RElement = element;
                                        break;
                                    }
                                }
                            }

                            // The centre lies in no record, so it has to be moved or the host
                            // asked to load.
                            if(!preferIsInRecord){

                                // With a later record there are three cases below. RElement null
                                // means the walk finished with every record ended at or before t,
                                // so CElement holds the last one and the final else snaps back to
                                // its end with EVENT_RECORD_END.
                                if(RElement != null){
                                    // Before the earliest loaded time: keep t and ask the host to
                                    // load, with isMoveByUser true.
                                    if(mTimelineCurrentTime < mLoadRecordStartTime){
                                        setCurrentTime(mTimelineCurrentTime);
                                        mCallback.onTimelineMoveEvent_Land(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, true);
                                        updateUI(0f, 0f);
                                    }else{
                                        // Between the loaded start and mLoadRecordHeadTime,
                                        // whether t lies in a loaded range decides between
                                        // snapping forward and asking for a load.
                                        if(mTimelineCurrentTime < mLoadRecordHeadTime){
                                            boolean loaded = false;
                                            // Sets loaded when t lies strictly inside any range; a
                                            // t equal to pieces_left or pieces_right does not
                                            // count.
                                            for(int i = 0; i < mLoadedRangeList.size(); i++){
                                                PiecesRange range = mLoadedRangeList.get(i);
                                                if(mTimelineCurrentTime < range.getPieces_right() && mTimelineCurrentTime > range.getPieces_left()){
                                                    loaded = true;
                                                }
                                            }

                                            // Gap already loaded and known to hold no record: snap
                                            // forward to RElement's start. setCurrentTime updates
                                            // mTimelineCurrentTime, so the callback receives that
                                            // start.
                                            if(loaded){
                                                setCurrentTime(RElement.getPstart());
                                                mCallback.onTimelineMoveEvent_Land(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                                updateUI(0f, 0f);
                                            }else{
                                                // Gap not loaded: keep t, store the gap from
                                                // CElement's end (or mLoadRecordStartTime if none)
                                                // to RElement's start for the host, and report
                                                // NEED_UPDATE with isMoveByUser false. Example:
                                                // CElement ends at 200, RElement starts at 300, t =
                                                // 250 gives left 200 and right 300.
                                                setCurrentTime(mTimelineCurrentTime);
                                                setLeftSideTime(CElement != null ? CElement.getPend() : mLoadRecordStartTime);//In the preferable area, left side
                                                setRightSideTime(RElement.getPstart());//In the preferable area, right side
                                                mCallback.onTimelineMoveEvent_Land(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, false);
                                                updateUI(0f, 0f);
                                            }
                                        }else{
                                            // At or after mLoadRecordHeadTime the gap is taken as
                                            // loaded, so snap forward to RElement's start.
                                            setCurrentTime(RElement.getPstart());
                                            mCallback.onTimelineMoveEvent_Land(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
                                            updateUI(0f, 0f);
                                        }
                                    }
                                }else{
                                    //out of up bound
                                    setCurrentTime(CElement.getPend());
                                    mCallback.onTimelineMoveEvent_Land(EVENT_RECORD_END, mTimelineCurrentTime, false, true);
                                    updateUI(0f, 0f);
                                }
                            }

                            }
                        }
                        // Resets the release flag, so a release is handled by a single tick
                        // whether or not a listener was present.
                        mHasBeenTouchUp = false;
                    }
                }
            }
        };
        mTouchTimer.schedule(mTouchTimerTask, 100, 100);

        // Width comes from the application's screen width, not the view's measured width, and is
        // kept across later surfaces; height is read from the laid-out view.
        if (mViewWidth == 0) {
           mViewWidth = mGlobalApplication.getScreenWidth();
        }
        if (mViewHeight == 0) {
            mViewHeight = getHeight();
        }
        settingWidth = mViewWidth;
        settingHeight = mViewHeight;
        setCurrentTime(mTimelineCurrentTime);

        mStartPosX = 0;
        mStartPosY = 0;

        // Example for a 1080 px view and hoursInPage 4: mGapWidth 270 px per hour and mCenterX
        // 540.
        mGapWidth = settingWidth / hoursInPage;
        mCenterX = settingWidth / 2 + mStartPosX;
        mTotalWidth = 24/ hoursInPage * settingWidth;
        // The band gets 70 % of the height: for 200 px HEIGHT_OFFSET is -60. mHeightOffset takes
        // it only while still 0, so the first surface's value is kept.
        HEIGHT_OFFSET = (int) -(settingHeight * 0.3);

        if (mHeightOffset == 0) {
            mHeightOffset = HEIGHT_OFFSET;
        }
        // Days between mTimelineStartTime and mTimelineEndTime: 366 after
        // setCloudPlanDaysAndTimeOffset (365 back, 1 ahead), giving 1080 * 6 * 366 = 2,371,680 px
        // for a 1080 px view. If that method has not run, both times are 0 and mTotalWidth is 0.
        long day = (mTimelineEndTime - mTimelineStartTime) / (60 * 60 * 24);
        mTotalWidth = settingWidth * (24 / hoursInPage) * (int) day;

        // DrawThread starts only after every size is set, and the host is then told the view is
        // ready.
        mDrawThread = new DrawThread();
        mDrawThread.start();
        if (mCallback != null) {
            mCallback.onTimelineViewCreated_Land();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // DrawThread leaves its loop at the next isInterrupted check; the join waits for it so no
        // frame locks the canvas after the surface is gone. Interrupts to the waiting thread are
        // ignored and the join retried.
        mDrawThread.interrupt();
        boolean retry = true;
        while (retry) {
            try {
                mDrawThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // keep waiting until the draw thread has finished
            }
        }

        // Stops the release timer; surfaceCreated builds a new timer and task next time.
        mTouchTimerTask.cancel();
        mTouchTimer.cancel();
        mTouchTimer.purge();
        mTouchTimerTask = null;
        mTouchTimer = null;
    }

    public void setGetTimeCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * timeoffset is in seconds and setRawOffset takes milliseconds, so 28800 gives UTC+8. Sets the
     * centre and mLoadRecordHeadTime to now and the range to 365 days before the start of the
     * current hour up to 24 hours after it.
     */
    public void setCloudPlanDaysAndTimeOffset(int cloudPlanDays, int timeoffset){
        mCloudPlanDays = cloudPlanDays;
        mTimeoffset = timeoffset;
        mTimeZone = TimeZone.getTimeZone("UTC");
        mTimeZone.setRawOffset(mTimeoffset*1000);
        mCloudPlanTimeOffset = mCloudPlanDays*86400;

        Calendar calendar = Calendar.getInstance(mTimeZone, Locale.getDefault());
        mTimelineCurrentTime = calendar.getTimeInMillis()/1000l;
        mLoadRecordHeadTime = mTimelineCurrentTime;
        // Truncating to the hour puts pixel 0 on a whole hour, so the ruler's hour lines, drawn at
        // multiples of mGapWidth, fall on whole hours.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        mTimelineEndTime = calendar.getTimeInMillis()/1000l + 24*60*60l;
        mTimelineStartTime = calendar.getTimeInMillis()/1000l - 365*24*60*60l;
    }

    /**
     * Read by drawRecord only, for the last record in the list.
     */
    public void setIsNeedCompensateRecord(boolean needOrNot){
        mIsNeedCompensateRecord = needOrNot;
    }

    /**
     * Example: 480 dpi gives a factor of 3.0.
     */
    public void setDpi(int dpi) {
        mDPI = dpi;
        mDPIFactor = mDPI/ 160.0f;
    }

    /**
     * Releases earlier than this time make the timer report EVENT_NEED_UPDATE.
     */
    public void setLoadRecordStartTime(long time){
        mLoadRecordStartTime = time;
    }

    /**
     * A transparent format lets updateUIProcess clear frames to transparent so whatever is beneath
     * shows through; mHolder is set in init, so this must follow construction.
     */
    public void setPhoneLandscape(boolean isLandscape) {
        mIsPhoneLandscape = isLandscape;
        if (mIsPhoneLandscape) {
            mHolder.setFormat(PixelFormat.TRANSPARENT);
        }
    }

    // Marks the timeline as released so the touch timer checks the time after TOUCH_UP_WAIT_TIME.
    public void runTouchTimerTask() {
        mHasBeenTouchUp = true;
        mTouchUpTime = Calendar.getInstance().getTimeInMillis();
    }

    /*
     * add event item for drawing
     *
     * @param eventStartPos start time of this event
     *
     * @param eventDuration duration of this event
     *
     * @param eventType type of this event
     */

    public void addEvent(long eventStartPos, long eventDuration, int eventType) {
        // Pixel positions use the current mGapWidth and mTimelineStartTime and are stored in the
        // item, so the surface must exist and the range be set before adding. Example: a start 2
        // hours after mTimelineStartTime at 270 px per hour gives pixel 540.
        long eventEndPos = eventStartPos + eventDuration;
        float eventStartTime = convertTimeToPosition(eventStartPos);
        float eventEndTime = convertTimeToPosition(eventEndPos);
        // Item height is the band height settingHeight + mHeightOffset, and its origin is
        // mStartPosX, mStartPosY (both 0 after surfaceCreated).
        DrawItem item = new DrawItem(mStartPosX, mStartPosY, settingWidth,
                settingHeight + mHeightOffset, (int) (eventStartTime),
                (int) (eventEndTime), eventType, eventStartPos, eventEndPos);
        // Held so DrawThread never iterates a list while it grows.
        synchronized (mLock) {
        // Types without a case here are dropped silently.
        switch (eventType) {
            case ITEM_MOTION:
                mDrawMotionList.add(item);
                break;
            case ITEM_AUDIO:
                mDrawAudioList.add(item);
                break;
            case ITEM_TEMPERATURE:
                mDrawTemperatureList.add(item);
                break;
            case ITEM_HUMIDITY:
                mDrawHumidityList.add(item);
                break;
            case ITEM_ILLUMINATION:
                mDrawIlluminationList.add(item);
                break;
            case ITEM_RECORD:
                mDrawRecordList.add(item);
                break;
            case ITEM_DOORBELL:
                mDrawDoorBellList.add(item);
                break;
            case ITEM_COVERREMOVE:
                mDrawCoverList.add(item);
                break;
            case ITEM_ONDEMAND:
                mDrawOnDemandList.add(item);
                break;
            case ITEM_HUMAN_TRACK:
                mDrawHumanTrackList.add(item);
                break;
            case ITEM_OBJECT_MISS:
                mDrawObjectMissList.add(item);
                break;
            case ITEM_VIRTUAL_FENCE:
                mDrawVirtualFenceList.add(item);
                break;
            case ITEM_VEHICLE:
                mDrawVehicleList.add(item);
                break;
            case ITEM_PERSON:
                mDrawPersonList.add(item);
                break;
            case ITEM_FALL:
                mDrawFallList.add(item);
                break;
            case ITEM_PET:
                mDrawPetList.add(item);
                break;
            case ITEM_BABY_CRYING:
                mDrawBabyCryingList.add(item);
                break;
            case ITEM_FACE:
                mDrawFaceList.add(item);
                break;
            case ITEM_STRANGER:
                mDrawStrangerList.add(item);
                break;
            case ITEM_FACE_CVOER:
                mDrawFaceCoverList.add(item);
                break;
            case ITEM_DZ:
                mDrawDZList.add(item);
                break;
            case ITEM_PET_TRACK:
                mDrawPetTrackList.add(item);
                break;
            case ITEM_SCREAMING:
                mDrawScreamingList.add(item);
                break;
            case ITEM_ABNORMAL_SOUND:
                mDrawAbnormalSoundList.add(item);
                break;
            case ITEM_PET_SOUND:
                mDrawPetSoundList.add(item);
                break;
        }
        }
    }

    /**
     * Sorts records by start, keeps one record per start time (the one ending latest), then sorts
     * again by end. Example: [10,20), [10,30), [40,50) becomes [10,30), [40,50). The result
     * replaces mDrawRecordList under mLock.
     */
    public void sortRecord() {
        synchronized (mLock) {
        if (mDrawRecordList != null) {
            Collections.sort(mDrawRecordList, DrawItem.EventStart);

            ArrayList<DrawItem> mDrawRecordList_sorted = new ArrayList<DrawItem>();
            DrawItem A = null;
            DrawItem B = null;

            for (Iterator<DrawItem> it = mDrawRecordList.iterator(); it.hasNext();) {
                if (A == null) {
                    A = it.next();
                    continue;
                }

                // Equal starts keep whichever record ends later in A; a different start sends A to
                // the result and makes B the new A.
                B = it.next();
                if (A.getPstart() == B.getPstart()) {
                    if (B.getPend() > A.getPend()) {
                        A = B;
                    } else {
                        continue;
                    }
                } else {
                    if (A != null) {
                        mDrawRecordList_sorted.add(A);
                    }
                    A = B;
                }
            }

            // Adds the last kept record; an empty list stays empty.
            if (A != null) {
                mDrawRecordList_sorted.add(A);
            }
            mDrawRecordList = new ArrayList<DrawItem>(mDrawRecordList_sorted);
            // Ordered by end so the last entry ends latest, which getLatestRecordTime and
            // drawRecord use.
            Collections.sort(mDrawRecordList, DrawItem.EventEnd);
        }
        }
    }

    /**
     * For each event list that has a draw method, sorts by start time and removes entries whose
     * start equals the previously kept entry, e.g. starts [5, 5, 8] become [5, 8]. The record list
     * and the temperature, humidity and illumination lists are left alone.
     */
    public void sortEvent(){
        synchronized (mLock) {

        if (mDrawMotionList != null)
        {
            Collections.sort(mDrawMotionList, DrawItem.EventStart);
            // The inner loop drains the iterator, so the outer loop body runs once.
            // iterator.remove drops B, the element just returned, so A stays the first item of
            // each run of equal starts.
            for (Iterator<DrawItem> iterator = mDrawMotionList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        // Same sort and removal of equal start times for audio events.
        if (mDrawAudioList != null)
        {
            Collections.sort(mDrawAudioList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawAudioList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        // Same for doorbell events.
        if (mDrawDoorBellList != null)
        {
            Collections.sort(mDrawDoorBellList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawDoorBellList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        // Same for cover removal events.
        if (mDrawCoverList != null)
        {
            Collections.sort(mDrawCoverList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawCoverList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        // Same for on-demand events.
        if (mDrawOnDemandList != null)
        {
            Collections.sort(mDrawOnDemandList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawOnDemandList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        // The remaining blocks repeat the same steps for each detection list, in the order of
        // their ITEM_ codes.
        if (mDrawHumanTrackList != null)
        {
            Collections.sort(mDrawHumanTrackList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawHumanTrackList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawObjectMissList != null)
        {
            Collections.sort(mDrawObjectMissList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawObjectMissList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawVirtualFenceList != null)
        {
            Collections.sort(mDrawVirtualFenceList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawVirtualFenceList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawVehicleList != null)
        {
            Collections.sort(mDrawVehicleList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawVehicleList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawPersonList != null)
        {
            Collections.sort(mDrawPersonList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawPersonList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawFallList != null)
        {
            Collections.sort(mDrawFallList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawFallList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawPetList != null)
        {
            Collections.sort(mDrawPetList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawPetList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawBabyCryingList != null)
        {
            Collections.sort(mDrawBabyCryingList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawBabyCryingList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawFaceList != null)
        {
            Collections.sort(mDrawFaceList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawFaceList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawStrangerList != null)
        {
            Collections.sort(mDrawStrangerList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawStrangerList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawFaceCoverList != null)
        {
            Collections.sort(mDrawFaceCoverList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawFaceCoverList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawDZList != null)
        {
            Collections.sort(mDrawDZList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawDZList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawPetTrackList != null)
        {
            Collections.sort(mDrawPetTrackList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawPetTrackList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawScreamingList != null)
        {
            Collections.sort(mDrawScreamingList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawScreamingList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawAbnormalSoundList != null)
        {
            Collections.sort(mDrawAbnormalSoundList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawAbnormalSoundList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }

        if (mDrawPetSoundList != null)
        {
            Collections.sort(mDrawPetSoundList, DrawItem.EventStart);
            for (Iterator<DrawItem> iterator = mDrawPetSoundList.iterator(); iterator.hasNext();)
            {
                DrawItem A = null;
                for (; iterator.hasNext();)
                {
                    if (A == null )
                    {
                        A = iterator.next();
                    }else{
                        DrawItem B = iterator.next();
                        if(A.getPstart() == B.getPstart()) {
                            iterator.remove();
                        }else{
                            A = B;
                        }
                    }
                }
            }
        }
        }
    }

    /**
     * get latest event time
     */
    public long getLatestEventTime(){
        // Starts from now minus the cloud plan span, so the result is never earlier than the
        // scroll limit, then takes the largest pstart among the last entries of the event lists;
        // after sortEvent the last entry of each list is its latest start. Records and the
        // temperature, humidity and illumination lists are not read, and mLock is not taken.
        long latestTime = (Calendar.getInstance().getTimeInMillis()/1000l)-mCloudPlanTimeOffset;
        DrawItem items = null;
        if (mDrawMotionList != null && !mDrawMotionList.isEmpty())
        {
            items = mDrawMotionList.get(mDrawMotionList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawAudioList!=null && !mDrawAudioList.isEmpty())
        {
            items = mDrawAudioList.get(mDrawAudioList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();

        }

        if (mDrawDoorBellList!= null && !mDrawDoorBellList.isEmpty())
        {
            items = mDrawDoorBellList.get(mDrawDoorBellList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawCoverList!= null && !mDrawCoverList.isEmpty())
        {
            items = mDrawCoverList.get(mDrawCoverList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawOnDemandList!= null && !mDrawOnDemandList.isEmpty())
        {
            items = mDrawOnDemandList.get(mDrawOnDemandList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawHumanTrackList!= null && !mDrawHumanTrackList.isEmpty())
        {
            items = mDrawHumanTrackList.get(mDrawHumanTrackList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawObjectMissList!= null && !mDrawObjectMissList.isEmpty())
        {
            items = mDrawObjectMissList.get(mDrawObjectMissList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawVirtualFenceList!= null && !mDrawVirtualFenceList.isEmpty())
        {
            items = mDrawVirtualFenceList.get(mDrawVirtualFenceList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawVehicleList!= null && !mDrawVehicleList.isEmpty())
        {
            items = mDrawVehicleList.get(mDrawVehicleList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawPersonList!= null && !mDrawPersonList.isEmpty())
        {
            items = mDrawPersonList.get(mDrawPersonList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawFallList!= null && !mDrawFallList.isEmpty())
        {
            items = mDrawFallList.get(mDrawFallList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawPetList!= null && !mDrawPetList.isEmpty())
        {
            items = mDrawPetList.get(mDrawPetList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawBabyCryingList!= null && !mDrawBabyCryingList.isEmpty())
        {
            items = mDrawBabyCryingList.get(mDrawBabyCryingList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawFaceList!= null && !mDrawFaceList.isEmpty())
        {
            items = mDrawFaceList.get(mDrawFaceList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawStrangerList!= null && !mDrawStrangerList.isEmpty())
        {
            items = mDrawStrangerList.get(mDrawStrangerList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawFaceCoverList!= null && !mDrawFaceCoverList.isEmpty())
        {
            items = mDrawFaceCoverList.get(mDrawFaceCoverList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawDZList!= null && !mDrawDZList.isEmpty())
        {
            items = mDrawDZList.get(mDrawDZList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawPetTrackList!= null && !mDrawPetTrackList.isEmpty())
        {
            items = mDrawPetTrackList.get(mDrawPetTrackList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawScreamingList!= null && !mDrawScreamingList.isEmpty())
        {
            items = mDrawScreamingList.get(mDrawScreamingList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawAbnormalSoundList!= null && !mDrawAbnormalSoundList.isEmpty())
        {
            items = mDrawAbnormalSoundList.get(mDrawAbnormalSoundList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        if (mDrawPetSoundList!= null && !mDrawPetSoundList.isEmpty())
        {
            items = mDrawPetSoundList.get(mDrawPetSoundList.size()-1);
            if(items.getPstart() > latestTime)
                latestTime = items.getPstart();
        }

        return  latestTime;
    }

    /**
     * get latest record time
     */
    public long getLatestRecordTime(){
        // Same floor, compared with the end of the last record, which sortRecord leaves as the
        // latest end.
        long latestTime = Calendar.getInstance().getTimeInMillis()/1000l - mCloudPlanTimeOffset;

        DrawItem items = null;

        if (mDrawRecordList!=null && !mDrawRecordList.isEmpty())
        {
            items = mDrawRecordList.get(mDrawRecordList.size()-1);
            if(items.getPend() > latestTime) {
                latestTime = items.getPend();
            }
        }

        return  latestTime;
    }

    /**
     * False for a null or empty record list, true otherwise.
     */
    public boolean isHasRecord(){

        boolean result = true;

        if(mDrawRecordList == null){
            result = false;
        }else{
            if(mDrawRecordList.isEmpty()){
                result = false;
            }
        }

        return result;
    }

    public void setToCurrentTime() {
        // Uses the device clock, then places the left edge hoursInPage / 2 hours before now so now
        // sits at the centre; does not request a redraw.
        mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis()/1000l;
        mPosition = convertTimeToPosition(mTimelineCurrentTime - hoursInPage*3600/2);
    }

    public void setNeedDraw(boolean need){
        // Takes effect on the next frame; it does not request one itself.
        mNeedDraw = need;
    }

    /**
     * activate building of display scene: refresh ui
     */
    public void updateUI(float x, float y) {
        // This only posts a request; DrawThread does the drawing. A second call before the thread
        // picks it up adds x and y to the pending shift. move() applies x as a pixel
        // shift.
        synchronized (mLock) {
            mDeltaX += x;
            mDeltaY += y;
            trigger = true;
        }
    }
    /*
     * updating the time rule based on the paremters
     */
    private void updateUIProcess(float x, float y) {
        // Runs only from DrawThread with mLock held. Order matters: move updates mPosition first
        // so the ruler and every item are drawn for one position, the ruler paints the background
        // before the items, and the centre marker comes last so it stays on top.
        mRectLocX += x;
        mRectWidth += x;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = null;
        try {
            // lockCanvas returns null when the surface cannot be drawn; the frame is then skipped.
            canvas = mHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            // Clears first so the half-transparent ruler colours do not build up from frame to
            // frame.
            if (mIsPhoneLandscape) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }

            if(mNeedDraw) {
                move(canvas, paint, x);
                drawRuler(canvas, paint, x, y);

                drawEventMotion(canvas, paint, x, y);
                drawEventAudio(canvas, paint, x, y);
                drawEventDoor(canvas, paint, x, y);
                drawEventCover(canvas, paint, x, y);
                drawEventOnDemand(canvas, paint, x, y);
                drawRecord(canvas, paint, x, y);
                drawEventHumanTrack(canvas, paint, x, y);
                drawEventObjectMiss(canvas, paint, x, y);
                drawEventVirtualFence(canvas, paint, x, y);
                drawEventVehicle(canvas, paint, x, y);
                drawEventPerson(canvas, paint, x, y);
                drawEventFall(canvas, paint, x, y);
                drawEventPet(canvas, paint, x, y);
                drawEventBabyCrying(canvas, paint, x, y);
                drawEventFace(canvas, paint, x, y);
                drawEventStranger(canvas, paint, x, y);
                drawEventFaceCover(canvas, paint, x, y);
                drawEventDZ(canvas, paint, x, y);
                drawEventPetTrack(canvas, paint, x, y);
                drawEventScreaming(canvas, paint, x, y);
                drawEventAbnormalSound(canvas, paint, x, y);
                drawEventPetSound(canvas, paint, x, y);
                drawCurrentEvent(canvas, paint, x, y);
            }else{
                // Clears the whole surface with CLEAR mode; switching the local Paint to SRC
                // afterwards has no effect on the canvas.
                canvas.drawColor(0);
                Paint p = new Paint();
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(p);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
        } finally {
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private int mRectWidth = 40;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The tracker velocity is read for the pointer at this action index.
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        // Every touch event, whatever its action, tells the host the timeline is in use and sends
        // event code 0 with isNeedUpdateTime true.
        if (mCallback != null) {
            mCallback.setWorkingFlag_Land(true);
        }

        if(mCallback != null){
            mCallback.onTimelineMoveEvent_Land(0, 0, true, true);
        }

        // getAction is compared unmasked, so pointer-down and pointer-up actions of extra fingers
        // match no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Cancels a pending release snap while the finger is down; zeroing the velocity
                // ends a running fling at its next step.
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
            }

            case MotionEvent.ACTION_MOVE: {
                // Keeps track of movement and velocity data for a motion event
                mVelocityTracker.addMovement(event);
                // Compute current velocity in px/s
                mVelocityTracker.computeCurrentVelocity(1000);
                // Velocity in pixels per fling step: px/s / 10 / dpi factor, e.g. 3000 px/s at
                // factor 3 gives 100.
                mVelocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId) / VELOCITY_FACTOR / mDPIFactor;
                mHasBeenTouchUp = false;

                // Update position and time by move state.
                long NowTimeLong = getCurrentTime();
                // Drag distance scaled by 4 / dpi factor: a 30 px move at factor 3 gives 40 px.
                // Moving right gives a positive diffX, which move subtracts from mPosition, so the
                // timeline goes back in time.
                float diffX = (event.getX() - mPrevX) / mDPIFactor *MOVE_SPEED_FACTOR;
                float diffY = (event.getY() - mPrevY) / mDPIFactor *MOVE_SPEED_FACTOR;

                // offsetHours is the time shift in seconds: 40 px * 3600 / 270 px per hour = 533 s
                // for a 1080 px view.
                long offsetHours = (long) (diffX * (3600.0 / (settingWidth / hoursInPage)));
                long CurrentTime= Calendar.getInstance().getTimeInMillis()/1000l;
                // The move is applied only if the new centre stays in [now - cloud plan span,
                // now); only then do mPrevX and mPrevY advance, so the next move is measured from
                // here.
                if(  (NowTimeLong - offsetHours) < CurrentTime &&
                        (NowTimeLong - offsetHours) >= ( CurrentTime -mCloudPlanTimeOffset )
                ){

                    mGolive = 0;
                    updateUI(diffX, diffY);
                    mPrevX = event.getX();
                    mPrevY = event.getY();
                }else{
                    // Rejected move: a new centre at or after now minus half a page (two hours for
                    // 4) jumps to now; otherwise one before the cloud plan limit jumps to the
                    // limit. mPrevX and mPrevY stay, so later movement is still measured from the
                    // last accepted point.
                    if(    ( NowTimeLong-offsetHours )  >= (CurrentTime -  hoursInPage*3600/2 )   ){
                        setCurrentTime(CurrentTime);
                        updateUI(0, 0);
                    }else{
                        if(    ( NowTimeLong-offsetHours ) < (CurrentTime - mCloudPlanTimeOffset)   ) {
                            setCurrentTime(CurrentTime - mCloudPlanTimeOffset);
                            updateUI(0, 0);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                // Draws the final position, arms the release timer and starts a fling: the
                // velocity is clamped to ±VELOCITY_MAX (800 becomes 500) and the step counter
                // reset to 0, which DrawThread picks up.
                updateUI(0, 0);
                mHasBeenTouchUp = true;
                mTouchUpTime = Calendar.getInstance().getTimeInMillis();
                if (mVelocityX > VELOCITY_MAX) {
                    mVelocityX = VELOCITY_MAX;
                } else if (mVelocityX < -VELOCITY_MAX) {
                    mVelocityX = -VELOCITY_MAX;
                }

                mAccelerationCounter = 0;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Releases the tracker; the next ACTION_DOWN obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            }
        }

        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    public long getCurrentTime(){
        // Centre time = time at the left edge + hoursInPage / 2 hours, also stored in
        // mTimelineCurrentTime, so calling it changes state. Example: mPosition 540 at 270 px per
        // hour is start + 2 h, giving a centre of start + 4 h.
        long currentTime = convertPositionToTimeLong(mPosition) + hoursInPage*3600/2;
        mTimelineCurrentTime = currentTime;
        return currentTime;
    }

    public void setCurrentTime(long time) {
        // Inverse of getCurrentTime: puts the left edge half a page before the given time. It
        // neither clamps nor redraws; move clamps on the next frame, and callers request that
        // frame themselves.
        mTimelineCurrentTime = time;
        mPosition = convertTimeToPosition(mTimelineCurrentTime - hoursInPage*3600/2);
    }

    public void setLeftSideTime(long time){
        mLeftSideTime = time;
    }

    public void setRightSideTime(long time){
        mRightSideTime = time;
    }

    public long getLeftSideTime(){
        return mLeftSideTime;
    }

    public long getRightSideTime(){
        return mRightSideTime;
    }

    /**
     * convert time to position in time rule
     *
     * @param inTime
     * @return time position in time rule
     */
    private float convertTimeToPosition(long inTime) {
        // Pixels per second = mGapWidth / 3600, e.g. 0.075 at 270 px per hour, so 2 hours after
        // mTimelineStartTime maps to 540. Every time maps to 0 while mGapWidth is 0, before
        // surfaceCreated.
        float secondstep = (mGapWidth/3600f);
        return ((inTime - mTimelineStartTime) * secondstep);
    }

    /**
     * convert position to time in rule scene
     *
     * @param inPos
     * @return
     */
    public String convertPositionToTime(float inPos) {
        // Maps a pixel to epoch seconds like convertPositionToTimeLong, then formats it as an hour
        // label in mTimeZone; the pattern prints the am/pm marker, the 12-hour hour and a literal
        // 00 for minutes.
        float substract = (inPos - (float) mStartPosX);
        long Times = mTimelineStartTime + ((long) (substract * (3600.0 / mGapWidth)));

        SimpleDateFormat dtf = new SimpleDateFormat("a hh:00");
        dtf.setTimeZone(mTimeZone);
        return dtf.format(new Date((Times) * 1000));
    }

    public long convertPositionToTimeLong(float inPos) {
        // Inverse of convertTimeToPosition, truncated to whole seconds: 270 px at 270 px per hour
        // gives start + 3600.
        return mTimelineStartTime + ((long) (inPos * (3600f / (float) mGapWidth)));
    }

    /**
     * Paints the background and the band, then for each visible hour a long tick, eleven minor
     * ticks at 1/12-hour spacing and a label below the band, all aligned to mPosition.
     */
    public void drawRuler(Canvas mCanvas, Paint mPaint, float x, float y) {
        int lineGapCount = 12;// minor ticks per hour
        int left = mStartPosX;
        int right = mStartPosX + settingWidth;
        int top = mStartPosY;
        // Bottom of the band in view pixels: 140 for a 200 px view with offset -60.
        int bottom = mStartPosY + settingHeight + mHeightOffset;
        int ruler_width = mGapWidth;
        int timebarwidth = mGapWidth;

        // rulerWidthRemain is the screen x of the first hour boundary at or right of the left
        // edge: with 270 px per hour and mPosition 1000, pos is 3 and (1080 - 1000) % 270 = 80, so
        // hour lines fall at 80, 350, 620 and 890. When mPosition sits on a boundary the modulo
        // gives 0 and the first line is at the edge.
        int pos = (int) mPosition / ruler_width;
        float rulerWidthRemain = ((pos+1) * ruler_width - mPosition) % ruler_width + left;

        // draw background
        if (mIsPhoneLandscape) {
            mCanvas.drawARGB(128, 236, 239, 236);
        } else {
            mCanvas.drawRGB(255, 255, 255);
        }

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsPhoneLandscape) {
            mPaint.setARGB(128, 255, 255, 255);
        } else {
            mPaint.setColor(Color.WHITE);
        }
        mCanvas.drawRect(new Rect(left, top, right, bottom), mPaint);

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(ViewSizeUtils.convertDpToPixel(16,mContext));

        float preposition;
        float aftposition;

        // Each pass draws an hour line from 5/8 of the band down, the eleven minor ticks to its
        // left from 3/4 down (spacing 270 / 12 = 22 px by integer division), and the hour's label;
        // minor ticks at or left of x = 0 are skipped.
        while(rulerWidthRemain <= right) {
            mPaint.setColor(mContext.getResources().getColor(R.color.text_btn_disable));
            // Hour bar
            mCanvas.drawLine(rulerWidthRemain, (float) (bottom * 5 / 8),
                    rulerWidthRemain, (float) bottom, mPaint);
            preposition = rulerWidthRemain - timebarwidth / lineGapCount;

            // Vertical line
            for (int i = 1; i < lineGapCount; ++i) {

                if(preposition > 0) {
                    mCanvas.drawLine(preposition, (float) (bottom * 3 / 4),
                            preposition, (float) bottom, mPaint);
                }
                preposition -= timebarwidth / lineGapCount;
            }
            mPaint.setColor(Color.BLACK);
            // The label shows the time at the hour line's timeline pixel, shifted 70 px left and
            // drawn at 1.2 × bottom, below the band (y 168 for bottom 140).
            mCanvas.drawText(convertPositionToTime(mPosition+rulerWidthRemain), rulerWidthRemain-70, (int) (bottom*1.2), mPaint);

            rulerWidthRemain += ruler_width;
        }

        mPaint.setColor(mContext.getResources().getColor(R.color.text_btn_disable));
        // After the loop rulerWidthRemain is the first hour line past the right edge; its minor
        // ticks that still fall before the right edge fill the last partial hour.
        aftposition = rulerWidthRemain - timebarwidth / lineGapCount;
        for (int i = 1; i < lineGapCount; ++i) {

            if(aftposition < right) {
                mCanvas.drawLine(aftposition, (float) (bottom * 3 / 4),
                        aftposition, (float) bottom, mPaint);
            }
            aftposition -= timebarwidth / lineGapCount;
        }

        // Horizontal line
        mCanvas.drawLine((float) left, (float)top + 1f, (float) right, (float)top +1f, mPaint);
        // Bottom border, drawn after the top border in the tick colour still set on mPaint.
        mCanvas.drawLine((float) left, (float) bottom, (float) right, (float)bottom, mPaint);
    }

    /**
     * draw all motion detection events
     *
     * @param mCanvas
     * @param mPaint
     * @param x
     * @param y
     */
    public void drawEventMotion(Canvas mCanvas, Paint mPaint, float x, float y) {
        // Draws motion items found within hoursInPage hours either side of the centre, twice the
        // span that is visible, using the index range from searchEventListIndex; a negative index
        // means nothing is drawn. DrawItem.draw clamps each item to the band's width.
        if (mDrawMotionList == null ) {
            return;
        }
        if (                            mDrawMotionList.isEmpty() )
        {
            return;
        }
        // Example with hoursInPage 4 and the centre at 12:00: items between 08:00 and 16:00 are
        // searched.
        long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_MOTION, StartTime, EndTime);//index included the start and end indexes
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawMotionList.get(i);
            mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }


    }

    /**
     * draw all audio events
     *
     * @param mCanvas
     * @param mPaint
     * @param x
     * @param y
     */
    public void drawEventAudio(Canvas mCanvas, Paint mPaint, float x, float y) {
        // Audio items, with the same window and index checks as drawEventMotion; DrawItem.draw
        // paints them with the orange bitmap.
        if (mDrawAudioList == null ) {
            return;
        }

        if (                            mDrawAudioList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_AUDIO, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawAudioList.get(i);
            mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventDoor(Canvas mCanvas, Paint mPaint, float x, float y) {
        // Doorbell items, same window and checks; drawn with the green bitmap.
        if (mDrawDoorBellList == null ) {
            return;
        }

        if (                            mDrawDoorBellList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_DOORBELL, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawDoorBellList.get(i);
            mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }

    }

    public void drawEventCover(Canvas mCanvas, Paint mPaint, float x, float y) {
        // Cover removal items, same window and checks; drawn with the orange bitmap.
        if (mDrawCoverList == null ) {
            return;
        }

        if (                            mDrawCoverList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_COVERREMOVE, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawCoverList.get(i);
            mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }

    }

    public void drawEventOnDemand(Canvas mCanvas, Paint mPaint, float x, float y) {
        // On-demand items, same window and checks; drawn with the blue bitmap.
        if (mDrawOnDemandList == null ) {
            return;
        }

        if (                            mDrawOnDemandList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_ONDEMAND, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawOnDemandList.get(i);
            mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventHumanTrack(Canvas canvas, Paint paint, float x, float y) {
        // Human tracking items; this and the following detection draw methods share the window
        // logic and the green full-band rectangle.
        if (mDrawHumanTrackList == null ) {
            return;
        }

        if (                            mDrawHumanTrackList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_HUMAN_TRACK, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawHumanTrackList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventObjectMiss(Canvas canvas, Paint paint, float x, float y) {
        // Object-missing items, same window, checks and rectangle.
        if (mDrawObjectMissList == null ) {
            return;
        }

        if (                            mDrawObjectMissList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_OBJECT_MISS, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawObjectMissList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventVirtualFence(Canvas canvas, Paint paint, float x, float y) {
        // Virtual fence items, same window, checks and rectangle.
        if (mDrawVirtualFenceList == null ) {
            return;
        }

        if (                            mDrawVirtualFenceList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_VIRTUAL_FENCE, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawVirtualFenceList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventVehicle(Canvas canvas, Paint paint, float x, float y) {
        // Vehicle items, same window, checks and rectangle.
        if (mDrawVehicleList == null ) {
            return;
        }

        if (                            mDrawVehicleList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_VEHICLE, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawVehicleList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPerson(Canvas canvas, Paint paint, float x, float y) {
        // Person items, same window, checks and rectangle.
        if (mDrawPersonList == null ) {
            return;
        }

        if (                            mDrawPersonList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_PERSON, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawPersonList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventFall(Canvas canvas, Paint paint, float x, float y) {
        // Fall items, same window, checks and rectangle.
        if (mDrawFallList == null ) {
            return;
        }

        if (                            mDrawFallList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_FALL, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawFallList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPet(Canvas canvas, Paint paint, float x, float y) {
        // Pet items, same window, checks and rectangle.
        if (mDrawPetList == null ) {
            return;
        }

        if (                            mDrawPetList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_PET, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawPetList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventBabyCrying(Canvas canvas, Paint paint, float x, float y) {
        // Baby crying items, same window, checks and rectangle.
        if (mDrawBabyCryingList == null ) {
            return;
        }

        if (                            mDrawBabyCryingList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_BABY_CRYING, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawBabyCryingList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventFace(Canvas canvas, Paint paint, float x, float y) {
        // Face items, same window, checks and rectangle.
        if (mDrawFaceList == null ) {
            return;
        }

        if (                            mDrawFaceList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_FACE, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawFaceList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventStranger(Canvas canvas, Paint paint, float x, float y) {
        // Stranger items, same window, checks and rectangle.
        if (mDrawStrangerList == null ) {
            return;
        }

        if (                            mDrawStrangerList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_STRANGER, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawStrangerList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventFaceCover(Canvas canvas, Paint paint, float x, float y) {
        // Face cover items, same window, checks and rectangle.
        if (mDrawFaceCoverList == null ) {
            return;
        }

        if (                            mDrawFaceCoverList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_FACE_CVOER, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawFaceCoverList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventDZ(Canvas canvas, Paint paint, float x, float y) {
        // DZ items, same window, checks and rectangle.
        if (mDrawDZList == null ) {
            return;
        }

        if (                            mDrawDZList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_DZ, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawDZList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPetTrack(Canvas canvas, Paint paint, float x, float y) {
        // Pet tracking items, same window, checks and rectangle.
        if (mDrawPetTrackList == null ) {
            return;
        }

        if (                            mDrawPetTrackList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_PET_TRACK, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawPetTrackList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventScreaming(Canvas canvas, Paint paint, float x, float y) {
        // Screaming items, same window, checks and rectangle.
        if (mDrawScreamingList == null ) {
            return;
        }

        if (                            mDrawScreamingList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_SCREAMING, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawScreamingList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventAbnormalSound(Canvas canvas, Paint paint, float x, float y) {
        // Abnormal sound items, same window, checks and rectangle.
        if (mDrawAbnormalSoundList == null ) {
            return;
        }

        if (                            mDrawAbnormalSoundList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_ABNORMAL_SOUND, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawAbnormalSoundList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    public void drawEventPetSound(Canvas canvas, Paint paint, float x, float y) {
        // Pet sound items, same window, checks and rectangle; this is the last event list drawn
        // before the centre marker.
        if (mDrawPetSoundList == null ) {
            return;
        }

        if (                            mDrawPetSoundList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_PET_SOUND, StartTime, EndTime);
        if (index == null)
        {
            return;
        }

        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }

        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawPetSoundList.get(i);
            mDrawItem.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
        }
    }

    /**
     * draw all record events
     *
     * @param mCanvas
     * @param mPaint
     * @param x
     * @param y
     */
    public void drawRecord(Canvas mCanvas, Paint mPaint, float x, float y) {
        // Draws record bars like the event methods, except that the last record may be drawn
        // extended up to now when compensation is on.
        if (mDrawRecordList == null ) {
            return;
        }

        if (                            mDrawRecordList.isEmpty() )
        {
            return;
        }

        final long StartTime = mTimelineCurrentTime - 3600*hoursInPage;
        final long EndTime = mTimelineCurrentTime + 3600*hoursInPage;

        EventIndex index = searchEventListIndex(ITEM_RECORD, StartTime, EndTime);
        if (index == null)
        {
            return;
        }
        if (index.mStartIndex < 0  ||  index.mEndIndex < 0) {
            return;
        }
        // draw event from startIndex to endIndex
        int startIndex = index.mStartIndex;
        int endIndex = index.mEndIndex;
        // Refreshes the centre time from mPosition; the local shadows the field, and
        // getCurrentTime also writes the field.
        long mTimelineCurrentTime = getCurrentTime();
        for (int i = startIndex; i <= endIndex; i++) {
            DrawItem mDrawItem = mDrawRecordList.get(i);
            // Only the last record, the one ending latest after sortRecord, can be extended.
            if(i == mDrawRecordList.size()-1) {
                if(mIsNeedCompensateRecord) {

                    // For the types listed here the last record is drawn as stored, with redMode
                    // 0.
                    if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO ||
                       mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING ||
                       mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO ||
                       mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2 ||
                       mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2 ||
                       mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO ||
                       mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3 ||
                      mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO) {
                        //No extension for these camera types.
                        mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
                    }else {
                        //Others
                        long theEnd = System.currentTimeMillis() / 1000l;

                        // Extend the last record up to now if it ended within the last 3 minutes
                        if ( (theEnd - mDrawItem.pend < 180l) && (theEnd - mDrawItem.pend > 0l)) {
                            // Example: now 1000 s and pend 900 s is 100 s ago, so a temporary item
                            // from pstart to 1000 is drawn; a pend 300 s ago, or one not yet
                            // passed, draws the stored item. The stored item is never changed, so
                            // the extension is recomputed every frame.
                            float eventStartTime = convertTimeToPosition(mDrawItem.pstart);
                            float eventEndTime = convertTimeToPosition(theEnd);

                            DrawItem mDrawItem2 = new DrawItem(mDrawItem.posX, mDrawItem.posY, mDrawItem.width, mDrawItem.height, (int) (eventStartTime), (int) (eventEndTime), ITEM_RECORD, mDrawItem.pstart, theEnd);
                            mDrawItem2.draw(mCanvas, mPaint, mPosition, 1, mTimelineCurrentTime);
                        } else {
                            mDrawItem.draw(mCanvas, mPaint, mPosition, 1, mTimelineCurrentTime);
                        }
                    }
                }else{
                    mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
                }
            }else{
                mDrawItem.draw(mCanvas, mPaint, mPosition, 0, mTimelineCurrentTime);
            }
        }
    }

    /**
     * draw current position indicator
     *
     * @param mCanvas
     * @param mPaint
     * @param x
     * @param y
     */
    private void drawCurrentEvent(Canvas mCanvas, Paint mPaint, float x,
                                  float y) {
        // Centre marker: mBitmapTimeT scaled to the band height and 10/37 of it wide, centred on
        // mCenterX; for a 140 px band half the width is (int) 18.9 = 18, so it spans 522 to 558 at
        // centre 540.
        mPaint.setAlpha(255);
        mCanvas.drawBitmap(mBitmapTimeT, null,
                new Rect(mCenterX - (int) ((mHeightOffset + settingHeight) * (10 / (double) 37) / 2), mStartPosY,
                        mCenterX + (int) ((mHeightOffset + settingHeight) * (10 / (double) 37) / 2), mHeightOffset
                        + settingHeight + mStartPosY), mPaint);
    }

    /**
     * get the index list range according to event type
     *
     * @param mEventItems
     * @param StartTime
     * @param EndTime
     * @return
     */
    private EventIndex searchEventListIndex(int mEventItems, long StartTime, long EndTime) {
        // Returns start and end indexes into the list for a type by bisecting on item times, or
        // null for an unknown type. mStartIndex is an item starting at StartTime, covering it, or
        // one of the two items around the gap where it falls; mEndIndex is normally the last item
        // starting at or before EndTime, and 0 when every item starts after it. A negative index
        // makes the caller draw nothing.
        ArrayList<DrawItem> mDrawList;
        EventIndex index = new EventIndex();
        switch (mEventItems) {
            case ITEM_MOTION:
                mDrawList = mDrawMotionList;
                break;
            case ITEM_AUDIO:
                mDrawList = mDrawAudioList;
                break;
            case ITEM_TEMPERATURE:
                mDrawList = mDrawTemperatureList;
                break;
            case ITEM_HUMIDITY:
                mDrawList = mDrawHumidityList;
                break;
            case ITEM_ILLUMINATION:
                mDrawList = mDrawIlluminationList;
                break;
            case ITEM_RECORD:
                mDrawList = mDrawRecordList;
                break;
            case ITEM_DOORBELL:
                mDrawList = mDrawDoorBellList;
                break;
            case ITEM_COVERREMOVE:
                mDrawList = mDrawCoverList;
                break;
            case ITEM_ONDEMAND:
                mDrawList = mDrawOnDemandList;
                break;
            case ITEM_HUMAN_TRACK:
                mDrawList = mDrawHumanTrackList;
                break;
            case ITEM_OBJECT_MISS:
                mDrawList = mDrawObjectMissList;
                break;
            case ITEM_VIRTUAL_FENCE:
                mDrawList = mDrawVirtualFenceList;
                break;
            case ITEM_VEHICLE:
                mDrawList = mDrawVehicleList;
                break;
            case ITEM_PERSON:
                mDrawList = mDrawPersonList;
                break;
            case ITEM_FALL:
                mDrawList = mDrawFallList;
                break;
            case ITEM_PET:
                mDrawList = mDrawPetList;
                break;
            case ITEM_BABY_CRYING:
                mDrawList = mDrawBabyCryingList;
                break;
            case ITEM_FACE:
                mDrawList = mDrawFaceList;
                break;
            case ITEM_STRANGER:
                mDrawList = mDrawStrangerList;
                break;
            case ITEM_FACE_CVOER:
                mDrawList = mDrawFaceCoverList;
                break;
            case ITEM_DZ:
                mDrawList = mDrawDZList;
                break;
            case ITEM_PET_TRACK:
                mDrawList = mDrawPetTrackList;
                break;
            case ITEM_SCREAMING:
                mDrawList = mDrawScreamingList;
                break;
            case ITEM_ABNORMAL_SOUND:
                mDrawList = mDrawAbnormalSoundList;
                break;
            case ITEM_PET_SOUND:
                mDrawList = mDrawPetSoundList;
                break;
            default:
                return null;
        }

        boolean isFound = false;
        boolean isFoundEnd = false;
        int StartIndex_l = 0;
        int StartIndex_h = 0;
        int EndIndex_h = 0;
        int EndIndex_l = 0;
        int MidIndex = 0;

        StartIndex_l = 0;
        StartIndex_h = mDrawList.size() - 1;
        EndIndex_h = mDrawList.size() - 1;
        EndIndex_l = 0;


        // Items are probed by pstart and pend, so the result depends on the list being sorted,
        // which sortEvent and sortRecord do.
        while (StartIndex_l <= StartIndex_h) {
            MidIndex = (StartIndex_h + StartIndex_l) / 2;
            if (mDrawList.get(MidIndex).getPstart() == StartTime)//same start time
            {
                isFound = true;
                index.mStartIndex = MidIndex;
                break;
            } else if (mDrawList.get(MidIndex).getPstart() > StartTime) {
                StartIndex_h = MidIndex - 1;
                // When the upper bound reaches 0, index 0 is returned without looking at item 0,
                // so the first item is included in the drawn range.
                if (StartIndex_h <= 0) {
                    index.mStartIndex = 0;
                    isFound = true;
                    break;
                } else if (mDrawList.get(StartIndex_h).getPend() < StartTime) {
                    isFound = true;
                    index.mStartIndex = MidIndex;
                    break;
                }

            } else {
                // The probed item ended before StartTime: move right, and stop at the last item or
                // at an item whose successor starts after StartTime.
                if (mDrawList.get(MidIndex).getPend() < StartTime) {
                    StartIndex_l = MidIndex + 1;
                    if (StartIndex_l > mDrawList.size() - 1) {
                        index.mStartIndex = mDrawList.size() - 1;
                        isFound = true;
                        break;
                    } else if (mDrawList.get(StartIndex_l).getPstart() > StartTime) {
                        isFound = true;
                        index.mStartIndex = MidIndex;
                        break;
                    }

                } else {
                    if (mDrawList.get(MidIndex).getPstart() <= StartTime && mDrawList.get(MidIndex).getPend() >= StartTime) {
                        isFound = true;
                        index.mStartIndex = MidIndex;
                        break;
                    }
                }
            }
        }

        // -1 when the loop ends without any branch deciding.
        if (!isFound) {
            index.mStartIndex = -1;
        }
        while (EndIndex_l <= EndIndex_h) {
            MidIndex = (EndIndex_h + EndIndex_l) / 2;
            if (mDrawList.get(MidIndex).getPstart() == EndTime)//same end time
            {
                isFoundEnd = true;
                index.mEndIndex = MidIndex;
                break;
            } else if (mDrawList.get(MidIndex).getPstart() > EndTime) {
                EndIndex_h = MidIndex - 1;
                if (EndIndex_h < 0) {
                    index.mEndIndex = 0;
                    isFoundEnd = true;
                    break;
                } else if (mDrawList.get(EndIndex_h).getPstart() < EndTime) {
                    isFoundEnd = true;
                    index.mEndIndex = EndIndex_h;
                    break;
                }

            } else {
                // Probed item starts before EndTime: move right, stopping at the list end or where
                // the next item starts after EndTime.
                if (mDrawList.get(MidIndex).getPstart() < EndTime) {
                    EndIndex_l = MidIndex + 1;
                    if (EndIndex_l > mDrawList.size() - 1) {
                        isFoundEnd = true;
                        index.mEndIndex = mDrawList.size() - 1;
                        break;
                    } else if (mDrawList.get(EndIndex_l).getPstart() > EndTime) {
                        isFoundEnd = true;
                        index.mEndIndex = MidIndex;
                        break;
                    } else if (EndIndex_l == mDrawList.size() - 1) {
                        isFoundEnd = true;
                        index.mEndIndex = EndIndex_l;
                        break;
                    }

                } else {
                    if (mDrawList.get(MidIndex).getPstart() >= EndTime) {
                        isFoundEnd = true;
                        index.mEndIndex = MidIndex;
                        break;
                    }
                }
            }
        }

        // Each while below ends in break, so each acts as an if on the single item left where the
        // bounds met: an item starting before StartTime gives -2, one inside the window gives
        // EndIndex_h unless mEndIndex already equals it (then -1), one starting at EndTime gives
        // EndIndex_h, and one after it gives -1.
        if (!isFoundEnd) {
            if (EndIndex_h == EndIndex_l) {
                while (mDrawList.get(EndIndex_l).getPstart() < EndTime) {
                    if (mDrawList.get(EndIndex_l).getPstart() < StartTime) {
                        index.mEndIndex = -2;
                        break;
                    } else {
                        if (index.mEndIndex != EndIndex_h) {
                            index.mEndIndex = EndIndex_h;
                            break;
                        }
                        index.mEndIndex = -1;
                        break;
                    }
                }
                while (mDrawList.get(EndIndex_l).getPstart() == EndTime) {
                    index.mEndIndex = EndIndex_h;
                    break;
                }
                while (mDrawList.get(EndIndex_l).getPstart() > EndTime) {
                    index.mEndIndex = -1;
                    break;
                }
            }
        }

        return index;
    }

    /*
     * move the position of the timeline by x, clamped to the timeline range
     */
    public void move(Canvas mCanvas, Paint mPaint, float x) {
        // condition of mPosition to perform moving
        if(mPosition - x > mTotalWidth - settingWidth) {
            // Clamps the new left edge: for a 1080 px view over 366 days the largest mPosition is
            // 2,371,680 - 1080 = 2,370,600, and x = 40 at mPosition 20 gives 0 rather than -20.
            mPosition = mTotalWidth - settingWidth;
        } else if(mPosition - x < 0) {
            mPosition = 0;
        } else {
            mPosition -= x;
        }
    }

    /*
     * setting the list of past loaded range
     *
     * @param start - starting time
     * @param end   - ending time
     */
    public void setLoadedRangeList(long start, long end) {
        // Appends a range and re-sorts; the PiecesRange constructor stores start as pieces_right
        // and end as pieces_left, and the release timer reads those two fields as the bounds.
        if(mLoadedRangeList == null) {
            mLoadedRangeList = new ArrayList<PiecesRange>();
        }
        PiecesRange range = new PiecesRange(start, end);
        mLoadedRangeList.add(range);

        sortLoadedList();
    }

    /*
     * Time range items
     *
     */
    public static class PiecesRange{
        /**
         * The constructor assigns its first argument to pieces_right and its second to
         * pieces_left.
         */
        protected long pieces_right;
        protected long pieces_left;
        public PiecesRange(long right, long left){
            pieces_right = right;
            pieces_left = left;
        }
        public long getPieces_left() {
            return pieces_left;
        }

        public long getPieces_right() {
            return pieces_right;
        }

        public static Comparator<PiecesRange> EventRight = new Comparator<PiecesRange>() {

            @Override
            public int compare(PiecesRange lhs, PiecesRange rhs) {
                // Orders by pieces_right ascending, using the difference cast to int.
                return (int) ((lhs.getPieces_right()) - (rhs.getPieces_right()));
            }
        };
    }


    /*
     * clear & sort items in list
     */
    public void sortLoadedList(){

        // Sorts by pieces_right and removes an entry whose pieces_right equals the entry before
        // it, with A and B taking turns as that earlier entry. Example [1, 2, 2]: A = 1; B = 2
        // differs, so A is cleared; A becomes the second 2, equals B, and is removed, leaving [1,
        // 2].
        if (                    mLoadedRangeList     !=   null )
        {
            Collections.sort(mLoadedRangeList, PiecesRange.EventRight);


            PiecesRange A = null;
            PiecesRange B = null;
            for (Iterator<PiecesRange> iterator = mLoadedRangeList.iterator(); iterator.hasNext();)
            {
                if (A == null )
                {
                    A = iterator.next();
                    if (B != null) {
                        if (A.getPieces_right() == B.getPieces_right()) {
                            iterator.remove();
                        } else {
                            B = null;
                        }
                    }
                } else {
                    B = iterator.next();
                    if (A.getPieces_right() == B.getPieces_right() ) {
                        iterator.remove();
                    }else{
                        A = null;
                    }
                }
            }
        }
    }

    public void clearItem() {
        // Empties every event and record list under mLock; mLoadedRangeList and the side times are
        // kept.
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
     * Background thread that redraws the timeline on request and applies fling scrolling.
     */
    class DrawThread extends Thread {
        @Override
        public void run() {
            // Runs until interrupted and polls without sleeping: a pending redraw request is drawn
            // first, otherwise one fling step is drawn while a fling is active; with neither, the
            // loop checks again at once.
            int updateStep = 1;
            while (!isInterrupted()) {
                if (trigger) {
                    long t1, t2;
                    // Drawing and zeroing the deltas happen in one lock hold, so an updateUI
                    // arriving meanwhile waits and its delta goes into the next frame.
                    synchronized (mLock) {
                        t1 = System.nanoTime();
                        updateUIProcess(mDeltaX, mDeltaY);
                        t2 = System.nanoTime();
                        trigger = false;
                        mDeltaX = 0;
                        mDeltaY = 0;
                        if (mCallback != null) {
                            // Reports the centre time in milliseconds: (left-edge seconds + 3600 *
                            // (hoursInPage / 2)) * 1000, i.e. + 7200 s for hoursInPage 4.
                            mCallback.updateScrollingTime_Land((convertPositionToTimeLong(mPosition) + (3600*(hoursInPage/2)))*1000l);
                        }
                    }

                } else if (mAccelerationCounter < 60.0f) {
                    // Cuts the speed by 10 % per step, e.g. 100, 90, 81, …; below 1 px per step
                    // the fling ends by setting the counter to 60.
                    mVelocityX *= ACCELERATION_RATIO;
                    if (Math.abs(mVelocityX) < 1) {
                        mAccelerationCounter = ACCELERATION_STEP;
                        continue;
                    }
                    synchronized (mLock) {
                    // Same bounds as a drag: a step reaching now pins the centre to now, one past
                    // the cloud plan limit pins it to the limit, and the fling keeps redrawing at
                    // the pin until speed or counter run out.
                    long NowTimeLong = getCurrentTime();
                    float diffX = mVelocityX;
                    long offsetHours = (long) (diffX * (3600.0 / (settingWidth / hoursInPage)));
                    long CurrentTime= Calendar.getInstance().getTimeInMillis()/1000l;
                    if(  (NowTimeLong - offsetHours) >= CurrentTime ){// stop at the current time

                        setCurrentTime(CurrentTime);
                        updateUIProcess(0, 0);
                    }else if((NowTimeLong - offsetHours) < CurrentTime  &&
                            (NowTimeLong - offsetHours) >= ( CurrentTime -mCloudPlanTimeOffset )
                    ) {
                        updateUIProcess(mVelocityX, 0);
                    }else{
                        setCurrentTime(CurrentTime - mCloudPlanTimeOffset);
                        updateUIProcess(0, 0);
                    }
                    }
                    mAccelerationCounter += updateStep;
                    // Moving mTouchUpTime forward keeps the release timer from snapping until 500
                    // ms after the last fling step.
                    mTouchUpTime = Calendar.getInstance().getTimeInMillis();
                    if (mCallback != null) {
                        mCallback.updateScrollingTime_Land((convertPositionToTimeLong(mPosition) + (3600*(hoursInPage/2)))*1000l);
                    }

                }
            }
        }
    }

    /*
     * define item
     *
     */
    public static class DrawItem {
        /**
         * posX and posY are the band origin and width and height its size; start and end are pixel
         * positions on the whole timeline; pstart and pend are epoch seconds; type is an ITEM_
         * code.
         */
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
        private final String TAG = "TimelineView_Fs";

        public DrawItem(int x, int y, int inwidth, int inheight, int inStart, int inend, int inType, long startPos, long endPos) {
            posX = x;
            posY = y;
            width = inwidth;
            height = inheight;
            start = inStart;
            end = inend;
            type = inType;
            pstart = startPos;
            pend = endPos;
        }

        /**
         * Updates the time end and the pixel end together; drawing uses the pixel value and the
         * index search and release timer use the time.
         */
        public void setEventEnd(long end, int endx) {
            pend = end;
            this.end  = endx;
        }

        /**
         * activate drawing of all the shapes available in timeline view
         *
         * @param mCanvas
         * @param mPaint
         * @param mPos
         * @param redMode
         * @param mTimelineCurrentTime
         */
        public void draw(Canvas mCanvas, Paint mPaint, float mPos,
                         int redMode, long mTimelineCurrentTime) {

            // Converts timeline pixels to screen pixels by subtracting the left edge, then clamps
            // the start to 0 and the end to width: start 600, end 700 with mPos 540 gives 60 to
            // 160. mEventRect is reused by every draw of this item.
            int startOffsetPixel = start - (int) (mPos);
            int endOffsetPixel = end - (int) (mPos);

            if (startOffsetPixel < 0) {
                startOffsetPixel = 0;
            }

            if (endOffsetPixel > width) {
                endOffsetPixel = width;
            }

            int tempPosx1 = posX + startOffsetPixel;
            int tempPosx2 = posX + endOffsetPixel;

                switch (type) {
                    case ITEM_MOTION:
                        // Motion and most other types fill the band inset 1 px left and right, 2
                        // px from the top and 1 px from the bottom.
                        mEventRect.set(tempPosx1 + 1, posY + 2, tempPosx2 - 1,
                                posY + height - 1);
                        mCanvas.drawBitmap(mBitmapTimeGreen, null,
                                mEventRect, mPaint);
                        break;
                    case ITEM_AUDIO:
                            mEventRect.set(tempPosx1 + 1, posY + 2, tempPosx2 - 1,
                                    posY + height - 1);
                            mCanvas.drawBitmap(mBitmapTimeOrange, null, mEventRect,
                                    mPaint);
                        break;
                    case ITEM_CURRENT_TIME:
                        // A 2 px wide mark in the lower two fifths of the band, placed at the
                        // start pixel.
                        mEventRect.set(tempPosx1 + 1, posY + (height * 3 / 5) + 1,
                                tempPosx1 + 3, posY + height - 1);
                        mCanvas.drawBitmap(mBitmapTimeRed, null,
                                mEventRect, mPaint);
                        break;
                    case ITEM_RECORD:
                        // Records fill the bottom 2/15 of the band, e.g. y 121 to 139 for a 140 px
                        // band; both branches set the same rectangle.
                        if (redMode == 1){
                            mEventRect.set(tempPosx1, posY + (height * 13 / 15),
                                    tempPosx2, posY + height - 1);
                        }else {
                            mEventRect.set(tempPosx1, posY + (height * 13 / 15), tempPosx2,
                                    posY + height - 1);
                        }
                        mCanvas.drawBitmap(mBitmapTimeBlueBar, null,
                                mEventRect, mPaint);
                        break;
                    case ITEM_DOORBELL:
                        mEventRect.set(tempPosx1 + 1, posY + (2), tempPosx2 - 1,
                                posY + height - 1);
                        mCanvas.drawBitmap(mBitmapTimeGreen, null, mEventRect,
                                mPaint);
                        break;
                    case ITEM_COVERREMOVE:
                        mEventRect.set(tempPosx1 + 1, posY + (2), tempPosx2 - 1,
                                posY + height - 1);
                        mCanvas.drawBitmap(mBitmapTimeOrange, null, mEventRect,
                                mPaint);
                        break;
                    case ITEM_ONDEMAND:
                        mEventRect.set(tempPosx1 + 1, posY + (2), tempPosx2 - 1,
                                posY + height - 1);
                        mCanvas.drawBitmap(mBitmapTimeBlue, null, mEventRect,
                                mPaint);
                        break;
                    // All detection types share the green bitmap and the inset full-band
                    // rectangle.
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
                        mEventRect.set(tempPosx1 + 1, posY + (2), tempPosx2 - 1,
                                posY + height - 1);
                        mCanvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, mPaint);

                        break;
                }
        }

        public void setStartPos(int pos) {
            this.start = pos;
        }

        public void setEndPos(int posY) {
            this.end = posY;
        }

        public void moveStartPos(float pos) {
            this.start += (int) pos;
        }

        public void moveEndPos(float posY) {
            this.end += (int) posY;
        }

        public int getStartPos() {
            return this.start;
        }

        public int getEndPos() {
            return this.end;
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

        /*
         * Comparator returned list according to event start time
         */
        public static Comparator<DrawItem> EventStart = new Comparator<DrawItem>() {

            @Override
            public int compare(DrawItem lhs, DrawItem rhs) {
                // Orders by pstart, using the difference cast to int.
                return (int) ((lhs.getPstart()) - (rhs.getPstart()));
            }
        };
        public static Comparator<DrawItem> EventEnd = new Comparator<DrawItem>() {

            @Override
            public int compare(DrawItem lhs, DrawItem rhs) {
                // Orders by pend; sortRecord uses this for its final order.
                return Long.compare(lhs.getPend(), rhs.getPend());
            }
        };
    }

    /**
     * The -1 defaults stand for "not found"; the draw methods skip drawing when either field is
     * negative.
     */
    private static class EventIndex{
        public int mStartIndex = -1;
        public int mEndIndex = -1;

        public EventIndex(){

        }
    }
}
