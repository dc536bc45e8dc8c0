package com.bradetro.pad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.langtao.ltpanorama.LangTao180RenderMgr;
import com.bradetro.R;
import com.bradetro.WatermarkTransformation;
import com.bradetro.pad.widget.TimelineView;
import com.bradetro.shared.MakeVideoDialog;
import com.bradetro.shared.Property;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.rtmp.RtmpLiveNative;
import com.bradetro.shared.rtmp.RtmpLiveSurfaceview;
import com.bradetro.shared.web.TestAPI;
import com.tutk.IOTC.TUTKClient;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Despite its name this is a Fragment. It drives live and replay playback of one camera, receives
 * timeline callbacks and acts as the listener of the make-video dialog.
 */
public class MyBradeTroPlayerActivity extends Fragment implements TimelineView.Callback, MakeVideoDialog.MakeVideoDialogListener
{
	public enum PlayMode
	{
		LIVE,
		REPLAY
	};

	public enum PlayStatus
	{
		PLAY,
		PREPARING,
		STOP
	}

	private enum RecStatus
	{
		START,
		STOP
	}

	private enum EventDisplayMode
	{
		SHOW_NONE,
		SHOW_TIMELINE_PANEL,
		SHOW_ALL_PANELS
	}

	/**
	 * Message codes. The values 0 to 14 are all distinct, so a new code must not reuse one of
	 * them.
	 */
	private static final int  START_COUNTDOWN  = 0;
	private static final int  STOP_COUNTDOWN   = 1;

	private static final int ACTION_SHOW_DISCONNECTED_TEXT   = 2;
	private static final int ACTION_DISSMISS_DISCONNECTED_TEXT = 3;
	private static final int PLAY_MODE_OFFLINE          = 4;
	private static final int PLAY_MODE_REPLAY           = 5;
	private static final int ACTION_SHOW_REPLAY_LAYOUT  = 6;
	private static final int ACTION_DISMISS_REPLAY_LAYOUT = 7;
	private static final int ACTION_SHOW_NO_RECORD_DIALOG = 8;
	private static final int ACTION_RESTORE_INITIAL_STATE = 9;
	private static final int ACTION_SHOW_NO_NETWORK_CONNECTION = 10;
	private static final int ACTION_SHOW_NO_SERVER_CONNECTION  = 11;
	private static final int ACTION_SHOW_NO_CAMERA_CONNECTION  = 12;
	private static final int ACTION_SHOW_NO_VIDEO_CONNECTION   = 13;
	private static final int PLAY_MODE_SLEEP            = 14;

	private static String TAG = "MyBradeTroPlayerActivity";
	/**
	 * These fields are static, so every instance of this fragment shares one timer and one set of
	 * replay counters.
	 */
	private static Timer mTimer;
	private static boolean mIsWorkingFlag;
	private static int mReplayDisconnectedTime;
	private static long mReplayStuckTime;
	private static long mReplayEventDuration;

	private static long mPrevStartTime;
	private static long mNextStartTime;
	/**
	 * 3600*12 gives 43200.
	 */
	private static final int UPDATE_LOAD_TIME_INTERVAL = 3600*12;

	/**
	 * Touch modes held in mode; a touch starts in NONE.
	 */
	static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

