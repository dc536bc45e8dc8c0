/*
 * Draws a horizontally scrolling time ruler on a SurfaceView, with recording bars and per-type
 * event markers, and turns drags and flings into a selected time that it reports through the
 * static Callback. Times are epoch seconds mapped to pixels as (time − mTimelineStartTime) ×
 * mGapWidth / 3600. mPosition is the pixel offset of the left edge, so the selected time sits half
 * a page (hoursInPage / 2 hours) to its right. Three threads share the item lists and scroll state
 * under mLock: the UI thread delivers touches, DrawThread renders whenever updateUI sets trigger
 * and also runs the fling decay, and a 100 ms Timer task settles the time 500 ms after a touch up
 * by checking it against the record list. setCloudPlanDaysAndTimeOffset and setDpi set the time
 * window, zone and touch scale that surfaceCreated and onTouchEvent read. The drawing methods find
 * visible items by binary search, so the lists are sorted with sortEvent and sortRecord after
 * addEvent fills them.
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
 * Implements SurfaceHolder.Callback on itself, so the surface's lifetime starts and stops the draw
 * thread and the touch-up timer.
 */
public class TimeLineView_Land_13 extends SurfaceView implements SurfaceHolder.Callback
{

	/**
	 * Type codes for addEvent: each selects the list an item goes into and the bitmap and shape
	 * DrawItem.draw uses. LAND_ITEM_CURRENT_TIME has a draw case but no list, so addEvent drops it
	 * through its default branch.
	 */
	public static final int LAND_ITEM_MOTION = 1;
	public static final int LAND_ITEM_AUDIO = 2;
	public static final int LAND_ITEM_TEMPERATURE = 3;
	public static final int LAND_ITEM_HUMIDITY = 4;
	public static final int LAND_ITEM_ILLUMINATION = 5;
	public static final int LAND_ITEM_CURRENT_TIME = 6;

	public static final int LAND_ITEM_RECORD = 7;

	public static final int LAND_ITEM_DOORBELL = 8;
	public static final int LAND_ITEM_COVERREMOVE = 9;
	public static final int LAND_ITEM_ONDEMAND = 10;
	public static final int LAND_ITEM_HUMAN_TRACK = 11;
	public static final int LAND_ITEM_OBJECT_MISS = 12;
	public static final int LAND_ITEM_VIRTUAL_FENCE = 13;
	public static final int LAND_ITEM_VEHICLE = 14;
	public static final int LAND_ITEM_PERSON = 15;
	public static final int LAND_ITEM_FALL = 16;
	public static final int LAND_ITEM_PET = 17;
	public static final int LAND_ITEM_BABY_CRYING = 18;
	public static final int LAND_ITEM_FACE = 19;
	public static final int LAND_ITEM_STRANGER = 20;
	public static final int LAND_ITEM_FACE_CVOER = 21;
	public static final int LAND_ITEM_DZ = 22;
	public static final int LAND_ITEM_PET_TRACK = 23;
	public static final int LAND_ITEM_SCREAMING = 24;
	public static final int LAND_ITEM_ABNORMAL_SOUND = 25;
	public static final int LAND_ITEM_PET_SOUND = 26;


	/**
	 * Mode argument of DrawItem.draw; drawRecord passes LAND_MODE_MOVE for the compensated last
	 * record and 0 for the others.
	 */
	public static final int LAND_MODE_MOVE = 1;
	public static final int LAND_MODE_EDIT = 2;
	/**
	 * Event codes the touch-up timer task sends to onTimelineMoveEvent_Land: BETWEEN when the time
	 * lies inside a record, START when it is moved to a record's start, END when no record starts
	 * after it, NO_RECORD when the record list is empty, and NEED_UPDATE when records at that time
	 * are not loaded.
	 */
	public static final int LAND_EVENT_RECORD_BETWEEN = 1;
	public static final int LAND_EVENT_RECORD_START = 2;
	public static final int LAND_EVENT_RECORD_END = 3;
	public static final int LAND_EVENT_NO_RECORD = 4;
	public static final int LAND_EVENT_NEED_UPDATE = 5;
	public static final boolean LAND_DEBUG_MODE = false;

	private String TAG = "TimeLineView_Land_13";
	private Context mContext;
	private MyBradeTroGlobalVariable mGlobalApplication;
	private SurfaceHolder mHolder;
	/**
	 * mViewWidth is the longer screen side, read from the application object in surfaceCreated;
	 * mViewHeight is the view's height at that moment.
	 */
	private int mViewWidth, mViewHeight;
	/**
	 * Width and height that every layout value is derived from; surfaceCreated copies them from
	 * mViewWidth and mViewHeight.
	 */
	private int settingWidth, settingHeight;
	private DrawThread mDrawThread;

	/**
	 * Static, so each bitmap is decoded once and shared by all instances; mBitmapTimeT and
	 * mBitmapTimeRed come from the same drawable.
	 */
	private static Bitmap mBitmapTimeT,mBitmapTimeBT,mBitmapTimeBA,mBitmapTimeBlueBar,mBitmapTimeRed,mBitmapTimeGreen,mBitmapTimeOrange,mBitmapTimeBlue;
	/**
	 * Canvas origin of the ruler, set to 0 in surfaceCreated. convertPositionToTime subtracts
	 * mStartPosX and convertPositionToTimeLong does not, so the two conversions agree only while
	 * it is 0.
	 */
	private int mStartPosX, mStartPosY;
	/**
	 * Screen x of the center bar drawn by drawCurrentEvent, half of settingWidth; the selected
	 * time is the one under it.
	 */
	private int mCenterX, mCenterY;

	/**
	 * Added to settingHeight to get the height of the ruler band and of each DrawItem. Both
	 * constants are -60, so either orientation gives the same value.
	 */
	private int mHeightOffset;
	private static final int LAND_PORTRAIT_HEIGHT_OFFSET = -60;
	private static final int LAND_LANDSCAPE_HEIGHT_OFFSET = -60;
	/**
	 * Scrollable content width in pixels: settingWidth × pages per day × days in the window. move
	 * keeps mPosition within [0, mTotalWidth − settingWidth]. Example: 1920 px at 2 hours per page
	 * over a 366-day window gives 1920 × 12 × 366 = 8,432,640.
	 */
	private int mTotalWidth;
	/**
	 * Pixels between major ruler ticks, half of settingWidth. setTimeLineRuler leaves it
	 * unchanged, so a major tick spans hoursInPage / 2 hours, for example 1 hour at 2 hours per
	 * page.
	 */
	private int mRulerWidth;
	/**
	 * Pixels per hour, settingWidth / hoursInPage truncated to int. For example 1920 / 2 = 960, so
	 * one pixel is 3.75 seconds. Every conversion between time and position goes through it.
	 */
	private int mGapWidth; //60min
	/**
	 * Pixel offset of the view's left edge from mTimelineStartTime. move, setCurrentTime and
	 * setToCurrentTime write it; every draw and getCurrentTime read it.
	 */
	private float mPosition;

	/**
	 * Static, shared by all instances. When true, each frame first clears the surface and the
	 * ruler uses translucent colours.
	 */
	private static boolean mIsPhoneLandscape;
	/**
	 * Last accepted touch point. ACTION_MOVE measures its offset from here and advances the point
	 * only when the move stays inside the allowed time range.
	 */
	private float mPrevX, mPrevY;
	private int mGolive;

	private VelocityTracker mVelocityTracker = null;
	/**
	 * Fling speed in timeline pixels per draw-loop step. ACTION_MOVE sets it from the tracker,
	 * ACTION_UP clamps it, and each fling step multiplies it by LAND_ACCELERATION_RATIO.
	 */
	private volatile float mVelocityX;
	/**
	 * Counts fling steps. ACTION_UP sets it to 0, and the draw thread runs the fling while it is
	 * below LAND_ACCELERATION_STEP, so starting at that value means no fling.
	 */
	private volatile float mAccelerationCounter = LAND_ACCELERATION_STEP;

	/**
	 * The tracker's raw speed in px/s is divided by this and by mDPIFactor; for example 3000 px/s
	 * at 480 dpi gives 3000 / 10 / 3 = 100.
	 */
	private static final float LAND_VELOCITY_FACTOR = 10.0f;
	/**
	 * Upper bound on fling steps. For the clamped maximum of 500, damping ends the fling first,
	 * because 500 × 0.9ⁿ drops under 1 at n = 59.
	 */
	private static final float LAND_ACCELERATION_STEP = 60.0f;
	/**
	 * ACTION_UP clamps mVelocityX to plus or minus this value.
	 */
	private static final float LAND_VELOCITY_MAX = 500.0f;
	/**
	 * Per-step damping factor applied to mVelocityX during a fling.
	 */
	private static final float LAND_ACCELERATION_RATIO = 0.9f;
	/**
	 * Multiplies the drag distance after it is divided by mDPIFactor: a 30 px drag at 480 dpi
	 * moves the timeline 30 / 3 × 4 = 40 px.
	 */
	private static final float LAND_MOVE_SPEED_FACTOR = 4.0f;


	/**
	 * Selected time in epoch seconds, the one under the center bar; getCurrentTime refreshes it
	 * from mPosition.
	 */
	private long mTimelineCurrentTime;
	/**
	 * Epoch second that maps to position 0; setCloudPlanDaysAndTimeOffset puts it 365 days before
	 * the current hour.
	 */
	private long mTimelineStartTime;
	/**
	 * One day after the current hour. Together with the start it gives the 366-day window that
	 * mTotalWidth is sized from.
	 */
	private long mTimelineEndTime;
	/**
	 * Cloud plan length in seconds. Now minus this value is the earliest time a drag or fling may
	 * reach.
	 */
	private long mCloudPlanTimeOffset;
	/**
	 * Set by setLoadRecordStartTime. When the settled time is earlier, the timer task sends
	 * NEED_UPDATE without setting side times.
	 */
	private long mLoadRecordStartTime;
	/**
	 * Public static copy of mRulerMode, written by setTimeLineRuler.
	 */
	public static int mLandDrawRulerMode = 1;

	private int move_lock = 0;


	/* Thread Sync */
	private volatile boolean trigger = false;
	/**
	 * Offsets that updateUI hands to the draw thread. A second updateUI before the thread renders
	 * replaces them rather than adding to them, and the thread zeroes them after rendering.
	 */
	private volatile float mDeltaX;
	private volatile float mDeltaY;

	/**
	 * UTC with the raw offset from setCloudPlanDaysAndTimeOffset. It formats the ruler labels and
	 * fixes the hour the window is aligned to; it stays null until that call.
	 */
	private TimeZone mTimeZone = null;
	/**
	 * setTimeLineRuler sets this to 0.2, 2 or 24. mGapWidth, mTotalWidth and the half-page offset
	 * in every conversion depend on it.
	 */
	private double hoursInPage = 2; //<< how many hours to display
	/**
	 * Bounds of an unloaded gap. The timer task sets them just before a NEED_UPDATE with hasrecord
	 * false, and the caller reads them back through the getters.
	 */
	private long mLeftSideTime = 0;
	private long mRightSideTime = 0;


	/**
	 * Set to the current second in setCloudPlanDaysAndTimeOffset. For times between
	 * mLoadRecordStartTime and this value, the timer task checks mLoadedRangeList before moving to
	 * a record.
	 */
	private long mLoadRecordHeadTime;
	/**
	 * Wall-clock milliseconds of the last touch up or fling step; the timer task waits
	 * LAND_TOUCH_UP_WAIT_TIME past it.
	 */
	private long mTouchUpTime;

	/**
	 * Set by ACTION_UP and runTouchTimerTask. Cleared by ACTION_DOWN, by ACTION_MOVE, and by the
	 * timer task once it has settled the time.
	 */
	private volatile boolean mHasBeenTouchUp = false;
	private Timer mTouchTimer;
	private TimerTask mTouchTimerTask;
	/**
	 * Quiet time in milliseconds after a touch up. Because the timer polls every 100 ms, the
	 * settle runs between 500 and about 600 ms later.
	 */
	private static final int LAND_TOUCH_UP_WAIT_TIME = 500;


	private Canvas canvas = null;

