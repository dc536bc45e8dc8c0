/*
 * Shows a page for choosing days of the week and one from–to time window, seeded from the fragment
 * arguments and the application object, and saves the result through TestAPI. onCreate reads the
 * per-day windows, marks each day that has one, and keeps the last window found as both the shown
 * value and the baseline; onCreateView then builds the day boxes, time fields and handlers. The
 * time pickers, the whole-day box and the day boxes compare each edit with that baseline and add
 * or remove named conditions in WarningConditionManager, which sets the application's
 * leaving-warning flag while any condition is held. Done saves only while that flag is set. Camera
 * mode sends the checked days under alert or schedule keys, VCA mode sends all seven days with an
 * empty time for unchecked ones, and a success callback closes the activity.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.bradetro.R;
import com.bradetro.shared.adaptor.ScheduleAdapter;
import com.bradetro.shared.application.MyBradeTroGlobalVariable;
import com.bradetro.shared.custom.CameraConfigData;
import com.bradetro.shared.custom.CameraScheduelData;
import com.bradetro.shared.custom.VcaSettingItem;
import com.bradetro.shared.web.TestAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Three copies of the window live here: mFromHour to mToMinute as loaded or as forced by the
 * whole-day box, the four text views that the pickers edit and Done reads, and the initial* fields
 * that every change check compares against.
 */
public class CameraScheduleNewFragment extends Fragment {

    /**
     * Built with the fragment, but each add or remove writes through mGlobalApplication, which is
     * only assigned in onCreate; the listeners that call it are attached later, in onCreateView.
     */
    private WarningConditionManager manager = new WarningConditionManager();
    private String TAG="CameraScheduleNewFragment";

    /**
     * These five are static, so they are shared by every instance of this fragment, and the most
     * recently created one wins.
     */
    private static String mUid;
    private static String mCid;
    private static int mPid;
    private MyBradeTroGlobalVariable mGlobalApplication = null;
    private TextView mFromHoursEditText;
    private TextView mFromMinutesEditText;
    private TextView mToHoursEditText;
    private TextView mToMinutesEditText;
    private TextView mTextTitle;
    private TextView mTextView5;
    /**
     * Only onCreate and the whole-day box write these; the picker dialogs change the text views
     * alone, so after a picker edit these no longer match what is shown.
     */
    private int mFromHour = 0;
    private int mFromMinute = 0;
    private int mToHour = 0;
    private int mToMinute = 0;
    private static boolean mAlerts;
    private static boolean mVcaMode;
    private CheckBox mTurnOffAllCheckBox;
    private Button mSetFromBtn;
    private Button mSetToBtn;
    private Button mDoneBtn;
    private AlertDialog mProgressDialog;
    private TestAPI mTestAPI = new TestAPI();
    private CheckBox[] mWeekDayCheckBox;
    /**
     * Indexed Sunday first, unlike mWeekDayCheckBox; initialWidget translates between the two
     * orders.
     */
    private boolean[] mWeekDayCheckBoxEnable = new boolean[7];
    private ArrayList<CameraConfigData.SimpleTimeData> mData;
    private ArrayList<VcaSettingItem.SimpleTimeData> mVcaData;
    /**
     * Slot numbers for mWeekDayCheckBox and the three key switches, not week order: slot 4 holds
     * the Thursday box and slot 6 the Wednesday box, and each key switch maps a slot to the
     * matching day name.
     */
    protected static final int SAT = 0;
    protected static final int SUN = 1;
    protected static final int MON = 2;
    protected static final int TUE = 3;
    protected static final int THR = 4;
    protected static final int FRI = 5;
    protected static final int WED = 6;

    private int mHour;
    private int mMinute;
    private int mPickerYear;
    private int mPickerMonth;
    private int mPickerDate;
    /**
     * The instant last computed for a picker dialog; each dialog sets it when it opens and again
     * on OK.
     */
    private long mTimePick;
    private int mPickerHour;
    private int mPickerMinute;
    /**
     * Tells the shared OK and time-set handlers which pair of text views to write: the From pair
     * or the To pair.
     */
    private TextView mFocusedView;

    private RecyclerView recyclerView;
    private ScheduleAdapter adapter;
    private List<CameraScheduelData> scheduleList = new ArrayList<>();
    private CameraScheduelData mCameraScheduelresult;
    /**
     * State of the whole-day box right after load; a toggle that returns to it triggers the
     * attempt to clear conditions.
     */
    private boolean previousCheckState;
    /**
     * Day-box states right after load, indexed by slot like mWeekDayCheckBox.
     */
    private boolean[] originalCheckBoxState;
    /**
     * Baseline window used by all change checks; set once in onCreate, after the per-day loop.
     */
    private int initialFromHour;
    private int initialFromMinute;
    private int initialToHour;
    private int initialToMinute;

