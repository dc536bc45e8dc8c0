/*
 * Draws a horizontally scrollable hour ruler on a SurfaceView, with colored bars for camera events
 * and a thin strip for recordings beneath a fixed center marker whose time is the view's current
 * time. Callers fill per-type lists through addEvent and sort them. Touch drags and flings become
 * pixel deltas that updateUI hands to DrawThread, which redraws under mLock and reports the scroll
 * time. Half a second after a lift, a Timer task snaps the center onto the nearest recording or
 * reports a gap through the static Callback. setCloudPlanDaysAndTimeOffset and setDpi must run
 * before the surface appears and touches arrive, since the time range and scaling come from them.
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
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.application.MyBradeTroGlobalVariable.BRADETRO_TYPE;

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
 * Every instance shares the static bitmaps, Callback, camera type and landscape flag, so
 * constructing or configuring one view changes them for all the others too; scroll position, item
 * lists, timer and draw thread stay per instance.
 */
public class TimelineView extends SurfaceView implements SurfaceHolder.Callback {
	private String TAG = "TimelineView";
	public static final boolean DEBUG_MODE = false;

	// Event types
	public static final int ITEM_MOTION = 1;
	public static final int ITEM_AUDIO = 2;
	/**
	 * Temperature, humidity and illumination items get their own lists in addEvent and appear in
	 * getEventList, but sortEvent leaves them unsorted, updateUIProcess has no draw pass for them
	 * and DrawItem.draw has no case for them.
	 */
	public static final int ITEM_TEMPERATURE = 3;
	public static final int ITEM_HUMIDITY = 4;
	public static final int ITEM_ILLUMINATION = 5;
	/**
	 * Records go to mDrawRecordList, which the touch timer scans for snapping and which
	 * DrawItem.draw paints as a thin strip along the bottom of the bar area.
	 */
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

	/**
	 * Only DrawItem.draw paints this type, as a 4-pixel-wide red mark over the lower two fifths of
	 * the box; searchEventListIndex returns null for it.
	 */
	public static final int ITEM_CURRENT_TIME = 6;

	/**
	 * Static, so a setPhoneLandscape call on any instance switches every view between the
	 * translucent landscape look and the white portrait look.
	 */
	private static boolean mIsPhoneLandscape;

	// Mode
	public static final int MODE_MOVE = 1;
	public static final int MODE_EDIT = 2;

	// Draw UI offset
	private static final int LANDSCAPE_HEIGHT_OFFSET = -60;

	/**
	 * Added to the surface height to get the height of the bar area; the hour labels are drawn
	 * below that area, in the strip the negative offset leaves free. Both orientations use the
	 * same value.
	 */
	private static final int PORTRAIT_HEIGHT_OFFSET = -60;

	/**
	 * Quiet period in milliseconds that the touch timer waits after mTouchUpTime before snapping;
	 * DrawThread keeps pushing mTouchUpTime forward during a fling, so the snap comes only after
	 * the fling has ended.
	 */
	private static final int TOUCH_UP_WAIT_TIME = 500;

	/**
	 * The tracker's pixels-per-second velocity is divided by this and by mDPIFactor to give the
	 * fling step in timeline pixels per frame, e.g. 3000 px/s at factor 2.0 gives 150.
	 */
	private static final float VELOCITY_FACTOR = 10.0f;
	/**
	 * Fling steps are clamped to plus or minus this many pixels per frame on ACTION_UP.
	 */
	private static final float VELOCITY_MAX = 500.0f;
	/**
	 * Drag distance is divided by mDPIFactor and multiplied by this, e.g. a 30-pixel finger move
	 * at factor 2.0 scrolls the timeline by 60 pixels.
	 */
	private static final float MOVE_SPEED_FACTOR = 4.0f;

	/**
	 * Each fling frame multiplies the velocity by this; starting from the 500 cap it drops below 1
	 * on the 59th frame, one short of the ACCELERATION_STEP frame limit.
	 */
	private static final float ACCELERATION_RATIO = 0.9f;
	/**
	 * Doubles as the idle value of mAccelerationCounter: a counter at or above it means no fling
	 * is running, and ACTION_UP starts one by setting the counter to 0.
	 */
	private static final float ACCELERATION_STEP = 60.0f;

	/**
	 * Decoded once in init and kept in static fields, so every instance draws with the same
	 * bitmaps for the life of the process; each draw call stretches a bitmap into the item's
	 * rectangle.
	 */
	private static Bitmap mBitmapTimeOrange;
	private static Bitmap mBitmapTimeBlue;
	private static Bitmap mBitmapTimeRed;
	private static Bitmap mBitmapTimeGreen;
	private static Bitmap mBitmapTimeBlueBar;
	private static Bitmap mBitmapTimeBT;
	private static Bitmap mBitmapTimeBA;
	private static Bitmap mBitmapTimeT;

	// Context
	private Context mContext;
	/**
	 * Static so the static addEventListByStartAndEnd can reach it; init clears it and
	 * setGetTimeCallback replaces it, so the most recently created or configured view decides
	 * where notifications from every instance go.
	 */
	private static Callback mCallback = null;

	// SurfaceView
	private SurfaceHolder mHolder;
	/**
	 * Created in surfaceCreated and cancelled in surfaceDestroyed, so the snap check only runs
	 * while a surface exists.
	 */
	private TimerTask mTouchTimerTask;
	private Timer mTouchTimer;

	// Timeline Start/End time
	private long mTimelineStartTime;
	/**
	 * Range bounds in epoch seconds set by setCloudPlanDaysAndTimeOffset; pixel 0 of the whole
	 * timeline is mTimelineStartTime, and the span between the two sets mTotalWidth.
	 */
	private long mTimelineEndTime;
	/**
	 * Epoch seconds under the center marker; getCurrentTime recomputes it from mPosition and
	 * setCurrentTime moves mPosition to match it.
	 */
	private long mTimelineCurrentTime;

	// Touch flag
	private float mPrevX;
	/**
	 * Finger coordinates of the last accepted drag step; a move rejected at a time limit leaves
	 * them unchanged, so the next move is measured from the older point.
	 */
	private float mPrevY;
	/**
	 * Set by ACTION_UP or runTouchTimerTask and cleared by a new touch or once the timer task has
	 * run, so each lift gets at most one snap.
	 */
	private boolean mHasBeenTouchUp = false;
	/**
	 * Wall-clock milliseconds of the lift, compared against TOUCH_UP_WAIT_TIME by the timer task.
	 */
	private long mTouchUpTime;

	// Include cloud plan days
	private int mCloudPlanDays;
	/**
	 * Plan days in seconds, e.g. 7 days gives 604800; now minus this is the earliest time that
	 * drags, flings and the getLatest floors allow.
	 */
	private long mCloudPlanTimeOffset;

	// Canvas size
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * Taken from the application's screen width rather than the measured view width; every
	 * pixel-to-time conversion and the ruler use it.
	 */
	private int settingWidth;
	private int settingHeight;

	// DPI factor
	private int mDPI;
	/**
	 * mDPI divided by 160, e.g. 480 dpi gives 3.0; drag and fling distances are divided by it so
	 * the same finger travel scrolls the same span on any density.
	 */
	private float mDPIFactor;

	// Velocity Tracker
	private VelocityTracker mVelocityTracker = null;

	// Velocity X
	private float mVelocityX;
	/**
	 * Frames of fling run so far; starting at the idle value means no fling runs before the first
	 * lift.
	 */
	private float mAccelerationCounter = ACCELERATION_STEP;

	// SimpleDateFormate
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss", Locale.getDefault());

	private Canvas canvas = null;

	// Thread flag
	private Object mLock = new Object();
	/**
	 * Started per surface in surfaceCreated and interrupted in surfaceDestroyed.
	 */
	private DrawThread mDrawThread;

	// Event flag
	private int mEventInit = 0;
	private int mRecordInit = 0;

	// CorverScreen flag
	private boolean mIsNeedCompensateRecord;
	/**
	 * Static like mCallback; set through setCameraType and read by the snap logic and by
	 * drawRecord to decide how a record is handled.
	 */
	private static BRADETRO_TYPE mBradeTroType;

	/**
	 * One loaded time span in epoch seconds. The constructor takes the right edge first. The timer
	 * task treats a time strictly between left and right as covered.
	 */
	public static class PiecesRange {
		protected long pieces_left;
		protected long pieces_right;

		public PiecesRange(long pieces_right, long pieces_left) {
			this.pieces_right = pieces_right;
			this.pieces_left = pieces_left;
		}

		public long getPieces_left() {
			return pieces_left;
		}

		public long getPieces_right() {
			return pieces_right;
		}

		/**
		 * Orders ranges by ascending right edge, which sortLoadedList needs so that equal right
		 * edges end up next to each other.
		 */
		public static Comparator<PiecesRange> EventRight = new Comparator<PiecesRange>() {

			@Override
			public int compare(PiecesRange lhs, PiecesRange rhs) {
				long start1 = lhs.getPieces_right();
				long start2 = rhs.getPieces_right();

				return (int) (start1 - start2);

			}

		};
	}

	/**
	 * One bar: start and end are pixel positions on the whole timeline (0 at mTimelineStartTime),
	 * pstart and pend are epoch seconds, and posX, posY, width and height are the drawing box
	 * captured when addEvent created it.
	 */
	public static class DrawItem {
		/**
		 * Reused by every draw call of this item instead of allocating a Rect per frame.
		 */
		protected Rect mEventRect = new Rect();
		protected int posX;
		protected int posY;
		protected int width;
		protected int height;
		protected int start;
		protected int end;
		protected int type;
		protected long pstart;
		protected long pend;
		int mCenX;
		int mCenY;

		public DrawItem(int x, int y, int w, int h, int s, int e, int t, long ps, long pe) {
			posX = x;
			posY = y;
			width = w;
			height = h;
			start = s;
			end = e;
			type = t;
			pstart = ps;
			pend = pe;
		}

		/**
		 * Changes the end time and the end pixel together; the caller must pass a matching pair,
		 * since nothing here converts one into the other.
		 */
		public void setEventEnd(long pe, int e) {
			pend = pe;
			end = e;
		}