	private TestAPI          		mTestAPI;
	private MyBradeTroGlobalVariable	mGData;
	private View             		mView;
	private Property         		mProperty;
	private RelativeLayout   		mRelativeView;
	private ImageButton      		mLeftActionBarItem;
	private LinearLayout     		mNoConnectLayout;
	private RelativeLayout   		mTouchBorderReconnect;
	private RelativeLayout   		mRelativePlayerView;
	private RelativeLayout   		mPanelayout;
	private RelativeLayout   		mVideoLayout;
	private LinearLayout     		mTimelineEditLayout;
	private LinearLayout     		mTimelineLayout;
	private LinearLayout     		mReplayBtnLayout;
	private TextView         		mTapToRetryText;
	private TextView         		mRecordingTimeText;
	private TextView         		mNoConnectText;
	private TextView         		mSdcardBusyText;
	protected TextView         		mCurrentTimeText;
	private ImageView        		mbottomage;
	private ImageView        		mleftimage;
	private ImageView        		mrightimage;
	private ImageView        		mupimage;
	private LinearLayout     		mControlPanelLayout;
	private Button           		mRingPlayBtn;
	private Button           		mMoreThanOneDay;
	private Button           		mEnableOneDay;
	private ImageView        		mRingPlayImage;
	private Button           		mGoLiveBtn;
	private TextView		 		mbottomext;
	private TextView		 		mleftext;
	private TextView		 		mrightext;
	private TextView		 		mtopext;
	private LinearLayout     		mImgLinear;
	private RelativeLayout	 		gl_view_container;
	private GLSurfaceView	 		gl_view;
	private ImageButton 	 		mCancelBtn;
	private ImageButton 	 		mSaveBtn;
	private TextView         		mTitle;
	private RtmpLiveSurfaceview 	mVideoView;
	/**
	 * The string ids default to empty rather than null, so they can be compared before they are
	 * assigned.
	 */
	private String 			 		mCid = "";
	private String			 		mGwSn;
	private String           		mUid = "";
	private String     		 		mMyUid = "";
	private String   		 		mTutkUid;
	private int                 	mP2PChannel = 0;
	private int                 	mIsP2P;

	private EventListFragment      	eventListFragment;

	private boolean  		 		mPlayBackAuthority = false;
	private boolean  		 		mTwoWayAudioAuthority = false;
	private boolean  		 		mExportAuthority = false;
	private boolean	         		mSubscribe = false;
	private RecStatus        		mRecStatus = RecStatus.STOP;
	private PlayMode         		mPlayMode = PlayMode.LIVE;
	private PlayStatus       		mPlayStatus = PlayStatus.STOP;
	private boolean          		mWaitingInitVideo = true;
	private String  		 		mReplayUrl = "";
	private boolean 		 		mReplayStart = false;
	private String   		 		mVsHost;
	private String   		 		mVsToken;
	private boolean          		mPublish;

	private int              		mIsInDevice = 0;
	private long                    latest_event = 0;
	private long                    latest_piece = 0;

	private int                 	ptzable = 0;
	private boolean             	mPt_enable;
	private long                    pStart = 0;
	private long                    pEnd = 0;
	protected boolean            	isTwowayAudioEnable;
	private boolean              	isTwowayAudioInit = false;
	private String               	mTwowayAudioIp;
	private String               	mTwowayAudioPort;

	private ImageView  		 		btn_switch_human_tracking;
	private ImageView        	 	btn_switch_patrol;
	private ImageView        	 	btn_switch_auto_pan;
	private ImageButton      		btn_ptz_close;
	private ImageButton      		btn_ptz_tips;
	private ConstraintLayout 		mPTZPanel_v2;
	private Button           		mPTZSetting;
	private ImageButton      		mPTZUp, mPTZDown, mPTZLeft, mPTZRight, mPTZHome_v2;
	private Button           		mPreset_1_v2, mPreset_2_v2, mPreset_3_v2, mPreset_4_v2;
	private ImageButton      		mPreset_1_v2_edit, mPreset_2_v2_edit, mPreset_3_v2_edit, mPreset_4_v2_edit;
	private TextView         		textView_preset1, textView_preset2, textView_preset3, textView_preset4;
	private ImageView        		img_arrow_up, img_arrow_down, img_arrow_left, img_arrow_right;
	private ImageView        		img_back_arrow_up, img_back_arrow_down, img_back_arrow_left, img_back_arrow_right;


	private String 			 		preset_1_str = "";
	private String 			 		preset_2_str = "";
	private String 			 		preset_3_str = "";
	private String 			 		preset_4_str = "";
	private int              		speedo = 0;
	private int              		ptz_type_human_tracking =0;
	private int              		ptz_type_ptz_status =0;

	private boolean          		mFirstInvite = false;
	private long               		mPlayBackTime = 0;
	private boolean		           	mNewEvent = false;