    /**
     * Picks the centred pad dialogs over the bottom-sheet phone dialogs in both set-time handlers.
     */
    private boolean mIsPad=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a MyBradeTroGlobalVariable; any other type makes this
        // cast throw ClassCastException.
        mGlobalApplication =(MyBradeTroGlobalVariable) getActivity().getApplicationContext();
        // The arguments CameraScheduleFragment takes, by the same keys; without them every day stays
        // unchecked and the window shows 0:0 to 0:0.
        Bundle bundle = getArguments();
        // With no bundle the static fields keep whatever the previous instance stored, and mData
        // and mVcaData stay null, which skips both loops below.
        if (bundle != null) {
            mData = bundle.getParcelableArrayList("map");
            mVcaData = bundle.getParcelableArrayList("vcamap");
            mVcaMode = bundle.getBoolean("vca", false);
            mCid = bundle.getString("cid");
            mUid = bundle.getString("uid");
            mPid = bundle.getInt("pid");
            mAlerts = bundle.getBoolean("alerts", false);
        }
        // The lists run Sunday first. A day with -1 in all four fields has no window; the last day
        // with one gives the window shown, which is also the loaded window.
        if (!mVcaMode && mData != null) {
            // Each entry is written at its own index of a seven-slot array, so the list may hold
            // at most seven entries; an eighth throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < mData.size(); i++) {
                CameraConfigData.SimpleTimeData data = mData.get(i);
                // A day counts as off only when all four fields are -1; a day with, say, 22, 0,
                // -1, -1 is still marked and its values become the shown window.
                mWeekDayCheckBoxEnable[i] = !(data.getFromHours() == -1 && data.getFromMinutes() == -1 && data.getToHours() == -1 && data.getToMinutes() == -1);
                if (mWeekDayCheckBoxEnable[i]) {
                    mFromHour = data.getFromHours();
                    mFromMinute = data.getFromMinutes();
                    mToHour = data.getToHours();
                    mToMinute = data.getToMinutes();
                }
            }
        } else if (mVcaMode && mVcaData != null) {
            for (int i = 0; i < mVcaData.size(); i++) {
                VcaSettingItem.SimpleTimeData data = mVcaData.get(i);
                mWeekDayCheckBoxEnable[i] = !(data.getFromHours() == -1 && data.getFromMinutes() == -1 && data.getToHours() == -1 && data.getToMinutes() == -1);
                if (mWeekDayCheckBoxEnable[i]) {
                    mFromHour = data.getFromHours();
                    mFromMinute = data.getFromMinutes();
                    mToHour = data.getToHours();
                    mToMinute = data.getToMinutes();
                }
            }
        }
        // Captured after the loop so the baseline equals the window shown on open, 0:0 to 0:0 when
        // no day has one.
        initialFromHour = mFromHour;
        initialFromMinute = mFromMinute;
        initialToHour = mToHour;
        initialToMinute = mToMinute;

       // When the application holds no schedule data, scheduleList stays empty and the adapter
       // shows no rows.
       CameraScheduelData Data = mGlobalApplication.getCameraScheduelData();
        if (Data != null) {
            scheduleList = new ArrayList<>();
            scheduleList.add(Data);
        }
        // Built here so the adapter already holds its list when onCreateView attaches it to the
        // RecyclerView.
        adapter = new ScheduleAdapter(scheduleList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.set_schedule_page_main, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView_time);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            Log.e("RecyclerViewError", "RecyclerView is null");
        }

        // The progress dialog must exist before the Done handler runs, because that handler shows
        // and dismisses it.
        setProgressDialog();
        initialWidget(rootView);

        return rootView;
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
     * Fills the fields from the loaded window, sets each day box from its Sunday-first entry, and
     * attaches the handlers. Snapshots are taken before the change listeners are attached, so the
     * setup calls here fire none of them.
     */
    private void initialWidget(View view) {
        // Only the language code is read; it picks the text-size tweaks near the end of this
        // method.
        final String language = Locale.getDefault().getLanguage();
        mWeekDayCheckBox = new CheckBox[7];

        mFromHoursEditText = view.findViewById(R.id.set_schedule_from_hours_edittext);
        mFromMinutesEditText = view.findViewById(R.id.set_schedule_from_minutes_edittext);
        mToHoursEditText = view.findViewById(R.id.set_schedule_to_hours_edittext);
        mToMinutesEditText = view.findViewById(R.id.set_schedule_to_minutes_edittext);

        mTextTitle = view.findViewById(R.id.textTitle);
        mTextView5 = view.findViewById(R.id.textView5);

        // VCA mode always uses the alert title; camera mode chooses between alert and camera
        // wording from mAlerts.
        if (mVcaMode == false) {
            if (mAlerts == true) {
                mTextTitle.setText(getString(R.string.SetSchedule_Turn_Alert_Off));
            } else {
                mTextTitle.setText(getString(R.string.SetSchedule_Turn_Camera_Off));
            }
        } else {
            mTextTitle.setText(getString(R.string.SetSchedule_Turn_Alert_Off));
        }

        // Values are shown as plain integers with no padding, so 8:05 appears as "8" and "5";
        // every later parse expects that digit-only text.
        mFromHoursEditText.setText(Integer.toString(mFromHour));
        mFromMinutesEditText.setText(Integer.toString(mFromMinute));
        mToHoursEditText.setText(Integer.toString(mToHour));
        mToMinutesEditText.setText(Integer.toString(mToMinute));

        mSetFromBtn = (Button) view.findViewById(R.id.set_schedule_setfrom_btn);
        mSetToBtn = (Button) view.findViewById(R.id.set_schedule_setto_btn);
        mDoneBtn = (Button) view.findViewById(R.id.set_schedule_done_btn);
        mTurnOffAllCheckBox = (CheckBox) view.findViewById(R.id.set_schedule_turnoff_all_checkbox);
        // mWeekDayCheckBoxEnable is ordered Sunday (0) to Saturday (6)
        mWeekDayCheckBox[SAT] = (CheckBox) view.findViewById(R.id.set_schedule_sat_checkbox);
        // The Saturday box reads index 6, the last entry of the Sunday-first list; the constant
        // WED also equals 6.
        mWeekDayCheckBox[SAT].setChecked(mWeekDayCheckBoxEnable[WED]);

        mWeekDayCheckBox[SUN] = (CheckBox)view.findViewById(R.id.set_schedule_sun_checkbox);
        // Sunday is index 0 in the loaded list and slot 1 in the box array; Monday to Thursday
        // below follow the same shift of one.
        mWeekDayCheckBox[SUN].setChecked(mWeekDayCheckBoxEnable[0]);

        mWeekDayCheckBox[MON] = (CheckBox)view.findViewById(R.id.set_schedule_mon_checkbox);
        mWeekDayCheckBox[MON].setChecked(mWeekDayCheckBoxEnable[1]);

        mWeekDayCheckBox[TUE] = (CheckBox)view.findViewById(R.id.set_schedule_tues_checkbox);
        mWeekDayCheckBox[TUE].setChecked(mWeekDayCheckBoxEnable[2]);

        mWeekDayCheckBox[WED] = (CheckBox)view.findViewById(R.id.set_schedule_wed_checkbox);
        // The Wednesday box sits in slot 6 but reads index 3, Wednesday's place in the
        // Sunday-first list.
        mWeekDayCheckBox[WED].setChecked(mWeekDayCheckBoxEnable[3]);

        mWeekDayCheckBox[THR] = (CheckBox)view.findViewById(R.id.set_schedule_thur_checkbox);
        mWeekDayCheckBox[THR].setChecked(mWeekDayCheckBoxEnable[4]);

        mWeekDayCheckBox[FRI] = (CheckBox)view.findViewById(R.id.set_schedule_fri_checkbox);
        // Friday is the one day whose slot and list index are both 5.
        mWeekDayCheckBox[FRI].setChecked(mWeekDayCheckBoxEnable[FRI]);

        // Taken before any listener is attached, so this is the load state that
        // checkIfAllMatchesInitial compares against.
        originalCheckBoxState = new boolean[7];
        for(int i = 0; i < 7; i++) {
            originalCheckBoxState[i] = mWeekDayCheckBox[i].isChecked();
        }

        // Opens the picker for the From time, seeded with the current field text and given the
        // initial From time to decide whether the edit counts as a change.
        mSetFromBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                mFocusedView = mFromHoursEditText;
                int inithour = initialFromHour;
                int initminute = initialFromMinute;
                // Integer.valueOf parses the field text; only code writes these fields, always
                // with Integer.toString output.
                int hour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int minute = Integer.valueOf(mFromMinutesEditText.getText().toString());

                if(mIsPad){
                    timefromSearchDialogPad(hour, minute, inithour, initminute);
                }else{
                    timefromSearchDialog(hour, minute, inithour, initminute);
                }
            }
        });
        // Same as the From handler, but for the To pair and its initial To time, which the dialogs
        // use for the totimechecked condition.
        mSetToBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                mFocusedView = mToHoursEditText;
                int inithour = initialToHour;
                int initminute = initialToMinute;
                int hour = Integer.valueOf(mToHoursEditText.getText().toString());
                int minute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if(mIsPad){
                    timeSearchDialogPad(hour, minute, inithour, initminute);
                }else{
                    timeSearchDialog(hour, minute, inithour, initminute);
                }
            }
        });

        // Saves only when the leaving warning is set; otherwise it just closes the activity with
        // nothing sent.
        mDoneBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (mGlobalApplication.getLeavingWarning() == true) {
                    showProgressDialog(true);

                    if (mVcaMode == false) {
                        // Byte.parseByte accepts -128 to 127, which covers hours 0–23 and minutes
                        // 0–59.
                        CameraConfigData.SimpleTimeData set_time_range = new CameraConfigData.SimpleTimeData(Byte.parseByte(mFromHoursEditText.getText().toString()),
                                Byte.parseByte(mFromMinutesEditText.getText().toString()),
                                Byte.parseByte(mToHoursEditText.getText().toString()),
                                Byte.parseByte(mToMinutesEditText.getText().toString()));

                        ArrayList<String> check_day = new ArrayList<>();
                        ArrayList<String> check_time = new ArrayList<>();

                        // 遍历每一天
                        for(int i = 0; i < 7; i++) {
                            if (mWeekDayCheckBox[i].isChecked()) {
                                if (mAlerts == true) {
                                    check_day.add(getAlertCameraKey(i));
                                } else {
                                    check_day.add(getScheduleCameraKey(i));
                                }
                                check_time.add(set_time_range.toString());
                            }
                        }

                        // mAlerts chooses which settings are written, matching the key family
                        // chosen in the loop above.
                        mTestAPI.setCameraConfig(mAlerts, mCid, check_day, check_time, new TestAPI.TestAPICallback<String>() {
                            @Override
                            public void onComplete(final String response) {
                                showProgressDialog(false);
                                // Only the exact string "true" is a save: "false" comes after
                                // onFail, which has shown the error and keeps the page open.
                                if (response.equals("true")) {
                                    // Marks the settings page as changed and clears the warning
                                    // before closing, so leaving raises no prompt.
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
                    } else {
                        VcaSettingItem.SimpleTimeData set_time_range = new VcaSettingItem.SimpleTimeData(Byte.parseByte(mFromHoursEditText.getText().toString()),
                                Byte.parseByte(mFromMinutesEditText.getText().toString()),
                                Byte.parseByte(mToHoursEditText.getText().toString()),
                                Byte.parseByte(mToMinutesEditText.getText().toString()));

                        ArrayList<String> check_day = new ArrayList<>();
                        ArrayList<String> check_time = new ArrayList<>();

                        // 遍历每一天
                        for(int i = 0; i < 7; i++) {
                            if (!mWeekDayCheckBox[i].isChecked()) {
                                check_day.add(getScheduleVcaKey(i));
                                check_time.add("");
                            } else {
                                check_day.add(getScheduleVcaKey(i));
                                check_time.add(set_time_range.toString());
                            }
                        }

                        // 保存 VCA 配置
                        mTestAPI.setVcaScheudle(mUid, mCid, Integer.toString(mPid), check_day, check_time, new TestAPI.TestAPICallback<JSONObject>() {
                            @Override
                            public void onComplete(final JSONObject response) {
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
                } else {
                    // No condition is held, so there is nothing to save.
                    getActivity().finish();
                }
            }
        });

        // Matching uses contains on the lowercase language code, so "de" and "ja" shrink the
        // buttons, and "fr" shrinks the title text only on the alert page.
        if (language.toLowerCase().contains("de") || language.toLowerCase().contains("ja")) {
            mSetFromBtn.setTextSize(13f);
            mSetToBtn.setTextSize(13f);
            mDoneBtn.setTextSize(13f);
            mSetFromBtn.setPadding(5, 0, 5, 0);
            mSetToBtn.setPadding(5, 0, 5, 0);
        } else if (language.toLowerCase().contains("fr")) {
            if (mAlerts == true) {
                mTextTitle.setTextSize(16f);
                mTextView5.setTextSize(16f);
            }
        }
        // Runs before the whole-day listener is attached, so its setChecked does not record a
        // change.
        initializeCheckboxBasedOnTime();
        // Read after initializeCheckboxBasedOnTime, so it holds the load state of the box.
        previousCheckState = mTurnOffAllCheckBox.isChecked();
        // Checking "turn off all" selects the whole day and locks the time inputs
        mTurnOffAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking forces the window to 0:00–23:59 in both the fields and the m* values,
                // then locks the inputs.
                if (isChecked) {
                    mFromHour = 0;
                    mFromMinute = 0;
                    mToHour = 23;
                    mToMinute = 59;
                    updateTextFields();

                    setDateTimeInputsEnabled(false);
                } else {
                    // Unchecking only unlocks the inputs; the fields and m* values stay at
                    // 0:00–23:59.
                    setDateTimeInputsEnabled(true);
                }
                // The first toggle always differs from the load state and adds TurnOffChecked. A
                // toggle back removes all three conditions only if the m* values equal the
                // baseline. Since checking sets them to 0:00–23:59 and unchecking leaves them
                // there, that holds only when the loaded window was already the whole day.
                if (isChecked == previousCheckState) {
                    if (mFromHour == initialFromHour && 
                        mFromMinute == initialFromMinute && 
                        mToHour == initialToHour && 
                        mToMinute == initialToMinute) {
                        manager.removeCondition("TurnOffChecked");
                        manager.removeCondition("fromtimechecked");
                        manager.removeCondition("totimechecked");
                    }
                } else {
                    manager.addCondition("TurnOffChecked");
                }
            }
        });
        // One listener serves all seven day boxes; any box differing from the load snapshot holds
        // allOffChecked, and returning every box to its load state clears it.
        CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkIfAllMatchesInitial()) {
                    manager.removeCondition("allOffChecked");
                } else {
                    manager.addCondition("allOffChecked");
                }
            }
        };

        // Attached after the snapshot and the initial setChecked calls, so only user taps reach
        // the listener.
        mWeekDayCheckBox[SAT].setOnCheckedChangeListener(checkBoxListener);
        mWeekDayCheckBox[SUN].setOnCheckedChangeListener(checkBoxListener);
        mWeekDayCheckBox[MON].setOnCheckedChangeListener(checkBoxListener);
        mWeekDayCheckBox[TUE].setOnCheckedChangeListener(checkBoxListener);
        mWeekDayCheckBox[WED].setOnCheckedChangeListener(checkBoxListener);
        mWeekDayCheckBox[THR].setOnCheckedChangeListener(checkBoxListener);
        mWeekDayCheckBox[FRI].setOnCheckedChangeListener(checkBoxListener);
    }

    /**
     * Ticks the whole-day box only for exactly 0:00 to 23:59; for example, 0:00 to 23:58 leaves it
     * unticked and the inputs unlocked.
     */
    private void initializeCheckboxBasedOnTime() {
        // 00:00 to 23:59 means the whole day
        boolean check = (mFromHour == 0 && mFromMinute == 0 && mToHour == 23 && mToMinute == 59);
        mTurnOffAllCheckBox.setChecked(check);

        setDateTimeInputsEnabled(!check);
    }

    /**
     * The buttons are only made unclickable, not disabled. setOnClickListener makes a view
     * clickable again, so this must run after the click handlers are attached, as it does in
     * initialWidget.
     */
    private void setDateTimeInputsEnabled(boolean enabled) {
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

    /**
     * Compares by slot index, matching how originalCheckBoxState was filled.
     */
    private boolean checkIfAllMatchesInitial() {
        for(int i = 0; i < mWeekDayCheckBox.length; i++) {
            if(mWeekDayCheckBox[i].isChecked() != originalCheckBoxState[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes the m* values back to the fields in the same unpadded form used at load.
     */
    private void updateTextFields() {
        mFromHoursEditText.setText(Integer.toString(mFromHour));
        mFromMinutesEditText.setText(Integer.toString(mFromMinute));
        mToHoursEditText.setText(Integer.toString(mToHour));
        mToMinutesEditText.setText(Integer.toString(mToMinute));
    }

    /**
     * Builds a holo-light TimePickerDialog in 12-hour mode, seeded with mHour and mMinute, that
     * reports to mTimeSetListener.
     */
    private TimePickerDialog createDialog(){
        return new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, mTimeSetListener,mHour, mMinute, false);
    }

    /**
     * Writes the chosen time into the From pair or the To pair, depending on which view of that
     * pair mFocusedView holds.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            if(mFocusedView == mFromHoursEditText || mFocusedView == mFromMinutesEditText) {
                mFromHoursEditText.setText(Integer.toString(hourOfDay));
                mFromMinutesEditText.setText(Integer.toString(minute));
            }
            if(mFocusedView == mToHoursEditText || mFocusedView == mToMinutesEditText) {
                mToHoursEditText.setText(Integer.toString(hourOfDay));
                mToMinutesEditText.setText(Integer.toString(minute));
            }
        }
    };

    /**
     * Bottom-sheet picker for the To time. Its OK handler always updates totimechecked, so callers
     * must set mFocusedView to the To hours field and pass the initial To time.
     */
    private void timeSearchDialog(final int hour, final int minute, final int inithour, final int initminute) {
        androidx.appcompat.app.AlertDialog.Builder timeSearchDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.calendar_picker_phone, null);

        //  Get Picker
        final androidx.appcompat.app.AlertDialog show = timeSearchDialog.create();
        // The window exists once create() returns, so its input mode and padding can be set before
        // show.
        show.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        show.setView(layout, 0, 0, 0, 0);
        show.setCanceledOnTouchOutside(false);
        show.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        //  window manager
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = show.getWindow();
        params.copyFrom(window.getAttributes());
        // Full screen width, anchored to the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;   //  set width to screen
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;    //put bottom
        window.setAttributes(params);

        // mPickerHour and mPickerMinute start from the field values; only they carry meaning into
        // the picker.
        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar savedCalender = Calendar.getInstance();
        // The year, month and date come from the mPicker date fields; only the hour and minute of
        // every result below are read back.
        savedCalender.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        // Example: device offset +8 h, getTimeOffset() 3600 s, field 10:00. Local 10:00 is
        // 02:00 UTC; minus 1 h plus 8 h gives 09:00 UTC. Adding 1 h back at 485 gives 10:00, read
        // in UTC.
        mTimePick = savedCalender.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalender.getTimeInMillis());

        // Adding the offset back and reading in UTC gives a wall time equal to the field's hour
        // and minute, as the comment above traces.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btnCancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btnOk  = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker TimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        //  set 24hour
        TimePicker.setIsAmPm(false);
        // 24-hour display; the picker is positioned from the UTC-zoned calendar built above.
        TimePicker.selectDate(calendar);

        Date date_inner = new Date();
        date_inner.setTime(mTimePick);
        TimePicker.setDefaultDate(date_inner);

        TimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            public void onDateChanged(String displayed, Date date) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        // Converts the picked instant back to an hour and minute, writes it to the focused pair,
        // then updates the change conditions.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendarOk = Calendar.getInstance();
                // The picker's instant plus the server offset, read in UTC; for example, an offset
                // of 3600 s on a date whose UTC time is 08:00 gives hour_f 9.
                calendarOk.setTimeInMillis(TimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                calendarOk.setTimeZone(TimeZone.getTimeZone("UTC"));

                int hour_f = calendarOk.get(Calendar.HOUR_OF_DAY);
                int minute_f = calendarOk.get(Calendar.MINUTE);

                Calendar savedCalenderOk = Calendar.getInstance();
                savedCalenderOk.set(mPickerYear, mPickerMonth, mPickerDate, hour_f, minute_f, 0);
                // This repeats the seeding conversion on hour_f and minute_f, so mPickerHour and
                // mPickerMinute normally come back equal to them.
                long pick_time_f = savedCalenderOk.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalenderOk.getTimeInMillis());

                Calendar calendar_f = Calendar.getInstance();
                calendar_f.setTimeInMillis(pick_time_f + mGlobalApplication.getTimeOffset() * 1000);
                calendar_f.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = calendar_f.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = calendar_f.get(Calendar.MINUTE);
                mTimePick = pick_time_f;

                // Only the pair that opened the dialog is written; the other pair keeps its text.
                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if(mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                // Compares with the initial To time passed in, not with the field text.
                if(mPickerHour==inithour&&mPickerMinute==initminute){
                    manager.removeCondition("totimechecked");
                }
                else
                    manager.addCondition("totimechecked");
                int newFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int newFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int newToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int newToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                // Re-reads all four fields, including the pair not edited here, because
                // TurnOffChecked is only dropped when the whole window matches the baseline again.
                if (newFromHour == initialFromHour && 
                    newFromMinute == initialFromMinute && 
                    newToHour == initialToHour && 
                    newToMinute == initialToMinute) {
                    manager.removeCondition("TurnOffChecked");
                }
                
                // Cancel and OK both just dismiss; Cancel leaves the fields untouched.
                show.dismiss();
            }
        });
        timeSearchDialog.setView(layout);
        show.show();
    }

    /**
     * Same flow as timeSearchDialog, but it updates fromtimechecked, so callers must set
     * mFocusedView to the From hours field and pass the initial From time.
     */
    private void timefromSearchDialog(final int hour, final int minute, final int inithour, final int initminute) {
        androidx.appcompat.app.AlertDialog.Builder timeSearchDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.calendar_picker_phone, null);

        //  Get Picker
        final androidx.appcompat.app.AlertDialog show = timeSearchDialog.create();
        show.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        show.setView(layout, 0, 0, 0, 0);
        show.setCanceledOnTouchOutside(false);
        show.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        //  window manager
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = show.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;   //  set width to screen
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;    //put bottom
        window.setAttributes(params);

        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar savedCalender = Calendar.getInstance();
        savedCalender.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = savedCalender.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalender.getTimeInMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btnCancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btnOk  = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker TimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        //  set 24hour
        TimePicker.setIsAmPm(false);
        TimePicker.selectDate(calendar);

        Date date_inner = new Date();
        date_inner.setTime(mTimePick);
        TimePicker.setDefaultDate(date_inner);
        
        TimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            public void onDateChanged(String displayed, Date date) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendarOk = Calendar.getInstance();
                calendarOk.setTimeInMillis(TimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                calendarOk.setTimeZone(TimeZone.getTimeZone("UTC"));

                int hour_f = calendarOk.get(Calendar.HOUR_OF_DAY);
                int minute_f = calendarOk.get(Calendar.MINUTE);

                Calendar savedCalenderOk = Calendar.getInstance();
                savedCalenderOk.set(mPickerYear, mPickerMonth, mPickerDate, hour_f, minute_f, 0);
                long pick_time_f = savedCalenderOk.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalenderOk.getTimeInMillis());

                Calendar calendar_f = Calendar.getInstance();
                calendar_f.setTimeInMillis(pick_time_f + mGlobalApplication.getTimeOffset() * 1000);
                calendar_f.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = calendar_f.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = calendar_f.get(Calendar.MINUTE);
                mTimePick = pick_time_f;

                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if(mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                // Held while the picked From time differs from the initial From time.
                if(mPickerHour==inithour&&mPickerMinute==initminute) {
                    manager.removeCondition("fromtimechecked");
                }
                else {
                    manager.addCondition("fromtimechecked");
                }
                int newFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int newFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int newToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int newToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if (newFromHour == initialFromHour && 
                    newFromMinute == initialFromMinute && 
                    newToHour == initialToHour && 
                    newToMinute == initialToMinute) {
                    manager.removeCondition("TurnOffChecked");
                }
                
                show.dismiss();
            }
        });
        timeSearchDialog.setView(layout);
        show.show();
    }
    /**
     * Pad form of timeSearchDialog: a centred dialog with the pad layout. The conversion and
     * condition logic are the same.
     */
    private void timeSearchDialogPad(final int hour, final int minute, final int inithour, final int initminute) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 修改長寬
        int screenWidth = dm.heightPixels/2;

        androidx.appcompat.app.AlertDialog.Builder timeSearchDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.calendar_picker_pad, null);

        //  Get Picker
        final androidx.appcompat.app.AlertDialog show = timeSearchDialog.create();
        show.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        show.setView(layout, 0, 0, 0, 0);
        show.setCanceledOnTouchOutside(false);
        show.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        //  window manager
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = show.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = screenWidth;   //  half the screen height
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;    //put center
        window.setAttributes(params);

        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar savedCalender = Calendar.getInstance();
        savedCalender.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = savedCalender.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalender.getTimeInMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btnCancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btnOk  = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker TimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        //  set 24hour
        TimePicker.setIsAmPm(false);
        TimePicker.selectDate(calendar);

        Date date_inner = new Date();
        date_inner.setTime(mTimePick);
        TimePicker.setDefaultDate(date_inner);
        TimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            public void onDateChanged(String displayed, Date date) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendarOk = Calendar.getInstance();
                calendarOk.setTimeInMillis(TimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                calendarOk.setTimeZone(TimeZone.getTimeZone("UTC"));

                int hour_f = calendarOk.get(Calendar.HOUR_OF_DAY);
                int minute_f = calendarOk.get(Calendar.MINUTE);

                Calendar savedCalenderOk = Calendar.getInstance();
                savedCalenderOk.set(mPickerYear, mPickerMonth, mPickerDate, hour_f, minute_f, 0);
                long pick_time_f = savedCalenderOk.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalenderOk.getTimeInMillis());

                Calendar calendar_f = Calendar.getInstance();
                calendar_f.setTimeInMillis(pick_time_f + mGlobalApplication.getTimeOffset() * 1000);
                calendar_f.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = calendar_f.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = calendar_f.get(Calendar.MINUTE);
                mTimePick = pick_time_f;

                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if(mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                if(mPickerHour==inithour&&mPickerMinute==initminute)
                    manager.removeCondition("totimechecked");
                else 
                    manager.addCondition("totimechecked");
                int newFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int newFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int newToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int newToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if (newFromHour == initialFromHour && 
                    newFromMinute == initialFromMinute && 
                    newToHour == initialToHour && 
                    newToMinute == initialToMinute) {
                    manager.removeCondition("TurnOffChecked");
                }
                
                show.dismiss();
            }
        });
        timeSearchDialog.setView(layout);
        show.show();
    }

    /**
     * Pad form of timefromSearchDialog; it also logs each change to fromtimechecked.
     */
    private void timefromSearchDialogPad(final int hour, final int minute, final int inithour, final int initminute) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 修改長寬
        int screenWidth = dm.heightPixels/2;

        androidx.appcompat.app.AlertDialog.Builder timeSearchDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext(),R.style.CenterFallDialog);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.calendar_picker_pad, null);

        //  Get Picker
        final androidx.appcompat.app.AlertDialog show = timeSearchDialog.create();
        show.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        show.setView(layout, 0, 0, 0, 0);
        show.setCanceledOnTouchOutside(false);
        show.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        //  window manager
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = show.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = screenWidth;   //  half the screen height
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;    //put center
        window.setAttributes(params);

        mPickerHour = hour;
        mPickerMinute = minute;

        Calendar savedCalender = Calendar.getInstance();
        savedCalender.set(mPickerYear, mPickerMonth, mPickerDate, mPickerHour, mPickerMinute, 0);
        mTimePick = savedCalender.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalender.getTimeInMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimePick + mGlobalApplication.getTimeOffset() * 1000);
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Button btnCancel = (Button) layout.findViewById(R.id.clock_btn_cancel);
        final Button btnOk  = (Button) layout.findViewById(R.id.clock_btn_ok);
        final SingleDateAndTimePicker TimePicker = (SingleDateAndTimePicker) layout.findViewById(R.id.clock_picker);

        //  set 24hour
        TimePicker.setIsAmPm(false);
        TimePicker.selectDate(calendar);

        Date date_inner = new Date();
        date_inner.setTime(mTimePick);
        TimePicker.setDefaultDate(date_inner);

        TimePicker.addOnDateChangedListener(new SingleDateAndTimePicker.OnDateChangedListener() {
            public void onDateChanged(String displayed, Date date) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendarOk = Calendar.getInstance();
                calendarOk.setTimeInMillis(TimePicker.getDate().getTime() + mGlobalApplication.getTimeOffset() * 1000);
                calendarOk.setTimeZone(TimeZone.getTimeZone("UTC"));

                int hour_f = calendarOk.get(Calendar.HOUR_OF_DAY);
                int minute_f = calendarOk.get(Calendar.MINUTE);

                Calendar savedCalenderOk = Calendar.getInstance();
                savedCalenderOk.set(mPickerYear, mPickerMonth, mPickerDate, hour_f, minute_f, 0);
                long pick_time_f = savedCalenderOk.getTimeInMillis() - mGlobalApplication.getTimeOffset() * 1000 + TimeZone.getDefault().getOffset(savedCalenderOk.getTimeInMillis());

                Calendar calendar_f = Calendar.getInstance();
                calendar_f.setTimeInMillis(pick_time_f + mGlobalApplication.getTimeOffset() * 1000);
                calendar_f.setTimeZone(TimeZone.getTimeZone("UTC"));

                mPickerHour = calendar_f.get(Calendar.HOUR_OF_DAY);
                mPickerMinute = calendar_f.get(Calendar.MINUTE);
                mTimePick = pick_time_f;

                if(mFocusedView == mFromHoursEditText) {
                    mFromHoursEditText.setText(Integer.toString(mPickerHour));
                    mFromMinutesEditText.setText(Integer.toString(mPickerMinute));
                } else if(mFocusedView == mToHoursEditText) {
                    mToHoursEditText.setText(Integer.toString(mPickerHour));
                    mToMinutesEditText.setText(Integer.toString(mPickerMinute));
                }

                if(mPickerHour==inithour&&mPickerMinute==initminute) {
                    manager.removeCondition("fromtimechecked");
                    Log.d(TAG,"removeCondition fromtimechecked");
                }
                else {
                    manager.addCondition("fromtimechecked");
                    Log.d(TAG,"addCondition fromtimechecked");
                }
                int newFromHour = Integer.valueOf(mFromHoursEditText.getText().toString());
                int newFromMinute = Integer.valueOf(mFromMinutesEditText.getText().toString());
                int newToHour = Integer.valueOf(mToHoursEditText.getText().toString());
                int newToMinute = Integer.valueOf(mToMinutesEditText.getText().toString());

                if (newFromHour == initialFromHour && 
                    newFromMinute == initialFromMinute && 
                    newToHour == initialToHour && 
                    newToMinute == initialToMinute) {
                    manager.removeCondition("TurnOffChecked");
                }
                
                show.dismiss();
            }
        });
        timeSearchDialog.setView(layout);
        show.show();
    }

    /**
     * Long-duration toast using the custom_toast layout with the given string resource.
     */
    private void showToast(final int id) {
        Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_LONG);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);

        TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
        text.setText(id);

        toast.setView(layout);
        toast.show();
    }

    /**
     * Built once per view creation and reused by every save; showProgressDialog only shows or
     * dismisses it.
     */
    private void setProgressDialog() {
        //  call progress
        AlertDialog.Builder CallDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.progress_dialog, null);
        mProgressDialog = CallDialog.create();
        mProgressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mProgressDialog.setView(layout, 0, 0, 0, 0);
        // Taps outside do not close it, so it stays up until a save callback dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * True shows the dialog and false dismisses it; each save path pairs one show with a dismiss
     * in both onComplete and onFail.
     */
    private void showProgressDialog(final boolean flag) {
        if (flag == true) {

            // The background and dim flag are applied after show, once the dialog window is in
            // use; the ColorDrawable is fully transparent.
            mProgressDialog.show();
            mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mProgressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Maps a slot to its alert key, for example slot 4 (THR) to alert_thu; any value outside 0–6
     * yields an empty string.
     */
    private String getAlertCameraKey(int day) {
        String key_result = "";
        switch(day) {
            case SAT:
                key_result = "alert_sat";
                break;
            case SUN:
                key_result = "alert_sun";
                break;
            case MON:
                key_result = "alert_mon";
                break;
            case TUE:
                key_result = "alert_tue";
                break;
            case THR:
                key_result = "alert_thu";
                break;
            case FRI:
                key_result = "alert_fri";
                break;
            case WED:
                key_result = "alert_wed";
                break;
        }
        return key_result;
    }

    /**
     * Same slot mapping as getAlertCameraKey, with the schedule prefix, used when mAlerts is
     * false.
     */
    private String getScheduleCameraKey(int day) {
        String key_result = "";
        switch(day) {
            case SAT:
                key_result = "schedule_sat";
                break;
            case SUN:
                key_result = "schedule_sun";
                break;
            case MON:
                key_result = "schedule_mon";
                break;
            case TUE:
                key_result = "schedule_tue";
                break;
            case THR:
                key_result = "schedule_thu";
                break;
            case FRI:
                key_result = "schedule_fri";
                break;
            case WED:
                key_result = "schedule_wed";
                break;
        }
        return key_result;
    }

    /**
     * VCA key for a slot; the VCA save loop calls it for all seven slots.
     */
    private String getScheduleVcaKey(int day) {
        String key_result = "";
        switch(day) {
            case SAT:
                key_result = "vca_schedule_sat";
                break;
            case SUN:
                key_result = "vca_schedule_sun";
                break;
            case MON:
                key_result = "vca_schedule_mon";
                break;
            case TUE:
                key_result = "vca_schedule_tue";
                break;
            case THR:
                key_result = "vca_schedule_thu";
                break;
            case FRI:
                key_result = "vca_schedule_fri";
                break;
            case WED:
                key_result = "vca_schedule_wed";
                break;
        }
        return key_result;
    }
    /**
     * An inner class so it can reach mGlobalApplication. It keeps a set of condition names, and
     * the application's leaving warning is set exactly while the set is non-empty.
     */
    public class WarningConditionManager {
        private Set<String> conditions = new HashSet<>();
      
        /**
         * Adding a name already held leaves the set unchanged but still rewrites the flag.
         */
        public void addCondition(String condition) {
          conditions.add(condition);
          updateWarning();
        }
      
        /**
         * Removing a name not held is harmless; the flag is recomputed either way.
         */
        public void removeCondition(String condition) {
          conditions.remove(condition);
          updateWarning();
        }
      
        /**
         * Each call overwrites the application flag from this set alone, replacing any value
         * stored elsewhere.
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
