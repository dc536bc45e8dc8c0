/*
 * Edits one daily time window and seven day checkboxes, loaded from fragment arguments and saved
 * through TestAPI under schedule, alert or VCA keys. onCreate turns the per-day windows into day
 * flags and one shared window, initialWidget fills the views and wires the buttons and boxes, and
 * the picker dialogs write chosen times back into the four time views. Each edit that differs from
 * the entry state is recorded as a named condition in WarningConditionManager, which mirrors "any
 * condition present" into the application's leaving-warning flag. The Done button sends a save
 * only while that flag is set, and otherwise just finishes the activity. The dialogs convert shown
 * times through UTC using the application's time offset.
 */
package com.bradetro.shared;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.bradetro.R;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.VcaSettingItem;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class  CameraScheduleFragment extends Fragment {

    /**
     * Per-day windows from the "map" argument, read when mVcaMode is false; an entry whose four
     * fields are all -1 leaves its day's box unchecked.
     */
    private ArrayList<CameraConfigData.SimpleTimeData> mData;
    /**
     * Same per-day layout from the "vcamap" argument, read instead of mData when mVcaMode is true.
     */
    private ArrayList<VcaSettingItem.SimpleTimeData> mVcaData;
    /**
     * These five are static, so every instance of the fragment shares them; when onCreate gets no
     * arguments bundle, they keep whatever an earlier instance set.
     */
    private static boolean mAlerts;
    private static boolean mVcaMode;
    private static String mCid;
    private static int mPid;
    private static String mUid;
    /**
     * The four time views hold plain decimal integers. The Set buttons, the picker dialogs and the
     * Done button all parse this text back, so anything written to them must stay an integer
     * string.
     */
    private TextView mFromHoursEditText;
    private TextView mFromMinutesEditText;
    private TextView mToHoursEditText;
    private TextView mToMinutesEditText;
    private Button mSetFromBtn;
    private Button mSetToBtn;
    private Button mDoneBtn;
    private CheckBox mTurnOffAllCheckBox;
    /**
     * Slots for the checkbox array and the key switches, not in weekday order: Thursday is 4,
     * Friday 5 and Wednesday 6. mWeekDayCheckBox and the three key methods use the same constants,
     * so the key sent for slot i always names the day of the box in slot i.
     */
    protected static final int SAT = 0;
    protected static final int SUN = 1;
    protected static final int MON = 2;
    protected static final int TUE = 3;
    protected static final int THR = 4;
    protected static final int FRI = 5;
    protected static final int WED = 6;
    /**
     * Seven boxes indexed by the day constants above, bound in initialWidget.
     */
    private CheckBox[] mWeekDayCheckBox;
    /**
     * Indexed by position in the incoming list, not by the day constants; initialWidget remaps
     * positions 0 to 6 onto the Sunday through Saturday boxes.
     */
    private boolean[] mWeekDayCheckBoxEnable;
    /**
     * Built once in onCreate and shown only while the Done handler waits for the save result.
     */
    private AlertDialog mProgressDialog;
    /**
     * Instant in milliseconds that a picker dialog derives from the shown time when it opens and
     * replaces on OK; on open it also presets the picker's default date.
     */
    private long mTimePick;
    /**
     * Set by the Set From and Set To buttons to the matching hours view; picker results go into
     * the pair whose hours view it equals.
     */
    private TextView mFocusedView;
    /**
     * Application object holding the shared leaving-warning flag, the settings-page change flag
     * and the time offset used by the dialogs.
     */
    private MyBradeTroGlobalVariable mGlobalApplication;
    //進入頁面時，四個時間的初始值
    private int initialFromHour;
    private int initialFromMinute;
    private int initialToHour;
    private int initialToMinute;
    /**
     * Created with the fragment, but it only reads mGlobalApplication when a listener calls it,
     * which happens after onCreate has set that field.
     */
    private WarningConditionManager manager=new WarningConditionManager();
    private String TAG =CameraScheduleFragment.class.getSimpleName();
    private TextView mTextTitle;
    private TextView mTextView5;
    /**
     * Sends both kinds of save request from the Done button.
     */
    private TestAPI mTestAPI = new TestAPI();

    /**
     * Box states recorded once in initialWidget before any listener exists; the day-box listener
     * compares against it to add or drop allOffChecked.
     */
    private boolean[] originalCheckBoxState;

    /**
     * Numeric window, set from the arguments in onCreate and to 00:00-23:59 by the turn-off-all
     * box. The picker dialogs change only the text views, not these, so the two can differ.
     */
    private int mFromHour = 0;
    private int mFromMinute = 0;
    private int mToHour = 0;
    private int mToMinute = 0;

    /**
     * Device-local time of day taken in onCreate; createDialog opens its TimePickerDialog on it.
     */
    private int mHour;
    private int mMinute;

    /**
     * Working values for the picker dialogs: the hour and minute being converted, plus today's
     * date in UTC from onCreate. Each dialog builds its calendars on that fixed date, so only the
     * hour and minute change between conversions.
     */
    private int mPickerHour;
    private int mPickerMinute;
    private int mPickerYear;
    private int mPickerMonth;
    private int mPickerDate;
    //記錄TurnOff All Camera有沒有被勾選
    private boolean previousCheckState = false;
    /**
     * True when the has_two_panes resource is set; it chooses the centered pad dialogs over the
     * bottom phone dialogs.
     */
    private boolean mIsPad = false;

    /**
     * Writes a TimePickerDialog result into the From or To pair, chosen by the view in
     * mFocusedView; if neither pair has focus, nothing changes.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if(mFocusedView == mFromHoursEditText ||
                    mFocusedView == mFromMinutesEditText) {
                mFromHoursEditText.setText(Integer.toString(hourOfDay));
                mFromMinutesEditText.setText(Integer.toString(minute));
            }

            if(mFocusedView == mToHoursEditText ||
                    mFocusedView == mToMinutesEditText) {
                mToHoursEditText.setText(Integer.toString(hourOfDay));
                mToMinutesEditText.setText(Integer.toString(minute));
            }
        }

    };

    /**
     * Unpacks the arguments and turns the per-day windows into day flags and one shared window. It
     * also prepares the progress dialog, the UTC date and the pad flag that the views and dialogs
     * read later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys read are map, vcamap, vca, cid, uid, pid and alerts; the two booleans default to
        // false when missing.
        Bundle bundle =  this.getArguments();
        if (bundle != null) {
            mData = bundle.getParcelableArrayList("map");
            mVcaData = bundle.getParcelableArrayList("vcamap");
            mVcaMode = bundle.getBoolean("vca", false);
            mCid = bundle.getString("cid");
            mUid = bundle.getString("uid");
            mPid = bundle.getInt("pid");
            mAlerts = bundle.getBoolean("alerts", false);
        }

        // The cast requires the app's Application object to be a MyBradeTroGlobalVariable, or it
        // throws a ClassCastException.
        mGlobalApplication = (MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // All seven slots start false. Each list position i writes slot i, so the list may hold at
        // most seven entries.
        mWeekDayCheckBoxEnable = new boolean[7];
        if (!mVcaMode) {
            if (mData != null) {
                int i = 0;
                for (CameraConfigData.SimpleTimeData data : mData) {
                    // All four fields at -1 mean the day has no window: its flag stays false and
                    // the shared window is left alone.
                    if ((data.getFromHours() == -1) && (data.getFromMinutes() == -1) && (data.getToHours() == -1) && (data.getToMinutes() == -1)) {
                        mWeekDayCheckBoxEnable[i] = false;
                    } else if ((data.getFromHours() == 0) && (data.getFromMinutes() == 0) && (data.getToHours() == 0) && (data.getToMinutes() == 0)) {
                        mWeekDayCheckBoxEnable[i] = true;
                        // Each enabled entry overwrites the shared window, so the last enabled
                        // entry in list order decides what is shown. Example: 08:00-17:00 at
                        // position 1 and 09:00-18:00 at position 4 leave 09:00-18:00.
                        mFromHour = data.getFromHours();
                        mFromMinute = data.getFromMinutes();
                        mToHour = data.getToHours();
                        mToMinute = data.getToMinutes();
                        //把第一次進來的時間初始化
                        initialFromHour=data.getFromHours();
                        initialFromMinute=data.getFromMinutes();
                        initialToHour=data.getToHours();
                        initialToMinute=data.getToMinutes();
                    } else {
                        mWeekDayCheckBoxEnable[i] = true;
                        mFromHour = data.getFromHours();
                        mFromMinute = data.getFromMinutes();
                        mToHour = data.getToHours();
                        mToMinute = data.getToMinutes();
                        //把第一次進來的時間初始化
                        initialFromHour=data.getFromHours();
                        initialFromMinute=data.getFromMinutes();
                        initialToHour=data.getToHours();
                        initialToMinute=data.getToMinutes();
                    }
                    i++;
                }
            }
        }else {
            if (mVcaData != null) {
                int i = 0;
                // The initial* fields are set after this loop from the window it leaves in the
                // m* fields.
                for (VcaSettingItem.SimpleTimeData data : mVcaData) {
                    if ((data.getFromHours() == -1) && (data.getFromMinutes() == -1) && (data.getToHours() == -1) && (data.getToMinutes() == -1)) {
                        mWeekDayCheckBoxEnable[i] = false;
                    } else if ((data.getFromHours() == 0) && (data.getFromMinutes() == 0) && (data.getToHours() == 0) && (data.getToMinutes() == 0)) {
                        mWeekDayCheckBoxEnable[i] = true;
                        mFromHour = data.getFromHours();
                        mFromMinute = data.getFromMinutes();
                        mToHour = data.getToHours();
                        mToMinute = data.getToMinutes();
                    } else {
                        mWeekDayCheckBoxEnable[i] = true;
                        mFromHour = data.getFromHours();
                        mFromMinute = data.getFromMinutes();
                        mToHour = data.getToHours();
                        mToMinute = data.getToMinutes();
                    }
                    i++;
                }
                initialFromHour = mFromHour;
                initialFromMinute = mFromMinute;
                initialToHour = mToHour;
                initialToMinute = mToMinute;
            }
        }

        // Local hour and minute now, used only to seed createDialog.
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // The progress dialog is created once here and reused by showProgressDialog for each save.
        setProgressDialog();

        // The calendar is switched to UTC before its fields are read. So mPickerYear, mPickerMonth
        // (zero-based) and mPickerDate give today's UTC date, which near midnight can be a day off
        // the local date.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        time.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Start value; each dialog recomputes it before reading it.
        mTimePick = System.currentTimeMillis();

        mPickerYear = time.get(Calendar.YEAR);
        mPickerMonth = time.get(Calendar.MONTH);
        mPickerDate = time.get(Calendar.DATE);

        mIsPad = getResources().getBoolean(R.bool.has_two_panes);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialWidget binds and fills the inflated view before it is returned.
        View v = inflater.inflate(R.layout.fragment_camera_schedule_new, container, false);
        initialWidget(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Binds the views, fills them from the state onCreate built, wires the buttons and listeners,
     * and sizes text per language. The day boxes and the turn-off-all box are set before their
     * listeners are attached, so these setup calls raise no warning conditions.
     */
    private void initialWidget(View v) {

        // Only the language code is used, not the country.
        String language = Locale.getDefault().getLanguage();

        mWeekDayCheckBox = new CheckBox[7];

        mFromHoursEditText = (TextView)v.findViewById(R.id.set_schedule_from_hours_edittext);

        mFromMinutesEditText = (TextView)v.findViewById(R.id.set_schedule_from_minutes_edittext);

        mToHoursEditText = (TextView)v.findViewById(R.id.set_schedule_to_hours_edittext);

        mToMinutesEditText = (TextView)v.findViewById(R.id.set_schedule_to_minutes_edittext);
        mTextTitle = (TextView)v.findViewById(R.id.textTitle);
        mTextView5 = (TextView)v.findViewById(R.id.textView5);
        // VCA mode always shows the alert title; otherwise mAlerts picks between the alert and
        // camera titles.
        if (!mVcaMode) {
            if(mAlerts){
                mTextTitle.setText(getString(R.string.SetSchedule_Turn_Alert_Off));
            }else {
                mTextTitle.setText(getString(R.string.SetSchedule_Turn_Camera_Off));
            }
        }else{
            mTextTitle.setText(getString(R.string.SetSchedule_Turn_Alert_Off));
        }
        // Shown without zero padding, so 08:05 appears as 8 and 5.
        mFromHoursEditText.setText(Integer.toString(mFromHour));
        mFromMinutesEditText.setText(Integer.toString(mFromMinute));
        mToHoursEditText.setText(Integer.toString(mToHour));
        mToMinutesEditText.setText(Integer.toString(mToMinute));

        mSetFromBtn = (Button)v.findViewById(R.id.set_schedule_setfrom_btn);
        mSetToBtn = (Button)v.findViewById(R.id.set_schedule_setto_btn);

        mDoneBtn = (Button)v.findViewById(R.id.set_schedule_done_btn);

        mTurnOffAllCheckBox = (CheckBox)v.findViewById(R.id.set_schedule_turnoff_all_checkbox);

        // Boxes read the enable array at a shifted index. Saturday reads position 6, Sunday 0,
        // Monday 1, Tuesday 2, Wednesday 3, Thursday 4 and Friday 5, so the incoming list runs
        // Sunday to Saturday.
        mWeekDayCheckBox[SAT] = (CheckBox)v.findViewById(R.id.set_schedule_sat_checkbox);
        mWeekDayCheckBox[SAT].setChecked(mWeekDayCheckBoxEnable[WED]);

        mWeekDayCheckBox[SUN] = (CheckBox)v.findViewById(R.id.set_schedule_sun_checkbox);
        mWeekDayCheckBox[SUN].setChecked(mWeekDayCheckBoxEnable[SAT]);

        mWeekDayCheckBox[MON] = (CheckBox)v.findViewById(R.id.set_schedule_mon_checkbox);
        mWeekDayCheckBox[MON].setChecked(mWeekDayCheckBoxEnable[SUN]);

        mWeekDayCheckBox[TUE] = (CheckBox)v.findViewById(R.id.set_schedule_tues_checkbox);
        mWeekDayCheckBox[TUE].setChecked(mWeekDayCheckBoxEnable[MON]);

        mWeekDayCheckBox[WED] = (CheckBox)v.findViewById(R.id.set_schedule_wed_checkbox);
        mWeekDayCheckBox[WED].setChecked(mWeekDayCheckBoxEnable[TUE]);

        mWeekDayCheckBox[THR] = (CheckBox)v.findViewById(R.id.set_schedule_thur_checkbox);
        mWeekDayCheckBox[THR].setChecked(mWeekDayCheckBoxEnable[THR]);

        mWeekDayCheckBox[FRI] = (CheckBox)v.findViewById(R.id.set_schedule_fri_checkbox);
        mWeekDayCheckBox[FRI].setChecked(mWeekDayCheckBoxEnable[FRI]);

        // 捕捉 WeekDayCheckbox 的原始狀態
        originalCheckBoxState = new boolean[7];
        // Taken after every box is set and before any listener is attached, so it records the
        // state that came from the arguments.
        for (int i = 0; i < 7; i++) {
            originalCheckBoxState[i] = mWeekDayCheckBox[i].isChecked();
        }


        // Marks the From pair as the target and opens a picker on its current text, passing the
        // From values from entry for the change check.
        mSetFromBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFocusedView = mFromHoursEditText;
                // These views hold only Integer.toString output, so each parse gets a plain
                // integer.
                int hours = Integer.valueOf(mFromHoursEditText.getText().toString());
                int minutes = Integer.valueOf(mFromMinutesEditText.getText().toString());
                // Pads get the centered dialog, phones the bottom-docked one.
                if(mIsPad)
                    timefromSearchDialogPad(hours,minutes,initialFromHour,initialFromMinute);
                else
                    timefromSearchDialog(hours, minutes,initialFromHour,initialFromMinute);
            }
        });

        // Same as Set From, but for the To pair and its entry values.
        mSetToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFocusedView = mToHoursEditText;
                int hours = Integer.valueOf(mToHoursEditText.getText().toString());
                int minutes = Integer.valueOf(mToMinutesEditText.getText().toString());
                if(mIsPad)
                    timeSearchDialogPad(hours,minutes,initialToHour,initialToMinute);
                else
                    timeSearchDialog(hours, minutes,initialToHour,initialToMinute);
            }
        });

        // Saves only when the leaving-warning flag shows a pending change; otherwise it closes the
        // activity without sending anything.
        mDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag lives in the application object, and this screen drives it through
                // WarningConditionManager.
                if(mGlobalApplication.getLeavingWarning()){
                    showProgressDialog(true);

                    // Every checked day gets the same window string; unchecked days are sent with
                    // an empty value, as the VCA save does.
                    if(!mVcaMode) {
                        // Built from the four shown views, not the numeric fields. Hours 0-23 and
                        // minutes 0-59 all fit the byte range that Byte.parseByte accepts.
                        CameraConfigData.SimpleTimeData simpleTimeData = new CameraConfigData.SimpleTimeData(
                                Byte.parseByte(mFromHoursEditText.getText().toString()),
                                Byte.parseByte(mFromMinutesEditText.getText().toString()),
                                Byte.parseByte(mToHoursEditText.getText().toString()),
                                Byte.parseByte(mToMinutesEditText.getText().toString()));

                        ArrayList<String> keyList = new ArrayList<>();
                        ArrayList<String> valueList = new ArrayList<>();

                        // All seven keys are sent on each save, so unchecked days are written as
                        // well.
                        for (int i = 0; i < 7; i++) {
                            // mAlerts picks alert_ keys over schedule_ keys, and i is a day
                            // constant, so box i and its key name the same day.
                            keyList.add((mAlerts) ? getAlertCameraKey(i) : getScheduleCameraKey(i));
                            valueList.add(mWeekDayCheckBox[i].isChecked() ? simpleTimeData.toString() : "");
                        }

                        // Only the result "true" is a save: it flags the settings page as changed
                        // and finishes the activity. "false" comes after onFail, and on failure the
                        // screen stays open and the warning flag is kept.
                        mTestAPI.setCameraConfig(mAlerts, mCid, keyList, valueList, new TestAPI.TestAPICallback<String>() {
                            @Override
                            public void onComplete(String isSuccess) {
                                showProgressDialog(false);
                                // Any result other than "true" only hides the progress dialog.
                                if(isSuccess.equals("true")) {
                                    mGlobalApplication.setChangeSetting_setting_page(true);
                                    showToast(R.string.Settings_Save_Succeed);
                                    mGlobalApplication.setLeavingWarning(false);
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false);
                                showToast(R.string.Toast_message_Error);
                            }
                        });
                    }else{

                        // Same parse as above, into the VCA time type.
                        VcaSettingItem.SimpleTimeData simpleTimeData = new VcaSettingItem.SimpleTimeData(
                                Byte.parseByte(mFromHoursEditText.getText().toString()),
                                Byte.parseByte(mFromMinutesEditText.getText().toString()),
                                Byte.parseByte(mToHoursEditText.getText().toString()),
                                Byte.parseByte(mToMinutesEditText.getText().toString()));

                        ArrayList<String> keyList = new ArrayList<>();
                        ArrayList<String> valueList = new ArrayList<>();

                        // Both branches add the same key; only the value differs, which is empty
                        // for an unchecked day.
                        for (int i = 0; i < 7; i++) {
                            if(!mWeekDayCheckBox[i].isChecked()) {
                                keyList.add(getScheduleVcaKey(i));
                                valueList.add("");
                            }else{
                                keyList.add(getScheduleVcaKey(i));
                                valueList.add(simpleTimeData.toString());
                            }
                        }

                        // Sent with the user id, the camera id and pid converted to a string.
                        mTestAPI.setVcaScheudle(mUid, mCid, Integer.toString(mPid), keyList, valueList, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(JSONObject result) {
                                // Any completion counts as success; the returned JSON is not read.
                                showProgressDialog(false);
                                showToast(R.string.Settings_Save_Succeed);
                                mGlobalApplication.setLeavingWarning(false);
                                getActivity().finish();
                            }

                            @Override
                            public void onFail() {
                                showProgressDialog(false);
                                showToast(R.string.Toast_message_Error);
                            }
                        });
                    }
                }else {
                    // No condition is pending, so the screen closes without a request.
                    getActivity().finish();
                }
            }
        });
        // German and Japanese shrink the three buttons to 13 sp and give the two Set buttons
        // 5-pixel side padding. contains() tests the two-letter language code.
        if(language.toLowerCase().contains("de") || language.toLowerCase().contains("ja")){
            mSetFromBtn.setTextSize(13);
            mSetToBtn.setTextSize(13);
            mDoneBtn.setTextSize(13);
            mSetFromBtn.setPadding(5,0,5,0);
            mSetToBtn.setPadding(5,0,5,0);
        }else {
            // French shrinks the two title views to 16 sp, and only in alert mode.
            if(language.toLowerCase().contains("fr")){
                if(mAlerts){
                    mTextTitle.setTextSize(16);
                    mTextView5.setTextSize(16);
                }
            }
        }
        // 根据当前时间段设置 mTurnOffAllCheckBox 的初始状态
        initializeCheckboxBasedOnTime();

        // Read after the initial setChecked, so it holds the state derived from the entry window.
        previousCheckState=mTurnOffAllCheckBox.isChecked();

        //設定TurnOff All Camera checkBox 的動作
        mTurnOffAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking forces 00:00-23:59 into both the numeric fields and the views.
                // Unchecking only re-enables input and leaves 0, 0, 23, 59 shown until a picker
                // changes them.
                if (isChecked) {
                    // 将时间设为从 00:00 到 23:59
                    mFromHour = 0;
                    mFromMinute = 0;
                    mToHour = 23;
                    mToMinute = 59;
                    updateTextFields(); // 更新文本框显示的时间
                    setDateTimeInputsEnabled(false); // 禁用时间选择
                } else {
                    // 启用时间选择
                    setDateTimeInputsEnabled(true);
                }
                //勾選狀態回到初始狀態時的判斷
                if(isChecked==previousCheckState){
                    // Example: with an entry window of 00:00-23:59, the box starts checked and
                    // previousCheckState is true. Unchecking adds TurnOffChecked. Checking again
                    // sets 0, 0, 23, 59, which equals the entry values, so all three time
                    // conditions are dropped. The comparison uses the numeric fields, which the
                    // pickers never change.
                    if(mFromHour==initialFromHour&&mFromMinute==initialFromMinute&&mToHour==initialToHour&&mToMinute==initialToMinute){
                        manager.removeCondition("TurnOffChecked");
                        manager.removeCondition("fromtimechecked");
                        manager.removeCondition("totimechecked");
                    }
                }else{
                    // Any move away from the entry check state adds the condition, even when no
                    // time has changed.
                    manager.addCondition("TurnOffChecked");
                }
            }
        });

        // 为每个 WeekDayCheckbox 设置监听器
        CompoundButton.OnCheckedChangeListener weekDayCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The condition follows the whole set of boxes, so turning a box off and back on
                // removes it again.
                if (checkIfAllMatchesInitial()) {
                    // 如果所有 CheckBox 状态都与初始状态一致，则移除 allOffChecked 警告条件
                    manager.removeCondition("allOffChecked");
                } else {
                    // 否则，加入 allOffChecked 警告条件
                    manager.addCondition("allOffChecked");
                }
            }
        };

        // 应用监听器到每个 WeekDayCheckBox
        mWeekDayCheckBox[0].setOnCheckedChangeListener(weekDayCheckBoxListener);
        // Slots 0 to 6 all share this one listener; the order of these calls has no effect.
        mWeekDayCheckBox[1].setOnCheckedChangeListener(weekDayCheckBoxListener);
        mWeekDayCheckBox[2].setOnCheckedChangeListener(weekDayCheckBoxListener);
        mWeekDayCheckBox[3].setOnCheckedChangeListener(weekDayCheckBoxListener);
        mWeekDayCheckBox[6].setOnCheckedChangeListener(weekDayCheckBoxListener);
        mWeekDayCheckBox[4].setOnCheckedChangeListener(weekDayCheckBoxListener);
        mWeekDayCheckBox[5].setOnCheckedChangeListener(weekDayCheckBoxListener);

    }
    /**
     * Checks the box and locks input when the window is exactly 00:00-23:59; any other window
     * leaves the box unchecked and input open. It runs before the box's listener is attached, so
     * it raises no condition.
     */
    private void initializeCheckboxBasedOnTime() {
        // 判断时间是否为 00:00 到 23:59
        boolean isAllDay = (mFromHour == 0 && mFromMinute == 0 && mToHour == 23 && mToMinute == 59);
        mTurnOffAllCheckBox.setChecked(isAllDay);

        // 根据 isAllDay 状态设置时间选择控件的启用状态
        setDateTimeInputsEnabled(!isAllDay);
    }
    // 启用/禁用时间选择的方法
    private void setDateTimeInputsEnabled(boolean enabled) {
        // The text views lose both clickability and their enabled state. The two Set buttons only
        // lose clickability; their enabled state stays as it is.
        mFromHoursEditText.setClickable(enabled);
        mFromHoursEditText.setEnabled(enabled);
        mFromMinutesEditText.setClickable(enabled);
        mFromMinutesEditText.setEnabled(enabled);
        mToHoursEditText.setClickable(enabled);
        mToHoursEditText.setEnabled(enabled);
        mToMinutesEditText.setClickable(enabled);
        mToMinutesEditText.setEnabled(enabled);
        mSetFromBtn.setClickable(enabled);
        mSetToBtn.setClickable(enabled);
    }
    // 判断是否所有 WeekDayCheckBox 的状态都与初始状态一致
    private boolean checkIfAllMatchesInitial() {
        // Walks all seven slots; originalCheckBoxState has the same length.
        for (int i = 0; i < mWeekDayCheckBox.length; i++) {
            if (mWeekDayCheckBox[i].isChecked() != originalCheckBoxState[i]) {
                return false;
            }
        }
        return true;
    }
    // 更新文本框的方法
    private void updateTextFields() {
        // Writes the numeric window into the views; the turn-off-all listener calls it after
        // forcing 00:00-23:59.
        mFromHoursEditText.setText(Integer.toString(mFromHour));
        mFromMinutesEditText.setText(Integer.toString(mFromMinute));
        mToHoursEditText.setText(Integer.toString(mToHour));
        mToMinutesEditText.setText(Integer.toString(mToMinute));
    }

    /**
     * Builds a 12-hour Holo light TimePickerDialog on the device time from onCreate, reporting
     * through mTimeSetListener.
     */
    private TimePickerDialog createDialog() {
        return new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT
                , mTimeSetListener, mHour, mMinute, false);
    }

    /**
     * Bottom-docked phone picker for the To time. On open it turns the shown hour and minute into
     * an instant and presets the picker. On OK it turns the picked instant back into an hour and
     * minute, writes them to the focused pair, then updates totimechecked and possibly
     * TurnOffChecked.
     */
    private void timeSearchDialog(int hour, int minute,int inithour,int initminute) {
        //創建一個建構器Builder
        androidx.appcompat.app.AlertDialog.Builder dialog_builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        View layout = getLayoutInflater().inflate(R.layout.calendar_picker_phone, null);
        //android AlertDialog 去除四周黑色邊框的方法  初始化前設定
        final androidx.appcompat.app.AlertDialog dialog = dialog_builder.create();
        // Keeps the soft keyboard hidden while the picker is up.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Places the custom view with zero spacing around it.
        dialog.setView(layout, 0, 0, 0, 0);
        // A touch outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        //layout 背景有圓角 透明時 底部要顯示白色背景
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Full width, content height, docked to the bottom; the current attributes are copied
        // first so the window's other settings are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);

        // The shown values seed the conversion below.
        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar time = Calendar.getInstance();
        // Built in the device zone from today's UTC date and the shown hour and minute, so only
        // the hour and minute carry meaning.
        time.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        // Worked example: device in UTC+8 (offset 28,800,000 ms), getTimeOffset() 3600, shown
        // 08:30. Local 08:30 is 00:30 UTC. Subtracting 1 h and adding 8 h gives 07:30 UTC.
        mTimePick = time.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(time.getTimeInMillis());

        // Adding the offset back gives 08:30 UTC in the example. After setTimeZone the fields read
        // 08:30 again, so the picker opens on the time that was shown. The zone's offset at that
        // time includes daylight saving.
        time.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btn_cancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btn_ok = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker mTimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        // 24-hour display, matching the 0-23 hours in the views.
        mTimePicker.setIsAmPm(false);
        // Receives the calendar whose UTC fields read the shown time; its default date is then set
        // from mTimePick.
        mTimePicker.selectDate(time);
        Date date = new Date();
        date.setTime(mTimePick);
        mTimePicker.setDefaultDate(date);
        // Picked values are read only on OK, so this listener does nothing.
        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date)
            {

            }
        });
        // Cancel closes the dialog without touching the views or the conditions.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Converts the picked instant into the hour and minute to show, writes them, then
        // refreshes the change conditions.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar time = Calendar.getInstance();
                /* 設定TimeStamp +clock_picker 顯示的時間是設備當前的UTC時間 */
                time.setTimeInMillis(mTimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                // Example: with an offset of 3600 and a picked instant of 07:30 UTC, adding one
                // hour gives 08:30 UTC, so 8 and 30 are taken.
                time.setTimeZone(TimeZone.getTimeZone("UTC"));

                //目前時間轉成 UTC
                mPickerHour = time.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = time.get(Calendar.MINUTE);


                // Runs the local-to-instant conversion with the zone's full offset at that time. Its
                // result is read back in UTC below and gives the same hour and minute, so mTimePick
                // stays consistent for the next open.
                Calendar pickTime = Calendar.getInstance();
                pickTime.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
                long pick = pickTime.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(pickTime.getTimeInMillis());

                Calendar utcTime = Calendar.getInstance();
                utcTime.setTimeInMillis(pick + mGlobalApplication.getTimeOffset() * 1000);
                utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));

                //UTC
                mPickerHour = utcTime.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = utcTime.get(Calendar.MINUTE);

                mTimePick = pick;

                // Set To sets the focus to the To hours view, so the To pair is written; the From
                // branch covers a From focus.
                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));

                }else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                // Compares with the To time from entry, passed in as inithour and initminute.
                // Example: for an entry To time of 17:00, picking 17:00 clears totimechecked and
                // picking 17:30 adds it.
                if (mPickerHour == inithour && mPickerMinute == initminute) {
                    manager.removeCondition("totimechecked");
                } else {
                    manager.addCondition("totimechecked");

                }
                //更新選到最新時間，判斷目前四個值有無跟初始值一樣
                int currentFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int currentFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int currentToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int currentToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                // Only TurnOffChecked is cleared here, and only when all four views match entry;
                // the per-time condition was set just above.
                if (currentFromHour == initialFromHour && currentFromMinute == initialFromMinute &&
                        currentToHour == initialToHour && currentToMinute == initialToMinute) {

                    // 如果所有值都与初始值一致，移除TurnOffChecked警告
                    manager.removeCondition("TurnOffChecked");
                }

                // Closes only after the views and conditions are updated.
                dialog.dismiss();
            }
        });

        //---在Dialog.Builder中加入自定义風格View
        dialog_builder.setView(layout);
        // Shows the layout that dialog.setView placed before.
        dialog.show();
    }
    /**
     * Phone picker for the From time. It uses the same layout and conversion as timeSearchDialog,
     * but updates fromtimechecked and compares with the From values from entry.
     */
    private void timefromSearchDialog(int hour, int minute,int inithour,int initminute) {
        androidx.appcompat.app.AlertDialog.Builder dialog_builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);

        View layout = getLayoutInflater().inflate(R.layout.calendar_picker_phone, null);
        //android AlertDialog 去除四周黑色邊框的方法  初始化前設定
        final androidx.appcompat.app.AlertDialog dialog = dialog_builder.create();

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setView(layout, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        //layout 背景有圓角 透明時 底部要顯示白色背景
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);

        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar time = Calendar.getInstance();
        time.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        // Same local-to-instant step as the To dialog: the shown time minus the offset, plus the
        // device zone's offset at that time.
        mTimePick = time.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(time.getTimeInMillis());

        time.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btn_cancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btn_ok = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker mTimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        mTimePicker.setIsAmPm(false);
        mTimePicker.selectDate(time);
        Date date = new Date();
        date.setTime(mTimePick);
        mTimePicker.setDefaultDate(date);
        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date)
            {

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar time = Calendar.getInstance();
                /* 設定TimeStamp +clock_picker 顯示的時間是設備當前的UTC時間 */
                time.setTimeInMillis(mTimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                time.setTimeZone(TimeZone.getTimeZone("UTC"));

                //目前時間轉成 UTC
                mPickerHour = time.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = time.get(Calendar.MINUTE);


                Calendar pickTime = Calendar.getInstance();
                pickTime.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
                long pick = pickTime.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(pickTime.getTimeInMillis());

                Calendar utcTime = Calendar.getInstance();
                utcTime.setTimeInMillis(pick + mGlobalApplication.getTimeOffset() * 1000);
                utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));

                //UTC
                mPickerHour = utcTime.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = utcTime.get(Calendar.MINUTE);

                mTimePick = pick;

                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));

                }else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                // Example: for an entry From time of 08:00, picking 08:00 clears fromtimechecked
                // and picking 08:15 adds it.
                if (mPickerHour == inithour && mPickerMinute == initminute) {
                    manager.removeCondition("fromtimechecked");
                } else {
                    manager.addCondition("fromtimechecked");
                }
                //更新選到最新時間，判斷目前四個值有無跟初始值一樣
                int currentFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int currentFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int currentToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int currentToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if (currentFromHour == initialFromHour && currentFromMinute == initialFromMinute &&
                        currentToHour == initialToHour && currentToMinute == initialToMinute) {

                    // 如果所有值都与初始值一致，移除TurnOffChecked警告
                    manager.removeCondition("TurnOffChecked");
                }
                dialog.dismiss();
            }
        });

        //---在Dialog.Builder中加入自定义風格View
        dialog_builder.setView(layout);
        dialog.show();

    }
    /**
     * Pad version of the To picker: a centered dialog from the pad layout, sized from the screen.
     * Its conversion and condition updates match timeSearchDialog.
     */
    private void timeSearchDialogPad(int hour, int minute, int inithour, int initminute) {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen height becomes the width, so a display 1600 pixels tall gives an
        // 800-pixel-wide dialog.
        int width = dm.heightPixels/2;

        androidx.appcompat.app.AlertDialog.Builder dialog_builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.CenterFallDialog);

        View layout = getLayoutInflater().inflate(R.layout.calendar_picker_pad, null);
        //android AlertDialog 去除四周黑色邊框的方法  初始化前設定
        final androidx.appcompat.app.AlertDialog dialog = dialog_builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(layout, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        //layout 背景有圓角 透明時 底部要顯示白色背景
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Centered rather than docked at the bottom.
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);

        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar time = Calendar.getInstance();
        time.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = time.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(time.getTimeInMillis());

        time.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btn_cancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btn_ok = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker mTimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        mTimePicker.setIsAmPm(false);
        mTimePicker.selectDate(time);
        Date date = new Date();
        date.setTime(mTimePick);
        mTimePicker.setDefaultDate(date);
        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date)
            {

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar time = Calendar.getInstance();
                /* 設定TimeStamp +clock_picker 顯示的時間是設備當前的UTC時間 */
                time.setTimeInMillis(mTimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                time.setTimeZone(TimeZone.getTimeZone("UTC"));

                //目前時間轉成 UTC
                mPickerHour = time.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = time.get(Calendar.MINUTE);


                Calendar pickTime = Calendar.getInstance();
                pickTime.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
                long pick = pickTime.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(pickTime.getTimeInMillis());

                Calendar utcTime = Calendar.getInstance();
                utcTime.setTimeInMillis(pick + mGlobalApplication.getTimeOffset() * 1000);
                utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));

                //UTC
                mPickerHour = utcTime.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = utcTime.get(Calendar.MINUTE);

                mTimePick = pick;

                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));

                }else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                // Same To check as in the phone dialog, against the entry To time.
                if (mPickerHour == inithour && mPickerMinute == initminute) {
                    manager.removeCondition("totimechecked");
                } else {
                    manager.addCondition("totimechecked");
                }
                //更新選到最新時間，判斷目前四個值有無跟初始值一樣
                int currentFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int currentFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int currentToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int currentToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if (currentFromHour == initialFromHour && currentFromMinute == initialFromMinute &&
                        currentToHour == initialToHour && currentToMinute == initialToMinute) {

                    // 如果所有值都与初始值一致，移除TurnOffChecked警告
                    manager.removeCondition("TurnOffChecked");
                }
                dialog.dismiss();
            }
        });

        //---在Dialog.Builder中加入自定义風格View
        dialog_builder.setView(layout);

        dialog.show();

    }
    /**
     * Pad version of the From picker; it also logs each change to fromtimechecked.
     */
    private void timefromSearchDialogPad(int hour, int minute,int inithour,int initminute) {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Also half the screen height, so 1200 pixels tall gives a dialog 600 wide.
        int width = dm.heightPixels/2;

        androidx.appcompat.app.AlertDialog.Builder dialog_builder =
                new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.CenterFallDialog);

        View layout = getLayoutInflater().inflate(R.layout.calendar_picker_pad, null);
        //android AlertDialog 去除四周黑色邊框的方法  初始化前設定
        final androidx.appcompat.app.AlertDialog dialog = dialog_builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.setView(layout, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);

        //layout 背景有圓角 透明時 底部要顯示白色背景
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);

        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar time = Calendar.getInstance();
        time.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = time.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(time.getTimeInMillis());

        time.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btn_cancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btn_ok = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker mTimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        mTimePicker.setIsAmPm(false);
        mTimePicker.selectDate(time);
        Date date = new Date();
        date.setTime(mTimePick);
        mTimePicker.setDefaultDate(date);
        mTimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(String displayed, Date date)
            {

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar time = Calendar.getInstance();
                /* 設定TimeStamp +clock_picker 顯示的時間是設備當前的UTC時間 */
                time.setTimeInMillis(mTimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                time.setTimeZone(TimeZone.getTimeZone("UTC"));

                //目前時間轉成 UTC
                mPickerHour = time.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = time.get(Calendar.MINUTE);


                Calendar pickTime = Calendar.getInstance();
                pickTime.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
                long pick = pickTime.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(pickTime.getTimeInMillis());

                Calendar utcTime = Calendar.getInstance();
                utcTime.setTimeInMillis(pick + mGlobalApplication.getTimeOffset() * 1000);
                utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));

                //UTC
                mPickerHour = utcTime.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = utcTime.get(Calendar.MINUTE);

                mTimePick = pick;

                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));

                }else if (mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                if (mPickerHour == inithour && mPickerMinute == initminute) {
                    manager.removeCondition("fromtimechecked");
                    Log.d(TAG,"removeCondition fromtimechecked");
                } else {
                    manager.addCondition("fromtimechecked");
                    Log.d(TAG,"addCondition fromtimechecked");
                }
                //更新選到最新時間，判斷目前四個值有無跟初始值一樣
                int currentFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int currentFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int currentToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int currentToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if (currentFromHour == initialFromHour && currentFromMinute == initialFromMinute &&
                        currentToHour == initialToHour && currentToMinute == initialToMinute) {

                    // 如果所有值都与初始值一致，移除TurnOffChecked警告
                    manager.removeCondition("TurnOffChecked");
                }
                dialog.dismiss();
            }
        });

        //---在Dialog.Builder中加入自定义風格View
        dialog_builder.setView(layout);

        dialog.show();

    }

    /**
     * Shows a long toast built from the custom_toast layout and the given string resource. It
     * calls getContext, so the fragment must still be attached.
     */
    private void showToast(int resid) {
        Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_LONG);           //显示时长
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.custom_toast, null); //custom_toast是自定义的布局
        TextView text = (TextView) v.findViewById(R.id.custom_toast_text);
        text.setText(resid);                            //设置文字
        toast.setView(v);                               //把自定义的视图设置进去
        toast.show();
    }

    /**
     * Creates the progress dialog from the progress_dialog layout; a touch outside it does not
     * close it.
     */
    private void setProgressDialog() {
        AlertDialog.Builder progress_dialog_builder = new AlertDialog.Builder(getActivity());
        //---get the custom dialog view---
        View layout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        mProgressDialog = progress_dialog_builder.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(layout, 0, 0, 0, 0);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * true shows the dialog, then sets a transparent background and dims what is behind it on the
     * now-live window; false dismisses it.
     */
    private void showProgressDialog(boolean bShow) {
        if(bShow) {
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Maps a day constant to its alert_ key; 6 gives alert_wed, and any value outside 0-6 gives an
     * empty string.
     */
    private String getAlertCameraKey(int day) {
        String key = "";

        switch (day) {
            case SAT:
                key = "alert_sat";
                break;

            case SUN:
                key = "alert_sun";
                break;

            case MON:
                key = "alert_mon";
                break;

            case TUE:
                key = "alert_tue";
                break;

            case WED:
                key = "alert_wed";
                break;

            case THR:
                key = "alert_thu";
                break;

            case FRI:
                key = "alert_fri";
                break;

            default:
                break;
        }

        return key;
    }

    /**
     * Same mapping with schedule_ keys, used when mAlerts is false.
     */
    private String getScheduleCameraKey(int day) {
        String key = "";

        switch (day) {
            case SAT:
                key = "schedule_sat";
                break;

            case SUN:
                key = "schedule_sun";
                break;

            case MON:
                key = "schedule_mon";
                break;

            case TUE:
                key = "schedule_tue";
                break;

            case WED:
                key = "schedule_wed";
                break;

            case THR:
                key = "schedule_thu";
                break;

            case FRI:
                key = "schedule_fri";
                break;

            default:
                break;
        }

        return key;
    }

    /**
     * Same mapping with vca_schedule_ keys, used by the VCA save.
     */
    private String getScheduleVcaKey(int day) {
        String key = "";

        switch (day) {
            case SAT:
                key = "vca_schedule_sat";
                break;

            case SUN:
                key = "vca_schedule_sun";
                break;

            case MON:
                key = "vca_schedule_mon";
                break;

            case TUE:
                key = "vca_schedule_tue";
                break;

            case WED:
                key = "vca_schedule_wed";
                break;

            case THR:
                key = "vca_schedule_thu";
                break;

            case FRI:
                key = "vca_schedule_fri";
                break;

            default:
                break;
        }

        return key;
    }
    /**
     * Holds the names of pending edits and keeps the application's leaving-warning flag true while
     * any name is present. It is an inner class, not static, so it can reach mGlobalApplication.
     */
    public class WarningConditionManager {
        /**
         * Names used are TurnOffChecked, fromtimechecked, totimechecked and allOffChecked; as a
         * set, adding a name twice keeps one copy.
         */
        private Set<String> conditions = new HashSet<>();

        public void addCondition(String condition) {
            conditions.add(condition);
            updateWarning();
        }

        /**
         * Removing an absent name leaves the set as it was but still re-syncs the flag.
         */
        public void removeCondition(String condition) {
            conditions.remove(condition);
            updateWarning();
        }

        /**
         * Runs after every add or remove: an empty set clears the flag and any name sets it.
         * Example: with fromtimechecked and allOffChecked pending, removing one keeps the flag
         * true.
         */
        private void updateWarning() {
            if (conditions.isEmpty()) {
                mGlobalApplication.setLeavingWarning(false);
            } else {
                mGlobalApplication.setLeavingWarning(true);
            }
        }
    }
}
