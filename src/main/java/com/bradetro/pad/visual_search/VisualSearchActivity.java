/*
 * Lets a user browse a camera's snapshot images by day, then by hour, then by minute, and opens a
 * player dialog for a chosen minute. onCreate reads the camera and service values from the
 * launching Intent. initWidget then wires the adapter, day picker and day/hour switch and starts
 * getEnableDayList, which fills the picker and loads the hour list for a default day. Hour items
 * and the switch lead to getMinuteCameraList, and minute items open VisualSearchPlayerFragment.
 * mMode, mSelectedTimeCalendar and the hour and minute lists are shared by these callbacks, and a
 * selected year of 1970 marks that no day has been chosen yet.
 */
package com.bradetro.pad.visual_search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.bradetro.pad.IpCamFragmentActivity;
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
    private static final int TIME_BRADETRO = 1;
    private static final int TIME_UTC = 2;
    /**
     * Values of mMode: MODE_NOTHING until the first hour list arrives, then MODE_HOUR_LIST or
     * MODE_MINUTE_LIST for whichever list the adapter is showing.
     */
    private static final int MODE_NOTHING = -1;
    private static final int MODE_HOUR_LIST = 1;
    private static final int MODE_MINUTE_LIST = 2;

    private static final int UNIT_SECOND = 1;
    private static final int UNIT_MILLISECOND = 2;

    private static final int MODE_RTMP = 3;

    private String mUID;
    private String mCID;
    /**
     * Stays -1 when the Intent lacks plan_days, which onStart treats as missing data.
     */
    private int mPlanDays;
    /**
     * Camera time zone offset in seconds relative to UTC, or -1 when the Intent lacks it. Every
     * day query subtracts it from a UTC midnight to reach the camera-local midnight.
     */
    private int mTimeOffset;

    private String mSN;

    private TestAPI mTestAPI = new TestAPI();

    // Action Bar   -----
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageButton mBtnBack;
    // Action Bar   =====

    private long mCurrentTimeMilis = System.currentTimeMillis();

    private TimeZone mTimeZoneUTC = java.util.TimeZone.getTimeZone("UTC");
    private TimeZone mTimeZoneBradeTro = java.util.TimeZone.getTimeZone("UTC");

    private Calendar mCurrentTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    /**
     * Holds the chosen day as midnight UTC, with its calendar date equal to the camera-local date,
     * so its epoch seconds minus mTimeOffset give the local day's start. A year of 1970 means no
     * day is chosen: onSaveInstanceState then saves nothing and getEnableDayList picks a default.
     */
    private Calendar mSelectedTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

    /**
     * Set only by the list callbacks, and before they move the switch, so the switch listener can
     * tell their programmatic changes from a user toggle.
     */
    private int mMode = MODE_NOTHING;
    private int mP2PChannel;

    private RecyclerView mCameraImageRecyclerView;
    private ArrayList<CameraImageData> mCameraImageDataList;
    private CameraImageAdapter mCameraImageAdapter;
    private CameraImageAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Each list is refilled in place by its fetch callback and handed to the adapter; the minute
     * list is also passed to the player dialog.
     */
    private ArrayList<CameraImageData> mCameraImageDataHourList = new ArrayList<>();
    private ArrayList<CameraImageData> mCameraImageDataMinuteList = new ArrayList<>();

    private DayScrollPicker mDayScrollPicker;
    private TextView mTextHour;
    private TextView mTextDay;

    private SwitchButton mDayHourSwitchButton;

    /**
     * Hour item whose minutes are shown. It is saved as a Parcelable while the switch is checked
     * so onRestoreInstanceState can reload the same hour.
     */
    private CameraImageData mNowSelectedHourData;

    /**
     * Epoch seconds at the last onPause, 0 when not paused; onStart compares it with the current
     * time.
     */
    private long mPausedTime = 0;

    private VisualSearchPlayerFragment mVisualSearchPlayerFragment;

    private String mTutkUid;
    private String mVsHost;
    private String mVsToken;
    private String mVsId;
    private int mIsLocalised;

    private String mGwSn;
    /**
     * Epoch seconds of the entry to open on, 0 for none. getEnableDayList consumes it once and
     * then resets it to 0.
     */
    private long mDiaryTime;
    private int mSelectId;
    private boolean mExportAuthority;

    private MyBradeTroGlobalVariable.BRADETRO_TYPE mBradeTroType;
    private ProgressDialog mProgressDialog;

    /**
     * Wait dialog used for the day list and the first hour list; mLoadingDialog covers later hour
     * and minute fetches.
     */
    private AlertDialog mNewProgressDialog;
    MyBradeTroGlobalVariable gAppDataMgr;

    private ImageButton mBackButton;

    // Action Bar
    private ImageButton mLeftActionBarItem;
    private ImageButton mRightActionBarItem;

    private AlertDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBLog.d(TAG, "[onCreate]");
        setContentView(R.layout.pad_activity_visual_search);
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        gAppDataMgr.set_fh_startTo(0);

        // Without a logged-in user id the screen cannot query anything, so it returns to
        // IndexActivity, clearing activities above it, and stops before any widget is built.
        if(gAppDataMgr.getMyUid() == null) {
            // Start IndexActivity.
            Intent intentIndexActivity = new Intent(this, IndexActivity.class);
            intentIndexActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentIndexActivity);

            // Finish current activity.
            this.finish();
            return;
        }else{
            IpCamFragmentActivity.mPadIpCamPausedTime = 0;
        }

        // Create Progress Dialog
        setProgressDialog();

        // Both dialogs must exist before initWidget, because getEnableDayList shows
        // mNewProgressDialog at once and showNewProgressDialog does not check for null.
        this.setLoadingDialog();

        // Get the transferred data from source activity.
        Intent intent = getIntent();
        // If there is no Intent, mUID stays null, so the check in onStart sends the user back to
        // IndexActivity.
        if (null != intent) {
            mUID = intent.getStringExtra("uid");
            mCID = intent.getStringExtra("cid");
            mSN = intent.getStringExtra("sn");
            // The -1 defaults for plan_days and time_offset are the sentinels onStart checks.
            // islocalised defaults to 0, which makes every fetch pass an empty host.
            mPlanDays = intent.getIntExtra("plan_days", -1);
            mTimeOffset = intent.getIntExtra("time_offset", -1);
            mTutkUid = intent.getStringExtra("tutk_uid");
            mIsLocalised = intent.getIntExtra("islocalised", 0);
            mVsHost = intent.getStringExtra("vshost");
            mVsToken = intent.getStringExtra("itoken");
            mVsId = intent.getStringExtra("serv_id");
            mP2PChannel = intent.getIntExtra("p2pchannel", 0);
            mGwSn = intent.getStringExtra("gwsn");
            mDiaryTime = intent.getLongExtra("endtime", 0);
            mSelectId = intent.getIntExtra("selected", 0);
            mExportAuthority = intent.getBooleanExtra("export_authority", true);

            DBLog.d(TAG, "[onCreate] mUID = " + mUID);
            DBLog.d(TAG, "[onCreate] mCID = " + mCID);
            DBLog.d(TAG, "[onCreate] mPlanDays = " + mPlanDays);
            DBLog.d(TAG, "[onCreate] mTimeOffset = " + mTimeOffset + " sec");
        } else {
            DBLog.d(TAG, "[onCreate] getIntent() is null");
        }

        // Needs mSN, so it runs after the extras are read; initWidget hands the result to the
        // adapter.
        mBradeTroType = MyBradeTroGlobalVariable.checkBradeTroType(mSN);

        // Initial all of the widget of the activity.
        initWidget();

        // Customize the Action Bar.
        customizeActionBar();

    }



    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        DBLog.d(TAG, "[onRestoreInstanceState]");
        super.onRestoreInstanceState(savedInstanceState);

        // Keys match onSaveInstanceState. Month is stored 1-based and turned back into Calendar's
        // 0-based month below. Every key defaults to -1, so a bundle saved while no day was chosen
        // takes the last else branch and leaves the switch unchecked.
        int year = savedInstanceState.getInt("year", -1);
        int month = savedInstanceState.getInt("month", -1);
        int day = savedInstanceState.getInt("day", -1);
        int position = savedInstanceState.getInt("date_position", -1);
        boolean isChecked = savedInstanceState.getBoolean("switch_checked");
        DBLog.d(TAG, "[onRestoreInstanceState] year = " + year);
        DBLog.d(TAG, "[onRestoreInstanceState] month = " + month);
        DBLog.d(TAG, "[onRestoreInstanceState] day = " + day);
        DBLog.d(TAG, "[onRestoreInstanceState] position = " + position);
        DBLog.d(TAG, "[onRestoreInstanceState] switchChecked = " + isChecked);
        if (year != -1 && month != -1 && day != -1 && position != -1) {
            DBLog.d(TAG, "[onRestoreInstanceState] year = " + year);
            DBLog.d(TAG, "[onRestoreInstanceState] month = " + month);
            DBLog.d(TAG, "[onRestoreInstanceState] day = " + day);
            DBLog.d(TAG, "[onRestoreInstanceState] position = " + position);
            // If getEnableDayList's callback arrives after this, the non-1970 year makes it keep
            // this day instead of choosing a default.
            mSelectedTimeCalendar.set(year, month - 1, day, 0, 0, 0);
            mDayScrollPicker.setSelectedPosition(position);

            if (isChecked) {
                CameraImageData mNowSelectedHourData = savedInstanceState.getParcelable("hour_item");
                if (mNowSelectedHourData != null) {
                    DBLog.d(TAG, "[onRestoreInstanceState] CameraImageData is not null");
                    this.mNowSelectedHourData = mNowSelectedHourData;
                    mDayHourSwitchButton.setChecked(true);
                    // Reloads the minutes of the saved hour; its callback sets minute mode and
                    // checks the switch again.
                    getMinuteCameraList(mNowSelectedHourData);
                } else {
                    DBLog.d(TAG, "[onRestoreInstanceState] CameraImageData is null");
                    mDayHourSwitchButton.setChecked(false);
                }
            } else {
                // Example: if the restored day's UTC midnight is T seconds and mTimeOffset is
                // 28800, the query covers T-28800 to T+57600, the camera's local midnight to the
                // next one.
                long searchStartTime = mSelectedTimeCalendar.getTimeInMillis() / 1000 - mTimeOffset;
                long searchEndTime = searchStartTime + (24 * 60 * 60);

                DBLog.d(TAG, "[onRestoreInstanceState] searchStartTime = " + searchStartTime);
                DBLog.d(TAG, "[onRestoreInstanceState] searchEndTime = " + searchEndTime);
                getHourCameraList(searchStartTime, searchEndTime);
            }
        } else {
            mDayHourSwitchButton.setChecked(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        DBLog.d(TAG, "[onStart]");

        // Epoch seconds, the same unit onPause stores in mPausedTime.
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;

        if (mPausedTime > 0) {
            // A pause of 3600 seconds or more sends the user back to IndexActivity and finishes
            // this screen; a shorter pause just clears the timestamp. Example: paused at 1000 and
            // started again at 4700 gives 3700 >= 3600, so the screen closes.
            if ((nowTime - mPausedTime) >= 60 * 60) {
                Intent intentIndexActivity = new Intent(this, IndexActivity.class);
                intentIndexActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentIndexActivity);
                this.finish();
            } else {
                mPausedTime = 0;
            }
        }
        // The login check repeats here because onStart also runs when the activity returns from
        // the background, not only after onCreate.
        gAppDataMgr = (MyBradeTroGlobalVariable) getApplicationContext();
        // Check if user is logged in.
        if(gAppDataMgr.getMyUid() == null) {
            // Start IndexActivity.
            Intent intentIndexActivity = new Intent(this, IndexActivity.class);
            intentIndexActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentIndexActivity);

            // Finish current activity.
            this.finish();
            return;
        }

        // The -1 values are the getIntExtra defaults from onCreate, so they mean the extra was
        // absent. Unlike the checks above, this branch starts IndexActivity without finishing.
        if (null == mUID || mUID.isEmpty() || null == mCID || mCID.isEmpty() || -1 == mPlanDays || -1 == mTimeOffset) {
            // Error. We need these data to process. Something must be wrong in the information transferring phase.
            // Return to IndexActivity.
            Intent intentIndexActivity = new Intent(this, IndexActivity.class);
            intentIndexActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentIndexActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded in seconds to match the comparison in onStart.
        mPausedTime = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    @Override
    protected void onStop() {
        DBLog.d(TAG, "[onStop]");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DBLog.d(TAG, "[onSaveInstanceState]");
        if (mDayScrollPicker.getSelectedPosition() != null) {
            DBLog.d(TAG, "[onSaveInstanceState] getSelectedPosition = " + mDayScrollPicker.getSelectedPosition());
        }

        // Nothing is saved while the year is still the 1970 sentinel. onRestoreInstanceState then
        // reads every key as -1 and unchecks the switch.
        if (mSelectedTimeCalendar.get(Calendar.YEAR) != 1970) {
            outState.putInt("year", mSelectedTimeCalendar.get(Calendar.YEAR));
            // Stored 1-based; onRestoreInstanceState subtracts 1.
            outState.putInt("month", mSelectedTimeCalendar.get(Calendar.MONTH) + 1);
            outState.putInt("day", mSelectedTimeCalendar.get(Calendar.DATE));


            if (mDayScrollPicker.getSelectedPosition() != null) {
                outState.putInt("date_position", mDayScrollPicker.getSelectedPosition());
            } else {
                outState.putInt("date_position", -1);
            }
            outState.putBoolean("switch_checked", mDayHourSwitchButton.isChecked());

            if (mDayHourSwitchButton.isChecked()) {
                // The hour item is saved only in minute view, where onRestoreInstanceState needs
                // it to fetch the minutes again.
                outState.putParcelable("hour_item", mNowSelectedHourData);
            }
        }

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        DBLog.d(TAG, "[onDestroy]");
        super.onDestroy();
        if (mCameraImageRecyclerView != null) {
            mCameraImageRecyclerView.setAdapter(null);
        }
        mCameraImageAdapter = null;
    }

    private void initWidget() {
        // The whole screen uses the single time captured when the activity was constructed, so the
        // picker window and today's position stay fixed while it is open.
        mCurrentTimeCalendar.setTimeInMillis(mCurrentTimeMilis);
        // Only the year is read later. 1970 is the sentinel for no chosen day, so the month and
        // day given here do not matter.
        mSelectedTimeCalendar.set(1970, 1, 1);

        // The raw offset is in milliseconds, so the offset in seconds is scaled by 1000.
        mTimeZoneBradeTro.setRawOffset(mTimeOffset * 1000);

        mCameraImageDataList = new ArrayList<>();
        mCameraImageAdapter = new CameraImageAdapter(getApplicationContext(), mBradeTroType);

        // The adapter starts on an empty list; the fetch callbacks later swap in the hour or
        // minute list.
        mCameraImageAdapter.setCameraImageDataList(mCameraImageDataList);

        mOnItemClickListener = new CameraImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final CameraImageData item) {

                DBLog.d(TAG, "[onItemClick] URL = " + item.getImageURL());
                DBLog.d(TAG, "[onItemClick] getBackStackEntryCount = " + getSupportFragmentManager().getBackStackEntryCount());
                DBLog.d(TAG, "[onItemClick] getIsAvailable = " + item.getIsAvailable());

                // Taps on items marked unavailable are ignored.
                if (!item.getIsAvailable()) {
                    return;
                }

                // An hour item drills into the 3600-second window starting at its time. A minute
                // item either opens the player or explains why it cannot play.
                switch (item.getType()) {
                    // Hour item
                    case CameraImageData.TYPE_HOUR_LIST:
                        // Remembered so the switch and the saved state refer to the hour now
                        // shown.
                        mNowSelectedHourData = item;
                        getMinuteCameraList(item);
                        break;
                    // Minute item
                    case CameraImageData.TYPE_MINUTE_LIST:
                        // Any player still open is dismissed before a new one or an error dialog
                        // appears.
                        if (mVisualSearchPlayerFragment != null) {
                            mVisualSearchPlayerFragment.dismiss();
                        }
                        // Error
                        if (item.getIsInCloud() == 0 && item.getIsInDevice() == 0) {
                            AlertDialog alertDialog = new AlertDialog.Builder(VisualSearchActivity.this).create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Dialog_Btn_OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });


                            // The message depends on the item's age. An item that started 300
                            // seconds or more ago gets the no-record message, and a newer one gets
                            // the not-ready message. Example: an item that started 120 seconds ago
                            // gives 120 < 300, so the not-ready message is shown.
                            if ((System.currentTimeMillis() / 1000) - item.getStartTimeForSec()  >= (5 * 60)) {
                                alertDialog.setMessage(getString(R.string.Dialog_Solo_Sdcard_No_Record));
                            } else {
                                alertDialog.setMessage(getString(R.string.Message_Film_Not_Ready));
                            }



                            alertDialog.show();
                        } else {
                            // A new fragment is built on each tap and carries the camera, service
                            // and item values; the whole minute list goes along as data_list.
                            mVisualSearchPlayerFragment = new VisualSearchPlayerFragment();
                            // Not cancelable, so back presses and taps outside do not close it.
                            mVisualSearchPlayerFragment.setCancelable(false);
                            Bundle bundle = new Bundle();
                            bundle.putInt("time_offset", item.getTimeOffset());
                            bundle.putLong("start_time", item.getStartTimeForSec());
                            bundle.putString("uid", mUID);
                            bundle.putString("cid", mCID);
                            bundle.putString("sn", mSN);
                            bundle.putString("tutk_uid", mTutkUid);
                            bundle.putString("vshost", mVsHost);
                            bundle.putString("serv_id", mVsId);
                            bundle.putInt("islocalised", mIsLocalised);
                            bundle.putInt("p2pchannel", mP2PChannel);
                            bundle.putString("itoken", mVsToken);
                            bundle.putString("gwsn", mGwSn);
                            bundle.putBoolean("export_authority", mExportAuthority);
                            bundle.putInt("in_cloud",item.getIsInCloud());
                            bundle.putParcelableArrayList("data_list", mCameraImageDataMinuteList);
                            mVisualSearchPlayerFragment.setArguments(bundle);
                            mVisualSearchPlayerFragment.show(getSupportFragmentManager(), "Dialog");
                        }
                        break;
                }
            }
        };

        mCameraImageAdapter.setOnItemClickListener(mOnItemClickListener);


        mDayScrollPicker = (DayScrollPicker) findViewById(R.id.day_picker);
        // Starts the available-day fetch; its callback sets the picker range and loads the first
        // hour list.
        getEnableDayList();
        mTextDay = (TextView) findViewById(R.id.text_day);
        mTextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping mTextDay unchecks the switch and tapping mTextHour checks it; the switch
                // listener does the loading.
                if (mDayHourSwitchButton.isChecked()) {
                    mDayHourSwitchButton.setChecked(false);
                }
            }
        });
        mTextHour = (TextView) findViewById(R.id.text_hour);
        mTextHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDayHourSwitchButton.isChecked()) {
                    mDayHourSwitchButton.setChecked(true);
                }
            }
        });
        mDayScrollPicker.setOnDaySelectedListener(new OnDaySelectedListener() {
            @Override
            public void onDaySelectedChild(LocalDate endTime) {
                if (endTime == null) {
                    DBLog.e(TAG, "[DayScrollPicker - onDaySelectedChild] date is null");
                    return;
                }
                DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] " + endTime.getYear() + "," + endTime.getMonthOfYear() + "," + endTime.getDayOfMonth());


                // The picked date is built at UTC midnight so it compares directly with
                // mSelectedTimeCalendar, which is kept in the same form.
                Calendar calendar = Calendar.getInstance(mTimeZoneUTC);
                calendar.set(endTime.getYear(), endTime.getMonthOfYear() - 1, endTime.getDayOfMonth(), 0, 0, 0);



                // Picking the day already selected, compared in whole seconds, does not fetch
                // again.
                if (mSelectedTimeCalendar.getTimeInMillis() / 1000 == calendar.getTimeInMillis() / 1000) {
                    DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] date has been selected.");
                    return;
                }


                // Stored before the fetch, so a later switch toggle or state save uses this day
                // even while its list is still loading.
                mSelectedTimeCalendar.set(endTime.getYear(), endTime.getMonthOfYear() - 1, endTime.getDayOfMonth(), 0, 0, 0);

                // UTC midnight of the picked date minus the offset is the camera-local midnight,
                // and the window covers the 86400 seconds from there.
                long searchStartTime = (calendar.getTimeInMillis() / 1000) - mTimeOffset;
                long searchEndTime = searchStartTime + (24 * 60 * 60);

                DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchStartTime = " + searchStartTime);
                DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchEndTime = " + searchEndTime);
                getHourCameraList(searchStartTime, searchEndTime);
            }
        });

        mCameraImageRecyclerView = (RecyclerView) findViewById(R.id.camera_image_list);
        // Four image columns per row.
        mCameraImageRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mCameraImageRecyclerView.setAdapter(mCameraImageAdapter);

        mDayHourSwitchButton = (SwitchButton) findViewById(R.id.switch_button_day_hour);
        mDayHourSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DBLog.d(TAG, "[mDayHourSwitchButton - onClick]");
                DBLog.d(TAG, "[mDayHourSwitchButton - onClick] isChecked = " + mDayHourSwitchButton.isChecked());
                // mMode tells which list is on screen and isChecked tells what was asked for. The
                // list callbacks set mMode before calling setChecked, so their own switch changes
                // land in the early-return cases below.
                switch (mMode) {
                    case MODE_NOTHING:
                        // Before any hour list has loaded, the switch is held unchecked.
                        mDayHourSwitchButton.setChecked(false);
                        break;
                    case MODE_HOUR_LIST:
                        // from day mode to hour mode
                        if (!isChecked) {
                            return;
                        }
                        // A null list unchecks the switch; an empty one returns without changing
                        // it.
                        if (mCameraImageDataHourList == null) {
                            mDayHourSwitchButton.setChecked(false);
                            return;
                        } else if (mCameraImageDataHourList.isEmpty()) {
                            return;
                        }
                        // Checking the switch opens the first hour of the day. If that hour is
                        // unavailable, the switch goes back to unchecked.
                        if (mCameraImageDataHourList.get(0).getIsAvailable()) {
                            mNowSelectedHourData = mCameraImageDataHourList.get(0);
                            getMinuteCameraList(mCameraImageDataHourList.get(0));
                        } else {
                            mDayHourSwitchButton.setChecked(false);
                        }
                        break;
                    case MODE_MINUTE_LIST:
                        // from hour mode to day mode
                        if (isChecked) {
                            return;
                        } else {


                            long searchStartTime = (mSelectedTimeCalendar.getTimeInMillis() / 1000) - mTimeOffset;
                            long searchEndTime = searchStartTime + (24 * 60 * 60);

                            DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchStartTime = " + searchStartTime);
                            DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchEndTime = " + searchEndTime);
                            getHourCameraList(searchStartTime, searchEndTime);
                        }
                        break;
                }

            }
        });

    }

    private void customizeActionBar() {



        // The title is blanked, and the back button behaves like the system back key.
        mTitle = (TextView) this.findViewById(R.id.toolbar_title);
        mTitle.setText("");

        mBtnBack = (ImageButton) this.findViewById(R.id.back_button);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the ProgressDialog on first use, then shows it for true or dismisses it for false. It
     * skips either step when the dialog is already in that state.
     */
    private void showProgressDialog(boolean mode) {
        if (mProgressDialog == null) {
            DBLog.e(TAG, "[showProgressDialog] - mProgressDialog is null.");
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setMessage(getString(R.string.dialog_please_wait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        if (mode) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }



    private void getEnableDayList() {
        showNewProgressDialog(true, false);
        // The configured host is sent only when islocalised was positive; otherwise an empty host
        // is passed.
        String vsHost = mIsLocalised > 0 ? mVsHost : "";

        mTestAPI.getVisualSearchAvailableDays(mUID, mCID, vsHost, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject imageAvailabilityResult) {
                try {
                    // Each entry in res has a time in seconds and a data flag. The time is shifted
                    // by the offset so map keys are camera-local, and only data equal to 1 enables
                    // a day.
                    JSONArray resultArray = imageAvailabilityResult.getJSONArray("res");
                    ConcurrentHashMap<Long, Boolean> enableMap = new ConcurrentHashMap<>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject imageAvailabilityObject = resultArray.getJSONObject(i);
                        long time = imageAvailabilityObject.getLong("time") + mTimeOffset;
                        int data = imageAvailabilityObject.getInt("data");
                        if (data == 1) {
                            enableMap.put(time, true);
                        } else {
                            enableMap.put(time, false);
                        }
                    }
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    // The picker spans 31 days on either side of mCurrentTimeMilis, which is why
                    // position 31 is today. The 31L factors keep the product in long, because
                    // 2678400000 ms would overflow an int.
                    calendar.setTimeInMillis(mCurrentTimeMilis - (31L * 24L * 60L * 60L * 1000L));
                    DBLog.d(TAG, "[initWidget] Start Date = " + calendar.get(Calendar.YEAR) + "," + (calendar.get(Calendar.MONTH) + 1) + "," + calendar.get(Calendar.DATE));
                    mDayScrollPicker.setStartDate(calendar.get(Calendar.DATE), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.YEAR));
                    calendar.setTimeInMillis(mCurrentTimeMilis + (31L * 24L * 60L * 60L * 1000L));
                    DBLog.d(TAG, "[initWidget] End Date = " + calendar.get(Calendar.YEAR) + "," + (calendar.get(Calendar.MONTH) + 1) + "," + calendar.get(Calendar.DATE));
                    mDayScrollPicker.setEndDate(calendar.get(Calendar.DATE), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.YEAR));
                    mDayScrollPicker.setEnableDayList(enableMap);

                    // A day restored after recreation keeps its selection and its list.
                    if (mSelectedTimeCalendar.get(Calendar.YEAR) != 1970) {
                        showNewProgressDialog(false, false);
                        return;
                    }

                    // Start and end of the day that contains mDiaryTime
                    long remainingTime = (mDiaryTime + mTimeOffset) % (24*60*60);
                    // Example: mDiaryTime 100000 with mTimeOffset 3600 gives 103600 % 86400 =
                    // 17200, so the day starts at 82800. That is local midnight, because 82800 +
                    // 3600 = 86400.
                    long selectedDayStartTime = mDiaryTime - remainingTime;
                    long selectedDayEndTime = selectedDayStartTime + (24*60*60);

                    // With no diary time the picker centers on today, at position 31.
                    if(mDiaryTime == 0){
                        mDayScrollPicker.scrollToMiddle();
                        mDayScrollPicker.setSelectedPosition(31);
                    }else {
                        // Counts calendar days from today's date to the date of the diary's
                        // camera-local day, counting back from position 31, which is today.
                        int j = (int) (mCurrentTimeMilis / 1000 / (24 * 60 * 60) - (selectedDayStartTime + mTimeOffset) / (24 * 60 * 60));
                        // Example: if the diary day is 10 local days before today, j = 10 and the
                        // picker selects and scrolls to position 21.
                        mDayScrollPicker.setSelectedPosition(31 - j);
                        mDayScrollPicker.scrollToPosition(31 - j);
                    }

                    // With no diary time, today's date from LocalDate is stored as UTC midnight.
                    // With a diary time, the local day start plus the offset is the UTC midnight
                    // of that local date.
                    LocalDate lastDay = new LocalDate();

                    mSelectedTimeCalendar.set(lastDay.getYear(), lastDay.getMonthOfYear() - 1, lastDay.getDayOfMonth(), 0, 0, 0);
                    if (mDiaryTime != 0) {
                        // Continuing the example: (82800 + 3600) * 1000 = 86400000 ms, the UTC
                        // midnight whose date equals the camera-local date.
                        mSelectedTimeCalendar.setTimeInMillis((selectedDayStartTime + mTimeOffset) * 1000L);
                    }

                    long searchStartTime = (mSelectedTimeCalendar.getTimeInMillis() / 1000) - mTimeOffset;
                    long searchEndTime = searchStartTime + (24 * 60 * 60);

                    DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchStartTime = " + searchStartTime);
                    DBLog.d(TAG, "[DayScrollPicker - onDaySelectedChild] searchEndTime = " + searchEndTime);
                    // Both branches query the same window, since the start computed above
                    // subtracts the offset that was just added. The diary branch also clears
                    // mDiaryTime so later reloads follow the picker.
                    if(mDiaryTime == 0){
                        getHourCameraList(searchStartTime, searchEndTime);
                    }else {
                        mDiaryTime = 0;
                        getHourCameraList(selectedDayStartTime, selectedDayEndTime);

                    }

                    showNewProgressDialog(false, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is handled like a failure that was not cancelled, which
                    // closes the screen.
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean cancel) {
                // A cancelled call leaves the screen as it is. Any other failure dismisses the
                // dialog and finishes the activity.
                if (!cancel) {
                    showNewProgressDialog(false, false);
                    finish();
                }
            }
        });
    }

    private void getHourCameraList(long startTime, long endTime) {
        // The first hour load, when nothing is listed yet, uses the full progress dialog; later
        // reloads use the loading dialog over the current grid.
        if (mCameraImageDataHourList.isEmpty()) {
            showNewProgressDialog(true, false);
        } else {
            if (mLoadingDialog != null  && !mLoadingDialog.isShowing() ) {
                mLoadingDialog.show();
            }
        }
        String vsHost = mIsLocalised > 0 ? mVsHost : "";

        mTestAPI.getVisualSearchImageList(mUID, mCID, startTime, endTime, vsHost, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject imageListResult) {
                try {
                    JSONArray resultArray = imageListResult.getJSONArray("res");
                    // The list is cleared only after res has been found, so a reply without it
                    // leaves the previous hours in place before the failure path runs.
                    mCameraImageDataHourList.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject imageObject = resultArray.getJSONObject(i);
                        CameraImageData data = new CameraImageData();
                        // The reply time is scaled by 1000 before it is stored, turning the
                        // seconds used in the query window into milliseconds.
                        data.setStartTime(imageObject.getLong("time") * 1000);
                        data.setTimeOffset(mTimeOffset);
                        data.setImageURL(imageObject.getString("imgurl"));
                        // Hour item
                        data.setType(CameraImageData.TYPE_HOUR_LIST);
                        mCameraImageDataHourList.add(data);
                    }
                    if (mCameraImageAdapter != null) {
                        mCameraImageAdapter.setCameraImageDataList(mCameraImageDataHourList);
                        mCameraImageAdapter.notifyDataSetChanged();
                    }
                    // mMode is set before the switch is unchecked, so the listener sees hour mode
                    // with an unchecked switch and returns at once instead of fetching.
                    mMode = MODE_HOUR_LIST;
                    mDayHourSwitchButton.setChecked(false);
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    showNewProgressDialog(false, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean cancel) {
                if (!cancel) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    showNewProgressDialog(false, false);
                    finish();
                }
            }
        });
    }

    private void getMinuteCameraList(CameraImageData cameraImageData) {

        // The hour item's start and the point 3600 seconds after it bound the minute query.
        long searchStartTime = cameraImageData.getStartTimeForSec();
        long searchEndTime = searchStartTime + (60 * 60);

        DBLog.d(TAG, "[getMinuteCameraList] searchStartTime = " + searchStartTime);
        DBLog.d(TAG, "[getMinuteCameraList] searchEndTime = " + searchEndTime);

        if (mLoadingDialog != null) {

            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }

        String vsHost = mIsLocalised > 0 ? mVsHost : "";

        mTestAPI.getVisualSearchImageList(mUID, mCID, searchStartTime, searchEndTime, vsHost, new TestAPI.TestAPICancelCallback<JSONObject>() {
            @Override
            public void onComplete(JSONObject imageListResult) {
                try {
                    JSONArray resultArray = imageListResult.getJSONArray("res");
                    mCameraImageDataMinuteList.clear();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject imageObject = resultArray.getJSONObject(i);
                        CameraImageData data = new CameraImageData();
                        data.setStartTime(imageObject.getLong("time") * 1000);
                        data.setTimeOffset(mTimeOffset);
                        data.setImageURL(imageObject.getString("imgurl"));
                        // Minute item
                        data.setType(CameraImageData.TYPE_MINUTE_LIST);
                        // Minute items also record where the recording is kept, which the click
                        // handler checks. The event fields use optLong and optInt, so they become
                        // 0 when missing.
                        data.setIsInDevice(imageObject.getInt("in_device"));
                        data.setIsInCloud(imageObject.getInt("in_cloud"));
                        data.setEventTime(imageObject.optLong("event_time"));
                        data.setEventType(imageObject.optInt("event_type"));
                        mCameraImageDataMinuteList.add(data);
                    }

                    if (mCameraImageAdapter != null) {

                        mCameraImageAdapter.setCameraImageDataList(mCameraImageDataMinuteList);
                        mCameraImageAdapter.notifyDataSetChanged();
                    }
                    // Set before the switch is checked, so the listener sees minute mode with a
                    // checked switch and returns without reloading.
                    mMode = MODE_MINUTE_LIST;
                    mDayHourSwitchButton.setChecked(true);

                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFail(false);
                }
            }

            @Override
            public void onFail(boolean cancel) {
                // This fetch never shows mNewProgressDialog, so only the loading dialog is
                // dismissed before finishing.
                if (!cancel) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    finish();
                }
            }
        });
    }


    // The volume UP/DOWN key event listener for adjusting media volume.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the media stream, show the system volume UI and play a feedback
        // sound. They return true so the key is consumed; other keys go to the default handling.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }



    // New Progress Dialog
    private void setProgressDialog() {
        // Built once in onCreate and reused by showNewProgressDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog, null);
        mNewProgressDialog = builder.create();
        mNewProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mNewProgressDialog.setView(dialogView, 0, 0, 0, 0);
        // Taps outside do not dismiss it, so it stays up until a fetch callback calls
        // showNewProgressDialog with false.
        mNewProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * True shows the dialog on a transparent background and dims what is behind only when dim is
     * true; false dismisses it. Every call in this activity passes dim as false.
     */
    private void showNewProgressDialog(boolean mode,boolean dim) {
        if (mode == true) {
            mNewProgressDialog.show();
            if(dim){
                mNewProgressDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                mNewProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }else{
                mNewProgressDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                mNewProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } else {
            mNewProgressDialog.dismiss();
        }
    }

    /**
     * Built once in onCreate. Unlike mNewProgressDialog it always dims the screen behind it, and
     * the fetch methods show and dismiss it directly.
     */
    private void setLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_text_dialog, null);
        mLoadingDialog = builder.create();
        mLoadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mLoadingDialog.setView(dialogView, 0, 0, 0, 0);
        mLoadingDialog.setCanceledOnTouchOutside(false);
         mLoadingDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
         mLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }


}
