/*
 * Draws a horizontally scrolling hour ruler on a SurfaceView, with recorded segments, coloured
 * event bars, a current-time marker and an editable selection, and turns finger drags into time
 * changes. Touch handling calls updateUI, which stores the latest deltas under a lock and raises a
 * volatile flag. DrawThread polls that flag and calls updateUIProcess, which builds the TimeChart
 * on the first frame and then draws its DrawObjectGroup, holding a single DayRulerDrawler.
 * setGetTimeCallback must come before any touch or draw, because the first frame asks the callback
 * for its width. setHeadandPbdays and the mChart-backed setters need the chart, so they only take
 * effect after the first frame. Results go back through static Callback fields: the time on
 * release, live or playback switches, and delayed requests to load events for hours not yet marked
 * recorded.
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
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.bradetro.R;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The bitmaps, screen metrics, dpi, landscape flag, misPad and mCallback are static, so every
 * instance shares them and the static nested classes read them directly.
 */
public class TimelineView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Canvas canvas = null;
	private DrawThread mThread;
	/**
	 * 1 makes "now" the right-hand drag limit and sends the user live on overrun; any other value
	 * uses mLimitation and switches to playback instead.
	 */
	private int mAlive = 1;
	private long mValidVideoTimeStart = 0;
	/**
	 * Shared by all instances; init clears it, so a newly inflated view drops the listener of an
	 * earlier one until setGetTimeCallback runs again.
	 */
	private static Callback mCallback;
	private int mRectHeight = 200;
	private int mRectWidth = 40;
	private int mRectLocX = 0, mRectLocY = 0;
	private boolean mCreated = false;
	/**
	 * Time in milliseconds at the centre marker; setChartSize seeds it with now, and the move and
	 * up handlers refresh it from the chart.
	 */
	private long mCurrentTime;
	private Context mContext;
	/**
	 * Anchor of the last accepted move; rejected moves leave it in place, so their distance adds
	 * up into the next accepted delta.
	 */
	private float mPrevX, mPrevY;

	private int mValidPlanDays = 0;
	/**
	 * Start of the playable window in milliseconds: now minus the plan days, truncated to a whole
	 * second.
	 */
	private long mPlanStartTime;
	/**
	 * Local hour count of the plan start, used as index 0 when asking the ruler whether an hour
	 * has recordings.
	 */
	private long mPlanStartHoursOfYear;
	private static MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

	private float deltaX_s = 0;

	/**
	 * Guards the deltaX/deltaY handoff between the UI thread in updateUI and DrawThread.
	 */
	private Object lock = new Object();
	private float deltaX;
	private float deltaY;

	private static int mScreenWidth;
	private static int mScreenHeight;
	private static float mEventLineWidth;
	private static int mDpi = 0;
	private static boolean mIsPhoneLandscape = false;
	/**
	 * Outcome of the current drag, read on ACTION_UP: 0 stayed in range, 1 ran past the live
	 * limit, 2 ran past the playback limit.
	 */
	private int mGolive = 0;

	private static final boolean mIsShowFuncFlow = false;
	/**
	 * Set from the has_two_panes resource in setGetTimeCallback; when false the page shows 2 hours
	 * instead of 4.
	 */
	static boolean misPad = false;

	/**
	 * DrawThread reads this outside the lock in its polling loop; volatile makes the UI thread's
	 * write visible there.
	 */
	private volatile boolean trigger = false;

	/**
	 * Stays null until the first updateUIProcess, so every method that calls it without a check
	 * needs a frame drawn first.
	 */
	private TimeChart mChart = null;
	private int settingWidth;
	private int settingHeight;

	/**
	 * Created once in setChartSize and shared with the chart and ruler; until then Calendar calls
	 * here receive null.
	 */
	private TimeZone mTimeZone = null;
	private int timediff;
	private long mStartTime;
	private long mEndTime;

	private int[] hourRecorder;

    /**
     * Taken from Callback.getWidthofmView just before the chart is built; it sets the chart width
     * on phones.
     */
    private int mGoLiveFragmentPixelWidth;
	/**
	 * Hours spanned by one visible width; it sets pixels per hour and the half-page offset between
	 * the left edge and the centre time.
	 */
	private int hoursInPage = 4;


	/**
	 * Playback drag limit in milliseconds, converted from seconds in setHeadandPbdays.
	 */
	private long mLimitation = 0;

	/**
	 * Decoded once per process in init and drawn by Event, EditEvent and the current-time marker.
	 */
	private static Bitmap mBitmapTimeOrange = null;
	private static Bitmap mBitmapTimeBlue = null;
	private static Bitmap mBitmapTimeBlueBar = null;
	private static Bitmap mBitmapTimeRed = null;
	private static Bitmap mBitmapTimeGreen = null;
	private static Bitmap mBitmapTimeT = null;
	private static Bitmap mBitmapTimeBT = null;
	private static Bitmap mBitmapTimeBA = null;

	/**
	 * Static handler bound to the looper of the thread that loads this class; it debounces the
	 * delayed event-loading requests posted from onTouchEvent.
	 */
	static final Handler timelinehandler = new Handler();

	public enum EventType {
		EVENT_CURRENT, EVENT_ORANGE, EVENT_GREEN, EVENT_BLUE, EVENT_RECORD, EVENT_RECORD_EDIT
	}

	/**
	 * Host listener; setGetTimeCallback casts it to Fragment, so whatever implements it must also
	 * be an attached Fragment.
	 */
	public interface Callback {
		void onGetCurrentTimeEvent(long time);

		void setLive();

		void setPlaybackLive();
		void cancelNewEvent();

		void setWorkingFlag(boolean isWorking);
		void timelineupdatorinit();

		void addEventListByStartAndEnd(long startTime ,long endTime,float a,float b);
		int getWidthofmView();

		void onSaveEdit(long start, long end);
	}

	public TimelineView(Context context, AttributeSet aSet) {
		super(context, aSet);
		init(context);
	}

	public TimelineView(Context context, AttributeSet aSet, int defStyle){
		super(context, aSet, defStyle);
		init(context);
	}

	private void init(Context context){
		// Clears the shared static listener, so the view sends nothing until setGetTimeCallback
		// supplies a new one.
		mCallback = null;
		mContext = context.getApplicationContext();
		// One options object serves every decode, so all shared bitmaps come out mutable.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inMutable = true;
		if (mBitmapTimeOrange == null) {
			DBLog.d("TimelineView", "mBitmapTimeOrange = null");
			mBitmapTimeOrange = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.timeline_orange, opts);
		}
		if (mBitmapTimeBlue == null) {
			DBLog.d("TimelineView", "mBitmapTimeBlue = null");
			mBitmapTimeBlue = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.timeline_blue, opts);
		}
		if (mBitmapTimeBlueBar == null) {
			DBLog.d("TimelineView", "mBitmapTimeBlueBar = null");
			mBitmapTimeBlueBar = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.time_blue, opts);
		}
		if (mBitmapTimeRed == null) {
			DBLog.d("TimelineView", "mBitmapTimeRed = null");
			mBitmapTimeRed = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.player_bar, opts);
		}
		if (mBitmapTimeGreen == null) {
			DBLog.d("TimelineView", "mBitmapTimeGreen = null");
			mBitmapTimeGreen = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.timeline_green, opts);
		}
		if (mBitmapTimeT == null) {
			DBLog.d("TimelineView", "mBitmapTimeT = null");
			mBitmapTimeT = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.player_bar, opts);
		}
		if (mBitmapTimeBT == null) {
			DBLog.d("TimelineView", "mBitmapTimeBT = null");
			mBitmapTimeBT = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.time_bt, opts);
		}
		if (mBitmapTimeBA == null) {
			DBLog.d("TimelineView", "mBitmapTimeBA = null");
			mBitmapTimeBA = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.time_ba, opts);
		}

        // Register our interest in hearing about changes to our surface
        mHolder = getHolder();
        // Surface lifecycle events start and stop DrawThread via surfaceCreated and
        // surfaceDestroyed.
        mHolder.addCallback(this);

        // -1 marks that no touch has been seen yet.
        mPrevX = -1;
        mPrevY = -1;
        mRectLocX = mRectLocY = 0;

		mChart = null;


	}


	/**
	 * Clears all three static callback fields so the host is no longer referenced; afterwards the
	 * null-checked static helpers do nothing.
	 */
	public void removeCallback(){
		if(mCallback != null){
			mCallback = null;
		}
		if(TimeChart.mCallback != null) {
			TimeChart.mCallback = null;
		}
		if(DayRulerDrawler.mCallback != null) {
			DayRulerDrawler.mCallback = null;
		}
	}


	public void setGetTimeCallback(Callback cbtimeline, int tstatus){
		// tstatus decides whether the right-hand drag limit is the current time (1) or
		// mLimitation.
		mAlive = tstatus;
		mCallback = cbtimeline;
		// Needs the callback to be a Fragment attached to an activity; otherwise the cast or
		// getActivity fails here.
		misPad = ((Fragment) mCallback).getActivity().getApplicationContext().getResources().
				getBoolean(R.bool.has_two_panes);
		if (!misPad)
			hoursInPage = 2;
	}

	/**
	 * The ruler forwarding on the last step needs mChart, so before the first frame that call
	 * throws, the catch prints the trace, and only the fields here are set.
	 */
	public void setHeadandPbdays(long start, long end, int tmvalidPlanDays, long mLimitationtime){
		try {
			mValidVideoTimeStart = start;
			mValidPlanDays = tmvalidPlanDays ;
			// The limit arrives in seconds; for example 1,700,000 becomes 1,700,000,000 ms.
			mLimitation = mLimitationtime *1000;
			mPlanStartTime = Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis()/1000;
			// Subtracts whole days in seconds; 30 days subtracts 2,592,000 s before the value is
			// turned back into milliseconds.
			mPlanStartTime -= (mValidPlanDays * 60 * 60 * 24);
			mPlanStartTime *= 1000;

			Calendar c = Calendar.getInstance(mTimeZone, Locale.getDefault());
			DBLog.d("TimelineView", "Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis() "+Calendar.getInstance(mTimeZone, Locale.getDefault()).getTimeInMillis()+
					" (long)(mValidPlanDays * 86400000) "+(long)(mValidPlanDays * 86400000)+" mPlanStartTime "+ mPlanStartTime);
			c.setTimeInMillis(mPlanStartTime);
			// Replaced on the next lines, where the hour count is taken from mCurrentTime so it
			// uses the same scale as hourCount in onTouchEvent.
			mPlanStartHoursOfYear = c.get(Calendar.DAY_OF_YEAR) * 24 + c.get(Calendar.HOUR_OF_DAY);

			c = Calendar.getInstance(mTimeZone, Locale.getDefault());
			c.setTimeInMillis(mCurrentTime);
			// For example, with 30 plan days the index base sits 720 hours before the hour that
			// holds mCurrentTime.
			mPlanStartHoursOfYear = hourCount(c) - mValidPlanDays * 24;
			mChart.setHeadandPbdays(mPlanStartTime, mValidPlanDays);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Local hours since the epoch, so hour counts keep increasing across a year boundary.
	 */
	private static int hourCount(Calendar c) {
		// Adds the zone and DST offsets to the UTC instant before dividing by 3,600,000; at 01:30
		// local in a UTC+2 zone the instant is 23:30 UTC the day before, and adding 2 hours lands
		// in the local 01:00 hour.
		return (int) ((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 3600000);
	}

	public void setCameraType(MyBradeTroGlobalVariable.BRADETRO_TYPE tmType){
		mBradeTroType = tmType;
	}
	public void make_the_day_record_left(){
		mChart.make_the_day_record_left();
	}
	public void setheLatestPiecetime(long endtime){
		mChart.setheLatestPiecetime(endtime);
	}

	/**
	 * -1 means no chart exists yet; otherwise the ruler's stored value is returned.
	 */
	public int getRecordInit(){
		if(mChart != null)
			return mChart.getRecordInit();
		return -1;
	}

	public int getEventInit(){
		if(mChart != null)
			return mChart.getEventInit();
		return -1;
	}

	/**
	 * Calls the chart without a check, so this needs the first frame to have been drawn.
	 */
	public void setRecordInit(int recordInit){
		mChart.setRecordInit(recordInit);
	}

	public void setEventInit(int eventInit){
		mChart.setEventInit(eventInit);
	}

    /**
     * Sizes the chart per device class, builds the shared time zone and the scrollable time range,
     * and creates the TimeChart centred on the canvas. The surface canvas is locked only to read
     * its width and is posted back unchanged in finally.
     */
    private void setChartSize() {
        // Get the current canvas
        try {
            canvas = mHolder.lockCanvas();
            // Uses the same monitor as DrawObjectGroup.draw, so the chart cannot be drawn while it
            // is being built.
            synchronized (mHolder) {

                settingWidth = 500;
                settingHeight = 210;
				int mstart = (canvas.getWidth() - settingWidth) / 2;

				if (misPad) {

					// Pad height scales with the screen; a 1300 px tall screen gives 320 px.
					settingHeight = mScreenHeight * 160 / 650;
					settingWidth = mScreenWidth;

					if (mDpi >= 1) {
						settingWidth = 2000;
						settingHeight = 240;
					}

				} else if (mIsPhoneLandscape) {
					settingWidth = mGoLiveFragmentPixelWidth;
					// Phone landscape height grows with dpi: 80 px at dpi 0, 160 px at dpi 1.
					settingHeight = 80 * (1 + mDpi);
				} else {
					if (mDpi == 0) {
						settingWidth = mGoLiveFragmentPixelWidth;
						// Portrait keeps a 480:210 shape; a 960 px fragment gives a 420 px high
						// chart.
						settingHeight  = settingWidth * 210 / 480;
					}
					else {
						settingWidth = mGoLiveFragmentPixelWidth;
						settingHeight  = settingWidth * 165 / 480;
					}
				}

				// The zone is built once. Its raw offset is the app's offset in seconds minus the
				// default zone's DST savings when DST is in effect now, so the current total
				// matches the app offset.
				if (mTimeZone == null) {
					// The application object must be MyBradeTroGlobalVariable, and its offset is
					// in seconds.
					timediff = ((MyBradeTroGlobalVariable) mContext.getApplicationContext()).getTimeOffset();
					mTimeZone = TimeZone.getDefault();
					mTimeZone.setRawOffset(timediff*1000 - (TimeZone.getDefault().inDaylightTime(new Date()) ? TimeZone.getDefault().getDSTSavings() : 0));
				}

                Calendar startCal = Calendar.getInstance(mTimeZone, Locale.getDefault());
				// The view's current time starts at now; setCurrentTime at the end centres the
				// ruler on it.
				mCurrentTime = startCal.getTimeInMillis();

				// End of the range: next midnight plus two hours
                startCal.set(Calendar.HOUR_OF_DAY, 24);
	        	startCal.set(Calendar.MINUTE, 0);
	        	startCal.set(Calendar.SECOND, 0);
	        	startCal.set(Calendar.MILLISECOND, 0);
	        	mEndTime = startCal.getTimeInMillis();

		        // If today is day 100 at 14:20, the end is day 101 at 02:00.
		        mEndTime +=  3600000 * 2;
                // Start of the range: 31 days back, one hour past midnight
                startCal.set(Calendar.DAY_OF_YEAR, startCal.get(Calendar.DAY_OF_YEAR) - 31);

				startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                mStartTime = startCal.getTimeInMillis();
                // The range from day 70 01:00 to day 101 02:00 is 31 days plus 1 hour.
                mStartTime += 3600000;

				// Centres the chart; when settingWidth equals the canvas width, posX is 0.
				int posX = (canvas.getWidth() - settingWidth) / 2;

				// TimeChart gives the ruler height - 100, which leaves room under it for the hour
				// labels drawn below the ruler.
				mChart = new TimeChart(posX, 0,
						settingWidth, settingHeight,
						mStartTime, mEndTime , hoursInPage,
						mTimeZone, mCallback);


				setCurrentTime(mCurrentTime);
                // Measures with unspecified constraints right after the chart exists.
                measure(0, 0);

                DBLog.d("SamDebug", "[" + getClass().getSimpleName() + "] - setChartSize : startPosX = " + posX);
                DBLog.d("SamDebug", "[" + getClass().getSimpleName() + "] - setChartSize : startPosY = 0");
                DBLog.d("SamDebug", "[" + getClass().getSimpleName() + "] - setChartSize : settingWidth = " + settingWidth);
                DBLog.d("SamDebug", "[" + getClass().getSimpleName() + "] - setChartSize : settingHeight = " + settingHeight);
                DBLog.d("SamDebug", "[" + getClass().getSimpleName() + "] - setChartSize : mStartTime = " + mStartTime);
                DBLog.d("SamDebug", "[" + getClass().getSimpleName() + "] - setChartSize : mEndTime = " + mEndTime);
                DBLog.d("SamDebug", "[" + getClass().getSimpleName() + "] - setChartSize : mGoLiveFragmentPixelWidth = " + mGoLiveFragmentPixelWidth);
            }
        } finally {
            if (canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws with the canvas and paint kept from the ruler's most recent drawImpl, without locking
     * the surface here.
     */
    public void startoDrawEvent(float deltaX, float deltaY) {
        mChart.startoDrawEvent(deltaX, deltaY);
    }

    public long getStartime(){
    	return mStartTime;
    }

    public void unluckCanvas() {
        if (mHolder != null && canvas != null)
            mHolder.unlockCanvasAndPost(canvas);
    }


	/**
	 * The interval is added to startTime inside TimeChart; before the first frame the event is
	 * dropped and no redraw is requested.
	 */
	public void addEvent(long startTime, long interval, EventType type) {
		if (mChart != null) {
            mChart.addEvent(startTime, interval, type);

            updateUI(0, 0);
        }
	}

	/**
	 * The ruler's searches are binary searches on start time, so the record and event lists must
	 * be sorted after adding and before the next draw.
	 */
	public void sortRecord(){
		if (mChart != null) {
            mChart.sortRecord();
        }
	}
	public void sortEvent(){
		if(mChart != null){
			mChart.sortEvent();
		}
	}

    public void setMoveMode() {
        mChart.setMoveMode();
        updateUI(0, 0);
    }

    /**
     * Switching from move to edit builds the selection over the earliest record visible on screen,
     * or none if no record is in view.
     */
    public void setEditMode() {
        mChart.setEditMode();
        updateUI(0, 0);
    }

    /**
     * The edit is reported only when a listener is set; either way the ruler returns to move mode
     * and redraws.
     */
    public void saveEdit(boolean isMyName) {
		if (mCallback != null)
			mChart.saveEdit(isMyName, mCallback);
		setMoveMode();
	}

    /**
     * Overwrites rather than adds: if two moves arrive before DrawThread takes the pair, only the
     * later delta is drawn.
     */
    public void updateUI(float deltaX, float deltaY) {
        synchronized (lock) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            trigger = true;
        }
    }

    /**
     * Runs on DrawThread. On the first frame it asks the host for its width and builds the chart,
     * then draws once with the horizontal delta.
     */
    public void updateUIProcess(float deltaX, float deltaY){
        mRectLocX += deltaX;
        mRectWidth += deltaX;

        DBLog.d("FuncMsg", "[" + getClass().getSimpleName() + "] - updateUIProcess : deltaX = " + deltaX);
        DBLog.d("FuncMsg", "[" + getClass().getSimpleName() + "] - updateUIProcess : deltaY = " + deltaY);
        DBLog.d("FuncMsg", "[" + getClass().getSimpleName() + "] - updateUIProcess : mRectLocX = " + mRectLocX);
        DBLog.d("FuncMsg","[" + getClass().getSimpleName() + "] - updateUIProcess : mRectWidth = " + mRectWidth);

        if (mChart == null){

            mGoLiveFragmentPixelWidth = mCallback.getWidthofmView();

            setChartSize();
        }

        mChart.draw(mHolder, deltaX);
    }

    /**
     * Returns 1 for an hour marked recorded, 0 for unrecorded and -1 outside the flag list; the
     * index counts hours from the plan start.
     */
    public int recorderchecker(int testime){

		return mChart.recorderchecker(testime);
	}

	public void setDpi(int dpi) {
		mDpi = dpi;
		// Event line width grows with dpi: dpi 0 gives 1, dpi 2 gives 5.
		mEventLineWidth = 1 + 2 * mDpi;
	}

	public void setSreenWidthandHeight(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public void setPhoneLandscape(boolean isPhoneLandscape) {
		mIsPhoneLandscape = isPhoneLandscape;
		// A transparent surface lets DrawObjectGroup clear each frame to see-through in phone
		// landscape.
		if(isPhoneLandscape)
			mHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	/**
	 * Each of these static relays does nothing while no listener is set.
	 */
	protected static void sendCurrentTimeEvent(long currentTime) {
		if (mCallback != null) {
			DBLog.d("move", "mCallback.onGetCurrentTimeEvent(currentTime) " + currentTime);
			mCallback.onGetCurrentTimeEvent(currentTime);
		}
	}

	protected static void cancelNewEvent() {
		if (mCallback != null) {
			DBLog.d("move", "mCallback.cancelNewEvent() ");
			mCallback.cancelNewEvent();
		}
	}

	protected static void setLive() {
		if (mCallback != null) {
			mCallback.setLive();
		}
	}

	protected static void setPlaybackLive() {
		if (mCallback != null)
			mCallback.setPlaybackLive();
	}

	/**
	 * Calls the listener directly; it runs from the delayed runnable posted in onTouchEvent.
	 */
	protected static void addEventListByStartAndEnd(long start , long end,float a,float b){
		mCallback.addEventListByStartAndEnd(start ,end ,a ,b);
	}

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Down stores the drag anchor and lets the ruler check whether an edit handle was hit.
        if (e.getAction()== MotionEvent.ACTION_DOWN) {

        	if (mCallback != null)
        		mCallback.setWorkingFlag(true);
            mPrevX = e.getX();
            mPrevY = e.getY();

            mChart.onDownEvent(e.getX(), e.getY());

        } else if(e.getAction() == MotionEvent.ACTION_MOVE){

        	if (mCallback != null)
        		mCallback.setWorkingFlag(true);
			mCurrentTime = mChart.getCurrentTime();
			// Finger movement is tripled, so a 10 px swipe scrolls 30 px of ruler.
			float deltaX = (e.getX() - mPrevX) * 3;
			float deltaY = (e.getY() - mPrevY) * 3;

			// Milliseconds per ruler pixel: with width 2000 and 4 hours per page there are 500 px
			// per hour, so 7,200 ms per pixel, and deltaX 30 moves 216,000 ms. A drag to the right
			// gives a positive offset and moves toward earlier times.
			long moveTimeOffset = (long) (deltaX * (3600000.0 / (settingWidth / hoursInPage)));
			Calendar c = Calendar.getInstance(mTimeZone, Locale.getDefault());

			// In live mode the right-hand limit is now; otherwise it is the playback limit set by
			// setHeadandPbdays.
			long tmlimit = c.getTimeInMillis();
			if (mAlive == 1)
				tmlimit = c.getTimeInMillis();
			else
				tmlimit = mLimitation;
			// Hour of the time the centre would land on after this move.
			c.setTimeInMillis(mCurrentTime - moveTimeOffset) ;
			int testime = hourCount(c);

			int modIdx = 0;
			int sum = 0;

			// Bit flags: previous hour = 1, current hour = 2, next hour = 4 (set when the hour has no record yet)
			for (int i = -1 ; i < 2 ; i ++) {
				// Index relative to the plan start; a result of -1 from outside the list is not 0,
				// so it never sets a flag.
				modIdx = (int) (testime + i - mPlanStartHoursOfYear);

				if (recorderchecker(modIdx) == 0) {
					if (i == -1) {
						sum +=1;
					}
					else if (i == 0) {
						sum += 2;
					}
					else {
						sum += 4;
					}
				}
			}
			DBLog.d("TimelineView", "[onTouchEvent] sum = " + sum);
			DBLog.d("TimelineView", "[onTouchEvent] deltaX = " + deltaX);

			// Half a page in milliseconds: 7,200,000 for 4 hours, 3,600,000 for 2.
			int moveSP = hoursInPage * 1000 * 3600 / 2;
			final int finalSum = sum;
			final float finalDeltaX = deltaX;
			final float finalDeltaY = deltaY;
			final long finalMoveTimeOffset = moveTimeOffset;

			// The landing time pushed another half page in the drag direction; the overrun test
			// below compares it with the limit plus half a page.
			long discpt = deltaX > 0 ? mCurrentTime - moveSP - moveTimeOffset : mCurrentTime + moveSP - moveTimeOffset;

			DBLog.d("TimelineView", "[onTouchEvent] mCurrentTime "+mCurrentTime+" limitation " +tmlimit+
					" mPlanStartTime "+mPlanStartTime +"moveTimeOffset "+moveTimeOffset);

			// In edit mode the ruler does not scroll; the selection moves only if both its ends
			// stay inside the visible width, counted from the left edge position.
			if (mChart.moder() == 1) {
				if (mChart.ruler.mEditEvent == null)
					return true;
				DBLog.d("TimelineView", "[onTouchEvent] mChart.getStartPos() " + mChart.getStartPos() +
						" mChart.getEndPos() " + mChart.getEndPos() + " mChart.getPositionPos() " + mChart.getPositionPos());
				if (mChart.getEndPos() + deltaX - mChart.getPositionPos() < settingWidth &&
						mChart.getStartPos() + deltaX - mChart.getPositionPos() > 0) {
					updateUI(deltaX, deltaY);
					mPrevX = e.getX();
					mPrevY = e.getY();
				}
			} else if (mCurrentTime - moveTimeOffset < tmlimit &&
					mCurrentTime - moveTimeOffset >= mPlanStartTime ) {
				mGolive = 0;



				// 0 means the previous, current and next hours are all recorded or outside the
				// list, so nothing needs loading.
				if(sum == 0 ){
					//Cancel the Event
					if (mChart.getCurrentMode() == DayRulerDrawler.ControlMode.MOVE_MODE) {
						DBLog.d("TimelineView", "[onTouchEvent] cancelNewEvent() ");
						cancelNewEvent();
					}
				}else {
					// Removing every pending callback debounces the loading: only a move followed
					// by a full second with no other qualifying move triggers a request.
					timelinehandler.removeCallbacksAndMessages(null);

					// The runnable reads mCurrentTime when it runs, a second later, while the
					// flags and deltas are fixed when it is posted.
					timelinehandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							long start = 0;
							long endd = 0;
							if(finalSum == 1) {
								// Floors mCurrentTime to a whole epoch hour H in seconds; with
								// only the previous hour missing the request covers H-4h to H+2h.
								endd = (mCurrentTime - mCurrentTime % 3600000) / 1000 + 3600 * 2;
								start = endd - 3600 * 6;
								DBLog.d("TimelineView", "[onTouchEvent] MotionEvent.ACTION_MOVE endd - 3600 * 6 " + start + " endd " + endd +
										" mCurrentTime " + mCurrentTime + " moveTimeOffset " + finalMoveTimeOffset);

								addEventListByStartAndEnd(start , endd, finalDeltaX ,finalDeltaY);
							}
							else if(finalSum == 2) {
								// Only the current hour missing: H-3h to H+3h, sent with zero
								// deltas.
								endd = (mCurrentTime - mCurrentTime % 3600000) / 1000 + 3600 * 3;
								start = endd - 3600 * 6;
								DBLog.d("TimelineView", "[onTouchEvent] MotionEvent.ACTION_MOVE endd - 3600 * 6 " + start + " endd " + endd +
										" mCurrentTime " + mCurrentTime + " moveTimeOffset " + finalMoveTimeOffset);

								addEventListByStartAndEnd(start ,endd, 0 ,0);
							}
							else if(finalSum == 3) {
								// Previous and current hours missing: seven hours, H-4h to H+3h.
								endd = (mCurrentTime - mCurrentTime % 3600000) / 1000 + 3600 * 3;
								start = endd - 3600 * 7;
								DBLog.d("TimelineView", "[onTouchEvent] MotionEvent.ACTION_MOVE endd - 3600 * 6 " + (endd - 3600 * 6) + " endd " + endd +
										" mCurrentTime " + mCurrentTime + " moveTimeOffset " + finalMoveTimeOffset);
								addEventListByStartAndEnd(start ,endd, finalDeltaX ,finalDeltaY);
							}
							else if(finalSum == 4) {
								// Only the next hour missing: H+1h to H+8h.
								start = (mCurrentTime - mCurrentTime % 3600000) / 1000 + 3600;
								endd = start + 3600 * 7;
								DBLog.d("TimelineView", "[onTouchEvent] MotionEvent.ACTION_MOVE endd " + endd + " endd + 3600 * 6 " + (endd + 3600 * 6) +
										" mCurrentTime " + mCurrentTime + " moveTimeOffset " + finalMoveTimeOffset);
								addEventListByStartAndEnd(start, endd, finalDeltaX, finalDeltaY);

							}
							else if (finalSum == 6) {
								// Current and next hours missing: H-1h to H+6h. No branch handles
								// a sum of 5, so that case requests nothing.
								start = (mCurrentTime - mCurrentTime % 3600000) / 1000 - 3600;
								endd = start + 3600 * 7;
								DBLog.d("TimelineView", "[onTouchEvent] MotionEvent.ACTION_MOVE endd " + endd + " endd + 3600 * 6 " + (endd + 3600 * 6) +
										" mCurrentTime " + mCurrentTime + " moveTimeOffset " + finalMoveTimeOffset);
								addEventListByStartAndEnd(start, endd, finalDeltaX, finalDeltaY);

							}
							else if (finalSum == 7) {
								// All three hours missing: H-3h to H+4h.
								start = (mCurrentTime - mCurrentTime % 3600000) / 1000 - 3600 * 3;
								endd = start + 3600 * 7;
								DBLog.d("TimelineView", "[onTouchEvent] MotionEvent.ACTION_MOVE endd - 3600 * 6 " + (endd - 3600 * 6) + " endd " + endd +
										" mCurrentTime " + mCurrentTime + " moveTimeOffset " + finalMoveTimeOffset);
								addEventListByStartAndEnd(start, endd, finalDeltaX, finalDeltaY);

							}

							DBLog.d("TimelineView", "finalSum:" + finalSum + " ,start:" + start + " , endd:" + endd);
						}
					}, 1000);

				}


				// The accepted scaled delta scrolls the ruler, and the anchor moves to this touch
				// point.
				updateUI(deltaX, deltaY);
				mPrevX = e.getX();
				mPrevY = e.getY();
			} else if (discpt >= tmlimit + moveSP) {

				DBLog.d("TimelineView", "[onTouchEvent] outside mGolive " + mGolive);
				if (mAlive == 1)
					mGolive = 1;
				else {
					mGolive = 2;
					mCurrentTime = tmlimit;
					updateUI(0, 0);
				}
			}
        } else if(e.getAction() == MotionEvent.ACTION_UP){
			if (mCallback != null)
				mCallback.setWorkingFlag(false);
			DBLog.d("TimelineView", "ACTION_UP mGolive " +mGolive);
			// mGolive is reset only by an accepted move, so until then it keeps the outcome of the
			// previous drag.
			if (mGolive == 0 ) {
				// Clears any handle selection, then reads the chart's centre time; the time is
				// reported only in move mode.
				mChart.onUpEvent();

				mCurrentTime = mChart.getCurrentTime();
				DBLog.d("TimelineView", "MotionEvent.ACTION_UP " +mCurrentTime);
				deltaX_s = 0;
				if (mChart.getCurrentMode() == DayRulerDrawler.ControlMode.MOVE_MODE)
					sendCurrentTimeEvent(mCurrentTime);


				} else if(mGolive == 1) {
					//go live
					setLive();

				} else if (mGolive == 2) {
					//go playback mode

					setPlaybackLive();

			}
        }


        // Every touch is consumed, so parents never see it.
        return true;
    }

    /**
     * Redraws, ends any handle drag and reports the chart's centre time in move mode, the same as
     * a normal release.
     */
    public void backtoUpdate (float a , float b) {
        updateUI(0, 0);
        mChart.onUpEvent();
        mCurrentTime = mChart.getCurrentTime();
        if (mChart.getCurrentMode() == DayRulerDrawler.ControlMode.MOVE_MODE)
			sendCurrentTimeEvent(mCurrentTime);
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		updateUI(0, 0);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a fresh thread; the old one was interrupted in surfaceDestroyed.
		mThread = new DrawThread();
		mThread.start();
		mCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends at its next interrupt check; a frame already in progress finishes first.
		mThread.interrupt();
		mCreated = false;
	}

	/**
	 * Returns the ruler's own list, so changes made by the caller affect what is drawn; null
	 * before the first frame.
	 */
	public ArrayList<DayRulerDrawler.Event> getRecordEventList() {
		if (mChart != null)
			return mChart.ruler.getRecordEventList();
		return null;
	}

	public long getCurrentTime() {
		return mCurrentTime;
	}

	public void setCurrentTime(long time) {
		if (mChart != null)
			mChart.setCurrentTime(time);
	}

	/**
	 * Polls the flag in a loop that does not sleep. It takes and zeroes the pending deltas inside
	 * the lock, then draws outside it so touches are never blocked by drawing.
	 */
	class DrawThread extends Thread {
		@Override
		public void run(){
			while (!isInterrupted()) {
				if (trigger) {
					float dx, dy;
					synchronized (lock) {
						dx = deltaX;
						dy = deltaY;
						trigger = false;
						deltaX = deltaY = 0;
					}
					DBLog.d("move", "trigger deltaX "+ dx);
					updateUIProcess(dx, dy);
				}
			}
		}
	}

	/**
	 * Drawable part of the chart: drawn once per frame with the frame's deltas, and told about
	 * touch down and up.
	 */
	static abstract class DrawObject {
		public abstract void drawImpl(Canvas canvas, Paint paint, float deltaX, float deltaY);

		public abstract void onDownEvent(float x, float y);
		public abstract void onUpEvent();
	}

	static class DrawObjectGroup {

		private ArrayList<DrawObject> mList = new ArrayList<DrawObject>();

		public DrawObjectGroup() {

		}

		public void addObject(DrawObject object) {
			mList.add(object);
		}

		/**
		 * Draws every object into one locked canvas; a null canvas, as when the surface is not
		 * ready, skips the frame. A null paint is replaced by a new anti-aliased Paint.
		 */
		public void draw(SurfaceHolder holder, Paint paint, float deltaX, float deltaY) {
			if (paint == null)
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				DBLog.d("TimelineView", "[DrawObjectGroup - draw] Lock canvas");
				if (canvas == null) {
					DBLog.e("TimelineView", "[DrawObjectGroup - draw] canvas is null.");
					return;
				}

				if (mIsPhoneLandscape) {
					// A transparent surface keeps old pixels otherwise, so phone landscape clears
					// the canvas first.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				}

				synchronized (holder) {
					for (DrawObject o : mList) {
						o.drawImpl(canvas, paint, deltaX, deltaY);
					}
				}
			} finally {
				DBLog.d("TimelineView", "[DrawObjectGroup - draw] finally");
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
					DBLog.d("TimelineView", "[DrawObjectGroup - draw] Unlock canvas");
				} else {
					DBLog.e("TimelineView", "[DrawObjectGroup - draw] Canvas is null");
				}
			}
		}
	}

	/**
	 * Scrollable ruler for the whole time range. position is the ruler pixel at the visible left
	 * edge, with 0 at mStartTime, and gapWidth is pixels per hour. It holds the sorted record and
	 * event lists, one recorded flag per hour, and the selection used in edit mode.
	 */
	public static class DayRulerDrawler extends DrawObject {

		public static enum ControlMode {
			MOVE_MODE, EDIT_MODE
		}

		/**
		 * Static, so the most recently built ruler sets the listener for all of them.
		 */
		private static Callback mCallback;
		private static final int HOUR_FORMAT = 24;
		private int posX, posY;
		private int width, height;
		private float gapWidth;
		private ControlMode mMode;

		/**
		 * Always clamped by move to between 0 and totalWidth - width.
		 */
		private float position;
		/**
		 * One flag per hour from the plan start hour: 1 recorded, 0 not.
		 */
		private ArrayList<Integer> mDHoursRocordList = new ArrayList<Integer>();
		private long mDValidVideoTimeStart = 0;
		private int mDValidPlanDays = 0;
		private TimeZone mDTimeZone;

		private long mDPlanStartTime;
		private int mDPlanStartHoursOfYear;

		private long mStartTime;
		private long mEndTime;
		private int hoursInPage;
		private int totalWidth;
		/**
		 * Screen x of the current-time marker, in the middle of the ruler.
		 */
		private int centerX;
		/**
		 * setCurrentTime sets this, and it is also overwritten on every positionToTimeLong call;
		 * drawEvents and setHeadandPbdays read it.
		 */
		private long currentTime;
		private EditEvent mEditEvent;
		private Canvas mCanvas;
		private Paint mPaint;
		private float mSelectedBoundaryStart;
		private float mSelectedBoundaryEnd;
		/**
		 * 1 when a touch lands on the selection's head, 2 on its tail, 0 otherwise.
		 */
		private int headTailSelected;
		private ArrayList<Event> mEventList;
		/**
		 * Inclusive index range from searchEvent; a negative value means no events are drawn.
		 */
		private int startEventIdx, endEventIdx;
		private ArrayList<Event> mRecordEventList;
		/**
		 * Inclusive index range from searchRecord; -1 means no records are drawn.
		 */
		private int startRecordIdx, endRecordIdx;
		private boolean mIsTimeSet;
		private int targetday;
		private int eventInit = 0;
		private int recordInit = 0;

		public DayRulerDrawler(int posX, int posY, int width, int height,
				int tmHoursOfDay, TimeZone tmimeZone, Callback tmcallback) {

			hoursInPage = tmHoursOfDay;
			mDTimeZone = tmimeZone;
			setPosX(posX);
			setPosY(posY);
			setWidth(width);
			setHeight(height);
			centerX = width / 2 + posX;
			mMode = ControlMode.MOVE_MODE;
			headTailSelected = 0;
			// width is divided by hoursInPage in int arithmetic first; 2000 px over 4 hours gives
			// 500.
			gapWidth = width / hoursInPage;
			position = 0;
			targetday =0;
			// One day's width until setTimeRange replaces it; 2000 px * 6 gives 12,000.
			totalWidth = width * (HOUR_FORMAT / hoursInPage);
			mEventList = new ArrayList<Event>();
			mRecordEventList = new ArrayList<Event>();
			mEditEvent = null;
			mCallback = tmcallback;
			mIsTimeSet = false;

		}

		public float getPositionPos(){
			return position;
		}

		/**
		 * Moves the end of the last record, in list order, to mdtime; the list must be sorted for
		 * that to be the latest record. Nothing happens when there are no records.
		 */
		public void setheLatestPiecetime(long mdtime){
			float st = timeToPosition(mdtime);
			if(mRecordEventList.size() != 0) {
				mRecordEventList.get(mRecordEventList.size() - 1).setEventEnd(mdtime, (int) st);
			}
		}

		public int getRecordInit(){
			return recordInit;
		}

		public int getEventInit(){
			return eventInit;
		}

		public void setRecordInit(int recordInit){
			this.recordInit = recordInit;
		}

		public void setEventInit(int eventInit){
			this.eventInit = eventInit;
		}

		private void initdaysRecord(){

			if(mDHoursRocordList.size() != mDValidPlanDays * 24) {
				mDHoursRocordList.clear();
				// Adds days*24 + 1 zero flags, for example 721 for 30 days.
				for (int i = 0; i <= mDValidPlanDays * 24; i++) {
					mDHoursRocordList.add(0);
				}
			}
		}

		/**
		 * Marks the trailing run of unrecorded hours as recorded and stops at the last recorded
		 * hour; [1,0,1,0,0] becomes [1,0,1,1,1].
		 */
		private void make_the_day_record_left() {
			for (int i = mDHoursRocordList.size()-1 ; i >= 0; i--) {
				if (mDHoursRocordList.get(i) == 0)
					mDHoursRocordList.set(i,1);
				else
					break;
			}
		}

		public void setHeadandPbdays(long tmvalidVideoTimeStart, int tmvalidPlanDays ){
			mDValidVideoTimeStart = tmvalidVideoTimeStart;
			mDValidPlanDays = tmvalidPlanDays ;

			// Same now-minus-days computation as the outer view, truncated to whole seconds.
			mDPlanStartTime = Calendar.getInstance(mDTimeZone, Locale.getDefault()).getTimeInMillis()/1000;
			mDPlanStartTime -= (mDValidPlanDays * 60 * 60 * 24);
			mDPlanStartTime *= 1000;

			Calendar c = Calendar.getInstance(mDTimeZone, Locale.getDefault());

			DBLog.d("TimelineView", "Calendar.getInstance(mDTimeZone, Locale.getDefault()).getTimeInMillis() "+Calendar.getInstance(mDTimeZone, Locale.getDefault()).getTimeInMillis()+
					" (long)(mDValidPlanDays * 86400000) "+(long)(mDValidPlanDays * 86400000)+" mDPlanStartTime "+ mDPlanStartTime);

			c.setTimeInMillis(mDPlanStartTime);
			mDPlanStartHoursOfYear = c.get(Calendar.DAY_OF_YEAR) * 24 + c.get(Calendar.HOUR_OF_DAY);

			// Overwrites the value above: the plan start hour is taken from currentTime minus
			// whole days, counted as local hours since the epoch. For example, 30 days subtracts
			// 720 hours.
			c = Calendar.getInstance(mDTimeZone, Locale.getDefault());
			c.setTimeInMillis(currentTime);
			mDPlanStartHoursOfYear = hourCount(c) - mDValidPlanDays * 24;

			// Flags are rebuilt after the base hour changes, so their indexes match the new base.
			initdaysRecord();
		}

		/**
		 * Turns the selection's pixel ends into milliseconds; positionToTimeLong also writes
		 * currentTime, so afterwards currentTime holds the selection's end time.
		 */
		public void saveEdit(boolean isMyName, Callback callback) {

			if (mEditEvent == null)
				return;
			DBLog.d("saveEdit", "DayRulerDrawler saveEdit mEditEvent.start " + mEditEvent.start+" positionToTimeLong(mEditEvent.start) "+positionToTimeLong(mEditEvent.start)+
			" mEditEvent.end "+mEditEvent.end+" positionToTimeLong(mEditEvent.end) "+positionToTimeLong(mEditEvent.end)+" this.positionToTime(100) "+positionToTimeLong(100)+" +this.positionToTime(0) "+positionToTimeLong(0));

			callback.onSaveEdit(positionToTimeLong(mEditEvent.start), positionToTimeLong(mEditEvent.end));
		}

		public void setCurrentTime(long time){
			currentTime = time;
			// position is the left edge, half a page before the time; with 4 hours per page at 500
			// px per hour that is 1000 px to the left of the time's pixel.
			position = timeToPosition(currentTime - hoursInPage * 3600000 / 2);
		}

		public void setTimeRange(long startTime, long endTime){
			mStartTime = startTime;
			mEndTime = endTime;
			// Width covering the whole range, e.g. 2000 px * (24 / 4) * 31.04 = 372,500 px.
			totalWidth = (int) (width * (HOUR_FORMAT / hoursInPage) * rangeBetweenInDays(startTime, endTime));
			mIsTimeSet = true;
		}

		/**
		 * The range in days, with the part of a day kept: the 31-day-plus-1-hour range from
		 * setChartSize counts as about 31.04.
		 */
		private float rangeBetweenInDays(long startTime, long endTime){
			long distance = endTime - startTime;
			return distance / (24 * 3600000f);
		}
		/**
		 * Out-of-range indexes, including negative ones from times before the plan start, return
		 * -1.
		 */
		private int recorderchecker(int testime){

			DBLog.d("move", "testime "+ testime +
					" mDPlanStartTime "+ mDPlanStartTime+ " mDPlanStartHoursOfYear " + mDPlanStartHoursOfYear
					+" mDHoursRocordList.size() "+mDHoursRocordList.size());
			if (testime >=0 && testime < mDHoursRocordList.size()) {
				DBLog.d("move", "mDHoursRocordList.get(testime) " + String.valueOf(mDHoursRocordList.get(testime)));
				return mDHoursRocordList.get(testime);
			}
			return -1;
		}

		/**
		 * Hour flags are marked from the start hour up to and including the hour that holds
		 * endTime - 1000 ms. Using the last second keeps an event ending exactly
		 * on the hour from reaching into the next hour. Indexes outside the list are skipped.
		 */
		private void addEvent( long startTime, long endTime, EventType type) {
			// Pixel positions are fixed when the event is added, measured from the current
			// mStartTime.
			float start = timeToPosition(startTime);
			float end = timeToPosition(endTime);

			Calendar c = Calendar.getInstance(mDTimeZone, Locale.getDefault());
			c.setTimeInMillis(startTime) ;
			int testime = hourCount(c);

			int firstIdx = 0;
			int lastIdx  = 1;

			firstIdx = testime - mDPlanStartHoursOfYear;
			c.setTimeInMillis(endTime - 1000) ;
			testime = hourCount(c);
			lastIdx = testime - mDPlanStartHoursOfYear ;

			// The list grows by one recorded flag only when the event reaches exactly one hour
			// past its end.
			if(mDHoursRocordList.size() == lastIdx){
				mDHoursRocordList.add(1);
			}
			// Mark every hour covered by this event as recorded
			for(int inIdx = firstIdx ; inIdx <= lastIdx ; inIdx++){
					if (inIdx >= 0 && mDHoursRocordList.size() > 0) {
						if (inIdx < mDHoursRocordList.size())
							mDHoursRocordList.set(inIdx, 1);
					}
			}
			Event e = new Event(posX, posY, width, height, (int) start,
					(int) end, type, startTime, endTime);

			// Record events go to the record list and the three coloured types to the event list;
			// the current and edit types only mark hours. No sorting happens here.
			if (type == EventType.EVENT_RECORD && mRecordEventList != null) {

				mRecordEventList.add(e);
			}

			else if(type == EventType.EVENT_ORANGE || type == EventType.EVENT_GREEN || type == EventType.EVENT_BLUE) {

				if (mEventList != null) {
					mEventList.add(e);
				}
			}
		}

		private void sortRecord(){
			if(mRecordEventList != null) {
				Collections.sort(mRecordEventList, Event.EventStart);
			}
		}

		private void sortEvent(){
			if(mEventList !=null) {
				Collections.sort(mEventList, Event.EventStart);
			}
		}



		/**
		 * @return the hour index for the given horizontal offset
		 */
		public int getHourIndex(float offsetX){
			// Rounds up: an offset of 750 px with 500 px per hour gives 2.
			return (int) Math.ceil(offsetX / gapWidth);
		}

		/**
		 * A positive delta, from dragging right, lowers position and shows earlier time; with
		 * totalWidth 372,500 and width 2000 the position stops at 370,500.
		 */
		public void move(float deltaX){
			if(position - deltaX > totalWidth - width){
				position = totalWidth - width;
			}else if(position - deltaX < 0){
				position = 0;
			}else{
				position = position - deltaX;
			}
		}

		public ArrayList<Event> getRecordEventList(){
			return mRecordEventList;
		}

		/**
		 * Centre time is the left-edge time plus half a page; positionToTimeLong also stores the
		 * left-edge time in currentTime.
		 */
		public long getCurrentTime() {
			return positionToTimeLong(position) +  hoursInPage * 3600000 / 2;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}



		public ControlMode getControlMode() {
			return mMode;
		}

		/**
		 * The selection is created only on the switch from move to edit, so calling edit again
		 * while already editing keeps the current selection.
		 */
		public void setControlMode(ControlMode mode) {
			if(mMode == ControlMode.MOVE_MODE && mode == ControlMode.EDIT_MODE){
				mSelectedBoundaryStart = 0;
				mSelectedBoundaryEnd = 0;
				createEditEvent();
			}

			if (mMode == ControlMode.EDIT_MODE) {
				ControlMode restoreMode = ControlMode.MOVE_MODE;
			}

			mMode = mode;
		}

		/**
		 * The selection starts at the later of the record's start and the left edge, and runs 31.5
		 * px, cut at the right edge and at the record's end. With a record from 1000 to 1100 and
		 * position 1020 it spans 1020 to 1051 after int truncation.
		 */
		private void createEditEvent(){
			Event e = findFirstRecordEvent();
			if(e == null){
				mEditEvent = null;
				return;
			}

			float startPos = 0;
			if(e.getStartPos() < position){
				startPos = position;
			}else{
				startPos = e.getStartPos();
			}

			float endPos = 0;
			float targetEndPos = startPos + 63 / 2.0f;
			if(targetEndPos > position + width){
				endPos = position + width;
			}else{
				endPos = targetEndPos;
			}

			if(endPos > e.getEndPos()){
				endPos = e.getEndPos();
			}

			mSelectedBoundaryStart = position;
			mSelectedBoundaryEnd = position + width;

			mEditEvent = new EditEvent(posX, posY, width, height,
					(int) startPos, (int) endPos);
		}

		@Override
		public void drawImpl(Canvas canvas, Paint paint, float deltaX, float deltaY) {
			// Kept so the draw helpers, and startoDrawEvent between frames, use this frame's
			// canvas and paint.
			mCanvas = canvas;
			mPaint = paint;
			if (mMode == ControlMode.MOVE_MODE) {
				moveMode(deltaX, deltaY);
			} else if (mMode == ControlMode.EDIT_MODE) {
				editMode(deltaX, deltaY);
			}
		}

		@Override
		public void onDownEvent(float x, float y) {
			// Handle hits matter only in edit mode; move-mode touches are ignored here.
			if (mMode == ControlMode.EDIT_MODE) {
				if (mEditEvent == null)
					return;

				if (mEditEvent.isHeadRange(position, x, y)) {
					headTailSelected = 1;
				} else if (mEditEvent.isTailRange(position, x, y)) {
					headTailSelected = 2;
				} else {
					headTailSelected = 0;
				}
			}
		}

		@Override
		public void onUpEvent() {
			headTailSelected = 0;
		}

		/**
		 * Scrolls first so this frame shows the new position; the ruler paints the background,
		 * events go over it and the marker goes on top.
		 */
		public void moveMode(float deltaX, float deltaY) {
			move(deltaX);
			drawRuler(deltaX, deltaY);
			drawEvents(deltaX, deltaY);
			drawCurrentEvent(deltaX, deltaY);
		}

		/**
		 * Edit mode leaves position alone; the delta moves the selection instead.
		 */
		private void editMode(float deltaX, float deltaY) {
			drawRuler(deltaX, deltaY);
			drawEvents(deltaX, deltaY);
			drawEditEvent(deltaX, deltaY);
			drawCurrentEvent(deltaX, deltaY);
		}

		/**
		 * Needs a selection; the edit branch of onTouchEvent returns early when mEditEvent is
		 * null.
		 */
		public int getStartPos(){
			return mEditEvent.getStartPos();
		}


		public int getEndPos(){
			return mEditEvent.getEndPos();
		}

		public void startoDrawEvent(float deltaX, float deltaY){
			DBLog.d("SamDebug", "[startoDrawEvent] mMode = " + mMode);
			DBLog.d("SamDebug", "[startoDrawEvent] deltaX = " + deltaX);
			DBLog.d("SamDebug", "[startoDrawEvent] deltaY = " + deltaY);

			if (mMode == ControlMode.MOVE_MODE) {
				DBLog.d("SamDebug", "[startoDrawEvent] drawEvents");
				drawEvents(deltaX, deltaY);
				DBLog.d("SamDebug", "[startoDrawEvent] drawCurrentEvent");
				drawCurrentEvent(deltaX, deltaY);
			} else if (mMode == ControlMode.EDIT_MODE) {
				drawEvents(deltaX, deltaY);
				drawEditEvent(deltaX, deltaY);
				drawCurrentEvent(deltaX, deltaY);
			}
		}

		private void drawCurrentEvent(float deltaX, float deltaY) {
			// Marker width is height * 60/222, centred on centerX; a height of 140 gives 37 px, so
			// 18 px on each side.
			mCanvas.drawBitmap(mBitmapTimeT, null, new Rect(centerX - (int) (height * (60.0 / 222.0)) / 2,
					posY + 2,centerX + (int) (height * (60.0 / 222.0)) / 2,
					posY + height),mPaint);
		}

		private void drawEditEvent(float deltaX, float deltaY) {
			if (mEditEvent == null)
				return;

			DBLog.d("drawEditEvent", "headTailSelected "+headTailSelected+" deltaX "+deltaX+
					" this.mSelectedBoundaryEnd "+this.mSelectedBoundaryEnd+" (deltaX + mEditEvent.getEndPos()) "+(deltaX + mEditEvent.getEndPos())+
					" this.mSelectedBoundaryStart "+this.mSelectedBoundaryStart + " deltaX + mEditEvent.getStartPos() "+(deltaX + mEditEvent.getStartPos())
			);

			// Both ends shift by the same truncated delta, so the selection slides without
			// changing length.
			mEditEvent.moveStartPos(deltaX);
			mEditEvent.moveEndPos(deltaX);
			mEditEvent.draw(mCanvas, mPaint, position);
		}

		public void drawEvents(float deltaX, float deltaY){

			DBLog.d("SamDebug", "[drawEvents] mRecordEventList.size() = " + mRecordEventList.size());
			if(mRecordEventList.size() != 0) {
				DBLog.d("SamDebug", "[drawEvents] searchRecord");
				// Searches one full page before and after currentTime, wider than the half page
				// shown on each side of the centre; Event.draw drops the segments that fall off
				// screen.
				searchRecord(currentTime - (hoursInPage * 3600 * 1000),currentTime + (hoursInPage * 3600 * 1000));
			}

			DBLog.d("SamDebug", "[drawEvents] mEventList.size() = " + mEventList.size());
			if(mEventList.size() != 0) {
				DBLog.d("SamDebug", "[drawEvents] searchEvent");
				searchEvent(currentTime - (hoursInPage * 3600 * 1000),currentTime + (hoursInPage * 3600 * 1000));
			}

			DBLog.d("TimelineView", "[drawEvents] startEventIdx = " + startEventIdx);
			DBLog.d("TimelineView", "[drawEvents] endEventIdx = " + endEventIdx);
			DBLog.d("TimelineView", "[drawEvents] mCanvas.getWidth() = " + mCanvas.getWidth());
			DBLog.d("TimelineView", "[drawEvents] mCanvas.getHeight() = " + mCanvas.getHeight());
			DBLog.d("TimelineView", "[drawEvents] mMode = " + mMode);
			DBLog.d("TimelineView", "[drawEvents] posX = " + posX);
			DBLog.d("TimelineView", "[drawEvents] posY = " + posY);
			if(mMode == ControlMode.MOVE_MODE) {


				if (startEventIdx >= 0 && endEventIdx >= 0 && mEventList.size()!= 0) {
					for (int i = startEventIdx; i <= endEventIdx; i++) {
						mEventList.get(i).draw(mCanvas, mPaint, position, 0 ,currentTime);
					}
				}

				if (startRecordIdx >= 0 && endRecordIdx >= 0 && mRecordEventList.size()!= 0) {

					for (int i = startRecordIdx; i <= endRecordIdx; i++) {
						Event e = mRecordEventList.get(i);
						// The last record is flagged so Event.draw can stretch a record that ended
						// recently to the centre marker.
						if (i == mRecordEventList.size() - 1) {
							e.draw(mCanvas, mPaint, position, 1 , currentTime);
						}
						else {
							e.draw(mCanvas, mPaint, position, 0 , currentTime);
						}
					}
				}

			}


			if(mMode == ControlMode.EDIT_MODE) {

				if (startEventIdx >= 0 && endEventIdx >= 0 && mEventList.size()!= 0) {
					for (int i = startEventIdx; i <= endEventIdx; i++) {
						mEventList.get(i).draw(mCanvas, mPaint, position,0 ,currentTime);
					}
				}

				if (startRecordIdx >= 0 && endRecordIdx >= 0 && mRecordEventList.size()!= 0) {

					for (int i = startRecordIdx; i <= endRecordIdx; i++) {
						Event e = mRecordEventList.get(i);

						if (i == mRecordEventList.size() - 1) {
							e.draw(mCanvas, mPaint, position,1 ,currentTime);
						}
						else {
							e.draw(mCanvas, mPaint, position,0 ,currentTime);
						}
					}
				}
			}

			// The host is notified after every frame's events are drawn.
			mCallback.timelineupdatorinit();

		}

		/**
		 * Binary searches the sorted records for the first one that overlaps or follows sTime and
		 * the last one that overlaps or precedes eTime. If only one end is found, the other
		 * becomes the list boundary. If neither is found, every record is drawn only when all of
		 * them lie strictly inside the window; otherwise nothing is drawn.
		 */
		public void searchRecord(long startTime , long endTime ) {
			long sTime = startTime;
			long eTime = endTime ;

			int sidx = 0;
			int eidx = 0;
			boolean selectors = false;
			boolean selectore = false;

			int midInd = mRecordEventList.size() - 1;
			int minInd = 0;

			while (minInd <= midInd) {
				sidx = (midInd + minInd) / 2;
				if(mRecordEventList.get(sidx).getPstart() <= sTime && mRecordEventList.get(sidx).getPend() >= sTime) {
					selectors = true;
					break;
				} else if (mRecordEventList.get(sidx).getPend() <= sTime) {
					if (mRecordEventList.get(sidx).getPend() >= sTime ) {
					}
                    else if (sidx < mRecordEventList.size() - 1 && mRecordEventList.get(sidx+1).getPstart() > sTime) {
                        sidx += 1;
                        selectors = true;
                        break;
                    }
                    else {
						minInd = sidx + 1;
					}
				} else {
					// This record starts after sTime; if the one before ended before sTime, this
					// is the first one in the window.
					if (sidx > 0 && mRecordEventList.get(sidx-1).getPend() < sTime) {
						selectors = true;
						break;
					}
					else
						midInd = sidx - 1;
				}
			}

			if (!selectors)
				sidx = -1;

			midInd = mRecordEventList.size() - 1;
			minInd = 0;

			while (minInd <= midInd) {
				eidx = (midInd + minInd) / 2;
				if(mRecordEventList.get(eidx).getPstart() <= eTime && mRecordEventList.get(eidx).getPend() >= eTime) {
					selectore = true;
					break;
				} else if (mRecordEventList.get(eidx).getPstart() > eTime) {

					// This record starts after eTime; if the one before ended before eTime, that
					// earlier record is the last one drawn.
					if (eidx > 0 && mRecordEventList.get(eidx-1).getPend() < eTime) {
						eidx -= 1;
						selectore = true;
						break;
					}
					else
						midInd = eidx - 1;
				} else {
					if (mRecordEventList.get(eidx).getPstart() >= eTime ) {
					}
					else if (eidx < mRecordEventList.size() - 1 && mRecordEventList.get(eidx+1).getPstart() > eTime) {
						selectore = true;
						break;
					} else {
						minInd = eidx + 1;
					}
				}
			}

			if (!selectore)
				eidx = -1;

			if (sidx != -1 && eidx == -1) {
				eidx = mRecordEventList.size() - 1;
			} else if (sidx == -1 && eidx != -1) {
				sidx = 0;
			} else if (sidx == -1 && eidx == -1) {
				if (mRecordEventList.get(0).getPstart() > sTime && mRecordEventList.get(mRecordEventList.size()-1).getPend() < eTime) {
					sidx = 0;
					eidx = mRecordEventList.size() - 1;
				} else {
					sidx = -1;
				}
			}

			startRecordIdx = sidx;
			endRecordIdx = eidx;
		}

		/**
		 * Like searchRecord but matches on start times only, looking for the first event starting
		 * at or after sTime and the last starting at or before eTime. When the end search finds no
		 * index, endEventIdx becomes 0 through the final else.
		 */
		public void searchEvent(long startTime , long endTime ) {
			long sTime =startTime;
			long eTime =endTime ;

			int sidx = 0;
			int eidx = 0;
			boolean selectors = false;
			boolean selectore = false;

			int midInd = mEventList.size() - 1;
			int minInd = 0;

			while (minInd <= midInd) {
				sidx = (midInd + minInd) / 2;
				if(mEventList.get(sidx).getPstart() == sTime) {
					selectors = true;
					break;
				} else if (mEventList.get(sidx).getPstart() > sTime) {
					midInd = sidx - 1;
					if (midInd < 0) {
						selectors = true;
						sidx = 0;
						break;
					} else if (mEventList.get(midInd).getPstart() < sTime) {
						selectors = true;
						break;
					} else if (midInd == 0) {
						selectors = true;
						sidx = 0;
						break;
					}
				} else {
					if (mEventList.get(sidx).getPstart() >= sTime ) {
					}
					else if (sidx+1 > mEventList.size() -1) {
						sidx = mEventList.size() - 1;
						selectors = true;
						break;
					} else if (mEventList.get(sidx+1).getPstart() > sTime) {
						selectors = true;
						sidx += 1;
						break;
					} else
						minInd = sidx + 1;
				}
			}

			if (!selectors)
				sidx = -1;

			midInd = mEventList.size() - 1;
			minInd = 0;

			while (minInd <=midInd) {
				eidx = (midInd + minInd) / 2;
				if(mEventList.get(eidx).getPstart() == eTime) {
					selectore = true;
					break;
				} else if (mEventList.get(eidx).getPstart() > eTime) {
					midInd = eidx - 1;
					if (midInd < 0) {

						selectore = true;
						break;
					}
					else if (mEventList.get(midInd).getPstart() < eTime) {

						eidx = midInd;
						selectore = true;
						break;
					}

				} else {
					if (mEventList.get(eidx).getPstart() >= eTime) {
					}
					else if (eidx+1 > mEventList.size() -1) {
						eidx = mEventList.size() - 1;
						selectore = true;
						break;
					} else {
						minInd = eidx + 1;
						if (mEventList.get(minInd).getPstart() > eTime) {
							selectore = true;
							break;
						} else if (minInd == mEventList.size() - 1) {
							eidx = minInd;
							selectore = true;
							break;
						}
					}
				}
			}

			int lastIdx = -1;
			if (!selectore && midInd == minInd) {
				if (mEventList.get(minInd).getPstart() < eTime) {
					if (mEventList.get(minInd).getPstart() < sTime) {
						lastIdx = -2;
					} else if (sidx != midInd) {
						lastIdx = midInd;
					}
				} else if (mEventList.get(minInd).getPstart() == eTime) {
					lastIdx = midInd;
				}
			} else {
				lastIdx = selectore ? eidx : 0;
			}

			startEventIdx = sidx;
			endEventIdx = lastIdx;
		}


		public void drawRuler(float deltaX, float deltaY) {

			int maxPosX = width + posX;
			int maxPosY = posY + height ;

			// Screen x of the first hour line: with position 1200 and 500 px per hour it is (3 *
			// 500 - 1200) % 500 = 300; at position 1000 it is 0, right at the left edge.
			float startPosX = ((((int)position / (int)gapWidth + 1) * gapWidth - position) % gapWidth) + posX ;

			if(misPad){
				mCanvas.drawColor(-1);
			} else if(mIsPhoneLandscape) {
				mCanvas.drawARGB(128, 236, 239, 236);
			}
			else {
				mCanvas.drawARGB(255, 236, 239, 236);
			}
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			if(misPad){
				mPaint.setColor(-592138);
			} else if(mIsPhoneLandscape) {
				mPaint.setARGB(128, 0xff, 0xff, 0xff);
			}
			else {
				mPaint.setColor(Color.WHITE);
			}
			mCanvas.drawRect(new Rect(posX, posY, maxPosX, maxPosY), mPaint);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(Color.WHITE);


			if(mDpi == 0)
				mPaint.setTextSize(20 * mScreenWidth/1280);
			else if(mDpi == 1)
				mPaint.setTextSize(30);
			else
				mPaint.setTextSize(40);

			float i;
			for (i = startPosX; i <= maxPosX; i += gapWidth) {


				if (misPad)
					mPaint.setColor(Color.BLACK);
				else
					mPaint.setColor(Color.GRAY);

				// Hour ticks start 5/8 of the way down and the eleven minor ticks start 3/4 down,
				// drawn leftward from each hour line and stopping at x 0.
				mCanvas.drawLine(i, maxPosY * 5 / 8, i, maxPosY, mPaint);
				float j = i - gapWidth / 12;
				for(int inIdx = 1 ; inIdx < 12 ; inIdx++){
					if (j <= 0)
						break;
					mCanvas.drawLine(j, maxPosY * 3 / 4, j, maxPosY, mPaint);
					j -= gapWidth / 12;
				}

				mPaint.setColor(Color.BLACK);

				if (mIsTimeSet) {
					if (mDpi == 0)
						mCanvas.drawText(positionToTime(position + i), i - 35, maxPosY + 20, mPaint);
					else if (mDpi == 1)
						mCanvas.drawText(positionToTime(position + i), i - 70, maxPosY + 30, mPaint);
					else
						mCanvas.drawText(positionToTime(position + i), i - 105, maxPosY + 40, mPaint);

				}
			}

			if (misPad)
				mPaint.setColor(Color.BLACK);
			else
				mPaint.setColor(Color.GRAY);

			// Minor ticks before the first hour mark past the right edge
			float k = i - gapWidth / 12;
			for(int inIdx = 1 ; inIdx < 12 ; inIdx++){
				if (k < maxPosX)
					mCanvas.drawLine(k, maxPosY * 3 / 4, k, maxPosY, mPaint);
				k -= gapWidth / 12;
			}


			// Top and bottom border lines, in the last tick colour.
			mCanvas.drawLine(posX, posY + 1, maxPosX, posY + 1, mPaint);
			mCanvas.drawLine(posX, maxPosY, maxPosX, maxPosY, mPaint);

		}

		/**
		 * Milliseconds after mStartTime turned into ruler pixels; 90 minutes at 500 px per hour
		 * gives 750.
		 */
		private float timeToPosition(long mTimeInMillis){
			long pStartTime = mStartTime;
			long delta = mTimeInMillis - pStartTime;
			float pos = (float) (delta * ((double) gapWidth / 3600000));

			return pos;
		}

		public String positionToTime(float piexl){
			// Takes screen x back to ruler pixels; positionToTimeLong does not subtract posX.
			piexl = piexl - posX;
			long pStartTime = mStartTime;
			long delta = (long)(piexl * (3600000.0/(gapWidth)));

			Calendar c = Calendar.getInstance(mDTimeZone, Locale.getDefault());
			c.setTimeInMillis(pStartTime+delta) ;
			Date tmDate = c.getTime();
			// A new formatter on each call, in the default locale, set to the ruler's zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("a hh:00");
			dateFormat.setTimeZone(mDTimeZone);
			String selectedDate = dateFormat.format(tmDate);

			return selectedDate;
		}

		public long positionToTimeLong(float piexl){
			long pStartTime = mStartTime;
			long delta = (long)(piexl * (3600000.0/(gapWidth)));
			// Writes the shared currentTime field as well as returning the value.
			currentTime = pStartTime + delta;
			return currentTime;
		}


		/**
		 * Among the records overlapping the visible pixels from position to position + width,
		 * returns the one that starts earliest, or null.
		 */
		private Event findFirstRecordEvent(){
			Event tempEvent = null;
			for(Event e : mRecordEventList){
				if(e.getEndPos() < position){
					continue;
				}else if(e.getStartPos() > position + width){
					continue;
				}else if(tempEvent == null || tempEvent.getStartPos() > e.getStartPos()){
					tempEvent = e;
				}
			}
			return tempEvent;
		}

		public int getPosX() {
			return posX;
		}
		public void setPosX(int posX) {
			this.posX = posX;
		}
		public int getPosY() {
			return posY;
		}
		public void setPosY(int posY) {
			this.posY = posY;
		}

		/**
		 * The yellow selection bar used in edit mode, with head and tail handle bitmaps; its
		 * millisecond bounds are 0 because only its pixels are read.
		 */
		public static class EditEvent extends Event {

			public EditEvent(int posX, int posY, int width, int height,
					int start, int end) {
				super(posX, posY, width, height, start, end, EventType.EVENT_RECORD_EDIT, 0, 0);
			}

			public void draw(Canvas canvas, Paint paint, float position) {
				int tStart = start;
				int eStart = end;
				tStart += -1 * (int) position;
				eStart += -1 * (int) position;
				paint.setARGB(0xff, 0xff, 0xd8, 0x01);
				canvas.drawRect(new Rect(posX + tStart, posY+ height * 3 / 5, posX + eStart, posY + height * 4 / 5), paint);
				canvas.drawBitmap(mBitmapTimeBT, null, new Rect(posX + tStart - 8, posY + height * 3 / 5 - 10, posX + tStart + 2, posY + height * 6 / 5 - 10),paint);
				canvas.drawBitmap(mBitmapTimeBA, null, new Rect(posX + eStart - 2, posY + height * 3 / 5 - 10, posX + eStart + 8, posY + height * 6 / 5 - 10),paint);
			}

			/**
			 * The head hit zone runs from 80 px left of the head to 10 px right of it across the
			 * full height; head is tested first, so it wins where it overlaps the tail zone on a
			 * short selection.
			 */
			public boolean isHeadRange(float position, float x, float y) {
				int tmpX = start + -1 * (int) position;

				if (x < posX + tmpX - 80)
					return false;
				else if (x > posX + tmpX + 10)
					return false;
				else if (y < posY)
					return false;
				else if (y > posY + height)
					return false;

				return true;
			}

			/**
			 * The tail zone mirrors the head's, from 10 px left to 80 px right of the tail.
			 */
			public boolean isTailRange(float position, float x, float y) {
				int tmpX = end + -1 * (int) position;

				if (x < posX + tmpX - 10)
					return false;
				else if (x > posX + tmpX + 80)
					return false;
				else if (y < posY)
					return false;
				else if (y > posY + height)
					return false;

				return true;
			}
		}

		/**
		 * start and end are ruler pixels fixed when the event is added; pstart and pend are the
		 * same bounds in milliseconds, which the searches and the comparator use.
		 */
		public static class Event {
			protected int posX, posY;
			protected EventType type;
			protected Rect mEventRect = new Rect();
			protected int width, height;
			protected int start, end;
			protected long pstart, pend;
			int mCenX, mCenY;
			public Event(int posX, int posY, int width, int height, int start,
										int end, EventType type, long pstart , long pend) {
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

			public void setEventEnd(long pend, int end) {
				this.pend = pend;
				this.end=end;
			}

			public void draw(Canvas canvas, Paint paint, float position, int lastone, long currentTime) {
				int tStart = start;
				int eStart = end;

				tStart += -1 * (int) position;
				eStart += -1 * (int) position;

				// Segments wholly left or right of the visible width are skipped, and partly
				// visible ones are clipped to it.
				if (tStart < 0 && eStart < 0)
					return;

				if (tStart > width && eStart > width)
					return;

				if (tStart < 0)
					tStart = 0;

				if (eStart > width)
					eStart = width;

				// Distinguish different types of event, paste image
				if (type == EventType.EVENT_GREEN) {
					mEventRect.set(	posX + tStart, posY + 2,
							posX + eStart, posY + height);
					canvas.drawBitmap(mBitmapTimeGreen, null, mEventRect, paint);
				} else if (type == EventType.EVENT_ORANGE) {
					mEventRect.set(	posX + tStart, posY + 2,
							posX + eStart, posY + height);
					canvas.drawBitmap(mBitmapTimeOrange, null, mEventRect, paint);
				} else if (type == EventType.EVENT_BLUE) {
					mEventRect.set(	posX + tStart, posY + 2,
							posX + eStart, posY + height);
					canvas.drawBitmap(mBitmapTimeBlue, null, mEventRect, paint);
				} else if (type == EventType.EVENT_CURRENT) {
					mEventRect.set(	posX + tStart, posY + height * 3 /5,
							posX + tStart + 4, posY + height);
					canvas.drawBitmap(mBitmapTimeRed, null, mEventRect, paint);

				} else if (type == EventType.EVENT_RECORD) {
					// The last record, ended less than five minutes ago, is drawn to posX + width
					// / 2, the centre marker, except for three listed device types, which keep its
					// real end.
					if (lastone == 1 && (currentTime - pend) < 5*60*1000 && (currentTime -pend) > 0) {
						if (mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO
								&& mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING
								&& mBradeTroType != MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_RING_PRO) {
							mEventRect.set(	posX + tStart, posY + height * 13 / 15,
									posX + width / 2, posY + height);
						} else {
							mEventRect.set(	posX + tStart, posY + height * 13 / 15,
									posX + eStart, posY + height);
						}
					} else {
						// Record bars fill the bottom 2/15 of the height; the coloured events fill
						// the height from 2 px down.
						mEventRect.set(	posX + tStart, posY + height * 13 / 15,
								posX + eStart, posY + height);
					}
					canvas.drawBitmap(mBitmapTimeBlue, null, mEventRect, paint);
				}

			}
			public void setStartPos(int start){
				this.start = start;
			}

			public void setEndPos(int end){
				this.end = end;
			}

			public void moveStartPos(float deltaX){
				DBLog.d("mover", "Event this.start"+this.start+" deltaX "+deltaX+" (int) deltaX "+(int) deltaX);
				// The delta is truncated to an int on each call, so moves under 1 px never shift
				// the bounds.
				this.start += (int) deltaX;
				DBLog.d("mover", "Event this.start"+this.start);

			}

			public void moveEndPos(float deltaX){

				DBLog.d("mover", "Event this.end"+this.end+" deltaX "+deltaX+" (int) deltaX "+(int) deltaX);
				this.end += (int) deltaX;
				DBLog.d("mover", "Event this.end"+this.end);
			}

			public int getStartPos(){
				return start;
			}

			public int getEndPos(){
				return end;
			}

			public long getPstart() {return pstart;}

			public long getPend() {return pend;}

			/**
			 * Ascending by start time in milliseconds, the order the binary searches require.
			 */
			public static Comparator<Event> EventStart = new Comparator<Event>(){
				@Override
				public int compare(Event e1, Event e2) {
					return Long.compare(e1.getPstart(), e2.getPstart());
				}
			};
		}
	}

	/**
	 * Holds the draw group and its single ruler, and passes the view's calls on to the ruler.
	 */
	static class TimeChart {
		private static Callback mCallback;
		private DrawObjectGroup mGroup;
		private DayRulerDrawler ruler;
		private int height;
		private int width;
		private int posX;
		private int posY;
		private int hoursInPage;
		private long mTValidVideoTimeStart = 0;
		private int mTValidPlanDays = 0;
		private TimeZone mTTimeZone;

		public TimeChart(int posX, int posY, int width, int height,
				long startTime, long endTime,
				int tmfragmentHoursOfDay, TimeZone timeZone, Callback tmcallback) {

			mTTimeZone = timeZone;
			setPosX(posX);
			setPosY(posY);
			setHeight(height);
			setWidth(width);
			mCallback = tmcallback;
			mGroup = new DrawObjectGroup();
			hoursInPage = tmfragmentHoursOfDay;
			// The ruler gets 100 px less than the chart height; drawRuler puts its hour labels in
			// that space.
			ruler = new DayRulerDrawler(posX, posY, width, height - 100, hoursInPage, mTTimeZone,  mCallback);
			ruler.setTimeRange(startTime, endTime);
			mGroup.addObject(ruler);
		}

		public void setheLatestPiecetime(long mdtime){
			ruler.setheLatestPiecetime(mdtime);
		}

		private void fakeEventsAdd() {
		}

		public int recorderchecker(int testime){

			return ruler.recorderchecker(testime);
		}

		public void startoDrawEvent(float deltaX, float deltaY){

			ruler.startoDrawEvent(deltaX, deltaY);
		}

		public int getRecordInit(){
			return ruler.getRecordInit();
		}

		public int getEventInit(){
			return ruler.getEventInit();
		}

		public void setRecordInit(int recordInit){
			ruler.setRecordInit(recordInit);
		}

		public void setEventInit(int eventInit){
			ruler.setEventInit(eventInit);
		}

		public float getPositionPos(){
			return ruler.getPositionPos();
		}

		/**
		 * 0 for move mode, 1 for edit mode; onTouchEvent branches on it.
		 */
		public int moder(){

			if (ruler.mMode ==  DayRulerDrawler.ControlMode.MOVE_MODE)
				return 0;
			else
				return 1;
		}

		public int getStartPos(){
			return ruler.getStartPos();
		}

		public int getEndPos(){
			return ruler.getEndPos();
		}

		public void setHeadandPbdays(long tmvalidVideoTimeStart, int tmvalidPlanDays ){
			mTValidVideoTimeStart = tmvalidVideoTimeStart;
			mTValidPlanDays = tmvalidPlanDays ;
			ruler.setHeadandPbdays(tmvalidVideoTimeStart, tmvalidPlanDays);
		}

		public void make_the_day_record_left() {
			ruler.make_the_day_record_left();
		}


		public void saveEdit(boolean isMyName, Callback callback) {
			ruler.saveEdit(isMyName, callback);
		}

		public void setTimeRange(long start, long end){
			ruler.setTimeRange(start, end);
		}

		public void addEvent(long startTime, long interval , EventType type) {
			// The interval becomes an end time here, so the ruler receives start and end in
			// milliseconds.
			if(ruler != null)
				ruler.addEvent(startTime, startTime + interval, type);
		}

		public void sortRecord(){
			if(ruler != null)
				ruler.sortRecord();
		}
		public void sortEvent(){
			if(ruler != null)
				ruler.sortEvent();
		}

		public void draw(SurfaceHolder holder, float deltaX) {
			// A null paint means DrawObjectGroup creates a new anti-aliased Paint for every frame.
			mGroup.draw(holder, null, deltaX, 0);
		}

		public void onDownEvent(float x, float y) {
			ruler.onDownEvent(x, y);
		}

		public void onUpEvent() {
			ruler.onUpEvent();
		}

		public void setEditMode(){
			ruler.setControlMode(DayRulerDrawler.ControlMode.EDIT_MODE);
		}

		public void setMoveMode(){
			ruler.setControlMode(DayRulerDrawler.ControlMode.MOVE_MODE);
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getPosY() {
			return posY;
		}

		public void setPosY(int posY) {
			this.posY = posY;
		}

		public int getPosX() {
			return posX;
		}

		public void setPosX(int posX) {
			this.posX = posX;
		}

		public long getCurrentTime(){
			return ruler.getCurrentTime();
		}

		public void setCurrentTime(long time){
			ruler.setCurrentTime(time);
		}

		public DayRulerDrawler.ControlMode getCurrentMode() {
			return ruler.getControlMode();
		}
	}


}