		/**
		 * Turns whole-timeline pixels into screen pixels by subtracting position, then clamps to
		 * the box. E.g. start 1000, end 1300, position 1200, width 1080: drawStart -200 becomes 0
		 * and drawEnd is 100, so the bar covers x 0 to 100. is_record_start 1 enables stretching
		 * of a recent record, and mTime is compared in seconds with pend.
		 */
		public void draw(Canvas canvas, Paint paint, float position, int is_record_start, long mTime) {
			int drawStart = start - (int) position;
			int drawEnd = end - (int) position;

			if (drawStart < 0) {
				drawStart = 0;
			}

			if (drawEnd > width) {
				drawEnd = width;
			}

			// Types without a case here, such as temperature, draw nothing.
			switch (type) {
				case ITEM_CURRENT_TIME:

					mEventRect.set(posX + drawStart, posY + (height * 3) / 5, posX + drawStart + 4, posY + height);
					canvas.drawBitmap(mBitmapTimeRed, null, mEventRect, paint);
					break;

				case ITEM_MOTION:

					mEventRect.set(posX + drawStart, posY, posX + drawEnd, posY + height);
					canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);

					break;
				case ITEM_AUDIO:
					mEventRect.set(posX + drawStart, posY, posX + drawEnd, posY + height);
					canvas.drawBitmap(mBitmapTimeOrange, null, mEventRect, paint);
					break;
				case ITEM_DOORBELL:
					mEventRect.set(posX + drawStart, posY, posX + drawEnd, posY + height);
					canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);
					break;
				case ITEM_COVERREMOVE:
					mEventRect.set(posX + drawStart, posY, posX + drawEnd, posY + height);
					canvas.drawBitmap(mBitmapTimeOrange, null, mEventRect, paint);
					break;
				case ITEM_ONDEMAND:
					mEventRect.set(posX + drawStart, posY, posX + drawEnd, posY + height);
					canvas.drawBitmap(mBitmapTimeBlue, null, mEventRect, paint);
					break;
				case ITEM_RECORD:
					// Record strips sit in the bottom 2/15 of the box, e.g. height 150 gives rows
					// 130 to 149 below posY.
					if (is_record_start != 1) {
						mEventRect.set(posX + drawStart, posY + (height * 13) / 15, posX + drawEnd, posY + height - 1);
					} else {
						// Extend the last record to the center when it ended less than 5 minutes ago
						if (((mTime - pend) < 300) && ((mTime - pend) > 0)) {
							// The right edge becomes width / 2, which is where drawCurrentEvent
							// puts the marker while mStartPosX is 0. E.g. mTime - pend of 120
							// stretches the bar; a gap of 300 or more, or a pend not yet reached,
							// leaves it as stored.
							mEventRect.set(posX + drawStart, posY + (height * 13) / 15, width / 2, posY + height - 1);
						} else {
							mEventRect.set(posX + drawStart, posY + (height * 13) / 15, posX + drawEnd, posY + height - 1);
						}
					}

