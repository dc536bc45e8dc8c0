/*
 * Lets the user browse a camera's stored snapshots by day, then by hour within that day, then by
 * minute within that hour, and play back a chosen minute. onCreate reads the camera and server
 * details from the intent, and initWidget wires the day picker, the day/hour switch and the image
 * grid, then calls getEnableDayList. That call sets the picker's range, picks a starting day and
 * loads its hour list through getHourCameraList. Tapping an hour item calls getMinuteCameraList,
 * and tapping a minute item opens VisualSearchPlayerFragment. The fields mMode,
 * mSelectedTimeCalendar and mTimeOffset carry the shared state between the callbacks.
 */
package com.bradetro.phone.visual_search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kyleduo.switchbutton.SwitchButton;
import com.bradetro.IndexActivity;
import com.bradetro.R;
import com.bradetro.phone.GoLiveFragment_2;
import com.bradetro.shared.DBLog;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.web.TestAPI;
import com.bradetro.shared.widget.dayscrollpicker.DayScrollPicker;
import com.bradetro.shared.widget.dayscrollpicker.OnDaySelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisualSearchActivity extends AppCompatActivity {
    private static final String TAG = "VisualSearchActivity";
    
    /**
     * Application object that holds the signed-in user; a null getMyUid() sends the user back to
     * IndexActivity.
     */
    MyBradeTroGlobalVariable gAppDataMgr;
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageButton mBtnBack;
    private RecyclerView mCameraImageRecyclerView;
    private DayScrollPicker mDayScrollPicker;
    private SwitchButton mDayHourSwitchButton;
    private TextView mTextDay;
    private TextView mTextHour;
    /**
     * Single adapter for the grid, pointed in turn at the hour list or the minute list through
     * setCameraImageDataList.
     */
    private CameraImageAdapter mCameraImageAdapter;
    private CameraImageAdapter.OnItemClickListener mOnItemClickListener;
    
    /**
     * Empty list the adapter shows until the first hour list arrives.
     */
    private ArrayList<CameraImageData> mCameraImageDataList;
    /**
     * Hour items for the selected day, cleared and refilled in place on each successful hour
     * request so the adapter can keep the same reference.
     */
    private ArrayList<CameraImageData> mCameraImageDataHourList = new ArrayList<>();
    /**
     * Minute items for the selected hour, also passed whole to the player fragment as "data_list".
     */
    private ArrayList<CameraImageData> mCameraImageDataMinuteList = new ArrayList<>();
    /**
     * Hour item whose minutes are shown; saved under "hour_item" so the minute list can be
     * reloaded after recreation.
     */
    private CameraImageData mNowSelectedHourData;
    
    private TestAPI mTestAPI = new TestAPI();
    private TextView mTvLastHour;
    private TextView mTvNextHour;
    
    /**
     * Captured once when the activity is built, so the picker's range and the "today" slot stay
     * fixed for this instance's lifetime.
     */
    private long mCurrentTimeMilis = System.currentTimeMillis();
    private Calendar mCurrentTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    /**
     * Selected day as a UTC-midnight calendar; initWidget sets its year to 1970, and that year
     * means no day has been chosen yet.
     */
    private Calendar mSelectedTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    
    private TimeZone mTimeZoneUTC = TimeZone.getTimeZone("UTC");
    private TimeZone mTimeZoneBradeTro = TimeZone.getTimeZone("UTC");
    
    /**
     * Defaults to -1 when the extra is missing, which onStart treats as incomplete input.
     */
    private int mPlanDays;
    /**
     * Offset in seconds between the camera's local time and UTC; local midnights are turned into
     * server search times by subtracting it, and server day keys are shifted by adding it.
     */
    private int mTimeOffset;
    
    private String mCID;
    private String mUID;
    private String mSN;
    private String mTutkUid;
    private String mEventType;
    private String mEventTime;
    
    private String mVsToken;
    private String mVsHost;
    private String mVsId;
    
    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;

    private ProgressDialog mProgressDialog;
    private AlertDialog mNewProgressDialog;
    private AlertDialog mLoadingDialog;
    
    /**
     * Tracks which list is on screen; the switch listener reads it to decide whether a toggle
     * should load minutes, reload hours or be undone.
     */
    private int mMode = MODE_NOTHING;
    private static final int MODE_NOTHING = -1;
    private static final int MODE_HOUR_LIST = 1;
    private static final int MODE_MINUTE_LIST = 2;
    private static final int MODE_RTMP = 3;
    
    private VisualSearchPlayerFragment mVisualSearchPlayerFragment;
    
    private static final int TIME_BRADETRO = 1;
    private static final int TIME_UTC = 2;
    private static final int UNIT_SECOND = 1;
    private static final int UNIT_MILLISECOND = 2;
    
    private int mIsLocalised;
    private String mGwSn;
    private int mP2PChannel;
    private boolean mExportAuthority;

    private int mPreFirstVisiblePosition = 0;
    private int mPreLastVisiblePosition = 0;

    /**
     * Epoch seconds when the activity was last paused, or 0 once onStart has consumed it.
     */
    private long mPausedTime = 0;
    private int mSelectId;
    /**
     * Diary time in epoch seconds from the "endtime" extra; when non-zero it picks the starting
     * day instead of today, and it is cleared after that first use.
     */
    private long mDiaryTime;

    /**
     * Sends the user to IndexActivity if nobody is signed in; otherwise creates the dialogs, reads
     * the intent extras and builds the widgets, which starts the first network request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoLiveFragment_2.mIsPhoneLivePage = false; //非live page
        DBLog.d(TAG, "[onCreate]");
        setContentView(R.layout.phone_activity_visual_search);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // The return after finish() matters: without it the widgets would be built for a user who
        // is not signed in.
        gAppDataMgr.set_fh_startTo(0);
        if(gAppDataMgr.getMyUid() == null) {
            Intent intentIndex = new Intent(VisualSearchActivity.this, IndexActivity.class);
            intentIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentIndex);
            finish();
            return;
        }

        setProgressDialog();
        setLoadingDialog();

        Intent intent = getIntent();
        if(intent != null) {
            mUID = intent.getStringExtra("uid");
            mCID = intent.getStringExtra("cid");
            mSN = intent.getStringExtra("sn");
            mTutkUid = intent.getStringExtra("tutk_uid");
            // The -1 defaults for plan days and time offset are the markers onStart checks for
            // missing extras.
            mPlanDays = intent.getIntExtra("plan_days", -1);
            mTimeOffset = intent.getIntExtra("time_offset", -1);
            mVsToken = intent.getStringExtra("itoken");
            mVsHost = intent.getStringExtra("vshost");
            mVsId = intent.getStringExtra("serv_id");
            mIsLocalised =intent.getIntExtra("islocalised",0);
            mGwSn = intent.getStringExtra("gwsn");
            mP2PChannel =intent.getIntExtra("p2pchannel",0);
            mDiaryTime = intent.getLongExtra("endtime", 0);
            mSelectId = intent.getIntExtra("selected", 0);
            mExportAuthority = intent.getBooleanExtra("export_authority", true);
            
            DBLog.d(TAG, "[onCreate] mUID = " +mUID);
            DBLog.d(TAG, "[onCreate] mCID = " +mCID);
            DBLog.d(TAG, "[onCreate] mPlanDays = " +mPlanDays);
            DBLog.d(TAG, "[onCreate] mTimeOffset = " +mTimeOffset + " sec");
            DBLog.d(TAG, "[onCreate] mDiaryTime = " + mDiaryTime);
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        // The device type comes from the serial number; it is used by the adapter and lets solo
        // devices open items that are not marked available.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        initWidget();
        customizeActionBar();
    }

    /**
     * Restores the selected day, its picker position and the switch state written by
     * onSaveInstanceState, then reloads either the minute list for the saved hour or the hour list
     * for the saved day.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        DBLog.d(TAG, "[onRestoreInstanceState]");
        super.onRestoreInstanceState(savedInstanceState);

        int year = savedInstanceState.getInt("year", -1);
        int month = savedInstanceState.getInt("month", -1);
        int day = savedInstanceState.getInt("day", -1);
        int position = savedInstanceState.getInt("date_position", -1);
        boolean switchChecked = savedInstanceState.getBoolean("switch_checked");
        DBLog.d(TAG, "[onRestoreInstanceState] year = " + year);
        DBLog.d(TAG, "[onRestoreInstanceState] month = " + month);
        DBLog.d(TAG, "[onRestoreInstanceState] day = " + day);
        DBLog.d(TAG, "[onRestoreInstanceState] position = " + position);
        DBLog.d(TAG, "[onRestoreInstanceState] switchChecked = " + switchChecked);

        // All four values are needed; onSaveInstanceState writes none of them until a day is
        // selected, so a missing one leaves the switch on the day side.
        if(year != -1 && month != -1 && day != -1 && position != -1) {
            DBLog.d(TAG, "[onRestoreInstanceState] year = " + year);
            DBLog.d(TAG, "[onRestoreInstanceState] month = " + month);
            DBLog.d(TAG, "[onRestoreInstanceState] day = " + day);
            DBLog.d(TAG, "[onRestoreInstanceState] position = " + position);
            // The month was saved 1-based, hence the -1 for Calendar's 0-based month.
            mSelectedTimeCalendar.set(year, month-1, day, 0, 0, 0);
            mDayScrollPicker.setSelectedPosition(position);
            if(switchChecked) {
                CameraImageData cameraImageData = savedInstanceState.getParcelable("hour_item");
                if(cameraImageData != null) {
                    DBLog.d(TAG, "[onRestoreInstanceState] CameraImageData is not null");
                    mNowSelectedHourData = cameraImageData;
                    mDayHourSwitchButton.setChecked(true);
                    // Sets mNowSelectedHourData before the request so a second save keeps the same
                    // hour.
                    getMinuteCameraList(cameraImageData);
                } else {
                    DBLog.d(TAG, "[onRestoreInstanceState] CameraImageData is null");
                    mDayHourSwitchButton.setChecked(false);
                }
            } else {
                // Example: a UTC midnight of 86400 s with mTimeOffset 28800 gives start 57600 and
                // end 144000, one camera-local day.
                long searchStartTime = mSelectedTimeCalendar.getTimeInMillis() / 1000 - mTimeOffset;
                long searchEndTime = searchStartTime + 24*60*60;
                DBLog.d(TAG, "[onRestoreInstanceState] searchStartTime = " + searchStartTime);
                DBLog.d(TAG, "[onRestoreInstanceState] searchEndTime = " + searchEndTime);

                getHourCameraList(searchStartTime, searchEndTime);
            }
        } else {
            mDayHourSwitchButton.setChecked(false);
        }
    }

    /**
     * Expires the screen after a long pause and sends the user back to IndexActivity when the
     * session or the required extras are missing.
     */
    @Override
    protected void onStart() {
        DBLog.d(TAG, "[onStart]");
        super.onStart();

        long timeNow = Calendar.getInstance().getTimeInMillis() / 1000;
        if (mPausedTime > 0)
        {
            // A pause of 3600 s (one hour) or more forces a return to IndexActivity; a shorter
            // pause only resets the timer.
            if ((timeNow - mPausedTime) >= 3600)
            {
                Intent intentIndex = new Intent(VisualSearchActivity.this, IndexActivity.class);
                intentIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentIndex);
                finish();
            } else
            {
                mPausedTime = 0;
            }
        }

        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        if(gAppDataMgr.getMyUid() == null) {
            Intent intentIndex = new Intent(VisualSearchActivity.this, IndexActivity.class);
            intentIndex.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentIndex);
            finish();
        } else {
            // Missing camera identifiers or the -1 markers from onCreate lead to IndexActivity,
            // but this activity is not finished here.
            if(mUID == null || mUID.isEmpty() || mCID == null || mCID.isEmpty() || mPlanDays == -1 || mTimeOffset == -1) {
                Intent intentIndex = new Intent(VisualSearchActivity.this, IndexActivity.class);
                intentIndex.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentIndex);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        DBLog.d(TAG, "[onResume] mDayScrollPicker.getWidth = " + mDayScrollPicker.getWidth());
        DBLog.d(TAG, "[onResume] mDayScrollPicker.getHeight = " + mDayScrollPicker.getHeight());
        DBLog.d(TAG, "[onResume] mDayScrollPicker.getRecyclerViewWidth = " + mDayScrollPicker.getRecyclerViewWidth());
        DBLog.d(TAG, "[onResume] mDayScrollPicker.getRecyclerViewHeight = " + mDayScrollPicker.getRecyclerViewHeight());
    }

    /**
     * Saves the pause time in seconds for onStart's one-hour check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onStop() {
        DBLog.d(TAG, "[onStop]");
        super.onStop();
    }

    /**
     * Saves the selected date (month 1-based), picker position and switch state, plus the selected
     * hour item when the minute list is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        DBLog.d(TAG, "[onSaveInstanceState]");
        if(mDayScrollPicker.getSelectedPosition() != null) {
            DBLog.d(TAG, "[onSaveInstanceState] getSelectedPosition = " +mDayScrollPicker.getSelectedPosition());
        }

        // Nothing is saved while the year is still the 1970 marker, so onRestoreInstanceState then
        // finds -1 values and keeps the day view.
        if(mSelectedTimeCalendar.get(Calendar.YEAR) != 1970) {
            outState.putInt("year", mSelectedTimeCalendar.get(Calendar.YEAR));
            outState.putInt("month", mSelectedTimeCalendar.get(Calendar.MONTH) + 1);
            outState.putInt("day", mSelectedTimeCalendar.get(Calendar.DAY_OF_MONTH));
            if(mDayScrollPicker.getSelectedPosition() != null) {
                outState.putInt("date_position", mDayScrollPicker.getSelectedPosition());
            } else {
                outState.putInt("date_position", -1);
            }
            outState.putBoolean("switch_checked", mDayHourSwitchButton.isChecked());
            if(mDayHourSwitchButton.isChecked()) {
                outState.putParcelable("hour_item", mNowSelectedHourData);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        DBLog.d(TAG, "[onDestroy]");
        super.onDestroy();

        // onCreate may finish before the widgets are set up
        if(mCameraImageRecyclerView != null) {
            mCameraImageRecyclerView.setAdapter(null);
        }
        mCameraImageAdapter = null;
    }

    /**
     * Sets up the time state, the adapter and its click handling, the day picker, the switch and
     * the grid, and starts the available-day request; it relies on mTimeOffset and mBradeTroType
     * being set first.
     */
    private void initWidget() {
        mCurrentTimeCalendar.setTimeInMillis(mCurrentTimeMilis);
        // Sets the 1970 "nothing selected" marker checked in onSaveInstanceState and
        // getEnableDayList.
        mSelectedTimeCalendar.set(1970, 1, 1);
        mTimeZoneBradeTro.setRawOffset(mTimeOffset * 1000);

        mCameraImageDataList = new ArrayList<>();
        mCameraImageAdapter = new CameraImageAdapter(getApplicationContext(), mBradeTroType);
        mCameraImageAdapter.setCameraImageDataList(mCameraImageDataList);
        mOnItemClickListener = new CameraImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CameraImageData cameraImageData) {
                DBLog.d(TAG, "[onItemClick] URL = " + cameraImageData.getImageURL());
                DBLog.d(TAG, "[onItemClick] getBackStackEntryCount = " + getSupportFragmentManager().getBackStackEntryCount());
                DBLog.d(TAG, "[onItemClick] getIsAvailable = " + cameraImageData.getIsAvailable());

                // Unavailable items are ignored unless the device is a solo type.
                if(cameraImageData.getIsAvailable() || mBradeTroType == MyBradeTroGlobalVariable.BRADETRO_TYPE.BRADETRO_SOLO) {
                    switch (cameraImageData.getType()) {
                        // Hour items come from getHourCameraList and minute items from
                        // getMinuteCameraList.
                        case CameraImageData.TYPE_HOUR_LIST: //time to minute
                            mNowSelectedHourData = cameraImageData;
                            getMinuteCameraList(cameraImageData);
                            break;
                        case CameraImageData.TYPE_MINUTE_LIST: //playback
                            if(mVisualSearchPlayerFragment != null) {
                                mVisualSearchPlayerFragment.dismiss();
                            }
                            // A minute with no copy in the cloud or on the device cannot be
                            // played, so an alert explains why instead.
                            if(cameraImageData.getIsInCloud() == 0 && cameraImageData.getIsInDevice() == 0) { //sdcard錄影停止
                                AlertDialog alertDialog = new AlertDialog.Builder(VisualSearchActivity.this).create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                // A minute that started at least 300 s ago gets the no-recording
                                // message; a newer one (say start 1000 with now 1200, 200 s) gets
                                // the not-ready message.
                                if(Long.valueOf(System.currentTimeMillis() / 1000) - cameraImageData.getStartTimeForSec() >= 300) {
                                    alertDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                                } else {
                                    alertDialog.setMessage(getString(R.string.Message_Film_Not_Ready));
                                }
                                alertDialog.show();
                            } else {
                                // Each playback gets a new fragment carrying the server details,
                                // the minute's start and offset, and the whole minute list.
                                mVisualSearchPlayerFragment = new VisualSearchPlayerFragment();
                                mVisualSearchPlayerFragment.setCancelable(true);
                                Bundle bundle = new Bundle();
                                bundle.putInt("time_offset", cameraImageData.getTimeOffset());
                                bundle.putLong("start_time", cameraImageData.getStartTimeForSec());
                                bundle.putString("uid", mUID);
                                bundle.putString("cid", mCID);
                                bundle.putString("sn", mSN);
                                bundle.putString("tutk_uid", mTutkUid);

                                bundle.putString("vshost", mVsHost);
                                bundle.putString("itoken", mVsToken);
                                bundle.putString("serv_id", mVsId);
                                bundle.putInt("islocalised", mIsLocalised);
                                bundle.putString("gwsn", mGwSn);
                                bundle.putInt("p2pchannel", mP2PChannel);

                                bundle.putInt("plan_days", mPlanDays);
                                bundle.putBoolean("export_authority", mExportAuthority);
                                bundle.putInt("in_cloud", cameraImageData.getIsInCloud());
                                bundle.putParcelableArrayList("data_list", mCameraImageDataMinuteList);
                                mVisualSearchPlayerFragment.setArguments(bundle);
                                mVisualSearchPlayerFragment.show(getSupportFragmentManager(), "Dialog");
                            }
                            break;
                    }
                }
            }

        };
        mCameraImageAdapter.setOnItemClickListener(mOnItemClickListener);

        mDayScrollPicker = findViewById(R.id.day_picker);

        // Starts the async day request before the remaining widgets are found, so its callback,
        // which uses the picker and the switch, depends on them being set by the time it runs.
        getEnableDayList();

        mTextDay = findViewById(R.id.text_day);
        // Tapping a label only moves the switch; the switch listener then does the loading.
        mTextDay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(mDayHourSwitchButton.isChecked()) {
                    mDayHourSwitchButton.setChecked(false);
                }
            }
        });

        mTextHour = findViewById(R.id.text_hour);
        mTextHour.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(!mDayHourSwitchButton.isChecked()) {
                    mDayHourSwitchButton.setChecked(true);
                }
            }
        });
        mDayScrollPicker.setOnDaySelectedListener(new OnDaySelectedListener() {
            @Override
            public void onDaySelectedChild(LocalDate localDate) {
                if(localDate == null) {
                    DBLog.e(TAG, "[DayScrollPicker - onDaySelectedChild] date is null");
                    return;
                }
                DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] " + localDate.getYear() + ","
                        + localDate.getMonthOfYear() + ","
                        + localDate.getDayOfMonth());

                // Calendar.set does not clear milliseconds, which is why the comparison below
                // works in whole seconds.
                Calendar tempCalendar = Calendar.getInstance(mTimeZoneUTC);
                tempCalendar.set(localDate.getYear(),
                        localDate.getMonthOfYear() - 1,
                        localDate.getDayOfMonth(),
                        0,
                        0,
                        0);
                // Reselecting the day already shown does nothing; both calendars are UTC
                // midnights, compared to the second.
                if(mSelectedTimeCalendar.getTimeInMillis() / 1000 == tempCalendar.getTimeInMillis() / 1000) {
                    DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] date has been selected.");
                    return;
                }
                mSelectedTimeCalendar.set(localDate.getYear(),
                        localDate.getMonthOfYear() - 1,
                        localDate.getDayOfMonth(),
                        0,
                        0,
                        0);
                // The window is the camera-local day: UTC midnight seconds minus the offset, plus
                // 86400.
                long searchStartTime = tempCalendar.getTimeInMillis() / 1000 - mTimeOffset;
                long searchEndTime = searchStartTime + 24*60*60;
                DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchStartTime = " + searchStartTime);
                DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchEndTime = " + searchEndTime);
                getHourCameraList(searchStartTime, searchEndTime);
            }

        });

        mCameraImageRecyclerView = findViewById(R.id.camera_image_list);
        mCameraImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mCameraImageRecyclerView.setAdapter(mCameraImageAdapter);

        mDayHourSwitchButton = findViewById(R.id.switch_button_day_hour);
        // Listener for the switch: checked means the minute view and unchecked the day (hour)
        // view, and mMode decides what a change does.
        mDayHourSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.d(TAG, "[mDayHourSwitchButton - onClick]");
                DBLog.d(TAG, "[mDayHourSwitchButton - onClick] isChecked = " + mDayHourSwitchButton.isChecked());
                switch (mMode) {
                    case MODE_NOTHING:
                        // With no list loaded yet, any move to checked is undone.
                        mDayHourSwitchButton.setChecked(false);
                        break;
                    case MODE_HOUR_LIST:
                        // Unchecking while the hour list already shows needs no request.
                        if(!isChecked) {
                            return;
                        }

                        // Checking from the hour view opens the first hour of the day, only if it
                        // is present and available.
                        if(mCameraImageDataHourList != null && !mCameraImageDataHourList.isEmpty() && mCameraImageDataHourList.get(0).getIsAvailable()) {
                            mNowSelectedHourData = mCameraImageDataHourList.get(0);
                            getMinuteCameraList(mCameraImageDataHourList.get(0));
                        }
                        break;
                    case MODE_MINUTE_LIST:
                        // Checking while minutes already show needs no request.
                        if (isChecked) {
                            return;
                        }

                        // Going back to the day view reloads the hour list for the selected day.
                        long searchStartTime = mSelectedTimeCalendar.getTimeInMillis() / 1000 - mTimeOffset;
                        long searchEndTime = searchStartTime + 24*60*60;
                        DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchStartTime = " + searchStartTime);
                        DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchEndTime = " + searchEndTime);

                        getHourCameraList(searchStartTime, searchEndTime);
                        break;
                }
            }
        });


        mTvLastHour = (TextView) findViewById(R.id.tv_last_hour);
        mTvNextHour = (TextView) findViewById(R.id.tv_next_hour);
    }

    /**
     * Shows or hides a ProgressDialog that is created on first use without a title and cannot be
     * cancelled by an outside touch.
     */
    private void showProgressDialog(boolean isShow) {
        if(mProgressDialog == null) {
            DBLog.e(TAG, "[showProgressDialog] - mProgressDialog is null.");
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        // The isShowing checks make repeated show or hide calls do nothing.
        if(isShow) {
            if(!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            if(mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Fetches which days have snapshots, sets the picker to a range of 31 days either side of
     * mCurrentTimeMilis, selects a starting day and loads its hours. A parse error or a failed
     * request finishes the activity unless the failure was a cancel caused by screen rotation.
     */
    private void getEnableDayList() {
        showNewProgressDialog(true, false);

        String webUrl = "";
        // A localised camera sends requests to mVsHost; otherwise an empty URL is passed.
        if(mIsLocalised > 0){
            webUrl =  mVsHost;
        }

        mTestAPI.getVisualSearchAvailableDays(mUID, mCID,webUrl,  new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try{
                    DBLog.d(TAG, "getEnableDayList = " + jsonObject.toString());
                    JSONArray array = jsonObject.getJSONArray("res");
                    ConcurrentHashMap<Long, Boolean> tempEnableDayHashMap = new ConcurrentHashMap<>();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject jsonTemp = array.getJSONObject(i);
                        // Each day key is the server's time plus the offset; a "data" value of 1
                        // marks the day as having images.
                        long tempStartTime = jsonTemp.getLong("time") + mTimeOffset; //need to add offset.
                        if(jsonTemp.getInt("data") == 1) {
                            tempEnableDayHashMap.put(tempStartTime, true);
                        } else {
                            tempEnableDayHashMap.put(tempStartTime, false);
                        }
                    }

                    Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    // 2678400 s is 31 days of 86400 s, so the picker starts 31 days before and
                    // ends 31 days after the fixed current time.
                    nowCalendar.setTimeInMillis(mCurrentTimeMilis - (2678400L * 1000)); //minus for 1 month days (31)
                    DBLog.d(TAG, "[initWidget] Start Date = " + nowCalendar.get(Calendar.YEAR) + ","
                            + (nowCalendar.get(Calendar.MONTH) + 1) + ","
                            + nowCalendar.get(Calendar.DAY_OF_MONTH));
                    mDayScrollPicker.setStartDate(nowCalendar.get(Calendar.DAY_OF_MONTH),
                            nowCalendar.get(Calendar.MONTH) + 1,
                            nowCalendar.get(Calendar.YEAR));

                    nowCalendar.setTimeInMillis(mCurrentTimeMilis + (2678400L * 1000)); //plus for 1 month days (31)
                    DBLog.d(TAG, "[initWidget] End Date = " + nowCalendar.get(Calendar.YEAR) + ","
                            + (nowCalendar.get(Calendar.MONTH) + 1) + ","
                            + nowCalendar.get(Calendar.DAY_OF_MONTH));
                    mDayScrollPicker.setEndDate(nowCalendar.get(Calendar.DAY_OF_MONTH),
                            nowCalendar.get(Calendar.MONTH) + 1,
                            nowCalendar.get(Calendar.YEAR));

                    mDayScrollPicker.setEnableDayList(tempEnableDayHashMap);

                    // A day restored after recreation keeps its selection and its list.
                    if (mSelectedTimeCalendar.get(Calendar.YEAR) != 1970) {
                        showNewProgressDialog(false, false);
                        return;
                    }

                    // Floors the diary time to the camera-local day boundary (shifted by mTimeOffset).
                    // With offset 0, 200000 gives 200000 - 27200 = 172800, and the window ends at 259200.
                    long tempStartTime_24 = mDiaryTime - ((mDiaryTime + mTimeOffset) % (24 * 60 * 60));
                    long tempEndTime_24 = tempStartTime_24 + 24 * 60 * 60;

                    // With no diary time, the middle slot 31 is today.
                    if ( mDiaryTime == 0)
                    {
                        mDayScrollPicker.scrollToMiddle();
                        mDayScrollPicker.setSelectedPosition(31);
                    } else
                    {
                        // Position counts back from today's slot 31 by calendar days, from today's
                        // date to the date of the diary's camera-local day.
                        int days = (int)(31 - (mCurrentTimeMilis / 1000 / (24*60*60) - (tempStartTime_24 + mTimeOffset) / (24*60*60)));
                        mDayScrollPicker.setSelectedPosition(days);
                        mDayScrollPicker.scrollToPosition(days);
                    }

                    // The selected calendar becomes today's date in the device's default zone,
                    // or the diary day when one was passed.
                    LocalDate localDate = new LocalDate();
                    mSelectedTimeCalendar.set(localDate.getYear(),
                            localDate.getMonthOfYear() - 1,
                            localDate.getDayOfMonth(),
                            0,
                            0,
                            0);
                    if (mDiaryTime != 0) {
                        // Stores the diary's camera-local midnight as a UTC time, matching how
                        // picker dates are stored.
                        mSelectedTimeCalendar.setTimeInMillis((tempStartTime_24 + mTimeOffset) * 1000L);
                    }
                    long searchStartTime = mSelectedTimeCalendar.getTimeInMillis() / 1000 - mTimeOffset;
                    long searchEndTime = searchStartTime + 24*60*60;
                    DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchStartTime = " + searchStartTime);
                    DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchEndTime = " + searchEndTime);
                    if ( mDiaryTime == 0)
                    {
                        // For today the window is its UTC midnight minus the offset through 86400
                        // s later.
                        getHourCameraList(searchStartTime, searchEndTime);
                    } else
                    {
                        // Cleared so the diary day is applied only once; the stored window values
                        // still carry it.
                        mDiaryTime = 0;
                        getHourCameraList(tempStartTime_24, tempEndTime_24);
                    }


                    // The full progress dialog shown at the start of the request is closed only
                    // here and on failure.
                    showNewProgressDialog(false, false);
                }catch (JSONException e){
                    e.printStackTrace();
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCancelByScreenRotate) {
                if (!isCancelByScreenRotate) {
                    showNewProgressDialog(false, false);
                    finish();
                }
            }
        });
    }

    /**
     * Requests the snapshot list for one day window and shows it as hour items. The first load
     * uses the full progress dialog and later loads use the lighter loading dialog.
     */
    private void getHourCameraList(long searchStartTime, long searchEndTime) {
        if(mCameraImageDataHourList.isEmpty()) {
            showNewProgressDialog(true, false);
        } else {
            if(mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }

        String webUrl = "";
        if(mIsLocalised > 0){
            webUrl =  mVsHost;
        }

        mTestAPI.getVisualSearchImageList(mUID, mCID, searchStartTime, searchEndTime,webUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try{
                    DBLog.d(TAG, "getHourCameraList = " + jsonObject.toString());
                    JSONArray array = jsonObject.getJSONArray("res");
                    mCameraImageDataHourList.clear();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject jsonTemp = array.getJSONObject(i);
                        CameraImageData cameraImageData = new CameraImageData();
                        // The server's "time" is in seconds; items store milliseconds.
                        cameraImageData.setStartTime(jsonTemp.getLong("time") * 1000L);
                        cameraImageData.setTimeOffset(mTimeOffset);
                        cameraImageData.setImageURL(jsonTemp.getString("imgurl"));
                        cameraImageData.setType(CameraImageData.TYPE_HOUR_LIST);
                        mCameraImageDataHourList.add(cameraImageData);
                    }
                    // Checked because onDestroy nulls the adapter while a request may still be
                    // running.
                    if(mCameraImageAdapter != null) {
                        mCameraImageAdapter.setCameraImageDataList(mCameraImageDataHourList);
                        mCameraImageAdapter.notifyDataSetChanged();
                    }
                    // The mode is set before the switch is unchecked so the listener sees the hour
                    // view and returns instead of reloading.
                    mMode = MODE_HOUR_LIST;
                    mDayHourSwitchButton.setChecked(false);
                    if(mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    showNewProgressDialog(false, false);
                }catch (JSONException e){
                    e.printStackTrace();
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCancelByScreenRotate) {
                if(!isCancelByScreenRotate) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    showNewProgressDialog(false, false);
                    finish();
                }
            }
        });
    }

    /**
     * Requests the snapshots for one hour, from the hour item's start to 3600 s later (start 7200
     * gives end 10800), and shows them as minute items.
     */
    private void getMinuteCameraList(final CameraImageData cameraImageData) {
        long searchStartTime = cameraImageData.getStartTimeForSec();
        long searchEndTime = searchStartTime + 60*60;
        DBLog.d(TAG, "[getMinuteCameraList] searchStartTime = " + searchStartTime);
        DBLog.d(TAG, "[getMinuteCameraList] searchEndTime = " + searchEndTime);
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        String webUrl = "";
        if(mIsLocalised > 0){
            webUrl =  mVsHost;
        }

        mTestAPI.getVisualSearchImageList(mUID, mCID, searchStartTime, searchEndTime,webUrl, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                try{
                    DBLog.d(TAG, "getMinuteCameraList = " + jsonObject.toString());
                    JSONArray array = jsonObject.getJSONArray("res");
                    mCameraImageDataMinuteList.clear();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject jsonTemp = array.getJSONObject(i);
                        CameraImageData cameraImageData = new CameraImageData();
                        // Seconds converted to milliseconds, as in the hour list.
                        cameraImageData.setStartTime(jsonTemp.getLong("time") * 1000L);
                        cameraImageData.setTimeOffset(mTimeOffset);
                        cameraImageData.setImageURL(jsonTemp.getString("imgurl"));
                        cameraImageData.setType(CameraImageData.TYPE_MINUTE_LIST);
                        cameraImageData.setIsInDevice(jsonTemp.getInt("in_device"));
                        cameraImageData.setIsInCloud(jsonTemp.getInt("in_cloud"));
                        // optLong and optInt give 0 when an event field is absent, while a missing
                        // "in_device" or "in_cloud" raises JSONException and ends in onFail.
                        cameraImageData.setEventTime(jsonTemp.optLong("event_time"));
                        cameraImageData.setEventType(jsonTemp.optInt("event_type"));
                        mCameraImageDataMinuteList.add(cameraImageData);
                    }
                    if(mCameraImageAdapter != null) {
                        mCameraImageAdapter.setCameraImageDataList(mCameraImageDataMinuteList);
                        mCameraImageAdapter.notifyDataSetChanged();
                    }
                    // Set before checking the switch so the listener sees the minute view and
                    // returns instead of loading again.
                    mMode = MODE_MINUTE_LIST;
                    mDayHourSwitchButton.setChecked(true);
                    if(mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean isCancelByScreenRotate) {
                if(!isCancelByScreenRotate) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Clears the toolbar title and makes the back button act like the system back key.
     */
    private void customizeActionBar() {
        mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText("");

        mBtnBack = (ImageButton)findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /***
     * Volume keys adjust the media stream volume.
     * @param keyCode key code
     * @param event key event
     * @return true if a volume key was handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys leave the voice-call stream unchanged with sound and vibration removed,
        // and step the music stream with sound and on-screen UI; the key is consumed so the
        // default handling does not run.
        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
            audioMgr.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,AudioManager.FLAG_PLAY_SOUND|AudioManager.FLAG_SHOW_UI);
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            audioMgr.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND
                            | AudioManager.FLAG_SHOW_UI);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns off sensor-driven rotation and builds the uncancellable full progress dialog from
     * progress_dialog; it must run before showNewProgressDialog, which does not check for null.
     */
    private void setProgressDialog() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = this.getLayoutInflater().inflate(R.layout.progress_dialog, null);

        mNewProgressDialog = builder.create();
        mNewProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mNewProgressDialog.setView(v, 0, 0, 0, 0);
        mNewProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the full progress dialog with a transparent background, dimming behind it only when
     * isFullScreen is true, or dismisses it; every call in this class passes false.
     */
    private void showNewProgressDialog(boolean show, boolean isFullScreen){
        if (show){
            mNewProgressDialog.show();
            if (isFullScreen)
            {
                mNewProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mNewProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            } else
            {
                mNewProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mNewProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        else mNewProgressDialog.dismiss();
    }
    /**
     * Builds the lighter loading dialog from progress_text_dialog with a transparent background
     * and a dim behind it, used while lists are reloaded.
     */
    private void setLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = this.getLayoutInflater().inflate(R.layout.progress_text_dialog, null);

        mLoadingDialog = builder.create();
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoadingDialog.setView(v, 0, 0, 0, 0);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