	private long               		mNowTime = 0;

	private int                     mPtzRetryCnt;
	private boolean           		keepalive = true;

	private boolean           		mIsPad = true;
	private boolean           		mIsLocalRecord = false;

	/**
	 * INIT_X and INIT_Y start at -1 and SCALER at 1.
	 */
	private float    		  		INIT_X = (float) -1.0, INIT_Y = (float) -1.0;
	private float             		WIDTH = (float) 0.0, HEIGHT = (float) 0.0;
	private float             		INIT_WIDTH, INIT_HEIGHT;
	private float             		START_POINT_X, START_POINT_Y;
	private float  			  		SCALER = (float) 1.0;
	private float             		mRatio;

	private double			  		TAG_POINT_X = (double) 0.0, TAG_POINT_Y = (double) 0.0;

	private long             		pressTime = 0;

	private float			  		INIT_DIST = (float) 0.0;
	int   					  		mode = NONE;
	private int               		tmprogress = -1;

	private double			  		pt_angle_x = 0;
	private double			  		pt_angle_y = 0;
	private int               		br = -1;
	private int               		recounter = 0;
	private int               		liveEndCounter = 0;
	private int               		playbackEndCounter = 0;
	private int               		screenWidth = 0;
	private int               		screenHeight = 0;
	private int               		dpi;
	private Timer             		timer;
	private TimerTask         		timertask;
	private int               		mAlive;
	private EventCheckThread  		mEventCheckThread;

	/**
	 * Holds four counters, all starting at zero.
	 */
	private int				  		ptrigger[] = {0,0,0,0};

	private int               		pankiller = 0;

	/**
	 * The four row and arrow markers start at -1.
	 */
	private int               		upperrow = -1;
	private int               		rightarrow = -1;
	private int               		lowerrow = -1;
	private int               		leftarrow = -1;
	private int               		initagsetter = 0;

	private double            		h_angle = 90;
	private double            		v_angle = 22.5;

	private boolean           		mGoPause = false;
	private int               		doTimeLineUpdateCount = 0;

	private TimerTask					mTimerTask = null;
	private Thread            		mTimerThread;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment, so this
	 * field must be created on a thread that has one, normally the main thread.
	 */
	private Handler           		mPlaybackHandler = new Handler();
	private Handler           		mGoLiveHandler = new Handler();

	private LinearLayout 		  	mExportBtn;

	private WatermarkTransformation	wtfm;
	private ProgressDialog          mDialog;
	private ProgressDialog          mProgressDialog;
	private boolean           		isClicked = false;

	private LangTao180RenderMgr 	renderManager;

	Point 							size;

	private AlertDialog mNoNetworkDialog;
	private AlertDialog mNoRecordInSdcardDialog;
	private AlertDialog mSdcardFormatDialog;
	private boolean mSdcardInform;

	private TUTKClient.OnNoRecordListener mOnNoRecordListener;

	private boolean dewarpSettingIsInit;

	private LinearLayout mMyspotcamTopLayout;

	private String mSN;

	private TimeZone 		timezone;
	private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
	private boolean         mOwner;

	private int initTimeline;

	private AlertDialog mUpgradeDialog;
	private ProgressDialog mUProgressDialog;
	private int			   mSdcardInfo;

	private RtmpLiveNative.OnYuvCallbackListener mYuvCallbackListener;
	private String 			mPlayLivePath;
	private int				mPlanDays;

	private long          mRecordStartTimeMillis;
	private long          mCurrentTime;

	private TextView[] mWeekDayButton;
	private int      mCurrentWeekIndex;
	private int      mCurrentWeekDay;
	private int      mLiveWeekDay;
	private int	     mRealPlanDays;

	private boolean		mIsStartFromNowOnAIr;

	private LinearLayout mTimelineOwnerLayout;
	private LinearLayout mTimelineSubLayout;
	private ImageView mBtnPrev;
	private ImageView mBtnNext;
	private ImageView mBtnRepeat;