					canvas.drawBitmap(mBitmapTimeBlueBar, null, mEventRect, paint);
					break;
				// All analytics types share the green bitmap with motion and doorbell, so color
				// does not tell them apart.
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
					mEventRect.set(posX + drawStart, posY, posX + drawEnd, posY + height);
					canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);
					break;
			}
		}

		public void setStartPos(int s) {
			start = s;
		}

		public void setEndPos(int e) {
			end = e;
		}

		/**
		 * dx is truncated toward zero before adding, so a move of 0.9 pixels shifts nothing.
		 */
		public void moveStartPos(float dx) {
			start += (int) dx;
		}

		public void moveEndPos(float dx) {
			end += (int) dx;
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
		 * Orders items by ascending start time; the binary searches in searchEventListIndex and
		 * the record scan in the touch timer depend on lists kept in this order.
		 */
		public static Comparator<DrawItem> EventStart = new Comparator<DrawItem>() {
			@Override
			public int compare(DrawItem lhs, DrawItem rhs) {
				long start1 = lhs.getPstart();
				long start2 = rhs.getPstart();

				return (int) (start1 - start2);

			}

		};
	}

	/**
	 * One list per type. addEvent, the sorts and clearItem change them under mLock, and
	 * updateUIProcess reads them while holding the same lock.
	 */
	private ArrayList<DrawItem> mDrawMotionList;
	private ArrayList<DrawItem> mDrawAudioList;
	private ArrayList<DrawItem> mDrawRecordList;
	private ArrayList<DrawItem> mDrawTemperatureList;
	private ArrayList<DrawItem> mDrawHumidityList;
	private ArrayList<DrawItem> mDrawIlluminationList;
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
	 * Ranges added by setLoadedRangeList, kept sorted by right edge; the timer task counts how
	 * many contain the current time.
	 */
	private ArrayList<PiecesRange> mLoadedRangeList;

	/**
	 * The application object, which also supplies the screen width; init casts the application
	 * context to it.
	 */
	private MyBradeTroGlobalVariable mGlobalApplication;

	// Position
	private int mStartPosX;
	/**
	 * Origin of the drawing box, both set to 0 in surfaceCreated; mStartPosX also shifts ruler
	 * label times in convertPositionToTime.
	 */
	private int mStartPosY;
	private int mRectLocX;
	private int mRectLocY;
	private int mRectWidth = 40;
	private int mRectHeight = 200;
	private int mMode = MODE_MOVE;
	private int mGolive;
	/**
	 * Set by setPhoneLandscape; it stays 0 until that call, which makes the bar area the full
	 * surface height.
	 */
	private int mHeightOffset;

	/**
	 * Scroll offset in pixels: the whole-timeline pixel at the left edge of the screen. move keeps
	 * it within 0 to mTotalWidth - settingWidth, and the center time is the left-edge time plus
	 * half a page.
	 */
	private float mPosition;

	/**
	 * Pending drag delta written by updateUI and consumed, then zeroed, by DrawThread.
	 */
	private float mDeltaX;
	private float mDeltaY;

	/**
	 * Seconds east of UTC, used as the raw offset of mTimeZone.
	 */
	private int mTimeoffset;

	/**
	 * Codes passed as selectType to onTimelineMoveEvent by the timer task: BETWEEN inside a
	 * record, START snapped to a record start, END snapped back to the last record's end,
	 * NO_RECORD when no records exist, NEED_UPDATE when the time lies outside loaded data.
	 * onTouchEvent sends 0.
	 */
	public static final int EVENT_RECORD_BETWEEN = 1;
	public static final int EVENT_RECORD_START = 2;
	public static final int EVENT_RECORD_END = 3;
	public static final int EVENT_NO_RECORD = 4;
	public static final int EVENT_NEED_UPDATE = 5;

	/**
	 * Volatile because updateUI sets it on the UI thread while DrawThread polls it without first
	 * taking mLock.
	 */
	private volatile boolean trigger = false;

	// Ruler
	private TimeZone mTimeZone = null;
	/**
	 * Hours shown across the screen width, so mGapWidth is settingWidth / hoursInPage pixels per
	 * hour, e.g. 1080 / 2 = 540, about 6.7 seconds per pixel.
	 */
	private int hoursInPage = 2;
	private int mGapWidth;
	private int mCenterX;
	private int mCenterY;
	/**
	 * Width of the whole timeline in pixels: settingWidth times pages per day times days in range;
	 * surfaceCreated sets it.
	 */
	private int mTotalWidth;
	/**
	 * Now in epoch seconds at the moment setCloudPlanDaysAndTimeOffset ran; centers before it get
	 * the loaded-range check in the timer task.
	 */
	private long mLoadRecordHeadTime;
	/**
	 * Earliest loaded time from setLoadRecordStartTime; a center before it is reported as
	 * EVENT_NEED_UPDATE.
	 */
	private long mLoadRecordStartTime;

	/**
	 * Gap bounds filled only on the timer task's gap path; both stay 0 before that.
	 */
	private long mLeftSideTime = 0;
	private long mRightSideTime = 0;

	// Test
	private int move_lock = 0;
	private int timediff;

	/**
	 * Writes the static type, so it applies to every instance.
	 */
	public void setCameraType(BRADETRO_TYPE bradeTroType) {
		mBradeTroType = bradeTroType;
	}

	public TimelineView(Context context, AttributeSet set, int def) {
		super(context, set, def);

		init(context);
	}

	public TimelineView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}

	/**
	 * Skipped in layout edit mode, where no resources are decoded and no cast is made. Otherwise
	 * it resets the static callback, decodes any bitmap still missing and creates every list, so
	 * all lists are non-null after construction outside edit mode.
	 */
	private void init(Context context) {

		if (!this.isInEditMode()) {

			mCallback = null;
			// Keeping the application context does not retain an Activity. It must be a
			// MyBradeTroGlobalVariable or the cast fails.
			mContext = context.getApplicationContext();
			mGlobalApplication = (MyBradeTroGlobalVariable) mContext;

			// create image
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoded bitmaps are mutable; the same Options object is reused for each decode.
			options.inMutable = true;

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

			if (mBitmapTimeT == null) {
				mBitmapTimeT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_bar, options);
			}

			if (mBitmapTimeBT == null) {
				mBitmapTimeBT = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_bt, options);
			}

			if (mBitmapTimeBA == null) {
				mBitmapTimeBA = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.time_ba, options);
			}

			// Registering the holder callback is what lets surfaceCreated, surfaceChanged and
			// surfaceDestroyed start and stop the draw thread and timer.
			mHolder = getHolder();
			mHolder.addCallback(this);

			// -1 stands for no touch seen yet; ACTION_DOWN overwrites both before any move reads
			// them.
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

			mLoadedRangeList = new ArrayList<PiecesRange>();

		}
	}

	/**
	 * Clears the static callback, which silences timer, touch and draw-thread notifications for
	 * every instance, not just this one.
	 */
	public void removeCallback() {
		if (mCallback != null) {
			mCallback = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

		Log.d(TAG, "[surfaceChanged]");

		// A zero delta redraws at the current position once the new surface size is known.
		updateUI(0, 0);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Drops any lift pending from an earlier surface so the new timer does not snap right
		// away.
		mHasBeenTouchUp = false;
		mTouchTimer = new Timer();
		mTouchTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread every 100 ms and acts only after a lift followed by 500
				// ms without touch or fling.
				if ((mHasBeenTouchUp == true)
						&& ((Calendar.getInstance().getTimeInMillis() - mTouchUpTime) > TOUCH_UP_WAIT_TIME)) {

					synchronized (mLock) {
					if (mCallback != null) {
						// Reads the center time from mPosition, which the draw thread may have
						// just moved.
						mTimelineCurrentTime = getCurrentTime();

						if (mDrawRecordList.isEmpty()) {

							// With no records at all the center jumps to now;
							// Calendar.getTimeInMillis gives epoch time whatever the zone.
							mTimelineCurrentTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() / 1000;
							setCurrentTime(mTimelineCurrentTime);
							mCallback.onTimelineMoveEvent(EVENT_NO_RECORD, mTimelineCurrentTime, false, true);
							mHasBeenTouchUp = false;

						} else {

							DrawItem startItem = null;
							DrawItem endItem = null;

							boolean isRecord = false;
							// Walks the records in start order. It stops at the first record
							// containing the time or the first record starting after it, and
							// endItem keeps the last record ending at or before it. E.g. records
							// 100-200 and 300-400 with time 250: the first becomes endItem and the
							// second becomes startItem.
							Iterator iterator = mDrawRecordList.iterator();

							while (iterator.hasNext()) {

								DrawItem tmpItem = (DrawItem) iterator.next();

								if (mTimelineCurrentTime >= tmpItem.getPstart() && mTimelineCurrentTime < tmpItem.getPend()) {

									isRecord = true;

									// A SOLO camera jumps back to the start of the record under
									// the center; other types keep the exact time.
									if (mBradeTroType == BRADETRO_TYPE.BRADETRO_SOLO) {
										mTimelineCurrentTime = tmpItem.getPstart();
										setCurrentTime(mTimelineCurrentTime);
										mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
										updateUI(0, 0);
									} else {
										setCurrentTime(mTimelineCurrentTime);
										mCallback.onTimelineMoveEvent(EVENT_RECORD_BETWEEN, mTimelineCurrentTime, false, true);
										updateUI(0, 0);
									}

									break;
								}

								// A time equal to pend counts as after the record, matching the
								// half-open test above.
								if (mTimelineCurrentTime >= tmpItem.getPstart() && mTimelineCurrentTime >= tmpItem.getPend()) {
									endItem = tmpItem;
								} else if (mTimelineCurrentTime < tmpItem.getPstart()){
									startItem = tmpItem;
									break;
								}

							}

							if (!isRecord) {

								if (startItem != null) {

									// Before the loaded start the caller has to fetch older data,
									// so the time is reported as needing an update.
									if (mTimelineCurrentTime < mLoadRecordStartTime) {
										setCurrentTime(mTimelineCurrentTime);
										mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, true);
										updateUI(0, 0);
									} else {

										if (mTimelineCurrentTime < mLoadRecordHeadTime) {

											int isNeedUpdate = 0;

											// Counts loaded ranges strictly containing the time.
											// E.g. with one range 1000 to 2000, time 1500 counts
											// 1, so the view snaps to the next record; time 2500
											// counts 0, so the gap is reported.
											for (int i = 0; i < mLoadedRangeList.size(); i++) {
												PiecesRange tmpRange = mLoadedRangeList.get(i);

												if (mTimelineCurrentTime < tmpRange.getPieces_right() && mTimelineCurrentTime > tmpRange.getPieces_left()) {
													isNeedUpdate = isNeedUpdate + 1;
												}

											}

											if (isNeedUpdate == 0) {
												setCurrentTime(mTimelineCurrentTime);
												// The gap runs from the end of the previous record,
												// or from the load start when there is none, to the
												// start of the next one, and callers read it
												// through getLeftSideTime and getRightSideTime.
												// isCheckLimit is false only on this path.
												setLeftSideTime(null != endItem ? endItem.getPend() : mLoadRecordStartTime);
												setRightSideTime(startItem.getPstart());
												mCallback.onTimelineMoveEvent(EVENT_NEED_UPDATE, mTimelineCurrentTime, false, false);
												updateUI(0, 0);
											} else {
												setCurrentTime(startItem.getPstart());
												mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
												updateUI(0, 0);
											}


										} else {
											// At or after the head time the gap is treated as
											// loaded and the view snaps forward to the next
											// record.
											setCurrentTime(startItem.getPstart());
											mCallback.onTimelineMoveEvent(EVENT_RECORD_START, mTimelineCurrentTime, false, true);
											updateUI(0, 0);
										}
									}
								} else {
									// startItem is null only when every record ends at or before
									// the time; since the list is not empty, endItem is then the
									// last record, so the view snaps back to its end.
									setCurrentTime(endItem.getPend());
									mCallback.onTimelineMoveEvent(EVENT_RECORD_END, mTimelineCurrentTime, false, true);
									updateUI(0, 0);

								}
							}

						}
					}
					}

					// Cleared even when no callback is set, so a lift with no listener is dropped
					// instead of retried.
					mHasBeenTouchUp = false;
				}
			}
		};

		// First check after 100 ms, then every 100 ms on the Timer's own thread.
		mTouchTimer.schedule(mTouchTimerTask, 100, 100);

		// Width comes from the global screen width, height from the laid-out view.
		mViewWidth = mGlobalApplication.getScreenWidth();
		mViewHeight = getHeight();
		settingWidth = mViewWidth;
		settingHeight = mViewHeight;

		setCurrentTime(mTimelineCurrentTime);

		mStartPosX = 0;
		mStartPosY = 0;

		// One gap per hour
		mGapWidth = (settingWidth / hoursInPage);

		// The center marker and the record stretch both sit at half the width.
		mCenterX = mStartPosX + settingWidth / 2;
		mTotalWidth = ((24 / hoursInPage) * settingWidth);

		// Day count from the range, divided as longs before the float conversion: the default
		// range spans 32 days. E.g. width 1080 gives 1080 * 12 * 32 = 414720 pixels.
		float dayNum = (mTimelineEndTime - mTimelineStartTime) / 86400;
		mTotalWidth = (int) ((settingWidth) * ((24 / hoursInPage)) * dayNum);

		// Start Computer Draw Thread
		mDrawThread = new DrawThread();
		// The thread polls trigger until surfaceDestroyed interrupts it.
		mDrawThread.start();

		// Notifies last, once geometry, the timer and the thread all exist.
		if (mCallback != null) {
			mCallback.onTimelineViewCreated();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// DrawThread checks isInterrupted on every loop pass, so the interrupt ends it; the timer
		// is cancelled and purged, and the next surface creates fresh ones.
		mDrawThread.interrupt();

		mTouchTimerTask.cancel();
		mTouchTimer.cancel();

		mTouchTimer.purge();
		mTouchTimerTask = null;
		mTouchTimer = null;
	}

	/**
	 * Notifications from the view to its owner; every call goes to the single static instance.
	 */
	public interface Callback {
		public void onTimelineViewCreated();

		/**
		 * selectType is an EVENT_* code from the timer task, or 0 with lockUI true while a finger
		 * is on the view.
		 */
		public void onTimelineMoveEvent(int selectType, long currentTime, boolean lockUI, boolean isCheckLimit);

		/**
		 * Reached only through the static addEventListByStartAndEnd.
		 */
		public void addEventListByStartAndEnd(long mStartTime, long mEndTime, float startPos, float endPos);

		/**
		 * Receives milliseconds for the left-edge time plus one hour, which is the center time
		 * while hoursInPage is 2.
		 */
		public void updateScrollingTime(long pstart);

		/**
		 * Called with true at the start of every touch event.
		 */
		public void setWorkingFlag(boolean isWorking);

		public void needUpdateRecordAndEvent(long startTime, long endTime);

	}

	/**
	 * Replaces the static callback for all instances and resets the page to 2 hours.
	 */
	public void setGetTimeCallback(Callback callback) {
		mCallback = callback;
		hoursInPage = 2;
	}

	/**
	 * Must run before surfaceCreated, which sizes the timeline from the range set here.
	 */
	public void setCloudPlanDaysAndTimeOffset(int cloudPlanDays, int timeoffset) {
		mCloudPlanDays = cloudPlanDays;
		mTimeoffset = timeoffset;

		mTimeZone = TimeZone.getTimeZone("UTC");
		// The raw offset is in milliseconds, hence seconds times 1000.
		mTimeZone.setRawOffset(mTimeoffset * 1000);
		mCloudPlanTimeOffset = (mCloudPlanDays * 86400);

		Calendar cal = Calendar.getInstance(mTimeZone, Locale.getDefault());
		// Starts centered on now and records now as the head time.
		mTimelineCurrentTime = cal.getTimeInMillis() / 1000;
		mLoadRecordHeadTime = mTimelineCurrentTime;

		// Truncating minutes in mTimeZone puts both range ends on an hour boundary there, e.g.
		// 10:25 gives 10:00, so each hour maps to an exact multiple of mGapWidth.
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// The range runs from that hour 31 days back to the same hour one day ahead.
		mTimelineEndTime = (cal.getTimeInMillis() / 1000) + (86400);
		mTimelineStartTime = (cal.getTimeInMillis() / 1000) - (86400 * 31); // 2678400 => 86400 * 31
	}

	public void setIsNeedCompensateRecord(boolean b) {
		// Read by drawRecord, for the newest record only.
		mIsNeedCompensateRecord = b;
	}

	public void setDpi(int mdpi) {
		mDPI = mdpi;
		// E.g. 480 dpi gives 3.0; this must run before any touch, since drag and fling distances
		// divide by the factor.
		mDPIFactor = ((float) mDPI / 160);
	}

	public void setLoadRecordStartTime(long rsTime) {
		// Lower bound of loaded data in epoch seconds, compared by the timer task.
		mLoadRecordStartTime = rsTime;
	}

	public void setPhoneLandscape(boolean isLand) {

		// Needs mHolder from init, so it cannot be used on an edit-mode instance.
		mIsPhoneLandscape = isLand;

		if (isLand) {
			// A transparent surface lets the 128-alpha fills in drawRuler show what lies behind
			// the view.
			mHolder.setFormat(PixelFormat.TRANSPARENT);
			mHeightOffset = LANDSCAPE_HEIGHT_OFFSET;
		} else {
			mHeightOffset = PORTRAIT_HEIGHT_OFFSET;
		}
	}

	/**
	 * Arms the same snap that a finger lift arms, so callers can request one without touching; it
	 * runs 500 ms later on the timer.
	 */
	public void runTouchTimerTask() {
		mHasBeenTouchUp = true;
		mTouchUpTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Converts the times to whole-timeline pixels with the current mGapWidth and range, so it must
	 * run after surfaceCreated; before that mGapWidth is 0 and every bar lands at pixel 0. E.g.
	 * pstart one hour after the range start with mGapWidth 540 gives start 540, and dur 60 gives
	 * end 549.
	 */
	public void addEvent(long pstart, long dur, int type, int rec, int recev) {

		long pend = pstart + dur;

		float start_f = convertTimeToPosition(pstart);
		float end_f = convertTimeToPosition(pend);

		int start = (int) start_f;
		int end = (int) end_f;

		// The box is captured now, so a later setPhoneLandscape does not resize items already
		// added.
		DrawItem item = new DrawItem(mStartPosX, mStartPosY, settingWidth,
				settingHeight + mHeightOffset, start, end, type, pstart, pend);

		// ITEM_CURRENT_TIME and unknown types are dropped.
		synchronized (mLock) {
		switch (type) {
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
		}
		}
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList<DrawItem> getDrawRecordList() {
		return mDrawRecordList;
	}

	/**
	 * Must run after records are added, since the touch timer's scan and searchEventListIndex rely
	 * on start-time order. The loop also removes the entries that share a start with the item
	 * before them.
	 */
	public void sortRecord() {

		synchronized (mLock) {
		if (mDrawRecordList != null) {
			// Collections.sort is stable, so among records with the same start the first one added
			// is kept. E.g. starts 5, 5, 9 become 5, 9.
			Collections.sort(mDrawRecordList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawRecordList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}
		}
	}

	/**
	 * Applies the same sort and duplicate removal as sortRecord to each event list that
	 * updateUIProcess draws; the temperature, humidity and illumination lists are left as added.
	 */
	public void sortEvent() {

		synchronized (mLock) {
		if (mDrawMotionList != null) {
			Collections.sort(mDrawMotionList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawMotionList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawAudioList != null) {
			Collections.sort(mDrawAudioList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawAudioList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawDoorBellList != null) {
			Collections.sort(mDrawDoorBellList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawDoorBellList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawCoverList != null) {
			Collections.sort(mDrawCoverList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawCoverList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawOnDemandList != null) {
			Collections.sort(mDrawOnDemandList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawOnDemandList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawHumanTrackList != null) {
			Collections.sort(mDrawHumanTrackList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawHumanTrackList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawObjectMissList != null) {
			Collections.sort(mDrawObjectMissList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawObjectMissList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawVirtualFenceList != null) {
			Collections.sort(mDrawVirtualFenceList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawVirtualFenceList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawVehicleList != null) {
			Collections.sort(mDrawVehicleList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawVehicleList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawPersonList != null) {
			Collections.sort(mDrawPersonList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawPersonList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawFallList != null) {
			Collections.sort(mDrawFallList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawFallList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawPetList != null) {
			Collections.sort(mDrawPetList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawPetList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawBabyCryingList != null) {
			Collections.sort(mDrawBabyCryingList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawBabyCryingList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawFaceList != null) {
			Collections.sort(mDrawFaceList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawFaceList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawStrangerList != null) {
			Collections.sort(mDrawStrangerList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawStrangerList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawFaceCoverList != null) {
			Collections.sort(mDrawFaceCoverList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawFaceCoverList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}

		if (mDrawDZList != null) {
			Collections.sort(mDrawDZList, DrawItem.EventStart);

			Iterator<DrawItem> iterator = mDrawDZList.iterator();
			DrawItem prev_tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();
				} else {
					DrawItem tmp = iterator.next();
					if (prev_tmp.getPstart() == tmp.getPstart()) {
						iterator.remove();
					} else {
						prev_tmp = tmp;
					}
				}
			}
		}
		}
	}

	/**
	 * Takes the last item of each list, floors each start at now minus the plan span, and returns
	 * the largest. E.g. with a 7-day plan and no events it returns now - 604800; a motion start
	 * one hour ago wins if nothing else is later.
	 */
	public long getLatestEventTime() {

		// Device epoch seconds, not shifted by mTimeZone.
		long DateNowStart = Calendar.getInstance().getTimeInMillis() / 1000;
		DateNowStart = DateNowStart - mCloudPlanTimeOffset;

		long MotionMax = 0;
		long AudioMax = 0;
		long DoorBellMax = 0;
		long CoverMax = 0;
		long OnDemandMax = 0;
		long HumanTrackMax = 0;
		long ObjectMissMax = 0;
		long VirtualFenceMax = 0;
		long VehicleMax = 0;
		long PersonMax = 0;
		long FallMax = 0;
		long PetMax = 0;
		long BabyCryingMax = 0;
		long FaceMax = 0;
		long StrangerMax = 0;
		long FaceCoverMax = 0;
		long DZMax = 0;

		// The last item holds the latest start only if sortEvent has run since the last add.
		if (mDrawMotionList != null && !mDrawMotionList.isEmpty()) {
			DrawItem Motion = mDrawMotionList.get(mDrawMotionList.size() - 1);
			MotionMax = Motion.getPstart();

			if (MotionMax > DateNowStart) {
			} else {
				MotionMax = DateNowStart;
			}
		} else {
			MotionMax = DateNowStart;
		}

		if (mDrawAudioList != null && !mDrawAudioList.isEmpty()) {
			DrawItem Audio = mDrawAudioList.get(mDrawAudioList.size() - 1);
			AudioMax = Audio.getPstart();

			if (AudioMax > DateNowStart) {
			} else {
				AudioMax = DateNowStart;
			}
		} else {
			AudioMax = DateNowStart;
		}

		if (mDrawDoorBellList != null && !mDrawDoorBellList.isEmpty()) {
			DrawItem DoorBell = mDrawDoorBellList.get(mDrawDoorBellList.size() - 1);
			DoorBellMax = DoorBell.getPstart();

			if (DoorBellMax > DateNowStart) {
			} else {
				DoorBellMax = DateNowStart;
			}
		} else {
			DoorBellMax = DateNowStart;
		}

		if (mDrawCoverList != null && !mDrawCoverList.isEmpty()) {
			DrawItem Cov = mDrawCoverList.get(mDrawCoverList.size() - 1);
			CoverMax = Cov.getPstart();

			if (CoverMax > DateNowStart) {
			} else {
				CoverMax = DateNowStart;
			}
		} else {
			CoverMax = DateNowStart;
		}

		if (mDrawOnDemandList != null && !mDrawOnDemandList.isEmpty()) {
			DrawItem OnDemand = mDrawOnDemandList.get(mDrawOnDemandList.size() - 1);
			OnDemandMax = OnDemand.getPstart();

			if (OnDemandMax > DateNowStart) {
			} else {
				OnDemandMax = DateNowStart;
			}
		} else {
			OnDemandMax = DateNowStart;
		}

		if (mDrawHumanTrackList != null && !mDrawHumanTrackList.isEmpty()) {
			DrawItem HumanTrack = mDrawHumanTrackList.get(mDrawHumanTrackList.size() - 1);
			HumanTrackMax = HumanTrack.getPstart();

			if (HumanTrackMax > DateNowStart) {
			} else {
				HumanTrackMax = DateNowStart;
			}
		} else {
			HumanTrackMax = DateNowStart;
		}

		if (mDrawObjectMissList != null && !mDrawObjectMissList.isEmpty()) {
			DrawItem ObjectMiss = mDrawObjectMissList.get(mDrawObjectMissList.size() - 1);
			ObjectMissMax = ObjectMiss.getPstart();

			if (ObjectMissMax > DateNowStart) {
			} else {
				ObjectMissMax = DateNowStart;
			}
		} else {
			ObjectMissMax = DateNowStart;
		}

		if (mDrawVirtualFenceList != null && !mDrawVirtualFenceList.isEmpty()) {
			DrawItem VirtualFence = mDrawVirtualFenceList.get(mDrawVirtualFenceList.size() - 1);
			VirtualFenceMax = VirtualFence.getPstart();

			if (VirtualFenceMax > DateNowStart) {
			} else {
				VirtualFenceMax = DateNowStart;
			}
		} else {
			VirtualFenceMax = DateNowStart;
		}

		if (mDrawVehicleList != null && !mDrawVehicleList.isEmpty()) {
			DrawItem Vehicle = mDrawVehicleList.get(mDrawVehicleList.size() - 1);
			VehicleMax = Vehicle.getPstart();

			if (VehicleMax > DateNowStart) {
			} else {
				VehicleMax = DateNowStart;
			}
		} else {
			VehicleMax = DateNowStart;
		}

		if (mDrawPersonList != null && !mDrawPersonList.isEmpty()) {
			DrawItem Person = mDrawPersonList.get(mDrawPersonList.size() - 1);
			PersonMax = Person.getPstart();

			if (PersonMax > DateNowStart) {
			} else {
				PersonMax = DateNowStart;
			}
		} else {
			PersonMax = DateNowStart;
		}

		if (mDrawFallList != null && !mDrawFallList.isEmpty()) {
			DrawItem Fall = mDrawFallList.get(mDrawFallList.size() - 1);
			FallMax = Fall.getPstart();

			if (FallMax > DateNowStart) {
			} else {
				FallMax = DateNowStart;
			}
		} else {
			FallMax = DateNowStart;
		}

		if (mDrawPetList != null && !mDrawPetList.isEmpty()) {
			DrawItem Pet = mDrawPetList.get(mDrawPetList.size() - 1);
			PetMax = Pet.getPstart();

			if (PetMax > DateNowStart) {
			} else {
				PetMax = DateNowStart;
			}
		} else {
			PetMax = DateNowStart;
		}

		if (mDrawBabyCryingList != null && !mDrawBabyCryingList.isEmpty()) {
			DrawItem BabyCrying = mDrawBabyCryingList.get(mDrawBabyCryingList.size() - 1);
			BabyCryingMax = BabyCrying.getPstart();

			if (BabyCryingMax > DateNowStart) {
			} else {
				BabyCryingMax = DateNowStart;
			}
		} else {
			BabyCryingMax = DateNowStart;
		}

		if (mDrawFaceList != null && !mDrawFaceList.isEmpty()) {
			DrawItem Face = mDrawFaceList.get(mDrawFaceList.size() - 1);
			FaceMax = Face.getPstart();

			if (FaceMax > DateNowStart) {
			} else {
				FaceMax = DateNowStart;
			}
		} else {
			FaceMax = DateNowStart;
		}

		if (mDrawStrangerList != null && !mDrawStrangerList.isEmpty()) {
			DrawItem Stranger = mDrawStrangerList.get(mDrawStrangerList.size() - 1);
			StrangerMax = Stranger.getPstart();

			if (StrangerMax > DateNowStart) {
			} else {
				StrangerMax = DateNowStart;
			}
		} else {
			StrangerMax = DateNowStart;
		}

		if (mDrawFaceCoverList != null && !mDrawFaceCoverList.isEmpty()) {
			DrawItem FaceCover = mDrawFaceCoverList.get(mDrawFaceCoverList.size() - 1);
			FaceCoverMax = FaceCover.getPstart();

			if (FaceCoverMax > DateNowStart) {
			} else {
				FaceCoverMax = DateNowStart;
			}
		} else {
			FaceCoverMax = DateNowStart;
		}

		if (mDrawDZList != null && !mDrawDZList.isEmpty()) {
			DrawItem DZ = mDrawDZList.get(mDrawDZList.size() - 1);
			DZMax = DZ.getPstart();

			if (DZMax > DateNowStart) {
			} else {
				DZMax = DateNowStart;
			}
		} else {
			DZMax = DateNowStart;
		}

		// Ties go to the earliest branch in this chain; the returned value is the same either way.
		if (MotionMax >= AudioMax && MotionMax >= DoorBellMax
				&& MotionMax >= CoverMax && MotionMax >= OnDemandMax
				&& MotionMax >= HumanTrackMax && MotionMax >= ObjectMissMax
				&& MotionMax >= VirtualFenceMax && MotionMax >= VehicleMax
				&& MotionMax >= PersonMax && MotionMax >= FallMax
				&& MotionMax >= PetMax && MotionMax >= BabyCryingMax
				&& MotionMax >= FaceMax && MotionMax >= StrangerMax
				&& MotionMax >= FaceCoverMax && MotionMax >= DZMax) {
			return MotionMax;
		} else if (AudioMax >= MotionMax && AudioMax >= DoorBellMax
				&& AudioMax >= CoverMax && AudioMax >= OnDemandMax
				&& AudioMax >= HumanTrackMax && AudioMax >= ObjectMissMax
				&& AudioMax >= VirtualFenceMax && AudioMax >= VehicleMax
				&& AudioMax >= PersonMax && AudioMax >= FallMax
				&& AudioMax >= PetMax && AudioMax >= BabyCryingMax
				&& AudioMax >= FaceMax && AudioMax >= StrangerMax
				&& AudioMax >= FaceCoverMax && AudioMax >= DZMax) {
			return AudioMax;
		} else if (DoorBellMax >= MotionMax && DoorBellMax >= AudioMax
				&& DoorBellMax >= CoverMax && DoorBellMax >= OnDemandMax
				&& DoorBellMax >= HumanTrackMax && DoorBellMax >= ObjectMissMax
				&& DoorBellMax >= VirtualFenceMax && DoorBellMax >= VehicleMax
				&& DoorBellMax >= PersonMax && DoorBellMax >= FallMax
				&& DoorBellMax >= PetMax && DoorBellMax >= BabyCryingMax
				&& DoorBellMax >= FaceMax && DoorBellMax >= StrangerMax
				&& DoorBellMax >= FaceCoverMax && DoorBellMax >= DZMax) {
			return DoorBellMax;
		} else if (CoverMax >= MotionMax && CoverMax >= AudioMax
				&& CoverMax >= DoorBellMax && CoverMax >= OnDemandMax
				&& CoverMax >= HumanTrackMax && CoverMax >= ObjectMissMax
				&& CoverMax >= VirtualFenceMax && CoverMax >= VehicleMax
				&& CoverMax >= PersonMax && CoverMax >= FallMax
				&& CoverMax >= PetMax && CoverMax >= BabyCryingMax
				&& CoverMax >= FaceMax && CoverMax >= StrangerMax
				&& CoverMax >= FaceCoverMax && CoverMax >= DZMax) {
			return CoverMax;
		} else if (OnDemandMax >= MotionMax && OnDemandMax >= AudioMax
				&& OnDemandMax >= DoorBellMax && OnDemandMax >= CoverMax
				&& OnDemandMax >= HumanTrackMax && OnDemandMax >= ObjectMissMax
				&& OnDemandMax >= VirtualFenceMax && OnDemandMax >= VehicleMax
				&& OnDemandMax >= PersonMax && OnDemandMax >= FallMax
				&& OnDemandMax >= PetMax && OnDemandMax >= BabyCryingMax
				&& OnDemandMax >= FaceMax && OnDemandMax >= StrangerMax
				&& OnDemandMax >= FaceCoverMax && OnDemandMax >= DZMax) {
			return OnDemandMax;
		} else if (HumanTrackMax >= MotionMax && HumanTrackMax >= AudioMax
				&& HumanTrackMax >= DoorBellMax && HumanTrackMax >= CoverMax
				&& HumanTrackMax >= OnDemandMax && HumanTrackMax >= ObjectMissMax
				&& HumanTrackMax >= VirtualFenceMax && HumanTrackMax >= VehicleMax
				&& HumanTrackMax >= PersonMax && HumanTrackMax >= FallMax
				&& HumanTrackMax >= PetMax && HumanTrackMax >= BabyCryingMax
				&& HumanTrackMax >= FaceMax && HumanTrackMax >= StrangerMax
				&& HumanTrackMax >= FaceCoverMax && HumanTrackMax >= DZMax) {
			return HumanTrackMax;
		} else if (ObjectMissMax >= MotionMax && ObjectMissMax >= AudioMax
				&& ObjectMissMax >= DoorBellMax && ObjectMissMax >= CoverMax
				&& ObjectMissMax >= OnDemandMax && ObjectMissMax >= HumanTrackMax
				&& ObjectMissMax >= VirtualFenceMax && ObjectMissMax >= VehicleMax
				&& ObjectMissMax >= PersonMax && ObjectMissMax >= FallMax
				&& ObjectMissMax >= PetMax && ObjectMissMax >= BabyCryingMax
				&& ObjectMissMax >= FaceMax && ObjectMissMax >= StrangerMax
				&& ObjectMissMax >= FaceCoverMax && ObjectMissMax >= DZMax) {
			return ObjectMissMax;
		} else if (VirtualFenceMax >= MotionMax && VirtualFenceMax >= AudioMax
				&& VirtualFenceMax >= DoorBellMax && VirtualFenceMax >= CoverMax
				&& VirtualFenceMax >= OnDemandMax && VirtualFenceMax >= HumanTrackMax
				&& VirtualFenceMax >= ObjectMissMax && VirtualFenceMax >= VehicleMax
				&& VirtualFenceMax >= PersonMax && VirtualFenceMax >= FallMax
				&& VirtualFenceMax >= PetMax && VirtualFenceMax >= BabyCryingMax
				&& VirtualFenceMax >= FaceMax && VirtualFenceMax >= StrangerMax
				&& VirtualFenceMax >= FaceCoverMax && VirtualFenceMax >= DZMax) {
			return VirtualFenceMax;
		} else if (VehicleMax >= MotionMax && VehicleMax >= AudioMax
				&& VehicleMax >= DoorBellMax && VehicleMax >= CoverMax
				&& VehicleMax >= OnDemandMax && VehicleMax >= HumanTrackMax
				&& VehicleMax >= ObjectMissMax && VehicleMax >= VirtualFenceMax
				&& VehicleMax >= PersonMax && VehicleMax >= FallMax
				&& VehicleMax >= PetMax && VehicleMax >= BabyCryingMax
				&& VehicleMax >= FaceMax && VehicleMax >= StrangerMax
				&& VehicleMax >= FaceCoverMax && VehicleMax >= DZMax) {
			return VehicleMax;
		} else if (PersonMax >= MotionMax && PersonMax >= AudioMax
				&& PersonMax >= DoorBellMax && PersonMax >= CoverMax
				&& PersonMax >= OnDemandMax && PersonMax >= HumanTrackMax
				&& PersonMax >= ObjectMissMax && PersonMax >= VirtualFenceMax
				&& PersonMax >= VehicleMax && PersonMax >= FallMax
				&& PersonMax >= PetMax && PersonMax >= BabyCryingMax
				&& PersonMax >= FaceMax && PersonMax >= StrangerMax
				&& PersonMax >= FaceCoverMax && PersonMax >= DZMax) {
			return PersonMax;
		} else if (FallMax >= MotionMax && FallMax >= AudioMax
				&& FallMax >= DoorBellMax && FallMax >= CoverMax
				&& FallMax >= OnDemandMax && FallMax >= HumanTrackMax
				&& FallMax >= ObjectMissMax && FallMax >= VirtualFenceMax
				&& FallMax >= VehicleMax && FallMax >= PersonMax
				&& FallMax >= PetMax && FallMax >= BabyCryingMax
				&& FallMax >= FaceMax && FallMax >= StrangerMax
				&& FallMax >= FaceCoverMax && FallMax >= DZMax) {
			return FallMax;
		} else if (PetMax >= MotionMax && PetMax >= AudioMax
				&& PetMax >= DoorBellMax && PetMax >= CoverMax
				&& PetMax >= OnDemandMax && PetMax >= HumanTrackMax
				&& PetMax >= ObjectMissMax && PetMax >= VirtualFenceMax
				&& PetMax >= VehicleMax && PetMax >= PersonMax
				&& PetMax >= FallMax && PetMax >= BabyCryingMax
				&& PetMax >= FaceMax && PetMax >= StrangerMax
				&& PetMax >= FaceCoverMax && PetMax >= DZMax) {
			return PetMax;
		} else if (BabyCryingMax >= MotionMax && BabyCryingMax >= AudioMax
				&& BabyCryingMax >= DoorBellMax && BabyCryingMax >= CoverMax
				&& BabyCryingMax >= OnDemandMax && BabyCryingMax >= HumanTrackMax
				&& BabyCryingMax >= ObjectMissMax && BabyCryingMax >= VirtualFenceMax
				&& BabyCryingMax >= VehicleMax && BabyCryingMax >= PersonMax
				&& BabyCryingMax >= FallMax && BabyCryingMax >= PetMax
				&& BabyCryingMax >= FaceMax && BabyCryingMax >= StrangerMax
				&& BabyCryingMax >= FaceCoverMax && BabyCryingMax >= DZMax) {
			return BabyCryingMax;
		} else if (FaceMax >= MotionMax && FaceMax >= AudioMax
				&& FaceMax >= DoorBellMax && FaceMax >= CoverMax
				&& FaceMax >= OnDemandMax && FaceMax >= HumanTrackMax
				&& FaceMax >= ObjectMissMax && FaceMax >= VirtualFenceMax
				&& FaceMax >= VehicleMax && FaceMax >= PersonMax
				&& FaceMax >= FallMax && FaceMax >= PetMax
				&& FaceMax >= BabyCryingMax && FaceMax >= StrangerMax
				&& FaceMax >= FaceCoverMax && FaceMax >= DZMax) {
			return FaceMax;
		} else if (StrangerMax >= MotionMax && StrangerMax >= AudioMax
				&& StrangerMax >= DoorBellMax && StrangerMax >= CoverMax
				&& StrangerMax >= OnDemandMax && StrangerMax >= HumanTrackMax
				&& StrangerMax >= ObjectMissMax && StrangerMax >= VirtualFenceMax
				&& StrangerMax >= VehicleMax && StrangerMax >= PersonMax
				&& StrangerMax >= FallMax && StrangerMax >= PetMax
				&& StrangerMax >= BabyCryingMax && StrangerMax >= FaceMax
				&& StrangerMax >= FaceCoverMax && StrangerMax >= DZMax) {
			return StrangerMax;
		} else if (FaceCoverMax >= MotionMax && FaceCoverMax >= AudioMax
				&& FaceCoverMax >= DoorBellMax && FaceCoverMax >= CoverMax
				&& FaceCoverMax >= OnDemandMax && FaceCoverMax >= HumanTrackMax
				&& FaceCoverMax >= ObjectMissMax && FaceCoverMax >= VirtualFenceMax
				&& FaceCoverMax >= VehicleMax && FaceCoverMax >= PersonMax
				&& FaceCoverMax >= FallMax && FaceCoverMax >= PetMax
				&& FaceCoverMax >= BabyCryingMax && FaceCoverMax >= FaceMax
				&& FaceCoverMax >= StrangerMax && FaceCoverMax >= DZMax) {
			return FaceCoverMax;
		} else if (DZMax >= MotionMax && DZMax >= AudioMax
				&& DZMax >= DoorBellMax && DZMax >= CoverMax
				&& DZMax >= OnDemandMax && DZMax >= HumanTrackMax
				&& DZMax >= ObjectMissMax && DZMax >= VirtualFenceMax
				&& DZMax >= VehicleMax && DZMax >= PersonMax
				&& DZMax >= FallMax && DZMax >= PetMax
				&& DZMax >= BabyCryingMax && DZMax >= FaceMax
				&& DZMax >= StrangerMax && DZMax >= FaceCoverMax) {
			return DZMax;
		} else {
			return DateNowStart;
		}
	}

	/**
	 * Returns the end of the last record in start order, floored at now minus the plan span; an
	 * empty list gives the floor itself.
	 */
	public long getLatestRecordTime() {

		long DateNowStart = Calendar.getInstance().getTimeInMillis() / 1000;
		DateNowStart = DateNowStart - mCloudPlanTimeOffset;

		long RecordMax = 0;

		// The last item is the latest-starting one only after sortRecord has run.
		if (mDrawRecordList != null && !mDrawRecordList.isEmpty()) {
			DrawItem DItem = mDrawRecordList.get(mDrawRecordList.size() - 1);
			RecordMax = DItem.getPend();

			if (RecordMax > DateNowStart) {
				return RecordMax;
			} else {
				RecordMax = DateNowStart;
				return RecordMax;
			}
		} else {
			RecordMax = DateNowStart;
			return RecordMax;
		}
	}

	public boolean isHasRecord() {

		if (mDrawRecordList == null) {
			return false;
		} else {
			return (!mDrawRecordList.isEmpty());
		}
	}

	/**
	 * Puts now under the center by placing the left edge half a page earlier. It uses device epoch
	 * time and requests no redraw, so updateUI must follow for the change to show.
	 */
	public void setToCurrentTime() {
		mTimelineCurrentTime = Calendar.getInstance().getTimeInMillis() / 1000;
		mPosition = convertTimeToPosition(mTimelineCurrentTime - (hoursInPage * 3600 / 2));
	}

	/**
	 * Overwrites rather than adds, so if two calls come before DrawThread takes the delta, only
	 * the last one moves the view.
	 */
	public void updateUI(float dx, float dy) {
		synchronized (mLock) {
			mDeltaX = dx;
			mDeltaY = dy;
			trigger = true;
		}
	}

	/**
	 * Process to draw UI on Surface Canvas
	 */
	private void updateUIProcess(float dx, float dy) {


		mRectLocX = (int) (mRectLocX + dx);

		mRectWidth = (int) (mRectWidth + dx);

		// A fresh Paint each frame, so a color or alpha set by one pass carries only into the
		// passes after it in this frame.
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Canvas canvas = null;
		// The whole frame is drawn holding mLock, so the lists cannot change halfway through; the
		// lock is re-entrant when DrawThread already holds it.
		synchronized (mLock) {
		try {
			if (mHolder != null) {
				if (mHolder.getSurface() != null) {
					canvas = mHolder.lockCanvas();
				}
			}

			// With no surface or canvas yet, returning still runs finally, which logs the null
			// canvas.
			if (canvas == null) {
				return;
			}

			// Draw order fixes layering: ruler first, records after the first five event types,
			// and the center marker last, on top.
			if (mIsPhoneLandscape) {
				// Clear the old content of the transparent canvas
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}

			// Move Position
			move(canvas, paint, dx);

			// Draw Ruler
			drawRuler(canvas, paint, dx, dy);
			// Draw Motion
			drawEventMotion(canvas, paint, dx, dy);

			// Draw Audio
			drawEventAudio(canvas, paint, dx, dy);

			// Draw DoorBell
			drawEventDoor(canvas, paint, dx, dy);

			// Draw Cover Remove
			drawEventCover(canvas, paint, dx, dy);

			// Draw OnDemand
			drawEventOnDemand(canvas, paint, dx, dy);

			// Draw Record
			drawRecord(canvas, paint, dx, dy);

			// Draw HumanTrack
			drawEventHumanTrack(canvas, paint, dx, dy);

			// Draw ObjectMiss
			drawEventObjectMiss(canvas, paint, dx, dy);

			// Draw VirtualFence
			drawEventVirtualFence(canvas, paint, dx, dy);

			// Draw Vehicle
			drawEventVehicle(canvas, paint, dx, dy);

			// Draw Person
			drawEventPerson(canvas, paint, dx, dy);

			// Draw Fall
			drawEventFall(canvas, paint, dx, dy);

			// Draw Pet
			drawEventPet(canvas, paint, dx, dy);

			// Draw BabyCrying
			drawEventBabyCrying(canvas, paint, dx, dy);

			// Draw Face
			drawEventFace(canvas, paint, dx, dy);

			// Draw Stranger
			drawEventStranger(canvas, paint, dx, dy);

			// Draw FaceCover
			drawEventFaceCover(canvas, paint, dx, dy);

			// Draw DZ
			drawEventDZ(canvas, paint, dx, dy);

			// Draw Current event
			drawCurrentEvent(canvas, paint, dx, dy);

		} finally {
			// Every locked canvas must be posted back, or the surface stays locked and later
			// frames cannot draw.
			if (canvas != null) {
				mHolder.unlockCanvasAndPost(canvas);
				DBLog.d(TAG, "[updateUIProcess] Unlock canvas");
			} else {
				DBLog.e(TAG, "[updateUIProcess] Canvas is null");
			}

		}
		}
	}

	/**
	 * Static bridge to whichever Callback was set last on any instance.
	 */
	protected static void addEventListByStartAndEnd(long mStartTime, long mEndTime, float startPos, float endPos) {
		mCallback.addEventListByStartAndEnd(mStartTime, mEndTime, startPos, endPos);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pointer of this action selects whose velocity the tracker reports.
		int index = event.getActionIndex();
		int pointerId = event.getPointerId(index);

		if (mCallback != null) {
			mCallback.setWorkingFlag(true);
		}

		if (mCallback != null) {
			// Tells the owner a touch is in progress, with lockUI true and type 0, before any
			// handling.
			mCallback.onTimelineMoveEvent(0, 0, true, true);
		}

		switch (event.getAction()) {
			// A new touch cancels any pending snap and restarts velocity tracking, reusing the
			// tracker when one exists.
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

				mVelocityTracker.addMovement(event);
				// Zeroing the velocity makes the next fling frame stop any running fling, since
				// the decayed value falls below 1.
				mVelocityX = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				mVelocityTracker.addMovement(event);
				// Units of 1000 give pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				mVelocityX = (VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId) / VELOCITY_FACTOR) / mDPIFactor;

				mHasBeenTouchUp = false;
				// Center time before this move is applied.
				long compute_time = getCurrentTime();
				float diffDeltaX = (event.getX() - mPrevX);
				diffDeltaX = diffDeltaX / mDPIFactor * MOVE_SPEED_FACTOR;
				float diffDeltaY = (event.getY() - mPrevY);
				diffDeltaY = diffDeltaY / mDPIFactor * MOVE_SPEED_FACTOR;
				// Seconds the move covers: pixels times seconds per pixel. E.g. width 1080 with
				// 2-hour pages gives 540 px per hour, so 60 pixels is 400 seconds. A rightward
				// drag is positive and moves toward earlier times.
				long diffTime = (long) ((diffDeltaX) * (3600.0 / (settingWidth / hoursInPage)));
				long mPossibleLimitTime = Calendar.getInstance().getTimeInMillis() / 1000;

				long DateNowStart = mPossibleLimitTime;
				DateNowStart = DateNowStart - mCloudPlanTimeOffset;

				// Accepted only if the new center stays in the window from now minus the plan span
				// up to now.
				if ((compute_time - diffTime) < mPossibleLimitTime && (compute_time - diffTime) >= DateNowStart) {

					mGolive = 0;
					updateUI(diffDeltaX, diffDeltaY);

					mPrevX = event.getX();
					mPrevY = event.getY();
				} else if ((compute_time - diffTime) >= (mPossibleLimitTime - (3600 * hoursInPage / 2))) {

					// A time at or past now clamps the center to now. With at least one plan day,
					// a time before the window fails the test above and clamps to the window start
					// below.
					setCurrentTime(mPossibleLimitTime);
					updateUI(0, 0);
				} else if ((compute_time - diffTime) < DateNowStart) {

					setCurrentTime(DateNowStart);
					updateUI(0, 0);

				}

				break;

			case MotionEvent.ACTION_UP:
				// Draws the final drag position; the snap timer then counts from this lift.
				updateUI(0, 0);

				mHasBeenTouchUp = true;
				mTouchUpTime = Calendar.getInstance().getTimeInMillis();

				// Clamped here because ACTION_MOVE stored the raw last velocity.
				if (mVelocityX > VELOCITY_MAX) {
					mVelocityX = VELOCITY_MAX;
				}

				if (mVelocityX < -VELOCITY_MAX) {
					mVelocityX = -VELOCITY_MAX;
				}

				// Smooth the drag
				mAccelerationCounter = 0.0f;
				break;

			case MotionEvent.ACTION_CANCEL:
				// Releases the tracker; the next ACTION_DOWN obtains a new one.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		// Returning true claims the whole gesture so move and up events keep arriving.
		return true;
	}

	/**
	 * @return time
	 */
	public long getHeadTime() {
		return mLoadRecordHeadTime;
	}

	/**
	 * Left-edge time plus half a page; the result is also stored. E.g. mPosition 540 with
	 * mGapWidth 540 gives range start + 3600 + 3600.
	 */
	public long getCurrentTime() {
		mTimelineCurrentTime = convertPositionToTimeLong(mPosition) + (3600 * hoursInPage / 2);
		return mTimelineCurrentTime;
	}

	/**
	 * Inverse of getCurrentTime: e.g. range start + 7200 gives mPosition 540 with mGapWidth 540.
	 * Nothing moves on screen until the next redraw.
	 */
	public void setCurrentTime(long time) {
		mTimelineCurrentTime = time;
		mPosition = convertTimeToPosition(time - (3600 * hoursInPage / 2));
	}

	private float convertTimeToPosition(long time) {
		// Seconds since the range start times pixels per second, in float.
		return (time - mTimelineStartTime) * ((float) mGapWidth / 3600);
	}

	public String convertPositionToTime(float position) {
		float mStartPosition = position - mStartPosX;
		// With mStartPosX at 0, position maps straight to seconds since the range start.
		long currentPosition = mTimelineStartTime + (long) ((mStartPosition) * (3600 / (double) mGapWidth));
		// The pattern forces minutes to 00, so each label shows the hour of its line; the
		// formatter uses the default locale and is built per call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("a hh:00");
		dateFormat.setTimeZone(mTimeZone);
		return dateFormat.format(new Date(currentPosition * 1000));
	}

	public long convertPositionToTimeLong(float position) {
		// Float seconds per pixel, truncated toward zero when cast to long.
		return mTimelineStartTime + (long) ((position) * ((float) 3600 / (float) mGapWidth));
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
	 * Draw Ruler
	 */
	public void drawRuler(Canvas canvas, Paint paint, float dx, float dy) {

		Rect rect = new Rect();

		int startX = mStartPosX;
		int startY = mStartPosY;
		int endX = mStartPosX + settingWidth;
		int endY = mStartPosY + settingHeight + mHeightOffset;
		// Next hour line at or after the left edge. E.g. mPosition 1300 and mGapWidth 540:
		// startXUnit 1620 and offset 320, so the first line is at x 320. At mPosition 1080,
		// startXUnit is 1620 and the modulo brings offset 540 down to 0, so the line at the left
		// edge is not skipped.
		int startXUnit = ((int) mPosition / mGapWidth + 1) * mGapWidth;
		// Take the remainder to move the ruler evenly
		float offset = (startXUnit - mPosition) % mGapWidth;
		// The position of the first line must be within the startX and the endX
		float lineX = offset + startX;

		if (mIsPhoneLandscape) {
			// Landscape gets a translucent gray fill, portrait an opaque white one.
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

		rect.set(startX, startY, endX, endY);
		canvas.drawRect(rect, paint);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.WHITE);

		// Text size by screen density; densities not listed use 40.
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

		while (lineX <= endX) {

			paint.setColor(Color.GRAY);
			// Major tick from 5/8 of the bar height down to the bottom edge.
			canvas.drawLine(lineX, endY * 5 / 8, lineX, endY, paint);

			// Eleven minor ticks to the left of each hour line, one every twelfth of an hour,
			// stopping at the left edge. mGapWidth / 12 is integer division, e.g. 540 gives 45.
			float tmpX = lineX - mGapWidth / 12;

			for (int i = 1; i < 12; i++) {
				if (tmpX <= 0) {
					break;
				}
				canvas.drawLine(tmpX, endY * 3 / 4, tmpX, endY, paint);
				tmpX = tmpX - (mGapWidth / 12);
			}

			// The label is the hour at the line's whole-timeline pixel, drawn below the bar area
			// and shifted left by a per-density amount.
			paint.setColor(Color.BLACK);

			switch (mDPI) {
				case DisplayMetrics.DENSITY_MEDIUM:
					canvas.drawText(convertPositionToTime(lineX + mPosition)
							, lineX - 35, endY + 20, paint);
					break;
				case DisplayMetrics.DENSITY_HIGH:
					canvas.drawText(convertPositionToTime(lineX + mPosition)
							, lineX - 35, endY + 20, paint);
					break;
				case DisplayMetrics.DENSITY_XHIGH:
					canvas.drawText(convertPositionToTime(lineX + mPosition)
							, lineX - 70, endY + 30, paint);
					break;
				case DisplayMetrics.DENSITY_XXHIGH:
					canvas.drawText(convertPositionToTime(lineX + mPosition)
							, lineX - 105, endY + 40, paint);
					break;
				case DisplayMetrics.DENSITY_XXXHIGH:
					canvas.drawText(convertPositionToTime(lineX + mPosition)
							, lineX - 105, endY + 40, paint);
					break;
				default:
					canvas.drawText(convertPositionToTime(lineX + mPosition)
							, lineX - 105, endY + 40, paint);
					break;
			}

			lineX = lineX + mGapWidth;
		}

		paint.setColor(Color.GRAY);
		// The loop ended one gap past the right edge; stepping back draws the minor ticks between
		// the last hour line and the edge.
		lineX = lineX - mGapWidth / 12;

		for (int i = 1; i < 12; i++) {
			if (lineX < endX) {
				canvas.drawLine(lineX, endY * 3 / 4, lineX, endY, paint);
			}
			lineX = lineX - (mGapWidth / 12);
		}

		// Bottom and top side of the ruler
		canvas.drawLine(mStartPosX, (mStartPosY + 1), endX, (mStartPosY + 1), paint);
		canvas.drawLine(mStartPosX, endY, endX, endY, paint);
	}

	/**
	 * Draw Motion Event
	 */
	public void drawEventMotion(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawMotionList == null) {
			return;
		}
		if (mDrawMotionList.isEmpty()) {
			return;
		}

		// Draws only items within hoursInPage hours on either side of the center, twice the
		// visible span, so bars partly visible at the edges are included.
		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		EventIndex mEventIndex = searchEventListIndex(ITEM_MOTION, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		// A negative index means the search found no boundary, so nothing is drawn.
		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawMotionList.get(i);
			// 0 turns off record stretching, which only drawRecord can enable.
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Audio Event
	 */
	public void drawEventAudio(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawAudioList == null) {
			return;
		}
		if (mDrawAudioList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window and search as drawEventMotion, over the audio list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_AUDIO, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawAudioList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Door Event
	 */
	public void drawEventDoor(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawDoorBellList == null) {
			return;
		}
		if (mDrawDoorBellList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Doorbell items use the same window and draw green like motion.
		EventIndex mEventIndex = searchEventListIndex(ITEM_DOORBELL, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawDoorBellList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Cover Event
	 */
	public void drawEventCover(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawCoverList == null) {
			return;
		}
		if (mDrawCoverList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Cover-removal items draw orange like audio.
		EventIndex mEventIndex = searchEventListIndex(ITEM_COVERREMOVE, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawCoverList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw On Demand Event
	 */
	public void drawEventOnDemand(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawOnDemandList == null) {
			return;
		}
		if (mDrawOnDemandList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// On-demand items are the only ones drawn with the blue bitmap.
		EventIndex mEventIndex = searchEventListIndex(ITEM_ONDEMAND, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawOnDemandList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Human Track Event
	 */
	public void drawEventHumanTrack(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawHumanTrackList == null) {
			return;
		}
		if (mDrawHumanTrackList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window as the other event passes, over the human-track list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_HUMAN_TRACK, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawHumanTrackList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Object Miss Event
	 */
	public void drawEventObjectMiss(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawObjectMissList == null) {
			return;
		}
		if (mDrawObjectMissList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the object-miss list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_OBJECT_MISS, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawObjectMissList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Virtual Fence Event
	 */
	public void drawEventVirtualFence(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawVirtualFenceList == null) {
			return;
		}
		if (mDrawVirtualFenceList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the virtual-fence list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_VIRTUAL_FENCE, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawVirtualFenceList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Vehicle Event
	 */
	public void drawEventVehicle(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawVehicleList == null) {
			return;
		}
		if (mDrawVehicleList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the vehicle list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_VEHICLE, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawVehicleList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Person Event
	 */
	public void drawEventPerson(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawPersonList == null) {
			return;
		}
		if (mDrawPersonList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the person list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_PERSON, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawPersonList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Fall Event
	 */
	public void drawEventFall(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawFallList == null) {
			return;
		}
		if (mDrawFallList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the fall list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_FALL, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawFallList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Pet Event
	 */
	public void drawEventPet(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawPetList == null) {
			return;
		}
		if (mDrawPetList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the pet list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_PET, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawPetList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Baby Crying Event
	 */
	public void drawEventBabyCrying(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawBabyCryingList == null) {
			return;
		}
		if (mDrawBabyCryingList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the baby-crying list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_BABY_CRYING, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawBabyCryingList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Face Event
	 */
	public void drawEventFace(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawFaceList == null) {
			return;
		}
		if (mDrawFaceList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the face list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_FACE, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawFaceList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Stranger Event
	 */
	public void drawEventStranger(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawStrangerList == null) {
			return;
		}
		if (mDrawStrangerList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the stranger list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_STRANGER, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawStrangerList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Face Cover Event
	 */
	public void drawEventFaceCover(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawFaceCoverList == null) {
			return;
		}
		if (mDrawFaceCoverList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the face-cover list.
		EventIndex mEventIndex = searchEventListIndex(ITEM_FACE_CVOER, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawFaceCoverList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw DZ Event
	 */
	public void drawEventDZ(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawDZList == null) {
			return;
		}
		if (mDrawDZList.isEmpty()) {
			return;
		}

		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		// Same window, over the last list drawn before the center marker.
		EventIndex mEventIndex = searchEventListIndex(ITEM_DZ, startTime, endTime);

		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawDZList.get(i);
			item.draw(canvas, paint, mPosition, 0, mTimelineCurrentTime);
		}
	}

	/**
	 * Draw Record Event
	 */
	public void drawRecord(Canvas canvas, Paint paint, float dx, float dy) {

		if (mDrawRecordList == null) {
			return;
		}
		if (mDrawRecordList.isEmpty()) {
			return;
		}

		// The window uses mTimelineCurrentTime as it stood before getCurrentTime refreshes it
		// below.
		long startTime = mTimelineCurrentTime - (3600 * (long) hoursInPage);
		long endTime = mTimelineCurrentTime + (3600 * (long) hoursInPage);

		EventIndex mEventIndex = searchEventListIndex(ITEM_RECORD, startTime, endTime);


		if (mEventIndex == null) {
			return;
		}

		if (mEventIndex.mStartIndex < 0 || mEventIndex.mEndIndex < 0) {
			return;
		}

		// getCurrentTime also refreshes mTimelineCurrentTime from the moved mPosition, so the
		// event passes drawn after this one use the refreshed center time; records compare pend
		// against it for stretching.
		long mCurrentTime = getCurrentTime();

		for (int i = mEventIndex.mStartIndex; i <= mEventIndex.mEndIndex; i++) {
			DrawItem item = mDrawRecordList.get(i);
			// Only the newest record may be stretched to the center line. With compensation on,
			// that record is drawn stretched for other camera types and as stored for SOLO, RING
			// and RING_PRO.
			if (i == mDrawRecordList.size() - 1) {
				if (mIsNeedCompensateRecord) {
					if (mBradeTroType != BRADETRO_TYPE.BRADETRO_SOLO
							&& mBradeTroType != BRADETRO_TYPE.BRADETRO_RING
							&& mBradeTroType != BRADETRO_TYPE.BRADETRO_RING_PRO) {
						item.draw(canvas, paint, mPosition, 1, mCurrentTime);
					} else {
						item.draw(canvas, paint, mPosition, 0, mCurrentTime);
					}
				} else
					item.draw(canvas, paint, mPosition, 0, mCurrentTime);
			} else {
				item.draw(canvas, paint, mPosition, 0, mCurrentTime);
			}
		}
	}

	private void drawCurrentEvent(Canvas canvas, Paint paint, float dx, float dy) {
		// Full alpha keeps the marker opaque over the bars. Its width follows the bar height: e.g.
		// settingHeight 210 with offset -60 gives height 150, width 150 * 10 / 37 = 40.5, half 20
		// after truncation, so with mCenterX 540 it spans x 520 to 560.
		paint.setAlpha(255);
		// Draw the current time bar at the center
		canvas.drawBitmap(mBitmapTimeT, null, new Rect(mCenterX - (int) ((settingHeight + mHeightOffset) * (10 / 37.0) / 2), mStartPosY, mCenterX + (int) ((settingHeight + mHeightOffset) * (10 / 37.0) / 2), mStartPosY + settingHeight + mHeightOffset), paint);
	}

	/**
	 * Result of searchEventListIndex: both indexes start at -1, and callers draw nothing while
	 * either is negative.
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
	 * Both searches assume the list is sorted by start, as sortEvent and sortRecord leave it. An
	 * empty list skips both loops and returns -1 for both; an unknown type returns null.
	 */
	private EventIndex searchEventListIndex(int itemtype, long start, long end) {

		EventIndex event_index = new EventIndex();

		ArrayList<DrawItem> tmpMotionList = new ArrayList<DrawItem>();
		switch (itemtype) {
			case ITEM_MOTION:
				tmpMotionList = mDrawMotionList;
				break;
			case ITEM_AUDIO:
				tmpMotionList = mDrawAudioList;
				break;
			case ITEM_TEMPERATURE:
				tmpMotionList = mDrawTemperatureList;
				break;
			case ITEM_HUMIDITY:
				tmpMotionList = mDrawHumidityList;
				break;
			case ITEM_ILLUMINATION:
				tmpMotionList = mDrawIlluminationList;
				break;
			case ITEM_RECORD:
				tmpMotionList = mDrawRecordList;
				break;
			case ITEM_DOORBELL:
				tmpMotionList = mDrawDoorBellList;
				break;
			case ITEM_COVERREMOVE:
				tmpMotionList = mDrawCoverList;
				break;
			case ITEM_ONDEMAND:
				tmpMotionList = mDrawOnDemandList;
				break;
			case ITEM_HUMAN_TRACK:
				tmpMotionList = mDrawHumanTrackList;
				break;
			case ITEM_OBJECT_MISS:
				tmpMotionList = mDrawObjectMissList;
				break;
			case ITEM_VIRTUAL_FENCE:
				tmpMotionList = mDrawVirtualFenceList;
				break;
			case ITEM_VEHICLE:
				tmpMotionList = mDrawVehicleList;
				break;
			case ITEM_PERSON:
				tmpMotionList = mDrawPersonList;
				break;
			case ITEM_FALL:
				tmpMotionList = mDrawFallList;
				break;
			case ITEM_PET:
				tmpMotionList = mDrawPetList;
				break;
			case ITEM_BABY_CRYING:
				tmpMotionList = mDrawBabyCryingList;
				break;
			case ITEM_FACE:
				tmpMotionList = mDrawFaceList;
				break;
			case ITEM_STRANGER:
				tmpMotionList = mDrawStrangerList;
				break;
			case ITEM_FACE_CVOER:
				tmpMotionList = mDrawFaceCoverList;
				break;
			case ITEM_DZ:
				tmpMotionList = mDrawDZList;
				break;
			default:
				return null;
		}

		int start_index = 0;
		int end_index = 0;

		int mStart = 0;
		int mEnd = tmpMotionList.size() - 1;
		int mMiddle = (mEnd + mStart) / 2;

		boolean find = false;

		// Binary search for the first item visible at the start time
		while (mStart <= mEnd) {

			// The first search settles on an item whose span contains start, or on a neighbor
			// where the list crosses start. E.g. with spans 100-150, 200-250 and 300-350, start
			// 220 gives index 1, and start 260 also gives 1, the last item before the gap.
			mMiddle = (mEnd + mStart) / 2;

			if (tmpMotionList.get(mMiddle).getPstart() == start) {
				start_index = mMiddle;
				find = true;
				break;
			} else if (tmpMotionList.get(mMiddle).getPstart() > start) {
				mEnd = mMiddle - 1;
				// A probe above start with nothing left on its left side returns index 0.
				if (mEnd <= 0) {
					start_index = 0;
					find = true;
					break;
				}

				// The item before the probe ends before start, so the probe is the first item
				// reaching start.
				if (tmpMotionList.get(mEnd).getPend() < start) {
					start_index = mMiddle;
					find = true;
					break;
				}
			} else {
				if (tmpMotionList.get(mMiddle).getPend() < start) {
					mStart = mMiddle + 1;
					if (mStart > tmpMotionList.size() - 1) {
						start_index = tmpMotionList.size() - 1;
						find = true;
						break;
					}

					// The probe ends before start and the next item starts after it, so start
					// falls in a gap and the earlier item is returned.
					if (tmpMotionList.get(mStart).getPstart() > start) {
						start_index = mMiddle;
						find = true;
						break;
					}
				} else {
					if (tmpMotionList.get(mMiddle).getPstart() <= start && tmpMotionList.get(mMiddle).getPend() >= start) {
						start_index = mMiddle;
						find = true;
						break;
					}
				}
			}
		}

		if (!find) {
			event_index.mStartIndex = -1;
		} else {
			event_index.mStartIndex = start_index;
		}

		mStart = 0;
		mEnd = tmpMotionList.size() - 1;
		mMiddle = (mEnd + mStart) / 2;

		find = false;

		// Binary search for the last item starting before the end time
		while (mStart <= mEnd) {

			// The second search settles on the last item starting at or before end. E.g. with the
			// spans above, end 320 gives 2 and end 280 gives 1.
			mMiddle = (mEnd + mStart) / 2;

			if (tmpMotionList.get(mMiddle).getPstart() == end) {
				end_index = mMiddle;
				find = true;
				break;
			} else if (tmpMotionList.get(mMiddle).getPstart() > end) {
				mEnd = mMiddle - 1;
				if (mEnd < 0) {
					end_index = 0;
					find = true;
					break;
				}

				if (tmpMotionList.get(mEnd).getPstart() < end) {
					end_index = mEnd;
					find = true;
					break;
				}
			} else {
				if (tmpMotionList.get(mMiddle).getPstart() >= end) {
					continue;
				}
				mStart = mMiddle + 1;
				if (mStart > tmpMotionList.size() - 1) {
					end_index = tmpMotionList.size() - 1;
					find = true;
					break;
				}

				// Keep searching to the right while the next item still starts by end and is not
				// the last one.
				if (tmpMotionList.get(mStart).getPstart() <= end && mStart != tmpMotionList.size() - 1) {
					continue;
				}

				if (tmpMotionList.get(mStart).getPstart() > end) {
					end_index = mMiddle;
					find = true;
					break;
				}

				// The last item starts by end, so it closes the range.
				if (mStart == tmpMotionList.size() - 1) {
					end_index = mStart;
					find = true;
					break;
				}

			}

		}

		// An unresolved search ends with mStart above mEnd, so this falls through to -1.
		if (!find) {
			if (mStart == mEnd) {
				if (tmpMotionList.get(mStart).getPstart() < end) {
					if (tmpMotionList.get(mStart).getPstart() < start) {
						event_index.mEndIndex = -2;
					} else if (event_index.mEndIndex != mEnd) {
						end_index = mEnd;
						event_index.mEndIndex = end_index;
					} else {
						event_index.mEndIndex = -1;
					}
				} else if (tmpMotionList.get(mStart).getPstart() == end) {
					end_index = mEnd;
					event_index.mEndIndex = end_index;
				} else {
					event_index.mEndIndex = -1;
				}
			} else {
				event_index.mEndIndex = -1;
			}
		} else {
			event_index.mEndIndex = end_index;
		}

		return event_index;
	}

	/**
	 * Subtracts dx, so a rightward drag moves toward earlier times, then clamps to the timeline.
	 * E.g. mPosition 100 and dx 150 give 0; with mTotalWidth 414720 and width 1080 the right limit
	 * is 413640.
	 */
	public void move(Canvas canvas, Paint paint, float dx) {

		if (mPosition - dx > mTotalWidth - settingWidth) {
			mPosition = mTotalWidth - settingWidth;
		} else if (mPosition - dx < 0) {
			mPosition = 0;
		} else {
			mPosition = mPosition - dx;
		}
	}

	/**
	 * Builds a new list of all items, records first and each type in its own order; the DrawItem
	 * objects themselves are shared, not copied.
	 */
	public ArrayList<DrawItem> getEventList() {
		ArrayList<DrawItem> tmpEventList = new ArrayList<DrawItem>();

		tmpEventList.addAll(mDrawRecordList);
		tmpEventList.addAll(mDrawMotionList);
		tmpEventList.addAll(mDrawAudioList);
		tmpEventList.addAll(mDrawTemperatureList);
		tmpEventList.addAll(mDrawHumidityList);
		tmpEventList.addAll(mDrawIlluminationList);
		tmpEventList.addAll(mDrawDoorBellList);
		tmpEventList.addAll(mDrawCoverList);
		tmpEventList.addAll(mDrawOnDemandList);
		tmpEventList.addAll(mDrawHumanTrackList);
		tmpEventList.addAll(mDrawObjectMissList);
		tmpEventList.addAll(mDrawVirtualFenceList);
		tmpEventList.addAll(mDrawVehicleList);
		tmpEventList.addAll(mDrawPersonList);
		tmpEventList.addAll(mDrawFallList);
		tmpEventList.addAll(mDrawPetList);
		tmpEventList.addAll(mDrawBabyCryingList);
		tmpEventList.addAll(mDrawFaceList);
		tmpEventList.addAll(mDrawStrangerList);
		tmpEventList.addAll(mDrawFaceCoverList);
		tmpEventList.addAll(mDrawDZList);

		return tmpEventList;
	}

	/**
	 * Takes right before left, matching PiecesRange; creates the list if missing and re-sorts
	 * after every add.
	 */
	public void setLoadedRangeList(long right, long left) {

		if (mLoadedRangeList == null) {
			mLoadedRangeList = new ArrayList<PiecesRange>();
		}

		PiecesRange range = new PiecesRange(right, left);
		mLoadedRangeList.add(range);

		sortLoadedList();
	}

	/**
	 * Sorts by right edge, then drops later ranges whose right edge equals one kept before them;
	 * since the sort is stable the first added of each run is kept, and the left edges of the
	 * dropped ones are lost. E.g. rights 1, 1, 2, 2, 3 leave 1, 2, 3.
	 */
	public void sortLoadedList() {

		if (mLoadedRangeList != null) {
			Collections.sort(mLoadedRangeList, PiecesRange.EventRight);

			Iterator<PiecesRange> iterator = mLoadedRangeList.iterator();
			PiecesRange prev_tmp = null;
			PiecesRange tmp = null;

			while (iterator.hasNext()) {
				if (prev_tmp == null) {
					prev_tmp = iterator.next();

					// Compare with the item left over from the last mismatch
					if (tmp != null) {
						if (prev_tmp.getPieces_right() == tmp.getPieces_right()) {
							iterator.remove();
							continue;
						}
						tmp = null;
					}
				} else {
					tmp = iterator.next();

					if (prev_tmp.getPieces_right() == tmp.getPieces_right()) {
						iterator.remove();
					} else {
						// Resetting prev_tmp makes the next pass take the following element and
						// compare it with tmp.
						prev_tmp = null;
					}
				}
			}
		}
	}

	/**
	 * Empties every type list under mLock; the loaded ranges and the scroll position stay.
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
		}
	}

	/**
	 * Busy-polls without sleeping: a pending trigger redraws with the stored delta, otherwise a
	 * running fling advances one frame per pass.
	 */
	class DrawThread extends Thread {
		public void run() {
			while (!isInterrupted()) {

				if (trigger == true) {

					synchronized (mLock) {
						// Deltas are read and reset inside mLock, so an updateUI call made during
						// the frame waits until the reset is done and its delta is not lost.
						updateUIProcess(mDeltaX, mDeltaY);
						trigger = false;
						mDeltaX = 0;
						mDeltaY = 0;
						if (mCallback != null) {
							// Reports the left-edge time plus one hour, in milliseconds, after
							// every redraw.
							mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition) + 3600) * 1000);
						}
					}
				} else {
					// Draw accelerating
					if (mAccelerationCounter < ACCELERATION_STEP) {
						// Decays before use, so the first fling frame already moves at 90% of the
						// lift velocity.
						mVelocityX *= ACCELERATION_RATIO;

						if (Math.abs(mVelocityX) < 1.0f) {
							// Below one pixel the fling ends by setting the counter to its idle
							// value.
							mAccelerationCounter = ACCELERATION_STEP;
							continue;
						}

						long compute_time = getCurrentTime();
						// Same seconds-per-pixel conversion as a drag, applied to this frame's
						// step.
						long diffTime = (long) ((mVelocityX) * (3600.0 / (settingWidth / hoursInPage)));
						long mPossibleLimitTime = Calendar.getInstance().getTimeInMillis() / 1000;

						long DateNowStart = mPossibleLimitTime;
						DateNowStart = DateNowStart - mCloudPlanTimeOffset;

						// Same window as a drag: inside it the step is drawn, while past now or
						// before the plan start the center clamps instead. These frames draw
						// directly and leave trigger untouched.
						if ((compute_time - diffTime) < mPossibleLimitTime) {
							if ((compute_time - diffTime) >= DateNowStart) {
								updateUIProcess(mVelocityX, 0);
							} else {
								setCurrentTime(DateNowStart);
								updateUIProcess(0, 0);
							}
						} else {
							setCurrentTime(mPossibleLimitTime);
							updateUIProcess(0, 0);
						}

						// Counts toward the ACCELERATION_STEP frame limit.
						mAccelerationCounter++;

						// Wait not touch up before draw accelerating
						mTouchUpTime = Calendar.getInstance().getTimeInMillis();

						// Reports the scroll time after each fling frame, as after a drag redraw.
						if (mCallback != null) {
							mCallback.updateScrollingTime((convertPositionToTimeLong(mPosition) + 3600) * 1000);
						}
					}
				}
			}
		}
	}
}