	/**
	 * One list per item type, chosen by addEvent and by searchEventListIndex. sortEvent orders the
	 * event lists by start; sortRecord leaves mDrawRecordList in end order.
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
	 * Static and shared by all instances. init sets it to null, so constructing another view drops
	 * the listener set on an earlier one.
	 */
	private static Callback mCallback;
	private int mRectHeight = 200;
	private int mRectWidth = 40;
	private int mRectLocX;
	private int mRectLocY;
	/**
	 * Zone offset in seconds from setCloudPlanDaysAndTimeOffset, applied as a raw offset in
	 * milliseconds.
	 */
	private int mTimeoffset;
	private int mCloudPlanDays;
	/**
	 * While mTimeSearch is set, the timer task settles on this time instead of the one under the
	 * center bar.
	 */
	private long mLongSearchTime;
	/**
	 * 0, 1 or 2, set by setTimeLineRuler. Mode 0 labels show minutes. Mode 2 uses 18 minor ticks
	 * and major ticks every half mRulerWidth. Any other mode uses 12 minor ticks and hour-only
	 * labels.
	 */
	private int mRulerMode = 1;
	/**
	 * Screen density in dpi from setDpi; drawRuler picks its text size and label offsets from it.
	 */
	private int mDPI;
	/**
	 * dpi / 160, for example 3.0 at 480. ACTION_MOVE divides touch offsets and velocity by it, so
	 * setDpi has to run before touch input arrives.
	 */
	private float mDPIFactor;
	private int mEventInit = 0;
	private int mRecordInit = 0;
	private int mMode = LAND_MODE_MOVE;
	private int timediff;

	/**
	 * Set by setIsNeedCompensateRecord. It lets drawRecord stretch a just-ended last record up to
	 * now.
	 */
	private boolean mIsNeedCompensateRecord;

	/**
	 * When false, updateUIProcess clears the surface instead of drawing.
	 */
	private boolean mNeedDraw = false;

	private SimpleDateFormat simpleDateFormat;
	/**
	 * Ranges added by setLoadedRangeList and kept sorted by pieces_right. The timer task counts
	 * the ones that bracket the settled time.
	 */
	private ArrayList<PiecesRange> mLoadedRangeList;
	/**
	 * Set by setTimeSearch; tells the timer task to use mLongSearchTime.
	 */
	private boolean mTimeSearch = false;

	/**
	 * Static camera type set by setCameraType. The timer task compares it with the SOLO constant,
	 * and drawRecord compares it with a list of types.
	 */
	private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

	/**
	 * Both constructors build the date format and then run init; they differ only in the super
	 * call.
	 */
	public TimeLineView_Land_13(Context context, AttributeSet attrs) {
		super(context, attrs);

		simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

		init(context);
	}

	public TimeLineView_Land_13(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

		init(context);
	}


	/**
	 * Writes a static field, so the type applies to every instance.
	 */
	public void setCameraType(MyBradeTroGlobalVariable.BRADETRO_TYPE type)
	{
		mBradeTroType = type;
	}