	private Thread		mTimelineUpdateThread;
	private LinearLayout mEVABtn;
	private LinearLayout mSnapshotBtn;
	private LinearLayout mTalkBtn;
	private LinearLayout mVitalsBtn;
	private LinearLayout mShareBtn;

	private TimelineView           mTimelineView;
	private ImageButton			   mDoSubBtn;

	private int                    mTimeoffset;
	private LinearLayout           mEventPreviewLayout;
	private EventDisplayMode       mEventDisplayMode;
	private ImageButton            mViewEventsBtn;
	private ImageButton            mViewEventsCloseAllBtn;
	private ImageButton            mViewEventsToggleBtn;
	private boolean                mIs24HourFormat;
	private boolean                mFuncSelected;

	private TextView tvSdCardAlert;

	private TextView tvOffline;

	private String mImageUrl;

	private int mNoServerRetryCounter = 0;
	private int mNoCameraRetryCounter = 0;

	private Runnable mRetryRun = new Runnable() 
	{
		
		// Starts a new live RTMP connection attempt on whichever thread runs this runnable.
		@Override
		public void run() {

			Log.d(TAG, "mRetryRun liveRtmpUrlNew");
			liveRtmpUrlNew();		
		}
	};

	// Switches the UI to replay state at the current playback time
	final Runnable mPlaybackRun = new Runnable()
	{

		@Override
		public void run() {

			// The UI changes are pushed onto the UI thread, so this runnable may be posted from
			// any thread, but only while the fragment is attached.
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run() {

					mRelativePlayerView.setVisibility(View.VISIBLE);
					tvOffline.setVisibility(View.GONE);
					SimpleDateFormat formater = new SimpleDateFormat("EEEE, MMM d , yyyy, hh:mm:ss a", Locale.getDefault());
					Calendar cal = Calendar.getInstance(timezone, Locale.getDefault());
					cal.setTimeInMillis(mPlayBackTime);
					formater.setTimeZone(timezone);
					formater.format(cal.getTime());
					// The day button is selected first, then the timeline is moved to the same
					// playback time and redrawn with a zero offset.
					selectDayButton(mPlayBackTime);
					mTimelineView.setCurrentTime(mPlayBackTime);
					mTimelineView.updateUI(0.0f, 0.0f);
					// The orange Go Live button marks that the player is showing recorded video,
					// not the live stream.
					mGoLiveBtn.setBackgroundResource(R.drawable.btn_orange);
					mGoLiveBtn.setTextColor(getResources().getColor(R.color.btn_orange));
					mGoLiveBtn.setText(R.string.GoLive_Btn_GoLive);
				}
			});
		}
	};

	// Restores the initial state and stops streaming when the camera is alive
	final Runnable mGoLiveRun = new Runnable()
	{

		// Acts only while mAlive is 1; otherwise the scheduled return to live does nothing.
		@Override
		public void run() {

			// getActivity() is dereferenced without a check, so this runnable must only run while
			// the fragment is attached.
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run() {

					if (mAlive == 1) {
						// The restore is sent as a message to mHandler rather than run inline;
						// stopStreaming() is called right after sending it.
						mHandler.sendMessage(mHandler.obtainMessage(ACTION_RESTORE_INITIAL_STATE));
						stopStreaming();
					}
				}
			});
		}
	};
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver () 
	{

		// Handles a broadcast that asks for playback from a given moment; an intent without a
		// "time" extra reads as -1 and is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The timeline time and the playback start come from the same value, so both always
			// refer to one moment.
			long UnixTime = intent.getLongExtra("time", -1);			
			if(UnixTime != -1){
				// Shows the progress dialog only if it exists and is not already visible, so
				// repeated broadcasts do not stack dialogs.
				if (mDialog != null && !mDialog.isShowing())
					mDialog.show();
			
        		// The timeline and the event list are moved to the requested time before playback
        		// starts, so both already show that moment when replay begins.
        		mTimelineView.setCurrentTime(UnixTime);
        		eventListFragment.initEventList(UnixTime);
        		playBack(UnixTime, false);
			}			
			
		}		
	};

}