	/**
	 * Returns early in the layout editor, before the application cast and bitmap decoding.
	 * Otherwise it clears the shared callback, decodes any shared bitmaps still missing, registers
	 * the surface callback and creates empty lists. Layout sizes are left for surfaceCreated.
	 */
	private void init(Context context) {
		if( isInEditMode() ){
			return;
		}
		mCallback = null;

		mContext = context.getApplicationContext();
		// The application class must be MyBradeTroGlobalVariable, or this cast throws.
		mGlobalApplication = (MyBradeTroGlobalVariable) mContext;

		// Each bitmap is decoded only while its static field is null, so later instances reuse the
		// first decode.
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inMutable = true;
		if( mBitmapTimeOrange == null )
		{
			mBitmapTimeOrange = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_orange, mOptions);
		}
		if( mBitmapTimeBlue == null )
		{
			mBitmapTimeBlue = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_blue, mOptions);
		}
		if( mBitmapTimeBlueBar == null )
		{
			mBitmapTimeBlueBar = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_blue, mOptions);
		}
		if( mBitmapTimeRed == null )
		{
			mBitmapTimeRed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, mOptions);
		}
		if( mBitmapTimeGreen == null )
		{
			mBitmapTimeGreen = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.timeline_green, mOptions);
		}
		if( mBitmapTimeT == null )
		{
			mBitmapTimeT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, mOptions);
		}
		if( mBitmapTimeBT == null )
		{
			mBitmapTimeBT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_bt, mOptions);
		}
		if( mBitmapTimeBA == null )
		{
			mBitmapTimeBA  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_ba, mOptions);
		}
		// Registering here lets surfaceCreated, surfaceChanged and surfaceDestroyed start, redraw
		// and stop the view.
		mHolder = getHolder();
		mHolder.addCallback(this);

		// -1 marks that there is no touch point yet; ACTION_DOWN stores real values.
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

		mDrawScreamingList = new ArrayList<>();
		mDrawAbnormalSoundList = new ArrayList<>();
		mDrawPetSoundList = new ArrayList<>();

		mLoadedRangeList = new ArrayList<PiecesRange>();

	};

	/**
	 * Clears the static listener, so every instance stops reporting.
	 */
	public void removeCallback() {
		if (mCallback != null) {
			mCallback = null;
		}
	}

	/**
	 * A size or format change only asks the draw thread for one redraw; the layout values computed
	 * in surfaceCreated are kept.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		updateUI(0, 0);

	}

	/**
	 * Starts the touch-up timer, derives the layout from the screen size and the time window,
	 * starts the draw thread and notifies the callback. surfaceDestroyed stops the timer and the
	 * thread, so each new surface gets fresh ones.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Drops a touch up left over from an earlier surface.
		mHasBeenTouchUp = false;
		mTouchTimer = new Timer();
		mTouchTimerTask = new TimerTask(){

			// Runs on the Timer thread every 100 ms while holding mLock, the same lock that frames
			// and addEvent take. It acts only when a touch up is flagged and 500 ms have passed
			// since it. With no callback set, it only clears the flag.
			public void run() {
				synchronized (mLock) {
				if(mHasBeenTouchUp)
				{
					if(Calendar.getInstance().getTimeInMillis() - mTouchUpTime > LAND_TOUCH_UP_WAIT_TIME)
					{
						//if the touch up callback is set, use it.
						if( mCallback != null )
						{
							// Reads the time under the center bar from the final scroll position.
							mTimelineCurrentTime = getCurrentTime();
							if(mDrawRecordList.isEmpty())
							{
								// getTimeInMillis is the same instant in any zone, so this is
								// simply the current epoch second.
								mTimelineCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis()/1000;
								setCurrentTime(mTimelineCurrentTime);
								mCallback.onTimelineMoveEvent_Land( LAND_EVENT_NO_RECORD, mTimelineCurrentTime, false, true);
								mHasBeenTouchUp = false;

								return;
							}

							// A time search overrides the dragged time until setTimeSearch clears
							// the flag.
							if(mTimeSearch)
							{
								mTimelineCurrentTime = mLongSearchTime;
							}


							// After sortRecord the list is in end order. The loop stops at a
							// record containing the time, or at the first record starting after it
							// (left_record). right_record ends up as the last record passed that
							// had already ended. Example: records [100,200) and [300,400) with
							// time 250 give right_record [100,200) and left_record [300,400).
							DrawItem right_record = null;
							DrawItem left_record = null;
							boolean bHasRecord = false;
							Iterator <DrawItem> i = mDrawRecordList.iterator();
							while(i.hasNext())
							{
								DrawItem process = i.next();

								// The start is inclusive and the end exclusive, so a time equal to
								// a record's end is not inside that record.
								if(mTimelineCurrentTime >= process.getPstart() && mTimelineCurrentTime < process.getPend()){
									bHasRecord = true;

									// Types other than the SOLO constant play from the exact time;
									// the SOLO type moves to the record's start instead.
									if(mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO)
									{
										setCurrentTime(mTimelineCurrentTime);
										mCallback.onTimelineMoveEvent_Land( LAND_EVENT_RECORD_BETWEEN, mTimelineCurrentTime, false, true);
									}
									else
									{
										mTimelineCurrentTime = process.getPstart();
										setCurrentTime(mTimelineCurrentTime);
										mCallback.onTimelineMoveEvent_Land( LAND_EVENT_RECORD_START, mTimelineCurrentTime, false, true);
									}
									break;
								}
								else{
									if(mTimelineCurrentTime < process.getPstart())
									{
										left_record = process;
										break;
									}

									if(mTimelineCurrentTime >= process.getPend())
									{
										right_record = process;
									}
								}

							}

							// No record contains the time. The code moves forward to the next
							// record when records there count as loaded, asks the caller to load
							// otherwise, and reports END when no record follows.
							if( bHasRecord == false){
								if(left_record != null){
									// A time before the loaded start makes the caller update, with
									// hasrecord true and no side times.
									if(mTimelineCurrentTime < mLoadRecordStartTime){
										setCurrentTime(mTimelineCurrentTime);
										mCallback.onTimelineMoveEvent_Land( LAND_EVENT_NEED_UPDATE, mTimelineCurrentTime, false, true);

										updateUI(0, 0);
									}
									else if(mTimelineCurrentTime < mLoadRecordHeadTime)
									{
										// Counts ranges whose getPieces_left and getPieces_right
										// strictly bracket the time, so a time exactly on a range
										// edge is not counted.
										int j;
										int loaded_count = 0;
										for(j=0; j < mLoadedRangeList.size(); j++)
										{
											PiecesRange loaded_item = mLoadedRangeList.get(j);
											if(mTimelineCurrentTime < loaded_item.getPieces_right() && mTimelineCurrentTime > loaded_item.getPieces_left())
											{
												//has been loaded
												loaded_count++;
											}
										}

										// Nothing is loaded here. The gap between right_record's
										// end (or the load start time when no record precedes
										// it) and left_record's start is passed through the side
										// times before an update is requested with hasrecord
										// false.
										if(loaded_count == 0)
										{
											setCurrentTime(mTimelineCurrentTime);
											setLeftSideTime(null != right_record ? right_record.getPend() : mLoadRecordStartTime);
											setRightSideTime(left_record.getPstart());
											mCallback.onTimelineMoveEvent_Land( LAND_EVENT_NEED_UPDATE, mTimelineCurrentTime, false, false);
											updateUI(0, 0);

										}
										else
										{
											// setCurrentTime also writes mTimelineCurrentTime, so
											// the callback below receives the record's start.
											// Example: time 250 with left_record [300,400) reports
											// 300.
											setCurrentTime(left_record.getPstart());

											mCallback.onTimelineMoveEvent_Land( LAND_EVENT_RECORD_START, mTimelineCurrentTime, false, true);

											updateUI(0, 0);
										}

									}
									else
									{
										// At or after mLoadRecordHeadTime, records are taken as
										// loaded, so the time moves to the next record's start.
										setCurrentTime(left_record.getPstart());

										mCallback.onTimelineMoveEvent_Land( LAND_EVENT_RECORD_START, mTimelineCurrentTime, false, true);

										updateUI(0, 0);
									}

								}
								else
								{
									// No record starts after the time, so it stays where it is and
									// END is reported.
									setCurrentTime(mTimelineCurrentTime);
									mCallback.onTimelineMoveEvent_Land( LAND_EVENT_RECORD_END, mTimelineCurrentTime, false, true);
									updateUI(0, 0);
								}

							}
						}

						// Clearing the flag here, still under the lock, makes each touch up settle
						// once. The empty-list branch clears it before its early return.
						mHasBeenTouchUp = false;
					}
			   }
				}

			}
     	};

     	// First run after 100 ms, then every 100 ms until surfaceDestroyed cancels it.
     	mTouchTimer.schedule(mTouchTimerTask, 100, 100);

		// Takes the longer screen side, so the ruler is laid out for landscape width whatever the
		// orientation at creation.
		if( mGlobalApplication.getScreenWidth() > mGlobalApplication.getScreenHeight() ){
			mViewWidth = mGlobalApplication.getScreenWidth();
		}
		else{
			mViewWidth = mGlobalApplication.getScreenHeight();
		}
		mViewHeight = getHeight();
		settingWidth = mViewWidth;
		settingHeight = mViewHeight;
		setCurrentTime(mTimelineCurrentTime);

		mStartPosX = 0;
		mStartPosY = 0;
		// Example with a 1920 px width at 2 hours per page: mGapWidth is 960 px per hour, and
		// mRulerWidth and mCenterX are both 960. The day count in mTotalWidth comes from long
		// division before the float cast, so any part day is dropped.
		mGapWidth = (int) (settingWidth / hoursInPage);
		mRulerWidth = settingWidth / 2;
		mCenterX = mStartPosX + settingWidth / 2;
		mTotalWidth = (int) ((settingWidth) * (24.0 / hoursInPage) * (float) ((mTimelineEndTime - mTimelineStartTime)/86400));

		//throughout the whole thread
		mDrawThread = new DrawThread();
		mDrawThread.start();
		// Sent only after the layout values and the draw thread exist.
		if(mCallback != null)
		{
			mCallback.onTimelineViewCreated_Land();
		}

	};



	/**
	 * interrupt only sets the flag: the draw loop exits at its next isInterrupted check, and this
	 * method does not wait for it. The timer is cancelled and dropped, and surfaceCreated builds a
	 * new one.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mDrawThread.interrupt();

		mTouchTimerTask.cancel();
		mTouchTimer.cancel();
		mTouchTimer.purge();
		mTouchTimerTask = null;
		mTouchTimer = null;
	};

	/**
	 * The flag stays set until a later call clears it; while it is set, every settle uses
	 * search_time.
	 */
	public void setTimeSearch(boolean timeSearch, long search_time)
	{
		mTimeSearch = timeSearch;
		mLongSearchTime = search_time;
	}


	/**
	 * Stored in a static field, so one listener serves every instance.
	 */
	public void setGetTimeCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Builds a UTC zone shifted by offset seconds and sets the plan length and the time window.
	 * The window runs from 365 days before the current hour in that zone to one day after it. For
	 * example, at 14:37:12 the hour is 14:00:00, so start is 14:00 − 31,536,000 s and end is 14:00
	 * + 86,400 s. surfaceCreated and setTimeLineRuler derive mTotalWidth from this window.
	 */
	public void setCloudPlanDaysAndTimeOffset(int days, int offset)
	{
		mCloudPlanDays = days;
		mTimeoffset = offset;
		mTimeZone = TimeZone.getTimeZone("UTC");
		mTimeZone.setRawOffset(mTimeoffset * 1000);

		// Example: 7 days gives 604,800 seconds, the distance back from now that drags and flings
		// may reach.
		mCloudPlanTimeOffset = 86400 * mCloudPlanDays;
		Calendar cal = Calendar.getInstance(mTimeZone, Locale.getDefault());
		mTimelineCurrentTime = cal.getTimeInMillis()/1000;

		// The current second becomes the head time that the timer task compares settled times
		// against.
		mLoadRecordHeadTime = mTimelineCurrentTime;
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0 );
		mTimelineEndTime = cal.getTimeInMillis()/1000 + (86400);
		mTimelineStartTime = cal.getTimeInMillis()/1000 - (86400 * 365);

	}


	public void setIsNeedCompensateRecord(boolean bIsNeed)
	{
		mIsNeedCompensateRecord = bIsNeed;
	}


	/**
	 * Example: 480 dpi gives a factor of 3.0, and 160 dpi gives 1.0.
	 */
	public void setDpi(int dpi)
	{
		mDPI = dpi;
		mDPIFactor = dpi / 160.0f;
	}


	public void setLoadRecordStartTime(long record_time)
	{
		mLoadRecordStartTime = record_time;
	}


	/**
	 * true makes the surface format transparent, so the translucent landscape ruler shows what
	 * lies behind it. false leaves the format as it was.
	 */
	public void setPhoneLandscape(boolean bValue) {
		mIsPhoneLandscape = bValue;

		if( bValue ){
			mHolder.setFormat(PixelFormat.TRANSPARENT);
			mHeightOffset = LAND_PORTRAIT_HEIGHT_OFFSET;

		}
		else{

			mHeightOffset = LAND_LANDSCAPE_HEIGHT_OFFSET;

		}

	}

	/**
	 * Flags a touch up now, so the timer task settles the current time 500 ms later, just as it
	 * does after ACTION_UP.
	 */
	public void runTouchTimerTask()
	{
		mHasBeenTouchUp = true;
		mTouchUpTime = Calendar.getInstance().getTimeInMillis();
	}


	/**
	 * startTime and duration are in seconds. Pixel positions are computed now from the current
	 * mGapWidth and stored in the item, and setTimeLineRuler does not recompute them. The list is
	 * not sorted here, so sortEvent or sortRecord has to run before drawing relies on the binary
	 * search. Types without a list, LAND_ITEM_CURRENT_TIME included, are dropped.
	 */
	public void addEvent(long startTime, long duration, int type) {
		long endTime = (startTime+duration);
		float startPos = convertTimeToPosition(startTime);
		float endPos = convertTimeToPosition(endTime);

		// Every item carries the whole ruler frame; items differ only in their start and end
		// positions and their type.
		DrawItem drawItem = new DrawItem(mStartPosX, mStartPosY, settingWidth, settingHeight + mHeightOffset, (int)startPos, (int)endPos, type, startTime, endTime);

		// The draw and timer threads read these lists under the same lock.
		synchronized (mLock) {
		switch(type)
		{
			case TimeLineView_Land_13.LAND_ITEM_MOTION:
				mDrawMotionList.add(drawItem);
				break;

			case TimeLineView_Land_13.LAND_ITEM_AUDIO:
				mDrawAudioList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_TEMPERATURE:
				mDrawTemperatureList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_HUMIDITY:
				mDrawHumidityList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_ILLUMINATION:
				mDrawIlluminationList.add(drawItem);
				break;

			case TimeLineView_Land_13.LAND_ITEM_RECORD:
				mDrawRecordList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_DOORBELL:
				mDrawDoorBellList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_COVERREMOVE:
				mDrawCoverList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_ONDEMAND:
				mDrawOnDemandList.add(drawItem);
				break;

			case TimeLineView_Land_13.LAND_ITEM_HUMAN_TRACK:
				mDrawHumanTrackList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_OBJECT_MISS:
				mDrawObjectMissList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_VIRTUAL_FENCE:
				mDrawVirtualFenceList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_VEHICLE:
				mDrawVehicleList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_PERSON:
				mDrawPersonList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_FALL:
				mDrawFallList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_PET:
				mDrawPetList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_BABY_CRYING:
				mDrawBabyCryingList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_FACE:
				mDrawFaceList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_STRANGER:
				mDrawStrangerList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_FACE_CVOER:
				mDrawFaceCoverList.add(drawItem);
				break;
			case LAND_ITEM_PET_TRACK:
				mDrawPetTrackList.add(drawItem);
				break;
			case LAND_ITEM_SCREAMING:
				mDrawScreamingList.add(drawItem);
				break;
			case LAND_ITEM_ABNORMAL_SOUND:
				mDrawAbnormalSoundList.add(drawItem);
				break;
			case LAND_ITEM_PET_SOUND:
				mDrawPetSoundList.add(drawItem);
				break;
			case TimeLineView_Land_13.LAND_ITEM_DZ:
				mDrawDZList.add(drawItem);
				break;
			default:
				break;

		}
		}

	}

	/**
	 * Runs under mLock. Sorts records by start, keeps only the record with the latest end for each
	 * start, then sorts again by end. Example: (100,150), (100,200), (300,400) become (100,200),
	 * (300,400). getLatestRecordTime reads the last element of this end order, and the timer task
	 * scans it.
	 */
	public void sortRecord()
	{
		synchronized (mLock) {
		if(mDrawRecordList == null)
		{
			return;
		}
		// Collections.sort is stable, so among records with the same start and the same end, the
		// first one added is kept.
		Collections.sort(mDrawRecordList, DrawItem.EventStart);
		ArrayList<DrawItem> forward_list = new ArrayList<>();
		DrawItem back_item = null;
		for(DrawItem item : mDrawRecordList)
		{
			if(back_item == null || item.getPstart() != back_item.getPstart())
			{
				if(back_item != null)
				{
					forward_list.add(back_item);
				}
				back_item = item;
			}
			else
			{
				if(item.getPend() > back_item.getPend())
				{
					back_item = item;
				}
			}
		}
		if(back_item != null)
		{
			forward_list.add(back_item);
		}
		// The field is replaced with a new list rather than cleared and refilled.
		mDrawRecordList = new ArrayList<DrawItem>(forward_list);
		Collections.sort(mDrawRecordList, DrawItem.EventEnd);
		}
	}

	/**
	 * Sorts each event list by start for the binary search in searchEventListIndex. An item whose
	 * start equals the held anchor is removed. After a mismatch the current item becomes the
	 * anchor. Example: starts 1, 1, 2, 2 become 1, 2.
	 */
	public void sortEvent()
	{
		// Temperature, humidity, illumination and record lists are left out of this pass.
		if(mDrawMotionList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawMotionList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawMotionList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						// Iterator.remove drops the repeat without the
						// ConcurrentModificationException that a list remove would raise mid-loop.
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}

		}

		if(mDrawAudioList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawAudioList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawAudioList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}

		}

		if(mDrawDoorBellList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawDoorBellList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawDoorBellList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawCoverList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawCoverList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawCoverList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawOnDemandList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawOnDemandList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawOnDemandList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawHumanTrackList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawHumanTrackList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawHumanTrackList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawObjectMissList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawObjectMissList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawObjectMissList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawVirtualFenceList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawVirtualFenceList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawVirtualFenceList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawVehicleList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawVehicleList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawVehicleList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawPersonList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawPersonList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawPersonList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawFallList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawFallList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawFallList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawPetList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawPetList, DrawItem.EventStart);

			Iterator<DrawItem> i = mDrawPetList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawBabyCryingList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawBabyCryingList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawBabyCryingList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawFaceList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawFaceList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawFaceList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawStrangerList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawStrangerList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawStrangerList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}

		if(mDrawFaceCoverList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawFaceCoverList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawFaceCoverList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawDZList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawDZList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawDZList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}
			}
		}
		if(mDrawPetTrackList!=null)
		{
			DrawItem events = null;
			Collections.sort(mDrawPetTrackList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawPetTrackList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}

			}
		}

		if(mDrawScreamingList!=null)
		{
			DrawItem events = null;
			Collections.sort(mDrawScreamingList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawScreamingList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}

			}
		}

		if(mDrawAbnormalSoundList !=null)
		{
			DrawItem events = null;
			Collections.sort(mDrawAbnormalSoundList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawAbnormalSoundList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}

			}
		}

		if(mDrawPetSoundList != null)
		{
			DrawItem events = null;
			Collections.sort(mDrawPetSoundList, DrawItem.EventStart);
			Iterator<DrawItem> i = mDrawPetSoundList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
				}
				else
				{
					DrawItem tempevent = i.next();
					if(events.getPstart() == tempevent.getPstart())
					{
						i.remove();
					}
					else
					{
						events = tempevent;
					}
				}

			}
		}
	}



	/**
	 * Starts from the earliest time the plan allows, now minus the plan length. It then raises
	 * that to the latest start among the last items of the event lists; after sortEvent, each
	 * list's last item has its largest start. Example: with a 7-day plan and a motion event one
	 * hour ago, it returns that event's start. The record, temperature, humidity and illumination
	 * lists are not consulted.
	 */
	public long getLatestEventTime()
	{
		long recordtime = 0;
		// Device clock; the epoch seconds do not depend on the default zone.
		long currentTime = Calendar.getInstance().getTimeInMillis()/1000 - mCloudPlanTimeOffset;
		recordtime = currentTime;
		if(mDrawMotionList != null && !mDrawMotionList.isEmpty())
		{
			DrawItem motion = mDrawMotionList.get(mDrawMotionList.size()-1);
			if(motion.getPstart() > recordtime)
			{
				recordtime = motion.getPstart();
			}
		}

		if(mDrawAudioList != null && !mDrawAudioList.isEmpty())
		{
			DrawItem audio = mDrawAudioList.get(mDrawAudioList.size()-1);
			if(audio.getPstart() > recordtime)
			{
				recordtime = audio.getPstart();
			}
		}

		if(mDrawDoorBellList != null && !mDrawDoorBellList.isEmpty())
		{
			DrawItem door = mDrawDoorBellList.get(mDrawDoorBellList.size()-1);
			if(door.getPstart() > recordtime)
			{
				recordtime = door.getPstart();
			}
		}

		if(mDrawCoverList != null && !mDrawCoverList.isEmpty())
		{
			DrawItem cover = mDrawCoverList.get(mDrawCoverList.size()-1);
			if(cover.getPstart() > recordtime)
			{
				recordtime = cover.getPstart();
			}
		}

		if(mDrawOnDemandList != null && !mDrawOnDemandList.isEmpty())
		{
			DrawItem ondemand = mDrawOnDemandList.get(mDrawOnDemandList.size()-1);
			if( ondemand.getPstart() > recordtime)
			{
				recordtime = ondemand.getPstart();
			}
		}

		if(mDrawHumanTrackList != null && !mDrawHumanTrackList.isEmpty())
		{
			DrawItem human_track = mDrawHumanTrackList.get(mDrawHumanTrackList.size()-1);
			if( human_track.getPstart() > recordtime)
			{
				recordtime = human_track.getPstart();
			}
		}

		if(mDrawObjectMissList != null && !mDrawObjectMissList.isEmpty())
		{
			DrawItem object_miss = mDrawObjectMissList.get(mDrawObjectMissList.size()-1);
			if( object_miss.getPstart() > recordtime)
			{
				recordtime = object_miss.getPstart();
			}
		}

		if(mDrawVirtualFenceList != null && !mDrawVirtualFenceList.isEmpty())
		{
			DrawItem virtual_fence = mDrawVirtualFenceList.get(mDrawVirtualFenceList.size()-1);
			if( virtual_fence.getPstart() > recordtime)
			{
				recordtime = virtual_fence.getPstart();
			}
		}

		if(mDrawVehicleList != null && !mDrawVehicleList.isEmpty())
		{
			DrawItem vehicle = mDrawVehicleList.get(mDrawVehicleList.size()-1);
			if( vehicle.getPstart() > recordtime)
			{
				recordtime = vehicle.getPstart();
			}
		}

		if(mDrawPersonList != null && !mDrawPersonList.isEmpty())
		{
			DrawItem person = mDrawPersonList.get(mDrawPersonList.size()-1);
			if( person.getPstart() > recordtime)
			{
				recordtime = person.getPstart();
			}
		}

		if(mDrawFallList != null && !mDrawFallList.isEmpty())
		{
			DrawItem fall = mDrawFallList.get(mDrawFallList.size()-1);
			if( fall.getPstart() > recordtime)
			{
				recordtime = fall.getPstart();
			}
		}

		if(mDrawPetList != null && !mDrawPetList.isEmpty())
		{
			DrawItem pet = mDrawPetList.get(mDrawPetList.size()-1);
			if( pet.getPstart() > recordtime)
			{
				recordtime = pet.getPstart();
			}
		}

		if(mDrawBabyCryingList != null && !mDrawBabyCryingList.isEmpty())
		{
			DrawItem baby_crying = mDrawBabyCryingList.get(mDrawBabyCryingList.size()-1);
			if( baby_crying.getPstart() > recordtime)
			{
				recordtime = baby_crying.getPstart();
			}
		}

		if(mDrawFaceList != null && !mDrawFaceList.isEmpty())
		{
			DrawItem face = mDrawFaceList.get(mDrawFaceList.size()-1);
			if( face.getPstart() > recordtime)
			{
				recordtime = face.getPstart();
			}
		}

		if(mDrawStrangerList != null && !mDrawStrangerList.isEmpty())
		{
			DrawItem stranger = mDrawStrangerList.get(mDrawStrangerList.size()-1);
			if( stranger.getPstart() > recordtime)
			{
				recordtime = stranger.getPstart();
			}
		}

		if(mDrawFaceCoverList != null && !mDrawFaceCoverList.isEmpty())
		{
			DrawItem facecover = mDrawFaceCoverList.get(mDrawFaceCoverList.size()-1);
			if( facecover.getPstart() > recordtime)
			{
				recordtime = facecover.getPstart();
			}
		}

		if(mDrawDZList != null && !mDrawDZList.isEmpty())
		{
			DrawItem dz = mDrawDZList.get(mDrawDZList.size()-1);

			if(dz.getPstart() > recordtime)
			{
				recordtime = dz.getPstart();
			}
		}

		if(mDrawPetTrackList!=null && !mDrawPetTrackList.isEmpty())
		{
			DrawItem cuptrack = mDrawPetTrackList.get(mDrawPetTrackList.size()-1);
			if(cuptrack.getPstart() > recordtime)
			{
				recordtime = cuptrack.getPstart();
			}


		}

		if(mDrawScreamingList!=null&& !mDrawScreamingList.isEmpty())
		{
			DrawItem scr = mDrawScreamingList.get(mDrawScreamingList.size()-1);
			if(scr.getPstart() > recordtime)
			{
				recordtime = scr.getPstart();
			}
		}

		if(mDrawAbnormalSoundList!=null && !mDrawAbnormalSoundList.isEmpty())
		{
			DrawItem abnormal_sound = mDrawAbnormalSoundList.get(mDrawAbnormalSoundList.size()-1);
			if(abnormal_sound.getPstart() > recordtime)
			{
				recordtime = abnormal_sound.getPstart();
			}
		}

		if(mDrawPetSoundList!=null &&!mDrawPetSoundList.isEmpty())
		{
			DrawItem pet_sound = mDrawPetSoundList.get(mDrawPetSoundList.size()-1);
			if(pet_sound.getPstart() > recordtime)
			{
				recordtime = pet_sound.getPstart();
			}
		}
		return recordtime;
	}


	/**
	 * Uses the same lower bound as getLatestEventTime, raised to the end of the last record, which
	 * after sortRecord is the latest end.
	 */
	public long getLatestRecordTime()
	{
		long recordtime = 0;
		long currentTime = Calendar.getInstance().getTimeInMillis()/1000 - mCloudPlanTimeOffset;
		recordtime = currentTime;

		if(mDrawRecordList != null && !mDrawRecordList.isEmpty())
		{
			DrawItem record = mDrawRecordList.get(mDrawRecordList.size() - 1);
			if(record.getPend() > recordtime){
				recordtime = record.getPend();
			}
		}

		return recordtime;
	}

	public boolean isHasRecord() {
		if( mDrawRecordList == null ){
			return false;
		}
		else{

			return !mDrawRecordList.isEmpty();
		}
	}

	/**
	 * Centers the timeline on now by placing the left edge half a page earlier. It does not
	 * request a redraw.
	 */
	public void setToCurrentTime(){
		mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis()/1000;
		mPosition = convertTimeToPosition((long)(mTimelineCurrentTime - hoursInPage * 3600 / 2));
	}

	public void setNeedDraw(boolean value) {
		mNeedDraw = value;
	}

	/**
	 * Only stores the offsets and sets trigger under mLock; the draw thread renders on its next
	 * pass through the loop.
	 */
	public void updateUI(float deltaX, float deltaY) {

		synchronized (mLock) {
		this.mDeltaX = deltaX;
		this.mDeltaY = deltaY;

      	// trigger the render process
    	trigger = true;
		}
	}

	/**
	 * Runs only on the draw thread with mLock held. It moves the view by deltaX, then draws the
	 * ruler, the events and the records, and finally the center bar. It returns without posting
	 * when no canvas is available, for example before the surface exists.
	 */
	private void updateUIProcess(float deltaX, float deltaY)
	{
		Canvas canvas = null;
		mRectLocX = (int)(mRectLocX + deltaX);
		mRectWidth = (int)(mRectWidth + deltaX);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		try {
			if (this.mHolder != null && this.mHolder.getSurface() != null) {
				canvas = this.mHolder.lockCanvas();
			}
			if (canvas == null) {
				return;
			}

			// Without this clear, the translucent landscape ruler would blend over the previous
			// frame.
			if (mIsPhoneLandscape) {
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}

			if (mNeedDraw){
				// Moving first makes every draw below use the new mPosition; a positive deltaX
				// moves toward earlier times.
				move(canvas, paint, deltaX);

				drawRuler(canvas, paint, deltaX, deltaY);
				drawEventMotion(canvas, paint, deltaX, deltaY);
				drawEventAudio(canvas, paint, deltaX, deltaY);
				drawEventDoor(canvas, paint, deltaX, deltaY);
				drawEventCover(canvas, paint, deltaX, deltaY);
				drawEventOnDemand(canvas, paint, deltaX, deltaY);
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


				// Drawn last so the bar covers the markers beneath it.
				drawCurrentEvent(canvas, paint, deltaX, deltaY);

			}
			else{

				// With drawing off, the CLEAR paint erases every pixel so nothing is shown.
				canvas.drawColor(Color.TRANSPARENT);
				Paint mPaintClear = new Paint();
				mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

				canvas.drawPaint(mPaintClear);
				mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			}

		} finally {

			// Posting in finally returns the locked canvas even if a draw step throws.
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
			}
		}

	}


	/**
	 * Polls trigger and the fling counter; a requested redraw takes priority over a fling step.
	 */
	class DrawThread extends Thread
	{
		@Override
		public void run() {
			while(!isInterrupted())
			{
				// trigger is volatile, so a flag set by updateUI on another thread is seen here
				// before the lock is taken.
				if(trigger)
				{
					// Rendering, clearing trigger and reporting all happen under one lock, so a
					// concurrent updateUI waits until the offsets have been consumed.
					synchronized (mLock) {
						updateUIProcess(mDeltaX, mDeltaY);

						trigger = false;
						mDeltaX = 0;
						mDeltaY = 0;

						if(mCallback != null)
						{
							// Reports the time under the center bar in milliseconds.
							mCallback.updateScrollingTime_Land( (convertPositionToTimeLong(mPosition)+ (long)(hoursInPage * 3600 / 2) ) * 1000 );
						}
					}
				}
				else if(mAccelerationCounter < LAND_ACCELERATION_STEP)
				{
					/* Update viewport as long as velocity still not yet damped to zero */
					mVelocityX = mVelocityX * LAND_ACCELERATION_RATIO;
					// A speed under one pixel per step ends the fling early by setting the counter
					// to its limit.
					if(Math.abs(mVelocityX)<1)
					{
						mAccelerationCounter = LAND_ACCELERATION_STEP;
						continue;
					}

					// Converts this step's pixel speed to seconds: pixels × 3600 / pixels per
					// hour. Example: 1920 px at 2 hours per page is 3.75 s per pixel, so a speed
					// of 100 moves 375 s.
					long timelongvalue = getCurrentTime();
					long calc_value = (long)(mVelocityX * (3600.0 / (settingWidth / hoursInPage)));
					long enableCloudVODMaxTime = Calendar.getInstance().getTimeInMillis()/1000 - mCloudPlanTimeOffset;

					// The fling is bounded by now and by the plan's earliest time. Past either
					// bound, the view is set to that bound and redrawn without offset, and the
					// fling keeps stepping until it is damped.
					long check_value = timelongvalue  - calc_value;
					synchronized (mLock) {
					if(check_value >= (Calendar.getInstance().getTimeInMillis()/1000) )
					{
						setCurrentTime((Calendar.getInstance().getTimeInMillis()/1000));
						updateUIProcess(0, 0);
					}
					else if(check_value < enableCloudVODMaxTime)
					{
						setCurrentTime(enableCloudVODMaxTime);
						updateUIProcess(0, 0);
					}
					else
					{
						updateUIProcess(mVelocityX, 0);
					}
					}


					mAccelerationCounter += 1;

					// Keeps the touch-up timer waiting until 500 ms after the last fling step.
					mTouchUpTime = Calendar.getInstance().getTimeInMillis();

					if(mCallback != null)
					{
						mCallback.updateScrollingTime_Land((convertPositionToTimeLong(mPosition)+ (long)(hoursInPage * 3600 / 2) ) * 1000 );
					}
				}
			}
		}
	}

	/**
	 * Guards the draw lists and render state shared by the UI, draw and Timer threads.
	 */
	private Object mLock = new Object();

	/**
	 * Every event first tells the callback that the user is working and moving (event 0, time 0).
	 * getAction is not masked, so multi-touch pointer actions carry index bits and fall to
	 * default. Returns true so the rest of the gesture is delivered here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pointerIndex = event.getActionIndex();
		int pointerId = event.getPointerId(pointerIndex);

		if(mCallback != null)
		{
			mCallback.setWorkingFlag_Land(true);
		}
		if(mCallback != null)
		{
			mCallback.onTimelineMoveEvent_Land( 0, 0, true, true);
		}

		int action = event.getAction();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				// A new touch cancels any pending settle.
				mHasBeenTouchUp = false;
				mPrevX = event.getX();
				mPrevY = event.getY();

				if(mVelocityTracker == null)
				{
					//Retrieve a new VelocityTracker object to watch the velocity of a motion
					mVelocityTracker = VelocityTracker.obtain();
				}
				else
				{
					//Reset the velocity tracker back to its initial state
					mVelocityTracker.clear();
				}
				//Add a user's movement to the tracker
				mVelocityTracker.addMovement(event);
				// Zeroing the speed ends a running fling at its next step, since 0 × 0.9 falls
				// under 1.
				mVelocityX = 0;
				break;

			case MotionEvent.ACTION_MOVE:

				// Speed is computed per second (1000 ms) and then scaled to timeline pixels per
				// draw step.
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
				mVelocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker,pointerId) / LAND_VELOCITY_FACTOR / mDPIFactor;
				mHasBeenTouchUp = false;
				long currentTime = getCurrentTime();

				// Drag offset in timeline pixels; for example 30 px at 480 dpi gives 40.
				float positionOffset = (event.getX() - mPrevX) / mDPIFactor * LAND_MOVE_SPEED_FACTOR;
				float positionOffset_y = (event.getY() - mPrevY) / mDPIFactor * LAND_MOVE_SPEED_FACTOR;

				// Seconds the drag moves: 40 px at 3.75 s per pixel is 150 s. Moving the finger
				// right gives an earlier time.
				long compensateTime2 = (long) (positionOffset * (3600/(settingWidth/hoursInPage)));

				long currentTime2 = (Calendar.getInstance().getTimeInMillis()/1000);
				long check_value = currentTime - compensateTime2;
				long enableCloudVODMaxTime = currentTime2 - mCloudPlanTimeOffset;
				// Inside [now − plan length, now) the drag is applied and the touch point
				// advances. Past now the view snaps to now, and before the plan's start it is
				// pinned there. In both clamp cases mPrevX stays put, so later moves are measured
				// from the last accepted point.
				if(check_value <  currentTime2 && check_value >= enableCloudVODMaxTime)
				{
					mGolive = 0;
					updateUI((positionOffset), (positionOffset_y));
					mPrevX = event.getX();
					mPrevY = event.getY();
				}
				else if(check_value >= currentTime2 - (hoursInPage * 3600/2))
				{
					// Snaps to now; updateUI(0, 0) redraws with no offset, so move only re-clamps.
					setCurrentTime(currentTime2);
					updateUI(0,0);
				}
				else if(check_value < enableCloudVODMaxTime)
				{//over retroactive limit
					// Pinned to the earliest time the plan allows.
					setCurrentTime(enableCloudVODMaxTime);
					updateUI(0, 0);
				}

				break;

			case MotionEvent.ACTION_UP:

				// Redraws, flags the touch up for the timer task, then clamps the speed and starts
				// the fling.
				updateUI(0,0);
				mHasBeenTouchUp = true;
				mTouchUpTime = Calendar.getInstance().getTimeInMillis();
				//add limitation for velocityX
				if(mVelocityX > LAND_VELOCITY_MAX)
				{
					mVelocityX = LAND_VELOCITY_MAX;
				}
				if(mVelocityX < -LAND_VELOCITY_MAX)
				{
					mVelocityX = -LAND_VELOCITY_MAX;
				}
				// A counter of 0 lets the draw thread run up to 60 fling steps.
				mAccelerationCounter = 0;

				break;

			case MotionEvent.ACTION_CANCEL:

				// The tracker is released and rebuilt on the next ACTION_DOWN. No touch up is
				// flagged, so nothing is settled.
				mVelocityTracker.recycle();
				mVelocityTracker = null;

				break;

			default:
				break;

		}

		return true;
	}

	/**
	 * Also writes mTimelineCurrentTime. Example: at 2 hours per page, the center is 3600 s after
	 * the time at the left edge.
	 */
	public long getCurrentTime() {
		mTimelineCurrentTime = convertPositionToTimeLong(mPosition) + (long)(hoursInPage * 3600 / 2);
		return mTimelineCurrentTime;
	}

	/**
	 * Inverse of getCurrentTime: places time under the center bar. It neither clamps nor redraws;
	 * move clamps on the next frame, which callers request with updateUI. Example: at 960 px per
	 * hour, a time 10 hours after the window start puts the left edge 9 hours in, at 8640 px.
	 */
	public void setCurrentTime(long time) {

		mTimelineCurrentTime = time;
		mPosition = convertTimeToPosition((long)(mTimelineCurrentTime - hoursInPage * 3600 / 2));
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
	 * Pixels from the window start: seconds × mGapWidth / 3600. Example: 2 hours after the start
	 * at 960 px per hour is 1920.
	 */
	private float convertTimeToPosition(long time) {
		return (time-mTimelineStartTime)*((float)mGapWidth/3600);
	}



	/**
	 * Label text for the time at a scroll-plus-screen position, formatted in mTimeZone with the
	 * default locale's AM/PM marker. Mode 0 shows minutes. Other modes print a literal 00 after
	 * the hour, so a tick at 14:00 reads PM 02:00 in an English locale. A new formatter is built
	 * on each call.
	 */
	public String convertPositionToTime(float position)
	{
		SimpleDateFormat sdf;

		float offset = position-mStartPosX;
		long time = mTimelineStartTime+(long)(offset * 3600.0 / mGapWidth);

		if(mRulerMode == 0)
		{
			sdf = new SimpleDateFormat("a hh:mm");
		}
		else
		{
			sdf = new SimpleDateFormat("a hh:00");
		}
		sdf.setTimeZone(mTimeZone);

		String date = sdf.format(new Date(time*1000));

		return date;
	}

	/**
	 * Inverse of convertTimeToPosition, truncated to whole seconds.
	 */
	public long convertPositionToTimeLong(float position) {

		return mTimelineStartTime+(long)( position * ((float)3600/mGapWidth));
	}

	/**
	 * Fills the band background, then walks the major ticks from the first one at or right of the
	 * left edge. For each it draws minor ticks leftward and a time label below. Finally it fills
	 * in minor ticks between the last major tick and the right edge.
	 */
	public void drawRuler(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{
		int rulerWidth = mRulerWidth;
		int i = 0;
		int markCount = 0;

		int rulerMarkRight = mStartPosX+settingWidth;
		int rulerMarkBottom = settingHeight+mHeightOffset+mStartPosY;
		// markX is the screen x of the first major tick: the next multiple of rulerWidth after
		// mPosition, minus mPosition. Example: rulerWidth 960 and mPosition 2000 give 3 × 960 −
		// 2000 = 880; an exact multiple gives 0.
		float pos = (int)mPosition/rulerWidth+1;
		float markX = ( (pos*rulerWidth) - mPosition ) % rulerWidth +mStartPosX;

		// Mode 2 halves the spacing: at 24 hours per page, 960 px is 12 hours, so major ticks fall
		// every 480 px, which is 6 hours.
		if( mRulerMode == 2){
			markCount = 18;
			markX = markX % (rulerWidth/2.0f);
		}
		else{
			markCount = 12;
		}

		// In landscape the fills are translucent over a transparent surface; otherwise the band is
		// opaque white.
		if ( mIsPhoneLandscape ){
			canvas.drawARGB(128, 236, 239, 236);
		}
		else{
			canvas.drawRGB(255, 255, 255);
		}

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	if( mIsPhoneLandscape ){

	  		paint.setARGB(128, 255, 255, 255);
		}
	  	else{

	   		paint.setColor(Color.WHITE);
		}

		canvas.drawRect(new Rect(mStartPosX, mStartPosY, rulerMarkRight, rulerMarkBottom), paint);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		paint.setColor(Color.WHITE);
		// Text size chosen by density; densities not listed use 40.
		switch( mDPI ){

		case DisplayMetrics.DENSITY_MEDIUM: //160
			paint.setTextSize(20);
			break;
		case DisplayMetrics.DENSITY_HIGH: //240
			paint.setTextSize(20);
			break;
		case DisplayMetrics.DENSITY_XHIGH: //320
			paint.setTextSize(30);
			break;
		case DisplayMetrics.DENSITY_XXHIGH: //480
			paint.setTextSize(40);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH: //640
			paint.setTextSize(40);
			break;

		default:
			paint.setTextSize(40);
		}
		// Major ticks run from 5/8 of the band height to its bottom; minor ticks run from 3/4.
		while (markX <= rulerMarkRight) {

			paint.setColor(Color.GRAY);
			canvas.drawLine(markX, rulerMarkBottom * 5/8, markX, rulerMarkBottom, paint);

			// integer division of the full ruler width, as in the tick spacing below
			float divLineOffset = rulerWidth / markCount;
			// Minor ticks stop at the left edge. At 960 px with 12 marks they are 80 px apart,
			// which is 5 minutes at 2 hours per page.
			float divLineX = markX - divLineOffset;
			for (i = 1; i < markCount; i++) {
				if (divLineX <= 0) {
					break;
				}
				canvas.drawLine(divLineX, rulerMarkBottom * 3/4,  divLineX, rulerMarkBottom, paint);
				divLineX -= divLineOffset;
			}

			// The label shows the time at this tick. It is shifted left by a density-dependent
			// amount and placed below the band.
			paint.setColor(Color.BLACK);

			switch( mDPI ){

				case DisplayMetrics.DENSITY_MEDIUM: //160
					canvas.drawText(convertPositionToTime(mPosition+markX), markX-35, rulerMarkBottom+20, paint);
					break;
				case DisplayMetrics.DENSITY_HIGH: //240
					canvas.drawText(convertPositionToTime(mPosition+markX), markX-35, rulerMarkBottom+20, paint);
					break;
				case DisplayMetrics.DENSITY_XHIGH: //320
					canvas.drawText(convertPositionToTime(mPosition+markX), markX-70, rulerMarkBottom+30, paint);
					break;
				case DisplayMetrics.DENSITY_XXHIGH: //480
					canvas.drawText(convertPositionToTime(mPosition+markX), markX-105, rulerMarkBottom+40, paint);
					break;
				case DisplayMetrics.DENSITY_XXXHIGH: //640
					canvas.drawText(convertPositionToTime(mPosition+markX), markX-105, rulerMarkBottom+40, paint);
					break;

				default:
					canvas.drawText(convertPositionToTime(mPosition+markX), markX-105, rulerMarkBottom+40, paint);

			}

			if( mRulerMode == 2 ){
				markX += rulerWidth / 2.0f;
			}
			else {
				markX += rulerWidth;
			}
		}

		// markX is now past the right edge, so this fills the minor ticks between the last major
		// tick and the edge.
		paint.setColor(Color.GRAY);
		float divLineOffset = rulerWidth / markCount;
		float divLineX = markX - divLineOffset;
		for( i=1; i<markCount; i++ ){
			if (divLineX < rulerMarkRight) {
				canvas.drawLine(divLineX, rulerMarkBottom * 3/4,  divLineX, rulerMarkBottom, paint);
			}
			divLineX -= divLineOffset;
		}
		//top line
		canvas.drawLine(mStartPosX, mStartPosY + 1, rulerMarkRight, mStartPosY + 1, paint);
		//bottom line
		canvas.drawLine(mStartPosX, rulerMarkBottom, rulerMarkRight, rulerMarkBottom, paint);
	}

	/**
	 * Searches hoursInPage hours on each side of the selected time, twice the half page that is
	 * visible, and draws the items found. Negative indices mean there is nothing to draw, and the
	 * size check guards against an end index past the list.
	 */
	public void drawEventMotion(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{
		if(mDrawMotionList == null)
		{
			return;
		}

		if(mDrawMotionList.isEmpty()) {
			return;
		}

		// Example: at 2 hours per page the search covers 2 hours each side, while 1 hour each side
		// is visible.
		long beginTime = mTimelineCurrentTime - (long)(hoursInPage*3600);
		long endTime = mTimelineCurrentTime + (long)(hoursInPage*3600);
		EventIndex mOldMotionIndex = searchEventListIndex(LAND_ITEM_MOTION, beginTime, endTime);

		if(mOldMotionIndex == null)
		{
			return;
		}

		if(mOldMotionIndex.mStartIndex >= 0 && mOldMotionIndex.mEndIndex >= 0)
		{
			for(int i = mOldMotionIndex.mStartIndex; i <= mOldMotionIndex.mEndIndex; i++)
			{
				if(i >= mDrawMotionList.size())
				{
					break;
				}
				DrawItem oldMotion = mDrawMotionList.get(i);
				// Motion markers use the green bitmap in DrawItem.draw.
				oldMotion.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	/**
	 * Same window search as drawEventMotion; audio markers use the orange bitmap.
	 */
	public void drawEventAudio(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{
		if(mDrawAudioList == null)
		{
			return;
		}

		if(mDrawAudioList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long)(hoursInPage*3600);
		long endTime = mTimelineCurrentTime + (long)(hoursInPage*3600);
		EventIndex mOldAudioIndex = searchEventListIndex(LAND_ITEM_AUDIO, beginTime, endTime);

		if(mOldAudioIndex == null)
		{
			return;
		}

		if(mOldAudioIndex.mStartIndex >= 0 && mOldAudioIndex.mEndIndex >= 0)
		{
			for(int i = mOldAudioIndex.mStartIndex; i <= mOldAudioIndex.mEndIndex; i++)
			{
				if(i >= mDrawAudioList.size())
				{
					break;
				}
				DrawItem oldAudio = mDrawAudioList.get(i);
				oldAudio.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	/**
	 * Doorbell markers use the green bitmap.
	 */
	public void drawEventDoor(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{
		if(mDrawDoorBellList == null)
		{
			return;
		}

		if(mDrawDoorBellList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long)(hoursInPage*3600);
		long endTime = mTimelineCurrentTime + (long)(hoursInPage*3600);
		EventIndex mOldDoorBellIndex = searchEventListIndex(LAND_ITEM_DOORBELL, beginTime, endTime);
		if(mOldDoorBellIndex == null)
		{
			return;
		}

		if(mOldDoorBellIndex.mStartIndex >= 0 && mOldDoorBellIndex.mEndIndex >= 0)
		{
			for(int i = mOldDoorBellIndex.mStartIndex; i <= mOldDoorBellIndex.mEndIndex; i++)
			{
				if(i >= mDrawDoorBellList.size())
				{
					break;
				}
				DrawItem oldDoorBell = mDrawDoorBellList.get(i);
				oldDoorBell.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	/**
	 * Cover-removal markers use the orange bitmap.
	 */
	public void drawEventCover(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{
		if(mDrawCoverList == null)
		{
			return;
		}

		if(mDrawCoverList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long)(hoursInPage*3600);
		long endTime = mTimelineCurrentTime + (long)(hoursInPage*3600);
		EventIndex mOldCoverIndex = searchEventListIndex(LAND_ITEM_COVERREMOVE, beginTime, endTime);
		if(mOldCoverIndex == null)
		{
			return;
		}

		if(mOldCoverIndex.mStartIndex >= 0 && mOldCoverIndex.mEndIndex >= 0)
		{
			for(int i = mOldCoverIndex.mStartIndex; i <= mOldCoverIndex.mEndIndex; i++)
			{
				if(i >= mDrawCoverList.size())
				{
					break;
				}
				DrawItem oldCover = mDrawCoverList.get(i);
				oldCover.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	/**
	 * On-demand markers use the blue bitmap.
	 */
	public void drawEventOnDemand(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{
		if(mDrawOnDemandList == null)
		{
			return;
		}

		if(mDrawOnDemandList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long)(hoursInPage*3600);
		long endTime = mTimelineCurrentTime + (long)(hoursInPage*3600);
		EventIndex mOldOnDemandIndex = searchEventListIndex(LAND_ITEM_ONDEMAND, beginTime, endTime);
		if(mOldOnDemandIndex == null)
		{
			return;
		}

		if(mOldOnDemandIndex.mStartIndex >= 0 && mOldOnDemandIndex.mEndIndex >= 0)
		{
			for(int i = mOldOnDemandIndex.mStartIndex; i <= mOldOnDemandIndex.mEndIndex; i++)
			{
				if(i >= mDrawOnDemandList.size())
				{
					break;
				}
				DrawItem oldOnDemand = mDrawOnDemandList.get(i);
				oldOnDemand.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	/**
	 * Human-track markers use the green bitmap, as do all the remaining event types drawn after
	 * it.
	 */
	public void drawEventHumanTrack(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawHumanTrackList == null) {
			return;
		}

		if (mDrawHumanTrackList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldHumanTrackIndex = searchEventListIndex(LAND_ITEM_HUMAN_TRACK, beginTime, endTime);
		if (mOldHumanTrackIndex == null) {
			return;
		}

		if (mOldHumanTrackIndex.mStartIndex >= 0 && mOldHumanTrackIndex.mEndIndex >= 0) {
			for (int i = mOldHumanTrackIndex.mStartIndex; i <= mOldHumanTrackIndex.mEndIndex; i++) {
				if (i >= mDrawHumanTrackList.size()) {
					break;
				}
				DrawItem oldHumanTrack = mDrawHumanTrackList.get(i);
				oldHumanTrack.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventObjectMiss(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawObjectMissList == null) {
			return;
		}

		if (mDrawObjectMissList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldObjectMissIndex = searchEventListIndex(LAND_ITEM_OBJECT_MISS, beginTime, endTime);
		if (mOldObjectMissIndex == null) {
			return;
		}

		if (mOldObjectMissIndex.mStartIndex >= 0 && mOldObjectMissIndex.mEndIndex >= 0) {
			for (int i = mOldObjectMissIndex.mStartIndex; i <= mOldObjectMissIndex.mEndIndex; i++) {
				if (i >= mDrawObjectMissList.size()) {
					break;
				}
				DrawItem oldObjectMiss = mDrawObjectMissList.get(i);
				oldObjectMiss.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventVirtualFence(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawVirtualFenceList == null) {
			return;
		}

		if (mDrawVirtualFenceList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldVirtualFenceIndex = searchEventListIndex(LAND_ITEM_VIRTUAL_FENCE, beginTime, endTime);
		if (mOldVirtualFenceIndex == null) {
			return;
		}

		if (mOldVirtualFenceIndex.mStartIndex >= 0 && mOldVirtualFenceIndex.mEndIndex >= 0) {
			for (int i = mOldVirtualFenceIndex.mStartIndex; i <= mOldVirtualFenceIndex.mEndIndex; i++) {
				if (i >= mDrawVirtualFenceList.size()) {
					break;
				}
				DrawItem oldVirtualFence = mDrawVirtualFenceList.get(i);
				oldVirtualFence.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventVehicle(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawVehicleList == null) {
			return;
		}

		if (mDrawVehicleList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldVehicleIndex = searchEventListIndex(LAND_ITEM_VEHICLE, beginTime, endTime);
		if (mOldVehicleIndex == null) {
			return;
		}

		if (mOldVehicleIndex.mStartIndex >= 0 && mOldVehicleIndex.mEndIndex >= 0) {
			for (int i = mOldVehicleIndex.mStartIndex; i <= mOldVehicleIndex.mEndIndex; i++) {
				if (i >= mDrawVehicleList.size()) {
					break;
				}
				DrawItem oldVehicle = mDrawVehicleList.get(i);
				oldVehicle.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventPerson(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawPersonList == null) {
			return;
		}

		if (mDrawPersonList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldPersonIndex = searchEventListIndex(LAND_ITEM_PERSON, beginTime, endTime);
		if (mOldPersonIndex == null) {
			return;
		}

		if (mOldPersonIndex.mStartIndex >= 0 && mOldPersonIndex.mEndIndex >= 0) {
			for (int i = mOldPersonIndex.mStartIndex; i <= mOldPersonIndex.mEndIndex; i++) {
				if (i >= mDrawPersonList.size()) {
					break;
				}
				DrawItem oldPerson = mDrawPersonList.get(i);
				oldPerson.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventFall(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawFallList == null) {
			return;
		}

		if (mDrawFallList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldFallIndex = searchEventListIndex(LAND_ITEM_FALL, beginTime, endTime);
		if (mOldFallIndex == null) {
			return;
		}

		if (mOldFallIndex.mStartIndex >= 0 && mOldFallIndex.mEndIndex >= 0) {
			for (int i = mOldFallIndex.mStartIndex; i <= mOldFallIndex.mEndIndex; i++) {
				if (i >= mDrawFallList.size()) {
					break;
				}
				DrawItem oldFall = mDrawFallList.get(i);
				oldFall.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventPet(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawPetList == null) {
			return;
		}

		if (mDrawPetList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldPetIndex = searchEventListIndex(LAND_ITEM_PET, beginTime, endTime);
		if (mOldPetIndex == null) {
			return;
		}

		if (mOldPetIndex.mStartIndex >= 0 && mOldPetIndex.mEndIndex >= 0) {
			for (int i = mOldPetIndex.mStartIndex; i <= mOldPetIndex.mEndIndex; i++) {
				if (i >= mDrawPetList.size()) {
					break;
				}
				DrawItem oldPet = mDrawPetList.get(i);
				oldPet.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventBabyCrying(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawBabyCryingList == null) {
			return;
		}

		if (mDrawBabyCryingList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldBabyCryingIndex = searchEventListIndex(LAND_ITEM_BABY_CRYING, beginTime, endTime);
		if (mOldBabyCryingIndex == null) {
			return;
		}

		if (mOldBabyCryingIndex.mStartIndex >= 0 && mOldBabyCryingIndex.mEndIndex >= 0) {
			for (int i = mOldBabyCryingIndex.mStartIndex; i <= mOldBabyCryingIndex.mEndIndex; i++) {
				if (i >= mDrawBabyCryingList.size()) {
					break;
				}
				DrawItem oldBabyCrying = mDrawBabyCryingList.get(i);
				oldBabyCrying.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventFace(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawFaceList == null) {
			return;
		}

		if (mDrawFaceList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldFaceIndex = searchEventListIndex(LAND_ITEM_FACE, beginTime, endTime);
		if (mOldFaceIndex == null) {
			return;
		}

		if (mOldFaceIndex.mStartIndex >= 0 && mOldFaceIndex.mEndIndex >= 0) {
			for (int i = mOldFaceIndex.mStartIndex; i <= mOldFaceIndex.mEndIndex; i++) {
				if (i >= mDrawFaceList.size()) {
					break;
				}
				DrawItem oldFace = mDrawFaceList.get(i);
				oldFace.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventStranger(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawStrangerList == null) {
			return;
		}

		if (mDrawStrangerList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldStrangerIndex = searchEventListIndex(LAND_ITEM_STRANGER, beginTime, endTime);
		if (mOldStrangerIndex == null) {
			return;
		}

		if (mOldStrangerIndex.mStartIndex >= 0 && mOldStrangerIndex.mEndIndex >= 0) {
			for (int i = mOldStrangerIndex.mStartIndex; i <= mOldStrangerIndex.mEndIndex; i++) {
				if (i >= mDrawStrangerList.size()) {
					break;
				}
				DrawItem oldStranger = mDrawStrangerList.get(i);
				oldStranger.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventFaceCover(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawFaceCoverList == null) {
			return;
		}

		if (mDrawFaceCoverList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldFaceCoverIndex = searchEventListIndex(LAND_ITEM_FACE_CVOER, beginTime, endTime);
		if (mOldFaceCoverIndex == null) {
			return;
		}

		if (mOldFaceCoverIndex.mStartIndex >= 0 && mOldFaceCoverIndex.mEndIndex >= 0) {
			for (int i = mOldFaceCoverIndex.mStartIndex; i <= mOldFaceCoverIndex.mEndIndex; i++) {
				if (i >= mDrawFaceCoverList.size()) {
					break;
				}
				DrawItem oldFaceCover = mDrawFaceCoverList.get(i);
				oldFaceCover.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventDZ(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawDZList == null) {
			return;
		}

		if (mDrawDZList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldDZIndex = searchEventListIndex(LAND_ITEM_DZ, beginTime, endTime);
		if (mOldDZIndex == null) {
			return;
		}

		if (mOldDZIndex.mStartIndex >= 0 && mOldDZIndex.mEndIndex >= 0) {
			for (int i = mOldDZIndex.mStartIndex; i <= mOldDZIndex.mEndIndex; i++) {
				if (i >= mDrawDZList.size()) {
					break;
				}
				DrawItem oldDZ = mDrawDZList.get(i);
				oldDZ.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventPetTrack(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawPetTrackList == null) {
			return;
		}

		if (mDrawPetTrackList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldPetTrackIdex = searchEventListIndex(LAND_ITEM_PET_TRACK, beginTime, endTime);
		if (mOldPetTrackIdex == null) {
			return;
		}

		if (mOldPetTrackIdex.mStartIndex >= 0 && mOldPetTrackIdex.mEndIndex >= 0) {
			for (int i = mOldPetTrackIdex.mStartIndex; i <= mOldPetTrackIdex.mEndIndex; i++) {
				if (i >= mDrawPetTrackList.size()) {
					break;
				}
				DrawItem perpettrack = mDrawPetTrackList.get(i);
				perpettrack.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventScreaming(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawScreamingList == null) {
			return;
		}

		if (mDrawScreamingList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldScreamingIndex = searchEventListIndex(LAND_ITEM_SCREAMING, beginTime, endTime);
		if (mOldScreamingIndex == null) {
			return;
		}

		if (mOldScreamingIndex.mStartIndex >= 0 && mOldScreamingIndex.mEndIndex >= 0) {
			for (int i = mOldScreamingIndex.mStartIndex; i <= mOldScreamingIndex.mEndIndex; i++) {
				if (i >= mDrawScreamingList.size()) {
					break;
				}
				DrawItem oldScreaming = mDrawScreamingList.get(i);
				oldScreaming.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventAbnormalSound(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawAbnormalSoundList == null) {
			return;
		}

		if (mDrawAbnormalSoundList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldAbnormalSoundIndex = searchEventListIndex(LAND_ITEM_ABNORMAL_SOUND, beginTime, endTime);
		if (mOldAbnormalSoundIndex == null) {
			return;
		}

		if (mOldAbnormalSoundIndex.mStartIndex >= 0 && mOldAbnormalSoundIndex.mEndIndex >= 0) {
			for (int i = mOldAbnormalSoundIndex.mStartIndex; i <= mOldAbnormalSoundIndex.mEndIndex; i++) {
				if (i >= mDrawAbnormalSoundList.size()) {
					break;
				}
				DrawItem oldAbnormalSound = mDrawAbnormalSoundList.get(i);
				oldAbnormalSound.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	public void drawEventPetSound(Canvas canvas, Paint paint, float deltaX, float deltaY) {
		if (mDrawPetSoundList == null) {
			return;
		}

		if (mDrawPetSoundList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long) (hoursInPage * 3600);
		long endTime = mTimelineCurrentTime + (long) (hoursInPage * 3600);
		EventIndex mOldPetSoundIndex = searchEventListIndex(LAND_ITEM_PET_SOUND, beginTime, endTime);
		if (mOldPetSoundIndex == null) {
			return;
		}

		if (mOldPetSoundIndex.mStartIndex >= 0 && mOldPetSoundIndex.mEndIndex >= 0) {
			for (int i = mOldPetSoundIndex.mStartIndex; i <= mOldPetSoundIndex.mEndIndex; i++) {
				if (i >= mDrawPetSoundList.size()) {
					break;
				}
				DrawItem oldPetSound = mDrawPetSoundList.get(i);
				oldPetSound.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
			}
		}
	}

	/**
	 * Records are drawn as bars in the lower strip of the band. When compensation is on, the last
	 * record may be drawn longer than stored, but the stored item itself is not changed.
	 */
	public void drawRecord(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{

		if(mDrawRecordList == null)
		{
			return;
		}

		if(mDrawRecordList.isEmpty()) {
			return;
		}

		long beginTime = mTimelineCurrentTime - (long)(hoursInPage*3600);
		long endTime = mTimelineCurrentTime + (long)(hoursInPage*3600);
		EventIndex mOldRecordIndex = searchEventListIndex(LAND_ITEM_RECORD, beginTime, endTime);

		if(mOldRecordIndex == null)
		{
			return;
		}

		if(mOldRecordIndex.mStartIndex >= 0 && mOldRecordIndex.mEndIndex >= 0)
		{
			// getCurrentTime also refreshes mTimelineCurrentTime from the scroll position.
			long currentTimeLong = getCurrentTime();

			for(int i = mOldRecordIndex.mStartIndex; i <= mOldRecordIndex.mEndIndex; i++)
			{
				if(i >= mDrawRecordList.size())
				{
					break;
				}
				DrawItem oldRecord = mDrawRecordList.get(i);

				// Only the newest record, which is last in end order, gets special handling.
				if(i == mDrawRecordList.size() - 1)
				{
					if(mIsNeedCompensateRecord)
					{
						// For these camera types, the last record is drawn as stored while
						// compensation is on.
						if(mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
								|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
								|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO
								|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_2
								|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_2
								|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_PRO
								|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_3
								|| mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO_ECO
						)
						{
							oldRecord.draw(canvas, paint, mPosition, 0, currentTimeLong);
							continue;
						}

						// For other camera types, a last record that ended 1 to 179 seconds ago is
						// drawn up to now through a temporary item. Example: a record that ended
						// 60 s ago is stretched to now; one that ended 200 s ago is drawn as
						// stored.
						long currentTime = System.currentTimeMillis() / 1000;

						if(currentTime - oldRecord.pend < 3 * 60 && currentTime - oldRecord.pend > 0){

							float startpos = convertTimeToPosition(oldRecord.pstart);
							float endpos = convertTimeToPosition(currentTime);
							// The temporary item copies the stored frame and start and ends at
							// now, so only this frame shows the longer bar.
							DrawItem drawItem = new DrawItem(oldRecord.posX, oldRecord.posY, oldRecord.width, oldRecord.height, (int)startpos, (int)endpos, LAND_ITEM_RECORD, oldRecord.pstart, currentTime);
							drawItem.draw(canvas, paint, mPosition, LAND_MODE_MOVE, currentTimeLong);
						}
						else
						{
							oldRecord.draw(canvas, paint, mPosition, LAND_MODE_MOVE, currentTimeLong);
						}
					}
					else
					{
						oldRecord.draw(canvas, paint, mPosition, 0, currentTimeLong);
					}
				}
				else
				{
					oldRecord.draw(canvas, paint, mPosition, 0, currentTimeLong);
				}
			}
		}
	}

	/**
	 * Resets the shared paint's alpha so the bar is opaque. It draws the center bar bitmap over
	 * the full band height, with its width scaled from that height and centered on mCenterX.
	 * Example: a height of 200 gives a half width of (int)(54.05 / 2) = 27, so the bar spans
	 * mCenterX − 27 to mCenterX + 27.
	 */
	private void drawCurrentEvent(Canvas canvas, Paint paint, float deltaX, float deltaY)
	{
		//Center Bar
		paint.setAlpha(255);

		// Only the default case exists, so every ruler mode draws the same bar.
		switch( mRulerMode ){

			default:
				canvas.drawBitmap(mBitmapTimeT, null, new Rect(mCenterX-(int)(((settingHeight+mHeightOffset)*(0.2702702702702703))/2), mStartPosY, mCenterX+(int)(((settingHeight+mHeightOffset)*(0.2702702702702703))/2), mStartPosY+(settingHeight+mHeightOffset)), paint);
		}
	}


	/**
	 * Binary-searches a start-ordered list for the index range of items that reach the window
	 * [beginTime, endTime]. mStartIndex is the first overlapping item, or the one just before the
	 * window. mEndIndex is the last item starting no later than endTime. Unknown types return
	 * null. Example: items (100,110), (200,210), (300,310), (400,410) with window 250 to 350 give
	 * start 1 and end 2.
	 */
	private EventIndex searchEventListIndex(int type, long beginTime, long endTime)
	{
		EventIndex searchIndex = new EventIndex();

		ArrayList<DrawItem> drawItemList = null;

		switch(type)
		{
			case LAND_ITEM_MOTION:
				drawItemList = mDrawMotionList;
				break;
			case LAND_ITEM_AUDIO:
				drawItemList = mDrawAudioList;
				break;
			case LAND_ITEM_TEMPERATURE:
				drawItemList = mDrawTemperatureList;
				break;
			case LAND_ITEM_HUMIDITY:
				drawItemList = mDrawHumidityList;
				break;
			case LAND_ITEM_ILLUMINATION:
				drawItemList = mDrawIlluminationList;
				break;

			case LAND_ITEM_RECORD:
				drawItemList = mDrawRecordList;
				break;
			case LAND_ITEM_DOORBELL:
				drawItemList = mDrawDoorBellList;
				break;
			case LAND_ITEM_COVERREMOVE:
				drawItemList = mDrawCoverList;
				break;
			case LAND_ITEM_ONDEMAND:
				drawItemList = mDrawOnDemandList;
				break;

			case LAND_ITEM_HUMAN_TRACK:
				drawItemList = mDrawHumanTrackList;
				break;
			case LAND_ITEM_OBJECT_MISS:
				drawItemList = mDrawObjectMissList;
				break;
			case LAND_ITEM_VIRTUAL_FENCE:
				drawItemList = mDrawVirtualFenceList;
				break;

			case LAND_ITEM_VEHICLE:
				drawItemList = mDrawVehicleList;
				break;

			case LAND_ITEM_PERSON:
				drawItemList = mDrawPersonList;
				break;

			case LAND_ITEM_FALL:
				drawItemList = mDrawFallList;
				break;

			case LAND_ITEM_PET:
				drawItemList = mDrawPetList;
				break;

			case LAND_ITEM_BABY_CRYING:
				drawItemList = mDrawBabyCryingList;
				break;

			case LAND_ITEM_FACE:
				drawItemList = mDrawFaceList;
				break;

			case LAND_ITEM_STRANGER:
				drawItemList = mDrawStrangerList;
				break;

			case LAND_ITEM_FACE_CVOER:
				drawItemList = mDrawFaceCoverList;
				break;

			case LAND_ITEM_DZ:
				drawItemList = mDrawDZList;
				break;
			case LAND_ITEM_PET_TRACK:
				drawItemList = mDrawPetTrackList;
				break;

			case LAND_ITEM_ABNORMAL_SOUND:
				drawItemList = mDrawAbnormalSoundList;
				break;

			case LAND_ITEM_SCREAMING:
				drawItemList = mDrawScreamingList;
				break;

			case LAND_ITEM_PET_SOUND:
				drawItemList = mDrawPetSoundList;
				break;

			default:
					return null;
		}

		/* binary search for the start index */
		int size = drawItemList.size()-1;
		// The start pass narrows [beginIndex, size]. It stops at an exact start match, at an item
		// containing beginTime, or where a neighbour shows the boundary has been crossed.
		boolean find = false;
		int beginIndex = 0;
		int endIndex = 0;
		int startFlag = 0;
		int endFlag = 0;

		beginIndex = 0;
		int i;
		while(beginIndex<=size)
		{
			// i point to the median
			i = (size+beginIndex)/2;

			if(drawItemList.get(i).getPstart() == beginTime)
			{
				startFlag = i;
				find = true;
				break;
			}
			else
			{
				if(drawItemList.get(i).getPstart() > beginTime)
				{
					//find at before
					size = i-1;
					// The <= test stops once the range reaches index 0 and returns 0 as the start.
					if(size <= 0)
					{
						startFlag = 0;
						find = true;
						break;
					}

					if(drawItemList.get(size).getPend() < beginTime)
					{
						startFlag = i;
						find = true;
						break;
					}

				}
				else if(drawItemList.get(i).getPend() < beginTime)
				{
					//find at after
					beginIndex = i+1;
					// Past the last item every item ends before beginTime, so the start is the
					// last index.
					if(beginIndex > (drawItemList.size()-1))
					{
						startFlag = drawItemList.size()-1;
						find = true;
						break;
					}

					if(drawItemList.get(beginIndex).getPstart() > beginTime)
					{
						// The start becomes the item that ends before beginTime when the next item
						// starts after it; the draw loop includes that item.
						startFlag = i;
						find = true;
						break;
					}

				}
				else if(drawItemList.get(i).getPstart() <= beginTime && drawItemList.get(i).getPend() >= beginTime)
				{
					// The middle item contains beginTime, so it is the start.
					startFlag = i;
					find = true;
					break;
				}
			}
		}

		if(find == true)
		{
			searchIndex.mStartIndex = startFlag;
		}
		else
		{
			searchIndex.mStartIndex = -1;
		}

		/* binary search for the end index */

		size = drawItemList.size()-1;

		// The end pass searches the same way for the last item whose start is before or at
		// endTime.
		beginIndex = 0;
		find = false;

		while(beginIndex<=size)
		{
			// i point to the median
			i = (size+beginIndex)/2;

			if(drawItemList.get(i).getPstart() == endTime)
			{
				endFlag = i;
				find = true;
				break;
			}
			else
			{
				if(drawItemList.get(i).getPstart() > endTime)
				{
					//find at before
					size = i-1;
					if(size < 0)
					{
						endFlag = 0;
						find = true;
						break;
					}

					if(drawItemList.get(size).getPstart() < endTime)
					{
						endFlag = size;
						find = true;
						break;
					}

				}
				else if(drawItemList.get(i).getPstart() < endTime )
				{
					//find at after
					beginIndex = i+1;
					// Every item starts before endTime, so the end is the last index.
					if(beginIndex > (drawItemList.size()-1))
					{
						endFlag = drawItemList.size()-1;
						find = true;
						break;
					}

					if(drawItemList.get(beginIndex).getPstart() > endTime)
					{
						endFlag = i;
						find = true;
						break;
					}

					if(beginIndex == (drawItemList.size()-1))
					{
						endFlag = beginIndex;
						find = true;
						break;
					}
				}


			}
		}

		if(find == true)
		{
			searchIndex.mEndIndex = endFlag;
		}
		else if(size == beginIndex)
		{

			// Fallback for an end pass that finished with the range collapsed onto one index. That
			// index becomes the end when its item starts within the window; the result is -2 when
			// the item starts before beginTime and -1 when it starts after endTime.
			if(drawItemList.get(beginIndex).getPstart() < endTime)
			{

				if(drawItemList.get(beginIndex).getPstart() < beginTime)
				{
					searchIndex.mEndIndex = -2;
				}
				else
				{
					if(searchIndex.mEndIndex != size)
					{
						searchIndex.mEndIndex = size;
					}
					else
					{
						searchIndex.mEndIndex = -1;
					}
				}
			}
			else if(drawItemList.get(beginIndex).getPstart() == endTime)
			{
				searchIndex.mEndIndex = size;
			}
			else
			{
				searchIndex.mEndIndex = -1;
			}
		}
		return searchIndex;
	}


	/**
	 * Listener stored in the static mCallback. Calls come from the UI thread for touches, from the
	 * draw thread and from the Timer thread. The timer task and the draw thread's post-redraw
	 * report hold mLock while calling; the fling report does not.
	 */
	public interface Callback {
		/**
		 * Time under the center bar in milliseconds, sent after each requested redraw and each
		 * fling step.
		 */
		public void updateScrollingTime_Land(long scrolltime);
		/**
		 * Sent at the end of surfaceCreated.
		 */
		public void onTimelineViewCreated_Land();
		/**
		 * event is a LAND_EVENT_* code and time is in epoch seconds; touch events send 0, 0 with
		 * is_move true. hasrecord is false only for the NEED_UPDATE sent for an unloaded gap.
		 */
		public void onTimelineMoveEvent_Land(int event, long time, boolean is_move, boolean hasrecord);
		/**
		 * Called with true at the start of every touch event.
		 */
		public void setWorkingFlag_Land(boolean working);
	}



	/**
	 * Subtracts offset from mPosition and clamps the result to [0, mTotalWidth − settingWidth].
	 * Example: mPosition 100 with offset 150 gives 0. A negative offset, from a leftward drag,
	 * moves toward later times.
	 */
	public void move(Canvas canvas, Paint paint, float offset)
	{

		if(mPosition-offset > mTotalWidth-settingWidth)
		{
			mPosition = mTotalWidth-settingWidth;
		}
		else if(mPosition-offset < 0)
		{
			mPosition = 0;
		}
		else
		{
			mPosition = mPosition-offset;
		}
	}

	/**
	 * Creates the list if needed, appends the range and removes duplicates. The first argument is
	 * stored as pieces_right and the second as pieces_left, following the order of PiecesRange's
	 * constructor.
	 */
	public void setLoadedRangeList(long left_time, long right_time) {
		if(mLoadedRangeList == null)
		{
			mLoadedRangeList = new ArrayList<PiecesRange>();
		}
		PiecesRange pieceRange = new PiecesRange(left_time, right_time);
		mLoadedRangeList.add(pieceRange);

		sortLoadedList();
	}

	/**
	 * Sorts by pieces_right and removes items whose pieces_right equals that of the item kept
	 * before them. Example: rights 5, 7, 7 become 5, 7, and 5, 5, 5, 7 also become 5, 7.
	 */
	public void sortLoadedList() {
		if(mLoadedRangeList != null)
		{

			Collections.sort(mLoadedRangeList, PiecesRange.EventRight);
			PiecesRange events = null;
			PiecesRange tempevent = null;
			Iterator<PiecesRange> i = mLoadedRangeList.iterator();
			while(i.hasNext())
			{
				if(events == null)
				{
					events = i.next();
					// compare with the range that ended the previous pair
					if(tempevent != null)
					{
						if(events.getPieces_right() == tempevent.getPieces_right())
						{
							i.remove();
							continue;
						}
						tempevent = null;
					}
				}
				else
				{
					tempevent = i.next();
					if(events.getPieces_right() == tempevent.getPieces_right())
					{
						i.remove();
					}
					else
					{
						// A mismatch drops the anchor, so the next item is compared with the one
						// just kept.
						events = null;
					}
				}
			}
		}

	}


	/**
	 * A loaded time range, ordered by pieces_right for sortLoadedList.
	 */
	public static class PiecesRange {

		public static Comparator<PiecesRange> EventRight = new Comparator<PiecesRange>(){

			@Override
			public int compare(PiecesRange a, PiecesRange b)
			{
				// The long difference is cast to int; its sign stays correct while differences fit
				// in int range, about 68 years of seconds.
				return (int)(a.getPieces_right() - b.getPieces_right());
			}

		};
		protected long pieces_right;
		protected long pieces_left;

		/**
		 * The first parameter is the right bound and the second the left.
		 */
		public PiecesRange(long right, long left)
		{
			this.pieces_right = right;
			this.pieces_left = left;
		}

		public long getPieces_left()
		{
			return pieces_left;
		}

		public long getPieces_right()
		{
			return pieces_right;
		}
	}


	/**
	 * One bar or marker. start and end are pixel positions from the window start, pstart and pend
	 * are epoch seconds, and posX, posY, width and height give the ruler frame the item is clipped
	 * to.
	 */
	public static class DrawItem {

		public static Comparator<DrawItem> EventStart = new Comparator<DrawItem>(){

			@Override
			public int compare(DrawItem a, DrawItem b)
			{
				// Long.compare avoids the overflow that subtracting epoch values could cause.
				return Long.compare(a.getPstart(), b.getPstart());
			}

		};


		/**
		 * End order, used for sortRecord's final sort.
		 */
		public static Comparator<DrawItem> EventEnd = new Comparator<DrawItem>(){

			@Override
			public int compare(DrawItem a, DrawItem b)
			{
				return Long.compare(a.getPend(), b.getPend());
			}

		};


		/* Position & Width */
		/* left x axis */
		protected int posX;
		/* top y axis */
		protected int posY;
		/* current width */
		protected int width;
		/* current height */
		protected int height;

		/* Display */
		/* Start position */
		protected int start;
		/**
		 * Pixel end of the item, measured from the window start as addEvent computed it.
		 */
		protected int end;

		/**
		 * Epoch seconds; these drive sorting and the window search.
		 */
		protected long pstart;
		protected long pend;
		int mCenX;
		int mCenY;
		protected int type;
		/**
		 * Reused for every draw, so a frame creates no new Rect per item.
		 */
		protected Rect mEventRect = new Rect();

		public DrawItem(int x, int y, int inputWidth, int inputHeight, int inputStart, int inputEnd, int inputType, long pStart, long pEnd)
		{
			posX = x;
			posY = y;
			width = inputWidth;
			height = inputHeight;
			start = inputStart;
			end = inputEnd;
			type = inputType;
			pstart = pStart;
			pend = pEnd;
		}

		/**
		 * Sets the time end and the pixel end together; the caller supplies both values.
		 */
		public void setEventEnd(long end_time, int end_pos)
		{
			pend = end_time;
			end = end_pos;
		}
		/**
		 * Shifts start and end by the scroll position into screen x and clamps them to [0, width].
		 * Records fill the bottom strip from 13/15 of the height. Event types draw a 7 px marker
		 * at their start over the full height when the clamped span is positive. Example: start
		 * 1000, end 1500 and position 800 give x 200 to 700 for a record and 200 to 207 for a
		 * marker.
		 */
		public void draw(Canvas canvas, Paint paint, float position, final int mode, final long current_time)
		{
			int lstart = start - (int)position;
			int lend = end - (int)position;
			if( lstart < 0 ){
				lstart = 0;
			}

			if( lend > width ){
				lend = width;
			}

			// When the clamped span is not positive, fixWidth keeps that value instead of becoming
			// 7.
			int fixWidth = lend - lstart;
			if( fixWidth > 0 ){

				fixWidth = 7;

			}

			switch(type)
			{
				case TimeLineView_Land_13.LAND_ITEM_CURRENT_TIME:

					// Current-time item: a 4 px red mark over the bottom 2/5 of the height.
					mEventRect.set(posX+lstart, (height*3/5) + posY, posX+lstart+4, (posY+height));
					canvas.drawBitmap(mBitmapTimeRed, null, mEventRect, paint);

					break;
				case TimeLineView_Land_13.LAND_ITEM_RECORD:

					if( mode == LAND_MODE_MOVE ){

					mEventRect.set(posX+lstart, (height*13/15) + posY, posX+lend, (posY+height-1));

					}
					else{

					mEventRect.set(posX+lstart, (height*13/15) + posY, posX+lend, (posY+height-1));

					}

					canvas.drawBitmap(mBitmapTimeBlueBar, null, mEventRect, paint);
					break;
				case TimeLineView_Land_13.LAND_ITEM_DOORBELL:

					mEventRect.set(posX+lstart, posY, posX+lstart+fixWidth, posY+height);
					canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);

					break;

				case TimeLineView_Land_13.LAND_ITEM_AUDIO:
					mEventRect.set(posX+lstart, posY, posX+lstart+fixWidth, posY+height);
					canvas.drawBitmap(mBitmapTimeOrange, null, mEventRect, paint);

					break;

				case TimeLineView_Land_13.LAND_ITEM_MOTION:

					mEventRect.set(posX+lstart, posY, posX+lstart+fixWidth, posY+height);
					canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);

					break;

				case TimeLineView_Land_13.LAND_ITEM_COVERREMOVE:

					mEventRect.set(posX+lstart, posY, posX+lstart+fixWidth, posY+height);
					canvas.drawBitmap(mBitmapTimeOrange, null, mEventRect, paint);

					break;

				case LAND_ITEM_ONDEMAND:

					mEventRect.set(posX+lstart, posY, posX+lstart+fixWidth, posY+height);
					canvas.drawBitmap(mBitmapTimeBlue, null, mEventRect, paint);

					break;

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
				case LAND_ITEM_PET_TRACK:
				case LAND_ITEM_SCREAMING:
				case LAND_ITEM_ABNORMAL_SOUND:
				case LAND_ITEM_PET_SOUND:
					mEventRect.set(posX+lstart, posY, posX+lstart+fixWidth, posY+height);
					canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);
					break;

			}

		}

		public void setStartPos(int position)
		{
			start = position;
		}

		public void setEndPos(int position)
		{
			end = position;
		}

		/**
		 * The offset is truncated to whole pixels.
		 */
		public void moveStartPos(float offset)
		{
			start = start+(int)offset;
		}

		public void moveEndPos(float offset)
		{
			end = end+(int)offset;
		}

		public int getStartPos()
		{
			return start;
		}

		public int getEndPos()
		{
			return end;
		}


		public void setPosX(int x)
		{
			posX = x;
		}

		public void setPosY(int y)
		{
			posY = y;
		}

		public void setWidth(int inputWidth)
		{
			width = inputWidth;
		}

		public void setHeight(int inputHeight)
		{
			height = inputHeight;
		}

		public void setStart(int inputStart)
		{
			start = inputStart;
		}

		public void setEnd(int inputEnd)
		{
			end = inputEnd;
		}

		public int getPosX()
		{
			return posX;
		}

		public int getPosY()
		{
			return posY;
		}

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}

		/**
		 * Returns the pixel start, the same value as getStartPos.
		 */
		public int getStary()
		{
			return start;
		}

		public int getEnd()
		{
			return end;
		}

		public int getType()
		{
			return type;
		}

		public long getPstart()
		{
			return pstart;
		}

		public long getPend()
		{
			return pend;
		}
	}

	/**
	 * Result of the index search. -1 means not found, and the end pass may also give -2. Callers
	 * draw only when both indices are zero or more.
	 */
	private static class EventIndex {
		public int mStartIndex = -1;
		public int mEndIndex = -1;
	}

	/**
	 * Empties every item list, records included; mLoadedRangeList and the side times are kept.
	 */
	public void clearItem()
	{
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
	 * Empties every item list except the records.
	 */
	public void clearEventItem()
	{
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

	/**
	 * Empties only the record list.
	 */
	public void clearRecordItem()
	{
		mDrawRecordList.clear();
	}


	/**
	 * Sets hours per page (0 gives 0.2, 1 gives 2, 2 gives 24) and the ruler mode, then recomputes
	 * mGapWidth and mTotalWidth; any other value keeps the current scale. mPosition and the stored
	 * item positions are not rescaled, so the same offset now maps to a different time. Example:
	 * 1920 px in mode 0 gives 9600 px per hour and 1920 × 120 × 366 = 84,326,400 px in total.
	 */
	public void setTimeLineRuler(int rulerNum){
		switch( rulerNum ){

			case 0:
				hoursInPage = 0.2;
				mRulerMode = 0;
				mLandDrawRulerMode = 0;
				break;
			case 1:
				hoursInPage = 2;
				mRulerMode = 1;
				mLandDrawRulerMode = 1;
				break;
			case 2:
				hoursInPage = 24;
				mRulerMode = 2;
				mLandDrawRulerMode = 2;
				break;

		}

		mGapWidth = (int)(settingWidth / hoursInPage);
		mTotalWidth = (int)((settingWidth) * (24.0 / hoursInPage) * (float) ((mTimelineEndTime - mTimelineStartTime)/86400));

	}

}
